/*
 * Holds several groups of names as a tagged binary record: keyed items go into integer-keyed maps
 * of names, and colors and table or cell styles go into plain string lists. readContents rebuilds
 * the collections from a tag stream, writeContents emits them in the pairing the reader expects,
 * and addAll merges one result into another. Getters and setters hand out and store the live
 * collections, so changes made through either side are seen by this object.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckConflictsResult extends StructuredBinary {
	
	// tags
	private final static int COMPTEMPL_KEY = 0;
	/**
	 * writeContents always writes each *_KEY tag directly before its matching *_NAME tag, and that
	 * adjacency is what lets readContents attach a name to the right key.
	 */
	private final static int COMPTEMPL_NAME = 1;
	private final static int TABLE_FORMAT_KEY = 2;
	private final static int TABLE_FORMAT_NAME = 3;
	private final static int STYLE_KEY = 4;
	private final static int STYLE_NAME = 5;
	private final static int COLOR = 6;
	private final static int ELE_LAYOUT_KEY = 7;
	private final static int ELE_LAYOUT_NAME = 8;
	private final static int PAGE_LAYOUT_KEY = 9;
	private final static int PAGE_LAYOUT_NAME = 10;
	private final static int TABLE_STYLE = 11;
	private final static int CELL_STYLE = 12;

	private Map<Integer, String> compTemplates;
	private Map<Integer, String> tableFormats;
	private Map<Integer, String> styles;
	private List<String> colors;
	private Map<Integer, String> eleLayouts;
	private Map<Integer, String> pageLayouts;
	private List<String> tableStyles;
	private List<String> cellStyles;

	public CheckConflictsResult() {
		compTemplates = new HashMap<>();
		tableFormats = new HashMap<>();
		styles = new HashMap<>();
		colors = new ArrayList<>();
		eleLayouts = new HashMap<>();
		pageLayouts = new HashMap<>();
		tableStyles = new ArrayList<>();
		cellStyles = new ArrayList<>();
	}

	/**
	 * Maps merge with putAll, so a key already present takes the argument's name; lists append, so
	 * the same color or style can appear twice after merging.
	 */
	public void addAll(CheckConflictsResult result) {
		compTemplates.putAll(result.getCompTemplates());
		tableFormats.putAll(result.getTableFormats());
		styles.putAll(result.getStyles());
		colors.addAll(result.getColors());
		eleLayouts.putAll(result.getEleLayouts());
		pageLayouts.putAll(result.getPageLayouts());
		tableStyles.addAll(result.getTableStyles());
		cellStyles.addAll(result.getCellStyles());
	}

	public Map<Integer, String> getCompTemplates() {
		return compTemplates;
	}

	/**
	 * Stores the caller's map itself, so later readContents or addAll calls add into that map.
	 */
	public void setCompTemplates(Map<Integer, String> compTemplates) {
		this.compTemplates = compTemplates;
	}

	public Map<Integer, String> getTableFormats() {
		return tableFormats;
	}

	public void setTableFormats(Map<Integer, String> tableFormats) {
		this.tableFormats = tableFormats;
	}

	public Map<Integer, String> getStyles() {
		return styles;
	}

	public void setStyles(Map<Integer, String> styles) {
		this.styles = styles;
	}

	public List<String> getColors() {
		return colors;
	}

	public void setColors(List<String> colors) {
		this.colors = colors;
	}

	public Map<Integer, String> getEleLayouts() {
		return eleLayouts;
	}

	public void setEleLayouts(Map<Integer, String> eleLayouts) {
		this.eleLayouts = eleLayouts;
	}

	public Map<Integer, String> getPageLayouts() {
		return pageLayouts;
	}

	public void setPageLayouts(Map<Integer, String> pageLayouts) {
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
	 * One key variable serves all maps: any *_KEY tag updates it and the next *_NAME tag stores
	 * under whatever key was read last. For example STYLE_KEY 5 then STYLE_NAME "A" yields styles
	 * {5="A"}; a name tag with no key tag before it is stored under 0. Collections are not cleared
	 * first, so reading into a filled object adds to its contents.
	 */
	public void readContents() throws ComoException {
		int key = 0;
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		while (!eof) { // continue until end of stream
			readTag(tag);
			// readTag can hit the end of the stream; continuing lets the while test see eof and
			// leave the loop without reading a value.
			if (eof) { // continue to proper EOF handling
				continue;
			}
			switch (tag.tag) {
			case COMPTEMPL_KEY:
				// The value is read as a long and cast to int, so bits above the low 32 are
				// dropped.
				key = (int) readSignedLongValue();
				break;
			case COMPTEMPL_NAME:
				String templateName = readWidestringValue();
				compTemplates.put(key, templateName);
				break;
			case TABLE_FORMAT_KEY:
				key = (int) readSignedLongValue();
				break;
			case TABLE_FORMAT_NAME:
				String tableFormatName = readWidestringValue();
				tableFormats.put(key, tableFormatName);
				break;
			case STYLE_KEY:
				key = (int) readSignedLongValue();
				break;
			case STYLE_NAME:
				String styleName = readWidestringValue();
				styles.put(key, styleName);
				break;
			case COLOR:
				String color = readWidestringValue();
				colors.add(color);
				break;
			case ELE_LAYOUT_KEY:
				key = (int) readSignedLongValue();
				break;
			case ELE_LAYOUT_NAME:
				String eleLayoutName = readWidestringValue();
				eleLayouts.put(key, eleLayoutName);
				break;
			case PAGE_LAYOUT_KEY:
				key = (int) readSignedLongValue();
				break;
			case PAGE_LAYOUT_NAME:
				String pageLayoutName = readWidestringValue();
				pageLayouts.put(key, pageLayoutName);
				break;
			case TABLE_STYLE:
				String tableStyle = readWidestringValue();
				tableStyles.add(tableStyle);
				break;
			case CELL_STYLE:
				String cellStyle = readWidestringValue();
				cellStyles.add(cellStyle);
				break;
			// Any tag outside 0..12 aborts reading with a runtime exception rather than a
			// ComoException, leaving whatever was already stored.
			default:
				throw new InvalidParameterException("Unknown tag: " + tag.tag);
			}
		}

	}

	/**
	 * Writes the groups in a fixed order, each map entry as a key tag immediately followed by its
	 * name tag; entry order follows HashMap iteration and is not fixed, but the pairing survives.
	 * Lists are written in list order, one tag per element.
	 */
	public void writeContents() throws ComoException {
		for (Map.Entry<Integer, String> compTemplate : compTemplates.entrySet()) {
			writeSignedLongValue(COMPTEMPL_KEY, compTemplate.getKey());
			writeWidestringValue(COMPTEMPL_NAME, compTemplate.getValue());
		}

		for (Map.Entry<Integer, String> tableFormat : tableFormats.entrySet()) {
			writeSignedLongValue(TABLE_FORMAT_KEY, tableFormat.getKey());
			writeWidestringValue(TABLE_FORMAT_NAME, tableFormat.getValue());
		}

		for (Map.Entry<Integer, String> style : styles.entrySet()) {
			writeSignedLongValue(STYLE_KEY, style.getKey());
			writeWidestringValue(STYLE_NAME, style.getValue());
		}

		for (String color : colors) {
			writeWidestringValue(COLOR, color);
		}

		for (Map.Entry<Integer, String> eleLayout : eleLayouts.entrySet()) {
			writeSignedLongValue(ELE_LAYOUT_KEY, eleLayout.getKey());
			writeWidestringValue(ELE_LAYOUT_NAME, eleLayout.getValue());
		}

		for (Map.Entry<Integer, String> pageLayout : pageLayouts.entrySet()) {
			writeSignedLongValue(PAGE_LAYOUT_KEY, pageLayout.getKey());
			writeWidestringValue(PAGE_LAYOUT_NAME, pageLayout.getValue());
		}

		for (String tableStyle : tableStyles) {
			writeWidestringValue(TABLE_STYLE, tableStyle);
		}

		for (String cellStyle : cellStyles) {
			writeWidestringValue(CELL_STYLE, cellStyle);
		}

	}

	/**
	 * True only when all eight collections are empty.
	 */
	@Override
	public boolean isEmpty() {
		return (compTemplates.isEmpty() && tableFormats.isEmpty() && styles.isEmpty() && colors.isEmpty() && eleLayouts.isEmpty()
				&& pageLayouts.isEmpty() && tableStyles.isEmpty() && cellStyles.isEmpty());
	}

	/**
	 * Replaces the collections instead of emptying them, so a map or list obtained earlier from a
	 * getter keeps its old contents.
	 */
	public void clear() {
		compTemplates = new HashMap<>();
		tableFormats = new HashMap<>();
		styles = new HashMap<>();
		colors = new ArrayList<>();
		eleLayouts = new HashMap<>();
		pageLayouts = new HashMap<>();
		tableStyles = new ArrayList<>();
		cellStyles = new ArrayList<>();
	}

}
