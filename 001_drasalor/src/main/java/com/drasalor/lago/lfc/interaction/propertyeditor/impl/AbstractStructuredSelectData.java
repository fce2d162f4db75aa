/*
 * Keeps the settings of a structured selection control in a property editor. Most settings are
 * typed property objects that are created with a name from an enum and with this instance as their
 * owner, and the constructor gives each one a default. The rest, such as providers, generators,
 * listener lists and actions, are plain fields that start as null, false or empty. The getters and
 * setters simply read and write that state. The selection mode is kept as an int code, so the
 * boolean multiselection accessors and the SelectionMode accessors share one property.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.LightTableRenderer;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.DoubleProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringListProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.webservices.common.lfc.structureddata.ICellStyleProvider;
import com.drasalor.webservices.common.lfc.structureddata.ICellToolTipProvider;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Abstract base whose value type is a list of strings. It implements the structured-select
 * settings so that subclasses only add what is specific to their control.
 */
abstract class AbstractStructuredSelectData extends DefaultPropertyData<List<String>> implements IStructuredSelectPropertyData{

	/**
	 * Holds the int value of a SelectionMode, not a boolean, despite its name. It starts as
	 * SINGLE.
	 */
	protected final IntegerProperty selectionSupported;
	protected final BooleanProperty userSelectionSupported;
	protected final BooleanProperty copyNPasteEnabled;
	protected final StringProperty textForEmptyDisplay;
	
	/**
	 * The two providers are plain fields and not registered properties. They stay null until their
	 * setters are called.
	 */
	private ICellStyleProvider<Object> cellStyleProvider;
	private ICellToolTipProvider<Object> cellToolTipProvider;
	/**
	 * Both listener lists are final and only ever grow. Nothing here removes listeners, rejects
	 * null or filters duplicates.
	 */
	private final List<PEItemClickEvent.ItemClickListener> doubleClickListeners = new ArrayList<>();
	private final List<IIFShortcutListener> copyNPasteListeners = new ArrayList<>();
	private final BooleanProperty autoSizeHeight;
	private final BooleanProperty isInplaceEditEnable;
	private final BooleanProperty columnSortEnabled;
	
	private final BooleanProperty showStatusBar;
	private final BooleanProperty alwaysFireSelectionChangeEvent;

	private final BooleanProperty withSearchField;
	
	private IFHBox statusBarActionContent;
	private List<IPropertiesGroupAction> itemActions;
	
	private Function<Object, String> rowStyleGenerator;
	protected final StringListProperty rowsToExpand;
	
	private boolean oneLevelDeep;
	private Function<ITransferObject, String> dragDataGenerator;
	
	/**
	 * Protected and not final, unlike the other properties. Both positions start at
	 * INITIAL_DOUBLE_VALUE, which is 0.0.
	 */
	protected DoubleProperty scrollerTopPosition, scrollerLeftPosition;
	private static final double INITIAL_DOUBLE_VALUE = 0.0d;
	
	/**
	 * A plain field that stays false until it is set.
	 */
	private boolean showDefaultActionsWithCustom = false;
	
	/**
	 * Starts as LightTableRenderer.DEFAULT, so the getter returns that value until a setter call
	 * replaces it.
	 */
	private LightTableRenderer lightTableRenrerer = LightTableRenderer.DEFAULT;

	private MetaDataSupplier metaDataSupplier;
	
	/**
	 * Calls the superclass first. Then it creates each property from the name() of its enum
	 * constant and this owner, and sets its default right away, so no getter below ever reads a
	 * property that has no default.
	 */
	protected AbstractStructuredSelectData(final IPropertyId id, final ControlType controlType) {
		super(id, controlType);
		
		// User selection is on by default, while copy and paste, auto-size height and in-place
		// edit start off.
		userSelectionSupported = new BooleanProperty(IStructuredSelectPropertyData.Properties.userSelectionSupported.name(), this);
		userSelectionSupported.setValue(true);
		
		selectionSupported = new IntegerProperty(IStructuredSelectPropertyData.Properties.selectionSupported.name(), this);
		selectionSupported.setValue(SelectionMode.SINGLE.value);

		copyNPasteEnabled = new BooleanProperty(IStructuredSelectPropertyData.Properties.copyNPasteEnabled.name(), this);
		copyNPasteEnabled.setValue(false);

		textForEmptyDisplay = new StringProperty(IStructuredSelectPropertyData.Properties.textForEmptyDisplay.name(), this);
		textForEmptyDisplay.setValue("");
		
		autoSizeHeight = new BooleanProperty(IStructuredSelectPropertyData.Properties.autoSizeHeight.name(), this);
		autoSizeHeight.setValue(false);

		isInplaceEditEnable = new BooleanProperty(IStructuredSelectPropertyData.Properties.isInplaceEditEnable.name(), this);
		isInplaceEditEnable.setValue(false);
		
		// Column sorting and the status bar are the two other settings that start on.
		columnSortEnabled = new BooleanProperty(IStructuredSelectPropertyData.Properties.columnSortEnabled.name(), this);
		columnSortEnabled.setValue(true);
		
		showStatusBar = new BooleanProperty(IStructuredSelectPropertyData.Properties.showStatusBar.name(), this);
		showStatusBar.setValue(true);

		alwaysFireSelectionChangeEvent = new BooleanProperty(IStructuredSelectPropertyData.Properties.alwaysFireSelectionChangeEvent.name(), this);
		alwaysFireSelectionChangeEvent.setValue(false);
		
		withSearchField = new BooleanProperty(IStructuredSelectPropertyData.Properties.withSearchField.name(), this);
		withSearchField.setValue(false);
		
		// Starts as an empty ArrayList, so getExpandedRows returns a non-null list until
		// setExpandedRows replaces it.
		rowsToExpand = new StringListProperty(IStructuredSelectPropertyData.Properties.ROWS_TO_EXPAND.name(), this);
		rowsToExpand.setValue(new ArrayList<>());
		
		// The scroller property names come from IDataLoaderPropertyData.Properties, not from
		// IStructuredSelectPropertyData.Properties like the others.
		scrollerTopPosition = new DoubleProperty(IDataLoaderPropertyData.Properties.SCROLLER_TOP_POSITION.name(), this);
		scrollerTopPosition.setValue(INITIAL_DOUBLE_VALUE);
		
		scrollerLeftPosition = new DoubleProperty(IDataLoaderPropertyData.Properties.SCROLLER_LEFT_POSITION.name(), this);
		scrollerLeftPosition.setValue(INITIAL_DOUBLE_VALUE);
	}
	
	@Override
	public boolean isMultiselectionSupported() {
		 // Compares the stored code against MULTIPLE only, so every other mode gives false. For
		 // example, after setSelectionMode(SINGLE) this returns false.
		 return selectionSupported.getValue().intValue() == SelectionMode.MULTIPLE.value;
	}

	@Override
	public void setMultiselectionSupported(final boolean supported) {
		// The boolean maps to just two modes. Passing false always writes SINGLE and overwrites
		// any other mode that was set before.
		selectionSupported.setValue(
				supported ? SelectionMode.MULTIPLE.value : SelectionMode.SINGLE.value); 
	}

	@Override
	public SelectionMode getSelectionMode() {
		// Turns the stored int back into a mode through SelectionMode.getEnum. Anything written by
		// either setter can be read through this getter.
		return SelectionMode.getEnum(selectionSupported.getValue().intValue());
	}

	@Override
	public void setSelectionMode(final SelectionMode selectionMode) {
		// Stores only the mode's int value, which is the same code that isMultiselectionSupported
		// tests.
		selectionSupported.setValue(selectionMode.value);
	}
	
	@Override
	public boolean getUserSelectionSupported() {
		return userSelectionSupported.getValue();
	}

	@Override
	public void setUserSelectionSupported(final boolean userSelectionSupported) {
		this.userSelectionSupported.setValue(userSelectionSupported);
	}




	@Override
	public String getTextForEmptyDisplay() {
		return this.textForEmptyDisplay.getValue();
	}


	@Override
	public void setTextForEmptyDisplay(final String text) {
		this.textForEmptyDisplay.setValue(text);
	}

	@Override
	public void setCellStyleProvider(final ICellStyleProvider<Object> cellStyleProvider) {
		this.cellStyleProvider = cellStyleProvider;
	}

	@Override
	public ICellStyleProvider<Object> getCellStyleProvider() {
		return this.cellStyleProvider;
	}

	@Override
	public void setCellToolTipProvider(final ICellToolTipProvider<Object> cellToolTipProvider) {
		this.cellToolTipProvider = cellToolTipProvider;
	}

	@Override
	public ICellToolTipProvider<Object> getCellToolTipProvider() {
		return this.cellToolTipProvider;
	}

	@Override
	public void addDoubleClickEventListener(final PEItemClickEvent.ItemClickListener listener) {
		// Appends without any check, so adding the same listener twice puts it in the list twice.
		doubleClickListeners.add(listener);
	}

	@Override
	public List<PEItemClickEvent.ItemClickListener> getDoubleClickEventListeners() {
		// Returns the internal list itself and not a copy, so changes made by callers change this
		// object's listeners.
		return doubleClickListeners;
	}

	@Override
	public void addCopyNPasteListener(IIFShortcutListener listener) {
		// Same rules as the double-click listeners: it appends, with no null or duplicate check.
		copyNPasteListeners.add(listener);
		
	}

	@Override
	public List<IIFShortcutListener> getCopyNPasteListeners() {
		// Hands out the live list, so callers share it with this object.
		return copyNPasteListeners;
	}
	
	@Override
	public void setAutoSizeHeight(boolean autoSizeHeight) {
		this.autoSizeHeight.setValue(autoSizeHeight);
	}
	
	@Override
	public boolean isAutoSizeHeight() {
		return autoSizeHeight.getValue();
	}

	@Override
	public void setColumnSortEnabled(boolean columnSortEnabled) {
		this.columnSortEnabled.setValue(columnSortEnabled);
	}

	@Override
	public boolean isColumnSortEnabled() {
		return columnSortEnabled.getValue();
	}
	
	@Override
	public void setShowStatusBar(boolean showStatusBar) {
		this.showStatusBar.setValue(showStatusBar);
	}

	@Override
	public boolean isShowStatusBar() {
		return showStatusBar.getValue();
	}

	@Override
	public void setAlwaysFireSelectionChangeEvent(boolean enable) {
		alwaysFireSelectionChangeEvent.setValue(enable);
	}
	
	@Override
	public boolean isAlwaysFireSelectionChangeEvent() {
		return alwaysFireSelectionChangeEvent.getValue();
	}

	@Override
	public void setStatusBarActionContent(IFHBox content) {
		// Stores the box reference as given. The getter returns null until it is set.
		statusBarActionContent = content;
	}

	@Override
	public IFHBox getStatusBarActionContent() {
		return statusBarActionContent;
	}
 
	@Override
	public void setItemActions(List<IPropertiesGroupAction> itemActions) {
		// Keeps the caller's list reference. It is null until this setter is called.
		this.itemActions = itemActions;
	}
	
	@Override
	public List<IPropertiesGroupAction> getItemActions() {
		return itemActions;
	}

	@Override
	public void setWithSearchField(boolean withSearchField) {
		this.withSearchField.setValue(withSearchField);
	}

	@Override
	public boolean isWithSearchField() {
		return withSearchField.getValue();
	}

	@Override
	public void setRowStyleGenerator(Function<Object, String> function) {
		rowStyleGenerator = function;
	}

	@Override
	public Function<Object, String> getRowStyleGenerator() {
		return rowStyleGenerator;
	}
	
	@Override
	public boolean isInplaceEditEnable() {
		return this.isInplaceEditEnable.getValue();
	}

	@Override
	public void setInplaceEditEnable(boolean isInplaceEditEnable) {
		this.isInplaceEditEnable.setValue(isInplaceEditEnable);
	}

	@Override
	public boolean isCopyNPasteEnabled() {
		return this.copyNPasteEnabled.getValue();
	}

	@Override
	public void setCopyNPasteEnabled(boolean copyNPasteEnabled) {
		this.copyNPasteEnabled.setValue(copyNPasteEnabled);
	}
	
	@Override
	public void setExpandedRows(List<String> rowKeysToExpand) {
		// Unlike most setters here, this one writes with setValueSilent and not setValue. Scroll
		// positions use the same approach.
		rowsToExpand.setValueSilent(rowKeysToExpand);
	}

	@Override
	public List<String> getExpandedRows() {
		return rowsToExpand.getValue();
	}
	
	@Override
	public void setOneLevelDeep(boolean oneLevelDeep) {
		// A plain boolean field and not a property. It is false until set.
		this.oneLevelDeep = oneLevelDeep;
	}

	@Override
	public boolean isOneLevelDeep() {
		return oneLevelDeep;
	}

	@Override
	public Function<ITransferObject, String> getDragDataGenerator() {
		return dragDataGenerator;
	}

	@Override
	public void setDragDataGenerator(Function<ITransferObject, String> dragDataGenerator) {
		this.dragDataGenerator = dragDataGenerator;
	}

	@Override
	public void setScrollerTopPosition(double scrollerTopPosition) {
		// Written with setValueSilent, like the expanded rows. The left position below works the
		// same way.
		this.scrollerTopPosition.setValueSilent(scrollerTopPosition);
	}

	@Override
	public double getScrollerTopPosition() {
		return scrollerTopPosition.getValue();
	}

	@Override
	public void setScrollerLeftPosition(double scrollerLeftPosition) {
		this.scrollerLeftPosition.setValueSilent(scrollerLeftPosition);
	}

	@Override
	public double getScrollerLeftPosition() {
		return scrollerLeftPosition.getValue();
	}

	@Override
	public boolean isShowDefaultActionsWithCustom() {
		return showDefaultActionsWithCustom;
	}

	@Override
	public void setShowDefaultActionsWithCustom(boolean showDefaultActionsWithCustom) {
		// A plain boolean field and not a property object.
		this.showDefaultActionsWithCustom = showDefaultActionsWithCustom;
		
	}

	@Override
	public void setLightTableRenderer(LightTableRenderer renderer) {
		// Replaces the DEFAULT renderer without any null check.
		lightTableRenrerer = renderer;
	}

	@Override
	public LightTableRenderer getLightTableRenderer() {
		return lightTableRenrerer;
	}

	@Override
	public MetaDataSupplier getMetaDataSupplier() {
		return metaDataSupplier;
	}

	@Override
	public void setMetaDataSupplier(MetaDataSupplier metaDataSupplier) {
		// Stored as a plain field. getMetaDataSupplier returns null until this is called.
		this.metaDataSupplier = metaDataSupplier;
	}
	
}
