/*
 * Reads back the hierarchy nodes and assignments that belong to transfer server configurations,
 * each as a flat list in the order the query sorts them. getNodes filters nodes by the
 * catalog-type master type and the transfer-server-configuration destination type. getItems
 * filters assignments by the transfer-server-configuration assignment type. Both methods compile,
 * bind, execute and fetch on the one shared access object, so each call replaces whatever
 * statement it held before.
 */
package com.drasalor.lago.lfc.hierarchy.transferjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Classes representing the hierarchy structure for transfer job configurations
 */
public class TransferJobsHirLoader {

	/**
	 * Internal field containing the database access object
	 */
	private final SQLAccess sqlAcc;
	
	/**
	 * Standard constructor
	 * @param sqlAcc the given database access object
	 */
	public TransferJobsHirLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	public List<HirData> getNodes() throws ComoException {
		sqlAcc.compile(DataHandler.parseSQL(new HirData(),
				"SELECT %A FROM hir WHERE hirmtys = :1 AND hirdtys = :2 ORDER BY hirkeyi, hirnumi, hirvarkeyi",
				null,
				null,
				false));
		// Bind positions start at 0 while the SQL placeholders start at :1, so position 0 fills :1
		// and position 1 fills :2.
		sqlAcc.bind(0,HirMasterTypeEnum.MASTER_CATTYPE.value);
		sqlAcc.bind(1,HirDestinationTypeEnum.DEST_TRANSFER_SERVER_CONFIGURATION.value);
		sqlAcc.execute();
		List<HirData> nodes = new ArrayList<HirData>();
		while(sqlAcc.fetch()) {
			HirData node = new HirData();
			// Each fetched row is copied into a fresh record, starting at column 0. The list is
			// empty when no row matches.
			DataHandler.getRow(node, sqlAcc, 0);
			nodes.add(node);
		}
		return nodes;
	}
	
	public List<OhzData> getItems() throws ComoException {
		sqlAcc.compile(DataHandler.parseSQL(new OhzData(),
				"SELECT %A FROM ohz WHERE ohztyps = :1 ORDER BY ohzhirkeyi, ohznums, ohzvarkeyi",
				null,
				null,
				false));
		sqlAcc.bind(0,HirAssignmentTypeEnum.ASSIGNMENT_TRANSFER_SERVER_CONFIGURATION.value);
		sqlAcc.execute();
		List<OhzData> items = new ArrayList<OhzData>();
		while(sqlAcc.fetch()) {
			OhzData item = new OhzData();
			DataHandler.getRow(item, sqlAcc, 0);
			items.add(item);
		}
		return items;
	}

}
