/*
 * Writes edited shop rows (table sho) back to the database and passes the change on. updateShops
 * groups the incoming rows by shokeyi. For each group it issues one shared UPDATE when all
 * variants carry identical values, or else updates each row on its own. It then points the shared
 * ShopAccessor at the row so applyScope can push the change through the shop's scope, and can
 * cascade to the shop group through a recursive updateShops call. updateGlobalShops only stamps
 * the change date on master rows named by PSZ assignments.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.accessors.low.ShopAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopUpdater {

	private final SQLAccess sqlAcc;
	private final IMasterDataAccessor masterDataAccessor;
	private final ShopAccessor shopAccessor;

	/**
	 * Collects every row passed through updateShops on this instance, including rows reached by
	 * the group cascade; nothing here resets it, so later calls append to earlier results.
	 */
	private List<ShoData> updatedShops = new ArrayList<>();

	public ShopUpdater(SQLAccess sqlAcc) {
		if (sqlAcc == null)
			throw new RuntimeException("SQLAccess may not be null.");
		this.sqlAcc = sqlAcc;
		masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
		shopAccessor = new ShopAccessor(sqlAcc, masterDataAccessor);
	}

	/**
	 * The change date is read once, so every row written in this call, cascade included, gets the
	 * same shodlad. Rows sharing a shokeyi form one group: three equal variants of shop 7 end up
	 * in a single UPDATE restricted to their three shovarkeyi values.
	 */
	public void updateShops(ShoData[] shoDatas, boolean syncLinkedShops) throws ComoException {
		final Date theChangeDate = sqlAcc.getCurrentDate();
		final ListMap<Integer, ShoData> byShoKey = new ListMap<>();
		for (ShoData s : shoDatas) {
			byShoKey.put(s.getShokeyi(), s);
		}
		for (int shokeyi : byShoKey.keySet()) {
			// Check if all items are without differences in SHO. If so, perform only an update on all dependent KAVs in one single SQL statement.
			final List<ShoData> shopVariants = byShoKey.get(shokeyi);
			shoDatas = shopVariants.toArray(new ShoData[shopVariants.size()]);
			boolean sameValuesInKavs = checkForOptimizedSaving(shoDatas);
			if (sameValuesInKavs) {
				final InClauseCreator in = new InClauseCreator("shovarkeyi");
				for (ShoData s : shoDatas) {
					in.addkey(s.getShovarkeyi());
				}
				// Placeholders count from 1 while bind positions start at 0, so :n receives bind
				// index n-1; :25 is the shokeyi and :26 the change date, which is why the last two
				// binds run against the SET order.
				String command = "UPDATE sho SET shobezc = :1, shodefc = :2, shoflgi = :3, shogfgs = :4, shoimpc = :5, shomaskeyi = :6, shomtys = :7, shonlbc = :8, shonumi = :9, shorfgs = :10, shosgrkeyi = :11, shoshokeyi = :12, shovfrd = :13, shovtod = :14, shovf1c = :15, shovf2c = :16, shovf3c = :17, shovf4c = :18, shovf5c = :19, shovf6c = :20, shovf7c = :21, shovf8c = :22, shovf9c = :23, shovf10c = :24, shodlad = :26 WHERE shokeyi = :25 AND $VARKEYIS$";
				command = StringTools.searchAndReplace(command, "$VARKEYIS$", in.getClause());
				sqlAcc.compile(command);
				// Every value comes from the first row, which holds only because
				// checkForOptimizedSaving found the other rows of the group equal on these
				// columns.
				sqlAcc.bind(0, shoDatas[0].getShobezc());
				sqlAcc.bind(1, shoDatas[0].getShodefc());
				sqlAcc.bind(2, shoDatas[0].getShoflgi());
				sqlAcc.bind(3, shoDatas[0].getShogfgs());
				sqlAcc.bind(4, shoDatas[0].getShoimpc());
				sqlAcc.bind(5, shoDatas[0].getShomaskeyi());
				sqlAcc.bind(6, shoDatas[0].getShomtys());
				sqlAcc.bind(7, shoDatas[0].getShonlbc());
				sqlAcc.bind(8, shoDatas[0].getShonumi());
				sqlAcc.bind(9, shoDatas[0].getShorfgs());
				sqlAcc.bind(10, shoDatas[0].getShosgrkeyi());
				sqlAcc.bind(11, shoDatas[0].getShoshokeyi());
				sqlAcc.bind(12, shoDatas[0].getShovfrd());
				sqlAcc.bind(13, shoDatas[0].getShovtod());
				sqlAcc.bind(14, shoDatas[0].getShovf1c());
				sqlAcc.bind(15, shoDatas[0].getShovf2c());
				sqlAcc.bind(16, shoDatas[0].getShovf3c());
				sqlAcc.bind(17, shoDatas[0].getShovf4c());
				sqlAcc.bind(18, shoDatas[0].getShovf5c());
				sqlAcc.bind(19, shoDatas[0].getShovf6c());
				sqlAcc.bind(20, shoDatas[0].getShovf7c());
				sqlAcc.bind(21, shoDatas[0].getShovf8c());
				sqlAcc.bind(22, shoDatas[0].getShovf9c());
				sqlAcc.bind(23, shoDatas[0].getShovf10c());
				sqlAcc.bind(24, shoDatas[0].getShokeyi());
				sqlAcc.bind(25, theChangeDate);
				sqlAcc.execute();
			}
			for (int i = 0; i < shoDatas.length; i++) {
				final ShoData refDataSet = shoDatas[i];
				// In the shared-UPDATE case the objects keep their old shodlad; only the database
				// rows get the new date.
				if (!sameValuesInKavs) {
					refDataSet.setShodlad(theChangeDate);
					try {
						updateImpl(refDataSet);
					} catch (ComoException e) {
						String newShoName = refDataSet.getShobezc();
						newShoName += "_" + refDataSet.getShokeyi();
						refDataSet.setShobezc(newShoName);
						updateImpl(refDataSet);
					}
				}
				updatedShops.add(refDataSet);
				// setShop must come before applyScope: the catalog type key for the scope lookup
				// and the row handed to the scope via getEditedDataSet are both read back from
				// this accessor.
				shopAccessor.setShop(shoDatas[i]);
				final KtyKeyObj ktyKey = shopAccessor.getCatalogTypeKey();
				final ScopeInfo scopeInfo = masterDataAccessor.getShopScopeInfo(ktyKey);
				applyScope(scopeInfo);
				// Cascade to all shop groups and their shops if any.
				if (syncLinkedShops)
					applyShopGroupSync(refDataSet);
			}
		}
	}

	/**
	 * True only for two or more rows that agree on every SET column of the shared UPDATE;
	 * shovarkeyi and shodlad are left out because the statement handles them. Dates compare by
	 * millisecond value and strings by equals, so these fields must be non-null in every row.
	 */
	private boolean checkForOptimizedSaving(ShoData[] shoDatas) {
		if (shoDatas.length < 2)
			return false;
		final ShoData ref = shoDatas[0];
		for (int i = 1; i < shoDatas.length; i++) {
			final ShoData s = shoDatas[i];
			if (s.getShokeyi() != ref.getShokeyi() || !s.getShobezc().equals(ref.getShobezc()) || !s.getShodefc().equals(ref.getShodefc()) || s.getShoflgi() != ref.getShoflgi() || s.getShogfgs() != ref.getShogfgs() || !s.getShoimpc().equals(ref.getShoimpc()) || s.getShomaskeyi() != ref.getShomaskeyi() || s.getShomtys() != ref.getShomtys() || !s.getShonlbc().equals(ref.getShonlbc()) || s.getShonumi() != ref.getShonumi() || s.getShorfgs() != ref.getShorfgs() || s.getShosgrkeyi() != ref.getShosgrkeyi() || s.getShoshokeyi() != ref.getShoshokeyi() || s.getShovfrd().getTime() != ref.getShovfrd().getTime() || s.getShovtod().getTime() != ref.getShovtod().getTime() || !s.getShovf1c().equals(ref.getShovf1c()) || !s.getShovf2c().equals(ref.getShovf2c()) || !s.getShovf3c().equals(ref.getShovf3c()) || !s.getShovf4c().equals(ref.getShovf4c()) || !s.getShovf5c().equals(ref.getShovf5c()) || !s.getShovf6c().equals(ref.getShovf6c()) || !s.getShovf7c().equals(ref.getShovf7c()) || !s.getShovf8c().equals(ref.getShovf8c()) || !s.getShovf9c().equals(ref.getShovf9c()) || !s.getShovf10c().equals(ref.getShovf10c())) {
				return false;
			}
		}
		return true;
	}

	private void updateImpl(ShoData refDataSet) throws ComoException {
		// DataHandler builds and binds the statement from the row itself, so the shodlad set by
		// the caller is written along with the other values.
		DataHandler.compile(refDataSet, sqlAcc, 4, null, null, null, -1);
		DataHandler.bindAll(refDataSet, sqlAcc, false, -1);
		sqlAcc.execute();
	}

	/**
	 * Shops without a group (shosgrkeyi below 1) are skipped. Each group member receives a copy of
	 * the edited row that keeps the member's own shokeyi, shovarkeyi and shoshokeyi. The copies go
	 * through updateShops with syncLinkedShops false, so the cascade stops after one level.
	 */
	private void applyShopGroupSync(ShoData shop) throws ComoException {
		if (shop.getShosgrkeyi() < 1)
			return;
		final ShopGroupHelper sgrHelper = new ShopGroupHelper(sqlAcc);
		final List<ShoData> itemsToSync = sgrHelper.getShopsOfGroup(shop, false);
		final List<ShoData> result = new ArrayList<>();
		for (ShoData victim : itemsToSync) {
			final ShoData cloned = shop.clone();
			// Only members whose parent is the edited shop's parent, or the edited shop itself,
			// get a renamed copy; the others take the edited name unchanged.
			if (victim.getShoshokeyi() == cloned.getShoshokeyi() || victim.getShoshokeyi() == cloned.getShokeyi()) {
				final String newName = assembleName(cloned, victim.getShokeyi());
				cloned.setShobezc(newName);
			}
			cloned.setShokeyi(victim.getShokeyi());
			cloned.setShovarkeyi(victim.getShovarkeyi());
			cloned.setShoshokeyi(victim.getShoshokeyi());
			result.add(cloned);
		}
		updateShops(result.toArray(new ShoData[0]), false);
	}

	/**
	 * Removes the suffix "_<old shokeyi>" and appends the target key: "Main_42" copied from shop
	 * 42 to shop 57 becomes "Main_57", and plain "Main" also becomes "Main_57".
	 */
	private String assembleName(final ShoData cloned, final int shokeyi) {
		String name = cloned.getShobezc();
		name = StringTools.searchAndReplace(name, "_" + cloned.getShokeyi(), "");
		name = name + "_" + shokeyi;
		return name;
	}

	protected void applyScope(final ScopeInfo scopeInfo) throws ComoException {
		if (scopeInfo.size() > 0) {
			final ShopForwardScope scopeMgr = new ShopForwardScope(ScopeSettings.newInstance(sqlAcc));
			scopeMgr.init(scopeInfo, null);
			scopeMgr.updateAll(sqlAcc, getEditedDataSet(), false, true);
		}
	}

	private ShoData getEditedDataSet() throws ComoException {
		return shopAccessor.getShop();
	}

	/**
	 * Assignments are grouped by shop key and only shodlad is set. With allVariants false, the
	 * update is limited to variants whose shovarkeyi equals a kavkvtkeyi of the assigned kav rows.
	 */
	public void updateGlobalShops(List<PszData> pszDatas, boolean allVariants) throws ComoException {
		if (pszDatas == null || pszDatas.isEmpty())
			return;
		final Date theDate = sqlAcc.getCurrentDate();
		final ListMap<Integer, PszData> mapShopAssignments = new ListMap<>();
		for (PszData p : pszDatas) {
			mapShopAssignments.add(p.getPszshokeyi(), p);
		}
		String variantsClause = "";
		for (int shokeyi : mapShopAssignments.keySet()) {
			String c = "SELECT shomtys FROM sho WHERE shokeyi = :1";
			sqlAcc.compile(c);
			sqlAcc.bind(0, shokeyi);
			sqlAcc.execute();
			short masterType = 0;
			// A missing shop row leaves masterType at 0, which is treated like any non-master
			// type.
			if (sqlAcc.fetch()) {
				masterType = sqlAcc.getShortValue(0);
			}
			sqlAcc.endSelect();
			// A shop that is not of the master type ends the whole method, so shop keys after it
			// in the iteration are not stamped either.
			if (masterType != ShomtysEnum.MASTER_CATTYPE.value) {
				return;
			}
			if (!allVariants) {
				pszDatas = mapShopAssignments.get(shokeyi);
				final List<Integer> added = new ArrayList<>();
				final InClauseCreator inClauseCreator = new InClauseCreator("kavkeyi");
				for (PszData psz : pszDatas) {
					if (added.contains(psz.getPszkavkeyi()))
						continue;
					added.add(psz.getPszkavkeyi());
					inClauseCreator.addkey(psz.getPszkavkeyi());
				}
				variantsClause = inClauseCreator.getClause();
			}
			// With allVariants true the variants subquery is not part of the statement, so every
			// master row of the shop is stamped.
			String command = "UPDATE sho SET shodlad =:1 WHERE shokeyi =:2 AND shomtys =:3 " + (!allVariants ? "AND shovarkeyi IN (SELECT kavkvtkeyi FROM kav WHERE $VARIANTSCLAUSE$ )" : "");
			command = StringTools.searchAndReplace(command, "$VARIANTSCLAUSE$", variantsClause);
			sqlAcc.compile(command);
			sqlAcc.bind(0, theDate);
			sqlAcc.bind(1, shokeyi);
			sqlAcc.bind(2, ShomtysEnum.MASTER_CATTYPE.value);
			sqlAcc.execute();
			sqlAcc.endSelect();
		}
	}

	public ShoData[] getUpdatedShops() {
		return updatedShops.toArray(new ShoData[0]);
	}
}
