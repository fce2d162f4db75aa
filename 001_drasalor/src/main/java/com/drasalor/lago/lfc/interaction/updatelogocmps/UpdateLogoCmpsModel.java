/*
 * Drives a property-editor dialog that lets the user pick a catalog variant and then one logo
 * variant from a tree, and applies that logo variant to the project's components. init builds the
 * variant popup and adds a listener that rebuilds the logo tree each time the selection changes.
 * The tree comes from UpdateLogoCmpsDataProvider.getLogos and is converted into StructuredDataTO
 * rows. saveChanges takes the first selected tree key, decodes it to a logo variant key and
 * returns how many components the provider changed, as a string. The model state is the provider,
 * the current popup and tree property data, and a "global" pseudo-variant built in the
 * constructor.
 */
package com.drasalor.lago.lfc.interaction.updatelogocmps;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateLogoCmpsModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
	private UpdateLogoCmpsDataProvider dataProvider;

	private IPropertyDataFactory factory;
	private ResourceMgr resMgr;

	private IPopupPropertyData<KavKeyObj> variantsData;
	private ITablePropertyData<StructuredDataTO> logoTree;

	private KatKeyObj projectKey;
	/**
	 * Built here with only a name; it is always placed first in the popup and is the initial
	 * selection.
	 */
	private final KavData globalVariant;

	public UpdateLogoCmpsModel(CMCursorFactory cursorFactory, KatKeyObj katKey, Locale locale,
			RightsChecker rightsChecker, String userName, IMasterDataAccessor masterDataAccessor) throws ComoException {
		this.projectKey = katKey;

		this.dataProvider = new UpdateLogoCmpsDataProvider(cursorFactory, rightsChecker, locale, masterDataAccessor,
				userName, katKey);

		this.factory = IF.getPropertyDataFactory();

		this.resMgr = ResourceMgr.getInstance(locale);

		this.globalVariant = new KavData();
		this.globalVariant.setKavbezc("global");
	}

	/**
	 * The listener is added before the initial value is set, so it is in place when the global
	 * variant is selected.
	 */
	@Override
	public void init() {
		this.variantsData = createVariantsdata();
		registerPropertyData(this.variantsData);
		this.variantsData.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				// Each selection change replaces the logo tree with one built for the newly chosen
				// variant.
				registerLogoTree(variantsData.getValue());
			}
		});
		this.variantsData.setValue(this.globalVariant.createKeyObj());
	}

	
	/**
	 * Options are labelled with the variant name and carry its key; variants the user may not
	 * access have already been filtered out by the provider.
	 */
	public IPopupPropertyData<KavKeyObj> createVariantsdata() {
		IPopupPropertyData<KavKeyObj> variantsData = this.factory
				.createPopupPropertyData(UpdateLogoCmpsPropertyId.Variant, KavKeyObj.class);

		List<KavData> retval = dataProvider.getVariants(projectKey);

		// the global variant is always offered as first option
		retval.add(0, this.globalVariant);

		variantsData.setDefaultName(this.resMgr.getText(TasksResId.CmpHistory_variant));
		{
			List<IPropertyOption<KavKeyObj>> projectDataOptions = new ArrayList<IPropertyOption<KavKeyObj>>();
			for (KavData v : retval) {
				projectDataOptions.add(new PropertyOption<KavKeyObj>(v.getKavbezc(), v.createKeyObj()));
			}
			variantsData.setPropertyOptions(projectDataOptions);
		}
		return variantsData;
	}

	/**
	 * Any existing tree is unregistered first, so only one LogoTree property is registered at a
	 * time; the new one is fully filled and made visible before it is registered.
	 */
	private void registerLogoTree(KavKeyObj kavKeyObj) {
		if(getPropertyData(UpdateLogoCmpsPropertyId.LogoTree) != null) {
			unregisterPropertyData(this.logoTree);
		}
		final TableHierarchyContainer tableContainer = getLogosAsTable(kavKeyObj);
		StructuredDataInfoTO structuredDataInfoTO = createDataInfoTo(tableContainer);
		this.logoTree = createLogoTree(structuredDataInfoTO);
		this.logoTree.setRowData(getRowsFromTableContainer(tableContainer));
		this.logoTree.setVisible(true);
		registerPropertyData(this.logoTree);
	}

	public TableHierarchyContainer getLogosAsTable(KavKeyObj kavKeyObj) {
		TableHierarchyContainer tableContainer = this.dataProvider.getLogos(kavKeyObj.getKavkeyi());
		// Column 0 is the single name column that getLogos adds, so rows are ordered by their
		// displayed name.
		tableContainer.sortByColumn(0);
		return tableContainer;
	}

	/**
	 * Ids and titles are read from the same column list, so they stay aligned by index; the data
	 * is shown as a tree without headers.
	 */
	public StructuredDataInfoTO createDataInfoTo(TableHierarchyContainer tableContainer) {
		StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
		structuredData.setColumnIds(
				tableContainer.getColumns().stream().map(header -> header.getId()).toArray(String[]::new));
		structuredData.setDefaultColumnNames(
				tableContainer.getColumns().stream().map(header -> header.getTitle()).toArray(String[]::new));
		structuredData.setTreeStructure(true);
		structuredData.setShowHeaders(false);
		return structuredData;
	}

	public ITablePropertyData<StructuredDataTO> createLogoTree(StructuredDataInfoTO structuredDataInfoTO) {
		ITablePropertyData<StructuredDataTO> tablePropertyData = this.factory.createTablePropertyData(UpdateLogoCmpsPropertyId.LogoTree, structuredDataInfoTO, "-");
		return tablePropertyData;
	}

	/**
	 * One row per container element in container order; a parent key is copied only when the
	 * element has one, so elements without a parent stay at the root.
	 */
	public List<StructuredDataTO> getRowsFromTableContainer(TableHierarchyContainer tableContainer) {
		List<StructuredDataTO> rowList = new ArrayList<>();
		if (null != tableContainer.getElements() && 0 < tableContainer.getElements().size()) {
			for (int i = 0; i < tableContainer.getElements().size(); i++) {
				StructuredDataTO rowTO = new StructuredDataTO();
				TableHierarchyElement element = tableContainer.getElements().get(i);
				rowTO.setKey(element.getKey());
				if (element.hasParentKey()) {
					rowTO.setParentKey(element.getParentKey());
				}
				rowTO.setMayHaveChildren(element.mayHaveChildren());
				rowTO.setColumnData(element.getContents().toArray(new String[0]));
				rowTO.setColumnImages(element.getContentImages().toArray(new String[0]));

				rowList.add(rowTO);
			}
		}
		return rowList;
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		List<IPropertyId> changes = new ArrayList<IPropertyId>();
		return changes;
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		List<IPropertyId> allProps = new ArrayList<>();
		for(UpdateLogoCmpsPropertyId id : UpdateLogoCmpsPropertyId.values()) {
			allProps.add(id);
		}
		return allProps;
	}

	@Override
	public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		List<String> selLvas = this.logoTree.getValue();
		return saveChanges(selLvas);
	}

	/**
	 * Only the first selected key is used. If nothing is selected, the id is null or the decoder
	 * yields no key, no update runs and "0" is returned.
	 */
	public String saveChanges(List<String> selLvas) throws ComoException {
		if (selLvas != null && selLvas.size() > 0) {
			String id = selLvas.get(0);
			if (id != null) {
				LvaKeyObj key = AssemblyInteractionModelTools.decodeLogoVariantKey(id);
				if (key != null) {
					List<KomKeyObj> changed = this.dataProvider.updateLogoComponents(this.projectKey, key);
					return "" + changed.size();
				}
			}
		}
		return "0";
	}
}
