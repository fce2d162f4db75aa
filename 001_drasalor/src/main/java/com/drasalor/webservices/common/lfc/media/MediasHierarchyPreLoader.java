/*
 * Gathers the media keys assigned to one hierarchy node, drops those the current user may not see,
 * and turns the rest into transfer objects. fetchMedias opens and closes its own cursor for the
 * assignment lookup. MediaPacker instead receives the cursor factory and does its own loading.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediasHierarchyPreLoader {

    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;

    public MediasHierarchyPreLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
    }

    /**
     * sortColumnId is not read in this method; the list follows the array that MediaPacker
     * returns.
     */
    public List<MediaTO> preloadMediasForHierarchy(HirKeyObj mediaFolderKey, String sortColumnId) throws ComoException {

        BldKeyObj[] bldkeys = this.fetchMedias(mediaFolderKey);
        // Visibility filtering keeps the assignment order and removes only the keys that the image
        // rights checker rejects.
        bldkeys = MediasPreLoader.handleVisibility(masterAccessor.getRightsChecker(), bldkeys);

        MediaPacker mediaPacker = new MediaPacker(cursorFactory, masterAccessor);
        MediaTO[] mediaTOs = mediaPacker.getMedias(bldkeys);
        // The result is copied into an ArrayList, so callers get a resizable list rather than the
        // fixed-size view from Arrays.asList.
        ArrayList<MediaTO> retval = new ArrayList<>(Arrays.asList(mediaTOs));
        return retval;
    }

    private BldKeyObj[] fetchMedias(HirKeyObj mediaHierarchyKey) throws ComoException {
        // Try-with-resources closes the cursor on every return path, the early empty result
        // included.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {            
            
            OhzLoader loader = new OhzLoader(sqlAccess);
            OhzKeyObj[] assignedKeys = loader.getByType(mediaHierarchyKey, HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);
            // When the lookup returns null, this empty array passes through handleVisibility and
            // packing as an empty result.
            if (assignedKeys == null) {
                return new BldKeyObj[0];
            }
            BldKeyObj[] bldkeys = new BldKeyObj[assignedKeys.length];
            for (int i = 0; i < assignedKeys.length; i++) {
                // Each assignment's object key becomes a media key, so the count and order match
                // the assignment array.
                bldkeys[i] = new BldKeyObj(assignedKeys[i].getOhzobjkeyi());
            }
            return bldkeys;
        }
    }
}
