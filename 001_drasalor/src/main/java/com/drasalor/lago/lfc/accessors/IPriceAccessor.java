package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

/**
 * Interface for accessing key and data of different datatypes for prices.
 *
 * <p>
 *
 */
public interface IPriceAccessor extends IArticleAccessor {

    /**
     * Price key and data on top of the article accessor. getPriceKey declares no ComoException.
     */
    public PrsKeyObj getPriceKey();
    public void setPriceKey(PrsKeyObj priceKey);

    public PrsData getPrice() throws ComoException;
	public void setPrice(PrsData price);
}
