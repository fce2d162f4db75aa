/*
 * Turns objects into compact text and back. The encode side serializes objects to XML with
 * Serializer, takes the UTF-8 bytes, deflates them through UtilsZip and Base64-encodes the result.
 * The decode side runs the same chain in reverse and rebuilds the objects with Deserializer. The
 * typed decoders check or filter the classes of the rebuilt objects, and the array helpers wrap
 * int and String arrays in transfer objects so they travel the same way. DataSetKey arrays travel
 * as one or two int arrays taken from their long fields 0 and 1.
 */
package com.drasalor.webservices.common.transfers.tools;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CMBase64;
import com.drasalor.common.tools.misc.Reflection;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.webservices.common.transfers.deserialize.Deserializer;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;
import com.drasalor.webservices.common.utils.UtilsZip;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class UtilsCompress {

	/**
	 * Converts the list to an Object[] before serializing, so it gives the same text as the
	 * Object[] overload for the same elements. Any failure in serializing, compressing or encoding
	 * is rethrown as a ComoException of type SERIALIZATION_ERROR.
	 */
	public static <T> String compressAndEncode(List<T> objs) throws ComoException {

		byte[] bytes = null;
		String retStr = null;
		StringBuilder buf = null;
		buf = new StringBuilder();
		try {
			buf.append(Serializer.toXML(objs.toArray(new Object[objs.size()])));
			bytes = UtilsZip.compressByteArray(buf.toString().getBytes("UTF8"));
			retStr = CMBase64.encode(bytes);
		} catch (Exception e) {
			throw new ComoException("Can't compress and encode", ErrorType.SERIALIZATION_ERROR, e);
		}

		// Guarantees a non-null result even if the Base64 encoder returns null.
		if (retStr == null) {
			retStr = "";
		}

		return retStr;
	}

	/**
	 * Skips XML serialization and only deflates and Base64-encodes the raw bytes, so its output is
	 * reversed by decodeAndDecompressRaw, not by the XML decoders.
	 */
	public static String compressAndEncode(byte[] bytesIn) throws ComoException {
		byte[] bytes = null;
		String retStr = null;
		try {
			bytes = UtilsZip.compressByteArray(bytesIn);
			retStr = CMBase64.encode(bytes);
		} catch (Exception e) {
			throw new ComoException("Can't compress and encode", ErrorType.SERIALIZATION_ERROR, e);
		}

		if (retStr == null) {
			retStr = "";
		}

		return retStr;
	}

	public static String compressAndEncode(Object[] objs) throws ComoException {
		byte[] bytes = null;
		String retStr = null;
		StringBuilder buf = null;
		buf = new StringBuilder();
		try {
			buf.append(Serializer.toXML(objs));
			bytes = UtilsZip.compressByteArray(buf.toString().getBytes("UTF8"));
			retStr = CMBase64.encode(bytes);
		} catch (Exception e) {
			throw new ComoException("Can't compress and encode", ErrorType.SERIALIZATION_ERROR, e);
		}

		if (retStr == null) {
			retStr = "";
		}

		return retStr;
	}

	/**
	 * A transfer object such as IntArrayTO binds to this overload because it is neither a List, an
	 * array nor byte[]. The array helpers below rely on that.
	 */
	public static String compressAndEncode(Object obj) throws ComoException {
		byte[] bytes = null;
		String retStr = null;
		StringBuilder buf = null;
		buf = new StringBuilder();
		try {
			buf.append(Serializer.toXML(obj));
			bytes = UtilsZip.compressByteArray(buf.toString().getBytes("UTF8"));
			retStr = CMBase64.encode(bytes);
		} catch (Exception e) {
			throw new ComoException("Can't compress and encode", ErrorType.SERIALIZATION_ERROR, e);
		}

		if (retStr == null) {
			retStr = "";
		}

		return retStr;
	}

	/**
	 * Inverse of the byte[] overload of compressAndEncode. A null or empty string yields null
	 * rather than an empty array, and decoding or inflating failures are not wrapped in
	 * ComoException.
	 */
	public static byte[] decodeAndDecompressRaw(String str) {
		byte[] bytes = null;
		if (str != null && str.length() > 0) {
			bytes = CMBase64.decode(str);
			bytes = UtilsZip.decompressByteArray(bytes);
		}
		return bytes;
	}

	/**
	 * A null or empty input, or one that inflates to no bytes, gives an empty list rather than
	 * null. The element type is not checked, so T is only as correct as the caller's assumption.
	 */
	public static <T> List<T> decodeAndDecompress(String xmlString) throws ComoException {
		byte[] bytes = null;

		List<T> objects = null;

		try {
			if (xmlString != null && xmlString.length() > 0) {
				bytes = CMBase64.decode(xmlString);
				bytes = UtilsZip.decompressByteArray(bytes);
			}
			if (bytes != null && bytes.length > 0) {
				objects = Deserializer.fromXML(bytes);
			}
		} catch (Exception e) {
			throw new ComoException("Can't decode and decompress", ErrorType.DESERIALIZATION_ERROR, e);
		}

		if (objects == null) {
			objects = new ArrayList<>();
		}

		return objects;
	}

	/**
	 * Requires each element's class to equal clazz exactly, so a subclass instance is rejected as
	 * well. The mismatch ClassCastException, like a NullPointerException from a null element, is
	 * caught below and rethrown as a DESERIALIZATION_ERROR ComoException.
	 */
	@SuppressWarnings({ "unchecked", "cast" })
	public static <T> List<T> decodeAndDecompressTyped(String xmlString, Class<T> clazz) throws ComoException {
		byte[] bytes = null;

		List<T> objects = new ArrayList<>();

		try {
			if (xmlString != null && xmlString.length() > 0) {
				bytes = CMBase64.decode(xmlString);
				bytes = UtilsZip.decompressByteArray(bytes);
			}
			if (bytes != null && bytes.length > 0) {
				List<T> tempObjects = (List<T>) Deserializer.fromXML(bytes);
				for (int i = 0; tempObjects != null && i < tempObjects.size(); i++) {
					if (!tempObjects.get(i).getClass().equals(clazz))
						throw new ClassCastException("The object has the type " + tempObjects.get(i).getClass().getName()
								+ ", expected " + clazz.getName() + ".");

					objects.add(tempObjects.get(i));
				}
			}
		} catch (Exception e) {
			throw new ComoException("Can't decode and decompress", ErrorType.DESERIALIZATION_ERROR, e);
		}

		return objects;
	}

	/**
	 * Succeeds only when the decoded list holds exactly one object, so a null or empty input
	 * throws IllegalArgumentException, which is not wrapped in ComoException.
	 */
	public static <T> T decodeAndDecompressTypedSingle(String xmlString, Class<T> clazz) throws ComoException {
		List<T> list = decodeAndDecompressTyped(xmlString, clazz);
		if (list.size() != 1)
			throw new IllegalArgumentException("The xmlString must contain exactly 1 TO object!");
		return list.get(0);
	}

	// Special decodeAndDecompress() methods for arrays
	public static IntArrayTO decodeAndDecompressIntArray(String xmlString) throws ComoException {
		List<Object> objects = null;
		IntArrayTO key = null;

		objects = decodeAndDecompress(xmlString);
		// Takes the first IntArrayTO in the decoded list and ignores the rest; for example
		// [StringArrayTO, IntArrayTO{1,2}, IntArrayTO{3}] yields {1,2}.
		for (int i = 0; key == null && i < objects.size(); i++)
			if (objects.get(i) instanceof IntArrayTO)
				key = (IntArrayTO) objects.get(i);

		// Normalizes missing data so callers always get a non-null IntArrayTO with a non-null
		// values array; an empty input string, for example, becomes int[0].
		if (key == null)
			key = new IntArrayTO();
		if (key.getValues() == null)
			key.setValues(new int[0]);

		return key;
	}

	public static StringArrayTO decodeAndDecompressStringArray(String xmlString) throws ComoException {
		List<Object> objects = null;
		StringArrayTO key = null;

		objects = decodeAndDecompress(xmlString);
		for (int i = 0; key == null && i < objects.size(); i++)
			if (objects.get(i) instanceof StringArrayTO)
				key = (StringArrayTO) objects.get(i);

		if (key == null)
			key = new StringArrayTO();
		if (key.getValues() == null)
			key.setValues(new String[0]);

		return key;
	}

	public static PairIntArrayTO decodeAndDecompressPairIntArray(String xmlString) throws ComoException {
		List<Object> objects = null;
		PairIntArrayTO key = null;

		objects = decodeAndDecompress(xmlString);
		for (int i = 0; key == null && i < objects.size(); i++)
			if (objects.get(i) instanceof PairIntArrayTO)
				key = (PairIntArrayTO) objects.get(i);

		// Same first-match and null-to-empty rules as the int variant, applied to both arrays so
		// the pair decoder can index them.
		if (key == null)
			key = new PairIntArrayTO();
		if (key.getValues() == null)
			key.setValues(new int[0]);
		if (key.getValues2() == null)
			key.setValues2(new int[0]);

		return key;
	}

	/**
	 * Builds one new clazz instance per decoded int through Reflection.newInstance and stores the
	 * int in long field 0. decodeIntArray never returns null, so an empty input gives a
	 * zero-length array.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends DataSetKey> T[] decodeDataSetKey1Array(String value, Class<T> clazz) throws ComoException {
		int[] keys = decodeIntArray(value);
		T[] dataSetKeys = (T[]) Array.newInstance(clazz, keys.length);
		for (int i = 0; i < keys.length; i++) {
			dataSetKeys[i] = Reflection.newInstance(clazz);
			dataSetKeys[i].setLongField(0, keys[i]);
		}
		return dataSetKeys;
	}

	/**
	 * Pairs values[i] with values2[i] into long fields 0 and 1. values2 must be at least as long
	 * as values, or the indexing throws ArrayIndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends DataSetKey> T[] decodeDataSetKey2Array(String value, Class<T> clazz) throws ComoException {
		PairIntArrayTO keys = decodeAndDecompressPairIntArray(value);
		T[] dataSetKeys = (T[]) Array.newInstance(clazz, keys.getValues().length);
		for (int i = 0; i < keys.getValues().length; i++) {
			dataSetKeys[i] = Reflection.newInstance(clazz);
			dataSetKeys[i].setLongField(0, keys.getValues()[i]);
			dataSetKeys[i].setLongField(1, keys.getValues2()[i]);
		}

		return dataSetKeys;
	}

	public static int[] decodeIntArray(String keys) throws ComoException {
		return UtilsCompress.decodeAndDecompressIntArray(keys).getValues();
	}

	public static String[] decodeStringArray(String value) throws ComoException {
		return UtilsCompress.decodeAndDecompressStringArray(value).getValues();
	}

	// Special compressAndEncode() methods for arrays
	public static String encodeIntArray(int[] array) throws ComoException {
		IntArrayTO to = new IntArrayTO();
		to.setValues(array);
		return UtilsCompress.compressAndEncode(to);
	}

	public static String encodeStringArray(String[] array) throws ComoException {
		StringArrayTO to = new StringArrayTO();
		to.setValues(array);
		return UtilsCompress.compressAndEncode(to);
	}

	/**
	 * Collects the given long field of each key into an int array in key order. A null keys array
	 * returns null, which the decoders turn back into an empty array, and a null element throws
	 * NullPointerException.
	 */
	public static int[] getFields(DataSetKey[] keys, int fieldIndex) {
		int[] fields = null;

		if (keys != null) {
			IntArray arr = new IntArray(keys.length);
			for (DataSetKey key : keys)
				arr.add(key.getLongField(fieldIndex));
			fields = arr.getArray();
		}

		return fields;
	}

	public static String encodeDataSetKey1Array(DataSetKey[] keys) throws ComoException {
		IntArrayTO to = new IntArrayTO();
		to.setValues(getFields(keys, 0));

		return UtilsCompress.compressAndEncode(to);
	}

	/**
	 * Sends field 0 and field 1 as two parallel arrays of equal length, which matches what
	 * decodeDataSetKey2Array reads back.
	 */
	public static String encodeDataSetKey2Array(DataSetKey[] keys) throws ComoException {
		PairIntArrayTO to = new PairIntArrayTO();
		to.setValues(getFields(keys, 0));
		to.setValues2(getFields(keys, 1));

		return UtilsCompress.compressAndEncode(to);
	}
}
