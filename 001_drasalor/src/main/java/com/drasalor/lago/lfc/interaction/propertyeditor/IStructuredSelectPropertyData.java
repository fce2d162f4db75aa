/*
 * Describes a property whose value is a List<String> and that is shown as a grid or table without
 * column headers, together with the settings an editor needs to render and drive it: selection
 * mode, search field, status bar, in-place editing, copy and paste, expanded rows, scroll
 * positions and drag data. Row heights and a default visible-row count are shared constants.
 * IRowDataAccessor is the adapter through which row objects of any type expose a key, a parent
 * key, column text and child flags. MetaDataSupplier answers per-row lookups keyed by MetaDataKey.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.webservices.common.lfc.structureddata.ICellStyleProvider;
import com.drasalor.webservices.common.lfc.structureddata.ICellToolTipProvider;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Property information for a selection of one or more values that is displayed in some kind of "table" or "grid" (without column-header)
 */
public interface IStructuredSelectPropertyData extends IPropertyData<List<String>> {

  /**
   * Holds the height of one table row
   */
  int GRID_ROW_HEIGHT = 26;
  /**
   * Holds the height of one table row for the new design
   */
  int GRID_ROW_HEIGHT_NEW = 28;

  int VISIBLE_ROWS_DEFAULT = 13;

  /**
   * This nested enum named Properties hides IPropertyData.Properties inside this interface, so
   * code here that needs the inherited constants must qualify them.
   */
  public enum Properties {

    textForEmptyDisplay, selectionSupported, userSelectionSupported, autoSizeHeight,
    isInplaceEditEnable, columnSortEnabled, showStatusBar, alwaysFireSelectionChangeEvent, statusBarActionContent, withSearchField, copyNPasteEnabled, ROWS_TO_EXPAND
  }

  /**minimum accepted position of the column scroller
   */
  double SCROLLER_MIN_POS = 0.09;

  enum MetaDataKey{
    SELECTION_NUMBER_POSITION
  }
  /**
   * The annotation makes the compiler reject a second abstract method, so the interface stays
   * usable as a lambda such as (row, key) -> value.
   */
  @FunctionalInterface
  interface MetaDataSupplier{
    /**
     * Returns Object, so callers must cast the result according to the key they passed.
     */
    Object getMetaData(String row, MetaDataKey key);
  }

  /**
   * Lets the table work over rows of any type T without those rows implementing anything;
   * ITablePropertyData and the factory both take an instance of it.
   */
  public static interface IRowDataAccessor<T> {

    String getRowKey(T data);

    String getParentRowKey(T data);

    String getText(String columnId, T data);

    void setText(String columnId, T data, String value);

    /**
     * mayHaveChildren and hasChildren are separate answers, and setHasChildren writes a flag back
     * onto the row object through the accessor.
     */
    boolean mayHaveChildren(T data);

    boolean hasChildren(T data);

    void setHasChildren(T data, boolean value);
  }

  /**
   * Each mode carries the int code 0, 1 or 2, which getEnum maps back to the mode.
   */
  public enum SelectionMode {NONE(0), SINGLE(1), MULTIPLE(2);
    public int value;

    private SelectionMode(int value){
      this.value = value;
    }

    /**
     * Streams all modes and returns the first one whose code matches, so getEnum(2) gives
     * MULTIPLE; an unmatched code such as 3 leaves the Optional empty, and get() then throws
     * NoSuchElementException.
     */
    public static SelectionMode getEnum(int value) {
      return Arrays.stream(SelectionMode.values()).filter(v -> v.value == value).findFirst().get();
    }
  }

  public String getTextForEmptyDisplay();

  public void setTextForEmptyDisplay(String textForNoDisplay);

  public boolean isMultiselectionSupported();

  public void setMultiselectionSupported(boolean multiselectionSupported);

  public SelectionMode getSelectionMode();

  public void setSelectionMode(SelectionMode selectionMode);

  public boolean getUserSelectionSupported();

  public void setUserSelectionSupported(boolean userSelectionSupported);

  public void setCellStyleProvider(ICellStyleProvider<Object> cellStyleProvider);

  public ICellStyleProvider<Object> getCellStyleProvider();

  /**
   * The default setter ignores the generator and the default getter returns null, so callers must
   * handle null unless an implementation overrides both methods.
   */
  default void setRowStyleGenerator(Function<Object,String> function){};

  default Function<Object,String> getRowStyleGenerator(){
    return null;
  }

  public void setCellToolTipProvider(ICellToolTipProvider<Object> cellToolTipProvider);

  public ICellToolTipProvider<Object> getCellToolTipProvider();

  /**
   * Double-click listeners are collected in a list that the getter below returns.
   */
  public void addDoubleClickEventListener(PEItemClickEvent.ItemClickListener clickListener);

  public List<PEItemClickEvent.ItemClickListener> getDoubleClickEventListeners();

  public void addCopyNPasteListener(IIFShortcutListener copyNPasteListener);

  public List<IIFShortcutListener> getCopyNPasteListeners();

  public void setAutoSizeHeight(boolean autoSizeHeight);

  public boolean isAutoSizeHeight();

  public void setColumnSortEnabled(boolean columnSortEnabled);

  public boolean isColumnSortEnabled();

  public void setShowStatusBar(boolean showStatusBar);

  /**
   * The default setter does nothing and the default getter reports false, so an implementation
   * that wants this behaviour must override both.
   */
  default void setAlwaysFireSelectionChangeEvent(boolean enable) {

  }

  default boolean isAlwaysFireSelectionChangeEvent() {
    return false;
  }

  public boolean isShowStatusBar();

  public void setStatusBarActionContent(IFHBox statusBarActionContent);

  public IFHBox getStatusBarActionContent();

  public void setItemActions(List<IPropertiesGroupAction> itemActions);

  public List<IPropertiesGroupAction> getItemActions();

  public void setWithSearchField(boolean withSearchField);

  public boolean isWithSearchField();

  public void setOneLevelDeep(boolean oneLevelDeep);

  public boolean isOneLevelDeep();

  public boolean isInplaceEditEnable();
  public void setInplaceEditEnable(boolean inplaceEditEnable);

  public boolean isCopyNPasteEnabled();
  public void setCopyNPasteEnabled(boolean copyNPasteEnabled);

  public void setExpandedRows(List<String> expandedRows);
  public List<String> getExpandedRows();

  public Function<ITransferObject, String> getDragDataGenerator();

  public void setDragDataGenerator(Function<ITransferObject, String> dragDataGenerator);

  /**
   * Scroller positions are doubles; SCROLLER_MIN_POS, 0.09, is declared above as the lowest
   * accepted column-scroller position.
   */
  void setScrollerTopPosition(double scrTopPos);
  double getScrollerTopPosition();

  void setScrollerLeftPosition(double scrLftPos);
  double getScrollerLeftPosition();

  boolean isShowDefaultActionsWithCustom();
  void setShowDefaultActionsWithCustom(boolean val);

  void setLightTableRenderer(LightTableRenderer renderer);

  LightTableRenderer getLightTableRenderer();

  /**
   * The supplier answers getMetaData(row, key) lookups, as defined by MetaDataSupplier above.
   */
  void setMetaDataSupplier(MetaDataSupplier metaDataSupplier);
  MetaDataSupplier getMetaDataSupplier();

}
