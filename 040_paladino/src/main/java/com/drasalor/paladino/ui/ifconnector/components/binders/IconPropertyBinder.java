/*
 * Applies icon property data to a div. The icon id becomes the element id and CSS class, and the
 * pixel sizes given set the div's size. Value updates and specific-property updates run the same
 * code.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IIconPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.vaadin.flow.component.Unit;

public class IconPropertyBinder extends SimplePropertyBinder {

    private static final long serialVersionUID = 1L;

    private final PaladinoDiv container;  
    private final IPropertyData<?> data;

    public IconPropertyBinder(PaladinoDiv container, IPropertyData<?> data) {
        super(container, data);
      
        this.container = container;
        this.data = data;
       
    }

 
    @Override
    protected void updateSpecificProperties() {
    	propagateIfValueImpl();
    }
    
	@Override
	protected void propagateIfValueImpl() {
		if (data instanceof IIconPropertyData iData) {
			if (iData.getDefaultIconId() != null) {
				// setClassName replaces any classes already on the div. Example: id "save" gives
				// element id "iconBase_save" and the classes "save" and "borderNone".
				container.setId("iconBase_"+iData.getDefaultIconId());
				container.setClassName(iData.getDefaultIconId());
				container.addClassName("borderNone");
			}
			// -1 means unset and leaves that dimension as it was.
			if (iData.getHeight() != -1 ) {
				container.setHeight(iData.getHeight(), Unit.PIXELS);
			}
			if (iData.getWidth() != -1) {
				container.setWidth(iData.getWidth() ,Unit.PIXELS);
			}

		}
		
	}
   

}
