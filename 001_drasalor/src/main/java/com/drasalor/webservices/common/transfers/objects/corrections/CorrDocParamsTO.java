/*
 * Holds the integer keys that locate what a correction refers to, plus an HTML URL, a rendered
 * image path and link arrays. Whether kdckeyi is zero decides the rest. getDataSetKey and the
 * three classification predicates all branch on it, reading sdskeyi or prokeyi next. Equality and
 * hash cover seven keys but leave out pavKey and all link and rendering data.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class CorrDocParamsTO {

    /**
     * A value of 0 is treated as absent by getDataSetKey and the classification methods.
     */
    private int kdckeyi;
    private int dokkeyi;
    private int sdskeyi;
    private int prokeyi;
    private int kavkeyi;
    private int spnKeyi;
    private int key;
    private int pavKey;

    private String elementHtmlUrl;
    private String htmlRenderedImageFilePath;
    /**
     * The link arrays are stored independently; nothing checks that their lengths match.
     */
    private String[] linkUrls;
    private String[] absoluteLinkUrls;
    private int[] linkBoundsX;
    private int[] linkBoundsY;
    private int[] linkBoundsWidth;
    private int[] linkBoundsHeight;

    public int getPavKey() {
        return pavKey;
    }

    public void setPavKey(int val) {
        pavKey = val;
    }

    public CorrDocParamsTO() {
        super();
    }

    /**
     * Copies only kdckeyi, kavkeyi, prokeyi, dokkeyi and spnKeyi. sdskeyi, key, pavKey and the
     * link and rendering data keep their defaults, so the copy may differ from the original under
     * equals.
     */
    public CorrDocParamsTO(CorrDocParamsTO original) {
        super();
        kdckeyi = original.getKdckeyi();
        kavkeyi = original.getKavkeyi();
        prokeyi = original.getProkeyi();
        dokkeyi = original.getDokkeyi();
        spnKeyi = original.getSpnKeyi();
    }

    public int getKdckeyi() {
        return kdckeyi;
    }

    public void setKdckeyi(int kdckeyi) {
        this.kdckeyi = kdckeyi;
    }

    public int getSdskeyi() {
        return sdskeyi;
    }

    public void setSdskeyi(int sdskeyi) {
        this.sdskeyi = sdskeyi;
    }

    public int getProkeyi() {
        return prokeyi;
    }

    public void setProkeyi(int prokeyi) {
        this.prokeyi = prokeyi;
    }

    public int getKavkeyi() {
        return kavkeyi;
    }

    public void setKavkeyi(int kavkeyi) {
        this.kavkeyi = kavkeyi;
    }

    public int getDokkeyi() {
        return dokkeyi;
    }

    public void setDokkeyi(int dokkeyi) {
        this.dokkeyi = dokkeyi;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public DataSetKey getDataSetKey() {
        DataSetKey key;
        // E.g. kdckeyi 4 with sdskeyi 0 gives KdcKeyObj(4, 0); kdckeyi 0 with prokeyi 9 and
        // kavkeyi 2 gives ProKeyObj(9, 2).
        if (getKdckeyi() != 0) {
            key = new KdcKeyObj(getKdckeyi(), getSdskeyi());
        } else {
            key = new ProKeyObj(getProkeyi(), getKavkeyi());
        }
        return key;
    }

    /**
     * True only when kdckeyi is 0 and prokeyi is set. When kdckeyi is set, exactly one of the next
     * two holds, split by whether sdskeyi is 0. With both kdckeyi and prokeyi at 0, none of the
     * three holds.
     */
    public boolean isElementCorrection() {
        return getKdckeyi() == 0 && getProkeyi() != 0;
    }

    public boolean isDocumentCorrection() {
        return getKdckeyi() != 0 && getSdskeyi() == 0;
    }

    public boolean isCertificateDocument() {
        return getKdckeyi() != 0 && getSdskeyi() != 0;
    }

    /**
     * Mixes the same seven keys equals compares, so equal objects hash alike; pavKey is left out
     * of both.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + kavkeyi;
        result = prime * result + kdckeyi;
        result = prime * result + prokeyi;
        result = prime * result + sdskeyi;
        result = prime * result + dokkeyi;
        result = prime * result + key;
        result = prime * result + spnKeyi;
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

        // instanceof lets a subclass instance with the same keys compare equal.
        if (!(obj instanceof CorrDocParamsTO)) {
            return false;
        }

        CorrDocParamsTO other = (CorrDocParamsTO) obj;

        if (kavkeyi != other.kavkeyi) {
            return false;
        }

        if (kdckeyi != other.kdckeyi) {
            return false;
        }

        if (prokeyi != other.prokeyi) {
            return false;
        }

        if (sdskeyi != other.sdskeyi) {
            return false;
        }

        if (dokkeyi != other.dokkeyi) {
            return false;
        }

        if (key != other.key) {
            return false;
        }

        if (spnKeyi != other.spnKeyi) {
            return false;
        }

        return true;
    }

    public int getSpnKeyi() {
        return spnKeyi;
    }

    public void setSpnKeyi(int spnKeyi) {
        this.spnKeyi = spnKeyi;
    }

    public String getElementHtmlUrl() {
        return elementHtmlUrl;
    }

    public void setElementHtmlUrl(String elementHtmlUrl) {
        this.elementHtmlUrl = elementHtmlUrl;
    }

    public String getHtmlRenderedImageFilePath() {
        return htmlRenderedImageFilePath;
    }

    public void setHtmlRenderedImageFilePath(String htmlRenderedImageFilePath) {
        this.htmlRenderedImageFilePath = htmlRenderedImageFilePath;
    }

    public String[] getLinkUrls() {
        return linkUrls;
    }

    public void setLinkUrls(String[] linkUrls) {
        this.linkUrls = linkUrls;
    }

    public String[] getAbsoluteLinkUrls() {
        return absoluteLinkUrls;
    }

    public void setAbsoluteLinkUrls(String[] absoluteLinkUrls) {
        this.absoluteLinkUrls = absoluteLinkUrls;
    }

    public int[] getLinkBoundsX() {
        return linkBoundsX;
    }

    public void setLinkBoundsX(int[] linkBoundsX) {
        this.linkBoundsX = linkBoundsX;
    }

    public int[] getLinkBoundsY() {
        return linkBoundsY;
    }

    public void setLinkBoundsY(int[] linkBoundsY) {
        this.linkBoundsY = linkBoundsY;
    }

    public int[] getLinkBoundsWidth() {
        return linkBoundsWidth;
    }

    public void setLinkBoundsWidth(int[] linkBoundsWidth) {
        this.linkBoundsWidth = linkBoundsWidth;
    }

    public int[] getLinkBoundsHeight() {
        return linkBoundsHeight;
    }

    public void setLinkBoundsHeight(int[] linkBoundsHeight) {
        this.linkBoundsHeight = linkBoundsHeight;
    }

    @Override
    public String toString() {
        // Prints pavKey as well, though equals and hashCode ignore it.
        return this.getClass().getSimpleName() + " [key=" + key + ", kdckeyi=" + kdckeyi + ", dokkeyi=" + dokkeyi + ", sdskeyi=" + sdskeyi + ", prokeyi=" + prokeyi + ", kavkeyi=" + kavkeyi
                + ", spnKeyi=" + spnKeyi + ", pavKey=" + pavKey + "]";
    }

}
