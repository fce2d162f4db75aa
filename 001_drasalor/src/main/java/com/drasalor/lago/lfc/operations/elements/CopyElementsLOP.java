/*
 * Wraps an element copy as an operation. The constructor checks and stores the provider, the
 * settings and both key lists. Later, call turns the lists into arrays, asks the provider to do
 * the copy, and returns the provider's single change log as a one-item list.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CopyElementsLOP extends LagoOperationAdapter<ElementChangeLog> {

	private final ICopyElementsDataProvider dataProvider;

	private final List<ProKeyObj> sourceKeys;

	private final List<KavKeyObj> targetVariants;

	private final ElementCopySettings settings;

	/**
	 * A null provider or settings, or an empty source or target list, fails here, so call never
	 * has to handle those cases. The lists are kept by reference, so later changes by the caller
	 * show up when call runs.
	 */
	public CopyElementsLOP(final ICopyElementsDataProvider dataProvider, final List<ProKeyObj> sourceKeys,
			final List<KavKeyObj> targetVariants, final ElementCopySettings settings) {

		SafeGuard.notNull(dataProvider, "The dataprovider must not be null!");
		SafeGuard.notNull(settings, "The element copy settings must not be null!");
		SafeGuard.notEmptyCollection(sourceKeys, "The source element keys must not be empty!");
		SafeGuard.notEmptyCollection(targetVariants, "The target variant keys must not be empty!");

		this.dataProvider = dataProvider;
		this.sourceKeys = sourceKeys;
		this.targetVariants = targetVariants;
		this.settings = settings;
	}

	@Override
	public Collection<ElementChangeLog> call() throws ComoException {
		final List<ElementChangeLog> result = new ArrayList<>();

		// Passing a zero-length array lets toArray allocate a correctly sized array that keeps the
		// list order. Duplicate keys are passed on as they are.
		final ElementChangeLog changeLog = this.dataProvider.copyElements(this.sourceKeys.toArray(new ProKeyObj[0]),
				this.targetVariants.toArray(new KavKeyObj[0]), this.settings);
		result.add(changeLog);

		return result;
	}

}
