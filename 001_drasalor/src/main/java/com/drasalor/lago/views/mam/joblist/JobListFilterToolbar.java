/*
 * Builds the filter part of a job list toolbar and turns its state into search criteria. The
 * toolbar has a toggle action and a quick-search group made of a column combo box and a text
 * field. Both quick-search values are saved in user settings and restored on creation, and any
 * change reruns the parent's search. addQuickSearchCriteria adds the done-state criterion, decodes
 * the search folder config, and adds criteria for the chosen column by looking it up in
 * jobColumnMap. It then appends object-type criteria and encodes the config again. Before the
 * controls exist, the getters read user settings and the toggle counts as unselected.
 */
package com.drasalor.lago.views.mam.joblist;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.propertytype.common.resources.CommonResources;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.enums.SelectSourceDocumentResId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.extloaders.CatVariantsLoader;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.CriteriaV3TO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.tools.CriteriaV3Utils;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class JobListFilterToolbar
{
	/**
	 * Shared factory for every toolbar control created here: the toggle action, the combo box and
	 * the text field.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * Pseudo column id for the "from" half of the working-pages column, which is split into two
	 * quick-search entries; 998 and 999 are used as combo values and jobColumnMap keys, and
	 * jobColumnToTableLoaderColumn maps both back to the working-pages loader column.
	 */
	private static final String WPFROMCOLID = "998";
	private static final String WPTOCOLID = "999";

	/**
	 * Compared as a string with the ids made by handleQuickSearchJobStatus, where the third state
	 * text gets position 2 + 1, so "3".
	 */
	private static final String DONE_JOB_STATE = "3";
	/*
	 * Id of the job state filter toggle button
	 */
	public static final String ID_TOGGLE_FILTER_JOBS = "ID_TOGGLE_FILTER_JOBS";

	/*
	 * This is the state-filter toggle button
	 */
	private IPropertiesGroupAction jobStateToggleButtonShowDone;

	/*
	 * Id of the combo box for the searched column
	 */
	public static final String ID_QUICK_SEARCH_ASPECT = "ID_QUICK_SEARCH_ASPECT";

	/*
	 * This is the save Interface from UserSettings
	 */
	private final IUserSettingsAccessor userSettingsAccessor;

	/*
	 * Combo Box for searched Column
	 */
	private IPopupPropertyData<String> quickSearchAspect;

	/*
	 * Edit box for searched Content
	 */
	private ITypedPropertyData<String> quickSearch;

	/*
	 * This is a mapping between the Job-column and the EnumFields, according to the column search will be executed
	 */
	private Map<String, ArrayList<Object>> jobColumnMap = new HashMap<>();

	/*
	 * The parent view model
	 */
	private final JobListViewModel parent;

	/**
	 * Creates no controls; until createQuickFilterToolbar runs, both quick-search getters fall
	 * back to user settings and isJobStateDone returns false.
	 */
	public JobListFilterToolbar(final JobListViewModel parent, final IUserSettingsAccessor userSettingsAccessor)
	{
		this.parent = parent;
		this.userSettingsAccessor = userSettingsAccessor;
	}

	protected void createQuickFilterToolbar(final StructuredDataInfo structuredDataInfo)
	{
		// The toggle group is added before the quick-search group, which fixes their order in the
		// parent's filter toolbar.
		parent.addToToolBarFilter(createJobStateToggleButtonShowDone());
		parent.addToToolBarFilter(createQuickSearch(structuredDataInfo));
	}

	private PropertiesGroup createJobStateToggleButtonShowDone()
	{
		final PropertiesGroup toogleFilterJobs = new PropertiesGroup(ID_TOGGLE_FILTER_JOBS);
		// The toggle is kept in a field because isJobStateDone reads its selection each time a
		// search builds criteria.
		jobStateToggleButtonShowDone = FACTORY.createToggleAction(
				ID_TOGGLE_FILTER_JOBS,
				EControls.BUTTON_JOB_STATE_FILTER_TOGGLE.getStyle(),
				parent.resourceMgr.getText(JobsListResId.JobStateFilterToggle_tooltip));

		// Each toggle event reruns the search, so the done-state criterion is added or dropped
		// right away.
		jobStateToggleButtonShowDone.addListener((final PropertiesGroupActionEvent e) -> parent.runSearch());
		toogleFilterJobs.addAction(jobStateToggleButtonShowDone);
		return toogleFilterJobs;
	}

	private PropertiesGroup createQuickSearch(final StructuredDataInfo structuredDataInfo)
	{
		final PropertiesGroup quickSearchGroup = new PropertiesGroup(EControls.FILTER_PROJECT.getStyle());
		// With no structured data info the group stays empty and neither control is created, so
		// the getters keep reading user settings.
		if (structuredDataInfo != null)
		{
			// The column map is rebuilt first, because addQuickSearchCriteria looks up the combo's
			// values in it.
			initJobsColumnObjMapping(structuredDataInfo);
			final int quickSearchAspectWidth = 200;
			quickSearchAspect = createQuickSearchAspectCB(structuredDataInfo);
			quickSearchAspect.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
			quickSearchAspect.setWidth(quickSearchAspectWidth);
			// The stored value is applied after createQuickSearchAspectCB has preselected the
			// first option, so a saved choice wins over that default.
			String val = userSettingsAccessor.getValue(getKeyForQuickSearchValue(quickSearchAspect), "");
			quickSearchAspect.setValue(val);
			quickSearchGroup.addPropertyData(quickSearchAspect);
			final int quickSearchWidth = 140;
			quickSearch = FACTORY.createTextData(DefaultPropertyId.valueOf(EControls.FILTER_PROJECT.getStyle()));
			quickSearch.setWidth(quickSearchWidth);
			val = userSettingsAccessor.getValue(getKeyForQuickSearchValue(quickSearch), "");
			quickSearch.setValue(val);
			quickSearchGroup.addPropertyData(quickSearch);

			// A single listener serves both controls; it writes the changed control's value to
			// settings and then reruns the search.
			IPropertyChangeListener changeLsnr = event -> {
				saveQuickSearchValue(event.getSource());
				parent.runSearch();
			};
			quickSearchAspect.addPropertyChangeListener(changeLsnr);
			quickSearch.addPropertyChangeListener(changeLsnr);
		}
		return quickSearchGroup;
	}
	/*
	 * The cb Value can be saved in the general local settings
	 *
	 *
	 * @param peData
	 */
	private void saveQuickSearchValue(final IPropertyData<?> peData)
	{
		// Finds the changed control by equality; a null value is stored as an empty string, and
		// data from any other control is ignored.
		if (quickSearch != null && quickSearch.equals(peData))
		{
			final String key = getKeyForQuickSearchValue(quickSearch);
			final String val = quickSearch.getValue() != null ? quickSearch.getValue() : "";
			userSettingsAccessor.setValue(key, val);
		}
		else if (quickSearchAspect != null && quickSearchAspect.equals(peData))
		{
			final String key = getKeyForQuickSearchValue(quickSearchAspect);
			final String val = quickSearchAspect.getValue() != null ? quickSearchAspect.getValue() : "";
			userSettingsAccessor.setValue(key, val);
		}
	}

	/*
	 * The key for the general local settings
	 *
	 *
	 * @param peData
	 */
	private String getKeyForQuickSearchValue(final IPropertyData<?> peData)
	{
		// A null control gives an empty key; otherwise its property id is turned into a key by the
		// String overload.
		if (peData != null)
			return (this.getKeyForQuickSearchValue(peData.getId().getPropertyId()));
		return "";
	}

	private String getKeyForQuickSearchValue(final String propertyId)
	{
		// A key is the simple class name, an underscore and the property id, for example
		// "JobListFilterToolbar_ID_QUICK_SEARCH_ASPECT"; a blank id gives an empty key.
		// getQuickSearchColumn passes ID_QUICK_SEARCH_ASPECT here directly, the same string the
		// combo's id is built from.
		if (StringUtils.isNotBlank(propertyId))
			return (JobListFilterToolbar.class.getSimpleName() + "_" + propertyId);
		return "";
	}

	private IPopupPropertyData<String> createQuickSearchAspectCB(final StructuredDataInfo structuredDataInfo)
	{
		// Column ids must be numeric strings, because Short.parseShort throws
		// NumberFormatException on anything else.
		final String[] columnIds = structuredDataInfo.getColumnIds();
		final ArrayList<ComboOption<String>> columnNames = new ArrayList<>();
		for (final String columnId : columnIds)
		{
			final IColumn column = structuredDataInfo.getColumn(columnId);
			// Invisible data columns are left out of the combo, though initJobsColumnObjMapping
			// still maps them.
			if (!column.isInvisibleDataColumn())
			{
				final short colId = Short.parseShort(columnId);
				final JobSortItemDataExt jobItem = JobSortItemDataExt.getEnum(colId);
				if (jobItem != null)
				{
					// The cases that get an option are the same set that initJobsColumnObjMapping
					// maps; each option's value is the column id, which is then used as the
					// jobColumnMap key.
					switch (jobItem)
					{
						case STATE:
						case OBJ_CATALOG:
						case OBJ_VARIANT:
						case NAME_SUBMITTER:
						case RECEIVERS:

						case OBJ_USERFIELD1:
						case OBJ_USERFIELD2:
						case OBJ_USERFIELD3:
						case OBJ_USERFIELD4:
						case OBJ_USERFIELD5:
						case OBJ_USERFIELD6:
						case OBJ_USERFIELD7:
						case OBJ_USERFIELD8:
						case OBJ_USERFIELD9:
						case OBJ_USERFIELD10:

						case KEY:
						case ELE_POSNUMBER:
							final ComboOption<String> option = new ComboOption<>();
							option.setDisplayName(structuredDataInfo.getColumnName(column));
							option.setValue(columnId);
							columnNames.add(option);
							break;
						// The working-pages column gives two options with localized labels and the
						// pseudo ids 998 and 999 instead of its own column id.
						case OBJ_WORKINGPAGES:
							// we have to create two fields out of one
							ComboOption<String> option1 = new ComboOption<>();
							option1.setDisplayName(parent.resourceMgr.getText(SelectSourceDocumentResId.DialogPropWpFrom));
							option1.setValue(WPFROMCOLID);
							columnNames.add(option1);
							option1 = new ComboOption<>();
							option1.setDisplayName(parent.resourceMgr.getText(SelectSourceDocumentResId.DialogPropWpTo));
							option1.setValue(WPTOCOLID);
							columnNames.add(option1);
							break;
						default: // not available in quick search
							break;
					}
				}
			}
		}
		// The converter maps a null or blank value to an empty string in both directions, so the
		// combo never holds null for a blank entry.
		final IPopupPropertyData<String> cb = FACTORY.createComboBoxPropertyData(
				DefaultPropertyId.valueOf(ID_QUICK_SEARCH_ASPECT),
				String.class,
				new IComboBoxValueConverter<String>()
				{
					@Override
					public String convertToData(final String value)
					{
						return StringUtils.isNotBlank(value) ? value : "";
					}

					@Override
					public String convertToUserEnteredValue(final String data)
					{
						return StringUtils.isNotBlank(data) ? data : "";
					}
				});
		cb.setDefaultIconId(EControls.FILTER_PROJECT.getStyle());
		cb.setPropertyOptions(columnNames);
		// The first option is preselected; with no eligible columns the combo is left without a
		// value.
		if (!columnNames.isEmpty())
			cb.setValue(columnNames.get(0).getData());
		return cb;
	}

	/**
	 * Fills jobColumnMap from column id to a list whose first element is the EnumFields field to
	 * search, followed by the WorkflowObjType values that handleWorkflowObjType turns into
	 * object-type criteria. The map is cleared first, so a rebuild keeps no columns from earlier
	 * data, and ids that parse but have no enum or case are left out.
	 */
	private void initJobsColumnObjMapping(final StructuredDataInfo structuredDataInfo)
	{
		jobColumnMap.clear();
		final String[] columnIds = structuredDataInfo.getColumnIds();
		for (final String columnId : columnIds)
		{
			final short colId = Short.parseShort(columnId);
			final JobSortItemDataExt jobItem = JobSortItemDataExt.getEnum(colId);
			if (jobItem != null)
			{
				switch (jobItem)
				{
					case STATE:
						// A state search targets AUF_STATE and lists four object types, so
						// handleWorkflowObjType adds four AUF_WOBTYPS criteria.
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.AUF_STATE,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK,
												WorkflowObjType.DBOBJTYPE_PRO,
												WorkflowObjType.DBOBJTYPE_BLD)));
						break;
					case OBJ_CATALOG:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.KAT_KATBEZ,
												WorkflowObjType.DBOBJTYPE_DOK,
												WorkflowObjType.DBOBJTYPE_PRO)));
						break;
					case OBJ_VARIANT:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.KAV_KAVKEY,
												WorkflowObjType.DBOBJTYPE_DOK,
												WorkflowObjType.DBOBJTYPE_PRO)));
						break;
					case NAME_SUBMITTER:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.AUF_SUBMITTER,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK,
												WorkflowObjType.DBOBJTYPE_PRO,
												WorkflowObjType.DBOBJTYPE_BLD)));
						break;
					case RECEIVERS:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.AUF_RECIPIENT,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK,
												WorkflowObjType.DBOBJTYPE_PRO,
												WorkflowObjType.DBOBJTYPE_BLD)));
						break;
					case OBJ_USERFIELD1:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF1,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD2:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF2,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD3:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF3,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD4:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF4,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD5:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF5,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD6:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF6,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD7:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF7,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD8:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF8,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD9:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF9,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case OBJ_USERFIELD10:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKVF10,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK)));
						break;
					case KEY:
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.AUF_AUFKEY,
												WorkflowObjType.DBOBJTYPE_GENERAL,
												WorkflowObjType.DBOBJTYPE_DOK,
												WorkflowObjType.DBOBJTYPE_PRO,
												WorkflowObjType.DBOBJTYPE_BLD)));
						break;
					case ELE_POSNUMBER:
						// This entry has only one object type, so its list size is 2, which still
						// passes the size check in handleWorkflowObjType and yields one type
						// criterion.
						jobColumnMap.put(
								columnId,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.PRO_PROPNR,
												WorkflowObjType.DBOBJTYPE_PRO)));
						break;
					case OBJ_WORKINGPAGES:
						// The working-pages column is stored under 998 and 999 only, not under its
						// own id, with the "from" and "to" page fields as targets.
						jobColumnMap.put(
								WPFROMCOLID,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKSNE,
												WorkflowObjType.DBOBJTYPE_DOK,
												WorkflowObjType.DBOBJTYPE_PRO)));
						jobColumnMap.put(
								WPTOCOLID,
								new ArrayList<Object>(
										Arrays.asList(
												EnumFields.DOK_DOKSNL,
												WorkflowObjType.DBOBJTYPE_DOK,
												WorkflowObjType.DBOBJTYPE_PRO)));
						break;
					default: // all other columns are not available for quick search
						break;
				}
			}
		}
	}

	/*
	 * Adds a criterion for done jobs when the state-filter toggle button is selected
	 *
	 * @param searchConfig
	 *
	 * @throws ComoException
	 */

	public void handleJobStateDone(final SearchAndThreadFolderConfigTO searchConfig) throws ComoException
	{
		// Does nothing unless the toggle exists and is selected; otherwise it appends an AUF_STATE
		// equals done criterion in V3 form and stores the list returned by addCriteria back into
		// searchConfig.
		if (isJobStateDone())
		{
			CriteriaV3TO searchCriteria = new CriteriaV3TO();
			searchCriteria.idT = EnumFields.AUF_STATE.table.encoding;
			searchCriteria.idF = EnumFields.AUF_STATE.encodedV3;
			searchCriteria.op = SearchItemOperator.equal.value;
			searchCriteria.valType = FieldTypesEnum.FIELDTYPE_INTEGER.value;
			searchCriteria.val = String.valueOf(JobStatusEnum.CMJobStateDone.value);
			searchConfig.criterias = CriteriaV3Utils.addCriteria(searchConfig.criterias, searchCriteria);
		}
	}

	/*
	 * Quick search job status
	 *
	 * @param conf @param isSensitive @param searchFieldValue
	 */

	private void handleQuickSearchJobStatus(
			final SearchConfig conf,
			final boolean isSensitive,
			final String searchFieldValue)
	{
		// Matches the search text against the three localized state names; a name's position plus
		// one becomes its state id, so if only the third name contains the text the ids are ["3"].
		// An empty text is contained in every name and gives ["1", "2", "3"].
		final ArrayList<String> jobStateTexts = new ArrayList<>();
		final ArrayList<String> jobStateIds = new ArrayList<>();
		jobStateTexts.add(Utils.getResourceString(CommonResources.class, parent.resourceMgr.getLocale(), "jobStateNew"));
		jobStateTexts.add(Utils.getResourceString(CommonResources.class, parent.resourceMgr.getLocale(), "jobStateInWork"));
		jobStateTexts.add(Utils.getResourceString(CommonResources.class, parent.resourceMgr.getLocale(), "jobStateDone"));
		for (int i = 0; i < jobStateTexts.size(); i++)
		{
			// In insensitive mode both sides are lowercased before the containment test.
			if ((isSensitive && jobStateTexts.get(i).contains(searchFieldValue)) ||
					(!isSensitive && jobStateTexts.get(i).toLowerCase().contains(searchFieldValue.toLowerCase())))
				jobStateIds.add(Integer.toString(i + 1));
		}
		// With no matching name, the id Integer.MIN_VALUE is passed so that the state criterion
		// cannot match any state.
		if (jobStateIds.isEmpty())
		{
			confAddJobStateCriterion(conf, new String[] { Integer.toString(Integer.MIN_VALUE) });
		}
		else
		{
			final String[] jobStateIdsAsArray = new String[jobStateIds.size()];
			for (int i = 0; i < jobStateIds.size(); i++)
				jobStateIdsAsArray[i] = jobStateIds.get(i);
			confAddJobStateCriterion(conf, jobStateIdsAsArray);
		}
	}

	/*
	 * Quick search variants
	 *
	 * @param conf @param isSensitive @param searchFieldValue @throws ComoException
	 */

	private void handleQuickSearchVariants(final SearchConfig conf, final boolean isSensitive, final String searchFieldValue)
			throws ComoException
	{
		final ArrayList<Integer> kavKeys = new ArrayList<>();
		// Surrounding percent signs make the text match anywhere in the variant key lookup done by
		// loadKavKeys.
		final String pattern = "%" + searchFieldValue + "%";
		kavKeys.addAll(loadKavKeys(pattern, isSensitive));
		if (!kavKeys.isEmpty())
		{
			// Each found key becomes its own KAV_KAVKEY equals criterion, added straight to conf
			// rather than to the temporary list.
			for (final int key : kavKeys)
			{
				final SearchCriteria newSearchCrit = new SearchCriteria(EnumFields.KAV_KAVKEY);
				newSearchCrit.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, Integer.toString(key));
				newSearchCrit.operator = SearchItemOperator.equal;
				newSearchCrit.setIgnoreCase(!isSensitive);
				conf.criterias.add(newSearchCrit);
			}
		}
		else
		{
			// With no matching variant, one criterion with Integer.MIN_VALUE is added so the
			// search cannot match any variant.
			final SearchCriteria newSearchCrit = new SearchCriteria(EnumFields.KAV_KAVKEY);
			newSearchCrit.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, Integer.toString(Integer.MIN_VALUE));
			newSearchCrit.operator = SearchItemOperator.equal;
			newSearchCrit.setIgnoreCase(!isSensitive);
			conf.criterias.add(newSearchCrit);
		}
	}

	/*
	 * Quick search in all other columns, depending on the field type
	 *
	 * @param searchField @param searchColumn @param isSensitive @param searchFieldValue @param tempCrits
	 */

	private void handleDefault(
			final EnumFields searchField,
			final String searchColumn,
			final boolean isSensitive,
			String searchFieldValue,
			final List<SearchCriteria> tempCrits)
	{

		// Starts as a character equals search and then adjusts it by the numeric type code of the
		// searched field, read from the dataset template of the column's first map element.
		FieldTypesEnum fieldType = FieldTypesEnum.FIELDTYPE_CHAR;
		SearchItemOperator operator = SearchItemOperator.equal;
		// StringUtils.isNumeric accepts only Unicode digits and is false for an empty string, so
		// "-5", "1.5" and "" all count as non-numeric.
		final boolean isNumeric = StringUtils.isNumeric(searchFieldValue);
		final int type = ((EnumFields) jobColumnMap.get(searchColumn).get(0)).table.getDatasetTemplate().getFieldType(searchField.fieldIndex);
		// Text that is not numeric, searched in a field with code 1, 2 or 16, becomes
		// Integer.MIN_VALUE, so the search returns no rows instead of sending text as an integer;
		// for example "abc" becomes -2147483648.
		if (!isNumeric && (type == 1 || type == 2 || type == 16))
		{
			fieldType = FieldTypesEnum.FIELDTYPE_INTEGER;
			// search ids get a special value by which we avoid an error about wrong data
			searchFieldValue = Integer.toString(Integer.MIN_VALUE);
		}
		else
		{

			switch (type)
			{
				case 1:
				case 2:
				case 16:
					fieldType = FieldTypesEnum.FIELDTYPE_INTEGER;
					break;
				// Codes 5 and 14 switch to a contains search with percent signs, so "abc" becomes
				// "%abc%".
				case 5:
				case 14:
					operator = SearchItemOperator.contains;
					searchFieldValue = "%" + searchFieldValue + "%";
					break;
				case 8:
					fieldType = FieldTypesEnum.FIELDTYPE_DATETIME;
					break;
				// For any other code the search stays a character equals search on the text as
				// given.
				default: // all other datatypes will not be supported for quick search
					break;
			}
		}
		final SearchCriteria newCrit = new SearchCriteria(searchField);
		newCrit.setValue(fieldType, searchFieldValue);
		newCrit.operator = operator;
		newCrit.setIgnoreCase(!isSensitive);
		tempCrits.add(newCrit);
	}

	/*
	 * workflow object type
	 *
	 * @param searchColumn @param isSensitive @param tempCrits
	 */

	private void handleWorkflowObjType(final String searchColumn, final boolean isSensitive, final List<SearchCriteria> tempCrits)
	{
		// Adds one AUF_WOBTYPS equals criterion per WorkflowObjType in the column's entry; entries
		// with only the field element, or an unmapped column, add nothing.
		final ArrayList<Object> jobColumnObj = jobColumnMap.get(searchColumn);
		if ((jobColumnObj != null) && (jobColumnObj.size() > 1))
		{
			for (final Object obj : jobColumnObj)
			{
				if (obj instanceof WorkflowObjType)
				{
					final WorkflowObjType wfObjType = (WorkflowObjType) obj;
					final SearchCriteria typeCrit = new SearchCriteria(EnumFields.AUF_WOBTYPS);
					typeCrit.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, Short.toString(wfObjType.dbRepresentation));
					typeCrit.operator = SearchItemOperator.equal;
					typeCrit.setIgnoreCase(!isSensitive);
					tempCrits.add(typeCrit);
				}
			}
		}
	}

	/* Add Quick Search Criteria
	 *
	 * @param searchConfig
	 *
	 * @throws ComoException
	 */

	public SearchAndThreadFolderConfigTO addQuickSearchCriteria(final SearchAndThreadFolderConfigTO searchConfig)
			throws ComoException
	{
		// The column and text come from the controls, or from user settings when the toolbar was
		// never built.
		final String searchColumn = getQuickSearchColumn();
		final String searchFieldValue = getQuickSearchText();
		// The done criterion goes into searchConfig before it is decoded, so it is kept in the
		// re-encoded config as well, and even when the quick search below is skipped.
		handleJobStateDone(searchConfig);
		final SearchConfig conf = SearchfolderSerialisation.decode(searchConfig);
		final ArrayList<SearchCriteria> tempCrits = new ArrayList<>();
		// A null decoded config or a blank column returns the original searchConfig, which still
		// holds the done criterion added above.
		if ((conf != null) && StringUtils.isNotBlank(searchColumn))
		{
			// Case sensitivity follows the config's own ignorecase flag, not anything in the
			// toolbar.
			final boolean isSensitive = !searchConfig.ignorecase;
			final ArrayList<Object> searchColumnObj = jobColumnMap.get(searchColumn);
			final EnumFields searchField = searchColumnObj != null ? (EnumFields) searchColumnObj.get(0) : null;
			// A column missing from jobColumnMap adds no criteria, but the config is still decoded
			// and encoded again.
			if (searchField != null)
			{
				// The parse cannot fail here, since only numeric ids are map keys; state and
				// variant searches write into conf directly, while other columns collect into
				// tempCrits.
				if (Integer.parseInt(searchColumn) == JobSortItemDataExt.STATE.value)
				{
					handleQuickSearchJobStatus(conf, isSensitive, searchFieldValue);
				}
				else if (Integer.parseInt(searchColumn) == JobSortItemDataExt.OBJ_VARIANT.value)
				{
					handleQuickSearchVariants(conf, isSensitive, searchFieldValue);
				}
				else
				{
					handleDefault(searchField, searchColumn, isSensitive, searchFieldValue, tempCrits);
				}
				// The object-type criteria are added after the column's own criteria for every
				// branch, including state and variant.
				handleWorkflowObjType(searchColumn, isSensitive, tempCrits);
				conf.criterias.addAll(tempCrits);
			}
			return SearchfolderSerialisation.convert(conf);
		}
		return searchConfig;
	}


	/*
	 * Configuration of the Job-State
	 *
	 * @param conf @param jobStateIdsAsArray
	 */
	private void confAddJobStateCriterion(final SearchConfig conf, final String[] jobStateIdsAsArray)
	{
		// The state ids only change the config when it already holds an AUF_STATE criterion;
		// otherwise the call returns with no effect. If several exist, the last one in list order
		// is used.
		boolean jobStateCritExists = false;
		SearchItemOperator searchOperator = null;
		SearchCriteria searchCrit = null;
		for (final SearchCriteria searchCriteria : conf.criterias)
		{
			if (searchCriteria.field == EnumFields.AUF_STATE)
			{
				jobStateCritExists = true;
				searchOperator = searchCriteria.operator;
				searchCrit = searchCriteria;
			}
		}
		if (jobStateCritExists)
		{
			confAddJobStateCriterionExist(conf, searchCrit, searchOperator, jobStateIdsAsArray);
		}
	}

	/*
	 * Job State Criterion List
	 *
	 * @param conf @param searchCrit @param searchOperator @param jobStateIdsAsArray
	 */
	private void confAddJobStateCriterionExist(
			final SearchConfig conf,
			final SearchCriteria searchCrit,
			final SearchItemOperator searchOperator,
			final String[] jobStateIdsAsArray)
	{
		// Only that single criterion is removed; its value is dropped and only its operator
		// decides what is added.
		conf.criterias.remove(searchCrit);
		if (searchOperator != null)
		{
			// With an equal operator, id "3" gives a state-equals-3 criterion and every other id
			// gives one equals Integer.MIN_VALUE. With any other operator, each id except "3"
			// gives state equals that id and "3" gives nothing. Example: operator not equal, ids
			// ["1", "3"] gives only state = 1; operator equal gives MIN_VALUE and 3. A null
			// operator leaves no state criterion.
			for (final String jobStateId : jobStateIdsAsArray)
			{
				final SearchCriteria newSearchCrit = new SearchCriteria(EnumFields.AUF_STATE);
				if (!searchOperator.equals(SearchItemOperator.equal) && !jobStateId.equals(JobListFilterToolbar.DONE_JOB_STATE))
				{
					newSearchCrit.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, jobStateId);
					newSearchCrit.operator = SearchItemOperator.equal;
					conf.criterias.add(newSearchCrit);
				}
				else if (searchOperator.equals(SearchItemOperator.equal) && jobStateId.equals(JobListFilterToolbar.DONE_JOB_STATE))
				{
					newSearchCrit.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, JobListFilterToolbar.DONE_JOB_STATE);
					newSearchCrit.operator = SearchItemOperator.equal;
					conf.criterias.add(newSearchCrit);
				}
				else
				{
					if (searchOperator.equals(SearchItemOperator.equal))
					{
						newSearchCrit.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, Integer.toString(Integer.MIN_VALUE));
						newSearchCrit.operator = SearchItemOperator.equal;
						conf.criterias.add(newSearchCrit);
					}
				}
			}
		}
	}

	public List<Integer> loadKavKeys(
			final String pattern,
			final boolean isSensitive)
			throws ComoException
	{
		// The cursor is opened with try-with-resources, so it is closed after loading even when
		// the loader throws; a ComoException passes up to the caller.
		try (final SQLAccess sqlAcc = parent.cursorFactory.getCursor())
		{
			final CatVariantsLoader loader = new CatVariantsLoader(sqlAcc);
			return loader.loadKavKeys(pattern, isSensitive);
		}
	}
	/*
	 * Maps a JobSortItemDataExt column id to the JobTableRowFieldsEnum
	 *
	 * @param columnId
	 */
	public JobTableRowFieldsEnum jobColumnToTableLoaderColumn(final String columnId)
	{
		try
		{
			// The working-pages pseudo ids are checked before parsing, since they do not go
			// through the column id lookup.
			if (WPFROMCOLID.equals(columnId) || WPTOCOLID.equals(columnId))
			{
				return JobTableRowFieldsEnum.JobSortKey_ObjWorkingpages;
			}
			else
			{
				final short colId = Short.parseShort(columnId);
				final JobSortItemDataExt jobItem = JobSortItemDataExt.getEnum(colId);
				// An id with no JobSortItemDataExt entry gives null, as does any id not listed in
				// the switch.
				if (jobItem == null)
					return null;

				JobTableRowFieldsEnum jtrfe = null;
				switch (jobItem)
				{
					case STATE:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_State;
						break;
					case OBJ_CATALOG:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjCatalog;
						break;
					case OBJ_VARIANT:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjVariant;
						break;
					case NAME_SUBMITTER:
						jtrfe = JobTableRowFieldsEnum.JobSortKeyName_Submitter;
						break;
					case OBJ_USERFIELD1:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField1;
						break;
					case OBJ_USERFIELD2:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField2;
						break;
					case OBJ_USERFIELD3:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField3;
						break;
					case OBJ_USERFIELD4:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField4;
						break;
					case OBJ_USERFIELD5:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField5;
						break;
					case OBJ_USERFIELD6:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField6;
						break;
					case OBJ_USERFIELD7:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField7;
						break;
					case OBJ_USERFIELD8:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField8;
						break;
					case OBJ_USERFIELD9:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField9;
						break;
					case OBJ_USERFIELD10:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjUserField10;
						break;
					case KEY:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_Key;
						break;
					case ELE_POSNUMBER:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ElePosNumber;
						break;
					case OBJ_WORKINGPAGES:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_ObjWorkingpages;
						break;
					case RECEIVERS:
						jtrfe = JobTableRowFieldsEnum.JobSortKey_Recipients;
						break;
					default: // not available in quick search
						break;
				}
				return jtrfe;
			}
		}
		catch (final Exception e)
		{
			// Any exception, such as NumberFormatException for an empty or non-numeric id, gives
			// null instead of reaching the caller.
			return null;
		}
	}

	/*
	 * Returns the column selected for the quick search
	 */
	public String getQuickSearchColumn()
	{
		// The live combo value takes priority; the stored setting is read only when the combo was
		// never created.
		if (quickSearchAspect != null)
			return quickSearchAspect.getValue();
		return userSettingsAccessor.getValue(
				getKeyForQuickSearchValue(ID_QUICK_SEARCH_ASPECT),
				"");
	}

	public Optional<JobTableRowFieldsEnum> getQuickSearchLoaderColumn()
	{
		final JobTableRowFieldsEnum columnId = jobColumnToTableLoaderColumn(getQuickSearchColumn());
		// A null result from the column mapping, including one caused by an unparsable id, becomes
		// an empty Optional.
		return columnId != null ? Optional.of(columnId) : Optional.empty();
	}

	public String getQuickSearchText()
	{
		// A created text field with a null value gives an empty string; stored settings are read
		// only when the field was never created, using a key built from the same style string as
		// the field's id.
		if ((quickSearch != null) && (quickSearch.getValue() != null))
			return quickSearch.getValue();
		else if (quickSearch == null)
			return userSettingsAccessor.getValue(getKeyForQuickSearchValue(EControls.FILTER_PROJECT.getStyle()), "");
		return "";
	}

	public boolean isJobStateDone()
	{
		// The toggle is null until createQuickFilterToolbar runs, so before that the done filter
		// is never applied.
		return jobStateToggleButtonShowDone != null && jobStateToggleButtonShowDone.isSelected();
	}
}
