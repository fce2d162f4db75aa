package com.drasalor.lago.lfc.export.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ChannelAssignment" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "channelAssignment" })
@XmlRootElement(name = "ChannelAssignments")
public class ChannelAssignments {

  // The schema requires at least one ChannelAssignment, but this field starts null and an empty
  // list writes no child elements, so callers must add entries before marshalling to get output
  // that matches the schema.
  @XmlElement(name = "ChannelAssignment", required = true)
  protected List<ChannelAssignment> channelAssignment;

  /**
   * Gets the value of the channelAssignment property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the channelAssignment property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getChannelAssignment().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link ChannelAssignment }
   * 
   * 
   */
  public List<ChannelAssignment> getChannelAssignment() {
    // Lazy creation means this getter never returns null; calling it only to read still leaves an
    // empty list behind.
    if (channelAssignment == null) {
      channelAssignment = new ArrayList<ChannelAssignment>();
    }
    return this.channelAssignment;
  }

}
