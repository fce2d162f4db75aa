/*
 * Photo-studio variant of the address import handler. It reports the photo-studio category and
 * supplies the Photostudio address type to ImageOrderAddressHandler.
 */
package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

/**
 * Import handler for photo studios...
 *
 */
public class ImageOrderPhotoStudioHandler extends ImageOrderAddressHandler
{
    @Override
    public UnkCategoryEnum getCategory()
    {
        return UnkCategoryEnum.UNKKTG_PHOTO_STUDIO;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderAddressHandler#getAddressType()
     */
    @Override
    protected SupplierTypesEnum getAddressType()
    {
        return SupplierTypesEnum.Photostudio;
    }
}
