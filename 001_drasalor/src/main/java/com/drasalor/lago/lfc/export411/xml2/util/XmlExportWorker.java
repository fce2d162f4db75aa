/*
 * Abstract base for XML export workers: subclasses supply the shared services (config, filter,
 * loader, logger, progress monitor, writer, file manager, object cache and variant maps) through
 * abstract getters, and the concrete helpers here are built only on those getters. The helpers
 * cover LFS file access and copying, error logging with a readable context string, sorting of data
 * sets by field index, by property sort number or by article attribute order, filtering by
 * variant, and writing grouped variant nodes. Image metadata is looked up in the static cache of
 * XmlExportRunner411 before an LFS file is analyzed. File copies and the LFS reads done for image
 * analysis hold the same file manager lock, so they never run at the same time.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.MultiComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.export.tools.media.ImageInfo;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.XmlExportResult;
import com.drasalor.lago.lfc.export411.xml2.XmlExportRunner411;
import com.drasalor.lago.lfc.export411.xml2.cache.ICacheObject;
import com.drasalor.lago.lfc.export411.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.AbstractExportFilter;
import com.drasalor.lago.lfc.export411.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Base class for all export workers. The export classes have to access the
 * caches using the access methods, e.g. getLoader(), etc.
 */
public abstract class XmlExportWorker {

	public abstract XmlMediaJobWorker getMediaJobWorker();

	public abstract Xml2ExportConfig getConfig();

	public abstract AbstractExportFilter getFilter();

	public abstract XmlDAOMgr getLoader();

	public abstract IXmlExportLogger getLogger();

	public abstract ICMProgressMonitor getMonitor();

	public abstract XmlPlaceholders getPlaceholders();

	public abstract XmlExportResult getResult();

	public abstract KvtData getVariantType(KavKeyObj variantKey);

	/**
	 * Yields null instead of failing when no variant type is known for the key.
	 */
	public KvtKeyObj getVariantTypeKey(KavKeyObj variantKey) {
		KvtData kvtData = getVariantType(variantKey);
		return kvtData != null ? kvtData.createKeyObj() : null;
	}

	public abstract KavData getCatalogVariant(KvtKeyObj variantTypeKey);

	public abstract Map<KvtKeyObj, KvtData> getVariantTypes();

	public abstract Map<KavKeyObj, KavData> getCatalogVariants();

	public abstract XmlExportWriter getWriter();

	public abstract IAccessor getCentralConfig() throws ComoException;

	public abstract BlockingFileMgr getFileMgr();

	public abstract void putObject(ICacheObject obj);

	public abstract <K extends ICacheObject> K getObject(Class<K> clazz);

	public abstract String getCustomer() throws ComoException;

	/** Gets the catalog variants, sorted by field index 0. */
	public List<KavData> getSortedVariants() {
		// An empty variant map gives an immutable empty list; otherwise a new list sorted
		// ascending by field 0 through DataSetComparator.
		return sort(getCatalogVariants().values(), 0);
	}

	public void copyFile(File srcFile, File dstFile) throws IOException {
		// Different threads may copy the same file to the same folder.
		// Hold the file manager lock to prevent collisions.
		Lock lock = getFileMgr().getLock();
		// getImageInfo takes this same lock around its LFS reads, so a copy and an analysis never
		// overlap.
		lock.lock();
		try {
			FileTools.copy(srcFile, dstFile, false);
		} finally {
			lock.unlock();
		}
	}

	public File getFileFromLfs(String lfsType, int lfsKey, int lfsVersion) {
		File file = null;
		try {
			// Every Throwable is caught here, errors included, and the method then returns null,
			// so callers must check the result for null.
			file = getFileMgr().getFile(lfsType, lfsKey, lfsVersion);
		} catch (Throwable t) {
			// Download from LFS has failed.
			String details = null;
			// Only an LFSException with a message (or a localized message) is logged as text
			// alone; any other throwable, or an LFSException without text, is logged together with
			// its stack trace.
			if (t instanceof LFSException) {
				details = t.getMessage();
				if (details == null || details.isEmpty())
					details = t.getLocalizedMessage();
			}
			// For example, type "IMG", key 12 and version 3 give the key "IMG.12.3".
			String key = lfsType + '.' + lfsKey + '.' + lfsVersion;
			String message = "Acquiring file '" + key + "' from LFS failed: ";
			if (details != null && details.length() > 0)
				getLogger().error(message + details);
			else {
				details = t.getMessage();
				// Falls back to the simple class name, e.g. "NullPointerException", so the log
				// line is never left with an empty reason.
				if (details == null || details.isEmpty()) {
					// If there's no exception message, construct reporting
					// details by means of exception class name.
					details = t.getClass().getSimpleName();
				}
				getLogger().error(message + details, t);
			}
		}
		return file;
	}

	public void abortExport(String message) {
		// A null or empty message is not logged; a generic text is stored as the fatal error
		// instead, and the monitor is cancelled in either case.
		if (message != null && message.length() > 0)
			getLogger().error(message);
		else
			message = "Unexpected error during export.";
		getResult().setFatalErrorMessage(message);
		getMonitor().cancel();
	}

	public void logMissingData(String what, int id, int variantKey) {
		String message = what + " data missing, ID=" + id;
		// A key of 0 or below adds no variant part: ("Article", 42, 0) gives "Article data
		// missing, ID=42", while variant 7 with a type named "Print" gives "Article data missing,
		// ID=42, catalog variant 'Print'."
		if (variantKey > 0) {
			message += ", catalog variant ";
			KvtData type = getVariantType(new KavKeyObj(variantKey));
			if (type != null)
				message += "'" + type.getKvtbezc() + "'.";
			else
				message += "ID=" + variantKey;
		}
		getLogger().error(message);
	}

	/**
	 * Parts are joined with "; " in the order document, element, component, article. The variant
	 * key comes from the first of these that supplies one. A component only supplies its key when
	 * that key is nonzero. An article is skipped entirely when its key is 0.
	 */
	public String getContextString(DokData document, ProData element, KomData component, ArtData article) {
		StringBuilder buf = new StringBuilder();
		KavKeyObj variantKey = null;
		if (document != null) {
			buf.append("Working page ");
			buf.append(document.getDoksnei());
			buf.append(" - ");
			buf.append(document.getDoksnli());
			variantKey = new KavKeyObj(document.getDokkavkeyi());
		}
		if (element != null) {
			if (buf.length() > 0)
				buf.append("; ");
			buf.append("Element '");
			buf.append(element.getProbezc());
			buf.append("', ID=");
			buf.append(element.getProkeyi());
			if (variantKey == null)
				variantKey = new KavKeyObj(element.getProkavkeyi());
		}
		if (component != null) {
			if (buf.length() > 0)
				buf.append("; ");
			buf.append("Component '");
			buf.append(component.getKombezc());
			buf.append("', ID=");
			buf.append(component.getKomkeyi());
			if (variantKey == null && component.getKomkavkeyi() != 0)
				variantKey = new KavKeyObj(component.getKomkavkeyi());
		}
		if (article != null && article.getArtkeyi() != 0) {
			if (buf.length() > 0)
				buf.append("; ");
			buf.append("Article '");
			buf.append(article.getArtbezc());
			buf.append("', ID=");
			buf.append(article.getArtkeyi());
			buf.append(", Number=");
			buf.append(article.getArtanrc());
			if (variantKey == null)
				variantKey = new KavKeyObj(article.getArtkavkeyi());
		}
		// The variant part is appended only when the lookup finds a type; an unknown key adds
		// nothing.
		if (variantKey != null) {
			KvtData variantType = getVariantType(variantKey);
			if (variantType != null) {
				if (buf.length() > 0)
					buf.append("; ");
				buf.append("Variant '");
				buf.append(variantType.getKvtbezc());
				buf.append("'");
			}
		}
		return buf.toString();
	}

	public <K extends DataSetKey, T extends DataSet> ChunkLoader<K, T> newChunkLoader(List<K> keys,
			Class<T> clazz) {
		// The chunk loader gets this worker's loader, so sub workers share the parent's DAO
		// manager.
		return new ChunkLoader<K, T>(keys, clazz, getLoader());
	}

	/**
	 * Writes one node per distinct group of variant IDs and returns the number of groups. A group
	 * whose write fails is logged and skipped, but it is still counted.
	 */
	public int writeVariants(XmlNodeMemoryVariants variants) {
		// Retrieve the distinct XML nodes from cache map.
		List<int[]> groupIds = variants.getGroupIds();
		for (int[] ids : groupIds) {
			// Store the merged variant IDs in an attribute.
			XmlNodeMemory variant = variants.getGroupElement(ids);
			// With merging enabled, the IDs of all variants in the group are stored on the node so
			// that one element can stand for several variants.
			if (getConfig().isMergeVariants())
				variant.addIds(Schema.Attribute.VariantIds, Schema.Id.KAV, ids);
			try {
				variant.write(getWriter());
			} catch (IOException e) {
				getLogger().error("Writing XML element '" + variant.getElement() + "' has failed: " + e.getMessage());
			}
		}
		// Progress is advanced by variants.size(), read before clear() is called.
		getMonitor().worked(variants.size());
		variants.clear();
		return groupIds.size();
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractDataSet> List<T> sort(Collection<T> unsorted, int... sortIndexes) {
		// The input collection is never changed: empty input yields the immutable empty list,
		// anything else a new mutable copy.
		if (unsorted.isEmpty())
			return Collections.emptyList();
		List<T> list = new ArrayList<T>(unsorted);
		sortIntrinsic(list, sortIndexes);
		return list;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractDataSet> void sortIntrinsic(List<T> list, int... sortIndexes) {
		// The comparator is built from the first element, which DataSetComparator needs as a
		// sample. With several indexes, one comparator per index is added to a MultiComparator in
		// the given order.
		if (list.size() > 1) {
			Comparator<T> comparator;
			if (sortIndexes.length == 1)
				comparator = DataSetComparator
						.createComparator(list.iterator().next(), sortIndexes[0]);
			else {
				comparator = new MultiComparator();
				for (int sortIndex : sortIndexes) {
					((MultiComparator) comparator).addComparator(DataSetComparator.createComparator(list
							.iterator().next(), sortIndex));
				}
			}
			Collections.sort(list, comparator);
		}
	}

	/**
	 * Lists with fewer than two entries are returned as they are; larger lists are copied and
	 * sorted by their property sort number. Entries without a number (below 0) go last, e.g.
	 * numbers 5, -1, 2 come out as 2, 5, -1. Collections.sort is stable, so unnumbered entries
	 * keep their relative order.
	 */
	public List<PflData> sort(final int masterKey, List<PflData> pflDataList) {
		if (pflDataList.size() < 2)
			return pflDataList;
		pflDataList = new ArrayList<PflData>(pflDataList);
		Collections.sort(pflDataList, new Comparator<PflData>() {
			public int compare(PflData o1, PflData o2) {
				// Extract sort number from properties type definition.
				int n1 = getSortNumber(o1);
				int n2 = getSortNumber(o2);
				if (n1 < 0) {
					if (n2 < 0)
						return 0;
					return 1;
				}
				if (n2 < 0)
					return -1;
				// Both numbers are 0 or higher at this point, so the subtraction cannot overflow.
				return n1 - n2;
			}

			private int getSortNumber(PflData pflData) {
				int sortNumber = -1;
				PtyKeyObj ptyKey = new PtyKeyObj(pflData.getPflptykeyi());
				GenericPropertyType type = getType(ptyKey);
				if (type != null) {
					// The type's own ptynums is the default; when the owner maps to a master enum,
					// the type's sort number for that master and masterKey replaces it.
					sortNumber = type.getPropertyTypeData().getPtynums();
					GenericPropertyOwnerEnum owner = GenericPropertyOwnerEnum.getEnum(pflData.getPfltyps());
					GenericPropertyMasterEnum master = GenericPropertyMasterEnum.getEnum(owner);
					if (master != null)
						sortNumber = type.getSortNumber(master, masterKey);
				}
				return sortNumber;
			}

			private GenericPropertyType getType(PtyKeyObj ptyKey) {
				try {
					return getFilter().getGenericPropertyTypes().getPropertyType(ptyKey);
				} catch (ComoException e) {
					getLogger().error("Loading generic property failed.", e);
					return null;
				}
			}
		});
		return pflDataList;
	}

	/**
	 * The list is copied, but the AflData objects are shared with the caller, so overwriting
	 * aflnums below changes the caller's objects too.
	 */
	public List<AflData> sort(ArticleType articleType, List<AflData> aflDataList, boolean bDisableAttrOrder) {
		if (aflDataList.size() > 1) {
			// Sort the article attributes in defined order.
			aflDataList = new ArrayList<AflData>(aflDataList);
			boolean sortByFAZ = false;
			// Manual order applies only when bDisableAttrOrder is set and at least one property
			// type of the article type has a sort index greater than 0.
			if (articleType != null && bDisableAttrOrder) {
				// Search for manual sort order in FTY.
				for (FtyKeyObj ftyKey : articleType.getPropertyTypeKeys()) {
					if (articleType.getPropertySortIndex(ftyKey) > 0) {
						sortByFAZ = true;
						break;
					}
				}
			}
			if (sortByFAZ) {
				for (AflData aflData : aflDataList) {
					FtyKeyObj ftyKey = new FtyKeyObj(aflData.getAflftykeyi());
					// The virtual index is zero-based, e.g. 0 becomes aflnums 1.
					int index = articleType.getVirtualSortIndex(ftyKey);
					// Numbers are one-based.
					aflData.setAflnums((short) (index + 1));
				}
			}
			// Sorting is always by data set field 4, whether or not the numbers were rewritten
			// above.
			DataSetComparator.sort(aflDataList, 4);
		}
		return aflDataList;
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractDataSet> List<T> filterByVariant(List<T> list, int varIndex, int var) {
		List<T> filtered = new ArrayList<T>();
		for (T t : list) {
			int v = t.getLongField(varIndex);
			if (v == var || v == 0)
				filtered.add(t);
		}
		return filtered;
	}

	public BlobFactory getBlobFactory() throws ComoException {
		// Each new* helper below asks this factory for a fresh object per call.
		return BlobFactory.getInstance();
	}

	public IxCoreTextAccessor newCoreTextAccessor() throws ComoException {
		return getBlobFactory().createCoreTextAccessor();
	}

	public IxLayObj newLayObj() throws ComoException {
		return getBlobFactory().createLayoutObject();
	}

	public IxStory newStory() throws ComoException {
		return getBlobFactory().createStory();
	}

	public String getScriptedFieldValue(String fieldValue, ILagoField lagoField) {
		String result = fieldValue;
		// The script runs only when the field has a compiled script not marked as no-script; its
		// result replaces fieldValue completely.
		if (lagoField != null && lagoField.getCompiledScript() != null && !lagoField.getCompiledScript().isNoScript())
			result = getPlaceholders().evaluateScript(lagoField.getCompiledScript());
		return result;
	}

	public XmlNodeMemory newXmlNodeMemory(Schema.Element element) {
		// Uses the config locale and the worker's variant key mapper, the same inputs that
		// XmlExportWriter's constructor takes.
		return new XmlNodeMemory(element, getConfig().getLocale(), getVarKeyMapper());
	};

	/**
	 * Retrieves the dimensions, color depth, resolution and type of the
	 * specified LFS file using the streaming MediaAnalyzer, which reads only
	 * the required data.
	 */
	public ImageInfo getImageInfo(FileTypes lfsFileType, int fileId, int version) throws ComoException {
		// Check whether the LFS file has already been analyzed.
		ImageInfo info = XmlExportRunner411.getImageInfo(lfsFileType, fileId, version);
		// A cached entry is returned at once, without taking the file lock.
		if (info != null)
			return info;
		// On failure this empty ImageInfo is returned, never null. Failures are not cached, so a
		// later call analyzes the file again.
		info = new ImageInfo();
		// A ComoException from the central config is thrown before the try block and reaches the
		// caller; the setting defaults to false.
		boolean skipInvalidMetaData = getCentralConfig()
				.getBooleanValue("LAGO", "Assets", "SkipInvalidMetaData", false);
		try {
			MediaAnalyzer ma = new MediaAnalyzer(skipInvalidMetaData);
			Lock lock = getFileMgr().getLock();
			// The lock covers only fetching and analyzing the file; reading values from the item
			// set happens after it is released.
			lock.lock();
			ItemSet itemSet;
			try {
				File file = getFileMgr().getFile(lfsFileType.name, fileId, version);
				itemSet = ma.analyze(file);
			} finally {
				lock.unlock();
			}
			info.width = itemSet.getInt("MediaAnalyzerXPixel");
			info.height = itemSet.getInt("MediaAnalyzerYPixel");
			info.bpp = itemSet.getInt("MediaAnalyzerColorDepth");
			info.hdpi = itemSet.getInt("MediaAnalyzerResDPI");
			// We don't check vertical DPI.
			info.vdpi = info.hdpi;
			info.type = MediaAnalyzer.getFileExtension(itemSet.getString("MediaAnalyzerFormat"));
			// Cache the LFS file info.
			XmlExportRunner411.putImageInfo(lfsFileType, fileId, version, info);
		} catch (Throwable t) {
			// Analysis of an asset has failed for various reasons.
			String message = "Analyzing asset failed: type " + lfsFileType.name + ", id " + fileId + ", version "
					+ version;
			String what = t.getLocalizedMessage();
			if (what == null || what.isEmpty())
				what = t.getClass().getSimpleName();
			message += " '" + what + "'";
			boolean logStackTrace = true;
			for (StackTraceElement e : t.getStackTrace()) {
				String method = e.getMethodName();
				// A frame whose method name is longer than "analyze" and starts with it, e.g. a
				// method named analyzeX, is appended as method and line, and the stack trace is
				// then left out. A frame named exactly "analyze" does not match.
				if (method.length() > "analyze".length() && method.startsWith("analyze")) {
					message += " (" + method + ":" + e.getLineNumber() + ")";
					logStackTrace = false;
					break;
				}
			}
			if (logStackTrace)
				getLogger().error(message, t);
			else
				getLogger().error(message);
		}
		return info;
	}

	public abstract VarKeyMapper getVarKeyMapper();

	public abstract boolean isExportChannel(int channelId) throws ComoException;

	public abstract boolean isVirtualVariant(KvtKeyObj kvtKey);
}
