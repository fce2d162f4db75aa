package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Handles media workgroup assignments and cluster assignments for visibility and editability.
 *
 */
public class MediaWorkgroupAssignmentTools 
{
	private SQLAccess sqlAcc = null;

	/**
	 * %KEYS% is replaced by one IN clause per query. DISTINCT yields each media/cluster pair once,
	 * restricted to media-type rows.
	 */
	private final String getImagesAssignments_SQL = "SELECT DISTINCT oczobjkeyi, oczcltkeyi FROM ocz WHERE oczobjkeyi IN %KEYS% AND ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value + " ORDER BY oczobjkeyi";
	
	
	/**
	 * Instantiates a new media workgroup assignment tools.
	 *
	 * @param sqlAcc
	 *            the SQL access object
	 */
	public MediaWorkgroupAssignmentTools(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Sets the assignment for workgroups to a given media object for visibility assignments. If there were assignments before,
	 * they will be overwritten!
	 *
	 * @param workgroupKeys
	 *            An array of workgroup key objects that are going to be assigned
	 * @param mediaKey
	 *            The media object to be assigned to the workgroups
	 * @throws ComoException
	 *             the como exception
	 */
	public void setMediaWorkgroupAssignmentsForVisibility(AgrKeyObj[] workgroupKeys, BldKeyObj mediaKey) throws ComoException
	{
		//Delete existing assignments
		String command = "DELETE FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.MediaObjectVisibility.value + " AND obzobjkeyi = " + mediaKey.getBldkeyi();
		// Delete and inserts run on the given SQLAccess without opening a transaction here. With
		// an empty array the media ends up with no visibility rows.
		this.sqlAcc.compile(command);
		this.sqlAcc.execute();
		
		// Duplicate keys in the array are inserted once each; nothing here filters them.
		for (int i = 0; i < workgroupKeys.length; i++) {
			ObzData data = new ObzData();
			data.setObzagrkeyi(workgroupKeys[i].getAgrkeyi());
			data.setObzobjkeyi(mediaKey.getBldkeyi());
			data.setObztyps(ObjectUserAssignmentEnum.MediaObjectVisibility.value);
			data.setObzvarkeyi(0);
			DataHandler.insRow(data, this.sqlAcc, false);
		}
	}
	
	/**
	 * Gets all visibility workgroup assignments for a given media.
	 *
	 * @param mediaKey
	 *            The media
	 * @return An array of workgroup keys
	 * @throws ComoException
	 *             the como exception
	 */
	public AgrKeyObj[] getMediaWorkgroupAssignmentsForVisibility(BldKeyObj mediaKey) throws ComoException
	{
		// Returns an empty array, never null, when no rows match.
		this.sqlAcc.compile("SELECT obzagrkeyi FROM obz WHERE obzobjkeyi = " + mediaKey.getBldkeyi() + " AND obztyps = " + ObjectUserAssignmentEnum.MediaObjectVisibility.value);
		this.sqlAcc.execute();
		
		ArrayList<AgrKeyObj> result = new ArrayList<AgrKeyObj>();
		
		while(this.sqlAcc.fetch()) {
			result.add(new AgrKeyObj(this.sqlAcc.getLongValue(0)));
		}
		
		return result.toArray(new AgrKeyObj[result.size()]);
	}
	
	/**
	 * Sets the assignment for workgroups to a given media object for editability assignments. If there were assignments before,
	 * they will be overwritten!
	 *
	 * @param workgroupKeys
	 *            An array of workgroup key objects that are going to be assigned
	 * @param mediaKey
	 *            The media object to be assigned to the workgroups
	 * @throws ComoException
	 *             the como exception
	 */
	public void setMediaWorkgroupAssignmentsForEditibility(AgrKeyObj[] workgroupKeys, BldKeyObj mediaKey) throws ComoException
	{
		//Delete existing assignments
		this.sqlAcc.compile("DELETE FROM obz WHERE obztyps = " + ObjectUserAssignmentEnum.MediaObjectEditability.value + " AND obzobjkeyi = " + mediaKey.getBldkeyi());
		// Same replace-all pattern as for visibility, but only rows of the editability type are
		// touched.
		this.sqlAcc.execute();
		
		for (int i = 0; i < workgroupKeys.length; i++) {
			ObzData data = new ObzData();
			data.setObzagrkeyi(workgroupKeys[i].getAgrkeyi());
			data.setObzobjkeyi(mediaKey.getBldkeyi());
			data.setObztyps(ObjectUserAssignmentEnum.MediaObjectEditability.value);
			data.setObzvarkeyi(0);
			DataHandler.insRow(data, this.sqlAcc, false);
		}
	}
	
	/**
	 * Gets all editability workgroup assignments for a given media.
	 *
	 * @param mediaKey
	 *            The media
	 * @return An array of workgroup keys
	 * @throws ComoException
	 *             the como exception
	 */
	public AgrKeyObj[] getMediaWorkgroupAssignmentsForEditibility(BldKeyObj mediaKey) throws ComoException
	{
		this.sqlAcc.compile("SELECT obzagrkeyi FROM obz WHERE obzobjkeyi = " + mediaKey.getBldkeyi() + " AND obztyps = " + ObjectUserAssignmentEnum.MediaObjectEditability.value);
		this.sqlAcc.execute();
		
		ArrayList<AgrKeyObj> result = new ArrayList<AgrKeyObj>();
		
		while(this.sqlAcc.fetch()) {
			result.add(new AgrKeyObj(this.sqlAcc.getLongValue(0)));
		}
		
		return result.toArray(new AgrKeyObj[result.size()]);
	}
	
	/**
	 * Sets the assignment for clusters to a given media object.<br>.
	 *
	 * @param clusterKeys
	 *            An array of cluster key objects that are going to be assigned
	 * @param mediaKey
	 *            The media object to be assigned to the clusters
	 * @throws ComoException
	 *             the como exception
	 */
	public void setMediaClusterAssignments(CltKeyObj[] clusterKeys, BldKeyObj mediaKey) throws ComoException
	{
		//Delete existing assignments
		this.sqlAcc.compile("DELETE FROM ocz WHERE ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value + " AND oczobjkeyi = " + mediaKey.getBldkeyi());
		// Replaces all cluster rows of this media. With an empty array the media is left with
		// none.
		this.sqlAcc.execute();
		
		for (int i = 0; i < clusterKeys.length; i++) {
			OczData data = new OczData();
			data.setOczcltkeyi(clusterKeys[i].getCltkeyi());
			data.setOczobjkeyi(mediaKey.getBldkeyi());
			data.setOcztyps(LagoDbObjType.DBOBJTYPE_BLD.value);
			DataHandler.insRow(data, this.sqlAcc, false);
		}
	}
	
	/**
	 * Gets all cluster assignments for a given media.
	 *
	 * @param mediaKey
	 *            The media
	 * @return An array of cluster keys
	 * @throws ComoException
	 *             the como exception
	 */
	public CltKeyObj[] getMediaClusterAssignments(BldKeyObj mediaKey) throws ComoException
	{
		this.sqlAcc.compile("SELECT oczcltkeyi FROM ocz WHERE oczobjkeyi = " + mediaKey.getBldkeyi() + " AND ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value);
		this.sqlAcc.execute();
		
		ArrayList<CltKeyObj> result = new ArrayList<CltKeyObj>();
		
		while(this.sqlAcc.fetch()) {
			result.add(new CltKeyObj(this.sqlAcc.getLongValue(0)));
		}
		
		return result.toArray(new CltKeyObj[result.size()]);
	}
	
	/**
	 * Gets cluster assignments for the given list of media objects.
	 *
	 * @param mediaKeys
	 *            A list of media objects
	 * @return A map object from media key to a list of cluster keys
	 * @throws ComoException
	 *             the como exception
	 */
	public Map<BldKeyObj, List<CltKeyObj>> getMediaClusterAssignments(List<BldKeyObj> mediaKeys) throws ComoException
	{
		String sqlCmd = null;
		String[] bldKeyIn = null;
		BldKeyObj tempKey = null;
		List<CltKeyObj> tempCluKeys = null;
		Map<BldKeyObj, List<CltKeyObj>> retMap = null;
		
		retMap = new HashMap<BldKeyObj, List<CltKeyObj>>();

		// The keys may be split into several IN clauses. One query runs per clause and the results
		// are merged into one map.
		bldKeyIn = SqlTools.getInClauses(mediaKeys, new SqlTools.DataSetKeyDescriptor(BldKeyObj.class));

		for (int i = 0; i < bldKeyIn.length; i++)
		{
			sqlCmd = this.getImagesAssignments_SQL.replace("%KEYS%", bldKeyIn[i]);

			this.sqlAcc.compile(sqlCmd);
			this.sqlAcc.execute();
			
			while(this.sqlAcc.fetch())
			{
				tempKey = new BldKeyObj(this.sqlAcc.getLongValue(0));
				tempCluKeys = retMap.get(tempKey);
				// Media without any cluster row get no map entry at all, rather than an empty
				// list.
				if (tempCluKeys == null) {
					tempCluKeys = new ArrayList<CltKeyObj>();
					retMap.put(tempKey, tempCluKeys);
				}
				tempCluKeys.add(new CltKeyObj(this.sqlAcc.getLongValue(1)));
			}
			
			// Ends each result set before the next clause is compiled on the same SQLAccess.
			this.sqlAcc.endSelect();
		}
		
		return retMap;
	}
	
	
	
	/**
	 * Reduces the Media cluster assignments for a given media with the specified cluster keys.<br>The result will be saved into the DB.
	 *
	 * @param assetKey
	 *            Key object of the final asset
	 * @param clustersToRemove
	 *            List of the cluster keys that should be removed from the media asset
	 * @throws ComoException the como exception
	 */
	public void reduceMediaClusterAssignments(BldKeyObj assetKey, List<CltKeyObj> clustersToRemove) throws ComoException  
	{
	    // Arrays.asList gives a fixed-size list. It is only read and then replaced, never
	    // modified.
	    List<CltKeyObj> orgAssetClusters = Arrays.asList(getMediaClusterAssignments(assetKey));
	    
	    // An asset with no cluster rows is treated as if it had every cluster, so removing some
	    // leaves explicit rows for all the others.
	    if (orgAssetClusters.isEmpty() && clustersToRemove.size() > 0) {
	    	orgAssetClusters = DataSetTools.getKeys(this.sqlAcc, CltKeyObj.class);
	    }
	    
	    List<CltKeyObj> remainingClusters = orgAssetClusters
	            .stream()
	            .filter(c -> !clustersToRemove.contains(c))
	            .collect(Collectors.toList());
	    
	    // Example: rows {3, 5} minus [5] are rewritten as {3}. If every cluster would be removed,
	    // nothing is written and the existing rows stay.
	    if (remainingClusters.size() > 0)
	    	setMediaClusterAssignments(remainingClusters.toArray(new CltKeyObj[remainingClusters.size()]), assetKey);

	}

	
	
	
	
	
	/**
	 * Gets all cluster assignments for a given list of media objects.
	 *
	 * @param assetKeys
	 *            The keys of the media objects
	 * @return An array of cluster assignment data sets
	 * @throws ComoException the como exception
	 */
	public OczData[] getClusterAssignmentsForAssets(BldKeyObj[] assetKeys) throws ComoException
	{
		String sqlCmd = null;
		// Same IN-clause splitting as the map variant. Rows from all clauses are collected into
		// one array, empty when nothing matches.
		String[] bldKeyIn = SqlTools.getInClauses(assetKeys, new SqlTools.DataSetKeyDescriptor(BldKeyObj.class));
		ArrayList<OczData> resultList = new ArrayList<OczData>();
		
		for(int i = 0; i < bldKeyIn.length; i++)
		{
			sqlCmd = this.getImagesAssignments_SQL.replace("%KEYS%", bldKeyIn[i]);

			this.sqlAcc.compile(sqlCmd);
			this.sqlAcc.execute();

			while(this.sqlAcc.fetch())
			{
				OczData oczData = new OczData();
				oczData.setOczobjkeyi(this.sqlAcc.getLongValue(0));
				oczData.setOczcltkeyi(this.sqlAcc.getLongValue(1));
				// The type is set from the constant because the query already restricts rows to
				// media objects.
				oczData.setOcztyps(LagoDbObjType.DBOBJTYPE_BLD.value);
				resultList.add(oczData);
			}

			this.sqlAcc.endSelect();
		}
				
		return resultList.toArray(new OczData[resultList.size()]);
	}

}
