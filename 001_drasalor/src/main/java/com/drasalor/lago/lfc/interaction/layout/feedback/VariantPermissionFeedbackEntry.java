/*
 * Feedback entry that also names the variants concerned, keyed by variant key in a LinkedHashMap.
 * Re-adding a key replaces its display name but keeps its first position.
 */
package com.drasalor.lago.lfc.interaction.layout.feedback;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.LinkedHashMap;
import java.util.Map;

public class VariantPermissionFeedbackEntry extends DefaultFeedbackEntry {
	
	private final static int MAX_VARIANTS = 10;

	private Map<KavKeyObj, String> variants = new LinkedHashMap<KavKeyObj, String>();
	
	public VariantPermissionFeedbackEntry(FeedbackTypeEnum type) {
		super(type);
	}
	
	public void addVariant(KavKeyObj kavKey, String displayName) {
		SafeGuard.notNull(kavKey, "Variant key should not be null!");
		SafeGuard.notNull(displayName, "Variant displayname should not be null!");
		variants.put(kavKey, displayName);
	}
	
	public boolean isEmpty() {
		return variants.isEmpty();
	}
	
	@Override
	public String getLocalizedMessage() {
		String retValue = super.getLocalizedMessage();
		
		int count = 0;
		String variants = "";
		for(KavKeyObj kavKey : this.variants.keySet()) {
			// The {0} placeholder is replaced by comma-separated names, capped at 10. For example,
			// 12 variants give 10 names then ", ...", while exactly 10 give no ellipsis because
			// the loop ends first. With no variants, {0} becomes empty.
			if(MAX_VARIANTS == count ) {
				variants += ", ...";
				break;
			}
			if(!variants.isEmpty()) {
				variants += ", ";
			}
			variants += this.variants.get(kavKey);
			count++;
		}
		
		return retValue.replace("{0}", variants);
	}

}
