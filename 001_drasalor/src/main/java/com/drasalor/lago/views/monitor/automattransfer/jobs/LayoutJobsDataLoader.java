/*
 * Supplies the rows and cell texts of the automat job list from table aqu, limited to the job
 * types in the request. preloadRowDatas reads only the key field and the sort column, except that
 * Document and Type read all fields and go through AutoJobInfoBuilder. loadRowDatas then reads
 * full datasets by key and records each job's locked state in lockedJobLookup, which isJobLocked
 * reads. Cell texts are formatted for the request locale through the resource manager, date helper
 * and priority text mapper created in the constructor.
 */
package com.drasalor.lago.views.monitor.automattransfer.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfo;
import com.drasalor.lago.lfc.automatjobs.AutoJobInfoBuilder;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.AutoJobPriorityEnum2Resource;
import com.drasalor.lago.resources.enum2resource.AutoJobTypeEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.monitor.JobInfoTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LayoutJobsDataLoader implements IDataLoader<JobInfoTO> {

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	public LayoutJobsDataLoader(CMCursorFactory cursorFactory, LayoutJobsRequest request) {
		SafeGuard.notNull(cursorFactory, "Cursor factory must not be null!");
		SafeGuard.notNull(request, "LFS jobs request must not be null!");
		
		this.structuredDataInfo = new StructuredDataInfo(request.getLocale(), Arrays.asList(JobInfoColumnEnum.values()), false, true);
		this.request = request;
		this.cursorFactory = cursorFactory;
		this.resMgr = ResourceMgr.getInstance(request.getLocale());
		cmDate = CMDate.getInstance(request.getLocale());
		autoJobPriorityText = new AutoJobPriorityEnum2Resource(request.getLocale());
	}

	public IStructuredSelectPropertyData.IRowDataAccessor<JobInfoTO> getRowDataAccessor() {
		return new IStructuredSelectPropertyData.IRowDataAccessor<JobInfoTO>() {
			
			// Created once per accessor and reused for every getText call.
			private IColumnValueProvider<JobInfoTO> columnValueProvider = getColumnValueProvider();
			
			@Override
			public String getText(String columnId, JobInfoTO rowData) {
				return columnValueProvider.getValue(columnId, rowData);
			}
			
			@Override
			public String getRowKey(JobInfoTO rowData) {
				// A null row gets an empty key instead of an exception.
				return rowData != null ? rowData.getRealKey() : "";
			}
			
			@Override
			public boolean hasChildren(JobInfoTO rowData) {
				return false;
			}
			
			@Override
			public void setHasChildren(JobInfoTO rowData, boolean hasChildren) {
				
			}
			
			@Override
			public void setText(String columnId, JobInfoTO rowData, String text) {
				
			}
			
			@Override
			public boolean mayHaveChildren(JobInfoTO rowData) { return false; }
			
			@Override
			public String getParentRowKey(JobInfoTO rowData) { return null; }
		};
	}

	@Override
	public IColumnValueProvider<JobInfoTO> getColumnValueProvider() {
		return new IColumnValueProvider<JobInfoTO>() {
			@Override
			public DateFormat getDateFormat() { return DateFormat.getInstance(); }

			@Override
			public String getValue(String columnId, JobInfoTO rowObject) {
				// Unknown column ids resolve to null and end in a null result. Locked yields the
				// localized Yes or No text, and Priority is mapped from its number through
				// AutoJobPriorityEnum before the text lookup.
				JobInfoColumnEnum column = JobInfoColumnEnum.getEnum(columnId);
				if(null != column) {
					switch(column) {
					case Automate:
						return rowObject.getAutomatName();
					case DateTime:
						return cmDate.datetimeToString(rowObject.getTimestamp(), true);
					case Document:
						return rowObject.getDocument();
					case ErrorText:
						return rowObject.getErrorMessage();
					case Locked:
						return rowObject.isLocked() ? 
								resMgr.getText(CommonResourcesResId.CommonTexts_Yes):
									resMgr.getText(CommonResourcesResId.CommonTexts_No);
					case Priority:
						return autoJobPriorityText.getText(AutoJobPriorityEnum.getEnum(rowObject.getPriority()));
					case Trials:
						return String.valueOf(rowObject.getTryCount());
					case Type:
						return rowObject.getType();
					case UserName:
						return rowObject.getUser();
					default:
						break;
					
					}
				}
				return null;
			}
		};
	}

	@Override
	public int getRowKeyLength() {
		// The length comes from AquKeyObj, while getRowKey below fills only the job id, and
		// loadRowDatas likewise reads only key part 0.
		return new AquKeyObj().numFields();
	}

	@Override
	public int[] getRowKey(JobInfoTO rowData) {
		return new int[]{rowData.getId()}; 
	}

	@Override
	public SortKey getInitialSorting() {
		// Built lazily on first use as DateTime with flag true, and replaced whenever
		// setInitialSorting is called.
		if(null == sortKey) {
			sortKey = new SortKey(JobInfoColumnEnum.DateTime.id, true);
		}
		return sortKey;
	}
	
	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		return null;
	}
	
	public boolean isJobLocked(int currentJobId) {
		// Returns false for any job not yet passed through loadRowDatas, since only that method
		// fills the map; the containsKey check comes first so a missing entry is never unboxed
		// from null.
		return lockedJobLookup.containsKey(currentJobId) && lockedJobLookup.get(currentJobId);
	}

	@Override
	public Iterator<JobInfoTO> preloadRowDatas(String sortColumnId) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// An unknown or null sort column falls back to the initial sort column, which is
			// DateTime unless setInitialSorting changed it.
			JobInfoColumnEnum sortColumn = JobInfoColumnEnum.getEnum(sortColumnId);
			if(null == sortColumn) {
				sortColumn = JobInfoColumnEnum.getEnum(getInitialSorting().columnId); 
			}
			
			int[] fields;
			// Example: sorting by DateTime selects fields 0 and 5. Document and Type select every
			// AquData field, because those rows are later passed through AutoJobInfoBuilder. A
			// negative index would select only field 0.
			if(0 <= sortColumn.getFieldIdx()) {
				switch(sortColumn) {
					case Document:
					case Type:
						fields = new int[AquData.numAquFields()];
						for(int i =0; i < AquData.numAquFields(); i++) { fields[i]=i; }
						break;
				default:
						fields = new int[] { 0, sortColumn.getFieldIdx()};
						break;
				}
			} else {
				fields = new int[] { 0 };
			}
			
			// Every job type in the request filter becomes a key of the IN clause built over
			// aqujobs, and that clause forms the whole WHERE condition.
			InClauseCreator inclauseCreator = new InClauseCreator("aqujobs");
			for(AutoJobTypeEnum autoJobType: request.getJobTypeFilterList()) {
				inclauseCreator.addkey(autoJobType.value);
			}

			AquData data = new AquData();
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			// Column names come from the AquData field indices in fields order, which is the same
			// array fetchRow fills from.
			for(int i = 0; i < fields.length; i++) {
				if(i > 0) sql.append(", ");
				sql.append(data.getFieldName(fields[i]));
			}
			sql.append(" FROM aqu ");
			sql.append(" WHERE ");
			sql.append(inclauseCreator.getClause());
			
			sqlAcc.compile(sql.toString());
			sqlAcc.execute();

			List<AquData> lfjDatas = new ArrayList<>();
			// fetchRow refills the same data object on each call, so a clone is stored for every
			// row.
			while(DataHandler.fetchRow(data, sqlAcc, fields)) {
				lfjDatas.add(data.clone()); 
			}
			
			List<JobInfoTO> jobs = new ArrayList<>();
			// Document and Type rows are converted through AutoJobInfoBuilder on the still-open
			// cursor; for other sort columns each row, holding only the selected fields, is simply
			// wrapped in a JobWrapper.
			switch(sortColumn) {
			case Document:
			case Type:
				AutoJobInfoBuilder jobBuilder = new AutoJobInfoBuilder(sqlAcc, request.getLocale());
				List<AutoJobInfo> preparedAutomatJobs = jobBuilder.buildAutomateJobInfos(lfjDatas.toArray(new AquData[lfjDatas.size()]));
				
				for(AutoJobInfo automateJobInfo : preparedAutomatJobs) {
					jobs.add(JobInfoTO.fromDataSet(automateJobInfo, new AutoJobTypeEnum2Resource(request.getLocale())));
				}
				
				break;
			default:
				for(AquData aquData : lfjDatas) {
					jobs.add(JobInfoTO.fromDataSet(new JobWrapper(aquData), new AutoJobTypeEnum2Resource(request.getLocale())));
				}
			}
			return jobs.iterator();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<JobInfoTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Only the first part of each entry key is used as the job key.
		List<AquKeyObj> jobKeys = new ArrayList<>(entryKeys.size());
		for(IEntryKey entryKey : entryKeys) {
			jobKeys.add(new AquKeyObj(entryKey.getKeyPart(0)));
		}
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			List<AquData> lfjDatas = loader.load(jobKeys);
			
			AutoJobInfoBuilder jobBuilder = new AutoJobInfoBuilder(sqlAcc, request.getLocale());
			List<AutoJobInfo> preparedAutomatJobs = jobBuilder.buildAutomateJobInfos(lfjDatas.toArray(new AquData[lfjDatas.size()]));
			// An Aquspes value of 1 counts as locked; entries from earlier calls stay in the map,
			// so a job's flag is overwritten on reload and never removed.
			for(AutoJobInfo automateJobInfo : preparedAutomatJobs) {
				// Note the locked state while we know it.
				lockedJobLookup.put(automateJobInfo.getAquData().getAqukeyi(), 1 == automateJobInfo.getAquData().getAquspes());
			}
			return JobInfoTO.fromDataSet(preparedAutomatJobs, new AutoJobTypeEnum2Resource(request.getLocale()));
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	private final CMCursorFactory cursorFactory;	
	private final LayoutJobsRequest request;
	private final ResourceMgr resMgr;
	private final AutoJobPriorityEnum2Resource autoJobPriorityText;
	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Null until getInitialSorting or setInitialSorting sets it.
	 */
	private SortKey sortKey;
	private final CMDate cmDate;
	private final Map<Integer, Boolean> lockedJobLookup = new HashMap<>();
}
