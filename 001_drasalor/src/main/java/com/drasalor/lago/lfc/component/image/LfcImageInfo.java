/*
 * Loads the BidData row for an image key and wraps it as ImageInfo.
 */
package com.drasalor.lago.lfc.component.image;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldKeyObj;

public class LfcImageInfo {

    /**
     * Returns null for key 0 or a missing row. The initImageBlob methods replace a null info with
     * DefaultImageInfo.
     */
    public static IImageInfo createInfo(SQLAccess sqlAcc, BldKeyObj imageKey) throws ComoException {
        ImageInfo result = null;
        if (imageKey.getBldkeyi() != 0) {
            BidData bidData = DataSetTools.getRow(sqlAcc, BidData.class, new AbstractDataSet[]{imageKey, new BidData()});
            if (bidData != null) {
                result = ImageInfo.fromBidData(bidData);
            }
        }

        return result;
    }

}
