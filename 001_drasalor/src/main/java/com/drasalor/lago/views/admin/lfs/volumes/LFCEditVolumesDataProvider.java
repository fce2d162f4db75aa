/*
 * Runs the volume edit operations against the database. Each method takes a fresh SQLAccess cursor
 * from the inherited cursor factory, does one unit of work, and closes the cursor when its try
 * block exits, even on a ComoException. Create, update, delete and file-type listing go through a
 * new LFSVolumeHandler bound to that cursor, while the file check runs its own query.
 */
package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeData;
import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeHandler;
import com.drasalor.lago.model.datasets.LftData;

import java.util.Set;

/**
 * DataProvider for the entity
 *
 */
public class LFCEditVolumesDataProvider extends LFCUncheckedDataSetLoader implements IEditVolumesDataProvider {

    /** Checks whether any file exists for the file types given in %KEYS% */
    @JUnitSQL(params={"%KEYS%=lftkeyi IN (1,2)"})
    private static final String CHECK_FILE_TYPES = """
            SELECT DISTINCT 1 FROM lfi, lft WHERE lfilftkeyi = lftkeyi AND %KEYS%""";

    /**
     * The factory is passed to the superclass, which exposes it as the cursorFactory used by every
     * method here.
     */
    public LFCEditVolumesDataProvider(CMCursorFactory cursorFactory) {
        super(cursorFactory);
    }

    @Override
    public void updateVolume(LFSVolumeData original, LFSVolumeData newData) throws ComoException {
        // The handler only lives as long as this cursor, so it is built inside the try block
        // instead of being kept as a field.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSVolumeHandler lfsVolumeHandler = new LFSVolumeHandler(sqlAccess);
            lfsVolumeHandler.updateLFSVolume(original, newData);
        }
    }

    @Override
    public Integer createVolume(LFSVolumeData entity) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSVolumeHandler lfsVolumeHandler = new LFSVolumeHandler(sqlAccess);
            // Returning from inside the try block still closes the cursor before the new id
            // reaches the caller.
            return lfsVolumeHandler.createLFSVolume(entity);
        }
    }

    @Override
    public LftData[] getFileTypes() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSVolumeHandler lfsVolumeHandler = new LFSVolumeHandler(sqlAccess);
            return lfsVolumeHandler.getFileTypes();
        }
    }

    @Override
    public void deleteVolume(LFSVolumeData lfsVolumeDataToDelete) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSVolumeHandler lfsVolumeHandler = new LFSVolumeHandler(sqlAccess);
            lfsVolumeHandler.deleteLFSVolume(lfsVolumeDataToDelete);
        }
    }

    @Override
    public boolean hasFilesForGivenFileTypes(Set<Integer> fileTypeKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // This stays false when the query returns no row, meaning no file uses any of the
            // given keys.
            boolean hasFiles = false;
            // Create the IN-Clause
            InClauseCreator inClause = new InClauseCreator("(lftkeyi)");
            fileTypeKeys.forEach(inClause::addkey);
            // The %KEYS% placeholder is replaced with the generated IN clause, as in the JUnitSQL
            // example "lftkeyi IN (1,2)".
            sqlAccess.compile(CHECK_FILE_TYPES.replace("%KEYS%", inClause.getClause()));
            sqlAccess.execute();
            if (sqlAccess.fetch()) {
                // SELECT DISTINCT 1 yields 1 for any match, so a fetched row gives true.
                hasFiles =  sqlAccess.getLongValue(0) > 0;
            }
            sqlAccess.endSelect();
            return hasFiles;
        }
    }
}
