/*
 * Turns property-editor data objects into bound Vaadin components, plus buttons, sliders, upload
 * buttons and toolbar groups built from action data. The main createComponent dispatch first
 * switches on the data's control type, and any case that does not return falls through to a second
 * dispatch on the data's interface and value type, which ends in a placeholder component.
 * Read-only data is routed to label wrappers through canBeCreatedReadOnly and
 * createReadOnlyRepresentation, which apply matching exclusion rules. Structured data becomes
 * either a light table or a grid, wrapped with optional header and status bars.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IIconPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IImagePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPanelItem;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPanelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPlaceholderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITimePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavItem;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.LightTableRenderer;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.CKEditorPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorFieldPickerPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.ColorPickerPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFBridgeReference;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFDataReference;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.paladino.core.modules.common.dnd.IDndPropertyIdTransferListener;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.common.PaladinoComponentBuilder;
import com.drasalor.paladino.ui.ifconnector.components.LocaleSupportImpl;
import com.drasalor.paladino.ui.ifconnector.components.PlaceholderComponent;
import com.drasalor.paladino.ui.ifconnector.components.StandAloneLightTableComponent;
import com.drasalor.paladino.ui.ifconnector.components.StandAloneStructuredDataComponent;
import com.drasalor.paladino.ui.ifconnector.components.StructuredDataComponentDataProvider;
import com.drasalor.paladino.ui.ifconnector.components.StructuredDataComponentStaticData;
import com.drasalor.paladino.ui.ifconnector.components.VCKEditor;
import com.drasalor.paladino.ui.ifconnector.components.VColorFieldPicker;
import com.drasalor.paladino.ui.ifconnector.components.VColorPicker3;
import com.drasalor.paladino.ui.ifconnector.components.VExtraText;
import com.drasalor.paladino.ui.ifconnector.components.VImageComparatorSliderComponent;
import com.drasalor.paladino.ui.ifconnector.components.VListPanel;
import com.drasalor.paladino.ui.ifconnector.components.VPlaceholdersList;
import com.drasalor.paladino.ui.ifconnector.components.VSlider;
import com.drasalor.paladino.ui.ifconnector.components.VTextArea;
import com.drasalor.paladino.ui.ifconnector.components.VTextWithButtons;
import com.drasalor.paladino.ui.ifconnector.components.VTimeInput2;
import com.drasalor.paladino.ui.ifconnector.components.VTreeNavigator;
import com.drasalor.paladino.ui.ifconnector.components.bar.HeaderBar;
import com.drasalor.paladino.ui.ifconnector.components.binders.AbstractGridPropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.binders.ComponentContainerBinder;
import com.drasalor.paladino.ui.ifconnector.components.binders.IComponentBinder;
import com.drasalor.paladino.ui.ifconnector.components.binders.LightTable2DataLoaderPropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.binders.LightTable2TablePropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.LightTablePresentationMode;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.VLightTable;
import com.drasalor.paladino.ui.ifconnector.components.statusbar.StatusBar;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VUploadButton;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.BridgeWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ButtonComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.CheckBoxComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ComboBoxComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.DateFieldComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.DateTimeFieldComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.IFAssignmentListComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.IFExtraListComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.IFExtraTextComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.IconComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ImageComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.LabelComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.MasterDataWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.PreviewComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.SliderComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.TextFieldComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.UploadComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.layout.VLayoutComponentFactory;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrCommentsView;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrDocumentsContentViewImpl;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.WhiteboardPrelayoutContentViewImpl;
import com.drasalor.paladino.ui.structureddata.StructuredDataUI;
import com.drasalor.paladino.ui.structureddata.datawrappers.TreeGridStaticDataWrapper;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.corrections.CommentTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.treegrid.TreeGrid;
import com.vaadin.flow.data.value.HasValueChangeMode;
import com.vaadin.flow.data.value.ValueChangeMode;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * All members are static, so the factory has no instances and no per-instance state; idleTime is
 * its only mutable field and is shared by every caller in the class loader.
 */
public class VComponentFactory
{
	//
	// Constants
	//
	public static final String TABLE_ROW_ACTION_BUTTON_STYLE = "actionButton";
	public static final String CONTROL_LABEL = "controlLabel";
	public static final String EXTRA_ADDITIONAL_BUTTON = "extraAdditionalButton";

	/**
	 * Style class that createInputFieldImpl adds to every text field, text area and password field
	 * it wraps.
	 */
	public static final String NO_EXCLAMATION_MARK_STYLE = "NoExclamationMark";
	
	
	/**
	 * Page size given to the grid binder when createStructuredDataComponent builds a grid over
	 * data-loader backed data.
	 */
	public static final int DEFAULT_PAGE_SIZE = 50;
	
	//
	// buttons toolbar
	//
	public static final int TOOLBAR_ICON_SIZE = 32;
	
	
	//
	// extra additional button
	//
	public static final int EXTRA_ADDITIONAL_BUTTON_SIZE = 24;
	
	//static field holding the global idle time
	private static int idleTime;
	
	/**
	 * Overwrites the single class-wide value, so a later call replaces the value for every reader
	 * of getIdleTime, not only for the caller's own UI.
	 */
	public static void setIdleTime(int idleTimeVal) {
	    idleTime = idleTimeVal;
	}
	
	public static int getIdleTime() {
	    return idleTime;
	}
	
	/**
	 * Private so the class cannot be instantiated; everything is reached through the static
	 * methods.
	 */
	private VComponentFactory()
	{}

	/**
	 * Public entry point that always passes a null drag-start listener, so light tables and grids
	 * created through it get no listener from this call.
	 */
	public static IBoundComponent createComponent(IPropertyData<?> propertyData, boolean noLabel)
	{
		return createComponent(propertyData, null, noLabel);
	}

	
	/**
	 * Two-stage dispatch. The switch on the control type either returns a bound component, throws,
	 * or breaks when the data does not have the interface that control needs. After a break, the
	 * data's own interface decides: label data, typed values by value type, popups, lists,
	 * assignments, structured selections, previews, times, images and icons. Data that matches
	 * nothing becomes a bound PlaceholderComponent, so the method returns null only where
	 * createReadOnlyRepresentation does.
	 */
	private static IBoundComponent createComponent(final IPropertyData<?> propertyData, 
												  final IDndPropertyIdTransferListener dragStartListener, final boolean noLabel)
	{
		// A null control type would make the switch below throw NullPointerException before any
		// fallback is tried.
		ControlType controlType  = propertyData.getControlType();
		
		switch(controlType)
		{
			case SCRIPT_FIELD_WITH_DIALOG:
			case TEXT_EXTRA_DIALOG:
				// The read-only check comes first, so read-only data of this type becomes a label
				// instead of an editable text wrapper.
				if (canBeCreatedReadOnly(propertyData))
				{
					return createReadOnlyRepresentation(propertyData);
				}
				
				if (propertyData instanceof ITypedPropertyData)
				{
					final ITypedPropertyData<?> peTypedData = (ITypedPropertyData<?>)propertyData;
					// Passes false for the second argument; the SEARCH_CRITERIA_TEXT case builds
					// the same wrapper with true.
					IFExtraTextComponentWrapper w = new IFExtraTextComponentWrapper(peTypedData, false, getLocale());
					w.bind();
					return w;
				}
				break;

			case SCRIPT_FIELD_WITH_DIALOG_V2:
				// This variant has no read-only check: its dialog button is disabled and hidden,
				// and the field is bound through VTextWithButtons even for read-only data.
				VExtraText vExtraText = new VExtraText(true);
				vExtraText.setButtonEnabled(false);
				vExtraText.setButtonVisible(false);
				
				if(propertyData instanceof ITypedPropertyData<?> peTypedData)
				{
					// Unchecked cast: the value is treated as a String whatever the data's actual
					// type parameter is.
					VTextWithButtons textWithActions = new VTextWithButtons((ITypedPropertyData<String>) peTypedData, vExtraText);
					textWithActions.setSpacing(false);
					textWithActions.bind();
					return textWithActions;

				}
				break;
			case TEXT_FIELD_WITH_BUTTONS:
				
				if(propertyData instanceof ITypedPropertyData<?> peTypedData)
				{
					// Whether the extra text shows its dialog button is taken from the data's
					// isShowDlgEditBtn flag rather than fixed as in the V2 case.
					VExtraText vExtraText2 = new VExtraText(peTypedData.isShowDlgEditBtn());
					vExtraText2.setSizeFull();
					VTextWithButtons textWithActions = new VTextWithButtons((ITypedPropertyData<String>) peTypedData, vExtraText2);
					textWithActions.bind();
					return textWithActions;
				}
				
				break;

			case SEARCH_CRITERIA_TEXT:
				if (canBeCreatedReadOnly(propertyData))
				{
					return createReadOnlyRepresentation(propertyData);
				}
				
				if(propertyData instanceof ITypedPropertyData peTypedData)
				{
					IFExtraTextComponentWrapper searchTextCriteriaWrapper = new IFExtraTextComponentWrapper(peTypedData, true, getLocale());
					searchTextCriteriaWrapper.bind();
					return searchTextCriteriaWrapper;
				}
				break;

			case ASSIGNMENT:
			case ASSIGNMENT_SORTABLE:
						
				// Both assignment control types need list data; anything else breaks out and is
				// handled by the checks after the switch.
				if(propertyData instanceof IListPropertyData peListData)
				{
					IFAssignmentListComponentWrapper assignmentComponentWrapper = new IFAssignmentListComponentWrapper(peListData);
					assignmentComponentWrapper.bind();
					return assignmentComponentWrapper;
				}
				break;
			// Assignment data gets its tree from the data-type checks after the switch.
			case ASSIGNMENT_TREE:
				break;

			case LABEL:
				// Label controls always go to createReadOnlyRepresentation, even when the data is
				// editable; that method returns null when the data is neither label, popup nor
				// list data and is typed with a BOOLEAN value or a color or correction control
				// type.
				return createReadOnlyRepresentation(propertyData);

			case TEXT_AREA:
				if (canBeCreatedReadOnly(propertyData))
				{
					return createReadOnlyRepresentation(propertyData);
				}
							
				if(propertyData instanceof ITypedPropertyData peTypedData)
				{
					// true selects a VTextArea instead of a plain TextField inside
					// createInputFieldImpl.
					return createInputFieldImpl(peTypedData, true, noLabel);
				}
				break;

			case PASSWORD_FIELD:
				if (canBeCreatedReadOnly(propertyData))
				{
					return createReadOnlyRepresentation(propertyData);
				}

				if(propertyData instanceof ITypedPropertyData peTypedData)
				{
					// The password field is passed in directly, so it still receives the
					// exclamation-mark style class and, if it supports value-change modes, the
					// lazy mode with its 500 ms timeout.
					return createInputFieldImpl(peTypedData, new PasswordField(), noLabel);
				}
				break;

			case TEXT_FIELD:
				if (canBeCreatedReadOnly(propertyData))
				{
					return createReadOnlyRepresentation(propertyData);
				}
				if (propertyData instanceof ITypedPropertyData peTypedData) {
					return createInputFieldImpl(peTypedData, false, noLabel);
				}
				
				break;

			case TREE_NAVIGATION:
				if (propertyData instanceof ITreeNavPropertyData treeNavPropertyData)
				{
					VTreeNavigator<ITreeNavItem> navigator = new VTreeNavigator<>(treeNavPropertyData);
					navigator.bind();
					return navigator;
				}
				break;
			case POPUP:
				// Only read-only popups are handled here; an editable popup breaks out and, if it
				// is IPopupPropertyData and not typed data, becomes a combo box in the checks
				// after the switch.
				if (canBeCreatedReadOnly(propertyData)) {
					return createReadOnlyRepresentation(propertyData);
				}
				break;
			case POPUP_EXTRA_LIST:
				if(propertyData instanceof IListPropertyData peListData) {
					IFExtraListComponentWrapper wrapper = new IFExtraListComponentWrapper(peListData);
					wrapper.bind();
					return wrapper;
				}
				break;
			case LIST_PANEL:
				// Read-only list panels become labels before the panel type is checked.
				if (canBeCreatedReadOnly(propertyData))
				{
					return createReadOnlyRepresentation(propertyData);
				}

				if(propertyData instanceof IListPanelPropertyData listPanelPropertyData)
				{
					VListPanel<IListPanelItem> panel = new VListPanel<>(listPanelPropertyData);
					panel.bind();
					return panel;
				}
				break;
			case LIGHT_TABLE:
			case COVER_FLOW:
				// Defaults used if the data is neither table nor data-loader data; in that case
				// the light table is still built below and then the exception is thrown.
				StructuredDataInfoTO structuredDataInfo = null;
				List<IPropertiesGroupAction> itemActions = null;
				boolean isShowDefaultActionsWithCustom = false;				
				LightTableRenderer rendererType = LightTableRenderer.DEFAULT;
				if (propertyData instanceof ITablePropertyData iTablePropertyData) {
					structuredDataInfo = iTablePropertyData.getStructuredDataInfo();
					itemActions = iTablePropertyData.getItemActions();
					isShowDefaultActionsWithCustom = iTablePropertyData.isShowDefaultActionsWithCustom();
					rendererType = iTablePropertyData.getLightTableRenderer();
				} else if (propertyData instanceof IDataLoaderPropertyData iDataLoaderPropertyData) {
					// Data-loader data has no ready transfer object for the structure, so it is
					// converted from the loader's StructuredDataInfo with asTO.
					structuredDataInfo = iDataLoaderPropertyData.getDataLoader().getStructuredDataInfo().asTO();
					itemActions = iDataLoaderPropertyData.getItemActions();
					isShowDefaultActionsWithCustom = iDataLoaderPropertyData.isShowDefaultActionsWithCustom();
					rendererType = iDataLoaderPropertyData.getLightTableRenderer();
				}

				// true enables dragging; the drag-start listener passed to this method is handed
				// through unchanged.
				VLightTable lightTable = createVLightTable(controlType, rendererType, true, dragStartListener, structuredDataInfo, itemActions, isShowDefaultActionsWithCustom);
				IComponentBinder binder = null;
				if(propertyData instanceof ITablePropertyData iTablePropertyData) 
				{
					// Hiding the asset status is configured only for table data, not for
					// data-loader data.
					lightTable.setHideAssetStatus(iTablePropertyData.isHideAssetStatus());
					binder = new LightTable2TablePropertyBinder(lightTable, iTablePropertyData);
					lightTable.setDescriptionForNoItems(iTablePropertyData.getTextForEmptyDisplay());
					lightTable.setMetaDataSupplier(iTablePropertyData.getMetaDataSupplier());
				} 
				else if (propertyData instanceof IDataLoaderPropertyData iDataLoaderPropertyData) 
				{
					binder = new LightTable2DataLoaderPropertyBinder(lightTable, iDataLoaderPropertyData);
					lightTable.setDescriptionForNoItems(iDataLoaderPropertyData.getTextForEmptyDisplay());
					lightTable.setMetaDataSupplier(iDataLoaderPropertyData.getMetaDataSupplier());
				}

				// A binder exists exactly when one of the two data types matched above, so the
				// exception below is reached only for other data types.
				if (binder != null) {
					StructuredDataComponentDataProvider wrapper = new StructuredDataComponentDataProvider(lightTable, binder);
					wrapper.bind();
					return wrapper;
				} 
				// The message names LIGHT_TABLE whichever of the two control types was requested.
				throw new IllegalArgumentException(ControlType.LIGHT_TABLE
						+ " is only supported for ITablePropertyData and for IStructuredDataServiceData");
			case COLOR_PICKER:
				// The color, placeholder and editor cases check for concrete data classes; any
				// other data class with these control types breaks out to the data-type checks.
				if (propertyData instanceof ColorPickerPropertyData cppd)
				{
					VColorPicker3 colorPicker = new VColorPicker3(cppd);
					colorPicker.bind();
					return colorPicker;
				}
				break;
			case COLOR_FIELD_PICKER:
				if (propertyData instanceof ColorFieldPickerPropertyData cfppd)
				{
					VColorFieldPicker colorBox = new VColorFieldPicker(cfppd, noLabel);
					colorBox.bind();
					return colorBox;
				}
				break;
			case PLACEHOLDER_FIELD_WITH_DIALOG:
				if (propertyData instanceof IPlaceholderPropertyData pePlaceholderData)
				{
					VPlaceholdersList placeholderBox = new VPlaceholdersList(pePlaceholderData);
					placeholderBox.bind();
					return placeholderBox;
				}
				break;
			case CK_EDITOR:
				if (propertyData instanceof CKEditorPropertyData ckepd)
				{
					VCKEditor ckEditor = new VCKEditor(ckepd);
					ckEditor.bind();
					return ckEditor;
				}
				break;
			case IMAGE_COMPARATOR:
				if(propertyData instanceof ITypedPropertyData peTypedData)
				{
					ITypedPropertyData<List<ImageComparatorImageInfoTO>> imageComparatorPE = peTypedData;
					// Exactly two images are required. A null list or any other size breaks out,
					// and because the data is typed the value-type switch after this one runs;
					// unless its value type matches one of those cases the result is the
					// placeholder.
					if (imageComparatorPE.getValue() == null || imageComparatorPE.getValue().size() != 2) {
						break;
					}
					VImageComparatorSliderComponent imageComparator = new VImageComparatorSliderComponent(imageComparatorPE);
					return imageComparator;
				}
				break;
			case CORRECTION_DOCUMENTS:
					if(propertyData instanceof ITypedPropertyData<?> peTypedData)
					{
						// Unchecked cast: the element type of the list is assumed, not verified.
						ITypedPropertyData<List<CorrDocumentController>> correctionDocumentsPE = (ITypedPropertyData<List<CorrDocumentController>>)peTypedData;
						// Each correction view gets its own LocaleSupportImpl from
						// createLocaleSupport.
						CorrDocumentsContentViewImpl cdcv = new CorrDocumentsContentViewImpl(createLocaleSupport(), correctionDocumentsPE);
						cdcv.bind();
						return cdcv;
					}
					break;
			case CORRECTION_COMMENTS:
				if(propertyData instanceof ITypedPropertyData<?> peTypedData) {
					ITypedPropertyData<List<CommentTO>> correctionCommentsPE = (ITypedPropertyData<List<CommentTO>>)peTypedData;
					CorrCommentsView ccv = new CorrCommentsView(createLocaleSupport(), correctionCommentsPE);
					ccv.bind();
					return ccv;
				}
				break;
			case PRELAYOUT_DOCUMENTS:
				if(propertyData instanceof ITypedPropertyData<?> peTypedData)
				{
					// Unchecked cast like the correction cases; the value list is taken to hold
					// prelayout document controllers.
					ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> prelayoutDocumentsData = (ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>>)peTypedData;
					WhiteboardPrelayoutContentViewImpl cdcv = new WhiteboardPrelayoutContentViewImpl(prelayoutDocumentsData);
					cdcv.bind();
					return cdcv;
				}
				break;
			default:
				break;
		}

		// Catches label data whose control type was not LABEL, such as a case that broke out
		// because the data lacked the expected interface.
		if(propertyData instanceof ILabelPropertyData)
		{
			return createReadOnlyRepresentation(propertyData);
		}
		
		// Typed data is matched before popups, lists and structured data, so any data that is also
		// typed never reaches those branches.
		if(propertyData instanceof ITypedPropertyData tpd)
		{
		
			// A value type outside the cases below, for example a list type, leaves this block
			// without returning and, because the remaining checks are else-if branches, goes
			// straight to the placeholder.
			PropertyValueTypeEnum valueType = tpd.getPropertyValueType();
			switch (valueType)
			{
				case STRING:
				case LONG:
				case INT:
				case SHORT:
					case DOUBLE:
				case MONEY:
					// All numeric and money types share one text-field wrapper; the wrapper, not
					// this method, handles the conversion.
					return createInputFieldImpl(tpd, false, noLabel);
					
				case BOOLEAN:
					return createCheckBox(tpd, noLabel);
					
				case DATE:
					// false builds a date-only field; DATE_TIME passes true for a date-and-time
					// field.
					return createDateFieldImpl(tpd, false);
					
				case DATE_TIME:
					return createDateFieldImpl(tpd, true);
			}
		}
		else if(propertyData instanceof IPopupPropertyData ppd)
		{
			return createComboBox(ppd);
		}
		
		else if(propertyData instanceof IListPropertyData lpd)
		{
			IFExtraListComponentWrapper wrapper = new IFExtraListComponentWrapper(lpd);
			wrapper.bind();
			return wrapper;
		}
		
		else if (propertyData instanceof IAssignmentPropertyData apd)
		{
			// Assignment data is checked before general structured-select data and is always built
			// without a drag-start listener.
			if (canBeCreatedReadOnly(propertyData))
			{
				return createReadOnlyRepresentation(propertyData);
			}

			return createStructuredDataComponent(apd, null, false);

		}
		else if (propertyData instanceof IStructuredSelectPropertyData sspd)
		{
			
			if (canBeCreatedReadOnly(propertyData))
			{
				return createReadOnlyRepresentation(propertyData);
			}

			// Only this branch forwards the drag-start listener into the structured-data builder.
			return createStructuredDataComponent(sspd, dragStartListener, false);
		}		
		else if(propertyData instanceof IPreviewPropertyData ppd)
		{
			if (canBeCreatedReadOnly(propertyData))
			{
				return createReadOnlyRepresentation(propertyData);
			}

			return createPreview(ppd);
		}
		else if(propertyData instanceof ITimePropertyData tpd)
		{
			if (canBeCreatedReadOnly(propertyData))
			{
				return createReadOnlyRepresentation(propertyData);
			}

			return createTimeInputComponent(tpd);				
		}
		else if (propertyData instanceof IImagePropertyData) {
			return createImage(propertyData);
		}
		else if(propertyData instanceof IIconPropertyData) {
			return createIcon(propertyData);
		}

		// Fallback for any data the two dispatch stages did not handle, so createComponent still
		// returns a bound component.
		final PlaceholderComponent placeholder = new PlaceholderComponent(propertyData);
		placeholder.bind();
		return placeholder;
	}

	/**
	 * Decides whether data is shown as a plain label. Preview, structured-select and time data are
	 * never shown that way, nor is data flagged isNeverLightWay. Read-only typed data qualifies
	 * unless its value type is BOOLEAN or its control type is a color picker or a correction view.
	 * Any other data qualifies exactly when it is read-only. Example: read-only typed data with
	 * value type STRING and control type TEXT_FIELD returns true, while the same data with value
	 * type BOOLEAN returns false.
	 */
	public static boolean canBeCreatedReadOnly(final IPropertyData<?> propertyData)
	{
		SafeGuard.notNull(propertyData);

		if(propertyData.isNeverLightWay() || propertyData instanceof IPreviewPropertyData 
		   || propertyData instanceof IStructuredSelectPropertyData
		   || propertyData instanceof ITimePropertyData)
		{
			return false;
		}

		if (propertyData.isReadOnly() && propertyData instanceof ITypedPropertyData)
		{
			ITypedPropertyData typedPropertyData = (ITypedPropertyData)propertyData;
			// These exclusions match the ones in createReadOnlyRepresentation, so data that passes
			// here is turned into a label there rather than into null.
			return typedPropertyData.getPropertyValueType() != PropertyValueTypeEnum.BOOLEAN 
				   && propertyData.getControlType() != ControlType.COLOR_PICKER
				   && propertyData.getControlType() != ControlType.COLOR_FIELD_PICKER
				   && propertyData.getControlType()!= ControlType.CORRECTION_COMMENTS
				   && propertyData.getControlType()!= ControlType.CORRECTION_DOCUMENTS;
		}
		
		return propertyData.isReadOnly();
	}


	private static IBoundComponent createTimeInputComponent(ITimePropertyData propertyData)
	{
		VTimeInput2 timeInput = new VTimeInput2(propertyData);
		timeInput.bind();
		return timeInput;
	}

	/**
	 * Binds before returning, like every builder here, so the wrapper is connected to its data
	 * when the caller gets it.
	 */
	public static IBoundComponent createCheckBox(ITypedPropertyData<Boolean> propertyData, boolean noLabel)
	{
		CheckBoxComponentWrapper checkBoxWrapper = new CheckBoxComponentWrapper(propertyData, noLabel);
		checkBoxWrapper.bind();
		return checkBoxWrapper;
	}

	/**
	 * Builds a label for label data, for typed data outside the BOOLEAN, color and correction
	 * exclusions, and for popup or list data. Anything else returns null, so callers first check
	 * canBeCreatedReadOnly or must handle null. The label is bound through getBinder rather than a
	 * bind method on the wrapper.
	 */
	public static LabelComponentWrapper createReadOnlyRepresentation(IPropertyData propertyData)
	{
		if (propertyData instanceof ILabelPropertyData)
		{

			final LabelComponentWrapper label = new LabelComponentWrapper(propertyData);
			label.getBinder().bind();
			return label;
		}
		if (propertyData instanceof ITypedPropertyData)
		{
			ITypedPropertyData peTypedData = (ITypedPropertyData)propertyData;
			if (!(peTypedData.getPropertyValueType() == PropertyValueTypeEnum.BOOLEAN
					|| propertyData.getControlType() == ControlType.COLOR_PICKER
					|| propertyData.getControlType() == ControlType.COLOR_FIELD_PICKER
					|| propertyData.getControlType()== ControlType.CORRECTION_COMMENTS
					|| propertyData.getControlType()== ControlType.CORRECTION_DOCUMENTS))
			{
				
				final LabelComponentWrapper label = new LabelComponentWrapper(propertyData);
				label.getBinder().bind();
				return label;
			}
		}
		// Popup and list data get a label whatever their read-only state, since this method does
		// not check isReadOnly itself.
		if (propertyData instanceof IPopupPropertyData || propertyData instanceof IListPropertyData) {

				final LabelComponentWrapper label = new LabelComponentWrapper(propertyData);
				label.getBinder().bind();
				return label;
			
		}

		return null;
	}

	/**
	 * The action's double values are truncated toward zero by intValue: a value of 2.9 becomes 2
	 * and -2.9 becomes -2, so the slider works on whole numbers.
	 */
	public static SliderComponentWrapper createSlider(IPropertiesGroupSliderAction action){
		Double val = action.getValue();
		Double min = action.getMinValue();
		Double max = action.getMaxValue();
		VSlider slider = new VSlider(action.getObjectId(), val.intValue(), min.intValue(), max.intValue(), action.getToolTip(), action.isLiveValueChange());
		SliderComponentWrapper buttonComponentWrapper = new SliderComponentWrapper(action, slider);
		buttonComponentWrapper.bind();
		return buttonComponentWrapper;
	}

	public static LocaleSupport createLocaleSupport(){
		return new LocaleSupportImpl();
	}

	/**
	 * An icon id of "defaultTextButton" marks a custom text button. The icon is shown when the
	 * button is for a toolbar or is not custom: with that icon id and forToolbar false, both
	 * showIcon and showIconWrapper are false; with forToolbar true, both are true.
	 */
	public static UploadComponentWrapper createUploadButton(final IPropertiesGroupUploadAction action, final boolean forToolbar)
	{
		boolean customBtn = "defaultTextButton".equals(action.getIconId());

		String objectId = action.getObjectId();
		boolean showIcon = forToolbar || !customBtn;
		VUploadButton uploadButton = new VUploadButton(objectId, showIcon);
		// The object id and icon id are each added as style classes on the inner button when not
		// blank, so styles can target either.
		if (StringUtils.isNotBlank(action.getObjectId()))
		{
			uploadButton.getButton().addClassName(action.getObjectId());
		}
		if (StringUtils.isNotBlank(action.getIconId()))
		{
			uploadButton.getButton().addClassName(action.getIconId());
		}

		boolean showIconWrapper = forToolbar || !customBtn;
		final UploadComponentWrapper buttonComponentWrapper = new UploadComponentWrapper(action, uploadButton, showIconWrapper);
		buttonComponentWrapper.bind();
		return buttonComponentWrapper;
	}

	public static ButtonComponentWrapper createButton(IPropertiesGroupAction action, boolean forToolbar)
	{
		// The null argument leaves that VButton option unset for plain action buttons.
		VButton button = new VButton(action.getObjectId(), forToolbar, action.isConfigurableOptions(), null, action.isCloseDDbySingleChange());
		if (StringUtils.isNotBlank(action.getObjectId()))
		{
			button.getButton().addClassName(action.getObjectId());
		}
		if (StringUtils.isNotBlank(action.getIconId())) {
			button.getButton().addClassName(action.getIconId());
		}
		final ButtonComponentWrapper buttonComponentWrapper = new ButtonComponentWrapper(action, button, forToolbar);
		// Toolbar sizing is applied before the id is set and before binding.
		if (forToolbar)
		{
			PaladinoComponentBuilder.applyToolbarButtonSize(buttonComponentWrapper);
		}
		// The wrapper's DOM id is the action's object id, the same value used as a style class on
		// the inner button.
		buttonComponentWrapper.setId(action.getObjectId());
		buttonComponentWrapper.bind();
		return buttonComponentWrapper;
	}

	/**
	 * true builds a vertical group fixed at 38 pixels wide; false builds a horizontal group fixed
	 * at 38 pixels high. In both cases a ComponentContainerBinder ties the layout to the action
	 * set and is bound before the layout is returned.
	 */
	public static HasOrderedComponents createToolBarButtonsGroup(PropertiesGroupActionSet actionSet, boolean horizontalVertical)
	{
		if (horizontalVertical)
		{
			VerticalLayout buttonsGroup = PaladinoComponentBuilder.buildVButtonGroup();
			buttonsGroup.setId(actionSet.getObjectId());
			buttonsGroup.setWidth(38, Unit.PIXELS);
			
			ComponentContainerBinder binder = new ComponentContainerBinder(buttonsGroup, actionSet);
			binder.bind();
			return buttonsGroup;
		}

		HorizontalLayout buttonsGroup = PaladinoComponentBuilder.buildHButtonGroup();
		buttonsGroup.setId(actionSet.getObjectId());
		buttonsGroup.setHeight(38, Unit.PIXELS);
		
		ComponentContainerBinder binder = new ComponentContainerBinder(buttonsGroup, actionSet);
		binder.bind();
		return buttonsGroup;
	}

	private static void generateGridDragSource(Grid component, String transferPropertyId,
										 IDndPropertyIdTransferListener dragStartedCallback) {
		// drag sources are currently not generated for either grid type
		if (component instanceof VTreeGrid) {
		} else if (component instanceof VGrid) {
		}

	}

	/**
	 * Builds a grid component for table data or for data-loader data and throws
	 * IllegalArgumentException for any other data. Table data gets its rows set directly, with
	 * tree data, expanded rows and preselected keys applied here; data-loader data is paged
	 * through a grid binder. Both paths can add a status bar, and only the table path can add a
	 * header bar.
	 */
	public static IBoundComponent createStructuredDataComponent(IStructuredSelectPropertyData structuredSelectPropertyData,
			IDndPropertyIdTransferListener dragStartListener, boolean noLabel) {
		
		if (structuredSelectPropertyData instanceof ITablePropertyData tablePropertyData) {
			
			// Flat table data shown as a light table is handed back to createComponent, whose
			// LIGHT_TABLE case always returns or throws, so the recursion stops there.
			// Tree-structured table data with the same control type still becomes a grid.
			if (!tablePropertyData.getStructuredDataInfo().isTreeStructure()) {
				if (structuredSelectPropertyData.getControlType() == ControlType.LIGHT_TABLE) {
					return createComponent(structuredSelectPropertyData, dragStartListener, false);
				}
			}
			List<ITransferObject> rows = tablePropertyData.getRowData();
			StructuredDataInfoTO structuredDataInfoTO = tablePropertyData.getStructuredDataInfo();
			
			Grid component = StructuredDataUI.createUIComponent(structuredSelectPropertyData.getUserSelectionSupported(),
					structuredSelectPropertyData, structuredDataInfoTO); 
			// The grid is configured from the StructuredDataInfo converted back from the transfer
			// object, with no initial sort key.
			StructuredDataUI.adjustGridConfig(component, StructuredDataInfo.fromTO(structuredDataInfoTO), IDataLoader.SortKey.UNDEFINED);

			
			// Tree data is loaded only when the structure says tree and the created grid really is
			// a TreeGrid; otherwise the rows are set as a flat list.
			if (structuredDataInfoTO.isTreeStructure() && component instanceof TreeGrid treegrid) {
				treegrid.setTreeData(new TreeGridStaticDataWrapper<>(rows));
				treegrid.getDataProvider().refreshAll();
				
				// A null expanded list counts as empty. Expanded keys are matched against each
				// row's real key: with expanded keys a and c and rows with keys a, b and c, rows a
				// and c are restored as expanded.
				final List<String> expandedItems = tablePropertyData.getExpandedRows() != null ? tablePropertyData.getExpandedRows() : Collections.emptyList();
				if (!expandedItems.isEmpty()) {
					final List<ITransferObject> rowsToExpand = rows.stream().filter(row -> expandedItems.contains(row.getRealKey())).toList();
					((VTreeGrid) component).restoreExpandeItems(rowsToExpand);
				}
			} else {
				component.setItems(rows);
				component.getDataProvider().refreshAll();
			}
		
			if (structuredSelectPropertyData.isDragAllowed()) {
				generateGridDragSource(component, structuredSelectPropertyData.getId().getPropertyId(), dragStartListener);
			}
			
			// Assignment data is always multi-select when selection is supported: for example,
			// assignment data with multiselection false still gets MULTI, while other data with
			// multiselection false gets SINGLE.
			if (structuredSelectPropertyData.getUserSelectionSupported()) {
				boolean isAssignmentPropertyData = (structuredSelectPropertyData instanceof IAssignmentPropertyData);
	
				component.setSelectionMode((!structuredSelectPropertyData.isMultiselectionSupported() && !isAssignmentPropertyData)
										   ? Grid.SelectionMode.SINGLE : Grid.SelectionMode.MULTI);
			} else {
				component.setSelectionMode(Grid.SelectionMode.NONE);
			}
		
			// Every stored key is compared with every row's real key; keys without a matching row
			// are ignored. In SINGLE mode a grid holds one selection, so if several keys match,
			// the last row selected is the one that stays selected.
			if(structuredSelectPropertyData.getValue() != null) {
				List<String> list = structuredSelectPropertyData.getValue();
				for (String key: list) {
					for (ITransferObject row: rows) {
						if(row.getRealKey().equals(key)) {
							component.select(row);
						}
					}
				}
			}
			
			HeaderBar headerBar = null;
			// A header bar is considered only for table data that has header-bar action content,
			// and only built when the grid implements IItemsPreloadedAndValueChangeNotifier;
			// otherwise headerBar stays null.
			if (structuredSelectPropertyData instanceof ITablePropertyData table && 
				table.getHeaderBarActionContent() != null ) {

				IBoundComponent headerBarActionContent = VLayoutComponentFactory.createComponent(table.getHeaderBarActionContent(), null);
				if ((table.isShowHeaderBar() || headerBarActionContent != null) && 
					component instanceof IItemsPreloadedAndValueChangeNotifier ipvcn) {
					headerBar = new HeaderBar( headerBarActionContent);
				}
			}
			// The wrapper receives the header bar even when it is null.
			StructuredDataComponentStaticData structuredDataComponentWrapper = new StructuredDataComponentStaticData(component, headerBar, tablePropertyData);
			structuredDataComponentWrapper.setTextForEmptyDisplay(tablePropertyData.getTextForEmptyDisplay());
			

			IBoundComponent statusBarActionContent = null;
			if (structuredSelectPropertyData.getStatusBarActionContent() != null) {
				statusBarActionContent = VLayoutComponentFactory.createComponent(structuredSelectPropertyData.getStatusBarActionContent(), null);
			}
			// A status bar is added when either the data asks for it or action content exists, but
			// only if the grid implements IItemsPreloadedAndValueChangeNotifier, which the status
			// bar uses.
			if ((structuredSelectPropertyData.isShowStatusBar() || statusBarActionContent != null) && 
				component instanceof IItemsPreloadedAndValueChangeNotifier ipvcn) {
				structuredDataComponentWrapper.addStatusBar(new StatusBar(getLocale(), ipvcn, statusBarActionContent));
			}

			// Assignment grids get the "assignmentTree" style class on the data component.
			if (structuredSelectPropertyData instanceof IAssignmentPropertyData && structuredDataComponentWrapper.getDataComponent() instanceof HasStyle) {
				structuredDataComponentWrapper.getDataComponent().addClassName("assignmentTree");
			}
			structuredDataComponentWrapper.bind();
			return structuredDataComponentWrapper;
		}
		else if (structuredSelectPropertyData instanceof IDataLoaderPropertyData<?> tablePropertyData) {
			
			// Unlike the table path, the selection argument here is always true, whatever
			// getUserSelectionSupported returns.
			StructuredDataInfoTO structuredDataInfoTO = tablePropertyData.getDataLoader().getStructuredDataInfo().asTO();
			Grid component = StructuredDataUI.createUIComponent(true, structuredSelectPropertyData,
					structuredDataInfoTO); 
			component.setSizeFull();
		

			// The grid is bound through AbstractGridPropertyBinder over the data's loader wrapped
			// in DefaultNotificatingDataLoader, loading DEFAULT_PAGE_SIZE rows per page.
			StandAloneStructuredDataComponent structuredDataComponentWrapper = new StandAloneStructuredDataComponent(
					new AbstractGridPropertyBinder(component, tablePropertyData, new DefaultNotificatingDataLoader<>(tablePropertyData.getDataLoader(), false), VComponentFactory.DEFAULT_PAGE_SIZE));

			// Expanded rows are loaded only if expanded keys exist and preloading with the
			// loader's initial sorting returns at least one row key; the full rows for the
			// expanded keys are then restored, but only on a VTreeGrid.
			final List<String> expandedItems = tablePropertyData.getExpandedRows() != null ? tablePropertyData.getExpandedRows() : Collections.emptyList();
			List<ITransferObject> rows = null;
			if (!expandedItems.isEmpty()) {
				List<String> preloadeRows = tablePropertyData.getDataLoader().preloadRowDatas(tablePropertyData.getDataLoader().getInitialSorting());
				if (!preloadeRows.isEmpty()) {
					// Casting through List<?> lets the compiler accept the conversion to a list of
					// transfer objects; the element type is not checked at runtime.
					rows = (List<ITransferObject>) (List<?>) tablePropertyData.getDataLoader().loadCompleteRowDatas(expandedItems);
				}
			}
			if (rows != null && !rows.isEmpty() && component instanceof VTreeGrid) {
				((VTreeGrid) component).restoreExpandeItems(rows);
			}
			
			if (structuredSelectPropertyData.isDragAllowed()) 
			{
				generateGridDragSource(component, structuredSelectPropertyData.getId().getPropertyId(), dragStartListener);
			}

			IBoundComponent statusBarActionContent = null;
			if (structuredSelectPropertyData.getStatusBarActionContent() != null) {
				statusBarActionContent = VLayoutComponentFactory.createComponent(structuredSelectPropertyData.getStatusBarActionContent(), null);
			}
			if ((structuredSelectPropertyData.isShowStatusBar() || statusBarActionContent != null) && 
					component instanceof IItemsPreloadedAndValueChangeNotifier ipvcn) {
				structuredDataComponentWrapper.addStatusBar(new StatusBar(getLocale(), ipvcn, statusBarActionContent));
			}
			

			structuredDataComponentWrapper.bind();
			return structuredDataComponentWrapper;
		}
		else 
		{
			// Reached by any structured-select data that is neither table data nor data-loader
			// data.
			throw new IllegalArgumentException("Can't create a component for an unknown data type: "
					+ structuredSelectPropertyData);
		}
	}

	/**
	 * Returns null when the control type is neither LIGHT_TABLE nor COVER_FLOW, or when the data
	 * is neither table nor data-loader data. Unlike createComponent, it sets no drag-start
	 * listener and wraps the table with an optional status bar.
	 */
	public static StandAloneLightTableComponent createLightTableComponent(IStructuredSelectPropertyData structuredSelectPropertyData){
		ControlType controlType = structuredSelectPropertyData.getControlType();
		if (controlType == ControlType.LIGHT_TABLE || controlType == ControlType.COVER_FLOW) {
			StructuredDataInfoTO structuredDataInfo = null;
			List<IPropertiesGroupAction> itemActions = null;				
			LightTableRenderer rendererType = LightTableRenderer.DEFAULT;
			IStructuredSelectPropertyData.MetaDataSupplier metaDataSupplier = null;
			if (structuredSelectPropertyData instanceof ITablePropertyData tablePropertyData){
				structuredDataInfo = tablePropertyData.getStructuredDataInfo();
				itemActions = tablePropertyData.getItemActions();
				rendererType = tablePropertyData.getLightTableRenderer();
				metaDataSupplier = tablePropertyData.getMetaDataSupplier();
			} else if (structuredSelectPropertyData instanceof IDataLoaderPropertyData dlpd){
				structuredDataInfo = dlpd.getDataLoader().getStructuredDataInfo().asTO();
				itemActions = dlpd.getItemActions();
				rendererType = dlpd.getLightTableRenderer();
				metaDataSupplier = dlpd.getMetaDataSupplier();
			}

			VLightTable lightTable = createVLightTable(controlType, rendererType, true, null, structuredDataInfo, itemActions, structuredSelectPropertyData.isShowDefaultActionsWithCustom());
			lightTable.setMetaDataSupplier(metaDataSupplier);
			IComponentBinder binder = null;
			if(structuredSelectPropertyData instanceof ITablePropertyData tablePropertyData){
				binder = new LightTable2TablePropertyBinder(lightTable, tablePropertyData);
			} else if (structuredSelectPropertyData instanceof IDataLoaderPropertyData dlpd){
				// The scale is applied only for data-loader data; table data keeps the light
				// table's own scale.
				lightTable.setScale(dlpd.getScale());
				binder = new LightTable2DataLoaderPropertyBinder(lightTable, dlpd);
			}

			if(binder != null) {
				IBoundComponent statusBarActionContent = null;
				if (structuredSelectPropertyData.getStatusBarActionContent() != null) {
					statusBarActionContent = VLayoutComponentFactory.createComponent(structuredSelectPropertyData.getStatusBarActionContent(), null);
				}
				// The status bar flag and its optional action content are passed to the wrapper,
				// which decides how to show them.
				StandAloneLightTableComponent wrapper = new StandAloneLightTableComponent(lightTable, binder, structuredSelectPropertyData.isShowStatusBar(), statusBarActionContent);
				wrapper.bind();
				return wrapper;
			}
		}
		return null;
	}
	
	/**
	 * COVER_FLOW selects the cover-flow presentation; every other control type, including
	 * LIGHT_TABLE, gets the standard presentation.
	 */
	public static VLightTable createVLightTable(final ControlType controlType, 
										        final LightTableRenderer rendererType,
												final boolean dragEnable,
												final IDndPropertyIdTransferListener dragStartListener,
												final StructuredDataInfoTO structuredDataInfo,
												final List<IPropertiesGroupAction> itemActions, 
												final boolean showDefaultActionsWithCustom)
	{
		return new VLightTable(controlType == ControlType.COVER_FLOW
				               ? LightTablePresentationMode.COVER_FLOW
							   : LightTablePresentationMode.STANDARD, 
							   rendererType, dragEnable, dragStartListener,
							   structuredDataInfo, itemActions, showDefaultActionsWithCustom);
	}

	/**
	 * Always builds a single-line TextField, never a text area.
	 */
	public static TextFieldComponentWrapper createInputField(ITypedPropertyData<?> intField, boolean noLabel)
	{
		return createInputFieldImpl(intField, false, noLabel);
	}

	public static IBoundComponent createDateField(ITypedPropertyData<Date> dateData)
	{
		return createDateFieldImpl(dateData, false);
	}

	public static ComboBoxComponentWrapper createComboBox(IPopupPropertyData<?> popuData)
	{
		ComboBoxComponentWrapper wrapper = new ComboBoxComponentWrapper(popuData);
		wrapper.bind();
		return wrapper;
	}

	public static PreviewComponentWrapper createPreview(IPreviewPropertyData previewData)
	{
		PreviewComponentWrapper wrapper = new PreviewComponentWrapper(previewData);
		wrapper.bind();
		return wrapper;
	}

	public static Component createBridgeReferenceComponent(IFBridgeReference bridgeReference) 
	{
		BridgeWrapper bridgeWrapper = new BridgeWrapper(bridgeReference);
		bridgeWrapper.bind();
		return bridgeWrapper;
	}

	public static Component createMasterDataReferenceComponent(IFDataReference masterDataReference) {
		MasterDataWrapper masterDataWrapper = new MasterDataWrapper(masterDataReference);
		masterDataWrapper.bind();
		return masterDataWrapper;
	}

	/**
	 * Chooses the field: a VTextArea bound to the data when isTextArea is true, otherwise a new
	 * TextField.
	 */
	private static TextFieldComponentWrapper createInputFieldImpl(ITypedPropertyData propertyData, boolean isTextArea, boolean noLabel)
	{
		return createInputFieldImpl(propertyData, isTextArea ? new VTextArea(propertyData) : new TextField(), noLabel);
	}

	/**
	 * Shared by text fields, text areas and password fields: adds the style class, sets lazy
	 * value-change mode where supported, wraps the field and binds it.
	 */
	private static TextFieldComponentWrapper createInputFieldImpl(ITypedPropertyData propertyData, AbstractSinglePropertyField<?, String> component, boolean noLabel)
	{

		// A null component skips styling and the mode setting, and is passed on to the wrapper as
		// it is.
		if (component != null)
		{
			component.addClassName(NO_EXCLAMATION_MARK_STYLE);
		}
		if (component instanceof HasValueChangeMode hvc)
		{
			hvc.setValueChangeMode(ValueChangeMode.LAZY);
			// With the lazy mode, the field sends its value after the user pauses typing for 500
			// ms instead of on every key stroke.
			hvc.setValueChangeTimeout(500);
		}

		TextFieldComponentWrapper textWrapper = new TextFieldComponentWrapper(propertyData, component);
		
		textWrapper.bind();
		return textWrapper;
	}

	/**
	 * true builds a date-and-time wrapper, false a date-only wrapper; both are bound before being
	 * returned.
	 */
	private static IBoundComponent createDateFieldImpl(ITypedPropertyData<Date> propertyData, boolean isTimeField)
	{
		if (isTimeField)
		{
			DateTimeFieldComponentWrapper dateWrapper = new DateTimeFieldComponentWrapper(propertyData);
			dateWrapper.bind();

			return dateWrapper;
		}

		DateFieldComponentWrapper dateWrapper = new DateFieldComponentWrapper(propertyData);
		dateWrapper.bind();

		return dateWrapper;
	}
	
	/**
	 * Uses the current UI's locale and falls back to the JVM default locale when that UI has none.
	 */
	public static Locale getLocale()
	{
		final Locale locale = UI.getCurrent().getLocale();
		return locale != null ? locale : Locale.getDefault();
	}

	
	/**
	 * Compares the enum constant's name with the event's property name, case-sensitively: a
	 * constant VALUE matches an event named "VALUE" but not one named "value".
	 */
	public static boolean isEventFromProperty(final Enum property, final PropertyChangeEvent evt)
	{
		return property.name().equals(evt.getPropertyName());
	}

	/**
	 * Both image and icon wrappers are built from the untyped property data and bound before
	 * returning.
	 */
	public static ImageComponentWrapper createImage(final IPropertyData propertyData){
		ImageComponentWrapper imageComponentWrapper = new ImageComponentWrapper(propertyData);
		imageComponentWrapper.bind();
		return imageComponentWrapper;
	}

	public static IconComponentWrapper createIcon(final IPropertyData propertyData){
		IconComponentWrapper iconComponentWrapper = new IconComponentWrapper(propertyData);
		iconComponentWrapper.bind();
		return iconComponentWrapper;
	}

}
