/*
 * Holds a text range, given by start and end offsets, together with a list of IxAttribute objects,
 * and reads and writes them as tagged fields through the StructuredBinary base. When reading, the
 * factory builds each attribute from the class type tag that comes before it, so writeContents
 * emits a class type ahead of every attribute to keep that pairing. Equality and hashing look only
 * at the set of attributes, not at the range.
 */
package com.drasalor.lago.lfc.blob.inxp.ix;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class IxTextRunMark extends StructuredBinary implements IIxTextRun {
	private static final int IXTEXTRUNMARK_NONE = 300;
    private static final int IXTEXTRUNMARK_START = 301;
    private static final int IXTEXTRUNMARK_END = 302;
    private static final int IXTEXTRUNMARK_CLASSTYPE = 303;
    private static final int IXTEXTRUNMARK_CLASS = 304;
    
    private int start;
    private int end;
    private List<IxAttribute> attributeArr;
    /**
     * Creates attribute instances by class type during readContents; the copy constructor shares
     * it rather than copying it.
     */
    private IxAttributeFactory factory;
    
    public IxTextRunMark(IxAttributeFactory factory) {
    	this.start = 0;
    	this.end = 0;
    	this.attributeArr = new ArrayList<>();
    	this.factory = factory;
    }
    
    public IxTextRunMark(int start, int end, IxAttributeFactory factory) {
    	this.start = start;
    	this.end = end;
    	this.attributeArr = new ArrayList<>();
    	this.factory = factory;
    }
    
    /**
     * Gives the copy its own list of cloned attributes; an attribute whose clone fails is logged
     * and left out, so the copy can hold fewer attributes than the source.
     */
    public IxTextRunMark(IxTextRunMark object) {
    	this.start = object.start;
    	this.end = object.end;
    	this.attributeArr = new ArrayList<>();
    	this.factory = object.factory;
    	int count = object.attributeArr.size();
    	for (int index = 0; index < count; index++) {
			IxAttribute attribute = object.attributeArr.get(index);
			try {
				this.attributeArr.add((IxAttribute) attribute.clone());
			} catch (CloneNotSupportedException e) {
				Logger.APPLICATION.error("Can not clone attribute: ", e);
			}
		}
    }

	@Override
	public boolean isEmpty() {
		return ((this.start == 0) && (this.end == 0) && this.attributeArr.isEmpty());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashing a set of the attributes makes the result ignore order and duplicates, in line
		// with equals, and leaves start and end out.
		result = prime * result + Objects.hash(new HashSet<>(attributeArr));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final IxTextRunMark other = (IxTextRunMark) obj;
		return compareLists(this.attributeArr, other.attributeArr);
	}
	
	/**
	 * Compares the lists as sets, so order and repeats are ignored: [a, a, b] equals [b, a].
	 * Membership rests on the elements' equals and hashCode.
	 */
	public static <T> boolean compareLists(List<T> list1, List<T> list2) {
		Set<T> set1 = list1.stream().collect(Collectors.toSet());
		Set<T> set2 = list2.stream().collect(Collectors.toSet());
		return set1.equals(set2);
	}

	public void clear() {
		this.start = 0;
		this.end = 0;
		this.attributeArr.clear();
	}

	/**
	 * The list is not cleared first, so reading into a used mark appends to its attributes, and
	 * offsets missing from the stream keep their values. Unknown tags are skipped.
	 */
	public void readContents() throws ComoException {
        StructuredBinary.Tag tag = new StructuredBinary.Tag();
        // Carries the type from the last CLASSTYPE tag to the next CLASS tag; it stays 0 if a
        // CLASS tag comes first.
        int classType = 0;
        
        while(!eof) {
        	readTag(tag);
            if(eof) {
                continue;
            }
            
            switch(tag.tag) {
            case IXTEXTRUNMARK_START:
        		this.start = (int) readSignedLongValue();
        		break;
            case IXTEXTRUNMARK_END:
        		this.end = (int) readSignedLongValue();
        		break;
            case IXTEXTRUNMARK_CLASSTYPE:
            	classType = (int) readSignedLongValue();
            	break;
            case IXTEXTRUNMARK_CLASS:
            	try {
            		IxAttribute attribute = this.factory.CreateClass(classType, 0);
					readStructValue(attribute);
					this.attributeArr.add(attribute);
				} catch (CloneNotSupportedException e) {
					Logger.APPLICATION.error("Can not de-serialize attribute: ", e);
					skipValue();
				}
            	break;
            default:
            	skipValue();
            	break;
            }
        }
	}
	
	public void writeContents() throws ComoException {
	    writeSignedLongValue(IXTEXTRUNMARK_START, this.start);
	    writeSignedLongValue(IXTEXTRUNMARK_END, this.end);
	    
	    int count = this.attributeArr.size();
	    for (int index = 0; index < count; index++) {
			IxAttribute attribute = this.attributeArr.get(index);
			// Each attribute needs its type written right before it, because readContents builds
			// it from the last type seen.
			writeSignedLongValue(IXTEXTRUNMARK_CLASSTYPE, attribute.classType);
			writeStructValue(IXTEXTRUNMARK_CLASS, attribute);
		}
	}

	@Override
	public int getStart() {
		return this.start;
	}

	@Override
	public void setStart(int start) {
		this.start = start;
	}

	@Override
	public int getEnd() {
		return this.end;
	}

	@Override
	public void setEnd(int end) {
		this.end = end;
	}
	
    public int getCount() {
    	return this.attributeArr.size();
    }
    
    public IxAttribute get(int index) {
    	return this.attributeArr.get(index);
    }
    
    public void add(IxAttribute attribute) {
    	this.attributeArr.add(attribute);
    }
    
    public void del(int index) {
    	this.attributeArr.remove(index);
    }
    
    
    
    /**
     * Returns the first attribute with a matching class id, or null; indexArr, when given, gets
     * that position or -1 in element 0. For class ids [5, 7, 7] and classId 7 it returns the one
     * at 1 and sets indexArr[0] to 1.
     */
    public IxAttribute findMark(int classId, int[] indexArr) {
    	IxAttribute foundAttribute = null;
    	if (indexArr != null) {
    		indexArr[0] = -1;
    	}
    	
    	int count = this.attributeArr.size();
    	for (int index = 0; (foundAttribute == null) && (index < count); index++) {
			IxAttribute attribute = this.attributeArr.get(index);
			if (attribute.getClassId() == classId) {
				foundAttribute = attribute;
				if (indexArr != null) {
					indexArr[0] = index;
				}
			}
		}
    	
    	return foundAttribute;
    }

	/**
	 * Returns the live list, so changes through it alter this mark.
	 */
	public List<IxAttribute> getAttributeArr() {
		return attributeArr;
	}

	public void setAttributeArr(List<IxAttribute> attributeArr) {
		this.attributeArr = attributeArr;
	}
}
