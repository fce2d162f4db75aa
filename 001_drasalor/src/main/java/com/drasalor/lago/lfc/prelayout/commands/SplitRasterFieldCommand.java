/*
 * Splits one raster field adjustment into two equal halves in each affected variant document that
 * holds an adjustment for it. execute first scans the variants and collects those with an
 * adjustment, aborting with an error if any variant's document is missing. It backs up that set,
 * then halves each adjustment and adds a second field beside or below it. Afterwards it may sync
 * adjustments, depending on a setting. mayPerform asks the base class whether this field may be
 * changed.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.RfaFlags;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * splits a raster field into two
 * the new one will be assigned the number newRasterFieldNumber
 * 
 * no non-custom raster field assignments will be touched
 *
 */
public class SplitRasterFieldCommand extends RasterFieldCommand {

	/**
	 * Only its rfakeyi is used; it is paired with each variant's kavkeyi to address that variant's
	 * adjustment.
	 */
	private final RfaKeyObj rasterFieldKey;
	/**
	 * True halves the width and puts the new field to the right; false halves the height and puts
	 * it below.
	 */
	private final boolean isHorizontalSplit;
	private final short newRasterFieldNumber;

	public SplitRasterFieldCommand(DpgKeyObj pageKey, RfaKeyObj rasterFieldKey, 
			List<KavKeyObj> affectedVariants, boolean isHorizontalSplit, short newRasterFieldNumber) {
		super(pageKey, affectedVariants);
		this.rasterFieldKey = rasterFieldKey;
		this.isHorizontalSplit = isHorizontalSplit;
		this.newRasterFieldNumber = newRasterFieldNumber;
	}

	@Override
	public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		
		Set<KavKeyObj> touchedVariants = new HashSet<KavKeyObj>();
		
		//grab affected rfa's to prepare backup info 
		for (KavKeyObj variant : getAffectedVariants()) {
			// Each variant has its own document, keyed by the page's document key plus the variant
			// key.
			LayoutDocument document = model.getDocument(new DokKeyObj(pageKey.getDpgdokkeyi(), variant.getKavkeyi()));
			// A missing document aborts before any backup or change, so no variant is left half
			// split.
			if (document == null) {
				return ExecutionResult.getError(
						plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
			}
			MRasterField adjustment = document.getRasterFieldAdjustment(new RfaKeyObj(rasterFieldKey.getRfakeyi(), variant.getKavkeyi()));

			// Variants without an adjustment for this field are neither backed up nor split.
			if (adjustment != null) {
				touchedVariants.add(variant);
			}
		}
		
		//make backups 
		backupRasterFields(plModel, touchedVariants);
		
		// Generated once, so the new field gets the same unique ID in every variant.
		int baseRfaKey = RasterFieldAdjustmentsHandler.generateAdjustmentTempBaseKey();
		
		//split raster fields
		for (KavKeyObj variant : touchedVariants) {

			//grab rasterfield to split
			LayoutDocument document = model.getDocument(new DokKeyObj(pageKey.getDpgdokkeyi(), variant.getKavkeyi()));
			// The first loop ensured that this document and adjustment exist for every variant in
			// the set.
			MRasterField adjustment = document.getRasterFieldAdjustment(new RfaKeyObj(rasterFieldKey.getRfakeyi(), variant.getKavkeyi()));
			// Only the first variant processed sets the description; HashSet order decides which
			// one. The page shown is the document's working page from plus the field's page
			// offset.
			if (description == null) {
				description = CMResourceFormat.bind(
						plModel.getResourceMgr().getText(PreLayoutViewResId.CommandResizeRasterFieldDescription),
						new Object[]{(int) adjustment.getRasterFieldNumber(), document.getWorkingPageFrom() + adjustment.getPageOffset()});
			}

			//create copy for the new (second) raster field 
			adjustment = MRasterField.createCopy(adjustment);
			// The new field is copied after this call, so it is also custom, then marked as added
			// with its page layout key cleared.
			adjustment.setCustom(true);
			MRasterField newAdjustment = MRasterField.createCopy(adjustment);
			newAdjustment.setFlags(RfaFlags.ADDED_FIELD.value);
			
			newAdjustment.setPageLayoutKey(0);
			
			newAdjustment.setRasterFieldNumber(newRasterFieldNumber);
			newAdjustment.setUniqueID(baseRfaKey);
			newAdjustment.setCustom(true);
			
			//set new sizes
			if (isHorizontalSplit) {
				// Example: width 100 at x 20 becomes width 50, and the new field starts at x 70.
				adjustment.setWidth(adjustment.getWidth() / 2.0);
				newAdjustment.setX(adjustment.getX() + adjustment.getWidth());
				newAdjustment.setY(adjustment.getY());
			} else {
				// Example: height 80 at y 10 becomes height 40, and the new field starts at y 50.
				adjustment.setHeight(adjustment.getHeight() / 2.0);
				newAdjustment.setX(adjustment.getX());
				newAdjustment.setY(adjustment.getY() + adjustment.getHeight());
			}
			// The new field takes the halved size, so both parts are the same size; odd sizes give
			// fractional doubles.
			newAdjustment.setWidth(adjustment.getWidth());
			newAdjustment.setHeight(adjustment.getHeight());
			
			//apply in document 
			document.setRasterFieldAdjustment(adjustment);
			document.setRasterFieldAdjustment(newAdjustment);

			// Cached token and script data are evicted only for the original field's ID in this
			// variant.
			evictTokenAndScriptCacheForRasterfield(plModel, new RfaKeyObj(adjustment.getUniqueID(), variant.getKavkeyi()));
		}
		
		//sync adjustments where raster field numbers are the same
		if (plModel.getSettings().isSyncRasterFieldNumberBySize()) {
			// Sync runs only over the variants that were actually split.
			syncAdjustments(plModel, touchedVariants);
		}
		// Returns no error even when no variant had an adjustment and nothing was split.
		return ExecutionResult.getNone();
	}

	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
		return mayChangeRasterField(plModel, rasterFieldKey);
	}

}
