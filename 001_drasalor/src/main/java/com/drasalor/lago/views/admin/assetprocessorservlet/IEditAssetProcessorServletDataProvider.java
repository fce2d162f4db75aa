/*
 * Declares the write and lookup operations for asset processor servlets: create, update and delete
 * by key, listing servlet and task names, and reading or replacing the tasks assigned to one
 * servlet. Tasks are passed as names, not keys.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskModel;
import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.lago.model.datasets.AsrKeyObj;

import java.util.List;

public interface IEditAssetProcessorServletDataProvider {

  void deleteAssetProcessorServlet(AsrKeyObj key) throws ComoException;

  AsrKeyObj createAssetProcessorServlet(AsrData asr) throws ComoException;

  void updateAssetProcessorServlet(AsrData asr) throws ComoException;

  List<String> getServletNames() throws ComoException;

  List<AssetProcessorTaskModel> getAllTasks() throws ComoException;

  List<String> getAssignedTask(AsrKeyObj asrKey) throws ComoException;

  void setAssignedTasks(AsrKeyObj asrKey, List<String> tasks) throws ComoException;


}
