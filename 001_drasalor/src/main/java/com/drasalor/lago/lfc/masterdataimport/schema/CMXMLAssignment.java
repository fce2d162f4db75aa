/*
 * Holds one assignment entry read entirely from XML attributes: a name and import name, a menu
 * preset, an order number, five numbered flag fields and several Boolean switches. It has no child
 * elements, so its XmlType declares no propOrder, and JAXB fills the protected fields directly
 * through field access. CMXMLAssignments gathers these entries into a list.
 */
package com.drasalor.lago.lfc.masterdataimport.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "CMXMLAssignment")
public class CMXMLAssignment {
    /**
     * Every Boolean and Short attribute in this class is boxed, so null means the attribute was
     * absent; callers must check for null before unboxing, or a NullPointerException follows.
     */
    @XmlAttribute(name = "Deleted")
    protected Boolean deleted;
    @XmlAttribute(name = "Editable")
    protected Boolean editable;
    /**
     * Short limits each flag value to the range -32768 to 32767; the five FlagField attributes are
     * independent, and any subset of them may be present.
     */
    @XmlAttribute(name = "FlagField1")
    protected Short flagField1;
    @XmlAttribute(name = "FlagField2")
    protected Short flagField2;
    @XmlAttribute(name = "FlagField3")
    protected Short flagField3;
    @XmlAttribute(name = "FlagField4")
    protected Short flagField4;
    @XmlAttribute(name = "FlagField5")
    protected Short flagField5;
    @XmlAttribute(name = "ImportName")
    protected String importName;
    @XmlAttribute(name = "Mandatory")
    protected Boolean mandatory;
    @XmlAttribute(name = "ManualInput")
    protected Boolean manualInput;
    @XmlAttribute(name = "MenuPreset")
    protected String menuPreset;
    @XmlAttribute(name = "MultipleValues")
    protected Boolean multipleValues;
    /**
     * Unlike the Name attribute on the article, catalog and department types, this one is not
     * marked required, so an assignment may carry only an ImportName, or neither.
     */
    @XmlAttribute(name = "Name")
    protected String name;
    /**
     * Also a Short, with the same -32768 to 32767 range; nothing in this class sorts entries by
     * it, so a list of assignments keeps whatever order it was filled in.
     */
    @XmlAttribute(name = "OrderNumber")
    protected Short orderNumber;

    public CMXMLAssignment() {
    }

    /**
     * Returns Boolean rather than boolean despite the is prefix, so the result may be null; JAXB
     * does not call these accessors, because access is by field.
     */
    public Boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

    public Boolean isEditable() {
        return this.editable;
    }

    public void setEditable(Boolean value) {
        this.editable = value;
    }

    public Short getFlagField1() {
        return this.flagField1;
    }

    public void setFlagField1(Short value) {
        this.flagField1 = value;
    }

    public Short getFlagField2() {
        return this.flagField2;
    }

    public void setFlagField2(Short value) {
        this.flagField2 = value;
    }

    public Short getFlagField3() {
        return this.flagField3;
    }

    public void setFlagField3(Short value) {
        this.flagField3 = value;
    }

    public Short getFlagField4() {
        return this.flagField4;
    }

    public void setFlagField4(Short value) {
        this.flagField4 = value;
    }

    public Short getFlagField5() {
        return this.flagField5;
    }

    public void setFlagField5(Short value) {
        this.flagField5 = value;
    }

    public String getImportName() {
        return this.importName;
    }

    public void setImportName(String value) {
        this.importName = value;
    }

    public Boolean isMandatory() {
        return this.mandatory;
    }

    public void setMandatory(Boolean value) {
        this.mandatory = value;
    }

    public Boolean isManualInput() {
        return this.manualInput;
    }

    public void setManualInput(Boolean value) {
        this.manualInput = value;
    }

    public String getMenuPreset() {
        return this.menuPreset;
    }

    public void setMenuPreset(String value) {
        this.menuPreset = value;
    }

    public Boolean isMultipleValues() {
        return this.multipleValues;
    }

    public void setMultipleValues(Boolean value) {
        this.multipleValues = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Short getOrderNumber() {
        return this.orderNumber;
    }

    public void setOrderNumber(Short value) {
        this.orderNumber = value;
    }
}
