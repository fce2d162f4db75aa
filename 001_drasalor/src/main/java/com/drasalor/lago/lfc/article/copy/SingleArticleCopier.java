/*
 * Copies one article row to a target article and variant key inside its own database transaction,
 * then copies the data that hangs off it. copy wraps the inputs in a CopyParameter and calls
 * copyImpl, which checks listing validities, builds the target row from the source, clears and
 * translates fields, runs the uniqueness check, creates the article, and then copies prices,
 * properties, media assignments, tags and links in that order. Three flags persist across copy
 * calls: uniqDoCheck, uniqMayAdd and doCopyArticleLinks. As a result, the uniqueness check and the
 * link step run once per new article until startNewArticle is called again, which callers must do
 * before the first copy of each new article.
 */
package com.drasalor.lago.lfc.article.copy;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.FieldEraser;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.article.ArticleCreator;
import com.drasalor.lago.lfc.article.ArticleCreatorReverseScope;
import com.drasalor.lago.lfc.article.ArticleReverseScope;
import com.drasalor.lago.lfc.article.ArticleScope;
import com.drasalor.lago.lfc.article.ArticleUniqueness;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;
import com.drasalor.lago.lfc.copy.AbstractFieldCopier;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.link.LinkReestablisher;
import com.drasalor.lago.lfc.listing.ListingSynchronizer;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCopier;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.price.copy.ArticlePriceCopier;
import com.drasalor.lago.lfc.price.copy.SinglePriceCopier;
import com.drasalor.lago.lfc.price.validity.PriceValiditySynchronizer;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.property.copy.NewArticlePropertyCopier;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.ArticleVariantFlagEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.resources.enums.CopyArticleResId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Copies a single article with everything behind it. This is the actual "worker" for copying articles.
 * It has a method startNewArticle(), which is used to signalize start of copy of a new article, otherwise it would be
 * tricky to find out the existence of the new article.
 *
 */
class SingleArticleCopier {
	/**
	 * Fields that have a menu and therefore a translation.
	 */
	private static final int[] menuFieldCandidates = {13, 14, 15, 16, 17, 18, 19, 20, 21, 22};

	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	/**
	 * Maps variant keys to their catalog and variant type; the same instance is handed to the
	 * price and property copiers.
	 */
	private final CatalogInfoAccessor catalogVariantInfo;
	/**
	 * Receives notifyArticleCreated with the key of each created target article before its
	 * dependent data is copied.
	 */
	private final ArticleInfoAccessor articleInfo;

	private final ArticlePriceCopier priceCopier;
	private final NewArticlePropertyCopier propertyCopier;
	private final MediaAssignmentCopier mediaAssignmentCopier;

	/**
	 * Set to true by startNewArticle and set to false after the first uniqueness check, so later
	 * copy calls for the same article reuse uniqMayAdd instead of querying again.
	 */
	private boolean uniqDoCheck;
	/**
	 * Cached result of the last uniqueness check; starts false, but is always overwritten on the
	 * first check because the constructor sets uniqDoCheck.
	 */
	private boolean uniqMayAdd;
	/**
	 * Cleared after the first copy call whose settings request article links, so links are handled
	 * at most once per new article.
	 */
	private boolean doCopyArticleLinks;

	public SingleArticleCopier(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor catalogVariantInfo, ArticleInfoAccessor articleInfo) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.catalogVariantInfo = catalogVariantInfo;
		this.articleInfo = articleInfo;

		// The price and property copiers share one menu mapper; all sub-copiers are built once
		// here and reused by every copy call.
		MenuFieldMapper menuFieldMapper = new MenuFieldMapper(this.acc, this.runtimeData);
		this.priceCopier = new ArticlePriceCopier(this.acc, this.runtimeData, this.catalogVariantInfo, new SinglePriceCopier(acc, runtimeData, catalogVariantInfo, menuFieldMapper));
		this.propertyCopier = new NewArticlePropertyCopier(this.acc, this.runtimeData, this.catalogVariantInfo, menuFieldMapper);
		this.mediaAssignmentCopier = new MediaAssignmentCopier(this.acc);

		// Arms the per-article flags so the first copy call performs the uniqueness check and the
		// link step.
		startNewArticle();
	}

	public void startNewArticle() {
		// uniqMayAdd is not reset here because the next check overwrites it while uniqDoCheck is
		// true.
		this.uniqDoCheck = true;
		this.doCopyArticleLinks = true;
	}

	private final class MyMenuTranslator extends AbstractFieldCopier {
		/**
		 * Article type of the source article, used to look up field definitions and their menu
		 * keys.
		 */
		private final ArticleType aty;

		public MyMenuTranslator(ArticleType aty) {
			this.aty = aty;
		}

		/**
		 * Copy translations for all fields with menu, not only the articleFields that are to be generated for copying.
		 * @throws ComoException 
		 */
		public synchronized boolean translate(ArtData source, ArtData target)
		throws ComoException {
			// Runs the inherited update over the fixed candidate field ids, passing the variant
			// type of each side looked up from that article's variant key; mayUpdate narrows this
			// down to fields that really have a menu.
			return super.update(menuFieldCandidates, source, catalogVariantInfo.getVariantType(new KavKeyObj(source.getArtkavkeyi())), target, catalogVariantInfo.getVariantType(new KavKeyObj(target.getArtkavkeyi())));
		}

		@Override
		protected ILagoField getFieldDefinition(int fieldId) throws ComoException {
			return aty.getField(fieldId);
		}

		@Override
		protected MniData[] getMenuItems(MnuKeyObj menuKey) throws ComoException {
			return runtimeData.getMenuAccessor().getMenuItems(menuKey);
		}

		@Override
		protected boolean mayUpdate(int fieldId, ILagoField fieldDef) throws ComoException {
			// Candidate ids that the article type doesn't define, or that have menu key 0, are
			// left untouched on the target.
			return fieldDef != null && fieldDef.getMenuKey() != 0;
		}

	}


	/**
	 * Copies an article within its own transaction.
	 *  
	 * @throws ComoException
	 */
	public ArticleChangeLog copy(ArticleCopySettings settings, ArticleReverseScope articleScope, PriceReverseScope priceScope, PropertyReverseScope propertyScope, ArtData sourceArticle, ArtKeyObj targetArtKey, Map<Integer,Short> articleVariantFlags)
	throws ComoException {
		// Each call gets its own transaction, so one failing article rolls back only its own
		// changes.
		CMTransaction transaction = this.acc.newTransaction();

		try {
			transaction.beginWork();

			CopyParameter copyParameter = new CopyParameter(settings, articleScope, priceScope, propertyScope, sourceArticle, targetArtKey, articleVariantFlags);
			ArticleChangeLog articleChangeLog = copyImpl(copyParameter);

			// Commit happens only after every copy step has finished, so a failure in any step
			// leaves nothing committed.
			transaction.commit();
			return articleChangeLog; 
		}
		catch (Exception error) {
			// Any exception, including unchecked ones, triggers the rollback; a failing rollback
			// is only logged, and the original error is still thrown.
			try {
				transaction.rollBack();
			}
			catch (ComoException rollbackEx) {
				Logger.APPLICATION.error("Error rolling back SingleArticleCopier copy");
				Logger.APPLICATION.error(rollbackEx.getMessage());
			}

			// ComoException passes through unchanged; any other exception is wrapped with
			// COPY_UNEXPECTED_ERROR and kept as the cause.
			if (error instanceof ComoException ce) {
				throw ce;
			}
			else {
				throw new ComoException("An unexpected error occurred while copying an article.",ErrorType.COPY_UNEXPECTED_ERROR, error);
			}
		} 
	}

	private void clearFields(ArtData sourceArticle, ArtData targetArticle, KatKeyObj sourceCatKey, KatKeyObj targetCatKey) throws ComoException {
		// Example: copying article 500 into another catalog under the same article key gives
		// catKeyChanged true and artKeyChanged false, so the config is asked for
		// getArticleFields(false, true).
		boolean catKeyChanged = false;
		boolean artKeyChanged = false;

		if (sourceCatKey.getKatkeyi() != targetCatKey.getKatkeyi()) {
			catKeyChanged = true;
		}

		if (sourceArticle.getArtkeyi() != targetArticle.getArtkeyi()) {
			artKeyChanged = true;
		}

		// When both keys match, the central config isn't consulted and no field is erased.
		if (catKeyChanged || artKeyChanged) {
			CopyFieldSettings fieldSettings = this.runtimeData.getGlobalCentralConfigAccessor().getCopyFieldSettings();
			int[] fields = fieldSettings.getArticleFields(artKeyChanged , catKeyChanged);

			if (fields != null && fields.length > 0) {
				// The erased copy is assigned back into targetArticle, so the caller's object
				// carries the change; a null or empty field list skips the erase.
				ArtData article = (ArtData) FieldEraser.eraseFields(targetArticle, fields);

				targetArticle.assign(article);
			}
		}
	}


	private boolean mayCopy(ArtKeyObj sourceArtKey, ArtKeyObj targetArtKey, ArticleChangeLog changes) throws ComoException {
		// Validation applies only when the synchronizer allows it; otherwise every copy is
		// allowed.
		ListingSynchronizer synchronizer = new ListingSynchronizer(this.acc, this.runtimeData);

		if (synchronizer.mayValidate()) {
			// The check uses the target article key and target variant, not the source.
			boolean hasSynchronizedValidities = synchronizer.hasSynchronizedValidities(List.of(targetArtKey.getArtkeyi()), targetArtKey.getArtkavkeyi());

			if (!hasSynchronizedValidities) {
				// The source key is recorded so the caller can see which article was skipped;
				// nothing has been written at this point.
				changes.addInvalidArticleKey(sourceArtKey);
			}

			return hasSynchronizedValidities;
		}

		return true;
	}



	static class CopyParameter {
		/**
		 * Bundles the per-call inputs; only the source article and the target key are final.
		 */
		ArticleCopySettings settings;

		ArticleReverseScope articleScope;
		PriceReverseScope priceScope;
		PropertyReverseScope propertyScope;

		final ArtData sourceArticle;
		final ArtKeyObj targetArtKey;
		Map<Integer,Short> articleVariantFlags;

		public CopyParameter(ArticleCopySettings settings, ArticleReverseScope articleScope, PriceReverseScope priceScope, PropertyReverseScope propertyScope, ArtData sourceArticle, ArtKeyObj targetArtKey, Map<Integer,Short> articleVariantFlags) {
			this.settings = settings;
			this.articleScope = articleScope;
			this.priceScope = priceScope;
			this.propertyScope = propertyScope;
			this.sourceArticle = sourceArticle;
			this.targetArtKey  = targetArtKey;
			this.articleVariantFlags = articleVariantFlags;
		}
	}

	private ArticleChangeLog copyImpl(CopyParameter copyParameter) throws ComoException {
		// Every early return below hands back this log, without a new key, so callers can tell
		// that nothing was created.
		ArticleChangeLog changes = new ArticleChangeLog();

		ArtKeyObj sourceArtKey = copyParameter.sourceArticle.createKeyObj();
		if (!mayCopy(sourceArtKey, copyParameter.targetArtKey, changes)) {
			// Target doesn't have synchronized validities, so we shall not copy anything

			return changes;
		}

		ArtData targetArticle = createTargetArtData(copyParameter);
		// Example: source 500 in variant 7 and target 500 in variant 7 return an empty log. A
		// target article key of 0 with source 500 passes this check.
		if (targetArticle.getArtkeyi() == copyParameter.sourceArticle.getArtkeyi()
		&&  targetArticle.getArtkavkeyi() == copyParameter.sourceArticle.getArtkavkeyi()) {
			// Major problem: The target art key - article key, variant key - is still like the source art key..

			/**
			 * This should never occur, but if it does, we must not copy prices, properties etc. one more time.
			 */

			return changes;
		}

		// The created row replaces the built one; its key is used by every later step instead of
		// targetArtKey, whose article key may be 0.
		targetArticle = copyArticle(copyParameter, targetArticle);
		// A null result from the creator ends the copy with no dependent data written.
		if (targetArticle == null) {
			return changes;
		}

		ArtKeyObj newArtKey = targetArticle.createKeyObj();
		this.articleInfo.notifyArticleCreated(newArtKey);

		// These steps need the created article to exist first, and run inside the same transaction
		// as its creation.
		copyPrices(copyParameter, targetArticle);
		copyProperties(copyParameter, targetArticle);
		copyMediaAssignments(copyParameter, targetArticle);
		copyArticleTags(copyParameter, targetArticle);
		copyArticleLinks(copyParameter, targetArticle);

		// All very good: We have copied successfully in one article, and now we return the new article key
		changes.addNewArtKey(newArtKey, sourceArtKey);
		return changes;
	}



	private ArtData copyArticle(CopyParameter copyParameter, ArtData targetArticle) throws ComoException {
		// Must run before creation because it may blank unique fields in targetArticle or throw.
		this.checkFieldUniqueness(targetArticle);

		KavKeyObj sourceKavKey = new KavKeyObj(copyParameter.sourceArticle.getArtkavkeyi());
		KavKeyObj targetKavKey = new KavKeyObj(copyParameter.targetArtKey.getArtkavkeyi());

		// Only the reverse scopes needed between source and target variant are passed on to the
		// creator.
		FieldScopeEnum[] scopes = this.catalogVariantInfo.getNeededReverseScopes(sourceKavKey, targetKavKey, ArticleScope.allScopes);

		ArticleCreatorReverseScope creator = new ArticleCreatorReverseScope(acc, this.runtimeData, copyParameter.articleScope, copyParameter.priceScope, copyParameter.propertyScope, targetArticle, this.mayCreateDefaultPrice(copyParameter.settings), true, scopes);

		return creator.create();
	}


	private boolean mayCreateDefaultPrice(ArticleCopySettings settings) throws ComoException {
		// A default price is allowed only when the copy settings ask for it and the central config
		// value CreatePriceWithArticle is also true.
		return settings.isCreateDefaultPrice()
		&&  this.runtimeData.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Articles", "CreatePriceWithArticle", true);
	}

	private ArtData createTargetArtData(CopyParameter copyParameter) throws ComoException {
		// Starts from a full copy of the source row and overrides the keys, sets artvnrs to 1 and
		// artkopi to the source article key, resets artdlad, artimpc and artunjkeyi, and sets the
		// variant flag.
		ArtData targetArticle = new ArtData.Builder(copyParameter.sourceArticle)
								.setArtkeyi(copyParameter.targetArtKey.getArtkeyi())
								.setArtkavkeyi(copyParameter.targetArtKey.getArtkavkeyi())
								.setArtvnrs((short) 1)
								.setArtkopi(copyParameter.sourceArticle.getArtkeyi())
								.setArtdlad(CMDate.getDefaultDate())
								.setArtdels(copyParameter.sourceArticle.getArtdels())
								.setArtimpc("")
								.setArtunjkeyi(0)
								.setArtvafs(getVariantFlag(copyParameter))
								.build()
								;

		KavKeyObj sourceKavKey = new KavKeyObj(copyParameter.sourceArticle.getArtkavkeyi());
		KavKeyObj targetKavKey = new KavKeyObj(copyParameter.targetArtKey.getArtkavkeyi());

		KatKeyObj sourceCatKey = this.catalogVariantInfo.getCatalog(sourceKavKey);
		KatKeyObj targetCatKey = this.catalogVariantInfo.getCatalog(targetKavKey);

		// Field clearing depends on whether catalog or article key differ, so it needs both
		// catalogs resolved from the variant keys.
		this.clearFields(copyParameter.sourceArticle, targetArticle, sourceCatKey, targetCatKey);

		AtyKeyObj atyKey = new AtyKeyObj(copyParameter.sourceArticle.getArtatykeyi());
		KtyKeyObj ctyKey = this.runtimeData.getCatalogType(atyKey);
		// The menu translator uses the source article's type, looked up through its catalog type.
		MyMenuTranslator menuTranslator = new MyMenuTranslator(this.runtimeData.getArticleTypes(ctyKey).getArticleType(atyKey));

		menuTranslator.translate(copyParameter.sourceArticle, targetArticle);
		return targetArticle;
	}

	private short getVariantFlag(CopyParameter copyParameter) {
		// The map is keyed by target article key and must be non-null. Example: target key 0 with
		// no entry gives ArticleVariantFlagEnum.Insert.
		Short flag = copyParameter.articleVariantFlags.get(copyParameter.targetArtKey.getArtkeyi());
		return flag != null ? flag : ArticleVariantFlagEnum.Insert.value;
	}

	private void copyPrices(CopyParameter copyParameter, ArtData targetArticle) throws ComoException{
		// With price copying off, the else branch can still create a default price, but only when
		// mayCreateDefaultPrice allows it.
		if (copyParameter.settings.copyPrices) {
			ArtKeyObj newArtKey = targetArticle.createKeyObj();
			ArtKeyObj sourceArtKey = copyParameter.sourceArticle.createKeyObj();

			AtyKeyObj atyKey = new AtyKeyObj(targetArticle.getArtatykeyi());
			KtyKeyObj ctyKey = this.runtimeData.getCatalogType(atyKey);

			ScopeInfo priceScopeInfo = this.runtimeData.getPriceScopeInfo(atyKey);
			ArticleType articleType = this.runtimeData.getArticleTypes(ctyKey).getArticleType(atyKey);
			CatalogType catalogType = this.runtimeData.getCatalogTypes().getCatalogType(ctyKey);

			KavKeyObj sourceKavKey = new KavKeyObj(copyParameter.sourceArticle.getArtkavkeyi());
			KatKeyObj sourceCatKey = this.catalogVariantInfo.getCatalog(sourceKavKey);

			// Runs only when the catalog type's catalog key equals the source catalog.
			if (catalogType.getCatalogTypeData().getKtykatkeyi() == sourceCatKey.getKatkeyi()) {
				/**
				 * We have to check for the case source: old catalog with validities, target: new catalog with only default price, which doesn't
				 * and shall not have further validities.
				 * So first a default price is created for every price with validities.
				 */

				PriceValiditySynchronizer priceValiditySynchronizer = new PriceValiditySynchronizer(this.runtimeData, this.acc);

				// For each price of the new article with synchronized validities, a default price
				// is created under the same article key and price number, but with the source
				// variant key.
				Set<PrsKeyObj> prsKeys = priceValiditySynchronizer.getSynchronizedValidityPrices(targetArticle.createKeyObj(), true);

				for (PrsKeyObj prsKey : prsKeys) {
					priceValiditySynchronizer.createDefaultPrice(new PrsKeyObj(prsKey.getPrsartkeyi(), sourceKavKey.getKavkeyi(), prsKey.getPrsnums()), new AtyKeyObj(targetArticle.getArtatykeyi()));
				}
			}

			// The price copier is shared across calls, so the reset flag is set again before every
			// copy.
			this.priceCopier.setResetPrices(copyParameter.settings.resetPrices);
			this.priceCopier.copy(sourceArtKey, newArtKey, articleType, copyParameter.priceScope, priceScopeInfo);
		}
		else if (mayCreateDefaultPrice(copyParameter.settings)) {
			AtyKeyObj atyKey = new AtyKeyObj(targetArticle.getArtatykeyi());
			KtyKeyObj ktyKey = this.runtimeData.getCatalogType(atyKey);
			ArticleType articleType = this.runtimeData.getArticleTypes(ktyKey).getArticleType(atyKey);

			ArticleCreator.createDefaultPrice(this.acc, targetArticle.createKeyObj(), articleType, this.runtimeData);
		}
	}

	private void copyProperties(CopyParameter copyParameter, ArtData targetArticle) throws ComoException {
		ArtKeyObj newArtKey = targetArticle.createKeyObj();
		ArtKeyObj sourceArtKey = copyParameter.sourceArticle.createKeyObj();
		AtyKeyObj atyKey = new AtyKeyObj(targetArticle.getArtatykeyi());

		// The copier is always invoked; the last argument is the negation of the copyProperties
		// setting.
		propertyCopier.copy(sourceArtKey, newArtKey, atyKey, !copyParameter.settings.copyProperties);
	}

	private void copyMediaAssignments(CopyParameter copyParameter, ArtData targetArticle) throws ComoException {
		// Media assignments are copied only when a new article key is allocated (target key 0).
		// Example: copying into existing article 500 as another variant skips this step.
		boolean allocateNewArtKey =  copyParameter.targetArtKey.getArtkeyi() == 0;

		if (copyParameter.settings.copyImageAssignments && allocateNewArtKey) {
			ArtKeyObj newArtKey = targetArticle.createKeyObj();
			ArtKeyObj sourceArtKey = copyParameter.sourceArticle.createKeyObj();

			this.mediaAssignmentCopier.copy(sourceArtKey, newArtKey);
		}
	}

	private void copyArticleTags(CopyParameter copyParameter, ArtData targetArticle) throws ComoException {
		// Tags are copied only when both image assignments and properties are requested; both
		// sides use TYPE_ART as the assignment type.
		if (copyParameter.settings.copyImageAssignments && copyParameter.settings.copyProperties) {
			ArtKeyObj newArtKey = targetArticle.createKeyObj();
			ArtKeyObj sourceArtKey = copyParameter.sourceArticle.createKeyObj();

			GenericTagAssignmentCreator gozCreator = new GenericTagAssignmentCreator(this.acc);
			gozCreator.copyAssignment(sourceArtKey.getArtkeyi(),
					sourceArtKey.getArtkavkeyi(),
					GenericTagAssignmentTypeEnum.TYPE_ART.value,
					newArtKey.getArtkeyi(),
					newArtKey.getArtkavkeyi(),
					GenericTagAssignmentTypeEnum.TYPE_ART.value);
		}
	}

	private void copyArticleLinks(CopyParameter copyParameter, ArtData targetArticle) throws ComoException {
		// doCopyArticleLinks limits this to the first qualifying call after startNewArticle.
		if (copyParameter.settings.copyArticleLinks && this.doCopyArticleLinks) {
			ArtKeyObj newArtKey = targetArticle.createKeyObj();
			ArtKeyObj sourceArtKey = copyParameter.sourceArticle.createKeyObj();
			KavKeyObj sourceKavKey = new KavKeyObj(copyParameter.sourceArticle.getArtkavkeyi());
			KatKeyObj sourceCatKey = this.catalogVariantInfo.getCatalog(sourceKavKey);

			KavKeyObj targetKavKey = new KavKeyObj(copyParameter.targetArtKey.getArtkavkeyi());
			KatKeyObj targetCatKey = this.catalogVariantInfo.getCatalog(targetKavKey);

			boolean allocateNewArtKey =  copyParameter.targetArtKey.getArtkeyi() == 0;
			boolean firstOccurrenceInCatalog = allocateNewArtKey;

			if (!firstOccurrenceInCatalog) {
				// For an existing key, counts article rows bound to the new article key and the
				// target catalog key; a count of exactly 1 means only the row just created is
				// present. Example: article 500 already in that catalog under another variant
				// gives 2, so links are left alone.
				firstOccurrenceInCatalog = (DataSetUtils.count(ArtData.class)
						.bind(new ArtData.Builder().setArtkeyi(newArtKey.getArtkeyi()).build())
						.bind(new KavData.Builder().setKavkatkeyi(targetCatKey.getKatkeyi()).build())
						.execute(this.acc) ==   1
						)
						;
			}

			if (firstOccurrenceInCatalog) {
				LinkReestablisher copier = new LinkReestablisher(acc);
				copier.reestablishArticleLinks(sourceCatKey,
						sourceArtKey.getArtkeyi(),
						targetCatKey,
						newArtKey.getArtkeyi());
			}

			// Cleared even when links weren't re-established, so later variants of the same
			// article never re-run this check.
			this.doCopyArticleLinks = false;
		}
	}



	/**
	 * Checks the unique key fields of the target article. The uniqueness check itself runs only once per new article;
	 * conflicting editable fields are cleared, a conflicting non-editable field raises an exception.
	 */
	private void checkFieldUniqueness(ArtData targetArticle) throws ComoException {
		// Key fields come from the target article's type.
		KeyInfo uniqueFieldsInfo = this.runtimeData.getArticleKeyInfo(new AtyKeyObj(targetArticle.getArtatykeyi()));

		// On later calls for the same article, the cached result is reused and conflictingKeys
		// stays empty, so an error raised then lists no keys.
		boolean mayAdd = this.uniqMayAdd;
		List<ArtKeyObj> conflictingKeys = new ArrayList<>();

		if(this.uniqDoCheck) {
			ArticleUniqueness uniq = new ArticleUniqueness(uniqueFieldsInfo);
			mayAdd = uniq.mayAdd(acc, targetArticle, false);
			conflictingKeys = uniq.getConflictingKeys();

			this.uniqMayAdd   = mayAdd;
			this.uniqDoCheck = false;
		}

		// Alright, we have field uniqueness settings and actual values. Now we determine, if an article key field is editable in the target catalog.
		Set<Integer> editableFields = getEditableFields(targetArticle);

		//get fieldnames
		DataSetLoader loader = new DataSetLoader(this.acc);
		AtyData atyData = (AtyData) loader.load(new AtyKeyObj(targetArticle.getArtatykeyi()));

		// Field names are resolved in English and used only in the log message.
		ArticleFieldTranslator artTranslator = new ArticleFieldTranslator(new ArticleType(atyData), Locale.ENGLISH);

		// we now have all required information and check item by item
		for(int uniqueField : uniqueFieldsInfo.getFields()) {
			// A passed check leaves every field untouched.
			if (mayAdd) break;

			String dbName = ArtData.getArtFieldName(uniqueField);
			String fieldName = artTranslator.getFieldName(uniqueField, dbName);

			// Example: the translated name of field 15 starting with "artvf" becomes "userfield 3"
			// (15 - 13 + 1); any other name becomes "field 'name'".
			fieldName = fieldName.startsWith("artvf") ? "userfield " + (uniqueField - 13 + 1) :  "field '"+ fieldName + "'" ;

			boolean isEditable = editableFields.contains(uniqueField);

			if(!isEditable) {
				// The first non-editable key field aborts the copy, even if earlier fields in the
				// loop were already cleared.
				throw new ComoException(buildCheckFieldUniquenessErrorMessage(conflictingKeys),ErrorType.EXTERNALKEY_NOT_UNIQUE);
			}

			// if we end up with a key field that must be unique, we clear that field
			targetArticle.setString(uniqueField, "");
			Logger.APPLICATION.log("Article " + fieldName + " has been reset due to uniqueness constraints.");
		}
	}

	private String buildCheckFieldUniquenessErrorMessage(List<ArtKeyObj> conflictingKeys)
	{
		String errMsg;
		StringBuilder artKeysStr = new StringBuilder();
		// Cap on the key list length, applied before "..." is appended.
		final var maxlen = 200 ;

		for (ArtKeyObj art : conflictingKeys)
		{
			artKeysStr.append(art.toString());
			artKeysStr.append(", ");
		}

		// Example: two keys of 10 characters each give 24 characters, and the trailing ", " trims
		// this to 22. More than 200 characters are cut at 200, possibly mid-key, and "..." is
		// added.
		if (artKeysStr.length() > maxlen)
		{
			artKeysStr.setLength(maxlen);
			artKeysStr.append("...");
		}
		else if(artKeysStr.length()>2)
		{
			artKeysStr.setLength(artKeysStr.length()-2);
		}

		// The message texts come from the default locale, while the log above uses English.
		errMsg = ResourceMgr.getInstance(Locale.getDefault()).getText(CopyArticleResId.CopyArticlesFailedUniqueness);
		errMsg += " " + ResourceMgr.getInstance(Locale.getDefault()).getText(CopyArticleResId.CopyArticlesFailedUniquenessCausedBy) ;

		// The key list is appended directly after the caused-by text; with no keys, only the two
		// texts remain.
		errMsg += artKeysStr.toString();
		return errMsg;
	}

	/**
	 * Gets a set of editable article fields for the given ArtData objects article type.
	 * @param article
	 * @return Set of editable fields.
	 * @throws ComoException
	 */
	private Set<Integer> getEditableFields(ArtData article) throws ComoException {

		// Field ids are taken as indexes into the article type's field array.
		AtyKeyObj atyKeyObj = new AtyKeyObj(article.getArtatykeyi());
		KtyKeyObj catalogType = this.runtimeData.getCatalogType(atyKeyObj);
		ArticleType articleType = this.runtimeData.getArticleTypes(catalogType).getArticleType(atyKeyObj);

		ILagoField[] lagoFields = articleType.getFields();
		Set<Integer> indexarr = new HashSet<Integer>();

		for (int j = 0; j < lagoFields.length;j++) {
			// A null slot counts as editable. Example: fields[14] null puts 14 in the set, so a
			// unique field 14 would be cleared rather than raise an error.
			if (null == lagoFields[j] ||
					FlagTools.isFlag(LagoFieldFlags.EDITABLE.value, lagoFields[j].getFlags())) {
				indexarr.add(j);
			}
		}

		return indexarr;
	}



}
