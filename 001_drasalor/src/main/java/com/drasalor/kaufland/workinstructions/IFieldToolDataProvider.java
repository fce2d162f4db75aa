/*
 * Declares the database reads behind the work-instruction field lookups, so FieldTool can take any
 * source; FieldToolDataProvider answers them with SQL. Every method may throw ComoException.
 * FieldTool's constructor calls loadAll to load kvt rows by key and getDfzByKat to preload a
 * catalogue's file entries.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DfzKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;

import java.util.List;
import java.util.Map;

public interface IFieldToolDataProvider
{

	List<DataSet> loadAll( List<? extends DataSetKey> keys ) throws ComoException;

	List<DokData> getDocuments( List<KavKeyObj> variants ) throws ComoException;

	List<DveData> getEquivalences( List<KavKeyObj> variants ) throws ComoException;

	/**
	 * FieldToolDataProvider returns an entry for every given document key.
	 */
	Map<DokKeyObj, KavKeyObj> getMinVdzKavByPrintedKav( List<DokKeyObj> documentKeys ) throws ComoException;

	DfzData getFileData( DfzKeyObj fileKey ) throws ComoException;

	ListMap<DvaKeyObj, DfzData> getDfzByKat( KatKeyObj projectKey ) throws ComoException;

	PavData[] getFolioVersions( KavKeyObj kavKey ) throws ComoException;
}
