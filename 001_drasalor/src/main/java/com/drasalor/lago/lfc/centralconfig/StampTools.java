/*
 * Reads and writes last-modification timestamps stored as text in configuration rows keyed by
 * application "LAGO", section "Private" and the stamp's tag name. getStamp fetches the row through
 * a parameterized query and turns its text into a Date, accepting values with or without
 * milliseconds. setStamp and stampAll take the current time from the database connection, store it
 * with milliseconds, and then call clear on a master data accessor for each stamped id. setStamp
 * saves one whole row through DataHandler, while stampAll issues a single update covering all
 * given tags.
 */
package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.CnfData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class StampTools
{
	private final SQLAccess sqlAcc;
		
	
	/**
	 * Pattern without milliseconds, tried only after the millisecond pattern has failed.
	 */
	private final String formatStringOld = "dd.MM.yyyy HH:mm:ss";
	/**
	 * Pattern used for every write and tried first on read; the milliseconds follow a colon, not a
	 * dot.
	 */
	private final String formatStringNew = "dd.MM.yyyy HH:mm:ss:SSS";
	
	/**
	 * Each alias is the same enum constant, so STAMP_TYPES == StampId.TYPES holds.
	 */
	public static final StampId STAMP_TYPES = StampId.TYPES;
	public static final StampId STAMP_FIELDS_RESOURCES = StampId.FIELDS_RESOURCES;
	public static final StampId STAMP_CENTRAL_CONFIG = StampId.CENTRAL_CONFIG;
	public static final StampId STAMP_PRINTING_PLANT_DEFINITIONS = StampId.PRINTING_PLANT_DEFINITIONS;
	public static final StampId STAMP_WORKPLANS = StampId.WORKPLANS;
	public static final StampId STAMP_USERRIGHTS = StampId.USERRIGHTS;
	public static final StampId STAMP_IMAGE_ORDER_DEFINITIONS = StampId.IMAGE_ORDER_DEFINITIONS;
	public static final StampId STAMP_SCRIPTS = StampId.SCRIPTS;
	
	public StampTools(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Yields null when no row exists for the tag, when the stored text is empty, or when it
	 * matches neither pattern.
	 */
	public Date getStamp(StampId stampId) throws ComoException
	{
		SafeGuard.notNull(stampId, "The stamp id must be specified");

		String tagName = null;
		String value = null;
		Date dbStampDate = null;
		

		tagName = getTagName(stampId);
		value = getValue(tagName);

		
		dbStampDate = parseDate(value);
		
		return dbStampDate;
	}
	
	/**
	 * Takes the time from sqlAcc.getCurrentDate() rather than the local clock; the returned Date
	 * is the value that was written.
	 */
	public Date setStamp(StampId stampId) throws ComoException
	{
		SafeGuard.notNull(stampId, "The stamp id must be specified");
		
		CnfData cnfData = new CnfData();
		Date date = sqlAcc.getCurrentDate();
		
		String tagName = getTagName(stampId);
		
		cnfData.setCnfnamc("LAGO");
		cnfData.setCnfsecc("Private");
		cnfData.setCnftagc(tagName);
		cnfData.setCnfvalc(parseDate(date));
		
		// The row is saved before the accessor is cleared, so if saveRow throws, nothing is
		// cleared.
		DataHandler.saveRow(cnfData, sqlAcc);
		
		LFCMasterDataAccessorFactory mdcf = LFCMasterDataAccessorFactory.getInstance();
		IMasterDataAccessor mdc = mdcf.createAccessor(sqlAcc);
		mdc.clear(stampId);
		
		return date;
	}
	
	
	/**
	 * Overload that always clears the accessor for the stamped ids.
	 */
	public Date stampAll(StampId... ids) throws ComoException
	{
		return stampAll(true, ids);
	}
	
	public Date stampAll(boolean purge, StampId... ids) throws ComoException
	{
		// Null and empty id arrays are checked before any database work.
		SafeGuard.notNull(ids, "The stamp id must be specified");
		SafeGuard.notEmptyArray(ids, "The stamp id must be specified");
		
		CnfData conditionalCnfData = new CnfData();
		conditionalCnfData.setCnfnamc("LAGO");
		conditionalCnfData.setCnfsecc("Private");
		
		// Each id becomes a condition row carrying only its tag name; ids TYPES and SCRIPTS give
		// conditions on TypesLastModification and ScriptsLastModification, bound after the shared
		// name and section condition.
		List<CnfData> conditionalCnfDatas = Arrays.stream(ids).map(
				(StampId stampId) -> {
					CnfData cnfData = new CnfData();
					cnfData.setCnftagc(getTagName(stampId));
					return cnfData;
				} 
		).collect(Collectors.toList());
		
		Date date = sqlAcc.getCurrentDate();
		
		CnfData updataCnfData = new CnfData();
		// The update row carries only the formatted date as its value, so all tags receive the
		// same timestamp.
		updataCnfData.setCnfvalc(parseDate(date));
		
		DataSetUtils.update(updataCnfData).bind(conditionalCnfData).bind(conditionalCnfDatas).execute(sqlAcc);
		
		// With purge false, no accessor is created and nothing is cleared.
		if(purge)
		{
			LFCMasterDataAccessorFactory mdcf = LFCMasterDataAccessorFactory.getInstance();
			IMasterDataAccessor mdc = mdcf.createAccessor(sqlAcc);
			// Ids are cleared in the order given, so a duplicate id is cleared twice.
			for(StampId id : ids)
			{
				mdc.clear(id);
			}
		}
		
		
		return date;
	}
	
	
	// G e t t e r s
	
	private String getTagName(StampId stampId)
	{
		// Also called from the lambda in stampAll, so a null element inside ids fails here.
		SafeGuard.notNull(stampId, "The stamp id must be specified");
			
		String tagName = stampId.tagName;
		
		return tagName;
	}

	
	private String getValue(String tagName) throws ComoException
	{
		// A null or empty tag returns null without querying the database.
		if(tagName == null || tagName.isEmpty())
		{
			return null;
		}
		
		CnfData cnfData = null;
		String value = null;
		
		// The placeholders :1 to :3 are filled below through the zero-based indexes 0 to 2.
		String sql =
			"SELECT %A FROM %T WHERE cnfnamc = :1 AND cnfsecc = :2 AND cnftagc = :3";
		
		
		Query<CnfData> query = new Query<CnfData>(sql, CnfData.class, sqlAcc);
		
		query = query.<String>bind(0, "LAGO");  // application name
		query = query.<String>bind(1, "Private");  // section
		query = query.<String>bind(2, tagName);  // tag name
		cnfData = query.execute();
		
		// When no row matches, execute gives null and value stays null.
		if (cnfData != null)
		{
			value =  cnfData.getCnfvalc();
		}

		sqlAcc.endSelect();
		return value;
	}
	
	
	// C o n v e r t e r s
	
	private Date parseDate(String value) throws ComoException
	{
		Date date = null;
		// The millisecond pattern goes first because parse(String) need not consume the whole
		// text: the shorter pattern would accept a millisecond value and silently drop its
		// milliseconds, whereas the longer pattern throws on a value without them.
		if (value != null && value.length() > 0)
		{
			SimpleDateFormat dateFormatOld = null;
			SimpleDateFormat dateFormatNew = null;
			// Fresh instances on each call mean no SimpleDateFormat, which is not thread-safe, is
			// shared between callers.
			dateFormatOld = new SimpleDateFormat(this.formatStringOld);
			dateFormatNew = new SimpleDateFormat(this.formatStringNew);
			
			try
			{
				date = dateFormatNew.parse(value);
			}
			catch(ParseException pse)
			{				
				try
				{
					date = dateFormatOld.parse(value);
				}
				catch(ParseException ex)
				{
					// an invalid value has occurred => ignore
				}
			}
		}		
		
		return date;
	}
	
	/**
	 * Formats with the millisecond pattern in the JVM default time zone, which is also what
	 * parseDate(String) assumes on read.
	 */
	private String parseDate(Date date) 
	{
		String parsedString = null;
		SimpleDateFormat dateFormat = null;
		dateFormat = new SimpleDateFormat(this.formatStringNew);
		parsedString = dateFormat.format(date);
		
		return parsedString;			
	}
}
