/*
 * Maps a fixed set of named search fields, grouped by prefix, to int codes, and finds a constant
 * again from its code. Each constant stores its code in value. getEnumByEncodedV3Field scans the
 * constants in declaration order and returns the first one whose code matches. It caches values()
 * in a static array on its first call.
 */
package com.drasalor.lago.lfc.search;

public enum EnumV3Fields {
	/**
	 * Codes repeat across prefix groups, so a code alone does not name one constant. For example,
	 * 0 belongs to ART_ARTKEY, PRO_PROKEY, KTY_KTYKEY, KAV_KAVKEY, KVT_KVTKEY, KAT_KATKEY,
	 * BLD_BLDKEY, SLW_SLWKEY, SBZ_SBZSLWKEYI and DEP_DEPKEYI.
	 */
	ART_ARTATYKEY(4), ART_ARTKEY(0), ART_ARTBEZ(6), ART_ARTINFO(7), ART_ARTANR(8), ART_ARTBNR(9), ART_ARTUNJKEY(3),

	ART_flag_deleted(23), ART_valid_From(24), ART_valid_To(25),

	ART_ARTVF1(12), ART_ARTVF2(13), ART_ARTVF3(14), ART_ARTVF4(15), ART_ARTVF5(16),

	ART_ARTVF6(17), ART_ARTVF7(18), ART_ARTVF8(19), ART_ARTVF9(20), ART_ARTVF10(21),

	ART_ARTINAC(29),

	PRO_PROETYKEY(3), PRO_PROKAVKEY(1), PRO_PROKEY(0), PRO_PROBEZ(11),

	PRO_PROINFO(13), PRO_PROSNE(15), PRO_PROSNL(16), PRO_PRONUM(20),

	PRO_PROPTY(19), PRO_PROPNR(18), PRO_PROTYP(40), PRO_PRORFN(37),

	PRO_PRODEL(47), PRO_PROUNJKEY(4), PRO_PRORAFKEY(5), PRO_PROARTKEY(6),

	PRO_PROPRSNUM(7), PRO_PROMASKEY(8), PRO_PRORSZKEY(9), PRO_PROSTRKEY(10), PRO_PRORFG(51),

	PRO_valid_From(49), PRO_valid_To(50),

	PRO_PROVF1(27), PRO_PROVF2(28), PRO_PROVF3(29), PRO_PROVF4(30),

	PRO_PROVF5(31), PRO_PROVF6(32), PRO_PROVF7(33), PRO_PROVF8(34),

	PRO_PROVF9(35), PRO_PROVF10(36),

	DOK_DOKKEY(9), DOK_DOKSNE(10), DOK_DOKSNL(11), DOK_DOKINFO(28),

	DOK_DOKVGBKEY(3), DOK_DOKDVAKEY(5), DOK_DOKSTRKEY(6), DOK_DOKOWN(33),

	DOK_DOKVF1(18), DOK_DOKVF2(19), DOK_DOKVF3(20), DOK_DOKVF4(21), DOK_DOKVF5(22),

	DOK_DOKVF6(23), DOK_DOKVF7(24), DOK_DOKVF8(25), DOK_DOKVF9(26), DOK_DOKVF10(27),

	DOK_PAGFROM(142), DOK_PAGTO(143), DOK_PAGVERSION(144), DOK_SECT(145),
	ABPKEY_FOR_DOK(7), STAKEY_FOR_DOK(4), STABEZC_FOR_DOK(3), ABPBEZC_FOR_DOK(414), ZPLKEY_FOR_DOK(8),
	DPG_DPGVF1(21), DPG_DPGVF2(22), DPG_DPGVF3(23), DPG_DPGVF4(24), DPG_DPGVF5(25),
	PAG_PAGPAVKEY(2), PAG_PAGPAG(3),

	/**
	 * WOBDFSD_FOR_BLD and WOBDSTD_FOR_BLD share 409 and 410 with WOB_WOBDFSD and WOB_WOBDSTD, and
	 * STABEZC_FOR_BLD shares 411 with BLD_BLDBIDKEY. Because the *_FOR_BLD constants are declared
	 * first, lookups by these codes return them.
	 */
	ABPKEY_FOR_BLD(407), STAKEY_FOR_BLD(412), STABEZC_FOR_BLD(411), ZPLKEY_FOR_BLD(408), WOBDFSD_FOR_BLD(409),
	WOBDSTD_FOR_BLD(410), ABPKEY_FOR_PRO(207), STAKEY_FOR_PRO(212), STABEZC_FOR_PRO(211), ZPLKEY_FOR_PRO(208),
	BLD_CLUKEY(119),

	AFL_AFLFTYKEY(2), AFL_AFLFLD(3), AFL_AFLNUM(4), AFL_AFLINFO(5),
	AFL_AFLIMP(6), AFL_AFLVF1(7), AFL_AFLVF2(8), AFL_AFLVF3(9),
	AFL_AFLVF4(10), AFL_AFLVF5(11), AFL_AFLDLAD_IDX(12),

	KTY_KTYKEY(0), KAV_KAVKEY(0), KVT_KVTKEY(0), KAT_KATKEY(0),
	KVT_KVTCLUKEY(3), KVT_KVTBEZ(4), KVT_KVTINAC(12),
	KAV_KAVVF1(8), KAV_KAVVF2(9),
	KAV_KAVVF3(10), KAV_KAVVF4(11), KAV_KAVVF5(12),
	KAV_KAVVF6(13), KAV_KAVVF7(14),
	KAV_KAVVF8(15), KAV_KAVVF9(16), KAV_KAVVF10(17),
	KAT_KATBEZ(8), KAT_KATSAIKEY(2), KAT_STATE(12), KAT_KATCLUKEY(7),
	KAT_KATPF1(22), KAT_KATPF2(23), KAT_KATPF3(24), KAT_KATPF4(25), KAT_KATPF5(26),
	KAT_KATPF6(27), KAT_KATPF7(28), KAT_KATPF8(29), KAT_KATPF9(30), KAT_KATPF10(31),
	KAT_KATINAC(32), KAT_VALID_FROM(33), KAT_VALID_TO(34),
	BLD_BLDKEY(0), BLD_BTYKEY(1), BLD_BLDBEZC(5), BLD_BLDINFC(6), BLD_CreatedBy(11), BLD_CreatedOn(10),
	BLD_ChangedBy(13), BLD_ChangedOn(12), BLD_valid_From(52), BLD_valid_To(44), BLD_LockedBy(14),
	BLD_flag_layout(9), BLD_flag_plcholder(36), BLD_flag_blackNwhite(58), BLD_flag_userLock(48),
	BLD_flag_dontUse(45), BLD_flag_hidden(51), BLD_flag_deleted(35),
	BLD_BLDVF1(25), BLD_BLDVF2(26), BLD_BLDVF3(27), BLD_BLDVF4(28), BLD_BLDVF5(29), BLD_BLDVF6(30),
	BLD_BLDVF7(31), BLD_BLDVF8(32), BLD_BLDVF9(33), BLD_BLDVF10(34), BLD_BLDBIDKEY(411),
	BID_File_ChangedOn(82),
	BID_Filename(24),
	BID_Format(15), BID_WidthPx(20), BID_HeightPx(21), BID_CDepth(22),
	BID_Resolution(23),
	BID_flag_colorCorr(37), BID_WidthMm(80), BID_HeightMm(81),

	PRS_PRSVF1(45), PRS_PRSVF2(46), PRS_PRSVF3(47), PRS_PRSVF4(48),
	PRS_PRSVF5(49), PRS_PRSVF6(50), PRS_PRSVF7(51), PRS_PRSVF8(52),
	PRS_PRSVF9(53), PRS_PRSVF10(54), PRS_PRSVF11(55), PRS_PRSVF12(56),
	PRS_PRSVF13(57), PRS_PRSVF14(58), PRS_PRSVF15(59), PRS_PRSVF16(60),
	PRS_PRSVF17(61), PRS_PRSVF18(62), PRS_PRSVF19(63), PRS_PRSVF20(64),
	PRS_PRSPRS(65), PRS_PRSNUM(66),

	KOM_KOMRAKKEYI(300), KOM_KOMINAC(301), KOM_KOMBEZC(302), KOM_KOMKYPKEYI(303), KOM_KOMKEYI(304),
	KYP_KYPBEZC(320), KYP_KYPINAC(321),
	RAK_RAKBEZC(331),

	BLD_KTYKEY(239),
	
	SLW_SLWKEY(0), // slider combobox
	BVW_BVWTYP(1), // search scope
	SBZ_SBZSLWKEYI(0), // selected search scope dropdown for target folder

	WOB_WOBDFSD(409), // file save dialog for file savings
	WOB_WOBDSTD(410), // file save dialog for documents

	KVT_KVTVF1(13), KVT_KVTVF2(14), KVT_KVTVF3(15), KVT_KVTVF4(16), KVT_KVTVF5(17),
	KVT_KVTVF6(18), KVT_KVTVF7(19), KVT_KVTVF8(20), KVT_KVTVF9(21), KVT_KVTVF10(22),
	DEP_DEPKEYI(0), RFA_DEPKEYI(4), PFL_PFLFLDC(5), PFL_PFLPTYKEY(416), // dokument PropertyField search, get property
	ISW_ISWWORC(999), IOZ_IOZTYPS(1000), LAN_LANKEYI(1001),
	/**
	 * Its code 999 also belongs to ISW_ISWWORC, which is declared earlier, so
	 * getEnumByEncodedV3Field(999) returns ISW_ISWWORC and not this constant.
	 */
	BLD_FullText(999); // fake property to search in full text

	/**
	 * Copy of values() that stays null until the first lookup and is then reused, so later lookups
	 * do not clone the array again.
	 */
	static private EnumV3Fields[] enums = null;
	/**
	 * The int code from the constant's declaration, compared by getEnumByEncodedV3Field.
	 */
	public final int value;

	EnumV3Fields(final int value) {
		this.value = value;
	}
	
	/**
	 * Returns the first constant in declaration order whose value equals the argument, or null if
	 * there is none. For example, 4 gives ART_ARTATYKEY, the first declared constant, and 0 gives
	 * ART_ARTKEY, although ten constants carry 0.
	 */
	static public EnumV3Fields getEnumByEncodedV3Field(int value) {
		if(null == enums) {
			enums = EnumV3Fields.values();
		}
		for(int i = 0; i < enums.length; i++) {
			if(enums[i].value == value) {
				return enums[i];
			}
		}
		// Reached for any code that no constant declares, such as -1; the caller gets null rather
		// than an exception.
		return null;
	}
}
