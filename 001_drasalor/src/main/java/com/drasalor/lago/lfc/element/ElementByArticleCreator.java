/*
 * Creates one new element per target variant of a catalog from a list of articles and links those
 * articles to it, inside one transaction. createElement starts a transaction when none is active
 * and delegates to createElementImpl. createElementImpl loads the catalog, prepares the articles
 * through prepareArticles, builds the element rows in createElements and finally inserts the
 * article assignments. prepareArticles fills an ArticleLookUp that createElements later reads for
 * element names; it can also reactivate erased article variants or copy missing ones from a source
 * variant. New article and element keys are recorded in the returned ElementChangeLog.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.article.LogicalArticleEraser;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.IBidirectionalMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class ElementByArticleCreator {

	private final SQLAccess acc;

	public ElementByArticleCreator(SQLAccess acc) {
		this.acc = acc;
	}

	private ArticleLookUp loadArticles(int[] articleKeys, List<KavKeyObj> targetVariants) throws ComoException {
		// Builds the cross product of article keys and variants. For example, articles {10, 11}
		// and variants {1, 2} give four keys: (10,1), (10,2), (11,1), (11,2). Rows that do not
		// exist are simply absent from the lookup.
		List<ArtKeyObj> keys = new ArrayList<ArtKeyObj>();
		for (int articleKey: articleKeys) {
			for (KavKeyObj kavKey: targetVariants) {
				keys.add( new ArtKeyObj( articleKey, kavKey.getKavkeyi() ) );
			}
		}

		var lookUp = new ArticleLookUp();

		DataSetLoader loader = new DataSetLoader(acc);

		for (ArtData artData: loader.loadAll(keys.toArray(new ArtKeyObj[keys.size()]), ArtData.class)) {
			lookUp.add(artData);
		}

		return lookUp;
	}

	private ArticleLookUp prepareArticles(ElementChangeLog changes, KatKeyObj catalogKey, int defaultCatalogVariant, int[] articleKeys, List<KavKeyObj> targetVariants,
			boolean copyMissingArticleVariants, ArticleCopySettings articleCopySettings) throws ComoException {

		// A copy is extended so the caller's list stays unchanged. The catalog's default variant
		// is loaded even when it is not a target, because it is the preferred copy source for
		// missing target variants.
		List<KavKeyObj> lookUpVariants = new ArrayList<KavKeyObj>(targetVariants);

		KavKeyObj defKav = new KavKeyObj(defaultCatalogVariant);
		if (!lookUpVariants.contains(defKav)) {
			lookUpVariants.add(defKav);
		}

		ArticleLookUp articles = loadArticles( articleKeys, lookUpVariants );

		if (!copyMissingArticleVariants) {
			return articles;
		}

		ArticleCopier copier = new ArticleCopier(acc);

		for (int articleKey: articleKeys) {
			for (KavKeyObj kavKey: targetVariants) {
				ArtKeyObj artKey = new ArtKeyObj(articleKey, kavKey.getKavkeyi());
				ArtData article = articles.get( artKey );

				// A target variant needs work when it is absent or when its deletion status is
				// anything other than active.
				if (article == null || article.getArtdels() != ArticleDeletionStatusEnum.Active.value) {

					if (article != null) {
						// an erased variant exists: reactivate it instead of copying
						var uneraser = new LogicalArticleEraser(this.acc, LFCMasterDataAccessorFactory.getInstance().createAccessor(acc));
						uneraser.uneraseVariant(article.createKeyObj());
						// The in-memory row is marked active as well, so later reads from this
						// lookup see it as usable.
						article.setArtdels(ArticleDeletionStatusEnum.Active.value);

						continue;

					}

					// Copy source precedence: the default catalog variant first, then the loaded
					// variant with the lowest variant key, then the first variant ArticleLoader
					// reports for this article in the catalog. If none is found, the target
					// variant is skipped.
					ArtKeyObj defArtKey = new ArtKeyObj(articleKey, defaultCatalogVariant);
					ArtData sourceArticle = articles.get( defArtKey );

					if (sourceArticle == null) {
						sourceArticle = articles.getAny(articleKey);
					}

					if (sourceArticle == null) {
						ArticleLoader artLoader = new ArticleLoader(acc);
						ArtKeyObj[] artKeysOfKat = artLoader.getAllArticleVariants( articleKey, catalogKey );

						if (artKeysOfKat.length > 0) {
							DataSetLoader loader = new DataSetLoader(acc);
							sourceArticle = (ArtData) loader.load( artKeysOfKat[0] );
						}

						if (sourceArticle == null) {
							continue;
						}
					}

					ArticleList sourceArticles = new ArticleList();
					sourceArticles.add( sourceArticle.createKeyObj() );

					// Each copy takes one source article into one target variant.
					ArticleChangeLog copyResult = copier.copy( sourceArticles, new KavKeyObj [] { kavKey }, articleCopySettings );

					IBidirectionalMap newArtKeys = copyResult.getNewArtKeys();
					for (int k = 0; k < newArtKeys.size(); k++) {
						ArtKeyObj newArtKey = (ArtKeyObj) newArtKeys.getKey(k);
						var newArticle = new ArtData();
						newArticle.setArtkeyi(newArtKey.getArtkeyi());
						newArticle.setArtkavkeyi( newArtKey.getArtkavkeyi() );
						// Only copied rows that can be read back are added to the lookup and
						// logged; the new key is logged as both the old and the new key.
						if (DataHandler.selRow(newArticle, acc)) {
							articles.add(newArticle);
							changes.addNewArtKey(newArtKey, newArtKey);
						}
					}
				}
			}
		}

		return articles;
	}

	private List<ProKeyObj> createElements(ElementChangeLog changes, KatKeyObj catalogKey, EtyKeyObj elementType, PosNumberTypeEnum positionNumberType, int referenceArticleKey, ArticleLookUp lookUp,
			List<KavKeyObj> targetVariants, String elementName, String[] userFieldValues, int fromPage, int toPage) throws ComoException {

		// The descriptions list receives one null per element, so the creator gets arrays of equal
		// length with no description data.
		List<ProData> elements = new ArrayList<ProData>();
		List<BloData> descriptions = new ArrayList<BloData>();

		ArtData articleVariantFallback = null;

		for (KavKeyObj kavKey: targetVariants) {
			ArtKeyObj artKey = new ArtKeyObj(referenceArticleKey, kavKey.getKavkeyi());
			ArtData article = lookUp.get(artKey);
			// Falls back to any article loaded in this variant, which need not be the reference
			// article.
			if (article == null) {
				article = lookUp.getAny(kavKey);
			}

			ProData element = new ProData();
			BloData description = null;

			elements.add(element);
			descriptions.add(description);

			element.setProkeyi(0); // temporary key only
			element.setProkavkeyi(kavKey.getKavkeyi());
			element.setProtyps(ElementKindEnum.KIND_STANDARD.value);
			element.setProetykeyi(elementType.getEtykeyi());
			element.setProkatkeyi(catalogKey.getKatkeyi());
			element.setProsnei(fromPage);
			element.setProsnli(toPage);
			element.setProptys(positionNumberType.value);
			// Name precedence: an explicit non-empty name, then the article found for this
			// variant, then a fallback article cached from an earlier variant, then a freshly
			// searched fallback, and finally the literal "Element".
			if (elementName != null && elementName.length() > 0) {
				element.setProbezc(elementName);
			} else if (article != null) {
				element.setProbezc(article.getArtbezc());
			} else if (articleVariantFallback != null) {
				element.setProbezc(articleVariantFallback.getArtbezc());
			} else {
				// The fallback is cached only when found; while it stays null, each later variant
				// without an article repeats the search.
				articleVariantFallback = loadArticleFromVariant(referenceArticleKey, targetVariants, lookUp);

				if (articleVariantFallback != null) {
					element.setProbezc(articleVariantFallback.getArtbezc());
				} else {
					element.setProbezc("Element");
				}
			}

			if (userFieldValues != null) {
				for (int k = 0; k < userFieldValues.length; k++) {
					String value = userFieldValues[k];
					if (value != null && !value.isEmpty()) {
						// user fields are mapped onto string fields 27..36
						int fieldIndex = 27 + k;
						// Only ten values fit: k = 9 maps to field 36, and any value from k = 10
						// (field 37) onward is dropped. Null or empty values leave their field
						// unset.
						if (36 >= fieldIndex) {
							element.setStringField(fieldIndex, value);
						}
					}
				}
			}
		}

		ElementArrayCreator creator = new ElementArrayCreator(acc, elements.toArray(new ProData[elements.size()]), descriptions.toArray(new com.drasalor.lago.model.datasets.BloData[descriptions.size()]));
		creator.insert();

		// Each inserted key is logged as both its old and new key and returned in the order the
		// creator reports.
		ProKeyObj[] newProKeys = creator.getInsertedElementKeys();

		List<ProKeyObj> result = new ArrayList<ProKeyObj>();

		for (int i = 0; i < newProKeys.length; i++) {
			changes.addNewProKey(newProKeys[i], newProKeys[i]);
			result.add(newProKeys[i]);
		}
		
		this.addElementPropertyTypes(result);

		return result;
	}
	
	/**
	 * Adds all property types of the element type to each given pro
	 * @param proKeys
	 * @throws ComoException if a problem occurred.
	 */
	protected void addElementPropertyTypes(List<ProKeyObj> proKeys) throws ComoException{
		if (proKeys == null || proKeys.isEmpty()) {
			return;
		}
		
		var createPflDataList = new ArrayList<PflData>();

		for (var proKey: proKeys) {
			// Each element row is reread to get its entity type. The poz rows for that type, with
			// master type ElementType, list the property types to attach.
			var proData = (ProData)DataSetTools.getRow(this.acc, proKey);
			var condPozData = new PozData();
			condPozData.setPozobjkeyi(proData.getProetykeyi());
			condPozData.setPozmtys(GenericPropertyMasterEnum.ElementType.value);
			
			List<PozData> pozDataList = DataSetTools.getRows(this.acc, PozData.class, new AbstractDataSet[]{condPozData});
				
			List<PtyKeyObj> ptyKeyList = pozDataList.stream().map(pozData -> new PtyKeyObj(pozData.getPozptykeyi())).collect(Collectors.toList());
			
			for (var ptyKey: ptyKeyList) {
				var createPflData = new PflData();
				// One pfl row is built per element variant and property type; for example, two
				// variants and three property types give six rows.
				createPflData.setPflobjkeyi(proKey.getProkeyi());
				createPflData.setPflvarkeyi(proKey.getProkavkeyi());
				createPflData.setPfltyps(LagoDbObjType.DBOBJTYPE_PRO.value);
				createPflData.setPflptykeyi(ptyKey.getPtykeyi());
				createPflDataList.add(createPflData);
			}

		}
			
		// All rows are inserted in one call after the loop, so this method writes nothing if a
		// read fails partway.
		DataSetTools.insRows(this.acc, createPflDataList);
	}

	private ArtData loadArticleFromVariant(int referenceArticleKey, List<KavKeyObj> targetVariants, ArticleLookUp lookUp) throws ComoException {

		ArtData article = null;

		// Tries the already loaded lookup first, for each target variant in order, before querying
		// the database.
		for (KavKeyObj kavKey: targetVariants) {
			ArtKeyObj artKey = new ArtKeyObj(referenceArticleKey, kavKey.getKavkeyi());
			article = lookUp.get(artKey);
			if (article != null) {
				return article;
			}
		}

		ArticleLoader artLoader = new ArticleLoader( acc );

		// Considers every variant of the article, not only those of the catalog, and fetches the
		// row for the first key returned.
		ArtKeyObj[] artKeys = artLoader.getAllArticleVariants( referenceArticleKey );

		if (artKeys != null && artKeys.length > 0) {

			article = new ArtData();
			article.setArtkeyi( referenceArticleKey );
			article.setArtkavkeyi( artKeys[0].getArtkavkeyi() );
			DataHandler.fetchRow( article, acc, null );

			return article;
		}

		return null;
	}

	public ElementChangeLog createElement(KatKeyObj catalogKey, int[] articleKeys, KavKeyObj[] targetVariants, EtyKeyObj elementType, boolean copyMissingArticleVariants, String elementName,
			String[] userFieldValues, ArticleCopySettings articleCopySettings, int fromPage, int toPage) throws ComoException {

		// Only a transaction that this method started is committed or rolled back here; when the
		// caller already holds one, committing or rolling back is left to the caller.
		boolean openedTransaction = false;

		if (!this.acc.isInTransaction()) {
			this.acc.beginWork();
			openedTransaction = true;
		}

		try {
			ElementChangeLog result = createElementImpl(catalogKey, articleKeys, targetVariants, elementType, copyMissingArticleVariants, elementName, userFieldValues, articleCopySettings, fromPage, toPage);

			if (openedTransaction) {
				this.acc.commit();
			}

			return result;
		} catch (Throwable error) {
			if (openedTransaction) {
				try {
					acc.rollBack();
				} catch (Throwable rollbackError) {
					Logger.APPLICATION.log(rollbackError);
				}
			}

			if (error instanceof ComoException) {
				throw (ComoException)error;
			} else {
				throw new ComoException("Unexpected error.", ErrorType.UNDEFINED, error);
			}
		}
	}

	private void assignArticles(int elementKey, int[] articleKeys, KavKeyObj[] targetVariants) throws ComoException {
		// For each element variant, the insert links every requested article that exists in that
		// variant, numbers them 1, 2, ... by ascending article key (articles 7 and 3 give 3→1,
		// 7→2), and skips pairs that are already linked.
		String baseInsCmd = "INSERT INTO aez ( aezprokeyi, aezkavkeyi, aezartkeyi, aeznums ) " +
				"SELECT prokeyi, prokavkeyi, artkeyi, ROW_NUMBER() OVER ( PARTITION BY prokeyi, prokavkeyi ORDER BY artkeyi ) FROM pro, art " +
				"WHERE prokavkeyi = artkavkeyi AND prokeyi = :1 AND artkeyi IN $a$ AND prokavkeyi IN $k$ AND NOT EXISTS ( SELECT 1 FROM aez " +
				"WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND aezartkeyi = artkeyi )";


		String [] artInClauses = SqlTools.getInClauses(articleKeys);
		String [] kavInClauses = SqlTools.getInClauses(targetVariants, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));

		// The $a$ and $k$ placeholders are filled for every pairing of the returned article and
		// variant clauses, and each result runs as its own statement bound to the element key.
		for (String artInClause: artInClauses) {
			for (String kavInClause: kavInClauses) {
				String insCmd = baseInsCmd;
				insCmd = StringTools.searchAndReplace(insCmd, "$k$", kavInClause);
				insCmd = StringTools.searchAndReplace(insCmd, "$a$", artInClause);
				this.acc.compile(insCmd);
				this.acc.bind(0, elementKey);
				this.acc.execute();
			}
		}
	}

	private ElementChangeLog createElementImpl(KatKeyObj catalogKey, int[] articleKeys, KavKeyObj[] targetVariants, EtyKeyObj elementType, boolean copyMissingArticleVariants, String elementName, String[] userFieldValues,
			ArticleCopySettings articleCopySettings, int fromPage, int toPage) throws ComoException {

		ElementChangeLog changes = new ElementChangeLog();

		List<KavKeyObj> variants = new ArrayList<KavKeyObj>();

		for (int i = 0; i < targetVariants.length; i++) {
			variants.add( targetVariants[i] );
		}

		KatData catalog = new KatData();
		catalog.setKatkeyi(catalogKey.getKatkeyi());

		// An unknown catalog ends the call with an empty change log and nothing created.
		if (!DataHandler.selRow(catalog, acc)) {
			return changes;
		}

		var articles = prepareArticles(changes, catalogKey, catalog.getKatkavkeyi(), articleKeys, variants, copyMissingArticleVariants, articleCopySettings);
		// The first article key is the reference for element names, so an empty articleKeys array
		// fails here with an error.
		var elementKeys = createElements(changes, catalogKey, elementType,ElementTools.getDefaultPosNumberType( LFCMasterDataAccessorFactory.getInstance().createAccessor(this.acc).getGlobalCentralConfigAccessor(), false),  articleKeys[0], articles, variants, elementName, userFieldValues, fromPage, toPage );

		// Only the element key of the first new key is used; the insert then covers every target
		// variant row that carries that key.
		this.assignArticles( elementKeys.get(0).getProkeyi(), articleKeys, targetVariants );

		return changes;
	}

	/**
	 * Indexes loaded article rows three ways: by full article key, by bare article key (as an
	 * Integer) and by variant key.
	 */
	private static class ArticleLookUp {
		private final Map<Object, ArtData> lookUp = new HashMap<Object, ArtData>();
		private final ListMap<KavKeyObj, ArtData> kavLookUp = new ListMap<KavKeyObj, ArtData>(); 

		void add(ArtData artData) {
			lookUp.put(artData.createKeyObj(), artData);

			Integer baseKey = artData.getArtkeyi();

			// the base key maps to the variant with the lowest variant key
			var previousArtData = lookUp.put(baseKey, artData);

			// Example: adding variant 5 and then variant 2 keeps 2, because put replaces 5. Adding
			// 2 and then 5 first stores 5, then restores 2, since 2 < 5.
			if (previousArtData != null && previousArtData.getArtkavkeyi() < artData.getArtkavkeyi()) {
				lookUp.put(baseKey, previousArtData);
			}

			kavLookUp.put(new KavKeyObj( artData.getArtkavkeyi()), artData );
		}

		ArtData get(ArtKeyObj artKey) {
			return lookUp.get( artKey );
		}

		/**
		 * Returns the lowest-variant row kept by add for this base key, or null if none was
		 * loaded.
		 */
		ArtData getAny(int baseKey) {
			return lookUp.get( baseKey );
		}

		ArtData getAny(KavKeyObj kavKey) {
			List<ArtData> articles = getAll(kavKey);

			// Returns the first row added for the variant, or null when its list is empty.
			return articles.size() > 0 ? articles.get(0) : null;
		}
		
		List<ArtData> getAll(KavKeyObj kavKey){
			return this.kavLookUp.get(kavKey);
		}
	}
}
