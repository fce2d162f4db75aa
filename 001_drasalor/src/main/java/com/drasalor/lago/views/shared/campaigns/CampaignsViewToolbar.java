/*
 * Derives the enabled state of the five standard file actions of the campaigns view from the
 * details model and the current campaign selection, and writes each result back into the model.
 */
package com.drasalor.lago.views.shared.campaigns;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.views.LAGOViewsEnum;

public class CampaignsViewToolbar {

	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
	private final CampaignsViewModel model;
	private final LAGOViewsEnum runContext;

	public CampaignsViewToolbar(CampaignsViewModel model, LAGOViewsEnum runContext) {
		this.model = model;
		this.runContext = runContext;
	}
	
	public void initializeToolbar() {
		
	}
	
	public void checkActionState() {
		// Without a details model, dirty counts as false and valid as true, so SAVE and RESET are
		// both disabled. With a details model that is dirty but invalid, SAVE stays off while
		// RESET turns on.
		boolean dirty  = (model.getDetailsModel()!=null)?model.getDetailsModel().isDirty():false;
		boolean valid  = (model.getDetailsModel()!=null)?model.getDetailsModel().isModelValid():true;
		boolean hasDetailsModel = (model.getDetailsModel()!=null);
		model.setFileActionEnable(StandardModuleViewAction.NEW, true);
		model.setFileActionEnable(StandardModuleViewAction.SAVE, ((dirty && valid) && hasDetailsModel));
		model.setFileActionEnable(StandardModuleViewAction.RESET, dirty);
		model.setFileActionEnable(StandardModuleViewAction.REFRESH, true);
		model.setFileActionEnable(StandardModuleViewAction.DELETE, !model.getSelectedCampaignKeys().isEmpty());
	}
}
