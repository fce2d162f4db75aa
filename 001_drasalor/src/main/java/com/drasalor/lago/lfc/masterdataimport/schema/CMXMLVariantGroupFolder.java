package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for CMXMLVariantGroupFolder complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CMXMLVariantGroupFolder", propOrder = {
    "variantGroupFolder",
    "variantGroup"
})
public class CMXMLVariantGroupFolder
    extends CMXMLVariantGroup
{

    // A folder is itself a variant group, so it carries Name, Deleted and the other inherited
    // attributes. Its own child elements follow the inherited StoreAssignments in the XML. Folders
    // nest to any depth through this list.
    @XmlElement(name = "VariantGroupFolder")
    protected List<CMXMLVariantGroupFolder> variantGroupFolder;
    @XmlElement(name = "VariantGroup")
    protected List<CMXMLVariantGroup> variantGroup;

    /**
     * Gets the value of the variantGroupFolder property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the variantGroupFolder property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getVariantGroupFolder().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CMXMLVariantGroupFolder }
     *
     *
     */
    public List<CMXMLVariantGroupFolder> getVariantGroupFolder() {
        // Created on first access, so this getter never returns null. An absent element gives an
        // empty list, and items added to the live list are marshalled.
        if (variantGroupFolder == null) {
            variantGroupFolder = new ArrayList<CMXMLVariantGroupFolder>();
        }
        return this.variantGroupFolder;
    }

    /**
     * Gets the value of the variantGroup property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the variantGroup property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getVariantGroup().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link CMXMLVariantGroup }
     *
     *
     */
    public List<CMXMLVariantGroup> getVariantGroup() {
        // Created lazily, as above. Subfolders and groups are kept in separate lists, and on
        // marshal all folders are written before any group.
        if (variantGroup == null) {
            variantGroup = new ArrayList<CMXMLVariantGroup>();
        }
        return this.variantGroup;
    }

}
