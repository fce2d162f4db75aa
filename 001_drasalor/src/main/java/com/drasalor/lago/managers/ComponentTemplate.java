/*
 * Pairs a template data set with a thumbnail data set. Two instances are equal when both key
 * values of their template data match, and the thumbnail is ignored. hashCode uses the same two
 * keys, so instances behave consistently in hash-based collections.
 */
package com.drasalor.lago.managers;

import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ThnData;

/**
 * Representation of a component template together with its associated thumbnail.
 */
public class ComponentTemplate 
{
	private KypData kypData;
	private ThnData thnData;
	
	public ComponentTemplate(KypData templateData, ThnData thumnailData) 
	{
		this.kypData = templateData;
		this.thnData = thumnailData;
	}
	
	public KypData getTemplateData()
	{
		return kypData;
	}
	
	public ThnData getThumbnail()
	{
		return thnData;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean isEqual = this == obj;
		
		if(!isEqual && obj != null)
		{
	        KypData objKypData = ((ComponentTemplate) obj).getTemplateData();
	        isEqual = objKypData.getKypkeyi() == this.kypData.getKypkeyi() 
	        		  &&
	        		  objKypData.getKypkvtkeyi() == this.kypData.getKypkvtkeyi();
		}
		
		return isEqual;
	}
	
	@Override
	public int hashCode()
	{
		// Hashes only the two keys compared in equals, so equal templates get equal hash codes
		// whatever their thumbnails.
		return java.util.Objects.hash(kypData.getKypkeyi(), kypData.getKypkvtkeyi());
	}
	
	@Override
    public String toString()
	{
		// Template keys and description come first, separated from the thumbnail fields by a
		// semicolon.
		StringBuilder sb = new StringBuilder();
		sb.append("kypkeyi = ").append(kypData.getKypkeyi()).append(", ");
		sb.append("kypkvtkeyi = ").append(kypData.getKypkvtkeyi()).append(", ");
		sb.append("kypbezc = ").append(kypData.getKypbezc()).append("; ");
		sb.append("thnobjkeyi = ").append(thnData.getThnobjkeyi()).append(", ");
		sb.append("thnkavkeyi = ").append(thnData.getThnkavkeyi()).append(", ");
		sb.append("thntyps = ").append(thnData.getThntyps());
		return sb.toString();
	}
}
