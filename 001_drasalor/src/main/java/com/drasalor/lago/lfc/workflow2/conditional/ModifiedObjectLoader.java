package com.drasalor.lago.lfc.workflow2.conditional;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.Date;
import java.util.List;

/**
 * Query to load all objects that have been modified since a given time (e.g. the time when the workflow objects were created) using an
 * expensive condition. Run this query only if it pays off to save a heavy-weight condition query.
 */
public class ModifiedObjectLoader {
	private final SQLAccess sqlAcc;

	public ModifiedObjectLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Get all projects that are 'in work', i.e. the current locking status is KATSPES_CAT_LOCK_INWORK.
	 * 
	 * @param projectTypeKey
	 * @return list of all 'in work' projects of the given project type
	 * @throws ComoException
	 */
	public List<KatData> getProjectsInWork(KtyKeyObj projectTypeKey) throws ComoException {
		// Bind index n fills placeholder :n+1, so index 0 binds :1 and index 1 binds :2.
		Query<KatData> query = new Query<>(
			"SELECT %A FROM kat " +
			"WHERE katktykeyi = :1 " +
			"AND katspes = :2 " +
			"ORDER BY katkeyi", KatData.class, sqlAcc);
		query.bind(0, projectTypeKey.getKtykeyi());
		query.bind(1, KatspesEnum.CAT_LOCK_INWORK.value);
		return query.list();
	}
	
	/**
	 * Get all WOBs that have been modified since the given time within the given project.
	 * 
	 * @param projectKey
	 * @param timeOfLastCheck
	 * @return list of all WOBs that have been modified since the given time within the given project
	 * @throws ComoException
	 */
	public List<WobKeyObj> getModifiedDocuments(KatKeyObj projectKey, Date timeOfLastCheck) throws ComoException {
		// The inner union yields one row per change: its variant, page range and change date. Rows
		// come from art, prs, afl (only field types whose flags lack the bit bound to :4), and pfl
		// properties of type :5 on pro rows or type :6 on aez-linked rows. The outer part keeps
		// changes on or after the given time whose page range overlaps a document's range,
		// inclusively. For example, a change on pages 3–5 matches a document on pages 5–8 but not
		// one on 6–8. Only WOBs of DOK type in variants of the given project qualify. DISTINCT
		// merges WOBs hit by several changes or kept twice by UNION ALL.
		String sqlCmd = 
			"SELECT DISTINCT wobkeyi " +
			"FROM ( " +
				"SELECT artkavkeyi AS project_variant, prosnei AS first_page, prosnli AS last_page, artdlad AS change_date " +
				"FROM pro, aez, art " +
				"WHERE prokeyi = aezprokeyi " +
				"AND prokavkeyi = aezkavkeyi " +
				"AND artkeyi = aezartkeyi " +
				"AND artkavkeyi = aezkavkeyi " +
				"UNION " +
				" " +
				"SELECT prskavkeyi, prosnei, prosnli, prsdlad " +
				"FROM pro, aez, prs " +
				"WHERE prokeyi = aezprokeyi " +
				"AND prokavkeyi = aezkavkeyi " +
				"AND prsartkeyi = aezartkeyi " +
				"AND prskavkeyi = aezkavkeyi " +
				"UNION " +
				" " +
				"SELECT aflkavkeyi, prosnei, prosnli, afldlad " +
				"FROM pro, aez, afl, fty " +
				"WHERE prokeyi = aezprokeyi " +
				"AND prokavkeyi = aezkavkeyi " +
				"AND aflartkeyi = aezartkeyi " +
				"AND aflkavkeyi = aezkavkeyi " +
				"AND aflftykeyi = ftykeyi " +
				"AND BITAND( ftyflgi, :4 ) = 0 " +
				"UNION " +
				" " +
				"SELECT prokavkeyi, prosnei, prosnli, pfldlad " +
				"FROM pro, pfl, pty " +
				"WHERE prokeyi = pflobjkeyi " +
				"AND prokavkeyi = pflvarkeyi " +
				"AND pfltyps = :5 " +
				"AND pflptykeyi = ptykeyi " +
				"AND BITAND( ptyflgi, :4 ) = 0 " +
				"UNION ALL " +
				" " +
				"SELECT pflvarkeyi, prosnei, prosnli, pfldlad " +
				"FROM pro, aez, pfl, pty " +
				"WHERE prokeyi = aezprokeyi " +
				"AND prokavkeyi = aezkavkeyi " +
				"AND pflobjkeyi = aezartkeyi " +
				"AND pflvarkeyi = aezkavkeyi " +
				"AND pfltyps = :6 " +
				"AND pflptykeyi = ptykeyi " +
				"AND BITAND( ptyflgi, :4 ) = 0 " +
			") " +
			" " +
			"tmp1, dok, wob, kav " +
			"WHERE project_variant = dokkavkeyi " +
			"AND last_page >= doksnei " +
			"AND first_page <= doksnli " +
			"AND change_date >= :3 " +
			"AND dokkeyi = wobobjkeyi " +
			"AND dokkavkeyi = wobvarkeyi " +
			"AND wobtyps = :1 " +
			"AND dokkavkeyi = kavkeyi " +
			"AND kavkatkeyi = :2";
		
		Query<WobKeyObj> query = new Query<>(sqlCmd, WobKeyObj.class, sqlAcc);
		query.bind(0, LagoDbObjType.DBOBJTYPE_DOK.value);
		query.bind(1, projectKey.getKatkeyi());
		// Fills :3. The comparison is inclusive, so a change made exactly at this time is still
		// returned.
		query.bind(2, timeOfLastCheck);
		// Fills :4, which is used by all three BITAND filters.
		query.bind(3, LagoFieldFlags.NOTPLACEHOLDER.value);
		query.bind(4, GenericPropertyOwnerEnum.Element.value);
		query.bind(5, GenericPropertyOwnerEnum.Price.value);
		return query.list();
	}
}
