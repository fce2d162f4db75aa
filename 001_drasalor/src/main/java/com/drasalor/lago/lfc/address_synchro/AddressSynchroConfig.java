/*
 * Reads the address-synchronisation settings from the global central configuration (group
 * "AddressSynchronisation" under "LAGO") and checks each one before storing it. Each check throws
 * a ComoException of type ADDRESS_SYNCHRO_CONFIG_INVAL, with a message from ResourceMgr in the
 * caller's locale, at the first bad setting. The element-type and article-type keys must exist as
 * rows in the ety and aty tables, which are probed through the caller's SQLAccess. Field-name
 * settings must name a KatData or DokData field. The two value settings only have to be non-empty.
 * The class has no setters, so callers read the stored settings through the package-private
 * getters.
 */
package com.drasalor.lago.lfc.address_synchro;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.resources.enums.AddressSynchroResId;

import java.util.Locale;

class AddressSynchroConfig {
	/**
	 * Stays 0 until set; a returned config never holds 0 here, because a zero setting is rejected.
	 */
	private int etyKey = 0;
	private int atyKey = 0;
	/**
	 * Name of a KatData field that readAddressSynchroConfig has confirmed exists; baseKatValue is
	 * the value paired with it.
	 */
	private String baseKatField = null;
	private String baseKatValue = null;
	/**
	 * Name of a DokData field, checked the same way; addrDokValue is its paired value.
	 */
	private String addrDokField = null;
	private String addrDokValue = null;
	private String katValidFromField = null;
	private String katValidToField = null;
	
	int getEtyKey() {
		return etyKey;
	}
	
	int getAtyKey() {
		return atyKey;
	}
	
	String getBaseKatField() {
		return baseKatField;
	}
	
	String getBaseKatValue() {
		return baseKatValue;
	}
	
	String getAddrDokField() {
		return addrDokField;
	}
	
	String getAddrDokValue() {
		return addrDokValue;
	}
	
	String getKatValidFromField() {
		return katValidFromField;
	}
	
	String getKatValidToField() {
		return katValidToField;
	}
	
	/**
	 * Settings are checked in a fixed order and the method stops at the first failure, so the
	 * reported error names the earliest bad setting. The caller's SQLAccess is reused for both
	 * table probes.
	 */
	static AddressSynchroConfig readAddressSynchroConfig(SQLAccess sqlAcc,
			IMasterDataAccessor masterDataAccessor, Locale locale) throws ComoException {
		AddressSynchroConfig addressSynchroConfig = new AddressSynchroConfig();
		IAccessor centralConfigAccessor = masterDataAccessor.getGlobalCentralConfigAccessor();
		ResourceMgr resMgr = ResourceMgr.getInstance(locale);
		
		// The default of 0 doubles as "not configured", so a key of 0 can never be configured.
		int key = centralConfigAccessor.getIntValue("LAGO", "AddressSynchronisation", "AddressElementType", 0);
		if(key == 0) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrNoElementType),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		try {
			// Existence probe only: the selected constant is ignored, and the absence of any row
			// means the configured key is invalid.
			sqlAcc.compile("SELECT 1 FROM ety WHERE etykeyi = :1");
			sqlAcc.bind(0, key);
			sqlAcc.execute();
			if(!sqlAcc.fetch()) {
				throw new ComoException(
						resMgr.getText(AddressSynchroResId.ErrElementTypeInval),
						ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
				);
			}
		} finally {
			// Runs in finally so the select is ended even when the ComoException above is thrown.
			sqlAcc.endSelect();
		}
		addressSynchroConfig.etyKey = key;
		
		key = centralConfigAccessor.getIntValue("LAGO", "AddressSynchronisation", "AddressArticleType", 0);
		if(key == 0) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrNoArticleType),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		try {
			sqlAcc.compile("SELECT 1 FROM aty WHERE atykeyi = :1");
			sqlAcc.bind(0, key);
			sqlAcc.execute();
			if(!sqlAcc.fetch()) {
				throw new ComoException(
						resMgr.getText(AddressSynchroResId.ErrArticleTypeInval),
						ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
				);
			}
		} finally {
			sqlAcc.endSelect();
		}
		addressSynchroConfig.atyKey = key;
		
		String strVal = centralConfigAccessor.getValue("LAGO", "AddressSynchronisation", "AddressBaseProjectField");
		// An empty setting gets its own "undefined" message, separate from the "invalid" one for a
		// name that is not a field.
		if(strVal.isEmpty()) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrBaseProjectFieldUndef),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		// This fresh KatData is used only to look up field names, and it is reused below for the
		// valid-from and valid-to checks.
		KatData katData = new KatData();
		if(katData.indexOf(strVal) < 0) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrBaseProjectFieldInval),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		addressSynchroConfig.baseKatField = strVal;
		
		// Beyond being non-empty, the value is not checked against the field it belongs to.
		strVal = centralConfigAccessor.getValue("LAGO", "AddressSynchronisation", "AddressBaseProjectValue");
		if(strVal.isEmpty()) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrBaseProjectFieldValueUndef),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		addressSynchroConfig.baseKatValue = strVal;
		
		strVal = centralConfigAccessor.getValue("LAGO", "AddressSynchronisation", "AddressDocumentField");
		if(strVal.isEmpty()) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrDocumentFieldUndef),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		// DokData plays the same field-name-catalog role for the document field.
		DokData dokData = new DokData();
		if(dokData.indexOf(strVal) < 0) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrDocumentFieldInval),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		addressSynchroConfig.addrDokField = strVal;
		
		strVal = centralConfigAccessor.getValue("LAGO", "AddressSynchronisation", "AddressDocumentValue");
		if(strVal.isEmpty()) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrDocumentFieldValueUndef),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		addressSynchroConfig.addrDokValue = strVal;
		
		strVal = centralConfigAccessor.getValue("LAGO", "AddressSynchronisation", "ProjectValidFromField");
		if(strVal.isEmpty()) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrProjectValidFromFieldUndef),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		if(katData.indexOf(strVal) < 0) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrProjectValidFromFieldInval),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		addressSynchroConfig.katValidFromField = strVal;
		
		strVal = centralConfigAccessor.getValue("LAGO", "AddressSynchronisation", "ProjectValidToField");
		if(strVal.isEmpty()) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrProjectValidToFieldUndef),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		if(katData.indexOf(strVal) < 0) {
			throw new ComoException(
					resMgr.getText(AddressSynchroResId.ErrProjectValidToFieldInval),
					ErrorType.ADDRESS_SYNCHRO_CONFIG_INVAL
			);
		}
		addressSynchroConfig.katValidToField = strVal;
		
		return addressSynchroConfig;
	}
}
