/*
 * Validates and inserts asset keywords in bulk, recording errors for single requests or groups
 * instead of failing the whole call. createAssetKeywords first loads every referenced language,
 * project type and asset type, with one getRows call per kind. It then groups the requests by
 * keyword ID and handles each group on its own. A group whose keyword ID already exists is
 * rejected. Each other request becomes an SlwData row through createSlwData and the two optional
 * setters, and the group's valid rows go to a single KeywordCreator. Errors and created IDs build
 * up in the one result model that every step receives.
 */
package com.drasalor.lago.link.v3.service.assetkeyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.keyword.KeywordCreator;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordApiModelConverter;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordCreateApiModel;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordCreateResultApiModel;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.SlwData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class AssetKeywordCreateHelper {
  private final SQLAccess sqlAccess;
  private final PerformanceLogger performanceLogger;

  public AssetKeywordCreateHelper(final SQLAccess sqlAccess, PerformanceLogger performanceLogger) {
    this.sqlAccess = sqlAccess;
    this.performanceLogger = performanceLogger;
  }

  /**
   * The error and created-ID lists start empty, so callers can read their sizes even when nothing
   * is created. An empty request list makes no query at all.
   */
  public AssetKeywordCreateResultApiModel createAssetKeywords(List<AssetKeywordCreateApiModel> models) throws ComoException {
    var resultModel = new AssetKeywordCreateResultApiModel();
    resultModel.setErrors(new ArrayList<>());
    resultModel.setCreatedIds(new ArrayList<>());
    // The lookups are loaded once for the whole batch and shared by every group, so an ID used by
    // many requests is fetched only once.
    var languages = loadLanguages(models);
    var projectTypes = loadProjectTypes(models);
    var assetTypes = loadAssetTypes(models);
    performanceLogger.addEntry("Dependent objects loaded by IDs");
    
    // Requests that share a keyword ID, such as K1/en and K1/de, form one group and are inserted
    // together. The groups come in no guaranteed order, and a null keyword ID makes groupingBy
    // throw NullPointerException.
    var modelsByKeywordId = models.stream()
        .collect(Collectors.groupingBy(AssetKeywordCreateApiModel::getKeywordId));

    for (var entry : modelsByKeywordId.entrySet()) {
      createAssetKeywordGroup(entry.getKey(), entry.getValue(), languages, projectTypes, assetTypes, resultModel);
    }

    return resultModel;
  }

  private void createAssetKeywordGroup(String keywordId, List<AssetKeywordCreateApiModel> models, 
      Map<String, LanData> languages, Map<String, KtyData> projectTypes, Map<String, BtyData> assetTypes, 
      AssetKeywordCreateResultApiModel resultModel) throws ComoException {
    
    // The check matches on keyword ID alone, so a stored row in any language rejects the whole
    // group with one error, however many requests the group holds.
    if (isKeywordIdExists(keywordId)) {
      resultModel.getErrors().add(String.format("Asset keyword creation failed: Keyword ID already exists (keywordId=%s)", keywordId));
      return;
    }

    var slwDataList = new ArrayList<SlwData>();
    var validModels = new ArrayList<AssetKeywordCreateApiModel>();

    // An invalid request is left out and its error recorded, while the rest of its group still
    // goes in. With K1/en valid and K1/xx naming an unknown language, only K1/en is inserted and
    // reported. validModels stays aligned with slwDataList.
    for (var model : models) {
      var slwData = createSlwData(model, languages, projectTypes, assetTypes, resultModel);
      if (slwData != null) {
        slwDataList.add(slwData);
        validModels.add(model);
      }
    }
    
    // No valid request is left, so no insert is attempted; the errors were already recorded.
    if (slwDataList.isEmpty()) {
      return;
    }
    
    try {
      var creator = new KeywordCreator(sqlAccess, slwDataList, false, true);
      creator.insert();
      
      // Created IDs are recorded only after insert returns, so a failed insert reports none of the
      // group as created.
      for (var model : validModels) {
        resultModel.getCreatedIds().add(AssetKeywordApiModelConverter.toIdModel(model.getKeywordId(), model.getLanguageId()));
      }
    } catch (Exception e) {
      resultModel.getErrors().add(String.format("Asset keyword creation failed (keywordId=%s): %s", keywordId, e.getMessage()));
    }
  }

  /**
   * Returns null after recording exactly one error. The checks run language, then project type,
   * then asset type, and the first miss stops the rest. Language has no blank check, unlike the
   * two optional types.
   */
  private SlwData createSlwData(AssetKeywordCreateApiModel model, Map<String, LanData> languages, 
      Map<String, KtyData> projectTypes, Map<String, BtyData> assetTypes, AssetKeywordCreateResultApiModel resultModel) {
    var lanData = languages.get(model.getLanguageId());
    if (lanData == null) {
      addDependentObjectNotFoundError(resultModel, model, "Language", model.getLanguageId());
      return null;
    }

    var slwData = new SlwData();
    slwData.setSlwinac(model.getKeywordId());
    slwData.setSlwlankeyi(lanData.getLankeyi());
    slwData.setSlwworc(model.getKeyword());

    if (!setProjectTypeIfSpecified(slwData, model, projectTypes, resultModel)) {
      return null;
    }

    if (!setAssetTypeIfSpecified(slwData, model, assetTypes, resultModel)) {
      return null;
    }

    return slwData;
  }

  /**
   * A blank ID (null, empty or whitespace) means no project type was given; it succeeds with the
   * field left unset. A non-blank ID that is absent from the map fails.
   */
  private boolean setProjectTypeIfSpecified(SlwData slwData, AssetKeywordCreateApiModel model, 
      Map<String, KtyData> projectTypes, AssetKeywordCreateResultApiModel resultModel) {
    if (StringUtils.isBlank(model.getProjectTypeId())) {
      return true;
    }

    var ktyData = projectTypes.get(model.getProjectTypeId());
    if (ktyData == null) {
      addDependentObjectNotFoundError(resultModel, model, "Project type", model.getProjectTypeId());
      return false;
    }

    slwData.setSlwktykeyi(ktyData.getKtykeyi());
    return true;
  }

  /**
   * Same rules as setProjectTypeIfSpecified, applied to the asset type.
   */
  private boolean setAssetTypeIfSpecified(SlwData slwData, AssetKeywordCreateApiModel model, 
      Map<String, BtyData> assetTypes, AssetKeywordCreateResultApiModel resultModel) {
    if (StringUtils.isBlank(model.getAssetTypeId())) {
      return true;
    }

    var btyData = assetTypes.get(model.getAssetTypeId());
    if (btyData == null) {
      addDependentObjectNotFoundError(resultModel, model, "Asset type", model.getAssetTypeId());
      return false;
    }

    slwData.setSlwbtykeyi(btyData.getBtykeyi());
    return true;
  }

  private void addDependentObjectNotFoundError(AssetKeywordCreateResultApiModel resultModel, 
      AssetKeywordCreateApiModel model, String objectName, String id) {
    resultModel.getErrors().add(String.format("Asset keyword creation failed (keywordId=%s, languageId=%s): %s not found (id=%s)", 
        model.getKeywordId(), model.getLanguageId(), objectName, id));
  }
  
  private boolean isKeywordIdExists(String keywordId) throws ComoException {
    var conditionSlwData = new SlwData();
    conditionSlwData.setSlwinac(keywordId);
    return DataSetTools.exists(sqlAccess, SlwData.class, conditionSlwData);
  }
  
  /**
   * Each distinct ID becomes one condition row for a single getRows call. The returned rows are
   * keyed by their stored identifier so createSlwData can look them up. Collectors.toMap throws
   * IllegalStateException if two rows share an identifier.
   */
  private Map<String, LanData> loadLanguages(List<AssetKeywordCreateApiModel> models) throws ComoException {
    var ids = models.stream().map(AssetKeywordCreateApiModel::getLanguageId)
        .collect(Collectors.toSet());
    if (ids.isEmpty()) {
      return new HashMap<>();
    }
        
    var conditions = ids.stream().map(id -> {
      var data = new LanData();
      data.setLaninac(id);
      return data;
    }).toList();
        
    return DataSetTools.getRows(sqlAccess, LanData.class, new DataSetSelector(conditions))
        .stream().collect(Collectors.toMap(LanData::getLaninac, v -> v));
  }
  
  private Map<String, KtyData> loadProjectTypes(List<AssetKeywordCreateApiModel> models) throws ComoException {
    // Null IDs are dropped, so a batch that names no project type skips the query.
    var ids = models.stream().map(AssetKeywordCreateApiModel::getProjectTypeId)
        .filter(Objects::nonNull).collect(Collectors.toSet());
    if (ids.isEmpty()) {
      return new HashMap<>();
    }
        
    var conditions = ids.stream().map(id -> {
      var data = new KtyData();
      data.setKtyinac(id);
      return data;
    }).toList();
        
    return DataSetTools.getRows(sqlAccess, KtyData.class, new DataSetSelector(conditions))
        .stream().collect(Collectors.toMap(KtyData::getKtyinac, v -> v));
  }
  
  private Map<String, BtyData> loadAssetTypes(List<AssetKeywordCreateApiModel> models) throws ComoException {
    var ids = models.stream().map(AssetKeywordCreateApiModel::getAssetTypeId)
        .filter(Objects::nonNull).collect(Collectors.toSet());
    if (ids.isEmpty()) {
      return new HashMap<>();
    }
        
    var conditions = ids.stream().map(id -> {
      var data = new BtyData();
      data.setBtyinac(id);
      return data;
    }).toList();
        
    return DataSetTools.getRows(sqlAccess, BtyData.class, new DataSetSelector(conditions))
        .stream().collect(Collectors.toMap(BtyData::getBtyinac, v -> v));
  }
}
