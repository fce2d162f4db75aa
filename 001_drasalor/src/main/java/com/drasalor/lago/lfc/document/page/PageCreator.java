package com.drasalor.lago.lfc.document.page;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;

/*
 * This class is intended to keep all the methods related to the addition of document pages.
 * Note: Each method contains its own explanation.
 */
public class PageCreator {
    private PageCreator() {
        // Hidden constructor for utility class
    }


    /**
     * Insert pages of a document.
     * Note:
     * <p><i>This method manage the INSERTS into the DPG dataset for a document pages</i></p>
     *
     * @param sqlAcc    authenticated access to the database
     * @param docKey    key for the document
     * @param firstPage the first page to be added (Zero based).
     * @param lastPage  the last page to be added (Zero based).
     * @return the DPG dataset of the pages successfully added
     * @throws ComoException if any inconsistency or if the method cannot create the pages.
     */
    public static DpgData[] addDocumentPages(SQLAccess sqlAcc, DokKeyObj docKey, int firstPage, int lastPage)
            throws ComoException {
        SafeGuard.notNull(sqlAcc, "Missing database access");
        SafeGuard.notNull(docKey, "Missing document key");

        // Size is the inclusive range: firstPage 2, lastPage 4 gives 3 pages. With lastPage equal
        // to firstPage - 1 the result is empty and nothing is inserted; any lower lastPage makes
        // the size negative and the allocation throws.
        DpgData[] pages = new DpgData[lastPage - firstPage + 1];
        for (int i = firstPage; i <= lastPage; ++i) {
            pages[i - firstPage] = new DpgData();
            pages[i - firstPage].setDpgdokkeyi(docKey.getDokkeyi());
            // Every page takes its variant from the document key, so all pages created here belong
            // to that one variant.
            pages[i - firstPage].setDpgkavkeyi(docKey.getDokkavkeyi());
            // Sequence numbers are relative to firstPage: firstPage 2, lastPage 4 are stored as 0,
            // 1 and 2.
            pages[i - firstPage].setDpgsnrs((short) (i - firstPage));

            // Rows are inserted one at a time and this method opens no transaction, so after a
            // failure the earlier rows stay unless the caller rolls back.
            DataHandler.insRow(pages[i - firstPage], sqlAcc, true);
        }
        return pages;
    }


    /**
     * Insert pages of a document by mean of a fast copy from KAV
     *
     * @param sqlAcc          authenticated database accessor
     * @param docKey          document key
     * @param catalogVarKeys  catalog variant keys
     * @param firstPage       the first page to be added (Zero based).
     * @param lastPage        the last page to be added (Zero based).
     * @throws ComoException if any inconsistency or if the method cannot create the pages.
     */
    public static void addDocumentPages(SQLAccess sqlAcc, int docKey, KavKeyObj[] catalogVarKeys, int firstPage, int lastPage) 
    	throws ComoException {
    	// Only the size of the range is used: firstPage 2, lastPage 4 inserts pages 0, 1 and 2.
    	addDocumentPagesFrom(sqlAcc, docKey, catalogVarKeys, 0, lastPage - firstPage + 1);
    }


    /**
     * Insert pages of a document by mean of a fast copy from KAV
     *
     * @param sqlAcc          authenticated database accessor
     * @param docKey          document key
     * @param catalogVarKeys  catalog variant keys
     * @param offset          first page offset to be added (Zero based).
     * @param numberOfPages   number of pages to be added
     * @throws ComoException if any inconsistency or if the method cannot create the pages.
     */
    public static void addDocumentPagesFrom(SQLAccess sqlAcc, int docKey, 
    	KavKeyObj[] catalogVarKeys, int offset, int numberOfPages) throws ComoException {
        SafeGuard.notNull(sqlAcc, "Missing database access");
        SafeGuard.isTrue(docKey > 0, "Missing document key");
        SafeGuard.isTrue(offset >= 0, "Offset must be >=0");
        SafeGuard.isTrue(numberOfPages >= 0, "numberOfPages must be >=0");
        SafeGuard.isTrue(catalogVarKeys != null && catalogVarKeys.length > 0, "Missing catalog variants");

        // Prepare the fields to be transferred
        IntArray allFields = new IntArray(DpgData.numDpgFields());
        int count = DpgData.numDpgFields();
        for (int i=0; i<count; ++i) {
        	allFields.add(i);
        }
        // Remove the catalog variant key field; it is taken from kav
        allFields.removeByIndex(allFields.find(1));

        // The loop stored each index as its own value, so find(1) removed field 1; fields now
        // lists every DPG field except that one.
        int[] fields = allFields.getArray();

        // Prepare the WHERE clause enumerating all the key values of the catalogue variants
        InClauseCreator inCreator = new InClauseCreator(true, "kavkeyi");
        for (int i=0; i<catalogVarKeys.length; ++i) {
            inCreator.addkey(catalogVarKeys[i].getKavkeyi());
        }
        String where = inCreator.getClause();

        // INSERT ... SELECT writes one DPG row per matching KAV row, so each page number gets a
        // row for every given catalog variant, with the variant key taken from kav.
        String cmd = "INSERT INTO dpg (dpgkavkeyi, %I) SELECT kavkeyi, %V FROM kav WHERE " + where;

        // A transaction is begun and ended here only when the caller has none; otherwise the
        // caller's transaction decides the outcome.
        boolean isOwnTransact, bCommit=false;
        if (! sqlAcc.isInTransaction()) {
            sqlAcc.beginWork();
            isOwnTransact = true;
        } else {
            isOwnTransact = false;
        }
        try {
            for (int i=offset; i<offset + numberOfPages; ++i) {
                DpgData dpgData = new DpgData();
                dpgData.setDpgdokkeyi(docKey);
                // The cast keeps the low 16 bits, so page numbers above 32767 wrap to negative
                // values.
                dpgData.setDpgsnrs((short)i);
                
                // Execute the page-by-page insert
                sqlAcc.compile(DataHandler.parseSQL(dpgData, cmd, fields, null, true));
                DataHandler.bindFields(dpgData, sqlAcc, fields, 0,false);
                sqlAcc.execute();
                // Set after an executed insert; with numberOfPages 0 nothing runs and an own
                // transaction is rolled back.
                bCommit = true;
            } // end for
        } catch(Exception e) {
            // Every failure, checked or not, leaves as CANNOT_CREATE_DOC_PAGE; the finally block
            // ends an own transaction before the exception propagates.
            bCommit = false;
            throw new ComoException("Cannot create document page", ErrorType.CANNOT_CREATE_DOC_PAGE, e);
        } finally {
            if (isOwnTransact) {
                if (bCommit) {
                    sqlAcc.commit();
                } else {
                    sqlAcc.rollBack();
                }
            }
        }
    }


    /**
     * Insert a page of a document (into DPG dataset)
     * (<i>Actually the method handles the INSERTS into the DPG dataset for a document pages</i>)
     *
     * @param sqlAcc       authenticated access to the database
     * @param documentPage the created document page.
     * @return the element inserted into the DPG dataset
     * @throws ComoException if any inconsistency or if the method cannot create the page.
     */
    public static DpgData addDocumentPage(SQLAccess sqlAcc, DpgData documentPage) throws ComoException {
        SafeGuard.notNull(sqlAcc, "Missing database access");
        SafeGuard.notNull(documentPage, "Missing document page");

        // Returns the same instance that was passed in.
        DataHandler.insRow(documentPage, sqlAcc, true);
        return documentPage;
    }


    /**
     * Insert a set of pages of a document (into the DPG dataset)
     *
     * @param sqlAcc       authenticated access to the database
     * @param pages        the array of pages to be added.
     * @return the array of pages inserted into the DPG dataset
     * @throws ComoException if any inconsistency or if the method cannot create the pages.
     */
    public static DpgData[] addDocumentPages(SQLAccess sqlAcc, DpgData[] pages) throws ComoException {
        SafeGuard.notNull(sqlAcc, "Missing database access");
        SafeGuard.notNull(pages, "Missing document pages");
        // An empty array is rejected, not treated as nothing to do.
        SafeGuard.isFalse(pages.length == 0, "Missing document pages");

        DpgData[] documentPages = new DpgData[pages.length];

        for (int i=0; i<pages.length; ++i) {
            // One insert per page with no transaction of its own; if a later page fails, the
            // earlier rows stay unless the caller rolls back.
            documentPages[i] = addDocumentPage(sqlAcc, pages[i]);
        }

        return documentPages;
    }
}
