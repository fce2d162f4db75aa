/*
 * Returns every MpgData row whose mpgvgbkeyi equals the given key's value, using one bound query
 * through the held SQLAccess.
 */
package com.drasalor.webservices.common.lfc.extloaders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.List;

public class MasterPageLoader {

	private SQLAccess sqlAcc = null;

	public MasterPageLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	public List<MpgData> getMasterPages(VgbKeyObj vgbKey) throws ComoException {
		Query<MpgData> query = new Query<MpgData>("SELECT %A FROM %T WHERE mpgvgbkeyi = :1", MpgData.class, sqlAcc);

		// Bind index 0 fills the :1 placeholder; a null vgbKey fails here.
		query.bind(0, vgbKey.getVgbkeyi());
		return query.list();
	}

}
