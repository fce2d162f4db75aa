package com.drasalor.lago.lfc.element.group;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.tools.SqlGenerator;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.EleGroupSortItemDataExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class for selection of different of data sets in Element grouping
 * module.
 * 
 */
public final class EleGroupLoader {

    /**
     * Single table definition for "pro", used by getSearchItemsClause to build the search
     * conditions.
     */
    private static SqlGenerator.TableDefinition[] tableDefs = new SqlGenerator.TableDefinition[1];

    private SQLAccess acc;

    static {
        tableDefs[0] = new SqlGenerator.TableDefinition("pro", "", null, null);
    }

    /**
     * Creates an instance of this class with the specified sql access;
     * @param acc Sql access
     */
    public EleGroupLoader(SQLAccess acc) {
        this.acc = acc;
    }

    /**
     * Returns keys of product group items.
     * @param productMasterKey Master product key
     * @param searchItems Search items
     * @param sortItems Sort items
     * @return Keys of product group items
     * @throws ComoException
     */
    public PpzKeyObj[] getKeys(ProKeyObj productMasterKey, SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException {
        // A null master key gives an empty array without a query.
        if (productMasterKey == null) return new PpzKeyObj[0];
        PpzKeyObj[] result = null;

        String cmd = this.getBaseStatement(sortItems);

        StringBuilder lnkJoin = new StringBuilder();
        // Joins ppz to pro on the sub product in the same variant. :1 and :2 are replaced in the
        // text below, not bound.
        lnkJoin.append(" AND ppzprokeyi = :1 AND ppzkavkeyi = :2 AND ");
        lnkJoin.append("prokeyi = ppzsubkeyi AND prokavkeyi = ppzkavkeyi");

        cmd = cmd.replace("%WHERE%", lnkJoin.toString());
        // The keys are put into the SQL text as numbers. This happens before %SEARCH% is filled
        // in, so ":1" or ":2" inside the search clause is left untouched.
        cmd = cmd.replace(":1", String.valueOf(productMasterKey.getProkeyi()));
        cmd = cmd.replace(":2", String.valueOf(productMasterKey.getProkavkeyi()));

        // searchItems must not be null; an empty array adds no condition.
        String searchItemsClause = this.getSearchItemsClause(searchItems);
        if (searchItemsClause.length() > 0) {
            searchItemsClause = " AND " + searchItemsClause;
        }
        cmd = cmd.replace("%SEARCH%", searchItemsClause.toString());
        // Every returned key gets the master key from productMasterKey.
        result = this.fetchKeys(productMasterKey.getProkeyi(), cmd);
        return result;
    }

    /**
     * Returns referenced product groups of the given group elements
     * @param groupEleKeys Keys of group elements
     * @return Array of referenced product group data items
     * @throws ComoException
     */
    PpzData[] getChildren_old(ProKeyObj[] groupEleKeys) throws ComoException {
        return fetchData(
        	"SELECT %A FROM %T, pro WHERE ( ppzprokeyi, ppzkavkeyi ) IN ",
        	" AND prokeyi = ppzsubkeyi AND prokavkeyi = ppzkavkeyi", groupEleKeys);
    }

    /**
     * Returns referenced product masters of the given group elements
     * @param eleKeys Keys of group elements
     * @return Array of referenced product group data items
     * @throws ComoException
     */
    PpzData[] getMasters_old(ProKeyObj[] eleKeys) throws ComoException {
        return fetchData(
        	"SELECT %A FROM %T, pro WHERE ( ppzsubkeyi, ppzkavkeyi ) IN ",
        	" AND prokeyi = ppzprokeyi AND prokavkeyi = ppzkavkeyi", eleKeys);
    }

    /**
     * Returns referenced product groups of the given group elements
     * @param groupEleKeys Keys of group elements
     * @return Array of referenced product group data items
     * @throws ComoException
     */
    public PpzData[] getChildren(ProKeyObj[] groupEleKeys) throws ComoException {
    	// query the keys in chunks of chunkSize entries
    	int chunkSize = 250;
    	List<PpzData> results = new ArrayList<PpzData>();
        // Keys are queried in chunks of 250: 600 keys give three queries with 250, 250 and 100
        // keys. Results are appended in chunk order, so the ORDER BY holds only within each chunk.
        // An empty array gives an empty result without a query.
        for(int j=0;j<groupEleKeys.length;j=j+chunkSize){
        	InClauseCreator gen = new InClauseCreator("(ppzprokeyi,ppzkavkeyi)");
        	for( int i=j; ( i<j+chunkSize && i<groupEleKeys.length); i++ ){
        		gen.addkey(groupEleKeys[i].getProkeyi(), groupEleKeys[i].getProkavkeyi());
        	}
        	
            String sql = "SELECT %A FROM %T, pro WHERE " + gen.getClause() + " AND prokeyi = ppzsubkeyi AND prokavkeyi = ppzkavkeyi"+
            			 " ORDER BY ppzprokeyi, ppzkavkeyi, ppzeidi";
	    	Query<PpzData> query = new Query<PpzData>(sql,PpzData.class,acc);
			List<PpzData> result = query.list();
			results.addAll(result);
        }
        return results.toArray(new PpzData[results.size()]);
    }

    /**
     * Returns referenced product masters of the given group elements
     * @param eleKeys Keys of group elements
     * @return Array of referenced product group data items
     * @throws ComoException
     */
    public PpzData[] getMasters(ProKeyObj[] eleKeys) throws ComoException {
  	
    	// Splits the keys into several IN clauses; one query runs per clause and the results are
    	// concatenated.
    	String[] proInClauses = SqlTools.getInClauses(eleKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
		List<PpzData> result = Collections.emptyList();

    	for(String proInClause : proInClauses )
    	{
    		String sql = "SELECT %A FROM %T, pro WHERE ( ppzsubkeyi, ppzkavkeyi ) IN " + proInClause +   
					" AND prokeyi = ppzprokeyi AND prokavkeyi = ppzkavkeyi";
		
    		Query<PpzData> query = new Query<PpzData>(sql, PpzData.class,acc);
    		// Collections.emptyList cannot be added to, so it is replaced by the first list
    		// returned. Later results are appended to that list, which must therefore accept
    		// additions.
    		if(result.isEmpty())
    			result = query.list();
    		else
    			result.addAll(query.list());
    	}
    	
        return result.toArray(new PpzData[result.size()]);
    }

    /**
     * Returns base statement for keys select for selection of element group items.
     * @param sortItems Sort data for dynamic sort field
     * @return SQL Command
     */
    private String getBaseStatement(SortItemData[] sortItems) throws ComoException {
        String SQLCmd = null;
        // Only the first sort item counts; null or empty sort items give 0, the default statement
        // without ORDER BY.
        short sortKey = sortItems != null
        					&& sortItems.length > 0 
        						? sortItems[0].getField() : 0;
        // In each statement the third selected column is the sort column, which the "ORDER BY 3"
        // fallback below relies on.
        switch (sortKey) {
        	case 4:
        		SQLCmd = "SELECT ppzsubkeyi, ppzkavkeyi, etybezc FROM ppz, pro LEFT OUTER JOIN ety ON etykeyi = proetykeyi WHERE '1'='1' " +
        					"%WHERE% %SEARCH% ";
        		break;
        	case 5:
        		SQLCmd = "SELECT ppzsubkeyi, ppzkavkeyi, kvtbezc FROM ppz,kav,kvt,pro " +
        					"WHERE prokavkeyi = kav.kavkeyi AND kav.kavkvtkeyi = kvt.kvtkeyi " +
        					"%WHERE% %SEARCH% ";
        		break;
        	case 22:
        		SQLCmd = "SELECT ppzsubkeyi, ppzkavkeyi, katbezc FROM ppz, pro, kat WHERE " +
        					"prokatkeyi = katkeyi " +
        					"%WHERE% %SEARCH% ";
        		break;
        	case 23:
        		SQLCmd = "SELECT ppzsubkeyi, ppzkavkeyi, ppzeidi FROM ppz, pro,kav,kat " +
        					"WHERE prokavkeyi = kav.kavkeyi AND kav.kavkatkeyi = kat.katkeyi " +
        					"%WHERE% %SEARCH% ";
        		break;
        	default:
        		SQLCmd = "SELECT ppzsubkeyi, ppzkavkeyi, ppzeidi FROM pro, ppz "
        				+ "WHERE '1'='1' "
        				+ "%WHERE%  %SEARCH% ";	
        }

		// A sort key of 0 adds no ORDER BY, so the row order is then up to the database.
		if(sortKey != 0){
	        String fieldName = EleGroupSortItemDataExt.GetSortFieldName(sortKey);
	        if (fieldName.length() > 0) {
	            SQLCmd = SQLCmd + " ORDER BY ";
	            SQLCmd = SQLCmd + fieldName;
	            // For every sort key except 1, prokeyi is added so rows with equal sort values
	            // still come in a fixed order.
	            if(sortKey != 1)
	            	SQLCmd = SQLCmd  + ", prokeyi ";
	            
			} else {
	            // no field name found, sort by the third selected column
	            SQLCmd = SQLCmd + " ORDER BY 3 ";
			}
		}
        return SQLCmd;
    }

    /**
     * Returns keys of the product group items of the given master product
     * selected by the given command.
     * @param proMasterKey Master product key
     * @param sqlCmd SQL command selecting sub product key and variant key
     * @return Keys of the selected product group items
     * @throws ComoException
     */
    private PpzKeyObj[] fetchKeys( int proMasterKey, String sqlCmd) throws ComoException {

        // The statement runs without bind parameters; all values must already be in the text.
        acc.compile(sqlCmd);
        acc.execute();

        ArrayList<PpzKeyObj> tempData = new ArrayList<PpzKeyObj>();
        while (acc.fetch()) {
            PpzKeyObj data = new PpzKeyObj();
            data.setPpzprokeyi(proMasterKey);
            // Column 0 is the sub product key and column 1 the variant key; the third column only
            // serves sorting and is not read.
            data.setPpzsubkeyi(acc.getLongValue(0));
            data.setPpzkavkeyi(acc.getLongValue(1));
            tempData.add(data);
        }
        acc.endSelect();
        return tempData.toArray(new PpzKeyObj[tempData.size()]);
    }

    /**
     * Returns array of product group data items which fulfill with WHERE clause cmd
     * and AND clause addClause. The data items fulfill that constraint that the
     * product key appears in the entries of proKeys.
     */
    private PpzData[] fetchData(String cmd, String addClause, ProKeyObj[] proKeys) throws ComoException {
        PpzData ppzData = new PpzData();
        ArrayList<PpzData> ppzList = new ArrayList<PpzData>();
        String baseCmd = DataHandler.parseSQL(ppzData, cmd, null, null, false);
        String[] whereList = SqlTools.getInClauses(proKeys,new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        
		for (int idx = 0; idx < whereList.length; idx++) {
            acc.compile(baseCmd + whereList[idx] + addClause);
            acc.execute();
            // ppzData is reused for every row, so a clone is stored per row to keep later fetches
            // from changing stored entries.
            while (DataHandler.fetchRow(ppzData, acc, null)) {
                ppzList.add(ppzData.clone());
            }
        }
        return ppzList.toArray(new PpzData[ppzList.size()]);
    }
    /**
     * This method creates SQL WHERE clause from search data for product group items keys
     * @param searchItems Array of SearchItemData
     * @return SQL WHERE clause string
     */
    private String getSearchItemsClause(SearchItemData[] searchItems) {
        SqlGenerator sqlGenerator = new SqlGenerator("pro", EleGroupLoader.tableDefs,
            acc.getDb().getUpperFunc());
        // Each search item adds its condition to the generator; a null array fails here.
        for (int i = 0; i < searchItems.length; i++) {
            sqlGenerator.add(searchItems[i]);
        }
        return sqlGenerator.getWhereClause();
    }
}
