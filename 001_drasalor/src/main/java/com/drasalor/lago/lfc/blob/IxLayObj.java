/*
 * Layout object contract whose content travels as a byte array. It holds indexed texts (IxStory)
 * and tables (IxTabObj), image placement, box geometry, and per-box font and color queries. Texts
 * and tables are addressed by indexes bounded by getTextCount and getTableCount, while boxes use a
 * separate box index. accept lets a MarkVisitor walk marks of one class across the texts.
 * mapHyperlinkURLs rewrites links through a caller-supplied function.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.box.BoxTypeEnum;
import com.drasalor.lago.lfc.blob.enums.TextHorizAlignEnum;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.ImageDesc;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.enums.Pict2BoxEnum;

import java.util.function.UnaryOperator;

public interface IxLayObj extends IxContent{
    /**
     * Sentinel index value for lookups with no match; as an interface constant it is inherited by
     * every implementation.
     */
    int INDEX_NOTFOUND = -1;
	public void setContent(byte[] data) throws ComoException;
	public byte[] getContent() throws ComoException;
	public void clear() throws ComoException;
	public boolean isEmpty() throws ComoException;

	public void copyContent(IxLayObj srcObj, boolean deleteTextBox) throws ComoException;

	public int getTextCount() throws ComoException;
	public int getTableCount() throws ComoException;
	/**
	 * getText, setText and isTableText share one text index bounded by getTextCount; addText takes
	 * a story without an index.
	 */
	public IxStory getText(int nIndex) throws ComoException;
    public void setText(int nIndex, IxStory ixStory) throws ComoException;	   
    public void addText(IxStory ixStory) throws ComoException;
	public boolean isTableText(int nIndex) throws ComoException;
	public int findTextByName(String name) throws ComoException;
	/**
	 * Table access mirrors text access: getTable and setTable take an index bounded by
	 * getTableCount, and addTable takes no index.
	 */
	public IxTabObj getTable(int nIndex) throws ComoException;
    public void setTable(int nIndex, IxTabObj ixTable) throws ComoException;	   
    public void addTable(IxTabObj ixTable) throws ComoException;
    public boolean mayAddTable() throws ComoException;

	/**
	 * Full placement takes a picture key, target width and height as Fixed values, a flag telling
	 * whether the transform is already done, the picture-to-box fitting mode and an image
	 * description. The two shorter overloads take only the key, one of them also a layout index,
	 * and return a boolean.
	 */
	public void setImage(BldKeyObj bldKey, Fixed fxWidth, Fixed fxHeight,
						boolean bTransformDone, Pict2BoxEnum pict2Box, ImageDesc imageDesc) throws ComoException;
    public boolean setImage(BldKeyObj bldKey) throws ComoException;
    public boolean setImage(int layIndex, BldKeyObj bldKey) throws ComoException;

	public int getChecksum() throws ComoException;
    public BoundingBox getBoundingBox() throws ComoException;

    /**
     * getBoxCount counts the boxes of one BoxTypeEnum, while getBoxType reports the type found at
     * a box index.
     */
    public int getBoxCount(BoxTypeEnum boxType) throws ComoException;
    public BoxTypeEnum getBoxType(int boxIndex) throws ComoException;

    public void setSize(Fixed fxWidth, Fixed fxHeight) throws ComoException;
	public void setDefaultFrameFittingOptions();

	/**
	 * These font, alignment and color getters take the same box index as getBoxType.
	 */
	public String getFontName(int boxIndex) throws ComoException;
    public String getFontFaceName(int boxIndex) throws ComoException;
    public double getFontSize(int boxIndex) throws ComoException;
    public TextHorizAlignEnum getAlignment(int boxIndex) throws ComoException;
    public boolean getHasBackColor(int boxIndex) throws ComoException;
    public String getTextColor(int boxIndex) throws ComoException;

    public BldKeyObj[] getPictList() throws ComoException;

	<T extends IxMarkData> int accept(IxVisitors.MarkVisitor<T> markVisitor, Class<T> markClass, int textCnt,
									  int textMax) throws ComoException;

	/**
	 * The UnaryOperator receives each hyperlink URL and returns its replacement; the method does
	 * not declare ComoException.
	 */
	public boolean mapHyperlinkURLs(UnaryOperator<String> mapUrl);
}
