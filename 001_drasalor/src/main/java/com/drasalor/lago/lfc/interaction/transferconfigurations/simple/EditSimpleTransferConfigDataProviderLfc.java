/*
 * Reads and writes transfer configuration records through a cursor factory. Each call opens a
 * fresh cursor and try-with-resources closes it, whether the call returns or throws. Loading,
 * inserting and updating pass the record to DataHandler. Listing goes through TransferConfigLoader
 * for one catalog type.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.simple;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EditSimpleTransferConfigDataProviderLfc implements IEditSimpleTransferConfigDataProvider {

   private final CMCursorFactory sqlAccFactory;

   public EditSimpleTransferConfigDataProviderLfc(CMCursorFactory sqlAccFactory) {
      this.sqlAccFactory = sqlAccFactory;
   }

   @Override
   public UntData loadConfig(UntKeyObj configKey) throws ComoException {
      try (SQLAccess sqlAcc = this.sqlAccFactory.getCursor()) {
         UntData untData = new UntData();
         untData.setUntkeyi(configKey.getUntkeyi());
         // Only the key is set before the select, and the result is null rather than an exception
         // when no row matches that key.
         return DataHandler.selRow(untData, sqlAcc) ? untData : null;
      }
   }

   @Override
   public void insertConfig(UntData config) throws ComoException {
      try (SQLAccess sqlAcc = this.sqlAccFactory.getCursor()) {
         DataHandler.insRow(config, sqlAcc, true);
      }
   }

   @Override
   public void updateConfig(UntData config) throws ComoException {
      try (SQLAccess sqlAcc = this.sqlAccFactory.getCursor()) {
         DataHandler.updRow(config, sqlAcc);
      }
   }

   @Override
   public List<UntData> getAllConfigs(KtyKeyObj catalogTypeKey) {
      try {
         try (SQLAccess sqlAcc = this.sqlAccFactory.getCursor()) {
            return Arrays.asList(new TransferConfigLoader(sqlAcc)
                  .getTransferConfigs(catalogTypeKey));
         }
      }
      catch (Exception e) {
         // Any failure here, including one while opening the cursor, becomes an empty list, so
         // callers cannot tell a failed read from a catalog type with no configurations.
         return Collections.emptyList();
      }
   }

}
