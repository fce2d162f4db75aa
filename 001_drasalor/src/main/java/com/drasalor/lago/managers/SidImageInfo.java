/*
 * Builds an image info for one SID in two database loads: the BldData for the image key, then the
 * BidData it refers to through getBldbidkeyi. When either load yields null, the method returns
 * null rather than throwing.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.image.IImageInfo;
import com.drasalor.lago.lfc.component.image.ImageInfo;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;

public class SidImageInfo
{
  
  public static IImageInfo createInfo(String sid, BldKeyObj imageKey) throws ComoException
  {
    ImageInfo result = null;
    DAOMgr daoMgr = new DAOMgr(sid);
    
    // Retrieve the image.
    BldData image = (BldData) daoMgr.load(imageKey);
    if (image != null)
    { // Load the belonging BidData.
      // The BidData key comes from the image row itself, so no caller-side mapping is needed.
      BidKeyObj bidKey = new BidKeyObj(image.getBldbidkeyi());
      BidData bidData = (BidData) daoMgr.load(bidKey);
      if (bidData != null)
      {
        result = ImageInfo.fromBidData(bidData);
      }
    }
    
    return result;
  }
  
}
