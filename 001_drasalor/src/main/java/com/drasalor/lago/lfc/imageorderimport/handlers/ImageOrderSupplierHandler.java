/*
 * Supplier variant of the address import handler. It reports the supplier category, supplies the
 * Supplier address type, and overrides isRequired.
 */
package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

/**
 * Import handler for suppliers...
 *
 */
public class ImageOrderSupplierHandler extends ImageOrderAddressHandler
{
    @Override
    public UnkCategoryEnum getCategory()
    {
        return UnkCategoryEnum.UNKKTG_SUPPLIER;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderAddressHandler#isRequired()
     */
    @Override
    protected boolean isRequired()
    {
        // Returning false here makes the supplier address optional for a record.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.imageorderimport.handlers.ImageOrderAddressHandler#getAddressType()
     */
    @Override
    protected SupplierTypesEnum getAddressType()
    {
        return SupplierTypesEnum.Supplier;
    }
}
