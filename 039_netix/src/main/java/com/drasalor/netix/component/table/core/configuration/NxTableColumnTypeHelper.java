/*
 * Builds the JSON payloads for icon-button and link table cells, using a fixed set of key names.
 * Each string-returning icon method serializes the JSONObject built by its AsJSON twin, so both
 * forms always carry the same keys.
 */
package com.drasalor.netix.component.table.core.configuration;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * This class serves for producing a JSON strings for different kind of table cells supported by {@link NxTableColumnTypeEnum} types
 *
 */
public class NxTableColumnTypeHelper {

	private static final String ICON_PATH = "icon_path";
	private static final String TOOLTIP = "tooltip";
	private static final String URL = "url";
	private static final String CALLBACK_JSON_PARAMS = "callback_json_params";
	private static final String ENABLED = "enabled";
	private static final String APPLICATION = "application";
	private static final String CONFIRMATION_MESSAGE = "confirmation_message";
	private static final String TEXT = "text";
	
	 public static String buildIconButtonToOpenInModule(final String iconPath, final String applicationName, final String url, final String tooltip, boolean enabled) {
		    return buildIconButtonToOpenInModuleAsJSON(iconPath, applicationName, url, tooltip, enabled).toString();
		  }
	 
	  /**
	   * With org.json, putting a null value removes the key, so a null tooltip, url or application
	   * name leaves that key out of the cell.
	   */
	  public static JSONObject buildIconButtonToOpenInModuleAsJSON(final String iconPath, final String applicationName, final String url, final String tooltip, boolean enabled) {
		    JSONObject object = new JSONObject();
		    object.put(ICON_PATH, iconPath);
		    object.put(TOOLTIP, tooltip);
		    object.put(URL, url);
		    object.put(ENABLED, enabled);
		    object.put(APPLICATION, applicationName);
		    return object;
		  }
	  
	  /**
	   * Same as the four-argument overload below except that no tooltip key is written.
	   */
	  public static String buildLinkCell(final String url, final String text, boolean enabled){
			JSONObject object = new JSONObject();
			object.put(URL, url);
			object.put(TEXT, text);
			object.put(ENABLED, enabled);
			return object.toString();
		}
	  
	   public static String buildLinkCell(final String url, final String text, final String tooltip, boolean enabled){
			JSONObject object = new JSONObject();
			object.put(URL, url);
			object.put(TEXT, text);
			object.put(TOOLTIP, tooltip);
			object.put(ENABLED, enabled);
			return object.toString();
		}

	   public static String buildIconButtonToCallFunction(final String iconPath, final String functionJsonParams, final String tooltip, final String confirmationDialogMessage, boolean enabled) {
		    return buildIconButtonToCallFunctionAsJSON(iconPath, functionJsonParams, tooltip, confirmationDialogMessage, enabled).toString();
		  }
	  
	  public static JSONObject buildIconButtonToCallFunctionAsJSON(final String iconPath, final String functionJsonParams, final String tooltip, final String confirmationDialogMessage, boolean enabled) {
		    JSONObject object = new JSONObject();
		    object.put(ICON_PATH, iconPath);
		    object.put(TOOLTIP, tooltip);
		    // The callback parameters are stored as a string value, not parsed, so they reach the
		    // cell as nested JSON text.
		    object.put(CALLBACK_JSON_PARAMS, functionJsonParams);
		    object.put(ENABLED, enabled);
		    // The confirmation key is added only when the message is neither null nor empty;
		    // otherwise the button carries no confirmation entry.
		    if (!StringUtils.isEmpty(confirmationDialogMessage)) {
		      object.put(CONFIRMATION_MESSAGE, confirmationDialogMessage);
		    }
		    return object;
		  }
}
