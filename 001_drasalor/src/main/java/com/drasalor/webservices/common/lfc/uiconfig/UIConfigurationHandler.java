/*
 * Manages a user's web UI configuration sets and the catalogue of web modules those sets can
 * reference. A static, insertion-ordered map registers every known module model by id, and the
 * static getters filter the module list from Uic2Handler through it. Instance methods use the
 * injected rights checker and SQL access to read the user's web-type configurations, mark the
 * last-used one, and sort them by name. They also insert, update and delete configurations. Insert
 * and update first reject a name already used by another configuration visible to the user.
 */
package com.drasalor.webservices.common.lfc.uiconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.handler.Uic2Handler;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.LagoWebModule;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.resources.enums.LagoWebModulesResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.module.UIConfigTO;
import com.drasalor.webservices.common.transfers.objects.rest.LagoWebModuleModel;

import java.text.Collator;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UIConfigurationHandler {

    public static final String APP_DAM = ConfigurableUiItem.APP_DAM.getId();
    public static final String APP_ADMIN = ConfigurableUiItem.APP_ADMIN.getId();
    public static final String APP_MONITOR = ConfigurableUiItem.APP_MONITOR.getId();
    public static final String APP_PROOF = ConfigurableUiItem.APP_PROOF.getId();
    public static final String APP_WHITEBOARD = ConfigurableUiItem.APP_WHITEBOARD.getId();
    public static final String APP_HISTORY = ConfigurableUiItem.APP_HISTORY.getId();
    public static final String APP_PIM = ConfigurableUiItem.APP_PIM.getId();

    private static final String LAGOWEB_URL = "url";
    private static final String LAGOWEB_VAADIN = "vaadin";

    /**
     * Keyed by module id. LinkedHashMap keeps insertion order, so getAllLagoWebModules yields
     * Admin, DAM, Whiteboard, Monitor, Proof, History, PIM in that order. The filtering methods
     * hand out these same shared instances, so a description set by localizeModules stays on them
     * and later callers see it.
     */
    private static final Map<String, LagoWebModuleModel> allLagoWebModules = new LinkedHashMap<String, LagoWebModuleModel>();

    static {
        allLagoWebModules.put(APP_ADMIN, new LagoWebModuleModel("Admin", APP_ADMIN, LAGOWEB_VAADIN));
        allLagoWebModules.put(APP_DAM, new LagoWebModuleModel("DAM", APP_DAM, LAGOWEB_VAADIN));
        allLagoWebModules.put(APP_WHITEBOARD, new LagoWebModuleModel("Whiteboard", APP_WHITEBOARD, LAGOWEB_VAADIN));
        allLagoWebModules.put(APP_MONITOR, new LagoWebModuleModel("Monitor", APP_MONITOR, LAGOWEB_VAADIN));
        allLagoWebModules.put(APP_PROOF, new LagoWebModuleModel("Proof", APP_PROOF, LAGOWEB_VAADIN));
        allLagoWebModules.put(APP_HISTORY, new LagoWebModuleModel("History", APP_HISTORY, LAGOWEB_VAADIN));
        allLagoWebModules.put(APP_PIM, new LagoWebModuleModel("PIM", APP_PIM, LAGOWEB_VAADIN));
    }

    /**
     * Getter for LagoWeb GUI configuration.
     *
     * @return Collection of descriptions of LagoWeb modules as defined in constants of
     * {@link UIConfigurationHandler}. That is a mapping from module id to UI Name. It is not the list of
     * available modules. To get the available modules use
     * {@link UIConfigurationHandler#getAvailableLagoWebModules(com.drasalor.lago.lfc.centralconfig.IAccessor)}.
     */
    public static Collection<LagoWebModuleModel> getAllLagoWebModules() {
        // values() is a live view of the static map, not a copy.
        return allLagoWebModules.values();
    }

    private final SQLAccess sqlAccess;

    private final RightsChecker rightsChecker;

    public UIConfigurationHandler(final RightsChecker rightsChecker, final SQLAccess sqlAccess) {
        this.rightsChecker = rightsChecker;
        this.sqlAccess = sqlAccess;
    }

    /**
     * Loads the user's web configurations without blob data, flags exactly one as last used when
     * the list is non-empty, and returns them sorted by name. A null result from getForUser gives
     * an empty list.
     */
    public List<UIConfigTO> getLagoWebUIConfigurationSets(final String user, final Locale locale) throws ComoException {
        UicKeyObj lastUIConfigurationOfUser = getLastUIConfigOfUser(user);
        List<UIConfigTO> retval = new ArrayList<UIConfigTO>();

        final UicData[] uicDatas = Uic2Handler.getForUser(rightsChecker, sqlAccess, UicType.WEB, user,
                false);
        if (uicDatas != null) {
            // The lambda below needs an effectively final copy, because lastUIConfigurationOfUser
            // may be reassigned afterwards.
            UicKeyObj finalLastUIConfigurationOfUser = lastUIConfigurationOfUser;
            boolean stillExists = lastUIConfigurationOfUser != null
                    && (Arrays.stream(uicDatas).anyMatch(u -> u.getUickeyi() == finalLastUIConfigurationOfUser.getUickeyi()));
            // Falls back to the first entry in the order getForUser returned, not the sorted
            // order. Example: stored last key 7, loaded keys 3 and 5, so key 3 is flagged.
            if (lastUIConfigurationOfUser == null || !stillExists) {
                // last config of user not found, default to list[0]
                if (uicDatas.length != 0) {
                    lastUIConfigurationOfUser = uicDatas[0].createKeyObj();
                }
            }


            // With an empty array this loop never runs, so a null lastUIConfigurationOfUser is
            // never dereferenced here.
            for (final UicData uicData : uicDatas) {
                final UIConfigTO to = UIConfigurationConverter.convert2TO(uicData, (uicData.getUickeyi() == lastUIConfigurationOfUser.getUickeyi()));
                retval.add(to);
            }
        }
        // Sorting happens after flagging, so the flagged entry need not come first.
        Collections.sort(retval, new ConfigurationComparator(locale));
        return retval;
    }

    public UicKeyObj getLastUIConfigOfUser(final String user) throws ComoException {
        return Uic2Handler.getLastUIConfigOfUser(sqlAccess, user);
    }

    /**
     * Finds the key among the configurations returned for this user, reloads that row by key, and
     * converts it again while keeping the last-used flag. Returns null when the key is not in the
     * user's list. Each call runs the full list query first.
     */
    public UIConfigTO getLagoWebUIConfigurationSet(String user, final Locale locale, int key) throws ComoException {
        for (final UIConfigTO currentConfig : getLagoWebUIConfigurationSets(user, locale)) {
            if (currentConfig.getKey() == key) {
                final UicData uicData = Uic2Handler.getUicData(sqlAccess, key);
                final UIConfigTO convert2TO = UIConfigurationConverter.convert2TO(uicData, currentConfig.isLastUsedConfiguration());
                return convert2TO;
            }
        }
        return null;
    }

    /**
     * Returns null for an id not registered in the static map.
     */
    public LagoWebModuleModel getModule(String id) {
        return allLagoWebModules.get(id);
    }

    /**
     * Getter for available module descriptions. Only available modules known to this handler are
     * added to the returned list.
     *
     * @param centralConfigAccessor
     *            CC accessor (not used)
     */
    public static List<LagoWebModuleModel> getAvailableLagoWebModules(IAccessor centralConfigAccessor) {
        // The result follows the order of Uic2Handler's list. Ids that have no entry in the static
        // map are dropped. The accessor parameter is not read.
        List<LagoWebModule> modules = Uic2Handler.getAvailableLagoWebModules();
        List<LagoWebModuleModel> ret = new ArrayList<LagoWebModuleModel>();

        for (LagoWebModule module : modules) {
            String moduleId = module.getId();
            LagoWebModuleModel moduleModel = allLagoWebModules.get(moduleId);
            if (moduleModel != null) {
                ret.add(moduleModel);
            }
        }
        return ret;
    }

    /**
     * Getter for available V2.0 module descriptions. Only available V2.0 modules known to this handler are
     * added to the returned list.
     *
     * @param centralConfigAccessor
     *            CC accessor (not used)
     */
    public static List<LagoWebModuleModel> getAvailableLagoWebV20Modules(IAccessor centralConfigAccessor) {
        List<LagoWebModule> modules = Uic2Handler.getAvailableLagoWebModules();
        List<LagoWebModuleModel> ret = new ArrayList<LagoWebModuleModel>();

        // Same as getAvailableLagoWebModules, but only modules whose isV20 is true are considered.
        for (LagoWebModule module : modules.stream().filter(LagoWebModule::isV20).toList()) {
            String moduleId = module.getId();
            LagoWebModuleModel moduleModel = allLagoWebModules.get(moduleId);
            if (moduleModel != null) {
                ret.add(moduleModel);
            }
        }
        return ret;
    }

    public List<LagoWebModuleModel> getLagoWebModulesForPerspective(IMasterAccessor masterAccessor,
            String username,
            UicKeyObj uicKey,
            IAccessor centralConfigAccessor,
            Locale locale) throws ComoException, ParseException {

        // The locale parameter only selects the resource texts. The configuration lookup below
        // uses masterAccessor.getLocale() instead.
        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

        List<LagoWebModuleModel> modulesOfPerspective = new ArrayList<LagoWebModuleModel>();
        List<LagoWebModuleModel> availableLagoWebModules = getAvailableLagoWebModules(centralConfigAccessor);

        // Localizes the shared module instances in place before they are copied into the result.
        localizeModules(resourceMgr, availableLagoWebModules);

        // Key 0 means every available module. Otherwise only the modules listed in that
        // configuration are returned, and an unknown or inaccessible key gives an empty list.
        if (0 == uicKey.getUickeyi()) {
            modulesOfPerspective.addAll(availableLagoWebModules);
        } else {
            UIConfigTO lagoWebUIConfigurationSet = getLagoWebUIConfigurationSet(username, masterAccessor.getLocale(),
                    uicKey.getUickeyi());
            if (null != lagoWebUIConfigurationSet) {
                // Result order follows the configuration's id list, and ids of unavailable modules
                // are skipped. An id listed twice adds its module twice, because the break only
                // ends the inner search.
                for (String id : lagoWebUIConfigurationSet.getAvailableModulesIds()) {
                    for (LagoWebModuleModel uiConfigMetaModel : availableLagoWebModules) {
                        if (uiConfigMetaModel.getId().equals(id)) {
                            modulesOfPerspective.add(uiConfigMetaModel);
                            break;
                        }
                    }
                }
            }
        }

        return modulesOfPerspective;
    }

    /**
     * Any string that StringTools.isEmpty reports as empty becomes ""; anything else is converted
     * by XmlTools.stringToXml.
     */
    public static String prepareString(String string) {
        return StringTools.isEmpty(string) ? "" : XmlTools.stringToXml(string);
    }

    private void localizeModules(ResourceMgr resourceMgr, List<LagoWebModuleModel> availableLagoWebModules) {
        for (LagoWebModuleModel uiConfigMetaModel : availableLagoWebModules) {
            try {
                // The resource name is the module id plus "_description". Enum.valueOf throws
                // IllegalArgumentException when no constant has that name. That is caught below,
                // so the module keeps its previous description and the loop moves on to the next
                // module.
                String text = resourceMgr
                        .getText(LagoWebModulesResId.valueOf(uiConfigMetaModel.getId() + "_description"));
                text = prepareString(text);
                uiConfigMetaModel.setLocalizedDescription(text);
            } catch (IllegalArgumentException e) {
                Logger.APPLICATION.error("Resource is not found.", e);
            }
        }
    }

    /**
     * @param configTO
     * @return key of inserted config
     * @throws ComoException
     */
    public UicKeyObj addConfiguration(final UIConfigTO configTO, String user) throws ComoException {
        // The name check runs first, so a duplicate name throws before anything is inserted.
        checkIfConfigurationNameExists(configTO, user);

        final UicData inserted = Uic2Handler.insert(sqlAccess,
                UIConfigurationConverter.convert2DataSet(configTO));
        return inserted.createKeyObj();
    }

    private void checkIfConfigurationNameExists(final UIConfigTO configTO, String user) throws ComoException {
        final UicData[] uicDatas = Uic2Handler.getForUser(rightsChecker, sqlAccess, UicType.WEB, user,
                false);
        final String configName = configTO.getName();
        // Compares names exactly with equals against every web configuration visible to the user.
        // Example: existing "Layout" with key 4; updating key 4 as "Layout" passes, but saving key
        // 9 as "Layout" throws USER_CONFIGURATION_NOT_UNIQE.
        for (UicData data : uicDatas) {
            // Is configName already used by a DIFFERENT data entry?
            if ((data.getUicbezc().equals(configName)) && (data.getUickeyi() != configTO.getKey())) {
                throw new ComoException(ErrorType.USER_CONFIGURATION_NOT_UNIQE);
            }
        }
    }

    /**
     * Same uniqueness check as insertion; returns whatever Uic2Handler.update reports.
     */
    public boolean updateConfiguration(final UIConfigTO configTO, String user) throws ComoException {
        checkIfConfigurationNameExists(configTO, user);

        return Uic2Handler.update(sqlAccess, UIConfigurationConverter.convert2DataSet(configTO));
    }

    /**
     * Loads the full rows for the given keys first, because Uic2Handler.delete takes a data set
     * rather than a key. Each row is deleted separately.
     */
    public void eraseConfigurations(final UicKeyObj[] keyObjs) throws ComoException {
        final DataSetLoader loader = new DataSetLoader(sqlAccess);
        final UicData[] uicDatas = loader.loadAll(keyObjs, UicData.class);
        if (uicDatas != null) {
            for (final UicData uicData : uicDatas) {
                Uic2Handler.delete(sqlAccess, uicData);
            }
        }
    }

    /**
     * Orders configuration transfer objects by name using CMComparator over a Collator. When the
     * locale is null, the JVM default locale is used.
     */
    public class ConfigurationComparator implements Comparator<UIConfigTO> {
        private CMComparator comparator;

        ConfigurationComparator(Locale locale) {
            comparator = new CMComparator(Collator.getInstance((locale != null) ? locale : Locale.getDefault()));
        }

        @Override
        public int compare(UIConfigTO o1, UIConfigTO o2) {
            return comparator.compare(o1.getName(), o2.getName());
        }
    }
}
