/*
 * Turns an AutoJobTypeEnum value into display text for one fixed locale. The constructor binds a
 * ResourceMgr for that locale, and getText switches over the job type, reading the matching
 * AutoJobTypeEnumResId entry from that manager. A null type gives an empty string. AUTOJOB_NONE
 * gives a literal dash without any lookup. Any constant without its own case falls back to its raw
 * constant name.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enums.AutoJobTypeEnumResId;

import java.util.Locale;

/**
 * Each instance is tied to one locale. To show texts in another language, build a new instance,
 * because the bound manager cannot be swapped.
 */
public class AutoJobTypeEnum2Resource {
    /**
     * This is fetched once in the constructor and is final, so every lookup by this instance reads
     * the same locale's resources.
     */
    private final ResourceMgr resourceMgr;


    /**
     * The locale goes straight to ResourceMgr.getInstance without a null check, so what a null
     * locale does depends on that factory.
     */
    public AutoJobTypeEnum2Resource(Locale locale) {
        resourceMgr = ResourceMgr.getInstance(locale);
    }

    /**
     * Gets the text of the autoJob enum.
     *
     * @param jobType the type of the job, may be null
     * @param jobSubType OPTIONAL, may be null, not used for the text
     * @return the text of the autoJob enum.
     */
    public final String getText(AutoJobTypeEnum jobType, Integer jobSubType) {
        // This starts empty so that a null job type, which skips the switch entirely, returns an
        // empty string rather than null.
        String retval = "";
        // This guard matters because switching on a null enum reference throws
        // NullPointerException in Java. Without it, a null jobType would throw instead of yielding
        // "".
        if (jobType != null) {
            // Each case reads one resource id and breaks. The id names do not always mirror the
            // constant names: AUTOJOB_VARIANT_PDF reads AUTOJOBTYPE_PDF_FOR_CAT_VAR, and
            // AUTOJOB_INTO_ONE_PDF reads AUTOJOBTYPE_JOB_INTO_ONE_PDF. When adding a constant,
            // check AutoJobTypeEnumResId for the exact id to use.
            switch (jobType) {
                case AUTOJOB_TEXT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_TEXT);
                    break;
                case AUTOJOB_DOC_PREVIEW:

                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_DOCPREVIEW);
                    break;
                case AUTOJOB_DOC_POSTSCRIPT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_DOCPOSTSCRIPT);
                    break;
                case AUTOJOB_PAGERANGE:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_PAGERANGE);
                    break;
                case AUTOJOB_ELEMENT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_ELEMENT);
                    break;
                case AUTOJOB_PAGE_NG:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_PAGE_NG);
                    break;
                case AUTOJOB_RAWPROOF:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_RAWPROOF);
                    break;
                case AUTOJOB_SQUINCH:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_SQUINCH);
                    break;
                case AUTOJOB_STRIPPED_TMP:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_STRIPTMP);
                    break;
                // The resource id here is AUTOJOBTYPE_PDF_FOR_CAT_VAR, not a name built from the
                // constant. Some later cases also drop the TYPE part, such as
                // AUTOJOB_VARIANT_PDF_ARCHIVE and AUTOJOB_IMAGE_RESAMPLING.
                case AUTOJOB_VARIANT_PDF:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_PDF_FOR_CAT_VAR);
                    break;
                case AUTOJOB_DOC_VARS_REPORT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_DOC_VARS_REPORT);
                    break;
                case AUTOJOB_REFRESH_LAYOUT_DOC:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_REFRESH_LAYOUT_DOC);
                    break;
                case AUTOJOB_DOC_PDF:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_DOCPDF);
                    break;
                case AUTOJOB_DOC_CORRECTION:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_DOC_CORRECTION);
                    break;
                case AUTOJOB_DOC_CERTIFIED:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_DOC_CERTIFIED);
                    break;
                case AUTOJOB_DOC_CERTIFIED_PLANNING:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_DOC_CERTIFIED_PLANNING);
                    break;
                case AUTOJOB_INTO_ONE_PDF:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_JOB_INTO_ONE_PDF);
                    break;
                case AUTOJOB_VARIANT_PDF_ARCHIVE:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_VARIANT_PDF_ARCHIVE);
                    break;
                case AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_EXPORT_OFFLINE_XT_DOCUMENT);
                    break;
                case AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_IMPORT_OFFLINE_XT_DOCUMENT);
                    break;
                case AUTOJOB_EXPORT_LAYOUT_DOCUMENT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_EXPORT_LAYOUT_DOCUMENT);
                    break;
                case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_LAGO_MOBILE_DOC_EXPORT);
                    break;
                case AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_REFRESH_LAYOUT_AND_PREVIEW);
                    break;
                case AUTOJOB_CERTIFIED_PDF_PREVIEW:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_CERTIFIED_PDF_PREVIEW);
                    break;
                case AUTOJOB_IMPORT_IMAGE_DOCUMENT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_IMPORT_IMAGE_DOCUMENT);
                    break;
                case AUTOJOB_EXPORT_IMAGE_DOCUMENT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_EXPORT_IMAGE_DOCUMENT);
                    break;
                case AUTOJOB_MOBILE_SHOP_EXPORT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_MOBILE_SHOP_EXPORT);
                    break;
                case AUTOJOB_IMAGE_RESAMPLING:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_IMAGE_RESAMPLING);
                    break;
                // This is the only case that skips the resource manager. It returns a fixed dash,
                // so the text is the same in every locale.
                case AUTOJOB_NONE:
                    retval = "-";
                    break;
                case AUTOJOB_PLANNING_PROOF:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOBTYPE_PLANNING_PROOF);
                    break;
                case AUTOJOB_SUBMIT_TRANSFERJOB:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_SUBMIT_TRANSFERJOB);
                    break;
                case AUTOJOB_COLLECT_FOR_OUTPUT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_COLLECT_FOR_OUTPUT);
                    break;
                case AUTOJOB_GENERATE_LINKS:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_GENERATE_LINKS);
                    break;
                case AUTOJOB_ARCHIVE_PROJECT:
                    retval =  resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_ARCHIVE_PROJECT);
                    break;
                case AUTOJOB_EXPORT_FOR_CX_E_PAPER:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_EXPORT_FOR_CX_E_PAPER);
                    break;
                case AUTOJOB_STUB_DOCTEMPLATE:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_STUB_DOCTEMPLATE);
                    break;
                case AUTOJOB_PROJECTS_PDF:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_PROJECTS_PDF);
                    break;
                case AUTOJOB_EXPORT_HISTORY_REPORT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_EXPORT_HISTORY_REPORT);
                    break;
                case AUTOJOB_GENERATE_POS_CONTENT:
                    retval = resourceMgr.getText(AutoJobTypeEnumResId.AUTOJOB_GENERATE_POS_CONTENT);
                    break;
                // Constants with no case above still get a visible label: the enum constant name
                // itself, untranslated. For example, a constant added to AutoJobTypeEnum without a
                // case here shows up as its Java identifier.
                default:
                    retval = jobType.name();
                    break;
            }
        }
        // There are four possible outcomes: "" for a null type, "-" for AUTOJOB_NONE, the constant
        // name for unlisted types, or the manager's text for every listed type.
        return retval;
    }
}
