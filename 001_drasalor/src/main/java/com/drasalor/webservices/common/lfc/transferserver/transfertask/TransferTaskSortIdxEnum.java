/*
 * Maps numeric sort keys to the database field names used to sort transfer task lists. Each field
 * name is read once, when the enum initializes, from the TscData, UntData and KtyData field-name
 * lookups. getEnum resolves a sort key back to its constant, and getDbFieldName supplies the
 * column to sort on.
 */
package com.drasalor.webservices.common.lfc.transferserver.transfertask;

import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.UntData;

public enum TransferTaskSortIdxEnum {

	TSC_SORTKEY_TRANSFERTASKID(1,TscData.getTscFieldName(0)),
	TSC_SORTKEY_TRANSFERTASKTYPE(2,UntData.getUntFieldName(24)),
	TSC_SORTKEY_CONFIGURATIONID(3,UntData.getUntFieldName(0)),
	TSC_SORTKEY_SERVERNAME(4,TscData.getTscFieldName(3)),
	TSC_SORTKEY_USERNAME(5,TscData.getTscFieldName(4)),
	TSC_SORTKEY_FROMTIMEOFDAYMIN(6,TscData.getTscFieldName(6)),
	/**
	 * The MIN and MINSTR constants share one field name, so both sort on the same column, and the
	 * time-of-day and day-of-week pairs below do the same.
	 */
	TSC_SORTKEY_FROMTIMEOFDAYMINSTR(7,TscData.getTscFieldName(6)),
	TSC_SORTKEY_TOTIMEOFDAYMIN(8,TscData.getTscFieldName(7)),
	TSC_SORTKEY_TOTIMEOFDAYMINSTR(9,TscData.getTscFieldName(7)),
	TSC_SORTKEY_FROMDAYOFWEEK(10,TscData.getTscFieldName(8)),
	TSC_SORTKEY_FROMDAYOFWEEKSTR(11,TscData.getTscFieldName(8)),
	TSC_SORTKEY_FLAGS(12,TscData.getTscFieldName(9)),
	/**
	 * No constant holds sort key 13, so getEnum(13) returns null.
	 */
	TSC_SORTKEY_REPETITIONINTERVAL(14,TscData.getTscFieldName(10)),
	TSC_SORTKEY_CONFIGURATIONNAME(15,UntData.getUntFieldName(15)),
	TSC_SORTKEY_CATALOGTYPEID(16,UntData.getUntFieldName(1)),
	TSC_SORTKEY_CATALOGTYPENAME(17,KtyData.getKtyFieldName(5)),	
	/**
	 * This constant has no database field name, so getDbFieldName returns null for it.
	 */
	TSC_SORTKEY_ACTIVE(18,null),
	;	
	
	private int sortKey;
	private String dbFieldName;

	TransferTaskSortIdxEnum(int sortKey,String dbFieldName) {
		this.sortKey = sortKey;
		this.dbFieldName = dbFieldName;
	}

	/**
	 * Holds a copy of values() that the first getEnum call fills, so later lookups skip the array
	 * copy that values() makes on each call.
	 */
	private static TransferTaskSortIdxEnum[] enums = null;
	public static TransferTaskSortIdxEnum getEnum(int value){
		if(enums == null) enums = values();
		for(int i = 0; i< enums.length; i++){
			// Linear search that returns the first constant with a matching key, or null for keys
			// that no constant holds, such as 0.
			if(enums[i].sortKey==value){
				return enums[i];
			}
		}
		return null;
	}

	public int getSortKey() {
		return sortKey;
	}

	public String getDbFieldName() {
		return dbFieldName;
	}	

}
