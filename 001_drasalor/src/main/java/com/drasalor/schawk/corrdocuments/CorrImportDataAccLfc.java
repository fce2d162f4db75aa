/*
 * Implements the correction-import data access by delegating to the LFC correction document loader
 * and creator. Both are built on the one SQLAccess given to the constructor, so checks, loads and
 * inserts go through the same database access.
 */
package com.drasalor.schawk.corrdocuments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.proof.CorrDocumentCreator;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;

/**
 * Implementation of {@link ICorrImportDataAcc} based on LFC functions. 
 */
public class CorrImportDataAccLfc implements ICorrImportDataAcc {
	
	/** Loader */
	private final CorrDocumentLoader loader;
	/** Creator */
	private final CorrDocumentCreator creator;
	
	/**
	 * Constructor. 
	 * 
	 * @param sqlAcc Access to the SQL database
	 */
	public CorrImportDataAccLfc(final SQLAccess sqlAcc) {
		loader = new CorrDocumentLoader(sqlAcc);
		creator = new CorrDocumentCreator(sqlAcc);
	}

	@Override
	public boolean checkCorrDoc(final DvaKeyObj dvaKey, final KavKeyObj catalogVarKey,
			final short spreadNum) throws ComoException {
		return loader.checkCorrDocument(dvaKey, catalogVarKey, spreadNum);
	}

	@Override
	public KorData[] loadCorrections(final DvaKeyObj dvaKey, final KavKeyObj catalogVarKey,
			final short spreadNum) throws ComoException {
		// Passes the three keys through and null as the loader's third argument; CorrImport adds
		// the result to its data model before getNewCorrections picks what to create.
		return loader.getCorrections(dvaKey, catalogVarKey, null, spreadNum);
	}

	@Override
	public void createCorrections(final KorData[] corrections) throws ComoException {
		// CorrImport calls this once per page that has an ID annotation, with the array from
		// getNewCorrections, which may be empty.
		creator.createCorrections(corrections);
	}
}
