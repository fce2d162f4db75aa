/*
 * Turns one media type transfer object into the display text of one table column, chosen by the
 * column id. Flags become a localized "yes" or a dash, and numbers become decimal strings. The FPO
 * format maps 1 to one localized label and every other value to another. The copy-into type and
 * the assigned project types are looked up through the master data accessor; a lookup failure is
 * logged and rethrown as AdminException. Dates use the medium date format of the locale given at
 * construction.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeHierarchyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.text.DateFormat;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

class AssetTypeColumnValueProvider implements IColumnValueProvider<MediaTypeTO> {

    /**
     * Resolved once from the locale's resource manager at construction, so every true flag in
     * every row shows the same localized word.
     */
    private final String yes;
    /**
     * Fixed to "-" for every locale rather than taken from the resources.
     */
    private final String no;

    private final ResourceMgr rmgr;

    private final Locale locale;

    private final IMasterDataAccessor masterDataAccessor;

    AssetTypeColumnValueProvider(IMasterDataAccessor masterDataAccessor, Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("locale may not be NULL");
        }
        if (masterDataAccessor == null) {
            throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        }
        this.locale = locale;
        this.masterDataAccessor = masterDataAccessor;
        // Fetched once per provider, so all labels this instance returns come from the same
        // locale.
        this.rmgr = ResourceMgr.getInstance(locale);
        this.yes = rmgr.getText(CommonStringsResId.CommonStrings_yes);
        this.no = "-";
    }

    @Override
    public String getValue(String columnId, MediaTypeTO mediaTypeRow) {
        // An id that matches no constant yields null, and switching on a null enum throws
        // NullPointerException. Known constants that have no case below fall through to the
        // default.
        AssetTypeDefs column = AssetTypeDefs.getEnum(columnId);
        switch (column) {
        case ABBREVIATION:
            return mediaTypeRow.abbreviation;
        case ARCHIVE:
            return flagToString(mediaTypeRow.archive);
        case FILE_FORMAT:
            return mediaTypeRow.acceptableFileFormats;
        case FPO_FORMAT:
            // A value of 1 selects the original-format label; any other value, such as 0 or 2,
            // selects the JPEG label.
            return mediaTypeRow.fpoFormat == 1 ? rmgr.getText(TypesResId.MediaTypeFPOOriginal) : rmgr.getText(TypesResId.MediaTypeFPOJPEG);
        case FPO_RESOLUTION:
            return String.valueOf(mediaTypeRow.fpoResolution);
        case INDEXABLE:
            return flagToString(mediaTypeRow.indexable);
        case MIN_RESOLUTION:
            return String.valueOf(mediaTypeRow.minimalResolution);
        case NAME:
            return mediaTypeRow.name;
        case PREVIEW_QUALITY:
            // For example, a quality of 80 gives "80%".
            return String.valueOf(mediaTypeRow.qualityOfPreview) + "%";
        case PROTECTED:
            return flagToString(mediaTypeRow.pr0tected);
        case REQUIRED_DEPTH:
            return mediaTypeRow.acceptableDepth;
        case USE_ORIGINAL:
            return flagToString(mediaTypeRow.useOriginal);
        case COPY_INTO_TYPE:
            return getNameOfAssetTypeToCopyInto(mediaTypeRow);
        case ASSIGNED_PROJECT_TYPES:
            return getAssignedProjectTypesNames(mediaTypeRow);
        // The three workgroup assignment constants end up here and produce an empty string.
        default:
            // do nothing;
            break;
        }
        return "";
    }

    /**
     * Reads the cached media type for the row's key and maps each assigned catalog type key to its
     * name text. The names are joined with commas and no spaces. A null set and an empty set both
     * give "". The order follows the set's iteration order.
     */
    private String getAssignedProjectTypesNames(MediaTypeTO mediaTypeRow) {
        try {
            Set<KtyKeyObj> assignedCatalogTypes = masterDataAccessor.getMediaTypes().get(new BtyKeyObj(mediaTypeRow.key)).getAssignedCatalogTypes();
            if (assignedCatalogTypes == null) {
                return "";
            }
            CatalogTypeHierarchyAccessor catalogTypes = masterDataAccessor.getCatalogTypes();
            return assignedCatalogTypes.stream().map(k -> catalogTypes.getCatalogType(k).getCatalogTypeData().getKtybezc()).collect(Collectors.joining(","));
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new AdminException(e);
        }
    }

    private String getNameOfAssetTypeToCopyInto(MediaTypeTO mediaTypeRow) {
        // A key of zero or less means there is no copy target, so an empty string is returned
        // without touching the cache.
        if (mediaTypeRow.copyMediaType <= 0) {
            return "";
        }
        try {
            MediaType mediaType = masterDataAccessor.getMediaTypes().get(new BtyKeyObj(mediaTypeRow.copyMediaType));
            // A key that is not in the cache also gives an empty string instead of failing.
            return mediaType != null ? mediaType.getMediaTypeData().getBtybezc() : "";
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new AdminException(e);
        }
    }

    private String flagToString(boolean flag) {
        return flag ? yes : no;
    }

    @Override
    public DateFormat getDateFormat() {
        // Builds a new DateFormat on each call, so callers never share one formatter instance.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
    }

}
