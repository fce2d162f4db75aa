/*
 * Renders a fixed 30-pixel thumbnail cell for a grid row, with an overlay when the row counts as
 * deleted. The image value comes from a StructuredDataTO's column data at columnIdx, or else from
 * rowAccessor or rowDataAccessor by columnId. A value that RestUrls accepts as a URL is used
 * directly; any other non-blank value is Base64-decoded and served as a stream resource, and blank
 * values get a default icon. Whether the row is deleted is found by reflection, and clicks on the
 * cell redirect to the grid row.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.webservices.base.RestUrls;
import com.drasalor.paladino.ui.CSSNamespaces;
import com.drasalor.paladino.ui.common.ByteStreamResource;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.server.AbstractStreamResource;

import java.lang.reflect.Method;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class ThumbnailCellValueProvider<SOURCE extends ITransferObject> implements ValueProvider<SOURCE, Div> {

    private static final long serialVersionUID = 1L;
    protected final int columnIdx;
    protected final String columnId;
    /**
     * Both accessors are transient, so they are left out when the provider is serialized.
     */
    protected final transient IBasicDataLoader.IRowAccessor rowAccessor;
    protected final transient IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor;
    public static final String STYLE_MAIN_NAME = "thumbnail-cell";
    public static final String STYLE_NAME_IMAGE_DELETED = "imageDeletedIndicator";
    public static final String STYLE_NAME_IMAGE_FRAME = "imageFrame";
    public static final String STYLE_NAME_THUMBNAIL = "thumbnail";
    public static final int THUMBNAIL_SIZE = 30;

    protected final Grid<ITransferObject> parentGrid;


    public ThumbnailCellValueProvider(final int _columnIdx, final String _columnId,
            final IBasicDataLoader.IRowAccessor rowAccessor,
            final IStructuredSelectPropertyData.IRowDataAccessor rowDataAccessor,
            final Grid<ITransferObject> _parentGrid) {
        columnIdx = _columnIdx;
        columnId = _columnId;
        this.rowAccessor = rowAccessor;
        this.rowDataAccessor = rowDataAccessor;
        parentGrid = _parentGrid;
    }

    @Override
    public Div apply(final SOURCE _source) {
        boolean deleted = false;
        String imgBlob = null;
        // Sources are tried in order: structured column data by index, then rowAccessor, then
        // rowDataAccessor. Only the first that applies is used.
        try {
            if (_source instanceof StructuredDataTO) {
                imgBlob = ((StructuredDataTO) _source).getColumnData()[columnIdx];
            } else if (_source != null && columnId != null && rowAccessor != null) {
                imgBlob = rowAccessor.getValue(columnId, _source);
            } else if (_source != null && columnId != null && rowDataAccessor != null) {
                imgBlob = rowDataAccessor.getText(columnId, _source);
            }
        } catch (Exception e) {
            Logger.APPLICATION.error("Calling rowDataAccessor:" +
                    (rowDataAccessor != null ? rowDataAccessor.getClass().getSimpleName() : "null"), e);
        }

        // A reflection failure is only logged and deleted stays false, so the overlay is not
        // shown.
        if (_source != null) {
            try {
                deleted = isDeleted(_source);
            } catch (final ComoException e) {
                Logger.APPLICATION.log(e.getMessage());
            }
        }

        final Div imageFrame = new Div();
        imageFrame.addClassName(STYLE_NAME_IMAGE_FRAME);
        imageFrame.setWidth((float) THUMBNAIL_SIZE, Unit.PIXELS);
        imageFrame.setHeight((float) THUMBNAIL_SIZE, Unit.PIXELS);

        final Image image;
        if (StringUtils.isNotBlank(imgBlob)) {
            if (RestUrls.isURL(imgBlob)) {
                image = new Image(imgBlob, "");
            } else {
                // The resource id combines a random UUID with the current time in milliseconds, so
                // each render gets a new resource name.
                final byte[] imageBytes = CMBase64.decode(imgBlob);
                final AbstractStreamResource res = new ByteStreamResource(imageBytes,
                        IConfigurationModel.createId(UUID.randomUUID().toString(),
                                Long.toString(System.currentTimeMillis())))
                                        .getResource();
                image = new Image(res, "");
            }
        } else {
            image = new Image("./icons/svg/assets.svg?v=1.0", "");
        }
        image.setClassName(STYLE_NAME_THUMBNAIL);

        image.setWidth((float) THUMBNAIL_SIZE, Unit.PIXELS);
        image.setHeight((float) THUMBNAIL_SIZE, Unit.PIXELS);
        CSSNamespaces.setStyleBy(image, "object-fit", "contain");

        imageFrame.add(image);

        // The overlay div is a sibling of the image inside the frame and has the same 30 by 30
        // pixel size.
        if (deleted) {
            final Div imageDeleted = new Div();
            imageDeleted.addClassName(STYLE_NAME_IMAGE_DELETED);
            imageDeleted.setWidth((float) THUMBNAIL_SIZE, Unit.PIXELS);
            imageDeleted.setHeight((float) THUMBNAIL_SIZE, Unit.PIXELS);

            imageFrame.add(imageDeleted);
        }

        DefaultStylesRenderer.addQFStuff(imageFrame, STYLE_MAIN_NAME, _source, false);

        VGridRedirectClickListener.addRowRedirectClickListener(parentGrid, imageFrame, _source,
                false);

        return imageFrame;
    }

    /**
     * The row counts as deleted when isDeleted returns true or isValid does not return true. If
     * isDeleted is true, isValid is never called. If either method cannot be found or invoked, the
     * ComoException propagates.
     */
    private boolean isDeleted(final SOURCE _source)
            throws ComoException {
        return invokeBooleanGetter(_source, "isDeleted")
                || !invokeBooleanGetter(_source, "isValid");
    }

    /**
     * Looks up a public no-argument method by name and calls it. A non-Boolean or null result
     * gives false. Any lookup or invocation error is wrapped in a ComoException that names the
     * source's simple class name.
     */
    private boolean invokeBooleanGetter(final SOURCE _source, final String _methodName)
            throws ComoException {
        boolean returnValue = false;
        final String affectedClass = _source != null ? _source.getClass().getSimpleName() : "NULL";

        try {
            Object ret;

            if (_source != null) {
                final Method methodToFind =
                        _source.getClass().getMethod(_methodName, (Class[]) null);
                if (methodToFind != null) {
                    ret = methodToFind.invoke(_source, (Object[]) null);
                    if (ret instanceof Boolean) {
                        returnValue = ((Boolean) ret).booleanValue();
                    }
                }
            }

        } catch (final Exception e) {
            throw new ComoException(affectedClass + " invokeBooleanGetter cannot get boolean value "
                    + "of method: " + _methodName, ErrorType.UNDEFINED, e);
        }

        return returnValue;
    }

}
