/*
 * Keeps one table's column layout as per-user settings, stored as a JSON array under the "columns"
 * key. The base class calls store before writing its JSON and restore after reading it. setColumns
 * captures the current columns as configurations, and configure applies the saved configurations
 * to a new column list through NxTableBaseController.adjustColumns. The settings name is the table
 * name, so each table has its own saved entry.
 */
package com.drasalor.maintenance.common.table;

import com.drasalor.maintenance.common.usersettings.AbstractUserSettings;
import com.drasalor.maintenance.common.usersettings.UserSettingsType;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.table.core.configuration.NxTableColumn;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnConfig;
import com.drasalor.netix.component.table.core.controller.NxTableBaseController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TableUserSettings extends AbstractUserSettings {

   private static final String PARAM_COLUMNS = "columns";

   private final String name;
   /**
    * restore and setColumns clear and refill this list in place, so a list returned by
    * getColumnConfigurations reflects later changes.
    */
   private List<NxTableColumnConfig> columnConfigurations = new ArrayList<NxTableColumnConfig>();

   public TableUserSettings(String tableName) {
      super(UserSettingsType.TABLE_CONFIG);
      this.name = tableName;
   }

   @Override
   public String getSettingsName() {
      return name;
   }

   @Override
   protected void store() {
      // org.json wraps each configuration as it builds the array, turning an object that is not
      // JSON into a JSONObject through its bean getters.
      setArrayValue(PARAM_COLUMNS, new JSONArray(columnConfigurations));
   }

   @Override
   protected void restore() {
      // When the key is absent this is a new empty array, so the loop adds nothing and the list
      // stays empty.
      JSONArray tempArray = getArrayValue(PARAM_COLUMNS);
      columnConfigurations.clear();
      try {
         for (int i = 0; i < tempArray.length(); i++) {
            // An element that is not a JSONObject fails the cast, and this or any fromJSON error
            // becomes an NxException. The list then keeps only the entries read before the
            // failure.
            columnConfigurations.add(NxTableColumnConfig.fromJSON((JSONObject) tempArray.get(i)));
         }
      } catch (Exception e) {
         throw new NxException("Error restoring table configuration (from JSON)", e);
      }
   }

   public List<NxTableColumnConfig> getColumnConfigurations() {
      return columnConfigurations;
   }

   public void setColumns(final List<NxTableColumn> columns) {
      this.columnConfigurations.clear();
      for (NxTableColumn column : columns) {
         this.columnConfigurations.add(NxTableColumnConfig.fromColumn(column));
      }
   }

   public List<NxTableColumn> configure(final List<NxTableColumn> columns) {
      return NxTableBaseController.adjustColumns(columns, this.columnConfigurations);
   }

}
