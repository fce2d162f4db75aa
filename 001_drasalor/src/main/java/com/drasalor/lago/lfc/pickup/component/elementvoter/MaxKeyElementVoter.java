/*
 * Reduces each target's candidate list to one source element: the one with the highest prokeyi,
 * and on equal prokeyi the highest prokavkeyi. Targets that are null or have no candidates are
 * left out of the result.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public class MaxKeyElementVoter implements ISourceElementVoter {

    public SourceElements vote(SourceElements sourceElements) {
        SourceElements result = new SourceElements();
        for (int i = 0; i < sourceElements.size(); ++i) {
            ProKeyObj curTargetElementKey = sourceElements.getTargetElement(i);
            if (curTargetElementKey != null) {
                List<ProKeyObj> curSourceElementKeys = sourceElements.getSourceElements(curTargetElementKey);
                ProKeyObj maxSourceProKey = null;
                // A null candidate list skips the loop and leaves maxSourceProKey null. For
                // example, (4,2), (6,1), (6,3) yields (6,3); a full tie keeps the earlier key.
                for (int j = 0; (curSourceElementKeys != null) && (j < curSourceElementKeys.size()); ++j) {
                    ProKeyObj curSourceProKey = curSourceElementKeys.get(j);
                    if (maxSourceProKey == null) {
                        maxSourceProKey = curSourceProKey;
                    } else {
                        if (maxSourceProKey.getProkeyi() < curSourceProKey.getProkeyi()) {
                            maxSourceProKey = curSourceProKey;
                        } else if (maxSourceProKey.getProkeyi() == curSourceProKey.getProkeyi()) {
                            if (maxSourceProKey.getProkavkeyi() < curSourceProKey.getProkavkeyi()) {
                                maxSourceProKey = curSourceProKey;
                            }
                        }
                    }
                }

                if (maxSourceProKey != null) {
                    // The source key comes first and the target key second.
                    result.add(maxSourceProKey, curTargetElementKey);
                }
            }
        }
        return result;
    }

}
