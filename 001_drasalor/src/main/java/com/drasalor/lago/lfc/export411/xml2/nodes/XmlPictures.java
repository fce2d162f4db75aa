/*
 * Writes one Picture element per selected image, collecting image keys from picture assignments,
 * picture components and logo components according to the export configuration. Images are loaded
 * in chunks, and each chunk's BidData rows are loaded in one call and matched to the images by
 * key. Each Picture gets a prolog with id and name, then optional preview and original file
 * attributes, then optional custom fields, then its closing tag. File attributes come from a
 * per-image version file, which is filled from an LFS reference or refreshed by copying the asset
 * when the file is absent, unreadable or outdated.
 */
package com.drasalor.lago.lfc.export411.xml2.nodes;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.lfc.export.tools.media.ImageInfo;
import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export.tools.media.MediaExportPathBuilder;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.Schema.Attribute;
import com.drasalor.lago.lfc.export411.xml2.Schema.Element;
import com.drasalor.lago.lfc.export411.xml2.Schema.Id;
import com.drasalor.lago.lfc.export411.xml2.XmlExportTask;
import com.drasalor.lago.lfc.export411.xml2.cache.CopiedFiles;
import com.drasalor.lago.lfc.export411.xml2.cache.PictAssignments;
import com.drasalor.lago.lfc.export411.xml2.util.ChunkLoader;
import com.drasalor.lago.lfc.export411.xml2.util.XmlCustomFields;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.MediaFormatEnum;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class XmlPictures extends XmlNodeDirect
{
    /**
     * Written as the picture name when the image or its BidData row could not be loaded.
     */
    private static final String picNotFound = "Error: Picture not found";
    private final MediaExportPathBuilder pathBuilder;

    public XmlPictures(XmlLago35Transfer parent)
    {
        super(parent, Schema.Element.Pictures);
        // The transfer file may be null; the path builder then receives a null base directory.
        // Both boolean arguments are the negated placement and LFS URL flags.
        File transferFile = getResult().getTransferFile();
        pathBuilder = new MediaExportPathBuilder(transferFile != null ?
                transferFile.getParentFile() : null,
                !parent.getConfig().isPlacePict(),
                !parent.getConfig().isPictLfsUrl());
    }

    @Override
    protected void doWriteContents() throws IOException, ComoException
    {
        getMonitor().beginTask(XmlExportTask.PICTURES.message);
        exportPictures();
        getMonitor().endTask();
    }
    
    private void exportPictures() throws IOException, ComoException
    {
        // Stays null unless custom fields are exported; exportCustomFields checks for null before
        // using it.
        Map<BtyKeyObj, MediaType> oMapMediaTypes = null;
        // Every key in xmlEntries gets a Picture element, and the other two sets decide which of
        // them also get preview or original attributes. Using sets means a key that appears in
        // several sources is written only once.
        Set<BldKeyObj> xmlEntries = new HashSet<BldKeyObj>();
        Set<BldKeyObj> exportPreviews = new HashSet<BldKeyObj>();
        Set<BldKeyObj> exportOriginals = new HashSet<BldKeyObj>();
        boolean exportUserFields = false;
        // Custom fields are exported as soon as any configured user field name starts with
        // "bldvf"; the loop stops at the first match.
        for (String fieldName : getConfig().getExportUserFields().getFieldNames()) {
            if (fieldName.startsWith("bldvf")) {
                exportUserFields = true;
                break;
            }
        }
        if (getConfig().isPictAssignments() ||
                getConfig().isPictAssignmentsForArticles()) {
            PictAssignments pictAssignments = PictAssignments.get(this);
            for (BozKeyObj assignment : pictAssignments.getPictAssignments()) {
                BldKeyObj imageKey = new BldKeyObj(assignment.getBozbldkeyi());
                xmlEntries.add(imageKey);
                if (getConfig().isBozPreview()) {
                    exportPreviews.add(imageKey);
                }
                if (getConfig().isBozOriginal()) {
                    exportOriginals.add(imageKey);
                }
            }
        }
        if (getConfig().isPictCmp()) {
            for (BldKeyObj imageKey : getFilter().getPictComponents()) {
                xmlEntries.add(imageKey);
                if (getConfig().isPictCmpPreview()) {
                    exportPreviews.add(imageKey);
                }
                if (getConfig().isPictCmpOriginal()) {
                    exportOriginals.add(imageKey);
                }
            }
        }
        // Logo components never get preview attributes, and they get original attributes only
        // under the picture-component original flag.
        if (getConfig().isLogoCmp()) {
            xmlEntries.addAll(getFilter().getLogoComponentsBld());
            if (getConfig().isPictCmpOriginal()) {
                exportOriginals.addAll(getFilter().getLogoComponentsBld());
            }
        }
        // With no keys, nothing is loaded and no Picture element is written.
        if (!xmlEntries.isEmpty()) {
            if (exportUserFields) {
                oMapMediaTypes = new HashMap<BtyKeyObj, MediaType>();
                MediaType[] arrMediaTypes = getFilter().getMediaTypes();
                for (MediaType oMediaType : arrMediaTypes) {
                    oMapMediaTypes.put(oMediaType.getMediaTypeDataKey(), oMediaType);
                }
            }
            // The item count is the number of distinct keys, which matches the one worked(1) call
            // made per image below.
            getMonitor().setItemCount(xmlEntries.size());
            // The prefix is evaluated once and reused for every image file name.
            String prefix = getPlaceholders().evaluateTokens(getConfig().getPictPrefix());
            // The keys are passed through sort before chunking, so output order follows that sort
            // rather than the HashSet's iteration order.
            ChunkLoader<BldKeyObj, BldData> loader = newChunkLoader(
                        sort(xmlEntries, 0),
                        BldData.class);       
            while (loader.hasNext()) {
                List<BldData> images = loader.nextChunk();
                // Collects each image's bid key, loads all of these rows at once and indexes them
                // by getBidkeyi. Collectors.toMap throws IllegalStateException if the loaded rows
                // contain the same key twice.
                Map<Integer, BidData> bidDataMap = getLoader()
                        .loadAll(images.stream()
                                .map(bldData -> new BidKeyObj(bldData.getBldbidkeyi()))
                                .toList(),
                                BidData.class)
                        .stream()
                        .collect(Collectors.toMap(BidData::getBidkeyi, Function.identity()));
                for (BldData image : images) {
                    // The lookup gives null when no BidData row was loaded. The prolog then writes
                    // the not-found name, file attributes are skipped, and custom fields and the
                    // closing tag are still written.
                    BidData bidData = bidDataMap.get(image.getBldbidkeyi());
                    BldKeyObj imageKey = image.createKeyObj();
                    exportXmlProlog(imageKey, image, bidData);
                    if (image != null && bidData != null) {
                        if (exportPreviews.contains(imageKey)) {
                            exportImage(prefix, imageKey, image, bidData, true);
                        }
                        if (exportOriginals.contains(imageKey)) {
                            exportImage(prefix, imageKey, image, bidData, false);
                        }
                    }
                    // Custom fields go after the file attributes and before the element is closed.
                    if (exportUserFields) {
                        exportCustomFields(image, oMapMediaTypes);
                    }
                    exportXmlEpilog();
                    getMonitor().worked(1);
                }
            }
        }
    }
    
    /**
     * HIRES maps each base attribute to itself, while PREV maps it to its preview counterpart.
     * This lets exportImage write either variant with the same code, for example PictPath becomes
     * PreviewPath when preview is true.
     */
    private static final Map<Attribute, Attribute> HIRES = new HashMap<>();
    private static final Map<Attribute, Attribute> PREV = new HashMap<>();
    static {                
        HIRES.put(Attribute.PictPath, Attribute.PictPath);
        HIRES.put(Attribute.ExternalID, Attribute.ExternalID);
        HIRES.put(Attribute.PictType, Attribute.PictType);
        HIRES.put(Attribute.HorizontalDPI, Attribute.HorizontalDPI);
        HIRES.put(Attribute.VerticalDPI, Attribute.VerticalDPI);
        HIRES.put(Attribute.HorizontalPixelSize, Attribute.HorizontalPixelSize);
        HIRES.put(Attribute.VerticalPixelSize, Attribute.VerticalPixelSize);
        HIRES.put(Attribute.ColorDepth, Attribute.ColorDepth);

        PREV.put(Attribute.PictPath, Attribute.PreviewPath);
        PREV.put(Attribute.ExternalID, Attribute.PreviewExternalID);
        PREV.put(Attribute.PictType, Attribute.PreviewType);
        PREV.put(Attribute.HorizontalDPI, Attribute.PreviewHorizontalDPI);
        PREV.put(Attribute.VerticalDPI, Attribute.PreviewVerticalDPI);
        PREV.put(Attribute.HorizontalPixelSize, Attribute.PreviewHorizontalPixelSize);
        PREV.put(Attribute.VerticalPixelSize, Attribute.PreviewVerticalPixelSize);
        PREV.put(Attribute.ColorDepth, Attribute.PreviewColorDepth);
    }

    /**
     * Returns true when the version file is missing, cannot be read, or records a different
     * version than bidvnrs. For example, a stored version 3 against a current 4 forces a copy.
     */
    private boolean isCopyRequired(BidData bidData, ImageVersionFile version)
    {
        if (!version.exists()) {
            // no version file yet, so the asset has to be copied
            return true;
        }
        try {
            // A successful read also loads the stored values that exportImage writes when no copy
            // is needed.
            version.read();
        } catch (IOException e) {
            return true;
        }
        return version.getImageVersion() != bidData.getBidvnrs();
    }

    /**
     * Fills the version from the image's measured info. If no format was detected and original
     * export is on, it overwrites all values with the database values, where bidaufi serves as
     * both DPI values.
     */
    private void updateVersion(BldData image, BidData bidData, ImageInfo imageInfo, ImageVersionFile version)
    {
        version.setColorDepth(imageInfo.bpp);
        version.setPixelX(imageInfo.width);
        version.setPixelY(imageInfo.height);
        version.setDpiX(imageInfo.hdpi);
        version.setDpiY(imageInfo.vdpi);
        version.setImageVersion(bidData.getBidvnrs());
        version.setImageFormat(imageInfo.type);
        if (version.getImageFormat() == null && getConfig().isPictCmpOriginal()) {
            MediaFormatEnum format = MediaFormatEnum.fromDbValue(bidData.getBidftyc());
            if (format != null) {
                version.setImageFormat(format.getFileExtension());
            }
            version.setColorDepth(bidData.getBiddeps());
            version.setPixelX(bidData.getBidbrei());
            version.setPixelY(bidData.getBidhoei());
            version.setDpiX(bidData.getBidaufi());
            version.setDpiY(bidData.getBidaufi());
        }
        // An empty string replaces a null format, so the later toLowerCase call and
        // Schema.getPictType never receive null.
        if (version.getImageFormat() == null) {
            version.setImageFormat("");
        }        
    }

    private void exportImage(String mediaPrefix, BldKeyObj mediaKey, BldData media, BidData bidData, boolean preview)
        throws ComoException
    {
        // Builds the file name prefix from the configured prefix and the variant. For example,
        // "cat" gives "cat_p" for a preview, and an empty prefix gives "i" for an original.
        String prefix = mediaPrefix;
        if (prefix.length() > 0) {
            prefix = prefix + "_";
        }
        if (preview) {
            prefix = prefix + "p";
        } else {
            prefix = prefix +"i";
        }
        // The version file is located by the bid key, passed twice, and the prefix.
        ImageVersionFile version = pathBuilder.getVersionFile(bidData.getBidkeyi(), bidData.getBidkeyi(), prefix, "");
        // In LFS URL mode nothing is copied. The file type is the database value, replaced by its
        // file extension when MediaFormatEnum recognises it.
        if (getConfig().isPictLfsUrl()) {
            String type = bidData.getBidftyc();
            MediaFormatEnum format = MediaFormatEnum.fromDbValue(type);
            if (format != null) {
                type = format.getFileExtension();
            }
            File mediaFile = pathBuilder.buildPath(bidData.getBidkeyi(), bidData.getBidkeyi(), prefix, "", type);
            updateExternalID(version, preview ? FileTypes.TYPE_PREV.name : FileTypes.TYPE_HIRES.name, bidData.getBidkeyi(), type, mediaFile);
        } else if (isCopyRequired(bidData, version)) {
            // Previews use the preview version number bidpvni, and originals use bidvnrs cast to
            // int.
            updateVersion(media, bidData,
                    getImageInfo(preview ? FileTypes.TYPE_PREV : FileTypes.TYPE_HIRES, bidData.getBidkeyi(), preview ? bidData.getBidpvni() : (int) bidData.getBidvnrs()),
                    version);
            File mediaFile = pathBuilder.buildPath(bidData.getBidkeyi(), bidData.getBidkeyi(), prefix, "", version.getImageFormat().toLowerCase());
            String relativeImagePath = mediaFile.getName();
            // Unless pictures are placed flat, the relative path gets the directory part derived
            // from the image key in front of the file name.
            if (!getConfig().isPlacePict()) {
                relativeImagePath = MediaExportPathBuilder.getMediaPathPart(media.getBldkeyi()) + "/" + relativeImagePath;
            }
            version.setRelativeImagePath(relativeImagePath);
            // The copy runs only when addAsset returns true for this target file. The version file
            // is written only after a successful copy and only if version files are enabled.
            if (CopiedFiles.getInstance(this).addAsset(mediaFile)) {
                try {
                    File lfsFile = getFileFromLfs(preview ? FileTypes.TYPE_PREV.name : FileTypes.TYPE_HIRES.name, bidData.getBidkeyi(), preview ? bidData.getBidpvni() : (int) bidData.getBidvnrs());
                    if (lfsFile == null) {
                        getLogger().error("Asset " + mediaKey + " not found in LFS.");
                        // Returns before any attributes are written for this variant.
                        return;
                    }
                    copyFile(lfsFile, mediaFile);
                    if (!getConfig().isNoVersionFiles()) {
                        version.write();
                    }
                } catch (IOException e) {
                    // After a copy failure the attributes below are still written from the updated
                    // version.
                    getLogger().error("Copying asset " + mediaKey + " failed.", e);
                }
            }
        }
        // The values written here come from whichever branch ran: the LFS update, a fresh copy, or
        // the version file read from disk.
        Map<Attribute, Attribute> attr = preview ? PREV : HIRES;
        getWriter().addFilePath(attr.get(Attribute.PictPath), version.getRelativeImagePath());
        getWriter().addString(attr.get(Attribute.ExternalID), version.getExternalID());
        getWriter().addEntity(attr.get(Attribute.PictType), Schema.getPictType(version.getImageFormat()));
        getWriter().addLong(attr.get(Attribute.HorizontalDPI), version.getDpiX());
        getWriter().addLong(attr.get(Attribute.VerticalDPI), version.getDpiY());
        getWriter().addLong(attr.get(Attribute.HorizontalPixelSize), version.getPixelX());
        getWriter().addLong(attr.get(Attribute.VerticalPixelSize), version.getPixelY());
        getWriter().addLong(attr.get(Attribute.ColorDepth), version.getColorDepth());
    }

    /**
     * Opens the Picture element and writes its id, leaving the element open for file attributes
     * and custom fields. The name, version and file name are written only when both rows are
     * present.
     */
    private void exportXmlProlog(BldKeyObj bldKey, BldData bld, BidData bid)
        throws IOException
    {
        getWriter().openElement(Element.Picture);
        getWriter().addId(Attribute.Id, Id.PIC, bldKey.getBldkeyi());
        if (bld != null && bid != null)
        {
            getWriter().addString(Attribute.PictName, bld.getBldbezc());
            getWriter().addLong(Attribute.PictVersion, bid.getBidvnrs());
            getWriter().addString(Attribute.PictFileName, bid.getBidfnmc());
        }
        else
        {
            getWriter().addString(Attribute.PictName, picNotFound);
        }
    }

    /**
     * Looks up the image's media type by bldbtykeyi and logs it as missing data if the lookup
     * fails. It then adds the sorted asset properties as generic fields and writes the node only
     * if it has at least one child.
     */
    private void exportCustomFields(BldData oImageData, Map<BtyKeyObj, MediaType> oMapMediaTypes)
        throws IOException, ComoException
    {
        if (null != oMapMediaTypes && null != oImageData)
        {
            MediaType oMediaType = oMapMediaTypes.get(new BtyKeyObj(oImageData.getBldbtykeyi()));
            if (null != oMediaType)
            {
                XmlCustomFields oCustomFieldsNode = newCustomFields(oImageData, 17, 27, oMediaType.getFields(), (KvtKeyObj)null);

                BldKeyObj bldKey = oImageData.createKeyObj();
                for (PflData pflData : sort(oMediaType.getMediaTypeData().getBtykeyi(),
                            getFilter().getAssetProperties(bldKey)))
                {
                    oCustomFieldsNode.addGenericField(pflData);
                }

                if (0 < oCustomFieldsNode.numChildren())
                {
                    oCustomFieldsNode.write(getWriter());
                }
            }
            else
            {
                logMissingData("Media type", oImageData.getBldbtykeyi(), 0);
            }
        }
    }

    /**
     * Closes the element opened in exportXmlProlog, so each prolog call must be paired with one
     * call here.
     */
    private void exportXmlEpilog() throws IOException
    {
        getWriter().closeElement(Element.Picture);
    }
}
