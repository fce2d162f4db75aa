package com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer;

import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.items.Asset;
import com.vaadin.flow.component.Unit;

import java.util.function.Supplier;

/**
 * Base class for light table item renderers.
 */

public abstract class AbstractLightTableRenderer
        extends PaladinoDiv {

    private static final long serialVersionUID = 1L;

    public static final int   DEFAULT_BORDER_SIZE = 3;

    public static final String DUMMY_ASSET_URL = "./icons/svg/assets.svg?v=1.0";

    protected float           lazyContainerWidth;
    protected float           lazyContainerHeight;

    /**
     * Transient fields are not serialized with the component, so after deserialization they are
     * null until set again.
     */
    protected transient Object data;
    /**
     * Defaults to a scale of 1 so subclasses can compute scaled sizes in their constructor before
     * setScale is called.
     */
    protected transient Supplier<Float>        scaleSupplier            = () -> 1f;

    protected transient IStructuredSelectPropertyData.MetaDataSupplier metaDataSupplier;

    protected AbstractLightTableRenderer() {
        // nothing to do
    }

    /**
     * @return key, which uniquely identifies the asset
     */
    public abstract String getAssetKey();

    public abstract void setAsset(Asset asset);

    public abstract void setSelected(boolean selected);

    public abstract boolean isSelected();

    public void setTileWidth(final int tileWidth) {
        // most likely not needed
    }

    public void setTileHeight(final int tileHeight) {
        // most likely not needed
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Only sizes computed after this call use the new scale. Sizes already set in a constructor
     * keep the default of 1.
     */
    public void setScale(Supplier<Float> scaleSupplier) {
        this.scaleSupplier = scaleSupplier;
    }

    @Override
    public void setWidth(float width, Unit unit) {
        super.setWidth(width, unit);
        // The lazy size adds the border so it exceeds the component, e.g. width 100 px gives 103.
        // The unit is ignored, so 100% also gives 103.
        lazyContainerWidth = width + DEFAULT_BORDER_SIZE;
    }

    @Override
    public void setHeight(float height, Unit unit) {
        super.setHeight(height, unit);
        lazyContainerHeight = height + DEFAULT_BORDER_SIZE;
    }

    /**
     * This method should usually return a value which is bigger than the container (div-) element.<br>
     * <br>
     * Solves the issue that the {@link com.drasalor.paladino.ui.ifconnector.components.lighttable.LazyContainer}
     * might contain some border larger than the
     * {@link com.drasalor.paladino.ui.ifconnector.components.lighttable.LazyContainer}-div element.
     */
    public float getLazyContainerWidth() {
        return lazyContainerWidth;
    }

    /**
     * This method should usually return a value which is bigger than the container (div-) element.<br>
     * <br>
     * Solves the issue that the {@link com.drasalor.paladino.ui.ifconnector.components.lighttable.LazyContainer}
     * might contain some border larger than the
     * {@link com.drasalor.paladino.ui.ifconnector.components.lighttable.LazyContainer}-div element.
     */
    public float getLazyContainerHeight() {
        return lazyContainerHeight;
    }

    public void setMetaDataSupplier(IStructuredSelectPropertyData.MetaDataSupplier supplier) {
        this.metaDataSupplier = supplier;
    }
}
