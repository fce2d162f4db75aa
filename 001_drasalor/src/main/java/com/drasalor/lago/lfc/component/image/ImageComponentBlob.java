/*
 * Writes image data into a component's layout object. The KomData methods read width, height and
 * scaling from the component's fixed-point fields and delegate to the core initImageBlob. That
 * method derives a zero width or height from the image's pixels and dpi, then calls setImage on
 * the layout object. Each entry point replaces a null image info with DefaultImageInfo and returns
 * early when there is no image key.
 */
package com.drasalor.lago.lfc.component.image;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.box.BoxTypeEnum;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.ImageDesc;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.Pict2BoxEnum;

/**
 *  Helper class responsible for BLOB management of image components.
 */

public final class ImageComponentBlob {

	/**
	 * Only static methods are offered.
	 */
	private ImageComponentBlob(){
		// we do not want instances of this class
	}

	public static void refreshImageBlob(KomData component, IxLayObj componentBlob, IImageInfo imageInfo) throws ComoException {
	    int imageKey = ElementLayoutAccessor.getImageKey(component);

	    // Nothing to do if the component has no image
	    if (imageKey == 0) {
	        return;
        }

	    if (imageInfo == null) {
	        imageInfo = DefaultImageInfo.getDefault();
        }

		// set the image data
		if (!componentBlob.isEmpty() || componentBlob.getBoxCount(BoxTypeEnum.IXBOXTYPE_NONE) > 0) {
			// Reached only for a layout object that has content or at least one IXBOXTYPE_NONE
			// box. An empty object without such a box is left unchanged.
			BldKeyObj pictKey = new BldKeyObj(imageKey);
			ImageComponentBlob.initImageBlob(componentBlob, pictKey, imageInfo, Fixed.fixValue2Float(component
					.getKomwidi()), Fixed.fixValue2Float(component.getKomheii()), Pict2BoxEnum.getEnum(
					component.getKomlf3i()));
		}
	}
	
	/**
	 * Unlike refreshImageBlob, this uses the caller's pictKey rather than the component's own
	 * image key, and does not check the layout object's content.
	 */
	public static void initImageBlob(KomData component, IxLayObj componentBlob, IImageInfo imageInfo, BldKeyObj pictKey) throws ComoException {
		if (imageInfo == null) {
			imageInfo = DefaultImageInfo.getDefault();
		}
		ImageComponentBlob.initImageBlob(componentBlob, pictKey, imageInfo,
			        Fixed.fixValue2Float(component.getKomwidi()), Fixed.fixValue2Float(component.getKomheii()), 
			        Pict2BoxEnum.getEnum(component.getKomlf3i()));
	}
	
	/**
     * Set a layout object to a IxBlob representing an image
     */
    public static void initImageBlob(IxLayObj rBlob, BldKeyObj nPicKey, IImageInfo imageInfo, double preferredWidth,
            double preferredHeight, Pict2BoxEnum nFitPict2Box) throws ComoException {

        // A null key or key 0 leaves the layout object untouched.
        if (nPicKey == null || nPicKey.getBldkeyi() == 0) {
            // cannot init blob as there is no image
            return;
        }

        if (imageInfo == null) {
            imageInfo = DefaultImageInfo.getDefault();
        }

        // A 0 dpi becomes 72, so the size derivation and the ImageDesc always get a nonzero
        // resolution.
        int dpiWidth = imageInfo.getDpiWidth();
        if (dpiWidth == 0) {
            dpiWidth = DefaultImageInfo.defaultDpiWidth;
        }
        int dpiHeight = imageInfo.getDpiHeight();
        if (dpiHeight == 0) {
            dpiHeight = DefaultImageInfo.defaultDpiHeight;
        }
        // Calculate the target bounding box from the image data if width or height is 0
        if (preferredWidth == 0) {
            // The width becomes the image's physical extent in points. For example, 144 pixels at
            // 72 dpi span 2 inches.
            preferredWidth = UnitConverter.convertExtent(UnitConverter.ExtentUnit.POINT, UnitConverter.ExtentUnit.PIXEL(dpiWidth), imageInfo
                    .getPixelWidth());
        }
        // Only a dimension given as 0 is derived; a nonzero one stays as passed, so the aspect
        // ratio is not enforced.
        if (preferredHeight == 0) {
            preferredHeight = UnitConverter.convertExtent(UnitConverter.ExtentUnit.POINT, UnitConverter.ExtentUnit.PIXEL(dpiHeight), imageInfo
                    .getPixelHeight());
        }

        // The sizes go back to fixed-point. ImageDesc receives the raw pixel counts with the
        // corrected dpi values.
        rBlob.setImage(nPicKey, new Fixed(Fixed.float2FixValue(preferredWidth)), new Fixed(Fixed.float2FixValue(preferredHeight)),
        		imageInfo.hasClippingPath(), nFitPict2Box, new ImageDesc(imageInfo.getPixelWidth(), imageInfo.getPixelHeight(), dpiWidth, dpiHeight));
    }
}
