/*
 * Turns media type transfer objects into generic table rows keyed by the media type key, with one
 * string cell per column.
 */
package com.drasalor.webservices.common.lfc.mediatype.list;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaTypeUtils {
	public static List<StructuredDataTO> convert(List<MediaTypeTO> mediaTypes, final Locale locale) {
		return Lists.transform(mediaTypes, new Function<MediaTypeTO, StructuredDataTO>() {
			// The resource manager and the yes text are fetched once per convert call and shared
			// by every row that call maps.
			final ResourceMgr rmgr = ResourceMgr.getInstance(locale);
			private final String YES = rmgr.getText(CommonStringsResId.CommonStrings_yes);
			private final String NO = "-";

			@Override
			public StructuredDataTO apply(MediaTypeTO in) {
				StructuredDataTO to = new StructuredDataTO();
				
				to.setKey(String.valueOf(in.key));
				
				List<String> tmp = new ArrayList<>();
				tmp.add(in.name);
				tmp.add(in.abbreviation);
				// Flags show the localized yes text when set and a dash otherwise.
				tmp.add(in.archive ? YES : NO);
				tmp.add(in.pr0tected ? YES : NO);
				tmp.add(in.useOriginal ? YES : NO);
				tmp.add(in.indexable ? YES : NO);
				tmp.add(String.valueOf(in.fpoResolution));
				// 1 = original format, otherwise JPEG
				tmp.add(in.fpoFormat == 1 ? rmgr.getText(TypesResId.MediaTypeFPOOriginal) : rmgr.getText(TypesResId.MediaTypeFPOJPEG));
				// A preview quality of 80 becomes "80%".
				tmp.add(String.valueOf(in.qualityOfPreview) + "%");
				tmp.add(in.acceptableDepth);
				tmp.add(in.acceptableFileFormats);
				tmp.add(String.valueOf(in.minimalResolution));
				
				// There are twelve cells in this order; MediaTypeListDataProvider sorts by cell
				// position, so any reordering here must follow the MediaTypeDefs order.
				to.setColumnData(tmp.toArray(new String[tmp.size()]));
				return to;
			}
		});
	}
}
