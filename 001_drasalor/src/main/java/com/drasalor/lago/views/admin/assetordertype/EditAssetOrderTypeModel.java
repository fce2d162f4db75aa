/*
 * Model for editing an existing asset order type loaded by key through create. After the base init
 * it turns read-only when the data provider says the record may not be edited. The studio comes
 * from the record's address key, every existing name except the record's own is forbidden, and
 * save writes the values back, updates the record and returns its key.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class EditAssetOrderTypeModel extends AssetOrderTypeModel {

  static EditAssetOrderTypeModel create(final IAssetOrderTypeModelDataProvider dataProvider, final Locale locale,
      final PotKeyObj potKey) {
    // Loads the stored record before the model is built, so the model always starts from persisted
    // values.
    final PotData assetOrderType = dataProvider.getAssetOrderType(potKey);

    return new EditAssetOrderTypeModel(dataProvider, locale, assetOrderType);
  }

  EditAssetOrderTypeModel(final IAssetOrderTypeModelDataProvider dataProvider, final Locale locale,
      final PotData assetOrderType) {
    super(dataProvider, locale, assetOrderType);
  }

  /**
   * @see com.drasalor.lago.views.admin.assetordertype.AssetOrderTypeModel#init()
   */
  @Override
  public void init() {
    super.init();
    // Checked after super.init(), so the base initialisation always runs first and read-only mode
    // is applied afterwards.
    if (!isAssetOrderTypeEditable()) {
      readOnlyfy();
    }
  }

  private boolean isAssetOrderTypeEditable() {
    return dataProvider.isEditable(assetOrderType);
  }

  @Override
  protected void initPhotoStudioData() {
    photoStudioData.setValue(new AdrKeyObj(assetOrderType.getPotadrkeyi()));
  }

  @Override
  protected List<String> getNotAllowedAssetOrderTypeNames() {
    // the edited type may keep its own name
    final List<String> assetOrderTypeNames = new ArrayList<>(dataProvider.getAssetOrderTypeNames());
    // Works on a copy so the provider's list is left untouched; remove drops only the first equal
    // entry, e.g. names [A, B] with own name A gives [B], and a missing name changes nothing.
    assetOrderTypeNames.remove(assetOrderType.getPotbezc());
    return assetOrderTypeNames;
  }

  @Override
  protected PotKeyObj saveAssetOrderType() {
    writePropertyDataValuesToAssetOrderType();

    dataProvider.update(assetOrderType);
    // update returns nothing, so the key is derived from the record itself.
    return assetOrderType.createKeyObj();
  }
}
