/*
 * Backs a module view that lists catalogs of one catalog type, optionally within one cluster, as a
 * multi-select master table fed by a structured data loader. The constructor reads the type and
 * cluster keys from the initialization object and loads the type record to learn its master
 * catalog key. The new, copy and edit methods check rights, build an editor model through
 * CatalogEditorModelFactory and store it in the model field. The save branch of handleGroupAction
 * reads status, target and valid-to values from that stored model, so one of those methods must
 * have run first. Deletion runs behind one or two confirmation dialogs, the second only when the
 * master catalog is among the rows to delete.
 */
package com.drasalor.lago.lfc.interaction.catalog;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.interaction.catalogvariant.LFCEditCatalogVariantDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IResetablePEModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.userconfig.ProjectsUserConfig;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.webservices.common.lfc.catalog.CatalogDataLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CatalogViewModel extends StandardModuleView implements IResetablePEModel {
	
	private static final String OPEN = "open";
	/**
	 * Both ids register the open action's group and the action itself, and checkActionState uses
	 * the action id to look the action up again.
	 */
	private static final String OPEN_GROUP_ACTION = "OPEN_GROUP_ACTION";
	private static final String OPEN_PROJECT_ACTION = "OPEN_PROJECT_ACTION";
	public static final String PARAMETER_SEASON_KEY = "seasonKey";
	
	/**
	 * Used here only to create the open action in addOthersActions.
	 */
	private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();
	
	private final LFCEditCatalogDataProvider catDataProvider;
	private final LFCEditCatalogVariantDataProvider catVarDataProvider;
	/**
	 * Master catalog key of the catalog type, read once in the constructor; delete treats 0 as no
	 * master catalog and asks a second question when this key is among the rows to delete.
	 */
	private final int masterCatalogKey;

	private RightsChecker rightsChecker;
	/**
	 * Stays null when the initialization object carries key 0, and the same holds for cluster.
	 */
	private KtyKeyObj catalogType;	
	private CltKeyObj cluster;
	/**
	 * Set by createEditingModel when exactly one catalog is edited; the archive check on save
	 * validates this key.
	 */
	private KatKeyObj catalog;

	/**
	 * Fetched from the data provider on the first new-mode request and reused for later ones.
	 */
	private VariantSelectionTreeBuilder variantSelectionTreeBuilder = null;
	
	/**
	 * Editor model most recently returned by a create method; save handling reads its property
	 * data.
	 */
	private IRemotelyAccessedPEModel model = null;
	private final ProjectsUserConfig config;

	private final CatalogTableInitializationTO catalogTableInitializationTO;

	public CatalogViewModel(final ExtendableSession extendableSession, final LFCEditCatalogDataProvider catDataProvider, final LFCEditCatalogVariantDataProvider catVarDataProvider, CatalogTableInitializationTO catalogTableInitializationTO, final String viewId, ModelConfigurationAccessor configurationAccessor, ProjectsUserConfig config) {
		
		// The save adapter wraps the save result's toString in a one-element list and adds no
		// extra transfer objects; the settings turn on the copy action.
		super(LagoContext.getMasterAccessor().getLocale(), viewId, configurationAccessor, new ISaveResultAdapter<String>() {

			@Override
			public List<String> adaptResult(final Object saveResult) {
				return Arrays.asList(saveResult.toString());
			}

			@Override
			public List<ITransferObject> getAdditionalInfos(final List<String> rowKeys) {
				return Collections.emptyList();
			}
			
		}, StandardModuleViewSettings.newSettings().setSupportsCopyAction(true), true);
		
		this.catDataProvider = catDataProvider;
		this.catVarDataProvider = catVarDataProvider;
		
		// A key of 0 in the initialization object means no type was given, so the field stays null
		// instead of holding a key object for 0.
		this.catalogType = catalogTableInitializationTO.getCatalogTypeKey() != 0 ? new KtyKeyObj(catalogTableInitializationTO.getCatalogTypeKey()) : null; 
		
		this.cluster = catalogTableInitializationTO.getClusterKey() != 0 ? new CltKeyObj(catalogTableInitializationTO.getClusterKey()) : null;
		
		// The type record supplies the master catalog key, so it must be loaded before that final
		// field is assigned.
		final KtyData kty = (KtyData) this.catDataProvider.load(catalogType);
		this.masterCatalogKey = kty.getKtykatkeyi();
		
		this.rightsChecker = this.catDataProvider.getRightsChecker();
		rightsChecker.getAccessibleKvts(catalogType);
		if (cluster != null) {
			rightsChecker.getAccessibleKvts(cluster);
		}
		this.config = config;
		this.catalogTableInitializationTO = catalogTableInitializationTO;
		
		// The open action goes on the toolbar before the master data is set, so checkActionState
		// can find it when selections change.
		addOthersActions();
		final CatalogDataLoader catalogDataLoader = new CatalogDataLoader(LagoContext.getCursorFactory(), LagoContext.getMasterAccessor(), extendableSession, locale, catalogTableInitializationTO);
		// The catalog loader, configured by the initialization object, is wrapped by the
		// structured-data factory; the result feeds a master property that shows the empty-view
		// text when there are no rows and allows multiple selection.
		final IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(catalogDataLoader, LagoContext.getCursorFactory(), locale);
		IDataLoaderPropertyData<StructuredDataTO> masterData = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId(), resourceMgr.getText(ViewsResId.ViewEmpty), dl);
		masterData.setMultiselectionSupported(true);
		setMasterData(masterData);
		
		VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(this.catDataProvider.getMasterDataAccessor());
	}

	/**
	 * Builds a toolbar group holding a single open-project action, labelled with the same text as
	 * the group.
	 */
	private void addOthersActions() {
		PropertiesGroupActionSet openActionGroupSet = new PropertiesGroupActionSet(OPEN_GROUP_ACTION, resourceMgr.getText(CatalogsResId.Open_project_action));
		openActionGroupSet.addAction(propDataFactory.createAction(OPEN_PROJECT_ACTION, OPEN, resourceMgr.getText(CatalogsResId.Open_project_action)));
		addToToolbar(openActionGroupSet);
	}
	
	/**
	 * The open action is enabled only when the single selected catalog is neither closed nor
	 * archived, and disabled when nothing is selected. Copy is enabled when the user may edit the
	 * catalog or it is still open: an archived catalog the user may edit gets open disabled and
	 * copy enabled. With several rows selected, only the superclass decides these states.
	 */
	@Override
	protected void checkActionState() {
		
		if (!mayCheckActionState()) {
			return;
		}
		
		super.checkActionState();
		
		List<String> masterSelection = masterData.getValue();
		
		// A null selection is treated as empty, which disables the open action below.
		if (masterSelection == null) {
			masterSelection = Collections.emptyList();
		}
		
		boolean mayEditSelectedCatalog = false;
		boolean selectedProjectClosed = false;
		
		if (masterSelection.size() == 1) {
			// Master rows hold catalog keys as decimal strings.
			final KatData cat = (KatData) catDataProvider.load(new KatKeyObj(Integer.parseInt(masterSelection.get(0))));
			if (cat != null) {
				
				mayEditSelectedCatalog = catDataProvider.getRightsChecker().mayEditCatalog(cat.createKeyObj());
				selectedProjectClosed = cat.getKatspes() == KatspesEnum.CAT_LOCK_CLOSED.value || cat.getKatspes() == KatspesEnum.CAT_LOCK_ARCHIVED.value;
				IPropertiesGroupAction action = getActionById(OPEN_PROJECT_ACTION);
				if (action != null) {
					action.setEnabled(!selectedProjectClosed);
				}
				
				action = getActionById(StandardModuleViewAction.COPY.id);
				action.setEnabled(mayEditSelectedCatalog || !selectedProjectClosed);
				
			}
		}
		IPropertiesGroupAction action = getActionById(OPEN_PROJECT_ACTION);
		if (action != null && masterSelection.isEmpty()) {
			action.setEnabled(false);
		}
	}
	
	/**
	 * Only the save action is intercepted; every other action goes to the superclass.
	 */
	@Override
	public void handleGroupAction(final String groupId, final String actionId, final String additionalActionId) throws ComoException {
		if (actionId.equals(StandardModuleViewAction.SAVE.id)) {
			final IPopupPropertyData<KatspesEnum> statusData = (IPopupPropertyData) model.getPropertyData(CatalogPropertyId.StatusKey);
			final IPopupPropertyData<KatKeyObj> targetData = (IPopupPropertyData) model.getPropertyData(CatalogPropertyId.TargetCatalog);
			final ITypedPropertyData<Date> validToData = (ITypedPropertyData) model.getPropertyData(CatalogPropertyId.ValidTo);
			
			
			String message = null;
			String validationMsg = null;
			
			// A target key of -1 or 0 counts as no target; a real target that already has
			// documents, elements or articles triggers a warning to confirm before saving.
			if (targetData != null) {
				if (targetData.getValue().getKatkeyi() != -1 && targetData.getValue().getKatkeyi() != 0) {
					final KatKeyObj catkey = targetData.getValue();
					if (catDataProvider.hasDocuments(catkey) || catDataProvider.hasElements(catkey) || catDataProvider.hasArticles(catkey)) {
						message = resourceMgr.getText(CatalogsResId.PresaveMessage_ForCopyCatalog);
					}
				}
			}
			
			// Archiving needs a valid-to date and a catalog that passes isValidStateArchived; if
			// either fails, a message is shown and the save stops. Otherwise the archive message
			// replaces any copy warning set above.
			if (statusData.getValue() == KatspesEnum.CAT_LOCK_ARCHIVED) {
				
				if (validToData.getValue() == null) {
					message = resourceMgr.getText(CatalogsResId.ArchiveProject_ValidTo_NotSet_Msg);
					AbstractSimpleDialog.getInstance().showMsg(message);
					return;
				}
				else {
					message = resourceMgr.getText(CatalogsResId.ArchivedProjectMsg);
					
					if (!catDataProvider.isValidStateArchived(catalog)) {
						validationMsg = resourceMgr.getText(CatalogsResId.NotPossibleToArchiveProject);
					}
					
					if (validationMsg != null) {
						AbstractSimpleDialog.getInstance().showMsg(validationMsg);
						return;
					}
				}
			}
			
			// Any pending message turns the save into a confirmation; only OK calls saveChanges,
			// and its errors are logged rather than passed on. With no message the superclass
			// saves at once.
			if (message != null && validationMsg == null) {
				
				final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
					if (pressedButton == IPEDialog.ButtonId.OK) {
						try {
							saveChanges(null, null);
						} catch (final ComoException e) {
							Logger.APPLICATION.error(e);
						}
					}
				};
				
				AbstractSimpleDialog.getInstance().showConfirmDialog("", message, buttonClickListener);
			} else {
				super.handleGroupAction(groupId, actionId, additionalActionId);
			}
		}
		else {
			super.handleGroupAction(groupId, actionId, additionalActionId);
		}
	}
	
	/**
	 * Without the right to create catalogs in this type, a no-permission message is shown and null
	 * is returned. More than one selected row also yields null; otherwise the selection is not
	 * used.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, final List<String> masterSelection) {
		if (!catDataProvider.getRightsChecker().mayCreateCatalog(catalogType)) {
			return checkUserPermission();
		}
		
		if (masterSelection.size() > 1) {
			return null;
		}
		
		if (variantSelectionTreeBuilder == null) {
			variantSelectionTreeBuilder = catDataProvider.getVariantSelectionTreeBuilder();
		}
		
		// The new-mode model receives the lazily fetched tree builder, the user config and the
		// initialization object.
		model = CatalogEditorModelFactory.createForNewMode(catDataProvider, catVarDataProvider, variantSelectionTreeBuilder, config, catalogTableInitializationTO);
		return model;
	}

	private IRemotelyAccessedPEModel checkUserPermission() {
		AbstractSimpleDialog.getInstance().showMsg(resourceMgr.getText(ErrorTypeResId.NO_PERMISSION));
		return null; 
	}
	
	/**
	 * Applies the same create-right and single-row checks as new mode, and also requires edit
	 * rights on the selected catalog, which becomes the copy source.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		
		if (!catDataProvider.getRightsChecker().mayCreateCatalog(catalogType)) {
			return checkUserPermission();
		}
		
		if (masterSelection.size() > 1) {
			return null;
		}
		final KatKeyObj[] catalogs = new KatKeyObj[masterSelection.size()];
		for (int i = 0; i < catalogs.length; i++) {
			catalogs[i] = new KatKeyObj(Integer.parseInt(masterSelection.get(i)));
			if(!catDataProvider.getRightsChecker().mayEditCatalog(catalogs[i])) {
				return checkUserPermission();
			}
		}
		
		model = CatalogEditorModelFactory.createForCopyMode(locale, catDataProvider, catalogs[0], catDataProvider.getUserName());
		return model;
	}
	
	/**
	 * Each selected catalog must pass isDeleteable, or a NO_PERMISSION exception is thrown before
	 * any dialog appears. Rows passing that check are filtered again by mayDeleteCatalog, and
	 * those that fail are dropped without a message. The deletion itself runs in the dialog
	 * callbacks, after this method has returned.
	 */
	@Override
	public void delete(final List<String> masterSelection) throws ComoException {
				
		final KatKeyObj[] katKeys = new KatKeyObj[masterSelection.size()];
		for (int i = 0; i < katKeys.length; i++) {
			katKeys[i] = new KatKeyObj(Integer.parseInt(masterSelection.get(i)));
		}
				
		for (final KatKeyObj katKey : katKeys) {
			if (!catDataProvider.isDeleteable(katKey)) {
				throw new ComoException(ErrorType.NO_PERMISSION);
			}
		}
		
		final List<KatKeyObj> cats = getCatalogsToBeDelete(katKeys);
		final List<String> deleteKeys = new ArrayList<>();
		for(KatKeyObj catkey : cats) {
			deleteKeys.add(String.valueOf(catkey.getKatkeyi()));
		}

		// keys is the same list object as deleteKeys, so removing the master key below changes the
		// keys reported in the removal event.
		final List<String> keys = deleteKeys;
		final AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
			if (pressedButton == IPEDialog.ButtonId.OK) {
				String masterCatkey = String.valueOf(masterCatalogKey);
				KatKeyObj catkey = new KatKeyObj(masterCatalogKey);
				boolean check = keys.contains(masterCatkey);
				// Example: rows 12 and 40 are selected and 40 is the master catalog. OK on the
				// second dialog deletes both rows, while any other button deletes only 12.
				if (masterCatalogKey != 0 && check) {
					final KatData masterCatData = (KatData) catDataProvider.load(catkey);
					// Second confirmation: on OK the master catalog is deleted too, otherwise it is kept
					final AbstractSimpleDialog.IButtonClickListener buttonClickListener2 = pressedButton2 -> {
						if (pressedButton2 == IPEDialog.ButtonId.OK) {
							catDataProvider.deleteCatalogs(cats.toArray(new KatKeyObj[cats.size()]));
							refreshMasterData();
							fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, keys);
							
						} else {
							cats.remove(catkey);
							keys.remove(masterCatkey);
							catDataProvider.deleteCatalogs(cats.toArray(new KatKeyObj[cats.size()]));
							refreshMasterData();
							fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, keys);
						}
						
						// Either answer to the second dialog clears the master selection after
						// deleting.
						getMasterData().setValue(Collections.emptyList());
					};

					AbstractSimpleDialog.getInstance().showConfirmDialog("", CMMessageFormat.format(resourceMgr.getText(ActionsResId.DeleteMasterCatalogMsg2), new Object[]{masterCatData.getKatbezc()}), buttonClickListener2);
				} else {
					
					// When the master catalog is not involved, the first OK deletes directly; any
					// other button on the first dialog deletes nothing.
					catDataProvider.deleteCatalogs(cats.toArray(new KatKeyObj[cats.size()]));
					refreshMasterData();
					fireMasterDataChangeEvent(ModuleViewModel.MasterDataChangeType.ROWS_REMOVED, keys);
					getMasterData().setValue(Collections.emptyList());
				
				}
			}
		};
		AbstractSimpleDialog.getInstance().showConfirmDialog("", resourceMgr.getText(ActionsResId.DeleteCatalogVersionQuestion), buttonClickListener);
		
	}
		
	/**
	 * More than one row yields null. Exactly one row is also remembered in catalog for the archive
	 * check on save. With no rows, catalog keeps its earlier value and the factory gets an empty
	 * array.
	 */
	@Override
	protected IRemotelyAccessedPEModel createEditingModel(final List<String> editedMasterObjects) {
		final KatKeyObj[] catalogs = new KatKeyObj[editedMasterObjects.size()];
		for(int i = 0; i < catalogs.length; i++) {
			catalogs[i] = new KatKeyObj(Integer.parseInt(editedMasterObjects.get(i)));
		}
		if(catalogs.length > 1) {
			return null;
		}
		if(catalogs.length == 1) {
			this.catalog = catalogs[0];
		}
		
		model = CatalogEditorModelFactory.createForEditMode(locale, catDataProvider, catalogs, catDataProvider.getUserName());
		
		return model;
	}

	/**
	 * Only checks the object's type: a PEModelIntitializationParametersTO is accepted with no
	 * further effect, and any other object, including null, throws.
	 */
	@Override
	public void resetInitializationObject(final Object initializationObject) {
		if(!(initializationObject instanceof PEModelIntitializationParametersTO)) {
			throw new ComoRuntimeException("Unsopported initialization object type, PEModelIntitializationParametersTO expected.");
		}
	}
	
	/**
	 * Keeps, in input order, the keys that the rights checker from construction lets the user
	 * delete; the result may be empty.
	 */
	private List<KatKeyObj> getCatalogsToBeDelete(final KatKeyObj[] katKeys) {
		final List<KatKeyObj> list = new ArrayList<KatKeyObj>();
		for (final KatKeyObj katKey : katKeys) {
			if (rightsChecker.mayDeleteCatalog(katKey)) {
				list.add(katKey);
			}
		}
		return list;
	}
	
}
