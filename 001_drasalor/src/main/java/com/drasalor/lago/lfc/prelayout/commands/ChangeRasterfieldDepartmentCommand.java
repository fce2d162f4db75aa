/*
 * Reassigns one raster field adjustment of a layout document to another department, with undo.
 * execute looks up the document and the adjustment by key, builds a description from the field
 * number and page, writes a changed copy of the adjustment back to the document, and then evicts
 * the cached tokens and scripts for the field. undo writes back the adjustment object that execute
 * read. mayPerform checks that the document exists and that the rights checker allows changing
 * that field.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ChangeRasterfieldDepartmentCommand extends AbstractLayoutCommand {

	private final RfaKeyObj key;
	private final int newDepKey;
	/**
	 * Integer.MIN_VALUE means the old key is not yet recorded. It is filled on the first change
	 * only, so later executions keep the department from before the first change.
	 */
	private int oldDepKey = Integer.MIN_VALUE;
	private final DokKeyObj documentKey;
	private String description;
	/**
	 * Holds the adjustment as read at the last execute. The change is made to the result of
	 * createCopy, and undo writes this held object back.
	 */
	private MRasterField currentRasterfieldAdjustment;

	public ChangeRasterfieldDepartmentCommand(DokKeyObj documentKey, RfaKeyObj key, int depKey,
			List<KavKeyObj> affectedVariants) {
		super(affectedVariants);
		this.key = key;
		this.newDepKey = depKey;
		this.documentKey = documentKey;
	}

	private void changeRasterFieldDepartment(PrelayoutModel plModel, LayoutDocument document, int newDepKey)
			throws ComoException {
		// The Integer.MIN_VALUE sentinel as the target means no change: nothing is copied, loaded
		// or written.
		if (Integer.MIN_VALUE == newDepKey) {
			return;
		}

		MRasterField rasterFieldAdjustment = MRasterField.createCopy(currentRasterfieldAdjustment);
		if (Integer.MIN_VALUE == oldDepKey) {
			oldDepKey = rasterFieldAdjustment.getDepartment().getID();
		}

		DepData depData = (DepData) plModel.getDataProvider().load(new DepKeyObj(newDepKey));

		// If the department data cannot be loaded, the field gets a new MDepartment with no ID,
		// name or colour set.
		MDepartment mDepartment = new MDepartment();
		if (null != depData) {
			mDepartment.setID(newDepKey);
			mDepartment.setName(depData.getDepbezc());
			mDepartment.setColor(depData.getDepcoli());
		}

		rasterFieldAdjustment.setDepartment(mDepartment);
		// The copy is marked custom before it replaces the document's adjustment for this key.
		rasterFieldAdjustment.setCustom(true);
		document.setRasterFieldAdjustment(rasterFieldAdjustment);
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

		currentRasterfieldAdjustment = document.getRasterFieldAdjustment(key);

		// The page shown is the document's working start page plus the field's page offset: start
		// 3 and offset 2 give page 5. The description is only set here, so getDescription returns
		// null before the first execute.
		description = CMResourceFormat.bind(
				plModel.getResourceMgr().getText(PreLayoutViewResId.CommandChangeRasterfieldDepartment),
				new Object[] { Integer.toString(currentRasterfieldAdjustment.getRasterFieldNumber()),
						Integer.toString(document.getWorkingPageFrom() + currentRasterfieldAdjustment.getPageOffset()) });

		changeRasterFieldDepartment(plModel, document, this.newDepKey);

		// Eviction runs even when the sentinel target key left the adjustment unchanged.
		evictTokenAndScriptCacheForRasterfield(plModel, key);

		return ExecutionResult.getNone();
	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		LayoutDocument document = model.getDocument(documentKey);
		// If the document is gone, undo does nothing, including no cache eviction.
		if (null != document) {
			document.setRasterFieldAdjustment(currentRasterfieldAdjustment);
			evictTokenAndScriptCacheForRasterfield(plModel, key);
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
		// The command concerns exactly one document, and that document's integer key is its only
		// context.
		return Arrays.asList(documentKey.getDokkeyi());
	}

}
