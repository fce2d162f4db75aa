package com.drasalor.lago.lfc.export411.xml2.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.util.XmlDAOMgr;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * ShopExportFilter is a special ElementExportFilter.
 * The class manages shop-specific hierarchy export of LAGO data.
 * The idea is to get a starting point shop. All following shops within its hierarchy get exported.
 */
public class ShopExportFilter extends ElementExportFilter
{
	/**
	 * constructor of shop based export.
	 * 
	 * @param sqlAcc reference to SQL database
	 * @param loader reference to relational data loader
	 * @param config export configuration
	 * @param shopKey reference to root shop (hierarchy start node)
	 */
	public ShopExportFilter(SQLAccess sqlAcc, XmlDAOMgr loader, Xml2ExportConfig config, ShoKeyObj shopKey)
	{
		// The cast picks the provider constructor, because a bare null would be ambiguous against
		// the List overload. getVariantKeys needs the constructed superclass, so the provider can
		// only be set after super.
		super(sqlAcc, loader, config, (IExportElementProvider) null);
		setExportElementProvider(new ShopExportElementProvider(sqlAcc, shopKey, config.getCatalog(), getVariantKeys()
				.toArray(new KavKeyObj[] {})));
	}

	/**
	 * Shop export filter
	 * Overriding normal hierarchie export in Modus 'Verkaufsstellen'
	 */
	@Override
	public List<ShoData> getShopHierarchyNodes(boolean addGlobalShops) throws ComoException
	{
		// Get keys by provider which were calculated there
		Set<Integer> lookUp = new HashSet<Integer>();
		// This assumes the provider set in the constructor has not been replaced by another type;
		// otherwise a ClassCastException is thrown.
		ShopExportElementProvider data = (ShopExportElementProvider) getExportElementProvider();
		for (ShoKeyObj shoKey : data.getShops())
			lookUp.add(shoKey.getShokeyi());
		
		// Go through list and check existence of query keys
		List<ShoData> shoDataList = Collections.emptyList();
		if (lookUp.size() > 0)
		{
			shoDataList = super.getShopHierarchyNodes(addGlobalShops);
			Iterator<ShoData> iter = shoDataList.iterator();
			// Nodes are matched on the shop key only, not its variant. The list from super must be
			// modifiable for iter.remove.
			while (iter.hasNext())
				if (!lookUp.contains(iter.next().getShokeyi()))
					iter.remove();
		}
		
		return shoDataList;
	}

}
