/*
 * Implements click selection for assignment lists: a plain click makes the clicked item the range
 * anchor and empties the selection, and a shift click on a transfer object selects the anchor's
 * siblings up to the clicked item. Range building reads all items from the item handler, cast to
 * BasicITransferObjectHandler, keeps those sharing the anchor's parent key and selects the slice
 * between both items, leaving the anchor out.
 */
package com.drasalor.paladino.ui.ifconnector.components.assignment;

import com.drasalor.paladino.ui.ifconnector.components.base.SelectionHandler;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.BasicITransferObjectHandler;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class AssignmentSelectionHandler<T, K> extends SelectionHandler<T, K> {

  public AssignmentSelectionHandler(final BasicITransferObjectHandler<?> itemHandler, final AtomicBoolean inChange) {
    super((SelectionHandler.IItemHandler<T, K>) itemHandler, inChange);
  }

  @Override
  public List<T> handleSelection(final T item, final boolean ctrlKey, final boolean shiftKey) {

    // A disabled handler returns an empty list and leaves the current selection untouched.
    if (!this.enable) {
      return Collections.emptyList();
    }

    this.start();

    // Ctrl clicks and null items reach the range method, which returns at once unless shift is
    // held.
    if (!shiftKey && !ctrlKey && item != null) {
      this.lastSelected = item;
      this.selection.clear();

    }
    else {
      this.processShiftKeySelection(item, shiftKey);
    }

    this.stop();

    return this.getSelectionSorted();
  }

  private void processShiftKeySelection(final T item, final boolean shiftKey) {
    // only a shift click on a transfer object selects a range
    if (!shiftKey || !(item instanceof  ITransferObject endOfSelection)) {
      return;
    }


    if (this.lastSelected == null) {
      // fall back to the first item as start of the range
      this.lastSelected = this.itemHandler.getItemAt(0);
    }

    if (!(this.lastSelected instanceof ITransferObject)) {
      return;
    }

    final ITransferObject startOfSelection = (ITransferObject) this.lastSelected;


    final BasicITransferObjectHandler<?> castedItemHandler = (BasicITransferObjectHandler<?>) this.itemHandler;


    List<ITransferObject> allItems = new ArrayList<>(castedItemHandler.getItems());

    // Cleared first, so an empty item list ends with nothing selected.
    this.clearSelection();

    if (allItems.isEmpty()) {
      return;
    }

    String parentKey = startOfSelection.getParentKey();

    // the range is limited to the siblings of the start item
    List<ITransferObject> children = this.collectChildrenOfParent(allItems, parentKey);

    if (children.isEmpty()) {
      this.clearSelection();
      return;
    }

    int startPosition = children.indexOf(startOfSelection);
    int endPosition = children.indexOf(endOfSelection);

    // Example with siblings [a, b, c, d, e]: anchor b (1) and click d (3) give from 1, to 4, slice
    // [b, c, d]; anchor d and click b give the same slice through the inverse case. If the clicked
    // item is not a sibling, endPosition is -1 and the range runs from the anchor to the last
    // sibling.
    boolean inverse = (endPosition < startPosition) && endPosition >= 0;
    int from = inverse ? endPosition : startPosition;
    int to = inverse ? startPosition + 1 : endPosition  + 1;
    if(endPosition == -1) {
      to = children.size();
    }

    children = children.subList(from, to);
    // Dropping the anchor leaves [c, d] for the forward example and [b, c] for the reverse one.
    children.remove(startOfSelection);

    this.clearSelection();
    this.setCurrentSelection(children.stream().map(t -> (T) t).toList());


  }

  private List<ITransferObject> collectChildrenOfParent(List<ITransferObject> allItems, final String parentKey) {
    List<ITransferObject> collectedChildren;
    if(parentKey != null) {
      collectedChildren = allItems.stream()
              .filter(transferObject -> transferObject.getParentKey() != null && transferObject.getParentKey().equals(parentKey))
              .collect(Collectors.toList());
    } else {
      collectedChildren = allItems.stream().filter(transferObject -> transferObject.getParentKey() == null).collect(Collectors.toList());
    }
    return collectedChildren;
  }

  private void setCurrentSelection(List<T> newSelection) {
    for(T selectItem : newSelection) {
      this.itemHandler.setItemSelected(selectItem, true);
      this.selection.add(selectItem);
    }

  }

}
