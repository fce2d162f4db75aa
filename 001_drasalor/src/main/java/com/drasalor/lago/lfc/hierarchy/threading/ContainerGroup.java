/*
 * ContainerGroup keeps up to five grouping ("thread") fields, each stored by level index with an
 * optional int range, for a search container whose dataset type comes from the destination type.
 * Callers fill levels with setThreadField, can compact them with normalize, and for each level
 * call addCriteriaGroupLevel. That call turns the level's field and a given value into search
 * items appended to a shared list. An empty, zero or default value is matched as "equals value OR
 * is null", enclosed by marker items.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.search.ContainerStatic;
import com.drasalor.lago.lfc.search.EnumFieldsWrapper;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.DateData;
import com.drasalor.lago.model.datasets.DatetimeData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.FloatData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.List;

public class ContainerGroup extends ContainerStatic {

	/**
	 * Field name used for the marker items with codes 8 and 9 that enclose a null-tolerant clause.
	 */
	private static final String dummyField= "1";
	public final static int MAX_THREADFIELDCOUNT= 5;

	public final HirDestinationTypeEnum destType;
	final DataSet dataset;

	/**
	 * Both arrays hold five slots, the same as MAX_THREADFIELDCOUNT; a field and its range share
	 * one index.
	 */
	private final EnumFieldsWrapper[] threadFields= new EnumFieldsWrapper[5];
	private final int[][] threadRanges= new int[5][];

	public ContainerGroup(HirDestinationTypeEnum destType) {
		this.destType = destType;

		// Some destination types share a dataset class: article folders use ArtData, image and job
		// folders use AufData, and asset search and image hierarchy use BldData.
		switch (this.destType) {
			case DEST_ARTICLEFOLDER:
				this.dataset = new ArtData();
				break;
			case DEST_PRODUCTFOLDER:
				this.dataset = new ProData();
				break;
			case DEST_DOCUMENTFOLDER:
				this.dataset = new DokData();
				break;
			case DEST_CATALOGFOLDER:
				this.dataset = new KatData();
				break;
			case DEST_IMAGE_FOLDER:
				this.dataset = new AufData();
				break;
			case DEST_JOB_FOLDER:
				this.dataset = new AufData();
				break;
			case DEST_ASSET_SEARCH_FOLDER:
				this.dataset = new BldData();
				break;
			case DEST_PROPTYPECATEGFOLDER:
				this.dataset = new FtyData();
				break;
			case DEST_PROLAYOUTFOLDER:
				this.dataset = new RafData();
				break;
			case DEST_IMAGE_HIERARCHY:
				this.dataset = new BldData();
				break;
			case DEST_DOCUMENT_TEMPLATE:
				this.dataset = new VgbData();
				break;
			case DEST_PIM_FIND_ARTICLE_FOLDER:
				this.dataset = new ArtData();
				break;

			default:
				// For an unsupported type, dataset is left null once SafeGuard.fail returns.
				SafeGuard.fail("Unsupported destination type for threading:" + this.destType);
				this.dataset = null;
				break;
		}
	}

	public void clear() {
		for (int i= 0; i<MAX_THREADFIELDCOUNT; i++) {
			threadFields[i] = null;
			threadRanges[i] = null;
		}
	}

	public int countCriteria()
	{
		int			count= 0;

		for ( int i=0; i<MAX_THREADFIELDCOUNT; i++ )
			if ( null!=threadFields[i] )
				count++;

		return count;
	}

	/**
	 * Moves non-null fields toward the front while keeping their order. Each pass moves one entry
	 * one slot left, then it recurses until nothing moves: [A, null, B, null, C] becomes [A, B,
	 * null, null, C], then [A, B, null, C, null], then [A, B, C, null, null].
	 */
	public void normalize()
	{
		int				nullfoundidx= -1;
		boolean			havetopack= false;

		for ( int i=0; i<MAX_THREADFIELDCOUNT; i++ )
		{
			if ( null==threadFields[i] )
			{
				nullfoundidx= i;
			} else if ( -1!=nullfoundidx )
			{
				threadFields[nullfoundidx]= threadFields[i];
				threadRanges[nullfoundidx]= threadRanges[i];
				threadFields[i]= null;
				threadRanges[i]= null;
				havetopack= true;
				break;
			}
		}

		if ( havetopack )
			normalize();
	}

	public void resetThreading() {
		for (int i = 0; i< threadFields.length; ++i) {
			threadFields[i] = null;
		}
		for (int i = 0; i< threadRanges.length; ++i) {
			threadRanges[i] = null;
		}
	}

	/**
	 * levelIndex must be 0 to 4 or the array access throws; a null field makes the level count as
	 * unset.
	 */
	public void setThreadField(int levelIndex, EnumFieldsWrapper field, int[] range) {
		threadFields[levelIndex] = field;
		threadRanges[levelIndex] = range;
	}

	public EnumFieldsWrapper getThreadLevelValue(int levelIdx) {
		if (levelIdx < threadFields.length && null != threadFields[levelIdx])
			return threadFields[levelIdx];


		return null;
	}

	/**
	 * Returns null for a level with no field even if a range was stored; unlike
	 * getThreadLevelValue it does not check the index against the array length.
	 */
	public int[] getThreadLevelRange(int levelIdx) {
		if (null == threadFields[levelIdx]) {
			return null;
		}
		return threadRanges[levelIdx];
	}


	/**
	 * Returns without touching the list when the level has no field. Otherwise it prepends AND
	 * whenever the list already holds items, before the value is looked at.
	 */
	public void addCriteriaGroupLevel(DbVendor vendor, int threadFieldIndex, DataSet fieldValue, List<SearchItemData> searchItemList, short flags) {

		EnumFieldsWrapper	fieldEnum = getThreadLevelValue(threadFieldIndex);
		int[]				range = getThreadLevelRange(threadFieldIndex); // for string range

		if (null == fieldEnum) {
			return;
		}

		if (!searchItemList.isEmpty())
			searchItemList.add(AND);
		String				table= getTableAlias(fieldEnum.getField());
		String				field= fieldEnum.getField().fieldName();
		boolean				isNullClause = false;
		FieldTypesEnum		fieldType;

		// A null value becomes a plain is-null test on the field, typed as char, with no marker
		// items.
		if ( null == fieldValue ) {
			addIsNullCriteria(true, searchItemList, table, field, flags, FieldTypesEnum.FIELDTYPE_CHAR, false);

			return;
		}

		// Each known value type sets the field type, and flags an empty string, zero number or
		// default date as a null-tolerant clause. For example, an empty StringData yields AND,
		// marker 8, field = "", OR, is-null, marker 9.
		if ( fieldValue instanceof StringData stringData )
		{
			if ( null==stringData.getValue() || stringData.getValue().isEmpty() )
				isNullClause= true;
			fieldType= FieldTypesEnum.FIELDTYPE_CHAR;

		} else if ( fieldValue instanceof LongData || fieldValue instanceof ShortData )

		{
			long			value= switch(fieldValue) {
				case LongData longData -> longData.getValue();
				case ShortData shortData -> shortData.getValue();
				// Unreachable after the instanceof check above; the switch needs the default to
				// cover all cases.
				default -> 0;
			};
			if ( 0==value )
				isNullClause= true;
			fieldType= FieldTypesEnum.FIELDTYPE_INTEGER;

		} else if ( fieldValue instanceof FloatData || fieldValue instanceof DoubleData )
		{
			double			value= switch(fieldValue) {
				case FloatData floatData -> floatData.getValue();
				case DoubleData doubleData -> doubleData.getValue();
				default -> 0;
			};
			if ( 0==value )
				isNullClause= true;
			fieldType= FieldTypesEnum.FIELDTYPE_FLOAT;

		} else if ( fieldValue instanceof DateData dateData )
		{
			if ( null==dateData.getValue() || CMDate.isDefaultDate(dateData.getValue()) )
				isNullClause= true;
			fieldType= FieldTypesEnum.FIELDTYPE_DATE;

		} else if ( fieldValue instanceof DatetimeData datetimeData)
		{
			if ( null==datetimeData.getValue() || CMDate.isDefaultDate(datetimeData.getValue()) )
				isNullClause= true;
			fieldType= FieldTypesEnum.FIELDTYPE_DATETIME;

		} else
			fieldType= FieldTypesEnum.FIELDTYPE_UNUSED;

		if ( isNullClause ) {
			searchItemList.add(SearchItemDataExt.create(table, dummyField, (short) 8, (AbstractDataSet) null, 0));
		}

		SearchItemData s;
		// With a non-empty range, the column is replaced by a vendor-specific expression from
		// ContainerLoaderFolder.getRangeFunction, and the value is compared against that
		// expression.
		if (null != range && 0 < range.length) {
			String function = ContainerLoaderFolder.getRangeFunction(vendor, fieldEnum.getField(), range);
			s = SearchItemDataExt.create(table, function, (short) 1, fieldValue, flags);
		} else {
			s = SearchItemDataExt.create(table, field, (short) 1, fieldValue, flags);
		}
		searchItemList.add(s);


		// The is-null test uses the field itself, not the range expression, and the closing marker
		// 9 comes after it.
		if ( isNullClause ) {
			searchItemList.add(OR);
			addIsNullCriteria(true, searchItemList, table, field, flags, fieldType, false);
			searchItemList.add(SearchItemDataExt.create(table, dummyField, (short) 9, (AbstractDataSet) null, 0));
		}
	}

}
