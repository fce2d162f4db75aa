/*
 * Wraps a layout blob and treats the first table of its first text story as a grid of strings.
 * getTable creates that table on first use, adding a story and a table to the blob when they are
 * missing, and caches it in tableBlob. getBlob writes the cached table back into story 0 before
 * returning the blob. Callers must therefore read the blob through getBlob after edits, both
 * directly and when copying. The blob factory is likewise fetched lazily from
 * BlobFactory.getInstance.
 */
package com.drasalor.lago.lfc.layout.stickering;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.IxBlobFactory;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;

public class StickerComponent {
	private final IxLayObj blob;
	private IxBlobFactory factory;
	private IxTabObj tableBlob;
	
	public static StickerComponent newInstance(LayoutComponent component) throws ComoException {
		return new StickerComponent(component.getBlob());
	}
	
	/**
	 * Makes a new layout object from the factory and copies into it the content returned by the
	 * source's getBlob, so table edits pending in the source are carried over.
	 */
	public static StickerComponent newInstance(StickerComponent sticker) throws ComoException {
		IxLayObj blob = sticker.getBlobFactory().createLayoutObject();
		blob.setContent(sticker.getBlob().getContent());
		return new StickerComponent(blob);
	}
	
	public StickerComponent(IxLayObj blob) {
		this.blob = blob;
		SafeGuard.notNull(this.blob);
	}

	public IxLayObj getBlob() throws ComoException {
		// Puts the cached table back into story 0 and the story back into the blob, so edits made
		// through tableBlob reach the returned blob.
		if (null != tableBlob) {
			IxStory story = blob.getText(0);
			story.setTable(0,tableBlob);
			blob.setText(0,story);
		}
		return blob;
	}
	
	private IxTabObj getTable() throws ComoException {
		
		// Makes sure story 0 and table 0 exist, storing the story back into the blob after adding
		// a table, and then caches table 0 for later calls.
		if (null == tableBlob) {
			if (0 == blob.getTextCount())
				blob.addText(getBlobFactory().createStory());
			IxStory story = blob.getText(0);
			if (0 == story.getTableCount()) {
				story.add(getBlobFactory().createTable());
				blob.setText(0,story);
			}
			tableBlob = story.getTable(0);
		}
		return tableBlob;
	}

	private IxBlobFactory getBlobFactory() throws ComoException {
		if (null == factory) {
			factory = BlobFactory.getInstance();
		}
		return factory;
	}
	
	public boolean isEmpty() throws ComoException {
		IxTabObj table = getTable();
		return table.isEmpty();
	}

	public int getRowCount() throws ComoException {
		IxTabObj table = getTable();
		return table.getRowCount();
	}

	public int getColCount() throws ComoException {
		IxTabObj table = getTable();
		return table.getColCount();
	}
	
	public String getText(final int row, final int col) throws ComoException {
		IxTabObj table = getTable();
		// The table API takes the column before the row, the reverse of this method's parameters;
		// a missing cell gives an empty string.
		IxStory story = table.getText(col, row);
		return story != null ? story.getText() : "";
	}
	
	public void setText(final int row, final int col, final String text) throws ComoException {
		IxTabObj table = getTable();
		// An empty table is first created as 1x1, and then columns and rows are appended until the
		// indices fit. For example, setText(2, 1, ...) on an empty table grows it to 2 columns and
		// 3 rows.
		if (table.isEmpty()) {
			table.create(1, 1, 0.0d, 0.0d);
		}
		while (col >= table.getColCount()) {
			table.addCol(table.getColCount(), 0.0d);
		}
		while (row >= table.getRowCount()) {
			table.addRow(table.getRowCount(), 0.0d);
		}
		// Each write replaces the cell with a fresh story; null text leaves the cell empty.
		IxStory story = getBlobFactory().createStory();
		if (null != text)
			story.add(text);
		table.setText(col,row, story);
	}

	public void swapColumn(final int col1, final int col2) throws ComoException {
		// Both texts are read before either is written, so neither value is lost. The row count is
		// taken once before the loop.
		int n = getRowCount(); 
		for (int row = 0; row < n; row++) {
			String text1 = getText(row, col1); 
			String text2 = getText(row, col2); 
			setText(row, col2, text1);
			setText(row, col1, text2);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		try {
			int n = getRowCount(); 
			for (int row = 0; row < n; row++) { 
				if (row > 0) 
					buf.append("\n");
				int m = getColCount(); 
				for (int col = 0; col < m; col++ ) {
					if (col > 0)
						buf.append("\t");
					buf.append(getText(row, col));
				}
			}
		} catch (ComoException e) {
			// On failure the partial grid is dropped and the exception text is returned instead.
			buf.setLength(0);
			buf.append(e.toString());
		}
		return buf.toString();
	}
}
