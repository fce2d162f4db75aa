package com.drasalor.lago.lfc.export411.xml2;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.transfer.config.TransferProcess;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.Date;
import java.util.List;

/**
 * The XmlExportClient provides the necessary information for the XmlExport411 controller.
 */
public interface XmlExportClient411
{
	/**
	 * Each scope except DEFAULT pairs with one key getter: SHOP with getShopKey, DOCUMENT with
	 * getDocumentKeys and ELEMENT with getElementKeys. Under DEFAULT all three are expected to
	 * return null.
	 */
	public enum ExportScope
	{
		DEFAULT, SHOP, DOCUMENT, ELEMENT
	}

	// ---------------------------------------------------------------------------
	// API methods
	// ---------------------------------------------------------------------------

	/**
	 * Returns the base configuration for the XML export.
	 * 
	 * @return The base configuration for the XML export.
	 * @throws ComoException
	 */
	Xml2ExportConfig getBaseConfig() throws ComoException;

	/**
	 * Returns the export scope of the XML export. The export scope determines, which content of the
	 * product catalog is exported and is defined in {@link ExportScope}.
	 * 
	 * @return The export scope of the XML export.
	 * @throws ComoException
	 */
	ExportScope getExportScope() throws ComoException;

	/**
	 * Returns a ShoKeyObj instance of the shop to export. This value should be set only, if the
	 * export scope is set to {@link ExportScope#SHOP} and in all other cases it should be
	 * <code>null</code>.
	 * 
	 * @return A ShoKeyObj instance of the shop to export.
	 * @throws ComoException
	 */
	ShoKeyObj getShopKey() throws ComoException;

	/**
	 * Returns an IntArray instance with IntKeyObj entries for document keys of the documents to
	 * export. This value should be set only, if the export scope is set to
	 * {@link ExportScope#DOCUMENT} and in all other cases it should be <code>null</code>.
	 * 
	 * @return An IntArray instance with IntKeyObj entries for document keys of the documents to
	 *         export.
	 * @throws ComoException
	 */
	IntArray getDocumentKeys() throws ComoException;

	/**
	 * Returns an array of ProKeyObj instances for element keys of the elements to export. This
	 * value should be set only, if the export scope is set to {@link ExportScope#ELEMENT} and in
	 * all other cases it should be <code>null</code>.
	 * 
	 * @return The Array of ProKeyObj instances for element keys of the elements to export.
	 * @throws ComoException
	 */
	ProKeyObj[] getElementKeys() throws ComoException;

	/**
	 * Returns the file manager for the XML export.
	 * 
	 * @return The file manager for the XML export.
	 * @throws ComoException
	 */
	BlockingFileMgr getFileMgr() throws ComoException;

	/**
	 * Returns the user difference date for the XML export.
	 * 
	 * @return The user difference date for the XML export.
	 * @throws ComoException
	 */
	Date getUserDiffDate() throws ComoException;

	/**
	 * Returns the file name of the XML export file.
	 * 
	 * @return The file name of the XML export file.
	 * @throws ComoException
	 */
	String getExportFileName() throws ComoException;

	/**
	 * Returns the parsed value of the token given by <code>imgname</code> for the elements given by
	 * <code>proKeyObjs</code> for the parameter <code>datekey</code>.
	 * 
	 * @param imgname
	 *            The imgname of the token to be parsed.
	 * @param proKeyObjs
	 *            The list of element keys to parse the token with.
	 * @param datekey
	 *            The date of the token to be parsed.
	 * @return The parsed value of the token given by <code>imgname</code> for the elements given by
	 *         <code>proKeyObjs</code>.
	 */
	String parseTokens(String imgname, List<Object> proKeyObjs, Date datekey)
			throws ComoException;

	/**
	 * Returns an {@link IXmlExportEventListener} instance for the current export.
	 * 
	 * @param katData
	 *            The catalog data.
	 * @param kavData
	 *            The version data.
	 * @param pageRange
	 *            The pageRange data.
	 * @return An {@link IXmlExportEventListener} instance for the current export.
	 * @throws ComoException
	 */
	IXmlExportEventListener getEventListener(KatData katData, KavData kavData, PageRange pageRange)
			throws ComoException;

	void addPostprocess(TransferProcess process) throws ComoException;

	/**
	 * The result's transfer job holds the warning and error counts. Its fatal error message is
	 * set, among other cases, when opening the files, setting up the writers or writing fails.
	 * When the transfer file is flagged as deleted, a file export has already removed it before
	 * returning the result.
	 */
	void addResult(XmlExportResult result) throws ComoException;
}
