/*
 * Performs the database writes and lookups for editing asset-processor tasks through SQLAccess
 * cursors. Each method opens its own cursor from the factory in try-with-resources, so every call
 * gets and closes a separate cursor. Create and update stamp the record with the stored user name
 * and the database's current date before writing it.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.AstKeyObj;
import com.drasalor.lago.model.datasets.AszData;
import com.drasalor.lago.model.datasets.HfsData;

import java.util.List;
import java.util.stream.Collectors;

public class EditAssetProcessorTaskDataProviderLFC implements IEditAssetProcessorTaskDataProvider {

    private CMCursorFactory cursorFactory;

    /**
     * Plain user name written into every record this provider creates or updates.
     */
    private String user;

    public EditAssetProcessorTaskDataProviderLFC(CMCursorFactory cursorFactory, String userName) {
        this.cursorFactory = cursorFactory;
        this.user = userName;
    }

    @Override
    public void deleteAssetProcessorTask(AstKeyObj key) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // We need delete also all relation ASZ
            AszData conditionalAsz = new AszData();
            // The condition row sets only the task key, so delRows removes the ASZ rows for this
            // task, and only then is the task row itself deleted.
            conditionalAsz.setAszastkeyi(key.getAstkeyi());
            DataSetTools.delRows(sqlAccess, AszData.class, new AbstractDataSet[]{conditionalAsz});
            DataSetTools.delRow(sqlAccess, key);
        }
    }

    @Override
    public AstKeyObj createAssetProcessorServerTask(AstData ast) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Stamps the caller's own AstData object, so the user and date stay set on it after
            // the call returns.
            ast.setAstnlbc(user);
            ast.setAstdlad(sqlAccess.getCurrentDate());
            DataSetTools.insRow(sqlAccess, ast, true);
            // The returned key is built from ast after the insert has run.
            return ast.createKeyObj();
        }
    }

    @Override
    public void updateAssetProcessorTask(AstData ast) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            ast.setAstnlbc(user);
            ast.setAstdlad(sqlAccess.getCurrentDate());

            // Writes the freshly stamped record, so the user and date in the database reflect this
            // save.
            DataSetTools.updRow(sqlAccess, ast);
        }
    }

    @Override
    public List<HfsData> getHotfolderSets() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Returns every hotfolder set, unfiltered.
            return DataSetTools.allRows(sqlAccess, HfsData.class);
        }
    }

    @Override
    public List<String> getTaskNames() throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Reads every task row only to collect its name through getAstbezc. The order is
            // whatever allRows returns.
            return DataSetTools.allRows(sqlAccess, AstData.class)
                    .stream().map(AstData::getAstbezc)
                    .collect(Collectors.toList());
        }
    }
}
