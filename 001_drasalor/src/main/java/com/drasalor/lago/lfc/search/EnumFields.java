/*
 * Catalogues the fields that the hit-list search can address. Each constant ties a field index in
 * one EnumTables dataset template to a V1 code, a V3 code, a string key and an optional group
 * name. Static lookups find a constant by V3 code plus table, by V1 code with a preferred table,
 * by string key for a destination type, by database field name, or by table plus field index. They
 * work by linear scans, in declaration order, over one cached copy of values(), so when several
 * constants share a key, declaration order decides which one is returned. The string key defaults
 * to the database field name read through the table's dataset template, and a negative field index
 * marks an entry with no database column.
 */
package com.drasalor.lago.lfc.search;

import static com.drasalor.lago.lfc.search.EnumTables.*;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

/**
 *  Tables and Field that can be searched for in the hit list.<br>
 *<p>
 */
public enum EnumFields {
	
	/**
	 * Argument order is field index, table, then either the V3 code alone or the V1 code, V3 code
	 * and string key. A null string key makes the constructor use the database field name instead.
	 */
	ART_ARTATYKEY(4,   art,   10, EnumV3Fields.ART_ARTATYKEY.value, null),
	ART_ARTKEY(0,   art, EnumV3Fields.ART_ARTKEY.value),
	ART_ARTBEZ(7,   art,   11, EnumV3Fields.ART_ARTBEZ.value, null),
	ART_ARTINFO(8,  art,   12, EnumV3Fields.ART_ARTINFO.value, null),
	ART_ARTANR(9,   art,   13, EnumV3Fields.ART_ARTANR.value, null),
	ART_ARTBNR(10,  art,   14, EnumV3Fields.ART_ARTBNR.value, null),
	ART_ARTUNJKEY(3,art, EnumV3Fields.ART_ARTUNJKEY.value),
	ART_flag_deleted(24, art, EnumV3Fields.ART_flag_deleted.value),
	ART_valid_From(25, art, 114, EnumV3Fields.ART_valid_From.value, null),
	ART_valid_To(26, art, 115, EnumV3Fields.ART_valid_To.value, null),
	ART_ARTVF1(13,  art,   15, EnumV3Fields.ART_ARTVF1.value, null),
	ART_ARTVF2(14,  art,   16, EnumV3Fields.ART_ARTVF2.value, null),
	ART_ARTVF3(15,  art,   17, EnumV3Fields.ART_ARTVF3.value, null),
	ART_ARTVF4(16,  art,   18, EnumV3Fields.ART_ARTVF4.value, null),
	ART_ARTVF5(17,  art,   19, EnumV3Fields.ART_ARTVF5.value, null),
	ART_ARTVF6(18,  art,   20, EnumV3Fields.ART_ARTVF6.value, null),
	ART_ARTVF7(19,  art,   21, EnumV3Fields.ART_ARTVF7.value, null),
	ART_ARTVF8(20,  art,   22, EnumV3Fields.ART_ARTVF8.value, null),
	ART_ARTVF9(21,  art,   23, EnumV3Fields.ART_ARTVF9.value, null),
	ART_ARTVF10(22, art,   24, EnumV3Fields.ART_ARTVF10.value, null),
	ART_ARTINAC(29, art,   EnumV3Fields.ART_ARTINAC.value),
	
	PRO_PROETYKEY(3,   pro,   9, EnumV3Fields.PRO_PROETYKEY.value, null),
	PRO_PROKAVKEY(1,   pro,      EnumV3Fields.PRO_PROKAVKEY.value),
	PRO_PROKEY(0,   pro,   EnumV3Fields.PRO_PROKEY.value),
	PRO_PROBEZ(11,   pro,  25, EnumV3Fields.PRO_PROBEZ.value, null),
	PRO_PROINFO(13,  pro,  26, EnumV3Fields.PRO_PROINFO.value, null),
	PRO_PROSNE(15,  pro,  3, EnumV3Fields.PRO_PROSNE.value, null),
	PRO_PROSNL(16, pro, 4, EnumV3Fields.PRO_PROSNL.value, null),
	PRO_PRONUM(20,   pro,   EnumV3Fields.PRO_PRONUM.value),
	/**
	 * The V3 code -1 here, as on DOK_DOKDLAD, ARTICLE_EXTRA_FILTER and AUF_TYPE, is shared by
	 * every such entry, so getEnumByEncodedV3Field(table, -1) returns the first one declared for
	 * that table.
	 */
	PRO_PRODLAD(42,   pro,   -1),
	PRO_PROPTY(19,   pro,  86, EnumV3Fields.PRO_PROPTY.value, null),
	PRO_PROPNR(18,   pro,   2, EnumV3Fields.PRO_PROPNR.value, null),
	PRO_PROTYP(40,   pro,   EnumV3Fields.PRO_PROTYP.value),
	PRO_PRORFN(37,   pro,   EnumV3Fields.PRO_PRORFN.value),
	PRO_PRODEL(47,   pro,  EnumV3Fields.PRO_PRODEL.value),
	PRO_PROUNJKEY(4,   pro,   EnumV3Fields.PRO_PROUNJKEY.value),
	PRO_PRORAFKEY(5,   pro,   105, EnumV3Fields.PRO_PRORAFKEY.value, null),
	PRO_PROARTKEY(6,   pro,   EnumV3Fields.PRO_PROARTKEY.value),
	PRO_PROPRSNUM(7,   pro,   EnumV3Fields.PRO_PROPRSNUM.value),
	PRO_PROMASKEY(8,   pro,   EnumV3Fields.PRO_PROMASKEY.value),
	PRO_PRORSZKEY(9,   pro,   EnumV3Fields.PRO_PRORSZKEY.value),
	PRO_PROSTRKEY(10,   pro,   108, EnumV3Fields.PRO_PROSTRKEY.value, null),
	/**
	 * These three pass literal V3 codes equal to, or for PRO_PRORFG matching, the field index
	 * instead of an EnumV3Fields value.
	 */
	PRO_PRORFG(51,   pro,   113, 51, null),
	PRO_PROSPLI(56,   pro,   56, 56, null),
	PRO_PROFLGI(48,   pro,   48, 48, null),
	PRO_valid_From(49, pro, 111, EnumV3Fields.PRO_valid_From.value, null),
	PRO_valid_To(50, pro, 112, EnumV3Fields.PRO_valid_To.value, null),
	PRO_PROVF1(27,  pro,  27, EnumV3Fields.PRO_PROVF1.value, null),
	PRO_PROVF2(28,  pro,  28, EnumV3Fields.PRO_PROVF2.value, null),
	PRO_PROVF3(29,  pro,  29, EnumV3Fields.PRO_PROVF3.value, null),
	PRO_PROVF4(30,  pro,  30, EnumV3Fields.PRO_PROVF4.value, null),
	PRO_PROVF5(31,  pro,  31, EnumV3Fields.PRO_PROVF5.value, null),
	PRO_PROVF6(32,  pro,  32, EnumV3Fields.PRO_PROVF6.value, null),
	PRO_PROVF7(33,  pro,  33, EnumV3Fields.PRO_PROVF7.value, null),
	PRO_PROVF8(34,  pro,  34, EnumV3Fields.PRO_PROVF8.value, null),
	PRO_PROVF9(35, pro,  35, EnumV3Fields.PRO_PROVF9.value, null),
	PRO_PROVF10(36, pro,  36, EnumV3Fields.PRO_PROVF10.value, null),
	PRO_PROARAF(52, pro,   52),
	PRO_PROARRF(53, pro,   53),
	PRO_PROPFGS(44, pro,  44),
	PRO_PROOWNC(43, pro,   43),
	PRO_PROVAFS(54, pro,  54),
	PRO_PROREFS(55, pro,  55),
	PRO_PROINAC(60, pro,  60),
	
	DOK_DOKKEY(0,      dok, EnumV3Fields.DOK_DOKKEY.value),

	DOK_DOKSNE(7,    dok,  3, EnumV3Fields.DOK_DOKSNE.value, null),
	DOK_DOKSNL(8,   dok,   4, EnumV3Fields.DOK_DOKSNL.value, null),
	DOK_DOKINFO(24,     dok,      EnumV3Fields.DOK_DOKINFO.value),
	DOK_DOKVGBKEY(3,   dok, 107, EnumV3Fields.DOK_DOKVGBKEY.value, null),
	DOK_DOKDVAKEY(4,   dok,      EnumV3Fields.DOK_DOKDVAKEY.value),
	DOK_DOKSTRKEY(5,   dok,   7, EnumV3Fields.DOK_DOKSTRKEY.value, null),
	DOK_DOKOWN(28,      dok,      EnumV3Fields.DOK_DOKOWN.value),
	DOK_DOKDLAD(13,      dok,      -1),
    /**
     * DOK_PAGFROM, DOK_PAGTO and PAG_PAGPAG all sit at pag index 3, so getEnumByDbFieldIndex(pag,
     * 3) always returns DOK_PAGFROM, the first one declared.
     */
    DOK_PAGFROM (3,pag,   EnumV3Fields.DOK_PAGFROM.value),
    DOK_PAGTO(3,pag,   EnumV3Fields.DOK_PAGTO.value),
    DOK_PAGVERSION(2,pag,   EnumV3Fields.DOK_PAGVERSION.value),
    DOK_SECT(5,pag,   EnumV3Fields.DOK_SECT.value),
	DOK_DOKVF1(14,     dok,  94, EnumV3Fields.DOK_DOKVF1.value, null),
	DOK_DOKVF2(15,     dok,  95, EnumV3Fields.DOK_DOKVF2.value, null),
	DOK_DOKVF3(16,     dok,  96, EnumV3Fields.DOK_DOKVF3.value, null),
	DOK_DOKVF4(17,     dok,  97, EnumV3Fields.DOK_DOKVF4.value, null),
	DOK_DOKVF5(18,     dok,  98, EnumV3Fields.DOK_DOKVF5.value, null),
	DOK_DOKVF6(19,     dok,  99, EnumV3Fields.DOK_DOKVF6.value, null),
	DOK_DOKVF7(20,     dok, 100, EnumV3Fields.DOK_DOKVF7.value, null),
	DOK_DOKVF8(21,     dok, 101, EnumV3Fields.DOK_DOKVF8.value, null),
	DOK_DOKVF9(22,     dok, 102, EnumV3Fields.DOK_DOKVF9.value, null),
	DOK_DOKVF10(23,    dok, 103, EnumV3Fields.DOK_DOKVF10.value, null),
	
	DPG_DPGVF1(21,   dpg ,   EnumV3Fields.DPG_DPGVF1.value),
	DPG_DPGVF2(22,   dpg ,   EnumV3Fields.DPG_DPGVF2.value),
	DPG_DPGVF3(23,   dpg ,   EnumV3Fields.DPG_DPGVF3.value),
	DPG_DPGVF4(24,   dpg ,   EnumV3Fields.DPG_DPGVF4.value),
	DPG_DPGVF5(25,   dpg ,   EnumV3Fields.DPG_DPGVF5.value),
	PAG_PAGPAVKEY(2 ,   pag, 110, EnumV3Fields.PAG_PAGPAVKEY.value, null),
	PAG_PAGPAG(3,   pag,   5, EnumV3Fields.PAG_PAGPAG.value, null),
	/**
	 * The BLD, PRO and DOK groups reuse the keys "wobabpkeyi", "wobstakeys" and "wobzplkeyi".
	 * getEnumByEncodedString therefore resolves them by destination type before its generic scan,
	 * which would otherwise reach the BLD entries first.
	 */
	ABPKEY_FOR_BLD(1,wob,     -1, EnumV3Fields.ABPKEY_FOR_BLD.value, "wobabpkeyi"),
	STAKEY_FOR_BLD(2,wob ,    -1, EnumV3Fields.STAKEY_FOR_BLD.value, "wobstakeys"),
	STABEZC_FOR_BLD(3,sta ,    -1, EnumV3Fields.STABEZC_FOR_BLD.value, "bldstabez"),
	ZPLKEY_FOR_BLD(3,wob,	   -1, EnumV3Fields.ZPLKEY_FOR_BLD.value, "wobzplkeyi"),
	WOBDFSD_FOR_BLD(7,wob,	   -1, EnumV3Fields.WOBDFSD_FOR_BLD.value, "wobdfsd"),
	WOBDSTD_FOR_BLD(8,wob,	   -1, EnumV3Fields.WOBDSTD_FOR_BLD.value, "wobdstd"),
	
	ABPKEY_FOR_PRO(1,wob,     -1, EnumV3Fields.ABPKEY_FOR_PRO.value, "wobabpkeyi"),
	STAKEY_FOR_PRO(2,wob ,    -1, EnumV3Fields.STAKEY_FOR_PRO.value, "wobstakeys"),
	STABEZC_FOR_PRO(3,sta ,    -1, EnumV3Fields.STABEZC_FOR_PRO.value, "prostabez"),
	ZPLKEY_FOR_PRO(3,wob,	   -1, EnumV3Fields.ZPLKEY_FOR_PRO.value, "wobzplkeyi"),

	/**
	 * Unlike its PRO and BLD siblings, this entry belongs to DOKWOB rather than wob, so
	 * table-based lookups for wob never return it.
	 */
	ABPKEY_FOR_DOK(1,DOKWOB,  -1, EnumV3Fields.ABPKEY_FOR_DOK.value, "wobabpkeyi"),
	STAKEY_FOR_DOK(2,wob ,    -1, EnumV3Fields.STAKEY_FOR_DOK.value, "wobstakeys"),
	/**
	 * This is the only entry in these location groups that carries a V1 code, so
	 * getEnumByEncodedV1Field(8, ...) can resolve to it.
	 */
	STABEZC_FOR_DOK(3,sta ,    8, EnumV3Fields.STABEZC_FOR_DOK.value, "dokstabez"),
	ZPLKEY_FOR_DOK(3,wob,	   -1, EnumV3Fields.ZPLKEY_FOR_DOK.value, "wobzplkeyi"),
	ABPBEZC_FOR_DOK(3, abp, -1, EnumV3Fields.ABPBEZC_FOR_DOK.value, "dokabpbez"),
	
	
	
	/**
	 * These entries use the three-argument constructor, so their V1 code is -1. AUF_TEMPL_STATE
	 * and AUF_RECIPIENT share V3 code 3 but differ in table, which lets getEnumByEncodedV3Field
	 * tell them apart.
	 */
	AUF_AUFKEY( 0, auf, 0),
	AUF_WOBTYPS( 5, wob, 5),
	AUF_WOBKEY(  2, auf, 2),
	AUF_SUBMITTER( 4, auf, 4),
	AUF_RECIPIENT( 3, afn, 3),
	AUF_STATE( 11, auf, 11),
	AUF_SCHEDULE_STATE( 9, auf, 100),

	AUF_TEMPLATE( 1, auf, 1),
	AUF_TEMPL_STATE( 3, auf, 3),
	AUF_TYPE( 23, auf, -1),
	
	AFL_AFLFTYKEY(2,   afl,   EnumV3Fields.AFL_AFLFTYKEY.value),
	AFL_AFLFLD(3,      afl,   EnumV3Fields.AFL_AFLFLD.value),
	AFL_AFLNUM(4,      afl,   EnumV3Fields.AFL_AFLNUM.value),
	AFL_AFLINFO(5,     afl,   EnumV3Fields.AFL_AFLINFO.value),
	AFL_AFLIMP(6,      afl,   EnumV3Fields.AFL_AFLIMP.value),
	AFL_AFLVF1(7,      afl,   EnumV3Fields.AFL_AFLVF1.value),
	AFL_AFLVF2(8,      afl,   EnumV3Fields.AFL_AFLVF2.value),
	AFL_AFLVF3(9,      afl,   EnumV3Fields.AFL_AFLVF3.value),
	AFL_AFLVF4(10,     afl,   EnumV3Fields.AFL_AFLVF4.value),
	AFL_AFLVF5(11,     afl,   EnumV3Fields.AFL_AFLVF5.value),
	
	/**
	 * The V1 code 0 here is the one getEnumByEncodedV1Field(0, ...) finds. KAT_KATKEY below
	 * carries V1 code 1, so a lookup of 1 matches it before the method's KAV fallback for 1 is
	 * reached.
	 */
	KTY_KTYKEY(0,       kty,        0, EnumV3Fields.KTY_KTYKEY.value, null),
	KAV_KAVKEY(0,      kav,       EnumV3Fields.KAV_KAVKEY.value),
	KVT_KVTKEY(0,      kvt,       EnumV3Fields.KVT_KVTKEY.value),
	KAT_KATKEY(0,      kat,       1, EnumV3Fields.KAT_KATKEY.value, null),
	BLD_KTYKEY(1,      bkz,       EnumV3Fields.BLD_KTYKEY.value),

	KVT_KVTCLUKEY(2,   kvt,       EnumV3Fields.KVT_KVTCLUKEY.value),
	KAT_KATCLUKEY(7,   kat,       EnumV3Fields.KAT_KATCLUKEY.value),
	BLD_CLUKEY(0,      ocz,       EnumV3Fields.BLD_CLUKEY.value),

	KVT_KVTBEZ(4,      kvt,       EnumV3Fields.KVT_KVTBEZ.value),
	KVT_KVTINAC(12,      kvt,       EnumV3Fields.KVT_KVTINAC.value),
	KAV_KAVVF1(9,      kav,       EnumV3Fields.KAV_KAVVF1.value),
	KAV_KAVVF2(10,     kav,       EnumV3Fields.KAV_KAVVF2.value),
	KAV_KAVVF3(11,     kav,       EnumV3Fields.KAV_KAVVF3.value),
	KAV_KAVVF4(12,     kav,       EnumV3Fields.KAV_KAVVF4.value),
	KAV_KAVVF5(13,     kav,       EnumV3Fields.KAV_KAVVF5.value),
	KAV_KAVVF6(14,     kav,       EnumV3Fields.KAV_KAVVF6.value),
	KAV_KAVVF7(15,     kav,       EnumV3Fields.KAV_KAVVF7.value),
	KAV_KAVVF8(16,     kav,       EnumV3Fields.KAV_KAVVF8.value),
	KAV_KAVVF9(17,     kav,       EnumV3Fields.KAV_KAVVF9.value),
	KAV_KAVVF10(18,    kav,       EnumV3Fields.KAV_KAVVF10.value),
	KAT_KATBEZ(8,      kat,       EnumV3Fields.KAT_KATBEZ.value),
	KAT_KATSAIKEY(2,   kat,       EnumV3Fields.KAT_KATSAIKEY.value),
	KAT_STATE(12,   kat,       EnumV3Fields.KAT_STATE.value),
	KAT_IMP_KEY(22,   kat,       EnumV3Fields.KAT_KATINAC.value),
	KAT_VALID_FROM(33,   kat,       EnumV3Fields.KAT_VALID_FROM.value),
	KAT_VALID_TO(35,   kat,       EnumV3Fields.KAT_VALID_TO.value),
	KAT_KATPF1(23,     kat,       EnumV3Fields.KAT_KATPF1.value),
	KAT_KATPF2(24,     kat,       EnumV3Fields.KAT_KATPF2.value),
	KAT_KATPF3(25,     kat,       EnumV3Fields.KAT_KATPF3.value),
	KAT_KATPF4(26,     kat,       EnumV3Fields.KAT_KATPF4.value),
	KAT_KATPF5(27,     kat,       EnumV3Fields.KAT_KATPF5.value),
	KAT_KATPF6(28,     kat,       EnumV3Fields.KAT_KATPF6.value),
	KAT_KATPF7(29,     kat,       EnumV3Fields.KAT_KATPF7.value),
	KAT_KATPF8(30,     kat,       EnumV3Fields.KAT_KATPF8.value),
	KAT_KATPF9(31,     kat,       EnumV3Fields.KAT_KATPF9.value),
	KAT_KATPF10(32,      kat,       EnumV3Fields.KAT_KATPF10.value),
	
	BLD_BLDKEY(0,      bld,       EnumV3Fields.BLD_BLDKEY.value),
	BLD_BTYKEY(1,      bld,       EnumV3Fields.BLD_BTYKEY.value),
	BLD_BLDBEZC(4,     bld,       EnumV3Fields.BLD_BLDBEZC.value),
	BLD_BLDINFC(5,     bld,       EnumV3Fields.BLD_BLDINFC.value),
	BLD_BLDBIDKEY(38,  bld,       EnumV3Fields.BLD_BLDBIDKEY.value),
	BLD_CreatedBy(9,   bld,       EnumV3Fields.BLD_CreatedBy.value),
	BLD_CreatedOn(8,   bld,       EnumV3Fields.BLD_CreatedOn.value),
	BLD_ChangedBy(11,  bld,       EnumV3Fields.BLD_ChangedBy.value),
	BLD_ChangedOn(10,  bld,       EnumV3Fields.BLD_ChangedOn.value),
	BLD_valid_From(35,  bld,       EnumV3Fields.BLD_valid_From.value),
	BLD_valid_To(31,  bld,       EnumV3Fields.BLD_valid_To.value),
	BLD_LockedBy(12,   bld,       EnumV3Fields.BLD_LockedBy.value),
	
	BID_File_ChangedOn(13,bid ,   EnumV3Fields.BID_File_ChangedOn.value),
	BID_Filename(6,bid ,          EnumV3Fields.BID_Filename.value),
	BID_Format(1,bid ,            EnumV3Fields.BID_Format.value),
	BID_WidthPx(2,bid ,           EnumV3Fields.BID_WidthPx.value),
	BID_HeightPx(3,bid ,          EnumV3Fields.BID_HeightPx.value),
	BID_CDepth(4,bid ,            EnumV3Fields.BID_CDepth.value),
	BID_Resolution(5,bid ,        EnumV3Fields.BID_Resolution.value),
	BID_WidthMm(9,bid ,           EnumV3Fields.BID_WidthMm.value),
	BID_HeightMm(10,bid ,         EnumV3Fields.BID_HeightMm.value),
	BID_flag_colorCorr(15,bid ,	  EnumV3Fields.BID_flag_colorCorr.value),
	
	BLD_flag_layout(7,bld,		EnumV3Fields.BLD_flag_layout.value),
	BLD_flag_plcholder(28,bld,		EnumV3Fields.BLD_flag_plcholder.value),
	BLD_flag_blackNwhite(37,bld,	EnumV3Fields.BLD_flag_blackNwhite.value),
	BLD_flag_userLock(33,bld,		EnumV3Fields.BLD_flag_userLock.value),
	BLD_flag_dontUse(32,bld,		EnumV3Fields.BLD_flag_dontUse.value),
	BLD_flag_hidden(34,bld,			EnumV3Fields.BLD_flag_hidden.value),
	BLD_flag_deleted(27,bld,		EnumV3Fields.BLD_flag_deleted.value),
	
	BLD_BLDVF1(17,     bld,       EnumV3Fields.BLD_BLDVF1.value),
	BLD_BLDVF2(18,     bld,       EnumV3Fields.BLD_BLDVF2.value),
	BLD_BLDVF3(19,     bld,       EnumV3Fields.BLD_BLDVF3.value),
	BLD_BLDVF4(20,     bld,       EnumV3Fields.BLD_BLDVF4.value),
	BLD_BLDVF5(21,     bld,       EnumV3Fields.BLD_BLDVF5.value),
	BLD_BLDVF6(22,     bld,       EnumV3Fields.BLD_BLDVF6.value),
	BLD_BLDVF7(23,     bld,       EnumV3Fields.BLD_BLDVF7.value),
	BLD_BLDVF8(24,     bld,       EnumV3Fields.BLD_BLDVF8.value),
	BLD_BLDVF9(25,     bld,       EnumV3Fields.BLD_BLDVF9.value),
	BLD_BLDVF10(26,      bld,       EnumV3Fields.BLD_BLDVF10.value),

	PRS_PRSVF1(5,     prs,       EnumV3Fields.PRS_PRSVF1.value),
    PRS_PRSVF2(6,     prs,       EnumV3Fields.PRS_PRSVF2.value),
    PRS_PRSVF3(7,     prs,       EnumV3Fields.PRS_PRSVF3.value),
    PRS_PRSVF4(8,     prs,       EnumV3Fields.PRS_PRSVF4.value),
    PRS_PRSVF5(9,     prs,       EnumV3Fields.PRS_PRSVF5.value),
    PRS_PRSVF6(10,     prs,       EnumV3Fields.PRS_PRSVF6.value),
    PRS_PRSVF7(11,     prs,       EnumV3Fields.PRS_PRSVF7.value),
    PRS_PRSVF8(12,     prs,       EnumV3Fields.PRS_PRSVF8.value),
    PRS_PRSVF9(13,     prs,       EnumV3Fields.PRS_PRSVF9.value),
    PRS_PRSVF10(14,    prs,       EnumV3Fields.PRS_PRSVF10.value),
    PRS_PRSVF11(15,    prs,       EnumV3Fields.PRS_PRSVF11.value),
    PRS_PRSVF12(16,    prs,       EnumV3Fields.PRS_PRSVF12.value),
    PRS_PRSVF13(17,    prs,       EnumV3Fields.PRS_PRSVF13.value),
    PRS_PRSVF14(18,    prs,       EnumV3Fields.PRS_PRSVF14.value),
    PRS_PRSVF15(19,    prs,       EnumV3Fields.PRS_PRSVF15.value),
    PRS_PRSVF16(20,    prs,       EnumV3Fields.PRS_PRSVF16.value),
    PRS_PRSVF17(21,    prs,       EnumV3Fields.PRS_PRSVF17.value),
    PRS_PRSVF18(22,    prs,       EnumV3Fields.PRS_PRSVF18.value),
    PRS_PRSVF19(23,    prs,       EnumV3Fields.PRS_PRSVF19.value),
    PRS_PRSVF20(24,    prs,       EnumV3Fields.PRS_PRSVF20.value),
	PRS_PRSPRS(4,     prs,       EnumV3Fields.PRS_PRSPRS.value),
	
	PRS_PRSNUM(2,     prs,       EnumV3Fields.PRS_PRSNUM.value),
	
	KOM_KOMKEYI(0,  kom,  EnumV3Fields.KOM_KOMKEYI.value),
	KOM_KOMINAC(46, kom,  EnumV3Fields.KOM_KOMINAC.value),
	KOM_KOMBEZC(9,  kom,  EnumV3Fields.KOM_KOMBEZC.value),
	KOM_KOMKYPKEYI(3, kom, EnumV3Fields.KOM_KOMKYPKEYI.value),
	KOM_KOMRAKKEYI(4, kom, EnumV3Fields.KOM_KOMRAKKEYI.value),
	KYP_KYPBEZC(5, kyp, EnumV3Fields.KYP_KYPBEZC.value),
	KYP_KYPINAC(21, kyp, EnumV3Fields.KYP_KYPINAC.value),
	RAK_RAKBEZC(2, rak, EnumV3Fields.RAK_RAKBEZC.value),
	
	SLW_SLWKEY(0,slw,EnumV3Fields.SLW_SLWKEY.value),
	BVW_BVWTYP(1, bvw, EnumV3Fields.BVW_BVWTYP.value),
	SBZ_SBZSLWKEYI(1, sbz, EnumV3Fields.SBZ_SBZSLWKEYI.value),
	ISW_ISWWORC(2, isw, EnumV3Fields.ISW_ISWWORC.value),
	IOZ_IOZTYPS(4, ioz, EnumV3Fields.IOZ_IOZTYPS.value),
	
	LAN_LANKEYI(0, lan, EnumV3Fields.LAN_LANKEYI.value),
	
	/**
	 * A field index of -1 makes fieldName() and the string key null, so the name and string
	 * lookups never return this entry. Only the V3 lookup with code 1001 reaches it.
	 */
	@Deprecated BLD_METADATA(-1, bld, 1001),
	
	/**
	 * Identified by its group name MMD.
	 */
	MMD_MMDTAGC(1,mmd,  -1 ,  0, null, "MMD"),
	/**
	 * The two MMD entries are the only ones built with a non-empty group name. Every other
	 * constructor path stores "".
	 */
	MMD_MMDVALC(2,mmd,  -1 ,  1, null, "MMD"),
	
	KVT_KVTVF1(13,   kvt, EnumV3Fields.KVT_KVTVF1.value),
	KVT_KVTVF2(14,   kvt, EnumV3Fields.KVT_KVTVF2.value),
	KVT_KVTVF3(15,   kvt, EnumV3Fields.KVT_KVTVF3.value),
	KVT_KVTVF4(16,   kvt, EnumV3Fields.KVT_KVTVF4.value),
	KVT_KVTVF5(17,   kvt, EnumV3Fields.KVT_KVTVF5.value),
	KVT_KVTVF6(18,   kvt, EnumV3Fields.KVT_KVTVF6.value),
	KVT_KVTVF7(19,   kvt, EnumV3Fields.KVT_KVTVF7.value),
	KVT_KVTVF8(20,   kvt, EnumV3Fields.KVT_KVTVF8.value),
	KVT_KVTVF9(21,   kvt, EnumV3Fields.KVT_KVTVF9.value),
	KVT_KVTVF10(22,  kvt, EnumV3Fields.KVT_KVTVF10.value),

	DEP_DEPKEYI(0,  dep, EnumV3Fields.DEP_DEPKEYI.value),
	RFA_DEPKEYI(4,  rfa, EnumV3Fields.RFA_DEPKEYI.value),
	PFL_PFLPTYKEY(4, pfl, EnumV3Fields.PFL_PFLPTYKEY.value),
	PFL_PFLFLDC(5, pfl, EnumV3Fields.PFL_PFLFLDC.value),
	
	/**
	 * These three share field index 3 and differ only in table. With a V3 code of -1 and a V1 code
	 * of -1, they are reachable by field index or string key.
	 */
	ARTICLE_EXTRA_FILTER(3, cnf_art, -1),
	ELEMENT_EXTRA_FILTER(3, cnf_pro, -1),
	DOCUMENT_EXTRA_FILTER(3, cnf_dok, -1),
	
	/**
	 * A negative field index gives these entries a null field name and string key. Their V3 codes
	 * repeat the index, so only getEnumByEncodedV3Field or getEnumByDbFieldIndex with the history
	 * table reaches them.
	 */
	HISTORY_CHECKED(-1, history, -1),
	HISTORY_ACTION(-2, history, -2),
	HISTORY_USERNAME(-3, history,-3),
	HISTORY_APPNAME(-4, history, -4),
	HISTORY_DATATYPE(-5, history, -5),
	HISTORY_CHANGEDFIELD(-6, history, -6),
	
	/**
	 * These follow the same scheme as the history entries, with indexes and V3 codes running from
	 * -11 to -16. THREADING_FIELD is the last constant with V1 code -1, so
	 * getEnumByEncodedV1Field(-1, null) returns it.
	 */
	THREADING_LEVEL1(-11, THREADING, -11),
	THREADING_LEVEL2(-12, THREADING, -12),
	THREADING_LEVEL3(-13, THREADING, -13),
	THREADING_LEVEL4(-14, THREADING, -14),
	THREADING_LEVEL5(-15, THREADING, -15),
	THREADING_FIELD(-16, THREADING, -16);
    
    /**
     * This is the position in the table's dataset template. A negative value means the entry has
     * no database column.
     */
    public final int fieldIndex;
    public final EnumTables table;
    /**
     * This holds -1 when no V1 code was given, so a V1 lookup of -1 matches many entries.
     */
    public final int encodedV1;
    public final int encodedV3;
    /**
     * This is never null when the field index is non-negative, because the constructor fills it
     * from fieldName(). It is null for negative-index entries built without an explicit key.
     */
    public final String encodedString;
    /**
     * This is "" for every entry except the MMD pair.
     */
    public final String groupName;

    private static EnumFields[] enums = null;	// lazily filled cache of values()
    
    
    
    /**
     * Constructor for the common case: there is no V1 code, the string key becomes the database
     * field name, and there is no group.
     */
    private EnumFields(final int fieldIndex, final EnumTables table, final int encodedV3) {
    	this(fieldIndex, table, -1, encodedV3, null, "");
    }
    private EnumFields(final int fieldIndex, final EnumTables table, final int encodedV1, final int encodedV3, final String encodedString){
    	this(fieldIndex, table, encodedV1, encodedV3, encodedString, "");
    }
    /**
     * All other constructors end here. Table and field index are stored before the string key
     * because fieldName() reads both to compute the default.
     */
    private EnumFields(final int fieldIndex, final EnumTables table, final int encodedV1, final int encodedV3, final String encodedString, final String groupName){
    	this.fieldIndex = fieldIndex;
    	this.table = table;
    	this.encodedV1 = encodedV1;
		this.encodedV3 = encodedV3;
		this.encodedString = null == encodedString ? fieldName() : encodedString;
		this.groupName = groupName;
    }
    
    /**
     * Only an exact match on both the V3 code and the table counts, and the first declared match
     * is returned. A null table matches nothing, since an enum equals no null. For example, (pro,
     * 51) yields PRO_PRORFG, and an unmatched pair yields null.
     */
    public static EnumFields getEnumByEncodedV3Field(EnumTables table, int encodedV3){
    	// The copy is cached because values() builds a new array on every call, and each lookup
    	// scans the whole array.
    	if(null == enums){enums = values();}
    	for(int i=0; i<enums.length; i++){
    		if(enums[i].encodedV3 == encodedV3 && enums[i].table.equals(table)){
    			return enums[i];
    		}
    	}
    	return null;
    }
    
    /**
     * The scan keeps overwriting its candidate with each V1 match, so without a preferred-table
     * hit it returns the last one declared. For example, code 3 matches PRO_PROSNE (pro) and
     * DOK_DOKSNE (dok): preference pro returns PRO_PROSNE at once, while preference art falls
     * through to DOK_DOKSNE.
     */
    public static EnumFields getEnumByEncodedV1Field(int encodedV1, EnumTables tablePreference){
    	if(null == enums){enums = values();}
    	EnumFields foundHirValue = null;
    	for(int i=0; i<enums.length; i++){
    		if(enums[i].encodedV1 == encodedV1){
    			foundHirValue = enums[i];
    			// an entry of the preferred table wins immediately
    			if(enums[i].table.equals(tablePreference)){
    				return enums[i];
    			}
    		}
    	}
    	// 109 falls back to the entry encoded as 110
    	if(null == foundHirValue && 109 == encodedV1){
    		// No constant carries V1 code 109, so every request for 109 ends in this recursive
    		// lookup of 110, which yields PAG_PAGPAVKEY with the same table preference.
    		foundHirValue = getEnumByEncodedV1Field(110, tablePreference);
    	}
    	// for these tables an unmatched 1 is taken as the KAV key
    	if(null == foundHirValue && 1 == encodedV1){
    		if(art.equals(tablePreference) || afl.equals(tablePreference) || pro.equals(tablePreference) || dok.equals(tablePreference)){
    			foundHirValue = KAV_KAVKEY;
    		}
    	}
    	
    	return foundHirValue;
    }
    /**
     * Location-style keys shared by several constants are first resolved through the switch for
     * the given destination. The method then scans all string keys, and after that it tries a list
     * of older names. It returns null when nothing matches.
     */
    public static EnumFields getEnumByEncodedString(HirDestinationTypeEnum destinationType, final String encodedString) {
    	SafeGuard.notNull(destinationType);
    	SafeGuard.notNull(encodedString);
    	switch (destinationType) {
			case DEST_PRODUCTFOLDER:{
				// The keys are compared in a fixed order, but each of the four carries a different
				// string, so the order does not change the result.
				if(encodedString.equals(STABEZC_FOR_PRO.encodedString)){
    				return STABEZC_FOR_PRO;
    			}
    			if(encodedString.equals(ZPLKEY_FOR_PRO.encodedString)){
    				return ZPLKEY_FOR_PRO;
    			}
    			if(encodedString.equals(ABPKEY_FOR_PRO.encodedString)){
    				return ABPKEY_FOR_PRO;
    			}
    			if(encodedString.equals(STAKEY_FOR_PRO.encodedString)){
    				return STAKEY_FOR_PRO;
    			}
				break;
			}
			case DEST_DOCUMENTFOLDER: {
			    if(encodedString.equals(STABEZC_FOR_DOK.encodedString)){
    				return STABEZC_FOR_DOK;
    			}
    			if(encodedString.equals(ZPLKEY_FOR_DOK.encodedString)){
    				return ZPLKEY_FOR_DOK;
    			}
    			if(encodedString.equals(ABPKEY_FOR_DOK.encodedString)){
    				return ABPKEY_FOR_DOK;
    			}
    			if(encodedString.equals(STAKEY_FOR_DOK.encodedString)){
    				return STAKEY_FOR_DOK;
    			}
			    break;
			}
			// Image folders and asset search folders both map to the BLD location entries.
			case DEST_IMAGE_FOLDER:
			case DEST_ASSET_SEARCH_FOLDER: {
				if(encodedString.equals(STABEZC_FOR_BLD.encodedString)){
    				return STABEZC_FOR_BLD;
    			}
    			if(encodedString.equals(ZPLKEY_FOR_BLD.encodedString)){
    				return ZPLKEY_FOR_BLD;
    			}
    			if(encodedString.equals(ABPKEY_FOR_BLD.encodedString)){
    				return ABPKEY_FOR_BLD;
    			}
    			if(encodedString.equals(STAKEY_FOR_BLD.encodedString)){
    				return STAKEY_FOR_BLD;
    			}
				break;
			}
			// Other destination types skip straight to the generic scan. For a shared key such as
			// "wobzplkeyi", that returns ZPLKEY_FOR_BLD, the first of its three holders.
			default:
				break;
		}
    	
    	if(null == enums){enums = values();}
    	for(int i=0; i<enums.length; i++){
    		// The argument is the receiver of equals, so entries whose string key is null are
    		// skipped rather than failing.
    		if(encodedString.equals(enums[i].encodedString)){
    			return enums[i];
    		}
    	}
    	//------------ fallback for older encoded names --------------
    	if(encodedString.equals("artkavkeyi") || encodedString.equals("prokavkeyi") || encodedString.equals("dokkavkeyi")){
    		return KAV_KAVKEY;
    	}
    	if(encodedString.equals("prostabez")){
    		return STABEZC_FOR_PRO;
    	}
    	if(encodedString.equals("dokstabez")){
    		return STABEZC_FOR_DOK;
    	}
    	if(encodedString.equals("dokabpbez")){
    		return ABPBEZC_FOR_DOK;
    	}
    	if(encodedString.equals("bldstabez")){
    		return STABEZC_FOR_BLD;
    	}
    	if(encodedString.equals("proabpkeyi")){
    		return ABPKEY_FOR_PRO;
    	}
    	if(encodedString.equals("dokabpkeyi")){
    		return ABPKEY_FOR_DOK;
    	}
    	if(encodedString.equals("bldabpkeyi")){
    		return ABPKEY_FOR_BLD;
    	}
    	if(encodedString.equals("prostakeys")){
    		return STAKEY_FOR_PRO;
    	}
    	if(encodedString.equals("dokstakeys")){
    		return STAKEY_FOR_DOK;
    	}
    	if(encodedString.equals("bldstakeys")){
    		return STAKEY_FOR_BLD;
    	}
    	if(encodedString.equals("prozplkey")){
    		return ZPLKEY_FOR_PRO;
    	}
    	if(encodedString.equals("dokzplkey")){
    		return ZPLKEY_FOR_DOK;
    	}
    	if(encodedString.equals("bldzplkey")){
    		return ZPLKEY_FOR_BLD;
    	}
    	if(encodedString.equals("blddfsd")){
    		return WOBDFSD_FOR_BLD;
    	}
    	if(encodedString.equals("blddstd")){
    		return WOBDSTD_FOR_BLD;
    	}
    	return null;
    }
    
    
    

    
    /**
     * The name comes from the table's dataset template at the stored index. It is computed on
     * every call rather than stored, and a negative index returns null before the template is
     * touched.
     */
    public String fieldName(){
    	if(-1 < fieldIndex){
    		return table.getDatasetTemplate().getFieldName(fieldIndex);
    	}else{
    		return null;
    	}
    }

	/**
	 * A null name returns null. Otherwise the name is lowercased before comparison, so mixed-case
	 * input still matches, and the first declared constant whose field name equals it wins.
	 */
	public static EnumFields getEnumByDbFieldName(String fieldName) {
		if (fieldName == null) {
			return null;
		}
		fieldName = fieldName.toLowerCase();
		if(null == enums){enums = values();}
    	for(int i=0; i<enums.length; i++){
    		// Entries whose fieldName() is null never match, because the lowercased argument is
    		// the receiver. Every constant's name is recomputed through its template on each call.
    		if(fieldName.equals(enums[i].fieldName())){
    			return enums[i];
    		}
    	}
		return null;
	}


    /**
     * The table must be non-null because it is the receiver of equals. When constants share table
     * and index, as the BLD, PRO and DOK location entries do at wob index 1, the first declared
     * constant is returned.
     */
    public static EnumFields getEnumByDbFieldIndex(final EnumTables table, final int fieldIndex) {
    	if(null == enums){enums = values();}
    	for(int i=0; i<enums.length; i++){
    		if(table.equals(enums[i].table) && fieldIndex == enums[i].fieldIndex){
    			return enums[i];
    		}
    	}
		return null;
	}
	
}
