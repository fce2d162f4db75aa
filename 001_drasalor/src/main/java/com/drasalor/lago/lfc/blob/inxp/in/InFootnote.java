/*
 * Holds a number and an embedded InStoryThread and serializes them through StructuredBinary, with
 * the thread written as a nested struct under its own tag. Emptiness, clearing, copying and
 * equality all pass through to the thread, so a footnote is empty only when its number is 0 and
 * its thread is empty.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InFootnote extends StructuredBinary
{
	private static final int INFOOTNOTE_NONE = 1300;
	private static final int INFOOTNOTE_NUMBER = 1301;
	private static final int INFOOTNOTE_STORYTHREAD = 1304;

	private int number;
	/**
	 * Never null: both constructors create it and clear empties it in place, so readContents can
	 * read the nested struct straight into it.
	 */
	private InStoryThread storyThread;

	public InFootnote()
	{
		number = 0;
		storyThread = new InStoryThread();
	}

	/**
	 * Deep-copies the story thread through its copy constructor, so the two footnotes do not share
	 * it.
	 */
	public InFootnote(InFootnote object)
	{
		number = object.number;
		storyThread = new InStoryThread(object.storyThread);
	}

	@Override
	public boolean isEmpty()
	{
		return number == 0 && storyThread.isEmpty();
	}

	public void clear()
	{
		number = 0;
		storyThread.clear();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(number, storyThread);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InFootnote other = (InFootnote) obj;
		return number == other.number
				&& Objects.equals(storyThread, other.storyThread);
	}
	
	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		while (!eof)
		{
			readTag(tag);
			if (eof)
				continue;
			switch (tag.tag)
			{
				case INFOOTNOTE_NUMBER:
					number = (int) readSignedLongValue();
					break;
				case INFOOTNOTE_STORYTHREAD:
					readStructValue(storyThread);
					break;
				default:
					skipValue();
					break;
			}
		}
	}

	/**
	 * The thread is written only when it is not empty. When that tag is absent, reading leaves the
	 * thread in whatever state it already had.
	 */
	public void writeContents() throws ComoException
	{
		if (number != 0)
			writeSignedLongValue(INFOOTNOTE_NUMBER, number);
		if (!storyThread.isEmpty())
			writeStructValue(INFOOTNOTE_STORYTHREAD, storyThread);
	}
}
