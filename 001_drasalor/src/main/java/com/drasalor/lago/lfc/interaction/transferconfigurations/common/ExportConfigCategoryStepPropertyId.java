/*
 * Enumerates the property ids of the category step and ties each one to its string id, its export
 * category and the resource id of its label text. Two lookups, backed by a map built on first use,
 * resolve a constant from a string id or from a category. Two static methods give the categories
 * offered for standard and for XML exports, and the step model uses them to decide which
 * checkboxes to create.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes all property identifier of the export configuration 'category' step.
 */
public enum ExportConfigCategoryStepPropertyId implements IPropertyId {

    /**
     * The group label is not a checkbox and carries the undefined category; it appears in neither
     * category list.
     */
    CategoriesGroupLabel("CategoriesGroupLabel", UnkCategoryEnum.UNKKTG_UNDEFINED,
        EditImpExpConfigCommonResId.CategoriesGroupLabel),
    CategoryCatalogCheckbox("CategoryCatalogCheckbox", UnkCategoryEnum.UNKKTG_CATALOG,
        EditImpExpConfigCommonResId.CatalogCategoryCheckbox),
    CategoryCatalogVarTypeCheckbox("CategoryCatalogVarTypeCheckbox", UnkCategoryEnum.UNKKTG_CATVARIANTTYPE,
        EditImpExpConfigCommonResId.CatalogVarTypeCategoryCheckbox),
    CategoryCatalogVarCheckbox("CategoryCatalogVarCheckbox", UnkCategoryEnum.UNKKTG_CATVARIANT,
        EditImpExpConfigCommonResId.CatalogVarCategoryCheckbox),
    CategoryFolioCheckbox("CategoryFolioCheckbox", UnkCategoryEnum.UNKKTG_PAGINA,
        EditImpExpConfigCommonResId.FolioCategoryCheckbox),
    CategoryDocumentCheckbox("CategoryDocumentCheckbox", UnkCategoryEnum.UNKKTG_DOCUMENT,
        EditImpExpConfigCommonResId.DocumentCategoryCheckbox),
    CategoryPageCheckbox("CategoryPageCheckbox", UnkCategoryEnum.UNKKTG_PAGE,
        EditImpExpConfigCommonResId.PageCategoryCheckbox),
    CategoryElementCheckbox("CategoryElementCheckbox", UnkCategoryEnum.UNKKTG_ELEMENT,
        EditImpExpConfigCommonResId.ElementCategoryCheckbox),
    CategoryRasterCheckbox("CategoryRasterCheckbox", UnkCategoryEnum.UNKKTG_RASTERFIELD,
        EditImpExpConfigCommonResId.RasterCategoryCheckbox),
    CategoryComponentCheckbox("CategoryComponentCheckbox", UnkCategoryEnum.UNKKTG_COMPONENT,
        EditImpExpConfigCommonResId.ComponentCategoryCheckbox),
    CategoryArticleAssignCheckbox("CategoryArticleAssignCheckbox", UnkCategoryEnum.UNKKTG_ARTASSIGN,
        EditImpExpConfigCommonResId.ArticleAssignmentCategoryCheckbox),
    CategoryArticleCheckbox("CategoryArticleCheckbox", UnkCategoryEnum.UNKKTG_ARTICLE,
        EditImpExpConfigCommonResId.ArticleCategoryCheckbox),
    CategoryPriceCheckbox("CategoryPriceCheckbox", UnkCategoryEnum.UNKKTG_PRICE,
        EditImpExpConfigCommonResId.PriceCategoryCheckbox),
    CategoryAssetCheckbox("CategoryAssetCheckbox", UnkCategoryEnum.UNKKTG_ASSET,
        EditImpExpConfigCommonResId.AssetCategoryCheckbox),
    CategoryDepartmentCheckbox("CategoryDepartmentCheckbox", UnkCategoryEnum.UNKKTG_DEPARTMENT,
        EditImpExpConfigCommonResId.DepartmentCategoryCheckbox),
    CategoryShopCheckbox("CategoryShopCheckbox", UnkCategoryEnum.UNKKTG_SHOP,
        EditImpExpConfigCommonResId.ShopCategoryCheckbox);

    /**
     * Built on the first lookup by either getEnum and reused after that; it is null until then.
     */
    private static Map<String, ExportConfigCategoryStepPropertyId> valueMap = null;

    /**
     * The string that getEnum(String) matches; here every id equals its constant name.
     */
    private final String propId;
    /**
     * The category that is added to or removed from the configuration when this checkbox changes.
     */
    private final UnkCategoryEnum category;
    /**
     * Key for the label text fetched from the resource manager.
     */
    private final EditImpExpConfigCommonResId resId;

    ExportConfigCategoryStepPropertyId(String id, UnkCategoryEnum category, EditImpExpConfigCommonResId resId) {
        this.propId = id;
        this.category = category;
        this.resId = resId;
    }

    @Override
    public String getPropertyId() {
        return this.propId;
    }

    public UnkCategoryEnum getCategory() {
        return this.category;
    }

    public EditImpExpConfigCommonResId getResourceId() {
        return this.resId;
    }

    public static ExportConfigCategoryStepPropertyId getEnum(String value) {
        if (valueMap == null) {
            valueMap = getValuesMap();
        }
        // Returns null for any string not in the map, including null.
        final ExportConfigCategoryStepPropertyId enumValue = valueMap.get(value);
        return enumValue;
    }

    public static ExportConfigCategoryStepPropertyId getEnum(UnkCategoryEnum category) {
        if (valueMap == null) {
            valueMap = getValuesMap();
        }
        ExportConfigCategoryStepPropertyId foundId = null;
        // Scans the map values in order and stops at the first match; categories are unique per
        // constant, so at most one matches, and null means none does.
        for (final ExportConfigCategoryStepPropertyId id : valueMap.values()) {
            if (id.category == category) {
                foundId = id;
                break;
            }
        }
        return foundId;
    }

    public static List<UnkCategoryEnum> getStandardExportCategories() {
        // Ten categories for standard export, including catalog variant type, folio and article
        // assignment, which XML export lacks; each call returns a new fixed-size list.
        return Arrays.asList(ExportConfigCategoryStepPropertyId.CategoryCatalogCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryCatalogVarTypeCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryCatalogVarCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryFolioCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryDocumentCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryElementCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryComponentCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryArticleAssignCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryArticleCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryPriceCheckbox.category);
    }

    public static List<UnkCategoryEnum> getXmlExportCategories() {
        // Twelve categories for XML export: it adds page, raster, asset, shop and department and
        // drops catalog variant type, folio and article assignment.
        return Arrays.asList(ExportConfigCategoryStepPropertyId.CategoryCatalogCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryCatalogVarCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryDocumentCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryPageCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryElementCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryRasterCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryComponentCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryArticleCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryPriceCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryAssetCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryShopCheckbox.category,
            ExportConfigCategoryStepPropertyId.CategoryDepartmentCheckbox.category);
    }

    private static Map<String, ExportConfigCategoryStepPropertyId> getValuesMap() {
        final Map<String, ExportConfigCategoryStepPropertyId> map = new HashMap<String, ExportConfigCategoryStepPropertyId>();
        final ExportConfigCategoryStepPropertyId[] valueArr = ExportConfigCategoryStepPropertyId.values();
        for (final ExportConfigCategoryStepPropertyId id : valueArr) {
            // Keyed on the string id, so if two constants shared an id only the later one would be
            // kept.
            map.put(id.propId, id);
        }
        return map;
    }

}
