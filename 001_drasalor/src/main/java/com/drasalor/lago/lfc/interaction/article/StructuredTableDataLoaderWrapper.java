/*
 * Wraps a delegate structured-table loader for a property table and overlays properties added
 * locally, which are not yet stored. Rows the delegate loads are cached as transfer objects in
 * existingMap. A column is set to a placeholder when several stored records for the same property
 * type disagree on it. Added properties use the row key "0,0,fty", keep their AflData in
 * propertyMap and their tree position in addedChildKeys. setDelegate must be called before any
 * listing or loading call, since most overrides forward to the delegate. Row listings merge the
 * delegate's keys with the added ones, and loadCompleteRowDatas builds transfer objects for added
 * rows on demand.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.property.PropertyPacker;
import com.drasalor.webservices.common.lfc.property.PropertyTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.property.table.PropertyDataLoader;
import com.drasalor.webservices.common.lfc.property.table.PropertyTableColumn;
import com.drasalor.webservices.common.lfc.structureddata.AbstractStructuredTableDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.PropertyTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PropertyTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class StructuredTableDataLoaderWrapper extends AbstractStructuredTableDataLoader<StructuredDataTO> {

    /**
     * Loader for stored rows; null until setDelegate is called, and each forwarding method
     * dereferences it.
     */
    private IBasicDataLoader<StructuredDataTO> delegate;

    /**
     * Source of database cursors, locale, master data and stored AflData records.
     */
    private final IEditArtDataProvider provider;

    /**
     * Added properties, mapped from row key "0,0,fty" to property type key; membership here marks
     * a row key as added for getRealKey, getRowKey, getTransferObject and addProperties.
     */
    private final Map<String, FtyKeyObj> addedKeys = new HashMap<>();

    /**
     * Parent row key to the row keys of its added children; the root entry holds added properties
     * placed at top level and is recreated in the constructor and in clearAllAddedProperties,
     * because addProperties looks it up without a null check.
     */
    private final Map<String, List<String>> addedChildKeys = new HashMap<>();

    /**
     * Child row keys as returned by the delegate, per parent key, so each parent is asked of the
     * delegate only once; a cached empty list also counts as resolved.
     */
    private final Map<String, List<String>> existingChildKeys = new HashMap<>();

    /**
     * Delegate rows after placeholder merging, keyed by row key; getTransferObject falls back to
     * it for rows that are not added.
     */
    private final Map<String, StructuredDataTO> existingMap = new HashMap<>();

    /**
     * Key under which top-level rows are kept in addedChildKeys and existingChildKeys.
     */
    private static final String ROOT_KEY = "";

    /**
     * AflData per property type, holding records of added properties and records cached by
     * getAflDatas; getTransferObject reaches it through addedKeys.
     */
    private final Map<FtyKeyObj, AflData> propertyMap = new HashMap<>();

    /**
     * Initial table request; its article pair, kav keys, type keys and hierarchy key are copied
     * into later record queries, and its first kav key seeds new AflData.
     */
    private final PropertyTableInitializationTO aflInitTO;

    /**
     * Catalog type used when master data returns none for a property type; may be null.
     */
    private final KtyKeyObj currentKtyKey;

    /**
     * Stored records of the initial request, fetched on the first non-empty loadTransferObjects
     * call and reused for placeholder merging; fetched again while the list is null or empty.
     */
    private List<AflData> originalAflDatas;

    /**
     * Column value shown when records of one property type differ in that column.
     */
    private static final String PLACEHOLDER = "?";

    public StructuredTableDataLoaderWrapper(IEditArtDataProvider provider,
            PropertyTableInitializationTO aflInitTO,
            KtyKeyObj currentKtyKey) {
        // Provider and init request are required; currentKtyKey is not checked because it is only
        // a fallback in getKtyKey.
        SafeGuard.notNull(provider, "provider must not be null");
        SafeGuard.notNull(aflInitTO, "property table init TO must not be null");
        this.provider = provider;
        this.aflInitTO = aflInitTO;
        this.currentKtyKey = currentKtyKey;
        addedChildKeys.put(ROOT_KEY, new ArrayList<>());
    }

    @Override
    public StructuredDataInfo getStructuredDataInfo() {
        return delegate.getStructuredDataInfo();
    }

    @Override
    public IBasicDataLoader.IRowAccessor<StructuredDataTO> getRowAccessor() {
        return delegate.getRowAccessor();
    }

    /**
     * Top-level keys: the delegate's list is fetched and cached on the first call, its transfer
     * objects loaded at the same time, and added root keys are appended after it. sortKey only
     * reaches the delegate on that first call; later calls return the cached order whatever
     * sortKey is given.
     */
    @Override
    public List<String> preloadRowDatas(IDataLoader.SortKey sortKey) {
        List<String> addedChildren = addedChildKeys.get(ROOT_KEY);
        List<String> existingChildren = existingChildKeys.get(ROOT_KEY);
        if (existingChildren == null) {
            existingChildren = delegate.preloadRowDatas(sortKey);
            existingChildKeys.put(ROOT_KEY, existingChildren);
            loadTransferObjects(existingChildren);
        }
        List<String> result = new ArrayList<>(existingChildren); // never return the original list object!
        if (addedChildren != null) {
            result.addAll(addedChildren);
        }
        return result;
    }

    /**
     * Child keys of a row: the cached delegate list, fetched on first request, followed by added
     * children. If a row already has added children but no cached list, the delegate is not asked
     * and only the added children are returned. Unlike preloadRowDatas, no transfer objects are
     * loaded here; that happens in loadCompleteRowDatas.
     */
    @Override
    public List<String> preloadChildren(String rowKey) {
        List<String> existingChildren = existingChildKeys.get(rowKey);
        List<String> addedChildren = addedChildKeys.get(rowKey);
        if (existingChildren == null && addedChildren == null) {
            // Added keys are built by toRowKey with zero article and kav parts, so the delegate
            // has no children for them.
            if (rowKey != null && rowKey.startsWith("0,0,")) { // special handling for newly added properties
                existingChildren = Collections.emptyList();
            } else {
                existingChildren = delegate.preloadChildren(rowKey);
            }
            // The empty list is cached as well, so later calls neither ask the delegate nor
            // re-enter this branch.
            existingChildKeys.put(rowKey, existingChildren);
        }
        List<String> result = existingChildren != null ? new ArrayList<>(existingChildren) : new ArrayList<>();
        if (addedChildren != null) {
            result.addAll(addedChildren);
        }
        return result;
    }

    /**
     * Maps a row key to the added key of the same property type. If the key is not itself added
     * but parses as "art,kav,fty", kav is set to zero and the rebuilt key is used when that key is
     * added. Example: "0,7,42" becomes "0,0,42" if 42 was added, while "5,7,42" becomes "5,0,42",
     * which is no added key, so it is returned unchanged. Keys that do not parse are returned as
     * given.
     */
    @Override
    public String getRealKey(String rowKey) {
        String realKey = rowKey;
        if (!addedKeys.containsKey(rowKey)) {
            AflKeyObj aflKey = toAflKey(rowKey);
            if (aflKey != null) {
                aflKey.setAflkavkeyi(0);
                String tempKey = toRowKey(aflKey);
                if (!addedKeys.containsKey(tempKey)) {
                    realKey = rowKey;
                } else {
                    realKey = tempKey;
                }
            } else {
                realKey = rowKey;
            }
        }
        return realKey;
    }

    /**
     * Applies the same kav-zeroing lookup as getRealKey, so both methods return the same key for
     * any input.
     */
    @Override
    public String getRowKey(String realKey) {
        String rowKey = realKey;
        if (!addedKeys.containsKey(realKey)) {
            AflKeyObj aflKey = toAflKey(realKey);
            if (aflKey != null) {
                aflKey.setAflkavkeyi(0);
                String tempKey = toRowKey(aflKey);
                if (!addedKeys.containsKey(tempKey)) {
                    rowKey = realKey;
                } else {
                    rowKey = tempKey;
                }
            } else {
                rowKey = realKey;
            }
        }
        return rowKey;
    }

    @Override
    public void setInvalidRowDatas(List<String> rowKeys) {
        delegate.setInvalidRowDatas(rowKeys);
    }

    /**
     * Packs the record's property context through a new cursor and converts it with the catalog
     * type found for the parent type, or currentKtyKey. The row key keeps the record's art, kav
     * and fty. When a parent of a different type is given, the parent key has the same art and kav
     * but the parent's fty. Any exception is logged and yields null, which loadCompleteRowDatas
     * drops.
     */
    public StructuredDataTO aflToStructuredData(AflData aflData, FtyKeyObj parentFtyKey) {
        try (SQLAccess acc = provider.getCursorFactory().getCursor()) {
            PropertyPacker propertyPacker = new PropertyPacker(acc, provider.getLocale(), provider.getMasterDataAccessor());
            // A single-element array is packed, so only element 0 of the result is used.
            PropertyTO[] parentProperties = propertyPacker.fillPropertyContext(new AflData[] { aflData }, PropertyTableRowFieldsEnum.values());
            AflKeyObj aflKey = aflData.createKeyObj();
            KtyKeyObj ktyKey = getKtyKey(parentFtyKey);
            StructuredDataTO structuredDataTO = PropertyDataLoader.convert2TO(ktyKey, parentProperties[0], provider.getMasterDataAccessor(), true);
            if (parentFtyKey != null && parentFtyKey.getFtykeyi() != aflKey.getAflftykeyi()) {
                aflKey.setAflftykeyi(parentFtyKey.getFtykeyi());
                structuredDataTO.setParentKey(toRowKey(aflKey));
            }
            // The key object was modified for the parent key, so the record's own fty is restored
            // before building the row key.
            aflKey.setAflftykeyi(aflData.getAflftykeyi());
            structuredDataTO.setKey(toRowKey(aflKey));
            return structuredDataTO;
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
            return null;
        }
    }

    /**
     * Catalog type of a property type from master data, falling back to currentKtyKey when none is
     * found.
     */
    private KtyKeyObj getKtyKey(FtyKeyObj ftyKey) throws ComoException {
        KtyKeyObj ktyKey = provider.getMasterDataAccessor().getCatalogType(ftyKey);
        if (ktyKey == null) {
            ktyKey = currentKtyKey;
        }
        return ktyKey;
    }

    /**
     * Added rows are rebuilt on each call from their AflData in propertyMap, with the parent found
     * by searching addedChildKeys for the "0,0,fty" key. Other rows come from existingMap, or null
     * if never loaded. A key not in addedKeys looks up a null type, which finds no record, and so
     * falls through to existingMap.
     */
    StructuredDataTO getTransferObject(String rowKey) {
        StructuredDataTO result = null;
        AflData aflData = propertyMap.get(addedKeys.get(rowKey));
        if (aflData != null) {
            AflKeyObj aflKey = new AflKeyObj(0, 0, aflData.getAflftykeyi());
            String propertyId = toRowKey(aflKey);
            FtyKeyObj parentKey = null;
            // If the key were listed under several parents, the last one visited wins; a
            // root-level key is found under the root entry, which maps to no added type, so the
            // parent stays null.
            for (Map.Entry<String, List<String>> entry : addedChildKeys.entrySet()) {
                if (entry.getValue().contains(propertyId)) {
                    parentKey = addedKeys.get(entry.getKey());
                }
            }
            result = aflToStructuredData(aflData, parentKey);

        } else {
            result = existingMap.get(rowKey);
        }
        return result;
    }


    /**
     * Fetches complete rows from the delegate, merges each against all stored records of the
     * initial request, and caches it by key, replacing earlier entries. A null or empty list does
     * nothing. Exceptions are logged, so rows not yet processed are simply not cached.
     */
    private void loadTransferObjects(List<String> rowKeys) {
        try {
            if (rowKeys != null && !rowKeys.isEmpty()) {
                List<StructuredDataTO> transferObjects = delegate.loadCompleteRowDatas(rowKeys);
                if (transferObjects != null) {
                    if (originalAflDatas == null || originalAflDatas.isEmpty()) {
                        originalAflDatas = getOriginalDatas();
                    }
                    for (StructuredDataTO structuredDataTO : transferObjects) {
                        structuredDataTO = getPropertyWithPlaceholder(structuredDataTO, originalAflDatas);
                        existingMap.put(structuredDataTO.getKey(), structuredDataTO);
                    }
                }
            }
        } catch (Exception t) {
            Logger.APPLICATION.error("Error by data loading from LWS: ", t);
        }

    }

    /**
     * Sets the column to the placeholder when both records have a non-null value for the field and
     * the values differ; a column that is already a placeholder is left as is. Example: "red"
     * against "blue" gives "?", but "red" against null leaves "red".
     */
    private static void setCollumnStringData(StructuredDataTO structuredDataTO, PropertyTableColumn collumnId, AflData firstAflData, AflData aflData, int field) {
        String aflValue = firstAflData.getStringField(field);
        String aflCompValue = aflData.getStringField(field);
        boolean isValue = PLACEHOLDER.equals(structuredDataTO.getColumnData()[collumnId.ordinal()]);
        if(!isValue) {
            if (aflValue != null && aflCompValue != null && !aflValue.equals(aflCompValue)) {
                structuredDataTO.getColumnData()[collumnId.ordinal()] = PLACEHOLDER;
            }
        }
    }

    /**
     * Int variant of setCollumnStringData: any difference gives the placeholder, and there is no
     * null case.
     */
    private static void setCollumnLongData(StructuredDataTO structuredDataTO, PropertyTableColumn collumnId, AflData firstAflData, AflData aflData, int field) {
        int aflValue = firstAflData.getLongField(field);
        int aflCompValue = aflData.getLongField(field);
        boolean isValue = PLACEHOLDER.equals(structuredDataTO.getColumnData()[collumnId.ordinal()]);
        if(!isValue) {
            if (aflValue != aflCompValue) {
                structuredDataTO.getColumnData()[collumnId.ordinal()] = PLACEHOLDER;
            }
        }
    }

    /**
     * True only when every listed column already holds the placeholder; an empty column list would
     * give true, because allMatch holds on an empty stream.
     */
    private static boolean isValue(StructuredDataTO structuredDataTO, PropertyTableColumn... collumnIdArr) {
        return Arrays.stream(collumnIdArr).allMatch(collumnId -> PLACEHOLDER.equals(structuredDataTO.getColumnData()[collumnId.ordinal()]));
    }

    /**
     * Gathers the records sharing the row's property type and, when there are two or more,
     * compares each later record with the first one, column by column. A column that differs in
     * any record ends up as the placeholder. Example: values "A", "A", "B" set AflValue to "?" at
     * the third record. The loop returns early once all eight columns are placeholders. The given
     * object's column data is changed in place, and the same object is returned.
     */
    public StructuredDataTO getPropertyWithPlaceholder(StructuredDataTO structuredDataTO, List<AflData> aflDatas) {
        AflKeyObj aflKey = toAflKey(structuredDataTO.getKey());
        List<AflData> filteredAflDatas = aflDatas.stream().filter(a -> a.getAflftykeyi() == aflKey.getAflftykeyi()).toList();
        if (filteredAflDatas.size() > 1) {
            AflData firstAflData = filteredAflDatas.get(0);
            for (int idx = 1; idx < filteredAflDatas.size(); idx++) {
                if(!isValue(structuredDataTO, PropertyTableColumn.AflValue, PropertyTableColumn.Variant, PropertyTableColumn.Info,
                        PropertyTableColumn.Userfield01, PropertyTableColumn.Userfield02, PropertyTableColumn.Userfield03,
                        PropertyTableColumn.Userfield04, PropertyTableColumn.Userfield05)) {
                    AflData aflData = filteredAflDatas.get(idx);
                    // Each call pairs a table column with the AflData field index compared for it;
                    // the indices must match the field layout AflData uses.
                    setCollumnStringData(structuredDataTO, PropertyTableColumn.AflValue, firstAflData, aflData, 3);
                    setCollumnLongData(structuredDataTO, PropertyTableColumn.Variant, firstAflData, aflData, 1);
                    setCollumnStringData(structuredDataTO, PropertyTableColumn.Info, firstAflData, aflData, 5);
                    setCollumnStringData(structuredDataTO, PropertyTableColumn.Userfield01, firstAflData, aflData, 7);
                    setCollumnStringData(structuredDataTO, PropertyTableColumn.Userfield02, firstAflData, aflData, 8);
                    setCollumnStringData(structuredDataTO, PropertyTableColumn.Userfield03, firstAflData, aflData, 9);
                    setCollumnStringData(structuredDataTO, PropertyTableColumn.Userfield04, firstAflData, aflData, 10);
                    setCollumnStringData(structuredDataTO, PropertyTableColumn.Userfield05, firstAflData, aflData, 11);
                } else {
                    return structuredDataTO;
                }
            }
        }
        return structuredDataTO;
    }

    /**
     * Asks the delegate again for the keys on each call, refreshing existingMap, then resolves
     * each key, added or stored, dropping keys that give null. A null list gives an empty result.
     */
    @Override
    public List<StructuredDataTO> loadCompleteRowDatas(List<String> rowKeys) {
        List<StructuredDataTO> result = new ArrayList<>();
        if (rowKeys != null) {
            loadTransferObjects(rowKeys);
            for (String rowKey : rowKeys) {
                StructuredDataTO transferObject = getTransferObject(rowKey);
                if (transferObject != null) {
                    result.add(transferObject);
                }
            }
        }
        return result;
    }

    @Override
    public IDataLoader.SortKey getInitialSorting() {
        return delegate.getInitialSorting();
    }

    @Override
    public void setInitialSorting(IDataLoader.SortKey sortKey) {
        delegate.setInitialSorting(sortKey);
    }

    /**
     * New record for a property type with the first kav key of the initial request, if there is
     * one; the article key is left unset.
     */
    protected AflData createAflData(FtyKeyObj ftyKey) {
        AflData aflData = new AflData();
        if (aflInitTO.getKavKeys().length != 0) {
            aflData.setAflkavkeyi(aflInitTO.getKavKeys()[0]);
        }
        aflData.setAflftykeyi(ftyKey.getFtykeyi());
        return aflData;
    }

    /**
     * For each type not yet added, looks up its property type tree and records the tree's root
     * plus the root's flattened descendants, with the root at index 0. A lookup failure is logged
     * and leaves the type without an entry, so addProperties then places it at top level.
     */
    private void collectParentAndChildren(List<FtyKeyObj> ftyKeys, Map<FtyKeyObj, FtyKeyObj> parentMap, Map<FtyKeyObj, List<FtyKeyObj>> childrenMap) {
        for (FtyKeyObj ftyKey : ftyKeys) {
            AflKeyObj aflKey = new AflKeyObj(0, 0, ftyKey.getFtykeyi());
            String propertyId = toRowKey(aflKey);
            if (addedKeys.containsKey(propertyId)) {
                continue;
            }
            try {
                IMasterDataAccessor masterDataAccessor = provider.getMasterDataAccessor();
                KtyKeyObj catalogType = masterDataAccessor.getCatalogType(ftyKey);
                PropertyTypeAccessor propertyTypeAccessor = provider.getMasterDataAccessor().getPropertyTypes(catalogType);
                PropertyType propertyType = propertyTypeAccessor.getPropertyType(ftyKey);
                PropertyType root = propertyType.getRoot();
                List<FtyKeyObj> children = root.getAllChildren().stream().map(PropertyType::getPropertyTypeDataKey).collect(Collectors.toList());
                children.add(0, root.getPropertyTypeDataKey());
                parentMap.put(ftyKey, root.getPropertyTypeDataKey());
                childrenMap.put(root.getPropertyTypeDataKey(), children);

            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
            }
        }

    }

    /**
     * Adds each type not yet present and places it using the flattened list from
     * collectParentAndChildren: the type at index i > 0 goes under the entry at index i-1, while
     * the root and types without a tree go to the top level. Example: for [R, A, B], R goes to the
     * top, A goes under R and B goes under A. A duplicate in the input is skipped, because the
     * first copy is registered in addedKeys within the same loop.
     */
    public void addProperties(List<FtyKeyObj> ftyKeys) {
        Map<FtyKeyObj, FtyKeyObj> parentMap = new HashMap<>();
        Map<FtyKeyObj, List<FtyKeyObj>> childrenMap = new HashMap<>();
        collectParentAndChildren(ftyKeys, parentMap, childrenMap);
        for (FtyKeyObj ftyKey : ftyKeys) {
            AflKeyObj aflKey = new AflKeyObj(0, 0, ftyKey.getFtykeyi());
            String propertyId = toRowKey(aflKey);
            if (addedKeys.containsKey(propertyId)) {
                continue;
            }
            FtyKeyObj rootFtyKey = parentMap.get(ftyKey);
            List<FtyKeyObj> children = childrenMap.get(rootFtyKey);
            // indexOf below 1 covers a type missing from its list (-1) and the root itself (0).
            int indexOf = children != null ? children.indexOf(ftyKey) : -1;
            if (indexOf < 1) {
                addedChildKeys.get(ROOT_KEY).add(propertyId);
            } else {
                FtyKeyObj parentFtyKey = children.get(indexOf - 1);
                SafeGuard.notNull(parentFtyKey, "Parent attribute is not present.");
                AflKeyObj parentAflKey = new AflKeyObj(0, 0, parentFtyKey.getFtykeyi());
                String parentKey = toRowKey(parentAflKey);
                // Child lists are created on demand; preloadChildren appends them after the
                // delegate's children of that parent.
                List<String> childKeys = addedChildKeys.computeIfAbsent(parentKey, k -> new ArrayList<>());
                childKeys.add(propertyId);
            }
            addedKeys.put(propertyId, ftyKey);
            AflData aflData = new AflData();
            // The article key comes from the first value of the article pair, when present; the
            // kav key from the first requested kav key.
            if (aflInitTO.getArtPairIntTO() != null) {
                if (aflInitTO.getArtPairIntTO().getValues() != null) {
                    if (aflInitTO.getArtPairIntTO().getValues().length > 0) {
                        aflData.setAflartkeyi(aflInitTO.getArtPairIntTO().getValues()[0]);
                    }
                }
            }
            if (aflInitTO.getKavKeys().length > 0) {
                aflData.setAflkavkeyi(aflInitTO.getKavKeys()[0]);
            }
            aflData.setAflftykeyi(ftyKey.getFtykeyi());
            // Replaces any record getAflDatas cached earlier for this type.
            propertyMap.put(ftyKey, aflData);
        }
    }

    /**
     * Removes each added property and its record, then recreates the root list. Records cached by
     * getAflDatas for types that were never added stay in propertyMap, and existingChildKeys keeps
     * its entries.
     */
    public void clearAllAddedProperties() {
        for (FtyKeyObj ftyKey : addedKeys.values()) {
            propertyMap.remove(ftyKey);
        }
        addedKeys.clear();
        addedChildKeys.clear();
        addedChildKeys.put(ROOT_KEY, new ArrayList<>());
    }

    /**
     * Returns the internal map itself, so changes made by a caller change the loader's state.
     */
    public Map<String, FtyKeyObj> getAddedKeys() {
        return addedKeys;
    }

    /**
     * Fetches stored records for the initial request with compression switched off, keeping the
     * other settings; used as the comparison set for placeholders.
     */
    public List<AflData> getOriginalDatas() {
        PropertyTableInitializationTO tempAflInitTO = new PropertyTableInitializationTO();
        tempAflInitTO.setArtPairIntTO(aflInitTO.getArtPairIntTO());
        tempAflInitTO.setKavKeys(aflInitTO.getKavKeys());
        tempAflInitTO.setFtyKeys(aflInitTO.getFtyKeys());
        tempAflInitTO.setHirKey(aflInitTO.getHirKey());
        tempAflInitTO.setCompressed(false);
        return provider.getAflDatas(tempAflInitTO);
    }

    /**
     * Returns a one-entry map from the record of the requested type to the records of its whole
     * property tree, or an empty map when no record results. If propertyMap already has a record
     * for the type, the tree's records are taken from propertyMap only. Otherwise the whole tree
     * is queried at once, and only records of the first article and kav pair seen are kept. Tree
     * types still missing a record get a new record with that kav key.
     */
    public Map<AflData, List<AflData>> getAflDatas(FtyKeyObj ftyKey) throws ComoException {
        AflData aflData = propertyMap.get(ftyKey);
        Map<AflData, List<AflData>> result = new HashMap<>();
        List<AflData> aflList = new ArrayList<>();

        IMasterDataAccessor masterDataAccessor = provider.getMasterDataAccessor();
        KtyKeyObj catalogType = masterDataAccessor.getCatalogType(ftyKey);
        PropertyTypeAccessor propertyTypeAccessor = provider.getMasterDataAccessor().getPropertyTypes(catalogType);
        PropertyType propertyType = propertyTypeAccessor.getPropertyType(ftyKey);
        PropertyType root = propertyType.getRoot();
        List<FtyKeyObj> children = root.getAllChildren().stream().map(PropertyType::getPropertyTypeDataKey).collect(Collectors.toList());
        // The root is appended last here, unlike collectParentAndChildren; order matters only for
        // the key array built below.
        children.add(root.getPropertyTypeDataKey());
        if (aflData != null) {
            if (children.isEmpty()) {
                aflList.add(aflData);
            } else {
                for (FtyKeyObj child : children) {
                    AflData childData = propertyMap.get(child);
                    if (childData != null) {
                        aflList.add(childData);
                    }
                }
            }
        } else {
            int[] ftyKeys = new int[children.size()];
            for (int index = 0; index < children.size(); index++) {
                ftyKeys[index] = children.get(index).getFtykeyi();// add all available attributes to search for them
            }
            PropertyTableInitializationTO tempAflInitTO = new PropertyTableInitializationTO();
            tempAflInitTO.setArtPairIntTO(aflInitTO.getArtPairIntTO());
            tempAflInitTO.setKavKeys(aflInitTO.getKavKeys());
            tempAflInitTO.setFtyKeys(ftyKeys);
            tempAflInitTO.setHirKey(aflInitTO.getHirKey());
            tempAflInitTO.setCompressed(aflInitTO.isCompressed());
            int kavKey = 0;
            int artKey = 0;
            Set<FtyKeyObj> haldledFtyKeys = new HashSet<>();
            List<AflData> tempAflList = provider.getAflDatas(tempAflInitTO);// all available AFLs for the attributes
            for (AflData tempAfl : tempAflList) {
                // The first record sets the reference article and kav, and later records are kept
                // only if both match. Example: (10,1,A), (10,2,B), (10,1,C) keep A and C. While
                // the reference article is still zero, the next record sets a new reference.
                if (artKey == 0 || (tempAfl.getAflartkeyi() == artKey && tempAfl.getAflkavkeyi() == kavKey)) {

                    artKey = tempAfl.getAflartkeyi();
                    kavKey = tempAfl.getAflkavkeyi();

                    if (tempAfl.getAflftykeyi() == ftyKey.getFtykeyi()) {
                        aflData = tempAfl;
                    }
                    FtyKeyObj tempFtyKey = new FtyKeyObj(tempAfl.getAflftykeyi());
                    haldledFtyKeys.add(tempFtyKey);
                    aflList.add(tempAfl);
                    if (children.contains(tempFtyKey)) {
                        // Kept records for types in the tree are cached, so a later call for any
                        // of them takes the propertyMap branch.
                        propertyMap.put(tempFtyKey, tempAfl);
                    }
                }
            }
            // if no AFL is available for selected attribute create a temporary
            if (kavKey == 0 && aflInitTO.getKavKeys().length != 0) {
                kavKey = aflInitTO.getKavKeys()[0];
            }
            for (FtyKeyObj child : children) {
                // The new records are returned but not cached, except the one for the requested
                // type, which is stored below.
                if (!haldledFtyKeys.contains(new FtyKeyObj(child.getFtykeyi()))) {
                    AflData tempAfl = new AflData();
                    tempAfl.setAflftykeyi(child.getFtykeyi());
                    tempAfl.setAflkavkeyi(kavKey);
                    if (tempAfl.getAflftykeyi() == ftyKey.getFtykeyi()) {
                        aflData = tempAfl;
                    }
                    aflList.add(tempAfl);
                }
            }
            if (aflData != null) {
                propertyMap.put(ftyKey, aflData);
            }
        }
        if (aflData != null) {
            result.put(aflData, aflList);
        }
        return result;
    }

    public Map<FtyKeyObj, AflData> getPropertyMap() {
        return propertyMap;
    }

    public IBasicDataLoader<StructuredDataTO> getDelegate() {
        return delegate;
    }

    /**
     * Must be called before any forwarding override, preload or load method is used.
     */
    public void setDelegate(IBasicDataLoader<StructuredDataTO> delegate) {
        this.delegate = delegate;
    }

    /**
     * Joins article, kav and type keys with commas; article 0, kav 0, type 42 gives "0,0,42".
     */
    public static String toRowKey(AflKeyObj aflKey) {
        return String.join(",", Integer.toString(aflKey.getAflartkeyi()), Integer.toString(aflKey.getAflkavkeyi()), Integer.toString(aflKey.getAflftykeyi()));
    }

    /**
     * Parses keys made of exactly three comma-separated digit parts. Keys with another part count,
     * or with a sign or letter in a part, are dropped, so the result can be shorter than the
     * input.
     */
    public static List<AflKeyObj> toAflKeyList(final List<String> rowKeys) {
        return rowKeys.stream().map(e -> e.split(","))
                .filter(splits -> splits.length == 3 && splits[0].chars().allMatch(Character::isDigit)
                        && splits[1].chars().allMatch(Character::isDigit) && splits[2].chars().allMatch(Character::isDigit))
                .map(splits -> new AflKeyObj(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]), Integer.parseInt(splits[2])))
                .toList();
    }

    /**
     * Single-key form of toAflKeyList; returns null when the key does not parse.
     */
    public static AflKeyObj toAflKey(final String rowKey) {
        List<String> editedMasterObjects = new ArrayList<>();
        editedMasterObjects.add(rowKey);
        List<AflKeyObj> aflKeys = toAflKeyList(editedMasterObjects);
        if (!aflKeys.isEmpty()) {
            return aflKeys.get(0);
        }
        return null;
    }

    @Override
    public IStructuredSelectPropertyData.IRowDataAccessor<StructuredDataTO> getRowDataAccessor() {
        return null;
    }
}
