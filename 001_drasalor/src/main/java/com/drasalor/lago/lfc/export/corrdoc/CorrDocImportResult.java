package com.drasalor.lago.lfc.export.corrdoc;

import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;

/**
 * Describes the result of a CorrDoc file import, including an error code or the
 * key of the new CorrDoc.
 */
public class CorrDocImportResult {

	/**
	 * Stays NONE on success, when corrDocKey holds the imported CorrDoc.
	 */
	private CorrDocImportError error = CorrDocImportError.NONE;
	/**
	 * Set only when CorrDocFileImport created the layout variant during this import. Null
	 * otherwise.
	 */
	private DvaKeyObj variantKey;
	private KdcKeyObj corrDocKey;

	protected void setError(final CorrDocImportError error) {
		this.error = error;
	}

	public CorrDocImportError getError() {
		return error;
	}

	protected void setCorrDoc(final KdcKeyObj corrDocKey) {
		this.corrDocKey = corrDocKey;
	}

	public KdcKeyObj getCorrDoc() {
		return corrDocKey;
	}

	protected void setNewLayoutVariant(final DvaKeyObj variantKey) {
		this.variantKey = variantKey;
	}

	public DvaKeyObj getNewLayoutVariant() {
		return variantKey;
	}

	@Override
	public String toString() {
		return "Error=" + error.toString();
	}
}
