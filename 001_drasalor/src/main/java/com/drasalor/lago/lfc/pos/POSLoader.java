/*
 * Runs the two database lookups the POS generator relies on, both keyed on bit 64 of katflgi.
 * getProjects returns projects with that bit set and the in-work lock state. getDocuments finds,
 * for each source element, a document already generated from its copy in such a project.
 */
package com.drasalor.lago.lfc.pos;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.QueryMap;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POSLoader {

	private final SQLAccess sqlAccess;

	public POSLoader(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	public List<KatKeyObj> getProjects(KtyKeyObj ktyKeys) throws ComoException {
		return DataSetUtils.select(KatKeyObj.class)
				.bind(new KatData[] { new KatData.Builder()
						.setKatflgi(64, ConditionEnum.BitAnd)
						.setKatspes(KatspesEnum.CAT_LOCK_INWORK.value)
						.build() })
				.execute(sqlAccess);
	}

	/**
	 * Joins source element sp and its variant sv to a variant dv with the same kvt key in a
	 * project dk that passes <KATFLGS>. From there it reaches the element dp in dv copied from sp
	 * (prokopi), then a document in dv whose doksnei..doksnli range overlaps dp's prosnei..prosnli
	 * and uses template :1, with a dpg row for MPG :2 and RAS :3.
	 */
	@JUnitSQL( params = { "%A=dokkeyi, dokkavkeyi",  "%T=dok", "<PROKEYS>=((1,1),(1,2))", "<KATFLGS>=1=1", ":1i=12", ":2i=22", ":3i=32" } )
    private static final String GET_POS_DOCUMENTS_SQL = """
    		SELECT sp.prokeyi, sp.prokavkeyi, %A FROM pro sp, pro dp, %T, kat dk, kav sv, kav dv, dpg
    		WHERE ( sp.prokeyi, sp.prokavkeyi ) IN <PROKEYS>
    		AND sp.prokavkeyi = sv.kavkeyi AND sv.kavkvtkeyi = dv.kavkvtkeyi
    		AND dv.kavkatkeyi = dk.katkeyi AND <KATFLGS>
    		AND dp.prokavkeyi = dv.kavkeyi AND dp.prokopi = sp.prokeyi
    		AND dokkavkeyi = dp.prokavkeyi AND dp.prosnei <= doksnli AND dp.prosnli >= doksnei
    		AND dokvgbkeyi = :1 AND dokkeyi = dpgdokkeyi AND dokkavkeyi = dpgkavkeyi
    		AND dpgmpgkeyi = :2 AND dpgraskeyi = :3
    		""";

	public Map<ProKeyObj, DokKeyObj> getDocuments(List<ProKeyObj> proKeys, VgbKeyObj vgbKey, MpgKeyObj mpgKey,
			RasKeyObj rasKey) throws ComoException {
		Map<ProKeyObj, DokKeyObj> result = new HashMap<>();
		// Builds a vendor-specific test of bit 64 on the KatData field at index 34 of FIELDINFO;
		// this condition replaces <KATFLGS>.
		String katFlgs = SqlTools.isBitFlag(sqlAccess.getDb().getVendor(), KatData.FIELDINFO[34].getField(), 64);
		String[] inClauses = SqlTools.getInClauses(proKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
		// The keys are split into several IN clauses, each run as its own query, and putAll merges
		// the results, so a key returned twice keeps the last document.
		for (String inClause : inClauses) {
			String sqlCmd = DataHandler.parseSQL(new DokData(), GET_POS_DOCUMENTS_SQL.replace("<PROKEYS>", inClause).replace("<KATFLGS>", katFlgs));
			QueryMap<ProKeyObj, DokKeyObj> mapQuery = new QueryMap<>(sqlCmd, ProKeyObj.class, DokKeyObj.class, sqlAccess);
			// Indices 0 to 2 feed :1 to :3 in order.
			mapQuery.bind(0, vgbKey.getVgbkeyi());
			mapQuery.bind(1, mpgKey.getMpgkeyi());
			mapQuery.bind(2, rasKey.getRaskeyi());
			result.putAll(mapQuery.map());
		}
		return result;
	}
}
