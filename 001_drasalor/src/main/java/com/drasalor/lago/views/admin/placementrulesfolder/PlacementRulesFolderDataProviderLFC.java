/*
 * Does the database work for the folder edit view. Each method opens its own cursor from the
 * factory in try-with-resources, so the cursor is closed even when a call fails. Creation goes
 * through HirCreator and deletion through HirEraser, while update and load use DataSetTools row
 * operations. Create and update first stamp the record with the database's current date. mayDelete
 * checks for dependent records before a delete.
 */
package com.drasalor.lago.views.admin.placementrulesfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;

import java.util.List;

public class PlacementRulesFolderDataProviderLFC implements IPlacementRulesFolderDataProvider {

	private CMCursorFactory cursorFactory;

	public PlacementRulesFolderDataProviderLFC(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

    @Override
    public void delete(HirKeyObj hirKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			HirEraser eraser = new HirEraser(sqlAccess);
			eraser.delete(hirKey);
		}
	}
	
	@Override
	public HirKeyObj create(HirData hirData) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			HirCreator hirCreator = new HirCreator(sqlAccess);
			// The date comes from the database cursor rather than the JVM clock and is set before
			// the insert.
			hirData.setHirdlad(sqlAccess.getCurrentDate());
			return hirCreator.addHir(hirData, true);
		}
	}
	
	@Override
    public void update(HirData hirData) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
           hirData.setHirdlad(sqlAccess.getCurrentDate());
           DataSetTools.updRow(sqlAccess, hirData);
        }
    }
	
	@Override
	public List<HirData> load(List<HirKeyObj> hirKey) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess, hirKey);
		}
	}


    @Override
    public boolean mayDelete(HirKeyObj hirKey) throws ComoException {
        // Key 0 counts as deletable without any query. Otherwise the || stops early: the OhzData
        // check runs only when no HirData has this key as its hirhirkeyi.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // deletable only if neither child folders nor entries reference this folder
            return hirKey.getHirkeyi() == 0 
                    || (!(DataSetUtils.exists(HirData.class).bind(new HirData.Builder()
                            .setHirhirkeyi(hirKey.getHirkeyi()).build())
                            .execute(sqlAccess)
                            || 
                            DataSetUtils.exists(OhzData.class).bind(new OhzData.Builder()
                                    .setOhzhirkeyi(hirKey.getHirkeyi()).build())
                            .execute(sqlAccess)) );

    }
}
}
