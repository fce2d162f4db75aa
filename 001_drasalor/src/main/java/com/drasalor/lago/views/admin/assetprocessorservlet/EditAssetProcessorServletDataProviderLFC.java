/*
 * Writes and reads asset processor servlet records (AsrData), task records (AstData) and the
 * assignment rows (AszData) that link the two. Each method opens its own cursor from the factory
 * and closes it with try-with-resources, so no state is kept between calls apart from the factory
 * and the user name. Creates and updates stamp the record with that user name and the database's
 * current date before writing. Task assignments are handled by name, and names are turned into
 * task keys when rows are written.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskModel;
import com.drasalor.lago.model.datasets.AsrData;
import com.drasalor.lago.model.datasets.AsrKeyObj;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.AstKeyObj;
import com.drasalor.lago.model.datasets.AszData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class EditAssetProcessorServletDataProviderLFC implements IEditAssetProcessorServletDataProvider {
  private CMCursorFactory cursorFactory;
  private String          user;

  public EditAssetProcessorServletDataProviderLFC(final CMCursorFactory cursorFactory, final String username) {
    this.cursorFactory = cursorFactory;
    this.user = username;
  }

  @Override
  public void deleteAssetProcessorServlet(final AsrKeyObj key) throws ComoException {
    // Assignment rows are deleted before the servlet row so that none is left pointing at a
    // servlet key that no longer exists.
    try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
      // delete task assignments of the servlet
      final AszData conditionalAsz = new AszData();
      conditionalAsz.setAszasrkeyi(key.getAsrkeyi());
      DataSetTools.delRows(sqlAccess, AszData.class, new AbstractDataSet[] { conditionalAsz });

      // delete servlet
      DataSetTools.delRow(sqlAccess, key);
    }
  }

  @Override
  public AsrKeyObj createAssetProcessorServlet(final AsrData template) throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // Mutates the caller's template: the user name and the date taken from the database are set
      // on it before the insert.
      template.setAsrnlbc(user);
      template.setAsrdlad(sqlAccess.getCurrentDate());
      DataSetTools.insRow(sqlAccess, template, true);
      // The key is built from the same template object after it has been inserted.
      return template.createKeyObj();
    }
  }

  @Override
  public void updateAssetProcessorServlet(final AsrData template) throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      template.setAsrnlbc(user);
      template.setAsrdlad(sqlAccess.getCurrentDate());
      DataSetTools.updRow(sqlAccess, template);
    }
  }

  @Override
  public List<String> getServletNames() throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
      // Reads every servlet row just to collect the asrbezc values; the result has one entry per
      // row, duplicates included.
      return DataSetTools.allRows(sqlAccess, AsrData.class).stream().map(asr -> asr.getAsrbezc()).collect(Collectors.toList());
    }
  }

  @Override
  public List<AssetProcessorTaskModel> getAllTasks() throws ComoException {
    final List<AssetProcessorTaskModel> modelList = new ArrayList<>();

    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      final List<AstData> tasks = DataSetTools.allRows(sqlAccess, AstData.class);
      for (final AstData ast : tasks) {
        // Only the name is copied into each model; other task fields are left at their defaults.
        final AssetProcessorTaskModel model = new AssetProcessorTaskModel();
        model.setName(ast.getAstbezc());
        modelList.add(model);
      }
    }

    return modelList;
  }

  @Override
  public List<String> getAssignedTask(final AsrKeyObj asrKey) throws ComoException {
    List<String> result = new ArrayList<>();
    try (SQLAccess sqlAccess = cursorFactory.getCursor();) {
      AszData aszData = new AszData();
      aszData.setAszasrkeyi(asrKey.getAsrkeyi());
      // The selector combines assignment rows filtered by this servlet's key with the task
      // dataset, so getRows returns the task rows linked to the servlet and only their names are
      // kept.
      DataSetSelector selector = new DataSetSelector(new AszData[] { aszData });
      selector.add(new AstData[] { new AstData() });
      List<AstData> assignedTasks = DataSetTools.getRows(sqlAccess, AstData.class, selector, new int[0]);
      assignedTasks.stream().forEach(ast -> result.add(ast.getAstbezc()));
    }

    return result;
  }

  @Override
  public void setAssignedTasks(final AsrKeyObj asrKey, final List<String> taskNames) throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // delete previous assigned tasks
      final AszData aszData = new AszData();
      aszData.setAszasrkeyi(asrKey.getAsrkeyi());
      DataSetTools.delRows(sqlAccess, aszData, new int[] { 0 });

      // aszasrkeyi stays the same for all inserted rows
      AszData asz = new AszData();
      asz.setAszasrkeyi(asrKey.getAsrkeyi());

      // insert assigned tasks
      for (final String name : taskNames) {
        AstData ast = new AstData();
        ast.setAstbezc(name);

        // look up the task key by name to fill aszastkeyi
        List<AstKeyObj> astKeyList = DataSetTools.getKeys(sqlAccess, ast, new int[] { 5 }, null);
        // A name with no matching task adds no row; if several tasks share a name, the key of the
        // first one returned is used.
        if (!astKeyList.isEmpty()) {
          asz.setAszastkeyi(astKeyList.get(0).getAstkeyi());
          DataSetTools.insRow(sqlAccess, asz, false);
        }
      }
    }
  }

}
