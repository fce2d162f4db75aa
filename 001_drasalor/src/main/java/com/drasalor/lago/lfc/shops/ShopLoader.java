/*
 * Reads shop keys, variant keys, shop groups and ancestor chains from the sho and sgr tables
 * through one SQLAccess. Most key queries start from an SQL template with %VARIANTS% and %SORTING%
 * placeholders. replaceVariants and replaceSorting fill these placeholders, then the accessor
 * compiles, binds and executes the query. fetchKeys turns each row into a ShoKeyObj of shop key
 * and variant key. Overloads without sort items take them from getShopsSortCriteria, which reads
 * the global central configuration. Full datasets are loaded by key through DataSetLoader.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.ShoSortItemDataExt;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.List;

public final class ShopLoader {

	/**
	 * Used only by getShops. It wraps the same accessor that the constructor receives.
	 */
	private final DataSetLoader loader;

	public ShopLoader(SQLAccess acc) {

		// acc is declared at the end of the class. Each method runs compile, bind, execute and
		// fetch on it in sequence, so one query's rows are read before the next query is compiled.
		this.acc = acc;
		this.loader = new DataSetLoader(acc);
	}

	/**
	 * Determines the root hierarchies attached to the given master object.
	 * 
	 * @param masterType master type enum
	 * @param masterKey key of the master dataset
	 * @return array of key objects
	 */
	public ShoKeyObj[] getRootKeys(ShomtysEnum masterType, int masterKey) throws ComoException {

		// The sort order comes from central configuration. Callers that want their own order, or
		// none, use the overload that takes sortItems.
		SortItemData[] sortItems = getShopsSortCriteria();		
		return getRootKeys(masterType, masterKey, sortItems);
	}

	public ShoKeyObj[] getRootKeys(ShomtysEnum masterType, int masterKey, SortItemData[] sortItems) throws ComoException {

		// Root shops are those without a parent, where shoshokeyi is 0 or NULL. Bind index 0 fills
		// :1 and index 1 fills :2.
		String sqlCmd = "SELECT shokeyi, shovarkeyi FROM sho WHERE\n" + "(shoshokeyi = 0 OR shoshokeyi IS NULL) AND\n" + "shomaskeyi = :1 AND shomtys = :2 %SORTING%";

		sqlCmd = replaceSorting(sortItems, sqlCmd);
		
		acc.compile(sqlCmd);
		acc.bind(0, masterKey);
		acc.bind(1, masterType.value);
		acc.execute();
		return fetchKeys();
	}
	
	public ShoKeyObj[] getRootKeys(ShomtysEnum masterType, int masterKey, int[] varkeys, SortItemData[] sortItems) throws ComoException {

		String sqlCmd = "SELECT shokeyi, shovarkeyi FROM sho WHERE\n" + "(shoshokeyi = 0 OR shoshokeyi IS NULL) AND\n" + "shomaskeyi = :1 AND shomtys = :2 %VARIANTS% %SORTING%";

		// The variant filter is inserted before sorting so that it stays inside the WHERE clause,
		// ahead of any ORDER BY.
		sqlCmd = replaceVariants(varkeys, sqlCmd);
		sqlCmd = replaceSorting(sortItems, sqlCmd);
		
		acc.compile(sqlCmd);
		acc.bind(0, masterKey);
		acc.bind(1, masterType.value);
		acc.execute();
		return fetchKeys();
	}
	
	public ShoKeyObj[] getRootKeysForDest(int[] varkeys, SortItemData[] sortItems) throws ComoException {

		// No master condition and nothing to bind, so root shops of every master object match;
		// only the variant filter and the order narrow the result.
		String sqlCmd = "SELECT shokeyi, shovarkeyi FROM sho WHERE\n" + "(shoshokeyi = 0 OR shoshokeyi IS NULL) %VARIANTS% %SORTING%";

		sqlCmd = replaceVariants(varkeys, sqlCmd);
		sqlCmd = replaceSorting(sortItems, sqlCmd);
		
		acc.compile(sqlCmd);
		acc.execute();
		return fetchKeys();
	}
	
	public ShoKeyObj[] getRootKeys(String shopName, ShomtysEnum masterType, int masterKey, int[] varkeys) throws ComoException {
		SortItemData[] sortItems = getShopsSortCriteria();
		return getRootKeys(shopName, masterType, masterKey, varkeys, sortItems);
	}

	public ShoKeyObj[] getRootKeys(String shopName, ShomtysEnum masterType, int masterKey, int[] varkeys, SortItemData[] sortItems) throws ComoException {

		// The LIKE clause on :3 is added only for a non-empty shopName. The bind at index 2 below
		// uses the same test, which keeps placeholders and binds in step. The name is bound
		// unchanged, so any wildcards must already be in it.
		String sqlCmd = "SELECT shokeyi, shovarkeyi FROM sho WHERE (shoshokeyi = 0 OR shoshokeyi IS NULL) AND " +
						(shopName != null && shopName.length() > 0 ? " shobezc LIKE :3 AND " : "") +
						"shomaskeyi = :1 AND shomtys = :2 %VARIANTS% %SORTING%";

		sqlCmd = replaceVariants(varkeys, sqlCmd);
		sqlCmd = replaceSorting(sortItems, sqlCmd);

		acc.compile(sqlCmd);
		acc.bind(0, masterKey);
		acc.bind(1, masterType.value);
		if (shopName != null && shopName.length() > 0) 
			acc.bind(2, shopName);

		acc.execute();
		return fetchKeys();
	}

	/**
	 * Gives you the sub nodes of the given hierarchy
	 * 
	 * @param shokeyi given hierarchy
	 * @param varkeys (maybe empty) array of shovar keys
	 * @return array of sub hierarchy key objects
	 */
	public ShoKeyObj[] getChildrenKeys(int shokeyi, int[] varkeys) throws ComoException {
		SortItemData[] sortItems = getShopsSortCriteria();
		return getChildrenKeys(shokeyi, varkeys, sortItems);
	}
	
	public ShoKeyObj[] getChildrenKeys(int shokeyi, int[] varkeys, SortItemData[] sortItems) throws ComoException {
		// Passing a null name means no LIKE clause is added.
		return getChildrenKeys(null, shokeyi, varkeys, sortItems);
	}
	
	public ShoKeyObj[] getChildrenKeys(String shopName, int shokeyi, int[] varkeys, SortItemData[] sortItems) throws ComoException {
		String shovarClause = "";

		// Key 0 means no parent, so an empty array is returned without running a query.
		if (0 == shokeyi)
			return new ShoKeyObj[0];
		// null varkeys leaves the variant column unfiltered, and only an SQL comment is inserted.
		// A single key becomes an equality test. Several keys become an IN clause built by
		// InClauseCreator.
		if (null == varkeys) {
			shovarClause = "/*all sho vars*/ ";
		} else if (1 == varkeys.length) {
			shovarClause = "AND shovarkeyi = " + varkeys[0] + " ";
		} else {
			InClauseCreator gen = new InClauseCreator("shovarkeyi");
			for (int i = 0; i < varkeys.length; ++i) {
				gen.addkey(varkeys[i]);
			}
			shovarClause = "AND " + gen.getClause() + " ";
		}
		// The EXISTS subquery keeps only children whose parent row has the same variant, master
		// key and master type. A child is dropped when its parent lacks that variant. Here the
		// optional LIKE uses :2, which is bound at index 1.
		String sql = "SELECT shokeyi, shovarkeyi FROM sho sho WHERE shoshokeyi = :1 " + shovarClause +
						 (shopName != null && shopName.length() > 0 ? " AND shobezc LIKE :2 " : "") +
						 "\n AND EXISTS(SELECT 1 FROM sho shoparent " + " WHERE shoparent.shokeyi = sho.shoshokeyi "
				+ "AND shoparent.shovarkeyi = sho.shovarkeyi " + "AND shoparent.shomaskeyi = sho.shomaskeyi "
				+ "AND shoparent.shomtys = sho.shomtys)\n %SORTING%";
		
		sql = replaceSorting(sortItems, sql);

		acc.compile(sql);
		acc.bind(0, shokeyi);
		if (shopName != null && shopName.length() > 0) 
			acc.bind(1, shopName);

		acc.execute();
		return fetchKeys();
	}

	/**
	 * Unlike getRootKeys, there is no parent condition, so shops at every level of the master's
	 * hierarchies are returned.
	 */
	public ShoKeyObj[] getAllKeys(ShomtysEnum masterType, int masterKey, int[] varkeys, SortItemData[] sortItems) throws ComoException {
		String sqlCmd = "SELECT shokeyi, shovarkeyi FROM sho WHERE shomaskeyi = :1 AND shomtys = :2 %VARIANTS% %SORTING%";

		sqlCmd = replaceVariants(varkeys, sqlCmd);
		sqlCmd = replaceSorting(sortItems, sqlCmd);

		acc.compile(sqlCmd);
		acc.bind(0, masterKey);
		acc.bind(1, masterType.value);
		acc.execute();
		return fetchKeys();
	}
	
	/**
	 * Builds the same query as getAllKeys.
	 */
	public ShoKeyObj[] getAllKeysForDest(ShomtysEnum masterType, int masterKey, int[] varkeys, SortItemData[] sortItems) throws ComoException {
		String sqlCmd = "SELECT shokeyi, shovarkeyi FROM sho WHERE shomaskeyi = :1 AND shomtys = :2 %VARIANTS% %SORTING%";

		sqlCmd = replaceVariants(varkeys, sqlCmd);
		sqlCmd = replaceSorting(sortItems, sqlCmd);

		acc.compile(sqlCmd);
		acc.bind(0, masterKey);
		acc.bind(1, masterType.value);
		acc.execute();
		return fetchKeys();
	}

	/**
	 * Only 1 to 250 keys produce a filter. Null, empty or longer arrays replace %VARIANTS% with
	 * nothing, so every variant matches. Example: {3, 7} gives " AND shovarkeyi IN(3,7)".
	 */
	private String replaceVariants(int[] varkeys, String sqlCmd) {
		
		String retStr = null;
		
		if ((varkeys != null) && (varkeys.length > 0) && (varkeys.length <=250)) {
			
			StringBuilder strVarkeys = new StringBuilder();
			
			strVarkeys.append(" AND shovarkeyi IN(");
			
			for (int i = 0; i < varkeys.length; i++) {
				if (i > 0)
					strVarkeys.append(',');
				strVarkeys.append(varkeys[i]);
			}
			
			strVarkeys.append(')');
			retStr = sqlCmd.replace("%VARIANTS%", strVarkeys.toString());
		} else {
			retStr = sqlCmd.replace("%VARIANTS%", "");
		}
		
		return retStr;
	}

	/**
	 * ShoSortItemDataExt.GetSortFieldName maps each item's field code to a column name, and names
	 * are joined with ", " after " ORDER BY ". Example: codes named a and b give " ORDER BY a, b".
	 * If any code maps to an empty name, the placeholder becomes empty and the query is unordered.
	 */
	private String replaceSorting(SortItemData[] sortItems, String sqlCmd) {
		
		String retStr = null;
		
		if ((sortItems != null) && (sortItems.length > 0)) {
			
			StringBuilder strSort = new StringBuilder();
			
			strSort.append(" ORDER BY ");
			
			for (int i = 0; i < sortItems.length; i++) {
				
				short sortKey = sortItems[i].getField();
				String fieldName = ShoSortItemDataExt.GetSortFieldName(sortKey);
				
				if (fieldName.length() > 0) {
					if (i > 0)
						strSort.append(", ");
					strSort.append(fieldName);
				} else {
					//...keine Sortierung, falls unbekannte Sortierfelder vorkommen
					strSort = new StringBuilder();
					break;
				}
			}
			retStr = sqlCmd.replace("%SORTING%", strSort.toString());
		} else {
			retStr = sqlCmd.replace("%SORTING%", "");
		}
		
		return retStr;
	}

	/**
	 * Reads column 0 as the shop key and column 1 as the variant key for every remaining row of
	 * the statement just executed. With no rows it returns an empty array.
	 */
	private ShoKeyObj[] fetchKeys() throws ComoException {
		ArrayList<ShoKeyObj> tempKeys = new ArrayList<ShoKeyObj>();
		while (acc.fetch()) {
			int key = acc.getLongValue(0);
			int varkey = acc.getLongValue(1);
			tempKeys.add(new ShoKeyObj(key, varkey));
		}
		return tempKeys.toArray(ShoKeyObj[]::new);
	}

	/**
	 * Fetches the datasets for the given shop and all of its ancestors until the root of a hierarchy is reached.
	 * 
	 * @param shokey key of the given shop
	 * @return array of SHODATA objects
	 * @throws ComoException an error has occurred
	 */
	public ShoData[] getShoAndAncestorDatas(ShoKeyObj shokey) throws ComoException {

		ShoData sho;
		List<ShoData> shodatas = new ArrayList<ShoData>();
		DataSetLoader dao = new DataSetLoader(acc);

		// A parent key of 0 or below ends the walk at the root. Each step follows shoshokeyi
		// together with the loaded shop's own variant, so the array runs from the given shop up to
		// its root. A missing row anywhere aborts the whole call.
		while (0 < shokey.getShokeyi()) {
			sho = (ShoData) dao.load(shokey);
			if (null == sho)
				throw new ComoException(ErrorType.DB_ENTRY_NOT_FOUND);
			shodatas.add(sho);
			shokey = new ShoKeyObj(sho.getShoshokeyi(), sho.getShovarkeyi());
		}
		return shodatas.toArray(new ShoData[shodatas.size()]);
	}

	/**
	 * Loads all hierarchies of the next level
	 * 
	 * @param parentKeys keys of the parent shops
	 * @return array of shokey objects of hierarchies where the given shops are parents of
	 * @throws ComoException an error has occurred
	 */
	public ShoKeyObj[] getChildrenKeysForParents(ShoKeyObj[] parentKeys) throws ComoException {

		// The row-value IN matches shops whose pair of parent key and variant equals one of the
		// given keys.
		String sql = "SELECT shokeyi, shovarkeyi FROM sho WHERE (shoshokeyi, shovarkeyi) IN %KEYS%";

		// getInClauses returns an array of clause strings. Each clause runs as its own query, and
		// rows are appended in clause order. endSelect closes each query before the next compile.
		String[] shoClauses = SqlTools.getInClauses(parentKeys, new SqlTools.DataSetKeyDescriptor(
				ShoKeyObj.class));
		ArrayList<ShoKeyObj> resultList = new ArrayList<ShoKeyObj>();
		for (String shoClause : shoClauses) {
			String sqlCmd = sql.replace("%KEYS%", shoClause);
			acc.compile(sqlCmd);
			acc.execute();
			while (acc.fetch()) {
				resultList.add(new ShoKeyObj(acc.getLongValue(0), acc.getLongValue(1)));
			}
			acc.endSelect();
		}

		return resultList.toArray(new ShoKeyObj[resultList.size()]);
	}

	/**
	 * returns all variants which are available for the given shop key 
	 * 
	 * @param shopKey given shop
	 * @return array of all variant keys
	 * @throws ComoException
	 */
	public int[] getAllVariants(int shopKey) throws ComoException {
		// There is one row per variant of the shop, so the array holds each variant key stored for
		// that shop key.
		String command = "SELECT shovarkeyi FROM sho WHERE shokeyi = :1";

		acc.compile(command);
		acc.bind(0, shopKey);
		acc.execute();
		List<Integer> theVars = new ArrayList<Integer>();
		while (acc.fetch()) {
			theVars.add(Integer.valueOf(acc.getLongValue(0)));
		}
		acc.endSelect();
		
		int retVal[] = new int[theVars.size()];
		for (int i = 0; i < retVal.length; i++) {
			retVal[i] = theVars.get(i).intValue();
		}
		return retVal;
	}

	/**
	 * returns all ShoKeyObjs (variants) which are available for the given shop key object 
	 * 
	 * @param shopKey shop key to prefill most field of the returned ShoKeyObjs
	 * @return array of all shop key objects
	 * @throws ComoException
	 */
	public ShoKeyObj[] getAllVariants(ShoKeyObj shopKey) throws ComoException {
		
		// Only the shop key of the argument is used. Each returned key pairs it with one variant
		// found for that shop.
		int targetVariants[] = getAllVariants(shopKey.getShokeyi());
		ShoKeyObj targetKeys[] = new ShoKeyObj[targetVariants.length];
		
		for (int i = 0; i < targetVariants.length; i++) {
			targetKeys[i] = new ShoKeyObj(shopKey.getShokeyi(), targetVariants[i]);
		}
		return targetKeys;
	}

	/**
	 * loads the shop objects for the given keys
	 * 
	 * @param shoKeys shop keys
	 * @return array of shop objects
	 * @throws ComoException
	 */
	public ShoData[] getShops(ShoKeyObj[] shoKeys) throws ComoException {
		return loader.loadSorted(shoKeys, ShoData.class);
	}
	
	public ShoKeyObj[] getShopKeysFromShopGroups(SgrKeyObj[] groupKeys) throws ComoException {
		// Joins each shop to its group through shosgrkeyi. Group keys are split into IN clauses
		// and run clause by clause, as in getChildrenKeysForParents.
		String sql = "SELECT shokeyi, shovarkeyi FROM sho, sgr WHERE shosgrkeyi = sgrkeyi AND sgrkeyi IN %KEYS%";

		String[] shrClauses = SqlTools.getInClauses(groupKeys, new SqlTools.DataSetKeyDescriptor(SgrKeyObj.class));
		ArrayList<ShoKeyObj> resultList = new ArrayList<ShoKeyObj>();
		for (String shrClause : shrClauses) {
			String sqlCmd = sql.replace("%KEYS%", shrClause);
			acc.compile(sqlCmd);
			acc.execute();
			while (acc.fetch()) {
				resultList.add(new ShoKeyObj(acc.getLongValue(0), acc.getLongValue(1)));
			}
			acc.endSelect();
		}
		return resultList.toArray(new ShoKeyObj[resultList.size()]);
	}

	/**
	 * Returns one key object for every row of sgr, without a filter.
	 */
	public SgrKeyObj[] getShopGroups() throws ComoException {
		String sql = "SELECT sgrkeyi FROM sgr";

		acc.compile(sql);
		acc.execute();
		ArrayList<SgrKeyObj> resultList = new ArrayList<SgrKeyObj>();
		while (acc.fetch()) {				
			SgrKeyObj sgrKeyObj = new SgrKeyObj();
			sgrKeyObj.setSgrkeyi(acc.getLongValue(0));	
			resultList.add(sgrKeyObj);
		}

		return resultList.toArray(new SgrKeyObj[resultList.size()]);
	}
	
	public SortItemData[] getShopsSortCriteria() throws ComoException {
		
		boolean sortAlpha = false;
		
		// The flag is read from the LAGO/Admin section of the global central configuration, with
		// true passed as the last argument.
		IAccessor centralcfg = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();   
		sortAlpha = centralcfg.getBooleanValue("LAGO", "Admin", "SortShopsAlphabetically", true);		
		
		// Builds two sort items: field code 1 when sorting alphabetically, otherwise 3, followed
		// by code 4. replaceSorting resolves these codes to column names.
		SortItemData[] sortData = { new SortItemData(), new SortItemData()} ;
		sortData[0].setField(sortAlpha ? (short)1 : (short)3);  
		sortData[1].setField((short)4);
		return sortData;
	}

	/**
	 * The accessor shared by every query in this class and by the loader built in the constructor.
	 */
	private SQLAccess acc;
}
