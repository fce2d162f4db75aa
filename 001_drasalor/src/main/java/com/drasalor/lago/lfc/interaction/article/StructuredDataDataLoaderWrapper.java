/*
 * Adapts an existing structured-data loader property so it can be used where a
 * DefaultDataLoaderPropertyData is expected, and pairs it with a StructuredTableDataLoaderWrapper.
 * Nearly every getter and setter forwards to the wrapped property, so that object holds the state
 * editors and listeners see, and changes made through either reference show up through both. The
 * superclass is built from the wrapped property's id, empty-display text and data loader as they
 * are at construction time. The enter-key action is the exception: it is never stored or
 * forwarded, and it always reads back as null. An extra getDataLoader overload hands out the
 * paired table wrapper and gives it a delegate on first use if it has none.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IGridRowsReorderAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IChildListChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObjectProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.ICellStyleProvider;
import com.drasalor.webservices.common.lfc.structureddata.ICellToolTipProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class StructuredDataDataLoaderWrapper extends DefaultDataLoaderPropertyData<StructuredDataTO> {
    /**
     * Owns all forwarded state. The field is final and assigned once, so it is null only while the
     * superclass constructor is still running.
     */
    private final IDataLoaderPropertyData<StructuredDataTO> wrapped;
    /**
     * Table-level loader returned by getDataLoader(StructuredTableDataLoaderWrapper). It is
     * separate from the wrapped property's own loader, which the no-argument getDataLoader reads
     * and setDataLoader replaces.
     */
    private final StructuredTableDataLoaderWrapper dataLoader;

    public StructuredDataDataLoaderWrapper(IDataLoaderPropertyData<StructuredDataTO> wrapped,
            StructuredTableDataLoaderWrapper dataLoader) {
        // Java requires the super call first, so id, empty-display text and loader are read from
        // wrapped here as one-time snapshots. Later reads of these values go through the overrides
        // below, which ask wrapped again.
        super(wrapped.getId(), wrapped.getTextForEmptyDisplay(), wrapped.getDataLoader());
        // Both arguments are checked with SafeGuard because almost every method below dereferences
        // these fields without its own null check.
        SafeGuard.notNull(wrapped, "wrapped object must not be null");
        SafeGuard.notNull(dataLoader, "Structured table data loader wraper must not be null");
        this.wrapped = wrapped;
        this.dataLoader = dataLoader;
    }

    @Override
    public void setInvalidData(Collection<String> keys) {
        wrapped.setInvalidData(keys);
    }

    @Override
    public Collection<String> getInvalidData() {
        return wrapped.getInvalidData();
    }

    @Override
    public void setMustBeRefreshed(boolean must) {
        wrapped.setMustBeRefreshed(must);
    }

    @Override
    public boolean isMustBeRefreshed() {
        return wrapped.isMustBeRefreshed();
    }

    @Override
    public String getTextForEmptyDisplay() {
        return wrapped.getTextForEmptyDisplay();
    }

    @Override
    public void setTextForEmptyDisplay(String text) {
        wrapped.setTextForEmptyDisplay(text);
    }

    @Override
    public boolean isMultiselectionSupported() {
        return wrapped.isMultiselectionSupported();
    }

    @Override
    public void setMultiselectionSupported(boolean supported) {
        wrapped.setMultiselectionSupported(supported);
    }

    @Override
    public IStructuredSelectPropertyData.SelectionMode getSelectionMode() {
        return wrapped.getSelectionMode();
    }

    @Override
    public void setSelectionMode(IStructuredSelectPropertyData.SelectionMode selectionMode) {
        wrapped.setSelectionMode(selectionMode);
    }

    @Override
    public void setCellStyleProvider(ICellStyleProvider<Object> cellStyleProvider) {
        wrapped.setCellStyleProvider(cellStyleProvider);
    }

    @Override
    public ICellStyleProvider<Object> getCellStyleProvider() {
        return wrapped.getCellStyleProvider();
    }

    @Override
    public void setCellToolTipProvider(ICellToolTipProvider<Object> cellToolTipProvider) {
        wrapped.setCellToolTipProvider(cellToolTipProvider);
    }

    @Override
    public ICellToolTipProvider<Object> getCellToolTipProvider() {
        return wrapped.getCellToolTipProvider();
    }

    @Override
    public void addDoubleClickEventListener(PEItemClickEvent.ItemClickListener listener) {
        wrapped.addDoubleClickEventListener(listener);
    }

    @Override
    public List<PEItemClickEvent.ItemClickListener> getDoubleClickEventListeners() {
        return wrapped.getDoubleClickEventListeners();
    }

    @Override
    public String getDefaultName() {
        return wrapped.getDefaultName();
    }

    @Override
    public void setDefaultName(String defaultName) {
        wrapped.setDefaultName(defaultName);
    }

    @Override
    public String getDefaultIconId() {
        return wrapped.getDefaultIconId();
    }

    @Override
    public void setDefaultIconId(String defaultIconId) {
        wrapped.setDefaultIconId(defaultIconId);
    }

    @Override
    public ControlType getControlType() {
        return wrapped.getControlType();
    }

    @Override
    public void setControlType(ControlType controlType) {
        wrapped.setControlType(controlType);
    }

    @Override
    public void addValidator(IValidator<List<String>> validator) {
        wrapped.addValidator(validator);
    }

    @Override
    public void removeValidator(IValidator<List<String>> validator) {
        wrapped.removeValidator(validator);
    }

    @Override
    public List<IValidator<List<String>>> getValidators() {
        return wrapped.getValidators();
    }

    @Override
    public IValidationResult getValidationResult() {
        return wrapped.getValidationResult();
    }

    @Override
    public IPropertyId getId() {
        return wrapped.getId();
    }

    @Override
    public String getConfigurationId() {
        return wrapped.getConfigurationId();
    }

    @Override
    public void setConfigurationId(String configurationId) {
        wrapped.setConfigurationId(configurationId);
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {
        wrapped.setReadOnly(isReadOnly);
    }

    @Override
    public boolean isReadOnly() {
        return wrapped.isReadOnly();
    }

    @Override
    public boolean isCurrentlyDontCare() {
        return wrapped.isCurrentlyDontCare();
    }

    @Override
    public List<String> getValue() {
        return wrapped.getValue();
    }

    @Override
    public void setValue(List<String> value) {
        wrapped.setValue(value);
    }

    @Override
    public void setValue(List<String> value, boolean noChangeEvent) {
        wrapped.setValue(value, noChangeEvent);
    }

    @Override
    public void setCurrentlyDontCare(boolean dontCare) {
        wrapped.setCurrentlyDontCare(dontCare);
    }

    @Override
    public void setDontCareValue(List<String> value) {
        wrapped.setDontCareValue(value);
    }

    @Override
    public boolean isChanged() {
        return wrapped.isChanged();
    }

    @Override
    public void revalidate() {
        wrapped.revalidate();
    }

    @Override
    public Set<IFStyles.Style> getStyles() {
        return wrapped.getStyles();
    }

    @Override
    public void setStyle(IFStyles.Style style) {
        wrapped.setStyle(style);
    }

    @Override
    public IPEModel getModel() {
        return wrapped.getModel();
    }

    @Override
    public void setModel(IPEModel model) {
        wrapped.setModel(model);
    }

    @Override
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        wrapped.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        wrapped.removePropertyChangeListener(listener);
    }

    @Override
    public List<IPropertyChangeListener> getAllListeners() {
        return wrapped.getAllListeners();
    }

    @Override
    public boolean isVisible() {
        return wrapped.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        wrapped.setVisible(visible);
    }

    @Override
    public boolean isHidable() {
        return wrapped.isHidable();
    }

    @Override
    public void setHidable(boolean hidable) {
        wrapped.setHidable(hidable);
    }

    @Override
    public int getWidth() {
        return wrapped.getWidth();
    }

    @Override
    public int getLabelWidth() {
        return wrapped.getLabelWidth();
    }

    @Override
    public int getHeight() {
        return wrapped.getHeight();
    }

    @Override
    public int getPercentWidth() {
        return wrapped.getPercentWidth();
    }

    @Override
    public int getLabelPercentWidth() {
        return wrapped.getLabelPercentWidth();
    }

    @Override
    public int getPercentHeight() {
        return wrapped.getPercentHeight();
    }

    @Override
    public void setWidth(int width) {
        wrapped.setWidth(width);
    }

    @Override
    public void setLabelWidth(int width) {
        wrapped.setLabelWidth(width);
    }

    @Override
    public void setHeight(int height) {
        wrapped.setHeight(height);
    }

    @Override
    public void setPercentWidth(int percentWidth) {
        wrapped.setPercentWidth(percentWidth);
    }

    @Override
    public void setLabelPercentWidth(int percentWidth) {
        wrapped.setLabelPercentWidth(percentWidth);
    }

    @Override
    public void setPercentHeight(int percentHeight) {
        wrapped.setPercentHeight(percentHeight);
    }

    @Override
    public void setHeightUndefined() {
        wrapped.setHeightUndefined();
    }

    @Override
    public void setWidthUndefined() {
        wrapped.setWidthUndefined();
    }

    @Override
    public int getMaxWidth() {
        return wrapped.getMaxWidth();
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        wrapped.setMaxWidth(maxWidth);
    }

    @Override
    public int getMaxHeight() {
        return wrapped.getMaxHeight();
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        wrapped.setMaxHeight(maxHeight);
    }

    @Override
    public void setLayoutGroup(boolean layoutGroup) {
        wrapped.setLayoutGroup(layoutGroup);
    }

    @Override
    public boolean isLayoutGroup() {
        return wrapped.isLayoutGroup();
    }

    @Override
    public void setHorizontalVertical(boolean horizontalVertical) {
        wrapped.setHorizontalVertical(horizontalVertical);
    }

    @Override
    public boolean isHorizontalVertical() {
        return wrapped.isHorizontalVertical();
    }

    @Override
    public void setColumns(int columns) {
        wrapped.setColumns(columns);
    }

    @Override
    public int getColumns() {
        return wrapped.getColumns();
    }

    @Override
    public void addResizeListener(IFComponentResizeListener listener) {
        wrapped.addResizeListener(listener);
    }

    @Override
    public List<IFComponentResizeListener> getResizeListener() {
        return wrapped.getResizeListener();
    }

    @Override
    public String getObjectId() {
        return wrapped.getObjectId();
    }

    @Override
    public String getParentId() {
        return wrapped.getParentId();
    }

    @Override
    public void setParentId(String parentId) {
        wrapped.setParentId(parentId);
    }

    @Override
    public Set<IFrameworkObjectProperty<?>> getObjectProperties() {
        return wrapped.getObjectProperties();
    }

    @Override
    public boolean isConfigurationProperty(String propertyName) {
        return wrapped.isConfigurationProperty(propertyName);
    }

    @Override
    public List<IFrameworkObject> getChildren() {
        return wrapped.getChildren();
    }

    @Override
    public void addChild(IFrameworkObject frameworkObject) {
        wrapped.addChild(frameworkObject);
    }

    @Override
    public void addChild(IFrameworkObject child, String relativeToId) {
        wrapped.addChild(child, relativeToId);
    }

    @Override
    public void removeChild(IFrameworkObject child) {
        wrapped.removeChild(child);
    }

    @Override
    public void removeAllChildren() {
        wrapped.removeAllChildren();
    }

    @Override
    public List<PropertyChangeListener> getPropertyChangeListeners() {
        return wrapped != null ? wrapped.getPropertyChangeListeners() : Collections.<PropertyChangeListener> emptyList();
    }

    @Override
    public void addFrameworkPropertyChangeListener(PropertyChangeListener listener) {
        wrapped.addFrameworkPropertyChangeListener(listener);
    }

    @Override
    public void removeFrameworkPropertyChangeListener(PropertyChangeListener listener) {
        wrapped.removeFrameworkPropertyChangeListener(listener);
    }

    @Override
    public void addChildListChangeListener(IChildListChangeListener listener) {
        wrapped.addChildListChangeListener(listener);
    }

    @Override
    public void removeChildListChangeListener(IChildListChangeListener listener) {
        wrapped.removeChildListChangeListener(listener);
    }

    @Override
    public void setAutoSizeHeight(boolean autoSizeHeight) {
        wrapped.setAutoSizeHeight(autoSizeHeight);
    }

    @Override
    public boolean isAutoSizeHeight() {
        return wrapped.isAutoSizeHeight();
    }

    @Override
    public void setColumnSortEnabled(boolean columnSortEnabled) {
        wrapped.setColumnSortEnabled(columnSortEnabled);
    }

    @Override
    public boolean isColumnSortEnabled() {
        return wrapped.isColumnSortEnabled();
    }

    @Override
    public void setShowStatusBar(boolean showStatusBar) {
        wrapped.setShowStatusBar(showStatusBar);
    }

    @Override
    public boolean isShowStatusBar() {
        return wrapped.isShowStatusBar();
    }

    @Override
    public boolean isDragAllowed() {
        return wrapped.isDragAllowed();
    }

    @Override
    public void setDragAllowed(boolean dragAllowed) {
        wrapped.setDragAllowed(dragAllowed);
    }

    @Override
    public String getDragText() {
        return wrapped.getDragText();
    }

    @Override
    public void setDragText(String text) {
        wrapped.setDragText(text);
    }

    @Override
    public boolean isDropAllowed() {
        return wrapped.isDropAllowed();
    }

    @Override
    public void setDropAllowed(boolean dropAllowed) {
        wrapped.setDropAllowed(dropAllowed);
    }

    @Override
    public void addDropListener(IIFDropListener dropListener) {
        wrapped.addDropListener(dropListener);
    }

    @Override
    public List<IIFDropListener> getDropListeners() {
        return wrapped.getDropListeners();
    }

    @Override
    public void addCopyNPasteListener(IIFShortcutListener listener) {
        wrapped.addCopyNPasteListener(listener);
    }

    @Override
    public List<IIFShortcutListener> getCopyNPasteListeners() {
        return wrapped.getCopyNPasteListeners();
    }

    @Override
    public void setEnterKeyActionId(String actionId) {
        // enter key action is not forwarded to the wrapped object
    }

    /**
     * The setter above discards its argument, so this always returns null, even when wrapped has
     * an enter-key action of its own.
     */
    @Override
    public String getEnterKeyActionId() {
        return null;
    }

    @Override
    public void setStatusBarActionContent(IFHBox content) {
        wrapped.setStatusBarActionContent(content);
    }

    @Override
    public IFHBox getStatusBarActionContent() {
        return wrapped.getStatusBarActionContent();
    }

    @Override
    public void setItemActions(List<IPropertiesGroupAction> itemActions) {
        wrapped.setItemActions(itemActions);

    }

    @Override
    public List<IPropertiesGroupAction> getItemActions() {
        return wrapped.getItemActions();
    }

    @Override
    public List<String> getRowsVisible() {
        return wrapped.getRowsVisible();
    }

    @Override
    public void addAction(IStructuredDataRowAction action) {
        wrapped.addAction(action);
    }

    @Override
    public List<IStructuredDataRowAction> getActions() {
        return wrapped.getActions();
    }

    @Override
    public List<String> getRowsToRemove() {
        return wrapped.getRowsToRemove();
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> getDataLoader() {
        return wrapped.getDataLoader();
    }

    @Override
    public IDataLoader.SortKey getSortKey() {
        return wrapped.getSortKey();
    }

    @Override
    public IGridRowsReorderAdapter getRowsReorderAdapter() {
        return wrapped.getRowsReorderAdapter();
    }

    @Override
    public double getScale() {
        return wrapped.getScale();
    }

    @Override
    public void setWithSearchField(boolean withSearchField) {
        wrapped.setWithSearchField(withSearchField);
    }

    @Override
    public boolean isWithSearchField() {
        return wrapped.isWithSearchField();
    }

    @Override
    public boolean isInplaceEditEnable() {
        return wrapped.isInplaceEditEnable();
    }

    @Override
    public void setInplaceEditEnable(boolean isInplaceEditEnable) {
        wrapped.setInplaceEditEnable(isInplaceEditEnable);
    }

    @Override
    public boolean isCopyNPasteEnabled() {
        return wrapped.isCopyNPasteEnabled();
    }

    @Override
    public void setCopyNPasteEnabled(boolean copyNPasteEnabled) {
        wrapped.setCopyNPasteEnabled(copyNPasteEnabled);
    }

    @Override
    public void setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition errorDisplayPosition) {
        wrapped.setErrorDisplayPosition(errorDisplayPosition);

    }

    @Override
    public IPropertyData.ErrorDisplayPosition getErrorDisplayPosition() {
        return wrapped.getErrorDisplayPosition();
    }

    @Override
    public void setNeverLightWay(boolean neverLightWay) {
        wrapped.setNeverLightWay(neverLightWay);
    }

    @Override
    public boolean isNeverLightWay() {
        return wrapped.isNeverLightWay();
    }

    @Override
    public boolean getUserSelectionSupported() {
        return wrapped.getUserSelectionSupported();
    }

    @Override
    public void setUserSelectionSupported(boolean userSelectionSupported) {
        wrapped.setUserSelectionSupported(userSelectionSupported);
    }

    @Override
    public void setRowsVisible(List<String> rowKeys) {
        wrapped.setRowsVisible(rowKeys);

    }

    @Override
    public void setRowsToRemove(List<String> rowKeys) {
        wrapped.setRowsToRemove(rowKeys);
    }

    @Override
    public void setSortKey(IDataLoader.SortKey sortKey) {
        if (wrapped != null) {
            wrapped.setSortKey(sortKey);
        }
    }

    @Override
    public void setRowsReorderAdapter(IGridRowsReorderAdapter adapter) {
        wrapped.setRowsReorderAdapter(adapter);
    }

    @Override
    public void setDataLoader(IBasicDataLoader<StructuredDataTO> dataLoader) {
        wrapped.setDataLoader(dataLoader);

    }

    @Override
    public void setScale(double scale) {
        wrapped.setScale(scale);
    }

    /**
     * Returns the paired table loader, installing delegate on it only when the table loader has
     * none yet and the argument is not null. Example: a first call with loader A sets A as its
     * delegate; a later call with loader B leaves A in place; a call with null never changes it.
     */
    public StructuredTableDataLoaderWrapper getDataLoader(StructuredTableDataLoaderWrapper delegate) {
        if (dataLoader.getDelegate() == null && delegate != null) {
            dataLoader.setDelegate(delegate);
        }
        // Every call returns the same wrapper instance given to the constructor, whichever branch
        // ran above.
        return dataLoader;
    }
}
