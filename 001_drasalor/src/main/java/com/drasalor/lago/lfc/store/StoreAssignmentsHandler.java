package com.drasalor.lago.lfc.store;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SozData;
import com.drasalor.lago.model.datasets.SozKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.enums.StoreAssignmentTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The class StoreAssignmentsHandler is responsible to get store assignments,
 * set, add or delete them.
 * 
 */
public class StoreAssignmentsHandler {
  /**
   * unassignStore and unassignAll read sqlAcc.getCount() straight after their delete. No other
   * statement may run on this access in between.
   */
  private final SQLAccess sqlAcc;

  public StoreAssignmentsHandler(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * gets all stores assigned on an object object (with a variation, if the
   * object is a product).
   * 
   * @param objKey the object key of the object
   * @return a List of StoData
   * @throws ComoException if an sql error occurs
   */
  public List<StoData> getAssignedStores(TypedKey objKey) throws ComoException {
    // the stores are joined with their assignments; %A is replaced by the
    // columns of StoData. The string then looks like:
    // SELECT ... FROM sto INNER JOIN soz ON sozstokeyi = stokeyi WHERE ....
    String cmd = "SELECT %A FROM sto INNER JOIN soz ON sozstokeyi = stokeyi WHERE sozobjkeyi = :1 AND sozvarkeyi = :2 AND soztyps = :3";
    cmd = DataHandler.parseSQL(new StoData(), cmd);
    Query<StoData> query = new Query<StoData>(cmd, StoData.class, sqlAcc);
    // Indices 0 to 2 fill :1 to :3 in order: object key, variant key, then assignment type.
    query.bind(0, objKey.getObjectKey());
    query.bind(1, objKey.getVarKey());
    query.bind(2, objKey.getType().value);
    return query.list();
  }

  /**
   * Only soz rows for this store with the VARIANT_TYPE assignment type count. Only the KvtKeyObj
   * keys of the matching kvt rows are returned.
   */
  public List<KvtKeyObj> getAssignedVariantTypes(StoKeyObj stoKey)
      throws ComoException {
    return DataSetUtils
    //@formatter:off
        .select(KvtKeyObj.class)
          .bind(new SozData.Builder()
                .setSozstokeyi(stoKey.getStokeyi())
                .setSoztyps(StoreAssignmentTypeEnum.VARIANT_TYPE.value)
                .build())
          .bind(KvtData.class)
          //@formatter:on
        .execute(sqlAcc);
  }

  /**
   * Uses the same filter as getAssignedVariantTypes but returns the full KvtData rows.
   */
  public List<KvtData> getAssignedVariantTypeDatas(StoKeyObj stoKey)
      throws ComoException {
    return DataSetUtils
    //@formatter:off
        .select(KvtData.class)
          .bind(new SozData.Builder()
                .setSozstokeyi(stoKey.getStokeyi())
                .setSoztyps(StoreAssignmentTypeEnum.VARIANT_TYPE.value)
                .build())
          .bind(KvtData.class)
          //@formatter:on
        .execute(sqlAcc);
  }

  public void setAssignedVariantTypes(StoKeyObj stoKey,
      List<KvtKeyObj> kvtKeys) throws ComoException {
    // The delete and the inserts share one transaction. A failed insert therefore cannot leave the
    // store with its variant-type assignments removed.
    CMTransaction transaction = sqlAcc.newTransaction();
    try {
      transaction.beginWork();
      // first, delete all existing assignments
      DataSetUtils
      //@formatter:off
      .delete(SozData.class)
        .bind(new SozData.Builder()
            .setSozstokeyi(stoKey.getStokeyi())
            .setSoztyps(StoreAssignmentTypeEnum.VARIANT_TYPE.value)
            .build())
      //@formatter:on
      .execute(sqlAcc);
      // then insert the new assignments
      List<SozData> sozList = kvtKeys.stream()
      //@formatter:off
        .map(kvtKey -> new SozData.Builder()
          .setSozobjkeyi(kvtKey.getKvtkeyi())
          .setSozstokeyi(stoKey.getStokeyi())
          .setSoztyps(StoreAssignmentTypeEnum.VARIANT_TYPE.value)
          .build())
      //@formatter:on
          .toList();
      // An empty kvtKeys list only clears the store's variant-type assignments.
      DataSetTools.insRows(sqlAcc, sozList);
      transaction.commit();
    } catch (Exception error) {
      // A failed rollback is only logged, so the caller still receives the original error.
      try {
        transaction.rollBack();
      } catch (ComoException rollbackEx) {
        Logger.APPLICATION.error("Error rolling back store variant assignment");
        Logger.APPLICATION.error(rollbackEx.getMessage());
      }
      // ComoExceptions are rethrown unchanged. Every other exception, including runtime ones, is
      // wrapped.
      if (error instanceof ComoException ce) {
        throw ce;
      } else {
        throw new ComoException(
            "An unexpected error occurred while store variant assignment.",
            ErrorType.COPY_UNEXPECTED_ERROR, error);
      }
    }
  }

  /**
   * Unassigns the given store for the given object (and variant if it is a
   * product)
   *
   * @param objKey the object key to filter for
   * @param stoKey the store key to filter for
   * @return returns true if a store was assigned and is now unassigned
   * @throws ComoException if an sql error occurs
   */
  public boolean unassignStore(TypedKey objKey, StoKeyObj stoKey)
      throws ComoException {
    // The key includes the variant key, so only the assignment for this exact object, variant and
    // type is removed.
    SozKeyObj sozKey = new SozKeyObj(stoKey.getStokeyi(),
                                     objKey.getObjectKey(),
                                     objKey.getVarKey(),
                                     objKey.getType().value);
    DataHandler.delRow(sozKey, sqlAcc);
    // Returns false when no matching assignment existed.
    return sqlAcc.getCount() > 0;
  }

  /**
   * Unassigns all assigned stores from the given object
   * 
   * @param objKey the object key to filter for
   * @return returns true if a store was assigned and is now unassigned
   */
  public boolean unassignAll(TypedKey objKey) {
    // The condition carries only the object key and the type, not the variant key.
    SozData conditionalSozData = new SozData();
    conditionalSozData.setSozobjkeyi(objKey.getObjectKey());
    conditionalSozData.setSoztyps(objKey.getType().value);
    try {
      DataSetTools.delRows(sqlAcc, SozData.class, new AbstractDataSet[] { conditionalSozData });
    } catch (ComoException e) {
      // SQL errors are rethrown unchecked, so this method declares no checked exception.
      throw new ComoRuntimeException(e);
    }
    return sqlAcc.getCount() > 0;
  }

  /**
   * sets the assignments (and deletes the previously set ones)
   * 
   * @param objKey  the object key to set assignments to
   * @param stoKeys the stokeys to set
   */
  public void setAssignments(TypedKey objKey, List<StoKeyObj> stoKeys) {
    // Existing assignments for the object, variant and type are deleted before the new ones are inserted.
    // An empty stoKeys list only clears them.
    SozData conditionalSozData = new SozData();
    conditionalSozData.setSozobjkeyi(objKey.getObjectKey());
    conditionalSozData.setSoztyps(objKey.getType().value);
    conditionalSozData.setSozvarkeyi(objKey.getVarKey());
    try {
      DataSetTools.delRows(sqlAcc, SozData.class, new AbstractDataSet[] { conditionalSozData });

      ArrayList<SozData> sozDataList = new ArrayList<>();
      for (StoKeyObj stoKey : stoKeys) {
        SozData sozData = new SozData();
        sozData.setSozstokeyi(stoKey.getStokeyi());
        sozData.setSozobjkeyi(objKey.getObjectKey());
        sozData.setSoztyps(objKey.getType().value);
        // Every new row takes the variant key from objKey, so all stores are assigned to the same
        // variant.
        sozData.setSozvarkeyi(objKey.getVarKey());
        sozDataList.add(sozData);
      }
      DataHandler.insRows(sozDataList, sqlAcc);
    } catch (ComoException e) {
      throw new ComoRuntimeException(e);
    }
  }

  /**
   * Assigns the store with the given store key for the given object (and
   * variant if it is a product)
   *
   * @param objKey the object key to assign to
   * @param stoKey the store key to assign
   * @throws ComoException if an sql error occurs
   */
  public void assignStore(TypedKey objKey, StoKeyObj stoKey)
      throws ComoException {
    SozData sozData = new SozData();
    sozData.setSozstokeyi(stoKey.getStokeyi());
    sozData.setSozobjkeyi(objKey.getObjectKey());
    sozData.setSoztyps(objKey.getType().value);
    sozData.setSozvarkeyi(objKey.getVarKey());
    DataHandler.insRow(sozData, sqlAcc, false);
  }

}
