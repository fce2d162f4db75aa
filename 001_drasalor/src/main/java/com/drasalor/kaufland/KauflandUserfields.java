/*
 * Collects integer field numbers for user-defined fields of several tables, grouped by the table
 * prefix in each name. KLTargetVariantFinder passes two of them to DokData and KatData to get
 * column names. Several numbers repeat across tables, so a value only has meaning together with
 * its prefix.
 */
package com.drasalor.kaufland;

public class KauflandUserfields
{
    public static final int KAT_FIELD_ET_VON = 26;
    public static final int KAT_FIELD_WERBEMITTEL = 24;
    public static final int KAT_FIELD_HALFSIZE = 16;
    public static final int KVT_FIELD_MARKTNAME = 13;
    public static final int KVT_FIELD_MARKTKUERZEL = 14;
    public static final int JSE_FIELD_PAPERFORMATS = 1;
    public static final int DOK_FIELD_SEITENKATEGORIE = 15;
    public static final int DOK_FIELD_SEITENTHEMA = 14;
    public static final int DOK_FIELD_SEITENBELEGUNG = 16;
    public static final int ART_FIELD_WERBETHEMENNUMMER = 16;
    public static final int ART_FIELD_WARENGRUPPE = 13;
    public static final int PRO_FIELD_WGI = 36;
    public static final int KAV_FIELD_UMFANG = 9;
    public static final int AQU_FIELD_DVA = 8;
    public static final int AQU_FIELD_VARIANT = 9;
    /**
     * The DRU_ entries form a consecutive run from 4 to 11.
     */
    public static final int DRU_DRUADRC = 4;
    public static final int DRU_DRULNDC = 5;
    public static final int DRU_DRUPLZC = 6;
    public static final int DRU_DRUORTC = 7;
    public static final int DRU_DRUTELC = 8;
    public static final int DRU_DRUFAXC = 9;
    public static final int DRU_DRUMOBC = 10;
    public static final int DRU_DRUMAIC = 11;

}
