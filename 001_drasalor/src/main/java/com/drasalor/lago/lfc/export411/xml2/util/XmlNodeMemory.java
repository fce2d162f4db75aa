package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.lago.lfc.export411.xml2.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * In memory representation of a single XML node.
 * <p>
 * Handles a whole XML subtree in memory.
 */
public class XmlNodeMemory
    extends XmlFormatBridge
{
  /* Nested content container class */
  private static class Content
  {
    /**
     * Exactly one of node and text is set. A text child always has node null.
     */
    final XmlNodeMemory node;
    final String text;

    public Content(final XmlNodeMemory node)
    {
      this.node = node;
      this.text = null;
    }

    public Content(final String text)
    {
      this.node = null;
      // Null text is stored as "", so hashCode, equals and toString need no null check for text.
      this.text = (text != null ? text : "");
    }

    @Override
    public int hashCode()
    {
      return (node != null) ? node.hashCode() : text.hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
      /* Check reference */
      if (obj == this) return true;
      
      /* Check class */
      if (obj == null) return false;
      if (obj.getClass() != getClass()) return false;
      
      /* Check members */
      final Content that = (Content) obj;
      
      // A node child compares by XmlNodeMemory.equals, so two distinct nodes with equal content
      // count as the same child.
      if (that.node != null) return that.node.equals(node);
      
      return that.text.equals(text);
    }
    
    @Override
    public String toString ()
    {
      return (node != null) ? node.toString() : text;
    }
  }
  
  private final Schema.Element element;

  private final Map<Schema.Attribute , String> attributes;

  private final List<Schema.Attribute> attributeOrder;

  private final List<Content> children;

  private XmlNodeMemory parent;

  /** If non-null then this attribute is used to create an ID representation later */
  private String id;
  private String variantId;

  /**
   * Set only through setEqualsChecksVariantId. It decides whether equals also compares variantId.
   */
  private boolean checkVariantId;

  /**
   * Ugly workaround to make the LastChange appear as last line.
   */
  private String lastChange;

  /*
   * Object constructor: remember element name, create lists
   */
  protected XmlNodeMemory (final Schema.Element element, final Locale locale, final VarKeyMapper varKeyMapper)
  {
    /* Initialize formatter */
    super(locale, varKeyMapper);

    /* Remember element and create lists */
    this.element = element;
    // HashMap has no order, so attributeOrder keeps the order in which each attribute was first
    // set. write and toString follow that order.
    attributes = new HashMap<>();
    attributeOrder = new ArrayList<>();
    children = new ArrayList<>();
  }

  /**
   * Set whether equality checks should also compare the variant id.
   *
   * @param variantId @c true indicates that the variant id should be checked
   */
  void setEqualsChecksVariantId(final boolean variantId)
  {
    checkVariantId = variantId;
  }

  public Schema.Element getElement()
  {
    return element;
  }

  /**
   * Output the recent document.
   * <p>
   * Repeated calls may output partial output!
   *
   * @param formatter XML writer
   */
  /* Write the whole tree */
  public void write (final XmlExportWriter formatter)
    throws IOException
  {
    /* Open element */
    formatter.openElement(element);

    /* Add attributes */
    if (id != null) formatter.addAttribute(Schema.Attribute.Id, id);
    // Id and VariantId are always written before all other attributes.
    if (variantId != null) formatter.addAttribute(Schema.Attribute.VariantId, variantId);
    for (final Schema.Attribute key : attributeOrder) {
      String val;

      /* Ugly workaround to make the LastChange appear at the end of document */
      if (key == Schema.Attribute.LastChange) {
        // LastChange is kept out of the map. It is written at the position where it was first set,
        // with the value it was last set to.
        val = lastChange;
      } else {
        val = attributes.get(key);
      }

      formatter.addAttribute(key, val);
    }

    /* Add children */
    for (final Content child : children) {
      if (child.node != null) {
        child.node.write(formatter);
      } else {
        formatter.addContent(child.text);
      }
    }

    /* Finish element */
    formatter.closeElement(element);
  }

  /* Adds the given node to the child list of "this" */
  public void addChild (final XmlNodeMemory child)
  {
    /* Add child node */
    children.add(new Content(child));

    /* Remember parent */
    child.parent = this;
  }

  /**
   * Get a child XML node.
   *
   * @param index index of child to get
   * @return child XML node
   */
  public XmlNodeMemory getChild (final int index)
  {
    // Returns null when the child at that index is text.
    return children.get(index).node;
  }

  /**
   * Detach this node.
   * <p>
   * If having a parent, this node will be deleted from its parents children
   * list.
   * Do not use the object afterwards as there is no real reference counting!
   */
  /* Detach from parent */
  public void detach ()
  {
    /* Only do work if having a parent */
    if (parent != null) {
      /* Find object in children list */
      final Iterator<Content> iter = parent.children.iterator();

      // Matches by reference, not by equals, so equal-looking siblings stay. Every occurrence of
      // this node is removed.
      while (iter.hasNext()) {
        /* Delete object if found */
        if (iter.next().node == this) iter.remove();
      }
    }
  }

  /* Returns the number of children below this node */
  public int numChildren ()
  {
    return children.size();
  }

  /* Adds a stringed value to the given key - internal method */
  @Override
  void addAttribute(final Schema.Attribute key, final String value)
  {
    switch (key)
    {
      case Id:
        id = value;
        break;

      case VariantId:
        variantId = value;
        break;

      case LastChange:
        // Only the first set records the position. Later sets just replace the value.
        if (lastChange == null) attributeOrder.add(key);
        lastChange = value;
        break;

      default:
        // Setting an attribute again overwrites its value but keeps its original position.
        if (attributes.put(key, value) == null) attributeOrder.add(key);
        break;
    }
  }

  @Override
  void addContent(final String text)
  {
    children.add(new Content(text));
  }
  
  public String getAttribute(final Schema.Attribute key)
  {
    return attributes.get(key);
  }

  @Override
  public final int hashCode()
  {
    // Based on element only, which stays consistent with equals because equal nodes always share
    // the element.
    return element.hashCode();
  }
  
  @Override
  public final boolean equals (final Object obj)
  {
    /* Check reference */
    if (obj == this) return true;
    
    /* Check class */
    if (obj == null) return false;
    if (obj.getClass() != getClass()) return false;
    
    /* Check members */
    final XmlNodeMemory that = (XmlNodeMemory) obj;
    
    if (that.element != element) return false;
    
    /* Check identifier */
    if (checkVariantId) {
      // The variant ID is compared only when this node's flag is set. id and lastChange never take
      // part in equality.
      if ((that.variantId == null) && (this.variantId != null)) return false;
      if ((that.variantId != null) && !that.variantId.equals(variantId)) return false;
    }
    
    // Compared as maps, so attribute order does not matter.
    if (!that.attributes.equals(attributes)) return false;
    // Children are compared in order, text and nodes alike.
    if (!that.children.equals(children)) return false;
    
    return true;
  }
  
  @Override
  public String toString ()
  {
    final StringBuilder buf = new StringBuilder();
    
    /* Start element */
    buf.append('<').append(element);
    
    /* Add attributes */
    for (Schema.Attribute key : attributeOrder) {
      // Id and VariantId are left out here because they are not stored in the map.
      buf.append(' ').append(key).append("=\"").append(attributes.get(key)).append('"');
    }
    
    /* Add children */
    if (children.isEmpty()) { 
      buf.append("/>");
    } else {
      buf.append('>');
      
      /* Add child nodes */
      for (Content child : children)
      {
        buf.append('\n').append(child.toString());
      }
      
      buf.append("\n</").append(element).append('>');
    }

    /* Return string */
    return buf.toString();
  }
}
