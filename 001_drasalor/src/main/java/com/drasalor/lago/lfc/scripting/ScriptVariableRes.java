/*
 * Produces localized labels for script variables. It matches "ScriptVariable_" plus the constant's
 * name against the ScriptVariablesResId constants, then fetches that resource's text for the
 * locale. When lookup fails, it returns a readable placeholder instead.
 */
package com.drasalor.lago.lfc.scripting;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ScriptVariablesResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;
import java.util.MissingResourceException;

class ScriptVariableRes {

    final Locale locale;

    public ScriptVariableRes(Locale locale) {
        this.locale = locale;
    }

    public String getLocalizedName(ScriptVariableEnum scriptvariable) {
        String messageString = getLocalizedNameInternal(scriptvariable);
        if (null == messageString) {
            // Covers both a missing resource id and a null text. For example, CLUSTER_NAME yields
            // "ScriptVariable_CLUSTER_NAME(RESOURCE NOT FOUND)".
            messageString = ScriptVariable_ + scriptvariable.name() + "(RESOURCE NOT FOUND)";
        }
        return messageString;
    }

    String getLocalizedNameInternal(ScriptVariableEnum scriptvariable) {
        if (null == scriptvariable) {
            return ScriptVariable_ + "?";
        }
        String messageString = null;
        try {
            // For example, CLUSTER_NAME needs a ScriptVariablesResId constant named exactly
            // ScriptVariable_CLUSTER_NAME.
            BlockTextId blockTextId = getBlockTextId(ScriptVariable_ + scriptvariable.name());// in the enum the names
                                                                                               // have to match 1:1 with
                                                                                               // the resource IDs
            messageString = ResourceMgr.getInstance(locale).getText(blockTextId);
        } catch (MissingResourceException e) {
        }
        return messageString;
    }

    private BlockTextId getBlockTextId(String idName) throws MissingResourceException {
        for (ScriptVariablesResId id : ScriptVariablesResId.values()) {
            if (id.name().equals(idName)) {
                return id;
            }
        }
        // Thrown so that getLocalizedNameInternal's catch turns an unknown id into null.
        throw new MissingResourceException(idName, ScriptVariablesResId.class.getName(), idName);
    }

    private static final String ScriptVariable_ = "ScriptVariable_";
}
