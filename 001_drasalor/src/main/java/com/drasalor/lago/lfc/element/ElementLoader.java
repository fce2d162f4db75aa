package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Loads element (pro) keys and rows through one shared SQLAccess. Each query compiles over the
 * previous statement on it, so results must be fully read, or ended, before the next call.
 */
public class ElementLoader {
	
	// ===========================================================================================
	//	Constants
	// ===========================================================================================

	// maxNumberToLoad
	public static final int IGNORE_MAX_NUMBER_TO_LOAD = -1;
	// rasterfieldnumber
	public static final int IGNORE_RASTER_FIELD_NUMBER = -1;

	// ===========================================================================================
	//	Fields
	// ===========================================================================================

	private SQLAccess sqlAcc;

	/**
	 * This stays null unless the two-argument constructor is used. Only getElementSplits reads it.
	 */
	private IMasterDataAccessor masterDataAccessor;

	// ===========================================================================================
	//	Constructors
	// ===========================================================================================

	public ElementLoader(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}

	public ElementLoader(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor) {
		super();
		this.sqlAcc = sqlAcc;
		this.masterDataAccessor = masterDataAccessor;
	}

	// ===========================================================================================
	//	Public Methods
	// ===========================================================================================

	/**
	 * Gets all object baseline (pro) keys of a dok. The variant key of the document is used to find
	 * corresponding variant of elements. Please note that this method will select also group
	 * elements.
	 */
	public ProKeyObj[] getElements(DokKeyObj dokKey, boolean skipDeleted) throws ComoException {
		// Integer.MAX_VALUE is passed as the cap rather than IGNORE_MAX_NUMBER_TO_LOAD. The cap
		// check stays active but stops loading only at that many rows.
		return getElements(dokKey, skipDeleted, Integer.MAX_VALUE);
	}

	/**
	 * Gets object baseline (pro) keys of a dok. The variant key of the document is used to find
	 * corresponding variant of elements. Please note that this method will select also group
	 * elements.
	 * 
	 * @param maxNumberToLoad
	 *            Quantity of objects to be loaded.<br>
	 *            If set to {@link #IGNORE_MAX_NUMBER_TO_LOAD} all objects are loaded.
	 */
	public ProKeyObj[] getElements(DokKeyObj dokKey, boolean skipDeleted, int maxNumberToLoad)
		throws ComoException {
		// The raster field filter is turned off here, so all raster field numbers are loaded.
		return getElements(dokKey, skipDeleted, maxNumberToLoad, IGNORE_RASTER_FIELD_NUMBER);
	}
	
	@JUnitSQL(params = { ":1i=12", ":2i=3", ":3i=4" })
	private static String SELECT_ELEMENTS = "SELECT prokeyi, prokavkeyi FROM pro "
		+ " WHERE prokatkeyi=:1 "
		+ " AND prosnei <= :2 "
		+ " AND prosnli >= :3"
		+ " ORDER BY prosnei, prosnli ";

	/**
	 * Gets all elements/objects of a katalogue which are overlapping the given page range.
	 * 
	 * @param katkey
	 *            Catalogue key (not the dokKey)
	 * @param firstWorkingPageNumber
	 *            First page number of the range.
	 * @param lastWorkingPageNumber
	 *            Last page number of the range.
	 */
	public ProKeyObj[] getElements(KatKeyObj katkey, int firstWorkingPageNumber, int lastWorkingPageNumber) throws ComoException {
		sqlAcc.compile(SELECT_ELEMENTS);
		sqlAcc.bind(0, katkey.getKatkeyi());
		// The range bounds are bound crosswise: the last page goes to the start test and the first
		// page to the end test. This makes it an overlap check. For the range 3..4, an element on
		// pages 2..3 matches, and one on 5..6 does not.
		sqlAcc.bind(1, lastWorkingPageNumber);
		sqlAcc.bind(2, firstWorkingPageNumber);
		sqlAcc.execute();
		List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
		while ( sqlAcc.fetch() ) {
			ProKeyObj proKey = new ProKeyObj();
			proKey.setProkeyi(sqlAcc.getLongValue(0));
			proKey.setProkavkeyi(sqlAcc.getLongValue(1));
			elements.add(proKey);
		}
		// An empty array is returned when no element overlaps the range.
		return (elements.toArray(new ProKeyObj[elements.size()]));
	}
	
	@JUnitSQL(params = { ":1i=12", ":2i=3", ":3i=4" , ":4i=2"})
	private static String SELECT_PAGE_ELEMENTS = "SELECT prokeyi, prokavkeyi FROM pro "
		+ " WHERE prokatkeyi=:1 "
		+ " AND prosnei <= :2 "
		+ " AND prosnli >= :3"
		+ " AND protyps = :4"
		+ " ORDER BY prosnei, prosnli ";
	
	/**
	 * DISTINCT is applied over prokeyi, prokavkeyi and pronums so pronums can drive the ORDER BY.
	 * Only the first two columns are read. There is no protyps filter, so page elements are
	 * returned too.
	 */
	@JUnitSQL(params = { ":1i=12" , ":2i=2"})
	private static final String SELECT_PRO_IN_DOK_KAV = "SELECT DISTINCT prokeyi, prokavkeyi, pronums FROM pro, dok"
		+ " WHERE dokkeyi = :1 "
		+ " AND prokavkeyi = :2"
		+ " AND prosnei <= doksnli"
		+ " AND prosnli >= doksnei"
		+" ORDER BY pronums ";
	
	@JUnitSQL(params = { "%A=*", ":1i=12" , ":2i=2"})
	private static final String SELECT_ELEMENTS_OF_ARTICLE = "SELECT %A FROM pro, aez "
		+ " WHERE aezartkeyi = :1 "
		+ " AND aezkavkeyi = :2 "
		+ " AND prokeyi = aezprokeyi "
		+ " AND prokavkeyi = aezkavkeyi ";
	

	/**
	 * Gets all elements/objects of type PAGE which are overlapping the given page range.
	 * 
	 * @param katkey
	 *            Catalogue key (not the dokKey)
	 * @param firstWorkingPageNumber
	 *            First page number of the range.
	 * @param lastWorkingPageNumber
	 *            Last page number of the range.
	 */
	public ProKeyObj[] getPageElements(KatKeyObj katkey, int firstWorkingPageNumber, int lastWorkingPageNumber) throws ComoException {
		sqlAcc.compile(SELECT_PAGE_ELEMENTS);
		sqlAcc.bind(0, katkey.getKatkeyi());
		sqlAcc.bind(1, lastWorkingPageNumber);
		sqlAcc.bind(2, firstWorkingPageNumber);
		// Only elements of kind KIND_PAGE are returned, with the same overlap test as getElements.
		sqlAcc.bind(3, ElementKindEnum.KIND_PAGE.value);
		sqlAcc.execute();
		List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
		while ( sqlAcc.fetch() ) {
			ProKeyObj proKey = new ProKeyObj();
			proKey.setProkeyi(sqlAcc.getLongValue(0));
			proKey.setProkavkeyi(sqlAcc.getLongValue(1));
			elements.add(proKey);
		}
		return (elements.toArray(new ProKeyObj[elements.size()]));
	}

	/**
	 * Returns all element product keys of a document within it's variant which have no Artikel
	 * (item) assigned. Do not return pages
	 */
	public List<ProKeyObj> getElementsWithoutAssignedArticles(DokKeyObj documentKey) throws ComoException {
		String command = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro, dok "
			+ "WHERE dokkeyi = :1 "
			+ "AND dokkavkeyi = :2 "
			+ "AND prokavkeyi = dokkavkeyi "
			+ "AND protyps != " + ElementKindEnum.KIND_PAGE.value + " "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND NOT EXISTS( SELECT 1 FROM aez WHERE aezprokeyi = prokeyi and aezkavkeyi = prokavkeyi) "
			+ "ORDER BY prokeyi, prokavkeyi";
		sqlAcc.compile(command);
		sqlAcc.bind(0, documentKey.getDokkeyi());
		sqlAcc.bind(1, documentKey.getDokkavkeyi());
		sqlAcc.execute();
		List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
		while ( sqlAcc.fetch() ) {
			ProKeyObj proKey = new ProKeyObj();
			proKey.setProkeyi(sqlAcc.getLongValue(0));
			proKey.setProkavkeyi(sqlAcc.getLongValue(1));
			elements.add(proKey);
		}
		return (elements);
	}

	/**
	 * Returns all element product keys within the given page range and variant which have no
	 * Artikel (item) assigned. Do not return pages
	 */
	public List<ProKeyObj> getElementsWithoutAssignedArticles(int pageFrom, int pageTo, KavKeyObj variantKey) throws ComoException {
		String command = "SELECT DISTINCT prokeyi, prokavkeyi FROM pro "
			+ "WHERE prokavkeyi = :3 "
			+ "AND protyps != " + ElementKindEnum.KIND_PAGE.value + " "
			+ "AND prosnei >= :1 AND prosnli <= :2 "
			+ "AND NOT EXISTS( SELECT 1 FROM aez WHERE aezprokeyi = prokeyi and aezkavkeyi = prokavkeyi) "
			+ "ORDER BY prokeyi, prokavkeyi";
		sqlAcc.compile(command);
		sqlAcc.bind(0, pageFrom);
		sqlAcc.bind(1, pageTo);
		sqlAcc.bind(2, variantKey.getKavkeyi());
		sqlAcc.execute();
		List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
		while ( sqlAcc.fetch() ) {
			ProKeyObj proKey = new ProKeyObj();
			proKey.setProkeyi(sqlAcc.getLongValue(0));
			proKey.setProkavkeyi(sqlAcc.getLongValue(1));
			elements.add(proKey);
		}
		return (elements);
	}

	/**
	 * Gets object baseline (pro) keys of a dok. The variant key of the document is used to find
	 * corresponding variant of elements. Please note that this method will select also group
	 * elements.
	 * 
	 * @param maxNumberToLoad
	 *            Quantity of objects to be loaded.<br>
	 *            If set to {@link #IGNORE_MAX_NUMBER_TO_LOAD} all objects are loaded.
	 * @param rasterFieldNumber
	 *            Raster field number of the objects to be loaded.<br>
	 *            If set to {@link #IGNORE_RASTER_FIELD_NUMBER} all objects with all raster field
	 *            numbers are loaded. 
	 */
	public ProKeyObj[] getElements(DokKeyObj dokKey, boolean skipDeleted, int maxNumberToLoad, int rasterFieldNumber)
		throws ComoException {
		String command = "SELECT prokeyi, prokavkeyi FROM pro, dok "
			+ " WHERE dokkeyi = :1 "
			+ " AND dokkavkeyi = :2 "
			+ " AND prokavkeyi = :2 "
			+ " AND dokkavkeyi = prokavkeyi "
			+ " AND prosnei <= doksnli "
			+ " AND prosnli >= doksnei "
			+ "  AND protyps <> :3 "
			+ ( skipDeleted ? " AND ( prodels = 0 OR prodels IS NULL ) " : "" )
			+ ( rasterFieldNumber != IGNORE_RASTER_FIELD_NUMBER ? " AND prorfns = :4" : "" )
			+ " ORDER BY pronums ";
		sqlAcc.compile(command);
		sqlAcc.bind(0, dokKey.getDokkeyi());
		// Placeholder :2 appears twice in the statement, but it is bound once at index 1.
		sqlAcc.bind(1, dokKey.getDokkavkeyi());
		sqlAcc.bind(2, ElementKindEnum.KIND_PAGE.value);
		// Bind index 3 only when the prorfns clause was appended, so the bind count matches the
		// placeholders in the text.
		if ( rasterFieldNumber != IGNORE_RASTER_FIELD_NUMBER ) {
			sqlAcc.bind(3, rasterFieldNumber);
		}
		sqlAcc.execute();
		List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
		while ( sqlAcc.fetch() ) {
			ProKeyObj pro = new ProKeyObj();
			pro.setProkeyi(sqlAcc.getLongValue(0));
			pro.setProkavkeyi(sqlAcc.getLongValue(1));
			elements.add(pro);
			// The cap is checked after each add, so any value other than IGNORE_MAX_NUMBER_TO_LOAD
			// that is below 1 still returns the first row. endSelect releases the open cursor
			// before leaving the loop early.
			if ( maxNumberToLoad != IGNORE_MAX_NUMBER_TO_LOAD && elements.size() >= maxNumberToLoad ) {
				sqlAcc.endSelect();
				break;
			}
		}
		return (elements.toArray(new ProKeyObj[elements.size()]));
	}

	/**
	 * Gets object baseline (pro) keys for a document of a special variant (so no Artikel (items)
	 * for other variants are not returned) Please note that this method will also select group
	 * elements and parent pages.
	 */
	public ProKeyObj[] getElements(int dokKey, int kavKey) throws ComoException {
		try {
			sqlAcc.compile(SELECT_PRO_IN_DOK_KAV);
			sqlAcc.bind(0, dokKey);
			sqlAcc.bind(1, kavKey);
			sqlAcc.execute();
			List<ProKeyObj> elements = new ArrayList<>();
			while ( sqlAcc.fetch() ) {
				elements.add(new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
			}
			return (elements.toArray(ProKeyObj[]::new));
		} finally {
			// endSelect runs in finally, so the cursor is released even when fetching throws.
			sqlAcc.endSelect();
		}
	}

	/**
	 * Gets all elements that are not fitting into the given doc pages according to their height in
	 * the layout and their raster field number.
	 */
	public List<ProKeyObj> getNonFittingElementsOfDocPages(List<DpgKeyObj> docPageKeys, boolean skipDeleted, short maxRasterFieldNumber) throws ComoException {
		String inClauseName = "%DPG_KEYS%";
		InClauseCreator inClause = new InClauseCreator("(dpgdokkeyi, dpgkavkeyi, dpgsnrs)");
		docPageKeys.forEach((key) -> {
			inClause.addkey(key.getDpgdokkeyi(), key.getDpgkavkeyi(), key.getDpgsnrs());
		});
		String cmd =
			"SELECT prokeyi, prokavkeyi " +
			"FROM dpg, dok, pro " +
			"WHERE " + inClauseName + " " +
			"AND dpgdokkeyi = dokkeyi " +
			"AND dpgkavkeyi = dokkavkeyi " +
			"AND prokavkeyi = dokkavkeyi " +
			"AND protyps != :1 " +
			"AND prosnei <= (doksnei + dpgsnrs) " +
			"AND" + (skipDeleted ? " ( prodels = 0 OR prodels IS NULL ) AND" : "") +" prosnli >= (doksnei + dpgsnrs) " +
			"AND prorfns > :2";
		sqlAcc.compile(cmd.replace(inClauseName, inClause.getClause()));
		sqlAcc.bind(0, ElementKindEnum.KIND_PAGE.value);
		sqlAcc.bind(1, maxRasterFieldNumber);
		sqlAcc.execute();
		List<ProKeyObj> proKeys = new ArrayList<>();
		while ( sqlAcc.fetch() ) {
			proKeys.add(new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
		}
		return (proKeys);
	}

	/**
	 * Gets all elements that are fitting into the given doc pages according to their height in the
	 * layout.
	 */
	public List<ProKeyObj> getElementsOfDocPages(List<DpgKeyObj> docPageKeys, boolean skipDeleted) throws ComoException {
		String inClauseName = "%DPG_KEYS%";
		InClauseCreator inClause = new InClauseCreator("(dpgdokkeyi, dpgkavkeyi, dpgsnrs)");
		docPageKeys.forEach((key) -> {
			inClause.addkey(key.getDpgdokkeyi(), key.getDpgkavkeyi(), key.getDpgsnrs());
		});
		String cmd =
			"SELECT prokeyi, prokavkeyi " +
			"FROM dpg, dok, pro " +
			"WHERE " + inClauseName + " " +
			"AND dpgdokkeyi = dokkeyi " +
			"AND dpgkavkeyi = dokkavkeyi " +
			"AND prokavkeyi = dokkavkeyi " +
			"AND protyps != :1 " +
			"AND prosnei >= (doksnei + dpgsnrs) " +
			"AND" + (skipDeleted ? " ( prodels = 0 OR prodels IS NULL ) AND" : "") +" prosnli <= (doksnei + dpgsnrs)";
		sqlAcc.compile(cmd.replace(inClauseName, inClause.getClause()));
		sqlAcc.bind(0, ElementKindEnum.KIND_PAGE.value);
		sqlAcc.execute();
		List<ProKeyObj> proKeys = new ArrayList<>();
		while ( sqlAcc.fetch() ) {
			proKeys.add(new ProKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
		}
		return (proKeys);
	}

	/**
	 * Gets element data rows of all variants.
	 */
	public List<ProData> getElementsAllVariants(DokKeyObj dokKey, boolean skipDeleted) throws ComoException {
		String command = "SELECT %A FROM pro, dok "
			+ " WHERE dokkeyi = :1 "
			+ " AND dokkavkeyi = prokavkeyi "
			+ " AND prosnei <= doksnli "
			+ " AND prosnli >= doksnei "
			+ "  AND protyps <> :2 "
			+ ( skipDeleted ? " AND ( prodels = 0 OR prodels IS NULL ) " : "" )
			+ " ORDER BY prokavkeyi, pronums ";
		sqlAcc.compile(DataHandler.parseSQL(new ProData(), command, null, null, false));
		sqlAcc.bind(0, dokKey.getDokkeyi());
		sqlAcc.bind(1, ElementKindEnum.KIND_PAGE.value);
		sqlAcc.execute();
		List<ProData> elements = new ArrayList<ProData>();
		while ( sqlAcc.fetch() ) {
			ProData pro = new ProData();
			DataHandler.getRow(pro, sqlAcc, 0);
			elements.add(pro);
		}
		// The cursor is ended only after every row has been read. An exception while fetching
		// leaves it open.
		sqlAcc.endSelect();
		return (elements);
	}

	/**
	 * Gets an element data row, or <code>null</code> if the element is not found.
	 */
	public ProData getElementRow(int prokeyi) throws ComoException {
		// With several variants, ORDER BY makes the lowest prokavkeyi the one whose row is loaded.
		String command = "SELECT prokavkeyi FROM pro WHERE prokeyi = :1 ORDER BY prokavkeyi";
		sqlAcc.compile(command);
		sqlAcc.bind(0, prokeyi);
		sqlAcc.execute();
		ProKeyObj pro = null;
		if ( sqlAcc.fetch() ) {
			// We fill only keys
			pro = new ProKeyObj(prokeyi, sqlAcc.getLongValue(0));
			// The cursor is ended before DataSetLoader runs, because the loader reuses the same
			// SQLAccess.
			sqlAcc.endSelect();
			DataSetLoader loader = new DataSetLoader(this.sqlAcc);
			return ((ProData) loader.load(pro));
		}
		return (null);
	}

	/**
	 * Retrieves the prokavkeyi of object for all available variants.
	 */
	public ProKeyObj[] getAllElementVariants(int prokeyi) throws ComoException {
		String command = "SELECT prokavkeyi FROM pro WHERE prokeyi = :1 ";
		sqlAcc.compile(command);
		sqlAcc.bind(0, prokeyi);
		sqlAcc.execute();
		List<ProKeyObj> elements = new ArrayList<>();
		while ( sqlAcc.fetch() ) {
			ProKeyObj pro = new ProKeyObj();
			// prokeyi is taken from the argument, and only the variant comes from each row. The
			// result holds one key per variant and is empty when the element does not exist.
			pro.setProkeyi(prokeyi);
			pro.setProkavkeyi(sqlAcc.getLongValue(0));
			elements.add(pro);
		}
		return (elements.toArray(new ProKeyObj[elements.size()]));
	}
	
	/**
	 * Retrieves the PAGE Element object (BUT ONLY the PAGE OBJECT) of a given dok
	 */
	public ProKeyObj getPageElement(DokKeyObj dokKey) throws ComoException {
		String command = "SELECT prokeyi, prokavkeyi FROM pro, dok "
			+ "WHERE dokkeyi = :1 "
			+ "AND dokkavkeyi = :2 "
			+ " AND dokkavkeyi = prokavkeyi "
			+ " AND prosnei = doksnei"
			+ " AND prosnli = doksnli"
			+ " AND protyps = :3 ";
		sqlAcc.compile(command);
		sqlAcc.bind(0, dokKey.getDokkeyi());
		sqlAcc.bind(1, dokKey.getDokkavkeyi());
		sqlAcc.bind(2, ElementKindEnum.KIND_PAGE.value);
		sqlAcc.execute();
		ProKeyObj pro = null;
		// Only the first matching row is used, and endSelect discards any others. The result is
		// null when the document has no page element in that variant.
		if ( sqlAcc.fetch() ) {
			pro = new ProKeyObj();
			pro.setProkeyi(sqlAcc.getLongValue(0));
			pro.setProkavkeyi(sqlAcc.getLongValue(1));
		}
		sqlAcc.endSelect();
		return (pro);
	}
	
	/**
	 * Indicates whether a given element has any components at all
	 * 
	 * @param prokeyi Base key of the element in question (regardless of variant!)
	 * @param defaultKavs OPTIONAL - if set, ONLY components associated to variant 0 or to the given default variants are regarded; all other are neglected
	 * @return <code>true</code>, if at least one component exists
	 * @throws ComoException
	 */
	public boolean hasComponents(int prokeyi, KavKeyObj[] defaultKavs) throws ComoException {
		String command = "SELECT count(1) FROM kom WHERE komprokeyi=:1 ";
		if (defaultKavs!=null) {
			InClauseCreator creator = new InClauseCreator("komkavkeyi");
			// Variant 0 is counted even when defaultKavs is empty. Passing null drops the variant
			// filter altogether.
			creator.addkey(0); // variant 0 is always included
			for (KavKeyObj k : defaultKavs) {
			  creator.addkey(k.getKavkeyi()); // That's the default variant - only these are interesting
			}
			command+=" AND "+creator.getClause();
		}
		sqlAcc.compile(command);
		sqlAcc.bind(0, prokeyi);
		sqlAcc.execute();
		boolean result = false;
		// count(1) always yields one row, so the value is tested rather than the fetch alone.
		if (sqlAcc.fetch() && sqlAcc.getLongValue(0) > 0) {
			result = true;
		}
		sqlAcc.endSelect();
		return result;
	}	

	public Collection<ProData> getAllElementVariants(Collection<Integer> elementBaseKeys) throws ComoException {
		InClauseCreator inClause = new InClauseCreator("prokeyi");
		for( Integer proBaseKey : elementBaseKeys) {
			inClause.addkey(proBaseKey);
		}
		Query<ProData> query = new Query<ProData>("SELECT %A FROM %T WHERE " + inClause.getClause(), ProData.class, sqlAcc);
		return query.list();

	}

	public List<ProKeyObj> getAllElementVariantKeys(Collection<Integer> elementBaseKeys) throws ComoException {
		// Null or empty input returns a new empty list without running any SQL.
		if(elementBaseKeys==null || elementBaseKeys.isEmpty())
		{
			return new ArrayList<ProKeyObj>();
		}
		InClauseCreator inClause = new InClauseCreator("prokeyi");
		for( Integer proBaseKey : elementBaseKeys) {
			inClause.addkey(proBaseKey);
		}
		Query<ProKeyObj> query = new Query<ProKeyObj>("SELECT prokeyi, prokavkeyi FROM %T WHERE " + inClause.getClause(), ProKeyObj.class, sqlAcc);
		return query.list();
	}

	public List<KomData> loadComponents(Set<Integer> proKeys) throws ComoException {
		InClauseCreator inClause = new InClauseCreator("komprokeyi");
		for( Integer proKey : proKeys) {
			inClause.addkey(proKey);
		}

		Query<KomData> query = new Query<KomData>("SELECT %A FROM kom WHERE " + inClause.getClause(), KomData.class, sqlAcc);
		return query.list();
	}
	
	
	public Collection<ProData> getElementSplits(ProKeyObj proKey, KatKeyObj katKey) throws ComoException {

		Logger.APPLICATION.trace(this.getClass().getSimpleName() + ".getElementSplits: " + proKey + ", " + katKey);
		// The try-with-resources closes the loader's own SQLAccess when this method exits, on both
		// branches and on exceptions.
		try (
				SQLAccess sqlAcc = this.sqlAcc;

				) {
			// masterDataAccessor is null when the loader was built with the one-argument
			// constructor. In that case no query runs and the result is an empty list.
			if( masterDataAccessor != null) {
				ElementSplitConfig config = ElementSplitConfig.getConfig(masterDataAccessor.getGlobalCentralConfigAccessor());

				String queryString = "SELECT %A FROM pro WHERE prokatkeyi = :1 AND " 
						+ config.getPrimaryKeyFieldName() 
						+ " IN ( SELECT "+ config.getPrimaryKeyFieldName() + " FROM pro WHERE prokeyi = :2 AND prokavkeyi = :3 )"
						+ " AND protyps IN ( :4, :5 )"
						+ " AND prokeyi <> :2";
				
				// for primary key field 56, skip elements whose prospli is 0
				if(56==config.getPrimaryKeyFieldIndex()) {
					queryString += " AND prospli <> 0";
				}
				
				Query<ProData> query = new Query<ProData>(queryString, ProData.class, sqlAcc);
				query.bind(0, katKey.getKatkeyi());
				query.bind(1, proKey.getProkeyi());
				query.bind(2, proKey.getProkavkeyi());
				query.bind(3, ElementKindEnum.KIND_STANDARD.value);
				query.bind(4, ElementKindEnum.KIND_GROUP.value);
				return query.list();
			}
			else {
				Logger.APPLICATION.info("masterDAtaAccessor is not initialised");
				return Collections.emptyList();
			}
		}		
	}

	public List<ProData> getElementsOfArticle(ArtKeyObj artKey) throws ComoException {
		Query<ProData> query = new Query<ProData>(SELECT_ELEMENTS_OF_ARTICLE, ProData.class, sqlAcc);
		// The article key and its variant both restrict the aez join, so only elements assigned in
		// that same variant are returned.
		query.bind(0, artKey.getArtkeyi());
		query.bind(1, artKey.getArtkavkeyi());
		return query.list();
	}

}
