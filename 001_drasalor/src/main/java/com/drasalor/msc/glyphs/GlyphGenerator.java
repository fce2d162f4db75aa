/*
 * Recomputes the aezbprc and aezbpoc columns of aez rows from attribute rows, using a GlyphConfig.
 * generate picks the projects whose category value has glyph attributes; generateKat reads each
 * project's rows ordered by aezartkeyi, aezkavkeyi and aezprokeyi, folds the consecutive rows of
 * one aez row into a map, builds both strings and queues the aez rows whose strings changed.
 * Queued changes are written in batches of at most maxCount, after which reading restarts behind
 * the last changed row. One SQLAccess serves every statement, so each select is ended before the
 * next statement is compiled.
 */
package com.drasalor.msc.glyphs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlyphGenerator
{
	/**
	 * Age limit in milliseconds; an older refDate turns a differential run into a full one.
	 */
	private static final long timeDiff				= 1471228928L;
	private static final int	 maxCount				= 1000;
	private static final String selFields			= 
			"aezprokeyi, aezartkeyi, aezkavkeyi, aezbprc, aezbpoc, aflftykeyi, aflfldc";
	/**
	 * Placeholders are numbered to match GlyphData.bind, where bind index n fills :n+1: :1 to :3
	 * are the key, :4 and :5 the new strings.
	 */
	private static final String updAez				=
			"UPDATE aez SET aezbprc = :4, aezbpoc = :5" +
			" WHERE aezprokeyi = :1 AND aezkavkeyi = :2 AND aezartkeyi = :3";
	private SQLAccess sqlAcc;
	private GlyphConfig glyphConfig;
	AbstractImportLogger logger;
	/**
	 * Select per category value; cleared by generate, which uses one refDate for every project of
	 * a run.
	 */
	private Map<String,String> sqlMap;
	/**
	 * Per generate call: aez rows examined, updates that hit a row, and updates that threw.
	 */
	private int aezCount;
	private int updCount;
	private int errCount;

	private static class GlKatInfo
	{
		private int katKey;
		private String katBez;
		private String catValue;
		
		private GlKatInfo(int katKey,String katBez,String catValue)
		{
			this.katKey = katKey;
			this.katBez = katBez;
			this.catValue = catValue;
		}
	}
	
	/**
	 * Key and strings of one aez row; the copy constructor snapshots it for changeList, since the
	 * working instance moves on to the next row.
	 */
	private static class GlyphData
	{
		private int proKey;
		private int kavKey;
		private int artKey;
		private String aezBpr;
		private String aezBpo;
		
		private GlyphData()
		{
			proKey = 0;
			kavKey = 0;
			artKey = 0;
			aezBpr = null;
			aezBpo = null;
		}
		
		private GlyphData(final GlyphData glyphData)
		{
			proKey = glyphData.proKey;
			kavKey = glyphData.kavKey;
			artKey = glyphData.artKey;
			aezBpr = glyphData.aezBpr;
			aezBpo = glyphData.aezBpo;
		}

		@SuppressWarnings("boxing")
		private void bind(SQLAccess sqlAcc) throws ComoException
		{
			sqlAcc.bind(0,proKey);
			sqlAcc.bind(1,kavKey);
			sqlAcc.bind(2,artKey);
			sqlAcc.bind(3,aezBpr);
			sqlAcc.bind(4,aezBpo);
		}
		
		@SuppressWarnings("boxing")
		private String getKeyString()
		{
			StringBuilder builder = new StringBuilder("aezprokeyi=");
			builder.append(proKey);
			builder.append(", aezkavkeyi=");
			builder.append(kavKey);
			builder.append(", aezartkeyi=");
			builder.append(artKey);
			return builder.toString();
		}
	}
	
	public GlyphGenerator(SQLAccess sqlAcc,GlyphConfig glyphConfig)
	{
		if (sqlAcc == null)
			throw new IllegalArgumentException("Database cursor must not be null");
		if (glyphConfig == null)
			throw new IllegalArgumentException("Glyph configuration must not be null");
		this.sqlAcc = sqlAcc;
		this.glyphConfig = glyphConfig;
		sqlMap = new HashMap<String,String>();
		aezCount = 0;
		updCount = 0;
		errCount = 0;
	}
	
	private void logMessage(String msg)
	{
		if (logger != null)
			logger.log(msg);
	}

	private void logInfo(String msg)
	{
		if (logger != null)
			logger.logInfo(msg,null);
	}

	private void logError(String msg)
	{
		if (logger != null)
			logger.logError(msg,null);
	}

	/**
	 * Builds once per category value a select over the category's prefix and postfix keys. :1 is
	 * the kat key and :2 the article key to resume from; with a date, :3 keeps only aez rows
	 * having an attribute changed after it, while f1 still returns all their attributes.
	 */
	private String getSelect(String catValue,boolean withDate)
	{
		String selCmd = sqlMap.get(catValue);
		if (selCmd == null)
		{
			IntArray ftyArr = new IntArray();
			StringBuilder builder = new StringBuilder("SELECT /*+ Ordered");
	    ftyArr.setSortFlag(true);
	    IntArray curArr = glyphConfig.getPreAttribs(catValue);
	    if (curArr != null)
	    	ftyArr.addAll(curArr);
	    curArr = glyphConfig.getPostAttribs(catValue);
	    if (curArr != null)
	    	ftyArr.addAllUni(curArr.getArray());
	    String [] inList = SqlTools.getInClauses(ftyArr);
	    // The statement holds a single IN list, so all keys must fit in one.
	    if (inList.length > 1)
	    	throw new IllegalArgumentException("To many attribute type keys for glyphs defined");
			if (!withDate)
				builder.append(" INDEX(kav kav_i2) ");
			builder.append(" */ ");
			builder.append(selFields);
			builder.append(" FROM");
			if (withDate)
				builder.append(" aez, afl f1");
			else
				builder.append(" kav, afl, aez");
			builder.append(" WHERE");
			if (withDate)
			{
				builder.append(" ( aezartkeyi, aezkavkeyi ) IN ( SELECT /*+ Orderded INDEX(v1 kav_i2) */");
				builder.append(" aflartkeyi, aflkavkeyi FROM kav, afl f2 WHERE kavkatkeyi = :1");
				builder.append(" AND f2.aflartkeyi >= :2 AND f2.aflkavkeyi = kavkeyi AND f2.aflftykeyi IN ");
				builder.append(inList[0]);
				builder.append(" AND f2.afldlad > :3 )");
				builder.append(" AND f1.aflartkeyi = aezartkeyi AND f1.aflkavkeyi = aezkavkeyi AND f1.aflftykeyi IN ");
				builder.append(inList[0]);
			}
			else
			{
				builder.append(" kavkatkeyi = :1 AND aflartkeyi >= :2 AND aflkavkeyi = kavkeyi AND aflftykeyi IN ");
				builder.append(inList[0]);
				builder.append(" AND aezartkeyi = aflartkeyi AND aezkavkeyi = aflkavkeyi");
			}
			// The grouping and the resume check in generateKat depend on this order.
			builder.append(" ORDER BY aezartkeyi, aezkavkeyi, aezprokeyi");
			selCmd = builder.toString();
			sqlMap.put(catValue,selCmd);
		}
		return selCmd;
	}
	
	/**
	 * Works in passes: each pass reads from lastArt onward, skips rows at or before the resume
	 * key, groups rows by aez key and stops once maxCount changes are queued; the updates are
	 * written and, unless data ran out, another pass follows.
	 */
	@SuppressWarnings("boxing")
	private void generateKat(int katKey,String katBez,String catValue,Date refDate) throws ComoException
	{
		int tProKey = 0;
		int tArtKey = 0;
		int tKavKey = 0;
		int lastArt = 0;
		int lastKav = 0;
		int lastPro = 0;
		Map<Integer,String> attrMap = new HashMap<Integer,String>();
		String sqlCmd = getSelect(catValue,refDate != null);
		boolean run = true;
		boolean loop = true;
		GlyphData glyphData = new GlyphData();
		List<GlyphData> changeList = new ArrayList<GlyphData>(); 
		String msg = "Generate glyphs for project: " + katBez;
		logInfo(msg);
		
		final IntArray preFty = glyphConfig.getPreAttribs(catValue);
		final IntArray postFty = glyphConfig.getPostAttribs(catValue);
		final String preDelim = glyphConfig.getDelimiter(catValue, true);
		final  String postDelim = glyphConfig.getDelimiter(catValue, false);

		while (run)
		{
			try
			{
				loop = true;
				glyphData = new GlyphData();
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0,katKey);
				sqlAcc.bind(1,lastArt);
				if (refDate != null)
					sqlAcc.bind(2,refDate);
				sqlAcc.execute();
				while (loop)
				{
					if (sqlAcc.fetch())
					{
						tProKey = sqlAcc.getLongValue(0);
						tArtKey = sqlAcc.getLongValue(1);
						tKavKey = sqlAcc.getLongValue(2);
						// Skips rows handled in an earlier pass. With resume key art 7, kav 3, pro
						// 12: (7,3,12) and (7,2,x) are skipped, (7,3,13) and (8,1,1) are
						// processed.
						if (tArtKey == lastArt && (tKavKey < lastKav ||
								 (tKavKey == lastKav && tProKey <= lastPro)) )
							continue;
					}
					else
					{
						// End of data: proKey 0 forces the key check below to close the last open
						// group.
						run = false;
						loop = false;
						tProKey = 0;
					}
					if (tProKey != glyphData.proKey ||
							tArtKey != glyphData.artKey ||
							tKavKey != glyphData.kavKey)
					{
						// proKey 0 means no group is open yet, as on the first row of a pass.
						if (glyphData.proKey != 0)
						{
							aezCount++;
							// Check if update of aez record is necessary
							String newBpr = "";
							String newBpo = "";
							if (preFty != null)
							{
								final StringBuilder preBuilder = new StringBuilder();
								for (int idx = 0; idx < preFty.size(); idx++)
								{
									int ftyKey = preFty.get(idx);
									String aflFld = attrMap.get(ftyKey);
									if (aflFld != null)
									{
										String glyph = glyphConfig.mapValue(catValue,ftyKey,aflFld);
										if (glyph != null && glyph.length() > 0)
										{
											// The delimiter goes only between glyphs and empty
											// glyphs are dropped: keys A, B, C mapping to "x", "",
											// "y" with delimiter "/" give "x/y".
											if (preDelim != null && preBuilder.length() > 0)
												preBuilder.append(preDelim);
											preBuilder.append(glyph);
										}
									}
								}
								newBpr = preBuilder.toString();
							}
							if (postFty != null)
							{
								StringBuilder postBuilder = new StringBuilder();
								for (int idx = 0; idx < postFty.size(); idx++)
								{
									int ftyKey = postFty.get(idx);
									String aflFld = attrMap.get(ftyKey);
									if (aflFld != null)
									{
										String glyph = glyphConfig.mapValue(catValue,ftyKey,aflFld);
										if (glyph != null && glyph.length() > 0)
										{
											if (postDelim != null && postBuilder.length() > 0)
												postBuilder.append(postDelim);
											postBuilder.append(glyph);
										}
									}
								}
								newBpo = postBuilder.toString();
							}
							attrMap.clear();
							if (!glyphData.aezBpr.equals(newBpr) ||
									!glyphData.aezBpo.equals(newBpo))
							{
								glyphData.aezBpr = newBpr;
								glyphData.aezBpo = newBpo;
								changeList.add(new GlyphData(glyphData));
								// At maxCount the pass stops with this row as resume key; the row
								// just fetched is not consumed and is read again next pass.
								if (changeList.size() >= maxCount)
								{
									loop = false;
									lastArt = glyphData.artKey;
									lastKav = glyphData.kavKey;
									lastPro = glyphData.proKey;
								}
							}
						}
						if (loop)
						{
							glyphData.proKey = tProKey;
							glyphData.artKey = tArtKey;
							glyphData.kavKey = tKavKey;
							glyphData.aezBpr = sqlAcc.getStringValue(3);
							glyphData.aezBpo = sqlAcc.getStringValue(4);
						}
					}
					if (loop)
					{
						// Column 5 is the property type key, column 6 its value.
						int ftyKey = sqlAcc.getLongValue(5);
						String aflFld = sqlAcc.getStringValue(6);
						attrMap.put(ftyKey,aflFld);
					}
				}
			}
			finally
			{
				// Ended before updAez is compiled on the same SQLAccess.
				sqlAcc.endSelect();
			}
			if (changeList.size() > 0)
				sqlAcc.compile(updAez);
			for (int idx = 0; idx < changeList.size(); idx++)
			{
				glyphData = changeList.get(idx);
				try
				{
					glyphData.bind(sqlAcc);
					sqlAcc.execute();
					// Only updates that changed a row count as updated.
					if (sqlAcc.getCount() != 0)
						updCount++;
				}
				catch (Exception e)
				{
					msg = e.getMessage() + " (" + glyphData.getKeyString() + ")";
					logError(msg);
					errCount++;
				}
			}
			changeList.clear();
		}
	}
	
	/**
	 * Covers projects with katspes 0 or 3, bit 8 of katflgi clear and a category value with glyph
	 * attributes. With no refDate, or one older than timeDiff, every row is rebuilt; otherwise
	 * only rows with attributes changed after it.
	 */
	public void generate(Date refDate,AbstractImportLogger logger) throws ComoException
	{
		List<GlKatInfo> katList = new ArrayList<GlKatInfo>(); 
		String msg = "Generate order number pre and postfix from glyph configuration";
		aezCount = 0;
		updCount = 0;
		errCount = 0;
		this.logger = logger;
		sqlMap.clear();
		if (refDate != null)
		{
			Date now = new Date();
			if (now.getTime() - refDate.getTime() > timeDiff)
				refDate = null;
		}
		if (refDate != null)
			msg += " (differential)";
		logMessage(msg);
		try
		{
			// The configured project field becomes column 3, which holds the category value.
			sqlAcc.compile("SELECT katkeyi, katbezc, katflgi, " + glyphConfig.getKatField() +
					" FROM kat WHERE katspes IN ( 0, 3 )");
			sqlAcc.execute();
			while (sqlAcc.fetch())
			{
				int katFlg = sqlAcc.getLongValue(2);
				if ((katFlg & 8) != 0)
					continue;
				String catValue = sqlAcc.getStringValue(3);
				if (!glyphConfig.hasCatValue(catValue))
					continue;
				int katKey = sqlAcc.getLongValue(0);
				String katBez = sqlAcc.getStringValue(1);
				GlKatInfo katInfo = new GlKatInfo(katKey,katBez,catValue);
				katList.add(katInfo);
			}
		}
		finally
		{
			sqlAcc.endSelect();
		}
		// Projects are collected first so the kat select ends before generateKat reuses the
		// SQLAccess.
		for (int idx = 0; idx < katList.size(); idx++)
		{
			GlKatInfo katInfo = katList.get(idx);
			generateKat(katInfo.katKey,katInfo.katBez,katInfo.catValue,refDate);
		}
		msg = "Glyph generation finished: " + String.valueOf(updCount) +
				" of " + String.valueOf(aezCount) +	" updated";
		if (errCount > 0)
			msg += ", " + String.valueOf(errCount) + " errors";
		logMessage(msg);
	}
}
