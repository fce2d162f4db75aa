/*
 * Reacts to property changes in the whiteboard prelayout view. Events are ignored when the
 * interaction model or its current assembly model is missing, or when the value did not change.
 * Only layout interaction property ids are handled. A selection change may first ask the user to
 * save pending edits before the variant and planning views are refreshed. A layout command carries
 * a transfer object for a bounds change, a drop or an assignment, which is applied to the
 * interaction model. dialogIsOpen and the base-class save flag keep the refresh from running while
 * the save question is pending and stop a second question from opening.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.listener;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutDropTO;

import java.util.List;

public class WhiteboardPrelayoutViewPropertyChangeListener extends WhiteboardPrelayoutViewAbstractListener implements IPropertyChangeListener {

    /**
     * Current state of the confirm dialog.
     * Indicates, if the confirm dialog is open or not.
     */
    private boolean dialogIsOpen;

    public WhiteboardPrelayoutViewPropertyChangeListener(WhiteboardPrelayoutInteractionModel interactionModel) {
        super(interactionModel);
    }

    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        if (interactionModel == null) {
            return;
        }

        AssemblyInteractionModel assemblyModel = interactionModel.getCurrentAssemblyModel();
        if (assemblyModel == null) {
            return;
        }

        if (!event.isValueChanged()) {
            return;
        }

        IPropertyId propertyId = event.getSourceId();
        if (propertyId instanceof LayoutInteractionPropertyId) {
            LayoutInteractionPropertyId layoutViewpropertyId = (LayoutInteractionPropertyId) propertyId;
            // Fetched before the switch but used only by the layout command case.
            IPropertyData<?> propertyData = interactionModel.getPropertyData(propertyId);
            // Any other LayoutInteractionPropertyId value passes through without action.
            switch (layoutViewpropertyId) {
            case ID_SELECTION:
                // The save question is considered only when the data-edit dispatcher has unsaved
                // changes. Otherwise the views are refreshed directly.
                if(shouldHandleSelectionContextChange()) {
                    onLayoutModelContextChange();
                    // When the question was shown, the refresh is left to the dialog's button
                    // listener, so the views are not refreshed under an open dialog.
                    if (!dialogIsOpen) {
                        interactionModel.refreshVariantAndPlanningView(true, false, true);
                    }
                }else {
                	interactionModel.refreshVariantAndPlanningView(true, false, true);
                }
                break;
            case ID_LAYOUT_COMMAND:
                handleLayoutCommand(propertyData);
                break;
            }
        }
    }

    /**
     * Bounds changes are applied and the prelayout objects rebuilt at once. Drops and assignments
     * return whether the layout must be updated. Values of any other type are ignored.
     */
    private void handleLayoutCommand(IPropertyData<?> propertyData) {
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
        boolean updateLayout = false;
        try {
            if (propertyData instanceof ITypedPropertyData) {
                Object value = propertyData.getValue();
                if (value instanceof BoundsChangeTO) {
                    interactionModel.changeBounds((BoundsChangeTO) value);
                    interactionModel.rebuildPrelayoutObjects(true);
                } else if (value instanceof LayoutDropTO) {
                    LayoutDropTO dropData = (LayoutDropTO) value;
                    updateLayout = interactionModel.drop(dropData);
                } else if (value instanceof LayoutAssignmentTO) {
                    updateLayout = interactionModel.assign((LayoutAssignmentTO) value);
                }
            }
        } catch (NoEditableVariantsException e) {
            // The exception leaves updateLayout false, so no layout update follows the error
            // dialog.
            assemblyDataSupplier.showErrorDialog(e.getMessage());
        }
        // True only when a drop or an assignment succeeded and asked for an update. Both the
        // refresh flag and the layout update follow.
        if (updateLayout) {
            interactionModel.setRefreshNeeded(true);
            interactionModel.updateLayoutModel();
        }
    }

    /**
     * Asks whether to save before the selection context changes, and only for assembly models that
     * implement ISaveableModel.
     */
    private void onLayoutModelContextChange() {
        try {
            AssemblyInteractionModel assemblyModel = interactionModel.getCurrentAssemblyModel();
            if (assemblyModel instanceof ISaveableModel) {
                ISaveableModel saveableAssemblyModel = (ISaveableModel) assemblyModel;
                boolean ignorePromoDescriptionGroup = false;
                // Example: a dirty model with exactly one current element key whose prokeyi is 0,
                // and no properties for the Name edit property id, sets
                // ignorePromoDescriptionGroup to true, so no question is asked.
                if (assemblyModel.isDirty()) {
                    List<ProKeyObj> currentElementKeys = assemblyModel.getCurrentElementKeys();
                    if (currentElementKeys.size() == 1) {
                        ProKeyObj proKey = currentElementKeys.get(0);
                        if (proKey.getProkeyi() == 0) {
                            String editElementPropertyId = EditElementPropertyId.Name.getPropertyId();
                            List<IPropertyId> properties = assemblyModel.getProperties(editElementPropertyId);
                            ignorePromoDescriptionGroup = properties.isEmpty();
                        }
                    }
                }
                if (!ignorePromoDescriptionGroup) {
                    // The question opens only when no save flow is running. startProcessOversight
                    // sets the flag, and the button listener clears it directly, without any
                    // callback.
                    if (!isInSaveProcess && saveableAssemblyModel.isSaveNeeded()) {
                        startProcessOversight("onLayoutModelContextChange");
                        final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
                        String resourceText = dataProvider.getResourceText(CommonResourcesResId.SaveQuestion);
                        // OK saves the layout. NO discards the AFL creation controls when they are
                        // dirty. Both refresh the views. Any button closes the question by
                        // resetting dialogIsOpen and ends the save flow.
                        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
                            if (pressedButton == IPEDialog.ButtonId.OK) {
                                interactionModel.saveLayout();
                                interactionModel.refreshVariantAndPlanningView(true, false, false);
                            } else if (pressedButton == IPEDialog.ButtonId.NO) {
                                if (interactionModel.isAflCreationModelDirty()) {
                                    interactionModel.removeCreateAflEditorControls();
                                }
                                interactionModel.refreshVariantAndPlanningView(true, false, false);
                            }
                            dialogIsOpen = false;
                            isInSaveProcess = false;
                        };
                        AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceText, buttonClickListener);
                        // Set after the show call. propertyChanged reads it right after this
                        // method returns to decide whether to refresh.
                        dialogIsOpen = true;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so propertyChanged still goes on to its
            // dialogIsOpen check.
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Returns true only in DATA_EDIT mode, with a data-edit assembly model whose current mode
     * dispatcher is a DataEditDispatcher that reports a save is needed. A missing model, an empty
     * dispatcher result or any other dispatcher type gives false.
     */
    private boolean isDataEditDispatcherSaveNeeded() {
        if (!LayoutMode.DATA_EDIT.equals(interactionModel.getLayoutMode())) {
            return false;
        }
        AssemblyInteractionModel assemblyModel = interactionModel.getLayoutAssemblyInteractionModel(LayoutMode.DATA_EDIT);
        if (assemblyModel == null) {
            return false;
        }
        return assemblyModel.getCurrentModeDispatcher()
            .filter(DataEditDispatcher.class::isInstance)
            .map(DataEditDispatcher.class::cast)
            .map(DataEditDispatcher::isSaveNeeded)
            .orElse(false);
    }

    /**
     * Selection changes are handled through the save question only when the data-edit dispatcher
     * needs a save.
     */
    private boolean shouldHandleSelectionContextChange() {
        return isDataEditDispatcherSaveNeeded();
    }

}
