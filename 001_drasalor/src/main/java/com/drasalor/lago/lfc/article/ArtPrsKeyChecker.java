/*
 * Checks the art and prs tables of one catalog type against the unique import key that the iky
 * table defines for each table, and describes what it finds as text lines. The constructor fixes
 * the SQL handle and the catalog type. Each check builds its SQL by replacing tag placeholders in
 * the static query templates with the key field list and null tests, binds the catalog type to :1,
 * and then either counts matches or lists them row by row. checkArticles and checkPrices run their
 * checks in a fixed order and fill a KeyCheckReport with counts, error and repairability flags,
 * and the collected lines. Every query is closed with endSelect in a finally block before the
 * shared SQLAccess compiles the next one.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one SQLAccess and one catalog type key for all instance checks; the static helpers take
 * both as arguments so they can run without an instance.
 */
public class ArtPrsKeyChecker
{

	/**
	 * Result of one check run; its fields are public and filled directly by the checker. artCount
	 * is set to -1 when no unique rule exists for the table, and report stays an empty array in
	 * testOnly mode.
	 */
	public static class KeyCheckReport
	{	

		/** Number of articles in the table art */		
		public int artCount;

		/** Number of artkeyi in the table art */		
		public int artKeyCount;

		/** True if keyErrors are detected in art */		
		public boolean keyErrors;

		/** True if the keyErrors can be repaired */		
		public boolean repairable;

		/** 
		   Lines describing the detected keyErrors.
		   If testOnly = true, no lines are collected.
		   If detailed = false, each check adds only a single line showing the number
		   of findings.
		   If a unique key for the table is not defined, report contains only one
		   line which informs about this fact.
		*/

		public String[] report;

		/**
		 * Private, so only the checker creates reports; the defaults mean no articles counted, no
		 * errors, not repairable and no lines.
		 */
		private KeyCheckReport()
		{
			artCount = 0;
			artKeyCount = 0;
			keyErrors = false;
			repairable = false;
			report = new String[0];
		}
	}

	/**
	 * Placeholder line that each listing reserves for its heading before the number of rows is
	 * known.
	 */
	private static String emptyStr = "";
	/**
	 * Written instead of the column value when a key field is null in the null-key listing.
	 */
	private static String nullStr = "<NULL>";
	/**
	 * These tags are replaced with String.replace: %F% by the comma list of key fields, %F1% by
	 * the first key field, %N% by an OR of IS NULL tests and %NN% by an AND of IS NOT NULL tests.
	 */
	private static String FieldTag = "%F%";
	private static String Field1Tag = "%F1%";
	private static String NTag = "%N%";
	private static String NNTag = "%NN%";

	/**
	 * Reads the unique key definition of one table for a catalog type; ikyfldc holds the key field
	 * names separated by commas.
	 */
	private static String selIky = 
			"SELECT ikyfldc FROM iky WHERE ikyktykeyi = :1 AND ikytabc = :2"; 

	private static String selKtyArtCount =
			"SELECT count(*) FROM art WHERE artktykeyi = :1"; 

	/**
	 * Counts distinct article keys, so an artKeyCount below artCount means some article key has
	 * several art rows.
	 */
	private static String selKtyArtKeyCount =
			"SELECT count(*) FROM ( SELECT DISTINCT artkeyi FROM art WHERE artktykeyi = :1 ) tmp1"; 

	/**
	 * Base of several queries: one row for each distinct combination of article key and key field
	 * values.
	 */
	private static String selArtKeys = 
			"SELECT DISTINCT artkeyi, " + FieldTag +
			" FROM art WHERE artktykeyi = :1";

	private static String selArtKeysKat = 
			"SELECT /*+ Ordered */ DISTINCT artkeyi, kavkatkeyi, " + FieldTag +
			" FROM art, kav WHERE artktykeyi = :1 AND kavkeyi = artkavkeyi";

	/**
	 * Key tuples shared by more than one article key within the same variant (artkavkeyi); columns
	 * are the count, artkavkeyi, then the key fields from index 2.
	 */
	private static String selArtKeysKav = 
			"SELECT count( artkeyi ), artkavkeyi, " + FieldTag +
			" FROM art WHERE artktykeyi = :1 AND " + NNTag +
			" GROUP BY artkavkeyi, " + FieldTag +
			" HAVING count( artkeyi ) > 1";

	/**
	 * Joins prices to their articles on both article key and variant key; one row for each
	 * distinct price number and key tuple.
	 */
	private static String selPrsKeys = 
			"SELECT DISTINCT prsartkeyi, prsnums, " + FieldTag +
			" FROM art, prs WHERE artktykeyi = :1 AND prsartkeyi = artkeyi AND prskavkeyi = artkavkeyi";

	private static String selPrsKeysKat = 
			"SELECT /*+ Ordered */ DISTINCT prsartkeyi, prsnums, kavkatkeyi, " + FieldTag +
			" FROM art, prs, kav WHERE artktykeyi = :1 AND prsartkeyi = artkeyi AND prskavkeyi = artkavkeyi" +
			" AND kavkeyi = artkavkeyi";

	/**
	 * Price counterpart of selArtKeysKav; columns are the count, prsartkeyi, prskavkeyi, then the
	 * key fields from index 3.
	 */
	private static String selPrsKeysKav = 
			"SELECT /*+ Ordered */ count( prsnums ), prsartkeyi, prskavkeyi, " + FieldTag +
			" FROM art, prs WHERE artktykeyi = :1 AND prsartkeyi = artkeyi AND prskavkeyi = artkavkeyi" +
			" AND " + NNTag +
			" GROUP BY prsartkeyi, prskavkeyi, " + FieldTag +
			" HAVING count( prsnums ) > 1";

	/**
	 * Key tuples, with no null part, that map to more than one article key; column 0 is the
	 * smallest such article key, column 1 the count, and the key fields start at column 2.
	 */
	private static String selDupliArtKeys = 
			"SELECT min( artkeyi ), count( artkeyi ), " + FieldTag + " FROM ( " + 
			selArtKeys + " AND " + NNTag + " ) tmp1" +
			" GROUP BY " + FieldTag +
			" HAVING count( artkeyi ) > 1";

	/**
	 * Article keys that appear with more than one distinct key tuple; counting the first key field
	 * skips rows where that field is null, as SQL count(column) does.
	 */
	private static String selDupliArtImp =
			"SELECT artkeyi, count( " + Field1Tag + " ) FROM ( " + selArtKeys + " ) tmp1" +
			" GROUP BY artkeyi HAVING count( " + Field1Tag + " ) > 1";

	/**
	 * Same as selDupliArtImp but also grouped per catalog, which comes from the kav row joined on
	 * artkavkeyi.
	 */
	private static String selDupliArtKatImp =
			"SELECT artkeyi, kavkatkeyi, count( " + Field1Tag + " ) FROM ( " + selArtKeysKat + " ) tmp1" +
			" GROUP BY artkeyi, kavkatkeyi HAVING count( " + Field1Tag + " ) > 1";

	/**
	 * Rows whose key has at least one null part, counted per distinct key tuple; the caller either
	 * sums acount or lists each group.
	 */
	private static String selNullArtImp =
			"SELECT count(artkeyi) acount, " + FieldTag +
			" FROM art WHERE artktykeyi = :1 AND " + NTag +
			" GROUP BY " + FieldTag;

	/**
	 * Price version of selDupliArtKeys: key tuples carried by more than one price number of the
	 * same article; columns are prsartkeyi, the count, then the key fields from index 2.
	 */
	private static String selDupliPrsKeys = 
			"SELECT prsartkeyi, count( prsnums ), " + FieldTag + " FROM ( " +
			selPrsKeys + " AND " + NNTag + " ) tmp1" +
			" GROUP BY prsartkeyi, " + FieldTag +
			" HAVING count( prsnums ) > 1";

	/**
	 * Price numbers of one article that appear with more than one distinct key tuple.
	 */
	private static String selDupliPrsImp =
			"SELECT prsartkeyi, prsnums, count( " + Field1Tag + " ) FROM ( " + selPrsKeys + " ) tmp1" +
			" GROUP BY prsartkeyi, prsnums HAVING count( " + Field1Tag + " ) > 1";

	private static String selDupliPrsKatImp =
			"SELECT prsartkeyi, prsnums, kavkatkeyi, count( " + Field1Tag + " ) FROM ( " + selPrsKeysKat + " ) tmp1" +
			" GROUP BY prsartkeyi, prsnums, kavkatkeyi HAVING count( " + Field1Tag + " ) > 1";

	/**
	 * Price rows whose key has at least one null part, counted per distinct key tuple as pcount.
	 */
	private static String selNullPrsImp =
			"SELECT count(prsnums) pcount, " + FieldTag +
			" FROM art, prs WHERE artktykeyi = :1 AND prsartkeyi = artkeyi AND" +
			" prskavkeyi = artkavkeyi AND " + NTag +
			" GROUP BY " + FieldTag;

	private SQLAccess sqlAcc;
	private int ktyKey;

	/**
	 * Both values are kept for every later query, and the catalog type is bound to :1 each time.
	 */
	public ArtPrsKeyChecker( SQLAccess accessClass, int ktykeyi )
	{
		if ( accessClass == null)
			throw new IllegalArgumentException("SQLAccess must not be null");

		if ( ktykeyi == 0)
			throw new IllegalArgumentException("ktykeyi must not be 0");

		sqlAcc = accessClass;
		ktyKey = ktykeyi;
	}

	/**
	 * Joins the field names with ", ", putting prefix before each one when it is not null; prefix
	 * "a." and {x, y} give "a.x, a.y". An empty array gives an empty string.
	 */
	public static String getSqlList( String prefix, String[] fields )
	{
		StringBuilder buffer = new StringBuilder();

		for ( int index=0; index<fields.length; index++)
		{
			if ( index > 0)
				buffer.append(", ");

			if ( prefix != null)
				buffer.append(prefix);

			buffer.append(fields[index]);
		}
		return buffer.toString();
	}

	/**
	 * {x, y} gives "( x IS NULL OR y IS NULL )" and {x} gives "x IS NULL"; the parentheses, added
	 * only for several fields, keep the OR grouped when the text is ANDed into a WHERE clause.
	 */
	public static String getSqlAnyNull( String prefix, String[] fields )
	{
		StringBuilder buffer = new StringBuilder();

		if ( fields.length > 1)
			buffer.append("( ");

		for ( int index=0; index<fields.length; index++)
		{
			if ( index > 0)
				buffer.append(" OR ");

			if ( prefix != null)
				buffer.append(prefix);

			buffer.append(fields[index]);
			buffer.append(" IS NULL");
		}

		if ( fields.length > 1)
			buffer.append(" )");

		return buffer.toString();
	}

	/**
	 * {x, y} gives "x IS NOT NULL AND y IS NOT NULL"; no parentheses are needed because the text
	 * is itself ANDed into the WHERE clause.
	 */
	public  static String getSqlNotNull( String prefix, String[] fields )
	{
		StringBuilder buffer = new StringBuilder();

		for ( int index=0; index<fields.length; index++)
		{
			if ( index > 0)
				buffer.append(" AND ");

			if ( prefix != null)
				buffer.append(prefix);

			buffer.append(fields[index]);
			buffer.append(" IS NOT NULL");
		}

		return buffer.toString();
	}

	/**
	 * Fills artCount, and then artKeyCount only if artCount is positive; both start at 0, so a
	 * query that returns no row leaves 0. endSelect closes the first query before the second
	 * compile and runs again in finally.
	 */
	private void fillArticleCount( KeyCheckReport checkReport ) throws ComoException
	{
		checkReport.artCount = 0;
		checkReport.artKeyCount = 0;

		try
		{
			sqlAcc.compile(selKtyArtCount);
			sqlAcc.bind( 0, ktyKey);
			sqlAcc.execute();
			if ( sqlAcc.fetch())
			{
				checkReport.artCount = sqlAcc.getLongValue(0);
			}
			sqlAcc.endSelect();
			if ( checkReport.artCount > 0)
			{
				sqlAcc.compile(selKtyArtKeyCount);
				sqlAcc.bind( 0, ktyKey);
				sqlAcc.execute();
				if ( sqlAcc.fetch())
				{
					checkReport.artKeyCount = sqlAcc.getLongValue(0);
				}
			}	
		}
		finally
		{	
			sqlAcc.endSelect();
		}	
	}

	/**
	 * Appends name=value pairs for the key fields, reading columns start, start+1 and so on of the
	 * current row from the checker's own handle; with doNull set, a null column is written as
	 * <NULL>. Fields {x, y}, start 2 and values 5 and 7 give "x=5, y=7".
	 */
	private void addFields( SQLAccess sqlAcc, int start, String[] fields, boolean doNull, StringBuilder buffer )
			throws ComoException
	{	
		for ( int index=0; index<fields.length; index++)
		{
			if ( index > 0)
				buffer.append(", ");

			buffer.append(fields[index]);
			buffer.append('=');
			if ( doNull && this.sqlAcc.isNull(start+index))
				buffer.append(nullStr);	
			else
				buffer.append(this.sqlAcc.getStringValue(start+index));
		}
	}

	/**
	 * Counts article keys that carry more than one key tuple inside one catalog, returns that
	 * count and adds lines to reportList when it is not null. Detailed mode lists one line for
	 * each article key and catalog, ordered by catalog; otherwise the query is wrapped in count(*)
	 * and a single summary line is added.
	 */
	static int checkArtKatDupli( SQLAccess sqlAcc, int ktykeyi, String[] fields, List<String> reportList, 
		boolean detailed ) throws ComoException
	{
		int count = 0;
		String fieldList = getSqlList(null, fields);
		String cmd = selDupliArtKatImp.replace(FieldTag, fieldList);
		cmd = cmd.replace(Field1Tag, fields[0]);

		if ( reportList != null && detailed )
		{
			// Reserves the heading line at start; once the rows are counted it becomes the
			// heading, or it is removed when nothing was found, so the heading always sits
			// directly above its rows.
			int start = reportList.size();
			reportList.add(emptyStr);
			sqlAcc.compile(cmd + " ORDER BY kavkatkeyi, artkeyi");
			sqlAcc.bind( 0, ktykeyi);
			try
			{
				sqlAcc.execute();
				while ( sqlAcc.fetch())
				{
					count++;
					int artKey =sqlAcc.getLongValue(0);
					int katKey =sqlAcc.getLongValue(1);
					int dCount =sqlAcc.getLongValue(2);
					String lineStr = "\tkatkeyi=" + katKey + ", artkeyi=" + artKey +
							" (" + dCount + ")";
					reportList.add(lineStr);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}

			if ( count > 0 )
				reportList.set( start, String.valueOf(count) +
						" article keys with more than one import key in the same catalog found:");
			else
				reportList.remove(start);
		}
		else
		{
			// Counting the grouped rows gives the number of offending article keys without
			// fetching them one by one.
			sqlAcc.compile("SELECT count(*) FROM ( " + cmd + " ) tmp2" );
			sqlAcc.bind( 0, ktykeyi);
			try
			{
				sqlAcc.execute();
				if ( sqlAcc.fetch())
				{
					count = sqlAcc.getLongValue(0);
					if ( count >0 && reportList != null )
						reportList.add(String.valueOf(count) +
							" article keys with more than one import key in the same catalog found");
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}
		return count;
	}

	/**
	 * Price counterpart of checkArtKatDupli, reporting price numbers of an article that carry more
	 * than one key tuple inside one catalog; the listed columns are prsartkeyi, prsnums,
	 * kavkatkeyi and the count.
	 */
	static int checkPrsKatDupli( SQLAccess sqlAcc, int ktykeyi, String[] fields, List<String> reportList, 
			boolean detailed ) throws ComoException
	{
		int count = 0;
		String fieldList = getSqlList(null, fields);
		String cmd = selDupliPrsKatImp.replace(FieldTag, fieldList);
		cmd = cmd.replace(Field1Tag, fields[0]);

		if ( reportList != null && detailed )
		{
			int start = reportList.size();
			reportList.add(emptyStr);
			sqlAcc.compile(cmd + " ORDER BY kavkatkeyi, prsartkeyi, prsnums");
			sqlAcc.bind( 0, ktykeyi);
			try
			{
				sqlAcc.execute();
				while ( sqlAcc.fetch())
				{
					count++;
					int artKey =sqlAcc.getLongValue(0);
					int prsNum =sqlAcc.getLongValue(1);
					int katKey =sqlAcc.getLongValue(2);
					int dCount =sqlAcc.getLongValue(3);
					String lineStr = "\tkatkeyi=" + katKey + ", prsartkeyi=" + artKey +
							", prsnums=" + prsNum + " (" + dCount + ")";
					reportList.add(lineStr);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}

			if ( count > 0)
				reportList.set(start, String.valueOf(count) +
					" price numbers with more than one import key in the same catalog found:");
			else
				reportList.remove(start);
		}
		else
		{
			sqlAcc.compile("SELECT count(*) FROM ( " + cmd + " ) tmp2" );
			sqlAcc.bind( 0, ktykeyi);
			try
			{
				sqlAcc.execute();
				if ( sqlAcc.fetch())
				{
					count = sqlAcc.getLongValue(0);
					if ( count > 0 && reportList != null )
						reportList.add(String.valueOf(count) +
							" price numbers with more than one import key in the same catalog found");
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}
		return count;
	}

	/**
	 * Returns the trimmed key field names stored for the table, which is bound upper-cased, or an
	 * empty array when iky has no matching row; only the first fetched row is read. The stored
	 * text "a, b" gives {"a", "b"}.
	 */
	public static String[] getUniqueFields( SQLAccess sqlAcc, int ktykeyi, String table )
			throws ComoException
	{	
		List<String> fieldList = new ArrayList<String>();
		sqlAcc.compile(selIky);
		sqlAcc.bind( 0, ktykeyi);
		sqlAcc.bind( 1, table.toUpperCase());
		try
		{
			sqlAcc.execute();
			if ( sqlAcc.fetch())
			{
				String fields = sqlAcc.getStringValue(0);
				String[] fieldArr = fields.split(",");
				for ( int idx=0; idx<fieldArr.length; idx++)
				{
					String field = fieldArr[idx].trim();
					fieldList.add(field );
				}
			}	
		}
		finally
		{	
			sqlAcc.endSelect();
		}
		return fieldList.toArray(new String[fieldList.size()]);
	}

	/**
	 * Uses the checker's own handle and catalog type.
	 */
	public String[] getUniqueFields( String table ) throws ComoException
	{
		return getUniqueFields( sqlAcc, ktyKey, table );
	}

	/**
	 * Runs the article checks in order: key tuples with several article keys, the same within one
	 * variant, article keys with several key tuples, the same within one catalog, and finally keys
	 * that contain null. In testOnly mode no lines are collected and the method returns at the
	 * first error found. keyErrors and repairable follow from the counts, and report is built from
	 * reportList at the end.
	 */
	public KeyCheckReport checkArticles( String[] fields, boolean testOnly, boolean detailed ) throws ComoException
	{	
		if ( fields == null || fields.length == 0)
			throw new IllegalArgumentException("fields must not be empty");

		KeyCheckReport checkReport = new KeyCheckReport();
		List<String> reportList = null;

		// A detailed listing needs the report list, and testOnly never creates one.
		if ( testOnly )
			detailed = false;

		fillArticleCount( checkReport );
		// With no articles nothing can clash; the two explanatory lines are only set in detailed
		// mode, otherwise report stays empty.
		if ( checkReport.artCount == 0)
		{
			if ( detailed)
			{
				checkReport.report = new String[2];
				checkReport.report[0] = "There are no articles for this catalog type.";
				checkReport.report[1] = "Article unique key correction not neccessary.";
			}
			return checkReport;
		}

		if ( !testOnly)
			reportList = new ArrayList<String>();

		int count = 0;
		String fieldList = getSqlList(null, fields);
		String notNull = getSqlNotNull(null, fields);
		String cmd = selDupliArtKeys.replace( FieldTag, fieldList);

		StringBuilder buffer = new StringBuilder();	

		cmd = cmd.replace(NNTag, notNull);	
		if ( !detailed)
		{
			// Wrapping the grouped query in count(*) lets a single fetch return the number of
			// duplicated key tuples.
			sqlAcc.compile("SELECT count(*) FROM ( " + cmd + " ) tmp2" );
			sqlAcc.bind( 0, ktyKey);

			try
			{
				sqlAcc.execute();
				if ( sqlAcc.fetch())
				{
					count = sqlAcc.getLongValue(0);
					if ( count > 0 && reportList != null )
						reportList.add(count + " import keys with more than one article key found");
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}
		else if ( reportList != null)
		{
			int start = reportList.size();
			reportList.add(emptyStr);
			// Ordering by the key fields keeps each duplicated tuple's lines together; the key
			// fields start at column 2, after min(artkeyi) and the count.
			sqlAcc.compile(cmd + " ORDER BY " + fieldList);
			sqlAcc.bind( 0, ktyKey);
			try
			{
				sqlAcc.execute();
				while ( sqlAcc.fetch())
				{
					count ++;
					buffer.append("\t");		
					int dCount = sqlAcc.getLongValue(1);
					addFields( sqlAcc, 2, fields, false, buffer);
					buffer.append(" (");
					buffer.append( dCount);
					buffer.append(')');
					reportList.add( buffer.toString());
					buffer.setLength(0);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}

			if ( count > 0)
				reportList.set( start, count + " import keys with more than one "
						+ "article key found:");
			else
				reportList.remove( start);
		}
		if ( count > 0)
			checkReport.keyErrors = true;

		// A test only needs to know whether errors exist, so the remaining checks are skipped at
		// the first finding.
		if ( testOnly && checkReport.keyErrors)
			return checkReport;

		// The per-variant check narrows down the duplicates already found, so it runs only when
		// the first check found some; its count does not change keyErrors.
		if ( count > 0 && !testOnly)
		{
			cmd = selArtKeysKav.replace( FieldTag, fieldList);
			cmd = cmd.replace(NNTag, notNull);	
			count = 0;
			if ( !detailed)
			{
				sqlAcc.compile("SELECT count(*) FROM ( " + cmd + " ) tmp2" );
				sqlAcc.bind( 0, ktyKey);
				try
				{
					sqlAcc.execute();
					if ( sqlAcc.fetch())
					{
						count = sqlAcc.getLongValue(0);
						if ( count > 0 && reportList != null )
							reportList.add(count + " import keys with more than "
									+ "one article key in same variant found");
					}
				}
				finally
				{
					sqlAcc.endSelect();
				}
			}
			else if ( reportList != null)
			{	
				int start = reportList.size();
				reportList.add(emptyStr);
				sqlAcc.compile(cmd + " ORDER BY " + fieldList);
				sqlAcc.bind( 0, ktyKey);
				try
				{
					sqlAcc.execute();
					while ( sqlAcc.fetch())
					{
						count ++;
						int dCount = sqlAcc.getLongValue(0);
						int kavKey = sqlAcc.getLongValue(1);
						buffer.append("\t");		
						addFields( sqlAcc, 2, fields, false, buffer);
						buffer.append(", artkavkeyi=");
						buffer.append( kavKey);
						buffer.append(" (");
						buffer.append( dCount);
						buffer.append(')');
						reportList.add( buffer.toString());
						buffer.setLength(0);
					}
				}
				finally
				{
					sqlAcc.endSelect();
				}

				if ( count > 0)
					reportList.set( start, count + " import keys with more than "
							+ "one article key in same variant found:");
				else
					reportList.remove( start);
			}
		}

		// The earlier counts are discarded; from here on, count holds the number of article keys
		// that have several key tuples.
		cmd = selDupliArtImp.replace(FieldTag, fieldList);
		cmd = cmd.replace(Field1Tag, fields[0]);

		count = 0;
		if ( !detailed )
		{	
			sqlAcc.compile("SELECT count(*) FROM ( " + cmd + " ) tmp2" );
			sqlAcc.bind( 0, ktyKey);
			try
			{
				sqlAcc.execute();
				if ( sqlAcc.fetch())
				{
					count = sqlAcc.getLongValue(0);
					if ( count > 0 && reportList != null )
						reportList.add(count + " article keys with more than one import key found");
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}

		else if ( reportList != null)
		{
			int start = reportList.size();
			reportList.add(emptyStr);
			sqlAcc.compile(cmd + " ORDER BY artkeyi");
			sqlAcc.bind( 0, ktyKey);
			try
			{
				sqlAcc.execute();
				while ( sqlAcc.fetch())
				{
					count++;
					String lineStr = "\tartkeyi=" + sqlAcc.getStringValue(0) + " (" +
							sqlAcc.getLongValue(1) + ")";
					reportList.add(lineStr);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}

			if ( count > 0)
				reportList.set( start, count + " article keys with more than one "
						+ "import key found:");
			else
				reportList.remove( start);
		}

		if ( count > 0)
			checkReport.keyErrors = true;

		if ( testOnly && checkReport.keyErrors)
			return checkReport;

		// repairable is set whenever any error was found and cleared below if an article key has
		// several key tuples inside one catalog. For example, 3 such article keys, 1 of them
		// within a single catalog, give keyErrors true and repairable false.
		if ( checkReport.keyErrors)
			checkReport.repairable = true;

		// Distinct key tuples within one catalog can never outnumber those across all catalogs, so
		// the catalog check can only find something when count is not 0.
		if ( count != 0 )
		{
			count = checkArtKatDupli( sqlAcc, ktyKey, fields, reportList, detailed);
			if ( count > 0)
				checkReport.repairable = false;
		}

		// The null-key warning is collected only when lines are collected, and it does not affect
		// keyErrors or repairable.
		if ( reportList != null )
		{
			cmd = selNullArtImp.replace(FieldTag, fieldList);
			cmd = cmd.replace(NTag, getSqlAnyNull( null, fields));

			count = 0;
			// With a single key field all rows with a null key fall into one group, so one summary
			// line is written instead of a listing.
			if ( !detailed || fields.length == 1)
			{	
				sqlAcc.compile("SELECT sum( acount ) FROM ( " + cmd + " ) tmp2" );
				sqlAcc.bind( 0, ktyKey);
				try
				{
					sqlAcc.execute();
					if ( sqlAcc.fetch())
					{
						count = sqlAcc.getLongValue(0);
						if ( count > 0)
							reportList.add("Warning: " + count + " import keys containing null found");
					}
				}
				finally
				{
					sqlAcc.endSelect();
				}
			}
			else
			{
				int start = reportList.size();
				reportList.add(emptyStr);
				sqlAcc.compile(cmd + " ORDER BY " + fieldList);
				sqlAcc.bind( 0, ktyKey);
				try
				{
					sqlAcc.execute();
					while ( sqlAcc.fetch())
					{
						count++;
						int dCount = sqlAcc.getLongValue(0);
						buffer.append("\t");		
						// Key fields start at column 1, after the count; doNull writes <NULL> for
						// the missing parts.
						addFields( sqlAcc, 1, fields, true, buffer);
						buffer.append(" (");
						buffer.append( dCount);
						buffer.append(')');
						reportList.add( buffer.toString());	
						buffer.setLength(0);
					}
				}
				finally
				{
					sqlAcc.endSelect();
				}	

				if ( count > 0)
					reportList.set( start, "Warning: " + count + 
							" different import keys containing null found:");
				else
					reportList.remove( start);
			}
		}

		// In testOnly mode reportList is null, so report keeps the empty array from the
		// constructor.
		if ( reportList != null )
		{
			checkReport.report = reportList.toArray(new String[reportList.size()]);
		}
		return checkReport;
	}

	/**
	 * Reads the art key definition first; without one, artCount -1 and a single line mark the
	 * missing rule and no check runs.
	 */
	public KeyCheckReport checkArticles( boolean testOnly, boolean detailed ) throws ComoException
	{
		String[] fields = getUniqueFields( "art" );
		if ( fields.length == 0 )
		{
			KeyCheckReport checkReport = new KeyCheckReport();
			checkReport.artCount = -1;	
			checkReport.report= new String[1]; 
			checkReport.report[0] = "No unique rule for articles defined.";
			return checkReport;
		}
		else
			return checkArticles( fields, testOnly, detailed);
	}

	/**
	 * Runs the same sequence as checkArticles for prices joined to their articles: key tuples on
	 * several price numbers of one article, the same within one variant, price numbers with
	 * several key tuples, the same within one catalog, and keys containing null.
	 */
	public KeyCheckReport checkPrices( String[] fields, boolean testOnly, boolean detailed ) throws ComoException
	{
		if ( fields == null || fields.length == 0)
			throw new IllegalArgumentException("fields must not be empty");

		KeyCheckReport checkReport = new KeyCheckReport();
		List<String> reportList = null;

		if ( testOnly )
			detailed = false;

		fillArticleCount( checkReport );
		if ( checkReport.artCount == 0)
		{
			if ( detailed)
			{
				checkReport.report = new String[2];
				checkReport.report[0] = "There are no articles for this catalog type.";
				checkReport.report[1] = "Price unique key correction not neccessary.";
			}
			return checkReport;
		}

		if ( !testOnly)
			reportList = new ArrayList<String>();

		int count = 0;
		String fieldList = getSqlList(null, fields);
		String notNull = getSqlNotNull(null, fields);
		String cmd = selDupliPrsKeys.replace( FieldTag, fieldList);
		StringBuilder buffer = new StringBuilder();	

		cmd = cmd.replace(NNTag, notNull);	
		if ( !detailed)
		{
			sqlAcc.compile("SELECT count(*) FROM ( " + cmd + " ) tmp2" );
			sqlAcc.bind( 0, ktyKey);
			try
			{
				sqlAcc.execute();
				if ( sqlAcc.fetch())
				{
					count = sqlAcc.getLongValue(0);
					if ( count > 0 && reportList != null )
						reportList.add(count + " import keys with more than one price number found");
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}
		else if ( reportList != null)
		{
			int start = reportList.size();
			reportList.add(emptyStr);
			sqlAcc.compile(cmd + " ORDER BY " + fieldList);
			sqlAcc.bind( 0, ktyKey);
			try
			{
				sqlAcc.execute();
				while ( sqlAcc.fetch())
				{
					count ++;		
					int artKey = sqlAcc.getLongValue(0);
					int dCount = sqlAcc.getLongValue(1);
					buffer.append("\t");		
					// Columns are prsartkeyi and the count, then the key fields from index 2.
					addFields( sqlAcc, 2, fields, false, buffer);
					buffer.append(", prsartkeyi=");
					buffer.append( artKey);
					buffer.append(" (");
					buffer.append( dCount);
					buffer.append(')');
					reportList.add( buffer.toString());	
					buffer.setLength(0);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}

			if ( count > 0)
				reportList.set( start, count + " import keys with more than "
						+ "one price number found:");
			else
				reportList.remove( start);
		}

		if ( count > 0)
			checkReport.keyErrors = true;

		if ( testOnly && checkReport.keyErrors)
			return checkReport;

		if ( count > 0 && !testOnly)
		{
			cmd = selPrsKeysKav.replace( FieldTag, fieldList);
			cmd = cmd.replace(NNTag, notNull);	
			count = 0;
			if ( !detailed)
			{
				sqlAcc.compile("SELECT count(*) FROM ( " + cmd + " ) tmp2" );
				sqlAcc.bind( 0, ktyKey);
				try
				{
					sqlAcc.execute();
					if ( sqlAcc.fetch())
					{
						count = sqlAcc.getLongValue(0);
						if ( count > 0 && reportList != null )
							reportList.add(count + " import keys with more than "
									+ "one price number in same variant found");
					}
				}
				finally
				{
					sqlAcc.endSelect();
				}
			}
			else if ( reportList != null)
			{	
				int start = reportList.size();
				reportList.add(emptyStr);
				sqlAcc.compile(cmd + " ORDER BY " + fieldList);
				sqlAcc.bind( 0, ktyKey);
				try
				{
					sqlAcc.execute();
					while ( sqlAcc.fetch())
					{
						count ++;	
						int dCount = sqlAcc.getLongValue(0);
						int artKey = sqlAcc.getLongValue(1);
						int kavKey = sqlAcc.getLongValue(2);
						buffer.append("\t");		
						// Key fields start at column 3, after the count, prsartkeyi and
						// prskavkeyi.
						addFields( sqlAcc, 3, fields, false, buffer);
						buffer.append(", prsartkeyi=");
						buffer.append( artKey);
						buffer.append(", prskavkeyi=");
						buffer.append( kavKey);
						buffer.append(" (");
						buffer.append( dCount);
						buffer.append(')');
						reportList.add( buffer.toString());	
						buffer.setLength(0);
					}
				}
				finally
				{
					sqlAcc.endSelect();
				}

				if ( count > 0)
					reportList.set( start, count + " import keys with more than "
							+ "one price number in same variant found:");
				else
					reportList.remove( start);
			}	
		}

		cmd = selDupliPrsImp.replace(FieldTag, fieldList);
		cmd = cmd.replace(Field1Tag, fields[0]);

		count = 0;	
		if ( !detailed )
		{
			sqlAcc.compile("SELECT count(*) FROM ( " + cmd + " ) tmp2" );
			sqlAcc.bind( 0, ktyKey);
			try
			{
				sqlAcc.execute();
				if ( sqlAcc.fetch())
				{
					count = sqlAcc.getLongValue(0);
					// Count mode sets keyErrors here directly; the shared test after this block
					// sets it again for both modes.
					if ( count > 0)
					{
						checkReport.keyErrors = true;
						if ( reportList != null )
							reportList.add( count + " price numbers with more "
									+ "than one import key found");
					}
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}
		}
		else if ( reportList != null)
		{
			int start = reportList.size();
			reportList.add(emptyStr);
			sqlAcc.compile(cmd + " ORDER BY prsartkeyi, prsnums");
			sqlAcc.bind( 0, ktyKey);
			try
			{
				sqlAcc.execute();
				while ( sqlAcc.fetch())
				{
					count++;
					String lineStr = "\tprsartkeyi=" + sqlAcc.getStringValue(0) + 
							", prsnums=" + sqlAcc.getStringValue(1) + 
							" (" + sqlAcc.getLongValue(2) + ")";
					reportList.add(lineStr);
				}
			}
			finally
			{
				sqlAcc.endSelect();
			}

			if ( count > 0)
				reportList.set( start, count + " price numbers with more than "
						+ "one import key found:");
			else
				reportList.remove( start);
		}

		if ( count > 0)
			checkReport.keyErrors = true;

		if ( testOnly && checkReport.keyErrors)
			return checkReport;	

		if ( checkReport.keyErrors)
			checkReport.repairable = true;

		// As with articles, the catalog check can only find price numbers when the check above
		// found some, so it is skipped when count is 0.
		if ( count != 0 )
		{
			count = checkPrsKatDupli( sqlAcc, ktyKey, fields, reportList, detailed);
			if ( count > 0)
				checkReport.repairable = false;
		}

		if ( reportList != null )
		{
			cmd = selNullPrsImp.replace(FieldTag, fieldList);
			cmd = cmd.replace(NTag, getSqlAnyNull( null, fields));

			count = 0;
			if ( !detailed || fields.length == 1)
			{
				sqlAcc.compile("SELECT sum( pcount ) FROM ( " + cmd + " ) tmp2" );
				sqlAcc.bind( 0, ktyKey);
				try
				{
					sqlAcc.execute();
					if ( sqlAcc.fetch())
					{
						count = sqlAcc.getLongValue(0);
						if ( count > 0)
							reportList.add("Warning: " + count + " import keys containing null found");
					}
				}
				finally
				{
					sqlAcc.endSelect();
				}
			}
			else
			{
				int start = reportList.size();
				reportList.add(emptyStr);
				sqlAcc.compile(cmd + " ORDER BY " + fieldList);
				sqlAcc.bind( 0, ktyKey);
				try
				{
					sqlAcc.execute();
					while ( sqlAcc.fetch())
					{
						count++;
						int dCount = sqlAcc.getLongValue(0);
						buffer.append("\t");		
						addFields( sqlAcc, 1, fields, true, buffer);
						buffer.append(" (");
						buffer.append( dCount);
						buffer.append(')');
						reportList.add( buffer.toString());	
						buffer.setLength(0);
					}
				}
				finally
				{
					sqlAcc.endSelect();
				}

				if ( count > 0)
					reportList.set( start, "Warning: " + count + 
							" different import keys containing null found:");
				else
					reportList.remove( start);
			}
		}

		if ( reportList != null )
		{
			checkReport.report = reportList.toArray(new String[reportList.size()]);
		}
		return checkReport;
	}

	/**
	 * Reads the prs key definition first; without one, artCount -1 and a single line mark the
	 * missing rule and no check runs.
	 */
	public KeyCheckReport checkPrices( boolean testOnly, boolean detailed ) throws ComoException
	{
		String[] fields = getUniqueFields( "prs" );
		if ( fields.length == 0 )
		{
			KeyCheckReport checkReport = new KeyCheckReport();
			checkReport.artCount = -1;	
			checkReport.report= new String[1]; 
			checkReport.report[0] = "No unique rule for prices defined.";
			return checkReport;
		}
		else
			return checkPrices( fields, testOnly, detailed);
	}
}
