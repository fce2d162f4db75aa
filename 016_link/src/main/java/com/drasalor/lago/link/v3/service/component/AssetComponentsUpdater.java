/*
 * Synchronises the article assignments of an asset's components with the article ids requested for
 * each element. Article ids from all elements are resolved to keys in a single lookup. Each
 * element's components are then found, optionally narrowed to the requested variants, and either
 * stripped of all assignments or brought to exactly the requested article set. Unknown article ids
 * and variant ids are dropped silently rather than reported. No transaction is opened here.
 */
package com.drasalor.lago.link.v3.service.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.link.v3.model.component.AssetComponentArticleAssignmentApiModel;
import com.drasalor.lago.link.v3.model.component.ComponentApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.component.ComponentElementIdForArticleAssignmentApiModel;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

class AssetComponentsUpdater {
	private final SQLAccess sqlAccess;
	private final ComponentApiModelDependencyResolver dependencyResolver;
	/**
	 * %KEYS% is replaced with an IN clause over the component keys of one element.
	 */
	private static final String deleteComponentsArticleAssignments = "DELETE FROM kaz WHERE %KEYS%";
	
	public AssetComponentsUpdater(final SQLAccess sqlAccess, final ComponentApiModelDependencyResolver dependencyResolver) {
		this.sqlAccess = sqlAccess;
		this.dependencyResolver = dependencyResolver;
	}
	
	public void updateArticleAssignments(final AssetComponentArticleAssignmentApiModel model) throws ComoException {
		//Retrieve component templates
		final List<KypData> kypDatas = ComponentTools.getComponentTemplates(sqlAccess, model.getDocumentTemplateId(), model.getComponentTemplateId());
		
		//Retrieve articles
		final Set<String> articleIds = new HashSet<>();
		
		// Collecting the ids into a set means an article id named by several elements is looked up
		// only once.
		for (final ComponentElementIdForArticleAssignmentApiModel ele: model.getElementIds()) {
			if ((ele.getArticleIds() != null) && (ele.getArticleIds().size() > 0)) {
				articleIds.addAll(ele.getArticleIds());
			}
		}
		
		// Ids missing from the returned map are unknown articles and are filtered out per element
		// below.
		final Map<String, Integer> articlesCache = ComponentTools.getArticles(sqlAccess, new ArrayList<>(articleIds));
		
		for (final ComponentElementIdForArticleAssignmentApiModel ele: model.getElementIds()) {
			
			final KatData katData = dependencyResolver.getProjectById(ele.getElementProjectId(), true);
			ComponentTools.mayProceedModificationOperation(katData);
			
			List<KomKeyObj> komKeys = ComponentTools.getAssetComponents(sqlAccess, kypDatas.get(0), model.getAssetId(), ele.getElementProjectId(), ele.getElementId(), ele.getElementProjectVariantIds(), model.getIncludeSplittedElements());
			
			//Components are not found
			if (komKeys.isEmpty()) {
				continue;
			}
			
			// A null article list gives an empty key list. Ids that do not resolve are dropped, so
			// a list in which no id resolves also ends up empty.
			List<Integer> artKeys = (ele.getArticleIds() == null) ? new ArrayList<>() : ele.getArticleIds().stream().filter(articlesCache::containsKey).map(articlesCache::get).toList();
			
			//Filter components by variants
			if ((ele.getElementProjectVariantIds() != null) && (ele.getElementProjectVariantIds().size() > 0)) {
				
				final Map<String, Integer> variantsMap = ComponentTools.getVariants(sqlAccess, ele.getElementProjectId(), ele.getElementProjectVariantIds());
				
				// Variant ids the lookup could not resolve map to null and are removed here.
				final List<Integer> variantKeys = ele.getElementProjectVariantIds().stream().map(variantsMap::get).filter(Objects::nonNull).toList();
				
				// Components with variant key 0 survive any variant filter, while the others must
				// belong to one of the resolved variants.
				komKeys = komKeys.stream().filter(key -> (key.getKomkavkeyi() == 0) || variantKeys.contains(key.getKomkavkeyi())).toList();
				
				//Filter articles
				artKeys = ComponentTools.filterArticles(sqlAccess, artKeys, variantKeys, ele.getElementId());
			}
			
			// This test looks at the requested ids, not the resolved keys. A null or empty list
			// deletes every assignment of the components in one statement. Ids that resolve to
			// nothing reach the diff with an empty key list, which likewise deletes every current
			// assignment.
			if ((ele.getArticleIds() == null) || (ele.getArticleIds().size() == 0)) {
				final InClauseCreator inClause = new InClauseCreator("kazkomkeyi");
				komKeys.forEach(key -> inClause.addkey(key.getKomkeyi()));
				
				sqlAccess.compile(deleteComponentsArticleAssignments.replaceAll("%KEYS%", inClause.getClause()));
				sqlAccess.execute();
				
				continue;
			}
			
			for (final KomKeyObj componentKey: komKeys) {
				updateArticleAssignments(componentKey, artKeys);
			}
		}
	}
	
	/**
	 * Diffs the current and requested article keys of one component. For example, with 10 and 11
	 * assigned and 11 and 12 requested, 12 is inserted, 10 is deleted and 11 is left untouched.
	 */
	private void updateArticleAssignments(final KomKeyObj componentKey, final List<Integer> articleKeys) throws ComoException {
		final Map<String, Integer> assignedArticlesMap = ComponentTools.getAssignedArticlesToComponent(sqlAccess, componentKey, true);
		
		//Check article to delete and create
		
		final List<Integer> assignedArticles = new ArrayList<>(assignedArticlesMap.values());
		
		final List<Integer> toCreateList = articleKeys.stream().filter(key -> !assignedArticles.contains(key)).collect(Collectors.toList());
		final List<Integer> toDeleteList = assignedArticles.stream().filter(key -> !articleKeys.contains(key)).collect(Collectors.toList());
		
		//Creation
		for (final Integer artKey: toCreateList) {
			final KazData kazData = new KazData();
			
			kazData.setKazartkeyi(artKey);
			kazData.setKazkavkeyi(0);
			kazData.setKazkomkeyi(componentKey.getKomkeyi());
			// New rows always get variant key 0 and kaznums 1.
			kazData.setKaznums((short)1);
			
			try {
				DataHandler.insRow(kazData, sqlAccess, false);
			} catch (final ComoException e) {
				// A uniqueness violation means the row already exists and is ignored; any other
				// failure propagates.
				if (!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
					throw e;
				}
			}
		}
		
		//Deletion
		for (final Integer artKey: toDeleteList) {
			// Each row is deleted by component key, article key and variant key 0, the same
			// variant key used for inserts.
			DataSetTools.delRow(sqlAccess, new KazKeyObj(componentKey.getKomkeyi(), artKey, 0));
		}
	}
}
