/*
 * Derives the product elements of a shop subtree. It walks the shop hierarchy down from a root
 * shop, loads the shop assignments of all those shops for one catalog and a set of project
 * variants, and turns each assignment into a product key. The shop set and the element list are
 * each computed on first request and cached, so later calls reuse the database results.
 */
package com.drasalor.lago.lfc.export.xml2.filter;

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

public class ShopExportElementProvider implements IExportElementProvider {

	/**
	 * Null until first requested; after that it holds the cached result for the provider's
	 * lifetime.
	 */
	List<ProKeyObj> elementKeys = null;
	private final SQLAccess sqlAcc;
	private final ShoKeyObj shopRoot;
	private final KatKeyObj katKey;
	private final List<KavKeyObj> projectVariants;
	private Set<ShoKeyObj> shops;

	public ShopExportElementProvider(SQLAccess sqlacc, ShoKeyObj inShopRoot, KatKeyObj inKatkey, KavKeyObj[] inKavKeys) {
		sqlAcc = sqlacc;
		shopRoot = inShopRoot;
		katKey = inKatkey;
		projectVariants = Arrays.asList(inKavKeys);
	}

	@Override
	public List<ProKeyObj> getElementKeys() throws ComoException {
		if (elementKeys == null)
			elementKeys = getShopElements(getShops());

		return elementKeys;
	}

	public Set<ShoKeyObj> getShops() throws ComoException {
		if (shops == null)
			shops = new HashSet<ShoKeyObj>(getShopHierarchie(shopRoot, new HashSet<ShoKeyObj>()));
		return shops;
	}

	/**
	 * Depth-first walk that adds the given shop to the shared visited set, then recurses into its
	 * children. Children already in the visited set are removed before recursing, which stops a
	 * cycle in the hierarchy from recursing forever.
	 */
	private Set<ShoKeyObj> getShopHierarchie(ShoKeyObj shopKey, Set<ShoKeyObj> shopKeys) throws ComoException {
		shopKeys.add(shopKey);
		ShopLoader sLoader = new ShopLoader(sqlAcc);
		// Children are looked up only for this shop's key and its own variant.
		ShoKeyObj[] tempKeys = sLoader.getChildrenKeys(shopKey.getShokeyi(), new int[] { shopKey.getShovarkeyi() }, null);
		Set<ShoKeyObj> childrenKeys = new HashSet<ShoKeyObj>();

		if (tempKeys != null && tempKeys.length > 0)
			childrenKeys = new HashSet<ShoKeyObj>(Arrays.asList(tempKeys));

		childrenKeys.removeAll(shopKeys);

		for (ShoKeyObj shoKeyObj : childrenKeys) {
			shopKeys.addAll(getShopHierarchie(shoKeyObj, shopKeys));
		}
		return shopKeys;
	}

	private List<ProKeyObj> getShopElements(Set<ShoKeyObj> shops) throws ComoException {
		Set<ProKeyObj> elements = new HashSet<ProKeyObj>();
		for (PszKeyObj pszKeyObj : getPszsForShops(shops)) {
			// Each assignment becomes a product key built from its product and variant. The set
			// merges assignments that map to the same pair, and the returned list has no defined
			// order.
			ProKeyObj proKeyObj = new ProKeyObj(pszKeyObj.getPszprokeyi(), pszKeyObj.getPszkavkeyi());
			elements.add(proKeyObj);
		}

		return new ArrayList<ProKeyObj>(elements);
	}

	private Set<PszKeyObj> getPszsForShops(Set<ShoKeyObj> shops) throws ComoException {
		PszLoader pLoader = new PszLoader(sqlAcc);
		Set<PszKeyObj> pszKeyObjs = new HashSet<PszKeyObj>();
		pszKeyObjs.addAll(pLoader.getForAllShops(shops, katKey, projectVariants));
		
		return pszKeyObjs;
	}
}
