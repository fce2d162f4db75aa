/*
 * Implements ILagoApiDataProvider on one SQLAccess by passing each call to a loader or updater
 * that the constructor builds from that access, or to a master-data accessor created for each type
 * lookup. Most methods forward the call directly. The others change its shape: they turn a single
 * key into a list, a returned collection into an array, or an XcgData row into the separate
 * arguments the config updater takes. Document equivalence is resolved in two steps, from a
 * document's variant row to its catalog and then through a DocEquivalencyAccessor for that catalog
 * and level.
 */
package com.drasalor.lago.lfc.rules;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import java.util.Arrays;

public class LagoApiDataProviderLfc implements ILagoApiDataProvider {

	private SQLAccess acc;
	private DataSetLoader loader;
	private ArticleAssignmentLoader aezLoader;
	PriceLoader priceLoader;
	ElementTypeLoader etyLoader;
	DocumentLoader docLoader;
	UserConfigLoader configLoader;
	UserConfigUpdater configUpdater;

	/**
	 * All helpers share this one access object, which the master-data and equivalence lookups also
	 * use later.
	 */
	public LagoApiDataProviderLfc(SQLAccess acc) {
		this.acc = acc;
		loader = new DataSetLoader(acc);
		aezLoader = new ArticleAssignmentLoader(acc);
		priceLoader = new PriceLoader(acc);
		etyLoader = new ElementTypeLoader(acc);
		docLoader = new DocumentLoader(acc);
		configLoader = new UserConfigLoader(acc);
		configUpdater = new UserConfigUpdater(acc);
	}

	@Override
	public <T extends DataSet> T[] loadAll(DataSetKey[] shopList, Class<T> shopListEntryType)
			throws ComoException {
		return loader.loadAll(shopList, shopListEntryType);
	}

	@Override
	public AezData[] getAssignedArticles(ProKeyObj proKey) throws ComoException {
		// Passing a zero-length array lets toArray allocate one of the right size; an empty result
		// gives an empty array.
		return aezLoader.getAssignments(proKey).toArray(new AezData[0]);
	}

	@Override
	public PrsData[] getAll(ArtKeyObj artKey) throws ComoException {
		// Wraps the single key in a fixed-size list, because the price loader takes its article
		// keys as a list.
		return priceLoader.getAll(Arrays.asList(artKey));
	}

	@Override
	public ArticleType getArticleType(final AtyKeyObj atyKey) throws ComoException {
		// A new accessor is made on each call from the shared factory. The article type is found
		// in two steps: first the catalog type key of the article type, then that catalog's
		// article types. Without a catalog type key the result is null.
		IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc);
		final KtyKeyObj ktyKey = masterData.getCatalogType(atyKey);
		return ktyKey != null ? masterData.getArticleTypes(ktyKey).getArticleType(atyKey) : null;
	}

	@Override
	public CatalogType getCatalogType(final KtyKeyObj ktyKey) throws ComoException {
		IMasterDataAccessor masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc);
		return masterData.getCatalogType(ktyKey);
	}

	@Override
	public DokKeyObj[] getDocuments(KatKeyObj katkey, int firstWorkingPageNumber, int lastWorkingPageNumber)
			throws ComoException {
		return docLoader.getDocuments(katkey, firstWorkingPageNumber, lastWorkingPageNumber);
	}

	@Override
	public ElementType getElementType(EtyKeyObj key) throws ComoException {
		return new ElementType(etyLoader.getElementType(key));
	}

	@Override
	public DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj masterDocKey, short equivalenceLevel)
			throws ComoException {
		DocEquivalencyAccessor accessor = getDocEquivalencyAccessor(masterDocKey, equivalenceLevel);
		if (accessor == null) {
			return new DokKeyObj[0];
		}
		return accessor.getEquivalentVariants(masterDocKey);
	}

	private DocEquivalencyAccessor getDocEquivalencyAccessor(DokKeyObj key, short level) throws ComoException {
		// The document's variant key leads to the variant row, whose catalog key limits the
		// equivalence lookup; a missing variant row gives null, which the caller turns into an
		// empty array.
		KavKeyObj variantKey = new KavKeyObj(key.getDokkavkeyi());
		KavData variant = loader.load(variantKey);
		if (variant == null) {
			return null;
		}
		KatKeyObj catKey = new KatKeyObj(variant.getKavkatkeyi());
		return new DocEquivalencyAccessor(new DocEquivalencyModel(acc), catKey, level);
	}

	@Override
	public <T extends DataSet> T load(DataSetKey key) throws ComoException {
		return loader.load(key);
	}

	@Override
	public XcgKeyObj[] getConfigurations(final String username,
			final UserConfigObjectNameEnum applicationName, final UserConfigNameEnum configName,
			final UserConfigTypeEnum configType) throws ComoException {
		return configLoader.getUserConfigurations(username, applicationName, configName,
				configType);
	}

	@Override
	public void updateConfiguration(XcgData xcgData) throws ComoException {
		// Splits the row into the updater's arguments and turns the stored object, name and type
		// fields back into their enum constants.
		configUpdater.setUserConfig(xcgData.getXcgusrc(), UserConfigObjectNameEnum.getEnum(xcgData.getXcgobjc()),
				UserConfigNameEnum.getEnum(xcgData.getXcgbezc()), UserConfigTypeEnum.valueOf(xcgData.getXcgtypc()),
				xcgData.getXcgxmlb());
	}

}
