package com.drasalor.paladino.core.context;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.userconfig.IUserConfigDataProvider;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.lfc.userconfig.UserConfigObject;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.views.exceptions.PaladinoException;

import java.util.Map;

/**
 * All user-config calls delegate to a UserConfigDataProvider built on this instance's cursor
 * factory. Any exception, checked or unchecked, is rethrown wrapped in PaladinoException.
 */
public abstract class AbstractPaladinoContextDataProvider implements IUserConfigDataProvider {

    /**
     * The CursorFactory for this server/context.
     */
    protected final CMDataSourceAwareCursorFactory cursorFactory;

    /**
     * Dataprovider for UserConfigObjects per user.
     */
    protected final UserConfigDataProvider userConfigDP;

    /**
     * Creates a new {@link AbstractPaladinoContextDataProvider} using the {@link PaladinoContext CursorFactory}.
     */
    protected AbstractPaladinoContextDataProvider() {
        // Reads the PaladinoContext singleton at construction time, so that context must already
        // hold its cursor factory.
        this(PaladinoContext.getInstance().getCursorFactory());
    }

    /**
     * Creates a new {@link AbstractPaladinoContextDataProvider} using the passed in {@link CMDataSourceAwareCursorFactory}.
     *
     * @param cursorFactory the cursor factory to use
     */
    protected AbstractPaladinoContextDataProvider(CMDataSourceAwareCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
        // Bound to the same factory, so user settings and getDatabaseVendor use one data source.
        userConfigDP = new UserConfigDataProvider(this.cursorFactory);
    }
    
    public final CMDataSourceAwareCursorFactory getCursorFactory() {
        return cursorFactory;
    }
    
    /**
     * Returns the {@link DbVendor} of the underlying database.
     *
     * @return the vendor of the underlying database, never <code>null</code>.
     */
    protected DbVendor getDatabaseVendor() {
        // Opens a cursor only to read the vendor, and try-with-resources closes it again. A
        // ComoException is rethrown, so UNKNOWN comes back only if getVendor itself reports it.
        DbVendor vendor = DbVendor.UNKNOWN;
        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {
            vendor = sqlAcc.getDb().getVendor();
        } catch (ComoException e) {
            throw new PaladinoException(e);
        }
        return vendor;
    }

    /**
     * Inserts the passed <code>settings</code> into the DB or updates them if they already exist. Note that the primary key
     * wont be generated, so make sure you dont overwrite settings of other users (or users as a whole). The settings are
     * removed from the database <i>before</i> adding the new ones.
     *
     * @param settings  the new settings for the given user and context
     * @param username  to which user the settings belong/refer to.
     * @param configName the logical context: What settings should be GET, SET or overwritten?
     */
    public void setUserConfigMap(final Map<String, String> settings, final String username, final UserConfigNameEnum configName) {
        // Catching Exception means callers only ever see PaladinoException from this and the
        // following user-config methods.
        try {
            userConfigDP.setUserConfigMap(settings, username, configName);
        } catch (Exception e) {
            throw new PaladinoException(e);
        }
    }

    /**
     * Retrieves the settings for the given user and context.
     *
     * @param username  to which user the settings belong/refer to.
     * @param configName the context to get the settings for.
     * @return the settings.
     */
    public Map<String, String> getUserConfigMap(final String username, final UserConfigNameEnum configName) {
        try {
            return userConfigDP.getUserConfigMap(username, configName);
        } catch (Exception e) {
            throw new PaladinoException(e);
        }
    }

/**
     * Inserts the passed <code>settings</code> into the DB or updates them if they already exist. Note that the primary key
     * wont be generated, so make sure you dont overwrite settings of other users (or users as a whole). The settings are
     * removed from the database <i>before</i> adding the new ones.
     *
     * @param settings  the new settings for the given user and context
     * @param username  to which user the settings belong/refer to.
     * @param configName the logical context: What settings should be GET, SET or overwritten?
     */
    @Override
    public <T extends UserConfigObject>  void setUserConfigObject(final T settings, final String username, final UserConfigNameEnum configName) {
        try {
            userConfigDP.setUserConfigObject(settings, username, configName);
        } catch (Exception e) {
            throw new PaladinoException(e);
        }
    }

/**
     * Retrieves the settings for the given user and context.
     *
     * @param username  to which user the settings belong/refer to.
     * @param configName the context to get the settings for.
     * @param clazz the type of the settings object.
     * @return the settings.
     */
    public <T extends UserConfigObject>  T getUserConfigObject(final String username, final UserConfigNameEnum configName, final Class<T> clazz) {
        try {
            return userConfigDP.getUserConfigObject(username, configName, clazz);
        } catch (Exception e) {
            throw new PaladinoException(e);
        }
    }

    /**
     * @return the {@link IMasterDataAccessor} instance for this context.
     */
    public IMasterDataAccessor getMasterDataAccessor() {
        // Not cached here; it is looked up from the singleton on every call.
        return PaladinoContext.getInstance().getMasterDataAccessor();
    }  
}
