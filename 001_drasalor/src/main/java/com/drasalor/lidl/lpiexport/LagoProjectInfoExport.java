/*
 * Writes one comma-separated UTF-8 text file per cluster, listing file records with their storage
 * type for that cluster's lfs name. exportProjects first writes document rows from the in-work
 * catalog query, which truncates the file. It then appends image rows for three image types, so
 * the two writeFiles calls must run in that order. writeFiles picks or creates a per-cluster
 * folder and opens the file. writeColumns wraps the given query in a join that restricts rows to
 * the requested types and lfs name, and writes each result row as one CSV line.
 */
package com.drasalor.lidl.lpiexport;

import com.drasalor.common.tools.csv.CsvWriter;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LagoProjectInfoExport {

    private static final String FN_PATTERN = "LAGOFallbackInfo_{0}.txt";
    private static final char COLUMN_SEPARATOR = ',';

    private final SQLAccess sqlAcc;
    /**
     * Each entry yields one output file. The key names the file and the sub folder, and the value
     * is bound as the lfs name in the query.
     */
    private final Map<String, String> clusterLfsLookUp;

    /**
     * Creates a new instance.
     *
     * @param clusterLfsLookUp A Map to look up an lfs namc (value) from a cluster name (key).
     */
    public LagoProjectInfoExport(SQLAccess sqlAcc, Map<String, String> clusterLfsLookUp) {
        super();
        this.sqlAcc = sqlAcc;
        this.clusterLfsLookUp = clusterLfsLookUp;
    }

    public void exportProjects(File targetPath) throws ComoException, IOException {

        // append false truncates any file left by an earlier export.
        writeFiles(targetPath, false,
                CMMessageFormat.format("SELECT dvfkeyi AS fileKey, katbezc, kavbezc, doksnei, doksnli"
                        + " FROM dvf, dok, kav, kat WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND dokkavkeyi = kavkeyi AND kavkatkeyi = katkeyi"
                        + " AND katspes = {0}",
                        new Object[]{Short.toString(KatspesEnum.CAT_LOCK_INWORK.value)}),
                FileTypes.TYPE_DOC.name);

        // Appends to the per-cluster files the first call has just written.
        writeFiles(targetPath, true, "SELECT bldkeyi AS fileKey, bidfnmc FROM bld, bid WHERE bldbidkeyi = bidkeyi", FileTypes.TYPE_FPO.name,
                FileTypes.TYPE_PREV.name, FileTypes.TYPE_HIRES.name);

    }

    private void writeFiles(File targetPath, boolean append, String sql, String... lfsTypes) throws ComoException, IOException {

        // The loop reassigns targetPath, so the original is kept to reset it for each cluster.
        File origTargetPath = targetPath;

        for (Map.Entry<String, String> entry : clusterLfsLookUp.entrySet()) {
            String cluster = entry.getKey();
            String lfsName = entry.getValue();

            targetPath = origTargetPath;

            // Create cluster specific sub folder
            if (targetPath.isDirectory()) {
                // A null or empty cluster name, or a targetPath that is not a directory, skips the
                // sub folder and writes directly into targetPath.
                if (cluster != null && cluster.length() > 0) {
                    try {
                        File targetPathWithClu = new File(targetPath.getAbsolutePath(), cluster);
                        if (!targetPathWithClu.isDirectory()) {
                            targetPathWithClu.mkdir();
                        }

                        // If mkdir failed, this check fails and the file is written into the base
                        // folder instead.
                        if (targetPathWithClu.isDirectory()) {
                            targetPath = targetPathWithClu;
                        }
                    } catch (SecurityException e) {
                        Logger.APPLICATION.error("Exception on creating cluster specific sub folders.", e);

                    }
                }

            }

            // Example: cluster EU gives LAGOFallbackInfo_EU.txt.
            File file = new File(targetPath, CMMessageFormat.format(FN_PATTERN, new Object[]{cluster}));

            try (CsvWriter cw = new CsvWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8),
                    COLUMN_SEPARATOR)) {

                // Writes a line break so the appended rows are separated from those written by the
                // first pass.
                if (append) {
                    cw.newLine();
                }

                writeColumns(cw, lfsName, append, sql, lfsTypes);
            }
        }

    }

    private void writeColumns(CsvWriter cw, String lfsName, boolean append, String sql, String... lfsTypes) throws ComoException, IOException {
        List<String> line = new ArrayList<>();

        // Each IN list built from the type names runs as its own query, so rows are ordered only
        // within one query.
        for (String inLFT : SqlTools.getInClauses(lfsTypes)) {
            // The inner query must name its key column fileKey. The outer query puts the type name
            // first in each row, orders the rows by key and then by type, and binds :1 to the lfs
            // name.
            sqlAcc.compile(CMMessageFormat.format("SELECT lftnamc, A.* FROM ( {0} ) A, lfi, lft, lfs"
                    + " WHERE A.fileKey = lfifidi AND lfilfskeyi = lfskeyi AND lfilftkeyi = lftkeyi AND lftnamc IN {1} AND lfsnamc = :1"
                    + " ORDER BY A.fileKey, lftnamc", new Object[]{sql, inLFT}));

            sqlAcc.bind(0, lfsName);
            sqlAcc.execute();

            while (sqlAcc.fetch()) {
                // The list is reused across rows, so it is cleared to hold only the current row's
                // columns.
                line.clear();

                // Every column, including those of the inner query, is written as text.
                int n = sqlAcc.getColumnCount();
                for (int i = 0; i < n; i++) {
                    line.add(sqlAcc.getStringValue(i));
                }

                cw.writeLine(line);
            }

        }
    }

}
