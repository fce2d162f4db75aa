/*
 * Copies tcz rows with tcztyps 180 from a source variant to a target variant for components on
 * products in a document's page range. syncTczEntries reads the document's page numbers with its
 * own select, deletes the target variant's matching rows, and inserts copies of the source rows
 * with tczvarkeyi replaced by the target key. The array overload repeats this for each pair of
 * document and variant.
 */
package com.drasalor.lago.lfc.document.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.TczData;

public class DocTczSynchronizer {
    private final SQLAccess sqlAcc;

    public DocTczSynchronizer(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public void syncTczEntries(DokKeyObj[] sourceDocuments, KavKeyObj[] targetVariants)
            throws ComoException {
        DocTczSynchronizer docTczSync = new DocTczSynchronizer(sqlAcc);
        for (DokKeyObj srcKey : sourceDocuments) {
            for (KavKeyObj dstKey : targetVariants) {
                docTczSync.syncTczEntries(srcKey.getDokkeyi(), srcKey.getDokkavkeyi(),
                        dstKey.getKavkeyi());
            }
        }
    }

    public void syncTczEntries(int docKey, int srcKav, int dstKav) throws ComoException {
        // get start and end page Nr of the master doc
        sqlAcc.compile("SELECT doksnei, doksnli FROM dok WHERE dokkeyi = :1");
        sqlAcc.bind(0, docKey);
        int doksnei = 0;
        int doksnli = 0;
        sqlAcc.execute();
        // endSelect is called only when a row was fetched; if no row is found, both page numbers
        // stay 0.
        if (sqlAcc.fetch()) {
            doksnei = sqlAcc.getLongValue(0);
            doksnli = sqlAcc.getLongValue(1);
            sqlAcc.endSelect();
        }
        // A missing document, or a page number of 0 at either end, skips the whole sync.
        if (0 == doksnei || 0 == doksnli) {
            return;
        }

        // Only rows with tcztyps 180 whose tczcobkeyi is one of the components matched by the same
        // product and page-range test as the gko sync are removed.
        sqlAcc.compile("DELETE FROM tcz WHERE tczvarkeyi = :1 AND tcztyps = 180 AND"
                + " tczcobkeyi IN (  SELECT komkeyi FROM pro, kom WHERE prokavkeyi = :1"
                + " AND prosnli >= :2 AND prosnei <= :3"
                + " AND komprokeyi = prokeyi"
                + " AND ( komkavkeyi = 0 OR komkavkeyi = prokavkeyi ) )");
        sqlAcc.bind(0, dstKav); // tczvarkeyi
        sqlAcc.bind(1, doksnei);
        sqlAcc.bind(2, doksnli);
        sqlAcc.execute();
        DocumentSynchronizer.logCount(sqlAcc.getCount(), "tcz rows deleted from target variant: ");

        // peculiarity: replace tczvarkeyi with :1 in first part of statement
        String tczFields = DataHandler.parseSQL(new TczData(), "%I", null, null, false);
        // The target key is injected only into the select list, so the copies carry dstKav in
        // tczvarkeyi.
        String tczSelFields = StringTools.searchAndReplace(tczFields, "tczvarkeyi", ":1");
        // This insert has no NOT EXISTS check, so duplicates are avoided only because the delete
        // above runs first.
        sqlAcc.compile("INSERT INTO tcz ( " + tczFields + " ) SELECT " + tczSelFields
                + " FROM tcz WHERE tczvarkeyi = :2 AND tcztyps = 180 AND tczcobkeyi IN ( "
                + "SELECT komkeyi FROM pro, kom WHERE "
                + "komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND "
                + "prokavkeyi = :1 AND prosnli >= :3 AND prosnei <= :4 )");
        sqlAcc.bind(0, dstKav); // 1: prokavkeyi = current goal variant
        sqlAcc.bind(1, srcKav); // 2: tczvarkeyi
        sqlAcc.bind(2, doksnei);
        sqlAcc.bind(3, doksnli);
        sqlAcc.execute();

        DocumentSynchronizer.logCount(sqlAcc.getCount(), "tcz rows inserted into target variant: ");
    }
}
