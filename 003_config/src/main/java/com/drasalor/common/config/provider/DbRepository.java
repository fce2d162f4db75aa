/*
 * Stores configuration files as rows of the acg table, looked up by file name together with the
 * LagoApplication config type. Each operation opens its own cursor from the factory and closes it
 * in a finally block. doGet, doPut and doDel first load the row through get, where a key of 0
 * afterwards marks a row that was not found. newFileInfo turns a loaded row into a FileInfo,
 * decompressing content when it is compressed.
 */
package com.drasalor.common.config.provider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ZipArchiveTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.AcgData;
import com.drasalor.lago.model.enums.ApplicationConfigType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A repository implementation that uses the DB to persist file content.
 */
class DbRepository extends Repository {
    /**
     * Field indexes handed to DataHandler.selRow as the lookup key in get.
     */
    private static final int[] KEYS = { 1, 2 };
    private final CMCursorFactory factory;
    private final Logger logger;

    public DbRepository(CMCursorFactory factory, Logger logger) {
        this.factory = factory;
        this.logger = logger;
    }

    protected FileInfo doGet(String file) throws ComoException, IOException {
        logger.log("File requested: " + file);

        SQLAccess sqlAcc = factory.getCursor();

        try {
            AcgData acgData = get(sqlAcc, file);

            // A zero key means selRow loaded no row, so a missing file yields null, which lets
            // CompositeRepository fall back to its parent.
            if (acgData.getAcgkeyi() == 0) {
                return null;
            }

            return newFileInfo(acgData);
        } finally {
            sqlAcc.close();
        }
    }

    /**
     * Returns the probe built by newAcgData, filled from the database when a row matches;
     * otherwise it keeps only name and type, so callers test the key to tell the cases apart.
     */
    private AcgData get(SQLAccess sqlAcc, String file) throws ComoException {
        AcgData acgData = newAcgData(file);
        if (DataHandler.selRow(acgData, sqlAcc, null, KEYS)) {
            logger.log("File found: " + file);
        } else {
            logger.log("File not found: " + file);
        }
        return acgData;
    }

    protected void doPut(String file, byte[] content, String comment) throws ComoException {
        logger.log("File received: " + file);

        SQLAccess sqlAcc = factory.getCursor();

        try {
            AcgData acgData = get(sqlAcc, file);

            // Null content or a null comment leaves the loaded value in place, so a put can change
            // just the comment.
            if (content != null) {
                acgData.setAcgdatb(content);
            }

            if (comment != null) {
                acgData.setAcginfc(comment);
            }

            acgData.setAcgdlad(sqlAcc.getCurrentDate());
            // The version becomes one more than the loaded value, e.g. 4 becomes 5; through the
            // short cast 32767 wraps to -32768. The row is then written by saveRow.
            acgData.setAcgvnrs((short) (acgData.getAcgvnrs() + 1));
            DataHandler.saveRow(acgData, sqlAcc);
        } finally {
            sqlAcc.close();
        }

        logger.log("File updated: " + file);
    }

    protected boolean doDel(String file) throws ComoException {
        logger.log("File deletion requested: " + file);

        SQLAccess sqlAcc = factory.getCursor();

        try {
            AcgData acgData = get(sqlAcc, file);
            boolean deleted = false;

            // Only a row that was actually loaded is deleted; a missing file returns false.
            if (acgData.getAcgkeyi() != 0) {
                deleted = true;
                DataHandler.delRow(acgData, sqlAcc);
                logger.log("File deleted: " + file);
            } else {
                logger.log("File does not exist: " + file);
            }

            return deleted;
        } finally {
            sqlAcc.close();
        }
    }

    protected FileInfo[] doList() throws ComoException, IOException {
        SQLAccess sqlAcc = factory.getCursor();

        try {
            IntArray fields = new IntArray();

            // Collects every field index from 0 to n-1 so the query selects all columns except the
            // one removed below.
            int n = AcgData.numAcgFields();

            for (int i = 0; i < n; i++) {
                fields.add(i);
            }

            // exclude the content field from the listing
            fields.removeAll(8);

            Query<AcgData> query = new Query<>("SELECT %A FROM acg "
                    + "WHERE acgtypi = :1", fields.getArray(), AcgData.class,
                    sqlAcc);

            // Only rows of the LagoApplication type are listed, the same type newAcgData uses for
            // single-file lookups.
            query.bind(0, ApplicationConfigType.LagoApplication.value);

            List<FileInfo> fileInfos = new ArrayList<>();

            for (AcgData acgData : query.list()) {
                fileInfos.add(newFileInfo(acgData));
            }

            // Sorted by FileInfo's natural order, like the listings of the other repositories.
            Collections.sort(fileInfos);

            return fileInfos.toArray(new FileInfo[fileInfos.size()]);
        } finally {
            sqlAcc.close();
        }
    }

    private AcgData newAcgData(String file) {
        AcgData acgData = new AcgData();
        acgData.setAcgbezc(file);
        acgData.setAcgtypi(ApplicationConfigType.LagoApplication.value);
        return acgData;
    }

    /**
     * Takes name, version, last change date and comment straight from the row; only the content is
     * post-processed.
     */
    private FileInfo newFileInfo(AcgData acgData) throws IOException {
        byte[] content = acgData.getAcgdatb();

        if (ZipArchiveTools.isCompressed(content)) {
            content = ZipArchiveTools.uncompress(content);
        }

        // An empty array becomes null so empty and absent content look the same to callers, e.g. a
        // stored zero-length value reads back as null.
        if (content != null && content.length == 0) {
            content = null;
        }

        return new FileInfo(acgData.getAcgbezc(), acgData.getAcgvnrs(), acgData.getAcgdlad(), acgData.getAcginfc(), content);
    }

}
