/*
 * Lists the section names of one configuration as single-column rows for a structured data view.
 * preloadRowDatas fetches the names through the global central config accessor, turns each into a
 * StructuredDataTO whose key and only column are the name, and caches it in a map keyed by the
 * name's character codes. loadRowDatas and sectionExsists answer only from that cache, so they see
 * nothing until preloadRowDatas has run, and each preload replaces the whole cache. Sorting
 * defaults lazily to the Name column, and no column comparator is supplied.
 */
package com.drasalor.lago.views.admin.centralconfiguration.sections;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.resources.enums.CentralConfigResId;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class is mostly an "as simple as possible" variant of StructuredDataLoader to read sections from GlobalCentralConfigAccessor
 */
class CcSectionsDataLoader implements IDataLoader<StructuredDataTO>
{

    /**
     * Serves both as the only column id and as the column of the default sort.
     */
    private static final String NAME_COLUMN = "Name";
    /**
     * Passed to CnfData.getCnfFieldLength to size every key array; asIntArray and getRowKeyLength
     * use the same call, so keys and the reported length agree.
     */
    private static final int MAX_KEY_LENGTH = 1;

    private final StructuredDataInfo structuredDataInfo;

    private final String configurationName;
    // Server Interface fuer den Zugriff auf Cross-Model-Daten
    private final IMasterDataAccessor masterDataAccessor;
    // Aktuelle Sprache fuer die Darstellung
    private final Locale locale;
    // Cache der Sektionen aus der ServerMasterData
    private final Map<DefaultEntryKey, StructuredDataTO> sectionsCache;
    // Aktuelles Sorting
    private IDataLoader.SortKey   sortKey;



    CcSectionsDataLoader(String configurationName, IMasterDataAccessor masterDataAccessor, Locale locale) {
        super();
        if (locale == null) throw new IllegalArgumentException("Locale may not be NULL");
        if (masterDataAccessor == null) throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        if (configurationName == null) throw new IllegalArgumentException("configurationName may not be NULL");
        this.configurationName = configurationName;
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
        this.sectionsCache = new HashMap<DefaultEntryKey, StructuredDataTO>();
        // Starts with no predefined columns; the single Name column is added right after.
        this.structuredDataInfo = new StructuredDataInfo(locale, Collections.emptyList(), false);
        this.structuredDataInfo.addColumn(NAME_COLUMN, FieldTypeEnum.STRING, CentralConfigResId.Sections);
    }


    @Override
    public StructuredDataInfo getStructuredDataInfo()
    {
        return this.structuredDataInfo;
    }



    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider()
    {
        return new StructuredDataTOColumnValueProvider(this.structuredDataInfo.getColumnIds(), this.locale);
    }



    @Override
    public int getRowKeyLength()
    {
        // Matches the array length built by asIntArray.
        return CnfData.getCnfFieldLength(MAX_KEY_LENGTH);
    }



    @Override
    public int[] getRowKey(StructuredDataTO rowData)
    {
        return asIntArray(rowData.getKey());
    }

    /**
     * @param sectionName The name of the section
     * @return int[]
     */
    private static int[] asIntArray(String sectionName)
    {
        // Each character's code fills one slot and the rest stay 0; for "ab" the array starts 97,
        // 98 followed by zeros. A name longer than the array throws
        // ArrayIndexOutOfBoundsException, and a null name throws NullPointerException.
        int[] key = new int[CnfData.getCnfFieldLength(MAX_KEY_LENGTH)];
        for (int i = 0; i < sectionName.length(); i++) {
            key[i] = sectionName.charAt(i);
        }
        return key;
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId)
    {
        // Cleared first so sections removed since the last load do not linger in the cache.
        this.sectionsCache.clear();
        final String[] names = loadSectionsFromMasterData();
        // Names that give the same key array collapse into one cache entry, the later one winning.
        Stream.of(names)
              .map(this::convert)
              .forEach(this::cacheRow);

        // HashMap values come back in no defined order; ordering is left to the sort settings.
        return this.sectionsCache.values().iterator();
    }



    private void cacheRow(final StructuredDataTO rowData)
    {
        // Keyed by the code array of the row's real key, the same form loadRowDatas and
        // sectionExsists look up.
        this.sectionsCache.put(new DefaultEntryKey(asIntArray(rowData.getRealKey())), rowData);

    }


    /**
     * Get the section names of the configuration.
     * @return String[]
     */
    private String[] loadSectionsFromMasterData()
    {
        try {
            return masterDataAccessor.getGlobalCentralConfigAccessor().getSectionNames(configurationName);
        } catch (ComoException e) {
            // The accessor's checked ComoException is rethrown as an unchecked AdminException, so
            // preloadRowDatas fails with it.
            throw new AdminException(e);
        }
    }



    /**
     * @param sectionName
     * @return StructuredDataTO
     */
    private StructuredDataTO convert(String sectionName)
    {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(sectionName);
        // Key and the single column both hold the section name.
        retval.setColumnData(new String[] {sectionName});
        return retval;
    }



    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys)
    {
        // Each entry key is rewrapped as a DefaultEntryKey for the map lookup; a key not in the
        // cache yields a null element, so the list keeps the size and order of entryKeys.
        return entryKeys.stream()
                        .map(DefaultEntryKey::new)
                        .map(this.sectionsCache::get)
                        .collect(Collectors.toList());
    }



    @Override
    public SortKey getInitialSorting()
    {
        // Created only on first call and kept; a value set through setInitialSorting is returned
        // as is.
        if(this.sortKey == null) {
            this.sortKey = new SortKey(NAME_COLUMN, false);
        }

        return this.sortKey;
    }



    @Override
    public void setInitialSorting(SortKey sortKey)
    {
       this.sortKey = sortKey;

    }



    @Override
    public Comparator<String> getColumnValueComparator(String columnId, boolean descending)
    {
        // No custom comparator is provided for any column.
        return null;
    }



    public String getSection(String rowKey)
    {
        // The row key is returned unchanged as the section name.
        return rowKey;
    }

    /**
     * Gets row key related with the given section.
     * @param section section.
     * @return {@link String}
     */
    public static String getRowKey(String section)
    {
        // Serialises the same key form used for the cache, giving a caller the row key string for
        // a section name.
        return new DefaultEntryKey(asIntArray(section)).serialize();
    }


    /**
     * Performs lookup in the cached sections with the key of the provided section
     * 
     * @param section
     * @return boolean
     */
    public boolean sectionExsists(String section)
    {
        // Only reflects the last preload; before any preload it returns false.
        return this.sectionsCache.containsKey(new DefaultEntryKey(asIntArray(section)));
    }
}
