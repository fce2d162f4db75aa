/*
 * Data access used by correction import. It checks and loads the correction records for one pair
 * of keys and a spread number, and stores new correction records; each call may throw
 * ComoException.
 */
package com.drasalor.schawk.corrdocuments;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;

public interface ICorrImportDataAcc {

	boolean checkCorrDoc(DvaKeyObj dvaKey, KavKeyObj kavKey, short spreadNo) throws ComoException;
	
	KorData[] loadCorrections(DvaKeyObj dvaKey, KavKeyObj kavKey, short spreadNo) throws ComoException;
	
	void createCorrections(KorData[] corrDatas) throws ComoException;
}
