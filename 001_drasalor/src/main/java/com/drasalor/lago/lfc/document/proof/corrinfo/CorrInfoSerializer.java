/*
 * Turns a map from key to CorrInfo into a flat AbstractDataSet array and back. Each entry becomes
 * its key followed by one of two things. A null CorrInfo is written as a single ShortData holding
 * -1. Otherwise sixteen ShortData values follow: has then done for arrow, common, ellipse,
 * graphic, highlight, rect, strikeout and text. deserialize reads the same layout, so both methods
 * must keep one order and count.
 */
package com.drasalor.lago.lfc.document.proof.corrinfo;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.ShortData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorrInfoSerializer {
	
	/**
	 * Marks a null CorrInfo. serialize adds this same instance for every null entry, and
	 * deserialize recognises it with equals.
	 */
	private static final ShortData NO_CORRECTIONS = new ShortData();
	
	static {
		NO_CORRECTIONS.setValue( (short) -1 );
	}
	
	/**
	 * A null record takes two slots, the key at i and the marker at i+1, and the loop then moves
	 * on to i+2. A full record takes seventeen slots, the key at i and values at i+1 through i+16,
	 * and ends at i+17. A null array gives an empty map.
	 */
	public static <T extends DataSetKey> Map<T, CorrInfo> deserialize( AbstractDataSet[] dataSets ) {
		Map<T, CorrInfo> resMap = null;
		T key = null;
		ShortData value = null;
		
		resMap = new HashMap<T, CorrInfo>();
		if (dataSets != null) {
			for(int i=0; i<dataSets.length; i++) {
				// This cast is unchecked, and the post-increment leaves i on the first value slot.
				key = (T) dataSets[i++];
				
				value = (ShortData)dataSets[i];
				CorrInfo corrInfo = new CorrInfo();
				
				// Keeps the key mapped to null, which mirrors the serialized null entry.
				if (value.equals(NO_CORRECTIONS)) {
					corrInfo = null;
				} else {
					corrInfo.setHasTypeArrow( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setDoneTypeArrow( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setHasTypeCommon( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setDoneTypeCommon( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setHasTypeEllipse( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setDoneTypeEllipse( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setHasTypeGraphic( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setDoneTypeGraphic( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setHasTypeHighlight( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setDoneTypeHighlight( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setHasTypeRect( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setDoneTypeRect( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setHasTypeStrikeout( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setDoneTypeStrikeout( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setHasTypeText( value.getValue() );
					
					value = (ShortData)dataSets[++i];
					corrInfo.setDoneTypeText( value.getValue() );
				}
						
				// A key that appears more than once keeps only its last record, because put
				// replaces the earlier value.
				resMap.put( key, corrInfo );
			}
		}
		
		return resMap;
	}
	
	/**
	 * Records follow the map's iteration order, and because each record carries its own key,
	 * deserialize does not depend on that order. Every key must be an AbstractDataSet, or the cast
	 * throws ClassCastException.
	 */
	public static <T extends DataSetKey> AbstractDataSet[] serialize( Map<T, CorrInfo> resMap ) {
		List<AbstractDataSet> list = null;
		CorrInfo corrInfo = null;
		ShortData value = null;
		
		list = new ArrayList<AbstractDataSet>();
		for(Map.Entry<T, CorrInfo> entry : resMap.entrySet()) {
			corrInfo = entry.getValue();
			
			list.add((AbstractDataSet) entry.getKey());
			
			if (corrInfo == null) {
				list.add( NO_CORRECTIONS );
			} else {
				// Each value needs a new ShortData because the list stores references, so reusing
				// one object would make every slot show the last value set.
				value = new ShortData();
				value.setValue( corrInfo.getHasTypeArrow() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getDoneTypeArrow() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getHasTypeCommon() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getDoneTypeCommon() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getHasTypeEllipse() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getDoneTypeEllipse() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getHasTypeGraphic() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getDoneTypeGraphic() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getHasTypeHighlight() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getDoneTypeHighlight() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getHasTypeRect() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getDoneTypeRect() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getHasTypeStrikeout() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getDoneTypeStrikeout() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getHasTypeText() );
				list.add( value );
				
				value = new ShortData();
				value.setValue( corrInfo.getDoneTypeText() );
				list.add( value );
			}
		}
		
		return list.toArray( new AbstractDataSet[ list.size() ] );
	}
}
