package com.drasalor.netix.component.canvas.core.data;

import com.drasalor.netix.component.canvas.transport.data.NxCanvasRasterFieldDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic raster field object.
 * 
 * Represents a single rectangular box where all its properties need to be specified.
 */
public class NxCanvasRasterField extends NxCanvasObject {

    /** Title to be displayed in the box. */
    private String title;

    /** Info to be displayed in the box. */
    private String info;

    /** Details to be displayed in the box. */
    private String details;

    /** Position x-coordinate. */
    private float posX;

    /** Position y-coordinate. */
    private float posY;

    /** Width of the raster field in raster dimensions. */
    private float width;

    /** Box height in raster dimensions. */
    private float height;

    /** Thumbnail urls that should be displayed in the box. */
    private List<String> thumbnailUrls;

    /** Sets whether the title should be drawn. */
    private boolean titleVisible;

    /** Sets whether the info should be drawn. */
    private boolean infoVisible;

    /** Sets whether the details should be drawn. */
    private boolean detailsVisible;

    /**
     * Default constructor. Sets default values.
     * 
     * @param id The id of the object (needs to be unique on a single canvas).
     */
    public NxCanvasRasterField(final String id) {
        // The type is fixed to RASTER_FIELD for every instance.
        super(id, NxCanvasObjectTypeEnum.RASTER_FIELD);

        // All three texts start visible. Position and size start at 0, and the texts and thumbnail
        // list start as null.
        titleVisible = true;
        infoVisible = true;
        detailsVisible = true;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setter for the title that will be displayed when drawing the box.
     * 
     * @param title The title text.
     */
    public void setTitle(String title) {
        this.title = title;
        // Every setter assigns first and then notifies, so the next state DTO reads the new value.
        // Setting an equal value still queues a change.
        notifyObjectChanged();
    }

    public String getInfo() {
        return info;
    }

    /**
     * Setter for the info that will be displayed when drawing the box.
     * 
     * @param info The info text.
     */
    public void setInfo(String info) {
        this.info = info;
        notifyObjectChanged();
    }

    public String getDetails() {
        return details;
    }

    /**
     * Setter for the details that will be displayed when drawing the box.
     * 
     * @param details Details text.
     */
    public void setDetails(String details) {
        this.details = details;
        notifyObjectChanged();
    }

    public float getPosX() {
        return posX;
    }

    /**
     * Setter for the X position of the box. Always specified in raster dimensions.
     * 
     * @param posX X position of the box.
     */
    public void setPosX(float posX) {
        this.posX = posX;
        notifyObjectChanged();
    }

    public float getPosY() {
        return posY;
    }

    /**
     * Setter for the Y position of the box. Always specified in raster dimensions.
     * 
     * @param posY Y position of the box.
     */
    public void setPosY(float posY) {
        this.posY = posY;
        notifyObjectChanged();
    }

    public float getWidth() {
        return width;
    }

    /**
     * Setter for the width of the box.
     * 
     * @param width Width of the box.
     */
    public void setWidth(float width) {
        this.width = width;
        notifyObjectChanged();
    }

    public float getHeight() {
        return height;
    }

    /**
     * Setter for the height of the box.
     * 
     * @param height Height of the box.
     */
    public void setHeight(float height) {
        this.height = height;
        notifyObjectChanged();
    }

    public List<String> getThumbnailUrls() {
        // Returns the internal list. Editing it directly queues no change operation, and it is
        // null until setThumbnailUrls is called.
        return thumbnailUrls;
    }

    /**
     * This will overwrite the existing list of thumbnail urls.
     * 
     * @param thumbnailUrls The urls of the thumnails.
     */
    public void setThumbnailUrls(List<String> thumbnailUrls) {
        // Copies the argument, so later edits to the caller's list are not seen here. A null
        // argument throws NullPointerException.
        this.thumbnailUrls = new ArrayList<>(thumbnailUrls);
        notifyObjectChanged();
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    /**
     * Sets whether the title text should be drawn.
     * 
     * @param titleVisible Whether the title should be visible.
     */
    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        notifyObjectChanged();
    }

    public boolean isInfoVisible() {
        return infoVisible;
    }

    /**
     * Sets whether the info text should be drawn.
     * 
     * @param infoVisible Whether the info should be visible.
     */
    public void setInfoVisible(boolean infoVisible) {
        this.infoVisible = infoVisible;
        notifyObjectChanged();
    }

    public boolean isDetailsVisible() {
        return detailsVisible;
    }

    /**
     * Sets whether the details text should be drawn.
     * 
     * @param detailsVisible Whether the details should be visible.
     */
    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
        notifyObjectChanged();
    }

    /**
     * Public here, though protected in the base class. Callers should use getDTO so that id and
     * type are set.
     */
    @Override
    public NxCanvasRasterFieldDTO createDTO() {
        NxCanvasRasterFieldDTO retDTO = new NxCanvasRasterFieldDTO();

        retDTO.setTitle(title);
        retDTO.setInfo(info);
        retDTO.setDetails(details);

        retDTO.setPosX(posX);
        retDTO.setPosY(posY);

        retDTO.setWidth(width);
        retDTO.setHeight(height);

        // Passes the internal list, or null if no thumbnails were ever set.
        retDTO.setThumbnailUrls(thumbnailUrls);

        retDTO.setTitleVisible(titleVisible);
        retDTO.setInfoVisible(infoVisible);
        retDTO.setDetailsVisible(detailsVisible);

        return retDTO;
    }

}
