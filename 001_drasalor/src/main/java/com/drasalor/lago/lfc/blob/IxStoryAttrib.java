/*
 * Record for one formatting or embedded-object range of a story, as passed to and from
 * IxStory.getEditAttribs and setEditData. Each constructor fixes the kind: a bare type, a
 * paragraph or character style name, a placeholder mark (character kind), or an embedded layout
 * object or table (object kind with a zero-width range). After construction only end, fontSize and
 * charAttribs can change. compareTo orders records so that a sorted list puts an enclosing range
 * before the ranges it contains.
 */
package com.drasalor.lago.lfc.blob;

import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;

public class IxStoryAttrib implements Comparable<IxStoryAttrib> {

    /**
     * Id given to object attributes built by the constructors that take no id.
     */
    public static final int NEW_ATTR_ID = -1;
    // definition of attributes of IxStory through its edit structure
    public static final short CHAR_ATTRIB_UNDEF = -1;

    private int id;
    /**
     * start and end bound the range; object constructors set end equal to start, and only setEnd
     * can move end afterwards.
     */
    private int start;
    private int end;
    /**
     * Never null: one constructor rejects null, and the others assign a fixed constant.
     */
    private StoryAttribType attribType;

    private String styleName;

    /**
     * Set only by the placeholder constructor; every other constructor leaves it null.
     */
    private IPlaceholderMark placeholderMark;

    // character specific attributes
    private double fontSize;
    /**
     * CHAR_ATTRIB_UNDEF is -1, which as a short has all 16 bits set. No OR of IxStory's IXTA_*
     * flags can exceed 0x1FFF, so the two can never coincide.
     */
    private short charAttribs;

    // embedded object specific attributes
    private IxLayObj layObj;
    /**
     * In object attributes exactly one of layObj and tabObj is non-null; every other kind leaves
     * both null.
     */
    private IxTabObj tabObj;

    /**
     * Generic constructor that checks only the type; style name, mark and objects stay null,
     * fontSize is 0.0 and charAttribs is undefined.
     */
    public IxStoryAttrib(int id, int start, int end, StoryAttribType attribType) {
        if(attribType == null) {
            throw new IllegalArgumentException("StoryAttribType must not be null");
        }
        this.id = id;
        this.start = start;
        this.end = end;
        this.attribType = attribType;
        this.styleName = null;
        this.placeholderMark = null;
        this.fontSize = 0.0;
        this.charAttribs = CHAR_ATTRIB_UNDEF;
        this.layObj = null;
        this.tabObj = null;
    }
    /**
     * Rejects a null or empty name, and isParaStyle picks the paragraph type over the character
     * type. For example, (3, 0, 12, "Body", true) yields a paragraph attribute covering 0 to 12.
     */
    public IxStoryAttrib(int id, int start, int end, String styleName, boolean isParaStyle) {
        if(styleName == null || styleName.isEmpty()) {
            throw new IllegalArgumentException("Stylename must not be empty");
        }
        this.id = id;
        this.start = start;
        this.end = end;
        this.styleName = styleName;
        if(isParaStyle) {
            this.attribType = StoryAttribType.ATTRTYPE_PARAGRAPH;
        }
        else {
            this.attribType = StoryAttribType.ATTRTYPE_CHARACTER;
        }
        this.placeholderMark = null;
        this.fontSize = 0.0;
        this.charAttribs = CHAR_ATTRIB_UNDEF;
        this.layObj = null;
        this.tabObj = null;
    }

    /**
     * A placeholder mark is always recorded as a character attribute.
     */
    public IxStoryAttrib(int id, int start, int end, IPlaceholderMark placeholderMark) {
        if(placeholderMark == null) {
            throw new IllegalArgumentException("PlaceholderMark must not be null");
        }
        this.id = id;
        this.start = start;
        this.end = end;
        this.attribType = StoryAttribType.ATTRTYPE_CHARACTER;
        this.styleName = null;
        this.placeholderMark = placeholderMark;
        this.fontSize = 0.0;
        this.charAttribs = CHAR_ATTRIB_UNDEF;
        this.layObj = null;
        this.tabObj = null;
    }
    /**
     * Without an explicit id, the object attribute receives NEW_ATTR_ID and a zero-width range
     * where end equals start.
     */
    public IxStoryAttrib(int start, IxLayObj layObj) {
        if(layObj == null) {
            throw new IllegalArgumentException("IxLayObj must not be null");
        }
        this.id = NEW_ATTR_ID;
        this.start = start;
        this.end = start;
        this.attribType = StoryAttribType.ATTRTYPE_OBJECT;
        this.styleName = null;
        this.placeholderMark = null;
        this.fontSize = 0.0;
        this.charAttribs = CHAR_ATTRIB_UNDEF;
        this.layObj = layObj;
        this.tabObj = null;
    }
    public IxStoryAttrib(int id, int start, IxLayObj layObj) {
        if(layObj == null) {
            throw new IllegalArgumentException("IxLayObj must not be null");
        }
        this.id = id;
        this.start = start;
        this.end = start; // always one mark long
        this.attribType = StoryAttribType.ATTRTYPE_OBJECT;
        this.styleName = null;
        this.placeholderMark = null;
        this.fontSize = 0.0;
        this.charAttribs = CHAR_ATTRIB_UNDEF;
        this.layObj = layObj;
        this.tabObj = null;
    }
    /**
     * Table counterpart of the layout object constructors; layObj stays null.
     */
    public IxStoryAttrib(int start, IxTabObj tabObj) {
        if(tabObj == null) {
            throw new IllegalArgumentException("IxTabObj must not be null");
        }
        this.id = NEW_ATTR_ID;
        this.start = start;
        this.end = start;
        this.attribType = StoryAttribType.ATTRTYPE_OBJECT;
        this.styleName = null;
        this.placeholderMark = null;
        this.fontSize = 0.0;
        this.charAttribs = CHAR_ATTRIB_UNDEF;
        this.layObj = null;
        this.tabObj = tabObj;
    }
    public IxStoryAttrib(int id, int start, IxTabObj tabObj) {
        if(tabObj == null) {
            throw new IllegalArgumentException("IxTabObj must not be null");
        }
        this.id = id;
        this.start = start;
        this.end = start; // always one mark long
        this.attribType = StoryAttribType.ATTRTYPE_OBJECT;
        this.styleName = null;
        this.placeholderMark = null;
        this.fontSize = 0.0;
        this.charAttribs = CHAR_ATTRIB_UNDEF;
        this.layObj = null;
        this.tabObj = tabObj;
    }

    /**
     * Sorts by ascending start, then by descending end, then by type value (paragraph 0, character
     * 1, object 2), then styled before unstyled. Example: this (5,20) against other (5,10) gives
     * 10 - 20 = -10, so the wider range sorts first.
     */
    @Override
    public int compareTo(IxStoryAttrib ixStoryAttrib) {
        int cmp = start - ixStoryAttrib.start;
        if(cmp == 0) {
            cmp = ixStoryAttrib.end - end;
        }
        if(cmp == 0) {
            cmp = attribType.value - ixStoryAttrib.attribType.value;
        }
        // Only the presence of a style name matters here; two records that both have names, or
        // both lack them, compare equal even when the names differ.
        if(cmp == 0) {
            if(styleName != null) {
                if(ixStoryAttrib.styleName == null) {
                    cmp = -1; // our style is lower as none
                }
            }
            else {
                if(ixStoryAttrib.styleName != null) {
                    cmp = 1;  // other style is lower as none
                }
            }
        }
        return cmp;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public int getStart() {
        return start;
    }

    public StoryAttribType getAttribType() {
        return attribType;
    }

    public IPlaceholderMark getPlaceholderMark() {
        return placeholderMark;
    }

    public String getStyleName() {
        return styleName;
    }

    public double getFontSize() {
        return fontSize;
    }

    public void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    public short getCharAttribs() {
        return charAttribs;
    }

    public void setCharAttribs(short charAttribs) {
        this.charAttribs = charAttribs;
    }

    public IxLayObj getLayObj() {
        return layObj;
    }

    public IxTabObj getTabObj() {
        return tabObj;
    }

    // definition of story attribute type structure
    public enum StoryAttribType {
        ATTRTYPE_PARAGRAPH((short)0),
        ATTRTYPE_CHARACTER((short)1),
        ATTRTYPE_OBJECT((short)2);

        /**
         * Numeric code compared in compareTo and searched by getEnum.
         */
        public final short value;
        private static StoryAttribType[] enums = null;

        StoryAttribType(short value) {
            this.value = value;
        }

        /**
         * Linear search over a copy of values() that is filled on the first call; an unknown code
         * returns null instead of throwing.
         */
        public static StoryAttribType getEnum(short value) {
            if (null == enums) {
                enums = StoryAttribType.values();
            }
            for (int i = 0; i < enums.length; i++) {
                if (enums[i].value == value) {
                    return enums[i];
                }
            }
            return null;
        }
    }
}
