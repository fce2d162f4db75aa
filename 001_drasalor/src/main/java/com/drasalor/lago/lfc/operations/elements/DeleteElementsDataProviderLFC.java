/*
 * Deletes elements either physically or logically, using an eraser built on the stored database
 * access for each request. The isAllVariants flag decides whether whole elements or single element
 * variants are removed.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;

public class DeleteElementsDataProviderLFC implements IDeleteElementsDataProvider {

	private final SQLAccess sqlAcc;

	public DeleteElementsDataProviderLFC(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	@Override
	public void deletePhysically(final Collection<ProKeyObj> elementsToDelete, final boolean isAllVariants)
			throws ComoException {
		final PhysicalElementEraser eraser = new PhysicalElementEraser(this.sqlAcc);
		eraser.erase(elementsToDelete, isAllVariants);
	}

	@Override
	public void deleteLogically(final Collection<ProKeyObj> elementsToDelete, final boolean isAllVariants)
			throws ComoException {

		// The logical eraser also needs the global central configuration, which it gets from a
		// master data accessor created on the same database access.
		final LogicalElementEraser eraser = new LogicalElementEraser(this.sqlAcc,
				LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc).getGlobalCentralConfigAccessor());

		if (isAllVariants) {
			// Collecting distinct element keys means each element is erased only once, even when
			// several of its variants are listed. The checked exception is wrapped because the
			// lambda cannot throw it, and the first failure stops the remaining erasures.
			elementsToDelete.stream().map(ProKeyObj::getProkeyi).distinct().forEach(p -> {
				try {
					eraser.eraseAllVariants(p);
				} catch (final ComoException e) {
					throw new ComoRuntimeException(e);
				}
			});

		} else {
			// Each listed variant is erased on its own, in collection order.
			for (final ProKeyObj proKeyObj : elementsToDelete) {
				eraser.eraseVariant(proKeyObj);
			}
		}
	}

}
