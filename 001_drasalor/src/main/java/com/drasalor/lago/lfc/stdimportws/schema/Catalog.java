/*
 * JAXB mapping of the catalog element; field access binds the two fields straight to the
 * attributes name and catalog_type, so the getters and setters are plain accessors.
 */
package com.drasalor.lago.lfc.stdimportws.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The catalog the rows are imported into: its name and the name of its catalog type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "catalog")
public class Catalog {

  @XmlAttribute(required = true)
  protected String name;
  /**
   * Not required, so it stays null when the element has no catalog_type attribute.
   */
  @XmlAttribute(name = "catalog_type")
  protected String catalogType;

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public String getCatalogType() {
    return catalogType;
  }

  public void setCatalogType(String value) {
    this.catalogType = value;
  }
}
