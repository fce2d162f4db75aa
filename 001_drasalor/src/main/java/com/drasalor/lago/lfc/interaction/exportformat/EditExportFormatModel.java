/*
 * Backs a property editor for one stored image export format record. The constructor builds a
 * labelled, validated property entry for each field. init fills the entries from the record and
 * from a codec built from the record's stored code string. It then registers the model as listener
 * on format, adaption and fill checkbox, so later edits lock, unlock, show or hide dependent
 * fields. getFormat turns the current values back into a copy of the record with a newly encoded
 * codec. Two nested subclasses pick the starting resolution and decide whether saving updates or
 * inserts through the data provider.
 */
package com.drasalor.lago.lfc.interaction.exportformat;

import com.drasalor.common.media.PICodec;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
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
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorFieldPickerPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.IifKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.EditExportFormatResId;
import com.drasalor.lago.views.admin.exportformat.ExportFormatsViewConfigItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public abstract class EditExportFormatModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IPropertyChangeListener {
	/**
	 * Fields used only when adaption is SIZE. handleFormatPopup locks them for the ORIGINAL and
	 * PREVIEW formats, and handleAdaption hides them outside SIZE mode; both look each one up
	 * through getPropertyData.
	 */
	private static final List<ExportFormatPropertyId> ADAPTION_SIZE_PARAMETERS = Arrays.asList(
			ExportFormatPropertyId.WidthEditor,
			ExportFormatPropertyId.HeightEditor,
			ExportFormatPropertyId.MinWidthEditor,
			ExportFormatPropertyId.MinHeightEditor,
			ExportFormatPropertyId.FillWithColorCheckbox,
			ExportFormatPropertyId.FillColorEditor,
			ExportFormatPropertyId.FillColorAlignmentPopup);

	/**
	 * Counterpart of the size list: shown only in RESOLUTION mode and locked by the same format
	 * rule.
	 */
	private static final List<ExportFormatPropertyId> ADAPTION_RESOLUTION_PARAMETERS = Arrays.asList(
			ExportFormatPropertyId.ResolutionPopup);

	private static final String FORMAT_JPEG = "JPEG";
	private static final String FORMAT_GIF = "GIF";
	private static final String FORMAT_PNG = "PNG";
	/**
	 * Offered as the first resolution option and used as the starting value for new formats.
	 */
	private static final int RESOLUTION_ORIGINAL = -1;
	private static final int RESOLUTION_72_DPI = 72;
	/**
	 * A fill channel value of -1 in all three channels means no fill colour; Rgb turns that case
	 * into white.
	 */
	private static final int NO_COLOR = -1;
	/**
	 * Upper bound shared by all four dimension validators.
	 */
	private static final int MAX_WIDTH_HEIGHT = 9999;

	/**
	 * Loads the stored record for the key and wraps it in the update variant, so saving writes
	 * back to that record.
	 */
	public static EditExportFormatModel getForEditing(Locale locale, IExportFormatEditorDataProvider dataProvider, IifKeyObj formatKey) {
		return new UpdateExportFormatModel(locale, dataProvider, dataProvider.loadExportFormat(formatKey));
	}

	/**
	 * A new record carrying only the catalog type key; the create variant inserts it on save.
	 */
	public static EditExportFormatModel getForCreation(Locale locale, IExportFormatEditorDataProvider dataProvider, KtyKeyObj catalogTypeKey) {
		IifData format = new IifData();
		format.setIifktykeyi(catalogTypeKey.getKtykeyi());
		return new CreateExportFormatModel(locale, dataProvider, format);
	}

	private final ResourceMgr resMgr;
	/**
	 * Built from the record's code string in the constructor and read by init; getFormat encodes a
	 * fresh codec instead of changing this one.
	 */
	protected final PICodec codec;
	protected final IifData exportFormat;
	protected final IExportFormatEditorDataProvider dataProvider;

	private IPopupPropertyData<Adaption> adaptionData;
	private IPopupPropertyData<String> formatData;
	private ColorFieldPickerPropertyData fillColorData;
	private IPropertyData<String> nameData;
	private IPropertyData<Boolean> forWebImageData;
	private IPropertyData<String> prefixData;
	private IPropertyData<Boolean> clipCroppingData;
	private IPropertyData<Boolean> noUpscalingData;
	private IPropertyData<Integer> qualityData;
	private IPropertyData<Integer> widthData;
	private IPropertyData<Integer> heightData;
	private IPropertyData<Integer> minWidthData;
	private IPropertyData<Integer> minHeightData;
	private IPropertyData<Boolean> fillWithColorData;
	private IPopupPropertyData<Integer> fillColorAlignmentData;
	/**
	 * Protected so each subclass can set the starting value in initResolutionDataValue.
	 */
	protected IPopupPropertyData<Integer> resolutionData;

	/**
	 * Private, so only the two nested subclasses can extend it. The constructor only creates and
	 * labels the entries; no values are set until init.
	 */
	private EditExportFormatModel(Locale locale, IExportFormatEditorDataProvider dataProvider, IifData format) {
		this.dataProvider = dataProvider;

		codec = new PICodec();
		// The stored code string goes into the codec, whose public fields init reads field by
		// field.
		codec.addCode(format.getIififmc());
		exportFormat = format;

		resMgr = ResourceMgr.getInstance(locale);

		// The general group is added before any addToGroup call below names it.
		addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));

		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		nameData = factory.createTextData(ExportFormatPropertyId.NameEditor);

		addToGroup("ID_GENERAL_FIELDS_GROUP", nameData);

		nameData.addValidator(new MandatoryValidator<String>(locale));
		nameData.addValidator(MaxLengthValidator.createValidator(locale, IifData.getIifFieldLength(2)));
		nameData.setDefaultName(resMgr.getText(EditExportFormatResId.NameEditor));

		forWebImageData = factory.createBooleanData(ExportFormatPropertyId.WebImageCheckbox);

		addToGroup("ID_GENERAL_FIELDS_GROUP", forWebImageData);

		forWebImageData.setDefaultName(resMgr.getText(EditExportFormatResId.WebImageCheckbox));

		prefixData = factory.createTextData(ExportFormatPropertyId.PrefixEditor);

		addToGroup("ID_GENERAL_FIELDS_GROUP", prefixData);

		prefixData.setDefaultName(resMgr.getText(EditExportFormatResId.PrefixEditor));

		clipCroppingData = factory.createBooleanData(ExportFormatPropertyId.ClippingAsCroppingCheckbox);

		addToGroup("ID_GENERAL_FIELDS_GROUP", clipCroppingData);

		clipCroppingData.setDefaultName(resMgr.getText(EditExportFormatResId.ClippingAsCroppingCheckbox));

		noUpscalingData = factory.createBooleanData(ExportFormatPropertyId.NoUpscalingCheckbox);

		addToGroup("ID_GENERAL_FIELDS_GROUP", noUpscalingData);

		noUpscalingData.setDefaultName(resMgr.getText(EditExportFormatResId.NoUpscalingCheckbox));

		formatData = factory.createPopupPropertyData(ExportFormatPropertyId.FormatPopup, String.class);

		addToGroup("ID_GENERAL_FIELDS_GROUP", formatData);

		formatData.setDefaultName(resMgr.getText(EditExportFormatResId.FormatPopup));

		qualityData = factory.createIntegerData(ExportFormatPropertyId.QualityEditor);

		addToGroup("ID_GENERAL_FIELDS_GROUP", qualityData);

		// Quality is a percentage from 1 to 100.
		qualityData.addValidator(new NumericInputValidator<>(locale, 1, 100));
		qualityData.setDefaultName(resMgr.getText(EditExportFormatResId.QualityInPercent));

		adaptionData = factory.createPopupPropertyData(ExportFormatPropertyId.Adaption, Adaption.class);
		adaptionData.setDefaultName(resMgr.getText(EditExportFormatResId.Adapt));

		addToGroup("ID_GENERAL_FIELDS_GROUP", adaptionData);

		// Width and height must be 1 to 9999; one validator instance serves both.
		final NumericInputValidator<Integer> dimensionsValidator = new NumericInputValidator<>(locale, 1, MAX_WIDTH_HEIGHT);
		widthData = factory.createIntegerData(ExportFormatPropertyId.WidthEditor);

		addToGroup("ID_GENERAL_FIELDS_GROUP", widthData);

		widthData.addValidator(dimensionsValidator);
		widthData.setDefaultName(resMgr.getText(EditExportFormatResId.WidthEditor));

		heightData = factory.createIntegerData(ExportFormatPropertyId.HeightEditor);

		addToGroup("ID_GENERAL_FIELDS_GROUP", heightData);

		heightData.addValidator(dimensionsValidator);
		heightData.setDefaultName(resMgr.getText(EditExportFormatResId.HeightEditor));

		// Minimum sizes may also be 0, unlike width and height.
		final NumericInputValidator<Integer> dimensionsValidator2 = new NumericInputValidator<>(locale, 0, MAX_WIDTH_HEIGHT);

		minWidthData = factory.createIntegerData(ExportFormatPropertyId.MinWidthEditor);

		addToGroup("ID_GENERAL_FIELDS_GROUP", minWidthData);

		minWidthData.addValidator(dimensionsValidator2);
		minWidthData.setDefaultName(resMgr.getText(EditExportFormatResId.MinWidthEditor));

		minHeightData = factory.createIntegerData(ExportFormatPropertyId.MinHeightEditor);

		addToGroup("ID_GENERAL_FIELDS_GROUP", minHeightData);

		minHeightData.addValidator(dimensionsValidator2);
		minHeightData.setDefaultName(resMgr.getText(EditExportFormatResId.MinHeightEditor));

		fillWithColorData = factory.createBooleanData(ExportFormatPropertyId.FillWithColorCheckbox);

		addToGroup("ID_GENERAL_FIELDS_GROUP", fillWithColorData);

		fillWithColorData.setDefaultName(resMgr.getText(EditExportFormatResId.FillColorCheckbox));

		fillColorData = factory.createColorFieldPickerData(ExportFormatPropertyId.FillColorEditor);
		fillColorData.setDefaultName(resMgr.getText(EditExportFormatResId.Color));

		addToGroup("ID_GENERAL_FIELDS_GROUP", fillColorData);

		fillColorAlignmentData = factory.createPopupPropertyData(ExportFormatPropertyId.FillColorAlignmentPopup, Integer.class);

		addToGroup("ID_GENERAL_FIELDS_GROUP", fillColorAlignmentData);

		fillColorAlignmentData.setDefaultName(resMgr.getText(EditExportFormatResId.AlignPopup));

		// A combo box, so the user can type a resolution as well as pick an option.
		resolutionData = factory.createComboBoxPropertyData(ExportFormatPropertyId.ResolutionPopup, Integer.class, new IComboBoxValueConverter<Integer>() {

			@Override
			public Integer convertToData(String value) {
				try {
					// For example "150" gives 150, while "abc" gives null, which getFormat skips
					// so the saved codec keeps its default resolution.
					return Integer.parseInt(value);
				} catch (NumberFormatException e) {
					return null;
				}
			}

			@Override
			public String convertToUserEnteredValue(Integer data) {
				return data.toString();
			}
		});

		addToGroup("ID_GENERAL_FIELDS_GROUP", resolutionData);

		resolutionData.setDefaultName(resMgr.getText(EditExportFormatResId.ResolutionPopup));
	}

	@Override
	public final List<IPropertyId> getAllProperties() {
		// Returns a new list each call, so callers can change it without touching the superclass
		// list.
		return new ArrayList<>(super.getAllProperties());
	}

	@Override
	public void init() {
		nameData.setValue(exportFormat.getIifbezc());
		// The web flag is stored as a short; only 1 counts as true.
		forWebImageData.setValue(exportFormat.getIifwfgs() == 1);

		final List<IPropertyOption<String>> formats = new ArrayList<>();
		formats.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.FormatJpeg), FORMAT_JPEG));
		formats.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.FormatGif), FORMAT_GIF));
		formats.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.FormatPng), FORMAT_PNG));
		formats.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.FormatOriginal), "ORIGINAL"));
		formats.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.FormatPreview), "PREVIEW"));

		formatData.setPropertyOptions(formats);

		// A codec with no output format, such as one for a new record, starts as JPEG.
		if (codec.outputFormat.isEmpty()) {
			formatData.setValue(FORMAT_JPEG);
		} else {
			formatData.setValue(codec.outputFormat);
		}

		// At this point the fill checkbox has no value, so only the size and resolution locks are
		// applied.
		handleFormatPopup();

		qualityData.setValue(codec.outputQuality);

		final List<IPropertyOption<Adaption>> sizeResButtons = new ArrayList<>();
		sizeResButtons.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.SizeRadioButton), Adaption.SIZE));
		sizeResButtons.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.ResolutionRadioButton), Adaption.RESOLUTION));
		adaptionData.setPropertyOptions(sizeResButtons);

		// Any non-zero stored resolution selects RESOLUTION mode; for example 72 gives RESOLUTION
		// and 0 gives SIZE.
		if (codec.outputResolution != 0) {
			adaptionData.setValue(Adaption.RESOLUTION);
		} else {
			adaptionData.setValue(Adaption.SIZE);
		}

		widthData.setValue(codec.outputWidth);
		heightData.setValue(codec.outputHeight);
		minWidthData.setValue(codec.outputMinWidth);
		minHeightData.setValue(codec.outputMinHeight);

		fillWithColorData.setValue(isFillColorSetInCodec());

		// With no fill set (all channels -1) the picker shows white, 0xFFFFFF. Otherwise the
		// channels are packed, so 255, 0, 0 gives 0xFF0000.
		fillColorData.setValue(new Rgb(codec.fillRed, codec.fillGreen, codec.fillBlue).getRGB());

		final List<IPropertyOption<Integer>> alignments = new ArrayList<>();
		alignments.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.AlignTopLeft), 0));
		alignments.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.AlignCenter), 1));
		alignments.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.AlignBottomRight), 2));
		fillColorAlignmentData.setPropertyOptions(alignments);
		// The stored placement is used as the option value directly: 0, 1 or 2 as listed above.
		fillColorAlignmentData.setValue(codec.placement);

		final List<IPropertyOption<Integer>> resolutions = new ArrayList<>();
		resolutions.add(new PropertyOption<>(resMgr.getText(EditExportFormatResId.ResolutionOriginal), RESOLUTION_ORIGINAL));
		resolutions.add(new PropertyOption<>(Integer.toString(RESOLUTION_72_DPI), RESOLUTION_72_DPI));

		resolutionData.setPropertyOptions(resolutions);

		initResolutionDataValue();

		// Runs after every value is set, because it reads the adaption and fill checkbox values to
		// set visibility and the fill locks.
		handleAdaption();

		prefixData.setValue(codec.outputFilePrefix);
		clipCroppingData.setValue(codec.cropAroundClipping);
		noUpscalingData.setValue(codec.noUpscaling);

		formatData.addPropertyChangeListener(EditExportFormatModel.this);
		adaptionData.addPropertyChangeListener(EditExportFormatModel.this);
		fillWithColorData.addPropertyChangeListener(EditExportFormatModel.this);
	}

	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
		// handleAdaption runs again after the superclass configuration, so the adaption-driven
		// visibility and fill locks are applied on top of it.
		super.configure(configuration, uicModel, allowOverrideChildrenProperties);

		handleAdaption();
	}

	protected abstract void initResolutionDataValue();

	private boolean isFillColorSetInCodec() {
		// A fill counts as set only when no channel is -1.
		return codec.fillRed != -1 && codec.fillGreen != -1 && codec.fillBlue != -1;
	}

	@Override
	public abstract IifKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException;

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		// Only the three registered properties are handled; events from any other property fall
		// through unchanged.
		final ExportFormatPropertyId id = ExportFormatPropertyId.getEnum(event.getSourceId().getPropertyId());
		if (id.equals(ExportFormatPropertyId.FormatPopup)) {
			handleFormatPopup();
		} else if (id.equals(ExportFormatPropertyId.Adaption)) {
			handleAdaption();
		} else if (id.equals(ExportFormatPropertyId.FillWithColorCheckbox)) {
			handleFillColorCheckbox();
		}
	}

	private void handleFormatPopup() {
		// ORIGINAL and PREVIEW lock every size and resolution field; any other format, such as
		// PNG, unlocks them.
		final String format = formatData.getValue();
		final boolean isReadOnly = format.equals("ORIGINAL") || format.equals("PREVIEW");

		ADAPTION_SIZE_PARAMETERS.forEach(id -> getPropertyData(id).setReadOnly(isReadOnly));
		ADAPTION_RESOLUTION_PARAMETERS.forEach(id -> getPropertyData(id).setReadOnly(isReadOnly));
		// Unlocked again, the fill colour and alignment follow the fill checkbox, which has no
		// value yet while init sets the format.
		if (!isReadOnly && fillWithColorData.getValue() != null) {
			handleFillColorCheckbox();
		}
	}

	protected IifData getFormat() {
		// Builds a copy of the record and a fresh codec from the current values. Fields skipped
		// below (read-only ones, sizes outside SIZE mode, fill when unticked) keep the defaults of
		// a new PICodec, not the loaded values.
		final IifData editedFormat = new IifData(exportFormat);
		final PICodec editedCodec = new PICodec();
		editedFormat.setIifbezc(nameData.getValue());
		editedFormat.setIifwfgs(forWebImageData.getValue() ? (short) 1 : (short) 0);
		editedCodec.outputFormat = formatData.getValue();
		if (!qualityData.isReadOnly()) {
			editedCodec.outputQuality = qualityData.getValue();
		}
		// Only the active adaption mode is saved. After switching to RESOLUTION the width, height
		// and fill are dropped, and the reverse also holds.
		if (adaptionData.getValue() == Adaption.SIZE && !adaptionData.isReadOnly()) {
			editedCodec.outputWidth = widthData.getValue();
			editedCodec.outputHeight = heightData.getValue();
			editedCodec.outputMinWidth = minWidthData.getValue();
			editedCodec.outputMinHeight = minHeightData.getValue();
			if (fillWithColorData.getValue()) {
				// The packed picker value is split into channels; for example 0x336699 gives 51,
				// 102, 153. Masked channels are never -1, so the white substitution cannot apply
				// here.
				Rgb color = new Rgb(fillColorData.getValue());
				editedCodec.fillRed = color.red;
				editedCodec.fillGreen = color.green;
				editedCodec.fillBlue = color.blue;
				editedCodec.placement = fillColorAlignmentData.getValue();
			}
		} else if (adaptionData.getValue() == Adaption.RESOLUTION && !adaptionData.isReadOnly()) {
			final Integer resolution = resolutionData.getValue();
			// Null comes from text that could not be parsed and leaves the codec default.
			if (resolution != null) {
				editedCodec.outputResolution = resolution;
			}
		}
		editedCodec.outputFilePrefix = prefixData.getValue();
		if (!clipCroppingData.isReadOnly()) {
			editedCodec.cropAroundClipping = clipCroppingData.getValue();
		}
		if (!noUpscalingData.isReadOnly()) {
			editedCodec.noUpscaling = noUpscalingData.getValue();
		}

		// The newly encoded codec replaces the stored code string on the copy.
		editedFormat.setIififmc(editedCodec.getCode());
		return editedFormat;
	}

	private void handleAdaption() {
		// If the adaption is null, both lists are hidden and the fill locks are left unchanged.
		final Adaption adaption = adaptionData.getValue();

		ADAPTION_SIZE_PARAMETERS.forEach(id -> getPropertyData(id).setVisible(adaption == Adaption.SIZE));
		ADAPTION_RESOLUTION_PARAMETERS.forEach(id -> getPropertyData(id).setVisible(adaption == Adaption.RESOLUTION));

		if (adaption == Adaption.SIZE) {
			handleFillColorCheckbox();
		}
	}

	private void handleFillColorCheckbox() {
		// Colour and alignment are editable only when the checkbox is editable and ticked. A
		// format that locks the checkbox therefore also locks them.
		final boolean isReadOnly = fillWithColorData.isReadOnly() || !fillWithColorData.getValue();
		fillColorData.setReadOnly(isReadOnly);
		fillColorAlignmentData.setReadOnly(isReadOnly);
	}

	public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
		return false;
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		return null;
	}

	/**
	 * Converts between three 8-bit channels and one packed 24-bit RGB int.
	 */
	private static final class Rgb {
		private final int red;
		private final int green;
		private final int blue;

		private Rgb(int red, int green, int blue) {
			// The no-fill marker becomes white, so the picker always gets a real colour.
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

		private Rgb(int rgb) {
			// Takes the low 24 bits; any higher bits are dropped.
			this((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 0) & 0xFF);
		}

		public int getRGB() {
			// Masking limits each channel to 8 bits before shifting; for example 255, 0, 0 gives
			// 0xFF0000.
			return ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | ((blue & 0xFF) << 0);
		}

		@Override
		public String toString() {
			return "Rgb[red=" + red + "green=" + green + "blue=" + blue + "]";
		}
	}

	/**
	 * Chooses whether output is sized by dimensions or by resolution.
	 */
	enum Adaption {
		SIZE,
		RESOLUTION;
	}

	private static class UpdateExportFormatModel extends EditExportFormatModel {

		private UpdateExportFormatModel(Locale locale, IExportFormatEditorDataProvider dataProvider, IifData format) {
			super(locale, dataProvider, format);
		}

		@Override
		protected void initResolutionDataValue() {
			// Shows the resolution stored in the loaded codec.
			resolutionData.setValue(codec.outputResolution);
		}

		@Override
		public IifKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			// Writes the edited copy and returns the key of the loaded record the copy was made
			// from.
			dataProvider.updateExportFormat(getFormat());
			return exportFormat.createKeyObj();
		}
	}

	private static class CreateExportFormatModel extends EditExportFormatModel {

		private CreateExportFormatModel(Locale locale, IExportFormatEditorDataProvider dataProvider, IifData format) {
			super(locale, dataProvider, format);
		}

		@Override
		protected void initResolutionDataValue() {
			// New formats start at the original-resolution option, -1.
			resolutionData.setValue(RESOLUTION_ORIGINAL);
		}

		@Override
		public IifKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			// The key comes from the provider after the insert.
			return dataProvider.createExportFormat(getFormat());
		}
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return ExportFormatsViewConfigItem.SUBGROUP_EXPORTFORMATS_BRIDGE;
	}
}
