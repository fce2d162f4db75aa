/*
 * Named int masks, each with exactly one bit set and no two equal, so several can be combined with
 * bitwise OR into one int. BaseExportConfig passes two of them to isFlg and setFlg to back its
 * overwrite and script evaluation settings.
 */
package com.drasalor.lago.lfc.export.config;

public class UntStdExportFlags {
    /**
     * Lowest bit; the masks below rise in powers of two.
     */
    public static final int UNTSTDEXPORT_FLG_EXPORT_EMPTY_PRICES_AS_ZERO         = 0x00000001;
    public static final int UNTSTDEXPORT_VARIAN_FROM_WOB                                 = 0x00000002;
    public static final int UNTSTDEXPORT_FLG_COMPRESS_VARIANTS_EXPORT                            = 0x00000004;
    public static final int UNTSTDEXP_APPEND_LOG                                                         = 0x00000008;
    public static final int UNTSTDEXP_DONT_LOG_WARNING                                           = 0x00000010;
    public static final int UNTSTDEXP_LOG_INFO =  0x00000020;
    public static final int UNTSTDEXPORT_FLG_ALLOW_INCOMPLETE_ELE_ART_RELATIONS  =  0x00000040;
    public static final int UNTSTDEXP_FLG_VARIANT_WIDE_EXPORT                                    = 0x00000200;
    public static final int UNTSTDEXP_TEXT_CMP                                                                   = 0x00000400;
    public static final int UNTSTDEXP_TEXT_CMP_PLCH                                              = 0x00000800;
    public static final int UNTSTDEXP_LOGO_CMP                                                           = 0x00001000;
    public static final int UNTSTDEXP_ELE_DESC                                                           = 0x00002000;
    public static final int UNTSTDEXP_FLG_ONE_COL_PER_ELE_PROPERTY                                       = 0x00004000;
    public static final int UNTSTDEXP_FLG_ONE_COL_PER_ART_PROPERTY                                       = 0x00008000;
    /**
     * Has an IMP prefix unlike its neighbours, yet BaseExportConfig uses it for its export file
     * overwrite setting.
     */
    public static final int UNTSTDIMP_EXP_FILE_OVERWRITE                                 = 0x00010000;
    public static final int UNTSTDEXP_FLG_CATALOG_WIDE_EXPORT                                    = 0x00100000;
    public static final int UNTSTDEXPORT_FLG_PAGE_ELEMENTS                                               = 0x00200000;
    public static final int UNTSTDEXPORT_FLG_MATERIALIZE_VARIANT_TYPE_ASSIGNMENTS                = 0x00400000;
    public static final int UNTSTDEXPORT_FLG_CREATE_ONE_FILE_PER_VARIANT                 = 0x00800000;
    public static final int UNTSTDEXPORT_FLG_CREATE_ONE_FILE_PER_PROJECT         = 0x01000000;
    public static final int UNTSTDEXPORT_FLG_IGNORE_ELEMENTS_WITH_GROUP_ASSIGNMENT = 0x02000000;
    /**
     * Set means scripts are skipped; BaseExportConfig inverts it, so isEvaluateScripts is true
     * while this bit is clear.
     */
    public static final int UNTSTDEXP_SKIP_SCRIPT_EVALUATION                              = 0x04000000;
    public static final int UNTSTDEXPORT_FLG_SKIP_EXPORT_DEFAULT_FOLIO        = 0x08000000;
    public static final int UNTSTDEXPORT_FLG_EXPORT_CMP_CONTENT                                          = 0x10000000;
    public static final int UNTSTDEXPORT_FLG_EXPORT_FORMAT                                               = 0x20000000;
    /**
     * This is the sign bit of a Java int, so the constant is negative (Integer.MIN_VALUE); test it
     * with (flags & mask) != 0, not with a greater-than-zero check.
     */
    public static final int UNTSTDEXPORT_FLG_EXPORT_ASSET_FILES                                          = 0x80000000;
}
