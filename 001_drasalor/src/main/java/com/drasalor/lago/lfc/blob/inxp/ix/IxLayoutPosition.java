/*
 * Holds a layout position (a point, a relative page, a layer name and an order number) and moves
 * it to and from a tagged StructuredBinary stream. writeContents emits a tag only for fields that
 * differ from their defaults, and readContents starts from clear(), so any field missing from the
 * stream comes back as its default. Unknown tags are skipped, so the reader passes over values it
 * does not handle.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoublePoint;

import java.util.Objects;

public class IxLayoutPosition extends StructuredBinary {

    /**
     * Tag numbers written before each field's value; changing one makes previously written data
     * read into the wrong fields.
     */
    private static final short IXLAYOUTPOSITION_NONE = 0;
    private static final short IXLAYOUTPOSITION_POINT_X = 1;
    private static final short IXLAYOUTPOSITION_POINT_Y = 2;
    private static final short IXLAYOUTPOSITION_REL_PAGE = 3;
    private static final short IXLAYOUTPOSITION_LAYER_NAME = 4;
    private static final short IXLAYOUTPOSITION_ORDER_NUM = 5;

    private DoublePoint point;
    private int relPage;
    private String layerName;
    private int orderNum;

    public IxLayoutPosition() {
        this.point = new DoublePoint();
        this.relPage = 0;
        this.layerName = "";
        this.orderNum = 0;
    }

    /**
     * The point gets a fresh DoublePoint while the layer name string is shared, which strings
     * being immutable allows.
     */
    public IxLayoutPosition(IxLayoutPosition object) {
        this.point = new DoublePoint(object.point);
        this.relPage = object.relPage;
        this.layerName = object.layerName;
        this.orderNum = object.orderNum;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hash(layerName, orderNum, point, relPage);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IxLayoutPosition other = (IxLayoutPosition) obj;
        return Objects.equals(layerName, other.layerName) && orderNum == other.orderNum
                && Objects.equals(point, other.point) && relPage == other.relPage;
    }

    @Override
    public boolean isEmpty() {
        // A position counts as empty only when all four fields are empty or zero.
        return point.isEmpty() && relPage == 0 && layerName.isEmpty() && orderNum == 0;
    }

    public void clear() {
        this.point = new DoublePoint();
        this.relPage = 0;
        this.layerName = "";
        this.orderNum = 0;
    }

    public void readContents() throws ComoException {
        Tag tag = new Tag();

        clear();
        // The eof check after readTag stops the loop without acting on a tag read at the end of
        // the data.
        while (!this.eof) {
            readTag(tag);
            if (this.eof) {
                continue;
            }

            if (tag.tag == IXLAYOUTPOSITION_POINT_X) {
                this.point.h = readDoubleValue();
            } else if (tag.tag == IXLAYOUTPOSITION_POINT_Y) {
                this.point.v = readDoubleValue();
            } else if (tag.tag == IXLAYOUTPOSITION_REL_PAGE) {
                // The signed 32-bit value is narrowed to int.
                this.relPage = (int) readSignedLongValue();
            } else if (tag.tag == IXLAYOUTPOSITION_LAYER_NAME) {
                this.layerName = readStringValue();
            } else if (tag.tag == IXLAYOUTPOSITION_ORDER_NUM) {
                this.orderNum = (int) readSignedLongValue();
            } else {
                skipValue();
            }
        }
    }

    public void writeContents() throws ComoException {
        // Zero coordinates are left out, since readContents restores them through clear().
        if (this.point.h != 0.0)
            writeDoubleValue(IXLAYOUTPOSITION_POINT_X, this.point.h);
        if (this.point.v != 0.0)
            writeDoubleValue(IXLAYOUTPOSITION_POINT_Y, this.point.v);
        if (this.relPage != 0)
            writeSignedLongValue(IXLAYOUTPOSITION_REL_PAGE, this.relPage);
        if (this.layerName.length() != 0)
            writeWidestringValue(IXLAYOUTPOSITION_LAYER_NAME, this.layerName);
        if (this.orderNum != 0)
            writeSignedLongValue(IXLAYOUTPOSITION_ORDER_NUM, this.orderNum);
    }

    /**
     * Returns the held point itself, so changing its h or v changes this position; setPoint
     * instead stores a new DoublePoint built from its argument.
     */
    public DoublePoint getPoint() {
        return point;
    }

    public void setPoint(DoublePoint point) {
        this.point = new DoublePoint(point);
    }

    public int getRelPage() {
        return relPage;
    }

    public void setRelPage(int relPage) {
        this.relPage = relPage;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

}
