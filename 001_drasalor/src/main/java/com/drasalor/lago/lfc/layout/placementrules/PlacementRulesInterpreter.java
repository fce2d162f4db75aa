/*
 * Decides whether a roz placement rule assignment applies in a given Context: it loads the rule
 * through the data provider, compiles the rule text and evaluates it with the script interpreter.
 * isApplied holds that path, and getObjectKey turns its answer into the assignment's object key or
 * -1. One compiler is shared across calls, so each evaluation replaces the compiled script, the
 * interpreter's script and the context's script field. getSourceScript reports whichever rule was
 * compiled last.
 */
package com.drasalor.lago.lfc.layout.placementrules;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.scripting.ScriptCompiler;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.lfc.scripting.ScriptReturnType;
import com.drasalor.lago.lfc.scripting.ScriptReturnValue;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.datasets.RozData;

/**
 * The interpreter applies placement rules to objects in the layout
 * 
 *
 */
public class PlacementRulesInterpreter {
    private final ScriptInterpreter scriptInterpretor;
    private final IPlacementRulesDataProvider placementRulesDataProvider;
    private final ScriptCompiler scriptCompiler;

	/**
	 * Creates an interpreter.
	 * 
	 * @param scriptInterpretor
	 *            the script interpreter to evaluate the term that represents the placement rule
	 * @param placementRulesDataProvider
	 *            placement rules data provider to use
	 */
	public PlacementRulesInterpreter(ScriptInterpreter scriptInterpretor,
			IPlacementRulesDataProvider placementRulesDataProvider) {
		this.scriptInterpretor = scriptInterpretor;
		this.placementRulesDataProvider = placementRulesDataProvider;
		this.scriptCompiler = new ScriptCompiler();
	}

    public int getObjectKey(Context context, RozData rozData) throws ComoException {
        
            if(isApplied(context, rozData)) {
                return rozData.getRozobjkeyi();
            }
            // -1 marks an assignment whose rule is missing, fails to compile or does not evaluate
            // to true.
            return -1;
    }

	/**
	 * @return The source code of the last compiled placement rules script
	 */
	public String getSourceScript() {
		return this.scriptCompiler.getCompiledScript().getSourceScript();
	}

	public boolean isApplied(Context context, RozData rozData) throws ComoException {
		boolean applied = false;
		
		PruKeyObj pruKey = new PruKeyObj(rozData.getRozprukeyi());
        PruData pruData = placementRulesDataProvider.getPlacementRule(pruKey);
		
		if (pruData != null) {
			boolean success = this.scriptCompiler.compile(PruData.getPruFieldName(3), pruData.getPrurulc(), pruData.getPrubezc());
			if(success) {
				// Order matters here: compile first, then hand the compiled script to the
				// interpreter and its field name to the context, then evaluate.
				this.scriptInterpretor.setScript(scriptCompiler.getCompiledScript());
				context.setScriptField(scriptCompiler.getCompiledScript().fieldName);
				
				ScriptReturnValue ret = this.scriptInterpretor.getScriptResult(context);
				// Only a boolean true counts; false, or a result of any other type, leaves applied
				// false.
				if (ret.getType() == ScriptReturnType.TYPE_BOOLEAN && ret.booleanValue()) {
					Logger.APPLICATION.trace("Script is evaluated: " + pruData.toString());
					applied = true;
				}
			}
			else {
				Logger.APPLICATION.error("Cannot compile rule: " + pruData.getPrurulc());
			}
		}
		
		return applied;
    }
}
