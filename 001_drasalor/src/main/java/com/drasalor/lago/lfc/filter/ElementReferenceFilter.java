package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.tools.SqlGenerator;
import com.drasalor.lago.model.datasets.LcaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Finds the catalog links that reference a given set of products (elements).
 */
public final class ElementReferenceFilter {
    
    /** Tabledefinitions for SqlGenerator. */
    private static SqlGenerator.TableDefinition[] tableDefs = {new SqlGenerator.TableDefinition("pro", "", null, null)};
    
    /** SQLAccess-class. */
    private final SQLAccess sqlAcc;

    
    /** Constructor.
     * 
     * @param sqlAcc database connection for executing statements
     */
    public ElementReferenceFilter(SQLAccess sqlAcc) {
        super();
        this.sqlAcc = sqlAcc;
    }
    

    

    
    /**
     * Collects the link keys (lnkkeyi, lnkdobkeyi) and variant keys of all catalog links referencing the given products.
     * 
     * @param productMasterKeys   product-keys for which the referencing variants are to be found; chunking happens inside
     * @param categoryKey         combination of lcakeyi=? in table lca; if null, an empty array is returned
     * @param searchItems         field-value-pairs
     * @throws ComoException if a database error occurs
     * @return array of the found link and variant keys
     */
    public SearchfilterData[] getKeys(ProKeyObj[] productMasterKeys, LcaKeyObj categoryKey, SearchItemData[] searchItems) throws ComoException {
        // Null or empty product keys or a null category give an empty array without touching the
        // database.
        if ((null != productMasterKeys) && (0 != productMasterKeys.length) && (null != categoryKey )) {
            List<SearchfilterData> result = null;
            result = new ArrayList<SearchfilterData>();
            String cmd = getBaseStatement();
    
    /// if it's == 0 include null-values
        if (0 == categoryKey.getLcakeyi()){
            // Category key 0 also matches links whose lnklcakeyi is NULL; any other value must
            // match exactly.
            cmd = cmd.replace("%CATEGORY%", "(lnklcakeyi = 0 OR lnklcakeyi IS NULL) " );
    
        } else
            cmd = cmd.replace("%CATEGORY%", "lnklcakeyi = " + categoryKey.getLcakeyi() );
    
    // chunking of the key list
    for (String inClause : SqlTools.getInClauses(productMasterKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
        // The category is filled in once before the loop, so the chunk statements differ only in
        // their %KEYS_AND_KAVS% list.
        String chunkCmd = cmd.replace("%KEYS_AND_KAVS%", inClause);
        // Chunk results are concatenated, so DISTINCT and ORDER BY lnknums hold within one chunk
        // only; a link reached from products in two chunks can appear twice.
        result.addAll(compileAndFetch(searchItems, chunkCmd));
    }
    return result.toArray(new SearchfilterData[result.size()]);
        } else return new SearchfilterData[0];
    }

    /**
     * Fills %SEARCH%, runs one chunk's statement and reads all rows before endSelect. searchItems
     * must not be null.
     */
    private List<SearchfilterData> compileAndFetch(SearchItemData[] searchItems, String sqlCmd)
            throws ComoException {
        List<SearchfilterData> result = null;
        String cmd = sqlCmd;
        String searchItemsClause = getSearchItemsClause(sqlAcc, searchItems);
        if (searchItemsClause.length() > 0) {
            searchItemsClause = " AND " + searchItemsClause;
            cmd = cmd.replace("%SEARCH%", searchItemsClause.toString());
        } else
            cmd = cmd.replace("%SEARCH%", "");
        sqlAcc.compile(cmd);
        sqlAcc.execute();
        result = fetchKeys(sqlAcc);
        sqlAcc.endSelect();
        return result;
    }
    
    /**
     * Create base sql-statement for getKeys-method.
     * 
     * @return created sql-statement
     */
    private String getBaseStatement() {
        
        String SQLCmd = null;

    // %SEARCH% sits inside the pro subquery, so search items restrict products, not links. kav2 is
    // matched to the product's prokavkeyi, which makes kavkeyi the variant of the referencing
    // product. Only catalog links with lnktyps 0 and a lnkkavkeyi of 0 or NULL are returned.
    SQLCmd = "SELECT distinct lnkkeyi, lnkdobkeyi, lnknums, kavkeyi FROM lnk, kav kav2 WHERE "
            + "(lnksobkeyi, lnkmaskeyi) IN (SELECT prokeyi, prokatkeyi FROM pro WHERE (prokeyi, prokavkeyi) IN %KEYS_AND_KAVS% "
            + "AND kav2.kavkeyi = prokavkeyi %SEARCH% ) AND lnktyps = 0 AND %CATEGORY% AND lnkmtys = "
            + LinkMasterTypeEnum.CATALOG.value + " AND (lnkkavkeyi = 0 OR lnkkavkeyi IS NULL) ORDER BY lnknums";
    

    return SQLCmd;
    }
    
    
    /**
     * Fetches values as result from database.
     * 
     * @param sqlAcc  prepared SQLAccess for getting values
     * @return fetched data
     * @throws ComoException if an error occurs
     */
    private static List<SearchfilterData> fetchKeys(SQLAccess sqlAcc) throws ComoException {
        ArrayList<SearchfilterData> tempData = new ArrayList<SearchfilterData>();
    
        // Indexes follow the select list: 0 lnkkeyi, 1 lnkdobkeyi, 3 kavkeyi; lnknums at 2 is
        // selected for the ordering only.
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
     * Get Where-clause for where clause of sql statement.
     * 
     * @param sqlAcc  prepared SQLAccess for creating where-clause
     * @param searchItems  search fields
     * @return generated clause (without WHERE or AND)
     */
    private static String getSearchItemsClause(SQLAccess sqlAcc, SearchItemData[] searchItems) {
    
        // An empty searchItems array gives an empty clause, which compileAndFetch turns into no
        // extra AND.
        SqlGenerator sqlGenerator = new SqlGenerator("pro", tableDefs, sqlAcc.getDb().getUpperFunc());
        for(int i = 0; i < searchItems.length; i++)
            sqlGenerator.add(searchItems[i]);
    
        return sqlGenerator.getWhereClause();
    }}
