package com.drasalor.lago.lfc.print.printingplant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler class for manipulating {@link DruData printing plant} entries in the DB
 */
public class PrintingPlantHandler
{
	/**
	 * Order matters: vdz and dfz select their kdr keys through a subquery on kdr, and dvz selects
	 * its ddz keys through ddz, so they must run before kdr and ddz are deleted or they would find
	 * nothing and leave rows behind. dru goes last, after all rows that point to it. :1 is the
	 * plant key.
	 */
	private final static SqlBatch.Cmd[] removePPDefs = {
		new SqlBatch.Cmd("DELETE FROM vdz WHERE vdzkdrkeyi IN ( SELECT kdrkeyi FROM kdr WHERE kdrdrukeyi = :1 )", "vdz")
		,new SqlBatch.Cmd("DELETE FROM dfz WHERE dfzkdrkeyi IN ( SELECT kdrkeyi FROM kdr WHERE kdrdrukeyi = :1 )", "dfz")
		,new SqlBatch.Cmd("DELETE FROM kdr WHERE kdrdrukeyi = :1", "kdr")
		
		,new SqlBatch.Cmd("DELETE FROM dvz WHERE dvzddzkeyi IN ( SELECT ddzkeyi FROM ddz WHERE ddzdrukeyi = :1 )", "dvz")
		,new SqlBatch.Cmd("DELETE FROM ddz WHERE ddzdrukeyi = :1", "ddz")
		
		,new SqlBatch.Cmd("DELETE FROM dru WHERE drukeyi = :1", "dru")
	};

	/**
	 * Gets all defined printing plants from the DB
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @return							Array with all plants
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on querying the DB
	 */
	public static DruData[] getAll(SQLAccess sqlAcc) throws ComoException
	{
		List<DruData> result = new ArrayList<DruData>();
		
		// %T expands to the DruData table; plants come back sorted by drubezc.
		String sql = DataHandler.parseSQL(new DruData(), "SELECT %A FROM %T ORDER BY drubezc", null, null, false);
		sqlAcc.compile(sql);
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
		{
			DruData dru = new DruData();
			DataHandler.getRow(dru, sqlAcc, 0);
			result.add(dru);
		}
		
		return result.toArray(new DruData[result.size()]);
	}
	
	/**
	 * Gets all variants defined as printed on (at least) a certain variant's associated printing plant
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param kavKey					{@link KavKeyObj Key} of the variant to find common plants for
	 * @return							All {@link KavKeyObj keys} of variants found
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on querying the DB
	 */
	public static KavKeyObj[] getPrintingPlantVariants(SQLAccess sqlAcc, KavKeyObj kavKey) throws ComoException
	{
		// Self-join: returns variants of the same catalog that share a kdr entry with the given
		// variant. The given variant itself is included, and a variant sharing several kdr entries
		// appears once per match, since there is no DISTINCT.
		String sql = DataHandler.parseSQL(
			new KavKeyObj(),
			  "SELECT K1.kavkeyi"
			+ " FROM kav K1"
			+ ", kav K2"
			+ ", vdz V1"
			+ ", vdz V2"
			+ " WHERE K1.kavkeyi = V1.vdzkavkeyi"
			+ " AND K2.kavkeyi = V2.vdzkavkeyi"
			+ " AND V1.vdzkdrkeyi = V2.vdzkdrkeyi"
			+ " AND K1.kavkatkeyi = K2.kavkatkeyi"
			+ " AND K2.kavkeyi = :1",
			null,
			null,
			false
		);
		
		sqlAcc.compile(sql);
		// Bind index 0 fills placeholder :1.
		sqlAcc.bind(0, kavKey.getKavkeyi());
		
		sqlAcc.execute();
		
		List<KavKeyObj> result = new ArrayList<KavKeyObj>();
		while (sqlAcc.fetch())
		{
			KavKeyObj key = new KavKeyObj();
			DataHandler.getRow(key, sqlAcc, 0);
			
			result.add(key);
		}
		
		return result.toArray(new KavKeyObj[result.size()]);
	}

	/**
	 * A <code>PrintingPlantHandler</code> needs no instances.
	 */
	private PrintingPlantHandler()
	{
		
	}
	
	/**
	 * Inserts actual data objects of {@link DruData printing plants} to the DB.
	 * @param sqlAcc					handle to use for the transaction
	 * @param plants					Printing plants to insert
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on insertion
	 */
	public static void insertPrintingPlant(SQLAccess sqlAcc, DruData[] plants) throws ComoException
	{
		for (DruData dru : plants)
		{
			DataHandler.insRow(dru, sqlAcc, true);
		}
	}
	
	/**
	 * Updates actual data objects of {@link DruData printing plants} in the DB.
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param plants					Printing plants to update
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on updating
	 */
	public static void updatePrintingPlant(SQLAccess sqlAcc, DruData[] plants) throws ComoException
	{
		for (DruData dru : plants)
		{
			DataHandler.updRow(dru, sqlAcc);
		}
	}
	
	/**
	 * Deletes printing plants including their dependents from the DB.
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param plantKeys					{@link DruKeyObj Keys} of printing plants to delete
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on deletion
	 */
	public static void deletePrintingPlant(SQLAccess sqlAcc, DruKeyObj[] plantKeys) throws ComoException
	{
		// One batch serves all keys; each execution binds the current plant key to :1 in every
		// command.
		SqlBatch batch = new SqlBatch(removePPDefs);
		SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete printing plant ");
		
		for (DruKeyObj key : plantKeys)
		{
			processor.execute(sqlAcc, key.getDrukeyi());
		}
	}
}
