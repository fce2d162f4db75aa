package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentTools;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.model.Spreads;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.managers.VariantGroupsTextHelper;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ElementTools {
	private final SQLAccess sqlAcc ;
	
	public ElementTools(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc ;
	}
	/** check, whether all elements are one variant
	 * @param proKeys list of ProKeys to check
	 * @return TRUE if all elements to be edited are one variant
	 */
	public boolean checkElementsVariants(int[] proKeys) throws ComoException {
		boolean oneVariant = true;
		String sqlCmd = null;
		sqlCmd = "SELECT COUNT(prokavkeyi) FROM pro WHERE prokeyi = :1";
		
		// Each key is counted on its own. The loop stops at the first element with more than one
		// variant row. An empty array returns true.
		for (int i = 0; oneVariant && i < proKeys.length; i++) {
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, proKeys[i]);
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				if (sqlAcc.getLongValue(0) > 1)
					oneVariant = false;
			}
			sqlAcc.endSelect();
		} // for
		return oneVariant;
	}

	/**
	 * Returns the default position number type from configuration  
	 * @param accessor config accessor
	 * @param resetNewTypes returns the old types (Numeric, Alpha) instead of the new (Numeric_New, Alpha_New)
	 * @return default type
	 */
	public static PosNumberTypeEnum getDefaultPosNumberType( IAccessor accessor, boolean resetNewTypes) {
		PosNumberTypeEnum type = null ;
		try {
			int defaultValue = PosNumberTypeEnum.Numeric.value ;
			// When the entry is missing, the default makes the result Numeric.
			type = PosNumberTypeEnum.getEnum((short)accessor.getIntValue( "LAGO", "PositionNumbers", "DefaultType", defaultValue ));
			if ( resetNewTypes ) {
				if ( PosNumberTypeEnum.Numeric_New.equals( type ) ) type = PosNumberTypeEnum.Numeric ;
				if ( PosNumberTypeEnum.Alpha_New.equals( type ) ) type = PosNumberTypeEnum.Alpha ;
			}
		}
		catch( Throwable error ) {
			// Any failure is only logged. The null check below then falls back to Numeric.
			Logger.APPLICATION.error( error );
		}
		// Covers both a failed read and a configured value that produced no type.
		if ( ( type == null ) ) type = PosNumberTypeEnum.Numeric ;
		return type ;
	}
	
	
	/**
	 * Returns the next free position number in interval (from working page, to working page),
	 * i.e. the highest position number in the interval plus one
	 * @param sqlAcc db access
	 * @param catalogKey interesting catalog
	 * @param workPageFrom start page
	 * @param workPageTo end page
	 * @return free position number in interval
	 * @throws ComoException
	 */
	public static short getFreeElementPosNumber( SQLAccess sqlAcc, KatKeyObj catalogKey, int workPageFrom, int workPageTo ) throws ComoException
	{
		// Stays 0 when no row is fetched, so the method then returns 1.
		short posNumber = 0 ;
		// get max position number in interval 
		String cmd = "SELECT MAX(pronums) FROM pro WHERE prokatkeyi = :1 AND prosnei <= :2 AND prosnli >= :3" ;
		sqlAcc.compile( cmd );
		sqlAcc.bind( 0, catalogKey.getKatkeyi() );
		// The binds are crossed on purpose: an element counts when its page range overlaps the
		// interval. It must start no later than workPageTo and end no earlier than workPageFrom.
		// Example: an element on pages 4 to 7 is counted for the interval 6 to 9.
		sqlAcc.bind( 1, workPageTo );
		sqlAcc.bind( 2, workPageFrom );
		sqlAcc.execute();
		if ( sqlAcc.fetch() )
			posNumber = sqlAcc.getShortValue( 0 );
		sqlAcc.endSelect();
		// next number after the highest one used:
		posNumber++;
		return posNumber ;
	}	
	//-- placements --//
	@JUnitSQL(params="%KEYS%=( ( 1, 1 ) )")
	static final String SQLCMD_GET_ELEMENT_BOUND_RECTANGLE = "" +
		"SELECT " +
			"prokeyi, prokavkeyi, " +
			"doksnei, doksnli, dokpwii, vgbpwii, dpgspns, " +
			"prosnei, prosnli, " +
			"komsnrs, kompoxi, kompoyi, komwidi, komheii, komdokkeyi " +
		"FROM dok, vgb, dpg, pro, kom " +
		"WHERE " +
			"( dokkeyi, dokkavkeyi ) IN %KEYS% " +
		"AND dpgdokkeyi = dokkeyi AND dpgkavkeyi = dokkavkeyi " +
		"AND dokvgbkeyi = vgbkeyi " +
		"AND doksnei + dpgsnrs = prosnei + komsnrs " +
		"AND dokkavkeyi = prokavkeyi " +
		"AND doksnei <= prosnli AND doksnli >= prosnei " +
		"AND protyps != " + ElementKindEnum.KIND_PAGE.value + " " +
		"AND ( prodels IS NULL OR prodels = 0 ) " +
		"AND komprokeyi = prokeyi AND ( komkavkeyi IS NULL OR komkavkeyi = 0 OR komkavkeyi = prokavkeyi ) AND komdokkeyi = dokkeyi " +
		"ORDER BY prokeyi, prokavkeyi, doksnei, doksnli, dpgspns, prosnei, prosnli, komsnrs" +
		"" ;
	/**
	 * Collects, per element, the rectangles of its placed components together with their spread
	 * index. Components with zero width and height are left out. So are rows whose spread index
	 * lies beyond the document's spread count. An empty key list gives an empty map without any
	 * query.
	 */
	public static Map<ProKeyObj,PlacementData> getElementBoundRectangle( SQLAccess sqlAcc, List<DokKeyObj> documentKeys ) throws ComoException
	{
		SafeGuard.notNull( sqlAcc, "DB-access must not be null" );
		SafeGuard.notNull( documentKeys, "Document keys must not be null" );

		// prepare result:
		Map<ProKeyObj,PlacementData> result = new HashMap<ProKeyObj,PlacementData>();
		if( documentKeys.isEmpty() ) return result; // no documents specified, so no result available!

		// load spreads:
		Map<DokKeyObj,Spreads> documentsSpreads = DocumentTools.getSpreads( sqlAcc, documentKeys );

		// get bounding rectangles:
		String[] jseInClauses = SqlTools.getInClauses( documentKeys.toArray( new DokKeyObj[documentKeys.size()] ), new SqlTools.DataSetKeyDescriptor( DokKeyObj.class ) );
		// The keys are split into several IN clauses. One query runs per clause, and all rows go
		// into the same result map.
		for( String jseInClause : jseInClauses )
		{
			String cmd = SQLCMD_GET_ELEMENT_BOUND_RECTANGLE;
			cmd = cmd.replace( "%KEYS%", jseInClause );
			sqlAcc.compile( cmd );
	        sqlAcc.execute();
			while( sqlAcc.fetch() )
			{
				// Columns must be read strictly in SELECT order. Unused columns are still read so
				// that index stays aligned with the statement.
				int index = 0;
				final ProKeyObj proKey = new ProKeyObj( sqlAcc.getLongValue( index++ ), sqlAcc.getLongValue( index++ ) );
				sqlAcc.getLongValue( index++ ); // document start
				sqlAcc.getLongValue( index++ ); // document end
				final double documentWidth = Fixed.fixValue2Float( sqlAcc.getLongValue( index++ ) );
				final double templateWidth = Fixed.fixValue2Float( sqlAcc.getLongValue( index++ ) );
				int spreadIndex = sqlAcc.getLongValue( index++ );
				int elementStart = sqlAcc.getLongValue( index++ );
				sqlAcc.getLongValue( index++ ); // element end
				int componentOffset = sqlAcc.getShortValue( index++ );
				LayoutRect componentRect = new LayoutRect( Fixed.fixValue2Float( sqlAcc.getLongValue( index++ ) ), Fixed.fixValue2Float( sqlAcc.getLongValue( index++ ) ), Fixed.fixValue2Float( sqlAcc.getLongValue( index++ ) ), Fixed.fixValue2Float( sqlAcc.getLongValue( index++ ) ) );
				// This check runs before the document key column is read. The row is dropped
				// entirely.
				if( ( ( componentRect.getWidth() == 0 ) && ( componentRect.getHeight() == 0 ) ) )
				{
					continue; // component bound is no placement information!
				}
				int documentKey = sqlAcc.getLongValue( index++ );
				DokKeyObj dokKey = new DokKeyObj( documentKey, proKey.getProkavkeyi() );

				// retrieve spreads of document:
				Spreads spreads = documentsSpreads.get( dokKey );

				// correct rectangle regarding componentOffset:
				final int componentPageNum = elementStart + componentOffset; // page number of component
				if( componentPageNum != 0 ) // no correction for cover (= position 0)
				{
					final Spread spread = spreads.getSpreadByAbsPage( componentPageNum ); // spread containing component
					// Components on a later page of a spread are shifted right by one page width
					// per page. Example: width 210, spread starting on page 4, component on page 5
					// gives a shift of 210; page 6 gives 420.
					if( ( spread != null ) && ( spread.getFirstPage() < componentPageNum ) )
					{
						// component is placed on another page than first page of spread,
						// so we must move it by documentWidth per page:
						if( documentWidth > 0 )
						{
							componentRect = componentRect.move( documentWidth * ( componentPageNum - spread.getFirstPage() ), 0 );
						}
						else
						{
							// The template width is used only when the document width is not
							// positive.
							componentRect = componentRect.move( templateWidth * ( componentPageNum - spread.getFirstPage() ), 0 );
						}
					}
				}

				// normalize spreadIndex:
				if( spreadIndex >= spreads.getSpreadCount() )
				{
					// spread index out of bounds - so just ignore this placement
					continue; // nothing to be done!
				}

				// add result:
				Spread spread = spreads.getSpread( spreadIndex );
				// One element can yield several rows, one per component and spread. All of them
				// are gathered in one PlacementData.
				PlacementData data = result.get( proKey );
				if( data == null )
				{
					data = new PlacementData( proKey );
					result.put( proKey, data );
				}
				data.addBoundRect( spreadIndex, componentRect, spread );
			}
			sqlAcc.endSelect();
		}

		return result;
	}

	/**
	 * Convenience method - works like {@link #getElementBoundRectangle(SQLAccess, List)} except for input parameter
	 * which is a list of correction document keys instead of list of document keys.
	 * @param sqlAcc database access
	 * @param kdcKeys correction document keys
	 * @return placement data per element
	 * @throws ComoException
	 */
	public static Map<ProKeyObj,PlacementData> getCorDocumentElementBoundRectangle( SQLAccess sqlAcc, List<KdcKeyObj> kdcKeys ) throws ComoException
	{
		SafeGuard.notNull( sqlAcc, "DB-access must not be null" );
		SafeGuard.notNull( kdcKeys, "Correction document keys must not be null" );

		// load documents:
		DataSetSelector selector = new DataSetSelector(new AbstractDataSet[0] );
		selector.add( kdcKeys );
		selector.add( new DokData[]{ new DokData() } );
		// The distinct select keeps a document from being queried twice when several correction
		// document keys lead to it.
		selector.setDistinctSelect( true );
		List<DokKeyObj> documentKeys = DataSetTools.getKeys( sqlAcc, DokKeyObj.class, selector );

		// get bounding rectangle:
		return getElementBoundRectangle( sqlAcc, documentKeys );
	}

	/**
	 * The fifth column is an empty literal. The variant group text is filled in afterwards, and
	 * only when requested.
	 */
	@JUnitSQL(params="%KEYS%=( ( 1, 1 ) )")
	static final String SQL_CMD_GET_ELEMENTINFO1 = "" +
		"SELECT " +
			"prokeyi, prokavkeyi, probezc, kvtbezc, '', " +
			"proinfc, provf1c, provf2c, provf3c, provf4c, provf5c, provf6c, provf7c, provf8c, provf9c, provf10c, etybezc, artbezc, " +
			"prodlad, prosnei, prosnli, prorfns, propnrs, pronums, provfrd, provtod " +
		"FROM " +
			"pro, kav, kvt, ety, art " +
		"WHERE " +
			"prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi and proetykeyi = etykeyi AND proartkeyi = artkeyi AND proartkeyi <> 0 " +
		"AND (prokeyi, prokavkeyi) in %KEYS%" +
		"" ;
	/**
	 * Same column layout as the query above, so one reading loop serves both. It takes only
	 * elements without article (key 0 or null) and puts an empty literal in the article name
	 * column.
	 */
	@JUnitSQL(params="%KEYS%=( ( 1, 1 ) )")
	static final String SQL_CMD_GET_ELEMENTINFO2 = "" +
		"SELECT " +
			"prokeyi,  prokavkeyi, probezc, kvtbezc, '', " +
			"proinfc, provf1c, provf2c, provf3c, provf4c, provf5c, provf6c, provf7c, provf8c, provf9c, provf10c, etybezc, '', " +
			"prodlad, prosnei, prosnli, prorfns, propnrs, pronums, provfrd, provtod " +
		"FROM " +
			"pro, kav, kvt, ety " +
		"WHERE " +
			"prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi and proetykeyi = etykeyi AND (proartkeyi = 0 OR proartkeyi IS NULL) " +
		"AND (prokeyi, prokavkeyi) in %KEYS%" +
		"" ;
	/**
	 * Reads additional element information for marker needs - this method can be called for pro-keys of each prokavkey combination.
	 * @param sqlAcc database access
	 * @param masterDataAccessor needed for variant groups
	 * @param elementKeys keys of the elements to read
	 * @param withVariantGroups whether the variant group text shall be generated
	 * @return element information per element key
	 * @throws ComoException
	 */
	public static Map<Integer,CorrectionMarkerElementInfo> getCorrectionMarkerElementInfo( SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor, List<ProKeyObj> elementKeys, boolean withVariantGroups ) throws ComoException
	{
		SafeGuard.notNull( sqlAcc, "database access must not be null" );
		SafeGuard.notNull( masterDataAccessor, "master data accessor must not be null" );
		SafeGuard.notNull( elementKeys, "list of element keys must not be null" );

		HashMap<Integer,CorrectionMarkerElementInfo> result = new HashMap<Integer,CorrectionMarkerElementInfo>();

		String[] jseInClauses = SqlTools.getInClauses( elementKeys.toArray( new ProKeyObj[elementKeys.size()] ), new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) );
		String cmd = "";
        // The two queries split the elements by article presence. A key therefore matches in at
        // most one of them.
        for( int i = 0; i < 2; i++ ) // 1st iteration for elements with article, 2nd iteration for elements without article (article key 0/null)
		{
        	for( String jseInClause : jseInClauses )
        	{
	        	cmd = ( i == 0 ) ?
	        		SQL_CMD_GET_ELEMENTINFO1.replace( "%KEYS%", jseInClause ) :
	        		SQL_CMD_GET_ELEMENTINFO2.replace( "%KEYS%", jseInClause );
	
				sqlAcc.compile( cmd );
		        sqlAcc.execute();
		        while( sqlAcc.fetch() )
				{
					CorrectionMarkerElementInfo info = new CorrectionMarkerElementInfo();
					int column = 0;
					info.setElementKey( sqlAcc.getLongValue( column++ ) );
					info.setElementVariantKey( sqlAcc.getLongValue( column++ ) );
					info.setElementName( sqlAcc.getStringValue( column++ ) );
					info.setVariantName( sqlAcc.getStringValue( column++ ) );
					info.setElementVariantGroup( sqlAcc.getStringValue( column++ ) );
					info.setElementInfoText( sqlAcc.getStringValue( column++ ) );
					info.setUserfield1( sqlAcc.getStringValue( column++ ) );
					info.setUserfield2( sqlAcc.getStringValue( column++ ) );
					info.setUserfield3( sqlAcc.getStringValue( column++ ) );
					info.setUserfield4( sqlAcc.getStringValue( column++ ) );
					info.setUserfield5( sqlAcc.getStringValue( column++ ) );
					info.setUserfield6( sqlAcc.getStringValue( column++ ) );
					info.setUserfield7( sqlAcc.getStringValue( column++ ) );
					info.setUserfield8( sqlAcc.getStringValue( column++ ) );
					info.setUserfield9( sqlAcc.getStringValue( column++ ) );
					info.setUserfield10( sqlAcc.getStringValue( column++ ) );
					info.setElementTypeName( sqlAcc.getStringValue( column++ ) );
					info.setFlashArticleName( sqlAcc.getStringValue( column++ ) );
					info.setElementLastChange( sqlAcc.getDateValue( column++ ) );
					info.setFirstWorkingPage( sqlAcc.getShortValue( column++ ) );
					info.setLastWorkingPage( sqlAcc.getShortValue( column++ ) );
					info.setRasterfieldNumber( sqlAcc.getShortValue( column++ ) );
					info.setPositionNumber( sqlAcc.getShortValue( column++ ) );
					info.setSortNumber( sqlAcc.getShortValue( column++ ) );
					info.setValidFrom( sqlAcc.getDateValue( column++ ) );
					info.setValidTo( sqlAcc.getDateValue( column++ ) );
					// The map is keyed by element key alone. When several variants of one element
					// are requested, the row fetched last replaces the earlier ones.
					result.put( info.getElementKey(), info );
				}
				sqlAcc.endSelect();
        	}
		}
      
		// collect variant groups:
		if( withVariantGroups )
		{
			// Runs one extra query plus the helper per element, so the cost grows with the number
			// of elements.
			for( int prokey : result.keySet() )
			{
				CorrectionMarkerElementInfo info = result.get( prokey );
				info.setElementVariantGroup( generateElementVariantGroup( sqlAcc, masterDataAccessor, info.getElementKey() ) );
			}
		}

		return result;
	}
	
	/**
	 * Gathers every variant key of the element, not just the requested variant. The text is built
	 * over all of them.
	 */
	private static String generateElementVariantGroup( SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor, int prokey ) throws ComoException
	{
		SafeGuard.notNull( sqlAcc, "database access must not be null" );
		SafeGuard.notNull( masterDataAccessor, "master data accessor must not be null" );

		ArrayList<KavKeyObj> kavKeyList = new ArrayList<KavKeyObj>();
		String sqlCmd = "SELECT prokavkeyi FROM pro WHERE prokeyi = :1";
		sqlAcc.compile( sqlCmd );
		sqlAcc.bind( 0, prokey );
		sqlAcc.execute();
		while( sqlAcc.fetch() )
		{
			kavKeyList.add( new KavKeyObj(sqlAcc.getLongValue( 0 ) ) );
		}
		sqlAcc.endSelect();
      
		DataSetLoader dsl = new DataSetLoader( sqlAcc );
		CMCursorFactory cursorFactory = new LfcSqlAccessFactory( sqlAcc );
		VariantGroupsTextHelper helper = new VariantGroupsTextHelper( cursorFactory, dsl, masterDataAccessor );
		String text = helper.getText( kavKeyList.toArray( new KavKeyObj[ kavKeyList.size() ] ) );
		return text;
	}

	/**
	 * Deletes the given elements; page elements are skipped.<br>
	 * The user needs edit permission in every affected catalog.
	 * @param masterAccessor master accessor used for rights checks, locale and configuration
	 * @param proKeys list of ProKeys
	 * @param inAllVariants whether the elements shall be deleted in all variants
	 * @param permanentlyDelete whether the elements shall be erased physically instead of logically
	 * @return keys of the deleted elements
	 * 
	 * @throws ComoException - if permission is missing, only page elements are given or a database error occurs
	 */
	public List<ProKeyObj> deleteElements( IMasterAccessor masterAccessor, List< ProKeyObj > proKeys, boolean inAllVariants, final boolean permanentlyDelete ) throws ComoException {
		// Every catalog of the loaded elements is checked before anything is deleted, page
		// elements included. One missing right aborts the whole call.
		final DataSetLoader loader = new DataSetLoader(sqlAcc);
		ProData[] proDatas = loader.loadAll(proKeys.toArray(ProKeyObj[]::new), ProData.class);

		//check rights for every involved catalog
		final List<KatKeyObj> allAffectedCatalogKeys = new ArrayList<>();
		for (ProData pro : proDatas) {
			final KatKeyObj katKey = new KatKeyObj(pro.getProkatkeyi());
			if (!allAffectedCatalogKeys.contains(katKey)) {
				allAffectedCatalogKeys.add(katKey);
			}
		}
		for (KatKeyObj kat : allAffectedCatalogKeys) {
			if (!masterAccessor.getRightsChecker().mayEditInCatalog(kat)) {
				Logger.APPLICATION.log("User does not have permission to delete elements.");
				throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
			}
		}

		// Page elements are dropped only after the rights check. If nothing else remains, an error
		// is thrown instead of returning an empty list.
		proKeys = Arrays.stream(proDatas).filter(p -> p.getProtyps() != ElementKindEnum.KIND_PAGE.value).map(p -> p.createKeyObj()).collect(Collectors.toList());
		if (proKeys.isEmpty()) {
			throw ErrorsFactory.createException(ErrorId.DELETION_OF_PAGE_ELEMENTS_NOT_POSSIBLE, masterAccessor.getLocale());
		}

		if (permanentlyDelete) {
			PhysicalElementEraser eraser = new PhysicalElementEraser(sqlAcc);

			// Physical erasing handles the whole list in one call. Logical erasing below goes key
			// by key.
			List<ProKeyObj> deleted = eraser.erase(proKeys, inAllVariants);
			return deleted;
		} else {
			LogicalElementEraser eraser = new LogicalElementEraser(sqlAcc, masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());

			// A set is used because deleting all variants for two keys of the same element returns
			// the same keys twice. The returned list has no defined order.
			Set<ProKeyObj> deleted = new HashSet<>();

			for (ProKeyObj p : proKeys) {
				ProKeyObj[] del;
				if (inAllVariants) {
					del = eraser.eraseAllVariants(p.getProkeyi());
				} else {
					eraser.eraseVariant(p);
					del = new ProKeyObj[]{p};
				}
				deleted.addAll(Arrays.stream(del).collect(Collectors.toList()));
			}

			return new ArrayList<>(deleted);
		}
	}
}
