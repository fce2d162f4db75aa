package com.drasalor.webservices.common.transfers.objects.module;

/**
 * Both keys start at 0 and the servlet string at "", so an unset instance carries key 0 rather
 * than null.
 */
public class ModulePIMConfigTO {

    private int supplierPortalCatalogKey = 0;

    private int supplierPortalCatalogTypeKey = 0;

    private String mediaImportServlet = "";


    /**
     * the key of the supplier portal catalog
     */
    public int getSupplierPortalCatalogKey() {
        return supplierPortalCatalogKey;
    }

    /**
     * Set the key of the supplier portal catalog
     *
     * @param catalogKey
     */
    public void setSupplierPortalCatalogKey(int catalogKey) {
        // Stores any int, including 0 or negatives, without a check. The type key setter behaves
        // the same.
        this.supplierPortalCatalogKey = catalogKey;
    }

    /**
     * the key of the supplier portal catalog type
     */
    public int getSupplierPortalCatalogTypeKey() {
        return supplierPortalCatalogTypeKey;
    }

    /**
     * Set the key of the supplier portal catalog type
     *
     * @param typeKey
     */
    public void setSupplierPortalCatalogTypeKey(int typeKey) {
        this.supplierPortalCatalogTypeKey = typeKey;
    }

    public String getMediaImportServlet() {
        return mediaImportServlet;
    }

    /**
     * set the media import servlet
     * @param mediaImportServlet
     */
    public void setMediaImportServlet(String mediaImportServlet) {
        this.mediaImportServlet = mediaImportServlet;
    }
}
