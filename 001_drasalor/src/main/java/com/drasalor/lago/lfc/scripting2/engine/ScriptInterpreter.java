/*
 * Runs JavaScript through one shared GraalJS engine, with the LAGO API bound as the global LAGO.
 * The public eval methods run a cascade's scripts in order against one API and stop at the first
 * failure. inspect instead runs each script alone against a provider whose fields all read "0".
 * The private eval does the work, is synchronized because the engine and its bindings are shared,
 * and packs the error, the fields accessed and the provider's result into a ScriptResult.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ScriptInterpreter {
    private final ScriptEngine engine;
    
    public ScriptInterpreter() {
        var manager = new ScriptEngineManager();
        this.engine = manager.getEngineByName("graal.js");
        // Host access, lookup of any host class (the predicate accepts every name) and Nashorn
        // compatibility are enabled through engine-scope bindings. A failure here is only logged,
        // so the interpreter is still built.
        setBindings("polyglot.js.allowHostAccess", true);
        setBindings("polyglot.js.allowHostClassLookup", (Predicate<String>) s -> true);
        setBindings("polyglot.js.nashorn-compat", true);
    }
    
    private void setBindings(String key, Object value) {
        try {
            Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
            bindings.put(key, value); 
        }
        catch (Exception e) {
    		String context = AbstractStandardModuleView.getSimpleName(this) + " - cannot set bindings for key:" + key;
			Logger.APPLICATION.error(context, e);
        }
    }

    public ScriptResult eval(Context context, Script script) {
        return eval(context, ScriptCascade.of(script));
    }
    
    public ScriptResult eval(Context context, ScriptCascade cascade) {
        return eval(new ContextItemProvider(context), cascade);
    }
    
    public ScriptResult inspect(Script script) {
        return inspect(ScriptCascade.of(script)).get(0);
    }

    /**
     * Each script runs in isolation with its own index i out of n, so a failure in one does not
     * stop the others. ZeroItemProvider lets scripts run without real data while their field
     * accesses are still recorded.
     */
    public List<ScriptResult> inspect(ScriptCascade cascade) {
    	List<ScriptResult> result = new ArrayList<>();
        
        ItemProvider context = new ZeroItemProvider();
        var scripts = cascade.getScripts();
        int i = 0, n = scripts.size();
        for (var script : scripts) {
        	result.add(eval(context, Arrays.asList(script), i++, n));
        }
        return result;
    }
    
    public ScriptResult eval(ItemProvider context, ScriptCascade cascade) {
        var scripts = cascade.getScripts();
        
        trace("Evaluating scripts: ");
        for (var s : scripts.stream().filter(Objects::nonNull).toList()) {
            trace(s.getName() + " / " + s.getJavaScript());
        }
        
        // scriptCount is the full list size, which counts null entries that the private eval
        // skips.
        ScriptResult result = eval(context, scripts, 0, scripts.size());
        trace("Result: " + result.asText());
        return result;
    }
    
    private static void trace(String string) {
        try {
            Logger.APPLICATION.trace(string);
        } catch (Exception e) {
            // nothing
        }
    }
    
    /**
     * scriptIndexStart and scriptCount only feed the API's index and count properties.
     */
    private synchronized ScriptResult eval(ItemProvider context, List<Script> scripts, int scriptIndexStart, int scriptCount) {
        final String LAGO_ID = "LAGO";
        Bindings bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
        
        ScriptResult result = new ScriptResult();
        LAGOAPI api = new LAGOAPI(context, scriptCount);
        api.scriptIndex = scriptIndexStart;
        
        engine.put(LAGO_ID, api);
        
        // All scripts share one API and provider, so later scripts see values written by earlier
        // ones. scriptName ends up naming the failing script, or the last one when all succeed.
        for (var script : scripts.stream().filter(Objects::nonNull).toList()) {
            boolean doBreak = false;

            result.scriptName = script.getName();
            // FILENAME gives engine error messages the script's name.
            engine.put(ScriptEngine.FILENAME, script.getName());
            try {
                engine.eval(script.getJavaScript());
                // The index advances only after success, so each script reads its own position in
                // the cascade.
                api.scriptIndex++;
            }
            catch (NullPointerException e) {
            	// The NullPointerException is turned into a ScriptException with unknown line and
            	// column, and "Error" replaces an empty message, so callers see both kinds of
            	// failure the same way.
            	String message = e.getMessage();
            	if (StringTools.isEmpty(message)) {
            		message = "Error";
            	}
                result.error = new javax.script.ScriptException(message, script.getName(), -1, -1);
                doBreak = true;
            }
            catch (ScriptException e) {
                result.error = e;
                doBreak = true;
            }
            
            if (doBreak) {
                break;
            }
        }
        
        // A new ScriptResult has null lists, so they are created here before the API's records are
        // copied in.
        if (result.readFields == null) {
            result.readFields = new ListMap<String, String>();
        }
        result.readFields.addAll(api.readFields);
        
        if (result.writtenFields == null) {
            result.writtenFields = new ListMap<String, String>();
        }
        result.writtenFields.addAll(api.writtenFields);
        
        // The provider's result is taken only when every script succeeded.
        if (result.isError() == false) {
            result.result = context.getResult();
        }
        
        // Removing LAGO keeps the shared engine from holding this run's API until the next
        // evaluation.
        bindings.remove(LAGO_ID);
        return result;
    }
    
}
