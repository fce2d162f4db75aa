/*
 * Describes a copy request between two templates as a tagged binary record: source and target
 * template keys, a copy mode, four further short values, and lists of integer keys and string
 * names for the items involved. readContents fills the fields from a tag stream and writeContents
 * emits them, while isEmpty and clear both agree with the constructor's defaults. isCheckUnique
 * turns the stored mode into a yes or no answer through the nested CopyMode enum.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class CopyFromParam extends StructuredBinary {
    // tags
    private final static int SOURCE_TEMPLATE_KEY = 0;
    /**
     * These tag numbers belong to this record alone; they do not line up with
     * CheckConflictsResult, where for example COLOR is 6 rather than 10.
     */
    private final static int TARGET_TEMPLATE_KEY = 1;
    private final static int MODE = 2;
    private final static int COMP_TEMPL_HIERARCHY = 3;
    private final static int ELE_LAYOUT_HIERARCHY = 4;
    private final static int PAGE_LAYOUT_HIERARCHY = 5;
    private final static int LOCALIZE_GLOBALS = 6;
    private final static int COMPTEMPL_KEY = 7;
    private final static int TABLE_FORMAT = 8;
    private final static int STYLE = 9;
    private final static int COLOR = 10;
    private final static int ELE_LAYOUT = 11;
    private final static int PAGE_LAYOUT = 12;
    private final static int TABLE_STYLE = 13;
    private final static int CELL_STYLE = 14;

	/**
	 * Each mode carries the short code that is stored in copyMode and written under the MODE tag.
	 */
	public static enum CopyMode {
	    SELECTIVE((short) 0),
	    SYNCHRO_NEW((short) 1),
	    SYNCHRO_UPD((short) 2);
	    
	    public final short value;

	    private CopyMode(short value) {
	    			this.value = value;
	    }
	    
		/**
		 * Linear search by code; a code with no matching mode returns null instead of throwing,
		 * e.g. getEnum((short) 2) gives SYNCHRO_UPD and getEnum((short) 3) gives null.
		 */
		public static CopyMode getEnum(short value) {
			for (CopyMode v : values())
				if (v.value == value)
					return v;
			return null;
		}
	}
    private int sourceTemplateKey;
    private int targetTemplateKey;
    /**
     * Kept as the raw short rather than a CopyMode, so readContents and setMode can store codes
     * that no mode matches.
     */
    private short copyMode;
    private short compTemplHierarchy;
    private short eleLayoutHierarchy;
    private short pageLayoutHierarchy;
    private short localizeGlobals;
    /**
     * The integer lists are written with signed-long tags and the string lists with wide-string
     * tags; all keep insertion order and allow duplicates.
     */
    private List<Integer> compTemplKeys;
    private List<Integer> tableFormats;
    private List<Integer> styles;
    private List<String> colors;
    private List<Integer> eleLayouts;
    private List<Integer> pageLayouts;
    private List<String> tableStyles;
    private List<String> cellStyles;
    
    /**
     * These defaults are exactly the state isEmpty tests for and clear restores, so a new object
     * reports empty.
     */
    public CopyFromParam() {
    		sourceTemplateKey = 0;
    		targetTemplateKey = 0;
    		copyMode = CopyMode.SELECTIVE.value;
    		compTemplHierarchy = 0;
    		eleLayoutHierarchy = 0;
    		pageLayoutHierarchy = 0;
		localizeGlobals = 0;

    		compTemplKeys = new ArrayList<>();
    		tableFormats = new ArrayList<>();
    		styles = new ArrayList<>();
    		colors = new ArrayList<>();
    		eleLayouts = new ArrayList<>();
    		pageLayouts = new ArrayList<>();
    		tableStyles = new ArrayList<>();
    		cellStyles = new ArrayList<>();
    }

    public int getSourceTemplateKey() {
        return sourceTemplateKey;
    }

    public void setSourceTemplateKey(int sourceTemplateKey) {
        this.sourceTemplateKey = sourceTemplateKey;
    }

    public int getTargetTemplateKey() {
        return targetTemplateKey;
    }

    public void setTargetTemplateKey(int targetTemplateKey) {
        this.targetTemplateKey = targetTemplateKey;
    }

    public short getMode() {
        return copyMode;
    }

    public void setMode(short mode) {
        this.copyMode = mode;
    }

    public short getCompTemplHierarchy() {
        return compTemplHierarchy;
    }

    public void setCompTemplHierarchy(short compTemplHierarchy) {
        this.compTemplHierarchy = compTemplHierarchy;
    }

    public short getEleLayoutHierarchy() {
        return eleLayoutHierarchy;
    }

    public void setEleLayoutHierarchy(short eleLayoutHierarchy) {
        this.eleLayoutHierarchy = eleLayoutHierarchy;
    }

    public short getPageLayoutHierarchy() {
        return pageLayoutHierarchy;
    }

    public void setPageLayoutHierarchy(short pageLayoutHierarchy) {
        this.pageLayoutHierarchy = pageLayoutHierarchy;
    }

    public short getLocalizeGlobals() {
        return localizeGlobals;
    }

    public void setLocalizeGlobals(short localizeGlobals) {
        this.localizeGlobals = localizeGlobals;
    }

    public List<Integer> getCompTemplKeys() {
        return compTemplKeys;
    }

    public void setCompTemplKeys(List<Integer> compTemplKeys) {
        this.compTemplKeys = compTemplKeys;
    }

    public List<Integer> getTableFormats() {
        return tableFormats;
    }

    public void setTableFormats(List<Integer> tableFormats) {
        this.tableFormats = tableFormats;
    }

    public List<Integer> getStyles() {
        return styles;
    }

    public void setStyles(List<Integer> styles) {
        this.styles = styles;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<Integer> getEleLayouts() {
        return eleLayouts;
    }

    public void setEleLayouts(List<Integer> eleLayouts) {
        this.eleLayouts = eleLayouts;
    }

    public List<Integer> getPageLayouts() {
        return pageLayouts;
    }

    public void setPageLayouts(List<Integer> pageLayouts) {
        this.pageLayouts = pageLayouts;
    }

    public List<String> getTableStyles() {
        return tableStyles;
    }

    public void setTableStyles(List<String> tableStyles) {
        this.tableStyles = tableStyles;
    }

    public List<String> getCellStyles() {
        return cellStyles;
    }

    public void setCellStyles(List<String> cellStyles) {
        this.cellStyles = cellStyles;
    }

    /**
     * SELECTIVE and SYNCHRO_UPD give true and SYNCHRO_NEW gives false. A code outside 0..2 makes
     * getEnum return null, and switching on a null enum throws NullPointerException before any
     * case is tried.
     */
    public boolean isCheckUnique() {
    	boolean res;
    	switch (CopyMode.getEnum(copyMode)) {
    	case SELECTIVE:
    	case SYNCHRO_UPD:
    		res = true;
    		break;
    	case SYNCHRO_NEW:
    		res = false;
    		break;
    	default:
    		throw new MatchException(null, null);
    	}
		return res;
    }
    
	/**
	 * Scalar tags overwrite their field, so the last occurrence wins; list tags append one element
	 * each in stream order. Lists are not cleared beforehand, so reusing an object needs clear
	 * first, and tags absent from the stream leave their field at its current value.
	 */
	public void readContents() throws ComoException {
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		while (!eof) { // continue until end of stream
			readTag(tag);
			// Reaching the end inside readTag ends the loop through the while test without reading
			// a value.
			if (eof) { // continue to proper EOF handling
				continue;
			}
			switch (tag.tag) {
			case SOURCE_TEMPLATE_KEY:
				// Signed long values are narrowed to int, so only the low 32 bits are kept.
				sourceTemplateKey = (int) readSignedLongValue();
				break;
			case TARGET_TEMPLATE_KEY:
				targetTemplateKey = (int) readSignedLongValue();
				break;
			case MODE:
				// The result of readSignedShortValue is cast to short, keeping its low 16 bits.
				copyMode = (short) readSignedShortValue();
				break;
			case COMP_TEMPL_HIERARCHY:
				compTemplHierarchy = (short) readSignedShortValue();
				break;
			case ELE_LAYOUT_HIERARCHY:
				eleLayoutHierarchy = (short) readSignedShortValue();
				break;
			case PAGE_LAYOUT_HIERARCHY:
				pageLayoutHierarchy = (short) readSignedShortValue();
				break;
			case LOCALIZE_GLOBALS:
				localizeGlobals = (short) readSignedShortValue();
				break;
			case COMPTEMPL_KEY:
				Integer compTemplKey = (int) readSignedLongValue();
                compTemplKeys.add(compTemplKey);
                break;
			case TABLE_FORMAT:
				Integer tableFormat = (int) readSignedLongValue();
                tableFormats.add(tableFormat);
                break;
			case STYLE:
				Integer style = (int) readSignedLongValue();
                styles.add(style);
                break;
			case COLOR:
				String color = readWidestringValue();
				colors.add(color);
                break;
			case ELE_LAYOUT:
				Integer eleLayout = (int) readSignedLongValue();
                eleLayouts.add(eleLayout);
                break;
			case PAGE_LAYOUT:
				Integer pageLayout = (int) readSignedLongValue();
                pageLayouts.add(pageLayout);
                break;
			case TABLE_STYLE:
				String tableStyle = readWidestringValue();
				tableStyles.add(tableStyle);
                break;
			case CELL_STYLE:
				String cellStyle = readWidestringValue();
				cellStyles.add(cellStyle);
                break;
			// Tags outside 0..14 stop reading with a runtime exception; fields and lists filled so
			// far keep their values.
			default:
				throw new InvalidParameterException("Unknown tag: " + tag.tag);
			}
		}
	}

	/**
	 * The seven scalar values are written on every call, even at their defaults, followed by each
	 * list in a fixed order with one tag per element; reading the output into a fresh object
	 * restores the same values and list order.
	 */
	public void writeContents() throws ComoException {
        writeSignedLongValue(SOURCE_TEMPLATE_KEY, sourceTemplateKey);
        writeSignedLongValue(TARGET_TEMPLATE_KEY, targetTemplateKey);
        writeSignedShortValue(MODE, copyMode);
        writeSignedShortValue(COMP_TEMPL_HIERARCHY, compTemplHierarchy);
        writeSignedShortValue(ELE_LAYOUT_HIERARCHY, eleLayoutHierarchy);
        writeSignedShortValue(PAGE_LAYOUT_HIERARCHY, pageLayoutHierarchy);
        writeSignedShortValue(LOCALIZE_GLOBALS, localizeGlobals);
        for (Integer compTemplKey : compTemplKeys) {
	        writeSignedLongValue(COMPTEMPL_KEY, compTemplKey);
        }
        for (Integer tableFormat : tableFormats) {
	        writeSignedLongValue(TABLE_FORMAT, tableFormat);
        }
        for (Integer style : styles) {
	        writeSignedLongValue(STYLE, style);
        }
        for (String color : colors) {
	        writeWidestringValue(COLOR, color);
        }
        for (Integer eleLayout : eleLayouts) {
	        writeSignedLongValue(ELE_LAYOUT, eleLayout);
        }
        for (Integer pageLayout : pageLayouts) {
	        writeSignedLongValue(PAGE_LAYOUT, pageLayout);
        }
        for (String tableStyle : tableStyles) {
	        writeWidestringValue(TABLE_STYLE, tableStyle);
        }
        for (String cellStyle : cellStyles) {
	        writeWidestringValue(CELL_STYLE, cellStyle);
        }
	}

	/**
	 * True only when every scalar equals its constructor default (0, with copyMode SELECTIVE) and
	 * all eight lists are empty.
	 */
	@Override
	public boolean isEmpty() {
        return sourceTemplateKey == 0 && targetTemplateKey == 0 && copyMode ==  CopyMode.SELECTIVE.value
        		&& compTemplHierarchy == 0 && eleLayoutHierarchy == 0 && pageLayoutHierarchy == 0 && localizeGlobals == 0
        		&& compTemplKeys.isEmpty() && tableFormats.isEmpty() && styles.isEmpty() && colors.isEmpty()
        		&& eleLayouts.isEmpty() && pageLayouts.isEmpty() && tableStyles.isEmpty() && cellStyles.isEmpty();
	}

	/**
	 * Resets scalars to the constructor defaults and replaces each list with a new one, so lists
	 * fetched earlier through getters keep their old elements.
	 */
	public void clear() {
		sourceTemplateKey = 0;
		targetTemplateKey = 0;
		copyMode = CopyMode.SELECTIVE.value;
		compTemplHierarchy = 0;
		eleLayoutHierarchy = 0;
		pageLayoutHierarchy = 0;
		localizeGlobals = 0;

		compTemplKeys = new ArrayList<>();
		tableFormats = new ArrayList<>();
		styles = new ArrayList<>();
		colors = new ArrayList<>();
		eleLayouts = new ArrayList<>();
		pageLayouts = new ArrayList<>();
		tableStyles = new ArrayList<>();
		cellStyles = new ArrayList<>();
	}
}
