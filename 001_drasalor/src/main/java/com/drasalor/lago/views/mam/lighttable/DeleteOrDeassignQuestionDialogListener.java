/*
 * Responds to the delete-or-deassign question shown for selected light table assets. OK deletes
 * the assets logically. If cluster assets belong to the selection, a second confirmation is shown
 * first, and its OK deletes the cluster assets together with the selection, then resets the loader
 * and refreshes. NO only removes the assets' assignments to the current folder. After OK or NO the
 * view is refreshed according to the view model's content mode.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.hierarchy.media.MediaHierarchyAssets;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.MediaResId;
import com.drasalor.lago.views.popup.IPopupWindowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Listener for deletion media dialog.
 * Is responsible for deleting assets from application side via hierarchy
 * or logically.
 */
final class DeleteOrDeassignQuestionDialogListener implements IPEDialog.IPEDialogListener {

    /**
     * The view model provides cursors, rights checks, resources, the current folder key and
     * refresh operations.
     */
    private final LightTableViewModel  lightTableViewModel;
    private final List<BldKeyObj>      selectedKeys;

    DeleteOrDeassignQuestionDialogListener(LightTableViewModel lightTableViewModel, List<BldKeyObj> selectedKeys) {
        this.lightTableViewModel = lightTableViewModel;
        this.selectedKeys = selectedKeys;
    }

    /**
     * Deletes nothing and shows a warning if the rights checker rejects even one key. Otherwise
     * only the keys that pass the logical-delete check are removed. For example, with 5 keys of
     * which 3 pass, 3 are deleted and a message reports that some assets were not deleted.
     */
    private void deleteAssets(List<BldKeyObj> bldKeys) {
        try (SQLAccess sqlAccess = this.lightTableViewModel.getCursorFactory().getCursor() ) {
            BldKeyObj[] bldKeyArr = this.lightTableViewModel.getRightsChecker().createImageRightsChecker().mayDeleteImages(bldKeys.toArray(new BldKeyObj[bldKeys.size()]));
            if (bldKeyArr.length != bldKeys.size()) {
                this.lightTableViewModel.showNoPermissionWarning();
                return;
            }
            Map<BldKeyObj,Boolean> mayDeleteAssets = MediaHierarchyAssets.mayDeleteAssetLogical(this.lightTableViewModel.getMasterDataAccessor(), sqlAccess, bldKeys);
            // Keeps only the keys whose map value is true.
            List<BldKeyObj> deleteBldKeys = mayDeleteAssets.keySet().stream().filter(mayDeleteAssets::get).collect(Collectors.toList());
            if (!deleteBldKeys.isEmpty()) {
                MediaTools.deleteImageLogically(sqlAccess, deleteBldKeys);
            }
            if (deleteBldKeys.size() < mayDeleteAssets.size()) {
                AbstractSimpleDialog.getInstance().showMessage("", this.lightTableViewModel.getResourceMgr().getText(MediaResId.MAM_someAssetsNotDeleted));
            }
        }
        catch (ComoException ex) {
            throw new RuntimeException("Error during deleting image logically", ex);
        }
    }

    /**
     * Runs on the caller's cursor and builds one assignment key per asset from the current
     * folder's hierarchy key, variant key, the asset key and the media-hierarchy assignment type.
     */
    private void deleteHierarchyAssignment(SQLAccess sqlAccess, List<BldKeyObj> bldKeys) {
        try {
            for (BldKeyObj bldkey: bldKeys) {
                OhzKeyObj ohzKey = new OhzKeyObj(this.lightTableViewModel.getFolderKey().getHirkeyi(), this.lightTableViewModel.getFolderKey().getHirvarkeyi(), bldkey.getBldkeyi(), HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
                MediaHierarchyAssets.deleteHierarchyAssignment(sqlAccess, ohzKey);
            }
        }
        catch (ComoException ex) {
            throw new RuntimeException("Error during removing image from hierarchy nod", ex);
        }
    }

    /**
     * Resets the data loader and refreshes the view after deletion through the cluster dialog.
     */
    private void refreshAfterClusterDeletion() {
        try {
            this.lightTableViewModel.resetDataLoader();
            refreshView();
        }
        catch (Exception ex) {
            throw new RuntimeException("Error during refreshing the view", ex);
        }
    }

    /**
     * For FOR_KEYS content the last view mode is re-applied instead of reloading master data.
     */
    private void refreshView() throws ComoException {
        if (this.lightTableViewModel.getContentMode() != LightTableContentMode.FOR_KEYS) {
            this.lightTableViewModel.refreshMasterData( );
        }
        else {
            this.lightTableViewModel.setViewModeImpl(this.lightTableViewModel.getLastViewMode( ));
        }
    }

    @Override
    public void dialogClosed(IPEDialog.ButtonId pressedButton) {
        try (SQLAccess sqlAccess = this.lightTableViewModel.getCursorFactory().getCursor() ) {
            if (pressedButton == IPEDialog.ButtonId.OK) {
                List<BldKeyObj> сlusterBldKeys = MediaTools.getClusterAssets(sqlAccess, selectedKeys);
                if (!сlusterBldKeys.isEmpty()) {
                    String question = CMMessageFormat.format(lightTableViewModel.getResourceMgr().getText(MediaResId.MediaController_confirmDeleteClusterVariants),
                                                             сlusterBldKeys.size());

                    final List<BldKeyObj> selectedBldKeys = selectedKeys;
                    // The callback runs when the second dialog closes; only its OK merges the
                    // selection into the cluster list and deletes, so cancelling there deletes
                    // nothing.
                    AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton1 -> {
                        if (pressedButton1 == IPEDialog.ButtonId.OK) {
                            сlusterBldKeys.addAll(selectedBldKeys);
                            deleteAssets(сlusterBldKeys);
                            refreshAfterClusterDeletion();
                        }
                    };

                    PropertiesGroup group = new PropertiesGroup( "DIALOG" );
                    group.setLayoutGroup( true );
                    group.setHorizontalVertical( true );
                    group.addChild(IF.getPropertyDataFactory()
                                      .createLabelData(DefaultPropertyId.valueOf(MediaResId.MediaController_confirmDeleteClusterVariants.name()), question));

                    IPopupWindowView dialog = AbstractSimpleDialog.getInstance()
                            .showCustomDialog(this.lightTableViewModel.getResourceMgr().getText(DialogResId.Lago), group, new ArrayList<>(), buttonClickListener);

                    // The OK button is labelled with the delete text; CANCEL keeps its default
                    // label.
                    dialog.addControl(IPEDialog.ButtonId.OK, this.lightTableViewModel.getResourceMgr().getText(MediaResId.MAM_deleteButton));
                    dialog.addControl(IPEDialog.ButtonId.CANCEL);
                }
                else {
                    deleteAssets( selectedKeys );
                    // The data loader is reset here; deletion through the cluster dialog resets
                    // it in its callback.
                    lightTableViewModel.resetDataLoader();
                }
            }
            else if (pressedButton == IPEDialog.ButtonId.NO) {
                deleteHierarchyAssignment(sqlAccess, selectedKeys);
            }
            // With cluster assets present, execution continues here once the second dialog has
            // been shown, so this refresh runs independently of the callback's own refresh.
            if (pressedButton == IPEDialog.ButtonId.OK || pressedButton == IPEDialog.ButtonId.NO) {
                refreshView();
            }
        }
        catch (ComoException ex) {
            // The message is chosen by the pressed button, since OK leads to deletion and NO to
            // hierarchy removal.
            if( pressedButton == IPEDialog.ButtonId.OK ) {
                throw new RuntimeException("Error during deleting image logically", ex);
            }
            else {
                throw new RuntimeException("Error during removing image from hierarchy node", ex);
            }
        }
    }
}
