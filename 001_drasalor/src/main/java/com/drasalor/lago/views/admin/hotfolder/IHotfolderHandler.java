/*
 * Loads, lists, saves and deletes hotfolder configurations by integer id, and reports failures as
 * ComoException.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.List;

public interface IHotfolderHandler {

    HotfolderModel getById(int hotfolderId) throws ComoException;

    List<HotfolderModel> getAllHotfoldersConfigurationByConfigurationSet(int configurationSetId)
            throws ComoException;

    void saveHotfolder(HotfolderModel hotfolder) throws ComoException;

    void delete(int hotfolderId) throws ComoException;

}
