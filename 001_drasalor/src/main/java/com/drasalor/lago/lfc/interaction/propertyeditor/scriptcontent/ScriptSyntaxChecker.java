/*
 * Provides two script checkers for the script content property: one runs JavaScript through the
 * context's script interpreter, the other compiles and runs scripts with ScriptCompiler and the
 * older scripting interpreter. The private constructor limits subclasses to the nested classes.
 * Each checker keeps its compiler or interpreter in fields, so results are read back from the
 * state left by the last compile or evaluation on the same instance.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IScriptContentPropertyData;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptCompiler;
import com.drasalor.lago.lfc.scripting.ScriptLexer;
import com.drasalor.lago.lfc.scripting.ScriptReturnValue;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.engine.ScriptInterpreter;
import com.drasalor.lago.lfc.scripting2.engine.ScriptResult;
import com.drasalor.lago.resources.enums.ValidatorsResId;
import com.drasalor.lago.views.admin.calculators.CalculatorsEditModel;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

public abstract class ScriptSyntaxChecker implements IScriptContentPropertyData.ScriptChecker {

	private ScriptSyntaxChecker() {	}

	public static final class GraalScriptInterpreter extends ScriptSyntaxChecker{

		protected Locale locale;
		protected ScriptInterpreter scriptInterpreter;

		public GraalScriptInterpreter(Locale locale){
			this.locale = locale;
			scriptInterpreter = LagoContext.getScriptInterpreter();
		}

		/**
		 * A null or empty script yields the localized mandatory message; otherwise the script is
		 * evaluated against a no-op data provider, so only errors raised while running it are
		 * reported. Null means the script passed.
		 */
		@Override
		public String checkScript(String scriptText) {
			if(scriptText != null && scriptText.length()>0) {
				// check text
				Context ctx = new Context(new CalculatorsEditModel.NoOpPlaceholderDataProvider(), new Date(), locale);

				Script script = Script.fromJavaScript(scriptText);
				ScriptResult res = scriptInterpreter.eval(ctx, script);
				if(res.getError() != null) {
					Logger.APPLICATION.error("Validation of the calculator script was not successful. Details of the message: " +
							res.getError().getLocalizedMessage());
					return res.getError().getLocalizedMessage();
				}
				return null;
			}else {
				return ResourceMgr.getInstance(locale).getText(ValidatorsResId.MandatoryMessage);
			}
		}

		/**
		 * Variable listing and evaluation are not supported by this checker: it returns an empty
		 * list here and null from evaluate.
		 */
		@Override
		public List<String> getVariables(String scriptText) {
			return Collections.emptyList();
		}

		@Override
		public String evaluate(String scriptText, Map<String, String> tokenAndValues) {
			return null;
		}
	}

	public static final class ComoScriptInterpreter extends ScriptSyntaxChecker {
		protected ScriptCompiler scriptCompiler;
		protected ScriptInterpreterCustom scriptInterpreter;

		/**
		 * Interpreter that resolves variables through a replaceable function; with no function set
		 * every variable resolves to an empty string, and a map-backed function yields null for
		 * names missing from the map.
		 */
		private static class ScriptInterpreterCustom extends com.drasalor.lago.lfc.scripting.ScriptInterpreter {

			private UnaryOperator<String> variableGetter;

			public ScriptInterpreterCustom(IPlaceholderDataProvider dataProvider, IEvaluator evaluator) {
				super(dataProvider, evaluator);
			}

			@Override
			protected String getValueForVariable(String variable) {
				return variableGetter != null ? variableGetter.apply(variable) : "";
			}

			public void setVariableGetter(UnaryOperator<String> variableGetter) {
				this.variableGetter = variableGetter;
			}
		}

		public ComoScriptInterpreter(IPlaceholderDataProvider dataProvider, IEvaluator evaluator) {
			this.scriptCompiler = new ScriptCompiler();
			scriptInterpreter = new ScriptInterpreterCustom(dataProvider, evaluator);
		}

		/**
		 * The getter holds the map itself, so later changes to it are seen; evaluate replaces this
		 * getter with its own argument.
		 */
		public void setVariablesMap(Map<String, String> variablesMap) {
			scriptInterpreter.setVariableGetter(variablesMap::get);
		}

		/**
		 * Unlike the JavaScript checker, an empty or null script counts as valid here and returns
		 * null; a failed compile returns the compiler's collected messages.
		 */
		@Override
		public String checkScript(final String scriptText) {
			if(scriptText != null && scriptText.length() > 0) {
				if(!scriptCompiler.compile(scriptText, ""))
					return scriptCompiler.getCompileMessages();
			}
			return null;
		}

		/**
		 * Names come from the compiled script's variables to resolve, so they exist only when the
		 * script compiles; otherwise the list is empty.
		 */
		@Override
		public List<String> getVariables(String scriptText) {
			if(scriptText != null && scriptText.length() > 0 && scriptCompiler.compile(scriptText, "")) {
				return scriptCompiler.getCompiledScript().getVariablesToResolve().stream()
						.map(ScriptLexer.TokenAndValue::getTokenText).toList();
			}
			return Collections.emptyList();
		}

		/**
		 * Compiles, installs the compiled script, binds variables to the given map and runs it
		 * with the current time and the default locale. Empty input, a compile failure or a
		 * ComoException all give an empty string, so a blank result does not tell a failure apart
		 * from an empty script value.
		 */
		@Override
		public String evaluate(String scriptText, Map<String, String> variables){
			if(scriptText != null && scriptText.length() > 0 && scriptCompiler.compile(scriptText, "")) {
				final ScriptReturnValue scriptReturnValue;
				try {
					scriptCompiler.compile(scriptText, "");
					CompiledScript compiledScript = scriptCompiler.getCompiledScript() ;
					scriptInterpreter.setScript(compiledScript);
					scriptInterpreter.setVariableGetter(variables::get);
					Context context = new Context(new DefaultContextRevisor(), scriptInterpreter.getPlaceholderDataProvider(), Calendar.getInstance().getTime(), Locale.getDefault());
					scriptReturnValue = scriptInterpreter.getScriptResult(context);
					return scriptReturnValue.stringValue();
				} catch (ComoException e) {
					return "";
				}
			}
			return "";
		}
	}

}
