/*
 * Specialises ShopCopier with a filter that accepts each shop and changes nothing on the copy. It
 * adds a copy entry point that returns an array and takes key objects for the master and parent.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.List;

public class RecursiveShopCopier extends ShopCopier
{
	public RecursiveShopCopier(SQLAccess sqlAcc)
	{
		super( sqlAcc, createFilter()); // filter accepts every shop unchanged
	}

	private final static ShopCopierFilter createFilter()
	{
		return new ShopCopierFilter()
		{
			@Override
			public boolean shouldBeCopied(ShoData shopData)
			{
				return true;
			}

			@Override
			public void applyChangesOnCopy(ShoData shopData)
			{

			}
		};
	}

	/**
	 * Delegates to the inherited list-based copy, passing the new master's int key. Returns null,
	 * not an empty array, when the list is null or empty.
	 */
	public ShoKeyObj[] copy(String newName, String shopOwner,
		ShoKeyObj key, KatKeyObj newShopMasterKey,
		ShoKeyObj newShopParentKey, boolean detectPositionNumber ) throws ComoException
	{
		List<ShoKeyObj> list = copy( key, newName,
				newShopMasterKey.getKatkeyi(), newShopParentKey, detectPositionNumber );
		return (null == list || list.isEmpty() )? null : list.toArray( new ShoKeyObj[list.size()] );
	}
}
