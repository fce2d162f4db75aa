package com.drasalor.lago.lfc.stdimportws.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows to import, in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
  "row"
})
@XmlRootElement(name = "data")
public class Data {

  protected List<Row> row;

  /**
   * Returns the live list, never null; changes to it change this object.
   */
  public List<Row> getRow() {
    if (row == null) {
      row = new ArrayList<Row>();
    }
    return this.row;
  }
}
