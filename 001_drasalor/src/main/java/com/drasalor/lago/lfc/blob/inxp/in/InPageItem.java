/*
 * Models one page item (a frame, or a group of page items) as a tagged binary structure.
 * readContents fills it from the stream and writeContents emits it again. Child items in
 * pageItemArr form groups that the geometry, UID, hyperlink and positioning methods walk
 * recursively. Raw buffers in bufferArr carry typed slug records, which the slug methods find,
 * replace and delete by trial-parsing each buffer. create builds a fresh rectangle, oval or
 * triangle frame centred on its own origin. applyFitPict2Box places or scales the image inside the
 * frame according to a fitting mode.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.CMBuffer;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.lago.lfc.blob.box.BoxShapeTypeEnum;
import com.drasalor.lago.lfc.blob.box.BoxTypeEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAbstractStorageData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeStorage;
import com.drasalor.lago.lfc.blob.inxp.ix.IxBinaryStorageData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxStorageDataReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxStorageDataWriter;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBldSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.IxBoxNameSlug;
import com.drasalor.lago.lfc.blob.inxp.slug.SlugTypeEnum;
import com.drasalor.lago.lfc.layout.model.ImageDesc;
import com.drasalor.lago.model.enums.Pict2BoxEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class InPageItem extends StructuredBinary {
	/**
	 * Tag numbers for the binary stream. No tag 11 or 15 is handled here, so such tags reach the
	 * skipping default branch of readContents.
	 */
	private static final int INPAGEITEM_NONE = 0;
	private static final int INPAGEITEM_READ_DB = 1;
	private static final int INPAGEITEM_READ_ID = 2;
	private static final int INPAGEITEM_GRAPHICATTRIBUTE = 3;
	private static final int INPAGEITEM_TEXTFRAME = 4;
	private static final int INPAGEITEM_IMAGEITEM = 5;
	private static final int INPAGEITEM_PATHGEOMETRY = 6;
	private static final int INPAGEITEM_PAGEITEM = 7;
	private static final int INPAGEITEM_TEXTONPATH = 8;
	private static final int INPAGEITEM_RELPAGE = 9;
	private static final int INPAGEITEM_LAYERNAME = 10;
	private static final int INPAGEITEM_BUFFER = 12;
	private static final int INPAGEITEM_XPGRAPHICATTRIBUTE = 13;
	private static final int INPAGEITEM_STANDOFF = 14;
	private static final int INPAGEITEM_NESTEDPAGEITEM = 16;
	private static final int INPAGEITEM_OBJECTSTYLENAME = 17;
	private static final int INPAGEITEM_CONTENTTYPE = 18;
	private static final int INPAGEITEM_HYPERLINK = 19;

	/**
	 * Values of contentType. UNDEF means no content type has been read or set yet.
	 */
	public static final short IPICONTENTUNDEF = -1;
	public static final short IPICONTENTNONE = 0;
	public static final short IPICONTENTGRAPHIC = 1;
	public static final short IPICONTENTTEXT = 2;

	/**
	 * Database/id pair that identifies this item. It is left out of equals and hashCode, so two
	 * items that differ only in identity compare equal.
	 */
	private IxUIDRefImpl readUIDRef;
	private IxAttributeStorage graphicAttribute;
	private InTextFrame textFrame;
	private InImageItem imageItem;
	private InPathGeometry pathGeometry;

	/**
	 * Group members. Tag 7 appends one per occurrence, and most recursive methods descend only
	 * into this list.
	 */
	private List<InPageItem> pageItemArr;

	private InTextOnPath textOnPath;
	private int relPage;
	private String layerName;

	/**
	 * Raw slug records, one per buffer. A buffer's slug type is found only by trying to parse it.
	 */
	private List<CMBuffer> bufferArr;

	private IxAttributeStorage xpGraphicAttribute;
	private InStandOff standOff;
	/**
	 * Second list of child items read from tag 16. Of the recursive methods, only getFrameUIDList
	 * and setDefaultFrameFittingOptions visit it.
	 */
	private List<InPageItem> nestedPageItemArr;
	private String objectStyleName;

	private short contentType;

	private InHyperlink hyperlink;

	/**
	 * True once a content type came from the stream, setContentType or create. readContents uses
	 * it to decide whether to default contentType.
	 */
	private boolean typeDefined;

	/**
	 * Builds an empty item: empty parts, lists and strings, relPage 0, and contentType UNDEF.
	 */
	public InPageItem() {

		// Both attribute storages share one factory instance.
		IxAttributeFactory factory = new InAttributeFactory();

		this.readUIDRef = new IxUIDRefImpl();
		this.graphicAttribute = new IxAttributeStorage(factory);
		this.textFrame = new InTextFrame();
		this.imageItem = new InImageItem();
		this.pathGeometry = new InPathGeometry();
		this.pageItemArr = new ArrayList<InPageItem>();
		this.textOnPath = new InTextOnPath();
		this.relPage = 0;
		this.layerName = "";
		this.bufferArr = new ArrayList<CMBuffer>();
		this.xpGraphicAttribute = new IxAttributeStorage(factory);
		this.standOff = new InStandOff();
		this.nestedPageItemArr = new ArrayList<InPageItem>();
		this.objectStyleName = "";
		this.contentType = IPICONTENTUNDEF;
		this.hyperlink = new InHyperlink();
		this.typeDefined = false;
	}

	/**
	 * Deep copy. Every part and every child item is copied recursively and each buffer is
	 * duplicated, so changes to the copy never reach the source's lists.
	 */
	public InPageItem(InPageItem object) {

		InPageItem pageItem;
		CMBuffer buffer;

		int count;

		this.readUIDRef = new IxUIDRefImpl(object.readUIDRef);
		this.graphicAttribute = new IxAttributeStorage(object.graphicAttribute);
		this.textFrame = new InTextFrame(object.textFrame);
		this.imageItem = new InImageItem(object.imageItem);
		this.pathGeometry = new InPathGeometry(object.pathGeometry);
		this.pageItemArr = new ArrayList<InPageItem>();
		count = object.pageItemArr.size();

		for (int index = 0; index < count; index++) {
			pageItem = new InPageItem(object.pageItemArr.get(index));
			this.pageItemArr.add(pageItem);
		}

		this.textOnPath = new InTextOnPath(object.textOnPath);
		this.relPage = object.relPage;
		this.layerName = object.layerName;
		this.bufferArr = new ArrayList<CMBuffer>();
		count = object.bufferArr.size();
		for (int index = 0; index < count; index++) {
			buffer = new CMBuffer(object.bufferArr.get(index));
			this.bufferArr.add(buffer);
		}
		this.xpGraphicAttribute = new IxAttributeStorage(object.xpGraphicAttribute);
		this.standOff = new InStandOff(object.standOff);
		this.nestedPageItemArr = new ArrayList<InPageItem>();
		count = object.nestedPageItemArr.size();
		for (int index = 0; index < count; index++) {
			pageItem = new InPageItem(object.nestedPageItemArr.get(index));
			this.nestedPageItemArr.add(pageItem);
		}

		this.objectStyleName = object.objectStyleName;
		this.contentType = object.contentType;

		this.hyperlink = new InHyperlink(object.hyperlink);

		this.typeDefined = object.typeDefined;
	}

	/**
	 * contentType and typeDefined are not checked, so an item with only a content type still
	 * counts as empty.
	 */
	@Override
	public boolean isEmpty() {
		// @formatter:off
		return readUIDRef.isEmpty()
				&& graphicAttribute.isEmpty()
				&& textFrame.isEmpty()
				&& imageItem.isEmpty()
				&& pathGeometry.isEmpty()
				&& pageItemArr.isEmpty()
				&& textOnPath.isEmpty()
				&& relPage == 0
				&& layerName.isEmpty()
				&& bufferArr.isEmpty()
				&& xpGraphicAttribute.isEmpty()
				&& standOff.isEmpty()
				&& nestedPageItemArr.isEmpty()
				&& objectStyleName.isEmpty()
				&& hyperlink.isEmpty()
				;
		// @formatter:on
	}

	/**
	 * Resets every field to the state the default constructor produces, including contentType
	 * UNDEF and typeDefined false.
	 */
	public void clear() {
		this.readUIDRef.clear();
		this.graphicAttribute.clear();
		this.textFrame.clear();
		this.imageItem.clear();
		this.pathGeometry.clear();
		this.pageItemArr.clear();
		this.textOnPath.clear();
		this.relPage = 0;
		this.layerName = "";
		this.bufferArr.clear();
		this.xpGraphicAttribute.clear();
		this.standOff.clear();
		this.nestedPageItemArr.clear();
		this.objectStyleName = "";
		this.contentType = IPICONTENTUNDEF;
		this.hyperlink.clear();
		this.typeDefined = false;
	}

	@Override
	public int hashCode() {
		// readUIDRef and typeDefined are excluded here, matching equals, so equal items always
		// hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + Objects.hash(bufferArr, contentType, graphicAttribute, hyperlink, imageItem, layerName,
				nestedPageItemArr, objectStyleName, pageItemArr, pathGeometry, relPage, standOff, textFrame, textOnPath,
				xpGraphicAttribute);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InPageItem other = (InPageItem) obj;
		return Objects.equals(bufferArr, other.bufferArr) && contentType == other.contentType
				&& Objects.equals(graphicAttribute, other.graphicAttribute)
				&& Objects.equals(hyperlink, other.hyperlink) && Objects.equals(imageItem, other.imageItem)
				&& Objects.equals(layerName, other.layerName)
				&& Objects.equals(nestedPageItemArr, other.nestedPageItemArr)
				&& Objects.equals(objectStyleName, other.objectStyleName) && Objects.equals(pageItemArr, other.pageItemArr)
				&& Objects.equals(pathGeometry, other.pathGeometry) && relPage == other.relPage
				&& Objects.equals(standOff, other.standOff) && Objects.equals(textFrame, other.textFrame)
				&& Objects.equals(textOnPath, other.textOnPath) && Objects.equals(xpGraphicAttribute, other.xpGraphicAttribute);
	}

	// @formatter:off
	public void readContents() throws ComoException {
		// The object is cleared first, so fields whose tags are absent from the stream end up at
		// their defaults and not at stale values.
		Tag tag = new Tag();
		this.clear();
		
		while (eof == false) {
			readTag(tag);
			
			if (eof == false) {
				// Single-valued tags overwrite their field when repeated. Tags 7, 12 and 16 append
				// one element per occurrence, so list order follows stream order.
				switch (tag.tag) {
				case INPAGEITEM_READ_DB:{
					readUIDRef.setDatabase((int) readSignedLongValue());
					break;}
				case INPAGEITEM_READ_ID:{
					readUIDRef.setId((int) readSignedLongValue());
					break;}
				case INPAGEITEM_GRAPHICATTRIBUTE:{
					readStructValue(graphicAttribute);
					break;}
				case INPAGEITEM_TEXTFRAME:{
					readStructValue(textFrame);
					break;}
				case INPAGEITEM_IMAGEITEM:{
					readStructValue(imageItem);
					break;}
				case INPAGEITEM_PATHGEOMETRY:{
					readStructValue(pathGeometry);
					break;}
				case INPAGEITEM_PAGEITEM:{
					InPageItem pageItem= new InPageItem();
					readStructValue(pageItem);
					pageItemArr.add(pageItem);
					break;}
				case INPAGEITEM_TEXTONPATH:{
					readStructValue(textOnPath);
					break;}
				case INPAGEITEM_RELPAGE:{
					relPage = (int) readSignedLongValue();
					break;}
				case INPAGEITEM_LAYERNAME:{
					layerName = readWidestringValue();
					break;}
				case INPAGEITEM_BUFFER:{
					// The buffer is sized from the pending binary length before the bytes are read
					// into it.
					int size = getBinLen();
					CMBuffer buffer = new CMBuffer(size);
					readBinaryValue(buffer.byteArr, 0, buffer.byteArr.length);
					this.bufferArr.add(buffer);
					break;}
				case INPAGEITEM_XPGRAPHICATTRIBUTE:{
					readStructValue(xpGraphicAttribute);
					break;}
				case INPAGEITEM_STANDOFF:{
					readStructValue(standOff);
					break;}
				case INPAGEITEM_NESTEDPAGEITEM:{
					InPageItem nestedPageItem= new InPageItem();
					readStructValue(nestedPageItem);
					nestedPageItemArr.add(nestedPageItem);
					break;}
				case INPAGEITEM_OBJECTSTYLENAME:{
					objectStyleName = readWidestringValue();
					break;}
				case INPAGEITEM_CONTENTTYPE:{
					contentType = (short) readSignedShortValue();
					typeDefined = true;
					break;}
				case INPAGEITEM_HYPERLINK:{
					readStructValue(hyperlink);
					break;}
				default:{
					skipValue();// Achtung: Listen!
					break;}
				}
			}
		}
		// With no content-type tag, an item without a text frame becomes GRAPHIC. An item with a
		// text frame keeps UNDEF.
		if (typeDefined == false && textFrame.isEmpty() == true) {
			contentType = IPICONTENTGRAPHIC;
		}
	}
	// @formatter:on
	// @formatter:off
	public void writeContents() throws ComoException {
		// Identity tags are written only when no checksum is being computed, so two items that
		// differ only in database/id produce the same checksum output.
		if (isWriteChecksum() == false) {
			this.writeSignedLongValue(INPAGEITEM_READ_DB, readUIDRef.getDatabase());
			this.writeSignedLongValue(INPAGEITEM_READ_ID, readUIDRef.getId());
		}
		this.writeStructValue(INPAGEITEM_GRAPHICATTRIBUTE,graphicAttribute,false);
		this.writeStructValue(INPAGEITEM_TEXTFRAME,textFrame,false);
		this.writeStructValue(INPAGEITEM_IMAGEITEM,imageItem,false);
		this.writeStructValue(INPAGEITEM_PATHGEOMETRY,pathGeometry,false);
		// One PAGEITEM tag is written per child, in list order, so reading restores the same
		// order.
		int count = pageItemArr.size();
		for (int index = 0; index < count; index++) {
			InPageItem pageItem = pageItemArr.get(index);
			this.writeStructValue(INPAGEITEM_PAGEITEM,pageItem);
		}
		this.writeStructValue(INPAGEITEM_TEXTONPATH,textOnPath,false);
		this.writeSignedLongValue(INPAGEITEM_RELPAGE,relPage,false);
		this.writeWidestringValue(INPAGEITEM_LAYERNAME,layerName,false);
		count = bufferArr.size();
		for (int index = 0; index < count; index++) {
			CMBuffer buffer = new CMBuffer(bufferArr.get(index));
			this.writeBinaryValue(INPAGEITEM_BUFFER, buffer.byteArr);
		}
		// Nested items go out before the xp graphic attribute, unlike the tag numbering. This is
		// harmless because readContents dispatches on the tag and not on position.
		count = nestedPageItemArr.size();
		for (int index = 0; index < count; index++) {
			InPageItem pageItem = nestedPageItemArr.get(index);
			this.writeStructValue(INPAGEITEM_NESTEDPAGEITEM,pageItem);
		}
		this.writeStructValue(INPAGEITEM_XPGRAPHICATTRIBUTE,xpGraphicAttribute,false);
		this.writeStructValue(INPAGEITEM_STANDOFF,standOff,false);
		this.writeWidestringValue(INPAGEITEM_OBJECTSTYLENAME,objectStyleName,false);
		this.writeSignedShortValue(INPAGEITEM_CONTENTTYPE,contentType,false);
		this.writeStructValue(INPAGEITEM_HYPERLINK, hyperlink, false);
	}
	// @formatter:on
	public int getRelPage() {
		return relPage;
	}

	public void setRelPage(int relPage) {
		this.relPage = relPage;
	}

	public short getContentType() {
		return contentType;
	}

	/**
	 * Marks the type as defined, so a later readContents default no longer applies until clear
	 * runs.
	 */
	public void setContentType(short contentType) {
		this.contentType = contentType;
		this.typeDefined = true;
	}

	/**
	 * For a group, collects every child's paths with this group's matrix passed down. For a leaf,
	 * takes the paths of its own geometry. The output list is always cleared first.
	 */
	private void getInPathArr(List<InPath> pathArr) {

		pathArr.clear();

		if (pageItemArr.isEmpty() == false) {

			InMatrix matrix = pathGeometry.getMatrix();
			ArrayList<InPath> tempPathArr = new ArrayList<InPath>();
			int count = pageItemArr.size();

			for (int index = 0; index < count; index++) {
				InPageItem pageItem = pageItemArr.get(index);
				// The callee clears tempPathArr on entry, so reusing one temporary list per child
				// adds only that child's paths.
				pageItem.getInPathArr(tempPathArr, matrix);
				pathArr.addAll(tempPathArr);
			}
		} else {
			pathGeometry.getInPathArr(pathArr);
		}
	}

	/**
	 * The same as the private overload, but every collected path is also transformed by
	 * transformMatrix. Nested groups therefore stack their matrices from the innermost outward.
	 */
	void getInPathArr(ArrayList<InPath> pathArr, InMatrix transformMatrix) {

		pathArr.clear();

		if (pageItemArr.isEmpty() == false) {

			InMatrix matrix = pathGeometry.getMatrix();
			ArrayList<InPath> tempPathArr = new ArrayList<InPath>();
			int count = pageItemArr.size();
			for (int index = 0; index < count; index++) {
				InPageItem pageItem = pageItemArr.get(index);
				pageItem.getInPathArr(tempPathArr, matrix);
				int pathCount = tempPathArr.size();

				for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
					InPath path = tempPathArr.get(pathIndex);
					path.transform(transformMatrix);
				}

				pathArr.addAll(tempPathArr);
			}
		} else {
			pathGeometry.getInPathArr(pathArr, transformMatrix);
		}
	}

	/**
	 * Bounding box of all paths this item yields. The first path's rect seeds the result and each
	 * later one is merged into it. With no paths, rect is left unchanged.
	 */
	private void getBRect(DoubleRect rect) {
		List<InPath> pathArr = new ArrayList<InPath>();
		getInPathArr(pathArr);

		DoubleRect tempRect = new DoubleRect();
		int count = pathArr.size();

		for (int index = 0; index < count; index++) {
			InPath path = pathArr.get(index);

			if (index == 0) {
				path.getRect(rect);
			} else {
				path.getRect(tempRect);
				rect.getBRect(tempRect);
			}
		}
	}

	/**
	 * Leaf items return their geometry rect. With childItem true, a group returns the merged
	 * bounds of its collected paths. With childItem false, it merges its children's rects and maps
	 * them through its own matrix.
	 */
	public void getRect(DoubleRect rect, boolean childItem) {
		rect.clear();
		InPageItem pageItem;
		int count;
		if (pageItemArr.isEmpty() == false) {

			if (childItem) {
				getBRect(rect);
			} else {

				DoubleRect tempRect = new DoubleRect();

				count = pageItemArr.size();
				for (int index = 0; index < count; ++index) {
					pageItem = pageItemArr.get(index);
					if (index == 0) {
						pageItem.getRect(rect, true);
					} else {
						pageItem.getRect(tempRect, true);
						rect.getBRect(tempRect);
					}
				}

				// All four corners are transformed and then min/max'd, because a rotation or skew
				// in the matrix can move any corner to an extreme. The result is the axis-aligned
				// box around the transformed rectangle.
				InMatrix matrix = pathGeometry.getMatrix();

				DoublePoint leftTop = new DoublePoint(rect.left, rect.top);
				DoublePoint rightTop = new DoublePoint(rect.right, rect.top);
				DoublePoint rightBottom = new DoublePoint(rect.right, rect.bottom);
				DoublePoint leftBottom = new DoublePoint(rect.left, rect.bottom);

				matrix.transform(leftTop);
				matrix.transform(rightTop);
				matrix.transform(rightBottom);
				matrix.transform(leftBottom);

				rect.left = Math.min(leftTop.h, rightTop.h);
				rect.left = Math.min(rect.left, rightBottom.h);
				rect.left = Math.min(rect.left, leftBottom.h);

				rect.top = Math.min(leftTop.v, rightTop.v);
				rect.top = Math.min(rect.top, rightBottom.v);
				rect.top = Math.min(rect.top, leftBottom.v);

				rect.right = Math.max(leftTop.h, rightTop.h);
				rect.right = Math.max(rect.right, rightBottom.h);
				rect.right = Math.max(rect.right, leftBottom.h);

				rect.bottom = Math.max(leftTop.v, rightTop.v);
				rect.bottom = Math.max(rect.bottom, rightBottom.v);
				rect.bottom = Math.max(rect.bottom, leftBottom.v);
			}
		} else {
			pathGeometry.getRect(rect);
		}
	}

	public boolean isText() {
		// Since && binds tighter than ||, an item is text when it has a text frame, or when it has
		// no image item and its type is TEXT.
		return (textFrame.isEmpty() == false || imageItem.isEmpty() == true && contentType == IPICONTENTTEXT);
	}

	public boolean isImage() {
		// An item is an image when it has an image item, or when it has no text frame and its type
		// is GRAPHIC. Read-time defaulting makes frame-less items GRAPHIC.
		return (imageItem.isEmpty() == false || textFrame.isEmpty() == true && contentType == IPICONTENTGRAPHIC);
	}

	public boolean isGroup() {
		return pageItemArr.isEmpty() == false;
	}

	/**
	 * Collects UIDs filtered by box type: ALL adds every item including groups, TEXT adds
	 * non-group text items, and IMAGE adds non-group items that are not text. Results are gathered
	 * depth-first through pageItemArr, parent before children.
	 */
	public void getUIDList(List<IxUIDRefImpl> uidRefList, BoxTypeEnum boxType) {
		uidRefList.clear();

		if (boxType == BoxTypeEnum.IXBOXTYPE_ALL
				|| boxType == BoxTypeEnum.IXBOXTYPE_TEXT && !isGroup() && this.isText()
				|| boxType == BoxTypeEnum.IXBOXTYPE_IMAGE && !isGroup() && !this.isText()) {
			IxUIDRefImpl uidRef = new IxUIDRefImpl(readUIDRef);
			uidRefList.add(uidRef);
		}

		ArrayList<IxUIDRefImpl> tempUIDRefList = new ArrayList<IxUIDRefImpl>();
		int count = pageItemArr.size();
		for (int index = 0; index < count; index++) {
			InPageItem pageItem = pageItemArr.get(index);
			// The recursive call clears tempUIDRefList itself, so the list can be reused for each
			// child.
			pageItem.getUIDList(tempUIDRefList, boxType);
			uidRefList.addAll(tempUIDRefList);
		}
	}

	/**
	 * Adds this item's UID when its text frame's or text-on-path's UID is in frameUIDRefList. An
	 * item matching through both is added twice. Children are then searched recursively.
	 */
	public void getUIDList(List<IxUIDRefImpl> frameUIDRefList, List<IxUIDRefImpl> uidRefList) {

		uidRefList.clear();

		if (textFrame.isEmpty() == false) {

			IxUIDRefImpl textReadUIDRef = textFrame.getReadUIDRef();

			if (frameUIDRefList.contains(textReadUIDRef) == true) {
				IxUIDRefImpl uidRef = new IxUIDRefImpl(readUIDRef);
				uidRefList.add(uidRef);
			}
		}

		if (textOnPath.isEmpty() == false) {
			IxUIDRefImpl textReadUIDRef = textOnPath.getReadUIDRef();
			if (frameUIDRefList.contains(textReadUIDRef) == true) {
				IxUIDRefImpl uidRef = new IxUIDRefImpl(readUIDRef);
				uidRefList.add(uidRef);
			}
		}

		List<IxUIDRefImpl> tempUIDRefList = new ArrayList<IxUIDRefImpl>();
		int count = pageItemArr.size();
		for (int index = 0; index < count; index++) {
			InPageItem pageItem = pageItemArr.get(index);
			pageItem.getUIDList(frameUIDRefList, tempUIDRefList);
			uidRefList.addAll(tempUIDRefList);
		}
	}

	/**
	 * Gathers the UIDs of text frames and text-on-path objects in this item, its group members and
	 * its nested items. The output list is cleared first.
	 */
	public void getFrameUIDList(List<IxUIDRefImpl> uidRefList) {

		uidRefList.clear();
		if (textFrame.isEmpty() == false) {
			// read uidref
			if (uidRefList.contains(textFrame.getReadUIDRef()) == false) {
				IxUIDRefImpl textUIDRef = new IxUIDRefImpl(textFrame.getReadUIDRef());
				uidRefList.add(textUIDRef);
			}
		}

		// The text-on-path UID is skipped when it equals this item's own text-frame UID, already
		// added above.
		if (textOnPath.isEmpty() == false) {
			if (uidRefList.contains(textOnPath.getReadUIDRef()) == false) {
				IxUIDRefImpl pathUIDRef = new IxUIDRefImpl(textOnPath.getReadUIDRef());
				uidRefList.add(pathUIDRef);
			}
		}

		ArrayList<IxUIDRefImpl> tempUIDRefList = new ArrayList<IxUIDRefImpl>();
		int count = pageItemArr.size();
		for (int index = 0; index < count; index++) {
			InPageItem pageItem = pageItemArr.get(index);
			pageItem.getFrameUIDList(tempUIDRefList);
			uidRefList.addAll(tempUIDRefList);
		}

		count = nestedPageItemArr.size();
		for (int index = 0; index < count; index++) {
			InPageItem pageItem = nestedPageItemArr.get(index);
			pageItem.getFrameUIDList(tempUIDRefList);
			uidRefList.addAll(tempUIDRefList);
		}
	}

	public IxUIDRefImpl getReadUIDRef() {
		return readUIDRef;
	}

	/**
	 * Copies the values into the existing object instead of replacing it, so references earlier
	 * obtained from getReadUIDRef stay live.
	 */
	public void setReadUIDRef(IxUIDRefImpl readUIDRef) {
		this.readUIDRef.setDatabase(readUIDRef.getDatabase());
		this.readUIDRef.setId(readUIDRef.getId());
	}

	/**
	 * Depth-first search of the group members for the first item whose UID equals uidRef. This
	 * item itself is not compared, nested items are not searched, and null comes back when nothing
	 * matches.
	 */
	public InPageItem getPageItem(IxUIDRefImpl uidRef) {

		InPageItem foundPageItem = null;

		int index = 0;
		int count = pageItemArr.size();

		while (foundPageItem == null && index < count) {

			InPageItem pageItem = pageItemArr.get(index);
			if (uidRef.equals(pageItem.getReadUIDRef())) {
				foundPageItem = pageItem;
			} else {
				foundPageItem = pageItem.getPageItem(uidRef);
			}
			index++;
		}

		return foundPageItem;
	}

	/**
	 * Resizes the geometry to nWidth x nHeight. It scales each path by target/current size, then
	 * translates so the left/top edge returns to where it was. Example: a rect 100 wide with
	 * nWidth 50 gives xScale 0.5.
	 */
	void setSize(double nWidth, double nHeight) {

		DoubleRect rect = new DoubleRect();
		this.getRect(rect, false);

		double xScale = nWidth / (rect.right - rect.left);
		double yScale = nHeight / (rect.bottom - rect.top);

		InMatrix scaleMatrix = new InMatrix();
		scaleMatrix.setXScale(xScale);
		scaleMatrix.setYScale(yScale);

		int count = pathGeometry.getCount();
		for (int index = 0; index < count; ++index) {
			InPath path = pathGeometry.get(index);
			path.transform(scaleMatrix);
		}

		DoubleRect newRect = new DoubleRect();
		// The rect is measured again because scaling can also shift the left/top edge. The
		// difference from the old edge gives the translation.
		this.getRect(newRect, false);

		double xTranslation = rect.left - newRect.left;
		double yTranslation = rect.top - newRect.top;

		InMatrix translationMatrix = new InMatrix();
		translationMatrix.setXTranslation(xTranslation);
		translationMatrix.setYTranslation(yTranslation);

		count = pathGeometry.getCount();
		for (int index = 0; index < count; index++) {
			InPath path = pathGeometry.get(index);
			path.transform(translationMatrix);
		}
	}

	/**
	 * Recurses through both child lists first, then replaces the fitting options of this item's
	 * image with a fresh InFrameFittingOptions when it counts as an image.
	 */
	public void setDefaultFrameFittingOptions() {
		for (InPageItem pageItem : this.pageItemArr) {
			pageItem.setDefaultFrameFittingOptions();
		}

		for (InPageItem pageItem : this.nestedPageItemArr) {
			pageItem.setDefaultFrameFittingOptions();
		}

		if (this.isImage()) {
			this.imageItem.setFrameFittingOptions(new InFrameFittingOptions());
		}
	}

	public InPathGeometry getPathGeometry() {
		return pathGeometry;
	}

	public void setPathGeometry(InPathGeometry pathGeometry) {
		// Stores a copy, so the caller's geometry is never shared. The same holds for setTextFrame
		// and setImageItem.
		this.pathGeometry = new InPathGeometry(pathGeometry);
	}

	/**
	 * Returns the index of the first buffer that parses as storage data of the given type, or -1.
	 * The reader signals a mismatch by throwing ComoException.
	 */
	private int findSlug(int type) {
		int found = -1;

		IxStorageDataReader reader = new IxStorageDataReader();
		IxAbstractStorageData tempStorageData = new IxBinaryStorageData(type);

		int index = 0;
		while (index < bufferArr.size()) {
			CMBuffer buffer = bufferArr.get(index);
			reader.setBuffer(buffer);

			try {
				reader.read(tempStorageData);

				found = index;
				break;
			} catch (ComoException e) {
				// not a slug of this type, try the next buffer
			}

			index++;
		}

		return found;
	}

	/**
	 * Fills storageData from the first buffer that parses as its type and returns true. It returns
	 * false when no buffer fits or the list is empty.
	 */
	public boolean getSlug(IxAbstractStorageData storageData) {

		boolean hasSlug = false;

		IxStorageDataReader reader = new IxStorageDataReader();

		int index = 0;
		int count = bufferArr.size();

		while (!hasSlug && index < count) {
			CMBuffer buffer = bufferArr.get(index);
			reader.setBuffer(buffer);

			try {
				reader.read(storageData);

				hasSlug = true;
			}

			catch (ComoException e) {
				hasSlug = false;
			}

			index++;
		}

		return hasSlug;
	}

	/**
	 * Serialises storageData. If a buffer of that type already exists, its contents are replaced
	 * in place, which keeps its index; otherwise the new buffer is appended.
	 */
	public void setSlug(IxAbstractStorageData storageData) throws ComoException {
		int tempIndex = this.findSlug(storageData.getType());
		IxStorageDataWriter writer = new IxStorageDataWriter();

		writer.write(storageData);

		if (tempIndex != -1) {
			CMBuffer buffer = bufferArr.get(tempIndex);
			buffer.set(writer.getBuffer().get());
		} else {
			bufferArr.add(writer.getBuffer());
		}
	}

	/**
	 * Removes the first buffer of the given slug type and reports whether one was found. Removing
	 * the BLD slug also clears the image file name.
	 */
	public boolean delSlug(int type) {
		boolean found = false;

		int tempIndex = this.findSlug(type);

		if (tempIndex >= 0) {
			bufferArr.remove(tempIndex);
			found = true;

			if (type == SlugTypeEnum.IXSLUGID_BLD.getValue()) {
				this.imageItem.setFileName("");
			}
		}

		return found;
	}

	/**
	 * Rebuilds this item as a new frame. Only the width and height of rect are used: local path
	 * points are centred on the origin and the matrix translation is half the size. Example: a
	 * rect of 0,0,200,100 gives translation (100,50) and rectangle corners (-100,-50), (-100,50),
	 * (100,50), (100,-50).
	 */
	public void create(DoubleRect rect, BoxTypeEnum boxType, BoxShapeTypeEnum shapeType) {

		DoublePoint aPoint = new DoublePoint(rect.right - rect.left, rect.bottom - rect.top);
		InPath path = new InPath();
		InPathPoint pathPoint = null;

		// Clearing first means nothing from a previous content survives except the rebuilt
		// geometry and type.
		this.clear();

		this.typeDefined = true;

		InMatrix martix = pathGeometry.getMatrix();

		martix.setXTranslation(aPoint.h / 2);
		martix.setYTranslation(aPoint.v / 2);

		if (shapeType == BoxShapeTypeEnum.IXSHAPETYPE_RECT) {

			// Straight corners: anchor type 2, with both direction points equal to the anchor.
			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 2);
			pathPoint.setLeftDirPoint(-aPoint.h / 2, -aPoint.v / 2);
			pathPoint.setAnchorPoint(-aPoint.h / 2, -aPoint.v / 2);
			pathPoint.setRightDirPoint(-aPoint.h / 2, -aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);

			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 2);
			pathPoint.setLeftDirPoint(-aPoint.h / 2, aPoint.v / 2);
			pathPoint.setAnchorPoint(-aPoint.h / 2, aPoint.v / 2);
			pathPoint.setRightDirPoint(-aPoint.h / 2, aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);

			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 2);
			pathPoint.setLeftDirPoint(aPoint.h / 2, aPoint.v / 2);
			pathPoint.setAnchorPoint(aPoint.h / 2, aPoint.v / 2);
			pathPoint.setRightDirPoint(aPoint.h / 2, aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);

			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 2);
			pathPoint.setLeftDirPoint(aPoint.h / 2, -aPoint.v / 2);
			pathPoint.setAnchorPoint(aPoint.h / 2, -aPoint.v / 2);
			pathPoint.setRightDirPoint(aPoint.h / 2, -aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);
		}

		else if (shapeType == BoxShapeTypeEnum.IXSHAPETYPE_OVAL) {

			// Four smooth anchors (type 0) at the edge midpoints, with direction points running
			// along the edges either side of each anchor.
			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 0);
			pathPoint.setLeftDirPoint(-aPoint.h / 3.6, aPoint.v / 2);
			pathPoint.setAnchorPoint(0, aPoint.v / 2);
			pathPoint.setRightDirPoint(aPoint.h / 3.6, aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);

			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 0);
			pathPoint.setLeftDirPoint(aPoint.h / 2, aPoint.v / 3.6);
			pathPoint.setAnchorPoint(aPoint.h / 2, 0);
			pathPoint.setRightDirPoint(aPoint.h / 2, -aPoint.v / 3.6);
			path.getPathPointArr().add(pathPoint);

			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 0);
			pathPoint.setLeftDirPoint(aPoint.h / 3.6, -aPoint.v / 2);
			pathPoint.setAnchorPoint(0, -aPoint.v / 2);
			pathPoint.setRightDirPoint(-aPoint.h / 3.6, -aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);

			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 0);
			pathPoint.setLeftDirPoint(-aPoint.h / 2, -aPoint.v / 3.6);
			pathPoint.setAnchorPoint(-aPoint.h / 2, 0);
			pathPoint.setRightDirPoint(-aPoint.h / 2, aPoint.v / 3.6);
			path.getPathPointArr().add(pathPoint);
		}

		else if (shapeType == BoxShapeTypeEnum.IXSHAPETYPE_TRIANGLE) {

			// The two base corners sit on the bottom edge with their x spread by the given factor,
			// and the apex is at the top centre.
			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 2);
			pathPoint.setLeftDirPoint(-aPoint.h * 1.1560693641618498 / 2, aPoint.v / 2); // 1.1560693641618496107184851119403
			pathPoint.setAnchorPoint(-aPoint.h * 1.1560693641618498 / 2, aPoint.v / 2);
			pathPoint.setRightDirPoint(-aPoint.h * 1.1560693641618498 / 2, aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);

			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 2);
			pathPoint.setLeftDirPoint(0, -aPoint.v / 2);
			pathPoint.setAnchorPoint(0, -aPoint.v / 2);
			pathPoint.setRightDirPoint(0, -aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);

			pathPoint = new InPathPoint();
			pathPoint.setAnchorType((short) 2);
			pathPoint.setLeftDirPoint(aPoint.h * 1.1560693641618498 / 2, aPoint.v / 2);
			pathPoint.setAnchorPoint(aPoint.h * 1.1560693641618498 / 2, aPoint.v / 2);
			pathPoint.setRightDirPoint(aPoint.h * 1.1560693641618498 / 2, aPoint.v / 2);
			path.getPathPointArr().add(pathPoint);
		}

		// An unknown shape type still adds one path, with no points.
		pathGeometry.getPathArr().add(path);

		if (boxType == BoxTypeEnum.IXBOXTYPE_TEXT) {
			InTextColumnSizer textColumnSizer = textFrame.getTextColumnSizer();
			textColumnSizer.setNumberOfColumns(1);
			// One column whose fixed width is the frame width minus four gutter widths.
			textColumnSizer.setFixedWidth(aPoint.h - 4 * textColumnSizer.getGutterWidth());

			this.contentType = IPICONTENTTEXT;
		} else if (boxType == BoxTypeEnum.IXBOXTYPE_IMAGE) {
			InMatrix matrix = pathGeometry.getMatrix();
			DoubleRect tempRect = new DoubleRect();
			pathGeometry.getRect(tempRect);

			// The image is offset to the geometry rect's left/top relative to the item
			// translation, and its rect spans the full frame size from 0,0.
			double xTranslation = tempRect.left - matrix.getXTranslation();
			double yTranslation = tempRect.top - matrix.getYTranslation();

			InMatrix imageMatrix = imageItem.getMatrix();
			imageMatrix.setXTranslation(xTranslation);
			imageMatrix.setYTranslation(yTranslation);

			DoubleRect imageRect = new DoubleRect(0, 0, aPoint.h, aPoint.v);
			imageItem.setRect(imageRect);

			this.contentType = IPICONTENTGRAPHIC;
		} else
			this.contentType = IPICONTENTNONE;
	}

	/**
	 * Shifts the item's matrix translation by point and relPage by page, then does the same to
	 * every group member. Nested items are not shifted. The compound += narrows the long page to
	 * int.
	 */
	void addPos(DoublePoint point, long page) {
		InMatrix matrix = pathGeometry.getMatrix();
		matrix.setXTranslation(matrix.getXTranslation() + point.h);
		matrix.setYTranslation(matrix.getYTranslation() + point.v);
		relPage += page;

		InPageItem pageItem;
		int count = pageItemArr.size();
		for (int index = 0; index < count; ++index) {
			pageItem = pageItemArr.get(index);
			pageItem.addPos(point, page);
		}
	}

	public InTextFrame getTextFrame() {
		return textFrame;
	}

	public void setTextFrame(InTextFrame textFrame) {
		this.textFrame = new InTextFrame(textFrame);
	}

	/**
	 * Copies content while keeping this item's own geometry, identity, layer, page, group members,
	 * stand-off and text-on-path. Attributes, hyperlink, content type, style name and slug buffers
	 * are replaced by copies from pageItem.
	 */
	public void copyContent(InPageItem pageItem) {

		this.graphicAttribute = new IxAttributeStorage(pageItem.graphicAttribute);
		this.textFrame.copyContent(pageItem.textFrame);
		this.xpGraphicAttribute = new IxAttributeStorage(pageItem.xpGraphicAttribute);
		this.contentType = pageItem.contentType;

		this.hyperlink = new InHyperlink(pageItem.hyperlink);

		this.typeDefined = pageItem.typeDefined;

		InImageItem piImageItem = pageItem.getImageItem();

		// The source image's offset from its frame's top-left is measured in unscaled frame units
		// (deltaX/deltaY). The copied image is then placed at that same offset from this frame's
		// top-left.
		if (piImageItem.isEmpty() == false) {

			InPathGeometry piPathGeometry = pageItem.getPathGeometry();
			InMatrix itemMatrix = piPathGeometry.getMatrix();
			InMatrix imageMatrix = piImageItem.getMatrix();

			DoubleRect rect = new DoubleRect();
			piPathGeometry.getRect(rect);

			double xScale = 1 / itemMatrix.getXScale();
			double yScale = 1 / itemMatrix.getYScale();

			// Example: rect.left 50, translation 10 and xScale 2 give (50-10)*0.5 = 20. An image
			// translation of 25 then gives deltaX 5.
			double xTranslation = (rect.left - itemMatrix.getXTranslation()) * xScale;
			double yTranslation = (rect.top - itemMatrix.getYTranslation()) * yScale;

			double deltaX = imageMatrix.getXTranslation() - xTranslation;
			double deltaY = imageMatrix.getYTranslation() - yTranslation;

			piImageItem = this.getImageItem();

			piPathGeometry = this.getPathGeometry();
			itemMatrix = piPathGeometry.getMatrix();

			piPathGeometry.getRect(rect);

			xScale = 1 / itemMatrix.getXScale();
			yScale = 1 / itemMatrix.getYScale();

			xTranslation = (rect.left - itemMatrix.getXTranslation()) * xScale;
			yTranslation = (rect.top - itemMatrix.getYTranslation()) * yScale;

			// The image matrix is fetched only after copyContent, so the new translation goes into
			// the matrix the image holds once copying is done and is not overwritten by it.
			imageItem.copyContent(pageItem.imageItem);

			imageMatrix = piImageItem.getMatrix();

			imageMatrix.setXTranslation(xTranslation + deltaX);
			imageMatrix.setYTranslation(yTranslation + deltaY);
		}

		this.objectStyleName = pageItem.objectStyleName;

		this.bufferArr = new ArrayList<CMBuffer>();
		int count = pageItem.bufferArr.size();
		for (int index = 0; index < count; index++) {
			CMBuffer buffer = new CMBuffer(pageItem.bufferArr.get(index));
			this.bufferArr.add(buffer);
		}
	}

	public InImageItem getImageItem() {
		return imageItem;
	}

	public void setImageItem(InImageItem imageItem) {
		this.imageItem = new InImageItem(imageItem);
	}

	/**
	 * Fits the image into the frame by the given mode. It does nothing when no BLD slug is
	 * present. The image's pixel size is converted to points, the frame bounds are measured, and
	 * the chosen placement is then applied to the image matrix.
	 */
	public void applyFitPict2Box(Pict2BoxEnum scaling, ImageDesc imageDesc) {
		double nWidth = imageDesc.getWidth();
		double nHeight = imageDesc.getHeight();
		IxBldSlug bldSlug = new IxBldSlug();

		if (this.getSlug(bldSlug) == false) {
			return;
		}

		int nResX = imageDesc.getHorizontalDpi();
		int nResY = imageDesc.getVerticalDpi();

		DoubleRect boxRect = new DoubleRect();
		DoublePoint imageSize = new DoublePoint();

		// A zero resolution on either axis makes both axes fall back to 72 dpi.
		if (nResX == 0 || nResY == 0) {
			nResX = 72;
			nResY = 72;
		}

		// Pixels times 254 over dpi gives tenths of a millimetre. Example: 720 px at 72 dpi gives
		// 2540, which is about 720 points after the factor below.
		imageSize.h = nWidth * 254 / nResX;
		imageSize.v = nHeight * 254 / nResY;

		// conversion from 1/10 mm to point
		imageSize.h *= 0.283465;
		imageSize.v *= 0.283465;

		InImageItem pImageItem = this.getImageItem();
		InMatrix imageMatrix = pImageItem.getMatrix();
		// Rotation and skew are reset, so every mode places an upright image.
		imageMatrix.setRotationAngle(0);
		imageMatrix.setXSkewAngle(0);

		InMatrix stdMatrix = new InMatrix();

		// The frame bounds are measured with a fresh InMatrix, not the item's matrix.
		this.getPathGeometry().getPathBBox(stdMatrix, boxRect);

		DoubleRect imageRect = pImageItem.getRect();

		// An image rect with no extent takes the computed size, and a computed size of zero takes
		// the rect's extent.
		if ((imageRect.bottom == 0) && (imageRect.right == 0) && (imageSize.v > 0) && (imageSize.h > 0)) {
			imageRect.bottom = imageSize.v;
			imageRect.right = imageSize.h;
			pImageItem.setRect(imageRect);
		}

		if ((imageSize.v == 0) && (imageSize.h == 0) && (imageRect.bottom > 0) && (imageRect.right > 0)) {
			imageSize.v = imageRect.bottom;
			imageSize.h = imageRect.right;
		}

		// no usable size at all, then a 100 x 100 image is assumed
		if ((imageSize.v <= 0) || (imageSize.h <= 0)) {
			imageSize.v = 100;
			imageSize.h = 100;
			imageRect.top = 0;
			imageRect.left = 0;
			imageRect.bottom = imageSize.v;
			imageRect.right = imageSize.h;
			pImageItem.setRect(imageRect);
		}

		switch (scaling) {
		case PICT2BOX_ADJUST:
			applyFitPict2BoxAdjust(boxRect, imageMatrix, stdMatrix, imageRect);
			break;

		case PICT2BOX_SCALE_LARGER:
			applyFitPict2BoxScaleLarge(boxRect, imageMatrix, imageRect);
			break;

		case PICT2BOX_SCALE_SMALLER:
			applyFitPict2BoxScaleSmaller(boxRect, imageMatrix, imageRect);
			break;

		case PICT2BOX_CENTER:
			applyFitPict2BoxCenter(boxRect, imageMatrix, imageRect);
			break;

		case PICT2BOX_TOPLEFT:
			applyFitPict2BoxTopLeft(boxRect, imageMatrix, imageRect);
			break;

		case PICT2BOX_TOPRIGHT:
			applyFitPict2BoxTopRight(boxRect, imageMatrix, imageRect);
			break;

		case PICT2BOX_BOTTOMLEFT:
			applyFitPict2BoxBottomLeft(boxRect, imageMatrix, imageRect);
			break;

		case PICT2BOX_BOTTOMRIGHT:
			applyFitPict2BoxBottomRight(boxRect, imageMatrix, imageRect);
			break;

		case PICTSCALE_TOPLEFT_WHOLE_IMAGE:
			applyFitPict2BoxTopLeftWholeImage(boxRect, imageMatrix, imageRect);
			break;

		case PICTSCALE_TOPRIGHT_WHOLE_IMAGE:
			applyFitPict2BoxTopRightWholeImage(boxRect, imageMatrix, imageRect);
			break;

		case PICTSCALE_BOTTOMLEFT_WHOLE_IMAGE:
			applyFitPict2BoxBottomLeftWholeImage(boxRect, imageMatrix, imageRect);
			break;

		case PICTSCALE_BOTTOMRIGHT_WHOLE_IMAGE:
			applyFitPict2BoxBottomRightWholeImage(boxRect, imageMatrix, imageRect);
			break;

		default:
			break;
		}
	}

	/**
	 * Scales uniformly by the smaller box/image ratio, so the whole image fits, then pushes the
	 * image to whichever edge has space left over. Example: box 200x100 and image 100x100 give
	 * scale 1 and xOffset 100.
	 */
	private void applyFitPict2BoxBottomRightWholeImage(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		double nScaleHor = boxRect.getWidth() / imageRect.getWidth();
		double nScaleVert = boxRect.getHeight() / imageRect.getHeight();

		double nXOffset = 0;
		double nYOffset = 0;

		double nScale;
		if (nScaleHor < nScaleVert) {
			nScale = nScaleHor;
			nYOffset = boxRect.getHeight() - imageRect.getHeight() * nScale;
		} else {
			nScale = nScaleVert;
			nXOffset = boxRect.getWidth() - imageRect.getWidth() * nScale;
		}

		// Subtracting imageRect.left * nScale cancels the image's own origin, so its scaled left
		// edge lands on the box left plus the offset.
		double nXTranslation = boxRect.left - imageRect.left * nScale + nXOffset;
		double nYTranslation = boxRect.top - imageRect.top * nScale + nYOffset;

		imageMatrix.setXTranslation(nXTranslation);
		imageMatrix.setYTranslation(nYTranslation);
		imageMatrix.setXScale(nScale);
		imageMatrix.setYScale(nScale);
	}

	/**
	 * Fits the whole image and moves it down by the leftover height when the width limits the
	 * scale. Horizontally it stays at the box left.
	 */
	private void applyFitPict2BoxBottomLeftWholeImage(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		double nScaleHor = boxRect.getWidth() / imageRect.getWidth();
		double nScaleVert = boxRect.getHeight() / imageRect.getHeight();

		double nXOffset = 0;
		double nYOffset = 0;

		double nScale;
		if (nScaleHor < nScaleVert) {
			nScale = nScaleHor;
			nYOffset = boxRect.getHeight() - imageRect.getHeight() * nScale;
		} else {
			nScale = nScaleVert;
		}

		double nXTranslation = boxRect.left - imageRect.left * nScale + nXOffset;
		double nYTranslation = boxRect.top - imageRect.top * nScale + nYOffset;

		imageMatrix.setXTranslation(nXTranslation);
		imageMatrix.setYTranslation(nYTranslation);
		imageMatrix.setXScale(nScale);
		imageMatrix.setYScale(nScale);
	}

	/**
	 * Fits the whole image and moves it right by the leftover width when the height limits the
	 * scale. Vertically it stays at the box top.
	 */
	private void applyFitPict2BoxTopRightWholeImage(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		double nScaleHor = boxRect.getWidth() / imageRect.getWidth();
		double nScaleVert = boxRect.getHeight() / imageRect.getHeight();

		double nXOffset = 0;
		double nYOffset = 0;

		double nScale;
		if (nScaleHor < nScaleVert) {
			nScale = nScaleHor;
		} else {
			nScale = nScaleVert;
			nXOffset = boxRect.getWidth() - imageRect.getWidth() * nScale;
		}

		double nXTranslation = boxRect.left - imageRect.left * nScale + nXOffset;
		double nYTranslation = boxRect.top - imageRect.top * nScale + nYOffset;

		imageMatrix.setXTranslation(nXTranslation);
		imageMatrix.setYTranslation(nYTranslation);
		imageMatrix.setXScale(nScale);
		imageMatrix.setYScale(nScale);
	}

	/**
	 * Fits the whole image uniformly and anchors its top-left at the box's top-left.
	 */
	private void applyFitPict2BoxTopLeftWholeImage(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		double nScaleHor = boxRect.getWidth() / imageRect.getWidth();
		double nScaleVert = boxRect.getHeight() / imageRect.getHeight();

		double nXOffset = 0;
		double nYOffset = 0;

		double nScale;
		if (nScaleHor < nScaleVert) {
			nScale = nScaleHor;
		} else {
			nScale = nScaleVert;
		}

		double nXTranslation = boxRect.left - imageRect.left * nScale + nXOffset;
		double nYTranslation = boxRect.top - imageRect.top * nScale + nYOffset;

		imageMatrix.setXTranslation(nXTranslation);
		imageMatrix.setYTranslation(nYTranslation);
		imageMatrix.setXScale(nScale);
		imageMatrix.setYScale(nScale);
	}

	/**
	 * Unscaled placement with the image's right and bottom edges aligned to the box's. An image
	 * larger than the box gets negative offsets.
	 */
	private void applyFitPict2BoxBottomRight(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		imageMatrix.setXScale(1);
		imageMatrix.setYScale(1);
		imageMatrix.setXTranslation(boxRect.left - imageRect.left + boxRect.getWidth() - imageRect.getWidth());
		imageMatrix.setYTranslation(boxRect.top - imageRect.top + boxRect.getHeight() - imageRect.getHeight());
	}

	private void applyFitPict2BoxBottomLeft(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		imageMatrix.setXScale(1);
		imageMatrix.setYScale(1);
		imageMatrix.setXTranslation(boxRect.left - imageRect.left);
		imageMatrix.setYTranslation(boxRect.top - imageRect.top + boxRect.getHeight() - imageRect.getHeight());
	}

	private void applyFitPict2BoxTopRight(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		imageMatrix.setXScale(1);
		imageMatrix.setYScale(1);
		imageMatrix.setXTranslation(boxRect.left - imageRect.left + boxRect.getWidth() - imageRect.getWidth());
		imageMatrix.setYTranslation(boxRect.top - imageRect.top);
	}

	private void applyFitPict2BoxTopLeft(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		imageMatrix.setXScale(1);
		imageMatrix.setYScale(1);
		imageMatrix.setXTranslation(boxRect.left - imageRect.left);
		imageMatrix.setYTranslation(boxRect.top - imageRect.top);
	}

	/**
	 * Unscaled placement with equal margins on each axis. Example: a box 200 wide and an image 300
	 * wide give nXOffset -50.
	 */
	private void applyFitPict2BoxCenter(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		double nXOffset = (boxRect.getWidth() - imageRect.getWidth()) / 2;
		double nYOffset = (boxRect.getHeight() - imageRect.getHeight()) / 2;
		double nXTranslation = boxRect.left - imageRect.left + nXOffset;
		double nYTranslation = boxRect.top - imageRect.top + nYOffset;

		imageMatrix.setXScale(1);
		imageMatrix.setYScale(1);
		imageMatrix.setXTranslation(nXTranslation);
		imageMatrix.setYTranslation(nYTranslation);
	}

	/**
	 * Uses the larger ratio, so the scaled image covers the whole box, anchored at the top-left.
	 * Example: box 200x100 and image 100x100 give scale 2, an image of 200x200.
	 */
	private void applyFitPict2BoxScaleSmaller(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		double nScaleHor = boxRect.getWidth() / imageRect.getWidth();
		double nScaleVert = boxRect.getHeight() / imageRect.getHeight();
		double nScale;

		if (nScaleHor < nScaleVert) {
			nScale = nScaleVert;
		} else {
			nScale = nScaleHor;
		}

		imageMatrix.setXTranslation(boxRect.left - imageRect.left * nScale);
		imageMatrix.setYTranslation(boxRect.top - imageRect.top * nScale);
		imageMatrix.setXScale(nScale);
		imageMatrix.setYScale(nScale);
	}

	/**
	 * Uses the smaller ratio so the image fits entirely, centred along the axis with room to
	 * spare. Example: box 200x100 and image 100x100 give scale 1 and nXOffset 50.
	 */
	private void applyFitPict2BoxScaleLarge(DoubleRect boxRect, InMatrix imageMatrix, DoubleRect imageRect) {
		double nScaleHor = boxRect.getWidth() / imageRect.getWidth();
		double nScaleVert = boxRect.getHeight() / imageRect.getHeight();

		double nXOffset = 0;
		double nYOffset = 0;

		double nScale;
		if (nScaleHor < nScaleVert) {
			nScale = nScaleHor;
			nYOffset = (boxRect.getHeight() - imageRect.getHeight() * nScale) / 2;
		} else {
			nScale = nScaleVert;
			nXOffset = (boxRect.getWidth() - imageRect.getWidth() * nScale) / 2;
		}

		imageMatrix.setXTranslation(boxRect.left - imageRect.left * nScale + nXOffset);
		imageMatrix.setYTranslation(boxRect.top - imageRect.top * nScale + nYOffset);
		imageMatrix.setXScale(nScale);
		imageMatrix.setYScale(nScale);
	}

	/**
	 * Resizes the frame to the image rather than the image to the frame. Every path is scaled by
	 * image/box size, then the unscaled image is placed at the new bounds' top-left. Example: box
	 * 200x100 and image 100x50 give scale 0.5 on both axes.
	 */
	private void applyFitPict2BoxAdjust(DoubleRect boxRect, InMatrix imageMatrix, InMatrix stdMatrix,
			DoubleRect imageRect) {

		double scaleHor = imageRect.getWidth() / boxRect.getWidth();
		double scaleVert = imageRect.getHeight() / boxRect.getHeight();

		InMatrix scaleMatrix = new InMatrix();
		scaleMatrix.setXScale(scaleHor);
		scaleMatrix.setYScale(scaleVert);

		for (int i = 0; i < pathGeometry.getCount(); i++) {
			InPath path = pathGeometry.get(i);
			path.transform(scaleMatrix);
		}

		DoubleRect newBoxRect = new DoubleRect();
		// The bounds are measured again because scaling the paths can move the frame's top-left as
		// well as its size.
		pathGeometry.getPathBBox(stdMatrix, newBoxRect);

		double nXTranslation = newBoxRect.left - imageRect.left;
		double nYTranslation = newBoxRect.top - imageRect.top;
		imageMatrix.setXScale(1);
		imageMatrix.setYScale(1);
		imageMatrix.setXTranslation(nXTranslation);
		imageMatrix.setYTranslation(nYTranslation);
	}

	/**
	 * Adds the given instance itself, not a copy, so later changes to it show up in this group.
	 */
	public void addPageItem(InPageItem pageItem) {
		this.pageItemArr.add(pageItem);
	}

	public List<InPageItem> getPageItemArr() {
		return pageItemArr;
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public InStandOff getStandOff() {
		return standOff;
	}

	public List<CMBuffer> getBufferArr() {
		return bufferArr;
	}

	public IxAttributeStorage getGraphicAttribute() {
		return graphicAttribute;
	}

	public IxAttributeStorage getXpGraphicAttribute() {
		return xpGraphicAttribute;
	}

	/**
	 * Returns null when no buffer holds a box-name slug.
	 */
	public String getBoxName() {
		String result = null;

		IxBoxNameSlug storageData = new IxBoxNameSlug();

		if (getSlug(storageData)) {
			result = storageData.getName();
		}

		return result;
	}

	/**
	 * Applies manipulator to this item's URL and, recursively, to every group member's URL,
	 * storing only changed values. It returns true if any URL changed. Nested items are not
	 * visited, and manipulator must not return null because equals is called on its result.
	 */
	public boolean mapHyperlinkURLs(UnaryOperator<String> manipulator) {

		boolean result = false;

		if (!hyperlink.isEmpty()) {
			String url = manipulator.apply(hyperlink.getUrl());
			if (!url.equals(hyperlink.getUrl())) {
				hyperlink.setUrl(url);

				result = true;
			}
		}

		for (int index = 0; index < pageItemArr.size(); index++) {
			if (pageItemArr.get(index).mapHyperlinkURLs(manipulator)) {
				result = true;
			}
		}

		return result;
	}

	public String getObjectStyleName() {
		return objectStyleName;
	}

	public void setObjectStyleName(String objectStyleName) {
		this.objectStyleName = objectStyleName;
	}

}
