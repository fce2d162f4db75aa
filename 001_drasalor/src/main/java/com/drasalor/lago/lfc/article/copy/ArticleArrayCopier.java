/*
 * Copies a set of source articles onto the target article keys given by a CopyMap and records what
 * was created, reactivated and mapped in an ArticleChangeLog. copy first runs copyArticles. That
 * step skips or reactivates targets that already exist, loads the source article data sets and
 * looks up a variant flag once per target article number. It then hands each source/target pair to
 * a SingleArticleCopier together with reverse scopes for the target. Afterwards, department and
 * script assignments are duplicated from each new article's source, and LinkUtils is called with
 * this copier to copy articles missing from global links. When element copying is requested,
 * copyElements then copies the elements assigned to the source articles into the new articles'
 * variants. All steps share one SQLAccess, so each compile/bind/execute sequence must finish
 * before the next one starts.
 */
package com.drasalor.lago.lfc.article.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.article.ArticleCreator;
import com.drasalor.lago.lfc.article.ArticleReverseScope;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopier;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.link.LinkUtils;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.property.PropertyReverseScope;
import com.drasalor.lago.lfc.scripting2.dao.ScriptAssignmentCopier;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ArticleArrayCopier
{
	/**
	 * Single database access used by every query here and passed to every helper object, so
	 * statements must run strictly one after another.
	 */
	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	private final CatalogInfoAccessor variantInfo;
	private final ArticleInfoAccessor articleInfo;
	private final DocTemplateInfoAccessor docTemplateInfo;


	public ArticleArrayCopier(SQLAccess acc, IMasterDataAccessor runtimeData,
		CatalogInfoAccessor variantInfo, ArticleInfoAccessor articleInfo,
		DocTemplateInfoAccessor docTemplateInfo)
	{
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.articleInfo = articleInfo;
		this.docTemplateInfo = docTemplateInfo;
	}

	/**
	 * Returns the variant keys of the entries whose article number equals targetArtKey. For
	 * example, keys (5,1), (7,2), (5,3) with target 5 give variants [1, 3]. The result is an empty
	 * array when nothing matches.
	 */
	private static KavKeyObj[] getTargetVariants(int targetArtKey, List<ArtKeyObj> artKeys)
	{
		List<KavKeyObj> variantKeys = new ArrayList<KavKeyObj>();
		for ( ArtKeyObj artKey : artKeys )
		{
			if ( artKey.getArtkeyi() == targetArtKey )
				variantKeys.add(new KavKeyObj(artKey.getArtkavkeyi()));
		}

		return variantKeys.toArray(new KavKeyObj[ variantKeys.size() ] );
	}

	/**
	 * No element settings are passed, so settings.copyElements must be false, otherwise the
	 * overload below throws IllegalArgumentException.
	 */
	public ArticleChangeLog copy(ArticleCopySettings settings, CopyMap<ArtKeyObj> articleKeyMap)
		throws ComoException
	{
		return copy(settings, articleKeyMap, null);
	}

	public ArticleChangeLog copy(ArticleCopySettings settings,
		CopyMap<ArtKeyObj> articleKeyMap, ElementCopySettings elementCopySettings)
		throws ComoException
	{
		// The precondition is checked before any database change is made.
		if ( settings.copyElements && null == elementCopySettings )
			throw new IllegalArgumentException("Cannot copy elements without copy settings.");

		ArticleChangeLog result = new ArticleChangeLog();

		// Articles are copied before elements because copyElements reads result.getNewArtKeys() to
		// pick target variants and to pair new articles with their sources.
		copyArticles(settings, articleKeyMap, result);

		if ( settings.copyElements )
			copyElements(settings, elementCopySettings, articleKeyMap, result);

		return result;
	}

	private void copyArticles(ArticleCopySettings settings,
		CopyMap<ArtKeyObj> articleKeyMap,
		ArticleChangeLog result)
	throws ComoException
	{
		// maps the source article numbers and the actual target article numbers.
		Map<Integer, Integer> baseArtKeyMapping = new HashMap<>();
		// the scopes for the target articles, used for including dependent objects.
		// maps key: target article number => Scopes
		Map<Integer, Scopes> scopeMap = new HashMap<>();

		// copies a single article, identified by its datasets.
		SingleArticleCopier copier = new SingleArticleCopier(acc, runtimeData, variantInfo, articleInfo);

		// get key of already existing articles that already are target
		Set<ArtKeyObj> existingKeys = new HashSet<>();

		// This must run before the copy loop, because it fills existingKeys, which
		// copyArticleAddResult uses to skip targets that already exist.
		reactivateExistingArticles(settings, articleKeyMap, result, existingKeys);

		DataSetLoader dataSetLoader = new DataSetLoader(acc);

		// Loads the data sets for the source articles.
		ArtData[] sourceArticles = dataSetLoader.loadAll(
			articleKeyMap.getSourceKeys().toArray(new ArtKeyObj[ articleKeyMap.getSourceKeys().size() ]),
			ArtData.class);

		// Holds one variant flag per target article number, fetched once even when several targets
		// share that number. For example, targets (9,1) and (9,2) cause a single lookup for 9.
		Map<Integer, Short> articleVariantFlags = new HashMap<>();

		for ( ArtData sourceArticle : sourceArticles )
		{
			ArtKeyObj sourceArtKey = sourceArticle.createKeyObj();
			List<ArtKeyObj> targetArticleKeys = articleKeyMap.getTargetKeys(sourceArtKey);

			for ( ArtKeyObj targetArticleKey : targetArticleKeys )
			{
				if ( !articleVariantFlags.containsKey(targetArticleKey.getArtkeyi()) )
					articleVariantFlags.put(
						targetArticleKey.getArtkeyi(),
						ArticleCreator.getArticleVariantFlag(acc, targetArticleKey));
			}
		}

		// Loop through all the source articles.
		for ( ArtData sourceArticle : sourceArticles )
		{
			ArtKeyObj sourceArtKey = sourceArticle.createKeyObj();
			List<ArtKeyObj> targetArticleKeys = articleKeyMap.getTargetKeys(sourceArtKey);

			copier.startNewArticle();
			copyArticleAddResult(settings, result, baseArtKeyMapping,
				scopeMap, copier, existingKeys, sourceArticle,
				sourceArtKey, targetArticleKeys, articleVariantFlags);
		}

		// Copy the article department assignments.
		copyArticleDepartmentAssignments(result.getNewArtKeys());
		// Only keys in getNewArtKeys receive department and script assignments, so existing
		// targets that were skipped or reactivated get none.
		copyScriptAssignments(result.getNewArtKeys());

		// handle referenced articles, typically accessories
		result.addAll(copyReferencedArticles(result.getNewArtKeys().keySet()));
	}

	/**
	 * Runs only when new keys are not being allocated. It queries art for the nonzero target keys
	 * and adds every one found to existingKeys. If reactivateArticles is set, found rows marked
	 * for deletion are also added to the activated keys and then updated to Active. When
	 * allocateNewArticleKeys is set, nothing is queried and existingKeys stays empty.
	 */
	private void reactivateExistingArticles(ArticleCopySettings settings,
		CopyMap<ArtKeyObj> articleKeyMap, ArticleChangeLog result, Set<ArtKeyObj> existingKeys)
			throws ComoException
	{
		if ( !settings.allocateNewArticleKeys )
		{
			// do not copy already existing articles (may be marked for deletion)
			List<ArtKeyObj> targetKeys = new ArrayList<ArtKeyObj>();
			for ( ArtKeyObj sourceKey : articleKeyMap.getSourceKeys() )
			{
				for ( ArtKeyObj targetKey : articleKeyMap.getTargetKeys(sourceKey) )
				{
					// Article number 0 stands for a key still to be allocated, so such a target
					// cannot exist yet and is left out of the lookup.
					if ( targetKey.getArtkeyi() != 0 ) targetKeys.add(targetKey);
				}
			}
			// SqlTools returns an array of IN clauses, and each clause is queried separately, so
			// all rows are gathered across several statements.
			String[] selInClauses = SqlTools.getInClauses(targetKeys,
				new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));

			for ( String inClause : selInClauses )
			{
				acc.compile("SELECT "
					+ "artkeyi, artkavkeyi, artdels "
					+ "FROM art WHERE ( artkeyi, artkavkeyi ) IN " + inClause);

				acc.execute();

				while ( acc.fetch() )
				{
					ArtKeyObj key = new ArtKeyObj(acc.getLongValue(0), acc.getLongValue(1));
					short artdels = acc.getShortValue(2);

					// Every found key goes into existingKeys whether or not it is reactivated, so
					// an existing target is never copied over.
					if ( artdels == ArticleDeletionStatusEnum.MarkedForDeletion.value
						&& settings.reactivateArticles )
					{
						result.addActivatedArtKey(key);
					}
					existingKeys.add(key);
				}
			}
			// result is a fresh log at this point, so this list holds only the keys added in the
			// loop above.
			List<ArtKeyObj> activateKeys = result.getActivatedArtKeys();
			if ( !activateKeys.isEmpty() )
			{
				String[] updInClauses = SqlTools.getInClauses(activateKeys,
					new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
				for ( String inClause : updInClauses )
				{
					// The same statement sets the bound Active status and increments artvnrs for
					// each reactivated row.
					acc.compile("UPDATE art SET artdels = :1, artvnrs = artvnrs + 1 "
						+ "WHERE ( artkeyi, artkavkeyi ) IN " + inClause );
					acc.bind(0, ArticleDeletionStatusEnum.Active.value);
					acc.execute();
				}
			}
		}
	}

	/**
	 * For each target key of one source article, this skips existing targets and may rewrite the
	 * article number. It then skips targets equal to the source, copies with the target's scopes
	 * and merges the change log. Key objects from the CopyMap are changed in place. With
	 * allocateNewArticleKeys, the first target of a source gets number 0 and later targets reuse
	 * the number created for it. For example, source 12 with targets on variants 1 and 2 gives
	 * (0,1), the copier creates (40,1), and the second target becomes (40,2).
	 */
	private void copyArticleAddResult(ArticleCopySettings settings, ArticleChangeLog result, 
		Map<Integer, Integer> baseArtKeyMapping, Map<Integer, Scopes> scopeMap, SingleArticleCopier copier,
		Set<ArtKeyObj> existingKeys, ArtData sourceArticle, ArtKeyObj sourceArtKey, 
		List<ArtKeyObj> targetArticleKeys, Map<Integer, Short> articleVariantFlags)
		throws ComoException
	{
		for ( ArtKeyObj targetArtKey : targetArticleKeys )
		{
			if ( existingKeys.contains(targetArtKey) )
				continue;

			Integer baseSourceArtKey = sourceArtKey.getArtkeyi();

			if ( settings.allocateNewArticleKeys )
			{
				Integer baseTargetKey = baseArtKeyMapping.get(baseSourceArtKey);
				if ( baseTargetKey != null )
				{
					targetArtKey.setArtkeyi(baseTargetKey);
				}
				else
				{
					// set new article number
					targetArtKey.setArtkeyi(0);
				}
			}

			// When a target equals its source there is nothing to copy, so no scopes are built and
			// no copy is made.
			if ( sourceArtKey.equals(targetArtKey) )
				continue;

			Scopes scopes = getScopes(scopeMap, targetArticleKeys, targetArtKey);

			ArticleChangeLog curChanges = copier.copy(settings,
				scopes.articleScope, scopes.priceScope, scopes.propertyScope,
				sourceArticle, targetArtKey, articleVariantFlags);

			// Only the first new key of the copy is remembered as the base number for the
			// remaining targets of this source.
			if ( !curChanges.getNewArtKeys().isEmpty() )
			{
				ArtKeyObj curTargetArtKey = curChanges.getNewArtKeys().getKey(0);
				baseArtKeyMapping.put(sourceArtKey.getArtkeyi(), curTargetArtKey.getArtkeyi());
			}

			result.addAll(curChanges);
		}
	}

	/**
	 * Returns the shared noScopes instance, whose fields are null, for target number 0. Otherwise
	 * it builds the article, price and property reverse scopes once per target article number and
	 * caches them in scopeMap. All variants of that number then reuse the same objects. The
	 * article scope receives the variants of that number taken from targetArticleKeys.
	 */
	private Scopes getScopes(Map<Integer, Scopes> scopeMap, List<ArtKeyObj> targetArticleKeys,
		ArtKeyObj targetArtKey)
		throws ComoException
	{
		Scopes scopes = noScopes;

		if ( targetArtKey.getArtkeyi() != 0 )
		{
			Integer key = targetArtKey.getArtkeyi();
			scopes = scopeMap.get(key);
			if ( null == scopes )
			{
				scopes = new Scopes();

				scopes.articleScope = new ArticleReverseScope(acc, runtimeData, variantInfo,
					targetArtKey.getArtkeyi(),
					getTargetVariants(targetArtKey.getArtkeyi(), targetArticleKeys));
				scopes.priceScope = new PriceReverseScope(acc, runtimeData, variantInfo);
				// Unlike the other two scopes, the price scope receives its article number through
				// a separate init call.
				scopes.priceScope.init(targetArtKey.getArtkeyi());
				scopes.propertyScope = new PropertyReverseScope(acc, runtimeData, variantInfo,
					targetArtKey.getArtkeyi());

				scopeMap.put(key, scopes);
			}
		}
		return scopes;
	}

	// scopes for reverse mapping. Used for including objects related to a certain article
	// like price or property assignments. 
	private static final class Scopes
	{
		public ArticleReverseScope articleScope = null;
		public PriceReverseScope priceScope = null;
		public PropertyReverseScope propertyScope = null;
	}
	/**
	 * Shared empty instance whose fields are never assigned here, so copies to number 0 receive
	 * null scopes.
	 */
	private static final Scopes noScopes = new Scopes();

	/**
	 * newArtKeys maps each new key to its source key. For each new article, copies the source's
	 * odz rows of article type, replacing only the object and variant columns with the new
	 * article's key.
	 */
	private void copyArticleDepartmentAssignments(BidirectionalMap2<ArtKeyObj, ArtKeyObj> newArtKeys)
		throws ComoException
	{
		for ( ArtKeyObj targetArtKey : newArtKeys.keySet() )
		{
			ArtKeyObj sourceArtKey = newArtKeys.get(targetArtKey);

			if ( null != targetArtKey )
			{
				acc.compile("INSERT INTO odz ( "
					+ "odzobjkeyi, odzvarkeyi, odzdepkeyi, odztyps, odznums "
					+ " ) SELECT :1 AS odzobjkeyi, :2 AS odzvarkeyi, odzdepkeyi, odztyps, odznums "
					+ " FROM odz "
					+ "WHERE odzobjkeyi = :3 AND odzvarkeyi = :4 AND odztyps = "
					+ ObjectDepartmentAssignmentEnum.DBOBJTYPE_ART.value);

				acc.bind(0, targetArtKey.getArtkeyi());
				acc.bind(1, targetArtKey.getArtkavkeyi());
				acc.bind(2, sourceArtKey.getArtkeyi());
				acc.bind(3, sourceArtKey.getArtkavkeyi());

				acc.execute();
			}
		}
	}

	/**
	 * Groups the source articles' assignments by element key, copies those elements into the new
	 * articles' variants and records the new-to-source element mapping in result. This overwrites
	 * elementCopySettings.copyArticleAssignments: false when new keys are allocated, because the
	 * assignments are then inserted here, and true otherwise.
	 */
	private void copyElements(ArticleCopySettings articleCopySettings,
		ElementCopySettings elementCopySettings,
		CopyMap<ArtKeyObj> articleKeyMap, ArticleChangeLog result)
			throws ComoException
	{
		ListMap<ProKeyObj, AezData> sourceElementKeys = new ListMap<>();

		List<ArtKeyObj> sourceKeys = articleKeyMap.getSourceKeys();
		ArticleAssignmentLoader loader = new ArticleAssignmentLoader(acc);
		AezData[] assignments = loader.getAssignments(
			sourceKeys.toArray(new ArtKeyObj[ sourceKeys.size() ] ));

		for ( AezData assignment : assignments )
		{
			sourceElementKeys.add(
				new ProKeyObj(assignment.getAezprokeyi(), assignment.getAezkavkeyi()),
				assignment);
		}

		// The map's keys are the new article keys, so the targets are their variants. The set
		// drops duplicates when several new articles share a variant.
		Set<KavKeyObj> targetVariantKeys = new HashSet<KavKeyObj>();
		for ( ArtKeyObj sourceKey : result.getNewArtKeys().keyArray() )
		{
			targetVariantKeys.add(new KavKeyObj(sourceKey.getArtkavkeyi()));
		}

		boolean insertAEZ = false;

		// Inverse of newArtKeys that allows one source article to map to several new articles.
		ListMap<ArtKeyObj, ArtKeyObj> artLookUp = new ListMap<>();

		if ( articleCopySettings.allocateNewArticleKeys )
		{
			elementCopySettings.copyArticleAssignments = false;
			insertAEZ = true;

			for ( Map.Entry<ArtKeyObj, ArtKeyObj> entry : result.getNewArtKeys().entrySet() )
			{
				ArtKeyObj newArtKey = entry.getKey();
				ArtKeyObj sourceArtKey = entry.getValue();
				artLookUp.add(sourceArtKey, newArtKey);
			}
		}
		else
		{
			elementCopySettings.copyArticleAssignments = true;
		}

		ElementCopier elementCopier = new ElementCopier(acc, runtimeData, variantInfo,
			articleInfo, docTemplateInfo);

		// Invoke general element copier and handle result
		ElementChangeLog changeLog = elementCopier.copy(sourceElementKeys.keySet().toArray(new ProKeyObj[ sourceElementKeys.size() ]),
			targetVariantKeys.toArray(new KavKeyObj[ targetVariantKeys.size() ] ),
			elementCopySettings);

		if ( insertAEZ )
		{
			// If we are dealing with new articles, we need to
			// insert these assignments as they are not copied by
			// the ElementCopier.
			DataHandler.compile(new AezData(), acc, 3, null, null,
				null, -1);

			// The insert statement is compiled once before the loop and is only rebound and
			// executed per row. Nothing else may be compiled on acc inside this loop.
			for ( Map.Entry<ProKeyObj, ProKeyObj> entry : changeLog.getNewProKeys().entrySet() )
			{
				ProKeyObj newProKey = entry.getKey();
				ProKeyObj sourceProKey = entry.getValue();

				result.addNewProKey(newProKey, sourceProKey);

				// For each assignment of the source element, finds every new article made from
				// that assignment's article and inserts a copy pointing at the new element and the
				// new article.
				for ( AezData aezData : sourceElementKeys.get(sourceProKey) )
				{
					// The newly created article the AezData belongs to,
					// is located in result's newArtKeys map.
					ArtKeyObj sourceArtKey = new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi());

					for ( ArtKeyObj newArtKey : artLookUp.get(sourceArtKey) )
					{
						// For example, source article 12 copied to (40,1) and (40,2) with the new
						// element on variant 2: only (40,2) gets the assignment.
						if ( newArtKey.getArtkavkeyi() != newProKey.getProkavkeyi() )
						{
							// Only copy AEZ to correct variant.
							continue;
						}
						AezData newAezData = new AezData(aezData);
						newAezData.setAezprokeyi(newProKey.getProkeyi());
						newAezData.setAezartkeyi(newArtKey.getArtkeyi());
						newAezData.setAezkavkeyi(newArtKey.getArtkavkeyi());
						DataHandler.bindAll(newAezData, acc, false, -1);
						acc.execute();
					}
				}
			}
		}
		else
		{
			// Here ElementCopier has copied the assignments itself, so only the element mapping is
			// recorded.
			for ( Map.Entry<ProKeyObj, ProKeyObj> entry : changeLog.getNewProKeys().entrySet() )
			{
				ProKeyObj newProKey = entry.getKey();
				ProKeyObj sourceProKey = entry.getValue();

				result.addNewProKey(newProKey, sourceProKey);
			}
		}

	}

	/**
	 * Copies script assignments from each new article's source key to the new key, passing null as
	 * the third argument.
	 */
	private void copyScriptAssignments(BidirectionalMap2<ArtKeyObj, ArtKeyObj> newArtKeys) throws ComoException
	{
		final ScriptAssignmentCopier copier = new ScriptAssignmentCopier(acc);
		for ( Map.Entry<ArtKeyObj, ArtKeyObj> entry : newArtKeys.entrySet() )
		{
			final ArtKeyObj sourceKey = newArtKeys.get(entry.getKey());
			copier.copy(
				TypedKey.createKey(sourceKey),
				TypedKey.createKey(entry.getKey()),
				null);
		};
	}

	/**
	 * An empty set returns an empty log without querying. Otherwise only the first key in set
	 * iteration order is used to read the project type through the kvt/kav/art join, so every
	 * target is treated as sharing that type. LinkUtils receives article numbers only, without
	 * variants.
	 */
	private ArticleChangeLog copyReferencedArticles(final Set<ArtKeyObj> targetArtKeys) throws ComoException
	{
		if ( targetArtKeys.isEmpty() )
			return new ArticleChangeLog();
		final ArtKeyObj firstArtKey = targetArtKeys.iterator().next();
		acc.compile("SELECT kvtktykeyi FROM kvt, kav, art"
				+ " WHERE artkeyi = :1 AND artkavkeyi = :2 AND kavkeyi = artkavkeyi AND kvtkeyi = kavkvtkeyi");
		acc.bind(0, firstArtKey.getArtkeyi());
		acc.bind(1, firstArtKey.getArtkavkeyi());
		acc.execute();
		acc.fetch();
		final KtyKeyObj projectTypeKey = new KtyKeyObj(acc.getLongValue(0));
		// The select is closed before LinkUtils reuses the same access object.
		acc.endSelect();

		return LinkUtils.copyMissingArticlesOfGlobalLinks(acc, this, projectTypeKey,
				targetArtKeys.stream().map(artKey -> artKey.getArtkeyi()).collect(Collectors.toSet()));
	}
}
