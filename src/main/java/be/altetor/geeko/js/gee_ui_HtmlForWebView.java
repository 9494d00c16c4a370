/*
 * Registers gk.ui.createHtmlForWebView, a JavaScript function that turns an object holding a Post
 * into a full HTML page string for a web view. The class fills three roles, chosen by functionId:
 * 0 runs the script body, 1 is the wrapper that installs the builder on gk.ui, and 2 is the
 * builder itself. Two regular expressions are compiled once for the whole class and wrapped for
 * each builder instance at construction, so buildHtml reuses them on every call. Body and iphone
 * image widths are 95 percent of $$.platformWidth, floored.
 */
package be.altetor.geeko.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class gee_ui_HtmlForWebView extends NativeFunction
    implements Script
{

    /**
     * Compiled patterns shared by all instances; they are written once, under the class lock in
     * initRegExps, guarded by regExpsInitialized.
     */
    private static Object imgStripRegex;
    private static Object sizeAttrRegex;
    private static boolean regExpsInitialized;
    /**
     * Share of $$.platformWidth used for the body width and, on iphone, for the image width.
     */
    private static Double platformWidthRatio = OptRuntime.wrapDouble(0.95);

    private gee_ui_HtmlForWebView enclosing;
    /**
     * JavaScript RegExp objects for this instance: index 0 strips the tracking image and index 1
     * strips the size attributes. Only role 2 fills it.
     */
    private Object regExps[];
    private int functionId;

    /**
     * Enters a fresh activation holding args and always leaves it in finally. The builder made
     * here keeps that activation as its parent scope, through which buildHtml later resolves gk,
     * Ti, Math and $$. Returns undefined.
     */
    private static Object registerHtmlBuilder(gee_ui_HtmlForWebView self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            Object gkUi = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation);
            gee_ui_HtmlForWebView factory = new gee_ui_HtmlForWebView(activation, cx, 2);
            factory.enclosing = self.enclosing;
            ScriptRuntime.setObjectProp(gkUi, "createHtmlForWebView", factory, cx);
            return Undefined.instance;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Expects one argument whose Post property gives title, author, body and getDateString(). A
     * missing argument is padded to undefined, and reading Post from undefined throws a TypeError.
     * The result is a plain string; no DOM is built.
     */
    private static Object buildHtml(gee_ui_HtmlForWebView self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        // padArguments copies args into a longer array filled with undefined, so index 0 can
        // always be read.
        Object argument = (args.length >= 1? args : ScriptRuntime.padArguments(args, 1))[0];
       	// Logs the computed width. For example, platformWidth 320 gives 320 * 0.95 = 304, which
       	// Math.floor keeps as 304, while 321 gives 304.95, floored to 304.
       	OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "API", cx, parentScope), "debug", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("PLATFORM WIDTH * 0.95 = ", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "Math"), "floor", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "$$"), "platformWidth", cx, parentScope)) * ScriptRuntime.toNumber(platformWidthRatio)), cx, parentScope)), cx, parentScope);
        // Android images get a fixed 300px width; on iphone they get the same floored 95 percent
        // width as the body, such as 304px for a 320 platform width. gk.os receives both CSS rules
        // keyed by platform, and its result is concatenated into the style block.
        Object imgStyle = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "gk"), "os", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "android", "iphone" }, new Object[] { " img{display:block;width:300px; height:auto; margin-left: 0px;padding-top:8px;padding-bottom:8px;}", ScriptRuntime.add((Object) ScriptRuntime.add(" img{display:block;width:", OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "Math"), "floor", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "$$"), "platformWidth", cx, parentScope)) * ScriptRuntime.toNumber(platformWidthRatio)), cx, parentScope)), "px; height:auto; margin-left: 0px;padding-top:8px;padding-bottom:8px;}") }, new int[] { 0, 0 }, cx, parentScope), cx, parentScope);
        // builds the article page, then strips tracking images and fixed image sizes from it
        Object html = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(
                ScriptRuntime.add((Object) ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add((Object) ScriptRuntime.add((Object) ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add((Object) ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add((Object) ScriptRuntime.add(
                "<!DOCTYPE HTML><html><head><style type=\"text/css\">body{font-size:0.9em; font-family:", ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "theme", cx, parentScope), "fontFamily", cx, parentScope)),
                "; text-align: justify; width:"),
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "Math"), "floor", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "$$"), "platformWidth", cx, parentScope)) * ScriptRuntime.toNumber(platformWidthRatio)), cx, parentScope), cx),
                "px;padding-top:20px;margin-bottom:50px}"),
                imgStyle, cx),
                "h6{color:"),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "theme", cx, parentScope), "gkRed", cx, parentScope), cx),
                ";}"),
                "</style>"),
                "<title>Geeko - "),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(argument, "Post", cx, parentScope), "title", cx, parentScope), cx),
                "</title>"),
                "<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=2.0, user-scalable=yes\" />"),
                "</head><body>"),
                "<h2>"),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(argument, "Post", cx, parentScope), "title", cx, parentScope), cx),
                "</h2>"),
                "<h6 > Par "),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(argument, "Post", cx, parentScope), "author", cx, parentScope), cx),
                " | "),
                OptRuntime.callProp0(ScriptRuntime.getObjectProp(argument, "Post", cx, parentScope), "getDateString", cx, parentScope), cx),
                "</h6>"),
                ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(argument, "Post", cx, parentScope), "body", cx, parentScope), cx),
                ""),
                "</body></html>"),
                "replace", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), self.regExps[0], "", cx, parentScope), "replace", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), self.regExps[1], "", cx, parentScope);
       	// Logs the whole page, post body included, at debug level before returning it.
       	OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "API", cx, parentScope), "debug", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add("THE CONTENT: ", html), cx, parentScope);
        return html;
    }

    /**
     * Script body: after initScript, a role-1 function is made with scope as its parent and called
     * at once with no arguments, which installs the builder as a side effect.
     */
    private static Object runScript(gee_ui_HtmlForWebView self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
        gee_ui_HtmlForWebView wrapper = new gee_ui_HtmlForWebView(scope, cx, 1);
        wrapper.enclosing = self;
        return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(wrapper, cx), ScriptRuntime.lastStoredScriptable(cx), cx, scope);
    }

    public gee_ui_HtmlForWebView()
    {
        functionId = 0;
    }

    /**
     * For id 2 the regular expressions are also wrapped into this instance; other ids only get the
     * basic function setup.
     */
    public gee_ui_HtmlForWebView(Scriptable scope, Context cx, int id)
    {
        functionId = id;
        switch(id)
        {
        case 2:
            initBuildHtml(cx, scope);
            break;
        default:
            initMain(cx, scope);
            break;
        }
    }

    private final void initMain(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    /**
     * The order matters: initScriptFunction sets this object's parent scope first, then the shared
     * patterns are compiled if needed, then each one is wrapped as a RegExp object in scope.
     * buildHtml reads regExps[0] and regExps[1] without checks, so only instances made through
     * this path can build pages.
     */
    private final void initBuildHtml(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
        Object wrapped[] = new Object[2];
        RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
        initRegExps(proxy, cx);
        wrapped[0] = proxy.wrapRegExp(cx, scope, imgStripRegex);
        wrapped[1] = proxy.wrapRegExp(cx, scope, sizeAttrRegex);
        regExps = wrapped;
    }


    /**
     * Synchronized together with the flag, so concurrent constructions compile the patterns only
     * once; later calls see the flag set and return.
     */
    private static synchronized void initRegExps(RegExpProxy proxy, Context cx)
    {
        if(!regExpsInitialized)
        {
            // Has no g flag, so replace removes only the first <img src= tag that contains
            // ak_action=api_record_view and ends with a space before />.
            imgStripRegex = proxy.compileRegExp(cx, "<img src=[^>]*ak_action=api_record_view[^>]* \\/>", "");
            // Global flag: every width="N" height="N" pair followed by a space is removed, so <img
            // width="600" height="400" src="a.png"> becomes <img src="a.png">. Because \d* also
            // matches no digits, width="" height="" is removed too.
            sizeAttrRegex = proxy.compileRegExp(cx, "width=\"\\d*\" height=\"\\d*\" ", "g");
            regExpsInitialized = true;
        }
    }

    public static void main(String args[])
    {
        // Hands a fresh role-0 instance and the command-line arguments to TiScriptRunner.
        TiScriptRunner.main(new gee_ui_HtmlForWebView(), args);
    }

    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        // When cx has no active top call, doTopCall sets one up and calls back here, which then
        // takes the switch branch. Any functionId other than 1 or 2 runs the script body.
        Object result;
        if(!ScriptRuntime.hasTopCall(cx))
            result = ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        else
        switch(functionId)
        {
        case 1:
            result = registerHtmlBuilder(this, cx, scope, thisObj, args);
            break;
        case 2:
            result = buildHtml(this, cx, scope, thisObj, args);
            break;
        default:
            result = runScript(this, cx, scope, thisObj, args);
            break;
        }
        return result;
    }

    @Override
    public final Object exec(Context cx, Scriptable scope)
    {
        // Runs the script with scope as both scope and this and a null args array; runScript does
        // not read args.
        return call(cx, scope, scope, null);
    }

    @Override
    public String getFunctionName()
    {
        // Every role reports an empty name, so all of them behave as anonymous functions.
        switch(functionId)
        {
        }
        return "";
    }

    @Override
    public String getParamOrVarName(int index)
    {
        // For the builder, slot 0 is the parameter, named _args by the default branch, and slots 1
        // and 2 are html and imgStyle; other roles return null.
        String name = null;
        switch(functionId)
        {
        case 2:
            switch(index)
            {
            case 1:
                name = "html";
                break;
            case 2:
                name = "imgStyle";
                break;
            default:
                name = "_args";
                break;
            }
            break;
        }
        return name;
    }

    @Override
    public int getParamAndVarCount()
    {
        int count = 0;
        switch(functionId)
        {
        case 2:
            // One parameter plus the two locals named above.
            count = 3;
            break;
        }
        return count;
    }

    @Override
    public int getParamCount()
    {
        int count = 0;
        switch(functionId)
        {
        case 2:
            count = 1;
            break;
        }
        return count;
    }

    @Override
    public boolean getParamOrVarConst(int index)
    {
        // No slot in any role is reported as const.
        switch(functionId)
        {
        case 2:
            switch(index)
            {
            }
            break;
        }
        return false;
    }

    @Override
    public int getLanguageVersion()
    {
        // Zero is Rhino's default language version.
        return 0;
    }

}
