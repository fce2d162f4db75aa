/*
 * Holds one import or export field: its category, name, display name, row and field position, the
 * selected sub-property keys and a bit set of CapableTransferFieldFlags. Each public constructor
 * passes to the private one. That constructor normalises the property list, sets the chosen Key,
 * Update and Reverse bits, adds the Allowed bits looked up from ImpConfigCapability, and fixes the
 * real key. The nested serializers write one field as a "//"-separated string and a list of fields
 * joined by ";". The comparator orders fields for display by field index, category sort index, row
 * index and collated display name.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.fields;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.export.config.TransferTableField;
import com.drasalor.lago.lfc.export.standard.config2.ExportConfigCapability;
import com.drasalor.lago.lfc.impconfig.EditImportField;
import com.drasalor.lago.lfc.impconfig.ImpConfigCapability;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * An export/import field including the selected sub properties.
 */
public class CapableTransferField implements ITransferObject {
    final UnkCategoryEnum category;
    final String name;
    final String displayName;
    final int rowIndex;
    int fieldIndex;//mutable
    /**
     * Selected sub-property keys; the constructor turns a single 0 entry into an empty list, so
     * empty means no sub-property is selected.
     */
    List<Integer> propertyTypeKey;
    //mutable, see setFlags
    int flags;

    /**
     * Built once in the constructor, so a later setFlags call does not change it.
     */
    private final String realKey;

    /**
     * Keeps the import field's key, update and reverse choices together with the given property
     * keys.
     */
    public CapableTransferField(final UnkCategoryEnum category, final EditImportField importField, final String displayName, final List<Integer> propertyFields) {
        this(category, importField.getName(), displayName, importField.getRowIndex(), importField.getFieldIndex(), propertyFields, importField.isKey(), importField.isUpdate(), importField.isReverse());
    }

    // Default application of properties.
    public CapableTransferField(final UnkCategoryEnum category, final EditImportField importField, final String displayName) {
        this(category, importField.getName(), displayName, importField.getRowIndex(), importField.getFieldIndex(), Collections.emptyList(), importField.isKey(), importField.isUpdate(), importField.isReverse());
    }

    /**
     * Export fields carry no key, update or reverse choice, so only the Allowed bits from the
     * capability lookups can end up set.
     */
    public CapableTransferField(final UnkCategoryEnum category, final TransferTableField exportField, final String displayName) {
        this(category, exportField.getName(), displayName, exportField.getRowIdx(), exportField.getFieldIdx(), Collections.emptyList(), false, false, false);
    }

    public CapableTransferField(final UnkCategoryEnum category, final TransferTableField exportField, List<Integer> ptyKeys, final String displayName) {
        this(category, exportField.getName(), displayName, exportField.getRowIdx(), exportField.getFieldIdx(), ptyKeys, false, false, false);
    }

    /**
     * Stand-alone property field with row and field index 0; a propertyTypeKey of 0 ends up as an
     * empty list through the check in the private constructor.
     */
    public CapableTransferField(final UnkCategoryEnum category, final int propertyTypeKey, final String name, final String displayName) {
        this(category, name, displayName, 0, 0, Arrays.asList(propertyTypeKey), false, false, false);
    }

    /**
     * All construction ends here; the Allowed bits always come from the category and name,
     * whatever the isKey, isUpdate and isReverse arguments say.
     */
    private CapableTransferField(final UnkCategoryEnum category, final String name, final String displayName, final int rowIndex, final int fieldIndex, final List<Integer> propertyTypeKey, final boolean isKey,
                                 final boolean isUpdate, final boolean isReverse) {
        this.category = category;
        this.name = name;
        this.displayName = displayName;
        this.rowIndex = rowIndex;
        this.fieldIndex = fieldIndex;
        this.propertyTypeKey = propertyTypeKey;

        // Example: a list [0] becomes empty, so getPropertyTypeKey returns 0 and realKey gets no
        // property suffix.
        if ((this.propertyTypeKey.size() == 1) && (this.propertyTypeKey.get(0) == 0)) {
            this.propertyTypeKey = Collections.emptyList();
        }

        if (isKey) {
            flags |= CapableTransferFieldFlags.Key.value;
        }

        if (isUpdate) {
            flags |= CapableTransferFieldFlags.Update.value;
        }

        if (isReverse) {
            flags |= CapableTransferFieldFlags.Reverse.value;
        }

        // Capability bits are set independently of the chosen bits, so Key can be set without
        // KeyAllowed when isKey is true.
        if (ImpConfigCapability.isFieldKey(category, name)) {
            flags |= CapableTransferFieldFlags.KeyAllowed.value;
        }

        if (ImpConfigCapability.isFieldUpdate(category, name)) {
            flags |= CapableTransferFieldFlags.UpdateAllowed.value;
        }

        if (ImpConfigCapability.mayKeyUpdate(category)) {
            flags |= CapableTransferFieldFlags.KeyUpdateAllowed.value;
        }

        if (ImpConfigCapability.isFieldReverse(category, name)) {
            flags |= CapableTransferFieldFlags.ReverseAllowed.value;
        }

        // Example: category value 3, row 2, field 5 and keys [7, 9] give "3,2,5,<hash of
        // name>,7,9"; with no keys the string stops after the name hash.
        realKey = this.category.value + "," + this.rowIndex + "," + this.fieldIndex + "," + this.name.hashCode() + (this.propertyTypeKey.isEmpty() ? "" : "," + String.join(",", this.propertyTypeKey.stream().map(key -> key.toString()).collect(Collectors.toList())));
    }

    @Override
    public String getRealKey() {
        return realKey;
    }

    /**
     * True when the flag's bit is present; each constant holds a single bit, so no other flag can
     * match it.
     */
    public boolean isFlag(CapableTransferFieldFlags flag) {
        return (this.flags & flag.value) != 0;
    }

    public UnkCategoryEnum getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    /**
     * First selected key, or 0 when none is selected.
     */
    public int getPropertyTypeKey() {
        if (propertyTypeKey.size() > 0) {
            return propertyTypeKey.get(0);
        } else {
            return 0;
        }
    }

    /**
     * Returns the held list itself; from the constructors it may be an immutable empty list or a
     * fixed-size Arrays.asList list.
     */
    public List<Integer> getPropertyTypeKeys() {
        return propertyTypeKey;
    }

    /**
     * Includes flags and fieldIndex, so a field whose flags change through setFlags while it is
     * stored in a HashSet or used as a HashMap key is left in the wrong bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.category == null) ? 0 : this.category.hashCode());
        result = prime * result + ((this.displayName == null) ? 0 : this.displayName.hashCode());
        result = prime * result + this.fieldIndex;
        result = prime * result + this.flags;
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + ((this.propertyTypeKey == null) ? 0 : this.propertyTypeKey.hashCode());
        result = prime * result + this.rowIndex;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean isEqual;
        if ((obj == null) || !(obj instanceof CapableTransferField)) {
            isEqual = false;
        } else {
            final CapableTransferField field = (CapableTransferField) obj;
            // Categories are compared by their value; realKey is not compared, since the fields it
            // is built from are compared directly.
            isEqual = (category.value == field.category.value) && name.equals(field.name) && displayName.equals(field.displayName) && (rowIndex == field.rowIndex) && (fieldIndex == field.fieldIndex) &&
                    propertyTypeKey.equals(field.propertyTypeKey) && (flags == field.flags);
        }
        return isEqual;
    }

    @Override
    public String toString() {
        return "CapableTransferField [category=" + category + ", name=" + name + ", displayName=" + displayName + ", rowIndex=" + rowIndex + ", fieldIndex=" + fieldIndex + ", propertyTypeKey=" +
                propertyTypeKey + ", flags=" + flags + "]";
    }

    /**
     * A new stateless serializer for one field per call.
     */
    public static IValueSerializer getFieldSerializer() {
        return new FieldSerializer();
    }

    public static IValueSerializer getFieldListSerializer() {
        return new FieldListSerializer();
    }

    /**
     * Each call builds a new comparator with a collator for the given locale.
     */
    public static Comparator<CapableTransferField> getComparator(final Locale locale) {
        return new FieldComparator(locale);
    }

    /**
     * Writes "category//name//displayName//row//field//props//flags", for example
     * "3//Price//Price//2//5//7§9//49", where 49 is Key (16) plus Update (32) plus KeyAllowed (1).
     */
    public static final class FieldSerializer implements IValueSerializer {
        private static final String FIELDS_SEPARATOR = "//";
        public static final String PROPERTIES_SEPARATOR = "§";

        @Override
        public Object deserialize(final String serialized) {
            // Expects seven parts in the fixed serialize order; with no properties the string
            // holds "5////49" and split yields an empty part at index 5, so flags stay at index 6.
            final String[] fields = serialized.split(FIELDS_SEPARATOR);
            final int flags = Integer.valueOf(fields[6]);
            final List<CapableTransferFieldFlags> flagList = new ArrayList<>();
            for (final CapableTransferFieldFlags flag : CapableTransferFieldFlags.values()) {
                if ((flags & flag.value) != 0) {
                    flagList.add(flag);
                }
            }

            // Only the Key, Update and Reverse bits are passed on; the constructor recomputes the
            // Allowed bits from ImpConfigCapability instead of taking them from the string.
            return new CapableTransferField(UnkCategoryEnum.getEnum(Short.valueOf(fields[0])), fields[1], fields[2], Integer.valueOf(fields[3]), Integer.valueOf(fields[4]), deserializeProperties(fields[5]),
                    (flags & CapableTransferFieldFlags.Key.value) != 0, (flags & CapableTransferFieldFlags.Update.value) != 0, (flags & CapableTransferFieldFlags.Reverse.value) != 0);
        }

        @Override
        public String serialize(final Object value) {
            final CapableTransferField field = (CapableTransferField) value;
            final StringBuilder str = new StringBuilder();
            str.append(field.category.value).append(FIELDS_SEPARATOR);
            str.append(field.name).append(FIELDS_SEPARATOR);
            str.append(field.displayName).append(FIELDS_SEPARATOR);
            str.append(field.rowIndex).append(FIELDS_SEPARATOR);
            str.append(field.fieldIndex).append(FIELDS_SEPARATOR);
            str.append(serializeProperties(field.propertyTypeKey)).append(FIELDS_SEPARATOR);
            str.append(field.flags);

            return str.toString();
        }

        /**
         * Joins keys with "§", so [7, 9] gives "7§9"; dropping the last char removes the trailing
         * separator because "§" is one char, and an empty list gives "".
         */
        public static String serializeProperties(List<Integer> propertyTypeKey) {
            String result = "";

            for (Integer p : propertyTypeKey) {
                result += p + PROPERTIES_SEPARATOR;
            }

            if (result.length() > 0) {
                result = result.substring(0, result.length() - 1);
            }

            return result;
        }

        /**
         * Empty parts are skipped, so "" gives an empty list; parts that are not numbers are
         * printed to stderr and left out.
         */
        private List<Integer> deserializeProperties(final String serialized) {
            final List<Integer> result = new ArrayList<>();
            final String[] split = serialized.split(PROPERTIES_SEPARATOR);
            for (final String s : split) {
                if (s.length() > 0) {
                    try {
                        result.add(Integer.valueOf(s));
                    } catch (NumberFormatException e) {
                        System.err.println(e);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Joins the single-field strings with ";" and splits them back in the same order.
     */
    private static final class FieldListSerializer implements IValueSerializer {
        private static final String OBJECT_SEPARATOR = ";";
        private IValueSerializer fieldSerializer;
        {
            fieldSerializer = getFieldSerializer();
        }

        @Override
        public Object deserialize(final String serialized) {
            final List<CapableTransferField> fields = new ArrayList<>();
            // An empty string gives an empty list instead of one field parsed from "".
            if (serialized.length() > 0) {
                final String[] objects = serialized.split(OBJECT_SEPARATOR);
                for (final String obj : objects) {
                    fields.add((CapableTransferField) fieldSerializer.deserialize(obj));
                }
            }
            return fields;
        }

        @Override
        public String serialize(final Object value) {
            @SuppressWarnings("unchecked")
            final List<CapableTransferField> fields = (List<CapableTransferField>) value;
            final StringBuilder str = new StringBuilder();
            final int count = fields.size();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    str.append(OBJECT_SEPARATOR);
                }
                str.append(fieldSerializer.serialize(fields.get(i)));
            }
            return str.toString();
        }
    }

    /**
     * Orders fields for display; the display-name steps use the locale collator held in
     * cmComparator.
     */
    private static class FieldComparator implements Comparator<CapableTransferField> {
        private final CMComparator cmComparator;

        private FieldComparator(final Locale locale) {
            super();
            cmComparator = new CMComparator(Collator.getInstance(locale));
        }

        /**
         * Steps run in order and each one only runs while comp is still 0. Example for fieldIndex:
         * -1 against 3 gives 1, so the negative index sorts last, while 0 against -1 falls to the
         * subtraction and gives 1.
         */
        @Override
        public int compare(final CapableTransferField field1, final CapableTransferField field2) {
            int comp;

            // take field index into account
            if ((field1.fieldIndex < 0) && (field2.fieldIndex > 0)) {
                comp = 1;
            } else if ((field1.fieldIndex > 0) && (field2.fieldIndex < 0)) {
                comp = -1;
            } else {
                comp = field1.fieldIndex - field2.fieldIndex;
            }

            if (comp == 0) {
                // take category sort index into account
                comp = ExportConfigCapability.getCategorySortIndex(field1.category) - ExportConfigCapability.getCategorySortIndex(field2.category);
            }

            // The row step runs only when neither field has properties; negative row indexes sort
            // after non-negative ones and are ordered among themselves by collated display name.
            if ((comp == 0) && field1.propertyTypeKey.isEmpty() && field2.propertyTypeKey.isEmpty()) {
                // no properties selected, compare by row index
                if (field1.rowIndex < 0) {
                    if (field2.rowIndex < 0) {
                        comp = cmComparator.compare(field1.displayName, field2.displayName);
                    } else {
                        comp = 1;
                    }
                } else if (field2.rowIndex < 0) {
                    comp = -1;
                } else {
                    comp = field1.rowIndex - field2.rowIndex;
                }
            }

            // A field with exactly one key is compared by name with a field whose first key is
            // positive, and otherwise sorts after it; if neither has exactly one key, comp stays
            // 0.
            if (comp == 0) {
                // similar categories, compare by names
                if (field1.propertyTypeKey.size() == 1) {
                    if ((field2.propertyTypeKey.size() > 0) && (field2.propertyTypeKey.get(0) > 0)) {
                        comp = cmComparator.compare(field1.displayName, field2.displayName);
                    } else {
                        comp = 1;
                    }
                } else {
                    if (field2.propertyTypeKey.size() == 1) {
                        if ((field1.propertyTypeKey.size() > 0) && (field1.propertyTypeKey.get(0) > 0)) {
                            comp = cmComparator.compare(field1.displayName, field2.displayName);
                        } else {
                            comp = -1;
                        }
                    }
                }
            }
            return comp;
        }
    }

    /**
     * Maps a category to its label text through resMgr; any category not listed passes a null id
     * to getText.
     */
    public static String getCategoryName(final ResourceMgr resMgr, final UnkCategoryEnum category) {
        final BlockTextId resId;
        switch (category) {
        case UNKKTG_PRICE:
            resId = EditImportConfigResId.PriceCategoryLabel;
            break;
        case UNKKTG_ARTICLE:
            resId = EditImportConfigResId.ArticleCategoryLabel;
            break;
        case UNKKTG_ELEMENT:
            resId = EditImportConfigResId.ElementCategoryLabel;
            break;
        case UNKKTG_COMPONENT:
            resId = EditImportConfigResId.ComponentCategoryLabel;
            break;
        case UNKKTG_CATALOG:
            resId = EditImportConfigResId.CatalogCategoryLabel;
            break;
        case UNKKTG_CATVARIANT:
            resId = EditImportConfigResId.CatalogVariantCategoryLabel;
            break;
        case UNKKTG_CATVARIANTASSIGN:
            resId = EditImportConfigResId.CatalogVariantAssignmentCategoryLabel;
            break;
        case UNKKTG_CATVARIANTTYPE:
            resId = EditImportConfigResId.CatalogVariantTypeCategoryLabel;
            break;
        case UNKKTG_DOCUMENT:
            resId = EditImportConfigResId.DocumentCategoryLabel;
            break;
        case UNKKTG_ARTASSIGN:
            resId = EditImportConfigResId.ArticleAssignmentCategoryLabel;
            break;
        case UNKKTG_SHOP:
            resId = EditImportConfigResId.Shop;
            break;
        // section: common
        case UNKKTG_ASSET:
            resId = EditImpExpConfigCommonResId.AssetCategoryCheckbox;
            break;
        case UNKKTG_ASSET_ORDER:
            resId = EditImpExpConfigCommonResId.AssetOrderCategoryCheckbox;
            break;
        case UNKKTG_DEPARTMENT:
            resId = EditImpExpConfigCommonResId.DepartmentCategoryCheckbox;
            break;
        case UNKKTG_PAGE:
            resId = EditImpExpConfigCommonResId.PageCategoryCheckbox;
            break;
        case UNKKTG_SUPPLIER:
            resId = EditImpExpConfigCommonResId.SupplierCategoryCheckbox;
            break;
        case UNKKTG_RASTERFIELD:
            resId = EditImpExpConfigCommonResId.RasterCategoryCheckbox;
            break;
        case UNKKTG_PHOTO_STUDIO:
            resId = EditImpExpConfigCommonResId.PhotoStudioCategoryCheckbox;
            break;
        case UNKKTG_PAGINA:
            resId = EditImpExpConfigCommonResId.FolioCategoryCheckbox;
            break;
        case UNKKTG_WORKFLOW:
            resId = EditImpExpConfigCommonResId.Workplan;
            break;
        case UNKKTG_PROPERTY_TYPE:
            resId = EditImpExpConfigCommonResId.PropertyType;
            break;
        default:
            resId = null;
        }
        return resMgr.getText(resId);
    }

    /**
     * Full bit set, chosen bits and Allowed bits together.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Replaces the whole bit set, Allowed bits included, with no check against the capability
     * lookups; equals and hashCode follow the new value.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }
}
