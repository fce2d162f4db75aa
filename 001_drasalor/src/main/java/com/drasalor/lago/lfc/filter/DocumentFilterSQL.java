/*
 * Builds SQL query strings that select document keys for document lists, compression and searches.
 * Each query-building method creates a fresh DocumentFilterSQLStatement from isOracle, upperFunc
 * and a page-variant key, adds select columns, where clauses from search items, variant and
 * department restrictions, and order or group terms, then returns getSql(). The key-list overload
 * turns document keys into an IN clause and delegates to the six-argument overload. The long
 * overload adds department preprocessing and per-table subquery generators driven by a
 * SearchConfig. The only shared state is the two final fields, so calls need no particular order.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.IDepartmentProvider;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchUtils;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//CHECKSTYLE:OFF
public class DocumentFilterSQL {

	/**
	 * Database-specific upper-case function name; it is only passed through to every
	 * DocumentFilterSQLStatement built here.
	 */
	private final String upperFunc;
	/**
	 * Selects the Oracle form of the pagina sort expression in addPaginaOrderBy and is also handed
	 * to every statement generator.
	 */
	protected final boolean isOracle;

	/**
	 * Column used as the last tie-breaker in the document orderings, after doksnei, unless the
	 * primary sort is DocSortKeyKav.
	 */
	public static final String KVTBEZC = KavData.FIELDINFO[6].getField();

	public static final String DOKKEYI = DokData.FIELDINFO[0].getField();

	public static final String DOKVNRS = DokData.FIELDINFO[25].getField();
	public static final String DOKKAVKEYI = DokData.FIELDINFO[1].getField();//für Sortierung
	public static final String DOKSNEI = DokData.FIELDINFO[7].getField();//für Sortierung

	public static final String PAGPAGS = PagData.FIELDINFO[3].getField();//für Sortierung
	public static final String PAGPREC = PagData.FIELDINFO[4].getField();//für Sortierung
	public static final String PAGPOSC = PagData.FIELDINFO[5].getField();//für Sortierung

	public DocumentFilterSQL(final boolean isOracle, final String upperFunc) {
		this.isOracle = isOracle;
		this.upperFunc = upperFunc;
	}

	//Einschränkung auf die übergebenen Dokumente, optional verknüpft mit weiteren Suchbedingungen
	public String getSQLString(final DokKeyObj[] documentKeys,
							   final SortItemData orderField,
							   SearchItemData[] searchItems)	throws ComoException {

		// Builds a tuple IN clause over document key and variant key, so a document matches only
		// with the exact variant that was passed in.
		InClauseCreator gen = new InClauseCreator( "(dokkeyi,dokkavkeyi)" );
		if ( null != documentKeys ) {
			for ( int i = 0; i < documentKeys.length; i++ ) {
				gen.addkey( documentKeys[i].getDokkeyi(), documentKeys[i].getDokkavkeyi() );
			}
		}

		List<SearchItemData> searchItemList = new ArrayList<>();
		// The IN clause goes first as a raw search item, so any caller items are only combined
		// after it.
		searchItemList.add ( SearchItemDataExt.create( gen.getClause() ) );
		if ( null != searchItems && 0 < searchItems.length ) {
			// Only when caller items follow is this item with the fixed value 50 placed between
			// the IN clause and them; with no extra items, the list holds just the IN clause.
			searchItemList.add( SearchItemDataExt.create( (short) 50 ) );
			for ( int i = 0; i < searchItems.length; i++ )
				searchItemList.add ( searchItems[i] );

		}
		searchItems = searchItemList.toArray( new SearchItemData[searchItemList.size()]);

		// Delegates with no catalog, variant list, page-variant key or auxiliary field, so only
		// the key list, the caller items and orderField shape the query.
		String sql = getSQLString( null, null, null, null, searchItems, orderField );
		return sql;
	}

	public String getSQLString(final KatKeyObj katkey,//NULL für alle Kataloge
						 final KavKeyObj[] kavkeys,//NULL für alle aktuellen Varianten
						 final PavKeyObj pavkey,
						 final SortItemData additionalField,//NULL für keine Hilfssortierung
						 final SearchItemData[] searchItems,//NULL für keine Suche
						 final SortItemData orderField) throws ComoException {

		// The pavkey is given to the statement at construction; this method does not use it
		// directly.
		DocumentFilterSQLStatement generator = new DocumentFilterSQLStatement(this.isOracle, this.upperFunc, pavkey);

		generator.addField( DOKKEYI );
		generator.addField( DOKKAVKEYI );

		// The auxiliary field must be resolved before the order field, because getSQLGetFieldOrd
		// may promote a pagina auxiliary field to the sort key.
		DocSortItemDataExt fieldAdd = getSQLGetFieldAdd( additionalField );
		DocSortItemDataExt fieldOrd = getSQLGetFieldOrd( orderField, fieldAdd );

		String fieldName;
		// When the auxiliary field is already one of the selected key columns, it is selected
		// again under an _auxilary alias, so the result holds it twice under different names.
		if ( fieldAdd == DocSortItemDataExt.DocSortKeyDocKey )
			fieldName = "dokkeyi AS dokkeyi_auxilary";
		else if ( fieldAdd == DocSortItemDataExt.DocSortKeyKav )
			fieldName = "dokkavkeyi AS dokkavkeyi_auxilary";
		else if ( fieldAdd == DocSortItemDataExt.DocSortKeySnes )
			fieldName = "doksnei AS doksnei_auxilary";
		else if ( fieldAdd == DocSortItemDataExt.DocSortKeyPagina ) {
			// Pagina needs all three page columns; pagpags and pagprec are added here and pagposc
			// becomes the auxiliary column added below.
			generator.addField(PAGPAGS);
			generator.addField(PAGPREC);
			fieldName = PAGPOSC;
		}
		else
			fieldName = generator.getFieldName( fieldAdd );

		generator.addField( fieldName );
		generator.addField( DOKSNEI );

		// Catalog and variant restrictions, the folio variant restriction and the
		// department-processed search items are all appended before any order terms.
		generator.appendVariantsClause( katkey, kavkeys );

		generator.appendVariantsOfFolioClause( true );

		generator.appendWhereClause( generator.appendDepartmentClause( searchItems ) );

		// For DocSortKeyNone the name from getFieldName is still passed to addOrderBy; the
		// tie-breakers below are skipped in that case.
		fieldName = generator.getFieldName( fieldOrd );
		if (fieldOrd == DocSortItemDataExt.DocSortKeyPagina)
			addPaginaOrderBy(generator);
		else
			generator.addOrderBy(fieldName);
		// Tie-breakers are added only when a sort key was chosen and are skipped when they match
		// the primary key. Example: sorting by DocSortKeySnes adds only kvtbezc after doksnei.
		if ( fieldOrd != DocSortItemDataExt.DocSortKeyNone ) {
			if ( fieldOrd != DocSortItemDataExt.DocSortKeySnes )
				generator.addOrderBy( DOKSNEI );
			if ( fieldOrd != DocSortItemDataExt.DocSortKeyKav )
				generator.addOrderBy( KVTBEZC );
		}

		return generator.getSql();
	}

	/**
	 * Maps the optional auxiliary sort item to its enum, giving DocSortKeyNone for null.
	 */
	private DocSortItemDataExt getSQLGetFieldAdd(final SortItemData additionalField) {
		DocSortItemDataExt fieldAdd = DocSortItemDataExt.DocSortKeyNone;
		if ( additionalField != null )
			fieldAdd = DocSortItemDataExt.getEnum( additionalField.getField() );
		return fieldAdd;
	}

	/**
	 * Maps the order item to its enum and promotes a pagina auxiliary field when no order was
	 * given. Example: orderField null and additionalField pagina give DocSortKeyPagina, so the
	 * rows sort by page; any other auxiliary field with no order stays DocSortKeyNone.
	 */
	private DocSortItemDataExt getSQLGetFieldOrd(final SortItemData orderField, final DocSortItemDataExt fieldAdd) {
		DocSortItemDataExt fieldOrd = DocSortItemDataExt.DocSortKeyNone;
		if ( null != orderField )
			fieldOrd = DocSortItemDataExt.getEnum( orderField.getField() );

		if ( ( fieldOrd == DocSortItemDataExt.DocSortKeyNone ) &&
			 ( fieldAdd == DocSortItemDataExt.DocSortKeyPagina )) {
			fieldOrd = fieldAdd;//hochstufen !!!
		}
		return fieldOrd;
	}

	/**
	 * Adds the four pagina order terms in a fixed order: the zero-page test, then pagprec, pagpags
	 * and pagposc.
	 */
	protected void addPaginaOrderBy(DocumentFilterSQLStatement generator)
		throws ComoException
	{
		// Oracle does not accept a bare comparison as a sort key, so a CASE expression stands in.
		// Both forms give rows with pagpags = 0 the higher sort value, so both databases place
		// them the same way relative to paginated rows.
		if (isOracle) {
			generator.addOrderBy(
				new AbstractFilterSQLStatement.FieldSqlInfo(
					PagData.TABLEINFO.getTable(),
					"CASE WHEN " + PAGPAGS + " = 0 THEN 1 ELSE 0 END",
					false,
					"dokispaginated"));
		} else {
			generator.addOrderBy(PAGPAGS + " = 0");
		}
		generator.addOrderBy(PAGPREC);
		generator.addOrderBy(PAGPAGS);
		generator.addOrderBy(PAGPOSC);
	}

	/**
	 * Builds a grouped query that collapses variants: it selects dokkeyi plus one auxiliary column
	 * and groups by both, giving one row per document and distinct auxiliary value.
	 */
	public String getSQLStringForCompression(final KatKeyObj katkey,//NULL für alle Kataloge
											final KavKeyObj[] kavkeys,//NULL für alle aktuellen Varianten
											final PavKeyObj pavkey,
											final SortItemData additionalField,//NULL für keine Hilfssortierung
											final SearchItemData[] searchItems)	throws ComoException {

		DocumentFilterSQLStatement generator = new DocumentFilterSQLStatement(this.isOracle, this.upperFunc, pavkey);

		// Only dokkeyi is selected as a key; unlike the list query, the variant key is not in the
		// select list or the grouping.
		generator.addField( DOKKEYI);

		DocSortItemDataExt fieldAdd = DocSortItemDataExt.DocSortKeyNone;
		List<String> selectedFields = new ArrayList<>();
		if ( null != additionalField )
			fieldAdd = DocSortItemDataExt.getEnum( additionalField.getField() );
		String fieldName, selectedFieldName;
		// selectedFieldName feeds the GROUP BY list and can differ from the select expression;
		// with no auxiliary field, the aliased dokkeyi is selected but plain dokkeyi is grouped.
		switch ( fieldAdd ) {
			case DocSortKeyNone:
				fieldName = "dokkeyi AS dokkeyi_convinience";
				selectedFieldName = DOKKEYI;
				break;
			// For pagina, all three page columns are selected and grouped, so each distinct page
			// position of a document gives its own row.
			case DocSortKeyPagina:
				generator.addField( PAGPREC );
				generator.addField( PAGPAGS );
				selectedFields.add( PAGPREC );
				selectedFields.add( PAGPAGS );
				fieldName = selectedFieldName = PAGPOSC;
				break;
			default:
				fieldName = selectedFieldName = generator.getFieldName( fieldAdd );
		}

		generator.addField( fieldName );
		selectedFields.add( selectedFieldName );

		generator.appendVariantsClause( katkey, kavkeys );

		generator.appendVariantsOfFolioClause( true );

		generator.appendWhereClause( generator.appendDepartmentClause( searchItems ) );

		// Grouped rows sort by page for pagina and by document key otherwise; the auxiliary field
		// never becomes a separate sort key here.
		if (DocSortItemDataExt.DocSortKeyPagina.equals(fieldAdd))
			addPaginaOrderBy(generator);
		else
			generator.addOrderBy( DOKKEYI );
		// Groups by dokkeyi first, then by each selected auxiliary column in the order it was
		// added.
		generator.addGroupBy(DOKKEYI);
		for ( String selectedField : selectedFields ) {
			generator.addGroupBy( selectedField );
		}
		return generator.getSql();
	}

	/**
	 * Main search query: the select list, department restrictions, document, rights, variant,
	 * catalog, element, article, property and media clauses are all appended to one generator
	 * before ordering.
	 */
	public String getSQLString(final Object selectFieldOrFunction,
			final String username,
			final boolean maySeeAllDocuments,
			final boolean maySeeAllDocumentsInCatalogsNotInWork,
			final KtyKeyObj[] ktykeys,
			final CltKeyObj[] clukeys,
			final KatKeyObj katkey,//NULL für alle Kataloge
			final KavKeyObj[] kavkeys,//NULL für alle aktuellen Varianten
			final SearchConfig searchConfig,
			final SearchItemData[] searchItemList,
			final DokKeyObj[] inputDokkeys,
			final SortItemData[] sortItems,
			final IDepartmentProvider departmentProvider)
		throws ComoException {

		// With no config, underscores are escaped by default but percent signs are not; with a
		// config, both come from its flags.
		boolean escapeUnderscore = (searchConfig == null) ? true : searchConfig.escapeUnderscore;
		//Prozentzeichen werden nur escaped, wenn es in der SearchConfig eingeschaltet ist
		boolean escapePercentSign = (null != searchConfig) && searchConfig.escapePercentSign;

		// The page-variant key comes from the first criterion on PAG_PAGPAVKEY; later ones are
		// ignored, and none found leaves it null.
		PavKeyObj pavkey = null;
		if ( null != searchConfig ) {
			for ( int i = 0; i < searchConfig.criterias.size(); i++ ) {
				SearchCriteria criteria = searchConfig.criterias.get(i);
				if ( EnumFields.PAG_PAGPAVKEY.equals( criteria.field ) ) {
					pavkey = new PavKeyObj( criteria.intValue() );
					break;
				}
			}
		}

		DocumentFilterSQLStatement generator = new DocumentFilterSQLStatement(this.isOracle, this.upperFunc, pavkey);

		// The select list is a caller-given column string, a FieldSqlInfo expression, or otherwise
		// the default key, variant and dokvnrs columns.
		if ( selectFieldOrFunction instanceof String strVal ) {
			generator.addField( strVal );
		} else if ( selectFieldOrFunction instanceof AbstractFilterSQLStatement.FieldSqlInfo fsqli ) {
			generator.addField( fsqli );
		} else {
			generator.addField( DOKKEYI );
			generator.addField( DOKKAVKEYI );
			generator.addField( DOKVNRS );
		}

		// Department items in the caller's list are replaced here, and a department subquery may
		// be appended, before any other clause is added.
		generator.appendWhereClause( preprocessSearchItems( searchItemList, searchConfig, departmentProvider, katkey ) );

		// Case-insensitive matching requires a config with ignorecase set; it is false without a
		// config.
		boolean ignoreCase = ( searchConfig != null ) && searchConfig.ignorecase;

		//Zeitsparen, wenn es nichts zu suchen gibt
		if ( ( null != searchConfig ) || ( null != inputDokkeys ) ) {

			//Dokument-SubQuery
			DocumentWhereClauseGenerator clauseGenDok = new DocumentWhereClauseGenerator( EnumTables.dok, generator );
			// Document criteria apply only with a config, while appendDokkeysClause is called
			// whenever this block runs, including with a null key array when only a config was
			// given.
			if ( null != searchConfig ) {
				clauseGenDok.appendWhereClause( ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getDocumentCriterias() );
			}

			clauseGenDok.appendDokkeysClause( inputDokkeys );
		}

		// A null rights clause adds no rights restriction.
		String rightsClause = DocumentFilter.getRightsClause(username, maySeeAllDocuments, maySeeAllDocumentsInCatalogsNotInWork);
		if (null != rightsClause) {
			generator.appendWhereClause(rightsClause);
		}

		generator.appendVariantsClause( katkey, kavkeys );

		// The catalog generator runs when rights keys or a config exist; without a config it gets
		// null criteria and only the rights clause can matter.
		if ( ( null != searchConfig ) || ( null != ktykeys ) || ( null != clukeys ) ) {
			//Kataloge-SubQuery
			CatalogWhereClauseGenerator clauseGenKat = new CatalogWhereClauseGenerator( EnumTables.dok, generator );

			clauseGenKat.appendRightsClause( ktykeys, clukeys );

			clauseGenKat.appendWhereClause( ignoreCase, escapeUnderscore, escapePercentSign, ( null == searchConfig ) ? null : searchConfig.getCatalogCriterias() );
		}
		// Element, article, property and media subqueries all depend on the config's criteria and
		// are skipped entirely without one.
		if ( null != searchConfig ) {
			//Element-SubQuery
			ElementWhereClauseGenerator clauseGenEle = new ElementWhereClauseGenerator( generator );
			clauseGenEle.appendWhereClause( ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getElementCriterias() );

			//Artikel-SubQuery
			ArticleWhereClauseGenerator clauseGenArt = new ArticleWhereClauseGenerator( EnumTables.dok, generator );
			clauseGenArt.appendWhereClause( null, ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getArticleCriterias() );

			//Merkmale-SubQuery
			PropertyWhereClauseGenerator clauseGenAfl = new PropertyWhereClauseGenerator( generator );
			clauseGenAfl.appendWhereClause( ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getPropertyCriterias() );

			//Bilder-SubQuery
			MediaWhereClauseGenerator clauseGenBld = new MediaWhereClauseGenerator( generator );
			clauseGenBld.appendWhereClause( ignoreCase, escapeUnderscore, escapePercentSign, searchConfig.getImageCriterias() );
		}

		DocSortItemDataExt dokSortItemDataExt;
		// Only the first sort item decides the ordering; further entries are ignored.
		if ( null != sortItems && 0 < sortItems.length ) {
			dokSortItemDataExt = DocSortItemDataExt.getEnum( sortItems[0].getField() );
		} else {
			dokSortItemDataExt = DocSortItemDataExt.DocSortKeyNone;
		}
		String fieldName = generator.getFieldName( dokSortItemDataExt );
		if (dokSortItemDataExt == DocSortItemDataExt.DocSortKeyPagina)
			addPaginaOrderBy(generator);
		else
			generator.addOrderBy( fieldName );
		if ( dokSortItemDataExt != DocSortItemDataExt.DocSortKeyNone ) {
			if ( dokSortItemDataExt != DocSortItemDataExt.DocSortKeySnes )
				generator.addOrderBy( DOKSNEI );
			if ( dokSortItemDataExt != DocSortItemDataExt.DocSortKeyKav )
				generator.addOrderBy( KVTBEZC );
		}

		return generator.getSql();
	}

	/**
	 * Returns the caller's items with department items neutralized, plus, when a department
	 * restriction is needed, a subquery limiting documents of the catalog in katkey to the
	 * matching departments.
	 */
	private SearchItemData[] preprocessSearchItems(final SearchItemData[] searchItemList,
												   final SearchConfig searchConfig,
												   final IDepartmentProvider departmentProvider,
												   final KatKeyObj katkey)
	{
		// Department items are replaced by an always-true item instead of being removed, so the
		// positions of the remaining items, and any joining items between them, stay in place.
		SearchItemData dummyReplaceData = SearchItemDataExt.create( "1=1" );
		Set<DepKeyObj> departments = new HashSet<>();
		Set<DepKeyObj> explicitDepartments = new HashSet<>();
		// Starts false, so no search config and no department items produce no clause. A
		// config with criteria overwrites it with the parse result, and the caller's items can
		// only set it.
		boolean withoutDepartments = false;
		if ( null != searchConfig ) {
			if ( !searchConfig.criterias.isEmpty() ) {
				// Config criteria are parsed with no replace item and no output list, so they only
				// fill the department sets and flag and add no search items.
				withoutDepartments = parseDepartmentSearchItems(
					SearchUtils.addSearchCriteria(searchConfig.getDepartmentCriterias()).toArray( new SearchItemData[0] ),
					departmentProvider,
					null,
					null,
					departments,explicitDepartments );
			}
		}

		List<SearchItemData> searchItems = new ArrayList<>();
		if ( null != searchItemList && 0 < searchItemList.length ) {
			withoutDepartments |= parseDepartmentSearchItems( searchItemList, departmentProvider, dummyReplaceData, searchItems, departments, explicitDepartments );
		}

		//Abteilungen auf die Schnittmenge mit den explizit gesuchten Abteilungen beschränken
		if ( departments.isEmpty() ) {
			// Without user departments, the explicit ones are used as they are; otherwise the two
			// sets are intersected. Example: user departments {3,5} and explicit {5,7} leave {5};
			// user departments {3,5} with no explicit ones stay {3,5}.
			departments.addAll( explicitDepartments );
		}
		if ( !explicitDepartments.isEmpty() ) {
			departments.retainAll( explicitDepartments );
		}
		// No subquery is built when both the department set is empty and no item asked for
		// unassigned documents.
		if ( ( !departments.isEmpty() ) || ( withoutDepartments ) ) {

			// The IN clause is built over the placeholder {0}, so it is later filled with each
			// assignment column just like the rest of the pattern.
			InClauseCreator inclauseCreator = new InClauseCreator( "{0}" );
			for ( DepKeyObj depKey : departments ) {
				inclauseCreator.addkey( depKey );
			}
			String pattern = "(";
			// When withoutDepartments is set, the "= 0 OR IS NULL" test is used, joined by OR with
			// the IN list when departments are given. Example: "({0} = 0 OR {0} IS NULL)" formatted
			// with rfpdepkeyi gives "(rfpdepkeyi = 0 OR rfpdepkeyi IS NULL)".
			if (withoutDepartments) {
				pattern += "{0} = 0 OR {0} IS NULL";
			}
			if ( !departments.isEmpty() ) {
				if (withoutDepartments) {
					pattern += " OR ";
				}
				pattern += inclauseCreator.getClause();
			}
			pattern += ")";
			// The department pattern is filled with the department column of each source in turn
			// (rfpdepkeyi, rfadepkeyi and odzdepkeyi), and every branch is limited to katkey's
			// catalog. The branches are joined with MINUS, UNION ALL and UNION as written, and the
			// last two branches take only rows where rfaflgi is even.
			String sql = "(dokkeyi, dokkavkeyi) IN (select dokkeyi, dokkavkeyi from dok, dpg, rfp\n" +
						 "   where dokkeyi = dpgdokkeyi and dokkavkeyi = dpgkavkeyi\n" +
						 "   and dpgraskeyi = rfpraskeyi\n" +
						 "   AND " + CMMessageFormat.format( pattern, new Object[] { "rfpdepkeyi" } )  + "\n" +
						 "   and dokkatkeyi = " + String.valueOf( katkey.getKatkeyi() ) + "\n" +
						 " minus (\n" +
						 " select dokkeyi, dokkavkeyi from dok, rfa\n" +
						 "   where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi\n" +
						 "   and dokkatkeyi = " + String.valueOf( katkey.getKatkeyi() ) + "\n" +
						 "   AND " + CMMessageFormat.format( pattern, new Object[] { "rfadepkeyi" } ) + "\n" +
						 ")\n" +
						 " union all\n" +
						 " select dokkeyi, dokkavkeyi from dok, rfa, odz\n" +
						 "   where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi and\n" +
						 " rfakeyi = odzobjkeyi and rfakavkeyi = odzvarkeyi and odztyps = " + ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value + "\n" +
						 " and dokkatkeyi = " + String.valueOf( katkey.getKatkeyi() ) + "\n" +
						 "   AND " + CMMessageFormat.format( pattern, new Object[] {  "odzdepkeyi" } ) + "\n" +
						 " union\n" +
						 " select dokkeyi, dokkavkeyi from dok, rfa\n" +
						 "   where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi\n" +
						 "   and mod( rfaflgi, 2 ) = 0 \n" +
						 "   and dokkatkeyi = " + String.valueOf( katkey.getKatkeyi() ) + "\n" +
						 "   AND " + CMMessageFormat.format( pattern, new Object[] { "rfadepkeyi" } )  + "\n" +
						 " union\n" +
						 " select dokkeyi, dokkavkeyi from dok, rfa, odz\n" +
						 "   where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi and\n" +
						 "   rfakeyi = odzobjkeyi and rfakavkeyi = odzvarkeyi and odztyps = " + ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value + "\n" +
						 "   and mod( rfaflgi, 2 ) = 0\n" +
						 "   and dokkatkeyi = " + String.valueOf( katkey.getKatkeyi() ) + "\n" +
						 "   AND " + CMMessageFormat.format( pattern, new Object[] { "odzdepkeyi" }  ) + "\n" +
						 "   )";
			// The item with value 50 is inserted only when other items precede the subquery.
			if ( !searchItems.isEmpty() )
				searchItems.add( SearchItemDataExt.create( (short) 50 ) );
			searchItems.add( SearchItemDataExt.create( sql ) );
		}
		return searchItems.toArray( new SearchItemData[searchItems.size()] );
	}

	/**
	 * Scans items for the DEP_DEPKEYI field and collects department keys into the two sets it is
	 * given; it returns true if any such item has the value 0. Non-department items are copied to
	 * searchItems only when that list is given.
	 */
	private boolean parseDepartmentSearchItems(final SearchItemData[] searchItemList,
		final IDepartmentProvider departmentProvider,
		final SearchItemData dummyReplaceData,
		final List<SearchItemData> searchItems,
		final Set<DepKeyObj> departments,
		final Set<DepKeyObj> explicitDepartments)
	{
		boolean withoutDepartments = false;
		for (SearchItemData searchItemData : searchItemList) {

			if ( EnumFields.DEP_DEPKEYI.fieldName().equals( searchItemData.getField() ) ) {
				// A department item with no operand counts as value 0, that is, a request for
				// documents with no department.
				int value = null == searchItemData.getOperand() ? 0 : ( (LongData) searchItemData.getOperand() ).getValue();
				if ( 0 == value ) {
					withoutDepartments = true;
				} else {
					// The value -1 stands for the current user's departments; these go into
					// departments and are not treated as explicit.
					if ( -1 == value ) {
						departments.addAll( departmentProvider.getDepartmentsOfUser() );
					} else if ( ( 1 == searchItemData.getFlags() ) ) {
						explicitDepartments.addAll( departmentProvider.getDirectDepartmentHierarchy( new DepKeyObj( value ) ) );
					} else
						explicitDepartments.add( new DepKeyObj( value ) );
				}
				// Each department item is replaced by the placeholder only when both a placeholder
				// and an output list exist.
				if ( null != dummyReplaceData && null != searchItems )
					searchItems.add( dummyReplaceData );
			} else {
				if ( null != searchItems ) {
					// Items that name the dep table are moved to the dok table before being kept;
					// the item object itself is changed.
					if ( EnumTables.dep.tablename.equals( searchItemData.getTable() ) )//Korrektur wegen des Verbundes mit dpg
						searchItemData.setTable( EnumTables.dok.tablename );
					searchItems.add( searchItemData );
				}
			}
		}
		return withoutDepartments;
	}

	/**
	 * Returns false as soon as any DEP_DEPKEYI item, in the caller's list or in the config's
	 * department criteria, has the value -1; otherwise true. Both arguments are read without null
	 * checks, so both must be non-null.
	 */
	public boolean isAllowNoAssignmentNode( final SearchConfig searchConfig,
											final SearchItemData[] searchItemList ) {
		for (SearchItemData searchItemData : searchItemList) {
			if (EnumFields.DEP_DEPKEYI.fieldName().equals(searchItemData.getField()))
			{
				int value = ( null == searchItemData.getOperand() ) ? 0 : ( (LongData) searchItemData.getOperand() ).getValue();
				if ( -1 == value )//hier wird geschaut ob das Ergebnis auf die Abteilungen der Nutzer beschnitten werden soll
					return false;
			}
		}

		// The config's department criteria are expanded through SearchUtils.addSearchCriteria, the
		// same way as in preprocessSearchItems, before being checked.
		for (SearchItemData searchItemData : SearchUtils.addSearchCriteria(searchConfig.getDepartmentCriterias()).toArray(new SearchItemData[0])) {
			if ( EnumFields.DEP_DEPKEYI.fieldName().equals( searchItemData.getField() ) ) {
				int value = ( null == searchItemData.getOperand() ) ? 0 : ( (LongData) searchItemData.getOperand() ).getValue();
				if ( -1 == value )//hier wird geschaut ob das Ergebnis auf die Abteilungen der Nutzer beschnitten werden soll
					return false;
			}
		}

		return true;
	}
}
