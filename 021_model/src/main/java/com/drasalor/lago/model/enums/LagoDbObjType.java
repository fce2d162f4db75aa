/*
 * Maps numeric database object type codes to named constants. Each constant carries a short code
 * and a readable label. During class initialization a static block builds an array indexed
 * directly by code. getEnum then resolves a code with one bounds check and one array read instead
 * of a search. The array size follows the largest code rather than the number of constants, and
 * codes without a constant stay null.
 */
package com.drasalor.lago.model.enums;

public enum LagoDbObjType {

      DBOBJTYPE_NONE(0, "none")

    , DBOBJTYPE_KTY(100, "catalog type")

    , DBOBJTYPE_KVT(110, "variant type")

    , DBOBJTYPE_VGB(120, "template")

    , DBOBJTYPE_KAT(130, "catalog")

    , @Deprecated DBOBJTYPE_KAT_SUPPLIERPORTAL(131, "catalogForSupplierPortal")

    , DBOBJTYPE_BLD(140, "image")

    , DBOBJTYPE_DOK(150, "document")

    , DBOBJTYPE_DVA(160, "layout variant")

    , DBOBJTYPE_DVA_PLANNING(161, "layout variant planning")

    , DBOBJTYPE_PRO(170, "element")

    , DBOBJTYPE_KOM(180, "component")

    , DBOBJTYPE_LGO(190, "logo")

    , DBOBJTYPE_LVA(200, "logo variant")

    , DBOBJTYPE_ART(210, "article")

    , DBOBJTYPE_PRS(211, "price")

    , DBOBJTYPE_ATY(220, "article type")

    , DBOBJTYPE_ETY(230, "element type")

    , DBOBJTYPE_BTY(240, "media type")

    , DBOBJTYPE_HIR_FTY(250, "article type property category")

    , DBOBJTYPE_HIR_ADC(251, "variant group folder")

    , DBOBJTYPE_HIR_SFO(252, "search folder")

    , DBOBJTYPE_HIR_PTY(253, "element type property category")

    , DBOBJTYPE_SHOP(253, "shop folder")  // duplicate value 253
    
    , DBOBJTYPE_FTY(260, "property type")

    , DBOBJTYPE_PTY(261, "generic property type")

    , DBOBJTYPE_KAV(270, "catalog variant")

    , DBOBJTYPE_KKZ(271, "catalog variant type assignment")
    
    , DBOBJTYPE_ABP(280, "workplan")

    , DBOBJTYPE_AGR(300, "workgroup")

    , DBOBJTYPE_DEP(301, "department")

    , DBOBJTYPE_BNU(302, "user")

    , DBOBJTYPE_ODZ(303, "department assignment")

    , DBOBJTYPE_CLU(310, "cluster")

    , DBOBJTYPE_KYP(320, "component template")

    , DBOBJTYPE_DRU(330, "printing plant")

    , DBOBJTYPE_PAF(340, "paper format")

    , DBOBJTYPE_DZS(350, "printing schema")

    , DBOBJTYPE_ADR(360, "address of supplier/photo studio")

    , DBOBJTYPE_KDC(370, "correction document")

    , DBOBJTYPE_AUF(380, "job")

    , DBOBJTYPE_AFL(390, "article property")

    , DBOBJTYPE_RFP(400, "rasterfield property")

    , DBOBJTYPE_RFA(401, "rasterfield adjustment")

    , DBOBJTYPE_RKP(410, "raster component category")

    , DBOBJTYPE_RKP_TXT(411, "raster component category for copy text (rule based placement)")

    , DBOBJTYPE_RKP_BLD(412, "raster component category for asset (rule based placement)")

    , DBOBJTYPE_RKP_LVA(413, "raster component category for logo (rule based placement)")

    , DBOBJTYPE_DPG(420, "documentpage")

    , DBOBJTYPE_RAS(430, "page layout")

    , DBOBJTYPE_RAF(440, "element layout")

    , DBOBJTYPE_ADC(450, "variant group")

    , DBOBJTYPE_MNI(460, "menu item")

    , DBOBJTYPE_RAK(470, "category")

    , DBOBJTYPE_KOR(480, "correction")

    , DBOBJTYPE_CWO(490, "catchword")

	, DBOBJTYPE_CHA(491, "channel")

    , DBOBJTYPE_UNT(500, "transfer configuration")

    , DBOBJTYPE_UNT_CWO(501, "transfer configuration channel assignments for CWO")

    , DBOBJTYPE_UNT_FTY(502, "transfer configuration channel assignments for FTY")

    , DBOBJTYPE_SHO(510, "shop")

    , DBOBJTYPE_MPG(520, "master page")

    , DBOBJTYPE_GRD(530, "grid")

    , DBOBJTYPE_FAZ(540, "property type assignment")

    , DBOBJTYPE_ROL(550, "user roles")

    , DBOBJTYPE_FCZ(560, "property type channel assignment")

    , DBOBJTYPE_FTZ(570, "property type translation assignment")

    , DBOBJTYPE_BRZ(580, "User role assignment")

    , DBOBJTYPE_BAZ(590, "User workgroup assignment")

    , DBOBJTYPE_OBZ(600, "User to object assignment")

    , DBOBJTYPE_BCZ(610, "User to cluster assignment")

    , DBOBJTYPE_PRU(620, "Placement rules")

    , DBOBJTYPE_PFL(630, "Generic property")

    , DBOBJTYPE_BFL(640, "Asset property")

    , DBOBJTYPE_SFL(650, "Store property")

    , DBOBJTYPE_GLOB(900, "global")

    , DBOBJTYPE_RESOURCE_ID_APPLICATION(1000, "Application")
    , DBOBJTYPE_RESOURCE_ID_LAYOUT(1001, "Layout")
    , DBOBJTYPE_RESOURCE_ID_WEB(1002, "Web")
	, DBOBJTYPE_RESOURCE_ID_LAYOUT_ERROR(1003, "Layout error")
	
	, DBOBJTYPE_UIC_APP(2000, "UI configuration (application)")
    , DBOBJTYPE_UIC_LAY(2001, "UI configuration (layout)")
    , DBOBJTYPE_UIC_WEB(2002, "UI configuration (web)")
	
	, DBOBJTYPE_JSE(3000, "Automate job settings")
    , DBOBJTYPE_RFA_FROM_PICKUP(3001, "rasterfield adjustment from PickUp view")
	, DBOBJTYPE_DBR_WEB(3002, "Dashboard configuration (web)")

    , DBOBJTYPE_SAI(4000, "Season")
    ;

    /**
     * Stored as a short; every constructor argument here is at most 4000, so the narrowing cast in
     * the constructor keeps each number unchanged.
     */
    public final short  value;
    /**
     * Readable label only; getEnum never consults it, only value.
     */
    public final String objName;

    LagoDbObjType(final int _value, final String _objName) {
        // The constructor takes an int so constants can be written with plain literals; the cast
        // to short happens once, here.
        value   = (short) _value;
        objName = _objName;
    }

    // lookup table indexed by value; for duplicate values the later constant wins
    private static final LagoDbObjType[] values;

    static {
        // Starts at 0, the lowest code, so the array always gets at least one slot.
        int maxVal = 0;

        // The enum constants are declared before this static block, so they already exist when it
        // runs and values() holds every one of them.
        for (final LagoDbObjType obj : LagoDbObjType.values()) {
            if (obj.value > maxVal) {
                maxVal = obj.value;
            }
        }
        // One slot per possible code: with 4000 as the largest code the array has 4001 entries,
        // most of them null.
        values = new LagoDbObjType[maxVal + 1];

        for (final LagoDbObjType obj : LagoDbObjType.values()) {
            // Slots are filled in declaration order, so for code 253 DBOBJTYPE_HIR_PTY is written
            // first and then replaced by DBOBJTYPE_SHOP; getEnum((short) 253) returns
            // DBOBJTYPE_SHOP.
            values[obj.value] = obj;
        }
    }

    /**
     * Returns the constant for a code, or null when the code is negative, above the largest code,
     * or falls in a gap such as 105 where no constant is declared.
     */
    public static LagoDbObjType getEnum(final short code) {
        LagoDbObjType obj = null;

        // The lower bound is needed because short is signed; a negative index would otherwise
        // throw ArrayIndexOutOfBoundsException instead of yielding null.
        if ((code > -1) && (code < values.length)) {
            obj = values[code];
        }
        return obj;
    }
}
