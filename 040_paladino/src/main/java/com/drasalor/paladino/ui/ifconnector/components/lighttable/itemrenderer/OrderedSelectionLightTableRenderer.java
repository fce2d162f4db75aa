/*
 * Renders one asset as a scaled thumbnail tile with an optional overlaid selection-order number.
 * The constructor sizes the tile, and setAsset rebuilds the content each time: it clears the
 * children, adds an image frame, and adds the number when the metadata supplier reports a positive
 * position. Selection is not tracked. Equality and hashing combine the superclass result with the
 * asset key.
 */
package com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.LazyContainer;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.items.Asset;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.server.AbstractStreamResource;

import org.apache.commons.lang3.StringUtils;

public class OrderedSelectionLightTableRenderer
        extends AbstractLightTableRenderer {

    private static final long serialVersionUID = 1L;

    protected static final IPropertyDataFactory FACTORY                   = IF.getPropertyDataFactory();

    /**
     * Base tile size in pixels, multiplied by the current scale.
     */
    private static final int RENDERER_WIDTH = 100;
    private static final int RENDERER_HEIGHT = 100;

    protected static final int        IMAGE_FRAME_SIZE_WIDTH  = 100;
    protected static final int        IMAGE_FRAME_SIZE_HEIGHT = 100;

    public static final String       RENDERER_STYLE_STD      = "lightTableOrdererSelectionItemRenderer";
    public static final String       STYLE_IMAGE_FRAME       = "imageFrame";
    public static final String       STYLE_THUMBNAIL         = "thumbnail";
    public static final String       STYLE_SELECTION_ORDER_NUMBER         = "selectionOrderNumber";

    protected final String            assetKey;

    protected Div imageFrame;
    protected Image                   image;
    protected PaladinoDiv selectionOrderNumber;

    public OrderedSelectionLightTableRenderer(final String assetKey) {
        this.assetKey = assetKey;

        setClassName(RENDERER_STYLE_STD);

        // At construction the scale supplier is still the inherited default that returns 1, so the
        // tile is 100 px square. The overridden setWidth and setHeight record 103 as the lazy
        // container size. A scale set later affects only the sizes computed in setAsset.
        setWidth(getScaledValue(RENDERER_WIDTH), Unit.PIXELS);
        setHeight(getScaledValue(RENDERER_HEIGHT), Unit.PIXELS);
    }

    @Override
    public String getAssetKey() {
        return assetKey;
    }

    /**
     * This renderer shows no selection, so selection calls from the item handler have no effect.
     */
    @Override
    public void setSelected(boolean selected) {
        //nothing to do
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    /**
     * True only when the parent exists, the grandparent is a LazyContainer and the
     * great-grandparent is a HorizontalLayout.
     */
    protected boolean isInCoverFlow() {
        Component parent = getParent().orElse(null);
        Component subParent = (parent != null ? parent.getParent().orElse(null) : null);
        Component subSubParent = (subParent != null ? subParent.getParent().orElse(null) : null);

        return (parent != null) && ((subParent instanceof LazyContainer)) && ((subSubParent instanceof HorizontalLayout));
    }

    private float getScaledValue(int value) {
        return getScaledValue(value, -1);
    }

    /**
     * A positive limit caps the scale. For example, a value of 100 with scale 1.5 and limit 1.2
     * gives 120. A limit of -1 applies no cap.
     */
    private float getScaledValue(int value, float limit) {
        Float scale = scaleSupplier.get();
        if (limit > 0) {
            scale = (scale <= limit) ? scale : limit;
            return value * scale;
        }

        return value * scale;
    }


    @Override
    public void setAsset(Asset asset) {

        removeAll();
        // The overridden setHeight adds the border whatever the unit, so the lazy container height
        // becomes 100 + 3 = 103.
        setHeight(100, Unit.PERCENTAGE);

        // Computed once so that the frame height and the upward offset of the number overlay stay
        // equal.
        float imageHeight = getScaledValue(IMAGE_FRAME_SIZE_HEIGHT);
        addImageFrame(asset, imageHeight);
    }


    private void addImageFrame(final Asset asset, final float imageHeight) {
        imageFrame = new Div();
        imageFrame.setClassName(STYLE_IMAGE_FRAME);

        float scaledValue = getScaledValue(IMAGE_FRAME_SIZE_WIDTH);
        imageFrame.setWidth(scaledValue, Unit.PIXELS);

        imageFrame.setHeight(imageHeight, Unit.PIXELS);

        image = createImage(asset);
        image.setClassName(STYLE_THUMBNAIL);
        // Clears any explicit size so the thumbnail style class controls how the image fits the
        // frame.
        image.setSizeUndefined();

        imageFrame.add(image);
        add(imageFrame);

        String selectionOrderNumberText = getSelectionOrderNumberText(asset);

        // A blank text means no overlay is added.
        if (StringUtils.isNotBlank(selectionOrderNumberText)) {

            selectionOrderNumber = new PaladinoDiv();
            selectionOrderNumber.setClassName(STYLE_SELECTION_ORDER_NUMBER);

            // shift the number up so it overlays the image frame
            selectionOrderNumber.setStyle("top", "-" + HasSize.getCssSize(imageHeight, Unit.PIXELS));

            NativeLabel line1 = new NativeLabel();
            line1.setText(selectionOrderNumberText);
            selectionOrderNumber.add(line1);

            add(selectionOrderNumber);

        }

    }

    /**
     * Returns the position as text only when a supplier is set and reports an Integer above zero.
     * For example, 3 gives "3", while 0 or a value that is not an Integer gives "".
     */
    private String getSelectionOrderNumberText(final Asset asset) {
        if (metaDataSupplier != null) {
            Object data = metaDataSupplier.getMetaData(asset.getKey(),
                    IStructuredSelectPropertyData.MetaDataKey.SELECTION_NUMBER_POSITION);
            if (data instanceof Integer son) {
                return (son > 0 ? String.valueOf(son) : "");
            }
        }
        return "";
    }

    /**
     * Prefers the asset's stream resource, then a non-blank thumbnail URL, and falls back to the
     * placeholder icon. The alt text is empty in every case.
     */
    private Image createImage(final Asset asset) {
        AbstractStreamResource resource = asset.getResource();
        if (resource != null) {
            return new Image(resource, "");
        }

        if (StringUtils.isNoneBlank(asset.getThumbnailUrl())) {
            return new Image(asset.getThumbnailUrl(), "");
        }

        return new Image(DUMMY_ASSET_URL, "");
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null key adds 0, so the result is 31 times the superclass hash.
        result = prime * result + ((assetKey == null) ? 0 : assetKey.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        OrderedSelectionLightTableRenderer other = (OrderedSelectionLightTableRenderer) obj;
        if (assetKey == null) {
            if (other.assetKey != null)
                return false;
        } else if (!assetKey.equals(other.assetKey))
            return false;
        return true;
    }

    /**
     * Returns the unscaled constant, not the scaled pixel width set in the constructor.
     */
    public int getRendererWidth() {
        return RENDERER_WIDTH;
    }

    public int getRendererHeight() {
        return RENDERER_HEIGHT;
    }
}
