package com.drasalor.lago.lfc.document;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantChecker;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.DocumentLockInfoResId;

import java.util.Locale;

/**
 * 
 * Helper class to perform some checks for documents.
 * 
 */
public class DocumentChecker {

    /**
     * Prevent instantiation
     */
    private DocumentChecker() {
    }

    /**
     * Checks whether there is already a document in the provided catalog using
     * a page within the defined page range.
     * @param sqlAcc database access object
     * @param catalogKey key of the catalog
     * @param firstPage first page of the range
     * @param lastPage last page of the range
     * @return true, if at least one document uses a page within the range,
     * otherwise false
     * @throws ComoException in case of database errors
     */
    public static boolean isExistingRange(SQLAccess sqlAcc, KatKeyObj catalogKey, int firstPage, int lastPage)
            throws ComoException {
        // Both arguments are checked before any statement is compiled, so a missing argument fails
        // without touching the database.
        SafeGuard.notNull(sqlAcc, "Missing database access");
        SafeGuard.notNull(catalogKey, "Missing catalog key");
        boolean isExistingRange = false;
        // This is an overlap test: a document counts when it ends on or after firstPage and starts
        // on or before lastPage. With a range of 4-6, a document spanning 3-4 matches, but one
        // spanning 1-3 does not.
        sqlAcc.compile("SELECT COUNT (*) " + "FROM dok " + "WHERE dokkatkeyi = :1 " + "AND doksnli >= :2 "
                + "AND doksnei <= :3");
        // Bind positions are zero-based, while the placeholders are numbered :1 to :3.
        sqlAcc.bind(0, catalogKey.getKatkeyi());
        sqlAcc.bind(1, firstPage);
        sqlAcc.bind(2, lastPage);
        sqlAcc.execute();
        // If no row is fetched, the result stays false.
        if (sqlAcc.fetch()) {
            isExistingRange = sqlAcc.getLongValue(0) > 0;
        }
        sqlAcc.endSelect();
        return isExistingRange;
    }
    
    /**
     * Checks whether the provided documents are locked
     * @param sqlAcc database access object
     * @param locale locale used for the message texts
     * @param dokKeys array with the keys of the documents
     * @return String with the locked documents, or null if none is locked
     * @throws ComoException in case of database errors
     */
    public static String checkLockedDocuments (final SQLAccess sqlAcc, Locale locale, final DokKeyObj[] dokKeys) throws ComoException {
        
        // %KEYS% is replaced by one IN clause per query. DISTINCT collapses rows that the joins
        // repeat with identical values.
        final String SQL_GET_LOCKED_DOC_DATAS = "SELECT DISTINCT doksnei, doksnli, kvtbezc, dvabezc, dvfbenc "
                + "FROM dok, dva, kvt, kav, dvf " + "WHERE dokkeyi = dvadokkeyi " + "AND dokkavkeyi = kavkeyi "
                + "AND kvtkeyi = kavkvtkeyi " + "AND dvakeyi = dvfdvakeyi " + "AND kavkeyi = dvfkavkeyi "
                + "AND dvfkeyi IN %KEYS% " + "ORDER BY doksnei";
        DvfData[] lockedDocs = null;
        String retString = null;

        lockedDocs = DocumentVariantChecker.getLockedDocumentVariantFiles(sqlAcc, dokKeys);
        // An empty array of locked files makes the method return null without building any
        // message.
        if (lockedDocs.length > 0) {
            String msg = null;
            StringBuilder lockInfo = null;
            String lockItem = null;
            IntArray keys = null;
            String[] elementInClauses = null;
            String cmd = null;
            String item  = null;

            lockInfo = new StringBuilder();
            keys = new IntArray();
            ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            msg = resMgr.getText(DocumentLockInfoResId.LockedDocumentsMsg);
            lockItem = resMgr.getText(DocumentLockInfoResId.LockedDocumentDescription);
            for (int i = 0; i < lockedDocs.length; i++) {
                keys.add(lockedDocs[i].getDvfkeyi());
            }
            // The keys may be split into several IN clauses, each run as its own query. The
            // ordering by first page therefore holds within each query's rows, not across them. A
            // null result skips the loop and yields the message with an empty list.
            elementInClauses = SqlTools.getInClauses(keys);
            for (int i = 0; elementInClauses != null && i < elementInClauses.length; i++) {
                cmd = SQL_GET_LOCKED_DOC_DATAS.replace("%KEYS%", elementInClauses[i]);

                sqlAcc.compile(cmd);
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    item = lockItem;
                    // The item text takes five arguments in select order: first page, last page,
                    // kvtbezc, dvabezc and dvfbenc.
                    item = CMResourceFormat.bind(
                            item,
                            new Object[] { Integer.toString(sqlAcc.getLongValue(0)),
                                    Integer.toString(sqlAcc.getLongValue(1)),
                                    sqlAcc.getStringValue(2),
                                    sqlAcc.getStringValue(3),
                                    sqlAcc.getStringValue(4) });
                    lockInfo.append(item);
                    lockInfo.append('\n');
                }
            }
            // All item lines, each ending in a newline, are inserted as the single argument of the
            // message text.
            retString = CMResourceFormat.bind(msg, new Object[] { lockInfo.toString() });
        }
        return retString;
    }

}
