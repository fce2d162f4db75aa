/*
 * Looks up the variant keys (KavKeyObj) of documents: the variant key stored on the document's own
 * dok row, plus, through a UNION, the variant keys listed in dve for a chosen set of levels. The
 * public methods choose the level set, {0} normally or {0, 1} for content variants, and pass it to
 * one of two private implementations. One implementation binds a single document key. The other
 * splits a key list into IN chunks and groups the rows per document in a ListMap.
 */
package com.drasalor.lago.lfc.document.variants;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class DocumentVariantsLoader
{
	// Members

	private SQLAccess sqlAcc;

	// Query components

	private static final String SQL_PART_LEVELS = "%LEVELS%";

	/**
	 * %LEVELS% is replaced by an IN list before compiling, and both halves use placeholder :1 for
	 * the document key; UNION also drops a variant key found in both dok and dve.
	 */
	private static final String SQL_GET_ALL_VARIANTS =

			"SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1 "
			+ "UNION SELECT dvekvekeyi FROM dve WHERE dvelvls IN " + SQL_PART_LEVELS
			+ " AND dvedokkeyi = :1";

	private static final String SQL_PART_DOKKEYIS = "%DOKKEYIS%";

	/**
	 * Both %DOKKEYIS% tokens must receive the same chunk of keys; each row pairs a document key
	 * with one variant key so results can be grouped per document.
	 */
	private static final String SQL_GET_ALL_VARIANTS_FOR_DOK_LIST =

			"SELECT dokkeyi, dokkavkeyi FROM dok WHERE dokkeyi IN " + SQL_PART_DOKKEYIS
			+ " UNION SELECT dvedokkeyi, dvekvekeyi FROM dve WHERE dvelvls IN " + SQL_PART_LEVELS
			+ " AND dvedokkeyi IN " + SQL_PART_DOKKEYIS;

	private static final String SQL_GET_ALL_VARIANTS_WITHOUT_LEVEL_0 =

			"SELECT dokkavkeyi FROM dok WHERE dokkeyi = :1";

	// Constructors

	/**
	 * Constructor
	 * @param sqlAcc
	 */
	public DocumentVariantsLoader( SQLAccess sqlAcc )
	{
		this.sqlAcc = sqlAcc;
	}

	// Implementation

	public KavKeyObj[] getAllVariantsWithoutLevel0( int dokkeyi ) throws ComoException
	{
		// One entry per fetched row of the dok query alone; an unknown document key yields an
		// empty array.
		List<KavKeyObj> result = new ArrayList<KavKeyObj>();
		String cmd = SQL_GET_ALL_VARIANTS_WITHOUT_LEVEL_0;

		this.sqlAcc.compile( cmd );
		this.sqlAcc.bind( 0, dokkeyi );
		this.sqlAcc.execute();

		while( this.sqlAcc.fetch() )
			result.add( new KavKeyObj( this.sqlAcc.getLongValue( 0 ) ) );

		return result.toArray( new KavKeyObj[ result.size() ] );
	}

	public KavKeyObj[] getAllVariants( int docKey ) throws ComoException
	{
		// Load all variants for the level 0, first

		List<KavKeyObj> result = getExistingDocumentVariants( sqlAcc, docKey );

		// Return the result set

		return result.toArray( new KavKeyObj[ result.size() ] );
	}

	public ListMap<Integer, KavKeyObj> getAllVariants( List<Integer> dokKeys ) throws ComoException
	{
		// Load all variants for the level 0, first

		return getExistingDocumentVariants( sqlAcc, dokKeys );
	}

	/**
	 * Collects the distinct variant keys of all documents that DocumentLoader returns for the
	 * KatKeyObj and page range, in first-seen order. A document key repeated in that list is
	 * queried only once. Both duplicate checks use List.contains, so KavKeyObj equality decides
	 * what counts as a duplicate, and the cost grows quadratically with the list sizes.
	 */
	public static List<KavKeyObj> getExistingDocumentVariants( SQLAccess sqlAcc, KatKeyObj katKey, int fromPage, int toPage ) throws ComoException
	{
		DocumentLoader docLoader = new DocumentLoader(sqlAcc);
		DokKeyObj[] dokKeys = docLoader.getDocuments(katKey, fromPage, toPage);
		
		List<Integer> dokkeyis = new ArrayList<Integer>();
		List<KavKeyObj> result = new ArrayList<KavKeyObj>();

		for( DokKeyObj d : dokKeys ) {

			if (!dokkeyis.contains(d.getDokkeyi()) ) {
				List<KavKeyObj> res = getExistingDocumentVariants( sqlAcc, d.getDokkeyi() );
				for( KavKeyObj k : res ) {
					if ( !result.contains(k) ) {
						result.add( k );
					}
				}
				
				dokkeyis.add( d.getDokkeyi() );
			
			}
		
		}

		return result;

	}
	
	public static List<KavKeyObj> getExistingDocumentVariants( SQLAccess sqlAcc, int dokkeyi ) throws ComoException
	{
		return getExistingDocumentVariantsImpl( sqlAcc, dokkeyi, new int[] { 0 } );
	}
	
	private ListMap<Integer, KavKeyObj> getExistingDocumentVariants( SQLAccess sqlAcc, List<Integer> dokKeys ) throws ComoException
	{
		return getExistingDocumentVariantsImpl( sqlAcc, dokKeys, new int[] { 0 } );
	}

	public static List<KavKeyObj> getExistingDocumentWithContentVariants( SQLAccess sqlAcc, int dokkeyi ) throws ComoException
	{
		return getExistingDocumentVariantsImpl( sqlAcc, dokkeyi, new int[] { 0, 1 } );
	}

	private static List<KavKeyObj> getExistingDocumentVariantsImpl( SQLAccess sqlAcc, int dokkeyi, int[] levels ) throws ComoException
	{
		List<KavKeyObj> result = new ArrayList<KavKeyObj>();

		String cmd = SQL_GET_ALL_VARIANTS;
		// Only the first IN clause returned for the levels is used; the level arrays passed in
		// here hold one or two values.
		cmd = cmd.replace( SQL_PART_LEVELS, SqlTools.getInClauses( levels )[ 0 ] );

		sqlAcc.compile( cmd );
		sqlAcc.bind( 0, dokkeyi );
		sqlAcc.execute();

		while( sqlAcc.fetch() )
			result.add( new KavKeyObj( sqlAcc.getLongValue( 0 ) ) );

		return result;
	}

	/**
	 * Runs one query per chunk from SqlTools.getInClauses and merges the rows of all chunks into
	 * one ListMap keyed by document key. For example, keys split into two chunks give two
	 * compile/execute rounds, both with the same level list.
	 */
	private static ListMap<Integer, KavKeyObj> getExistingDocumentVariantsImpl( SQLAccess sqlAcc, List<Integer> dokKeys, int[] levels ) throws ComoException
	{
		ListMap<Integer, KavKeyObj> result = new ListMap<Integer, KavKeyObj>();

		String cmd = SQL_GET_ALL_VARIANTS_FOR_DOK_LIST;
		cmd = cmd.replace( SQL_PART_LEVELS, SqlTools.getInClauses( levels )[ 0 ] );

		String[] inClauses = SqlTools.getInClauses( dokKeys.stream().mapToInt(i -> i).toArray() );
		for( String inClause : inClauses )
		{
			String chunkCmd = StringTools.searchAndReplace( cmd, SQL_PART_DOKKEYIS, inClause );

			sqlAcc.compile( chunkCmd );
			sqlAcc.execute();

			// Column 0 is the document key and column 1 the variant key, matching the select order
			// of both UNION halves.
			while( sqlAcc.fetch() )
				result.put( sqlAcc.getLongValue( 0 ), new KavKeyObj( sqlAcc.getLongValue( 1 ) ) );
		}

		return result;
	}

}
