/*
 * Wraps a Vaadin Image in the shared component wrapper and hands an image binder the string
 * property data, so that the binder links that property to the image.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.binders.ImagePropertyBinder;
import com.vaadin.flow.component.html.Image;

public class ImageComponentWrapper extends IFComponentWrapper
{

	
	
	private static final long serialVersionUID = 1L;

	public ImageComponentWrapper (IPropertyData<String> data)
	{
		super (new ImagePropertyBinder(new Image(), data));
	}

}
