/*
 * Keeps layout template documents in a hash map keyed by their template key, holding at most one
 * template per key.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.HashMap;
import java.util.Map;

final class TemplateDocuments {
	
	private final Map<VgbKeyObj,LayoutTemplateDocument> templates;
	
	public TemplateDocuments(){
				
		templates=new HashMap<>();
		
	}
	
	public void clear(){
		templates.clear();
	}
	
	/**
	 * The first template added for a key is kept. Adding another with an equal key leaves the
	 * stored one in place and does not replace it.
	 */
	public void add(LayoutTemplateDocument template){
		
		if(contains(template.getKey())){
			return;
		}
		templates.put(template.getKey(), template);
	}

	public boolean contains(VgbKeyObj templateKey){

		return templates.containsKey(templateKey);		
	}

	public LayoutTemplateDocument get(VgbKeyObj templateKey){
		return templates.get(templateKey);
	}
		
	public LayoutTemplateDocument remove(VgbKeyObj templateKey){
		
		LayoutTemplateDocument result=templates.remove(templateKey);
		
		return result;
	}
	
	public boolean isModified() {
		return false;
	}

}
