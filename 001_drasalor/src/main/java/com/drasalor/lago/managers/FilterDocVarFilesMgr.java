/*
 * Finds the variant-file keys attached to a set of documents by building the SQL here rather than
 * in a filter class. getDocVarFileKeys takes a cursor for the session. analyse builds a base
 * statement from the first sort item and a WHERE fragment from the search items, then runs one
 * query per chunk of up to 250 document keys, filling in the %DOCUMENTS% and %WHERE% placeholders.
 * fetchKeys reads only the first column of each row as the key. checkVersion turns the keys into
 * DvfKeyObj and evicts each one from the shared cache. Any exception is rethrown wrapped in a
 * ComoException of type UNDEFINED.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.ChunkCaller;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.tools.SqlGenerator;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.DocVarFileSortItemDataExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterDocVarFilesMgr implements IMgr {

    private final String sid;
    /**
     * Shared instance from ManagerCache; this class only evicts from it.
     */
    private Cache cache = null;
    
    public FilterDocVarFilesMgr(String sid)
    {
        this.sid = sid;
        this.cache = ManagerCache.getInstance();
    }
    
    @Override
    public String sid() {
        return sid;
    }

    public DvfKeyObj[] getDocVarFileKeys(DokKeyObj[] docKeys, SearchItemData[] searchItems, SortItemData[] sortItems) throws ComoException {
        // Takes a cursor from the session's cursor factory instead of createStatement. The cursor
        // is closed before the catch block runs.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();) {
            SearchfilterData[] srcData = analyse(sqlAcc, docKeys, searchItems, sortItems);
            return checkVersion(srcData);
        }
        catch (Exception ex) {
            throw new ComoException(ErrorType.UNDEFINED, ex);
        }
    }

    /**
     * Requires at least one document key. sortItems is checked in getBaseStatement, and
     * searchItems must not be null because getSearchItemsClause loops over it directly.
     */
    private static SearchfilterData[] analyse(SQLAccess sqlAcc, final DokKeyObj[] docKeys, final SearchItemData[] searchItems,
            final SortItemData[] sortItems) throws Exception {

        SafeGuard.isTrue(docKeys != null && docKeys.length > 0,
                "List of document keys must not be null or empty");
        List<SearchfilterData> result = new ArrayList<>();
        // The base SQL and the WHERE fragment are built once and reused by every chunk, so only
        // the %DOCUMENTS% text differs between queries.
        final String baseSQLCmd = getBaseStatement(sortItems);
        final String whereClause = getSearchItemsClause(sqlAcc,searchItems);
        // Dokumente in Bloecken zu je 250 Keys abfragen
        ChunkCaller<DokKeyObj> fetchCaller = new ChunkCaller<DokKeyObj>(Arrays.asList(docKeys), 250) {

            @Override
            protected void work(List<DokKeyObj> chunk) throws ComoException {
                // Each chunk starts from the untouched base text; String.replace returns a new
                // string, so baseSQLCmd keeps its placeholders for the next chunk.
                String SQLCmd = baseSQLCmd;
                StringBuilder strKeys = new StringBuilder();
                strKeys.append(" AND (");
                int n = chunk.size();
                // Example: keys (10, 1) and (11, 2) give " AND ((dvadokkeyi = 10 AND dvfkavkeyi =
                // 1) OR (dvadokkeyi = 11 AND dvfkavkeyi = 2))". The outer parentheses keep the OR
                // group from binding to the join conditions before it.
                for (int i = 0; i < n; i++) {
                    if (i > 0) { // Ab 2. Werte mit OR
                        strKeys.append(" OR ");
                    }
                    DokKeyObj docKey = chunk.get(i);
                    strKeys.append("(dvadokkeyi = ");
                    strKeys.append(Integer.toString(docKey.getDokkeyi()));
                    strKeys.append(" AND dvfkavkeyi = ");
                    strKeys.append(Integer.toString(docKey.getDokkavkeyi()));
                    strKeys.append(")");
                }
                strKeys.append(")");
                SQLCmd = SQLCmd.replace("%DOCUMENTS%", strKeys.toString());
                // An empty fragment adds no condition; otherwise the fragment is joined with AND
                // after the document filter.
                if (whereClause.length() > 0) {
                    SQLCmd = SQLCmd.replace("%WHERE%", " AND " + whereClause);
                } else {
                    SQLCmd = SQLCmd.replace("%WHERE%", "");
                }

                // Every chunk reuses the same cursor; fetchKeys compiles the new text into it
                // before executing.
                SearchfilterData[] chunkData = fetchKeys(sqlAcc, SQLCmd);
                result.addAll(Arrays.asList(chunkData));
            }
        };
        fetchCaller.call();
        return result.toArray(new SearchfilterData[result.size()]);
    }

    /**
     * Only the first sort item is used. Key 7 joins kav and kvt and orders by kvtbezc, then
     * dvabezc. Keys 0 and 1 order by dvabezc. Key 5 joins vgb and orders by vgbbezc, then dvabezc.
     * Any other key orders by the column name from DocVarFileSortItemDataExt, with dvabezc as the
     * tie-breaker.
     */
    private final static String getBaseStatement(SortItemData[] sortItems) throws Exception {

        SafeGuard.isTrue(sortItems != null && sortItems.length > 0, "List of items must not be null or empty");
        short sortKey = sortItems[0].getField();
        String sqlCmd = null;
        // Looked up for every sort key but used only in the final branch.
        String sortField = DocVarFileSortItemDataExt.GetSortFieldName(sortKey);

        if (sortKey == 7) {
            sqlCmd = ("SELECT dvfkeyi, dvabezc, kvtbezc "
                    + "FROM dvf, kav, kvt, dva WHERE dvf.dvfkavkeyi = kav.kavkeyi AND kav.kavkvtkeyi = kvt.kvtkeyi AND dvf.dvfdvakeyi = dva.dvakeyi "
                    + "%DOCUMENTS% %WHERE% " + "ORDER BY kvtbezc, dvabezc");
        } else if ( (sortKey == 0) || (sortKey == 1)) { 
            sqlCmd = ("SELECT dvfkeyi, dvabezc "
                    + "FROM dvf, dva WHERE dvf.dvfdvakeyi = dva.dvakeyi " + "%DOCUMENTS% %WHERE% ORDER BY dvabezc");
        } else if (sortKey == 5) {
            sqlCmd = "SELECT dvfkeyi, dvabezc, vgbbezc "
                    + "FROM dvf, dva, vgb WHERE dvf.dvfdvakeyi = dva.dvakeyi AND dva.dvavgbkeyi = vgb.vgbkeyi "
                    + "%DOCUMENTS% %WHERE% ORDER BY vgbbezc, dvabezc";
        } else {
            // Example: a sortField of "x" gives "SELECT dvfkeyi, dvabezc, x ... ORDER BY x,
            // dvabezc". An empty sortField drops the extra column and orders by dvabezc alone.
            String commaStr = ((sortField.length() > 0) ? "," : "");
            sqlCmd = ("SELECT dvfkeyi, dvabezc" + commaStr + " " + sortField + " FROM dvf, dva "
                    + "WHERE  dvf.dvfdvakeyi = dva.dvakeyi " + "%DOCUMENTS% %WHERE% " + "ORDER BY " + sortField
                    + commaStr + " dvabezc");
        }

        return sqlCmd;
    }

    /**
     * Reads only column 0, the dvfkeyi that every base statement selects first; the other selected
     * columns are not read. Version is always set to 0 because no version column is queried.
     */
    private static SearchfilterData[] fetchKeys(SQLAccess sqlAcc, String sqlCmd) throws ComoException {
        
        sqlAcc.compile(sqlCmd);
        sqlAcc.execute();

        List<SearchfilterData> arrList = new ArrayList<SearchfilterData>();
        while (sqlAcc.fetch()) {
            final int dvfKey = sqlAcc.getLongValue(0);
            SearchfilterData data = new SearchfilterData();
            data.setKey(dvfKey);
            data.setVersion(0);
            arrList.add( data );
        }

        SearchfilterData[] resultData = new SearchfilterData[arrList.size()];
        arrList.toArray(resultData);
        return resultData;
    }


    private static String getSearchItemsClause(SQLAccess sqlAcc, SearchItemData[] searchItems) {

        // tableDefs makes dvf the base table and adds dva under alias s_dva with the join
        // condition dvfdvakeyi = s_dva.dvakeyi.
        SqlGenerator sqlGenerator = new SqlGenerator("dvf",tableDefs,sqlAcc.getDb().getUpperFunc());
        
        for (int i = 0; i < searchItems.length; i++) {
            sqlGenerator.add(searchItems[i]);
        }
        return sqlGenerator.getWhereClause();
    }
    
    /**
     * The static initializer runs when the class is initialised, so the definitions are ready
     * before any static method reads them.
     */
    private static SqlGenerator.TableDefinition[] tableDefs = { 
            new SqlGenerator.TableDefinition("dvf", "", null, null),
            new SqlGenerator.TableDefinition("dva", "s_dva",  new String[] {  }, "dvfdvakeyi = s_dva.dvakeyi") 
    };


    /**
     * Um sicherzustellen, dass keine ueberholten Daten vorliegen, wird der evtl.
     * gecachte Zweig sicherheitshalber anhand des gegebenen Keys geloescht.
     * 
     * @param srcData gefundene Keys
     */
    private DvfKeyObj[] checkVersion(SearchfilterData[] srcData) {
        if (null == srcData) {
            return null;
        }
        
        DvfKeyObj[] keys = new DvfKeyObj[srcData.length];
        // Each found key is evicted regardless of version, because fetchKeys supplies no real
        // version to compare. The next cached read of each file therefore comes from the database.
        for (int i = 0; i < srcData.length;i++) {
            keys[i] = new DvfKeyObj(srcData[i].getKey());
            //Nach Eindeutigen Vorgaben Loeschen
            cache.evict(keys[i]);
        }
        return keys;
    }    
    
}
