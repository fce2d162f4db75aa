/*
 * Contract for renaming an existing cluster from its current id to the id carried in the model.
 */
package com.drasalor.lago.link.v3.service.cluster;

import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;

public interface IClusterServiceV3 {
	void changeClusterId(final String clusterId, final ClusterIdApiModel model);
}
