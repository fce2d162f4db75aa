/*
 * Describes the columns of a table built from several joined dataset types. Each constant binds a
 * filter/sort field type, a display text id, a field index, and the field name that the matching
 * dataset class returns for that same index. The columns are served through the IColumn interface,
 * with the constant name doubling as the column id, and getColumn maps a field name back to its
 * constant.
 */
package com.drasalor.lago.views.pim.article.listings.enums;

import static com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum.DATE;
import static com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum.INTEGER;
import static com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum.STRING;

import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.LvzData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.resources.enums.ArticleListingListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

import java.util.Arrays;
import java.util.Optional;

public enum LisTableColumnEnum implements IColumn {
	
	/**
	 * Field indexes count within each dataset class, not across the enum, so the same index
	 * appears in several groups (1 is used for LSZ, ART, LIS and LVZ). The fourth argument must be
	 * built from the same index as the third.
	 */
	LSZ_ARTICLE_KEY(INTEGER, ArticleListingListResId.ColumnArticleKey, 0, LszData.getLszFieldName(0)),
	LSZ_PROJECT_VARIANT_TYPE_KEY(INTEGER, ArticleListingListResId.ColumnProjectVarTypeKey, 1, LszData.getLszFieldName(1)),
	
	ART_ARTICLE_VARIANT_KEY(INTEGER, ArticleListingListResId.ColumnProjectVariantKey, 1, ArtData.getArtFieldName(1)),
	ART_ARTICLE_NUMBER(STRING, ArticleListingListResId.ColumnArticleNumber, 9, ArtData.getArtFieldName(9)),
	ART_ARTICLE_NAME(STRING, ArticleListingListResId.ColumnArticleName, 7, ArtData.getArtFieldName(7)),
	ART_ARTICLE_TYPE_KEY(INTEGER, ArticleListingListResId.ColumnArticleType, 4, ArtData.getArtFieldName(4)),
	
	KAV_VARIANT_NAME(STRING, ArticleListingListResId.ColumnProjectVariantName, 6, KavData.getKavFieldName(6)),
	
	LIS_LISTING_KEY(INTEGER, ArticleListingListResId.ColumnId, 0, LisData.getLisFieldName(0)),
	LIS_LISTING_VALID_FROM(DATE, ArticleListingListResId.ColumnValidFrom, 1, LisData.getLisFieldName(1)),
	LIS_LISTING_VALID_TO(DATE, ArticleListingListResId.ColumnValidTo, 2, LisData.getLisFieldName(2)),
	LIS_LISTING_CHANGED_AT(DATE, ArticleListingListResId.ColumnDateTimeOfLastChange, 3, LisData.getLisFieldName(3)),
	LIS_LISTING_CHANGED_FROM(STRING, ArticleListingListResId.ColumnNameOfLastUser, 4, LisData.getLisFieldName(4)),
	LIS_LISTING_IMPORT_NAME(STRING, ArticleListingListResId.ColumnImportName, 5, LisData.getLisFieldName(5)),
	LIS_LISTING_LAST_PUSH_UPDATE(DATE, ArticleListingListResId.ColumnLastPushUpdate, 6, LisData.getLisFieldName(6)),
	
	LVZ_STORE_ASSIGNMENT_KEY(INTEGER, ArticleListingListResId.ColumnStoreAssignmentKey, 1, LvzData.getLvzFieldName(1)),
	/**
	 * Shares its text id with LSZ_PROJECT_VARIANT_TYPE_KEY, so both columns show the same header.
	 * KVT_PROJECT_VARIANT_TYPE_NAME likewise shares one with KAV_VARIANT_NAME.
	 */
	LVZ_PROJECT_VARIANT_TYPE_ASSIGNMENT_KEY(INTEGER, ArticleListingListResId.ColumnProjectVarTypeKey, 2, LvzData.getLvzFieldName(2)),
	
	KVT_PROJECT_VARIANT_TYPE_NAME(STRING, ArticleListingListResId.ColumnProjectVariantName, 4, KvtData.getKvtFieldName(4)),
	
	STO_STORE_NAME(STRING, ArticleListingListResId.ColumnStoreAssignmentName, 2, StoData.getStoFieldName(2)),
	;

	private final FieldTypeEnum fieldType;
	private final BlockTextId textId;
	private final int fieldIdx;
	private final String fieldName;

	LisTableColumnEnum(FieldTypeEnum fieldType, BlockTextId textId, int fieldIdx, String fieldName) {
		this.fieldType = fieldType;
		this.textId = textId;
		this.fieldIdx = fieldIdx;
		this.fieldName = fieldName;
	}

	/**
	 * The constant name is the id, so renaming a constant changes the id of its column.
	 */
	@Override
	public String getId() {
		return name();
	}

	@Override
	public FieldTypeEnum getDefaultType() {
		return fieldType;
	}

	@Override
	public BlockTextId getDefaultText() {
		return textId;
	}

	@Override
	public boolean isValueNeededForVariableColumnNameResolution() {
		return false;
	}

	/**
	 * Only three columns are flagged as invisible data columns: the article type key and the two
	 * LVZ assignment keys. Every other constant falls to the default and is visible.
	 */
	@Override
	public boolean isInvisibleDataColumn() {
		boolean invisible;
		switch (this) {
			case ART_ARTICLE_TYPE_KEY:
			case LVZ_STORE_ASSIGNMENT_KEY:
			case LVZ_PROJECT_VARIANT_TYPE_ASSIGNMENT_KEY:
				invisible = true;
				break;
			default:
				invisible = false;
				break;
		}
		return invisible;
	}

	@Override
	public int getFieldIndex() {
		return fieldIdx;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}
	
	/**
	 * Compares each constant's field name with the argument, ignoring case, in declaration order,
	 * and returns the first hit. If two datasets yield the same name, the earlier constant wins. A
	 * null argument matches nothing and gives an empty Optional.
	 */
	public static final Optional<LisTableColumnEnum> getColumn(String fieldName) {
		return Arrays.stream(values())
			.filter(tableColumn -> tableColumn.getFieldName().equalsIgnoreCase(fieldName))
			.findFirst();
	}

}
