/*
 * Names the error texts (ids 1 to 47) and warning texts (ids 101 to 135) of resource block 569,
 * loaded from StdImport2ConfigRes.xml. Loading the enum registers it once with CMResourceMgr.
 * getId then recovers each constant's CMText number by reflection and packs it under the block
 * number written into its return expression.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/StdImport2ConfigRes.xml", id = 569)
public enum StdImport2ConfigResId implements BlockTextId {

	/**
	 * Error ids run 1 through 47 with no gaps, leaving 48 to 100 unused before the warnings.
	 */
	@CMText(id = 1)
	ErrNoWorkingPlanInWorkflow,
	@CMText(id = 2)
	ErrUniqueFieldKeyNotAllowed,
	@CMText(id = 3)
	ErrNotAllUniqueFieldsDefined,
	@CMText(id = 4)
	ErrFieldNotFilled,
	@CMText(id = 5)
	ErrNoDefaultCatalogKey,
	@CMText(id = 6)
	ErrNoCatalogKey,
	@CMText(id = 7)
	ErrNoDefaultCatalogVarTypeKey,
	@CMText(id = 8)
	ErrNoCatalogVarTypeKey,
	@CMText(id = 9)
	ErrNoArtKey,
	@CMText(id = 10)
	ErrNoEleKey,
	@CMText(id = 11)
	ErrNoPriceDef,
	@CMText(id = 12)
	ErrNoDocKey,
	@CMText(id = 13)
	ErrNoArtTypeKey,
	@CMText(id = 14)
	ErrNoEleTypeKey,
	@CMText(id = 15)
	ErrNoDocTemplateKey,
	@CMText(id = 16)
	ErrNoRasterFieldNum,
	@CMText(id = 17)
	ErrNoRasterPageAssignment,
	@CMText(id=18)
	ErrSoftEleIdUniqueRule,
	@CMText(id=19)
	ErrSoftEleIdExplicitEleDel,
	@CMText(id=20)
	ErrSoftEleIdNoArtAssignmentCreation,
	@CMText(id=21)
	ErrNoListSeparator,
	@CMText(id=22)
	ErrNoListAssignChar,
	@CMText(id=23)
	ErrSameListSeparatorAndAssignChar,
	@CMText(id=24)
	ErrCatalogCreationNoStdVarTypeKey,
	@CMText(id=25)
	ErrCatalogVarTypeNotKey,
	@CMText(id=26)
	ErrCatalogVarTypeNotSingleKey,
	@CMText(id=27)
	ErrCatalogVarTypeMustBeKeyForInsUpd,
	@CMText(id=28)
	ErrDocCreationNoWP,
	@CMText(id=29)
	ErrComponentImpArtNotAllowed,
	@CMText(id=30)
	ErrComponentImpPriceNotAllowed,
	@CMText(id=31)
	ErrComponentImpNoTypeField,
	@CMText(id=32)
	ErrComponentImpReplaceRawtextNoInput,
	@CMText(id=33)
	ErrComponentImpUpdRawtextNoInput,
	@CMText(id=34)
	ErrDocCopyNoDocDefs,
	@CMText(id=35)
	ErrDocCopyNoIns,
	@CMText(id=36)
	ErrDocCopyEleNoAllowed,
	@CMText(id=37)
	ErrDocCopyArtNotAllowed,
	@CMText(id=38)
	ErrDocCopyArtAssignNotAllowed,
	@CMText(id=39)
	ErrDocCopyPriceNotAllowed,
	@CMText(id=40)
	ErrDocCopyComponentNotAllowed,
	@CMText(id=41)
	ErrNoImpName,
	@CMText(id=42)
	ErrEleLayoutIncomplete,
	@CMText(id=43)
	ErrCatalogCopyIdentNoChange,
	@CMText(id=44)
	ErrArtLnkNoInsertDelete,
	@CMText(id=45)
	ErrSoftEleGenProperty,
	@CMText(id=46)
	ErrNoShoKey,
	@CMText(id=47)
	ErrShopHirOnlyOneKey,

	
	
	/**
	 * Warnings begin at 101; errors and warnings differ only in the low 16 bits, so the block part
	 * of an id cannot tell an error from a warning.
	 */
	@CMText(id = 101)
	WarnFieldInWorkflowNotSupported,
	@CMText(id = 102)
	WarnFieldInWorkflowUpdNotSupported,
	@CMText(id = 103)
	WarnFieldInWorkflowKeyNotAllowed,
	@CMText(id = 104)
	WarnKeyFieldInWorkflowUpdNowAllowed,
	@CMText(id = 105)
	WarnIgnoreFieldDef,
	@CMText(id = 106)
	WarnFieldNotSupported,
	@CMText(id = 107)
	WarnUniqueFieldKeyNotAllowed,
	@CMText(id = 108)
	WarnFieldUpdNotSupported,
	@CMText(id = 109)
	WarnFieldKeyNotAllowed,
	@CMText(id = 110)
	WarnFieldCatalogKeyNotAllowed,
	@CMText(id = 111)
	WarnFieldCatalogVarKeyNowAllowed,
	@CMText(id = 112)
	WarnFieldMustBeKey,
	@CMText(id = 113)
	WarnPriceNumImpFieldKeyNotAllowed,
	@CMText(id = 114)
	WarnKeyFieldUpdNotAllowed,
	@CMText(id = 115)
	WarnExplicitDelNeedFlag,
	@CMText(id = 116)
	WarnIgnoreNotExplicitDel,
	@CMText(id = 117)
	WarnDelNotSupported,
	@CMText(id = 118)
	WarnNoPriceKeyDefs,
	@CMText(id = 119)
	WarnSoftEleIdNoCreation,
	@CMText(id = 120)
	WarnSoftEleIdNoDelOfMissing,
	@CMText(id = 121)
	WarnDocCopyNoIns,
	@CMText(id = 122)
	WarnDocCreateAllVarsNoIns,
	@CMText(id = 123)
	WarnDocCreateAllVarsOnlyStdVarAllowed,
	@CMText(id = 124)
	WarnTableInsNotSupported,
	@CMText(id = 125)
	WarnTableImpNotSupported,
	@CMText(id = 126)
	WarnComponentImpDelFlagNotSupported,
	@CMText(id = 127)
	WarnComponentImpFieldNotHandled,
	@CMText(id = 128)
	WarnComponentImpDelNotSupported,
	@CMText(id = 129)
	WarnComponentImpLogicalDelNotSupported,
	@CMText(id = 130)
	WarnRemovedUnusedDefs,
	@CMText(id = 131)
	WarnFieldReverseNotSupported,
	@CMText(id = 132)
	WarnKeyFieldReverseNotAllowed,
	@CMText(id = 133)
	WarnFieldInWorkflowReverseNotSupported,
	@CMText(id = 134)
	WarnKeyFieldInWorkflowReverseNowAllowed,
	@CMText(id = 135)
	WarnTableSkipEmptyKeyNotSupported;
	
	static {
		// Runs at class initialization, before any constant can be read, handing the enum class to
		// the shared resource manager.
		CMResourceMgr.getInstance().init(StdImport2ConfigResId.class);
	}

	@Override
	public int getId() {
		int lo = 0;
		try {
			// getField finds the public static field the language creates for each constant, keyed
			// by the exact name() string, so a renamed constant still resolves and keeps its
			// CMText id.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			// For WarnFieldInWorkflowNotSupported, id 101 gives 569 * 65536 | 101 = 37290085;
			// ErrNoWorkingPlanInWorkflow, id 1, gives 37289985. Only the low 16 bits of the id
			// survive the mask, so an id of 65536 or more would wrap onto a smaller one.
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// On a failed lookup the exception is logged and lo stays 0, so getId returns
			// 37289984, which matches no declared text id.
			Logger.APPLICATION.log(e);
		}

		// resource block id (569) above the lower 16 bits, text id in the lower 16 bits
		return ((0x239) * 256 * 256) | (0xffff & lo);

	}

}
