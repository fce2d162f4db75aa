/*
 * Resolves one advertising-circle text per group of variant keys, for VariantGroupResource to run
 * through RESTServiceWrapper as a stateful call. The groups arrive in the constructor. execute
 * opens a cursor, builds a single resolver from the master data accessor, a cursor-backed loader
 * and locale resources, and asks it for each group's text in turn. The returned list holds one
 * StringData per group in group order, so callers match results to groups by position.
 */
package com.drasalor.webservices.services.rest.variantgroup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolver;
import com.drasalor.lago.lfc.advertisingcircle.DefaultAdvertisingCircleTextResolverDataProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class GetBestFitRunner extends StatefulMethodRunner<List<StringData>> {

	private final Locale locale;
	/**
	 * Groups of variant keys, each resolved to one text; an empty outer list gives an empty
	 * result.
	 */
	private final List<List<KavKeyObj>> kavKeyLists;

	public GetBestFitRunner(Locale locale, List<List<KavKeyObj>> kavKeyLists) {
		this.locale = locale;
		this.kavKeyLists = kavKeyLists;
	}

	@Override
	public List<StringData> execute(LWSSession session) throws ComoException {
		// The cursor stays open for the whole loop because the resolver's data loader reads
		// through it; it is closed when execute returns or throws.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			IMasterDataAccessor masterDataAccessor = LWSServletInstance.getInstance().getMasterDataAccessor();
			AdvertisingCircleTextResolver resolver = new AdvertisingCircleTextResolver(
					new DefaultAdvertisingCircleTextResolverDataProvider(new DataSetLoader(sqlAccess),
							masterDataAccessor.getGlobalCentralConfigAccessor()),
					masterDataAccessor.getAdvertisingCircleMatcher(), ResourceMgr.getInstance(locale));
			List<StringData> bestFitList = new ArrayList<>();
			for (int i = 0; i < kavKeyLists.size(); i++) {
				List<KavKeyObj> kavKeyList = kavKeyLists.get(i);
				// The resolver takes an array, so each group is copied into one of exactly its
				// size.
				KavKeyObj[] kavKeyArr = kavKeyList.toArray(new KavKeyObj[kavKeyList.size()]);
				String vargroup = resolver.getText(kavKeyArr);
				StringData str = new StringData();
				// The text is stored as returned by the resolver, and an entry is added for every
				// group, including an empty one.
				str.setValue(vargroup);
				bestFitList.add(str);
			}
			return bestFitList;
		}
	}
}
