/*
 * Restores deleted elements to Active in every affected variant of one source element. execute
 * records each non-Active element's previous status in a map before it sets Active, and undo
 * writes back the recorded statuses. mayPerform requires the undelete right for every affected
 * key.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UndeleteElementCommand extends AbstractLayoutCommand {

	/**
	 * Holds only elements that execute changed, so undo leaves elements that were already Active
	 * untouched.
	 */
	private final Map<ProKeyObj,ElementDeletionStatusEnum> oMapOldDeletionStati = new HashMap<>();
	
	private final ProKeyObj sourceElementKey;
	private String description;

	public UndeleteElementCommand(ProKeyObj sourceElementKey, List<KavKeyObj> affectedVariants) {
		super(affectedVariants);
		this.sourceElementKey = sourceElementKey;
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
		LayoutElement oSourceElement = model.getElement(sourceElementKey);
		// A missing source element stops execution before any variant is changed.
		if (oSourceElement == null) {
			return ExecutionResult.getError(
					plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorElementMissing));
		}
		
		// Bound once, from the source element's name, and kept on re-execution.
		if(description == null){
			description = CMResourceFormat.bind(
					plModel.getResourceMgr().getText(
							PreLayoutViewResId.CommandUndeleteElementCommand),new Object[]{oSourceElement.getName()});
		}
		
		// Affected keys come from the element number, so they include every variant, not only the
		// source key. Missing elements are skipped.
		for (ProKeyObj elementKey: getAffectedElementKeys(sourceElementKey.getProkeyi(),plModel)) {
			LayoutElement element = model.getElement(elementKey);
			if(null != element && !ElementDeletionStatusEnum.Active.equals(element.getDeletionStatus())){
				oMapOldDeletionStati.put(element.getKey(), element.getDeletionStatus());
				element.setDeletionStatus(ElementDeletionStatusEnum.Active);
			}
		}
		return ExecutionResult.getNone(); 
	}

	@Override
	public void undo(PrelayoutModel plModel) throws ComoException {
		LayoutModel model = plModel.getLayoutModel();
		for(ProKeyObj elementKey: oMapOldDeletionStati.keySet()){
			LayoutElement element = model.getElement(elementKey);
			// Elements gone from the model since execute are skipped.
			if(null != element){
				element.setDeletionStatus(oMapOldDeletionStati.get(elementKey));
			}
		}
	}

	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
		List<ProKeyObj> elementKeys = new ArrayList<>();
		elementKeys.addAll(getAffectedElementKeys(sourceElementKey.getProkeyi(),plModel));
		
		RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
		ElementRightsChecker rights = rightsChecker.createElementRightsChecker();
		
		// The first key without the undelete right denies the whole command.
		for (ProKeyObj proKey : elementKeys) {
			if (!rights.mayUndeleteElement(proKey)) {
				return CommandPermissionResult.denied(
						plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
			}
		}
		
		return CommandPermissionResult.granted();
	}

}
