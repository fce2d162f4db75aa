package com.drasalor.lago.lfc.imageassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Media-type filter shared by all instances. A null value means every media type counts as
 * visible.
 */
public class ImageAssignmentLoaderLFC {

	private SQLAccess acc;
	private IMasterDataAccessor masterAccessor;
	private RightsChecker rightsChecker;
	private static Set<String> visibleMediaTypeNames = null;
	private Map<BtyKeyObj, BtyData> btyMap = new HashMap<BtyKeyObj, BtyData>();
	private IDataSetLoader loader;

	public ImageAssignmentLoaderLFC(SQLAccess sqlAcc,
			IMasterDataAccessor masterDataAccessor, RightsChecker rightsChecker) throws ComoException {

		this(sqlAcc, masterDataAccessor, rightsChecker, new DataSetLoader(sqlAcc));
	}

	public ImageAssignmentLoaderLFC(SQLAccess sqlAcc,
			IMasterDataAccessor masterDataAccessor, RightsChecker rightsChecker, IDataSetLoader loader) throws ComoException {
		this.acc = sqlAcc;
		this.masterAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
		this.loader = loader;
		// The configuration is read only while the set is null. An empty config value resets it to
		// null, so later instances read the config again.
		if (visibleMediaTypeNames == null) {
			visibleMediaTypeNames = new HashSet<>();
			IAccessor ccMgr = masterAccessor.getGlobalCentralConfigAccessor();
			String types = ccMgr.getValue("LAGO", "Assets", "VisibleMediaTypes");
			for (String type : StringTools.stringToArray(types)) {
				visibleMediaTypeNames.add(type);
			}
			if (types.isEmpty()) {
				visibleMediaTypeNames = null;
			}
		}
	}

	/**
	 * Liest alle BozData-Zuordnungen, die an einem Produkt unter gegebenen
	 * Varianten hängen.
	 * @param prokeyi
	 * @param variants
	 * @param loadFirstOnly
	 * @return List aller passenden Image-Assignments
	 * @throws ComoException
	 *             wenn etwas beim Datenbankzugriff schiefgging
	 */
	public List<BozData> getImageEleAssignments(int prokeyi,
			KavKeyObj[] variants, boolean loadFirstOnly) throws ComoException {
		// get boz data
		BozData[] bozDatas = getEleBozData(prokeyi, loadFirstOnly);
		// get variants
		ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(acc);
		List<AezData> aezData = aezLoader.getAssignments(new int[] { prokeyi },
				variants);
		// The article keys are collected from the product's assignments under the given variants.
		List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
		for (AezData aez : aezData) {
			articleKeys.add(new ArtKeyObj(aez.getAezartkeyi(), aez
					.getAezkavkeyi()));
		}
		List<BozData> bozDataResult = new ArrayList<BozData>();
		// drop duplicates and images of media types that are not visible
		for (BozData b : bozDatas) {
			if (!bozDataResult.contains(b) && isVisible(new BldKeyObj(b.getBozbldkeyi()), loader))
				bozDataResult.add(b);
		}

		return bozDataResult;
	}

	/**
	 * Liest alle BozData-Zuordnungen, die an einem Artikel unter gegebenen
	 * Varianten hängen.
	 * @param artkeyi
	 * @param variants
	 * @param loadFirstOnly
	 * @return List aller passenden Image-Assignments
	 * @throws ComoException
	 *             wenn etwas beim Datenbankzugriff schiefgging
	 */
	public List<BozData> getImageAssignments(int artkeyi,
			KavKeyObj[] variants, boolean loadFirstOnly) throws ComoException {
		// get boz data
		BozData[] bozDatas = getBozData(artkeyi, loadFirstOnly);
		// Only the rights filter inside getBozData applies here. No media-type visibility filter
		// is used.
		List<ArtKeyObj> articleKeys = new ArrayList<ArtKeyObj>();
		for (KavKeyObj v : variants) {
			articleKeys.add(new ArtKeyObj(artkeyi, v.getKavkeyi()));
		}
		List<BozData> bozDataResult = new ArrayList<BozData>();
		for (BozData b : bozDatas) {
			bozDataResult.add(b);
		}

		return bozDataResult;
	}

	/**
	 * Liest alle BozData-Zuordnungen, die in einem Dokument gegebene
	 * Artikel-Identifier haben.
	 * 
	 * @param dokkeyi
	 *            Schlüssel des Dokuments
	 * @param loadFirstOnly
	 *            Schalter, um nur die erste Zuordnung zu laden
	 * @return List aller passenden Image-Assignments
	 * @throws ComoException
	 *             wenn etwas beim Datenbankzugriff schiefgging
	 */
	public BozData[] getDocBozData(int dokkeyi, boolean loadFirstOnly) throws ComoException {

		String command = "SELECT * FROM (" + //
				"  SELECT %A FROM boz, dok, pro " + //
				"WHERE dokkeyi = :2 " +
				"AND prosnei <= doksnli " + //
				"AND prosnli >= doksnei " + //
				"AND bozobjkeyi = prokeyi " +
				"AND boztyps = :3 " +
				" UNION " +
				"SELECT %A FROM boz, pro, art, aez, dok " +
				"WHERE aezprokeyi = prokeyi " + //
				"AND aezartkeyi = artkeyi " + //
				"AND prosnei <= doksnli " + //
				"AND prosnli >= doksnei " + //
				"AND aezkavkeyi = artkavkeyi " +
				"AND boztyps = :1 " + // BoztypEnum.BOZ_ARTICLE ...
				" AND bozobjkeyi = artkeyi " +
				"AND dokkeyi = :2 " // ... for document
				+ " " //
				+ ") tmp1 " //
				+ " ORDER BY boznums";
		// parseSQL expands %A into BozData's columns. Bind index n fills placeholder :n+1, and :2
		// occurs twice but is bound once.
		command = DataHandler.parseSQL(new BozData(), command, null, null,
				false);

		acc.compile(command);
		acc.bind(0, BoztypEnum.BOZ_ARTICLE.value);
		acc.bind(1, dokkeyi);
		acc.bind(2, BoztypEnum.BOZ_ELEMENT.value);
		acc.execute();
		List<BozData> assignments = new ArrayList<BozData>();
		while (acc.fetch()) {
			BozData boz = new BozData();
			DataHandler.getRow(boz, acc, 0);
			assignments.add(boz);
			// endSelect closes the open cursor before leaving the loop early. Here the first row
			// is taken whatever its number.
			if (loadFirstOnly) {
				acc.endSelect();
				break;
			}
		}
		// Rights filtering runs after loadFirstOnly, so a hidden first row yields an empty array.
		assignments = this.doRightsCheckingFilter(assignments);
		return assignments.toArray(new BozData[assignments.size()]);
	}

	public List<BozKeyObj> getGTAData(ArtKeyObj[] keys) throws ComoException {
		GenericTagAssignmentLoader gtaLoader = new GenericTagAssignmentLoader(
				acc);
		BozKeyObj[] gtas = gtaLoader.getVirtualImageAssignments(keys);
		ImageRightsChecker irChecker = rightsChecker.createImageRightsChecker();
		// Image keys are deduplicated so each image is checked only once.
		List<BldKeyObj> boBldKeys = new ArrayList<BldKeyObj>();
		for (BozKeyObj gta : gtas) {
			BldKeyObj key = new BldKeyObj(gta.getBozbldkeyi());
			if (!boBldKeys.contains(key))
				boBldKeys.add(key);
		}
		BldKeyObj[] visible = irChecker.maySeeImages(boBldKeys
				.toArray(new BldKeyObj[0]));
		List<BozKeyObj> visiBoz = new ArrayList<BozKeyObj>();
		// Every virtual assignment whose image passed the check is kept, including several per
		// image.
		for (BozKeyObj b : gtas) {
			for (BldKeyObj m : visible) {
				if (b.getBozbldkeyi() == m.getBldkeyi()) {
					visiBoz.add(b);
					break;
				}
			}
		}
		return visiBoz;
	}

	private boolean isVisible(BldKeyObj bldKey, IDataSetLoader loader) throws ComoException {
		// With no configured types, nothing is filtered.
		if (visibleMediaTypeNames == null)
			return true;
		BldData bldData = (BldData) loader.load(bldKey);
		// An image or media type that cannot be loaded counts as not visible.
		if (bldData == null)
			return false;
		BtyData btyData = getBtyData(new BtyKeyObj(bldData.getBldbtykeyi()), loader);
		if (btyData == null)
			return false;
		return visibleMediaTypeNames.contains(btyData.getBtybezc());
	}

	private BtyData getBtyData(BtyKeyObj btyKeyObj, IDataSetLoader loader) throws ComoException {
		BtyData btyData = btyMap.get(btyKeyObj);
		// A type that loads as null is stored but still reloaded on every lookup, because get
		// cannot tell it apart from a missing key.
		if (btyData == null) {
			btyData = (BtyData) loader.load(btyKeyObj);
			btyMap.put(btyKeyObj, btyData);
		}
		return btyData;
	}

	/**
	 * Liest alle BozData-Zuordnungen, die an einem Produkt oder an dessen
	 * Artikeln hängen.
	 * 
	 * @param prokeyi
	 * @param loadFirstOnly
	 * @return List aller passenden Image-Assignments
	 * @throws ComoException
	 *             wenn etwas beim Datenbankzugriff schiefgging
	 */
	public BozData[] getEleBozData(int prokeyi, boolean loadFirstOnly) throws ComoException {

		String command = "SELECT * FROM (" + //
				"  SELECT %A FROM boz " + //
				"WHERE bozobjkeyi = :2 " +
				"AND boztyps = :3 " +
				" UNION " +
				"SELECT %A FROM boz, pro, art, aez " +
				"WHERE aezprokeyi = prokeyi " + //
				"AND aezartkeyi = artkeyi " + //
				"AND aezkavkeyi = artkavkeyi " +
				"AND boztyps = :1 " + // BoztypEnum.BOZ_ARTICLE ...
				" AND bozobjkeyi = artkeyi " +
				"AND prokeyi = :2 " // ... for product ...
				+ " " //
				+ ") tmp1 " // 
				+ "ORDER BY boztyps, boznums, bozbldkeyi"; // ordering so that elem-refs get evaluated first , and then sort by number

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
			// Only the first row per image survives, so the ORDER BY decides which assignment
			// wins.
			if (!bldContained(boz, assignments)) // earlier assignments of the same image take precedence
				assignments.add(boz);
			if (loadFirstOnly) {
				acc.endSelect();
				break;
			}
		}

		assignments = this.doRightsCheckingFilter(assignments);
		return assignments.toArray(new BozData[assignments.size()]);
	}

	/**
	 * Liest alle BozData-Zuordnungen, die ein einem Artikel hängen.
	 * 
	 * @param artkeyi Schlüssel (Artikel) des BoObj
	 * @param loadFirstOnly Schalter zum Herausfiltern der näheren (geringeren)
	 *            Zuordnungs-Nummern falls vorhanden
	 * @return List aller passenden Image-Assignments
	 * @throws ComoException wenn etwas beim Datenbankzugriff schiefgging
	 */

	public BozData[] getBozData(int artkeyi, boolean loadFirstOnly) throws ComoException {

		String command = "SELECT %A FROM boz " + //
				"WHERE boztyps=:1 " + // BozData wo boztyps ==
										// BoztypEnum.BOZ_ARTICLE.value
				" AND bozobjkeyi=:2 " // Artikel mit diesem Schlüssel
				+ "ORDER BY boznums";

		command = DataHandler.parseSQL(new BozData(), command, null, null,
				false);

		acc.compile(command);
		acc.bind(0, BoztypEnum.BOZ_ARTICLE.value);
		acc.bind(1, artkeyi);
		acc.execute();
		List<BozData> assignments = new ArrayList<BozData>();
		while (acc.fetch()) {
			BozData boz = new BozData();
			DataHandler.getRow(boz, acc, 0);
			assignments.add(boz);
			// Rows numbered 0 are read past, and reading stops at the first nonzero number.
			// Example: numbers 0, 0, 3, 5 are fetched as 0, 0, 3.
			if (loadFirstOnly && (boz.getBoznums()!=0)) {
				acc.endSelect();				
				break;
			}
		}

		// assignments without a number (0) are sorted to the end
		Collections.sort(assignments, new Comparator<BozData>() {
			@Override
			public int compare(BozData o1, BozData o2) {
				int o1BozNums = o1.getBoznums();
				if (o1BozNums==0)
					o1BozNums = Integer.MAX_VALUE;
				int o2BozNums = o2.getBoznums();
				if (o2BozNums==0)
					o2BozNums = Integer.MAX_VALUE;
				return o1BozNums - o2BozNums;
			}
		});

		// Continuing the example, 0, 0, 3 sorts to 3, 0, 0, and only 3 is kept. If every number is
		// 0, one 0-row is kept.
		if (loadFirstOnly && assignments.size()>1) {
			// take first after sorting and drop the other ones.
			BozData smallest = assignments.get(0);
			assignments.clear();
			assignments.add(smallest);
		}

		assignments = this.doRightsCheckingFilter(assignments);
		return assignments.toArray(new BozData[assignments.size()]);
	}

	
	/**
	 * Matches on the image key only, not on the whole assignment.
	 */
	private boolean bldContained(BozData boz, List<BozData> assignments) {
	for (BozData a : assignments) {
			if (a.getBozbldkeyi()==boz.getBozbldkeyi()) 
				return true;
		}
		return false;
	}

	private List<BozData> doRightsCheckingFilter(List<BozData> assignments)
			throws ComoException {
		// right checking filter
		ImageRightsChecker rightsChecker = this.rightsChecker
				.createImageRightsChecker();
		// One key is built per assignment, duplicates included.
		List<BldKeyObj> bldKeys = new ArrayList<BldKeyObj>();
		for (BozData b : assignments)
			bldKeys.add(new BldKeyObj(b.getBozbldkeyi()));
		BldKeyObj maySee[] = rightsChecker.maySeeImages(bldKeys
				.toArray(new BldKeyObj[bldKeys.size()]));
		List<BozData> bozMaySee = new ArrayList<BozData>();
		// Keeps the input order and drops assignments whose image is not in the visible set.
		for (BozData b : assignments)
			for (BldKeyObj m : maySee)
				if (b.getBozbldkeyi() == m.getBldkeyi()) {
					bozMaySee.add(b);
					break;
				}
		return bozMaySee;
	}

}
