/*
 * Pairs one bld row with the bid row it references, as read together by PictureFilter and returned
 * in its picture lists.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;

public class PictureData
{
    BldData bldData;
    BidData bidData;

    public PictureData(final BldData bldData_, final BidData bidData_)
    {
        this.bldData = bldData_;
        this.bidData = bidData_;
    }

    public BldData getBldData()
    {
        return bldData;
    }

    public BidData getBidData()
    {
        return bidData;
    }

}
