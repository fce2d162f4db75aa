/*
 * Serves the web client's UI configuration and per-user view settings under /uiConfigs as JSON,
 * and stores changed view settings sent as plain text. Each endpoint first resolves the session
 * from the "sid" header and checks it with RESTUtils.checkSession. A failed check returns
 * FORBIDDEN. Any other Throwable returns INTERNAL_SERVER_ERROR. Reads go through a
 * PreferencesHolder obtained from PreferencesModelDataProvider, or through the central config
 * accessor. Writes change the same holder and then persist it in one saveUserConfig call. The
 * request locale captured at construction drives both localized display texts and error responses.
 */
package com.drasalor.webservices.services.rest.login;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssignmentSearchScopes;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.PreferencesModelDataProvider;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.resources.enums.KeysResId;
import com.drasalor.lago.resources.enums.ListsPreferencesPageResId;
import com.drasalor.lago.resources.enums.PreferencesResId;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.uiconfig.UIConfigurationHandler;
import com.drasalor.webservices.common.transfers.objects.rest.LagoWebModuleModel;
import com.drasalor.webservices.common.transfers.objects.rest.LagoWebUIConfigurationModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyNameListModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyNameModel;
import com.drasalor.webservices.common.transfers.objects.rest.ViewSettingsModel;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * REST Resource to manage data related to the UI configuration.
 */
@Path("/uiConfigs")
public class UIConfigResource {

    /**
     * Taken from the request once per instance and reused for the ResourceMgr texts and for every
     * error response.
     */
    private final Locale locale;
    private ResourceMgr resMgr;

    /**
     * Serves twice: as the key of the "default theme" entry in the theme list, and as the trailing
     * argument when the bridgeTheme preference is read, so a stored or fallback -1 marks that
     * entry as selected.
     */
    public static final int DEFAULT_BRIDGE_THEME = -1;
    /**
     * Same double role for the search scope list: the key of the "none" entry and the trailing
     * argument when LAYOUT_SEARCH_SCOPE is read.
     */
    public static final int DEFAULT_SEARCH_SCOPE_PRESELECTION = -1;

    /**
     * The key name compared in updateViewSettings for the extent unit; the other keys there are
     * inline literals.
     */
    private String listSectionUnits = "listSectionUnits";

    /**
     * Locale and ResourceMgr are fixed here, so all texts of this instance come from the request's
     * preferred locale.
     */
    public UIConfigResource(@Context final HttpServletRequest request) {
        this.locale = request.getLocale();
        resMgr = ResourceMgr.getInstance(locale);
    }
    /**
     * Returns an UI Configuration Model for the UI Configuration with the transfered key.
     *
     * @param uicKey the specified UIC key
     * @param sid    the lfc session id.
     * @return Response.ok with a {@link LagoWebUIConfigurationModel} representing
     * the UI Configuration. If an error occurs it returns an
     * Response.status(INTERNAL_SERVER_ERROR)
     */
    @GET()
    @Path("{uiConfigKey}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUIConfig(
            @PathParam("uiConfigKey") Integer uicKey,
            @HeaderParam("sid") String sid) {
        LagoWebUIConfigurationModel uiConfigModel = new LagoWebUIConfigurationModel();
        // The session is looked up by the raw sid header; checkSession decides whether it may be
        // used, and only its SessionException leads to the FORBIDDEN branch.
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        }
        catch (SessionException e) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
            // The response carries a generic NO_PERMISSION error; the original SessionException is
            // only logged.
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(
                    ErrorType.NO_PERMISSION), locale);
        }

        // Read only after the session check passed, since the user name feeds the module lookup
        // below.
        LagoUser user = session.getLagoUser();

        // Try-with-resources closes the cursor when the block ends, also when an exception jumps
        // to the catch below.
        try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
            IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);
            IAccessor centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
            RightsChecker rightsChecker = masterAccessor.getRightsChecker();
            // The handler is bound to this open cursor, so it must only be used inside this try
            // block.
            UIConfigurationHandler handler = new UIConfigurationHandler(rightsChecker, sqlAcc);

            // Modules are resolved for the perspective named by uicKey, for this user name and
            // locale.
            final List<LagoWebModuleModel> lagoWebModulesForPerspective = handler.getLagoWebModulesForPerspective(masterAccessor, user.getName(),
                    new UicKeyObj(uicKey), centralConfigAccessor, locale);
            uiConfigModel.setModuleList(lagoWebModulesForPerspective);

            HashSet<Object> modulesLookup = new HashSet<>();
            for (LagoWebModuleModel module : lagoWebModulesForPerspective) {
                modulesLookup.add(module.getId());
            }

            //Enable tooltips
            boolean tooltipEnable = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "WebCommon", "ShowToolTips", true);
            uiConfigModel.setTooltipEnable(tooltipEnable);

        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }

        return Response.ok().entity(uiConfigModel).build();
    }

    /**
     * Returns the view settings for the current user.
     *
     * @param sid the lfc session id.
     * @return Response.ok with a {@link ViewSettingsModel} representing
     * the view settings. If an error occurs it returns an
     * Response.status(INTERNAL_SERVER_ERROR)
     */
    @GET()
    @Path("viewSettings")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getViewSettings(@HeaderParam("sid") String sid) {
        ViewSettingsModel viewSettings = new ViewSettingsModel();
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        }
        catch (SessionException e) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(
                    ErrorType.NO_PERMISSION), locale);
        }


        // Reused by all three list sections; each section assigns a fresh ArrayList, so earlier
        // lists already stored in the model are not touched.
        List<SimpleKeyNameModel> items = null;
        SimpleKeyNameModel item = null;

        try {
            // A master data accessor made by the factory over SQLAccessGetter, unlike getUIConfig,
            // which takes it from the servlet's session master accessor.
            IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(SQLAccessGetter.getInstance());
            PreferencesHolder prefStore = new PreferencesModelDataProvider(SQLAccessGetter.getInstance(), session.getLagoUser().getName()).getPreferencesHolder();

            // The "site elements visible" flag is read from the hidePageElements property, the
            // same property that updateViewSettings writes for this key.
            viewSettings.setListSectionSiteElementsVisible(prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                    PreferencesPropertyId.hidePageElements.name(), false));
            viewSettings.setListSectionDisplayDataCompressed(prefStore.getBooleanValue(PreferencesPageEnum.Pref_Lists.getId(),
                    PreferencesPropertyId.showDataInCompressedMode.name(), false));

            SimpleKeyNameListModel themes = new SimpleKeyNameListModel();
            // Example: with a stored value of 2, the default entry (-1) ends up unselected and the
            // config entry whose tag parses to 2 is selected.
            Long selIndex = prefStore.getLongValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPropertyId.bridgeTheme.name(), DEFAULT_BRIDGE_THEME);
            items = new ArrayList<>();
            item = new SimpleKeyNameModel();
            item.setDisplayName(resMgr.getText(ListsPreferencesPageResId.DefaultBridgeTheme));
            item.setKeyPart1(DEFAULT_BRIDGE_THEME);
            item.setSelected(selIndex == item.getKeyPart1());
            items.add(item);
            try {
                IAccessor acc = masterAccessor.getGlobalCentralConfigAccessor();
                // Theme tags come from the LAGO/BridgeThemes section of the global central config.
                String[] values = acc.getTags("LAGO", "BridgeThemes");
                // The index steps by two, so with five tags only indexes 0, 2 and 4 become list
                // entries.
                for (int i = 0; i < values.length; i += 2) {
                    String value = acc.getValue("LAGO", "BridgeThemes", values[i]);
                    item = new SimpleKeyNameModel();
                    // The tag text itself is shown when the config value is null or empty.
                    item.setDisplayName(value != null && !value.isEmpty() ? value : values[i]);
                    // Each visited tag must parse as an int; a NumberFormatException is not a
                    // ComoException, so it skips the inner catch and ends in the outer
                    // INTERNAL_SERVER_ERROR branch.
                    item.setKeyPart1(Integer.parseInt(values[i]));
                    item.setSelected(selIndex == item.getKeyPart1());
                    items.add(item);
                }
            } catch (ComoException e) {
                // A config read failure is only logged; the theme list keeps the default entry
                // plus any entries added before the failure.
                Logger.APPLICATION.error(e);
            }
            themes.setKeys(items);
            viewSettings.setListSectionUIThema(themes);

            SimpleKeyNameListModel units = new SimpleKeyNameListModel();
            // The millimeter id is the trailing argument of the extentUnit read, matching the
            // first entry built below.
            selIndex = prefStore.getLongValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPropertyId.extentUnit.name(),
                    UnitConverter.ExtentUnit.MILLIMETER.getId());
            items = new ArrayList<>();
            item = new SimpleKeyNameModel();

            // Three fixed unit entries in the order millimeter, inch, point, each keyed by its
            // UnitConverter.ExtentUnit id.
            item.setDisplayName(resMgr.getText(KeysResId.MediaPrefsVal_measurementUnit_Millimeter));
            item.setKeyPart1(UnitConverter.ExtentUnit.MILLIMETER.getId());
            item.setSelected(selIndex == item.getKeyPart1());
            items.add(item);

            item = new SimpleKeyNameModel();
            item.setDisplayName(resMgr.getText(KeysResId.MediaPrefsVal_measurementUnit_Inch));
            item.setKeyPart1(UnitConverter.ExtentUnit.INCH.getId());
            item.setSelected(selIndex == item.getKeyPart1());
            items.add(item);

            item = new SimpleKeyNameModel();
            item.setDisplayName(resMgr.getText(KeysResId.MediaPrefsVal_measurementUnit_Point));
            item.setKeyPart1(UnitConverter.ExtentUnit.POINT.getId());
            item.setSelected(selIndex == item.getKeyPart1());
            items.add(item);

            units.setKeys(items);
            viewSettings.setListSectionUnits(units);

            viewSettings.setWeblayoutSectionDisplayVariantPlanningStatus(prefStore.getBooleanValue(PreferencesPageEnum.Pref_WebLayout.getId(),
                    PreferencesPropertyId.showPlanningStateInVariantsView.name(), false));

            SimpleKeyNameListModel searchScopePreselection = new SimpleKeyNameListModel();
            // Read from the WebLayout page, not the Lists page used above.
            selIndex = prefStore.getLongValue(PreferencesPageEnum.Pref_WebLayout.getId(), PreferencesPropertyId.LAYOUT_SEARCH_SCOPE.name(),
                    DEFAULT_SEARCH_SCOPE_PRESELECTION);
            items = new ArrayList<>();
            item = new SimpleKeyNameModel();
            item.setDisplayName(resMgr.getText(PreferencesResId.WebLayoutPage_SearchScopePreselection_None));
            item.setKeyPart1(DEFAULT_SEARCH_SCOPE_PRESELECTION);
            item.setSelected(selIndex == item.getKeyPart1());
            items.add(item);
            // Only scopes with isPreselectAble() are offered, in enum declaration order, each
            // keyed by getValue().
            for (AssignmentSearchScopes searchScope : AssignmentSearchScopes.values()) {
                if (searchScope.isPreselectAble()) {
                    item = new SimpleKeyNameModel();
                    item.setDisplayName(resMgr.getText(searchScope.getResId()));
                    item.setKeyPart1(searchScope.getValue());
                    item.setSelected(selIndex == item.getKeyPart1());
                    items.add(item);
                }
            }
            searchScopePreselection.setKeys(items);
            viewSettings.setWeblayoutSectionSearchScopePreselection(searchScopePreselection);

        } catch (Throwable t) {
            // Same handling as in getUIConfig: the partly built settings are dropped.
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }

        return Response.ok().entity(viewSettings).build();
    }

    /**
     * Updates the view settings. The key-value pairs are transfered in "text/plain" format, with the pair separator ";" and the key-value separator ":".
     * Example: listSectionUnits:0;listSectionUIThema:2
     *
     * @param sid    the lfc session id.
     * @param keyVal the key-value pairs to store
     * @return Response.ok if the settings were saved. If an error occurs it returns an
     * Response.status(INTERNAL_SERVER_ERROR)
     */
    @PUT()
    @Path("viewSettings")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response updateViewSettings(@HeaderParam("sid") String sid, String keyVal) {
        LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        }
        catch (SessionException e) {
            Logger.APPLICATION.error("Not allowed to exceute rest call.", e);
            return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(
                    ErrorType.NO_PERMISSION), locale);
        }

        try {
            PreferencesModelDataProvider dp = new PreferencesModelDataProvider(SQLAccessGetter.getInstance(), session.getLagoUser().getName());
            PreferencesHolder prefStore = dp.getPreferencesHolder();

            // Example: "listSectionUnits:0;listSectionUIThema:2" splits into "listSectionUnits:0"
            // and "listSectionUIThema:2", which set extentUnit to 0 and bridgeTheme to 2. A null
            // body throws here and ends in the INTERNAL_SERVER_ERROR branch.
            String[] items = keyVal.split(";");
            for (int i = 0; items != null && i < items.length; i++) {
                String[] line = items[i] != null ? items[i].split(":") : null;
                // Pairs that do not split into exactly two parts are skipped: "a", "a:b:c", and
                // also "key:", because String.split drops trailing empty strings and leaves just
                // ["key"].
                if (line != null && line.length == 2) {
                    String key = line[0];
                    String val = line[1];
                    // Keys are matched case-sensitively; an unknown key matches no branch and is
                    // ignored without error.
                    if (key.equals("listSectionSiteElementsVisible")) {
                        // Boolean.parseBoolean gives true only for "true" in any case, so any
                        // other value stores false.
                        prefStore.setBooleanValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPropertyId.hidePageElements.name(), Boolean.parseBoolean(val));
                    }
                    else if (key.equals("listSectionDisplayDataCompressed")) {
                        prefStore.setBooleanValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPropertyId.showDataInCompressedMode.name(), Boolean.parseBoolean(val));
                    }
                    else if (key.equals("listSectionUIThema")) {
                        try {
                            // A non-numeric theme value is logged and that pair is skipped; the
                            // other pairs are still applied and saved.
                            prefStore.setLongValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPropertyId.bridgeTheme.name(), Integer.parseInt(val));
                        } catch (NumberFormatException e) {
                            Logger.APPLICATION.error(e);
                        }
                    }
                    else if (key.equals(listSectionUnits)) {
                        try {
                            // Same handling as the theme: a bad number affects only this pair.
                            prefStore.setLongValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPropertyId.extentUnit.name(), Integer.parseInt(val));
                        } catch (NumberFormatException e) {
                            Logger.APPLICATION.error(e);
                        }
                    }
                    else if (key.equals("weblayoutSectionDisplayVariantPlanningStatus")) {
                        prefStore.setBooleanValue(PreferencesPageEnum.Pref_WebLayout.getId(), PreferencesPropertyId.showPlanningStateInVariantsView.name(),
                                Boolean.parseBoolean(val));
                    }
                    else if (key.equals("weblayoutSectionSearchScopePreselection")) {
                        // Unlike the theme and unit branches, this parse is not guarded, so a
                        // non-numeric value reaches the outer catch, returns INTERNAL_SERVER_ERROR
                        // and skips saveUserConfig.
                        prefStore.setLongValue(PreferencesPageEnum.Pref_WebLayout.getId(), PreferencesPropertyId.LAYOUT_SEARCH_SCOPE.name(),
                                Integer.parseInt(val));
                    }
                }
            }
            // Persisting once after the loop means every change from this request is written in a
            // single call, and only if no exception escaped the loop.
            dp.saveUserConfig(prefStore.getPreferencesString());
        } catch (Throwable t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
        }
        // The success response has no entity; clients must call GET viewSettings again to see the
        // stored state.
        return Response.ok().build();
    }
}
