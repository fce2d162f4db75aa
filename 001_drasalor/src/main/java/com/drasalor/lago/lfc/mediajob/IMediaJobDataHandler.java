package com.drasalor.lago.lfc.mediajob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

/**
 * Data handler interface that provides database access related to media job
 * generation.
 */
public interface IMediaJobDataHandler {

    /**
     * get the export formats for the specified category.
     *
     * @param categoryKey the category to access the matching export formats.
     * @return the export formats.
     * @throws ComoException an error has occurred.
     */
    IifData[] getExportFormats(RakKeyObj categoryKey) throws ComoException;

    /**
     * get the photoshop actions for the media job processing.
     *
     * @return the action definitions.
     * @throws ComoException an error has occurred.
     */
    String[] getPhotoshopActions() throws ComoException;

    /**
     * orders a new MediaJob for the given media and processing instructions.
     *
     * @param mediaKey                object key of the media to create a media job for.
     * @param mediaVersion            the version key of the media.
     * @param processingInstructions  the processing instructions.
     * @return key of the ordered MediaJob.
     * @throws ComoException accessing database failed.
     */
    MjbKeyObj orderJob(BldKeyObj mediaKey, short mediaVersion, String processingInstructions) throws ComoException;

    /**
     * Find all media jobs that are not new.
     *
     * @param keys the keys of the media jobs to access.
     * @return the non NEW media jobs for the given keys.
     * @throws ComoException an error has occurred.
     */
    MjbData[] getMediaJobsNotNew(MjbKeyObj[] keys) throws ComoException;

    /**
     * Get the configured option whether layout processing instructions are ignored.
     *
     * @return the stored option.
     * @throws ComoException an error has occurred.
     */
    boolean isIgnoreLayoutProcessingInstructions() throws ComoException;

    /**
     * Get the configured density for preview image generation.
     *
     * @return the density in dpi.
     * @throws ComoException an error has occurred.
     */
    int getConfiguredDensityForPreviewGeneration() throws ComoException;

    /**
     * Flush the pending media job insert operations.
     */
    void flushPendingMediaJobs();
}
