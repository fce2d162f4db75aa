/*
 * Copies gko rows from a source variant to a target variant and prunes invalid gko rows, scoped to
 * the page range of a document. syncGkoEntries reads the document's page numbers and deletes the
 * target variant's gko rows for components on products in that range. It then inserts copies of
 * the source variant's rows, with the variant column replaced by the target key. The array
 * overload repeats this for every pair of source document and target variant.
 * removeInvalidDocumentReferences runs three deletes one after another on the same single
 * SQLAccess, using the same range plus the document's dokkatkeyi.
 */
package com.drasalor.lago.lfc.document.synchronize;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

public class DocGkoSynchronizer {
    private final SQLAccess sqlAcc;

    public DocGkoSynchronizer(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public void syncGkoEntries(DokKeyObj[] sourceDocuments, KavKeyObj[] targetVariants)
            throws ComoException {
        // The helper instance wraps the same SQLAccess, so all per-pair statements run on this
        // object's database access.
        DocGkoSynchronizer docGkoSync = new DocGkoSynchronizer(sqlAcc);
        for (DokKeyObj srcKey : sourceDocuments) {
            for (KavKeyObj dstKey : targetVariants) {
                // Each source document is paired with every target variant, so 3 documents and 2
                // variants give 6 runs.
                docGkoSync.syncGkoEntries(srcKey.getDokkeyi(), srcKey.getDokkavkeyi(),
                        dstKey.getKavkeyi());
            }
        }
    }

    public void syncGkoEntries(int docKey, int srcKav, int dstKav) throws ComoException {
        // get start and end page Nr of the master doc
        int[] fields = { 7, 8 };
        int[] keys = { 0 };
        DokData dokData = new DokData();
        dokData.setDokkeyi(docKey);
        // Only dokkeyi (field 0) is the key; fields 7 and 8 load the page numbers read back
        // through getDoksnei and getDoksnli. If no dok row matches, nothing is deleted or copied.
        if (!DataHandler.selRow(dokData, sqlAcc, fields, keys)) {
            return;
        }

        // Matches gko rows of the target variant whose component belongs to a target-variant
        // product with prosnli at least doksnei and prosnei at most doksnli. Components with
        // komkavkeyi 0 count for every variant. The repeated :1 is bound only once.
        sqlAcc.compile("DELETE FROM gko WHERE gkokavkeyi = :1 AND "
                + "gkokomkeyi IN ( SELECT komkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND "
                + "( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND "
                + "prokavkeyi = :1 AND prosnli >= :2 AND prosnei <= :3 )");
        sqlAcc.bind(0, dstKav); // gkokavkeyi
        sqlAcc.bind(1, dokData.getDoksnei()); // 7
        sqlAcc.bind(2, dokData.getDoksnli()); // 8
        sqlAcc.execute();
        DocumentSynchronizer.logCount(sqlAcc.getCount(), "GKO rows deleted from target variant: ");

        // peculiarity: replace gkokavkeyi with :1 in first part of statement
        String gkoFields = DataHandler.parseSQL(new GkoData(), "%I", null, null, false);
        // Only the select list gets the placeholder, so each copied row is written with the target
        // variant key while the insert column list keeps the real column names.
        String gkoSelFields = StringTools.searchAndReplace(gkoFields, "gkokavkeyi", ":1");
        // The NOT EXISTS check skips components that still have a gko row in the target variant,
        // so no second row is inserted for them.
        sqlAcc.compile("INSERT INTO gko ( " + gkoFields + " ) SELECT " + gkoSelFields
                + " FROM gko WHERE gkokavkeyi = :2 AND gkokomkeyi IN ( "
                + "SELECT komkeyi FROM pro, kom WHERE komprokeyi = prokeyi AND "
                + "( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND "
                + "prokavkeyi = :1 AND prosnli >= :3 AND prosnei <= :4 "
                + "AND NOT EXISTS ( SELECT 1 FROM gko WHERE "
                + "gkokomkeyi = kom.komkeyi AND gkokavkeyi = pro.prokavkeyi ) )");
        // Bindings follow placeholder numbers: target variant, source variant, then the two page
        // numbers.
        sqlAcc.bind(0, dstKav); // 1: prokavkeyi = current goal variant
        sqlAcc.bind(1, srcKav); // 2: gkokavkeyi
        sqlAcc.bind(2, dokData.getDoksnei()); // 3
        sqlAcc.bind(3, dokData.getDoksnli()); // 4
        sqlAcc.execute();

        DocumentSynchronizer.logCount(sqlAcc.getCount(), "GKO rows inserted into target variant: ");
    }

    // @formatter:off
    @JUnitSQL(params = { ":1i=1212121", ":2i=12", ":3i=13" })
    private static final String DELETE_NODOCUMENT_SQLCMD = "DELETE FROM gko "
            + "WHERE ( gkokomkeyi, gkokavkeyi ) "
            + "IN ( SELECT gkokomkeyi, gkokavkeyi FROM gko, kom, pro "
            + "WHERE prokatkeyi = :1 AND prosnli >= :2 AND prosnei <= :3 "
            + "AND prokeyi = komprokeyi "
            + "AND ( prokavkeyi = komkavkeyi OR komkavkeyi = 0 ) "
            + "AND gkokomkeyi = komkeyi "
            + "AND ( gkokavkeyi = komkavkeyi OR komkavkeyi = 0 ) "

            + "AND komdokkeyi != 0 "
            // DocRef itself no more valid
            + "AND NOT EXISTS ( SELECT 1 FROm dok WHERE dokkeyi = komdokkeyi AND gkokavkeyi = dokkavkeyi ) "
            // no document version entry with level 0
            + "AND NOT EXISTS ( SELECT 1 FROm dve WHERE dvedokkeyi = komdokkeyi "
                + "AND gkokavkeyi = dvekavkeyi AND dvelvls = 0 ) "
            // no document version entry with level 1
            + "AND NOT EXISTS ( SELECT 1 FROm dve WHERE dvedokkeyi = komdokkeyi "
                + "AND gkokavkeyi = dvekavkeyi AND dvelvls = 1 ) "
            + ")";

    /**
     * Matches gko rows in the range whose component has no document, meaning komdokkeyi is 0 or
     * null.
     */
    @JUnitSQL(params = { ":1i=1212121", ":2i=12", ":3i=13" })
    private static final String DELETE_NOTPLACED_SQLCMD = "DELETE FROM gko "
            + "WHERE ( gkokomkeyi, gkokavkeyi ) "
            + "IN ( SELECT gkokomkeyi, gkokavkeyi FROM gko, kom, pro "
            + "WHERE prokatkeyi = :1 AND prosnli >= :2 AND prosnei <= :3 "
            + "AND prokeyi = komprokeyi "
            + "AND ( prokavkeyi = komkavkeyi OR komkavkeyi = 0 ) "
            + "AND gkokomkeyi = komkeyi "
            + "AND ( gkokavkeyi = komkavkeyi OR komkavkeyi = 0 ) "
            + "AND ( komdokkeyi = 0 OR komdokkeyi IS NULL ) ) ";

    /**
     * Matches gko rows of text components (ComponentTypeEnum.TYPE_TEXT) whose komlf1i is 0 or
     * null.
     */
    @JUnitSQL(params = { ":1i=1212121", ":2i=12", ":3i=13" })
    private static final String DELETE_COPYTEXT_SQLCMD = "DELETE FROM gko "
            + "WHERE ( gkokomkeyi, gkokavkeyi ) "
            + "IN ( SELECT gkokomkeyi, gkokavkeyi FROM gko, kom, pro "
            + "WHERE prokatkeyi = :1 AND prosnli >= :2 AND prosnei <= :3 "
            + "AND prokeyi = komprokeyi "
            + "AND ( prokavkeyi = komkavkeyi OR komkavkeyi = 0 ) "
            + "AND gkokomkeyi = komkeyi "
            + "AND ( gkokavkeyi = komkavkeyi OR komkavkeyi = 0 ) "
            + "AND komtyps = " + ComponentTypeEnum.TYPE_TEXT.value
            + " AND ( komlf1i = 0 OR komlf1i IS NULL ) )";
    // @formatter:on

    /**
     * Deletes the gko entries in the document's page range that are no longer valid.
     *
     * @param docKey
     * @throws ComoException
     */
    public void removeInvalidDocumentReferences(int docKey) throws ComoException {
        // get start and end page Nr of the master doc
        int[] fields = { 7, 8, 2 };
        // Field 2 also loads dokkatkeyi, which all three deletes compare with prokatkeyi. A
        // missing document returns without deleting anything.
        int[] keys = { 0 };
        DokData dokData = new DokData();
        dokData.setDokkeyi(docKey);
        if (!DataHandler.selRow(dokData, sqlAcc, fields, keys)) {
            return;
        }

        // remove invalid DocRefs
        sqlAcc.compile(DELETE_NODOCUMENT_SQLCMD);
        // The first delete removes rows for components whose komdokkeyi is set but, in the gko
        // row's variant, has neither a dok row nor a dve entry at level 0 or 1. All three deletes
        // take the same three bindings in the same order.
        sqlAcc.bind(0, dokData.getDokkatkeyi()); // 1
        sqlAcc.bind(1, dokData.getDoksnei()); // 2
        sqlAcc.bind(2, dokData.getDoksnli()); // 3
        sqlAcc.execute();
        // remove entries of components without a document
        sqlAcc.compile(DELETE_NOTPLACED_SQLCMD);
        sqlAcc.bind(0, dokData.getDokkatkeyi()); // 1
        sqlAcc.bind(1, dokData.getDoksnei()); // 2
        sqlAcc.bind(2, dokData.getDoksnli()); // 3
        sqlAcc.execute();
        // remove all CopyTexts
        sqlAcc.compile(DELETE_COPYTEXT_SQLCMD);
        sqlAcc.bind(0, dokData.getDokkatkeyi()); // 1
        sqlAcc.bind(1, dokData.getDoksnei()); // 2
        sqlAcc.bind(2, dokData.getDoksnli()); // 3
        sqlAcc.execute();

    }

}
