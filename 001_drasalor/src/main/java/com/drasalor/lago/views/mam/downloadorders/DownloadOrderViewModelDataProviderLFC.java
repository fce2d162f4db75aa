/*
 * Supplies data to the download order view. The constructor builds one full order loader and one
 * compressed loader from the same locale, user name and cursor factory. The provider exposes both,
 * together with lookups of an order by key and of orders by parent key.
 * createCompressedMasterDataLoader reads every row of the given loader at once and wraps them in a
 * GenericStructuredDataLoader with an initial sort key on the CREATED column.
 * createMasterDataLoader instead delegates to a StructuredDataLoaderFactory.
 */
package com.drasalor.lago.views.mam.downloadorders;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.webservices.common.lfc.media.DownloadOrderCompressedDataLoader;
import com.drasalor.webservices.common.lfc.media.DownloadOrderDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.media.DownloadOrderTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DownloadOrderViewModelDataProviderLFC implements IDownloadOrderViewModelDataProvider {

    private Locale locale;
    private String userName;
    private CMDataSourceAwareCursorFactory cursorFactory;
    private RightsChecker rightsChecker;
    private IMasterDataAccessor dataAccessor;
    private DownloadOrderDataLoader loader;
    private DownloadOrderCompressedDataLoader compressedloader;

    public DownloadOrderViewModelDataProviderLFC(final Locale locale, final String userName, final CMDataSourceAwareCursorFactory cursorFactory,
            final RightsChecker rightsChecker, final IMasterDataAccessor dataAccessor) {

        this.locale = locale;
        this.userName = userName;
        this.cursorFactory = cursorFactory;
        this.rightsChecker = rightsChecker;
        this.dataAccessor = dataAccessor;
        this.loader = new DownloadOrderDataLoader(this.locale, this.userName, this.cursorFactory, this.rightsChecker, this.dataAccessor);
        this.compressedloader = new DownloadOrderCompressedDataLoader(this.locale, this.userName, this.cursorFactory);
    }

    /**
     * Drains the iterator returned by preloadRowDatas into a new list, so the whole result is held
     * in memory at once.
     */
    private List<StructuredDataTO> loadDatas(IDataLoader<StructuredDataTO> dataLoader) {

        List<StructuredDataTO> dataTos = new ArrayList<>();
        Iterator<StructuredDataTO> structuredDataTOIterator = dataLoader.preloadRowDatas("");
        structuredDataTOIterator.forEachRemaining(dataTos::add);
        return dataTos;
    }

    @Override
    public IBasicDataLoader<DownloadOrderTO> createMasterDataLoader(final IDataLoader<DownloadOrderTO> dataLoader) {
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createCompressedMasterDataLoader(final IDataLoader<StructuredDataTO> dataLoader) {
        // Rows are read at call time; the returned loader keeps serving that snapshot until a new
        // one is created.
        List<StructuredDataTO> dataTos = loadDatas(dataLoader);
        // The initial sort key uses CREATED's id "6", which GenericStructuredDataLoader maps back
        // to the CREATED column when sorting.
        return new GenericStructuredDataLoader(dataTos, dataLoader.getStructuredDataInfo(), new IDataLoader.SortKey(OrderTableColumn.CREATED.getId(), false), locale);

    }

    @Override
    public DownloadOrderTO getOrder(WioKeyObj wioKey) {
        // The lookup is given a new WioKeyObj built from the caller's key rather than the caller's
        // object.
        return loader.loadOrder(new WioKeyObj(wioKey));
    }

    /**
     * Loads orders through loadRowDatas with an empty key list and keeps those whose parent key,
     * parsed as an int, equals the argument. For example, 10 returns the orders whose parent key
     * is "10". A non-numeric parent key throws NumberFormatException. The view reaches this method
     * through the concrete class.
     */
    public List<DownloadOrderTO> getOrdersWithParent(int wioParentKey) {
        List<DownloadOrderTO> childOrderTOs = new ArrayList<>();
        List<DownloadOrderTO> downloadOrderTOs = loader.loadRowDatas(Collections.emptyList());
        for (DownloadOrderTO downloadOrderTO : downloadOrderTOs) {
            if (Integer.parseInt(downloadOrderTO.getParentKey()) == wioParentKey) {
                childOrderTOs.add(downloadOrderTO);
            }
        }
        return childOrderTOs;
    }

    @Override
    public DownloadOrderDataLoader getDownloadOrderDataLoader() {
        return loader;
    }

    @Override
    public DownloadOrderCompressedDataLoader getDownloadOrderCompressedDataLoader() {
        return compressedloader;
    }

}
