/*
 * Builds one fixed-width column of a tree navigator: each item becomes a clickable div in a
 * vertically scrolling inner layout, styled by whether it has children. A click reads the item
 * index back out of the div id, reports the column and item index to the navigator through
 * handleSelectionEvent, and then moves this column's own highlight. Selection is held as an index
 * into items, with -1 meaning none, and is mapped to a div by position in the inner layout, so
 * items and the inner layout's children must stay in the same order.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavItem;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.ArrayList;
import java.util.List;

class VTreeNavigatorColumn<T extends ITreeNavItem> extends VerticalLayout {

	private static final long serialVersionUID = 1L;

	public static final String ID_SEPARATOR = "_";

	public static final String STYLE_TREE_NAVIGATOR_COLUMN = "treeNavigatorColumn";
	public static final int TREE_NAVIGATOR_COLUMN_WIDTH = 300;

	private static final String STYLE_ITEM = "tncItem";
	public static final String STYLE_SELECTED_COLUMN = "selectedColumn";
	private static final String STYLE_SELECTED_ITEM = "selectedItem";
	private static final String STYLE_HAS_CHILDREN = "hasChildren";

	private final VerticalLayout itemsLayout = new VerticalLayout();
	private final List<T> items = new ArrayList<>();
	private final int columnIndex;
	/**
	 * -1 means no item is selected; getSelectedItem treats any index outside 0..size-1 the same
	 * way.
	 */
	private int selectedIndex = -1;

	private final VTreeNavigator<T> navigator;

	public VTreeNavigatorColumn(final List<T> columnItems, final int columnIndex, final VTreeNavigator<T> navigator) {

		this.columnIndex = columnIndex;
		this.navigator = navigator;

		this.setId(AbstractStandardModuleView.getSimpleName(this, false) + "_" + columnIndex);

		this.setSpacing(false);
		this.setMargin(false);

		this.addClassName(STYLE_TREE_NAVIGATOR_COLUMN);
		this.setSizeUndefined(); // size of column depends on content
		this.setWidth(TREE_NAVIGATOR_COLUMN_WIDTH, Unit.PIXELS);

		this.itemsLayout.setSizeUndefined(); // size of inner items layout is also dependent on content
		this.itemsLayout.setPadding(false);
		this.itemsLayout.setSpacing(false);

		final Scroller navigationScroller = new Scroller();
		navigationScroller.setScrollDirection(Scroller.ScrollDirection.VERTICAL);
		navigationScroller.setWidthFull();
		// The scroller takes 92 percent of the column height, and the inner layout has undefined
		// size so it grows with its items while the scroller does the scrolling.
		navigationScroller.setHeight(92, Unit.PERCENTAGE); // fixed percentage of the column height
		navigationScroller.setContent(this.itemsLayout);

		this.add(navigationScroller);

		// Items are copied into this column's own list, so later changes to the caller's list do
		// not shift the indices used here.
		this.items.addAll(columnItems);

		this.insertItems();

	}

	private void insertItems() {

		int i = 0;

		for (final T item : this.items) {

			final PaladinoDiv uiItem = new PaladinoDiv(item.getText());
			// Item ids take the form columnIndex_itemIndex, e.g. 2_5 for the sixth item of column
			// 2, and the click handler depends on this format.
			uiItem.setId(this.columnIndex + ID_SEPARATOR + i);
			uiItem.setClassName(STYLE_ITEM);
			if (item.hasChildren())
				uiItem.addClassName(STYLE_HAS_CHILDREN);

			// When called from the constructor, selectedIndex is still -1, so no item starts
			// highlighted.
			if (i == this.selectedIndex) {
				uiItem.addClassName(STYLE_SELECTED_ITEM);
			}

			uiItem.addClickListener(event -> {

				// the item index is encoded in the component id after the separator
				if (event.getSource() instanceof PaladinoDiv && event.getSource().getId().isPresent()) {
					final String[] splits = event.getSource().getId().get().split(ID_SEPARATOR);
					// For id 2_5 the split gives [2, 5] and componentIndex is 5; an id without a
					// separator yields -1, which setSelectedIndex turns into clearing the
					// highlight.
					final int componentIndex = splits.length > 1 ? Integer.parseInt(splits[1]) : -1;
					this.navigator.handleSelectionEvent(this.columnIndex, componentIndex);
					this.setSelectedIndex(componentIndex);
				}

			});

			// insert in ui
			this.itemsLayout.add(uiItem);

			i++;

		}

	}

	public void setSelectedColumn(final boolean selected) {
		if (selected)
			this.addClassName(STYLE_SELECTED_COLUMN);
		else
			this.removeClassName(STYLE_SELECTED_COLUMN);
	}

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public PaladinoDiv getSelectedItem() {
		// The bounds check uses items but the component is read from itemsLayout, which works
		// because insertItems adds exactly one div per item in list order.
		final Component cmp = this.selectedIndex >= 0 && this.selectedIndex < this.items.size() ? this.itemsLayout.getComponentAt(this.selectedIndex) : null;
		final PaladinoDiv item = cmp instanceof PaladinoDiv ? (PaladinoDiv) cmp : null;
		return item;
	}

	/**
	 * Moves the highlight: going from 2 to 4, div 2 loses the selected style and div 4 gains it;
	 * an out-of-range index is still stored but only clears the old highlight.
	 */
	public void setSelectedIndex(final int index) {
		PaladinoDiv uiItem = this.getSelectedItem();
		if (uiItem != null)
			uiItem.removeClassName(STYLE_SELECTED_ITEM);

		this.selectedIndex = index;

		uiItem = this.getSelectedItem();
		if (uiItem != null)
			uiItem.addClassName(STYLE_SELECTED_ITEM);

	}

	public int getMaxItemIndex() {
		// Returns -1 for an empty column.
		return this.items.size() - 1;
	}

	public ITreeNavItem getItem(final int itemIndex) {
		final ITreeNavItem item = itemIndex >= 0 && itemIndex < this.items.size() ? this.items.get(itemIndex) : null;
		return item;
	}

}
