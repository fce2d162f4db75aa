/*
 * Kinds of selection that StorySelectionModel.getType can report.
 */
package com.drasalor.lago.views.text.markup;

public enum StorySelectionType {

    NONE, STORY, TABLE, CELL
}
