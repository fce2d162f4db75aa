/*
 * Static helpers that read typed parameters from a JSONObject and parse request text into JSON.
 * Any failure surfaces as NxException, so callers deal with a single exception type.
 */
package com.drasalor.netix.controller;

import com.drasalor.netix.component.common.core.NxException;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerTools {

    /**
     * Format template filled with the parameter name; it is used both when the key is absent and
     * when reading the value fails.
     */
    private final static String PARAMETER_NOT_FOUND = "Parameter %s not found";

    /**
     * An absent key throws when mandatory is true and returns null otherwise. A present value that
     * getString rejects is reported with the same not-found message, with the JSONException as the
     * cause.
     */
    public static String getStringValueFromJSON(final JSONObject data, final String paramName, boolean mandatory) {
        if (!data.has(paramName)) {
            if (mandatory) {
                throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName));
            }
            return null;
        }
        try {
            return data.getString(paramName);
        } catch (JSONException e) {
            throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName), e);
        }
    }

    /**
     * Follows the same missing-key rules as the string reader, returning a boxed Integer so that
     * an absent optional key can yield null.
     */
    public static Integer getIntegerValueFromJSON(final JSONObject data, final String paramName, boolean mandatory) {
        if (!data.has(paramName)) {
            if (mandatory) {
                throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName));
            }
            return null;
        }
        try {
            return data.getInt(paramName);
        } catch (JSONException e) {
            throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName), e);
        }
    }

    /**
     * defaultValue is returned only when the key is absent and not mandatory. A present value that
     * cannot be read as a boolean throws and never falls back to the default.
     */
    public static Boolean getBooleanValueFromJSON(final JSONObject data, final String paramName, boolean defaultValue, boolean mandatory) {
        if (!data.has(paramName)) {
            if (mandatory) {
                throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName));
            }
            return defaultValue;
        }
        try {
            return data.getBoolean(paramName);
        } catch (JSONException e) {
            throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName), e);
        }
    }

    /**
     * Wraps the JSONException thrown for unparsable text in NxException, so endpoints reject bad
     * request bodies through the project's own exception.
     */
    public static JSONObject createJSONObject(final String value) {
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            throw new NxException("Cannot create JSON object", e);
        }

    }
}
