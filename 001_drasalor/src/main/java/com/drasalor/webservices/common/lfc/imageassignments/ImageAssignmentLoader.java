/*
 * Collects the image assignments (BozData rows) of an article, a document or a process and turns
 * them into ImageAssignmentTOs through ImageAssignmentPacker. Direct assignments come from SQL on
 * the boz table, and tag-based ones come from GenericTagAssignmentLoader. Both kinds pass through
 * the RightsChecker given to the constructor, and tag-based ones also pass the media-type filter
 * in isVisible. The media-type list is read from central config into a static set shared by all
 * instances, and a per-instance map caches BtyData lookups. A separate paged path reads entry keys
 * from temp files under tempDir and loads the assignments in key order.
 */
package com.drasalor.webservices.common.lfc.imageassignments;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentLoader;
import com.drasalor.lago.lfc.generictag.GenericTagLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.TripleKey;
import com.drasalor.webservices.common.transfers.objects.ImageAssignmentTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageAssignmentLoader {

	private final SQLAccess acc;
	private final IMasterDataAccessor masterAccessor;
	private final RightsChecker checker;
	private final String tempDir;

	/**
	 * Sub-directory name passed to LoaderTools.getPagedFileName for the paged result files.
	 */
	static final String dir_all_images = "All_images";

	/**
	 * Page size used for the relative page number, the paged file name and the number of entries
	 * read per page.
	 */
	public final static int imagesPerPage = 50;

	/**
	 * Per-instance cache of media types by key, filled by getBtyData.
	 */
	private Map<BtyKeyObj, BtyData> btyMap = new HashMap<BtyKeyObj, BtyData>();

	/**
	 * Names compared against BtyData.getBtybezc in isVisible. The field is static, so the first
	 * constructor that reads a non-empty config fills it for every later instance. Null means
	 * every media type is visible.
	 */
	private static Set<String> visibleMediaTypeNames = null;
	private final IDataSetLoader loader;

	public ImageAssignmentLoader(SQLAccess sqlAccess, IMasterDataAccessor masterAccessor, RightsChecker checker, String temDir) throws ComoException {
		this(sqlAccess, masterAccessor, checker, temDir, new DataSetLoader(sqlAccess));
	}

	public ImageAssignmentLoader(SQLAccess sqlAccess, IMasterDataAccessor masterAccessor, RightsChecker checker, String temDir, IDataSetLoader loader) throws ComoException {
		this.acc = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.checker = checker;
		this.tempDir = temDir;
		this.loader = loader;

		// Config is read only while the set is null. An empty config value resets the set to null,
		// so in that case every later constructor reads the config again.
		if (visibleMediaTypeNames == null) {
			visibleMediaTypeNames = new HashSet<String>();
			IAccessor ccMgr = this.masterAccessor.getGlobalCentralConfigAccessor();
			String types = ccMgr.getValue("LAGO", "Assets", "VisibleMediaTypes");
			for (String type : StringTools.stringToArray(types)) {
				visibleMediaTypeNames.add(type);
			}
			if (types.isEmpty()) {
				//if VisibleMediaTypes are empty, show all
				visibleMediaTypeNames = null;
			}
		}
	}

	/**
	 * Delegates with rights checking and thumbnails both turned on.
	 */
	public ImageAssignmentTO[] getImageAssignments(int artkeyi, KavKeyObj[] variants, int numberOfBoz) throws ComoException {
		return getImageAssignments(artkeyi, variants, numberOfBoz, true, true);
	}

	/**
	 * Starts from up to numberOfBoz direct article assignments of artkeyi. It then appends one
	 * synthetic BOZ_ARTICLE assignment for each image reached through tags on any of the given
	 * variants. A synthetic entry carries only the image key, the type and artkeyi. It is added
	 * only if no equal BozData is already in the result and isVisible accepts its image.
	 */
	public ImageAssignmentTO[] getImageAssignments(int artkeyi, KavKeyObj[] variants, int numberOfBoz, boolean checkRight, boolean withThumbnail) throws ComoException {

		ImageAssignmentTO[] assignmentTOs = new ImageAssignmentTO[0];

		// create the packer
		ImageAssignmentPacker packer = new ImageAssignmentPacker(acc, loader);

		// get the assignments and check the rights
		List<BozData> bozDatas = getBozData(acc, artkeyi, numberOfBoz);
		// When checkRight is false, the direct assignments skip the rights filter, but the
		// tag-based keys from getGTAData are rights-checked regardless.
		if (checkRight)
			bozDatas = doRightsCheckingFilter(bozDatas);
		List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
		// One ArtKeyObj per variant, pairing artkeyi with that variant's key.
		for (KavKeyObj v : variants) {
			articleKeys.add(new ArtKeyObj(artkeyi, v.getKavkeyi()));
		}
		List<BozKeyObj> virtualBozKeys = getGTAData(articleKeys.toArray(new ArtKeyObj[0]));
		List<BozData> bozDataResult = new ArrayList<BozData>();
		// Direct assignments go in first, so they stay ahead of the tag-based ones in the packed
		// output.
		for (BozData b : bozDatas) {
			bozDataResult.add(b);
		}
		if (virtualBozKeys != null && virtualBozKeys.size() > 0) {
			BldKeyObj[] bldKeys = new BldKeyObj[virtualBozKeys.size()];
			for (int i = 0; i < bldKeys.length; i++) {
				bldKeys[i] = new BldKeyObj(virtualBozKeys.get(i).getBozbldkeyi());
			}
			// Loads the image rows for the tag-based keys so that a synthetic assignment can be
			// built for each loaded image.
			BldData[] theBldData = loader.loadAll(bldKeys, BldData.class);
			for (BozData b : bozDatas) {
				if (!bozDataResult.contains(b) && isVisible(new BldKeyObj(b.getBozbldkeyi()), loader))
					bozDataResult.add(b);
			}
			for (BldData bld : theBldData) {
				BozData boz = new BozData();
				boz.setBozbldkeyi(bld.getBldkeyi());
				boz.setBoztyps(BoztypEnum.BOZ_ARTICLE.value);
				boz.setBozobjkeyi(artkeyi);
				// The duplicate check relies on BozData equality and sees both the direct entries
				// and the synthetic ones added earlier in this loop.
				if (!bozDataResult.contains(boz) && isVisible(new BldKeyObj(boz.getBozbldkeyi()), loader))
					bozDataResult.add(boz);
			}
		}

		// process the bozDatas and generate the TOs
		assignmentTOs = packer.fillBozContext(bozDataResult.toArray(new BozData[0]), null, withThumbnail);
		return assignmentTOs;
	}

	/**
	 * Every image counts as visible while no media-type list is configured. Otherwise, the image
	 * row and its media type must both load and the type's name must be in the list. A missing row
	 * or type counts as not visible, and an exception from the name check is logged and also
	 * treated as not visible.
	 */
	private boolean isVisible(BldKeyObj bldKey, IDataSetLoader loader) throws ComoException {
		if (visibleMediaTypeNames == null)
			return true;
		BldData bldData = (BldData) loader.load(bldKey);
		if (bldData == null)
			return false;
		BtyData btyData = getBtyData(new BtyKeyObj(bldData.getBldbtykeyi()), loader);
		if (btyData == null)
			return false;
		try {
			return visibleMediaTypeNames.contains(btyData.getBtybezc());
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
		}
		return false;
	}

	/**
	 * Checks btyMap before calling the loader. A null load result is also stored, but because get
	 * returns null for it, the loader is asked again on the next call.
	 */
	private BtyData getBtyData(BtyKeyObj btyKeyObj, IDataSetLoader loader) throws ComoException {
		BtyData btyData = btyMap.get(btyKeyObj);
		if (btyData == null) {
			btyData = (BtyData) loader.load(btyKeyObj);
			btyMap.put(btyKeyObj, btyData);
		}
		return btyData;
	}

	/**
	 * Packs the rows from getDocBozData with no fillFields. The two-argument fillBozContext always
	 * loads thumbnails.
	 */
	public ImageAssignmentTO[] getImageAssignmentsOfDoc(int dokkeyi, boolean loadFirstOnly) throws ComoException {
		// create the packer
		ImageAssignmentPacker packer = new ImageAssignmentPacker(acc, loader);

		// get the assignments
		ImageAssignmentTO[] assignmentTOs;
		BozData[] bozDatas = getDocBozData(dokkeyi, loadFirstOnly);
		if (bozDatas != null)
			assignmentTOs = packer.fillBozContext(bozDatas, null);
		else
			assignmentTOs = new ImageAssignmentTO[0];

		return assignmentTOs;
	}

	/**
	 * Gathers the element assignments of every process whose range prosnei..prosnli overlaps the
	 * document's range doksnei..doksnli. It adds the article assignments, with matching variant,
	 * of the articles assigned to those processes. UNION drops identical rows, and the outer
	 * select orders the result by boznums.
	 */
	private BozData[] getDocBozData(int dokkeyi, boolean loadFirstOnly) throws ComoException {
		String command = //
		"SELECT * FROM (" + //
				"  SELECT %A FROM boz, dok, pro WHERE dokkeyi = :2 " + //
				"AND prosnei <= doksnli AND prosnli >= doksnei AND bozobjkeyi = prokeyi AND boztyps = :3 " + " UNION "
				+ "SELECT %A FROM boz, pro, art, aez, dok WHERE aezprokeyi = prokeyi AND aezartkeyi = artkeyi " + "AND prosnei <= doksnli AND prosnli >= doksnei "
				+ "AND aezkavkeyi = artkavkeyi AND boztyps = :1 " + " AND bozobjkeyi = artkeyi AND dokkeyi = :2 " + " ) tmp1 ORDER BY boznums";

		command = DataHandler.parseSQL(new BozData(), command, null, null, false);
		acc.compile(command);

		// Bind indices are zero-based: index 0 fills :1 (article type), index 1 fills :2 (dokkeyi,
		// used in both branches) and index 2 fills :3 (element type).
		acc.bind(0, BoztypEnum.BOZ_ARTICLE.value);
		acc.bind(1, dokkeyi);
		acc.bind(2, BoztypEnum.BOZ_ELEMENT.value);
		acc.execute();

		List<BozData> assignments = new ArrayList<BozData>();
		while (acc.fetch()) {
			BozData boz = new BozData();
			DataHandler.getRow(boz, acc, 0);
			assignments.add(boz);

			// With loadFirstOnly, the cursor is closed after the first row, so only the
			// lowest-boznums assignment is read before rights filtering. If that image may not be
			// seen, the result is empty.
			if (loadFirstOnly) {
				acc.endSelect();
				break;
			}
		}

		// Rights are always checked here, unlike in getEleBozData where checkRight decides.
		assignments = doRightsCheckingFilter(assignments);

		return assignments.toArray(new BozData[assignments.size()]);
	}

	/**
	 * Delegates with rights checking and thumbnails both turned on.
	 */
	public ImageAssignmentTO[] getImageEleAssignments(int prokeyi, KavKeyObj[] variants, boolean loadFirstOnly) throws ComoException {
		return getImageEleAssignments(prokeyi, variants, loadFirstOnly, true, true);
	}

	/**
	 * @param prokeyi ID of the process
	 * @param variants the variants whose article assignments are considered
	 * @param loadFirstOnly if true, only the first direct assignment is read from the database
	 * @return An array of ImageAssignments (BozTOs): the direct assignments of this process
	 *         and the visible tag based assignments of its articles.
	 * @throws ComoException
	 */
	public ImageAssignmentTO[] getImageEleAssignments(int prokeyi, KavKeyObj[] variants, boolean loadFirstOnly, boolean checkRight, boolean withThumbnail) throws ComoException {
		// create the packer
		ImageAssignmentPacker packer = new ImageAssignmentPacker(acc, loader);

		// get the assignments
		List<BozData> bozDatas = getEleBozData(prokeyi, loadFirstOnly, checkRight);
		// Looks up the article assignments of this process for the given variants to find the
		// articles whose tags can contribute images.
		ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(acc);
		List<AezData> aezData = aezLoader.getAssignments(new int[] { prokeyi }, variants);
		List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
		for (AezData aez : aezData) {
			articleKeys.add(new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()));
		}
		List<BozKeyObj> virtualBozKeys = getGTAData(articleKeys.toArray(new ArtKeyObj[0]));
		List<BozData> bozDataResult = new ArrayList<BozData>();
		List<BozKeyObj> tempBozKeys = new ArrayList<BozKeyObj>();
		// Direct assignments are kept only if their media type is visible. Every direct key is
		// still remembered in tempBozKeys, so a tag-based key equal to a hidden direct one stays
		// out as well.
		for (BozData b : bozDatas) {
			if (!bozDataResult.contains(b) && isVisible(new BldKeyObj(b.getBozbldkeyi()), loader))
				bozDataResult.add(b);
			tempBozKeys.add(b.createKeyObj());
		}
		// Tag-based keys have already passed the rights check in getGTAData. They are added here
		// when no direct assignment has the same key and their media type is visible.
		for (BozKeyObj b : virtualBozKeys) {
			if (!tempBozKeys.contains(b) && isVisible(new BldKeyObj(b.getBozbldkeyi()), loader)) {
				BozData boz = new BozData();
				boz.setBozbldkeyi(b.getBozbldkeyi());
				boz.setBozobjkeyi(b.getBozobjkeyi());
				boz.setBoztyps(b.getBoztyps());
				bozDataResult.add(boz);
			}
		}

		// process the bozDatas and generate the TOs
		ImageAssignmentTO[] assignmentTOs = packer.fillBozContext(bozDataResult.toArray(new BozData[0]), null, withThumbnail);
		return assignmentTOs;
	}

	/**
	 * Asks the tag assignment loader for the virtual assignment keys of the articles and checks
	 * each distinct image key once with a fresh ImageRightsChecker. It returns the keys whose
	 * image passed, in their original order. Several keys sharing one image are all kept or all
	 * dropped together.
	 */
	private List<BozKeyObj> getGTAData(ArtKeyObj[] articleKeys) throws ComoException {
		GenericTagAssignmentLoader genericTagAssignmentLoader = new GenericTagAssignmentLoader(acc);
		BozKeyObj[] bozKeys = genericTagAssignmentLoader.getVirtualImageAssignments(articleKeys);
		ImageRightsChecker imageRightsChecker = checker.createImageRightsChecker();
		List<BldKeyObj> bldKeys = new ArrayList<BldKeyObj>();
		for (BozKeyObj boz : bozKeys) {
			BldKeyObj bldKey = new BldKeyObj(boz.getBozbldkeyi());
			// Deduplicates image keys so the checker sees each image once. List.contains relies on
			// BldKeyObj equality.
			if (!bldKeys.contains(bldKey))
				bldKeys.add(bldKey);
		}
		BldKeyObj[] visible = imageRightsChecker.maySeeImages(bldKeys.toArray(new BldKeyObj[0]));
		List<BozKeyObj> visiBoz = new ArrayList<BozKeyObj>();
		for (BozKeyObj b : bozKeys) {
			for (BldKeyObj m : visible) {
				if (b.getBozbldkeyi() == m.getBldkeyi()) {
					visiBoz.add(b);
					break;
				}
			}
		}
		return visiBoz;
	}

	/**
	 * Unions the element assignments made directly on the process (bozobjkeyi = prokeyi) with the
	 * article assignments of the articles assigned to it. The rows are ordered by type, then
	 * boznums, then image key.
	 */
	protected List<BozData> getEleBozData(int prokeyi, boolean loadFirstOnly, boolean checkRight) throws ComoException {
		String command = //
		"SELECT * FROM (" + //
				"  SELECT %A FROM boz WHERE bozobjkeyi = :2 AND boztyps = :3 " + " UNION " + "SELECT %A FROM boz, pro, art, aez WHERE aezprokeyi = prokeyi AND aezartkeyi = artkeyi "
				+ "AND aezkavkeyi = artkavkeyi AND boztyps = :1 " + " AND bozobjkeyi = artkeyi AND prokeyi = :2 " + " ) tmp1 ORDER BY boztyps, boznums, bozbldkeyi";

		command = DataHandler.parseSQL(new BozData(), command, null, null, false);
		acc.compile(command);

		acc.bind(0, BoztypEnum.BOZ_ARTICLE.value);
		acc.bind(1, prokeyi);
		acc.bind(2, BoztypEnum.BOZ_ELEMENT.value);
		acc.execute();

		List<BozData> assignments = new ArrayList<BozData>();
		while (acc.fetch()) {
			BozData boz = new BozData();
			DataHandler.getRow(boz, acc, 0);
			// Keeps only the first row per image key. Because rows are ordered by boztyps first,
			// an image assigned both ways keeps the row whose type value sorts lower.
			if (!bldContained(boz, assignments))
				assignments.add(boz);

			// loadFirstOnly stops after the first fetched row, which is always added because the
			// list is still empty.
			if (loadFirstOnly) {
				acc.endSelect();
				break;
			}
		}

		if (checkRight)
			assignments = doRightsCheckingFilter(assignments);

		return assignments;
	}

	/**
	 * Linear scan that compares image keys only; object key and type are ignored.
	 */
	private boolean bldContained(BozData boz, List<BozData> assignments) {
		for (BozData a : assignments) {
			if (a.getBozbldkeyi() == boz.getBozbldkeyi())
				return true;
		}
		return false;
	}

	/**
	 * @param sqlAcc an SQLAccess instance
	 * @param artkeyi the ID of the article
	 * @param numberOfBozToLoad maximum number of bozDatas to return. If less than 1, an empty
	 * list is returned
	 * @return List of BozData of type BoztypEnum.BOZ_ARTICLE for artkeyi from the database
	 * specified by sqlAcc, ordered by boznums with unset (0) values last.
	 * @throws ComoException
	 */
	public static List<BozData> getBozData(SQLAccess sqlAcc, int artkeyi, int numberOfBozToLoad) throws ComoException {
		// The shared Collections.EMPTY_LIST is immutable, so a caller must copy it before adding
		// to it.
		if (numberOfBozToLoad < 1)
			return Collections.EMPTY_LIST;
		String command = "SELECT %A FROM boz WHERE boztyps=:1 AND bozobjkeyi=:2 ORDER BY CASE WHEN boznums = 0 THEN 1 ELSE 0 END, boznums";
		command = DataHandler.parseSQL(new BozData(), command, null, null, false);
		sqlAcc.compile(command);
		sqlAcc.bind(0, BoztypEnum.BOZ_ARTICLE.value);
		sqlAcc.bind(1, artkeyi);
		sqlAcc.execute();
		List<BozData> assignments = new ArrayList<BozData>();
		while (sqlAcc.fetch()) {
			BozData boz = new BozData();
			DataHandler.getRow(boz, sqlAcc, 0);
			assignments.add(boz);

			// Fetching stops once the list holds one row more than the limit, and the subList
			// below trims it again. Example: with limit 2 and boznums 1, 3, 0 in query order, all
			// three rows are read, the sort leaves them unchanged, and the rows with 1 and 3 are
			// returned.
			if (assignments.size() > numberOfBozToLoad) {
				// end the select and stop fetching...
				sqlAcc.endSelect();
				break;
			}
		}

		// Repeats the query's ordering in Java by mapping 0 to Integer.MAX_VALUE, so unset sort
		// numbers go last. Collections.sort is stable, so equal values keep their database order.
		Collections.sort(assignments, new Comparator<BozData>() {
			@Override
			public int compare(BozData o1, BozData o2) {
				int o1BozNums = o1.getBoznums();
				if (o1BozNums == 0)
					o1BozNums = Integer.MAX_VALUE;
				int o2BozNums = o2.getBoznums();
				if (o2BozNums == 0)
					o2BozNums = Integer.MAX_VALUE;
				return o1BozNums - o2BozNums;
			}
		});

		// subList returns a view backed by the fetched list, not a copy.
		if (assignments.size() > numberOfBozToLoad)
			assignments = assignments.subList(0, numberOfBozToLoad);

		return assignments;
	}

	/**
	 * Maps the articles to their generic tags, then to the tag assignments of type TYPE_BLD on
	 * those tags. It returns each assignment's object key as an image key. This method adds no
	 * rights check and no deduplication.
	 */
	public static BldKeyObj[] getTagImageAssignments(SQLAccess sqlAcc, ArtKeyObj[] articleKeys) throws ComoException {
		GenericTagLoader gtaLoader = new GenericTagLoader(sqlAcc);
		GenericTagAssignmentLoader gozLoader = new GenericTagAssignmentLoader(sqlAcc);

		GtaData[] tags = gtaLoader.getFor(articleKeys);
		GozData[] objs = gozLoader.getFor(DataSetHelper.getPrimaryKeyArr(tags, GtaKeyObj.class), GenericTagAssignmentTypeEnum.TYPE_BLD);

		BldKeyObj[] gtaBldKeyBuf = new BldKeyObj[objs.length];
		for (int i = 0; i < objs.length; i++) {
			gtaBldKeyBuf[i] = new BldKeyObj(objs[i].getGozobjkeyi());
		}

		return gtaBldKeyBuf;
	}

	/**
	 * Lets an ImageRightsChecker created from the RightsChecker set in the constructor check the
	 * images of the given assignments.
	 *
	 * @param assignments the assignments to check
	 * @return the assignments whose images may be seen, in their original order
	 * @throws ComoException
	 */
	public List<BozData> doRightsCheckingFilter(List<BozData> assignments) throws ComoException {
		ImageRightsChecker rightsChecker = checker.createImageRightsChecker();
		List<BldKeyObj> bldKeys = new ArrayList<BldKeyObj>();
		for (BozData b : assignments) {
			bldKeys.add(new BldKeyObj(b.getBozbldkeyi()));
		}
		BldKeyObj[] maySee = rightsChecker.maySeeImages(bldKeys.toArray(new BldKeyObj[bldKeys.size()]));
		List<BozData> bozMaySee = new ArrayList<BozData>();

		// An assignment is kept when its image key matches any returned key, so several
		// assignments of one permitted image all survive.
		for (BozData b : assignments) {
			for (BldKeyObj m : maySee) {
				if (b.getBozbldkeyi() == m.getBldkeyi()) {
					bozMaySee.add(b);
					break;
				}
			}
		}
		return bozMaySee;
	}

	/**
	 * Returns the checker's result as is; its order and content come from maySeeImages.
	 */
	public BldKeyObj[] doRightsCheckingAssets(List<BldKeyObj> assignments) throws ComoException {
		ImageRightsChecker rightsChecker = checker.createImageRightsChecker();
		BldKeyObj[] maySee = rightsChecker.maySeeImages(assignments.toArray(new BldKeyObj[assignments.size()]));
		return maySee;
	}

	/**
	 * Serves one page of a result stored in a temp file. The absolute page number selects both the
	 * file and the relative page inside it, with imagesPerPage entries per page. Each entry's key
	 * becomes a BozKeyObj, and the assignments are loaded and packed in key order with the
	 * requested fillFields.
	 */
	public ImageAssignmentTO[] getImageAssignments(int requestUID, int pageNumber, ImageAssignmentRowFieldEnum[] fillFields) throws ComoException {
		String fileName = null;
		Entry[] entries = null;
		BozKeyObj[] bozKeys = null;
		ImageAssignmentTO[] bozTOs = null;
		int relativePageNumber = 0;


		// compute the relative page number and the name of the file
		// where all assignments are in ...
		relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, ImageAssignmentLoader.imagesPerPage);
		fileName = LoaderTools.getPagedFileName(tempDir, ImageAssignmentLoader.dir_all_images, ImageAssignmentLoader.imagesPerPage, requestUID, pageNumber);

		// load the entries of the page from that file
		entries = LoaderTools.loadEntries(fileName, relativePageNumber, new ImageEntryCreator(), ImageAssignmentLoader.imagesPerPage);

		// now collect the assignment keys from the entries...
		bozKeys = collectBozKeys(entries);

		// ...and get the complete assignment objects
		bozTOs = getBozImpl(bozKeys, fillFields);

		return bozTOs;
	}

	/**
	 * get the Boz objects (TOs) identified by the given keys. the TOs are
	 * sorted according to the order of the keys
	 *
	 * @throws ComoException
	 */
	private ImageAssignmentTO[] getBozImpl(BozKeyObj[] bozKeys, ImageAssignmentRowFieldEnum[] fillFields) throws ComoException {
		BozData[] bozDatas = null;
		ImageAssignmentTO[] bozTOs = null;

		// create the packer
		ImageAssignmentPacker packer = new ImageAssignmentPacker(acc, loader);

		// get the assignments...
		bozDatas = loader.loadSorted(bozKeys, BozData.class);
		// A null load result yields an empty array rather than null.
		if (bozDatas != null)
			bozTOs = packer.fillBozContext(bozDatas, fillFields);
		else
			bozTOs = new ImageAssignmentTO[0];

		return bozTOs;
	}

	private BozKeyObj[] collectBozKeys(Entry[] entries) {
		BozKeyObj[] bozKeys = new BozKeyObj[entries.length];

		for (int i = 0; i < entries.length; i++) {
			final Entry entry = entries[i];
			// Every entry must carry a TripleKey, or the cast throws ClassCastException. key3 is
			// narrowed to short for the type, which keeps only its low 16 bits.
			final TripleKey key = (TripleKey) entry.getKey();
			bozKeys[i] = new BozKeyObj(key.getKey(), key.getKey2(), (short)key.getKey3());
		}

		return bozKeys;
	}
}
