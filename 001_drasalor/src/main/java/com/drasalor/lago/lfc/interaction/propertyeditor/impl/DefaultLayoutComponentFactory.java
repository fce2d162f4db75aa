/*
 * Creates the layout containers for a property editor: each create method returns a new group of
 * the matching kind, built from the given id. Two nested kinds, BridgeReference and DataReference,
 * are layout groups that also keep the model passed to them. Both accept column counts but ignore
 * them and report zero columns. A BridgeReference turns on its select-all-properties group only
 * when its model is a HistoryConfigModuleView.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.impl.layout.HBoxGroup;
import com.drasalor.lago.lfc.interaction.impl.layout.HDividedBoxGroup;
import com.drasalor.lago.lfc.interaction.impl.layout.LayoutContainerGroup;
import com.drasalor.lago.lfc.interaction.impl.layout.ToolBarGroup;
import com.drasalor.lago.lfc.interaction.impl.layout.VBoxGroup;
import com.drasalor.lago.lfc.interaction.impl.layout.VDividedBoxGroup;
import com.drasalor.lago.lfc.interaction.impl.layout.VPanel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFBridgeReference;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFDataReference;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHDividedBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFPanel;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFToolBar;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVDividedBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.ILayoutComponentFactory;
import com.drasalor.lago.views.admin.history.HistoryConfigModuleView;

public class DefaultLayoutComponentFactory implements ILayoutComponentFactory {

	@Override
	public IFVBox createVBox(String id) {
		return new VBoxGroup(id);
	}

	@Override
	public IFHBox createHBox(String id) {
		return new HBoxGroup(id);
	}

	@Override
	public IFVDividedBox createVDividedBox(String id) {
		return new VDividedBoxGroup(id);
	}

	@Override
	public IFHDividedBox createHDividedBox(String id) {
		return new HDividedBoxGroup(id);
	}

	@Override
	public IFPanel createVPanel(String id) {
		return new VPanel(id);
	}

	@Override
    public IFToolBar createToolBar(String id) {
        return new ToolBarGroup(id);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IFBridgeReference createBridgeReference(final IPEModel model, final String groupId) {
        // groupId becomes the object id of the new group, and getBridgeRootGroup later returns it.
        return new BridgeReference(model, groupId);
    }
	
	/**
	 * A layout group tied to a model; its object id also serves as the bridge root group name.
	 */
	private static class BridgeReference extends LayoutContainerGroup implements IFBridgeReference {
	    private IPEModel model;
	    private boolean showSelectAllPropertiesGroup = false;
	    
        public BridgeReference(IPEModel model, String id) {
            super(id);
            this.model = model;
            // The flag comes from the model's runtime type. It is true only for a
            // HistoryConfigModuleView and false for any other model, including null, since
            // instanceof is false for null. A later showSelectAllPropertiesGroup call can change
            // it.
            showSelectAllPropertiesGroup(model instanceof HistoryConfigModuleView);
        }
        
        @Override
        public String getBridgeRootGroup() {
            return getObjectId();
        }
        
        @Override
        public IPEModel getContainingModel() {
            return model;
        }
        
        /**
         * Column settings are accepted and discarded, so getColumns reports 0 whatever was set.
         */
        @Override
        public void setColumns(int columns) {
        }

        @Override
        public int getColumns() {
            return 0;
        }
        
        @Override
        public void showSelectAllPropertiesGroup(boolean show) {
            showSelectAllPropertiesGroup = show;
        }
        
        @Override
        public boolean isSelectAllPropertiesGroup() {
            return showSelectAllPropertiesGroup;
        }
	}
	
	@Override
	public IFDataReference createDataReference(final IPEModel model, final String id) {
	    // id becomes the group's object id; the model is held as passed.
	    return new DataReference(model, id);
	}
	
	/**
	 * Like BridgeReference but with no root group name and no select-all flag; it only records the
	 * model and ignores columns.
	 */
	private static class DataReference extends LayoutContainerGroup implements IFDataReference {
	    private IPEModel model;
        
        public DataReference(IPEModel model, String id) {
            super(id);
            this.model = model;
        }
        
        @Override
        public IPEModel getContainingModel() {
            return model;
        }
        
        @Override
        public void setColumns(int columns) {
        }

        @Override
        public int getColumns() {
            return 0;
        }
	}
}
