package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.hierarchy.IHierarchy;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.property.generic.GenericPropertyComparator;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ArticleType implements IFields, IHierarchy {

    /**
     * Prefix for the user article fields
     */
    public static String ART_USRFLD_PREFIX = "artvf";
    public static int ART_USRFLD_COUNT = 10;
    /**
     * Prefix for the user price fields
     */
    public static String PRICE_USRFLD_PREFIX = "prsvf";
    public static int PRICE_USRFLD_COUNT = 20;

    /**
     * primary key object of this type
     */
    private final AtyKeyObj atyKeyObj;
    /**
     * datas of this type
     */
    private final AtyData atyData;
    /**
     * article fields of this type
     */
    private ILagoField[] articleFields;
    private ILagoField[] articleDefinedFields;
    /**
     * price fields of this type
     */
    private ILagoField[] priceFields;
    private ILagoField[] priceDefinedFields;

    /**
     * effective assigned property type keys
     */
    private final Set<FtyKeyObj> assignedPropertyTypeLookUp;

    /**
     * mandatory property type keys
     */
    private final Set<FtyKeyObj> mandPropTypeLookUp;

    /**
     * effective assigned generic price property type keys
     */
    private final Set<PtyKeyObj> genericPricePropertyTypeLookUp;

    /**
     * cached list of effective assigned property type keys, spans complete path to the
     * root
     */
    private FtyKeyObj[] assignedPropertyTypeKeys;

    /**
     * helper list -> is filled in getPropertyTypeKeys()
     */
    private List<FtyKeyObj> assignedPropertyTypeKeyList;

    /**
     * helper list -> is filled in getGenericPricePropertyTypeKeys()
     */
    private List<PtyKeyObj> genericPricePropertyTypeKeys;

    private final Set<Integer> ownArticleFieldIndices;
    private final Set<Integer> ownPriceFieldIndices;
    private final Set<Integer> ownPropertyTypeKeys;
    private final Set<Integer> ownGenericPricePropertyTypeKeys;

    /**
     * parent data object
     */
    private ArticleType parent;

    /**
     * list of the children
     */
    private final List<ArticleType> children = new ArrayList<>();

    /**
     * flag, if the parents article fields are already checked
     */
    private boolean isArtParentChecked = false;

    /**
     * flag, if the parents price fields are already checked
     */
    private boolean isPriceParentChecked = false;

    private final Map<FtyKeyObj, AttributeSettings> ftySettings = new HashMap<>();
    private final Map<PtyKeyObj, AttributeSettings> ptySettings = new HashMap<>();

    private static class AttributeSettings {
        private FieldFlags flags;

        private Integer defaultMenuItem;
        private Integer menuFlags;
        private Integer sortNumber;
        private Date changeDate;
    }

    /**
     * hierarchical list of all channels as a transient information, that is related to
     * all assigned property types
     */
    private ListMap<FtyKeyObj, ChaKeyObj> assignedPropertyTypeChannels;

    public ArticleType(AtyData atyData) {
        this.atyKeyObj = atyData.createKeyObj();
        this.atyData = new AtyData(atyData);
        // Every level sizes its arrays from the same numFields, so merges between levels have
        // equal lengths. All slots start as null.
        this.articleFields = new ILagoField[new ArtData().numFields()];
        this.priceFields = new ILagoField[new PrsData().numFields()];

        this.assignedPropertyTypeLookUp = new HashSet<>();
        this.mandPropTypeLookUp = new HashSet<>();
        this.genericPricePropertyTypeLookUp = new HashSet<>();

        this.ownArticleFieldIndices = new HashSet<>();
        this.ownPriceFieldIndices = new HashSet<>();
        this.ownPropertyTypeKeys = new HashSet<>();
        this.ownGenericPricePropertyTypeKeys = new HashSet<>();
    }

    /**
     * Gets list with the effective assigned article fields of this type, spans the
     * complete path to the root
     * <aside><b>WARNING: DON'T WRITE INTO THE CACHED FIELDS, USE METHOD {@link
     * #setFields(ILagoField[] fields)} INSTEAD!</b></aside>
     *
     * @return effective assigned article fields of this type
     */
    @Override
    public ILagoField[] getFields() {
        // The merged result replaces articleFields, and the flag is cleared only by setFields on
        // this instance. A later change to a parent or to setParent does not refresh a child that
        // has already computed its fields.
        if (!isArtParentChecked) {
            ILagoField[] tmpFields = new ILagoField[new ArtData().numFields()];
            getFieldsImpl(tmpFields);
            articleFields = tmpFields;
            fillOwnArticleFields();

            isArtParentChecked = true;
        }
        return articleFields;
    }

    private void fillOwnArticleFields() {
        ILagoField[] parentFields = null;
        if (parent != null) {
            parentFields = parent.getFields();
        }
        fillOwnFieldsImpl(ownArticleFieldIndices, articleFields, parentFields);
    }

    private void fillOwnPriceFields() {
        ILagoField[] parentFields = null;
        if (parent != null) {
            parentFields = parent.getPriceFields();
        }
        fillOwnFieldsImpl(ownPriceFieldIndices, priceFields, parentFields);
    }

    private void fillOwnFieldsImpl(final Set<Integer> ownFieldIndices, final ILagoField[] fields, final ILagoField[] parentFields) {
        ownFieldIndices.clear();
        for (int i = 0; i < fields.length; i++) {
            // At the root every index counts as own, including empty ones. Below the root, an
            // index is own only if it is set here and the parent's merged slot is empty or holds a
            // different field.
            if (parent == null || (fields[i] != null && (parentFields[i] == null || !fields[i].equals(parentFields[i])))) {
                ownFieldIndices.add(i);
            }
        }
    }

    /**
     * Gets array with the defined article fields of this type.
     * <aside><b>WARNING: DON'T WRITE INTO THE CACHED FIELDS, USE METHOD {@link #setFields(ILagoField[] fields)}
     * INSTEAD!</b></aside>
     *
     * @return array with defined article fields
     */
    @Override
    public ILagoField[] getDefinedFields() {
        getFields();
        ArrayList<ILagoField> list = new ArrayList<>(articleFields.length);
        for (ILagoField articleField : articleFields) {
            if (articleField != null) {
                list.add(articleField);
            }
        }

        // A new array is built on every call, keeping slot order and dropping empty slots.
        articleDefinedFields = new ILagoField[list.size()];
        list.toArray(articleDefinedFields);

        return articleDefinedFields;
    }

    /**
     * resets article fields
     *
     * @param fields new article fields
     */
    @Override
    public void setFields(ILagoField[] fields) {
        // The array is cloned, so later writes by the caller do not reach the cache.
        articleFields = fields.clone();
        articleDefinedFields = null;
        isArtParentChecked = false;
    }

    /**
     * Gets the field with the given id
     *
     * @param fieldId index of the field; if this index in localFields is null, the parents field with this
     *                index is searched
     * @return ILagoField with the given index or null if not found
     */
    @Override
    public ILagoField getField(int fieldId) {
        getFields();
        // An id outside the array range throws ArrayIndexOutOfBoundsException.
        return articleFields[fieldId];
    }

    public boolean isOwnArticleField(int fieldId) {
        getFields();
        return ownArticleFieldIndices.contains(fieldId);
    }

    public boolean isOwnPriceField(int fieldId) {
        getPriceFields();
        return ownPriceFieldIndices.contains(fieldId);
    }

    public boolean isOwnPropertyType(FtyKeyObj key) {
        getPropertyTypeKeys();
        return ownPropertyTypeKeys.contains(key.getFtykeyi());
    }

    public boolean isOwnGenericPricePropertyType(PtyKeyObj key) {
        getGenericPricePropertyTypeKeys();
        return ownGenericPricePropertyTypeKeys.contains(key.getPtykeyi());
    }

    /**
     * Helper method to get the effective assigned article fields of this type, spans the
     * complete path to the root
     *
     * @param list list for article fields
     */
    private void getFieldsImpl(ILagoField[] list) {
        // This level is merged first and each ancestor only fills slots that are still null, so
        // a slot set lower down wins over the same slot set by an ancestor. For example, if the
        // root sets slot 3 and a child also sets slot 3, the child sees its own field.
        addUniqueUserFields(list, articleFields);
        if (parent != null) {
            parent.getFieldsImpl(list);
        }
    }

    /**
     * Gets list with the effective assigned price fields of this type, spans the complete
     * path to the root
     * <aside><b>WARNING: DON'T WRITE INTO THE CACHED FIELDS, USE METHOD {@link
     * #setPriceFields(ILagoField[] fields)} INSTEAD!</b></aside>
     *
     * @return effective assigned price fields of this type
     */
    public ILagoField[] getPriceFields() {
        if (!isPriceParentChecked) {
            ILagoField[] tmpFields = new ILagoField[new PrsData().numFields()];
            getPriceFieldsImpl(tmpFields);
            priceFields = tmpFields;
            fillOwnPriceFields();

            isPriceParentChecked = true;
        }
        return priceFields;
    }

    /**
     * Gets array with the defined price fields of this type.
     * <aside><b>WARNING: DON'T WRITE INTO THE CACHED FIELDS, USE METHOD {@link #setPriceFields(ILagoField[] fields)}
     * INSTEAD!</b></aside>
     *
     * @return array with the defined price fields
     */
    public ILagoField[] getDefinedPriceFields() {
        getPriceFields();
        ArrayList<ILagoField> list = new ArrayList<>(priceFields.length);
        for (ILagoField priceField : priceFields) {
            if (priceField != null) {
                list.add(priceField);
            }
        }

        priceDefinedFields = new ILagoField[list.size()];
        list.toArray(priceDefinedFields);

        return priceDefinedFields;
    }

    /**
     * resets price fields
     *
     * @param fields new price fields
     */
    public void setPriceFields(ILagoField[] fields) {
        priceFields = fields.clone();
        priceDefinedFields = null;
        isPriceParentChecked = false;
    }

    /**
     * Gets the price field with the given id
     *
     * @param fieldId index of the field; if this index in localFields is null, the parents field with this
     *                index is searched
     * @return ILagoField with the given index or null if not found
     */
    public ILagoField getPriceField(int fieldId) {
        getPriceFields();
        return priceFields[fieldId];
    }

    /**
     * Helper method to get the effective assigned price fields of this type, spans the
     * complete path to the root
     *
     * @param list list for price fields
     */
    private void getPriceFieldsImpl(ILagoField[] list) {
        addUniqueUserFields(list, priceFields);
        if (parent != null) {
            parent.getPriceFieldsImpl(list);
        }
    }

    public ListMap<FtyKeyObj, ChaKeyObj> getAssignedPropertyTypeChannels() {
        ListMap<FtyKeyObj, ChaKeyObj> forHierarchy = new ListMap<>();
        collectAssignedPropertyTypeChannelsForHierarchy(forHierarchy, true);
        return forHierarchy;
    }

    private void collectAssignedPropertyTypeChannelsForHierarchy(ListMap<FtyKeyObj, ChaKeyObj> forHierarchy, boolean isCollectForHierarchy) {
        // With isCollectForHierarchy true, the channels of every level up to the root are
        // collected. With false, collection stops after the first level that leaves the result
        // non-empty.
        if (isCollectForHierarchy || forHierarchy.isEmpty()) {
            forHierarchy.addAll(assignedPropertyTypeChannels);
            if (getParent() != null) {
                getParent().collectAssignedPropertyTypeChannelsForHierarchy(forHierarchy, isCollectForHierarchy);
            }
        }
    }

    public void setAssignedPropertyTypeChannels(ListMap<FtyKeyObj, ChaKeyObj> assignedPropertyTypeChannels) {
        this.assignedPropertyTypeChannels = assignedPropertyTypeChannels;
    }

    /**
     * get a list of effective assigned propertyfield keys; this list spans the complete
     * path to the root
     *
     * @return array of FtyKeyObj references
     */
    public FtyKeyObj[] getPropertyTypeKeys() {
        if (assignedPropertyTypeKeys == null) {
            synchronized (atyKeyObj) {
                List<FtyKeyObj> ftyKeys = new ArrayList<>();
                getPropertyFieldsImpl(ftyKeys);
                // The array must be assigned before fillOwnPropertyFieldsImpl runs, because that
                // method calls getPropertyTypeKeys again and would recurse if the cache were still
                // null.
                assignedPropertyTypeKeys = ftyKeys.toArray(FtyKeyObj[]::new);
                fillOwnPropertyFieldsImpl();

                // Parent keys come first and own keys follow, and a key assigned at several levels
                // appears once per level. The sort then orders them with the assigned-property
                // comparator for this type.
                Arrays.sort(assignedPropertyTypeKeys, AssignedPropertyComparator.forPropertyTypeKey(this));
                // getVirtualSortIndex uses this list. indexOf gives the first position of a key,
                // or -1 if the key is not effective here.
                assignedPropertyTypeKeyList = new ArrayList<>(Arrays.asList(assignedPropertyTypeKeys));
            }
        }

        return assignedPropertyTypeKeys;
    }

    /**
     * get the hashset with the effective assigned propertyfield keys; this list contains
     * only their own fields
     *
     * @return hashset of property type keys
     */
    public Set<FtyKeyObj> getAssignedPropertyTypeKeys() {
        // Returns a copy of this level's keys only, without inherited ones.
        return new HashSet<>(assignedPropertyTypeLookUp);
    }

    /**
     * sets the propertyfield keys and resets the cached effective propertyfield keys
     *
     * @param propTypeKeys new marked propertyfield keys
     */
    public void setPropertyTypeKeys(FtyKeyObj[] propTypeKeys) {
        // This invalidates only this type's cache. Children that have already cached their keys
        // keep the old ones.
        assignedPropertyTypeKeys = null;

        assignedPropertyTypeLookUp.clear();
        assignedPropertyTypeLookUp.addAll(Arrays.asList(propTypeKeys));
    }

    /**
     * fills ownPropertyTypeKeys
     */
    private void fillOwnPropertyFieldsImpl() {
        FtyKeyObj[] currentPropertyTypes = getPropertyTypeKeys();
        FtyKeyObj[] parentPropertyTypes = parent != null ? parent.getPropertyTypeKeys() : null;

        ownPropertyTypeKeys.clear();
        for (FtyKeyObj currentPropertyType : currentPropertyTypes) {
            // Ownership is compared by the numeric key from getFtykeyi, not by equals.
            if (parent == null || Arrays.stream(parentPropertyTypes)
                    .noneMatch(ftyData -> ftyData.getFtykeyi() == currentPropertyType.getFtykeyi())) {
                ownPropertyTypeKeys.add(currentPropertyType.getFtykeyi());
            }
        }
    }

    public void addPropertyTypeKey(FtyKeyObj propTypeKey) {
        // The cached effective keys are not reset here, so the new key shows up in
        // getPropertyTypeKeys only after setPropertyTypeKeys.
        assignedPropertyTypeLookUp.add(propTypeKey);
    }

    public void addPropertyType(FtyData propType, FazData fazData) {
        FtyKeyObj propTypeKey = propType.createKeyObj();
        assignedPropertyTypeLookUp.add(propTypeKey);

        // The five pure flags must be set before calculateFlags, which derives the final flags
        // from them and the property type.
        FieldFlags flags = new FieldFlags();
        flags.setPureFlag1(fazData.getFazfg1s());
        flags.setPureFlag2(fazData.getFazfg2s());
        flags.setPureFlag3(fazData.getFazfg3s());
        flags.setPureFlag4(fazData.getFazfg4s());
        flags.setPureFlag5(fazData.getFazfg5s());
        flags.calculateFlags(propType);
        setPropertyAssignmentFlags(propTypeKey, flags);
        setMenuPresets(propTypeKey, fazData.getFazmnikeyi());
        setPropertyMenuFlags(propTypeKey, fazData.getFazflgi());
    }

    /**
     * Helper method to get the effective assigned propertyfields of this type, spans the
     * complete path to the root
     *
     * @param list List with the property fields
     */
    private void getPropertyFieldsImpl(List<FtyKeyObj> list) {
        if (parent != null) {
            parent.getPropertyFieldsImpl(list);
        }
        list.addAll(assignedPropertyTypeLookUp);
    }

    /**
     * Checks if the given property type key is effective assigned
     *
     * @param ftyKey property type key
     * @return true if the key is effective assigned
     */
    public boolean existPropertyTypeKey(FtyKeyObj ftyKey) {
        boolean exist = false;
        FtyKeyObj[] keys = getPropertyTypeKeys();

        for (int i = 0; !exist && i < keys.length; i++) {
            // Matches by equals over the effective keys of the whole path, unlike
            // isOwnPropertyType, which compares numeric keys.
            if (keys[i].equals(ftyKey)) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * gets a list of all current mandatory property keys
     *
     * @return array of FtyKeyObj elements
     */
    public FtyKeyObj[] getMandatoryPropKeys() {
        Set<FtyKeyObj> list;

        if (parent == null) {
            // At the root the own set is turned into a new array. Below the root, the union of all
            // levels is built in a set, so a key marked at several levels appears once.
            list = mandPropTypeLookUp;
        } else {
            list = new HashSet<>();
            getMandatoryPropKeysImpl(list);
        }
        return list.toArray(new FtyKeyObj[list.size()]);
    }

    /**
     * Helper method to get the mandatory property keys
     *
     * @param list - result list
     */
    private void getMandatoryPropKeysImpl(Set<FtyKeyObj> list) {
        if (parent != null) {
            parent.getMandatoryPropKeysImpl(list);
        }
        list.addAll(mandPropTypeLookUp);
    }

    /**
     * sets the mandatory property keys
     *
     * @param ftyKeys mandatory property keys
     */
    public void setMandatoryPropKeys(FtyKeyObj[] ftyKeys) {
        mandPropTypeLookUp.clear();
        mandPropTypeLookUp.addAll(Arrays.asList(ftyKeys));
    }

    /**
     * checks if the given property type key is a mandatory property
     *
     * @param ftyKey property type key
     * @return true if mandatory
     */
    public boolean isMandatoryProperty(FtyKeyObj ftyKey) {
        boolean mandatory = mandPropTypeLookUp.contains(ftyKey);

        // A key is mandatory if this type or any ancestor marks it.
        if (!mandatory && parent != null) {
            mandatory = parent.isMandatoryProperty(ftyKey);
        }

        return mandatory;
    }

    /**
     * gets a list of effective assigned generic price property keys. This list spans the
     * complete path to the root
     *
     * @return list of PtyKeyObj-objects
     */
    public List<PtyKeyObj> getGenericPricePropertyTypeKeys() {
        // The parent's keys are fetched before this type's lock is taken, so a thread never holds
        // a child's and a parent's lock at the same time.
        List<PtyKeyObj> parentSnapshot = parent != null ? parent.getGenericPricePropertyTypeKeys() : null;
        synchronized (genericPricePropertyTypeLookUp) {
            if (genericPricePropertyTypeKeys == null) {
                // This adds every ancestor's keys into this type's own lookup set, so after the
                // first call the set holds inherited keys too. Own keys are therefore told apart
                // only by comparing against the parent snapshot.
                getGenericPricePropertyFieldsImpl(genericPricePropertyTypeLookUp);
                genericPricePropertyTypeKeys = new ArrayList<>(genericPricePropertyTypeLookUp);

                genericPricePropertyTypeKeys.sort(GenericPropertyComparator.forPropertyTypeKey(this));

                fillOwnGenericPricePropertyFieldsImpl(parentSnapshot);
            }
            // Callers get a new list of clone() results, never the cached list, so changing the
            // result leaves the cache untouched.
            return genericPricePropertyTypeKeys.stream().map(PtyKeyObj::clone).collect(Collectors.toCollection(ArrayList::new));
        }
    }

    public void setGenericPricePropertyTypeKeys(PtyKeyObj[] propTypeKeys) {
        synchronized (genericPricePropertyTypeLookUp) {
            genericPricePropertyTypeKeys = null;

            genericPricePropertyTypeLookUp.clear();
            // A null array just clears the keys, and null elements are skipped.
            if (propTypeKeys != null) {
                genericPricePropertyTypeLookUp.addAll(Arrays.stream(propTypeKeys).filter(Objects::nonNull).toList());
            }
        }
    }

    private void fillOwnGenericPricePropertyFieldsImpl(List<PtyKeyObj> parentPropertyTypes) {
        ownGenericPricePropertyTypeKeys.clear();
        for (PtyKeyObj currentPropertyType : genericPricePropertyTypeKeys) {

            // A key is own at the root, when no parent snapshot exists, or when no parent key has
            // the same getPtykeyi.
            boolean isOwn = parent == null || parentPropertyTypes == null || parentPropertyTypes.stream()
                    .noneMatch(ptyData -> ptyData.getPtykeyi() == currentPropertyType.getPtykeyi());
            if (isOwn) {
                ownGenericPricePropertyTypeKeys.add(currentPropertyType.getPtykeyi());
            }
        }
    }

    private void getGenericPricePropertyFieldsImpl(Set<PtyKeyObj> list) {
        if (parent != null) {
            parent.getGenericPricePropertyFieldsImpl(list);
        }
        list.addAll(genericPricePropertyTypeLookUp);
    }

    /**
     * gets effective only own article type data, always without any children
     *
     * @return AtyData
     */
    public AtyData getArticleTypeData() {
        return atyData;
    }

    public AtyKeyObj getArticleTypeDataKey() {
        return atyKeyObj;
    }


    /**
     * returns parent of this article type <p> all properties list spans from current
     * article type up the path to the root
     */
    @Override
    public ArticleType getParent() {
        return parent;
    }

    /**
     * returns list of parent ArticleType for current type. List contains information
     * from nearest parent to most far.
     *
     * @return list of parent Type from near to far
     */
    public List<AtyKeyObj> getParentKeys() {
        List<AtyKeyObj> result = new ArrayList<>();
        ArticleType articleType = parent;
        // Nearest parent comes first, and this type itself is not included. A root gives an empty
        // list.
        while (articleType != null) {
            result.add(articleType.getArticleTypeDataKey());
            articleType = articleType.parent;
        }
        return result;
    }

    /**
     * resets parent object
     *
     * @param parent new parent object
     */
    void setParent(ArticleType parent) {
        // This does not reset any cached fields or keys and does not update any children list.
        this.parent = parent;
    }

    public synchronized boolean addChild(ArticleType child) {
        if (child != null) {
            // Null is rejected with false. The same child can be added twice, because the list
            // does not check for duplicates.
            return this.children.add(child);
        }
        return false;
    }

    public synchronized boolean removeChild(ArticleType child) {
        return this.children.remove(child);
    }

    public List<ArticleType> sortChildren(Comparator<? super ArticleType> comparator) {
        if (comparator != null) {
            // Sorts in place, so the new order stays for later getChildren calls. A null
            // comparator keeps the current order.
            Collections.sort(this.children, comparator);
        }
        return getChildren();
    }

    /**
     * get a list of children , which are directly under these
     *
     * @return unmodifiable list of the children
     */
    @Override
    public List<ArticleType> getChildren() {
        // The read-only view reflects later adds, removes and sorts.
        return Collections.unmodifiableList(children);
    }

    /**
     * the new user fields replace the existing one; null fields are replaced by the
     * parent values
     *
     * @param fields       current field values, if the field at this index is null, the value
     *                     from the parents object is taken
     * @param parentFields field in the parents object
     */
    private void addUniqueUserFields(ILagoField[] fields, ILagoField[] parentFields) {
        // The arrays must have the same length; otherwise nothing is copied and this level
        // contributes no fields.
        if (fields.length != parentFields.length) {
            return;
        }

        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null && parentFields[i] != null) {
                fields[i] = parentFields[i];
            }
        }
    }

    /**
     * Gets the flags for the property assignment defined for this articletype,
     *
     * @param ftyKey property type key
     * @return FieldFlags if this assignment settings exists, else null
     */
    public FieldFlags getPropertyAssignmentFlags(FtyKeyObj ftyKey) {
        AttributeSettings settings = ftySettings.get(ftyKey);
        FieldFlags flags = settings != null ? settings.flags : null;
        // A missing settings entry and an entry without flags both fall back to the parent.
        if (flags == null && parent != null) {
            flags = parent.getPropertyAssignmentFlags(ftyKey);
        }

        return flags;
    }

    /**
     * resets field flags for the property assignment
     *
     * @param ftyKey property type key
     * @param flags  field flags for this assignment
     */
    void setPropertyAssignmentFlags(FtyKeyObj ftyKey, FieldFlags flags) {
        getOrCreateFtySettings(ftyKey).flags = flags;
    }

    public static ILagoField createArticleUserField(int fieldId) {
        return ArticleTypeTools.createArticleUserField(fieldId);
    }

    public static ILagoField[] createArticleFixedFields() {
        return ArticleTypeTools.createArticleFixedFields();
    }

    public static ILagoField createPriceUserField(int fieldId) {
        return ArticleTypeTools.createPriceUserField(fieldId);
    }

    public static ILagoField[] createPriceFixedFields() {
        return ArticleTypeTools.createPriceFixedFields();
    }

    /**
     * Set menu presets for a propertytype key
     *
     * @param ftyKeyObj Key to the assigned propertytype key
     * @param fazmnikeyi presets for the menu item
     */
    public void setMenuPresets(FtyKeyObj ftyKeyObj, int fazmnikeyi) {
        getOrCreateFtySettings(ftyKeyObj).defaultMenuItem = fazmnikeyi;
    }

    /**
     * get default menu item, which is prefered for the propertytype key
     *
     * @param ftyKey Key to the assigned propertytype key
     * @return menu item, 0 if none is set
     */
    public int getMenuPresetForProperty(FtyKeyObj ftyKey) {
        AttributeSettings settings = ftySettings.get(ftyKey);
        Integer item = settings != null ? settings.defaultMenuItem : null;
        // Once a preset has been stored, even 0, the parent is no longer asked, because the stored
        // int is never null.
        if (item == null && parent != null) {
            item = parent.getMenuPresetForProperty(ftyKey);
        }

        return item != null ? item : 0;
    }

    public void setPropertyMenuFlags(FtyKeyObj ftyKey, int flags) {
        getOrCreateFtySettings(ftyKey).menuFlags = flags;
    }

    public int getPropertyTypeAssignmentFlags(FtyKeyObj ftyKey) {
        AttributeSettings settings = ftySettings.get(ftyKey);
        Integer flags = settings != null ? settings.menuFlags : null;
        if (flags == null && parent != null) {
            flags = parent.getPropertyTypeAssignmentFlags(ftyKey);
        }
        // If no level in the chain sets menu flags, the result is -1.
        return flags != null ? flags : -1;
    }

    public void setPropertySortIndex(FtyKeyObj ftyKey, int sortIndex) {
        getOrCreateFtySettings(ftyKey).sortNumber = sortIndex;
    }

    public void setPropertyAssignmentChangeDate(FtyKeyObj ftyKey, Date changeDate) {
        getOrCreateFtySettings(ftyKey).changeDate = changeDate;
    }

    public Date getPropertyAssignmentChangeDate(FtyKeyObj ftyKey) {
        AttributeSettings settings = ftySettings.get(ftyKey);
        // Own value only, with no parent fallback; null if none was stored.
        return settings != null ? settings.changeDate : null;
    }

    public int getPropertySortIndex(FtyKeyObj ftyKey) {
        AttributeSettings settings = ftySettings.get(ftyKey);
        // Unlike the generic price sort index, this value is not inherited. It is -1 if this type
        // has none.
        return settings != null && settings.sortNumber != null ? settings.sortNumber : -1;
    }

    public int getVirtualSortIndex(FtyKeyObj ftyKey) {
        getPropertyTypeKeys();
        return assignedPropertyTypeKeyList.indexOf(ftyKey);
    }

    public void setGenericPricePropertySortIndex(PtyKeyObj ptyKey, int sortIndex) {
        getOrCreatePtySettings(ptyKey).sortNumber = sortIndex;
    }

    public int getGenericPricePropertySortIndex0(PtyKeyObj ptyKey) {
        // This variant inserts an empty settings entry for an unknown key as a side effect. Its
        // fallback goes through the non-creating getGenericPricePropertySortIndex.
        Integer sortIdx = getOrCreatePtySettings(ptyKey).sortNumber;
        if (sortIdx == null && parent != null) {
            sortIdx = parent.getGenericPricePropertySortIndex(ptyKey);
        }
        return sortIdx != null ? sortIdx : -1;
    }

    private AttributeSettings getOrCreatePtySettings(PtyKeyObj ptyKey) {
        return ptySettings.computeIfAbsent(ptyKey, key -> new AttributeSettings());
    }

    public int getGenericPricePropertySortIndex(PtyKeyObj ptyKey) {
        AttributeSettings settings = ptySettings.get(ptyKey);
        Integer sortIdx = settings != null ? settings.sortNumber : null;
        if (sortIdx == null && parent != null) {
            sortIdx = parent.getGenericPricePropertySortIndex(ptyKey);
        }
        return sortIdx != null ? sortIdx : -1;
    }

    private AttributeSettings getOrCreateFtySettings(FtyKeyObj ftyKey) {
        return ftySettings.computeIfAbsent(ftyKey, key -> new AttributeSettings());
    }

    public KtyKeyObj getKtyKey() {
        return new KtyKeyObj(atyData.getAtyktykeyi());
    }

    @Override
    public String toString() {
        String name = (atyData != null) ? atyData.getAtybezc() + "[" + atyData.getAtykeyi() + "]" : "";
        // The parent's toString is included, so the text grows with the depth of the hierarchy.
        return "ArticleType '" + name + "' [atyData=" + atyData + ", parent=" + parent + "]";
    }
}
