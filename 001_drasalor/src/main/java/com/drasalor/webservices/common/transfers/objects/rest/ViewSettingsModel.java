/*
 * Holds view preferences in two groups, a list section and a weblayout section, as booleans and
 * key/name option lists, plus inherited links. Each field has a plain getter and setter with no
 * checks and no defaults beyond the language's.
 */
package com.drasalor.webservices.common.transfers.objects.rest;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ViewSettingsModel extends BaseModel
{
	/**
	 * The booleans start false and the three SimpleKeyNameListModel fields start null, so a reader
	 * must check the lists before use.
	 */
	private boolean listSectionSiteElementsVisible;
	private boolean listSectionDisplayDataCompressed;
	/**
	 * Each option field is a whole SimpleKeyNameListModel, so it brings its own key list and links
	 * rather than a single chosen key.
	 */
	private SimpleKeyNameListModel listSectionUIThema;
	private SimpleKeyNameListModel listSectionUnits;
	private boolean weblayoutSectionDisplayVariantPlanningStatus;
	private SimpleKeyNameListModel weblayoutSectionSearchScopePreselection;



	public boolean isListSectionSiteElementsVisible()
	{
		return this.listSectionSiteElementsVisible;
	}



	public void setListSectionSiteElementsVisible(boolean listSectionSiteElementsVisible)
	{
		this.listSectionSiteElementsVisible = listSectionSiteElementsVisible;
	}



	public boolean isListSectionDisplayDataCompressed()
	{
		return this.listSectionDisplayDataCompressed;
	}



	public void setListSectionDisplayDataCompressed(boolean listSectionDisplayDataCompressed)
	{
		this.listSectionDisplayDataCompressed = listSectionDisplayDataCompressed;
	}



	public SimpleKeyNameListModel getListSectionUIThema()
	{
		return this.listSectionUIThema;
	}



	public void setListSectionUIThema(SimpleKeyNameListModel listSectionUIThema)
	{
		this.listSectionUIThema = listSectionUIThema;
	}



	public boolean isWeblayoutSectionDisplayVariantPlanningStatus()
	{
		return this.weblayoutSectionDisplayVariantPlanningStatus;
	}



	public void setWeblayoutSectionDisplayVariantPlanningStatus(boolean weblayoutSectionDisplayVariantPlanningStatus)
	{
		this.weblayoutSectionDisplayVariantPlanningStatus = weblayoutSectionDisplayVariantPlanningStatus;
	}



	public SimpleKeyNameListModel getWeblayoutSectionSearchScopePreselection()
	{
		return this.weblayoutSectionSearchScopePreselection;
	}



	public void setWeblayoutSectionSearchScopePreselection(SimpleKeyNameListModel weblayoutSectionSearchScopePreselection)
	{
		this.weblayoutSectionSearchScopePreselection = weblayoutSectionSearchScopePreselection;
	}



	/**
	 * The getter and setter for listSectionUnits come last, after the weblayout members, though
	 * the field is declared in the list section group.
	 */
	public SimpleKeyNameListModel getListSectionUnits()
	{
		return this.listSectionUnits;
	}



	public void setListSectionUnits(SimpleKeyNameListModel listSectionUnits)
	{
		this.listSectionUnits = listSectionUnits;
	}
}
