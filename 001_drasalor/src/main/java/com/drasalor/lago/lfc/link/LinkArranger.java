/*
 * Writes sequential order numbers to link rows, so each key's position in the given array becomes
 * its number, starting at 1. It works inside the caller's transaction when one is open, and
 * otherwise opens, commits or rolls back its own.
 */
package com.drasalor.lago.lfc.link;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LnkKeyObj;

import java.util.ArrayList;
import java.util.List;

public class LinkArranger
{
	SQLAccess sqlAcc;

	public LinkArranger(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Renumbers and stores the ordered array of linkKeys.
	 *
	 * @param linkKeys The array of link keys to renumber
	 * @return LnkData objects for all links where the order number has changed.
	 * @throws ComoException
	 */
	public LnkData[] renumber(LnkKeyObj[] linkKeys) throws ComoException
	{
		boolean inTransaction = sqlAcc.isInTransaction();
		if (!inTransaction)
		{
			sqlAcc.beginWork();
		}
		try
		{
			List<LnkData> links = new ArrayList<>();
			for (int i = 0; i < linkKeys.length; i++)
			{
				LnkKeyObj key = linkKeys[i];
				LnkData lnkData = new LnkData();
				lnkData.setLnkkeyi(key.getLnkkeyi());
				// A key whose row is not found is skipped but still uses up its position, so the
				// links after it keep index + 1 as their number.
				if (DataHandler.selRow(lnkData, sqlAcc))
				{
					// Only rows whose number changes are updated and returned. For example, with
					// stored A=1, B=2 and keys arriving as B, A, both rows become B=1, A=2 and
					// both are returned, while an unchanged order returns an empty array.
					if (lnkData.getLnknums() != (short)(i+1))
					{
						lnkData.setLnknums((short)(i+1));
						DataHandler.updRow(lnkData, sqlAcc);
						links.add(lnkData);
					}
				}
			}
			if (!inTransaction)
			{
				sqlAcc.commit();
			}
			return links.toArray(new LnkData[links.size()]);
		}
		catch (Exception e)
		{
			// A rollback failure is swallowed, so the original error is the one rethrown, wrapped
			// first if it is not a ComoException.
			if (!inTransaction)
			{
				try
				{
					sqlAcc.rollBack();
				}
				catch (Exception e1)
				{
				}
			}
			if (e instanceof ComoException)
			{
				throw (ComoException)e;
			}
			else
			{
				throw new ComoException("An error occurred during the rearrangement of the links.", ErrorType.UNDEFINED, e);
			}

		}
	}

}
