/*
 * Editing model for an existing asset type, loaded by its key. On save it writes the property
 * values back into the transfer object, updates the record through the provider, and returns a key
 * built from the object's key field.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.Locale;

class EditAssetTypeModel extends AssetTypeModel {
    static EditAssetTypeModel create(IAssetTypeModelDataProvider dataProvider, BtyKeyObj btyKey, Locale locale) {
        MediaTypeTO mediaType = dataProvider.getAssetType(btyKey);
        return new EditAssetTypeModel(dataProvider, mediaType, locale);
    }

    private EditAssetTypeModel(IAssetTypeModelDataProvider dataProvider, MediaTypeTO mediaType, Locale locale) {
        super(dataProvider, mediaType, locale);
    }

    @Override
    protected BtyKeyObj saveAssetType() {
        // The property values are copied first, so that update receives the edited fields.
        this.writePropertyDataValuesToMediaType();
        dataProvider.update(mediaType);
        return new BtyKeyObj(mediaType.key);
    }
}
