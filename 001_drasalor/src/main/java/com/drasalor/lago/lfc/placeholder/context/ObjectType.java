/*
 * Names each kind of object a placeholder scope can hold and, for most of them, the Java class of
 * its data. A static map built at class load lets fromClass turn an exact runtime class back into
 * its constant. The constants declared with a null class, which are the list and properties
 * entries, are left out of that map and can be reached only by naming them. Declaration order is
 * also the order in which a scope prints its entries.
 */
package com.drasalor.lago.lfc.placeholder.context;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.document.equivalency.ContentVariant;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.HashMap;
import java.util.Map;

enum ObjectType {
	AFL(AflData.class),
	PRS(PrsData.class),
	ART(ArtData.class),
	KOM(KomData.class),
	PRO(ProData.class),
	SDS(SdsData.class),
	KDC(KdcData.class),
	DVA(DvaData.class),
	TVD(TvdData.class),
	VGB(VgbData.class),
	DOK(DokData.class),
	PAG(PagData.class),
	PAV(PavData.class),
	KAV(KavData.class),
	KKZ(KkzData.class),
	KVT(KvtData.class),
	LAN(LanData.class),
	KAT(KatData.class),
	KTY(KtyData.class),
	BLD(BldData.class),
	BFL(BflData.class),
	BNU(BnuData.class),
	UNT(UntData.class),
	DPG(DpgData.class),
	DRU(DruData.class),
	TSJ(TsjData.class),
	RFP(RfpData.class),
	RFA(RfaData.class),
	RAS(RasData.class),
	/**
	 * Registered for ContentVariant, not KavData, so a KavData given to the untyped setter lands
	 * under KAV and never here.
	 */
	CONTENT_KAV(ContentVariant.class),
	PAGE_LAYOUT_MODEL(MDocument.class),
	DVF(DvfData.class),
	PFL(PflData.class),
	ARTICLE_TYPE(ArticleType.class),
	ELEMENT_TYPE(ElementType.class),
	CATALOG_TYPE(CatalogType.class),
	/**
	 * A null class keeps this constant and the six after it out of typeMap, so fromClass can never
	 * return any of them.
	 */
	PRICE_PROPERTIES(null),
	PRICE_LIST(null),
	ARTICLE_LIST(null),
	ARTICLE_PROPERTIES(null),
	ELEMENT_LIST(null),
	ELEMENT_PROPERTIES(null),
	PRICE_VISIBILITY_LIST(null),
	AEZ(AezData.class),
	KAZ(KazData.class),
	DEP(DepData.class),
	CLT(CltData.class);

	/**
	 * May be null; it is read directly from within the package.
	 */
	final Class<?> dataClass;
	private static final Map<Class<?>, ObjectType> typeMap;

	static {
		// Built once at class load from values(), in declaration order. A class shared by several
		// constants would map to the one declared last, because each put overwrites the
		// previous one.
		typeMap = new HashMap<>();
		for (ObjectType type: values())
			if (type.dataClass != null)
				typeMap.put(type.dataClass, type);
	}

	ObjectType(Class<?> dataClass) {
		this.dataClass = dataClass;
	}

	/**
	 * Matches on class equality only. A subclass of a registered class yields null, and so does a
	 * null argument, because no null key is ever put into the map.
	 */
	public static ObjectType fromClass(Class<?> clazz) {
		return typeMap.get(clazz);
	}

}
