package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStoryAttrib;
import com.drasalor.lago.lfc.blob.IxStyle;
import com.drasalor.lago.lfc.blob.IxTabObj;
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
import com.drasalor.lago.model.datasets.BldKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A story that is read from and written to a tagged binary stream. It holds one main thread with
 * the text, its attributes and inline objects, plus a list of database/id text frame references.
 * Most editing methods only forward to the main thread.
 */
public class InStory extends StructuredBinary {
    /**
     * Tag numbers identify each value in the stream, so changing them makes existing data
     * unreadable.
     */
    private static final int INSTORY_NONE = 400;
    private static final int INSTORY_MAINTHREAD = 401;
    private static final int INSTORY_TEXTFRAME_DB = 402;
    private static final int INSTORY_TEXTFRAME_ID = 403;

    // Veri
    private InStoryThread mainThread;
    /**
     * Frame references are kept in stream order, and duplicates are kept as read.
     */
    private List<IxUIDRefImpl> frameUIDArr;

    public InStory() {
        mainThread = new InStoryThread();
        frameUIDArr = new ArrayList<>();
    }

    /**
     * This is a deep copy: the thread and each frame reference are copied into new objects, so
     * later changes to either story do not reach the other.
     */
    public InStory(InStory object) {
        mainThread = new InStoryThread(object.mainThread);
        frameUIDArr = new ArrayList<>();
        int count = object.frameUIDArr.size();
        for (int i = 0; i < count; ++i) {
            IxUIDRefImpl uidRef = new IxUIDRefImpl(object.frameUIDArr.get(i));
            frameUIDArr.add(uidRef);
        }
    }

    /**
     * A story counts as empty only when its main thread is empty and it has no frame references.
     */
    @Override
    public boolean isEmpty() {
        return mainThread.isEmpty() && frameUIDArr.isEmpty();
    }

    public void clear() {
        mainThread.clear();
        frameUIDArr.clear();
    }

    /**
     * Only the main thread takes part here, matching equals, so frame references never affect the
     * hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Objects.hash(mainThread);
        return result;
    }

    /**
     * Two stories with equal main threads are equal even if their frame references differ. Classes
     * are compared exactly, so a subclass instance never equals a plain InStory.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InStory other = (InStory) obj;
        return Objects.equals(mainThread, other.mainThread);
    }

    public void clearAttributes(boolean clearStyles) {
        mainThread.clearAttributes(clearStyles);
    }

    /**
     * Reads the contents.
     *
     * @throws ComoException wrapping external exceptions.
     */
    public void readContents() throws ComoException {
        Tag tag = new Tag();
        // The database number carries over between entries. Each ID tag pairs with the most recent
        // DB tag, or with 0 if no DB tag came before it.
        int database = 0;
        int id;
        while (!eof) {
            readTag(tag);

            // The end may be reached inside readTag, so the tag is checked before it is
            // dispatched.
            if (eof)
                continue;

            switch (tag.tag) {
            case INSTORY_MAINTHREAD:
                readStructValue(mainThread);
                break;
            case INSTORY_TEXTFRAME_DB:
                // New UID entry
                database = (int) readSignedLongValue();
                break;
            // A reference is added on every ID tag, so several ID tags after one DB tag all share
            // that database.
            case INSTORY_TEXTFRAME_ID:
                id = (int) readSignedLongValue();
                IxUIDRefImpl uidRef = new IxUIDRefImpl(database, id);
                frameUIDArr.add(uidRef);
                break;
            // Skipping the value leaves the reader at the next tag, so streams with tags not
            // handled here still load.
            default:
                // Unknown tag:
                skipValue();
            }
        }
    }

    /**
     * Writes the contents.
     *
     * @throws ComoException wrapping external exceptions.
     */
    public void writeContents() throws ComoException {
        // An empty main thread is not written. Reading then leaves the empty thread made by the
        // constructor, so the round trip still holds.
        if (!mainThread.isEmpty())
            writeStructValue(INSTORY_MAINTHREAD, mainThread);

        // Frame references are left out while a checksum is written. The checksum then depends
        // only on the main thread, as equality does.
        if (!isWriteChecksum()) {
            int count = frameUIDArr.size();
            for (int i = 0; i < count; ++i) {
                IxUIDRefImpl uidRef = frameUIDArr.get(i);
                // DB must be written before ID for each reference, because the reader builds the
                // entry when it meets the ID.
                writeSignedLongValue(INSTORY_TEXTFRAME_DB, uidRef.getDatabase());
                writeSignedLongValue(INSTORY_TEXTFRAME_ID, uidRef.getId());
            }
        }
    }

    /**
     * This returns the live thread, so changes made through it alter this story.
     */
    public InStoryThread getMainThread() {
        return mainThread;
    }

    /**
     * A copy is stored, so later changes to the argument do not reach this story.
     */
    public void setMainThread(InStoryThread mainThread) {
        this.mainThread = new InStoryThread(mainThread);
    }

    /**
     * This is the live list: adding or removing entries here changes the story's references
     * directly.
     */
    public List<IxUIDRefImpl> getFrameUIDArr() {
        return frameUIDArr;
    }

    /**
     * The list is replaced with copies of the given references. A null argument throws
     * NullPointerException at size().
     */
    public void setFrameUIDArr(List<IxUIDRefImpl> frameUIDArr) {
        this.frameUIDArr = new ArrayList<>();
        int count = frameUIDArr.size();
        for (int i = 0; i < count; ++i) {
            IxUIDRefImpl uidRef = new IxUIDRefImpl(frameUIDArr.get(i));
            this.frameUIDArr.add(uidRef);
        }
    }

    /**
     * Copies the main thread of the given story to this story.
     *
     * @param story the given story
     */
    public void copyContent(InStory story) {
        // The frame references of this story stay as they are; only the thread is replaced, by a
        // copy.
        setMainThread(story.getMainThread());
    }

    /**
     * Searches for one of the given textframes<br>
     * in the UID list of this story.<br>
     *
     * @param frameUIDArr the given array of UIDs of the textframes to be searched
     *                    for.
     *
     * @return true if one of the given textframes is found<br>
     *         false otherwise
     */
    public boolean find(List<IxUIDRefImpl> frameUIDArr) {
        // The search stops at the first given reference that this story contains. An empty
        // argument list gives false. Membership is tested with List.contains, so it follows
        // IxUIDRefImpl equality.
        boolean locate = false;
        IxUIDRefImpl uidRef;
        int index = 0;
        int count = frameUIDArr.size();
        while (!locate && index < count) {
            uidRef = frameUIDArr.get(index);
            locate = this.frameUIDArr.contains(uidRef);
            ++index;
        }
        return locate;
    }

    /**
     * Appends the given layout object to our mainthread.
     *
     * @param laoObj the inline layout object
     */
    public void add(IxLayObj laoObj) {
        mainThread.add(laoObj);
    }

    /**
     * Appends the given text to our mainthread.
     *
     * @param text the given String
     */
    public void add(String text) {
        mainThread.add(text);
    }

    /**
     * Appends the mainthread of the given story to our mainthread.
     *
     * @param story the given story
     * @throws ComoException possible COMO Exceptions
     */
    public void add(InStory story) throws ComoException {
        // Only the other story's thread is appended; its frame references are not taken over.
        mainThread.add(story.mainThread);
    }

    /**
     * Appends the given table object to our mainthread.
     *
     * @param table the given table
     */
    public void add(IxTabObj table) {
        mainThread.add(table);
    }

    /**
     * Deletes some characters starting from the given zero based character
     * position.
     *
     * @param position the character position (index) to start (zero based)
     * @param count    the number of characters to be deleted.
     */
    public void delete(int position, int count) {
        mainThread.delete(position, count);
    }

    /**
     * Replaces the given character range (starting from the given zero based
     * position) by the given story.
     *
     * @param position the character position (index) to start (zero based)
     * @param count    the number of characters to replace.
     * @param story    the given story
     * @throws ComoException possible COMO Exceptions
     */
    public void replaceMarked(int position, int count, InStory story) throws ComoException {
        mainThread.replaceMarked(position, count, story.getMainThread());
    }

    /**
     * Returns the baseline shift attribute at the given position.
     *
     * @param position the current position in text
     * @return the baseline shift attribute.
     */
    public BaseLineShift getBaseLineShift(int position) {
        return mainThread.getBaseLineShift(position);
    }

    /**
     * Sets the baseline shift attribute.
     *
     * @param baseLineShift the baseline shift attribute
     */
    public void setBaseLineShift(BaseLineShift baseLineShift) {
        mainThread.setBaseLineShift(baseLineShift);
    }

    /**
     * Returns the character style name attribute at the given position.
     *
     * @param position the current position in text
     * @return the character style name attribute.
     */
    public StyleName getCharStyleName(int position) {
        return mainThread.getCharStyleName(position);
    }

    /**
     * Sets the character style name attribute.
     *
     * @param charStyleName the style name
     */
    public void setCharStyleName(StyleName charStyleName) {
        mainThread.setCharStyleName(charStyleName);
    }

    /**
     * Returns the color attribute at the given position.
     *
     * @param position the current position in text
     * @return the color attribute.
     */
    public ColorName getColorName(int position) {
        return mainThread.getColorName(position);
    }

    /**
     * Sets the character color attribute.
     *
     * @param colorName the color attribute
     */
    public void setColorName(ColorName colorName) {
        mainThread.setColorName(colorName);
    }

    /**
     * Returns the color shade attribute at the given position.
     *
     * @param position the current position in text.
     * @return the color shade attribute.
     */
    public ColorShade getColorShade(int position) {
        return mainThread.getColorShade(position);
    }

    /**
     * Sets the character color shade attribute.
     *
     * @param colorShade the color shade attribute
     */
    public void setColorShade(ColorShade colorShade) {
        mainThread.setColorShade(colorShade);
    }

    /**
     * Returns the font attributes of the given position.
     *
     * @param position the current position in text
     * @return the {@link FontAttributes}
     */
    public FontAttributes getFontAttributes(int position) {
        return mainThread.getFontAttributes(position);
    }

    /**
     * Returns the font attributes of the given position.
     *
     * @param position      the current position in text
     * @param boldNameArr   the user defined bold font list.
     * @param italicNameArr the user defined italic font list.
     * @return the {@link FontAttributes}
     */
    public FontAttributes getFontAttributes(int position, List<String> boldNameArr, List<String> italicNameArr) {
        return mainThread.getFontAttributes(position, boldNameArr, italicNameArr);
    }

    /**
     * Sets the font attributes.
     *
     * @param attributes the base font attributes
     */
    public void setFontAttributes(FontAttributes attributes) {
        mainThread.setFontAttributes(attributes);
    }

    /**
     * Returns the font name attribute at the given position.
     *
     * @param position the current position in text
     * @return the font name attribute.
     */
    public FontName getFontName(int position) {
        return mainThread.getFontName(position);
    }

    /**
     * Returns the font face name attribute at the given position.
     *
     * @param position the current position in text
     * @return the font face name attribute.
     */
    public FontFaceName getFontFaceName(int position) {
        return mainThread.getFontFaceName(position);
    }

    /**
     * Sets the font name attribute.
     *
     * @param fontName the font name
     */
    public void setFontName(FontName fontName) {
        mainThread.setFontName(fontName);
    }

    /**
     * Returns the font size attribute at the given position.
     *
     * @param position the current position in text
     * @return the font size attribute.
     */
    public FontSize getFontSize(int position) {
        return mainThread.getFontSize(position);
    }

    /**
     * Sets the font size attribute.
     *
     * @param fontSize the font size
     */
    public void setFontSize(FontSize fontSize) {
        mainThread.setFontSize(fontSize);
    }

    /**
     * Returns the horizontal scale attribute at the given position.
     *
     * @param position the current position in text
     * @return the horizontal scale attribute.
     */
    public Scale getHorizontalScale(int position) {
        return mainThread.getHorizontalScale(position);
    }

    /**
     * Sets the horizontal scale attribute.
     *
     * @param horizScale the horizontal scale
     */
    public void setHorizontalScale(Scale horizScale) {
        mainThread.setHorizontalScale(horizScale);
    }

    /**
     * Return the {@link IxLayObj} within the mainthread at the given zero
     * based index.
     *
     * @param index the given zero based index
     * @return the inline layout object
     */
    public IxLayObj getLayout(int index) {
        return mainThread.getLayout(index);
    }

    /**
     * Sets the {@link IxLayObj} within the mainthread at the given zero based
     * index.
     *
     * @param index   the given zero based index
     * @param laoObj the {@link IxLayObj}.
     */
    public void setLayout(int index, IxLayObj laoObj) {
        mainThread.setLayout(index, laoObj);
    }

    /**
     * Returns the number of {@link IxLayObj}s within this story.
     *
     * @return the number of layout objects
     */
    public int getLayoutCount() {
        return mainThread.getLayoutCount();
    }

    /**
     * Returns the position of the {@link IxLayObj} with the given zero based
     * index within the mainthread.
     *
     * @param index the given zero based index
     * @return the position of the layout object.
     */
    public int getLayoutPosition(int index) {
        return mainThread.getLayoutPosition(index);
    }

    /**
     * Returns the length of the mainthread.
     *
     * @return the length of the mainthread
     */
    public int getLength() {
        return mainThread.getLength();
    }

    /**
     * Returns the paragraph style name attribute at the given position.
     *
     * @param position the current position in text
     * @return the paragraph style name attribute.
     */
    public StyleName getParaStyleName(int position) {
        return mainThread.getParaStyleName(position);
    }

    /**
     * Sets the paragraph style name attribute.
     *
     * @param paraStyleName the style name
     */
    public void setParaStyleName(StyleName paraStyleName) {
        mainThread.setParaStyleName(paraStyleName);
    }

    /**
     * Return the {@link IxTabObj} within the mainthread at the given zero
     * based index.
     *
     * @param index the given zero based index
     * @return the inline table object
     */
    public IxTabObj getTable(int index) {
        return mainThread.getTable(index);
    }

    /**
     * Sets the {@link IxTabObj} within the mainthread at the given zero based
     * index.
     *
     * @param index the given zero based index
     * @param table the given {@link IxTabObj}.
     */
    public void setTable(int index, IxTabObj table) {
        mainThread.setTable(index, table);
    }

    /**
     * Returns the number of {@link IxTabObj}s within this story.
     *
     * @return the number of IxTabObj's
     */
    public int getTableCount() {
        return mainThread.getTableCount();
    }

    /**
     * Returns the position of the {@link IxTabObj} with the given zero based
     * index within the mainthread.
     *
     * @param index the given zero based index
     * @return the position of the table object.
     */
    public int getTablePosition(int index) {
        return mainThread.getTablePosition(index);
    }

    /**
     * Returns the text of the mainthread.
     *
     * @return the current string.
     */
    public String getText() {
        return mainThread.getText();
    }

    /**
     * Returns the tracking attribute at the given position.
     *
     * @param position the current position in text
     * @return the tracking attribute.
     */
    public Tracking getTracking(int position) {
        return mainThread.getTracking(position);
    }

    /**
     * Sets the tracking attribute.
     *
     * @param tracking the tracking attribute
     */
    public void setTracking(Tracking tracking) {
        mainThread.setTracking(tracking);
    }

    /**
     * Returns the vertical scale attribute at the given position.
     *
     * @param position the current position in text
     * @return the vertical scale attribute.
     */
    public Scale getVerticalScale(int position) {
        return mainThread.getVerticalScale(position);
    }

    /**
     * Sets the vertical scale attribute.
     *
     * @param verticalScale the vertical scale
     */
    public void setVerticalScale(Scale verticalScale) {
        mainThread.setVerticalScale(verticalScale);
    }

    /**
     * Inserts the given layout object at the given zero based position.
     *
     * @param position the given mainthread's character position to insert
     * @param laoObj  the {@link IxLayObj}
     */
    public void insertAt(int position, IxLayObj laoObj) {
        mainThread.insertAt(position, laoObj);
    }

    /**
     * Inserts the given String at the given zero based position.
     *
     * @param position the given mainthread's character position to insert
     * @param text     the given String
     */
    public void insertAt(int position, String text) {
        mainThread.insertAt(position, text);
    }

    /**
     * Inserts the mainthread of the given story at the given position.
     *
     * @param position the given mainthread's character position to insert
     * @param story    the given {@link InStory}
     * @throws ComoException possible COMO Exceptions
     */
    public void insertAt(int position, InStory story) throws ComoException {
        mainThread.insertAt(position, story.mainThread);
    }

    /**
     * Inserts the given table object at the given zero based position.
     *
     * @param position the given mainthread's character position to insert
     * @param table    the {@link IxTabObj}
     */
    public void insertAt(int position, IxTabObj table) {
        mainThread.insertAt(position, table);
    }

    /**
     * Inserts the mainthread of the given story at the given position.
     *
     * @param position the given mainthread's character position to insert
     * @param story    the given {@link InStory}
     * @throws ComoException possible COMO Exceptions
     */
    public void insertMarkedAt(int position, InStory story) throws ComoException {
        mainThread.insertMarkedAt(position, story.getMainThread());
    }

    /**
     * Returns the mark entry at the given text position.
     *
     * @param position   the given position
     * @param markTypeId the {@link MarkTypeEnum}
     * @return the mark record.
     * @throws ComoException possible COMO Exceptions
     */
    public IxMarkData getMark(int position, MarkTypeEnum markTypeId) throws ComoException {
        return mainThread.getMark(position, markTypeId);
    }

    /**
     * Searches for a mark entry starting at the given text position.
     *
     * @param position   the given position
     * @param markTypeId the {@link MarkTypeEnum}
     * @return the mark record.
     * @throws ComoException possible COMO Exceptions
     */
    public IxMarkData findMark(int position, MarkTypeEnum markTypeId) throws ComoException {
        return mainThread.findMark(position, markTypeId);
    }

    /**
     * Deletes marks within the given character range.
     *
     * @param position   the given start position
     * @param count      the number of characters to check
     * @param markTypeId the {@link MarkTypeEnum}
     * @throws ComoException possible COMO Exceptions
     */
    public void deleteMark(int position, int count, MarkTypeEnum markTypeId) throws ComoException {
        mainThread.deleteMark(position, count, markTypeId);
    }

    /**
     * Sets the given mark.
     *
     * @param markData the {@link IxMarkData} to insert.
     * @throws ComoException possible COMO Exceptions
     */
    public void setMark(IxMarkData markData) throws ComoException {
        mainThread.setMark(markData);
    }

    public List<IxStoryAttrib> getEditAttribs(List<IxStyle> charStyleArr, List<IxStyle> paraStyleArr,
                                              List<String> boldNameArr, List<String> italicNameArr) {
        return mainThread.getEditAttribs(charStyleArr, paraStyleArr, boldNameArr, italicNameArr);
    }

    public void setEditData(String storyStr, List<IxStoryAttrib> attribList) throws ComoException {
        mainThread.setEditData(storyStr, attribList);
    }

    BldKeyObj[] getPictList() throws ComoException {
        return mainThread.getPictList();
    }
}
