/*
 * Turns generic property descriptors into table rows and picks the matching column layout.
 * filtered starts from the full column list and drops each optional column that the first
 * descriptor's capabilities switch off. convert builds one row per requested descriptor: localized
 * cell texts in the same column order, a composite row key, the parent key, a children flag found
 * by scanning every descriptor, and a map of string flags. createKeyFor writes the
 * "master:masterType:typekey" key and getTypeKeyFrom reads the typekey back out of it, so both
 * must keep the same three-part format.
 */
package com.drasalor.webservices.common.lfc.property2.generic.table;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.special.PairStringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericPropertyColumnTools {

    /**
     * Matches exactly three groups of digits joined by colons, the form createKeyFor writes.
     * Because matches() tests the whole string, a negative part or extra text makes the key
     * unreadable.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("(\\d+):(\\d+):(\\d+)");

    /**
     * With isSortable the result starts with ORDER, then up to fourteen more columns, 15 at most.
     * NAME, TYPE, LENGTH and EDITABLE always stay. If the capabilities switch off only scope, a
     * sortable table gets 14 columns, with SCOPE missing between TYPE and LENGTH.
     */
    public static List<GenericPropertyColumns> filtered(final List<UserfieldDescriptor> data, final boolean isSortable) {
        List<GenericPropertyColumns> ret = new ArrayList<>();
        if (isSortable) {
            ret.add(GenericPropertyColumns.ORDER);
        }
        ret.add(GenericPropertyColumns.NAME);
        ret.add(GenericPropertyColumns.TYPE);
        ret.add(GenericPropertyColumns.SCOPE);
        ret.add(GenericPropertyColumns.LENGTH);
        ret.add(GenericPropertyColumns.EDITABLE);
        ret.add(GenericPropertyColumns.NOT_EMPTY);
        ret.add(GenericPropertyColumns.PRIVELIGED);
        ret.add(GenericPropertyColumns.TEXT_CHUNK);
        ret.add(GenericPropertyColumns.PLACEHOLDER);
        ret.add(GenericPropertyColumns.EXPORT_MOBILE);
        ret.add(GenericPropertyColumns.TRANSLATABLE);
        ret.add(GenericPropertyColumns.INDEXABLE);
        ret.add(GenericPropertyColumns.CREATE_HEAD_VARIANT_IF_DIFFERS);
        ret.add(GenericPropertyColumns.HIDE_DURING_EXPORT);
        // With no descriptors there are no capabilities to read, so every optional column is kept.
        if (data.isEmpty()) {
            return ret;
        }
        // Only the first descriptor's capabilities decide the layout, so the caller needs all
        // descriptors in the list to share them.
        UserfieldDescriptor example = data.get(0);
        if (!example.getCapabilities().featureScope) {
            ret.remove(GenericPropertyColumns.SCOPE);
        }
        if (!example.getCapabilities().featureNotEmpty) {
            ret.remove(GenericPropertyColumns.NOT_EMPTY);
        }
        if (!example.getCapabilities().featurePrivileged) {
            ret.remove(GenericPropertyColumns.PRIVELIGED);
        }
        if (!example.getCapabilities().featureTextChunk) {
            ret.remove(GenericPropertyColumns.TEXT_CHUNK);
        }
        if (!example.getCapabilities().featurePlaceholder) {
            ret.remove(GenericPropertyColumns.PLACEHOLDER);
        }
        if (!example.getCapabilities().featureExportForMobile) {
            ret.remove(GenericPropertyColumns.EXPORT_MOBILE);
        }
        if (!example.getCapabilities().featureTranslatable) {
            ret.remove(GenericPropertyColumns.TRANSLATABLE);
        }
        if (!example.getCapabilities().featureIndexable) {
            ret.remove(GenericPropertyColumns.INDEXABLE);
        }
        if (!example.getCapabilities().featureCreateHeadVariantIfDiffers) {
            ret.remove(GenericPropertyColumns.CREATE_HEAD_VARIANT_IF_DIFFERS);
        }
        if (!example.getCapabilities().featureHideDuringExport) {
            ret.remove(GenericPropertyColumns.HIDE_DURING_EXPORT);
        }
        return ret;
    }

    /**
     * @param all
     *            - All properties, not filtered. Needed for hasChilds calculation.
     */
    public static List<StructuredDataTO> convert(final List<UserfieldDescriptor> all,
            List<UserfieldDescriptor> requested, final int masterObjKey, final GenericPropertyMasterEnum masterType,
            final Locale locale, final boolean isSortable, final IMasterDataAccessor masterDataAccessor) {
        return Lists.transform(requested, new Function<UserfieldDescriptor, StructuredDataTO>() {

            // The "yes" text is looked up once for each function object, not once per row. "No" is
            // shown as a dash.
            private final String YES = ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_yes);
            private final String NO = "-";

            @Override
            public StructuredDataTO apply(UserfieldDescriptor example) {
                List<String> ret = new ArrayList<>();
                if (isSortable) {
                    // sortNo is zero-based and shown one-based, so 0 becomes "1". The value -1
                    // means no position and shows as "-".
                    String orderIndex = example.sortNo == -1 ? "-" : String.valueOf(example.sortNo + 1);
                    ret.add(orderIndex);
                }
                String name = example.name;
                // A localized name that is present and differs is added in brackets. For example,
                // "size" with "Size" gives "size [Size]". An empty or equal localized name leaves
                // the plain name.
                if (!example.localizedName.isEmpty() && !example.localizedName.equals(name)) {
                    ret.add(name + " [" + example.localizedName + "]");
                } else {
                    ret.add(name);
                }

                String typeString = FieldTypesEnum2Resource.getText(locale,
                        FieldTypesEnum.getEnum((short) example.datatype));
                // A nonzero menuKey replaces the datatype text with the menu popup label and the
                // menu's mnubezc in " [ %s ]", or "-" when the menu accessor returns null.
                if (example.menuKey != 0) {
                    typeString = ResourceMgr.getInstance(locale).getText(EditUserFieldResId.MenuPopup) + " [ %s ]";
                    try {
                        MnuKeyObj menuKey = new MnuKeyObj((short) example.menuKey);
                        MnuData menu = masterDataAccessor.getMenuAccessor().getMenu(menuKey);
                        if (menu != null) {
                            typeString = String.format(typeString, menu.getMnubezc());
                        } else {
                            typeString = String.format(typeString, "-");
                        }
                    } catch (ComoException e) {
                        Logger.DATABASE.error(e.getLocalizedMessage(), e);
                        throw new RuntimeException(e);
                    }
                }
                ret.add(typeString);
                if (example.getCapabilities().featureScope) {
                    ret.add(FieldScopeEnum2Resource.getText(locale, FieldScopeEnum.getEnum((short) example.scope)));
                }
                // A length is shown only for the CHAR datatype. Every other type shows "-".
                ret.add(example.datatype == FieldTypesEnum.FIELDTYPE_CHAR.value ? String.valueOf(example.length) : "-");
                // Each add from here on pairs with one column in filtered, in the same order.
                // Adding, moving or gating a cell differently shifts every later cell under the
                // wrong header.
                ret.add(example.editable ? YES : NO);
                if (example.getCapabilities().featureNotEmpty) {
                    ret.add(example.notEmpty ? YES : NO);
                }
                if (example.getCapabilities().featurePrivileged) {
                    ret.add(example.privileged ? YES : NO);
                }
                if (example.getCapabilities().featureTextChunk) {
                    ret.add(example.text_chunk ? YES : NO);
                }
                if (example.getCapabilities().featurePlaceholder) {
                    ret.add(example.placeholder ? YES : NO);
                }
                if (example.getCapabilities().featureExportForMobile) {
                    ret.add(example.export_for_lagomobile ? YES : NO);
                }
                if (example.getCapabilities().featureTranslatable) {
                    ret.add(example.translatable ? YES : NO);
                }
                if (example.getCapabilities().featureIndexable) {
                    ret.add(example.indexable ? YES : NO);
                }
                if (example.getCapabilities().featureCreateHeadVariantIfDiffers) {
                    ret.add(example.createHeadVariantIfDiffers ? YES : NO);
                }
                if (example.getCapabilities().featureHideDuringExport) {
                    ret.add(example.hideDuringExport ? YES : NO);
                }

                StructuredDataTO structuredDataTO = new StructuredDataTO();
                structuredDataTO.setColumnData(ret.toArray(new String[ret.size()]));
                // For example, with masterObjKey 7, a masterType value of 2 and typekey 15, the
                // key is "7:2:15".
                structuredDataTO.setKey(createKeyFor(example, masterObjKey, masterType));
                // The parent key is the bare parent typekey, such as "15", not the three-part
                // format used for the row key.
                structuredDataTO.setParentKey(String.valueOf(example.parenttypekey));
                // A row may have children if any descriptor in all names this typekey as its
                // parenttypekey. This costs one full scan per row.
                structuredDataTO.setMayHaveChildren(Lists.filter(all, new Predicate<UserfieldDescriptor>() {
                    @Override
                    public boolean apply(UserfieldDescriptor child) {
                        return example.typekey == child.parenttypekey;
                    }
                }).size() > 0);

                // Keys are compared by reference. Each literal below is a distinct object, so
                // every flag gets its own entry.
                Map<String, String> flagMap = new IdentityHashMap<>();
                // "defined" is false only when the datatype is the UNUSED field type.
                flagMap.put("defined",
                        String.valueOf(example.datatype != FieldTypesEnum.FIELDTYPE_UNUSED.value));
                flagMap.put("inherited", String.valueOf(
                        example.inherited));
                flagMap.put(
                        "editrights",
                        String.valueOf(
                                example.rightsToEdit));
                flagMap.put("submenu",
                        String.valueOf(example.subMenu));
                flagMap.put(
                        "editableType",
                        String.valueOf(
                                example.editableDatatype));
                flagMap.put("translatable",
                        String.valueOf(example.getCapabilities().featureTranslatable));
                flagMap.put(
                        "unassigned",
                        String.valueOf(
                                example.unassigned));
                structuredDataTO.setAttachment(PairStringArrayTO.fromMap(flagMap));
                return structuredDataTO;
            }
        });
    }

    /**
     * A null masterType is written as 0, so 7, null and typekey 15 give "7:0:15".
     */
    static String createKeyFor(final UserfieldDescriptor example, final int masterObjKey,
            final GenericPropertyMasterEnum masterType) {
        return String.format("%d:%d:%d", masterObjKey, masterType != null ? masterType.value : 0, example.typekey);
    }

    /**
     * Returns the third part of a "master:masterType:typekey" key, so "7:2:15" gives 15. Null or
     * any string that does not match the pattern gives 0, the same value used for top-level rows.
     */
    public static int getTypeKeyFrom(@Nullable String shitKey) {
        if (shitKey != null) {
            Matcher m = KEY_PATTERN.matcher(shitKey);
            if (m.matches()) {
                // Digits that are too large for an int make parseInt throw NumberFormatException
                // instead of returning 0.
                return Integer.parseInt(m.group(3));
            }
        }
        return 0;
    }
}
