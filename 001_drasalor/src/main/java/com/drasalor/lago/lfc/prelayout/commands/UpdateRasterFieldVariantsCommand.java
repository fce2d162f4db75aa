/*
 * Copies the raster field adjustments of one document page from the page's own variant onto the
 * same page in each affected variant of that document. execute copies the page's adjustments as a
 * template first. For each target document it then backs up the complete adjustment list, removes
 * the page's current adjustments and adds fresh copies of the template. undo puts the backed-up
 * lists back.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateRasterFieldVariantsCommand extends AbstractLayoutCommand {
	private final DpgKeyObj pageKey;
	/**
	 * Taken from the page's variant before any variant is changed, so that variant can itself be a
	 * target.
	 */
	private List<MRasterField> adjustments;
	/**
	 * Holds each target document's complete adjustment list, not only the entries for this page.
	 */
	private Map<DokKeyObj, List<MRasterField>> backup;
	/**
	 * Set by execute; it is 0 before then, and getDocumentContexts returns it.
	 */
	private int dokkeyi;

	public UpdateRasterFieldVariantsCommand(DpgKeyObj pageKey, List<KavKeyObj> affectedVariants) {
		super(affectedVariants);
		this.pageKey = pageKey;
	}

	/**
	 * Copies each entry with MRasterField.createCopy; used wherever adjustments pass between the
	 * model and this command's lists.
	 */
	private static List<MRasterField> copyOf(Collection<MRasterField> list) {
		List<MRasterField> copy = new ArrayList<>(list.size());
		for (MRasterField rf : list) {
			copy.add(MRasterField.createCopy(rf));
		}
		return copy;
	}

	@Override
	public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		backup = new HashMap<>();
		LayoutDocument document = model.getDocument(new DokKeyObj(pageKey.getDpgdokkeyi(), pageKey.getDpgkavkeyi()));
		dokkeyi = document.getKey().getDokkeyi();
		adjustments = copyOf(document.getRasterFieldAdjustments(pageKey.getDpgsnrs()));
		for (KavKeyObj variantKey : getAffectedVariants()) {
			DokKeyObj documentKey = new DokKeyObj(pageKey.getDpgdokkeyi(), variantKey.getKavkeyi());
			document = model.getDocument(documentKey);
			if (document == null) {
				continue;
			}
			backup.put(documentKey, copyOf(document.getRasterFieldAdjustments()));
			for (MRasterField rf : document.getRasterFieldAdjustments(pageKey.getDpgsnrs())) {
				document.removeRasterFieldAdjustment(rf);
			}
			// Copies the template again for each variant, so documents are not handed the
			// template's own objects.
			for (MRasterField rf : copyOf(adjustments)) {
				document.setRasterFieldAdjustment(rf);
			}
		}
		return ExecutionResult.getNone();
	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		for (DokKeyObj documentKey : backup.keySet()) {
			LayoutDocument document = model.getDocument(documentKey);
			if (document != null) {
				// Passes a copy, so the stored backup is not handed to the model.
				document.setRasterFieldAdjustments(copyOf(backup.get(documentKey)));
			}
		}
	}

	@Override
	public String getDescription(PrelayoutModel plModel) {
		return plModel.getResourceMgr().getText(PreLayoutViewResId.ActionUpdateRasterFields_tooltip);
	}

	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
		RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
		DocumentRightsChecker rights = rightsChecker.createDocumentRightsChecker();
		// One key object is reused, with only its variant key changed for each affected variant.
		DokKeyObj documentKey = new DokKeyObj(pageKey.getDpgdokkeyi(), 0);
		for (KavKeyObj kavKey : getAffectedVariants()) {
			documentKey.setDokkavkeyi(kavKey.getKavkeyi());
			// Every affected variant needs the right to assign a page layout; the first refusal
			// denies the command.
			if (!rights.mayAssignPageLayout(documentKey, false)) {
				return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
			}
		}
		return CommandPermissionResult.granted();
	}

	@Override
	public void modelStateUpdated(LayoutModelEvent lme) {
	}

	@Override
	public Collection<Integer> getDocumentContexts() {
		return Arrays.asList(dokkeyi);
	}
}
