/*
 * Supplies the configurations table with one row per central configuration name, where each row's
 * key and single "Name" column are both that name. preloadRowDatas clears a map from entry key to
 * row and refills it from master data. loadRowDatas and getConfiguration only look up that map, so
 * they find just the rows from the latest preload. A row key holds the name's characters as int
 * codes in an array of the configuration name field length, with unused slots left at zero. The
 * static getRowKey(String) produces the same key in serialized form for callers that have only a
 * name.
 */
package com.drasalor.lago.views.admin.centralconfiguration.configurations;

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

class CcConfigurationsDataLoader implements IDataLoader<StructuredDataTO> {

    /**
     * Index 0 is the configuration name field, the same index CcEntryCreationModel uses for its
     * CONFIGURATION length.
     */
    private static final int CONFIGURATION_NAME_MAX_LENGTH = CnfData.getCnfFieldLength(0); 
    private static final String NAME_COLUMN = "Name";
    private final StructuredDataInfo structuredDataInfo;
    private final IMasterDataAccessor masterDataAccessor;
    private final Locale locale;
    private final Map<DefaultEntryKey, StructuredDataTO> configurationsCache;
    private SortKey sortKey;

    /**
     * Fails fast with IllegalArgumentException when either argument is null.
     */
    CcConfigurationsDataLoader(IMasterDataAccessor masterDataAccessor, Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("Locale may not be NULL");
        }
        if(masterDataAccessor == null) throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        this.masterDataAccessor = masterDataAccessor;
        this.locale = locale;
        
        configurationsCache = new HashMap<>();

        structuredDataInfo = new StructuredDataInfo(locale, Collections.emptyList(), false);
        structuredDataInfo.addColumn(NAME_COLUMN, FieldTypeEnum.STRING, CentralConfigResId.Configurations);
    }
    
    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return structuredDataInfo;
    }
    
    @Override
    public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
        return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
    }
    
    @Override
    public int getRowKeyLength() {
        // Every row key has this fixed length, whatever the name's length.
        return CONFIGURATION_NAME_MAX_LENGTH;
    }
    
    @Override
    public int[] getRowKey(StructuredDataTO rowData) {
        return asIntArray(rowData.getKey());
    }

    private static int[] asIntArray(String configurationName) {
        // Precondition: the name must not be longer than CONFIGURATION_NAME_MAX_LENGTH. With a
        // length of 5, "AB" gives [65, 66, 0, 0, 0].
        int[] key = new int[CONFIGURATION_NAME_MAX_LENGTH];
        for (int i=0 ; i<configurationName.length() ; i++) {
            key[i] = configurationName.charAt(i);
        }
        return key;
    }

    @Override
    public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
        // The cache is cleared first, so configurations removed from master data disappear from
        // the rows.
        configurationsCache.clear();
        String[] names = loadConfigurationsFromMasterData();
        // Names that give equal keys share one map slot, so duplicate names yield a single row.
        // The iterator follows HashMap order, not name order.
        Stream.of(names)
            .map(this::convert)
            .forEach(this::cacheRow);
        return configurationsCache.values().iterator();
    }
    
    private void cacheRow(StructuredDataTO rowData) {
        configurationsCache.put(new DefaultEntryKey(asIntArray(rowData.getKey())), rowData);
    }

    private String[] loadConfigurationsFromMasterData() {
        try {
            // The checked ComoException is rethrown as AdminException, which lets preloadRowDatas
            // keep its signature without a throws clause.
            return masterDataAccessor.getGlobalCentralConfigAccessor().getConfigurationNames();
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    private StructuredDataTO convert(String configurationName) {
        StructuredDataTO retval = new StructuredDataTO();
        retval.setKey(configurationName);
        retval.setColumnData(new String[] {configurationName});
        return retval;
    }
    
    @Override
    public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
        // Each requested key becomes a DefaultEntryKey and is looked up in the cache. A key with
        // no cached row yields a null element in the returned list.
        return entryKeys.stream()
                .map(DefaultEntryKey::new)
                .map(configurationsCache::get)
                .collect(Collectors.toList());
    }

    @Override
    public SortKey getInitialSorting() {
        // Lazily defaults to sorting on the Name column, unless setInitialSorting stored a key
        // first.
        if(sortKey == null) {
            sortKey = new SortKey(NAME_COLUMN, false);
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

    public String getConfiguration(String rowKey) {
        // Works only for keys cached by the latest preload; the key is the serialized form
        // produced by getRowKey(String).
        return configurationsCache.get(DefaultEntryKey.deserializeKey(rowKey)).getKey();
    }
    
    public static String getRowKey(String configuration) {
        // Builds the same padded key as asIntArray and serializes it, so a saved CnfKeyObj's
        // configuration name maps to the matching table row.
        return new DefaultEntryKey(asIntArray(configuration)).serialize();
    }
}
