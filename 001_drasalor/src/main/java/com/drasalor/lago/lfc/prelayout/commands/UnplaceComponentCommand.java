/*
 * Unplaces components by placing each one again with the given status while keeping its page
 * offset, position and size. Before doing so, doExecute saves the component's current bounds so
 * undo can restore its placement and document key. In delete mode it also deletes the component
 * and remembers its key. undo first undeletes those components, then places every saved component
 * back with its saved bounds.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.commands.bounds.ComponentBounds;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnplaceComponentCommand extends ComponentCommand {

    private final ComponentPlacementStatusEnum status;
    private String description;
    /**
     * When true, each unplaced component is also deleted, and undo undeletes it.
     */
    protected final boolean isDelete;
    
    /**
     * Its keys tell undo which components to undelete.
     */
    private Map<KomKeyObj, LayoutComponent> componentBackup = new HashMap<KomKeyObj, LayoutComponent>();

    public UnplaceComponentCommand(KomKeyObj componentKey, List<KavKeyObj> affectedVariants, ComponentPlacementStatusEnum status) {
    	this(componentKey, affectedVariants, status, false); 
    }

    public UnplaceComponentCommand(KomKeyObj componentKey, List<KavKeyObj> affectedVariants, 
    		ComponentPlacementStatusEnum status, boolean isDelete) {
        super(componentKey, null, affectedVariants);
        this.status = status;
        this.isDelete = isDelete;
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
        return description;
    }

    @Override
	public void doExecute(final PrelayoutModel plModel, KomKeyObj komKeyObj, ProKeyObj proKeyObj) {
        LayoutModel model = plModel.getLayoutModel();
		LayoutComponent component = model.getComponent(komKeyObj);
		if( component != null ) {
			// Rebuilt for every component, so the last one processed supplies the text.
			description = CMResourceFormat.bind(
					plModel.getResourceMgr().getText(PreLayoutViewResId.CommandUnplaceComponentDescription),
					new Object[]{component.getName()} );
			ComponentBounds cmpBounds = new ComponentBounds(component);
			// The bounds are captured before placeComponent changes the component, so undo sees
			// the earlier placement and document key.
			bounds.put(komKeyObj, new ComponentBounds(component));
			
			// Document key 0 is passed, while the page offset, position and size stay as they
			// were.
			model.placeComponent(component, status, cmpBounds.getPageOffset(), 0, cmpBounds.getX(), cmpBounds.getY(), cmpBounds.getWidth(), cmpBounds.getHeight());
			if(isDelete) {
				componentBackup.put(komKeyObj,model.getComponent(komKeyObj));
				model.deleteComponent(komKeyObj);
			}
        }
    }

	@Override
	public void undo(final PrelayoutModel plModel) {
		LayoutModel model = plModel.getLayoutModel();
		// Undeletion comes first, so the placement loop below can restore the components that were
		// deleted.
		for(Map.Entry<KomKeyObj, LayoutComponent> entry : componentBackup.entrySet()) {
			model.undeleteComponent(entry.getKey());
		}
		for( java.util.Map.Entry<KomKeyObj, ComponentBounds> entry: bounds.entrySet()){
			LayoutComponent component = model.getComponent(entry.getKey());
			// Components no longer in the model are not placed again.
			if(null!=component){
				model.placeComponent(component, entry.getValue().getPlacement(),
	        			entry.getValue().getPageOffset(),entry.getValue().getDocumentKey(),
	        			entry.getValue().getX(), entry.getValue().getY(),
	        			entry.getValue().getWidth(), entry.getValue().getHeight());
			}
		}
	}

	@Override
    public void modelStateUpdated(LayoutModelEvent lme) {
    }
	
	@Override
	public boolean isSaveAutomatically(final PrelayoutModel plModel) {
		// Saves automatically if the base class asks for it or if the place-component save setting
		// is on.
		return super.isSaveAutomatically(plModel) || plModel.getSettings().isSavePlaceComponent();
	}

}
