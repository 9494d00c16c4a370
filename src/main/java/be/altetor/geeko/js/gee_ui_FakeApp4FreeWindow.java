/*
 * Registers gk.ui.createFakeApp4FreeWindow, a JavaScript function that builds a Titanium window
 * with an image and a label in its title bar and a web view as its body. One class fills three
 * roles, chosen by functionId: 0 runs the script body, 1 is the wrapper the body calls once to
 * install the factory on gk.ui, and 2 is the factory that builds a window on each call. call first
 * makes sure a Rhino top call is active, then dispatches on functionId. The activation scope of
 * role 1 becomes the parent scope through which role 2 looks up Ti and gk.
 */
package be.altetor.geeko.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class gee_ui_FakeApp4FreeWindow extends NativeFunction
    implements Script
{

    /**
     * Boxed layout values shared by the whole class: the title view is 500 by 44, and the header
     * image has right and bottom offsets of -17 and -4 and a size of 90 by 30. They go into the
     * object literals of buildWindow as property values.
     */
    private static Integer viewWidth = new Integer(500);
    private static Integer viewHeight = new Integer(44);
    private static Integer imageRight = new Integer(-17);
    private static Integer imageBottom = new Integer(-4);
    private static Integer imageHeight = new Integer(30);
    private static Integer imageWidth = new Integer(90);

    /**
     * Links a nested function object to the top-level script instance that created it, and is
     * passed down from role 1 to role 2.
     */
    private gee_ui_FakeApp4FreeWindow enclosing;
    /**
     * Picks the body that call runs (0 script, 1 registration wrapper, 2 window factory) and the
     * variable table that the getParam methods report.
     */
    private int functionId;

    /**
     * Runs with a fresh activation object holding args, which is entered first and always exited
     * in finally, even if the gk lookup or the property set throws. The factory takes that
     * activation as its parent scope, so buildWindow resolves Ti and gk through it. Returns
     * undefined.
     */
    private static Object registerWindowFactory(gee_ui_FakeApp4FreeWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable activation = ScriptRuntime.createFunctionActivation(self, self.getParentScope(), args);
        ScriptRuntime.enterActivationFunction(cx, activation);
        try
        {
            // Resolves gk through the activation's scope chain; if gk is undefined, getObjectProp
            // throws a JavaScript TypeError before any factory is made.
            Object gkUi = ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, activation, "gk"), "ui", cx, activation);
            gee_ui_FakeApp4FreeWindow factory = new gee_ui_FakeApp4FreeWindow(activation, cx, 2);
            factory.enclosing = self.enclosing;
            ScriptRuntime.setObjectProp(gkUi, "createFakeApp4FreeWindow", factory, cx);
            return Undefined.instance;
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Builds and returns a new window on every call and ignores args; every name is looked up
     * through the parent scope set by registerWindowFactory. Each call uses the same pattern:
     * getPropFunctionAndThis fetches the method and stores its receiver in cx, and the
     * lastStoredScriptable right after it reads that receiver back, so nothing may be evaluated
     * between the two.
     */
    private static Object buildWindow(gee_ui_FakeApp4FreeWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Scriptable parentScope = self.getParentScope();
        // Transparent title view at left 0; the zero flags passed to newObjectLiteral mark each
        // entry as a plain property, not a getter or setter.
        Object title = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createView", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "width", "height", "left", "backgroundColor" }, new Object[] { viewWidth, viewHeight, OptRuntime.zeroObj, "transparent" }, new int[] { 0, 0, 0, 0 }, cx, parentScope), cx, parentScope);
        Object geekoHeaderSmall = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createImageView", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "right", "bottom", "height", "width", "image" }, new Object[] { imageRight, imageBottom, imageHeight, imageWidth, "/images/geeko_navBar.png"}, new int[] { 0, 0, 0, 0, 0 }, cx, parentScope), cx, parentScope);
        Object titleText = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createLabel", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "left", "top", "text", "color" }, new Object[] { OptRuntime.zeroObj, OptRuntime.minusOneObj, "Les bons plans app' du jour", "#ffffff" }, new int[] { 0, 0, 0, 0 }, cx, parentScope), cx, parentScope);
        // Both children go into the title view, which then becomes the window's titleControl.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(title, "add", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), geekoHeaderSmall, cx, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(title, "add", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), titleText, cx, parentScope);
        // The bar color is read from gk.ui.theme.gkDarkGrey on each build, so a theme change shows
        // up on the next window made.
        Object win = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createWindow", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "barColor", "titleControl" }, new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "gk"), "ui", cx, parentScope), "theme", cx, parentScope), "gkDarkGrey", cx, parentScope), title }, new int[] { 0, 0 }, cx, parentScope), cx, parentScope);
        // gk.os gets one page address per platform, keyed android and iphone, and its result
        // becomes the url of the web view built next.
        Object urlWv = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "gk"), "os", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "android", "iphone" }, new Object[] { "http://deals.example/apps/list.php?appli=2", "http://deals.example/apps/list.php" }, new int[] { 0, 0 }, cx, parentScope), cx, parentScope);
        // iPhone shows a plain web view on the list page, other platforms the module's ad web view; both load urlWv
        Object wv = (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "Platform", cx, parentScope), "osname", cx, parentScope), "iphone")? OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "app4free"), "createAd4ScreenWebView", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "url" }, new Object[] { urlWv }, new int[] { 0 }, cx, parentScope), cx, parentScope) : OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Ti"), "UI", cx, parentScope), "createWebView", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.newObjectLiteral(new Object[] { "url" }, new Object[] { urlWv }, new int[] { 0 }, cx, parentScope), cx, parentScope));
        // The web view is the window's only direct child, and the window is returned without being
        // opened, so the caller decides when to open it.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(win, "add", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), wv, cx, parentScope);
        return win;
    }

    /**
     * Script body: initScript sets up top-level declarations in scope, then a role-1 function
     * object is made with scope as its parent and called at once with no arguments. The factory is
     * installed as a side effect, and the result is what that wrapper returns, undefined.
     */
    private static Object runScript(gee_ui_FakeApp4FreeWindow self, Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        ScriptRuntime.initScript(self, thisObj, cx, scope, false);
        gee_ui_FakeApp4FreeWindow wrapper = new gee_ui_FakeApp4FreeWindow(scope, cx, 1);
        wrapper.enclosing = self;
        return OptRuntime.call0(ScriptRuntime.getValueFunctionAndThis(wrapper, cx), ScriptRuntime.lastStoredScriptable(cx), cx, scope);
    }

    /**
     * Creates the top-level script object (role 0) that main and exec use; it gets no scope here.
     */
    public gee_ui_FakeApp4FreeWindow()
    {
        functionId = 0;
    }

    /**
     * Builds a nested function object for role id with scope as its parent; id 2 and every other
     * id go through the same initScriptFunction setup.
     */
    public gee_ui_FakeApp4FreeWindow(Scriptable scope, Context cx, int id)
    {
        functionId = id;
        switch(id)
        {
        case 2:
            initBuildWindow(cx, scope);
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

    private final void initBuildWindow(Context cx, Scriptable scope)
    {
        initScriptFunction(cx, scope);
    }

    public static void main(String args[])
    {
        // Hands a fresh role-0 instance and the command-line arguments to TiScriptRunner.
        TiScriptRunner.main(new gee_ui_FakeApp4FreeWindow(), args);
    }

    /**
     * Entry point for every role. When cx has no active top call, doTopCall sets one up and calls
     * back into this method, which then takes the switch branch. Any functionId other than 1 or 2
     * runs the script body.
     */
    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object args[])
    {
        Object result;
        if(!ScriptRuntime.hasTopCall(cx))
            result = ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        else
        switch(functionId)
        {
        case 1:
            result = registerWindowFactory(this, cx, scope, thisObj, args);
            break;
        case 2:
            result = buildWindow(this, cx, scope, thisObj, args);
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
        // Runs the script with scope as both scope and this, and with a null args array; for a
        // role-0 instance this reaches runScript, which does not read args.
        return call(cx, scope, scope, null);
    }

    @Override
    public String getFunctionName()
    {
        switch(functionId)
        {
        }
        return "";
    }

    @Override
    public String getParamOrVarName(int index)
    {
        // For the factory, slot 0 is its single parameter, named _args by the default branch, and
        // slots 1 to 6 name its locals in declaration order; other roles return null.
        String name = null;
        switch(functionId)
        {
        case 2:
            switch(index)
            {
            case 1:
                name = "title";
                break;
            case 2:
                name = "geekoHeaderSmall";
                break;
            case 3:
                name = "titleText";
                break;
            case 4:
                name = "win";
                break;
            case 5:
                name = "urlWv";
                break;
            case 6:
                name = "wv";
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
            // One parameter plus six locals, matching the names above; the other roles have none.
            count = 7;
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
