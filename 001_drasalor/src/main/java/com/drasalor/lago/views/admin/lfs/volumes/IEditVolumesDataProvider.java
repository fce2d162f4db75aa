package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeData;
import com.drasalor.lago.model.datasets.LftData;

import java.util.Set;

/**
 * DataProvider for the entity
 *
 */
public interface IEditVolumesDataProvider extends IUncheckedDataSetLoader {

    /**
     * Updates the lfs volume.
     *
     * @param original   data of lfs volume before update (all needed fields must
     *                   be set)
     * @param newData    new data for the entity
     * @exception ComoException for errors on updating data
     */
    void updateVolume(LFSVolumeData original, LFSVolumeData newData) throws ComoException;

    /**
     * Creates an entity with given values.
     *
     * @param entity  data of entity for creating
     * @return id of created entity
     * @exception ComoException for errors on creating data
     */
    Integer createVolume(LFSVolumeData entity) throws ComoException;

    /**
     * Retrieves the list of LFC file types.
     * @return list of file types or empty array
     * @exception ComoException for errors on retrieving
     */
    LftData[] getFileTypes() throws ComoException;

    /**
     * Deletes the specified LFS volume.
     * @param entity specified volume
     * @exception ComoException all expected errors
     */
    void deleteVolume(LFSVolumeData entity) throws ComoException;

    /**
     * Checks if there are files assigned to given file types.
     * @param fileTypeKeys specified file type keys
     * @return true if at least one file has some file type from given set
     */
    boolean hasFilesForGivenFileTypes(Set<Integer> fileTypeKeys) throws ComoException;

}
