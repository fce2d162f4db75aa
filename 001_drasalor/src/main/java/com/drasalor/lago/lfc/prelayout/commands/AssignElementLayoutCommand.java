/*
 * Switches one element's layout to a target layout and lets undo switch it back. execute reads the
 * layout held by the element's first variant, stores it with a description, and then sets the
 * target layout for the element. undo sets the stored layout again, so it depends on execute
 * having run first. mayPerform limits the element's variants to the physical variants of its
 * document before checking them.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.List;
import java.util.Set;

public class AssignElementLayoutCommand extends AbstractLayoutCommand
{
	private final int elementKey;
	private final RafKeyObj targetElementLayoutKey;
	/**
	 * Filled by execute from the first variant's current layout. It stays null until then, or when
	 * execute returns the missing-element error. undo passes it to setElementLayout.
	 */
	private RafKeyObj sourceElementLayout;
	/**
	 * Built in execute from the element's name, so it is null before the first execute.
	 */
	private String description;

	public AssignElementLayoutCommand (int elementKey, RafKeyObj elementLayoutKey, List<KavKeyObj> affectedVariants)
	{
		super (affectedVariants);
		this.elementKey = elementKey;
		this.targetElementLayoutKey = elementLayoutKey;			
	}


	@Override
	public ExecutionResult execute(PrelayoutModel plModel)
			throws ComoException {
		LayoutModel model = plModel.getLayoutModel ();
		ProKeyObj refKey = null;
		// only the first element variant is needed as reference
		for (ProKeyObj key : model.getElementVariants(elementKey))
		{
			refKey = key;
			break;
		}
		// The element has no variants, so the command returns an error before anything is read or
		// changed.
		if (refKey == null)
		{
			return ExecutionResult.getError (plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorElementMissing));
		}
		LayoutElement element = model.getElement(refKey);
		// Only the first variant's layout is recorded. undo sets this single value for the whole
		// element key, so it applies to every variant.
		sourceElementLayout = new RafKeyObj(element.getProrafkeyi());
		description = CMResourceFormat.bind(plModel.getResourceMgr ().getText(PreLayoutViewResId.CommandAssignElementLayoutDescription), new Object[] {element.getName()});
		model.setElementLayout(elementKey, targetElementLayoutKey);
		return ExecutionResult.getNone();
	}

	@Override
	public String getDescription(PrelayoutModel plModel) {
		return description;
	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException {
		plModel.getLayoutModel ().setElementLayout(elementKey, sourceElementLayout);
	}

	@Override
	public void modelStateUpdated(LayoutModelEvent lme) {
		
	}
	
	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel)
	{
		ResourceMgr resourceMgr = plModel.getResourceMgr();
		Set<KavKeyObj> elementVariants = new AffectedVariantsCollector(plModel.getLayoutModel()).getElementVariants(elementKey);
		// retainAll narrows the collector's set to the variants that are also physical variants of
		// the element's document. The result is what checkAffectedVariants sees.
		elementVariants.retainAll (plModel.getLayoutModel().getPhysicalVariantsOfDocument(plModel.getLayoutModel().findDocumentForElement(elementKey)));
		return checkAffectedVariants(elementVariants, plModel, resourceMgr);
	}
	
	@Override
	public boolean isSaveAutomatically (PrelayoutModel plModel)
	{
		// The command saves automatically when the base class asks for it, or when the
		// element-layout save setting is on.
		return super.isSaveAutomatically(plModel) || plModel.getSettings ().isSaveElementLayout();
	}

}
