/*
 * Applies a client's table view changes to a controller: first any selection, then either a column
 * reset or a new column configuration. Selection is synced before columns are read, so a failure
 * in the column part leaves the new selection already applied; any exception is rethrown as
 * NxException.
 */
package com.drasalor.netix.component.table.core.controller;

import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NxTableControllerTools {
  
  private static final String SELECTION = "selection";
  private static final String SELECTED_ROW_IDS = "rowIds";
  private static final String COLUMNS_CONFIG = "columnsConfig";
  private static final String COLUMNS = "columns";
  private static final String COLUMNS_RESET = "columnsReset"; 
  
  private NxTableControllerTools() {
    
  }
  
  /**
   * Responsible of converting changes coming from client into plain java objects and calling the controllers functionalities
   * @param changes represents the JSON containing the modifications coming from client
   */
  public static void applyViewChanges(final NxTableBaseController<?> controller, final JSONObject changes) {
    try {
      // Check selection
      JSONObject selectionObj = changes.optJSONObject(SELECTION);
      if (selectionObj != null) {
        
        List<String> rowIds = new ArrayList<>();
        // Once a selection object is present its rowIds array is required; null entries are
        // skipped, so ["a", null] selects only a.
        JSONArray tempArray = selectionObj.getJSONArray(SELECTED_ROW_IDS);

        for (int i = 0; i < tempArray.length(); i++) {
          if (!tempArray.isNull(i)) {
            rowIds.add(tempArray.getString(i));
          }
        }
        
        controller.syncSelection(rowIds);
      }

      // Check columns configurations
      JSONObject columnsObj = changes.optJSONObject(COLUMNS_CONFIG);
      
      if (columnsObj == null) {
        return;
      }
       
      List<NxTableColumnConfig> columnConfigurations = new ArrayList<>();
      
      // A true columnsReset flag takes priority and the columns array is then not read at all.
      boolean checkColumnsReset = columnsObj.optBoolean(COLUMNS_RESET, false);
      
      if(!checkColumnsReset) {
        JSONArray tempArray = columnsObj.getJSONArray(COLUMNS);
        for (int i = 0; i < tempArray.length(); i++) {
          if (!tempArray.isNull(i)) {
            // A non-object element fails the cast, and one without an id fails in fromJSON; both
            // end in the NxException below.
            NxTableColumnConfig columnConfig = NxTableColumnConfig.fromJSON((JSONObject)tempArray.get(i));
            columnConfigurations.add(columnConfig);
          }
        }
        
        controller.syncColumnsConfiguration(columnConfigurations);
      }else {
        controller.resetColumnsConfiguration();
      }

    } catch (Exception e) {
      throw new NxException("Error converting JSON", e);
    }
  }

}
