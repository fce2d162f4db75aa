/*
 * Turns the season records stored under one KtyKeyObj key into the Seasons web model, limited to
 * the clusters the current user may see. The SQL access, rights checker and locale given at
 * construction are reused on every getSeasons call, which builds a fresh SeasonLoader each time.
 */
package com.drasalor.webservices.common.lfc.campaigns;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.webservices.common.model.season.Season;
import com.drasalor.webservices.common.model.season.Seasons;

import java.util.Locale;

public class SeasonsLoader {

	private final SQLAccess sqlAccess;
	private final RightsChecker checker;
	private final Locale locale;

	public SeasonsLoader(SQLAccess sqlAccess, RightsChecker checker, Locale locale) {
		this.sqlAccess = sqlAccess;
		this.checker = checker;
		this.locale = locale;
	}

	public Seasons getSeasons(KtyKeyObj ktyKey) throws ComoException {
		RightsChecker rightsChecker = checker;
		SeasonLoader lfcLoader = new SeasonLoader(sqlAccess, locale);
		CltKeyObj[] clusterFileter = null;
		// When the user may see all clusters the filter stays null; otherwise only the clusters
		// the rights checker allows under this key are passed to the loader.
		if (!rightsChecker.maySeeAllClusters()) {
			clusterFileter = rightsChecker.getAccessibleClusters(ktyKey);
		}
		SaiData[] datas = lfcLoader.getAllSeasons(ktyKey, clusterFileter);
		Season[] seasonsArray = new Season[datas.length];
		for (int i = 0; i < datas.length; i++) {
			Season season = new Season();
			season.setKey(datas[i].getSaikeyi());
			season.setKtyKey(datas[i].getSaiktykeyi());
			season.setName(datas[i].getSaibezc());
			seasonsArray[i] = season;
		}
		// When no season matches, the method returns null rather than an empty Seasons object, so
		// callers must check for null.
		if (seasonsArray.length > 0) {
			Seasons seasons = new Seasons();
			seasons.setSeasons(seasonsArray);
			return seasons;
		}
		return null;
	}

}
