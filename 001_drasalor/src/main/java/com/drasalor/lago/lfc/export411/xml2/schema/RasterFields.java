package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rasterField"
})
@XmlRootElement(name = "RasterFields")
public class RasterFields {

    // Each RasterField child becomes one list entry, in document order, with no wrapper element.
    @XmlElement(name = "RasterField")
    protected List<RasterField> rasterField;

    /**
     * Gets the value of the rasterField property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the rasterField property.
     *
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getRasterField().add(newItem);
     *
     *
     * Objects of the following type(s) are allowed in the list {@link RasterField }
     *
     *
     */
    public List<RasterField> getRasterField() {
        // The list is created on first access, so callers never see null. The returned list is
        // live, and there is no setter.
        if (rasterField == null) {
            rasterField = new ArrayList<RasterField>();
        }
        return this.rasterField;
    }

}
