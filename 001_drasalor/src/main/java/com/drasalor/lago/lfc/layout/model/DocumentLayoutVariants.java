/*
 * Keeps document layout variants in a HashMap by DvaKeyObj, and add ignores a key already present.
 * getDocumentLayoutVariants returns the keys whose dvadokkeyi equals the given document number, in
 * unspecified HashMap order, or an empty list when none match.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.DvaKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentLayoutVariants {
	private final Map<DvaKeyObj, LayoutDocumentLayoutVariant> documentLayoutVariants = new HashMap<DvaKeyObj, LayoutDocumentLayoutVariant>();
	
	public boolean contains(DvaKeyObj dvaKey) {
		return documentLayoutVariants.containsKey(dvaKey);
	}
	
	public void add(LayoutDocumentLayoutVariant documentLayoutVariant) {
		DvaKeyObj dvaKey = documentLayoutVariant.getKey();
		if (!contains(dvaKey)) {
			documentLayoutVariants.put(dvaKey, documentLayoutVariant);
		}
	}
	
	public LayoutDocumentLayoutVariant get(DvaKeyObj dvaKey) {
		return documentLayoutVariants.get(dvaKey);
	}
	
	public LayoutDocumentLayoutVariant remove(DvaKeyObj dvaKey) {
		return documentLayoutVariants.remove(dvaKey);
	}

	
	/**
	 * Scans every stored variant, since no index by document number is kept.
	 */
	public List<DvaKeyObj> getDocumentLayoutVariants(int dokkeyi) {
		List<DvaKeyObj> result = new ArrayList<DvaKeyObj>();
		
		for (Map.Entry<DvaKeyObj, LayoutDocumentLayoutVariant> entry : documentLayoutVariants.entrySet()) {
			if (entry.getValue().getDvadokkeyi() == dokkeyi) {
				result.add(entry.getKey());
			}
		}
		
		return result;
	}
	
	public void clear() {
		documentLayoutVariants.clear();
	}
}
