/*
 * Reads and writes view settings data through the global context and the database. Every method
 * except getPreferencesDataProvider opens a cursor from the global cursor factory in
 * try-with-resources, so the cursor is closed on return or failure. Each of those methods rethrows
 * ComoException wrapped in the unchecked NxException. The option lists are filtered by the rights
 * checker and sorted before they reach the controller. The chosen project type and workspace are
 * stored as flat user config values under the launcher's application and config names.
 */
package com.drasalor.dashboard.frontend.views.viewsettings;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.userconfig.LauncherUserConfigDefs;
import com.drasalor.lago.lfc.userconfig.UserConfigUtils;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.netix.component.common.core.NxException;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class ViewSettingsDataHandler implements IViewSettingsDataHandler
{
    @Override
    public BnuData loadUser(BnuKeyObj userKeyObj) throws ComoException
    {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
        {
            // Reads the row matching the given user key through DataSetTools.
            BnuData ret = DataSetTools.getRow(sqlAccess, userKeyObj);
            return ret;
        }
        catch (ComoException e)
        {
            throw new NxException(e);
        }
    }

    @Override
    public IPreferencesModelDataProvider getPreferencesDataProvider(BnuKeyObj userKeyObj) throws ComoException
    {
        // Creates a new provider on each call, bound to the cursor factory and the key's
        // getBnunamc value; no cursor is opened here.
        IPreferencesModelDataProvider prefDp =
            new PreferencesModelDataProvider(LagoGlobalContext.getCursorFactory(), userKeyObj.getBnunamc());
        return prefDp;
    }

    @Override
    public void setUserProjectType(final BnuKeyObj userKeyObj, KtyKeyObj keyObjectToSave) throws ComoException
    {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
        {
            // Stores the project type key number as a string under the value name "ktykeyi"; for
            // example, key 12 is saved as "12".
            UserConfigUtils.setFlatValue(sqlAccess, userKeyObj.getBnunamc(),
                LauncherUserConfigDefs.APPLICATION_NAME,
                LauncherUserConfigDefs.CONFIG_NAME,
                "ktykeyi",
                String.valueOf(keyObjectToSave.getKtykeyi()));
        }
        catch (ComoException e)
        {
            throw new NxException(e);
        }
    }

    @Override
    public List<KtyData> getAllProjectTypes() throws ComoException
    {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
        {
            // The list of types comes from the master data accessor in the global context.
            List<KtyData> allTypes = LagoGlobalContext.getMasterDataAccessor().getCatalogTypes().toKtyList();
            RightsChecker rightsChecker = LagoGlobalContext.getRightsChecker();

            // Keeps only the types the rights checker allows, then sorts them by getKtybezc in
            // natural order; Stream.toList returns an unmodifiable list.
            return allTypes.stream()
                .filter(ktyData -> rightsChecker.mayAccessCatalogType(ktyData.createKeyObj()))
                .sorted(Comparator.comparing(KtyData::getKtybezc))
                .toList();
        }
        catch (ComoException e)
        {
            throw new NxException(e);
        }
    }

    @Override
    public List<UicData> getAllWorkspaces(final BnuKeyObj userKeyObj) throws ComoException
    {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
        {
            // Fetches the web UI configs available to the user, with the rights checker passed
            // along.
            UicData[] uicData = Uic2Handler.getForUser(LagoGlobalContext.getRightsChecker(), sqlAccess, UicType.WEB,
                userKeyObj.getBnunamc(), false);
            // Places the UIC with key 0 first and sorts the rest by name, ignoring case; for
            // example, "beta", "Alpha" and key 0 "Zeta" come out as Zeta, Alpha, beta.
            return Stream.of(uicData)
                .sorted( (a, b) ->
                {
                    if (a.getUickeyi() == 0)
                    {
                        // the default UIC - always first
                        return -1;
                    }
                    if (b.getUickeyi() == 0)
                    {
                        // the default UIC - always first
                        return 1;
                    }
                    // else: compare case-insensitive
                    return String.CASE_INSENSITIVE_ORDER.compare(a.getUicbezc(), b.getUicbezc());
                })
                .toList();
        }
        catch (ComoException e)
        {
            throw new NxException(e);
        }
    }

    @Override
    public void setUserWorkspace(BnuKeyObj userKeyObj, UicKeyObj keyObjectToSave) throws ComoException
    {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
        {
            // Same pattern as setUserProjectType, but under the value name "uickeyi".
            UserConfigUtils.setFlatValue(sqlAccess, userKeyObj.getBnunamc(),
                LauncherUserConfigDefs.APPLICATION_NAME,
                LauncherUserConfigDefs.CONFIG_NAME,
                "uickeyi",
                String.valueOf(keyObjectToSave.getUickeyi()));
        }
        catch (ComoException e)
        {
            throw new NxException(e);
        }
    }

    @Override
    public UicKeyObj getCurrentWorkspace(BnuKeyObj userKeyObj) throws ComoException
    {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor())
        {
            // Returns the key of the last UI config recorded for the user.
            return Uic2Handler.getLastUIConfigOfUser(sqlAccess, userKeyObj.getBnunamc());
        }
        catch (ComoException e)
        {
            throw new NxException(e);
        }
    }
}
