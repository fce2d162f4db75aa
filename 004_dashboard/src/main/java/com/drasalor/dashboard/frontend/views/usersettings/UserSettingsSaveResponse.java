/*
 * Result of a settings save, rendered as JSON by toString: ok() gives an empty object, and
 * error(message) puts the message under the "error" key.
 */
package com.drasalor.dashboard.frontend.views.usersettings;

import com.drasalor.netix.component.common.core.NxException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

class UserSettingsSaveResponse {

    private String errorMessage;

    private static final String PARAM_ERROR_MESSAGE_KEY = "error";

    public static UserSettingsSaveResponse ok() {
        return new UserSettingsSaveResponse();
    }

    public static UserSettingsSaveResponse error(final String errorMessage) {
        final UserSettingsSaveResponse retObj = new UserSettingsSaveResponse();
        retObj.errorMessage = errorMessage;
        return retObj;
    }

    /**
     * Instances come only from ok() and error().
     */
    private UserSettingsSaveResponse() {}

    @Override
    public String toString() {
        try {
            final JSONObject retObj = new JSONObject();

            // A blank message is left out, so error("  ") renders as {}, the same as ok().
            if (StringUtils.isNotBlank(errorMessage)) {
                retObj.put(PARAM_ERROR_MESSAGE_KEY, errorMessage);
            }

            return retObj.toString();
        } catch (JSONException e) {
            throw new NxException("Can't convert to JSON", e);
        }
    }

}
