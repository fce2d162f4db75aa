/*
 * Contract for storing and reading UI configurations. It covers creating, updating and deleting
 * UicData records, and looking up table-row models per user and type, per table or per cluster. It
 * also returns bridge models by key, loads a configuration model by id, and creates or saves
 * bridge models.
 */
package com.drasalor.lago.lfc.uiconfig.handler;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.Uic2TableRowModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.model.structs.DataSetChangeLog;

import java.util.List;

public interface IUic2Handler {

	// CRUD operations
	UicData insert(UicData uicData) throws ComoException;
	/**
	 * Reports success as a boolean, whereas insert returns a UicData.
	 */
	boolean update(UicData uicData) throws ComoException;
	/**
	 * Both delete variants return a DataSetChangeLog; this one takes the record, the next only its
	 * id.
	 */
	DataSetChangeLog delete(UicData uicData) throws ComoException;
	DataSetChangeLog delete(int uicId) throws ComoException;
	
	// Retrieve functions returning lists/single models
	List<Uic2TableRowModel> getForUser(UicType uicType, String username) throws ComoException;
	/**
	 * Single-model lookup by key, unlike the list-returning user and cluster queries.
	 */
	Uic2TableRowModel getForTable(int tabkey) throws ComoException;
	List<Uic2TableRowModel> getAllConfigurationsForCluster(CltKeyObj cluster) throws ComoException;
	Uic2BridgeModel getForBridge(int bgskey) throws ComoException;
	
	// Get model for configuration
	UicConfigModel getConfigModel(int uicId) throws ComoException;
	
	// Save bridge model
	Uic2BridgeModel save(Uic2BridgeModel model) throws ComoException;
	
	// Create a new bridge model
	Uic2BridgeModel createBridgeModel();
}
