/*
 * Database operations the asset-processor task editor relies on to save and delete tasks and to
 * read hotfolder sets and existing task names. Each operation can fail with a checked
 * ComoException.
 */
package com.drasalor.lago.views.admin.assetprocessortask;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.AstKeyObj;
import com.drasalor.lago.model.datasets.HfsData;

import java.util.List;

public interface IEditAssetProcessorTaskDataProvider {

    void deleteAssetProcessorTask(AstKeyObj key) throws ComoException;

    AstKeyObj createAssetProcessorServerTask(AstData ast) throws ComoException;

    void updateAssetProcessorTask(AstData ast) throws ComoException;

    List<HfsData> getHotfolderSets() throws ComoException;

    List<String> getTaskNames() throws ComoException;
}
