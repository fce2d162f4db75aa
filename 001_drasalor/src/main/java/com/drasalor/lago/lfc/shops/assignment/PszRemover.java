package com.drasalor.lago.lfc.shops.assignment;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.shops.ShopGroupHelper;
import com.drasalor.lago.lfc.shops.ShopLFC;
import com.drasalor.lago.lfc.shops.ShopUpdater;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.ShopGroupFlagsEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to delete pszs and the respective pszs in global shops
 * and trigger the update of the local shop, if it is assigned to a global one.
 */
public class PszRemover {
	private SQLAccess sqlAcc = null;
	/**
	 * Deletes the assignments of the whole shop tree below shop :1 in variant :2. The first branch
	 * applies when that shop has shomtys :3 and matches each (shop, variant) pair. The second
	 * applies when it has shomtys :4 and matches every kav whose kavkvtkeyi is the shop's variant.
	 * The recursion follows shoshokeyi only within the same shovarkeyi.
	 */
	@JUnitSQL(skip = true, params = { ":1i=1212", ":2i=12", ":3i=130", ":4i=100" })
	private static String SQL_CMD_DEL_PSZ_HIERARCHY_LOCAL_AND_GLOBAL =
			"DELETE FROM psz WHERE (pszshokeyi, pszkavkeyi) IN ( " +
					// descendants of local top shops
					" SELECT pszshokeyi, pszkavkeyi" +
					" FROM psz WHERE (pszshokeyi, pszkavkeyi) IN (WITH RECURSIVE children (shokeyi, shovarkeyi) " +
					" AS (SELECT sho.shokeyi, sho.shovarkeyi FROM sho WHERE shokeyi = :1 AND shovarkeyi = :2 AND shomtys = :3 " +
					" UNION ALL SELECT sho.shokeyi, sho.shovarkeyi FROM sho, children WHERE sho.shoshokeyi = children.shokeyi AND sho.shovarkeyi = children.shovarkeyi ) " +
					" SELECT shokeyi, shovarkeyi FROM children) " +
					// descendants of global top shops, which are assigned to the local top shop
					" UNION SELECT pszshokeyi, pszkavkeyi FROM psz WHERE (pszshokeyi, pszkavkeyi) IN (WITH RECURSIVE children (shokeyi, shovarkeyi) " +
					" AS (SELECT sho.shokeyi, kavkeyi FROM sho, kav WHERE shokeyi = :1 AND shovarkeyi = :2 AND kavkvtkeyi = shovarkeyi AND shomtys = :4 " +
					" UNION ALL SELECT sho.shokeyi, kavkeyi FROM sho, kav, children WHERE sho.shoshokeyi = children.shokeyi AND kavkeyi = children.shovarkeyi AND kavkvtkeyi = sho.shovarkeyi) " +
					" SELECT shokeyi, shovarkeyi FROM children) )";

	public PszRemover(SQLAccess sqlAccess) {
		sqlAcc = sqlAccess;
	}

	/**
	 * Deletes a psz in the local shop and the respective pszs in the global
	 * shops, includes a confirmation step for synced shops
	 * 
	 * @param pszKey
	 *            Key of the psz to delete
	 * @return A list containing all deleted shops
	 */
	public List<PszKeyObj> delete(PszKeyObj pszKey, boolean confirmedSyncShops) throws ComoException {
		return delete(pszKey, confirmedSyncShops, false);
	}

	/**
	 * Deletes a psz in the local shop and the respective pszs in the global
	 * shops, includes a confirmation step for synced shops
	 * 
	 * @param pszKey
	 *            Key of the psz to delete
	 * @return A list containing all deleted shops
	 */
	public List<PszKeyObj> delete(PszKeyObj pszKey, boolean confirmedSyncShops, boolean skipSyncCheck) throws ComoException {
		if (pszKey == null) {
			throw new RuntimeException("The shop assignment key is missing");
		}
		ShopLFC shopLfc = new ShopLFC(sqlAcc);
		ShoKeyObj shoKey = shopLfc.getShopFromPsz(pszKey);
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		ShoData shoData = (ShoData) loader.load(shoKey);
		List<PszKeyObj> deleted = new ArrayList<PszKeyObj>();
		// The requested key is always first, so it is deleted even when no synced shops are added.
		deleted.add(pszKey);
		// gather all synced shops
		if (!skipSyncCheck && shoData.getShosgrkeyi() > 0) { // only check if the shop is part of a shop group
			syncGroups(pszKey, confirmedSyncShops, loader, shoData, deleted);
		}
		// delete the shops one by one in order to keep the respective global
		// shops updated
		ShopUpdater shopUpdater = new ShopUpdater(sqlAcc);
		// Entries may be null, and those keys are skipped in both steps below. They still stay in
		// the returned list, so the result can name assignments that did not exist.
		PszData[] pszDatas = loader.loadAll(deleted.toArray(new PszKeyObj[0]), PszData.class);
		for (PszData pszData : pszDatas) {
			if (pszData != null) {
				List<PszData> del = new ArrayList<PszData>();
				del.add(pszData);
				// The global shops are updated from each loaded row before that row is deleted.
				shopUpdater.updateGlobalShops(del, false); // update the global
															// shops
			}
			if (pszData != null) {
				DataHandler.delRow(pszData.createKeyObj(), sqlAcc); // delete
																	// the
																	// shops
			}
		}
		return deleted;
	}

	/**
	 * Adds one key per shop of the group, with the prokeyi and kavkeyi of the original key.
	 * Without confirmation and without the group flag, nothing is added.
	 */
	private void syncGroups(PszKeyObj pszKey, boolean confirmedSyncShops, DataSetLoader loader, ShoData shoData, List<PszKeyObj> deleted)
			throws ComoException {
		// load the shop group of the shop
		SgrData shopGroup = (SgrData) loader.load(new SgrKeyObj(shoData.getShosgrkeyi()));
		// include all shops of the shop group if confirmed or if the group syncs without confirmation
		if (confirmedSyncShops || ShopGroupFlagsEnum.isSyncAssignmentsWithoutConfirmation(shopGroup.getSgrflgi())) {
			ShopGroupHelper sgrHelper = new ShopGroupHelper(sqlAcc);
			List<ShoData> syncedShops = sgrHelper.getShopsOfGroup(shoData, false);
			if (syncedShops != null && syncedShops.size() > 0) {
				for (ShoData s : syncedShops) {
					deleted.add(new PszKeyObj(s.getShokeyi(), pszKey.getPszprokeyi(), pszKey.getPszkavkeyi()));
				}
			}
		}
	}

	/**
	 * Deletes a psz in the local shop and the respective pszs in the global
	 * shops
	 * 
	 * @param pszKey
	 *            Key of the psz to delete
	 * @return A list containing all deleted shops
	 */
	public List<PszKeyObj> deleteInAllVariants(PszKeyObj pszKey, boolean deleteFromSyncedShops) throws ComoException {
		if (pszKey == null) {
			throw new RuntimeException("The shop assignment key is missing");
		}

		ShopUpdater shopUpdater = new ShopUpdater(sqlAcc);
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		List<PszKeyObj> deleted = new ArrayList<PszKeyObj>();

		// check in which catalogs/hirs this element is stored in pszs
		String selectCmd = "SELECT pszkavkeyi FROM psz WHERE pszshokeyi = :1 AND pszprokeyi = :2";
		sqlAcc.compile(selectCmd);
		sqlAcc.bind(0, pszKey.getPszshokeyi());
		sqlAcc.bind(1, pszKey.getPszprokeyi());
		sqlAcc.execute();

		while (sqlAcc.fetch()) {
			deleted.add(new PszKeyObj(pszKey.getPszshokeyi(), pszKey.getPszprokeyi(), sqlAcc.getLongValue(0)));
		}
		// Synced shops get a key only for the passed kavkeyi. The final DELETE filters by shop and
		// element only, so every variant in those shops is removed.
		if (deleteFromSyncedShops) {
			// gather all synced shops of the deleted shop assignment
			ShopGroupHelper sgrHelper = new ShopGroupHelper(sqlAcc);
			ShopLFC shopLfc = new ShopLFC(sqlAcc);
			ShoKeyObj shoKey = shopLfc.getShopFromPsz(pszKey);
			ShoData shoData = (ShoData) loader.load(shoKey);
			List<ShoData> syncedShops = sgrHelper.getShopsOfGroup(shoData, false);
			if (syncedShops != null && syncedShops.size() > 0) {
				for (ShoData s : syncedShops) {
					deleted.add(new PszKeyObj(s.getShokeyi(), pszKey.getPszprokeyi(), pszKey.getPszkavkeyi()));
				}
			}
		}

		// Only the key columns are filled, because the rows are not loaded here.
		List<PszData> del = new ArrayList<PszData>();
		for (PszKeyObj d : deleted) {
			PszData p = new PszData();
			p.setPszprokeyi(d.getPszprokeyi());
			p.setPszshokeyi(d.getPszshokeyi());
			p.setPszkavkeyi(d.getPszkavkeyi());
			del.add(p);
		}
		// Runs before the DELETE below, so the global shops are updated while the rows still
		// exist.
		shopUpdater.updateGlobalShops(del, true); // update the global shops

		// delete the pszs
		InClauseCreator in = new InClauseCreator("pszshokeyi");
		for (PszKeyObj d : deleted) {
			in.addkey(d.getPszshokeyi());
		}
		String inClause = in.getClause();

		String SQLCmd = "DELETE FROM psz WHERE $INCLAUSE$ AND pszprokeyi = :1";
		SQLCmd = StringTools.searchAndReplace(SQLCmd, "$INCLAUSE$", inClause);
		sqlAcc.compile(SQLCmd);
		sqlAcc.bind(0, pszKey.getPszprokeyi());
		sqlAcc.execute();
		return deleted;
	}

	/**
	 * Deletes the pszs of an object in the local shop and the respective pszs
	 * in the global shops
	 * 
	 * @param prokeyi
	 *            key of the shop assignment element
	 * @throws ComoException
	 */
	public void deleteAllForObject(int prokeyi, boolean deleteForSyncedShops) throws ComoException {
		PszLoader loader = new PszLoader(sqlAcc);
		PszKeyObj[] pszs = loader.getAllForObject(prokeyi);
		if (null == pszs || 0 >= pszs.length) {
			return;
		}
		for (int i = 0; i < pszs.length; i++) {
			// Each call deletes every variant of its shop. Later keys of the same shop therefore
			// find no rows left in their select.
			deleteInAllVariants(pszs[i], deleteForSyncedShops);
		}
	}

	/**
	 * Deletes pszs for a shop in all variants
	 * 
	 * @param shoKey
	 *            Key of the shop
	 * @throws ComoException
	 */
	public void deleteAllOfShopInAllVariants(int shoKey) throws ComoException {
		// Deletes all variants of this one shop without updating global shops or touching child
		// shops.
		String SQLCmd = "DELETE FROM psz WHERE pszshokeyi = :1";
		sqlAcc.compile(SQLCmd);
		sqlAcc.bind(0, shoKey);
		sqlAcc.execute();
	}

	/**
	 * Deletes all objects from the given shop
	 * 
	 * @param shoKey
	 *            You delete all objects assigned to this shop
	 * @param katKey
	 *            Specify a project and delete only for this project, pass
	 *            'null' to delete for all projects
	 * @throws ComoException
	 */
	public void deleteAllOfShop(ShoKeyObj shoKey, KatKeyObj katKey) throws ComoException {
		String command = SQL_CMD_DEL_PSZ_HIERARCHY_LOCAL_AND_GLOBAL;
		// A katKey of 0 or less counts as null, so all projects are deleted.
		boolean bindProjectKey = katKey != null && katKey.getKatkeyi() > 0;
		if (bindProjectKey) {
			// Reuses :2 (the shop's variant) and adds :5 (the project). :5 is bound at index 4
			// only when this clause is added.
			command = command + " AND pszkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkvtkeyi = :2 AND kavkatkeyi = :5)";
		}
		sqlAcc.compile(command);
		// Bind index n-1 fills placeholder :n. :1 and :2 appear several times in the statement but
		// are bound once.
		sqlAcc.bind(0, shoKey.getShokeyi());
		sqlAcc.bind(1, shoKey.getShovarkeyi());
		sqlAcc.bind(2, ShomtysEnum.MASTER_CATALOG.value);
		sqlAcc.bind(3, ShomtysEnum.MASTER_CATTYPE.value);
		if (bindProjectKey) {
			sqlAcc.bind(4, katKey.getKatkeyi());
		}
		sqlAcc.execute();
	}

	/**
	 * Deletes invalid shop assignments (assignments to not existing catalogs
	 * and catalog types)
	 * 
	 * @throws ComoException
	 *             if an error occurs while removing assignments
	 */
	public void removeAssignmentsForDeletedHirs(int[] shokeyis) throws ComoException {
		// with given shop keys, split the delete command up in several commands (using IN-clauses)
		if (shokeyis == null || shokeyis.length == 0) {
			// With no shop keys, the whole psz table is checked. An assignment is kept only if its
			// shop exists and one of two conditions holds. Either the shop is not of type :1 and
			// the psz variant equals the shop variant. Or the shop is of type :1 and the psz
			// variant is a kav of the shop variant.
			String command = "DELETE FROM psz " +
					"WHERE NOT EXISTS (SELECT 1 FROM sho WHERE pszshokeyi = shokeyi AND ( " +
					"( pszkavkeyi = shovarkeyi AND NOT shomtys = :1 ) OR ( shomtys = :1 AND " +
					"( pszkavkeyi IN ( SELECT kavkeyi " +
					" FROM kav WHERE kavkvtkeyi = shovarkeyi ) ) ) ) )";
			sqlAcc.compile(command);
			sqlAcc.bind(0, ShomtysEnum.MASTER_CATTYPE.value);
			sqlAcc.execute();
		} else {
			// Assignments of shops outside the given keys are never touched. Each chunk limits
			// both psz and sho to the same key set.
			String[] inClauses = SqlTools.getInClauses(shokeyis);
			for (String inClause : inClauses) {
				String command = "DELETE FROM psz " +
						"WHERE pszshokeyi IN " + inClause + " AND NOT EXISTS (SELECT 1 FROM sho " +
						"WHERE shokeyi IN " + inClause + " AND pszshokeyi = shokeyi AND ( " +
						"( pszkavkeyi = shovarkeyi AND NOT shomtys = :1 ) OR ( shomtys = :1 AND " +
						"( pszkavkeyi IN ( SELECT kavkeyi " +
						" FROM kav WHERE kavkvtkeyi = shovarkeyi ) ) ) ) )";
				sqlAcc.compile(command);
				sqlAcc.bind(0, ShomtysEnum.MASTER_CATTYPE.value);
				sqlAcc.execute();
			}
		}
	}
}
