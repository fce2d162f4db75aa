package com.drasalor.paladino.ui.ifconnector.components.vbutton;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.upload.Upload;

import java.util.Set;

/**
 * {@link PaladinoDiv} that is a wrapper to a {@link Upload} component
 */
public class VUploadButton extends PaladinoDiv {

    private static final long serialVersionUID = 1L;

    /**
     * the main component that is responsible for the upload
     */
    protected final Upload uploadButton;

    /**
     * the inner button that should be used instead of the standard one, e.g. to add different styling etc.
     */
    private final VButton innerButton;

    /**
     * listener waiting for the event, i.e. the upload has finished so the uploaded file is ready to process
     */
    protected transient IPropertiesGroupUploadAction.IFileUploadedListener fileUplodedListener;

    /**
     * If not <code>null</code>, before the start of uploading the format of the input stream will be determined and
     * if it matches one of the formats in this set, the uploading would be continued normally. Otherwise, the error
     * dialog will be shown informing the user that the file has an unsupported format.
     */
    protected transient Set<FormatDetector.Format> acceptableFormats;

    /**
     * optional attachment to pass some state information to the file uploaded listener
     */
    private transient Object data;

    /**
     * Constructor. Creates a new button with standard style (i.e. no toolbar)
     * @param id the id of this upload button
     */
    public VUploadButton(String id) {
        this(id, false);
    }

    /**
     * Constructor with additional style information
     * @param id the id of this upload button
     * @param forToolbar if <code>true</code>, this button will be added to toolbar style set
     */
    public VUploadButton(String id, boolean forToolbar) {
        // The uploader reads this button's listener, acceptable formats, data and upload
        // component, so it is created with this instance.
        final Uploader uploader = new Uploader(this);
        uploadButton = new Upload(uploader);
        uploadButton.addSucceededListener(uploader.getUploadSucceededListener());
        uploadButton.addFailedListener(uploader.getUploadFailedListener());
        this.uploadButton.setId(id);
        this.uploadButton.addClassName(id);
        // The inner button is created in both modes, so setEnabled and setText always have a
        // target.
        this.innerButton = new VButton(id, forToolbar, false);
        // Toolbar mode uses a fixed 38x38 size and keeps the Upload's own button, so the inner
        // button is not placed into the Upload.
        if (forToolbar) {
            this.setWidth(38, Unit.PIXELS);
            this.setHeight(38, Unit.PIXELS);
            this.uploadButton.addClassName("toolbarButton");

        } else {
            this.uploadButton.setUploadButton(innerButton);
        }
        this.setId(id);
        add(uploadButton);
    }

    /**
     * method triggered when someone calls setEnabled method of this component
     *
     * @param enabled determines if the button should be enabled or not
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Failures are handled by the error handler, not thrown to the caller.
        try {
            super.setEnabled(enabled);
            innerButton.setEnabled(enabled);
            // The class is removed first so that "v-disabled" is present exactly when the button
            // is disabled, however often this is called.
            uploadButton.removeClassName("v-disabled");
            if (!enabled) {
                uploadButton.addClassName("v-disabled");
            }
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    @Override
    public void setText(String text) {
        // The text only goes to the inner button, which the Upload shows only outside toolbar
        // mode.
        innerButton.setText(text);
    }

    public Upload getButton() {
        return uploadButton;
    }

    public IPropertiesGroupUploadAction.IFileUploadedListener getFileUplodedListener() {
        return fileUplodedListener;
    }

    public void setFileUplodedListener(IPropertiesGroupUploadAction.IFileUploadedListener fileUplodedListener) {
        // Without a listener, successful uploads are not passed on and the uploader's file state
        // is not cleared.
        this.fileUplodedListener = fileUplodedListener;
    }

    /**
     * A set of formats that might be accepted by this uploader. If not <code>null</code>, before the start of uploading the format of the input stream will be determined and
     * if it matches one of the formats in this set, the uploading would be continued normally. Otherwise, the error
     * dialog will be shown informing the user that the file has an unsupported format.
     */
    public Set<FormatDetector.Format> getAcceptableFormats() {
        return acceptableFormats;
    }

    /**
     * Sets the {@link #acceptableFormats}.
     * @param acceptableFormats a set of accepted formats or <code>null</code>
     */
    public void setAcceptableFormats(Set<FormatDetector.Format> acceptableFormats) {
        // Null turns off format checking, so uploads are written to the temp file from the first
        // chunk.
        this.acceptableFormats = acceptableFormats;
    }

    /**
     * All size setters forward to the wrapped Upload, so it always has the same dimensions as this
     * wrapper.
     */
    @Override
    public void setHeight(String height) {
        super.setHeight(height);
        uploadButton.setHeight(height);
    }

    @Override
    public void setHeight(float height, Unit unit) {
        super.setHeight(height, unit);
        uploadButton.setHeight(height, unit);
    }

    @Override
    public void setHeightFull() {
        super.setHeightFull();
        uploadButton.setHeightFull();
    }

    @Override
    public void setWidth(String width) {
        super.setWidth(width);
        uploadButton.setWidth(width);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        // The data reaches the upload listener only if it is an ITransferObject; any other value
        // is passed as null.
        this.data = data;
    }

    @Override
    public void setWidth(float width, Unit unit) {
        super.setWidth(width, unit);
        uploadButton.setWidth(width, unit);
    }

    @Override
    public void setWidthFull() {
        super.setWidthFull();
        uploadButton.setWidthFull();
    }

    @Override
    public void setSizeFull() {
        super.setSizeFull();
        uploadButton.setSizeFull();
    }

    @Override
    public void setSizeUndefined() {
        super.setSizeUndefined();
        uploadButton.setSizeUndefined();
    }

}
