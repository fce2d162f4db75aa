package com.drasalor.lago.views.admin.cluster;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyData;

import java.util.List;
import java.util.Locale;

/**
 * Edit clusters data provider
 */
public interface IEditClustersDataProvider {

    /**
     * Delete a cluster
     */
    void deleteCluster(CltKeyObj key, RightsChecker rightsChecker) throws ComoException;


    /**
     * Creates a new cluster in the database from CltData object provided. 
     * Returns CltKeyObj which identifies the created cluster
     */
    CltKeyObj createCluster(CltData data, RightsChecker rightsChecker, Locale locale) throws ComoException;
    

    /**
     * Updates a cluster with the data provided
     */
    void updateCluster(CltData data, RightsChecker rightsChecker, Locale locale) throws ComoException;

    /**
     * Provides all available project types
     */
    List<KtyData> getAllProjectTypes() throws ComoException;

}
