/*
 * Backs the property editor for one export-format record: the record's encoded codec string is
 * handed to a PICodec, whose public fields init spreads over registered property data, and
 * getFormat builds a new record from the edited values. The constructor only registers properties,
 * validators and display names; init must run next to fill values and popup options and to set the
 * first read-only state. Three properties report their changes to this model, and propertyChanged
 * dispatches each to a handler. The format handler can call the size/resolution handler, which
 * calls the fill handler, and the read-only flags this chain leaves also decide which values
 * getFormat writes back.
 */
package com.drasalor.lago.lfc.interaction.exportformat_old;

import com.drasalor.common.media.PICodec;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.EditExportFormatResId;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("nls")
public final class EditExportFormatModel_Old
    extends DefaultPEModel
    implements IRemotelyAccessedPEModel, IPropertyChangeListener {
    /**
     * Separates the red, green and blue parts in RgbSerializer's text form, for example
     * "255//0//128".
     */
    private static final String FIELDS_SEPARATOR = "//";

    private static final String FORMAT_JPEG = "JPEG";
    private static final String FORMAT_GIF = "GIF";
    private static final String FORMAT_PNG = "PNG";

    /**
     * Values of the two SizeResolutionPopup options; getFormat and handleSizeResolutionPopup
     * compare the popup value against them.
     */
    private static final int RADIO_BUTTON_SIZE = 0;
    private static final int RADIO_BUTTON_RESOLUTION = 1;
    /**
     * Value of the "original" ResolutionPopup option, kept apart from 72 so both can sit in one
     * integer popup.
     */
    private static final int RESOLUTION_ORIGINAL = -1;
    private static final int RESOLUTION_72_DPI = 72;
    /**
     * Marks an unset fill colour component in the codec; the fill checkbox starts checked only if
     * none of the three equals it.
     */
    private static final int NO_COLOR = -1;
    /**
     * Upper bound shared by the width, height and minimum size validators.
     */
    private static final int MAX_WIDTH_HEIGHT = 9999;

    private final ResourceMgr resMgr;
    /**
     * Holds the values decoded from the edited record's code string; init reads it, but getFormat
     * never writes to it and builds a fresh PICodec instead.
     */
    private final PICodec codec = new PICodec();
    private final IifData format;
    /**
     * True only while init runs, so that setValue calls there cannot start the change handlers on
     * half-filled properties.
     */
    private boolean isInitializing;

    /**
     * Wraps the given record as is; getFormat builds a new IifData from it and does not call
     * setters on this one.
     */
    public static EditExportFormatModel_Old getForEditing(Locale locale, IifData format) {
        return new EditExportFormatModel_Old(locale, format);
    }

    /**
     * Starts a blank record that carries only the catalog type key, so init falls back to JPEG and
     * empty codec values.
     */
    public static EditExportFormatModel_Old getForCreation(Locale locale, KtyKeyObj catalogTypeKey) {
        IifData format = new IifData();
        format.setIifktykeyi(catalogTypeKey.getKtykeyi());
        return new EditExportFormatModel_Old(locale, format);
    }

    /**
     * Copies the source record and clears the name, so the new record does not carry over the
     * source's name.
     */
    public static EditExportFormatModel_Old getForCopyCreation(Locale locale, IifData sourceFormat) {
        IifData copy = new IifData(sourceFormat);
        copy.setIifbezc("");
        return new EditExportFormatModel_Old(locale, copy);
    }

    /**
     * The codec is given the record's code string first, before any property exists, because init
     * later reads every value from the codec's fields.
     */
    private EditExportFormatModel_Old(Locale locale, IifData format) {
        this.codec.addCode(format.getIififmc());
        this.format = format;
        this.resMgr = ResourceMgr.getInstance(locale);

        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        IPropertyData<String> nameEditor = factory.createTextData(ExportFormatPropertyId_Old.NameEditor);
        registerPropertyData(nameEditor);
        nameEditor.addValidator(new MandatoryValidator<String>(locale));
        // The length limit comes from IifData rather than from a constant in this class, so the
        // editor follows the record's own limit.
        nameEditor.addValidator(MaxLengthValidator.createValidator(locale, IifData.getIifFieldLength(2)));
        nameEditor.setDefaultName(resMgr.getText(EditExportFormatResId.NameEditor));

        IPropertyData<Boolean> webImageCheckbox = factory.createBooleanData(ExportFormatPropertyId_Old.WebImageCheckbox);
        registerPropertyData(webImageCheckbox);
        webImageCheckbox.setDefaultName(resMgr.getText(EditExportFormatResId.WebImageCheckbox));

        IPopupPropertyData<String> formatPopup =
            factory.createPopupPropertyData(ExportFormatPropertyId_Old.FormatPopup, String.class);
        registerPropertyData(formatPopup);
        formatPopup.setDefaultName(resMgr.getText(EditExportFormatResId.FormatPopup));
        // Only the format popup, the size/resolution popup and the fill checkbox register this
        // model as listener; these match the three branches in propertyChanged.
        formatPopup.addPropertyChangeListener(this);

        IPropertyData<Integer> qualityEditor =
            factory.createIntegerData(ExportFormatPropertyId_Old.QualityEditor);
        registerPropertyData(qualityEditor);
        // Quality accepts 1 to 100, so 0 is rejected here while the minimum size fields below
        // accept it.
        qualityEditor.addValidator(new NumericInputValidator<Integer>(locale, 1, 100));
        qualityEditor.setDefaultName(resMgr.getText(EditExportFormatResId.QualityEditor));

        IPropertyData<String> percentLabel = factory.createTextData(ExportFormatPropertyId_Old.PercentLabel);
        registerPropertyData(percentLabel);
        percentLabel.setDefaultName(resMgr.getText(EditExportFormatResId.PercentLabel));

        IPopupPropertyData<Integer> sizeResolutionPopup =
            factory.createPopupPropertyData(ExportFormatPropertyId_Old.SizeResolutionPopup, Integer.class);
        registerPropertyData(sizeResolutionPopup);
        sizeResolutionPopup.addPropertyChangeListener(this);

        // One validator instance is shared by width and height and allows 1 to 9999, so a width of
        // 0 fails validation.
        NumericInputValidator<Integer> dimensionsValidator = new NumericInputValidator<Integer>(locale, 1, MAX_WIDTH_HEIGHT);

        IPropertyData<Integer> widthEditor = factory.createIntegerData(ExportFormatPropertyId_Old.WidthEditor);
        registerPropertyData(widthEditor);
        widthEditor.addValidator(dimensionsValidator);
        widthEditor.setDefaultName(resMgr.getText(EditExportFormatResId.WidthEditor));

        IPropertyData<Integer> heightEditor = factory.createIntegerData(ExportFormatPropertyId_Old.HeightEditor);
        registerPropertyData(heightEditor);
        heightEditor.addValidator(dimensionsValidator);
        heightEditor.setDefaultName(resMgr.getText(EditExportFormatResId.HeightEditor));

        // The minimum width and height share a second validator that starts at 0, so 0 is a valid
        // minimum.
        NumericInputValidator<Integer> dimensionsValidator1 = new NumericInputValidator<Integer>(locale, 0, MAX_WIDTH_HEIGHT);

        IPropertyData<Integer> minWidthEditor =
            factory.createIntegerData(ExportFormatPropertyId_Old.MinWidthEditor);
        registerPropertyData(minWidthEditor);
        minWidthEditor.addValidator(dimensionsValidator1);
        minWidthEditor.setDefaultName(resMgr.getText(EditExportFormatResId.MinWidthEditor));

        IPropertyData<Integer> minHeightEditor =
            factory.createIntegerData(ExportFormatPropertyId_Old.MinHeightEditor);
        registerPropertyData(minHeightEditor);
        minHeightEditor.addValidator(dimensionsValidator1);
        minHeightEditor.setDefaultName(resMgr.getText(EditExportFormatResId.MinHeightEditor));

        IPropertyData<String> pixelLabel = factory.createTextData(ExportFormatPropertyId_Old.PixelLabel);
        registerPropertyData(pixelLabel);
        pixelLabel.setDefaultName(resMgr.getText(EditExportFormatResId.PixelLabel));

        IPropertyData<Boolean> fillColorCheckbox =
            factory.createBooleanData(ExportFormatPropertyId_Old.FillWithColorCheckbox);
        registerPropertyData(fillColorCheckbox);
        fillColorCheckbox.setDefaultName(resMgr.getText(EditExportFormatResId.FillColorCheckbox));
        // The fill checkbox is the third property that calls back into this model; its changes
        // lock or unlock the colour editor and the alignment popup.
        fillColorCheckbox.addPropertyChangeListener(this);

        IPropertyData<Rgb> fillColorEditor = factory.createObjectData(ExportFormatPropertyId_Old.FillColorEditor);
        registerPropertyData(fillColorEditor);

        IPopupPropertyData<Integer> fillColorAlignmentPopup =
            factory.createPopupPropertyData(ExportFormatPropertyId_Old.FillColorAlignmentPopup, Integer.class);
        registerPropertyData(fillColorAlignmentPopup);
        fillColorAlignmentPopup.setDefaultName(resMgr.getText(EditExportFormatResId.AlignPopup));

        // A combo box rather than a plain popup, so the user may type a resolution that is not one
        // of the listed options; the converter below turns that text into the stored integer.
        IPopupPropertyData<Integer> resolutionPopup =
            factory.createComboBoxPropertyData(ExportFormatPropertyId_Old.ResolutionPopup,
                Integer.class, new IComboBoxValueConverter<Integer>() {
                @Override
                public Integer convertToData(String value) {
                    // Typed text is parsed as a decimal integer; "300" gives 300, and text that is
                    // not a number, such as "abc", gives 0 instead of an error.
                    try {
                        return Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }

                @Override
                public String convertToUserEnteredValue(Integer data) {
                    return data.toString();
                }
            });
        registerPropertyData(resolutionPopup);
        resolutionPopup.setDefaultName(resMgr.getText(EditExportFormatResId.ResolutionPopup));

        IPropertyData<String> dpiLabel = factory.createTextData(ExportFormatPropertyId_Old.DpiLabel);
        registerPropertyData(dpiLabel);
        dpiLabel.setDefaultName(resMgr.getText(EditExportFormatResId.DpiLabel));

        IPropertyData<String> prefixEditor = factory.createTextData(ExportFormatPropertyId_Old.PrefixEditor);
        registerPropertyData(prefixEditor);
        prefixEditor.setDefaultName(resMgr.getText(EditExportFormatResId.PrefixEditor));

        IPropertyData<Boolean> clipCropCheckbox =
            factory.createBooleanData(ExportFormatPropertyId_Old.ClippingAsCroppingCheckbox);
        registerPropertyData(clipCropCheckbox);
        clipCropCheckbox.setDefaultName(resMgr.getText(EditExportFormatResId.ClippingAsCroppingCheckbox));

        IPropertyData<Boolean> noUpscalingCheckbox =
            factory.createBooleanData(ExportFormatPropertyId_Old.NoUpscalingCheckbox);
        registerPropertyData(noUpscalingCheckbox);
        noUpscalingCheckbox.setDefaultName(resMgr.getText(EditExportFormatResId.NoUpscalingCheckbox));
    }

    /**
     * Returns a new ArrayList built from the superclass list, so a caller that changes the
     * returned list does not change the model's own.
     */
    @Override
    public final List<IPropertyId> getAllProperties() {
        return new ArrayList<IPropertyId>(super.getAllProperties());
    }

    @Override
    public void init() {
        // Set before the first setValue, because the format popup, size/resolution popup and fill
        // checkbox fire events to propertyChanged, which must ignore them until every value is in
        // place.
        isInitializing = true;

        IPropertyData<String> nameEditor = getPropertyData(ExportFormatPropertyId_Old.NameEditor);
        nameEditor.setValue(format.getIifbezc());

        IPropertyData<Boolean> webImageCheckbox = getPropertyData(ExportFormatPropertyId_Old.WebImageCheckbox);
        // The record stores the web-image flag as a number; only 1 checks the box, and any other
        // value leaves it unchecked.
        webImageCheckbox.setValue(format.getIifwfgs() == 1);

        IPopupPropertyData<String> formatPopup =
            (IPopupPropertyData<String>) getPropertyData(ExportFormatPropertyId_Old.FormatPopup);
        List<IPropertyOption<String>> formats = new ArrayList<IPropertyOption<String>>();
        formats.add(new PropertyOption<String>(resMgr.getText(EditExportFormatResId.FormatJpeg), FORMAT_JPEG));
        formats.add(new PropertyOption<String>(resMgr.getText(EditExportFormatResId.FormatGif), FORMAT_GIF));
        formats.add(new PropertyOption<String>(resMgr.getText(EditExportFormatResId.FormatPng), FORMAT_PNG));
        formats.add(new PropertyOption<String>(resMgr.getText(EditExportFormatResId.FormatOriginal), "ORIGINAL"));
        formats.add(new PropertyOption<String>(resMgr.getText(EditExportFormatResId.FormatPreview), "PREVIEW"));
        formatPopup.setPropertyOptions(formats);
        // A codec with no output format, as for a newly created record, shows JPEG as the selected
        // format.
        if (codec.outputFormat.isEmpty()) {
            formatPopup.setValue(FORMAT_JPEG);
        } else {
            formatPopup.setValue(codec.outputFormat);
        }
        // Runs while isInitializing is still true, so it only sets the lock for ORIGINAL or
        // PREVIEW and skips the size/resolution handler; that handler is called further down, once
        // its inputs are filled.
        handleFormatPopup();

        IPropertyData<Integer> qualityEditor = getPropertyData(ExportFormatPropertyId_Old.QualityEditor);
        qualityEditor.setValue(codec.outputQuality);

        IPopupPropertyData<Integer> sizeResolutionPopup =
            (IPopupPropertyData<Integer>) getPropertyData(ExportFormatPropertyId_Old.SizeResolutionPopup);
        List<IPropertyOption<Integer>> sizeResButtons = new ArrayList<IPropertyOption<Integer>>();
        sizeResButtons.add(new PropertyOption<Integer>(resMgr.getText(EditExportFormatResId.SizeRadioButton),
            Integer.valueOf(RADIO_BUTTON_SIZE)));
        sizeResButtons.add(new PropertyOption<Integer>(resMgr.getText(EditExportFormatResId.ResolutionRadioButton),
            Integer.valueOf(RADIO_BUTTON_RESOLUTION)));
        sizeResolutionPopup.setPropertyOptions(sizeResButtons);
        // The mode is derived from the stored resolution: 72 or -1 selects resolution mode, and 0
        // selects size mode.
        if (codec.outputResolution != 0) {
            sizeResolutionPopup.setValue(Integer.valueOf(RADIO_BUTTON_RESOLUTION));
        } else {
            sizeResolutionPopup.setValue(Integer.valueOf(RADIO_BUTTON_SIZE));
        }

        IPropertyData<Integer> widthEditor = getPropertyData(ExportFormatPropertyId_Old.WidthEditor);
        widthEditor.setValue(codec.outputWidth);

        IPropertyData<Integer> heightEditor = getPropertyData(ExportFormatPropertyId_Old.HeightEditor);
        heightEditor.setValue(codec.outputHeight);

        IPropertyData<Integer> minWidthEditor = getPropertyData(ExportFormatPropertyId_Old.MinWidthEditor);
        minWidthEditor.setValue(codec.outputMinWidth);

        IPropertyData<Integer> minHeightEditor = getPropertyData(ExportFormatPropertyId_Old.MinHeightEditor);
        minHeightEditor.setValue(codec.outputMinHeight);

        IPropertyData<Boolean> fillColorCheckbox =
            getPropertyData(ExportFormatPropertyId_Old.FillWithColorCheckbox);
        // The checkbox is checked only when all three components are set; with fill values -1, -1,
        // -1 or -1, 10, 20 it starts unchecked.
        fillColorCheckbox.setValue(Boolean.valueOf(codec.fillRed != NO_COLOR
            && codec.fillGreen != NO_COLOR && codec.fillBlue != NO_COLOR));

        IPropertyData<Rgb> fillColorEditor = getPropertyData(ExportFormatPropertyId_Old.FillColorEditor);
        // The editor always gets a colour, even when the checkbox is unchecked; Rgb turns the
        // all-unset case into white, so the user starts from 255, 255, 255.
        fillColorEditor.setValue(new Rgb(codec.fillRed, codec.fillGreen, codec.fillBlue));

        IPopupPropertyData<Integer> fillColorAlignmentPopup =
            (IPopupPropertyData<Integer>) getPropertyData(ExportFormatPropertyId_Old.FillColorAlignmentPopup);
        List<IPropertyOption<Integer>> alignments = new ArrayList<IPropertyOption<Integer>>();
        alignments.add(new PropertyOption<Integer>(resMgr.getText(EditExportFormatResId.AlignTopLeft), 0));
        alignments.add(new PropertyOption<Integer>(resMgr.getText(EditExportFormatResId.AlignCenter), 1));
        alignments.add(new PropertyOption<Integer>(resMgr.getText(EditExportFormatResId.AlignBottomRight), 2));
        fillColorAlignmentPopup.setPropertyOptions(alignments);
        // Options 0, 1 and 2 stand for top left, centre and bottom right, and the stored placement
        // selects one of them by value.
        fillColorAlignmentPopup.setValue(codec.placement);

        IPopupPropertyData<Integer> resolutionPopup =
            (IPopupPropertyData<Integer>) getPropertyData(ExportFormatPropertyId_Old.ResolutionPopup);
        List<IPropertyOption<Integer>> resolutions = new ArrayList<IPropertyOption<Integer>>();
        resolutions.add(new PropertyOption<Integer>(resMgr.getText(EditExportFormatResId.ResolutionOriginal), Integer
            .valueOf(RESOLUTION_ORIGINAL)));
        resolutions.add(new PropertyOption<Integer>(Integer.toString(RESOLUTION_72_DPI), Integer
            .valueOf(RESOLUTION_72_DPI)));
        resolutionPopup.setPropertyOptions(resolutions);
        resolutionPopup.setValue(codec.outputResolution);
        // Called only after the size/resolution popup, the fill checkbox and the resolution popup
        // have values, because it reads the first two and sets the read-only state of the others.
        handleSizeResolutionPopup();

        IPropertyData<String> prefixEditor = getPropertyData(ExportFormatPropertyId_Old.PrefixEditor);
        prefixEditor.setValue(codec.outputFilePrefix);

        IPropertyData<Boolean> clipCropCheckbox =
            getPropertyData(ExportFormatPropertyId_Old.ClippingAsCroppingCheckbox);
        clipCropCheckbox.setValue(codec.cropAroundClipping);

        IPropertyData<Boolean> noUpscalingCheckbox =
            getPropertyData(ExportFormatPropertyId_Old.NoUpscalingCheckbox);
        noUpscalingCheckbox.setValue(Boolean.valueOf(codec.noUpscaling));

        // Cleared last so that only changes made by the user after init reach the handlers.
        isInitializing = false;
    }

    /**
     * Names the properties a client must send back together when the given one changes, so the
     * model sees every value whose read-only state the change can affect.
     */
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        ExportFormatPropertyId_Old id = ExportFormatPropertyId_Old.getEnum(changedProperty.getPropertyId());
        List<IPropertyId> result;

        // A format change can lock or unlock every field that handleFormatPopup touches, so all of
        // them except the three labels are submitted along with the popup.
        if (id.equals(ExportFormatPropertyId_Old.FormatPopup)) {
            result =
                Arrays.asList(ExportFormatPropertyId_Old.FormatPopup, ExportFormatPropertyId_Old.QualityEditor,
                    ExportFormatPropertyId_Old.SizeResolutionPopup, ExportFormatPropertyId_Old.WidthEditor,
                    ExportFormatPropertyId_Old.HeightEditor, ExportFormatPropertyId_Old.MinWidthEditor,
                    ExportFormatPropertyId_Old.MinHeightEditor, ExportFormatPropertyId_Old.FillWithColorCheckbox,
                    ExportFormatPropertyId_Old.FillColorEditor, ExportFormatPropertyId_Old.FillColorAlignmentPopup,
                    ExportFormatPropertyId_Old.ResolutionPopup);
        } else if (id.equals(ExportFormatPropertyId_Old.SizeResolutionPopup)) {
            result =
                Arrays.asList(ExportFormatPropertyId_Old.SizeResolutionPopup, ExportFormatPropertyId_Old.WidthEditor,
                    ExportFormatPropertyId_Old.HeightEditor, ExportFormatPropertyId_Old.MinWidthEditor,
                    ExportFormatPropertyId_Old.MinHeightEditor, ExportFormatPropertyId_Old.FillWithColorCheckbox,
                    ExportFormatPropertyId_Old.FillColorEditor, ExportFormatPropertyId_Old.FillColorAlignmentPopup,
                    ExportFormatPropertyId_Old.ResolutionPopup);
        } else if (id.equals(ExportFormatPropertyId_Old.FillWithColorCheckbox)) {
            result =
                Arrays.asList(ExportFormatPropertyId_Old.FillWithColorCheckbox,
                    ExportFormatPropertyId_Old.FillColorEditor, ExportFormatPropertyId_Old.FillColorAlignmentPopup);
        } else if (id.equals(ExportFormatPropertyId_Old.MinWidthEditor)
            || id.equals(ExportFormatPropertyId_Old.MinHeightEditor)) {
            // The minimum width and minimum height are each submitted alone; they have no
            // dependent fields.
            result = Arrays.asList(id);
        } else {
            // Any other property, including the fill colour editor and the resolution popup, needs
            // no extra properties submitted.
            result = Collections.emptyList();
        }

        return result;
    }

    /**
     * Only the resolution combo box and the colour editor get a serializer here: the combo box's
     * value is serialized as an int, and the colour uses the "r//g//b" text form. Every other
     * property gets null.
     */
    public IValueSerializer getValueSerializer(IPropertyId id) {
        ExportFormatPropertyId_Old propId = ExportFormatPropertyId_Old.getEnum(id.getPropertyId());
        IValueSerializer serializer;

        if (propId.equals(ExportFormatPropertyId_Old.ResolutionPopup)) {
            serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.INT);
        } else if (propId.equals(ExportFormatPropertyId_Old.FillColorEditor)) {
            serializer = new RgbSerializer();
        } else {
            serializer = null;
        }

        return serializer;
    }

    /**
     * Returns true for exactly five properties: name, width, height, minimum width and minimum
     * height. The validator argument is not read, so every validator on those properties gets the
     * same answer.
     */
    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
        ExportFormatPropertyId_Old propId = ExportFormatPropertyId_Old.getEnum(propertyId.getPropertyId());
        boolean result;

        if (propId.equals(ExportFormatPropertyId_Old.NameEditor)
            || propId.equals(ExportFormatPropertyId_Old.WidthEditor)
            || propId.equals(ExportFormatPropertyId_Old.HeightEditor)
            || propId.equals(ExportFormatPropertyId_Old.MinWidthEditor)
            || propId.equals(ExportFormatPropertyId_Old.MinHeightEditor)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns null without writing anything; the edited record is produced by getFormat.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        return null;
    }

    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Events raised by setValue calls inside init stop here; init applies the read-only rules
        // itself.
        if (isInitializing) {
            return;
        }

        ExportFormatPropertyId_Old id = ExportFormatPropertyId_Old.getEnum(event.getSourceId().getPropertyId());

        if (id.equals(ExportFormatPropertyId_Old.FormatPopup)) {
            handleFormatPopup();
        } else if (id.equals(ExportFormatPropertyId_Old.SizeResolutionPopup)) {
            handleSizeResolutionPopup();
        } else if (id.equals(ExportFormatPropertyId_Old.FillWithColorCheckbox)) {
            handleFillColorCheckbox();
        }
    }

    /**
     * Sets the lock that the chosen output format puts on the image settings and, when it unlocks
     * them, hands over to the size/resolution rules.
     */
    private void handleFormatPopup() {
        IPopupPropertyData<String> formatPopup =
            (IPopupPropertyData<String>) getPropertyData(ExportFormatPropertyId_Old.FormatPopup);
        String format = formatPopup.getValue();

        // Only these two values lock the fields. JPEG, GIF and PNG unlock them, subject to the
        // size/resolution mode and the fill checkbox.
        boolean isReadOnly = format.equals("ORIGINAL") || format.equals("PREVIEW");

        getPropertyData(ExportFormatPropertyId_Old.QualityEditor).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.PercentLabel).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.SizeResolutionPopup).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.WidthEditor).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.HeightEditor).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.MinWidthEditor).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.MinHeightEditor).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.PixelLabel).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.FillWithColorCheckbox).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.FillColorEditor).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.FillColorAlignmentPopup).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.ResolutionPopup).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.DpiLabel).setReadOnly(isReadOnly);
        // The loop above has just unlocked both size and resolution fields, so the size/resolution
        // handler must run again to lock the inactive group. For example, going from ORIGINAL to
        // PNG while resolution mode is chosen leaves width, height, the minimums and the fill
        // checkbox locked again. During init this call is skipped, because init makes it later
        // itself.
        if (!isReadOnly && !isInitializing) {
            handleSizeResolutionPopup();
        }
    }

    /**
     * Builds the edited record from a new copy of the held record and a fresh codec; fields that
     * are read-only at this point are not copied and keep the fresh codec's own values, not the
     * values loaded in init.
     */
    public IifData getFormat() {
        IifData editedFormat = new IifData(this.format);
        // A new codec rather than the field codec, so settings of the inactive mode or a locked
        // format are dropped. With ORIGINAL chosen, only the format, the prefix and the two
        // checkboxes at the end reach the code string.
        PICodec editedCodec = new PICodec();

        IPropertyData<String> nameEditor = getPropertyData(ExportFormatPropertyId_Old.NameEditor);
        editedFormat.setIifbezc(nameEditor.getValue());

        IPropertyData<Boolean> webImageCheckbox = getPropertyData(ExportFormatPropertyId_Old.WebImageCheckbox);
        // Written back as 1 or 0, the inverse of the check in init.
        editedFormat.setIifwfgs(webImageCheckbox.getValue().booleanValue() ? (short) 1 : (short) 0);

        IPopupPropertyData<String> formatPopup =
            (IPopupPropertyData<String>) getPropertyData(ExportFormatPropertyId_Old.FormatPopup);
        editedCodec.outputFormat = formatPopup.getValue();

        IPropertyData<Integer> qualityEditor = getPropertyData(ExportFormatPropertyId_Old.QualityEditor);
        // Quality is copied only while the format leaves it editable, so ORIGINAL and PREVIEW do
        // not store a quality.
        if (!qualityEditor.isReadOnly()) {
            editedCodec.outputQuality = qualityEditor.getValue().intValue();
        }

        IPopupPropertyData<Integer> sizeResolutionPopup =
            (IPopupPropertyData<Integer>) getPropertyData(ExportFormatPropertyId_Old.SizeResolutionPopup);
        // In size mode the size fields are copied and the resolution is not; in resolution mode
        // only the resolution is copied. When the popup is locked by the format, neither branch
        // runs.
        if (sizeResolutionPopup.getValue().intValue() == RADIO_BUTTON_SIZE
            && !sizeResolutionPopup.isReadOnly()) {
            IPropertyData<Integer> widthEditor = getPropertyData(ExportFormatPropertyId_Old.WidthEditor);
            editedCodec.outputWidth = widthEditor.getValue().intValue();

            IPropertyData<Integer> heightEditor = getPropertyData(ExportFormatPropertyId_Old.HeightEditor);
            editedCodec.outputHeight = heightEditor.getValue().intValue();

            IPropertyData<Integer> minWidthEditor = getPropertyData(ExportFormatPropertyId_Old.MinWidthEditor);
            editedCodec.outputMinWidth = minWidthEditor.getValue().intValue();

            IPropertyData<Integer> minHeightEditor = getPropertyData(ExportFormatPropertyId_Old.MinHeightEditor);
            editedCodec.outputMinHeight = minHeightEditor.getValue().intValue();

            IPropertyData<Boolean> fillColorCheckbox =
                getPropertyData(ExportFormatPropertyId_Old.FillWithColorCheckbox);
            // The colour and alignment are stored only when filling is on. When it is off, the
            // fresh codec keeps its own fill values, which init then reads when the record is
            // opened again.
            if (fillColorCheckbox.getValue().booleanValue()) {
                Rgb color = (Rgb) getPropertyData(ExportFormatPropertyId_Old.FillColorEditor).getValue();
                editedCodec.fillRed = color.red;
                editedCodec.fillGreen = color.green;
                editedCodec.fillBlue = color.blue;

                IPopupPropertyData<Integer> fillColorAlignmentPopup =
                    (IPopupPropertyData<Integer>) getPropertyData(ExportFormatPropertyId_Old.FillColorAlignmentPopup);
                editedCodec.placement = fillColorAlignmentPopup.getValue().intValue();
            }
        } else if (sizeResolutionPopup.getValue().intValue() == RADIO_BUTTON_RESOLUTION
            && !sizeResolutionPopup.isReadOnly()) {
            // The combo box value may be a listed option (-1 or 72) or a typed number. For
            // example, choosing 72 stores 72, and init reopens the record in resolution mode
            // because the value is not 0.
            IPopupPropertyData<Integer> resolutionPopup =
                (IPopupPropertyData<Integer>) getPropertyData(ExportFormatPropertyId_Old.ResolutionPopup);
            editedCodec.outputResolution = resolutionPopup.getValue().intValue();
        }

        // The prefix is copied without a read-only check; nothing in this class locks the prefix
        // editor.
        IPropertyData<String> prefixEditor = getPropertyData(ExportFormatPropertyId_Old.PrefixEditor);
        editedCodec.outputFilePrefix = prefixEditor.getValue();

        IPropertyData<Boolean> clipCropCheckbox =
            getPropertyData(ExportFormatPropertyId_Old.ClippingAsCroppingCheckbox);
        // Nothing in this class locks these two checkboxes, so their values reach the codec
        // whatever format or mode is chosen.
        if (!clipCropCheckbox.isReadOnly()) {
            editedCodec.cropAroundClipping = clipCropCheckbox.getValue().booleanValue();
        }

        IPropertyData<Boolean> noUpscalingCheckbox =
            getPropertyData(ExportFormatPropertyId_Old.NoUpscalingCheckbox);
        if (!noUpscalingCheckbox.isReadOnly()) {
            editedCodec.noUpscaling = noUpscalingCheckbox.getValue().booleanValue();
        }

        // The codec is encoded back into the copy's code string, the counterpart of the addCode
        // call in the constructor.
        editedFormat.setIififmc(editedCodec.getCode());
        return editedFormat;
    }

    /**
     * Locks the fields of whichever mode is not chosen. Size mode unlocks width, height, the
     * minimums, the pixel label and the fill checkbox, and locks the resolution popup and dpi
     * label; resolution mode does the reverse.
     */
    private void handleSizeResolutionPopup() {
        IPopupPropertyData<Integer> sizeResolutionPopup =
            (IPopupPropertyData<Integer>) getPropertyData(ExportFormatPropertyId_Old.SizeResolutionPopup);

        // A locked popup means ORIGINAL or PREVIEW is chosen; returning here keeps every field
        // locked as handleFormatPopup left it.
        if (sizeResolutionPopup.isReadOnly()) {
            return;
        }

        boolean isSize = sizeResolutionPopup.getValue().intValue() == RADIO_BUTTON_SIZE;

        getPropertyData(ExportFormatPropertyId_Old.WidthEditor).setReadOnly(!isSize);
        getPropertyData(ExportFormatPropertyId_Old.HeightEditor).setReadOnly(!isSize);
        getPropertyData(ExportFormatPropertyId_Old.MinWidthEditor).setReadOnly(!isSize);
        getPropertyData(ExportFormatPropertyId_Old.MinHeightEditor).setReadOnly(!isSize);
        getPropertyData(ExportFormatPropertyId_Old.PixelLabel).setReadOnly(!isSize);
        getPropertyData(ExportFormatPropertyId_Old.FillWithColorCheckbox).setReadOnly(!isSize);
        // Must follow the line above, because handleFillColorCheckbox reads the checkbox's
        // read-only flag. Switching to resolution mode therefore locks the colour editor and
        // alignment even when the checkbox is still checked.
        handleFillColorCheckbox();
        getPropertyData(ExportFormatPropertyId_Old.ResolutionPopup).setReadOnly(isSize);
        getPropertyData(ExportFormatPropertyId_Old.DpiLabel).setReadOnly(isSize);
    }

    /**
     * Unlocks the colour editor and the alignment popup only when the fill checkbox is both
     * editable and checked; any other combination locks both.
     */
    private void handleFillColorCheckbox() {
        IPropertyData<Boolean> fillColorCheckbox =
            getPropertyData(ExportFormatPropertyId_Old.FillWithColorCheckbox);

        // For example, a checked box locked by resolution mode still gives true here, and an
        // editable but unchecked box also gives true.
        boolean isReadOnly = fillColorCheckbox.isReadOnly() || !fillColorCheckbox.getValue().booleanValue();

        getPropertyData(ExportFormatPropertyId_Old.FillColorEditor).setReadOnly(isReadOnly);
        getPropertyData(ExportFormatPropertyId_Old.FillColorAlignmentPopup).setReadOnly(isReadOnly);
    }

    /**
     * Immutable fill colour passed between the colour editor, getFormat and RgbSerializer;
     * components are kept as given, apart from the all-unset case.
     */
    private static final class Rgb {
        private final int red, green, blue;

        // A colour of all NO_COLOR components falls back to white
        private Rgb(int red, int green, int blue) {
            if (red == NO_COLOR && green == NO_COLOR && blue == NO_COLOR) {
                this.red = 255;
                this.green = 255;
                this.blue = 255;
            } else {
                this.red = red;
                this.green = green;
                this.blue = blue;
            }
        }

        /**
         * Components follow each other without separators, for example
         * "Rgb[red=255green=0blue=128]".
         */
        @Override
        public String toString() {
            return "Rgb[red=" + this.red + "green=" + this.green + "blue=" + this.blue + "]";
        }
    }

    /**
     * Turns an Rgb into the "red//green//blue" text form used between model and client, and parses
     * that form back.
     */
    private static final class RgbSerializer implements IValueSerializer {
        @Override
        public Object deserialize(String serialized) {
            // The separator is read as a regular expression, but "//" holds no special characters,
            // so it splits literally; "255//0//128" gives three fields.
            String[] fields = serialized.split(FIELDS_SEPARATOR);
            if (fields.length != 3) {
                throw new InvalidParameterException("Wrong serialized object format: " + serialized);
            }

            // Each field must be a decimal integer, or Integer.valueOf throws
            // NumberFormatException. Parsing goes through the Rgb constructor, so "-1//-1//-1"
            // comes back as white.
            return new Rgb(Integer.valueOf(fields[0]), Integer.valueOf(fields[1]), Integer.valueOf(fields[2]));
        }

        @Override
        public String serialize(Object value) {
            // Any other type, including null, is refused with an InvalidParameterException rather
            // than written in some other form.
            if (value instanceof Rgb) {
                Rgb rgb = (Rgb) value;
                return rgb.red + FIELDS_SEPARATOR + rgb.green + FIELDS_SEPARATOR + rgb.blue;
            } else {
                throw new InvalidParameterException("Wrong object for serialization");
            }
        }
    }
}
