/*
 * Renders property data as label text, choosing the text by the kind of data. Don't-care shows
 * "?", typed data shows its prompt or input, a popup shows the matching option's text, a list
 * shows its selection, and label data shows its value. Label data also applies its sizes and
 * styles to the label. propagateVaadinValueImpl writes the label text back into the first data
 * kind that matches.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;
import com.drasalor.paladino.ui.ifconnector.components.VExtraList;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.dom.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LabelPropertyBinder extends SimplePropertyBinder {

    private static final long serialVersionUID = 1L;

    private final NativeLabel label;
    private final transient IPropertyData<?> data;

    public LabelPropertyBinder(NativeLabel label, IPropertyData<?> data) {
        super(label, data);
        this.label = label;
        this.data = data;
    }

    @Override
    public void updateSpecificProperties() {
        propagateIfValueImpl();
    }

    @Override
    protected void propagateIfValueImpl() {
        String text = "";
        // The checks run in order and the first match wins. Data implementing several of these
        // interfaces is handled as the earliest one listed.
        if (data.isCurrentlyDontCare()) {
            text = "?";
        } else if (data instanceof ITypedPropertyData<?> typedPropertyData) {
            text = propagateITypedPropertyDataValueImpl(typedPropertyData);
        } else if (data instanceof IPopupPropertyData<?> popup) {
            text = propagateIPopupPropertyDataValueImpl(text, popup);
        } else if (data instanceof IListPropertyData<?> list) {
            text = propagateIListPropertyDataValueImpl(list);
        } else if (data instanceof ILabelPropertyData peLabelData) {
            text = propagateILabelPropertyDataValueImpl(peLabelData);
        }

        label.setText(text);
    }

    private String propagateITypedPropertyDataValueImpl(ITypedPropertyData<?> typedPropertyData) {
        // Shows the prompt whenever prompting is on, even if input text is present.
        return typedPropertyData.isShowPrompt() ? typedPropertyData.getPrompt() : typedPropertyData.getInputText();
    }

    private String propagateIPopupPropertyDataValueImpl(String text, IPopupPropertyData<?> popup) {
        Object value = data.getValue();

        for (IPropertyOption<?> option : popup.getPropertyOptions()) {
            Object optionValue = option.getData();
            // A null option value matches a null property value, and the first match wins. With no
            // match, the passed-in text ("" here) is returned.
            if (optionValue == null && value == null) {
                text = option.getText();
                break;
            }
            if (optionValue != null && optionValue.equals(value)) {
                text = option.getText();
                break;
            }
        }
        return text;
    }

    private String propagateIListPropertyDataValueImpl(IListPropertyData<?> list) {
        // The VExtraList is built only to reuse its text rendering of the selected options. It
        // stays local and is not added to the label.
        VExtraList<IPropertyOption<?>> extraList = new VExtraList<>(list);

        List<IPropertyOption<?>> options = list.getPropertyOptions().stream().filter(IPropertyOption.class::isInstance).map(o -> (IPropertyOption<?>) o)
                .collect(Collectors.toCollection(ArrayList::new));

        extraList.setAllOptions(options);

        ArrayList<IPropertyOption<?>> selection = getSelectedOptions(list);

        extraList.setValue(selection);
        return extraList.getTexualRepresentation();
    }

    private ArrayList<IPropertyOption<?>> getSelectedOptions(IListPropertyData<?> list) {
        ArrayList<IPropertyOption<?>> selection = new ArrayList<>();

        // A value that is not a List gives an empty selection. Selected options follow the order
        // of getPropertyOptions, not of the value list. Options whose data is null are never
        // selected.
        if (list.getValue() instanceof List<?> listValue) {
            for (IPropertyOption<?> option : list.getPropertyOptions()) {
                for (Object sel : listValue) {
                    if ((option instanceof IPropertyOption<?> peOp) && ((peOp.getData() != null) && peOp.getData().equals(sel))) {
                        selection.add(peOp);
                    }
                }
            }
        }

        return selection;
    }

    private String propagateILabelPropertyDataValueImpl(ILabelPropertyData peLabelData) {
        // Pixel size takes priority over percent size. Example: width 120 with percent width 50
        // sets 120 px. When both are -1, that dimension is untouched.
        if (data.getWidth() != -1) {
            label.setWidth(data.getWidth(), Unit.PIXELS);
        } else if (data.getPercentWidth() != -1) {
            label.setWidth(data.getPercentWidth(), Unit.PERCENTAGE);
        }
        if (data.getHeight() != -1) {
            label.setHeight(data.getHeight(), Unit.PIXELS);
        } else if (data.getPercentHeight() != -1) {
            label.setHeight(data.getPercentHeight(), Unit.PERCENTAGE);
        }

        Set<IFStyles.Style> styles = data.getStyles();
        // Each style sets one CSS property on the label. Nothing here removes properties set by
        // earlier updates.
        if (!styles.isEmpty()) {
            Style labelStyle = label.getStyle();
            styles.forEach(s -> labelStyle.set(s.getProperty().propertyName, s.getValue()));
        }

        return peLabelData.getValue();
    }

    @Override
    protected void propagateVaadinValueImpl() {
        String value = label.getText();
        // The label text is stored as the value whatever the kind of data.
        if (data instanceof ITypedPropertyData peTypedData) {
            peTypedData.setValue(value);
        } else if (data instanceof IPopupPropertyData pePopupData) {
            pePopupData.setValue(value);
        } else if (data instanceof IListPropertyData peListData) {
            peListData.setValue(value);
        } else if (data instanceof ILabelPropertyData peLabelData) {
            peLabelData.setValue(value);
        }
    }

}
