/*
 * Reads all icf rows of one element variant, ordered by icfnums, and returns them as an array.
 */
package com.drasalor.lago.lfc.element.configuration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public final class ElementConfigurationLoader {

	public static IcfData[] load(SQLAccess sqlAcc, ProKeyObj proKey)
			throws ComoException {
		// :1 and :2 take the element key and its variant; the icfnums order is what
		// ElementConfigurationCreator relies on when it compares old and new field-code sequences.
		Query<IcfData> query = new Query<IcfData>("SELECT %A FROM icf WHERE "
				+ "icfprokeyi = :1 AND icfkavkeyi = :2 ORDER BY icfnums",
				IcfData.class, sqlAcc);
		query.bind(0, proKey.getProkeyi());
		query.bind(1, proKey.getProkavkeyi());
		List<IcfData> list = query.list();
		return list.toArray(new IcfData[list.size()]);
	}
}
