/*
 * Declares what the asset type list view needs from its data source. It provides a row loader for
 * MediaTypeTO records and a master loader built on top of that loader, plus a provider for the
 * edit dialog. It also covers name lookup, an in-use check, deletion and FPO preview recalculation
 * for one asset type.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.enums.FpoPreviewRecreationTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

public interface IAssetTypesViewDataProvider
{
    IDataLoader<MediaTypeTO> createDataLoader();

    IBasicDataLoader<MediaTypeTO> createMasterDataLoader(IDataLoader<MediaTypeTO> dataLoader);

    IAssetTypeModelDataProvider getEditAssetTypeDataProvider();

    String getAssetTypeName(BtyKeyObj assetTypeKey);

    boolean isAssetTypeInUse(BtyKeyObj assetTypeKey);

	void deleteAssetType(BtyKeyObj assetTypeKey) throws ComoException;

	void recalculateFPO_Preview(BtyKeyObj assetTypeKey, FpoPreviewRecreationTypeEnum typeOfPreviewRecreation) throws ComoException;
}
