package com.drasalor.lago.lfc.suppliers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.cluster.ClusterAssignments;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.suppliers.deliverytypes.DeliveryTypesRemover;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.SupplierTypesEnum;

/**
 * This class provides the functionalities to delete
 * suppliers from the database, but it  will only be deleted
 * if it is not used already.
 *
 */
public class SuppliersRemover {
	/**
	 * The <code>SQLAccess</code> class to be used.
	 */
	private final SQLAccess sqlAcc; 
	
	/**
	 * Returns one row per referencing order row; any row means in use.
	 */
	private static final String sqlSupplierIsInUse = "SELECT 1 FROM ior WHERE ioradrkeyi = :1";
	/**
	 * Adds the photostudio's uses in ior and its references in pot; :1 appears twice but is bound
	 * once.
	 */
	private static final String sqlPhotostudioIsInUse = "SELECT sum(m) FROM (SELECT count(1) as m FROM ior WHERE iorpadkeyi = :1 union all (SELECT count(1) as m FROM pot WHERE potadrkeyi = :1))";

	private static final String sqlDeleteFromFavorites = "DELETE FROM fad WHERE fadadrkeyi = :1";

	/**
	 * constructor
	 * @param sqlAcc the <code>SQLAccess</code>
	 */
	public SuppliersRemover(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");

		this.sqlAcc = sqlAcc;
	}

	/**
	 * deletes the supplier if it is not used otherwise
	 * throws and <code>ComoException</code> with the error typ <code>SUPPLIER_IN_USE</code>
	 * @param adrKey the key of the supplier
	 * @throws ComoException
	 */
	public void deleteSupplier(AdrKeyObj adrKey) throws ComoException {
		SafeGuard.notNull(adrKey, "The supplier key is missing");
		
		// An in-use supplier throws SUPPLIER_IN_USE before anything is deleted.
		if(isSupplierInUse(adrKey)) {
			throw new ComoException("This supplier is in use", ErrorType.SUPPLIER_IN_USE);
		} else {
			boolean bOpenedTransaction = false;
			try{
				// A transaction is opened only if none is active; inside a caller's transaction,
				// commit and rollback are left to the caller.
				if (!sqlAcc.isInTransaction()) {
					sqlAcc.beginWork();
					bOpenedTransaction = true;
				}
				// All deletions run in one transaction, so a failing step undoes the others when
				// this method opened it.
				DataHandler.delRow(adrKey, sqlAcc);
				deleteFromTypes(adrKey);
				deleteFromFavorites(adrKey);
				ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAcc);
				clusterAssignments.setClusterAssignments(adrKey.getAdrkeyi(), 0, LagoDbObjType.DBOBJTYPE_ADR.value, null);
				if (bOpenedTransaction) {
					// Cleared before commit so a failing commit is not followed by a rollback
					// attempt.
					bOpenedTransaction = false;
					sqlAcc.commit();	
				}
			} catch (ComoException e) {
				if (bOpenedTransaction) {				
					// Rollback errors are ignored so the original exception is rethrown.
					try { sqlAcc.rollBack(); } catch(Exception e1) {};
				}
				throw e;
			}
		}
	}

	/**
	 * deletes bunch of supplier
	 * @param adrKeys the array of keys of the suppliers
	 * @throws ComoException
	 */
	public void deleteSuppliers(AdrKeyObj[] adrKeys) throws ComoException {
		// Each supplier is deleted on its own; the first in-use supplier stops the loop and
		// earlier deletions remain.
		for(int i = 0; i < adrKeys.length; i++) {
			deleteSupplier(adrKeys[i]);
		}
	}

	/**
	 * Checks if a supplier is in use or not. In case of suppliers of the type <code>Supplier</code>
	 * it checks if it is used in an order row of an image order. If the supplier
	 * is of the type <code>Photostudio</code> it checks whether this supplier is assigned
	 * as photostudio in an order row of an image order or is referenced by a pot entry.
	 * @param adrKey the key of the supplier to be checked.
	 * @return <code>true</code> if in use otherwise <code>false</code>.
	 * @throws ComoException
	 */
	public boolean isSupplierInUse(AdrKeyObj adrKey) throws ComoException {
		boolean isInUse = false;

		DataSetLoader loader = new DataSetLoader(sqlAcc);
		AdrData adrData = loader.load(adrKey);

		// A missing supplier throws DB_ENTRY_NOT_FOUND instead of reporting not in use.
		if(adrData == null) {
			throw new ComoException("Supplier not found",ErrorType.DB_ENTRY_NOT_FOUND);
		}

		// Only Supplier and Photostudio are supported; any other type throws UNDEFINED.
		if(adrData.getAdrtyps() == SupplierTypesEnum.Supplier.value) {
			sqlAcc.compile(sqlSupplierIsInUse);
		} else if(adrData.getAdrtyps() == SupplierTypesEnum.Photostudio.value) {
			sqlAcc.compile(sqlPhotostudioIsInUse);
		} else {
			throw new ComoException("Not supportable supplier type",ErrorType.UNDEFINED);
		}

		sqlAcc.bind(0, adrKey.getAdrkeyi());
		sqlAcc.execute();

		// No row or a NULL value counts as not in use; otherwise any positive count does.
		if(sqlAcc.fetch() && !sqlAcc.isNull(0)) {
			int value = sqlAcc.getLongValue(0);
			if(value > 0) {
				isInUse = true;
			}
		}
		sqlAcc.endSelect();

		return isInUse;
	}

	// ************************************************************************************

	/**
	 * Deletes supported image order types from the given supplier.
	 *
	 * @param adrKey the key of the supplier which should be deleted from the delivery types.
	 * @throws ComoException
	 */
	private void deleteFromTypes(AdrKeyObj adrKey) throws ComoException {
		SafeGuard.notNull(adrKey, "The address key is missing");
		DeliveryTypesRemover remover = null;

		remover = new DeliveryTypesRemover(sqlAcc);
		remover.deleteAll(adrKey);
	}

	/**
	 * Delete suppliers from users favorite suppliers
	 *
	 * @param adrKey the key of the supplier which should be deleted from the favorite suppliers.
	 * @throws ComoException
	 */
	private void deleteFromFavorites(AdrKeyObj adrKey) throws ComoException {
		SafeGuard.notNull(adrKey, "The address key is missing");

		sqlAcc.compile(sqlDeleteFromFavorites);
		sqlAcc.bind(0, adrKey.getAdrkeyi());
		sqlAcc.execute();
	}

}
