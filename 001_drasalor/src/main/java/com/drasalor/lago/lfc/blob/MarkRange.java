package com.drasalor.lago.lfc.blob;

/**
 * A range of marked text in editor coordinates (embedded objects not counted), together with the
 * kind of mark.
 * 
 * @param <T> type of the mark description, e.g. the mark type or the replacement text of an embedded object
 */
public class MarkRange<T> {

	/** start index (editor style) */
	public int start;

	/** length of the range (editor style) */
	public int length;

	/** the mark type or replacement text */
	public T type;

	/** further data for the range, e.g. the mark itself for placeholder marks; may be <code>null</code> */
	public Object additionalInfo;

	@Override
	public String toString() {
		return "MarkRange[start=" + start + ", length=" + length + ", type=" + type + "]";
	}
}
