/*
 * Reads, writes and resets user settings in the database. Each public method borrows a cursor from
 * the CMCursorFactory in a try-with-resources block and hands it to a fresh UserConfigLoader,
 * UserConfigUpdater or UserConfigEraser. The block closes the cursor whatever happens. The short
 * overloads fill in the PALADINO application name and the USER_CONFIG_TYPE type; the longer ones
 * take both from the caller. Every failure, including one while closing the cursor, is logged and
 * rethrown as a ComoException of type UNDEFINED.
 */
package com.drasalor.lago.lfc.userconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.util.List;
import java.util.Map;

public class UserConfigDataProvider
{
    public static final UserConfigObjectNameEnum CONFIG_APPLICATION_NAME = UserConfigObjectNameEnum.PALADINO;
    public static final UserConfigTypeEnum CONFIG_TYPE_DEFAULT = UserConfigTypeEnum.USER_CONFIG_TYPE;
    
    /**
     * Shared by all methods; each call takes its own cursor from it, so no cursor outlives a
     * method.
     */
    protected final CMCursorFactory cursorFactory;
    
    public UserConfigDataProvider(CMCursorFactory commonCursorFactory)
    {
        cursorFactory = commonCursorFactory;
    }
    
    public void setUserConfigMap(Map<String, String> settings, String username, UserConfigNameEnum configName)
            throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            new UserConfigUpdater(sqlAcc).saveFlatSettings(settings, username, CONFIG_APPLICATION_NAME, configName,
                    CONFIG_TYPE_DEFAULT);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error(e);
            // Catching Exception also catches a ComoException raised inside, which is wrapped
            // again rather than passed through; the same pattern repeats in every method below.
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }

    public Map<String, String> getUserConfigMap(String username, UserConfigNameEnum configName)
            throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            return new UserConfigLoader(sqlAcc).loadFlatSettings(username, CONFIG_APPLICATION_NAME, configName,
                    CONFIG_TYPE_DEFAULT);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }

    public <T extends UserConfigObject> T getUserConfigObject(String username, UserConfigNameEnum configName, Class<T> clazz)
            throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            return new UserConfigLoader(sqlAcc).loadObjectSettings(username, CONFIG_APPLICATION_NAME, configName,
                    CONFIG_TYPE_DEFAULT, clazz);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }

    /**
     * Unlike the overload above, this one takes the config name as a plain string, along with the
     * application name and config type.
     */
    public <T extends UserConfigObject> T getUserConfigObject(UserConfigObjectNameEnum applicationName, String username,
            String configName, UserConfigTypeEnum configType, Class<T> clazz) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            return new UserConfigLoader(sqlAcc).loadObjectSettings(username, applicationName, configName, configType,
                    clazz);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }
    
    /**
     * Returns a list of XcgData records from the loader instead of one decoded UserConfigObject.
     */
    public List<XcgData> getUserConfigObjects(UserConfigObjectNameEnum applicationName, String username, String configName, UserConfigTypeEnum configType)
            throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            return new UserConfigLoader(sqlAcc).loadMultipleObjectSettings(applicationName, username, configName, configType);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }

    public <T extends UserConfigObject> void setUserConfigObject(T settings, String username, UserConfigNameEnum configName)
            throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            new UserConfigUpdater(sqlAcc).saveObjectSettings(settings, username, CONFIG_APPLICATION_NAME, configName,
                    CONFIG_TYPE_DEFAULT);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }
    
    public <T extends UserConfigObject> void setUserConfigObject(UserConfigObjectNameEnum applicationName, T settings,
            String username, UserConfigNameEnum configName, String xcgName)
            throws ComoException
    {
        // Delegates to the next overload with USER_CONFIG_TYPE, so the caller chooses the
        // application name and record name but not the type.
        setUserConfigObject(applicationName, settings, username, configName, xcgName, CONFIG_TYPE_DEFAULT);
    }
    
    public <T extends UserConfigObject> void setUserConfigObject(UserConfigObjectNameEnum applicationName, T settings,
            String username, UserConfigNameEnum configName, String xcgName, UserConfigTypeEnum configTypeEnum)
            throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            new UserConfigUpdater(sqlAcc).saveObjectSettings(settings, username, applicationName, configName,
                    xcgName, configTypeEnum);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }
    
    /**
     * Deletes the stored record for this user, application, xcgName and type, then loads the
     * object again with VIEW_CONFIG_TYPE whatever type was passed. The returned object therefore
     * comes from the VIEW_CONFIG_TYPE record for configName. Both steps run on the same cursor. If
     * username is null, the eraser's DELETE drops the user clause and removes the record for every
     * user.
     */
    public  <T extends UserConfigObject> T resetUserConfigObject(UserConfigObjectNameEnum applicationName, String username,
            UserConfigNameEnum configName, String xcgName, UserConfigTypeEnum configTypeEnum, Class<T> clazz) throws ComoException
    {
        try (SQLAccess sqlAcc = cursorFactory.getCursor())
        {
            // The delete is keyed by the xcgName string and configTypeEnum, while the reload below
            // is keyed by the configName enum and VIEW_CONFIG_TYPE.
            new UserConfigEraser(sqlAcc).deleteUserConfig(username, applicationName, xcgName, configTypeEnum);
            
            return new UserConfigLoader(sqlAcc).loadObjectSettings(username, applicationName, configName, 
                    UserConfigTypeEnum.VIEW_CONFIG_TYPE, clazz);
        }
        catch (Exception e)
        {
            Logger.APPLICATION.error(e);
            throw new ComoException(ErrorType.UNDEFINED, e);
        }
    }
}
