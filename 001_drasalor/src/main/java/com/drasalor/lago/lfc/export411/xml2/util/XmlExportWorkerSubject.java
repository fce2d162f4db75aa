package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export411.xml2.XmlExportResult;
import com.drasalor.lago.lfc.export411.xml2.cache.ICacheObject;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.AbstractExportFilter;
import com.drasalor.lago.lfc.export411.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.io.File;
import java.util.Map;

/**
 * Base class for export sub workers. All accessor calls are forwarded to the
 * parent worker.
 */
public abstract class XmlExportWorkerSubject extends XmlExportWorker {

	// The reference to the parent class.
	private final XmlExportWorker parent;

	/**
	 * All shared state comes from the parent, so sub workers share its caches, lock, logger,
	 * monitor and result. A chain of sub workers resolves to the root worker.
	 */
	protected XmlExportWorkerSubject(XmlExportWorker parent) {
		this.parent = parent;
	}

	@Override
	public XmlMediaJobWorker getMediaJobWorker() {
		// Call virtual function of parent object.
		return parent.getMediaJobWorker();
	}

	@Override
	public Xml2ExportConfig getConfig() {
		// Call virtual function of parent object.
		return parent.getConfig();
	}

	@Override
	public AbstractExportFilter getFilter() {
		// Call virtual function of parent object.
		return parent.getFilter();
	}

	@Override
	public XmlDAOMgr getLoader() {
		// Call virtual function of parent object.
		return parent.getLoader();
	}

	@Override
	public IXmlExportLogger getLogger() {
		// Call virtual function of parent object.
		return parent.getLogger();
	}

	@Override
	public ICMProgressMonitor getMonitor() {
		// Call virtual function of parent object.
		return parent.getMonitor();
	}

	@Override
	public XmlPlaceholders getPlaceholders() {
		// Call virtual function of parent object.
		return parent.getPlaceholders();
	}

	@Override
	public XmlExportResult getResult() {
		// Call virtual function of parent object.
		return parent.getResult();
	}

	@Override
	public KvtData getVariantType(KavKeyObj variantKey) {
		// Call virtual function of parent object.
		return parent.getVariantType(variantKey);
	}

	@Override
	public KavData getCatalogVariant(KvtKeyObj variantTypeKey) {
		// Call virtual function of parent object.
		return parent.getCatalogVariant(variantTypeKey);
	}

	@Override
	public Map<KvtKeyObj, KvtData> getVariantTypes() {
		// Call virtual function of parent object.
		return parent.getVariantTypes();
	}

	@Override
	public Map<KavKeyObj, KavData> getCatalogVariants() {
		// Call virtual function of parent object.
		return parent.getCatalogVariants();
	}

	@Override
	public XmlExportWriter getWriter() {
		// Call virtual function of parent object.
		return parent.getWriter();
	}

	@Override
	public IAccessor getCentralConfig() throws ComoException {
		// Call virtual function of parent object.
		return parent.getCentralConfig();
	}

	@Override
	public BlockingFileMgr getFileMgr() {
		// Call virtual function of parent object.
		return parent.getFileMgr();
	}

	/**
	 * Stored in the parent cache, so the object is visible to every worker sharing that parent.
	 */
	@Override
	public void putObject(ICacheObject obj) {
		// Call virtual function of parent object.
		parent.putObject(obj);
	}

	/**
	 * Looks up the parent cache, so an object stored by a sibling worker is returned.
	 */
	@Override
	public <K extends ICacheObject> K getObject(Class<K> clazz) {
		// Call virtual function of parent object.
		return parent.getObject(clazz);
	}

	@Override
	public String getCustomer() throws ComoException {
		// Call virtual function of parent object.
		return parent.getCustomer();
	}

	/** Creates the external ID link to the downloading resource. */
	public void updateExternalID(ImageVersionFile versionFile, String lfsType, int lfsKey, String outputFormat,
			File mediaFile) {
		// Write the format and relative path to the version file object.
		versionFile.setImageFormat(outputFormat);
		// Only the file name is stored. The link name below is read from this value, so this must
		// run first.
		versionFile.setRelativeImagePath(mediaFile.getName());
		// Call LFS tools to acquire the LFS download link.
		LFSTools.FileLinkParams linkParams = new LFSTools.FileLinkParams();
		// We don't demand try-later.
		linkParams.setAllowTryLater(false);
		linkParams.setLocal(false);
		linkParams.setProlog(false);
		linkParams.setSnapshotNumber(0);
		linkParams.setName(versionFile.getRelativeImagePath());
		// When the file is taken from file manager, LFS client is used. Try
		// to construct the link via LFStools.
		BlockingFileMgr fileMgr = getFileMgr();
		// Without a file manager, the format and path are still set but the external ID is left
		// unchanged.
		if (fileMgr != null) {
			LFSClient lfsClient = getFileMgr().getClient();
			// The link is built with the credentials of the file manager's LFS client.
			String externalID = LFSTools.getFileLinkParameter(lfsClient.getLfsUser(), lfsClient.getLfsPassword(),
					lfsType, lfsKey, linkParams);
			versionFile.setExternalID(externalID);
		}
	}

	@Override
	public VarKeyMapper getVarKeyMapper() {
		// Call virtual function of parent object.
		return parent.getVarKeyMapper();
	}

	@Override
	public boolean isExportChannel(int channelId) throws ComoException {
		// Call virtual function of parent object.
		return parent.isExportChannel(channelId);
	}

	@Override
	public boolean isVirtualVariant(KvtKeyObj kvtKey) {
		// Call virtual function of parent object.
		return parent.isVirtualVariant(kvtKey);
	}
}
