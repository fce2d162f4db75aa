/*
 * Contract for saving a language record and getting back its key, on top of the unchecked data set
 * loading it inherits.
 */
package com.drasalor.lago.lfc.interaction.language;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;

public interface IEditLanguageDataProvider extends IUncheckedDataSetLoader {

	public LanKeyObj saveLanguage(LanData language) throws ComoException;

}
