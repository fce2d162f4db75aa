package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.KorData;

/**
 * Persistence helper container. Transport object for saving corrections marks.
 *
 */
public final class ChangedCorrectionMark {

    /**
     * comparison to this object gives us changes
     */
    final KorData originalKor;
    /**
     * the new object to be saved
     */
    final KorData kor;

    /**
     * Both marks stay null. The fields are final, so this instance can never be filled later.
     */
    public ChangedCorrectionMark() {
        this.originalKor = null;
        this.kor=null;
    }

    public final KorData getKor() {
        return kor;
    }

    public ChangedCorrectionMark(KorData originalKor, KorData kor) {
        super();
        this.originalKor = originalKor;
        this.kor = kor;
    }
}
