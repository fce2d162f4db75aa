/*
 * Describes one media asset for archive import and export. createForAsset fills an instance from
 * the asset's database rows and several loaders, serialize writes it as a single UTF-8 XML
 * document, and deserialize reads such a document back by passing the instance itself to the
 * reader as the SAX handler. While parsing, startElement, characters and endElement share
 * contentBuffer and attributeStack, and each closing tag stores its text or attributes into the
 * matching field. Scalar fields are overwritten, while collections are added to, so reading into
 * an instance that already holds data merges into its maps, lists and set.
 */
package com.drasalor.lago.lfc.mediaarchiveimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.common.tools.xml.XmlReader;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.article.ArticleLoader;
import com.drasalor.lago.lfc.generictag.GenericTagLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MediaArchiveImportInfo extends DefaultHandler {
  /**
   * Used both to write and to parse all four dates, so a round trip needs this exact pattern,
   * including the numeric zone offset that Z writes (for example +0200). It is kept per instance
   * because SimpleDateFormat holds mutable state.
   */
  private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");

  /**
   * Fixes the size of userFields. The accessors use zero-based indexes 0..9, while the XML num
   * attribute uses 1..10.
   */
  private static final int USER_FIELD_COUNT = 10;

  // XML tags or attribute names
  private static final String TAG_MEDIA_ARCHIVE_INFO = "mediaArchiveInfo";
  private static final String TAG_ASSET_TYPE = "assetType";
  private static final String TAG_ASSET_NAME = "assetName";
  private static final String TAG_ASSET_IMPORT_NAME = "assetImportName";
  private static final String TAG_INFO = "info";
  private static final String TAG_FILE_NAME = "fileName";
  private static final String TAG_FORMAT = "format";
  private static final String TAG_PIXEL_WIDTH = "pixelWidth";
  private static final String TAG_PIXEL_HEIGHT = "pixelHeight";
  private static final String TAG_PHYSICAL_WIDTH = "physicalWidth";
  private static final String TAG_PHYSICAL_HEIGHT = "physicalHeight";
  private static final String TAG_COLOR_DEPTH = "colorDepth";
  private static final String TAG_DPI = "dpi";
  private static final String TAG_FILE_SIZE = "fileSize";
  private static final String TAG_CREATOR_ID = "creatorId";
  private static final String TAG_CHECKSUM = "checksum";
  private static final String TAG_ASSET_CLASS = "assetClass";
  private static final String TAG_CLIPPING_PATH = "clippingPath";
  private static final String TAG_USE_HIRES_FOR_LAYOUT = "useHiresForLayout";
  private static final String TAG_LOGICALLY_DELETED = "logicallyDeleted";
  private static final String TAG_LAYOUT = "layout";
  private static final String TAG_TEMPORARY = "temporary";
  private static final String TAG_BLACK_AND_WHITE = "blackAndWhite";
  private static final String TAG_COLOR_CORRECTED = "colorCorrected";
  private static final String TAG_DONT_USE = "dontUse";
  private static final String TAG_VISIBLE_FOR_ALL = "visibleForAll";
  private static final String TAG_LOCKED = "locked";
  private static final String TAG_CREATION_DATE = "creationDate";
  private static final String TAG_MODIFICATION_DATE = "modificationDate";
  private static final String TAG_VALID_FROM = "validFrom";
  private static final String TAG_VALID_TO = "validTo";
  private static final String TAG_HIRES_LFS_INFO = "hiresLfsInfo";
  private static final String TAG_FPO_LFS_INFO = "fpoLfsInfo";
  private static final String TAG_PREVIEW_LFS_INFO = "previewLfsInfo";
  private static final String TAG_USER_FIELD = "userField";
  private static final String ATTR_USER_FIELD_NUM = "num";
  private static final String TAG_METADATA = "metadata";
  private static final String TAG_METADATA_ENTRY = "metaDataEntry";
  private static final String ATTR_METADATA_ENTRY_KEY = "key";
  private static final String ATTR_METADATA_ENTRY_VALUE = "value";
  private static final String TAG_ATTRIBUTES = "attributes";
  private static final String TAG_ATTRIBUTE_ENTRY = "attributeEntry";
  private static final String ATTR_ATTRIBUTE_ENTRY_NAME = "name";
  private static final String ATTR_ATTRIBUTE_ENTRY_VALUE = "value";
  private static final String ATTR_ATTRIBUTE_ENTRY_IMPORTNAME = "importName";
  private static final String TAG_CLUSTERS = "clusters";
  private static final String TAG_CLUSTER = "cluster";
  private static final String TAG_HIERARCHY_ASSIGNMENTS = "hierarchyAssignments";
  private static final String TAG_NODE = "node";
  private static final String TAG_LEVEL = "level";
  private static final String TAG_USER_NAME = "userName";
  
  private static final String TAG_ARTICLE_TAGS = "articleTags";
  private static final String TAG_ARTICLE_TAG = "articleTag";
  private static final String ATTR_TAG_NAME = "name";
  private static final String ATTR_TAG_VALUE = "value";
  
  /**
   * Collects the character data of the element being read. It is cleared at every start tag, so
   * when a leaf element ends it holds exactly that element's text.
   */
  private StringBuilder contentBuffer = new StringBuilder();
  /**
   * Attributes are pushed at each start tag and popped at the matching end tag, so endElement
   * reads the attributes of the element it is closing even after nested children.
   */
  private Deque<Attributes> attributeStack = new ArrayDeque<Attributes>();

  private String assetType;
  private String assetName;
  private String assetImportName;
  private String info;
  private String fileName;
  private String format;
  private int pixelWidth;
  private int pixelHeight;
  private double physicalWidth;
  private double physicalHeight;
  private int colorDepth;
  private int dpi;
  private int fileSize;
  private short creatorId;
  private int checksum;
  private short assetClass;
  private short clippingPath;
  private boolean useHiresForLayout;
  private boolean logicallyDeleted;
  private boolean layout;
  private boolean temporary;
  private boolean blackAndWhite;
  private boolean colorCorrected;
  private boolean dontUse;
  private boolean visibleForAll;
  private boolean locked;
  private Date creationDate;
  private Date modificationDate;
  private Date validFrom;
  private Date validTo;
  private String hiresLfsInfo;
  private String fpoLfsInfo;
  private String previewLfsInfo;
  /**
   * Ten user-defined text slots indexed 0..9. A slot may be null and is then written as an empty
   * element.
   */
  private final String[] userFields = new String[USER_FIELD_COUNT];
  private Map<String, String> metadata = new HashMap<>();
  /**
   * Maps an attribute name to a pair of its value (first) and its import name (second), matching
   * the value and importName XML attributes.
   */
  private Map<String, Pair<String, String>> attributes = new HashMap<>();
  private List<String> clusters = new ArrayList<>();
  /**
   * Null means the document had no node element. Each inner list is one assignment path of level
   * names.
   */
  private List<List<String>> hierarchyAssignments = null;
  /**
   * Pairs of tag name and tag value. Being a set, identical name/value pairs collapse into one.
   */
  private Set<Pair<String, String>> articleTags = new HashSet<>();
  
  private String userName;
  
  
  public String getAssetType() {
    return assetType;
  }

  public void setAssetType(String assetType) {
    this.assetType = assetType;
  }

  public String getAssetName() {
    return assetName;
  }

  public void setAssetName(String assetName) {
    this.assetName = assetName;
  }

  public String getAssetImportName() {
    return assetImportName;
  }

  public void setAssetImportName(String assetImportName) {
    this.assetImportName = assetImportName;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public int getPixelWidth() {
    return pixelWidth;
  }

  public void setPixelWidth(int pixelWidth) {
    this.pixelWidth = pixelWidth;
  }

  public int getPixelHeight() {
    return pixelHeight;
  }

  public void setPixelHeight(int pixelHeight) {
    this.pixelHeight = pixelHeight;
  }

  public double getPhysicalWidth() {
    return physicalWidth;
  }

  public void setPhysicalWidth(double physicalWidth) {
    this.physicalWidth = physicalWidth;
  }

  public double getPhysicalHeight() {
    return physicalHeight;
  }

  public void setPhysicalHeight(double physicalHeight) {
    this.physicalHeight = physicalHeight;
  }

  public int getColorDepth() {
    return colorDepth;
  }

  public void setColorDepth(int colorDepth) {
    this.colorDepth = colorDepth;
  }

  public int getDpi() {
    return dpi;
  }

  public void setDpi(int dpi) {
    this.dpi = dpi;
  }

  public int getFileSize() {
    return fileSize;
  }

  public void setFileSize(int fileSize) {
    this.fileSize = fileSize;
  }

  public short getCreatorId() {
    return creatorId;
  }

  public void setCreatorId(short creatorId) {
    this.creatorId = creatorId;
  }

  public int getChecksum() {
    return checksum;
  }

  public void setChecksum(int checksum) {
    this.checksum = checksum;
  }

  public short getAssetClass() {
    return assetClass;
  }

  public void setAssetClass(short assetClass) {
    this.assetClass = assetClass;
  }

  public short getClippingPath() {
    return clippingPath;
  }

  public void setClippingPath(short clippingPath) {
    this.clippingPath = clippingPath;
  }

  public boolean isUseHiresForLayout() {
    return useHiresForLayout;
  }

  public void setUseHiresForLayout(boolean useHiresForLayout) {
    this.useHiresForLayout = useHiresForLayout;
  }

  public boolean isLogicallyDeleted() {
    return logicallyDeleted;
  }

  public void setLogicallyDeleted(boolean logicallyDeleted) {
    this.logicallyDeleted = logicallyDeleted;
  }

  public boolean isLayout() {
    return layout;
  }

  public void setLayout(boolean layout) {
    this.layout = layout;
  }

  public boolean isTemporary() {
    return temporary;
  }

  public void setTemporary(boolean temporary) {
    this.temporary = temporary;
  }

  public boolean isBlackAndWhite() {
    return blackAndWhite;
  }

  public void setBlackAndWhite(boolean blackAndWhite) {
    this.blackAndWhite = blackAndWhite;
  }

  public boolean isColorCorrected() {
    return colorCorrected;
  }

  public void setColorCorrected(boolean colorCorrected) {
    this.colorCorrected = colorCorrected;
  }

  public boolean isDontUse() {
    return dontUse;
  }

  public void setDontUse(boolean dontUse) {
    this.dontUse = dontUse;
  }

  public boolean isVisibleForAll() {
    return visibleForAll;
  }

  public void setVisibleForAll(boolean visibleForAll) {
    this.visibleForAll = visibleForAll;
  }

  public boolean isLocked() {
    return locked;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  public Date getModificationDate() {
    return modificationDate;
  }

  public void setModificationDate(Date modificationDate) {
    this.modificationDate = modificationDate;
  }

  public Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Date validFrom) {
    this.validFrom = validFrom;
  }

  public Date getValidTo() {
    return validTo;
  }

  public void setValidTo(Date validTo) {
    this.validTo = validTo;
  }

  public String getHiresLfsInfo() {
    return hiresLfsInfo;
  }

  public void setHiresLfsInfo(String info) {
    hiresLfsInfo = info;
  }

  public String getFpoLfsInfo() {
    return fpoLfsInfo;
  }

  public void setFpoLfsInfo(String info) {
    fpoLfsInfo = info;
  }

  public String getPreviewLfsInfo() {
    return previewLfsInfo;
  }

  public void setPreviewLfsInfo(String info) {
    previewLfsInfo = info;
  }

  /**
   * Index is zero-based. SafeGuard rejects anything outside 0..9 before the array is touched.
   */
  public String getUserField(int idx) {
    SafeGuard.greaterOrEqual(idx, 0L);
    SafeGuard.lessThan(idx, USER_FIELD_COUNT);
    return userFields[idx];
  }

  /**
   * Same 0..9 bounds as the getter. The XML num attribute for slot idx is idx + 1.
   */
  public void setUserField(int idx, String content) {
    SafeGuard.greaterOrEqual(idx, 0L);
    SafeGuard.lessThan(idx, USER_FIELD_COUNT);
    userFields[idx] = content;
  }

  public Map<String, String> getMetadata() {
    return metadata;
  }

  /**
   * Stores the given map itself, and deserialize later puts entries into whichever map is held
   * here.
   */
  public void setMetadata(Map<String, String> metadata) {
    this.metadata = metadata;
  }

  public Map<String, Pair<String, String>> getAttributes() {
    return attributes;
  }

  /**
   * Stores the given map itself. Values are pairs of value and import name.
   */
  public void setAttributes(Map<String, Pair<String, String>> attributes) {
    this.attributes = attributes;
  }

  public List<String> getClusters() {
    return clusters;
  }

  /**
   * Stores the given list itself. deserialize adds cluster names to it.
   */
  public void setClusters(List<String> clusters) {
    this.clusters = clusters;
  }

  public Set<Pair<String, String>> getArticleTags() {
    return articleTags;
  }

  public void setArticleTags(Set<Pair<String, String>> articleTags) {
    this.articleTags = articleTags;
  }

  public List<List<String>> getHierarchyAssignments() {
    return hierarchyAssignments;
  }
  
  /**
   * Passing null makes serialize omit the hierarchyAssignments element entirely.
   */
  public void setHierarchyAssignments(List<List<String>> hierarchyAssignments) {
    this.hierarchyAssignments = hierarchyAssignments;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * A null string is written as an empty CDATA section, so after a round trip a null text field
   * comes back as "" rather than null.
   */
  private static void writeXmlElement(String tagName, String data, XmlWriter writer) throws IOException {
    writer.startElement(tagName);
    writer.addCData(data != null ? data : "");
    writer.endElement();
  }

  /**
   * Writes the map entries as XML attributes, then the text. The callers build these maps with
   * Map.entry, which rejects null keys and values, so a null metadata key or value, attribute
   * field or tag part makes serialize throw NullPointerException.
   */
  private static void writeXmlElement(String tagName, Map<String, String> attributes, String data, XmlWriter writer)
      throws IOException {
    writer.startElement(tagName);
    attributes.entrySet().forEach(entry -> writer.addAttribute(entry.getKey(), entry.getValue()));
    writer.addCData(data != null ? data : "");
    writer.endElement();
  }

  /**
   * The short fields creatorId, assetClass and clippingPath also resolve to this overload through
   * widening to int.
   */
  private static void writeXmlElement(String tagName, int data, XmlWriter writer) throws IOException {
    writeXmlElement(tagName, Integer.toString(data), writer);
  }

  /**
   * Double.toString writes 3 as "3.0" and 12.5 as "12.5", and Double.parseDouble reads both back.
   */
  private static void writeXmlElement(String tagName, double data, XmlWriter writer) throws IOException {
    writeXmlElement(tagName, Double.toString(data), writer);
  }

  /**
   * Writes "true" or "false". On reading, Boolean.parseBoolean turns any text other than a
   * case-insensitive "true" into false.
   */
  private static void writeXmlElement(String tagName, boolean data, XmlWriter writer) throws IOException {
    writeXmlElement(tagName, Boolean.toString(data), writer);
  }

  /**
   * Not static because it needs the instance's dateFormat.
   */
  private void writeXmlElement(String tagName, Date data, XmlWriter writer) throws IOException {
    writeXmlElement(tagName, dateFormat.format(data), writer);
  }

  /**
   * Writes the fields in a fixed order under one root element. Metadata, attributes and article
   * tags are sorted before writing, so the same content gives the same element order. Clusters and
   * hierarchy paths keep their list order.
   */
  public void serialize(OutputStream os) throws IOException {
    XmlWriter writer = new XmlWriter(os, "UTF-8");

    writer.startElement(TAG_MEDIA_ARCHIVE_INFO);

    writeXmlElement(TAG_ASSET_TYPE, assetType, writer);
    writeXmlElement(TAG_ASSET_NAME, assetName, writer);
    writeXmlElement(TAG_ASSET_IMPORT_NAME, assetImportName, writer);
    writeXmlElement(TAG_INFO, info, writer);
    writeXmlElement(TAG_FILE_NAME, fileName, writer);
    writeXmlElement(TAG_FORMAT, format, writer);
    writeXmlElement(TAG_PIXEL_WIDTH, pixelWidth, writer);
    writeXmlElement(TAG_PIXEL_HEIGHT, pixelHeight, writer);
    writeXmlElement(TAG_PHYSICAL_WIDTH, physicalWidth, writer);
    writeXmlElement(TAG_PHYSICAL_HEIGHT, physicalHeight, writer);
    writeXmlElement(TAG_COLOR_DEPTH, colorDepth, writer);
    writeXmlElement(TAG_DPI, dpi, writer);
    writeXmlElement(TAG_FILE_SIZE, fileSize, writer);
    writeXmlElement(TAG_CREATOR_ID, creatorId, writer);
    writeXmlElement(TAG_CHECKSUM, checksum, writer);
    writeXmlElement(TAG_ASSET_CLASS, assetClass, writer);
    writeXmlElement(TAG_CLIPPING_PATH, clippingPath, writer);
    writeXmlElement(TAG_USE_HIRES_FOR_LAYOUT, useHiresForLayout, writer);
    writeXmlElement(TAG_LOGICALLY_DELETED, logicallyDeleted, writer);
    writeXmlElement(TAG_LAYOUT, layout, writer);
    writeXmlElement(TAG_TEMPORARY, temporary, writer);
    writeXmlElement(TAG_BLACK_AND_WHITE, blackAndWhite, writer);
    writeXmlElement(TAG_COLOR_CORRECTED, colorCorrected, writer);
    writeXmlElement(TAG_DONT_USE, dontUse, writer);
    writeXmlElement(TAG_VISIBLE_FOR_ALL, visibleForAll, writer);
    writeXmlElement(TAG_LOCKED, locked, writer);
    writeXmlElement(TAG_CREATION_DATE, creationDate, writer);
    writeXmlElement(TAG_MODIFICATION_DATE, modificationDate, writer);
    writeXmlElement(TAG_VALID_FROM, validFrom, writer);
    writeXmlElement(TAG_VALID_TO, validTo, writer);
    writeXmlElement(TAG_HIRES_LFS_INFO, hiresLfsInfo, writer);
    writeXmlElement(TAG_FPO_LFS_INFO, fpoLfsInfo, writer);
    writeXmlElement(TAG_PREVIEW_LFS_INFO, previewLfsInfo, writer);
    writeXmlElement(TAG_USER_NAME,  userName, writer);
    
    // user fields
    for (int i = 0; i < USER_FIELD_COUNT; ++i) {
      // All ten slots are always written. The num attribute is one-based, so i = 0 gives num="1"
      // and i = 9 gives num="10", which endElement maps back to index 0 and 9.
      writeXmlElement(TAG_USER_FIELD, Map.ofEntries(Map.entry(ATTR_USER_FIELD_NUM, Integer.toString(i + 1))),
          userFields[i], writer);
    }

    // media metadata
    writer.startElement(TAG_METADATA);
    // Sorting by key removes the HashMap's arbitrary iteration order from the output. Key and
    // value go into attributes, and the element content is empty.
    List<Map.Entry<String, String>> sortedMetadataList =
        metadata.entrySet().stream().sorted((o1, o2) -> o1.getKey().compareTo(o2.getKey())).toList();
    for (Map.Entry<String, String> entry : sortedMetadataList) {
      writeXmlElement(TAG_METADATA_ENTRY,
          Map.ofEntries(Map.entry(ATTR_METADATA_ENTRY_KEY, entry.getKey()),
              Map.entry(ATTR_METADATA_ENTRY_VALUE, entry.getValue())), "", writer);
    }
    // Closes by name, unlike the no-argument endElement used inside writeXmlElement.
    writer.endElement(TAG_METADATA);

    // media attributes
    writer.startElement(TAG_ATTRIBUTES);
    // Sorted by attribute name for stable output. The pair's first part becomes the value
    // attribute and its second part becomes importName.
    List<Map.Entry<String, Pair<String, String>>> sortedAttributeList =
        attributes.entrySet().stream().sorted((o1, o2) -> o1.getKey().compareTo(o2.getKey())).toList();
    
    for (Map.Entry<String, Pair<String, String>> entry : sortedAttributeList) {
      writeXmlElement(TAG_ATTRIBUTE_ENTRY,
          Map.ofEntries(Map.entry(ATTR_ATTRIBUTE_ENTRY_NAME, entry.getKey()),
              Map.entry(ATTR_ATTRIBUTE_ENTRY_VALUE, entry.getValue().getFirst()),
              Map.entry(ATTR_ATTRIBUTE_ENTRY_IMPORTNAME, entry.getValue().getSecond())),
          "", writer);
    }
    writer.endElement(TAG_ATTRIBUTES);

    // clusters
    writer.startElement(TAG_CLUSTERS);
    // Written in list order, and deserialize appends them in the same order.
    for (String cluster : clusters) {
      writeXmlElement(TAG_CLUSTER, cluster, writer);
    }
    writer.endElement(TAG_CLUSTERS);
    
    // article tags
    writer.startElement(TAG_ARTICLE_TAGS);
    
    
    // Orders by name, then by value for equal names. For example (size,L), (color,red),
    // (color,blue) is written as color/blue, color/red, size/L.
    List<Pair<String, String>> artTagList = articleTags.stream().sorted( (o1, o2) -> {
      if (0 == o1.getFirst().compareTo(o2.getFirst())) {
        return o1.getSecond().compareTo(o2.getSecond());
      }
      else {
        return o1.getFirst().compareTo(o2.getFirst());
      }
    }).toList(); 
    
    // Each tag is written as an empty element that carries name and value attributes only.
    for (Pair<String, String> pair : artTagList) {
      writeXmlElement(TAG_ARTICLE_TAG,
          Map.ofEntries(Map.entry(ATTR_TAG_NAME, pair.getFirst()),
              Map.entry(ATTR_TAG_VALUE, pair.getSecond())), "", writer);
    }

    writer.endElement(TAG_ARTICLE_TAGS);    
    
    // hierarchy  assignments
    if (hierarchyAssignments != null) {
      writer.startElement(TAG_HIERARCHY_ASSIGNMENTS);
      // One node element per path, with one level element per name in path order.
      for (List<String> node : hierarchyAssignments) {
        writer.startElement(TAG_NODE);
        for (String level : node) {
          writeXmlElement(TAG_LEVEL, level, writer);
        }
        writer.endElement(TAG_NODE);
      }
      writer.endElement(TAG_HIERARCHY_ASSIGNMENTS);
    }

    writer.endElement(TAG_MEDIA_ARCHIVE_INFO);

    // Flushes so that buffered XML reaches the output stream before the method returns.
    writer.flush();
  }

  /**
   * Runs the parse with this object receiving every SAX event, so fields are filled in place as
   * elements close. Elements missing from the document leave their fields unchanged. Any element
   * name not known to endElement stops the read.
   */
  public void deserialize(InputStream is) throws IOException {
    XmlReader reader = new XmlReader(this, "UTF-8", true);
    reader.read(is);
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    // A parser may split one text node across several calls, so chunks are appended instead of
    // replacing the buffer.
    contentBuffer.append(new String(ch, start, length));
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    // The push here is paired with the pop in endElement. Clearing the buffer keeps text from a
    // previous sibling or parent out of this element's content.
    attributeStack.addFirst(attributes);
    contentBuffer.setLength(0);

    switch (qName) {
      case TAG_NODE:
        // The list is created lazily, so a document without any node element keeps
        // hierarchyAssignments null.
        if (hierarchyAssignments == null) {
          hierarchyAssignments = new ArrayList<>();
        }
        // Starts an empty path that the level elements inside this node append to.
        hierarchyAssignments.add(new ArrayList<>());
        break;
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    // Pops the attributes pushed by the matching startElement. The user field, metadata, attribute
    // and article tag cases read their values from here rather than from the text.
    Attributes elementAttributes = attributeStack.removeFirst();

    switch (qName) {
      case TAG_ASSET_TYPE:
        assetType = contentBuffer.toString();
        break;
      case TAG_ASSET_NAME:
        assetName = contentBuffer.toString();
        break;
      case TAG_ASSET_IMPORT_NAME:
        assetImportName = contentBuffer.toString();
        break;
      case TAG_INFO:
        info = contentBuffer.toString();
        break;
      case TAG_FILE_NAME:
        fileName = contentBuffer.toString();
        break;
      case TAG_FORMAT:
        format = contentBuffer.toString();
        break;
      case TAG_PIXEL_WIDTH:
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text, which aborts
        // the read.
        pixelWidth = Integer.parseInt(contentBuffer.toString());
        break;
      case TAG_PIXEL_HEIGHT:
        pixelHeight = Integer.parseInt(contentBuffer.toString());
        break;
      case TAG_PHYSICAL_WIDTH:
        physicalWidth = Double.parseDouble(contentBuffer.toString());
        break;
      case TAG_PHYSICAL_HEIGHT:
        physicalHeight = Double.parseDouble(contentBuffer.toString());
        break;
      case TAG_COLOR_DEPTH:
        // Parsed as short although the field is int, so text outside -32768..32767 throws
        // NumberFormatException. The same applies to dpi.
        colorDepth = Short.parseShort(contentBuffer.toString());
        break;
      case TAG_DPI:
        dpi = Short.parseShort(contentBuffer.toString());
        break;
      case TAG_FILE_SIZE:
        fileSize = Integer.parseInt(contentBuffer.toString());
        break;
      case TAG_CREATOR_ID:
        // creatorId, assetClass and clippingPath are shorts, written by the int overload and read
        // back as shorts.
        creatorId = Short.parseShort(contentBuffer.toString());
        break;
      case TAG_CHECKSUM:
        checksum = Integer.parseInt(contentBuffer.toString());
        break;
      case TAG_ASSET_CLASS:
        assetClass = Short.parseShort(contentBuffer.toString());
        break;
      case TAG_CLIPPING_PATH:
        clippingPath = Short.parseShort(contentBuffer.toString());
        break;
      case TAG_USE_HIRES_FOR_LAYOUT:
        useHiresForLayout = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_LOGICALLY_DELETED:
        logicallyDeleted = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_LAYOUT:
        layout = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_TEMPORARY:
        temporary = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_BLACK_AND_WHITE:
        blackAndWhite = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_COLOR_CORRECTED:
        colorCorrected = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_DONT_USE:
        dontUse = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_VISIBLE_FOR_ALL:
        visibleForAll = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_LOCKED:
        locked = Boolean.parseBoolean(contentBuffer.toString());
        break;
      case TAG_CREATION_DATE:
        try {
          // The text must match dateFormat, including the zone offset. The ParseException is
          // wrapped so that it leaves through the SAX callback signature.
          creationDate = dateFormat.parse(contentBuffer.toString());
        } catch (ParseException pe) {
          throw new SAXException(pe);
        }
        break;

      case TAG_MODIFICATION_DATE:
        try {
          modificationDate = dateFormat.parse(contentBuffer.toString());
        } catch (ParseException pe) {
          throw new SAXException(pe);
        }
        break;

      case TAG_VALID_FROM:
        try {
          validFrom = dateFormat.parse(contentBuffer.toString());
        } catch (ParseException pe) {
          throw new SAXException(pe);
        }
        break;

      case TAG_VALID_TO:
        try {
          validTo = dateFormat.parse(contentBuffer.toString());
        } catch (ParseException pe) {
          throw new SAXException(pe);
        }
        break;

      case TAG_HIRES_LFS_INFO:
        hiresLfsInfo = contentBuffer.toString();
        break;
      case TAG_FPO_LFS_INFO:
        fpoLfsInfo = contentBuffer.toString();
        break;
      case TAG_PREVIEW_LFS_INFO:
        previewLfsInfo = contentBuffer.toString();
        break;
      case TAG_USER_FIELD: {
        // num must be 1..10, and num="3" fills index 2. A missing num attribute makes
        // Integer.parseInt(null) throw NumberFormatException before SafeGuard runs.
        int idx = Integer.parseInt(elementAttributes.getValue(ATTR_USER_FIELD_NUM));
        SafeGuard.greaterOrEqual(idx, 1L);
        SafeGuard.lessOrEqual(idx, USER_FIELD_COUNT);
        userFields[idx - 1] = contentBuffer.toString();
        break;
      }
      case TAG_METADATA_ENTRY: {
        // Key and value come from attributes, and any element text is ignored. If a key repeats,
        // the later entry overwrites the earlier one.
        String key = elementAttributes.getValue(ATTR_METADATA_ENTRY_KEY);
        String value = elementAttributes.getValue(ATTR_METADATA_ENTRY_VALUE);
        metadata.put(key, value);
        break;
      }
      case TAG_METADATA:
        // nothing to do, each entry is handled in TAG_METADATA_ENTRY
        break;
      case TAG_ATTRIBUTES:
        // nothing to do, we deserialize to collection in TAG_ATTRIBUTE_ENTRY
        break;
      case TAG_ATTRIBUTE_ENTRY: {
        String name = elementAttributes.getValue(ATTR_ATTRIBUTE_ENTRY_NAME);
        String value = elementAttributes.getValue(ATTR_ATTRIBUTE_ENTRY_VALUE);
        String importName = elementAttributes.getValue(ATTR_ATTRIBUTE_ENTRY_IMPORTNAME);
        // Rebuilds the same (value, importName) pair that serialize split into two attributes.
        attributes.put(name, new Pair<>(value, importName));
        break;
      }
      case TAG_CLUSTERS:
        // nothing to do, we deserialize each cluster in TAG_CLUSTER
        break;
      case TAG_CLUSTER: {
        // Appends to the current list, so any clusters already held stay in front of the ones
        // read.
        clusters.add(contentBuffer.toString());
        break;
      }
      case TAG_ARTICLE_TAGS: {
        break;
      }
      
      case TAG_ARTICLE_TAG: {
        String name = elementAttributes.getValue(ATTR_TAG_NAME);
        String value = elementAttributes.getValue(ATTR_TAG_VALUE);
        // Added to a set, so a repeated name/value pair is kept once.
        articleTags.add(new Pair<String,String>(name, value));
        break;
      }
      
      case TAG_HIERARCHY_ASSIGNMENTS:
        // nothing to do, each node is handled in TAG_NODE
        break;
      case TAG_NODE:
        // nothing to do, each level is handled in TAG_LEVEL
        break;
      case TAG_LEVEL: {
        // Appends to the path opened by the most recent node start tag. A level outside any node
        // finds no list to append to and fails.
        List<String> node = hierarchyAssignments.get(hierarchyAssignments.size() - 1);
        node.add(contentBuffer.toString());
        break;
      }
      case TAG_MEDIA_ARCHIVE_INFO:
        // nothing to do, root element
        break;
      case TAG_USER_NAME:
        userName = contentBuffer.toString();
        break;
          
      default:
        // Any unrecognised element aborts the whole read with an unchecked exception instead of a
        // SAXException.
        throw new IllegalArgumentException("unknown name: " + qName);
    }
  }

  /**
   * Collects the generic tags of every article assigned to the media and of all variants of those
   * articles. It runs as one batch: assignments, then variant keys, then a single tag lookup over
   * all keys. Tags shared by several articles appear once in the returned set.
   */
  private static Set<Pair<String, String>> getTagsOfAssignedArticles(BldKeyObj bldKey, SQLAccess sqlAcc) throws ComoException {
    Set<Pair<String,String>> result = new HashSet<Pair<String,String>>();
    
    MediaAssignmentLoader maLoader = new MediaAssignmentLoader(sqlAcc);

    // 1. find all assigned articles
    BozData[] bozArr = 
        maLoader.getAssignmentsForMedias
          (new BldKeyObj[] { bldKey }, BoztypEnum.BOZ_ARTICLE);
    
    // 2. get variants
    ArticleLoader aLoader = new ArticleLoader(sqlAcc);
    List<ArtKeyObj> artList = new ArrayList<>();
    for ( BozData boz : bozArr ) {
      // Uses the assignment's object key as the article key. Each assigned article expands to all
      // of its variants, and their keys are gathered into one list for the batched tag lookup.
      ArtKeyObj[] artKeyArr = aLoader.getAllArticleVariants(boz.getBozobjkeyi());
      Arrays.stream(artKeyArr).forEach(artList::add);
    }
            
    // 3. get tags 
    ArtKeyObj[] artKeys = artList.toArray(new ArtKeyObj[artList.size()]);
    GenericTagLoader gtLoader = new GenericTagLoader(sqlAcc);
    // One lookup for all collected keys instead of one per article.
    GtaData[] gtaArr = gtLoader.getFor(artKeys);
    
    Arrays.stream(gtaArr).forEach( gta -> { result.add(new Pair<String,String>(gta.getGtatagc(), gta.getGtavalc())); } );
    return result;
  }
  
  
  /**
   * Builds an instance from the database for one media key. The bld row is loaded first because it
   * supplies the keys of the bid and bty rows. Columns are then copied into fields, with flag
   * columns turned into booleans, before metadata, global attributes, clusters, hierarchy paths
   * and article tags are added from their loaders.
   */
  public static MediaArchiveImportInfo createForAsset(BldKeyObj bldKey, SQLAccess sqlAcc) throws ComoException {
    MediaArchiveImportInfo info = new MediaArchiveImportInfo();

    // general info
    BldData bldData = new BldData();
    bldData.setBldkeyi(bldKey.getBldkeyi());
    // Fills bldData by its key. The two lookups below depend on keys read from this row, so it
    // must come first.
    DataHandler.selRow(bldData, sqlAcc);

    BidData bidData = new BidData();
    bidData.setBidkeyi(bldData.getBldbidkeyi());
    DataHandler.selRow(bidData, sqlAcc);

    BtyData btyData = new BtyData();
    btyData.setBtykeyi(bldData.getBldbtykeyi());
    DataHandler.selRow(btyData, sqlAcc);

    info.setAssetType(btyData.getBtybezc());
    info.setAssetName(bldData.getBldbezc());
    info.setAssetImportName(bldData.getBldinac());
    info.setInfo(bldData.getBldinfc());
    info.setFileName(bidData.getBidfnmc());
    info.setFormat(bidData.getBidftyc());
    info.setPixelWidth(bidData.getBidbrei());
    info.setPixelHeight(bidData.getBidhoei());
    info.setPhysicalWidth(bidData.getBidphwf());
    info.setPhysicalHeight(bidData.getBidphhf());
    info.setColorDepth(bidData.getBiddeps());
    info.setDpi(bidData.getBidaufi());
    info.setFileSize(bidData.getBidfszi());
    info.setCreatorId(bidData.getBidcres());
    info.setChecksum(bidData.getBidchki());
    info.setAssetClass(bidData.getBidatys());
    info.setClippingPath(bidData.getBidpths());
    // Flag columns count as true when non-zero: 1 or any other non-zero value gives true, and 0
    // gives false.
    info.setUseHiresForLayout(bldData.getBldldhs() != 0);
    info.setLogicallyDeleted(bldData.getBlddels() != 0);
    info.setLayout(bldData.getBldflas() != 0);
    info.setTemporary(bldData.getBldtmps() != 0);
    info.setBlackAndWhite(bldData.getBldbwfs() != 0);
    info.setColorCorrected(bidData.getBidcors() != 0);
    info.setDontUse(bldData.getBldnvls() != 0);
    // Inverted compared to the other flags: a column value of 0 yields visibleForAll = true, and 1
    // yields false.
    info.setVisibleForAll(bldData.getBldhids() == 0);
    info.setLocked(bldData.getBldspes() != 0);
    info.setCreationDate(bldData.getBlderfd());
    info.setModificationDate(bldData.getBlddlad());
    info.setValidFrom(bldData.getBldvfrd());
    info.setValidTo(bldData.getBldused());
    // Columns numbered 1 to 10 go to zero-based slots 0 to 9.
    info.setUserField(0, bldData.getBldvf1c());
    info.setUserField(1, bldData.getBldvf2c());
    info.setUserField(2, bldData.getBldvf3c());
    info.setUserField(3, bldData.getBldvf4c());
    info.setUserField(4, bldData.getBldvf5c());
    info.setUserField(5, bldData.getBldvf6c());
    info.setUserField(6, bldData.getBldvf7c());
    info.setUserField(7, bldData.getBldvf8c());
    info.setUserField(8, bldData.getBldvf9c());
    info.setUserField(9, bldData.getBldvf10c());
    info.setUserName(bldData.getBlderbc());
    
    // metadata
    MediaMetadataTools mddTools = new MediaMetadataTools(sqlAcc);
    MmdData[] mmdDatas = mddTools.getByMedia(bldKey);
    HashMap<String, String> metadata = new HashMap<>();
    // Keyed by tag. If two metadata rows share a tag, the later one in the array wins.
    Arrays.stream(mmdDatas).forEach(mmd -> metadata.put(mmd.getMmdtagc(), mmd.getMmdvalc()));
    info.setMetadata(metadata);

    // global attributes
    AssetAttributesTool aaTool = new AssetAttributesTool(sqlAcc);
    Map<String, BflData> globalAttributes = aaTool.getGlobalAttributes(bldKey);
    Map<String, Pair<String, String>> attributes = new HashMap<>();
    // Keeps only the value and import name of each global attribute row, keyed by attribute name.
    globalAttributes.entrySet().forEach(entry -> attributes.put(entry.getKey(),
        new Pair<>(entry.getValue().getBflfldc(), entry.getValue().getBflimpc())));
    info.setAttributes(attributes);

    // clusters
    MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools(sqlAcc);
    CltKeyObj[] clusterKeys = mwaTools.getMediaClusterAssignments(bldKey);
    // Loads the cluster rows for the assigned keys, and only their names are kept.
    List<CltData> clusters = DataSetTools.getRows(sqlAcc, Arrays.asList(clusterKeys));
    info.setClusters(clusters.stream().map(CltData::getCltbezc).toList());

    // hierarchy assignments
    List<List<String>> hierAssignments = new ArrayList<>();
    OhzLoader ohzLoader = new OhzLoader(sqlAcc);
    HirLoader hirLoader = new HirLoader(sqlAcc);
    // Each media-hierarchy assignment of this asset becomes one path in hierAssignments.
    OhzKeyObj[] ohzKeys = ohzLoader.getAllForObject(bldKey.getBldkeyi(), HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);
    for (OhzKeyObj ohzKey : ohzKeys) {
      List<String> path = new ArrayList<>();
      hierAssignments.add(path);
      // The path is added to the result before it is filled, so it is filled in place through the
      // shared reference.
      HirData[] hirNodes = hirLoader.getHirAndAncestorDatas(new HirKeyObj(ohzKey.getOhzhirkeyi(), ohzKey.getOhzvarkeyi()));
      // Inserting at index 0 reverses the loader's order. If the loader returns [C, B, A], the
      // path becomes [A, B, C].
      Arrays.stream(hirNodes).forEach(hirData -> path.add(0, hirData.getHirbezc()));
    }
    info.setHierarchyAssignments(hierAssignments);

    // article tags
    info.setArticleTags(getTagsOfAssignedArticles(bldKey, sqlAcc));
    // The article tags are set just before returning, so every part of the description is filled
    // by now.
    return info;
  }
}
