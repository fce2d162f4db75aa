/*
 * Assigns an element layout to one raster field on a page, for each affected variant of the page's
 * document. execute first collects the variants whose document holds an adjustment for the field.
 * It then backs those up through the inherited backupRasterFields, and only then replaces each
 * adjustment with a changed copy that is marked custom. mayPerform checks the rights for every
 * variant. When permission is granted, it narrows the affected variants to those that have an
 * adjustment, or whose document is missing. Field-number syncing runs only when the matching
 * setting is on.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssignElementLayoutToRasterFieldCommand extends RasterFieldCommand
{
	private final RfaKeyObj rasterFieldKey;
	private final RafKeyObj elementLayoutKey;

	public AssignElementLayoutToRasterFieldCommand (DpgKeyObj pageKey, RfaKeyObj rasterFieldKey, List<KavKeyObj> affectedVariants, RafKeyObj elementLayoutKey)
	{
		super (pageKey, affectedVariants);
		this.rasterFieldKey = rasterFieldKey;
		this.elementLayoutKey = elementLayoutKey;
	}		
	
	
	@Override
	public ExecutionResult execute (PrelayoutModel plModel) throws ComoException
	{
		LayoutModel model = plModel.getLayoutModel ();
		// Holds the variants whose document contains the raster field. Only these are backed up
		// and changed.
		Set<KavKeyObj> touchedVariants = new HashSet<KavKeyObj> ();
		for (KavKeyObj variant : getAffectedVariants())
		{
			LayoutDocument document = model.getDocument (new DokKeyObj (pageKey.getDpgdokkeyi(), variant.getKavkeyi()));
			// The first loop ends here before backup or change, so the model is still untouched
			// when the error comes back.
			if (document == null)
			{
				return ExecutionResult.getError (plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
			}
			MRasterField adjustment = document.getRasterFieldAdjustment(new RfaKeyObj (rasterFieldKey.getRfakeyi(), variant.getKavkeyi()));
			if (adjustment == null)
			{
				// A variant without an adjustment for this field is left out silently rather than
				// reported.
				continue;
			}
			touchedVariants.add(variant);
		}
		// The backup must be taken before the second loop replaces any adjustment.
		backupRasterFields (plModel, touchedVariants);
		for (KavKeyObj variant : touchedVariants)
		{
			LayoutDocument document = model.getDocument (new DokKeyObj (pageKey.getDpgdokkeyi(), variant.getKavkeyi()));
			MRasterField adjustment = document.getRasterFieldAdjustment(new RfaKeyObj (rasterFieldKey.getRfakeyi(), variant.getKavkeyi()));
			// The description comes from the first touched variant only. Its page is the working
			// start page plus the field's offset: for example, page 10 with offset 2 gives 12.
			if (description == null)
			{
				description = CMResourceFormat.bind(plModel.getResourceMgr().getText(PreLayoutViewResId.CommandResizeRasterFieldDescription), new Object[] {(int) adjustment.getRasterFieldNumber(), document.getWorkingPageFrom() + adjustment.getPageOffset()});
			}
			// The change is made on a copy and then set into the document, so the instance that
			// was read is left as it was.
			adjustment = MRasterField.createCopy(adjustment);
			adjustment.setEleLayoutKey(elementLayoutKey.getRafkeyi ());
			adjustment.setCustom(true);
			document.setRasterFieldAdjustment(adjustment);
			// Cached tokens and scripts are evicted using the new adjustment's unique ID together
			// with the variant.
			evictTokenAndScriptCacheForRasterfield(plModel, new RfaKeyObj (adjustment.getUniqueID(), variant.getKavkeyi()));
		}
		if (plModel.getSettings ().isSyncRasterFieldNumberBySize())
		{
			// This works only on the variants that were actually changed.
			syncAdjustments (plModel, touchedVariants);
		}
		return ExecutionResult.getNone ();
	}
	

	@Override
	public CommandPermissionResult mayPerform (PrelayoutModel prelayoutModel)
	{
		LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(prelayoutModel);
		List<KavKeyObj> affectedVariantKeys = getAffectedVariants();
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		boolean mayPerform = true;
		List<KavKeyObj> newAffectedVariantKeys = new ArrayList<> ();

		for (KavKeyObj variantKey : affectedVariantKeys) {
			DokKeyObj dokKey = new DokKeyObj (pageKey.getDpgdokkeyi(), variantKey.getKavkeyi());
			LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
			if (layoutDocument == null) {
				// Kept in the list so that execute reports the missing document.
				newAffectedVariantKeys.add(variantKey);
				continue;
			}
			RfaKeyObj rfaKey = new RfaKeyObj (rasterFieldKey.getRfakeyi(), variantKey.getKavkeyi());
			MRasterField adjustment = layoutDocument.getRasterFieldAdjustment (rfaKey);
			if (adjustment != null) {
				// The rights checker is called first, so every variant is checked even after one
				// has been denied.
				mayPerform = layoutRightsChecker.mayChangeRasterfield(dokKey, adjustment) && mayPerform;
				newAffectedVariantKeys.add(variantKey);
			}
		}
		
		// Only a grant replaces the affected variants. A denial leaves the list as it was.
		if (mayPerform) {
			setAffectedVariantKeys(newAffectedVariantKeys);
			return CommandPermissionResult.granted();
		}
	  return CommandPermissionResult.denied(prelayoutModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
	}
}
