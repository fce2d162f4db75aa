/*
 * Supplies ProofDocUtils with the data it needs to work out proof-document parameters, all read
 * through one shared SQLAccess. A CorrDocumentLoader gives correction documents, a DataSetLoader
 * gives single data sets, and DocumentVariantLoader gives layout variants. Both loaders are built
 * once in the constructor and reused for every call.
 */
package com.drasalor.lago.lfc.document.proof.utils;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;

public final class ProofDocUtilsDataLfc implements IProofDocUtilsData
{
	private final SQLAccess sqlAcc;
	private final DataSetLoader daoLoader;
	private final CorrDocumentLoader corrDocLoader;
	
	
	
	public ProofDocUtilsDataLfc(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
		this.daoLoader = new DataSetLoader(sqlAcc);
		this.corrDocLoader = new CorrDocumentLoader(sqlAcc);
	}
	
	
	
	@Override
	public KdcData[] getCorrDocuments(DvaKeyObj docVarKey, KavKeyObj catalogVarKey) throws ComoException
	{
		KdcData[] corrDocs = corrDocLoader.getCorrDocuments(docVarKey, catalogVarKey);
		// A null result becomes an empty array, because ProofDocUtils reads the length of the
		// correction-document array directly, without a null check.
		if( null == corrDocs )
		{
			corrDocs = new KdcData[0];
		}
		
		return corrDocs;
	}

	@Override
	public <T extends DataSet> T getDataSet(DataSetKey key) throws ComoException
	{
		DataSet dataSet = daoLoader.load(key);
		
		// The cast is unchecked, so if the requested type does not match the loaded class, a
		// ClassCastException comes up at the caller's assignment, not here.
		@SuppressWarnings("unchecked")
		T t = (T) dataSet;
		return t;
	}
	
	@Override
	public DvaData[] getLayoutVariants(DokKeyObj docKey) throws ComoException
	{
		// The result is returned without replacing null, unlike getCorrDocuments; ProofDocUtils
		// checks the variant array for null itself.
		DvaData[] layoutVariants = DocumentVariantLoader.loadDocumentVariants(sqlAcc, docKey);
		
		return layoutVariants;
	}

}
