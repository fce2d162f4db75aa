/*
 * Serves proof-document utilities through IProofDocUtilsData by delegating to three managers built
 * with one session id. KdcData lists come from CorrDocumentMgr, layout variants from
 * DocumentVariantMgr, and single records by key from DAOMgr. No state beyond these managers is
 * kept, and calls need no order.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.proof.utils.IProofDocUtilsData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;

public final class ProofDocUtilsData implements IProofDocUtilsData {

	private final DAOMgr daoMgr;
	private final CorrDocumentMgr corrDocMgr;
	private final DocumentVariantMgr dvaMgr;

	public ProofDocUtilsData(final String sid) {
		daoMgr = new DAOMgr(sid);
		corrDocMgr = new CorrDocumentMgr(sid);
		dvaMgr = new DocumentVariantMgr(sid);
	}

	@Override
	public KdcData[] getCorrDocuments(final DvaKeyObj docVarKey,
			final KavKeyObj catalogVarKey) throws ComoException {
		final KdcData[] corrDocs =
				corrDocMgr.getCorrDocuments(docVarKey, catalogVarKey);
		return corrDocs;
	}

	/**
	 * The caller chooses T; the cast is unchecked, so a T that does not match the loaded record
	 * fails only where the result is assigned, as a ClassCastException.
	 */
	@Override
	public <T extends DataSet> T getDataSet(final DataSetKey key)
			throws ComoException {
		final DataSet dataSet = daoMgr.load(key);
		return (T) dataSet;
	}

	@Override
	public DvaData[] getLayoutVariants(final DokKeyObj docKey)
			throws ComoException {
		final DvaData[] layoutVariants = dvaMgr.getDocumentVariants(docKey);
		return layoutVariants;
	}

}
