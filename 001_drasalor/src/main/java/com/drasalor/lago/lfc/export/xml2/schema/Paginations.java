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
 * Java class for Paginations element declaration.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pagination"
})
@XmlRootElement(name = "Paginations")
public class Paginations {

    // Pagination items are written in list order as Pagination elements. A null list and an empty
    // list both produce none.
    @XmlElement(name = "Pagination")
    protected List<Pagination> pagination;

    /**
     * Gets the value of the pagination property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the pagination property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getPagination().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Pagination }
     *
     *
     */
    public List<Pagination> getPagination() {
        // The list is created lazily so the getter never returns null. There is no setter, so edit
        // this list in place.
        if (pagination == null) {
            pagination = new ArrayList<>();
        }
        return this.pagination;
    }
}
