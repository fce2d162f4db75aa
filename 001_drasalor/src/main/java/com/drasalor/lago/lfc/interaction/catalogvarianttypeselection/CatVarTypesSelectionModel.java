/*
 * Does all of its work in the constructor. It registers the selected variants list and builds a
 * tree table from the provider's builder, with rows taken from the catalog, else the cluster, else
 * the catalog type. It then attaches a validator and listeners, creates one group holding the
 * search panel and the table, and preselects rows. A value-change listener keeps the selected
 * variants list in step with the table selection. The selection helpers read the table's row data,
 * so they work only after the rows are set.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Variant type selection. Shows a variant selection tree together with a variant type search panel
 * and keeps the list of selected variants up to date.
 */
public class CatVarTypesSelectionModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	/**
	 * Preselected row keys are built as KVT_ALL + separator + variant key, e.g. variant 42 becomes
	 * "kvtAll_42".
	 */
	private static final String separator = "_";
	private static final String KVT_ALL = "kvtAll";

	/**
	 * Id of the single group that holds both the search panel and the result table.
	 */
	private static final String KVT_ASSIGNMENT = "KVT_ASSIGNMENT";
	private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();
	private ITablePropertyData<StructuredDataTO> resultTable = null;
	private IVariantTypeSelectionDataProvider dataProvider;
	private ResourceMgr resourceMgr;
	private VariantSelectionTreeBuilder variantSelectionTreeBuilder = null;
	private Locale locale;
	private KtyKeyObj catalogtype;
	private final IListPropertyData<KavKeyObj> selectedVariantsData;
	/**
	 * Null means the selection is derived from the catalog's variant. A non-null array, even an
	 * empty one, skips the catalog lookup.
	 */
	private int[] preselectedVariants;

	public CatVarTypesSelectionModel(IVariantTypeSelectionDataProvider dataProvider,
			KtyKeyObj catalogtype, CltKeyObj cluster, KatKeyObj catalog, int[] preselectedVariants,
			boolean useReducedVariantTypeSearchPanel,
			Predicate<KavKeyObj> catalogVariantFilter) {
		this.dataProvider = dataProvider;
		this.catalogtype = catalogtype;
		locale = dataProvider.getLocale();
		resourceMgr = ResourceMgr.getInstance(dataProvider.getLocale());
		this.preselectedVariants = preselectedVariants;
		selectedVariantsData = propDataFactory
				.createListPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants);
		registerPropertyData(selectedVariantsData);
		VariantTypeSearchPanelBuilder
				.evaluateQuickSearchKvtFieldsSetting(this.dataProvider.getMasterDataAccessor());
		// The field starts out null, so in the constructor the builder always comes from the data
		// provider.
		if (variantSelectionTreeBuilder == null) {
			variantSelectionTreeBuilder = this.dataProvider
					.getVariantSelectionTreeBuilder();
		}
		// Column layout comes from the builder, and the text is shown when the table has no rows.
		resultTable = propDataFactory.createTablePropertyData(
				CatVarTypeSelectionPropertyId.VarianttypeSelection,
				variantSelectionTreeBuilder.getTableInfoTO(),
				resourceMgr.getText(CatalogsResId.NoVariantTypesFound));
		// Precedence is catalog, then cluster, then catalog type, and catalogVariantFilter is used
		// only in the catalog case.
		if (catalog != null) {
			resultTable.setRowData(variantSelectionTreeBuilder.buildVariantSelectionTreeData(catalog, catalogVariantFilter));
		} else if (cluster != null) {
			resultTable.setRowData(variantSelectionTreeBuilder.buildVariantTypeSelectionTreeData(cluster));
		} else {
			resultTable.setRowData(variantSelectionTreeBuilder.buildVariantTypeSelectionTreeData(catalogtype));
		}
		resultTable.setMultiselectionSupported(true);
		// Passing true also accepts keys starting with VARIANTSTYPES, so selecting the variant
		// types node itself counts as valid.
		resultTable.addValidator(KeyValidator.createForVariantSelectionTree(
				resourceMgr.getText(CatalogsResId.NotValidSelectionForKvt), true));
		resultTable.addPropertyChangeListener(new VariantSelectionTreeListener(resultTable,
				variantSelectionTreeBuilder.getItemsMarkingMap()));
		resultTable.setShowStatusBar(false);
		// Ignores events that do not change the value. On each change it rebuilds the selected
		// variants options from scratch, labelling each with its integer key as a string.
		resultTable.addPropertyChangeListener(event -> {
			if (!event.isValueChanged()) {
				return;
			}
			Set<KavKeyObj> selectedVariants = variantSelectionTreeBuilder
			.getSelectedVariants(resultTable.getRowData(),
					resultTable.getValue());
			List<IPropertyOption<KavKeyObj>> options = new ArrayList<>();
			for (KavKeyObj variant : selectedVariants) {
				options.add(new PropertyOption<KavKeyObj>(
						String.valueOf(variant.getKavkeyi()), variant));
			}
			this.selectedVariantsData.setPropertyOptions(options);
		});
		// The group must be registered before getGroup(KVT_ASSIGNMENT) is called in the next step,
		// or the search panel would receive no group.
		PropertiesGroup group = new BridgePropertiesGroup(KVT_ASSIGNMENT,
				resourceMgr.getText(CatVarResId.SelectionForKav_Creation));
		addPropertiesGroup(group);
		buildVariantTypesSearchPanel(getGroup(KVT_ASSIGNMENT),
				useReducedVariantTypeSearchPanel);
		// Needs the row data set above, because the helpers compare keys against resultTable's
		// rows.
		List<String> visiblesList = calculateSelectedRows(catalog);
		// The same key list serves as both the selected value and the visible rows.
		resultTable.setValue(visiblesList);
		resultTable.setRowsVisible(visiblesList);

		addToGroup(KVT_ASSIGNMENT, resultTable);
	}

	/**
	 * Calculates the keys of the rows to select, either from the preselected variants or from the
	 * variant of the given catalog.
	 * 
	 * @param catalog
	 * @return the keys of the rows to select
	 */
	private List<String> calculateSelectedRows(KatKeyObj catalog) {
		// Example: preselectedVariants {3, 7} gives ["kvtAll_3", "kvtAll_7"]. A null array with a
		// catalog whose katkavkeyi is 5 gives ["kvtAll_5"]. A katkavkeyi of 0 adds nothing.
		List<String> visiblesList = new ArrayList<>();

		if (preselectedVariants == null) {
			if (catalog != null) {
				// The loaded data set is cast to KatData. A null result leaves the list empty.
				KatData catData = (KatData) dataProvider.load(catalog);
				if (catData != null) {
					if (catData.getKatkavkeyi() != 0) {
						visiblesList.add(KVT_ALL + separator + String.valueOf(catData.getKatkavkeyi()));
					}
				}
			}
		} else {
			if (preselectedVariants.length > 0) {
				for (int key : preselectedVariants) {
					visiblesList.add(KVT_ALL + separator + String.valueOf(key));
				}
			}
		}

		// Runs for every path, so an empty or unmatched list can still end up with one selected
		// row.
		selectIfSingleVariant(visiblesList);

		return visiblesList;
	}

	/**
	 * If none of the given keys is present on the table and the table holds exactly one variant type,
	 * that variant type is added to the selection.
	 */
	@SuppressWarnings("hiding")
	private void selectIfSingleVariant(List<String> visibleList) {

		// If even one key matches a row key, the list is left unchanged. Otherwise rows whose
		// parent key is "VARIANTSTYPES" are counted, and only when there is exactly one is its key
		// appended. Example: an empty list and a table with one variant type row selects that row.
		if (!anyVariantPresentOnTable(visibleList)) {
			List<StructuredDataTO> variantsList = resultTable.getRowData().stream()
					.filter(row -> "VARIANTSTYPES".equals(row.getParentKey()))
					.collect(Collectors.toList());

			if (variantsList.size() == 1) {
				visibleList.add(variantsList.get(0).getKey());
			}
		}
	}

	private boolean anyVariantPresentOnTable(List<String> visibleList) {

		// Uses exact, case-sensitive equality of row key and selected key, checking every row
		// against every key.
		List<StructuredDataTO> variantsList = resultTable.getRowData().stream()
				.filter(row -> visibleList.stream().filter(selValue -> row.getKey().equals(selValue)).count() > 0)
				.collect(Collectors.toList());

		return !variantsList.isEmpty();
	}

	@Override
	public void init() {

	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId paramIPropertyId) {
		// No property change requires other properties to be submitted with it.
		return Collections.emptyList();
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// Copies into a new ArrayList, so callers get a mutable list that does not affect the
		// model's own collection.
		Collection<? extends IPropertyId> allArtps = super.getAllProperties();
		List<IPropertyId> returnList = new ArrayList<>();
		Iterator<? extends IPropertyId> propertyIter = allArtps.iterator();
		IPropertyId property;
		while (propertyIter.hasNext()) {
			property = propertyIter.next();
			returnList.add(property);
		}

		return returnList;
	}

	private void buildVariantTypesSearchPanel(PropertiesGroup group, boolean useReducedVariantTypeSearchPanel) {
		// Fields are added to the group passed in, which the constructor registers beforehand.
		VariantTypeSearchPanelBuilder.buildVariantSearchPanel(group, locale,
				catalogtype, dataProvider,
				useReducedVariantTypeSearchPanel);

	}
}
