/*
 * Binds preview property data to a VPreview component. A ComponentListenerLifecycle holds a
 * supplier that pushes every property to the preview, registers this binder as a framework
 * listener on the data and returns a registration that removes it again. bind enables that
 * lifecycle and pushes the properties directly when the preview is not attached yet. After that,
 * each property change event updates only the matching preview property, and max width or height
 * changes also reach a wrapping parent. setData unbinds first, and the new data is listened to
 * only after bind is called again.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.VPreview;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.PreviewComponentWrapper;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.shared.Registration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;

public class PreviewPropertyBinder implements IComponentBinder, PropertyChangeListener, IHasPaladinoUI {

    @Autowired
    protected PaladinoUI paladinoUI;
    private final VPreview preview;
    private IPreviewPropertyData data;
    private final ComponentListenerLifecycle listenerLifecycle;

    public PreviewPropertyBinder(final VPreview preview, final IPreviewPropertyData data) {
        // Autowiring fills paladinoUI, which propertyChange needs to configure thread locals.
        PaladinoUI.autowireBean(this);
        this.preview = preview;
        this.data = data;

        // The supplier reads this.data when it runs, so it uses whatever setData last stored; it
        // pushes the full state before subscribing, and the intersection casts make both lambdas
        // serializable.
        this.listenerLifecycle = new ComponentListenerLifecycle(
                preview,
                (SerializableSupplier<Registration> & Serializable) () -> {
                    updateAllProperties();
                    this.data.addFrameworkPropertyChangeListener(this);
                    return (Registration & Serializable) () -> this.data.removeFrameworkPropertyChangeListener(this);
                },
                false
        );
    }

    @Override
    public PaladinoUI getPaladinoUI() {
        return paladinoUI;
    }

    @Override
    public void bind() {
        registerDataListeners();

        if (!preview.isAttached()) {
            // if, for what ever reason, the component is already attached to the ui
            // the updateAllProperties method was already executed through the
            // ComponentListenerLifecycle
            updateAllProperties();
        }
    }

    /**
     * Sets every preview property from the data in one pass; the lifecycle supplier and bind both
     * call it, and it is public for direct use.
     */
    public void updateAllProperties() {
        // this is done through the ComponentListenerLifecycle in the initial bind
        preview.setPreviewURL(data.getPreviewURL());
        preview.setProperties(data.getProperties());

        preview.setWidth(data.getWidth());
        preview.setHeight(data.getHeight());
        preview.setMaxWidth(data.getMaxWidth());
        preview.setMaxHeight(data.getMaxHeight());

        preview.setScale(data.getScale());
        preview.setFileType(data.getFileType());

        preview.setDeletedIndicator(data.isDeletedIndicator());
    }

    @Override
    public void setData(IPropertyData data) {
        // Unbinding first disables the lifecycle, so the listener is removed from the old data
        // before the field is replaced.
        unbind();
        this.data = (IPreviewPropertyData) data;
    }

    @Override
    public void unbind() {
        // With null data the lifecycle is left as it is.
        if (data != null) {
            deregisterDataListeners();
        }
    }

    @Override
    public IPropertyData getData() {
        return (IPropertyData) data;
    }

    @Override
    public VPreview getComponent() {
        return preview;
    }

    public void registerDataListeners() {
        listenerLifecycle.setEnabled(true);
    }

    public void deregisterDataListeners() {
        listenerLifecycle.setEnabled(false);
    }


    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the first matching property is applied, events for any other property are ignored,
        // and exceptions go to the error handler.
        try (final var context = paladinoUI.configueThreadLocals()) {
            if (VComponentFactory.isEventFromProperty(IPreviewPropertyData.Properties.previewURL, evt)) {
                this.preview.setPreviewURL(data.getPreviewURL());
            } else if (VComponentFactory.isEventFromProperty(IPreviewPropertyData.Properties.scale, evt)) {
                this.preview.setScale(data.getScale());
            } else if (VComponentFactory.isEventFromProperty(IPreviewPropertyData.Properties.fileType, evt)) {
                // File type is pushed by this event and by the full property update.
                this.preview.setFileType(data.getFileType());
            } else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.width, evt)) {
                this.preview.setWidth(data.getWidth());
            } else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.height, evt)) {
                this.preview.setHeight(data.getHeight());
            } else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.maxWidth, evt)) {
                this.preview.setMaxWidth(data.getMaxWidth());
                // Only when the direct parent is a PreviewComponentWrapper does it receive the
                // same maximum width, in pixels.
                if (preview.getParent().isPresent() && preview.getParent().get() instanceof PreviewComponentWrapper) {
                    ((PreviewComponentWrapper) preview.getParent().get()).setMaxWidth(data.getMaxWidth(), Unit.PIXELS);
                }
            } else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.maxHeight, evt)) {
                this.preview.setMaxHeight(data.getMaxHeight());
                // The parent wrapper gets the maximum height in the same way, again in pixels.
                if (preview.getParent().isPresent() && preview.getParent().get() instanceof PreviewComponentWrapper) {
                    ((PreviewComponentWrapper) preview.getParent().get()).setMaxHeight(data.getMaxHeight(), Unit.PIXELS);
                }
            } else if (VComponentFactory.isEventFromProperty(IPreviewPropertyData.Properties.deletedIndicator, evt)) {
                this.preview.setDeletedIndicator(data.isDeletedIndicator());
            }
        } catch (final Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }
}
