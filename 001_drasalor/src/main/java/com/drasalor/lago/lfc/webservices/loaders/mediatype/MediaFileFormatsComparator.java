package com.drasalor.lago.lfc.webservices.loaders.mediatype;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.misc.CMComparator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Very simple implementation of a media file formats comparator. Uses internally the {@link CMComparator} to compare the UI names of the formats.
 */
class MediaFileFormatsComparator implements Comparator<FormatDetector.Format> {

	/**
	 * Orders formats by uiName alone, using the locale's Collator. Two formats with equal UI names
	 * compare as 0, which sorted sets treat as duplicates.
	 */
	private CMComparator cmp;
	
	/**
	 * Instantiates a new media file formats comparator. The comparator uses a {@link Collator} with the passed locale.
	 * @param locale Should not be <code>null</code>.
	 */
	public MediaFileFormatsComparator(Locale locale) {
		this.cmp = new CMComparator(Collator.getInstance(locale));
	}
	
	@Override
	public int compare(FormatDetector.Format o1, FormatDetector.Format o2) {
		int retValue = 0;
		retValue = this.cmp.compare(o1.uiName, o2.uiName);
		return retValue;
	}

}
