/*
 * Value key made of an article id and a price number, with equality and hashing on both fields so
 * it can serve as a map or set key.
 */
package com.drasalor.lago.lfc.price.copy;

final class BasePriceKey {
    private int prsartkeyi;
    private short prsnums;

    public BasePriceKey(int prsartkeyi, short prsnums) {
        this.prsartkeyi = prsartkeyi;
        this.prsnums = prsnums;
    }

    public int getPrsartkeyi() {
        return this.prsartkeyi;
    }

    public short getPrsnums() {
        return this.prsnums;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof BasePriceKey)) {
            return false;
        }

        BasePriceKey cmp = (BasePriceKey) o;

        return cmp.prsartkeyi == this.prsartkeyi && cmp.prsnums == this.prsnums;
    }

    /**
     * Compares the same two fields as equals but skips the identity and type checks, so the
     * argument must not be null.
     */
    public boolean equalsBasePriceKey(BasePriceKey cmp) {
        return cmp.prsartkeyi == this.prsartkeyi && cmp.prsnums == this.prsnums;
    }

    @Override
    public int hashCode() {
        // Shifts the price number into the upper half, e.g. article 5 with number 2 gives 5 +
        // 131072 = 131077.
        return (this.prsartkeyi + (this.prsnums << 16));
    }

    /**
     * convert to string form
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        buf.append("Article=");
        buf.append(this.prsartkeyi);
        buf.append(" Pricenumber=");
        buf.append(this.prsnums);

        return (buf.toString());
    }	
}
