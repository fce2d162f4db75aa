/*
 * Shows a popup that lists a grid's columns as checkboxes and saves which of them are visible,
 * together with their order, into the stored grid configuration. open() rebuilds the full item
 * list from the data info and the stored configuration. The quick search and the reset button only
 * change which items are shown and which are selected. On OK, buttonClicked walks the full items
 * list and writes one column entry per item, in list order. The items list and the columns group
 * are shared by all of these paths.
 */
package com.drasalor.paladino.ui.structureddata.config;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor.ColumnConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor.StructuredDataConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PreferencesResId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.modules.shared.PopupWindowWithContentViewImpl;
import com.drasalor.paladino.ui.structureddata.StructuredDataUI;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.checkbox.CheckboxGroup;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.data.selection.MultiSelectionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog for choosing the visible columns of a grid.
 */
public class GridConfigurationDialog extends PopupWindowWithContentViewImpl {

    private static final long serialVersionUID = 1L;
    
    public static final String GRID_CFG_DIALOG_NAMESPACE = "GridConfigurationDialog"; 
    public static final int GRID_CFG_DIALOG_WIDTH = 350;
    public static final int GRID_CFG_DIALOG_MAX_HEIGHT = 450;

    private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    // model data
    private final IFConfigurationAccessor configurationAccessor;
    private final String configurationId;
    private final StructuredDataInfoTO dataInfo;
    // components
    private final ITypedPropertyData<String> quickSearch;
    private final IPropertiesGroupAction resetCfgButton;
    private final VerticalLayout dropDownPanel;
    /**
     * Holds only the items currently shown, which is a filtered subset of items while a search is
     * active. Its value is the set of ticked columns.
     */
    private final CheckboxGroup<IMenuOption> columns = new CheckboxGroup<>();

    // all items
    private final List<IMenuOption> items = new ArrayList<>();

    public GridConfigurationDialog(final String configurationId, final StructuredDataInfoTO dataInfo) {
        super("", null);

        setResizable(false);
        setDraggable(false);
        setTitleEnable(false);
        // buttons
        Locale locale = paladinoUI.getLocale();
        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        addButton(IPEDialog.ButtonId.OK, resourceMgr.getText(DialogsResId.SaveActionLabel));
        addButton(IPEDialog.ButtonId.CANCEL);

        // model data
        configurationAccessor = paladinoUI.getSessionModel().getIFConfigurationAccessor();
        this.configurationId = configurationId;
        this.dataInfo = dataInfo;

        // components
        quickSearch = FACTORY.createTextData(DefaultPropertyId.valueOf(EControls.FILTER_PROJECT.getStyle()));
        quickSearch.setPercentWidth(100);
        quickSearch.setHeight(34);
        quickSearch.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
        quickSearch.addPropertyChangeListener((PEPropertyChangeEvent event) -> {
            if (event.isValueChanged()) {
                // The shown items and their ticks are rebuilt from the stored configuration, so
                // ticks that were changed but not yet saved are not carried over when the filter
                // text changes.
                columns.removeAll();
                StructuredDataConfiguration configuration = StructuredDataUI.getGridConfig(configurationAccessor, configurationId);
                String text = quickSearch.getValue();
                // Matches are case-insensitive substrings under the UI locale. For example, "na"
                // matches "Name". Empty or null text shows every item.
                List<IMenuOption> filtred = StringUtils.isNoneEmpty(text) ? items.stream().filter(item ->
                        item.getText().toUpperCase(locale).contains(text.toUpperCase(locale))).toList(): items;
                columns.setItems(filtred);
                List<IMenuOption> value = filtred.stream().filter(column -> StructuredDataUI.getColumnConfig(configuration, column.getObjectId()).isVisible()).toList();
                columns.setValue(new LinkedHashSet<>(value));
            }
        });

        resetCfgButton = FACTORY.createAction("resetCfgButton", "defaultTextButton", "", 
        		resourceMgr.getText(PreferencesResId.LagoPreferencePage_restoreDefaults));
        resetCfgButton.addListener((PropertiesGroupActionEvent event) -> {
            // Reset toggles between two states. If all 5 of 5 columns are ticked it unticks them
            // all, and if 3 of 5 are ticked it ticks all 5. In both cases it relists every item,
            // whatever the search text is.
            boolean allSelected = this.columns.getSelectedItems().size() == items.size();
            this.columns.removeAll();
            this.columns.setItems(items);
            this.columns.setValue(allSelected ? Collections.<IMenuOption>emptySet() : new LinkedHashSet<>(items));
        });

        // OK is enabled only while at least one column is ticked. The intersection cast makes the
        // lambda serializable.
        this.columns.addSelectionListener((MultiSelectionListener& Serializable) event ->
                setButtonEnabled(IPEDialog.ButtonId.OK, event != null && !event.getAllSelectedItems().isEmpty()));

        dropDownPanel = new VerticalLayout();
        // The id is unique per configuration, for example "GridConfigurationDialog-" followed by
        // the configurationId.
        dropDownPanel.setId(GRID_CFG_DIALOG_NAMESPACE+"-"+configurationId);
        dropDownPanel.setWidth(GRID_CFG_DIALOG_WIDTH, Unit.PIXELS);
        dropDownPanel.setMaxHeight(GRID_CFG_DIALOG_MAX_HEIGHT, Unit.PIXELS);
        dropDownPanel.setSpacing(false);
        dropDownPanel.setMargin(false);
        dropDownPanel.addClassName(GRID_CFG_DIALOG_NAMESPACE);
        // search
        dropDownPanel.add(VComponentFactory.createComponent(quickSearch, true));
        // default button
        dropDownPanel.add(VComponentFactory.createButton(resetCfgButton, false));
        columns.setSizeFull();
        dropDownPanel.add(columns);
        // sync label
        ILabelPropertyData label = FACTORY.createLabelData(DefaultPropertyId.valueOf(this.configurationId),
        		resourceMgr.getText(DialogsResId.CommonApplyConfigHint));
        IBoundComponent lblCrtl = VComponentFactory.createComponent(label, false);
        lblCrtl.addClassName(DialogsResId.CommonApplyConfigHint.name());
        dropDownPanel.add(lblCrtl);
        // show
        addData(dropDownPanel);
    }

    @Override
    public void open() {
        // The columns are rebuilt before opening, so each opening reflects the currently stored
        // configuration.
        initColumns();
        super.open();
    }

    private void initColumns() {
        StructuredDataConfiguration configuration = StructuredDataUI.getGridConfig(configurationAccessor, configurationId);
        List<String> invisibleIds = Arrays.asList(dataInfo.getInvisibleDataColumnIds());
        List<String> ids = Arrays.asList(dataInfo.getColumnIds());
        List<String> names = Arrays.asList(dataInfo.getDefaultColumnNames());
        LinkedHashSet<IMenuOption> selectedItems = new LinkedHashSet<>();

        boolean idsNamesMatch = ids.size() == names.size();
        // When the id and name counts differ, the error is logged and the loop below does not run,
        // so the dialog lists no columns.
        if(!idsNamesMatch){
            Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " Table '" + configurationId +"' has missmatch in ids & names of columns!");
        }
        Map<String, IMenuOption> allColumns = new LinkedHashMap<>();
        List<String> missingIds = new ArrayList<>();

        for (int i = 0; idsNamesMatch && i < ids.size(); i++) {
            // Data columns marked invisible are never offered, so they also never get a saved
            // entry.
            if(invisibleIds.contains(ids.get(i))){
                continue;
            }
            // A blank name falls back to the id. For example, id "7" is shown as "#7".
            String name = (StringUtils.isNotBlank(names.get(i))) ? names.get(i) : "#" + ids.get(i);
            IMenuOption checkBox = MenuOption.createCheckBoxOption(name, ids.get(i), this.configurationId);
            // Starts with every offered id in data order. Ids that have a stored configuration are
            // removed again below.
            missingIds.add(ids.get(i));
            allColumns.put(ids.get(i), checkBox);

            boolean noColumnConfig = (configuration == null || configuration.getColumnConfiguration(ids.get(i)) == null);
            boolean columnVisible = (configuration != null && configuration.getColumnConfiguration(ids.get(i)) != null && configuration.getColumnConfiguration(ids.get(i)).isVisible());
            // A column is ticked unless the stored configuration explicitly marks it hidden.
            // Columns that have no configuration entry count as visible.
            if (noColumnConfig || columnVisible) {
                selectedItems.add(checkBox);
            }
        }
        items.clear();
        // configured columns first, in their saved order
        if (configuration != null) {
            for (ColumnConfiguration columnConfig : configuration.getColumnConfigurations() ) {
                if (allColumns.get(columnConfig.getColumnId()) != null ) {
                    items.add(allColumns.get(columnConfig.getColumnId()));
                    missingIds.remove(columnConfig.getColumnId());
                }
            }
        }
        List<IMenuOption> missingColumns = missingIds.stream().map(columnId -> allColumns.get(columnId)).toList();
        items.addAll(missingColumns);
        // Clears the previous selection before the items are replaced and re-ticked.
        this.columns.clear();
        this.columns.setItems(items);
        this.columns.setValue(selectedItems);
        this.columns.setSizeFull();
    }

    @Override
    public void buttonClicked(IPEDialog.ButtonId buttonId) {
        // Only OK with an available accessor saves anything. Every button closes the dialog.
        if (IPEDialog.ButtonId.OK.equals(buttonId) && configurationAccessor != null) {
            List<ColumnConfiguration> columnsConfig = new ArrayList<>();
            Set<IMenuOption> selectedItems = this.columns.getSelectedItems();
            // These are the items visible under the current search filter.
            Set<IMenuOption> shownItems = this.columns.getListDataView().getItems().collect(Collectors.toSet());
            StructuredDataConfiguration configuration = StructuredDataUI.getGridConfig(configurationAccessor, configurationId);
            if (configuration == null) {
                // With nothing stored yet, a fresh configuration for this id is built, so the
                // first save creates one.
                configuration = StructuredDataConfiguration.forViewerId(configurationId);
            }

            // Each offered column gets an entry in items order, so the saved order always matches
            // the order the list is shown in.
            for (IMenuOption checkBox : items) {
                ColumnConfiguration columnConfig = configuration.getColumnConfiguration(checkBox.getObjectId());
                // Columns hidden by the search filter keep their stored visibility.
                boolean selected = shownItems.contains(checkBox) ? selectedItems.contains(checkBox)
                        : (columnConfig == null || columnConfig.isVisible());
                if(columnConfig == null){
                    columnConfig = ColumnConfiguration.forColumn(checkBox.getObjectId());
                }
                // The entry that is saved is the one returned by withVisibility.
                columnConfig = columnConfig.withVisibility(selected);
                columnsConfig.add(columnConfig);
            }
            StructuredDataConfiguration newConfig = configuration.withColumns(columnsConfig);
            // The configuration built from the new column list is what gets stored under
            // configurationId.
            StructuredDataUI.saveGridConfig(configurationAccessor, configurationId, newConfig);
        }
        // close dialog
        show(false);
    }

}
