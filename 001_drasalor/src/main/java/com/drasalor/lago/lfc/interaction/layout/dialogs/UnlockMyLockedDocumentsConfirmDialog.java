/*
 * Asks the user a yes/no question about their own locked documents, then adds documents to the
 * interaction model. The OK button is relabelled with the common yes text, and the message comes
 * from a prelayout resource. On OK, the feedback handler first passes the held document list to
 * the lock state's setLockedByPrelayout. The add step that follows runs for every button.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class UnlockMyLockedDocumentsConfirmDialog extends AbstractInteractionDialog {

	private final List<DvfKeyObj> documentsToUnlock;
	private final Collection<Integer> dokBaseKeys;
	private final Collection<KavKeyObj> visibleVariants;
	private final Collection<KavKeyObj> editableVariants;

	public UnlockMyLockedDocumentsConfirmDialog(IWhiteboardPrelayoutInteractionModel interactionModel, String groupId,
			IPropertyId propertyId, Locale locale, List<DvfKeyObj> documentsToUnlock, Collection<Integer> dokBaseKeys,
			Collection<KavKeyObj> visibleVariants, Collection<KavKeyObj> editableVariants) {
		super(interactionModel, groupId, propertyId, locale);

		this.documentsToUnlock = documentsToUnlock;
		this.dokBaseKeys = dokBaseKeys;
		this.visibleVariants = visibleVariants;
		this.editableVariants = editableVariants;
	}

	@Override
	protected List<IPEDialog.ButtonId> getButtons() {
		return Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO);
	}

	@Override
	protected void initializationHook() {
		// The OK button keeps its id, which handleFeedback still switches on, but it shows the
		// common yes text, so the dialog reads as yes and no.
		messageData.setCustomButtonText(IPEDialog.ButtonId.OK, resourceProvider.getResourceText(CommonStringsResId.CommonStrings_yes));
	}
	
	@Override
	protected void handleFeedback(IPEDialog.ButtonId buttonId) {
		// OK falls through into default, and the add call sits outside the switch, so the
		// documents are added whichever button is pressed.
		switch (buttonId) {
		case OK:
			try {
				interactionModel.getDocumentLockState().setLockedByPrelayout(documentsToUnlock);
			} catch (ComoException e) {
				// A ComoException is rethrown unchecked, so when the lock update fails, the add
				// call below is never reached.
				throw new RuntimeException(e);
			}

		default:
			break;
		}
		interactionModel.addDocuments(dokBaseKeys, visibleVariants, editableVariants);
	}

	@Override
	protected String getMessage() {
		return resourceProvider.getResourceText(PreLayoutViewResId.ConfirmUnlockingOwnDocuments);
	}

	@Override
	protected ISimpleMessageData.MessageStyle getMessageStyle() {
		return ISimpleMessageData.MessageStyle.QUESTION;
	}

}
