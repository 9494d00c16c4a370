/*
 * Runs a Twitter OAuth sign-in as JavaScript functions on the Rhino runtime under Titanium. Every
 * function is an instance of this one class, told apart by functionId. The top-level run creates
 * oa, fills it with consumer credentials and an adapter, and exposes startAuthorization as
 * oa.oAuthAdapterLoad. That function signs a request-token POST whose onload handler parses the
 * reply and, after timeoutDelay, opens the authorize UI with receivePin as its callback;
 * receivePin runs fetchAccessTokens. Nested functions find oa, client and receivePin through their
 * parent scopes, so each must be created inside the activation of the function that declares those
 * names.
 */
package be.altetor.geeko.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * One class serves as the script and as each nested function: call dispatches on functionId, and
 * the parameter-and-variable hooks describe the activation layout for each id.
 */
public class lib_twitter_api  extends NativeFunction implements Script
{


	/**
	 * Function 1 fills oa with the consumer secret and key, then builds an OAuthAdapterNew from
	 * them with HMAC-SHA1 signing. The secret and key are read back from oa as constructor
	 * arguments, so the two assignments must come first.
	 */
	private static Object setupOauthAdapter ( lib_twitter_api function, Context cx, Scriptable inScope, Scriptable thisObj, Object[] args )
	{
		// A fresh activation, parented on the scope the function was created in, holds args and
		// declared variables; names not found there, such as oa, are looked up outward.
		Scriptable scope = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, scope);
		try {
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,scope,"oa"),"consumerSecret" , "YOUR_TWITTER_CONSUMER_SECRET",cx);
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,scope,"oa"),"consumerKey" , "YOUR_TWITTER_CONSUMER_KEY",cx);
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,scope,"oa"),"oAuthAdapter" , 
				ScriptRuntime.newObject(ScriptRuntime.name(cx,scope,"OAuthAdapterNew"), cx, scope, new Object[] {
					ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"oa"),"consumerSecret" , cx, scope)
					,ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"oa"),"consumerKey" , cx, scope)
					,"HMAC-SHA1"
				}),cx);
			// Created with this activation as its parent scope, so startAuthorization can later
			// resolve oa and the adapter through the chain.
			lib_twitter_api loadFunction = new lib_twitter_api (scope, cx, 2);
			// owner is copied down from the creating function, so every nested function carries
			// the top-level script that runScript set.
			loadFunction.owner = function.owner;
			ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,scope,"oa"),"oAuthAdapterLoad" 
				, loadFunction
				,cx);
			return Undefined.instance;
		}
		finally { 
			// Paired with enterActivationFunction, so the context's activation is restored even
			// when a call in the body throws.
			ScriptRuntime.exitActivationFunction(cx);
		}
	}


	/**
	 * Top-level body, run for functionId 0 and any unlisted id: declares oa as an empty object,
	 * runs setupOauthAdapter once, then logs a debug line. The value of that log call is what the
	 * script returns.
	 */
	private static Object runScript(lib_twitter_api script, Context cx, Scriptable scope, Scriptable thisArg, Object[] args) {
		// initScript declares the script's top-level variables, such as oa, in scope before the
		// body runs.
		ScriptRuntime.initScript(script, thisArg, cx, scope, false);
		Object result = Undefined.instance;

		// oa must exist before setupOauthAdapter runs, since that function only writes properties
		// onto it.
		ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"oa"), 
		ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[] {  }, cx, scope), cx, scope, "oa");
		lib_twitter_api setupFunction = new lib_twitter_api (scope, cx, 1);
		setupFunction.owner = script;
		// getValueFunctionAndThis stores the this-object that lastStoredScriptable then reads, so
		// the two calls must stay adjacent in the argument list.
		OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(setupFunction,cx), ScriptRuntime.lastStoredScriptable(cx), cx, scope);
		result = OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"Ti"),"API" , cx, scope), "debug" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), "IN the twitter_api.js script", cx, scope);
		
		return result;
	}


	/**
	 * Function 2, step 1 of the flow: if isAuthorized is anything but == false, it shows the
	 * already-linked wording and stops. Otherwise it signs a POST to the request-token endpoint
	 * and sends it on a Ti HTTP client whose onload is handleAuthResponse.
	 */
	private static Object startAuthorization ( lib_twitter_api function, Context cx, Scriptable inScope, Scriptable thisObj, Object[] args )
	{
		Scriptable scope = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, scope);
		try {
 // STEP 1: Get a request token
			// This is a loose == against false. Any other result, including undefined, takes the
			// already-linked branch.
			if (! ScriptRuntime.eq(OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"oa"),"oAuthAdapter" , cx, scope), "isAuthorized" , cx, scope), Boolean.FALSE))
			 {
				// The alert is titled Info and its text is
				// gk.ui.wordings[gk.config.defaultLg].TwAlreadyLinked.
				OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"gk"),"ui" , cx, scope), "alert" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), "Info", 
				ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"gk"),"ui" , cx, scope),"wordings" , cx, scope),ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"gk"),"config" , cx, scope),"defaultLg" , cx, scope), cx, scope),"TwAlreadyLinked" , cx, scope), cx, scope);
			}
			else
			 {
				// receivePin is slot 0 of this activation, so bind finds it here. showAuthorizeUi
				// later passes it as the PIN callback, which then runs fetchAccessTokens.
				Scriptable pinScope = ScriptRuntime.bind(cx,scope,"receivePin");
				lib_twitter_api receivePin = new lib_twitter_api (scope, cx, 3);
				receivePin.owner = function.owner;
				ScriptRuntime.setName(pinScope, 
					receivePin
					, cx, scope, "receivePin");
				// No token exists yet, so the accessor pairs the consumer secret with an empty
				// token secret; sign uses it to compute the signature.
				ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"accessor"), 
				ScriptRuntime.newObjectLiteral(new Object[] { "consumerSecret", "tokenSecret" },
				new Object[] {  
						ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"oa"),"consumerSecret" , cx, scope)
						, ""
					}, new int[] { 0, 0 }, cx, scope), cx, scope, "accessor");
				ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,scope,"accessor"),"tokenSecret" , "",cx);
				ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"message"), 
				(OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"oa"),"oAuthAdapter" , cx, scope), "createMessage" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), "https://api.twitter.com/oauth/request_token", "POST", cx, scope)) 
				, cx, scope, "message");
				OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"Ti"),"API" , cx, scope), "info" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.add("message is ", ScriptRuntime.name(cx,scope,"message"))
					, cx, scope);
				// Timestamp and nonce are set before sign, because the signature covers the
				// parameters on message. oauth_timestamp is then set again from a fresh
				// OAuth.timestamp() value.
				OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,scope,"OAuth"),"setTimestampAndNonce" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.name(cx,scope,"message")
					, cx, scope);
				OptRuntime.callN((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,scope,"OAuth"),"setParameter" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), new Object[] { 
						ScriptRuntime.name(cx,scope,"message")
						, "oauth_timestamp"
						, OptRuntime.callProp0(ScriptRuntime.name(cx,scope,"OAuth"),"timestamp" , cx, scope)
					}, cx, scope);
				// Signing comes after every parameter is set, and addToURL comes after signing, so
				// the signed parameters end up in finalUrl.
				OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"OAuth"),"SignatureMethod" , cx, scope), "sign" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.name(cx,scope,"message")
					, ScriptRuntime.name(cx,scope,"accessor")
					, cx, scope);
				ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"finalUrl"), 
				(OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,scope,"OAuth"),"addToURL" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"message"),"action" , cx, scope)
					, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"message"),"parameters" , cx, scope)
					, cx, scope)) 
				, cx, scope, "finalUrl");
				ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"client"), 
					OptRuntime.callProp0(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"Ti"),"Network" , cx, scope), "createHTTPClient" , cx, scope)
					, cx, scope, "client");
				// The onload handler is created here so that its parent scope is this activation,
				// letting it read client directly and oa further out.
				lib_twitter_api onloadFunction = new lib_twitter_api (scope, cx, 5);
				onloadFunction.owner = function.owner;
				ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,scope,"client"),"onload" 
					, onloadFunction
					,cx);
				OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"Ti"),"API" , cx, scope), "debug" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.add(ScriptRuntime.name(cx,scope,"finalUrl")," Is the finalURL for auth step 1")
					, cx, scope);
				// The third argument is the XHR-style async flag, passed as false.
				OptRuntime.callN((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,scope,"client"),"open" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), new Object[] { 
						"POST"
						, ScriptRuntime.name(cx,scope,"finalUrl")
						, Boolean.FALSE
					}, cx, scope);
				OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,scope,"client"),"setRequestHeader" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), "X-Requested-With", null, cx, scope);
				OptRuntime.callProp0(ScriptRuntime.name(cx,scope,"client"),"send" , cx, scope);
			}
			return Undefined.instance;
		}
		finally { 
			ScriptRuntime.exitActivationFunction(cx);
		}
	}


	/**
	 * Function 3, the receivePin callback and step 3 of the flow: asks the adapter's
	 * getAccessToken for access tokens from the access-token endpoint. It passes requestToken and
	 * requestTokenSecret, which handleAuthResponse stored by name, and holds the adapter's return
	 * in accessTokens, this activation's only variable.
	 */
	private static Object fetchAccessTokens ( lib_twitter_api function, Context cx, Scriptable inScope, Scriptable thisObj, Object[] args )
	{
		Scriptable scope = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, scope);
		try {
 // STEP 3: Get the actual access tokens
			ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"accessTokens"), 
			(OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"oa"),"oAuthAdapter" , cx, scope), "getAccessToken" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
				ScriptRuntime.newObjectLiteral(new Object[] { "pURL", "requestToken", "requestTokenSecret" },
				new Object[] {  
						"https://api.twitter.com/oauth/access_token"
						, ScriptRuntime.name(cx,scope,"requestToken")
						, ScriptRuntime.name(cx,scope,"requestTokenSecret")
					}, new int[] { 0, 0, 0 }, cx, scope)
				, cx, scope)) 
			, cx, scope, "accessTokens");
			// Follow up after a delay
			lib_twitter_api logFunction = new lib_twitter_api (scope, cx, 4);
			logFunction.owner = function.owner;
			// setTimeout receives the callback and timeoutDelay, so logAccessTokens runs after
			// that delay rather than inside this call.
			OptRuntime.callName(new Object[] {
				logFunction
				, timeoutDelay
			}, "setTimeout", cx, scope);
			return Undefined.instance;
		}
		finally { 
			ScriptRuntime.exitActivationFunction(cx);
		}
	}


	/**
	 * Function 4, the delayed follow-up of fetchAccessTokens. It reads nothing and returns
	 * undefined, so it builds no activation.
	 */
	private static Object logAccessTokens ( lib_twitter_api function, Context cx, Scriptable inScope, Scriptable thisObj, Object[] args )
	{
		return Undefined.instance;
	}


	/**
	 * Function 5, the request-token client's onload: stores the raw response text as
	 * oa.authTokens, parses it into responseParams, and keeps the token pair for
	 * fetchAccessTokens. After logging the client's readyState and status, it schedules
	 * showAuthorizeUi after timeoutDelay. A JavaScript throw, an evaluator error or an ECMA error
	 * in any of these steps is shown in an alert instead of propagating.
	 */
	private static Object handleAuthResponse ( lib_twitter_api function, Context cx, Scriptable inScope, Scriptable thisObj, Object[] args )
	{
		Scriptable scope = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args);
		ScriptRuntime.enterActivationFunction(cx, scope);
		try {
		
			try {
				// client is not declared here; it resolves through the parent scope to the
				// variable of startAuthorization's activation.
				ScriptRuntime.setObjectProp(ScriptRuntime.name(cx,scope,"oa"),"authTokens" 
					, ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"client"),"responseText" , cx, scope)
					,cx);
				ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"responseParams"), 
				(OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx,scope,"OAuth"),"getParameterMap" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"oa"),"authTokens" , cx, scope)
					, cx, scope)) 
				, cx, scope, "responseParams");
				// For example, a response of oauth_token=a&oauth_token_secret=b gives requestToken
				// a and requestTokenSecret b.
				ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"requestToken"), 
					ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"responseParams"),"oauth_token" , cx, scope)
					, cx, scope, "requestToken");
				ScriptRuntime.setName(ScriptRuntime.bind(cx,scope,"requestTokenSecret"), 
					ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"responseParams"),"oauth_token_secret" , cx, scope)
					, cx, scope, "requestTokenSecret");
				OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"Ti"),"API" , cx, scope), "debug" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.add("Ready State: ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"client"),"readyState" , cx, scope))
					, cx, scope);
				OptRuntime.call1((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"Ti"),"API" , cx, scope), "debug" , cx, scope)), ScriptRuntime.lastStoredScriptable(cx), 
					ScriptRuntime.add("Status: ", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,scope,"client"),"status" , cx, scope))
					, cx, scope);
				// Show the authorize UI after a delay
				lib_twitter_api authorizeFunction = new lib_twitter_api (scope, cx, 6);
				// showAuthorizeUi is parented on this activation, so it reaches receivePin in
				// startAuthorization's activation and oa at top level.
				authorizeFunction.owner = function.owner;
				OptRuntime.callName(new Object[] {
					authorizeFunction
					, timeoutDelay
				}, "setTimeout", cx, scope);
			}
			catch (JavaScriptException e) {
				// The catch scope binds the caught error as e, which the alert shows. leaveWith pops
				// it again.
				Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(e, null,  "e" , cx, scope ), cx, scope );
				OptRuntime.callName(new Object[] {
					ScriptRuntime.name(cx,catchScope,"e")
				}, "alert", cx, catchScope);
				ScriptRuntime.leaveWith(catchScope);
			}
			catch (EvaluatorException e) {
				// Same handling as the JavaScript throw case, for errors raised by the evaluator.
				Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(e, null,  "e" , cx, scope ), cx, scope );
				OptRuntime.callName(new Object[] {
					ScriptRuntime.name(cx,catchScope,"e")
				}, "alert", cx, catchScope);
				ScriptRuntime.leaveWith(catchScope);
			}
			catch (EcmaError e) {
				// Same again for ECMA runtime errors, such as a TypeError from reading a property
				// of undefined.
				Scriptable catchScope = ScriptRuntime.enterWith(ScriptRuntime.newCatchScope(e, null,  "e" , cx, scope ), cx, scope );
				OptRuntime.callName(new Object[] {
					ScriptRuntime.name(cx,catchScope,"e")
				}, "alert", cx, catchScope);
				ScriptRuntime.leaveWith(catchScope);
			}
			return Undefined.instance;
		}
		finally { 
			// Runs whether or not an error was caught, restoring the caller's activation.
			ScriptRuntime.exitActivationFunction(cx);
		}
	}


	/**
	 * Function 6 opens the adapter's authorize UI at the authorize endpoint, with the whole
	 * oa.authTokens text appended as the query string and receivePin as the callback. It builds no
	 * activation and resolves every name from its parent scope, handleAuthResponse's activation.
	 */
	private static Object showAuthorizeUi ( lib_twitter_api function, Context cx, Scriptable inScope, Scriptable thisObj, Object[] args )
	{
		Scriptable parentScope = function.getParentScope();
		OptRuntime.call2((ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"oa"),"oAuthAdapter" , cx, parentScope), "showAuthorizeUI" , cx, parentScope)), ScriptRuntime.lastStoredScriptable(cx), 
			ScriptRuntime.add("https://api.twitter.com/oauth/authorize?", ScriptRuntime.getObjectProp(ScriptRuntime.name(cx,parentScope,"oa"),"authTokens" , cx, parentScope))
			, ScriptRuntime.name(cx,parentScope,"receivePin")
			, cx, parentScope);
		return Undefined.instance;
	}


	/**
	 * The no-argument form used by main: functionId 0 selects runScript in call, and no parent
	 * scope is attached here.
	 */
	public lib_twitter_api ()
	{
		functionId = 0;
	}


	/**
	 * Any id not listed, including 1, falls to initSetupOauthAdapter. Each init attaches the function to
	 * the given scope, and that scope becomes its parent for name lookup.
	 */
	public lib_twitter_api (Scriptable scope, Context cx, int id)
	{
		functionId = id;
		switch (id) {
		case 2:
			initStartAuthorization(cx, scope); break;
		case 3:
			initFetchAccessTokens(cx, scope); break;
		case 4:
			initLogAccessTokens(cx, scope); break;
		case 5:
			initHandleAuthResponse(cx, scope); break;
		case 6:
			initShowAuthorizeUi(cx, scope); break;
		default:
			initSetupOauthAdapter(cx, scope); break;
		}
	}


	/**
	 * All six init methods make the same single initScriptFunction call, so the id chosen in the
	 * constructor only changes which of them runs.
	 */
	private final void initSetupOauthAdapter(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}


	private final void initStartAuthorization(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}


	private final void initFetchAccessTokens(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}


	private final void initLogAccessTokens(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}


	private final void initHandleAuthResponse(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}


	private final void initShowAuthorizeUi(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
	}


	public static void main(String[] args)
	{
		// Hands a top-level instance to TiScriptRunner together with the command-line args.
		TiScriptRunner.main(new lib_twitter_api(), args);
	}


	public final Object call(Context cx, Scriptable scope, Scriptable thisArg, Object[] args)
	{
		// Without an active top call, doTopCall sets one up and calls back into this method, which
		// then reaches the switch.
		if (!ScriptRuntime.hasTopCall(cx)) {
			return ScriptRuntime.doTopCall(this, cx, scope, thisArg, args);
		}

		// 0 and any unlisted value run the top-level script; 1 to 6 select the nested functions.
		switch (functionId) { 
		default: 
			return runScript(this, cx, scope, thisArg, args);
		case 1: 
			return setupOauthAdapter(this, cx, scope, thisArg, args);
		case 2: 
			return startAuthorization(this, cx, scope, thisArg, args);
		case 3: 
			return fetchAccessTokens(this, cx, scope, thisArg, args);
		case 4: 
			return logAccessTokens(this, cx, scope, thisArg, args);
		case 5: 
			return handleAuthResponse(this, cx, scope, thisArg, args);
		case 6: 
			return showAuthorizeUi(this, cx, scope, thisArg, args);
		}
	}


	// *** Runtime hooks ***

	public final Object exec(Context cx, Scriptable scope)
	{
		// Runs the script as a top-level call, with the scope as this and no arguments.
		return call(cx, scope, scope, null);
    }

    /**
     * Every function reports an empty name, whatever its functionId.
     */
    public String getFunctionName()
	{
		switch (functionId) {
		default: return "";
		}
	}


	/**
	 * Every function reports zero parameters, so each activation slot is a variable and inputs
	 * arrive only through args.
	 */
	public int getParamCount()
	{
		switch (functionId) {
		default: return 0;
		}
	}


	/**
	 * Must match the slots that getParamOrVarName names: 5 for function 2 (receivePin, accessor,
	 * message, finalUrl, client), 0 for 1, 4 and 6, and 1 otherwise (oa, accessTokens or
	 * responseParams).
	 */
	public int getParamAndVarCount()
	{
		switch (functionId) {
		case 2: return 5;
		case 1: return 0;
		case 4: return 0;
		case 6: return 0;
		default: return 1;
		}
	}


	/**
	 * Index 0 of function 2 falls to the default and names receivePin; index 3, for example, gives
	 * finalUrl.
	 */
	public String getParamOrVarName(int index)
	{
		switch (functionId) {
		case 1:
		case 4:
		case 6: switch (index) {
		default: return null;
			}
		case 2: switch (index) {
			case 1: return "accessor";
			case 2: return "message";
			case 3: return "finalUrl";
			case 4: return "client";
		default: return "receivePin";
			}
		case 3: switch (index) {
		default: return "accessTokens";
			}
		case 5: switch (index) {
		default: return "responseParams";
			}
		default: switch (index) {
		default: return "oa";
			}
		}
	}


	/**
	 * Every slot of every function is reported as non-const.
	 */
	public boolean getParamOrVarConst(int index)
	{
		switch (functionId) {
		case 2: switch (index) {
		default: return false;
			}
		default: switch (index) {
		default: return false;
			}
		}
	}


	public int getLanguageVersion() {
		return 0;
	}


	/**
	 * Set once in the constructor; it selects both the body that call runs and the answers of the
	 * metadata hooks.
	 */
	private int functionId;


	/**
	 * Points to the top-level script: runScript sets it on function 1, and each nested function
	 * copies it from its creator.
	 */
	private lib_twitter_api owner;

   /**
    * Delay in milliseconds handed to setTimeout before showAuthorizeUi and before logAccessTokens,
    * so 4000 waits four seconds.
    */
   private static Integer timeoutDelay = new Integer(4000);

}
