package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The {@link MayAssignMissingDepartmentsDialog} is created if the user wants to assign elements, which are in different departments than the targeted rasterfield.
 * If the user confirms this dialog, the missing departments are assigned to the rasterfield.
 */
public class MayAssignMissingDepartmentsDialog extends AbstractInteractionDialog {
	/**
	 * A non-null createdElements means elements were created before the dialog opened. They are
	 * deleted again on cancel or failure.
	 */
	private final ListMap<KavKeyObj, DepKeyObj> missingDepartmentsOfRasterfield;
	private final PrelayoutRasterField rasterField;
	private final ProKeyObj proKeyObj;
	private final List<ProKeyObj> createdElements;
	private final List<ArtKeyObj> articleVariants;
	private final List<KavKeyObj> variants;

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
	 * @param missingDepartmentsOfRasterfield
	 *            missing DepKeyObjs for rasterfields
	 * @param rasterField
	 *            the targeted rasterfield
	 * @param proKeyObj
	 *            ProKeyObj of the assigned element
	 * @param createdElements
	 *            list of created elements before assigning
	 * @param articleVariants
	 *            list of articleVariants, which should be listed to the proKey as an article element
	 * @param variants
	 *            the variants of the editable visibility of the rasterfield
	 */
	public MayAssignMissingDepartmentsDialog(final IWhiteboardPrelayoutInteractionModel interactionModel,
	                                         final String groupId,
	                                         final IPropertyId propertyId, final Locale locale,
	                                         final ListMap<KavKeyObj, DepKeyObj> missingDepartmentsOfRasterfield,
	                                         final PrelayoutRasterField rasterField,
	                                         final ProKeyObj proKeyObj,
	                                         final List<ProKeyObj> createdElements,
	                                         final List<ArtKeyObj> articleVariants,
	                                         final List<KavKeyObj> variants) {
		super(interactionModel, groupId, propertyId, locale);

		this.missingDepartmentsOfRasterfield = missingDepartmentsOfRasterfield;
		this.rasterField = rasterField;
		this.proKeyObj = proKeyObj;
		this.createdElements = createdElements;
		this.articleVariants = articleVariants;
		this.variants = variants;
	}

	@Override
	protected void initializationHook() {
		messageData.setCustomButtonText(IPEDialog.ButtonId.OK, resourceProvider
				.getResourceText(CommonStringsResId.CommonStrings_yes));
	}

	@Override
	protected void handleFeedback(IPEDialog.ButtonId buttonId) {
		final IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
		final ArticleHandler articleHandler = assemblyDataSupplier.getArticleHandler();
		switch (buttonId) {
			case OK:
				try {
					// This will decide, if a element has to be created or an article has to be assigned
					if (null != createdElements) {
						// The created elements are loaded into the model before the assignment
						// refers to them.
						interactionModel.getModelPopulator().populateEntities(createdElements);
						interactionModel.assignElementToRasterfield(proKeyObj, null, rasterField, variants, false);
					} else if (null != articleVariants) {
						articleHandler.assignArticlesToElementImpl(proKeyObj, articleVariants);
					}
					// Runs on every OK path after the element or article step, so rasterField must
					// be non-null even for article assignment.
					interactionModel.assignMissingDepartments(missingDepartmentsOfRasterfield, rasterField.getKey());
				} catch (final Exception e) {
					// Any failure, including one in department assignment after a successful
					// element assignment, removes the created elements. The assignment calls
					// already made are not undone here.
					deleteCreatedElements();
					assemblyDataSupplier.showErrorDialog(e.getMessage());
				}
				break;
			default:
				// Cancel or any other button discards elements created for this assignment.
				deleteCreatedElements();
		}
	}

	/**
	 * Auxiliary function for deleting create elements if an error occurs or the user cancels the operation
	 */
	private void deleteCreatedElements() {
		// null when the dialog was opened for article assignment; nothing was created then.
		if (null != createdElements) {
			for (ProKeyObj proKey : createdElements) {
				interactionModel.getLayoutModel().deleteElement(proKey);
			}
		}
	}

	@Override
	protected String getMessage() {
		return resourceProvider.getResourceText(PreLayoutViewResId.ConfirmAssigningMissingDepartments);
	}

	@Override
	protected ISimpleMessageData.MessageStyle getMessageStyle() {
		return ISimpleMessageData.MessageStyle.QUESTION;
	}

	@Override
	protected List<IPEDialog.ButtonId> getButtons() {
		return Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.CANCEL);
	}
}
