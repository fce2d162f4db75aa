/*
 * Saves and deletes stored search and thread folder definitions. write first fixes or checks the
 * folder's master key, decodes the client config into a folder, and refuses the call unless the
 * folder's edit flags allow it. It then inserts or updates the folder's HirData row and returns
 * that row's key. delete checks the rights checker before erasing the folder in all variants with
 * one cursor.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.messages.HirCreatedMsg;
import com.drasalor.lago.messages.HirUpdatedMsg;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

public class SearchfolderWriter extends BaseSearchfolderConfigLoader {
    private final IMasterAccessor masterAccessor;

    // ******** Init section

    public SearchfolderWriter(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) throws ComoException {
        super(cursorFactory, masterAccessor);
        this.masterAccessor = masterAccessor;
    }

    // ******** Write section

    public HirKeyObj write(SearchAndThreadFolderConfigTO configTO) throws ComoException {
        // Global folders belong to no master, so their key is forced to 0. Any other folder needs
        // a positive master key, or SafeGuard stops the save.
        if (HirMasterTypeEnum.MASTER_GLOBAL.value == configTO.hirmastertype) {
            configTO.hirmasterkey = 0;
        } else {
            SafeGuard.isTrue(0 < configTO.hirmasterkey, "Missing folder master key");
        }

        ContainerLoaderFolder folder = SearchfolderSerialisation.decode(new DataSetLoader(cursorFactory),
                masterAccessor.getUserName(), masterAccessor.getRightsChecker(),
                new SearchAndThreadFolderConfigDataProviderWeb(cursorFactory, masterAccessor.getMasterDataAccessor()),
                configTO); 
        
        // The save is refused when editing is not allowed at all, or when the folder is global and
        // owner editing is not allowed.
        if((!folder.allowEdit) || (!folder.allowEditOwner && folder.isFolderisglobal())){
            throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
        }

        // Prefers the key carried by the create or update message. Without one, the key is taken
        // from the decoded folder.
        DataSetMsg<HirKeyObj> msg = write(folder.getHirData());
        return msg != null && msg.getAll() != null && msg.getAll().length > 0 ? msg.get(0): new HirKeyObj(folder.getHirKey());
    }

    /**
     * A hirkeyi below 1 marks a new folder: 0 leads to addHir and a created message, while 17
     * updates row 17 and gives an updated message.
     */
    private DataSetMsg<HirKeyObj> write(HirData hirdata) throws ComoException {
        DataSetMsg<HirKeyObj> message = null;
        SearchAndThreadFolderConfigDataProviderWeb hirMgr = new SearchAndThreadFolderConfigDataProviderWeb(cursorFactory,
                masterAccessor.getMasterDataAccessor());
        if (1 > hirdata.getHirkeyi()) {
            HirKeyObj hirkey = hirMgr.addHir(hirdata, false);
            message = new HirCreatedMsg(hirkey);
        } else {
            HirData[] hirdatas = hirMgr.updateHirs(new HirData[] {hirdata});
            // The update must return exactly one HirData, matching the single row sent; any other
            // outcome is stopped by SafeGuard.
            SafeGuard.isTrue(null != hirdatas && 1 == hirdatas.length, "Error writing HirData to DB");
            if (null != hirdatas) {
                message = new HirUpdatedMsg(hirdatas[0].createKeyObj());
            }
        }
        return message;
    }


    // Delete
    public void delete(HirKeyObj hirkey) throws ComoException {
        // Rights are checked before any cursor is opened, so a refused delete never reaches the
        // database.
        if (!masterAccessor.getRightsChecker().mayEditSearchfolder(hirkey)) {
            throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
        }

          // The cursor stays open only for the erase and is closed afterwards, even on failure.
          try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            HirEraser eraser = new HirEraser(sqlAccess);
           eraser.deleteInAllVariants(hirkey.getHirkeyi());
        }
    }
}
