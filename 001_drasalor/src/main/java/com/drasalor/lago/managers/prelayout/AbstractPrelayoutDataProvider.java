/*
 * Base for providers that answer the prelayout system's data requests for one session, user and
 * locale. Most lookups create a fresh manager or configuration accessor for the session on every
 * call. Loading data sets by key goes through one data access manager created in the constructor.
 * Lookups that expect a single record return null when zero or several come back.
 */
package com.drasalor.lago.managers.prelayout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.image.ImageComponentSettings;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.managers.CentralConfigAccessor;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.DocumentMgr;
import com.drasalor.lago.managers.PropertyMgr;
import com.drasalor.lago.managers.RightsMgr;
import com.drasalor.lago.managers.WorkflowObjectMgr;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Base class for providing data consumed by the prelayout system.
 */
public abstract class AbstractPrelayoutDataProvider implements IMgr, IPrelayoutDataProvider
{
	private final String sid;
	private final String user;
	private final Locale locale;
	/**
	 * Created once per provider and shared by both load methods and the catalog variant type
	 * lookup.
	 */
	private final DAOMgr daoMgr;

	/**
	 * Constructor.
	 * 
	 * @param sid
	 *            The session id.
	 * @param user
	 *            The user.
	 * 
	 * @param locale
	 *            The {@link Locale} to use.
	 */
	public AbstractPrelayoutDataProvider(String sid, String user, Locale locale)
	{
		this.sid = sid;
		this.user = user;
		this.locale = locale;
		this.daoMgr = new DAOMgr(sid);
	}

	@Override
	public String sid()
	{
		return this.sid;
	}

	@Override
	public Locale getLocale()
	{
		return this.locale;
	}

	@Override
	public String getCustomer()
	{
		// A new configuration manager is created on each call, and nothing is kept in this object.
		CentralConfigMgr centralConfigMgr = new CentralConfigMgr(sid);
		return centralConfigMgr.getCustomer();
	}

	@Override
	public String getUser()
	{
		return this.user;
	}

	@Override
	public DokKeyObj getHeadVariant(DokKeyObj documentKey, DveLevelEnum level) throws ComoException
	{
		DocumentMgr documentMgr = new DocumentMgr(sid);
		// Passes the enum's underlying value, not the enum itself, to the document manager.
		return documentMgr.getHeadVariant(documentKey, level.value);
	}

	@Override
	public WobData getDocumentWorkflow(DokKeyObj masterKey) throws ComoException
	{
		WorkflowObjectMgr wobMgr = new WorkflowObjectMgr(sid);
		WobData[] wobDataList = wobMgr.getDocumentWorkflow(new DokKeyObj[] { masterKey });
		// Only exactly one matching workflow counts; an empty result and several workflows both
		// give null.
		return (wobDataList.length == 1) ? wobDataList[0] : null;
	}

	@Override
	public ElementSplitConfig getElementSplitConfig() throws ComoException
	{
		return ElementSplitConfig.getConfig(new CentralConfigAccessor(sid));
	}

	@Override
	public AflKeyObj[] getProperties(ArtKeyObj createKeyObj) throws ComoException
	{
		PropertyMgr propertyMgr = new PropertyMgr(sid);
		return propertyMgr.getProperties(new ArtKeyObj[] { createKeyObj }, ((short) 0));
	}

	@Override
	public KvtData getCatalogVariantType(KavKeyObj kavKeyObj) throws ComoException
	{
		// If the catalog variant cannot be loaded, the key stays 0 and the variant type is still
		// loaded with key 0.
		int nKvtKey = 0;
		KavData kavData = load(kavKeyObj);
		if (kavData != null)
		{
			nKvtKey = kavData.getKavkvtkeyi();
		}
		return daoMgr.load(new KvtKeyObj(nKvtKey));
	}

	@Override
	public RightsChecker getRightsChecker()
	{
		RightsMgr rightsMgr = new RightsMgr(sid);
		return rightsMgr.getRightsChecker();
	}

	@Override
	public ImageComponentSettings getImageComponentSettings() throws ComoException
	{
		return ImageComponentSettings.getInstance(new CentralConfigAccessor(sid));
	}

	@Override
	public DvsData getDocumentVariantSpread(DokKeyObj documentKey, short spreadNumber) throws ComoException
	{
		DocumentMgr documentMgr = new DocumentMgr(sid);
		// Looks up the spread by the document key's id and catalog variant id together with the
		// spread number.
		DvsData[] dvsDataArr = documentMgr.getDvsByDok(documentKey.getDokkeyi(), documentKey.getDokkavkeyi(), spreadNumber);
		// Null covers both a null array and any count other than one.
		return (dvsDataArr != null && dvsDataArr.length == 1) ? dvsDataArr[0] : null;
	}

	@Override
	public <T extends DataSet> T load(DataSetKey key) throws ComoException
	{
		// Delegates to the shared data access manager, and the caller's assignment decides the
		// result type.
		return daoMgr.load(key);
	}

	@Override
	public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(Collection<TKey> keys) throws ComoException
	{
		return daoMgr.load(keys);
	}
}
