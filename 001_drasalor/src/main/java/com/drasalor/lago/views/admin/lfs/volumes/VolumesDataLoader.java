package com.drasalor.lago.views.admin.lfs.volumes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeData;
import com.drasalor.lago.lfc.lfs.volumes.LFSVolumeHandler;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LftKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Data Loader for the {@link VolumesView}.
 *
 */
public class VolumesDataLoader extends AdminDataLoader
        implements IDataLoader<StructuredDataTO> {

    /** Structure info of the columns. */
    private final StructuredDataInfo structuredDataInfo;
    /** Key of the LFS whose volumes are loaded. */
    private final LfsKeyObj lfsKey;
    /** The outer cache. */
    private final VolumesDataCache cache;
    /** Currently used sort key. */
    private SortKey sortKey;

    /**
     * Cache for loaded entities.
     *
     */
    public static class VolumesDataCache {
        /** Loaded LFS volumes.*/
        public final Map<Integer, LFSVolumeData> loadedVolumes = new HashMap<>();
        /** Names of the LFS file types by key. */
        public final Map<LftKeyObj, String> lfsFileTypes = new HashMap<>();
    }

    /**
     * Constructor.
     *
     * @param cursorFactory Cursor factory for DB access.
     * @param locale        Current user locale
     * @param lfsKey        Key of the LFS to load volumes for
     * @param cache         Read cache.
     */
    public VolumesDataLoader(CMCursorFactory cursorFactory, Locale locale,
            LfsKeyObj lfsKey, VolumesDataCache cache) {
        super(cursorFactory, locale);
        this.lfsKey = lfsKey;
        this.cache = cache;
        // Create structured data info.
        List<VolumesColumnEnum> cols = Arrays.asList(
                VolumesColumnEnum.values());
        structuredDataInfo = new StructuredDataInfo(
                this.locale, cols, false);
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }

    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(
                structuredDataInfo.getColumnIds(), locale);
    }

    @Override
    public int getRowKeyLength() {
        return 1;
    }

    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        // This assumes the key set by convert serializes one int as a plain number; any other form
        // throws NumberFormatException.
        return new int[] { Integer.parseInt(rowData.getKey()) };
    }

    private void loadFileTypes() throws ComoException {

        // Names are loaded only once per cache. Once the map is non-empty it is never re-read
        // here, so a type missing from it shows as "UNDEFINED".
        if (!cache.lfsFileTypes.isEmpty()) {
            return;
        }

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSTools lfsTools = new LFSTools(sqlAccess);
            Stream.of(lfsTools.getAllTypes())
                .forEach((LftData type) -> {
                    cache.lfsFileTypes.put(type.createKeyObj(), type.getLftnamc());
                });
        }
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // The interface method declares no checked exception, so a ComoException is wrapped in a
        // RuntimeException.
        try {
            List<StructuredDataTO> retList = new ArrayList<>();
            loadFileTypes();
            readVolumesFromDB();
            // Rows come out in HashMap order, not sorted. Each preloaded row fills only the column
            // named by sortColumnId, not all columns.
            cache.loadedVolumes.forEach((key, volume) -> {
                retList.add(convert(volume, VolumesColumnEnum.getEnum(sortColumnId)));
            });
            return retList.iterator();
        } catch (ComoException een) {
            throw new RuntimeException(een);
        }
    }

    /**
     * Reads volumes from database and stores it to the cache {@link #cache}
     */
    private void readVolumesFromDB() {
        // The cache is cleared before reading so deleted volumes disappear. If the read fails, the
        // cache stays empty and the error is rethrown unchecked.
        cache.loadedVolumes.clear();
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            LFSVolumeHandler lfsVolumeHandler = new LFSVolumeHandler(sqlAccess);
            List<LFSVolumeData> volumes = lfsVolumeHandler.getVolumes(lfsKey);
            for (int i = 0; i < volumes.size(); i++) {
                // If two volumes share an id, the later one in the list replaces the earlier one.
                cache.loadedVolumes.put(volumes.get(i).getId(), volumes.get(i));
            }
        } catch (ComoException een) {
            throw new RuntimeException(een);
        }
        return;
    }

    /**
     * Converts LFSVolumeData to TO with all columns.
     *
     * @param lfsVolumeData data for convert
     * @return converted TO
     */
    private StructuredDataTO convertComplete(LFSVolumeData lfsVolumeData) {
        return convert(lfsVolumeData, VolumesColumnEnum.values());
    }

    /**
     * Converts the given entity.
     *
     * @param lfsVolume entity for convert
     * @param columns list of needed columns
     * @return the converted {@link StructuredDataTO}.
     */
    public StructuredDataTO convert(LFSVolumeData lfsVolume,
            VolumesColumnEnum... columns) {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(new DefaultEntryKey(
                new int[] {lfsVolume.getId()}).serialize());
        // The structure covers all columns even when only some are filled, so every row carries
        // the same column layout.
        ColumnStructure columnStructure = ColumnStructure
                .createCheckedStructure(Arrays.asList(VolumesColumnEnum.values()));
        for (VolumesColumnEnum column : columns) {
            String columnText = null;
            switch (column) {
            case PATH:
                columnText = lfsVolume.getPath();
                break;
            case FILE_TYPES:
                // Names are sorted and joined with "," and no space; types named "B" and "A" give
                // "A,B". A key with no name in the cache shows as "UNDEFINED".
                columnText = lfsVolume.getFileTypes().stream()
                .map((LftKeyObj type) -> {
                    return this.cache.lfsFileTypes.getOrDefault(type, "UNDEFINED");
                })
                .sorted()
                .collect(Collectors.joining(","));
                break;
            // This only happens for a constant added without its own case above.
            default: throw new RuntimeException("The column is not supported");
            }
            columnStructure.setColumnValue(column, columnText);
        }
        retval.setColumnData(columnStructure.getColumnValues());
        return retval;
    }

    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {

        // store only the row keys
        List<Integer> keyList = entryKeys.stream()
                .map(s -> s.getKeyPart(0)).collect(Collectors.toList());

        // load the data objects
        return getVolumeDatas(keyList).stream()
                .filter(volume -> volume != null)
                .map(this::convertComplete)
                .collect(Collectors.toList());
    }

    /**
     * Returns the entities with given keys from the cache, reloading them from
     * the database if any key is missing.
     *
     * @param keyList list with keys for load
     * @return list of loaded entries or empty list
     */
    List<LFSVolumeData> getVolumeDatas(List<Integer> keyList) {
        List<LFSVolumeData> retList = new ArrayList<>();
        // Do we need to access the database?
        boolean needToReload = false;
        // One key missing from the cache triggers a full reload of every volume of this LFS. A key
        // still missing afterwards adds null at its position.
        for (int i = 0; i < keyList.size(); i++) {
            if (!cache.loadedVolumes.containsKey(keyList.get(i))) {
                needToReload = true;
                break;
            }
        }
        if (needToReload) {
            readVolumesFromDB();
        }
        // Add volume to list for returning.
        keyList.forEach((Integer key) -> retList.add(cache.loadedVolumes.get(key)));
        return retList;
    }

    @Override
    public SortKey getInitialSorting() {
        // When no sorting has been set, sorting defaults to the PATH column on first use and is
        // then kept.
        if (sortKey == null) {
            sortKey = new SortKey(VolumesColumnEnum.PATH.getId(), false);
        }
        return sortKey;
    }

    @Override
    public void setInitialSorting(SortKey sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
        return null;
    }

}
