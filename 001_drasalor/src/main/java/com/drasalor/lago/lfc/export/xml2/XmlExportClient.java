/*
 * Callback contract an export caller implements. It supplies the base config, the export scope and
 * the shop, document, element or variant keys, the file manager, the user difference date and the
 * output file name. It also supplies token parsing and a per-catalog event listener, and it
 * receives postprocesses and results. Every method declares ComoException, so an implementation
 * may fail on any call.
 */
package com.drasalor.lago.lfc.export.xml2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.transfer.config.TransferProcess;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.Date;
import java.util.List;

public interface XmlExportClient
{
	/**
	 * Four scopes; the shown code does not tie them to particular getters.
	 */
	public enum ExportScope
	{
		DEFAULT,
		SHOP,
		DOCUMENT,
		ELEMENT
	}

	Xml2ExportConfig getBaseConfig() throws ComoException;

	ExportScope getExportScope() throws ComoException;
	ShoKeyObj getShopKey() throws ComoException;
	IntArray getDocumentKeys() throws ComoException;
	ProKeyObj[] getElementKeys() throws ComoException;
	int getElementVariantKey() throws ComoException;

	BlockingFileMgr getFileMgr() throws ComoException;
	Date getUserDiffDate() throws ComoException;
	String getExportFileName() throws ComoException;

	/**
	 * Turns text plus an object list and a date into a string; the parsing rules lie with the
	 * implementation.
	 */
	String parseTokens(final String text, final List<Object> objects, final Date stad) throws ComoException;

	/**
	 * Called with a catalog record and a page range, and returns the listener for that
	 * combination.
	 */
	IXmlExportEventListener getEventListener(final KatData katData, final PageRange range) throws ComoException;

	void addPostprocess(final TransferProcess postProcess) throws ComoException;

	/**
	 * Receives an XmlExportResult; what the implementation does with it is up to it.
	 */
	void addResult(final XmlExportResult xmlresult) throws ComoException;

	List<KavKeyObj> getWorkflowVariantKeys() throws ComoException;
}
