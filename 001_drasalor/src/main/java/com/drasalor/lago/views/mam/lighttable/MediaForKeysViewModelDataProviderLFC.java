/*
 * Provides the media data loader for a view that lists a fixed set of asset keys. Only the
 * key-array overload builds a loader. It wraps a MediaTableForKeysDataLoader over the given keys,
 * sharing the accessor, cursor factory and placeholder provider, in a standard loader that also
 * gets the accessor's locale.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaTableForKeysDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.Locale;

public class MediaForKeysViewModelDataProviderLFC implements ILightTableViewModelDataProvider
{
    private final CMCursorFactory cursorFactory;
    private final IMasterAccessor masterAccessor;
    /**
     * Placeholder data provider handed to each MediaTableForKeysDataLoader; it is assigned only in
     * the constructor.
     */
    private IPlaceholderDataProvider placeholderDataProvider;

    public MediaForKeysViewModelDataProviderLFC(IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, IPlaceholderDataProvider placeholderDataProvider)
    {
        this.cursorFactory  = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.placeholderDataProvider = placeholderDataProvider;
    }

    /**
     * Loading by folder and criteria is not supported here and always throws
     * UnsupportedOperationException, so callers must use the key-array overload.
     */
    @Override
    public IBasicDataLoader<MediaTO> createMasterDataLoader(HirKeyObj folderKey, String forceCriteria, Runnable checkDataLoaderForLimitOnLoad)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public IBasicDataLoader<MediaTO> createMasterDataLoader(BldKeyObj[] assetKeys)
    {
        // The locale is read from the master accessor on every call, and every call builds a new
        // loader for the given keys.
        final Locale locale = masterAccessor.getLocale();

        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(new MediaTableForKeysDataLoader(masterAccessor, cursorFactory, placeholderDataProvider, assetKeys), cursorFactory, locale);
    }
}
