/*
 * Builds a dialog for cleaning up a catalog's components, turns the user's choices into a
 * component query and, after confirmation, erases the matches. handleCleanupCmpAction loads the
 * catalog, builds a PropertiesGroup and shows it through showCleanupCmpDialogAndSearch. Its
 * controls are a placement popup, a global/local popup, and two exclusive checkboxes, each with an
 * assignment list. On OK, collectDlgValuesAndRun reads the values back from the group by property
 * id and passes them to queryCompCleanupLoader. An invalid or empty search reopens the dialog
 * through showDlgAgain, which keeps the popup and checkbox values. Found keys go to
 * handleComponentsFound, which erases them and calls the optional refresh callback. The control
 * fields and the stopCBPropagation flag are state shared between these steps, and each rebuild of
 * the dialog replaces the controls.
 */
package com.drasalor.lago.views.shared.projects;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.component.ComponentCleanupLoader;
import com.drasalor.lago.lfc.component.ComponentEraser;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.catalog.LFCEditCatalogDataProvider;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enum2resource.ComponentTypeEnum2Resource;
import com.drasalor.lago.resources.enums.CleanUpCmpResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class CleanupComponentsTask
{
	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final AbstractSimpleDialog simpleDialog;
	private final LFCEditCatalogDataProvider catDataProvider;

	protected final ResourceMgr resourceMgr;
	private final KatKeyObj katKey;

	/**
	 * Optional project keys that narrow the query; when empty, an empty list is passed to the
	 * loader instead.
	 */
	private Optional<List<ProKeyObj>> proKeys;

	private static final int MAIN_GROUP_WIDTH = 700;
	/**
	 * Sub groups are 690 wide, 10 less than the 700 of the main group, so they fit inside it.
	 */
	private static final int SUB_GROUP_WIDTH = MAIN_GROUP_WIDTH - 10;

	/**
	 * Receives the keys of the erased components after an erase attempt; it runs even when the
	 * erase throws.
	 */
	private Optional<Consumer<List<KomKeyObj>>> refreshFunction;

	public CleanupComponentsTask(KatKeyObj katKey, Optional<List<ProKeyObj>> optElementKeys,
			IMasterAccessor masterAccessor, CMCursorFactory cursorFactory, AbstractSimpleDialog simpleDialog,
			LFCEditCatalogDataProvider catDataProvider, Optional<Consumer<List<KomKeyObj>>> refreshFunction)
	{
		this.katKey = katKey;
		this.proKeys = optElementKeys;

		this.masterAccessor = masterAccessor;
		// Texts are resolved for the accessor's locale, so masterAccessor must not be null.
		this.resourceMgr = ResourceMgr.getInstance(this.masterAccessor.getLocale());
		this.cursorFactory = cursorFactory;
		this.simpleDialog = simpleDialog;
		this.catDataProvider = catDataProvider;
		this.refreshFunction = refreshFunction;
	}

	public void handleCleanupCmpAction()
	{
		// The first display has nothing to restore, so every control keeps its default.
		handleCleanupCmpAction(Optional.empty());
	}

	private void handleCleanupCmpAction(Optional<Runnable> restoreOperation)
	{
		// The provider must return KatData for this key; its getKatbezc value appears in the
		// header message.
		KatData katData = (KatData) catDataProvider.load(katKey);

		PropertiesGroup group = new PropertiesGroup("CleanupCmps");
		group.setLayoutGroup(true);
		group.setHorizontalVertical(true);
		group.setHeight(750);
		group.setWidth(MAIN_GROUP_WIDTH);

		this.addLabel(group,
				this.resourceMgr.getText(TasksResId.CleanUpComponents_Message) + " (" + katData.getKatbezc() + "), "
						+ resourceMgr.getText(TasksResId.CleanUpComponents_All_Pages),
				"DlgMessage");

		PropertiesGroup popupPlacedGrp = new PropertiesGroup("PopupPlacedGrp");
		popupPlacedGrp.setWidth(SUB_GROUP_WIDTH);
		popupPlacedGrp.setLayoutGroup(true);
		popupPlacedGrp.setHorizontalVertical(false);
		group.addChild(popupPlacedGrp);

		this.addLabel(popupPlacedGrp, this.resourceMgr.getText(CleanUpCmpResId.Popup_label_deleteComponent),
				"LabelPlaced");
		// These control fields are replaced on every build, so they always point at the controls
		// of the latest dialog, which showDlgAgain reads.
		popupPlaced = IF.getPropertyDataFactory().createPopupPropertyData(DefaultPropertyId.valueOf("PopupPlaced"),
				ComponentPlacementStatusEnum.class);
		popupPlaced.setDefaultName(this.resourceMgr.getText(CleanUpCmpResId.Popup_label_deleteComponent));
		popupPlaced.setPropertyOptions(List.of(
				new PropertyOption<>(this.resourceMgr.getText(CleanUpCmpResId.Popup_deleteComponent_unplaced_placed_option),
						ComponentPlacementStatusEnum.NotPlacedValid),
				new PropertyOption<>(this.resourceMgr.getText(CleanUpCmpResId.Popup_deleteComponent_unplaced_option),
						ComponentPlacementStatusEnum.NotPlacedInvalid),
				new PropertyOption<>(this.resourceMgr.getText(CleanUpCmpResId.Popup_deleteComponent_placed_option),
						ComponentPlacementStatusEnum.Placed)));
		// NotPlacedInvalid is the default placement filter unless a restore operation overrides
		// it.
		popupPlaced.setValue(ComponentPlacementStatusEnum.NotPlacedInvalid);
		popupPlacedGrp.addPropertyData(popupPlaced);

		PropertiesGroup popupGlobalLocalGrp = new PropertiesGroup("PopupGlobalLocalGrp");
		popupGlobalLocalGrp.setWidth(SUB_GROUP_WIDTH);
		popupGlobalLocalGrp.setLayoutGroup(true);
		popupGlobalLocalGrp.setHorizontalVertical(false);
		group.addChild(popupGlobalLocalGrp);

		this.addLabel(popupGlobalLocalGrp, this.resourceMgr.getText(CleanUpCmpResId.Popup_label_deleteGlobalLocal),
				"LabelGlobalLocal");
		popupGlobalLocal = IF.getPropertyDataFactory()
				.createPopupPropertyData(DefaultPropertyId.valueOf("PopupGlobalLocal"), Integer.class);
		popupGlobalLocal.setDefaultName(this.resourceMgr.getText(CleanUpCmpResId.Popup_label_deleteGlobalLocal));
		// Option values 0, 1 and 2 stand for global only, global and local, and local only.
		// collectDlgValuesAndRun turns them into the isGlobal and isLocal flags.
		popupGlobalLocal.setPropertyOptions(List.of(
				new PropertyOption<>(this.resourceMgr.getText(CleanUpCmpResId.Popup_GlobalCmp), 0),
				new PropertyOption<>(this.resourceMgr.getText(CleanUpCmpResId.Popup_GlobalLocalCmp), 1),
				new PropertyOption<>(this.resourceMgr.getText(CleanUpCmpResId.Popup_LocalCmp), 2)));
		// Local only is the default scope.
		popupGlobalLocal.setValue(2);

		popupGlobalLocalGrp.addPropertyData(popupGlobalLocal);

		createDeletedByGroup(group);

		// Runs after all defaults are set, including the category checkbox, so restored values win
		// over the defaults.
		restoreOperation.ifPresent(r -> r.run());

		// Collect selection changes and proceed with search
		showCleanupCmpDialogAndSearch(group);

	}

	private void createDeletedByGroup(PropertiesGroup group)
	{
		this.addLabel(group, this.resourceMgr.getText(CleanUpCmpResId.RadioButton_DeleteBy), "LabelDeletedBy");

		PropertiesGroup deleteByCompTypeGrp = new PropertiesGroup("DeleteByCompTypeGrp");
		deleteByCompTypeGrp.setWidth(SUB_GROUP_WIDTH);
		deleteByCompTypeGrp.setLayoutGroup(true);
		deleteByCompTypeGrp.setHorizontalVertical(false);
		group.addChild(deleteByCompTypeGrp);

		cbCompType = IF.getPropertyDataFactory().createBooleanData(DefaultPropertyId.valueOf("CbCompType"));
		cbCompType.setDefaultName(resourceMgr.getText(CleanUpCmpResId.RadioButton_ComponentType));
		deleteByCompTypeGrp.addPropertyData(cbCompType);

		this.createCmpTypeAssignmentControl();
		deleteByCompTypeGrp.addPropertyData(compTypeAssignmentControl);

		PropertiesGroup deleteByCategoryGrp = new PropertiesGroup("DeleteByCategoryGrp");
		deleteByCategoryGrp.setWidth(SUB_GROUP_WIDTH);
		deleteByCategoryGrp.setLayoutGroup(true);
		deleteByCategoryGrp.setHorizontalVertical(false);
		group.addChild(deleteByCategoryGrp);

		cbCategory = IF.getPropertyDataFactory().createBooleanData(DefaultPropertyId.valueOf("CbCategory"));
		cbCategory.setDefaultName(resourceMgr.getText(CleanUpCmpResId.RadioButton_Category));
		deleteByCategoryGrp.addPropertyData(cbCategory);

		// Category assignment control
		this.categoryAssignmentControl = IF.getPropertyDataFactory()
				.createListPropertyData(DefaultPropertyId.valueOf("CategoryAssignmentCtrl"));
		this.categoryAssignmentControl.setControlType(ControlType.ASSIGNMENT_SORTABLE);
		this.categoryAssignmentControl.setEnabled(true);
		this.categoryAssignmentControl.setVisible(true);
		// An empty selection makes a category search invalid, and the user is asked to pick
		// something.
		this.categoryAssignmentControl.setValue(Collections.emptyList());

		this.setCompCategoryOptions();

		deleteByCategoryGrp.addPropertyData(categoryAssignmentControl);

		// Keeps the two checkboxes exclusive and enables only the list of the checked mode. For
		// example, when CbCategory becomes true, the type list is disabled, the category list is
		// enabled and cbCompType is set to false. The nested event from that setValue is ignored
		// because stopCBPropagation is true at that moment.
		IPropertyChangeListener cbChangeListener = e ->
		{
			Object val = e.getSource().getValue();
			if (!stopCBPropagation && val instanceof Boolean boolVal)
			{
				ITypedPropertyData<Boolean> propToDisable = null;
				if (e.getSource().getId().getPropertyId().equals("CbCategory"))
				{
					propToDisable = CleanupComponentsTask.this.cbCompType;
					compTypeAssignmentControl.setEnabled(!boolVal);
					categoryAssignmentControl.setEnabled(boolVal);
				}
				else if (e.getSource().getId().getPropertyId().equals("CbCompType"))
				{
					propToDisable = CleanupComponentsTask.this.cbCategory;
					categoryAssignmentControl.setEnabled(!boolVal);
					compTypeAssignmentControl.setEnabled(boolVal);

				}

				if (propToDisable != null)
				{
					// The flag is raised only around the programmatic change, so later user clicks
					// are handled again.
					stopCBPropagation = true;
					propToDisable.setValue(!boolVal);
					stopCBPropagation = false;

				}
			}
		};
		cbCompType.addPropertyChangeListener(cbChangeListener);
		cbCategory.addPropertyChangeListener(cbChangeListener);

		// Category mode is the initial choice; it is set after both listeners are attached so the
		// change can reach them.
		cbCategory.setValue(true);
	}

	private void createCmpTypeAssignmentControl()
	{
		this.compTypeAssignmentControl = IF.getPropertyDataFactory()
				.createListPropertyData(DefaultPropertyId.valueOf("CompTypeAssignmentCtrl"));
		this.compTypeAssignmentControl.setControlType(ControlType.ASSIGNMENT_SORTABLE);
		this.compTypeAssignmentControl.setEnabled(true);
		this.compTypeAssignmentControl.setVisible(true);

		List<PropertyOption<ComponentTypeEnum>> options = getCompTypeOptions();

		this.compTypeAssignmentControl.setPropertyOptions(options);
		this.compTypeAssignmentControl.setValue(Collections.emptyList());
	}

	private List<PropertyOption<ComponentTypeEnum>> getCompTypeOptions()
	{
		// Every component type except three is offered, each labelled with its text for the
		// accessor's locale.
		return Arrays.stream(ComponentTypeEnum.values())
				.filter(compType -> compType != ComponentTypeEnum.TYPE_INTERNET
						&& compType != ComponentTypeEnum.TYPE_ANY && compType != ComponentTypeEnum.TYPE_TABLE_FORMAT)
				.map(compType -> new PropertyOption<>(
						ComponentTypeEnum2Resource.getText(this.masterAccessor.getLocale(), compType), compType))
				.toList();
	}

	private void setCompCategoryOptions()
	{
		List<RakData> availCategories;
		try
		{
			// Only the categories of the current session's catalog type are offered. A load
			// failure is rethrown unchecked, which aborts building the dialog.
			availCategories = this.catDataProvider.loadCategories(new KtyKeyObj(LagoSession.getCurrent().getCatalogType()));
		}
		catch (ComoException e1)
		{
			throw new ComoRuntimeException(e1);
		}

		// The option value is the RakData itself, so the selection read back at submit time is a
		// list of RakData.
		List<PropertyOption<RakData>> categoryOptions = availCategories.stream()
				.map(rakData -> new PropertyOption<>(rakData.getRakbezc(), rakData)).toList();
		this.categoryAssignmentControl.setPropertyOptions(categoryOptions);
	}

	private void addLabel(PropertiesGroup group, String text, String id)
	{
		group.addPropertyData(
				IF.getPropertyDataFactory().createLabelData(DefaultPropertyId.valueOf(id), text));
	}

	// collect dialog values and start search
	private void showCleanupCmpDialogAndSearch(PropertiesGroup group)
	{
		
		// Only OK starts the search; any other button just closes the dialog. The callback cannot
		// throw checked exceptions, so ComoException is wrapped.
		this.simpleDialog.showCustomDialog(resourceMgr.getText(TasksResId.CleanUpComponents_Message), group,
				AbstractSimpleDialog.OK_CANCEL, type ->
				{
					if (type.equals(IPEDialog.ButtonId.OK))
					{
						try
						{
							collectDlgValuesAndRun(group);
						}
						catch (ComoException e)
						{
							throw new ComoRuntimeException(e);
						}
					}
				});
	}

	private void collectDlgValuesAndRun(PropertiesGroup group) throws ComoException
	{
		// Values are looked up in the group by property id rather than read from the fields.
		Optional<IPropertyData<Object>> cbCategory = group
				.getPropertyDataFromChildren(DefaultPropertyId.valueOf("CbCategory"));
		List<RakKeyObj> compCategories = new ArrayList<>();
		short[] compTypesArr = new short[] {};
		boolean isSearchValid = false;
		// Category mode applies only when CbCategory is exactly true. Otherwise component types
		// are collected, and that also needs CbCompType to be true. If neither is true, the search
		// is invalid.
		if (cbCategory.isPresent() && cbCategory.get().getValue() instanceof Boolean delByCategory
				&& Boolean.TRUE.equals(delByCategory))
		{
			Optional<IPropertyData<Object>> categorySelection = group
					.getPropertyDataFromChildren(DefaultPropertyId.valueOf("CategoryAssignmentCtrl"));

			if (categorySelection.isPresent())
			{
				// Each selected category is turned into its key object, keeping the selection
				// order.
				compCategories = ((List<RakData>) categorySelection.get().getValue()).stream()
						.map(RakData::createKeyObj).toList();
				isSearchValid = !compCategories.isEmpty();
			}
		}
		else
		{
			compTypesArr = collectCmpTypes(group);
			// A search is valid only when the active mode has at least one selected entry.
			isSearchValid = compTypesArr.length > 0;
		}

		Optional<IPropertyData<Object>> popupGlobalLocal = group
				.getPropertyDataFromChildren(DefaultPropertyId.valueOf("PopupGlobalLocal"));
		boolean isLocal = false;
		boolean isGlobal = false;

		if (popupGlobalLocal.isPresent())
		{
			// The value is unboxed, so a null value here would throw. Any value other than 0 or 1,
			// such as the default 2, means local only. Without the popup both flags stay false.
			int globalLocal = (int) popupGlobalLocal.get().getValue();
			// prepare flags for sql call
			if (globalLocal == 0)
			{
				// only global
				isGlobal = true;
				isLocal = false;
			}
			else if (globalLocal == 1)
			{
				// global and local
				isGlobal = true;
				isLocal = true;
			}
			else
			{
				isLocal = true;
				isGlobal = false;
			}
		}

		Optional<IPropertyData<Object>> popupPlaced = group
				.getPropertyDataFromChildren(DefaultPropertyId.valueOf("PopupPlaced"));
		// Without the placement popup nothing is queried and no message is shown.
		if (popupPlaced.isPresent())
		{
			ComponentPlacementStatusEnum placementStatus = (ComponentPlacementStatusEnum) popupPlaced.get().getValue();

			queryCompCleanupLoader(compCategories, compTypesArr, isLocal, isGlobal, placementStatus, isSearchValid);
		}
	}

	/**
	 * Turns the selected component types into their short codes in selection order; for example,
	 * two selected types give an array of length 2. The result is empty when CbCompType is not
	 * true or the list control is missing.
	 */
	private short[] collectCmpTypes(PropertiesGroup group)
	{
		short[] compTypesArr;

		compTypesArr = new short[] {};

		Optional<IPropertyData<Object>> cbCompType = group
				.getPropertyDataFromChildren(DefaultPropertyId.valueOf("CbCompType"));
		if (cbCompType.isPresent() && cbCompType.get().getValue() instanceof Boolean delByCmpType
				&& Boolean.TRUE.equals(delByCmpType))
		{
			Optional<IPropertyData<Object>> compTypeSelection = group
					.getPropertyDataFromChildren(DefaultPropertyId.valueOf("CompTypeAssignmentCtrl"));
			if (compTypeSelection.isPresent())
			{
				List<ComponentTypeEnum> compTypes = (List<ComponentTypeEnum>) compTypeSelection.get().getValue();

				compTypesArr = new short[compTypes.size()];

				for (int i = 0; i < compTypesArr.length; i++)
				{
					compTypesArr[i] = compTypes.get(i).value;
				}
			}
		}
		return compTypesArr;
	}

	private void queryCompCleanupLoader(List<RakKeyObj> compCategories, short[] compTypesArr, boolean isLocal,
			boolean isGlobal, ComponentPlacementStatusEnum placementStatus, boolean isSearchValid) throws ComoException
	{
		// The cursor is opened before the validity check and closed by try-with-resources on every
		// branch.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor();)
		{
			if (!isSearchValid)
			{
				// Closing the message reopens the dialog with the previous popup and checkbox
				// values.
				simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago),
						this.resourceMgr.getText(CleanUpCmpResId.MsgChooseTypeOrCategory), event -> showDlgAgain());
			}
			else
			{
				ComponentCleanupLoader cleanupLoader = new ComponentCleanupLoader(sqlAcc);

				// Query
				List<KomKeyObj> komKeyList = cleanupLoader.loadComponentKeys(katKey,
						masterAccessor.getRightsChecker().getAccessibleKvts(
								new KtyKeyObj(LagoSession.getCurrent().getCatalogType())),
						compCategories.toArray(RakKeyObj[]::new), compTypesArr, isLocal, isGlobal, placementStatus,
						proKeys.isPresent() ? proKeys.get() : Collections.emptyList());

				// Null and an empty list are treated alike; only OK reopens the dialog, and any
				// other button ends the task.
				if (komKeyList == null || komKeyList.isEmpty())
				{
					// No components found
					simpleDialog.showConfirmDialog(resourceMgr.getText(TasksResId.CleanUpComponents_Message),
							this.resourceMgr.getText(TasksResId.CleanUpComponentsNotFound), e ->
							{
								if (e.id == IPEDialog.ButtonId.OK.id)
								{
									showDlgAgain();
								}
							});
				}
				else
				{
					// Components found
					this.handleComponentsFound(komKeyList);
				}
			}
		}
	}

	/**
	 * Set only while the checkbox listener changes the other checkbox, so that change does not
	 * echo back.
	 */
	private boolean stopCBPropagation = false;
	private static final String CB_CATEGORY = "CbCategory";
	private static final String CB_COMP_TYPE = "CbCompType";
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * These fields stay null until handleCleanupCmpAction has built a dialog; showDlgAgain relies
	 * on them being set.
	 */
	private IListPropertyData<ComponentTypeEnum> compTypeAssignmentControl;
	private IListPropertyData<RakData> categoryAssignmentControl;
	private IPopupPropertyData<ComponentPlacementStatusEnum> popupPlaced;
	private IPopupPropertyData<Integer> popupGlobalLocal;
	private ITypedPropertyData<Boolean> cbCompType;
	private ITypedPropertyData<Boolean> cbCategory;

	/**
	 * The four values are read before the rebuild replaces the control fields, then written into
	 * the new controls by the restore operation. The assignment list selections are not kept, so
	 * they start empty again. Setting cbCategory last decides the mode, and through the listener
	 * cbCompType ends up as its opposite.
	 */
	private void showDlgAgain()
	{
		// store values
		ComponentPlacementStatusEnum prevValPlaced = this.popupPlaced.getValue();
		Integer prevValGlobalLocal = this.popupGlobalLocal.getValue();
		Boolean prevCalCbCompType = this.cbCompType.getValue();
		Boolean prevValCbCategory = this.cbCategory.getValue();

		handleCleanupCmpAction(Optional.of(() ->
		{
			this.popupPlaced.setValue(prevValPlaced);
			this.popupGlobalLocal.setValue(prevValGlobalLocal);
			this.cbCompType.setValue(prevCalCbCompType);
			this.cbCategory.setValue(prevValCbCategory);
		}));
	}

	private void handleComponentsFound(List<KomKeyObj> komKeyList)
	{
		// Called only with a non-empty list. One match uses the single-match text, and three
		// matches, for example, give "3 " followed by the plural text.
		String messageFound = this.resourceMgr.getText(TasksResId.CleanUpComponentsOneFound);
		if (komKeyList.size() > 1)
		{
			messageFound = komKeyList.size() + " " + this.resourceMgr.getText(TasksResId.CleanUpComponentsMoreFound);
		}

		simpleDialog.showConfirmDialog(resourceMgr.getText(TasksResId.CleanUpComponents_Message), messageFound, e ->
		{
			if (e.id == IPEDialog.ButtonId.OK.id)
			{

				// Erasing uses its own cursor, because the query cursor has already been closed by
				// this time.
				try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
				{

					// The key objects are first loaded into full data sets, and those data sets
					// are what gets erased.
					new ComponentEraser(sqlAcc).eraseVariant(new DataSetLoader(sqlAcc).load(komKeyList));

				}
				catch (ComoException e1)
				{
					throw new ComoRuntimeException(e1);
				}
				finally
				{
					// Because this is in finally, the refresh runs before a wrapped erase failure
					// is rethrown.
					this.refreshFunction.ifPresent(f -> f.accept(komKeyList));
				}
			}
		});
	}
}
