/*
 * Connects a VLightTable component to an ITablePropertyData model in both directions. The
 * constructor wraps the model in a TableDataLoader, hands it to the table as its data provider,
 * and copies the model's enablement, drag/drop, selection and copy-paste settings and listeners
 * onto the table. Model changes reach propertyChange, which rewrites the loader's rows and reloads
 * the table, or updates enablement and copy-paste. A user selection change goes through
 * valueChangeListener, which writes the table value into the model and then calls
 * propagateIfProperties. That listener is attached in addListeners and detached in
 * removeListeners.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.VLightTable;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LightTable2TablePropertyBinder extends SimplePropertyBinder implements IComponentBinder {
    private static final long serialVersionUID = 1L;

    private final ITablePropertyData tablePropertyData;

    private final TableDataLoader dataLoader;

    /**
     * Handles a selection change in the table. It runs inside the context returned by
     * paladinoUI.configueThreadLocals, which try-with-resources closes afterwards. The model write
     * goes through runWithoutListeners before propagateIfProperties is called. Any exception is
     * passed to PaladinoErrorHandler instead of escaping into the UI event.
     */
    private final IItemsPreloadedAndValueChangeNotifier.IValueChangeListener valueChangeListener = new IItemsPreloadedAndValueChangeNotifier.IValueChangeListener() {
        private static final long serialVersionUID = 1L;

        @Override
        public void valueChange(final Object value) {
            try (var ctx = paladinoUI.configueThreadLocals()) {
                runWithoutListeners(LightTable2TablePropertyBinder.this::propagateVaadinValueImpl);
                propagateIfProperties();
            } catch (final Exception e) {
                PaladinoErrorHandler.handleUncaughtException(e);
            }
        }
    };


    public LightTable2TablePropertyBinder(final VLightTable vaadinProperty, final ITablePropertyData ifProperty) {
        super(vaadinProperty, ifProperty);

        // The loader must exist before init, which installs it as the table's data provider.
        this.dataLoader = new TableDataLoader(ifProperty);
        this.tablePropertyData = ifProperty;

        this.init(vaadinProperty, ifProperty, this.dataLoader);
    }


    /**
     * Settings and listeners are copied from the model only once, at construction. Afterwards
     * propertyChange re-syncs only readOnly and copyNPasteEnabled. The table is disabled when the
     * model is read-only.
     */
    protected void init(final VLightTable lightTable, final IStructuredSelectPropertyData data,
            final IBasicDataLoader dataLoader) {
        lightTable.setEnabled(!data.isReadOnly());
        lightTable.setDataProvider(dataLoader);
        for (final PEItemClickEvent.ItemClickListener listener : data.getDoubleClickEventListeners()) {
            lightTable.addDoubleClickEventListener(listener);
        }
        lightTable.setDragAllowed(data.isDragAllowed());
        lightTable.setDropAllowed(data.isDropAllowed());
        // Selection is interactive only when user selection is supported and the mode is not NONE.
        // For example, support true with mode NONE gives false, so the table is set read-only.
        final boolean selectionEnable = data.getUserSelectionSupported()
                && !IStructuredSelectPropertyData.SelectionMode.NONE.equals(data.getSelectionMode());
        lightTable.setReadOnly(!selectionEnable);
        for (final IIFDropListener listener : data.getDropListeners()) {
            lightTable.addDropListener(listener);
        }
        lightTable.setCopyNPasteEnabled(data.isCopyNPasteEnabled());
        for (final IIFShortcutListener listener : data.getCopyNPasteListeners()) {
            lightTable.addCopyNPasteListener(listener);
        }
    }


    public VLightTable getLightTable() {
        return (VLightTable) this.vaadinProperty;
    }


    @Override
    protected void updateSpecificProperties() {
        // no specific properties to handle
    }


    /**
     * Dispatches on the event's property name, and any name not tested below does nothing. The
     * rowData branch replaces every row in the loader, while rowsToRemove and rowDataToUpdate
     * change only the rows listed. Each of these three branches then reloads the table so it
     * re-reads the loader.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        try {
            this.runWithoutListeners(() -> {
                if (ITablePropertyData.Properties.rowData.toString().equals(evt.getPropertyName())) {
                    LightTable2TablePropertyBinder.this.dataLoader
                            .resetRowData(LightTable2TablePropertyBinder.this.tablePropertyData.getRowData());
                    LightTable2TablePropertyBinder.this.getLightTable().reload();
                } else if (ITablePropertyData.Properties.rowsToRemove.toString().equals(evt.getPropertyName())) {
                    LightTable2TablePropertyBinder.this.dataLoader
                            .removeRows(LightTable2TablePropertyBinder.this.tablePropertyData.getRowsToRemove());
                    LightTable2TablePropertyBinder.this.getLightTable().reload();
                } else if (ITablePropertyData.Properties.rowDataToUpdate.toString().equals(evt.getPropertyName())) {
                    final List rowDataToUpdate = LightTable2TablePropertyBinder.this.tablePropertyData
                            .getRowDataToUpdate();
                    // An empty update list skips both the loader update and the reload.
                    if (rowDataToUpdate.size() > 0) {
                        LightTable2TablePropertyBinder.this.dataLoader.updateRows(rowDataToUpdate);
                        // get the keys of the rows with the given data
                        final List<String> rowKeyList = new ArrayList<>();
                        final IBasicDataLoader.IRowAccessor rowAccessor = LightTable2TablePropertyBinder.this.dataLoader.getRowAccessor();
                        for (final Object rowData : rowDataToUpdate) {
                            rowKeyList.add(rowAccessor.getRowKey(rowData));
                        }

                        LightTable2TablePropertyBinder.this.getLightTable().reload();
                    }
                } else if (ITablePropertyData.Properties.multiselectionSupported.toString()
                        .equals(evt.getPropertyName())) {
                    // ignore the multiselection change
                } else if (IPropertyData.Properties.readOnly.toString().equals(evt.getPropertyName())) {
                    // Only enablement follows readOnly here. The selection read-only state that
                    // init derived is not recomputed.
                    LightTable2TablePropertyBinder.this.getLightTable()
                            .setEnabled(!LightTable2TablePropertyBinder.this.tablePropertyData.isReadOnly());

                } else if (VComponentFactory.isEventFromProperty(IStructuredSelectPropertyData.Properties.copyNPasteEnabled, evt)) {
                    LightTable2TablePropertyBinder.this.getLightTable().setCopyNPasteEnabled(tablePropertyData.isCopyNPasteEnabled());
                }
            });
        } catch (final Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }


    @Override
    protected void addListeners() {
        // When registration is not allowed, neither the base listeners nor the table value
        // listener are added.
        if (!isListenerRegistrationAllowed()) {
            return;
        }

        super.addListeners();
        this.getLightTable().addValueChangeListener(this.valueChangeListener);
    }


    @Override
    protected void removeListeners() {
        super.removeListeners();
        this.getLightTable().removeValueChangeListener(this.valueChangeListener);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void propagateVaadinValueImpl() {
        // Copies the table's List<String> value to the model, so a null value reaches the model as
        // null.
        final List<String> value = this.getLightTable().getValue();
        this.ifProperty.setValue(value != null ? value : null);
    }


    @Override
    protected void propagateIfValueImpl() {
        // for a selection table, value is List<String>
        final List<String> value = this.ifProperty.getValue() instanceof List
                ? (List<String>) this.ifProperty.getValue()
                : Collections.emptyList();
        this.getLightTable().setValue(value);
    }
}
