/*
 * Holds the tree of dialog settings that JAXB writes to and reads from XML. A root holds sections.
 * Each section holds models and tables, models hold groups of property entries, and tables hold
 * columns. Each level keeps a serialized list plus a transient map keyed by id, built lazily from
 * the list on the first lookup or add, because JAXB fills the list fields directly with field
 * access. Adds go through the map and then replace the list with a fresh immutable one in map
 * order, so once rebuilt a list holds each id at most once. Methods that touch a node's list or
 * map, apart from isEmpty, synchronize on that node.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.config.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Main class for persisting the PropertyEditor dialog settings.
 */
@XmlRootElement(name = "section")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserConfig {

  @XmlAttribute
  private String id;

  /**
   * Written as repeated child elements named section. As loaded from XML it may contain duplicate
   * ids until setSections or addSection rebuilds it.
   */
  @XmlElement(name = "section")
  private List<Section> sections;
  /**
   * Index over sections by id, never written to XML. It stays null until the first getSection or
   * addSection builds it from the current list.
   */
  @XmlTransient
  private Map<String, Section> sectionMap;

  /**
   * True both when no list was ever set and when it is empty.
   */
  public boolean isEmpty() {
    return sections == null || sections.isEmpty();
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Returns a read-only view of the current list. Adds replace the list instead of changing it, so
   * a view obtained earlier keeps showing the older contents.
   */
  public List<Section> getSections() {
    synchronized (this) {
      return sections != null ? Collections.unmodifiableList(sections) : Collections.emptyList();
    }
  }

  /**
   * Looks up through the lazily built map and returns null for an unknown id. The first call also
   * turns a null list into an empty one, so later adds have a list to start from.
   */
  public Section getSection(String id) {
    synchronized (this) {
      if (sections == null) sections = new ArrayList<>();
      // When ids repeat in the list, the merge function keeps the first entry. LinkedHashMap keeps
      // list order, so lists rebuilt from this map keep it too.
      if (sectionMap == null) sectionMap = sections.stream().collect(Collectors.toMap(Section::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
      return sectionMap.get(id);
    }
  }

  /**
   * An existing id is replaced in place, because LinkedHashMap.put keeps the key's position. With
   * sections [A, B], adding a new section with id A gives [new A, B], while a new id C gives [A,
   * B, C].
   */
  public void addSection(Section section) {
    synchronized (this) {
      if (sections == null) sections = new ArrayList<>();
      if (sectionMap == null) sectionMap = sections.stream().collect(Collectors.toMap(Section::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
      sectionMap.put(section.getId(), section);
      // Rebuilt as an unmodifiable list from the map, so the list and map agree again after each
      // add.
      sections = sectionMap.entrySet().stream().map(Map.Entry::getValue).toList();
    }
  }

  /**
   * A null argument means no sections. The passed list is not kept: duplicates are dropped,
   * keeping the first, so [x1, y, x2] with x1 and x2 both having id x becomes [x1, y].
   */
  public void setSections(List<Section> sections) {
    synchronized (this) {
      if (sections == null) sections = new ArrayList<>();
      this.sections = sections;
      sectionMap = sections.stream().collect(Collectors.toMap(Section::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
      this.sections = sectionMap.entrySet().stream().map(Map.Entry::getValue).toList();
    }
  }

  /**
   * One named area of settings with two independent collections, models and tables. Each follows
   * the same list-plus-lazy-map rules as the root's sections.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Section {

    @XmlAttribute
    private String id;

    @XmlElement(name = "model")
    private List<Model> models;
    @XmlTransient
    private Map<String, Model> modelMap;

    @XmlElement(name = "table")
    private List<Table> tables;
    @XmlTransient
    private Map<String, Table> tableMap;

    public Section() {}

    public Section(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public List<Model> getModels() {
      synchronized (this) {
        return models != null ? Collections.unmodifiableList(models) : Collections.emptyList();
      }
    }

    /**
     * Same rules as setSections: null gives an empty list, and for repeated ids the first one
     * wins.
     */
    public void setModels(List<Model> models) {
      synchronized (this) {
        if (models == null) {
          models = new ArrayList<>();
        }

        this.models = models;
        this.modelMap = models.stream().collect(Collectors.toMap(Model::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        this.models = modelMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }

    public Model getModel(String id) {
      synchronized (this) {
        if (models == null) models = new ArrayList<>();
        if (modelMap == null) modelMap = models.stream().collect(Collectors.toMap(Model::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        return modelMap.get(id);
      }
    }

    /**
     * Replaces an existing model with the same id at its old position, or appends a new one, then
     * rebuilds the list from the map.
     */
    public void addModel(Model model) {
      synchronized (this) {
        if (models == null) models = new ArrayList<>();
        if (modelMap == null) modelMap = models.stream().collect(Collectors.toMap(Model::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        modelMap.put(model.getId(), model);
        models = modelMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }

    public List<Table> getTables() {
      synchronized (this) {
        return tables != null ? Collections.unmodifiableList(tables) : Collections.emptyList();
      }
    }

    public void setTables(List<Table> tables) {
      synchronized (this) {
        if (tables == null) {
          tables = new ArrayList<>();
        }

        this.tables = tables;
        this.tableMap = tables.stream().collect(Collectors.toMap(Table::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        this.tables = tableMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }

    public Table getTable(String id) {
      synchronized (this) {
        if (tables == null) tables = new ArrayList<>();
        if (tableMap == null) tableMap = tables.stream().collect(Collectors.toMap(Table::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        return tableMap.get(id);
      }
    }

    public void addTable(Table table) {
      synchronized (this) {
        if (tables == null) tables = new ArrayList<>();
        if (tableMap == null) tableMap = tables.stream().collect(Collectors.toMap(Table::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        tableMap.put(table.getId(), table);
        tables = tableMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }
  }

  /**
   * Settings for one model, made of groups indexed by id.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Model {

    @XmlAttribute
    private String id;

    @XmlElement(name = "group")
    private List<Group> groups;
    @XmlTransient
    private Map<String, Group> groupMap;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public List<Group> getGroups() {
      synchronized (this) {
        return groups != null ? Collections.unmodifiableList(groups) : Collections.emptyList();
      }
    }

    public void setGroups(List<Group> groups) {
      synchronized (this) {
        if (groups == null) {
          groups = new ArrayList<>();
        }

        this.groups = groups;
        this.groupMap = groups.stream().collect(Collectors.toMap(Group::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        this.groups = groupMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }

    public Group getGroup(String id) {
      synchronized (this) {
        if (groups == null) groups = new ArrayList<>();
        if (groupMap == null) groupMap = groups.stream().collect(Collectors.toMap(Group::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        return groupMap.get(id);
      }
    }

    public void addGroup(Group group) {
      synchronized (this) {
        if (groups == null) groups = new ArrayList<>();
        if (groupMap == null) groupMap = groups.stream().collect(Collectors.toMap(Group::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        groupMap.put(group.getId(), group);
        groups = groupMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }

    /**
     * Rebuilds groups from the map's values through setGroups, which also creates a new map. Does
     * nothing if no lookup or add has built the map yet.
     */
    public void flush() {
      synchronized (this) {
        if (groupMap != null) setGroups(new ArrayList<>(groupMap.values()));
      }
    }
  }

  /**
   * A named block with open and visible flags and property entries indexed by id, like the other
   * levels.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Group {

    @XmlAttribute
    private String id;

    @XmlAttribute
    private boolean opened;

    @XmlAttribute
    private boolean visible;

    @XmlElement(name = "property_data")
    private List<PropertyData> properties;
    @XmlTransient
    private Map<String, PropertyData> propertyMap;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public boolean isOpened() {
      return opened;
    }

    public void setOpened(boolean opened) {
      this.opened = opened;
    }

    public boolean isVisible() {
      return visible;
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }

    public List<PropertyData> getProperties() {
      synchronized (this) {
        return properties != null ? Collections.unmodifiableList(properties) : Collections.emptyList();
      }
    }

    public void setProperties(List<PropertyData> properties) {
      synchronized (this) {
        if (properties == null) {
          properties = new ArrayList<>();
        }

        this.properties = properties;
        this.propertyMap = properties.stream().collect(Collectors.toMap(PropertyData::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        this.properties = propertyMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }

    public PropertyData getProperty(String id) {
      synchronized (this) {
        if (properties == null) properties = new ArrayList<>();
        if (propertyMap == null) propertyMap = properties.stream().collect(Collectors.toMap(PropertyData::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        return propertyMap.get(id);
      }
    }

    public void addProperty(PropertyData property) {
      synchronized (this) {
        if (properties == null) properties = new ArrayList<>();
        if (propertyMap == null) propertyMap = properties.stream().collect(Collectors.toMap(PropertyData::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        propertyMap.put(property.getId(), property);
        properties = propertyMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class PropertyData {

    @XmlAttribute
    private String id;

    /**
     * Written as an attribute. UserConfigFactory.toXML strips it from the output when its value is
     * false or empty and another attribute follows it.
     */
    @XmlAttribute
    private String inputText;

    @XmlAttribute
    private boolean visible;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getInputText() {
      return inputText;
    }

    public void setInputText(String inputText) {
      this.inputText = inputText;
    }

    public boolean isVisible() {
      return visible;
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }
  }

  /**
   * Table layout settings: the sort column and direction, plus the columns indexed by id.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Table {

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String sortColumn;

    @XmlAttribute
    private boolean sortDescending;

    @XmlElement(name = "column")
    private List<Column> columns;
    @XmlTransient
    private Map<String, Column> columnMap;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getSortColumn() {
      return sortColumn;
    }

    public void setSortColumn(String sortColumn) {
      this.sortColumn = sortColumn;
    }

    public boolean isSortDescending() {
      return sortDescending;
    }

    public void setSortDescending(boolean sortDescending) {
      this.sortDescending = sortDescending;
    }

    public List<Column> getColumns() {
      synchronized (this) {
        return columns != null ? Collections.unmodifiableList(columns) : Collections.emptyList();
      }
    }

    /**
     * Unlike the other setters, this stores the list as given, including null or duplicate ids,
     * and only drops the map. The next getColumn or addColumn then rebuilds the map from the new
     * list, and addColumn also removes duplicates from the list.
     */
    public void setColumns(List<Column> columns) {
      synchronized (this) {
        this.columns = columns;
        this.columnMap = null;
      }
    }

    public Column getColumn(String id) {
      synchronized (this) {
        if (columns == null) columns = new ArrayList<>();
        if (columnMap == null) columnMap = columns.stream().collect(Collectors.toMap(Column::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        return columnMap.get(id);
      }
    }

    public void addColumn(Column column) {
      synchronized (this) {
        if (columns == null) columns = new ArrayList<>();
        if (columnMap == null) columnMap = columns.stream().collect(Collectors.toMap(Column::getId, s -> s, (r1, r2) -> r1, LinkedHashMap::new));
        columnMap.put(column.getId(), column);
        columns = columnMap.entrySet().stream().map(Map.Entry::getValue).toList();
      }
    }

    /**
     * Returns the table to its never-set state: getColumns then yields an empty list, and the next
     * lookup starts from an empty map.
     */
    public void clearColumns() {
      synchronized (this) {
        columns = null;
        columnMap = null;
      }
    }
  }

  /**
   * Display state for one column: filter text, visibility and width, keyed by id within its table.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Column {

    @XmlAttribute
    private String filter;

    @XmlAttribute
    private String id;

    @XmlAttribute
    private boolean visible;

    @XmlAttribute
    private int width;

    public String getFilter() {
      return filter;
    }

    public void setFilter(String filter) {
      this.filter = filter;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public boolean isVisible() {
      return visible;
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }

    public int getWidth() {
      return width;
    }

    public void setWidth(int width) {
      this.width = width;
    }
  }
}
