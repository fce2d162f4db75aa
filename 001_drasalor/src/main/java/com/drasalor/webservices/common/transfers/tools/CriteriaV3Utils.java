package com.drasalor.webservices.common.transfers.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.webservices.common.transfers.deserialize.Deserializer;
import com.drasalor.webservices.common.transfers.objects.CriteriaV3TO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Util class which helps in handling of criteriaV3 objects.
 * 
 * 
 */
public class CriteriaV3Utils {

	private CriteriaV3Utils() {
	}

	public static String addCriteria(final String existingCriterias, final CriteriaV3TO newCriteria) throws ComoException {
		List<Object> criterias = getDesiralizedCriterias(existingCriterias);
		// A criteria with idT or idF equal to 0 is not added.
		if (newCriteria != null && newCriteria.idT != 0 && newCriteria.idF != 0) {
			// Any entry with the same table and field is dropped first, so each idT/idF pair
			// appears once and the new one goes last.
			CriteriaV3Utils.remove(criterias, newCriteria);
			criterias.add(newCriteria);
		}
		// The list is re-serialized even when nothing was added.
		return serializeCriterias(criterias);
	}

	/**
	 * 
	 * @param serializedCriterias
	 *            The CriteriaV3TO objects serialized.
	 * @return A list of CriteriaV3TO objects.
	 * @throws ComoException
	 *             Thrown if the deserialization failed.
	 */
	public static List<Object> getDesiralizedCriterias(final String serializedCriterias) throws ComoException {
		// Null or empty input gives an empty list. The result is always a mutable ArrayList, so
		// callers can add to it.
		List<Object> desiralizedCriterias = new ArrayList<>();
		try {
			if (serializedCriterias != null && !serializedCriterias.isEmpty()) {
				desiralizedCriterias.addAll(Deserializer.fromXML(serializedCriterias));
			}
		} catch (Exception e) {
			throw new ComoException("Cannot deserialize the criterias", ErrorType.DESERIALIZATION_ERROR, e);
		}
		return desiralizedCriterias;
	}

	/**
	 * Removes the existing criteria with the same Field and Table from the given
	 * criteria list.
	 * 
	 * @param criterias
	 * @param criteria
	 */
	public static void remove(final List<Object> criterias, final CriteriaV3TO criteria) {
		// Every element is cast to CriteriaV3TO, so any other type throws ClassCastException.
		Optional<CriteriaV3TO> searchResult = criterias.stream().map(c -> (CriteriaV3TO) c)
				.filter(c -> c.idT == criteria.idT && c.idF == criteria.idF).findFirst();
		if (searchResult.isPresent()) {
			criterias.remove(searchResult.get());
		}
	}

	/**
	 * Serializes the given criteria objects to XML.
	 */
	public static String serializeCriterias(final List<Object> desiralizedCriterias) throws ComoException {
		try {
			// Throwable is caught, so errors as well as exceptions are wrapped.
			return Serializer.toXML(desiralizedCriterias.toArray(new Object[desiralizedCriterias.size()]));
		} catch (Throwable throwable) {
			throw new ComoException("Cannot serialize the criterias", ErrorType.SERIALIZATION_ERROR, throwable);
		}
	}

}
