/*
 * Holds a media type dataset and its user field definitions, either built with defaults or taken
 * as given. The default constructor creates ten user field definitions with no owning object key
 * yet, the picture master type, an empty label and length one.
 */
package com.drasalor.lago.lfc.mediatype;

import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;

public class MediaTypeInput
{

	private final BtyData mediaType;
	private FdfData[] userfields;
	
	public MediaTypeInput()
	{
		mediaType = new BtyData();
		mediaType.setBtyquas((short)20);
		mediaType.setBtypvss((short)0);
		mediaType.setBtypvrs((short)400);
		userfields = new FdfData[10];
		for(int i = 0 ; i < userfields.length ; i++)
		{
			userfields[i] = new FdfData();
			userfields[i].setFdfobjkeyi(0);
			userfields[i].setFdfmtys(FieldMasterTypeEnum.MASTER_PICTTYPE.value);
			// Names come from positions 17 to 26, one per field: i = 0 gives 17 and i = 9 gives
			// 26.
			userfields[i].setFdffldc(BldData.getBldFieldName(17 + i));
			userfields[i].setFdfbezc("");
			userfields[i].setFdflens((short)1);
		}
	}
	
	/**
	 * Creates a MediaTypeInput holding data of <code>BtyData</code> and its user fields
	 * @param userfields - may be null, then no user fields are created
	 */
	public MediaTypeInput(BtyData mediaType, FdfData[] userfields)
	{
		this.mediaType = mediaType;
		// Stored as given, so a null array stays null.
		this.userfields = userfields;
	}

	public FdfData[] getUserfields()
	{
		return userfields;
	}

	public void setUserfields(FdfData[] userfields)
	{
		this.userfields = userfields;
	}

	public BtyData getMediaType()
	{
		return mediaType;
	}
	
}
