/*
 * Adapts the copy target finder to documents: the document number is the base key, and its
 * variants are all document rows sharing that number.
 */
package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

public class DocumentCopyTargetFinder extends CopyTargetFinder<DokKeyObj, Integer> {

	public DocumentCopyTargetFinder(ICopyTargetFinderDataProvider dp) {
		super(dp);
	}

	@Override
	public Integer getBaseKey(DokKeyObj key) {
		return key.getDokkeyi();
	}

	@Override
	public int getVariant(DokKeyObj key) {
		return key.getDokkavkeyi();
	}

	@Override
	public KavKeyObj[] getVariants(Integer baseKey, KatKeyObj catalogKey) throws ComoException {
		// The catalog key is ignored, so the variants of a document in every catalog count as
		// source variants.
		return getDataProvider().getDocumentVariants(baseKey);
	}

}
