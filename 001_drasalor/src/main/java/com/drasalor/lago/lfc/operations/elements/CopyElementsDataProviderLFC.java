/*
 * Implements the element copy provider by handing each request to a new copier built on the stored
 * database access. The copier's change log is returned unchanged.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class CopyElementsDataProviderLFC implements ICopyElementsDataProvider {

	private final SQLAccess sqlAcc;

	public CopyElementsDataProviderLFC(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	@Override
	public ElementChangeLog copyElements(final ProKeyObj[] sourceKeys, final KavKeyObj[] targetVariants,
			final ElementCopySettings settings) throws ComoException {
		// A fresh copier is created for every call, so no copier state carries over from one copy
		// request to the next.
		final ElementCopier synchronizer = new ElementCopier(this.sqlAcc);
		return synchronizer.copy(sourceKeys, targetVariants, settings);
	}

}
