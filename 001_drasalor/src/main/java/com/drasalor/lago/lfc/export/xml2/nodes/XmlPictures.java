/*
 * Writes the Pictures element of the XML export. It gathers image keys from picture assignments
 * and component assets, loads them in sorted chunks, and writes one Picture element for each
 * loaded image whose bldtmps is zero and which passes isApproved. For each such image,
 * exportXmlProlog opens the element, exportImage optionally adds preview or original file
 * attributes, exportCustomFields adds user fields, and exportXmlEpilog closes it. The shared
 * pathBuilder decides where target files and version files are placed. An ImageVersionFile records
 * an image's version, format and dimensions, so a file whose stored version matches the bid
 * version is not copied again.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.tools.media.ImageInfo;
import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export.tools.media.MediaExportPathBuilder;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.Schema.Attribute;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ChunkLoader;
import com.drasalor.lago.lfc.export.xml2.common.WorkflowObjects;
import com.drasalor.lago.lfc.export.xml2.common.data.CopiedFiles;
import com.drasalor.lago.lfc.export.xml2.common.data.PictAssignments;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlCustomFields;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlGenericProperties;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeDirect;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.MediaFormatEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class XmlPictures extends XmlNodeDirect {
	/**
	 * Written as PictName by exportXmlProlog when the image or its bid data is missing.
	 */
	private static final String picNotFound = "Error: Picture not found";
	
	private final MediaExportPathBuilder pathBuilder;

	public XmlPictures(XmlExportCommon common) {
		super(common, Schema.Element.Pictures);
		File transferFile = getCommon().getResult().getTransferFile();
		// The media root is the transfer file's directory, or null without a transfer file. Both
		// builder flags are the negations of the placePict and pictLfsUrl settings.
		pathBuilder = new MediaExportPathBuilder(transferFile != null ? transferFile.getParentFile() : null, !getCommon().getConfig().isPlacePict(), !getCommon().getConfig().isPictLfsUrl());
	}
	
	/**
	 * xmlEntries holds every image to write as a Picture element, and exportPreviews and
	 * exportOriginals hold the subsets whose files are exported. Because these are sets, an image
	 * reached through both an assignment and a component is written once.
	 */
	@Override
	protected void doWriteContents() throws IOException, ComoException {
		// Data for user defined custom fields
		Map<BtyKeyObj, MediaType> oMapMediaTypes = null;
		
		// Add all images that must be exported or are referenced to a set
		Set<BldKeyObj> xmlEntries = new HashSet<>();
		Set<BldKeyObj> exportPreviews = new HashSet<>();
		Set<BldKeyObj> exportOriginals = new HashSet<>();
		
		boolean exportUserFields = false;
		// Media types are loaded and custom fields are written only when some configured user
		// field name starts with "bldvf".
		for (String fieldName : getCommon().getConfig().getExportUserFields().getFieldNames()) {
			if (fieldName.startsWith("bldvf")) {
				exportUserFields = true;
				break;
			}
		}
		
		// Assignment images are included when either assignment flag is set, and the boz flags
		// choose their file variants. A key added by both branches gets the union of both
		// branches' variant flags.
		if (getCommon().getConfig().isPictAssignments() || getCommon().getConfig().isPictAssignmentsForArticles()) {
			PictAssignments pictAssignments = getCommon().get(PictAssignments.class);
			for (BldKeyObj imageKey : pictAssignments.getPictAssignments()) {
				xmlEntries.add(imageKey);
				if (getCommon().getConfig().isBozPreview()) {
					exportPreviews.add(imageKey);
				}
				if (getCommon().getConfig().isBozOriginal()) {
					exportOriginals.add(imageKey);
				}
			}
		}
		if (getCommon().getConfig().isPictCmp()) {
			for (BldKeyObj imageKey : getCommon().getKeys().getComponentAssetKeys()) {
				xmlEntries.add(imageKey);
				if (getCommon().getConfig().isPictCmpPreview()) {
					exportPreviews.add(imageKey);
				}
				if (getCommon().getConfig().isPictCmpOriginal()) {
					exportOriginals.add(imageKey);
				}
			}
		}
		
		// When no keys were collected, nothing is written and the monitor is not set up.
		if (xmlEntries.size() > 0) {
			
			if (exportUserFields) {
				oMapMediaTypes = new HashMap<>();
				// Media types are indexed by their data key, so exportCustomFields can find each
				// image's type from its bldbtykeyi.
				MediaType[] arrMediaTypes = getCommon().getFilter().getMediaTypes();
				for (MediaType oMediaType : arrMediaTypes) {
					oMapMediaTypes.put(oMediaType.getMediaTypeDataKey(), oMediaType);
				}
			}
			
			// worked(1) runs once per loaded item, including items that are skipped, so the
			// progress count advances regardless of output.
			getCommon().getMonitor().setItemCount(xmlEntries.size());
			
			// Prefix should be the same for all images
			String prefix = getCommon().getPlaceholders().evaluateTokens(getCommon().getConfig().getPictPrefix());

			// Load all media
			ChunkLoader<BldKeyObj, BldData> loader = newChunkLoader(
				DataSetComparator.sortCopyOf(
						xmlEntries, 
						new int[] {0}
				), BldData.class
			);

			// The loader walks a sorted copy of the key set. A null image gets no bid lookup and
			// produces no element.
			while (loader.hasNext()) {
				BldData image = loader.next();
				BidData bidData = image != null ? getCommon().getLoader().load(new BidKeyObj(image.getBldbidkeyi())) : null;
				if (image != null && image.getBldtmps() == 0 && isApproved(image)) {
					BldKeyObj imageKey = loader.getLastKey();
					// The version file is resolved before exportImage runs, because exportImage
					// reads or fills it and then takes the written attributes from it.
					ImageVersionFile version = pathBuilder.getVersionFile(image.getBldkeyi(), image.getBldkeyi(), prefix, "");
					boolean isExportImage = (
							image != null &&
							(
								exportPreviews.contains(imageKey) ||
								exportOriginals.contains(imageKey)
							)
					);
					// When no file is exported, the prolog writes the original file name from the
					// bid data. Otherwise exportImage writes PictFileName itself.
					exportXmlProlog(imageKey, image, bidData, !isExportImage);
					// The preview is checked first, so an image flagged for both variants gets
					// only preview attributes.
					if (isExportImage) {
						// Do not write both!
						if (exportPreviews.contains(imageKey)) {
							exportImage(prefix, imageKey, image, bidData, true, version);
						} else if (exportOriginals.contains(imageKey)) {
							exportImage(prefix, imageKey, image, bidData, false, version);
						}
					}
					// Custom fields go inside the still-open Picture element, after the file
					// attributes.
					if (exportUserFields) {
						exportCustomFields(image, oMapMediaTypes);
					}
					exportXmlEpilog();
				}
				getCommon().getMonitor().worked(1);
			}
		}
	}
	
	/**
	 * The check applies only when approvedElementsOnly is set and the asset is a component asset;
	 * every other asset passes. With no element keys or no WorkflowObjects the asset also passes.
	 * Otherwise the asset passes only if an approved element has a picture-type component whose
	 * komlf1i equals the asset's bldkeyi. For example, with elements A and B where only B is
	 * approved and references image 42, image 42 passes but an image referenced only by A fails.
	 */
	private boolean isApproved(BldData asset) throws ComoException {
		if (getCommon().getConfig().isApprovedElementsOnly() && getCommon().getKeys().getComponentAssetKeys().contains(asset.createKeyObj())) {
			Collection<ProKeyObj> proKeys = getCommon().getKeys().getElementKeys(false);
			WorkflowObjects workFlow = getCommon().get(WorkflowObjects.class);
			if (proKeys.isEmpty() || workFlow==null) {
				return true;
			}
			proKeys = proKeys.stream().filter(workFlow::isApproved).toList();
			List<KomData> komDatas = getCommon().getFilter().getComponents(new ArrayList<>(proKeys), false);
			komDatas = komDatas.stream().filter(komData -> komData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value && komData.getKomlf1i() == asset.getBldkeyi()).toList();
			return !komDatas.isEmpty();
		}
		return true;
	}
	
	/**
	 * This is an identity map, so original-file attributes are written under their own names.
	 */
	private static final Map<Attribute, Attribute> HIRES;
	static {
		HIRES = new HashMap<>();
		HIRES.put(Attribute.PictPath, Attribute.PictPath);
		HIRES.put(Attribute.ExternalID, Attribute.ExternalID);
		HIRES.put(Attribute.PictType, Attribute.PictType);
		HIRES.put(Attribute.HorizontalDPI, Attribute.HorizontalDPI);
		HIRES.put(Attribute.VerticalDPI, Attribute.VerticalDPI);
		HIRES.put(Attribute.HorizontalPixelSize, Attribute.HorizontalPixelSize);
		HIRES.put(Attribute.VerticalPixelSize, Attribute.VerticalPixelSize);
		HIRES.put(Attribute.ColorDepth, Attribute.ColorDepth);
		HIRES.put(Attribute.PictFileName, Attribute.PictFileName);
	}

	/**
	 * Each original attribute maps to its preview counterpart. PictFileName maps to itself, so
	 * both variants write the bare file name under the same attribute.
	 */
	private static final Map<Attribute, Attribute> PREV;
	static {
		PREV = new HashMap<>();
		PREV.put(Attribute.PictPath, Attribute.PreviewPath);
		PREV.put(Attribute.ExternalID, Attribute.PreviewExternalID);
		PREV.put(Attribute.PictType, Attribute.PreviewType);
		PREV.put(Attribute.HorizontalDPI, Attribute.PreviewHorizontalDPI);
		PREV.put(Attribute.VerticalDPI, Attribute.PreviewVerticalDPI);
		PREV.put(Attribute.HorizontalPixelSize, Attribute.PreviewHorizontalPixelSize);
		PREV.put(Attribute.VerticalPixelSize, Attribute.PreviewVerticalPixelSize);
		PREV.put(Attribute.ColorDepth, Attribute.PreviewColorDepth);
		PREV.put(Attribute.PictFileName, Attribute.PictFileName);
	}
	
	/**
	 * A copy is needed when the version file is missing and bldtmps is zero, when reading it
	 * throws, or when its stored version differs from bidvnrs. For example, stored 3 and bid 4
	 * means a copy is needed. A successful read also fills the version's fields, which exportImage
	 * then writes when no copy happens.
	 */
	private static boolean isCopyRequired(BldData media, BidData bidData, ImageVersionFile version) {
		if (!version.exists() && media.getBldtmps() == 0) {
			return true;
		}
		try {
			version.read();
		} catch (IOException e) {
			Logger.APPLICATION.trace(e.getLocalizedMessage());
			return true;
		}
		return version.getImageVersion() != bidData.getBidvnrs();
	}
	
	/**
	 * Fills the version from the probed image info. If no format was detected and pictCmpOriginal
	 * is set, the format comes from the bid file type and the size comes from the bid record, with
	 * bidaufi used for both DPI axes. A still-null format becomes empty, so the later toLowerCase
	 * and extension change do not receive null.
	 */
	private void updateVersion(BldData image, BidData bidData, ImageInfo imageInfo, ImageVersionFile version) {
		version.setColorDepth(imageInfo.bpp);
		version.setPixelX(imageInfo.width);
		version.setPixelY(imageInfo.height);
		version.setDpiX(imageInfo.hdpi);
		version.setDpiY(imageInfo.vdpi);
		version.setImageVersion(bidData.getBidvnrs());
		version.setImageFormat(imageInfo.type);
		if(version.getImageFormat() == null && getCommon().getConfig().isPictCmpOriginal()) {
			MediaFormatEnum format = MediaFormatEnum.fromDbValue(bidData.getBidftyc());
			if(format != null) {
				version.setImageFormat(format.getFileExtension());
			}
			// use values recorded in bid
			version.setColorDepth(bidData.getBiddeps());
			version.setPixelX(bidData.getBidbrei());
			version.setPixelY(bidData.getBidhoei());
			version.setDpiX(bidData.getBidaufi());
			version.setDpiY(bidData.getBidaufi());
		}
		if(version.getImageFormat() == null) {
			version.setImageFormat("");
		}
	}
	
	/**
	 * The prefix gains "_" only when it is non-empty, then 'p' or 'i' is appended. For example,
	 * "cat" becomes "cat_p" for a preview and "" becomes "i" for an original. In LFS URL mode only
	 * the target file and external ID are computed and nothing is copied. Either way, the
	 * attributes are then written from the version.
	 */
	private void exportImage(String mediaPrefix, BldKeyObj mediaKey, BldData media, BidData bidData, boolean preview, ImageVersionFile version) throws ComoException {
		String prefix = mediaPrefix;
		if (prefix.length() > 0) {
			prefix += '_';
		}
		prefix += (preview ? 'p' : 'i');

		// A known bid file type is replaced by its file extension; an unknown type is used as
		// stored.
		if (getCommon().getConfig().isPictLfsUrl()) {
			String type = bidData.getBidftyc();
			MediaFormatEnum format = MediaFormatEnum.fromDbValue(type);
			if(format != null) {
				type = format.getFileExtension();
			}
			File mediaFile = null;
			
			try {
				mediaFile = getMediaFile(media, bidData, prefix, type);
				
			} catch (IllegalArgumentException iae) {
				getCommon().getLogger().error(iae.getMessage());
			}

			if (mediaFile != null) {
				// The external ID is updated only when a target file could be built.
				updateExternalID(version, (preview) ? FileTypes.TYPE_PREV.name : FileTypes.TYPE_HIRES.name, bidData.getBidkeyi(), type, mediaFile);
			}

		} else {
			// Get file from LFS if necessary
			if (isCopyRequired(media, bidData, version)) {
				
				// A preview is fetched by bidpvni and an original by bidvnrs. When the LFS file is
				// missing, the method returns before writing any file attributes, leaving the
				// Picture element with only prolog data.
				File lfsFile = getFileFromLfs((preview) ? FileTypes.TYPE_PREV.name : FileTypes.TYPE_HIRES.name, bidData.getBidkeyi(), (preview) ? bidData.getBidpvni() : (int) bidData.getBidvnrs());
				if (lfsFile == null) {
					getCommon().getLogger().error("Asset " + mediaKey + " not found in LFS.");
					return;
				}
				updateVersion(media, bidData, getImageInfo(lfsFile), version);
				File mediaFile = null;
				try{
					// The target file takes the lower-cased detected format as its extension,
					// which is why updateVersion never leaves the format null.
					mediaFile = getMediaFile(media, bidData, prefix, version.getImageFormat().toLowerCase());
				}  catch (IllegalArgumentException iae) {
					getCommon().getLogger().error(iae.getMessage());
				} 
				// Copy file and write xml fragment
					Xml2ExportConfig xmlConfig = super.getCommon().getConfig();
					String relativeImagePath = "";
					// Naming mode decides the path: the original file name, the asset name plus
					// the lower-cased bid type (for example "Logo" with "PNG" becomes "Logo.png"),
					// or the built file name. Without placePict, the media path part is put in
					// front.
					if (xmlConfig.isFlagExportAssetFileNameAsAssetsOriginalFileNameSet()) {
						relativeImagePath = bidData.getBidfnmc();
					} else if (xmlConfig.isFlagExportAssetFileNameAsAssetsNameSet()) {
						if (mediaFile  != null) {
							relativeImagePath = media.getBldbezc()+"."+bidData.getBidftyc().toLowerCase();
						}
					} else {
						if (mediaFile != null) {
							relativeImagePath = mediaFile.getName();
						}
					}
					if (!getCommon().getConfig().isPlacePict()) {
						relativeImagePath = MediaExportPathBuilder.getMediaPathPart(media.getBldkeyi()) + "/" + relativeImagePath;
					}
					version.setRelativeImagePath(relativeImagePath);
					// The copy and version write run only when addAsset returns true for the
					// target file. A failed copy is logged, and the attributes are still written.
					if (mediaFile != null && getCommon().get(CopiedFiles.class).addAsset(mediaFile)) {
						
						try {
							copyFile(lfsFile, mediaFile);
							// Writing the version after the copy lets a later run's isCopyRequired
							// skip an unchanged file.
							if (!getCommon().getConfig().isNoVersionFiles()) {
								version.write();
							}
						} catch (IOException e) {
							getCommon().getLogger().error("Copying asset " + mediaKey + " failed.", e);
						}
					}
				
			}
		}

		Map<Attribute, Attribute> attr = (preview ? PREV : HIRES);

		String pictFileName = version.getRelativeImagePath();
		// For previews, the path's extension is replaced by the version's image format.
		if (preview && attr.get(Attribute.PictPath).equals(Attribute.PreviewPath)) {
			pictFileName = FileTools.changeFileNameExtension(version.getImageFormat(), pictFileName);
		}
		getCommon().getWriter().addFilePath(attr.get(Attribute.PictPath), pictFileName );
		getCommon().getWriter().addString(attr.get(Attribute.ExternalID), version.getExternalID());
		getCommon().getWriter().addEntity(attr.get(Attribute.PictType), Schema.getPictType(version.getImageFormat()));
		getCommon().getWriter().addLong(attr.get(Attribute.HorizontalDPI), version.getDpiX());
		getCommon().getWriter().addLong(attr.get(Attribute.VerticalDPI), version.getDpiY());
		getCommon().getWriter().addLong(attr.get(Attribute.HorizontalPixelSize), version.getPixelX());
		getCommon().getWriter().addLong(attr.get(Attribute.VerticalPixelSize), version.getPixelY());
		getCommon().getWriter().addLong(attr.get(Attribute.ColorDepth), version.getColorDepth());
		// PictFileName receives only the last name segment of the relative path, without
		// directories.
		String fileNameNoPath = FilenameUtils.getName(version.getRelativeImagePath());
		Attribute attribute = attr.get(Attribute.PictFileName);
		getCommon().getWriter().addString(attribute, fileNameNoPath);
	}

	/**
	 * Opens the Picture element and writes its Id from the key. Name and version are written only
	 * when both the image and bid data exist. The element stays open until exportXmlEpilog.
	 */
	private void exportXmlProlog(BldKeyObj bldKey, BldData bld, BidData bid, boolean isExportFileName) throws IOException, ComoException {
		getCommon().getWriter().openElement(Schema.Element.Picture);
		getCommon().getWriter().addId(Schema.Attribute.Id, Schema.Id.PIC, bldKey.getBldkeyi());
		if (bld != null && bid != null) {
			getCommon().getWriter().addString(Schema.Attribute.PictName, bld.getBldbezc());
			getCommon().getWriter().addLong(Schema.Attribute.PictVersion, bid.getBidvnrs());
			if (isExportFileName) {
				getCommon().getWriter().addString(Schema.Attribute.PictFileName, bid.getBidfnmc());
			}
		} else {
			getCommon().getWriter().addString(Schema.Attribute.PictName, picNotFound);
		}
	}
	
	/**
	 * Nothing is written when the media type map is null, which means user fields were not
	 * requested, or when there is no image. An unknown media type is logged instead. Generic
	 * properties are sorted by the media type key before being added.
	 */
	private void exportCustomFields(BldData oImageData, Map<BtyKeyObj, MediaType> oMapMediaTypes) throws IOException, ComoException {
		
		if (null != oMapMediaTypes && null != oImageData) {
			
			MediaType oMediaType = oMapMediaTypes.get(new BtyKeyObj(oImageData.getBldbtykeyi()));
			if (null != oMediaType) {
				
				// Custom user fields
				@SuppressWarnings("resource")
				XmlCustomFields oCustomFieldsNode = newCustomFields(
					oImageData, 
					17,
					27,
					oMediaType.getFields(),
					(KvtKeyObj)null
				);
				if (oCustomFieldsNode.numChildren() > 0) {
					oCustomFieldsNode.write(getCommon().getWriter());
				}
				
				// Generic properties
				@SuppressWarnings("resource")
				XmlGenericProperties xGenericProperties = newGenericProperties();
				BldKeyObj bldKey = oImageData.createKeyObj();
				for (PflData pflData : sort(oMediaType.getMediaTypeData().getBtykeyi(), getCommon().getFilter().getAssetProperties(bldKey))) {
					xGenericProperties.addGenericField(oMediaType.getMediaTypeData().getBtykeyi(), pflData);
				}
				if (xGenericProperties.numChildren() > 0) {
					xGenericProperties.write(getCommon().getWriter());
				}
				
			} else {
				logMissingData("Media type", oImageData.getBldbtykeyi(), 0);
			}
		}
	}

	/**
	 * Returns null when media is null. In asset-name mode, an invalid character throws inside the
	 * try, and catch Throwable logs it, so null is returned rather than the exception reaching the
	 * caller.
	 */
	protected File getMediaFile(BldData media, BidData bidData, String prefix, String type) throws IllegalArgumentException {
		File mediaFile = null;
		Xml2ExportConfig xmlConfig = super.getCommon().getConfig();
		if (media != null) {
			if (xmlConfig.isFlagExportAssetFileNameAsAssetsOriginalFileNameSet()) {
				mediaFile = pathBuilder.buildPath(media.getBldkeyi(), bidData.getBidfnmc(), null);
			} else if (xmlConfig.isFlagExportAssetFileNameAsAssetsNameSet()) {
				boolean fileNameContainsInvalidCharacters = false;
				try {
					fileNameContainsInvalidCharacters = StringTools.containsInvalidCharacters(media.getBldbezc());
					if (fileNameContainsInvalidCharacters) {
						throw new IllegalArgumentException("File [ " + media.getBldbezc() + " ] could not be written into target directory because of invalid characters within asset name.");
					}
					mediaFile = pathBuilder.buildPath(media.getBldkeyi(), media.getBldbezc(), type);
				} catch (Throwable t) {
					getCommon().getLogger().error(t.getMessage());
				}
			} else {
				mediaFile = pathBuilder.buildPath(media.getBldkeyi(), media.getBldkeyi(), (prefix != null) ? prefix : "", "", type);
			}
		}
		return mediaFile;
	}
	
	private void exportXmlEpilog() throws IOException {
		getCommon().getWriter().closeElement(Schema.Element.Picture);
	}

}
