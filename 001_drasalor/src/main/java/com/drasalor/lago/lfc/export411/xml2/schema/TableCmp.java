package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "textCellOrPictCell"
})
@XmlRootElement(name = "TableCmp")
public class TableCmp {

    // Both cell types share one list, so PictCell and TextCell children may interleave in any
    // order, and their document order is kept. When writing, each entry's element name is chosen
    // from its runtime class.
    @XmlElements({
        // An entry of any class other than PictCell or TextCell cannot be mapped to an element
        // name, and marshalling fails.
        @XmlElement(name = "PictCell", type = PictCell.class),
        @XmlElement(name = "TextCell", type = TextCell.class)
    })
    protected List<Object> textCellOrPictCell;
    // ArticleId is whitespace-collapsed on input. Values set in code are written as given.
    @XmlAttribute(name = "ArticleId")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String articleId;
    // ColCount and RowCount are not compared with the Col and Row values of the cells. Nothing
    // here keeps cells inside the grid.
    @XmlAttribute(name = "ColCount", required = true)
    protected BigInteger colCount;
    @XmlAttribute(name = "Modified")
    protected CMXMLBoolean modified;
    @XmlAttribute(name = "RowCount", required = true)
    protected BigInteger rowCount;

    /**
     * Gets the value of the textCellOrPictCell property.
     *
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the textCellOrPictCell property.
     *
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     *    getTextCellOrPictCell().add(newItem);
     *
     *
     * Objects of the following type(s) are allowed in the list  {@link PictCell } {@link TextCell }
     *
     *
     */
    public List<Object> getTextCellOrPictCell() {
        // The list is never null from here. Entries must be PictCell or TextCell, but the
        // List<Object> type does not enforce that.
        if (textCellOrPictCell == null) {
            textCellOrPictCell = new ArrayList<Object>();
        }
        return this.textCellOrPictCell;
    }

    /**
     * ruft den Wert der articleId-Eigenschaft ab.
     *
     * @return possible object is {@link String }
     *
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * legt den Wert der articleId-Eigenschaft fest.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setArticleId(String value) {
        this.articleId = value;
    }

    /**
     * ruft den Wert der colCount-Eigenschaft ab.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getColCount() {
        return colCount;
    }

    /**
     * legt den Wert der colCount-Eigenschaft fest.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setColCount(BigInteger value) {
        this.colCount = value;
    }

    /**
     * ruft den Wert der modified-Eigenschaft ab.
     *
     * @return possible object is {@link CMXMLBoolean }
     *
     */
    public CMXMLBoolean getModified() {
        return modified;
    }

    /**
     * legt den Wert der modified-Eigenschaft fest.
     *
     * @param value allowed object is {@link CMXMLBoolean }
     *
     */
    public void setModified(CMXMLBoolean value) {
        this.modified = value;
    }

    /**
     * ruft den Wert der rowCount-Eigenschaft ab.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getRowCount() {
        return rowCount;
    }

    /**
     * legt den Wert der rowCount-Eigenschaft fest.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setRowCount(BigInteger value) {
        this.rowCount = value;
    }

}
