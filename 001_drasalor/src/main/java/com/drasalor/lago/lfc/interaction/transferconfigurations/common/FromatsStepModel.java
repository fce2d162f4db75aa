/*
 * Builds and holds the property-editor data for a wizard step that edits the format settings of an
 * import configuration: date and date-time patterns, thousands and decimal separators, and five
 * special characters. The constructor creates each property, registers it in a map by id and
 * attaches validators, then init loads labels, option lists and current values from the
 * IConfigFormatContainer. Each special character is an Integer popup of fixed characters plus a
 * user-defined entry, paired with a text editor that is editable only while that entry is chosen.
 * setPropertyDataValue keeps each pair in step, and flushDataValues writes the chosen values back
 * to the container.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.imptools.ImpSpecialChar;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData.ErrorDisplayPosition;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class FromatsStepModel implements IStepModel
{
	/**
	 * Pattern strings stored as popup values; index 0 is the day-first pattern used as the
	 * fallback, and index 1 is the month-first pattern chosen when the configured format contains
	 * '/'.
	 */
	private static final String[] DATE_FORMAT_VALUES =
		{ "dd.MM.yyyy", "MM/dd/yyyy" };

	/**
	 * Four date-time patterns ordered day-first/month-first, each without then with seconds, so
	 * initDateTimeFormatPopup picks index 0 to 3 from two tests: whether a slash is present and
	 * whether seconds are present.
	 */
	private static final String[] DATE_TIME_FORMAT_VALUES =
		{ "dd.MM.yyyy kk:mm", "dd.MM.yyyy kk:mm:ss", "MM/dd/yyyy kk:mm",
			"MM/dd/yyyy kk:mm:ss" };
	
	/**
	 * Popup value that marks the user-defined option. At -1 it can never equal a character code,
	 * which ranges from 0 to 65535; comparisons against it decide whether the paired text editor
	 * is editable, validated and read on flush.
	 */
	public static final Integer USER_DEFINED_CHAR = -1;

	/**
	 * Read in init to fill the initial values and written in flushDataValues.
	 */
	private final IConfigFormatContainer impConfig;

	private final ResourceMgr resourceMgr;

	/**
	 * Registry of every property by id, filled by putPropertyData; a later entry with the same id
	 * replaces an earlier one.
	 */
	private final Map<IPropertyId, IPropertyData<?>> propertyDataMap;

	private final IPropertyData<String> dateFormatGroupLabel;

	private final IPopupPropertyData<String> dateFormatPopup;

	private final IPopupPropertyData<String> dateTimeFormatPopup;

	private final IPropertyData<String> currencyFormatGroupLabel;

	private final IPropertyData<String> millenialSeparatorEditor;

	private final IPropertyData<String> decimalSeparatorEditor;

	private final IPropertyData<String> importFormatOptionsGroupLabel;

	private final IPopupPropertyData<Integer> columnSeparatorPopup;

	private final IPropertyData<String> columnSeparatorEditor;

	private final IPopupPropertyData<Integer> stringQuotePopup;

	private final IPropertyData<String> stringQuoteEditor;
	
	private final IPropertyData<String> otherFormatGroupLabel;

	private final IPopupPropertyData<Integer> assignmentPopup;

	private final IPropertyData<String> assignmentEditor;
	
	private final IPopupPropertyData<Integer> delimiterPopup;

	private final IPropertyData<String> delimiterEditor;
	
	private final IPopupPropertyData<Integer> valueDelimiterPopup;

	private final IPropertyData<String> valueDelimiterEditor;
	
	/**
	 * Hooks for subclasses. getExtendedProperties is called from this class's constructor, so an
	 * implementation runs before the subclass's own field initializers and constructor body and
	 * must not depend on them.
	 */
	protected abstract List<IPropertyData<?>> getExtendedProperties();
	
	protected abstract void flushExtendedDataValues();
	
	protected abstract boolean isSerializeExtendedValidator( IPropertyId propertyId, IConstrainValidator validator);
	
	protected abstract IValueSerializer getExtendedValueSerializer(IPropertyId id);
	
	protected abstract List<IPropertyId> getExtendedPropertiesToSubmitOnChange(IPropertyId changedProperty);
	
	/**
	 * Creates the properties in display groups, registers each and attaches validators before
	 * init() loads values; the extended properties are added last, so one that reuses a base id
	 * overrides the base entry in the map.
	 */
	public FromatsStepModel(Locale locale, IConfigFormatContainer impConfig)
	{
		this.impConfig = impConfig;
		resourceMgr = ResourceMgr.getInstance(locale);
		propertyDataMap = new HashMap<IPropertyId, IPropertyData<?>>();
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		dateFormatGroupLabel =
			factory.createTextData(FormatsStepModelPropertyId.DateFormatGroupLabel);
		putPropertyData(dateFormatGroupLabel);
		dateFormatPopup =
			factory.createPopupPropertyData(FormatsStepModelPropertyId.DateFormatPopup,
				String.class);
		putPropertyData(dateFormatPopup);
		dateTimeFormatPopup =
			factory.createPopupPropertyData(
				FormatsStepModelPropertyId.DateTimeFormatPopup, String.class);
		putPropertyData(dateTimeFormatPopup);

		currencyFormatGroupLabel =
			factory.createTextData(FormatsStepModelPropertyId.CurrencyFormatGroupLabel);
		putPropertyData(currencyFormatGroupLabel);
		millenialSeparatorEditor =
			factory.createTextData(FormatsStepModelPropertyId.MillenialSeparatorEditor);
		millenialSeparatorEditor.setErrorDisplayPosition(ErrorDisplayPosition.byParent2);
		putPropertyData(millenialSeparatorEditor);
		// Both separator editors get a maximum-length validator whose limit is taken from UntData
		// for the given field number, so the allowed length follows that data model rather than a
		// value fixed here.
		millenialSeparatorEditor.addValidator(MaxLengthValidator.createValidator(locale,UntData.getUntFieldLength(17)));
		decimalSeparatorEditor =
			factory.createTextData(FormatsStepModelPropertyId.DecimalSeparatorEditor);
		decimalSeparatorEditor.setErrorDisplayPosition(ErrorDisplayPosition.byParent2);
		putPropertyData(decimalSeparatorEditor);
		decimalSeparatorEditor.addValidator(MaxLengthValidator.createValidator(locale,UntData.getUntFieldLength(18)));

		importFormatOptionsGroupLabel =
			factory.createTextData(FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel);
		putPropertyData(importFormatOptionsGroupLabel);
		columnSeparatorPopup =
			factory.createPopupPropertyData(
				FormatsStepModelPropertyId.ColumnSeparatorPopup, Integer.class);
		putPropertyData(columnSeparatorPopup);
		columnSeparatorEditor =
			factory.createTextData(FormatsStepModelPropertyId.ColumnSeparatorEditor);
		columnSeparatorEditor.setNeverLightWay(true);
		columnSeparatorEditor.setErrorDisplayPosition(ErrorDisplayPosition.byParent4);
		putPropertyData(columnSeparatorEditor);
		// The validator keeps the popup itself, not its value, so each validation reads the
		// popup's current choice and checks the text only when the user-defined entry, or no
		// entry, is selected.
		columnSeparatorEditor.addValidator(new FormatEditorValidator(
				locale, columnSeparatorPopup));
		stringQuotePopup =
			factory.createPopupPropertyData(FormatsStepModelPropertyId.StringQuotePopup,
				Integer.class);
		putPropertyData(stringQuotePopup);
		stringQuoteEditor =
			factory.createTextData(FormatsStepModelPropertyId.StringQuoteEditor);
		stringQuoteEditor.setNeverLightWay(true);
		stringQuoteEditor.setErrorDisplayPosition(ErrorDisplayPosition.byParent4);
		putPropertyData(stringQuoteEditor);
		stringQuoteEditor.addValidator(new FormatEditorValidator(
				locale, stringQuotePopup));
		
		otherFormatGroupLabel =
			factory.createTextData(FormatsStepModelPropertyId.OtherFormatGroupLabel);
		putPropertyData(otherFormatGroupLabel);
		assignmentPopup =
			factory.createPopupPropertyData(FormatsStepModelPropertyId.AssignmentPopup,
				Integer.class);
		putPropertyData(assignmentPopup);
		assignmentEditor =
			factory.createTextData(FormatsStepModelPropertyId.AssignmentEditor);
		assignmentEditor.setNeverLightWay(true);
		assignmentEditor.setErrorDisplayPosition(ErrorDisplayPosition.byParent4);
		putPropertyData(assignmentEditor);
		assignmentEditor.addValidator(new FormatEditorValidator(
				locale, assignmentPopup));
		
		delimiterPopup =
			factory.createPopupPropertyData(FormatsStepModelPropertyId.DelimiterPopup,
				Integer.class);
		putPropertyData(delimiterPopup);
		delimiterEditor =
			factory.createTextData(FormatsStepModelPropertyId.DelimiterEditor);
		delimiterEditor.setNeverLightWay(true);
		delimiterEditor.setErrorDisplayPosition(ErrorDisplayPosition.byParent4);
		putPropertyData(delimiterEditor);
		delimiterEditor.addValidator(new FormatEditorValidator(
				locale, delimiterPopup));
		
		valueDelimiterPopup =
			factory.createPopupPropertyData(FormatsStepModelPropertyId.ValueDelimiterPopup,
				Integer.class);
		putPropertyData(valueDelimiterPopup);
		valueDelimiterEditor =
			factory.createTextData(FormatsStepModelPropertyId.ValueDelimiterEditor);
		valueDelimiterEditor.setNeverLightWay(true);
		valueDelimiterEditor.setErrorDisplayPosition(ErrorDisplayPosition.byParent4);
		putPropertyData(valueDelimiterEditor);
		valueDelimiterEditor.addValidator(new FormatEditorValidator(
				locale, valueDelimiterPopup));

		// init() must run after every field above is assigned, since it sets names, options and
		// values on all of them.
		init();
		List<IPropertyData<?>> extProperties = getExtendedProperties();
		for(IPropertyData<?> property : extProperties){
			putPropertyData(property);
		}
	}
	
	public ResourceMgr getResourceMgr()
	{
		return resourceMgr;
	}

	/**
	 * Returns a fresh list, so callers may change it without touching the map; the order follows
	 * HashMap iteration and is not fixed.
	 */
	public List<IPropertyId> getAllProperties()
	{
		List<IPropertyId> retval = new ArrayList<IPropertyId>();
		retval.addAll(propertyDataMap.keySet());
		return retval;
	}

	public IPropertyData<?> getPropertyData(IPropertyId id)
	{

		return propertyDataMap.get(id);
	}

	/**
	 * Stores the value under the given id and does nothing for an unknown id. The cast is
	 * unchecked, so the caller must pass a value of the property's own type.
	 */
	@SuppressWarnings("unchecked")
	public <T> void setPropertyDataValue(IPropertyId id, T value)
	{
		IPropertyData<T> data = (IPropertyData<T>) getPropertyData(id);
		if (data != null)
		{
			data.setValue(value);

			// Only the five Integer popups select a paired editor; for any other id both stay null
			// and the read-only update below is skipped.
			Integer popupValue = null;
			IPropertyData<String> editor = null;
			if (id.equals(FormatsStepModelPropertyId.ColumnSeparatorPopup))
			{
				// The popup is read back after setValue, so the newly chosen value decides the
				// editor state.
				popupValue = columnSeparatorPopup.getValue();
				editor = columnSeparatorEditor;
			}
			else if (id.equals(FormatsStepModelPropertyId.StringQuotePopup))
			{
				popupValue = stringQuotePopup.getValue();
				editor = stringQuoteEditor;
			}
			else if (id.equals(FormatsStepModelPropertyId.AssignmentPopup))
			{
				popupValue = assignmentPopup.getValue();
				editor = assignmentEditor;
			}
			else if (id.equals(FormatsStepModelPropertyId.DelimiterPopup))
			{
				popupValue = delimiterPopup.getValue();
				editor = delimiterEditor;
			}
			else if (id.equals(FormatsStepModelPropertyId.ValueDelimiterPopup))
			{
				popupValue = valueDelimiterPopup.getValue();
				editor = valueDelimiterEditor;
			}
			// Example: choosing the comma option (44) makes the column separator editor read-only;
			// choosing -1 makes it editable and replaces a null text with "" so the editor and its
			// validator see an empty string rather than null.
			if(popupValue != null && editor != null){
				editor.setReadOnly(!popupValue.equals(USER_DEFINED_CHAR));
				if(!editor.isReadOnly() && editor.getValue() == null){
					editor.setValue("");
				}
			}
		}
	}

	/**
	 * Changing either half of a popup/editor pair submits both, because the editor's validator and
	 * flushDataValues read the popup and the editor together. An id outside the five pairs yields
	 * only the subclass's ids, or an empty list.
	 */
	public List<IPropertyId> getPropertiesToSubmitOnChange(
		IPropertyId changedProperty)
	{
		List<IPropertyId> ids = new ArrayList<IPropertyId>();
		
		
		
		if (changedProperty.equals(FormatsStepModelPropertyId.ColumnSeparatorPopup) || changedProperty.equals(FormatsStepModelPropertyId.ColumnSeparatorEditor)  )
		{	
			ids.add(FormatsStepModelPropertyId.ColumnSeparatorPopup);
			ids.add(FormatsStepModelPropertyId.ColumnSeparatorEditor);
		}
		else if (changedProperty.equals(FormatsStepModelPropertyId.StringQuotePopup) || changedProperty.equals(FormatsStepModelPropertyId.StringQuoteEditor))
		{
			ids.add(FormatsStepModelPropertyId.StringQuotePopup);
			ids.add(FormatsStepModelPropertyId.StringQuoteEditor);
			
		}
		else if (changedProperty.equals(FormatsStepModelPropertyId.AssignmentPopup) || changedProperty.equals(FormatsStepModelPropertyId.AssignmentEditor))
		{
			ids.add(FormatsStepModelPropertyId.AssignmentPopup);
			ids.add(FormatsStepModelPropertyId.AssignmentEditor);
		}
		else if (changedProperty.equals(FormatsStepModelPropertyId.DelimiterPopup) || changedProperty.equals(FormatsStepModelPropertyId.DelimiterEditor))
		{
			ids.add(FormatsStepModelPropertyId.DelimiterPopup);
			ids.add(FormatsStepModelPropertyId.DelimiterEditor);
		}
		else if (changedProperty.equals(FormatsStepModelPropertyId.ValueDelimiterPopup) || changedProperty.equals(FormatsStepModelPropertyId.ValueDelimiterEditor))
		{
			ids.add(FormatsStepModelPropertyId.ValueDelimiterPopup);
			ids.add(FormatsStepModelPropertyId.ValueDelimiterEditor);
		}
		
		// A null or empty list from the subclass adds nothing.
		List<IPropertyId> iPropertyIds = getExtendedPropertiesToSubmitOnChange(changedProperty);
		if(iPropertyIds != null && !iPropertyIds.isEmpty()){
			ids.addAll(iPropertyIds);
		}
		return ids;
	}
	
	
	
	

	/**
	 * Date popups hold pattern strings and the five separator popups hold character codes, so they
	 * get STRING and INT serializers; every other id, including the base text editors and group
	 * labels, is left to the subclass.
	 */
	public IValueSerializer getValueSerializer(IPropertyId id)
	{

		IValueSerializer serializer;
		if (id.equals(FormatsStepModelPropertyId.DateFormatPopup)
			|| id.equals(FormatsStepModelPropertyId.DateTimeFormatPopup))
		{
			serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.STRING);
		}
		
		else if (id.equals(FormatsStepModelPropertyId.ColumnSeparatorPopup)
				|| id.equals(FormatsStepModelPropertyId.StringQuotePopup)
				|| id.equals(FormatsStepModelPropertyId.AssignmentPopup)
				|| id.equals(FormatsStepModelPropertyId.DelimiterPopup)
				|| id.equals(FormatsStepModelPropertyId.ValueDelimiterPopup))
		{
			serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.INT);
		}
		else{
			serializer = getExtendedValueSerializer(id);
		}
		
		
		return serializer;
	}

	/**
	 * The base properties add no rule of their own here; the decision rests entirely with the
	 * subclass.
	 */
	public boolean isSerializeValidator(IPropertyId propertyId,
		IConstrainValidator validator)
	{
		return isSerializeExtendedValidator(propertyId, validator);
	}

	/**
	 * Copies both dates and both separator texts to the container as they are, even when empty.
	 * Each of the five special characters is written only when its resolved string is non-empty,
	 * so an empty user-defined text leaves the container's previous value in place. The subclass
	 * flush runs last.
	 */
	public void flushDataValues()
	{
		impConfig.setUntDateFormat(dateFormatPopup.getValue());
		impConfig.setUntDateTimeFormat(dateTimeFormatPopup.getValue());
		impConfig.setMillenialSeparator(millenialSeparatorEditor.getValue());
		impConfig.setDecimalSeparator(decimalSeparatorEditor.getValue());
		
		
		// For a fixed option the value is the single character of its code, for example 124 gives
		// "|"; the None option of the string quote (0) gives a one-character string holding '\0',
		// which passes the length check.
		String columnSeparator = getPopupEditorValue(columnSeparatorPopup, columnSeparatorEditor);
		if(columnSeparator != null && columnSeparator.length() > 0){
			impConfig.setColumnSeparator(columnSeparator);
		}
		
		String stringQuote = getPopupEditorValue(stringQuotePopup, stringQuoteEditor);
		if(stringQuote != null && stringQuote.length() > 0){
			impConfig.setStringQuote(stringQuote);
		}
		
		String assignment = getPopupEditorValue(assignmentPopup, assignmentEditor);
		if(assignment != null && assignment.length() > 0){
			impConfig.setAssignment(assignment);
		}
		
		String delimiter = getPopupEditorValue(delimiterPopup, delimiterEditor);
		if(delimiter != null && delimiter.length() > 0){
			impConfig.setDelimiter(delimiter);
		}
		
		String valueDelimiter = getPopupEditorValue(valueDelimiterPopup, valueDelimiterEditor);
		if(valueDelimiter != null && valueDelimiter.length() > 0){
			impConfig.setValueDelimiter(valueDelimiter);
		}
		
		flushExtendedDataValues();
		
		
	}

	/**
	 * Keyed by the property's own id, so the id given to the factory is the lookup key.
	 */
	private void putPropertyData(IPropertyData<?> propertyData)
	{
		propertyDataMap.put(propertyData.getId(), propertyData);

	}

	/**
	 * Sets display names from the locale's resources and loads each control from the container;
	 * every popup gets its options before initPopupEditorValue picks a value from them.
	 */
	private void init()
	{
		dateFormatGroupLabel.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.DateFormatGroupLabel));

		initDateFormatPopup();
		initDateTimeFormatPopup();

		currencyFormatGroupLabel.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.CurrencyFormatGroupLabel));

		importFormatOptionsGroupLabel.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.ImportFormatGroupLabel));

		millenialSeparatorEditor.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.MillenialSeparatorEditor));

		// Only the first character of the stored separator is shown, so ".," would appear as ".";
		// an empty stored value gives '\0' and an empty editor.
		char thousandChar = string2Char(impConfig.getMillennialSeparator());

		if (thousandChar != '\0')
		{
			millenialSeparatorEditor.setValue(Character.toString(thousandChar));

		}
		else
		{
			millenialSeparatorEditor.setValue("");
		}

		decimalSeparatorEditor.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.DecimalSeparatorEditor));
		char decimalChar = string2Char(impConfig.getDecimalSeparator());
		if (decimalChar != '\0')
		{
			decimalSeparatorEditor.setValue(Character.toString(decimalChar));
		}
		else
		{
			decimalSeparatorEditor.setValue("");
		}

		initColumnSeparatorControls();
		initStringQuoteControls();
		
		otherFormatGroupLabel.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.OtherFormatGroupLabel));
		initAssignmentControls();
		initAllDelimeterControls();

	}

	/**
	 * Offers two date patterns and picks the one matching the stored format by looking only for
	 * '/': "MM/dd/yyyy" and "M/d/yy" both select the month-first option, while an empty string or
	 * "yyyy-MM-dd" falls back to the day-first one.
	 */
	private void initDateFormatPopup()
	{
		dateFormatPopup.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.DateFormatPopup));
		List<IPropertyOption<String>> options =
			new ArrayList<IPropertyOption<String>>();
		options
			.add(new PropertyOption(
				resourceMgr.getText(EditImportConfigResId.DateFormatDD_MM_YYYY),
				DATE_FORMAT_VALUES[0]));
		options
			.add(new PropertyOption(
				resourceMgr.getText(EditImportConfigResId.DateFormatMM_DD_YYYY),
				DATE_FORMAT_VALUES[1]));

		dateFormatPopup.setPropertyOptions(options);
		String dateFormat = impConfig.getUntDateFormat();
		if (dateFormat.isEmpty())
		{
			dateFormatPopup.setValue(DATE_FORMAT_VALUES[0]);
		}
		else if (dateFormat.indexOf('/') < 0)
		{
			dateFormatPopup.setValue(DATE_FORMAT_VALUES[0]);
		}
		else
		{
			dateFormatPopup.setValue(DATE_FORMAT_VALUES[1]);
		}

	}

	/**
	 * Maps the stored pattern onto one of four options using the same '/' test plus a seconds
	 * test; an empty pattern selects the first option.
	 */
	private void initDateTimeFormatPopup()
	{
		dateTimeFormatPopup.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.DateTimeFormatPopup));
		List<IPropertyOption<String>> options =
			new ArrayList<IPropertyOption<String>>();
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.DateTimeFormatDD_MM_YYYY_HH_MM),
				DATE_TIME_FORMAT_VALUES[0]));
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.DateTimeFormatDD_MM_YYYY_HH_MM_SS),
				DATE_TIME_FORMAT_VALUES[1]));
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.DateTimeFormatMM_DD_YYYY_HH_MM),
				DATE_TIME_FORMAT_VALUES[2]));
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.DateTimeFormatMM_DD_YYYY_HH_MM_SS),
				DATE_TIME_FORMAT_VALUES[3]));

		dateTimeFormatPopup.setPropertyOptions(options);
		String dateTimeFormat = impConfig.getUntDateTimeFormat();

		if (dateTimeFormat.isEmpty())
		{
			dateTimeFormatPopup.setValue(DATE_TIME_FORMAT_VALUES[0]);
		}
		else
		{
			int idx = dateTimeFormat.indexOf(':');
			// Seconds count as present when there is a colon after index 0 and another colon after
			// it: "dd.MM.yyyy kk:mm:ss" has colons at 13 and 16 and yields true, while "MM/dd/yyyy
			// kk:mm" has one colon and, with its slash, selects index 2.
			boolean isIncludeSeconds =
				(idx > 0 && dateTimeFormat.indexOf(':', idx + 1) > 0);
			if (dateTimeFormat.indexOf('/') < 0)
			{
				if (!isIncludeSeconds)
				{
					dateTimeFormatPopup.setValue(DATE_TIME_FORMAT_VALUES[0]);
				}
				else
				{
					dateTimeFormatPopup.setValue(DATE_TIME_FORMAT_VALUES[1]);
				}
			}
			else
			{
				if (!isIncludeSeconds)
				{
					dateTimeFormatPopup.setValue(DATE_TIME_FORMAT_VALUES[2]);
				}
				else
				{
					dateTimeFormatPopup.setValue(DATE_TIME_FORMAT_VALUES[3]);
				}
			}
		}
	}

	
	/**
	 * Fixed choices are tab, ESC, space, comma, semicolon and vertical line, each stored as its
	 * character code, plus the user-defined entry. Tab comes first, so it is chosen when the
	 * stored separator converts to '\0'.
	 */
	private void initColumnSeparatorControls()
	{
		columnSeparatorPopup.setDefaultName(resourceMgr
			.getText(EditImportConfigResId.ColumnSeparatorPopup));
		List<IPropertyOption<Integer>> options =
			new ArrayList<IPropertyOption<Integer>>();
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.ColumnSeparatorHTAB),
				(int) '\t'));
		// 27 is the ESC control character
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.ColumnSeparatorESCAPE),
				27));
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.ColumnSeparatorSPACE),
				(int) ' '));
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.ColumnSeparatorComma),
				(int) ','));
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.ColumnSeparatorSemicolon),
				(int) ';'));
		options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.ColumnSeparatorVerticalLine),
				(int) '|'));
		options.add(new PropertyOption(resourceMgr
			.getText(EditImportConfigResId.UserDefinedPopupOption),
			USER_DEFINED_CHAR));

		columnSeparatorPopup.setPropertyOptions(options);

		initPopupEditorValue(columnSeparatorPopup, columnSeparatorEditor,
			impConfig.getColumnSeparator());
		
	}

	private void initStringQuoteControls()
	{
		stringQuotePopup.setDefaultName(resourceMgr
				.getText(EditImportConfigResId.StringQuotePopup));
		List<IPropertyOption<Integer>> options =
				new ArrayList<IPropertyOption<Integer>>();
			// The None option has code 0 and comes first, so a stored quote that converts to '\0'
			// selects None; on flush it is written as a string holding the '\0' character.
			options
				.add(new PropertyOption(
					resourceMgr
						.getText(EditImportConfigResId.NonePopupOption), 0));
			options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.StringQuoteQuotationMarks),
				(int) '"'));
			options
				.add(new PropertyOption(
					resourceMgr
						.getText(EditImportConfigResId.StringQuoteApostrophe),
					(int) '\''));
			options.add(new PropertyOption(resourceMgr
				.getText(EditImportConfigResId.UserDefinedPopupOption),
				USER_DEFINED_CHAR));

			stringQuotePopup.setPropertyOptions(options);

			initPopupEditorValue(stringQuotePopup, stringQuoteEditor,
					impConfig.getStringQuote());
	}
	
	/**
	 * Fixed choices are '=', ':', '!' and '@'; '=' comes first and is selected when the stored
	 * value converts to '\0'.
	 */
	private void initAssignmentControls()
	{
		assignmentPopup.setDefaultName(resourceMgr
				.getText(EditImportConfigResId.AssignmentPopup));
		List<IPropertyOption<Integer>> options =
				new ArrayList<IPropertyOption<Integer>>();
			options
				.add(new PropertyOption(
					resourceMgr
						.getText(EditImportConfigResId.AssignmentEquals),
					(int) '='));
			options
				.add(new PropertyOption(
					resourceMgr
						.getText(EditImportConfigResId.AssignmentColon),
					(int) ':'));
			options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.AssignmentExclamationMark),
				(int) '!'));
			options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.AssignmentCommercialAt),
				(int) '@'));
			options.add(new PropertyOption(resourceMgr
				.getText(EditImportConfigResId.UserDefinedPopupOption),
				USER_DEFINED_CHAR));

			assignmentPopup.setPropertyOptions(options);

			initPopupEditorValue(assignmentPopup, assignmentEditor,
					impConfig.getAssignment());
	}
	/**
	 * Both delimiter popups offer backslash, dollar, percent, ampersand and asterisk plus the
	 * user-defined entry; backslash comes first and is selected for either one when its stored
	 * value converts to '\0'.
	 */
	private void initAllDelimeterControls()
	{
		delimiterPopup.setDefaultName(resourceMgr
				.getText(EditImportConfigResId.DelimiterPopup));
		valueDelimiterPopup.setDefaultName(resourceMgr
				.getText(EditImportConfigResId.ValueDelimiterPopup));
		List<IPropertyOption<Integer>> options =
				new ArrayList<IPropertyOption<Integer>>();
			options
				.add(new PropertyOption(
					resourceMgr
						.getText(EditImportConfigResId.DelimiterBackslash),
					(int) '\\'));
			options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.DelimiterDollarSign),
				(int) '$'));
			options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.DelimiterPercentSign),
				(int) '%'));
			options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.DelimiterAmpersand),
				(int) '&'));
			options
			.add(new PropertyOption(
				resourceMgr
					.getText(EditImportConfigResId.DelimiterAsterisk),
				(int) '*'));
			
			options.add(new PropertyOption(resourceMgr
				.getText(EditImportConfigResId.UserDefinedPopupOption),
				USER_DEFINED_CHAR));

			// The same list instance is passed to both popups, which therefore offer identical
			// choices.
			delimiterPopup.setPropertyOptions(options);
			valueDelimiterPopup.setPropertyOptions(options);

			initPopupEditorValue(delimiterPopup, delimiterEditor,
					impConfig.getDelimiter());
			initPopupEditorValue(valueDelimiterPopup, valueDelimiterEditor,
					impConfig.getValueDelimiter());
	}
	/**
	 * Resolves a popup/editor pair to the string to store: the popup's character when a fixed
	 * option is chosen, otherwise the editor's raw text, which may be longer than one character or
	 * null.
	 */
	private static String getPopupEditorValue(IPopupPropertyData<Integer> popup, IPropertyData<String> editor){
		String value;
		
		if (!popup.getValue().equals(USER_DEFINED_CHAR))
		{
			value = Character.toString((char) popup.getValue().intValue());
		}
		else
		{
			value = editor.getValue();
		}
		return value;
	}
	
	/**
	 * Selects the popup entry that matches the stored string after converting it with
	 * ImpSpecialChar.stringToChar. '\0' selects the first option, a code equal to a fixed option
	 * selects that option, and anything else selects the user-defined entry and puts the original
	 * string in the editor. In the first two cases the editor is made read-only and its text is
	 * left unchanged.
	 */
	private void initPopupEditorValue(IPopupPropertyData<Integer> popup, IPropertyData<String> editor, String value){
		
		try
		{
			List<IPropertyOption<Integer>> options = popup.getPropertyOptions();
			char charValue = ImpSpecialChar.stringToChar(value);
			
			boolean isFound = false;
			
			if(charValue == '\0'){
				popup.setValue(options.get(0).getData());
				editor.setReadOnly(true);
			}
			else{
				// The loop stops at the first match; the user-defined entry (-1) can never match,
				// since a char is at least 0. Example: a stored "," converts to 44 and selects the
				// comma option.
				for (int i=0, count = options.size(); i<count && !isFound; i++)
				{
					if (options.get(i).getData().intValue() == charValue){
						isFound = true;
					}
				}
				if(isFound){
					popup.setValue((int) charValue);
					editor.setReadOnly(true);
				}
				else{
					// The editor gets the original string, not the converted character, so its
					// text is what the validator converts again.
					popup.setValue(USER_DEFINED_CHAR);
					editor.setValue(value);
				}
			}
		}
		catch (ComoException e)
		{
			// A conversion failure becomes an unchecked exception with a localized message, which
			// propagates out of init and the constructor.
			throw new RuntimeException(resourceMgr
				.getText(EditImportConfigResId.InvalidSpecialCharFormat), e);
		}		
	}
	
	/**
	 * Returns the first character, or '\0' for an empty string; "." gives '.'.
	 */
	private static char string2Char(String string)
	{
		char ch = '\0';
		if (string.length() > 0)
		{
			ch = string.charAt(0);
		}
		return ch;
	}
	
	/**
	 * Checks a special-character editor against its popup: any fixed choice passes without looking
	 * at the text, while a user-defined or unset choice needs a non-empty text that
	 * ImpSpecialChar.stringToChar accepts.
	 */
	private static final class FormatEditorValidator implements IValidator<String>{
		
		private final Locale locale;
		private final IPopupPropertyData<Integer> popup;
		
		private FormatEditorValidator(Locale locale,
				IPopupPropertyData<Integer> popup)
		{
			this.locale = locale;
			this.popup = popup;
		}



		public IValidationResult validate(IPropertyData<String> data)
		{
			IValidationResult result;
			// A null popup value is handled like the user-defined entry, so the text is required.
			if( popup.getValue() == null ||  popup.getValue().equals(USER_DEFINED_CHAR)){
				if(data.getValue() == null || data.getValue().isEmpty()){
					result = ValidationResult.invalid(ResourceMgr.getInstance(locale).getText(ValidatorsResId.MandatoryMessage));
				}
				else{
					try
					{
						ImpSpecialChar.stringToChar(data.getValue());
						result = ValidationResult.valid();
					}
					catch (ComoException e)
					{
						// The message ends with the rejected text appended directly after the
						// localized prefix.
						result = ValidationResult.invalid(ResourceMgr.getInstance(locale).getText(EditImportConfigResId.InvalidSpecialCharFormat) + data.getValue());
					}
				}
			}
			else{
				result = ValidationResult.valid();
			}
			
			return result;
		}
		
	}
}
