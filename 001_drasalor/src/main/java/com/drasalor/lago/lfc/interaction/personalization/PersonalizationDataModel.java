/*
 * Backs a property editor that lets the user pick a bridge UI theme and remove or reset its stored
 * file. The constructor registers one popup property and a hidden group holding two hidden
 * actions; init fills the popup from the central configuration and builds the map from each
 * option's data back to its numeric theme key. handleGroupAction reads the current popup value
 * through that map, so it depends on init having run. Removing deletes the theme file through the
 * LFS client and then the local temporary copy; the upload action only deletes the temporary copy.
 */
package com.drasalor.lago.lfc.interaction.personalization;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.ThemeUploadParamenterEnum;
import com.drasalor.lago.model.enums.UploadServiceParametersEnum;
import com.drasalor.lago.model.enums.UploadTypesEnum;
import com.drasalor.lago.resources.enums.ListsPreferencesPageResId;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * Remote personalization data model; upload and remove UI themes.
 */
public final class PersonalizationDataModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

    /**
     * Each action name is used both as the action's identifier and as its command, and
     * handleGroupAction compares the incoming action name against these constants.
     */
    private static final String REMOVE_THEME = "REMOVE_THEME";
    private static final String UPLOAD_THEME = "UPLOAD_THEME";

    private final Locale locale;
    private final IMasterDataAccessor acc;
    private final ResourceMgr resMgr;
    private final LFSClient client;

    /**
     * Directory prefix for temporary theme files; the file name is appended directly, so the
     * prefix has to end with a separator. With "/tmp/THEME/" and key 5 the file is
     * "/tmp/THEME/5.swf".
     */
    private final String tempDirectoryForThemes;
    /**
     * Maps each option's data, the Base64 form of its upload URL, to the numeric theme key;
     * replaced by a new map on every options rebuild.
     */
    private Map<String, Integer> themesUrl;
    /**
     * The popup's value is the Base64 URL string of the chosen option, not the key, which is why
     * themesUrl is needed to get back to the key.
     */
    private IPopupPropertyData<String> bridgeTheme;

    /**
     * Create model.
     *
     * @param locale
     *            locale
     * @param accessor
     *            master data accessor
     * @param client
     *            LFS client
     * @param path
     *            path to temp directory for themes
     */
    public PersonalizationDataModel(final Locale locale, final IMasterDataAccessor accessor, final LFSClient client,
            final String path) {
        super();
        this.locale = locale;
        acc = accessor;
        resMgr = ResourceMgr.getInstance(this.locale);
        this.client = client;
        tempDirectoryForThemes = path;

        final IPropertyDataFactory factory = IF.getPropertyDataFactory();
        bridgeTheme = factory.createPopupPropertyData(PersonalizationPropertyId.BidgeTheme, String.class);
        bridgeTheme.setDefaultName(resMgr.getText(ListsPreferencesPageResId.BridgeTheme));
        registerPropertyData(bridgeTheme);
        final IPropertiesGroupAction removeAction =
                factory.createAction(REMOVE_THEME, "", REMOVE_THEME);
        // Both actions and their group are hidden, so they are not shown as buttons; they are
        // reached only by name through handleGroupAction.
        removeAction.setVisible(false);
        final IPropertiesGroupAction uploadAction =
                factory.createAction(UPLOAD_THEME, "", UPLOAD_THEME);
        uploadAction.setVisible(false);
        final PropertiesGroup defaultGroup = new PropertiesGroup("");
        defaultGroup.addAction(removeAction);
        defaultGroup.addAction(uploadAction);
        defaultGroup.setVisible(false);
        addPropertiesGroup(defaultGroup);
    }

    private List<PropertyOption<String>> getPossibleBridgeThemes() {
        final List<PropertyOption<String>> opts = new ArrayList<>();
        // Reset before reading, so keys from an earlier call do not survive a rebuild.
        themesUrl = new HashMap<>();
        try {
            final IAccessor acc =
                    this.acc.getGlobalCentralConfigAccessor();
            final String[] values = acc.getTags("LAGO", "BridgeThemes");
            // Only tags at even positions are used, each as a theme key, with a step of two
            // through the tag array.
            for (int i = 0; i < values.length; i += 2) {
                final String value = acc.getValue("LAGO", "BridgeThemes", values[i]);
                final int key = Integer.parseInt(values[i]);
                // The option's data is the upload URL for this key encoded in Base64, and the same
                // string is the map key used later to find the theme.
                final String url = CMBase64.encode(generateUrlToUploadThemeFile(acc, key).getBytes());
                themesUrl.put(url, key);
                // Label falls back to the tag text when the configured value is null or empty; for
                // tag "5" with value "Dark" the label is "Dark".
                opts.add(new PropertyOption<String>(value == null || value.isEmpty() ? values[i] : value, url));
            }
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e.getMessage());

        }
        return opts;
    }

    private String generateUrlToUploadThemeFile(final IAccessor centralConfigAcc, final int themeKey) {
        final String lagoMessageBusUrl = LagoContext.getLagoMessageBusUrl();
        // Without a configured bus URL an empty string is returned instead of a URL, and only an
        // error is logged.
        if (lagoMessageBusUrl == null || lagoMessageBusUrl.isBlank()) {
            Logger.APPLICATION.error("Lago message bus URL is not configured.");
            return "";
        }
        final StringBuilder url = new StringBuilder();
        // Produces busUrl?<service id name>=<service id value>&<upload type name>=<UI theme
        // type>&<key name>=<themeKey>, with the theme key as the last parameter.
        url.append(lagoMessageBusUrl).append("?")
           .append(UploadServiceParametersEnum.SERVICE_ID.getParameterName()).append("=")
           .append(UploadServiceParametersEnum.SERVICE_ID.getParameterValue()).append("&")
           .append(UploadServiceParametersEnum.UPLOAD_TYPE.getParameterName()).append("=")
           .append(UploadTypesEnum.UI_THEME.getType()).append("&")
           .append(ThemeUploadParamenterEnum.KEY_PARAMETER.getName()).append("=").append(themeKey);
        return url.toString();
    }

    @Override
    public void init() {
        // Rebuilds options and key map, and preselects the first option when there is one; with no
        // options the popup value is left as it was.
        final List<PropertyOption<String>> opts = getPossibleBridgeThemes();
        bridgeTheme.setPropertyOptions(opts);
        if (!opts.isEmpty()) {
            bridgeTheme.setValue(opts.get(0).getData());
        }
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId property) {
        return Collections.emptyList();
    }

    @Override
    public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption options) {
        // Nothing is saved through this path and null is returned; the theme actions take effect
        // directly in handleGroupAction.
        return null;
    }

    @Override
    public final List<IPropertyId> getAllProperties() {
        // Return a copy of the registered properties.
        return new ArrayList<>(super.getAllProperties());
    }

    @Override
    public void handleGroupAction(final String propertiesGroupName, final String actionName,
                                  final String url)
            throws ComoException {
        if (REMOVE_THEME.equals(actionName)) {
            // The selected popup value is the encoded URL, turned back into the theme key through
            // themesUrl.
            final int key = themesUrl.get(bridgeTheme.getValue()).intValue();
            final int[] fileSize = new int[1];
            // A return of 0 from exist is treated as "file present"; if it is not present, nothing
            // is deleted, including the temporary copy.
            if (0 == client.exist(key, FileTypes.TYPE_CSSSWF.name, false, fileSize)) {
                int errCode = client.del(key, FileTypes.TYPE_CSSSWF.name, false);
                // A non-zero delete code becomes a ComoException carrying the LFS long error text,
                // and the temporary file is then left in place.
                if (errCode != 0) {
                    throw new ComoException(
                            LFSError.getLongErrorText(errCode), ErrorType.LFS_ERROR);
                }
                removeTempFile(key);
            }
        } else if (UPLOAD_THEME.equals(actionName)) {
            // Upload only clears the local temporary copy for the selected key; no file is sent
            // from here.
            removeTempFile(themesUrl.get(bridgeTheme.getValue()));
        }
    }

    /**
     * Builds the path with UiThemePathBuilder from the temp directory and the key. A missing file
     * is not an error, but a file that exists and cannot be deleted raises a ComoException with
     * the localized message.
     */
    private void removeTempFile(final int key) throws ComoException {
        final String filePath = UiThemePathBuilder.buildCompletePathToTheme(tempDirectoryForThemes, String.valueOf(key));
        final File file = new File(filePath);
        if (file.isFile() && !file.delete()) {
            throw new ComoException(resMgr.getText(ListsPreferencesPageResId.UiThemeremoveTempFileError),
                    ErrorType.UNDEFINED);
        }
    }
}
