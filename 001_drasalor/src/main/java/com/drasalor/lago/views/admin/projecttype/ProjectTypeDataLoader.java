/*
 * Supplies the rows of the project type table from the project type handler and keeps a map from
 * id to model as a cache. preloadRowDatas empties the whole map and refills it through a database
 * procedure. loadRowDatas then serves the requested keys from that map and asks the handler for
 * any id not in it, storing what it finds. handleRowDataUpdate evicts changed ids so the next load
 * fetches them again. Cell text comes from an inner provider that maps each column to a model
 * field or to a handler lookup.
 */
package com.drasalor.lago.views.admin.projecttype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogtype.handler.IProjectTypeHandler;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProjectTypeDataLoader extends AdminDataLoader implements IDataLoader<ProjectTypeModel> {

	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Keyed by project type id and shared by preload, row loading and update handling; only
	 * preload clears it.
	 */
	private Map<Integer, ProjectTypeModel> projectTypesById = new HashMap<>();
	private final IProjectTypeHandler projectTypeHandler;
	private SortKey sortKey;

	public ProjectTypeDataLoader(CMCursorFactory cursorFactory, IProjectTypeHandler projectTypeHandler, Locale locale) {
		super(cursorFactory, locale);
		structuredDataInfo = createStructuredDataInfo(Arrays.asList(ProjectTypeColumnEnum.values()));
		this.projectTypeHandler = projectTypeHandler;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<ProjectTypeModel> getColumnValueProvider() {
		return new ProjectTypeColumnValueProvider();
	}

	@Override
	public int getRowKeyLength() {
		// The key length is taken from KtyKeyObj, the same key type that getKeyRowFromKeyObject
		// serializes.
		return new KtyKeyObj().numFields();
	}

	@Override
	public int[] getRowKey(ProjectTypeModel rowData) {
		return new int[] { rowData.getId() };
	}

	@Override
	public SortKey getInitialSorting() {
		// Unless a sort key was set first, defaults lazily to the Name column, with false as the
		// second SortKey argument.
		if (sortKey == null) {
			sortKey = new SortKey(ProjectTypeColumnEnum.Name.id, false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * sortColumnId is not read; rows come back in the iteration order of the HashMap, and if the
	 * handler returns the same id twice only the last model is kept.
	 */
	@Override
	public Iterator<ProjectTypeModel> preloadRowDatas(String sortColumnId) {
		projectTypesById.clear(); // cache is thrown out at this point

		DbProcedure loadProc = new DbProcedure() {

			@Override
			public void run(SQLAccess sqlAcc) throws ComoException {
				List<ProjectTypeModel> projectTypes = projectTypeHandler.getProjectTypesForTable();
				for (ProjectTypeModel pt : projectTypes) {
					int id = pt.getId();
					projectTypesById.put(id, pt); // fills cache
				}
			}
		};
		try {
			// A ComoException from the handler or the template is rethrown unchecked, so callers
			// see a RuntimeException.
			dbTemplate.run(loadProc);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		return projectTypesById.values().iterator();
	}

	@Override
	public List<ProjectTypeModel> loadRowDatas(List<IEntryKey> entryKeys) {
		List<ProjectTypeModel> projectTypes = new ArrayList<>();
		for (IEntryKey iEntryKey : entryKeys) {
			// Only the first key part is used, as it holds the id; a key whose model is in neither
			// the cache nor the handler is skipped, so the result can be shorter than entryKeys,
			// and repeated keys give repeated rows.
			int id = iEntryKey.getKeyPart(0);
			ProjectTypeModel ptFromCache = projectTypesById.get(id);
			if (ptFromCache != null) {
				projectTypes.add(ptFromCache);
			} else {
				ProjectTypeModel projectTypeFromDb = loadFromDbAndUpdateCache(id);
				if (projectTypeFromDb != null) { // may be that the data was removed in the meantime -> skip if untrue
					projectTypes.add(projectTypeFromDb);
				}
			}
		}
		return projectTypes;
	}

	private ProjectTypeModel loadFromDbAndUpdateCache(int projectTypeId) {
		try {
			ProjectTypeModel projectType = projectTypeHandler.getById(projectTypeId);
			if (projectType != null) { // may be that the data was removed in the meantime -> skip update if empty
				projectTypesById.put(projectTypeId, projectType);
				Logger.APPLICATION.log(String.format("Reloaded project type %d/%s", projectTypeId, projectType.getName()));
			}
			return projectType;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	public String getKeyRowFromKeyObject(int roleKey) {
		// Builds the serialized entry key for a project type by wrapping the int in a KtyKeyObj.
		return new DataSetEntryKey(new KtyKeyObj(roleKey)).serialize();
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys) {
		for (String key : rowDataKeys) {
			try {
				// Only numeric keys evict: "42" removes id 42 so the next loadRowDatas reloads it
				// from the handler, while a key like "abc" fails to parse and is skipped.
				Integer id = Integer.valueOf(key);
				projectTypesById.remove(id);
			} catch (NumberFormatException e) {
				// do not handle other keys
			}
		}
	}

	private class ProjectTypeColumnValueProvider implements IColumnValueProvider<ProjectTypeModel> {

		ProjectTypeColumnValueProvider() {
		};

		@Override
		public String getValue(String columnId, ProjectTypeModel projectType) {
			// Column ids map back to constants by name, so the switch picks the model field or the
			// handler lookup for that column.
			ProjectTypeColumnEnum columnEnum = ProjectTypeColumnEnum.getEnum(columnId);
			final String value;
			switch (columnEnum) {
			case Name:
				value = projectType.getName();
				if (value.contains("_jh1")) { // debug logging to trace how the cache reloading works
					Logger.APPLICATION
							.log(String.format("Rendering name column for project type %d/%s", projectType.getId(), projectType.getName()));
				}
				break;
			case DefaultVariantType:
				value = projectTypeHandler.getDefaultVariantName(projectType);
				break;
			case MasterProject:
				value = projectTypeHandler.getMasterProjectName(projectType);
				break;
			case DefaultWorkplan:
				value = projectTypeHandler.getDefaultWorkplanName(projectType);
				break;
			default:
				value = "";
			}
			return value;
		}

		@Override
		public DateFormat getDateFormat() {
			// DateFormat.getInstance gives the short date and time style of the JVM default
			// locale.
			return DateFormat.getInstance();
		}
	}
}
