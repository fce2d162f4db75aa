/*
 * Synchronizes the property rows (AflData) of source articles onto other catalog variants of the
 * same articles, and returns a change log of updated and newly created property keys. synchronize
 * opens a separate cursor and passes it to synchronizeProperties. That method reads every relevant
 * property row in chunked IN queries and groups the rows per article and then per variant. It then
 * calls processProperties once per article group. There, each property of the source variant is
 * matched by field type key against each target variant's properties: matches are updated and
 * missing ones are copied, as the settings allow.
 */
package com.drasalor.lago.lfc.article.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyExistenceScope;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.property.copy.SinglePropertyCopier;
import com.drasalor.lago.lfc.property.synchronize.PropertyFieldUpdater;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reading goes through a cursor passed in by synchronize, while updates and copies write through
 * acc.
 */
final class ArticlePropertySynchronizer {
	private final SQLAccess acc;

	private final IMasterDataAccessor runtimeData;

	private final CatalogInfoAccessor variantInfo;

	private final ArticleInfoAccessor articleInfo;

	/**
	 * Both helpers are built once from the constructor's accessors and reused for every article
	 * processed.
	 */
	private final PropertyFieldUpdater propertyUpdater;

	private final SinglePropertyCopier propertyCopier;

	/**
	 * ArticlePropertySynchronizer.
	 * 
	 * @param acc
	 *            SQLAccess
	 * @param runtimeData
	 *            IMasterDataAccessor
	 * @param variantInfo
	 *            CatalogInfoAccessor
	 * @param articleInfo
	 *            ArticleInfoAccessor
	 */
	public ArticlePropertySynchronizer(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo,
			ArticleInfoAccessor articleInfo) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.articleInfo = articleInfo;

		this.propertyUpdater = new PropertyFieldUpdater(runtimeData, variantInfo);
		this.propertyCopier = new SinglePropertyCopier(this.acc, this.runtimeData, this.variantInfo);
	}

	/**
	 * Builds the scope used for copying new properties into an article's variants; the variant
	 * list serves only as a null check, and a null list yields a null scope.
	 */
	private PropertyReverseScope createPropertyScope(Integer baseArticleKey, KatKeyObj targetCatKey)
			throws ComoException {
		List variants = articleInfo.getArticleVariants(baseArticleKey, targetCatKey);
		if (variants == null) {
			return null;
		}

		return new PropertyReverseScope(acc, runtimeData, variantInfo, baseArticleKey);
	}

	/**
	 * Holds one article's property rows, bucketed by variant key in the order the rows were added.
	 */
	private static final class Properties {
		/**
		 * Shared by all instances as the result for variants without rows, so callers must only
		 * read lists returned by get.
		 */
		private static final List noProperties = new ArrayList();

		private Map variantMap = new HashMap();

		public void add(AflData property) {
			KavKeyObj variant = new KavKeyObj(property.getAflkavkeyi());
			List properties = (List) variantMap.get(variant);
			if (properties == null) {
				properties = new ArrayList();
				variantMap.put(variant, properties);
			}
			properties.add(property);
		}

		public List get(KavKeyObj variant) {
			List properties = (List) variantMap.get(variant);
			return properties != null ? properties : noProperties;
		}

		public int size() {
			return variantMap.size();
		}

		public boolean isEmpty() {
			return variantMap.isEmpty();
		}

		public void clear() {
			variantMap.clear();
		}
	}

	/**
	 * Does nothing when any input is empty, so an article group that has rows but lacks a usable
	 * source variant or targets is skipped.
	 */
	private void processProperties(ArticleList sourceArticles, KavKeyObj[] targetVariants, SynchronizeData settings,
			int curArtKey, Properties curProperties, SynchronizeChangeLog changes) throws ComoException {
		// This also absorbs calls for groups where no rows have been collected.
		if (sourceArticles.isEmpty() || curProperties.isEmpty() || targetVariants.length == 0) {
			return;
		}

		// The article type is taken from the article itself, not from the properties.
		Integer baseArticleKey = curArtKey;
		AtyKeyObj articleType = articleInfo.getArticleType(baseArticleKey);
		// The catalog of the first target variant is used for every target in this call.
		KatKeyObj targetCatKey = variantInfo.getCatalog(targetVariants[0]);

		PropertyReverseScope propertyScope = null;

		// The source variant is always read from the first entry of sourceArticles; its rows in
		// this article's group are the reference properties.
		KavKeyObj sourceVariant = new KavKeyObj(sourceArticles.get(0).getArtkavkeyi());

		List sourceProperties = curProperties.get(sourceVariant);
		PropertyExistenceScope propertyExistenceScope = new PropertyExistenceScope(runtimeData);
		for (int i = 0; i < sourceProperties.size(); i++) {
			AflData refProperty = (AflData) sourceProperties.get(i);
			for (int j = 0; j < targetVariants.length; j++) {
				KavKeyObj curTargetVariant = targetVariants[j];
				// Target variants that the article does not have in the target catalog are
				// skipped; the variant list is fetched again for each pair.
				if (articleInfo.getArticleVariants(baseArticleKey, targetCatKey).contains(curTargetVariant) == false) {
					continue;
				}

				List variantProperties = curProperties.get(curTargetVariant);
				AflData foundProperty = null;
				for (int k = 0; k < variantProperties.size(); k++) {
					AflData curProperty = (AflData) variantProperties.get(k);
					// Properties are matched by field type key, and the first match in the target
					// variant wins.
					if (curProperty.getAflftykeyi() == refProperty.getAflftykeyi()) {
						foundProperty = curProperty;
						break;
					}
				}

				if (foundProperty != null && settings.getUpdateExistingArticles() != 0) {
					// The existence scope is refreshed and the key logged only when the updater
					// reports that it changed something.
					if (propertyUpdater.update(articleType, refProperty, foundProperty)) {
						propertyExistenceScope.update(foundProperty, acc, FieldScopeEnum.SCOPE_VARIANT);
						changes.getUpdAflKeys().add(foundProperty.createKeyObj());
					}
				} else if (foundProperty == null && settings.getAddMissingArticles() != 0) {
					// Created lazily, so at most one scope is built per article call, and none
					// when nothing is copied.
					if (propertyScope == null) {
						propertyScope = createPropertyScope(baseArticleKey, targetCatKey);
					}

					ScopeInfo propertyScopeInfo = runtimeData.getPropertyScopeInfo(new FtyKeyObj(refProperty
							.getAflftykeyi()));

					// The new key combines the reference property's article and field type with
					// the target variant, e.g. article 10, variant 7, field type 3.
					AflKeyObj targetPropertyKey = new AflKeyObj(refProperty.getAflartkeyi(), curTargetVariant
							.getKavkeyi(), refProperty.getAflftykeyi());

					propertyCopier.copy(propertyScope, propertyScopeInfo, refProperty, targetPropertyKey);

					changes.getNewAflKeys().add(targetPropertyKey);
				}
			}
		}
	}

	/**
	 * Collects the unique variant keys of targets and sources and splits them and the article base
	 * keys into IN clause chunks, then queries every chunk pair; for example, 2 variant chunks and
	 * 3 article chunks give 6 queries.
	 */
	private void synchronizeProperties(ArticleList sourceArticles, KavKeyObj[] targetVariants, SynchronizeData settings,
			SQLAccess sourceReader, SynchronizeChangeLog changes) throws ComoException {
		IntArray variantKeys = new IntArray();

		int i;
		for (i = 0; i < targetVariants.length; i++) {
			variantKeys.addUni(targetVariants[i].getKavkeyi());
		}

		for (i = 0; i < sourceArticles.size(); i++) {
			variantKeys.addUni(sourceArticles.get(i).getArtkavkeyi());
		}

		String[] variantInClauses = SqlTools.getInClauses(variantKeys);
		String[] articleInClauses = SqlTools.getInClauses(sourceArticles.getArticleBaseKeys(),
				new SqlTools.IntegerDescriptor());

		AflData curProperty = new AflData();
		// The %A and %T placeholders are filled from AflData here, and the $ARTKEYS$ and $KAVKEYS$
		// markers are replaced for each chunk pair below.
		String baseCmd = DataHandler.parseSQL(curProperty, "SELECT %A FROM %T WHERE aflartkeyi IN $ARTKEYS$"
				+ " AND aflkavkeyi IN $KAVKEYS$" + " ORDER BY aflartkeyi", null, null, false);

		// Rows are grouped by aflartkeyi across all query chunks, so one article's rows from
		// different chunks end up in the same group.
		Map articleProperties = new LinkedHashMap();

		for (i = 0; i < variantInClauses.length; i++) {
			String variantCmd = StringTools.searchAndReplace(baseCmd, "$KAVKEYS$", variantInClauses[i]);
			for (int j = 0; j < articleInClauses.length; j++) {
				String cmd = StringTools.searchAndReplace(variantCmd, "$ARTKEYS$", articleInClauses[j]);
				sourceReader.compile(cmd);
				sourceReader.execute();
				while (sourceReader.fetch()) {
					// A fresh object is needed for each row because the row is kept in its group;
					// reusing one instance would leave every entry pointing at the last row.
					curProperty = new AflData();

					DataHandler.getRow(curProperty, sourceReader, 0);

					Integer artKey = Integer.valueOf(curProperty.getAflartkeyi());
					// The LinkedHashMap keeps the order in which articles are first seen, so
					// processing follows the arrival order of the rows.
					Properties curProperties = (Properties) articleProperties.get(artKey);
					if (curProperties == null) {
						curProperties = new Properties();
						articleProperties.put(artKey, curProperties);
					}

					curProperties.add(curProperty);
				}
			}
		}
		// Processes each article group once all chunks have been read.
		for (Iterator it = articleProperties.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			processProperties(sourceArticles, targetVariants, settings, ((Integer) entry.getKey()).intValue(),
					(Properties) entry.getValue(), changes);
		}
	}

	/**
	 * Creates a new change log for each call and opens a dedicated cursor from acc's database.
	 */
	public SynchronizeChangeLog synchronize(ArticleList sourceArticles, KavKeyObj[] targetVariants,
			SynchronizeData settings) throws ComoException {
		SynchronizeChangeLog changes = new SynchronizeChangeLog();

		SQLAccess sourceReader = null;
		try {
			sourceReader = acc.getDb().getCursor();

			synchronizeProperties(sourceArticles, targetVariants, settings, sourceReader, changes);

			// endSelect runs only when synchronizeProperties returns normally, but the cursor is
			// closed in either case.
			sourceReader.endSelect();
		} finally {
			if (sourceReader != null) {
				sourceReader.close();
			}
		}

		return changes;
	}
}
