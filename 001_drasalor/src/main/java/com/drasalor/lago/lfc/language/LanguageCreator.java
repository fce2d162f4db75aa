/*
 * Inserts or updates one language row and keeps the keyword table slw in step with it. Insert and
 * update each join an open transaction, or open, commit and on error roll back their own, and then
 * map known duplicate errors. getStoredKey and getStoredId read the row kept by the last
 * successful call.
 */
package com.drasalor.lago.lfc.language;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;

import java.util.Iterator;
import java.util.List;

public class LanguageCreator {
   SQLAccess sqlAcc;
   /**
    * Set to the input at the start of insert or update and reset to null on failure, so the two
    * getters below need a prior successful call.
    */
   private LanData storedLanguage;
   private LanData input;
   private final String migrateKeywords = "UPDATE slw SET slwlankeyi=:1 WHERE slwlankeyi=0";

   public LanguageCreator(SQLAccess sqlAcc, LanData data) {
      String msg = "Parameter may not be null";
      SafeGuard.notNull(data, msg);
      this.sqlAcc = sqlAcc;
      this.input = data;
   }

   public void update() throws ComoException {
      // Only rows that already have a positive key can be updated; new rows go through insert.
      SafeGuard.isTrue(this.input.getLankeyi() > 0, "Can't update a bty dataset with lankeyi<=0");
      boolean bOpenedTransaction = false;

      try {
         this.storedLanguage = this.input;
         // Records whether this call owns the transaction, so a caller's outer transaction is
         // neither committed nor rolled back here.
         if (!this.sqlAcc.isInTransaction()) {
            this.sqlAcc.beginWork();
            bOpenedTransaction = true;
         }

         DataHandler.updRow(this.storedLanguage, this.sqlAcc);
         // Any keywords still without a language (key 0) are assigned to this language in the same
         // unit of work.
         this.sqlAcc.compile("UPDATE slw SET slwlankeyi=:1 WHERE slwlankeyi=0");
         this.sqlAcc.bind(0, this.storedLanguage.getLankeyi());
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

         this.storedLanguage = null;
         this.maybeTranslateToSpecificErrorTypeAndRethrow(e);
      }
   }

   public void insert() throws ComoException {
      boolean bOpenedTransaction = false;

      try {
         this.storedLanguage = this.input;
         if (!this.sqlAcc.isInTransaction()) {
            this.sqlAcc.beginWork();
            bOpenedTransaction = true;
         }

         // A name equal to an existing one when case is ignored, such as "english" against
         // "English", is rejected before anything is written.
         if (!this.checkNameUnique()) {
            throw new ComoException("This name already exists", ErrorType.LANGUAGE_DUPLICATE_NAME);
         }

         DataHandler.insRow(this.storedLanguage, this.sqlAcc, true);
         List<LanData> languages = (new Query("SELECT %A FROM lan ORDER BY lankeyi ASC", LanData.class, this.sqlAcc)).list();
         // After the insert, a single row means the table was empty before; for example, the first
         // language ever inserted takes every keyword with slwlankeyi 0.
         boolean firstLanguageInsert = languages.size() == 1;
         if (firstLanguageInsert) {
            this.sqlAcc.compile("UPDATE slw SET slwlankeyi=:1 WHERE slwlankeyi=0");
            this.sqlAcc.bind(0, this.storedLanguage.getLankeyi());
            this.sqlAcc.execute();
         } else {
            // copy the keywords of the first existing language to the new one
            int lankeyi = languages.get(0).getLankeyi();
            // The source is the language with the lowest lankeyi. Each of its keywords is cloned
            // and re-keyed to the new language, and the insert runs as the loop's update step.
            List<SlwData> keywordsSource = (new Query("SELECT %A FROM slw WHERE slwlankeyi=" + lankeyi, SlwData.class, this.sqlAcc)).list();

            SlwData slw;
            for(Iterator iterator = keywordsSource.iterator(); iterator.hasNext(); DataHandler.insRow(slw, this.sqlAcc, false)) {
               slw = ((SlwData)iterator.next()).clone();
               slw.setSlwlankeyi(this.storedLanguage.getLankeyi());
            }

            // Keywords with key 0 are removed rather than moved when other languages already
            // exist.
            this.sqlAcc.compile("DELETE FROM slw WHERE slwlankeyi=0");
            this.sqlAcc.execute();
         }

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

         this.storedLanguage = null;
         this.maybeTranslateToSpecificErrorTypeAndRethrow(e);
      }
   }

   /**
    * Always throws: a message mentioning LAN_I2 or LAN_I3 becomes a typed duplicate error, and
    * anything else, including a null message, is rethrown unchanged.
    */
   private void maybeTranslateToSpecificErrorTypeAndRethrow(ComoException ex) throws ComoException {
      String msg = ex.getMessage();
      if (msg == null) {
         throw ex;
      } else if (ex.getMessage().contains("LAN_I2")) {
         throw new ComoException("This language already exists", ErrorType.LANGUAGE_DUPLICATE_NAME);
      } else if (ex.getMessage().contains("LAN_I3")) {
         throw new ComoException("This locale already exists", ErrorType.LANGUAGE_DUPLICATE_LOCALE);
      } else {
         throw ex;
      }
   }

   private boolean checkNameUnique() throws ComoException {
      int count = 0;
      // Both sides go through the database's upper-case function, so case is ignored; if no row is
      // fetched the count stays 0 and the name counts as unique.
      String sql = "SELECT COUNT(LANBEZC) FROM LAN WHERE " + this.sqlAcc.getDb().getUpperFunc() + "(LANBEZC)=" + this.sqlAcc.getDb().getUpperFunc() + "(:1)";
      this.sqlAcc.compile(sql);
      this.sqlAcc.bind(0, this.input.getLanbezc());
      this.sqlAcc.execute();
      if (this.sqlAcc.fetch()) {
         count = this.sqlAcc.getLongValue(0);
         this.sqlAcc.endSelect();
      }

      return count == 0;
   }

   public LanKeyObj getStoredKey() {
      return this.storedLanguage.createKeyObj();
   }

   public Integer getStoredId() {
      return this.storedLanguage.getLankeyi();
   }
}
