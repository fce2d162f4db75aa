package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.pickup.tools.SerializationBuddy;
import com.drasalor.lago.lfc.pickup.tools.TokenListParser;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Filter for component categories.
 * <p>
 * The filter class takes care of initializing/serializing various category filter settings of one
 * pickup.
 * </p>
 */
public final class CategoryFilter {

    /**
     * Interface to methods which serve as substitutes for ObjectReferences to categories and
     * catalog types.
     * <p>
     * The interface methods should be called from pickup specific logic which has access to
     * ObjectReferences. For each pickup class, an instance of a class implementing this interface
     * should be passed to the CategoryFilter object.
     * </p>
     */
    public interface IDataProvider {

        /**
         * Get the rakkey of a category.
         *
         * @param catalogTypeKey
         *            key of the current catalog type
         * @param categoryName
         *            name of category to look up
         * @param componentType
         *            component type to look up
         * @return rakkey to identify the category from the rak table or null, if no such category
         *         exists
         * @throws ComoException
         *             if an error occurs
         */
        RakKeyObj getCategory(KtyKeyObj catalogTypeKey, String categoryName, ComponentTypeEnum componentType) throws ComoException;

        /**
         * Get the name of a component category.
         *
         * @param category
         *            key of the category
         * @return category name
         * @throws ComoException
         *             if an error occurs
         */
        String getCategoryName(RakKeyObj category) throws ComoException;
    }

    /**
     * Enum indicating the class of an lfc component, in contrast to the component type.
     * <p>
     * Note that one component type can have different representations on screen. In this enum,
     * therefore, we only care about the distinction which we consider to be relevant for the
     * CategoryFilter and do not use a one-to-one relation between components in this enum and
     * component types.
     * </p>
     */
    public enum ComponentClass {

        /** Normal text components. */
        TextCmp(1),

        /** Text components with komlf1i of 0. */
        CopyTextCmp(2),

        /** Image components. */
        ImageCmp(3),

        /** Logos. */
        LogoCmp(4),

        /** Layout objects. */
        LayoutObjectCmp(5),

        /** Tables. */
        TableCmp(6),

        /** Full text boxes. */
        FTBoxCmp(7);

        /** Numeric tag value. */
        public final int value;

        /** Array of enums, for caching. */
        private static ComponentClass[] enums = null;

        /**
         * Constructor
         *
         * @param value
         *            numeric value for the constructed filter class
         */
        private ComponentClass(final int value) {

            this.value = value;
        }

        /**
         * Get the component class with a given numeric value.
         *
         * @param value
         *            value to look for
         * @return corresponding enum or null, if no such value is found
         */
        public static ComponentClass getEnum(final int value) {

            // The values() array is kept, so later lookups do not copy it again.
            if (null == enums) {

                enums = values();
            }

            for (int i = 0; i < enums.length; ++i) {

                if (enums[i].value == value) {

                    return enums[i];
                }
            }

            // Unlike CatalogFilterMode.getEnum, an unknown number yields null instead of an
            // exception.
            return null;
        }
    }

    /**
     * Component filter for one component class.
     * <p>
     * A component filter without categories accepts all categories.
     * </p>
     */
    private final static class ComponentTypeFilter {

        /**
         * Categories that are accepted by the filter.
         */
        private final Set<RakKeyObj> categories = new HashSet<RakKeyObj>();

        /**
         * Constructor.
         */
        public ComponentTypeFilter() {

            // nothing to do
        }

        /**
         * Add a category for filtering.
         *
         * @param category
         *            category to accept
         */
        public void add(final RakKeyObj category) {

            categories.add(category);
        }

        /**
         * Check, if a category matches this filter.
         *
         * @param category
         *            category to check
         * @return true, if the category matched, false otherwise
         */
        public boolean matches(final RakKeyObj category) {

            // An empty set accepts every category. Clearing a class's filter therefore opens it
            // fully rather than blocking it.
            return categories.isEmpty() || categories.contains(category);
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {

            final StringBuilder buf = new StringBuilder();

            if (categories.isEmpty()) {

                buf.append("All categories will be accepted.");
            }
            else {

                buf.append("The following categories will be accepted: ");

                final Iterator<RakKeyObj> i = categories.iterator();

                while (i.hasNext()) {

                    buf.append(Integer.toString(i.next().getRakkeyi()));

                    if (i.hasNext()) {

                        buf.append(", ");
                    }
                }
            }

            return buf.toString();
        }

        /**
         * Serialize this filter object.
         *
         * @return serialized filter
         */
        public List<AbstractDataSet> serialize() {

            final List<AbstractDataSet> stream = new ArrayList<AbstractDataSet>();

            final Iterator<RakKeyObj> iter = categories.iterator();

            while (iter.hasNext()) {

                // One stream entry per category id, in set iteration order. deserialize reads each
                // entry back as one id, so the order carries no meaning.
                SerializationBuddy.writeInteger(stream, iter.next().getRakkeyi());
            }

            return stream;
        }

        /**
         * Deserialize a serialized category filter.
         *
         * @param stream
         *            serialized filter
         * @throws ComoException
         *             if an error occurs
         */
        public void deserialize(final List<AbstractDataSet> stream) throws ComoException {

            // Each entry is one category id. Repeated ids collapse in the set.
            for (int i = 0; i < stream.size(); ++i) {

                categories.add(new RakKeyObj(SerializationBuddy.readInteger(stream, i)));
            }
        }

        /**
         * Clear this filter.
         *
         * @see @b{Set.clear()}
         */
        public void clear() {

            categories.clear();
        }

        /**
         * Get the current list of categories.
         *
         * @return current category set
         */
        public Set<RakKeyObj> getCategories() {

            // Returns the live set, so changes made by the caller change the filter.
            return categories;
        }
    }

    // Serialization tag names:

    /** Tag indicating a filter for a component type and its serialized data follows. */
    private static final int CmpTypeFilterTag = 1;

    /** Map filter classes to filter objects. */
    private final Map<ComponentClass, ComponentTypeFilter> filters;

    /**
     * Flag indicating, if cmps without category should be handled as if they're category matched
     * the category filter
     */
    private boolean pickupFromCmpWithoutCategory = true;

    /**
     * Constructor.
     *
     * @param pickupFromCmpWithouCategory
     *            flag indicating, if cmps without category should be handled as if they're category
     *            matched the category filter
     */
    public CategoryFilter(final boolean pickupFromCmpWithouCategory) {

        // A component class without an entry in this map matches every category.
        filters = new HashMap<ComponentClass, ComponentTypeFilter>();

        this.pickupFromCmpWithoutCategory = pickupFromCmpWithouCategory;
    }

    /**
     * Clear the category filter, effectively marking all components as matched.
     *
     * @see @b{Map.clear()}
     */
    public void clear() {

        filters.clear();
    }

    /**
     * Convert a ComponentClass value to a ComponentTypeEnum value.
     *
     * @param componentClass
     *            component class
     *
     * @return corresponding component type
     */
    private static ComponentTypeEnum getComponentType(final ComponentClass componentClass) {

        // TextCmp and CopyTextCmp both map to TYPE_TEXT, so category names for either are looked
        // up against text categories.
        switch (componentClass) {

            case TextCmp:

                return ComponentTypeEnum.TYPE_TEXT;

            case CopyTextCmp:

                return ComponentTypeEnum.TYPE_TEXT;

            case ImageCmp:

                return ComponentTypeEnum.TYPE_PICT;

            case LogoCmp:

                return ComponentTypeEnum.TYPE_LOGO;

            case LayoutObjectCmp:

                return ComponentTypeEnum.TYPE_LAO;

            case TableCmp:

                return ComponentTypeEnum.TYPE_TABLE;

            case FTBoxCmp:

                return ComponentTypeEnum.TYPE_FTBOX;

            default:

                throw new RuntimeException("The component class " + componentClass + " cannot be mapped to a component type.");
        }
    }

    /**
     * Get the component class for a component.
     *
     * @param component
     *            cmp to check
     *
     * @return class of the component
     */
    private static ComponentClass getComponentClass(final KomData component) {

        final ComponentTypeEnum cmpType = ComponentTypeEnum.getEnum(component.getKomtyps());

        switch (cmpType) {

            case TYPE_TEXT:

                // A text component with komlf1i 0 counts as CopyTextCmp and is filtered separately
                // from other text components.
                if (component.getKomlf1i() == 0) {

                    return ComponentClass.CopyTextCmp;
                }

                return ComponentClass.TextCmp;

            case TYPE_LAO:

                return ComponentClass.LayoutObjectCmp;

            case TYPE_PICT:

                return ComponentClass.ImageCmp;

            case TYPE_FTBOX:

                return ComponentClass.FTBoxCmp;

            case TYPE_LOGO:

                return ComponentClass.LogoCmp;

            case TYPE_TABLE:

                return ComponentClass.TableCmp;

            default:

                // Types outside the six mapped ones throw. matchesFilter then throws too, unless
                // the component has no category and uncategorized components are picked up.
                throw new RuntimeException("The component " + component.createKeyObj().toString() + " cannot be mapped to a component class.");
        }
    }

    /**
     * Implementation for getFilter functions.
     *
     * @param componentClass
     *            component class
     * @param create
     *            flag indicating, if a filter should be created for the given component class, if
     *            none is present
     *
     * @return the filter object for the given component class or null, if no such filter is
     *         defined, and the create flag is false
     */
    private ComponentTypeFilter getFilterImpl(final ComponentClass componentClass, final boolean create) {

        ComponentTypeFilter filter = filters.get(componentClass);

        // A created filter is empty and accepts everything, so matching is unchanged. The class
        // does start to appear in serialize and toString, though, and setFilter ignores it from
        // then on.
        if (filter == null && create) {

            filter = new ComponentTypeFilter();
            filters.put(componentClass, filter);
        }

        return filter;
    }

    /**
     * Set a component type filter from a comma separated list of category names.
     *
     * @param catalogTypeKey
     *            key of the current catalog type
     * @param dataProvider
     *            pickup specific data provider implementing the IDataProvider interface and
     *            translating names to rakkeys and vice versa
     * @param componentClass
     *            type of components for which to set the filter
     * @param categoryNames
     *            comma separated list of category names
     *
     * @throws ComoException
     *             if the filter cannot be set, e.g. because a category does not exist.
     *
     * @see @b{TokenListParser.parse}
     */
    public void setFilter(final KtyKeyObj catalogTypeKey, final IDataProvider dataProvider, final ComponentClass componentClass,
            final String categoryNames) throws ComoException {

        // If the filter was already set, leave it unchanged:
        if (filters.containsKey(componentClass)) {

            // The first setting wins. An entry made by setFilterList, setFilterSet, getFilterSet
            // or getFilterList also makes this return; only clear() removes it.
            return;
        }

        final ComponentTypeFilter filter = new ComponentTypeFilter();

        filters.put(componentClass, filter);

        final List<String> parsedNames = TokenListParser.parse(categoryNames);

        // If no names are parsed, the filter stays empty and accepts every category.
        for (int i = 0; i < parsedNames.size(); ++i) {

            // The lookup is per component type, so names for TextCmp and CopyTextCmp resolve
            // against the same type.
            final RakKeyObj categoryKey = dataProvider.getCategory(catalogTypeKey, parsedNames.get(i), getComponentType(componentClass));

            if (categoryKey == null) {

                throw new ComoException("Cannot initialize category filter: Category " + parsedNames.get(i) + " not found!",
                    ErrorType.PICKUP_INVALID_CATEGORYFILTER);
            }

            filter.add(categoryKey);
        }
    }

    /**
     * Set the filter for a component type by a list of category keys.
     *
     * @param componentClass
     *            component class for which a list of category ids should be set
     * @param categories
     *            list of category ids
     */
    public void setFilterList(final ComponentClass componentClass, final List<RakKeyObj> categories) {

        final ComponentTypeFilter filter = getFilterImpl(componentClass, true);

        // Replaces the categories instead of merging. An empty list leaves the class accepting all
        // categories.
        filter.clear();

        filter.categories.addAll(categories);

    }

    /**
     * Set the filter for a component type by a set of category keys.
     *
     * @param componentClass
     *            component class for which a set of category ids should be set
     * @param categories
     *            set of category ids
     */
    public void setFilterSet(final ComponentClass componentClass, final Set<RakKeyObj> categories) {

        final ComponentTypeFilter filter = getFilterImpl(componentClass, true);

        // Replaces the categories instead of merging. An empty set leaves the class accepting all
        // categories.
        filter.clear();

        filter.categories.addAll(categories);

    }

    /**
     * Get the filter for a component type as a set of category ids
     *
     * @param componentClass
     *            component class for which to retrieve the filter
     *
     * @return filtered categories as rakkeys.
     */
    public Set<RakKeyObj> getFilterSet(final ComponentClass componentClass) {

        // Creates an empty entry if none exists and returns the live set, so adding to it changes
        // the filter.
        final ComponentTypeFilter filter = getFilterImpl(componentClass, true);

        return filter.categories;

    }

    /**
     * Get the filter for a component type as a list of category ids
     *
     * @param componentClass
     *            component class for which to retrieve the filter
     *
     * @return filtered categories as rakkeys.
     */
    public List<RakKeyObj> getFilterList(final ComponentClass componentClass) {

        // Creates an empty entry if none exists. The returned list is a copy in set iteration
        // order.
        final ComponentTypeFilter filter = getFilterImpl(componentClass, true);

        List<RakKeyObj> result = new ArrayList<RakKeyObj>();

        result.addAll(filter.getCategories());

        return result;

    }

    /**
     * Get the filter for a component type as a comma separated list of category names.
     *
     * @param dataProvider
     *            pickup specific data provider implementing the IDataProvider interface and
     *            translating names to rakkeys and vice versa
     * @param componentClass
     *            component class for which to retrieve the filter
     *
     * @return list of category names
     *
     * @exception ComoException
     *                if an error occurs
     */
    public String getFilter(final IDataProvider dataProvider, final ComponentClass componentClass) throws ComoException {

        // Unlike the other getters, this does not create an entry. An empty string stands both for
        // no filter and for a filter that accepts everything.
        final ComponentTypeFilter filter = filters.get(componentClass);

        if (filter == null) {

            return "";
        }

        final StringBuilder categoryNames = new StringBuilder();
        final Iterator<RakKeyObj> categories = filter.categories.iterator();

        while (categories.hasNext()) {

            final RakKeyObj categoryKey = categories.next();
            final String categoryName = dataProvider.getCategoryName(categoryKey);

            // Categories with a null or empty name are skipped. The string may then hold fewer
            // names than the filter holds ids, and passing it back to setFilter gives a narrower
            // filter, or an empty one that accepts everything.
            if (categoryName != null && categoryName.length() > 0) {

                if (categoryNames.length() > 0) {

                    categoryNames.append(',');
                }

                categoryNames.append(categoryName);
            }
        }

        return categoryNames.toString();
    }

    /**
     * Determine whether a component matches this filter.
     *
     * @param component
     *            component to check
     *
     * @return true if the component matches the filter
     */
    public boolean matchesFilter(final KomData component) {

        // Rakkey 0 means the component has no category. With the flag set, it passes before its
        // class is determined, so getComponentClass cannot throw for it.
        if (component.getKomrakkeyi() == 0 && pickupFromCmpWithoutCategory) {

            return true;
        }

        final ComponentClass componentClass = getComponentClass(component);

        final ComponentTypeFilter filter = filters.get(componentClass);

        // When the flag is false, an uncategorized component is checked as category 0 against the
        // filter.
        final boolean match = (filter == null || filter.matches(new RakKeyObj(component.getKomrakkeyi())));

        return match;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        final StringBuilder buf = new StringBuilder();

        if (filters.isEmpty()) {

            buf.append("No component category filters specified.");

        }
        else {

            boolean addComma = false;

            final Iterator<ComponentClass> i = filters.keySet().iterator();

            while (i.hasNext()) {

                if (addComma) {

                    // The separator is a newline, so each class gets one line.
                    buf.append('\n');
                }

                addComma = true;

                buf.append("Category filter for component class ");

                final ComponentClass key = i.next();

                buf.append(key.toString());

                buf.append(": ");

                buf.append(filters.get(key).toString());
            }
        }

        return buf.toString();
    }

    /**
     * Deserialize a (previously serialized) filter object.
     *
     * @param stream
     *            serialized filter data.
     * @throws ComoException
     *             if an error occurs while deserializing the filter data
     */
    public void deserialize(final List<AbstractDataSet> stream) throws ComoException {

        // Old filters are dropped first, so an empty stream leaves no filters and everything
        // matches.
        filters.clear();

        if (stream.isEmpty()) {

            return;
        }

        // Layout per class: a pair (tag 1, class number), a pair (tag 1, count n), then n id
        // entries, 4 + n entries in all. Example: TextCmp with ids 5 and 9 gives 1,1,1,2,5,9.
        int index = 0;

        SerializationBuddy.TagValuePair data = new SerializationBuddy.TagValuePair();
        List<AbstractDataSet> currentFilter = new ArrayList<AbstractDataSet>();

        while (index < stream.size()) {

            // Am I really a category filter?

            if (!SerializationBuddy.readTagValuePair(stream, index, data)) {

                throw new ComoException("Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR);
            }

            if (data.tag != CmpTypeFilterTag) {

                throw new ComoException("Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR);
            }

            // A tag-value pair takes two entries in the stream
            index += 2;

            final ComponentClass cmpClass = ComponentClass.getEnum((short) SerializationBuddy.dataSetToInteger(data.data));

            // Read block size of component type filter's serialized data:

            SerializationBuddy.readTagValuePair(stream, index, data);

            // Both pairs carry the same tag, so only their order tells the class number from the
            // count.
            if (data.tag != CmpTypeFilterTag) {

                throw new ComoException("Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR);
            }

            index += 2;

            // The count equals the number of category ids, because each id takes exactly one
            // entry.
            final int length = SerializationBuddy.dataSetToInteger(data.data);

            SerializationBuddy.readBlock(stream, index, length, currentFilter);

            // Moves past the block so the next class starts at its first pair. A wrong count
            // misaligns every later read.
            index += length;

            final ComponentTypeFilter filter = new ComponentTypeFilter();

            filter.deserialize(currentFilter);

            filters.put(cmpClass, filter);
        }
    }

    /**
     * Serializes this category filter by using the tag-value Pair to serialize each category.
     *
     * @return a list of objects containing filter's data in a serialized form
     */
    public List<AbstractDataSet> serialize() {

        final List<AbstractDataSet> stream = new ArrayList<AbstractDataSet>();

        // Classes come in map iteration order. deserialize keys each block by class, so order does
        // not matter.
        Iterator<ComponentClass> iter = filters.keySet().iterator();

        while (iter.hasNext()) {

            final ComponentClass cmpClass = iter.next();

            SerializationBuddy.writeInteger(stream, CmpTypeFilterTag, cmpClass.value);

            ComponentTypeFilter filter = filters.get(cmpClass);

            List<AbstractDataSet> currentData = filter.serialize();

            // The count must come before the ids, because deserialize reads it to know how many
            // entries belong to this class.
            SerializationBuddy.writeInteger(stream, CmpTypeFilterTag, currentData.size());
            stream.addAll(currentData);
        }

        return stream;
    }
}
