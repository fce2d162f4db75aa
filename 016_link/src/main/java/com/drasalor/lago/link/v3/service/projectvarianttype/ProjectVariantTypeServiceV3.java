/*
 * Reads the project variant types belonging to one project type, either as full API models or as
 * lists of assigned store IDs per variant type. The first lookup uses the data set selector with
 * joined type and variant-type conditions and hands the rows to the converter. The second runs a
 * native SQL query with left joins and groups its rows by variant-type ID. Both open a fresh
 * cursor per call and rethrow checked database errors as the link exception.
 */
package com.drasalor.lago.link.v3.service.projectvarianttype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeApiModel;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeApiModelConverter;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeToStoreApiModel;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProjectVariantTypeServiceV3 implements IProjectVariantTypeServiceV3 {
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	@Autowired
	public MasterDataCache masterDataCache;

	@Override
	public List<ProjectVariantTypeApiModel> getProjectVariantTypes(final String projectTypeId, final ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			final ModelDependencyResolver resolver = new ModelDependencyResolver(this.masterDataCache, this.cursors);

			// project type
			final KtyData conditionKtyData = new KtyData();
			conditionKtyData.setKtyinac(projectTypeId);

			// project variant type
			final KvtData conditionKvtData = new KvtData();

			// Combining the variant-type and project-type data sets in one selector limits the
			// variant types to those whose project type matches the given ID.
			final DataSetSelector kvtSelector = new DataSetSelector(new DataSet[]{conditionKvtData, conditionKtyData});
			kvtSelector.addDataSetsOrdering(new KvtData(), 4);

			final List<KvtData> list = DataSetTools.getRows(sqlAccess, KvtData.class, kvtSelector);

			// to api model
			return ProjectVariantTypeApiModelConverter.toApiModel(list, resultMode, resolver, this.masterDataCache);
		} catch (final ComoException e) {
			throw new LinkException("Error during loading the project variant types", e);
		}
	}

	/**
	 * The left joins keep variant types that have no store assignment, and such a type yields one
	 * row with a null store column. The assignment table is filtered by object type through :1, so
	 * only variant-type assignments join. ORDER BY sorts the variant types and sorts the stores
	 * within each.
	 */
	private static final String GET_ASSIGNED_STORES_SQL = """
            SELECT kvt.kvtinac, sto.stoinac
            FROM kvt
            LEFT JOIN soz ON kvt.kvtkeyi = soz.sozobjkeyi AND soz.soztyps = :1
            LEFT JOIN sto ON soz.sozstokeyi = sto.stokeyi
            WHERE kvt.kvtktykeyi = :2 ORDER BY kvt.kvtinac, sto.stoinac
        """;

	@Override
	public List<ProjectVariantTypeToStoreApiModel> getProjectVariantTypesStoreAssignments(final String projectTypeId, final ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = this.cursors.getCursor()) {
			List<ProjectVariantTypeToStoreApiModel> retList = new ArrayList<>();
			final Map<String, List<String>> assignmentsMap = new LinkedHashMap<>();

			final ModelDependencyResolver resolver = new ModelDependencyResolver(this.masterDataCache, this.cursors);
			// The project type is resolved to its numeric key first, because the query filters on
			// the key and not on the ID.
			final KtyData ktyData = resolver.getProjectTypeById(projectTypeId, true);

			sqlAccess.compile(GET_ASSIGNED_STORES_SQL);
			// Bind positions are zero-based here: position 0 fills :1 and position 1 fills :2.
			sqlAccess.bind(0, LagoDbObjType.DBOBJTYPE_KVT.value);
			sqlAccess.bind(1, ktyData.getKtykeyi());

			sqlAccess.execute();

			while (sqlAccess.fetch()) {
				final String kvtinac = sqlAccess.getStringValue(0);
				final String stoinac = sqlAccess.getStringValue(1);

				// LinkedHashMap keeps the SQL order, and computeIfAbsent creates the entry even
				// for a row whose store is blank. For example, rows (A,S1), (A,S2), (B,null)
				// become A→[S1,S2] and B→[].
				final List<String> tempAssignments = assignmentsMap.computeIfAbsent(kvtinac, k -> new ArrayList<>());

				if (StringUtils.isNotBlank(stoinac)) {
					tempAssignments.add(stoinac);
				}
			}

			sqlAccess.endSelect();

			retList = assignmentsMap.entrySet().stream().map(entry -> {
				final ProjectVariantTypeToStoreApiModel model = new ProjectVariantTypeToStoreApiModel();

				model.setProjectVariantTypeId(entry.getKey());
				model.setAssignedStoreIds(entry.getValue());

				return model;
			}).toList();

			return retList;
		} catch (final ComoException e) {
			throw new LinkException("Error while loading the project variant types to store assignments.", e);
		}
	}
}
