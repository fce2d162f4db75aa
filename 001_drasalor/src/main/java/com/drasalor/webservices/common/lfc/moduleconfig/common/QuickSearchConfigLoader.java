/*
 * Adapts the inherited quick search config loading to the web layer. The constructor wires the
 * parent to the global central config accessor and to a resource manager for the master accessor's
 * locale. loadConfig runs the parent's load and then copies the database-name and UI-name field
 * lists for articles, elements, documents, catalogs and shops into a WebCommonConfigTO.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.common;

import com.drasalor.lago.lfc.quicksearch.QuickSearchConfigLoaderLfc;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.module.WebCommonConfigTO;

class QuickSearchConfigLoader extends QuickSearchConfigLoaderLfc {

	QuickSearchConfigLoader(IMasterAccessor masterAccessor) {
		super(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor(), ResourceMgr.getInstance(masterAccessor.getLocale()));
	}

	void loadConfig(WebCommonConfigTO config) {
		// Called first so the copies below read the inherited fields after the parent load has
		// run.
		super.loadConfig();
		
		// Each object type has a dbNames field and a uiNames field, and both are assigned from the
		// inherited field of the same name.
		config.quicksearchfields_available_dbNames_article=quicksearchfields_available_dbNames_article;
		config.quicksearchfields_available_uiNames_article=quicksearchfields_available_uiNames_article;
		config.quicksearchfields_available_dbNames_element=quicksearchfields_available_dbNames_element;
		config.quicksearchfields_available_uiNames_element=quicksearchfields_available_uiNames_element;
		config.quicksearchfields_available_dbNames_document=quicksearchfields_available_dbNames_document;
		config.quicksearchfields_available_uiNames_document=quicksearchfields_available_uiNames_document;
		config.quicksearchfields_available_dbNames_catalog=quicksearchfields_available_dbNames_catalog;
		config.quicksearchfields_available_uiNames_catalog=quicksearchfields_available_uiNames_catalog;

		// Shop fields follow the same pairing as the four types above.
		config.quicksearchfields_available_dbNames_shop=quicksearchfields_available_dbNames_shop;
		config.quicksearchfields_available_uiNames_shop=quicksearchfields_available_uiNames_shop;
	}

}
