/*
 * Holds a nested-styles attribute as three independent lists: integer style ids, style names and
 * words. It moves them to and from the tagged binary stream inherited from IxAttribute.
 * readContents loops over tags until eof and appends each tagged value to its list. writeContents
 * emits tag 1 with classId, then one tagged value per list element, so each list keeps its order
 * across a round trip. The copy constructor and setters copy the lists, while getters hand out the
 * live lists; the constructor passes 17 to the parent.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InAttributeNestedStyles extends IxAttribute
{
	/**
	 * Tag numbers for values in the stream; 101 to 103 each mark a single list element, so a list
	 * of n entries takes n tags.
	 */
	private static final int INATTRIBUTENESTEDSTYLES_NONE = 100;
	private static final int INATTRIBUTENESTEDSTYLES_ID = 101;
	private static final int INATTRIBUTENESTEDSTYLES_NAME = 102;
	private static final int INATTRIBUTENESTEDSTYLES_WORD = 103;
	
	private List<Integer> styleIdArr;
	private List<String> styleNameArr;
	private List<String> wordArr;

	public InAttributeNestedStyles(int classID)
	{
		super(classID, 17);
		this.styleIdArr = new ArrayList<Integer>();
		this.styleNameArr = new ArrayList<String>();
		this.wordArr = new ArrayList<String>();	
	}

	/**
	 * Each list is copied into a new ArrayList, so copy and source can add or remove entries
	 * independently; the Integer and String elements are immutable and shared.
	 */
	public InAttributeNestedStyles(InAttributeNestedStyles object)
	{
		super(object);
		this.styleIdArr = new ArrayList<Integer>(object.styleIdArr);
		this.styleNameArr = new ArrayList<String>(object.styleNameArr);
		this.wordArr = new ArrayList<String>(object.wordArr);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// Mixes the parent hash with classId, classType and the three lists; a List hash depends
		// on element order, so the same entries in another order usually hash differently.
		result = prime * result + Objects.hash(classId, classType, styleIdArr, styleNameArr, wordArr);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		InAttributeNestedStyles other = (InAttributeNestedStyles) obj;
		// Lists compare element by element in order, so ids [1, 2] and [2, 1] make two objects
		// unequal.
		return (classId == other.classId) && (classType == other.classType) && Objects.equals(styleIdArr, other.styleIdArr)
				&& Objects.equals(styleNameArr, other.styleNameArr) && Objects.equals(wordArr, other.wordArr);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return new InAttributeNestedStyles(this);
	}

	/**
	 * Appends to the current lists rather than replacing them: reading a stream with ids 5 and 7
	 * into an object already holding id 3 leaves [3, 5, 7].
	 */
	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		while (!eof)
		{
			readTag(tag);
			// readTag may set eof; continuing here lets the while test end the loop without acting
			// on the tag.
			if (eof)
			{
				continue;
			}
			switch (tag.tag)
			{
				case 1:
				{
					// Tag 1 carries the class id held by the parent; the cast keeps only the low
					// 32 bits of the long.
					classId = (int) readSignedLongValue();
					break;
				}
				case INATTRIBUTENESTEDSTYLES_ID:
				{
					int value = (int) readSignedLongValue();
					styleIdArr.add(value);
					break;
				}
				case INATTRIBUTENESTEDSTYLES_NAME:
				{
					String value = readWidestringValue();
					styleNameArr.add(value);
					break;
				}
				case INATTRIBUTENESTEDSTYLES_WORD:
				{
					String value = readWidestringValue();
					wordArr.add(value);
					break;
				}
				default:
				{
					// Tags not handled above have their value skipped, so the read position stays
					// aligned with the next tag.
					skipValue();
					continue;
				}
			}
		}
	}

	public void writeContents() throws ComoException
	{
		// classId is written under tag 1 even when zero, while each list contributes one tag per
		// element and nothing when empty.
		writeSignedLongValue(1, classId);
		int sizeArrStyleIdArr = styleIdArr.size();
		for (int i = 0; i < sizeArrStyleIdArr; i++)
		{
			Integer value = styleIdArr.get(i);
			// Style ids are left out while checksum writing is on, so a checksum covers only the
			// class id, names and words.
			if (!isWriteChecksum())
			{
				writeSignedLongValue(this.INATTRIBUTENESTEDSTYLES_ID, value);
			}
		}
		int sizeArrStyleNameArr = styleNameArr.size();
		for (int i = 0; i < sizeArrStyleNameArr; i++)
		{
			String value = styleNameArr.get(i);
			writeWidestringValue(this.INATTRIBUTENESTEDSTYLES_NAME, value);
		}
		int sizeArrWordArr = wordArr.size();
		for (int i = 0; i < sizeArrWordArr; i++)
		{
			String value = wordArr.get(i);
			writeWidestringValue(this.INATTRIBUTENESTEDSTYLES_WORD, value);
		}
	}

	@Override
	public void clear()
	{
		// classId is left unchanged; only the lists are emptied, which makes isEmpty return true.
		styleIdArr.clear();
		styleNameArr.clear();
		wordArr.clear();
	}

	@Override
	public boolean isEmpty()
	{
		return styleIdArr.isEmpty() && styleNameArr.isEmpty() && wordArr.isEmpty();
	}

	/**
	 * Returns the live list; changes through it alter this object and what writeContents emits.
	 */
	public List<Integer> getStyleIdArr()
	{
		return styleIdArr;
	}

	public void setStyleIdArr(List<Integer> styleIdArr)
	{
		// Stores a copy, so the caller's list stays independent; a null argument throws
		// NullPointerException from the ArrayList constructor.
		this.styleIdArr = new ArrayList<Integer>(styleIdArr);
	}

	public List<String> getStyleNameArr()
	{
		return styleNameArr;
	}

	public void setStyleNameArr(List<String> styleNameArr)
	{
		this.styleNameArr = new ArrayList<String>(styleNameArr);
	}

	public List<String> getWordArr()
	{
		return wordArr;
	}

	public void setWordArr(List<String> wordArr)
	{
		this.wordArr = new ArrayList<String>(wordArr);
	}
}
