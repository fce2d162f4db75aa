package com.drasalor.lago.managers;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the log and state messages of the workers and managers that use it (MediaXinetRes.properties).
 */
public class MediaXinetRes {
	private static final String BUNDLE_NAME = "com.drasalor.lago.managers.MediaXinetRes"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private MediaXinetRes() {
	}

	/** The text of the key; a missing key gives "!key!". */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
