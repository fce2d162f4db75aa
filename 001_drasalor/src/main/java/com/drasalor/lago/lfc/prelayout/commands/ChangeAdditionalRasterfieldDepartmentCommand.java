/*
 * Adds or removes additional departments on one raster field adjustment of one document. execute
 * stores the adjustment as it stands and builds a description with the field number and page. It
 * then sets a changed, custom-marked copy into the document. undo puts the stored adjustment back.
 * When adding, each department key is loaded through the data provider. mayPerform checks the
 * rights for that field.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChangeAdditionalRasterfieldDepartmentCommand extends AbstractLayoutCommand
{
	private final DokKeyObj documentKey;
	private final RfaKeyObj key;
	private final Set<Integer> departmentKeys;
	private final boolean isRemoval;
	/**
	 * The adjustment as it was before execute. Since all changes go to a copy, undo can set this
	 * object back.
	 */
	private MRasterField rasterfieldAdjustment;
	private String description;

	public ChangeAdditionalRasterfieldDepartmentCommand (DokKeyObj documentKey, RfaKeyObj key, Set<Integer> departmentKeys, boolean isRemoval, List<KavKeyObj> affectedVariants)
	{
		super (affectedVariants);
		this.documentKey = documentKey;
		this.key = key;
		this.departmentKeys = departmentKeys;
		this.isRemoval = isRemoval;
	}
	
	/**
	 * Wraps a single department key in a set.
	 */
	public ChangeAdditionalRasterfieldDepartmentCommand (DokKeyObj documentKey, RfaKeyObj key, int depKey, boolean isRemoval, List<KavKeyObj> affectedVariants)
	{
			this(documentKey, key, new HashSet<Integer>(Arrays.asList(depKey)), isRemoval, affectedVariants);
	}		
	
	@Override
	public ExecutionResult execute (PrelayoutModel plModel) throws ComoException
	{
		final LayoutModel model = plModel.getLayoutModel ();
		final LayoutDocument document = model.getDocument (documentKey);
		if (document == null)
		{
			return ExecutionResult.getError (plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
		}
		this.rasterfieldAdjustment = document.getRasterFieldAdjustment (key);
		// The page shown is the working start page plus the field's offset, both turned into
		// strings.
		this.description = CMResourceFormat.bind (plModel.getResourceMgr().getText(PreLayoutViewResId.CommandChangeRasterfieldDepartment), new Object[] {Integer.toString(this.rasterfieldAdjustment.getRasterFieldNumber ()), Integer.toString(document.getWorkingPageFrom() + this.rasterfieldAdjustment.getPageOffset ())});
		changeAdditionalDepartment(plModel, document, this.isRemoval);
		return ExecutionResult.getNone ();
	}
	
	@Override
	public void undo (PrelayoutModel plModel) throws ComoException
	{
		LayoutModel model = plModel.getLayoutModel ();
		LayoutDocument document = model.getDocument(this.documentKey);
		// If the document is no longer in the model, undo does nothing.
		if (null != document)
		{
			document.setRasterFieldAdjustment(this.rasterfieldAdjustment);
		}
	}

	
	private void changeAdditionalDepartment (PrelayoutModel plModel, LayoutDocument document, boolean isRemoval) throws ComoException
	{
	  // The copy takes all the edits, so the stored rasterfieldAdjustment keeps its earlier state.
	  final MRasterField rasterFieldAdjustment = MRasterField.createCopy(this.rasterfieldAdjustment);
		for (final Integer depKey : this.departmentKeys) {
		  // A single flag decides whether all keys are removed or all keys are added.
		  if (isRemoval) {
		    rasterFieldAdjustment.removeAdditionalDepartment(depKey);
		  }
		  else {
		    final DepData depData = (DepData) plModel.getDataProvider ().load (new DepKeyObj (depKey.intValue ()));
		    final MDepartment mDepartment = new MDepartment ();
		    // A key whose department does not load is skipped without an error.
		    if (null != depData)
		    {
		      mDepartment.setID (depData.getDepkeyi ());
		      mDepartment.setName (depData.getDepbezc ());
		      mDepartment.setColor (depData.getDepcoli ());
		      rasterFieldAdjustment.addAdditionalDepartment (mDepartment);
			}
		  }
		}
    // The copy is marked custom and set back even if no department was actually added or removed.
    rasterFieldAdjustment.setCustom(true);
		document.setRasterFieldAdjustment (rasterFieldAdjustment);
	}

	@Override
	public String getDescription (PrelayoutModel plModel)
	{
		return this.description;
	}
	
	@Override
	public CommandPermissionResult mayPerform (PrelayoutModel plModel)
	{
		final LayoutModel model = plModel.getLayoutModel ();
		final LayoutDocument document = model.getDocument (this.documentKey);
		final LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(plModel);
		final MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(this.key);
		// Only the rights on this single field decide the result. The affected variants are not
		// consulted.
		final boolean mayPerform = layoutRightsChecker.mayChangeRasterfield(this.documentKey, rasterFieldAdjustment);
		if(!mayPerform)
		{
			return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
		}
		return CommandPermissionResult.granted();
  }
	
  @Override
  public void modelStateUpdated (LayoutModelEvent lme) {

  }
  
  @Override
  public Collection<Integer> getDocumentContexts () {
      // The command works on exactly one document, its documentKey.
      return Arrays.asList(this.documentKey.getDokkeyi());
  }
}
