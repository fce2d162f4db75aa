/*
 * Model for creating a new asset order type from an empty PotData record. It preselects the first
 * photo studio option, forbids every existing name, and on save copies the edited values into the
 * record and inserts it, returning the new key.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.List;
import java.util.Locale;

class CreateAssetOrderTypeModel extends AssetOrderTypeModel {

  CreateAssetOrderTypeModel(final IAssetOrderTypeModelDataProvider dataProvider, final Locale locale) {
    super(dataProvider, locale, new PotData());
  }

  @Override
  protected void initPhotoStudioData() {
    final List<IPropertyOption<AdrKeyObj>> options = photoStudioData.getPropertyOptions();
    // With no studio options the studio value stays unset.
    if (!options.isEmpty()) {
      photoStudioData.setValue(options.get(0).getData());
    }
  }

  @Override
  protected List<String> getNotAllowedAssetOrderTypeNames() {
    return dataProvider.getAssetOrderTypeNames();
  }

  @Override
  protected PotKeyObj saveAssetOrderType() {
    // Values must be copied in before create, otherwise the still empty record would be inserted.
    writePropertyDataValuesToAssetOrderType();
    return dataProvider.create(assetOrderType);
  }
}
