/*
 * Applies a partial update to a keyword row that is already loaded. Each of the project type ID,
 * asset type ID and keyword text that is non-null replaces the row's value. The two type IDs are
 * first resolved to their stored keys, and the changed row is then written through KeywordUpdater.
 */
package com.drasalor.lago.link.v3.service.assetkeyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.keyword.KeywordUpdater;
import com.drasalor.lago.link.v3.model.assetkeyword.keyword.AssetKeywordUpdateApiModel;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.SlwData;

public class AssetKeywordUpdateHelper {
  private final SQLAccess sqlAccess;

  public AssetKeywordUpdateHelper(final SQLAccess sqlAccess) {
    this.sqlAccess = sqlAccess;
  }

  public void update(SlwData slwData, AssetKeywordUpdateApiModel model) throws ComoException {

    // When all three fields are null, nothing is looked up or written, so an empty update does
    // nothing.
    if (model.getProjectTypeId() == null
        && model.getAssetTypeId() == null
        && model.getKeyword() == null) {
      return;
    }

    // Only null means "leave unchanged"; an empty string is looked up as an ID and fails if no
    // type has it. If the asset type lookup below then fails, the row object is already changed,
    // but the exception skips the write.
    if (model.getProjectTypeId() != null) {
      slwData.setSlwktykeyi(getProjectTypeData(model.getProjectTypeId()).getKtykeyi());
    }

    if (model.getAssetTypeId() != null) {
      slwData.setSlwbtykeyi(getAssetTypeData(model.getAssetTypeId()).getBtykeyi());
    }

    if (model.getKeyword() != null) {
      slwData.setSlwworc(model.getKeyword());
    }
    
    var updater = new KeywordUpdater(sqlAccess, slwData);
    updater.update();
  }

  private KtyData getProjectTypeData(String projectTypeId) throws ComoException {
    var conditionKtyData = new KtyData();
    conditionKtyData.setKtyinac(projectTypeId);
    var ktyData = DataSetTools.getRow(sqlAccess, KtyData.class, conditionKtyData);
    if (ktyData == null) {
      // This is IllegalArgumentException rather than ComoException, so a caller that catches only
      // ComoException lets it through.
      throw new IllegalArgumentException(String.format("Project type not found (projectTypeId=%s)", projectTypeId));
    }
    return ktyData;
  }

  private BtyData getAssetTypeData(String assetTypeId) throws ComoException {
    var conditionBtyData = new BtyData();
    conditionBtyData.setBtyinac(assetTypeId);
    var btyData = DataSetTools.getRow(sqlAccess, BtyData.class, conditionBtyData);
    if (btyData == null) {
      throw new IllegalArgumentException(String.format("Asset type not found (assetTypeId=%s)", assetTypeId));
    }
    return btyData;
  }
}
