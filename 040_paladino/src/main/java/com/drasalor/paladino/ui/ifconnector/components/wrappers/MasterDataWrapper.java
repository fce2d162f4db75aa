/*
 * Fills a referenced-data wrapper with a single structured-select component made by the component
 * factory. populateData looks up the properties group named by the reference's object id in the
 * reference's containing model. Only when that group holds exactly one property does it cast that
 * property to structured-select data and add a full-size component for it.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFDataReference;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.Component;

import java.util.List;

public class MasterDataWrapper extends AbstractReferencedDataWrapper
{

	 
	private static final long serialVersionUID = 8073613207361663532L;

	public MasterDataWrapper (IFDataReference dataReference)
	{
		super(dataReference);
	}

	@Override
	protected void populateData ()
	{
		PropertiesGroup group = getDataReference().getContainingModel().getGroup(getDataReference().getObjectId());
		if (group == null)
        {
            return;
        }
		List<IPropertyData> properties = group.getProperties();
		// A missing list, an empty group or a group with two or more properties leaves the wrapper
		// empty; the cast below assumes that the one property is structured-select data.
		if (properties == null || properties.size () != 1)
        {
            return;
        }
		IStructuredSelectPropertyData masterData = (IStructuredSelectPropertyData)properties.get(0);
		if (masterData != null)
        {
            IBoundComponent masterDataComponent = VComponentFactory.createStructuredDataComponent(masterData, null, false);
            masterDataComponent.setSizeFull();
            add(new Component[]{masterDataComponent});
        }
		
		
	}



}
