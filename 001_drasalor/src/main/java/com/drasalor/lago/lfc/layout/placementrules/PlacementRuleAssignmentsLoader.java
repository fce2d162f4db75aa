/*
 * Runs database lookups on roz placement rule assignment rows through the SQLAccess given at
 * construction. One method lists the rows for a master key and type, ordered by roznums. The
 * others only test whether matching rows exist, each building a RozData template with just the
 * filter fields it needs set.
 */
package com.drasalor.lago.lfc.layout.placementrules;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.enums.RozMasterTypeEnum;

import java.util.List;

public class PlacementRuleAssignmentsLoader {
	/**
	 * Empty typed array handed to toArray so the query result comes back as RozData[]; an empty
	 * result yields a zero-length array.
	 */
	private static final RozData[] NO_ROZ = {};
	private final SQLAccess sqlAcc;

	public PlacementRuleAssignmentsLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	public RozData[] getPlacementRules(int masterKey, RozMasterTypeEnum masterType) throws ComoException {
		// Bind positions 0 and 1 fill the :1 and :2 placeholders, so masterKey filters rozmaskeyi
		// and the type value filters rozmtys.
		Query<RozData> query = new Query<RozData>("SELECT %A FROM roz WHERE rozmaskeyi = :1 AND rozmtys = :2 ORDER BY roznums", RozData.class, sqlAcc);
		query.bind(0, masterKey);
		query.bind(1, masterType.value);
		return query.list().toArray(NO_ROZ);
	}

	public boolean hasPlacementRuleAssignments(List<ProKeyObj> elementKeys, RozMasterTypeEnum type) throws ComoException {
		RozData rozData = new RozData();
		rozData.setRozmtys(type.value);
		
		return DataSetUtils.exists(RozData.class).bind(new RozData[] { rozData
                }).bind(RkpData.class).bind(RafData.class).bind(elementKeys).execute(sqlAcc);
	}

	public boolean containsPlacementRuleAssignments(RkpKeyObj rkpKey, RozMasterTypeEnum type) throws ComoException {
		RozData rozData = new RozData();
		rozData.setRozmaskeyi(rkpKey.getRkpkeyi());
		rozData.setRozmtys(type.value);
        
		return DataSetTools.exists(this.sqlAcc, RozData.class, rozData);
	}

    public boolean isPlacementRuleInUse(PruKeyObj pruKey) throws ComoException {
        RozData rozData = new RozData();
        rozData.setRozprukeyi(pruKey.getPrukeyi());
        return DataSetTools.exists(this.sqlAcc, RozData.class, rozData);
	}
}
