/*
 * Deletes one language row and every keyword in slw stored under its lankeyi, joining an open
 * transaction or running its own.
 */
package com.drasalor.lago.lfc.language;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LanData;

public class LanguageErasor {
   private LanData data;
   private SQLAccess sqlAcc;

   public LanguageErasor(SQLAccess sqlAcc, LanData data) {
      this.data = data;
      this.sqlAcc = sqlAcc;
   }

   public void delete() throws ComoException {
      boolean bOpenedTransaction = false;

      try {
         if (!this.sqlAcc.isInTransaction()) {
            this.sqlAcc.beginWork();
            bOpenedTransaction = true;
         }

         // When this call opened the transaction, both deletes share it, so a failure also rolls
         // back the language row; the exception is rethrown unchanged.
         DataHandler.delRow(this.data, this.sqlAcc);
         this.sqlAcc.compile("DELETE FROM slw WHERE slwlankeyi=:1");
         this.sqlAcc.bind(0, this.data.getLankeyi());
         this.sqlAcc.execute();
         if (bOpenedTransaction) {
            bOpenedTransaction = false;
            this.sqlAcc.commit();
         }

      } catch (ComoException e) {
         if (bOpenedTransaction) {
            try {
               this.sqlAcc.rollBack();
            } catch (Exception rollbackError) {
            }
         }

         throw e;
      }
   }
}
