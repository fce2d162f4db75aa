/*
 * Copies shops into other variants, optionally with their descendant shops and their psz
 * assignments. synchronize loads each source shop, gathers its descendants with loadHierarchy when
 * asked, and passes the list to copyIntoVariants. copyIntoVariants creates the copies through
 * ShopCreator and, on request, copies assignments through PszLoader and PszCreator. A
 * ComoException while copying one shop is caught and recorded in throwUniqConstraint. synchronize
 * reports a uniqueness violation only if that happened and nothing was added. loadHierarchy is
 * static and takes its loaders as arguments, so it needs no instance.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.shops.assignment.PszCreator;
import com.drasalor.lago.lfc.shops.assignment.PszLoader;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopSynchronizer {

	private final SQLAccess sqlAcc;
    private final DataSetLoader loader;
    private final ShopLoader shopLoader;
    private final ShopCreator shopCreator;
    private final PszLoader pszLoader;
	private final PszCreator pszCreator;
	/**
	 * Set by copyIntoVariants when copying a shop fails, and checked at the end of synchronize.
	 */
	private boolean throwUniqConstraint;
	
    public ShopSynchronizer(SQLAccess sqlAcc) {
    	this.sqlAcc = sqlAcc;
        loader = new DataSetLoader(sqlAcc);
        shopLoader = new ShopLoader(sqlAcc);
        shopCreator = new ShopCreator(sqlAcc);
        pszLoader = new PszLoader(sqlAcc);
        pszCreator = new PszCreator(sqlAcc);
	}

	public ShoKeyObj[] synchronize(
			ShoKeyObj[] sourceHierarchies, 
			int[] targetVars, 
			boolean copyWholeHierarchy,
            boolean copyElementAssignments) throws ComoException {
				
		List<ShoKeyObj> added = new ArrayList<ShoKeyObj>();
		for (ShoKeyObj sourceKey : sourceHierarchies) {
			// The source shop itself heads the list. loadHierarchy adds only descendants, because
			// the source's own key is passed as parentKey together with its single variant.
			ShoData sourceData = (ShoData) loader.load(sourceKey);
			List<ShoData> sourceShops = new ArrayList<ShoData>();
			sourceShops.add(sourceData);
			if (copyWholeHierarchy) {
				sourceShops.addAll(loadHierarchy(
						null,	/* user */
						sourceData.getShokeyi(), 
						sourceData.getShomaskeyi(), 
						ShomtysEnum.getEnum(sourceData.getShomtys()), 
						new int[] {sourceData.getShovarkeyi()}, 
						null, /* sortData */
						true, /* load whole hierarchy */ 
						shopLoader, 
						loader));
			}
			// Keys from all sources are collected in order; an empty result adds nothing.
			List<ShoKeyObj> currAdded = copyIntoVariants(
					sourceShops, 
					targetVars, 
					copyElementAssignments);
			if (currAdded != null && currAdded.size() > 0) {
				added.addAll(currAdded);
			}

		}

		// A failure is reported only when nothing at all was copied, so partial success returns
		// the created keys. Example: with two sources, if the first copy fails and the second adds
		// one shop, one key is returned and no exception is thrown.
		if (throwUniqConstraint && added.isEmpty()) {
			throw new ComoException(ErrorType.DATABASE_UNIQUENESS_VIOLATION);
		}

		return added.toArray(new ShoKeyObj[added.size()]);
	}

	private List<ShoKeyObj> copyIntoVariants(
			List<ShoData> subShops, 
			int[] targetVars,
			boolean copyPsz) throws ComoException {

		List<ShoKeyObj> added = new ArrayList<ShoKeyObj>();
		for (ShoData source : subShops) {
			// The catch covers both shop creation and assignment copying, so a failure for one
			// shop moves on to the next shop in the list.
			try {
				ShoKeyObj[] newShops = shopCreator.addShopsInVariants(source, targetVars, false, true, null);
				for (ShoKeyObj n : newShops) {
					// Null entries in the creator's result are skipped.
					if (n != null) {
						added.add(n);
					}
				}
				if (copyPsz) {
					copyAssignments(source, newShops, targetVars);
				}
			
			} catch (ComoException e) {
				throwUniqConstraint = true;
			}
		}
		return added;
	}

	private void copyAssignments(ShoData source, ShoKeyObj[] newShos, int[] targetVars) throws ComoException {

		// Shops of master type MASTER_CATTYPE have global psz, whose kav is translated to the
		// matching kav of the target variants. Other shops' psz are copied into targetVars
		// directly, skipping keys whose dataset does not load.
		if (source.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value) {
			// get psz for globals
			PszKeyObj[] pszKeys = pszLoader.getForGlobalShops(source.createKeyObj(), null);
			for (PszKeyObj psz : pszKeys) {
				PszData pszData = (PszData) loader.load(psz);
				int[] targetKavs = fetchTargetKavsFromKvt(targetVars, new KavKeyObj(pszData
						.getPszkavkeyi()));
				pszCreator.addPszInVariants(pszData, targetKavs, false, false);
			}
		} else {
			// lokal assigned psz
			PszKeyObj[] pszKeys = pszLoader.getForShop(source.createKeyObj(), null);
			for (PszKeyObj o : pszKeys) {
				PszData pszData = (PszData) loader.load(o);
				if (pszData != null) {
					pszCreator.addPszInVariants(pszData, targetVars, false, false);
				}
			}
		}
	}

	/**
	 * For each IN clause over the target kvt keys, selects the kav rows in those kvts that share
	 * kavkatkeyi with the source kav. Example: if the source kav has kavkatkeyi 5 and the targets
	 * are kvt 1 and 2, the result holds the kav keys with kavkatkeyi 5 in kvt 1 and kvt 2.
	 */
	private int[] fetchTargetKavsFromKvt(int[] targetKvts, KavKeyObj sourceKav) throws ComoException {
		List<Integer> variants = new ArrayList<Integer>();
        String inClauses[] = SqlTools.getInClauses(targetKvts);
        for (String inClause : inClauses) {
                String command = "SELECT kavkeyi FROM kav WHERE kavkvtkeyi IN $TARGET_KVTS$ "
                        + "AND kavkatkeyi = (SELECT kavkatkeyi FROM kav WHERE kavkeyi =:1 )";
                command = StringTools.searchAndReplace(command, "$TARGET_KVTS$", inClause);
                sqlAcc.compile(command);
                sqlAcc.bind(0, sourceKav.getKavkeyi());
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                        variants.add(Integer.valueOf(sqlAcc.getLongValue(0)));
                }
        }

        int[] retVal = new int[variants.size()];
        for (int i = 0; i < retVal.length; i++) {
                retVal[i] = variants.get(i);
        }
        return retVal;
	}
		
	/**
	 * loads the whole hierarchy for hierarchies visible for the given master
	 * object
	 * 
	 * @param user optional shop name filter
	 * @param parentKey if != 0 the ShoData - children will be loaded
	 * @param masterKey key of the master dataset
	 * @param masterTypeEnum master type
	 * @param varKeys variant keys
	 * @param sortItems sort criteria
	 * @param loadCompleteHierarchy if true, all descendants are loaded recursively
	 * @param shopLoader loader for the shop keys
	 * @param loader loader for the shop datasets
	 * @return list of loaded shops
	 * @throws ComoException an error has occurred
	 */
	public static List<ShoData> loadHierarchy(
			String user,
			int parentKey, 
			int masterKey, 
			ShomtysEnum masterTypeEnum, 
			int[] varKeys,
			SortItemData[] sortItems,
			boolean loadCompleteHierarchy, 
			ShopLoader shopLoader, 
			DataSetLoader loader)
			throws ComoException {

		List<ShoData> shoData = new ArrayList<ShoData>();

		ShoKeyObj[] shoKeys = new ShoKeyObj[0];
		// Parent key 0 asks for the master's root shops. A non-empty user adds the name filter.
		if (parentKey == 0) {
			if (user != null && !user.isEmpty()) {
				shoKeys = shopLoader.getRootKeys(user,
												 masterTypeEnum, 
												 masterKey, 
												 varKeys,
												 sortItems);
			} else {
				shoKeys = shopLoader.getRootKeys(masterTypeEnum, 
												 masterKey, 
												 varKeys,
												 sortItems);
			}
		} else {
			// childs only if we have only one exact defined variant
			if (varKeys.length == 1) {
				if (user != null && !user.isEmpty()) {
					shoKeys = shopLoader.getChildrenKeys(user,
														 parentKey, 
													     varKeys, 
													     sortItems);
				} else {
					shoKeys = shopLoader.getChildrenKeys(null,
														 parentKey, 
														 varKeys,
														 sortItems);
				}
			}
		}

		// A level's datasets are added before any subtree, then each parent's subtree follows in
		// turn. Example: for parent A with children B and C, where B has child D, the list is B,
		// C, D.
		if (shoKeys != null && shoKeys.length > 0) {
			// Finally: retrieve complete datasets from keys
			ShoData[] newHiers = loader.loadAll(shoKeys, ShoData.class);

			shoData.addAll(Arrays.asList(newHiers));
			
			if (loadCompleteHierarchy) {
				for (ShoData newParent : newHiers) {
					// Each recursion passes the parent's own variant as the single variant, so the
					// child branch is always taken and descent stays within that variant.
					List<ShoData> children = loadHierarchy(user,
														   newParent.getShokeyi(), 
														   masterKey, 
														   masterTypeEnum,
														   new int[]{newParent.getShovarkeyi()}, 
														   sortItems,
														   loadCompleteHierarchy, 
	                                                	   shopLoader, loader);
					shoData.addAll(children);
				}
			}
		}
		return shoData;
	}
}
