/*
 * Source of equivalency data: all rows for a catalog, and the head variant key of a given document
 * variant.
 */
package com.drasalor.lago.lfc.document.equivalency;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

public interface IDocEquivalencyModel {
	DveData[] getData(final KatKeyObj catKey) throws ComoException;

	KavKeyObj getHeaderVariant(final DokKeyObj documentKey) throws ComoException;
}
