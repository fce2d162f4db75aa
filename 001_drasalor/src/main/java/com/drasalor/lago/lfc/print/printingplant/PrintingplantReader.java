/*
 * Loads the printing plants on which given catalog variants are printed, joining each variant
 * through vdz and kdr rows to its dru rows in a single query. Each plant is returned paired with
 * its variant key.
 */
package com.drasalor.lago.lfc.print.printingplant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PrintingplantReader {


	private SQLAccess acc;
	private final static String PLC_KAVLIMITER = "%KAV_PLC%";

	/**
	 * The placeholder is replaced by an IN clause over the variant keys. kavkeyi is selected after
	 * the plant columns so each row also tells which variant it belongs to.
	 */
	private final static String SQL_PAGEPLANNING_PRINTERPLANT = 	"SELECT %A, kavkeyi"
																+ " FROM kav, vdz, kdr, %T"
																+ " WHERE " + PLC_KAVLIMITER 
																+ " AND kavkeyi = vdzkavkeyi"
																+ " AND vdzkdrkeyi = kdrkeyi"
																+ " AND kdrdrukeyi = drukeyi"
																+ " ORDER BY kavkeyi, drubezc";


	
	public PrintingplantReader(SQLAccess sqlAcc)
	{
		acc = sqlAcc;
	}

				public AbstractDataSet[] getPrintingplantInfo(KavKeyObj[] kavkeys) throws ComoException
				{
					SafeGuard.notNull(kavkeys, "kavkeys null");

					//----- constuct in-clause -------------------------------------------------------------

					InClauseCreator icc = new InClauseCreator(true, "kavkeyi");
					for (int i = 0; i < kavkeys.length; i++)
					{
						icc.addkey(kavkeys[i].getKavkeyi());
					}
		


					//----- run query ----------------------------------------------------------------------

					String sqlCmd = SQL_PAGEPLANNING_PRINTERPLANT.replace(PLC_KAVLIMITER, icc.getClause()); // put the where clause in its position in the SQL select command 
					sqlCmd = DataHandler.parseSQL(new DruData(), sqlCmd , null, null, false); // replace %A and %T with the columns and table of the listed dataset
					acc.compile(sqlCmd);
					acc.execute();

	
					// Plant columns fill the row first, so the extra kavkeyi column sits at the
					// index equal to the DruData field count.
					int kavkeyIndex = DruData.numDruFields(); // position for kavkeyi

					//----- fetch result -------------------------------------------------------------------- 
					
					List<AbstractDataSet> result = new ArrayList<AbstractDataSet>();
					// The loop stops at the first fetch that finds no row, and each row gets a
					// fresh DruData.
					while(true)
					{
						DruData dru = new DruData();

						
						boolean found = DataHandler.fetchRow(dru, acc, null);
						if(!found)
						{
							break;
						}
						
						
						KavKeyObj kavkey = new KavKeyObj(acc.getLongValue(kavkeyIndex));
						
						// The result alternates key and plant, ordered by kavkeyi then drubezc.
						// For example, two plants of variant K1 and one of K2 give K1, P1, K1, P2,
						// K2, P3.
						result.add(kavkey);
						result.add(dru);
						 
						
					}
					
					return result.toArray(new AbstractDataSet[result.size()]);
 				
				}
}
