/*
 * Shows a property as a Vaadin NativeLabel inside the shared wrapper, bound through a label
 * binder, and adds read-only style classes to the label when the property data reports read-only.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.binders.LabelPropertyBinder;
import com.vaadin.flow.component.html.NativeLabel;

public class LabelComponentWrapper extends IFComponentWrapper
{

	
	
	private static final long serialVersionUID = 1L;
	public static final String CSS_CLASS = "labelComponentWrapper";
	public static final String CSS_READ_ONLY = "read-only-label";
	public LabelComponentWrapper (IPropertyData<?> data)
	{
		super(new  LabelPropertyBinder(new NativeLabel(), data));
		addClassName(CSS_CLASS);
		// The label is read back as the content component; the null check skips the style classes
		// when there is none.
		NativeLabel label = getlabel();
		if (data.isReadOnly() && label != null)
        {
            label.addClassName("readOnly");
            label.addClassName(CSS_READ_ONLY);
        }
	}
	
	public NativeLabel getlabel ()
	{
		return (NativeLabel)getContentComponent();
	}

}
