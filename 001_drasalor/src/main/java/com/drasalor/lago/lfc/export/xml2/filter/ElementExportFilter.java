/*
 * Export filter that restricts an XML export to a set of product elements supplied by a pluggable
 * provider. Transfer-job bookkeeping and delta-key collection are both keyed by the provider's
 * element keys. Text format mappings and the database date come from shared static helpers on the
 * given SQL access. The provider is read on every call, so it must be set before any of these
 * methods run.
 */
package com.drasalor.lago.lfc.export.xml2.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.ILogger;
import com.drasalor.lago.lfc.export.delta.DeltaKeyCollector;
import com.drasalor.lago.lfc.export.delta.DeltaKeyConfig;
import com.drasalor.lago.lfc.export.delta.DeltaKeys;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ElementExportFilter extends ExportFilter {
	private IExportElementProvider exportElementProvider;

	public ElementExportFilter(SQLAccess sqlAcc, Xml2ExportConfig config, List<ProKeyObj> elementKeys) {
		// Wraps a fixed key list so it behaves like any other provider.
		this(sqlAcc, config, new ExportElementProvider(elementKeys));
	}

	public ElementExportFilter(SQLAccess sqlAcc, Xml2ExportConfig config, IExportElementProvider exportElementProvider) {
		super(sqlAcc, config);

		// A null provider is stored as is; a caller passing null must set a real one before the
		// filter is used.
		setExportElementProvider(exportElementProvider);
	}

	@Override
	public UnjData getLastTransferJob() throws ComoException {

		return getTransferJobsHandler().getLastTransferJob(getConfig().getConfigKey(), exportElementProvider.getElementKeys());
	}

	@Override
	public void setLastTransferJob(UnjKeyObj unjKey) throws ComoException {
		getTransferJobsHandler().setLastTransferJob(exportElementProvider.getElementKeys(), unjKey);
	}

	protected void setExportElementProvider(IExportElementProvider exportElementProvider) {
		this.exportElementProvider = exportElementProvider;
	}

	protected IExportElementProvider getExportElementProvider() {
		return exportElementProvider;
	}

	@Override
	public DeltaKeys getDeltaKeys(Date timeOfExport, ILogger logger) throws ComoException {
		DeltaKeyConfig config = getDeltaExportConfig(timeOfExport);
		// Starts from the time-based delta settings of the superclass and narrows them to this
		// filter's elements. It also passes on whether all articles of those elements are to be
		// included.
		config.setElementKeys(exportElementProvider.getElementKeys());
		config.setAllArticlesOfElements(getConfig().isAllArticlesOfElements());
		DeltaKeyCollector collector = new DeltaKeyCollector(sqlAcc, null, false);
		return collector.getDeltaKeys(config, logger);
	}
	
	@Override
	public Map<String, String> getTextExportFormatMappings() throws ComoException {
		return ExportFilterImpl.getTextExportFormatMappings(sqlAcc);
	}

	@Override
	public Date getCurrentDatabaseDate() throws ComoException {
		return ExportFilterImpl.getCurrentDatabaseDate(sqlAcc);
	}
}
