/*
 * Spring service that runs each asset keyword operation on a database cursor opened per call and
 * closed by try-with-resources when the call ends. Creation and assignment work are handed to
 * helper classes that receive that cursor. This class then sets success and failure counts from
 * the helper's result lists and, for those calls, passes the performance logger's text to
 * RequestLogFilter. Single reads and updates look up one keyword row by keyword ID and language,
 * while bulk delete works per keyword ID. A ComoException that reaches a method's catch is
 * rethrown as LinkException with a message for that operation.
 */
package com.drasalor.lago.link.v3.service.assetkeyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.keyword.KeywordErasor;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.assetkeyword.AssetKeywordApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentByAssetApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentByKeywordApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.assignment.AssetKeywordAssignmentDeleteResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordApiModelConverter;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordCreateApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordCreateResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordDeleteApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordDeleteResultApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordUpdateApiModel;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.SlwData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssetKeywordServiceV3 implements IAssetKeywordServiceV3 {
  
  /**
   * With field injection, these fields stay null unless Spring created and wired the bean, so an
   * instance made with new cannot run any method.
   */
  @Autowired
  public CMDataSourceAwareCursorFactory cursors;
  @Autowired
  public MasterDataCache masterDataCache;
  
  @Override
  public AssetKeywordCreateResultApiModel createAssetKeywords(List<AssetKeywordCreateApiModel> models, boolean storePerformanceInfo) {
    // The helper uses this one cursor for the whole batch, and the cursor is closed when the try
    // block exits, so the helper must not be kept beyond this call.
    try (var sqlAccess = cursors.getCursor()) {
      var performanceLogger = new PerformanceLogger(storePerformanceInfo);
      var helper = new AssetKeywordCreateHelper(sqlAccess, performanceLogger);
      var retModel = helper.createAssetKeywords(models);
      RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());
      // successCount counts created request IDs, while failureCount counts error lines. An
      // existing keyword ID or a failed insert adds one error for a whole group, so the two counts
      // need not add up to the number of requests. Example: K1/en and K1/de, with K1 already
      // stored, give 0 successes and 1 failure.
      retModel.setSuccessCount(retModel.getCreatedIds().size());
      retModel.setFailureCount(retModel.getErrors().size());
      return retModel;
    } catch (ComoException e) {
      throw new LinkException("An error occurred while attempting to create the asset keywords.", e);
    }
  }
  
  @Override
  public AssetKeywordApiModel getAssetKeyword(String keywordId, String languageId, ResultModeEnum resultMode) {
    try (var sqlAccess = cursors.getCursor()) {
      var slwData = getKeywordData(sqlAccess, keywordId, languageId);
      // A missing keyword/language pair yields null rather than an exception, so callers must
      // handle null.
      if (slwData == null) {
        return null;
      }
      var dependencyResolver = new AssetKeywordApiModelDependencyResolver(masterDataCache, cursors);
      return AssetKeywordApiModelConverter.toApiModel(slwData, masterDataCache, dependencyResolver, resultMode);
    } catch (ComoException e) {
      throw new LinkException(String.format("An error occurred while attempting to get the asset keyword by id %s", keywordId), e);
    }
  }
  
  @Override
  public void updateAssetKeyword(String keywordId, String languageId, AssetKeywordUpdateApiModel model) {
    try (var sqlAccess = cursors.getCursor()) {
      var slwData = getKeywordData(sqlAccess, keywordId, languageId);
      if (slwData == null) {
        // A missing row throws ResourceNotFoundException, where the read method returns null. The
        // IllegalArgumentException the update helper throws for unknown type IDs is not a
        // ComoException, so it passes the catch below unchanged.
        throw new ResourceNotFoundException(LogTools.message("The asset keyword with id %ID% not found", keywordId));
      }
      var helper = new AssetKeywordUpdateHelper(sqlAccess);
      helper.update(slwData, model);
    } catch (ComoException e) {
      throw new LinkException(String.format("An error occurred while attempting to update the asset keyword by id %s", keywordId), e);
    }
  }
  
  /**
   * A keyword condition and a language condition are passed together to getRow, so the row is
   * chosen by both the keyword ID and the language identifier.
   */
  private SlwData getKeywordData(SQLAccess sqlAccess, String keywordId, String languageId) throws ComoException {
    var conditionSlwData = new SlwData();
    conditionSlwData.setSlwinac(keywordId);
    var conditionLanData = new LanData();
    conditionLanData.setLaninac(languageId);
    return DataSetTools.getRow(sqlAccess, SlwData.class, conditionSlwData, conditionLanData);
  }
  
  /**
   * Matches on keyword ID only. If several rows share the ID, only the first returned row is used,
   * and only that row's key reaches the eraser.
   */
  private SlwData getFirstFoundKeywordData(SQLAccess sqlAccess, String keywordId) throws ComoException {
    var conditionSlwData = new SlwData();
    conditionSlwData.setSlwinac(keywordId);
    var foundRows = DataSetTools.getRows(sqlAccess, SlwData.class, conditionSlwData);
    if (foundRows.isEmpty()) {
      return null;
    }
    return foundRows.getFirst();
  }
  
  @Override
  public AssetKeywordDeleteResultApiModel deleteAssetKeywords(List<AssetKeywordDeleteApiModel> models, boolean deleteAssignments) {
    var resultModel = new AssetKeywordDeleteResultApiModel();
    resultModel.setErrors(new ArrayList<>());
    resultModel.setDeletedIds(new ArrayList<>());
    try (var sqlAccess = cursors.getCursor()) {
      for (var model : models) {
        deleteAssetKeyword(sqlAccess, model.getKeywordId(), deleteAssignments, resultModel);
      }
      resultModel.setSuccessCount(resultModel.getDeletedIds().size());
      resultModel.setFailureCount(resultModel.getErrors().size());
      return resultModel;
    } catch (ComoException e) {
      throw new LinkException("An error occurred while attempting to delete the asset keywords", e);
    }
  }
  
  private void deleteAssetKeyword(SQLAccess sqlAccess, String keywordId, boolean deleteAssignments, AssetKeywordDeleteResultApiModel resultModel) {
    try {
      var slwData = getFirstFoundKeywordData(sqlAccess, keywordId);
      if (slwData == null) {
        resultModel.getErrors().add(String.format("Asset keyword with id %s not found", keywordId));
        return;
      }
      var eraser = new KeywordErasor(sqlAccess, slwData.createKeyObj());
      // With deleteAssignments true, the keyword is deleted without checking for asset
      // assignments. With false, hasAssetAssignments decides, and an in-use keyword is kept and
      // reported as an error.
      if (deleteAssignments || !eraser.hasAssetAssignments()) {
        eraser.delete();
        resultModel.getDeletedIds().add(keywordId);
      } else {
        resultModel.getErrors().add(String.format("Keyword is in use and cannot be deleted (keywordId=%s).", keywordId));
      }
    } catch (ComoException e) {
      resultModel.getErrors().add(String.format("An error occurred while attempting to delete the asset keyword with id %s", keywordId));
    }
  }
  
  /**
   * Each assignment call builds its own helper and dependency resolver. The helper gets the open
   * cursor together with a resolver built from the injected cache and cursor factory.
   */
  @Override
  public AssetKeywordAssignmentCreateResultApiModel assignByAsset(List<AssetKeywordAssignmentByAssetApiModel> models, boolean storePerformanceInfo) {
    try (var sqlAccess = cursors.getCursor()) {
      var performanceLogger = new PerformanceLogger(storePerformanceInfo);
      var helper = new AssetAssignmentsHelper(sqlAccess, new AssetKeywordApiModelDependencyResolver(masterDataCache, cursors), performanceLogger);
      var retModel = helper.assignByAsset(models);
      RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());
      // Counts come from the assigned-ID and error lists, as for keyword creation.
      retModel.setSuccessCount(retModel.getAssignedIds().size());
      retModel.setFailureCount(retModel.getErrors().size());
      return retModel;
    } catch (ComoException e) {
      throw new LinkException("An error occurred while attempting to assign by asset.", e);
    }
  }
  
  /**
   * Same flow as assignByAsset; only the input model and the helper method differ.
   */
  @Override
  public AssetKeywordAssignmentCreateResultApiModel assignByKeyword(List<AssetKeywordAssignmentByKeywordApiModel> models, boolean storePerformanceInfo) {
    try (var sqlAccess = cursors.getCursor()) {
      var performanceLogger = new PerformanceLogger(storePerformanceInfo);
      var helper = new AssetAssignmentsHelper(sqlAccess, new AssetKeywordApiModelDependencyResolver(masterDataCache, cursors), performanceLogger);
      var retModel = helper.assignByKeyword(models);
      RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());
      retModel.setSuccessCount(retModel.getAssignedIds().size());
      retModel.setFailureCount(retModel.getErrors().size());
      return retModel;
    } catch (ComoException e) {
      throw new LinkException("An error occurred while attempting to assign by keyword.", e);
    }
  }
  
  /**
   * The delete counterpart of assignByAsset, with successes counted from the deleted-ID list.
   */
  @Override
  public AssetKeywordAssignmentDeleteResultApiModel deleteAssignmentsByAsset(List<AssetKeywordAssignmentByAssetApiModel> models, boolean storePerformanceInfo) {
    try (var sqlAccess = cursors.getCursor()) {
      var performanceLogger = new PerformanceLogger(storePerformanceInfo);
      var helper = new AssetAssignmentsHelper(sqlAccess, new AssetKeywordApiModelDependencyResolver(masterDataCache, cursors), performanceLogger);
      var retModel = helper.deleteByAsset(models);
      RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());
      retModel.setSuccessCount(retModel.getDeletedIds().size());
      retModel.setFailureCount(retModel.getErrors().size());
      return retModel;
    } catch (ComoException e) {
      throw new LinkException("An error occurred while attempting to delete assignments by asset.", e);
    }
  }
  
  /**
   * Mirrors deleteAssignmentsByAsset for keyword-based input.
   */
  @Override
  public AssetKeywordAssignmentDeleteResultApiModel deleteAssignmentsByKeyword(List<AssetKeywordAssignmentByKeywordApiModel> models, boolean storePerformanceInfo) {
    try (var sqlAccess = cursors.getCursor()) {
      var performanceLogger = new PerformanceLogger(storePerformanceInfo);
      var helper = new AssetAssignmentsHelper(sqlAccess, new AssetKeywordApiModelDependencyResolver(masterDataCache, cursors), performanceLogger);
      var retModel = helper.deleteByKeyword(models);
      RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());
      retModel.setSuccessCount(retModel.getDeletedIds().size());
      retModel.setFailureCount(retModel.getErrors().size());
      return retModel;
    } catch (ComoException e) {
      throw new LinkException("An error occurred while attempting to delete assignments by keyword.", e);
    }
  }
  
}
