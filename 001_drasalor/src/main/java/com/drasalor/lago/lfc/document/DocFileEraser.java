/*
 * Collects the keys of stored files that belong to a catalog, catalog variant, document or layout
 * variants, then deletes those files from an LFS server and reports how many were removed. Each
 * load method resets all lists and counters and then runs its queries one after another on the
 * shared SQLAccess cursor, draining each result into one of five key lists. erase() deletes each
 * key under one or more file types and empties the lists. The expected order is a load call, then
 * erase(), then the getters or writeLog().
 */
package com.drasalor.lago.lfc.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Arrays;
import java.util.Collection;

public final class DocFileEraser {

    private static ILog logger = Logger.APPLICATION;

    private SQLAccess sqlAcc;
    private String lfsURL;
    private String lfsUser;
    private String lfsPasswd;
    /**
     * Key lists filled by the load methods and emptied by erase(). dvf keys are erased as document
     * files, dvs as spread previews, kdc as correction files, snp as snapshots and kav as variant
     * PDFs.
     */
    private IntArray dvfArray;
    private IntArray dvsArray;
    private IntArray kdcArray;
    private IntArray snpArray;
    /**
     * Per-list counts of keys whose files were all deleted; errorCount counts keys with at least
     * one failed deletion. Every load method resets them to zero.
     */
    private int dvfCount;
    private int dvsCount;
    private int kdcCount;
    private int snpCount;
    private int errorCount;
    /**
     * Label for the log line, set by whichever load method ran last; clear() leaves it unchanged.
     */
    private String logType;
    private IntArray kavArray;
    private int kavCount;

    public DocFileEraser(SQLAccess sqlAcc, String lfsURL, String lfsUser, String lfsPasswd)
    {
        super();

        // An empty LFS URL passes these checks; erase() then contacts no server and only empties
        // the lists.
        if (sqlAcc == null) throw new IllegalArgumentException("Cursor must not be null");

        if (lfsURL == null) throw new IllegalArgumentException("LFS URL must not be null");

        this.sqlAcc = sqlAcc;
        this.lfsURL = lfsURL;
        this.lfsUser = lfsUser;
        this.lfsPasswd = lfsPasswd;

        dvfArray = new IntArray();
        dvsArray = new IntArray();

        kdcArray = new IntArray();
        // kdc keys are the only keys added through addUni (see fillKdcArray), and by the comment
        // here the sort flag lets that drop repeated entries, such as a correction returned by
        // more than one query.
        kdcArray.setSortFlag(true);  // ueberfluessige Eintraege dadurch rausfiltern

        snpArray = new IntArray();
        kavArray = new IntArray();

        dvfCount = 0;
        dvsCount = 0;
        kdcCount = 0;
        snpCount = 0;
        errorCount = 0;
        kavCount = 0;
    }

    private void clear() {
        dvfArray.clear();
        dvsArray.clear();

        kdcArray.clear();
        snpArray.clear();
        kavArray.clear();

        dvfCount = 0;
        dvsCount = 0;
        kdcCount = 0;
        snpCount = 0;
        errorCount = 0;
        kavCount = 0;
    }

    /**
     * Drains the result set of the last execute, appending column 0 of every row to what the list
     * already holds.
     */
    private void fillArray(IntArray intArr) throws ComoException {

        while (sqlAcc.fetch()) {
            int key = sqlAcc.getLongValue(0);
            intArr.add(key);
        }
    }

    /**
     * Reads rows of (kdc key, snapshot key). The snapshot key goes into snpArray only when it is
     * non-zero, so rows without a snapshot add nothing there.
     */
    private void fillKdcArray() throws ComoException {

        while (sqlAcc.fetch()) {
            int key = sqlAcc.getLongValue(0);
            kdcArray.addUni(key);

            key = sqlAcc.getLongValue(1);
            if (key != 0) {
                snpArray.add(key);
            }
        }
    }

    private void fillKavArray() throws ComoException {

        while (sqlAcc.fetch()) {
            int key = sqlAcc.getLongValue(0);
            kavArray.add(key);
        }
    }

    public int getDvfCount() {
        return dvfCount;
    }

    public int getDvsCount() {
        return dvsCount;
    }

    public int getKdcCount() {
        return kdcCount;
    }

    public int getSnpCount() {
        return snpCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getKavCount() {
        return kavCount;
    }

    /**
     * Returns errorCount. The five lists are processed in a fixed order and each is emptied
     * afterwards; the counters only go up here, so they describe the files erased since the last
     * load.
     */
    public int erase() {

        LFSClient lfsClient = new LFSClient();

        if (!StringTools.isEmpty(lfsURL)) {
            lfsClient.setServlet(lfsURL, lfsUser, lfsPasswd);
            eraseFiles(lfsClient, dvfArray, () -> {
                dvfCount++;
            }, FileTypes.TYPE_DOC.name);
            eraseFiles(lfsClient, dvsArray, () -> {
                dvsCount++;
            }, FileTypes.TYPE_DOCPRV.name);
            eraseFiles(lfsClient, kdcArray, () -> {
                kdcCount++;
            }, FileTypes.TYPE_COR.name, FileTypes.TYPE_CORDOC.name);
            eraseFiles(lfsClient, snpArray, () -> {
                snpCount++;
            }, FileTypes.TYPE_SNPSHT.name, FileTypes.TYPE_SNPJPG.name);
            eraseFiles(lfsClient, kavArray, () -> {
                kavCount++;
            }, FileTypes.TYPE_PROJECT_VARIANT_PDF.name);
        }

        // These calls matter when the URL is empty and eraseFiles never ran.
        dvfArray.clear();
        dvsArray.clear();
        kdcArray.clear();
        snpArray.clear();
        kavArray.clear();

        return errorCount;
    }

    /**
     * A key counts once however many file types it has. Every type is tried even after a failure,
     * and any non-zero result from del marks the whole key as an error. Example: a kdc key whose
     * COR file is deleted but whose CORDOC deletion fails raises errorCount by one and leaves
     * kdcCount unchanged.
     */
    private void eraseFiles(LFSClient lfsClient, IntArray fileArray, Runnable incrementCount, String... fileTypes) {
        for (final int file : fileArray) {
            boolean failure = false;

            for (String fileType : fileTypes) {
                if (lfsClient.del(file, fileType, false) != 0) {
                    failure = true;
                }
            }

            if (failure) {
                errorCount++;
            } else {
                incrementCount.run();
            }
        }

        fileArray.clear();
    }

    /**
     * Logs only when some counter is non-zero, and lists only the non-zero counts. Example: after
     * a catalog load with 3 dvf keys, 2 kdc keys and 1 failure, the line reads "Catalog file
     * deletion: 3 document files, 2 correction files with 1 errors".
     */
    public void writeLog() {

        if (dvfCount > 0 || dvsCount > 0 || kdcCount > 0 || snpCount > 0 || kavCount > 0 || errorCount > 0) {

            StringBuilder logStr = new StringBuilder(logType).append(" file deletion: ");

            boolean didWrite = false;

            didWrite = appendLogEntry(logStr, dvfCount, "document files", didWrite);
            didWrite = appendLogEntry(logStr, dvsCount, "spread preview files", didWrite);
            didWrite = appendLogEntry(logStr, kdcCount, "correction files", didWrite);
            didWrite = appendLogEntry(logStr, snpCount, "certified document files", didWrite);
            didWrite = appendLogEntry(logStr, kavCount, "variant pdf document files", didWrite);

            if (errorCount > 0) {
                // The space is added only when an entry comes before it; with errors alone the
                // line ends in "deletion: with 1 errors".
                if (didWrite) {
                    logStr.append(" ");
                }
                logStr.append("with ").append(errorCount).append(" errors");
            }

            logger.log(logStr.toString());
        }
    }

    /**
     * Puts ", " only between entries and returns whether anything has been written so far. When
     * count is zero, didWrite passes through unchanged.
     */
    private boolean appendLogEntry(StringBuilder logStr, int count, String description, boolean didWrite) {
        if (count > 0) {
            if (didWrite) {
                logStr.append(", ");
            }
            logStr.append(count).append(" ").append(description);
            return true;
        }
        return didWrite;
    }

    /**
     * Gathers the files of a catalog: the dvf and dvs keys of all its variants, kdc keys of type
     * 160 from its documents and of type 170 from its projects, and the variant keys themselves.
     * Each query is executed and fully fetched before the next compile reuses the cursor.
     */
    public void loadCatalog(KatKeyObj katKeyObj) throws ComoException {

        clear();
        try {

            logType = "Catalog";

            // dvf
            sqlAcc.compile("SELECT dvfkeyi FROM kav, dvf WHERE kavkatkeyi = :1 AND dvfkavkeyi = kavkeyi");
            sqlAcc.bind(0, katKeyObj.getKatkeyi());
            sqlAcc.execute();
            fillArray(dvfArray);

            // dvs
            sqlAcc.compile("SELECT dvskeyi FROM kav, dvs WHERE kavkatkeyi = :1 AND dvskavkeyi = kavkeyi");
            sqlAcc.bind(0, katKeyObj.getKatkeyi());
            sqlAcc.execute();
            fillArray(dvsArray);

            // kdc from documents
            sqlAcc.compile("SELECT kdckeyi, kdcsnpkeyi FROM dok, dva, kdc WHERE dokkatkeyi = :1"
                    + " AND dvadokkeyi = dokkeyi AND kdcobjkeyi = dvakeyi AND kdctyps = 160");
            sqlAcc.bind(0, katKeyObj.getKatkeyi());
            sqlAcc.execute();
            fillKdcArray();

            // kdc from project
            sqlAcc.compile("SELECT kdckeyi, kdcsnpkeyi FROM pro, kdc WHERE prokatkeyi = :1"
                    + " AND kdcobjkeyi = prokeyi AND kdctyps = 170"
                    + " AND kdcvarkeyi = prokavkeyi");
            sqlAcc.bind(0, katKeyObj.getKatkeyi());
            sqlAcc.execute();
            fillKdcArray();

            // Catalog variants
            sqlAcc.compile("SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ");
            sqlAcc.bind(0, katKeyObj.getKatkeyi());
            sqlAcc.execute();
            fillKavArray();
        }
        catch (ComoException e) {
            dvfArray.clear();
            dvsArray.clear();

            kdcArray.clear();
            snpArray.clear();
            kavArray.clear();

            throw e;
        }
    }

    /**
     * Same steps as loadCatalog for a single variant, but document corrections must carry that
     * same variant key.
     */
    public void loadCatalogVariant(KavKeyObj kavKeyObj) throws ComoException {

        clear();
        try {
            logType = "Catalog variant";

            // dvf
            sqlAcc.compile("SELECT dvfkeyi FROM dvf WHERE dvfkavkeyi = :1");
            sqlAcc.bind(0, kavKeyObj.getKavkeyi());
            sqlAcc.execute();
            fillArray(dvfArray);

            // dvs
            sqlAcc.compile("SELECT dvskeyi FROM dvs WHERE dvskavkeyi = :1");
            sqlAcc.bind(0, kavKeyObj.getKavkeyi());
            sqlAcc.execute();
            fillArray(dvsArray);

            // kdc from documents
            sqlAcc.compile("SELECT kdckeyi, kdcsnpkeyi FROM dok, dva, kdc WHERE dokkavkeyi = :1"
                    + " AND dvadokkeyi = dokkeyi AND kdcobjkeyi = dvakeyi AND kdctyps = 160"
                    + " AND kdcvarkeyi = dokkavkeyi");
            sqlAcc.bind(0, kavKeyObj.getKavkeyi());
            sqlAcc.execute();
            fillKdcArray();

            // kdc from project
            sqlAcc.compile("SELECT kdckeyi, kdcsnpkeyi FROM pro, kdc WHERE prokavkeyi = :1"
                    + " AND kdcobjkeyi = prokeyi AND kdctyps = 170"
                    + " AND kdcvarkeyi = prokavkeyi");
            sqlAcc.bind(0, kavKeyObj.getKavkeyi());
            sqlAcc.execute();
            fillKdcArray();

            // the variant itself
            kavArray.add(kavKeyObj.getKavkeyi());
        }
        catch (ComoException e) {
            dvfArray.clear();
            dvsArray.clear();

            kdcArray.clear();
            snpArray.clear();
            kavArray.clear();

            throw e;
        }
    }

    public void loadDocument(DokKeyObj dokKeyObj) throws ComoException {
        loadDocuments(Arrays.asList(dokKeyObj));
    }

    /**
     * Splits the key list into IN clauses through SqlTools and runs the three queries once per
     * clause, appending to the same lists. Each clause is compared against a pair of columns,
     * document key and variant key, and its text is placed into the SQL instead of being bound. No
     * kav keys are collected here.
     */
    public void loadDocuments(Collection<DokKeyObj> dokKeyList) throws ComoException {

        clear();
        try {
            logType = "Document variant";

            for (String inDOKEntry : SqlTools.getInClauses(dokKeyList, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class))) {
                // dvf from selected variants
                sqlAcc.compile("SELECT dvfkeyi FROM dva, dvf WHERE ( dvadokkeyi, dvfkavkeyi ) IN " + inDOKEntry
                        + " AND dvfdvakeyi = dvakeyi");
                sqlAcc.execute();
                fillArray(dvfArray);

                // dvs from selected variants
                sqlAcc.compile("SELECT dvskeyi FROM dva, dvs WHERE ( dvadokkeyi, dvskavkeyi ) IN " + inDOKEntry
                        + " AND dvsdvakeyi = dvakeyi");
                sqlAcc.execute();
                fillArray(dvsArray);

                // kdc from documents
                sqlAcc.compile("SELECT kdckeyi, kdcsnpkeyi FROM dva, kdc WHERE ( dvadokkeyi, kdcvarkeyi ) IN "
                        + inDOKEntry + " AND kdcobjkeyi = dvakeyi" + " AND kdctyps = 160");
                sqlAcc.execute();
                fillKdcArray();
            }
        }
        catch (ComoException e) {
            dvfArray.clear();
            dvsArray.clear();

            kdcArray.clear();
            snpArray.clear();
            kavArray.clear();

            throw e;
        }
    }

    /**
     * Takes every layout variant of one document whatever its variant key, whereas loadDocuments
     * also matches a variant key.
     */
    public void loadDocumentAll(DokKeyObj dokkey) throws ComoException {

        clear();
        try {
            logType = "Document";

            // dvf of all layout variants
            sqlAcc.compile("SELECT dvfkeyi FROM dva, dvf WHERE dvadokkeyi = :1"
                    + " AND dvfdvakeyi = dvakeyi");
            sqlAcc.bind(0, dokkey.getDokkeyi());
            sqlAcc.execute();
            fillArray(dvfArray);

            // dvs of all layout variants
            sqlAcc.compile("SELECT dvskeyi FROM dva, dvs WHERE dvadokkeyi = :1"
                    + " AND dvsdvakeyi = dvakeyi");
            sqlAcc.bind(0, dokkey.getDokkeyi());
            sqlAcc.execute();
            fillArray(dvsArray);

            // kdc of all layout variants
            sqlAcc.compile("SELECT kdckeyi, kdcsnpkeyi FROM dva, kdc WHERE dvadokkeyi = :1"
                    + " AND kdcobjkeyi = dvakeyi AND kdctyps = 160");
            sqlAcc.bind(0, dokkey.getDokkeyi());
            sqlAcc.execute();
            fillKdcArray();
        }
        catch (ComoException e) {
            dvfArray.clear();
            dvsArray.clear();

            kdcArray.clear();
            snpArray.clear();
            kavArray.clear();

            throw e;
        }
    }

    public void loadLayoutVariant(DvaKeyObj dvaKeyObj) throws ComoException {

        clear();

        loadLayoutVariantImpl(dvaKeyObj);
    }

    /**
     * clear() runs only once, so results for all keys accumulate. If one key's queries fail, the
     * lists are emptied, which also drops the keys gathered for earlier entries.
     */
    public void loadLayoutVariants(DvaKeyObj[] dvaKeys) throws ComoException {

        clear();

        for (DvaKeyObj dvaKey : dvaKeys) {
            loadLayoutVariantImpl(dvaKey);
        }
    }

    /**
     * Appends without clearing; the callers reset first.
     */
    private void loadLayoutVariantImpl(DvaKeyObj dvaKeyObj) throws ComoException {

        try {
            logType = "Layout variant";

            // dvf
            sqlAcc.compile("SELECT dvfkeyi FROM dvf WHERE dvfdvakeyi = :1");
            sqlAcc.bind(0, dvaKeyObj.getDvakeyi());
            sqlAcc.execute();
            fillArray(dvfArray);

            // dvs
            sqlAcc.compile("SELECT dvskeyi FROM dvs WHERE dvsdvakeyi = :1");
            sqlAcc.bind(0, dvaKeyObj.getDvakeyi());
            sqlAcc.execute();
            fillArray(dvsArray);

            // kdc from documents
            sqlAcc.compile("SELECT kdckeyi, kdcsnpkeyi FROM kdc WHERE kdcobjkeyi = :1"
                    + " AND kdctyps = 160");
            sqlAcc.bind(0, dvaKeyObj.getDvakeyi());
            sqlAcc.execute();
            fillKdcArray();
        }
        catch (ComoException e) {
            dvfArray.clear();
            dvsArray.clear();

            kdcArray.clear();
            snpArray.clear();
            kavArray.clear();

            throw e;
        }
    }

}
