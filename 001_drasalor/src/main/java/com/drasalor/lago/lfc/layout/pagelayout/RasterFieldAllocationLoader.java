/*
 * Builds, for one document, a per-variant model that pairs its page layout and raster fields with
 * the preformatted elements overlapping its pages, and summarizes how those elements are assigned
 * to raster fields. getRasterFieldAllocation reads variant mappings, document parts, raster field
 * usages and their department rows into maps keyed by variant. It copies each row under every
 * variant its own variant is mapped to. It then reads the document's page range and the elements
 * in it, and builds one model per variant. Both methods run all their queries, one after another,
 * through the same SQLAccess.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocumentBuilder;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterFieldBuilder;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.enums.DveLevelEnum;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RasterFieldAllocationLoader {
	
	/**
	 * Shared by every query in both methods; each compile, bind, execute and fetch sequence
	 * finishes before the next one starts.
	 */
	private final SQLAccess sqlAcc;

	public RasterFieldAllocationLoader( SQLAccess sqlAcc ) {
		this.sqlAcc = sqlAcc;
	}
	
	public Map< KavKeyObj, ElementRasterFieldsAssignments> getRasterFieldAllocation( int documentKey ) throws ComoException {
		
		// get document elements
		Map< KavKeyObj, ElementRasterFieldsAssignments> lookUp = new HashMap<KavKeyObj, ElementRasterFieldsAssignments>();
		// schedule document elements (variants) master editing by
		ListMap< KavKeyObj, KavKeyObj> kveLookUp = new ListMap<KavKeyObj, KavKeyObj>();		
		{
			// Maps each level-0 variant to the variants in dvekvekeyi; rows where both keys are
			// equal are excluded, so no variant maps to itself here.
			Query< DveData> queryDVE = new Query<DveData>( "SELECT %A FROM dve WHERE dvedokkeyi = :1 AND dvelvls = :2 AND dvekavkeyi <> dvekvekeyi", DveData.class, sqlAcc);
			queryDVE.bind( 0, documentKey);
			queryDVE.bind( 1, DveLevelEnum.LEVEL_0.value);
			
			for ( DveData dveData : queryDVE.list() ) {
				kveLookUp.add( new KavKeyObj( dveData.getDvekavkeyi() ), new KavKeyObj( dveData.getDvekvekeyi() ) );				
			}
		}
		
		// get document parts
		ListMap< KavKeyObj, DpgData> dpgLookUp = new ListMap<KavKeyObj, DpgData>();
		{
			Query< DpgData> queryDPG = new Query<DpgData>( "SELECT %A FROM dpg WHERE dpgdokkeyi = :1", DpgData.class, sqlAcc);
			queryDPG.bind( 0, documentKey);
			
			for ( DpgData dpgData : queryDPG.list() ) {
				KavKeyObj kavKey = new KavKeyObj( dpgData.getDpgkavkeyi() );
				dpgLookUp.add( kavKey, dpgData);
				
				// Each part is also stored under every mapped variant as a copy with its variant
				// key rewritten, so the row kept under its own key is not changed.
				for ( KavKeyObj kveKey : kveLookUp.get( kavKey) ) {
					if ( kveKey.getKavkeyi() == dpgData.getDpgkavkeyi() ) {
						// "real" variant, don't change
						continue;
					}
					// move document part to 'generic' variant
					dpgData = new DpgData( dpgData);
					dpgData.setDpgkavkeyi( kveKey.getKavkeyi() );
					dpgLookUp.add( kveKey, dpgData);
				}				
			}
		}
		// get raster field usages
		ListMap< KavKeyObj, RfaData> rfaLookUp = new ListMap<KavKeyObj, RfaData>();
		{
			Query< RfaData> queryRFA = new Query<RfaData>( "SELECT %A FROM rfa WHERE rfadokkeyi = :1", RfaData.class, sqlAcc);
			queryRFA.bind( 0, documentKey);
			
			for ( RfaData rfaData : queryRFA.list() ) {
				KavKeyObj kavKey = new KavKeyObj( rfaData.getRfakavkeyi() );
				rfaLookUp.add( kavKey, rfaData);
				
				for ( KavKeyObj kveKey : kveLookUp.get( kavKey) ) {			
					// Example: a usage with variant 5 and mapping 5 to [9] is stored under 5 with
					// key 5 and, as a copy, under 9 with key 9.
					rfaData = new RfaData( rfaData);
					rfaData.setRfakavkeyi( kveKey.getKavkeyi() );
					rfaLookUp.add( kveKey, rfaData);
				}
			}
		}
		// get raster field departments
		ListMap< KavKeyObj, OdzData> odzLookUp = new ListMap<KavKeyObj, OdzData>();
		{
			// Department rows for this document's raster field usages, matched on object key and
			// variant, then mirrored onto mapped variants like the usages above.
			Query< OdzData> queryODZ = new Query<OdzData>( "SELECT %A FROM odz, rfa WHERE odztyps = :1 AND rfadokkeyi = :2 AND odzobjkeyi = rfakeyi AND odzvarkeyi = rfakavkeyi", OdzData.class, sqlAcc);
			queryODZ.bind( 0, ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value);
			queryODZ.bind( 1, documentKey);
			
			for ( OdzData odzData : queryODZ.list() ) {
				KavKeyObj kavKey = new KavKeyObj( odzData.getOdzvarkeyi() );
				odzLookUp.add( kavKey, odzData);
				
				for ( KavKeyObj kveKey : kveLookUp.get( kavKey) ) {			
					odzData = new OdzData( odzData);
					odzData.setOdzvarkeyi( kveKey.getKavkeyi() );
					odzLookUp.add( kveKey, odzData);
				}
			}
		}
		// get document und start and end page for range check
		int catalogKey = 0;
		int documentFirstPage = 0;
		int documentLastPage = 0;
		
		sqlAcc.compile( "SELECT dokkatkeyi, doksnei, doksnli FROM dok WHERE dokkeyi = :1" );
		sqlAcc.bind( 0, documentKey);
		sqlAcc.execute();
		
		if ( sqlAcc.fetch() ) {
			catalogKey = sqlAcc.getLongValue( 0);
			documentFirstPage = sqlAcc.getLongValue( 1);
			documentLastPage = sqlAcc.getLongValue( 2);
			
			// Only one row is read, so the select is ended before the handle is compiled again.
			sqlAcc.endSelect();
		}
		
		// get preformatted texts in document range
		ListMap< KavKeyObj, MElement> proLookUp = new ListMap<KavKeyObj, MElement>();
		// Overlap test: for document pages 10 to 20, an element on 18 to 25 matches, one on 21 to
		// 30 does not.
		sqlAcc.compile( "SELECT prokeyi, prokavkeyi, prosnei, prosnli, prorfns FROM pro WHERE prokatkeyi = :1 AND prosnli >= :2 AND prosnei <= :3" );
		sqlAcc.bind( 0, catalogKey);
		sqlAcc.bind( 1, documentFirstPage);
		sqlAcc.bind( 2, documentLastPage);
		sqlAcc.execute();
		
		while ( sqlAcc.fetch() ) {			
			ProKeyObj elementKey = new ProKeyObj( sqlAcc.getLongValue( 0), sqlAcc.getLongValue( 1) );
			int elementFirstPage = sqlAcc.getLongValue( 2);
			int elementLastPage = sqlAcc.getLongValue( 3);
			short rasterFieldNumber = sqlAcc.getShortValue( 4);
			
			PageRange pageRange = MElement.getPageRange( elementFirstPage, elementLastPage, documentFirstPage, documentLastPage);
			
			MElement mElement = new MElement( elementKey, rasterFieldNumber, pageRange);
			// to identify all variants for one base element, use extended PantKey in lookUp
			proLookUp.put( new KavKeyObj( elementKey.getProkavkeyi() ), mElement);
		}
		
		// get key for departments
		KtyKeyObj ktyKey = new KtyKeyObj();
		// Compiled once and rebound for each variant. The loop stops at the first variant, in
		// keySet order, that resolves to a catalog. If none does, ktyKey keeps its default state.
		sqlAcc.compile( "SELECT katktykeyi FROM kat, kav WHERE katkeyi = kavkatkeyi AND kavkeyi = :1");
		
		for ( KavKeyObj kavKey : dpgLookUp.keySet() ) {
			sqlAcc.bind( 0, kavKey.getKavkeyi() );
			sqlAcc.execute();
			
			if ( sqlAcc.fetch() ) {
				ktyKey.setKtykeyi( sqlAcc.getLongValue( 0) );		
				sqlAcc.endSelect();
				break;
			}
		}
		IMasterDataAccessorFactory mdf = LFCMasterDataAccessorFactory.getInstance();
		IMasterDataAccessor mda = mdf.createAccessor( sqlAcc);
		IDepartmentAccessor departments = mda.getDepartmentAccessor( ktyKey);

		// read document data from pre document data
		IPageLayoutGetter pageLayoutGetter = new CachingPageLayoutGetter( sqlAcc);		
		// Both builders share one page layout getter.
		MDocumentBuilder documentBuilder = new MDocumentBuilder( pageLayoutGetter);
		MRasterFieldBuilder fieldBuilder = new MRasterFieldBuilder( pageLayoutGetter,
				departments);

		// create document per variant
		for ( KavKeyObj kavKey : dpgLookUp.keySet() ) {
			// create raster fields
			List< MRasterField> mRasterFields = fieldBuilder.getCustomFields( dpgLookUp.get( kavKey), rfaLookUp.get( kavKey), odzLookUp.get( kavKey) );
			// create document
			MDocument mDocument = documentBuilder.newDocument(
					dpgLookUp.get( kavKey), mRasterFields, true);
			// read elements
			List< MElement> mElements = proLookUp.get( kavKey);				
			// create allocation object
			ElementRasterFieldsAssignments alloc = new ElementRasterFieldsAssignments( mDocument, mElements);
			// Only variants that have document parts get an entry, so a variant with raster fields
			// or elements but no parts is left out.
			lookUp.put( kavKey, alloc);
		}
		// Keyed by variant; empty when the document has no parts.
		return lookUp;
	}
	
	/**
	 * based on previous method: get the asssignment status for all elements associated to a document
	 * @param documentKey
	 * @return assignment status
	 * @throws ComoException
	 */
	public List< ElementRasterFieldAssignmentSummary> getElementRasterFieldAssignmentSummary( int documentKey) throws ComoException {
		List< ElementRasterFieldAssignmentSummary> result = new ArrayList<ElementRasterFieldAssignmentSummary>();
		
        // read elements (prorfns = 0 is ignored) and count variants per element and raster field
		String cmdSelSum = "SELECT prokeyi, prosnei, prosnli, prorfns, COUNT( prokeyi ) " +
				"FROM pro, dok " +
				"WHERE dokkeyi = :1 AND prokatkeyi = dokkatkeyi AND " +
					"prosnei <= doksnli AND prosnli >= doksnei AND " +
					"prorfns > 0 " +
				"AND (prokavkeyi = dokkavkeyi " +
					"OR prokavkeyi IN (SELECT DISTINCT dvekvekeyi FROM dve WHERE dvedokkeyi = dokkeyi AND dvekavkeyi = dokkavkeyi AND dvekavkeyi != dvekvekeyi)" +
					") " +
				"GROUP BY prokeyi, prosnei, prosnli, prorfns ORDER BY prorfns";

		// Selects elements in the document's catalog that overlap its pages and have a raster
		// field number above 0. Each element must be in the document's own variant or in a variant
		// that dve maps it to. Grouping by element, pages and raster field makes the count the
		// number of matching variant rows. Results are ordered by raster field number.
		sqlAcc.compile( cmdSelSum);
		sqlAcc.bind( 0, documentKey);
		sqlAcc.execute();	

		while (sqlAcc.fetch()) {
			ElementRasterFieldAssignmentSummary sum = new ElementRasterFieldAssignmentSummary();
			sum.setEleKey( sqlAcc.getLongValue( 0) ); 
			sum.setFirstPage( sqlAcc.getLongValue( 1) );
			sum.setLastPage( sqlAcc.getLongValue( 2) );
			sum.setRasterFieldNum( sqlAcc.getShortValue( 3) );
			sum.setAvailVariantCountForRasterField( sqlAcc.getLongValue( 4) );
			
			result.add( sum);
		}
		// This second query fetches every variant of the elements found, not only the ones tied to
		// the document.
		InClauseCreator inClause = new InClauseCreator( "prokeyi");
		result.forEach( sum -> inClause.addkey( sum.getEleKey() ) );
		Map<Integer, Set<KavKeyObj>> eleVariants = new HashMap<>();
		String cmdSelVariants = "SELECT prokeyi, prokavkeyi " +
				"FROM pro " +
				"WHERE " + inClause.getClause() + " ORDER BY prokeyi";
		sqlAcc.compile( cmdSelVariants);
		sqlAcc.execute();
		
		while (sqlAcc.fetch()){
			int baseEleKey = sqlAcc.getLongValue( 0);
			// Variants are gathered per element in a set, so repeated rows collapse into one
			// entry.
			Set<KavKeyObj> variants = eleVariants.get( baseEleKey);
			
			if (variants == null) {
				variants = new HashSet<>();
				eleVariants.put( baseEleKey, variants);
			}
			variants.add( new KavKeyObj( sqlAcc.getLongValue( 1)));
		}
		// Summaries for the same element receive the same set instance.
		result.forEach( sum -> sum.setAvailVariants( eleVariants.get( sum.getEleKey())));
		
		return result;
	}

}
