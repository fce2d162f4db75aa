/*
 * Holds the context that one whiteboard prelayout view works in: session, user, locale, project
 * keys, accessors, URLs, flags and UI hooks. These are all passed in at construction and returned
 * through getters. Some getters fetch a value anew on each call, such as the preferences holder,
 * rights checker, resource manager and user settings accessor. Others build a helper once and keep
 * it: the advertising circle accessor, the variant info accessor and the temp directory.
 * WhiteboardPrelayoutProvider reads the cursor factory, master accessor, session, project key,
 * user, REST URL and preferences holder from it to build its data providers.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.config;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.shared.projects.ProjectCache;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.lago.views.whiteboard.common.WhiteboardUserSettings;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.io.File;
import java.util.Locale;

public class WhiteboardPrelayoutManager {

    /**
     * Null until getAdvertisingCircleAccessor first runs; the instance created then is returned on
     * every later call.
     */
    private AdvertisingCircleAccessor advertisingCircleAccessor;
    private final CMCursorFactory cursorFactory;

    private final ModelConfigurationAccessor configurationAccessor;
    private final boolean createFileActions;
    private final ExtendableSession extendableSession;
    private final IFConfigurationAccessor ifConfigurationAccessor;
    private final LagoUser lagoUser;
    private final Locale locale;
    private final IMasterAccessor masterAccessor;
    private final IPopupWindowCreator popupCreator;
    private final boolean printMode;
    private final KatKeyObj projectKey;
    private final KtyKeyObj projectTypeKey;
    private final IPropertyDataFactory propertyDataFactory;
    /**
     * Filesystem path of the print temp directory; when null, getTempFileDir uses the relative
     * path "../temp/" instead, which resolves against the process working directory.
     */
    private final String publicTempDirectoryPath;
    private final String publicTempDirectoryUrl;
    private final String restServiceUrl;

    private final AbstractNavigationHelper navigationHelper;
    private final LAGOViewsEnum runContext;
    private final String sessionId;
    private final AbstractSimpleDialog simpleDialog;
    private final IRemoteAction stepBackFunction;

    /**
     * Null until getTempFileDir succeeds; a failed attempt sets it back to null so that the next
     * call tries again.
     */
    private File tempFileDir;

    /**
     * Built once in the constructor from the user settings accessor of ifConfigurationAccessor and
     * not rebuilt afterwards.
     */
    private WhiteboardUserSettings whiteboardUserSettings;

    /**
     * Null until getVariantInfoAccessor first runs, then reused.
     */
    private VariantInfoAccessor variantInfoAccessor;

    public WhiteboardPrelayoutManager(final CMCursorFactory cursorFactory, final ModelConfigurationAccessor configurationAccessor,
            final boolean createFileActions, final ExtendableSession extendableSession, final IFConfigurationAccessor ifConfigurationAccessor,
            final LagoUser lagoUser, final Locale locale, final IMasterAccessor masterAccessor, final IPopupWindowCreator popupCreator, final boolean printMode,
            final KatKeyObj projectKey, final KtyKeyObj projectTypeKey, final String publicTempDirectoryPath, final String publicTempDirectoryUrl,
            final String restServiceUrl, final AbstractNavigationHelper navigationHelper, final LAGOViewsEnum runContext, final String sessionId,
            final AbstractSimpleDialog simpleDialog,
            final IRemoteAction stepBackFunction) {
        super();

        this.cursorFactory = cursorFactory;

        this.configurationAccessor = configurationAccessor;
        this.createFileActions = createFileActions;
        this.extendableSession = extendableSession;
        this.ifConfigurationAccessor = ifConfigurationAccessor;
        this.lagoUser = lagoUser;
        this.locale = locale;
        this.masterAccessor = masterAccessor;
        this.popupCreator = popupCreator;
        this.printMode = printMode;
        this.projectKey = projectKey;
        this.projectTypeKey = projectTypeKey;
        // The property data factory comes from the static IF lookup, not from a constructor
        // argument, so callers cannot inject their own.
        this.propertyDataFactory = IF.getPropertyDataFactory();
        this.publicTempDirectoryPath = publicTempDirectoryPath;
        this.publicTempDirectoryUrl = publicTempDirectoryUrl;
        this.restServiceUrl = restServiceUrl;
        this.runContext = runContext;
        this.sessionId = sessionId;
        this.simpleDialog = simpleDialog;
        this.stepBackFunction = stepBackFunction;
        this.navigationHelper = navigationHelper;

        // The check runs only after every field has been assigned; the message passed to
        // DefaultPEModel.logAndThrowRTException names the simple class name of this instance.
        // getProjectCache dereferences navigationHelper without a null check of its own.
        if (navigationHelper == null) {
            DefaultPEModel.logAndThrowRTException("The navigation helper for instance:" + AbstractStandardModuleView.getSimpleName(this) + " is 'null'!",
                    new IllegalArgumentException());
        }

        // Dereferences ifConfigurationAccessor, so a null accessor ends construction with a
        // NullPointerException.
        whiteboardUserSettings = new WhiteboardUserSettings(this.ifConfigurationAccessor.getUserSettingsAccessor());
    }

    /**
     * @return the advertisingCircleAccessor
     */
    public AdvertisingCircleAccessor getAdvertisingCircleAccessor() {
        // Lazy creation: the first caller triggers construction, and later callers get the same
        // object.
        if (advertisingCircleAccessor == null) {
            advertisingCircleAccessor = new AdvertisingCircleAccessor();
        }
        return advertisingCircleAccessor;
    }

    /**
     * @return the configurationAccessor
     */
    public ModelConfigurationAccessor getConfigurationAccessor() {
        return configurationAccessor;
    }

    /**
     * @return the cursorFactory
     */
    public CMCursorFactory getCursorFactory() {
        return cursorFactory;
    }

    /**
     * @return the extendableSession
     */
    public ExtendableSession getExtendableSession() {
        return extendableSession;
    }

    /**
     * @return the ifConfigurationAccessor
     */
    public IFConfigurationAccessor getIfConfigurationAccessor() {
        return ifConfigurationAccessor;
    }

    /**
     * @return the lagoUser
     */
    public LagoUser getLagoUser() {
        return lagoUser;
    }

    /**
     * @return the locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * @return the masterAccessor
     */
    public IMasterAccessor getMasterAccessor() {
        return masterAccessor;
    }

    /**
     * @return the navigationHelper
     */
    public AbstractNavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    /**
     * @return the preferencesHolder
     */
    public PreferencesHolder getPreferencesHolder() {
        // Looked up through the preferences model data provider on every call rather than cached
        // here; WhiteboardPrelayoutProvider reads it once in its constructor and keeps that
        // holder.
        return ifConfigurationAccessor.getPreferencesModelDataProvider().getPreferencesHolder();
    }

    /**
     * @return the popupCreator
     */
    public IPopupWindowCreator getPopupCreator() {
        return popupCreator;
    }

    /**
     * @return the project cache, either the the one from the session or a new one created on the fly
     */
    public ProjectCache getProjectCache() {
        // instanceof is false for null and for any other type, so a missing or foreign session
        // entry leads to a fresh cache. That fresh cache is stored neither in the session nor in a
        // field, so two calls in that case return two distinct instances.
        if (navigationHelper.getSessionVariable(RuntimeFields.PROJECT_CACHE) instanceof ProjectCache) {
            return (ProjectCache) navigationHelper.getSessionVariable(RuntimeFields.PROJECT_CACHE);
        }
        return new ProjectCache(this.getSessionId(), this.extendableSession);
    }

    /**
     * @return the projectKey
     */
    public KatKeyObj getProjectKey() {
        return projectKey;
    }

    /**
     * @return the projectTypeKey
     */
    public KtyKeyObj getProjectTypeKey() {
        return projectTypeKey;
    }

    /**
     * @return the propertyDataFactory
     */
    public IPropertyDataFactory getPropertyDataFactory() {
        return propertyDataFactory;
    }

    /**
     * @return the publicTempDirectoryPath
     */
    public String getPublicTempDirectoryPath() {
        return publicTempDirectoryPath;
    }

    /**
     * @return the publicTempDirectoryUrl
     */
    public String getPublicTempDirectoryUrl() {
        return publicTempDirectoryUrl;
    }

    /**
     * @return the resourceMgr
     */
    public ResourceMgr getResourceMgr() {
        // Resolved on each call for this manager's locale rather than kept in a field.
        return ResourceMgr.getInstance(locale);
    }

    /**
     * @return the restServiceUrl
     */
    public String getRestServiceUrl() {
        return restServiceUrl;
    }

    /**
     * @return the rights checker
     */
    public RightsChecker getRightsChecker() {
        // Delegates to the master accessor on each call, so it returns whatever checker that
        // accessor currently holds.
        return masterAccessor.getRightsChecker();
    }

    /**
     * @return the runContext
     */
    public LAGOViewsEnum getRunContext() {
        return runContext;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return the simpleDialog
     */
    public AbstractSimpleDialog getSimpleDialog() {
        return simpleDialog;
    }

    /**
     * @return the stepBackFunction
     */
    public IRemoteAction getStepBackFunction() {
        return stepBackFunction;
    }

    /**
     * return the temp directory, created on the first call after deleting an existing one
     * 
     * @return the temp directory, or null if it couldn't be created
     */
    public File getTempFileDir() {
        if (tempFileDir == null) {
            // A null path selects the default "../temp/"; any other value, including an empty
            // string, is used as given.
            tempFileDir = new File(publicTempDirectoryPath == null ? "../temp/" : publicTempDirectoryPath);
            try {

                // An existing directory is deleted with its content first, so the first successful
                // call of each manager leaves an empty directory at that path. Files left there by
                // an earlier run, or by another manager using the same path, are removed.
                if (tempFileDir.exists()) {
                    final boolean deleted = FileTools.deleteDir(tempFileDir);
                    if (!deleted) {
                        throw new Exception("Temp directory for printing exists and couldn't be deleted: " + publicTempDirectoryPath);
                    }
                }
                // mkdirs also creates missing parent directories and returns false if the
                // directory could not be made.
                final boolean created = tempFileDir.mkdirs();
                if (!created) {
                    throw new Exception("Temp directory for printing couldn't be created: " + publicTempDirectoryPath);
                }
            } catch (final Exception e) {
                Logger.APPLICATION.error("Couldn't create the temp dir for WebLayout printing, the printing feature will be disabled", e);
                // Clearing the field makes this call return null and lets the next call retry the
                // whole delete-and-create sequence; callers must handle null, which the log
                // message ties to printing being disabled.
                tempFileDir = null;
            }
        }
        return tempFileDir;
    }

    /**
     * @return the userSettingsAccessor
     */
    public IUserSettingsAccessor getUserSettingsAccessor() {
        // This is the same accessor the constructor passed to WhiteboardUserSettings, fetched anew
        // on each call.
        return ifConfigurationAccessor.getUserSettingsAccessor();
    }

    public WhiteboardUserSettings getUserSettings() {
        return whiteboardUserSettings;
    }

    /**
     * @return the variantInfoAccessor
     */
    public VariantInfoAccessor getVariantInfoAccessor() {
        // Lazy creation as in getAdvertisingCircleAccessor: built on the first call and then
        // reused.
        if (variantInfoAccessor == null) {
            variantInfoAccessor = new VariantInfoAccessor();
        }
        return variantInfoAccessor;
    }

    /**
     * @return the createFileActions
     */
    public boolean isCreateFileActions() {
        return createFileActions;
    }

    /**
     * @return the printMode
     */
    public boolean isPrintMode() {
        return printMode;
    }

}
