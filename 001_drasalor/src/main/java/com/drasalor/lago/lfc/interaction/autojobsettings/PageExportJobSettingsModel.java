/*
 * Builds the property-editor model for the automated job setting that exports document pages, and
 * saves it back. The constructor creates the property data, converts the stored JseData into an
 * AutoJobPageExportSettingTO once, and wires a button beside the file name to a token-picking
 * dialog. initCustomProperties fills the option lists and then the values, using defaults in new
 * mode and otherwise the transfer object. addCustomProperties places the fields in the general
 * group, some only for PDF jobs. saveChanges copies the values into that same transfer object,
 * converts it to a dataset and then updates or creates it through the data provider.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOptionColumnValueProvider;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.AutoJobSettingsLoadImagesModeEnum;
import com.drasalor.lago.model.enums.AutoJobSettingsPagesExportMode;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.PageExportVisibleBoxesMode;
import com.drasalor.lago.resources.enum2resource.AutoJobSettingsLoadImagesModeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.AutoJobSettingsPagesExportMode2Resource;
import com.drasalor.lago.resources.enum2resource.PageExportVisibleBoxesMode2Resource;
import com.drasalor.lago.resources.enum2resource.TokenEnum2Resource;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.AutoJobPageExportSettingTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * {@link IPEModel} of the "Export of document pages" automated job setting.
 * 
 */
class PageExportJobSettingsModel extends AutoJobSettingsEditorModelFactory.CommonAutoJobSettingModel
{
	/**
	 * Static shared factory. Both the field initializers below and the constructor build their
	 * property data through it.
	 */
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * The properties that are available for the "Export of document pages" automated job setting.
	 */
	private static enum AutoJobPageExportPropertyId implements IPropertyId
	{
		LoadImagesMode(AutoJobsResId.ID_loadImagesMode),
		RemovePrices(AutoJobsResId.ID_removePrices),
		AllFilesIntoOneFolder(AutoJobsResId.ID_allFilesIntoOneFolder),
		DocumentLayerNames(AutoJobsResId.ID_documentLayerNames),		
		ExportMode(AutoJobsResId.ID_exportMode),
		FileName(AutoJobsResId.ID_fileName),
		Path(AutoJobsResId.ID_path),
		ExportSetting(AutoJobsResId.ID_exportSetting),		
		PlaceholderColor(AutoJobsResId.ID_plColor),
		PlaceholderHighlightMode(AutoJobsResId.ID_placeholderHighlightMode),
		VisibleBoxesMode(AutoJobsResId.ID_visibleBoxesMode),
		ExportAllLayoutVariants(AutoJobsResId.ID_exportAllLayoutVariants),
		ExportAllProjectVariantsIntoOneFile(AutoJobsResId.ID_exportAllProjectVariantsIntoOneFile),
		ScaleSettings(AutoJobsResId.ScaleSettings), 
		PostScaleActions(AutoJobsResId.PostScaleActions),
		AllProjectsIntoOneFolder(AutoJobsResId.ID_allProjectsIntoOneFolder),
		ExportFolioReport(AutoJobsResId.ID_exportFolioReport),
		CreateFilesForAllRelatedVariants(AutoJobsResId.ID_createFilesForAllRelatedVariants),
		CreateDocumentsForContentVariants(AutoJobsResId.ID_createDocumentsForContentVariants),
		SecondLevelOutputPath(AutoJobsResId.SECOND_LEVEL_OUTPUT_PATH),
		HIDE_CONFIGURED_PLACEHOLDERS(AutoJobsResId.ID_hideConfiguredPlaceholders);


		/**
		 * Resource text id that addGeneralField resolves into the localized display name of the
		 * field.
		 */
		final BlockTextId textId;

		/**
		 * Constructor.
		 */
		private AutoJobPageExportPropertyId(final BlockTextId textId)
		{
			this.textId = textId;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getPropertyId()
		{
			// The id string is the constant name, for example "FileName". Renaming a constant
			// changes the id that the editor sees, and the token button action reuses this name.
			return name();
		}		

	}

	private final IPopupPropertyData<AutoJobSettingsLoadImagesModeEnum> loadImagesMode =	FACTORY.createPopupPropertyData(AutoJobPageExportPropertyId.LoadImagesMode, AutoJobSettingsLoadImagesModeEnum.class);

	private final ITypedPropertyData<Boolean> removePrices = FACTORY.createBooleanData(AutoJobPageExportPropertyId.RemovePrices);

	private final ITypedPropertyData<Boolean> allFilesIntoOneFolder = FACTORY.createBooleanData(AutoJobPageExportPropertyId.AllFilesIntoOneFolder);
	
	private final ITypedPropertyData<Boolean> allProjectsIntoOneFolder = FACTORY.createBooleanData(AutoJobPageExportPropertyId.AllProjectsIntoOneFolder);
	
	private final ITypedPropertyData<String> documentLayerNames = FACTORY.createTextData(AutoJobPageExportPropertyId.DocumentLayerNames);

	private final IPopupPropertyData<AutoJobSettingsPagesExportMode>	exportMode = FACTORY.createPopupPropertyData(AutoJobPageExportPropertyId.ExportMode, AutoJobSettingsPagesExportMode.class);

	private final ITypedPropertyData<String> fileName;

	private final ITypedPropertyData<String> path;
	
	private final ITypedPropertyData<String> exportSetting;

	private final IPopupPropertyData<PageExportVisibleBoxesMode> visibleBoxesMode;	

	private final ITypedPropertyData<Boolean> exportAllLayoutVariants;
	
	private final ITypedPropertyData<Boolean> exportAllProjectVariantsIntoOneFile;
	
	private final ITypedPropertyData<String> scaleSettings;
	
	private final ITypedPropertyData<String> postScaleActions;
	
	private final ITypedPropertyData<Boolean> exportFolioReport;

	private final ITypedPropertyData<Boolean> createFilesForAllRelatedVariants;

	private final ITypedPropertyData<Boolean> createDocumentsForContentVariants;
	
	private final ITypedPropertyData<Boolean> hideConfiguredPlaceholders;
	
	/**
	 * Wraps a locale-aware CMComparator. All three option lists are sorted by it, so the order
	 * follows the display texts of the locale.
	 */
	private final PropertyOptionComparator	comparator;

	private final PlaceholderAddOn placeholderAddOn;
	
	/**
	 * Converted from jseData once in the constructor. It is then read by isPDFexportSetting and
	 * initCustomProperties and overwritten in place on each save.
	 */
	private final AutoJobPageExportSettingTO jobSetting;

	private final ITypedPropertyData<String> secondLevelOutputPath;
	
	/**
	 * Multi-select token table. It is created once in the constructor and reused every time the
	 * token dialog opens, so its rows and selection outlive a single dialog.
	 */
	private ITablePropertyData<IPropertyOption<?>> table;
	
	/**
	 * Group name of the properties group that the token dialog shows.
	 */
	private static final String AUTOMATED_JOB_DIALOG_GROUP = "AUTOMATED_JOB_DIALOG_GROUP";

	/**
	 * Separator placed both between the existing file name and the new tokens and between the
	 * tokens themselves.
	 */
	private static final String UNDERLINE = "_";

	//#############################################################################################
	/**
	 * Constructor.
	 *
	 * @param dataProvider the {@link IEditAutoJobSettingsDataProvider} for the model.
	 */
	PageExportJobSettingsModel(final Locale locale, final IEditAutoJobSettingsDataProvider dataProvider, JseData jseData, KtyKeyObj catalogType)
	{
		super(locale, dataProvider, jseData, catalogType, true);
		
		// Action rendered as a button attached to the file name field. Its listener is registered
		// at the end of the constructor, once the table it works with exists.
		IPropertiesGroupAction tokenDialogSelectionButton = FACTORY.createAction(AutoJobPageExportPropertyId.FileName.name(), "extra-dot-button", null);
		this.fileName = FACTORY.createTextData(AutoJobPageExportPropertyId.FileName, false, new IPropertiesGroupAction[] { tokenDialogSelectionButton });
		this.path = FACTORY.createTextData(AutoJobPageExportPropertyId.Path);
		this.secondLevelOutputPath = FACTORY.createTextData(AutoJobPageExportPropertyId.SecondLevelOutputPath);
		this.exportSetting = FACTORY.createTextData(AutoJobPageExportPropertyId.ExportSetting);		
		this.placeholderAddOn = new PlaceholderAddOn(this);		
		this.visibleBoxesMode = FACTORY.createPopupPropertyData(AutoJobPageExportPropertyId.VisibleBoxesMode, PageExportVisibleBoxesMode.class);

		this.exportAllLayoutVariants = FACTORY.createBooleanData(AutoJobPageExportPropertyId.ExportAllLayoutVariants);

		this.exportAllProjectVariantsIntoOneFile = FACTORY.createBooleanData(AutoJobPageExportPropertyId.ExportAllProjectVariantsIntoOneFile);

		this.scaleSettings = FACTORY.createTextData(AutoJobPageExportPropertyId.ScaleSettings);

		this.postScaleActions = FACTORY.createTextData(AutoJobPageExportPropertyId.PostScaleActions);

		this.exportFolioReport = FACTORY.createBooleanData(AutoJobPageExportPropertyId.ExportFolioReport);

		this.createFilesForAllRelatedVariants = FACTORY.createBooleanData(AutoJobPageExportPropertyId.CreateFilesForAllRelatedVariants);

		this.createDocumentsForContentVariants = FACTORY.createBooleanData(AutoJobPageExportPropertyId.CreateDocumentsForContentVariants);
		
		this.hideConfiguredPlaceholders = FACTORY.createBooleanData(AutoJobPageExportPropertyId.HIDE_CONFIGURED_PLACEHOLDERS);

		this.comparator = new PropertyOptionComparator(new CMComparator(locale));

		AutoJobSettingsConverter converter = new AutoJobSettingsConverter(locale);

		// The cast requires the converter to return an AutoJobPageExportSettingTO for this
		// jseData. Any other setting type fails here with a ClassCastException.
		this.jobSetting = (AutoJobPageExportSettingTO) converter.convertToSettingObject(jseData);	

		// The table is keyed with the FileName id, the same id as the field whose value it
		// extends.
		this.table = createTablePropertyDataForTokens(AutoJobPageExportPropertyId.FileName);

		// Registered last, so a click can only reach displayTokens after the table and the file
		// name data are both assigned.
		tokenDialogSelectionButton.addListener(e -> displayTokens());
	}

	private void displayTokens()
	{	
		List<String> selectedTokens = new ArrayList<>();
		// A new fixed-size group, 460 by 398, is built on each opening. It hosts the shared table.
		final PropertiesGroup group = new PropertiesGroup(AUTOMATED_JOB_DIALOG_GROUP);
		group.setLayoutGroup(true);
		group.setHorizontalVertical(true);
		group.setHeight(398);
		group.setWidth(460);
		group.addPropertyData(table);

		// add data to table
		loadTableData();

		// Mirrors the current table selection, a list of keys, into selectedTokens each time it
		// changes.
		table.addPropertyChangeListener(event ->
		{

			List<String> curSelection = table.getValue();
			selectedTokens.clear();
			selectedTokens.addAll(curSelection);
		});		

		AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton ->
		{
			// Only OK changes the file name. Cancel or closing the dialog leaves fileName as it
			// was.
			if (pressedButton == IPEDialog.ButtonId.OK)
			{
				// The tokens are fetched again from the provider, so the keys selected in the
				// table are matched against the current token list.
				setTokenValue(loadTokenList());
			}
		};		

		AbstractSimpleDialog.getInstance().showCustomDialog(null, group, AbstractSimpleDialog.OK_CANCEL, buttonClickListener);
	}

	private List<PropertyOption<String>> loadTokenList()
	{
		// Each token from the provider becomes an option whose display text is localized through
		// TokenEnum2Resource and whose data is the token's value. toList() returns an unmodifiable
		// list.
		return dataProvider.getExportFileNameTokens().stream()			
				.map(t -> new PropertyOption<>(TokenEnum2Resource.getText(locale, t), t.value))
				.toList();
	}


	public void setTokenValue(List<PropertyOption<String>> tokensList)
	{
		// The table value is the list of selected keys. The filter keeps options whose real key is
		// selected, in the order of the provider's list, not in the order the user selected them.
		List<String> selKeys = table.getValue();
		List<PropertyOption<String>> selItems =  tokensList.stream().filter(op -> selKeys.contains(op.getRealKey())).toList(); 
		// With a non-empty name, the tokens are appended after one separator. For example,
		// "Report" with selected token data "DATE" and "PAGE" becomes "Report_DATE_PAGE", while an
		// empty or null name becomes "DATE_PAGE".
		if(fileName.getValue() != null && !fileName.getValue().isEmpty())
		{
			fileName.setValue(fileName.getValue() + UNDERLINE + selItems.stream().map(PropertyOption::getData).collect(Collectors.joining(UNDERLINE)));
		}else
		{
			fileName.setValue(selItems.stream().map(PropertyOption::getData).collect(Collectors.joining(UNDERLINE)));
		}
		// Resets the table rows from a fresh token list after the name has changed.
		loadTableData();		
	}

	/*
	 * Get data and set to tablePropData
	 */

	@SuppressWarnings("unchecked")
	private void loadTableData()
	{
		// Copies the typed options into a wildcard list, because setRowData takes
		// IPropertyOption<?> elements.
		ArrayList<IPropertyOption<?>> items = new ArrayList<>();

		for (PropertyOption<String> option : loadTokenList()) 
		{

			items.add(option);
		}


		this.table.setRowData(items);		
	}

	/*
	 * UI Table to show tokens instead of property editor
	 */
	@SuppressWarnings("unchecked")
	protected ITablePropertyData<IPropertyOption<?>> createTablePropertyDataForTokens(IPropertyId propertyId)
	{
		final Locale locale = this.locale;
		// A single string column, "displayName", is enough because each row is a PropertyOption
		// rendered through PropertyOptionColumnValueProvider.
		final StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);
		final String columnDisplayNameId = "displayName";
		dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

		final ITablePropertyData<IPropertyOption<?>> tablePropData = FACTORY.createTablePropertyData(propertyId, new PropertyOptionColumnValueProvider(locale), dataInfo.asTO(), "");
		// Multiselection lets several tokens be appended in one OK. The status bar is hidden in
		// the dialog.
		tablePropData.setMultiselectionSupported(true);
		tablePropData.setShowStatusBar(false);	
		return tablePropData;
	}

	// end token
	
	//#############################################################################################
	/**
	 * {@inheritDoc}
	 */
	@Override
	void addCustomProperties()
	{
		// The channel field, when present, is added first. The order of these calls is the order
		// of the fields in the general group.
		assignedChannelsData.ifPresent(this::addGeneralField);

		addGeneralField(loadImagesMode);
		addGeneralField(exportMode);
		addGeneralField(exportSetting);
		addGeneralField(path);
		addGeneralField(secondLevelOutputPath);
		addGeneralField(fileName);
		addGeneralField(allProjectsIntoOneFolder);
		addGeneralField(allFilesIntoOneFolder);
		
		addGeneralField(removePrices);

		// The placeholder add-on fields go straight into the group, without addGeneralField's
		// naming step and its id check.
		addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.highlightModeData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.colorData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.resolvedHighlightModeData);
		addToGroup("ID_GENERAL_FIELDS_GROUP", placeholderAddOn.resolvedColorData);

		addGeneralField(documentLayerNames);
		addGeneralField(visibleBoxesMode);
		addGeneralField(exportAllLayoutVariants);
		addGeneralField(exportAllProjectVariantsIntoOneFile);		
		// The variant-related fields are shown only for PDF jobs. Their values are still
		// initialized and saved for other job types.
		if( isPDFexportSetting())
		{
			addGeneralField(createFilesForAllRelatedVariants);
			addGeneralField(createDocumentsForContentVariants);
		}

		addGeneralField(scaleSettings);
		addGeneralField(postScaleActions);
		// The folio report needs both a PDF job and the provider's isExportFolioReport flag.
		if (isPDFexportSetting() && this.dataProvider.isExportFolioReport())
		{
			addGeneralField(exportFolioReport);
		}
		
		if (isPDFexportSetting())
		{
			addGeneralField(hideConfiguredPlaceholders);

		}
	}

	private boolean isPDFexportSetting()
	{
		// The int type is narrowed to short before the enum lookup. Only AUTOJOB_DOC_PDF counts as
		// PDF.
		return AutoJobTypeEnum.getEnum((short)this.jobSetting.getType()) == AutoJobTypeEnum.AUTOJOB_DOC_PDF;
	}

	//#############################################################################################
	private void addGeneralField(final IPropertyData<?> propertyData)
	{
		// Sets the localized display name from either of the two id enums that this model knows.
		if (propertyData.getId() instanceof AutoJobPageExportPropertyId)
		{
			AutoJobPageExportPropertyId autoId = (AutoJobPageExportPropertyId)propertyData.getId();
			propertyData.setDefaultName(resourceMgr.getText(autoId.textId));
		}
		else if (propertyData.getId() instanceof AutoJobSettingsEditorModelFactory.CommonAutoJobSettingsPropertyId)
		{
			AutoJobSettingsEditorModelFactory.CommonAutoJobSettingsPropertyId commonId = (AutoJobSettingsEditorModelFactory.CommonAutoJobSettingsPropertyId)propertyData.getId();
			propertyData.setDefaultName(resourceMgr.getText(commonId.getPropertyName()));
		}
		else
		{
			// Any other id type throws before anything is added. So every field passed here must
			// carry one of the two id kinds above.
			throw new ComoRuntimeException("Unkown property id:" + propertyData.getId());
		}

		addToGroup("ID_GENERAL_FIELDS_GROUP", propertyData);
	}

	//#############################################################################################
	/**
	 * {@inheritDoc}
	 */
	@Override
	void initCustomProperties()
	{
		// The option lists are filled before any value is assigned to the three popup fields.
		initLoadImagesModeOptions();
		initExportModeOptions();
		initPageExportVisibleBoxesModeOptions();

		// The add-on reads its own placeholder values from jseData.
		placeholderAddOn.init(jseData);

		// New mode gives every field a non-null default, with false for each flag.
		// writePropertyDataValuesToJobSetting relies on this, because it unboxes each Boolean and
		// reads .value from each popup.
		if (isNewMode())
		{
			path.setValue("");
			this.secondLevelOutputPath.setValue("");
			fileName.setValue("");
			allProjectsIntoOneFolder.setValue(Boolean.valueOf(false));
			allFilesIntoOneFolder.setValue(Boolean.valueOf(false));
			exportSetting.setValue("");
			documentLayerNames.setValue("");
			removePrices.setValue(Boolean.valueOf(false));
			exportAllLayoutVariants.setValue(Boolean.valueOf(false));
			exportAllProjectVariantsIntoOneFile.setValue(Boolean.valueOf(false));
			exportFolioReport.setValue(Boolean.valueOf(false));
			createFilesForAllRelatedVariants.setValue(Boolean.valueOf(false));
			createDocumentsForContentVariants.setValue(Boolean.valueOf(false));
			hideConfiguredPlaceholders.setValue(Boolean.valueOf(false));
			
			loadImagesMode.setValue(AutoJobSettingsLoadImagesModeEnum.AJS_Originals);
			exportMode.setValue(AutoJobSettingsPagesExportMode.AJS_LikeCatDocs);
			visibleBoxesMode.setValue(PageExportVisibleBoxesMode.SHOW_ALL_COMPS);
			scaleSettings.setValue("");
			postScaleActions.setValue("");
		}
		else
		{
			path.setValue(jobSetting.getPath());
			// A missing second-level path is shown as an empty string, never as null.
			if(jobSetting.getSecondLevelOutputPath() == null)
			{
				this.secondLevelOutputPath.setValue("");
			}
			else
			{
				this.secondLevelOutputPath.setValue(jobSetting.getSecondLevelOutputPath());
			}
			
			// getFileName is called without a null check, so the stored name must be non-null
			// here. An empty name is shown as an empty string.
			if (!jobSetting.getFileName().isEmpty())
			{
				fileName.setValue(jobSetting.getFileName());
			}
			else
			{
				fileName.setValue("");
			}

			allProjectsIntoOneFolder.setValue(Boolean.valueOf(jobSetting.isAllProjectsIntoOneFolder()));
			allFilesIntoOneFolder.setValue(Boolean.valueOf(jobSetting.isAllFilesIntoOneFolder()));			
			exportSetting.setValue(jobSetting.getExportSetting());
			documentLayerNames.setValue(jobSetting.getDocumentLayerNames());
			removePrices.setValue(Boolean.valueOf(jobSetting.isRemovePrices()));
			exportAllLayoutVariants.setValue(Boolean.valueOf(jobSetting.isExportAllLayoutVariants()));
			exportAllProjectVariantsIntoOneFile.setValue(Boolean.valueOf(jobSetting.isExportAllProjectVariantsIntoOneFile()));
			scaleSettings.setValue(jobSetting.getScaleSettings());
			postScaleActions.setValue(jobSetting.getPostScaleActions());
			exportFolioReport.setValue(Boolean.valueOf(jobSetting.isExportFolioReport()));
			createFilesForAllRelatedVariants.setValue(Boolean.valueOf(jobSetting.isCreateFilesForAllRelatedVariants()));
			createDocumentsForContentVariants.setValue(Boolean.valueOf(jobSetting.isCreateDocumentsForContentVariants()));
			hideConfiguredPlaceholders.setValue(Boolean.valueOf(jobSetting.isHideConfiguredPlaceholders()));
			// The stored numeric codes are turned back into enum constants through each enum's
			// getEnum.
			loadImagesMode.setValue(AutoJobSettingsLoadImagesModeEnum.getEnum(jobSetting.getLoadImagesMode()));
			exportMode.setValue(AutoJobSettingsPagesExportMode.getEnum(jobSetting.getExportMode()));
			visibleBoxesMode.setValue(PageExportVisibleBoxesMode.getEnum(jobSetting.getVisibleBoxesMode()));
			scaleSettings.setValue( jobSetting.getScaleSettings());
			postScaleActions.setValue( jobSetting.getPostScaleActions());

			
		}
	}

	//#############################################################################################
	private void initLoadImagesModeOptions()
	{
		AutoJobSettingsLoadImagesModeEnum2Resource enum2Resource = new AutoJobSettingsLoadImagesModeEnum2Resource(locale);

		// AJS_No is left out of the sort and then inserted at index 0, so it always comes first
		// whatever its text. Collecting into an ArrayList keeps the list mutable for that add(0,
		// ...).
		ArrayList<PropertyOption<AutoJobSettingsLoadImagesModeEnum>> options = Stream.of(AutoJobSettingsLoadImagesModeEnum.values())
			.filter(v -> v != AutoJobSettingsLoadImagesModeEnum.AJS_No)
				.map(v -> new PropertyOption<>(enum2Resource.getText(v), v))
				.sorted(comparator)
				.collect(Collectors.toCollection(ArrayList::new));
			options.add(0, new PropertyOption<>(enum2Resource.getText(AutoJobSettingsLoadImagesModeEnum.AJS_No),AutoJobSettingsLoadImagesModeEnum.AJS_No));
			
		loadImagesMode.setPropertyOptions(options);
	}

	//#############################################################################################
	private void initExportModeOptions()
	{
		AutoJobSettingsPagesExportMode2Resource enum2Resource = new AutoJobSettingsPagesExportMode2Resource(locale);

		// Every export mode is offered, ordered only by localized text.
		exportMode.setPropertyOptions(Stream.of(AutoJobSettingsPagesExportMode.values())
						.map(v -> new PropertyOption<>(enum2Resource.getText(v), v))
						.sorted(comparator)
						.toList());
	}

	//#############################################################################################
	private void initPageExportVisibleBoxesModeOptions()
	{
		PageExportVisibleBoxesMode2Resource enum2Resource = new PageExportVisibleBoxesMode2Resource(locale);

		// Every visible-boxes mode is offered, ordered like the export modes.
		visibleBoxesMode.setPropertyOptions(Stream.of(PageExportVisibleBoxesMode.values())
						.map(v -> new PropertyOption<>(enum2Resource.getText(v), v))
						.sorted(comparator)
						.collect(Collectors.toList()));
	}

	//#############################################################################################
	private void writePropertyDataValuesToJobSetting()
	{
		// The common fields from the base class (automate name, name, inac, priority) are copied
		// first, then the page-export fields.
		jobSetting.setAutomateName(automateData.getValue());

		jobSetting.setName(nameData.getValue());

		jobSetting.setInac(inacData.getValue());

		jobSetting.setPriority(priorityData.getValue().value);

		jobSetting.setAllFilesIntoOneFolder(allFilesIntoOneFolder.getValue().booleanValue());

		jobSetting.setAllProjectsIntoOneFolder(allProjectsIntoOneFolder.getValue().booleanValue());

		jobSetting.setDocumentLayerNames(documentLayerNames.getValue());

		jobSetting.setFileName(fileName.getValue());

		jobSetting.setPath(path.getValue());
		
		jobSetting.setSecondLevelOutputPath(this.secondLevelOutputPath.getValue());

		// Reading .value requires a selected option. initCustomProperties sets one in new mode,
		// and otherwise it depends on getEnum resolving the stored code.
		jobSetting.setLoadImagesMode(loadImagesMode.getValue().value);

		jobSetting.setExportMode(exportMode.getValue().value);

		jobSetting.setExportSetting(exportSetting.getValue());

		jobSetting.setVisibleBoxesMode(visibleBoxesMode.getValue().value);

		jobSetting.setScaleSettings( scaleSettings.getValue());

		jobSetting.setPostScaleActions( postScaleActions.getValue());

		
		jobSetting.setRemovePrices(removePrices.getValue().booleanValue());

		jobSetting.setExportAllLayoutVariants(exportAllLayoutVariants.getValue().booleanValue());

		jobSetting.setExportAllProjectVariantsIntoOneFile(exportAllProjectVariantsIntoOneFile.getValue().booleanValue());

		// The PDF-only flags are written even when their fields were not shown. They then keep the
		// values loaded in initCustomProperties.
		jobSetting.setExportFolioReport(exportFolioReport.getValue().booleanValue());

		jobSetting.setCreateFilesForAllRelatedVariants(createFilesForAllRelatedVariants.getValue().booleanValue());

		jobSetting.setCreateDocumentsForContentVariants(createDocumentsForContentVariants.getValue().booleanValue());
		
		jobSetting.setHideConfiguredPlaceholders(hideConfiguredPlaceholders.getValue().booleanValue());
	}

	// #############################################################################################
	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException
	{
		// The order matters. The form values go into the transfer object, the converter builds a
		// fresh dataset from it, and the placeholder and channel data are added to that dataset
		// before it is persisted.
		writePropertyDataValuesToJobSetting();

		AutoJobSettingsConverter converter = new AutoJobSettingsConverter(locale);

		JseData settingData = converter.convertToDataSet(jobSetting);

		placeholderAddOn.saveToDataset(settingData);

		saveChannelAssignment(settingData);

		// A positive key means the record already exists and is updated. Otherwise it is created,
		// and the returned dataset replaces the local one so that its new key is used from here
		// on.
		if (settingData.getJsekeyi() > 0)
		{
			dataProvider.updateSetting(settingData);
		}
		else
		{
			settingData = dataProvider.createSetting(settingData);
		}
		
		// The assignments are saved only after the record exists. For example, a new setting with
		// key 0 that is created with key 57 gets its assignments saved under 57, and 57 is
		// returned.
		super.saveAssignments(settingData.createKeyObj());
		
		return Integer.valueOf(settingData.getJsekeyi());
	}
}
