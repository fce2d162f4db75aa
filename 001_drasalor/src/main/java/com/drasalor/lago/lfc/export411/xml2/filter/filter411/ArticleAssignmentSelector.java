/*
 * Builds and runs SQL that reads article assignments from the aez table as element, variant and
 * article key triples, ordered by position within each element. Results can be limited by variant,
 * by a page range, and by the elements that ElementSelector reports as changed since the last
 * export. getCommand produces one or more query strings, with the variant placeholders expanded by
 * Screwdriver.generateClauses. The two public methods run these queries and collect the rows into
 * a single list.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
final class ArticleAssignmentSelector {

    /**
     * Returns one query when timeOfLastExport is null, otherwise one per ElementSelector command.
     * Each command keeps a trailing space so callers can append further SQL directly.
     */
    static String[] getCommand(List<KavKeyObj> variants, PageRange pageRange, Date timeOfLastExport,
        boolean exportShops, boolean excludeDeletedElements) {

        StringBuilder command = new StringBuilder();
        command.append("SELECT aezprokeyi, aezkavkeyi, aezartkeyi FROM aez WHERE aezkavkeyi IN $k$ ");

        // The page range bind parameters :1 and :2 are not filled here;
        // getArticleAssignmentsForVariants passes the page range on to fetchObjects for that.
        if (pageRange != null) {
            command.append("AND ( aezprokeyi, aezkavkeyi ) IN ( SELECT prokeyi, prokavkeyi FROM pro ");
            command.append("WHERE prosnei >= :1 AND prosnli <= :2 AND prokavkeyi IN $k$ ");
            command.append(") ");
        }

        String[] commands;
        if (timeOfLastExport == null) {
            commands = new String[] { command.toString() };
        } else {
            // restrict to the elements selected as changed since the last export
            command.append("AND ( aezprokeyi, aezkavkeyi ) IN ( $elements$ ) ");

            // Each element subquery replaces the $elements$ placeholder in a copy of the same base
            // string. So if ElementSelector returns 3 commands, 3 assignment queries result.
            commands = ElementSelector.getCommand(variants, pageRange, timeOfLastExport, exportShops, false,
                    excludeDeletedElements, false);

            String baseCommand = command.toString();
            for (int i = 0; i < commands.length; i++) {
                commands[i] = StringTools.searchAndReplace(baseCommand, "$elements$", commands[i]);
            }
        }
        return Screwdriver.generateClauses(commands, variants);
    }

    public static List<AezKeyObj> getArticleAssignmentsForVariants(SQLAccess sqlAcc, List<KavKeyObj> variants,
        PageRange pageRange, Date timeOfLastExport, boolean exportShops, boolean excludeDeletedElements)
            throws ComoException {

        String[] selects = getCommand(variants, pageRange, timeOfLastExport, exportShops, excludeDeletedElements);

        List<AezKeyObj> assignments = new ArrayList<AezKeyObj>();
        for (String select : selects) {
            // The ORDER BY relies on the trailing space left by getCommand. Rows are sorted within
            // each query, but the combined list is only grouped in query order.
            Screwdriver.fetchObjects(sqlAcc, select + "ORDER BY aezprokeyi, aezkavkeyi, aeznums", assignments,
                    new AezKeyObj(), pageRange, timeOfLastExport);
        }
        return assignments;
    }

    public static List<AezKeyObj> getArticleAssignmentsForElements(SQLAccess sqlAcc, List<ProKeyObj> elements,
        Date timeOfLastExport, boolean exportShops, boolean excludeDeletedElements) throws ComoException {

        // The element keys go into IN clauses built by Screwdriver. The selects are built from the
        // elements' own variants with no page range, so no page bind parameters apply.
        String[] inClauses = Screwdriver.getElementClauses(elements);
        String[] selects = getCommand(Screwdriver.getElementVariants(elements), null, timeOfLastExport, exportShops,
                excludeDeletedElements);

        List<AezKeyObj> assignments = new ArrayList<AezKeyObj>();
        for (String inClause : inClauses) {
            // Every IN clause is combined with every select, so 2 clauses and 3 selects run 6
            // queries. Wrapping the select as a subquery on all three keys keeps only the changed
            // assignments of the requested elements.
            for (String select : selects) {
                String command = "SELECT aezprokeyi, aezkavkeyi, aezartkeyi FROM aez WHERE ( aezprokeyi, aezkavkeyi ) IN "
                                + inClause + " AND ( aezprokeyi, aezkavkeyi, aezartkeyi ) IN ( " + select
                                + " ) ORDER BY aezprokeyi, aezkavkeyi, aeznums";
                Screwdriver.fetchObjects(sqlAcc, command, assignments, new AezKeyObj(), null, timeOfLastExport);
            }
        }

        return assignments;
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ArticleAssignmentSelector() { }
}
