/*
 * Turns an AutoJobDescriptor into a new AquData job row. The common columns are copied first: the
 * job type value, user, priority, flags and a fixed retry count. A switch on the job type then
 * copies that type's keyed parameters from the descriptor into the generic slots aqulf1i to
 * aqulf6i, aqujsekeyi, aqutf2c or aqublob. Parameters are fetched by their exact class through
 * getParam, which throws a ComoException when one is absent, so a descriptor that lacks a required
 * parameter yields no row; isParam guards the optional ones. A job type with no case in the switch
 * is rejected with INVALID_ARGUMENT.
 */
package com.drasalor.lago.lfc.automatjobs.builders;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PosKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.AutoJobFlagEnum;

public class AquRowBuilder {

    /**
     * Builds a fresh row on each call, and the builder has no fields, so one instance can serve
     * many descriptors. Which slot a value lands in depends only on the type. For example, a
     * DOC_PDF descriptor puts the DvaKeyObj key in aqulf1i, the KavKeyObj key in aqulf2i and the
     * PavKeyObj key in aqulf3i.
     */
    public AquData newRow(final AutoJobDescriptor desc) throws ComoException {
        AquData job = new AquData();

        // The enum's value field is what gets stored, not its ordinal or name.
        job.setAqujobs(desc.getType().value);
        job.setAqutf1c(desc.getUser());
        // getPriority falls back to DEFAULT_PRIORITY (0) when no priority was set, so this never
        // receives null.
        job.setAqupris(desc.getPriority());
        job.setAquflgi(desc.getFlags());
        // The retry count is fixed at three here, and nothing read from the descriptor changes it.
        job.setAqutrys((short) 3);
        
        // When this flag is set, a StaKeyObj must be present or getParam throws. Its value goes to
        // aqulf5i before the switch, so the INTO_ONE_PDF and SUBMIT_TRANSFERJOB branches, which
        // also write aqulf5i, replace it with their own value.
        if (FlagTools.isFlag(desc.getFlags(), AutoJobFlagEnum.AUTOJOB_SET_DOCUMENT_STATUS.value)) {
            job.setAqulf5i(desc.getParam(StaKeyObj.class).getStakeys());
        }

        switch (desc.getType()) {
        case AUTOJOB_DOC_CORRECTION:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            // The job-settings key is optional for this type; when it is absent, aqujsekeyi keeps
            // whatever a new AquData starts with.
            if (desc.isParam(JseKeyObj.class)) {
                job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            }
            break;
        case AUTOJOB_DOC_CERTIFIED:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            // This is the same StaKeyObj parameter the status flag reads, because the descriptor
            // holds one value per class, so both slots get the same key when the flag is set.
            job.setAqulf3i(desc.getParam(StaKeyObj.class).getStakeys());
            if (desc.isParam(JseKeyObj.class)) {
                job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            }
            break;
        case AUTOJOB_RAWPROOF: {
            job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            // The range is split across two slots: the first page goes to aqulf3i and the last
            // page to aqulf4i.
            PageRange pageRange = desc.getParam(PageRange.class);
            job.setAqulf3i(pageRange.getFirstPage());
            job.setAqulf4i(pageRange.getLastPage());
            break;
        }
        case AUTOJOB_SQUINCH:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            break;
        case AUTOJOB_DOC_POSTSCRIPT:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_DOC_PDF:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            // An optional AquKeyObj key goes to aqulf4i; without it, that slot is not set.
            if (desc.isParam(AquKeyObj.class)) {
                AquKeyObj collectedPdfJobKey = desc.getParam(AquKeyObj.class);
                job.setAqulf4i(collectedPdfJobKey.getAqukeyi());                
            }
            break;
        case AUTOJOB_INTO_ONE_PDF: {
            job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            // The bare Integer parameter goes to aqulf4i. Lookup is by exact class, so it must
            // have been stored as an Integer and not as another number type. The page range then
            // fills aqulf5i and aqulf6i.
            job.setAqulf4i(desc.getParam(Integer.class));
            PageRange pageRange = desc.getParam(PageRange.class);
            job.setAqulf5i(pageRange.getFirstPage());
            job.setAqulf6i(pageRange.getLastPage());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        }
        case AUTOJOB_DOC_PREVIEW:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_DOC_VARS_REPORT:
            job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            job.setAqulf2i(desc.getParam(PavKeyObj.class).getPavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_VARIANT_PDF:
            job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_REFRESH_LAYOUT_DOC:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            break;
        case AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_EXPORT_LAYOUT_DOCUMENT: {
            // Both slots come from one DokKeyObj, taking its getDokkeyi and getDokkavkeyi values.
            DokKeyObj documentKey = desc.getParam(DokKeyObj.class);
            job.setAqulf1i(documentKey.getDokkeyi());
            job.setAqulf2i(documentKey.getDokkavkeyi());
            break;
        }
        case AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            break;
        case AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_CERTIFIED_PDF_PREVIEW:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            break;
        case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_MOBILE_SHOP_EXPORT:
            // Both slots come from the same ShoKeyObj, taking its getShokeyi and getShovarkeyi
            // values.
            job.setAqulf1i(desc.getParam(ShoKeyObj.class).getShokeyi());
            job.setAqulf2i(desc.getParam(ShoKeyObj.class).getShovarkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_IMPORT_IMAGE_DOCUMENT:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            break;
        case AUTOJOB_EXPORT_IMAGE_DOCUMENT:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_IMAGE_RESAMPLING:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            break;
        case AUTOJOB_PLANNING_PROOF: {
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            // setParam stores an array under the array class, so the status keys arrive as one
            // StaKeyObj[] parameter. It needs at least two elements; otherwise indexing throws
            // ArrayIndexOutOfBoundsException rather than a ComoException.
            StaKeyObj[] stakeKeys = desc.getParam(StaKeyObj[].class);
            job.setAqulf3i(stakeKeys[0].getStakeys());
            job.setAqulf4i(stakeKeys[1].getStakeys());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        }
        case AUTOJOB_VARIANT_PDF_ARCHIVE:
            job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_PROJECTS_PDF: {
            // The struct's content is stored in aqublob. Unlike most branches, aqulf1i stays unset
            // and the KvtKeyObj key goes to aqulf2i.
            AutoJob43Struct blob = desc.getParam(AutoJob43Struct.class);
            job.setAqublob(blob.getContent());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            job.setAqulf2i(desc.getParam(KvtKeyObj.class).getKvtkeyi());
            break;
        }
        case AUTOJOB_SUBMIT_TRANSFERJOB:
            job.setAqulf1i(desc.getParam(UntKeyObj.class).getUntkeyi());
            job.setAqulf2i(desc.getParam(KatKeyObj.class).getKatkeyi());
            // The status array is fetched once per slot here and needs at least three elements.
            job.setAqulf3i(desc.getParam(StaKeyObj[].class)[0].getStakeys());
            job.setAqulf4i(desc.getParam(StaKeyObj[].class)[1].getStakeys());
            job.setAqulf5i(desc.getParam(StaKeyObj[].class)[2].getStakeys());
            if (desc.isParam(KavKeyObj.class)) {
                job.setAqulf6i(desc.getParam(KavKeyObj.class).getKavkeyi());
            }
            // When a ProKeyObj is present, its key overwrites the KatKeyObj key already written to
            // aqulf2i. The flags column is then set to AUTOJOB_TRANSFERJOB_USE_ELE_KEY alone,
            // which replaces the descriptor's flags copied earlier instead of adding to them.
            if (desc.isParam(ProKeyObj.class)) {
                job.setAqulf2i(desc.getParam(ProKeyObj.class).getProkeyi());
                job.setAquflgi(AutoJobFlagEnum.AUTOJOB_TRANSFERJOB_USE_ELE_KEY.value);
            }
            // Unlike the other page-range branches, this one stores the range as text in aqutf2c
            // via toStringPlain. A missing PageRange still throws, so no row is returned.
            job.setAqutf2c(desc.getParam(PageRange.class).toStringPlain());
            break;
        case AUTOJOB_COLLECT_FOR_OUTPUT:
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_ARCHIVE_PROJECT:
            job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            break;
        case AUTOJOB_DOC_CERTIFIED_PLANNING: {
            job.setAqulf1i(desc.getParam(DvaKeyObj.class).getDvakeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            StaKeyObj[] stakeKeys = desc.getParam(StaKeyObj[].class);
            job.setAqulf3i(stakeKeys[0].getStakeys());
            job.setAqulf4i(stakeKeys[1].getStakeys());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        }
        case AUTOJOB_GENERATE_LINKS:
            // Without a KatKeyObj, the slot is set to 0 explicitly instead of failing.
            if (desc.isParam(KatKeyObj.class)) {
                job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            } else {
                job.setAqulf1i(0);
            }
            break;
        case AUTOJOB_EXPORT_FOR_CX_E_PAPER:
            job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            job.setAqulf2i(desc.getParam(KavKeyObj.class).getKavkeyi());
            job.setAqulf3i(desc.getParam(PavKeyObj.class).getPavkeyi());
            // The KvtKeyObj key is optional for this type, while the job-settings key is required.
            if(desc.isParam(KvtKeyObj.class)) {
                job.setAqulf4i(desc.getParam(KvtKeyObj.class).getKvtkeyi());
            }
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_AUTO_POPULATION:
            // Auto-population rows are filled through AutoPopulationJob's setters rather than by
            // writing the numbered slots here.
            AutoPopulationJob.setDocumentVariantKey(job, desc.getParam(DvaKeyObj.class).getDvakeyi());
            AutoPopulationJob.setJobSettingsKey(job, desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_EXPORT_HISTORY_REPORT:
            job.setAqulf1i(desc.getParam(KatKeyObj.class).getKatkeyi());
            job.setAqujsekeyi(desc.getParam(JseKeyObj.class).getJsekeyi());
            break;
        case AUTOJOB_GENERATE_POS_CONTENT:
            AutoPopulationJob.setDocumentVariantKey(job, desc.getParam(DvaKeyObj.class).getDvakeyi());
            AutoPopulationJob.setCatalogVariantKey(job, desc.getParam(KavKeyObj.class).getKavkeyi());
            AutoPopulationJob.setJobSettingsKey(job, desc.getParam(JseKeyObj.class).getJsekeyi());
            AutoPopulationJob.setPOSKey(job, desc.getParam(PosKeyObj.class).getPoskeyi());
            break;
        // This is reached for any AutoJobTypeEnum constant without a case above, so a new job type
        // also needs a branch here before it can be built.
        default:
            throw new ComoException("Unsupported job type: " + desc.getType(), ErrorType.INVALID_ARGUMENT);
        }

        return job;
    }

}
