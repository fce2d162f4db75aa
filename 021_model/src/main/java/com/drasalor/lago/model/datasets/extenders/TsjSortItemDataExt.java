/*
 * Defines the short sort keys for job rows and maps each key to the database column that a query
 * sorts by. getSortFieldName is a static switch. Several keys share one column, so a numeric field
 * and its string form (status, start date, end date) sort the same way. Some columns are taken by
 * index from the field tables of UnjData and TsjData rather than written out.
 */
package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UnjData;

public class TsjSortItemDataExt extends SortItemDataExt {

	/**
	 * TsjSortKeyNone has no case of its own, so it sorts by the id column through the default
	 * branch.
	 */
	public static final short TsjSortKeyNone = 0;
	public static final short TsjSortKeyId = 1;
	public static final short TsjSortKeyMasterId = 3;
	public static final short TsjSortJobType = 4;
	public static final short TsjSortUserName = 5;
	public static final short TsjSortTransferConfigurationName = 6;
	public static final short TsjSortJobStatus = 7;
	public static final short TsjSortJobStatusStr = 8;
	public static final short TsjSortJobProgress = 9;
	public static final short TsjSortNumErrors = 10;
	public static final short TsjSortNumWarnings = 11;
	public static final short TsjJobStartDate = 12;
	public static final short TsjJobStartDateStr = 13;
	public static final short TsjJobEndDate = 14;
	public static final short TsjJobEndDateStr = 15;
	public static final short TsjJobMessage = 16;
	public static final short TsjErrorMessage = 17;
	public static final short TsjCancelFlag = 18;
	public static final short TsjLogFile = 19;
	public static final short TsjJobArchive = 20;
	public static final short TsjTcoKey = 21;
	public static final short TsjServerName = 22;
	public static final short TsjOriginalFile = 23;
	public static final short TsjInsertedRows = 24;
	public static final short TsjUpdatedRows = 25;
	public static final short TsjDeletedRows = 26;
	public static final short TsjDuration = 27;
	public static final short TsjSortCatalogName = 28;
	public static final short TsjPageFrom = 29;
	public static final short TsjPageTo = 30;
	public static final short TsjVariantName = 31;
	//End: TsjSortKeys

	public static final String UNJ_DURATION_STR = "unjduration";

	/**
	 * The wrapped dataset is handed straight to SortItemDataExt.
	 */
	public TsjSortItemDataExt(SortItemData dataSet) {
		super(dataSet);
	}

	/**
	 * Maps a sort key to the database field name to sort by.
	 */
	public static String getSortFieldName(short field) {
		switch (field) {
			case TsjDuration:
				return UNJ_DURATION_STR;

			case TsjSortKeyId:
				return "tsjkeyi";

			case TsjSortKeyMasterId:
				return "tsjtsjkeyi";

			case TsjSortJobType:
				return "tsjtyps";

			case TsjSortUserName:
				return "tsjnlbc";

			case TsjSortTransferConfigurationName:
				return "untbezc";

			case TsjSortJobStatus: {
				return "tsjstas";
			}

			// The string form of the status uses the status column, so either key gives the same
			// row order; the date keys below work the same way.
			case TsjSortJobStatusStr: {
				return "tsjstas";
			}

			case TsjSortJobProgress: {
				return "tsjpros";
			}

			case TsjSortNumErrors: {
				return "tsjerri";
			}

			case TsjSortNumWarnings: {
				return "tsjwari";
			}

			case TsjJobStartDate:
				return "tsjstad";

			case TsjJobStartDateStr:
				return "tsjstad";

			case TsjJobEndDate:
				return "tsjendd";

			case TsjJobEndDateStr:
				return "tsjendd";

			// Looked up by index in UnjData's field table, so reordering that table changes what
			// this key sorts by; the row-count keys below depend on it in the same way.
			case TsjLogFile:
				return UnjData.getUnjFieldName(6);

			case TsjServerName:
				return "tsjjdnc";

			// Taken by index from TsjData's field table, like the page range keys further down.
			case TsjOriginalFile:
				return TsjData.getTsjFieldName(26);

			case TsjInsertedRows:
				return UnjData.getUnjFieldName(7);

			case TsjUpdatedRows:
				return UnjData.getUnjFieldName(8);

			case TsjDeletedRows:
				return UnjData.getUnjFieldName(9);

			case TsjSortCatalogName:
				return "katbezc";

			case TsjPageFrom:
				return TsjData.getTsjFieldName(33);

			case TsjPageTo:
				return TsjData.getTsjFieldName(34);

			case TsjVariantName:
				return "kvtbezc";

			// Every key without a case, for example TsjJobMessage, TsjCancelFlag or TsjTcoKey,
			// ends up here and sorts by the job id, the same as TsjSortKeyId.
			default:
				return "tsjkeyi";
		}
	}
}
