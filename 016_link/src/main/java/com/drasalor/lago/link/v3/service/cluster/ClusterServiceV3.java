/*
 * Renames a cluster by validating the requested new id, rejecting it when a cluster row with that
 * id already exists, loading the row for the current id and rewriting its id in place. All reads
 * and the update run on one cursor taken from the injected factory, and try-with-resources closes
 * it. A ComoException raised by data access is rethrown as LinkException. The validation failures
 * surface as IllegalArgumentException or LinkConflictException.
 */
package com.drasalor.lago.link.v3.service.cluster;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkConflictException;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;
import com.drasalor.lago.model.datasets.CltData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClusterServiceV3 implements IClusterServiceV3 {
	
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	
	@Autowired
	public MasterDataCache masterDataCache;
	
	@Autowired
	public LinkConfigSystem linkConfiguration;

	@Override
	public void changeClusterId(final String clusterId, final ClusterIdApiModel model) {

		try (SQLAccess sqlAccess =  cursors.getCursor()) {
			
			// The model is converted to JSON only when application logging is enabled, so that
			// conversion cost is skipped otherwise.
			if (Logger.APPLICATION.isLog()) {
				final StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
				builder.append("[changeClusterId] - clusterId: ");
				builder.append(clusterId);
				builder.append(". Parameters : ");
				builder.append(CommonTools.convertObjectToJsonString(model));
				Logger.APPLICATION.log(builder.toString());
			}
			
			// An over-long new id is rejected here, before any query is issued for it.
			if (model.getClusterId().length() > CltData.getCltFieldLength(5)) {
				throw new IllegalArgumentException(String.format("The cluster id '%s' is too long", model.getClusterId()));
			}
			
			CltData conditionCltData = new CltData();
			conditionCltData.setCltinac(model.getClusterId());
			
			// The conflict check runs before the lookup of the current row. Renaming a cluster to
			// its own current id therefore fails with a conflict, because a row with that id
			// exists.
			if (DataSetTools.exists(sqlAccess, CltData.class, conditionCltData)) {
				throw new LinkConflictException(String.format("The cluster with id '%s' already exists", model.getClusterId())); 
			}
			
			conditionCltData = new CltData();
			conditionCltData.setCltinac(clusterId);
			
			CltData cltData = DataSetTools.getRow(sqlAccess, CltData.class, conditionCltData);
			
			// A missing source row is reported as an illegal argument, not as a conflict.
			if (cltData == null) {
				throw new IllegalArgumentException(String.format("The cluster with id '%s' not found", clusterId));
			}
				
			// Only the id of the loaded row changes, and updRow writes that row back through the
			// same cursor.
			cltData.setCltinac(model.getClusterId());
			DataHandler.updRow(cltData, sqlAccess);
		} catch (final ComoException e) {
			throw new LinkException("Error during changing the cluster id", e);
		}
	}
	
}
