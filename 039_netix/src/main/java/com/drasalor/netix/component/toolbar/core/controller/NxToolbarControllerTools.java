/*
 * Applies a JSON change set from the toolbar view to a controller: the buttonId inside a selection
 * object becomes a pressed-button sync.
 */
package com.drasalor.netix.component.toolbar.core.controller;

import com.drasalor.netix.component.common.core.NxException;

import org.json.JSONObject;

/**
 * Currently, the tool understands JSONs coming from the toolbar view only.
 */
public class NxToolbarControllerTools {
	private static final String SELECTION = "selection";
	private static final String PRESSED_BUTTON_ID = "buttonId";

	public static void applyViewChanges(final NxToolbarBaseController controller, final JSONObject changes) {
		try {
			if (changes.has(SELECTION)) {
				JSONObject selectionObj = changes.getJSONObject(SELECTION);
				if (selectionObj != null) {
					controller.syncPressedButton(selectionObj.getString(PRESSED_BUTTON_ID));
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing buttonId key or a selection that is not an object, is
			// rethrown as NxException with the cause kept.
			throw new NxException("Error converting JSON", e);
		}		
	}	
}
