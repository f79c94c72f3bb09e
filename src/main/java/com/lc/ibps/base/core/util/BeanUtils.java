package com.lc.ibps.base.core.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks and property copying.
 */
public class BeanUtils {

	/**
	 * Null, an empty string (after trim), collection, map or array is empty.
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return ((String) o).trim().length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		// Numbers, booleans and other objects are never empty, even 0 or false.
		return false;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/**
	 * Copies each readable property of orig that is not null onto the writable property of the same
	 * name and type of dest.
	 */
	public static void copyNotNullProperties(Object dest, Object orig) {
		// Either side being null makes this do nothing.
		if (dest == null || orig == null) {
			return;
		}
		for (PropertyDescriptor target : org.springframework.beans.BeanUtils.getPropertyDescriptors(dest.getClass())) {
			// Read-only properties such as class have no setter and are skipped.
			if (target.getWriteMethod() == null) {
				continue;
			}
			PropertyDescriptor source = org.springframework.beans.BeanUtils.getPropertyDescriptor(orig.getClass(), target.getName());
			// Skips properties that are missing on orig, unreadable, or of a type that does not
			// fit: Long onto Integer is skipped, Long onto Object is copied.
			if (source == null || source.getReadMethod() == null
					|| !target.getPropertyType().isAssignableFrom(source.getPropertyType())) {
				continue;
			}
			try {
				Object value = source.getReadMethod().invoke(orig);
				// Null values never overwrite, so dest keeps what it had.
				if (value != null) {
					target.getWriteMethod().invoke(dest, value);
				}
			} catch (Exception e) {
				// A getter or setter that throws is rethrown wrapped, leaving dest partly copied.
				throw new RuntimeException(e);
			}
		}
	}
}
