/*
 * Holds the properties of one image item and converts them to and from a tagged binary stream
 * through the StructuredBinary base class. readContents loops over tags until end of stream,
 * storing each known tag's value in its field and skipping unknown tags; writeContents emits a tag
 * only for fields that differ from their defaults, so a default-valued field is simply absent from
 * the stream. Nested values such as the matrix, clip path and attribute storages are read and
 * written as whole sub-structures via readStructValue and writeStructValue. The default
 * constructor, clear and isEmpty all agree on one default state, with version 2.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeStorage;

import java.util.Objects;

/**
 * The class <code>InImageItem</code> is responsible for serialization and de-serialization of
 * <code>IMAGEITEM</code> structure
 */
public class InImageItem extends StructuredBinary {

	private final static int INIMAGEITEM_NONE = 0;

	/**
	 * Tag numbers identifying each field in the stream; readContents and writeContents must use
	 * the same number for a field, and any number not handled in readContents is skipped when
	 * reading.
	 */
	private final static int INIMAGEITEM_FILENAME = 1;
	private final static int INIMAGEITEM_MATRIX = 2;

	private final static int INIMAGEITEM_RECTLEFT = 3;
	private final static int INIMAGEITEM_RECTTOP = 4;
	private final static int INIMAGEITEM_RECTRIGHT = 5;
	private final static int INIMAGEITEM_RECTBOTTOM = 6;

	private final static int INIMAGEITEM_CLIPSETTINGS = 7;
	private final static int INIMAGEITEM_CLIPPATH = 8;
	private final static int INIMAGEITEM_WRAPSETTINGS = 9;
	private final static int INIMAGEITEM_FRAMEFITTINGOPTIONS = 10;

	private final static int INIMAGEITEM_LAYERINFO = 11;
	private final static int INIMAGEITEM_PDFPLACEPREFS = 12;

	private final static int INIMAGEITEM_GRAPHICATTRIBUTE = 13;
	private final static int INIMAGEITEM_READFROMDOC = 14;

	private final static int INIMAGEITEM_VERSION = 15;
	private final static int INIMAGEITEM_XPGRAPHICATTRIBUTE = 16;

	private final static int INIMAGEITEM_OBJECTSTYLENAME = 17;
	private final static int INIMAGEITEM_STANDOFF = 18;

	/**
	 * VERSION_UNDEF is set by readContents before parsing, so a stream with no version tag leaves
	 * version at -1, and writeContents then leaves the tag out again.
	 */
	private final static int INIMAGEITEM_VERSION_UNDEF = -1;
	private final static int INIMAGEITEM_VERSION_2 = 2;
	private final static int INIMAGEITEM_VERSION_CURRENT = 2;

	private String fileName;
	private InMatrix matrix;
	/**
	 * Unlike the other nested values, the rectangle is not a sub-structure in the stream: its four
	 * sides travel as separate double tags 3 to 6.
	 */
	private DoubleRect imageRect;

	private InClipSettings clipSettings;
	private InPathGeometry clipPath;
	private InStandOffContourWrapSettings wrapSettings;

	private InStandOff standOff;

	private InFrameFittingOptions frameFittingOptions;

	private InGraphicLayerInfo layerInfo;
	private InPDFPlacePrefs pdfPlacePrefs;

	private IxAttributeStorage graphicAttribute;

	private IxAttributeStorage xpGraphicAttribute;

	private String objectStyleName;

	/**
	 * Both are stored in the stream as signed 16-bit values.
	 */
	private short readFromDoc;
	private short version;

	/**
	 * Builds every nested object in its default state, which is exactly the state isEmpty tests
	 * for, so a freshly built item reports empty.
	 */
	public InImageItem() {

		// A single factory instance is shared by both attribute storages.
		IxAttributeFactory factory = new InAttributeFactory();

		fileName = "";
		matrix = new InMatrix();
		imageRect = new DoubleRect();

		clipSettings = new InClipSettings();
		clipPath = new InPathGeometry();
		wrapSettings = new InStandOffContourWrapSettings();
		standOff = new InStandOff();

		frameFittingOptions = new InFrameFittingOptions();

		layerInfo = new InGraphicLayerInfo();
		pdfPlacePrefs = new InPDFPlacePrefs();

		graphicAttribute = new IxAttributeStorage(factory);
		xpGraphicAttribute = new IxAttributeStorage(factory);

		objectStyleName = "";

		readFromDoc = 0;
		// The default is version 2, not VERSION_UNDEF, so a newly built item does write a version
		// tag.
		version = INIMAGEITEM_VERSION_2;

	}
	

	/**
	 * Nested objects are duplicated through their own copy constructors, so editing the copy's
	 * matrix or clip path leaves the source untouched; the two strings are shared, which is
	 * harmless because strings are immutable.
	 */
	public InImageItem(InImageItem object) {

		fileName = object.fileName;
		matrix = new InMatrix(object.matrix);
		imageRect = new DoubleRect(object.imageRect);
		clipSettings = new InClipSettings(object.clipSettings);
		clipPath = new InPathGeometry(object.clipPath);
		wrapSettings = new InStandOffContourWrapSettings(object.wrapSettings);
		standOff = new InStandOff(object.standOff);
		frameFittingOptions = new InFrameFittingOptions(object.frameFittingOptions);
		layerInfo = new InGraphicLayerInfo(object.layerInfo);
		pdfPlacePrefs = new InPDFPlacePrefs(object.pdfPlacePrefs);
		graphicAttribute = new IxAttributeStorage(object.graphicAttribute);
		xpGraphicAttribute = new IxAttributeStorage(object.xpGraphicAttribute);
		objectStyleName = object.objectStyleName;
		readFromDoc = object.readFromDoc;
		version = object.version;

	}

	/**
	 * True only when every field holds its default, including version 2; an item read from a
	 * stream without a version tag has version -1 and so is never empty.
	 */
	@Override
	public boolean isEmpty() {

		return fileName.isEmpty() && matrix.isEmpty() && imageRect.isEmpty() && clipSettings.isEmpty()
				&& clipPath.isEmpty() && wrapSettings.isEmpty() && standOff.isEmpty() && frameFittingOptions.isEmpty()
				&& layerInfo.isEmpty() && pdfPlacePrefs.isEmpty() && graphicAttribute.isEmpty()
				&& xpGraphicAttribute.isEmpty() && objectStyleName.isEmpty() && readFromDoc == 0
				&& version == INIMAGEITEM_VERSION_2;

	}

	/**
	 * Resets nested objects in place rather than replacing them, so references handed out earlier
	 * by the getters keep pointing at this item's live objects.
	 */
	public void clear() {

		fileName = "";
		matrix.clear();
		imageRect.clear();
		clipSettings.clear();
		clipPath.clear();
		wrapSettings.clear();
		standOff.clear();
		frameFittingOptions.clear();
		layerInfo.clear();
		pdfPlacePrefs.clear();
		graphicAttribute.clear();
		xpGraphicAttribute.clear();
		objectStyleName = "";
		readFromDoc = 0;
		version = INIMAGEITEM_VERSION_2;

	}

	/**
	 * Combines the superclass hash with a hash over the same fields that equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(clipPath, clipSettings, fileName, frameFittingOptions, graphicAttribute,
				imageRect, layerInfo, matrix, objectStyleName, pdfPlacePrefs, readFromDoc, standOff, version,
				wrapSettings, xpGraphicAttribute);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass never equals a plain InImageItem.
		if (getClass() != obj.getClass())
			return false;
		InImageItem other = (InImageItem) obj;
		return Objects.equals(clipPath, other.clipPath) && Objects.equals(clipSettings, other.clipSettings)
				&& Objects.equals(fileName, other.fileName)
				&& Objects.equals(frameFittingOptions, other.frameFittingOptions)
				&& Objects.equals(graphicAttribute, other.graphicAttribute)
				&& Objects.equals(imageRect, other.imageRect) && Objects.equals(layerInfo, other.layerInfo)
				&& Objects.equals(matrix, other.matrix) && Objects.equals(objectStyleName, other.objectStyleName)
				&& Objects.equals(pdfPlacePrefs, other.pdfPlacePrefs) && readFromDoc == other.readFromDoc
				&& Objects.equals(standOff, other.standOff) && version == other.version
				&& Objects.equals(wrapSettings, other.wrapSettings)
				&& Objects.equals(xpGraphicAttribute, other.xpGraphicAttribute);
	}

	/**
	 * Fields whose tags do not appear in the stream keep whatever value they had before the call,
	 * so an item being reused should be cleared first; only version is reset here.
	 */
	public void readContents() throws ComoException {

		Tag tag = new Tag();

		version = INIMAGEITEM_VERSION_UNDEF;

		while (!eof) {

			// readTag can reach the end of the stream instead of reading a tag; checking eof
			// afterwards stops that non-existent tag from being dispatched, and continue then
			// exits the loop.
			readTag(tag);

			if (eof)
				continue;

			switch (tag.tag) {

			case INIMAGEITEM_FILENAME:
				// The file name is read as a plain string, whereas the object style name below is
				// read as a wide string; the two encodings must match writeContents.
				fileName = readStringValue();
				break;

			case INIMAGEITEM_MATRIX:
				readStructValue(matrix);
				break;

			case INIMAGEITEM_RECTLEFT:
				// Each side arrives in its own tag, so a side whose tag is missing keeps its
				// previous value, which is 0 for a new or cleared item.
				imageRect.left = readDoubleValue();
				break;

			case INIMAGEITEM_RECTTOP:
				imageRect.top = readDoubleValue();
				break;

			case INIMAGEITEM_RECTRIGHT:
				imageRect.right = readDoubleValue();
				break;

			case INIMAGEITEM_RECTBOTTOM:
				imageRect.bottom = readDoubleValue();
				break;

			case INIMAGEITEM_CLIPSETTINGS:
				readStructValue(clipSettings);
				break;

			case INIMAGEITEM_CLIPPATH:
				readStructValue(clipPath);
				break;

			case INIMAGEITEM_WRAPSETTINGS:
				readStructValue(wrapSettings);
				break;

			case INIMAGEITEM_FRAMEFITTINGOPTIONS:
				readStructValue(frameFittingOptions);
				break;

			case INIMAGEITEM_LAYERINFO:
				readStructValue(layerInfo);
				break;

			case INIMAGEITEM_PDFPLACEPREFS:
				readStructValue(pdfPlacePrefs);
				break;

			case INIMAGEITEM_GRAPHICATTRIBUTE:
				readStructValue(graphicAttribute);
				break;

			case INIMAGEITEM_READFROMDOC:
				// The value read is narrowed to short, matching the 16-bit field.
				readFromDoc = (short) readSignedShortValue();
				break;

			case INIMAGEITEM_VERSION:
				version = (short) readSignedShortValue();
				break;

			case INIMAGEITEM_XPGRAPHICATTRIBUTE:
				readStructValue(xpGraphicAttribute);
				break;

			case INIMAGEITEM_OBJECTSTYLENAME:
				objectStyleName = readWidestringValue();
				break;

			case INIMAGEITEM_STANDOFF:
				readStructValue(standOff);
				break;

			// Skipping the unknown tag's value keeps the stream aligned, so the tags after it
			// still parse; tag 0 also lands here.
			default:
				skipValue();
				break;

			}

		}

	}

	/**
	 * The write order does not follow tag numbers (standOff, tag 18, comes before readFromDoc, tag
	 * 14); this works because readContents dispatches on the tag number, not on position.
	 */
	public void writeContents() throws ComoException {

		if (fileName.length() != 0) {
			writeStringValue(INIMAGEITEM_FILENAME, fileName);
		}

		if (!matrix.isEmpty()) {
			writeStructValue(INIMAGEITEM_MATRIX, matrix);
		}

		writeImageRectContents();

		if (!clipSettings.isEmpty()) {
			writeStructValue(INIMAGEITEM_CLIPSETTINGS, clipSettings);
		}

		if (!clipPath.isEmpty()) {
			writeStructValue(INIMAGEITEM_CLIPPATH, clipPath);
		}

		if (!wrapSettings.isEmpty()) {
			writeStructValue(INIMAGEITEM_WRAPSETTINGS, wrapSettings);
		}

		if (!frameFittingOptions.isEmpty()) {
			writeStructValue(INIMAGEITEM_FRAMEFITTINGOPTIONS, frameFittingOptions);
		}

		if (!layerInfo.isEmpty()) {
			writeStructValue(INIMAGEITEM_LAYERINFO, layerInfo);
		}

		if (!pdfPlacePrefs.isEmpty()) {
			writeStructValue(INIMAGEITEM_PDFPLACEPREFS, pdfPlacePrefs);
		}

		if (!graphicAttribute.isEmpty()) {
			writeStructValue(INIMAGEITEM_GRAPHICATTRIBUTE, graphicAttribute);
		}

		if (!xpGraphicAttribute.isEmpty()) {
			writeStructValue(INIMAGEITEM_XPGRAPHICATTRIBUTE, xpGraphicAttribute);
		}

		if (objectStyleName.length() != 0) {
			writeWidestringValue(INIMAGEITEM_OBJECTSTYLENAME, objectStyleName);
		}

		if (!standOff.isEmpty()) {
			writeStructValue(INIMAGEITEM_STANDOFF, standOff);
		}

		if (readFromDoc != 0) {
			writeSignedShortValue(INIMAGEITEM_READFROMDOC, readFromDoc);
		}

		// A version of -1 is omitted, so reading a stream without a version tag and writing it
		// back again produces no version tag.
		if (version != INIMAGEITEM_VERSION_UNDEF) {
			writeSignedShortValue(INIMAGEITEM_VERSION, version);
		}

	}

	/**
	 * Writes each side only when it is non-zero; for example a rectangle (left 0, top 0, right
	 * 100, bottom 50) produces just the right and bottom tags, 5 and 6.
	 */
	private void writeImageRectContents() throws ComoException {

		if (imageRect.left != 0) {
			writeDoubleValue(INIMAGEITEM_RECTLEFT, imageRect.left);
		}

		if (imageRect.top != 0) {
			writeDoubleValue(INIMAGEITEM_RECTTOP, imageRect.top);
		}

		if (imageRect.right != 0) {
			writeDoubleValue(INIMAGEITEM_RECTRIGHT, imageRect.right);
		}

		if (imageRect.bottom != 0) {
			writeDoubleValue(INIMAGEITEM_RECTBOTTOM, imageRect.bottom);
		}

	}

	/**
	 * @return clipPath
	 */
	public InPathGeometry getClipPath() {
		// Returns the live object, so changes made through it alter this item directly.
		return clipPath;
	}

	/**
	 * @param clipPath
	 */
	public void setClipPath(InPathGeometry clipPath) {
		// Stores a copy, so later changes to the argument do not reach this item.
		this.clipPath = new InPathGeometry(clipPath);
	}

	/**
	 * @return rect
	 */
	public DoubleRect getRect() {
		// Returns the live rectangle; setRect overwrites its sides in place, so a rectangle
		// obtained here earlier sees values set later.
		return imageRect;
	}

	/**
	 * @param imageRect
	 */
	public void setRect(DoubleRect imageRect) {
		this.imageRect.left = imageRect.left;
		this.imageRect.top = imageRect.top;
		this.imageRect.right = imageRect.right;
		this.imageRect.bottom = imageRect.bottom;
	}

	/**
	 * @return matrix
	 */
	public InMatrix getMatrix() {
		return matrix;
	}

	/**
	 * @param matrix
	 */
	public void setMatrix(InMatrix matrix) {
		// Stores a copy of the given matrix rather than the caller's object.
		this.matrix = new InMatrix(matrix);
	}

	/**
	 * copyContent
	 * @param imageItem
	 */
	public void copyContent(InImageItem imageItem) {

		// Like the copy constructor but into an existing item; nested objects are replaced with
		// new copies, so references obtained from the getters before this call no longer track
		// this item.
		this.fileName = imageItem.fileName;
		this.matrix = new InMatrix(imageItem.matrix);
		this.imageRect = new DoubleRect(imageItem.imageRect);
		this.clipSettings = new InClipSettings(imageItem.clipSettings);
		this.clipPath = new InPathGeometry(imageItem.clipPath);
		this.wrapSettings =  new InStandOffContourWrapSettings(imageItem.wrapSettings);
		this.standOff = new InStandOff(imageItem.standOff);
		this.frameFittingOptions = new InFrameFittingOptions(imageItem.frameFittingOptions);
		this.layerInfo = new InGraphicLayerInfo(imageItem.layerInfo);
		this.pdfPlacePrefs = new InPDFPlacePrefs(imageItem.pdfPlacePrefs);

		this.graphicAttribute = new IxAttributeStorage(imageItem.graphicAttribute);
		this.xpGraphicAttribute = new IxAttributeStorage(imageItem.xpGraphicAttribute);

		this.objectStyleName = imageItem.objectStyleName;
		this.readFromDoc = imageItem.readFromDoc;
		this.version = imageItem.version;

	}

	/**
	 * getFileName
	 * @return String
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * setFileName
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		// Must not be null, because isEmpty and writeContents call methods on fileName.
		this.fileName = fileName;
	}

	/**
	 * getClipSettings
	 * @return InClipSettings
	 */
	public InClipSettings getClipSettings() {
		return clipSettings;
	}

	/**
	 * getFrameFittingOptions
	 * @return InFrameFittingOptions
	 */
	public InFrameFittingOptions getFrameFittingOptions() {
		return frameFittingOptions;
	}

	/**
	 * setFrameFittingOptions
	 * @param value
	 */
	public void setFrameFittingOptions( InFrameFittingOptions value) {
		// Stores the caller's reference as is, unlike setMatrix and setClipPath, so the object
		// becomes shared between the caller and this item.
		this.frameFittingOptions=value;
	}
	
	/**
	 * getGraphicAttribute
	 * @return IxAttributeStorage
	 */
	public IxAttributeStorage getGraphicAttribute() {
		return graphicAttribute;
	}

	/**
	 * setGraphicAttribute
	 * @param graphicAttribute
	 */
	public void setGraphicAttribute(IxAttributeStorage graphicAttribute) {
		// Also stores the reference without copying; the storage passed in becomes this item's
		// live attribute storage.
		this.graphicAttribute = graphicAttribute;
	}

}
