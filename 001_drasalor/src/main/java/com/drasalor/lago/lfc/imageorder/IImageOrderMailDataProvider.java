/*
 * Declares what the image-order mail code reads: the three mail templates, a subject per context
 * type, and a batch of image orders addressed by index from 0 to getImageOrderCount() - 1. Each
 * per-order method takes that index and returns the record linked to that order, such as its
 * studio, supplier, catalog, article or delivery type.
 */
package com.drasalor.lago.lfc.imageorder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.ProData;

import java.util.List;

public interface IImageOrderMailDataProvider {

	/**
	 * Selects which configured mail subject getMailSubject returns.
	 */
	public enum ImageOrderContextTypeEnum {
		DEFAULT,
		CATALOG_TYPE,
		CATALOG,
		ELEMENT,
		ARTICLE
	}

	public String getSupplierMailTemplate() throws ComoException;

	public String getPhotoStudioMailTemplate() throws ComoException;

	public String getNotificationMailTemplate() throws ComoException;

	public String getMailSubject(ImageOrderContextTypeEnum contextType) throws ComoException;

	public int getImageOrderCount();

	public IorData getImageOrder(int ioridx) throws ComoException;

	public BnuData getUser() throws ComoException;

	/**
	 * Looks up any user by integer key, unlike getUser, which returns the user fixed for this
	 * provider.
	 */
	public BnuData getUserByIntKey(int bnukeyi) throws ComoException;

	public List<BnuData> getWorkgroupUsers(AgrKeyObj workgroupKey) throws ComoException;

	public AdrData getStudio(int ioridx) throws ComoException;

	public AdrData getSupplier(int ioridx) throws ComoException;

	public KtyData getCatalogType(int ioridx) throws ComoException;

	public KatData getCatalog(int ioridx) throws ComoException;

	public ArtData getArticle(int ioridx) throws ComoException;

	public ProData getElement(int ioridx) throws ComoException;

	public String getImageFileName(int ioridx) throws ComoException;

	public PotData getDeliveryType(int ioridx) throws ComoException;

	public String getCollectiveBriefing() throws ComoException;

}
