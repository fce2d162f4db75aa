package com.drasalor.lago.lfc.workflow2.util.enums;

import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

/**
 * Adapter to convert between enum types {@link JobAttachmentEnum}
 * and {@link LagoDbObjType}.
 */
public final class JobAttachmentEnumAdapter {
	
	/**
	 * Prevent instantiation of that class.
	 */
	private JobAttachmentEnumAdapter() {} 
	

	/**
	 * Convenient method to convert a {@link LagoDbObjType} into
	 * a {@link JobAttachmentEnum}.
	 * 
	 * @return	Returns a enum value of the target enum type
	 * 			{@link JobAttachmentEnum}.
	 */
	public static JobAttachmentEnum getEnum(final LagoDbObjType type) {
		// A null type throws NullPointerException from the switch. Never returns null: only the
		// first three types map to a real attachment kind.
		switch (type) {
		case DBOBJTYPE_DOK: return JobAttachmentEnum.Document;
		case DBOBJTYPE_PRO: return JobAttachmentEnum.Element;
		case DBOBJTYPE_BLD: return JobAttachmentEnum.Image;
		// types not supported as entity type for job attachments
		case DBOBJTYPE_KAT: return JobAttachmentEnum.Undefined;
		default:
			return JobAttachmentEnum.Undefined;
		}
	}

}
