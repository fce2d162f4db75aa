/*
 * Adds one attribute's arrays to the shared EquList, logged under its fty key. Step 0 groups the
 * kav keys of its afl rows and can add head content; step 1 adds content for the regular property
 * user fields; other steps add nothing.
 */
package com.drasalor.lago.lfc.compression2.kaufland;

import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorAttribute;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyKeyObj;

class MLAttribute extends CompressorAttribute {

  public MLAttribute(int artKey, FtyKeyObj ftyKey) {
    super(artKey, ftyKey);
  }

  @Override
  public void getEquList(CompressorStep step, EquList equList, ILoggingHandler loggingHandler) {
    switch (step) {
      case COMPRESSORSTEP_0: {
        EquArray array = getEquArray(aflDataArray, AflData::getAflkavkeyi);
        addToEquList(equList, array, loggingHandler, ftyKey.getFtykeyi(), objectName);
        // Head content is requested when createHeadIfContentDiffers is set, even if
        // createHeadPropertyUserFields is null or empty; in that case the field set is passed on
        // as it is.
        if (createHeadIfContentDiffers || (createHeadPropertyUserFields != null && !createHeadPropertyUserFields.isEmpty())) {
          getEquListContent(aflDataArray, 1, equList, loggingHandler, createHeadPropertyUserFields, this, true, ftyKey.getFtykeyi(), objectName);
        }
        break;
      }
      case COMPRESSORSTEP_1: {
        // The head flag false keeps this pass apart from the step-0 head pass above.
        getEquListContent(aflDataArray, 1, equList, loggingHandler, propertyUserFields, this, false, ftyKey.getFtykeyi(), objectName);
        break;
      }
      default: {
        break;
      }
    }
  }
}
