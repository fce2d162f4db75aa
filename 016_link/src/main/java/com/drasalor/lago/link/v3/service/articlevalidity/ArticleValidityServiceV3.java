/*
 * Spring service that upserts batches of article validities and reads single validities. The
 * upsert opens a cursor and lets ArticleValidityUpsertHandler turn the models into a project type
 * key plus containers. It sorts the containers into create, update and error groups, sends creates
 * to ArticleValidityCreateHelper and updates to ArticleValidityUpdateHelper, and counts the errors
 * into the result. Both helpers share the same SQLAccess and one dependency resolver. Any
 * ComoException from either path is wrapped in a LinkException.
 */
package com.drasalor.lago.link.v3.service.articlevalidity;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.performance.PerformanceLogger;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.security.log.RequestLogFilter;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.article.upsertvalidity.ArticleValiditiesUpsertApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModelConverter;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityIdApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityResultApiModel;
import com.drasalor.lago.link.v3.model.articlevalidity.ArticleValidityUpsertResultApiModel;
import com.drasalor.lago.link.v3.service.articlevalidity.upsert.ArticleValidityUpsertHandler;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ArticleValidityServiceV3 implements IArticleValidityServiceV3 {
	/**
	 * Injected by Spring; each public method takes its own cursor from this factory and closes it
	 * at the end.
	 */
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	@Autowired
	public MasterDataCache masterDataCache;

	/**
	 * An empty model list returns a fresh result with its default counts and never opens a cursor.
	 */
	@Override
	public ArticleValidityUpsertResultApiModel upsert(final List<ArticleValiditiesUpsertApiModel> models, final boolean storePerformanceInfo, final boolean ignoreWrongAssignments) {
		ArticleValidityUpsertResultApiModel retModel = new ArticleValidityUpsertResultApiModel();
		if (models.isEmpty()) {
			return retModel;
		}

		// The cursor is closed when this block ends, so both helpers must finish their work inside
		// it.
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			ArticleValidityApiModelDependencyResolver lisResolver = new ArticleValidityApiModelDependencyResolver(this.masterDataCache, this.cursors);
			PerformanceLogger performanceLogger = new PerformanceLogger(storePerformanceInfo);

			List<ArticleValidityUpsertHandler.CreateLisModelContainer> createContainers = new ArrayList<>();
			List<ArticleValidityUpsertHandler.UpdateLisModelContainer> updateContainers = new ArrayList<>();
			List<ArticleValidityUpsertHandler.ErrorLisModelContainer> errorsContainers = new ArrayList<>();

			ArticleValidityUpsertHandler upsertHandler = new ArticleValidityUpsertHandler(models, ignoreWrongAssignments, performanceLogger);

			// The first value is the project type passed to both helpers, and the second holds the
			// containers to sort.
			Pair<KtyKeyObj, List<ArticleValidityUpsertHandler.ILisModelContainer>> preparedContainers = upsertHandler.prepareForUpsert(sqlAccess);
			for(ArticleValidityUpsertHandler.ILisModelContainer container : preparedContainers.getSecond()) {
				// Containers of any other type match no branch and are left out of both the counts
				// and the errors.
				if (container instanceof ArticleValidityUpsertHandler.CreateLisModelContainer createContainer) {
					createContainers.add(createContainer);
				}

				else if (container instanceof ArticleValidityUpsertHandler.UpdateLisModelContainer updateContainer) {
					updateContainers.add(updateContainer);
				}

				else if (container instanceof ArticleValidityUpsertHandler.ErrorLisModelContainer errorContainer) {
					errorsContainers.add(errorContainer);
				}
			}

			// Creates run before updates, and each helper opens and commits its own transaction.
			if (!createContainers.isEmpty()) {
				ArticleValidityCreateHelper createHelper = new ArticleValidityCreateHelper(sqlAccess, lisResolver);
				performanceLogger.addEntry("create article validities");
				List<LisData> tempLisDatas = createHelper.createArticleValidities(preparedContainers.getFirst(), createContainers);
				retModel.setCreatedArticleValidityIds(toIds(tempLisDatas));
				// Success is counted per container and not per returned row; for example, 3 create
				// and 2 update containers give a success count of 5.
				retModel.setSuccessCount(retModel.getSuccessCount() + createContainers.size());
			}

			if (!updateContainers.isEmpty()) {
				ArticleValidityUpdateHelper updateHelper = new ArticleValidityUpdateHelper(sqlAccess, lisResolver);
				performanceLogger.addEntry("update article validities");
				List<LisData> tempLisDatas = updateHelper.updateArticleValidities(preparedContainers.getFirst(), updateContainers);
				retModel.setUpdatedArticleValidityIds(toIds(tempLisDatas));
				retModel.setSuccessCount(retModel.getSuccessCount() + updateContainers.size());
			}

			if (!errorsContainers.isEmpty()) {
				// The failure count is set directly and not added, and the error messages keep the
				// order of the containers.
				retModel.setFailureCount(errorsContainers.size());
				retModel.setErrors(errorsContainers.stream().map(ArticleValidityUpsertHandler.ErrorLisModelContainer::errorMessage).toList());
			}

			// Attaches the timing entries collected above to the logged response.
			RequestLogFilter.setResponseAdditionalInfo(performanceLogger.toResultString());

		} catch (ComoException exc) {
			throw new LinkException("Error during the upsert of the article validities", exc);
		}

		return retModel;
	}

	/**
	 * Keeps only the lisinac of each row as the validity id and preserves the input order.
	 */
	private static List<ArticleValidityIdApiModel> toIds(final List<LisData> lisDatas) {
		List<ArticleValidityIdApiModel> retIds = new ArrayList<>();
		for (LisData lisData : lisDatas) {
			ArticleValidityIdApiModel idModel = new ArticleValidityIdApiModel();
			idModel.setArticleValidityId(lisData.getLisinac());
			retIds.add(idModel);
		}
		return retIds;
	}

	@Override
	public ArticleValidityResultApiModel getArticleValidity(final String id, final ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			// Selects by lisinac alone, bound from the given id.
			LisData lisData = DataSetUtils.selectRow(LisData.class)
					.bind(new LisData.Builder()
							.setLisinac(id)
							.build())
					.execute(sqlAccess);
			// A missing row gives null rather than an exception.
			if (lisData == null) {
				return null;
			}

			// The converter works on lists, so the single row is wrapped in a list and the only
			// result is taken at index 0.
			return ArticleValidityApiModelConverter.toApiModels(List.of(lisData), resultMode,
							new ArticleValidityApiModelDependencyResolver(this.masterDataCache, this.cursors), this.masterDataCache).get(0);
		} catch (ComoException exc) {
			throw new LinkException(LogTools.message("Error during loading the article validity with id %ID%", id), exc);
		}
	}
}
