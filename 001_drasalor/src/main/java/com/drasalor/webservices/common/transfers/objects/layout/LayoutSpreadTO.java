/*
 * Mutable bean for one spread of a layout: its left and right page objects, size, page range,
 * info-frame text and colours, a sticker, a workflow status, the current user, a background given
 * both as URL and as storage key, a lock state and a virtual flag. Every member is a plain field
 * with a getter and setter. Nothing is validated, derived or kept in sync between fields, so
 * callers fill it and read the values back unchanged.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.common.tools.lfs3.LFSFileKey;

public class LayoutSpreadTO {

    /**
     * String fields start as empty strings, so their getters return non-null until a setter is
     * given null, which is stored as is.
     */
    private String id = "";
    private int dokkeyi = 0;
    private int dokkavkeyi = 0;

    /**
     * The page objects, the sticker and the background key have no default and stay null until
     * set, so readers must check them.
     */
    private LayoutPageTO leftPageTO;
    private LayoutPageTO rightPageTO;

    /**
     * Width and height default to 0 and are stored as given, with no unit or sign check.
     */
    private float width = 0;
    private float height = 0;

    /**
     * The page range is not checked: the setters accept any ints, including a pageFrom greater
     * than pageTo.
     */
    private int pageFrom = 0;
    private int pageTo = 0;

    private String spreadInfo = "";
    private int infoFrameColor = 0;
    private int infoFrameTextColor = 0;

    private LayoutStickerTO stickerTO;

    private int statusColor = 0;
    private String statusName = "";
    private String currentUser = "";
    /**
     * backgroundUrl and backgroundLfsKey are independent, so setting one leaves the other
     * untouched.
     */
    private String backgroundUrl = "";
    private LFSFileKey backgroundLfsKey;

    /**
     * lockState is a bare int that defaults to 0, and its setter does no range check.
     */
    private int lockState = 0;

    /**
     * virtual is left at the Java default of false until set.
     */
    private boolean virtual;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public int getPageTo() {
        return pageTo;
    }

    public void setPageTo(int pageTo) {
        this.pageTo = pageTo;
    }

    public String getSpreadInfo() {
        return spreadInfo;
    }

    public void setSpreadInfo(String spreadInfo) {
        this.spreadInfo = spreadInfo;
    }

    public int getInfoFrameColor() {
        return infoFrameColor;
    }

    public void setInfoFrameColor(int infoFrameColor) {
        this.infoFrameColor = infoFrameColor;
    }

    public int getInfoFrameTextColor() {
        return infoFrameTextColor;
    }

    public void setInfoFrameTextColor(int infoFrameTextColor) {
        this.infoFrameTextColor = infoFrameTextColor;
    }

    public LayoutStickerTO getStickerTO() {
        return stickerTO;
    }

    public void setStickerTO(LayoutStickerTO stickerTO) {
        this.stickerTO = stickerTO;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public int getDokkeyi() {
        return dokkeyi;
    }

    public void setDokkeyi(int dokkeyi) {
        this.dokkeyi = dokkeyi;
    }

    public int getDokkavkeyi() {
        return dokkavkeyi;
    }

    public void setDokkavkeyi(int dokkavkeyi) {
        this.dokkavkeyi = dokkavkeyi;
    }

    public int getLockState() {
        return lockState;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    public LayoutPageTO getLeftPageTO() {
        return leftPageTO;
    }

    public void setLeftPageTO(LayoutPageTO leftPageTO) {
        this.leftPageTO = leftPageTO;
    }

    public LayoutPageTO getRightPageTO() {
        return rightPageTO;
    }

    public void setRightPageTO(LayoutPageTO rightPageTO) {
        this.rightPageTO = rightPageTO;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public LFSFileKey getBackgroundLfsKey() {
        return backgroundLfsKey;
    }

    public void setBackgroundLfsKey(LFSFileKey backgroundLfsKey) {
        this.backgroundLfsKey = backgroundLfsKey;
    }

}
