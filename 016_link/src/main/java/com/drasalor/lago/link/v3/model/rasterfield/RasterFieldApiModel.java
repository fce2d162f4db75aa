/*
 * Holds one raster field for API output: its own database key and number, the key and id of the
 * page layout it belongs to, and an optional name, width and height. RasterFieldApiModelConverter
 * always fills the four required values but fills the three optional ones only in DETAILS result
 * mode. It is a mutable bean with no logic.
 */
package com.drasalor.lago.link.v3.model.rasterfield;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * API model of a raster field
 */
@Schema(
        description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class RasterFieldApiModel extends BaseApiModel {

    /**
     * Taken from the raster field record itself, unlike the number below, which the converter
     * reads from the placement record.
     */
    @Schema(
            description = "raster field database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer rasterFieldDbKey;
    /**
     * Both page layout values come from the single layout passed to the converter, so every item
     * in one converted list shares them.
     */
    @Schema(
            description = "page layout database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer pageLayoutDbKey;
    @Schema(
            description = "page layout id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String pageLayoutId;
    /**
     * A Short, so any number set here must fit the range -32768 to 32767.
     */
    @Schema(
            description = "raster field number",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Short rasterFieldNumber;
    @Schema(
            description = "raster field name",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String rasterFieldName;
    /**
     * Width and height are boxed, so outside DETAILS mode they stay null rather than reading as
     * zero.
     */
    @Schema(
            description = "raster field width",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer rasterFieldWidth;
    @Schema(
            description = "raster field height",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer rasterFieldHeight;

    public Integer getRasterFieldDbKey() {
        return rasterFieldDbKey;
    }

    public void setRasterFieldDbKey(Integer rasterFieldDbKey) {
        this.rasterFieldDbKey = rasterFieldDbKey;
    }

    public Integer getPageLayoutDbKey() {
        return pageLayoutDbKey;
    }

    public void setPageLayoutDbKey(Integer pageLayoutDbKey) {
        this.pageLayoutDbKey = pageLayoutDbKey;
    }

    public String getPageLayoutId() {
        return pageLayoutId;
    }

    public void setPageLayoutId(String pageLayoutId) {
        this.pageLayoutId = pageLayoutId;
    }

    public Short getRasterFieldNumber() {
        return rasterFieldNumber;
    }

    public void setRasterFieldNumber(Short rasterFieldNumber) {
        this.rasterFieldNumber = rasterFieldNumber;
    }

    public String getRasterFieldName() {
        return rasterFieldName;
    }

    public void setRasterFieldName(String rasterFieldName) {
        this.rasterFieldName = rasterFieldName;
    }

    public Integer getRasterFieldWidth() {
        return rasterFieldWidth;
    }

    public void setRasterFieldWidth(Integer rasterFieldWidth) {
        this.rasterFieldWidth = rasterFieldWidth;
    }

    public Integer getRasterFieldHeight() {
        return rasterFieldHeight;
    }

    public void setRasterFieldHeight(Integer rasterFieldHeight) {
        this.rasterFieldHeight = rasterFieldHeight;
    }
}
