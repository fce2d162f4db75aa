/*
 * Reads and writes a nested tagged-binary description of how table text is laid out. A table
 * format holds line formats, each line holds field formats, and each field holds separators that
 * carry a trailing string and tabulator blocks. Every level's readContents first clears itself,
 * then reads tags until eof: it decodes known tags, skips unknown tags inside its own tag range,
 * and throws INVALID_BLOB_STRUCTURE for tags outside it. Each writeContents writes only the nested
 * tag set, so older flat forms that are read in get written back as separators under fields. The
 * outer class adds lookups by row and field type, and width and scale parameters that are honoured
 * only while the TABWJ_ALL_NOPARA bit of wrapJoin is clear.
 */
package com.drasalor.lago.lfc.tablegen;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.inxp.ix.IxTextTabulator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * represent text-tabulator streams
 */
public class TableTxtFormat extends
        StructuredBinary implements Cloneable {

    /** join all words */
    public static final int TABWJ_JOINALL = 0x00000000;
    /** no paragraphs */
    public static final int TABWJ_ALL_NOPARA = 0x10000000;


    /**
     * represent scale settings of fields
     */
    public static final class TabTxtFldParam {

        /**
         * true, if text in field is of varying width
         */
        public boolean    varWidth;
        /**
         * minimum character scale
         */
        public double    minScale;

        /**
         * Default parameters: fixed width and a minimum scale of 0.0, which counts as unset
         * (FF_MINSCALE is not written for it). getParam returns this when no field matches or the
         * format has no paragraphs.
         */
        public TabTxtFldParam() {
            this.varWidth = false;
            this.minScale = 0.0;
        }

        public TabTxtFldParam(boolean varWidth, double minScal) {
            this.varWidth = varWidth;
            this.minScale = minScal;
        }

    }

    /**
     * represent a separator following a text field
     */
    public static class TabTxtFldSeparator extends
            StructuredBinary implements Cloneable, IFldTypeAccessor {

        /**
         * Content type this separator belongs to. getFldSep uses type 0 as its fallback entry, and
         * TabTxtLineFormat.readContents gives type -2 to a join separator moved here from an old
         * line format.
         */
        int 	fldType;
        /**
         * text writers might store the role of a field
         */
        int 	fldRole;
        /**
         * Text emitted after the field. It is written only when non-empty and is read back as ""
         * when its tag is absent, because clear sets it.
         */
        String 	postTag;
        /**
         * Tabulator blocks in stream order. Each FS_TABS tag appends one, and writeContents writes
         * one tag per entry in the same order.
         */
        List<IxTextTabulator> tabArr;

        /**
         * Clearing here gives fldRole -1 and a non-null postTag and list, which writeContents,
         * equals and clone dereference without checks.
         */
        public TabTxtFldSeparator() {
            clear();
        }

        /**
         * FS_FIRSTTAG has the same value as FS_FLDTYPE, so tag 121 is decoded by its own case. Of
         * the range 121..127, tags 125 to 127 reach the default branch and are skipped, and any
         * tag outside the range throws.
         */
        private static final int	FS_FIRSTTAG	= 121;	/* TabTxtFldSeparator	*/
        private static final int	FS_FLDTYPE	= 121;	/* short				*/
        private static final int	FS_POSTTAG	= 122;	/* string				*/
        private static final int	FS_TABS		= 123;	/* block				*/
        private static final int	FS_FLDROLE	= 124;	/* int32				*/
        private static final int 	FS_LASTTAG	= 127;

        /**
         * clear runs first, so a separator that is read twice keeps nothing from the first read
         * and absent tags take their defaults. The eof test after readTag ends the loop without
         * decoding when the tag read reached the end of the block.
         */
        public void readContents() throws ComoException {
            Tag tag = new Tag();
            clear();
            while (!eof) {
                readTag(tag);
                if (eof)
                    continue;
                switch (tag.tag) {
                case FS_FLDTYPE:
                    // The value is read as a signed long and narrowed to int by the cast; the
                    // write side stores it with writeSignedLongValue again.
                    fldType = (int)readSignedLongValue();
                    break;
                case FS_POSTTAG:
                    postTag = readWidestringValue();
                    break;
                case FS_TABS: {
                        IxTextTabulator ixt1 = new IxTextTabulator();
                        readStructValue(ixt1);
                        // Repeated FS_TABS tags each add one tabulator, so the list keeps the
                        // order of the stream.
                        tabArr.add(ixt1);
                    }
                    break;
                case FS_FLDROLE:
                    fldRole = (int)readSignedLongValue();
                    break;
                default:
                    // Unknown tags inside the separator range are skipped, so blocks with extra
                    // tags still load. A tag outside the range means the block is not a separator,
                    // and reading stops with an exception.
                    if ((tag.tag>FS_FIRSTTAG) && (tag.tag<=FS_LASTTAG)) {
                        skipValue();
                    } else
                        throw new ComoException("TableTxtFormat.TabTxtFldSeparator", ErrorType.INVALID_BLOB_STRUCTURE);
                }
            }
        }

        /**
         * Type and role are always written, even at their defaults, while an empty postTag and an
         * empty tab list produce no tags. Reading the output back through clear restores the same
         * values.
         */
        public void writeContents() throws ComoException {
            writeSignedLongValue(FS_FLDTYPE, fldType);
            writeSignedLongValue(FS_FLDROLE, fldRole);
            if (!postTag.isEmpty()) {
                writeWidestringValue(FS_POSTTAG, postTag);
            }
            for (int i = 0; i < tabArr.size(); i++) {
                writeStructValue(FS_TABS, tabArr.get(i));
            }
        }

        public void clear() {
            fldType = 0;
            fldRole = -1;
            postTag = "";
            tabArr = new ArrayList<IxTextTabulator>();
        }

        @Override
        public boolean isEmpty() {
            // A separator never reports itself empty, even right after clear; contrast
            // TabTxtFldFormat.isEmpty, which depends on its separator list.
            return false ;
        }

        @Override
        public TabTxtFldSeparator clone() {
            // The copy gets a new list holding a clone of each tabulator, so adding or removing
            // tabs on the copy leaves this list unchanged. The postTag string is shared, which is
            // harmless because strings are immutable.
            TabTxtFldSeparator p = new TabTxtFldSeparator();
            p.fldType = fldType;
            p.fldRole = fldRole;
            p.postTag = postTag;
            p.tabArr = new ArrayList<IxTextTabulator>();
            for (int i=0; i<tabArr.size(); ++i) {
                p.tabArr.add(tabArr.get(i).clone());
            }
            return p;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TableTxtFormat.TabTxtFldSeparator p)) {
                return false;
            }
            // Sizes are compared before the index loop so that p.tabArr.get(ix) can't run past its
            // end. The tabulators are compared in order, so the same tabs in another order count
            // as different.
            if (
                    p.fldType != fldType
                    || p.fldRole != fldRole
                    || p.tabArr.size() != tabArr.size()
                    || !p.postTag.equals(postTag)
            ) {
                return false;
            }
            int ix = 0;
            while (ix < tabArr.size()) {
                if (!p.tabArr.get(ix).equals(tabArr.get(ix))) {
                    return false;
                }
                ix++;
            }

            return true;
        }

        public int getFldType() {
            return fldType;
        }

        public void setFldType(int fldType) {
            this.fldType = fldType;
        }

        public int getFldRole() {
            return fldRole;
        }

        public String getPostTag() {
            return postTag;
        }

        public List<IxTextTabulator> getTabs() {
            return tabArr;
        }
    }

    /**
     * Format of one field in a line: its type, its role, a list separator, width and scale
     * settings, and an ordered list of separators that getFldSep looks up by type and role.
     */
    public static class TabTxtFldFormat extends
            StructuredBinary implements Cloneable, IFldTypeAccessor {

        /**
         * FF_FIRSTTAG equals FF_FLDTYPE. Tags 21 to 29 are decoded, 30 to 32 are skipped, and
         * anything outside 21..32 throws.
         */
        private static final int	FF_FIRSTTAG	= 21;
        private static final int	FF_FLDTYPE	= 21;	/* short						*/
        private static final int	FF_POSTTAG	= 22;	/* string						*/
        private static final int	FF_LISTSEP	= 23;	/* string						*/
        private static final int	FF_VARWIDTH	= 24;	/* bool in short				*/
        /**
         * 16.16 fixed-point form of the minimum scale. It is only read, never written, because
         * writeContents always uses the double tag FF_MINSCALE.
         */
        private static final int	FF_OMINSCALE	= 25;	/* 16.16						*/
        private static final int	FF_TABS	= 26;	/* block						*/
        private static final int	FF_FLDSEP	= 27;	/* block						*/
        private static final int	FF_FLDROLE	= 28;
        private static final int	FF_MINSCALE	= 29;	/* double						*/
        private static final int	FF_LASTTAG	= 32;

        int fldType;
        /**
         * Role used as a fallback key in getFldSep and findField; -1 after clear means no role.
         */
        int fldRole;
        /**
         * Text between list items. It is written only when non-empty, and finishFormat turns "<>"
         * into "".
         */
        String listSep;
        boolean varWidth;
        /**
         * Minimum character scale; 0.0 means none. A zero value is not written, and the outer
         * hasMinScale ignores it.
         */
        double minScale;
        /**
         * Separators in stream order. isEmpty depends only on this list, and accept visits every
         * entry.
         */
        List<TabTxtFldSeparator> sepArr;

        /**
         * Returns the live list, not a copy, so changes made through it change this field format.
         */
        public List<TabTxtFldSeparator> getSepArr() {
            return sepArr;
        }


        /**
         * get the content type of this field
         */
        public int getFldType() {
            return fldType;
        }


        public void setFldType(int type) {
            fldType = type;
        }

        public TabTxtFldFormat() {
            clear();
        }

        /**
         * As in the separator, clear runs first so that absent tags fall back to their defaults.
         */
        public void readContents() throws ComoException{
            Tag tag = new Tag();
            clear();
            while (!eof) {
                readTag(tag);
                if (eof)
                    continue;
                switch (tag.tag) {
                case FF_FLDTYPE:
                    fldType =  (int)readSignedLongValue();
                    break;
                case FF_POSTTAG:
                // Older streams put the post text and tabs directly on the field. They are folded
                // into the separator that getFldSep(0, 0) finds, or into a new type-0 separator
                // appended when none is found. Repeated tags therefore fill one separator. Because
                // the role argument is 0, a separator with role 0 can also be chosen.
                case FF_TABS: {
                    TabTxtFldSeparator dt = getFldSep(0, 0);
                    if (dt == null) {
                        dt = new TabTxtFldSeparator();
                        dt.fldType = 0;
                        sepArr.add(dt);
                    }
                    if (tag.tag==FF_POSTTAG) {
                        dt.postTag = readWidestringValue();
                    } else {
                        IxTextTabulator ixt1 = new IxTextTabulator();
                        readStructValue(ixt1);
                        dt.tabArr.add(ixt1);
                    }
                }
                    break;
                // Newer streams give each separator as its own complete block, which is appended
                // in order after any separator built by the legacy branch above.
                case FF_FLDSEP: {
                        TabTxtFldSeparator ft = new TabTxtFldSeparator();
                        readStructValue(ft);
                        sepArr.add(ft);
                    }
                    break;
                case FF_LISTSEP:
                    listSep = readWidestringValue();
                    break;
                case FF_VARWIDTH:
                    // Any nonzero short sets the flag. Zero leaves the false set by clear; it does
                    // not reset a true read earlier in the same block.
                    if (readSignedShortValue() != 0)
                        varWidth = true;
                    break;
                case FF_MINSCALE:
                    // FF_MINSCALE and FF_OMINSCALE both set minScale, so whichever comes later in
                    // the stream wins.
                    minScale = readDoubleValue();
                    break;
                case FF_OMINSCALE:
                    // Converts 16.16 fixed point to a double: 98304 / 65536.0 gives 1.5, and 32768
                    // gives 0.5.
                    minScale = (readSignedLongValue() / 65536.0);
                    break;
                case FF_FLDROLE:
                    fldRole = (int)readSignedLongValue();
                    break;
                default:
                    // Unknown tags 30 to 32 are skipped. Because FF_FIRSTTAG is handled by its own
                    // case, the strict greater-than test does not reject tag 21.
                    if (tag.tag>FF_FIRSTTAG && tag.tag<=FF_LASTTAG)
                        skipValue();
                    else
                        throw new ComoException("TableTxtFormat.TabTxtFldFormat", ErrorType.INVALID_BLOB_STRUCTURE);
                }
            }

        }

        /**
         * Writes only the nested form. Separators always go out as FF_FLDSEP blocks, never as
         * FF_POSTTAG or FF_TABS, so a field read from the flat form is written back nested.
         * listSep, varWidth and minScale are written only when they differ from the values set by
         * clear.
         */
        public void writeContents() throws ComoException{
            writeSignedLongValue(FF_FLDTYPE, fldType);
            writeSignedLongValue(FF_FLDROLE, fldRole);

            if (!listSep.isEmpty())
                writeWidestringValue(FF_LISTSEP, listSep);
            if (varWidth)
                writeSignedShortValue(FF_VARWIDTH, 1);
            if (minScale != 0.0)
                writeDoubleValue(FF_MINSCALE, minScale);
            for (int i = 0; i < sepArr.size(); i++) {
                writeStructValue(FF_FLDSEP, sepArr.get(i));
            }
        }

        public void clear() {
            fldType = 0;
            fldRole = -1;
            listSep = "";
            varWidth = false;
            minScale = 0.0;
            sepArr = new ArrayList<TabTxtFldSeparator>();
        }


        /**
         * A field with no separators is empty, whatever its type, role or width settings are.
         */
        @Override
        public boolean isEmpty() {
            return sepArr.isEmpty();
        }


        @Override
        public TabTxtFldFormat clone() {
            // Each separator is cloned, so a separator that an old-format line read shared among
            // several fields becomes separate objects in the copy.
            TabTxtFldFormat p = new TabTxtFldFormat();
            p.fldType = fldType;
            p.fldRole = fldRole;
            p.listSep = listSep;
            p.varWidth = varWidth;
            p.minScale = minScale;
            p.sepArr = new ArrayList<TabTxtFldSeparator> ();
            for (int i = 0; i<sepArr.size(); ++i) {
                p.sepArr.add(sepArr.get(i).clone());
            }
            return p;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TableTxtFormat.TabTxtFldFormat)) {
                return false;
            }
            TableTxtFormat.TabTxtFldFormat  p = (TabTxtFldFormat) obj;
            // minScale is compared exactly with !=, so values that differ by rounding count as
            // different. Separators are compared in order after the size check.
            if
            (
                    p.fldType != fldType
                    || p.fldRole != fldRole
                    || p.varWidth != varWidth
                    || p.minScale != minScale
                    || p.sepArr.size() != sepArr.size()
                    || !p.listSep.equals(listSep)
            ) {
                return false;
            }

            int ix = 0;

            while(ix < sepArr.size()) {
                if (! sepArr.get(ix).equals(p.sepArr.get(ix))) {
                    return false;
                }
                ix++;
            }

            return true;
        }

        public int getFldRole() {
            return fldRole;
        }

        public String getListSep() {
            return listSep;
        }

        public boolean getVarWidth() {
            return varWidth;
        }

        public void setVarWidth(boolean varWidth) {
            this.varWidth = varWidth;
        }

        public double getMinScale() {
            return minScale;
        }

        public void setMinScale(double minScale) {
            this.minScale = minScale;
        }

        public int getSepCount() {
            return sepArr.size();
        }
        /**
         *  get an inter-text separator by index
         * @param idx 	the index (0..?)
         * @return		separator description
         */
        public TabTxtFldSeparator getFldSep(int idx) {
            // idx must be in 0..getSepCount()-1; outside that range List.get throws
            // IndexOutOfBoundsException.
            return sepArr.get(idx);
        }
        /**
         * find a inter-text separator for a certain field type
         * @param fldType 	the field type to lookup in the istructure
         * @param fldRole 	-1: none, otherwise a fall back field role
         */
        public TabTxtFldSeparator getFldSep(int fldType, int fldRole) {
            // An exact type match returns at once. Otherwise the last separator whose role equals
            // fldRole wins, and if nothing has been chosen yet the first type-0 separator is kept
            // as a fallback. Example: types [0,5,7] with roles [-1,2,-1] and a call
            // getFldSep(9,2). Index 0 is taken as the type-0 fallback, index 1 replaces it by
            // role, and index 2 matches nothing, so the result is index 1. getFldSep(7,2) returns
            // index 2 directly. If nothing matches, the result is null.
            TabTxtFldSeparator ret = null;
            for (int i = 0; i < sepArr.size(); i++) {
                TabTxtFldSeparator tf = sepArr.get(i);
                if (tf.getFldType() == fldType) {
                    ret = tf;
                    break;
                } else if (
                        (fldRole != -1 && tf.getFldRole() == fldRole)
                                || (ret == null && tf.getFldType() == 0)
                )
                    ret = tf;
            }
            return ret;
        }

        public void finishFormat() {
            // Only listSep is normalised here; the "<>" value becomes empty.
            if (listSep.equals("<>"))
                listSep = "";
        }
    }

    /**
     * Format of one kind of table row. It is identified by rowType, or by oldRowType from older
     * streams, and holds paragraph and start/end strings with fallbacks, start tabulators and the
     * ordered field formats.
     */
    public static class TabTxtLineFormat
            extends StructuredBinary implements Cloneable {

        public TabTxtLineFormat() {
            clear();
        }

        /**
         * Package-private count used by the outer getParamFields and hasVarWidth to index fields
         * through getField.
         */
        int getFieldCount() {
            return fldArr.size();
        }
        public List<TabTxtFldFormat> getFldArr() {
            return fldArr;
        }

        /**
         * FTL_FIRSTTAG and FTL_OLDROWTYPE are both 121, and the case labelled FTL_FIRSTTAG reads
         * the old row type. Tags 121 to 139 are all decoded, 140 to 149 are skipped, and others
         * throw.
         */
        private static final int	FTL_FIRSTTAG	= 121;	/* TabTxtLineFormat	*/
        private static final int	FTL_ROWTYPE = 135;	/* long						*/
        private static final int	FTL_PARAFMT	= 123;	/* string					*/
        private static final int	FTL_PARAFMT2	= 124;	/* string					*/
        private static final int	FTL_PARAFIRST	= 122;	/* string					*/
        private static final int	FTL_FIRSTEND	= 136;	/* string					*/
        private static final int	FTL_PARAEND	= 137;	/* string					*/
        private static final int	FTL_PARAEND2	= 138;	/* string					*/
        private static final int	FTL_START		= 125;	/* string					*/
        private static final int	FTL_END			= 139;	/* string					*/
        private static final int	FTL_STARTTAB	= 128;	/* block					*/
        private static final int	FTL_ENDTAB		= 129;	/* block					*/
        private static final int	FTL_FLDFORM	= 131;	/* block, format information*/
        private static final int	FTL_LINEEND	= 132;	/* char in short			*/
        private static final int	FTL_HASJOIN	= 133;	/* bool in short			*/
        private static final int	FTL_ISBODY	= 134;	/* bool in short			*/

        /**
         * Of these, only FTL_OLDROWTYPE is written back. End tabs, the body end text and the join
         * data are moved into field separators while reading, so they never reappear at line
         * level.
         */
        private static final int	FTL_OLDROWTYPE		= 121;	/* long					*/
        private static final int	FTL_BODYEND		= 126;	/* string					*/
        private static final int	FTL_JOINTAB		= 130;	/* block					*/
        private static final int	FTL_JOIN	= 127;	/* string						*/
        private static final int	FTL_LASTTAG	= 149;

        public void readContents() throws ComoException {
            Tag tag = new Tag();
            // separator at the end of a line
            TableTxtFormat.TabTxtFldSeparator 	lastFs = new TabTxtFldSeparator();
            // separator joining lines
            TableTxtFormat.TabTxtFldSeparator joinFs = new TabTxtFldSeparator();
            // Stays true unless FTL_HASJOIN or FTL_ISBODY appears. writeContents always writes
            // FTL_ISBODY, so a line written by this class is read back as the new format and its
            // separators are not moved again.
            boolean oldFmt = true;
            clear();
            while (!eof) {
                readTag(tag);
                if (eof)
                    continue;
                switch (tag.tag) {
                case FTL_FIRSTTAG:
                    // Because writeContents always writes FTL_OLDROWTYPE, the same tag value,
                    // rereading a line written here also sets isOld.
                    oldRowType = (int)readSignedLongValue();
                    isOld = true;
                    break;
                case FTL_ROWTYPE:
                    rowType = (int)readSignedLongValue();
                    break;
                case FTL_PARAFMT:
                    paraFmt = readWidestringValue();
                    break;
                case FTL_PARAFIRST:
                    paraFirst = readWidestringValue();
                    break;
                case FTL_PARAFMT2:
                    paraFmt2 = readWidestringValue();
                    break;
                case FTL_FIRSTEND:
                    firstEnd = readWidestringValue();
                    break;
                case FTL_PARAEND:
                    paraEnd = readWidestringValue();
                    break;
                case FTL_PARAEND2:
                    paraEnd2 = readWidestringValue();
                    break;
                case FTL_START:
                    start = readWidestringValue();
                    break;
                case FTL_END:
                    end = readWidestringValue();
                    break;
                case FTL_BODYEND:
                    // Old-format end text goes into lastFs instead of a field; it is given to
                    // fields after the loop.
                    lastFs.postTag = readWidestringValue();
                    break;
                case FTL_STARTTAB: {
                        IxTextTabulator itt = new IxTextTabulator();
                        readStructValue(itt);
                        startTabs.add(itt);
                    }
                    break;
                case FTL_ENDTAB: {
                        IxTextTabulator itt = new IxTextTabulator();
                        readStructValue(itt);
                        lastFs.tabArr.add(itt);
                    }
                    break;
                case FTL_JOINTAB: {
                        IxTextTabulator itt = new IxTextTabulator();
                        readStructValue(itt);
                        joinFs.tabArr.add(itt);
                    }
                    break;
                case FTL_LINEEND:
                    lineEnd = (char) readSignedShortValue();
                    break;
                case FTL_JOIN:
                    // In the old format a join string implies that joining is allowed; newer
                    // streams carry the flag in FTL_HASJOIN.
                    hasJoin = true;
                    joinFs.postTag = readWidestringValue();
                    break;
                case FTL_HASJOIN:
                    if(readSignedShortValue() != 0)
                        hasJoin = true;
                    oldFmt = false;
                    break;
                case FTL_ISBODY:
                    if(readSignedShortValue() != 0)
                        isBody = true;
                    oldFmt = false;
                    break;
                case FTL_FLDFORM: {
                        TabTxtFldFormat ft = new TabTxtFldFormat();
                        readStructValue(ft);
                        fldArr.add(ft);
                    }
                    break;
                default:
                    if(tag.tag > FTL_FIRSTTAG && tag.tag <= FTL_LASTTAG) {
                        skipValue();
                    }else
                        throw new ComoException("TableTxtFormat.TabTxtLineFormat", ErrorType.INVALID_BLOB_STRUCTURE);
                }
            }

            // old format: move the line level separators to the fields
            if (oldFmt) {
                // Only fields that have no separators receive lastFs, and they all receive the
                // same instance, so a change made through one field shows in the others until they
                // are cloned. lastFs is added even when no end tag was read, as an empty type-0
                // separator.
                for (int i=0; i<fldArr.size(); i++) {
                    if (fldArr.get(i).sepArr.isEmpty()) {
                        fldArr.get(i).sepArr.add(lastFs);
                    }
                }
                // The join separator is kept only if it has text or tabulators. It gets type -2
                // and goes to the last field only; with no fields it is dropped.
                if (!joinFs.postTag.isEmpty() || !joinFs.tabArr.isEmpty()) {
                    joinFs.fldType = - 2; // join separator
                    if (!fldArr.isEmpty())
                        fldArr.get(fldArr.size()-1).sepArr.add(joinFs);
                }
            }
        }

        /**
         * Row types, lineEnd and the body flag are always written. Strings are written only when
         * non-empty and hasJoin only when true. Start tabs and then field blocks follow in list
         * order.
         */
        public void writeContents() throws ComoException {
            int i;

            // The body flag goes out as the short 0 or 1; the reader treats any nonzero value as
            // true.
            short xBody = 0;
            if (isBody)
                xBody = 1;

            writeSignedLongValue(FTL_ROWTYPE, rowType);
            writeSignedLongValue(FTL_OLDROWTYPE, oldRowType);
            if (! paraFirst.isEmpty())
                writeWidestringValue(FTL_PARAFIRST, paraFirst);
            if (! paraFmt.isEmpty())
                writeWidestringValue(FTL_PARAFMT, paraFmt);
            if (! paraFmt2.isEmpty())
                writeWidestringValue(FTL_PARAFMT2, paraFmt2);
            if (! firstEnd.isEmpty())
                writeWidestringValue(FTL_FIRSTEND, firstEnd);
            if (! paraEnd.isEmpty())
                writeWidestringValue(FTL_PARAEND, paraEnd);
            if (! paraEnd2.isEmpty())
                writeWidestringValue(FTL_PARAEND2, paraEnd2);
            if (! start.isEmpty())
                writeWidestringValue(FTL_START, start);
            if (! end.isEmpty())
                writeWidestringValue(FTL_END, end);
            writeSignedShortValue(FTL_LINEEND, lineEnd);
            writeSignedShortValue(FTL_ISBODY, xBody);
            if (hasJoin)
                writeSignedShortValue(FTL_HASJOIN, 1);
            for (i=0; i<startTabs.size(); i++)
                writeStructValue(FTL_STARTTAB, startTabs.get(i));
            for (i=0; i<fldArr.size(); i++)
                writeStructValue(FTL_FLDFORM, fldArr.get(i));
        }


        /**
         * Defaults: rowType -1, so it only matches an explicit -1 in findLineFormat; oldRowType 0;
         * all strings empty; lineEnd 0; all flags false; new empty lists.
         */
        public void clear() {
            rowType = -1;
            oldRowType = 0;
            paraFirst = "";
            paraFmt = "";
            paraFmt2 = "";
            firstEnd = "";
            paraEnd = "";
            paraEnd2 = "";
            start = "";
            end = "";
            startTabs = new ArrayList<IxTextTabulator> ();

            lineEnd = 0;
            hasJoin = false;
            isBody = false;
            isOld = false;
            fldArr = new ArrayList<TabTxtFldFormat>();
        }


        @Override
        public boolean isEmpty() {
            // A line with no fields is empty, whatever strings or start tabs it holds.
            return fldArr.isEmpty();
        }


        @Override
        public TabTxtLineFormat clone() {
            // isOld is copied along with the other fields. The start tabs and fields are cloned
            // into new lists, so list changes on the copy don't reach this line.
            TabTxtLineFormat p = new TabTxtLineFormat();
            p.rowType = rowType;
            p.oldRowType = oldRowType;
            p.paraFirst = paraFirst;
            p.paraFmt = paraFmt;
            p.paraFmt2 = paraFmt2;
            p.firstEnd = firstEnd;
            p.paraEnd = paraEnd;
            p.paraEnd2 = paraEnd2;
            p.start = start;
            p.end = end;
            p.lineEnd = lineEnd;
            p.hasJoin = hasJoin;
            p.isBody = isBody;
            p.isOld = isOld;

            p.startTabs = new ArrayList<IxTextTabulator>();

            int i = 0;
            for (i=0; i<startTabs.size(); ++i) {
                p.startTabs.add(startTabs.get(i).clone());
            }

            p.fldArr = new ArrayList<TabTxtFldFormat>();
            for (i=0; i<fldArr.size(); ++i) {
                p.fldArr.add(fldArr.get(i).clone());
            }
            return p;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TableTxtFormat.TabTxtLineFormat)) {
                return false;
            }
            TabTxtLineFormat  p = (TableTxtFormat.TabTxtLineFormat) obj;


            // isOld is not compared, so two lines that differ only in that flag are equal. The
            // list sizes are checked here so that the index loops below stay within p's lists.
            if (
                    p.rowType != rowType
                    || p.oldRowType != oldRowType
                    || p.lineEnd != lineEnd
                    || p.hasJoin != hasJoin
                    || p.isBody != isBody
                    || p.startTabs.size() != startTabs.size()
                    || p.fldArr.size() != fldArr.size()
                    // check string fields
                    || !p.paraFmt.equals(paraFmt)
                    || !p.paraFirst.equals(paraFirst)
                    || !p.paraFmt2.equals(paraFmt2)
                    || !p.paraEnd.equals(paraEnd)
                    || !p.firstEnd.equals(firstEnd)
                    || !p.paraEnd2.equals(paraEnd2)
                    || !p.start.equals(start)
                    || !p.end.equals(end)
            ) {
                return false;
            }

            int ix = 0;
            while(ix < startTabs.size()) {
                if(!startTabs.get(ix).equals(p.startTabs.get(ix))) {
                    return false;
                }
                ix++;
            }

            ix = 0;
            while(ix < fldArr.size()) {
                if(!fldArr.get(ix).equals(p.fldArr.get(ix)))
                    return false;
                ix++;
            }
            return true;
        }
        public int getRowType() {
            return rowType;
        }


        public int getOldRowType() {
            return oldRowType;
        }


        public String getParaFirst() {
            // Falls back to paraFmt when no separate first-paragraph format is set, so callers get
            // a usable format either way.
            if (!paraFirst.isEmpty())
                return paraFirst;
            return paraFmt;
        }


        public String getParaFmt() {
            return paraFmt;
        }


        public String getParaFmt2() {
            // paraFmt2 is used only when paraFirst and paraFmt2 are set; otherwise paraFmt is returned.
            if (!paraFirst.isEmpty() && !paraFmt2.isEmpty())
                return paraFmt2;
            return paraFmt;
        }


        public String getFirstEnd() {
            // Falls back to paraEnd when no separate end for the first paragraph is set.
            return (!firstEnd.isEmpty()) ? firstEnd : paraEnd;
        }


        public String getParaEnd() {
            return paraEnd;
        }


        public String getParaEnd2() {
            // Falls back to paraEnd, matching the way getParaFmt2 falls back to paraFmt.
            return (!paraEnd2.isEmpty()) ? paraEnd2 : paraEnd;
        }


        public String getStart() {
            return start;
        }


        public String getEnd() {
            return end;
        }


        public List<IxTextTabulator> getStartTabs() {
            return startTabs;
        }


        public char getLineEnd() {
            return lineEnd;
        }


        public boolean mayJoin() {
            return hasJoin;
        }


        /**
         * is this line a repeated body line
         */
        public boolean isBody() {
            return isBody;
        }


        /**
         * true, if an old row type was read
         */
        public boolean isOld() {
            return isOld;
        }


        public TabTxtFldFormat getField(int idx) {
            return fldArr.get(idx);
        }

        public TabTxtFldFormat findField(int fldType, int fldRole) {
            // An exact type match wins at once; otherwise the last field whose role equals fldRole
            // is kept. With fldRole -1 no role match is made, so only a field of the given type is
            // returned. The result is null when nothing matches.
            TabTxtFldFormat ret = null;
            for (int i = 0; i < fldArr.size(); i++) {
                TabTxtFldFormat fld = fldArr.get(i);
                if (fld.getFldType() == fldType) {
                    ret = fld;
                    break;
                } else if (fldRole != -1 && fld.getFldRole() == fldRole)
                    ret = fld;
            }
            return ret;
        }

        /** clean up internal structures */
        public void finishFormat() {
            // Normalises the strings so that the fallback getters give the same results. Example:
            // paraFirst "A", paraFmt "", firstEnd "B". Then paraFmt becomes "A" and paraEnd
            // becomes "B", after which paraFirst and firstEnd equal their fallbacks and are
            // cleared. getParaFirst still returns "A" and getFirstEnd still returns "B". Note that
            // paraEnd is overwritten even if it was non-empty.
            if (!paraFirst.isEmpty() && paraFmt.isEmpty()) {
                paraFmt = paraFirst;
                paraEnd = firstEnd;
            }
            if (paraFirst.equals(paraFmt))
                paraFirst = "";
            if (paraFmt2.equals(paraFmt))
                paraFmt2 = "";
            if (firstEnd.equals(paraEnd))
                firstEnd = "";
            if (paraEnd2.equals(paraEnd))
                paraEnd2 = "";
            // A start of "<>" is cleared, as field listSep is; each field is then normalised too.
            if (start.equals("<>"))
                start = "";
            for (int i = 0; i < fldArr.size(); i++) {
                fldArr.get(i).finishFormat();
            }
        }

        public boolean hasMinScale() {
            // Returns true at the first field whose minScale is nonzero; a line with no fields
            // returns false.
            for (int i = 0; i < fldArr.size(); i++) {
                TabTxtFldFormat fld = fldArr.get(i);
                if (fld.getMinScale() != 0.0)
                    return true;
            }
            return false;
        }
        /**
         * Primary key for findLineFormat; -1 after clear.
         */
        int	 rowType;
        /**
         * Secondary key for findLineFormat, also read from the old tag 121; 0 after clear.
         */
        int		 oldRowType;
        String   paraFirst;
        String   paraFmt;
        String   paraFmt2;
        String   firstEnd;
        String   paraEnd;
        String   paraEnd2;
        String   start;
        String   end;
        List<IxTextTabulator> startTabs;
        /**
         * Read from a short and cast to char, then written back through writeSignedShortValue; 0
         * after clear.
         */
        char	 lineEnd;
        boolean  hasJoin;
        /**
         * Body lines are the only lines whose fields keep varWidth in setParam, and the only ones
         * checked by hasVarWidth and mayVarWidth.
         */
        boolean isBody;
        /**
         * Set only when tag 121 was read; the outer isOld checks it on the first line alone.
         */
        boolean	isOld;
        /**
         * Field formats in stream order; getField and findField index into this list.
         */
        List<TabTxtFldFormat> fldArr;

    };

    /**
     * represent text-tabulator streams
     */
    public TableTxtFormat() {
        // clear sets wrapJoin to 1, which leaves the TABWJ_ALL_NOPARA bit unset, so
        // paragraph-dependent queries are active by default.
        clear();
    }



    public void readContents() throws ComoException {
        Tag tag = new Tag();
        clear();
        while (!eof) {
            readTag(tag);
            if (eof)
                continue;
            switch (tag.tag) {
            // FT_FIRSTTAG equals FT_WRAPJOIN (31), so this case reads the wrap/join flags. Tags 31
            // to 36 are decoded, 37 to 39 are skipped, and others throw.
            case FT_FIRSTTAG:
                wrapJoin = (int)readSignedLongValue();
                break;
            case FT_MINFREE:
                // FT_MINFREE and FT_OMINFREE both set minFree, so the later tag in the stream
                // wins.
                minFree = readDoubleValue();
                break;
            case FT_OMINFREE:
                // 16.16 fixed point: 65536 gives 1.0 and 16384 gives 0.25.
                minFree = (readSignedLongValue() / 65536.0);
                break;
            case FT_TABHEAD:
                tabHead = readWidestringValue();
                break;
            case FT_TABFOOT:
                tabFoot = readWidestringValue();
                break;
            case FT_LINEFORMAT: {
                    TabTxtLineFormat lf = new TabTxtLineFormat();
                    readStructValue(lf);
                    lineArr.add(lf);
                }
                break;
            default:
                if(tag.tag > FT_FIRSTTAG && tag.tag <= FT_LASTTAG) {
                    skipValue();
                }else
                    throw new ComoException("TableTxtFormat", ErrorType.INVALID_BLOB_STRUCTURE);

            }
        }
    }


    public void writeContents() throws ComoException {
        // Unlike the nested levels, every scalar is written even at its default, and minFree
        // always uses the double tag. Line formats follow in list order.
        writeSignedLongValue(FT_FIRSTTAG, wrapJoin);
        writeDoubleValue(FT_MINFREE, minFree);
        writeWidestringValue(FT_TABHEAD, tabHead);
        writeWidestringValue(FT_TABFOOT, tabFoot);

        for (int i=0; i<lineArr.size(); i++) {
            writeStructValue(FT_LINEFORMAT, lineArr.get(i));
        }
    }


    public void clear() {
        // The defaults match what readContents leaves when the tags are absent.
        wrapJoin = 1;
        minFree = 0.0;
        tabHead = "";
        tabFoot = "";
        lineArr = new ArrayList<TabTxtLineFormat>();
    }


    public boolean isEmpty() {
        return lineArr.isEmpty();
    }


    public TableTxtFormat clone() {
        // Each line is cloned into a new list, which in turn clones its fields and separators;
        // strings are shared because they are immutable.
        TableTxtFormat p = new TableTxtFormat();

        p.wrapJoin = wrapJoin;
        p.minFree = minFree;
        p.tabHead = tabHead;
        p.tabFoot = tabFoot;
        p.lineArr = new ArrayList<TableTxtFormat.TabTxtLineFormat>();
        for(int i=0; i<lineArr.size(); ++i) {
            p.lineArr.add(lineArr.get(i).clone());
        }
        return p;
    }


    public boolean equals(Object obj) {
        if (!(obj instanceof TableTxtFormat)) {
            return false;
        }
        TableTxtFormat  p = (TableTxtFormat) obj;
        //if any element fails compare, return false
        if
        (
                p.wrapJoin != wrapJoin
                || p.minFree != minFree
                || p.lineArr.size() != lineArr.size()
                || !p.tabHead.equals(tabHead)
                || !p.tabFoot.equals(tabFoot)
        ) {
            return false;
        }

        int ix = 0;
        while (ix < lineArr.size()) {
            if (! lineArr.get(ix).equals(p.lineArr.get(ix)))
                return false;
            ix++;
        }
        return true;

    }

    public boolean isOld() {
        // Only the first line is checked; with no lines the result is false.
        if ( ! lineArr.isEmpty())
            return lineArr.get(0).isOld();
        return false;
    }


    public boolean mayJoin() {
        // True if any line allows joining; this stops at the first such line.
        for (int i=0; i<lineArr.size(); i++) {
            if (lineArr.get(i).mayJoin())
                return true;
        }
        return false;
    }


    public int getWrapJoin() {
        return wrapJoin;
    }


    public void setWrapJoin(int wrapJoin) {
        this.wrapJoin = wrapJoin;
    }


    public double getMinFree() {
        return minFree;
    }


    public void setMinFree(double minFree) {
        this.minFree = minFree;
    }

    public String getTabHead() {
        return tabHead;
    }


    public String getTabFoot() {
        return tabFoot;
    }


    /**
     * the number of line formats
     */
    public int getLineCount() {
        return lineArr.size();
    }
    /**
     *         get the description of a specific line
     * @param idx  the index of the wanted line (0..?)
     */
    public TabTxtLineFormat getLineFormat(int idx) {
        return lineArr.get(idx);
    }


    public TabTxtLineFormat findLineFormat(int rowType, int oldRowType) {
        // An exact rowType match wins at once; otherwise the last line whose oldRowType matches is
        // kept. Example with lines (rowType, oldRowType) = (-1,3), (-1,3), (4,0):
        // findLineFormat(9,3) returns the second line, and findLineFormat(4,3) returns the third.
        // The result is null when nothing matches.
        TabTxtLineFormat ret = null;
        for (int i = 0; i < lineArr.size(); i++) {
            TabTxtLineFormat lf = lineArr.get(i);
            if (lf.getRowType() == rowType) {
                ret = lf;
                break;
            } else if (lf.getOldRowType() == oldRowType)
                ret = lf;
        }
        return ret;
    }


    public void finishFormat() {
        // Normalises each line, which in turn normalises its fields.
        for (int i = 0; i < lineArr.size(); i++) {
            lineArr.get(i).finishFormat();
        }
    }

    public boolean isNoParagraph() {
        // Tests one bit. For example, wrapJoin 0x10000001 gives true and the default 1 gives
        // false. Every width and scale query below returns its empty result when this is true.
        return ((wrapJoin&TABWJ_ALL_NOPARA) != 0);
    }


    public boolean mayVarWidth() {
        // True when paragraphs are allowed and at least one body line exists, whatever its fields
        // are.
        if (!isNoParagraph()) {
            for (int i = 0; i < lineArr.size(); i++) {
                if (lineArr.get(i).isBody())
                    return true;
            }
        }
        return false;
    }


    public boolean mayVarWidth(int fldType) {
        if (!isNoParagraph()) {
            // Like mayVarWidth(), but the body line must also contain a field of exactly this
            // type.
            for (int i = 0; i < lineArr.size(); i++) {
                TabTxtLineFormat lf = lineArr.get(i);
                // Passing -1 means only a field of the given type counts as a match.
                if (lf.isBody() && lf.findField(fldType, -1) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get an array of all field types of all lines, empty if there are no paragraphs
     */
    public IntArray getParamFields() {
        // Collects the field types of every line through IntArray.addUni. The result is empty when
        // the format has no paragraphs, which makes copyParams copy no field settings.
        IntArray ret = new IntArray();
        if (!isNoParagraph()) {
            for (int li = 0; li < lineArr.size(); li++) {
                TabTxtLineFormat lf = lineArr.get(li);
                for (int fi = 0; fi < lf.getFieldCount(); fi++) {
                    ret.addUni(lf.getField(fi).getFldType());
                }
            }
        }
        return ret;
    }

    /**
     * retrieve the parameters of the first field of the given type
     */
    public TabTxtFldParam getParam(int fldType) {
        // Uses the first line that has a field of exactly this type; later lines with the same
        // type are ignored. With no match it returns the defaults (false, 0.0).
        TabTxtFldParam ret = new TabTxtFldParam();
        if (!isNoParagraph()) {
            for (int i = 0; i < lineArr.size(); i++) {
                TabTxtLineFormat lf = lineArr.get(i);
                TabTxtFldFormat fld = lf.findField(fldType, -1);
                if (fld != null) {
                    ret.varWidth = fld.getVarWidth();
                    ret.minScale = fld.getMinScale();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * set the parameters of the first found field of the given type;
     * varying width is only kept for body lines
     */
    public void setParam(int fldType, TabTxtFldParam prm) {
        // Changes only the first field of this type that it finds, searched line by line, matching
        // what getParam reads. varWidth is stored only on body lines and forced to false
        // elsewhere, while minScale is always copied. Nothing changes when the format has no
        // paragraphs or no field of that type exists.
        if (!isNoParagraph()) {
            for (int i = 0; i < lineArr.size(); i++) {
                TableTxtFormat.TabTxtLineFormat lf = lineArr.get(i);
                TableTxtFormat.TabTxtFldFormat fld = lf.findField(fldType, -1);
                if (fld != null) {
                    boolean varw = false;
                    if (lf.isBody())
                        varw = prm.varWidth;
                    fld.setVarWidth(varw);
                    fld.setMinScale(prm.minScale);
                    break;
                }
            }
        }
    }

    public boolean hasVarWidth() {
        // Only fields of body lines count, since setParam never leaves varWidth set on other
        // lines.
        if (!isNoParagraph()) {
            for (int li = 0; li < lineArr.size(); li++) {
                TableTxtFormat.TabTxtLineFormat lf = lineArr.get(li);
                if (lf.isBody()) {
                    for (int fi = 0; fi < lf.getFieldCount(); fi++) {
                        TableTxtFormat.TabTxtFldFormat fld = lf.getField(fi);
                        if (fld.getVarWidth())
                            return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasMinScale() {
        // True if any field in any line has a nonzero minimum scale, unless the format has no
        // paragraphs.
        if (!isNoParagraph()) {
            for (int i = 0; i < lineArr.size(); i++) {

                TabTxtLineFormat lf = lineArr.get(i);
                if (lf.hasMinScale())
                    return true;
            }
        }
        return false;
    }

    public void copyParams(TableTxtFormat src) {
        // Copying onto itself is skipped. minFree is always copied. Field parameters are copied
        // for each type that src reports, and only where this format has a field of that type;
        // other fields keep their values.
        if (this != (src)) {
            setMinFree(src.getMinFree());
            IntArray pfields = src.getParamFields();
            for (int i = 0; i < pfields.size(); i++) {
                int fldType = pfields.get(i);
                TabTxtFldParam prm = src.getParam(fldType);
                setParam(fldType, prm);
            }
        }
    }



    public boolean accept(Function<IFldTypeAccessor, Boolean> callback) {
        // Calls the callback on every field and on each of its separators, line by line, without
        // stopping early. The result is true if any call returned true. A null Boolean from the
        // callback throws NullPointerException when booleanValue is called.
        boolean result = false;
        for (TabTxtLineFormat line: lineArr) {
            for(TabTxtFldFormat fld: line.getFldArr()) {
                if(callback.apply(fld).booleanValue()) result = true;
                for (TabTxtFldSeparator fldSep: fld.getSepArr()) {
                    if(callback.apply(fldSep).booleanValue()) result = true;
                }
            }
        }
        return result;
    }


    /**
     * FT_FIRSTTAG and FT_WRAPJOIN share the value 31, so the first tag doubles as the wrap/join
     * value.
     */
    private static final int	FT_FIRSTTAG	= 31;	/* TableTxtFormat				*/
    private static final int	FT_WRAPJOIN	= 31;	/* int32						*/
    private static final int	FT_OMINFREE	= 35;	/* 16.16						*/
    private static final int	FT_MINFREE	= 36;	/* double						*/
    private static final int	FT_TABHEAD	= 33;	/* string				 	*/
    private static final int	FT_TABFOOT	= 34;	/* string				 	*/
    private static final int	FT_LINEFORMAT	= 32;	/* block					*/
    private static final int	FT_LASTTAG	= 39;
    /**
     * Bit flags; only TABWJ_ALL_NOPARA is tested here. It is 1 after clear.
     */
    int 		 wrapJoin;
    /**
     * Minimum free space, held as a double whichever tag supplied it; copyParams copies it even
     * when no field parameters apply.
     */
    double			 minFree;
    String  tabHead;
    String  tabFoot;
    /**
     * Line formats in stream order; findLineFormat, isOld and every parameter query walk this
     * list.
     */
    List<TabTxtLineFormat> lineArr;

}
