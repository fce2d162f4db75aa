/*
 * Confirms setting the jobs of a set of documents to done, then performs it if the user agrees.
 * The warning text depends on whether the action covers all variants. On OK, the model tries to
 * set the jobs. If it reports no result, an error dialog is shown; otherwise the updated documents
 * are unlocked and the model reloads.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Shows a Confirmation Dialog before Setting Jobs to Done.
 */
public class ConfirmBeforeSetJobsToDone extends AbstractInteractionDialog {

    /**
     * Only selects the message text; the action in handleFeedback is the same either way.
     */
    private final boolean allVariants;

    /**
     * Handed as is to setJobsToDone; the documents actually unlocked are the ones the model
     * returns, not this collection.
     */
    private final Collection<DokKeyObj> affectedDocuments;

    /**
     * @param interactionModel the interaction model.
     * @param groupId an identifier.
     * @param id an identifier.
     * @param locale the locale.
     * @param allVariants true for SetMyJobsDoneAllVariants action. false for SetMyJobsDone action.
     * @param affectedDocuments the documents, which status shall be set to "Done".
     */
    public ConfirmBeforeSetJobsToDone(IWhiteboardPrelayoutInteractionModel interactionModel, String groupId,
            IPropertyId id, Locale locale, boolean allVariants, Collection<DokKeyObj> affectedDocuments) {
        super(interactionModel, groupId, id, locale);
        this.allVariants = allVariants;
        this.affectedDocuments = affectedDocuments;
    }

    @Override
    protected void initializationHook() {
        messageData.setCustomButtonText(IPEDialog.ButtonId.OK, resourceProvider.getResourceText(CommonStringsResId.CommonStrings_yes));
    }

    @Override
    protected void handleFeedback(IPEDialog.ButtonId feedbackId) {
        // Fetched before the switch, so it is looked up even when the user cancels.
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();

        switch(feedbackId) {
        case OK:
            List<DokKeyObj> updatedDocuments = interactionModel.setJobsToDone(affectedDocuments);

            // Only null counts as "nothing done"; an empty list goes to the else branch and
            // unlocks and reloads with no documents.
            if (null == updatedDocuments) {
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Info_NoJobsToSetToDone);
            } else {
                // Unlocking comes before the reload, so the reloaded view reflects the released
                // locks.
                interactionModel.unlockDocumentsImpl(updatedDocuments, true);
                interactionModel.reload();
            }
            break;
        case CANCEL:
        default:
            break;
        }
    }

    @Override
    protected String getMessage() {
        // Chooses between the all-variants confirmation text and the plain one.
        return this.allVariants ? resourceProvider.getResourceText(PreLayoutViewResId.ConfirmSetMyJobsDoneAllVariantsAction)
                : resourceProvider.getResourceText(PreLayoutViewResId.ConfirmSetMyJobsDoneAction);
    }

    @Override
    protected ISimpleMessageData.MessageStyle getMessageStyle() {
        return ISimpleMessageData.MessageStyle.WARNING;
    }

    @Override
    protected List<IPEDialog.ButtonId> getButtons() {
        return Arrays.asList(new IPEDialog.ButtonId[] { IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL });
    }

}
