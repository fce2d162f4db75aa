package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Root element of a script. propOrder names only the one list field, so every child of the root
 * goes into that list in document order, and it is written back in that same order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "importOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword"
})
@XmlRootElement(name = "lago_image_script")
public class LagoImageScript {

    // Each child tag is bound to the class listed beside it, for example an update element becomes
    // an Update object. The tag name used on marshal depends on the item's runtime class, so only
    // these ten classes belong in the list. required is not checked on unmarshal unless a schema
    // is set.
    @XmlElements({
        @XmlElement(name = "import", type = Import.class, required = true),
        @XmlElement(name = "update", type = Update.class, required = true),
        @XmlElement(name = "delete", type = Delete.class, required = true),
        @XmlElement(name = "undelete", type = Undelete.class, required = true),
        @XmlElement(name = "delete_physically", type = DeletePhysically.class, required = true),
        @XmlElement(name = "update_import", type = UpdateImport.class, required = true),
        @XmlElement(name = "activate", type = Activate.class, required = true),
        @XmlElement(name = "inactivate", type = Inactivate.class, required = true),
        @XmlElement(name = "assign", type = Assign.class, required = true),
        @XmlElement(name = "set_keyword", type = SetKeyword.class, required = true)
    })
    protected List<Object> importOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword;

    /**
     * Gets the value of the importOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword property.
     *
     *
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the importOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword property.
     *
     *
     * For example, to add a new item, do as follows:
     * <pre>
     *    getImportOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Import }
     * {@link Update }
     * {@link Delete }
     * {@link Undelete }
     * {@link DeletePhysically }
     * {@link UpdateImport }
     * {@link Activate }
     * {@link Inactivate }
     * {@link Assign }
     * {@link SetKeyword }
     *
     *
     */
    public List<Object> getImportOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword() {
        // The list is created on first access, so this getter never returns null, even for a
        // script with no children.
        if (importOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword == null) {
            importOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword = new ArrayList<Object>();
        }
        return this.importOrUpdateOrDeleteOrUndeleteOrDeletePhysicallyOrUpdateImportOrActivateOrInactivateOrAssignOrSetKeyword;
    }
}
