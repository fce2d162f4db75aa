/*
 * Holds a table: ordered columns, ordered rows with a key index for lookup, and the row actions.
 * Both addElement overloads write to the row list and the key map together, so get finds every row
 * added that way. Rows added by editing the list returned from getElements bypass the map.
 * sortByColumn reorders only the list. copy builds new column objects but shares the same row and
 * action objects with the original.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableHierarchyContainer {

  /**
   * An id/title pair that cannot be changed after creation; toString shows only the id.
   */
  public static final class TableColumn {
    private final String id;
    private final String title;

    public TableColumn(final String id, final String title) {
      this.id = id;
      this.title = title;
    }

    public String getId() {
      return this.id;
    }

    public String getTitle() {
      return this.title;
    }

    @Override
    public String toString() {
      return "TableColumn [id=" + this.id + "]";
    }

  }

  private final List<TableColumn> columns = new ArrayList<>();
  private final List<TableHierarchyElement> elements = new ArrayList<>();
  private final List<IStructuredDataRowAction> actions;
  /**
   * Key to row for get; with a duplicate key the list keeps both rows and the map points to the
   * last one added.
   */
  private final Map<String, TableHierarchyElement> keyMappings;

  public TableHierarchyContainer() {
    this.keyMappings = new HashMap<>();
    this.actions = new ArrayList<>();
  }

  /**
   * Rows are added through addElement, so the copy has its own key index while changes to a row
   * object show in both containers.
   */
  public TableHierarchyContainer copy() {
    final TableHierarchyContainer copy = new TableHierarchyContainer();
    this.columns.stream().forEach(column -> copy.addColumn(column.getId(), column.getTitle()));
    this.elements.stream().forEach(copy::addElement);
    this.actions.stream().forEach(copy::addAction);
    return copy;
  }

  public void addColumn(final String id, final String title) {
    this.columns.add(new TableColumn(id, title));
  }

  /**
   * Pairs ids and titles by position up to the shorter list, so three ids with two titles give two
   * columns; both lists are checked for null first.
   */
  public void addColumns(final List<String> ids, final List<String> titles) {
    SafeGuard.notNull(ids);
    SafeGuard.notNull(titles);
    for (int i = 0; i < Math.min(ids.size(), titles.size()); i++) {
      addColumn(ids.get(i), titles.get(i));
    }
  }

  public List<TableColumn> getColumns() {
    return this.columns;
  }

  /**
   * Returns the live list; rows added or removed through it are not reflected in the key index.
   */
  public List<TableHierarchyElement> getElements() {
    return this.elements;
  }

  public void addElement(final int position, final TableHierarchyElement element) {
    this.elements.add(position, element);
    this.keyMappings.put(element.getKey(), element);
  }

  public void addElement(final TableHierarchyElement element) {
    this.elements.add(element);
    this.keyMappings.put(element.getKey(), element);
  }

  public TableHierarchyElement get(final String key) {
    return this.keyMappings.get(key);
  }

  /**
   * Orders rows by the cell at contentIdx using TableHierarchyElementComparator; key lookups are
   * unaffected because the map does not depend on position.
   */
  public void sortByColumn(final int contentIdx) {
    Collections.sort(this.elements, new TableHierarchyElementComparator(contentIdx));
  }

  public void addAction(final IStructuredDataRowAction action) {
    this.actions.add(action);
  }

  public List<IStructuredDataRowAction> getActions() {
    return this.actions;
  }

}
