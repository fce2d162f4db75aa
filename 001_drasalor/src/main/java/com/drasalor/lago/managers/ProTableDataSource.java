/*
 * Supplies the table generator with what it asks for through IProTableDataSource: field
 * definitions, article, price, property and group records, placeholder templates and localized
 * texts. Each call goes to one of the managers built in the constructor, all bound to the same
 * session id. Calls either load records through DAOMgr or read field definitions from type
 * objects. Field-definition getters add a fixed offset to the caller's index and return null when
 * the type lookup finds nothing. Group lookups turn PpzData link rows into ProKeyObj keys, one
 * direction per method.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.blob.IxTabGenHelper;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.tabledata.IProTableDataSource;
import com.drasalor.lago.lfc.tabledata.TableGenTextEnum;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PvgData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

public final class ProTableDataSource implements IProTableDataSource {

	/**
	 * Created once per instance by BlobFactory and handed out unchanged by getTabGenHelper.
	 */
	private final IxTabGenHelper tabGenHelper;
	/**
	 * Bundle for the constructor's locale; getText reads every label from it.
	 */
	private final ResourceBundle tableGenRes;
	private final CatalogTypeMgr catalogTypeMgr;
	private final ArticleTypeMgr artTypeMgr;
	private final PropertyTypeMgr propTypeMgr;
	private final ElementTypeMgr eleTypeMgr;
	private final PropertyMgr propMgr;
	private final PriceMgr priceMgr;
	private final EleGroupMgr eleGroupMgr;
	private final ArticleAssignmentMgr artAssignMgr;
	private final PlaceholderTemplateMgr plchTemplateMgr;
	private final DAOMgr daoMgr;

	/**
	 * Builds every manager with the same sid so all lookups share one session;
	 * ResourceBundle.getBundle throws MissingResourceException if no bundle is found for the
	 * locale or its fallbacks.
	 */
	public ProTableDataSource(final String sid, final Locale locale)
			throws ComoException {
		final BlobFactory blobFactory = BlobFactory.getInstance();
		tabGenHelper = blobFactory.createTabGenHelper();
		tableGenRes = ResourceBundle.getBundle(
				"com.drasalor.lago.lfc.tabledata.TableGenRes", locale);
		catalogTypeMgr = new CatalogTypeMgr(sid);
		artTypeMgr = new ArticleTypeMgr(sid);
		propTypeMgr = new PropertyTypeMgr(sid);
		eleTypeMgr = new ElementTypeMgr(sid);
		propMgr = new PropertyMgr(sid);
		priceMgr = new PriceMgr(sid);
		eleGroupMgr = new EleGroupMgr(sid);
		artAssignMgr = new ArticleAssignmentMgr(sid);
		plchTemplateMgr = new PlaceholderTemplateMgr(sid);
		daoMgr = new DAOMgr(sid);
	}

	/**
	 * Wraps the single article key in an array to reuse PropertyMgr's batch lookup, then loads all
	 * returned property keys in one DAOMgr.loadAll call.
	 */
	@Override
	public AflData[] getArtAttributes(final ArtKeyObj artKey)
			throws ComoException {
		final AflKeyObj[] propKeys = propMgr.getProperties(
				new ArtKeyObj[] { artKey }, (short) 0);
		final AflData[] properties =
				daoMgr.loadAll(propKeys, AflData.class);
		return properties;
	}

	/**
	 * Shifts the index by 13 before reading the article type's field, so fldIdx 0 reads field 13
	 * and fldIdx 2 reads field 15; null when no article type matches atyKey.
	 */
	@Override
	public IField getArtFieldDef(final AtyKeyObj atyKey, final int fldIdx)
			throws ComoException {
		final ArticleType artType = artTypeMgr.getArticleType(atyKey);
		final IField fieldDef;
		if (artType != null) {
			fieldDef = artType.getField(13 + fldIdx);
		} else {
			fieldDef = null;
		}
		return fieldDef;
	}

	/**
	 * Passes a one-element list so the batch price lookup serves a single article.
	 */
	@Override
	public PrsData[] getArtPrices(final ArtKeyObj artKey) throws ComoException {
		final PrsData[] prices = priceMgr.getArticlePrices(Arrays
				.asList(new ArtKeyObj[] { artKey }));
		return prices;
	}

	/**
	 * Returns the article type's property type keys, or null rather than an empty array when the
	 * type is not found.
	 */
	@Override
	public FtyKeyObj[] getAssignedAttributes(final AtyKeyObj atyKey)
			throws ComoException {
		final ArticleType artType = artTypeMgr.getArticleType(atyKey);
		final FtyKeyObj[] assignedAttributes;
		if (artType != null) {
			assignedAttributes = artType.getPropertyTypeKeys();
		} else {
			assignedAttributes = null;
		}
		return assignedAttributes;
	}

	/**
	 * Element fields are read at offset 27: fldIdx 0 reads field 27, fldIdx 1 reads field 28; null
	 * when the element type is unknown.
	 */
	@Override
	public IField getEleFieldDef(final EtyKeyObj etyKey, final int fldIdx)
			throws ComoException {
		final ElementType eleType = eleTypeMgr.getElementType(etyKey);
		final IField fieldDef;
		if (eleType != null) {
			fieldDef = eleType.getField(27 + fldIdx);
		} else {
			fieldDef = null;
		}
		return fieldDef;
	}

	/**
	 * Always reads field 3 of the property type, since no index is taken; null when the property
	 * type is unknown.
	 */
	@Override
	public IField getFtyFieldDef(final FtyKeyObj ftyKey) throws ComoException {
		final PropertyType propType = propTypeMgr.getPropertyType(ftyKey);
		final IField fieldDef;
		if (propType != null) {
			fieldDef = propType.getField(3);
		} else {
			fieldDef = null;
		}
		return fieldDef;
	}

	/**
	 * Looks up the master links of proKey and makes one key per link from its ppzprokeyi and
	 * ppzkavkeyi; getProGroup walks the other direction using ppzsubkeyi.
	 */
	@Override
	public ProKeyObj[] getGroups(final ProKeyObj proKey) throws ComoException {
		final PpzData[] ppzDatas = eleGroupMgr
				.getMasters(new ProKeyObj[] { proKey });
		final ProKeyObj[] proKeys = new ProKeyObj[ppzDatas.length];
		for (int i = 0; i < ppzDatas.length; i++) {
			proKeys[i] =
					new ProKeyObj(ppzDatas[i].getPpzprokeyi(),
							ppzDatas[i].getPpzkavkeyi());
		}
		return proKeys;
	}

	/**
	 * The cast relies on DAOMgr returning a KavData for a KavKeyObj; any other type raises
	 * ClassCastException here.
	 */
	@Override
	public KavData getKavData(final KavKeyObj kavKey) throws ComoException {
		final KavData data = (KavData) daoMgr.load(kavKey);
		return data;
	}

	/**
	 * Reads from the catalog type's variant field set at offset 9, so fldIdx 0 reads field 9 and
	 * fldIdx 3 reads field 12; null when the catalog type is unknown.
	 */
	@Override
	public IField getKavFieldDef(final KtyKeyObj ktyKey, final int fldIdx)
			throws ComoException {
		final CatalogType catalogType = catalogTypeMgr.getCatalogType(ktyKey);
		final IField fieldDef;
		if (catalogType != null) {
			fieldDef =
					catalogType.getCatalogVariantFields().getField(
							9 + fldIdx);
		} else {
			fieldDef = null;
		}
		return fieldDef;
	}

	/**
	 * Returns the assignment rows themselves; getProArticles resolves the same rows to article
	 * records.
	 */
	@Override
	public AezData[] getProArtAssign(final ProKeyObj proKey)
			throws ComoException {
		final AezData[] assignments = artAssignMgr.getAssignedArticles(proKey);
		return assignments;
	}

	@Override
	public ArtData[] getProArticles(final ProKeyObj proKey)
			throws ComoException {
		// One ArtKeyObj is built per assignment from its aezartkeyi and aezkavkeyi, so three
		// assignments give three keys, all loaded in a single batch call.
		final AezData[] assignments = artAssignMgr.getAssignedArticles(proKey);
		final ArtKeyObj[] artKeys = new ArtKeyObj[assignments.length];
		for (int i = 0; i < assignments.length; i++) {
			artKeys[i] =
					new ArtKeyObj(assignments[i].getAezartkeyi(), assignments[i]
							.getAezkavkeyi());
		}
		final ArtData[] articles =
				daoMgr.loadAll(artKeys, ArtData.class);
		return articles;
	}

	@Override
	public ProData getProData(final ProKeyObj proKey) throws ComoException {
		final ProData data = (ProData) daoMgr.load(proKey);
		return data;
	}

	@Override
	public KatData getKatData(final KatKeyObj katKey) throws ComoException {
		return (KatData) daoMgr.load(katKey);
	}

	/**
	 * Child side of the link rows: each row's ppzsubkeyi paired with its ppzkavkeyi becomes one
	 * key, and an empty result gives an empty array.
	 */
	@Override
	public ProKeyObj[] getProGroup(final ProKeyObj proKey)
			throws ComoException {
		final PpzData[] ppzDatas = eleGroupMgr
				.getChildren(new ProKeyObj[] { proKey });
		final ProKeyObj[] proKeys = new ProKeyObj[ppzDatas.length];
		for (int i = 0; i < ppzDatas.length; i++) {
			proKeys[i] =
					new ProKeyObj(ppzDatas[i].getPpzsubkeyi(),
							ppzDatas[i].getPpzkavkeyi());
		}
		return proKeys;
	}

	/**
	 * Price fields are read through getPriceField, not getField, at offset 5: fldIdx 0 reads price
	 * field 5; null when the article type is unknown.
	 */
	@Override
	public IField getPrsFieldDef(final AtyKeyObj atyKey, final int fldIdx)
			throws ComoException {
		final ArticleType artType = artTypeMgr.getArticleType(atyKey);
		final IField fieldDef;
		if (artType != null) {
			fieldDef =
					artType.getPriceField(5 + fldIdx);
		} else {
			fieldDef = null;
		}
		return fieldDef;
	}

	@Override
	public PvgData[] getPvgArr(final VgbKeyObj vgbKey, final KvtKeyObj kvtKey)
			throws ComoException {
		final PvgData[] plchTemplates =
				plchTemplateMgr.getPlaceholderTemplates(vgbKey, kvtKey);
		return plchTemplates;
	}

	@Override
	public IxTabGenHelper getTabGenHelper() {
		return tabGenHelper;
	}

	/**
	 * The string form of textEnum is the bundle key; ResourceBundle.getString throws
	 * MissingResourceException when that key is absent.
	 */
	@Override
	public String getText(final TableGenTextEnum textEnum) {
		return tableGenRes.getString(String.valueOf(textEnum));
	}

	@Override
	public VgbData getVgbData(final VgbKeyObj vgbKey) throws ComoException {
		final VgbData data = (VgbData) daoMgr.load(vgbKey);
		return data;
	}

	@Override
	public void setKtyKey(final KtyKeyObj ktyKey) {
	}

}
