/*
 * Data access for the create and edit models: listing photo studios and existing type names,
 * loading, creating and updating a record, and asking whether a record may be edited.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.List;

interface IAssetOrderTypeModelDataProvider {

  List<AdrData> getPhotoStudios();

  List<String> getAssetOrderTypeNames();

  PotData getAssetOrderType(PotKeyObj assetOrderTypeKey);

  void update(PotData assetOrderType);

  PotKeyObj create(PotData assetOrderType);

  boolean isEditable(PotData assetOrderType);

}
