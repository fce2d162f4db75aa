/*
 * Declares typed get and set pairs for user settings stored under string keys; each getter takes a
 * default for the implementation to fall back on.
 */
package com.drasalor.lago.views.util;

public interface IUserSettingsAccessor {
	public void setValue(String key, double value);
	public double getValue(String key, double defaultValue);
	public void setValue(String key, int integerValue);
	public int getValue(String key, int defaultValue);
	public void setValue(String key, String stringValue);
	public String getValue(String key, String defaultValue);
	public void setValue(String key, boolean value);
	public boolean getValue(String key, boolean defaultValue);
	}
