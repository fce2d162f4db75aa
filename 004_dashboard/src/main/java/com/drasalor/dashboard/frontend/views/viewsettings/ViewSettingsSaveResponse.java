/*
 * Carries the save result to the client as JSON text built in toString; instances come only from
 * the ok and error factories, since the constructor is private.
 */
package com.drasalor.dashboard.frontend.views.viewsettings;

import com.drasalor.netix.component.common.core.NxException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response object for saving the view settings.
 */
class ViewSettingsSaveResponse
{

    private String errorMessage;

    private static final String PARAM_ERROR_MESSAGE_KEY = "error";

    public static ViewSettingsSaveResponse ok()
    {
        return new ViewSettingsSaveResponse();
    }

    public static ViewSettingsSaveResponse error(final String errorMessage)
    {
        ViewSettingsSaveResponse retObj = new ViewSettingsSaveResponse();
        retObj.errorMessage = errorMessage;
        return retObj;
    }

    private ViewSettingsSaveResponse()
    {

    }

    @Override
    public String toString()
    {
        try
        {
            JSONObject retObj = new JSONObject();
            // Blank or null messages are left out, so ok() and error("  ") both give {} while
            // error("x") gives {"error":"x"}.
            if (StringUtils.isNotBlank(errorMessage))
            {
                retObj.put(PARAM_ERROR_MESSAGE_KEY, errorMessage);
            }
            return retObj.toString();
        }
        catch (JSONException e)
        {
            throw new NxException("Can't convert to JSON", e);
        }
    }
}
