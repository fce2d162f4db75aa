/*
 * Routes value changes and group actions from the property editor UI to the layout interaction
 * model. A changed layout command is unpacked from its transfer object and applied inside a model
 * transaction. A changed selection may first ask to save pending Data-Edit changes, then refreshes
 * the variant and planning view and the button states. Group actions are matched first by group id
 * and then by action id, and mode switches pass through saveLayoutModelChanges before a callback
 * switches the mode. The isInSaveProcess flag is set by startProcessOversight and cleared by
 * stopProcessOversight after its callback runs, and while it is set neither a mode change nor a
 * save question starts.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEGroupActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISaveableModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.webservices.common.transfers.objects.layout.BoundsChangeTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutAssignmentTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutDropTO;

import java.util.List;

/**
 * Implements both listener interfaces, so value changes and group actions work on the same model
 * and share the save flag and the dialog flag.
 */
public class LayoutInteractionModelListener implements IPropertyChangeListener, IPEGroupActionListener {

    private LayoutInteractionModel model;
    /**
     * Set by startProcessOversight and cleared by stopProcessOversight; enableMode and the save
     * question in onLayoutModelContextChange do nothing while it is true.
     */
    private boolean isInSaveProcess;
    /**
     * True from the moment the save question is shown until any of its buttons is pressed; while
     * true, propertyChanged skips its own immediate refresh.
     */
    protected boolean dialogIsOpen;

    public LayoutInteractionModelListener(final LayoutInteractionModel model) {
        this.model = model;
    }

    /**
     * Receives changed properties from the UI and triggers the follow-up actions that depend on them,
     * e.g. layout commands or updates after a selection change.
     */
    @Override
    public void propertyChanged(final PEPropertyChangeEvent event) {
        // Events whose value did not change are dropped, so setting the same value again triggers
        // no command and no refresh.
        if(!event.isValueChanged()) {
            return;
        }
        IPropertyId propertyId = event.getSourceId();
        // Property ids of any other type are ignored by this listener.
        if (propertyId instanceof LayoutInteractionPropertyId) {
            LayoutInteractionPropertyId layoutPropertyId = (LayoutInteractionPropertyId) propertyId;
            // The data is read from the model rather than from the event; only the layout command
            // branch uses it.
            IPropertyData<?> propertyData = model.getPropertyData(propertyId);
            switch (layoutPropertyId) {
            case ID_LAYOUT_COMMAND:
                handleLayoutCommand(propertyData);
                break;
            case ID_SELECTION:
                // Built once so the same procedure can serve as the save-question callback and
                // also be run directly; run directly with FALSE, it passes false as the third
                // refresh argument.
                final Procedure<Boolean> refreshVariantAndPlanningView = getRefreshVariantAndPlanningViewProcedure();
                // True only in Data-Edit mode while the Data-Edit dispatcher has unsaved changes.
                if (shouldHandleSelectionContextChange()) {
                    // A selection has changed, handle the change.
                    this.onLayoutModelContextChange(refreshVariantAndPlanningView);
                    // While the save question is open, the refresh is left to the button listener,
                    // which runs the callback with TRUE; if no dialog was shown, for example on
                    // the early return for a single element, the refresh happens here.
                    if (!dialogIsOpen) {
                        refreshVariantAndPlanningView.apply(Boolean.FALSE);
                    }
                } else {
                    // Nothing to save in data-edit, update variant view anyway
                    refreshVariantAndPlanningView.apply(Boolean.FALSE);
                }
                /* In any case, we recalculate the button states.
                * This has to be called here specifically. It does not update itself properly
                * if one of the dispatchers sets the selection to the model.
                */
                model.refreshButtonStates();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Executes a layout command (bounds change, drop or assignment) within a transaction.
     */
    private void handleLayoutCommand(final IPropertyData<?> propertyData) {
        // Fetched before the transaction starts so that the catch block can show the error dialog.
        final IAssemblyDataSupplier assemblyDataSupplier = model.getAssemblyDataSupplier();
        // Only a drop can set this, so bounds changes and assignments never rebuild the layout
        // model here.
        boolean updateLayout = false;
        // The finally block ends this transaction on every exit: normal completion, the
        // no-editable-variants error, or any other exception propagating out.
        model.startTransaction();

        try {
            // Data that is not typed, or a value of any other class, does nothing, but the
            // transaction is still opened and closed.
            if(propertyData instanceof ITypedPropertyData) {
                Object value = ((ITypedPropertyData<?>) propertyData).getValue();
                if(value instanceof BoundsChangeTO) {
                    BoundsChangeTO btlc = (BoundsChangeTO) value;
                    // The element id is followed by the bounds in x, y, width, height order, and
                    // the transfer object's modifier is converted with KeyModifier.getEnum.
                    model.changeBounds(btlc.getId(), btlc.getBoundsX(), btlc.getBoundsY(), btlc.getBoundsW(), btlc.getBoundsH(), KeyModifier.getEnum(btlc.getModifier()));
                }  else if(value instanceof LayoutDropTO) {
                    LayoutDropTO btlc = (LayoutDropTO) value;
                    // The result of the drop decides whether the layout model is rebuilt
                    // afterwards.
                    updateLayout = model.drop(btlc.getSourceType(), btlc.getKeys(), btlc.getId(), btlc.getSourceId(), btlc.getX(), btlc.getY(), KeyModifier.getEnum(btlc.getModifier()), btlc.getPayload());
                } else if(value instanceof LayoutAssignmentTO) {
                    LayoutAssignmentTO btlc = (LayoutAssignmentTO) value;
                    model.assign(btlc.getSourceId(), btlc.getTargetId(), KeyModifier.getEnum(btlc.getModifier()));
                }

                // The rebuild runs while the transaction is still open, before the finally block
                // ends it.
                if(updateLayout) {
                    model.updateLayoutModel();
                }
            }
        } catch (final NoEditableVariantsException e) {
            // The error is shown through the assembly data supplier; the finally block still ends
            // the transaction after this return.
            assemblyDataSupplier.showErrorDialog(e.getMessage());
            return;
        }
        finally {
            // Ends the transaction only if the model still reports one as active, so a transaction
            // already closed during the command is not ended again.
            if (model.hasActiveTransaction()) {
                model.endTransaction();
            }
        }
    }

    /**
     * Determines, whether changed selection should be handled.
     * Selection is handled only in Data-Edit.
     *
     * @return Whether selection should be handled.
     */
    private boolean shouldHandleSelectionContextChange() {

        // Outside Data-Edit, or when the dispatcher has nothing to save, propertyChanged only
        // refreshes and skips the save handling.
        return isDataEditDispatcherSaveNeeded();
    }

    /**
     * Returns true, if the layout is in Data-Edit mode and the DataEditDispatcher has changes to save.
     *
     * @return True if this condition is met.
     */
    private boolean isDataEditDispatcherSaveNeeded() {
        if(!LayoutMode.DATA_EDIT.equals(model.getLayoutMode())) {
            return false;
        }
        // Null when no Data-Edit assembly model exists, which counts as nothing to save.
        AssemblyInteractionModel assemblyModel = model.getLayoutAssemblyInteractionModel(LayoutMode.DATA_EDIT);
        if (assemblyModel == null) {
            return false;
        }
        // An empty dispatcher or a dispatcher of another type yields false.
        return assemblyModel.getCurrentModeDispatcher()
                .filter(dispatcher -> dispatcher instanceof DataEditDispatcher)
                .map(DataEditDispatcher.class::cast)
                .map(DataEditDispatcher::isSaveNeeded)
                .orElse(false);

    }

    /**
     * Returns the procedure, which will refresh variant box and planning panel.
     *
     * @return The procedure to refresh variant box and planning panel.
     */
    protected Procedure<Boolean> getRefreshVariantAndPlanningViewProcedure() {
        // Boolean.TRUE.equals turns null into false, so apply(null) and apply(FALSE) both call
        // refreshVariantAndPlanningView(true, false, false), and only apply(TRUE) passes true.
        return (Boolean value) -> model.refreshVariantAndPlanningView(true, false, Boolean.TRUE.equals(value));
    }

    /**
     * Called if the active selection context in the layout interaction model has changed.
     * In this case we need to save changes, which have been made in the old context.
     *
     * @param callback
     *            - Called with true once the changes were saved or discarded, with false on an error.
     */
    private void onLayoutModelContextChange(final Procedure<Boolean> callback) {
        // Any exception thrown while checking the model or setting up the dialog runs the callback
        // with FALSE, clears the save flag and is logged.
        try {
            AssemblyInteractionModel assemblyModel = model.getCurrentAssemblyModel();
            // For assembly models that are not saveable nothing happens, and the callback is not
            // run.
            if (assemblyModel instanceof ISaveableModel) {
                ISaveableModel saveableModel = (ISaveableModel)assemblyModel;
                // The shortcut below applies only to a dirty model with exactly one current
                // element.
                if (assemblyModel.isDirty()) {
                    List<ProKeyObj> currentElementKeys = assemblyModel.getCurrentElementKeys();
                    if (currentElementKeys.size() == 1) {
                        ProKeyObj proKey = currentElementKeys.get(0);
                        // A single new element without a name property is not asked for saving
                        if (proKey.getProkeyi() == 0) {
                            String editElementPropertyId = EditElementPropertyId.Name.getPropertyId();
                            List<IPropertyId> properties = assemblyModel.getProperties(editElementPropertyId);
                            if (properties.isEmpty()) {
                                return;
                            }
                        }
                    }
                }
                // While a save process is running, no second question is asked and the callback is
                // not run.
                if (!isInSaveProcess) {
                    if(saveableModel.isSaveNeeded()) {
                        // The flag is set before the dialog is shown; each button branch clears it
                        // through stopProcessOversight.
                        startProcessOversight();
                        final ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
                        String msg = dataProvider.getResourceText(CommonResourcesResId.SaveQuestion);

                        // Only OK and NO run the callback, and both pass true; any other answer
                        // only clears the save flag. On NO, a dirty AFL creation model is dropped
                        // by removing its editor controls. dialogIsOpen is reset for every button.
                        AbstractSimpleDialog.IButtonClickListener listener = pressedButton -> {
                            if (pressedButton == IPEDialog.ButtonId.OK) {
                                model.saveLayout();
                                stopProcessOversight(callback, Boolean.TRUE);
                            } else if (pressedButton == IPEDialog.ButtonId.NO) {
                                if(model.isAflCreationModelDirty()) {
                                    model.removeCreateAflEditorControls();
                                }
                                stopProcessOversight(callback, Boolean.TRUE);
                            } else {
                                stopProcessOversight(null, null);
                            }
                            dialogIsOpen = false;
                        };
                        // The dialog has an empty title, and its only text is the save question
                        // resource.
                        AbstractSimpleDialog.getInstance().showConfirmDialog("", msg, listener);
                        // propertyChanged reads this flag right after this method returns to
                        // decide whether to skip its own refresh.
                        dialogIsOpen = true;

                        return;
                    }
                }
            }
        } catch (final Exception e) {
            // A FALSE callback refreshes with false as the third argument; the flag is cleared
            // even if it was never set.
            stopProcessOversight(callback, Boolean.FALSE);
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Dispatches the group actions of the toolbar, visibility, miscellaneous and search configuration groups
     * to the layout interaction model.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void performGroupAction(String groupId, final String actionId, final String additionalActionId) {

        // Group ids are compared as literal strings, and action ids that match no branch of their
        // group are ignored; actionId must not be null, since equals is called on it.
        if ("TOOLBAR_GROUP".equals(groupId)) {

            if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SAVE)) {
                model.saveLayout();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_PRINT)) {
                // The preview option is checked first, so a null option falls through to printing.
                if (LayoutInteractionModelBuilder.ACTION_OPTION_PRINT_PREVIEW.equals(additionalActionId)) {
                    model.printPreview();
                } else {
                    // STANDARD is kept for a null option or for any option other than the two PLR
                    // ones.
                    LayoutInteractionModelPrinter.PrintMode printMode = LayoutInteractionModelPrinter.PrintMode.STANDARD;
                    if(additionalActionId != null) {
                        if(LayoutInteractionModelBuilder.ACTION_OPTION_PRINT_PLR.equals(additionalActionId)) {
                            printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
                        } else if(LayoutInteractionModelBuilder.ACTION_OPTION_PRINT_PLR_SWITCHOUTS.equals(additionalActionId)){
                            printMode = LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS;
                        }
                    }
                    model.printSelection(printMode);
                }
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_CREATE_DOC_PREVIEW_JOB)) {
                // No option calls refreshHiresThumbnails(false, false), the apply option calls
                // (true, false), the force option calls (true, true), and any other option does
                // nothing.
                if (null == additionalActionId) {
                    model.refreshHiresThumbnails(false, false);
                } else if (additionalActionId.equals(LayoutInteractionModelBuilder.ACTION_OPTION_APPLY_PAGE_LAYOUT_AND_CREATE_PREVIEW)) {
                    model.refreshHiresThumbnails(true, false);
                } else if (additionalActionId.equals(LayoutInteractionModelBuilder.ACTION_OPTION_APPLY_PAGE_LAYOUT_FORCE_ELE_LAYOUT_AND_CREATE_PREVIEW)) {
                    model.refreshHiresThumbnails(true, true);
                }
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_UNDO)) {
                model.undoCommands();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_REDO)) {
                model.redoCommands();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_OPTION_APPLY_PAGE_LAYOUT)) {
                // No option applies the page layout with just the confirm action; the enforce
                // option also passes true; any other option does nothing.
                if (additionalActionId == null) {
                    model.applyPageLayout(ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_ACTION);

                } else if (additionalActionId.equals(LayoutInteractionModelBuilder.ACTION_OPTION_APPLY_PAGE_LAYOUT_ENFORCE_ELE_LAY)) {
                    model.applyPageLayout(true, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_ACTION);
                }
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_REMOVE_DOCUMENT)) {
                // stopProcessOversight runs the procedure before it clears the flag, so the
                // removal and the layout update run with isInSaveProcess set, which blocks
                // enableMode while they run.
                startProcessOversight();
                Procedure<Boolean> enableModeProcedure = ((Boolean ignored) -> {
                    model.setRefreshNeeded(true);
                    final RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(model);
                    resolver.removeSelectedDocuments();
                    model.updateLayoutModel();
                });
                // The procedure ignores its argument, so null is passed.
                stopProcessOversight(enableModeProcedure, null);

            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_UNPLACE)) {
              // No option unplaces with false, "UnplaceDeleteAction" unplaces with true,
              // "UnplaceDeleteRfaAction" removes the RFA instead, and any other option does
              // nothing.
              if(null==additionalActionId){
                model.unplace(false);
              }else if(additionalActionId.equals("UnplaceDeleteAction")){
                model.unplace(true);
              }else if(additionalActionId.equals("UnplaceDeleteRfaAction")){
                model.removeRfa(false);
              }

            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_CREATE_ELEMENT)) {
                // A dirty layout model gets a confirmation dialog instead of a mode switch;
                // otherwise Data-Edit is enabled with createElement set to true.
                if(model.isLayoutModelDirty()){
                    // ask for confirmation first
                    LayoutInteractionDialogFactory.showConfirmBeforeProceedDialog(model);
                }else {
                    // change to Data-Edit Mode
                    enableMode(LayoutMode.DATA_EDIT,true);
                }
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_REFRESH_ALL)) {
                // The reload flag is set before the update so that the update reloads the data.
                model.setReloadNeeded(true);
                model.updateLayoutModel();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION) || actionId.equals(LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS)) {
                model.relayoutSpreads();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SELECT_ALL_RASTER_FIELDS)) {
                model.selectAllRasterFields();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_RESEQUENCE_RASTERFIELDS)) {
                 model.resequenceRasterfields();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SPLIT)) {
                 // No option passes true to splitRasterfield; the vertical option passes false;
                 // any other option does nothing.
                 if(null==additionalActionId){
                    model.splitRasterfield(true);
                 }else if(additionalActionId.equals(LayoutInteractionModelBuilder.ACTION_SPLIT_VERTICALLY)){
                    model.splitRasterfield(false);
                 }
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE)){
                model.syncLayoutIfSameArticle();
            }else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SET_MY_JOBS_DONE)) {
                // True only when the option equals the all-variants constant; a null option gives
                // false.
                model.setJobsToDone(LayoutInteractionModelBuilder.ACTION_SET_MY_JOBS_DONE_ALL_VARIANTS.equals(additionalActionId));
            } else if(actionId.equals(LayoutInteractionModelBuilder.ACTION_SPLIT_ELEMENT)) {
                // After splitting or merging, the model is reloaded and updated.
                model.splitOrMergeElement();
                model.setReloadNeeded(true);
                model.updateLayoutModel();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_COMPRESS_DOCUMENTS)) {
                // The focused documents are collected across all variants, and after compression
                // the variant list and the data are marked for refresh before the update.
                List<DokKeyObj> documentsToCompress = model.getFocusedDocumentsInAllVariants();
                model.compressDocuments(documentsToCompress);
                model.setVariantListNeedsRefresh();
                model.setReloadNeeded(true);
                model.updateLayoutModel();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SYNCHRONIZE_DOCUMENTS)) {
                model.synchronizeDocuments();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_ASSET_ORDERS)) {
                model.showAssetOrderBridge();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SWAP_PAGES)) {
                if (null == additionalActionId) {
                    model.swapPages();
                } else if(additionalActionId.equals("SwapPageLayouts")) {
                    model.swapPageLayouts();
                }
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_TOGGLE_SWITCHOUTS_VISIBILITY)) {
                model.refreshModel();
            } else if(actionId.equals(LayoutInteractionModelBuilder.ACTION_SAVE_TO_MENARDS)){
                // Only the LFC data provider can send documents; with any other provider nothing
                // happens, and any exception is shown in an error dialog instead of propagating.
                try {
                    ILayoutInteractionModelDataProvider provider = model.getLayoutDataProvider();
                    if(provider instanceof LayoutInteractionModelDataProviderLFC) {
                        LayoutInteractionModelDataProviderLFC layoutDataProvider = (LayoutInteractionModelDataProviderLFC) provider;
                        layoutDataProvider.sendDocumentsToPromo(model.getLayoutModel(), new ILayoutInteractionModelDataProvider.UIParam(true));
                    }
                }catch (Exception e) {
                    AbstractSimpleDialog.getInstance().showErrorDialog(e.getMessage(), e);
                }
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_REPLACE_ASSET_IN_COMPONENT)) {
                model.replaceComponentAsset();
            }

        } else if ("VisibilityActionGroup".equals(groupId)) {
            // All four mode actions go through enableMode with createElement set to false, so a
            // mode change may first ask to save.
            if (actionId.equals(LayoutInteractionModelBuilder.ACTION_PAGE_LAYOUT_MODE)) {
                enableMode(LayoutMode.RASTER,false);
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_ASSIGNMENT_MODE)) {
                enableMode(LayoutMode.ASSIGNMENT,false);
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_LAYOUT_MODE)) {
                enableMode(LayoutMode.LAYOUT,false);
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE)) {
                enableMode(LayoutMode.DATA_EDIT,false);
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY)) {
                // A null option and the two checkbox ids are ignored; any other option is passed
                // to changeTableMatrix as the matrix to change.
                if(null!=additionalActionId && !additionalActionId.equals("CheckBoxDocumentStickerVisibility")&&!additionalActionId.equals("CheckBoxRasterFieldStickerVisibility")){
                    model.changeTableMatrix(additionalActionId);
                }
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY)) {
                model.rasterFieldsVisibilityChanged();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY)) {
                model.rasterFieldDetailsVisibilityChanged();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_TOGGLE_SWITCHOUTS_VISIBILITY)) {
                model.toggleSwitchOutMode();
            }
        } else if ("MiscellaneousGroup".equals(groupId)) {
                // These actions control the hi-res thumbnail polling and restore the backup
                // assembly model when a dialog is cancelled.
                if(actionId.equals("PollDocPreviewJobAction")) {
                    model.performHiresThumbnailPolling();
                } else if(actionId.equals("ResetPollDocPreviewJobAction")) {
                    model.abortHiresThumbnailPolling();
                } else if(actionId.equals("CancelDialog")) {
                    model.restoreBackupAssemblyModel();
            }
        } else if ("SearchConfigGroup".equals(groupId)) {
            // The action is delegated unchanged to the current assembly model; a ComoException is
            // wrapped in a RuntimeException and propagates to the caller.
            try {
                final AssemblyInteractionModel currentAssemblyModel = model.getCurrentAssemblyModel();
                currentAssemblyModel.handleGroupAction(groupId, actionId, additionalActionId);
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        } else if (actionId.equals("ACTION_CREATE_AFL")) {
            model.showAflCreationBridge();
        }
    }

    /**
     * Does nothing while a save process runs; otherwise builds a callback and passes it to
     * saveLayoutModelChanges, which decides whether to save, ask or switch the mode directly.
     */
    private void enableMode(final LayoutMode layoutMode, boolean createElement) {

        // A null mode is rejected before any flag is touched.
        SafeGuard.notNull(layoutMode);

        if (!isInSaveProcess){
            final Procedure<Boolean> callbackProcedure = new Procedure<Boolean>() {
                @Override
                public void apply(final Boolean loadLayoutMode) {
                    // A null or false result keeps the current mode and only refreshes the layout
                    // selection.
                    if(loadLayoutMode == null || !loadLayoutMode.booleanValue()) {
                        model.refreshLayoutSelection();
                    } else {
                        // Only element creation uses the two-argument enableMode.
                        if (createElement){
                            model.enableMode(layoutMode,createElement);
                        }else{
                            model.enableMode(layoutMode);
                        }
                    }
                }
            };
            saveLayoutModelChanges(callbackProcedure,layoutMode);
        }
    }

    /**
     * Handle the dirty state of the layout model and ask the user to save the changes.
     */
    private void saveLayoutModelChanges(final Procedure<Boolean> callback, final LayoutMode layoutMode) {
        // Only ComoException is caught here, which runs the callback with FALSE and logs the
        // error.
        try{
            // The flag is set first, so the isInSaveProcess checks below hold and the branch
            // depends only on dirtiness and the target mode: dirty DATA_EDIT saves and then passes
            // TRUE; LAYOUT asks when dirty and otherwise applies the page layout; every other case
            // passes TRUE right away.
            startProcessOversight();
            if(isInSaveProcess && model.isLayoutModelDirty() && layoutMode!=null && layoutMode.equals(LayoutMode.DATA_EDIT)){
                // Saved with the answer YES, without asking the user.
                model.saveChanges(null, IPEModel.AnswerOption.YES);
                stopProcessOversight(callback, Boolean.TRUE);
            }else if(isInSaveProcess && layoutMode!=null && layoutMode.equals(LayoutMode.LAYOUT)){
                if(model.isLayoutModelDirty()){
                    final ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
                    String msg = dataProvider.getResourceText(PreLayoutViewResId.ConfirmSaveLayoutBeforeAction);

                    // On OK the page layout is applied and saved before the callback switches
                    // mode. An exception in this block is logged, and the callback then gets false
                    // unless the save flag was already cleared. CANCEL passes false, which keeps
                    // the current mode and refreshes the selection.
                    AbstractSimpleDialog.IButtonClickListener listener = pressedButton -> {
                        if (pressedButton == IPEDialog.ButtonId.OK) {
                            try{
                                // Applying and saving happen before the callback switches the
                                // mode, and refreshModel runs after the switch.
                                model.applyPageLayout(false, false, false);
                                model.saveChanges(null, IPEModel.AnswerOption.YES);
                                stopProcessOversight(callback, Boolean.TRUE);
                                model.refreshModel();
                            }catch (final Exception e1){
                                Logger.APPLICATION.error(e1);
                                if (isInSaveProcess) {
                                    stopProcessOversight(callback, Boolean.FALSE);
                                }
                            }
                        } else if (pressedButton == IPEDialog.ButtonId.CANCEL) {
                            stopProcessOversight(callback, Boolean.FALSE);
                        }
                    };
                    // Only OK and CANCEL are handled by the listener.
                    AbstractSimpleDialog.getInstance().showConfirmDialog("", msg, listener);
                }else{
                    // A clean model still applies the page layout before the mode switch.
                    model.applyPageLayout(false, false, false);
                    stopProcessOversight(callback, Boolean.TRUE);
                }
            }else{
                stopProcessOversight(callback, Boolean.TRUE);
            }
        }catch (final ComoException e) {
            stopProcessOversight(callback, Boolean.FALSE);
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Marks the start of a save process. While it runs, no layout mode change is started.
     */
    private void startProcessOversight() {
        // A single boolean rather than a counter: repeated starts collapse into one, and the next
        // stop clears it.
        isInSaveProcess = true;
    }


	/**
	 *
	 * @param callback
	 *            - If a callback is specified, the callback parameter will be
	 *            passed in here.
	 * @param callbackParam
	 *            - The object which will be passed into the callback method if
	 *            a callback is defined.
	 */
    private void stopProcessOversight(final Procedure<Boolean> callback, final Boolean callbackParam) {

        // The callback runs before the flag is cleared, so code inside it still sees the save
        // process as active; with a null callback only the flag is cleared.
        if (callback != null) {
            callback.apply(callbackParam);
        }

        // Stop the process!
        isInSaveProcess = false;
    }

}
