/*
 * Holds the outcome of saving settings and renders it as JSON in toString. The user name goes
 * under "userKey" and, when present, the project type key goes under "projectTypeKey".
 */
package com.drasalor.dashboard.frontend.views.settings;

import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.netix.component.common.core.NxException;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsSaveResult {
    private final static String PARAM_USER_KEY = "userKey";
    private final static String PARAM_PROJECT_TYPE_KEY = "projectTypeKey";
    private final BnuKeyObj userKey;
    private final KtyKeyObj selectedProjectTypeKey;

    public SettingsSaveResult(final BnuKeyObj userKey, final KtyKeyObj selectedProjectTypeKey) {
        this.userKey = userKey;
        this.selectedProjectTypeKey = selectedProjectTypeKey;
    }

    @Override
    public String toString() {
        try {
            final JSONObject retObj = new JSONObject();
            retObj.put(PARAM_USER_KEY, userKey.getBnunamc());
            // A null type leaves the field out. For example, a user "x" with type 3 gives
            // {"userKey":"x","projectTypeKey":"3"}, with the key as a string.
            if (selectedProjectTypeKey != null) {
                retObj.put(PARAM_PROJECT_TYPE_KEY, String.valueOf(selectedProjectTypeKey.getKtykeyi()));
            }
            return retObj.toString();
        } catch (JSONException e) {
            throw new NxException("Can't convert to JSON", e);
        }
    }

}
