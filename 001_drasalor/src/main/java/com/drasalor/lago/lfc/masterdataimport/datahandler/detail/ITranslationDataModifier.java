/*
 * Declares create, update and delete for LsoData translations. Every method, delete included,
 * takes the full LsoData record rather than a key.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LsoData;

public interface ITranslationDataModifier
{
    void createTranslation( LsoData translation ) throws ComoException;

    void updateTranslation( LsoData translation ) throws ComoException;

    void deleteTranslation( LsoData translation ) throws ComoException;
}
