/*
 * Creates media loaders for the light table, either for a hierarchy node with a mode and result
 * callback, or for a fixed set of asset keys.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

public interface ILightTableViewModelDataProvider {
    
    IBasicDataLoader<MediaTO> createMasterDataLoader(HirKeyObj hierarchyKey, String mode, Runnable loaderResultNotification);
    
    IBasicDataLoader<MediaTO> createMasterDataLoader(BldKeyObj[] bldKeys);

    
}
