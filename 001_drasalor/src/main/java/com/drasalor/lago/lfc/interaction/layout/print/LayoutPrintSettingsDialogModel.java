/*
 * Builds a print settings dialog from stored user settings and turns the user's choices into a
 * print run. The constructor loads the settings map and creates the group-by-variants checkbox and
 * the table sticker popup. init then assembles one group: a checkbox per PrintOption, the popup
 * filled with table options, and the group-by-variants checkbox last. saveChanges reads that group
 * back, builds a LayoutPrintConfiguration for STANDARD mode and calls print. dispose writes the
 * checkbox and popup values back into the same map and stores it. saveChanges and dispose read the
 * property data that init registers.
 */
package com.drasalor.lago.lfc.interaction.layout.print;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LayoutPrintSettingsDialogModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	public static final String GROUP_SETTINGS = "GROUP_SETTINGS";

	/**
	 * Each constant is both the property id of a checkbox and the set of layout object types that
	 * checkbox makes visible; STICKER maps to five sticker types, so checking it shows all of
	 * them.
	 */
	public enum PrintOption implements IPropertyId {
		RASTERFIELDS(1, LayoutObjectType.RASTERFIELD,
				PreLayoutViewResId.PrintRasterfields),
		ELEMENT(2, LayoutObjectType.ELEMENT,
				PreLayoutViewResId.PrintElements),
		COMPONENT(3, LayoutObjectType.COMPONENT,
				PreLayoutViewResId.PrintComponents),
		STICKER(4,
				Arrays.asList(LayoutObjectType.STICKER_DOCUMENT_INFO,
						LayoutObjectType.STICKER_PERMANENT,
						LayoutObjectType.STICKER_RASTERFIELD_DEPARTMENT,
						LayoutObjectType.STICKER_RASTERFIELD_INFO,
						LayoutObjectType.STICKER_PAGE_INFO),
				PreLayoutViewResId.PrintStickers);

		public final List<LayoutObjectType> mappedTypes;
		public final BlockTextId textId;
		public final int value;

		/**
		 * Wraps the single type in a one-element list so every constant exposes mappedTypes the
		 * same way.
		 */
		private PrintOption(int value, LayoutObjectType objectType, BlockTextId textId) {
			this(value, Arrays.asList(objectType), textId);
		}

		private PrintOption(int value, List<LayoutObjectType> mappedTypes, BlockTextId textId) {
			this.textId = textId;
			this.mappedTypes = mappedTypes;
			this.value = value;
		}

		@Override
		public String getPropertyId() {
			// The constant name is also the key for this checkbox in the user settings map, for
			// example "STICKER".
			return name();
		}
	}

	private final IPropertyDataFactory factory = IF.getPropertyDataFactory();

	/**
	 * Marker entry for "no table" in the popup; saveChanges compares against it by identity and
	 * turns it into a null table.
	 */
	private final RasterFieldTableDescriptor noTableStickerOption;

	private final List<DokKeyObj> documents;

	private final LayoutInteractionModel layoutInteractionModel;

	private final ITypedPropertyData<Boolean> groupByVariantsData;

	/**
	 * Loaded once in the constructor; read when checkboxes and the popup are initialised, then
	 * updated and written back in dispose.
	 */
	private final Map<String, String> userSettings;

	private final IPopupPropertyData<RasterFieldTableDescriptor> tableStickerOptionsData;

	private final KatKeyObj catalog;

	private final LayoutInteractionModelPrinter.PrintMode printMode;

	public LayoutPrintSettingsDialogModel(LayoutInteractionModelPrinter.PrintMode printMode, KatKeyObj catalog, List<DokKeyObj> documents, LayoutInteractionModel layoutInteractionModel) {
		this.catalog = catalog;
		this.documents = documents;
		this.layoutInteractionModel = layoutInteractionModel;
		ResourceMgr resourceMgr = ResourceMgr.getInstance(layoutInteractionModel.getLayoutDataProvider().getLocale());
		// Must be loaded before initCheckBoxFromSettings below, which reads this map.
		userSettings = getUserSettings();
		groupByVariantsData = factory.createBooleanData(DefaultPropertyId.valueOf("ID_GROUP_BY_VARIANTS"));
		groupByVariantsData.setDefaultName(resourceMgr.getText(PreLayoutViewResId.GroupByVariants));
		initCheckBoxFromSettings(groupByVariantsData);
		tableStickerOptionsData = factory.createPopupPropertyData(DefaultPropertyId.valueOf("ID_TABLE_STICKER"),
				RasterFieldTableDescriptor.class);
		noTableStickerOption = new RasterFieldTableDescriptor(resourceMgr.getText(PreLayoutViewResId.LabelNoTableMatrix), null, null);
		this.printMode = printMode;
	}

	@Override
	public void init() {
		ResourceMgr resourceMgr = ResourceMgr.getInstance(layoutInteractionModel.getLayoutDataProvider().getLocale());
		final PropertiesGroup group = new PropertiesGroup(GROUP_SETTINGS);
		// Checkboxes are added in enum declaration order, ahead of the popup and the
		// group-by-variants checkbox.
		for (PrintOption option : PrintOption.values()) {
			ITypedPropertyData<Boolean> printTypeData = factory.createBooleanData(option);
			printTypeData.setDefaultName(resourceMgr.getText(option.textId));
			initCheckBoxFromSettings(printTypeData);
			group.addPropertyData(printTypeData);
		}
		group.addPropertyData(tableStickerOptionsData);
		final List<PropertyOption<RasterFieldTableDescriptor>> options = new ArrayList<PropertyOption<RasterFieldTableDescriptor>>();
		KatData katData;
		try {
			// A ComoException from the catalog lookup is rethrown unchecked, so init stops before
			// the popup is given any options.
			katData = layoutInteractionModel.getLayoutDataProvider().getCatalog(catalog);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		// Popup entries come from two sources: table matrix names in the prelayout settings, then
		// table components used by the given documents in the catalog's type.
		List<String> tableMatrixNames = layoutInteractionModel.getPrelayoutSettings().getRasterFieldTableMatrixNames();
		for (String tableMatrix : tableMatrixNames) {
			RasterFieldTableDescriptor rasterFieldTableDescriptor = layoutInteractionModel.createRasterFieldTableDescriptor(tableMatrix, RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix);
			options.add(new PropertyOption<RasterFieldTableDescriptor>(rasterFieldTableDescriptor.getDisplayName(), rasterFieldTableDescriptor));
		}
		Set<String> tableComponentsOfDocuments = layoutInteractionModel.getLayoutDataProvider().getTableComponentsOfDocuments(new KtyKeyObj(katData.getKatktykeyi()), documents);
		for (String tableComponent : tableComponentsOfDocuments) {
			RasterFieldTableDescriptor rasterFieldTableDescriptor = layoutInteractionModel.createRasterFieldTableDescriptor(tableComponent, RasterFieldTableDescriptor.RasterFieldTableType.TableComponent);
			options.add(new PropertyOption<RasterFieldTableDescriptor>(rasterFieldTableDescriptor.getDisplayName(), rasterFieldTableDescriptor));
		}
		// Sorting happens before the no-table entry is inserted, so that entry stays first
		// whatever its label sorts as.
		Collections.sort(options, new PropertyOptionComparator(new CMComparator(resourceMgr.getLocale())));

		// add noTableStickerOption as first entry
		options.add(0, new PropertyOption<RasterFieldTableDescriptor>(noTableStickerOption.getDisplayName(), noTableStickerOption));

		tableStickerOptionsData.setPropertyOptions(options);
		// Restores the last selection by matching the stored id against each option's descriptor
		// id; a missing key or an id that no longer matches any option leaves the no-table entry
		// selected.
		String tableId = userSettings.get(tableStickerOptionsData.getId().getPropertyId());
		RasterFieldTableDescriptor initValue = noTableStickerOption;
		if (tableId != null) {
			for (PropertyOption<RasterFieldTableDescriptor> option : options) {
				if (tableId.equals(option.getData().getId())) {
					initValue = option.getData();
					break;
				}
			}
		}
		tableStickerOptionsData.setValue(initValue);
		group.addPropertyData(groupByVariantsData);
		addPropertiesGroup(group);
	}

	private void initCheckBoxFromSettings(ITypedPropertyData<Boolean> checkBox) {
		// Boolean.parseBoolean gives false for a missing key (null) and for any text other than
		// "true" in any case, so checkboxes without a stored value start unchecked.
		checkBox.setValue(Boolean.parseBoolean(userSettings.get(checkBox.getId().getPropertyId())));
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		switch (printMode) {
			case STANDARD:
				final LayoutPrintConfiguration printConfiguration = new LayoutPrintConfiguration();
				final List<LayoutObjectType> visibleObjectTypes = new ArrayList<>();
				final PropertiesGroup group = getGroup(GROUP_SETTINGS);
				for (IPropertyData<?> data : group.getProperties()) {
					// Only the PrintOption checkboxes add visible types; the popup and the
					// group-by-variants checkbox use other id types and are skipped here.
					if (data.getId() instanceof PrintOption) {
						PrintOption printOption = (PrintOption) data.getId();
						boolean isChecked = (Boolean) data.getValue();
						if (isChecked) {
							visibleObjectTypes.addAll(printOption.mappedTypes);
						}
					}
				}
				printConfiguration.addVisibleObjectTypes(visibleObjectTypes.toArray(new LayoutObjectType[] {}));
				layoutInteractionModel.init();
				RasterFieldTableDescriptor rasterFieldTableDescriptor = tableStickerOptionsData.getValue();
				// Identity check against the marker entry: choosing "no table" sets a null table
				// on both the configuration and the model.
				if (rasterFieldTableDescriptor == noTableStickerOption) {
					rasterFieldTableDescriptor = null;
				}
				printConfiguration.setRasterFieldTable(rasterFieldTableDescriptor);
				layoutInteractionModel.setCurrentRasterfieldTable(rasterFieldTableDescriptor);
				printConfiguration.setGroupByVariants(groupByVariantsData.getValue().booleanValue());
				// The LinkedHashSet keeps base keys in first-seen order and drops duplicates.
				// Example: documents (10,A), (10,B), (11,A) give base keys [10, 11] and variants
				// {A, B}.
				Set<KavKeyObj> variants = new HashSet<>();
				Set<Integer> dokBaseKeys = new LinkedHashSet<>();
				for (DokKeyObj docKey : documents) {
					variants.add(new KavKeyObj(docKey.getDokkavkeyi()));
					dokBaseKeys.add(docKey.getDokkeyi());
				}
				layoutInteractionModel.addDocuments(dokBaseKeys, variants, variants);
				List<KavKeyObj> variantsList = new ArrayList<>(variants);
				// Keeps only the variants that the variant info accessor reports as accessible.
				variantsList = layoutInteractionModel.getVariantInfoAccessor().getAccessibleVariants(variantsList);
				List<DokKeyObj> toBePrinted = new ArrayList<>();
				// Rebuilds the print list as base key × accessible variant, keeping only pairs
				// present in the original documents. Continuing the example with only A
				// accessible: (10,A), (11,A); (11,B) is never produced because it was not
				// requested.
				for (Integer dokBaseKey : dokBaseKeys) {
					for (KavKeyObj variant : variantsList) {
						DokKeyObj docKey = new DokKeyObj(dokBaseKey, variant.getKavkeyi());
						if (documents.contains(docKey)) {
							toBePrinted.add(docKey);
						}
					}
				}
				return layoutInteractionModel.print(printMode, printConfiguration, toBePrinted);
			// PLR modes get no configuration and print the original document list without variant
			// filtering.
			case PLR:
			case PLR_SWITCH_OUTS:
				return layoutInteractionModel.print(printMode, null, documents);
			default:
				// Any other print mode is rejected.
				throw new IllegalArgumentException("PrintMode not supported yet: " + printMode);
		}
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// No property change triggers a resubmission of other properties.
		return Collections.emptyList();
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// Returns a new list built from the inherited one.
		return new ArrayList<>(super.getAllProperties());
	}

	@Override
	public void dispose() {
		super.dispose();
		for (PrintOption option : PrintOption.values()) {
			// Unchecked cast: relies on init having registered boolean data under each PrintOption
			// id.
			ITypedPropertyData<Boolean> optionData = (ITypedPropertyData<Boolean>) getPropertyData(option);
			userSettings.put(option.getPropertyId(), Boolean.toString(optionData.getValue().booleanValue()));
		}
		userSettings.put(groupByVariantsData.getId().getPropertyId(),
				Boolean.toString(groupByVariantsData.getValue().booleanValue()));
		RasterFieldTableDescriptor selectedOption = tableStickerOptionsData.getValue();
		// Stores the selected descriptor's id; init matches this id against option ids to restore
		// the selection next time.
		userSettings.put(tableStickerOptionsData.getId().getPropertyId(), selectedOption.getId());
		// The whole map is written back, so keys loaded in the constructor that this dialog does
		// not manage are saved along with its own.
		setUserSettings(userSettings);
	}

	private Map<String, String> getUserSettings() {
		return layoutInteractionModel.getLayoutDataProvider().getUserSettings(UserConfigObjectNameEnum.LAGO_WEB,
				UserConfigNameEnum.USER_SETTINGS);
	}

	private void setUserSettings(Map<String, String> settings) {
		layoutInteractionModel.getLayoutDataProvider().setUserSettings(settings,
				UserConfigObjectNameEnum.LAGO_WEB, UserConfigNameEnum.USER_SETTINGS);
	}
}
