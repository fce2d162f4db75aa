package com.drasalor.lago.lfc.fields;

import com.drasalor.common.tools.fields.IField;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public interface ILagoField extends IField {

    /**
     * Abfrage des Keys.
     *
     * @return Der Key.
     */
    int getKey();

    /**
     * Abfrage des DB-Fieldnamens.
     *
     * @return Feldname in der DB-View.
     */
    String getDBFieldName();

    /**
     * Abfrage des Parseausdruck.
     *
     * @return Der Parseausdruck.
     */
    String getParseExp();

    /**
     * Compiled form of getParseExp(). AbstractLagoField compiles it once and caches the result.
     */
    CompiledScript getCompiledScript();

    /**
     * Scope of the property, taken from the record's scope value.
     */
    FieldScopeEnum getScope();
}
