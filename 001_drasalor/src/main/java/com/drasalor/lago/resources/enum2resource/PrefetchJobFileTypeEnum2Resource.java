/*
 * Maps PrefetchJobFileTypeEnum values to WorkflowAdministrationResId keys and resolves those keys
 * to localized text. The static getTextId does the mapping, and getText resolves the key with the
 * ResourceMgr bound to this instance's locale.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.PrefetchJobFileTypeEnum;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class PrefetchJobFileTypeEnum2Resource {
    private final ResourceMgr resourceMgr;

    /**
     * The locale's ResourceMgr is resolved once and reused for all lookups on this instance.
     */
    public PrefetchJobFileTypeEnum2Resource(Locale locale) {
        resourceMgr = ResourceMgr.getInstance(locale);
    }

    /**
     * Unlike most converters here, this returns null rather than "" when getTextId has no key, so
     * callers must handle null.
     */
    public String getText(PrefetchJobFileTypeEnum jobType) {
        BlockTextId textId = getTextId(jobType);
        if (textId != null) {
            return resourceMgr.getText(textId);
        }

        return null;
    }

    /**
     * Being static, this can be used by callers that need only the key and not the text. Resource
     * names do not mirror the enum names, for example PREFETCH_FILETYPE_IMAGE_ORGINAL maps to
     * Prefetch_hires. Unlisted values give null, and a null jobType throws NullPointerException.
     */
    public static BlockTextId getTextId(PrefetchJobFileTypeEnum jobType) {
        switch (jobType) {
        case PREFETCH_FILETYPE_AUXILARY:
            return WorkflowAdministrationResId.Prefetch_aux;
        case PREFETCH_FILETYPE_DOCUMENT:
            return WorkflowAdministrationResId.Prefetch_doc;
        case PREFETCH_FILETYPE_DOCUMENT_PREVIEW:
            return WorkflowAdministrationResId.Prefetch_docPreview;
        case PREFETCH_FILETYPE_DOCUMENT_PROOF:
            return WorkflowAdministrationResId.Prefetch_proof;
        case PREFETCH_FILETYPE_DOCUMENT_TEMPLATE:
            return WorkflowAdministrationResId.Prefetch_vgb;
        case PREFETCH_FILETYPE_IMAGE_FPO:
            return WorkflowAdministrationResId.Prefetch_fpo;
        case PREFETCH_FILETYPE_IMAGE_ORGINAL:
            return WorkflowAdministrationResId.Prefetch_hires;
        case PREFETCH_FILETYPE_IMAGE_PREVIEW:
            return WorkflowAdministrationResId.Prefetch_preview;
        case PREFETCH_FILETYPE_SNAPSHOT:
            return WorkflowAdministrationResId.Prefetch_snapshot;
        }

        return null;
    }
}
