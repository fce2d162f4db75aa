package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.tools.SqlGenerator;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides methods for resolving Como elements (catalog sites)
 * which are linked with given products over lnk table.
 */

public class FilterEleReferenceMgr implements IMgr {

	/** In case of search by field name which are in different table then catalog */
	private static SqlGenerator.TableDefinition[] tableDefs =
			{ 
					new SqlGenerator.TableDefinition("pro", "", null, null)
			};

	private final String sid;



	public FilterEleReferenceMgr(String sid) {
		this.sid = sid;
	}



	/**
	 * Returns session id.
	 *
	 * @return Session id.
	 */
	public String sid() {
		return sid;
	}



	/**
	 * Gets all items linked to given products.
	 *
	 * @param productMasterKeys Master keys of producs.
	 * @param categoryKey Category key. Record lnk with same lnklcakeyi will be filtered.
	 * @param searchItems Filter values.
	 * @return Array with all linked results.
	 * @throws ComoException If some sql exceptions occur.
	 */
	public SearchfilterData[] getKeys(ProKeyObj[] productMasterKeys, LcaKeyObj categoryKey,
			SearchItemData[] searchItems) throws ComoException
	{
		// Null or empty product keys, or a missing category, yield an empty array and no statement
		// is opened.
		if(productMasterKeys == null || productMasterKeys.length == 0 || categoryKey == null)
			return new SearchfilterData[0];

		List<SearchfilterData> result = null;

		result = new ArrayList<SearchfilterData>();

		try(SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {

			// Build inital command.
			String cmd = getBaseStatement();

			// A category key of 0 matches links stored with 0 and also links with no category at
			// all (NULL).
			if(categoryKey.getLcakeyi() == 0) {
				cmd = cmd.replace("%CATEGORY%", "(lnklcakeyi = 0 OR lnklcakeyi IS NULL) ");
			} else {
				cmd = cmd.replace("%CATEGORY%", "lnklcakeyi = " + categoryKey.getLcakeyi());
			}

			// Build and run one query per chunk of product keys
			for(String inClause : SqlTools.getInClauses(productMasterKeys,
					new SqlTools.DataSetKeyDescriptor(ProKeyObj.class)))
			{
				// Each chunk fills its own copy of the template, so cmd keeps the %KEYS_AND_KAVS%
				// placeholder for the next chunk.
				String chunkCmd = cmd.replace("%KEYS_AND_KAVS%", inClause);

				// Results are appended chunk by chunk, so ORDER BY lnknums and DISTINCT apply
				// within one chunk only, not across the whole result.
				result.addAll(compileAndFetch(sqlAcc, searchItems, chunkCmd));
			}
		}

		return result.toArray(new SearchfilterData[result.size()]);
	}



	/**
	 * Finalizes and executes query.
	 *
	 * @param sqlAcc Access instance.
	 * @param searchItems Item to search by.
	 * @param sqlCmd Initial query.
	 * @return Found results or empty list.
	 * @throws ComoException If some sql exceptions occur.
	 */
	private static List<SearchfilterData> compileAndFetch(SQLAccess sqlAcc,
			SearchItemData[] searchItems, String sqlCmd) throws ComoException
	{
		List<SearchfilterData> result = null;

		// attach search clauses
		String cmd = sqlCmd;
		// searchItems must not be null; an empty array adds no filter.
		String searchItemsClause = getSearchItemsClause(sqlAcc, searchItems);
		// With no search clause, %SEARCH% is removed so the subquery stays valid SQL.
		if (searchItemsClause.length() > 0) {
			searchItemsClause = " AND " + searchItemsClause;
			cmd = cmd.replace("%SEARCH%", searchItemsClause.toString());
		} else {
			cmd = cmd.replace("%SEARCH%", "");
		}

		sqlAcc.compile(cmd);
		sqlAcc.execute();

		result = fetchKeys(sqlAcc);

		// Ends the select before the next chunk reuses the same SQLAccess.
		sqlAcc.endSelect();

		return result;
	}



	private static String getBaseStatement() {
		String SQLCmd = null;
		// %KEYS_AND_KAVS%, %CATEGORY% and %SEARCH% are filled later. %SEARCH% sits inside the pro
		// subquery, so search items restrict products, not links. Only catalog links with lnktyps
		// 0 and no variant (lnkkavkeyi 0 or NULL) are returned.
		SQLCmd =  "SELECT distinct lnkkeyi, lnkdobkeyi, lnknums, kavkeyi"
				+ " FROM lnk, kav kav2"
				+ " WHERE (lnksobkeyi, lnkmaskeyi) IN"
				+ " (SELECT prokeyi, prokatkeyi FROM pro"
				+ " WHERE (prokeyi, prokavkeyi) IN %KEYS_AND_KAVS%"
				+ " AND kav2.kavkeyi = prokavkeyi"
				+ " %SEARCH%"
				+ " ) AND lnktyps = 0"
				+ " AND %CATEGORY%"
				+ " AND lnkmtys = " + LinkMasterTypeEnum.CATALOG.value
				+ " AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL)"
				+ " ORDER BY lnknums";

		return SQLCmd;
	}



	private static List<SearchfilterData> fetchKeys(SQLAccess sqlAcc) throws ComoException {
		// Iterate over reslutset, create and add keys from the returned values
		ArrayList<SearchfilterData> tempData = new ArrayList<SearchfilterData>();

		// lnknums (column 2) is selected for DISTINCT and ORDER BY but is not stored.
		while (sqlAcc.fetch()) {
			SearchfilterData data = new SearchfilterData();
			data.setKey(sqlAcc.getLongValue(0));
			data.setKey2(sqlAcc.getLongValue(1));
			data.setKavkey(sqlAcc.getLongValue(3));

			tempData.add(data);
		}

		return tempData;
	}



	/**
	 * Search field names resolve against table "pro". The database's own upper-case function is
	 * passed to the generator.
	 */
	private static String getSearchItemsClause(SQLAccess sqlAcc, SearchItemData[] searchItems) {
		SqlGenerator sqlGenerator = new SqlGenerator(
				"pro",
				tableDefs,
				sqlAcc.getDb().getUpperFunc()
				);

		for (int i=0; i< searchItems.length ;i++) {
			sqlGenerator.add(searchItems[i]);
		}

		return sqlGenerator.getWhereClause();
	}
}
