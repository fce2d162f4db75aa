/*
 * Shared base for the wob persistors: each subclass writes its wob row through the common
 * SQLAccess, then calls updateTimestamps, which stamps the database's current date onto the pro or
 * dok row the wob points to via its object key, variant key and type.
 */
package com.drasalor.lago.lfc.workflow2.persist.wobj;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Date;

/**
 * Base class for {@link WorkflowObjectCreator}, {@link WorkflowObjectUpdater} and {@link LogicalWorkflowObjectEraser},
 * covering some common cases.
 *
 */
public abstract class WorkflowObjectPersistor {

	protected final SQLAccess sqlAcc;

	public WorkflowObjectPersistor(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	protected final void updateTimestamps(WobData wobData) throws ComoException {
		int objKeyi = wobData.getWobobjkeyi();
		int varkeyi = wobData.getWobvarkeyi();
		LagoDbObjType objType = LagoDbObjType.getEnum(wobData.getWobtyps());
		Date timestamp = sqlAcc.getCurrentDate();

		switch (objType) {
			case DBOBJTYPE_PRO:
				// A positive variant key targets the single pro row of that variant; zero or less
				// updates every pro row that shares the object key, whatever its variant.
				if (varkeyi > 0) {
					ProData proData = new ProData();
					proData.setProkeyi(objKeyi);
					proData.setProkavkeyi(varkeyi);
					if (DataHandler.selRow(proData, sqlAcc)) {
						proData.setProdlad(timestamp);
						DataHandler.updRow(proData, sqlAcc);
					}
				} else {
					updateElementTimestamps(objKeyi, timestamp);
				}
				break;
			case DBOBJTYPE_DOK:
				DokData dokData = new DokData();
				dokData.setDokkeyi(objKeyi);
				dokData.setDokkavkeyi(varkeyi);
				// A dok row that is not found is skipped without error, and types other than pro
				// and dok update nothing.
				if (DataHandler.selRow(dokData, sqlAcc)) {
					dokData.setDokdlad(timestamp);
					DataHandler.updRow(dokData, sqlAcc);
				}
				break;
		}
	}

	private void updateElementTimestamps(int proKeyi, Date timestamp) throws ComoException {
		String stmt = "UPDATE pro SET prodlad = :1 "
					+ "WHERE prokeyi = :2";
		sqlAcc.compile(stmt);
		sqlAcc.bind(0, timestamp);
		sqlAcc.bind(1, proKeyi);
		sqlAcc.execute();
	}
}
