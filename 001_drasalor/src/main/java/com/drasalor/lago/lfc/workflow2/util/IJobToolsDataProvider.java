package com.drasalor.lago.lfc.workflow2.util;

/**
 * Central place for all data from the database required by JobTools.
 * 
 * Users of JobTools must prepare and provide the data by implementing this interface.
 */
public interface IJobToolsDataProvider extends	IDescriptiveTextDataProvider, 
												ISchedulesDataProvider	{
		
}
