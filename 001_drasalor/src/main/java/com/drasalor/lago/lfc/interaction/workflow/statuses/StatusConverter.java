/*
 * Static helpers that translate between the StatusData model and the StaData dataset, one item or
 * a whole iterable at a time; only the key and the name are carried across.
 */
package com.drasalor.lago.lfc.interaction.workflow.statuses;

import com.drasalor.lago.model.datasets.StaData;

import java.util.ArrayList;
import java.util.List;

public class StatusConverter {
	private StatusConverter() {
	}

	/**
	 * The string key is parsed with Short.parseShort, so a null, non-numeric or out-of-range key
	 * such as "40000" throws NumberFormatException.
	 */
	public static StaData modelToDataSet( StatusData status ) {
		StaData dataSet = new StaData();
		dataSet.setStakeys(java.lang.Short.parseShort(status.getKey()));
		dataSet.setStabezc(status.getName());
		return dataSet;
	}

	public static StatusData dataSetToModel( StaData staData ) {
		return new StatusData(staData.getStakeys(), staData.getStabezc()); 
	}
	
	public static List<StatusData> dataSetsToModels( Iterable<StaData> staDatas ) {
		List<StatusData> models = new ArrayList<>();
		for( StaData data : staDatas ) {
			models.add(dataSetToModel(data));
		}
		return models;
	}
	
	public static List<StaData> modelsToDataSets( Iterable<StatusData> models ) {
		List<StaData> dataSets = new ArrayList<>();
		for( StatusData model : models ) {
			dataSets.add(modelToDataSet(model));
		}
		return dataSets;
	}
	
	public static StatusData createEmptyStatus() {
		return dataSetToModel(new StaData());
	}
	
	/**
	 * Round-trips through StaData, so the copy carries only key and name, and it throws on a key
	 * that is not a valid short, just as modelToDataSet does.
	 */
	public static StatusData createCopy( StatusData orig ) {
		StaData bnuData = modelToDataSet(orig);
		return dataSetToModel(bnuData);
	}
}
