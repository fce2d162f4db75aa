package com.drasalor.lago.lfc.stdimportws.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.drasalor.lago.lfc.stdimportws.schema
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package: com.drasalor.lago.lfc.stdimportws.schema
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link Column }
   * 
   */
  public Column createColumn() {
    // Each factory method returns a fresh instance with no fields set. The caller must fill in
    // required values before marshalling.
    return new Column();
  }

  /**
   * Create an instance of {@link Stdimport }
   * 
   */
  public Stdimport createStdimport() {
    // A new Stdimport starts with catalog and data both null, although the schema requires both.
    return new Stdimport();
  }

  /**
   * Create an instance of {@link Data }
   * 
   */
  public Data createData() {
    return new Data();
  }

  /**
   * Create an instance of {@link Catalog }
   * 
   */
  public Catalog createCatalog() {
    return new Catalog();
  }

  /**
   * Create an instance of {@link Row }
   * 
   */
  public Row createRow() {
    return new Row();
  }

}
