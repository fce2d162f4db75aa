/*
 * Classifies configuration entries as global element pickup settings by configuration, section and
 * tag name.
 */
package com.drasalor.lago.lfc.pickup.element;

/**
* Meta data about the element pickup settings.
*/
public final class SettingsMetaData {
	
	
	private SettingsMetaData() {		
	}

	
	/**
	* Identifies global ElementPickup settings.
	*/
	public static boolean isGlobalSetting(String configuration, String section, String tag) {
		if (!configuration.equals("LAGO")) {
			return false;
		}
		if (!section.equals("ElementPickup") && !section.equals("Admin")) {
			return false;
		}
		// Section and tag are checked separately, so ("LAGO","Admin","ArticleKey") also counts,
		// while CopyGroupElementsAndAssign does not.
		if (tag.equals("ArticleKey")) {
			return true;
		} else
		if (tag.equals("UpdateAlreadyCopiedElements")) {
			return true;
		} else
		if (tag.equals("Customer")) {
			return true;
		}
		return false;
	}
	
	
	
}
