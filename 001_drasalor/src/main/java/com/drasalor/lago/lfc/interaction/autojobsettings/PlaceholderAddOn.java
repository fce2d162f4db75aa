/*
 * Edits how placeholders are highlighted, as two pairs of mode and color: one pair for
 * placeholders and one for resolved placeholders. The constructor builds four property data items,
 * gives both mode popups the same options (one per highlight enum constant), and adds listeners
 * that set a pair's color to 0 when its mode becomes AJSPHL_None. Call init to load the values
 * from a JseData record. Call saveToDataset to pack all four values into the single string it
 * stores with setJseplhc.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorFieldPickerPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.enums.AutoJobSettingsPlaceholderHighlightEnum;
import com.drasalor.lago.resources.enum2resource.AutoJobsSettingsPlaceholderHighlightModeEnum2Resource;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.ConfigDialogResId;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulating model elements for placeholder highlighting config.
 */
class PlaceholderAddOn {

    /**
     * These ids tell the four property data items apart in the property editor, so each must stay
     * distinct.
     */
    private static final IPropertyId HIGHLIGHT_MODE_DATA_ID = DefaultPropertyId.valueOf("PlaceholderAddOn.highlight mode"); //$NON-NLS-1$
    private static final IPropertyId COLOR_DATA_ID = DefaultPropertyId.valueOf("PlaceholderAddOn.color"); //$NON-NLS-1$
    private static final IPropertyId RESOLVED_HIGHLIGHT_MODE_DATA_ID = DefaultPropertyId.valueOf("PlaceholderAddOn.highlight mode resolved"); //$NON-NLS-1$
    private static final IPropertyId RESOLVED_COLOR_DATA_ID = DefaultPropertyId.valueOf("PlaceholderAddOn.color resolved"); //$NON-NLS-1$

    /**
     * Mode and color for placeholders that are not yet resolved; they are read and written
     * together by init and saveToDataset.
     */
    final IPopupPropertyData<AutoJobSettingsPlaceholderHighlightEnum> highlightModeData;
    final ColorFieldPickerPropertyData colorData;

    /**
     * The matching mode and color for resolved placeholders; they work the same way as the first
     * pair.
     */
    final IPopupPropertyData<AutoJobSettingsPlaceholderHighlightEnum> resolvedHighlightModeData;
    final ColorFieldPickerPropertyData resolvedColorData;

    PlaceholderAddOn(AutoJobSettingsEditorModelFactory.CommonAutoJobSettingModel model) {
        highlightModeData = model.propertyDataFactory.createPopupPropertyData(HIGHLIGHT_MODE_DATA_ID, AutoJobSettingsPlaceholderHighlightEnum.class);
        highlightModeData.setDefaultName(model.resourceMgr.getText(AutoJobsResId.PlaceholderHighlightMode));
        colorData = model.propertyDataFactory.createColorFieldPickerData(COLOR_DATA_ID);
        colorData.setDefaultName(model.resourceMgr.getText(ConfigDialogResId.ConfigDialog_farbe));

        // One option per enum constant, in declaration order, each labelled with its
        // locale-specific text from the enum-to-resource mapper.
        List<PropertyOption<AutoJobSettingsPlaceholderHighlightEnum>> highlightOptions = new ArrayList<PropertyOption<AutoJobSettingsPlaceholderHighlightEnum>>();
        AutoJobsSettingsPlaceholderHighlightModeEnum2Resource enum2Resource = new AutoJobsSettingsPlaceholderHighlightModeEnum2Resource(model.locale);
        for (AutoJobSettingsPlaceholderHighlightEnum highlightMode : AutoJobSettingsPlaceholderHighlightEnum.values()) {
            highlightOptions.add(new PropertyOption<AutoJobSettingsPlaceholderHighlightEnum>(enum2Resource.getText(highlightMode), highlightMode));
        }
        highlightModeData.setPropertyOptions(highlightOptions);
        // Keeps the color in step with the mode: choosing None stores color 0, so the swatch shows
        // no leftover color.
        highlightModeData.addPropertyChangeListener(new IPropertyChangeListener() {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                // Events that change no value are ignored, so the color is not reset again while
                // the mode stays None.
                if (!event.isValueChanged())
                    return;
                // Wenn man None als highlight gewählt hat, sollte man das auch dementsprechend anzeigen ;)
                // also die Color zurücksetzen
                if (highlightModeData.getValue() == AutoJobSettingsPlaceholderHighlightEnum.AJSPHL_None) {
                    // 0 stands for opaque black once saveToDataset rebuilds it with new Color(0).
                    colorData.setValue(0);
                }
            }
        });

        resolvedHighlightModeData = model.propertyDataFactory.createPopupPropertyData(RESOLVED_HIGHLIGHT_MODE_DATA_ID, AutoJobSettingsPlaceholderHighlightEnum.class);
        resolvedHighlightModeData.setDefaultName(model.resourceMgr.getText(AutoJobsResId.ResolvedPlaceholderHighlightMode));
        resolvedColorData = model.propertyDataFactory.createColorFieldPickerData(RESOLVED_COLOR_DATA_ID);
        resolvedColorData.setDefaultName(model.resourceMgr.getText(ConfigDialogResId.ConfigDialog_resolvedFarbe));

        // The same option list serves both popups, so resolved placeholders offer exactly the same
        // modes.
        resolvedHighlightModeData.setPropertyOptions(highlightOptions);
        resolvedHighlightModeData.addPropertyChangeListener(new IPropertyChangeListener() {
            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                if (!event.isValueChanged())
                    return;
                // Wenn man None als resolvedHighlight gewählt hat, sollte man das auch dementsprechend anzeigen ;)
                // also die Color zurücksetzen
                if (resolvedHighlightModeData.getValue() == AutoJobSettingsPlaceholderHighlightEnum.AJSPHL_None) {
                    resolvedColorData.setValue(0);
                }
            }
        });
    }

    /**
     * The mode is set before its color. If setting a mode of None fires the listener's reset to 0,
     * the color read from the dataset is written afterwards and replaces it.
     */
    void init(JseData jseData) {
        // Die Felder befüllen
        AutoJobSettingsPlaceholderHighlightEnum highlightMode = AutoJobSettingsDataFactory.getPlaceholderHighlightMode(jseData);
        highlightModeData.setValue(highlightMode);
        Color highlightColor = AutoJobSettingsDataFactory.getPlaceholderHighlightColor(jseData);
        // getRGB packs alpha and RGB into one int. On save, new Color(int) ignores the alpha byte,
        // so after a round trip every color is opaque.
        colorData.setValue(highlightColor.getRGB());

        AutoJobSettingsPlaceholderHighlightEnum resolvedHighlightMode = AutoJobSettingsDataFactory.getResolvedPlaceholderHighlightMode(jseData);
        resolvedHighlightModeData.setValue(resolvedHighlightMode);
        Color resoledHighlightColor = AutoJobSettingsDataFactory.getResolvedPlaceholderHighlightColor(jseData);
        resolvedColorData.setValue(resoledHighlightColor.getRGB());
    }

    /**
     * All four values go into one string field. Both pairs must therefore hold values; the getter
     * results are unboxed with no null check.
     */
    void saveToDataset(JseData jseData) {
        // Daten speichern
        String highlightString = AutoJobSettingsDataFactory.createPlaceholderHighlightString(//
                highlightModeData.getValue(), new Color(colorData.getValue()),//
                resolvedHighlightModeData.getValue(), new Color(resolvedColorData.getValue()));
        jseData.setJseplhc(highlightString);
    }
}
