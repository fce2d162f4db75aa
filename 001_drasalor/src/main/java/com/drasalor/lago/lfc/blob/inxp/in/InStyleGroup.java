/*
 * Holds a named group whose children are groups of the same type, forming a tree that is read from
 * and written to a tagged binary stream. readContents sets the name or appends each nested child
 * in stream order, and writeContents writes the name only when it is non-empty, then every child
 * in list order, so a round trip keeps the child order.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InStyleGroup  extends StructuredBinary {
	private static final int INSTYLEGROUP_NONE = 1500;
	private static final int INSTYLEGROUP_NAME = 1501;
	private static final int INSTYLEGROUP_STYLEGROUP = 1502;


	private String name;
	private List<InStyleGroup> styleGroupArr;

public InStyleGroup() {
	name = "";
	styleGroupArr = new ArrayList<>();
}


	public InStyleGroup(InStyleGroup object) {

		name = object.name;
		styleGroupArr = new ArrayList<>();
		InStyleGroup styleGroup; 
		int count = object.styleGroupArr.size();
		for (int i = 0; i < count; ++i) {
			// Each child is copied through this same constructor, so the whole subtree is
			// duplicated and the copy shares no group objects with the source.
			styleGroup = new InStyleGroup(object.styleGroupArr.get(i));
			styleGroupArr.add(styleGroup);		
		}

}


		
	@Override
	public boolean isEmpty() {
		// A group with no name and no children writes no tags at all.
		return name.isEmpty() && styleGroupArr.isEmpty();
	}

	public void clear() {
		name = "";
		styleGroupArr.clear();
}



	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(name, styleGroupArr);
		return result;
	}



	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		InStyleGroup other = (InStyleGroup) obj;
		return Objects.equals(name, other.name) && Objects.equals(styleGroupArr, other.styleGroupArr);
	}


	public void readContents() throws ComoException{
		Tag tag = new Tag();
		while (!eof) {
			readTag(tag);
			// When readTag reaches the end of the stream, continue lets the loop test end the read
			// without acting on the stale tag.
			if(eof) continue; 
			
			switch (tag.tag) {
			case INSTYLEGROUP_NAME:
				name = readWidestringValue();
				break;
			case INSTYLEGROUP_STYLEGROUP:
				// Each repeated group tag gets a fresh child, so two group tags in a row yield two
				// list entries.
				InStyleGroup styleGroup = new InStyleGroup();
				readStructValue(styleGroup);
				styleGroupArr.add(styleGroup);
				break;
			default:
				// Unknown tags are skipped, so streams that carry extra tags still load.
				skipValue();				
			}
		}	
	}


	public void writeContents() throws ComoException{
		if (name.length() != 0) {
			writeWidestringValue(INSTYLEGROUP_NAME, name);
		}
		int count = styleGroupArr.size();
		for (int i = 0; i < count; ++i) {
			InStyleGroup styleGroup = styleGroupArr.get(i);
			writeStructValue(INSTYLEGROUP_STYLEGROUP, styleGroup);
		}
	}

	
}
