/*
 * Supplies project and project-variant table loaders plus season lists, using the session's master
 * accessor, rights checker and locale. Each loader method builds a fresh domain loader and wraps
 * it through a new StructuredDataLoaderFactory with the inherited cursor factory, so nothing is
 * cached here. Row keys from those tables are turned back into key objects by the matching
 * loader's static parser.
 */
package com.drasalor.paladino.core.modules.shared.provider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.userconfig.IUserConfigDataProvider;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.paladino.core.context.AbstractPaladinoContextDataProvider;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.webservices.common.lfc.campaigns.SeasonsLoader;
import com.drasalor.webservices.common.lfc.catalog.CatalogDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.project.ProjectDataLoader;
import com.drasalor.webservices.common.lfc.projectvariant.CatVariantDataLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.model.season.Seasons;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatVariantTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;

import java.util.Locale;

public class ProjectsDataProvider extends AbstractPaladinoContextDataProvider implements IUserConfigDataProvider
{

	
	private final PaladinoSessionModel sessionModel ;
	private final RightsChecker rightsChecker ;
	private final IMasterAccessor masteAccessor ;
	private final Locale locale;
	
	public ProjectsDataProvider(IMasterAccessor masterAccessor, PaladinoSessionModel sessionModel)
	{
		this.masteAccessor = masterAccessor ;
		this.sessionModel = sessionModel ;
		// Locale and rights checker are read from the accessor once here, and every later call
		// uses these stored values.
		locale = masterAccessor.getLocale();
		rightsChecker = masterAccessor.getRightsChecker();
	}
	
	/**
	 * Builds the catalog loader from the caller's initialization object and the ExtendableSession
	 * read from the session model at call time. The factory then wraps it for Paladino with the
	 * same cursor factory and locale.
	 */
	public IBasicDataLoader createAndGetProjectsDataLoaderForParameters(CatalogTableInitializationTO catalogInitTO)
    {
		final StructuredDataLoaderFactory sdlf = new StructuredDataLoaderFactory(null, false);
        ExtendableSession session = sessionModel.getExtendableSession();
        CatalogDataLoader catalogDataLoader = new CatalogDataLoader(cursorFactory, masteAccessor, session, locale, catalogInitTO);

        return sdlf.createStandardDataLoaderLoaderForPaladino(catalogDataLoader, cursorFactory, locale);
    }

    /**
     * Parses a row key from the projects table through ProjectDataLoader, matching the loader
     * built by the method above.
     */
    public KatKeyObj getKatKeyObject(String rowKey)
    {
        return ProjectDataLoader.getKeyObjectFromRowKey(rowKey);
    }
    
	/**
	 * Packs the catalog type key, catalog key and variant keys into a fresh initialization object,
	 * so callers need not build one; the keys array is passed on as given.
	 */
	public IBasicDataLoader createAndGetProjVariantsDataLoaderForParameters(int catalogTypeKey, int catalogKey, int[] keys)
    {
        final CatVariantTableInitializationTO catalogVarInitTO = new CatVariantTableInitializationTO();
        catalogVarInitTO.setCatalogTypeKey(catalogTypeKey);
        catalogVarInitTO.setCatalogKey(catalogKey);
        catalogVarInitTO.setVariantKeys(keys);
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(new CatVariantDataLoader(getCursorFactory(), masteAccessor.getMasterDataAccessor(), rightsChecker, locale, catalogVarInitTO), getCursorFactory(), locale);
    }

	public KavKeyObj getKavKeyObject(String rowKey)
	{
		return CatVariantDataLoader.getKeyObjectFromRowKey(rowKey) ;
	}

	public Seasons getSeasons(int ktykeyi)
	{
		// Try-with-resources closes the cursor on every exit. A ComoException from the block is
		// logged by its message only, and the caller gets an empty Seasons instead of an error.
		try(SQLAccess sqlAcc = getCursorFactory().getCursor())
		{
			return new SeasonsLoader(sqlAcc, rightsChecker, locale).getSeasons(new KtyKeyObj(ktykeyi));
		}
		catch(ComoException e)
		{
			Logger.APPLICATION.error(e.getMessage());
		}
		return new Seasons();
	}
	
}
