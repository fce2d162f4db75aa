package com.drasalor.lago.views.common;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.dnd.DragNDropItem;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.DropLocation;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Reorder data based on drag&drop
 *
 * @param <D>
 *          the data type
 * @param <T>
 *          the loader type to manage the data object
 */
public abstract class SortDialog<D extends ITransferObject, T extends IDataLoader<D>> implements IIFDropListener
{
  /**
   * Shared factory for all property data built by sort dialogs (labels and the table).
   */
  protected static final IPropertyDataFactory FACTORY_DATA = IF.getPropertyDataFactory();
  /**
   * Id of the outer layout group; not final, so a subclass can give it its own id.
   */
  protected String sortGroupId = "SORT_GROUP";
  protected static final String FIRST_DATA_GROUP = "FIRST_DATA_GROUP";

  public static final int DEFAULT_WIDTH = 900;
  public static final int DEFAULT_HEIGHT = 600;

  protected int width = DEFAULT_WIDTH;
  protected int height = DEFAULT_HEIGHT;
  protected String tableConfigID;
  protected final CMCursorFactory cursorFactory;
  protected final IMasterAccessor masterAccessor;
  protected final ResourceMgr resourceMgr;
  /**
   * Added to every order value in updateItemsOrder. With 0 the first row gets order 0; with 1 it
   * gets 1.
   */
  protected int startIndexBy = 0; // set to 1 if the order starts with index 1
  /**
   * Set by createTable. mainDialogClose and the drag-and-drop methods read it, so createTable must
   * run before them, as showSortDialog does.
   */
  protected ITablePropertyData<D> table;
  protected final List<D> initialAllItems = new ArrayList<>();
  /**
   * Working order edited by drag and drop. This list, not the table, is the source for each new
   * order and for rollback.
   */
  protected final List<D> allItems = new ArrayList<>();
  protected BlockTextId sortDialogTitleResId;
  protected BlockTextId mainTextResId;
  protected BlockTextId progressTextResId;


  protected SortDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor)
  {
    this.cursorFactory = cursorFactory;
    this.masterAccessor = masterAccessor;
    this.resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
  }

  /**
   * Builds the outer group sized width x height and adds the localized main text. mainTextResId
   * must be set before this is called.
   */
  protected PropertiesGroup createMainDialogGroupAndMainText()
  {
    PropertiesGroup group = PropertiesGroup.createLayoutGroup(sortGroupId, true);
    group.setWidth(width);
    group.setHeight(height);
    group.setHorizontalVertical(true);
    group.setUseSpacingBetweenItems(true);

    ILabelPropertyData mainText = FACTORY_DATA
        .createLabelData(DefaultPropertyId.valueOf("SortingMainText_" + mainTextResId.getId()), resourceMgr.getText(mainTextResId));
    group.addPropertyData(mainText);
    return group;
  }

  /**
   * @param dataLoader
   * @param callback
   *          could be null, is run after the new order was saved
   * @throws ComoException
   */
  public void showSortDialog(final T dataLoader, final Runnable callback) throws ComoException
  {
    // Order matters: main text first, then the optional custom group, then the table.
    PropertiesGroup group = createMainDialogGroupAndMainText();

    PropertiesGroup firstData = createFirstCustomData();
    int firstDataHeight = 0;
    if (firstData != null)
    {
      group.addGroup(firstData);
      // for calculation of table height, we need to add the spacing !
      if (IFComponent.isValueSet(firstData.getHeight()))
      {
        // Adds 12 for the spacing between group items. For example, a custom group of height 100
        // takes 112 from the table.
        firstDataHeight = firstData.getHeight() + 12;
      }
    }

    final ITablePropertyData<D> tablePeData = createTable(dataLoader);
    tablePeData.setAutoSizeHeight(false);
    // Table height is what is left after the custom group and 50 for the main text. For example,
    // 600 - 112 - 50 = 438.
    tablePeData.setHeight(height - firstDataHeight - 50); // since autoSizeHeight is false;

    group.addPropertyData(tablePeData);

    final boolean hasItems = tablePeData.getRowData() != null && !tablePeData.getRowData().isEmpty();
    final IPopupWindowView popup = AbstractSimpleDialog.getInstance().showCustomDialog(resourceMgr.getText(sortDialogTitleResId), group,
        AbstractSimpleDialog.OK_CANCEL, type -> mainDialogClose(type, dataLoader, callback));
    // OK stays disabled when there are no rows, so an empty order is never saved.
    popup.setEnabled(IPEDialog.ButtonId.OK, hasItems);
  }

  /**
   * Only OK saves. Cancel or any other button leaves the stored order unchanged.
   */
  protected void mainDialogClose(final IPEDialog.ButtonId type, final T dataLoader, final Runnable callback)
  {
    if (IPEDialog.ButtonId.OK.equals(type))
    {
      // Runs inside the progress dialog. The callback runs only if saveNumberOrder does not throw.
      final Runnable task = () -> {
        try
        {
          saveNumberOrder(dataLoader, table.getRowData());
          if (callback != null)
          {
            callback.run();
          }
        }
        catch (ComoException e)
        {
          // The Runnable cannot throw the checked ComoException, so it is logged and rethrown
          // unchecked.
          DefaultPEModel.logAndThrowRTException("Cannot save number sequence!", e);
        }
      };
      AbstractSimpleDialog.getInstance().showProgressDialog(resourceMgr.getText(sortDialogTitleResId),
          resourceMgr.getText(progressTextResId), null, task);
    }
  }

  /**
   * Override to adjust the structured data info used for the table.
   *
   * @param dataLoader
   *          the determined loader
   * @return the struct data info for the table
   */
  protected StructuredDataInfo createStructuredDataInfo(final T dataLoader)
  {
    return dataLoader.getStructuredDataInfo();
  }

  protected ITablePropertyData<D> createTable(T dataLoader) throws ComoException
  {
    StructuredDataInfoTO dataInfoTO = createStructuredDataInfo(dataLoader).asTO();

    // tableConfigID is used both as the property id and as the configuration id, so it must be set
    // before this call.
    table = FACTORY_DATA.createTablePropertyData(DefaultPropertyId.valueOf(tableConfigID), dataInfoTO,
        resourceMgr.getText(AssemblyBridgeResId.Text_NoElementsFound));
    table.setRowDataAccessor(new StandardModuleView.TableRowAccessor<>(dataLoader));

    table.setConfigurationId(tableConfigID);
    table.setMultiselectionSupported(true);
    // Column sorting is off because row order is the order being edited.
    table.setColumnSortEnabled(false);
    table.setAutoSizeHeight(true);
    table.setShowStatusBar(false);
    // Loads the rows, so getAllItems runs here, once for each table created.
    initDnD(table, dataLoader);

    return table;
  }

  /**
   * Custom group shown above the table, default is none.
   *
   * @return the custom group or null
   */
  protected PropertiesGroup createFirstCustomData()
  {
    return null;
  }

  /**
   * Set up the items to work on; the working list starts as a copy of the initial items.
   *
   * @param allItemsLst
   *          items to work on
   */
  protected void setupInternals(final List<D> allItemsLst)
  {
    allItems.clear();
    initialAllItems.clear();
    initialAllItems.addAll(allItemsLst);
    allItems.addAll(initialAllItems);
  }

  /**
   * Loads all items into the table and enables drag and drop reordering.
   *
   * @param table
   * @param dataLoader
   * @throws ComoException
   */
  protected void initDnD(ITablePropertyData<D> table, T dataLoader) throws ComoException
  {
    // The same list is passed to setupInternals (copied) and to the table.
    List<D> allItemsLst = getAllItems(dataLoader);
    setupInternals(allItemsLst);
    table.setRowData(allItemsLst);

    table.setDragAllowed(true);
    table.setDropAllowed(true);
    table.addDropListener(this);
  }

  @Override
  public void handleDrop(UUID target, UUID source)
  {
    DragNDropItem targetData = DragNDropManager.getInstance().getDragNDropData(target);
    DragNDropItem sourceData = DragNDropManager.getInstance().getDragNDropData(source);
    if (targetData == null || sourceData == null)
    {
      return;
    }
    // The target must be a transfer object and the source a list of dragged items. Any other
    // payload is ignored.
    if (targetData.getValue() instanceof ITransferObject dropOnItem && sourceData.getValue() instanceof List<?> sourceDataLst)
    {
      @SuppressWarnings("unchecked")
      List<D> draggedItems = (List<D>) sourceDataLst;

      // Dropping onto one of the dragged items is ignored. That item would be removed first and no
      // longer found in the list.
      if (draggedItems.isEmpty() || draggedItems.contains(dropOnItem) || !mayReorder(targetData, sourceData))
      {
        return;
      }

      // Checked against the list before removal. dndDoMoveItems computes the index again after
      // removing the dragged items.
      int index = calcateDropIndexForDnD(dropOnItem, targetData);
      if (isDropIndexValid(index))
      {
        dndDoMoveItems(draggedItems, dropOnItem, targetData, false);
      }
    }
  }

  /**
   * Index of the drop target in allItems, moved one up for ABOVE and one down for BELOW. For
   * example, in [A,B,C] with B as target: ABOVE gives 0, BELOW gives 2, any other location gives
   * 1.
   */
  protected int calcateDropIndexForDnD(ITransferObject dropOnItem, DragNDropItem targetData)
  {
    int index = allItems.indexOf(dropOnItem);
    if (isItemAbove(index, targetData.getDropLocation()))
    {
      index--;
    }
    else if (isItemBelow(index, targetData.getDropLocation()))
    {
      index++;
    }

    return index;
  }

  /**
   *
   * @param draggedItems
   *          the items dragged and dropped on target
   * @param dropOnItem
   *          the target, drop where?
   * @param targetData
   *          the content of dropped data
   * @param isMoveTargetItemAtEnd
   *          whether the items displaced at the drop position are moved to the end of the list
   */
  protected void dndDoMoveItems(final List<D> draggedItems, final ITransferObject dropOnItem, final DragNDropItem targetData,
      final boolean isMoveTargetItemAtEnd)
  {
    // temp clean table!
    table.setRowData(Collections.emptyList());
    // backup all items to roll back
    ArrayList<D> backup = new ArrayList<>();
    backup.addAll(allItems);

    // Removing first makes the computed index refer to the list without the dragged items. For
    // example, [A,B,C,D] with D dropped BELOW B becomes [A,B,C], index 2, and the result is
    // [A,B,D,C].
    allItems.removeAll(draggedItems);
    int index = calcateDropIndexForDnD(dropOnItem, targetData);
    if (isDropIndexValid(index))
    {
      ArrayList<D> targetItems = new ArrayList<>();
      if (index < draggedItems.size())
      {
        targetItems.addAll(allItems.subList(index, draggedItems.size()));
      }

      allItems.addAll(index, draggedItems);

      if (isMoveTargetItemAtEnd)
      {
        allItems.removeAll(targetItems);
        allItems.addAll(targetItems);
      }
      // Order values are written only when the move succeeded. An invalid index restores the
      // backup unchanged.
      updateItemsOrder(allItems);
    }
    else
    {
      allItems.clear();
      allItems.addAll(backup);
    }
    // re-set items now
    table.setRowData(allItems);

  }

  /**
   * Swaps one item with anotherone
   *
   * @param draggedItems
   * @param dropOnItem
   * @param targetData
   */
  protected void dndDoSwapItems(final List<D> draggedItems, final ITransferObject dropOnItem, final DragNDropItem targetData)
  {
    // The first dragged item is swapped with the target position. The other dragged items are then
    // placed right after it.
    table.setRowData(Collections.emptyList());
    int fromIndex = allItems.indexOf(draggedItems.getFirst());
    ArrayList<D> backup = new ArrayList<>();
    backup.addAll(allItems);

    int toIndex = calcateDropIndexForDnD(dropOnItem, targetData);
    if (isDropIndexValid(toIndex) && isDropIndexValid(fromIndex))
    {
      Collections.swap(allItems, fromIndex, toIndex);
      if (draggedItems.size() > 1)
      {
        List<D> leftOver = draggedItems.subList(1, draggedItems.size());
        allItems.removeAll(leftOver);
        toIndex = allItems.indexOf(draggedItems.getFirst());
        // If the first item is now last, the leftovers are appended instead.
        if (isDropIndexValid(toIndex + 1))
        {
          allItems.addAll(toIndex + 1, leftOver);
        }
        else
        {
          allItems.addAll(leftOver);
        }
      }

      updateItemsOrder(allItems);
    }
    else
    {
      allItems.clear();
      allItems.addAll(backup);
    }

    table.setRowData(allItems);

  }

  protected boolean isDropIndexValid(int index)
  {
    // Equal to size is allowed, because addAll(index, ...) then appends at the end.
    return index >= 0 && index <= allItems.size();
  }

  protected boolean isItemAbove(int index, DropLocation dropLocation)
  {
    return index > 0 && DropLocation.ABOVE.equals(dropLocation);
  }

  protected boolean isItemBelow(int index, DropLocation dropLocation)
  {
    // Allows index + 1 to equal size, so dropping below the last item gives an append position.
    return index + 1 <= allItems.size() && DropLocation.BELOW.equals(dropLocation);
  }

  /**
   * Implement the algorithm yourself<br/>
   * This algorithm sets an enumration to all items in the table. The list is modified here now
   *
   */
  protected void updateItemsOrder(final List<D> allItems)
  {
    int shift = 0;
    for (D item : allItems)
    {
      // indexOf returns the first equal item, so equal items get the same order. Shift values add
      // up. For example, with startIndexBy 1 and a shift of 2 on the first item, orders are 1, 4,
      // 5.
      setItemOrder(item, allItems.indexOf(item) + shift + startIndexBy);
      shift += getItemShiftValue(item);
    }

  }

  /**
   * Value added to the order of all items following the given one; default is 0, override it if needed.
   *
   * @param item
   * @return the shift value used by #updateItemsOrder(List)
   */
  protected int getItemShiftValue(D item)
  {
    return 0;
  }

  /**
   * Prevent dnd on some parts?<br/>
   * Default allows it if both target and source are present
   *
   * @param targetData
   *          what is your position
   * @param sourceData
   *          what is your dragging item
   * @return whether the items may be reordered
   */
  protected boolean mayReorder(DragNDropItem targetData, DragNDropItem sourceData)
  {
    // Always true when reached from handleDrop, which already returns on null data.
    return targetData != null && sourceData != null;
  }

  /**
   *
   * @param items
   *          all items to re-order
   * @throws ComoException
   */
  protected abstract void saveNumberOrder(final T dataLoader, final List<D> items) throws ComoException;

  /**
   * Loads all items to be sorted.
   *
   * @param dataLoader
   * @return the items to show in the table
   * @throws ComoException
   */
  protected abstract List<D> getAllItems(T dataLoader) throws ComoException;

  /**
   * Specify what internal element value should be changed
   *
   * @param item
   *          the item to update
   * @param order
   *          the new order value
   */
  protected abstract void setItemOrder(final D item, final int order);
}
