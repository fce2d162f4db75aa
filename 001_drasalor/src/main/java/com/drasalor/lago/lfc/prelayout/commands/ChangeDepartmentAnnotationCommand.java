/*
 * Replaces the department annotation of one layout document for one department as an undoable
 * prelayout command. execute looks up the document by key and removes the current annotation,
 * keeping the removed element. It then builds a description from the department's name and the
 * document, and sets the new text. undo uses the kept element to bring back the earlier state, and
 * mayPerform gates the command on the user's access to the department.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.DepartmentAnnotationHierachyElement;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ChangeDepartmentAnnotationCommand extends AbstractLayoutCommand
{
	private final DokKeyObj documentKey;
	private final String newDepartmentAnnotation;
	/**
	 * Holds what removeDepartmentAnnotation returned during execute; null means the department had
	 * no annotation before, which undo handles by removing again instead of restoring.
	 */
	private DepartmentAnnotationHierachyElement oldDepartmentAnnotation;
	/**
	 * Stays null until execute has passed the document check, so getDescription returns null for a
	 * command that has not run or stopped on a missing document.
	 */
	private String description;
	private final int departmentId;


	public ChangeDepartmentAnnotationCommand(DokKeyObj documentKey, int departmentId, String newDepartmentAnnotation,
											 List<KavKeyObj> affectedVariants)
	{
		super(affectedVariants);
		this.departmentId = departmentId;
		this.documentKey = documentKey;
		this.newDepartmentAnnotation = newDepartmentAnnotation;
	}

	@Override
	public void modelStateUpdated(LayoutModelEvent ev)
	{

	}

	@Override
	public String getDescription(PrelayoutModel plModel)
	{
		return description;
	}

	@Override
	public Collection<Integer> getDocumentContexts()
	{
		// The command touches a single document context, the integer id of its document key.
		return Arrays.asList(documentKey.getDokkeyi());
	}

	@Override
	public ExecutionResult execute(PrelayoutModel plModel) throws ComoException
	{
		LayoutModel model = plModel.getLayoutModel();
		LayoutDocument document = model.getDocument(documentKey);
		if (document == null)
			return ExecutionResult.getError(plModel.getResourceMgr()
					.getText(PreLayoutViewResId.ErrorDocumentMissing));

		// Removing first captures the element in place before the change, which undo needs;
		// swapping this with the set call below would lose it.
		oldDepartmentAnnotation = document.removeDepartmentAnnotation(departmentId);

		description = CMResourceFormat.bind(
				plModel.getResourceMgr().getText(PreLayoutViewResId.CommandChangeDepartmentAnnotation),
				model.getDataProvider().getMasterData().getDepartmentAccessor(model.getCatalogType())
						.getDepartment(new DepKeyObj(departmentId), null).getDepbezc(),
				document.toString());

		document.setDepartmentAnnotation(departmentId, newDepartmentAnnotation);

		return ExecutionResult.getNone();
	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException
	{
		LayoutModel model = plModel.getLayoutModel();
		LayoutDocument document = model.getDocument(documentKey);
		if (document != null)
		{
			// No annotation existed before execute, so the one execute set is removed. A missing
			// document makes undo do nothing.
			if (null == oldDepartmentAnnotation)
			{
				document.removeDepartmentAnnotation(departmentId);
			}
			else
			{
				document.setDepartmentAnnotation(oldDepartmentAnnotation);
			}
		}
	}

	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel)
	{
		RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
		// Only department access is checked here; whether the document exists is checked later in
		// execute.
		if (!rightsChecker.mayAccessDepartment(new DepKeyObj(departmentId)))
		{
			return CommandPermissionResult.denied(plModel.getResourceMgr()
					.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
		}

		return CommandPermissionResult.granted();
	}
}
