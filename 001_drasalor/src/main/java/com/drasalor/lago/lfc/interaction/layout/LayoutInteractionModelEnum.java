package com.drasalor.lago.lfc.interaction.layout;

/**
 * The two layout interaction models of a user in a copy between documents.
 */
public enum LayoutInteractionModelEnum {
	SOURCE,
	TARGET
}
