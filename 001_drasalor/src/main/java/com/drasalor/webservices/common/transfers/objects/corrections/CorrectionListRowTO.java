package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * Contains all data for one row in Correction List.
 */
public final class CorrectionListRowTO {

    /**
     * Temp Corr ID.
     */
    private int tempCorrId;

    /**
     * Corr type.
     */
    private int type;

    /**
     * Corr number.
     */
    private int number;

    /**
     * Corr name.
     */
    private String name;

    /**
     * Corr information.
     */
    private String info;

    /**
     * Flag denoting whether the Corr is global or not.
     */
    private boolean isGlobal;

    /**
     * User who created this Corr.
     */
    private String createdBy;

    /**
     * Date and time when the Corr was created.
     */
    private String createdOn;

    /**
     * Date and time when the Corr was last changed.
     */
    private String changedOn;

    /**
     * Flag denoting whether the Corr is processed or not.
     */
    private boolean isProcessed;

    /**
     * User who processed this Corr.
     */
    private String processedBy;

    /**
     * Date and time when the Corr was processed.
     */
    private String processedOn;

    /**
     * Returns the temp Corr ID.
     * 
     * @return the temp Corr ID
     */
    public int getTempCorrId() {
        // Ints default to 0, booleans to false and strings to null until set. Every one of these
        // fields takes part in equals and hashCode.
        return tempCorrId;
    }

    /**
     * Sets the temp Corr ID.
     * 
     * @param tempCorrId
     *            the temp Corr ID to set
     */
    public void setTempCorrId(int tempCorrId) {
        this.tempCorrId = tempCorrId;
    }

    /**
     * Returns the Corr type.
     * 
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the Corr type.
     * 
     * @param type
     *            the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the Corr number.
     * 
     * @return the number
     */
    public int getNumber() {
        return number;
    }

    /**
     * Sets the Corr number.
     * 
     * @param number
     *            the number to set
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Returns the Corr name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the Corr name.
     * 
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the Corr info.
     * 
     * @return the info
     */
    public String getInfo() {
        return info;
    }

    /**
     * Sets the Corr info.
     * 
     * @param info
     *            the info to set
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns whether this is a global Corr or not.
     * 
     * @return true if it is global, else false
     */
    public boolean isGlobal() {
        // With the accessors named isGlobal/setGlobal, bean-based tools see the property as
        // "global", not "isGlobal". isProcessed likewise maps to "processed".
        return isGlobal;
    }

    /**
     * Sets whether this is a global corr or not.
     * 
     * @param isGlobal
     *            true if the Corr is global, false otherwise
     */
    public void setGlobal(boolean isGlobal) {
        this.isGlobal = isGlobal;
    }

    /**
     * Returns the user who created this Corr.
     * 
     * @return the user who created the Corr
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Sets the user who created this corr.
     * 
     * @param createdBy
     *            the user who created this corr
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Returns the date and time when this Corr was created.
     * 
     * @return the date the Corr was created
     */
    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * Sets the date and time when this Corr was created.
     * 
     * @param createdOn
     *            the date and time the Corr was created
     */
    public void setCreatedOn(String createdOn) {
        // Stored as free text. Nothing here checks a date format, so any string is accepted.
        this.createdOn = createdOn;
    }

    /**
     * Returns the date and time when this Corr was last changed.
     * 
     * @return the date the Corr was last changed
     */
    public String getChangedOn() {
        return changedOn;
    }

    /**
     * Sets the date and time when this Corr was last changed.
     * 
     * @param changedOn
     *            the date and time the Corr was last changed
     */
    public void setChangedOn(String changedOn) {
        this.changedOn = changedOn;
    }

    /**
     * Returns whether the Corr was processed or not
     * 
     * @return true if it is processed, else false
     */
    public boolean isProcessed() {
        return isProcessed;
    }

    /**
     * Sets whether the Corr was processed or not
     * 
     * @param isProcessed
     *            true if the Corr is processed, false otherwise
     */
    public void setProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }

    /**
     * Returns the user who processed this Corr.
     * 
     * @return the user who processed the Corr
     */
    public String getProcessedBy() {
        return processedBy;
    }

    /**
     * Sets the user who processed this Corr.
     * 
     * @param processedBy
     *            the user who processed this Corr
     */
    public void setProcessedBy(String processedBy) {
        this.processedBy = processedBy;
    }

    /**
     * Returns the date and time when this Corr was processed.
     * 
     * @return the date the Corr was processed
     */
    public String getProcessedOn() {
        return processedOn;
    }

    /**
     * Sets the date and time when this Corr was processed.
     * 
     * @param processedOn
     *            the date and time the Corr was processed
     */
    public void setProcessedOn(String processedOn) {
        this.processedOn = processedOn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Covers exactly the twelve fields equals compares, so equal rows hash alike. Changing a
        // field while the row is a hash key or set member loses it.
        final int prime = 31;
        int result = 1;
        // A null string contributes 0, matching equals, where two nulls count as equal.
        result = prime * result + ((changedOn == null) ? 0 : changedOn.hashCode());
        result = prime * result + ((createdBy == null) ? 0 : createdBy.hashCode());
        result = prime * result + ((createdOn == null) ? 0 : createdOn.hashCode());
        result = prime * result + ((info == null) ? 0 : info.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so either
        // value of the flag moves the hash.
        result = prime * result + (isGlobal ? 1231 : 1237);
        result = prime * result + (isProcessed ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + number;
        result = prime * result + ((processedBy == null) ? 0 : processedBy.hashCode());
        result = prime * result + ((processedOn == null) ? 0 : processedOn.hashCode());
        result = prime * result + tempCorrId;
        result = prime * result + type;
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

        // Assigned exactly once on each branch, so the final local makes every path decide.
        final boolean isEqual;

        // The class is final, so instanceof accepts exactly CorrectionListRowTO and equals stays
        // symmetric. Null and other types are unequal.
        if (obj == null || !(obj instanceof CorrectionListRowTO)) {
            isEqual = false;
        } else if (this == obj) {
            // The identity shortcut comes after the type check but gives the same answer.
            isEqual = true;
        } else {
            // Dates are compared as text, so the same moment written with and without seconds
            // counts as a different row.
            final CorrectionListRowTO row = (CorrectionListRowTO) obj;
            // @formatter:off
            isEqual = this.tempCorrId == row.tempCorrId
                    && this.type == row.type
                    && this.number == row.number
                    && (this.name == null ? row.name == null : this.name.equals(row.name))
                    && (this.info == null ? row.info == null : this.info.equals(row.info))
                    && this.isGlobal == row.isGlobal
                    && (this.createdBy == null ? row.createdBy == null : this.createdBy.equals(row.createdBy))
                    && (this.createdOn == null ? row.createdOn == null : this.createdOn.equals(row.createdOn))
                    && (this.changedOn == null ? row.changedOn == null : this.changedOn.equals(row.changedOn))
                    && this.isProcessed == row.isProcessed
                    && (this.processedBy == null ? row.processedBy == null : this.processedBy.equals(row.processedBy))
                    && (this.processedOn == null ? row.processedOn == null : this.processedOn.equals(row.processedOn));
            // @formatter:on

        }
        return isEqual;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The prefix reads "CorrListRowTO", not the class name. Null strings print as "null".
        return "CorrListRowTO [tempCorrId=" + tempCorrId + ", type=" + type + ", number=" + number + ", name=" + name + ", info=" + info + ", isGlobal=" + isGlobal + ", createdBy="
                + createdBy + ", createdOn=" + createdOn + ", changedOn=" + changedOn + ", isProcessed=" + isProcessed + ", processedBy=" + processedBy + ", processedOn=" + processedOn + "]";
    }
}
