/*
 * Loads wob rows for dok or pro objects into a WobList, pairing each object key with its page span
 * and any matching wob data. Each public loader builds a SELECT, has DataHandler.parseSQL expand
 * the %A (and %T) placeholders from a WobData instance, then compiles, binds, executes and fetches
 * on the one SQLAccess given to the constructor. Rows are turned into WobDataGhost objects by
 * fetchDokWobs or fetchProWobs, whose fixed column offsets must match each SELECT list. Several
 * loaders split their keys into lists and run one query per list, adding every batch's rows to the
 * same WobList.
 */
package com.drasalor.lago.lfc.rights.wob;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.filter.ArraySplitter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WobListLoader
{
	/**
	 * Shared by every loader for compile, bind, execute and fetch, so one instance carries one
	 * running statement at a time and loaders must not interleave on it.
	 */
	private SQLAccess sqlAcc = null;


	public WobListLoader( SQLAccess sqlAcc )
	{
		this.sqlAcc = sqlAcc;
	}


	// loads all WOBDATA with position information
	public WobList loadDokWobs( int dokkeyis[], KatKeyObj katkeyHint, String user ) throws ComoException
	{
		WobList wobList = new WobList();

		// Sorts the caller's array in place, which the caller will see.
		Arrays.sort( dokkeyis );

		// ArraySplitter is called here with an object array, so the primitive keys are boxed
		// first.
		Integer[] dokkeyIs = new Integer[ dokkeyis.length ];
		for ( int i = 0; i < dokkeyis.length; i++ )
		{
			dokkeyIs[ i ] = dokkeyis[ i ];
		}
		List<List<Integer>> listList = ArraySplitter.splitKeyArray( dokkeyIs );

		// A null hint adds no condition; otherwise it adds an equality, e.g. katkeyi 7 gives " AND
		// dokkatkeyi = 7".
		String dokkatClause = null == katkeyHint ? "" : " AND dokkatkeyi = " + katkeyHint.getKatkeyi();

		for ( int i = 0; i < listList.size(); i++ )
		{
			List<Integer> list = listList.get( i );
			InClauseCreator gen = new InClauseCreator( "dokkeyi" );
			for ( int j = 0; j < list.size(); j++ )
			{
				gen.addkey( list.get( j ).intValue() );
			}
			// The LEFT JOINs keep dok rows that have no wob or dvf match, and their missing
			// columns come back null. The column order (key at 0 to 1, page span at 2 to 3,
			// dvfbenc at 4, wob columns from 5) is what fetchDokWobs reads.
			String sql = "SELECT dokkeyi, dokkavkeyi, doksnei, doksnli, dvfbenc, %A"
					+ " FROM dok LEFT JOIN %T"
					+ " ON dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi AND wobtyps = :1"
					+ " LEFT JOIN dvf"
					+ " ON dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi"
					+ " WHERE " + gen.getClause() + dokkatClause
					+ " ORDER BY dokkeyi, dokkavkeyi, doksnei, doksnli";
			sql = DataHandler.parseSQL( new WobData(), sql, null, null, false );
			sqlAcc.compile( sql.toString() );
			// Bind index 0 fills :1, so dok rows only join wob rows of the dok object type.
			sqlAcc.bind( 0, LagoDbObjType.DBOBJTYPE_DOK.value );

			sqlAcc.execute();

			// Adds this batch's rows to the list shared across all batches.
			fetchDokWobs( wobList, sqlAcc, user );
		}
		return wobList;
	}


	// loads all WOBDATA with position information
	public WobList loadDokWobs( DokKeyObj dokkeys[], String user ) throws ComoException
	{
		WobList wobList = new WobList();
		// Sorts the caller's array in place, comparing numeric key fields one after another.
		Arrays.sort( dokkeys, new DokProComparator() );

		List<List<DokKeyObj>> listList = ArraySplitter.splitKeyArray( dokkeys );

		for ( int i = 0; i < listList.size(); i++ )
		{
			List<DokKeyObj> list = listList.get( i );
			// Matches on the pair of key and variant, so the variant must match as well as the
			// key.
			InClauseCreator gen = new InClauseCreator( "(dokkeyi,dokkavkeyi)" );
			for ( int j = 0; j < list.size(); j++ )
				gen.addkey( list.get( j ).getDokkeyi(), list.get( j ).getDokkavkeyi() );

			String sql = "SELECT dokkeyi, dokkavkeyi, doksnei, doksnli, dvfbenc, %A"
					+ " FROM dok LEFT JOIN %T"
					+ " ON dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi AND wobtyps = :1"
					+ " LEFT JOIN dvf"
					+ " ON dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi"
					+ " WHERE " + gen.getClause()
					+ " ORDER BY dokkeyi, dokkavkeyi, doksnei, doksnli";

			sql = DataHandler.parseSQL( new WobData(), sql, null, null, false );
			sqlAcc.compile( sql.toString() );
			sqlAcc.bind( 0, LagoDbObjType.DBOBJTYPE_DOK.value );
			sqlAcc.execute();

			fetchDokWobs( wobList, sqlAcc, user );
		}
		return wobList;

	}


	/**
	 * Returns dok rows of one catalog whose page span overlaps at least one of the ranges. If
	 * pageRanges is null, empty, or holds only 0..0 ranges, no query runs and the list comes back
	 * empty.
	 */
	public WobList loadDokWobsOfCatalog( KatKeyObj catKey, Ranges pageRanges, String user ) throws ComoException
	{
		StringBuilder cmd = new StringBuilder();

		cmd.append( "SELECT dokkeyi, dokkavkeyi, doksnei, doksnli, dvfbenc, %A" );
		cmd.append( " FROM dok LEFT JOIN wob" );
		cmd.append( " ON dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi AND wobtyps = :1" );
		cmd.append( " LEFT JOIN dvf" );
		cmd.append( " ON dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi" );
		cmd.append( " WHERE dokkatkeyi = :2 AND " );

		boolean rangeAdded = false;
		cmd.append( '(' );
		for ( int i = 0; ( pageRanges != null && i < pageRanges.size() ); i++ )
		{
			Ranges.Range range = pageRanges.get( i );
			// A range from 0 to 0 adds no condition.
			if ( 0 == range.from() && 0 == range.to() )
			{
				continue;
			}
			if ( rangeAdded )
			{
				cmd.append( " OR " );
			}
			// Overlap test: with range 3..5, a dok spanning 5..8 passes (5 <= 5 and 8 >= 3), while
			// one spanning 6..8 fails (6 > 5).
			cmd.append( "(doksnei <= " + range.to() + " AND " );
			cmd.append( "doksnli >= " + range.from() + ")" );
			rangeAdded = true;
		}

		WobList wobList = new WobList();
		// Only a statement with at least one range condition is closed and executed.
		if ( rangeAdded )
		{
			cmd.append( ')' );
			cmd.append( " ORDER BY dokkeyi, dokkavkeyi, doksnei, doksnli" );

			String sql = DataHandler.parseSQL( new WobData(), cmd.toString(), null, null, false );
			sqlAcc.compile( sql.toString() );
			sqlAcc.bind( 0, LagoDbObjType.DBOBJTYPE_DOK.value );
			// Index 1 fills :2 with the catalog key.
			sqlAcc.bind( 1, catKey.getKatkeyi() );
			sqlAcc.execute();

			fetchDokWobs( wobList, sqlAcc, user );
		}
		return wobList;
	}


	/**
	 * Returns dok rows whose page span overlaps one of the given pro elements. Because this query
	 * uses inner joins, documents with no matching wob or dvf row are left out of the result.
	 */
	public WobList loadDokWobsOfElements( ProKeyObj[] proKeys, String user ) throws ComoException
	{
		WobList wobList = new WobList();
		// Each returned IN list replaces <PROKEYS> in its own query.
		String[] inClauses = SqlTools.getInClauses( proKeys, new SqlTools.DataSetKeyDescriptor( ProKeyObj.class ) );

		for ( String inClause : inClauses )
		{
			String sqlCmd = SELECT_DOKWOB_OF_ELEMENTS.replace( "<PROKEYS>", inClause );
			sqlCmd = DataHandler.parseSQL( new WobData(), sqlCmd, null, null, false );

			sqlAcc.compile( sqlCmd );
			sqlAcc.bind( 0, LagoDbObjType.DBOBJTYPE_DOK.value );
			sqlAcc.execute();

			fetchDokWobs( wobList, sqlAcc, user );
		}
		return wobList;
	}


	/**
	 * The annotation gives sample substitutions for the statement: %A as wob.*, :1 as 150, and
	 * <PROKEYS> as a list of two key pairs. A dok and a pro match when they share catalog and
	 * variant and their page spans overlap.
	 */
	@JUnitSQL( params = { "%A" + "=" + "wob.*", ":1i=150", "<PROKEYS>=" + "((1,1),(1,2))" } )
	private static final String SELECT_DOKWOB_OF_ELEMENTS = "SELECT dokkeyi, dokkavkeyi, doksnei, doksnli, dvfbenc, %A"
			+ " FROM dok, wob, dvf, pro"
			+ "\nWHERE dokkeyi = wobobjkeyi"
			+ " AND dokkavkeyi = wobvarkeyi"
			+ " AND wobtyps = :1"
			+ "\nAND dvfdvakeyi = dokdvakeyi"
			+ " AND dvfkavkeyi = dokkavkeyi"
			+ "\nAND prokatkeyi = dokkatkeyi"
			+ " AND prokavkeyi = dokkavkeyi"
			+ " AND prosnei <= doksnli"
			+ " AND prosnli >= doksnei"
			+ "\nAND ( prokeyi, prokavkeyi ) IN <PROKEYS>"
			+ "\nORDER BY dokkeyi, dokkavkeyi, doksnei, doksnli";


	private static void fetchDokWobs( WobList wobList2AddTo, SQLAccess sqlAcc, String user ) throws ComoException
	{
		// These offsets follow the SELECT lists of the dok loaders, with the wob columns starting
		// at 5.
		final int dokkeysFieldOffset = 0, dokWpFieldOffset = 2, dvfbencFieldOffset = 4, wobdataFieldOffset = 5;

		while ( sqlAcc.fetch() )
		{
			DokKeyObj dokkey = new DokKeyObj();
			DataHandler.getRow( dokkey, sqlAcc, dokkeysFieldOffset );

			int wpfrom = sqlAcc.getLongValue( dokkeysFieldOffset + 2 );
			int wpto = sqlAcc.getLongValue( dokkeysFieldOffset + 3 );

			String dvfbenc = sqlAcc.getStringValue( dokkeysFieldOffset + 4 );
			boolean locked = false;
			// The row is locked when dvfbenc holds another user's value; for example dvfbenc "A"
			// with user "B" gives locked, while a matching or empty value does not.
			if ( !StringTools.isEmpty( dvfbenc ) && !dvfbenc.equals( user ) )
			{
				locked = true;
			}

			WobDataGhost wobghost;
			// A null first wob column means no wob row was joined, so the ghost is built from the
			// dok key and object type alone. Otherwise it is built from the WobData and the dok
			// variant key.
			if ( sqlAcc.isNull( wobdataFieldOffset ) )
			{
				wobghost = new WobDataGhost( dokkey, LagoDbObjType.DBOBJTYPE_DOK, wpfrom, wpto, false, locked );
			}
			else
			{
				WobData wobdata = new WobData();
				DataHandler.getRow( wobdata, sqlAcc, wobdataFieldOffset );
				wobghost = new WobDataGhost( wobdata, dokkey.getDokkavkeyi(), wpfrom, wpto, false, locked );
			}
			wobList2AddTo.addWob( wobghost );
		}
	}


	// loads all WOBDATA
	public WobList loadProWobs( boolean globalElementWorkflow, ProKeyObj[] prokeys ) throws ComoException
	{
		WobList wobList = new WobList();
		Arrays.sort( prokeys, new DokProComparator() );
		List<List<ProKeyObj>> listList = ArraySplitter.splitKeyArray( prokeys );

		for ( int i = 0; i < listList.size(); i++ )
		{
			List<ProKeyObj> list = listList.get( i );
			InClauseCreator gen = new InClauseCreator( "(prokeyi,prokavkeyi)" );
			for ( int j = 0; j < list.size(); j++ )
			{
				gen.addkey( list.get( j ).getProkeyi(), list.get( j ).getProkavkeyi() );
			}
			String sql = "SELECT prokeyi, prokavkeyi, prosnei, prosnli, %A"
					+ " FROM pro LEFT JOIN %T"
					+ " ON prokeyi = wobobjkeyi AND " + ( globalElementWorkflow ? "wobvarkeyi = 0" : "prokavkeyi = wobvarkeyi" ) + " AND wobtyps = :1"
					+ " WHERE " + gen.getClause()
					+ " ORDER BY prokeyi, prokavkeyi, prosnei, prosnli";

			// The pro SELECT has no dvfbenc column, so wob columns start at 4 instead of 5.
			final int prokeysFieldOffset = 0, proWpFieldOffset = 2, wobdataFieldOffset = 4;

			sql = DataHandler.parseSQL( new WobData(), sql, null, null, false );
			sqlAcc.compile( sql.toString() );
			sqlAcc.bind( 0, LagoDbObjType.DBOBJTYPE_PRO.value );
			sqlAcc.execute();

			fetchProWobs( wobList, sqlAcc, prokeysFieldOffset, proWpFieldOffset, wobdataFieldOffset );
		}
		return wobList;
	}


	public WobList loadProWobsOfArticles( boolean globalElementWorkflow, ArtKeyObj[] artKeys, KatKeyObj[] katkeys ) throws ComoException
	{
		// If either array is empty, an empty list is returned without a query.
		if ( 0 == artKeys.length || 0 == katkeys.length )
		{
			return new WobList();
		}

		InClauseCreator genAezartkeyIn;
		if ( globalElementWorkflow )
		{
			// global workflow: filter by distinct article keys only, variants are restricted by catalog below
			Set<Integer> artBaseKeys = new HashSet<>();
			// The set keeps each article key to one entry in the IN list, e.g. keys 4, 4, 9 give
			// IN (4, 9).
			genAezartkeyIn = new InClauseCreator( "aezartkeyi" );
			for ( ArtKeyObj artKeyObj : artKeys )
			{
				int artBaseKey = artKeyObj.getArtkeyi();
				if ( !artBaseKeys.contains( artBaseKey ) )
				{
					genAezartkeyIn.addkey( artBaseKey );
					artBaseKeys.add( artBaseKey );
				}
			}
		}
		else
		{
			// Non-global mode filters on each article's key and variant pair.
			genAezartkeyIn = new InClauseCreator( "(aezartkeyi, aezkavkeyi)" );
			for ( ArtKeyObj artKeyObj : artKeys )
			{
				genAezartkeyIn.addkey( artKeyObj );
			}
		}

		StringBuilder cmdBuilder = new StringBuilder();
		cmdBuilder.append( "SELECT prokeyi, prokavkeyi, prosnei, prosnli, %A " );
		// aez is linked to pro through the conditions appended further below.
		cmdBuilder.append( "FROM aez, pro LEFT JOIN wob ON " );
		cmdBuilder.append( "prokeyi = wobobjkeyi AND " );
		if ( globalElementWorkflow )
		{
			cmdBuilder.append( "wobvarkeyi = 0 " );
		}
		else
		{
			cmdBuilder.append( "prokavkeyi = wobvarkeyi " );
		}
		cmdBuilder.append( "AND wobtyps = :1 " );
		cmdBuilder.append( "WHERE " );
		cmdBuilder.append( genAezartkeyIn.getClause() );
		// katkeys is used only in global mode; otherwise only the emptiness check at entry looks
		// at it.
		if ( globalElementWorkflow )
		{
			InClauseCreator genKavkatkeyIn = new InClauseCreator( "kavkatkeyi" );
			for ( int i = 0; i < katkeys.length; i++ )
			{
				genKavkatkeyIn.addkey( katkeys[ i ].getKatkeyi() );
			}
			cmdBuilder.append( " AND aezkavkeyi IN (SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav " );
			cmdBuilder.append( "WHERE " );
			cmdBuilder.append( genKavkatkeyIn.getClause() );
			cmdBuilder.append( " )" );
		}
		// Joins each aez row to the pro with the same key and variant.
		cmdBuilder.append( " AND prokeyi = aezprokeyi AND prokavkeyi = aezkavkeyi" );
		cmdBuilder.append( " ORDER BY prokeyi, prokavkeyi, prosnei, prosnli" );

		final int prokeysFieldOffset = 0;
		final int proWpFieldOffset = 2;
		final int wobdataFieldOffset = 4;

		String sqlcmd = DataHandler.parseSQL( new WobData(), cmdBuilder.toString(), null, null, false );

		// All article keys go into this single statement, with no batching.
		sqlAcc.compile( sqlcmd );
		sqlAcc.bind( 0, LagoDbObjType.DBOBJTYPE_PRO.value );
		sqlAcc.execute();

		WobList wobList = new WobList();
		fetchProWobs( wobList, sqlAcc, prokeysFieldOffset, proWpFieldOffset, wobdataFieldOffset );

		return wobList;
	}


	/**
	 * Every range adds a condition, including 0..0 ranges, and pageRanges must not be null.
	 */
	public WobList loadProWobsOfCatalog( boolean globalElementWorkflow, KatKeyObj katkey, Ranges pageRanges ) throws ComoException
	{
		StringBuilder cmd = new StringBuilder();

		cmd.append( "SELECT prokeyi, prokavkeyi, prosnei, prosnli, %A FROM pro\n" );
		cmd.append( " LEFT JOIN wob ON prokeyi = wobobjkeyi AND " + ( globalElementWorkflow ? "wobvarkeyi = 0" : "prokavkeyi = wobvarkeyi" ) + " AND wobtyps = :1" );
		cmd.append( " WHERE prokatkeyi = :2 AND " );

		final int prokeysFieldOffset = 0;
		final int proWpFieldOffset = 2;
		final int wobdataFieldOffset = 4;

		cmd.append( '(' );
		for ( int i = 0; i < pageRanges.size(); i++ )
		{
			// Range conditions are joined with OR, so a row passes if it overlaps any one range.
			if ( i > 0 )
			{
				cmd.append( " OR " );
			}
			Ranges.Range range = pageRanges.get( i );
			cmd.append( "(prosnei <= " + range.to() + " AND " );
			cmd.append( "prosnli >= " + range.from() + ")" );
		}
		cmd.append( ')' );
		cmd.append( " ORDER BY prokeyi, prokavkeyi, prosnei, prosnli" );

		String sql = DataHandler.parseSQL( new WobData(), cmd.toString(), null, null, false );
		sqlAcc.compile( sql.toString() );
		sqlAcc.bind( 0, LagoDbObjType.DBOBJTYPE_PRO.value );
		sqlAcc.bind( 1, katkey.getKatkeyi() );
		sqlAcc.execute();

		WobList wobList = new WobList();
		fetchProWobs( wobList, sqlAcc, prokeysFieldOffset, proWpFieldOffset, wobdataFieldOffset );

		return wobList;
	}


	/**
	 * Offsets are passed in by the caller, and pro ghosts are never marked locked.
	 */
	private static void fetchProWobs( WobList wobList2AddTo, SQLAccess sqlAcc, final int prokeysFieldOffset, final int proWpFieldOffset, final int wobdataFieldOffset )
			throws ComoException
	{
		while ( sqlAcc.fetch() )
		{
			ProKeyObj prokey = new ProKeyObj();
			DataHandler.getRow( prokey, sqlAcc, prokeysFieldOffset );

			int wpfrom = sqlAcc.getLongValue( proWpFieldOffset );
			int wpto = sqlAcc.getLongValue( proWpFieldOffset + 1 );

			WobDataGhost wobghost;
			if ( sqlAcc.isNull( wobdataFieldOffset ) )
			{
				wobghost = new WobDataGhost( prokey, LagoDbObjType.DBOBJTYPE_PRO, wpfrom, wpto, false, false );
			}
			else
			{
				WobData wobdata = new WobData();
				DataHandler.getRow( wobdata, sqlAcc, wobdataFieldOffset );
				wobghost = new WobDataGhost( wobdata, prokey.getProkavkeyi(), wpfrom, wpto, false, false );
			}
			wobList2AddTo.addWob( wobghost );
		}
	}


	/**
	 * Orders keys field by field, using the field count of key1, so both keys should have the same
	 * layout.
	 */
	private static class DokProComparator implements Comparator<DataSetKey>
	{
		DokProComparator()
		{
		}


		@Override
		public int compare( DataSetKey key1, DataSetKey key2 )
		{
			int res = 0;
			for ( int i = 0; i < key1.numFields(); i++ )
			{
				// For example, (5,2) against (5,7) gives 0 on field 0, then 2 - 7 = -5, so the
				// first key sorts first.
				res = key1.getNumericField( i ) - key2.getNumericField( i );
				if ( 0 != res )
				{
					return res;
				}
			}
			return res;
		}
	}
}
