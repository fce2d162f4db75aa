/*
 * Converts category data between the CategoryModel and the RakData record field by field, and
 * builds copies, duplicates, empty models and list conversions on top of those two mappings. Width
 * and height pass through Fixed's fixed-point conversion, and the image-components boolean is
 * packed into one bit of the record's flag field. createCopy round-trips the model through a
 * record and then copies the export-format and asset-type lists separately, because the record
 * mapping does not carry them.
 */
package com.drasalor.lago.lfc.category.model;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.category.CategoryFlags;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class CategoryConverter {
    private CategoryConverter() {

    }

    public static RakData modelToDataSet(CategoryModel model) {
        RakData dataSet = new RakData();
        dataSet.setRakkeyi( model.getId() );
        dataSet.setRakrakkeyi( model.getParentId() );
        dataSet.setRakktykeyi( model.getProjectTypeId() );
        dataSet.setRakbezc( model.getName() );
        dataSet.setRaktyps( model.getComponentType().value );

        double width = model.getWidth();
        // The double width becomes the record's fixed-point int through Fixed.float2FixValue;
        // dataSetToModel reverses this with Fixed.fixValue2Float.
        dataSet.setRakbrei( Fixed.float2FixValue( width ) );

        double height = model.getHeight();
        dataSet.setRakhoei( Fixed.float2FixValue( height ) );

        // The version is narrowed to short, so values outside the short range wrap.
        dataSet.setRakvnrs((short)model.getVersion());

        // The flag field starts at zero, so the record gets only the image-components bit and no
        // other flag bits.
        int bitwiseEncodedFlagField = 0;

        if( model.isUsedByImageComponents() ) {
            bitwiseEncodedFlagField = FlagTools.setFlag( bitwiseEncodedFlagField,
                    CategoryFlags.IMAGE_COMPONENTS_USE_IMAGE_TYPE.value );
        }

        // Narrowed to short to fit the record's flag field.
        dataSet.setRakflgi( (short)bitwiseEncodedFlagField );

        return dataSet;
    }

    public static CategoryModel dataSetToModel(RakData dataSet) {
        CategoryModel model = new CategoryModel();
        model.setId( dataSet.getRakkeyi() );
        model.setParentId( dataSet.getRakrakkeyi() );
        model.setProjectTypeId( dataSet.getRakktykeyi() );

        model.setName( dataSet.getRakbezc() );
        // The stored type value is mapped back to the enum whose value modelToDataSet wrote.
        model.setComponentType( ComponentTypeEnum.getEnum( dataSet.getRaktyps() ) );

        int width = dataSet.getRakbrei();
        model.setWidth( Fixed.fixValue2Float( width ) );

        int height = dataSet.getRakhoei();
        model.setHeight( Fixed.fixValue2Float( height ) );

        model.setVersion(dataSet.getRakvnrs());

        // Only the image-components bit is read; any other bits in the stored flags are ignored.
        int bitwiseEncodedFlagField = dataSet.getRakflgi();
        model.setUsedByImageComponents( FlagTools.isFlag( bitwiseEncodedFlagField,
                                        CategoryFlags.IMAGE_COMPONENTS_USE_IMAGE_TYPE.value ) );
        return model;
    }

    public static CategoryModel createCopy(CategoryModel orig) {
        // Round-tripping through a record copies the scalar fields that both mappings handle.
        RakData rakData = modelToDataSet( orig );
        CategoryModel copy = dataSetToModel( rakData );
        // Fresh ArrayLists keep the copy's lists independent of the original's, so adding to one
        // leaves the other unchanged.
        copy.setExportFormats( new ArrayList<Integer>( orig.getExportFormats() ) );
        copy.setAssetTypes( new ArrayList<Integer>( orig.getAssetTypes() ) );
        return copy;
    }

    public static CategoryModel createDuplicate(CategoryModel orig) {
        CategoryModel duplicate = CategoryConverter.createCopy( orig );
        // Id is set to 0 and name to blank, while all other fields stay as copied.
        duplicate.setId( 0 );
        duplicate.setName( "" );
        return duplicate;
    }

    public static List<CategoryModel> dataSetsToModels(Iterable<RakData> dataSets) {
        List<CategoryModel> models = new ArrayList<CategoryModel>();
        for( RakData data : dataSets ) {
            models.add( dataSetToModel( data ) );
        }
        return models;
    }

    public static List<RakData> modelsToDataSets(Iterable<CategoryModel> models) {
        List<RakData> dataSets = new ArrayList<RakData>();
        for( CategoryModel model : models ) {
            dataSets.add( modelToDataSet( model ) );
        }
        return dataSets;
    }

    public static CategoryModel createEmptyModel() {
        // Field values are whatever a default RakData holds, after going through the same
        // conversions.
        return CategoryConverter.dataSetToModel( new RakData() );
    }
}
