package com.drasalor.lago.lfc.generictag;

import com.drasalor.lago.model.datasets.AflData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helper Visitor-Class to collect the values of an article attribute based on configured Fty list and delimiter.
 * @see GenericTagArticleSettings#getFtyList() generic tag article settings.
 * @see GenericTagArticleSettings#getDelimiter() generic tag article settings.
 */
public class GtaAttributeExtractor {

	/**
	 * Own settings.
	 */
	private GenericTagArticleSettings settings;
	
	/**
	 * Constructor
	 * @param settings generic tag article settings
	 */
	public GtaAttributeExtractor(GenericTagArticleSettings settings) {
		if (settings == null) throw new IllegalArgumentException("settings must not be null");
		this.settings = settings;
	}
	
	/**
	 * Extract gta attribute data by additional field data.
	 * @param aflData the additional field data.
	 * @return GtaAttributeData with the non-empty values of the split additional field value if FtyKey of additional field is in configured FTY List otherwise null.
	 */
	public GtaAttributeData extract(AflData aflData) {
		GtaAttributeData gtaAttributeData = null;
		int found;
		// findKey gives the index in the FTY list or a negative value; the index is reused below
		// for the name.
		if ( (found=this.settings.getFtyList().findKey(aflData.getAflftykeyi())) >= 0) {
			String[] values = null;
			if (this.settings.getDelimiter() != null && this.settings.getDelimiter().length() > 0) {
				List<String> valList = new ArrayList<String>();
				// Pattern.quote makes delimiters such as "|" or "." match literally. With ";",
				// "a;;b;" splits into a, "", b and is filtered to a, b.
				values = aflData.getAflfldc().split(Pattern.quote(this.settings.getDelimiter()));
				for (int idx=0; idx<values.length; idx++ ) {
					if (values[idx].length() > 0) {
						valList.add(values[idx]);
					}
				}
				// A new array is built only when empty parts were dropped.
				if (valList.size() < values.length) values = valList.toArray(new String[valList.size()]);
			}
			else if(aflData.getAflfldc().length()>0) {
				values = new String[1];
				values[0]=aflData.getAflfldc();
			}
			gtaAttributeData = new GtaAttributeData(aflData.createKeyObj(), this.settings.getFtyList().getName(found), values);	
		}
		return gtaAttributeData;
	}
}
