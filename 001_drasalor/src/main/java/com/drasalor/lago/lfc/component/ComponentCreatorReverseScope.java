package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.BlobTypeEnum;

/**
 * Class capable of creating new components (KomData) including their relations.
 */
public class ComponentCreatorReverseScope {
   /**
    * Works on new KomData and BloData instances built from the arguments, so the setters below act
    * on those copies. zOrder entries are copied per row on insert.
    */
   private SQLAccess acc;
   private IMasterDataAccessor runtimeData;
   private ComponentReverseScope componentScope;
   private KomData component;
   private BloData blob;
   private GkoData[] zOrder;

   /**
    * Constructs a new ComponentCreator for simple creation of a new component.
    *
    * @param acc An open SQLAccess instance for accessing the database.
    * @param runtimeData A master data accessor instance. It currently is not used.
    * @param componentScope ComponentScope, which should be used when copying the component. It may be {@code null}, if no scoping actions should be performed.
    * @param component The component which should be copied. A komkeyi of 0 lets a new key be allocated.
    * @param description The description data which should be copied.
    * @param zOrder The z-order entries to copy for the component. It may be {@code null}.
    */
   public ComponentCreatorReverseScope(SQLAccess acc, IMasterDataAccessor runtimeData, ComponentReverseScope componentScope, KomData component,
         BloData description, GkoData[] zOrder) {
      this.acc = acc;
      this.componentScope = componentScope;
      this.component = new KomData(component);
      this.blob = new BloData(description);
      this.component.setKomvnrs((short) 1);   //Set base version to defined start value.

      // Update the blob / preview
      this.blob.setBloobjkeyi(component.getKomkeyi());
      this.blob.setBlokavkeyi(component.getKomkavkeyi());
      this.blob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
      this.zOrder = zOrder;
      this.runtimeData = runtimeData;
   }

   /**
    * Actually creates the component including relations.
    *
    * @return The created component. If the component with the given key is already in the database, it returns {@code null} and doesn't create anything.
    * @throws ComoException
    */
   public KomData create() throws ComoException {
      // Opens a transaction only if none is active, and commits in finally only if it opened one.
      // A duplicate-key return of null also commits.
      boolean openedTransaction = false;

      try {
         if (!acc.isInTransaction()) {
            acc.beginWork();
            openedTransaction = true;
         }

         return createImpl();
      } catch (Exception error) {
         if (openedTransaction) {
            try {
               // Cleared before rollback so finally never commits after a failure. A rollback
               // error is swallowed to keep the original error.
               openedTransaction = false;
               acc.rollBack();
            } catch (Exception error2) {
               // Exception must be ignored here.
            }
         }

         if (error instanceof ComoException) {
            throw (ComoException) error;
         } else {
            throw new ComoException("An unexpected error occurred while creating a component.", ErrorType.CREATE_UNEXPECTED_ERROR,
                  error);
         }
      } finally {
         if (openedTransaction) {
            acc.commit();
         }
      }
   }

   private void processScope() throws ComoException {
      // Scoping only applies to caller-supplied keys. With komkeyi 0 it is skipped.
      if (component.getKomkeyi() != 0 && componentScope != null) {
         ScopeInfo scopeInfo = new ScopeInfo(0);
         componentScope.processScope(scopeInfo, component);
      }
   }

   private KomData createImpl() throws ComoException {
      processScope();

      final boolean allocateNewKey = component.getKomkeyi() == 0;

      try {
         DataHandler.insRow(component, acc, allocateNewKey);
      } catch (ComoException error) {
         // With a supplied key, a uniqueness violation means the component already exists. Null is
         // returned and nothing further is written. Any other error, or any error with an
         // allocated key, propagates.
         if (allocateNewKey || !error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
            throw error;
         else
            return null;
      }

      // Does a preview exist?
      if ((blob.getBloblob() != null) && (blob.getBloblob().length > 0)) {
         try {
            // Re-bound here because an allocated komkeyi only exists after the insert.
            blob.setBloobjkeyi(component.getKomkeyi());
            DataHandler.insRow(blob, acc, false);
         } catch (ComoException error) {
            // An existing preview row for a supplied key is overwritten rather than failing.
            if (allocateNewKey || !error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
               throw error;
            else
               DataHandler.updRow(blob, acc);
         }
      }

      // zOrder
      if (zOrder != null) {
         for (int i = 0; i < zOrder.length; i++) {
            GkoData curZOrder = new GkoData(zOrder[i]);
            // Each copied entry is attached to the final component key.
            curZOrder.setGkokomkeyi(component.getKomkeyi());

            DataSetTools.insRow(acc, curZOrder, false, false, new AbstractDataSet[]{curZOrder.createKeyObj()});
         }
      }

      return component;
   }
}
