/*
 * Holds the outcome of compiling one script for a database field: its source, its token list, an
 * error flag, the target field type and the variables the script reads before writing them.
 * ScriptCompiler builds it, then sets the variable list and overwrites the error flag after its
 * own checks, so both settle only once compile returns.
 */
package com.drasalor.lago.lfc.scripting;

import com.drasalor.common.tools.fields.FieldTypesEnum;

import java.util.List;

public class CompiledScript {

    private final String sourceScript;
    /**
     * Stays null until setVariablesToResolve runs; ScriptCompiler skips that call for a null or
     * empty source, so the getter then returns null.
     */
    private List<ScriptLexer.TokenAndValue> variablesToResolve;
    private final List<ScriptLexer.Token> code;
    /**
     * Package-visible and not final so ScriptCompiler can rewrite it after the context and
     * variable checks.
     */
    boolean error = false;
    private final FieldTypesEnum fieldType;
    public final String dbfield;
    public final String fieldName;

    CompiledScript(String sourceScript, String dbfield, List<ScriptLexer.Token> code, boolean error, FieldTypesEnum fieldType, String fieldName ) {
        this.sourceScript = sourceScript;
        this.dbfield = dbfield;
        this.code = code;
        this.error = error;
        this.fieldType = fieldType;
        this.fieldName = fieldName;
    }

    void setVariablesToResolve(List<ScriptLexer.TokenAndValue> variablesToResolve) {
        this.variablesToResolve = variablesToResolve;
    }

    public List<ScriptLexer.TokenAndValue> getVariablesToResolve() {
        return variablesToResolve;
    }

    public List<ScriptLexer.Token> getCodeArray() {
        return code;
    }

    public boolean isError() {
        return error;
    }

    /**
     * contains not even any code
     */
    public boolean isNoScript() {
        // code is null only for a null or empty source, which ScriptCompiler stores with error
        // false, so isNoScript true with isError false marks an empty script.
        return null == code;
    }

    public FieldTypesEnum getFieldType() {
        return fieldType;
    }

    public String getSourceScript() {
        return sourceScript;
    }

    @Override
    public String toString() {
        return "CompiledScript [sourceScript=" + sourceScript + ", dbfield=" + this.dbfield + ", fieldName=" + this.fieldName + "]";
    }


}
