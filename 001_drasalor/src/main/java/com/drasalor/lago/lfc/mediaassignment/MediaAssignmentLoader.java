/*
 * Loads assignment rows from the boz table, each linking a bld asset to an element or an article,
 * and turns them into arrays, key lists or asset-assignment models. Every query is compiled,
 * executed and fetched on the one shared sqlAccess, so each fetch loop must finish before the next
 * statement is compiled on it. The main model path runs one combined query for many elements and
 * groups the rows by element key. It then hands each group to a mode- or customer-dependent
 * handler, which filters and sorts the assets with BozComparator or BldComparator. A static
 * default asset is looked up by the first constructor call and served to all instances through
 * getDefaultAsset.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.config.CMCustomer;
import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.mediaassignment.model.AnonymousAssetAssignments;
import com.drasalor.lago.lfc.mediaassignment.model.AssetAssignments;
import com.drasalor.lago.lfc.mediaassignment.model.AssetAssignmentsArticlesPreferred;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Loader for retrieving media assignments.
 *
 */
public class MediaAssignmentLoader {

	/**
	 * Shared comparator for BozData rows, used wherever assignment rows are put in final order;
	 * the ordering itself comes from BozComparator.
	 */
	private final static Comparator<BozData> BOZ_COMPARATOR = new BozComparator();

	/**
	 * Describes BldKeyObj keys to SqlTools.getInClauses, which renders them as IN lists for the
	 * %BLD_KEYS% placeholder.
	 */
	private final static SqlTools.IDataDescriptor BLD_DESC = new SqlTools.DataSetKeyDescriptor(BldKeyObj.class);

	/**
	 * %BLD_KEYS% is replaced with one IN list per query run, and :1 is bound to the assignment
	 * type value.
	 */
	private static final String SQL_GET_ASSIGNMENTS_FOR_MEDIA_TYPED =
			"SELECT %A FROM boz WHERE bozbldkeyi IN %BLD_KEYS% AND boztyps = :1";

	private static final String SQL_GET_ASSIGNMENTS_FOR_MEDIA_ALL = "SELECT %A FROM boz WHERE bozbldkeyi IN %BLD_KEYS%";

	/**
	 * Matches bld rows whose bid file name equals the central config value stored under
	 * LAGO/Prelayout/DefaultAsset. ORDER BY bldkeyi makes the lowest key come first, and that
	 * first row is the one initializeDefaultAsset keeps.
	 */
	@JUnitSQL(params={":1s=LAGO", ":2s=Prelayout", ":3s=DefaultAsset","%A=bldkeyi, bldbezc"})
	private static final String SQL_GET_DEFAULT_ASSET =
		"SELECT %A FROM bld, bid, cnf WHERE bldbidkeyi = bidkeyi AND bidfnmc = cnfvalc AND cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3 ORDER BY bldkeyi";

	/**
	 * Shared by all instances. It stays empty until initialization finds a row, and also stays
	 * empty when the lookup finds none or fails.
	 */
	private static Optional<BldData> defaultAsset = Optional.empty();
	// if its necessary to reinitialize default assets
	private static boolean initializeDefaultAsset = true;
	
	/**
	 * The sql accessor instance for loading data from database.
	 */
	private final SQLAccess sqlAccess;

	/**
	 * Supplies the central configuration value and the media types that performLidlBozStuff uses
	 * to drop assets of types that are not visible.
	 */
	private final IMasterDataAccessor masterDataAccessor;
	
	/**
	 * The data provider for accessing various dataset.
	 */
	private final IMediaAssignmentDataProvider dataProvider;

	/**
	 * An optional set of filter asset types.
	 */
	private Set<BtyKeyObj> filterAssetTypes;


	/**
	 * Bulk-loads BldData for the visibility filter and for the data handed to BldComparator.
	 */
	private final IDataSetLoader loader;

	/**
	 * Builds a master data accessor from the factory on the same access, with a default data
	 * provider, no asset type filter and a DataSetLoader on that access.
	 */
	public MediaAssignmentLoader(final SQLAccess sqlAccess) {
		this(sqlAccess, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess), null, null,
				new DataSetLoader(sqlAccess));

	}

	/**
	 * Creates a new instance of {@link MediaAssignmentLoader}.
	 *
	 * @param sqlAccess A valid and initialized sql access.
	 */
	public MediaAssignmentLoader(final SQLAccess sqlAccess, final IMasterDataAccessor masterDataAccessor,
			final IMediaAssignmentDataProvider dataProvider, Set<BtyKeyObj> filterAssetType, final IDataSetLoader loader) {
		super();

		// Only sqlAccess is checked here; the accessor and loader are stored as given.
		if (sqlAccess == null) {
			throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
		}

		this.sqlAccess = sqlAccess;

		this.masterDataAccessor = masterDataAccessor;
		// A null or empty set means getElementMediaAssignments adds no bldbtykeyi restriction.
		this.filterAssetTypes = filterAssetType;

		// A null provider is replaced by one built on the same access, so dataProvider is never
		// null after construction.
		this.dataProvider = null == dataProvider ? new MediaAssignmentDataProvider(sqlAccess) : dataProvider;
		this.loader = loader;
		// Only the first construction in the process runs the default asset query, using this
		// instance's access; later calls return at once because the static flag has been cleared.
		initializeDefaultAsset(sqlAccess);
	}

	/**
	 * Loads all media assignments for the given media array.
	 *
	 * @param mediaKeys        The media key object array.
	 * @param assignmentType   The assignment type.
	 * @return The assignments.
	 * @throws ComoException If something went wrong during the loading process.
	 */
	public BozData[] getAssignmentsForMedias(final BldKeyObj[] mediaKeys, final BoztypEnum assignmentType) throws ComoException {

		if (mediaKeys == null) {
			throw new IllegalArgumentException("The parameter mediaKeys may not be NULL");
		}

		if (assignmentType == null) {
			throw new IllegalArgumentException("The parameter assignmentType may not be NULL");
		}

		// getInClauses may yield several IN lists for a large key array; one query runs per list,
		// and the results are appended in list order.
		String[] inClauses = buildBldInClauses(mediaKeys);

		List<BozData> temp = new ArrayList<>();
		for (int i = 0; i < inClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(SQL_GET_ASSIGNMENTS_FOR_MEDIA_TYPED, "%BLD_KEYS%",
					inClauses[i]);
			// Bind index 0 fills placeholder :1.
			temp.addAll(new Query(cmd, BozData.class, sqlAccess).bind(0, assignmentType.value).list());
		}

		return temp.toArray(new BozData[temp.size()]);
	}

	/**
	 * Loads all media assignments for the given media array.
	 *
	 * @param mediaKeys        The media key object array.
	 * @return The assignments.
	 * @throws ComoException If something went wrong during the loading process.
	 */
	public BozData[] getAssignmentsForMedias(final BldKeyObj[] mediaKeys) throws ComoException {

		if (mediaKeys == null) {
			throw new IllegalArgumentException("The parameter mediaKeys may not be NULL");
		}


		// create in clauses for IN parts.
		String[] inClauses = buildBldInClauses(mediaKeys);

		List<BozData> temp = new ArrayList<>();
		for (int i = 0; i < inClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(SQL_GET_ASSIGNMENTS_FOR_MEDIA_ALL, "%BLD_KEYS%",
					inClauses[i]);
			// Same as the typed variant, but with no type bind, so rows of every assignment type
			// are returned.
			temp.addAll(new Query(cmd, BozData.class, sqlAccess).list());
		}
		return temp.toArray(new BozData[temp.size()]);
	}

	/**
	 * Creates an in clause from the given array of bld keys.
	 *
	 * @param bldKeyObjs The array of bld key objects.
	 * @return An in clause as a string object.
	 */
	private static String[] buildBldInClauses(final BldKeyObj[] bldKeyObjs) {
		return SqlTools.getInClauses(bldKeyObjs, BLD_DESC);
	}

	public BozData[] getAssignmentsForElementPlusArticles(int elementKey, boolean addHiddenImages) throws ComoException {
		// Returns the element's own rows together with the rows of articles linked to it through
		// aez. The element key fills :1 in both halves, so a single bind at index 0 serves both.
		// UNION drops identical rows.
		String command = "SELECT %A FROM boz $BLD_JOIN$ WHERE bozobjkeyi = :1 AND boztyps = :2 $BLD_CRITERIA$ UNION"+
				"	SELECT %A FROM boz $BLD_JOIN$ WHERE boztyps = :3 AND bozobjkeyi IN ( SELECT aezartkeyi FROM aez WHERE aezprokeyi = :1 ) $BLD_CRITERIA$";


		String bldJoin = "";
		String bldCriteria = "";
		// A true flag adds the bld join and a criterion that keeps only rows whose bldhids is 0 or
		// null. With false the query reads boz alone and does not check bldhids.
		if (addHiddenImages) {
			bldJoin = ", bld";
			bldCriteria = " AND bozbldkeyi = bldkeyi AND ( bldhids = 0 OR bldhids IS NULL )";

		}
		command = StringTools.searchAndReplace(command, "$BLD_JOIN$", bldJoin);
		command = StringTools.searchAndReplace(command, "$BLD_CRITERIA$", bldCriteria);

		// The command is parsed against a BozData template and compiled on the shared access; the
		// binds that follow use zero-based indexes for :1, :2 and :3.
		this.sqlAccess.compile(DataHandler.parseSQL(new BozData(), command, null, null, false));


		this.sqlAccess.bind(0, elementKey);
		this.sqlAccess.bind(1, BoztypEnum.BOZ_ELEMENT.value);
		this.sqlAccess.bind(2, BoztypEnum.BOZ_ARTICLE.value);

		this.sqlAccess.execute();

		// read the loaded data
		List<BozData> result = new ArrayList<>();

		// Each row is copied from column 0 onward into a fresh BozData.
		while (this.sqlAccess.fetch()) {
			BozData boz = new BozData();
			DataHandler.getRow(boz, this.sqlAccess, 0);
			result.add(boz);
		}

		return result.toArray(new BozData[result.size()]);

	}

	/**
	 * Returns the article bozdata ordered by the bozbldkeyi.
	 *
	 * @param articleBaseKey           The article base key
	 * @param addHiddenImages <code>True</code>> adds the hidden images else <code>False</code>.
	 * @return  The assignments.
	 */
	public BozData[] getAssignmentsForArticle(int articleBaseKey,boolean addHiddenImages) throws ComoException {
		// The article key and type are concatenated into the SQL text as integers. The bld join is
		// needed for the bldhids filter.
		String cmd = "SELECT %A" + " FROM " + "%T" + " , bld" + " WHERE bozobjkeyi = " + articleBaseKey
				+ " AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value;
		cmd+=" AND bozbldkeyi = bldkeyi";

		if (!addHiddenImages) {
			cmd += " AND (bldhids = 0 OR bldhids IS NULL)";
		}
		cmd+=" ORDER BY BOZBLDKEYI ";


		this.sqlAccess.compile(DataHandler.parseSQL(new BozData(), cmd, null, null, false));


		this.sqlAccess.execute();

		// read the loaded data
		List<BozData> result = new ArrayList<>();

		while (this.sqlAccess.fetch()) {
			BozData boz = new BozData();
			DataHandler.getRow(boz, this.sqlAccess, 0);
			result.add(boz);
		}

		// sort the asset ids
		Collections.sort(result, BOZ_COMPARATOR);

		return result.toArray(new BozData[result.size()]);
	}

	public List<BldKeyObj> getImagesForArticle(ArtKeyObj artKey) throws ComoException {
		List<BldKeyObj> blds = new ArrayList<>();

		// Uses only non-hidden article rows, which are then filtered by visible media type and
		// sorted by BldComparator before being mapped to bld keys.
		List<BozKeyObj> bozList = performLidlBozStuff(Arrays.asList(getAssignmentsForArticle(artKey.getArtkeyi(), false)));
		for (BozKeyObj bozKeyObj : bozList) {
			blds.add(new BldKeyObj(bozKeyObj.getBozbldkeyi()));
		}
		return blds;
	}


	/**
	 * Returns the element bozdata
	 *
	 * @param elementBaseKey           The element base key
	 * @param addHiddenImages <code>True</code>> adds the hidden images else <code>False</code>.
	 * @return  The assignments.
	 */
	public BozData[] getAssignmentsForElement(int elementBaseKey,boolean addHiddenImages) throws ComoException {
		// Same query shape as the article variant, but for element rows. There is no re-sort
		// afterwards, so rows keep the SQL order by bozbldkeyi.
		String cmd = "SELECT %A" + " FROM " + "%T" + " , bld" + " WHERE bozobjkeyi = " + elementBaseKey
				+ " AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value;

		cmd+=" AND bozbldkeyi = bldkeyi";


		if (!addHiddenImages) {
			cmd += " AND (bldhids = 0 OR bldhids IS NULL)";
		}

		cmd+=" ORDER BY BOZBLDKEYI ";


		this.sqlAccess.compile(DataHandler.parseSQL(new BozData(), cmd, null, null, false));


		this.sqlAccess.execute();

		// read the loaded data
		List<BozData> result = new ArrayList<>();

		while (this.sqlAccess.fetch()) {
			BozData boz = new BozData();
			DataHandler.getRow(boz, this.sqlAccess, 0);
			result.add(boz);
		}

		return result.toArray(new BozData[result.size()]);
	}


	/**
	 * Wraps the collection variant for one key and returns the first model it produces, or null
	 * when the list is empty.
	 */
	public AbstractAssetAssignments getElementMediaAssignments(int elementBaseKey, MediaProvider.ImageMode mode) throws ComoException {
		List<AbstractAssetAssignments> elementMediaAssignments = getElementMediaAssignments(Arrays.asList(elementBaseKey), mode);
		if (!elementMediaAssignments.isEmpty()) {
			return elementMediaAssignments.get(0);
		}

		return null;
	}
	/**
	 * Collects the assets of the given assignments, restricted to the visible media types.
	 *
	 * @param elementBaseKey elementKey
	 * @param bozDatas The bozdatas.
	 * @return The asset assignments of the element.
	 * @throws ComoException ce
	 */
	private AnonymousAssetAssignments handleElementMediasLidl(int elementBaseKey, List<BozData> bozDatas) throws ComoException {
		// Builds a model with assets only and no article mappings, in the filtered and sorted
		// order produced by performLidlBozStuff.
		AnonymousAssetAssignments assetAssignments = new AnonymousAssetAssignments(elementBaseKey);

		List<BozKeyObj> bozList = performLidlBozStuff(bozDatas);
		for (BozKeyObj bozKeyObj : bozList) {
			assetAssignments.addAsset(new BldKeyObj(bozKeyObj.getBozbldkeyi()));
		}

		return assetAssignments;
	}

	/**
	 * When the VisibleMediaTypes config value is empty, visibleMediaTypes stays null and no asset
	 * is filtered out. Names that do not resolve to a media type are skipped. If the value is set
	 * but no name resolves, the list is empty and every loaded asset is removed.
	 */
	private List<BozKeyObj> performLidlBozStuff(List<BozData> bozDatas) throws ComoException {
		// get the visible media types
		List<Integer> visibleMediaTypes = null;
		IAccessor ccAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
		String types = ccAccessor.getValue("LAGO", "Assets", "VisibleMediaTypes");
		if (!StringTools.isEmpty(types)) {
			// retrieve bty keys
			MediaTypeAccessor mediaTypes = masterDataAccessor.getMediaTypes();
			visibleMediaTypes = new ArrayList<>();
			for (String type : StringTools.stringToArray(types)) {
				MediaType mediaType = mediaTypes.byName(type);
				if (mediaType != null) {
					visibleMediaTypes.add(mediaType.getMediaTypeDataKey().getBtykeyi());
				}
			}
		}

		// Holds one entry per bld key: when two rows share an asset, the later row's key object
		// replaces the earlier one.
		Map<BldKeyObj, BozKeyObj> lookUp = new HashMap<>();
		for (BozData bozData : bozDatas) {
			lookUp.put(new BldKeyObj(bozData.getBozbldkeyi()), bozData.createKeyObj());
		}

		Map<BldKeyObj, BldData> preloadedData = new HashMap<>();

		// Keys for which loadAll returns no BldData are neither removed nor preloaded, so they
		// stay in the result.
		BldData[] blds = loader.loadAll(lookUp.keySet().toArray(new BldKeyObj[lookUp.size()]), BldData.class);
		for (BldData bldData : blds) {
			// Removal works only if the key created from the BldData equals the key built from
			// bozbldkeyi above.
			if (null != visibleMediaTypes && !visibleMediaTypes.contains(bldData.getBldbtykeyi())) {
				lookUp.remove(bldData.createKeyObj());
			} else {
				preloadedData.put(bldData.createKeyObj(), bldData);
			}
		}

		List<BozKeyObj> bozList = new ArrayList<>(lookUp.values());
		// The comparator receives the loader together with the data already loaded here.
		Collections.sort(bozList, new BldComparator(loader, preloadedData));
		return bozList;
	}


	/**
	 * Handles the assignments for the given articles.
	 *
	 * @param bozDatas The bozdatas.
	 * @return An instance of {@link AbstractAssetAssignments}.
	 */
	private static AssetAssignmentsArticlesPreferred handleElementMedias(int elementBaseKey,  List<BozData> bozDatas) {
		// Element rows and article rows are split by boztyps; rows of any other type are ignored.
		AssetAssignmentsArticlesPreferred assetAssignments = new AssetAssignmentsArticlesPreferred(elementBaseKey);

		ListMap<Integer, BozData> articleBozMap = new ListMap<>();
		List<BozData> elementBozs = new ArrayList<>();
		for (BozData bozData : bozDatas) {
			if (bozData.getBoztyps() == BoztypEnum.BOZ_ELEMENT.value){
				elementBozs.add(bozData);
			} else if (bozData.getBoztyps() == BoztypEnum.BOZ_ARTICLE.value) {
				articleBozMap.put(bozData.getBozobjkeyi(), bozData);
				// Registers the article with a null asset before any real mapping, so it appears
				// in getArticleKeys.
				assetAssignments.addArticleAssetMapping(bozData.getBozobjkeyi(), null);
			}
		}

		// Article assets are added first, each article's rows sorted on their own, and the sorted
		// element assets are appended after them.
		for (Integer artkeyi : assetAssignments.getArticleKeys()) {
			// Sorting a copy leaves the list held by the ListMap unchanged.
			List<BozData> articleBozs = new ArrayList<>(articleBozMap.get(artkeyi));
			Collections.sort(articleBozs, BOZ_COMPARATOR);
			for (BozData bozData : articleBozs) {
				BldKeyObj bldKeyObj = new BldKeyObj(bozData.getBozbldkeyi());
				assetAssignments.addArticleAssetMapping(artkeyi, bldKeyObj);
				assetAssignments.addAsset(bldKeyObj);
			}
		}

		// add element boz data
		Collections.sort(elementBozs, BOZ_COMPARATOR);
		for (BozData bozData : elementBozs) {
			assetAssignments.addAsset(new BldKeyObj(bozData.getBozbldkeyi()));
		}

		return assetAssignments;
	}

	private AbstractAssetAssignments handleImagesForComponents(List<BozData> bozList, int elementBaseKey) throws ComoException {
		// Keyed by the asset key in komlf1i and counting picture components. Example: picture
		// components with komlf1i 10, 10 and 12 plus one non-picture component give {10=2, 12=1}.
		Map<Integer, Integer> componentsImagesCounts = new HashMap<>(); //Map<assetBaseKey, ImageCount>

		//search for component Assignments to the image
		List<KomData> components = dataProvider.getComponents(elementBaseKey);
		for (KomData komData : components) {
			if((ComponentTypeEnum.TYPE_PICT.value == komData.getKomtyps())){
				int count = (componentsImagesCounts.containsKey(komData.getKomlf1i())) ? (componentsImagesCounts.get(komData.getKomlf1i()) + 1) : 1;
				componentsImagesCounts.put(komData.getKomlf1i(), count);
			}
		}

		// Continuing the example, rows for assets 10, 11 and 12 keep only 10 and 12. Sets drop
		// repeated assignment rows, but one asset can still appear under several BozKeyObj values,
		// for example under the element and under an article, so addAsset and
		// setImageOccurenceCount may run more than once for it.
		Set<BozKeyObj> componentBozKeyList = new HashSet<BozKeyObj>();
		Set<BldKeyObj> disctinctImages = new HashSet<BldKeyObj>();
		AssetAssignments assetAssignments = new AssetAssignments(elementBaseKey);


		//filter images with componentsImagesCounts
		for (BozData bozData : bozList) {
			if(componentsImagesCounts.containsKey(bozData.getBozbldkeyi())){
				BldKeyObj bldKeyObj = new BldKeyObj(bozData.getBozbldkeyi());
				disctinctImages.add(bldKeyObj);

				componentBozKeyList.add(bozData.createKeyObj());
				if (bozData.getBoztyps() == BoztypEnum.BOZ_ARTICLE.value) {
					int artKey = bozData.getBozobjkeyi();
					assetAssignments.addArticleAssetMapping(artKey, bldKeyObj);
				}
			}
		}

		Map<BldKeyObj, BldData> preloadedData = new HashMap<>();
		BldData[] blds = loader.loadAll(disctinctImages.toArray(new BldKeyObj[disctinctImages.size()]), BldData.class);
		for (BldData bldData : blds) {
			preloadedData.put(bldData.createKeyObj(), bldData);
		}

		//get sorted bozs
		List<BozKeyObj> sortedBozKeyList = new ArrayList<BozKeyObj>(componentBozKeyList);
		Collections.sort(sortedBozKeyList, new BldComparator(loader, preloadedData));
		//add the image to the assetAssignment
		for (BozKeyObj bozKeyObj : sortedBozKeyList) {
			int bldKey = bozKeyObj.getBozbldkeyi();
			BldKeyObj bldKeyObj = new BldKeyObj(bldKey);
			assetAssignments.addAsset(bldKeyObj);

			// The count is the number of picture components that use the asset, for example 2 for
			// asset 10 above.
			assetAssignments.setImageOccurenceCount(bldKeyObj,componentsImagesCounts.get(bldKeyObj.getBldkeyi()));
		}
		return assetAssignments;
	}


	public List<AbstractAssetAssignments> getElementMediaAssignments(Collection<Integer> elementBaseKeys, MediaProvider.ImageMode mode) throws ComoException {

		List<AbstractAssetAssignments> retVal = new ArrayList<>();
		// A null or empty key collection returns an immutable empty list without querying.
		if (null == elementBaseKeys || elementBaseKeys.isEmpty()) {
			return Collections.<AbstractAssetAssignments>emptyList();
		}

		// The outer query keeps only non-hidden assets and orders rows by type, position and asset
		// key. Column positions 0 to 5 must match the reads in the fetch loop below.
		String mainSQLStatement = "SELECT /*+INDEX(bld pk_bld)*/ bozobjkeyi, bldkeyi, bldbezc, boztyps, boznums, prokeyi" +
				" FROM ( %BOZ_SQL% ) tmp1, bld" +
				" WHERE bozbldkeyi = bldkeyi" +
				" AND ( bldhids = 0 OR bldhids IS NULL ) ";

		if (filterAssetTypes != null && !filterAssetTypes.isEmpty()) {
			InClauseCreator inClauseCreatorBty = new InClauseCreator("bldbtykeyi");
			filterAssetTypes.forEach(assetType -> {
				inClauseCreatorBty.addkey(assetType.getBtykeyi());
			});
			mainSQLStatement += " AND " + inClauseCreatorBty.getClause();
		}

		mainSQLStatement += " ORDER BY boztyps, boznums, bldkeyi";

		//building the IN clauses
		InClauseCreator inClauseCreatorAez = new InClauseCreator("aezprokeyi");
		InClauseCreator inClauseCreatorBoz = new InClauseCreator("bozobjkeyi");
		for (Integer elementBaseKey : elementBaseKeys) {
			inClauseCreatorAez.addkey(elementBaseKey);
			inClauseCreatorBoz.addkey(elementBaseKey);
		}

		// For article rows, prokeyi is the element key taken from aez, so article assets are
		// grouped under the element that owns the article.
		String sqlArticlesPart = "SELECT /*+INDEX(boz boz_i2) INDEX(aez pk_aez)*/"
				+ " bozobjkeyi, bozbldkeyi, boztyps, boznums, aezprokeyi AS prokeyi, aeznums"
				+ " FROM boz, aez"
				+ " WHERE bozobjkeyi = aezartkeyi"
				+ " AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value
				+ " AND " + inClauseCreatorAez.getClause();

		// For element rows, the element key is repeated as prokeyi and aeznums is set to 0, so
		// this half has the same column list as the article half for the UNION.
		String sqlElementsPart = "SELECT /*+INDEX(boz boz_i2)*/"
				+ " bozobjkeyi, bozbldkeyi, boztyps, boznums, bozobjkeyi AS prokeyi, 0 AS aeznums"
				+ " FROM boz"
				+ " WHERE " + inClauseCreatorBoz.getClause() + " AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value
				+ " ORDER BY aeznums";

		String subSQLStatementBOZ;

		// ARTICLES uses only the article half and ELEMENTS only the element half; every other
		// mode, including COMPONENTS and ALL, uses the union of both.
		if(MediaProvider.ImageMode.ARTICLES.equals(mode)){
			subSQLStatementBOZ = sqlArticlesPart;
		}else if (MediaProvider.ImageMode.ELEMENTS.equals(mode)) {
			subSQLStatementBOZ = sqlElementsPart;
		} else {
			subSQLStatementBOZ = sqlArticlesPart + " UNION " + sqlElementsPart;
		}

		this.sqlAccess.compile(mainSQLStatement.replace("%BOZ_SQL%", subSQLStatementBOZ));
		this.sqlAccess.execute();
		ListMap<Integer, BozData> bozDatas = new ListMap<>();
		Map<Integer, String> imageNames = new HashMap<>();
		// Every requested key is registered before fetching, and rows are then put under the key
		// read from the prokeyi column.
		for (Integer elementBaseKey : elementBaseKeys) {
			bozDatas.add(elementBaseKey);
		}
		while (this.sqlAccess.fetch()) {
			int bozobjkeyi = this.sqlAccess.getLongValue(0);
			int bozbldkeyi = this.sqlAccess.getLongValue(1);
			String bldBezc = this.sqlAccess.getStringValue(2);
			short boztyps = this.sqlAccess.getShortValue(3);
			short boznums = this.sqlAccess.getShortValue(4);
			int prokeyi = this.sqlAccess.getLongValue(5);
			// Names are collected across all elements; each element's share is picked out after
			// its model is built.
			imageNames.put(bozbldkeyi, bldBezc);
			bozDatas.put(prokeyi, asBozData(bozobjkeyi, bozbldkeyi, boznums, boztyps));
		}
		for (Integer proKey : bozDatas.keySet()) {
			AbstractAssetAssignments assetAssignments = null;
			// ARTICLES and ELEMENTS share one handler, which itself branches on customer. Keys
			// reaching the default branch produce no model and get no names.
			switch ( mode) {
				case ARTICLES:
				case ELEMENTS:
					assetAssignments = handleImagesForArticles(bozDatas.get(proKey), proKey);
					break;
				case COMPONENTS:
					assetAssignments = handleImagesForComponents(bozDatas.get(proKey), proKey);
					break;
				case ALL:
					// This branch compiles new bld name queries on the shared access. It is
					// reached only after the main fetch loop has finished, so it does not cut that
					// result short. Assets with no fetched name get null.
					if(CMCustomer.LIDL.equals(sqlAccess.getDb().getCustomer())){
						assetAssignments = handleElementMediasLidl(proKey, bozDatas.get(proKey));
						// load the names of the assigned assets
						String cmd = "SELECT bldkeyi, bldbezc FROM bld WHERE bldkeyi IN ";
						String[] inClauses = buildBldInClauses(assetAssignments.getAssets().toArray(new BldKeyObj[assetAssignments.getAssets().size()]));
						HashMap<Integer, String> keyToName = new HashMap<>();
						for (String inClause : inClauses) {
							this.sqlAccess.compile(cmd + inClause);
							this.sqlAccess.execute();
							while (this.sqlAccess.fetch()) {
								int key = this.sqlAccess.getLongValue(0);
								String name = this.sqlAccess.getStringValue(1);
								keyToName.put(key, name);
							}
						}
						for (BldKeyObj bldKeyObj : assetAssignments.getAssets()) {
							assetAssignments.addAssetName(bldKeyObj.getBldkeyi(), keyToName.get(bldKeyObj.getBldkeyi()));
						}
					}else{
						assetAssignments = handleElementMedias(proKey, bozDatas.get(proKey));
					}
					break;
				default:
					continue;
			}
			// Selects the names of the assets in this element's rows and adds them to the model
			// after the handler has built it.
			List<Integer> bldkeys = bozDatas.get(proKey).stream().map(BozData::getBozbldkeyi).distinct().toList();
			Map<Integer, String> imagesOfProKey = imageNames.entrySet().stream().filter(img -> bldkeys.contains(img.getKey())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
			assetAssignments.addAllAssetNames(imagesOfProKey);
			retVal.add(assetAssignments);
		}
		return retVal;
	}

	/**
	 * Handles the assignments depending on the customer of the database.
	 */
	private AbstractAssetAssignments handleImagesForArticles(List<BozData> bozDatas, Integer proKey) throws ComoException {
		// Chooses the handler by the database customer: one customer value gets the
		// visibility-filtered model, and all others get the article-preferred model.
		switch ( sqlAccess.getDb().getCustomer()) {
			case LIDL:
				return handleElementMediasLidl(proKey, bozDatas);
			default:
				return handleElementMedias(proKey, bozDatas);
		}
	}

	/**
	 * Only the four fields read from the main query are set; every other BozData field keeps its
	 * default.
	 */
	private static BozData asBozData(int bozobjkeyi, int bozbldkeyi, short boznums, short boztyps) {
		BozData bozData = new BozData();
		bozData.setBozobjkeyi(bozobjkeyi);
		bozData.setBozbldkeyi(bozbldkeyi);
		bozData.setBoznums(boznums);
		bozData.setBoztyps(boztyps);
		return bozData;
	}

	public List<BldKeyObj> getMediaAssignments(Collection<Integer> elementBaseKeys, Collection<Integer> articleBaseKeys, MediaAssignmentsModeEnum mode) throws ComoException {
		List<BozData> tempBozDatas = new ArrayList<BozData>();
		boolean addElements = false;
		boolean addArticles = false;

		// In BOTH mode with no article keys, each element runs the union query, which includes
		// rows of all linked articles and has no hidden filter. With article keys, element and
		// article rows are loaded separately, with hidden assets excluded.
		if (MediaAssignmentsModeEnum.BOTH.equals(mode)) {
			if (articleBaseKeys.isEmpty()) {
				for (Integer proKey : elementBaseKeys) {
					tempBozDatas.addAll(Arrays.asList(getAssignmentsForElementPlusArticles(proKey, false)));
				}
			} else {
				addElements = true;
				addArticles = true;
			}
		} else if (MediaAssignmentsModeEnum.ARTICLES.equals(mode)) {
			// In ARTICLES mode, articles are loaded only when articleBaseKeys is not empty.
			if (!articleBaseKeys.isEmpty()) {
				// ARTICLES mode with an empty article collection yields an empty list.
				addArticles = true;
			}
		} else if (MediaAssignmentsModeEnum.ELEMENTS.equals(mode)) {
			addElements = true;
		} else {
			throw new RuntimeException("Unsupported media assignments mode " + mode.name());
		}
		if (addElements) {
			for (Integer proKey : elementBaseKeys) {
				tempBozDatas.addAll(Arrays.asList(getAssignmentsForElement(proKey, false)));
			}
		}
		if (addArticles) {
			for (Integer artKey : articleBaseKeys) {
				tempBozDatas.addAll(Arrays.asList(getAssignmentsForArticle(artKey, false)));
			}
		}

		// sort the assignments
		Collections.sort(tempBozDatas, BOZ_COMPARATOR);

		// Stream.toList returns an unmodifiable list.
		return tempBozDatas.stream().map(boz -> new BldKeyObj(boz.getBozbldkeyi())).toList();
	}

	/**
	 * Synchronized on the class so that concurrent constructors run the query at most once. The
	 * flag is cleared before querying, so a failed or empty lookup is not retried and the default
	 * stays empty.
	 */
	public static synchronized void initializeDefaultAsset(SQLAccess sqlAccess){
		// check for static default asset
		if (initializeDefaultAsset) {
			initializeDefaultAsset = false;
			try {
				List<BldData> defaultList = new Query(SQL_GET_DEFAULT_ASSET, BldData.class, sqlAccess)
				  .bind(0, "LAGO").bind( 1,"Prelayout" ).bind( 2,"DefaultAsset" ).list();
				defaultAsset = defaultList.isEmpty() ? Optional.empty() : Optional.of(defaultList.get(0));
			} catch (ComoException ce) {
				Logger.APPLICATION.error("cannot determine default asset", ce);
				defaultAsset = Optional.empty();
			}
		}
	}

	/**
	 * Returns null when no default asset was found or the lookup failed.
	 */
	public static BldData getDefaultAsset(){
		return defaultAsset.orElse(null);
	}
}
