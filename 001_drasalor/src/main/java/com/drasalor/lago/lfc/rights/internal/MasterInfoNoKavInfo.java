/*
 * Builds an in-memory tree of master-data keys and answers parent and child lookups on it for
 * rights checks. The constructor creates a keyless root, then one node per catalog type, and hangs
 * campaigns, catalogs, clusters and departments under their catalog type and variant types under
 * their cluster. Each catalog type also gets a pseudo cluster with the negated type key, which
 * holds variant types that name no cluster. Every node is registered in one map shared by all key
 * kinds, so parents must be built before children. Statuses sit in a separate map filled from the
 * workplan data.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MasterInfoNoKavInfo {
	final boolean isClusterFeatureOn;
	final boolean isGlobalElementWorkflow;
	final boolean isCompressionEnabled;
	final int articleTypeCount;

	/**
	 * Maps each key to its node; the root is stored under the null key, so a catalog type built
	 * with a null parent key finds the root as its parent.
	 */
	private final Map<DataSetKey,TypeLookupNode<?,?,?>	>	nodeLookup = new HashMap<>();

	/**
	 * Filled once in the constructor from the result of StatusData.investigate, keyed by each
	 * result's key.
	 */
	private final Map<StaKeyObj,StatusData>	statusLookup = new HashMap<>();
	private final KtyKeyObj[] allktykeys;
	private CltKeyObj[] allclukeys;
	
	/**
	 * Holds only keys from the global department list, even when the same department also appears
	 * in the other list.
	 */
	private final Set<DepKeyObj> globalDepartments = new HashSet<>();
	/**
	 * Maps a catalog key to the catalog type that names it as master catalog; only positive
	 * catalog keys are entered.
	 */
	private final Map<KatKeyObj,KtyKeyObj> masterCatLookup = new HashMap<>();
	/**
	 * Kept apart from nodeLookup so contains answers for variant types alone.
	 */
	private final Set<KvtKeyObj> kvtKeyLookUp= new HashSet<>();
	
	MasterInfoNoKavInfo(WorkplanInfo masterData,
						   boolean isClusterFeatureOn,
						   boolean isGlobalElementWorkflow,
		                   KtyData[] allCatalogTypes,
		                   SaiData[] allCampaigns,
		                   KatData[] allCatalogs,
		                   CltData[] allClusters,
		                   DepData[] allDepartmentsGlobal,
		                   DepData[] allDepartmentsOther,
		                   KvtData[] allVariantTypes,
		                   boolean isCompressionEnabled) {

		this.isClusterFeatureOn	  = isClusterFeatureOn;
		this.isGlobalElementWorkflow = isGlobalElementWorkflow;
		this.isCompressionEnabled = isCompressionEnabled;
		this.articleTypeCount = masterData.articleTypeCount;
		
		// The root must exist before initKty so that catalog types, built with a null parent key,
		// attach to it.
		new TypeLookupNode<DataSetKey,DataSetKey,DataSetKey>(null,null,this.nodeLookup); // init root!
		// Runs first so that every later node can find its catalog type; it also creates the
		// pseudo clusters that initKvt relies on.
		this.allktykeys = this.initKty(allCatalogTypes);
		initSai(allCampaigns);
		initKat(allCatalogs);
		// Stores only the real cluster keys; pseudo cluster keys from initKty are not in this
		// array.
		this.allclukeys= this.initCluster(allClusters);
		this.initDepartments(allDepartmentsGlobal, allDepartmentsOther); // NOTE: requires initCluster!!!
		this.initKvt(allVariantTypes); // NOTE: requires initCluster!!!
		this.initSta(masterData.allStatuses,masterData.allStatusRoleAssignments,masterData.allRoles);
	}

	/**
	 * Other departments are added first, and since a key already in the map is skipped, a
	 * department in both lists keeps the node and parent from the other list.
	 */
	void initDepartments(DepData[] allDepartmentsGlobal, DepData[] allDepartmentsOther) {
		initDepartments(allDepartmentsOther);
		this.initDepartments(allDepartmentsGlobal);
		for(int i=0 ; i<allDepartmentsGlobal.length ; i++) {
			this.globalDepartments.add(allDepartmentsGlobal[i].createKeyObj()); 
		}
	}
	
	/**
	 * One tree node of a key, its parent node and its child nodes. Constructing a node registers
	 * it in the shared map and appends it to its parent's children, so building the node is the
	 * only step needed to link it.
	 */
	protected static final class TypeLookupNode<K extends DataSetKey,P extends DataSetKey,C extends DataSetKey> {
		final K									key;
		final TypeLookupNode<P,?,K>				parent;
		final List<TypeLookupNode<C,K,?>> children;

		TypeLookupNode (K key,P parentkey,Map<DataSetKey,TypeLookupNode<?,?,?>> nodeLookup) {
			this.key	 = key;
			// A null parent key returns the root, or null while the root itself is built.
			this.parent	 = (TypeLookupNode<P,?,K>) nodeLookup.get(parentkey);
			// A missing parent is only logged; the node is still registered with a null parent and
			// sits outside the tree.
			if(null!=parentkey && null==this.parent) {
				Logger.APPLICATION.error(key+" references "+parentkey+" as master, but that master does not exist!");
			}
			this.children= new ArrayList<TypeLookupNode<C,K,?>>();
			// Map.put replaces any earlier node stored under an equal key.
			nodeLookup.put(this.key,(TypeLookupNode<?,?,?>)this);
			if(null!=this.parent) {
				this.parent.children.add(this);
			}
		}
		
		@Override
		public String toString() {
			return this.getClass().getSimpleName()+" "+this.key;
		}
	}

	/**
	 * Builds catalog type nodes and one pseudo cluster per type, then attaches the pseudo clusters
	 * in a single initCluster call whose returned keys are discarded.
	 */
	private final KtyKeyObj[] initKty(KtyData[] allktys) {
		KtyKeyObj[] ktykeys = new KtyKeyObj[allktys.length];
		CltData[]  defaultPseudoClusters = new CltData[allktys.length];
		for(int i=0 ; i<allktys.length ; i++) {
			KtyKeyObj ktykey = allktys[i].createKeyObj();
			ktykeys[i] = ktykey;
			// A catalog type with a zero or negative catalog key has no master catalog.
			if(0<allktys[i].getKtykatkeyi()) {
				this.masterCatLookup.put(new KatKeyObj(allktys[i].getKtykatkeyi()),ktykey);
			}
			new TypeLookupNode<KtyKeyObj,DataSetKey,DataSetKey>(ktykey,null,this.nodeLookup);
			// For catalog type 7 this yields cluster key -7, which stays below zero and so can be
			// told apart from real clusters.
			CltKeyObj clukey = createDefaultPseudoClusterKeyForKty(ktykey);
			defaultPseudoClusters[i] = new CltData();
			defaultPseudoClusters[i].setCltkeyi(clukey.getCltkeyi());
			defaultPseudoClusters[i].setCltktykeyi(ktykey.getKtykeyi());
		}
		this.initCluster(defaultPseudoClusters);
		return ktykeys;
	}
	
	/**
	 * Catalogs already in the map are skipped, so repeated calls and populateCatalog do not create
	 * a second node.
	 */
	void initKat(KatData[] allCatalogs) {
		for(int i=0 ; i<allCatalogs.length ; i++) {
			KatKeyObj katKey = allCatalogs[i].createKeyObj();
			if (null == this.nodeLookup.get(katKey)) {
				new TypeLookupNode<KatKeyObj,KtyKeyObj,DataSetKey>(katKey,new KtyKeyObj(allCatalogs[i].getKatktykeyi()),this.nodeLookup);
			}
		}
	}
	
	Set<SaiKeyObj> initSai(SaiData[] allCampaigns) {
		Set<SaiKeyObj> saiKeys = new HashSet<SaiKeyObj>();
		for (int i=0 ; i<allCampaigns.length ; i++) {
			SaiKeyObj saiKey = allCampaigns[i].createKeyObj();
			saiKeys.add(saiKey);
			if (null == this.nodeLookup.get(saiKey)) {
				new TypeLookupNode<SaiKeyObj,KtyKeyObj,DataSetKey>(saiKey,new KtyKeyObj(allCampaigns[i].getSaiktykeyi()),this.nodeLookup);
			}
		}
		return saiKeys;
	}

	private final static CltKeyObj createDefaultPseudoClusterKeyForKty(KtyKeyObj ktykey) {
		return new CltKeyObj(-ktykey.getKtykeyi());
	}
	
	/**
	 * Each cluster is hung under the catalog type named by its record; a cluster already in the
	 * map keeps its existing node.
	 */
	final CltKeyObj[] initCluster(CltData[] allClusters) {
		CltKeyObj[] clukeys = new CltKeyObj[allClusters.length];
		for(int i=0 ; i<allClusters.length ; i++) {
			CltKeyObj clukey = allClusters[i].createKeyObj();
			clukeys[i] = clukey;
			if (null == this.nodeLookup.get(clukey)) {
				KtyKeyObj parentkey = new KtyKeyObj(allClusters[i].getCltktykeyi());
				new TypeLookupNode<CltKeyObj,KtyKeyObj,KvtKeyObj>(clukey,parentkey,this.nodeLookup);
			}
		}
		return clukeys;
	}

	/**
	 * Needs catalog type nodes in place, or the department is only logged and left without a
	 * parent.
	 */
	final void initDepartments(DepData[] allDepartments) {
		// NOTE: requires initCluster!
		for(int i=0 ; i<allDepartments.length ; i++) {
			DepKeyObj depkey = allDepartments[i].createKeyObj();
			if (null == this.nodeLookup.get(depkey)) {
				KtyKeyObj parentkey = new KtyKeyObj(allDepartments[i].getDepktykeyi());
				new TypeLookupNode<DepKeyObj,KtyKeyObj,DataSetKey>(depkey,parentkey,this.nodeLookup);
			}
		}
	}

	/**
	 * Each variant type is attached under its cluster, or, when the cluster key is not positive,
	 * under its type's pseudo cluster, so every variant type has a cluster parent.
	 */
	final void initKvt(KvtData[] allkvts) {
		// NOTE: requires initCluster!
		for(int i=0 ; i<allkvts.length ; i++) {
			KvtData kvt = allkvts[i];
			CltKeyObj parentkey;
			if(0<kvt.getKvtcltkeyi()) {
				parentkey= new CltKeyObj(kvt.getKvtcltkeyi());
			}else {
				// If the KVT does not carry a CltKey
				// -> we will map it to the Pseudo Cluster that does represent its KTY
				parentkey= createDefaultPseudoClusterKeyForKty(new KtyKeyObj(kvt.getKvtktykeyi()));
			}
			KvtKeyObj kvtKey = allkvts[i].createKeyObj();
			// Unlike the other init methods this builds the node without checking the map first.
			new TypeLookupNode<KvtKeyObj,CltKeyObj,KavKeyObj>(kvtKey,parentkey,this.nodeLookup);
			this.kvtKeyLookUp.add(kvtKey);
		}
	}
	
	private final void initSta(
		StaData[] allStatuses,
		SrzData[] allStatusRoleAssignments,
        RolData[] allRoles) {
		
		StatusData[] stas = StatusData.investigate(allStatuses,allStatusRoleAssignments,allRoles);
		for(int i=0 ; i<stas.length ; i++) {
			this.statusLookup.put(stas[i].key,stas[i]);
		}
	}


	final KtyKeyObj[] getAllKtys() {
		return this.allktykeys;
	}
	final CltKeyObj[] getAllClus() {
		return this.allclukeys;
	}
	final void	setAllClus(CltKeyObj[] allClusKeys) {
		this.allclukeys = allClusKeys;
	}
	/**
	 * Returns only real clusters: children of the catalog type that are clusters with a positive
	 * key, skipping pseudo clusters, departments, catalogs and campaigns.
	 */
	final CltKeyObj[] getAllClus(KtyKeyObj ktykey) {
		TypeLookupNode<KtyKeyObj,DataSetKey,DataSetKey>	nodekty = null==ktykey ? null 
				: (TypeLookupNode<KtyKeyObj,DataSetKey,DataSetKey>) this.nodeLookup.get(ktykey);
		List<CltKeyObj> list = new ArrayList<CltKeyObj>();
		if(nodekty==null) throw new IllegalArgumentException("kty does not exist: "+ktykey);
		int clusterCount = nodekty.children.size();
		for (int i=0 ; i<clusterCount ; i++) {
			TypeLookupNode<DataSetKey,KtyKeyObj,?> nodechild = (TypeLookupNode<DataSetKey,KtyKeyObj,?>)nodekty.children.get(i);
			SafeGuard.notNull(nodechild);
			if(nodechild.key instanceof CltKeyObj ) {
				CltKeyObj clukey = (CltKeyObj)nodechild.key;
				if(0<clukey.getCltkeyi()) {
					list.add(clukey);
				}
			}
		}
		return list.toArray(new CltKeyObj[list.size()]);
	}
	/**
	 * Rejects pseudo clusters through the positive key check, so variant types without a cluster
	 * are reachable only through getAllKvts by catalog type.
	 */
	final KvtKeyObj[] getAllKvts(CltKeyObj clukey) {
		SafeGuard.notNull(clukey,"cluster is null");
		SafeGuard.isTrue(0<clukey.getCltkeyi(),"cluster is: "+clukey.getCltkeyi());
		TypeLookupNode<CltKeyObj,KtyKeyObj,KvtKeyObj>	nodeclu = (TypeLookupNode<CltKeyObj,KtyKeyObj,KvtKeyObj>) this.nodeLookup.get(clukey);
		SafeGuard.notNull(nodeclu,"cluster does not exist: "+clukey);
		List<KvtKeyObj> list = new ArrayList<KvtKeyObj>();
		int kvtCount = nodeclu.children.size();
		for (int j=0 ; j<kvtCount ; j++) {
			TypeLookupNode<KvtKeyObj,CltKeyObj,?>	nodekvt = nodeclu.children.get(j);
			list.add(nodekvt.key);
		}
		return list.toArray(new KvtKeyObj[list.size()]);
	}

	/**
	 * Walks every cluster child of the catalog type, pseudo ones included, so the result also
	 * holds variant types that carry no cluster key.
	 */
	final KvtKeyObj[] getAllKvts(KtyKeyObj ktykey) {
		TypeLookupNode<KtyKeyObj,DataSetKey,DataSetKey>	nodekty = ktykey==null?null:(TypeLookupNode<KtyKeyObj,DataSetKey,DataSetKey>) this.nodeLookup.get(ktykey);
		if(nodekty==null) throw new IllegalArgumentException("kty does not exist: "+ktykey);
		List<KvtKeyObj> list = new ArrayList<KvtKeyObj>();
		int clusterCount = nodekty.children.size();
		for (int i=0 ; i<clusterCount ; i++) {
			TypeLookupNode<?,KtyKeyObj,KvtKeyObj> nodechild = (TypeLookupNode<?,KtyKeyObj,KvtKeyObj>)(TypeLookupNode)nodekty.children.get(i);
			if(nodechild==null) throw new IllegalStateException("nodechild is null.");
			if(nodechild.key instanceof CltKeyObj ) {
				TypeLookupNode<CltKeyObj,KtyKeyObj,KvtKeyObj>	nodeclu = (TypeLookupNode<CltKeyObj,KtyKeyObj,KvtKeyObj>)nodechild;
				int kvtCount = nodeclu.children.size();
				for (int j=0 ; j<kvtCount ; j++) {
					TypeLookupNode<KvtKeyObj,CltKeyObj,?> nodekvt = nodeclu.children.get(j);
					list.add(nodekvt.key);
				}
			}
		}
		return list.toArray(new KvtKeyObj[list.size()]);
	}

	/**
	 * With internal set, negative pseudo cluster keys are accepted; otherwise only positive keys
	 * pass, and zero fails in both modes.
	 */
	final KtyKeyObj getKty(CltKeyObj clukey, boolean internal) {
		SafeGuard.notNull(clukey,	"cluster is null");
		if(internal) SafeGuard.isTrue(0!=clukey.getCltkeyi(),"cluster is: "+clukey.getCltkeyi());
		else		 SafeGuard.isTrue(0<clukey.getCltkeyi(),"cluster is: "+clukey.getCltkeyi());
		TypeLookupNode<CltKeyObj,KtyKeyObj,KvtKeyObj> nodeclu = (TypeLookupNode<CltKeyObj,KtyKeyObj,KvtKeyObj>) this.nodeLookup.get(clukey);
		
		SafeGuard.notNull(nodeclu,"cluster does not exist: "+clukey);
		// The cluster's parent is its catalog type, set when initCluster or initKty built the
		// node.
		return nodeclu.parent.key;
	}

	final boolean isGlobalDep(DepKeyObj depkey) {
		SafeGuard.notNull(depkey);
		return this.globalDepartments.contains(depkey);
	}
	
	/**
	 * Throws IllegalArgumentException for a null or unknown department rather than returning null.
	 */
	final KtyKeyObj getKty(DepKeyObj depkey) {
		TypeLookupNode<DepKeyObj,KtyKeyObj,?>	nodedep = null==depkey ? null : (TypeLookupNode<DepKeyObj,KtyKeyObj,?>) this.nodeLookup.get(depkey);
		if(nodedep==null) throw new IllegalArgumentException("department does not exist: "+depkey);
		return nodedep.parent.key;
	}

	/**
	 * A miss throws RightsDataNotFoundException; populateCatalog can add the catalog later.
	 */
	final KtyKeyObj getKty(KatKeyObj katkey) throws RightsDataNotFoundException {
		TypeLookupNode<KatKeyObj,KtyKeyObj,?> kty = null==katkey?null:(TypeLookupNode<KatKeyObj,KtyKeyObj,?>)this.nodeLookup.get(katkey);
		if (null == kty) {
			throw new RightsDataNotFoundException("Cache miss for project!",katkey);
		}
		return kty.parent.key;
	}

	public  KtyKeyObj getKty(SaiKeyObj saiKey)
			throws RightsDataNotFoundException {
		TypeLookupNode<SaiKeyObj,KtyKeyObj,?> kty = null==saiKey?null:(TypeLookupNode<SaiKeyObj,KtyKeyObj,?>)this.nodeLookup.get(saiKey);
			if (null == kty) {
				throw new RightsDataNotFoundException("Cache miss for campaign!",saiKey);
			}
			return kty.parent.key;
	}
	
	/**
	 * Uses the internal mode because the variant type's parent may be a pseudo cluster with a
	 * negative key.
	 */
	final KtyKeyObj getKty(KvtKeyObj kvtkey) {
		CltKeyObj clukey = this.getCluInternal(kvtkey);
		SafeGuard.notNull(clukey);
		return this.getKty(clukey,true);
	}

	private final CltKeyObj getCluInternal(KvtKeyObj kvtkey) {
		TypeLookupNode<KvtKeyObj,CltKeyObj,KavKeyObj> nodekvt = null==kvtkey ? null : (TypeLookupNode<KvtKeyObj,CltKeyObj,KavKeyObj>) this.nodeLookup.get(kvtkey);
		if(nodekvt==null) throw new IllegalArgumentException("kvt does not exist: "+kvtkey);
		return nodekvt.parent.key;
	}

	/**
	 * Hides pseudo clusters from callers: a variant type without a real cluster gives null here.
	 */
	final CltKeyObj getClu(KvtKeyObj kvtkey) {
		CltKeyObj cluster = this.getCluInternal(kvtkey);
		SafeGuard.notNull(cluster);
		if(0>cluster.getCltkeyi()) return null;
		return cluster;
	}

	
	
	/**
	 * True only for catalogs that some catalog type named as its master catalog in initKty.
	 */
	final boolean isMasterCatalog(KatKeyObj katkey) {
		return this.masterCatLookup.containsKey(katkey);
	}

	final int countArticleTypes() {
		return this.articleTypeCount;
	}

	/**
	 * Returns null when no status has the key.
	 */
	final StatusData getStatus(StaKeyObj stakey) {
		StatusData status = this.statusLookup.get(stakey);
		return status;
	}
	
	/**
	 * Adds a catalog after construction; an existing node is left unchanged, and an unknown
	 * catalog type is logged and leaves the catalog without a parent.
	 */
	public void populateCatalog(KatKeyObj katKey,KtyKeyObj ktyKey) {
		if (null != this.nodeLookup.get(katKey)) {
			return;
		}
		new TypeLookupNode<KatKeyObj,KtyKeyObj,DataSetKey>(katKey,ktyKey,this.nodeLookup);
	} 

	public void populateCampaign(SaiKeyObj saiKey,KtyKeyObj ktyKey) {
		if (null != this.nodeLookup.get(saiKey)) {
			return;
		}
		new TypeLookupNode<SaiKeyObj,KtyKeyObj,DataSetKey>(saiKey,ktyKey,this.nodeLookup);
	}	
	
	/**
	 * Covers only variant types passed to initKvt in the constructor.
	 */
	public boolean contains(KvtKeyObj kvtKey) {
		return this.kvtKeyLookUp.contains(kvtKey);
	}
}
