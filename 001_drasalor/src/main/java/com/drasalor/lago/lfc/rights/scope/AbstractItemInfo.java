package com.drasalor.lago.lfc.rights.scope;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.IRightsCheckerDataProvider;
import com.drasalor.lago.lfc.rights.internal.MasterInfoAccessor;
import com.drasalor.lago.lfc.rights.wob.WobDataGhost;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.lfc.rights.wob.WobListProvider;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used to manage accesses the database (for scope related stuff). 
 * Used to reduce the number of DB access for checking the scope of an item.
 * 
 * @param <Key> external key value. Scope related values can be assigned to these items.
 * @param <BaseKey> the unique key for each individual record in database tables
 * @param <TypeKey> an object's type key. Used to cache item type related data (fields).
 *
 */
abstract class AbstractItemInfo<Key extends DataSetKey, BaseKey, TypeKey> {
    
    /**
     * Shared empty field list used when loadFields returns null, so the field loop in getField
     * needs no null check.
     */
    private static final ILagoField[] noFields = new ILagoField[0];
    /**
     * Shared empty list stored in wobMap when loading returns null, so the same key set is not
     * loaded again. It is only read from, through addAll.
     */
    private static final WobList noDocuments = new WobList();
    /**
     * Static and filled once with the boxed numbers 0..99. Every instance then maps a field number
     * to the same Integer object, and getFieldKey rejects numbers outside that range.
     */
    private static Integer fieldKeys[];
    
    /**
     * Zero-length result cached when scope loading yields null, so the load is not retried.
     */
    private final Key[] noVariants;
    private final Class<Key> claSs;
    
    protected final IRightsCheckerDataProvider dataProvider;
    protected final WobListProvider wobListProvider;
    
    private final boolean ignoreScoping;

    /**
     * Keys in the order addItem first saw them, without duplicates. It drives the per-item loops
     * in getScopeObjects, isReadOnly and isPrivileged.
     */
    private List<Key> allItems;
    
    private Map<Key,Item<BaseKey,TypeKey>> itemData;
    private Map<Object,ItemType> itemTypes;
    private Map<Object,ItemScopeData<Key>> itemScopeData;
    
    /**
     * Not reset by clear(), so loaded workflow objects for a key set stay cached across item
     * changes.
     */
    private Map<DataSetKeys, WobList> wobMap = new HashMap<DataSetKeys, WobList>();
    /**
     * Scope items per key and scope. Like wobMap, this is not reset by clear().
     */
    private Map<DataSetKeyScope, Key[]> scope_item_map = new HashMap<DataSetKeyScope, Key[]>();
    
    /**
     * Initializes the info holder.
     * @param claSs the actual class of the Key parameter
     * @param dataProvider DB access object
     * @param ignoreScoping when true: ignore actual scope and use only current item
     */
    public AbstractItemInfo(Class<Key> claSs, IRightsCheckerDataProvider dataProvider, WobListProvider wobListProvider, boolean ignoreScoping) {
        this.dataProvider = dataProvider;
        this.wobListProvider = wobListProvider;
        this.ignoreScoping = ignoreScoping;
        this.claSs = claSs;
        // Must follow the assignment of claSs, because createKeyArray depends on it.
        noVariants = createKeyArray(0);

        allItems = new ArrayList<Key>();
        itemTypes = new HashMap<Object, ItemType>();
        itemScopeData = new HashMap<Object, ItemScopeData<Key>>();
        itemData = new HashMap<Key, Item<BaseKey, TypeKey>>();
        
        // Filled only on the first construction; later instances reuse the same array.
        if (fieldKeys==null) {
            fieldKeys = new Integer[100]; // only a maximum of 100 fields is supported
            for (int i=0; i<fieldKeys.length; i++) {
                fieldKeys[i]=i;
            }
        }
    }

    protected final IMasterDataAccessor getMasterDataAccessor() {
        return dataProvider.getMasterDataAccessor();
    }
    
    protected abstract ILagoField[] loadFields(TypeKey itemTypeKey);
    protected abstract Key[] loadScopeItems(Key itemKey, FieldScopeEnum scope);
    protected abstract WobList loadAffectedWorkflowObjects(Key[] itemKeys) throws ComoException;

    @SuppressWarnings("unchecked")
    protected Key[] createKeyArray(int length) {
        // A generic Key[] cannot be created directly. Array.newInstance builds an array whose
        // runtime type is claSs[], so it can be returned as Key[].
        return (Key[])Array.newInstance(claSs, length);
    }

    /**
     * 
     * @param key external key value for the actual item
     * @param basekey unique key for database table access
     * @param itemTypeKey given when the item type is already known. We use this to cache that data internally.
     *      Some subclasses use a dummy value because they always deal with one unique type.
     */
    protected void addItem(Key key, BaseKey basekey, TypeKey itemTypeKey) {
        // Map.put returns the previous value, so only a new key is appended to allItems. Adding a
        // key again replaces its Item but keeps one list entry.
        if (itemData.put(key, new Item<BaseKey,TypeKey>(basekey,itemTypeKey))== null) {
            allItems.add(key);
        }
    }

    /**
     * Removes all known data.
     */
    void clear () {
        allItems.clear();
        itemTypes.clear();
        itemScopeData.clear();
        itemData.clear();
    }
    
    MasterInfoAccessor getMasterInfo() {
        return wobListProvider.getMasterInfo();
    }

    /**
     * the Integers can be reused for the getKey function. So we have a unique effective copy.
     */
    private Integer getFieldKey(final int i) {
        // Valid range is 0..99. For example, field 100 fails here with a defined SafeGuard error
        // rather than an array index exception.
        SafeGuard.isTrue(i>=0 && i<fieldKeys.length, "Field index too large.");
        return fieldKeys[i];
    }

    private ILagoField getField(Key key, int fieldNr) {
        Item<BaseKey, TypeKey> item = itemData.get(key);
        SafeGuard.notNull(item, "Unknown item.");
        final TypeKey typeKey = item.typeKey;
        // An item with a null type key gets a new DefaultField on every call, and nothing is
        // cached.
        if (typeKey!=null) {
            ItemType type = itemTypes.get(typeKey);
            if (type==null) {
                type = new ItemType(typeKey);
                // The type is registered before its fields load, and it is never loaded twice. The
                // array position of each field is its field number, and null entries are skipped.
                itemTypes.put(typeKey, type);
                ILagoField[] fields = loadFields(typeKey);
                if (fields==null) fields = noFields;
                for (int i = 0; i < fields.length; ++i) {
                    ILagoField field = fields[i];
                    if (field!=null) {
                        type.addField(getFieldKey(i), field);
                    }
                }
                
            }

            // we do not want to receive a NullPointerException instead of a well-defined ComoException when users are wild hackers.
            Object fieldId = getFieldKey(fieldNr);
            ILagoField field = type.getField(fieldId);
            // A field number the type does not define gets a DefaultField cached under that
            // number, so later calls return the same object.
            if (field==null) {
                field = new DefaultField(fieldNr);
                type.addField(fieldId, field);
            }
            return field;
        }
        return new DefaultField(fieldNr);
    }

    /**
     * all items relevant for the scope of the input item.
     * VARIANT -> the items itself <br>
     * VERSION -> all items for a pro, article, or komponent <br>
     * GLOBAL -> all items wihtin the db
     */
    public Key[] getScopeItems(Key key, int fieldNr) {
        Item<BaseKey, TypeKey> item = itemData.get(key);
        SafeGuard.notNull(item, "Unknown item.");
        
        Object itemBaseKey = item.baseKey;
        ItemScopeData<Key> curScopeData = itemScopeData.get(itemBaseKey);
        if (curScopeData==null) {
            curScopeData = new ItemScopeData<Key>();
            itemScopeData.put(itemBaseKey, curScopeData);
        }
        
        ILagoField field = getField(key, fieldNr);
        // Two cache levels: first per base key and scope, then per key and scope in
        // scope_item_map, which survives clear().
        Key[] itemVariants = curScopeData.getItemVariants(field.getScope());
        if (itemVariants==null) {
            DataSetKeyScope key1 = new DataSetKeyScope(key, field.getScope());
            itemVariants = scope_item_map.get(key1);
            if (itemVariants==null) {
                // With ignoreScoping the result is only the key itself, whatever the field's
                // scope.
                if (isIgnoreScoping()) {
                    itemVariants = createKeyArray(1);
                    itemVariants[0] = key;
                } else {
                    itemVariants = loadScopeItems(key, field.getScope());
                }
                if (itemVariants==null) {
                    itemVariants = noVariants;
                }
                scope_item_map.put(key1, itemVariants);
            }
            
            curScopeData.setItemVariants(field.getScope(), itemVariants);
        }
        
        // The result may be a zero-length array but is never null.
        return itemVariants;
    }

    /**
     * the purpose of this function is to get back a list of all items (keys)
     * that are within the category (variants, catalog entry, etc.) of the key
     * in scopeKey
     * 
     * @param scopeKey used as identifier of the variant we operate from
     * @param fieldNr which field we wanna use as base for our search
     * @return an array of keys that identify all appropriate metaitems of the
     *         specified variant according to the specified field
     */
    private Key[] getAdaptedScopeItems(Key scopeKey, int fieldNr) {
        Key[] answer;

        answer = getScopeItems(scopeKey, fieldNr);
        if (answer==null) {
            answer = createKeyArray(1);
            answer[0] = scopeKey;
        }

        // Makes sure the scope key itself is in the result. For example, {a, b} for scope key c
        // becomes {a, b, c}, and an empty result becomes {c}.
        boolean doesItemKeyAppearInAnswer = false;
        int i;

        for (i = 0; i < answer.length; i++) {
            if (answer[i].equals(scopeKey)) {
                doesItemKeyAppearInAnswer = true;
                break;
            }
        }
        if (doesItemKeyAppearInAnswer) {
            return answer;
        }
        Key[] buf = createKeyArray(answer.length + 1);
        System.arraycopy(answer, 0, buf, 0, answer.length);
        buf[buf.length - 1] = scopeKey;
        return buf;
    }

    /**
     * Workflow objects for one item's scope. They are cached per base key and scope, and per set
     * of scope keys in wobMap.
     */
    public WobList getScopeObjects(Key key, int fieldNr) throws ComoException {
        Item<BaseKey, TypeKey> item = itemData.get(key);
        SafeGuard.notNull(item, "Unknown item.");

        Object itemBaseKey = item.baseKey;
        ItemScopeData<Key> curScopeData = itemScopeData.get(itemBaseKey);
        if (curScopeData==null) {
            curScopeData = new ItemScopeData<Key>();
            itemScopeData.put(itemBaseKey, curScopeData);
        }

        ILagoField field = getField(key, fieldNr);
        WobList wobs = curScopeData.getItemDocuments(field.getScope());
        
        // A cached list is reused only once objects for the items were applied. Otherwise the
        // loaded objects are added to it.
        if (wobs==null || !wobs.isObjectForItemsApplied()) {
            if (wobs==null) {
                wobs = new WobList();
            }
            Key[] itemKeys = getAdaptedScopeItems(key, fieldNr);
            
            // A null load result is cached as noDocuments, so a failed key set is not queried
            // again.
            DataSetKeys key1 = new DataSetKeys(itemKeys);
            WobList wobs2 = wobMap.get(key1);
            if (wobs2==null) {
                wobs2 = loadAffectedWorkflowObjects(itemKeys);
                if (wobs2 == null) {
                    wobs2 = noDocuments;
                }
                wobMap.put(key1, wobs2);
            }
            
            wobs.addAll(wobs2);
            wobs.setObjectForItemsApplied();
            wobs.setScopingApplied();
            
            curScopeData.setItemDocuments(field.getScope(), wobs);
        }
        
        return wobs;
    }

    /**
     * get all workflow objects affected by the given data.
     * @param fieldNr field to be checked for scope
     * @return workflowObjects affected by the current data or pro
     */
    public WobList getScopeObjects(int fieldNr) throws ComoException {
        // Each base key is handled once, because items sharing a base key share their
        // ItemScopeData.
        WobList woblist = new WobList();

        List<Object> handledBaseKeys = new ArrayList<Object>(); 
        
        for (int i = 0; i < allItems.size(); ++i) {
        	Key key = allItems.get(i);
            Item<BaseKey, TypeKey> item = itemData.get(key);
            if (!handledBaseKeys.contains(item.baseKey)) {
                handledBaseKeys.add(item.baseKey);
                WobList scopeObjects = getScopeObjects(key, fieldNr);
                for (int j = 0; j < scopeObjects.size(); ++j) {
                    WobDataGhost wob = scopeObjects.get(j);
                    // Objects already collected under the same typed key are skipped, so the first
                    // occurrence is kept.
                    if (!woblist.containsDataSetKey(wob.getTypedKey()))
                        woblist.addWob(wob);
                }
            }
        }

        woblist.setScopingApplied();
        return woblist;
    }

    /**
     * check if all items within the current set fo items are editable.
     * @return true if edit access is denied
     */
    protected boolean isReadOnly(int fieldKey) {
        if(allItems == null) return false;
        for (int i = 0; i < allItems.size(); ++i) {
            Key key = allItems.get(i);
            ILagoField field = getField(key, fieldKey);
            // A DefaultField never makes the set read-only. One real field without the EDITABLE
            // flag on any item does. An empty item set gives false.
            if (!(field instanceof DefaultField) && !LagoFieldFlags.EDITABLE.isSet(field.getFlags())) {
                return true;
            }
        }
        return false;
    }

    /**
     * check if all items within the current set fo items are privileged editable.
     * @return true if edit access is privileged
     */
    public boolean isPrivileged(int fieldKey) {
        if(allItems == null) return false;
        for (int i = 0; i < allItems.size(); ++i) {
            Key key = allItems.get(i);
            ILagoField field = getField(key, fieldKey);
            // One item whose field carries CATEGORY_1 is enough to return true. An empty item set
            // gives false.
            if (!(field instanceof DefaultField) && LagoFieldFlags.CATEGORY_1.isSet(field.getFlags())) {
                return true;
            }
        }
        return false;
    }

    protected boolean isIgnoreScoping() {
        return ignoreScoping;
    }

    
    /**
     * Placeholder for field numbers the item type does not define: catalog scope, zero flags,
     * empty strings.
     */
    private static class DefaultField implements ILagoField {

        private int fieldId;

        public DefaultField(int fieldId) {
            this.fieldId = fieldId;
        }

        public int getKey() {
            return fieldId;
        }

        public String getDBFieldName() {
            return "";
        }

        public String getParseExp() {
            return "";
        }

        public CompiledScript getCompiledScript() {
            return null;
        }

        public FieldScopeEnum getScope() {
            return FieldScopeEnum.SCOPE_CATALOG;
        }

        public String getName() {
            return "";
        }

        public FieldTypesEnum getType() {
            return FieldTypesEnum.FIELDTYPE_UNUSED;
        }

        public int getMenuKey() {
            return 0;
        }

        public int getDefaultMenuItemKey() {
            return 0;
        }

        public int getFlags() {
            return 0;
        }

        public short getLength() {
            return 0;
        }

        public String getPattern() {
            return "";
        }
    }

}
