package com.drasalor.lago.lfc.scripting;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * please see inherited class for grammar
 *
 */
public class ScriptCompiler extends ScriptParser {

    private CompiledScript compiledScript;



    /**
     * initializes
     */
    public ScriptCompiler() {
        init();
    }


    /**
     * compile plain script with context "NONE".
     *
     * @return true for success, false for errors (pls check with getCompileMessages)
     */
    public boolean compile(String sourceScript, String fieldName) {
        return compile("NONE", sourceScript, FieldTypesEnum.FIELDTYPE_CHAR, fieldName);
    }


    /**
     * compile script as expected from this component
     *
     * @param dbfield delivers context of script - pls provide exactly
     * @return true for success, false for errors (pls check with getCompileMessages)
     */
    public boolean compile(String dbfield, String sourceScript, String fieldName) {
        return compile(dbfield, sourceScript, FieldTypesEnum.FIELDTYPE_CHAR, fieldName);
    }


    /**
     * compile skript
     *
     * @param dbfield    context
     * @param fieldType  type (usually STRING, NUMBER,... )
     * @return true if compile ok, no errors, else see error report
     */
    public boolean compile(String dbfield, String sourceScript, FieldTypesEnum fieldType, String fieldName) {

        init();

        // Clears the previous run's results, since one compiler instance is reused across compile
        // calls.
        code = null;
        variableList = null;

        // An empty or null source counts as success, with no code and no error. isCompiled stays
        // false, so getCompileMessages returns the not-compiled text, and getVariablesToResolve
        // stays null.
        if(null == sourceScript || "".equals(sourceScript)) { // empty script - not stored!!
            compiledScript = new CompiledScript(sourceScript, dbfield, null, false, fieldType, fieldName);
            isCompiled = false;
            return true;
        }

        // This check comes only after the empty-script return, so an empty script may carry a null
        // dbfield.
        SafeGuard.notNull(dbfield, "Compile script failed: No context db field was set.");

        super.setSource(sourceScript);

        isCompiled = compile();

        ScriptContextChecker contextChecker = new ScriptContextChecker();

        // This error flag is provisional, because variable processing below can still add resolve
        // errors.
        compiledScript = new CompiledScript(sourceScript, dbfield, code,!isCompiled || !hasSourceCode || hasCompileErrors , fieldType, fieldName);
        contextChecker.doGeneralContextCheck(compiledScript );
        if( contextChecker.hasContextErrors ) {
            this.compileMessageList.addAll(  contextChecker.errors  );
        }

        // Must run before the flag is recomputed below, because setResolveError sets
        // hasCompileErrors.
        compiledScript.setVariablesToResolve( processVariableDeclaration() );

        compiledScript.error = !isCompiled || !hasSourceCode || hasCompileErrors;

        return !compiledScript.isError();  // remark: warnings are accepted
    }


    /**
     * collects all variables which are read before they are written and checks the use of $(result)
     *
     * @return variables which have to be resolved from context
     */
    private List<ScriptLexer.TokenAndValue> processVariableDeclaration() {
        // Requires variableList from the preceding compile() to be non-null. The name result
        // matches ignoring case, and any occurrence of it marks it as set.
        List<ScriptLexer.TokenAndValue> variablesToResolve = new ArrayList<>();
        boolean resultIsSet = false;

        for (int i = 0; i < this.variableList.size(); i++) {
            ScriptLexer.TokenAndValue t = variableList.get(i);

            final String name = t.tokenText;

            if (t.isReadBeforeIsWritten) {
                if (0 == name.compareToIgnoreCase(ScriptCompilerConstants.RESULT)) {
                    this.setResolveError(t, "Wrong Use of $(result)!");
                }

                variablesToResolve.add(t);
            }

            if (0 == name.compareToIgnoreCase(ScriptCompilerConstants.RESULT)) {
                if (t.isReadBeforeIsWritten) {
                    this.setResolveError(t, "Wrong Use of $(result)!");
                }
                resultIsSet = true;
            }
        }


        // A script that never sets result is an error. With empty code, a synthetic assign token
        // built with -1 is used so the message still has a token.
        if (!resultIsSet && null != code) {
            ScriptLexer.Token codetoken;
            if (0 != code.size()) {
                codetoken = code.get(0);
            } else {
                codetoken = new ScriptLexer.Token(-1, ScriptCompilerConstants.TokenTypeEnum.TOKEN_ASSIGN);
            }
            this.setResolveError(codetoken, "$(result) is never set!");
        }

        return variablesToResolve;
    }


    /**
     * Resolve errors are always errors, never warnings, and they make the whole compile fail.
     */
    private void setResolveError(ScriptLexer.Token token, String message) {
        ScriptCompilerMessage errmsg = new ScriptCompilerMessage(token, message, ScriptCompilerMessage.SkriptErrorType.semantic, true);
        compileMessageList.add(errmsg);
        hasCompileErrors = true;
    }


    /**
     * delivers all hints and/ or warnings after compiling.
     *
     * @return null if none or a combined and linefeed separated text
     */
    public String getCompileMessages() {
        // Messages are joined with '\n', so "a" and "b" give "a\nb". An empty list gives null.
        if (!isCompiled && !hasCompileErrors ) return "Assertion: Not compiled - cannot return compiler messages";
        if (null == compileMessageList) return null;
        StringBuilder msgs = null;
        for (int i = 0; i < compileMessageList.size(); i++) {
            if (null != msgs)
                msgs.append('\n');
            else
                msgs = new StringBuilder();
            msgs.append(compileMessageList.get(i).getMessage());
        }
        return msgs == null ? null  : msgs.toString();
    }

    public CompiledScript getCompiledScript() {
        return this.compiledScript;
    }


    /**
     * resets all control flags
     */
    protected void init() {
        // Runs from the constructor and again at the start of every compile.
        compiledScript = null;
        this.hasSourceCode = false;  // true: calls with source code
        this.isCompiled = false;  // true: calls compile WITHOUT exception
        this.hasCompileErrors = false;
        this.hasCompileWarnings = false;
    }
}
