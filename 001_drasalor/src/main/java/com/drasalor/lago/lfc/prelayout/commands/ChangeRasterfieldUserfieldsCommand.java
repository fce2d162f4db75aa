/*
 * Replaces the five user fields of one raster field adjustment in a layout document, with undo.
 * execute reads the document and the adjustment, builds a description from the field number and
 * page, and writes a copy of the adjustment that carries the new values. The old values are saved
 * on the first change. undo writes the saved values back through the same path, again onto a copy
 * of the adjustment read in execute. mayPerform checks that the document exists and that the
 * rights checker allows changing the field.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ChangeRasterfieldUserfieldsCommand extends AbstractLayoutCommand {

	private final DokKeyObj documentKey;
	private final RfaKeyObj key;
	private final String[] newUserfields;
	/**
	 * Stays null until the first change that is actually applied. It stays null when the new
	 * values are null or too short, and undo then changes nothing.
	 */
	private String[] oldUserfields;
	private String description;
	private MRasterField currentRasterfieldAdjustment;

	public ChangeRasterfieldUserfieldsCommand(DokKeyObj documentKey, RfaKeyObj key,
			String[] userfields, List<KavKeyObj> affectedVariants) {
		super(affectedVariants);
		this.documentKey = documentKey;
		this.key = key;
		this.newUserfields = userfields;
	}

	private void changeRasterfieldUserfields(PrelayoutModel plModel, LayoutDocument document, String[] userfields) {
		// Only entries 0 to 4 are used, so for an array of length 7 the last two are ignored. A
		// null array or one with fewer than five entries leaves both the document and the caches
		// untouched.
		if ((null != userfields) && (5 <= userfields.length)) {
			MRasterField rasterFieldAdjustment = MRasterField.createCopy(currentRasterfieldAdjustment);
			// Captured once, so repeated executions keep the values from before the first change.
			if (null == oldUserfields) {
				oldUserfields = new String[] { rasterFieldAdjustment.getUserfield1(),
						rasterFieldAdjustment.getUserfield2(), rasterFieldAdjustment.getUserfield3(),
						rasterFieldAdjustment.getUserfield4(), rasterFieldAdjustment.getUserfield5() };
			}

			rasterFieldAdjustment.setUserfield1(userfields[0]);
			rasterFieldAdjustment.setUserfield2(userfields[1]);
			rasterFieldAdjustment.setUserfield3(userfields[2]);
			rasterFieldAdjustment.setUserfield4(userfields[3]);
			rasterFieldAdjustment.setUserfield5(userfields[4]);
			// The copy is marked custom on undo as well, because undo runs this same method.
			rasterFieldAdjustment.setCustom(true);

			document.setRasterFieldAdjustment(rasterFieldAdjustment);

			// Cache eviction happens only when a new adjustment was written.
			evictTokenAndScriptCacheForRasterfield(plModel, key);
		}
	}

	@Override
	public void modelStateUpdated(LayoutModelEvent lme) {
	}

	@Override
	public String getDescription(PrelayoutModel plModel) {
		return description;
	}

	@Override
	public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		LayoutDocument document = model.getDocument(documentKey);

		if (document == null) {
			return ExecutionResult.getError(plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
		}

		// Read again on every execute. undo copies this object, so all attributes except the user
		// fields come from the state at the last execute.
		currentRasterfieldAdjustment = document.getRasterFieldAdjustment(key);

		description = CMResourceFormat.bind(
				plModel.getResourceMgr().getText(PreLayoutViewResId.CommandChangeRasterfieldUserfields),
				new Object[] { Integer.toString(currentRasterfieldAdjustment.getRasterFieldNumber()),
						Integer.toString(document.getWorkingPageFrom() + currentRasterfieldAdjustment.getPageOffset()) });

		changeRasterfieldUserfields(plModel, document, newUserfields);

		return ExecutionResult.getNone();
	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		LayoutDocument document = model.getDocument(documentKey);
		if (null != document) {
			// Passing the saved values writes a new copy rather than putting back the original
			// object.
			changeRasterfieldUserfields(plModel, document, oldUserfields);
		}
	}

	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
		LayoutModel model = plModel.getLayoutModel();
		LayoutDocument document = model.getDocument(documentKey);
		if (document == null) {
			return CommandPermissionResult.denied(plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
		}

		LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(plModel);
		MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(key);
		boolean mayPerform = layoutRightsChecker.mayChangeRasterfield(documentKey, rasterFieldAdjustment);
		if (!mayPerform) {
			return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
		}
		return CommandPermissionResult.granted();
	}

	@Override
	public Collection<Integer> getDocumentContexts() {
		return Arrays.asList(documentKey.getDokkeyi());
	}

}
