/*
 * Binds a CorrCommentsView to typed property data holding a list of correction comments.
 * propagateIfValueImpl hands the list to the view, and propertyChange sizes the view from the
 * data's size properties, preferring pixels, then percentages, then full size.
 * propagateIfProperties sends synthetic width and height events through propertyChange, so the
 * size is applied during property propagation as well as on real changes.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrCommentsView;
import com.drasalor.webservices.common.transfers.objects.corrections.CommentTO;
import com.vaadin.flow.component.Unit;

import java.beans.PropertyChangeEvent;
import java.util.List;

public class CorrCommentsViewPropertyBinder extends SimplePropertyBinder {

    private static final long serialVersionUID = 1L;

    private final CorrCommentsView contentView;
    /**
     * Typed view of the data, set by setData only for ITypedPropertyData; getData and the sizing
     * code read this field.
     */
    private ITypedPropertyData<List<CommentTO>> data;

    public CorrCommentsViewPropertyBinder(CorrCommentsView component, ITypedPropertyData<List<CommentTO>> data) {
        super(component, data);
        this.contentView = component;
    }

    @Override
    protected void propagateIfProperties() {
        super.propagateIfProperties();
        // The synthetic events carry null values because propertyChange looks only at the property
        // name and reads sizes from the data.
        propertyChange(new PropertyChangeEvent(this, IFComponent.Properties.width.name(), null, null));
        propertyChange(new PropertyChangeEvent(this, IFComponent.Properties.height.name(), null, null));
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setData(IPropertyData data) {
        super.setData(data);
        // Data of other types leaves the typed field as it was.
        if (data instanceof ITypedPropertyData) {
            this.data = (ITypedPropertyData) data;
        }
    }

    @Override
    public ITypedPropertyData<List<CommentTO>> getData() {
        return this.data;
    }

    @Override
    public CorrCommentsView getComponent() {
        return contentView;
    }

    @Override
    protected void propagateIfValueImpl() {
        // Without typed data the view keeps its current comments.
        if (data != null) {
            contentView.setCorrectionComments(data.getValue());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Runs under the thread locals from paladinoUI; any exception, including one from closing
        // them, is reported instead of leaving the listener.
        try (AutoCloseable close = paladinoUI.configueThreadLocals()){
            // A change to either width property re-evaluates both, so switching from pixels to
            // percent takes effect.
            if (VComponentFactory.isEventFromProperty(IFComponent.Properties.width, evt)
                    || VComponentFactory.isEventFromProperty(IFComponent.Properties.percentWidth, evt)) {
                if (IFComponent.isValueSet(data.getWidth())) {
                    contentView.setWidth(data.getWidth(), Unit.PIXELS);
                } else if (IFComponent.isValueSet(data.getPercentWidth())) {
                    contentView.setWidth(data.getPercentWidth(), Unit.PERCENTAGE);
                } else {
                    // Neither width set means full width; for example, no pixel width and a
                    // percent width of 50 gives 50 percent.
                    contentView.setWidthFull();
                }
            } else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.height, evt)
                    || VComponentFactory.isEventFromProperty(IFComponent.Properties.percentHeight, evt)) {
                if (IFComponent.isValueSet(data.getHeight())) {
                    contentView.setHeight(data.getHeight(), Unit.PIXELS);
                } else if (IFComponent.isValueSet(data.getPercentHeight())) {
                    contentView.setHeight(data.getPercentHeight(), Unit.PERCENTAGE);
                } else {
                    contentView.setHeightFull();
                }
            }
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }
}
