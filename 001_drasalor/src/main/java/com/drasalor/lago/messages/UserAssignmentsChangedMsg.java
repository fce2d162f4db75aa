package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.IMsg;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

/**
 * A message that indicates that the user assignment to some objects has changed.
 *
 */
public class UserAssignmentsChangedMsg implements IMsg {

	private final LagoDbObjType objType;
	private final TypedKey[] objects;

	/**
	 * @param objs a list with the Typed keys that changed
	 */
	public UserAssignmentsChangedMsg(List<TypedKey> objs) {
		// A null list becomes an empty array, which the array constructor rejects, so a null list
		// and an empty list both throw.
		this(objs!=null ? objs.toArray( new TypedKey[objs.size()] ) : new TypedKey[0] );
	}

	/**
	 * @param objects an array with the Typed keys that changed
	 */
	public UserAssignmentsChangedMsg(TypedKey[] objects) {
		if ( (objects==null) || (objects.length==0) ) {
			throw new IllegalArgumentException("The parameter objects may not be NULL or EMPTY");
		}
		this.objects = objects;
		// The first key fixes the type. Every key must match it, or construction fails, and a null
		// element throws NullPointerException.
		this.objType = objects[0].getType();
		for(TypedKey tk : objects) {
			if (tk.getType()!=objType) {
				throw new IllegalArgumentException("All objects must be of the same DB type!");
			}
		}
	}


	public LagoDbObjType getDBObjType() {
		return objType;
	}

	public TypedKey[] getObjects() {
		return objects;
	}

}
