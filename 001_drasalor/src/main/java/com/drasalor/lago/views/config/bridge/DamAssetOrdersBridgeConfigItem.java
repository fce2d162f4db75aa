/*
 * Builds the list of configurable UI items for the DAM asset orders bridge view, which are used to
 * show or hide parts of the asset order editor. The list has four GROUP items (general, supplier,
 * studio and user fields), each parented to MODEL_ID. Each group is followed by a ShowGroup ACTION
 * and by one ACTION per order property, all parented to that group's object. Every id comes from
 * IConfigurationModel.createId, with MODEL_ID's id as the first segment. The items live in one
 * static list that the returned lambda fills on its first call and returns unchanged on every
 * later call.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and is used through the annotated factory method, so instances carry
 * no state.
 */
public class DamAssetOrdersBridgeConfigItem {

    /**
     * This item is the parent of all four GROUP items and supplies the first segment of every
     * generated id, so changing it re-keys the whole tree.
     */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_ASSET_ORDERS_BRIDGE;

    /**
     * Shared by every model that getConfigurationModel returns, so the 39 items (4 groups, 4
     * ShowGroup actions and 31 property actions) are built once per class load rather than once
     * per model.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * The annotation links this factory to the view name "DamAssetOrdersBridgeModel". Each call
     * creates a new lambda, but all of them read and fill the same static list, so calling it
     * repeatedly builds nothing new.
     */
    @ConfigurableUII(view = "DamAssetOrdersBridgeModel")
    public static IConfigurationModel getConfigurationModel() {

        // The lambda never reads masterDataAccessor or ktyKey, so every caller gets the same items
        // whatever master data or key it passes.
        return (masterDataAccessor, ktyKey) -> {

            // the item list is built once on first request and reused afterwards
            if (uiItems.isEmpty()) {

                // The group key literal "ID_GENERAL_FIELDS_GROUP" is repeated as the last segment
                // of the ShowGroup id two statements below. The two must stay equal or the toggle
                // no longer carries its group's key.
                ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_general, MODEL_ID);
                // Each group is added to the list before its children, so the flat list reads as
                // group, toggle, fields. Each child's parent is the group object itself, not its
                // id.
                uiItems.add(groupDetails);

                // All four groups use the same ShowGroup resource as label. Their ids stay
                // distinct because createId gets three segments here (model id, "ShowGroup", group
                // key), for example model id plus "ShowGroup" plus "ID_GENERAL_FIELDS_GROUP".
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_GENERAL_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup, groupDetails));

                // Field ids take the property id from EditAssetOrderPropertyId, so the same enum
                // links these entries to the editor's properties. Renaming a property id changes
                // the stored configuration key.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), EditAssetOrderPropertyId.ID_CONTEXT.getPropertyId()),
                        ImageOrderResId.EditDlgOrderContext, groupDetails));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), EditAssetOrderPropertyId.ID_NAME.getPropertyId()),
                        ImageOrderResId.EditDlgImageName, groupDetails));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), EditAssetOrderPropertyId.ID_BTY.getPropertyId()),
                        ImageOrderResId.EditDlgImageType, groupDetails));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_WORKPLAN.getPropertyId()),
                        ImageOrderResId.EditDlgWorkplan, groupDetails));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STATUS.getPropertyId()),
                        ImageOrderResId.EditDlgStatus, groupDetails));
                // The notify item ends the general group's six property actions: context, name,
                // BTY, workplan, status and notify.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_NOTIFY.getPropertyId()),
                        ImageOrderResId.NotifyWhenDone, groupDetails));

                // The supplier group uses the literal key "SupplierGroupId" instead of a constant,
                // and that key must match the last segment of its ShowGroup id.
                ModelPropertyConfigItem groupSupplier = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "SupplierGroupId"),
                        ImageOrderResId.EditDlgSupplier,
                        MODEL_ID);
                uiItems.add(groupSupplier);

                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "SupplierGroupId"),
                        CommonResourcesResId.ShowGroup, groupSupplier));

                // The first six supplier actions cover the supplier search filters (company,
                // contact, phone, fax, email, favourites only). They are labelled with
                // search-dialog resources, while the rest use edit-dialog labels.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_COMPANY.getPropertyId()),
                        ImageOrderResId.SearchDlgLabelFirm, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_CONTACT.getPropertyId()),
                        ImageOrderResId.SearchDlgLabelContactPerson, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_PHONE.getPropertyId()),
                        ImageOrderResId.SearchDlgLabelPhoneNumber, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_FAX.getPropertyId()),
                        ImageOrderResId.SearchDlgLabelFaxNumber, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_EMAIL.getPropertyId()),
                        ImageOrderResId.SearchDlgLabelEmail, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_FILTER_FAVORITESONLY.getPropertyId()),
                        ImageOrderResId.SearchDlgLabelFavoritesOnly, groupSupplier));
                // This item reuses EditDlgSupplier, the group's own label resource, so group and
                // field show the same text. Their ids stay apart because the group uses
                // "SupplierGroupId" and this item uses the ID_SUPPLIER property id.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER.getPropertyId()),
                        ImageOrderResId.EditDlgSupplier, groupSupplier));
                // The three supplier detail fields are numbered 1 to 3 and match the three studio
                // detail fields further down.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_DETAILS1.getPropertyId()),
                        ImageOrderResId.EditDlgSupplierDetails1, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_DETAILS2.getPropertyId()),
                        ImageOrderResId.EditDlgSupplierDetails2, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_DETAILS3.getPropertyId()),
                        ImageOrderResId.EditDlgSupplierDetails3, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_DATE.getPropertyId()),
                        ImageOrderResId.EditDlgSupplyDate, groupSupplier));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_BRIEFING.getPropertyId()),
                        ImageOrderResId.EditDlgSupplierBriefing, groupSupplier));
                // The mail-sent status, send-mail and CC items form the supplier's mail block,
                // which the studio group repeats with its own property ids.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_MAIL_SENT.getPropertyId()),
                        ImageOrderResId.EditDlgSupplierMailSentStatus, groupSupplier));
                // EditDlgSendMail also labels the studio mail item. Only the property id passed to
                // createId separates these two entries.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_MAIL.getPropertyId()),
                        ImageOrderResId.EditDlgSendMail, groupSupplier));
                // EditDlgCC is likewise shared with the studio group, and this is the last of the
                // supplier group's fifteen property actions.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_SUPPLIER_CC.getPropertyId()),
                        ImageOrderResId.EditDlgCC, groupSupplier));

                // Like the supplier group, the studio group is keyed by a literal
                // ("StudioGroupId") that its ShowGroup id below must repeat.
                ModelPropertyConfigItem groupStudio = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "StudioGroupId"),
                        ImageOrderResId.EditDlgStudio, MODEL_ID);
                uiItems.add(groupStudio);

                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "StudioGroupId"),
                        CommonResourcesResId.ShowGroup, groupStudio));

                // Shares EditDlgStudio with the group label, so group and field show the same text
                // and differ only by id.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), EditAssetOrderPropertyId.ID_STUDIO.getPropertyId()),
                        ImageOrderResId.EditDlgStudio, groupStudio));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_DETAILS1.getPropertyId()),
                        ImageOrderResId.EditDlgStudioDetails1, groupStudio));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_DETAILS2.getPropertyId()),
                        ImageOrderResId.EditDlgStudioDetails2, groupStudio));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_DETAILS3.getPropertyId()),
                        ImageOrderResId.EditDlgStudioDetails3, groupStudio));
                // Delivery type and delivery date have no supplier counterpart. The studio group
                // otherwise has the same set of fields as the supplier group, apart from the
                // search filters.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_DELIVERYTYPE.getPropertyId()),
                        ImageOrderResId.EditDlgDeliveryType, groupStudio));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_DATE.getPropertyId()),
                        ImageOrderResId.EditDlgDeliveryDate, groupStudio));
                // The studio briefing is labelled with the photo-briefing resource, not a
                // studio-specific one.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_BRIEFING.getPropertyId()),
                        ImageOrderResId.EditDlgPhotoBriefing, groupStudio));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_MAIL_SENT.getPropertyId()),
                        ImageOrderResId.EditDlgStudioMailSentStatus, groupStudio));
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_MAIL.getPropertyId()),
                        ImageOrderResId.EditDlgSendMail, groupStudio));
                // This CC item ends the studio group's ten property actions.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(),
                                EditAssetOrderPropertyId.ID_STUDIO_CC.getPropertyId()),
                        ImageOrderResId.EditDlgCC, groupStudio));

                // The user-fields group gets only its ShowGroup toggle and no per-field actions,
                // so individual user fields cannot be configured from this list.
                ModelPropertyConfigItem groupProperties = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                        IConfigurationModel.createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP"),
                        CommonStringsResId.CommonStrings_userfields, MODEL_ID);
                uiItems.add(groupProperties);

                // This three-segment id follows the same pattern as the other groups, with
                // "ID_USERFIELDS_FIELDS_GROUP" as its last segment.
                uiItems.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(),
                                "ID_USERFIELDS_FIELDS_GROUP"),
                        CommonResourcesResId.ShowGroup, groupProperties));
            }
            // Returns the static list itself, not a copy, so any change a caller makes to it is
            // seen by every later call and by every other model.
            return uiItems;
        };
    }

}
