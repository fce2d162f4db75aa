package com.drasalor.lago.lfc.export411.xml2.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.shops.ShopLoader;
import com.drasalor.lago.lfc.shops.assignment.PszLoader;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is a recursive shop hierarchy element provider 
 * - returning product identity keys for any shops within a given shop as root node
 * using specific product catalog and its assigned elements.
 * Note, that product identity keys are set of product key and corresponding variant key components.
 */
public class ShopExportElementProvider implements IExportElementProvider
{
	/**
	 * Stays null until the first getElementKeys call, then stays cached, so later database changes
	 * are not picked up.
	 */
	List<ProKeyObj>			elementKeys	= null;
	private final SQLAccess		sqlAcc;
	private final ShoKeyObj		shopRoot;
	private final KatKeyObj		katKey;

	private final List<KavKeyObj>	projectVariants;
	private Set<ShoKeyObj>			shops;
	
	public ShopExportElementProvider(SQLAccess sqlacc, ShoKeyObj inShopRoot, KatKeyObj inKatkey, KavKeyObj[] inKavKeys)
	{
		sqlAcc = sqlacc;
		shopRoot = inShopRoot;
		katKey = inKatkey;
		// The list is a fixed-size view of the array; a null array fails here with
		// NullPointerException.
		projectVariants = Arrays.asList(inKavKeys);
	}
	
	@Override
	public List<ProKeyObj> getElementKeys() throws ComoException
	{
		if (elementKeys == null)
			elementKeys = getShopElements(getShops());
		return elementKeys;
	}
	
	public Set<ShoKeyObj> getShops() throws ComoException
	{
		if (shops == null)
			shops = new HashSet<ShoKeyObj>(getShopHierarchie(shopRoot, new HashSet<ShoKeyObj>()));
		return shops;
	}

	/**
	 * This is a recursive helper method to get shop keys for export
	 * @param shopKey current shop node
	 * @param shopKeys shop keys collected so far
	 * @return collected shop keys
	 * @throws ComoException
	 */
	private Set<ShoKeyObj> getShopHierarchie(ShoKeyObj shopKey, Set<ShoKeyObj> shopKeys) throws ComoException
	{
		// The current shop is added before its children are loaded. That lets removeAll skip shops
		// already visited, so a cycle or a shared child cannot recurse forever.
		shopKeys.add(shopKey);
		ShopLoader sLoader = new ShopLoader(sqlAcc);
		// Only children under this shop's own variant key are loaded.
		Set<ShoKeyObj> childrenKeys = new HashSet<ShoKeyObj>(Arrays.asList(
				sLoader.getChildrenKeys(shopKey.getShokeyi(), new int[] {
						shopKey.getShovarkeyi()
					}, null)));
		childrenKeys.removeAll(shopKeys);
		for (ShoKeyObj shoKeyObj : childrenKeys)
			shopKeys.addAll(getShopHierarchie(shoKeyObj, shopKeys));
		return shopKeys;
	}

	private List<ProKeyObj> getShopElements(Set<ShoKeyObj> shops) throws ComoException
	{
		// A set drops product/variant pairs that are assigned in several shops; the resulting list
		// has no defined order.
		Set<ProKeyObj> elements = new HashSet<ProKeyObj>(); 
		for (PszKeyObj pszKeyObj : getPszsForShops(shops))
		{
			ProKeyObj proKeyObj = new ProKeyObj(pszKeyObj.getPszprokeyi(), pszKeyObj.getPszkavkeyi());
			elements.add(proKeyObj);
		}
		return new ArrayList<ProKeyObj>(elements);
	}

	private Set<PszKeyObj> getPszsForShops(Set<ShoKeyObj> shops) throws ComoException
	{
		PszLoader pLoader = new PszLoader(sqlAcc);
		Set<PszKeyObj> pszKeyObjs = new HashSet<PszKeyObj>();
		pszKeyObjs.addAll(pLoader.getForAllShops(shops, katKey, projectVariants));
		return pszKeyObjs;
	}
}
