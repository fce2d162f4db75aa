/*
 * Finds the sticker category key for a kty key by matching the configured category name against
 * the rak rows of that kty. It returns null when no name is configured or when no row matches.
 */
package com.drasalor.lago.lfc.layout.stickering;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

public class StickerUtil {

	public static RakKeyObj getStickerCategory (IAccessor accessor, KtyKeyObj ktyKey, SQLAccess sqlAcc)
			throws ComoException {
		
		RakKeyObj stickerCategory = null;
		String name = getStickerCategoryName(accessor);
		if (!StringTools.isEmpty(name)) {
			sqlAcc.compile("SELECT rakkeyi FROM rak WHERE rakktykeyi = :1 AND rakbezc = :2");
			sqlAcc.bind(0, ktyKey.getKtykeyi());
			sqlAcc.bind(1, name);
			sqlAcc.execute();
			// Only the first matching row is read into the result.
			if (sqlAcc.fetch()) {
				stickerCategory = new RakKeyObj();
				stickerCategory.setRakkeyi(sqlAcc.getLongValue(0));
				sqlAcc.endSelect();
			}
		}
		return stickerCategory;
	}
	
	/**
	 * The name comes from the central configuration under LAGO, Prelayout, StickerCategory.
	 */
	public static String getStickerCategoryName (final IAccessor accessor) throws ComoException {
		return accessor.getValue("LAGO", "Prelayout", "StickerCategory");
	}
}
