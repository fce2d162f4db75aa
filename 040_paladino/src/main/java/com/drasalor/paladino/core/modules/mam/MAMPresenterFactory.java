/*
 * Creates MAM presenters and parses state strings to find the asset to open. The parser splits the
 * string into key/value pairs and requires the module entry to equal DAM. It then takes the first
 * entry of the params value and returns the part after a key-prefixed "-" split. Nothing is kept
 * between calls.
 */
package com.drasalor.paladino.core.modules.mam;

import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.ui.IViewManager;

import java.util.HashMap;
import java.util.Map;

public class MAMPresenterFactory {

    /**
     * Key names and separators used only by extractOpenAssetKey. Matching against them is
     * case-sensitive.
     */
    private static final String DAM = "DAM";
    private static final String MODULE = "module";
    private static final String PARAMS = "params";
    private static final String DEFAULT_STATE_PARAMETER_SEPARATOR = "&";
    private static final String DEFAULT_STATE_PARAMETER_KEY_VALUE_SEPARATOR = "=";

    private MAMPresenterFactory() {
    }

    /**
     * Each call builds a new presenter. Building one rewires the views, relinks the helper to the
     * new presenter and reloads the tree.
     */
    public static MAMPresenter getInstance(final PaladinoSessionModel sessionModel, final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView,
            final ModuleView<ModuleViewObserver> moduleView, final IViewManager.IStandardModuleViewManager standardViewManager,
            final IPopupWindowCreator popupCreator, final DAMNavigationHelper navigationHelper) {

        return new MAMPresenter(sessionModel, moduleTreeView, moduleView, standardViewManager, popupCreator, navigationHelper);
    }
    
    /**
     * Returns the asset key from a state string, or null when there is none. Example:
     * "module=DAM&params=key-42;view" yields "42". The argument must not be null. A key value
     * containing "-" gives null, because the first params entry must split into exactly two parts.
     */
    public static String extractOpenAssetKey(final String damContentParam) {
        
        final Map<String, String> parameterMap = new HashMap<>();
        final String[] parameters = damContentParam.split(DEFAULT_STATE_PARAMETER_SEPARATOR);
        for(final String parameter : parameters) {
            final String[] keyAndValue = parameter.split(DEFAULT_STATE_PARAMETER_KEY_VALUE_SEPARATOR);
            // An entry with no "=" maps to an empty string. For "a=b=c" only "b" is kept. A
            // repeated key keeps its last value.
            parameterMap.put(keyAndValue[0], (keyAndValue.length > 1) ? keyAndValue[1] : "");
        }
        
        // For "module=DAM&params=" the params value is empty, so the method returns null. For
        // "module=dam" the case-sensitive check fails, so it also returns null.
        if(DAM.equals(parameterMap.get(MODULE)) && parameterMap.get(PARAMS) != null && !parameterMap.get(PARAMS).isEmpty()) {
            final String[] damParameters = parameterMap.get(PARAMS).split(";");
            if(damParameters != null && damParameters.length > 0) {
                // Only the first ";" entry is examined. For "params=view;key-7" the first entry
                // "view" splits into one part, so the result is null.
                final String[] keyParams = damParameters[0].split("-");
                // Only the prefix is tested, so "keyX-5" also yields "5".
                if(keyParams != null && keyParams.length == 2 && keyParams[0].startsWith("key")) {
                    return keyParams[1];
                }
            }
        }
        
        return null;
    }
}
