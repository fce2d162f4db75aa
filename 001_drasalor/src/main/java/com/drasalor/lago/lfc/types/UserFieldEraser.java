/*
 * Removes a user-defined field definition and can also remove its sub-fields and blank the values
 * stored for them in the data tables. removeUserField collects the main key plus any sub-field
 * keys. It clears values first through removeFieldsValuesForMasterType, then deletes each
 * definition row, or resets its flags for picture-type masters. Last, it drops the field's
 * resources and sets the master-type stamp. Value clearing picks its table from the first three
 * characters of the field code and builds an UPDATE that blanks every collected column. All
 * statements run through the one shared SQLAccess: compile, then bind, then execute.
 */
package com.drasalor.lago.lfc.types;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.LagoResourcesModifier;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UserFieldEraser {

	private final SQLAccess sqlAccess;
	private final IMasterDataAccessor masterAccessor;
	private final LagoResourcesModifier resourceModifier;

	/**
	 * Placeholders filled by String.replace; e.g. table art, fields "artx=''" and clause C give
	 * "UPDATE art SET artx='' WHERE C".
	 */
	private static final String FIELDS_TO_UPDATE = "%FIELDS_TO_UPDATE%";
	private static final String IN_CLAUSE = "%IN_CLAUSE%";
	private static final String TABLE_NAME = "%TABLE_NAME%";
	private static final String UPDATE_SQL = "UPDATE " + TABLE_NAME + " SET " + FIELDS_TO_UPDATE + " WHERE " + IN_CLAUSE;
	private static final String LIST_DELIMITER = ",";

	public UserFieldEraser(SQLAccess sqlAccess, IMasterDataAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.resourceModifier = new LagoResourcesModifier(this.sqlAccess);
	}

	/**
	 * isRemoveSubFields also deletes the sub-field definitions. isRemoveFieldsValues blanks the
	 * main field's values, and the sub-fields' values only when both flags are true.
	 */
	public void removeUserField(FdfKeyObj fdfKey, boolean isRemoveSubFields, boolean isRemoveFieldsValues)
			throws ComoException {
		FieldMasterTypeEnum masterType = FieldMasterTypeEnum.getEnum(fdfKey.getFdfmtys());

		// Starts with the main field's column so it is blanked even when there are no sub-fields.
		List<String> fieldsToUpdateValues = new ArrayList<String>();
		fieldsToUpdateValues.add(fdfKey.getFdffldc());
		List<FdfKeyObj> fdfToDelete = new ArrayList<FdfKeyObj>();
		fdfToDelete.add(fdfKey);
		// Sub fields
		if (isRemoveSubFields) {
			// The key carries only identity, so the full row is read to get its menu key; zero or
			// below means no sub-fields.
			FdfData field = getFdfDataFromKey(fdfToDelete.get(0));
			DataHandler.selRow(field, sqlAccess);
			if (field.getFdfmnukeys() > 0) {
				int subFieldCount = UserFieldAdminUtil
						.getSubMenuKeys(masterAccessor.getMenuAccessor(), new MnuKeyObj(field.getFdfmnukeys())).length;
				if (subFieldCount > 0) {
					FdfKeyObj[] subFieldKeys = UserFieldAdminUtil.getSubFieldKeys(fdfToDelete.get(0), subFieldCount);
					for (FdfKeyObj key : subFieldKeys) {
						// Sub-field columns are collected only when values are cleared, each at
						// most once. Their definitions are always queued for deletion.
						if (isRemoveFieldsValues && !fieldsToUpdateValues.contains(key.getFdffldc())) {
							fieldsToUpdateValues.add(key.getFdffldc());
						}
						fdfToDelete.add(key);
					}
				}
			}
		}
		// Clear field as well as sub fields data
		if (isRemoveFieldsValues) {
			removeFieldsValuesForMasterType(fdfKey, fieldsToUpdateValues);
		}
		// Delete the field definition and its sub fields
		for (FdfKeyObj key : fdfToDelete) {
			// Picttype fields could not be deleted. Just change the flags.
			if (!masterType.equals(FieldMasterTypeEnum.MASTER_PICTTYPE)) {
				DataHandler.delRow(key, sqlAccess);
			} else {
				FdfData data = getFdfDataFromKey(key);
				// Starting from 0 leaves EDITABLE as the only flag set, replacing whatever flags
				// the row held.
				int flags = FlagTools.setFlag(0, LagoFieldFlags.EDITABLE.value);
				data.setFdfflgi(flags);
				DataHandler.updRow(data, sqlAccess);
			}
		}
		LagoFieldResourceTypeEnum resType = null;

		// Chooses the resource type whose entries are deleted for the main field's code only.
		// Types without a mapping leave resType null and skip deletion.
		switch (masterType) {
		case MASTER_CATTYPE:
			resType = LagoFieldResourceTypeEnum.CatalogType;
			break;
		case MASTER_ELETYPE:
			resType = LagoFieldResourceTypeEnum.ElementType;
			break;
		case MASTER_ARTTYPE:
			resType = LagoFieldResourceTypeEnum.ArticleType;
			break;
		case MASTER_PROPTYPE:
			resType = LagoFieldResourceTypeEnum.PropertyType;
			break;
		case MASTER_PICTTYPE:
			resType = LagoFieldResourceTypeEnum.MediaType;
			break;
		case MASTER_GLOBAL:
			// A global field has resources deleted only when its code starts with "dru".
			if (fdfKey.getFdffldc().substring(0, 3).equals("dru")) {
				resType = LagoFieldResourceTypeEnum.Global;
			}
			// falls through
		default:
			break;
		}
		if (resType != null)
			resourceModifier.deleteLagoFieldResources(fdfKey.getFdfobjkeyi(), resType, fdfKey.getFdffldc());

		// Set last, after definitions, values and resources have changed.
		UserFieldAdminUtil.setStampForMasterType(sqlAccess, masterType);
	}

	private FdfData getFdfDataFromKey(FdfKeyObj fdfKey) {
		FdfData field = new FdfData();
		field.setFdfobjkeyi(fdfKey.getFdfobjkeyi());
		field.setFdfmtys(fdfKey.getFdfmtys());
		field.setFdffldc(fdfKey.getFdffldc());
		return field;
	}

	/**
	 * fieldsToDelete holds column names; all of them are blanked in the table named by the main
	 * field's prefix. A code shorter than three characters is rejected before substring could
	 * fail.
	 */
	private void removeFieldsValuesForMasterType(FdfKeyObj fdfKey, List<String> fieldsToDelete) throws ComoException {
		if (fdfKey.getFdffldc() == null || fdfKey.getFdffldc().isEmpty() || fdfKey.getFdffldc().length() < 3)
			throw new IllegalArgumentException("The userfield should be defined.");

		final String table;
		// Turns ["artx","arty"] into "artx='',arty=''".
		String fieldsToUpdate = Lists.join(Lists.transform(fieldsToDelete, new Function<String, String>() {
			@Override
			public String apply(String in) {
				return in + "=''";
			}
		}), LIST_DELIMITER);
		// The prefix picks the branch; a prefix with no case runs no statement.
		table = fdfKey.getFdffldc().substring(0, 3);
		switch (table) {
		case "art": {
			// Article rows are matched by the field's article type and all its child types.
			String clause = composeAtyKeysAsInClause(fdfKey, "artatykeyi");
			String sql = UPDATE_SQL.replace(TABLE_NAME, table).replace(FIELDS_TO_UPDATE, fieldsToUpdate).replace(IN_CLAUSE,
					clause);
			executeSql(sql);
			break;
		}
		case "prs": {
			String clause = composeAtyKeysAsInClause(fdfKey, "artatykeyi");
			// Property rows are reached through their article, which is filtered by the same
			// article-type set.
			String sql = "UPDATE prs SET %FIELDS_TO_UPDATE% WHERE prsartkeyi IN ( SELECT artkeyi from art WHERE %IN_CLAUSE% )"
					.replace(FIELDS_TO_UPDATE, fieldsToUpdate).replace(IN_CLAUSE, clause);
			executeSql(sql);
			break;
		}
		case "afl": {
			// The object key is appended to the statement text as the filter value.
			String keyToSelect = "aflftykeyi=" + fdfKey.getFdfobjkeyi();
			String sql = UPDATE_SQL.replace(TABLE_NAME, table).replace(FIELDS_TO_UPDATE, fieldsToUpdate).replace(IN_CLAUSE,
					keyToSelect);
			executeSql(sql);
			break;
		}
		case "kat": {
			String keyToSelect = "katktykeyi=" + fdfKey.getFdfobjkeyi();
			String sql = UPDATE_SQL.replace(TABLE_NAME, table).replace(FIELDS_TO_UPDATE, fieldsToUpdate).replace(IN_CLAUSE,
					keyToSelect);
			executeSql(sql);
			break;
		}
		case "pro": {
			String keyToSelect = "proetykeyi=" + fdfKey.getFdfobjkeyi();
			String sql = UPDATE_SQL.replace(TABLE_NAME, table).replace(FIELDS_TO_UPDATE, fieldsToUpdate).replace(IN_CLAUSE,
					keyToSelect);
			executeSql(sql);
			break;
		}
		case "bld": {
			String keyToSelect = "bldbtykeyi=" + fdfKey.getFdfobjkeyi();
			String sql = UPDATE_SQL.replace(TABLE_NAME, table).replace(FIELDS_TO_UPDATE, fieldsToUpdate).replace(IN_CLAUSE,
					keyToSelect);
			executeSql(sql);
			break;
		}
		case "kvt": {
			String keyToSelect = "kvtktykeyi=" + fdfKey.getFdfobjkeyi();
			String sql = UPDATE_SQL.replace(TABLE_NAME, table).replace(FIELDS_TO_UPDATE, fieldsToUpdate).replace(IN_CLAUSE,
					keyToSelect);
			executeSql(sql);
			break;
		}
		case "dru": {
			// No WHERE clause, so this column is blanked on every row of the table.
			String sql = "UPDATE " + table + " SET ";
			sql += fieldsToUpdate;
			executeSql(sql);
			break;
		}
		case "ior": {
			String sql = "UPDATE " + table + " SET ";
			sql += fieldsToUpdate;
			executeSql(sql);
			break;
		}
		case "dok": {
			// The object key is bound as :1; documents are reached through the kat rows of that
			// type.
			String sql = "UPDATE dok SET %FIELDS_TO_UPDATE% WHERE dokkatkeyi IN ( SELECT katkeyi FROM kat WHERE kat.katktykeyi=:1 )"
					.replace(FIELDS_TO_UPDATE, fieldsToUpdate);
			executeSql(sql, fdfKey.getFdfobjkeyi());
			break;
		}
		case "dpg": {
			String sql = "UPDATE dpg SET %FIELDS_TO_UPDATE% WHERE dpgdokkeyi IN ( SELECT dok.dokkeyi FROM dok, kat WHERE dok.dokkatkeyi = kat.katkeyi AND kat.katktykeyi=:1 )"
					.replace(FIELDS_TO_UPDATE, fieldsToUpdate);
			executeSql(sql, fdfKey.getFdfobjkeyi());
			break;
		}
		case "kav": {
			String sql = "UPDATE kav SET %FIELDS_TO_UPDATE% WHERE kavkatkeyi IN ( SELECT katkeyi FROM kat WHERE katktykeyi=:1 )"
					.replace(FIELDS_TO_UPDATE, fieldsToUpdate);
			executeSql(sql, fdfKey.getFdfobjkeyi());
			break;
		}
		case "sho": {
			String sql = "UPDATE sho SET %FIELDS_TO_UPDATE% WHERE ( shomtys=:1 AND shomaskeyi=:2 ) OR ( shomtys=:3 AND shomaskeyi IN ( SELECT katkeyi FROM kat WHERE katktykeyi=:2 ) )"
					.replace(FIELDS_TO_UPDATE, fieldsToUpdate);
			// Binds by position 0, 1, 2 the values 100, the object key and 130, while the text
			// uses :2 in two places.
			executeSql(sql, 100, fdfKey.getFdfobjkeyi(), 130);
			break;
		}
		case "rfp": {
			String sql = "UPDATE rfp SET %FIELDS_TO_UPDATE% WHERE rfpraskeyi IN ( SELECT ras.raskeyi FROM ras, vgb WHERE ras.rasvgbkeyi = vgb.vgbkeyi AND vgb.vgbktykeyi=:1 )"
					.replace(FIELDS_TO_UPDATE, fieldsToUpdate);
			executeSql(sql, fdfKey.getFdfobjkeyi());
			break;
		}
		}
	}

	/**
	 * Gathers the key of the article type named by the object key and of all its child types into
	 * a set, so each key appears once. InClauseCreator then builds the filter on the given column.
	 */
	private String composeAtyKeysAsInClause(FdfKeyObj fdfKey, String keyToSelect) throws ComoException {
		Set<Integer> typeIds = new HashSet<Integer>();
		AtyKeyObj atyKeyObj = new AtyKeyObj(fdfKey.getFdfobjkeyi());
		List<ArticleType> articleTypes = masterAccessor.getArticleTypes(masterAccessor.getCatalogType(atyKeyObj))
				.getArticleTypeAllChildren(atyKeyObj);
		for (ArticleType sType : articleTypes) {
			typeIds.add(Integer.valueOf(sType.getArticleTypeDataKey().getAtykeyi()));
		}
		InClauseCreator inclauseCreator = new InClauseCreator(keyToSelect);
		for (Integer typeId : typeIds) {
			inclauseCreator.addkey(typeId.intValue());
		}
		return inclauseCreator.getClause();
	}

	/**
	 * Compiles, binds each int by position starting at 0, then executes. A call with no bindings
	 * binds nothing.
	 */
	private void executeSql(String sql, int... bindings) throws ComoException {
		sqlAccess.compile(sql);
		if (bindings != null)
			for (int i = 0; i < bindings.length; i++)
				sqlAccess.bind(i, bindings[i]);
		sqlAccess.execute();
	}

}
