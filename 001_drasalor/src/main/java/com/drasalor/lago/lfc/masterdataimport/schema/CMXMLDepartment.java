/*
 * Binds a department element whose attributes give a name, an import name, an integer Color, a
 * deleted flag and a ValidFrom/ValidTo pair, and whose optional Children element holds further
 * departments, so departments form a tree of any depth. The catalog type holds the top-level list,
 * and this class carries the recursion below it.
 */
package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "CMXMLDepartment",
    propOrder = {"children"})
public class CMXMLDepartment {
    @XmlElement(name = "Children")
    protected CMXMLDepartment.Children children;
    // A boxed Integer, null when the attribute is absent; no range or format check is applied
    // here.
    @XmlAttribute(name = "Color")
    protected Integer color;
    @XmlAttribute(name = "Deleted")
    protected Boolean deleted;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    // ValidFrom and ValidTo are independent: nothing here requires both, or checks that ValidFrom
    // is not after ValidTo. The getters return the stored mutable XMLGregorianCalendar itself, so
    // changing the returned object changes this department.
    @XmlAttribute(name = "ValidFrom")
    protected XMLGregorianCalendar validFrom;
    @XmlAttribute(name = "ValidTo")
    protected XMLGregorianCalendar validTo;

    public CMXMLDepartment() {
    }

    public CMXMLDepartment.Children getChildren() {
        return this.children;
    }

    public void setChildren(CMXMLDepartment.Children value) {
        this.children = value;
    }

    public Integer getColor() {
        return this.color;
    }

    public void setColor(Integer value) {
        this.color = value;
    }

    public Boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

    public String getImportName() {
        return this.importName;
    }

    public void setImportName(String value) {
        this.importName = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public XMLGregorianCalendar getValidFrom() {
        return this.validFrom;
    }

    public void setValidFrom(XMLGregorianCalendar value) {
        this.validFrom = value;
    }

    public XMLGregorianCalendar getValidTo() {
        return this.validTo;
    }

    public void setValidTo(XMLGregorianCalendar value) {
        this.validTo = value;
    }

    // Anonymous wrapper whose Department list holds instances of the outer class; a department
    // with no Children element returns null from getChildren, not an empty wrapper.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(
        name = "",
        propOrder = {"department"})
    public static class Children {
        @XmlElement(name = "Department")
        protected List<CMXMLDepartment> department;

        public Children() {
        }

        // Creates the list on first call, so traversal code can loop over it without a null check
        // once the Children wrapper exists.
        public List<CMXMLDepartment> getDepartment() {
            if (this.department == null) {
                this.department = new ArrayList();
            }

            return this.department;
        }
    }
}
