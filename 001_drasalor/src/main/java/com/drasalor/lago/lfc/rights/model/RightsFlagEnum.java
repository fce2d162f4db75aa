/*
 * Gathers rights flags from four separate 32-bit subset enums into one enum, where each constant
 * wraps exactly one subset constant. The constructor reads the subset's word position and bit
 * value, puts the value into the one matching mask field, and derives a 1-based number from 1 to
 * 128 across all four words. That number is the serialized form. Each constant registers itself in
 * a shared lookup map while it is built, so deserialize works once class initialization has
 * finished. isRightsFlagSet tests the constant's mask against four caller-supplied words in the
 * same order as the four mask fields.
 */
package com.drasalor.lago.lfc.rights.model;

import java.util.HashMap;
import java.util.Map;

public enum RightsFlagEnum {


	/**
	 * The subset constant passed here decides the word and bit. Declaration order does not feed
	 * into serialize, so reordering constants keeps their serialized numbers unchanged.
	 */
	CMKAT_DATENWWS(RightsFlagSubSet0Enum.CMKAT_DATENWWS),
	CMKAT_ADMIN_USER(RightsFlagSubSet0Enum.CMKAT_ADMIN_USER),
	CMKAT_ADMIN_STAMM(RightsFlagSubSet0Enum.CMKAT_ADMIN_STAMM),
	CMKAT_ARTIKEL1(RightsFlagSubSet0Enum.CMKAT_ARTIKEL1),
	CMKAT_ARTIKEL2(RightsFlagSubSet0Enum.CMKAT_ARTIKEL2),
	CMKAT_PRODUCTS1(RightsFlagSubSet0Enum.CMKAT_PRODUCTS1),
	CMKAT_PRODUCTS2(RightsFlagSubSet0Enum.CMKAT_PRODUCTS2),
	CMKAT_ALL_DOK(RightsFlagSubSet0Enum.CMKAT_ALL_DOK),
	CMKAT_DOC(RightsFlagSubSet0Enum.CMKAT_DOC),
	CMKAT_VORGABEN(RightsFlagSubSet0Enum.CMKAT_VORGABEN),
	CMKAT_LAYOUT(RightsFlagSubSet0Enum.CMKAT_LAYOUT),
	CMKAT_TEXTE(RightsFlagSubSet0Enum.CMKAT_TEXTE),
	CMKAT_BILDADMIN(RightsFlagSubSet0Enum.CMKAT_BILDADMIN),
	CMKAT_BILDER(RightsFlagSubSet0Enum.CMKAT_BILDER),
	CMKAT_KORREKTUR(RightsFlagSubSet0Enum.CMKAT_KORREKTUR),
	CMKAT_CATALOG(RightsFlagSubSet0Enum.CMKAT_CATALOG),
	CMKAT_WORKFLOW(RightsFlagSubSet0Enum.CMKAT_WORKFLOW),
	CMKAT_EKFORMAT(RightsFlagSubSet0Enum.CMKAT_EKFORMAT),
	CMKAT_LOGOS(RightsFlagSubSet0Enum.CMKAT_LOGOS),
	CMKAT_NO_OBJ_SYNC(RightsFlagSubSet0Enum.CMKAT_NO_OBJ_SYNC),
	CMKAT_TEXTER_LAYOUT(RightsFlagSubSet0Enum.CMKAT_TEXTER_LAYOUT),
	CMKAT_STAELELAYOUT(RightsFlagSubSet0Enum.CMKAT_STAELELAYOUT),
	CMKAT_EXPORT(RightsFlagSubSet0Enum.CMKAT_EXPORT),
	CMKAT_PAGE_IN_HANDLING(RightsFlagSubSet0Enum.CMKAT_PAGE_IN_HANDLING),
	CMKAT_ELELAYOUT(RightsFlagSubSet0Enum.CMKAT_ELELAYOUT),
	CMKAT_CORR_SUPERVISOR(RightsFlagSubSet0Enum.CMKAT_CORR_SUPERVISOR),
	CMKAT_PICTCONTENT(RightsFlagSubSet0Enum.CMKAT_PICTCONTENT),
	CMKAT_QUALITY_CHECK(RightsFlagSubSet0Enum.CMKAT_QUALITY_CHECK),
	
	/**
	 * From here on each constant wraps a RightsFlagSubSet1Enum constant, whose own position value
	 * chooses the word its mask lands in.
	 */
	CMKAT_EXND_IMG_IMPORT(RightsFlagSubSet1Enum.CMKAT_EXND_IMG_IMPORT),
	CMKAT_EXND_IMG_EXPORT(RightsFlagSubSet1Enum.CMKAT_EXND_IMG_EXPORT),
	CMKAT_EXND_IMG_DELETION(RightsFlagSubSet1Enum.CMKAT_EXND_IMG_DELETION),
	CMKAT_EXND_EDIT_PREVIEWS(RightsFlagSubSet1Enum.CMKAT_EXND_EDIT_PREVIEWS),
	CMKAT_EXND_EDIT_IMGDATA_PRIV(RightsFlagSubSet1Enum.CMKAT_EXND_EDIT_IMGDATA_PRIV),
	CMKAT_EXND_BULK_IMGIMPORT(RightsFlagSubSet1Enum.CMKAT_EXND_BULK_IMGIMPORT),
	CMKAT_EXND_COPY_IMG(RightsFlagSubSet1Enum.CMKAT_EXND_COPY_IMG),
	CMKAT_EXND_PROT_IMGTYPES(RightsFlagSubSet1Enum.CMKAT_EXND_PROT_IMGTYPES),
	CMKAT_EXND_IMG_UPDATE(RightsFlagSubSet1Enum.CMKAT_EXND_IMG_UPDATE),
	CMKAT_EXND_TESTAUSSEND(RightsFlagSubSet1Enum.CMKAT_EXND_TESTAUSSEND),
	CMKAT_EXND_HAUPTAUSSEND(RightsFlagSubSet1Enum.CMKAT_EXND_HAUPTAUSSEND),
	CMKAT_EXND_LASTCHANGES(RightsFlagSubSet1Enum.CMKAT_EXND_LASTCHANGES),
	CMKAT_EXND_WORKFLOW_PRIV(RightsFlagSubSet1Enum.CMKAT_EXND_WORKFLOW_PRIV),
	CMKAT_EXND_OPEN_CORRECTION_DOC(RightsFlagSubSet1Enum.CMKAT_EXND_OPEN_CORRECTION_DOC),
	CMKAT_EXND_CONFIGURE_REPORTS(RightsFlagSubSet1Enum.CMKAT_EXND_CONFIGURE_REPORTS),
	CMKAT_EXND_RAWPROOF(RightsFlagSubSet1Enum.CMKAT_EXND_RAWPROOF),
	CMKAT_EXND_IMG_ORDER(RightsFlagSubSet1Enum.CMKAT_EXND_IMG_ORDER),
	CMKAT_EXND_CREATECERTDOC(RightsFlagSubSet1Enum.CMKAT_EXND_CREATECERTDOC),
	CMKAT_EXND_LOCKARTANDELE(RightsFlagSubSet1Enum.CMKAT_EXND_LOCKARTANDELE),
	CMKAT_EXND_IMG_ASSIGNMENTS(RightsFlagSubSet1Enum.CMKAT_EXND_IMG_ASSIGNMENTS),
	CMKAT_EXND_LAYOUT_PLANNING(RightsFlagSubSet1Enum.CMKAT_EXND_LAYOUT_PLANNING),
	CMKAT_EXND_MOVE_TO_NEXT_STATUS(RightsFlagSubSet1Enum.CMKAT_EXND_MOVE_TO_NEXT_STATUS),
	CMKAT_EXND_EDIT_INTERNET_TEXT(RightsFlagSubSet1Enum.CMKAT_EXND_EDIT_INTERNET_TEXT),
	CMKAT_EXND_EDIT_INTERNET_IMG(RightsFlagSubSet1Enum.CMKAT_EXND_EDIT_INTERNET_IMG),
	CMKAT_EXND_EDIT_SHOPSTRUCTURE(RightsFlagSubSet1Enum.CMKAT_EXND_EDIT_SHOPSTRUCTURE),
	CMKAT_EXND_EDIT_SHOPASSIGNMENTS(RightsFlagSubSet1Enum.CMKAT_EXND_EDIT_SHOPASSIGNMENTS),
	CMKAT_EXND_SEE_ALL_JOBS(RightsFlagSubSet1Enum.CMKAT_EXND_SEE_ALL_JOBS),
	CMKAT_EXND_EDIT_ALL_JOBS(RightsFlagSubSet1Enum.CMKAT_EXND_EDIT_ALL_JOBS),
	CMKAT_EXND_DOWNLOAD_ORIG_IMGS(RightsFlagSubSet1Enum.CMKAT_EXND_DOWNLOAD_ORIG_IMGS),
	CMKAT_EXND_INDEX_ADMIN(RightsFlagSubSet1Enum.CMKAT_EXND_INDEX_ADMIN),

	// bitmask EXND2                                                    e.g. 31 --> 0x80000000
	CMKAT_EXND2_ART_DELETE(RightsFlagSubSet2Enum.CMKAT_EXND2_ART_DELETE),
	/**
	 * Constants in this group wrap RightsFlagSubSet2Enum constants. As with the other groups, the
	 * word and bit come from the subset constant, not from this place in the list.
	 */
	CMKAT_EXND2_ELE_DELETE(RightsFlagSubSet2Enum.CMKAT_EXND2_ELE_DELETE),
	CMKAT_EXND2_ALL_DOK_IN_CATALOGS_NOT_INWORK(RightsFlagSubSet2Enum.CMKAT_EXND2_ALL_DOK_IN_CATALOGS_NOT_INWORK),
	CMKAT_EXND2_DOC_EDITUSERFIELDS1(RightsFlagSubSet2Enum.CMKAT_EXND2_DOC_EDITUSERFIELDS1),
	CMKAT_EXND2_DOC_EDITUSERFIELDS2(RightsFlagSubSet2Enum.CMKAT_EXND2_DOC_EDITUSERFIELDS2),
	CMKAT_EXND2_DOC_DELETE(RightsFlagSubSet2Enum.CMKAT_EXND2_DOC_DELETE),
	CMKAT_EXND2_ELE_IMPORT_LOCK(RightsFlagSubSet2Enum.CMKAT_EXND2_ELE_IMPORT_LOCK),
	CMKAT_EXND2_SQUARE_ANALYSIS(RightsFlagSubSet2Enum.CMKAT_EXND2_SQUARE_ANALYSIS),
	CMKAT_EXND2_MANAGE_MENU_DETAILS(RightsFlagSubSet2Enum.CMKAT_EXND2_MANAGE_MENU_DETAILS),
	CMKAT_EXND2_FORBID_IMAGECHANGES(RightsFlagSubSet2Enum.CMKAT_EXND2_FORBID_IMAGECHANGES),
	CMKAT_EXND2_SEE_ALL_IMAGES(RightsFlagSubSet2Enum.CMKAT_EXND2_SEE_ALL_IMAGES),
	CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS(RightsFlagSubSet2Enum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS),
	CMKAT_EXND2_ACKNOWLEDGE_CHANGES(RightsFlagSubSet2Enum.CMKAT_EXND2_ACKNOWLEDGE_CHANGES),
	CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE(RightsFlagSubSet2Enum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE),
	CMKAT_EXND2_NO_PLACEHOLDER_UPDATE(RightsFlagSubSet2Enum.CMKAT_EXND2_NO_PLACEHOLDER_UPDATE),
	CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2(RightsFlagSubSet2Enum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2),
	CMKAT_EXND2_EDIT_VARIANTTYPES(RightsFlagSubSet2Enum.CMKAT_EXND2_EDIT_VARIANTTYPES),
	CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS(RightsFlagSubSet2Enum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS),
	CMKAT_EXND2_STADURA_ISPURECALENDAYS(RightsFlagSubSet2Enum.CMKAT_EXND2_STADURA_ISPURECALENDAYS),
	CMKAT_EXND2_EDIT_KOM_CORRECTION(RightsFlagSubSet2Enum.CMKAT_EXND2_EDIT_KOM_CORRECTION),
	CMKAT_EXND2_CAT_DELETE(RightsFlagSubSet2Enum.CMKAT_EXND2_CAT_DELETE),
	CMKAT_EXND2_EXPORT_LAYOUT_DOCUMENT(RightsFlagSubSet2Enum.CMKAT_EXND2_EXPORT_LAYOUT_DOCUMENT),
	CMKAT_EXND2_PREVENT_IMAGE_UPDATE_IN_DOC(RightsFlagSubSet2Enum.CMKAT_EXND2_PREVENT_IMAGE_UPDATE_IN_DOC),
	CMKAT_EXND2_APPROVED_FOR_EXPORT(RightsFlagSubSet2Enum.CMKAT_EXND2_APPROVED_FOR_EXPORT),
	CMKAT_EXND2_EDIT_MEDIA_HIERARCHY(RightsFlagSubSet2Enum.CMKAT_EXND2_EDIT_MEDIA_HIERARCHY),
	CMKAT_EXND2_COMPRESSDOC_EVENT(RightsFlagSubSet2Enum.CMKAT_EXND2_COMPRESSDOC_EVENT),
	CMKAT_EXND2_CONFIGURE_VIEW_ADMIN(RightsFlagSubSet2Enum.CMKAT_EXND2_CONFIGURE_VIEW_ADMIN),
	CMKAT_EXND2_KAV_DELETE(RightsFlagSubSet2Enum.CMKAT_EXND2_KAV_DELETE),
	CMKAT_EXND2_EDITMASTERDATA(RightsFlagSubSet2Enum.CMKAT_EXND2_EDITMASTERDATA),
	CMKAT_EXND2_SUBMIT_WOBLESSJOB(RightsFlagSubSet2Enum.CMKAT_EXND2_SUBMIT_WOBLESSJOB),
	CMKAT_EXND2_EXPORT_MEDIA_STRUCTURE(RightsFlagSubSet2Enum.CMKAT_EXND2_EXPORT_MEDIA_STRUCTURE),
	CMKAT_EXND2_OPEN_SECTION_DOCUMENT(RightsFlagSubSet2Enum.CMKAT_EXND2_OPEN_SECTION_DOCUMENT),
	
	// bitmask EXND3                                                    e.g. 31 --> 0x80000000
	CMKAT_EXND3_SUBMIT_WOBFULLJOB(RightsFlagSubSet3Enum.CMKAT_EXND3_SUBMIT_WOBFULLJOB),
	CMKAT_EXND3_IMPORT_ADMIN(RightsFlagSubSet3Enum.CMKAT_EXND3_IMPORT_ADMIN),
	CMKAT_EXND3_ART_DELETE_LOGIC(RightsFlagSubSet3Enum.CMKAT_EXND3_ART_DELETE_LOGIC),
	CMKAT_EXND3_ELE_DELETE_LOGIC(RightsFlagSubSet3Enum.CMKAT_EXND3_ELE_DELETE_LOGIC),
	CMKAT_EXND3_IMAGE_KEYWORDS(RightsFlagSubSet3Enum.CMKAT_EXND3_IMAGE_KEYWORDS),
	CMKAT_EXND3_CHECK_4_DELAY(RightsFlagSubSet3Enum.CMKAT_EXND3_CHECK_4_DELAY),
	CMKAT_EXND3_ADMINISTRATE_DICTIONARIES(RightsFlagSubSet3Enum.CMKAT_EXND3_ADMINISTRATE_DICTIONARIES),
	CMKAT_EXND3_PRICE1(RightsFlagSubSet3Enum.CMKAT_EXND3_PRICE1),
	CMKAT_EXND3_PRICE2(RightsFlagSubSet3Enum.CMKAT_EXND3_PRICE2),
	CMKAT_EXND3_ARTICLE_PROPERTY1(RightsFlagSubSet3Enum.CMKAT_EXND3_ARTICLE_PROPERTY1),
	CMKAT_EXND3_ARTICLE_PROPERTY2(RightsFlagSubSet3Enum.CMKAT_EXND3_ARTICLE_PROPERTY2),
	CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT(RightsFlagSubSet3Enum.CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT),
	CMKAT_EXND3_APPLY_PLACEMENT_RULES_ON_OPEN(RightsFlagSubSet3Enum.CMKAT_EXND3_APPLY_PLACEMENT_RULES_ON_OPEN),
	CMKAT_EXND3_ADJUST_ELEMENT_PAGE_RANGE(RightsFlagSubSet3Enum.CMKAT_EXND3_ADJUST_ELEMENT_PAGE_RANGE),
	CMKAT_EXND3_COMPRESSDOC_ON_SAVE(RightsFlagSubSet3Enum.CMKAT_EXND3_COMPRESSDOC_ON_SAVE),
	
	/**
	 * This group continues the RightsFlagSubSet3Enum constants begun above. The blank line has no
	 * effect on masks or serialized numbers.
	 */
	CMKAT_EXND3_PLH_LIMUPD_DEL_MISSING(RightsFlagSubSet3Enum.CMKAT_EXND3_PLH_LIMUPD_DEL_MISSING),
	CMKAT_EXND3_MARK_ELEMENTS_LAYOUT_SAVED(RightsFlagSubSet3Enum.CMKAT_EXND3_MARK_ELEMENTS_LAYOUT_SAVED),
	CMKAT_EXND3_PROJECT_IMPORT_LOCK(RightsFlagSubSet3Enum.CMKAT_EXND3_PROJECT_IMPORT_LOCK),
	CMKAT_EXND3_BROWSE_ARCHIVED_PROJECTS(RightsFlagSubSet3Enum.CMKAT_EXND3_BROWSE_ARCHIVED_PROJECTS),
	CMKAT_EXND3_PROMO_SEND_PROJECT(RightsFlagSubSet3Enum.CMKAT_EXND3_PROMO_SEND_PROJECT),
	CMKAT_EXND3_CREATE_SHOPSTRUCTURE(RightsFlagSubSet3Enum.CMKAT_EXND3_CREATE_SHOPSTRUCTURE),
	CMKAT_EXND3_DELETE_SHOPSTRUCTURE(RightsFlagSubSet3Enum.CMKAT_EXND3_DELETE_SHOPSTRUCTURE),
	CMKAT_EXND3_CREATE_PLANNING_EPROOF(RightsFlagSubSet3Enum.CMKAT_EXND3_CREATE_PLANNING_EPROOF),
	CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC(RightsFlagSubSet3Enum.CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC),
	CMKAT_EXND3_MAINTENANCE_READ(RightsFlagSubSet3Enum.CMKAT_EXND3_MAINTENANCE_READ),
	CMKAT_EXND3_MAINTENANCE_MODIFY(RightsFlagSubSet3Enum.CMKAT_EXND3_MAINTENANCE_MODIFY),
	CMKAT_EXND3_MAINTENANCE_UPLOAD(RightsFlagSubSet3Enum.CMKAT_EXND3_MAINTENANCE_UPLOAD),
	CMKAT_EXND3_HISTORY_VIEW(RightsFlagSubSet3Enum.CMKAT_EXND3_HISTORY_VIEW),
	CMKAT_EXND3_AUTOMATIC_ADVANCE(RightsFlagSubSet3Enum.CMKAT_EXND3_AUTOMATIC_ADVANCE),
	CMKAT_EXND3_CREATE_ARCHIVE_PDF(RightsFlagSubSet3Enum.CMKAT_EXND3_CREATE_ARCHIVE_PDF),
	CMKAT_EXND3_HISTORY_CHECK(RightsFlagSubSet3Enum.CMKAT_EXND3_HISTORY_CHECK),
	CMKAT_EXND3_SKIP_STATUS(RightsFlagSubSet3Enum.CMKAT_EXND3_SKIP_STATUS);


	/**
	 * Exactly one of these four masks holds the subset value, and the other three are zero. The
	 * zero fields make the unrelated terms in isRightsFlagSet drop out.
	 */
	final int bitmask_exnd0;
	final int bitmask_exnd1;
	final int bitmask_exnd2;
	final int bitmask_exnd3;
	/**
	 * Both flags may be true at once, when the subset's type is USER_AND_STATUS.
	 */
	public final boolean isUserRight;
	public final boolean isStatusRight;

	/**
	 * Global 1-based bit number across all 128 bits. It is the key into AllBits.LookUp and the
	 * value returned by serialize.
	 */
	private final int flagBitNumber;
	/**
	 * Kept so getSubSetBitNumber can report the per-word bit number without recomputing it from
	 * the masks.
	 */
	private final IRightsFlagSubSetEnum subSetRight;

	/**
	 * An enum constructor may not read the enum's own non-constant static fields. The map
	 * therefore lives in this nested holder class, which is initialized on first access from the
	 * first constructor call.
	 */
	private static class AllBits {

		/**
		 * Keyed by the global bit number. If two constants yield the same number, put keeps the
		 * later one, so numbers must stay unique for deserialize to return the constant that
		 * serialize came from.
		 */
		static final Map<Integer, RightsFlagEnum> LookUp = new HashMap<Integer, RightsFlagEnum>();
	}

	private RightsFlagEnum(IRightsFlagSubSetEnum subSetRight) {

		final IRightsFlagSubSetEnum.SubSetPosition position = subSetRight.getSubSetPosition();
		final int value = subSetRight.getRightValue();

		this.subSetRight = subSetRight;

		// The position is compared against each of the four word positions in turn. For example,
		// an EXTENDED_2 position with value 0x80000000 sets only bitmask_exnd2 to 0x80000000.
		this.bitmask_exnd0 = (position == IRightsFlagSubSetEnum.SubSetPosition.EXTENDED_0) ? value : 0;
		this.bitmask_exnd1 = (position == IRightsFlagSubSetEnum.SubSetPosition.EXTENDED_1) ? value : 0;
		this.bitmask_exnd2 = (position == IRightsFlagSubSetEnum.SubSetPosition.EXTENDED_2) ? value : 0;
		this.bitmask_exnd3 = (position == IRightsFlagSubSetEnum.SubSetPosition.EXTENDED_3) ? value : 0;

		// The fully qualified name refers to the same nested RightType type used in the switches
		// below.
		final com.drasalor.lago.lfc.rights.model.IRightsFlagSubSetEnum.RightType type = subSetRight.getRightType();

		// USER and USER_AND_STATUS mark a user right. Any other type, including STATUS, yields
		// false.
		this.isUserRight = switch (type) {
			case USER_AND_STATUS, USER -> true;
			default -> false;
		};

		// STATUS and USER_AND_STATUS mark a status right. Any other type yields false.
		this.isStatusRight = switch (type) {
			case USER_AND_STATUS, STATUS -> true;
			default -> false;
		};

		// Only the non-zero mask adds a term, so the sum is one word's bit index plus that word's
		// offset. For example, 0x80000000 in bitmask_exnd2 gives 31 + 65 = 96, and value 1 in
		// bitmask_exnd0 gives 0 + 1 = 1. If the subset value is zero, every term is zero and the
		// key becomes 0.
		this.flagBitNumber = flagBitNumber(bitmask_exnd0, 1) + flagBitNumber(bitmask_exnd1, 33) + flagBitNumber(bitmask_exnd2, 65) + flagBitNumber(bitmask_exnd3, 97);

		// Registration runs once per constant during enum class initialization. Lookups made after
		// initialization see every constant.
		AllBits.LookUp.put(this.flagBitNumber, this);
	}

	/**
	 * Converts one word's mask into its 1-based global bit number by adding the word's offset.
	 * Words with no mask contribute nothing.
	 */
	private int flagBitNumber(int flagExnd, int offset) {
	
		// Without this guard, Integer.numberOfTrailingZeros(0) returns 32. Each empty word would
		// then add 32 plus its offset to the sum.
		if (flagExnd == 0)
			return 0;
	
		// For a mask with several bits set, only the lowest set bit is counted. For example, 0x6
		// with offset 33 gives 1 + 33 = 34.
		final int bit = Integer.numberOfTrailingZeros(flagExnd) + offset;
		
		return bit;
	}

	/**
	 * Returns the global number from 1 to 128, not the mask value. It round-trips through
	 * deserialize.
	 */
	public int serialize() {
		return flagBitNumber;
	}

	/**
	 * Autoboxes the int into an Integer for the HashMap lookup. It returns null when no constant
	 * was registered under that number, for example for 0 or any value above 128.
	 */
	public static RightsFlagEnum deserialize(int value) {
		return AllBits.LookUp.get(value);
	}

	/**
	 * Each argument is ANDed with the mask for the same word. Since three masks are zero, only the
	 * constant's own word can match. For example, a mask of 0x4 in bitmask_exnd1 with bits32to63 =
	 * 0x6 gives 0x4 != 0, so the result is true. The check succeeds if any bit of the mask is
	 * present.
	 */
	public boolean isRightsFlagSet(int bits0to31, int bits32to63, int bits64to95, int bits96to127) {
	    return (bits0to31 & bitmask_exnd0) != 0
	        || (bits32to63 & bitmask_exnd1) != 0
	        || (bits64to95 & bitmask_exnd2) != 0
	        || (bits96to127 & bitmask_exnd3) != 0;
	}

	/**
	 * Returns an integer value for the RightsFlag that represents the bit number within a group of 32bits.
	 * <p>
	 * NOT TO BE CONFUSED with the flag values like 1 or 0x80000000.
	 */
	public int getSubSetBitNumber(){
		// Delegates to the wrapped subset constant. Unlike serialize, this result does not include
		// the word offset, so the same number can occur in each of the four subsets.
		return this.subSetRight.getBitNumber();
	}

}
