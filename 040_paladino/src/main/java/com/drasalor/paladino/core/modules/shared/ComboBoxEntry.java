package com.drasalor.paladino.core.modules.shared;

/**
 * One entry of a combo box: the id that is stored and the label that is shown.
 */
public record ComboBoxEntry(String id, String label) {
}
