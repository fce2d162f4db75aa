/*
 * Builds hierarchy nodes that have the catalog-type master type and the
 * transfer-server-configuration destination type, and attaches transfer job configurations to
 * those nodes as assignments. Each node is written through the hierarchy creator. The key it
 * returns then serves as the parent for child entries or for addConfigs. Both creators share the
 * database access object given to the constructor.
 */
package com.drasalor.lago.lfc.hierarchy.transferjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

/**
 * Classes representing the hierarchy structure for transfer job configurations
 */
public class TransferJobsHirCreator {

	/**
	 * Internal field containing the database access object
	 */
	private final SQLAccess sqlAcc;
	/**
	 * Hierarchy creator
	 */
	private final HirCreator hirCreator;
	/**
	 * Assignment creator
	 */
	private final OhzCreator ohzCreator;
	
	/**
	 * Standard constructor
	 * @param sqlAcc the given database access object
	 */
	public TransferJobsHirCreator(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		this.hirCreator = new HirCreator(sqlAcc);
		this.ohzCreator = new OhzCreator(sqlAcc);
	}
	
	public HirKeyObj createRoot(KtyKeyObj catalogTypeKey,
			String caption) throws ComoException {
		return createEntry(null, catalogTypeKey, caption);
	}
	
	public HirKeyObj createEntry(HirKeyObj parentKey, KtyKeyObj catalogTypeKey,
			String caption) throws ComoException {
		HirData node = new HirData();
		// A null parent, as from createRoot, leaves hirhirkeyi and hirvarkeyi unset. A child
		// copies both values from its parent key.
		if(parentKey != null) {
			node.setHirhirkeyi(parentKey.getHirkeyi());
			node.setHirvarkeyi(parentKey.getHirvarkeyi());
		}
		node.setHirbezc(caption);
		node.setHirdlad(sqlAcc.getCurrentDate());
		node.setHirmaskeyi(catalogTypeKey.getKtykeyi());
		node.setHirmtys(HirMasterTypeEnum.MASTER_CATTYPE.value);
		node.setHirdtys(HirDestinationTypeEnum.DEST_TRANSFER_SERVER_CONFIGURATION.value);
		
		// The true flag is passed unchanged to addHir, and the returned key identifies the new
		// node.
		return hirCreator.addHir(node, true);
	}
	
	public OhzKeyObj[] addConfigs(HirKeyObj parentKey,
			TscKeyObj[] transferJobConfigKeys) throws ComoException {
		// One assignment is written per configuration key, in input order, so keys[i] belongs to
		// transferJobConfigKeys[i]. An empty input writes nothing and returns an empty array. A
		// failure part-way throws after the earlier assignments have already been added.
		OhzKeyObj[] keys = new OhzKeyObj[transferJobConfigKeys.length];
		for(int i = 0; i < keys.length; i++) {
			OhzData item = new OhzData();
			item.setOhzhirkeyi(parentKey.getHirkeyi());
			item.setOhzvarkeyi(parentKey.getHirvarkeyi());
			item.setOhzobjkeyi(transferJobConfigKeys[i].getTsckeyi());
			item.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_TRANSFER_SERVER_CONFIGURATION.value);
			keys[i] = ohzCreator.addOhz(item, true);
		}
		return keys;
	}

}
