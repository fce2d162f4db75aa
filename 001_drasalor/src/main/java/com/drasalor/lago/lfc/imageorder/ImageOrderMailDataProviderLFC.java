/*
 * Implements the mail data provider over a database connection for one batch of image orders. The
 * constructor loads the user once and reads the IgnorePostfix flag from central configuration,
 * while templates, orders and briefing are kept as passed in. The per-order methods index into the
 * order array and load the linked record through one DataSetLoader; getMailSubject and the article
 * and element fallbacks query configuration or SQL on each call.
 */
package com.drasalor.lago.lfc.imageorder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.user.UserLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Arrays;
import java.util.List;

public class ImageOrderMailDataProviderLFC implements IImageOrderMailDataProvider {

	/**
	 * The loader, the user and workgroup loaders and the fallback queries all run against this one
	 * connection.
	 */
	private SQLAccess sqlAccess;
	private DataSetLoader loader;

	private String lfsUrl;
	private BnuData bnuData;
	/**
	 * Held by reference; each ioridx argument indexes this array, and an out-of-range value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private IorData[] iorDataArr;
	private String defaultMailSubject, collectiveBriefing;
	private int variantKey;
	private boolean ignorePostfix;
	private final ImageOrderEmailTemplates templates;

	public ImageOrderMailDataProviderLFC(SQLAccess sqlAccess, BnuKeyObj userKey, //
			ImageOrderEmailTemplates templates, IorData[] imageOrders, //
			String defaultMailSubject, String collectiveBriefing, int variantKey) throws ComoException {
		super();
		this.sqlAccess = sqlAccess;
		this.templates = templates;

		// One loader serves the constructor and every per-order lookup.
		loader = new DataSetLoader(this.sqlAccess);

		bnuData = loader.load(userKey);
		iorDataArr = imageOrders;
		this.defaultMailSubject = defaultMailSubject;
		this.collectiveBriefing = collectiveBriefing;
		this.variantKey = variantKey;

		final LFCMasterDataAccessorFactory factory = LFCMasterDataAccessorFactory.getInstance();
		final IMasterDataAccessor mdAcc = factory.createAccessor(this.sqlAccess);

		// Read once here, passing false as the default; getImageFileName uses it to decide whether
		// to append the checksum suffix.
		this.ignorePostfix = mdAcc.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "ImageOrders", "IgnorePostfix", false);
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getSupplierMailTemplate()
	 */
	@Override
	public String getSupplierMailTemplate() {
		// Templates come from the holder given at construction and are not loaded here.
		return templates.getSupplierTemplate();
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getPhotoStudioMailTemplate()
	 */
	@Override
	public String getPhotoStudioMailTemplate() {
		return templates.getStudioTemplate();
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getNotificationMailTemplate()
	 */
	@Override
	public String getNotificationMailTemplate() {
		return templates.getNotificationTemplate();
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getMailSubject(com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider.ImageOrderContextTypeEnum)
	 */
	@Override
	public String getMailSubject(final ImageOrderContextTypeEnum contextType) throws ComoException {

		final LFCMasterDataAccessorFactory factory = LFCMasterDataAccessorFactory.getInstance();
		final IMasterDataAccessor mdAcc = factory.createAccessor(this.sqlAccess);

		// DEFAULT and CATALOG_TYPE both read MailSubjectDefault; the other three types each read
		// their own entry under LAGO/ImageOrders, e.g. ELEMENT reads MailSubjectPro.
		String tag = "MailSubjectDefault";
		if (contextType.equals(ImageOrderContextTypeEnum.CATALOG_TYPE)) {
			tag = "MailSubjectDefault";
		} else if (contextType.equals(ImageOrderContextTypeEnum.CATALOG)) {
			tag = "MailSubjectCatalog";
		} else if (contextType.equals(ImageOrderContextTypeEnum.ELEMENT)) {
			tag = "MailSubjectPro";
		} else if (contextType.equals(ImageOrderContextTypeEnum.ARTICLE)) {
			tag = "MailSubjectArt";
		}

		return mdAcc.getGlobalCentralConfigAccessor().getValue("LAGO", "ImageOrders", tag);
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getImageOrderCount()
	 */
	@Override
	public int getImageOrderCount() {
		// Number of orders in the batch; valid ioridx values run from 0 to this minus 1.
		return iorDataArr.length;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getImageOrder(int)
	 */
	@Override
	public IorData getImageOrder(int ioridx) {
		return iorDataArr[ioridx];
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getUser()
	 */
	@Override
	public BnuData getUser() {
		return bnuData;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getUserByIntKey(int)
	 */
	@Override
	public BnuData getUserByIntKey(int bnukeyi) throws ComoException {
		// Unlike getUser, which returns the user loaded at construction, each call creates a
		// loader and reads the user anew.
		return new UserLoader(sqlAccess).getUserByIntKey(bnukeyi);
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getWorkgroupUsers(com.drasalor.lago.model.datasets.AgrKeyObj)
	 */
	@Override
	public List<BnuData> getWorkgroupUsers(AgrKeyObj workgroupKey) throws ComoException {
		// Wraps the single key in an array for the group loader; Arrays.asList returns a
		// fixed-size list backed by that result array, so add and remove throw
		// UnsupportedOperationException.
		return Arrays.asList(new WorkgroupLoader(sqlAccess).getUsersOfGroups(new AgrKeyObj[] { workgroupKey }));
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getStudio(int)
	 */
	@Override
	public AdrData getStudio(int ioridx) throws ComoException {
		// The studio comes from the order's pad key and the supplier from its adr key, both loaded
		// as address records.
		return loader.load(new AdrKeyObj(iorDataArr[ioridx].getIorpadkeyi()));
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getSupplier(int)
	 */
	@Override
	public AdrData getSupplier(int ioridx) throws ComoException {
		return loader.load(new AdrKeyObj(iorDataArr[ioridx].getIoradrkeyi()));
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getCatalogType(int)
	 */
	@Override
	public KtyData getCatalogType(int ioridx) throws ComoException {
		return loader.load(new KtyKeyObj(iorDataArr[ioridx].getIorktykeyi()));
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getCatalog(int)
	 */
	@Override
	public KatData getCatalog(int ioridx) throws ComoException {
		return loader.load(new KatKeyObj(iorDataArr[ioridx].getIorkatkeyi()));
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getArticle(int)
	 */
	@Override
	public ArtData getArticle(int ioridx) throws ComoException {
		// Loads the article in the provider's variant; when that returns null, it queries art
		// directly for the row with this artkeyi whose artkavkeyi equals the smallest artkavkeyi
		// in the whole table.
		ArtData artData = loader.load(new ArtKeyObj(iorDataArr[ioridx].getIorartkeyi(), variantKey));
		if (artData == null) {
			String cmd = "SELECT * FROM art, (SELECT MIN(artkavkeyi) as minkav FROM art) tmp1 WHERE artkavkeyi = minkav AND artkeyi = "
					+ iorDataArr[ioridx].getIorartkeyi();
			// compile, execute, fetchRow and endSelect run in this order on the shared connection,
			// and endSelect ends the select before the connection serves another query.
			sqlAccess.compile(cmd);
			sqlAccess.execute();
			artData = new ArtData();
			DataHandler.fetchRow(artData, sqlAccess, null);
			sqlAccess.endSelect();
		}
		return artData;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getElement(int)
	 */
	@Override
	public ProData getElement(int ioridx) throws ComoException {
		// Same lookup as getArticle, for elements: variant load first, then pro with the smallest
		// prokavkeyi.
		ProData proData = loader.load(new ProKeyObj(iorDataArr[ioridx].getIorprokeyi(), variantKey));
		if (proData == null) {
			String cmd = "SELECT * FROM pro, (SELECT MIN(prokavkeyi) as minkav FROM pro) tmp1 WHERE prokavkeyi = minkav AND prokeyi = "
					+ iorDataArr[ioridx].getIorprokeyi();
			sqlAccess.compile(cmd);
			sqlAccess.execute();
			proData = new ProData();
			DataHandler.fetchRow(proData, sqlAccess, null);
			sqlAccess.endSelect();
		}
		return proData;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getImageFileName(int)
	 */
	@Override
	public String getImageFileName(int ioridx) throws ComoException {
		// Stays empty when the order's image record or its data record is missing.
		String name = "";
		final BldData bldData = loader.load(new BldKeyObj(iorDataArr[ioridx].getIorbldkeyi()));
		if (bldData != null) {
			final BidData bidData = loader.load(new BidKeyObj(bldData.getBldbidkeyi()));
			if (bidData != null) {
				// With IgnorePostfix the stored file name is returned as is; otherwise _i- and the
				// checksum of the image key are appended, so a stored name abc becomes abc_i-
				// followed by that checksum.
				if (ignorePostfix) {
					name = bidData.getBidfnmc();
				} else {
					name = bidData.getBidfnmc() + "_i-" + Checksum.calc(bldData.getBldkeyi());
				}
			}
		}
		return name;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getDeliveryType(int)
	 */
	@Override
	public PotData getDeliveryType(int ioridx) throws ComoException {
		return loader.load(new PotKeyObj(iorDataArr[ioridx].getIorpotkeyi()));
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider#getCollectiveBriefing()
	 */
	@Override
	public String getCollectiveBriefing() {
		// Returned exactly as passed to the constructor.
		return collectiveBriefing;
	}

}
