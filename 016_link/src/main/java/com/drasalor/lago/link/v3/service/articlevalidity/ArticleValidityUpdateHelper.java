/*
 * Applies updates to existing article validity rows inside one transaction and returns the updated
 * rows. Each container carries the row as it was loaded (originalData) and the update model. The
 * helper works on clones of the loaded rows. It stamps each clone with the current user and date,
 * resets lislspd to the CMDate default, and writes the clones through ListingUpdater. It then sets
 * the validity attributes from each container's model and commits, or rolls back if a
 * ComoException occurs.
 */
package com.drasalor.lago.link.v3.service.articlevalidity;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.listing.ListingUpdater;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModelConverter;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModelDependencyResolver;
import com.drasalor.lago.link.v3.service.articlevalidity.upsert.ArticleValidityUpsertHandler.UpdateLisModelContainer;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class ArticleValidityUpdateHelper {

	private final SQLAccess sqlAccess;
	private final ArticleValidityApiModelDependencyResolver dependencyResolver;

	public ArticleValidityUpdateHelper(final SQLAccess sqlAccess,
			final ArticleValidityApiModelDependencyResolver dependencyResolver) {
		this.sqlAccess = sqlAccess;
		this.dependencyResolver = dependencyResolver;
	}

	public List<LisData> updateArticleValidities(final KtyKeyObj projectType,
			final List<UpdateLisModelContainer> containers) throws ComoException {
		List<LisData> retDatas = new ArrayList<>();
		if (containers.isEmpty()) {
			return retDatas;
		}

		// If two containers share a lisinac, the merge function keeps the first; for example, two
		// containers for id "A" both get the attributes from the first container's model.
		Map<String, UpdateLisModelContainer> mapValidityIdToContainer = containers.stream()
				.collect(Collectors.toMap(container -> container.originalData().getLisinac(),
						container -> container,
						(existing, replacement) -> existing));

		// Cloning leaves the originalData held by the containers unchanged while the copies are
		// stamped and written.
		List<LisData> preparedArticleValildityDatas = containers.stream()
				.map(UpdateLisModelContainer::originalData)
				.map(LisData::clone)
				.toList();

		if (!preparedArticleValildityDatas.isEmpty()) {
			CMTransaction transaction = this.sqlAccess.newTransaction();
			try {
				transaction.beginWork();
				String currentUserName = CommonTools.getCurrentUserName();
				Date currentDate = this.sqlAccess.getCurrentDate();
				preparedArticleValildityDatas.forEach(lisData -> lisData.setLisnlbc(currentUserName));
				preparedArticleValildityDatas.forEach(lisData -> lisData.setLisdlad(currentDate));
				// Every updated row gets the default date in lislspd, whatever it held before.
				preparedArticleValildityDatas.forEach(lisData -> lisData.setLislspd(CMDate.getDefaultDate()));
				ListingUpdater.update(this.sqlAccess, preparedArticleValildityDatas);
				// Attributes are set after the base rows are written, in the same transaction, and
				// the rows are returned in container order.
				for (LisData updatedLisData : preparedArticleValildityDatas) {
					UpdateLisModelContainer container = mapValidityIdToContainer.get(updatedLisData.getLisinac());
					ArticleValidityApiModelConverter.setArticleValidityAttributes(
							container.model().getValidityAttributes(), projectType, updatedLisData,
							this.dependencyResolver);
					retDatas.add(updatedLisData);
				}
				transaction.commit();
			} catch (ComoException e) {
				// Rolls back and rethrows, so the caller gets no partial list.
				transaction.rollBack();
				throw e;
			}
		}

		return retDatas;
	}
}
