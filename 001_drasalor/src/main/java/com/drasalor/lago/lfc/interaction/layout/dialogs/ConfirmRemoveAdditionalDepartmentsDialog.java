/*
 * Warns when raster fields have their department changed or removed while some raster fields carry
 * additional departments. On OK, handleFeedback builds one
 * ChangeAdditionalRasterfieldDepartmentCommand per raster field in the map, carrying all of that
 * field's additional department ids. It hands these to assignDepartmentToRasterfieldsImpl together
 * with the new department data. On every other button the same assignment runs with an empty
 * command list, so the department change always happens and only the removal of additional
 * departments depends on the answer. The OK button is relabelled with the localized "yes" text and
 * paired with NO.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.commands.ChangeAdditionalRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Dialog that is displayed when the user removes or changes the department of raster fields that have
 * additional departments.
 *
 */
public class ConfirmRemoveAdditionalDepartmentsDialog extends AbstractInteractionDialog {

    /**
     * A department key id of 0 selects the delete wording in getMessage; any other id selects the
     * change wording.
     */
    private final DepKeyObj newDepKey;

    private final Set<PrelayoutRasterField> rasterfields;

    private final boolean isAdditionalDepartment;

    private final List<KavKeyObj> editableVariants;

    /**
     * Raster fields with additional departments, grouped by document key; only used to build the
     * removal commands on OK.
     */
    private final ListMap<DokKeyObj, MRasterField> rasterfieldsWithAdditionalDepartments;

    public ConfirmRemoveAdditionalDepartmentsDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
            String groupId,
            IPropertyId propertyId,
            Locale locale,
            final DepKeyObj newDepKey,
            final Set<PrelayoutRasterField> rasterfields,
            final boolean isAdditionalDepartment,
            final List<KavKeyObj> editableVariants,
            final ListMap<DokKeyObj, MRasterField> rasterfieldsWithAdditionalDepartments) {
        super(interactionModel, groupId, propertyId, locale);
        this.newDepKey = newDepKey;
        this.rasterfields = rasterfields;
        this.isAdditionalDepartment = isAdditionalDepartment;
        this.editableVariants = editableVariants;
        this.rasterfieldsWithAdditionalDepartments = rasterfieldsWithAdditionalDepartments;
    }

    @Override
    protected void handleFeedback(final IPEDialog.ButtonId buttonId) {
        switch (buttonId) {
            case OK:
                List<LayoutCommand> commands = new ArrayList<>();
                // Commands are collected across all documents and passed to the model in a single
                // call.
                for (DokKeyObj dokKey : rasterfieldsWithAdditionalDepartments.keySet()) {
                    // remove all additional departments from all raster fields that have any
                    for (MRasterField rasterfield : rasterfieldsWithAdditionalDepartments.get(dokKey)) {
                        // A set, so a department listed twice on a raster field yields its id only
                        // once in the command.
                        Set<Integer> departmentIds = new HashSet<>();
                        for (MDepartment department : rasterfield.getAdditionalDepartments()) {
                            departmentIds.add(department.getID());
                        }
                        // The raster field key combines the field's unique id with the document's
                        // variant key, and the command is limited to that single variant.
                        commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(dokKey,
                                new RfaKeyObj(rasterfield.getUniqueID(), dokKey.getDokkavkeyi()),
                                departmentIds,
                                true,
                                Arrays.asList(new KavKeyObj(dokKey.getDokkavkeyi()))));
                    }
                }
                interactionModel.assignDepartmentToRasterfieldsImpl(newDepKey,
                        rasterfields,
                        isAdditionalDepartment,
                        editableVariants,
                        commands);
                break;
            // Covers NO and any other button: the assignment still runs, but with no commands, so
            // the additional departments are kept.
            default:
                interactionModel.assignDepartmentToRasterfieldsImpl(newDepKey,
                        rasterfields,
                        isAdditionalDepartment,
                        editableVariants,
                        new ArrayList<>());
                break;
        }
    }

    @Override
    protected void initializationHook() {
        // Only the label text of OK changes; handleFeedback still receives ButtonId.OK for it.
        messageData.setCustomButtonText(IPEDialog.ButtonId.OK,
                resourceProvider.getResourceText(CommonStringsResId.CommonStrings_yes));
    }

    @Override
    protected String getMessage() {
        // Example: a new department key id of 0 shows
        // ConfirmRemovalOfAdditionalDepartmentsOnDelete, and an id of 5 shows
        // ConfirmRemovalOfAdditionalDepartmentsOnChange.
        return resourceProvider.getResourceText(0 == newDepKey.getDepkeyi() ? PreLayoutViewResId.ConfirmRemovalOfAdditionalDepartmentsOnDelete : PreLayoutViewResId.ConfirmRemovalOfAdditionalDepartmentsOnChange);
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
        return ISimpleMessageData.MessageStyle.WARNING;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
        return Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO);
    }

}
