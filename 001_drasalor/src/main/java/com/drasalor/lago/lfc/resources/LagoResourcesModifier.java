/*
 * Writes, deletes and reads rows of the lso resource table through one shared SQLAccess cursor.
 * Each write compiles a statement, binds positional parameters and executes it, and the delete
 * methods and any batch that changed rows finish with updateStamp. updateResources decides per row
 * between delete (all three texts empty), update (texts differ) and insert (no row yet), and
 * mayBindLsofldc picks the field or type-name variant of each statement. getResources lists every
 * language with blank texts and fills in those that have lso rows.
 */
package com.drasalor.lago.lfc.resources;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.transfers.objects.LagoResourceTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * We use this class to insert or update lago resources.
 *
 */
public class LagoResourcesModifier {

	/**
	 * Bind index n fills placeholder :n+1, so bindValues binds in placeholder order even though :8
	 * comes before :7 in the SET list.
	 */
	private static final String UPDATELAGOFIELDRESOURCE_SQL = "UPDATE lso "
			+ "SET lsotxtc = :1, lsoatxc = :2, lsoxmlc = :8, lsodlad = :7 "
			+ "WHERE lsoobjkeyi = :3 " + "AND lsotyps = :4 " + "AND lsolankeyi = :5 " + "AND lsofldc = :6";

	/**
	 * Type-name rows carry no field name, so this matches rows whose lsofldc is null or empty
	 * instead of binding :6.
	 */
	private static final String UPDATELAGOTYPENAMERESOURCE_SQL = "UPDATE lso SET lsotxtc = :1 , lsoatxc = :2, lsoxmlc = :8, lsodlad = :7 "
			+ "WHERE lsoobjkeyi = :3 " + "AND lsotyps = :4 " + "AND lsolankeyi = :5 " + "AND ( lsofldc IS null OR lsofldc = \'\' )";

	private static final String INSERTLAGOFIELDRESOURCE_SQL = "INSERT INTO lso (lsotxtc, lsoatxc, lsoobjkeyi, lsotyps, lsolankeyi, lsofldc, lsodlad, lsoxmlc) "
			+ "VALUES ( :1, :2, :3, :4, :5, :6, :7, :8 )";

	/**
	 * Omits lsofldc and placeholder :6, which is why bindValues skips index 5 for type-name rows.
	 */
	private static final String INSERTLAGOTYPENAMERESOURCE_SQL = "INSERT INTO lso (lsotxtc, lsoatxc,"
			+ " lsoobjkeyi, lsotyps, lsolankeyi, lsodlad, lsoxmlc) VALUES ( :1, :2, :3, :4, :5, :7, :8 )";

	/**
	 * Has no language condition, so it removes the field's resource in every language at once.
	 */
	@JUnitSQL(params = { ":1i=1", ":2i=2", ":3s=artbezc" })
	private static final String DELETELAGOFIELDRESOURCE_SQL = "DELETE FROM lso "
			+ "WHERE lsoobjkeyi = :1 AND lsotyps = :2 AND lsofldc = :3";

	/**
	 * Removes every field and every language stored for the object and type.
	 */
	@JUnitSQL(params = { ":1i=1", ":2i=2" })
	private static final String DELETELAGOFIELDRESOURCESNOFIELD_SQL = "DELETE FROM lso "
			+ "WHERE lsoobjkeyi = :1 AND lsotyps = :2";

	private static final String DELETEEMPTYLAGOFIELDRESOURCE_SQL = "DELETE FROM lso "
			+ "WHERE lsoobjkeyi = :1 " + "AND lsotyps = :2 " + "AND lsolankeyi = :3 " + "AND lsofldc = :4";

	/**
	 * Has no field condition, so for one language it removes all rows of that object and type.
	 */
	private static final String DELETEEMPTYLAGOTYPENAMERESOURCE_SQL = "DELETE FROM lso "
			+ "WHERE lsoobjkeyi = :1 " + "AND lsotyps = :2 " + "AND lsolankeyi = :3";

	/**
	 * Column positions matter: getResources reads text at 3, alternative text at 4, XML at 5 and
	 * language key at 6.
	 */
	private static final String SELECTRESOURCE = "SELECT lso.lsoobjkeyi, lso.lsotyps, lso.lsofldc, lso.lsotxtc, lso.lsoatxc, lso.lsoxmlc, lso.lsolankeyi FROM lso %s";

	private static final String STR_IN = " %s IN (%s) ";

	private static final String INT_EQU = " %s = %d ";

	/**
	 * One cursor holds one compiled statement at a time, so each method compiles before binding
	 * and selects end with endSelect.
	 */
	private final SQLAccess sqlAccess;

	public LagoResourcesModifier(SQLAccess sqlAccess) {
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Deletes entries of lso from the lso table.
	 * 
	 * @param objKey       the objects key
	 * @param objType      the objects type
	 * @param dbFieldName  the objects fieldname
	 * @throws ComoException
	 */
	public void deleteLagoFieldResources(int objKey, LagoFieldResourceTypeEnum objType, String dbFieldName)
			throws ComoException {
		sqlAccess.compile(DELETELAGOFIELDRESOURCE_SQL);

		sqlAccess.bind(0, objKey);
		sqlAccess.bind(1, objType.value); // objType is valued with the int value inside ;-)
		sqlAccess.bind(2, dbFieldName);

		sqlAccess.execute();

		// The stamp is set even if the delete matched no rows.
		updateStamp();
	}

	public void deleteLagoFieldResources(int objKey, LagoFieldResourceTypeEnum objType) throws ComoException {
		sqlAccess.compile(DELETELAGOFIELDRESOURCESNOFIELD_SQL);

		sqlAccess.bind(0, objKey);
		sqlAccess.bind(1, objType.value); // objType is valued with the int value inside ;-)

		sqlAccess.execute();

		updateStamp();
		
	}

	public void updateLagoFieldResources(List<LagoResourceTO> resources) throws ComoException {
		// A null translation becomes "" so that updateResources sees an empty text instead of
		// null.
		updateResources(Lists.transform(resources, in -> {
			LsoData ret = new LsoData();
			ret.setLsofldc(in.getDbFieldName());
			ret.setLsolankeyi(in.getLanguageKey());
			ret.setLsotyps((short)in.getObjectType());
			ret.setLsoobjkeyi(in.getObjectKey());
			ret.setLsotxtc(in.getTranslatedText() == null ? "" : in.getTranslatedText());
			return ret;
		}));
	}

	/**
	 * Updates, inserts or deletes resources into the lso table.
	 * 
	 * @param resources the resource data to be written to the lsodata table.
	 * @throws ComoException
	 */
	public List<LsoData> updateResources(List<LsoData> resources) throws ComoException {
		// Collects only rows actually deleted, updated or inserted; unchanged rows and empty rows
		// with nothing stored are left out.
		List<LsoData> result = new ArrayList<>();
		if (!resources.isEmpty()) {
			// One database date is taken for the whole batch, so every written row gets the same
			// lsodlad.
			Date currDate = sqlAccess.getCurrentDate();
			for (LsoData lso : resources) { 
				LsoData lsoKey = new LsoData.Builder()
						.setLsolankeyi(lso.getLsolankeyi())
						.setLsoobjkeyi(lso.getLsoobjkeyi())
						.setLsotyps(lso.getLsotyps())
						.setLsofldc(lso.getLsofldc())
						.build();

				// The lookup key is language, object, type and field, the same columns the update
				// and delete statements match on.
				LsoData existingLsoData = DataSetTools.getRow(sqlAccess, LsoData.class, lsoKey);

				// All three texts empty means the resource is removed rather than stored empty.
				if (lso.getLsotxtc().isEmpty() && lso.getLsoatxc().isEmpty() && lso.getLsoxmlc().isEmpty()) {

					if (existingLsoData != null) {
						sqlAccess.compile(
								mayBindLsofldc(lso) ? DELETEEMPTYLAGOFIELDRESOURCE_SQL : DELETEEMPTYLAGOTYPENAMERESOURCE_SQL);
						sqlAccess.bind(0, lso.getLsoobjkeyi());
						sqlAccess.bind(1, lso.getLsotyps());
						sqlAccess.bind(2, lso.getLsolankeyi());
						// Only the field variant of the delete has a fourth placeholder.
						if (mayBindLsofldc(lso)) {
							sqlAccess.bind(3, lso.getLsofldc());
						}
						sqlAccess.execute();
						result.add(lso);
					}
					// empty data which does not exist => nothing to do.

				} else {
					// The date is set on the caller's object before the comparison, so unchanged
					// inputs also get the new date.
					lso.setLsodlad(currDate);

					if (existingLsoData != null) {
						if (existingLsoData.getLsotxtc().equals(lso.getLsotxtc())
								&& existingLsoData.getLsoatxc().equals(lso.getLsoatxc())
								&& existingLsoData.getLsoxmlc().equals(lso.getLsoxmlc())) {
							// same data => no update required!
						} else {

							sqlAccess.compile(
									mayBindLsofldc(lso) ? UPDATELAGOFIELDRESOURCE_SQL : UPDATELAGOTYPENAMERESOURCE_SQL);
							bindValues(lso);

							sqlAccess.execute();
							result.add(lso);

						}
					} else {

						sqlAccess.compile(
								mayBindLsofldc(lso) ? INSERTLAGOFIELDRESOURCE_SQL : INSERTLAGOTYPENAMERESOURCE_SQL);

						bindValues(lso);

						sqlAccess.execute();
						result.add(lso);

					}
				}
			}
			// The stamp is written once per batch, and only when at least one row changed.
			if (!result.isEmpty()) {
				updateStamp();
			}
		}
		return result;
	}

	/**
	 * Returns one entry per language with blank texts, then fills those that have lso rows; with
	 * three languages and rows for two, the third keeps "".
	 */
	public List<ResourceData> getResources(int objectKey, int objectType, String fieldName) throws ComoException {
		String lanQuery = "SELECT lan.lankeyi, lan.lanbezc from lan";
		List<ResourceData> resourceList = new ArrayList<ResourceData>();
		List<Integer> lanKeys = new ArrayList<Integer>();

		sqlAccess.compile(lanQuery);
		try {
			sqlAccess.execute();
			while (sqlAccess.fetch()) {
				ResourceData res = new ResourceData();
				res.setLanguageKey(sqlAccess.getLongValue(0));
				
				res.setLanguageName(sqlAccess.getStringValue(1));
				res.setObjectKey(objectKey);
				res.setObjectType(objectType);
				res.setFieldName(fieldName);
				res.setText("");
				res.setAlternativeText("");
				res.setXmlText("");
				resourceList.add(res);
				lanKeys.add(sqlAccess.getLongValue(0));
			}
		} finally {
			// Ending the select in finally frees the cursor before the second query is compiled on
			// it.
			sqlAccess.endSelect();
		}

		List<String> conditions = new ArrayList<String>();
		// With no languages the IN clause is skipped, since an empty IN () list would not be valid
		// SQL.
		boolean lanKeyCrit = lanKeys.isEmpty() ? false : true;

		if (lanKeyCrit) {
			conditions.add(String.format(STR_IN, "lso.lsolankeyi", Lists.join(lanKeys, ", ")));

		}
		// Integers are formatted straight into the SQL text, e.g. " lso.lsoobjkeyi = 42 ".
		conditions.add(String.format(INT_EQU, "lso.lsoobjkeyi", objectKey));
		conditions.add(String.format(INT_EQU, "lso.lsotyps", objectType));
		if (isNotPropertyType(objectType) || (fieldName != null && !fieldName.isEmpty())) {
			// quotes inside the field name are doubled to keep the SQL literal intact
			String quotedFieldName = fieldName == null ? null : fieldName.replace("'", "''");
			// A field name such as it's becomes the literal 'it''s' inside the IN list.
			conditions.add(String.format(STR_IN, "lso.lsofldc", "\'" + quotedFieldName + "\'"));
		}

		// For example: " WHERE  lso.lsolankeyi IN (1, 2)  AND  lso.lsoobjkeyi = 42  AND
		// lso.lsotyps = 3 ".
		String conditionQuery = " WHERE " + Lists.join(conditions, " AND ");
		String query = String.format(SELECTRESOURCE, conditionQuery);
		sqlAccess.compile(query);
		try {
			sqlAccess.execute();
			while (sqlAccess.fetch()) {
				// The lambda cannot throw the checked ComoException, so it is wrapped in
				// ComoRuntimeException.
				ResourceData resData = Iterables.find(resourceList, resource -> {
					try {
						return sqlAccess.getLongValue(6) == resource.getLanguageKey();
					} catch (ComoException e) {
						throw new ComoRuntimeException(e);
					}
				});
				// Rows whose language key matches no loaded language are ignored.
				if (resData != null) {
					resData.setText(sqlAccess.getStringValue(3));
					resData.setAlternativeText(sqlAccess.getStringValue(4));
					resData.setXmlText(sqlAccess.getStringValue(5));
				}
			}
		} finally {
			sqlAccess.endSelect();
		}

		return resourceList;
	}

	protected void bindValues(LsoData lso) throws ComoException {
		// A null text is bound as "", while the alternative and XML texts are bound as given.
		sqlAccess.bind(0, lso.getLsotxtc() == null ? "" : lso.getLsotxtc());
		sqlAccess.bind(1, lso.getLsoatxc()); // lsoatxc
		sqlAccess.bind(2, lso.getLsoobjkeyi());
		sqlAccess.bind(3, lso.getLsotyps());
		sqlAccess.bind(4, lso.getLsolankeyi());
		sqlAccess.bind(6, lso.getLsodlad());
		sqlAccess.bind(7, lso.getLsoxmlc());

		if (mayBindLsofldc(lso)) {
			// the type name statements have no :6 parameter for lsofldc
			sqlAccess.bind(5, lso.getLsofldc());
		}

	}

	/**
	 * We don't want to insert anything empty in the lsofldc field if there is no lsofldc to insert in the database.
	 * 
	 * @param lso the lso entry to bind
	 * @return true if the lsofldc has to be bound.
	 */
	private boolean mayBindLsofldc(LsoData lso) {
		// if 1) type is not a property type 2) a lsofldc has been set, bind it.
		return isNotPropertyType(lso.getLsotyps()) || (lso.getLsofldc() != null && !lso.getLsofldc().isEmpty());
	}

	/**
	 * FTY, PTY, FAZ and FTZ are the property types; only these may have resources without a field
	 * name.
	 */
	private boolean isNotPropertyType(int type) {
		return type != LagoDbObjType.DBOBJTYPE_FTY.value && type != LagoDbObjType.DBOBJTYPE_PTY.value &&
				type != LagoDbObjType.DBOBJTYPE_FAZ.value && type != LagoDbObjType.DBOBJTYPE_FTZ.value;
	}

	/**
	 * Sets the fields-resources stamp after resources change.
	 */
	private void updateStamp() throws ComoException {
		StampTools tools = null;
		tools = new StampTools(sqlAccess);
		tools.setStamp(StampTools.STAMP_FIELDS_RESOURCES);
	}

}
