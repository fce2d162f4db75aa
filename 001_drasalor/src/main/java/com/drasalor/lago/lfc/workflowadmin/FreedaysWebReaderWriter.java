package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.freedays.FreedaysLfcReaderWriter;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.FrdData;
import com.drasalor.lago.model.datasets.FrdKeyObj;
import com.drasalor.webservices.common.transfers.objects.FreedayTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 
 * WebReader to retrieve freedays
 * 
 */
public class FreedaysWebReaderWriter
{
	
	//
	// attributes
	//
	private final SQLAccess sqlAccess;
	protected final Locale locale;
	protected final RightsChecker rightsChecker;
	/**
	 * The calendar is one mutable instance shared by every call on this object. Each use sets the
	 * fields it reads.
	 */
	private final GregorianCalendar calendar;
	private final FreedaysLfcReaderWriter readerWriter;
	
	public FreedaysWebReaderWriter(SQLAccess sqlAccess, Locale locale, RightsChecker rightsChecker)
	{
		this.sqlAccess = sqlAccess;
		this.locale = locale;
		this.rightsChecker = rightsChecker;
		
		this.calendar = new GregorianCalendar(this.locale);
		// The time fields are zeroed so that dates built here start at midnight.
		this.calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
		this.calendar.set(GregorianCalendar.MINUTE, 0);
		this.calendar.set(GregorianCalendar.SECOND, 0);
		this.calendar.set(GregorianCalendar.MILLISECOND, 0);
		
		this.readerWriter = new FreedaysLfcReaderWriter(this.sqlAccess);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns all user specific freedays and, if wanted, the common freedays as well.
	 *
	 * @param bnukey - the identifier of the user
	 * @param includeCommonFreedays - if true, common freedays are also regarded
	 * @return the freedays as transfer objects
	 * @throws ComoException
	 */
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public List<FreedayTO> getFreedays(BnuKeyObj bnukey, boolean includeCommonFreedays) throws ComoException
	{
		FrdData[] freedays = this.readerWriter.getFreedays(bnukey, includeCommonFreedays);
		
		List<FreedayTO> list = packFreedays(freedays);
		
		return list;
	}

	//################################################################################

	private List<FreedayTO> packFreedays(FrdData[] datas) throws ComoException
	{
		List<FreedayTO> list = new ArrayList<FreedayTO>();
		FrdData frd;
		FreedayTO freedayTO;
		for (int i = 0; i < datas.length; i++)
		{
			frd = datas[i];
			freedayTO = new FreedayTO();

			freedayTO.setKey(frd.getFrdkeyi());
			freedayTO.setUsername(frd.getFrdbnunamc());
			freedayTO.setDescription(frd.getFrdinfc());

			//for that, the calendar is needed
			this.calendar.setTime(new Date());
			int tmpyear = frd.getFrdyeas();
			// Year 0 marks a yearly free day. For example, month 12 and day 24 are shown as 24
			// December of the current year.
			freedayTO.setYearly(0 == tmpyear);
			if(freedayTO.getYearly())
			{
				tmpyear = this.calendar.get(GregorianCalendar.YEAR);
			}
			// The calendar is lenient by default, so an out-of-range day rolls over. For example,
			// year 2023, month 2, day 30 becomes 2 March 2023.
			this.calendar.set(tmpyear, 
								frd.getFrdfmos()-1 /*calendar starts with 0*/, 
								frd.getFrdfdys());
			Date date = this.calendar.getTime();
			String datestring = CMDate.dateToLocaleIndependentString(date);
			freedayTO.setDateFrom(datestring);

			// date to is only set if month and day of the end are given
			if(0 < frd.getFrdtmos() && 0 < frd.getFrdtdys())
			{
				// The end date takes the start's year, or the next year if it would fall before the
				// start, because only one year is stored per entry.
				this.calendar.set(tmpyear, 
									frd.getFrdtmos()-1 /*calendar starts with 0*/, 
									frd.getFrdtdys());
				if(this.calendar.getTime().before(date))
				{
					this.calendar.add(GregorianCalendar.YEAR, 1);
				}
				date = this.calendar.getTime();
				datestring = CMDate.dateToLocaleIndependentString(date);
			
				freedayTO.setDateTo(datestring);
			}
			
			list.add(freedayTO);
		}

		return list;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Saves the given freedayTOs in FRD
	 * @param freedays
	 * @throws ComoException
	 */
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void saveFreedays(FreedayTO[] freedays) throws ComoException
	{
		// Precondition: freedays is non-null.
		FrdData[] frddata = new FrdData[freedays.length];
		
		// from/to dates are formatted locale-independently --> unformat
		for(int i = 0; i < freedays.length; i++)
		{
			frddata[i] = new FrdData();
			frddata[i].setFrdkeyi(freedays[i].getKey());
			frddata[i].setFrdbnunamc(freedays[i].getUsername());
			frddata[i].setFrdinfc(freedays[i].getDescription());

			Date dateA = CMDate.stringLocaleIndependentToDate(freedays[i].getDateFrom());
			Date dateB = CMDate.stringLocaleIndependentToDate(freedays[i].getDateTo());

			// A start date is required. A missing or unreadable one aborts the whole save before
			// anything is written.
			if(null == dateA)
			{
				throw new ComoException("Cannot read date: " + freedays[i].getDateFrom(), 
									ErrorType.DESERIALIZATION_ERROR);
			}

			this.calendar.setTime(dateA);
			// Months are stored 1-based, while the calendar counts from 0.
			frddata[i].setFrdfmos((short) (this.calendar.get(GregorianCalendar.MONTH)+1));
			frddata[i].setFrdfdys((short) this.calendar.get(GregorianCalendar.DAY_OF_MONTH));
			if(freedays[i].getYearly())
			{
				// A yearly entry drops its year and stores 0, which reading interprets as every
				// year.
				frddata[i].setFrdyeas((short) 0);
			}
			else
			{
				frddata[i].setFrdyeas((short) this.calendar.get(GregorianCalendar.YEAR));
			}
			
			// Without an end date, the entry covers the start day only.
			if(null == dateB || CMDate.isDefaultDate(dateB))
			{
				dateB = dateA;
			}
			
			// Only the end's month and day are stored. Its year is never kept.
			this.calendar.setTime(dateB);
			frddata[i].setFrdtmos((short) (this.calendar.get(GregorianCalendar.MONTH)+1));
			frddata[i].setFrdtdys((short) this.calendar.get(GregorianCalendar.DAY_OF_MONTH));
		}
		
		this.readerWriter.saveFreedays(frddata);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Removes the freedays with the given frdkeyis.
	 * @param frdkeyis - the freedays to be deleted identified by their frdkeyis
	 * @throws ComoException
	 */
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void removeFreedays(FrdKeyObj[] frdkeyis) throws ComoException
	{
		this.readerWriter.removeFreedays(frdkeyis);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Removes all freedays of the given user
	 * @param bnukey - the identifier of the user
	 * @throws ComoException
	 */
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void removeAllFreedaysOfUser(BnuKeyObj bnukey) throws ComoException
	{
		this.readerWriter.removeAllFreedaysOfUser(bnukey);
	}

}
