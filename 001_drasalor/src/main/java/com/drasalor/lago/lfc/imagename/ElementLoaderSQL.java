package com.drasalor.lago.lfc.imagename;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the SQL statements to load the d2-elements based on a catalog, a set of elements or a set of documents.
 */
class ElementLoaderSQL {
    /** Identifier of the element identifier field within pro. */
    private int elementIdField;

    /** Key of the catalog whose element within that to load. */
    private KatKeyObj catalogKey;

    /** Keys of the elements to load. */
    private ProKeyObj[] elementKeys;

    /** Keys of documents within that to load elements. */
    private DokKeyObj[] documentsKey;

    /**
     * Creates an loader for d2-elements.
     *
     * @param elementIdField
     *            identifier of the element identifier field within pro
     * @param catalogKey
     *            key of the catalog whose element within that to load
     * @param elementKeys
     *            keys of the elements to load
     * @param documentsKey
     *            keys of documents within that to load elements
     */
    public ElementLoaderSQL(int elementIdField, KatKeyObj catalogKey, ProKeyObj[] elementKeys,
            DokKeyObj[] documentsKey) {
        this.elementIdField = elementIdField;
        this.catalogKey = catalogKey;
        this.elementKeys = elementKeys;
        this.documentsKey = documentsKey;
    }

    /**
     * Gives the SQL statements to determine all elements. The statements is prepared for native SQL execution.
     *
     * @return Array with SQL statements
     */
    public String[] getElementQueries() {
        String[] result = null;

        // Only one source is used, with the catalog first, then documents, then element keys.
        // Setting several sources never combines them.
        if (catalogKey != null) {
            result = getElementByCatalogQueries(elementIdField, catalogKey);
        } else if (documentsKey != null) {
            result = getElementByDocumentQueries(elementIdField, documentsKey);
        } else if (elementKeys != null) {
            result = getElementByElementQueries(elementIdField, elementKeys);
        }

        // This never returns null. When no source is set, the result is an empty array.
        return result != null ? result : new String[0];
    }

    /**
     * Gives the SQL statement to determine the elements based on the catalog key.
     *
     * @param elementIdField
     *            identifier of the element identifier field within pro
     * @param catalogKey
     *            key of the catalog whose element within that to load
     *
     * @return array with SQL statement.
     */
    private static String[] getElementByCatalogQueries(int elementIdField, KatKeyObj catalogKey) {
        // Values are inserted as literals rather than bound, because the statement runs as native
        // SQL. Here ":1" and ":2" are plain text markers replaced below. Pages are excluded by
        // protyps.
        String cmd = "SELECT prokeyi,prokavkeyi,%Field,prodels FROM pro WHERE protyps <> :1 AND prokatkeyi = :2 ORDER BY prokeyi";
        cmd = StringTools.searchAndReplace(cmd, "%Field", ProData.getProFieldName(elementIdField));
        cmd = StringTools.searchAndReplace(cmd, ":1", Short.toString(ElementKindEnum.KIND_PAGE.value));
        cmd = StringTools.searchAndReplace(cmd, ":2", Integer.toString(catalogKey.getKatkeyi()));

        return new String[] { cmd };
    }

    /**
     * Gives the SQL statement to determine the elements with the given keys.
     *
     * @param elementIdField
     *            identifier of the element identifier field within pro
     * @param elementKeys
     *            keys of the elements to load
     *
     * @return array with SQL statement.
     */
    private static String[] getElementByElementQueries(int elementIdField, ProKeyObj[] elementKeys) {
        // An empty key array gives no statements at all, rather than a query with an empty IN
        // list.
        if (elementKeys.length == 0) {
            return new String[0];
        }

        // ORDER BY applies within each statement only. When several statements are produced, their
        // combined rows are not ordered across statements.
        String baseCmd = "SELECT prokeyi,prokavkeyi,%Field,prodels FROM pro WHERE protyps <> :1 AND prokeyi IN %InClause ORDER BY prokeyi";
        baseCmd = StringTools.searchAndReplace(baseCmd, ":1", Short.toString(ElementKindEnum.KIND_PAGE.value));
        baseCmd = StringTools.searchAndReplace(baseCmd, "%Field", ProData.getProFieldName(elementIdField));

        IntArray keys = new IntArray();
        for (int i = 0; i < elementKeys.length; i++) {
            keys.addUni(elementKeys[i].getProkeyi());
        }

        return createQueries(baseCmd, keys.getArray(), "%InClause");
    }

    /**
     * Gives the SQL statement to determine the elements based on the document keys.
     *
     * @param elementIdField
     *            identifier of the element identifier field within pro
     * @param documentKeys
     *            the document keys, whose elements are to load
     *
     * @return array with SQL statement.
     */
    private static String[] getElementByDocumentQueries(int elementIdField, DokKeyObj[] documentKeys) {
        if (documentKeys.length == 0) {
            return new String[0];
        }

        // The subquery selects elements whose catalog variant equals the document's, and whose
        // prosnei..prosnli range lies within the document's doksnei..doksnli range.
        String baseCmd = "SELECT prokeyi,prokavkeyi,%Field,prodels FROM pro WHERE protyps <> :1 AND prokeyi IN "
                + "(SELECT p2.prokeyi FROM pro p2, dok WHERE dokkavkeyi = p2.prokavkeyi AND p2.prosnei >= doksnei AND p2.prosnli <= doksnli AND dokkeyi IN %InClause)"
                + " ORDER BY prokeyi";

        baseCmd = StringTools.searchAndReplace(baseCmd, ":1", Short.toString(ElementKindEnum.KIND_PAGE.value));
        baseCmd = StringTools.searchAndReplace(baseCmd, "%Field", ProData.getProFieldName(elementIdField));

        IntArray keys = new IntArray();
        for (int i = 0; i < documentKeys.length; i++) {
            keys.addUni(documentKeys[i].getDokkeyi());
        }

        return createQueries(baseCmd, keys.getArray(), "%InClause");
    }

    /**
     * Fills the base command with keys.
     *
     * @param baseCmd
     *            base SQL statement
     * @param keys
     *            the keys to be inserted into the base statement
     * @param placeholder
     *            place holder
     *
     * @return array with SQL statement.
     */
    private static String[] createQueries(String baseCmd, int[] keys, String placeholder) {
        // One statement is produced per IN clause returned by SqlTools.getInClauses. Callers must
        // run every statement and merge the results.
        String[] inClauses = SqlTools.getInClauses(keys);
        List<String> cmds = new ArrayList<String>();
        for (int i = 0; i < inClauses.length; i++) {
            cmds.add(StringTools.searchAndReplace(baseCmd, placeholder, inClauses[i]));
        }

        return cmds.toArray(new String[cmds.size()]);
    }

}
