/*
 * Routes property-editor group actions from the whiteboard prelayout view to the interaction
 * model, choosing first by group id and then by action id. Toolbar actions sync the layout or send
 * documents to promo. Miscellaneous actions start or reset hires thumbnail polling or restore the
 * backup assembly model, and search-config actions go to the current assembly model. A private
 * path, enableMode, first runs saveLayoutModelChanges and passes it a callback that either
 * switches the layout mode or refreshes the model. The base-class flag isInSaveProcess keeps
 * enableMode from starting a second save flow while one is still running.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.listener;

import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEGroupActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;

public class WhiteboardPrelayoutViewGroupActionListener extends WhiteboardPrelayoutViewAbstractListener implements IPEGroupActionListener {

    public WhiteboardPrelayoutViewGroupActionListener(WhiteboardPrelayoutInteractionModel interactionModel){
        super(interactionModel);
    }

    @Override
    public void performGroupAction(String groupId, String actionId, String additionalActionId) {
        // Fetched up front but used only to show the error dialog in the promo branch.
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
        // Group ids are compared with the literal on the left, so a null groupId falls through to
        // the last branch, which needs a non-null actionId.
        if ("TOOLBAR_GROUP".equals(groupId)) {
            if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE)) {
                interactionModel.syncLayoutIfSameArticle();
            } else if (actionId.equals(LayoutInteractionModelBuilder.ACTION_SAVE_TO_MENARDS)) {
                try {
                    ILayoutInteractionModelDataProvider ds = interactionModel.getLayoutDataProvider();
                    // Only the LFC data provider can send documents to promo, so with any other
                    // provider this action does nothing.
                    if (ds instanceof LayoutInteractionModelDataProviderLFC) {
                        ((LayoutInteractionModelDataProviderLFC) ds).sendDocumentsToPromo(interactionModel.getLayoutModel(),
                                new ILayoutInteractionModelDataProvider.UIParam(true));
                    }
                } catch (Exception e) {
                    // Any exception from sending is reported to the user through its message and
                    // is not rethrown.
                    assemblyDataSupplier.showErrorDialog(e.getMessage());
                }
            }
        } else if ("MiscellaneousGroup".equals(groupId)) {
            if (actionId.equals("PollDocPreviewJobAction")) {
                interactionModel.performHiresThumbnailPolling();
            } else if (actionId.equals("ResetPollDocPreviewJobAction")) {
                interactionModel.abortHiresThumbnailPolling();
            } else if (actionId.equals("CancelDialog")) {
                interactionModel.restoreBackupAssemblyModel();
            }
        } else if ("SearchConfigGroup".equals(groupId)) {
            try {
                interactionModel.getCurrentAssemblyModel().handleGroupAction(groupId, actionId, additionalActionId);
            } catch (ComoException e) {
                // The checked ComoException is rethrown unchecked, so it reaches the caller of
                // performGroupAction.
                throw new RuntimeException(e);
            }
        } else if (actionId.equals("ACTION_CREATE_AFL")) {

            interactionModel.showAflCreationBridge();
        }
    }

    /**
     * Switches the layout mode once pending changes are dealt with. The callback receives true to
     * switch the mode and false or null to refresh the model instead.
     */
    private void enableMode(LayoutMode layoutMode, boolean createElement) {
        SafeGuard.notNull(layoutMode);
        // While a save flow is running, a new mode request is dropped rather than queued.
        if (!isInSaveProcess) {
            Procedure<Boolean> callbackProcedure = new Procedure<Boolean>() {
                @Override
                public void apply(Boolean loadLayoutMode) {
                    if (loadLayoutMode != null && loadLayoutMode) {
                        handleLayoutMode(layoutMode, createElement);
                    }else {
                        interactionModel.refreshModel();
                    }
                }
            };
            saveLayoutModelChanges(callbackProcedure, layoutMode);
        }
    }

    /**
     * Picks the enableMode overload: the two-argument form only when an element is to be created.
     */
    private void handleLayoutMode(LayoutMode layoutMode, boolean createElement) {
        if (createElement) {
            interactionModel.enableMode(layoutMode, createElement);
        } else {
            interactionModel.enableMode(layoutMode);
        }
    }

    /**
     * The branch depends on the target mode. DATA_EDIT with a dirty model saves without asking.
     * LAYOUT asks for confirmation when dirty and otherwise applies the page layout at once. Every
     * other mode, including null, reports true straight away. Each path ends in
     * stopProcessOversight, which runs the callback.
     */
    private void saveLayoutModelChanges(Procedure<Boolean> callback, LayoutMode layoutMode) {
        try {
            startProcessOversight("saveLayoutModelChanges");

            // isInSaveProcess is always true at this point because startProcessOversight has just
            // set it, so only the dirty flag and the mode decide the branch.
            if(isInSaveProcess && interactionModel.isLayoutModelDirty() && (layoutMode != null && layoutMode.equals(LayoutMode.DATA_EDIT))){
                interactionModel.saveChanges(null, IPEModel.AnswerOption.YES);
                stopProcessOversight(callback, true, "saveLayoutModelChanges");
            }else if (isInSaveProcess && (layoutMode != null && layoutMode.equals(LayoutMode.LAYOUT))) {
                if (interactionModel.isLayoutModelDirty()) {
                    final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
                    String resourceText = dataProvider.getResourceText(PreLayoutViewResId.ConfirmSaveLayoutBeforeAction);
                    // Runs later, when a button is pressed. Until then the flag stays set and
                    // enableMode ignores further requests.
                    AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
                        if (pressedButton == IPEDialog.ButtonId.OK) {
                            try {
                                // The page layout is applied before saving, the same order as in
                                // the clean branch below.
                                interactionModel.applyPageLayout(false, false, false); 
                                interactionModel.saveChanges(null, IPEModel.AnswerOption.YES);
                                // With true, the callback switches the mode, and the model is then
                                // refreshed after that.
                                stopProcessOversight(callback, true, "saveLayoutModelChanges");
                                interactionModel.refreshModel();

                            } catch (Exception e) {
                                Logger.APPLICATION.error(e);
                            }
                        } else if(pressedButton == IPEDialog.ButtonId.CANCEL){
                            // Cancel ends the flow with false, so the callback refreshes the model
                            // and the mode stays as it was.
                            stopProcessOversight(callback, false, "saveLayoutModelChanges");
                        }

                    };
                    // The dialog offers only OK and Cancel, the two buttons the listener handles.
                    AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceText, buttonClickListener, AbstractSimpleDialog.OK_CANCEL);
                }else{
                    interactionModel.applyPageLayout(false, false, false);
                    stopProcessOversight(callback, true, "saveLayoutModelChanges");
                }
            }else{
            	 stopProcessOversight(callback, true, "saveLayoutModelChanges");
            }
        } catch (ComoException e) {
            // On failure the callback gets false, so enableMode refreshes the model instead of
            // switching the mode.
            stopProcessOversight(callback, false, "saveLayoutModelChanges");
            Logger.APPLICATION.error(e);
        }
    }
}
