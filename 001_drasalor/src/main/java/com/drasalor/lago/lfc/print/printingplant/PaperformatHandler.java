package com.drasalor.lago.lfc.print.printingplant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PafData;
import com.drasalor.lago.model.datasets.PafKeyObj;

/**
 * Handler class for manipulating {@link PafData paperformat} entries in the DB
 */
public class PaperformatHandler
{
	/**
	 * Only static methods; no instances.
	 */
	private PaperformatHandler()
	{
		
	}
	
	/**
	 * Inserts actual data objects of {@link PafData paperformats}
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param paperformats				Paperformats to write to DB
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on insertion
	 */
	public static void insertPaperformat(SQLAccess sqlAcc, PafData[] paperformats) throws ComoException
	{
		// One insert per element; a ComoException stops the loop, and earlier rows stay written on
		// this handle.
		for (PafData paf : paperformats)
		{
			DataHandler.insRow(paf, sqlAcc, true);
		}
	}

	/**
	 * Updates actual data objects of {@link PafData paperformats}
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param paperformats				Paperformats to update in DB
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on updating
	 */
	public static void updatePaperformat(SQLAccess sqlAcc, PafData[] paperformats) throws ComoException
	{
		for (PafData paf : paperformats)
		{
			// A failing update stops the loop; the remaining paperformats are not updated.
			DataHandler.updRow(paf, sqlAcc);
		}
	}
	
	/**
	 * Deletes actual paperformats from the DB
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param paperformatKeys			{@link PafKeyObj keys} of paperformats to delete
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on deletion
	 */
	public static void deletePaperformat(SQLAccess sqlAcc, PafKeyObj[] paperformatKeys) throws ComoException
	{
		// Each key is deleted separately; an empty array does nothing.
		for (PafKeyObj key : paperformatKeys)
		{
			DataHandler.delRow(key, sqlAcc);
		}
	}
}
