/*
 * Builds the ordered list of configurable UI items for the layout assembly interaction model, as a
 * configuration model that takes a master data accessor and a key. For each group, a helper
 * creates a GROUP item under the whiteboard bridge subgroup and a ShowGroup ACTION item whose
 * parent is that group, adds any member ACTION items, and then appends the group itself after
 * them. Three helpers (page info, document info, variants) also read user-defined fields from
 * master data, but only when both the accessor and the key are non-null. The order of calls in the
 * lambda fixes the order of the returned list, and each invocation fills a fresh list, so no state
 * is shared between calls apart from the constant model id.
 */
package com.drasalor.lago.lfc.interaction.assembly.impl;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypePropertyId;
import com.drasalor.lago.lfc.interaction.document.EditDocumentPropertyId;
import com.drasalor.lago.lfc.interaction.documentpage.LFCDocumentPagePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.MediaHierarchyResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.config.bridge.WhiteboardConfigItem;

import java.util.ArrayList;
import java.util.List;

public class LayoutAssemblyInteractionModelConfigItem {

    /**
     * Private so the class cannot be instantiated; every member is static and reached through
     * getConfigurationModel.
     */
    private LayoutAssemblyInteractionModelConfigItem() {

    }

    /**
     * Same item as WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE. Its id prefixes
     * every action id built with createId below, while groups name the subgroup directly as their
     * parent, so changing this constant alone changes action ids but not group parents.
     */
    public static final IConfigurableUiItem MODEL_ID = WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE;

    /**
     * Registered for the view named "LayoutAssemblyInteractionModel"; the returned model is the
     * only output, and it does no work until invoked.
     */
    @ConfigurableUII(view = "LayoutAssemblyInteractionModel")
    public static IConfigurationModel getConfigurationModel() {
        // Both lambda arguments may be null; only the three master-data helpers use them, and each
        // checks both before reading fields.
        return (masterDataAccessor, ktyKey) -> {

            List<IConfigurableUiItem> infoProperties = new ArrayList<>();

            // Group order in the resulting list follows this call sequence exactly, so reordering
            // these lines reorders the groups in the output.
            addRaster(infoProperties);
            addAnnotations(infoProperties);
            // Page info is built here, ahead of document info, even though its helper is declared
            // last in the class.
            addGroupPageInfo(masterDataAccessor, ktyKey, infoProperties);
            addDocumentInfo(masterDataAccessor, ktyKey, infoProperties);
            addDepartments(infoProperties);
            addSplits(infoProperties);
            addAssignmentMode(infoProperties);
            addLayoutMode(infoProperties);
            addVariants(masterDataAccessor, ktyKey, infoProperties);
            addProductMode(infoProperties);
            addMasterPages(infoProperties);
            addGrids(infoProperties);

            // Each group appears after its ShowGroup action and member actions, never before them.
            return infoProperties;
        };
    }

    /**
     * Adds four groups that hold nothing but their ShowGroup toggle: raster pages, element layout,
     * departments and raster fields.
     */
    private static void addRaster(List<IConfigurableUiItem> infoProperties) {
        // Constructor arguments are the item type, the local group id, the title resource and the
        // parent item.
        ModelPropertyConfigItem groupResultRas = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SearchResultRas",
                AssemblyBridgeResId.GroupTitle_RasterPagesResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        // Action id combines MODEL_ID's id, the ShowGroup enum name and the group's own id string,
        // so the string here must stay identical to the one passed to the group constructor to
        // keep the pair aligned.
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "SearchResultRas"),
                CommonResourcesResId.ShowGroup, groupResultRas));
        // Appending the group after its action keeps the action-then-group order used by every
        // helper.
        infoProperties.add(groupResultRas);

        ModelPropertyConfigItem groupResultRaF = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SearchResultRaF", AssemblyBridgeResId.GroupTitle_ElementLayoutResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "SearchResultRaF"),
                CommonResourcesResId.ShowGroup, groupResultRaF));
        infoProperties.add(groupResultRaF);

        ModelPropertyConfigItem groupResultDep = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SearchResultDep", AssemblyBridgeResId.GroupTitle_DepartmentsResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "SearchResultDep"),
                CommonResourcesResId.ShowGroup, groupResultDep));
        infoProperties.add(groupResultDep);

        // "SeachResultRfp" is used as written both here and in the action id below; editing only
        // one of them would break the match between the action and its group.
        ModelPropertyConfigItem groupResultRFP = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SeachResultRfp", AssemblyBridgeResId.GroupTitle_RasterfieldsResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "SeachResultRfp"),
                CommonResourcesResId.ShowGroup, groupResultRFP));
        infoProperties.add(groupResultRFP);

    }

    /**
     * One group for department annotations, carrying only its ShowGroup action.
     */
    private static void addAnnotations(List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupResultDepAnno = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SearchResultDepartmentAnnotations",
                AssemblyBridgeResId.GroupTitle_DepartmentAnnotationsResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                        "SearchResultDepartmentAnnotations"),
                CommonResourcesResId.ShowGroup, groupResultDepAnno));
        infoProperties.add(groupResultDepAnno);
    }

    /**
     * Adds a document info group whose member actions come from the document user fields defined
     * in master data for the given key.
     */
    private static void addDocumentInfo(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupDocumentInfo = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "DocumentInfo", AssemblyBridgeResId.GroupTitle_DocumentInfo,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        // The toggle is added now, but the group is appended only at the end, so any field actions
        // land between the toggle and the group.
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "DocumentInfo"),
                CommonResourcesResId.ShowGroup, groupDocumentInfo));

        // With no accessor or key, no fields are looked up and the group holds only its toggle.
        if ((masterDataAccessor != null) && (ktyKey != null)) {
            // The returned array is indexed by each property's field index, so a slot may be null
            // or the array may be shorter than the highest index.
            ILagoField[] documentFields = ConfigUserFieldUtils.getDocumentFields(masterDataAccessor, ktyKey);
            // Iterates the fixed USERFIELDS list of the property set, not the array, so array
            // entries with no matching property id are ignored.
            for (IDataSetFieldId fieldId : EditDocumentPropertyId.USERFIELDS) {
                // Bounds check against the array length: with a length of 5, an id with field
                // index 4 is read, while one with index 7 is skipped rather than throwing.
                if (fieldId.getFieldIndex() < documentFields.length) {
                    ILagoField field = documentFields[fieldId.getFieldIndex()];
                    // A null slot is skipped, so only fields that exist for this key produce an
                    // action.
                    if (field != null) {
                        // Unlike the toggles, this id is built from MODEL_ID and the property id
                        // without the ShowGroup part, and the title resource is null, so the label
                        // comes from the field name passed as the last argument.
                        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                                IConfigurationModel.createId(MODEL_ID.getId(), fieldId.getPropertyId()), null, groupDocumentInfo, field.getName()));
                    }
                }
            }
        }
        // Appended after all field actions, matching the order the other helpers use.
        infoProperties.add(groupDocumentInfo);
    }

    /**
     * Two toggle-only groups for element splits, one general and one for raster element splits.
     */
    private static void addSplits(List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupElementSplits = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "ElementSplits",
                AssemblyBridgeResId.GroupTitle_ElementSplits,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ElementSplits"),
                CommonResourcesResId.ShowGroup, groupElementSplits));
        infoProperties.add(groupElementSplits);

        ModelPropertyConfigItem groupRasterElementSplits = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "RasterElementSplits",
                AssemblyBridgeResId.GroupTitle_ElementSplitsOfRaster,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "RasterElementSplits"),
                CommonResourcesResId.ShowGroup, groupRasterElementSplits));
        infoProperties.add(groupRasterElementSplits);

    }

    /**
     * One toggle-only group for the additional departments result.
     */
    private static void addDepartments(List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupAdditionalDepartments = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SearchResultAdditionalDepartments",
                AssemblyBridgeResId.GroupTitle_AdditionalDepartmentsResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                        "SearchResultAdditionalDepartments"),
                CommonResourcesResId.ShowGroup, groupAdditionalDepartments));
        infoProperties.add(groupAdditionalDepartments);
    }

    /**
     * Adds four groups: copy settings and search configuration carry property actions, while
     * change history and image assignments hold only their toggles.
     */
    private static void addAssignmentMode(List<IConfigurableUiItem> infoProperties) {
        // ASSIGNMENT mode
        ModelPropertyConfigItem groupCopySettings = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "CopySettings",
                AssemblyBridgeResId.GroupTitle_CopySettings,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "CopySettings"),
                CommonResourcesResId.ShowGroup, groupCopySettings));
        // Property actions use createId with the property id alone and take their label from a
        // resource, in contrast to the user-field actions that take a field name.
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), AssemblyAssignmentPropertyId.COPY_MODE.getPropertyId())
                , AssemblyBridgeResId.Label_CopyMode, groupCopySettings));
        infoProperties.add(groupCopySettings);

        ModelPropertyConfigItem groupSearchConfig = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SearchConfigGroup",
                AssemblyBridgeResId.GroupTitle_Search,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "SearchConfigGroup"),
                CommonResourcesResId.ShowGroup, groupSearchConfig));
        // The next five actions all belong to the search group and are added before the group
        // item, in the order they appear here.
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), AssemblyAssignmentPropertyId.SEARCH_MODE.getPropertyId())
                , AssemblyBridgeResId.Label_SearchType, groupSearchConfig));
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(),
                        AssemblyAssignmentPropertyId.SEARCH_SCOPE.getPropertyId())
                , AssemblyBridgeResId.Label_SearchScope, groupSearchConfig));
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(),
                        AssemblyAssignmentPropertyId.SEARCH_VARIANT.getPropertyId())
                , AssemblyBridgeResId.Label_Variant, groupSearchConfig));
        // This id is taken from AssemblyLayoutPropertyId, not AssemblyAssignmentPropertyId, even
        // though it sits inside the assignment search group.
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(),
                        AssemblyLayoutPropertyId.ID_SEARCH_TEXT.getPropertyId())
                , AssemblyBridgeResId.Label_SearchText, groupSearchConfig));
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(),
                        AssemblyAssignmentPropertyId.ID_SHOW_ARTICLE_LINKS.getPropertyId())
                , AssemblyBridgeResId.Label_ShowArticleLinksText, groupSearchConfig));
        infoProperties.add(groupSearchConfig);

        // Change history gets a toggle and no property actions.
        ModelPropertyConfigItem groupHistoryConfig = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "ChangeHistoryGroup",
                AssemblyBridgeResId.GroupTitle_ChangeHistory,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ChangeHistoryGroup"),
                CommonResourcesResId.ShowGroup, groupHistoryConfig));
        infoProperties.add(groupHistoryConfig);

        // Its title comes from AssemblyBridgeResId.RasterfieldArticles rather than a GroupTitle_
        // entry.
        ModelPropertyConfigItem groupRasterfieldArticles = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "RasterfieldArticles", AssemblyBridgeResId.RasterfieldArticles,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                        "RasterfieldArticles"),
                CommonResourcesResId.ShowGroup, groupRasterfieldArticles));
        infoProperties.add(groupRasterfieldArticles);

        // Image assignments group; the variable name and the id string differ, and the id string
        // is the one used for the action id.
        ModelPropertyConfigItem groupResultBoz = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "ImageAssignments", AssemblyBridgeResId.GroupTitle_ImageAssignmentsResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ImageAssignments"),
                CommonResourcesResId.ShowGroup, groupResultBoz));
        infoProperties.add(groupResultBoz);
    }

    /**
     * Adds four toggle-only groups: media hierarchy, logos, components and component templates.
     */
    private static void addLayoutMode(List<IConfigurableUiItem> infoProperties) {
        // LAYOUT Mode

        ModelPropertyConfigItem groupMediaHierarchy = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "MediaHierarchyGroup",
                MediaHierarchyResId.MediaHierarchy_mediaHierarchy,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);

        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "MediaHierarchyGroup"),
                CommonResourcesResId.ShowGroup, groupMediaHierarchy));
        infoProperties.add(groupMediaHierarchy);

        // Logos
        ModelPropertyConfigItem groupResultLgo = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SearchResultLgo", AssemblyBridgeResId.GroupTitle_LogosResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "SearchResultLgo"),
                CommonResourcesResId.ShowGroup, groupResultLgo));
        infoProperties.add(groupResultLgo);

        // Components
        ModelPropertyConfigItem groupResultKom = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "SearchResultKom", AssemblyBridgeResId.GroupTitle_ComponentsResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "SearchResultKom"),
                CommonResourcesResId.ShowGroup, groupResultKom));
        infoProperties.add(groupResultKom);

        // Component templates
        ModelPropertyConfigItem groupResultKyp = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "GROUPID_RESULT_KYP", AssemblyBridgeResId.GroupTitle_ComponentTemplatesResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GROUPID_RESULT_KYP"),
                CommonResourcesResId.ShowGroup, groupResultKyp));
        infoProperties.add(groupResultKyp);
    }

    /**
     * Follows the same shape as the document info helper, but reads catalog variant type fields
     * and iterates CatVarTypePropertyId.USERFIELDS.
     */
    private static void addVariants(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupVariants = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "ARTICLE_VARIANTS_GROUP", AssemblyBridgeResId.GroupTitle_Variants,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ARTICLE_VARIANTS_GROUP"),
                CommonResourcesResId.ShowGroup, groupVariants));

        if ((masterDataAccessor != null) && (ktyKey != null)) {
            // The local name reads documentFields, but the array holds catalog variant type
            // fields; it is indexed by field index in the same way.
            ILagoField[] documentFields = ConfigUserFieldUtils.getCatalogVariantTypeFields(masterDataAccessor, ktyKey);
            for (IDataSetFieldId fieldId : CatVarTypePropertyId.USERFIELDS) {
                // Same bounds and null-slot filtering as in the document info helper, so missing
                // or undefined variant fields produce no action.
                if (fieldId.getFieldIndex() < documentFields.length) {
                    ILagoField field = documentFields[fieldId.getFieldIndex()];
                    if (field != null) {
                        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                                IConfigurationModel.createId(MODEL_ID.getId(), fieldId.getPropertyId()), null, groupVariants, field.getName()));
                    }
                }
            }
        }
        // The group is appended after the toggle and any variant field actions.
        infoProperties.add(groupVariants);
    }

    /**
     * One toggle-only group with id "GROUPID_CALCULATOR"; the variable name does not match that
     * id.
     */
    private static void addProductMode(List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupScriptCascadeDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "GROUPID_CALCULATOR", AssemblyBridgeResId.GroupTitle_Calculator,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);

        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GROUPID_CALCULATOR"),
                CommonResourcesResId.ShowGroup, groupScriptCascadeDetails));
        infoProperties.add(groupScriptCascadeDetails);
    }

    /**
     * One toggle-only group for master pages.
     */
    private static void addMasterPages(List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupMasterPages = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "MasterPagesGroup",
                AssemblyBridgeResId.GroupTitle_MasterPagesResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "MasterPagesGroup"),
                CommonResourcesResId.ShowGroup, groupMasterPages));
        infoProperties.add(groupMasterPages);
    }

    /**
     * One toggle-only group for grids, and the last group added in the model.
     */
    private static void addGrids(List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupGrids = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "GridsGroup",
                AssemblyBridgeResId.GroupTitle_GridsResult,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GridsGroup"),
                CommonResourcesResId.ShowGroup, groupGrids));
        infoProperties.add(groupGrids);
    }

    /**
     * Builds the page info group from page user fields and LFCDocumentPagePropertyId.USERFIELDS,
     * following the same guarded, index-filtered loop as document info and variants.
     */
    private static void addGroupPageInfo(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupPageInfo = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                "PageInfo", AssemblyBridgeResId.GroupTitle_PageInfo_Aggregator,
                WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "PageInfo"),
                CommonResourcesResId.ShowGroup, groupPageInfo));

        if ((masterDataAccessor != null) && (ktyKey != null)) {
            // When the accessor or key is null this lookup is never made, and the group keeps only
            // its toggle.
            ILagoField[] pageFields = ConfigUserFieldUtils.getPageFields(masterDataAccessor, ktyKey);
            for (IDataSetFieldId fieldId : LFCDocumentPagePropertyId.USERFIELDS) {
                if (fieldId.getFieldIndex() < pageFields.length) {
                    ILagoField field = pageFields[fieldId.getFieldIndex()];
                    if (field != null) {
                        // Field actions are parented to groupPageInfo and labelled with the
                        // field's name, with a null title resource.
                        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                                IConfigurationModel.createId(MODEL_ID.getId(), fieldId.getPropertyId()), null, groupPageInfo, field.getName()));
                    }
                }
            }
        }
        // Appended last so the toggle and field actions come before it, as in the other helpers.
        infoProperties.add(groupPageInfo);
    }

}
