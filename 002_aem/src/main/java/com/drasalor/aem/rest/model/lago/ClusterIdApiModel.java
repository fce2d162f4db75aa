package com.drasalor.aem.rest.model.lago;

/**
 * One cluster id of an asset import job.
 */
public class ClusterIdApiModel {

    private String clusterId;

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }
}
