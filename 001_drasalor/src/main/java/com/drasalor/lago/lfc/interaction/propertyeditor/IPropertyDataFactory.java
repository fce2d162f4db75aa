/*
 * Declares how the property editor builds its property-data objects: typed scalar fields for
 * dates, numbers, money and text, popup and combo-box selections, tables and light tables over
 * transfer objects, assignment lists, message and custom dialogs, previews and viewers, plus the
 * action objects used by groups and table rows. Many creators come in overloads that add a
 * read-only flag, a control type or trailing varargs of IPropertiesGroupAction, so a caller may
 * pass zero or more actions. Most creators return interface types, but the CKEditor and both color
 * picker creators return concrete classes. The only behaviour defined here is the default integer
 * converter for combo boxes.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData.IRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.CKEditorPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorFieldPickerPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorPickerPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.corrections.CommentTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public interface IPropertyDataFactory {


	/**
	 * Creates a new {@link IPopupPropertyData} instance.
	 * 
	 * @param propertyId The {@link IPropertyId} instance.
	 * @param valueClass The value's class.
	 * @param itemActions The item actions.
	 * @return A new {@link IPopupPropertyData} instance.
	 */
	public <T> IPopupPropertyData<T> createPopupPropertyData(IPropertyId propertyId, 
			                                                 Class<T> valueClass,
			                                                 IPropertiesGroupAction... itemActions);

	/**
	 * Creates a new {@link IPopupPropertyData} instance.
	 * 
	 * @param propertyId		The {@link IPropertyId} instance.
	 * @param valueClass		The value's class.
	 * @param comboBoxValueConverter	An instance of {@link IComboBoxValueConverter} to convert the combo box's string value to the data object and vice versa.
	 * @param itemActions		The item actions.
	 * @return A new {@link IPopupPropertyData} instance.
	 */
	public <T> IPopupPropertyData<T> createComboBoxPropertyData(IPropertyId propertyId,
	                                                            Class<T> valueClass,
	                                                            IComboBoxValueConverter<T> comboBoxValueConverter,
	                                                            IPropertiesGroupAction... itemActions);
	
    /**
     * Builds a new anonymous converter on every call, so each caller gets its own instance; it
     * maps combo-box text to Integer and back with plain decimal digits and no locale formatting.
     */
    default IComboBoxValueConverter<Integer> getDefaultIntegerComboBoxValueConverter() {
	    return new IComboBoxValueConverter<Integer>() {
	      @Override
	      public Integer convertToData(String value) {
	        // Integer.parseInt accepts only an optional sign followed by decimal digits: "42"
	        // gives 42 and "-7" gives -7, while " 42", "4.0", an empty string, null or an
	        // out-of-range value such as "3000000000" throw NumberFormatException.
	        try {
	          return Integer.parseInt(value);
	        }
	        catch (NumberFormatException e) {
	          // Any text that cannot be parsed yields null instead of an exception, so a null
	          // result means no valid number was entered.
	          return null;
	        }
	      }

	      @Override
	      public String convertToUserEnteredValue(Integer data) {
	        // Integer.toString turns 1234 into "1234" and -5 into "-5"; data must be non-null
	        // because toString is called on it directly.
	        return data.toString();
	      }
	      
	    };
	}
	
	/**
	 * Creates a new {@link IListPropertyData} instance.
	 * 
	 * @param propertyId	The {@link IPropertyId} instance.
	 * @param valueClass	The value's class.
	 * @param <T>			The generic type.
	 * @return A new {@link IListPropertyData} instance.
	 */
	public <T> IListPropertyData<T> createListPropertyData(IPropertyId propertyId, Class<T> valueClass);


	/**
	 * Same as the overload above but without a value class, so T comes only from the caller's
	 * assignment target.
	 */
	public <T> IListPropertyData<T> createListPropertyData(IPropertyId propertyId);
	
    /**
     * Creates a date property data.
     * 
     * @param propertyId The {@link IPropertyId} instance.
     * @return The date property data.
     */
    public ITypedPropertyData<Date> createDateData(IPropertyId propertyId);

    /**Creates a date property data with the given read-only state.
     * @param propertyId
     * @param readOnly
     */
    public ITypedPropertyData<Date> createDateData(IPropertyId propertyId, boolean readOnly);

    /**
	 * Creates a date-time property data.
	 * 
	 * @param propertyId The {@link IPropertyId} instance.
	 * @return The date-time property data.
	 */
	public ITypedPropertyData<Date> createDateTimeData(IPropertyId propertyId);

	/**Creates a date-time property data with the given read-only state.
     * @param propertyId
     * @param readOnly
     */
    public ITypedPropertyData<Date> createDateTimeData(IPropertyId propertyId, boolean readOnly);

	/**
	 * Money values are typed as String rather than a numeric type, so any parsing or arithmetic on
	 * amounts is left to whoever reads the value.
	 */
	public ITypedPropertyData<String> createMoneyData(IPropertyId propertyId);

	public ITypedPropertyData<String> createMoneyData(IPropertyId propertyId, boolean readOnly);

	/**
	 * Integer, Short, Long, Double and Boolean each get their own creator so the value type
	 * matches the boxed Java type; of these, only Long and Double also offer a readOnly overload.
	 */
	public ITypedPropertyData<Integer> createIntegerData(IPropertyId propertyId);
	
	public ITypedPropertyData<Short> createShortData(IPropertyId propertyId);
	  
	public ITypedPropertyData<Long> createLongData(IPropertyId propertyId);

	  public ITypedPropertyData<Long> createLongData(IPropertyId propertyId, boolean readOnly);
	  
	  public ITypedPropertyData<Double> createDoubleData(IPropertyId propertyId);

	  public ITypedPropertyData<Double> createDoubleData(IPropertyId propertyId, boolean readOnly);

	  public ITypedPropertyData<Boolean> createBooleanData(IPropertyId propertyId);

  public ITypedPropertyData<String> createTextData(IPropertyId propertyId);

  public ITypedPropertyData<String> createTextData(IPropertyId propertyId, boolean readOnly);

  public ITypedPropertyData<String> createTextExtraDialogPropertyData(IPropertyId propertyId);

  /**
   * Lets the caller choose the ControlType while still passing zero or more item actions.
   */
  public ITypedPropertyData<String> createTextData(IPropertyId propertyId, ControlType controlType, IPropertiesGroupAction... itemActions);

  /**
   * Combines the read-only flag with zero or more actions in a single call.
   */
  public ITypedPropertyData<String> createTextData(IPropertyId propertyId, boolean readOnly, IPropertiesGroupAction... actions);

  public ILabelPropertyData createLabelData(IPropertyId propertyId, String text);

  public ITypedPropertyData<String> createMultilineTextData(IPropertyId propertyId);

  /**
   * Returns the concrete CKEditorPropertyData class rather than an interface, so callers depend on
   * that implementation.
   */
  public CKEditorPropertyData createCKEditorTextData(IPropertyId propertyId);

  public ITypedPropertyData<String> createPasswordData(IPropertyId propertyId);

	<T extends ITransferObject> ITablePropertyData<T> createTablePropertyData(IPropertyId propertyId,
                                                                              StructuredDataInfoTO structuredDataInfo, String rowKeyColumn);

  /**
   * Unlike the overload above, this one takes an IRowDataAccessor, through which rows of T expose
   * their key, parent key, column text and child flags.
   */
  public <T extends ITransferObject> ITablePropertyData<T> createTablePropertyData(IPropertyId propertyId, IRowDataAccessor<T> rowDataAccessor,
                                                                                   StructuredDataInfoTO structuredDataInfo, String rowKeyColumn);

	/**
	 * Works with any INamedModel type and takes a Locale instead of structured data info or a row
	 * accessor.
	 */
	public <T extends INamedModel> ITablePropertyData<T> createAssignmentPropertyDataForINamedModel(IPropertyId propertyId
			, Locale locale);

  <T> ITypedPropertyData<T> createObjectData(IPropertyId propertyId);

	/**
	 * The initial list of image infos is passed in at creation, and the list type is also the
	 * value type of the returned data.
	 */
	public ITypedPropertyData<List<ImageComparatorImageInfoTO>> createImageComparatorData(IPropertyId propertyId, List<ImageComparatorImageInfoTO> imageComparatorImageInfos);

  /**
   * A LightTable is a structured-select displayed as simple list. Hierarchy is indicated by indentation.
   */
  <T extends ITransferObject> ITablePropertyData<T> createLightTablePropertyData(IPropertyId propertyId,IRowDataAccessor<T> rowDataAccessor,
                                                                                 StructuredDataInfoTO structuredDataInfo, String rowKeyColumn);
    /**
     * A LightTable is a structured-select displayed as simple list. Hierarchy is indicated by indentation.
     */
    <T extends ITransferObject> ITablePropertyData<T> createLightTablePropertyData(IPropertyId propertyId,IRowDataAccessor<T> rowDataAccessor,
                                                                                   StructuredDataInfoTO structuredDataInfo, String structureKey, LightTableRenderer renderer);

	<T extends ITransferObject> IDataLoaderPropertyData<T> createStructuredSelectForDataLoader(IPropertyId propertyId,
                        String rowKey, IBasicDataLoader<T> dataloader);

	/**
	 * The value of the returned data is a whole list of controller objects, not a single item.
	 */
	ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> createPrelayoutDocumentsData (IPropertyId propertyId);

	public IPreviewPropertyData createPreviewPropertyData(IPropertyId propertyId);

  /**
   * ISimpleMessageData has IPEDialog.ButtonId as its value type, so the value of this data is a
   * button identifier; showButtons and defaultButton are given in that same type.
   */
  public ISimpleMessageData createSimpleMessageData(IPropertyId propertyId, Locale initialLocale, String message,
                                                    ISimpleMessageData.MessageStyle style, List<IPEDialog.ButtonId> showButtons, IPEDialog.ButtonId defaultButton, String title);
  /**
   * The content is a layout container built by the caller, and the dialog wraps it together with a
   * title, nextId and buttons.
   */
  public IPECustomDialog createCustomDialogData(IPropertyId propertyId, Locale initialLocale, String title, IFLayoutContainer content, String nextId, final List<IPEDialog.ButtonId> showButtons);

	/**
	 * The shortest action overload leaves out defaultIcon and visible; the longer overloads below
	 * add them one at a time.
	 */
	public IPropertiesGroupAction createAction(String id, String defaultCaption, String caption);

	public IPropertiesGroupAction createAction(String id, String defaultCaption, String caption, boolean visible);

	public IPropertiesGroupAction createAction(String id, String defaultCaption, String caption, String defaultIcon);
	public IPropertiesGroupAction createAction(String id, String defaultCaption, String caption, String defaultIcon, boolean visible);

	/**
	 * Upload actions take only an id and the two captions, with no icon or visibility argument.
	 */
	public IPropertiesGroupUploadAction createUploadAction(String id, String defaultCaption, String caption);


	/**
	 * The slider bounds and start value are plain doubles, for example min 0, max 100 and init 50;
	 * no range check is declared here.
	 */
	public IPropertiesGroupSliderAction createSliderAction(String id, String defaultCaption, String caption, double min,
			double max, double init, boolean visible);

	/**
	 * Toggle actions follow the same overload pattern but return the plain IPropertiesGroupAction
	 * type, so the return type does not tell them apart from ordinary actions.
	 */
	public IPropertiesGroupAction createToggleAction(String id, String defaultCaption, String caption);

	public IPropertiesGroupAction createToggleAction(String id, String defaultCaption, String caption, String defaultIcon);

	public IPropertiesGroupAction createToggleAction(String id, String defaultCaption, String caption, String defaultIcon, boolean visible);

	/**
	 * Returns the row-level action type that ITablePropertyData.addAction accepts.
	 */
	public IStructuredDataRowAction createRowAction(String id, String defaultCaption, String caption);

	/**
	 * This assignment overload requires T to be a transfer object and takes StructuredDataInfoTO;
	 * the next one accepts any T together with a StructuredDataInfo.
	 */
	public <T extends ITransferObject> IAssignmentPropertyData<T> createAssignmentData(IPropertyId propertyId,
			StructuredDataInfoTO structuredDataInfo, IRowDataAccessor<T> rowDataAccessor, String rowKeyColumn, String textColumn);

    public <T> IAssignmentPropertyData<T> createAssignmentData(IPropertyId propertyId, StructuredDataInfo structuredDataInfo, IRowDataAccessor<T> rowDataAccessor, String rowKeyColumn, String textColumn);

	public IPlaceholderPropertyData createPlaceholderPropertyData(IPropertyId pid);

	public ITimePropertyData createTimePropertyData(IPropertyId pid);

  public IScriptContentPropertyData createScriptContentPropertyData(IPropertyId propertyId);

    public IPdfViewPropertyData createPdfViewData(IPropertyId propertyId);
    public ITypedPropertyData<List<CorrDocumentController>> createCorrectionDocumentsData(IPropertyId propertyId);

    ITypedPropertyData<List<CommentTO>> createCorrectionCommentsData(IPropertyId propertyId, IPropertiesGroupAction itemAction);

    /**
     * Both color picker creators return concrete classes rather than interfaces.
     */
    public ColorPickerPropertyData createColorPickerData(IPropertyId propertyId);

    public ColorFieldPickerPropertyData createColorFieldPickerData(IPropertyId propertyId);

  /**
   * Takes a java.awt BufferedImage directly, unlike createIconData below, which takes only an icon
   * id string.
   */
  public IImagePropertyData createImageData(IPropertyId pid, BufferedImage image);
    public IIconPropertyData createIconData(IPropertyId pid, final String iconId);
}
