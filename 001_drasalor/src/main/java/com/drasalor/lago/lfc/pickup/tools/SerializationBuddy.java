package com.drasalor.lago.lfc.pickup.tools;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.StringData;

import java.util.List;

/**
 * Helper class to provide functions for serializing and deserializing of data
 * into data streams of data sets.
 * 
 */
public final class SerializationBuddy
  {
   // Avoid instantiating instances of that class
   private SerializationBuddy()
     {
      // No operation
     }


   /**
    * Holds one tag and the data set that follows it in a stream. It is filled by readTagValuePair.
    */
   public static class TagValuePair
     {
      public int tag;
      public AbstractDataSet data;
     }


   /**
    * Serializes a tag value and writes it to the serialized data.
    * 
    * @param stream
    *           the serialized data
    * @param tag
    *           the tag value for the field data
    */
   public static void writeTag( List<AbstractDataSet> stream, int tag )
     {
      // A tag is stored exactly like an integer, as a LongData entry.
      writeInteger( stream, tag );
     }


   public static int readTag( List<AbstractDataSet> stream, int index ) throws ComoException
     {
      return readInteger( stream, index );
     }


   /**
    * Serializes an integer value and writes it to the serialized data.
    * 
    * @param stream
    *           the serialized data
    * @param data
    *           the integer value to serialize and write to the serialized data
    */
   public static void writeInteger( List<AbstractDataSet> stream, int data )
     {
      LongData value = new LongData();
      value.setValue( data );
      stream.add( value );
     }


   /**
    * Serializes an integer value and writes it to the serialized data.
    * 
    * @param stream
    *           the serialized data
    * @param tag
    *           the tag value for the field data
    * @param data
    *           the integer value to serialize and write to the serialized data
    */
   public static void writeInteger( List<AbstractDataSet> stream, int tag, int data )
     {
      // Writes two entries, the tag and then the value, and readers must step over both.
      writeInteger( stream, tag );
      writeInteger( stream, data );
     }


   /**
    * Serializes an array of integer values and writes them to the serialized data.
    * 
    * @param stream
    *           the serialized data
    * @param data
    *           the integer values to serialize and write to the serialized data
    */
   public static void writeIntegers( List<AbstractDataSet> stream, int[] data )
     {
      // Writes one LongData per element with no count in front, so the reader has to know the
      // length.
      for( int i = 0; i < data.length; i++ )
        {
         LongData value = new LongData();
         value.setValue( data[i] );
         stream.add( value );
        }
     }


   /**
    * Serializes a boolean value and writes it to the serialized data.
    * 
    * @param stream
    *           the serialized data
    * @param tag
    *           the tag value for the field data
    * @param data
    *           the boolean value to serialize and write to the serialized data
    */
   public static void writeBoolean( List<AbstractDataSet> stream, int tag,
                                    boolean data )
     {
      writeInteger( stream, tag );
      writeBoolean( stream, data );
     }


   /**
    * Serializes a boolean value and writes it to the serialized data.
    * 
    * @param stream
    *           the serialized data
    * @param data
    *           the boolean value to serialize and write to the serialized data
    */
   public static void writeBoolean( List<AbstractDataSet> stream,
                                    boolean data )
     {
      ShortData value = new ShortData();
      // Booleans are stored as ShortData 1 or 0, unlike the LongData used for integers and tags,
      // so the type check on read can tell them apart.
      value.setValue( data ? (short)1 : (short)0 );
      stream.add( value );
     }


   /**
    * Serializes a string value and writes it to the serialized data.
    * 
    * @param stream
    *           the serialized data
    * @param tag
    *           the tag value for the field data
    * @param data
    *           the string value to serialize and write to the serialized data
    */
   public static void writeString( List<AbstractDataSet> stream, int tag, String data )
     {
      writeInteger( stream, tag );
      writeString( stream, data );
     }


   /**
    * Serializes a string value and writes it to the serialized data.
    * 
    * @param stream
    *           the serialized data
    * @param data
    *           the string value to serialize and write to the serialized data;
    *           <code>null</code> is written as an empty string
    */
   public static void writeString( List<AbstractDataSet> stream,
                                   String data )
     {
      StringData value = new StringData();
      // Because null becomes "", readString never returns null for data written here.
      value.setValue( data != null ? data : "" );
      stream.add( value );
     }


   /**
    * Deserializes an integer value from the serialized input data.
    * 
    * This method allows to deserialize and load integers that were serialized by the
    * {@link SerializationBuddy#writeInteger(List, int)}-method.
    * 
    * @param stream
    *           the serialized data
    * 
    * @param index
    *           the index of the value in the serialized stream
    * @return the integer value from the data stream
    * @throws ComoException
    *            in case of errors that may possibly result from manipulated data
    */
   public static int readInteger( List<AbstractDataSet> stream, int index ) throws ComoException
     {
      // Fails on an index past the end or on an entry of another type. No conversion between data
      // set types is attempted.
      if( index >= stream.size() )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );

      AbstractDataSet dataSet = stream.get( index );
      if( ! ( dataSet instanceof LongData ) )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );

      return ( (LongData)dataSet ).getValue();
     }


   public static AbstractDataSet readDataSet( List<AbstractDataSet> stream, int index ) throws ComoException
     {
      // Check for invalid arguments
      if( index >= stream.size() )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );

      // There is no type check here, so any data set at the index is returned as it is.
      AbstractDataSet dataSet = stream.get( index );

      return dataSet;
     }


   public static void readBlock( List<AbstractDataSet> stream, int index, int length, List<AbstractDataSet> result ) throws ComoException
     {
      result.clear();
      // The whole block must lie inside the stream: index 2 with length 3 needs at least 5
      // entries. The result list is cleared first, so it is empty after a failure.
      if( index + length - 1 >= stream.size() )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );
      for( int i = 0; i < length; i++ )
         result.add( stream.get( index + i ) );
     }


   /**
    * Deserializes a boolean value from the serialized input data.
    * 
    * This method allows to deserialize and load booleans that were serialized by the 
    * {@link SerializationBuddy#writeBoolean(List, boolean)}-method. 
    * Any value other than <code>0</code> is read as <code>true</code>.
    * 
    * @param stream
    *           the serialized data
    * 
    * @param index
    *           the index of the value in the serialized stream
    * @return the boolean value from the data stream
    * @throws ComoException
    *            in case of errors that may possibly result from manipulated data
    */
   public static boolean readBoolean( List<AbstractDataSet> stream, int index ) throws ComoException
     {
      // Check for invalid arguments
      if( index >= stream.size() )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );

      AbstractDataSet dataSet = stream.get( index );
      // Only ShortData is accepted, so a value written by writeInteger fails here even when it is
      // 0 or 1.
      if( ! ( dataSet instanceof ShortData ) )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );

      return ( (ShortData)dataSet ).getValue() != 0;
     }


   /**
    * Deserializes a string value from the serialized input data.
    * 
    * This method is the inverse function to the 
    * {@link SerializationBuddy#writeString(List, String)}-method.
    * 
    * @param stream
    *           the serialized data
    * 
    * @param index
    *           the index of the value in the serialized stream
    * @return the string value from the data stream
    * @throws ComoException
    *            in case of errors that may possibly result from manipulated data
    */
   public static String readString( List<AbstractDataSet> stream, int index ) throws ComoException
     {
      // Check for invalid arguments
      if( index >= stream.size() )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );

      AbstractDataSet dataSet = stream.get( index );
      if( ! ( dataSet instanceof StringData ) )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );

      return ( (StringData)dataSet ).getValue();
     }


   /**
    * Checks if there is a tag value pair in the data stream at the given index.
    * <p>
    * 
    * If there is one, the object parameter is filled with the tag and the value that belong together
    * and the method returns <code>true</code>, otherwise <code>false</code>.
    * 
    */
   public static boolean readTagValuePair( List<AbstractDataSet> stream, int index, TagValuePair dataPair ) throws ComoException
     {
      // Returns false, not an error, when fewer than two entries remain from index, so a caller
      // can loop until false. With 5 entries, index 3 reads entries 3 and 4, while index 4 returns
      // false.
      if( index + 1 >= stream.size() )
         return false;

      AbstractDataSet tag = stream.get( index );
      if( ! ( tag instanceof LongData ) )
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR );

      dataPair.tag = ( (LongData)tag ).getValue();
      // Only the tag is type-checked. The value entry is passed through for the caller to convert
      // according to the tag, for example with the dataSetTo methods.
      dataPair.data = stream.get( index + 1 );

      return true;
     }


   //conversions of single data sets; a data set of the wrong type is reported as invalid serialized data

   public static boolean dataSetToBoolean( AbstractDataSet dataSet ) throws ComoException
     {
      try
        {
         // Catching Throwable turns both a ClassCastException for a wrong type and a
         // NullPointerException for a null data set into the same deserialization error.
         return ( (ShortData)dataSet ).getValue() != 0;
        } catch( Throwable error )
        {
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR, error );
        }
     }


   public static String dataSetToString( AbstractDataSet dataSet ) throws ComoException
     {
      try
        {
         return ( (StringData)dataSet ).getValue();
        } catch( Throwable error )
        {
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR, error );
        }
     }


   public static int dataSetToInteger( AbstractDataSet dataSet ) throws ComoException
     {
      try
        {
         return ( (LongData)dataSet ).getValue();
        } catch( Throwable error )
        {
         throw new ComoException( "Serialized data not valid.", ErrorType.DESERIALIZATION_ERROR, error );
        }
     }
  } // end class
