/*
 * Reads and writes rich text snippets, which are character fields flagged TEXT_CHUNK on elements,
 * articles, properties and prices. Reading starts from element keys or article keys. The element
 * path collects element fields, then hands the linked article keys to the article path, which
 * collects article, property and price fields; each step is filtered by visibility rights and by
 * type lookups built from the loaded data. Each snippet records object type, key, key variant, an
 * auxiliary key part, field index, display name and text, which is what write needs to rebuild the
 * dataset key. Writing loads each touched dataset once, edits a clone where rights allow, and
 * passes original and edited copies to the matching array updater per object kind.
 */
package com.drasalor.lago.lfc.richtextsnippet;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.article.ArticleArrayUpdater;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.AezFilter;
import com.drasalor.lago.lfc.filter.PriceFilter;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceArrayUpdater;
import com.drasalor.lago.lfc.property.PropertyArrayUpdater;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.PriceRightsChecker;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.RichTextSnippetTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Class to handle 'Html Web' objects consisting of rich text snippets
 *
 */
public class RichTextSnippetWeb {

	/**
	 * Search condition for the property filter: keeps property types whose flag value, taken
	 * modulo twice the TEXT_CHUNK value, is at least the TEXT_CHUNK value. For a single-bit flag
	 * this tests that bit; with a flag of 8, a value of 13 gives 13 mod 16 = 13 >= 8 and is kept,
	 * while 5 gives 5 < 8 and is dropped.
	 */
	final private static SearchItemData[] aflSearchItems;

	static {
		aflSearchItems = new SearchItemData[1];
		aflSearchItems[0] = SearchItemDataExt.create("fty", "MOD( ftyflgi, " + LagoFieldFlags.TEXT_CHUNK.value * 2 + " ) >= "
				+ LagoFieldFlags.TEXT_CHUNK.value);
	}

	/**
	 * Sort order for the element-to-article link keys read in getRichTextSnippetsForElements; each
	 * entry names a field by index.
	 */
	final private static SortItemData[] aezSortItems;

	static {
		aezSortItems = new SortItemData[2];
		aezSortItems[0] = new SortItemData();
		aezSortItems[0].setField((short) 2);

		aezSortItems[1] = new SortItemData();
		aezSortItems[1].setField((short) 7);
	}

	/**
	 * Sort order handed to the property filter, three field indices applied in array order.
	 */
	final private static SortItemData[] aflSortItems;

	static {
		aflSortItems = new SortItemData[3];
		aflSortItems[0] = new SortItemData();
		aflSortItems[0].setField((short) 1);

		aflSortItems[1] = new SortItemData();
		aflSortItems[1].setField((short) 6);

		aflSortItems[2] = new SortItemData();
		aflSortItems[2].setField((short) 4);
	}

	/**
	 * Sort order handed to the price filter, three field indices applied in array order.
	 */
	final private static SortItemData[] prsSortItems;

	static {
		prsSortItems = new SortItemData[3];
		prsSortItems[0] = new SortItemData();
		prsSortItems[0].setField((short) 3);

		prsSortItems[1] = new SortItemData();
		prsSortItems[1].setField((short) 17);

		prsSortItems[2] = new SortItemData();
		prsSortItems[2].setField((short) 2);
	}

	/**
	 * Passed to every filter and array updater created per call, so reads and writes in one
	 * instance go through this one database access.
	 */
	final private SQLAccess sqlAccess;
	/**
	 * Source of element, article and property types, each looked up by a catalog type key.
	 */
	final private IMasterDataAccessor masterDataAccessor;
	/**
	 * Factory for the per-kind rights checkers; each public method creates fresh checkers from it.
	 */
	final private RightsChecker rightsChecker;
	/**
	 * Built from sqlAccess in the constructor and used for every dataset load in this class.
	 */
	final private DataSetLoader dao;

	/**
	 * constructor
	 * 
	 * @param sqlAccess
	 *            {@link SQLAccess}
	 * @param masterDataAccessor
	 *            {@link IMasterDataAccessor}
	 * @param rightsChecker
	 *            {@link RightsChecker}
	 */
	public RichTextSnippetWeb(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor, RightsChecker rightsChecker) {
		super();
		this.sqlAccess = sqlAccess;
		this.masterDataAccessor = masterDataAccessor;
		this.rightsChecker = rightsChecker;
		dao = new DataSetLoader(sqlAccess);
	}

	/**
	 * Read and return all rich text snippets associated with the specified elements. This includes the treatment of the
	 * articles of the elements.
	 * 
	 * @param elekeys
	 *            array of elekeys
	 * @return list of {@link RichTextSnippetTO}
	 * @throws ComoException
	 */
	public List<RichTextSnippetTO> getRichTextSnippetsForElements(ProKeyObj[] elekeys) throws ComoException {
		// Returned empty when none of the given elements can be loaded.
		List<RichTextSnippetTO> result = new ArrayList<RichTextSnippetTO>();
		KtyKeyObj ktykey = null;
		// Holds only elements whose type the caller may see; elements missing here are skipped
		// when fields are read.
		Map<ProKeyObj, ElementType> etyLookup = new HashMap<ProKeyObj, ElementType>();

		// Read elements
		ProData[] prodata = dao.loadSorted(elekeys, ProData.class);
		if ((null == prodata) || (0 == prodata.length))
			return result;

		// Read element type
		ElementRightsChecker eleRights = rightsChecker.createElementRightsChecker();
		// Set on the first iteration from the first element's catalog and then reused, so every
		// element's type is resolved against that one catalog type.
		ElementTypeHierarchyAccessor etyAcc = null;
		for (int i = 0; i < prodata.length; ++i) {
			if (0 == i) {
				KatKeyObj katkey = new KatKeyObj(prodata[i].getProkatkeyi());
				KatData kat = (KatData) dao.load(katkey);
				// The first element's catalog must load, because its type key selects the element
				// type accessor for all elements.
				SafeGuard.notNull(kat);
				ktykey = new KtyKeyObj(kat.getKatktykeyi());
				etyAcc = masterDataAccessor.getElementTypes(ktykey);
			}
			EtyKeyObj etykey = new EtyKeyObj(prodata[i].getProetykeyi());
			if (eleRights.maySee(etykey))
				etyLookup.put(prodata[i].createKeyObj(), etyAcc.getElementType(etykey));
		}

		// Read elements fields
		for (int i = 0; i < prodata.length; ++i) {
			// A missing entry means the element type was not visible, so the element contributes
			// no snippets.
			ElementType ety = etyLookup.get(prodata[i].createKeyObj());
			if (null == ety)
				continue;
			ILagoField[] fields = ety.getFields();
			if (null == fields)
				continue;
			// The field position j is also the index into the element's stored fields, so it
			// becomes the snippet index that write later uses to set the text back.
			for (int j = 0; j < fields.length; ++j) {
				// Returns null for fields that are not character fields or lack the TEXT_CHUNK
				// flag.
				RichTextSnippetTO to = createRichTextSnippetTOBase(fields[j], prodata[i], j);
				if (null == to)
					continue;
				// type, key and kav are what getDataSetKey later turns back into a ProKeyObj;
				// element snippets get no aux and no ANR suffix.
				to.type = LagoDbObjType.DBOBJTYPE_PRO.value;
				to.key = prodata[i].getProkeyi();
				to.kav = prodata[i].getProkavkeyi();
				result.add(to);
			}
		}

		// Read articles of the elements
		AezFilter articleFilter = new AezFilter(sqlAccess);
		// Reads the article links of every requested element, including those whose type was not
		// visible above; article visibility is checked again in getRichTextSnippetsForArticles.
		AezKeyObj[] aezkeys = articleFilter.getAezKeys(elekeys, null, aezSortItems);
		if ((null != aezkeys) && (0 < aezkeys.length)) {
			// Each link carries the article key and key variant, which together form the
			// ArtKeyObj.
			ArtKeyObj[] artkeys = new ArtKeyObj[aezkeys.length];
			for (int i = 0; i < artkeys.length; ++i)
				artkeys[i] = new ArtKeyObj(aezkeys[i].getAezartkeyi(), aezkeys[i].getAezkavkeyi());
			// Article, property and price snippets are appended after all element snippets.
			List<RichTextSnippetTO> list = getRichTextSnippetsForArticles(artkeys);
			result.addAll(list);
		}

		return result;
	}

	/**
	 * Read and return all rich text snippets associated with the specified articles. This includes the treatment of
	 * properties and prices
	 * 
	 * @param artkeys
	 *            array of artkeys
	 * @return list of {@link RichTextSnippetTO}
	 * @throws ComoException
	 */
	public List<RichTextSnippetTO> getRichTextSnippetsForArticles(ArtKeyObj[] artkeys) throws ComoException {
		List<RichTextSnippetTO> result = new ArrayList<RichTextSnippetTO>();
		KtyKeyObj ktykey = null;
		Map<ArtKeyObj, ArticleType> atyLookup = new HashMap<ArtKeyObj, ArticleType>();
		Map<ArtKeyObj, ArtData> artLookup = new HashMap<ArtKeyObj, ArtData>();

		// Read articles
		ArticleRightsChecker artRights = rightsChecker.createArticleRightsChecker();
		// Results of loadSorted are re-sorted by ANR, then key, then key variant, so within each
		// field index article snippets appear in ANR order.
		ArtData[] artdata = dao.loadSorted(artkeys, ArtData.class);
		if ((null == artdata) || (0 == artdata.length))
			return result;
		Arrays.sort(artdata, new ArtAnrcComparator());

		// Read article types
		ArticleTypeHierarchyAccessor atyAcc = null;
		for (int i = 0; i < artdata.length; ++i) {
			if (0 == i) {
				ktykey = new KtyKeyObj(artdata[i].getArtktykeyi());
				atyAcc = masterDataAccessor.getArticleTypes(ktykey);
			}
			AtyKeyObj atykey = new AtyKeyObj(artdata[i].getArtatykeyi());
			// Only visible articles enter both lookups; property and price rows of other articles
			// find no type and are skipped later.
			if (artRights.maySee(atykey)) {
				atyLookup.put(artdata[i].createKeyObj(), atyAcc.getArticleType(atykey));
				artLookup.put(artdata[i].createKeyObj(), artdata[i]);
			}
		}

		// Read articles fields
		for (int f = 0; f < ArtData.numArtFields(); ++f) {
			for (int a = 0; a < artdata.length; ++a) {
				ArtKeyObj artkey = artdata[a].createKeyObj();
				ArticleType aty = atyLookup.get(artkey);
				// Visibility is checked again on the type's own data key, not only on the
				// article's type key used above.
				if ((null == aty) || !artRights.maySee(aty.getArticleTypeDataKey()))
					continue;
				// getField returns null for positions the type does not define, which are skipped.
				ILagoField field = aty.getField(f);
				if (null == field)
					continue;
				RichTextSnippetTO to = createRichTextSnippetTOBase(field, artdata[a], f);
				if (null == to)
					continue;
				to.type = LagoDbObjType.DBOBJTYPE_ART.value;
				to.key = artdata[a].getArtkeyi();
				to.kav = artdata[a].getArtkavkeyi();
				// Appends " (A <ANR>)" to the field name, using the ArtData kept in artLookup.
				addAnrcToName(to, artLookup, artkey);
				result.add(to);
			}
		}

		// Read properties
		PropertyFilter filter = new PropertyFilter(sqlAccess, masterDataAccessor);
		// Only properties whose type passes the TEXT_CHUNK flag search are read, for all requested
		// artkeys.
		AflKeyObj[] aflkeys = filter.getPropertyKeys(null, artkeys, null, aflSearchItems, aflSortItems);
		AflData[] afldata = null;
		// afldata stays null when no keys are found, which skips the whole property block.
		if ((null != aflkeys) && (0 != aflkeys.length))
			afldata = dao.loadSorted(aflkeys, AflData.class);

		// Read properties fields
		if (null != afldata) {
			PropertyRightsChecker ftyRights = rightsChecker.createPropertyRightsChecker();
			// Uses the catalog type key of the first article read above.
			PropertyTypeAccessor ftyAcc = masterDataAccessor.getPropertyTypes(ktykey);
			for (int f = 0; f < AflData.numAflFields(); ++f) {
				for (int a = 0; a < afldata.length; ++a) {
					// Rebuilds the owning article key to find its type; properties of invisible or
					// unloaded articles are skipped.
					ArtKeyObj artkey = new ArtKeyObj(afldata[a].getAflartkeyi(), afldata[a].getAflkavkeyi());
					ArticleType aty = atyLookup.get(artkey);
					if ((null == aty) || !artRights.maySee(aty.getArticleTypeDataKey()))
						continue;
					FtyKeyObj ftykey = new FtyKeyObj(afldata[a].getAflftykeyi());
					PropertyType fty = ftyAcc.getPropertyType(ftykey);
					// Property snippets need both the article type and the property type to be
					// visible.
					if (ftyRights.maySee(ftykey)) {
						ILagoField field = fty.getField(f);
						if (null == field)
							continue;
						RichTextSnippetTO to;
						// field index 2 of a property is skipped
						if (2 == f) {
							to = null;
						} else {
							to = createRichTextSnippetTOBase(field, afldata[a], f);
						}
						if (null == to)
							continue;
						to.type = LagoDbObjType.DBOBJTYPE_AFL.value;
						to.key = afldata[a].getAflartkeyi();
						to.kav = afldata[a].getAflkavkeyi();
						// aux carries the property type key, the third part of the AflKeyObj that
						// write rebuilds.
						to.aux = afldata[a].getAflftykeyi();
						addAnrcToName(to, artLookup, artkey);
						result.add(to);
					}
				}
			}
		}

		// Read prices
		PriceFilter prsFilter = new PriceFilter(sqlAccess);
		// Price keys are read for all requested artkeys without a search filter; the text field
		// check happens per field below.
		PrsKeyObj[] prskeys = prsFilter.getPriceKeys(artkeys, null, prsSortItems);
		PrsData[] prsdata = null;
		if ((null != prskeys) && (0 != prskeys.length))
			prsdata = dao.loadSorted(prskeys, PrsData.class);

		// Read prices fields
		if (null != prsdata) {
			for (int f = 0; f < PrsData.numPrsFields(); ++f) {
				for (int p = 0; p < prsdata.length; ++p) {
					ArtKeyObj artkey = new ArtKeyObj(prsdata[p].getPrsartkeyi(), prsdata[p].getPrskavkeyi());
					ArticleType aty = atyLookup.get(artkey);
					if ((null == aty) || !artRights.maySee(aty.getArticleTypeDataKey()))
						continue;
					// Price fields are taken from the article type, not from a separate price
					// type.
					ILagoField field = aty.getPriceField(f);
					if (null == field)
						continue;
					RichTextSnippetTO to = createRichTextSnippetTOBase(field, prsdata[p], f);
					if (null == to)
						continue;
					to.type = LagoDbObjType.DBOBJTYPE_PRS.value;
					to.key = prsdata[p].getPrsartkeyi();
					to.kav = prsdata[p].getPrskavkeyi();
					// aux carries the price number, which getDataSetKey narrows to short when
					// rebuilding the PrsKeyObj.
					to.aux = prsdata[p].getPrsnums();
					addAnrcToName(to, artLookup, artkey);
					result.add(to);
				}
			}
		}

		return result;
	}

	/**
	 * Helper method to compile a {@link RichTextSnippetTO}
	 * 
	 * @param field
	 *            {@link ILagoField}
	 * @param dataset
	 *            {@link DataSet}
	 * @param index
	 *            integer - index
	 * @return {@link RichTextSnippetTO}
	 */
	private RichTextSnippetTO createRichTextSnippetTOBase(ILagoField field, DataSet dataset, int index) {
		// Filters and fills in one step: null unless the field is a character field with the
		// TEXT_CHUNK flag; otherwise the snippet gets the index, the field name and the dataset's
		// string at that same index, and the caller sets type, key, kav and aux.
		if (null == field)
			return null;
		if (!FieldTypesEnum.FIELDTYPE_CHAR.equals(field.getType()))
			return null;
		if (!LagoFieldFlags.TEXT_CHUNK.isSet(field.getFlags()))
			return null;
		RichTextSnippetTO to = new RichTextSnippetTO();
		to.index = index;
		to.name = field.getName();
		to.text = dataset.getStringField(index);
		return to;
	}

	/**
	 * Helper method to extend the name of a RichTextSnippet with the ANR of the corresponding ART
	 * 
	 * @param textSnippet
	 *            {@link RichTextSnippetTO}
	 * @param artLookup
	 *            {@link Map}
	 * @param artkey
	 *            {@link ArtKeyObj}
	 */
	private void addAnrcToName(RichTextSnippetTO textSnippet, Map<ArtKeyObj, ArtData> artLookup, ArtKeyObj artkey) {
		// Leaves the name unchanged when the article is not in the lookup, meaning it was not
		// loaded or not visible, or when the type code maps to no known object type.
		ArtData art = artLookup.get(artkey);
		LagoDbObjType type = LagoDbObjType.getEnum(textSnippet.type);
		if ((null == art) || (null == type))
			return;
		textSnippet.name = textSnippet.name + " (";
		// The letter marks the object kind; a price field named "Note" on an article with ANR
		// "K100" becomes "Note (P K100)".
		switch (type) {
			case DBOBJTYPE_PRO:
				textSnippet.name = textSnippet.name + "E";
				break;
			case DBOBJTYPE_ART:
				textSnippet.name = textSnippet.name + "A";
				break;
			case DBOBJTYPE_PRS:
				textSnippet.name = textSnippet.name + "P";
				break;
			case DBOBJTYPE_AFL:
				textSnippet.name = textSnippet.name + "M";
				break;
			default:
				break;
		}
		textSnippet.name = textSnippet.name + " " + art.getArtanrc() + ")";
	}

	/**
	 * Update database with the contents of the {@link RichTextSnippetTO}s passed as an argument.
	 * 
	 * @param textSnippets
	 *            the contents of the {@link RichTextSnippetTO}s
	 * @throws ComoException
	 */
	public void write(List<RichTextSnippetTO> textSnippets) throws ComoException {
		// A set, so several snippets on the same dataset lead to one load and one update of that
		// dataset.
		Set<DataSetKey> keys = new HashSet<DataSetKey>();
		for (int i = 0; i < textSnippets.size(); ++i) {
			RichTextSnippetTO textSnippet = textSnippets.get(i);
			keys.add(getDataSetKey(textSnippet));
		}
		ElementRightsChecker eleRights = rightsChecker.createElementRightsChecker();
		ArticleRightsChecker artRights = rightsChecker.createArticleRightsChecker();
		PriceRightsChecker priceRights = rightsChecker.createPriceRightsChecker();
		PropertyRightsChecker aflRights = rightsChecker.createPropertyRightsChecker();
		// lookup1 keeps the loaded originals untouched, while lookup2 holds clones that receive
		// the new texts, so each updater gets both states of every dataset.
		Map<DataSetKey, DataSet> lookup1 = new HashMap<DataSetKey, DataSet>();
		Map<DataSetKey, DataSet> lookup2 = new HashMap<DataSetKey, DataSet>();
		// Keys that do not load are absent from both maps, and their snippets are skipped below.
		List<DataSet> list = dao.load(keys);
		for (int i = 0; i < list.size(); ++i) {
			DataSet dataset = list.get(i);
			DataSetKey key = dataset.createKeyObj();
			lookup1.put(key, dataset);
			lookup2.put(key, (DataSet) dataset.clone());
		}
		for (int i = 0; i < textSnippets.size(); ++i) {
			RichTextSnippetTO textSnippet = textSnippets.get(i);
			LagoDbObjType type = LagoDbObjType.getEnum(textSnippet.type);
			DataSetKey key = getDataSetKey(textSnippet);
			// Edits go to the clone; snippets with the same key and index overwrite one another in
			// list order, so the last one wins.
			DataSet dataset = lookup2.get(key);
			if (null == dataset)
				continue;
			// The snippet index serves as the field index both for the rights check and for
			// setStringField, matching how it was set when reading.
			switch (type) {
				case DBOBJTYPE_PRO:
					// When editing is denied the clone keeps its loaded value, so the dataset
					// still reaches the updater but with that field unchanged.
					if (!eleRights.mayEditField(new ProKeyObj[] { (ProKeyObj) key }, textSnippet.index))
						break;
					dataset.setStringField(textSnippet.index, textSnippet.text);
					break;
				case DBOBJTYPE_ART:
					// Article edit rights also depend on the article type, read from the loaded
					// dataset.
					AtyKeyObj atykey = new AtyKeyObj(((ArtData) dataset).getArtatykeyi());
					if (!artRights.mayEditField(new ArtKeyObj[] { (ArtKeyObj) key }, textSnippet.index, atykey))
						break;
					dataset.setStringField(textSnippet.index, textSnippet.text);
					break;
				case DBOBJTYPE_PRS:
					if (!priceRights.mayEditField(new PrsKeyObj[] { (PrsKeyObj) key }, textSnippet.index))
						break;
					dataset.setStringField(textSnippet.index, textSnippet.text);
					break;
				case DBOBJTYPE_AFL:
					if (!aflRights.mayEditField(new AflKeyObj[] { (AflKeyObj) key }, textSnippet.index))
						break;
					dataset.setStringField(textSnippet.index, textSnippet.text);
					break;
				default:
					// Types other than the four handled here already make getDataSetKey throw in
					// the first loop, before anything is loaded.
					throw new ComoException("Data Type not supported", ErrorType.NOT_IMPLEMENTED);
			}
		}

		List<Element> elementsOriginal = new ArrayList<Element>();
		List<Element> elementsModified = new ArrayList<Element>();
		List<ArtData> articlesOriginal = new ArrayList<ArtData>();
		List<ArtData> articlesModified = new ArrayList<ArtData>();
		List<PrsData> pricesOriginal = new ArrayList<PrsData>();
		List<PrsData> pricesModified = new ArrayList<PrsData>();
		List<AflData> propertiesOriginal = new ArrayList<AflData>();
		List<AflData> propertiesModified = new ArrayList<AflData>();

		// Each key from the set is sorted into a pair of lists by its key class, with the original
		// and modified copies at the same position.
		Iterator<DataSetKey> keyIt = keys.iterator();
		while (keyIt.hasNext()) {
			DataSetKey key = keyIt.next();
			DataSet orginal = lookup1.get(key);
			DataSet dataset = lookup2.get(key);
			if ((null == dataset) || (null == orginal))
				continue;
			if (key instanceof ProKeyObj) {
				// Element datasets are wrapped in Element objects because the element updater
				// takes those rather than ProData.
				Element origElement = new Element();
				origElement.setElement((ProData) orginal);
				elementsOriginal.add(origElement);
				Element editElement = new Element();
				editElement.setElement((ProData) dataset);
				elementsModified.add(editElement);
			} else if (key instanceof ArtKeyObj) {
				articlesOriginal.add((ArtData) orginal);
				articlesModified.add((ArtData) dataset);
			} else if (key instanceof AflKeyObj) {
				propertiesOriginal.add((AflData) orginal);
				propertiesModified.add((AflData) dataset);
			} else if (key instanceof PrsKeyObj) {
				pricesOriginal.add((PrsData) orginal);
				pricesModified.add((PrsData) dataset);
			}
		}

		// Each updater runs only when its kind has datasets, in the order elements, articles,
		// properties, prices, each with its own update call.
		if (!elementsOriginal.isEmpty()) {
			// write Elements
			ElementArrayUpdater elementUpdater = new ElementArrayUpdater(sqlAccess, false, false, false, true);
			elementUpdater.setElements(elementsOriginal.toArray(new Element[elementsOriginal.size()]),
					elementsModified.toArray(new Element[elementsModified.size()]));
			elementUpdater.update();
		}
		if (!articlesOriginal.isEmpty()) {
			// write Articles
			ArticleArrayUpdater articleUpdater = new ArticleArrayUpdater(sqlAccess, masterDataAccessor, false, false, false);
			articleUpdater.setArticles(articlesOriginal.toArray(new ArtData[articlesOriginal.size()]),
					articlesModified.toArray(new ArtData[articlesModified.size()]));
			articleUpdater.update();
		}
		if (!propertiesOriginal.isEmpty()) {
			// write Properties
			PropertyArrayUpdater propertyArrayUpdater = new PropertyArrayUpdater(sqlAccess, false);
			propertyArrayUpdater.setProperties(propertiesModified.toArray(new AflData[propertiesModified.size()]),
					propertiesOriginal.toArray(new AflData[propertiesOriginal.size()]));
			propertyArrayUpdater.update();
		}
		if (!pricesOriginal.isEmpty()) {
			// write Prices
			PriceArrayUpdater priceArrayUpdater = new PriceArrayUpdater(sqlAccess, masterDataAccessor, false, false, false);
			priceArrayUpdater.setPrices(pricesOriginal.toArray(new PrsData[pricesOriginal.size()]), pricesModified
					.toArray(new PrsData[pricesModified.size()]));
			priceArrayUpdater.update();
		}
	}

	/**
	 * Helper method to retrieve the DataSetKey (ProKeyObj, ArtKeyObj, AflKeyObj, or PrsKeyObj) of a RichTextSnippetTO
	 * 
	 * @param textSnippet
	 *            the RichTextSnippetTO in question
	 * @return DataSetKey
	 * @throws ComoException
	 */
	private DataSetKey getDataSetKey(RichTextSnippetTO textSnippet) throws ComoException {
		// Rebuilds the key from the fields set when reading: key and kav for all kinds, plus aux
		// as the price number or property type key. write calls this twice per snippet, and both
		// calls must give equal keys for the map lookups to match.
		DataSetKey key;
		LagoDbObjType type = LagoDbObjType.getEnum(textSnippet.type);
		switch (type) {
			case DBOBJTYPE_PRO:
				key = new ProKeyObj(textSnippet.key, textSnippet.kav);
				break;
			case DBOBJTYPE_ART:
				key = new ArtKeyObj(textSnippet.key, textSnippet.kav);
				break;
			case DBOBJTYPE_PRS:
				// PrsKeyObj takes the price number as a short, so aux is narrowed here.
				key = new PrsKeyObj(textSnippet.key, textSnippet.kav, (short) textSnippet.aux);
				break;
			case DBOBJTYPE_AFL:
				key = new AflKeyObj(textSnippet.key, textSnippet.kav, textSnippet.aux);
				break;
			default:
				throw new ComoException("Data Type not supported", ErrorType.NOT_IMPLEMENTED);
		}
		return key;
	}

	/**
	 * This class defines the comparison of articles by comparing the ART_ANRC
	 */
	private static class ArtAnrcComparator implements Comparator<ArtData> {
		/**
		 * Orders by ANR text, then key, then key variant, so articles sharing an ANR still sort in
		 * a fixed order.
		 */
		@Override
		public int compare(ArtData art1, ArtData art2) {
			int result = 0;
			result = art1.getArtanrc().compareTo(art2.getArtanrc());
			if (0 != result)
				return result;
			result = art1.getArtkeyi() - art2.getArtkeyi();
			if (0 != result)
				return result;
			result = art1.getArtkavkeyi() - art2.getArtkavkeyi();
			return result;
		}
	}
}
