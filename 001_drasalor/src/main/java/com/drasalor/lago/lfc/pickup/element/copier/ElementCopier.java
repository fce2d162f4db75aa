/*
 * Copies catalog elements from source to target catalog variants, or updates elements copied
 * earlier, together with their article assignments, group memberships and web components. copy
 * wraps copyImpl in a transaction that it opens only when none is active. copyImpl walks each
 * target article, filters article pairs through the article voter, and then either updates
 * existing target elements or copies the source element. After the loop it copies components for
 * the plain and group elements it gathered. The sets of assigned articles, new elements and
 * updated elements are cleared at the start of each copy and read through the getters. close must
 * be called before the object is collected.
 */
package com.drasalor.lago.lfc.pickup.element.copier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementCreator;
import com.drasalor.lago.lfc.element.ElementReverseScope;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.element.copy.SingleElementCopier;
import com.drasalor.lago.lfc.element.group.EleGroupCreator;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.element.similaritysearch.ElementSimilaritySearch;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.component.copier.ComponentCopier;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentFilter;
import com.drasalor.lago.lfc.pickup.config.ComponentFilterMode;
import com.drasalor.lago.lfc.pickup.config.ComponentUpdateSettings;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.element.DataSettings;
import com.drasalor.lago.lfc.pickup.element.Settings;
import com.drasalor.lago.lfc.pickup.element.copier.settings.ComponentCopierSettings;
import com.drasalor.lago.lfc.pickup.element.copier.settings.SingleElementCopierSettings;
import com.drasalor.lago.lfc.pickup.element.pair.article.IArticlePairLoader;
import com.drasalor.lago.lfc.pickup.element.pair.targetelement.ITargetElementsLoader;
import com.drasalor.lago.lfc.pickup.element.pair.targetelement.TargetElementsLoader;
import com.drasalor.lago.lfc.pickup.element.voter.article.IArticleVoter;
import com.drasalor.lago.lfc.pickup.element.voter.article.SourceArticles;
import com.drasalor.lago.lfc.pickup.element.voter.element.DestArtSourceElements;
import com.drasalor.lago.lfc.pickup.element.voter.targetelement.ITargetElementVoter;
import com.drasalor.lago.lfc.pickup.element.voter.targetelement.MaxKeyTargetElementVoter;
import com.drasalor.lago.lfc.pickup.handlers.IDataHandler;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.handlers.IStatisticHandler;
import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementCopier {

	/**
	 * Connection used for every load, copy and write; the target element loader gets its own
	 * cursor from this connection's database.
	 */
	private final SQLAccess sqlAcc;
	/**
	 * Run options: whether to update already copied elements, whether to copy group elements, and
	 * the component filter mode.
	 */
	private final Settings settings;
	/**
	 * Supplies the target catalog for update lookups and for the similarity search of group
	 * members.
	 */
	private final DataSettings dataSettings;

	private final SingleElementCopier singleElementCopier;
	/**
	 * Copies or updates the article assignments (aez rows) of a target element and returns the
	 * keys it wrote.
	 */
	private final IAezCopier aezCopier;
	/**
	 * Separate cursor, opened lazily in getTargetElementloader and closed in close.
	 */
	private SQLAccess targetElementsLoaderAcc;
	/**
	 * Created on first use and reused across copy calls until close.
	 */
	private ITargetElementsLoader targetElementsLoader = null;
	/** Voter to determine the target elements for an update process */
	private ITargetElementVoter targetElementVoter;

	/** Handler of the calling component, that incorporates logs to any log destination */
	private final ILoggingHandler loggingHandler;
	/**
	 * Handed to each ComponentCopier created in getComponentCopier.
	 */
	private final IErrorHandler errorHandler;
	private final IDataHandler dataHandler;
	private final IStatisticHandler statisticHandler;

	/** Logger object for summary logs */
	private LoggingBuddy loggingBuddy;

	/**
	 * Loads candidate source article sets for a source element; each set is then filtered against
	 * the current target article.
	 */
	private IArticlePairLoader articlePairLoader;
	private IArticleVoter articleVoter;
	/**
	 * Articles that received an assignment during the last copy, without duplicates; contains is
	 * checked before each add, so order of first assignment is kept.
	 */
	private final List<ArtKeyObj> assignedArticle;
	/**
	 * Keys of every element created by singleElementCopier during the last copy, including
	 * secondary keys from the change log.
	 */
	private final Set<ProKeyObj> newElements;
	/**
	 * Elements whose assignments were rewritten in update mode, keyed by the aez element key and
	 * the aez catalog variant.
	 */
	private final Set<ProKeyObj> updatedElements;

	/**
	 * Component filter settings are read once here and reused for every ComponentCopier this
	 * instance creates.
	 */
	private final ComponentFilter cmpFilter;
	private final CategoryFilter cmpCategoryFilter;
	private final ComponentUpdateSettings cmpUpdateSettings;

	/**
	 * Copy options for SingleElementCopier, derived from settings in the constructor.
	 */
	private final ElementCopySettings eleSettings;
	/**
	 * Master data accessor shared by the single element copier, the menu field mapper and every
	 * ElementReverseScope built in copyImpl.
	 */
	private final IMasterDataAccessor runtimeData;
	private final CatalogInfoAccessor variantInfo;

	/**
	 * Set by close and checked in finalize.
	 */
	private boolean closed = false;


	/**
	 * Wires the helper objects to the same SQLAccess and reads the component and element settings,
	 * so changes to settings after construction do not reach these fields.
	 */
	public ElementCopier(SQLAccess sqlAcc, Settings settings, DataSettings dataSettings, ILoggingHandler loggingHandler, IErrorHandler errorHandler, IDataHandler dataHandler, IStatisticHandler statisticHandle, LoggingBuddy loggingBuddy, IArticlePairLoader articlePairLoader, IArticleVoter articleVoter){
		this.sqlAcc = sqlAcc;
		this.settings= settings;
		this.dataSettings = dataSettings;
		this.loggingHandler = loggingHandler;
		this.errorHandler = errorHandler;
		this.dataHandler = dataHandler;
		this.statisticHandler = statisticHandle;

		this.loggingBuddy = loggingBuddy;

		this.aezCopier = new AezCopier(sqlAcc);
		this.runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
		this.variantInfo = new CatalogInfoAccessor(this.sqlAcc);

		// The single element copier shares runtimeData and variantInfo with this class, so the
		// master data seen during copying and scope lookup is one accessor.
		this.singleElementCopier = new SingleElementCopier(this.sqlAcc, this.runtimeData, this.variantInfo, new DocTemplateInfoAccessor(this.sqlAcc),new MenuFieldMapper(this.sqlAcc, this.runtimeData));

		this.assignedArticle = new ArrayList<ArtKeyObj>();
		this.newElements = new HashSet<ProKeyObj>();
		this.updatedElements = new HashSet<ProKeyObj>();


		this.articlePairLoader = articlePairLoader;
		this.articleVoter = articleVoter;

		this.cmpFilter = ComponentCopierSettings.getComponentFilter(this.settings);
		this.cmpCategoryFilter = ComponentCopierSettings.getCategoryFilter();
		this.cmpUpdateSettings = ComponentCopierSettings.getCmpUpdateSettings();

		this.eleSettings = SingleElementCopierSettings.getEleCopySettings(this.settings);

		// Must run last because the voter is used from the first copy call on.
		determineTargetElementVoter();
	}


	/**
	 * Always picks the max-key voter; the choice is not driven by settings.
	 */
	private void determineTargetElementVoter() {
		this.targetElementVoter = new MaxKeyTargetElementVoter();

	}

	/**
	 * Lazy creation keeps the extra cursor closed for callers that never copy; both the cursor and
	 * the loader are reused for later calls.
	 */
	private ITargetElementsLoader getTargetElementloader() throws ComoException {
		if (targetElementsLoaderAcc == null){
			targetElementsLoaderAcc = sqlAcc.getDb().getCursor();
		}
		if (targetElementsLoader == null){
			this.targetElementsLoader = new TargetElementsLoader(targetElementsLoaderAcc);
		}
		return targetElementsLoader;
	}

	/**
	 * Builds a fresh ComponentCopier for one batch of target catalog variants; the component key
	 * is the first two KomData fields joined by a comma, and every boolean option is passed as
	 * false with an empty component key set.
	 */
	private ComponentCopier getComponentCopier(Set<KavKeyObj> targetCatalogVariants) throws ComoException {
		ComponentCopier cmpCopier = null;
		String keyFields = KomData.getKomFieldName(0) + "," + KomData.getKomFieldName(1);
		ExternalKeyDef componentKey = ExternalKeyDef.createKeyDefinition(new KomData(), keyFields);

			cmpCopier = new ComponentCopier(sqlAcc, componentKey, this.cmpFilter, this.cmpCategoryFilter, this.cmpUpdateSettings, targetCatalogVariants, errorHandler, loggingBuddy, loggingHandler, dataHandler, statisticHandler, false, false, false, false, false, new HashSet<KomKeyObj>(), false, false, false);
		return cmpCopier;
	}

	/**
	 * Runs one copy pass; the prolog is logged before any transaction is opened.
	 */
	public void copy(DestArtSourceElements artSourceElements) throws ComoException {

		ElementCopierLogger.logProlog(loggingHandler, loggingBuddy, artSourceElements);
		// Records whether this call owns the transaction, so commit and rollback happen only for a
		// transaction it began and nested calls leave the caller's transaction alone.
		boolean openedTransaction = false;
		try {
			if (!sqlAcc.isInTransaction()){
				sqlAcc.beginWork();
				openedTransaction = true;
			}

			copyImpl(artSourceElements);

			if (openedTransaction){
				// The flag is cleared before commit so that a failing commit is not followed by a
				// rollback in the catch block.
				openedTransaction = false;
				sqlAcc.commit();
			}

		}catch (Throwable ex) {

			// Rollback failures are swallowed so the original error is the one rethrown.
			try {
				if (openedTransaction){
					openedTransaction = false;
					sqlAcc.rollBack();
				}
			} catch (Exception e) { }

			// ComoException passes through unchanged; any other Throwable, including Errors, is
			// wrapped with ErrorType.UNDEFINED and the original as cause.
			if (ex instanceof ComoException){
				throw (ComoException)ex;
			} else {
				throw new ComoException("An unexpected error has occurred while copying elements.", ErrorType.UNDEFINED, ex);
			}
		}
	}


	/** Cached reverse scope of a target base element */
	private static class Scopes {
		/**
		 * Filled lazily in copyImpl the first time a base key needs a scope.
		 */
		public ElementReverseScope elementScope = null;
	}


	/**
	 * Processes target articles in index order; the order matters because each copied element
	 * becomes the base for the next copy.
	 */
	private void copyImpl(DestArtSourceElements destArtSourceEle) throws ComoException {
		// Results from an earlier call are dropped here, so the getters only reflect the most
		// recent copy.
		clear();
		Set<KavKeyObj> targetCatalogVariants = new HashSet<KavKeyObj>();

		// Collects source-to-target pairs of the plain elements for the component copy at the end.
		SourceElements elements = new SourceElements();

		List<SourceElements> processedGroupElements = new ArrayList<SourceElements>();
		/** Find target source elements that are allowed to update */

		ListMap <Integer, ProKeyObj> elementsToUpdate = new ListMap<Integer, ProKeyObj>();
		ITargetElementsLoader targetEleLoader = getTargetElementloader();

		// Reverse scopes keyed by base target element key, so each base key builds an
		// ElementReverseScope only once per pass.
		Map<Integer,Scopes> scopeCache = new HashMap<Integer,Scopes>();

		// True until the first element is copied; that element, and the group elements copied with
		// it, also get an entry with catalog variant 0 for global components.
		boolean copyGlobalComponent = true;
		// 0 means no base element yet; after each copy it holds the key of the element just
		// copied, e.g. first copy returns 812, so the next copy uses 812 as base and looks up its
		// scope.
		int baseElementKey = 0;
		// With updating off, elementsToUpdate stays an empty map, so the voter finds nothing and
		// every article takes the copy path.
		if (settings.isUpdateAlredyCopiedElements()) {
			elementsToUpdate = targetEleLoader.findTargetElementToUpdate(destArtSourceEle, this.dataSettings.getTargetCatalog());
		}

		for (int idx = 0; idx < destArtSourceEle.size(); idx++){

			ArtKeyObj currentTargetArticle = destArtSourceEle.getTargetArticle(idx);
			// The target catalog variant is taken from the article's own variant key.
			KavKeyObj curTargetCatalogVariant = new KavKeyObj(currentTargetArticle.getArtkavkeyi());
			// Only the first source element listed for the target article is used.
			ProKeyObj sourceElement = destArtSourceEle.getSourceElements(currentTargetArticle).get(0);


			// ---- check the articles of the source element belonging to the the current scope (current target article)
			SourceArticles[] sourceArticlesCandidates = this.articlePairLoader.load(sourceElement);
			List<SourceArticles> articlePairs = new ArrayList<SourceArticles>();
			for(int i=0; i<sourceArticlesCandidates.length; i++) {

				// The voter returns an empty pair when the candidate does not fit the target
				// article; such pairs are logged and dropped.
				SourceArticles pair = this.articleVoter.vote(sourceArticlesCandidates[i], currentTargetArticle);
				if (pair.isEmpty()){
					if (this.isLogging()) {
						this.loggingHandler.log(
								"The article pair have been discarded by the article voter." +
										" The target article ( " + currentTargetArticle.getArtkeyi() + "," + currentTargetArticle.getArtkavkeyi() + " )" +
										" Source article (base key)("+ sourceArticlesCandidates[i].getSourceArticle(0).getArtkeyi() + ")");
					}
				} else {
					articlePairs.add(pair);
				}
			}

			if (articlePairs.isEmpty()) {
				if (this.isLogging()) {
					this.loggingHandler.log(
							"All article pairs have been discarded by the article voter." +
									" The target article ( " + currentTargetArticle.getArtkeyi() + "," + currentTargetArticle.getArtkavkeyi() + " )");
				}
				// An article with no remaining pair is skipped entirely, so neither update nor
				// copy happens and baseElementKey is unchanged.
				continue;
			}

			// ---- try to update elements ------------------------
			ListMap<Integer, ProKeyObj> curEleToUpdate = this.targetElementVoter.vote(elementsToUpdate, sourceElement, curTargetCatalogVariant.getKavkeyi());
			// Update mode needs both the setting and at least one voted target element; otherwise
			// the source element is copied again.
			if (settings.isUpdateAlredyCopiedElements() && (curEleToUpdate.size() > 0)){

				// update elements
				this.updateElement(curEleToUpdate, curTargetCatalogVariant, sourceElement, articlePairs);

			} else {

				// --- copy element and assignments --------------
				// try to lookup scope
				ElementReverseScope curElementScope = null;
				// The first copy has no base element and therefore runs without a reverse scope.
				if (baseElementKey != 0) {

					Integer targetBaseKey = baseElementKey;
					Scopes scopes = scopeCache.get(targetBaseKey);

					// check scope info
					if (scopes == null) {
						scopes = new Scopes();
						scopeCache.put(targetBaseKey, scopes);
					}

					if (scopes.elementScope == null) {
						scopes.elementScope = new ElementReverseScope(sqlAcc, targetBaseKey, runtimeData);
					}

					curElementScope = scopes.elementScope;
				}

				// The same scope is later handed to the group element copies of this source
				// element.
				ProKeyObj targetElement = this.copyElement(curElementScope, baseElementKey, curTargetCatalogVariant.getKavkeyi(), sourceElement);

				baseElementKey = targetElement.getProkeyi();
				// Group copies run before copyGlobalComponent is cleared, so on the first copy the
				// group elements also get global component entries.
				if (this.settings.isCopyGroupElementsAndAssign()) {
					copyGroupElements(processedGroupElements, copyGlobalComponent, curTargetCatalogVariant, sourceElement, curElementScope, targetElement);
				}

				if (copyGlobalComponent) {
					//First element only
					elements.add(sourceElement, new ProKeyObj(targetElement.getProkeyi(), 0));		// 0 ... ignore KAV-Key
					copyGlobalComponent = false;
				}
				// Every copied element is also listed with its real catalog variant for
				// variant-specific components.
				elements.add(sourceElement, targetElement);

				// Only variants that received a copy are collected; updated elements do not add
				// variants here.
				targetCatalogVariants.add(curTargetCatalogVariant);

				if (this.isLogging()) {
					this.loggingHandler.log("Copy assignments. ");
				}
				// Copy aez
				List<AezKeyObj> aezKeys = this.aezCopier.copy(sourceElement, targetElement, articlePairs);

				// Assignment keys are logged before the assigned articles are collected.
				ElementCopierLogger.logProccessCopyAEZ(loggingHandler, loggingBuddy, sourceElement, targetElement, articlePairs, aezKeys);

				if (aezKeys.size() != 0) {
					for (int j = 0; j < aezKeys.size(); j++) {

						// store all assigned articles
						AezKeyObj aezKey = aezKeys.get(j);
						ArtKeyObj artKey = new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi());
						// List contains is linear, so this dedup costs grows with the number of
						// assigned articles.
						if (!this.assignedArticle.contains(artKey)) {
							this.assignedArticle.add(artKey);
						}
					}
				}
			}
		}

		/** Copy website components */
		if (settings.getCopyComponentFilterMode().value != ComponentFilterMode.NONECOMPONENTS.value){
			// Plain elements and each group element batch go to separate ComponentCopier
			// instances, all with the same set of target variants.
			copyComponents(targetCatalogVariants, elements);

			for (SourceElements group : processedGroupElements) {
				copyComponents(targetCatalogVariants, group);
			}
		}
	}

	/**
	 * For each group that contains the source element, copies the group element into the target
	 * variant, links similar existing target elements into the copied group, and links the newly
	 * copied target element to it.
	 */
	private void copyGroupElements(List<SourceElements> processedGroupElements, boolean copyGlobalComponent, KavKeyObj curTargetCatalogVariant, ProKeyObj sourceElement,
								   ElementReverseScope curElementScope, ProKeyObj targetElement)
		throws ComoException {

		DataSetLoader loader = new DataSetLoader(sqlAcc);
		EleGroupLoader ppzLoader = new EleGroupLoader(sqlAcc);
		// Looks up the group (ppz master) rows that contain the source element; null or an empty
		// array means no group work.
		PpzData[] groupElements = ppzLoader.getMasters(new ProKeyObj[]{sourceElement});

		if (groupElements != null && groupElements.length > 0) {
			loggingHandler.log("Copying group elements for " + sourceElement + ".");

			for (int i=0; i<groupElements.length; i++){
				ProKeyObj sourceGroupElement = new ProKeyObj(groupElements[i].getPpzprokeyi(), groupElements[i].getPpzkavkeyi());

				// group elements are copied without a base target element
				int baseTargetGroupElementKey = 0;
				ProKeyObj targetGroupElement;

					// Group elements are copied with base key 0 but reuse the scope of the current
					// element.
					targetGroupElement = copyElement(curElementScope, baseTargetGroupElementKey, curTargetCatalogVariant.getKavkeyi(), sourceGroupElement);
					if (copyGlobalComponent) {
						SourceElements srcEles = new SourceElements();

						ProKeyObj targetForGlobalCmp = new ProKeyObj(targetGroupElement.getProkeyi(),0);
						srcEles.add(sourceGroupElement, targetForGlobalCmp);
						processedGroupElements.add(srcEles);
					}


				// Each group element gets its own SourceElements batch, so components are copied
				// per group.
				SourceElements srcEles = new SourceElements();
				srcEles.add(sourceGroupElement, targetGroupElement);
				processedGroupElements.add(srcEles);


				// we try to find similar group elements on the target catalog to COPY assignments to

				// "find all the elements assigned to the source group"
				List<PpzData> sourceGroupMemberAssignments = Arrays.asList(ppzLoader.getChildren(new ProKeyObj[]{sourceGroupElement})); //note: includes "me"
				// The source element itself is excluded by matching both the sub key and the
				// catalog variant.
				List<ProKeyObj> sourceGroupMembers = new ArrayList<ProKeyObj>(); // excludes "me", so to find similar ones on the target catalog
				for (PpzData ppz: sourceGroupMemberAssignments){
					if (ppz.getPpzsubkeyi() == sourceElement.getProkeyi() && ppz.getPpzkavkeyi() == sourceElement.getProkavkeyi()) continue;
					sourceGroupMembers.add(new ProKeyObj(ppz.getPpzsubkeyi(), ppz.getPpzkavkeyi()));
				}
				// find pages range for target group
				ProData srcGroupEleData = (ProData) loader.load(sourceGroupElement);
				// The copied group's similarity search is limited to the source group element's
				// page range, read from prosnei and prosnli.
				int targetWpFrom = srcGroupEleData.getProsnei();
				int targetWpTo = srcGroupEleData.getProsnli();

				ElementSimilaritySearch simiSearch = new ElementSimilaritySearch(sqlAcc);
				loggingHandler.log("Trying to find similar group members in the target catalog on the same page range than the source group element (" + srcGroupEleData.getProbezc() + " " + srcGroupEleData.createKeyObj() + ", pages " + targetWpFrom + "-" + targetWpTo + ").");
				ProKeyObj[] arrSourceGroupMembers = sourceGroupMembers.toArray(new ProKeyObj[sourceGroupMembers.size()]);
				// Searched in the target catalog from dataSettings.
				ProKeyObj[] simiTargetElements = simiSearch.getSimilarElements(arrSourceGroupMembers, targetWpFrom, targetWpTo,
					dataSettings.getTargetCatalog());

				loggingHandler.log("Assigning the following existing elements from the target catalog to the copied source group element:" + Arrays.asList(simiTargetElements));

				// add ppz data for found elements to the copied group
				EleGroupCreator ppzCreator = new EleGroupCreator(sqlAcc);
				// The result is read index by index against arrSourceGroupMembers, so entry j is
				// treated as the match for source member j.
				for (int j =0; j<simiTargetElements.length; j++){
					// A zero key or zero catalog variant marks a member with no similar target
					// element; no ppz row is written for it.
					if (simiTargetElements[j].getProkeyi() != 0 && simiTargetElements[j].getProkavkeyi() != 0){
						PpzData ppzData = new PpzData();
						ppzData.setPpzprokeyi(targetGroupElement.getProkeyi());
						ppzData.setPpzsubkeyi(simiTargetElements[j].getProkeyi());
						ppzData.setPpzkavkeyi(targetGroupElement.getProkavkeyi());

						// check if one of the assignments from the source had the same source element we found a "similar" target element for. Copy the info.
						for (PpzData srcPpz : sourceGroupMemberAssignments){
							// Copies the eid of the matching source assignment; if several match,
							// the last one wins.
							if (srcPpz.getPpzsubkeyi() == arrSourceGroupMembers[j].getProkeyi() && srcPpz.getPpzkavkeyi() == arrSourceGroupMembers[j].getProkavkeyi()){
								ppzData.setPpzeidi(srcPpz.getPpzeidi());
							}
						}
						ppzCreator.addPpz(ppzData, false);
					}
				}

				// also link to the copied source element
				PpzData ppzData = new PpzData();
				// The new ppz row links the target element copied in copyImpl into the copied
				// group, under the group's catalog variant.
				ppzData.setPpzprokeyi(targetGroupElement.getProkeyi());
				ppzData.setPpzsubkeyi(targetElement.getProkeyi());
				ppzData.setPpzkavkeyi(targetGroupElement.getProkavkeyi());
				// The eid comes from the source element's own assignment in the source group,
				// matched by key and variant.
				for (PpzData srcPpz : sourceGroupMemberAssignments) {
					if (srcPpz.getPpzsubkeyi() == sourceElement.getProkeyi() && srcPpz.getPpzkavkeyi() == sourceElement.getProkavkeyi()) {
						ppzData.setPpzeidi(srcPpz.getPpzeidi());
					}
				}
				ppzCreator.addPpz(ppzData, false);

			} // for each group
		}
	}

	/**
	 * Clear the result collections
	 */
	private void clear() {
		this.assignedArticle.clear();
		this.newElements.clear();
		this.updatedElements.clear();
	}


	/**
	 * Update a set of of target element and their assignments defined
	 * @param curEleToUpdate
	 * @param targetCatalogVariant
	 * @param sourceElement
	 * @param articlePairs
	 * @throws ComoException
	 */
	private void updateElement(ListMap <Integer, ProKeyObj> curEleToUpdate, KavKeyObj targetCatalogVariant, ProKeyObj sourceElement, List<SourceArticles> articlePairs) throws ComoException {

		// Target elements are looked up by the source element's key, the key the voter grouped
		// them under.
		List<ProKeyObj> targetElements = curEleToUpdate.get(sourceElement.getProkeyi());
		List<AezKeyObj> aezKeys = new ArrayList<AezKeyObj>();
		// update assignments with the same source element
		for (int i = 0; i < targetElements.size(); i++) {
			ProKeyObj curTargetElement = targetElements.get(i);
			// Each target element's assignments are rewritten from the same article pairs.
			aezKeys = this.aezCopier.update(sourceElement, curTargetElement, articlePairs);

			// store all assigned articles
			for (int j = 0; j < aezKeys.size(); j++) {
				AezKeyObj aezkey = aezKeys.get(j);
				ArtKeyObj artkey = new ArtKeyObj(aezkey.getAezartkeyi(), aezkey.getAezkavkeyi());
				if (!this.assignedArticle.contains(artkey))
					this.assignedArticle.add(artkey);

				// The updated element key combines the aez element key with the aez catalog
				// variant, as returned by the update.
				ProKeyObj elekey = new ProKeyObj(aezkey.getAezprokeyi(), aezkey.getAezkavkeyi());
				this.updatedElements.add(elekey);
			}
		}
		/** logging */
		ElementCopierLogger.logProccessUpdateElement(loggingHandler, loggingBuddy, sourceElement, targetElements, aezKeys);
	}

	/**
	 * Copy a specified element
	 *
	 * @param curElementScope					the	reverse-scope of the element being copied (if available)
	 * @param baseTargetElementKey 				key of the element from which stemmed the element being copied
	 * @param targetCatalogVariant
	 * @param sourceProKey
	 * @return
	 * @throws ComoException
	 */
	private ProKeyObj copyElement(ElementReverseScope curElementScope, int baseTargetElementKey, int targetCatalogVariant, ProKeyObj sourceProKey) throws ComoException  {
		// With base key 0 the target key starts as (0, variant); a nonzero base key asks the
		// copier to build on that element.
		ProKeyObj targetProKey = new ProKeyObj(baseTargetElementKey, targetCatalogVariant);
		Map <Integer, Short> elementVariantFlags = new HashMap<Integer, Short>();
		if (baseTargetElementKey!=0) {
			// The variant flag of the base element is read before copying so the copier gets it
			// through elementVariantFlags.
			elementVariantFlags.put(baseTargetElementKey,ElementCreator.getElementVariantFlag(this.sqlAcc,targetProKey));
		}
		// Each call gets a fresh KeyMapper and no extra argument in the null slot, so no key
		// mapping carries over between copies.
		ElementChangeLog log = this.singleElementCopier.copy(eleSettings, curElementScope, sourceProKey, targetProKey, null, new KeyMapper(), elementVariantFlags);

		BidirectionalMap2<ProKeyObj, ProKeyObj> map = log.getNewProKeys();
		// The first new key in the change log is taken as the copied element itself and is
		// returned.
		ProKeyObj elementKey = map.getKey(0);

		//Save the newly created elements
		for (int i = 0; i < map.size(); i++) {
			// All keys created by this copy, not just the first, are recorded as new elements.
			newElements.add(map.getKey(i));
		}

		ElementCopierLogger.logProccessCopyElement(loggingHandler, loggingBuddy, sourceProKey, elementKey);


		/**
		 * Remap prospli links of the new elements
		 */
		Map<Integer, Integer> baseProKeyMapping = new HashMap<Integer, Integer>();
		if (log.getNewProKeys().size() >0){
			ProKeyObj curTargetProKey = log.getNewProKeys().getKey(0);
			// The only mapping entry is source key to the first new key; e.g. source 500 copied as
			// 9001 gives 500 to 9001.
			baseProKeyMapping.put(sourceProKey.getProkeyi(), curTargetProKey.getProkeyi());
			// Runs after the copy so the rows of every new element already exist.
			remapProspli(log.getNewProKeys().keyArray(), baseProKeyMapping);
		}

		return elementKey;
	}

	/**
	 * Remap prospli links of the new elements
	 */
	private void remapProspli(ProKeyObj[] newProKeys, Map<Integer, Integer> baseProKeyMapping) throws ComoException {
		// Reads each new element row, points prospli to its new key when it referenced the copied
		// source element, and otherwise sets prospli to 0.
		for (ProKeyObj eachNewProKey : newProKeys) {

			//Select the header of the new element
			ProData proData = new ProData();
			proData.setProkeyi(eachNewProKey.getProkeyi());
			proData.setProkavkeyi(eachNewProKey.getProkavkeyi());
			// Reloads the row so the update below writes back the current header values with only
			// prospli changed.
			DataHandler.selRow(proData, sqlAcc);

			int prospli = proData.getProspli();
			int prokopi = proData.getProkopi();
			int prokatkey = proData.getProkatkeyi();

			// With the mapping 500 to 9001, a row with prospli 500 becomes 9001 and a row with
			// prospli 321 becomes 0.
			Integer mappedProKey = baseProKeyMapping.get(prospli);
			ProData proData2 = new ProData();
			proData2.setProkeyi(prokopi);
			proData2.setProkavkeyi(eachNewProKey.getProkavkeyi());


			if (mappedProKey != null) {
				proData.setProspli(mappedProKey);
			} else {
				proData.setProspli(0); //reset prspli
			}

			// update element
			DataHandler.updRow(proData, sqlAcc);
		}
	}


	/**
	 * Copy the web components assigned to a set of source elements and onto a specified
	 * set of target catalog variants
	 * @param targetCatalogVariants
	 * @param elements
	 * @throws ComoException
	 */
	private void copyComponents(Set<KavKeyObj> targetCatalogVariants, SourceElements elements) throws ComoException {

		// Logs before the empty check, so empty batches are logged too.
		ElementCopierLogger.logProccessCopyComponent(loggingHandler, loggingBuddy, targetCatalogVariants, elements);

		// An empty batch creates no ComponentCopier.
		if (elements.isEmpty()){
			return;
		}

		ComponentCopier cmpCopier = getComponentCopier(targetCatalogVariants);
		cmpCopier.copy(elements);
		// Each batch's copier is closed right after its copy.
		cmpCopier.close();
	}



	@Override
	protected void finalize() {
		// Fails through SafeGuard when the object is collected without close having been called.
		SafeGuard.isTrue(closed, "ElementCopier.close() has not been called.");
	}


	/**
	 * Can be called repeatedly: the loader is closed before its cursor and both fields are nulled,
	 * so a later copy would open them again.
	 */
	public void close() {
		if (targetElementsLoader != null){
			targetElementsLoader.close();
			targetElementsLoader = null;
		}

		if (targetElementsLoaderAcc != null){
			targetElementsLoaderAcc.close();
			targetElementsLoaderAcc = null;
		}

		if (!closed) {
			closed = true;
		}
	}

	private boolean isLogging(){
		return loggingHandler.isLogging();
	}

	/**
	 * Returns the live list, which the next copy call clears and refills.
	 */
	public List<ArtKeyObj> getAssignedArticle() {
		return this.assignedArticle;
	}

	/**
	 * Returns the live set; it is cleared at the start of each copy.
	 */
	public Set<ProKeyObj> getNewElements() {
		return this.newElements;
	}

	/**
	 * Returns the live set; it is only filled on the update path.
	 */
	public Set<ProKeyObj> getUpdatedElements() {
		return this.updatedElements;
	}

}
