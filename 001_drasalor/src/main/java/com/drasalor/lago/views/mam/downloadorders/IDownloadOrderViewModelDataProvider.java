/*
 * Declares what the download order view needs from its data source. It covers access to the full
 * and the compressed order loaders and a lookup of one order by key. Two methods wrap a given
 * loader as the basic loader a master table reads. Lookup of child orders by parent key is not
 * part of this contract.
 */
package com.drasalor.lago.views.mam.downloadorders;

import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.webservices.common.lfc.media.DownloadOrderCompressedDataLoader;
import com.drasalor.webservices.common.lfc.media.DownloadOrderDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.DownloadOrderTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IDownloadOrderViewModelDataProvider {

    IBasicDataLoader<DownloadOrderTO> createMasterDataLoader(IDataLoader<DownloadOrderTO> dataLoader);

    DownloadOrderTO getOrder(WioKeyObj wioKey);

    DownloadOrderDataLoader getDownloadOrderDataLoader();

    IBasicDataLoader<StructuredDataTO> createCompressedMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

    DownloadOrderCompressedDataLoader getDownloadOrderCompressedDataLoader();
}
