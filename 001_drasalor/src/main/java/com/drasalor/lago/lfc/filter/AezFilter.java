/*
 * Looks up aez key triples (aezprokeyi, aezkavkeyi, aezartkeyi) for given article, element,
 * document or variant keys. Each public overload ends in the private getAezKeys. That method
 * builds SQL through AezFilterSQLStatement: fields, then ordering, then master-key IN clauses,
 * then search-item conditions and an optional hint. fetchKeys then runs the SQL on the shared
 * SQLAccess. Large unfiltered article-key requests skip the SQL and go through
 * ArticleAssignmentLoader instead.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.AezSortItemDataExt;

import java.util.ArrayList;
import java.util.Arrays;

public class AezFilter {

    /**
     * The same SQLAccess compiles, executes and fetches every statement built here, and is handed
     * to ArticleAssignmentLoader on the quick path.
     */
    private final SQLAccess acc;

    public AezFilter(SQLAccess sqlAcc) {
        this.acc = sqlAcc;
    }

    /**
     * Without search items and with at most one sort field, large article key sets
     * are loaded directly by the article assignment loader.
     *
     * @param artkeys article keys
     * @param searchItems filter
     * @param sortItems fields of sort
     * @return array of articles keys
     * @throws ComoException if occures
     */
    public AezKeyObj[] getAezKeys(ArtKeyObj[] artkeys, SearchItemData[] searchItems,
            SortItemData[] sortItems) throws ComoException {
        boolean quickFilter = false;
        int orderByFieldIndex = -1;
        // The quick path needs no search items and at most one sort item; two sort items or any
        // search item always take the SQL path.
        if ((searchItems == null || searchItems.length <= 0) && (sortItems == null || sortItems.length <= 1)) {
            quickFilter = true;
            if (sortItems != null && sortItems.length > 0) {
                SortItemData sortItem = sortItems[0];
                String fieldName = AezSortItemDataExt.GetSortFieldName(sortItem.getField());
                // A sort field outside the aez columns keeps the quick path with index -1; an aez
                // name that findAezField rejects turns the quick path off.
                if (fieldName.startsWith("aez")) {
                    try {
                        orderByFieldIndex = AezData.findAezField(fieldName);
                        quickFilter = true;
                    } catch (IllegalArgumentException e) {
                        quickFilter = false;
                    }
                }
            }
        }

        AezKeyObj[] result;
        // Only more than 250 keys use the loader: 251 keys with no search items go there, while
        // 250 go through the SQL path.
        if (quickFilter && artkeys.length > 250) {
            ArticleAssignmentLoader loader = new ArticleAssignmentLoader(acc);
            AezData[] aezDataArr = loader.getAssignments(artkeys, orderByFieldIndex);
            // The loader returns full AezData rows, so only their primary keys are kept.
            result = DataSetHelper.getPrimaryKeyArr(aezDataArr, AezKeyObj.class);
        } else {
            // Null element, document and variant keys leave those IN clauses out, so only the
            // article keys restrict the query.
            result = getAezKeys(artkeys, null, null, null, searchItems, sortItems);
        }
        return result;
    }

    public AezKeyObj[] getAezKeys(ProKeyObj[] prokeys, SearchItemData[] searchItems,
            SortItemData[] sortItems) throws ComoException {

        return getAezKeys(null, prokeys, null, null, searchItems, sortItems);
    }

    public AezKeyObj[] getAezKeys(int[] dokkeys, KavKeyObj[] kavkeys, SearchItemData[] searchItems,
            SortItemData[] sortItems) throws ComoException {

        return getAezKeys(null, null, dokkeys, kavkeys, searchItems, sortItems);
    }

    /**
     * Collects the aez keys restricted by the given master keys, search items and sort items.
     */
    private AezKeyObj[] getAezKeys(ArtKeyObj[] artkeys, ProKeyObj[] prokeys, int[] dokkeys, KavKeyObj[] kavkeys,
            SearchItemData[] searchItems, SortItemData[] sortItems)
            throws ComoException {

        // at least one of the parameters must not be null
        SafeGuard.isTrue(null != artkeys || null != prokeys || null != dokkeys, "master keys must not be null");

        AezFilterSQLStatement generator = new AezFilterSQLStatement(WhereClauseGenerator.isOracle(acc),
                acc.getDb().getUpperFunc());

        // fetchKeys reads columns 0, 1 and 2 by position, so these three fields must stay first
        // and in this order.
        generator.addField("aezprokeyi");
        generator.addField("aezkavkeyi");
        generator.addField("aezartkeyi");

        boolean isOrderedByAezprokeyi = false;

        if ((null != sortItems) && (0 != sortItems.length)) {
            for (int i = 0; i < sortItems.length; i++) {
                final short sortKey = sortItems[i].getField();
                // Field key 24 maps to aezprokeyi, so sorting by it already supplies the trailing
                // aezprokeyi ordering.
                if (24 == sortKey) {
                    isOrderedByAezprokeyi = true;
                }
                final String sortFieldName = generator.getFieldName(sortKey);
                generator.addOrderBy(sortFieldName);
            }
        } else {
            generator.addOrderBy("aezprokeyi");    // default ordering
        }

        // aezprokeyi is appended as the last ordering key unless a sort item chose field 24. For
        // example, sorting by field 2 gives that column first, then aezprokeyi.
        if (!isOrderedByAezprokeyi) {
            generator.addOrderBy("aezprokeyi");
        }

        // Each append adds a clause only for a non-null array, so only the supplied master keys
        // restrict the result.
        generator.appendArticleClause(artkeys);
        generator.appendElementClause(prokeys);
        generator.appendDocumentClause(dokkeys);
        generator.appendVariantClause(kavkeys);
        generator.appendWhereClause(searchItems);

        if (searchItems != null) {
            // The hint is added only when some search item targets the table named "pro".
            boolean isJoinWithProTable = Arrays.asList(searchItems).stream()
                    .map(SearchItemData::getTable)
                    .filter(name -> name.equals("pro"))
                    .findFirst().isPresent();
            if (isJoinWithProTable) {
                // index hint when the pro table is joined
                generator.appendHint("INDEX(AEZ AEZARTKEYI_FK)");
            }
        }

        final String sql = generator.getSql();
        return fetchKeys(sql);

    }

    /**
     * Rows are read in result order into a list. A query with no matching rows yields an empty
     * array, not null.
     */
    private AezKeyObj[] fetchKeys(String sqlCmd) throws ComoException {
        acc.compile(sqlCmd);
        acc.execute();

        ArrayList<AezKeyObj> arrList = new ArrayList<>();

        while (acc.fetch()) {
            AezKeyObj data = new AezKeyObj();

            data.setAezprokeyi(acc.getLongValue(0));
            data.setAezkavkeyi(acc.getLongValue(1));
            data.setAezartkeyi(acc.getLongValue(2));

            arrList.add(data);
        }

        return arrList.toArray(new AezKeyObj[arrList.size()]);
    }
}
