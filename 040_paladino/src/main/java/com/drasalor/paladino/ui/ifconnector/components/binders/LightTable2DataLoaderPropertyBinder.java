/*
 * Binds a VLightTable to data-loader property data. The constructor configures the table once from
 * the data: enabled state, sort key, data provider, double-click, drag and drop, and copy and
 * paste. propertyChange then applies later changes. Selection changes in the table reach the
 * property through valueChangeListener, which is added and removed together with the inherited
 * listeners. The property's value is pushed back to the table as a list of strings.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.VLightTable;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

public class LightTable2DataLoaderPropertyBinder extends SimplePropertyBinder implements IComponentBinder {

	private static final long serialVersionUID = 1L;

	private final IDataLoaderPropertyData<?> propertyData;
	private final IBasicDataLoader<?> dataLoader;

    /**
     * Runs on each table value change. With thread locals configured, it copies the table's value
     * into the property with listeners suppressed, then propagates the other properties. Any
     * exception goes to the central error handler.
     */
    private final IItemsPreloadedAndValueChangeNotifier.IValueChangeListener valueChangeListener = new IItemsPreloadedAndValueChangeNotifier.IValueChangeListener() {
        private static final long serialVersionUID = 1L;

        @Override
        public void valueChange(Object data) {
            try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
                runWithoutListeners(LightTable2DataLoaderPropertyBinder.this::propagateVaadinValueImpl);
                propagateIfProperties();
            } catch (Exception e) {
                PaladinoErrorHandler.handleUncaughtException(e);
            }

        }

    };

	public LightTable2DataLoaderPropertyBinder(VLightTable lightTable, IDataLoaderPropertyData<?> tablePropertyData) {
		super(lightTable, tablePropertyData);

		// The loader is read once here and handed to the table as its data provider in init.
		dataLoader = tablePropertyData.getDataLoader();
		this.propertyData = tablePropertyData;
		init(lightTable, tablePropertyData, dataLoader);

	}

    protected void init(VLightTable lightTable, IDataLoaderPropertyData<?> tablePropertyData, IBasicDataLoader dataLoader) {
        lightTable.setEnabled(!tablePropertyData.isReadOnly());
        lightTable.setSortKey(tablePropertyData.getSortKey());

        lightTable.setDataProvider(dataLoader);

        for (PEItemClickEvent.ItemClickListener listener : tablePropertyData.getDoubleClickEventListeners()) {
            lightTable.addDoubleClickEventListener(listener);
        }

        lightTable.setDragAllowed(tablePropertyData.isDragAllowed());
        lightTable.setDropAllowed(tablePropertyData.isDropAllowed());
        // Selection is enabled only when user selection is supported and the mode is not NONE.
        // Example: supported true with mode NONE gives false, so the table is set read-only. This
        // is separate from the enabled state taken from isReadOnly above.
        boolean selectionEnable = tablePropertyData.getUserSelectionSupported() && !IStructuredSelectPropertyData.SelectionMode.NONE.equals(tablePropertyData.getSelectionMode());

        lightTable.setReadOnly(!selectionEnable);

        List<IIFDropListener> items = tablePropertyData.getDropListeners();
        for (IIFDropListener iifDropListener : items) {
            lightTable.addDropListener(iifDropListener);
        }
        lightTable.setCopyNPasteEnabled(tablePropertyData.isCopyNPasteEnabled());
        for (IIFShortcutListener listener : tablePropertyData.getCopyNPasteListeners()) {
            lightTable.addCopyNPasteListener(listener);
        }

    }

    @Override
    protected void updateSpecificProperties() {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            // Every branch runs with listeners suppressed, so the table updates it causes are not
            // sent back into the property.
            runWithoutListeners(() -> {
                if (VComponentFactory.isEventFromProperty(IDataLoaderPropertyData.Properties.ROWS_TO_REMOVE, evt)) {
                    // A ROWS_TO_REMOVE event reloads the table unconditionally.
                    getLightTable().reload();
                } else if (VComponentFactory.isEventFromProperty(IDataLoaderPropertyData.Properties.MUST_BE_REFRESHED, evt)) {
                    // Reloads only while the flag is true; an event that sets it to false does
                    // nothing.
                    if (propertyData.isMustBeRefreshed()) {
                        getLightTable().reload();
                    }
                } else if (VComponentFactory.isEventFromProperty(IDataLoaderPropertyData.Properties.MULTISELECTION_SUPPORTED, evt)) {
                    // the table is not updated for this property
                } else if (VComponentFactory.isEventFromProperty(IDataLoaderPropertyData.Properties.SORT_KEY, evt)) {
                    getLightTable().setSortKey(propertyData.getSortKey());
                } else if (VComponentFactory.isEventFromProperty(IDataLoaderPropertyData.Properties.SCALE, evt)) {
                    getLightTable().setScale(propertyData.getScale());
                } else if (VComponentFactory.isEventFromProperty(IPropertyData.Properties.readOnly, evt)) {
                    getLightTable().setEnabled(!propertyData.isReadOnly());
                } else if (VComponentFactory.isEventFromProperty(IStructuredSelectPropertyData.Properties.copyNPasteEnabled, evt)) {
                    getLightTable().setCopyNPasteEnabled(propertyData.isCopyNPasteEnabled());
                }
            });
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    public VLightTable getLightTable() {
        // The component passed to the constructor is held in the inherited vaadinProperty field
        // and cast back here.
        return (VLightTable) vaadinProperty;
    }

	@Override
	protected void addListeners() {
		if (!isListenerRegistrationAllowed()) {
            return;
        }
        super.addListeners();
        // Added after the inherited listeners, and only when registration is allowed.
        // removeListeners removes this same instance.
        getLightTable().addValueChangeListener(valueChangeListener);
	}

	@Override
	protected void removeListeners() {
		super.removeListeners();
		getLightTable().removeValueChangeListener(valueChangeListener);
	}

	@Override
	protected void propagateVaadinValueImpl() {
		List<String> value = getLightTable().getValue();
        // The table's list, or null, is stored as the property value.
        ifProperty.setValue(value != null ? value : null);
		
	}

	@Override
	protected void propagateIfValueImpl() {
		// Any non-List value, including null, becomes an empty list before it reaches the table.
		List<String> value = ifProperty.getValue() instanceof List ? (List<String>) ifProperty.getValue() : Collections.emptyList();
	    getLightTable().setValue(value);
		
	}

}
