/*
 * Declares reads for LanData languages, listed without parameters, and for the LsoData
 * translations of one object, chosen by an int object id and an LsoObjectTypesEnum.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;

import java.util.List;

public interface ITranslationDataProvider
{
    List<LanData> getLanguages() throws ComoException;

    List<LsoData> getTranslations( int objectId, LsoObjectTypesEnum objectType ) throws ComoException;
}
