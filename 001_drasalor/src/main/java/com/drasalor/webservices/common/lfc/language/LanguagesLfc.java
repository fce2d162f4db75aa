/*
 * Lists, saves and deletes language records over one SQLAccess handed in by the caller. Listing
 * needs no rights check. Saving and deleting first pass checkRights, which throws unless
 * mayAdministrateStammData, maySeeAllCatalogTypes and maySeeAllClusters all hold.
 */
package com.drasalor.webservices.common.lfc.language;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.LanguageTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguagesLfc {

	private final SQLAccess      sqlAccess;
	private final IMasterAccessor masterAccessor;
	
	public LanguagesLfc(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}
	
	public List<LanguageTO> getLanguages() throws ComoException {
		List<LanguageTO> languages = new ArrayList<LanguageTO>();
		LanguageTO language = null;
		
		LanguageFilter filter = new LanguageFilter(sqlAccess);
		final LanData[] lanDatas = filter.getLanguages();
		// A null or empty array gives an empty list.
		if (lanDatas != null && lanDatas.length > 0) {
		  
		  // sort by the language name field (index 1)
		  Arrays.sort(lanDatas, new DataSetStringComparator(masterAccessor.getLocale(), 1));
		  for (int i=0; i < lanDatas.length; i++) {
		    language = new LanguageTO();
			  language.key = lanDatas[i].getLankeyi();
			  language.name = lanDatas[i].getLanbezc();
			  language.locale = lanDatas[i].getLanlocc();
			  languages.add(language);
		  }
		}
		return languages;
	}

	/**
	 * The checks run in order and stop at the first failure; the first two raise PERMISSION_DENIED
	 * and the cluster check raises CLUSTER_OF_USER_NOT_SUFFICIENT. The method returns true or
	 * throws.
	 */
	private boolean checkRights(final LanKeyObj lankey) throws ComoException {
		final RightsChecker rightsChecker = masterAccessor.getRightsChecker();
		if (!rightsChecker.mayAdministrateStammData()) {
			throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
		}
		if (!rightsChecker.maySeeAllCatalogTypes()) {
			throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
		}
		if (!rightsChecker.maySeeAllClusters()) {
			throw ErrorsFactory.createException(ErrorId.CLUSTER_OF_USER_NOT_SUFFICIENT, masterAccessor.getLocale());
		} 
		
		return true;
	}

	public LanKeyObj saveLanguage(final LanguageTO language) throws ComoException {
		final LanData lan = new LanData();
		lan.setLankeyi(language.key);
		lan.setLanbezc(language.name);
		lan.setLanlocc(language.locale);
		if (checkRights(lan.createKeyObj())) {
			// A key of zero or below marks a new language, which is inserted, e.g. key 0; a
			// positive key such as 7 updates the existing row.
			if (0 >= lan.getLankeyi() ) {
				DataHandler.insRow(lan, sqlAccess, true);
			} else {
				DataHandler.updRow(lan, sqlAccess);
			}
		}
		// The returned key object is built from lan after the write, not from the incoming TO.
		return lan.createKeyObj();
	}
	
	public boolean deleteLanguage(final LanKeyObj lankey) throws ComoException {
		// Since checkRights returns true or throws, a rights failure surfaces as a ComoException
		// rather than a false result.
		if (checkRights(lankey)) {
			DataHandler.delRow(lankey, sqlAccess);
			return true;
		}
		return false;
	}
	
}
