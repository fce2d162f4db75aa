/*
 * Restricts an element-mode XML export to the elements supplied by an IExportElementProvider. Each
 * query method passes the database access, the provider and the relevant Xml2ExportConfig flags to
 * static helpers in ElementExportFilterImpl or ExportFilterImpl. The picture, article, product and
 * document queries also pass getDifferentialExportRefDate(). Every element query reads the shared
 * provider, so it must be set before any of them runs.
 */
package com.drasalor.lago.lfc.export411.xml2.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.ElementExportFilterImpl;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.ExportFilterImpl;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialConfig;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.export411.xml2.util.XmlDAOMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Class for filtering of element specific xml export (element mode export).
 * It contains a simpler interface than the internal filter implementation
 * in com.drasalor.lago.lfc.export411.xml2.filter.filter411.ExportFilterImpl.
 */
public class ElementExportFilter extends ExportFilter
{
	/**
	 * Source of the element keys. It is null only while a subclass constructor runs, between its
	 * super call and its setExportElementProvider call.
	 */
	private IExportElementProvider	exportElementProvider;

	
	public ElementExportFilter(SQLAccess sqlAcc, XmlDAOMgr loader, Xml2ExportConfig config, List<ProKeyObj> elementKeys)
	{
		// Wraps the fixed key list in the default provider, which returns the list unchanged.
		this(sqlAcc, loader, config, new ExportElementProvider(elementKeys));
	}

	public ElementExportFilter(SQLAccess sqlAcc, XmlDAOMgr loader, Xml2ExportConfig config,
			IExportElementProvider exportElementProvider)
	{
		super(sqlAcc, loader, config);
		// Uses the protected setter so that a subclass such as ShopExportFilter can pass null
		// here. That subclass builds its provider from getVariantKeys() after super returns and
		// then sets it.
		setExportElementProvider(exportElementProvider);
	}

	protected void setExportElementProvider(IExportElementProvider exportElementProvider)
	{
		this.exportElementProvider = exportElementProvider;
	}

	protected IExportElementProvider getExportElementProvider()
	{
		return exportElementProvider;
	}

	@Override
	public DifferentialKeys getDifferentialKeys(Date timeOfExport) throws ComoException
	{
		// Combines the export time and the last export time with config offsets, the catalog, the
		// page range, the content flags and the provider's element keys. The call to
		// getElementKeys may start the provider's own loading: ShopExportElementProvider resolves
		// and caches its shop hierarchy on the first call.
		return DifferentialKeys.build(sqlAcc, new DifferentialConfig(timeOfExport, getTimeOfLastExport(), getConfig()
				.getShopValidFromOffset(), getConfig().getShopValidToOffset(), getConfig().getCatalogType(), getConfig()
				.getCatalog(), getVariantKeys(), getConfig().getPageRange(), getConfig().isProducts(), getConfig()
				.isArticles(), getConfig().isShops(), exportElementProvider.getElementKeys(), getConfig()
				.isAllArticlesOfElements(), getConfig().isEleChangeByShop(), getConfig().isArticleReferences(),
				getConfig().isExportReferencedArticlesWithoutElements()));
	}

	@Override
	public Map<String, String> getTextExportFormatMappings() throws ComoException
	{
		return ExportFilterImpl.getTextExportFormatMappings(sqlAcc);
	}

	@Override
	public Date getCurrentDatabaseDate() throws ComoException
	{
		return ExportFilterImpl.getCurrentDatabaseDate(sqlAcc);
	}

	@Override
	public List<BozKeyObj> getPictAssignments() throws ComoException
	{
		// Both picture-assignment flags and isProducts go to the helper, while the provider fixes
		// which elements are in scope.
		return ElementExportFilterImpl.getPictAssignments(sqlAcc, exportElementProvider, getConfig().isPictAssignments(),
				getConfig().isPictAssignmentsForArticles(), getConfig().isProducts(), getDifferentialExportRefDate());
	}

	@Override
	public List<BldKeyObj> getPictComponents() throws ComoException
	{
		// The print, internet and briefing media flags go along with the picture flags.
		return ElementExportFilterImpl.getPictComponents(sqlAcc, exportElementProvider, getConfig().isPictCmp(), getConfig()
				.isPictAssignments(), getConfig().isProducts(), getConfig().isMediaPrint(), getConfig().isMediaInternet(), getConfig()
				.isMediaBriefing(), getDifferentialExportRefDate());
	}

	@Override
	public List<ArtKeyObj> getArticles() throws ComoException
	{
		// The article reference flags, the catalog type and the catalog are passed on, the same
		// catalog values that getDifferentialKeys uses.
		return ElementExportFilterImpl.getArticles(sqlAcc, exportElementProvider, getConfig().isArticles(), getConfig()
				.isProducts(), getDifferentialExportRefDate(), getConfig().isArticleReferences(), getConfig()
				.isExportReferencedArticlesWithoutElements(), getConfig().getCatalogType(), getConfig().getCatalog());
	}

	@Override
	public List<ProKeyObj> getProducts() throws ComoException
	{
		// The last argument is always false here, while the shop flag comes from the config.
		return ElementExportFilterImpl.getProducts(sqlAcc, exportElementProvider, getDifferentialExportRefDate(), getConfig()
				.isShops(), false);
	}

	@Override
	public List<DokKeyObj> getDocuments() throws ComoException
	{
		return ElementExportFilterImpl.getDocuments(sqlAcc, exportElementProvider, getDifferentialExportRefDate());
	}
}
