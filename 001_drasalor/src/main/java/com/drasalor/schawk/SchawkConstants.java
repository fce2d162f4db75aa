package com.drasalor.schawk;

import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProData;

/**
 * Constants for Schawk client
 */
public class SchawkConstants {

	/** ID of KVT map for the market name */
	public static final int KVT_MARKET_NAME_ID = 13;
	/** Name of the KVT map for the market name */
	public static final String KVT_MARKET_NAME_NAME = KvtData.getKvtFieldName(KVT_MARKET_NAME_ID);
	/** Index of KAT retail format number */
	public static final int KAT_RETAIL_FORMAT_IDX = 23;
    /** Index of KAT start date */
    public static final int KAT_START_DATE_IDX = 24;
    /** Index of custom field KAV version id */
    public static final int KAV_VERSION_ID_IDX = 11;
	/** Name of custom field KAV version id */
	public static final String KAV_VERSION_ID_NAME = KavData.getKavFieldName(KAV_VERSION_ID_IDX);
	/** Index of custom field KAV version name */
    public static final int KAV_VERSION_NAME_IDX = 12;
	/** Name of custom field KAV version name */
	public static final String KAV_VERSION_NAME_NAME = KavData.getKavFieldName(KAV_VERSION_NAME_IDX);
	/** Index of custom field DOK page format */
    public static final int DOK_PAGE_FORMAT_IDX = 17;
	/** Name of custom field DOK page format */
	public static final String DOK_PAGE_FORMAT_NAME = DokData.getDokFieldName(DOK_PAGE_FORMAT_IDX);
	/** Index of custom field DOK page sequence id */
    public static final int DOK_PAGE_SEQ_ID_IDX = 16;
	/** Name of custom field DOK page sequence id */
	public static final String DOK_PAGE_SEQ_ID_NAME = DokData.getDokFieldName(DOK_PAGE_SEQ_ID_IDX);
	/** Index of custom field DOK version id */
    public static final int DOK_VERSION_ID_IDX = 22;
	/** Name of custom field DOK version id */
	public static final String DOK_VERSION_ID_NAME = DokData.getDokFieldName(DOK_VERSION_ID_IDX);
	/** Index of custom field PRO page sequence id */
	public static final int SEQPRO_PAGE_SEQ_ID_IDX = 27;
	/** Name of custom field PRO page sequence id */
	public static final String SEQPRO_PAGE_SEQ_ID_NAME = ProData.getProFieldName(SEQPRO_PAGE_SEQ_ID_IDX);

}
