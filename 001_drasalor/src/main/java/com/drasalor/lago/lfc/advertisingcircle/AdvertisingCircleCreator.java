/*
 * Inserts advertising circles and their assignments through the shared SQLAccess: an assignment to
 * a hierarchy node becomes an ohz row via OhzCreator, and an assignment to a variant becomes an
 * avz row. After each insert, the STAMP_TYPES stamp is set via StampTools. If an insert throws,
 * the stamp is not set.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

import java.util.Date;

public class AdvertisingCircleCreator
{
	private SQLAccess sqlAcc;

	public AdvertisingCircleCreator(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * The key is reset to 0 before the insert, and the passed object itself is returned.
	 */
	public AdcData add(AdcData circle) throws ComoException
	{
		circle.setAdckeyi(0);
		DataHandler.insRow(circle, sqlAcc, true);
		updateTypesLastModification();
		return circle;
	}

	/**
	 * The ohz row carries the circle key as object key, variant key 0, number 0 and the
	 * advertising-circle assignment type; addOhz is called with false.
	 */
	public OhzKeyObj assign(AdcKeyObj adckey, HirKeyObj hirkey) throws ComoException
	{
		OhzData ohzdata = new OhzData();
		ohzdata.setOhzhirkeyi(hirkey.getHirkeyi());
		ohzdata.setOhzvarkeyi(0);
		ohzdata.setOhzobjkeyi(adckey.getAdckeyi());
		ohzdata.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value);
		ohzdata.setOhznums((short) 0);

		OhzCreator ohzcreator = new OhzCreator(sqlAcc);
		OhzKeyObj ohzKey = ohzcreator.addOhz(ohzdata, false);
		updateTypesLastModification();
		return ohzKey;
	}
	
	/**
	 * Each assignment built here gets number 1. Dates lose their time part, and a null date leaves
	 * that bound unset.
	 */
	public AvzData assign(AdcKeyObj circle, KvtKeyObj variant, Date validFrom, Date validTo) throws ComoException
	{
		AvzData avzdata = new AvzData();
		avzdata.setAvzadckeyi(circle.getAdckeyi());
		avzdata.setAvzkvtkeyi(variant.getKvtkeyi());
		avzdata.setAvznums((short)1);  
		
		if (null != validFrom)
		{
			avzdata.setAvzvfrd(CMDate.removeTime(validFrom));
		}
	
		if (null != validTo)
		{
			avzdata.setAvzvtod(CMDate.removeTime(validTo));
		}
		
		avzdata = assign(avzdata);
		return avzdata;
	}	

	/**
	 * Inserts a prebuilt assignment after resetting its key to 0, then sets the stamp.
	 */
	public AvzData assign(AvzData assignment) throws ComoException
	{
		assignment.setAvzkeyi(0);
		DataHandler.insRow(assignment, sqlAcc, true);
		updateTypesLastModification();
		
		return assignment;
	}
	
	/**
	 * A new StampTools is created for every call.
	 */
	private void updateTypesLastModification() throws ComoException
	{
		StampTools stampTools = new StampTools(sqlAcc);
		stampTools.setStamp(StampTools.STAMP_TYPES);
	}
}
