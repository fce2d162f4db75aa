/*
 * Builds a fixed list of configurable UI entries for the DAM jobs bridge view on first use, and
 * every later call returns that same list. The entries form five groups in this order: common,
 * dates, description, comment and attachment. Each group is a GROUP item under MODEL_ID, followed
 * by a ShowGroup action and by property actions keyed by WobJobPropertyId that point to the group
 * as their parent. Nothing is filtered, and the lambda reads neither of its arguments, so the
 * result does not depend on who calls it. The list is static and shared by every model that
 * getConfigurationModel returns.
 */
package com.drasalor.lago.views.config.bridge;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.wobjob.WobJobPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.EditDlgResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state and one factory method, so it is never instantiated.
 */
public class DamJobsBridgeConfigItem {
    /**
     * Is the parent of all five GROUP entries, and its id prefixes every id made with createId
     * here.
     */
    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_JOBS_BRIDGE;

    /**
     * Entries stay in the order added, so each group is followed by its ShowGroup action and then
     * its fields. This object is returned directly, so every caller holds this same list instance.
     */
    private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

    /**
     * Each call gives a new lambda, but all of them fill and return the same static list, so the
     * entries are built at most once even if many models exist.
     */
    @ConfigurableUII(view = "DamAssetOrdersBridgeModel")
    public static IConfigurationModel getConfigurationModel() {
        // Both parameters are accepted to fit the IConfigurationModel shape but are not read. A
        // null accessor or key gives the same result as any other value.
        return (masterDataAccessor, ktyKey) -> {

            // The list is built only when it is empty. The same object is returned to callers, so
            // what later calls see depends on the list staying as it was filled.
            if (uiItems.isEmpty()) {
                // The token "GROUP_COMMON" appears again in the ShowGroup id below. That repeated
                // token ties the show action to this group, so a rename must change both places.
                final ModelPropertyConfigItem groupDetails = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "GROUP_COMMON"),
                        JobsListResId.MainTab, MODEL_ID);
                uiItems.add(groupDetails);

                // The id joins the model id, the ShowGroup enum name and the group token, so each
                // of the five show actions gets its own id although they share the same label.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel
                                .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GROUP_COMMON"),
                        CommonResourcesResId.ShowGroup, groupDetails));

                // Field ids come from WobJobPropertyId.getPropertyId, so each entry refers to the
                // job property with the same id. The label comes from EditDlgResId, and the parent
                // is groupDetails.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.FIELD_TITLE.getPropertyId()),
                        EditDlgResId.LabelTitle, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.FIELD_RECIPIENTS.getPropertyId()),
                        EditDlgResId.LabelTo, groupDetails));

                // The common group is made up of checkbox options placed between the recipients
                // field and the worked-by, status and created-on fields, for 13 entries in all
                // counting the group and its show action.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.CB_CREATE_COPY_FOR_EACH_RECIPIENT.getPropertyId()),
                        EditDlgResId.CbCreateACopy, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.CB_SUM_UP_WORKGROUPS.getPropertyId()),
                        EditDlgResId.CbCombineWorkgroups, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), WobJobPropertyId.CB_SEND_TO_EACH_RECIPIENT_ONLY_ONCE.getPropertyId()),
                        EditDlgResId.CbGenerateOneJobPerUser, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.CB_SEND_JOB_SUDDENLY.getPropertyId()),
                        EditDlgResId.CbSubmiteJob, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), WobJobPropertyId.CB_JOB_IS_ACCESSIBLE_TO_EACH_RECIPIENT.getPropertyId()),
                        EditDlgResId.CbCanEditJob, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.CB_EMAIL_NOTIFICATION.getPropertyId()),
                        EditDlgResId.CbSendMail, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.FIELD_WORKDED_BY.getPropertyId()),
                        EditDlgResId.LabelInWorkBy, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.COMBOBOX_STATUS.getPropertyId()),
                        EditDlgResId.LabelStatus, groupDetails));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.FIELD_CREATED_ON.getPropertyId()),
                        EditDlgResId.LabelCreatedOn, groupDetails));

                // The dates group has its header, its show action and five date-related entries,
                // for 7 in all, starting with the start-date radio group and ending with duration.
                final ModelPropertyConfigItem groupDates = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "GROUP_DATES"),
                        JobsListResId.DatesTab, MODEL_ID);
                uiItems.add(groupDates);

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel
                                .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GROUP_DATES"),
                        CommonResourcesResId.ShowGroup, groupDates));

                // Radio-group and field ids both come from the same WobJobPropertyId enum, so a
                // radio group is configured as a single entry, just like a plain field.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.RADIO_GROUP_STARTDATE.getPropertyId()),
                        EditDlgResId.LabelStartDate, groupDates));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.FIELD_WORKSDAY_UNTIL.getPropertyId()),
                        EditDlgResId.LabelWorkingDays, groupDates));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION, IConfigurationModel
                        .createId(MODEL_ID.getId(), WobJobPropertyId.RADIO_GROUP_ENDDATE.getPropertyId()),
                        EditDlgResId.LabelDueDate, groupDates));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.DATE_END_DATE.getPropertyId()),
                        EditDlgResId.LabelDueAt, groupDates));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.FIELD_DURATION.getPropertyId()),
                        EditDlgResId.LabelDuration, groupDates));

                // The description group has only one field, the description text input, plus its
                // header and show action.
                final ModelPropertyConfigItem groupDesc = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "GROUP_DESC"),
                        JobsListResId.DescTab, MODEL_ID);
                uiItems.add(groupDesc);

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel
                                .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GROUP_DESC"),
                        CommonResourcesResId.ShowGroup, groupDesc));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.TEXT_INPUT_DESCRIPTION.getPropertyId()),
                        EditDlgResId.LabelDescription, groupDesc));

                // The comment group has the comment input, the forward-comment checkbox and the
                // forwarded-comments box, for 5 entries with its header and show action.
                final ModelPropertyConfigItem groupComment = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "GROUP_COMMENT"),
                        JobsListResId.CommentTab, MODEL_ID);
                uiItems.add(groupComment);

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GROUP_COMMENT"),
                        CommonResourcesResId.ShowGroup, groupComment));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.TEXT_INPUT_COMMENT.getPropertyId()),
                        EditDlgResId.LabelComment, groupComment));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.CB_FORWARD_COMMENT.getPropertyId()),
                        EditDlgResId.ForwardComment, groupComment));

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.TEXT_BOX_FORWARDED_COMMENTS.getPropertyId()),
                        EditDlgResId.LabelForwardedComments, groupComment));

                // The attachment group is the last one added, so it comes at the end of the list.
                final ModelPropertyConfigItem groupAttachment = new ModelPropertyConfigItem(
                        ConfigurableUiItemType.GROUP, IConfigurationModel.createId(MODEL_ID.getId(), "GROUP_ATTACHMENT"),
                        JobsListResId.Attachment, MODEL_ID);
                uiItems.add(groupAttachment);

                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel
                                .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name(), "GROUP_ATTACHMENT"),
                        CommonResourcesResId.ShowGroup, groupAttachment));

                // This is the last entry, which brings the total to 31: 13 common, 7 dates, 3
                // description, 5 comment and 3 attachment.
                uiItems.add(new ModelPropertyConfigItem(
                        ConfigurableUiItemType.ACTION,
                        IConfigurationModel.createId(MODEL_ID.getId(), WobJobPropertyId.COMBOBOX_ATTACHMENTS.getPropertyId()),
                        EditDlgResId.LabelAttachments, groupAttachment));
            }

            // Returns the shared static list itself rather than a copy, so every caller gets the
            // same object, and any change made to it carries over to later calls.
            return uiItems;
        };
    }

}
