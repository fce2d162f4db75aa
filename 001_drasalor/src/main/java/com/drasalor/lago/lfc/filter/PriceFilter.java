/*
 * Runs a price search: it builds the SQL with the inherited getSQLString, passing no additional
 * field, executes it on the given SQLAccess, and turns each row into a PrsKeyObj price key.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;

public class PriceFilter extends PriceFilterSQL
{
    private final SQLAccess acc;

    public PriceFilter(SQLAccess sqlAcc)
    {
        super(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
        this.acc = sqlAcc;
    }
	
	public PrsKeyObj[] getPriceKeys(final ArtKeyObj[] artkeys, final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException
	{
		final String sql = getSQLString(artkeys, null, searchItems, sortItems);
		return fetchKeys(sql);
	}
	
	/**
	 * Compile, execute and fetch must run in this order on the shared SQLAccess. Columns 0 to 2
	 * are the key fields that getSQLString adds first, and the method returns an empty array when
	 * no row matches.
	 */
	private PrsKeyObj[] fetchKeys(final String sqlCmd) throws ComoException
	{
		acc.compile(sqlCmd);
		acc.execute();

		ArrayList<PrsKeyObj> arrList = new ArrayList<PrsKeyObj>();
		while (acc.fetch())
		{
			PrsKeyObj data = new PrsKeyObj();
			data.setPrsartkeyi(acc.getLongValue(0));
			data.setPrskavkeyi(acc.getLongValue(1));
			data.setPrsnums(acc.getShortValue(2));
			arrList.add(data);
		}
		return arrList.toArray(new PrsKeyObj[arrList.size()]);
	}
}
