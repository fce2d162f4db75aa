package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.export411.xml2.util.NodeValidator;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.lfc.hierarchy.model.HirBuilder;
import com.drasalor.lago.lfc.hierarchy.model.HirItem;
import com.drasalor.lago.lfc.hierarchy.model.HirNode;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Shops implements ICacheObject {

	private final List<HirNode> nodes;
	private final int size;
	private final NodeValidator nodeValidator;
	
	/**
	 * initialises the hierarchy shops for the current filter
	 * @param worker the current worker
	 * @return the initialised object
	 * @throws ComoException 
	 */
	public static Shops getShops(XmlExportWorker worker) throws ComoException {
		Shops shops = worker.getObject(Shops.class);
		if (shops == null) {
			// differential?
			DifferentialKeys keys = DifferentialKeysBag.getKeys(worker);
			// load nodes and items
			List<ShoData> shoDataList;
			List<PszData> pszDataList;
			// A differential export uses the changed nodes and items only, and the shop setting of
			// the config is not checked.
			if (keys != null) {
				// differential export
				shoDataList = keys.getShopNodes();
				pszDataList = keys.getShopItems();
			} else {
				// full export
				if (! worker.getConfig().isShops()) {
					// With shops disabled the hierarchy is empty, so isValid returns false for
					// every element.
					shoDataList = Collections.emptyList();
					pszDataList = Collections.emptyList();
				} else {
					boolean addGlobalShops = false;
					KatData katData = (KatData)worker.getLoader().load(worker.getConfig().getCatalog());	
					// The catalog is needed only here, to read flag 2.
					if (katData == null) {
						throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
					}
					// catalog flag 2 includes the global shops
					if (FlagTools.isFlag(katData.getKatflgi(), 2)) {
						addGlobalShops = true;
					}
					// Nodes and items are loaded with the same flag so that items match their
					// nodes.
					shoDataList = worker.getFilter().getShopHierarchyNodes(addGlobalShops);
					pszDataList = worker.getFilter().getShopHierarchyItems(addGlobalShops);
				}
			}
			// transform and sort
			List<HirNode> shopList = HirBuilder.buildShop(shoDataList, pszDataList);
			boolean sortAlpha = worker.getCentralConfig().getBooleanValue("LAGO", "Admin", "SortShopsAlphabetically", true);
			ShopComparator comparator = new ShopComparator(sortAlpha);
			Collections.sort(shopList, comparator);
			// The top level is sorted here. Each shop's subtree is sorted by HirNode.sort with the
			// same comparator.
			for (HirNode shop : shopList) {
				shop.sort(comparator);
			}
			// The size is the number of top-level shops only, not of nested nodes.
			shops = new Shops(
					shopList, 
					shopList.size(),
					new NodeValidator(
							worker.getFilter().getTimeOfExport(),
							worker.getFilter().getTimeOfLastExport(),
							worker.getConfig().isShopValidity(),
							worker.getConfig().getShopValidFromOffset(),
							worker.getConfig().getShopValidToOffset()
							)
					);
			worker.putObject(shops);
		}
		return shops;
	}
	
	/**
	 * private constructor
	 * @param nodes the shop nodes
	 * @param size the number of shop nodes
	 * @param nodeValidator the validator for the nodes
	 */
	private Shops(List<HirNode> nodes, int size, NodeValidator nodeValidator)
	{
		this.nodes = nodes;
		this.size = size;
		this.nodeValidator = nodeValidator;
	}
	
	/**
	 * gets the total size of all shops
	 * @return the size
	 */
	public int size() {
		return size;
	}

	/**
	 * gets the shop nodes
	 * @return the shop nodes
	 */
	public List<HirNode> getNodes() { return nodes; }
	
	/**
	 * determines whether the given element is valid in any node
	 * according to the filter validity model
	 * @param elementKey the variant key to test
	 * @return true, if it is valid in any node
	 */
	public boolean isValid(ProKeyObj elementKey) {
		// An element is valid if it is valid below any top-level shop.
		boolean bValid = false;
		for (HirNode node : nodes) {
			bValid = isValid(node, elementKey);
			if (bValid) break;
		} 
		return bValid;
	}
	
	/**
	 * A node counts if it or a descendant directly holds the item with the same object and variant
	 * key. Every node on that path must then pass the validator, so a valid child under an invalid
	 * parent does not count.
	 */
	private boolean isValid(HirNode node, ProKeyObj elementKey) {
		boolean bValid;
		boolean bContains = false;	
		for (HirItem item : node.getItems()) {
			if (item.getObjectId() == elementKey.getProkeyi() && item.getVariantId() == elementKey.getProkavkeyi()) {
				bContains = true;
				break;
			}
		} 
		bValid = bContains;
		if (! bContains) {
			bValid = false;
			for (Object child : node.getChildren()) {
				bValid = isValid((HirNode)child, elementKey);
				if (bValid) break;
			}
		}
		if (bValid) {
			bValid = nodeValidator.isValid(node);
		}
		return bValid;
	}

	/**
	 * internal comparator class
	 *
	 */
	private static class ShopComparator implements Comparator<HirNode> {

		private final Comparator<ShoData> shoComparator;
		
		ShopComparator(boolean sortAlpha) {
			if (sortAlpha) {
				shoComparator = new Comparator<ShoData>() {
					@Override
					public int compare(ShoData o1, ShoData o2) {
						return o1.getShobezc().compareTo(o2.getShobezc());
					}				
				};
			} else {
				shoComparator = new Comparator<ShoData>() {
					@Override
					public int compare(ShoData o1, ShoData o2) {
						return o1.getShonumi()-o2.getShonumi();				
					}
				};
			}
		}
		
		@Override
		public int compare(HirNode o1, HirNode o2) {
			ShoData s1 = (ShoData)o1.getData();
			ShoData s2 = (ShoData)o2.getData();
			int c;
			// Shops of the master catalog type sort after all others.
			if (s1.getShomtys() != s2.getShomtys()) {
				if (s1.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value) {
					c = 1;
				} else {
					c = -1;
				}
			} else {
				c = shoComparator.compare(s1, s2);
				// Ties are broken by variant key, then by shop key, so the order is deterministic.
				if (c == 0) {
					c = s1.getShovarkeyi()-s2.getShovarkeyi();
					if (c == 0) {
						c = s1.getShokeyi()-s2.getShokeyi();
					}
				}
			}
			return c;
		}
		
	}
}
