/*
 * Administers suppliers of one SupplierTypesEnum in a master table, such as suppliers or photo
 * studios. The constructor gets the type's view data provider from the admin provider and fills
 * the table. It then adds a toolbar action set for downloading and uploading that type's mail
 * template. New and edit modes hand off to CreateSupplierModel and EditSupplierModel; copy mode is
 * disabled. Row keys from the master selection are decimal supplier keys parsed into AdrKeyObj.
 * Deletion asks for confirmation and refuses suppliers that are still in use.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.AdminModuleView;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Base class for views to administer suppliers and photo studios.
 *
 */
@SuppressWarnings("serial")
public abstract class AbstractSuppliersView extends AdminModuleView<SupplierTO> {

	/**
	 * Returned by getUiConfig; its id also identifies the view in the super call.
	 */
	private final IConfigurableUiItem uiConfig;
	/**
	 * Replaced with a fresh selection data object on every fillTable call.
	 */
	private IDataLoaderPropertyData<SupplierTO> tableData;
	private final ISuppliersViewDataProvider viewDataProvider;
	private final SupplierTypesEnum supplierType;
	protected final IPopupWindowCreator popupCreator;

	/**
	 * Lifetime of the download link token: 3600 seconds, that is one hour.
	 */
	private static final int LFS_AUTH_TOKEN_LIFE_TIME = 3600; // seconds
	/**
	 * Receives files from the upload action. Built with this view, the type's upload URL and the
	 * fixed name "MailTemplateFile".
	 */
	private final FileUploadUtil fileUploadUtil;

	/**
	 * Creates an instance.
	 *
	 * @param supplierType
	 *            the supplier types to create an view for
	 * @param uiConfig
	 *            the UI config item for the suppliers view
	 * @param downloadActionConfig
	 *            the UI config item for the download action
	 * @param uploadActionConfig
	 *            the UI config item for the upload action
	 * @param locale
	 *            the current locale
	 * @param dataProvider
	 *            the data provider
	 * @param configurationAccessor
	 *            the UI configuration
	 */
	AbstractSuppliersView(final SupplierTypesEnum supplierType, final IConfigurableUiItem uiConfig,
			IConfigurableUiItem downloadActionConfig, IConfigurableUiItem uploadActionConfig, final Locale locale,
			final AdminDataProvider dataProvider, final ModelConfigurationAccessor configurationAccessor,
			final IPopupWindowCreator popupCreator) {
		// The data loader comes from the type-specific provider. Copy is switched off in the
		// settings, matching the null copy-mode model. viewDataProvider is assigned only after
		// super returns, so fillTable, which reads it, is called once the field is set.
		super(dataProvider.getSuppliersViewDataProvider(supplierType).createDataLoader(), locale, uiConfig.getId(),
				configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), dataProvider);
		this.supplierType = supplierType;
		this.uiConfig = uiConfig;
		this.popupCreator = popupCreator;
		viewDataProvider = dataProvider.getSuppliersViewDataProvider(supplierType);
		fileUploadUtil = new FileUploadUtil(this,
				viewDataProvider.getMailTemplateUploadURL(this.supplierType), "MailTemplateFile");
		fillTable();
		// The action state is checked only when the base class reports that this is allowed.
		if (mayCheckActionState()) {
			checkActionState();
		}
		PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("MAIL_TEMPLATE_ACTION_SET");
		addToToolbar(actionSet);
		actionSet.addAction(createDownloadAction(downloadActionConfig));
		actionSet.addAction(createUploadAction(uploadActionConfig));
	}

	@Override
	protected void fillTable() {
		IPropertyId masterDataPropertyId = generateMasterDataPropertyId();
		// Wraps the view's data loader in a master-data loader from the provider and exposes it as
		// a structured select with an empty label.
		tableData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(masterDataPropertyId, "",
				viewDataProvider.createMasterDataLoader(getDataLoader()));
		setMasterData(tableData);
	}

	private IPropertiesGroupAction createDownloadAction(IConfigurableUiItem config) {
		IPropertiesGroupAction downloadAction = IF.getPropertyDataFactory().createAction(config.getId(), config.getId(),
				resourceMgr.getText(config.getBlockTextId()));
		downloadAction.addListener(this::downloadClicked);
		return downloadAction;
	}

	private IPropertiesGroupAction createUploadAction(IConfigurableUiItem config) {

		IPropertiesGroupUploadAction uploadAction = FACTORY.createUploadAction(config.getId(), config.getId(),
				resourceMgr.getText(config.getBlockTextId()));
		uploadAction.setFileUploadedListener(this.fileUploadUtil);
		return uploadAction;
	}

	private void downloadClicked(final PropertiesGroupActionEvent e) {
		// The link payload carries the session user's name and password, the auxiliary file type,
		// and the template id derived from the supplier type. addTokenURLForLfs appends a token
		// valid for LFS_AUTH_TOKEN_LIFE_TIME seconds, and the resulting link is opened.
		LinkAuthTokenTools.LfsLinkPayload payload = new LinkAuthTokenTools.LfsLinkPayload();
		LagoUser user = LagoSession.getCurrent().getUser();
		payload.user = user.getName();
		payload.password = user.getPassword();
		payload.type = FileTypes.TYPE_AUXIL.name;
		payload.id = SuppliersViewDataProviderLFC.convertToMailTemplateEnumm(supplierType).getValue();
		String downloadURL = viewDataProvider.getMailTemplateDownloadURL(supplierType);
		popupCreator.openLink(LinkAuthTokenTools.addTokenURLForLfs(downloadURL, payload, LFS_AUTH_TOKEN_LIFE_TIME));
	}

	private AdrKeyObj getSupplierKeyFromRowKeys(List<String> rowKeys) {
		// Only the first selected row is used. An empty selection throws
		// IndexOutOfBoundsException, and a non-numeric key throws NumberFormatException. For
		// example, "1024" becomes AdrKeyObj(1024).
		String rowKey = rowKeys.get(0);
		return new AdrKeyObj(Integer.parseInt(rowKey));
	}

	@Override
	protected IConfigurableUiItem getUiConfig() {
		return uiConfig;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(final String additionalActionId,
			final List<String> masterSelection) {
		// The additional action id and the selection are ignored. The new bean gets only this
		// view's type.
		return CreateSupplierModel.create(supplierType, viewDataProvider.getSupplierModelDataProvider(), locale);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection) {
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// The name is looked up before confirming so it can be inserted into the localized delete
		// question.
		AdrKeyObj supplier = getSupplierKeyFromRowKeys(masterSelection);
		String supplierName = viewDataProvider.getSupplierName(supplier);
		String question = resourceMgr.getText(WorkflowAdministrationResId.DeleteQuestion);
		question = CMMessageFormat.format(question, supplierName);
		// Runs only after the user confirms. A ComoException from the deletion is rethrown wrapped
		// in AdminException.
		runWithConfirmMsg(question, () -> {
			try {
				deleteIfNotInUse(supplier);
			} catch (ComoException e) {
				throw new AdminException(e);
			}
		});
	}

	private void deleteIfNotInUse(AdrKeyObj supplier) throws ComoException {
		// A supplier still in use is not deleted. A message with an empty title explains why.
		if (viewDataProvider.isSupplierInUse(supplier)) {
			String message = ErrorTypeEnum2Resource.getText(locale, ErrorType.SUPPLIER_IN_USE);
			AbstractSimpleDialog.getInstance().showMessage("", message);
		} else {
			// Clears the master selection before deleting, then refreshes the table using the
			// integer supplier key.
			getMasterData().setValue(Collections.emptyList());
			viewDataProvider.deleteSupplier(supplier);
			refreshAfterDelete(supplier.getAdrkeyi());
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(final List<String> editedMasterObjects) {
		AdrKeyObj supplierKey = getSupplierKeyFromRowKeys(editedMasterObjects);
		// The edit model loads the bean and takes its type from the bean, not from this view's
		// supplierType.
		return EditSupplierModel.create(supplierKey, viewDataProvider.getSupplierModelDataProvider(), locale);
	}
}
