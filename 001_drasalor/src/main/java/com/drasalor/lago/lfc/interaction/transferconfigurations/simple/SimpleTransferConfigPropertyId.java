/*
 * Identifies each label or editor of the simple transfer configuration step by a string id, and
 * maps a string back to its constant for lookups that arrive as generic property ids.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.simple;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum SimpleTransferConfigPropertyId implements IPropertyId {

   FileGroupLabel("FileGroupLabel"),
   ConfigNameEditor("ConfigNameEditor"),
   ImportFileEditor("ImportFileEditor"),
   ExportFileEditor("ExportFileEditor"),
   ExportFileTokenPopup("ExportFileTokenPopup"),
   LogFileEditor("LogFileEditor"),
   ImportJobGroupLabel("ImportJobGroupLabel"),
   JobExpirationPeriodEditor("JobExpirationPeriodEditor"),
   ExportFileButton("ExportFileButton");

   /**
    * Filled from values() on the first getEnum call, because values() returns a new array copy
    * every time it is called.
    */
   private static SimpleTransferConfigPropertyId[] values = null;

   private final String value;


   private SimpleTransferConfigPropertyId(String value) {
      this.value = value;
   }

   @Override
   public String getPropertyId() {
      return this.value;
   }

   public static SimpleTransferConfigPropertyId getEnum(String value) {
      if (values == null) {
         values = values();
      }

      SimpleTransferConfigPropertyId id = null;
      // The loop stops at the first match, and an unknown string or null returns null.
      for (int i = 0; i < values.length && id == null; ++i) {
         if (values[i].value.equals(value)) {
            id = values[i];
         }
      }

      return id;
   }

}
