/*
 * Builds the configuration model for the catalog variant editor as a flat list of UI items. The
 * returned lambda creates the general group, adds its ShowGroup action and one action per general
 * property, then appends the group itself. The two helpers repeat that pattern for a user-field
 * group and a variant-type assignment group. Every item id is built from MODEL_ID plus a property
 * id or group suffix. The field entries inside the two helper groups are added only when both
 * accessor and key are non-null. Otherwise those groups hold just their ShowGroup actions.
 */
package com.drasalor.lago.lfc.interaction.catalogvariant;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.catalogvarianttype.CatVarTypePropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public class EditCatalogVariantModelConfigItem {

    private EditCatalogVariantModelConfigItem() {
    }

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_BRIDGE;

    /**
     * This suffix is shared by the variant-type group id and its ShowGroup action id, which is
     * what ties the action to that group.
     */
    protected static final String KVT_ASSIGNMENT = "KVT_ASSIGNMENT";

    /**
     * Each call of the returned lambda builds a new list, so items are not shared between models
     * built for different catalog types.
     */
    @ConfigurableUII(view = "CatalogVariantModel")
    public static IConfigurationModel getConfigurationModel() {
        return (IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey) -> {
            List<IConfigurableUiItem> infoProperties = new ArrayList<>();

            ModelPropertyConfigItem groupGeneral = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
                    CommonStringsResId.CommonStrings_general,
                    ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_BRIDGE);
            // The ShowGroup action id repeats the group suffix ID_GENERAL_FIELDS_GROUP, linking
            // the action to groupGeneral, which is also passed as its parent.
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_GENERAL_FIELDS_GROUP"),
                    CommonResourcesResId.ShowGroup,
                    groupGeneral));
            // Property actions use getPropertyId, so their ids end with the enum's id string, for
            // example the Variant suffix here.
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CatalogVariantPropertyId.Variant.getPropertyId()),
                    CatVarResId.GeneralTab_variant,
                    groupGeneral));

            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CatalogVariantPropertyId.CopyShops.getPropertyId()),
                    CatVarResId.GeneralTab_copyShops,
                    groupGeneral));
            
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
            		IConfigurationModel.createId(MODEL_ID.getId(), CatalogVariantPropertyId.OrderNoPrefix.getPropertyId()),
            		CatVarResId.GeneralTab_orderNoPrefix,
            		groupGeneral));
            
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
            		IConfigurationModel.createId(MODEL_ID.getId(), CatalogVariantPropertyId.OrderNoSuffix.getPropertyId()),
            		CatVarResId.GeneralTab_orderNoSuffix,
            		groupGeneral));
            
            

            // The group is appended after its actions. Both helpers keep the same order.
            infoProperties.add(groupGeneral);

            // Both helpers append to the same list, so user-field items come before variant-type
            // items.
            addVariantConfigurationModel( masterDataAccessor,  ktyKey,  infoProperties);

            addVariantTypeConfigurationModel( masterDataAccessor,  ktyKey,  infoProperties);

            return infoProperties;
        };
    }

    /**
     * Adds the user-field group. Its items are the defined catalog variant user fields followed by
     * the generic fields, each labelled by its stored name instead of a resource id.
     */
    private static void addVariantConfigurationModel(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupUserFields = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                IConfigurationModel.createId(MODEL_ID.getId(), "ID_USERFIELDS_FIELDS_GROUP"),
                CommonStringsResId.CommonStrings_userfields, ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ID_USERFIELDS_FIELDS_GROUP"),
                CommonResourcesResId.ShowGroup, groupUserFields));

        // Without an accessor or catalog type key no field definitions can be loaded, so only the
        // group and its ShowGroup action are added.
        if (masterDataAccessor != null && ktyKey != null) {
            ILagoField[] documentFields = ConfigUserFieldUtils.getCatalogVariantFields( masterDataAccessor,  ktyKey);

            for (IDataSetFieldId fieldId : CatalogVariantPropertyId.USERFIELDS) {
                // Guards against a shorter field array. With length 12, UserField1 to UserField3
                // (indices 9..11) are checked, while UserField4 (index 12) and later are skipped.
                if (fieldId.getFieldIndex() < documentFields.length) {
                    ILagoField field = documentFields[fieldId.getFieldIndex()];
                    // A null entry means no field is defined at that index, so no item is created
                    // for it.
                    if (field != null) {
                        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                                IConfigurationModel.createId(MODEL_ID.getId(), fieldId.getPropertyId()),
                                null,
                                groupUserFields,
                                field.getName()));
                    }
                }
            }

            // Generic field ids are "pty" plus the field key, so a key of 7 gives the suffix pty7.
            PtyData[] ptyFields = ConfigUserFieldUtils.getGenericCatalogVariantFields( masterDataAccessor,  ktyKey);
            for (PtyData ptyData : ptyFields) {
                infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), "pty" + ptyData.getPtykeyi()),
                        null,
                        groupUserFields,
                        ptyData.getPtybezc()));
            }
        }
        // Appended outside the null guard, so the group is present even when no fields were
        // loaded.
        infoProperties.add(groupUserFields);
    }

    /**
     * Follows the same pattern as addVariantConfigurationModel. Here indices come from
     * CatVarTypePropertyId.USERFIELDS, definitions come from the catalog variant type fields, and
     * no generic fields are added.
     */
    private static void addVariantTypeConfigurationModel(IMasterDataAccessor masterDataAccessor, KtyKeyObj ktyKey, List<IConfigurableUiItem> infoProperties) {
        ModelPropertyConfigItem groupCatalogVariantTypes = new ModelPropertyConfigItem(ConfigurableUiItemType.GROUP,
                IConfigurationModel.createId(MODEL_ID.getId(), KVT_ASSIGNMENT),
                CatalogsResId.TreeName_SelectionForKvt, ConfigurableUiItem.SUBGROUP_PIM_CATALOG_VARIANT_BRIDGE);
        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), KVT_ASSIGNMENT),
                CommonResourcesResId.ShowGroup, groupCatalogVariantTypes));

        if (masterDataAccessor != null && ktyKey != null) {
            ILagoField[] catalogVariantTypes = ConfigUserFieldUtils.getCatalogVariantTypeFields( masterDataAccessor,  ktyKey);
            for (IDataSetFieldId fieldId : CatVarTypePropertyId.USERFIELDS) {
                // The same bounds and null checks as for variant user fields skip indices beyond
                // the array and undefined entries.
                if (fieldId.getFieldIndex() < catalogVariantTypes.length) {
                    ILagoField field = catalogVariantTypes[fieldId.getFieldIndex()];
                    if (field != null) {
                        infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                                IConfigurationModel.createId(MODEL_ID.getId(), fieldId.getPropertyId()),
                                null,
                                groupCatalogVariantTypes,
                                field.getName()));
                    }
                }

            }

        }
        infoProperties.add(groupCatalogVariantTypes);
    }

}
