package com.drasalor.dashboard.rest.controller;

import com.drasalor.netix.component.common.core.NxException;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerTools {

  private static final String PARAMETER_NOT_FOUND = "Parameter %s not found";

  /**
   * Retrieves a string value from the JSONObject.
   *
   * @param data JSON object to read from.
   * @param paramName parameter name to search for.
   * @param mandatory if the parameter is mandatory; if mandatory is set to true and the parameter is not found, an exception is thrown.
   * @return null when the parameter is not found and mandatory is set to false; an exception is thrown when mandatory is true and the
   *         parameter is not found.
   */
  public static String getStringValueFromJSON(final JSONObject data, final String paramName, boolean mandatory) {
    // data must not be null. The mandatory flag only covers absent keys; a present key holding
    // JSON null passes this check.
    if (!data.has(paramName)) {
      if (mandatory) {
        throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName));
      }
      return null;
    }

    try {
      return data.getString(paramName);
    }
    catch (JSONException e) {
      // A value that the getter rejects gets the same not-found message as a missing key, whatever
      // the mandatory flag.
      throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName), e);
    }
  }

  /**
   * Retrieves an Integer value from the JSONObject.
   *
   * @param data JSON object to read from.
   * @param paramName parameter name to search for.
   * @param mandatory if the parameter is mandatory; if mandatory is set to true and the parameter is not found, an exception is thrown.
   * @return null when the parameter is not found and mandatory is set to false; an exception is thrown when mandatory is true and the
   *         parameter is not found.
   */
  public static Integer getIntegerValueFromJSON(final JSONObject data, final String paramName, boolean mandatory) {
    if (!data.has(paramName)) {
      if (mandatory) {
        throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName));
      }
      return null;
    }
    try {
      // getInt also accepts numbers given as strings, such as "42".
      return data.getInt(paramName);
    }
    catch (JSONException e) {
      throw new NxException(String.format(PARAMETER_NOT_FOUND, paramName), e);
    }
  }

  public static JSONObject createJSONObject(final String value) {
    try {
      // Text that is not a JSON object, e.g. "[1]", is rethrown as NxException with the parse
      // error as cause.
      return new JSONObject(value);
    }
    catch (JSONException e) {
      throw new NxException("Cannot create JSON object", e);
    }
  }
}
