/*
 * Reads dashboard rows: every row, one row by key, or the rows a given user may see. loadForUser
 * works in two passes on one SQLAccess. A raw SQL query first collects the matching keys, with
 * vendor-specific flag checks filled into its placeholders. A DataSetSelector built from those
 * keys then fetches the full rows, ordered by the first dashboard column.
 */
package com.drasalor.dashboard.lfc.dashboard;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DbrData;
import com.drasalor.lago.model.datasets.DbrKeyObj;
import com.drasalor.lago.model.enums.DashboardFlagsEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

public class DashboardLoader {

	/**
	 * There are four UNION branches, and all are limited to project type :3. Three are for rows
	 * with the GLOBAL flag: rows the user name reaches through baz and an obz entry of type :2,
	 * rows seen when the user has no baz rows at all, and rows with no obz entry of type :2. The
	 * fourth is for non-global rows whose dbrbnukeyi belongs to a bnu row with the user's name.
	 * UNION also drops any key found by more than one branch.
	 */
	private static final String GET_KEYS_FOR_USER_SQL = 
			"SELECT DISTINCT dbrkeyi FROM dbr "
			+ "WHERE %GLOBAL_CHECK% AND EXISTS (SELECT 1 FROM baz WHERE bazbnunamc = :1 AND bazagrkeyi IN (SELECT obzagrkeyi FROM obz WHERE obzobjkeyi = dbrkeyi AND obztyps = :2)) AND dbrktykeyi = :3 "
			+ "UNION "
			+ "SELECT DISTINCT dbrkeyi FROM dbr "
			+ "WHERE %GLOBAL_CHECK% AND NOT EXISTS (SELECT 1 FROM baz WHERE bazbnunamc = :1) AND dbrktykeyi = :3 "
			+ "UNION "
			+ "SELECT DISTINCT dbrkeyi FROM dbr "
			+ "WHERE %GLOBAL_CHECK% AND NOT EXISTS (SELECT 1 FROM obz WHERE obzobjkeyi = dbrkeyi AND obztyps = :2) AND dbrktykeyi = :3 "
			+ "UNION "
			+ "SELECT DISTINCT dbrkeyi FROM dbr "
			+ "WHERE %NOT_GLOBAL_CHECK% AND dbrbnukeyi IN (SELECT bnukeyi FROM bnu WHERE bnunamc = :1) AND dbrktykeyi = :3";
	
    private DashboardLoader() {
        // This is just a wrapper class
    }

    public static List<DbrData> loadAll(final SQLAccess sqlAcc) throws ComoException {
    	DataSetSelector selector = new DataSetSelector();
        // We order by the first column of the dashboard
        selector.addDataSetsOrdering(new DbrData(), new int[]{1});
        return DataSetTools.getRows(sqlAcc, DbrData.class, selector);
    }
    
    public static DbrData load(final SQLAccess sqlAcc, final DbrKeyObj key) throws ComoException {
        return DataSetTools.getRow(sqlAcc, key);
    }
    
    public static List<DbrData> loadForUser(final SQLAccess sqlAcc, final BnuKeyObj user) throws ComoException {
   		List<DbrKeyObj> keys = new ArrayList<DbrKeyObj>();
    	
    	String sql = GET_KEYS_FOR_USER_SQL;
    	// Replacing this placeholder first does not touch %NOT_GLOBAL_CHECK%, because there
    	// GLOBAL_CHECK is preceded by an underscore rather than a percent sign.
    	sql = sql.replaceAll("%GLOBAL_CHECK%", SqlTools.isBitFlag(sqlAcc.getDb().getVendor(), "dbrflgi", DashboardFlagsEnum.GLOBAL.value));
    	sql = sql.replaceAll("%NOT_GLOBAL_CHECK%", SqlTools.isNotBitFlag(sqlAcc.getDb().getVendor(), "dbrflgi", DashboardFlagsEnum.GLOBAL.value));    	
    	
    	sqlAcc.compile(sql);
    	
    	// These three binds line up with :1, :2 and :3. :1 is the user name, used by three
    	// branches, :2 is the web dashboard object type and :3 is the current project type.
    	sqlAcc.bind(0, user.getBnunamc());
    	sqlAcc.bind(1, LagoDbObjType.DBOBJTYPE_DBR_WEB.value);
    	sqlAcc.bind(2, LagoGlobalContext.getProjectType().getKtykeyi());
    	
    	sqlAcc.execute();
    	
    	// Each fetched row carries one key in column 0. endSelect must follow this loop before the
    	// same SQLAccess is reused by getRows below.
    	while (sqlAcc.fetch()) {
    		keys.add(new DbrKeyObj(sqlAcc.getLongValue(0)));
    	}
    	
    	sqlAcc.endSelect();
    	
    	// When no key matched, a new empty list is returned and no selector is built or run.
    	if (!keys.isEmpty()) {
    		DataSetSelector selector = new DataSetSelector(keys);
            // We order by the first column of the dashboard
            selector.addDataSetsOrdering(new DbrData(), new int[]{1});
            return DataSetTools.getRows(sqlAcc, DbrData.class, selector);
    	} else {
    		return new ArrayList<DbrData>();
    	}
    }
}
