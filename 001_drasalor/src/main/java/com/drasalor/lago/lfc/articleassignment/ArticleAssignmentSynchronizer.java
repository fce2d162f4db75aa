/*
 * Propagates changes from the catalog a kty row points to, through ktykatkeyi, to the other
 * catalogs of that kty whose katspes is CAT_LOCK_INWORK or CAT_LOCK_PLANNING, and from unstamped
 * listings to the element pairs ListingSynchronizer yields. synchronize reads central-config flags
 * and, for each enabled phase, selects source/target pairs, checks rights through an
 * ElementRightsChecker, and hands each allowed pair to a method that opens its own cursor and
 * transaction. Within a pair, assignments the source dropped are erased on the target, missing
 * articles are copied, assignments are copied and aligned, deletion statuses are mirrored, and the
 * source change date and target push date are stamped. Those two stamps keep a synchronized pair
 * out of the next selection. Counts of handled elements and articles are summed into a Result.
 */
package com.drasalor.lago.lfc.articleassignment;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datahandler.QueryMap;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.sql.SqlTools.DataSetKeyDescriptor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.ListMap.ListMapEntry;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleCopier;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.listing.ListingSynchronizer;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("unused")
public class ArticleAssignmentSynchronizer {

	/**
	 * Every method that does not receive an SQLAccess opens a fresh cursor here and closes it with
	 * try-with-resources, so each pair gets its own cursor and transaction.
	 */
	private final CMCursorFactory cursorFactory;
	/**
	 * The is...Configured helpers read this on every call rather than caching the flags, so
	 * synchronizeMaster and updateArticleAssignments re-check them per pair and per assignment.
	 */
	private final IAccessor accessor;
	/**
	 * Yields a new ElementRightsChecker for each rights check in maySynchronizeObjects.
	 */
	private final RightsChecker rightsChecker;
	/**
	 * Only handed to ListingSynchronizer when listings are processed.
	 */
	private final IMasterDataAccessor masterDataAccessor;

	public ArticleAssignmentSynchronizer( CMCursorFactory cursorFactory, IAccessor accessor, RightsChecker rightsChecker, IMasterDataAccessor masterDataAccessor ) {
		this.cursorFactory = cursorFactory;
		this.accessor = accessor;
		this.rightsChecker = rightsChecker;
		this.masterDataAccessor = masterDataAccessor;
	}

	/**
	 * Enables erasing, copying and aligning article assignments in synchronizeMaster; together
	 * with the element-deletion flag it also opens the element phase of synchronize.
	 */
	private boolean isArticleAssignmentChangesConfigured() {
		return this.accessor.getBooleanValue( CentralConfigDefs.DC_TAG_ARTICLE_ASSIGNMENT_CHANGES );
	}

	/**
	 * Enables the article phase of synchronize and, inside updateArticleAssignments, mirroring
	 * each assigned article's artdels onto the target variant.
	 */
	private boolean isLogicalArticleDeletionConfigured() {
		return this.accessor.getBooleanValue( CentralConfigDefs.DC_TAG_LOGICAL_ARTICLE_DELETION_CHANGES );
	}

	/**
	 * Enables copying prodels from source to target element in synchronizeMaster.
	 */
	private boolean isLogicalElementDeletionConfigured() {
		return this.accessor.getBooleanValue( CentralConfigDefs.DC_TAG_LOGICAL_ELEMENT_DELETION_CHANGES );
	}

	/**
	 * Enables the listing phase of synchronize.
	 */
	private boolean isListingConfigured() {
		return this.accessor.getBooleanValue( CentralConfigDefs.DC_TAG_LISTING_CHANGES );
	}

	/**
	 * Pairs each element of skat with the element having the same non-empty propolc in every other
	 * catalog of that kty whose katspes is one of the two lock values and whose validity range
	 * contains :1 (null or default bounds count as open), restricted to variants sharing
	 * kavkvtkeyi. A pair is returned while either push or change date is unset or the target was
	 * pushed before the source's last change. Target columns come first, so the target key is the
	 * map key and the source its value. String.format fills the %d slots at class load.
	 */
	@JUnitSQL( params = { ":1d=DEFAULT" } )
	private static final String SELECT_ELEMENTS = String.format( """
		SELECT tpro.prokeyi, tpro.prokavkeyi, spro.prokeyi, spro.prokavkeyi
		FROM kty, kat skat, kat tkat, pro spro, pro tpro, kav skav, kav tkav
		WHERE ktykeyi = skat.katktykeyi AND ktykatkeyi = skat.katkeyi AND spro.prokatkeyi = skat.katkeyi AND skav.kavkatkeyi = skat.katkeyi
		AND ktykeyi = tkat.katktykeyi AND ktykatkeyi != tkat.katkeyi AND tkat.katspes IN (%d, %d)
		AND tpro.prokatkeyi = tkat.katkeyi  AND tkav.kavkatkeyi = tkat.katkeyi
		AND ( tkat.katvfrd IS NULL OR is_default_date( tkat.katvfrd ) != 0 OR tkat.katvfrd <= :1 )
		AND ( tkat.katvtod IS NULL OR is_default_date( tkat.katvtod ) != 0 OR tkat.katvtod >= :1 )
		AND spro.prokavkeyi = skav.kavkeyi AND tpro.prokavkeyi = tkav.kavkeyi AND skav.kavkvtkeyi = tkav.kavkvtkeyi
		AND spro.propolc IS NOT NULL AND LENGTH( spro.propolc ) > 0 AND spro.propolc = tpro.propolc
		AND ( tpro.prolspd IS NULL OR is_default_date( tpro.prolspd ) != 0
		OR spro.prodlad IS NULL OR is_default_date( spro.prodlad ) != 0 OR tpro.prolspd < spro.prodlad )
		ORDER BY spro.prokeyi, spro.prokavkeyi, tpro.prokeyi, tpro.prokavkeyi""",
		KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );

	/**
	 * Binds checkDate to :1, which serves both validity bounds; synchronize passes each entry on
	 * as value then key, i.e. source first.
	 */
	private Map<ProKeyObj, ProKeyObj> getElements( Date checkDate ) throws ComoException {
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			final QueryMap<ProKeyObj, ProKeyObj> query = new QueryMap<>( SELECT_ELEMENTS, ProKeyObj.class, ProKeyObj.class, sqlAccess );
			query.bind( 0, checkDate );
			return query.map();
		}
	}

	/**
	 * Same pairing as SELECT_ELEMENTS for articles: the target is the same artkeyi in a variant of
	 * a locked catalog of the kty, matched to the source variant by kavkvtkeyi, and is returned
	 * while artlspd or artdlad is unset or artlspd is older than the source's artdlad. No propolc
	 * match is needed because the article key itself is shared.
	 */
	@JUnitSQL( params = { ":1d=DEFAULT" } )
	private static final String SELECT_ARTICLES = String.format( """
		SELECT tart.artkeyi, tart.artkavkeyi, sart.artkeyi, sart.artkavkeyi
		FROM kty, kat skat, kat tkat, art sart, art tart, kav skav, kav tkav
		WHERE ktykeyi = skat.katktykeyi AND ktykatkeyi = skat.katkeyi AND sart.artktykeyi = skat.katktykeyi AND skav.kavkatkeyi = skat.katkeyi
		AND ktykeyi = tkat.katktykeyi AND ktykatkeyi != tkat.katkeyi AND tkat.katspes IN (%d, %d)
		AND tart.artktykeyi = tkat.katktykeyi AND tkav.kavkatkeyi = tkat.katkeyi
		AND ( tkat.katvfrd IS NULL OR is_default_date( tkat.katvfrd ) != 0 OR tkat.katvfrd <= :1 )
		AND ( tkat.katvtod IS NULL OR is_default_date( tkat.katvtod ) != 0 OR tkat.katvtod >= :1 )
		AND sart.artkavkeyi = skav.kavkeyi AND tart.artkavkeyi = tkav.kavkeyi AND skav.kavkvtkeyi = tkav.kavkvtkeyi
		AND sart.artkeyi = tart.artkeyi AND ( tart.artlspd IS NULL OR is_default_date( tart.artlspd ) != 0
		OR sart.artdlad IS NULL OR is_default_date( sart.artdlad ) != 0 OR tart.artlspd < sart.artdlad )
		ORDER BY sart.artkeyi, sart.artkavkeyi, tart.artkeyi, tart.artkavkeyi""",
		KatspesEnum.CAT_LOCK_INWORK.value, KatspesEnum.CAT_LOCK_PLANNING.value );

	/**
	 * Returns target-to-source article pairs; synchronize passes each to the ArtKeyObj overload of
	 * synchronizeMaster as value then key.
	 */
	private Map<ArtKeyObj, ArtKeyObj> getArticles( Date checkDate ) throws ComoException {
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			final QueryMap<ArtKeyObj, ArtKeyObj> query = new QueryMap<>( SELECT_ARTICLES, ArtKeyObj.class, ArtKeyObj.class, sqlAccess );
			query.bind( 0, checkDate );
			return query.map();
		}
	}

	/**
	 * Lists articles assigned to source element :2/:3 that have no art row yet in target variant
	 * :1. The first two columns form the source article key and the last two the target article
	 * key, with the same artkeyi and the target kav, which is the shape the ArticleCopier loop
	 * needs.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=12", ":3i=22" } )
	private static final String SELECT_MISSING_ELEMENT_ART_STMT = """
		SELECT aezartkeyi, aezkavkeyi, aezartkeyi, :1
		FROM aez WHERE aezprokeyi = :2 AND aezkavkeyi = :3 AND NOT EXISTS (
		SELECT 1 FROM art WHERE artkeyi = aezartkeyi AND artkavkeyi= :1 )""";

	/**
	 * Index 0 binds :1, which the statement uses twice; indices 1 and 2 fill the source element.
	 * Example: source element (5, 10) assigns article 7 while variant 20 has no article 7, giving
	 * the entry (7,10) to (7,20).
	 */
	private static Map<ArtKeyObj, ArtKeyObj> getMissingArticles( SQLAccess sqlAcc, ProKeyObj sourceProKey, ProKeyObj targetProKey ) throws ComoException {
		final QueryMap<ArtKeyObj, ArtKeyObj> query = new QueryMap<>( SELECT_MISSING_ELEMENT_ART_STMT, ArtKeyObj.class, ArtKeyObj.class, sqlAcc );
		query.bind( 0, targetProKey.getProkavkeyi() );
		query.bind( 1, sourceProKey.getProkeyi() );
		query.bind( 2, sourceProKey.getProkavkeyi() );
		return query.map();
	}

	/**
	 * Same as SELECT_MISSING_ELEMENT_ART_STMT but limited to the single article :4, for listing
	 * synchronization.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=12", ":3i=22", ":4i=2" } )
	private static final String SELECT_MISSING_ARTICLE_ART_STMT = """
		SELECT aezartkeyi, aezkavkeyi, aezartkeyi, :1
		FROM aez WHERE aezprokeyi = :2 AND aezkavkeyi = :3 AND aezartkeyi = :4 AND NOT EXISTS (
		SELECT 1 FROM art WHERE artkeyi = aezartkeyi AND artkavkeyi= :1 )""";

	private static Map<ArtKeyObj, ArtKeyObj> getMissingArticles( SQLAccess sqlAcc, int articleKey, ProKeyObj sourceProKey, ProKeyObj targetProKey )
		throws ComoException {
		final QueryMap<ArtKeyObj, ArtKeyObj> query = new QueryMap<>( SELECT_MISSING_ARTICLE_ART_STMT, ArtKeyObj.class, ArtKeyObj.class, sqlAcc );
		query.bind( 0, targetProKey.getProkavkeyi() );
		query.bind( 1, sourceProKey.getProkeyi() );
		query.bind( 2, sourceProKey.getProkavkeyi() );
		query.bind( 3, articleKey );
		return query.map();
	}

	/**
	 * Returns one key per article assigned to element :3/:4 but not to element :1/:2; each
	 * returned AezKeyObj carries the :1/:2 element, not the element the assignment actually sits
	 * on.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=12", ":3i=22", ":4i=22" } )
	private static final String SELECT_ELEMENT_AEZ_STMT = """
		SELECT :1, :2, aez1.aezartkeyi FROM aez aez1 WHERE aez1.aezprokeyi = :3 AND aez1.aezkavkeyi = :4 AND NOT EXISTS (
		SELECT 1 FROM aez aez2 WHERE aez2.aezprokeyi= :1 AND aez2.aezkavkeyi= :2 AND aez1.aezartkeyi = aez2.aezartkeyi )""";

	/**
	 * Single-article form of SELECT_ELEMENT_AEZ_STMT, restricted by :5.
	 */
	@JUnitSQL( params = { ":1i=12", ":2i=12", ":3i=22", ":4i=22", ":5i=2" } )
	private static final String SELECT_ARTICLE_AEZ_STMT = """
		SELECT :1, :2, aez1.aezartkeyi FROM aez aez1 WHERE aez1.aezprokeyi = :3 AND aez1.aezkavkeyi = :4 AND aez1.aezartkeyi = :5 AND NOT EXISTS (
		SELECT 1 FROM aez aez2 WHERE aez2.aezprokeyi= :1 AND aez2.aezkavkeyi= :2 AND aez1.aezartkeyi = aez2.aezartkeyi )""";

	/**
	 * Finds assignments of sourceProKey that targetProKey lacks. Callers pass the pair swapped, so
	 * the result is the assignments still on the target that the source no longer has, each keyed
	 * with the source element. Example: target assigns articles 3 and 4, source only 3, giving one
	 * key (source element, article 4).
	 */
	private static List<AezKeyObj> getMissingArticleAssignments( SQLAccess sqlAcc, ProKeyObj sourceProKey, ProKeyObj targetProKey ) throws ComoException {
		final Query<AezKeyObj> query = new Query<>( SELECT_ELEMENT_AEZ_STMT, AezKeyObj.class, sqlAcc );
		query.bind( 0, targetProKey.getProkeyi() );
		query.bind( 1, targetProKey.getProkavkeyi() );
		query.bind( 2, sourceProKey.getProkeyi() );
		query.bind( 3, sourceProKey.getProkavkeyi() );
		return query.list();
	}

	/**
	 * Adds articleKey as :5; synchronizeListing calls it with the same swapped argument order.
	 */
	private static List<AezKeyObj> getMissingArticleAssignments( SQLAccess sqlAcc, int articleKey, ProKeyObj sourceProKey, ProKeyObj targetProKey )
		throws ComoException {
		final Query<AezKeyObj> query = new Query<>( SELECT_ARTICLE_AEZ_STMT, AezKeyObj.class, sqlAcc );
		query.bind( 0, targetProKey.getProkeyi() );
		query.bind( 1, targetProKey.getProkavkeyi() );
		query.bind( 2, sourceProKey.getProkeyi() );
		query.bind( 3, sourceProKey.getProkavkeyi() );
		query.bind( 4, articleKey );
		return query.list();
	}

	/**
	 * Running totals of committed element pairs and of handled article assignments or article
	 * pairs; per-pair results are merged upward with add.
	 */
	public static class Result {

		private int elements = 0;
		private int articles = 0;

		public Result() {
		}

		public int getArticles() {
			return this.articles;
		}

		public int getElements() {
			return this.elements;
		}

		public void addElements( int num ) {
			this.elements += num;
		}

		public void addArticles( int num ) {
			this.articles += num;
		}

		/**
		 * synchronize uses this to sum per-pair and per-listing results into one total.
		 */
		public void add( final Result result ) {
			this.elements += result.elements;
			this.articles += result.articles;
		}
	}

	/**
	 * Selects listings whose lislspd is unset or the default date; synchronize(LisData) stamps
	 * lislspd afterwards so the listing drops out. %A and %T are column-list and table
	 * placeholders, not String.format specifiers, and the string is never formatted here; the test
	 * annotation fills them with * and lis.
	 */
	@JUnitSQL( params = { "%A=*", "%T=lis" } )
	private static final String SELECT_LISTING = """
		SELECT %A FROM %T WHERE ( lislspd IS NULL OR is_default_date( lislspd ) != 0 ) ORDER BY liskeyi""";

	private List<LisData> getListing() throws ComoException {
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			final Query<LisData> query = new Query<>( SELECT_LISTING, LisData.class, sqlAccess );
			return query.list();
		}
	}

	/**
	 * Runs up to three phases in order, element pairs, article pairs and listings, each skipped
	 * when its flag is off; with every flag off the result stays at zero. Pairs refused by the
	 * rights check are logged and skipped. Each pair commits in its own transaction, so an
	 * exception ends the run while earlier pairs stay committed.
	 */
	public Result synchronize( final Date checkDate ) throws ComoException {
		final Result result = new Result();
		// The element phase also serves logical element deletion alone; synchronizeMaster checks
		// each flag again to decide which of its steps run.
		if ( isArticleAssignmentChangesConfigured() || isLogicalElementDeletionConfigured() ) {
			final Map<ProKeyObj, ProKeyObj> elements = getElements( checkDate );
			for ( Map.Entry<ProKeyObj, ProKeyObj> entry : elements.entrySet() ) {
				if ( maySynchronizeObjects( entry.getValue(), entry.getKey() ) ) {
					result.add( synchronizeMaster( entry.getValue(), entry.getKey() ) );
				}
			}
		}
		if ( isLogicalArticleDeletionConfigured() ) {
			final Map<ArtKeyObj, ArtKeyObj> articles = getArticles( checkDate );
			for ( Map.Entry<ArtKeyObj, ArtKeyObj> entry : articles.entrySet() ) {
				// Rights are checked inside this overload, which returns no counts.
				synchronizeMaster( entry.getValue(), entry.getKey() );
			}
			result.addArticles( articles.size() );
		}
		if ( isListingConfigured() ) {
			// getListing has closed its cursor before this loop, so each listing opens its own.
			for ( final LisData lisData : getListing() ) {
				result.add( synchronize( lisData ) );
			}
		}
		return result;
	}

	/**
	 * Asks ListingSynchronizer for element pairs grouped by article key and then by source element
	 * with a list of targets, and runs synchronizeListing for each allowed article/source/target
	 * triple. The listing's lislspd is stamped only after every triple succeeded, so a failure
	 * leaves the listing selectable next run while triples already committed stay committed.
	 */
	private Result synchronize( final LisData lisData ) throws ComoException {
		final Result result = new Result();
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			// Read once from this outer cursor for the listing stamp; each triple reads its own
			// date on its own cursor.
			final Date currentData = sqlAccess.getCurrentDate();
			final ListingSynchronizer listingSynchronizer = new ListingSynchronizer( sqlAccess, this.masterDataAccessor );
			for ( final Entry<Integer, ListMap<ProKeyObj, ProKeyObj>> artEntry : listingSynchronizer.getSynchronizedElements( lisData.createKeyObj() )
				.entrySet() ) {
				final int articleKey = artEntry.getKey();
				final ListMap<ProKeyObj, ProKeyObj> elements = artEntry.getValue();
				for ( final Entry<ProKeyObj, ListMap<ProKeyObj, ProKeyObj>.ListMapEntry> proEntry : elements.entrySet() ) {
					for ( final ProKeyObj target : proEntry.getValue().getView() ) {
						if ( maySynchronizeObjects( proEntry.getKey(), target ) ) {
							result.add( synchronizeListing( articleKey, proEntry.getKey(), target ) );
						}
					}
				}
			}
			// Written on the outer cursor without an explicit transaction, after all inner
			// transactions have committed.
			updatePushTimeStamp( sqlAccess, currentData, lisData.createKeyObj() );
		}
		return result;
	}

	/**
	 * Reads the catalog rows of both elements so the log line names them by katbezc; runs on a
	 * cursor of its own.
	 */
	private String getNoRightsMessage( ProKeyObj source, ProKeyObj target ) throws ComoException {
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			final KatData sourceKat = DataSetUtils.selectRow( KatData.class ).bind( KatData.class ).bind( source ).execute( sqlAccess );
			final KatData targetKat = DataSetUtils.selectRow( KatData.class ).bind( KatData.class ).bind( target ).execute( sqlAccess );
			return String.format( "No rights to synchronize element assignments for element %s (%s) with %s  (%s)", source, sourceKat.getKatbezc(),
				target, targetKat.getKatbezc() );
		}
	}

	/**
	 * Resolves each catalog through the article's kav row before reading katbezc.
	 */
	private String getNoRightsMessage( ArtKeyObj source, ArtKeyObj target ) throws ComoException {
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			final KatData sourceKat = DataSetUtils.selectRow( KatData.class ).bind( KatData.class ).bind( KavData.class ).bind( source ).execute( sqlAccess );
			final KatData targetKat = DataSetUtils.selectRow( KatData.class ).bind( KatData.class ).bind( KavData.class ).bind( target ).execute( sqlAccess );
			return String.format( "No rights to synchronize element assignments for element %s (%s) with %s  (%s)", source, sourceKat.getKatbezc(),
				target, targetKat.getKatbezc() );
		}
	}

	/**
	 * Runs after ArticleAssignmentCopier.copy. For every aez row of the source element it writes
	 * that row's aeznums and a fresh aezdlad onto the target row with the same article; when
	 * logical article deletion is on, it first mirrors the source article's artdels onto the
	 * article in the target variant. Counts one article per source assignment, so a source with no
	 * assignments changes nothing and counts zero.
	 */
	private Result updateArticleAssignments( SQLAccess sqlAcc, Date currentData, ProKeyObj sourceProKey, ProKeyObj targetProKey ) throws ComoException {
		final Result result = new Result();

		final List<AezData> sourceAezList = DataSetUtils.select( AezData.class ).bind( new AezData.Builder()
			.setAezprokeyi( sourceProKey.getProkeyi() )
			.setAezkavkeyi( sourceProKey.getProkavkeyi() )
			.build() )
			.execute( sqlAcc );

		result.addArticles( sourceAezList.size() );
		for ( final AezData aezData : sourceAezList ) {
			if ( isLogicalArticleDeletionConfigured() ) {
				updateDeleteStatus( sqlAcc, currentData,
					new ArtKeyObj( aezData.getAezartkeyi(), sourceProKey.getProkavkeyi() ),
					new ArtKeyObj( aezData.getAezartkeyi(), targetProKey.getProkavkeyi() ) );
			}

			// The first builder holds the values to set, the second the key of the target row:
			// target element and variant with the source row's article.
			DataSetUtils.update( new AezData.Builder()
				.setAeznums( aezData.getAeznums() )
				.setAezdlad( currentData )
				.build() )
				.bind( new AezData.Builder()
					.setAezprokeyi( targetProKey.getProkeyi() )
					.setAezkavkeyi( targetProKey.getProkavkeyi() )
					.setAezartkeyi( aezData.getAezartkeyi() )
					.build() )
				.execute( sqlAcc );
		}
		return result;
	}

	/**
	 * Single-article form used by synchronizeListing; the source select is also filtered by
	 * articleKey, so only that article's assignment is aligned and counted.
	 */
	private Result updateArticleAssignments( SQLAccess sqlAcc, Date currentData, int articleKey, ProKeyObj sourceProKey, ProKeyObj targetProKey )
		throws ComoException {
		final Result result = new Result();

		final List<AezData> sourceAezList = DataSetUtils.select( AezData.class ).bind( new AezData.Builder()
			.setAezprokeyi( sourceProKey.getProkeyi() )
			.setAezkavkeyi( sourceProKey.getProkavkeyi() )
			.setAezartkeyi( articleKey )
			.build() )
			.execute( sqlAcc );

		result.addArticles( sourceAezList.size() );
		for ( final AezData aezData : sourceAezList ) {
			if ( isLogicalArticleDeletionConfigured() ) {
				updateDeleteStatus( sqlAcc, currentData,
					new ArtKeyObj( aezData.getAezartkeyi(), sourceProKey.getProkavkeyi() ),
					new ArtKeyObj( aezData.getAezartkeyi(), targetProKey.getProkavkeyi() ) );
			}

			DataSetUtils.update( new AezData.Builder()
				.setAeznums( aezData.getAeznums() )
				.setAezdlad( currentData )
				.build() )
				.bind( new AezData.Builder()
					.setAezprokeyi( targetProKey.getProkeyi() )
					.setAezkavkeyi( targetProKey.getProkavkeyi() )
					.setAezartkeyi( aezData.getAezartkeyi() )
					.build() )
				.execute( sqlAcc );
		}
		return result;
	}

	/**
	 * Field selection for DataSetTools.getRow in the ProKeyObj overload of updateDeleteStatus;
	 * only getProdels is read from the row it returns.
	 */
	private static final int[] PRODELS_FIELDS = new int[] { 47 };

	/**
	 * Copies a deletion status onto one element and stamps prodlad; the prodels != :3 test leaves
	 * rows already carrying that status, and their change date, untouched. :3 is bound once and
	 * used twice.
	 */
	@JUnitSQL( params = { ":1i=11", ":2i=12", ":3i=1", ":4d=DEFAULT" } )
	private static final String UPDATE_ELEMENT_DELETE_STATUS = """
		UPDATE pro SET prodels = :3, prodlad = :4
		WHERE prokeyi = :1 AND prokavkeyi = :2 AND prodels != :3""";

	/**
	 * Marks listed articles for deletion only if not already marked and no aez row assigns them in
	 * their variant any more. <ARTKEYS> is replaced by a tuple IN list before compiling. Example:
	 * erasing the only assignment of article 4 in variant 20 makes (4,20) qualify; if another
	 * element in variant 20 still assigns article 4, it is left as it is.
	 */
	@JUnitSQL( params = { "<ARTKEYS>ia=(1,1),(1,2)", ":1i=1", ":2d=DEFAULT" } )
	private static final String UPDATE_UNASSIGNED_ARTICLE_DELETE_STATUS = """
		UPDATE art SET artdels = :1, artdlad = :2
		WHERE ( artkeyi, artkavkeyi ) IN <ARTKEYS> AND artdels != :1 AND NOT EXISTS (
		SELECT 1 FROM aez WHERE aezartkeyi = artkeyi AND aezkavkeyi = artkavkeyi )""";

	/**
	 * Reads the source element's prodels and writes it onto the target through
	 * UPDATE_ELEMENT_DELETE_STATUS.
	 */
	private static void updateDeleteStatus( SQLAccess sqlAcc, Date currentData, ProKeyObj sourceProKey, ProKeyObj targetProKey ) throws ComoException {
		final ProData proData = DataSetTools.getRow( sqlAcc, sourceProKey, PRODELS_FIELDS );

		sqlAcc.compile( UPDATE_ELEMENT_DELETE_STATUS );
		sqlAcc.bind( 0, targetProKey.getProkeyi() );
		sqlAcc.bind( 1, targetProKey.getProkavkeyi() );
		sqlAcc.bind( 2, proData.getProdels() );
		sqlAcc.bind( 3, currentData );
		sqlAcc.execute();
	}

	/**
	 * SqlTools.getInClauses returns an array of clauses for the keys; the update is compiled and
	 * run once per clause with the same two binds. Both callers pass only a non-empty list.
	 */
	private static void updateUnassignedDeleteStatus( SQLAccess sqlAcc, Date currentData, List<ArtKeyObj> artKeys ) throws ComoException {
		final String[] inClauses = SqlTools.getInClauses( artKeys, new DataSetKeyDescriptor( ArtKeyObj.class ) );
		for ( final String inClause : inClauses ) {
			sqlAcc.compile( UPDATE_UNASSIGNED_ARTICLE_DELETE_STATUS.replace( "<ARTKEYS>", inClause ) );
			sqlAcc.bind( 0, ArticleDeletionStatusEnum.MarkedForDeletion.value );
			sqlAcc.bind( 1, currentData );
			sqlAcc.execute();
		}
	}

	/**
	 * Field selection for DataSetTools.getRow in the ArtKeyObj-pair overload of
	 * updateDeleteStatus; only getArtdels is read from the row.
	 */
	private static final int[] ARTDELS_FIELDS = new int[] { 24 };

	/**
	 * Article counterpart of UPDATE_ELEMENT_DELETE_STATUS, with the same guard that leaves
	 * articles already at the status unchanged.
	 */
	@JUnitSQL( params = { ":1i=11", ":2i=12", ":3i=1", ":4d=DEFAULT" } )
	private static final String UPDATE_ARTICLE_DELETE_STATUS = """
		UPDATE art SET artdels = :3, artdlad = :4
		WHERE artkeyi = :1 AND artkavkeyi = :2 AND artdels != :3""";

	private static void updateDeleteStatus( SQLAccess sqlAcc, Date currentData, ArtKeyObj targetArtKey, short deleteStatus ) throws ComoException {

		sqlAcc.compile( UPDATE_ARTICLE_DELETE_STATUS );
		sqlAcc.bind( 0, targetArtKey.getArtkeyi() );
		sqlAcc.bind( 1, targetArtKey.getArtkavkeyi() );
		sqlAcc.bind( 2, deleteStatus );
		sqlAcc.bind( 3, currentData );
		sqlAcc.execute();
	}

	/**
	 * Mirrors the source article's artdels onto the target article.
	 */
	private static void updateDeleteStatus( SQLAccess sqlAcc, Date currentData, ArtKeyObj sourceArtKey, ArtKeyObj targetArtKey ) throws ComoException {
		final ArtData artData = DataSetTools.getRow( sqlAcc, sourceArtKey, ARTDELS_FIELDS );
		updateDeleteStatus( sqlAcc, currentData, targetArtKey, artData.getArtdels() );
	}

	/**
	 * Stamps the target's prolspd; since the source's prodlad is no later than this value, the
	 * pair fails tpro.prolspd < spro.prodlad in SELECT_ELEMENTS until the source changes again.
	 */
	private static void updatePushTimeStamp( SQLAccess sqlAccess, Date currentData, ProKeyObj proKey ) throws ComoException {
		DataSetUtils.update( new ProData.Builder()
			.setProlspd( currentData )
			.build() )
			.bind( proKey )
			.execute( sqlAccess );
	}

	/**
	 * Article counterpart stamping artlspd, which SELECT_ARTICLES compares with the source's
	 * artdlad.
	 */
	private static void updatePushTimeStamp( SQLAccess sqlAccess, Date currentData, ArtKeyObj artKey ) throws ComoException {
		DataSetUtils.update( new ArtData.Builder()
			.setArtlspd( currentData )
			.build() )
			.bind( artKey )
			.execute( sqlAccess );
	}

	/**
	 * Stamps lislspd, which removes the listing from SELECT_LISTING.
	 */
	private static void updatePushTimeStamp( SQLAccess sqlAccess, Date currentData, LisKeyObj lisKey ) throws ComoException {
		DataSetUtils.update( new LisData.Builder()
			.setLislspd( currentData )
			.build() )
			.bind( lisKey )
			.execute( sqlAccess );
	}

	/**
	 * Sets the source element's prodlad only when it is null or the default date, so an existing
	 * change date is kept.
	 */
	@JUnitSQL( params = { ":1d=DEFAULT", ":2i=12", ":3i=22" } )
	private static final String UPDATE_ELEMENT_CHANGEDATE = """
		UPDATE pro SET prodlad = :1 WHERE prokeyi = :2 AND prokavkeyi = :3
		AND ( prodlad IS NULL OR is_default_date( prodlad ) != 0 )""";

	/**
	 * Without this, a source with unset prodlad would match the null branch of SELECT_ELEMENTS
	 * forever. Example: prodlad unset, sync at T sets prodlad to T and target prolspd to T; T < T
	 * is false, so the pair drops out. If prodlad is already 10:00 and sync runs at 11:00, only
	 * the target gets 11:00, and 11:00 < 10:00 is false too.
	 */
	private static void updateChangeTimeStamp( SQLAccess sqlAccess, Date currentData, ProKeyObj proKey ) throws ComoException {
		sqlAccess.compile( UPDATE_ELEMENT_CHANGEDATE );
		sqlAccess.bind( 0, currentData );
		sqlAccess.bind( 1, proKey.getProkeyi() );
		sqlAccess.bind( 2, proKey.getProkavkeyi() );
		sqlAccess.execute();
	}

	@JUnitSQL( params = { ":1d=DEFAULT", ":2i=12", ":3i=22" } )
	private static final String UPDATE_ARTICLE_CHANGEDATE = """
		UPDATE art SET artdlad = :1 WHERE artkeyi = :2 AND artkavkeyi = :3
		AND ( artdlad IS NULL OR is_default_date( artdlad ) != 0 )""";

	/**
	 * Article counterpart for artdlad, serving the same purpose against SELECT_ARTICLES.
	 */
	private static void updateChangeTimeStamp( SQLAccess sqlAccess, Date currentData, ArtKeyObj artKey ) throws ComoException {
		sqlAccess.compile( UPDATE_ARTICLE_CHANGEDATE );
		sqlAccess.bind( 0, currentData );
		sqlAccess.bind( 1, artKey.getArtkeyi() );
		sqlAccess.bind( 2, artKey.getArtkavkeyi() );
		sqlAccess.execute();
	}

	/**
	 * Applies one element pair in a single transaction on its own cursor, so a pair is either
	 * fully applied with both stamps or rolled back and left selectable. Step order matters: the
	 * erase precedes orphan marking, and missing articles are copied into the target variant
	 * before assignments are copied. Counts one element per committed pair plus the assignment
	 * count from updateArticleAssignments.
	 */
	private Result synchronizeMaster( ProKeyObj source, ProKeyObj target ) throws ComoException {
		final Result result = new Result();
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			final CMTransaction transaction = sqlAccess.newTransaction();
			try {
				transaction.beginWork();

				// One date from the cursor for every stamp written for this pair.
				final Date currentData = sqlAccess.getCurrentDate();
				if ( isArticleAssignmentChangesConfigured() ) {
					// Arguments are swapped on purpose: this yields articles still assigned to the
					// target but no longer to the source.
					final List<AezKeyObj> missingAezKeys = getMissingArticleAssignments( sqlAccess, target, source );
					if ( !missingAezKeys.isEmpty() ) {
						final ArticleAssignmentEraser assignmentEraser = new ArticleAssignmentEraser( sqlAccess );

						for ( final AezKeyObj aezKey : missingAezKeys ) {
							// The query keys its result with the source element, so the key is
							// rebuilt with the target element before erasing.
							final AezKeyObj targetAezKey = new AezKeyObj( target.getProkeyi(), target.getProkavkeyi(), aezKey.getAezartkeyi() );
							assignmentEraser.eraseVariant( targetAezKey );
						}

						final List<ArtKeyObj> missingArtKeys = missingAezKeys.stream()
							.map( aezKey -> new ArtKeyObj( aezKey.getAezartkeyi(), target.getProkavkeyi() ) )
							.toList();
						// Must follow the erase, because the update only marks articles that no
						// aez row in the target variant assigns any more.
						updateUnassignedDeleteStatus( sqlAccess, currentData, missingArtKeys );
					}

					// Keyed source article to target article; each is copied into exactly the
					// variant named by the entry's value.
					final Map<ArtKeyObj, ArtKeyObj> missingArticles = getMissingArticles( sqlAccess, source, target );
					if ( !missingArticles.isEmpty() ) {
						final ArticleCopySettings settings = new ArticleCopySettings( CopyMode.STRAIGHT );
						final ArticleCopier articleCopier = new ArticleCopier( sqlAccess );
						for ( Entry<ArtKeyObj, ArtKeyObj> entry : missingArticles.entrySet() ) {
							final ArticleList sourceArtKeys = new ArticleList( entry.getKey() );
							final KavKeyObj[] targetKavKeys = new KavKeyObj[] { new KavKeyObj( entry.getValue().getArtkavkeyi() ) };
							articleCopier.copy( sourceArtKeys, targetKavKeys, settings );
						}
					}
					final ArticleAssignmentCopier assignmentCopier = new ArticleAssignmentCopier( sqlAccess );
					assignmentCopier.copy( source, target );

					result.add( updateArticleAssignments( sqlAccess, currentData, source, target ) );
				}

				if ( isLogicalElementDeletionConfigured() ) {
					// Copies prodels from source to target, independent of the assignment steps
					// above.
					updateDeleteStatus( sqlAccess, currentData, source, target );
				}

				// Both stamps share currentData; together they take the pair out of
				// SELECT_ELEMENTS.
				updateChangeTimeStamp( sqlAccess, currentData, source );
				updatePushTimeStamp( sqlAccess, currentData, target );

				result.addElements( 1 );
				transaction.commit();
			} catch ( final Exception e ) {
				transaction.rollBack();
				throw e;
			}
		}
		return result;
	}

	/**
	 * Listing counterpart of synchronizeMaster limited to one article: erases the target's
	 * assignment of articleKey when the source lacks it, marks the article for deletion if nothing
	 * else assigns it, copies it into the target variant if missing, then copies and aligns that
	 * assignment. Neither the assignment flag nor the element-deletion flag is checked, and no
	 * element status or element stamp is written.
	 */
	private Result synchronizeListing( final int articleKey, final ProKeyObj source, final ProKeyObj target ) throws ComoException {
		final Result result = new Result();
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			final CMTransaction transaction = sqlAccess.newTransaction();
			try {
				transaction.beginWork();

				final Date currentData = sqlAccess.getCurrentDate();
				// Swapped order as in synchronizeMaster: the target's assignment of articleKey
				// comes back when the source has none.
				final List<AezKeyObj> missingAezKeys = getMissingArticleAssignments( sqlAccess, articleKey, target, source );
				if ( !missingAezKeys.isEmpty() ) {
					final ArticleAssignmentEraser assignmentEraser = new ArticleAssignmentEraser( sqlAccess );

					for ( final AezKeyObj aezKey : missingAezKeys ) {
						final AezKeyObj targetAezKey = new AezKeyObj( target.getProkeyi(), target.getProkavkeyi(), aezKey.getAezartkeyi() );
						assignmentEraser.eraseVariant( targetAezKey );
					}

					final List<ArtKeyObj> missingArtKeys = missingAezKeys.stream()
						.map( aezKey -> new ArtKeyObj( aezKey.getAezartkeyi(), target.getProkavkeyi() ) )
						.toList();
					updateUnassignedDeleteStatus( sqlAccess, currentData, missingArtKeys );
				}

				final Map<ArtKeyObj, ArtKeyObj> missingArticles = getMissingArticles( sqlAccess, articleKey, source, target );
				if ( !missingArticles.isEmpty() ) {
					final ArticleCopySettings settings = new ArticleCopySettings( CopyMode.STRAIGHT );
					final ArticleCopier articleCopier = new ArticleCopier( sqlAccess );
					for ( Entry<ArtKeyObj, ArtKeyObj> entry : missingArticles.entrySet() ) {
						final ArticleList sourceArtKeys = new ArticleList( entry.getKey() );
						final KavKeyObj[] targetKavKeys = new KavKeyObj[] { new KavKeyObj( entry.getValue().getArtkavkeyi() ) };
						articleCopier.copy( sourceArtKeys, targetKavKeys, settings );
					}
				}
				final ArticleAssignmentCopier assignmentCopier = new ArticleAssignmentCopier( sqlAccess );
				assignmentCopier.copy( articleKey, source, target );

				result.add( updateArticleAssignments( sqlAccess, currentData, articleKey, source, target ) );

				result.addElements( 1 );
				transaction.commit();
			} catch ( final Exception e ) {
				transaction.rollBack();
				throw e;
			}
		}
		return result;
	}

	/**
	 * Returns the keys of elements that assign the given article in its variant, reading aez
	 * joined to pro; an unassigned article yields an empty list.
	 */
	private List<ProKeyObj> getAssignedElements( final ArtKeyObj artKey ) throws ComoException {
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			return DataSetUtils.select( ProKeyObj.class ).bind( new AezData.Builder()
				.setAezartkeyi( artKey.getArtkeyi() )
				.setAezkavkeyi( artKey.getArtkavkeyi() )
				.build() ).bind( ProData.class ).execute( sqlAccess );
		}
	}

	/**
	 * Only the target's rights matter; a refusal is logged with both catalog names and the pair is
	 * skipped rather than failed.
	 */
	private boolean maySynchronizeObjects( final ProKeyObj source, final ProKeyObj target ) throws ComoException {
		final ElementRightsChecker elementRightsChecker = this.rightsChecker.createElementRightsChecker();
		if ( !elementRightsChecker.maySynchronizeObjects( target ) ) {
			final String message = getNoRightsMessage( source, target );
			Logger.APPLICATION.log( message );
			return false;
		}
		return true;
	}

	/**
	 * A pair passes only if every element assigning the target article passes the rights check; a
	 * target with no assignments passes. The first refusal is logged and ends the loop.
	 */
	private boolean maySynchronizeObjects( final ArtKeyObj source, final ArtKeyObj target ) throws ComoException {
		final ElementRightsChecker elementRightsChecker = this.rightsChecker.createElementRightsChecker();
		final List<ProKeyObj> proKeys = getAssignedElements( target );
		for ( final ProKeyObj proKey : proKeys ) {
			if ( !elementRightsChecker.maySynchronizeObjects( proKey ) ) {
				final String message = getNoRightsMessage( source, target );
				Logger.APPLICATION.log( message );
				return false;
			}
		}
		return true;
	}

	/**
	 * Inside one transaction mirrors artdels from source to target, sets the source's artdlad if
	 * unset and stamps the target's artlspd, which keeps the pair out of SELECT_ARTICLES
	 * afterwards. The rights check runs on separate cursors before the transaction begins, and a
	 * refused pair changes nothing.
	 */
	private void synchronizeMaster( final ArtKeyObj source, final ArtKeyObj target ) throws ComoException {
		try ( SQLAccess sqlAccess = this.cursorFactory.getCursor() ) {
			if ( maySynchronizeObjects( source, target ) ) {
				final CMTransaction transaction = sqlAccess.newTransaction();
				try {
					transaction.beginWork();

					final Date currentData = sqlAccess.getCurrentDate();
					updateDeleteStatus( sqlAccess, currentData, source, target );
					updateChangeTimeStamp( sqlAccess, currentData, source );
					updatePushTimeStamp( sqlAccess, currentData, target );

					transaction.commit();
				} catch ( final Exception e ) {
					transaction.rollBack();
					throw e;
				}
			}
		}
	}
}
