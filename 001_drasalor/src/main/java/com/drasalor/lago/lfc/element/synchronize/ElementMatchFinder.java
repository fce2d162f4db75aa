package com.drasalor.lago.lfc.element.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for finding elements.
 */
public class ElementMatchFinder {

    /** Field for the KavKeyObj dataset descriptor. */
    private static final SqlTools.IDataDescriptor KAV_KEY_DESC = new SqlTools.DataSetKeyDescriptor(KavKeyObj.class);

    /**
     * Returns all elements whose articles are all contained in the articles of the source element.
     * @param sqlAcc database accessor
     * @param sourceElement source element
     * @param targetVariants target variants to check
     * @return List of found elements (without the source element)
     * @throws ComoException ComoObject exception
     */
    public static List<ProKeyObj> findMatchesByArticleKey(SQLAccess sqlAcc, ProKeyObj sourceElement, KavKeyObj[] targetVariants) throws ComoException {
        // Returns every aez row of each element that shares an article with the source variant, restricted to the
        // source variant or one of the target variants. :2 appears twice but is bound once, at
        // position 1.
        String command = "SELECT aezprokeyi, aezkavkeyi, aezartkeyi FROM aez WHERE ( aezprokeyi, aezkavkeyi ) IN ( SELECT aezprokeyi, aezkavkeyi FROM aez"
            + " WHERE aezartkeyi IN ( SELECT aezartkeyi FROM aez WHERE aezprokeyi = :1"
            + " AND aezkavkeyi = :2 ) AND ( aezkavkeyi = :2 OR aezkavkeyi IN $kavs$ ) )";
        // Large target lists are split into several IN clauses. Each chunk runs the query again,
        // and the results are merged into one map.
        String[] inClauses = SqlTools.getInClauses(targetVariants, KAV_KEY_DESC);
        ListMap<ProKeyObj, Integer> elementsMap = new ListMap<ProKeyObj, Integer>();
        for (String inClause : inClauses) {
            sqlAcc.compile(StringTools.searchAndReplace(command, "$kavs$", inClause));
            sqlAcc.bind(0, sourceElement.getProkeyi());
            sqlAcc.bind(1, sourceElement.getProkavkeyi());
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                int prokeyi = sqlAcc.getLongValue(0);
                int kavkeyi = sqlAcc.getLongValue(1);
                int artkeyi = sqlAcc.getLongValue(2);
                // Elements are keyed by the (prokeyi, kavkeyi) pair. The source element's rows
                // come back once per chunk, so its article list can hold duplicates.
                elementsMap.add( new ProKeyObj(prokeyi, kavkeyi), Integer.valueOf(artkeyi));
            }
        }

        //look for elements matching the source element
        List<ProKeyObj> result = new ArrayList<ProKeyObj>();
        // The source articles are taken from the query result itself. If the source has no aez
        // rows, nothing matches and the result is empty.
        List<Integer> allSourceArticles = elementsMap.get(sourceElement);
        // A set removes the duplicates that the per-chunk queries add.
        Set<Integer> sourceArticles = new HashSet<Integer>();
        if(allSourceArticles != null) {
            sourceArticles.addAll(allSourceArticles);
        }
        if(sourceArticles.size() > 0) {
            for (ProKeyObj proKey : elementsMap.keySet()) {
                // Any other element in the source variant that shares an article is still a
                // candidate; only the source key itself is skipped.
                if(proKey.equals(sourceElement)) {
                    //skip source element
                    continue;
                }
                List<Integer> targetArticles = elementsMap.get(proKey);
                if(targetArticles != null) {
                    Set<Integer> temp = new HashSet<Integer>();
                    temp.addAll(targetArticles);
                    // check all articles of this element are also in the source element
                    temp.removeAll(sourceArticles);
                    if (temp.isEmpty()) {
                        result.add(proKey);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the page elements of the documents the target elements are placed on,
     * provided the source element is a page element.
     * @param sqlAcc db accessor
     * @param sourceElement source page element
     * @param targetElements target elements to check
     * @return list of page elements found
     * @throws ComoException ComoObject exception
     */
    public static List<ProKeyObj> findForeignPageElements(SQLAccess sqlAcc, ProKeyObj sourceElement, List<ProKeyObj> targetElements) throws ComoException {
        // Avoids building and running a query with no target keys.
        if (targetElements.isEmpty()) {
            return Collections.emptyList();
        }
        // A set, because the same page element is found through several targets and across chunks.
        Set<ProKeyObj> result = new HashSet<ProKeyObj>();  // page elements found
        // dst rows are page elements whose (promaskeyi, prokavkeyi) names a document in the same
        // variant as a target element, with an overlapping range (prosnli >= doksnei and prosnei
        // <= doksnli). The source must be a page element itself, otherwise the src join yields
        // nothing. :3 is used four times and bound once.
        String command = "SELECT dst.prokeyi, dst.prokavkeyi FROM pro src, pro dst "
                + "WHERE src.prokeyi = :1 AND src.prokavkeyi = :2 AND src.protyps = :3 AND dst.protyps = :3 "
                + "AND ( dst.prokeyi, dst.prokavkeyi ) IN ( "
                +     "SELECT prokeyi, prokavkeyi FROM pro WHERE protyps = :3 AND ( promaskeyi, prokavkeyi ) IN ( "
                +         "SELECT dokkeyi, dokkavkeyi FROM dok JOIN pro ON dokkavkeyi = prokavkeyi AND prosnli >= doksnei AND prosnei <= doksnli "
                +         "WHERE ( prokeyi, prokavkeyi ) IN $IN$ "
                +     ") "
                + ")";
        String[] inClauses = SqlTools.getInClauses(targetElements, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        //find the page elements of the documents holding the target elements
        for (String inClause : inClauses) {
            sqlAcc.compile(StringTools.searchAndReplace(command, "$IN$", inClause));
            sqlAcc.bind(0, sourceElement.getProkeyi());
            sqlAcc.bind(1, sourceElement.getProkavkeyi());
            sqlAcc.bind(2, ElementKindEnum.KIND_PAGE.value);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                result.add(new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
            }
        }
        // The order of the returned list is not defined.
        return new ArrayList<ProKeyObj>(result);
    }

    /**
     * Utility class, not instantiable.
     */
    private ElementMatchFinder() {
        super();
    }

}
