/*
 * An admin module view that lists personalization entries in a master table and lets the user
 * upload or reset an icon for one selected entry, or edit the application name entry. The
 * constructor hides the standard new, reset and delete actions, adds two icon actions that start
 * disabled, and builds the table from a master loader wrapped around the view's data loader. Each
 * selection change re-evaluates which icon actions are enabled. Uploads and resets go through the
 * data loader, then clear the master value and refresh the table. The casts to
 * PersonalizationDataLoader rely on the data provider's createDataLoader returning that type.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.PersonalizationViewResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class PersonalizationView extends AdminModuleView<StructuredDataTO>
        implements IPropertiesGroupUploadAction.IFileUploadedListener {

    /**
     * Structured select over the master data loader, created in fillTable and handed to
     * setMasterData.
     */
    private IDataLoaderPropertyData<StructuredDataTO> tableData;
    private static final ConfigurableUiItem CURRENT_UI_CONFIG = ConfigurableUiItem.VIEW_PERSONALIZATION;
    /**
     * Kept as fields so proceedMasterSelection can toggle them after each selection change.
     */
    private IPropertiesGroupUploadAction uploadIconAction;
    private IPropertiesGroupAction deleteIconAction;

    public PersonalizationView(final Locale locale,
                               final AdminDataProvider dataProvider,
                               final ModelConfigurationAccessor configurationAccessor) {
        super(dataProvider.getPersonalizationViewDataProvider().createDataLoader(),
                locale,
                CURRENT_UI_CONFIG.getId(),
                configurationAccessor,
                new DefaultSaveResultAdapter(),
                StandardModuleViewSettings.newSettings().setSupportsCopyAction(false),
                dataProvider);
        // buildToolbar looks up the standard actions with getActionById and hides them before the
        // icon action set is added.
        buildToolbar();
        fillTable();
    }

    /**
     * Builds the upload and reset icon actions in one action set and adds it to the toolbar.
     */
    protected void addIconActions() {
        final PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("ICON_ACTION_SET", "ICON_ACTIONS");

        uploadIconAction = FACTORY.createUploadAction(ConfigurableUiItem.ACTION_PERSONALIZATION_UPLOAD_ICON.getId(),
                ConfigurableUiItem.ACTION_PERSONALIZATION_UPLOAD_ICON.getId(),
                resourceMgr.getText(ConfigurableUiItem.ACTION_PERSONALIZATION_UPLOAD_ICON.getBlockTextId()));
        // The view itself receives uploaded files in fileUploaded.
        uploadIconAction.setFileUploadedListener(this);
        // The allowed formats are JPG and PNG; fileUploaded checks the MIME type again and rejects
        // anything else.
        uploadIconAction.setAcceptableFormats(Set.of(FormatDetector.Format.JPG, FormatDetector.Format.PNG));
        // Both icon actions stay disabled until proceedMasterSelection finds a valid single
        // selection.
        uploadIconAction.setEnabled(false);
        actionSet.addAction(uploadIconAction);

        deleteIconAction = FACTORY.createAction(ConfigurableUiItem.ACTION_PERSONALIZATION_RESET_ICON.getId(),
                ConfigurableUiItem.ACTION_PERSONALIZATION_RESET_ICON.getId(),
                resourceMgr.getText(ConfigurableUiItem.ACTION_PERSONALIZATION_RESET_ICON.getBlockTextId()));
        deleteIconAction.setEnabled(false);
        deleteIconAction.addListener(event -> {
            // Null when the selection is not exactly one entry, so the click then does nothing.
            PersonalizationTypeEnum type = getCurrentType();
            if (type != null) {
                try {
                    ((PersonalizationDataLoader) getDataLoader()).removeIcon(type);
                    // Emptying the master value before refreshing makes the table reload with the
                    // changed icon.
                    getMasterData().setValue(Collections.emptyList());
                    refreshMasterData();
                } catch (ComoException e) {
                    // A listener cannot throw the checked ComoException, so it is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            }
        });
        actionSet.addAction(deleteIconAction);

        addToToolbar(actionSet);
    }

    private void buildToolbar() {
        final IPropertiesGroupAction newAction = getActionById(StandardModuleViewAction.NEW.id);
        newAction.setVisible(false);
        final IPropertiesGroupAction resetAction = getActionById(StandardModuleViewAction.RESET.id);
        resetAction.setVisible(false);
        final IPropertiesGroupAction deleteAction = getActionById(StandardModuleViewAction.DELETE.id);
        deleteAction.setVisible(false);
        addIconActions();

    }

    @Override
    protected void fillTable() {
        // The select is given an empty string as its second argument.
        final IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
        tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(
                masterDataPropertyId,
                "",
                getAdminDataProvider().getPersonalizationViewDataProvider().createMasterDataLoader(getDataLoader()));
        setMasterData(tableData);
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForNewMode(final String buttonActionId, final List<String> masterData) {
        // new action is not available
        return null;
    }

    @Override
    public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterData) {
        // copy action is not available
        return null;
    }

    /**
     * Only a selection of exactly one id that maps to APPLICATION_NAME gets an edit model; any
     * other selection, including several ids, gets null. The ids are parsed with Integer.valueOf,
     * so a non-numeric id throws NumberFormatException.
     */
    @Override
    protected IRemotelyAccessedPEModel createEditingModel(final List<String> masterData) {
        final List<Integer> ids = masterData.stream().map(Integer::valueOf).collect(Collectors.toList());
        if (ids.size() == 1) {
            PersonalizationTypeEnum type = PersonalizationTypeEnum.getEnum(ids.get(0));
            if (type == PersonalizationTypeEnum.APPLICATION_NAME) {
                return new PersonalizationEditModel(getAdminDataProvider().getPersonalizationViewDataProvider().
                        createEditPersonalizationDataProvider(), locale);
            }
        }
        return null;
    }

    @Override
    protected ConfigurableUiItem getUiConfig() {
        return CURRENT_UI_CONFIG;
    }

    @Override
    public IConfigurableUiItem getToolbarConfigurationId() {
        return ConfigurableUiItem.SUBGROUP_PERSONALIZATION_TOOLBAR;
    }

    @Override
    public void fileUploaded(File file, String fileName, String mimeType, ITransferObject fileData) {
        // The MIME type must equal the JPEG or PNG value; any other type shows the wrong-format
        // dialog, deletes the temporary file and stops.
        if (!mimeType.equals(MimeType.IMAGE_JPEG.toString()) && !mimeType.equals(MimeType.IMAGE_PNG.toString())) {
            AbstractSimpleDialog.getInstance().showErrorDialog(
                    resourceMgr.getText(PersonalizationViewResId.IconFileWrongFormat),
                    null);
            file.delete();
            return;
        }
        // The icon is stored for the entry that is selected when the upload finishes.
        PersonalizationTypeEnum type = getCurrentType();
        if (file != null && type != null) {
            try {
                ((PersonalizationDataLoader) getDataLoader()).uploadIcon(file, type);
                getMasterData().setValue(Collections.emptyList());
                refreshMasterData();
            } catch (ComoException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Converts the master selection to integer ids and maps them to a type only when there is
     * exactly one; for example, a selection of two ids returns null.
     */
    private PersonalizationTypeEnum getCurrentType() {
        List<Integer> ids = getMasterSelection().stream().map(Integer::valueOf).collect(Collectors.toList());
        if (ids.size() == 1) {
            return PersonalizationTypeEnum.getEnum(ids.get(0));
        }
        return null;
    }

    @Override
    protected void proceedMasterSelection(){
        super.proceedMasterSelection();
        PersonalizationTypeEnum type = getCurrentType();
        // APPLICATION_NAME has no icon, so both icon actions are enabled only for a single
        // selection of any other type.
        if (type != null && type != PersonalizationTypeEnum.APPLICATION_NAME) {
            uploadIconAction.setEnabled(true);
            deleteIconAction.setEnabled(true);
        } else {
            uploadIconAction.setEnabled(false);
            deleteIconAction.setEnabled(false);
        }
    }

}
