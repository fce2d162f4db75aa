/*
 * Holds one article's update data, with a getter and setter for each field, and adds no logic. The
 * XmlRootElement annotation lets JAXB bind an instance as a root XML element. All reference fields
 * stay null and all numeric fields stay zero until a setter is called.
 */
package com.drasalor.lowes.webservices;

import com.drasalor.common.tools.types.Pair;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * JAXB needs a no-argument constructor. The class relies on the implicit one, so adding a
 * constructor with parameters would also require an explicit no-argument constructor.
 */
@XmlRootElement
public class UpdateArticleItem {

    private String itmDesc;
    private String cusDesc;
    /**
     * The int fields default to 0 when never set, so a 0 value cannot be told apart from a missing
     * one.
     */
    private int asrtNbr;
    private String asrtDesc;
    private int prdGrp;
    private String prdGrpDesc;
    private int MDVNbr;
    private String MDVDesc;
    /**
     * addDate is kept as a plain string. Nothing here parses it or checks its format.
     */
    private String addDate;
    private String itemStatus;
    /**
     * itmPrice defaults to 0.0f when never set.
     */
    private float itmPrice;
    private String brandName;
    private String modelNbr;
    private String vendName;
    private int vendNo;
    /**
     * The four pair lists are null until set, not empty. Callers must check for null before
     * iterating over them.
     */
    private List<Pair<String, String>> logsplList;
    private List<Pair<String, String>> logmanagerList;
    private List<Pair<String, String>> invsplList;
    private List<Pair<String, String>> invmanagerList;

    /**
     * errorMessages is null until set, so no errors and no list are not the same state.
     */
    private List<String> errorMessages;

    public String getItmDesc() {
        return itmDesc;
    }

    public void setItmDesc(String itmDesc) {
        this.itmDesc = itmDesc;
    }

    public String getCusDesc() {
        return cusDesc;
    }

    public void setCusDesc(String cusDesc) {
        this.cusDesc = cusDesc;
    }

    public int getAsrtNbr() {
        return asrtNbr;
    }

    public void setAsrtNbr(int asrtNbr) {
        this.asrtNbr = asrtNbr;
    }

    public String getAsrtDesc() {
        return asrtDesc;
    }

    public void setAsrtDesc(String asrtDesc) {
        this.asrtDesc = asrtDesc;
    }

    public int getPrdGrp() {
        return prdGrp;
    }

    public void setPrdGrp(int prdGrp) {
        this.prdGrp = prdGrp;
    }

    public String getPrdGrpDesc() {
        return prdGrpDesc;
    }

    public void setPrdGrpDesc(String prdGrpDesc) {
        this.prdGrpDesc = prdGrpDesc;
    }

    public int getMDVNbr() {
        return MDVNbr;
    }

    public void setMDVNbr(int MDVNbr) {
        this.MDVNbr = MDVNbr;
    }

    public String getMDVDesc() {
        return MDVDesc;
    }

    public void setMDVDesc(String MDVDesc) {
        this.MDVDesc = MDVDesc;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public float getItmPrice() {
        return itmPrice;
    }

    /**
     * The setter accepts any float without checks, including negative values and NaN.
     */
    public void setItmPrice(float itmPrice) {
        this.itmPrice = itmPrice;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelNbr() {
        return modelNbr;
    }

    public void setModelNbr(String modelNbr) {
        this.modelNbr = modelNbr;
    }

    public String getVendName() {
        return vendName;
    }

    public void setVendName(String vendName) {
        this.vendName = vendName;
    }

    public int getVendNo() {
        return vendNo;
    }

    public void setVendNo(int vendNo) {
        this.vendNo = vendNo;
    }

    /**
     * The list getters return the stored list itself, so a caller that modifies the returned list
     * changes this item.
     */
    public List<Pair<String, String>> getLogsplList() {
        return logsplList;
    }

    /**
     * The list setters store the given list itself, so later changes the caller makes to it show
     * through this item.
     */
    public void setLogsplList(List<Pair<String, String>> logsplList) {
        this.logsplList = logsplList;
    }

    public List<Pair<String, String>> getLogmanagerList() {
        return logmanagerList;
    }

    public void setLogmanagerList(List<Pair<String, String>> logmanagerList) {
        this.logmanagerList = logmanagerList;
    }

    public List<Pair<String, String>> getInvsplList() {
        return invsplList;
    }

    public void setInvsplList(List<Pair<String, String>> invsplList) {
        this.invsplList = invsplList;
    }

    public List<Pair<String, String>> getInvmanagerList() {
        return invmanagerList;
    }

    public void setInvmanagerList(List<Pair<String, String>> invmanagerList) {
        this.invmanagerList = invmanagerList;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    /**
     * Stores the given list itself. A null argument resets the field to its unset state.
     */
    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

}
