/*
 * Implements settings data access against the database and the global context. Each method opens a
 * cursor in try-with-resources and catches ComoException to rethrow it as the unchecked
 * NxException. As a result, those failures reach callers as NxException even though the methods
 * declare ComoException.
 */
package com.drasalor.dashboard.frontend.views.settings;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.lago.lfc.user.UserUpdater;
import com.drasalor.lago.lfc.userconfig.LauncherUserConfigDefs;
import com.drasalor.lago.lfc.userconfig.UserConfigUtils;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;

public class SettingsDataHandler implements ISettingsDataHandler {
    @Override
    public void updateUser(BnuData userData) throws ComoException {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            final UserUpdater updater = new UserUpdater(sqlAccess);
            updater.updateUser(userData, false);
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public List<KtyData> getAllProjectTypes() throws ComoException {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            final CMComparator comparator = new CMComparator(LagoGlobalContext.getLocale());
            // The type list comes from the master data accessor and is sorted in place by ktybezc
            // with a locale-aware CMComparator.
            final List<KtyData> allTypes = LagoGlobalContext.getMasterDataAccessor().getCatalogTypes().toKtyList();
            allTypes.sort((o1, o2) -> comparator.compare(o1.getKtybezc(), o2.getKtybezc()));
            return allTypes;
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public BnuData loadUser(BnuKeyObj userKey) throws ComoException {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The row read for the key is cast to BnuData, and the edit controller checks the
            // result for null.
            return (BnuData) DataSetTools.getRow(sqlAccess, userKey);
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }

    @Override
    public void setUserProjectType(final BnuKeyObj userKey, KtyKeyObj projectType) throws ComoException {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            // The type is stored as a flat config value named "ktykeyi" for the launcher
            // application and config, keyed by user name, with the key's integer written as a
            // string. A null projectType throws NullPointerException before anything is written.
            UserConfigUtils.setFlatValue(sqlAccess,
                    userKey.getBnunamc(),
                    LauncherUserConfigDefs.APPLICATION_NAME,
                    LauncherUserConfigDefs.CONFIG_NAME,
                    "ktykeyi",
                    String.valueOf(projectType.getKtykeyi()));
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }
}
