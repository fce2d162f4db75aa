package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Wraps one AezData. Every getter builds a new key object from its current fields, pairing the pro
 * or art key with the kav key.
 */
public class AezDataExt {
    
    private final AezData aezData;

    public AezDataExt(AezData aezData){
        this.aezData = aezData;
    }
    /**
     * Gets the corresponding ProKeyObj.
     * 
     * @return the ProKeyObj
     */
    public ProKeyObj getProKeyObj() {
        return new ProKeyObj(aezData.getAezprokeyi(), aezData.getAezkavkeyi());
    }

    /**
     * Gets the corresponding ArtKeyObj.
     * 
     * @return the ArtKeyObj
     */
    public ArtKeyObj getArtKeyObj() {
        return new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi());
    }

    /**
     * Gets the corresponding KavKeyObj.
     * 
     * @return the KavKeyObj
     */
    public KavKeyObj getKavKeyObj() {
        return new KavKeyObj(aezData.getAezkavkeyi());
    }
}
