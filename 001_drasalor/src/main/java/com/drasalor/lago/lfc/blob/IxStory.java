/*
 * Story contract: text with byte-array persistence, embedded layout objects and tables at text
 * positions, typed marks, and per-position character attributes and style names. Embedded items
 * are fetched by index, and getLayoutPosition and getTablePosition map an index back to its text
 * position. Formatting is read at a text position through typed attribute objects and written
 * through setters that take those objects. getEditAttribs flattens the story into IxStoryAttrib
 * records, and setEditData rebuilds it from plain text plus such records.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.story.attribute.BaseLineShift;
import com.drasalor.lago.lfc.blob.story.attribute.ColorName;
import com.drasalor.lago.lfc.blob.story.attribute.ColorShade;
import com.drasalor.lago.lfc.blob.story.attribute.FontAttributes;
import com.drasalor.lago.lfc.blob.story.attribute.FontFaceName;
import com.drasalor.lago.lfc.blob.story.attribute.FontName;
import com.drasalor.lago.lfc.blob.story.attribute.FontSize;
import com.drasalor.lago.lfc.blob.story.attribute.Scale;
import com.drasalor.lago.lfc.blob.story.attribute.StyleName;
import com.drasalor.lago.lfc.blob.story.attribute.Tracking;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;

import java.util.List;

public interface IxStory extends  IxContent{
	
	public static final int CM_UNDEF                      = -1;
	/**
	 * Equals Integer.MIN_VALUE converted to double.
	 */
	public static final double IXTA_UNDEF              = (double)-2147483648;
	/**
	 * IXTA_NORMAL is 0 and each of the other twelve flags is a distinct single bit from 0x0001 to
	 * 0x1000, so flags combine with OR and are tested with AND. For example IXTA_BOLD |
	 * IXTA_ITALIC is 0x0003, and 0x0003 & IXTA_UNDERLINE is 0. The largest possible combination is
	 * 0x1FFF.
	 */
	public static final short IXTA_NORMAL              = (short)0x0000;
	public static final short IXTA_ITALIC              = (short)0x0001;
	public static final short IXTA_BOLD                = (short)0x0002;
	public static final short IXTA_UNDERLINE           = (short)0x0004;
	public static final short IXTA_OUTLINE             = (short)0x0008;
	public static final short IXTA_SHADOW              = (short)0x0010;
	public static final short IXTA_SUPERSCRIPT         = (short)0x0020;
	public static final short IXTA_SUBSCRIPT           = (short)0x0040;
	public static final short IXTA_NONBREAKING         = (short)0x0080;
	public static final short IXTA_SUPERIOR            = (short)0x0100;
	public static final short IXTA_STRIKETHRU          = (short)0x0200;
	public static final short IXTA_ALLCAPS             = (short)0x0400;
	public static final short IXTA_SMALLCAPS           = (short)0x0800;
	public static final short IXTA_WUNDERLINE		   = (short)0x1000;

	/**
	 * Face names for the regular, bold and italic faces.
	 */
	public static final String IXFACE_NORMAL           = "Regular";
	public static final String IXFACE_BOLD             = "Bold";
	public static final String IXFACE_ITALIC           = "Italic";

	public void setContent(byte[] data) throws ComoException;
	public byte[] getContent() throws ComoException;
	public IxStory createCopy() throws ComoException;
	/**
	 * Takes a start position and a length and returns an IxStory.
	 */
	public IxStory getSubstory(int nPosition, int nLength) throws ComoException;
	public void clear() throws ComoException;
	public boolean isEmpty() throws ComoException;
	public int getLength() throws ComoException;
	public int getLayoutCount() throws ComoException;
	public IxLayObj getLayout(int layIndex) throws ComoException;
	public void setLayout(int layIndex, IxLayObj ixLayObj) throws ComoException;
	public void add(IxLayObj ixLayout) throws ComoException;
	public void insertAt(int nPosition, IxLayObj ixLayout) throws ComoException;
	/**
	 * Turns an index bounded by getLayoutCount into the text position of that layout object.
	 */
	public int getLayoutPosition(int layIndex) throws ComoException;
	/**
	 * find looks a mark up by text position, while getMark takes an index within one mark type.
	 * setMark needs no position because the mark carries its own start, length and type.
	 */
	public IxMarkData find(int nPosition, MarkTypeEnum markType) throws ComoException;
	public IxMarkData getMark(int markIndex, MarkTypeEnum markType) throws ComoException;
	public void setMark(IxMarkData ixMark) throws ComoException;
	public void deleteMark(int nIndex, int nCount, MarkTypeEnum markType) throws ComoException;
	public String getText();
	public void add(String text) throws ComoException;
	public void add(IxStory ixStory) throws ComoException;
	/**
	 * Both insertAt overloads take a text position and a splitParagraph flag, and insertMarkedAt
	 * has the same shape; replaceMarked takes a position and length instead.
	 */
	public void insertAt(int textPosition, String text, boolean splitParagraph) throws ComoException;
	public void insertAt(int textPosition, IxStory ixStory, boolean splitParagraph) throws ComoException;
	public void insertMarkedAt(int nPosition, IxStory ixStory, boolean splitParagraph) throws ComoException;
	public void replaceMarked(int nPosition, int nLength, IxStory ixStory) throws ComoException;
	public void delete(int nPosition, int nLength, boolean deleteFullParagraph) throws ComoException;

	/**
	 * Each getter reads one attribute at a text position as its typed object.
	 */
	public FontName getFontName(int textPosition) throws ComoException;
	public FontFaceName getFontFaceName(int textPosition) throws ComoException;
	public FontSize getFontSize(int textPosition) throws ComoException;
	public FontAttributes getFontAttributes(int textPosition) throws ComoException;
	/**
	 * This overload also receives lists of font names and face names.
	 */
	public FontAttributes getFontAttributes(int textPosition, List<String> fontNames, List<String> fontFaceNames) throws ComoException;
	public ColorName getColorName(int textPosition) throws ComoException;
	public ColorShade getColorShade(int textPosition) throws ComoException;
	public Scale getHorizontalScale(int textPosition) throws ComoException;
	public Scale getVerticalScale(int textPosition) throws ComoException;
	public Tracking getTracking(int textPosition) throws ComoException;
	public BaseLineShift getBaseLineShift(int textPosition) throws ComoException;

	public StyleName getCharStyleName(int textPosition) throws ComoException;
	public StyleName getParaStyleName(int textPosition) throws ComoException;

	/**
	 * The setters take only the attribute object and no text position parameter.
	 */
	public void setFontName(FontName fontName) throws ComoException;
	public void setFontSize(FontSize fontSize) throws ComoException;
	public void setFontAttributes(FontAttributes fontAttributes) throws ComoException;
	public void setColorName(ColorName colorName) throws ComoException;
	public void setColorShade(ColorShade colorShade) throws ComoException;
	public void setHorizontalScale(Scale scale) throws ComoException;
	public void setVerticalScale(Scale scale) throws ComoException;
	public void setTracking(Tracking tracking) throws ComoException;
	public void setBaseLineShift(BaseLineShift baseLineShift) throws ComoException;
	public void setCharStyleName(StyleName charStyleName) throws ComoException;
	public void setParaStyleName(StyleName paraStyleName) throws ComoException;

    /**
     * Tables follow the layout object pattern: index access bounded by getTableCount, add,
     * insertAt a text position, and getTablePosition to map an index back to its text position.
     */
    public boolean mayAddTable() throws ComoException;    
    public int getTableCount() throws ComoException;
	public IxTabObj getTable(int tableIndex) throws ComoException;
	public void setTable(int tableIndex, IxTabObj ixTabObj) throws ComoException;
	public void add(IxTabObj ixTabObj) throws ComoException;
	public void insertAt(int nPosition, IxTabObj ixTabObj) throws ComoException;
	public int getTablePosition(int tableIndex) throws ComoException;
	/**
	 * getForbiddenCodePoints and both getEditAttribs overloads declare no ComoException, unlike
	 * most methods here.
	 */
	public int[][] getForbiddenCodePoints();
	
	public List<IxStoryAttrib> getEditAttribs();               // prepares edit data from IxStory object
	/**
	 * This overload takes paragraph and character style lists plus font and face name lists; the
	 * name lists match the parameters of IxStyle.getFontAttributes.
	 */
	public List<IxStoryAttrib> getEditAttribs(List<IxStyle> paraStyles, List<IxStyle> charStyles,
				List<String> fontNames, List<String> fontFaceNames); // prepares edit data from IxStory object
	/**
	 * Counterpart of getEditAttribs: it takes the plain text and IxStoryAttrib ranges over it.
	 * Object attributes carry an IxLayObj or IxTabObj at a zero-width range, as built by
	 * IxStoryAttrib's object constructors.
	 */
	public void setEditData(String text, List<IxStoryAttrib> attribs) throws ComoException;
	<T extends IxMarkData> void accept(IxVisitors.MarkVisitor<T> markVisitor, Class<T> markClass, int nStart,
									   int nCount) throws ComoException;
}
