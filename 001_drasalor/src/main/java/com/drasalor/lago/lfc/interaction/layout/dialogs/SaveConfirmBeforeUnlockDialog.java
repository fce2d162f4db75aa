package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Should be shown, when user want to unlock an element and changes are done.
 */
public class SaveConfirmBeforeUnlockDialog extends AbstractInteractionDialog {
	/**
	 * Each document's dokkavkeyi identifies the variant whose editability is restored on cancel.
	 */
	private final List<DokKeyObj> documentsToUnlock;

	/**
	 * Constructor
	 *
	 * @param interactionModel
	 *            The model of the whiteboard
	 * @param groupId
	 *            group ID for the dialog
	 * @param propertyId
	 *            property ID for the dialog
	 * @param locale
	 *            The locale for displaying
	 * @param documentsToUnlock
	 *            the documents, which should be unlocked if changes will be saved
	 */
	public SaveConfirmBeforeUnlockDialog(final IWhiteboardPrelayoutInteractionModel interactionModel,
	                                     final String groupId,
	                                     final IPropertyId propertyId,
	                                     final Locale locale,
	                                     final List<DokKeyObj> documentsToUnlock) {
		super(interactionModel, groupId, propertyId, locale);
		this.documentsToUnlock = documentsToUnlock;
	}

	@Override
	protected void initializationHook() {
		messageData.setCustomButtonText(IPEDialog.ButtonId.OK, resourceProvider
				.getResourceText(CommonStringsResId.CommonStrings_yes));
	}


	@Override
	protected void handleFeedback(IPEDialog.ButtonId buttonId) {
		switch (buttonId) {
			case OK:
				// save it and unlock afterwards
				if (interactionModel.saveLayout()) {
					interactionModel.unlockDocumentsImpl(documentsToUnlock, false);
				}
				break;
			default:
				// restore the editability of the variants of the documents
				final Set<KavKeyObj> variantsToRestore = new HashSet<>();
				for (DokKeyObj dokKey : documentsToUnlock) {
					variantsToRestore.add(new KavKeyObj(dokKey.getDokkavkeyi()));
				}
				// One call covers all collected variants instead of one call per document.
				interactionModel.setEditability(variantsToRestore, true);
				break;
		}
	}

	@Override
	protected String getMessage() {
		return resourceProvider.getResourceText(PreLayoutViewResId.ConfirmSaveLayoutBeforeAction);
	}

	@Override
	protected ISimpleMessageData.MessageStyle getMessageStyle() {
		return ISimpleMessageData.MessageStyle.WARNING;
	}

	@Override
	protected List<IPEDialog.ButtonId> getButtons() {
		return Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL);
	}
}
