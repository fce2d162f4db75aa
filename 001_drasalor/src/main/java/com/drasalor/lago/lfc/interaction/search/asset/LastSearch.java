package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.nio.charset.StandardCharsets;

/**
 * The last asset search of a user per catalog type, kept as user configuration (table xcg) of the
 * WebImage application under the name "LastSearch_" + catalog type key.
 */
final class LastSearch {

	private static final String CONFIG_NAME = "LastSearch_";

	private LastSearch() {
	}

	/** The stored search query, or null. */
	static String load(SQLAccess sqlAcc, String user, KtyKeyObj ktyKey) throws ComoException {
		XcgData data = new UserConfigLoader(sqlAcc).getUserConfigData(user, UserConfigObjectNameEnum.WEB_IMAGE.value,
				CONFIG_NAME + ktyKey.getKtykeyi(), UserConfigTypeEnum.USER_CONFIG_TYPE, true);
		return data != null && data.getXcgxmlb() != null ? new String(data.getXcgxmlb(), StandardCharsets.UTF_8) : null;
	}

	static void store(SQLAccess sqlAcc, String user, KtyKeyObj ktyKey, String searchQuery) throws ComoException {
		new UserConfigUpdater(sqlAcc).setUserConfig(user, UserConfigObjectNameEnum.WEB_IMAGE.value,
				CONFIG_NAME + ktyKey.getKtykeyi(), UserConfigTypeEnum.USER_CONFIG_TYPE, searchQuery.getBytes(StandardCharsets.UTF_8));
	}
}
