/*
 * Keeps one user's settings as a JSON object: setSource parses stored text and then calls restore
 * so the subclass reads its values, while getSource calls store first, so the returned text
 * carries the subclass's current values.
 */
package com.drasalor.dashboard.common.usersettings;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractUserSettings {

	private JSONObject obj = new JSONObject();
	private final UserSettingsType type;

	public AbstractUserSettings(final UserSettingsType type) {
		this.type = type;
	}

	UserSettingsType getSettingsType() {
		return type;
	}

	public String getSettingsName() {
		return type.value;
	}

	protected abstract void store();

	protected abstract void restore();

	void setSource(final String source) {
		obj = new JSONObject(source);
		restore();
	}

	String getSource() {
		store();
		return obj.toString();
	}

	protected void setStringValue(final String key, final String value) {
		obj.put(key, value);
	}

	protected String getStringValue(final String key, final String defaultValue) {
		return obj.has(key) ? obj.getString(key) : defaultValue;
	}

	protected void setArrayValue(final String key, final JSONArray value) {
		obj.put(key, value);
	}

	/**
	 * A missing key yields a fresh empty array that is not put into the object.
	 */
	protected JSONArray getArrayValue(final String key) {
		return obj.has(key) ? obj.getJSONArray(key) : new JSONArray();
	}

}
