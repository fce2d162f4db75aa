/*
 * Decides whether a printed catalog document is out of date by comparing the last-change
 * timestamps of its template, document row, components, elements and articles against the date of
 * the last print. A caller first calls setup and then didDocumentChange. That method walks these
 * levels in order, loads each level from the one before into instance fields, and stops at the
 * first level with a newer timestamp. Components, elements and articles come from direct SQL
 * through the shared SQLAccess, while the template and document row go through a caching loader.
 * Articles are checked by their own date, then by prices and properties across several variants,
 * and each change found is logged with the document context.
 */
package com.drasalor.lago.lfc.updateddocuments;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.compression.dve.EquivalenceListProvider;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class UpdatedDocumentsFinder {

	SQLAccess sqlAcc;

	/**
	 * Wraps a plain DataSetLoader in a cache-backed loader; it serves the template and document
	 * rows, which are looked up by key.
	 */
	IDataSetLoader loader;

	/**
	 * Stays null until initDocument or setDocument runs; while null, didDokDataChange reports a
	 * change and writeLog adds no document context.
	 */
	DokData dokData = null;

	List<KomData> components = new ArrayList<>();

	List<ProData> elements = new ArrayList<>();

	List<ArtData> articles = new ArrayList<>();

	/**
	 * Template cache kept for the life of this object, so repeated checks against documents
	 * sharing a template load it from here instead of asking the loader again.
	 */
	Map<VgbKeyObj, VgbData> map_vgbKey_vgbData = new HashMap<>();

	KavKeyObj theCatalogVariant;

	/**
	 * Collects the changed articles found by didArticlesChange across calls; it is only appended
	 * to here, never cleared.
	 */
	List<ArtData> changedArticles = new ArrayList<>();

	private Date dateOfPrint;

	private DvaData theDvaToCheck;

	private KdrKeyObj catalogPrinter;

	/**
	 * Article keys already examined by didArticlesChange on this instance; those articles are
	 * filtered out on later calls, so each article is compared at most once.
	 */
	Set<ArtKeyObj> alreadyChecked;

	public UpdatedDocumentsFinder(SQLAccess sqlAccess, Cache cache) {
		sqlAcc = sqlAccess;
		loader = new CachingDataSetLoader(new DataSetLoader(sqlAcc), cache);
		alreadyChecked = new HashSet<>();
	}

	/**
	 * Must run before didDocumentChange, because the variant, DVA row and print date are
	 * dereferenced throughout; a null catalogPrinter only drops the printer's price variants from
	 * the article check.
	 */
	public void setup(KavKeyObj theVariant, Date dateOfPrint, DvaData dvaKey, KdrKeyObj catalogPrinter) {
		theCatalogVariant = theVariant;
		this.dateOfPrint = dateOfPrint;
		theDvaToCheck = dvaKey;
		this.catalogPrinter = catalogPrinter;
	}

	public boolean didDocumentChange() throws ComoException {
		// The template check runs first because it needs only the DVA row, so no document query is
		// made when the layout alone already changed.
		if (didLayoutChange()) {
			return true;
		}
		initDocument();
		// Returning here on a missing document also keeps initComponents from dereferencing a null
		// dokData.
		if (didDokDataChange()) {
			return true;
		}

		initComponents();
		if (didComponentsChange()) {
			return true;
		}

		initElements();
		if (didElementsChange()) {
			return true;
		}

		// Articles are loaded from the elements fetched just above, and getChangedArticles also
		// reads dokData's key, so this must stay after both inits.
		if (didArticlesChange()) {
			return true;
		}

		return false;
	}

	private boolean didDokDataChange() {
		if (dokData == null) {
			writeLog("Document not found -> changed.");
			return true;
		}
		if (dokData.getDokdlad().after(dateOfPrint)) {
			writeLog("Changed document row (dok): ) " + dokData + " .");
			return true;
		}
		return false;
	}

	private boolean didArticlesChange() throws ComoException {

		List<ArtData> currentArticles = getArticlesForDocument();
		List<ArtData> articlesToCheck = currentArticles.stream().filter(c -> !alreadyChecked.contains(c.createKeyObj()))
				.toList();
		List<ArtData> curChanges = getChangedArticles(articlesToCheck);
		alreadyChecked.addAll(articlesToCheck.stream().map(ArtData::createKeyObj).toList());
		changedArticles.addAll(curChanges);

		if (!curChanges.isEmpty()) {
			writeLog("Changed articles (art, prs, afl): " + curChanges + " .");
			return true;
		}
		return false;
	}

	private boolean didLayoutChange() throws ComoException {
		//dva contains the vgbkeyi to check
		VgbKeyObj vgbKey = new VgbKeyObj(theDvaToCheck.getDvavgbkeyi());
		VgbData theTemplate = map_vgbKey_vgbData.get(vgbKey);
		// A null from the loader is stored too, but get returns null for it again, so a missing
		// template is asked for on each call.
		if (theTemplate == null) {
			theTemplate = (VgbData) loader.load(vgbKey);
			map_vgbKey_vgbData.put(vgbKey, theTemplate);
		}
		if (theTemplate == null) {
			writeLog("Template not found -> changed: " + theTemplate + " .");
			return true;
		}
		// after is strict, so a template modified exactly at the print time counts as unchanged;
		// the same holds for every dlad comparison below.
		if (theTemplate.getVgbdlad().after(dateOfPrint)) {
			writeLog("Changed template (vgb): " + theTemplate + " .");
			return true;
		}
		return false;
	}

	public void initDocument() throws ComoException {
		dokData = getDocument(theDvaToCheck, theCatalogVariant.getKavkeyi());

	}

	public void setDocument(DokData document) {
		dokData = document;
	}

	public void initComponents() throws ComoException {
		components = getComponentsForDok(dokData.getDokkeyi());
	}

	public void initElements() throws ComoException {
		elements = getElementsOfComponents(components, theCatalogVariant);
	}

	public List<ArtData> getArticlesForDocument() throws ComoException {
		//AVOID QUERY GROWTH TO LARGE
		int STEPSIZE = 1000;
		// Elements are sent in blocks of 1000 so each IN list stays bounded; for 2500 elements the
		// blocks are 0-1000, 1000-2000 and 2000-2500.
		for (int i = 0; i < elements.size(); i += STEPSIZE) {
			int to = i + STEPSIZE;
			if (to > elements.size()) {
				to = elements.size();
			}
			List<ProData> elementsTemp = elements.subList(i, to);
			List<ArtData> artDatas = getArticlesForElements(elementsTemp);
			// Results are appended to the articles field, so its contents grow with each call on
			// the same instance.
			articles.addAll(artDatas);
		}

		if (articles == null || articles.isEmpty()) {
			return Collections.emptyList();
		}

		return articles;
	}

	//get all components for a document in the catalog variant or in variant 0
	public List<KomData> getComponentsForDok(int dokkeyi) throws ComoException {
		// Placeholders :1 and :2 are bound by index 0 and 1 below, and parseSQL replaces %A with
		// the columns picked by fields.
		String command = "SELECT %A FROM kom WHERE komdokkeyi =:1  AND ( komkavkeyi =:2 OR komkavkeyi = 0 ) ";
		KomData komdata = new KomData();
		// field indexes of KomData to load
		int[] fields = new int[] { 0, 1, 35, 9, 2 };
		command = DataHandler.parseSQL(komdata, command, fields, null, false);
		sqlAcc.compile(command);
		sqlAcc.bind(0, dokkeyi);
		sqlAcc.bind(1, theCatalogVariant.getKavkeyi());
		sqlAcc.execute();
		List<KomData> komdatas = new ArrayList<>();
		// fetchRow refills the one komdata instance for every row, so a clone is stored per row;
		// adding komdata itself would leave every entry holding the last row.
		while (DataHandler.fetchRow(komdata, sqlAcc, fields)) {
			komdatas.add(komdata.clone());
		}
		return komdatas;
	}

	public List<ProData> getElementsOfComponents(List<KomData> components, KavKeyObj kavKey) throws ComoException {
		List<ProData> prodatas = new ArrayList<>();
		String command = "SELECT %A FROM pro WHERE prokavkeyi = :1 AND ( prokeyi IN ";
		// An empty component list returns before any SQL, since no IN clause can be built without
		// keys.
		if (components.isEmpty()) {
			return prodatas;
		}

		//1. get the al prokeyi's of all components
		List<Integer> prokeyis = new ArrayList<>();

		// Duplicate prokeyi values are dropped while keeping first-seen order; components with
		// keys 5, 7, 5 give [5, 7].
		for (KomData kom : components) {
			if (!(prokeyis.contains(kom.getKomprokeyi()))) {
				prokeyis.add(kom.getKomprokeyi());
			}
		}
		int[] proKeyArr = new int[prokeyis.size()];
		for (int i = 0; i < proKeyArr.length; i++) {
			proKeyArr[i] = prokeyis.get(i);
		}

		//if the int key array is to large we need 2 or more in clauses
		String[] inClauses = SqlTools.getInClauses(proKeyArr);
		if (inClauses == null || inClauses.length < 1) {
			//there should be at least one in clause... what is this?
			return prodatas;
		}
		// Extra clauses are joined with OR inside the parenthesis opened in the base command, so
		// rows matching any chunk are returned.
		String theInClauses = inClauses[0];
		if (theInClauses.length() > 1) {
			for (int i = 1; i < inClauses.length; i++) {
				theInClauses = theInClauses + " OR prokeyi IN " + inClauses[i];
			}
		}
		command = command + theInClauses + " ) ";
		ProData prodata = new ProData();
		// field indexes of ProData to load
		int[] fields = new int[] { 0, 1, 42, 11 };
		command = DataHandler.parseSQL(prodata, command, fields, null, false);
		sqlAcc.compile(command);
		// Only placeholder :1 is bound; the element keys sit in the SQL text as literals.
		sqlAcc.bind(0, kavKey.getKavkeyi());
		sqlAcc.execute();
		while (DataHandler.fetchRow(prodata, sqlAcc, fields)) {
			prodatas.add(prodata.clone());
		}
		return prodatas;
	}

	public List<ArtData> getArticlesForElements(List<ProData> elements) throws ComoException {
		List<ArtData> artDatas = new ArrayList<>();
		ArtData artData = new ArtData();
		if (elements.isEmpty()) {
			return null;
		}

		// Articles are found through the aez link table by matching (element key, variant) pairs,
		// and the art rows are then matched by (article key, variant).
		String command = "SELECT %A FROM art WHERE (artkeyi, artkavkeyi) IN ( SELECT aezartkeyi, aezkavkeyi FROM aez WHERE  (aezprokeyi, aezkavkeyi) IN %INCLAUSE% )";

		// Builds a row-value list: elements (5, 3) and (7, 3) yield ((5, 3),(7, 3)) once the
		// trailing comma is cut off. The empty case returned earlier, so at least one pair is
		// present.
		String inClause = "(";
		for (ProData element : elements) {
			inClause = inClause + "(" + element.getProkeyi() + ", " + element.getProkavkeyi() + "),";
		}
		inClause = inClause.substring(0, inClause.length() - 1);
		inClause = inClause + ")";
		command = StringTools.searchAndReplace(command, "%INCLAUSE%", inClause);

		// field indexes of ArtData to load
		int[] fields = new int[] { 0, 1, 12, 7, 9 };
		command = DataHandler.parseSQL(artData, command, fields, null, false);
		sqlAcc.compile(command);
		sqlAcc.execute();
		while (DataHandler.fetchRow(artData, sqlAcc, fields)) {
			artDatas.add(artData.clone());
		}
		return artDatas;
	}

	public List<ArtData> getChangedArticles(List<ArtData> articles) throws ComoException {
		List<ArtData> changedArticles = new ArrayList<>();
		// Variants searched for price and property changes: the catalog variant first, then its
		// equivalent variants at level 1 and the printer's price variants, each added only once.
		List<KavKeyObj> kavKeys = new ArrayList<>();
		kavKeys.add(theCatalogVariant);
		EquivalenceListProvider prov = new EquivalenceListProvider(sqlAcc);
		List<KavKeyObj> priceUpdates = prov.getEquiVariant(dokData.getDokkeyi(), theCatalogVariant, 1);
		if (priceUpdates.size() > 0) {
			for (KavKeyObj v : priceUpdates) {
				if (!kavKeys.contains(v)) {
					kavKeys.add(v);
				}
			}
		}

		List<KavKeyObj> priceVariantsOfPrinter = getPriceVariantsOfPrinter();
		for (KavKeyObj k : priceVariantsOfPrinter) {
			if (!kavKeys.contains(k)) {
				kavKeys.add(k);
			}
		}

		List<ArtData> unchangedArticles = new ArrayList<>();

		// Stage one flags an article whose own row changed after the print, without querying its
		// prices or properties.
		articles.forEach(art -> {
			if (art.getArtdlad().after(dateOfPrint)) {
				changedArticles.add(art);
			} else {
				unchangedArticles.add(art);
			}
		});

		//prices

		ListMap<Integer, PrsData> changedPrices = ExportFilterImpl.getPrices(sqlAcc,
				new HashSet<>(unchangedArticles.stream().map(ArtData::getArtkeyi).toList()), kavKeys,
				Optional.of(dateOfPrint));

		// Stage two looks up prices newer than the print date across all collected variants, only
		// for articles still unchanged; an article with any such price is flagged and logged with
		// its first one.
		List<ArtData> unchangedArticlePrices = new ArrayList<>();
		for (ArtData art : unchangedArticles) {
			List<PrsData> prices = changedPrices.get(art.getArtkeyi());
			if (!prices.isEmpty()) {
				changedArticles.add(art);
				writeLog("Article price(s) changed: " + prices.get(0));
				continue;
			}
			unchangedArticlePrices.add(art);
		}

		// Stage three covers only articles that passed both earlier stages, so each article lands
		// in the result at most once.
		ListMap<Integer, AflData> changedProperties = ExportFilterImpl.getChangedProperties(sqlAcc,
				new HashSet<>(unchangedArticlePrices.stream().map(ArtData::getArtkeyi).toList()), kavKeys,
				dateOfPrint);
		for (ArtData art : unchangedArticlePrices) {
			List<AflData> changedAfls = changedProperties.get(art.getArtkeyi());
			if (!changedAfls.isEmpty()) {
				changedArticles.add(art);
				writeLog("Article properties changed: " + changedAfls.get(0));
			}
		}

		// This local list shadows the field of the same name; didArticlesChange copies it into the
		// field.
		return changedArticles;
	}

	private List<KavKeyObj> getPriceVariantsOfPrinter() throws ComoException {
		// Without a printer no variants are added and no query runs.
		if (catalogPrinter == null) {
			return Collections.emptyList();
		}
		String command = "SELECT DISTINCT vdzkavkeyi FROM vdz WHERE vdzkdrkeyi = :1";
		sqlAcc.compile(command);
		sqlAcc.bind(0, catalogPrinter.getKdrkeyi());
		sqlAcc.execute();
		List<KavKeyObj> result = new ArrayList<>();
		while (sqlAcc.fetch()) {
			// Each distinct vdzkavkeyi, read as a long, becomes a variant key.
			result.add(new KavKeyObj(sqlAcc.getLongValue(0)));
		}
		return result;
	}

	public boolean didElementsChange() {
		List<ProData> changedElements = getChangedElements();
		if (changedElements.size() > 0) {
			writeLog("Changed elements (pro):  ) " + changedElements + " .");
			return true;
		}
		return false;
	}

	/**
	 * Reads the elements field, so initElements must have run first; before that the list is empty
	 * and nothing is reported.
	 */
	public List<ProData> getChangedElements() {
		List<ProData> changedElements = new ArrayList<>();
		for (ProData pro : elements) {
			if (pro.getProdlad().after(dateOfPrint)) {
				changedElements.add(pro);
			}
		}
		return changedElements;
	}

	public boolean didComponentsChange() {
		List<KomData> changedComponents = getChangedComponents();
		if (changedComponents.size() > 0) {
			writeLog("Changed components (kom):  ) " + changedComponents + " .");
			return true;
		}
		return false;
	}

	/**
	 * Reads the components field, so initComponents must have run first; before that the list is
	 * empty and nothing is reported.
	 */
	public List<KomData> getChangedComponents() {
		List<KomData> changedComponents = new ArrayList<>();
		for (KomData kom : components) {
			if (kom.getKomdlad().after(dateOfPrint)) {
				changedComponents.add(kom);
			}
		}
		return changedComponents;
	}

	public Date getDateOfPrint() {
		return dateOfPrint;
	}

	public void setDateOfPrint(Date dateOfPrint) {
		this.dateOfPrint = dateOfPrint;
	}

	private DokData getDocument(DvaData dvaData, int kavkeyi) throws ComoException {
		DokKeyObj dokKey = new DokKeyObj();
		dokKey.setDokkeyi(dvaData.getDvadokkeyi());
		dokKey.setDokkavkeyi(kavkeyi);

		// The document is first looked up under the catalog variant itself.
		DokData dokData = (DokData) loader.load(dokKey);
		if (dokData != null) {
			return dokData;
		}
		EquivalenceListProvider prov = new EquivalenceListProvider(sqlAcc);
		// If the catalog variant has no row of its own, the level-0 head variant from the
		// equivalence list is tried; this second load is returned even when it is null.
		KavKeyObj headVariant = prov.getHeadVariant(dokKey.getDokkeyi(), new KavKeyObj(kavkeyi), 0);
		if (headVariant == null) {
			Logger.APPLICATION.error("Can neither find an uncompressed variant for document (dokkeyi = "
					+ dvaData.getDvadokkeyi() + ") nor the content variant by the equivalence list (dvekvekeyi/"
					+ "dfzkavkeyi = " + kavkeyi + " (level " + "dvelvls = 0).)");
			return null;
		}
		dokKey.setDokkavkeyi(headVariant.getKavkeyi());
		dokData = (DokData) loader.load(dokKey);
		return dokData;
	}

	private void writeLog(String str) {
		// Document context is added only after a document is loaded, while theDvaToCheck is
		// dereferenced unconditionally, so setup must have run.
		if (dokData != null) {
			str = str + "\nContext: \n" + dokData.createKeyObj() + "(" + dokData.getDoksnei() + "/"
					+ dokData.getDoksnli() + ")";
		}
		str = str + "\nDvaData: " + theDvaToCheck.createKeyObj();
		if (theCatalogVariant != null) {
			str = str + "\nVariant (as in AQU): " + theCatalogVariant;
		}
		str = str + "\nDate of last print: " + dateOfPrint;

		Logger.APPLICATION.log("\n\n Document change service: " + str);
	}

}
