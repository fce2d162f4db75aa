/*
 * Turns arrays of DataSets into a TableHierarchyContainer and converts such a container into
 * StructuredDataTO rows. A value provider supplies headers, cell values, keys, parent keys and
 * sub-children. Rows are grouped by parent key. With compress set, every group of two or more rows
 * gets a synthetic parent row whose cells show the values shared by its children. Each row then
 * expands its sub-children up to the provider's maximum depth. getRowsFromTableContainer appends
 * each row's validity as a final cell, and getRowValidFlag reads that cell back, so the two must
 * be used together.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.ITableHierarchyValueProvider;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider.TableHierarchyValueProviderFactory;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TableHierarchyBuilder {

  /**
   * The first four fields are passed unchanged to every value provider factory;
   * placeholderDataProvider is the only mutable one and is set through its setter.
   */
  private final CMCursorFactory cursorFactory;
  private final IMasterAccessor masterAccessor;
  private final Locale locale;
  private final KtyKeyObj ktyKey;
  private IPlaceholderDataProvider placeholderDataProvider;

  public TableHierarchyBuilder(final CMCursorFactory cursorFactory, final IMasterAccessor masterAccessor, final KtyKeyObj ktyKey,
      final Locale locale) {
    this.locale = locale;
    this.masterAccessor = masterAccessor;
    this.ktyKey = ktyKey;
    this.cursorFactory = cursorFactory;
  }

  /**
   * Creates a new factory on each call and passes the placeholder provider current at that moment,
   * so setPlaceholderDataProvider has to be called first for the factory to see it.
   */
  public TableHierarchyValueProviderFactory getValueProviderFactory() {
    return new TableHierarchyValueProviderFactory(this.cursorFactory, this.masterAccessor, this.ktyKey, this.locale,
        this.placeholderDataProvider);
  }

  /**
   * emptyDataset only supplies the headers when datasets is null or empty. A null array yields a
   * container with columns and no rows.
   */
  public <T extends DataSet> TableHierarchyContainer dataSetsToTable(final T[] datasets, final T emptyDataset,
      final List<String> columns, final ITableHierarchyValueProvider<T> valueProvider, final boolean compress) {

    final TableHierarchyContainer container = createEmptyColumnContainer(datasets, emptyDataset, columns, valueProvider);
    if (datasets != null) {

      final List<TableHierarchyElement> allElements = new ArrayList<>();
      // A LinkedHashMap keeps parent keys in the order they first appear, so the groups come out
      // in input order; a null parent key forms its own group.
      final Map<String, List<T>> parentKeyToElements = new LinkedHashMap<>();

      for (final T dataSet : datasets) {
        final String parentKey = valueProvider.getParentKey(dataSet);
        // The first dataset for a parent key registers a new list and later ones reuse it. For
        // example, parent keys p, p, q give p→[A,B] and q→[C].
        final List<T> children = parentKeyToElements.getOrDefault(parentKey, new ArrayList<>());
        parentKeyToElements.putIfAbsent(parentKey, children);
        children.add(dataSet);
      }

      final Iterator<String> i = parentKeyToElements.keySet().iterator();
      while (i.hasNext()) {
        final String parentKey = i.next();
        final List<T> childDatas = parentKeyToElements.get(parentKey);
        TableHierarchyElement parentElement = null;
        // With compress set, a group of two or more rows gets a parent row keyed by the parent key
        // itself. For p→[A,B], q→[C] the rows are: parent p, then A and B, then C. Single-row
        // groups and uncompressed tables have no parent row.
        if ((childDatas.size() > 1) && compress) {
          parentElement = new TableHierarchyElement(parentKey);
          parentElement.setMayHaveChildren(true);
          allElements.add(parentElement);
        }

        // Depth starts at 1 for the direct children of a group; the depth also goes into each
        // generated key.
        allElements.addAll(addChildren(parentElement, childDatas, columns, valueProvider, compress, 1));
      }

      // The container indexes rows by key; rows with equal keys all stay in the list, but lookup
      // finds only the last one.
      allElements.forEach(container::addElement);
    }
    return container;
  }

  /**
   * Headers come from the value provider. When columns is null, the header titles double as column
   * ids. Generic property columns are appended, with id equal to title, only when there is at
   * least one dataset.
   */
  private <T extends DataSet> TableHierarchyContainer createEmptyColumnContainer(final T[] datasets, final T emptyDataset,
      List<String> columns, final ITableHierarchyValueProvider<T> valueProvider) {

    List<String> genericProperties = null;
    final TableHierarchyContainer container = new TableHierarchyContainer();
    List<String> colTitles;
    if (datasets != null && 0 < datasets.length) {
      colTitles = valueProvider.getHeaders(columns, Arrays.asList(datasets));
      genericProperties = valueProvider.getGenericPropertiesHeaders(datasets);
    } else {
      colTitles = valueProvider.getHeaders(columns, Arrays.asList(emptyDataset));
    }

    if (columns == null)
      columns = colTitles;

    container.addColumns(columns, colTitles);
    if (genericProperties != null)
      container.addColumns(genericProperties, genericProperties);

    return container;
  }

  /**
   * Builds one row per dataset, filled with the provider's values for the columns and linked to
   * parentElement if one is given. With compress set and currentDepth at most
   * getMaxSubChildrenDepth, the row is marked as expandable and its sub-children are built one
   * level deeper. With a maximum of 1, depth-1 rows expand and depth-2 rows do not. A row's
   * sub-rows go into the returned list before the row itself.
   */
  private <T extends DataSet> List<TableHierarchyElement> addChildren(final TableHierarchyElement parentElement,
      final List<T> childDatas, final List<String> columns, final ITableHierarchyValueProvider<T> valueProvider,
      final boolean compress, final int currentDepth) {

    final List<TableHierarchyElement> retList = new ArrayList<>();
    final List<TableHierarchyElement> childElements = new ArrayList<>();
    for (final T dataSet : childDatas) {
      final TableHierarchyElement element = new TableHierarchyElement(
          valueProvider.generateKey(dataSet, String.valueOf(currentDepth)));
      final List<String> values = valueProvider.getValues(columns, dataSet);
      values.stream().forEach(element::addContent);
      if (parentElement != null)
        element.setParentKey(parentElement.getKey());

      // Rows at an expandable depth are marked as able to have children even if getSubChildren
      // returns none for them.
      if (compress && (currentDepth <= valueProvider.getMaxSubChildrenDepth())) {
        element.setMayHaveChildren(true);
        retList.addAll(
            addChildren(element, valueProvider.getSubChildren(dataSet), columns, valueProvider, compress, currentDepth + 1));
      }

      childElements.add(element);
      retList.add(element);
    }
    // the parent row shows the values shared by all children
    if (parentElement != null)
      fillParentTableHierarchyElementValues(parentElement, childElements);

    return retList;
  }

  /**
   * Starts from a copy of the first child's cells and replaces every position where a later child
   * differs with "?". For example, ["A4","red"] and ["A4","blue"] give ["A4","?"]. Every child
   * needs at least as many cells as the first one. An empty list leaves the parent without cells.
   */
  private void fillParentTableHierarchyElementValues(final TableHierarchyElement parentElement,
      final List<TableHierarchyElement> elements) {
    List<String> parentValues = null;

    for (final TableHierarchyElement element : elements) {
      if (parentValues == null)
        parentValues = new ArrayList<>(element.getContents());

      for (int i = 0; i < element.getContents().size(); i++) {
        if (!(parentValues.get(i).equals(element.getContents().get(i))))
          parentValues.set(i, "?");
      }
    }
    if (parentValues == null)
      parentValues = new ArrayList<>();

    parentValues.stream().forEach(parentElement::addContent);
  }

  /**
   * Pairs each translated header with its value in column order, stopping at the shortest of
   * columns, headers and values. columns must not be null. A repeated header keeps only its last
   * value, and a null dataset gives an empty map.
   */
  public <T extends DataSet> Map<String, String> dataSetToDetailMap(final T dataSet, final List<String> columns,
      final ITableHierarchyValueProvider<T> valueProvider) {

    final Map<String, String> detailsMap = new LinkedHashMap<>();
    if (dataSet != null) {
      final List<String> translateFields = valueProvider.getHeaders(columns, Arrays.asList(dataSet));
      final List<String> values = valueProvider.getValues(columns, dataSet);
      for (int i = 0; i < columns.size(); i++) {
        if (i < translateFields.size() && i < values.size())
          detailsMap.put(translateFields.get(i), values.get(i));
      }

    }
    return detailsMap;
  }

  /**
   * The field index and the comparator both come from the first dataset, so every dataset must
   * have the same field layout. The array is sorted in place, and a null or empty array is left
   * unchanged.
   */
  public void sortDataSets(final DataSet[] datasets, final String sortField) {
    if ((null == datasets) || (0 == datasets.length)) {
      return;
    }

    final int sortFieldIdx = datasets[0].findField(sortField);

    Arrays.sort(datasets, DataSetComparator.createComparator(datasets[0], sortFieldIdx));

  }

  /**
   * Looks up the text in the resource manager for the builder's locale.
   */
  public String getRessourceText(final BlockTextId id) {
    return ResourceMgr.getInstance(this.locale).getText(id);
  }

  /**
   * Creates one transfer row per element, in list order, with key, parent key, flags, images and
   * details. The validity is added as an extra cell on the element itself, so each call adds
   * another cell to the container's rows.
   */
  public List<StructuredDataTO> getRowsFromTableContainer(final TableHierarchyContainer tableContainer) {
    final ArrayList<StructuredDataTO> rowList = new ArrayList<>();
    if ((tableContainer.getElements() == null) || tableContainer.getElements().isEmpty()) {
      return rowList;
    }

    for (final TableHierarchyElement element : tableContainer.getElements()) {
      final StructuredDataTO rowTO = new StructuredDataTO();
      rowTO.setKey(element.getKey());
      if (element.hasParentKey()) {
        rowTO.setParentKey(element.getParentKey());
      }
      rowTO.setMayHaveChildren(element.mayHaveChildren());
      element.addContent(String.valueOf(element.isValid()));
      rowTO.setColumnData(element.getContents().toArray(new String[0]));
      rowTO.setColumnImages(element.getContentImages().toArray(new String[0]));
      rowTO.setDeleted(element.isDeleted());
      rowTO.setLocked(element.isLocked());
      rowTO.setValid(element.isValid()); // Validity flag is also appended to the column data.
      rowTO.setAdditionalDetails(element.getAdditionalDetails());

      rowList.add(rowTO);
    }
    return rowList;
  }

  /**
   * Reads the last cell that getRowsFromTableContainer appended. Only a case-insensitive "true"
   * gives true, and a null row gives false.
   */
  public boolean getRowValidFlag(final StructuredDataTO row) {
    return row != null && Boolean.parseBoolean(row.getColumnData()[row.getColumnData().length - 1]);
  }

  public IPlaceholderDataProvider getPlaceholderDataProvider() {
    return this.placeholderDataProvider;
  }

  /**
   * Must be set before getValueProviderFactory is called for the factory to pick it up.
   */
  public void setPlaceholderDataProvider(final IPlaceholderDataProvider placeholderDataProvider) {
    this.placeholderDataProvider = placeholderDataProvider;
  }
}
