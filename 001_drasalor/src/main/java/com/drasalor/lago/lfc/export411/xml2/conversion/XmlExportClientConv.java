/*
 * Adapts the older XML export client to the 411 client interface so 411 export code can run
 * against it. Most calls are passed straight through. The base config and the event listener come
 * back wrapped in the matching conversion classes, and the export scope is mapped constant by
 * constant. A finished 411 result is copied field by field into the older result type before being
 * handed on.
 */
package com.drasalor.lago.lfc.export411.xml2.conversion;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.export.xml2.XmlExportClient;
import com.drasalor.lago.lfc.export411.xml2.XmlExportClient411;
import com.drasalor.lago.lfc.export411.xml2.XmlExportResult;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.transfer.config.TransferProcess;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.UnjData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XmlExportClientConv implements XmlExportClient411 {

	private XmlExportClient client;

	public XmlExportClientConv(XmlExportClient client){
		this.client = client;
	}

	@Override
	public Xml2ExportConfig getBaseConfig() throws ComoException {
		return new Xml2ExportConfigConv(client.getBaseConfig());
	}

	@Override
	public ExportScope getExportScope() throws ComoException {
		// Maps constants by name; any scope without a case here becomes DEFAULT.
		switch(client.getExportScope()){
		case DEFAULT:
			return ExportScope.DEFAULT;
		case DOCUMENT:
			return ExportScope.DOCUMENT;
		case ELEMENT:
			return ExportScope.ELEMENT;
		case SHOP:
			return ExportScope.SHOP;
		default:
			return ExportScope.DEFAULT;
		}
	}

	@Override
	public ShoKeyObj getShopKey() throws ComoException {
		return client.getShopKey();
	}

	@Override
	public IntArray getDocumentKeys() throws ComoException {
		return client.getDocumentKeys();
	}

	@Override
	public ProKeyObj[] getElementKeys() throws ComoException {
		return client.getElementKeys();
	}

	@Override
	public BlockingFileMgr getFileMgr() throws ComoException {
		return client.getFileMgr();
	}

	@Override
	public Date getUserDiffDate() throws ComoException {
		return client.getUserDiffDate();
	}

	@Override
	public String getExportFileName() throws ComoException {
		return client.getExportFileName();
	}

	@Override
	public String parseTokens(String transferPath, List<Object> contextList, Date timeOfExport)
			throws ComoException {
		return client.parseTokens(transferPath, contextList, timeOfExport);
	}

	@Override
	public IXmlExportEventListener getEventListener(KatData project, KavData variant, PageRange pageRange)
			throws ComoException {
		// The variant argument is not passed on, since the older client's listener takes only
		// project and page range; XmlEventListenerConv turns the 411 task events into element
		// events for it.
		return new XmlEventListenerConv(client.getEventListener(project, pageRange));
	}

	@Override
	public void addPostprocess(TransferProcess process) throws ComoException {
		client.addPostprocess(process);
	}

	@Override
	public void addResult(XmlExportResult result) throws ComoException {
		// The older result is built from a list of transfer jobs, so the single job of the 411
		// result is wrapped in a one-element list.
		List<UnjData> unjList = new ArrayList<>();
		unjList.add(result.getTransferJob());
		com.drasalor.lago.lfc.export.xml2.XmlExportResult r =
				new com.drasalor.lago.lfc.export.xml2.XmlExportResult(unjList);
		r.setCanceled(result.isCanceled());
		r.setExportCountArticles(result.getExportCountArticles());
		r.setExportCountDocuments(result.getExportCountDocuments());
		r.setExportCountProducts(result.getExportCountProducts());
		r.setFatalErrorMessage(result.getFatalErrorMessage());
		r.setLoggingFile(result.getLoggingFile());
		r.setShopsExported(result.isShopsExported());
		// Adds the one transfer file of the 411 result to the older result.
		r.addTransferFile(result.getTransferFile());
		r.setTransferFileDeleted(result.isTransferFileDeleted());
		// Only the copy reaches the wrapped client; the 411 result object itself is not passed on.
		client.addResult(r);
	}

}
