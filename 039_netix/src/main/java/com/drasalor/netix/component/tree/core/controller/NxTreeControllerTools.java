/*
 * Reads a view's JSON change object and applies any selection in it to a tree controller through
 * syncSelection, so no selection operation is queued back.
 */
package com.drasalor.netix.component.tree.core.controller;

import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NxTreeControllerTools {
	private static final String SELECTION = "selection"; 
	private static final String SELECTED_NODE_IDS = "nodeIds";
	
	public static void applyViewChanges(final NxTreeBaseController controller, final JSONObject changes) {
		try {
			// org.json throws when "selection" is missing, and the catch below turns that into
			// NxException.
			JSONObject selectionObj = changes.getJSONObject(SELECTION);
			if(selectionObj != null) {
				List<String> nodeIds = new ArrayList<> ();
				JSONArray tempArray = selectionObj.getJSONArray(SELECTED_NODE_IDS);
				for(int i = 0; i < tempArray.length(); i ++) {
					// Null entries are skipped: ["a", null, "b"] gives ["a","b"].
					if(tempArray.isNull(i) == false) {
						nodeIds.add(tempArray.getString(i));
					}					
				}
				
				controller.syncSelection(nodeIds);
			}
			
		} catch(Exception ex) {
			// Any failure, including one thrown by a selection listener during syncSelection, is
			// rethrown as NxException with the cause kept.
			throw new NxException("Error converting JSON", ex);
		}
	}
}
