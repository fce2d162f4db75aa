package com.drasalor.lago.lfc.article.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.ArticleUserfieldSynchronizer;
import com.drasalor.lago.lfc.article.synchronize.ArticlePriceSynchronizer;
import com.drasalor.lago.lfc.copy.ArtBaseKeyAccessor;
import com.drasalor.lago.lfc.copy.mapping.ArticleCopyMapBuilder;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;

import java.util.List;

/**
 * This is the high level class of LAGO article copy implementation. The
 * class uses a default implementation ArticleArrayCopier for copying an array
 * of articles.
 * 
 */
public final class ArticleCopier {
	/**
	 * Created once per instance and reused by every copy call.
	 */
	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	private final CatalogInfoAccessor catalogVariantInfo;
	private final ArticleInfoAccessor articleInfo;
	private final DocTemplateInfoAccessor docTemplateInfo;

	/**
	 * Set at the start of each copy call and read by checkSettings, so an instance handles one
	 * copy at a time.
	 */
	private ArticleList sourceArticles;
	private KavKeyObj[] targetVariants;

	/**
	 * Creates a new instance for the given session using the given accessors.
	 * 
	 * @param acc
	 *            The accessor encapsulating the session.
	 */
	public ArticleCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor catalogVariantInfo,
			ArticleInfoAccessor articleInfo, DocTemplateInfoAccessor docTemplateInfo) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.catalogVariantInfo = catalogVariantInfo;
		this.articleInfo = articleInfo;
		this.docTemplateInfo = docTemplateInfo;
	}

	public ArticleCopier(SQLAccess acc) {
		this.acc = acc;
		this.runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.acc);
		this.catalogVariantInfo = new CatalogInfoAccessor(this.acc);
		// Receives the same catalogVariantInfo instance, so it has to be created after it.
		this.articleInfo = new ArticleInfoAccessor(this.acc, this.catalogVariantInfo);
		this.docTemplateInfo = new DocTemplateInfoAccessor(this.acc);
	}

	/**
	 * Must only run after copy has rejected an empty target array, because targetVariants[0] is
	 * read without a length check. A catalog key of 0 means the variant is unknown.
	 */
	private void checkSettings() throws ComoException {
		/*
		 * Check the List of sources
		 */
		IntArray handledVariantKeys = new IntArray();
		int i;
		for (i = 0; i < this.sourceArticles.size(); i++) {
			/*
			 * Check if the potential catalog of a source article variant exists.
			 */
			int curArticleVariant = this.sourceArticles.get(i).getArtkavkeyi();
			// Each variant is looked up once, so only the first article with a missing variant is
			// reported.
			if (!handledVariantKeys.contains(curArticleVariant)) {
				handledVariantKeys.add(curArticleVariant);
				if (catalogVariantInfo.getCatalog(new KavKeyObj(curArticleVariant)).getKatkeyi() == 0) {
					throw new ComoException(
							"The source article " + this.sourceArticles.get(i).getArtkeyi() + "["
									+ this.sourceArticles.get(i).getArtkavkeyi() + "] could not be found.",
							ErrorType.ARTICLE_NOT_FOUND);
				}
			}
		}

		/*
		 * Check the List of targets
		 */
		for (i = 0; i < this.targetVariants.length; i++) {
			if (catalogVariantInfo.getCatalog(this.targetVariants[i]).getKatkeyi() == 0) {
				throw new ComoException("The target variant " + this.targetVariants[i].getKavkeyi() + " could not be found.", ErrorType.CATALOGVARIANT_NOT_FOUND);
			}
		}
		// All other targets are compared against this first target's catalog.
		KatKeyObj targetCatKey = catalogVariantInfo.getCatalog(this.targetVariants[0]);
		for (i = 1; i < this.targetVariants.length; i++) {
			KatKeyObj curTargetCatKey = catalogVariantInfo.getCatalog(this.targetVariants[i]);
			if (curTargetCatKey == null) {
				throw new ComoException("The target catalog variant " + this.targetVariants[i].getKavkeyi() + " could not be found.", ErrorType.CATALOGVARIANT_NOT_FOUND);
			}
			// A single copy run may write into only one catalog, though it may use several of its
			// variants.
			if (curTargetCatKey.getKatkeyi() != targetCatKey.getKatkeyi()) {
				throw new ComoException("All target variants must belong to the same catalog.",
						ErrorType.COPY_MULTIPLE_TARGET_CATS);
			}
		}
	}

	/**
	 * Copies the given source articles to the given targets. The target keys
	 * will be used to determine if a variant copy (different KAV) or a single
	 * catalog copy (same KAT) should be used.
	 * 
	 * @param sourceArtKeys
	 *            The array of all sources.
	 * @param targetKavKeys
	 *            The array of all defined catalog-variant targets.
	 * @param settings
	 *            The copy behavior settings.
	 * @return The success log of this copy process. If the target and source
	 *         articles are equal, the change log will be empty.
	 * @throws ComoException
	 *             If a source was not defined, or all targets are not in the
	 *             database
	 */
	public ArticleChangeLog copy(ArticleList sourceArtKeys, KavKeyObj[] targetKavKeys, ArticleCopySettings settings)
			throws ComoException {
		// No element copy settings are passed on.
		return copy(sourceArtKeys, targetKavKeys, settings, null);
	}

	/**
	 * Sources are deduplicated before anything else runs. An empty target array or an empty
	 * deduplicated source list returns an empty log without touching the database.
	 */
	public ArticleChangeLog copy(ArticleList sourceArtKeys, KavKeyObj[] targetKavKeys, ArticleCopySettings settings,
			ElementCopySettings elementCopySettings) throws ComoException {
		// Store the sources and targets for later use
		this.sourceArticles = getUniqueArticleVariants(sourceArtKeys);
		this.targetVariants = targetKavKeys;

		// Create an initial change log
		ArticleChangeLog changes = new ArticleChangeLog();

		/*
		 * Check the input
		 */
		if (this.targetVariants == null || this.targetVariants.length == 0) {
			// Return an empty change log
			return changes;
		} else if (this.sourceArticles == null || this.sourceArticles.isEmpty()) {
			// Nothing to do, return empty change log
			return changes;
		}

		// Add the source articles and the targets to the catalog/variant information
		catalogVariantInfo.add(this.sourceArticles.getArticleKeys());
		catalogVariantInfo.add(this.targetVariants);
		articleInfo.loadArticles(this.sourceArticles.getArticleKeys());

		// Check the source and targets
		checkSettings();

		// Create a copy map
		ArticleCopyMapBuilder builder = new ArticleCopyMapBuilder(acc);
		CopyMap<ArtKeyObj> copyMap = builder.buildCopyMap(settings.getCopyMode(), this.sourceArticles.getArticleKeys(),
				this.targetVariants);
		// Nothing is written when no source maps to a target.
		if (copyMap.isEmpty()) {
			// Copy task does not produce any target articles
			return changes;
		}

		// User-field mode synchronizes fields and prices instead of running ArticleArrayCopier.
		if (settings.copyArticleUserFields) {
			ArticleUserfieldSynchronizer sync = new ArticleUserfieldSynchronizer(acc, this.sourceArticles,
					this.targetVariants, copyMap.asBaseKeyMap(new ArtBaseKeyAccessor()));
			ArticleChangeLog syncLog = sync.doUpdate();

			changes.addAll(syncLog);

			// Synchronize the prices as well
			ArticlePriceSynchronizer prsSync = new ArticlePriceSynchronizer(acc, runtimeData, catalogVariantInfo, articleInfo);
			SynchronizeData syncData = new SynchronizeData();
			// All four options are fixed to 1, so prices and articles are both updated and added
			// regardless of settings.copyPrices.
			syncData.setUpdateExistingPrices((short) 1);
			syncData.setAddMissingPrices((short) 1);
			syncData.setUpdateExistingArticles((short) 1);
			syncData.setAddMissingArticles((short) 1);
			// This takes the caller's original list rather than the deduplicated sourceArticles,
			// and its result is not added to the returned log.
			prsSync.synchronize(sourceArtKeys, targetKavKeys, syncData);
			
		} else {
			// Create an array copier instance that copies the article and optional data
			ArticleArrayCopier arrayCopier = new ArticleArrayCopier(acc, runtimeData, catalogVariantInfo, articleInfo, docTemplateInfo);
			ArticleChangeLog result = arrayCopier.copy(settings, copyMap, elementCopySettings);
			changes.addAll(result);
		}

		return changes;
	}

	/**
	 * Keeps one entry per article key within each variant type. For example, if article 17 appears
	 * in variants 3 and 4 and both have the same variant type, the one with the later artdlad is
	 * kept. Entries of different variant types are all kept.
	 */
	private ArticleList getUniqueArticleVariants(ArticleList sourceArtKeys) throws ComoException {
		ArticleList resultArticles = new ArticleList();

		/*
		 * Goal: From the given list of articles, keep only one entry per article key and variant type. For two or more
		 * such entries, use the one changed most recently.
		 */
		DataSetLoader loader = new DataSetLoader(acc);

		// Process 1: Sort out per Kvt
		ListMap<KvtKeyObj, ArtKeyObj> variantType2ArticleKeyMap = new ListMap<KvtKeyObj, ArtKeyObj>();
		for(ArtKeyObj artKey : sourceArtKeys.getArticleKeys())
		{
			KvtKeyObj variantType = this.catalogVariantInfo.getVariantType(new KavKeyObj(artKey.getArtkavkeyi()));
			variantType2ArticleKeyMap.add(variantType, artKey);
		}// End - Process 1: Sort out per Kvt

		// Process 2: Now do a Distinct on the article key
		for (KvtKeyObj variantType : variantType2ArticleKeyMap.keySet()) {
			List<ArtKeyObj> articlesOfSameKvt = variantType2ArticleKeyMap.get(variantType);

			ListMap<Integer, ArtKeyObj> artBaseKey2ArtKeyMap = new ListMap<Integer, ArtKeyObj>();
			for (ArtKeyObj article : articlesOfSameKvt) {
				// Grouped by article key alone, since the variant type is already fixed by the
				// outer loop.
				artBaseKey2ArtKeyMap.add(article.getArtkeyi(), article);
			}

			for (Integer baseKey : artBaseKey2ArtKeyMap.keySet()) {
				List<ArtKeyObj> potentialDuplicates = artBaseKey2ArtKeyMap.get(baseKey);
				if (potentialDuplicates == null || potentialDuplicates.isEmpty()) {
					continue;
				} else if (potentialDuplicates.size() == 1) {
					// A single entry needs no database load.
					resultArticles.add(potentialDuplicates.get(0));
					continue;
				} else {
					// Found potential duplicate, use the artdlad as filter
					DataSet[] dataSets = loader.loadAll(potentialDuplicates.toArray(ArtKeyObj[]::new));

					// Find artdlad
					ArtData articleLatestChanged = null;
					for(DataSet dataSet : dataSets) {
						if (dataSet instanceof ArtData) {
							ArtData artData = (ArtData)dataSet;
							// Uses a strict "after", so on equal timestamps the first loaded
							// record wins.
							if (articleLatestChanged == null || artData.getArtdlad().after(articleLatestChanged.getArtdlad())) {
								articleLatestChanged = artData;
							}
						}
					}// End == Found potential duplicate, use the artdlad as filter
					
					// Finally add to resulting article list
					if (articleLatestChanged != null) {
						// The key is rebuilt from the loaded record, not taken from the caller's
						// list.
						resultArticles.add(articleLatestChanged.createKeyObj());
					}
				}
			}
		}// end - Process 2: Now do a Distinct on the article key

		return resultArticles;
	}

}
