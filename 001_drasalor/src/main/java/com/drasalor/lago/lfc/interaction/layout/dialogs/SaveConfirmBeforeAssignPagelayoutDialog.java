package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Should be shown, when user wants to assign a pagelayout and there are unsaved changes. If user selects OK the given function will be executed.
 */
public class SaveConfirmBeforeAssignPagelayoutDialog extends AbstractInteractionDialog {

	/**
	 * Callback run only when the user confirms; it takes no arguments and returns nothing.
	 */
	@FunctionalInterface
	public interface IConfirmedFunction {
		void execute();
	}
	private final IConfirmedFunction confirmedFunction;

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
	 * @param confirmedFunction
	 *            anonymous function object, which will be executed if the user confirms.
	 */
	public SaveConfirmBeforeAssignPagelayoutDialog(final IWhiteboardPrelayoutInteractionModel interactionModel,
	                                               final String groupId,
	                                               final IPropertyId propertyId,
	                                               final Locale locale,
	                                               final IConfirmedFunction confirmedFunction) {
		super(interactionModel, groupId, propertyId, locale);
		// Rejecting null here makes a missing callback fail when the dialog is built rather than
		// when OK is pressed.
		SafeGuard.notNull(confirmedFunction);
		this.confirmedFunction = confirmedFunction;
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
				// The dialog does not save the layout itself; whatever should happen on
				// confirmation lives in the callback.
				confirmedFunction.execute();
				break;
			// Cancel runs nothing, so the pagelayout is not assigned and unsaved changes remain.
			case CANCEL:
			default:
				// do nothing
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
