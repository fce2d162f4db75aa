package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementHandler;
import com.drasalor.lago.lfc.interaction.layout.handlers.ElementSwitchOutModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Dialog factory for the layout view.
 */
@SuppressWarnings("ucd")
public class LayoutInteractionDialogFactory {
	/**
	 * Property id used by every dialog built here except the delete-filled-raster-fields dialog.
	 */
	private static final IPropertyId DIALOG_PROPERTYID = LayoutInteractionPropertyId.ID_LAYOUT_DIALOG;
	/**
	 * Used only by showConfirmDeleteFilledRasterFieldsDialog, whose dialog offers radio-button
	 * choices.
	 */
	private static final IPropertyId DIALOG_RADIO_BUTTON_PROPERTYID = LayoutInteractionPropertyId.ID_LAYOUT_RADIO_BUTTON_DIALOG;
	// dialogs are not grouped
	private static final String DIALOG_GROUPID = null;

	/**
	 * Shows a constant message to the user with a feedback.
	 *
	 * @param interactionModel
	 *            the model of the whiteboard
	 * @param message
	 *            the message to show
	 * @param sourceId
	 *            value for the first dialog id
	 * @param targetId
	 *            value for the second dialog id
	 * @param binaryConsumer
	 *            for the user feedback to pass to
	 * @param <T>
	 *            type of the first id
	 * @param <V>
	 *            type of the second id
	 */
	public static <T, V> void showConfirmDialog(final IWhiteboardPrelayoutInteractionModel interactionModel,
			final String message, T sourceId, V targetId, BiConsumer<T, V> binaryConsumer) {
		// Here the locale comes from the interaction model itself, whereas most other methods in
		// this class read it from the layout data provider.
		final Locale locale = interactionModel.getLocale();
		// The two ids and the consumer are handed to the dialog together so that the user's answer
		// can be reported with both ids.
		final ConfirmDialog<T, V> confirmDialog = new ConfirmDialog<T, V> (interactionModel,
				DIALOG_GROUPID, DIALOG_PROPERTYID, locale, message, sourceId, targetId, binaryConsumer);
		confirmDialog.show();
	}

	/**
	 * Shows an error message to the user without providing any feedback.
	 *
	 * @param interactionModel
	 *            the model of the whiteboard
	 * @param message
	 *            the message to show
	 */
	public static void showErrorDialog(final IWhiteboardPrelayoutInteractionModel interactionModel,
	                                   final String message) {
		// The message goes to the shared AbstractSimpleDialog instance, the same call that
		// showInfoDialog makes. No feedback is returned to the caller.
		AbstractSimpleDialog.getInstance().showMsg(message);
	}

	/**
	 * Shows an info message to the user without providing any feedback.
	 *
	 * @param interactionModel
	 *            the model of the whiteboard
	 * @param message
	 *            the message to show
	 */
	public static void showInfoDialog(final IWhiteboardPrelayoutInteractionModel interactionModel,
	                                  final String message) {
		// Same call as showErrorDialog; both show the message through the shared
		// AbstractSimpleDialog instance.
		AbstractSimpleDialog.getInstance().showMsg(message);
	}

	/**
	 * this dialog should be shown, when a user wants to unlock an element and changes are done.
	 *
	 * @param interactionModel
	 *            whiteboard model as action executor
	 * @param documentsToUnlock
	 *            the documents, which should be unlocked if changes will be saved
	 */
	public static void showSaveConfirmBeforeUnlockDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
	                                                     List<DokKeyObj> documentsToUnlock) {
		(new SaveConfirmBeforeUnlockDialog(interactionModel, DIALOG_GROUPID,
				DIALOG_PROPERTYID, interactionModel.getLayoutDataProvider().getLocale(), documentsToUnlock)).show();
	}

	/**
	 * this dialog should be shown, when a user wants to assign a pagelayout and there are unsaved changes.
	 *
	 * @param interactionModel
	 *            whiteboard model as action executor
	 * @param confirmedFunction
	 *            anonymous function object, which will be executed if changes will be saved.
	 */
	public static void showSaveConfirmBeforePagelayoutDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
	                                                         SaveConfirmBeforeAssignPagelayoutDialog.IConfirmedFunction confirmedFunction) {
		(new SaveConfirmBeforeAssignPagelayoutDialog(interactionModel, DIALOG_GROUPID,
				DIALOG_PROPERTYID, interactionModel.getLayoutDataProvider().getLocale(), confirmedFunction)).show();
	}

	/**
	 * This dialog should be shown, when a user wants to close the whiteboard and has locked documents.
	 *
	 * @param interactionModel
	 *            whiteboard model as action executor
	 * @param documentsToUnlock
	 *            the documents, which should be unlocked if changes will be saved
	 * @param dokBaseKeys
	 *            all locked documents
	 * @param visibleVariants
	 *            all visible variants
	 * @param editableVariants
	 *            editable visible variants
	 */
	public static void showUnlockMyLockedDocumentsConfirmDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
	                                                            List<DvfKeyObj> documentsToUnlock, Collection<Integer> dokBaseKeys,
	                                                            Collection<KavKeyObj> visibleVariants, Collection<KavKeyObj> editableVariants) {
		(new UnlockMyLockedDocumentsConfirmDialog(interactionModel, DIALOG_GROUPID,
				DIALOG_PROPERTYID, interactionModel.getLayoutDataProvider().getLocale(), documentsToUnlock, dokBaseKeys,
				visibleVariants, editableVariants)).show();
	}

	/**
	 * this dialog should be shown, when a user wants to lock an element.
	 *
	 * @param interactionModel
	 *            whiteboard model as action executor
	 * @param allVariants
	 *            if to set all variants to done
	 * @param affectedDocuments
	 *            documents which should be set to done
	 */
	public static void showConfirmBeforeSetJobsToDoneDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
	                                                        boolean allVariants, Collection<DokKeyObj> affectedDocuments) {
		(new ConfirmBeforeSetJobsToDone(interactionModel, DIALOG_GROUPID, DIALOG_PROPERTYID,
				interactionModel.getLayoutDataProvider().getLocale(), allVariants, affectedDocuments)).show();
	}

	/**
	 * this dialog should be shown, when a user wants to create an element and there are unsaved changes.
	 *
	 * @param interactionModel
	 *            whiteboard model as action executor
	 */
	public static void showConfirmBeforeProceedDialog(IWhiteboardPrelayoutInteractionModel interactionModel) {
		final Locale locale = interactionModel.getLocale();
		final ResourceMgr resourceMgr = interactionModel.getResourceMgr();
		// The save question is read from the model's ResourceMgr here rather than by the dialog
		// itself.
		String message = resourceMgr.getText(CommonResourcesResId.SaveQuestion);
		// null matches DIALOG_GROUPID, so this dialog is not grouped either.
		final String groupId = null;
		final IPropertyId propId = DIALOG_PROPERTYID;
		ConfirmSaveChangesBeforeCreateElementDialog dialog = new ConfirmSaveChangesBeforeCreateElementDialog(interactionModel, groupId, propId,
				locale, message);
		dialog.show();
	}

	/**
	 * this dialog should be shown, when a user wants to create a pagelayout for multiple variants with elementlayouts for regional switchouts.
	 *
	 * @param interactionModel
	 *            whiteboard model as action executor
	 * @param documentList
	 *            All selected {@link DokKeyObj} of the pagelayout
	 * @param isEnforceApplyingElementLayouts
	 *            If enforcing flag should set for applying element layouts with the pagelayout
	 * @param isEnforceAssignElementLayouts
	 *            If enforcing flag should set for assigning element layouts to the regional switchout
	 * @param isEnforceApplyOnElementLayoutChange
	 *            if enforcing flag should set for reapplying pagelayout to the document when changing the element layouts of a regional switchout
	 */
	public static void showConfirmBeforeApplyPageLayoutDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
	                                                          Collection<DokKeyObj> documentList, boolean isEnforceApplyingElementLayouts,
	                                                          boolean isEnforceAssignElementLayouts, boolean isEnforceApplyOnElementLayoutChange,
	                                                          ConfirmBeforeApplyPageLayoutDialog.ConfirmAction action) {
		(new ConfirmBeforeApplyPageLayoutDialog(interactionModel, DIALOG_GROUPID, DIALOG_PROPERTYID,
				interactionModel.getLayoutDataProvider().getLocale(), documentList, isEnforceApplyingElementLayouts,
				isEnforceAssignElementLayouts, isEnforceApplyOnElementLayoutChange, action)).show();
	}

	/**
	 * This dialog should be shown when the user wants to delete additional departments from the target variants of a rasterfield.
	 *
	 * @param interactionModel
	 *            whiteboard model as action executor
	 * @param newDepKey
	 *            the department key to be set as department
	 * @param rasterfields
	 *            target rasterfields
	 * @param isAdditionalDepartment
	 *            if the removed department is an additional or default department
	 * @param editableVariants
	 *            all editable variants in the layout
	 * @param rasterfieldsWithAdditionalDepartments
	 *            all rasterfields with additional departments
	 */
	public static void showConfirmRemoveAdditionalDepartmentsDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
	                                                                DepKeyObj newDepKey, Set<PrelayoutRasterField> rasterfields, boolean isAdditionalDepartment,
	                                                                List<KavKeyObj> editableVariants, ListMap<DokKeyObj, MRasterField> rasterfieldsWithAdditionalDepartments) {
		(new ConfirmRemoveAdditionalDepartmentsDialog(interactionModel, DIALOG_GROUPID, DIALOG_PROPERTYID,
				interactionModel.getLayoutDataProvider().getLocale(), newDepKey, rasterfields, isAdditionalDepartment,
				editableVariants, rasterfieldsWithAdditionalDepartments)).show();
	}

	/**
	 * This dialog should be shown when the user wants to assign an element, which has departments not available at the targeted rasterfield.
	 *
	 * @param interactionModel
	 *            whiteboard model as action executor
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
	public static void showMayAssignMissingDepartmentsDialog(
			IWhiteboardPrelayoutInteractionModel interactionModel,
			ListMap<KavKeyObj, DepKeyObj> missingDepartmentsOfRasterfield, PrelayoutRasterField rasterField,
			ProKeyObj proKeyObj, List<ProKeyObj> createdElements, List<ArtKeyObj> articleVariants,
			List<KavKeyObj> variants) {
		(new MayAssignMissingDepartmentsDialog(interactionModel, DIALOG_GROUPID, DIALOG_PROPERTYID,
				interactionModel.getLayoutDataProvider().getLocale(), missingDepartmentsOfRasterfield, rasterField, proKeyObj, createdElements,
				articleVariants, variants)).show();
	}

	/**
	 * Shows the warning that only requestedVariantCount minus notAssignableVariantCount of the
	 * requested variants will get the articles. editableVariants become the dialog's target
	 * variants. If rasterField is null, the articles are assigned to the element proKey; otherwise
	 * they go to the raster field.
	 */
	public static void showConfirmSmartArticleAssignmentDialog(
			IWhiteboardPrelayoutInteractionModel interactionModel, int requestedVariantCount,
			int notAssignableVariantCount, List<KavKeyObj> editableVariants,
			List<ArtKeyObj> sourceArtKeys, ProKeyObj proKey, PrelayoutRasterField rasterField) {
		(new ConfirmSmartArticleAssignmentDialog(interactionModel, DIALOG_GROUPID, DIALOG_PROPERTYID,
				interactionModel.getLayoutDataProvider().getLocale(), requestedVariantCount, notAssignableVariantCount, editableVariants,
				sourceArtKeys, proKey, rasterField)).show();
	}

	/**
	 * Asks for confirmation before assigning proKey to the target raster field when regional
	 * switch-outs are involved. All arguments are passed to the dialog unchanged.
	 */
	public static void showConfirmAssignElementWithRegionalSwitchOuts(IWhiteboardPrelayoutInteractionModel interactionModel,
	                                                                  Map<KavKeyObj, Integer> elementAssignments, PrelayoutRasterField targetRasterfield, ProKeyObj proKey,
	                                                                  ElementHandler elementHandler, ElementSwitchOutModel switchoutModel) {
		(new ConfirmAssignElementWithRegionalSwitchOuts(interactionModel, DIALOG_GROUPID, DIALOG_PROPERTYID,
				interactionModel.getLayoutDataProvider().getLocale(), elementAssignments, targetRasterfield, proKey, elementHandler, switchoutModel)).show();
	}

	/**
	 * Asks for confirmation before the given components are deleted.
	 */
	public static void showConfirmDeleteComponentsDialog(IWhiteboardPrelayoutInteractionModel interactionModel, List<KomKeyObj> komKeys) {
		(new ConfirmDeleteComponentsDialog(interactionModel, DIALOG_GROUPID, DIALOG_PROPERTYID,
				interactionModel.getLayoutDataProvider().getLocale(), komKeys)).show();
	}

	/**
	 * Open dialog to confirm the reindex of components for all visible variants.
	 *
	 * @param interactionModel
	 *            Whiteboard model
	 */
	public static void showConfirmResequenceDialog(IWhiteboardPrelayoutInteractionModel interactionModel) {
		// This dialog needs nothing beyond the model and the locale.
		new ConfirmResequenceDialog(interactionModel, DIALOG_GROUPID, DIALOG_PROPERTYID,
				interactionModel.getLayoutDataProvider().getLocale()).show();
	}

	/**
	 * Opens a confirm delete filled raster field dialog
	 *
	 * @param interactionModel
	 *            The whiteboard model
	 * @param rasterfields
	 *            A List with all raster fields with booked elements
	 * @param deleteAllVariantsOptionEnabledToRasterField
	 *            The Map with all raster fields with enables and disabled options
	 */
	public static void showConfirmDeleteFilledRasterFieldsDialog(final IWhiteboardPrelayoutInteractionModel interactionModel,
	                                                             final List<PrelayoutRasterField> rasterfields, final Map<PrelayoutRasterField, Boolean> deleteAllVariantsOptionEnabledToRasterField) {
		// Like showConfirmDialog, this takes the locale directly from the interaction model.
		final Locale locale = interactionModel.getLocale();
		// Uses the radio-button property id, unlike every other dialog in this class, so the
		// per-raster-field options can be offered.
		final ConfirmDeleteFilledRasterFieldsDialog confirmDeleteFilledRasterFieldsDialog = new ConfirmDeleteFilledRasterFieldsDialog(interactionModel,
				DIALOG_GROUPID, DIALOG_RADIO_BUTTON_PROPERTYID, locale, rasterfields, deleteAllVariantsOptionEnabledToRasterField);
		confirmDeleteFilledRasterFieldsDialog.show();
	}
}
