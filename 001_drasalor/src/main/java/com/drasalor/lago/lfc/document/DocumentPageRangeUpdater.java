package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.document.page.PageCreator;
import com.drasalor.lago.lfc.document.page.PageEreaser;
import com.drasalor.lago.lfc.document.variants.DocumentVariantsLoader;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.Arrays;
import java.util.List;

/**
 * Updates the page range of a document.
 *
 */
public class DocumentPageRangeUpdater {
    /**
     * MOD(provnrs, 32767) + 1 keeps the counter in 1..32767: 5 becomes 6, and 32767 becomes 1.
     * Only page elements of the document (promaskeyi) are touched.
     */
    private static final String SQL_UPDATE_PAGE_ELEMENTS = "UPDATE pro SET prosnei = :1, prosnli = :2, provnrs = MOD( provnrs, 32767 ) + 1"
            + " WHERE promaskeyi = :3 "
            + " AND protyps = " + ElementKindEnum.KIND_PAGE.value;
    private static final String SQL_GET_PAGE_ELEMENTS = "SELECT prokeyi, prokavkeyi"
            + " FROM pro "
            + " WHERE promaskeyi = :1 "
            + " AND protyps = " + ElementKindEnum.KIND_PAGE.value;
    /**
     * dokvnrs grows without wrapping. Only dokkeyi is matched, so every variant row of the
     * document is updated.
     */
    private static final String SQL_UPDATE_DOK_PAGE_RANGE = "UPDATE dok SET doksnei = :1, doksnli = :2, dokvnrs = dokvnrs + 1"
            + " WHERE dokkeyi = :3";
    private SQLAccess sqlAcc;

    public DocumentPageRangeUpdater(SQLAccess access) {
        sqlAcc = access;
    }

    /**
     * checks the page range
     *
     * @param catKey the cat key
     * @param origFirstPage the orig first page
     * @param origLastPage the orig last page
     * @param editedFirstPage the edited first page
     * @param editedLastPage the edited last page
     *
     * @throws ComoException the como exception
     */
    private void checkPageRange(KatKeyObj catKey, int origFirstPage, int origLastPage, int editedFirstPage, int editedLastPage) throws ComoException {
        // Only pages the document did not cover before are checked for clashes. -1 marks a range
        // that needs no check.
        int firstPage = editedFirstPage;
        int lastPage = editedLastPage;
        int firstPageBack = -1;
        int lastPageBack = -1;
        // Original 10-20: edited 5-15 checks 5-9, and edited 15-25 checks 21-25. A disjoint range,
        // such as 30-40, is checked as a whole.
        if (editedLastPage >= origFirstPage && editedLastPage <= origLastPage && editedFirstPage < origFirstPage) {
            lastPage = origFirstPage - 1;
        } else if (editedLastPage > origLastPage && editedFirstPage <= origLastPage && editedFirstPage >= origFirstPage) {
            firstPage = origLastPage + 1;
        } else if (editedFirstPage >= origFirstPage && editedLastPage <= origLastPage) {
            // Inside the old range, for example 12-18 within 10-20, no new page is covered.
            firstPage = -1;
            lastPage = -1;
        } else if ((editedFirstPage >= origFirstPage || editedLastPage >= origFirstPage)
                && editedFirstPage <= origLastPage) {
            // An enclosing range, such as 5-25 around 10-20, is checked as 5-9 and then 21-25.
            lastPage = origFirstPage - 1;
            lastPageBack = editedLastPage;
            firstPageBack = origLastPage + 1;
        }
        if (firstPage != -1 && lastPage != -1 && DocumentChecker.isExistingRange(sqlAcc, catKey, firstPage, lastPage)) {
            throw new ComoException("Document page range " + firstPage + "-" + lastPage + "exists already.",
                    ErrorType.DOC_PAGE_RANGE_EXISTS);
        }
        if (firstPageBack != -1 && lastPageBack != -1) {
            if (DocumentChecker.isExistingRange(sqlAcc, catKey, firstPageBack, lastPageBack)) {
                throw new ComoException("Document page range " + firstPageBack + "-" + lastPageBack + "exists already.",
                        ErrorType.DOC_PAGE_RANGE_EXISTS);
            }
        }
    }

    /**
     * updates the page range of a document.
     *
     * @return datasetchangelog
     * @param catKey the cat key
     * @param dokKeyi the dok keyi
     * @param origFirstPage the orig first page
     * @param origLastPage the orig last page
     * @param editedFirstPage the edited first page
     * @param editedLastPage the edited last page
     *
     * @throws ComoException the como exception
     */
    public DataSetChangeLog updateDocumentpageRange(KatKeyObj catKey, int dokKeyi,
                                                    int origFirstPage,
                                                    int origLastPage, int editedFirstPage, int editedLastPage) throws ComoException {
        DataSetChangeLog retval = new DataSetChangeLog();
        // 0 is rejected for either bound, and first must not exceed last. A single page, first
        // equal to last, is allowed.
        if (editedFirstPage == 0 || editedLastPage == 0 || editedFirstPage > editedLastPage) {
            throw new ComoException("Invalid page range.", ErrorType.DOC_PAGE_RANGE_INVALID);
        }
        // An unchanged range returns an empty log without touching the database.
        if (editedFirstPage == origFirstPage && editedLastPage == origLastPage) {
            return retval;
        }
        // The clash check runs before any write, so a conflict leaves all rows unchanged.
        checkPageRange(catKey, origFirstPage, origLastPage, editedFirstPage, editedLastPage);
        DocumentVariantsLoader loader = new DocumentVariantsLoader(sqlAcc);
        KavKeyObj[] allVariants = loader.getAllVariants(dokKeyi);
        // updateDocs runs before pages are created or deleted. All writes share one transaction,
        // which is started here when none is open.
        boolean ownTransact = !sqlAcc.isInTransaction();
        if (ownTransact) {
            sqlAcc.beginWork();
        }
        boolean commit = false;
        try {
            updateDocs(dokKeyi, editedFirstPage, editedLastPage);
            // Example: 10-20 has 11 pages, and 12-15 has 4, so deleteDpgs removes 7 pages starting at
            // index 4.
            int newNumberOfPages = editedLastPage - editedFirstPage + 1;
            int oldNumberOfPages = origLastPage - origFirstPage + 1;
            if (newNumberOfPages > oldNumberOfPages) {
                createDpgs(dokKeyi, allVariants, oldNumberOfPages, newNumberOfPages);
            } else {
                // Equal counts land here too, with a delete count of 0, for example when 10-20 moves
                // to 30-40.
                deleteDpgs(dokKeyi, allVariants, oldNumberOfPages, newNumberOfPages);
            }
            updatePageElements(dokKeyi, editedFirstPage, editedLastPage);
            commit = true;
        } finally {
            if (ownTransact) {
                if (commit) {
                    sqlAcc.commit();
                } else {
                    sqlAcc.rollBack();
                }
            }
        }
        Arrays.stream(allVariants).forEach(kavKeyObj -> {
            // Page numbers run from 0 to count-1 for every variant, so 12-15 gives 0..3.
            short num = (short)(editedLastPage - editedFirstPage + 1);
            for (short snr = 0; snr < num; snr++) {
                retval.addModified(new DpgKeyObj(dokKeyi, kavKeyObj.getKavkeyi(), snr));
            }
            retval.addModified(new DokKeyObj(dokKeyi, kavKeyObj.getKavkeyi()));
        });
        retval.addModified(getPageElements(dokKeyi));
        return retval;
    }

    private List<ProKeyObj> getPageElements(int dokKeyi) throws ComoException {
        // dokKeyi is bound to promaskeyi.
        Query<ProKeyObj>q = new Query<ProKeyObj>(SQL_GET_PAGE_ELEMENTS, ProKeyObj.class, sqlAcc);
        q.bind(0, dokKeyi);
        return q.list();
    }

    /**
     * updates the two columns doksnei and doksnli of a particular table of the database.
     *
     * @param dokKeyi the dok keyi
     * @param editedFirstPage the edited first page
     * @param editedLastPage the edited last page
     *
     * @throws ComoException the como exception
     */
    private void updateDocs(int dokKeyi, int editedFirstPage, int editedLastPage) throws ComoException {
        // Joins the caller's transaction if one is open, and commits or rolls back only a
        // transaction it started itself.
        boolean ownTransact = !sqlAcc.isInTransaction();
        if (ownTransact) {
            sqlAcc.beginWork();
        }
        boolean commit = false;
        try {
            sqlAcc.compile(SQL_UPDATE_DOK_PAGE_RANGE);
            sqlAcc.bind(0, editedFirstPage);
            sqlAcc.bind(1, editedLastPage);
            sqlAcc.bind(2, dokKeyi);
            sqlAcc.execute();
            commit = true;
        } catch (Exception e) {
            throw new ComoException("Cannot update document page range.", ErrorType.DOC_UPDATE_FAILED, e);
        } finally {
            if (ownTransact) {
                if (commit) {
                    sqlAcc.commit();
                } else {
                    sqlAcc.rollBack();
                }
            }
        }
    }

    /**
     * deletes the doc pages.
     *
     * @param docKey the doc key
     * @param allVariants the all variants
     * @param oldNumberOfPages the old number of pages
     * @param newNumberOfPages the new number of pages
     *
     * @throws ComoException the como exception
     */
    private void deleteDpgs(int docKey, KavKeyObj[] allVariants, int oldNumberOfPages, int newNumberOfPages) throws ComoException {
        // Removes old - new pages starting at index new. For 11 down to 4, that is 7 pages from
        // index 4.
        PageEreaser.deleteDocumentPagesFrom(sqlAcc, docKey, allVariants, newNumberOfPages, oldNumberOfPages - newNumberOfPages);
    }

    /**
     * creates the dpgs.
     *
     * @param docKey the doc key
     * @param allVariants the all variants
     * @param oldNumberOfPages the old number of pages
     * @param newNumberOfPages the new number of pages
     *
     * @throws ComoException the como exception
     */
    private void createDpgs(int docKey, KavKeyObj[] allVariants, int oldNumberOfPages, int newNumberOfPages) throws ComoException {
        // Adds new - old pages starting at index old. For 4 up to 11, that is 7 pages from index
        // 4.
        PageCreator.addDocumentPagesFrom(sqlAcc, docKey, allVariants, oldNumberOfPages, (newNumberOfPages - oldNumberOfPages));
    }

    /**
     * updates the pro columns.
     *
     * @param dokKeyi the doc key
     * @param firstPage the first page
     * @param lastPage the last page
     *
     * @throws ComoException the como exception
     */
    private void updatePageElements(int dokKeyi, int firstPage, int lastPage) throws ComoException {
        // Joins the caller's transaction if one is open (CMTransaction), and commits or rolls back
        // only a transaction it started itself. The error is rethrown.
        CMTransaction transaction = sqlAcc.newTransaction();
        try {
            transaction.beginWork();
            sqlAcc.compile(SQL_UPDATE_PAGE_ELEMENTS);
            sqlAcc.bind(0, firstPage);
            sqlAcc.bind(1, lastPage);
            sqlAcc.bind(2, dokKeyi);
            sqlAcc.execute();
            transaction.commit();
        } catch (Exception e) {
            transaction.rollBack();
            throw new ComoException("Cannot update the page elements!", ErrorType.CANNOT_UPDATE_ELEMENT, e);
        }
    }
}
