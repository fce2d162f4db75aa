/*
 * Removes advertising circles and their links through one shared SQLAccess. Deleting circles first
 * removes all their avz rows in one statement. Then, for each circle, it removes its hierarchy
 * assignments found by OhzLoader and the circle row itself, and finally it sets the types stamp.
 * Unassigning from a variant selects the matching avz keys and deletes them one by one.
 * Unassigning from a node goes through OhzRemover. Because the select and the later deletes share
 * the SQLAccess, the select is ended before the deletes run.
 */
package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

import java.util.ArrayList;

public class AdvertisingCircleEraser
{
	private SQLAccess sqlAcc;
	/**
	 * The placeholders :1 and :2 are bound at indices 0 and 1.
	 */
	private static final String SQL_SELECT_AVZ_FOR_ADC_KVT =
		"SELECT avzkeyi FROM avz WHERE avzadckeyi = :1 AND avzkvtkeyi = :2";
	/**
	 * %ADCCLAUSE% is replaced with the clause built from the circle keys.
	 */
	private static final String SQL_DELETE_AVZ_FOR_ADC =
		"DELETE FROM avz WHERE %ADCCLAUSE%";

	public AdvertisingCircleEraser(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Loads every circle for the given key and delegates to delete(AdcKeyObj[]). If there are
	 * none, it returns without setting the stamp.
	 */
	public void delete(CltKeyObj clukey) throws ComoException
	{
		AdvertisingCircleReader adcReader = new AdvertisingCircleReader(sqlAcc);
		AdcData[] adcs = adcReader.getAll(clukey);

		if (null == adcs || 0 == adcs.length)
			return;

		AdcKeyObj[] adckeys = new AdcKeyObj[adcs.length];
		for (int i = 0; i < adcs.length; i++)
			adckeys[i] = adcs[i].createKeyObj();
		delete(adckeys);
	}

	/**
	 * A null array fails the guard. An empty array returns before any SQL runs and without setting
	 * the stamp.
	 */
	public void delete(AdcKeyObj[] circles) throws ComoException
	{
		SafeGuard.notNull(circles, "erase keys[] are null");
		if (0 == circles.length)
			return;

		InClauseCreator adcClause = new InClauseCreator(true, "avzadckeyi");
		for (int i = 0; i < circles.length; i++)
			adcClause.addkey(circles[i].getAdckeyi());

		// The variant links of all given circles are removed in one statement before any circle
		// row is touched.
		sqlAcc.compile(SQL_DELETE_AVZ_FOR_ADC.replace("%ADCCLAUSE%", adcClause.getClause()));
		sqlAcc.execute();

		OhzLoader ohzloader = new OhzLoader(sqlAcc);
		OhzRemover ohzremover = new OhzRemover(sqlAcc);
		OhzKeyObj[] ohzs;
		for (int i = 0; i < circles.length; i++)
		{
			// Each circle's ohz assignments are removed before its circle row.
			ohzs = ohzloader.getAllForObject(circles[i].getAdckeyi(),
											 HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE);
			for (int j = 0; j < ohzs.length; j++)
			{
				ohzremover.delete(ohzs[j]);
			}
			// A failure here is rethrown with the circle key and without the original cause. Rows
			// deleted earlier in this call stay deleted, and the stamp is not set.
			try
			{
				DataHandler.delRow(circles[i], sqlAcc);
			}
			catch (Exception e)
			{
				throw new ComoException(this.getClass().getSimpleName() +
										".erase(...): Could not delete advertising circle#" + circles[i].getAdckeyi(),
										ErrorType.DATABASE_EXECUTE_FAILED);
			}
		}

		StampTools stampTools = new StampTools(sqlAcc);
		stampTools.setStamp(StampTools.STAMP_TYPES);
	}

	/**
	 * The key is built rather than read, with variant 0 and the advertising-circle type, and
	 * OhzRemover removes it in all variants. The built key is returned.
	 */
	public OhzKeyObj unassign(AdcKeyObj circle, HirKeyObj node)
		throws ComoException
	{
		OhzKeyObj ohzkey = new OhzKeyObj(node.getHirkeyi(), 0, circle.getAdckeyi(),
										 HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value);
		OhzRemover ohzremover = new OhzRemover(sqlAcc);
		ohzremover.deleteInAllVariants(ohzkey);

		return ohzkey;
	}

	/**
	 * Returns the keys of all avz rows for this circle and variant. If none exist, it returns an
	 * empty array and the stamp is still set.
	 */
	public AvzKeyObj[] unassign(AdcKeyObj circle, KvtKeyObj variant)
		throws ComoException
	{
		sqlAcc.compile(SQL_SELECT_AVZ_FOR_ADC_KVT);
		sqlAcc.bind(0, circle.getAdckeyi());
		sqlAcc.bind(1, variant.getKvtkeyi());
		sqlAcc.execute();
		ArrayList<AvzKeyObj> arrList = new ArrayList<AvzKeyObj> ();
		AvzKeyObj data;
		while (sqlAcc.fetch())
		{
			data = new AvzKeyObj();
			data.setAvzkeyi(sqlAcc.getLongValue(0));
			arrList.add(data);
		}
		// The select is ended before unassign reuses sqlAcc for the deletes.
		sqlAcc.endSelect();
		AvzKeyObj[] avzkeys = arrList.toArray(new AvzKeyObj[arrList.size()]);

		unassign(avzkeys);

		return avzkeys;
	}

	/**
	 * Deletes one row per key. The first failure stops the loop without setting the stamp, while
	 * earlier rows stay deleted; an empty array only sets the stamp.
	 */
	public void unassign(AvzKeyObj[] avzkeys) throws ComoException
	{
		for (int i = 0; i < avzkeys.length; i++)
		{
			try
			{
				DataHandler.delRow(avzkeys[i], sqlAcc);
			}
			catch (Exception e)
			{
				throw new ComoException(this.getClass().getSimpleName() +
										".erase(...): Could not delete advertising circle assignment#" +
										avzkeys[i].getAvzkeyi(),
										ErrorType.DATABASE_EXECUTE_FAILED);
			}
		}

		StampTools stampTools = new StampTools(sqlAcc);
		stampTools.setStamp(StampTools.STAMP_TYPES);
	}
}
