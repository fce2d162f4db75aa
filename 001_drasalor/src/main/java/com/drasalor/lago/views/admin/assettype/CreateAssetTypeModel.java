/*
 * Editing model for a new asset type: it starts from an empty MediaTypeTO supplied by the data
 * provider. On save it copies the property values into that object, has the provider create the
 * record, and returns the new key.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.Locale;

class CreateAssetTypeModel extends AssetTypeModel {
    static CreateAssetTypeModel create(IAssetTypeModelDataProvider dataProvider, Locale locale) {
        MediaTypeTO mediaType = dataProvider.createEmpty();
        return new CreateAssetTypeModel(dataProvider, mediaType, locale);
    }

    private CreateAssetTypeModel(IAssetTypeModelDataProvider dataProvider, MediaTypeTO mediaType, Locale locale) {
        super(dataProvider, mediaType, locale);
    }

    @Override
    protected BtyKeyObj saveAssetType() {
        // Property values must be copied into mediaType before create, otherwise the unedited
        // empty object would be stored.
        this.writePropertyDataValuesToMediaType();
        return dataProvider.create(mediaType);
    }
}
