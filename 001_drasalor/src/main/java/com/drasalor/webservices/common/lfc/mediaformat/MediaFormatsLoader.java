/*
 * Builds the list of media formats offered for a customer key, as transfer objects. When called
 * for ordering, the preview and FPO entries come first. A high-resolution entry follows only if
 * the current user's image rights allow downloading originals. The export formats loaded through
 * ExportFormatFilter come after these, sorted under the master accessor's locale. Built-in entries
 * take their display names from localized resources, while export formats use their stored name
 * for both the display name and the internal name.
 */
package com.drasalor.webservices.common.lfc.mediaformat;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.mediaformat.ExportFormatFilter;
import com.drasalor.lago.model.datasets.IifData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.MediaFormatsEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.lfc.mediaformat.resources.MediaFormatResources;
import com.drasalor.webservices.common.transfers.objects.media.MediaFormatTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaFormatsLoader
{

    private final SQLAccess sqlAccess;
    private final IMasterAccessor masterAccessor;

    public MediaFormatsLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
    }

    /**
     * Returns a new list on each call and never null; with forOrdering false and no export formats
     * the list is empty. Built-in entries always get an empty instruction string, while export
     * formats carry their stored instructions.
     */
    public List<MediaFormatTO> getMediaFormats(
        KtyKeyObj ktyKey,
        boolean forOrdering)
        throws ComoException
    {
        List<MediaFormatTO> formats = null;
        IifData[] expFormats = null;
        MediaFormatTO formatTO = null;
        ExportFormatFilter loader = null;

        formats = new ArrayList<>();
        loader = new ExportFormatFilter(sqlAccess);
        expFormats = loader.get(ktyKey);

        // Built-ins are added before the export formats are sorted and appended, so they stay at
        // the top of the list whatever the sort order.
        if (forOrdering)
        {
            formatTO = new MediaFormatTO();
            formatTO.setDisplayName(getLocalName(MediaFormatsEnum.TYPE_PREV));
            formatTO.setName(MediaFormatsEnum.TYPE_PREV.name);
            formatTO.setInstructions("");
            formats.add(formatTO);

            formatTO = new MediaFormatTO();
            formatTO.setDisplayName(getLocalName(MediaFormatsEnum.TYPE_FPO));
            formatTO.setName(MediaFormatsEnum.TYPE_FPO.name);
            formatTO.setInstructions("");
            formats.add(formatTO);

            if (mayOrderHiRes())
            {
                formatTO = new MediaFormatTO();
                formatTO.setDisplayName(getLocalName(MediaFormatsEnum.TYPE_HIRES));
                formatTO.setName(MediaFormatsEnum.TYPE_HIRES.name);
                formatTO.setInstructions("");
                formats.add(formatTO);
            }
        }

        if (expFormats != null && expFormats.length > 0)
        {
            // Sorts the loaded array in place with DataSetStringComparator for the accessor's
            // locale and argument 2; only export formats are sorted, never the built-in entries.
            Arrays.sort(expFormats, new DataSetStringComparator(
                masterAccessor.getLocale(), 2));

            for (int i = 0; i < expFormats.length; i++)
            {

                // show export formats in both cases or image for web only if forOrdering is true
                final boolean webImageOnly = expFormats[i].getIifwfgs() == 1;
                // if we order, only create format for webImages
                // if we load for wizard don't care.
                if ((forOrdering && webImageOnly) || !forOrdering)
                {
                    // Reached when not ordering, or when the record's getIifwfgs() is 1. For
                    // example, with forOrdering true a record whose flag is 0 is skipped, while
                    // with forOrdering false every record is added.
                    formatTO = new MediaFormatTO();
                    formatTO.setDisplayName(expFormats[i].getIifbezc());
                    formatTO.setName(expFormats[i].getIifbezc());
                    formatTO.setInstructions(expFormats[i].getIififmc());
                    formats.add(formatTO);
                }

            }
        }

        return formats;
    }

    /**
     * Maps the three built-in formats to resource strings in the accessor's locale; any other enum
     * value falls back to its raw name field. The initial empty string is always overwritten by
     * one of the branches.
     */
    private String getLocalName(MediaFormatsEnum format)
    {
        String value = "";

        if (format.equals(MediaFormatsEnum.TYPE_PREV))
        {
            value =
                Utils.getResourceString(MediaFormatResources.class,
                    masterAccessor.getLocale(), MediaFormatResources.format_preview);
        }
        else if (format.equals(MediaFormatsEnum.TYPE_FPO))
        {
            value =
                Utils.getResourceString(MediaFormatResources.class,
                    masterAccessor.getLocale(), MediaFormatResources.format_fpo);
        }
        else if (format.equals(MediaFormatsEnum.TYPE_HIRES))
        {
            value =
                Utils.getResourceString(MediaFormatResources.class,
                    masterAccessor.getLocale(), MediaFormatResources.format_hires);
        }
        else
        {
            value = format.name;
        }

        return value;
    }

    /**
     * Evaluated on each ordering call through the rights checker chain; its only effect is whether
     * the high-resolution entry is offered.
     */
    private boolean mayOrderHiRes()
    {
        return masterAccessor.getRightsChecker()
            .createImageRightsChecker()
            .mayDownloadOriginalImages();
    }

}
