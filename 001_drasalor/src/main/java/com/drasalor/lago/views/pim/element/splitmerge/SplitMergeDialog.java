/*
 * Shows a dialog for choosing catalog variants and then splits or merges element data for them.
 * showDialog builds a multi-select variant tree for the project key. A change listener enables OK
 * only while at least one variant is selected. On OK, split runs once for each distinct element
 * key in proKeys, and merge runs only for the first ProKeyObj. After either of these returns, the
 * optional callback runs. The dialog, tree builder and table data are set only by showDialog, so
 * the other methods depend on it having run first.
 */
package com.drasalor.lago.views.pim.element.splitmerge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.element.split.ElementSplitter;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogConfigurator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class SplitMergeDialog {

	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * Set by showDialog and read by the button-state and selection methods.
	 */
	private IPopupWindowView<?> dialog;
	private ITablePropertyData<StructuredDataTO> variantTypesData;
	private VariantSelectionTreeBuilder variantsBuilder;

	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;

	private final KatKeyObj projectKey;
	private final List<ProKeyObj> proKeys;

	public SplitMergeDialog(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor, final KatKeyObj projectKey, final List<ProKeyObj> proKeys) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.projectKey = projectKey;
		this.proKeys = proKeys;

		// Runs after the fields are assigned, so the values checked are the stored ones; a null
		// project or an empty key list fails here.
		SafeGuard.notNull(this.projectKey);
		SafeGuard.notEmptyCollection(this.proKeys);
	}

	public void showDialog(final boolean isSplit, final Runnable afterOkFunc) {
		// main split container
		final PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup("splitMergeDialogContainer", true);
		mainGroup.setPercentWidth(100);
		mainGroup.setPercentHeight(100);

		// build the variants tree
		this.variantsBuilder = new VariantSelectionTreeBuilder(VariantTypeSearchPanelBuilder.evaluateQuickSearchKvtFieldsSetting(this.masterAccessor.getMasterDataAccessor()),
				this.cursorFactory, this.masterAccessor);
		// The table's columns come from the tree builder, and its rows come from the same builder
		// for the project key, so selected rows can be mapped back to variants.
		this.variantTypesData = FACTORY.<StructuredDataTO> createTablePropertyData(DefaultPropertyId.valueOf("variants"), this.variantsBuilder.getTableInfoTO(), "");
		this.variantTypesData.addValidator(new MandatoryValidator<>(Locale.getDefault()));
		this.variantTypesData.setMultiselectionSupported(true);
		this.variantTypesData.setRowData(this.variantsBuilder.buildVariantSelectionTreeData(this.projectKey));
		this.variantTypesData.setShowStatusBar(false);
		// Every change in the table re-checks the selection, which keeps OK in step with it.
		this.variantTypesData.addPropertyChangeListener(e -> this.checkButtonState());

		mainGroup.addPropertyData(this.variantTypesData);

		// configure dialog
		final DialogConfigurator configurator = new DialogConfigurator();
		configurator.setMinWidth(700);
		configurator.setMinHeight(450);
		configurator.setPlaceContentDirect(true);

		final String title = isSplit ? ResourceMgr.getInstance(this.masterAccessor.getLocale()).getText(ActionsResId.ElementSplitAction_split_text)
				: ResourceMgr.getInstance(this.masterAccessor.getLocale()).getText(ActionsResId.ElementSplitAction_merge_text);
		this.dialog = AbstractSimpleDialog.getInstance().showCustomDialog("splitMergeDialog", title, mainGroup, AbstractSimpleDialog.OK_CANCEL,
				buttonId -> this.buttonClicked(buttonId, isSplit, afterOkFunc), null, configurator);
		this.dialog.setDraggable(true);
		this.dialog.setResizable(true);

		// Sets the initial OK state once the dialog exists; with no variant selected OK starts
		// disabled.
		this.checkButtonState();
	}

	private void checkButtonState() {
		this.dialog.setEnabled(IPEDialog.ButtonId.OK, !this.getSelectedVariants().isEmpty());
	}

	private void buttonClicked(final IPEDialog.ButtonId buttonId, final boolean isSplit, final Runnable afterOkFunc) {
		// Other buttons do nothing here; the callback runs only after OK and only if the split or
		// merge did not throw.
		if (IPEDialog.ButtonId.OK.equals(buttonId)) {
			if (isSplit) {
				this.splitElements();
			} else {
				this.mergeElements();
			}
			if (afterOkFunc != null) {
				afterOkFunc.run();
			}
		}
	}

	private Set<KavKeyObj> getSelectedVariants() {
		// Converts the table's current value against its row data into variant keys.
		return this.variantsBuilder.getSelectedVariants(this.variantTypesData.getRowData(), this.variantTypesData.getValue());
	}

	private void splitElements() {
		final Set<KavKeyObj> selectedVariants = this.getSelectedVariants();
		// Repeats the guard that OK already enforces, so a call with no selected variant changes
		// nothing.
		if (selectedVariants.isEmpty()) {
			return;
		}

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			final ElementSplitConfig config = ElementSplitConfig.getConfig(this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
			final ElementSplitter splitter = new ElementSplitter(sqlAcc, false);
			// Collecting into a Set drops duplicates, e.g. two ProKeyObj entries sharing element
			// key 12 with different variant keys cause a single split of 12.
			final Set<Integer> baseProKeys = this.proKeys.stream().map(ProKeyObj::getProkeyi).collect(Collectors.toSet());
			for (final Integer proKey : baseProKeys) {
				// The config is read once, and one splitter on one cursor handles every element
				// with the same variant array.
				splitter.splitElement(proKey, selectedVariants.toArray(new KavKeyObj[0]), config);
			}
		} catch (final ComoException e) {
			// Wrapped in an unchecked exception because buttonClicked declares no checked
			// exceptions.
			throw new ComoRuntimeException("Unexpected error during element split.", e);
		}
	}

	private void mergeElements() {
		final Set<KavKeyObj> selectedVariants = this.getSelectedVariants();
		if (selectedVariants.isEmpty()) {
			return;
		}

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			final ElementSplitConfig config = ElementSplitConfig.getConfig(this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
			final ElementSplitter splitter = new ElementSplitter(sqlAcc, false);
			// Only the first ProKeyObj is passed, as a whole object; any further entries in
			// proKeys do not take part in the merge.
			splitter.mergeElement(this.proKeys.get(0), selectedVariants.toArray(new KavKeyObj[0]), config);
		} catch (final ComoException e) {
			throw new ComoRuntimeException("Unexpected error during element merge.", e);
		}
	}
}
