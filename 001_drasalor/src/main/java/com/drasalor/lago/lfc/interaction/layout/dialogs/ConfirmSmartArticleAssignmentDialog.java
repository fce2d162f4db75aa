/*
 * Asks the user to confirm an article assignment that can reach only some of the requested
 * variants, and performs that assignment if they agree. The constructor stores the counts and
 * targets. The overrides supply a warning message, a Yes (OK) button and a No button, and
 * handleFeedback acts on the button the user pressed.
 */
package com.drasalor.lago.lfc.interaction.layout.dialogs;

import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.handlers.ArticleHandler;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConfirmSmartArticleAssignmentDialog extends AbstractInteractionDialog {
	private final int requestedVariantCount;
	private final int notAssignableVariantCount;
	private final List<KavKeyObj> targetVariants;
	private final List<ArtKeyObj> sourceArtKeys;
	private final ProKeyObj proKey;
	private final PrelayoutRasterField rasterField;

	public ConfirmSmartArticleAssignmentDialog(IWhiteboardPrelayoutInteractionModel interactionModel,
			String groupId, IPropertyId propertyId, Locale locale, int requestedVariantCount,
			int notAssignableVariantCount, List<KavKeyObj> targetVariants,
			List<ArtKeyObj> sourceArtKeys, ProKeyObj proKey, PrelayoutRasterField rasterField) {
		super(interactionModel, groupId, propertyId, locale);
		this.requestedVariantCount = requestedVariantCount;
		this.notAssignableVariantCount = notAssignableVariantCount;
		this.targetVariants = targetVariants;
		this.sourceArtKeys = sourceArtKeys;
		this.proKey = proKey;
		this.rasterField = rasterField;
	}

	@Override
	protected void handleFeedback(IPEDialog.ButtonId buttonId) {
		IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
		ArticleHandler articleHandler = assemblyDataSupplier.getArticleHandler();
		switch (buttonId) {
		case OK:
			try {
				// A null raster field means the articles are assigned to the element given by
				// proKey. Otherwise they go to the raster field and proKey is not used. The two
				// handler calls take the article and variant lists in opposite order.
				if (null == this.rasterField) {
					articleHandler.assignArticlesToElement(this.targetVariants,
							this.sourceArtKeys, this.proKey);
				} else {
					articleHandler.assignArticlesToRasterField(sourceArtKeys, targetVariants,
							rasterField);
				}
			} catch (NoEditableVariantsException e) {
				// Only the no-editable-variants failure is caught, and its message is shown in an
				// error dialog. Any other exception propagates to the caller.
				assemblyDataSupplier.showErrorDialog(e.getMessage());
			}
			break;
		// NO and any other button leave the layout unchanged.
		default:
		}
	}

	@Override
	protected void initializationHook() {
		// The OK button is relabelled with the shared "yes" text so that it pairs with the NO
		// button.
		messageData.setCustomButtonText(IPEDialog.ButtonId.OK, resourceProvider
				.getResourceText(CommonStringsResId.CommonStrings_yes));
	}

	@Override
	protected String getMessage() {
		// The first placeholder receives the assignable count and the second the requested total.
		// For example, 5 requested with 2 not assignable gives "3" and "5".
		return CMMessageFormat.format(
				resourceProvider.getResourceText(PreLayoutViewResId.ConfirmSmartArticleAssignment),
				String.valueOf(requestedVariantCount - notAssignableVariantCount),
				String.valueOf(requestedVariantCount));
	}

	@Override
	protected ISimpleMessageData.MessageStyle getMessageStyle() {
		return ISimpleMessageData.MessageStyle.WARNING;
	}

	@Override
	protected List<IPEDialog.ButtonId> getButtons() {
		return Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO);
	}

}
