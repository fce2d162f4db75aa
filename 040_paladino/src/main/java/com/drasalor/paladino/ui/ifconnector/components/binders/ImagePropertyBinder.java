/*
 * Applies image property data to an Image. Sizes come from the pixel values first and the percent
 * values second. A non-null value is read as Base64 text, decoded to bytes and served as the image
 * source. Specific-property updates run the same code.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IImagePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.paladino.ui.common.ByteStreamResource;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Image;

import java.util.Base64;

public class ImagePropertyBinder extends SimplePropertyBinder {

    private static final long serialVersionUID = 1L;

    private final Image image;  
    private final IPropertyData<?> data;

    public ImagePropertyBinder(Image image, IPropertyData<?> data) {
        super(image, data);
      
        this.image = image;
        this.data = data;
       
    }

 
    @Override
    protected void updateSpecificProperties() {
    	propagateIfValueImpl();
    }
    
	@Override
	protected void propagateIfValueImpl() {
		if (data instanceof IImagePropertyData iData) {
			// Example: width -1 with percent width 80 gives 80%. When both are -1, the width is
			// left as it was.
			if (iData.getWidth() != -1) {
				image.setWidth(iData.getWidth(), Unit.PIXELS);	
			}
			else if (iData.getPercentWidth() != -1) {
				image.setWidth(iData.getPercentWidth(), Unit.PERCENTAGE);	
			}
			if (iData.getHeight() != -1) {
				image.setHeight(iData.getHeight(), Unit.PIXELS);
			}
			else if (iData.getPercentHeight() != -1) {
				image.setHeight(iData.getPercentHeight(), Unit.PERCENTAGE);
			}
			if (iData.getValue() != null) {
				  Base64.Decoder decoder = Base64.getDecoder(); 
				  // Base64.Decoder throws IllegalArgumentException when the text is not valid
				  // Base64.
				  byte[] imageBytes = decoder.decode(String.valueOf(iData.getValue()));
				  ByteStreamResource byteStreamresource = new ByteStreamResource(imageBytes, "");				  
				  image.setSrc(byteStreamresource.getResource());
			}

		}
		
	}
   

}
