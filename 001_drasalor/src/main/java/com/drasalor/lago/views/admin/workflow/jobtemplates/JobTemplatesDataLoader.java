/*
 * Supplies the rows of the job template list for one status. It reads the templates from cached
 * master data and turns each one into a StructuredDataTO. The row key is the template's getAufkeyi
 * value as a string, and the column texts come from the template's job data and its recipients.
 * preloadRowDatas fills only the sort column, while loadRowDatas fills every column for the keys
 * it is asked for. The initial sorting defaults to the NAME column.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workplan.model.AbstractWfJob;
import com.drasalor.lago.lfc.workplan.model.WfJobTemplate;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class JobTemplatesDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	private final StructuredDataInfo structuredDataInfo;
	private final IMasterDataAccessor masterDataAccessor;
	private final StaKeyObj status;
	private final RecipientsColumnValueProvider recipientsColumnValueProvider;
	/**
	 * Stays null until getInitialSorting first builds the default, unless setInitialSorting runs
	 * first.
	 */
	private IDataLoader.SortKey sortKey;
	private final String autoCompleteDisplayValue;

	public JobTemplatesDataLoader(StaKeyObj status, IMasterDataAccessor masterDataAccessor, CMCursorFactory cursorFactory, Locale locale) {
		super(cursorFactory, locale);
		if (locale == null) {
			throw new IllegalArgumentException("Locale may not be NULL");
		}
		if (cursorFactory == null) {
			throw new IllegalArgumentException("cursorFactory may not be NULL");
		}
		if (masterDataAccessor == null) {
			throw new IllegalArgumentException("masterDataAccessor may not be NULL");
		}
		if (status == null) {
			throw new IllegalArgumentException("status may not be NULL");
		}
		this.status = status;
		this.masterDataAccessor = masterDataAccessor;

		// The column layout lists every JobTemplatesColumnEnum constant in declaration order.
		structuredDataInfo = new StructuredDataInfo(locale, Arrays.asList(JobTemplatesColumnEnum.values()), false);
		recipientsColumnValueProvider = new RecipientsColumnValueProvider(locale, cursorFactory);
		// The text shown for a set flag is resolved once, in the constructor's locale, and reused
		// for every row.
		autoCompleteDisplayValue = ResourceMgr.getInstance(locale).getText(AutoJobsResId.MSC_YES);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Builds a fresh provider on each call over the current column ids.
		return new StructuredDataTOColumnValueProvider(structuredDataInfo.getColumnIds(), locale);
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Parses back the key written by convert. For example, key "42" gives {42}, a single
		// element that matches getRowKeyLength.
		return new int[] { Integer.parseInt(rowData.getKey()) };
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		try {
			List<WfJobTemplate> jobTemplates = masterDataAccessor.getWorkplanModel().getStatus(status).getAllJobs();
			
			// Only the sort column is converted, so each preloaded row carries just the value it
			// is sorted by.
			JobTemplatesColumnEnum sortColumn=JobTemplatesColumnEnum.getEnum(sortColumnId);
			return jobTemplates.stream().map(jobTemplate->convert(jobTemplate, sortColumn)).iterator();
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	private StructuredDataTO convertComplete(WfJobTemplate jobTemplate) {
		return convert(jobTemplate, JobTemplatesColumnEnum.values());
	}
	
	private StructuredDataTO convert(WfJobTemplate jobTemplate, JobTemplatesColumnEnum... columns) {
		StructuredDataTO retval = new StructuredDataTO();
		retval.setKey(String.valueOf(jobTemplate.getKey().getAufkeyi()));

		// The structure covers every column even when only some of them are filled in the loop
		// below.
		ColumnStructure columnStructure = ColumnStructure.createCheckedStructure(Arrays.asList(JobTemplatesColumnEnum.values()));
		for (JobTemplatesColumnEnum column : columns) {
			String columnValue = getColumnValue(jobTemplate, column);
			columnStructure.setColumnValue(column, columnValue);
		}

		retval.setColumnData(columnStructure.getColumnValues());
		return retval;
	}

	private String getColumnValue(WfJobTemplate jobTemplate, JobTemplatesColumnEnum column) {
		String columnValue;
		switch (column) {
		case NAME:
			// Each case calls createJobData again for its single field.
			columnValue = jobTemplate.createJobData().getAufbezc();
			break;
		case COMMENT:
			columnValue = jobTemplate.createJobData().getAufkomm();
			break;
		case DESCRIPTION:
			columnValue = jobTemplate.createJobData().getAufinfm();
			break;
		case RECIPIENTS:
			columnValue = recipientsColumnValueProvider.getText(jobTemplate);
			break;
		case DELETE_OVERDUE_JOBS_AUTOMATICALLY:
			// The column shows the resolved yes text when FlagTools.isFlag reports 512 set in
			// getAufflgi. Otherwise it shows an empty string.
			if (FlagTools.isFlag(jobTemplate.createJobData().getAufflgi(), 512)) {
				columnValue = autoCompleteDisplayValue;
			} else {
				columnValue = "";
			}
			break;
		// Any constant added to JobTemplatesColumnEnum without a case here fails at run time with
		// this exception.
		default:
			throw new WorkflowAdminException(String.format("The column %s is not supported", column));
		}
		return columnValue;
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		try {
			// Only key part 0 is used, and it becomes the job key.
			List<AufKeyObj> keyList = entryKeys.stream()
					.map(s -> new AufKeyObj(s.getKeyPart(0)))
					.collect(Collectors.toList());
			// Indexes all jobs of the status by key. Collectors.toMap throws IllegalStateException
			// if two jobs share a key.
			Map<AufKeyObj, WfJobTemplate> jobTemplates = masterDataAccessor.getWorkplanModel().getStatus(status)
					.getAllJobs().stream().collect(Collectors.toMap(AbstractWfJob::getKey, Function.identity()));
			// The result follows the order of entryKeys, not the order of the jobs.
			return keyList.stream()
					.map(key->convertComplete(jobTemplates.get(key)))
					.collect(Collectors.toList());
		} catch (ComoException e) {
			throw new WorkflowAdminException(e);
		}
	}

	@Override
	public com.drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey getInitialSorting() {
		if (sortKey == null) {
			sortKey = new com.drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey(JobTemplatesColumnEnum.NAME.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(com.drasalor.webservices.common.lfc.structureddata.IDataLoader.SortKey sortKey) {
		this.sortKey = sortKey;
	}

}
