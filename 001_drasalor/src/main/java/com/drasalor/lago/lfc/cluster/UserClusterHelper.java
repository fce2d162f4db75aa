package com.drasalor.lago.lfc.cluster;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;

import java.util.ArrayList;
import java.util.List;

/**
 * This class helps to manage clusters for a concrete user.
 */
public class UserClusterHelper extends ClusterHelper {

	/**
	 * This call searches via the assignments directly.
	 */
	private static final String getAssignedClusterSQL = 
		"SELECT DISTINCT %A FROM clt, bcz WHERE cltkeyi = bczcltkeyi AND bczbnunamc = :1";
	
	/**
	 * This call returns all clusters of the system, not the directly assigned ones.
	 * This call reads as having these clusters assigned which are not assigned.
	 */
	private static final String getClusterSQL = 
		"SELECT %A FROM clt";	
	/**
	 * The assigned rights checker of the user session.
	 */
	private final RightsChecker rightsChecker;
	
	/**
	 * Helper class which loads clusters and cluster assignments.
	 * 
	 * @param loader The central access to the data sets.
	 * @param rightsChecker The rights checker of the user.
	 * @param featureStatus The cluster feature status [on/off]
	 */
	public UserClusterHelper(IDataSetLoader loader,RightsChecker rightsChecker, boolean featureStatus) {
		// The feature status goes to the base class; this class only adds the user's rights
		// checker.
		super(loader, featureStatus);
		this.rightsChecker = rightsChecker;
	}
	
	/**
	 * This call returns the cluster limitation of the associated user for the given catalog type. 
	 *  
	 * @param catalogType the catalog type.
	 * @return The cluster limitation. Null, if all clusters can be seen.
	 */
	public CltKeyObj[] getUserClusterLimitation(KtyKeyObj catalogType) {
		// Null is returned for users who may see all clusters, so callers must read null as "no
		// limitation", not as "no clusters".
		CltKeyObj[] assigendClusters=null;
		if(!rightsChecker.maySeeAllClusters()) {
			assigendClusters=rightsChecker.getAccessibleClusters(catalogType);
		}
		return assigendClusters;
	}
	
	/**
	 * This call returns weather the object is editable by the associated user.
	 * 
	 * @param clusterOfObject The clusters of the object.
	 * @return True, if the object is editable by the associated user.
	 */
	public boolean isObjectEditable(CltKeyObj[] clusterOfObject) {
		// Full cluster visibility makes every object editable, even one without clusters.
		// Otherwise an object without clusters is never editable.
		boolean maySeeAllClusters= rightsChecker.maySeeAllClusters();
		if(maySeeAllClusters) {
			// Has users to see all clusters
			return true;
		}else if(clusterOfObject==null || clusterOfObject.length==0) {
			//  Has no clusters
			return false;
		}else{
			CltKeyObj[] accessibleClusters = rightsChecker.getAccessibleClusters(clusterOfObject);
			// The object is editable only when every one of its clusters is accessible. Fewer
			// accessible clusters than the object has means at least one is missing.
			if(accessibleClusters.length<clusterOfObject.length) {
				return false;
			}else{
				return true;
			}	
		}
	}		
	
	@SuppressWarnings("unchecked")
	public List<ClusterTO> getUserAvailableCluster(String userName, boolean getAllCluster,SQLAccess sqlAccess) throws ComoException {
		
		List<ClusterTO> retClusters=null;
		ClusterTO cluster=null;
		List<CltData> result = null;
		Query<CltData> query = null;
		
		retClusters = new ArrayList<ClusterTO>();
		
		query = new Query<CltData>(getAssignedClusterSQL,CltData.class ,sqlAccess);
		// The user name is upper-cased before binding, so the stored assignment names are matched
		// in upper case.
		query.bind(0,userName.toUpperCase());
		result = query.list();
		
		// All clusters are loaded only when the user has no assignment at all and the caller asked
		// for them. Any assignment limits the result to the assigned clusters.
		if(result!=null && result.isEmpty() && getAllCluster){
			query = new Query<CltData>(getClusterSQL,CltData.class ,sqlAccess);
			query.bind(0,userName.toUpperCase());
			result = query.list();
		}
		
		if(result!=null){
			for(int i=0;i<result.size();i++){
				cluster = new ClusterTO();
				cluster.key = result.get(i).getCltkeyi();
				cluster.kty = result.get(i).getCltktykeyi();
				cluster.name = result.get(i).getCltbezc();
				retClusters.add(cluster);
			}
		}
		// Never null; the list is empty when nothing was found.
		return retClusters;
	}	
}
