package com.drasalor.common.tools.lfs3;

/**
 * The LagoFS file types; {@link #name} is the type name of table lft and of the stored file names
 * (at most six lower case characters).
 */
public enum FileTypes {
	TYPE_HIRES("hires"),
	TYPE_PREV("prev"),
	TYPE_FPO("fpo"),
	TYPE_DOC("doc"),
	TYPE_DOCPRV("docprv"),
	TYPE_COR("cor"),
	TYPE_CORDOC("cordoc"),
	TYPE_ASSIMP("assimp"),
	TYPE_MEDJOB("medjob"),
	TYPE_SNPSHT("snpsht"),
	TYPE_SNPJPG("snpjpg"),
	TYPE_WORDER("worder"),
	TYPE_AUXIL("auxil"),
	TYPE_UPREV("uprev"),
	TYPE_TEMPL("templ"),
	TYPE_TMPSTB("tmpstb"),
	TYPE_IDOIEX("idoiex"),
	TYPE_TDOIEX("tdoiex"),
	TYPE_DPRHIG("dprhig"),
	TYPE_DPRLOW("dprlow"),
	TYPE_DOCEXP("docexp"),
	TYPE_CUSTOMIZED("custom"),
	TYPE_CUSLOG("cuslog"),
	TYPE_SWITCHOUT("switch"),
	TYPE_USERAVATAR("avatar"),
	TYPE_RAWPRF("rawprf"),
	TYPE_CSSSWF("cssswf"),
	TYPE_REPORT("report"),
	TYPE_PROJECT_VARIANT_PDF("pvpdf"),
	TYPE_STANDARD_EXPORT_XLT("stdxlt"),
	TYPE_OBJECT_ATTACHMENT("objatt"),
	TYPE_APP("app");

	public final String name;

	FileTypes(String name) {
		this.name = name;
	}

	/** The type of the given lft name, null if there is none. */
	public static FileTypes getEnum(String name) {
		for (FileTypes type : values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		return null;
	}
}
