/*
 * Orders SortEntry objects by a list of sort fields, each reading a value from the entry's
 * element, article, price, listing or article properties. For each field in turn, compareImpl
 * finds the field's type and reads both values. It records the values on the entries and compares
 * them. The first non-zero result decides, and the element's prokeyi breaks any remaining tie.
 * Field types come from master data accessors loaded once in the constructor and are cached lazily
 * in four HashMaps that fill up during sorting. Wherever master data or a type cannot be found,
 * the type falls back to FIELDTYPE_CHAR, so those values compare as strings.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticlePropertySortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticleSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ElementSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ListingSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.PriceSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Comparator to sort list of {@link SortEntry} elements.
 */
class SortComparator implements Comparator<SortEntry> {
    /**
     * Message for SafeGuard.isTrue when a sort field's index is not below the field count of the
     * resolved article, price or element type.
     */
    private static final String WRONG_FIELD_INDEX = "Wrong field index";

    /**
     * Order matters: each field is consulted only when all earlier fields compared equal.
     */
    private final List<SortField> sortFields;
    /**
     * May be null, in which case initAccessors loads nothing and the three type accessors stay
     * null.
     */
    private final IMasterDataAccessor masterDataAccessor;
    /**
     * Set by initTypeAccessors and left null if loading fails. While it is null, article and price
     * field types not yet cached resolve to FIELDTYPE_CHAR.
     */
    private ArticleTypeHierarchyAccessor articleTypeHierarchyAccessor;
    private PropertyTypeAccessor articlePropertyTypeAccessor;
    private ElementTypeHierarchyAccessor elementTypeHierarchyAccessor;

    /**
     * Hash map with keys as AtyKeyObj and values as FieldTypesEnum array
     */
    private final HashMap<AtyKeyObj, FieldTypesEnum[]> articleTypeToFieldsMap;

    /**
     * Hash map with keys as AtyKeyObj and values as price FieldTypesEnum array
     */
    private final HashMap<AtyKeyObj, FieldTypesEnum[]> articleTypeToPriceFieldsMap;

    /**
     * Hash map with keys as FtyKeyObj and values as FieldTypesEnum
     */
    private final HashMap<FtyKeyObj, FieldTypesEnum> articlePropertyTypeToFieldsMap;

    /**
     * Hash map with keys as EtyKeyObj and values as FieldTypesEnum array
     */
    private final HashMap<EtyKeyObj, FieldTypesEnum[]> elementTypeToFieldsMap;

    /**
     * Locale of the Collator used for plain string comparison in compareStrings.
     */
    private final Locale locale;

    /**
     * The accessors are loaded eagerly here, while the type caches start empty and are filled
     * during compare calls.
     */
    public SortComparator(List<SortField> sortFields, IMasterDataAccessor masterDataAccessor, KtyKeyObj projectTypeKey, Locale locale) {
        this.sortFields = sortFields;
        this.masterDataAccessor = masterDataAccessor;
        articleTypeToFieldsMap = new HashMap<>();
        articleTypeToPriceFieldsMap = new HashMap<>();
        elementTypeToFieldsMap = new HashMap<>();
        articlePropertyTypeToFieldsMap = new HashMap<>();
        this.locale = locale;

        initAccessors(projectTypeKey);
    }

    @Override
    public int compare(SortEntry o1, SortEntry o2) {
        // When either entry is null, the result is 0 and no field is read.
        if (o1 != null && o2 != null) {
            return compareImpl(o1, o2);
        }
        return 0;
    }

    /**
     * Performs comparison of two entries. The entries shall be non null!
     */
    private int compareImpl(SortEntry entry1, SortEntry entry2) {
        // Stays 0 when sortFields is empty or every field is skipped or ties, leaving the decision
        // to the prokeyi tie-breaker at the end.
        int result = 0;
        for (SortField sortField : sortFields) {
            // Getting field types
            FieldTypesEnum fieldType1 = null, fieldType2 = null;

            // Article fields need an article on both entries. If one side has an article and the
            // other does not, the result is decided here without reading values.
            if (sortField instanceof ArticleSortField) {
                ArticleSortField asf = (ArticleSortField) sortField;
                // If both entries have no articles then field type cannot be got, going to the next sort field
                boolean hasArticle1 = entry1.getArticle() != null;
                boolean hasArticle2 = entry2.getArticle() != null;
                if (!hasArticle1 && !hasArticle2) {
                    continue;
                }

                // If only one of the articles is missing - then the entry with the missing article shall be "less"
                if (hasArticle1 != hasArticle2) {
                    // Example: entry1 has no article and entry2 has one, so hasArticle2 is true
                    // and -1 is returned, putting entry1 first.
                    return hasArticle2 ? -1 : 1;
                }

                fieldType1 = getArticleFieldType(entry1.getArticle(), asf.getFieldIdx());
                fieldType2 = getArticleFieldType(entry2.getArticle(), asf.getFieldIdx());

            } else if (sortField instanceof PriceSortField) {
                // A price counts as present only when the entry has both an article and a price,
                // because the price type is resolved from the article's type key.
                PriceSortField psf = (PriceSortField) sortField;
                // If both entries have no articles or prices then field type cannot be got, going to the next sort field
                boolean hasPrice1 = entry1.getArticle() != null && entry1.getPrice() != null;
                boolean hasPrice2 = entry2.getArticle() != null && entry2.getPrice() != null;
                if (!hasPrice1 && !hasPrice2) {
                    continue;
                }

                // If only one of the articles is missing - then the entry with the missing article shall be "less"
                if (hasPrice1 != hasPrice2) {
                    return hasPrice2 ? -1 : 1;
                }

                fieldType1 = getPriceFieldType(entry1.getArticle(), psf.getFieldIdx());
                fieldType2 = getPriceFieldType(entry2.getArticle(), psf.getFieldIdx());

            } else if (sortField instanceof ElementSortField) {
                // There is no presence check here: getElementFieldType dereferences the element
                // directly, so every entry must carry an element. The final tie-breaker also
                // relies on this.
                ElementSortField esf = (ElementSortField) sortField;
                fieldType1 = getElementFieldType(entry1.getElement(), esf.getFieldIdx());
                fieldType2 = getElementFieldType(entry2.getElement(), esf.getFieldIdx());

            } else if (sortField instanceof ArticlePropertySortField) {
                // Presence means the list contains a non-null property whose ftykeyi matches the
                // sort field's property key.
                ArticlePropertySortField apsf = (ArticlePropertySortField) sortField;

                //If both entries have no article properties then field type cannot be got, going to the next sort field
                boolean hasProperty1 = hasArticleProperty(entry1.getArticleProperties(), apsf.getPropertyKey());
                boolean hasProperty2 = hasArticleProperty(entry2.getArticleProperties(), apsf.getPropertyKey());
                if (!hasProperty1 && !hasProperty2) {
                    continue;
                }

                //If only one of the article properties is missing - then the entry with the missing article is "less"
                if (hasProperty1 != hasProperty2) {
                    return hasProperty2 ? -1 : 1;
                }

                // Both sides get the same type because the type depends only on the property key,
                // not on the entry.
                fieldType1 = fieldType2 = getArticlePropertyFieldType(apsf.getPropertyKey());

            } else if (sortField instanceof ListingSortField) {
                // If both entries have no lisings then field type cannot be got, going to the next sort field
                boolean hasListing1 = entry1.getListing() != null;
                boolean hasListing2 = entry2.getListing() != null;
                if (!hasListing1 && !hasListing2) {
                    continue;
                }

                // If only one of the lisings is missing - then the entry with the missing listing shall be "less"
                if (hasListing1 != hasListing2) {
                    return hasListing2 ? -1 : 1;
                }

                // Listing fields always use the date type, with no master data lookup.
                fieldType1 = FieldTypesEnum.FIELDTYPE_DATE;
                fieldType2 = FieldTypesEnum.FIELDTYPE_DATE;
            }

            // The common type is used only when both sides resolved to the same non-null type.
            // Example: INTEGER against MONEY becomes CHAR and logs an error. A sort field of an
            // unhandled subclass leaves both types null and silently becomes CHAR.
            FieldTypesEnum fieldType = fieldType1 != null && fieldType1.equals(fieldType2) ? fieldType1 : FieldTypesEnum.FIELDTYPE_CHAR;
            if (fieldType == FieldTypesEnum.FIELDTYPE_CHAR && fieldType1 != null && fieldType2 != null && !fieldType1.equals(fieldType2)) {
                Logger.APPLICATION.error("The field %s has different types: %s and %s. STRING will be used for comparison.".formatted(sortField, fieldType1, fieldType2));
            }

            // Getting values
            Object v1 = getValue(entry1, sortField), v2 = getValue(entry2, sortField);

            // Values are recorded for every field compared so far, up to the one that decided the
            // order.
            entry1.putFinalValue(sortField, v1);
            entry2.putFinalValue(sortField, v2);

            // Making actual comparison
            result = compareValues(v1, v2, fieldType, sortField);
            // If result is final, break the loop
            if (result != 0) {
                break;
            }
        }
        // Equal entries are ordered by the element's prokeyi, so two distinct elements compare
        // equal only when they share that key.
        return result != 0 ? result : Integer.compare(entry1.getElement().getProkeyi(), entry2.getElement().getProkeyi());
    }

    /**
     * With no master data, no accessors are loaded and every type lookup falls back to
     * FIELDTYPE_CHAR.
     */
    private void initAccessors(KtyKeyObj projectTypeKey) {
        if (masterDataAccessor != null) {
            initTypeAccessors(projectTypeKey);
        } else {
            Logger.APPLICATION.error("Master data cache is missing! All fields will be compared as STRING.");
        }
    }

    /**
     * Gets the field type (internal enumeration) of the given element field.
     */
    @SuppressWarnings("SameParameterValue")
    private FieldTypesEnum getElementFieldType(ProData element, int elementFieldInd) {
        // Default when the element type is neither cached nor loadable. Nothing is cached in that
        // case, so the accessor is asked again on every comparison.
        FieldTypesEnum retval = FieldTypesEnum.FIELDTYPE_CHAR;
        EtyKeyObj etyKeyObj = new EtyKeyObj(element.getProetykeyi());
        FieldTypesEnum[] fieldTypesEnums = elementTypeToFieldsMap.get(etyKeyObj);
        if (fieldTypesEnums != null) {
            // The cached array has one slot per field of the type. The index must be below its
            // length, or SafeGuard rejects it.
            SafeGuard.isTrue(elementFieldInd < fieldTypesEnums.length, WRONG_FIELD_INDEX);
            retval = fieldTypesEnums[elementFieldInd];
        } else if (elementTypeHierarchyAccessor != null) {
            // First lookup for this element type: the field types are read from master data,
            // converted, and cached before the index is checked.
            ElementType elementType = elementTypeHierarchyAccessor.getElementType(etyKeyObj);
            if (elementType != null) {
                ILagoField[] fields = elementType.getFields();
                FieldTypesEnum[] fieldTypes = getFieldTypes(fields);
                elementTypeToFieldsMap.put(etyKeyObj, fieldTypes);
                SafeGuard.isTrue(elementFieldInd < fields.length, WRONG_FIELD_INDEX);
                retval = fieldTypes[elementFieldInd];
            }
        }
        return retval;
    }

    /**
     * Each accessor is loaded in its own try block, so a failure in one leaves the others usable.
     */
    private void initTypeAccessors(KtyKeyObj projectType) {
        try {
            articleTypeHierarchyAccessor = masterDataAccessor.getArticleTypes(projectType);
        } catch (Exception e) {
            articleTypeHierarchyAccessor = null;
            Logger.APPLICATION.error("Failed to load article type accessor from master data cache. All article fields will be compared as Strings.", e);
        }
        try {
            elementTypeHierarchyAccessor = masterDataAccessor.getElementTypes(projectType);
        } catch (Exception e) {
            elementTypeHierarchyAccessor = null;
            Logger.APPLICATION.error("Failed to load element type accessor from master data cache. All element fields will be compared as Strings.", e);
        }
        try {
            articlePropertyTypeAccessor = masterDataAccessor.getPropertyTypes(projectType);
        } catch (Exception e) {
            articlePropertyTypeAccessor = null;
            Logger.APPLICATION.error("Failed to load article property type accessor from master data cache. All article property fields will be compared as Strings.", e);
        }
    }

    /**
     * Gets the field type (internal enumeration) of the given article field.
     */
    @SuppressWarnings("SameParameterValue")
    private FieldTypesEnum getArticleFieldType(ArtData article, int artFieldInd) {
        // Same cache-then-load pattern as getElementFieldType, keyed by the article's type key.
        FieldTypesEnum retval = FieldTypesEnum.FIELDTYPE_CHAR;
        AtyKeyObj atyKeyObj = new AtyKeyObj(article.getArtatykeyi());
        FieldTypesEnum[] fieldTypesEnums = articleTypeToFieldsMap.get(atyKeyObj);
        if (fieldTypesEnums != null) {
            SafeGuard.isTrue(artFieldInd < fieldTypesEnums.length, WRONG_FIELD_INDEX);
            retval = fieldTypesEnums[artFieldInd];
        } else if (articleTypeHierarchyAccessor != null) {
            ArticleType articleType = articleTypeHierarchyAccessor.getArticleType(atyKeyObj);
            if (articleType != null) {
                ILagoField[] fields = articleType.getFields();
                FieldTypesEnum[] fieldTypes = getFieldTypes(fields);
                articleTypeToFieldsMap.put(atyKeyObj, fieldTypes);
                SafeGuard.isTrue(artFieldInd < fields.length, WRONG_FIELD_INDEX);
                retval = fieldTypes[artFieldInd];
            }
        }
        return retval;
    }

    /**
     * Gets the field type (internal enumeration) of the given article price field.
     */
    @SuppressWarnings("SameParameterValue")
    private FieldTypesEnum getPriceFieldType(ArtData article, int priceFieldInd) {
        // Price fields have their own cache because for the same article type key they come from
        // getPriceFields, not getFields.
        FieldTypesEnum retval = FieldTypesEnum.FIELDTYPE_CHAR;
        AtyKeyObj atyKeyObj = new AtyKeyObj(article.getArtatykeyi());
        FieldTypesEnum[] fieldTypesEnums = articleTypeToPriceFieldsMap.get(atyKeyObj);
        if (fieldTypesEnums != null) {
            SafeGuard.isTrue(priceFieldInd < fieldTypesEnums.length, WRONG_FIELD_INDEX);
            retval = fieldTypesEnums[priceFieldInd];
        } else if (articleTypeHierarchyAccessor != null) {
            ArticleType articleType = articleTypeHierarchyAccessor.getArticleType(atyKeyObj);
            if (articleType != null) {
                ILagoField[] fields = articleType.getPriceFields();
                FieldTypesEnum[] fieldTypes = getFieldTypes(fields);
                articleTypeToPriceFieldsMap.put(atyKeyObj, fieldTypes);
                SafeGuard.isTrue(priceFieldInd < fields.length, WRONG_FIELD_INDEX);
                retval = fieldTypes[priceFieldInd];
            }
        }
        return retval;
    }

    /**
     * Gets the field type (internal enumeration) of the given article property field.
     */
    @SuppressWarnings("SameParameterValue")
    private FieldTypesEnum getArticlePropertyFieldType(FtyKeyObj propertyTypeKey) {
        // The mapping function returns null when the accessor or type data is missing.
        // HashMap.computeIfAbsent records nothing for a null result, so unresolved keys are looked
        // up again each time.
        FieldTypesEnum resolved = articlePropertyTypeToFieldsMap.computeIfAbsent(propertyTypeKey, key -> {
            if (articlePropertyTypeAccessor == null) {
                return null;
            }
            PropertyType pt = articlePropertyTypeAccessor.getPropertyType(key);
            if (pt != null && pt.getPropertyTypeData() != null) {
                return FieldTypesEnum.getEnum(pt.getPropertyTypeData().getFtytyps());
            }
            return null;
        });
        // Unresolved property types compare as strings.
        return resolved != null ? resolved : FieldTypesEnum.FIELDTYPE_CHAR;
    }

    /**
     * Gets the field types of the given element / article field types.
     */
    private FieldTypesEnum[] getFieldTypes(ILagoField[] fields) {
        // One entry per field in the same order, so a sort field index maps straight onto this
        // array. Null field slots become FIELDTYPE_CHAR.
        FieldTypesEnum[] retval = new FieldTypesEnum[fields.length];
        for (int i = 0; i < retval.length; i++) {
            FieldTypesEnum type;
            if (fields[i] != null) {
                type = fields[i].getType();
            } else {
                type = FieldTypesEnum.FIELDTYPE_CHAR;
            }
            retval[i] = type;
        }
        return retval;
    }

    /**
     * Gets value of entry field (value of element, article or price).
     */
    private Object getValue(SortEntry entry, SortField sortField) {
        // Picks the data set matching the sort field's kind. A missing data set leads to the ""
        // substitution below.
        Object retObj = null;
        ProData proData = entry.getElement();
        ArtData artData = entry.getArticle();
        PrsData prsData = entry.getPrice();
        LisData lisData = entry.getListing();
        List<AflData> aflDatas = entry.getArticleProperties();

        // proData is not checked here, but getField returns null for a null data set.
        if (sortField instanceof ElementSortField) {
            ElementSortField esf = (ElementSortField) sortField;
            retObj = getField(proData, esf.getFieldIdx());
        } else if (sortField instanceof ArticleSortField && artData != null) {
            ArticleSortField asf = (ArticleSortField) sortField;
            retObj = getField(artData, asf.getFieldIdx());
        } else if (sortField instanceof PriceSortField && prsData != null) {
            PriceSortField psf = (PriceSortField) sortField;
            retObj = getField(prsData, psf.getFieldIdx());
        } else if (sortField instanceof ListingSortField && lisData != null) {
            ListingSortField lsf = (ListingSortField) sortField;
            retObj = getField(lisData, lsf.getFieldIdx());
        } else if (sortField instanceof ArticlePropertySortField && (aflDatas != null && !aflDatas.isEmpty())) {
            ArticlePropertySortField apsf = (ArticlePropertySortField) sortField;

            // Takes the first non-null property whose ftykeyi equals the sort key's, mirroring
            // hasArticleProperty, and uses its getAflfldc value.
            AflData foundProperty = aflDatas.stream().filter(Objects::nonNull)
                    .filter(a -> a.getAflftykeyi() == apsf.getPropertyKey().getFtykeyi())
                    .findFirst().orElse(null);

            if (foundProperty != null)
                retObj = foundProperty.getAflfldc();
        }

        // Missing values are compared as empty strings
        if (retObj == null) {
            retObj = "";
        }

        return retObj;
    }

    /**
     * Gets value from data set.
     */
    @SuppressWarnings("SameParameterValue")
    private Object getField(DataSet dataSet, int fieldIdx) {
        // Chooses the typed getter from the numeric code returned by dataSet.getFieldType. Any
        // code not listed goes to SafeGuard.fail.
        Object retObj = null;
        int fieldType = 0;
        if (dataSet == null) {
            return null;
        }
        fieldType = dataSet.getFieldType(fieldIdx);
        switch (fieldType) {
            case 1 ->
                retObj = dataSet.getShortField(fieldIdx);
            case 2 ->
                retObj = dataSet.getLongField(fieldIdx);
            case 5, 14 ->
                retObj = dataSet.getStringField(fieldIdx);
            case 6 ->
                retObj = dataSet.getDateField(fieldIdx);
            case 7 ->
                retObj = dataSet.getTimeField(fieldIdx);
            case 8 ->
                retObj = dataSet.getDateTimeField(fieldIdx);
            case 16 ->
                retObj = dataSet.getLongLongField(fieldIdx);
            default -> SafeGuard.fail("Unsupportable field type " + fieldType);
        }
        return retObj;
    }

    /**
     * Compares two values according to their runtime types, falling back to the string representation.
     *
     * @param value1       value 1 as object
     * @param value2       value 2 as object
     * @param fieldType    the field type of the values (string, integer, float, money...)
     * @param sortFiledIdx sort field (for logging). See {@link #compareImpl(SortEntry, SortEntry)}
     * @return -1 if value1 < value2, 1 if value1 > value2 and 0 otherwise
     */
    private int compareValues(Object value1, Object value2,
                              FieldTypesEnum fieldType, SortField sortFiledIdx) {

        // Null is ordered before non-null.
        if (value1 == null && value2 == null)
            return 0;

        // With null values null < non-null
        if (value1 == null)
            return -1;
        if (value2 == null)
            return 1;


        try {
            // Strings are compared by the resolved field type, and matching Integer, Date, Short
            // and Long pairs use natural order. Anything else, including mixed types, falls
            // through to a case-insensitive comparison of the text forms.
            if (value1 instanceof String && value2 instanceof String) {
                String v1 = (String) value1;
                String v2 = (String) value2;
                return normalize(compareStrings(v1, v2, fieldType));
            }

            if (value1 instanceof Integer && value2 instanceof Integer) {
                Integer v1 = (Integer) value1;
                Integer v2 = (Integer) value2;
                return normalize(Integer.compare(v1, v2));
            }

            if (value1 instanceof Date && value2 instanceof Date) {
                Date v1 = (Date) value1;
                Date v2 = (Date) value2;
                return normalize(v1.compareTo(v2));
            }

            if (value1 instanceof Short && value2 instanceof Short) {
                Short v1 = (Short) value1;
                Short v2 = (Short) value2;
                return normalize(Short.compare(v1, v2));
            }

            if (value1 instanceof Long && value2 instanceof Long) {
                Long v1 = (Long) value1;
                Long v2 = (Long) value2;
                return normalize(Long.compare(v1, v2));
            }

            // Example: Integer 5 against the missing-value string "" compares "5" with "", which
            // is positive and normalizes to 1.
            return normalize(String.valueOf(value1).compareToIgnoreCase(String.valueOf(value2)));
        } catch (Exception e) {

            // Any exception from parsing or comparing is logged with the field, type and values,
            // and the text-form comparison is used instead of failing the sort.
            Logger.APPLICATION.error("An exception occurred when parsing values for field: %s, type: %s, values: %s %s".formatted(sortFiledIdx, fieldType, value1, value2), e);

            return normalize(String.valueOf(value1).compareToIgnoreCase(String.valueOf(value2)));
        }
    }

    /**
     * Compares two string.
     */
    private int compareStrings(String str1, String str2, FieldTypesEnum fieldType) {
        // Empty strings are settled before any parsing, so "" never reaches the number, date or
        // price parsers.
        if (str1.isEmpty() && !str2.isEmpty()) {
            return -1;
        } else if (!str1.isEmpty() && str2.isEmpty()) {
            return 1;
        } else if (str1.isEmpty()) {
            return 0;
        }
        try {
            // Numeric types are parsed before comparing. Example: INTEGER "10" against "9" gives
            // 1, while the character-based default would place "10" first. The default branch
            // lowercases both strings and compares them with a locale Collator through
            // CMComparator.
            return switch (fieldType) {
                case FIELDTYPE_MONEY ->
                        new CMPrice.CMPriceComparator().compare(new CMPrice(str1), new CMPrice(str2));
                case FIELDTYPE_DATE ->
                        CMDate.stringLocaleIndependentToDate(str1).compareTo(CMDate.stringLocaleIndependentToDate(str2));
                case FIELDTYPE_DATETIME ->
                        CMDate.stringLocaleIndependentToDatetime(str1).compareTo(CMDate.stringLocaleIndependentToDatetime(str2));
                case FIELDTYPE_FLOAT ->
                        Float.compare(Float.parseFloat(str1), Float.parseFloat(str2));
                case FIELDTYPE_INTEGER ->
                        Integer.compare(Integer.parseInt(str1), Integer.parseInt(str2));
                default ->
                        new CMComparator(Collator.getInstance(locale)).compare(str1.toLowerCase(), str2.toLowerCase());
            };
        } catch (IllegalArgumentException e) {
            // Workaround for cases when a value doesn't match the chosen type
            return str1.compareToIgnoreCase(str2);
        }
    }

    /**
     * This method adds redundancy but it ensures that every positive integer is normalized to 1,
     * every negative is normalized to -1 and zero is normalized to 0.
     */
    private int normalize(int result) {
        // Example: normalize(-7) returns -1, normalize(42) returns 1 and normalize(0) returns 0.
        return Integer.compare(result, 0);
    }

    /**
     * Checks whether the article has the given article property.
     */
    private boolean hasArticleProperty(List<AflData> properties, FtyKeyObj property) {
        // Returns false for a null key or list and skips null items, so absent properties cause
        // the field to be skipped or decide the order in compareImpl.
        return property != null && properties != null
                && properties.stream().filter(Objects::nonNull)
                .anyMatch(a -> a.getAflftykeyi() == property.getFtykeyi());
    }
}
