package com.drasalor.lago.views.mam.keywords;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

/**
 * This interface provides callback's to read and modify the data of the Keywords view model.
 */
public interface IKeywordsViewModelDataProvider
{
	/**
	 * determined from user context
	 */
	public Locale getLocale();

	/**
	 * Return the current factory where a database connection can be loaded from
	 */
	public CMCursorFactory getCursorFactory();

	/**
	 * Gives access to the master data accessor and rights checker needed to build loaders and
	 * editor models.
	 */
	public IMasterAccessor getMasterAccessor();

	/**
	 * Returns the loader that supplies the rows of the keywords tree for the given user language.
	 */
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(LanKeyObj userLanguage);

	/**
	 * Load all available languages, used to provide the rename capability.
	 */
	public LanData[] loadAllLanguages();

	/**
	 * Check whether assets exists assigned to this keyword.
	 */
	public boolean hasAssetAssignments(SlwKeyObj keywordKey);

	/**
	 * Delete a keyword.
	 */
	public void deleteKeyword(SlwKeyObj keywordKey);
}
