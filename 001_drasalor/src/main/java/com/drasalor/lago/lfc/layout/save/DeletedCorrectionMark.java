/*
 * Holds the KorData of a correction mark to delete. The no-arg constructor and clear() leave it
 * null, while the other constructor stores the given mark.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.lago.model.datasets.KorData;

/**
 * Persistence helper container. Transport object for deleting KOR marks.
 */
public class DeletedCorrectionMark {

    KorData kor;

    public DeletedCorrectionMark() {
        this.kor = null;
    }

    public final KorData getKor()
    {
        return kor;
    }

    public DeletedCorrectionMark(KorData kor) {
        super();
        this.kor = kor;
    }

    public void clear()
    {
        kor = null;
    }
}
