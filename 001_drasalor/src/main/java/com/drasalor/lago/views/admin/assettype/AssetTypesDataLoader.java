/*
 * Supplies the structured data table of asset types: its column set, row loading, row keys,
 * initial sort and a column value provider. Rows are media type transfer objects loaded through
 * MediaTypesLoader on a cursor opened per call and closed afterwards. Each row is keyed by one
 * int, its media type key. loadRowDatas turns the first part of each entry key back into a
 * BtyKeyObj. Column definitions come from AssetTypeDefs.getColumnValues, so the workgroup
 * constants never appear as columns.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Loads asset type data.
 *
 */
public class AssetTypesDataLoader extends AdminDataLoader implements IDataLoader<MediaTypeTO> {

    private final RightsChecker rightsChecker;
    private final IMasterDataAccessor masterDataAccessor;
    private final StructuredDataInfo structuredDataInfo;
    /**
     * Mutable. It stays null until getInitialSorting fills in the default or a caller sets a
     * value.
     */
    private SortKey sortKey;

    public AssetTypesDataLoader(IMasterDataAccessor masterDataAccessor, CMCursorFactory cursorFactory, RightsChecker rightsChecker,
            Locale locale) {
        // The super call must come first, so the null checks below run only after the superclass
        // has already received the cursor factory and locale. The locale and cursorFactory fields
        // used later come from that superclass.
        super(cursorFactory, locale);
        if (locale == null) {
            throw new IllegalArgumentException("Locale may not be NULL");
        }
        if (cursorFactory == null) {
            throw new IllegalArgumentException("cursorFactory may not be NULL");
        }
        if (masterDataAccessor == null) {
            throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        }
        if (rightsChecker == null) {
            throw new IllegalArgumentException("rightsChecker may not be NULL");
        }
        this.rightsChecker = rightsChecker;
        this.masterDataAccessor = masterDataAccessor;
        // The column list is fixed once here; every later call returns the same StructuredDataInfo
        // instance.
        this.structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(AssetTypeDefs.getColumnValues()), false);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public Iterator<MediaTypeTO> preloadRowDatas(String sortColumnId) {
        // The whole list is fetched inside the try block before the cursor closes, and the
        // returned iterator walks that list.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaTypesLoader loader = new MediaTypesLoader(sqlAccess, this.locale, rightsChecker, masterDataAccessor);
            List<MediaTypeTO> mediaTypes = loader.getMediaTypes();
            return mediaTypes.iterator();
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public List<MediaTypeTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Only key part 0 of each entry key is read; for example, an entry whose first part is 42
        // becomes BtyKeyObj(42). The order of the keys passed to the loader matches the order of
        // the entry keys.
        List<BtyKeyObj> keyList = entryKeys.stream().map((s) -> new BtyKeyObj(s.getKeyPart(0))).collect(Collectors.toList());
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaTypesLoader loader = new MediaTypesLoader(sqlAccess, this.locale, rightsChecker, masterDataAccessor);
            return loader.getMediaTypes(keyList);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public SortKey getInitialSorting() {
        // Created lazily with the NAME column id and false. Setting null through setInitialSorting
        // brings back this default on the next call.
        if (sortKey == null) {
            sortKey = new SortKey(AssetTypeDefs.NAME.getId(), false);
        }
        return sortKey;

    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public IColumnValueProvider<MediaTypeTO> getColumnValueProvider() {
        // Builds a new provider on each call, sharing this loader's master data accessor and
        // locale.
        return new AssetTypeColumnValueProvider(this.masterDataAccessor, this.locale);
    }

    @Override
    public int getRowKeyLength() {
        // Matches the single-element array from getRowKey and the single key part that
        // loadRowDatas reads.
        return 1;
    }

    @Override
    public int[] getRowKey(MediaTypeTO rowData) {
        // The row's media type key is the only key component, the same value loadRowDatas later
        // turns back into a BtyKeyObj.
        return new int[] { rowData.key };
    }
}
