/*
 * Hands out the session's shared data providers, creating each kind on its first request and
 * reusing it afterwards. The public typed getters call the private getProvider with an enum key;
 * it looks in an EnumMap, builds the provider on a miss from the session model, master accessor
 * and PaladinoContext singleton, and stores it. User name, locale, session id and user are copied
 * at construction and returned by the plain getters.
 */
package com.drasalor.paladino.core.modules.shared.provider;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.advertisingcircle.AdvertisingCircleDataProvider;
import com.drasalor.lago.lfc.interaction.campaign.dataprovider.SeasonModelDataProvider;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.search.SearchFoldersDataProvider;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class SharedDataProviderManager
{
	private final PaladinoSessionModel	sessionModel;
	protected final IMasterAccessor		masterAccessor;

	/**
	 * These are read once in the constructor; being protected and non-final, subclasses can
	 * replace them.
	 */
	protected String					userName;
	protected Locale					locale;
	protected String					sid;
	protected LagoUser					user;

	/**
	 * Filled lazily by getProvider. Keys are PROVIDER constants, and each value is the instance
	 * built for that key.
	 */
	private final Map<PROVIDER, Object> providers;
	private final IFConfigurationAccessor ifConfigurationAccessor;
	
	public SharedDataProviderManager(final PaladinoSessionModel sessionModel)
	{
		this.sessionModel = sessionModel;
		this.masterAccessor = sessionModel.getMasterAccessor();
		this.userName = masterAccessor.getUserName();
		this.locale = masterAccessor.getLocale();
		this.sid = sessionModel.getSid();
		this.user = sessionModel.getLagoUser();
		this.providers = new EnumMap<SharedDataProviderManager.PROVIDER, Object>(PROVIDER.class);
		this.ifConfigurationAccessor = sessionModel.getIFConfigurationAccessor(); 
	}

	/**
	 * Each typed getter casts the cached Object. The cast works only because getProvider's case
	 * for that constant builds exactly this class.
	 */
	public SearchFoldersDataProvider getSearchFoldersDataProvider()
	{
		return (SearchFoldersDataProvider)getProvider(PROVIDER.SEARCH_FOLDERS);
	}

	public ProjectsDataProvider getProjectsDataProvider()
	{
		return (ProjectsDataProvider)getProvider(PROVIDER.PROJECTS);
	}

	public DocumentsDataProvider getDocumentsDataProvider()
	{
		return (DocumentsDataProvider)getProvider(PROVIDER.DOCUMENTS);
	}

	public AdvertisingCircleDataProvider getAdvertisingCircleDataProvider()
	{
		return (AdvertisingCircleDataProvider)getProvider(PROVIDER.ADVERTISING_CIRCLES);
	}

	public SeasonModelDataProvider getSeasonModelDataProvider()
	{
		return (SeasonModelDataProvider)getProvider(PROVIDER.SEASONS);
	}

	/**
	 * Returns the cached provider if there is one; otherwise builds it, caches it and returns it.
	 * So the second call for PROJECTS returns the same ProjectsDataProvider as the first.
	 */
	private Object getProvider(PROVIDER type)
	{
		Object result = providers.get(type) ; 
		if(result != null)
		{
			return result ;
		}
		
		switch(type)
		{
		case PROJECTS:
			result = new ProjectsDataProvider(masterAccessor, sessionModel);
			break;
		case DOCUMENTS:
			// The document and search-folder providers take the ExtendableSession as it is at
			// first request, and later requests reuse that instance.
			result = new DocumentsDataProvider(masterAccessor, ifConfigurationAccessor.getPreferencesModelDataProvider(), PaladinoContext.getInstance().getCursorFactory(), sessionModel.getExtendableSession(), PaladinoContext.getInstance().getDocumentVariantFilter(), PaladinoContext.getInstance().getRestServiceUrl(), user, sid);
			break;
		case SEARCH_FOLDERS:
			result = new SearchFoldersDataProvider(sessionModel.getExtendableSession(), masterAccessor, PaladinoContext.getInstance().getCursorFactory());
			break;
		case ADVERTISING_CIRCLES:
			result = new AdvertisingCircleDataProvider(masterAccessor, PaladinoContext.getInstance().getCursorFactory());
			break;
		case SEASONS:
			result = new SeasonModelDataProvider(masterAccessor.getRightsChecker(), masterAccessor.getLocale(),masterAccessor.getMasterDataAccessor(), PaladinoContext.getInstance().getCursorFactory());
			break;
		// All five constants have a case, so this throw is reached only if a constant is added
		// without one.
		default:
			throw new ComoRuntimeException("Unsupported data provider type.");
		}
		
		providers.put(type, result);
		return result;
	}

	private enum PROVIDER 
	{
		PROJECTS,
		DOCUMENTS,
		SEARCH_FOLDERS,
		ADVERTISING_CIRCLES,
		SEASONS
	} 
	
	public String getUserName()
	{
		return userName;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String getSID()
	{
		return sid;
	}

	public LagoUser getUser()
	{
		return user;
	}

	/**
	 * Unlike the copied fields, the project type is read from the session model on each call.
	 */
	public int getProjectType()
	{
		return sessionModel.getProjectType();
	}

	public IFConfigurationAccessor getIfConfigurationAccessor()
	{
		return ifConfigurationAccessor; 
	}

	public IMasterAccessor getMasterAccessor()
	{
		return masterAccessor;
	}
}
