/*
 * Implements the work-instruction data lookups with SQL run on one shared SQLAccess, with a
 * DataSetLoader built on it for reads by key. Queries over lists of keys contain the "$IN$"
 * marker: SqlTools.getInClauses renders the keys as one or more IN lists, and the statement is
 * compiled, executed and fully fetched once per list, with the rows merged into one result. Each
 * method runs its statements to completion before it returns, so calls must follow one another on
 * the shared cursor.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.QueryMap;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.folio.FolioReader;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DfzKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldToolDataProvider implements IFieldToolDataProvider
{

	private final SQLAccess sqlAcc;
	private final DataSetLoader loader;
	/**
	 * Marker for the generated IN list; a statement may contain it more than once, and every
	 * occurrence gets the same list.
	 */
	private static final String KEYS = "$IN$";

	public FieldToolDataProvider( final SQLAccess sqlAcc )
	{
		this.sqlAcc = sqlAcc;
		loader = new DataSetLoader( sqlAcc );
	}

	/**
	 * Tells getInClauses how to render KavKeyObj values into IN lists.
	 */
	private static final SqlTools.DataSetKeyDescriptor KAV_CMP = new SqlTools.DataSetKeyDescriptor( KavKeyObj.class );

	/**
	 * Lists the file rows of every variant in a catalogue; :1 is the catalogue key.
	 */
	private static final @JUnitSQL( params = { "%A=*", ":1i=11880" } ) String CMD_SELECT_DFV_BY_KAT = "SELECT %A FROM dfz WHERE dfzkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1)";

	/**
	 * Documents owned by a listed variant, plus documents that dve rows at level 0 tie to a listed
	 * variant through dvekvekeyi.
	 */
	private static final @JUnitSQL( params = KEYS + "=(1,2,3)" ) String SELECT_DOCUMENTS = //
			"SELECT %A FROM dok WHERE dokkavkeyi IN " + KEYS + " OR ( dokkeyi, dokkavkeyi ) IN (\n"//
					+ "SELECT dvedokkeyi, dvekavkeyi FROM dve WHERE dvekvekeyi IN " + KEYS + " AND dvelvls = 0 )";

	/**
	 * Each rendered key is matched as the pair (dvedokkeyi, dvekvekeyi) at level 1. Candidates are
	 * the document's dve variants whose vdz kdr matches the requested variant's kdr when the
	 * owning variant's kdr differs, plus the owning variant itself when the kdr is the same. The
	 * smallest candidate is kept per pair.
	 */
	private static final @JUnitSQL( params = KEYS + "=((1,2),(1,3))" ) String SELECT_MIN_VDZ_VARIANT = "SELECT dvedokkeyi, dvekvekeyi, min( varkey ) FROM ("//
			+ " SELECT d2.dvedokkeyi, d1.dvekvekeyi, d2.dvekvekeyi varkey\n"//
			+ "FROM dve d1, vdz v1, vdz v3, vdz v2, dve d2\n"//
			+ "WHERE ( d2.dvedokkeyi, d1.dvekvekeyi ) IN " + KEYS + " AND d1.dvelvls = 1\n"// 
			+ "AND v1.vdzkavkeyi = d1.dvekvekeyi AND v3.vdzkavkeyi = d1.dvekavkeyi\n"//
			+ "AND v3.vdzkdrkeyi <> v1.vdzkdrkeyi AND v2.vdzkdrkeyi = v1.vdzkdrkeyi\n"//
			+ "AND d2.dvedokkeyi = d1.dvedokkeyi AND d2.dvekavkeyi = d1.dvekavkeyi\n"//
			+ "AND d2.dvelvls = d1.dvelvls AND d2.dvekvekeyi = v2.vdzkavkeyi\n"//
			+ "UNION SELECT dvedokkeyi, dvekvekeyi,  dvekavkeyi varkey FROM dve, vdz v1, vdz v2\n"//
			+ "WHERE ( dvedokkeyi, dvekvekeyi ) IN " + KEYS + " AND dvelvls = 1\n"// 
			+ "AND v1.vdzkavkeyi = dvekvekeyi AND v2.vdzkavkeyi = dvekavkeyi\n"//
			+ "AND v2.vdzkdrkeyi = v1.vdzkdrkeyi ) tmp1 GROUP BY dvedokkeyi, dvekvekeyi";

	/**
	 * The cast to T lets fetchAll keep a typed list while createDataSet builds a blank instance of
	 * the same class.
	 */
	private static <T extends AbstractDataSet> T newT( final T data ) // generics trick
	{
		return (T)data.createDataSet();
	}

	/**
	 * The template data only fixes the table and row type; rows are appended in chunk order, and
	 * no duplicates are removed across chunks.
	 */
	private <T extends AbstractDataSet> List<T> fetchAll( final T data, final String command, final List<KavKeyObj> variants ) throws ComoException
	{
		final List<T> result = new ArrayList<>();
		final String[] inClauses = SqlTools.getInClauses( variants, KAV_CMP );

		for ( final String inClause : inClauses )
		{
			sqlAcc.compile( DataHandler.parseSQL( data, StringTools.searchAndReplace( command, KEYS, inClause ), null, null, false ) );
			sqlAcc.execute();
			while ( sqlAcc.fetch() )
			{
				// Each row needs its own instance because every instance is kept in the result.
				final T dat = newT( data );
				DataHandler.getRow( dat, sqlAcc, 0 );
				result.add( dat );
			}
		}

		return result;
	}

	@Override
	public List<DokData> getDocuments( final List<KavKeyObj> variants ) throws ComoException
	{
		return fetchAll( new DokData(), SELECT_DOCUMENTS, variants );
	}

	@Override
	public List<DveData> getEquivalences( final List<KavKeyObj> variants ) throws ComoException
	{
		return fetchAll( new DveData(), "SELECT %A FROM dve WHERE dvekvekeyi IN " + KEYS, variants );
	}

	@Override
	public List<DataSet> loadAll( final List<? extends DataSetKey> keys ) throws ComoException
	{
		// Arrays.asList returns a fixed-size list, so callers can read it but not add or remove.
		return Arrays.asList( loader.loadAll( keys.toArray( new DataSetKey[keys.size()] ) ) );
	}

	@Override
	public Map<DokKeyObj, KavKeyObj> getMinVdzKavByPrintedKav( final List<DokKeyObj> documentKeys ) throws ComoException
	{
		final Map<DokKeyObj, KavKeyObj> result = new HashMap<>();

		for ( final String inClause : SqlTools.getInClauses( documentKeys, new SqlTools.DataSetKeyDescriptor( DokKeyObj.class ) ) )
		{
			final QueryMap<DokKeyObj, KavKeyObj> queryMap = new QueryMap<>( SELECT_MIN_VDZ_VARIANT.replace( KEYS, inClause ), DokKeyObj.class, KavKeyObj.class, sqlAcc );
			// putAll merges each chunk's map into one result.
			result.putAll( queryMap.map() );
		}
		// Documents without a result get an empty variant key.
		for ( final DokKeyObj documentKey : documentKeys )
		{
			// computeIfAbsent fills only missing keys, so query results are never overwritten.
			result.computeIfAbsent( documentKey, k -> new KavKeyObj() );
		}
		return result;
	}

	@Override
	public DfzData getFileData( final DfzKeyObj fileKey ) throws ComoException
	{
		return (DfzData)loader.load( fileKey );
	}

	@Override
	public ListMap<DvaKeyObj, DfzData> getDfzByKat( final KatKeyObj projectKey ) throws ComoException
	{
		String cmd = CMD_SELECT_DFV_BY_KAT;

		cmd = DataHandler.parseSQL( new DfzData(), cmd );
		sqlAcc.compile( cmd );
		// Index 0 binds the :1 placeholder.
		sqlAcc.bind( 0, projectKey.getKatkeyi() );
		sqlAcc.execute();

		final DfzData data = new DfzData();
		final ListMap<DvaKeyObj, DfzData> result = new ListMap<>();

		// fetchRow refills the same DfzData for every row, so clone() is needed; without it every
		// list entry would be the last row.
		while ( DataHandler.fetchRow( data, sqlAcc, null ) )
		{
			// Groups file rows by the key built from dfzdvakeyi.
			result.add( new DvaKeyObj( data.getDfzdvakeyi() ), data.clone() );
		}
		return result;
	}

	@Override
	public PavData[] getFolioVersions( final KavKeyObj kavKey ) throws ComoException
	{
		// A new FolioReader per call, working on the shared SQLAccess.
		final FolioReader folioReader = new FolioReader( sqlAcc );
		return folioReader.getFolioVersions( kavKey );
	}
}
