package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * Holds ten int values for one correction document. Every field starts at 0, so an unset field
 * can't be told apart from an explicit 0.
 */
public class CorrectionDocTO {

	private int key = 0;
    private int sdskey = 0;
    private int snpkey = 0;
    private int dokKey = 0;
    private int kavkey = 0;
    private int snrKey = 0;
    private int spnKey = 0;
    private int startPage = 0;
    private int finishPage = 0;
    private int dvaKey = 0;

    /**
     * @return the key
     */
    public int getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(int key) {
        this.key = key;
    }

    /**
     * @return the sdskey
     */
    public int getSdskey() {
        return sdskey;
    }

    /**
     * @param sdskey the sdskey to set
     */
    public void setSdskey(int sdskey) {
        this.sdskey = sdskey;
    }

    /**
     * @return the snpkey
     */
    public int getSnpkey() {
        return snpkey;
    }

    /**
     * @param snpkey the snpkey to set
     */
    public void setSnpkey(int snpkey) {
        this.snpkey = snpkey;
    }

    /**
     * @return the startPage
     */
    public int getStartPage() {
        return startPage;
    }

    /**
     * @param startPage the startPage to set
     */
    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /**
     * @return the finishPage
     */
    public int getFinishPage() {
        return finishPage;
    }

    /**
     * @param finishPage the finishPage to set
     */
    public void setFinishPage(int finishPage) {
        this.finishPage = finishPage;
    }

    /**
     * @return the dokKey
     */
    public int getDokKey() {
        return dokKey;
    }

    /**
     * @param dokKey the dokKey to set
     */
    public void setDokKey(int dokKey) {
        this.dokKey = dokKey;
    }

    /**
     * @return the kavkey
     */
    public int getKavkey() {
        return kavkey;
    }

    /**
     * @param kavkey the kavkey to set
     */
    public void setKavkey(int kavkey) {
        this.kavkey = kavkey;
    }

    /**
     * @return the snrKey
     */
    public int getSnrkey() {
        // The accessors are spelled getSnrkey/setSnrkey while the field is snrKey, so bean-based
        // tools see the property as "snrkey".
        return snrKey;
    }

    /**
     * @param snrkey the snrKey to set
     */
    public void setSnrkey(int snrkey) {
        this.snrKey = snrkey;
    }

    /**
     * @return the spnKey
     */
    public int getSpnKey() {
        return spnKey;
    }

    /**
     * @param spnKey the spnKey to set
     */
    public void setSpnKey(int spnKey) {
        this.spnKey = spnKey;
    }

    /**
     * @return the dvaKey
     */
    public int getDvaKey() {
        return dvaKey;
    }

    /**
     * @param dvaKey the dvaKey to set
     */
    public void setDvaKey(int dvaKey) {
        this.dvaKey = dvaKey;
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, so equal instances hash alike. Changing any field
        // while the object is a hash key or set member leaves it in the wrong bucket.
        final int prime = 31;
        int result = 1;
        // Each step weights the earlier fields by a further power of 31, so swapping startPage 1
        // and finishPage 2 gives a different hash. Int overflow just wraps.
        result = prime * result + dokKey;
        result = prime * result + dvaKey;
        result = prime * result + finishPage;
        result = prime * result + kavkey;
        result = prime * result + key;
        result = prime * result + sdskey;
        result = prime * result + snpkey;
        result = prime * result + snrKey;
        result = prime * result + spnKey;
        result = prime * result + startPage;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so a subclass instance never equals a CorrectionDocTO, even with
        // identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CorrectionDocTO other = (CorrectionDocTO) obj;
        if (dokKey != other.dokKey) {
            return false;
        }
        if (dvaKey != other.dvaKey) {
            return false;
        }
        if (finishPage != other.finishPage) {
            return false;
        }
        if (kavkey != other.kavkey) {
            return false;
        }
        if (key != other.key) {
            return false;
        }
        if (sdskey != other.sdskey) {
            return false;
        }
        if (snpkey != other.snpkey) {
            return false;
        }
        if (snrKey != other.snrKey) {
            return false;
        }
        if (spnKey != other.spnKey) {
            return false;
        }
        if (startPage != other.startPage) {
            return false;
        }
        return true;
    }

}
