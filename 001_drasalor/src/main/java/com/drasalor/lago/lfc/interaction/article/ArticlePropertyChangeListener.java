/*
 * Writes a value edited in an in-place property editor back to one article property record and the
 * model's hot data cache, and when the main value changes, resets the lower levels of a
 * hierarchical menu. propertyChanged turns the event value into a string, caches it under propKey
 * and copies it into the field chosen by tableColumn. For the AflValue column,
 * changeHierachicalMenuItem orders aflList root first by form type, gives each level after the
 * edited one its first option value, evicts every level's cached property data and editor, and
 * marks the row invalid.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ArticlePropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.webservices.common.lfc.property.table.PropertyTableColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ArticlePropertyChangeListener implements IPropertyChangeListener {
	
  /**
   * Model whose hotDataCache, propertyDataCache and in-place editor group this listener changes.
   */
  private final ArticleModel model;  
  private final AflKeyObj aflKey;
  private final AflData aflData;
  private final List<AflData> aflList;
  private final PropertyTableColumn tableColumn;
  private final String columnId;
  /**
   * Cache key of the edited cell; its first element is the row key given to setInvalidData, and
   * level keys are built as [row key, columnId] to match it.
   */
  private final List<String> propKey;
  /**
   * Must hold an entry for every level key built in changeHierachicalMenuItem, because that
   * entry's object id is read without a null check.
   */
  private final Map<List<String>, IPropertyData<?>> propertyDataList;

  ArticlePropertyChangeListener(
		  ArticleModel model,
		  AflKeyObj aflKey,
		  AflData aflData,
		  List<AflData> aflList, 
		  PropertyTableColumn tableColumn,
		  String columnId,
		  List<String> propKey, 
		  Map<List<String>, IPropertyData<?>> propertyDataList
		  ) {
		this.model = model;
		this.aflKey = aflKey;
		this.aflData = aflData;
		this.aflList = aflList;
		this.tableColumn = tableColumn;
		this.columnId = columnId;
		this.propKey = propKey;
		this.propertyDataList = propertyDataList;
	}

@Override
  public void propertyChanged(PEPropertyChangeEvent event) {
    try {
        // Unchanged events and null values are ignored, so a value cleared to null never reaches
        // the cache or the record.
        if (event.isValueChanged() && event.getSource().getValue()!=null) {
            String value = null;
            // MniData is stored as its getMniinhc text and dates as a locale-independent string; a
            // null result is dropped by the check below.
            if (event.getSource().getValue() instanceof MniData) {
                value = ((MniData)(event.getSource().getValue())).getMniinhc();
            } else if (event.getSource().getValue() instanceof Date) {
                value = CMDate.dateToLocaleIndependentString(((Date)(event.getSource().getValue())));
            } else {
                value = event.getSource().getValue().toString();
            }
            if (value!=null) {
            	// The cache is written before the record and before the menu reset, so it keeps
            	// the new value even if the reset throws.
            	model.hotDataCache.put(propKey, value);
            	switch(tableColumn) {
            		case Info:
            			aflData.setAflinfc(value);
            			break;
            		case AflValue:
            			aflData.setAflfldc(value);
            			changeHierachicalMenuItem();
            			break;
            		case Userfield01:
            		case Userfield02:
            		case Userfield03:
            		case Userfield04:
            		case Userfield05:
            			aflData.setStringField(tableColumn.getFieldIndex(), value);
            			break;
                default:
                  break;
            	}
            }
        }
    } catch (ComoException e) {
        // Failures are logged and not rethrown, so the record may be left partly updated.
        Logger.APPLICATION.error(e);
    }
  }

	/**
     * Resets the values of the lower levels of a hierarchical menu after one of its levels was changed.	 
     *  
     * @throws ComoException
     */
	private void changeHierachicalMenuItem() throws ComoException {
		if (aflList==null || aflList.size()<=1) {
			return;
		}
		FtyKeyObj ftyKey = new FtyKeyObj(aflKey.getAflftykeyi());
		
		ArticleType articleType = model.getArticleType(aflKey);		
		IMasterDataAccessor masterDataAccessor = model.dataProvider.getMasterDataAccessor();		
		KtyKeyObj ktyKey = new KtyKeyObj(articleType.getArticleTypeData().getAtyktykeyi());
		PropertyTypeAccessor propertyTypeAccessor = masterDataAccessor.getPropertyTypes(ktyKey);
		// identify position of the edited form 
		List<FtyKeyObj> sortedFtyKeys = new ArrayList<FtyKeyObj>();
		PropertyType propertyType = propertyTypeAccessor.getPropertyType(ftyKey);
		// Level order is the root followed by getAllChildren; e.g. root A with children B and C
		// gives [A, B, C].
		PropertyType root = propertyType.getRoot();
		sortedFtyKeys.add(root.getPropertyTypeDataKey());
		sortedFtyKeys.addAll(root.getAllChildren().stream().map(PropertyType::getPropertyTypeDataKey).collect(Collectors.toList()));
		// Sorts the caller's list in place; a record whose form type is not in the tree gets index
		// -1 and sorts first.
		Collections.sort(aflList, (o1, o2) -> sortedFtyKeys.indexOf(new FtyKeyObj(o1.getAflftykeyi())) - sortedFtyKeys.indexOf(new FtyKeyObj(o2.getAflftykeyi())));
		// reset the following hierachical menu items
		ArticlePropertiesTool articlePropertiesTool = new ArticlePropertiesTool(
				model.dataProvider.getMasterDataAccessor(),
				model.dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor(true),
				model.dataProvider.getLocale(),
				model.dataProvider.getPlaceHolderDataProvider()
				);
		// With levels [A, B, C] and B edited this is 1.
		int indexOf = sortedFtyKeys.indexOf(ftyKey);

		// aflList is indexed by level position, so it must hold at least as many records as there
		// are levels.
		for (int index=0; index<sortedFtyKeys.size(); index++) {
			AflData afl = aflList.get(index);
			AflKeyObj tempAflKey = afl.createKeyObj();
			// Takes the edited record's variant key so every level key addresses the same variant
			// row.
			tempAflKey.setAflkavkeyi(aflKey.getAflkavkeyi());
			
			List<String> tempPropKey = Arrays.asList(new String[]{StructuredTableDataLoaderWrapper.toRowKey(tempAflKey), columnId});
			
			IPropertyData<?> tempPropertyData = propertyDataList.get(tempPropKey);
			// Only later levels are reset: with B edited, only C at index 2 gets the first option
			// value, or an empty string when there is none.
			if (indexOf<index) {
				UserfieldsTool2<AflData> userfieldsTool = articlePropertiesTool.getUserfieldsToolAfl(ktyKey, ftyKey, articleType.getArticleTypeDataKey(), model.dataProvider);
				MniData mniData = userfieldsTool.getFirstOptionDataValue(tempPropertyData);
				if (mniData!=null) {
					afl.setAflfldc(mniData.getMniinhc());
				} else {
					afl.setAflfldc("");
				}
				model.hotDataCache.put(tempPropKey, afl.getAflfldc());
			}
			// remove these keys out of the cache as after reload they ain't of a use anymore
			model.propertyDataCache.remove(tempPropKey);
			// Runs for every level, including the edited one and those above it.
			model.removeFromGroup("ID_GROUP_INPLACE_EDITOR", tempPropertyData.getObjectId());
		}
		// mark the edited row invalid
		StructuredDataDataLoaderWrapper structuredDataFromModel = model.getPropertyStructuredDataServiceData();
		structuredDataFromModel.setInvalidData(Arrays.asList(new String[]{propKey.get(0)}));
	}	

}
