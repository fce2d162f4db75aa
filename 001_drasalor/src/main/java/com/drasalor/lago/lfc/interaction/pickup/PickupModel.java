/*
 * Builds the property-editor model behind a component pickup dialog and turns the user's choices
 * into a pickup run. init creates every control's property data, fills option lists from the data
 * provider (catalogs, variants, categories, settings sections) and restores each value from a
 * per-user string map keyed by property id. Listeners keep dependent controls consistent. Source
 * scope and explicit source catalogs clear each other, and page ranges unlock only for one
 * catalog. Update options lock each other, and each component type gates its category list and
 * page, global and local checkboxes. Choosing an alternative settings section reloads Settings
 * into the controls. saveChanges reads everything back into Settings, DataSettings and a fresh
 * user-settings map, stores that map and runs the pickup; all fields are assigned in init, so it
 * must run first.
 */
package com.drasalor.lago.lfc.interaction.pickup;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.pickup.component.DataSettings;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.CategoryFilter.ComponentClass;
import com.drasalor.lago.lfc.pickup.config.ElementVotingMode;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.ComponentPickupResId;
import com.drasalor.webservices.common.transfers.objects.CmpPickupResultTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Property-editor model for the pickup dialog; each field below holds the property data of one
 * control, and all of them stay null until init has run, so the constructor only stores
 * collaborators and nothing may query controls before init.
 */
public class PickupModel extends DefaultPEModel implements IRemotelyAccessedPEModel
{

	/**
	 * Single gateway for all data access: user settings, catalogs, variants, categories, settings
	 * sections, element keys and finally the pickup run itself; built in the constructor from the
	 * cursor factory and user context.
	 */
	IPickupDataProvider dataProvider;

	/**
	 * Creates every popup, list, integer and boolean property data object in init.
	 */
	private IPropertyDataFactory factory;

	/**
	 * Catalog the pickup writes into; its variants fill the target-variant list and, when all
	 * elements are chosen, all of its element base keys become targets.
	 */
	private final KatKeyObj katKey;

	private ResourceMgr resMgr;

	/**
	 * Elements used as targets when the element-scope popup is false (selected elements); ignored
	 * when it is true.
	 */
	private List<ProKeyObj> targetElements;

	/**
	 * Catalog type used to load the candidate source catalogs and every category list.
	 */
	private KtyKeyObj catalogType;

	/**
	 * Filters which source catalogs and which variant types are offered as options.
	 */
	private RightsChecker rightsChecker;

	/**
	 * Source-catalog filter mode; kept mutually exclusive with dataSourceProject by the listeners
	 * registered in init.
	 */
	private IPopupPropertyData<CatalogFilterMode> dataProjectScope;

	/**
	 * Explicit list of source catalogs; a one-element selection is the only case in which the page
	 * ranges are editable and applied.
	 */
	private IListPropertyData<KatKeyObj> dataSourceProject;

	/**
	 * Target variants of katKey; carries a mandatory validator and is always passed to
	 * DataSettings by saveChanges.
	 */
	private IListPropertyData<KavKeyObj> dataTargetVariants;

	/**
	 * Locale for the validator and the collator used to sort variant names.
	 */
	private Locale locale;

	/**
	 * Page-range start; read-only unless exactly one source catalog is selected, and written to
	 * Settings only in that case.
	 */
	private ITypedPropertyData<Integer> dataPageFrom;

	/**
	 * Page-range end; same locking and application rule as dataPageFrom.
	 */
	private ITypedPropertyData<Integer> dataPageTo;

	/**
	 * Pagina-range start; locked and applied together with the page range.
	 */
	private ITypedPropertyData<Integer> dataPaginaFrom;

	/**
	 * Pagina-range end; locked and applied together with the page range.
	 */
	private ITypedPropertyData<Integer> dataPaginaTo;

	/**
	 * false targets targetElements only, true targets every element of katKey.
	 */
	private IPopupPropertyData<Boolean> dataEleScope;
	
	/**
	 * How candidate elements are chosen; stored by its string form and parsed back with valueOf.
	 */
	private IPopupPropertyData<ElementVotingMode> dataElementVotingMode;

	/**
	 * Can only be edited while at least one global checkbox is ticked; otherwise
	 * chSelectionChanged forces it to false and parks the previous value in
	 * oldVal_cbVariantPurity.
	 */
	private ITypedPropertyData<Boolean> cbVariantPurity;

	/**
	 * Copied to Settings as the place-components flag.
	 */
	private ITypedPropertyData<Boolean> cbCopyPlacement;

	/**
	 * Copied to Settings as the pickup-page-elements flag.
	 */
	private ITypedPropertyData<Boolean> cbCopyPageCmps;

	/**
	 * Visible and persisted only when the linked-article feature is visible; otherwise fixed to
	 * false and read-only.
	 */
	private ITypedPropertyData<Boolean> cbSyncLinkedArt;

	/**
	 * false means do not modify existing components; its value drives enableControls and gates the
	 * two core-text settings in saveChanges.
	 */
	private IPopupPropertyData<Boolean> dataUpdateExisting;

	/**
	 * Editable only while dataUpdateExisting is true; its own value decides whether
	 * cbDeleteCoreTextFormats is editable.
	 */
	private ITypedPropertyData<Boolean> cbUpdateCoreTextOnly;

	/**
	 * Editable only when both dataUpdateExisting and cbUpdateCoreTextOnly are true, and only then
	 * applied to Settings.
	 */
	private ITypedPropertyData<Boolean> cbDeleteCoreTextFormats;

	/**
	 * This and the next five checkboxes select the six component types; unticking one locks its
	 * category list plus its page, global and local checkboxes.
	 */
	private ITypedPropertyData<Boolean> cbTextWithBox;

	/**
	 * Component-type checkbox paired with dataCategoriesCopyTexts and the CopyTexts page, global
	 * and local checkboxes.
	 */
	private ITypedPropertyData<Boolean> cbTextWithoutBox;

	/**
	 * Component-type checkbox paired with the layout-object category list and checkboxes.
	 */
	private ITypedPropertyData<Boolean> cbLayoutObj;

	/**
	 * Component-type checkbox paired with the logo category list and checkboxes.
	 */
	private ITypedPropertyData<Boolean> cbLogos;

	/**
	 * Component-type checkbox paired with the media category list and checkboxes.
	 */
	private ITypedPropertyData<Boolean> cbMedia;

	/**
	 * Component-type checkbox paired with the FTBox category list and checkboxes.
	 */
	private ITypedPropertyData<Boolean> cbFTBox;

	/**
	 * Ticked means placed components only; unticked means placed and unplaced, since saveChanges
	 * always keeps placed components.
	 */
	private ITypedPropertyData<Boolean> cbOnlyPlaced;

	private ITypedPropertyData<Boolean> cbCopyElementNames;

	private ITypedPropertyData<Boolean> cbSyncArticleOrder;

	private ITypedPropertyData<Boolean> cbSyncElementOrder;

	/**
	 * Category list whose first option is the all-categories sentinel; shares its option list with
	 * dataCategoriesCopyTexts.
	 */
	private IListPropertyData<RakKeyObj> dataCategoriesTextWithBox;

	/**
	 * Uses the same text categories and option list as dataCategoriesTextWithBox.
	 */
	private IListPropertyData<RakKeyObj> dataCategoriesCopyTexts;

	/**
	 * Category list for layout objects, backed by allCatLayout.
	 */
	private IListPropertyData<RakKeyObj> dataCategoriesLayoutObjects;

	/**
	 * Category list for logos, backed by allCatLogos.
	 */
	private IListPropertyData<RakKeyObj> dataCategoriesLogos;

	/**
	 * Category list for media, backed by allCatMedias.
	 */
	private IListPropertyData<RakKeyObj> dataCategoriesMedias;

	/**
	 * Category list for FTBox components, backed by allCatFTBox.
	 */
	private IListPropertyData<RakKeyObj> dataCategoriesFTBox;

	/**
	 * This and the next five page checkboxes default to false and are overwritten by
	 * enableCmpSettingCheckboxes whenever a settings section is loaded.
	 */
	private ITypedPropertyData<Boolean> cbPageCmpsTextWithBox;

	private ITypedPropertyData<Boolean> cbPageCmpsCopyTexts;

	private ITypedPropertyData<Boolean> cbPageCmpsLayout;

	private ITypedPropertyData<Boolean> cbPageCmpsLogos;

	private ITypedPropertyData<Boolean> cbPageCmpsMedia;

	private ITypedPropertyData<Boolean> cbPageCmpsFTBox;

	/**
	 * This and the next five local checkboxes default to true and carry no listener, so toggling
	 * them changes no other control.
	 */
	private ITypedPropertyData<Boolean> cbLocalTextWithBox;

	private ITypedPropertyData<Boolean> cbLocalCopyTexts;

	private ITypedPropertyData<Boolean> cbLocalLayout;

	private ITypedPropertyData<Boolean> cbLocalLogos;

	private ITypedPropertyData<Boolean> cbLocalMedia;

	private ITypedPropertyData<Boolean> cbLocalFTBox;

	/**
	 * This and the next five global checkboxes default to true and carry chSelectionChanged,
	 * because their combined state decides whether cbVariantPurity is editable.
	 */
	private ITypedPropertyData<Boolean> cbGlobalTextWithBox;

	private ITypedPropertyData<Boolean> cbGlobalCopyTexts;

	private ITypedPropertyData<Boolean> cbGlobalLayout;

	private ITypedPropertyData<Boolean> cbGlobalLogos;

	private ITypedPropertyData<Boolean> cbGlobalMedia;

	private ITypedPropertyData<Boolean> cbGlobalFTBox;

	/**
	 * Single choice among the five target-media codes below, mapped to three boolean media flags
	 * in saveChanges and back in settingChanged.
	 */
	private IPopupPropertyData<Integer> dataTargetMediaInternetPrint;

	/**
	 * Text categories loaded in init; used to validate restored keys and to expand the all
	 * sentinel for both text lists in saveChanges.
	 */
	private RakData[] allCatText;

	/**
	 * FTBox categories, loaded in init and used the same way as allCatText.
	 */
	private RakData[] allCatFTBox;

	/**
	 * Layout-object categories, loaded in init and used the same way as allCatText.
	 */
	private RakData[] allCatLayout;

	/**
	 * Logo categories, loaded in init and used the same way as allCatText.
	 */
	private RakData[] allCatLogos;

	/**
	 * Media categories, loaded in init and used the same way as allCatText.
	 */
	private RakData[] allCatMedias;

	/**
	 * Value of cbVariantPurity saved when chSelectionChanged locks it, written back when a global
	 * checkbox is ticked again.
	 */
	protected Boolean oldVal_cbVariantPurity;

	/**
	 * Popup of named settings sections; its value is the section id passed to loadPickupSettings,
	 * and changing it reloads all controls via settingChanged.
	 */
	private IPopupPropertyData<String> alternativePickupSettings;

	/**
	 * Sorts target-variant options by name with a locale-aware collator.
	 */
	private PropertyOptionComparator propertyOptionComparator;

	/**
	 * Last page-elements master flag read from a loaded section by enableCmpSettingCheckboxes.
	 */
	private boolean pickupPageElements;

	/**
	 * Last global-components master flag read from a loaded section by enableCmpSettingCheckboxes.
	 */
	private boolean pickupGlobalComponents;

	/**
	 * Codes for the target-media popup; they are compared with == as single choices, not combined
	 * as bits, so Internet plus Print is code 8 rather than 2 | 4 = 6.
	 */
	private static final int targetMediaAll = 1, targetMediaInternet = 2, targetMediaPrint = 4, targetMediaInternetPrint = 8, targetMediaBriefing = 16;

	/**
	 * Sentinel for the all-categories option placed first in each category list; restoreCategory
	 * and hasAllItem compare against its getRakkeyi, and saveChanges expands it to every loaded
	 * category of that list.
	 */
	private static final RakKeyObj RAK_ALL_CATEGORIES = new RakKeyObj(0);

	/**
	 * Stores collaborators and builds the data provider; no property data exists until init is
	 * called.
	 */
	public PickupModel(
			CMCursorFactory cursorFactory,
			Locale locale,
			KatKeyObj catalogKey,
			KtyKeyObj catalogTypeKey,
			RightsChecker rightsChecker,
			String userName,
			List<ProKeyObj> targetElements,
			IAccessor iAccessor)
	{
		super();
		this.rightsChecker = rightsChecker;
		this.locale = locale;
		// Collator bound to the locale so variant names sort by that language's rules rather than
		// by raw character codes.
		propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));
		catalogType = catalogTypeKey;
		// catalogType must be assigned before this line because the provider receives it here.
		dataProvider = new LFCPickupDataProvider(cursorFactory, rightsChecker, locale, iAccessor, catalogType, userName);
		factory = IF.getPropertyDataFactory();
		resMgr = ResourceMgr.getInstance(locale);
		katKey = catalogKey;
		this.targetElements = targetElements;
	}

	/**
	 * Creates, fills, restores and wires every control in a fixed order, because several listeners
	 * and helpers reach controls created earlier or later. Each block follows the same pattern:
	 * create the property data, set its label and options, register it, then restore the stored
	 * user value or a default. On first use, an empty settings map, the selected settings section
	 * is loaded into the controls. A ComoException from the provider is rethrown unchecked because
	 * this overridden method cannot declare it.
	 */
	@Override
	public void init()
	{
		try
		{
			// Map of property id to stored string, as written by the previous saveChanges; each
			// control reads its own entry by getPropertyId.
			Map<String, String> userSettings = dataProvider.getUserSettings();
			dataProjectScope = factory.createPopupPropertyData(PickupPropertyId.ProjectScope, CatalogFilterMode.class);
			dataProjectScope.setDefaultName(resMgr.getText(ComponentPickupResId.LabelSourceCatalogs));
			// Eight filter modes, with ALL first; the same ALL is the default set below.
			List<IPropertyOption<CatalogFilterMode>> projScopeOptions = new ArrayList<IPropertyOption<CatalogFilterMode>>();

			projScopeOptions.add(new PropertyOption<CatalogFilterMode>(resMgr.getText(ComponentPickupResId.TargetMediaAll), CatalogFilterMode.ALL));
			projScopeOptions.add(new PropertyOption<CatalogFilterMode>(resMgr.getText(ComponentPickupResId.CatsAllClosed), CatalogFilterMode.LOCKED));
			projScopeOptions.add(new PropertyOption<CatalogFilterMode>(resMgr.getText(ComponentPickupResId.CatsAllDone), CatalogFilterMode.DONE));
			projScopeOptions.add(new PropertyOption<CatalogFilterMode>(resMgr.getText(ComponentPickupResId.CatsAllDoneAndClosed), CatalogFilterMode.DONE_OR_LOCKED));
			projScopeOptions.add(new PropertyOption<CatalogFilterMode>(resMgr.getText(ComponentPickupResId.CatsAllDoneAndInWork), CatalogFilterMode.DONE_OR_ACTIVE));
			projScopeOptions.add(new PropertyOption<CatalogFilterMode>(resMgr.getText(ComponentPickupResId.CatsAllInWork), CatalogFilterMode.ACTIVE));
			projScopeOptions.add(new PropertyOption<CatalogFilterMode>(resMgr.getText(ComponentPickupResId.CatsAllAssigned), CatalogFilterMode.ASSIGNED));
			projScopeOptions.add(new PropertyOption<CatalogFilterMode>(resMgr.getText(ComponentPickupResId.CatFilterMaster), CatalogFilterMode.MASTER));
			dataProjectScope.setPropertyOptions(projScopeOptions);
			// Stored as the mode's numeric value by saveChanges, so it is parsed as an int and
			// mapped back with getEnum.
			String preset = userSettings.get(dataProjectScope.getId().getPropertyId());
			// Default applied first so a missing or unparsable preset leaves ALL selected.
			dataProjectScope.setValue(CatalogFilterMode.ALL);
			if (preset != null)
			{
				try
				{
					int val = Integer.parseInt(preset);
					dataProjectScope.setValue(CatalogFilterMode.getEnum(val));
				}
				catch (NumberFormatException e)
				{
					// A non-numeric preset is only logged; the ALL default from above stays.
					Logger.APPLICATION.error(e.getMessage());
				}
			}

			registerPropertyData(dataProjectScope);
			// Registered after the preset is applied, and reaches dataSourceProject, which only
			// exists once the source-project block further down has run.
			dataProjectScope.addPropertyChangeListener(new IPropertyChangeListener()
			{
				@Override
				public void propertyChanged(PEPropertyChangeEvent event)
				{
					// if this mode is selected, the source filter must be cleared
					CatalogFilterMode catFilter = dataProjectScope.getValue();
					// Only a real mode clears the catalog list; the null written by the
					// source-project listener does nothing here, so the two listeners do not
					// bounce.
					if (catFilter != null)
					{
						// Locks the page ranges because they apply only to a single explicitly
						// chosen catalog.
						dataSourceProject.setValue(null);
						setPageRangesReadOnly(true);
					}
				}
			});

			// values for the dataSourceProject List.
			dataSourceProject = factory.createListPropertyData(PickupPropertyId.SourceProject, KatKeyObj.class);
			List<IPropertyOption<KatKeyObj>> sourceProjectOptions = new ArrayList<IPropertyOption<KatKeyObj>>();
			List<KatData> allSourceProjects = dataProvider.getCatalogs(catalogType);
			// Only catalogs the user may access become options, labelled with their catalog name.
			for (KatData k : allSourceProjects)
			{
				if (rightsChecker.mayAccessCatalog(k.createKeyObj()))
				{
					sourceProjectOptions.add(new PropertyOption<KatKeyObj>(k.getKatbezc(), k.createKeyObj()));
				}
			}
			dataSourceProject.setPropertyOptions(sourceProjectOptions);

			registerPropertyData(dataSourceProject);
			dataSourceProject.addPropertyChangeListener(new IPropertyChangeListener()
			{

				@Override
				public void propertyChanged(PEPropertyChangeEvent event)
				{
					// if a value for this filter is selected, the project scope filter must be cleared.
					List<KatKeyObj> theTargetProject = dataSourceProject.getValue();
					// An empty or null selection changes nothing, so clearing the list does not
					// restore a scope mode.
					if (theTargetProject != null && theTargetProject.size() > 0)
					{
						dataProjectScope.setValue(null);
						// Page ranges unlock only for exactly one catalog; with two or more they
						// keep their current read-only state.
						if (theTargetProject.size() == 1)
						{
							setPageRangesReadOnly(false);
						}
					}

				}
			});

			// Starts with no explicit catalog selected, leaving the scope popup in charge.
			dataSourceProject.setValue(null);

			dataPageFrom = factory.createIntegerData(PickupPropertyId.PageFrom);
			dataPageFrom.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPageRangeFrom));
			registerPropertyData(dataPageFrom);
			// setIntValue leaves the control untouched when the stored entry is missing or not a
			// number.
			setIntValue(dataPageFrom, userSettings);
			dataPageTo = factory.createIntegerData(PickupPropertyId.PageTo);
			dataPageTo.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPageTo));
			registerPropertyData(dataPageTo);
			setIntValue(dataPageTo, userSettings);
			dataPaginaFrom = factory.createIntegerData(PickupPropertyId.PaginaFrom);
			dataPaginaFrom.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPaginaFrom));
			registerPropertyData(dataPaginaFrom);
			setIntValue(dataPaginaFrom, userSettings);
			dataPaginaTo = factory.createIntegerData(PickupPropertyId.PaginaTo);
			dataPaginaTo.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPageTo));
			registerPropertyData(dataPaginaTo);
			setIntValue(dataPaginaTo, userSettings);
			// Page ranges start locked; the source-project preset below is restored only after all
			// four page fields exist, because its listener calls setPageRangesReadOnly on them.
			setPageRangesReadOnly(true);

			preset = userSettings.get(dataSourceProject.getId().getPropertyId());
			if (preset != null)
			{
				// The stored string is the comma-separated key list written by saveChanges.
				int[] katkeys = StringTools.stringToIntArray(preset);
				List<KatKeyObj> katKeyList = new ArrayList<KatKeyObj>();
				for (int k : katkeys)
				{
					KatKeyObj kat = new KatKeyObj(k);
					katKeyList.add(kat);
				}
				List<KatKeyObj> katValues = new ArrayList<KatKeyObj>();
				for (KatData k : allSourceProjects)
				{
					katValues.add(k.createKeyObj());
				}
				// retainAll compares by KatKeyObj equality, so only stored keys that still match a
				// loaded catalog survive; with stored keys 5 and 9 and loaded catalogs 5 and 7 the
				// selection becomes [5].
				katKeyList.retainAll(katValues);
				// When no stored key survives, the selection stays null instead of becoming an
				// empty list.
				if (katKeyList.size() > 0)
				{
					dataSourceProject.setValue(katKeyList);
				}

			}

			// values for the dataTargetVariants List.
			dataTargetVariants = factory.createListPropertyData(PickupPropertyId.TargetVariants, KavKeyObj.class);
			dataTargetVariants.setDefaultName(resMgr.getText(ComponentPickupResId.LabelTargetVariants));
			List<IPropertyOption<KavKeyObj>> targetVariantsOptions = new ArrayList<IPropertyOption<KavKeyObj>>();

			List<KavData> theKavs = dataProvider.getCatalogVariants(katKey);
			for (KavData kav : theKavs)
			{
				// Variants are offered only if the user may access their variant type, then sorted
				// by display name.
				if (rightsChecker.mayAccessCatalogVariantType(new KvtKeyObj(kav.getKavkvtkeyi())))
				{
					targetVariantsOptions.add(new PropertyOption<KavKeyObj>(kav.getKavbezc(), kav.createKeyObj()));
				}
			}
			Collections.sort(targetVariantsOptions, propertyOptionComparator);

			dataTargetVariants.setPropertyOptions(targetVariantsOptions);
			// Requires at least one target variant before the dialog may submit.
			dataTargetVariants.addValidator(new MandatoryValidator<>(locale));
			registerPropertyData(dataTargetVariants);
			preset = userSettings.get(dataTargetVariants.getId().getPropertyId());
			// Cleared before the preset check so a missing or entirely stale preset leaves no
			// variant selected.
			dataTargetVariants.setValue(null);
			if (preset != null)
			{
				int[] kavkeys = StringTools.stringToIntArray(preset);
				List<KavKeyObj> kavKeyList = new ArrayList<KavKeyObj>();
				for (int k : kavkeys)
				{
					KavKeyObj kav = new KavKeyObj(k);
					kavKeyList.add(kav);
				}
				List<KavKeyObj> values = new ArrayList<KavKeyObj>();
				for (KavData kav : theKavs)
				{
					values.add(kav.createKeyObj());
				}
				// Same filtering as for catalogs: only stored keys matching a loaded variant of
				// katKey are kept.
				kavKeyList.retainAll(values);

				if (kavKeyList.size() > 0)
				{
					dataTargetVariants.setValue(kavKeyList);
				}
			}

			dataEleScope = factory.createPopupPropertyData(PickupPropertyId.ElementScope, Boolean.class);
			registerPropertyData(dataEleScope);

			dataEleScope.setDefaultName(resMgr.getText(ComponentPickupResId.LabelUpdate));

			List<IPropertyOption<Boolean>> scopeOptions = new ArrayList<IPropertyOption<Boolean>>();
			// false stands for the selected elements and true for all elements, matching how
			// saveChanges picks targetElements or every element key.
			scopeOptions.add(new PropertyOption<Boolean>(resMgr.getText(ComponentPickupResId.LabelSelectedElements), false));
			scopeOptions.add(new PropertyOption<Boolean>(resMgr.getText(ComponentPickupResId.LabelAllElements), true));
			dataEleScope.setPropertyOptions(scopeOptions);
			String val = userSettings.get(dataEleScope.getId().getPropertyId());
			if (val != null)
			{
				// Boolean.valueOf yields true only for the text true, ignoring case; any other
				// stored text selects the selected-elements option.
				dataEleScope.setValue(Boolean.valueOf(val));
			}
			else
			{
				dataEleScope.setValue(false);
			}
			
			dataElementVotingMode = factory.createPopupPropertyData(PickupPropertyId.ElementFilter, ElementVotingMode.class);
			registerPropertyData(dataElementVotingMode);
			
			List<IPropertyOption<ElementVotingMode>> votingModeOptions = new ArrayList<IPropertyOption<ElementVotingMode>>();
			votingModeOptions.add(new PropertyOption<ElementVotingMode>(resMgr.getText(ComponentPickupResId.LabelAllElements2), ElementVotingMode.VOTE_FOR_ALL));
			votingModeOptions.add(new PropertyOption<ElementVotingMode>(resMgr.getText(ComponentPickupResId.LabelAllElements2_sameEleLayout), ElementVotingMode.VOTE_FOR_ALL_SAME_RAF));
			votingModeOptions.add(new PropertyOption<ElementVotingMode>(resMgr.getText(ComponentPickupResId.LabelNewestElement), ElementVotingMode.VOTE_FOR_NEWEST));
			votingModeOptions.add(new PropertyOption<ElementVotingMode>(resMgr.getText(ComponentPickupResId.LabelNewestElement_sameEleLayout), ElementVotingMode.VOTE_FOR_NEWEST_SAME_RAF));
			votingModeOptions.add(new PropertyOption<ElementVotingMode>(resMgr.getText(ComponentPickupResId.LabelMostRecentlyEles), ElementVotingMode.VOTE_FOR_LAST_UPDATED));
			votingModeOptions.add(new PropertyOption<ElementVotingMode>(resMgr.getText(ComponentPickupResId.LabelMostRecentlyEles_sameEleLayout), ElementVotingMode.VOTE_FOR_LAST_UPDATED_SAME_RAF));
			dataElementVotingMode.setPropertyOptions(votingModeOptions);
			preset = userSettings.get(dataElementVotingMode.getId().getPropertyId());
			// The preset is the enum's string form written by saveChanges; without one every
			// element votes.
			if(preset != null){
				dataElementVotingMode.setValue(ElementVotingMode.valueOf(preset));
			}
			else{
				dataElementVotingMode.setValue(ElementVotingMode.VOTE_FOR_ALL);
			}
			
			dataElementVotingMode.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPickupComponents));

			cbVariantPurity = factory.createBooleanData(PickupPropertyId.CBVariantPurity);
			registerPropertyData(cbVariantPurity);
			cbVariantPurity.setDefaultName(resMgr.getText(ComponentPickupResId.LabelIgnoreKavGlobalCmp));
			// Like the other checkboxes, defaults to true when the map has no entry for it.
			setBooleanValue(cbVariantPurity, userSettings, true);

			cbCopyPlacement = factory.createBooleanData(PickupPropertyId.CBCopyPlacement);
			registerPropertyData(cbCopyPlacement);
			cbCopyPlacement.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPlaceCmps));
			setBooleanValue(cbCopyPlacement, userSettings, true);

			cbCopyElementNames = factory.createBooleanData(PickupPropertyId.CBCopyElementName);
			registerPropertyData(cbCopyElementNames);
			cbCopyElementNames.setDefaultName(resMgr.getText(ComponentPickupResId.LabelCopyElementName));
			setBooleanValue(cbCopyElementNames, userSettings, true);

			cbSyncArticleOrder = factory.createBooleanData(PickupPropertyId.CBSyncArticleOrder);
			registerPropertyData(cbSyncArticleOrder);
			cbSyncArticleOrder.setDefaultName(resMgr.getText(ComponentPickupResId.LabelCopyArticleOrder));
			setBooleanValue(cbSyncArticleOrder, userSettings, true);

			cbSyncElementOrder = factory.createBooleanData(PickupPropertyId.CBSyncElementOrder);
			registerPropertyData(cbSyncElementOrder);
			cbSyncElementOrder.setDefaultName(resMgr.getText(ComponentPickupResId.LabelCopyElementOrder));
			setBooleanValue(cbSyncElementOrder, userSettings, true);

			// Compares the provider's customer value with one fixed customer constant from the
			// central config; only that customer gets the three extra options editable.
			boolean showPHahnAdvancedOptions = dataProvider.getCustomer().equals(CentralConfigDefs.DC_VAL_CUSTOMER_PETER_HAHN);
			if (!showPHahnAdvancedOptions)
			{
				// Label blanked and checkboxes locked, but their restored or default values remain
				// and saveChanges still copies them into Settings and the user map.
				cbCopyElementNames.setDefaultName("");
				cbCopyElementNames.setReadOnly(true);
				cbSyncArticleOrder.setReadOnly(true);
				cbSyncElementOrder.setReadOnly(true);
			}

			cbCopyPageCmps = factory.createBooleanData(PickupPropertyId.CBCopyPageCmps);
			registerPropertyData(cbCopyPageCmps);
			cbCopyPageCmps.setDefaultName(resMgr.getText(ComponentPickupResId.LabelCopyPageCmps));
			setBooleanValue(cbCopyPageCmps, userSettings, true);

			cbSyncLinkedArt = factory.createBooleanData(PickupPropertyId.CBSyncLinkedArt);
			registerPropertyData(cbSyncLinkedArt);
			// With the feature hidden the checkbox is forced off and read-only; saveChanges then
			// skips writing it, so the stored choice survives for when the feature is shown again.
			if (LagoFeature.SYNC_LINKED_ART.isVisible())
			{
				cbSyncLinkedArt.setDefaultName(resMgr.getText(ComponentPickupResId.LabelSyncLinkedArt));
				setBooleanValue(cbSyncLinkedArt, userSettings, true);
			}
			else
			{
				cbSyncLinkedArt.setDefaultName("");
				cbSyncLinkedArt.setValue(false);
				cbSyncLinkedArt.setReadOnly(true);
			}

			dataUpdateExisting = factory.createPopupPropertyData(PickupPropertyId.UpdateExisting, Boolean.class);
			registerPropertyData(dataUpdateExisting);
			dataUpdateExisting.setDefaultName(resMgr.getText(ComponentPickupResId.LabelTargetComponentShort));

			List<IPropertyOption<Boolean>> updExistingOptions = new ArrayList<IPropertyOption<Boolean>>();
			updExistingOptions.add(new PropertyOption<Boolean>(resMgr.getText(ComponentPickupResId.LabelDoNotModify), false));
			updExistingOptions.add(new PropertyOption<Boolean>(resMgr.getText(ComponentPickupResId.LabelUpdateContent), true));
			dataUpdateExisting.setPropertyOptions(updExistingOptions);

			val = userSettings.get(dataUpdateExisting.getId().getPropertyId());
			// Only a stored text true selects updating; missing or any other text selects do not
			// modify.
			if (val != null && Boolean.parseBoolean(val))
			{
				dataUpdateExisting.setValue(Boolean.parseBoolean(val));
			}
			else
			{
				dataUpdateExisting.setValue(false);
			}

			// Switching the popup relocks or unlocks the two core-text checkboxes through
			// enableControls.
			dataUpdateExisting.addPropertyChangeListener(new IPropertyChangeListener()
			{
				@Override
				public void propertyChanged(PEPropertyChangeEvent event)
				{
					enableControls();
				}
			});

			cbUpdateCoreTextOnly = factory.createBooleanData(PickupPropertyId.CBUpdateCoreTextOnly);
			cbUpdateCoreTextOnly.setDefaultName(resMgr.getText(ComponentPickupResId.LabelOnlyCoreTexts));
			setBooleanValue(cbUpdateCoreTextOnly, userSettings, true);

			registerPropertyData(cbUpdateCoreTextOnly);
			// Toggling core-text-only re-evaluates whether delete-core-text-formats may be edited.
			cbUpdateCoreTextOnly.addPropertyChangeListener(new IPropertyChangeListener()
			{
				@Override
				public void propertyChanged(PEPropertyChangeEvent event)
				{
					enableControls();
				}
			});

			cbDeleteCoreTextFormats = factory.createBooleanData(PickupPropertyId.CBDeleteCoreTextFormats);
			cbDeleteCoreTextFormats.setDefaultName(resMgr.getText(ComponentPickupResId.LabelDeleteCoreTextsFormats));

			setBooleanValue(cbDeleteCoreTextFormats, userSettings, true);
			registerPropertyData(cbDeleteCoreTextFormats);

			// Shared listener for the six type checkboxes and six global checkboxes. For each
			// type, unticking locks its category list and its page, global and local checkboxes.
			// Then cbVariantPurity is editable only while any global checkbox is ticked. Example:
			// untick every global box and its current value goes to oldVal_cbVariantPurity before
			// it is set false and locked; tick one again and the saved value returns.
			IPropertyChangeListener chSelectionChanged = new IPropertyChangeListener()
			{

				@Override
				public void propertyChanged(PEPropertyChangeEvent event)
				{
					boolean readOnly = !cbTextWithBox.getValue();
					dataCategoriesTextWithBox.setReadOnly(readOnly);
					cbPageCmpsTextWithBox.setReadOnly(readOnly);
					cbGlobalTextWithBox.setReadOnly(readOnly);
					cbLocalTextWithBox.setReadOnly(readOnly);

					readOnly = !cbTextWithoutBox.getValue();
					dataCategoriesCopyTexts.setReadOnly(readOnly);
					cbPageCmpsCopyTexts.setReadOnly(readOnly);
					cbGlobalCopyTexts.setReadOnly(readOnly);
					cbLocalCopyTexts.setReadOnly(readOnly);

					readOnly = !cbLayoutObj.getValue();
					dataCategoriesLayoutObjects.setReadOnly(readOnly);
					cbPageCmpsLayout.setReadOnly(readOnly);
					cbGlobalLayout.setReadOnly(readOnly);
					cbLocalLayout.setReadOnly(readOnly);

					readOnly = !cbLogos.getValue();
					dataCategoriesLogos.setReadOnly(readOnly);
					cbPageCmpsLogos.setReadOnly(readOnly);
					cbGlobalLogos.setReadOnly(readOnly);
					cbLocalLogos.setReadOnly(readOnly);

					readOnly = !cbMedia.getValue();
					dataCategoriesMedias.setReadOnly(readOnly);
					cbPageCmpsMedia.setReadOnly(readOnly);
					cbGlobalMedia.setReadOnly(readOnly);
					cbLocalMedia.setReadOnly(readOnly);

					readOnly = !cbFTBox.getValue();
					dataCategoriesFTBox.setReadOnly(readOnly);
					cbPageCmpsFTBox.setReadOnly(readOnly);
					cbGlobalFTBox.setReadOnly(readOnly);
					cbLocalFTBox.setReadOnly(readOnly);

					// Six global flags are read here; the local and page checkboxes play no part
					// in this decision.
					if (cbGlobalCopyTexts.getValue() || cbGlobalFTBox.getValue() || cbGlobalLayout.getValue() || cbGlobalLogos.getValue() || cbGlobalMedia.getValue()
							|| cbGlobalTextWithBox.getValue())
					{
						// Restores only when coming from the locked state, so toggling a second
						// global box does not overwrite a value the user changed meanwhile.
						if (cbVariantPurity.isReadOnly())
						{
							cbVariantPurity.setValue(oldVal_cbVariantPurity);
							cbVariantPurity.setReadOnly(false);
						}
					}
					else
					{
						cbVariantPurity.setReadOnly(true);
						oldVal_cbVariantPurity = cbVariantPurity.getValue();
						cbVariantPurity.setValue(false);
					}

				}
			};

			cbTextWithBox = factory.createBooleanData(PickupPropertyId.CBTextWithBox);
			cbTextWithBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelTextsWithBox));
			// This explicit true is replaced right after by setBooleanValue, which applies the
			// stored value or the true default.
			cbTextWithBox.setValue(true);
			registerPropertyData(cbTextWithBox);
			// Value restored before the listener is attached, so chSelectionChanged is not reached
			// while the page, global and local checkboxes it touches are still null.
			setBooleanValue(cbTextWithBox, userSettings, true);
			cbTextWithBox.addPropertyChangeListener(chSelectionChanged);

			cbTextWithoutBox = factory.createBooleanData(PickupPropertyId.CBCopyTexts);
			cbTextWithoutBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelTextsWithoutBox));
			setBooleanValue(cbTextWithoutBox, userSettings, true);
			registerPropertyData(cbTextWithoutBox);
			cbTextWithoutBox.addPropertyChangeListener(chSelectionChanged);

			cbLayoutObj = factory.createBooleanData(PickupPropertyId.CBLayoutObjs);
			cbLayoutObj.setDefaultName(resMgr.getText(ComponentPickupResId.LabelLayoutObjects));
			setBooleanValue(cbLayoutObj, userSettings, true);
			registerPropertyData(cbLayoutObj);
			cbLayoutObj.addPropertyChangeListener(chSelectionChanged);

			cbLogos = factory.createBooleanData(PickupPropertyId.CBLogos);
			cbLogos.setDefaultName(resMgr.getText(ComponentPickupResId.LabelLogos));
			setBooleanValue(cbLogos, userSettings, true);
			registerPropertyData(cbLogos);
			cbLogos.addPropertyChangeListener(chSelectionChanged);

			cbMedia = factory.createBooleanData(PickupPropertyId.CBMedia);
			cbMedia.setDefaultName(resMgr.getText(ComponentPickupResId.LabelImages));
			setBooleanValue(cbMedia, userSettings, true);
			registerPropertyData(cbMedia);
			cbMedia.addPropertyChangeListener(chSelectionChanged);

			cbFTBox = factory.createBooleanData(PickupPropertyId.CBCopyTextBox);
			cbFTBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelFtBox));
			setBooleanValue(cbFTBox, userSettings, true);
			registerPropertyData(cbFTBox);
			cbFTBox.addPropertyChangeListener(chSelectionChanged);

			cbOnlyPlaced = factory.createBooleanData(PickupPropertyId.CBOnlyPlacedCmps);
			cbOnlyPlaced.setDefaultName(resMgr.getText(ComponentPickupResId.LabelOnlyPlacedComps));
			setBooleanValue(cbOnlyPlaced, userSettings, true);
			registerPropertyData(cbOnlyPlaced);

			alternativePickupSettings = factory.createPopupPropertyData(PickupPropertyId.AlternativePickupSetting, String.class);
			alternativePickupSettings.setDefaultName(resMgr.getText(ComponentPickupResId.LabelAlternativeSettings));
			registerPropertyData(alternativePickupSettings);

			// Each entry is a pair: display label at index 0 and section id at index 1; the
			// provider's preset section is preselected when an entry's id equals it.
			List<String[]> options = dataProvider.getAlternativePickupSections();
			String preSet = dataProvider.getPresetPickupSection();
			PropertyOption<String> preSetOpt = null;
			if (options != null)
			{
				List<IPropertyOption<String>> confOptions = new ArrayList<IPropertyOption<String>>();
				for (String[] o : options)
				{
					PropertyOption<String> propOp = new PropertyOption<String>(o[0], o[1]);
					confOptions.add(propOp);
					if (propOp.getData().equals(preSet))
					{
						preSetOpt = propOp;
					}
				}
				alternativePickupSettings.setPropertyOptions(confOptions);
				if (preSetOpt != null)
				{
					alternativePickupSettings.setValue(preSetOpt.getData());
				}
				else
				{
					// No entry matched the preset, so the first section in the list is selected.
					alternativePickupSettings.setValue(options.get(0)[1]);
				}
			}
			else
			{
				// Without sections the popup is hidden and its value stays unset, which is what
				// settingChanged and saveChanges then pass to the provider.
				alternativePickupSettings.setVisible(false);
			}
			// Picking another section overwrites every control with that section's stored
			// settings, discarding edits made in the dialog.
			alternativePickupSettings.addPropertyChangeListener(new IPropertyChangeListener()
			{
				@Override
				public void propertyChanged(PEPropertyChangeEvent event)
				{
					settingChanged();
				}
			});

			dataCategoriesTextWithBox = factory.createListPropertyData(PickupPropertyId.CategoryTextWithBox, RakKeyObj.class);
			registerPropertyData(dataCategoriesTextWithBox);

			List<IPropertyOption<RakKeyObj>> categoryTextWithBoxOptions = new ArrayList<IPropertyOption<RakKeyObj>>();
			// The all sentinel is always the first option, followed by each text category by name.
			categoryTextWithBoxOptions.add(new PropertyOption<RakKeyObj>(resMgr.getText(ComponentPickupResId.CatsAll), RAK_ALL_CATEGORIES));
			allCatText = dataProvider.loadAllCategories(catalogType, ComponentTypeEnum.TYPE_TEXT);
			for (RakData r : allCatText)
			{
				categoryTextWithBoxOptions.add(new PropertyOption<RakKeyObj>(r.getRakbezc(), r.createKeyObj()));
			}
			dataCategoriesTextWithBox.setPropertyOptions(categoryTextWithBoxOptions);
			// Defaults to all categories; restoreCategory replaces this only when a stored entry
			// exists.
			dataCategoriesTextWithBox.setValue(Arrays.asList(RAK_ALL_CATEGORIES));
			restoreCategory(userSettings, dataCategoriesTextWithBox, allCatText);

			dataCategoriesCopyTexts = factory.createListPropertyData(PickupPropertyId.CategoryCopyTexts, RakKeyObj.class);
			registerPropertyData(dataCategoriesCopyTexts);
			// Reuses the text-with-box option list and allCatText, so both text lists offer
			// exactly the same categories.
			dataCategoriesCopyTexts.setPropertyOptions(categoryTextWithBoxOptions);
			dataCategoriesCopyTexts.setValue(Arrays.asList(RAK_ALL_CATEGORIES));
			restoreCategory(userSettings, dataCategoriesCopyTexts, allCatText);

			dataCategoriesLayoutObjects = factory.createListPropertyData(PickupPropertyId.CategoryLayoutObjs, RakKeyObj.class);
			registerPropertyData(dataCategoriesLayoutObjects);
			List<IPropertyOption<RakKeyObj>> categoryLayoutOptions = new ArrayList<IPropertyOption<RakKeyObj>>();
			categoryLayoutOptions.add(new PropertyOption<RakKeyObj>(resMgr.getText(ComponentPickupResId.CatsAll), RAK_ALL_CATEGORIES));
			allCatLayout = dataProvider.loadAllCategories(catalogType, ComponentTypeEnum.TYPE_LAO);
			for (RakData r : allCatLayout)
			{
				categoryLayoutOptions.add(new PropertyOption<RakKeyObj>(r.getRakbezc(), r.createKeyObj()));
			}
			dataCategoriesLayoutObjects.setPropertyOptions(categoryLayoutOptions);
			dataCategoriesLayoutObjects.setValue(Arrays.asList(RAK_ALL_CATEGORIES));
			restoreCategory(userSettings, dataCategoriesLayoutObjects, allCatLayout);

			dataCategoriesLogos = factory.createListPropertyData(PickupPropertyId.CategoryLogos, RakKeyObj.class);
			registerPropertyData(dataCategoriesLogos);
			List<IPropertyOption<RakKeyObj>> categoryLogoOptions = new ArrayList<IPropertyOption<RakKeyObj>>();
			categoryLogoOptions.add(new PropertyOption<RakKeyObj>(resMgr.getText(ComponentPickupResId.CatsAll), RAK_ALL_CATEGORIES));
			allCatLogos = dataProvider.loadAllCategories(catalogType, ComponentTypeEnum.TYPE_LOGO);
			for (RakData r : allCatLogos)
			{
				categoryLogoOptions.add(new PropertyOption<RakKeyObj>(r.getRakbezc(), r.createKeyObj()));
			}
			dataCategoriesLogos.setPropertyOptions(categoryLogoOptions);
			dataCategoriesLogos.setValue(Arrays.asList(RAK_ALL_CATEGORIES));
			restoreCategory(userSettings, dataCategoriesLogos, allCatLogos);

			dataCategoriesMedias = factory.createListPropertyData(PickupPropertyId.CategoryMedia, RakKeyObj.class);
			registerPropertyData(dataCategoriesMedias);
			List<IPropertyOption<RakKeyObj>> categoryMediaOptions = new ArrayList<IPropertyOption<RakKeyObj>>();
			categoryMediaOptions.add(new PropertyOption<RakKeyObj>(resMgr.getText(ComponentPickupResId.CatsAll), RAK_ALL_CATEGORIES));
			allCatMedias = dataProvider.loadAllCategories(catalogType, ComponentTypeEnum.TYPE_PICT);
			for (RakData r : allCatMedias)
			{
				categoryMediaOptions.add(new PropertyOption<RakKeyObj>(r.getRakbezc(), r.createKeyObj()));
			}
			dataCategoriesMedias.setPropertyOptions(categoryMediaOptions);
			dataCategoriesMedias.setValue(Arrays.asList(RAK_ALL_CATEGORIES));
			restoreCategory(userSettings, dataCategoriesMedias, allCatMedias);

			dataCategoriesFTBox = factory.createListPropertyData(PickupPropertyId.CategoryCopyTextBox, RakKeyObj.class);
			registerPropertyData(dataCategoriesFTBox);
			List<IPropertyOption<RakKeyObj>> categoryFTBoxOptions = new ArrayList<IPropertyOption<RakKeyObj>>();
			categoryFTBoxOptions.add(new PropertyOption<RakKeyObj>(resMgr.getText(ComponentPickupResId.CatsAll), RAK_ALL_CATEGORIES));
			allCatFTBox = dataProvider.loadAllCategories(catalogType, ComponentTypeEnum.TYPE_FTBOX);
			for (RakData r : allCatFTBox)
			{
				categoryFTBoxOptions.add(new PropertyOption<RakKeyObj>(r.getRakbezc(), r.createKeyObj()));
			}
			dataCategoriesFTBox.setPropertyOptions(categoryFTBoxOptions);
			dataCategoriesFTBox.setValue(Arrays.asList(RAK_ALL_CATEGORIES));
			restoreCategory(userSettings, dataCategoriesFTBox, allCatFTBox);

			cbPageCmpsTextWithBox = factory.createBooleanData(PickupPropertyId.PageCmpsTextWithBox);
			cbPageCmpsTextWithBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPage));
			// Page checkboxes default to false, unlike the global and local ones.
			setBooleanValue(cbPageCmpsTextWithBox, userSettings, false);
			registerPropertyData(cbPageCmpsTextWithBox);

			cbPageCmpsCopyTexts = factory.createBooleanData(PickupPropertyId.PageCmpsCopyTexts);
			cbPageCmpsCopyTexts.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPage));
			setBooleanValue(cbPageCmpsCopyTexts, userSettings, false);
			registerPropertyData(cbPageCmpsCopyTexts);

			cbPageCmpsLayout = factory.createBooleanData(PickupPropertyId.PageCmpsLayoutObjs);
			cbPageCmpsLayout.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPage));
			setBooleanValue(cbPageCmpsLayout, userSettings, false);
			registerPropertyData(cbPageCmpsLayout);

			cbPageCmpsLogos = factory.createBooleanData(PickupPropertyId.PageCmpsLogos);
			cbPageCmpsLogos.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPage));
			setBooleanValue(cbPageCmpsLogos, userSettings, false);
			registerPropertyData(cbPageCmpsLogos);

			cbPageCmpsMedia = factory.createBooleanData(PickupPropertyId.PageCmpsMedia);
			cbPageCmpsMedia.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPage));
			setBooleanValue(cbPageCmpsMedia, userSettings, false);
			registerPropertyData(cbPageCmpsMedia);

			cbPageCmpsFTBox = factory.createBooleanData(PickupPropertyId.PageCmpsCopyTextBox);
			cbPageCmpsFTBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelPage));
			setBooleanValue(cbPageCmpsFTBox, userSettings, false);
			registerPropertyData(cbPageCmpsFTBox);

			cbGlobalTextWithBox = factory.createBooleanData(PickupPropertyId.GlobalTextWithBox);
			cbGlobalTextWithBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelGlobal));
			setBooleanValue(cbGlobalTextWithBox, userSettings, true);
			// The global checkboxes join chSelectionChanged so that their combined state controls
			// cbVariantPurity.
			cbGlobalTextWithBox.addPropertyChangeListener(chSelectionChanged);
			registerPropertyData(cbGlobalTextWithBox);

			cbGlobalCopyTexts = factory.createBooleanData(PickupPropertyId.GlobalCopyTexts);
			cbGlobalCopyTexts.setDefaultName(resMgr.getText(ComponentPickupResId.LabelGlobal));
			setBooleanValue(cbGlobalCopyTexts, userSettings, true);
			cbGlobalCopyTexts.addPropertyChangeListener(chSelectionChanged);
			registerPropertyData(cbGlobalCopyTexts);

			cbGlobalLayout = factory.createBooleanData(PickupPropertyId.GlobalLayoutObjs);
			cbGlobalLayout.setDefaultName(resMgr.getText(ComponentPickupResId.LabelGlobal));
			setBooleanValue(cbGlobalLayout, userSettings, true);
			cbGlobalLayout.addPropertyChangeListener(chSelectionChanged);
			registerPropertyData(cbGlobalLayout);

			cbGlobalLogos = factory.createBooleanData(PickupPropertyId.GlobalLogos);
			cbGlobalLogos.setDefaultName(resMgr.getText(ComponentPickupResId.LabelGlobal));
			setBooleanValue(cbGlobalLogos, userSettings, true);
			cbGlobalLogos.addPropertyChangeListener(chSelectionChanged);
			registerPropertyData(cbGlobalLogos);

			cbGlobalMedia = factory.createBooleanData(PickupPropertyId.GlobalMedia);
			cbGlobalMedia.setDefaultName(resMgr.getText(ComponentPickupResId.LabelGlobal));
			setBooleanValue(cbGlobalMedia, userSettings, true);
			cbGlobalMedia.addPropertyChangeListener(chSelectionChanged);
			registerPropertyData(cbGlobalMedia);

			cbGlobalFTBox = factory.createBooleanData(PickupPropertyId.GlobalCopyTextBox);
			cbGlobalFTBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelGlobal));

			setBooleanValue(cbGlobalFTBox, userSettings, true);
			cbGlobalFTBox.addPropertyChangeListener(chSelectionChanged);
			registerPropertyData(cbGlobalFTBox);

			cbLocalTextWithBox = factory.createBooleanData(PickupPropertyId.LocalTextWithBox);
			cbLocalTextWithBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelLocal));
			setBooleanValue(cbLocalTextWithBox, userSettings, true);
			registerPropertyData(cbLocalTextWithBox);

			cbLocalCopyTexts = factory.createBooleanData(PickupPropertyId.LocalCopyTexts);
			cbLocalCopyTexts.setDefaultName(resMgr.getText(ComponentPickupResId.LabelLocal));
			setBooleanValue(cbLocalCopyTexts, userSettings, true);
			registerPropertyData(cbLocalCopyTexts);

			cbLocalLayout = factory.createBooleanData(PickupPropertyId.LocalLayoutObjs);
			cbLocalLayout.setDefaultName(resMgr.getText(ComponentPickupResId.LabelLocal));
			setBooleanValue(cbLocalLayout, userSettings, true);
			registerPropertyData(cbLocalLayout);

			cbLocalLogos = factory.createBooleanData(PickupPropertyId.LocalLogos);
			cbLocalLogos.setDefaultName(resMgr.getText(ComponentPickupResId.LabelLocal));
			setBooleanValue(cbLocalLogos, userSettings, true);
			registerPropertyData(cbLocalLogos);

			cbLocalMedia = factory.createBooleanData(PickupPropertyId.LocalMedia);
			cbLocalMedia.setDefaultName(resMgr.getText(ComponentPickupResId.LabelLocal));
			setBooleanValue(cbLocalMedia, userSettings, true);
			registerPropertyData(cbLocalMedia);

			cbLocalFTBox = factory.createBooleanData(PickupPropertyId.LocalCopyTextBox);
			cbLocalFTBox.setDefaultName(resMgr.getText(ComponentPickupResId.LabelLocal));
			setBooleanValue(cbLocalFTBox, userSettings, true);
			registerPropertyData(cbLocalFTBox);

			dataTargetMediaInternetPrint = factory.createPopupPropertyData(PickupPropertyId.TargetMediaInternetPrint, Integer.class);
			dataTargetMediaInternetPrint.setDefaultName(resMgr.getText(ComponentPickupResId.LabelMedia));
			registerPropertyData(dataTargetMediaInternetPrint);
			List<IPropertyOption<Integer>> targetMediaInternetPrintOptions = new ArrayList<IPropertyOption<Integer>>();
			targetMediaInternetPrintOptions.add(new PropertyOption<Integer>(resMgr.getText(ComponentPickupResId.TargetMediaAll), targetMediaAll));
			targetMediaInternetPrintOptions.add(new PropertyOption<Integer>(resMgr.getText(ComponentPickupResId.TargetMediaInternet), targetMediaInternet));
			targetMediaInternetPrintOptions.add(new PropertyOption<Integer>(resMgr.getText(ComponentPickupResId.TargetMediaPrint), targetMediaPrint));
			targetMediaInternetPrintOptions.add(new PropertyOption<Integer>(resMgr.getText(ComponentPickupResId.TargetMediaInternetPrint), targetMediaInternetPrint));
			targetMediaInternetPrintOptions.add(new PropertyOption<Integer>(resMgr.getText(ComponentPickupResId.TargetMediaBriefing), targetMediaBriefing));
			dataTargetMediaInternetPrint.setPropertyOptions(targetMediaInternetPrintOptions);
			preset = userSettings.get(dataTargetMediaInternetPrint.getId().getPropertyId());
			if (preset != null)
			{
				try
				{
					// The stored value is the numeric media code; without a preset or with a bad
					// number no value is set here, and saveChanges skips the media flags while the
					// value is null.
					int targetMedia = Integer.parseInt(preset);
					dataTargetMediaInternetPrint.setValue(targetMedia);
				}
				catch (NumberFormatException e)
				{
					Logger.APPLICATION.error(e);
				}
			}

			// Only on first use, when nothing is stored, are the section's settings loaded;
			// otherwise the restored user values stay in effect.
			if (userSettings.isEmpty()) settingChanged();
			// Brings the update-related read-only states in line with the restored
			// dataUpdateExisting and core-text values.
			enableControls();
		}
		catch (ComoException e)
		{
			// Provider failures during setup abort init as an unchecked exception.
			throw new RuntimeException(e);
		}

	}

	/**
	 * Copies the page and global per-type flags from a loaded section. A master flag that is off
	 * forces all six of its checkboxes to false whatever the per-type flags say; for example, with
	 * page elements off, an enabled page-logo flag still leaves cbPageCmpsLogos unticked.
	 */
	private void enableCmpSettingCheckboxes(Settings settings)
	{
		{
			pickupPageElements = settings.isPickupPageElements();
			if (pickupPageElements)
			{
				cbPageCmpsTextWithBox.setValue(settings.getComponentFilter().isPickupPageTextCmps());
				cbPageCmpsCopyTexts.setValue(settings.getComponentFilter().isPickupPageCopyTextCmps());
				cbPageCmpsLayout.setValue(settings.getComponentFilter().isPickupPageLayoutObjectCmps());
				cbPageCmpsLogos.setValue(settings.getComponentFilter().isPickupPageLogoCmps());
				cbPageCmpsMedia.setValue(settings.getComponentFilter().isPickupPageImageCmps());
				cbPageCmpsFTBox.setValue(settings.getComponentFilter().isPickupPageFTBoxCmps());
			}
			else
			{
				cbPageCmpsTextWithBox.setValue(false);
				cbPageCmpsCopyTexts.setValue(false);
				cbPageCmpsLayout.setValue(false);
				cbPageCmpsLogos.setValue(false);
				cbPageCmpsMedia.setValue(false);
				cbPageCmpsFTBox.setValue(false);
			}
		}

		{
			pickupGlobalComponents = settings.getComponentFilter().isPickupGlobalCmps();
			if (pickupGlobalComponents)
			{
				cbGlobalTextWithBox.setValue(settings.getComponentFilter().isPickupGlobalTextCmps());
				cbGlobalCopyTexts.setValue(settings.getComponentFilter().isPickupGlobalCopyTextCmps());
				cbGlobalLayout.setValue(settings.getComponentFilter().isPickupGlobalLayoutObjectCmps());
				cbGlobalLogos.setValue(settings.getComponentFilter().isPickupGlobalLogoCmps());
				cbGlobalMedia.setValue(settings.getComponentFilter().isPickupGlobalImageCmps());
				cbGlobalFTBox.setValue(settings.getComponentFilter().isPickupGlobalFTBoxCmps());
			}
			else
			{
				cbGlobalTextWithBox.setValue(false);
				cbGlobalCopyTexts.setValue(false);
				cbGlobalLayout.setValue(false);
				cbGlobalLogos.setValue(false);
				cbGlobalMedia.setValue(false);
				cbGlobalFTBox.setValue(false);
			}
		}
	}

	/**
	 * Loads the section selected in alternativePickupSettings and pushes every value onto the
	 * matching control; a null result leaves all controls untouched, and a ComoException is only
	 * logged so the dialog keeps its current state.
	 */
	private void settingChanged()
	{
		String alternativeSetting = alternativePickupSettings.getValue();
		try
		{
			Settings settings = dataProvider.loadPickupSettings(alternativeSetting);
			if (settings != null)
			{
				dataElementVotingMode.setValue(settings.getElementVotingMode());
				cbVariantPurity.setValue(settings.isIgnoreKavForGlobalCmp());
				cbCopyPlacement.setValue(settings.isPlaceComponents());
				cbCopyPageCmps.setValue(settings.isPickupPageElements());
				cbSyncLinkedArt.setValue(settings.isSyncLinkedArticles());

				// Update settings come from the section's nested component-update settings object.
				dataUpdateExisting.setValue(settings.getComponentUpdateSettings().isUpdateCmps());
				cbUpdateCoreTextOnly.setValue(settings.getComponentUpdateSettings().isUpdateCoreTextOnly());
				cbDeleteCoreTextFormats.setValue(settings.getComponentUpdateSettings().isRemoveCoreTextFormatting());
				cbCopyElementNames.setValue(settings.isCopyElementNames());
				cbSyncArticleOrder.setValue(settings.isSyncArticleOrder());
				cbSyncElementOrder.setValue(settings.isSyncElementOrder());

				cbTextWithBox.setValue(settings.getComponentFilter().isPickupTextCmps());
				cbTextWithoutBox.setValue(settings.getComponentFilter().isPickupCopyTextCmps());
				cbLayoutObj.setValue(settings.getComponentFilter().isPickupLayoutObjectCmps());
				cbLogos.setValue(settings.getComponentFilter().isPickupLogoCmps());
				cbMedia.setValue(settings.getComponentFilter().isPickupImageCmps());
				cbFTBox.setValue(settings.getComponentFilter().isPickupFTBoxCmps());
				// Ticked only when the section picks placed but not unplaced components, the
				// inverse of how saveChanges writes these two flags.
				cbOnlyPlaced.setValue(settings.getComponentFilter().isPickupPlacedCmps() && !settings.getComponentFilter().isPickupUnplacedCmps());

				// The section's category lists replace the lists' values directly, so a section
				// that lists every category shows each one rather than the all sentinel.
				dataCategoriesTextWithBox.setValue(settings.getComponentCategoryFilter().getFilterList(ComponentClass.TextCmp));
				dataCategoriesCopyTexts.setValue(settings.getComponentCategoryFilter().getFilterList(ComponentClass.CopyTextCmp));
				dataCategoriesLayoutObjects.setValue(settings.getComponentCategoryFilter().getFilterList(ComponentClass.LayoutObjectCmp));
				dataCategoriesLogos.setValue(settings.getComponentCategoryFilter().getFilterList(ComponentClass.LogoCmp));
				dataCategoriesMedias.setValue(settings.getComponentCategoryFilter().getFilterList(ComponentClass.ImageCmp));
				dataCategoriesFTBox.setValue(settings.getComponentCategoryFilter().getFilterList(ComponentClass.FTBoxCmp));

				// Page and global checkboxes are set here with their master flags taken into
				// account, before the local checkboxes are copied unconditionally.
				enableCmpSettingCheckboxes(settings);
				cbLocalTextWithBox.setValue(settings.getComponentFilter().isPickupLocalTextCmps());
				cbLocalCopyTexts.setValue(settings.getComponentFilter().isPickupLocalCopyTextCmps());
				cbLocalLayout.setValue(settings.getComponentFilter().isPickupLocalLayoutObjectCmps());
				cbLocalLogos.setValue(settings.getComponentFilter().isPickupLocalLogoCmps());
				cbLocalMedia.setValue(settings.getComponentFilter().isPickupLocalImageCmps());
				cbLocalFTBox.setValue(settings.getComponentFilter().isPickupLocalFTBoxCmps());

				// The three media flags collapse into one code, first match winning: all three
				// give code 1, Internet plus Print gives 8; Internet plus Briefing without Print
				// gives Internet only, and no flag set leaves the popup unchanged.
				boolean internet = settings.getComponentFilter().isPickupInternetCmps();
				boolean print = settings.getComponentFilter().isPickupPrintCmps();
				boolean briefing = settings.getComponentFilter().isPickupBriefingCmps();
				if (internet && print && briefing) dataTargetMediaInternetPrint.setValue(targetMediaAll);
				else
					if (internet && print) dataTargetMediaInternetPrint.setValue(targetMediaInternetPrint);
					else
						if (internet) dataTargetMediaInternetPrint.setValue(targetMediaInternet);
						else
							if (print) dataTargetMediaInternetPrint.setValue(targetMediaPrint);
							else
								if (briefing) dataTargetMediaInternetPrint.setValue(targetMediaBriefing);

			}
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
		}
	}

	/**
	 * Rebuilds a category selection from the stored comma list. A key is kept if it is the all
	 * sentinel or matches a loaded category, and duplicates are skipped. Example: stored sentinel,
	 * 12 and 99 with loaded categories 12 and 15 gives [sentinel, 12]. With a null or empty
	 * category array the inner loop never runs, so even the sentinel is dropped and the value
	 * becomes an empty list rather than the all default.
	 */
	private void restoreCategory(Map<String, String> userSettings, IListPropertyData<RakKeyObj> thisData, RakData[] availibelRakDatas)
	{
		String preset;
		preset = userSettings.get(thisData.getId().getPropertyId());
		if (preset != null)
		{
			int[] rakkeyis = StringTools.stringToIntArray(preset);
			List<RakKeyObj> rakKeyList = new ArrayList<RakKeyObj>();
			for (int r : rakkeyis)
			{
				RakKeyObj key = new RakKeyObj(r);
				for (int i = 0; availibelRakDatas != null && i < availibelRakDatas.length; i++)
					if (!rakKeyList.contains(key) && (r == RAK_ALL_CATEGORIES.getRakkeyi() || availibelRakDatas[i].getRakkeyi() == key.getRakkeyi()))
						rakKeyList.add(key);
			}
			// Runs whenever an entry exists, so an empty stored string replaces the all default
			// with an empty selection.
			thisData.setValue(rakKeyList);
		}
	}

	/**
	 * Writes each key followed by a comma; keys 12 and 15 give 12,15, and a null list gives an
	 * empty string, which restoreCategory later turns into an empty selection.
	 */
	private void storeCategory(Map<String, String> userSettings, IListPropertyData<RakKeyObj> categoryControl, List<RakKeyObj> val)
	{
		String settingsStr = new String();
		if (val != null)
		{
			for (RakKeyObj r : val)
			{
				settingsStr += r.getRakkeyi() + ",";
			}
		}
		userSettings.put(categoryControl.getId().getPropertyId(), settingsStr);
	}

	/**
	 * Applies a stored integer to the control; a missing entry leaves it as is, and an unparsable
	 * one is only logged.
	 */
	private void setIntValue(ITypedPropertyData<Integer> controlData, Map<String, String> userSettings)
	{
		String val = userSettings.get(controlData.getId().getPropertyId());
		if (val != null)
		{

			try
			{
				int intVal = Integer.parseInt(val);
				controlData.setValue(intVal);

			}
			catch (NumberFormatException e)
			{
				Logger.APPLICATION.error(e.getMessage());
			}
		}

	}

	/**
	 * Applies a stored boolean or the given default when no entry exists; parseBoolean makes any
	 * text other than true, ignoring case, false.
	 */
	private void setBooleanValue(ITypedPropertyData<Boolean> controlData, Map<String, String> userSettings, boolean defaultVal)
	{
		String val = userSettings.get(controlData.getId().getPropertyId());
		if (val != null)
		{
			boolean boolVal = Boolean.parseBoolean(val);
			controlData.setValue(boolVal);
		}
		else
		{
			controlData.setValue(defaultVal);
		}
	}

	/**
	 * Derives read-only states from the update popup and the core-text checkbox. Do not modify
	 * locks both checkboxes; update content unlocks core-text-only, and delete formats only if
	 * core-text-only is also ticked. Example: update content with core-text-only unticked leaves
	 * delete formats read-only.
	 */
	private void enableControls()
	{
		// set the appropriate controls enabled depending on whether "don't modify" is selected in the popup control
		// and the state of the "only core texts" checkbox.
		boolean readOnly = !dataUpdateExisting.getValue();
		cbUpdateCoreTextOnly.setReadOnly(readOnly);

		if (readOnly) // set delete core text formats readonly
			cbDeleteCoreTextFormats.setReadOnly(true);
		else
			cbDeleteCoreTextFormats.setReadOnly(!cbUpdateCoreTextOnly.getValue());

	}

	/**
	 * The list is built anew on each call and does not depend on changedProperty: it holds the
	 * four page-range fields and the two core-text checkboxes, whose read-only state the listeners
	 * in this class toggle.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
	{
		List<IPropertyId> changedProps = new ArrayList<IPropertyId>();

		changedProps.add(PickupPropertyId.PageFrom);
		changedProps.add(PickupPropertyId.PageTo);
		changedProps.add(PickupPropertyId.PaginaFrom);
		changedProps.add(PickupPropertyId.PaginaTo);
		changedProps.add(PickupPropertyId.CBUpdateCoreTextOnly);
		changedProps.add(PickupPropertyId.CBDeleteCoreTextFormats);

		return changedProps;
	}

	/**
	 * Locks or unlocks all four page and pagina range fields together.
	 */
	private void setPageRangesReadOnly(boolean readOnly)
	{
		dataPageFrom.setReadOnly(readOnly);
		dataPageTo.setReadOnly(readOnly);
		dataPaginaFrom.setReadOnly(readOnly);
		dataPaginaTo.setReadOnly(readOnly);
	}

	/**
	 * Returns every PickupPropertyId in declaration order.
	 */
	@Override
	public List<IPropertyId> getAllProperties()
	{
		List<IPropertyId> allProps = new ArrayList<IPropertyId>();
		for (PickupPropertyId id : PickupPropertyId.values())
		{
			allProps.add(id);
		}
		return allProps;
	}

	/**
	 * Starts from the stored settings of the selected section and overrides them with the dialog's
	 * values. It also builds a fresh user-settings map and the DataSettings of source catalogs,
	 * target variants and target elements. Settings the dialog leaves alone keep the section's
	 * values. The map is stored before the pickup runs, and keys skipped below are absent from it:
	 * scope when null, catalogs when none are chosen, linked articles when locked, and media when
	 * unset.
	 */
	@Override
	public CmpPickupResultTO saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException
	{
		Map<String, String> userSettings = new HashMap<String, String>();

		String alternativeSection = alternativePickupSettings.getValue();
		// The chosen section is persisted separately from the user-settings map, which also
		// records it under the popup's own id.
		dataProvider.saveAltConfigSection(alternativeSection);
		userSettings.put(alternativePickupSettings.getId().getPropertyId(), alternativeSection);
		Settings settings = dataProvider.loadPickupSettings(alternativeSection);

		// component settings
		DataSettings dataSettings = new DataSettings(katKey, true, true);
		/*
		 * Beware!
		 * The catalog filter is in fact a catalog filter mode! The filter mode determines which catalogs are used
		 * next to an explicit list of catalogs.
		 */
		CatalogFilterMode catFilter = dataProjectScope.getValue();
		// When catalogs were chosen the scope is null, so the section's own filter mode is kept
		// and no scope entry is written.
		if (catFilter != null)
		{
			settings.setSourceCatalogFilterMode(catFilter);
			userSettings.put(dataProjectScope.getId().getPropertyId(), catFilter.value + "");
		}
		// target variants
		List<KavKeyObj> targetVariants = dataTargetVariants.getValue();
		// Target variants go to DataSettings and are stored as keys each followed by a comma, the
		// format init parses back.
		dataSettings.addTargetVariants(targetVariants.toArray(new KavKeyObj[0]));
		String targetKavStr = new String();
		for (KavKeyObj k : targetVariants)
		{
			targetKavStr += k.getKavkeyi();
			targetKavStr += ",";
		}
		userSettings.put(dataTargetVariants.getId().getPropertyId(), targetKavStr);

		// source catalogs
		List<KatKeyObj> sourceProj = dataSourceProject.getValue();
		// Explicit catalogs are added only when at least one is chosen, and stored in the same
		// comma format.
		if (sourceProj != null && sourceProj.size() > 0)
		{
			dataSettings.addSourceCatalogs(sourceProj.toArray(new KatKeyObj[0]));
			String katStr = new String();
			for (KatKeyObj k : sourceProj)
			{
				katStr += k.getKatkeyi();
				katStr += ",";
			}
			userSettings.put(dataSourceProject.getId().getPropertyId(), katStr);
		}

		// Page and pagina bounds apply only with exactly one source catalog, and each null bound
		// is skipped so the section's value stays.
		if (sourceProj != null && sourceProj.size() == 1)
		{
			if (dataPageFrom.getValue() != null) settings.setPageFrom(dataPageFrom.getValue());
			if (dataPageTo.getValue() != null) settings.setPageTo(dataPageTo.getValue());
			if (dataPaginaFrom.getValue() != null) settings.setPaginaFrom(dataPaginaFrom.getValue());
			if (dataPaginaTo.getValue() != null) settings.setPaginaTo(dataPaginaTo.getValue());
		}

		// target elements
		userSettings.put(dataEleScope.getId().getPropertyId(), "" + dataEleScope.getValue());
		// false adds each targetElements key as its own one-element array; true adds every element
		// base key of katKey in one call.
		if (!dataEleScope.getValue())
		{
			for (ProKeyObj t : targetElements)
			{
				dataSettings.addTargetElements(new int[] { t.getProkeyi() });
			}
		}
		else
		{
			int[] allPros = dataProvider.getAllElementBaseKeysOfCatalog(katKey);
			dataSettings.addTargetElements(allPros);
		}
		
		settings.setElementVotingMode(dataElementVotingMode.getValue());
		userSettings.put(dataElementVotingMode.getId().getPropertyId(), "" + dataElementVotingMode.getValue());
		

		settings.setIgnoreKavForGlobalCmp(cbVariantPurity.getValue());
		settings.setPlaceComponents(cbCopyPlacement.getValue());
		settings.setPickupPageElements(cbCopyPageCmps.getValue());
		settings.setSyncLinkedArticles(cbSyncLinkedArt.getValue());
		settings.setCopyElementNames(cbCopyElementNames.getValue());
		settings.setSyncArtileOrder(cbSyncArticleOrder.getValue());
		settings.setSyncElementOrder(cbSyncElementOrder.getValue());

		userSettings.put(cbVariantPurity.getId().getPropertyId(), cbVariantPurity.getValue().toString());
		userSettings.put(cbCopyPlacement.getId().getPropertyId(), cbCopyPlacement.getValue().toString());
		userSettings.put(cbCopyPageCmps.getId().getPropertyId(), cbCopyPageCmps.getValue().toString());
		// A locked linked-article checkbox is not written, so its stored value is not replaced by
		// the forced false.
		if (!cbSyncLinkedArt.isReadOnly())
		{
			userSettings.put(cbSyncLinkedArt.getId().getPropertyId(), cbSyncLinkedArt.getValue().toString());
		}

		userSettings.put(cbCopyElementNames.getId().getPropertyId(), cbCopyElementNames.getValue().toString());
		userSettings.put(cbSyncArticleOrder.getId().getPropertyId(), cbSyncArticleOrder.getValue().toString());
		userSettings.put(cbSyncElementOrder.getId().getPropertyId(), cbSyncElementOrder.getValue().toString());

		// Core-text-only is applied only when updating, and remove-formatting only when updating
		// core texts alone; in every other case the section's values stay, although all three
		// entries are still written to the user map.
		settings.getComponentUpdateSettings().setUpdateCmps(dataUpdateExisting.getValue());
		if (dataUpdateExisting.getValue())
		{
			settings.getComponentUpdateSettings().setUpdateCoreTextOnly(cbUpdateCoreTextOnly.getValue());
			if (cbUpdateCoreTextOnly.getValue())
			{
				settings.getComponentUpdateSettings().setRemoveCoreTextFormatting(cbDeleteCoreTextFormats.getValue());
			}
		}

		userSettings.put(dataUpdateExisting.getId().getPropertyId(), dataUpdateExisting.getValue().toString());
		userSettings.put(cbUpdateCoreTextOnly.getId().getPropertyId(), cbUpdateCoreTextOnly.getValue().toString());
		userSettings.put(cbDeleteCoreTextFormats.getId().getPropertyId(), cbDeleteCoreTextFormats.getValue().toString());

		settings.getComponentFilter().setPickupTextCmps(cbTextWithBox.getValue());
		settings.getComponentFilter().setPickupCopyTextCmps(cbTextWithoutBox.getValue());
		settings.getComponentFilter().setPickupLayoutObjectCmps(cbLayoutObj.getValue());
		settings.getComponentFilter().setPickupLogoCmps(cbLogos.getValue());
		settings.getComponentFilter().setPickupImageCmps(cbMedia.getValue());
		settings.getComponentFilter().setPickupFTBoxCmps(cbFTBox.getValue());

		settings.getComponentFilter().setPickupLocalTextCmps(cbLocalTextWithBox.getValue());
		settings.getComponentFilter().setPickupLocalCopyTextCmps(cbLocalCopyTexts.getValue());
		settings.getComponentFilter().setPickupLocalLayoutObjectCmps(cbLocalLayout.getValue());
		settings.getComponentFilter().setPickupLocalLogoCmps(cbLocalLogos.getValue());
		settings.getComponentFilter().setPickupLocalImageCmps(cbLocalMedia.getValue());
		settings.getComponentFilter().setPickupLocalFTBoxCmps(cbLocalFTBox.getValue());

		settings.getComponentFilter().setPickupGlobalTextCmps(cbGlobalTextWithBox.getValue());
		settings.getComponentFilter().setPickupGlobalCopyTextCmps(cbGlobalCopyTexts.getValue());
		settings.getComponentFilter().setPickupGlobalLayoutObjectCmps(cbGlobalLayout.getValue());
		settings.getComponentFilter().setPickupGlobalLogoCmps(cbGlobalLogos.getValue());
		settings.getComponentFilter().setPickupGlobalImageCmps(cbGlobalMedia.getValue());
		settings.getComponentFilter().setPickupGlobalFTBoxCmps(cbGlobalFTBox.getValue());

		settings.getComponentFilter().setPickupPageTextCmps(cbPageCmpsTextWithBox.getValue());
		settings.getComponentFilter().setPickupPageCopyTextCmps(cbPageCmpsCopyTexts.getValue());
		settings.getComponentFilter().setPickupPageLayoutObjectCmps(cbPageCmpsLayout.getValue());
		settings.getComponentFilter().setPickupPageLogoCmps(cbPageCmpsLogos.getValue());
		settings.getComponentFilter().setPickupPageImageCmps(cbPageCmpsMedia.getValue());
		settings.getComponentFilter().setPickupPageFTBoxCmps(cbPageCmpsFTBox.getValue());

		// Placed components are always included; the checkbox only decides whether unplaced ones
		// are added too.
		if (cbOnlyPlaced.getValue())
		{
			settings.getComponentFilter().setPickupPlacedCmps(true);
			settings.getComponentFilter().setPickupUnplacedCmps(false);
		}
		else
		{
			settings.getComponentFilter().setPickupPlacedCmps(true);
			settings.getComponentFilter().setPickupUnplacedCmps(true);
		}

		userSettings.put(cbTextWithBox.getId().getPropertyId(), cbTextWithBox.getValue().toString());
		userSettings.put(cbTextWithoutBox.getId().getPropertyId(), cbTextWithoutBox.getValue().toString());
		userSettings.put(cbLayoutObj.getId().getPropertyId(), cbLayoutObj.getValue().toString());
		userSettings.put(cbLogos.getId().getPropertyId(), cbLogos.getValue().toString());
		userSettings.put(cbMedia.getId().getPropertyId(), cbMedia.getValue().toString());
		userSettings.put(cbFTBox.getId().getPropertyId(), cbFTBox.getValue().toString());

		userSettings.put(cbLocalTextWithBox.getId().getPropertyId(), cbLocalTextWithBox.getValue().toString());
		userSettings.put(cbLocalCopyTexts.getId().getPropertyId(), cbLocalCopyTexts.getValue().toString());
		userSettings.put(cbLocalLayout.getId().getPropertyId(), cbLocalLayout.getValue().toString());
		userSettings.put(cbLocalLogos.getId().getPropertyId(), cbLocalLogos.getValue().toString());
		userSettings.put(cbLocalMedia.getId().getPropertyId(), cbLocalMedia.getValue().toString());
		userSettings.put(cbLocalFTBox.getId().getPropertyId(), cbLocalFTBox.getValue().toString());

		userSettings.put(cbGlobalTextWithBox.getId().getPropertyId(), cbGlobalTextWithBox.getValue().toString());
		userSettings.put(cbGlobalCopyTexts.getId().getPropertyId(), cbGlobalCopyTexts.getValue().toString());
		userSettings.put(cbGlobalLayout.getId().getPropertyId(), cbGlobalLayout.getValue().toString());
		userSettings.put(cbGlobalLogos.getId().getPropertyId(), cbGlobalLogos.getValue().toString());
		userSettings.put(cbGlobalMedia.getId().getPropertyId(), cbGlobalMedia.getValue().toString());
		userSettings.put(cbGlobalFTBox.getId().getPropertyId(), cbGlobalFTBox.getValue().toString());

		userSettings.put(cbPageCmpsTextWithBox.getId().getPropertyId(), cbPageCmpsTextWithBox.getValue().toString());
		userSettings.put(cbPageCmpsCopyTexts.getId().getPropertyId(), cbPageCmpsCopyTexts.getValue().toString());
		userSettings.put(cbPageCmpsLayout.getId().getPropertyId(), cbPageCmpsLayout.getValue().toString());
		userSettings.put(cbPageCmpsLogos.getId().getPropertyId(), cbPageCmpsLogos.getValue().toString());
		userSettings.put(cbPageCmpsMedia.getId().getPropertyId(), cbPageCmpsMedia.getValue().toString());
		userSettings.put(cbPageCmpsFTBox.getId().getPropertyId(), cbPageCmpsFTBox.getValue().toString());
		userSettings.put(cbOnlyPlaced.getId().getPropertyId(), cbOnlyPlaced.getValue().toString());

		// The raw selection, sentinel included, is stored first, and only afterwards is the
		// sentinel expanded to every loaded category for Settings; swapping the order would store
		// the expanded list and lose the all choice on the next init.
		List<RakKeyObj> val = dataCategoriesTextWithBox.getValue();
		storeCategory(userSettings, dataCategoriesTextWithBox, val);
		// Example: a selection of the sentinel plus key 12 is stored as the sentinel's key and 12,
		// but Settings receives every text category key.
		if (hasAllItem(val)) val = rakDatasToKeys(allCatText);
		settings.getComponentCategoryFilter().setFilterList(ComponentClass.TextCmp, val);

		val = dataCategoriesCopyTexts.getValue();
		storeCategory(userSettings, dataCategoriesCopyTexts, val);
		if (hasAllItem(val)) val = rakDatasToKeys(allCatText);
		settings.getComponentCategoryFilter().setFilterList(ComponentClass.CopyTextCmp, val);

		val = dataCategoriesFTBox.getValue();
		storeCategory(userSettings, dataCategoriesFTBox, val);
		if (hasAllItem(val)) val = rakDatasToKeys(allCatFTBox);
		settings.getComponentCategoryFilter().setFilterList(ComponentClass.FTBoxCmp, val);

		val = dataCategoriesLayoutObjects.getValue();
		storeCategory(userSettings, dataCategoriesLayoutObjects, val);
		if (hasAllItem(val)) val = rakDatasToKeys(allCatLayout);
		settings.getComponentCategoryFilter().setFilterList(ComponentClass.LayoutObjectCmp, val);

		val = dataCategoriesLogos.getValue();
		storeCategory(userSettings, dataCategoriesLogos, val);
		if (hasAllItem(val)) val = rakDatasToKeys(allCatLogos);
		settings.getComponentCategoryFilter().setFilterList(ComponentClass.LogoCmp, val);

		val = dataCategoriesMedias.getValue();
		storeCategory(userSettings, dataCategoriesMedias, val);
		if (hasAllItem(val)) val = rakDatasToKeys(allCatMedias);

		{
			settings.getComponentCategoryFilter().setFilterList(ComponentClass.ImageCmp, val);
		}
		{
			// All three media flags are cleared first, then set from the code: 1 sets all three, 8
			// sets Print and Internet, 4 Print, 2 Internet and 16 Briefing; a null value leaves
			// the section's flags unchanged.
			Integer value = dataTargetMediaInternetPrint.getValue();
			if (value != null)
			{
				int intValue = value;
				userSettings.put(dataTargetMediaInternetPrint.getId().getPropertyId(), "" + intValue);
				settings.getComponentFilter().setPickupPrintCmps(false);
				settings.getComponentFilter().setPickupInternetCmps(false);
				settings.getComponentFilter().setPickupBriefingCmps(false);

				if (intValue == targetMediaAll)
				{
					settings.getComponentFilter().setPickupPrintCmps(true);
					settings.getComponentFilter().setPickupInternetCmps(true);
					settings.getComponentFilter().setPickupBriefingCmps(true);
				}
				else
					if (intValue == targetMediaInternetPrint)
					{
						settings.getComponentFilter().setPickupPrintCmps(true);
						settings.getComponentFilter().setPickupInternetCmps(true);
					}
					else
						if (intValue == targetMediaPrint) settings.getComponentFilter().setPickupPrintCmps(true);
						else
							if (intValue == targetMediaInternet) settings.getComponentFilter().setPickupInternetCmps(true);
							else
								if (intValue == targetMediaBriefing) settings.getComponentFilter().setPickupBriefingCmps(true);
			}
		}

		// User preferences are stored before the pickup runs, so they are kept even if runPickup
		// throws.
		dataProvider.setUserSettings(userSettings);
		CmpPickupResultTO pickupResults = dataProvider.runPickup(settings, dataSettings);
		return pickupResults;
	}

	/**
	 * True if any entry has the sentinel's key; a null or empty list gives false, so it is passed
	 * on to Settings unexpanded.
	 */
	private boolean hasAllItem(List<RakKeyObj> val)
	{
		for (int i = 0; val != null && i < val.size(); i++)
		{
			if (val.get(i).getRakkeyi() == RAK_ALL_CATEGORIES.getRakkeyi()) return true;
		}
		return false;
	}

	/**
	 * Converts loaded category records into keys, in array order, for the expanded all selection.
	 */
	private List<RakKeyObj> rakDatasToKeys(RakData datas[])
	{
		List<RakKeyObj> ret = new ArrayList<RakKeyObj>();
		for (RakData r : datas)
			ret.add(r.createKeyObj());
		return ret;
	}

}
