/*
 * Resolves the cluster-block part of a file name to cluster keys. The constructor builds two
 * lookups once: block name to cluster names, read from the central config, and cluster name to
 * key, limited to the clusters the rights checker allows. getMatchingObjects then splits the block
 * part and maps each block through both lookups. Config or database errors are only logged, so a
 * lookup can stay empty and later make every match fail.
 */
package com.drasalor.lago.lfc.mediafilenamescanning;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Scans file names for cluster block abbreviations.
 *
 */
public class LidlFileNameClusterScanner implements IMediaFileNameScanner {
	private Hashtable<String, CltKeyObj> clusterLUT;
	private Hashtable<String, String[]> clusterBlockTranslator;
	
	/**
	 * Constructor 
	 * @param rightsChecker Rights checker.
	 * @param ccAccessor Central config accessor to read the cluster blocks from.
	 * @param sqlAcc SQL access.
	 */
	public LidlFileNameClusterScanner(RightsChecker rightsChecker, IAccessor ccAccessor, SQLAccess sqlAcc) {
		clusterLUT = new Hashtable<>();
		clusterBlockTranslator = new Hashtable<>();

		try {
			String[] blocksAndClusters = ccAccessor.getTags("LAGO", "ClusterBlocks");
			// Tags come in pairs: an even index holds the block name and the next index holds its
			// comma-separated cluster names.
			for (int i = 0; i < blocksAndClusters.length; i += 2) {
				String[] clusterNames = StringTools.stringToArray(blocksAndClusters[i + 1], ",");
				clusterBlockTranslator.put(blocksAndClusters[i], clusterNames);
			}
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}

		CltKeyObj[] cltKeyArr = rightsChecker.getAccessibleClusters();
		// When this is null, clusterLUT stays empty and any block that names a cluster then throws
		// in getMatchingObjects.
		if (cltKeyArr != null) {
			try {
				HashSet<CltKeyObj> accessible = new HashSet<>(Arrays.asList(cltKeyArr));
				List<CltData> cltList = DataSetTools.allRows(sqlAcc, CltData.class);
				for (CltData data : cltList) {
					CltKeyObj keyObj = data.createKeyObj();
					if (accessible.contains(keyObj)) {
						clusterLUT.put(data.getCltbezc(), keyObj);
					}
				}
			}
			catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		}
		clusterLUT.entrySet()
				.forEach(entry -> Debug
						.println("accessible cluster '" + entry.getKey() + "', key: " + entry.getValue().getCltkeyi()));
		clusterBlockTranslator.entrySet().forEach(entry -> Debug.println(
				"cluster block '" + entry.getKey() + "' -> " + StringTools.stringArrayToString(entry.getValue())));
	}
	
	@Override
	public CltKeyObj[] getMatchingObjects(String filename ) throws ComoException
	{
		HashSet<CltKeyObj> set = new HashSet<>();
		int pos2 = filename.lastIndexOf('_');
		// The block part lies between the last two underscores; e.g. "pic_N-S_01.jpg" gives "N-S".
		// Consecutive underscores give an empty part and so an empty result.
		int pos1 = filename.lastIndexOf('_', pos2 - 1);
		if ((pos2 == -1) || (pos1 == -1)) {
			return new CltKeyObj[0];
		}
		String blocks = filename.substring(pos1 + 1, pos2);
		
		boolean found;
		String block;
		Enumeration<String> e;
		while (blocks.length() > 0) {
			found = false;
			e = clusterBlockTranslator.keys();
			while (e.hasMoreElements()) {
				block = e.nextElement();
				// A block matches only when it is followed by '-' or the end, so block "N" does
				// not match "NE". If block names themselves contain '-', more than one may match,
				// and the first one the Hashtable yields wins.
				if (blocks.startsWith(block) && ((blocks.length() == block.length()) || (blocks.charAt(block.length()) == '-'))) {
					String[] clusterNames = clusterBlockTranslator.get(block);
					CltKeyObj key;
					for (String clusterName : clusterNames) {
						key = clusterLUT.get(clusterName);
						if (key != null) {
							set.add(key);
						}
						else {
							// One unknown or inaccessible cluster fails the whole file name, not
							// just that block.
							throw new ComoException("cluster block '"+ block +"' contains cluster '"+ clusterName +"' which is inaccessible or does not exist", ErrorType.INVALID_ARGUMENT);
						}
					}
					found = true;
					blocks = blocks.substring(block.length());
					if (blocks.startsWith("-")) {
						blocks = blocks.substring(1);
					}
					break;
				}
			}
			if (!found) {
				throw new ComoException("file name '" + filename + "' contains unknown cluster block", ErrorType.INVALID_ARGUMENT);
			}
		}
		
		// The set keeps each cluster once even when several blocks name it.
		return set.toArray(new CltKeyObj[0]);
	}
}
