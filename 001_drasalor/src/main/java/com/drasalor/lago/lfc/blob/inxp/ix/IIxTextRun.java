package com.drasalor.lago.lfc.blob.inxp.ix;

/**
 * Interface to access the text runs of a text frame.
 */
public interface IIxTextRun {
    int getStart();

    void setStart(int cursorStart);

    int getEnd();

    void setEnd(int cursorEnd);
}
