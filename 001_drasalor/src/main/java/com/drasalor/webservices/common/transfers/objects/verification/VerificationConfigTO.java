package com.drasalor.webservices.common.transfers.objects.verification;

/**
 * Fields are private, so reflective readers such as Serializer must call setAccessible to reach
 * them.
 */
public class VerificationConfigTO {

    /**
     * The key or id of this verification
     */
    private int key = 0;

    /**
     * The catalog type key of the catalog type for this verification
     */
    private int catalogTypeKey = 0;

    /**
     * The name of this type of verification
     */
    private String name = "";

    /**
     * @return The key or id of this verification
     */
    public int getKey() {
        return key;
    }

    /**
     * @param key The key or id of this verification
     */
    public void setKey(final int key) {
        this.key = key;
    }

    /**
     * @return The catalog type key of the catalog type for this verification
     */
    public int getCatalogTypeKey() {
        return catalogTypeKey;
    }

    /**
     * @param catalogTypeKey The catalog type key of the catalog type for this verification
     */
    public void setCatalogTypeKey(final int catalogTypeKey) {
        this.catalogTypeKey = catalogTypeKey;
    }

    /**
     * @return The name of this type of verification
     */
    public String getName() {
        return name;
    }

    /**
     * No null check: a null name replaces the empty default and getName then returns null.
     */
    public void setName(final String name) {
        this.name = name;
    }
}
