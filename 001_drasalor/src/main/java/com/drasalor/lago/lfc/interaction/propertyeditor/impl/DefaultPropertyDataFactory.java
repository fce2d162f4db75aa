/*
 * Builds the data objects that describe property-editor fields, actions and dialogs by pairing
 * each request with a default implementation class. Most typed fields become a
 * DefaultTypedPropertyData that combines a PropertyValueTypeEnum value type with a ControlType.
 * Overloads without an editable flag delegate with true. Several object-valued fields start from
 * createObjectData and then have their control type or value set on the returned object. Varargs
 * action arrays become lists, and a null array becomes an empty list. The class holds no fields,
 * so its methods share no state and need no call order.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.impl.DefaultRowAccessor;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IIconPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IImagePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPdfViewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPlaceholderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IScriptContentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITimePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.LightTableRenderer;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.corrections.CommentTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DefaultPropertyDataFactory implements IPropertyDataFactory {

	@Override
	public <T> IListPropertyData<T> createListPropertyData(final IPropertyId id, final Class<T> valueType) {
		return DefaultListPropertyData.createListData(id);
	}

	@Override
	public <T> IListPropertyData<T> createListPropertyData(final IPropertyId id) {
		// The explicit type witness binds the generic result of createListData to this method's T,
		// since no argument carries the type.
		return DefaultListPropertyData.<T>createListData(id);
	}

	@Override
	public ITypedPropertyData<Date> createDateData(final IPropertyId id, final boolean isEditable) {
		// Uses the DATE value type and leaves the control type UNDEFINED rather than choosing one
		// here. isEditable is passed straight to the constructor.
		return new DefaultTypedPropertyData<Date>(id, PropertyValueTypeEnum.DATE, ControlType.UNDEFINED, isEditable);
	}

	@Override
	public ITypedPropertyData<Date> createDateData(IPropertyId id) {
		// The single-argument overload always asks for an editable field by passing true. The
		// DateTime, Money, Text, Double and Long overloads follow the same pattern.
		return createDateData(id,true);
	}

	@Override
	public ITypedPropertyData<Date> createDateTimeData(final IPropertyId id, final boolean isEditable) {
		// Differs from createDateData only in the DATE_TIME value type, so both hold a
		// java.util.Date.
		return new DefaultTypedPropertyData<Date>(id, PropertyValueTypeEnum.DATE_TIME, ControlType.UNDEFINED, isEditable);
	}
	
	@Override
	public ITypedPropertyData<Date> createDateTimeData(IPropertyId id) {
		return createDateTimeData(id,true);
	}

	@Override
	public ITypedPropertyData<Integer> createIntegerData(IPropertyId id) {
		// Built with the two-argument constructor, so control type and editability come from that
		// constructor's defaults rather than from this factory.
		return new DefaultTypedPropertyData<Integer>(id, PropertyValueTypeEnum.INT);
	}

	@Override
	public ITypedPropertyData<Boolean> createBooleanData(IPropertyId id) {
		return new DefaultTypedPropertyData<Boolean>(id, PropertyValueTypeEnum.BOOLEAN);
	}

	@Override
	public ITypedPropertyData<String> createMoneyData(IPropertyId id, final boolean isEditable) {
		// Money is held as a String and fixed to a TEXT_FIELD control, while the numeric Double
		// and Long factories leave the control UNDEFINED.
		return new DefaultTypedPropertyData<String>(id, PropertyValueTypeEnum.MONEY, ControlType.TEXT_FIELD, isEditable);
	}
	
	@Override
	public ITypedPropertyData<String> createMoneyData(IPropertyId id) {
		return createMoneyData(id, true);
	}
	
	@Override
	public ITypedPropertyData<String> createTextData(IPropertyId id, boolean isEditable) {
		// Plain text is a STRING value in a TEXT_FIELD. The varargs overloads further down pick
		// other controls for the same value type.
		return new DefaultTypedPropertyData<String>(id,PropertyValueTypeEnum.STRING, ControlType.TEXT_FIELD, isEditable);
	}
	
	@Override
	public ITypedPropertyData<String> createTextData(IPropertyId id) {
		return createTextData(id,true);
	}
	
	@Override
	public ILabelPropertyData createLabelData(final IPropertyId id, final String labelText) {
		// The label text is handed to the constructor. No value type or control is chosen here.
		return new DefaultLabelPropertyData(id, labelText);
	}

	@Override
	public <T> ITypedPropertyData<T> createObjectData(IPropertyId id) {
		// T is not checked at runtime. The object-valued factories below assign this result to
		// concrete list types through inference and then specialise it.
		return new DefaultTypedPropertyData<T>(id, PropertyValueTypeEnum.OBJECT);
	}
	
	@Override
	public ITypedPropertyData<List<ImageComparatorImageInfoTO>> createImageComparatorData(final IPropertyId id, final List<ImageComparatorImageInfoTO> imageInfos) {
		// Starts from a generic OBJECT field. The next two steps turn it into an image comparator
		// and store imageInfos as its initial value.
		ITypedPropertyData<List<ImageComparatorImageInfoTO>> peData = createObjectData(id);
		peData.setControlType(ControlType.IMAGE_COMPARATOR);
		peData.setValue(imageInfos);
		return peData;
	}
	
	@Override
	public ITypedPropertyData<List<CorrDocumentController>> createCorrectionDocumentsData(IPropertyId id) {
		// Same OBJECT base with the CORRECTION_DOCUMENTS control. No initial value is set here.
		ITypedPropertyData<List<CorrDocumentController>> peData = createObjectData(id);
		peData.setControlType(ControlType.CORRECTION_DOCUMENTS);
		return peData;
	}
	
	@Override
	public ITypedPropertyData<List<CommentTO>> createCorrectionCommentsData(IPropertyId id, IPropertiesGroupAction option) {
		// Passes option as a one-element action list through the four-argument constructor, which
		// also requires a control type. The following call replaces that control type with
		// CORRECTION_COMMENTS, so the result keeps the action list but reports the comments
		// control.
		ITypedPropertyData<List<CommentTO>> peData = new DefaultTypedPropertyData<>(id, PropertyValueTypeEnum.OBJECT, ControlType.TEXT_FIELD_WITH_BUTTONS, Arrays.asList(option));
		peData.setControlType(ControlType.CORRECTION_COMMENTS);
		return peData;
	}

	@Override
	public IPdfViewPropertyData createPdfViewData(IPropertyId id) {
		// Delegates to the dedicated PDF view data class, which takes only the id.
		return new DefaultPdfViewData(id);
	}

	@Override
	public ITypedPropertyData<Double> createDoubleData(final IPropertyId id, final boolean isEditable) {
		return new DefaultTypedPropertyData<Double>(id,PropertyValueTypeEnum.DOUBLE,  ControlType.UNDEFINED, isEditable);
	}

	@Override
	public ITypedPropertyData<Double> createDoubleData(final IPropertyId id) {
		return createDoubleData(id,true);
	}

	@Override
	public <T> IPopupPropertyData<T> createPopupPropertyData(final IPropertyId id, final Class<T> valueType, final IPropertiesGroupAction... additionalActions) {
		// A null varargs array, which only happens when a caller passes an explicit null, becomes
		// an empty list, so the popup data always receives a list. Otherwise Arrays.asList wraps
		// the array in a fixed-size list backed by it.
		final List<IPropertiesGroupAction> actionList = additionalActions!=null ? Arrays.asList(additionalActions) : Collections.<IPropertiesGroupAction>emptyList();
		return DefaultPopupPropertyData.<T>createPopupData(id, actionList);
	}
	
	@Override
	public <T> IPopupPropertyData<T> createComboBoxPropertyData(final IPropertyId id, final Class<T> valueType, final IComboBoxValueConverter<T> valueConverter, final IPropertiesGroupAction... additionalActions) {
		final List<IPropertiesGroupAction> actionList = additionalActions!=null ? Arrays.asList(additionalActions) : Collections.<IPropertiesGroupAction>emptyList();
		// Same null handling as the popup factory. The converter is handed to the combo-box
		// variant of the popup data factory method.
		return DefaultPopupPropertyData.<T>createComboBoxData(id, valueConverter, actionList);
	}
	
	@Override
	public ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> createPrelayoutDocumentsData(final IPropertyId id) {
		// Another OBJECT field specialised only by its control type, here PRELAYOUT_DOCUMENTS. The
		// caller supplies the value later.
		ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> data  = createObjectData(id);
		data.setControlType(ControlType.PRELAYOUT_DOCUMENTS);
		return data;
	}

	@Override
	public IPreviewPropertyData createPreviewPropertyData(final IPropertyId id) {
		return new DefaultPreviewData(id);
	}
	
	@Override
	public ITypedPropertyData<Long> createLongData(final IPropertyId id, final boolean isEditable) {
		return new DefaultTypedPropertyData<Long>(id,PropertyValueTypeEnum.LONG,  ControlType.UNDEFINED, isEditable);
	}
	
	@Override
	public ITypedPropertyData<Long> createLongData(final IPropertyId id) {
		return createLongData(id,true);
	}
	
	@Override
	public ITypedPropertyData<String> createMultilineTextData(final IPropertyId id) {
		// Multiline text is a STRING value in a TEXT_AREA. The three-argument constructor leaves
		// editability at its default.
		return new DefaultTypedPropertyData<String>(id, PropertyValueTypeEnum.STRING, ControlType.TEXT_AREA);
	}

	@Override
	public CKEditorPropertyData createCKEditorTextData(final IPropertyId id) {
		// Returns the concrete CKEditorPropertyData type, so callers reach its own members without
		// casting.
		return new CKEditorPropertyData(id);
	}
	
	@Override
	public ITablePropertyData createTablePropertyData(final IPropertyId id, final StructuredDataInfoTO dataInfo, final String textForEmptyDisplay) {
		// With no accessor supplied, rows are read as StructuredDataTO through a
		// StructuredRowDataAccessor built from the same dataInfo that describes the columns.
		final IStructuredSelectPropertyData.IRowDataAccessor<StructuredDataTO> rowDataAccessor = new StructuredRowDataAccessor(dataInfo);
		// The last argument false is the flag that the light-table factories set to true.
		return new DefaultTablePropertyData<StructuredDataTO>(id, rowDataAccessor, dataInfo, textForEmptyDisplay, false);
	}
	
	@Override
	public <T extends ITransferObject> ITablePropertyData<T> createTablePropertyData(final IPropertyId id, final IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, final StructuredDataInfoTO infoTO, final String textForEmptyDisplay) {
		// Same as the structured variant, but the caller's accessor decides how rows of type T are
		// read.
		return new DefaultTablePropertyData<T>(id, rowDataAccessor, infoTO, textForEmptyDisplay, false);
	}
	
	@Override
    public final <T extends INamedModel> ITablePropertyData<T> createAssignmentPropertyDataForINamedModel(final IPropertyId propertyId, final Locale locale) {
		// Builds the column description in code: a StructuredDataInfo over the given locale with
		// an initially empty list and both flags false, plus one STRING column keyed "displayName"
		// with a null third argument.
		final StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);
		final String columnDisplayNameId = "displayName";
		dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);		
		// Maps a row object to cell text. A request for the displayName column returns the row's
		// getName().
		final IColumnValueProvider<T> columnProvider = new IColumnValueProvider<T>() {
            @Override
            public String getValue(final String columnId, final T rowObject) {
                // Any column id other than displayName yields an empty string. For example, a
                // request for "id" returns "".
                if (columnId.equals(columnDisplayNameId)) {
                    return rowObject.getName();
                }   return "";
            }
            @Override
            public DateFormat getDateFormat() {
                // Returns the format from DateFormat.getInstance, which uses the platform's
                // default locale; the locale argument of the enclosing method plays no part here.
                return DateFormat.getInstance();
            }
        };
        // DefaultRowAccessor wraps the column provider so the table can read each INamedModel row
        // through it.
        final IStructuredSelectPropertyData.IRowDataAccessor<T> rowAccessor = new DefaultRowAccessor<>(columnProvider);
        // The info is converted to its transfer form with asTO before it reaches the generic table
        // factory. An empty string serves as the text for an empty table.
        final ITablePropertyData<T> assPropData = createTablePropertyData(propertyId, rowAccessor, dataInfo.asTO(), "");
		// Multiselection is switched on after construction because the table factory does not take
		// that option.
		assPropData.setMultiselectionSupported(true);
		return assPropData;
	}

	@Override
	public ISimpleMessageData createSimpleMessageData(final IPropertyId id, final Locale locale, final String title, final ISimpleMessageData.MessageStyle style, final List<IPEDialog.ButtonId> presetButtons, final IPEDialog.ButtonId defaultButton, final String message) {
		return new DefaultSimpleMessageData(id, locale, title, style, presetButtons, defaultButton, message);
	}

	@Override
	public IPECustomDialog createCustomDialogData(final IPropertyId id, final Locale locale, final String title, final IFLayoutContainer content, final String cssClass, final List<IPEDialog.ButtonId> buttonCaptions) {
		// Builds the dialog from locale, title, layout content, CSS class and button list.
		return new CustomPEDialog(locale, title, content, cssClass, buttonCaptions);
	}
	
	@Override
	public <T extends ITransferObject> ITablePropertyData<T> createLightTablePropertyData(final IPropertyId id, final IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, final StructuredDataInfoTO infoTO,
			final String textForEmptyDisplay) {
		// true marks a light table. Otherwise this matches the four-argument
		// createTablePropertyData.
		return new DefaultTablePropertyData<T>(id, rowDataAccessor, infoTO, textForEmptyDisplay, true);
	}
	

	@Override
	public <T extends ITransferObject> ITablePropertyData<T> createLightTablePropertyData(final IPropertyId id, final IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, final StructuredDataInfoTO infoTO,
			final String textForEmptyDisplay, final LightTableRenderer renderer) {
		// Built as a light table first. The renderer is attached afterwards because the
		// constructor has no renderer parameter.
		DefaultTablePropertyData<T> retData = new DefaultTablePropertyData<T>(id, rowDataAccessor, infoTO, textForEmptyDisplay, true);
		retData.setLightTableRenderer(renderer);
		return retData;
	}
	
	@Override
	public IPropertiesGroupAction createAction(final String id, final String iconId, final String toolTip) {
		// The fourth argument false separates plain actions from toggles, which pass true. The
		// caption defaults to an empty string, and the last false is the configurable-options flag
		// that other overloads pass through.
		return new DefaultPropertiesGroupAction(id, iconId, toolTip,false,"",false);
	}

	@Override
	public IPropertiesGroupAction createAction(final String id, final String iconId, final String toolTip,
			final boolean closeDDbySingleChange) {
		// The seven-argument constructor also forwards closeDDbySingleChange. The other values
		// match the basic createAction.
		return new DefaultPropertiesGroupAction(id, iconId, toolTip,false,"",false,closeDDbySingleChange);
	}

	@Override
	public IPropertiesGroupAction createAction(final String id, final String iconId, final String toolTip,final String caption) {
		// Same as the basic action, but with the caller's caption in place of the empty string.
		return new DefaultPropertiesGroupAction(id, iconId, toolTip,false,caption,false);
	}

    @Override
    public IPropertiesGroupAction createAction(final String id, final String iconId, final String toolTip,
        final String caption, final boolean configurableOptions) {
        // The only plain-action overload that forwards configurableOptions instead of false.
        return new DefaultPropertiesGroupAction(id, iconId, toolTip, false, caption, configurableOptions);
    }

	@Override
	public IPropertiesGroupUploadAction createUploadAction(final String id, final String iconId, final String toolTip) {
		// Upload actions take only id, icon and tooltip. Toggle, caption and option flags are not
		// set by this factory.
		return new UploadPropertiesGroupAction(id, iconId, toolTip);
	}
	
	
    @Override
    public IPropertiesGroupSliderAction createSliderAction(final String id, final String iconId, final String toolTip, final double value, final double minValue, final double maxValue, final boolean isLiveValueChange) {
            // value, minValue and maxValue are forwarded as given. This factory does not check
            // that value lies between the bounds.
            return new SliderPropertiesGroupAction(id, iconId, toolTip, value, minValue, maxValue, isLiveValueChange);
    }

    @Override
	public IPropertiesGroupAction createToggleAction(final String id, final String iconId, final String toolTip) {
		// A toggle is the plain action with the fourth argument true, an empty caption and no
		// configurable options.
		return new DefaultPropertiesGroupAction(id, iconId, toolTip,true,"",false);
	}

    @Override
	public IPropertiesGroupAction createToggleAction(final String id, final String iconId, final String toolTip, final String caption) {
		return new DefaultPropertiesGroupAction(id, iconId, toolTip,true,caption,false);
	}

    @Override
	public IPropertiesGroupAction createToggleAction(final String id, final String iconId, final String toolTip, final String caption,
			final boolean configurableOption) {
		// The toggle counterpart of the configurable createAction, with the toggle flag true.
		return new DefaultPropertiesGroupAction(id, iconId, toolTip,true,caption,configurableOption);
	}

	@Override
	public IStructuredDataRowAction createRowAction(final String id, final String iconId, final String toolTip) {
		// Row actions use their own class with only id, icon and tooltip.
		return new DefaultRowAction(id, iconId, toolTip);
	}

	@Override
	public <T extends ITransferObject> IAssignmentPropertyData<T> createAssignmentData(final IPropertyId id,
			final StructuredDataInfoTO dataInfo, final IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, final String textForEmptyDisplay, final String contentColumnId) {
		// Uses the caller's accessor when one is given. Otherwise it falls back to a
		// StructuredRowDataAccessor over dataInfo, which is built for StructuredDataTO rows and
		// cast to the requested T.
		final IStructuredSelectPropertyData.IRowDataAccessor<T> finalAccessor = rowDataAccessor!=null ? rowDataAccessor : (IStructuredSelectPropertyData.IRowDataAccessor<T>)new StructuredRowDataAccessor(dataInfo);
		final IAssignmentPropertyData<T> retval = new DefaultAssignmentPropertyData<T>(id, dataInfo, textForEmptyDisplay, finalAccessor, contentColumnId);
		// Both assignment factories switch on multiselection for every result they return.
		retval.setMultiselectionSupported(true);
		return retval;
	}

	@Override
	public ITypedPropertyData<String> createPasswordData(final IPropertyId id) {
		// Passwords are STRING values shown in a PASSWORD_FIELD. Editability comes from the
		// constructor default.
		return new DefaultTypedPropertyData<String>(id,PropertyValueTypeEnum.STRING, ControlType.PASSWORD_FIELD);
	}

	@Override
	public IScriptContentPropertyData createScriptContentPropertyData(final IPropertyId id) {
		return new ScriptContentPropertyData(id);
	}

	@Override
	public <T extends ITransferObject> IDataLoaderPropertyData<T> createStructuredSelectForDataLoader(final IPropertyId id,
			final String textForEmptyDisplay, final IBasicDataLoader<T> dataLoader) {
		return new DefaultDataLoaderPropertyData<>(id, textForEmptyDisplay, dataLoader);
	}
	
	@Override
	public IPlaceholderPropertyData createPlaceholderPropertyData(final IPropertyId id) {
		return new PlaceholderPropertyData(id);
	}

	@Override
	public ITimePropertyData createTimePropertyData(final IPropertyId id) {
		return new TimePropertyData(id);
	}
	
	@Override
	public ITypedPropertyData<String> createTextData(final IPropertyId id, final ControlType controlType,
			IPropertiesGroupAction... additionalActions) {
		// The caller chooses the control type. A null action array becomes an empty list, as in
		// the popup factories.
		return new DefaultTypedPropertyData<String>(id,PropertyValueTypeEnum.STRING, controlType, additionalActions!=null ? Arrays.asList(additionalActions) : Collections.<IPropertiesGroupAction>emptyList());
	}

	@Override
	public ITypedPropertyData<String> createTextData(IPropertyId id,boolean showDlgEditBtn,
			IPropertiesGroupAction... additionalActions) {
		// Fixed to TEXT_FIELD_WITH_BUTTONS so the supplied actions have buttons to appear on. The
		// dialog-edit-button flag is set afterwards, on the concrete type, because the constructor
		// has no such parameter.
		final DefaultTypedPropertyData<String> peInput = new DefaultTypedPropertyData<String>(id,PropertyValueTypeEnum.STRING, ControlType.TEXT_FIELD_WITH_BUTTONS, additionalActions!=null ? Arrays.asList(additionalActions) : Collections.<IPropertiesGroupAction>emptyList());
		peInput.setShowDlgEditBtn(showDlgEditBtn);
		return peInput;
	}
	
	@Override
	public <T> IAssignmentPropertyData<T> createAssignmentData(final IPropertyId id,
	        final StructuredDataInfo dataInfo, final IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, final String textForEmptyDisplay, final String contentColumnId) {
		// This overload takes the non-transfer StructuredDataInfo and calls asTO separately for
		// the fallback accessor and for the data itself. The null-accessor fallback and cast match
		// the transfer-object overload.
		final IStructuredSelectPropertyData.IRowDataAccessor<T> finalAccessor = rowDataAccessor!=null ? rowDataAccessor : (IStructuredSelectPropertyData.IRowDataAccessor<T>)new StructuredRowDataAccessor(dataInfo.asTO());
		final IAssignmentPropertyData<T> retval = new DefaultAssignmentPropertyData<T>(id, dataInfo.asTO(), textForEmptyDisplay, finalAccessor, contentColumnId);
		retval.setMultiselectionSupported(true);
		return retval;
	}

	@Override
    public ColorPickerPropertyData createColorPickerData(final IPropertyId id) {
        // Returns the concrete color picker type directly. The other color variant below does the
        // same.
        return new ColorPickerPropertyData(id);
    }
	
	@Override
    public ColorFieldPickerPropertyData createColorFieldPickerData(final IPropertyId id) {
        return new ColorFieldPickerPropertyData(id);
    }
	
	@Override
    public ITypedPropertyData<Short> createShortData(IPropertyId id){
		// The diamond infers Short from the declared return type. The two-argument constructor
		// supplies the control defaults.
		return new DefaultTypedPropertyData<> (id, PropertyValueTypeEnum.SHORT);
	}

	@Override
    public ITypedPropertyData<String> createTextExtraDialogPropertyData(IPropertyId propertyId){
		// A STRING value shown through the TEXT_EXTRA_DIALOG control. Editability comes from the
		// constructor default.
		return new DefaultTypedPropertyData<>(propertyId,PropertyValueTypeEnum.STRING, ControlType.TEXT_EXTRA_DIALOG);
	}

	@Override
    public IImagePropertyData createImageData(final IPropertyId id, BufferedImage source){
		// The BufferedImage is handed to the image data constructor together with the id.
		return new DefaultImagePropertyData(id, source);
	}

	@Override
    public IIconPropertyData createIconData(final IPropertyId id, String iconId){
		// The icon is referenced by its id string, not by image data as in createImageData.
		return new DefaultIconPropertyData(id, iconId);
	}
}
