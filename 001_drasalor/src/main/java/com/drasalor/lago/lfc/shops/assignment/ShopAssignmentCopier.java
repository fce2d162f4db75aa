package com.drasalor.lago.lfc.shops.assignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to support the shop assignments when copying elements
 * (copy/paste, cut/paste).
 * 
 */
public class ShopAssignmentCopier {
	private final SQLAccess sqlAcc;

	public ShopAssignmentCopier(SQLAccess sqlAccess) {
		sqlAcc = sqlAccess;
	}

	/**
	 * Copies all shop assignments for each pair of prokeyis form the given copy
	 * map.
	 * 
	 * @param copyMap
	 *            Mapping of source to target - if several targets are specified
	 *            for a source, then the shop assignments for the source are
	 *            copied to all targets.
	 * @return The shop assignment keys of the newly copied shop assignments.
	 * @throws ComoException
	 *             if an error occurs while copying.
	 */
	public List<PszKeyObj> copyIntoVariants(BaseKeyMap copyMap) throws ComoException {
		List<PszKeyObj> newPszKeyList = new ArrayList<PszKeyObj>();
		// The sources are the map's values, and keyArray returns the targets stored for a source.
		Set<ProKeyObj> sourceKeys = copyMap.valueSet();
		Map<ProKeyObj, ProKeyObj[]> copy = new HashMap<ProKeyObj, ProKeyObj[]>();
		for (ProKeyObj sourceKey : sourceKeys) {
			ProKeyObj[] targetKeys = (ProKeyObj[]) copyMap.keyArray(sourceKey, ProKeyObj.class);
			if (targetKeys != null && targetKeys.length > 0) {
				// copied to variants?
				if (isVariantCopy(sourceKey, targetKeys)) {
					// The set removes duplicate variants, so two targets in the same kav give one
					// update.
					Set<KavKeyObj> targetVariants = new HashSet<KavKeyObj>();
					for (ProKeyObj targetKey : targetKeys) {
						targetVariants.add(new KavKeyObj(targetKey.getProkavkeyi()));
					}
					newPszKeyList.addAll(updateElementVariants(new int[] {
							sourceKey.getProkeyi() }, new KavKeyObj(sourceKey.getProkavkeyi()),
							targetVariants.toArray(new KavKeyObj[targetVariants.size()])));
				} else {
					copy.put(sourceKey, targetKeys);
				}
			}
		}
		if (copy.size() > 0) {
			newPszKeyList.addAll(copy(copy));
		}
		return newPszKeyList;
	}

	/**
	 * Checks if the targets are variants of the source (same prokeyi)
	 * 
	 * @param sourceKey
	 *            Key of the source
	 * @param targetKeys
	 *            Targets
	 * @return 'true' if the source and all targets have the same prokeyi
	 */
	private static boolean isVariantCopy(ProKeyObj sourceKey, ProKeyObj[] targetKeys) {
		for (ProKeyObj targetKey : targetKeys) {
			if (sourceKey.getProkeyi() != targetKey.getProkeyi()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies all shop assignments from the sources to the targets from the
	 * given map.
	 * 
	 * @param copy
	 *            Sources to targets
	 * @return The newly created shop assignment keys
	 * @throws ComoException
	 *             if an error occurs while copying the shop assignments.
	 */
	private List<PszKeyObj> copy(Map<ProKeyObj, ProKeyObj[]> copy) throws ComoException {
		String fields = DataHandler.parseSQL(new PszData(), "%A", null, null, false);
		// The "psz." to "psz1." rewrite must come first, because the next two replacements search
		// for the "psz1." names. Each selected row is then the source row carrying the target's
		// prokeyi and kavkeyi, ready for insert.
		String insert = StringTools.searchAndReplace(fields, "psz.", "psz1.");
		insert = StringTools.searchAndReplace(insert, "psz1.pszprokeyi", ":3");
		insert = StringTools.searchAndReplace(insert, "psz1.pszkavkeyi", ":4");
		String sqlCmd = "SELECT " + insert + " FROM psz psz1 " +
				"WHERE psz1.pszprokeyi = :1 AND psz1.pszkavkeyi = :2 " +
				"AND NOT EXISTS ( " +
				"SELECT 1 FROM psz psz2 " +
				"WHERE psz2.pszprokeyi = :3 AND psz2.pszkavkeyi = :4 " +
				"AND psz1.pszshokeyi = psz2.pszshokeyi )";

		List<PszData> newPszDataList = new ArrayList<PszData>();
		// Compiled once. :1 and :2 are rebound per source, :3 and :4 per target.
		sqlAcc.compile(sqlCmd);
		for (Map.Entry<ProKeyObj, ProKeyObj[]> entry : copy.entrySet()) {
			ProKeyObj srcKey = entry.getKey();
			sqlAcc.bind(0, srcKey.getProkeyi());
			sqlAcc.bind(1, srcKey.getProkavkeyi());
			for (ProKeyObj dstKey : entry.getValue()) {
				sqlAcc.bind(2, dstKey.getProkeyi());
				sqlAcc.bind(3, dstKey.getProkavkeyi());
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					PszData pszData = new PszData();
					DataHandler.getRow(pszData, sqlAcc, 0);
					newPszDataList.add(pszData);
				}
			}
		}
		List<PszKeyObj> newPszKeyList = new ArrayList<PszKeyObj>();
		// insRow uses the same sqlAcc that runs the select, so all rows are fetched before any
		// insert.
		for (PszData pszData : newPszDataList) {
			DataHandler.insRow(pszData, sqlAcc, false);
			newPszKeyList.add(pszData.createKeyObj());
		}
		return newPszKeyList;
	}

	/**
	 * Updates (inserts and deletes) the shop assignments for elements in a
	 * target catalog and/or catalog type. All shop assignments of the specified
	 * elements in the target project and catalogs are deleted, the shop
	 * assignments from the specified project and catalog are added.
	 * 
	 * This is useful to support the shop assignment for elements which are
	 * inserted into multiple projects during copy/paste or cut/paste process
	 * which then creates new element variants.
	 * 
	 * @param elementKeys
	 *            Element prokeyis to update the shop assignments for in the
	 *            target project.
	 * @param sourceVariant
	 *            The catalog/catalog type to copy the shop assignments from
	 * @param targetVariants
	 *            The target catalogs/catalog types
	 * @throws ComoException
	 *             if an error occurs during shop assignment update.
	 */
	public List<PszKeyObj> updateElementVariants(int[] elementKeys, KavKeyObj sourceVariant, KavKeyObj[] targetVariants)
			throws ComoException {
		// An empty key array returns an empty list without touching the database.
		if (elementKeys.length == 0) {
			return Collections.emptyList();
		} else {
			String fields = DataHandler.parseSQL(new PszData(), "%A", null, null, false);
			// The selected rows carry the target kavkeyi in place of the source's.
			String selFields = StringTools.searchAndReplace(fields, "psz.pszkavkeyi", ":2");
			String deleteCmd = "DELETE FROM psz WHERE pszkavkeyi = :1 AND pszprokeyi IN $PROKEYS$";
			String copyCmd = "SELECT " + selFields + " FROM psz WHERE pszprokeyi IN $PROKEYS$ " +
					"AND pszkavkeyi = :1 " +
					"AND EXISTS (SELECT 1 FROM pro WHERE prokeyi = pszprokeyi AND prokavkeyi = :2)";
			String[] elementInClauses = SqlTools.getInClauses(elementKeys);
			List<PszKeyObj> newPszKeyList = new ArrayList<PszKeyObj>();
			for (KavKeyObj targetVariant : targetVariants) {
				// The source is skipped. Otherwise its assignments would be deleted first and then
				// nothing would be left to copy.
				if (!targetVariant.equals(sourceVariant)) {
					boolean bOpenedTransaction = false;
					try {
						// A transaction is opened only when none is active. An outer transaction
						// is left for the caller to commit or roll back.
						if (!sqlAcc.isInTransaction()) {
							sqlAcc.beginWork();
							bOpenedTransaction = true;
						}
						// delete the current shop assignments of the elements in the
						// target variant
						for (String elementInClause : elementInClauses) {
							String cmd = StringTools.searchAndReplace(deleteCmd, "$PROKEYS$", elementInClause);
							sqlAcc.compile(cmd);
							sqlAcc.bind(0, targetVariant.getKavkeyi());
							sqlAcc.execute();
						}
						// copy the shop assignments of the selected source variant to
						// the target variant
						// copy the shop assignments in two iteration loops: first all
						// source records then insert all copied records
						List<PszData> newPszDataList = new ArrayList<PszData>();
						for (String elementInClause : elementInClauses) {
							String cmd = StringTools.searchAndReplace(copyCmd, "$PROKEYS$", elementInClause);
							sqlAcc.compile(cmd);
							sqlAcc.bind(0, sourceVariant.getKavkeyi());
							sqlAcc.bind(1, targetVariant.getKavkeyi());
							sqlAcc.execute();
							while (sqlAcc.fetch()) {
								PszData pszData = new PszData();
								DataHandler.getRow(pszData, sqlAcc, 0);
								newPszDataList.add(pszData);
							}
						}
						for (PszData pszData : newPszDataList) {
							DataHandler.insRow(pszData, sqlAcc, false);
							newPszKeyList.add(pszData.createKeyObj());
						}
						if (bOpenedTransaction) {
							// The flag is cleared first, so a failing commit does not trigger a
							// rollback in the catch.
							bOpenedTransaction = false;
							sqlAcc.commit();
						}
					} catch (Exception e) {
						if (bOpenedTransaction) {
							try {
								sqlAcc.rollBack();
							} catch (Exception e2) {
								Logger.APPLICATION.error("Rollback failed.", e2);
							}
						}
						// ComoExceptions pass through unchanged, and anything else is wrapped as
						// COPY_UNEXPECTED_ERROR.
						if (e instanceof ComoException) {
							throw (ComoException) e;
						} else {
							throw new ComoException("An unexpected error occurred while copying shop assignments",
									ErrorType.COPY_UNEXPECTED_ERROR, e);
						}
					}
				}
			}
			return newPszKeyList;
		}
	}
}
