package com.drasalor.lago.lfc.menu;

import com.drasalor.lago.model.datasets.MniData;

import java.util.ArrayList;

/**
 * Helper class for accessing all items of a menu.
 */
public class MenuItemsAccessor
{
	private final MniData[] mniDatas;

	/**
	 * Creates the helper & sets all items of the menu.
	 *
	 * @param mniDatas All items of a menu
	 */
	public MenuItemsAccessor(MniData[] mniDatas)
	{
		this.mniDatas = mniDatas;
	}

	/**
	 * Filters the current item array by kvt key & returns the filtered copy.
	 *
	 * @param kvtKey Kvt key to get all items for
	 * @param emptyItem An empty item which will be added at position 0. Set to null if no empty item is wanted.
	 * @return All items for the given kvt key; filtered from available items.
	 */
	public MniData[] getFilteredMenuItems(int kvtKey, String emptyItem)
	{
		ArrayList<MniData> listResult = new ArrayList<MniData>();

		// Without items the result holds only the empty item with the given kvt key, or nothing at
		// all.
		if (mniDatas == null)
		{
			if (emptyItem != null)
			{
				MniData tempMniData = new MniData();

				tempMniData.setMnibezc(emptyItem);
				tempMniData.setMniinhc("");
				tempMniData.setMninums((short)-1);
				tempMniData.setMnikvtkeyi(kvtKey);

				listResult.add(tempMniData);
			}
		}
		else
		{
			for (int i = 0; i < mniDatas.length; ++i)
			{
				// The empty item is a copy of the first item with a blank value and position -1,
				// placed first. An empty array produces no empty item.
				if (i == 0 && emptyItem != null)
				{
					MniData tempMniData = new MniData(mniDatas[0]);

					tempMniData.setMnibezc(emptyItem);
					tempMniData.setMniinhc("");
					tempMniData.setMninums((short)-1);
					listResult.add(tempMniData);
				}

				if (mniDatas [i].getMnikvtkeyi() == kvtKey)
				{
					// Matching items are the original objects, not copies.
					listResult.add(mniDatas[i]);
				}
			}
		}
		return listResult.toArray(new MniData [listResult.size()]);
	}
}
