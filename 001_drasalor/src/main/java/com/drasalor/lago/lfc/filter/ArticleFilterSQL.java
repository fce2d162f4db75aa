package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.ArtSortItemDataExt;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.SortItemDataFlags;

import java.util.ArrayList;
import java.util.List;

/*
 * Base class of the article filters. It builds the SQL statements for article selections
 * with the help of 'ArticleFilterSQLStatement'.
 */
public class ArticleFilterSQL
{

	/**
	 * Rows with a NULL artdels count as not deleted.
	 */
	public static final SearchItemData searchItem_HideDeletedArticles =
			SearchItemDataExt.create("art",
					"(artdels IS NULL OR artdels <> " + ArticleDeletionStatusEnum.MarkedForDeletion.value + ")");
	private final boolean isOracle;
	private final String upperFunc;

	public ArticleFilterSQL(boolean isOracle,  String upperFunc) {
		this.isOracle = isOracle;
		this.upperFunc = upperFunc;
	}

	/**
	 * SQL-statement to compile an array of SortItemEntry objects
	 * of the articles in given catalog and its variants
	 *
	 * The result is sorted and grouped by the article key.
	 *
	 * @param katkey       An existing catalog key
	 * @param kavkeys      Set of variant ids -- null for get all
	 * @param fieldsToSelect Optional list of additional article fields to select
	 *
	 */
	public String getSQLStringForCompression(KatKeyObj katkey, KavKeyObj[] kavkeys, List<String> fieldsToSelect,
	                                         SortItemData additionalField,
	                                         boolean hideDeletedArticles,
	                                         SearchItemData[] searchItems) throws ComoException
	{
		ArticleFilterSQLStatement generator = new ArticleFilterSQLStatement(isOracle, upperFunc);
		// Add statement fields
		generator.addField("artkeyi");
		List<String> selectedFields = new ArrayList<String>();

		short fieldAdd = 0;
		if (null != additionalField)
			fieldAdd = additionalField.getField();
		String fieldName;
		// Value 1 is aliased because artkeyi is already selected. Values 102 and 103 select the
		// numeric form of the article number under the aliases that getOrderFields returns.
		if (fieldAdd == 1)
		{
			fieldName = "artkeyi AS artkeyi_auxilary";
		}
		else if (fieldAdd == 102)
		{
			fieldName = "CM_TONUMBER(artanrc) as artanrc2i";
		}
		else if (fieldAdd == 103) {
			fieldName = "CM_TONUMBER(artbnrc) as artbnrc2i";
		}
		else
		{
			fieldName = getFieldName(fieldAdd);
		}
		generator.addField(fieldName);
		selectedFields.add(fieldName);

		if (null != fieldsToSelect)
		{
			for (int i = 0; i < fieldsToSelect.size(); i++)
			{
				// Fields that are already selected are not added a second time.
				if (!generator.isSelectedField(fieldsToSelect.get(i)))
				{
					generator.addField(fieldsToSelect.get(i));
					selectedFields.add(fieldsToSelect.get(i));
				}
			}
		}

		createSQL(generator, katkey, kavkeys, hideDeletedArticles, searchItems, null);

		// Order by article key
		generator.addOrderBy("artkeyi");

		// Group fields
		generator.addGroupBy("artkeyi");
		// additionalField and the fields from fieldsToSelect go into GROUP BY; the artkeyi alias
		// is skipped because artkeyi is already grouped.
		for (String selectedField:selectedFields) {
			if (null != selectedField && !selectedField.startsWith("artkeyi")) {
				generator.addGroupBy(selectedField);
			}
		}

		return generator.getSql();
	}

	public String getSQLString(KatKeyObj katkey, KavKeyObj[] kavkeys,
	                           List<String> fieldsToSelect,
	                           SortItemData additionalField,
	                           boolean hideDeletedArticles, SearchItemData[] searchItems,
	                           SortItemData orderField, SearchConfig searchConfig) throws ComoException
	{
		ArticleFilterSQLStatement generator = new ArticleFilterSQLStatement(isOracle, upperFunc);
		// Add statement fields
		generator.addField("artkeyi");
		generator.addField("artkavkeyi");
		short fieldAdd = 0;
		if (null != additionalField)
			fieldAdd = additionalField.getField();
		String fieldName;
		if (fieldAdd == 1)
		{
			fieldName = "artkeyi AS artkeyi_auxilary";
		}
		else if (fieldAdd == 102)
		{
			fieldName = "CM_TONUMBER(artanrc) as artanrc2i";
		}
		else if (fieldAdd == 103)
		{
			fieldName = "CM_TONUMBER(artbnrc) as artbnrc2i";
		}
		else
		{
			fieldName = getFieldName(fieldAdd);
		}
		generator.addField(fieldName);

		if (null != fieldsToSelect)
		{
			for (int i = 0; i < fieldsToSelect.size(); i++)
			{
				if (!generator.isSelectedField(fieldsToSelect.get(i)))
				{
					generator.addField(fieldsToSelect.get(i));
				}
			}
		}

		// Criteria from the search configuration are appended before createSQL adds its own
		// clauses.
		if (null != searchConfig)
		{
			ArticleWhereClauseGenerator clauseGenArt = new ArticleWhereClauseGenerator(EnumTables.art, generator);
			clauseGenArt.appendWhereClause(null, false, false, false, searchConfig.getArticleCriterias());

			PropertyWhereClauseGenerator clauseGenAfl = new PropertyWhereClauseGenerator(generator);
			clauseGenAfl.appendWhereClause(false, false, false, searchConfig.getPropertyCriterias());
		}

		createSQL(generator, katkey, kavkeys, hideDeletedArticles, searchItems,
				(null == orderField) ? null : new SortItemData[] { orderField });

		return generator.getSql();
	}

	static void createSQL(ArticleFilterSQLStatement generator, KatKeyObj katkey, KavKeyObj[] kavkeys,
	                      boolean hideDeletedArticles, SearchItemData[] searchItems,
	                      SortItemData[] orderField) throws ComoException
	{
		// Order
		short sortKey = ((null != orderField && 0 < orderField.length) ? orderField[0].getField() : 0);

		boolean addKeySubOrder = true;
		boolean addKavbezcSubOrder = true;
		boolean useToNumber = (null != orderField && 0 < orderField.length) &&
				SortItemDataFlags.SORT_NUMERIC.isSet(orderField[0].getFlags());

		String sortFieldName = getFieldName(sortKey);

		// A key of 0 adds no tie-breakers. A key of 1 drops the artkeyi tie-breaker, and 7 drops
		// kvtbezc because it already sorts by kvtbezc. Keys 102 and 103 always sort numerically.
		switch (sortKey)
		{

		case 0:
			addKeySubOrder = false;
			addKavbezcSubOrder = false;
			break;
		case 1:
			addKeySubOrder = false;
			break;
		case 7:
			addKavbezcSubOrder = false;
			break;
		case 102:
		case 103:
			useToNumber = true;

		}

		// This sorts by the numeric value first, then by the raw text, so values with equal
		// numbers keep a stable order.
		if (useToNumber)
		{
			generator.addOrderBy(fieldToIntFunction(sortFieldName));
			generator.addOrderBy(sortFieldName);
		}
		else {
			generator.addOrderBy(sortFieldName);
		}

		if (addKeySubOrder)
		{
			generator.addOrderBy("artkeyi");
		}

		if (addKavbezcSubOrder)
		{
			generator.addOrderBy("kvtbezc");
		}

		// The deleted filter is appended before the variant and search clauses.
		if (hideDeletedArticles)
		{
			generator.appendWhereClause(new SearchItemData[] { searchItem_HideDeletedArticles });

		}

		// variants
		if (null != katkey || (null != kavkeys && kavkeys.length > 0))
		{
			generator.appendVariantsClause(katkey, kavkeys);
		}


		generator.appendWhereClause(searchItems);

	}

	/**
	 * This method maps a field, provided by the sortItemEntry object given,
	 * to the appropriate datatype used to get the result from the cursor.
	 *
	 * @param additionalField Maps article or variant structure field number to field name
	 * @return The datatype needed to get the article or variant result set field
	 */
	public static Types.DbType getResultFieldType(SortItemData additionalField)
	{

		// additionalField must not be null. Unknown field numbers return null.
		short fieldAdd = additionalField.getField();
		Types.DbType type = Types.DbType.WSTRING;
		switch (fieldAdd)
		{
		case 1:
		case 2: // fall through
		case 3: // fall through
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 22:
			// we have string fields (var)char in db
			type = Types.DbType.WSTRING;
			break;
		case 18:
			// we have a binary field (byte) in db
			type = Types.DbType.SHORT;
			break;
		case 19:
			// we have time format fields in db
			type = Types.DbType.DATETIME;
			break;
		case 20:
		case 21:
			// we have date format fields in db
			type = Types.DbType.DATE;
			break;
		case 102:
		case 103:
			// numeric value of the article number, used for numeric sorting
			type = Types.DbType.LONG;
			break;
		default:
			type = null;
			break;
		}
		return type;
	}

	/**
	 * Gets the order fields selected by the article keys selection,
	 * in order to arrange the keys for caching short contents.
	 *
	 * @return List of table.field names to order selection by.
	 */
	public static List<String> getOrderFields(SortItemData sortItem)
	{
		List<String> orderFieldNames = new ArrayList<String>();
		// For example, 102 gives ["artanrc", "artanrc2i", "artkeyi"], 0 gives an empty list, and 1
		// gives only its own field name.
		short fieldOrd = (null == sortItem) ? 0 : sortItem.getField();
		String fieldName = getFieldName(fieldOrd);
		if (null != fieldName)
			orderFieldNames.add(fieldName);
		if (fieldOrd == 102)
		{
			orderFieldNames.add("artanrc2i");
		}
		else if (fieldOrd == 103)
		{
			orderFieldNames.add("artbnrc2i");
		}
		if (fieldOrd != 0 && fieldOrd != 1)
		{
			orderFieldNames.add("artkeyi");
		}
		return orderFieldNames;
	}

	/**
	 * Maps article or variant structure field numbers to field names
	 *
	 * @param fieldKey field key to translate
	 * @return SQL field name
	 */
	static String getFieldName(short fieldKey)
	{
		String fieldName;
		switch (fieldKey)
		{
		case 0:
			fieldName = null;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
			// article fields, mapped by ArtSortItemDataExt
			fieldName = ArtSortItemDataExt.getSortFieldName(fieldKey);
			break;
		case 6:
			fieldName = "atybezc";
			break;
		case 7:
			fieldName = "kvtbezc";
			break;
		case 22:
			fieldName = "katbezc";
			break;

		case 23:
			fieldName = "depbezc";
			break;
		case 102:
			fieldName = "artanrc";
			break;
		case 103:
			fieldName = "artbnrc";
			break;
		// Callers get null for unknown fields rather than an exception.
		default:
			// Unknown field: log it and return no field name
			String message = "Unknown field: " + fieldKey + " in " + ArticleFilterSQLStatement.class.getSimpleName();
			Logger.APPLICATION.log(message);
			fieldName = null;
		}
		return fieldName;
	}
	/**
	 * The table is the first three characters of the lowercased name. Names ending in "c" are
	 * wrapped in CM_TONUMBER, and the alias is the name plus "2i". For example, "artanrc" gives
	 * table "art", "CM_TONUMBER(artanrc)" and alias "artanrc2i".
	 */
	static AbstractFilterSQLStatement.FieldSqlInfo fieldToIntFunction(String field) {
		if (field == null || field.length() < 3)
			throw new IllegalArgumentException("Field cannot be null or shorter than 3 characters");
		field = field.toLowerCase();
		String table = field.substring(0,3);
		String fieldOrFunc = field;
		if (field.endsWith("c")) {
			fieldOrFunc = ("CM_TONUMBER(" + field + ")");
		}
		return new AbstractFilterSQLStatement.FieldSqlInfo(table, fieldOrFunc, false, field + "2i");
	}
}

/* vim: set ts=2 tw=0 sw=0 noet: */
