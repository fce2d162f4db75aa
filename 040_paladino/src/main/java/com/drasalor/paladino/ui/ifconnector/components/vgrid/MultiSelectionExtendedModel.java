/*
 * Multi-selection model for a grid of transfer objects that hides the select-all checkbox and
 * drives selection from item clicks. Clicks go through itemClickLstr to handleSelection, where a
 * selection handler selects and deselects grid rows by key, index or item. That handler is an
 * assignment variant or a plain one, chosen by assignmentControl. While the handler runs,
 * selectionUpdateInProgress suppresses per-row events, and one MultiSelectionEvent carrying the
 * previous selection is fired afterwards. Item lookups go to VGrid or VTreeGrid, the only grid
 * types this model queries.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.paladino.ui.ifconnector.components.assignment.AssignmentSelectionHandler;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.base.SelectionHandler;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.grid.AbstractGridMultiSelectionModel;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridMultiSelectionModel;
import com.vaadin.flow.component.grid.ItemClickEvent;
import com.vaadin.flow.data.selection.MultiSelectionEvent;
import com.vaadin.flow.data.selection.SelectionEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("rawtypes")
public class MultiSelectionExtendedModel<T extends ITransferObject>
        extends AbstractGridMultiSelectionModel<T> {

    private static final long serialVersionUID = 1L;

    private final Grid<T> grid;

    /**
     * When true, an AssignmentSelectionHandler is used, and an event fires for any non-empty
     * result even if the selected set is unchanged.
     */
    private final boolean assignmentControl;
    private final transient SelectionHandler<T, String> selectionHandler;

    private final ComponentListenerLifecycle itemClickLifecycle;

    /**
     * Ensures the grid element's first child is removed only once, however often the click
     * listener is registered.
     */
    private boolean selectionColumnRemoved;

    /**
     * True only while the selection handler runs; fireSelectionEvent drops events in that window.
     */
    private boolean selectionUpdateInProgress;

    /**
     * Shared with the selection handler; this class only passes it on and never reads it.
     */
    private final AtomicBoolean inChange = new AtomicBoolean(false);

    public MultiSelectionExtendedModel(Grid<T> grid, boolean assignmentControl,
            List<String> initialSelection) {
        super(grid);
        this.grid = grid;
        this.assignmentControl = assignmentControl;
        this.setSelectAllCheckboxVisibility(GridMultiSelectionModel.SelectAllCheckboxVisibility.HIDDEN);
        BasicITransferObjectHandler<T> itemHandler = createItemHandler();
        this.selectionHandler = assignmentControl
                ? new AssignmentSelectionHandler<>(itemHandler, inChange)
                : new SelectionHandler<T, String>(itemHandler, inChange) {
                    @Override
                    protected void clearSelection() {
                        // Clearing resets both the grid's selected rows and the handler's own
                        // selection, so the two stay in step.
                        grid.deselectAll();
                        selection.clear();
                    }
                };
        // The initial selection is given as item keys, the same strings that getItemKey derives
        // from getRealKey.
        this.selectionHandler.setSelection(initialSelection);
        // On its first run the supplier removes the grid element's first child, then registers the
        // click listener and returns its registration for the lifecycle object to manage.
        itemClickLifecycle = new ComponentListenerLifecycle(this.grid, () -> {
            if (!this.selectionColumnRemoved) {
                removeSelectionColumn();
                selectionColumnRemoved = true;
            }
            return this.grid.addItemClickListener(evt -> itemClickLstr(evt));
        });
    }

    @SuppressWarnings("unchecked")
    private BasicITransferObjectHandler<T> createItemHandler() {
        // Adapts the handler to this grid: select and deselect go through the grid, whose events
        // are held back while selectionUpdateInProgress is set, and lookups delegate to the
        // private helpers below.
        return new BasicITransferObjectHandler<>() {

            @Override
            public void setItemSelected(T item, boolean value) {
                if (value) {
                    MultiSelectionExtendedModel.this.grid.select(item);
                } else {
                    MultiSelectionExtendedModel.this.grid.deselect(item);
                }
            }

            @Override
            public int getItemIndex(T item) {
                return MultiSelectionExtendedModel.this.getItemIndex(item);
            }

            @Override
            public T getItemAt(int index) {
                return MultiSelectionExtendedModel.this.getItemAt(index);
            }

            @Override
            public T getItemByKey(String key) {
                return MultiSelectionExtendedModel.this.getItemByKey(key);
            }

            @Override
            public List<T> getItems() {
                return MultiSelectionExtendedModel.this.getAllItems();
            }

        };
    }

    private void itemClickLstr(ItemClickEvent<T> event) {
        if (event != null && event.getItem() != null) {
            try {
                // With select-all support on a VGrid, a plain click selects every item and a ctrl
                // or meta click deselects all, whichever row was clicked.
                if ((grid instanceof VGrid<?>) && ((VGrid<?>) grid).isSelectAllSupport()) {
                    if (event.isCtrlKey() || event.isMetaKey()) {
                        ((VGrid<?>) grid).deselectAll();
                    } else {
                        ((VGrid<?>) grid).selectAllItems();
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    T clickedItem = event.getItem();
                    // Meta counts the same as ctrl, so one flag reaches the handler.
                    handleSelection(clickedItem, event.isCtrlKey() || event.isMetaKey(),
                            event.isShiftKey());
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, so they do not propagate out of the click
                // listener.
                Logger.APPLICATION
                        .error("Grid/Treegid has some error by handleSelection()!", e);
            }
        }
    }

    public List<T> handleSelection(T item, boolean ctrlKey, boolean shiftKey) {
        // A copy taken before the handler runs; it serves as the event's old value and as the base
        // for the comparison.
        LinkedHashSet<T> oldSetSelection = new LinkedHashSet<>(grid.getSelectedItems());

        List<T> selItems;

        // The finally block resets the flag even if the handler throws, so later events are not
        // suppressed for good.
        selectionUpdateInProgress = true;
        try {
            selItems = selectionHandler.handleSelection(item, ctrlKey, shiftKey);
        } finally {
            selectionUpdateInProgress = false;
        }

        // Example: if the old and new sets both hold {A}, no event fires unless assignmentControl
        // is true and selItems is non-empty.
        if (!oldSetSelection.equals(grid.getSelectedItems())
                || assignmentControl && !selItems.isEmpty()) {
            // Created with userOriginated true; selectionUpdateInProgress is false by now, so the
            // override below forwards it.
            fireSelectionEvent(
                    new MultiSelectionEvent(grid, grid.asMultiSelect(), oldSetSelection, true));
        }
        return selItems;
    }

    public void destroy() {
        // Removes the click listener through the lifecycle object; the child element removed
        // earlier is not put back.
        itemClickLifecycle.remove();
    }

    /**
     * Returns -1 for grids that are neither VGrid nor VTreeGrid; getItemAt and getItemByKey return
     * null in that case.
     */
    private int getItemIndex(T item) {
        if (grid instanceof VGrid<T>) {
            return ((VGrid<T>) grid).getItemIndex(item);
        }
        if (grid instanceof VTreeGrid<T>) {
            return ((VTreeGrid<T>) grid).getItemIndex(item);
        }
        return -1;
    }

    private T getItemAt(int index) {
        if (grid instanceof VGrid<T>) {
            return ((VGrid<T>) grid).getItemAt(index);
        }
        if (grid instanceof VTreeGrid<T>) {
            return ((VTreeGrid<T>) grid).getItemAt(index);
        }
        return null;
    }

    private T getItemByKey(String key) {
        if (grid instanceof VGrid<T>) {
            return ((VGrid<T>) grid).getItemByKey(key);
        }
        if (grid instanceof VTreeGrid<T>) {
            return ((VTreeGrid<T>) grid).getItemByKey(key);
        }
        return null;
    }

    private List<T> getAllItems() {
        List<T> all;
        if (grid instanceof VGrid<T>) {
            all = ((VGrid<T>) grid).getItems();
        } else if (grid instanceof VTreeGrid<T>) {
            all = ((VTreeGrid<T>) grid).getItems();
        } else {
            // Other grid types yield a new empty list instead of null.
            all = new ArrayList<>();
        }
        return all;
    }

    private void removeSelectionColumn() {
        // Removes child 0 of the grid's element, whatever it is; it is called only from the
        // listener supplier, behind the selectionColumnRemoved flag.
        getGrid().getElement().removeChild(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void fireSelectionEvent(SelectionEvent<Grid<T>, T> event) {
        // Events raised while the selection handler works are dropped; the rest go straight to the
        // grid's listeners through ComponentUtil, so each handleSelection call fires at most one
        // event.
        if (!selectionUpdateInProgress) {
            ComponentUtil.fireEvent(grid, (ComponentEvent) event);
        }
    }

}
