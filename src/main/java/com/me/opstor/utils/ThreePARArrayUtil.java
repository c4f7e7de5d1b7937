package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import org.sblim.wbem.cim.CIMInstance;
import org.sblim.wbem.cim.CIMProperty;

/**
 * HPE 3PAR arrays (SMI-S through the SBLIM CIM client): property values of
 * the array's CIM instances.
 */
public class ThreePARArrayUtil {

	static SANLogger out = new SANLogger(ThreePARArrayUtil.class.getName());

	/**
	 * The values of the given properties of a CIM instance, in the same order,
	 * as text without the quotes strings come in; "Not Available" for a
	 * property that is missing or has no value.
	 */
	public static String[] getPropertyValues(CIMInstance cimInstance, String[] properties) {
		String[] values = new String[properties.length];
		for (int i = 0; i < properties.length; i++) {
			values[i] = "Not Available";
			try {
				CIMProperty property = cimInstance != null ? cimInstance.getProperty(properties[i]) : null;
				if (property != null && property.getValue() != null && !property.getValue().isNull()) {
					values[i] = property.getValue().toString().replaceAll("\"", "").trim();
				}
			} catch (Exception e) {
				out.warning("[ThreePARArrayUtil-getPropertyValues] Exception while reading the property " + properties[i] + ". Message = "
						+ e.getMessage());
				out.throwing(e);
			}
		}
		return values;
	}
}
