package com.drasalor.lago.views.text.markup;

import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Internal Model of Text Rendering.
 *
 */
public class RenderableTextModel {

	private TextModel textModel;

	private Set<MarkType> activeMarks;

	private final IBlobManagerMetaDataProvider metaDataProvider;

	/**
	 * Empty model. Serves as null object.
	 * 
	 * @param mdProvider
	 *            Metadata provider.
	 */
	public RenderableTextModel(IBlobManagerMetaDataProvider mdProvider) {
		// Empty text with no active marks; the same provider serves both the text model and this
		// wrapper.
		this(new TextModel("", mdProvider), new HashSet<>(), mdProvider);
	}

	public RenderableTextModel(TextModel textModel, Set<MarkType> activeMarks) {
		// The text model itself serves as the metadata provider here.
		this.metaDataProvider = textModel;
		this.textModel = textModel;
		this.activeMarks = activeMarks;
	}

	private RenderableTextModel(TextModel textModel, Set<MarkType> activeMarks, IBlobManagerMetaDataProvider mdProvider) {
		this.metaDataProvider = mdProvider;
		this.textModel = textModel;
		this.activeMarks = activeMarks;
	}

	public TextModel getTextModel() {
		return textModel;
	}

	public void setTextModel(TextModel textModel) {
		this.textModel = textModel;
	}

	public Set<MarkType> getActiveMarks() {
		return activeMarks;
	}

	private void setActiveMarks(Set<MarkType> activeMarks) {
		this.activeMarks = activeMarks;
	}

	/**
	 * Clones itself with a cloned text model and a copy of the active marks, using the same metadata provider.
	 */
	@Override
	public RenderableTextModel clone() {
		// Starts from an empty model and replaces its parts, so the clone shares only the metadata
		// provider.
		RenderableTextModel rtm = new RenderableTextModel(this.metaDataProvider);
		rtm.setTextModel(this.textModel.clone());
		// Requires the active set to be a HashSet; any other Set fails the cast.
		rtm.setActiveMarks((Set<MarkType>) ((HashSet<MarkType>) this.activeMarks).clone());
		return rtm;
	}

	/**
	 * Method transforming internal model to a human readable plain text dump.
	 * 
	 * @return The model as a String.
	 */
	public String dumpModelToString() {
		StringBuilder sb = new StringBuilder();
		for (char c : textModel.getPlainText().toCharArray()) {
			// Line breaks are shown as visible characters so the whole text stays on the first
			// line of the dump.
			if (c == '\r') {
				sb.append('©');
			} else if (c == '\n') {
				sb.append('¸');
			} else {
				sb.append(c);
			}
		}
		sb.append("\n");

		// One line per mark, e.g. "INSERT [4,10,3]" for id 4, start 10 and length 3.
		for (Mark mk : textModel.getMarks()) {
			sb.append(mk.getMarkType().name()).append(" [").append(mk.getId()).append(",").append(mk.getStartPos())
					.append(",").append(mk.getLength()).append("]\n");
		}
		return sb.toString();
	}

}
