/*
 * Lists the last-modification stamps, each pairing a numeric key with the configuration tag name
 * under which StampTools stores that stamp's timestamp.
 */
package com.drasalor.lago.lfc.centralconfig;

public enum StampId
{
	TYPES			(0, "TypesLastModification"),
	FIELDS_RESOURCES (1,  "FieldsResourcesLastModification"),
	CENTRAL_CONFIG (2, "CentralConfigLastModification"),
	PRINTING_PLANT_DEFINITIONS (3, "PrintingPlantDefinitionsLastModification"),
	WORKPLANS (4, "WorkplansLastModification"),
	USERRIGHTS (5, "UserrightsLastModification"),
	IMAGE_ORDER_DEFINITIONS(6, "ImageOrderDefinitionsLastModification"),
	SCRIPTS(7, "ScriptsLastModification");
	
	private final int key;
	public final String tagName;
	
	/**
	 * Linear search over all constants by key; getEnum(3) returns PRINTING_PLANT_DEFINITIONS,
	 * while getEnum(8) matches nothing and throws IllegalArgumentException.
	 */
	public static StampId getEnum(int key)
	{
		for(StampId stampId : StampId.values())
		{
			if(stampId.key == key)
			{
				return stampId;
			}
		}
		
		throw new IllegalArgumentException("No such stamp ID: " + key);
	}
	
	private StampId(int key, String tagName)
	{
		this.key = key;
		this.tagName = tagName;
	}
}
