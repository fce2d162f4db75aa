/*
 * Copies one workplan into new rows and returns the key of the copied workplan. The copy covers
 * its AbpData row plus its StaData, SrzData, ZplData, StdData, template AufData and AfnData,
 * status FpjData, SjzData and OczData rows. Each table's rows are read through one cursor and
 * passed through a shared DataFieldMapper. They are then optionally adjusted by a per-table setter
 * and inserted through a second cursor. All writes run in a single transaction that is rolled back
 * on any exception. AbpData is copied first, and its mapped key is read back for the return value
 * and for the folder assignment copied last.
 */
package com.drasalor.lago.lfc.workplan;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.IDataFieldMapper;
import com.drasalor.common.tools.datahandler.IDataSetFetcher;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.DataFieldMapper;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.SjzData;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.enums.FpjTypeEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.selectors.AbpDataSelector;
import com.drasalor.lago.model.selectors.AfnDataSelector;
import com.drasalor.lago.model.selectors.AufDataSelector;
import com.drasalor.lago.model.selectors.FpjDataSelector;
import com.drasalor.lago.model.selectors.SjzDataSelector;
import com.drasalor.lago.model.selectors.SrzDataSelector;
import com.drasalor.lago.model.selectors.StaDataSelector;
import com.drasalor.lago.model.selectors.StdDataSelector;
import com.drasalor.lago.model.selectors.ZplDataSelector;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class WorkplanCopier {
	private CMCursorFactory cursorFactory;
	/**
	 * Holds the classes handed to the DataFieldMapper in copy(). They are the same ten classes
	 * copied there: the workplan data and its parent folder data.
	 */
	private static final Class[] copiedClasses = new Class[] {
		AbpData.class, StaData.class, SrzData.class, ZplData.class, StdData.class, AufData.class, AfnData.class, // basic Workplan data
		FpjData.class, SjzData.class, OczData.class // parent folder structure
	};
	
	public WorkplanCopier(final CMCursorFactory factory) {
		cursorFactory = factory;
	}
	
	/**
	 * Runs the mapper on each item that is a DataSet and then the optional setter, and inserts the
	 * whole list in one call. With no mapper, items are inserted unchanged and the setter is never
	 * run.
	 */
	private static <T extends AbstractDataSet> void accept(SQLAccess sqlAcc, List<T> items, @Nullable Consumer<T> copySetter, @Nullable IDataFieldMapper mapper ) throws ComoException {
		// apply mapping
		if (mapper != null) {
			for (T item : items) {
				if (item instanceof DataSet) {
					mapper.accept((DataSet)item);
					if (copySetter != null) {
						copySetter.accept(item);
					}
				}
			}
		}
		// write copied items into db
		if (!items.isEmpty()) {
			// An empty fetch skips insRows, so tables without matching rows cause no insert.
			DataSetTools.insRows(sqlAcc, items);
		}
	}
	
	/**
	 * Fetches every row of clazz through the fetcher and inserts it through accept without a
	 * setter.
	 */
	private static <T extends AbstractDataSet> void copyRows(SQLAccess sqlAcc, IDataSetFetcher fetcher, Class<T> clazz, @Nullable IDataFieldMapper mapper ) throws ComoException {
		accept(sqlAcc, fetcher.fetchRows(clazz), null, mapper);
	}
	
	private static <T extends AbstractDataSet> void copyRows(SQLAccess sqlAcc, IDataSetFetcher fetcher, Class<T> clazz, @Nullable Consumer<T> copySetter, @Nullable IDataFieldMapper mapper ) throws ComoException {
		accept(sqlAcc, fetcher.fetchRows(clazz), copySetter, mapper);
	}
	
	// creates a Copy of the source workplan
	public AbpKeyObj copy(final AbpKeyObj srcAbpKey, final AbpData dstAbpData) throws ComoException {
		List<AbpKeyObj> apbKeys = Arrays.asList(srcAbpKey);
		// Rows are read through srcSqlAcc, while every insert and the stamp go through dstSqlAcc,
		// whose transaction wraps the writes. Both cursors are closed when the block exits,
		// whether it returns or throws.
		try (SQLAccess srcSqlAcc = cursorFactory.getCursor(); SQLAccess dstSqlAcc = cursorFactory.getCursor()) {
			// one big transaction
			CMTransaction transaction = dstSqlAcc.newTransaction();
			// A single mapper instance serves every table copied below, as well as the key lookup
			// after the AbpData copy.
			DataFieldMapper fieldMapper = new DataFieldMapper(dstSqlAcc, copiedClasses);
			
			try {						
				transaction.beginWork();
				
				// WP basic data
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AbpData.class, new AbpDataSelector(apbKeys), new int[0]), AbpData.class, (item) -> {
					item.setAbpbezc(dstAbpData.getAbpbezc());
				}, fieldMapper );
				// Reads from the mapper the value recorded for AbpData field 0 under the source
				// key and wraps it as the key that is returned. This lookup comes only after the
				// AbpData rows have passed through the mapper.
				AbpKeyObj retKey = new AbpKeyObj(fieldMapper.getFieldMap(AbpData.class, 0, srcAbpKey.getAbpkeyi()));
				// Each remaining table is selected by the source workplan key and copied in the
				// order shown. AufData and AfnData are limited to JobTypeEnum.TEMPLATE, and
				// FpjData to FpjTypeEnum.Status.
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, StaData.class, new StaDataSelector(apbKeys), new int[0]), StaData.class, fieldMapper );
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, SrzData.class, new SrzDataSelector(apbKeys), new int[0]), SrzData.class, fieldMapper );
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, ZplData.class, new ZplDataSelector(apbKeys), new int[0]), ZplData.class, fieldMapper );
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, StdData.class, new StdDataSelector(apbKeys), new int[0]), StdData.class, fieldMapper );
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AufData.class, new AufDataSelector(apbKeys, JobTypeEnum.TEMPLATE), new int[0]), AufData.class, fieldMapper );
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, AfnData.class, new AfnDataSelector(apbKeys, JobTypeEnum.TEMPLATE), new int[0]), AfnData.class, fieldMapper );
				// parent folder structure
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, FpjData.class, new FpjDataSelector(apbKeys, FpjTypeEnum.Status), new int[0]), FpjData.class, fieldMapper );
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, SjzData.class, new SjzDataSelector(apbKeys), new int[0]), SjzData.class, fieldMapper );
				// workplan folder object assignment
				DataSetSelector selector = new DataSetSelector();
				OczData oczData = new OczData();
				oczData.setOcztyps(ObjectClusterAssignments.Workplan.value);
				oczData.setOczobjkeyi(srcAbpKey.getAbpkeyi());
				selector.add(oczData);
				// After mapping, each copied assignment's object key is set to the copied
				// workplan's key taken from retKey.
				copyRows(dstSqlAcc, DataSetTools.fetchRows(srcSqlAcc, OczData.class, selector, new int[0]), OczData.class, (item) -> item.setOczobjkeyi(retKey.getAbpkeyi()), fieldMapper );

				// The workplans stamp is set through dstSqlAcc inside the same transaction, so it
				// is committed or rolled back together with the copied rows.
				StampTools stampTools = new StampTools(dstSqlAcc);
				stampTools.setStamp(StampTools.STAMP_WORKPLANS);
				
				transaction.commit();
				return retKey;
			} catch (Exception e) {
				// Any failure, including one from setting the stamp, rolls back every insert made
				// so far and rethrows the same exception.
				transaction.rollBack();
				throw e;
			}
		}
	}
}
