/*
 * Serves a component pickup with database reads, central configuration values and per-user
 * settings, and also acts as the pickup's error and logging handler. The constructor fixes the
 * rights checker, locale, configuration accessor, catalog type and user name for all later calls.
 * Methods that read or write data borrow a cursor from the inherited factory and close it via
 * try-with-resources, and catalog and variant reads go through a fresh DataLoaderHelper.
 * Configuration values live under the LAGO area, where the ComponentPickupConfigurations section
 * lists the alternative pickup sections and holds the preset one.
 */
package com.drasalor.lago.lfc.interaction.pickup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.pickup.component.CmpPickupCCAccessor;
import com.drasalor.lago.lfc.pickup.component.ComponentPickup;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsLoader;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter;
import com.drasalor.lago.lfc.pickup.config.CategoryFilterLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.objects.CmpPickupResultTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LFCPickupDataProvider extends LFCUncheckedDataSetLoader implements IPickupDataProvider {

    private RightsChecker rightsChecker;
    private Locale locale;
    private IAccessor configAccessor;
    /**
     * Catalog type used by loadPickupSettings; loadAllCategories takes its own catalog type
     * parameter, which shadows this field.
     */
    private KtyKeyObj catalogType;
    private String userName;

    public LFCPickupDataProvider(CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale,
            IAccessor iAccessor, KtyKeyObj ktyKey, String userName) {
        super(cursorFactory);
        this.rightsChecker = rightsChecker;
        this.locale = locale;
        this.configAccessor = iAccessor;
        this.catalogType = ktyKey;
        this.userName = userName;
    }

    @Override
    public CmpPickupResultTO runPickup(Settings pickupSettings, DataSettings dataSettings) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // The rights check runs before any pickup work; a refused user gets a logged message
            // and an unchecked exception wrapping a permission-denied error built for this
            // provider's locale.
            boolean may = rightsChecker.createComponentRightsChecker().mayCreateComponent();
            if (!may) {
                Logger.APPLICATION.log("User does not have permission to create components.");
                throw new RuntimeException(ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, locale));
            }

            // This provider fills two constructor arguments because it implements both the error
            // and the logging handler interfaces, and the pickup works on the cursor opened above.
            ComponentPickup pickup = new ComponentPickup(sqlAcc, pickupSettings, this, this, null, null);
            SynchronizeChangeLog changeLog = pickup.pickup(dataSettings);
            pickup.close();

            // Result
            CmpPickupResultTO result = new CmpPickupResultTO();
            // Both counts come from the change log the pickup returns: the number of new component
            // keys and the number of updated component keys.
            result.setNewCmps((changeLog.getNewCmpKeys().size()));
            result.setUpdatedCmps((changeLog.getUpdCmpKeys().size()));

            return result;
        }

    }

    @Override
    public Settings loadPickupSettings(String localConfigSection) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            CategoryFilter.IDataProvider categoryDataProvider = new CategoryFilterLoader.SqlDataProvider(sqlAcc);
            // The central configuration accessor is wrapped together with the requested local
            // section before being handed to the settings loader.
            IAccessor ccAccessor = new CmpPickupCCAccessor(configAccessor, localConfigSection);

            return SettingsLoader.load(catalogType, ccAccessor, categoryDataProvider, null, true);
        }
    }

    // IErrorHandler
    @Override
    public void handleError(String context, ComoException error) throws ComoException {
        // Every reported error is rethrown unchanged, so it propagates out of the caller's
        // handleError call instead of being collected.
        throw error;
    }

    // ILoggingHandler
    @Override
    public boolean isLogging() {
        // Logging is always reported as on, and messages go to the application logger through log.
        return true;
    }

    @Override
    public void log(String message) {
        Logger.APPLICATION.log(message);
    }

    @Override
    public List<KavData> getCatalogVariants(KatKeyObj katKey) throws ComoException {
        DataLoaderHelper helper = new DataLoaderHelper(cursorFactory);
        return helper.getCatalogVariants(katKey);
    }

    @Override
    public List<KatData> getCatalogs(KtyKeyObj ktyKey) throws ComoException {
        DataLoaderHelper helper = new DataLoaderHelper(cursorFactory);
        return helper.getCatalogs(ktyKey);
    }

    @Override
    public int[] getAllElementBaseKeysOfCatalog(KatKeyObj katKey) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            // DISTINCT keeps each base key once even when several rows share it; no ORDER BY is
            // given, so the array order follows the database.
            String command = "SELECT DISTINCT prokeyi FROM pro WHERE prokatkeyi = :1 ";
            sqlAcc.compile(command);
            sqlAcc.bind(0, katKey.getKatkeyi());
            sqlAcc.execute();

            List<Integer> prokeyis = new ArrayList<>();
            while (sqlAcc.fetch())
                prokeyis.add(sqlAcc.getLongValue(0));

            // Copies the collected keys into a primitive array of the same size; a catalog with no
            // rows gives an empty array.
            int[] result = new int[prokeyis.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = prokeyis.get(i);
            }

            return result;
        }
    }

    @Override
    public RakData[] loadAllCategories(KtyKeyObj catalogType, ComponentTypeEnum cmpType) throws ComoException {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            return CategoryLoader.loadAllCategories(sqlAcc, catalogType, cmpType, true);
        }
    }

    @Override
    public List<String[]> getAlternativePickupSections() throws ComoException {

        List<String[]> result = new ArrayList<>();
        // The Configurations value is a comma-separated list of section names, for example "A,B".
        String altConfigurations = configAccessor.getValue("LAGO", "ComponentPickupConfigurations", "Configurations");
        String[] confNames = StringTools.stringToArray(altConfigurations, ",");
        // No section names means no alternatives, which is reported as null rather than as an
        // empty list.
        if (confNames.length == 0) {
            return null;
        }

        // The default entry always comes first, pairing the localized default label with the
        // ComponentPickup section.
        result.add(new String[] { ResourceMgr.getInstance(locale).getText(CommonResourcesResId.DEFAULT), "ComponentPickup" });
        for (int i = 0; i < confNames.length; i++) {
            String displayName = configAccessor.getValue("LAGO", confNames[i], "DisplayName");
            // Sections whose DisplayName is empty are skipped and never offered.
            if (displayName.length() > 0) {
                result.add(new String[] { displayName, confNames[i] });
            }
        }

        // A list holding only the default entry means no listed section had a display name, so
        // null is returned again. Example: for "A,B" where A is named Alpha and B has no name, the
        // list holds the default pair and [Alpha, A], its size is 2, and it is returned.
        if (result.size() > 1) {
            return result;
        }

        return null;
    }

    @Override
    public void saveAltConfigSection(String alternativeSection) throws ComoException {
        // Stores the chosen section under the same key that getPresetPickupSection reads back.
        configAccessor.setValue("LAGO", "ComponentPickupConfigurations", "DefaultPickupSetting", alternativeSection);
    }

    @Override
    public String getPresetPickupSection() throws ComoException {
        return configAccessor.getValue("LAGO", "ComponentPickupConfigurations", "DefaultPickupSetting");
    }

    @Override
    public Map<String, String> getUserSettings() {
        Map<String, String> settings = new HashMap<>();
        // Any failure, including one raised while opening or closing the cursor, is logged and
        // rethrown unchecked, so callers get either the loaded map or an exception.
        try {
            try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
                settings.putAll(new UserConfigLoader(sqlAcc).loadFlatSettings(userName,
                        UserConfigObjectNameEnum.MERCH_PLANNING, UserConfigNameEnum.COMPONENT_PICKUP_USER_SETTINGS,
                        UserConfigTypeEnum.USER_CONFIG_TYPE));
            }
        } catch (Exception e) {
            Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }

        return settings;
    }

    @Override
    public void setUserSettings(Map<String, String> userSettings) {
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            new UserConfigUpdater(sqlAcc).saveFlatSettings(userSettings, userName, UserConfigObjectNameEnum.MERCH_PLANNING,
                    UserConfigNameEnum.COMPONENT_PICKUP_USER_SETTINGS, UserConfigTypeEnum.USER_CONFIG_TYPE);
        } catch (Exception e) {
            // Unlike getUserSettings, a failed save is only logged and the caller receives no
            // exception.
            Logger.APPLICATION.error(e);
        }
    }

    @Override
    public String getCustomer() throws ComoException {
        // A missing customer becomes an empty string, so callers never receive null.
        String customer = configAccessor.getCustomer();

        if (customer == null) {
            return "";
        } else {
            return customer;
        }
    }

}
