/*
 * Describes the configurable UI items of the whiteboard article model through a static factory
 * that returns an IConfigurationModel lambda. Given a master data accessor and ktyKey, the lambda
 * builds a flat list with two groups, article details and article properties. Each group comes
 * after a show-group action and one action per field, and the group object itself is appended
 * after its children. The fixed article fields are always listed, while user-defined article
 * fields and property fields are added only when both lambda arguments are non-null.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserField;
import com.drasalor.lago.lfc.uiconfig.model.ConfigUserFieldUtils;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditArticleResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.config.bridge.WhiteboardConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static holder; the private constructor keeps it from being instantiated.
 */
public class WhiteboardArticleModelConfigItem {

    private WhiteboardArticleModelConfigItem() {
    }

    /**
     * Parent of both groups, and its id is the first segment of every action id and of the details
     * group id built below.
     */
    public static final IConfigurableUiItem MODEL_ID = WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE;

    /**
     * The annotation tags this factory with the view name WhiteboardArticleModel.
     */
    @ConfigurableUII(view = "WhiteboardArticleModel")
    public static IConfigurationModel getConfigurationModel() {
        // Each call of the lambda builds a new list, so its contents depend on the accessor and
        // key passed at that time.
        return (masterDataAccessor, ktyKey) -> {
            List<IConfigurableUiItem> infoProperties = new ArrayList<>();
            // Created first so every details action can name it as parent; it is appended to the
            // list only after all of its children.
            ModelPropertyConfigItem groupArticleDetails = new ModelPropertyConfigItem(
                    ConfigurableUiItemType.GROUP,
                    IConfigurationModel.createId(MODEL_ID.getId(), "ARTICLE_DETAILS_GROUP"),
                    AssemblyBridgeResId.GroupTitle_ArticleDetails,
                    WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
            // The second segment is ShowGroup's enum name joined directly to
            // _ARTICLE_DETAILS_GROUP, so createId receives it as a single string.
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(
                    MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name() + "_ARTICLE_DETAILS_GROUP"),
                    CommonResourcesResId.ShowGroup, groupArticleDetails));
            // Each fixed article field gets an action whose id joins MODEL_ID's id with the
            // EditArticlePropertyId property id and whose label is a resource id; twelve such
            // actions follow in this order.
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_ART_ID.getPropertyId()),
                    EditArticleResId.ArticleDialog_label_Id, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_NAME.getPropertyId()),
                    EditArticleResId.ArticleDialog_label_Name, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_TYPE.getPropertyId()),
                    EditArticleResId.ArticleDialog_label_Articletyp, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_VARIANTS.getPropertyId()),
                    CommonResourcesResId.CatalogVariant, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_DEPARTMENTS.getPropertyId()),
                    CommonStringsResId.CommonStrings_department, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_ART_NUMBER.getPropertyId()),
                    EditArticleResId.ArticleDialog_label_ArtNumber, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_ORDER_NUMBER.getPropertyId()),
                    EditArticleResId.ArticleDialog_label_OrderNumber, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_VALID_FROM.getPropertyId()),
                    CommonStringsResId.CommonStrings_validFrom, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_VALID_TO.getPropertyId()),
                    CommonStringsResId.CommonStrings_validUntil, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_INFO.getPropertyId()),
                    CommonStringsResId.CommonStrings_info, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_DEL_STATUS.getPropertyId()),
                    ArticleListResId.ColumnDeletionStatus, groupArticleDetails));
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), EditArticlePropertyId.ID_CHANGED_DATE.getPropertyId()),
                    ArticleListResId.ColumnModificationDate, groupArticleDetails));

            // User-defined article fields need both arguments, so with either one null only the
            // fixed fields are listed. These items pass null as the resource id and the field's
            // name as the final argument.
            if (masterDataAccessor != null && ktyKey != null) {
                List<ConfigUserField> articleFields = ConfigUserFieldUtils.getArticleFields(masterDataAccessor, ktyKey);
                for (ConfigUserField field : articleFields) {
                    infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                            IConfigurationModel.createId(MODEL_ID.getId(), field.getFieldId()),
                            null, groupArticleDetails, field.getFieldName()));
                }
            }

            infoProperties.add(groupArticleDetails);

            // Unlike the details group, this id is the bare string and does not start with
            // MODEL_ID's id.
            ModelPropertyConfigItem groupArticleProperties = new ModelPropertyConfigItem(
                    ConfigurableUiItemType.GROUP, "ARTICLE_PROPERTIES_GROUP",
                    AssemblyBridgeResId.GroupTitle_ArticleProperties,
                    WhiteboardConfigItem.SUBGROUP_WHITEBOARD_WHITEBOARD_BRIDGE);
            // Here createId gets ShowGroup's name and the group string as separate segments rather
            // than one joined string.
            infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                    IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "ARTICLE_PROPERTIES_GROUP"),
                    CommonResourcesResId.ShowGroup, groupArticleProperties));

            if (masterDataAccessor != null && ktyKey != null) {
                // Property field ids use the field's integer key as a string plus the Value
                // property id; key 42, for example, gives the segments MODEL_ID's id, "42" and
                // "fieldAflValue".
                List<ILagoField> propertyFields = ConfigUserFieldUtils.getArticlePropertyFields(masterDataAccessor, ktyKey);
                for (ILagoField propertyField : propertyFields) {
                    infoProperties.add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
                            IConfigurationModel.createId(MODEL_ID.getId(), Integer.toString(propertyField.getKey()), EditPropertyPropertyId.Value.getPropertyId()),
                            null, groupArticleProperties, propertyField.getName()));
                }
            }

            infoProperties.add(groupArticleProperties);

            // Resulting order: details show action, twelve fixed actions, any user field actions,
            // details group, properties show action, any property field actions, properties group.
            return infoProperties;
        };
    }
}
