/*
 * Defines what a script can see of the data it runs on. Nested item views expose string fields by
 * field id, and small mixin interfaces add a name or a page range. The top-level methods return
 * the current price, article, element, document, variant and project, plus script counters and a
 * result text that the script can read and replace.
 */
package com.drasalor.lago.lfc.scripting2;

import java.util.List;

public interface ScriptAPI {

	/**
	 * The common base of every item view: any field is read and written as a string under its
	 * field id.
	 */
	interface Item {
		
		String get(String fieldId);
		
		void set(String fieldId, String value);
		
	}
	
	interface WithName {
		
		String getName();
		
	}
	
	interface WithPageRange {
		
		int getFirstPage();
		
		int getLastPage();
		
	}
	
	interface Price extends Item {
		
		int getRetailPrice();
		
		void setRetailPrice(int retailPrice);
		
		/**
		 * Links a price back to its article, while Article.getPriceList goes the other way.
		 */
		Article getArticle();
		
	}
	
	interface Article extends Item, WithName {
		
		String getArticleNumber();
		
		String getOrderNumber();
		
		String getInfo();
		
		List<Price> getPriceList();
		
	}
	
	interface Element extends Item, WithName, WithPageRange {
		
		short getRasterFieldNumber();
		
	}
	
	interface Document extends Item, WithPageRange {
		
	}
	
	interface Variant extends Item, WithName {
		
	}
	
	interface Project extends Item, WithName {
		
		String getImportName();
		
	}
	
	Price getPrice();
	
	List<Price> getPriceList();
	
	Article getArticle();
	
	Article getFlashArticle();
	
	List<Article> getArticleList();
	
	Element getElement();
	
	Document getDocument();
	
	Variant getVariant();
	
	Project getProject();
	
	int getScriptCount();
	
	int getScriptIndex();
	
	/**
	 * isResult reports whether a result is present, and getResult and setResult read and replace
	 * that result text.
	 */
	boolean isResult();
	
	String getResult();
	
	void setResult(String resultText);
	
}
