/*
 * Gives search-folder loaders a per-session, per-request cache of folder configurations and group
 * lookups. getSessionExtender finds, or creates and registers, the SearchfolderPreloadKeeper
 * attached to the session, and both getFolderConfig and getThrLookup key their entries by request
 * id within it. Calls from different loader instances on the same session and request id therefore
 * share the same objects. A later call with a null hierarchy key can only find a configuration
 * that an earlier call stored.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.lfc.search.Thr2GroupCriteriaLookup;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.session.ILWSSessionExtends;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseSearchfolderConfigLoader extends SearchfolderConfigLoader {

	/**
	 * Initialize data access for the config data provider.
	 * @param masterAccessor accessor of master data
	 * @param userName current system user name
	 * @param locale text resources locale
	 */
	protected BaseSearchfolderConfigLoader(CMCursorFactory cursorFactory, IMasterDataAccessor masterAccessor, RightsChecker checker, final String userName, final Locale locale) {
		super(cursorFactory, masterAccessor, checker, userName, locale);
	}

	/**
	 * Takes the data accessor, rights checker, user name and locale from the one master accessor
	 * and hands them to the superclass constructor.
	 */
	protected BaseSearchfolderConfigLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
		super(cursorFactory, masterAccessor.getMasterDataAccessor(), masterAccessor.getRightsChecker(), masterAccessor.getUserName(), masterAccessor.getLocale());
	}

	/**
	 * Returns the first keeper found in the session's extension list, and adds a new one only when
	 * none is there, so each session ends up with a single keeper of this type.
	 */
	private SearchfolderPreloadKeeper getSessionExtender(ExtendableSession session) {
		List<ILWSSessionExtends> list = session.getSessionExtends();
		for(int i=0; i< list.size(); i++) {
			if( list.get(i) instanceof SearchfolderPreloadKeeper 
					) {
				SearchfolderPreloadKeeper searchfolderPreloadKeeper = (SearchfolderPreloadKeeper) list.get(i);
				return searchfolderPreloadKeeper;
			}
		}
		SearchfolderPreloadKeeper tmp = new SearchfolderPreloadKeeper();
		session.addSessionExtends(tmp);
		return tmp;
	}
	
	/**
	 * Cases, traced: with no cached entry, or with forceNewInstance set, a non-null hierarchy key
	 * builds a fresh configuration and replaces the entry for requestId. forceNewInstance without
	 * a key keeps the cached entry but rebinds it to this loader's dpConfig and dpContent, and a
	 * cached entry without forcing is rebound the same way. With no cached entry and a null key
	 * the result is null.
	 */
	protected SearchfolderContentLoader getFolderConfig( HirKeyObj hirkey, boolean forceNewInstance, ExtendableSession session, int requestId ) throws ComoException {
		SearchfolderPreloadKeeper k = getSessionExtender(session);
		SearchfolderContentLoader config = k.getConfig(requestId);
		if( (null==config)||(forceNewInstance)) {
			if( null!=hirkey ) {
				config = getFolderConfig(hirkey);
				k.addFolderConfig(requestId,config);		
			} else if( null!=config ) {
				config.setDataProvider(dpConfig, dpContent);
			}
		} else {
			if( null!=config )config.setDataProvider(dpConfig, dpContent);
		}
		return config;
	}
	
	/**
	 * Creates and stores an empty lookup on first use of a request id, so later calls with the
	 * same id add to and read from that one lookup.
	 */
	protected Thr2GroupCriteriaLookup getThrLookup(ExtendableSession session, int requestId) {
		SearchfolderPreloadKeeper k = getSessionExtender(session);
		Thr2GroupCriteriaLookup thrLookup = k.getThrLookup(requestId);
		if( null==thrLookup ) {
			thrLookup = new Thr2GroupCriteriaLookup(false);
			k.addThrLookup(requestId,thrLookup);
		}
		return thrLookup;
	}

	private final static class SearchfolderPreloadKeeper implements ILWSSessionExtends{
		final private Map<Integer,SearchfolderContentLoader> configMap;
		final private Map<Integer,Thr2GroupCriteriaLookup> thrMap;
		SearchfolderPreloadKeeper() {
			configMap = new HashMap<>();
			thrMap = new HashMap<>();
		}
		@Override
		public void cleanup() {
			configMap.clear();
			thrMap.clear();
		}
		void addFolderConfig(int requestId, SearchfolderContentLoader config) {
			configMap.put(requestId, config);
		}
		void addThrLookup(int requestId, Thr2GroupCriteriaLookup thr2GroupCriteriaLookup) {
			thrMap.put(requestId, thr2GroupCriteriaLookup);
		}
		SearchfolderContentLoader getConfig(int requestId) {
			return configMap.get(requestId);
		}
		Thr2GroupCriteriaLookup getThrLookup(int requestId) {
			return thrMap.get(requestId);
		}
	}
	
}
