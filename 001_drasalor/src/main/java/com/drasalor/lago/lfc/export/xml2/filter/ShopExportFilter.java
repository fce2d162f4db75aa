/*
 * Shop-based export filter: its elements come from the subtree under one shop, and the shop
 * hierarchy nodes reported by the superclass are cut down to the shops in that subtree.
 */
package com.drasalor.lago.lfc.export.xml2.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShopExportFilter extends ElementExportFilter {

	public ShopExportFilter(SQLAccess sqlAcc, Xml2ExportConfig config, ShoKeyObj shopKey) {
		// The provider needs the variant keys from the superclass, which can only be read after
		// super() returns, so the provider starts as null and is replaced right away.
		super(sqlAcc, config, (IExportElementProvider) null);
		this.setExportElementProvider(new ShopExportElementProvider(sqlAcc, shopKey, config.getCatalog(), getVariantKeys().toArray(new KavKeyObj[0])));
	}

	@Override
	public List<ShoData> getShopHierarchyNodes(boolean addGlobalShops) throws ComoException {
		Set<Integer> lookUp = new HashSet<Integer>();

		ShopExportElementProvider data = (ShopExportElementProvider) getExportElementProvider();
		for (ShoKeyObj shoKey : data.getShops()) {
			lookUp.add(shoKey.getShokeyi());
		}

		List<ShoData> shoDataList = Collections.emptyList();
		// With no shops, an immutable empty list is returned. Otherwise the superclass list is
		// filtered in place, so that list must support removal through its iterator.
		if (lookUp.size() > 0) {
			shoDataList = super.getShopHierarchyNodes(addGlobalShops);

			Iterator<ShoData> iter = shoDataList.iterator();
			while (iter.hasNext()) {
				if (lookUp.contains(iter.next().getShokeyi())) {
					continue;
				}
				iter.remove();
			}
		}
		return shoDataList;
	}
}
