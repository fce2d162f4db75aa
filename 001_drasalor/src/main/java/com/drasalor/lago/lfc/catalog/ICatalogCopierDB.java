/*
 * Declares one operation that turns copy settings into catalog data, failing with ComoException.
 */
package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatData;

public interface ICatalogCopierDB {
	KatData copy(CatalogCopySettings settings) throws ComoException;
}
