/*
 * Gives the project variant converter its database lookups on top of ModelDependencyResolver:
 * project type of a variant, generic properties, variant type assignments, and property updates.
 * Each method opens its own SQLAccess from the cursor factory in try-with-resources, so the cursor
 * closes even when an error occurs. Most methods wrap failures in RuntimeException.
 * getProjectTypeKey instead declares ComoException and lets it propagate.
 */
package com.drasalor.lago.link.v3.model.projectvariant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantTypeAssignmentsHandler;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectVariantApiModelDependencyResolver extends ModelDependencyResolver {

	/**
	 * %KEYS% is replaced by an IN clause on kkzkavkeyi. Ordering by kkznums sets the order of each
	 * variant's assigned type list.
	 */
	private static final String GET_ASSIGNED_VARIANT_TYPES = 
			"SELECT kkzkavkeyi, kkzkvtkeyi FROM kkz WHERE %KEYS% ORDER BY kkznums";

	public ProjectVariantApiModelDependencyResolver(final MasterDataCache masterDataCache,
			final CMDataSourceAwareCursorFactory cursorFactory) {
		super(masterDataCache, cursorFactory);
	}

	/**
	 * Reads the project row named by the variant's kavkatkeyi and returns that project's type key,
	 * which selects the user field definitions.
	 */
	public KtyKeyObj getProjectTypeKey(final KavData kavData) throws ComoException {
		try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
			final KatData katData = DataSetTools.getRow(sqlAccess, KatData.class,
					new AbstractDataSet[] { new KatKeyObj(kavData.getKavkatkeyi()) });
			return new KtyKeyObj(katData.getKatktykeyi());
		}
	}

	/**
	 * Loads the generic properties stored for this variant under the CatalogVariant owner kind.
	 */
	public List<PflData> getProjectVariantProperties(final KavKeyObj key) {
		try {
			try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
				final GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAccess);
				return propLoader.getGenericProperties(key.getKavkeyi(), GenericPropertyOwnerEnum.CatalogVariant, 0, 0);
			}
		} catch (final Throwable e) {
			throw new RuntimeException("Can't load project variant properties", e);
		}
	}

	/**
	 * Single-variant form of the batch lookup below, delegated to
	 * CatalogVariantTypeAssignmentsHandler.
	 */
	public List<KvtKeyObj> getAssignedProjectVariantTypes(final KavKeyObj key) {
		try {
			try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
				final CatalogVariantTypeAssignmentsHandler handler = new CatalogVariantTypeAssignmentsHandler(sqlAccess);
				return handler.getAssignedVariantTypeKeys(key);
			}
		} catch (final Throwable e) {
			throw new RuntimeException("Can't load assigned project variant types", e);
		}
	}
	
	/**
	 * Runs one query for all given variants and groups the result rows by variant key. Variants
	 * without assignments have no entry in the map, not an empty list.
	 */
	public Map<KavKeyObj, List<KvtKeyObj>> getAssignedProjectVariantTypes(final List<KavKeyObj> kavKeys) {
		try {
			try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
				Map<KavKeyObj, List<KvtKeyObj>> retMap = new HashMap<KavKeyObj, List<KvtKeyObj>>();
				List<KvtKeyObj> assignedKvtKeys;
				final InClauseCreator inClause = new InClauseCreator("kkzkavkeyi");
				kavKeys.forEach(key -> inClause.addkey(key.getKavkeyi()));
				sqlAccess.compile(GET_ASSIGNED_VARIANT_TYPES.replaceAll("%KEYS%", inClause.getClause()));
				sqlAccess.execute();
				KavKeyObj kavKey;
				KvtKeyObj kvtKey;
				// Column 0 is the variant key and column 1 is the type key. Rows for the same
				// variant are appended in kkznums order.
				while (sqlAccess.fetch()) {
					kavKey = new KavKeyObj(sqlAccess.getLongValue(0));
					kvtKey = new KvtKeyObj(sqlAccess.getLongValue(1));
					assignedKvtKeys = retMap.get(kavKey);
					if (assignedKvtKeys == null) {
						assignedKvtKeys = new ArrayList<KvtKeyObj>();
						retMap.put(kavKey, assignedKvtKeys);
					}
					assignedKvtKeys.add(kvtKey);
				}
				// Ends the select before the map is returned and the cursor is closed.
				sqlAccess.endSelect();
				return retMap;
			}
		} catch (final Throwable e) {
			throw new RuntimeException("Can't load assigned project variant types", e);
		}
	}

	/**
	 * Changes propertyData in place: it sets the value and stamps the last-change date with the
	 * database's current date, then saves it. The caller's object therefore shows the new values
	 * afterwards.
	 */
	public void setProjectVariantProperty(final PflData propertyData, final String value) {
		try {
			try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
				propertyData.setPflfldc(value);
				propertyData.setPfldlad(sqlAccess.getCurrentDate());
				GenericPropertyUpdater.update(sqlAccess, propertyData);
			}
		} catch (final Throwable e) {
			throw new RuntimeException("Can't update project variant property", e);
		}
	}

}
