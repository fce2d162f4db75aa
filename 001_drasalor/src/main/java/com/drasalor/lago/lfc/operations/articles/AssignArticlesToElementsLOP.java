/*
 * Operation that pairs every element key with each article key whose artkavkeyi equals the
 * element's prokavkeyi, and asks the data provider to create an assignment for each matching pair.
 * Results from all pairs go into one collection, and uniqueness violations are skipped so that
 * assignments that already exist do not abort the batch.
 */
package com.drasalor.lago.lfc.operations.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collection;

public class AssignArticlesToElementsLOP extends LagoOperationAdapter<AezData> {
	private final IAssignArticlesToElementsDataProvider dataProvider;
	private final Collection<ArtKeyObj> artKeys;
	private final Collection<ProKeyObj> proKeys;
	private final boolean isAppend;
	private final boolean isCreateInAllVariants;

	public AssignArticlesToElementsLOP(IAssignArticlesToElementsDataProvider dataProvider
			, Collection<ArtKeyObj> artKeys
			, Collection<ProKeyObj> proKeys
			, boolean isAppend
			, boolean isCreateInAllVariants) {
		SafeGuard.notNull(dataProvider, "The dataprovider must not be null!");
		SafeGuard.notEmptyCollection(artKeys, "The article keys should not be empty");
		SafeGuard.notEmptyCollection(proKeys, "The element keys should not be empty");

		this.dataProvider = dataProvider;
		this.artKeys = artKeys;
		this.proKeys = proKeys;
		this.isAppend = isAppend;
		this.isCreateInAllVariants = isCreateInAllVariants;
	}

	@Override
	public Collection<AezData> call() throws ComoException {
		Collection<AezData> createdAssignments = new ArrayList<AezData>();
		for (ProKeyObj proKey : proKeys) {
			for (ArtKeyObj artKey : artKeys) {
				// Only pairs sharing the same kav key are assigned. For example, an element with
				// prokavkeyi 3 and articles with artkavkeyi 3 and 5 produce a single provider
				// call, for the first article only.
				if (artKey.getArtkavkeyi() == proKey.getProkavkeyi()) {
					AezData assignment = new AezData();
					assignment.setAezprokeyi(proKey.getProkeyi());
					assignment.setAezartkeyi(artKey.getArtkeyi());
					assignment.setAezkavkeyi(proKey.getProkavkeyi());

					try {
						createdAssignments.addAll(dataProvider.createAssignment(assignment, isAppend, isCreateInAllVariants));
					} catch (ComoException error) {
						// A ComoException caused by DATABASE_UNIQUENESS_VIOLATION is swallowed,
						// and that pair adds nothing to the result. Any other error propagates and
						// loses the gathered results, although earlier provider calls have already
						// run.
						if (!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
							throw error;
						}
					}
				}
			}
		}
		return createdAssignments;
	}

}
