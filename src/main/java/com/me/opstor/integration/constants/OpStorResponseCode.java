/*
 * Holds the fixed status texts that integration calls report: error texts tagged with an ERR code,
 * success texts tagged with a SUCCESS code, and a bare OK. The fields are compile-time String
 * constants, so their values are copied into every class that reads them, and a changed text only
 * takes effect once those classes are rebuilt. Implementing the interface also makes the names
 * usable without the interface prefix.
 */
package com.me.opstor.integration.constants;

public interface OpStorResponseCode {

	/**
	 * MO_NOT_FOUND and REST_NOT_SUPPORTED hold the code alone, while most later error constants
	 * append a dash and a description, so callers cannot assume a description follows the code.
	 */
	public static final String MO_NOT_FOUND = "ERR-001";
	public static final String REST_NOT_SUPPORTED = "ERR-002" ;
	/**
	 * ERR-004 is declared ahead of ERR-003, so the order of the fields does not follow the
	 * numbering.
	 */
	public static final String NOT_AUTHENTICATED = "ERR-004 - API KEY IS INVALID";
	public static final String DEVICE_NOT_MODELLED = "ERR-003 - DEVICE_NOT_MODELLED";
	public static final String ALARM_NOT_UPDATED = "ERR-005 - ALARM NOT UPDATED";
	public static final String DEVICE_LIST_ERR_MSG ="ERR-006 - Error while retrieving the device list ";
	public static final String DEVICE_INFO_ERR_MSG ="ERR-007 - Error while retrieving device information ";
	public static final String COMPONENTS_INFO_ERR_MSG ="ERR-008 - Error while retrieveing the components information ";
	public static final String COMPONENT_INFO_ERR_MSG ="ERR-009 - Error while retrieveing the component information ";
	public static final String INSTANCE_INFO_ERR_MSG ="ERR-010 - Error while retrieving the component Instance Information ";
	public static final String REPORT_INFO_ERR_MSG ="ERR-011 - Error while retrieving the report Information";
	public static final String REPORT_LAYOUT_ERR_MSG ="ERR-012 - Error while retrieving report layout information retrieved successfully";
	public static final String REPORT_INSTANCE_ERR_MSG = "ERR-013 - Error while retrieving  report Instance list";
	/**
	 * ERR-013 is shared by four constants, REPORT_INSTANCE_ERR_MSG through REPORT_SUMMARY_ERR_MSG,
	 * so the code alone cannot tell which report lookup failed; compare the whole string instead.
	 */
	public static final String REPORT_AVAILABILITY_ERR_MSG ="ERR-013 - Error while retrieving   Avaiability Information";
	public static final String REPORT_CAPACITY_ERR_MSG ="ERR-013 -Error while retrieving   Capacity Information";
	public static final String REPORT_SUMMARY_ERR_MSG ="ERR-013 -Error while retrieving   Summary Information ";
	/**
	 * ERR-018 appears on both layout texts and again on ADMIN_USER_NOT_AUTHENTICATED, three
	 * constants with one code.
	 */
	public static final String REPORT_LAYOUT_NO_DEVIVCE_ERR_MSG = "ERR-018 - No Device Found for the model";
	public static final String REPORT_LAYOUT_NO_INSTANCE_ERR_MSG = "ERR-018 - No Instance Found for the Selected Component";
	/**
	 * ERR-019 is also used by MAP_INFO_ERROR below.
	 */
	public static final String REPORT_NO_DATA_FOUND = "ERR-019 - No Data Found";
	public static final String ALARM_ERR_MSG = "ERR-014 -Error while retrieving   Alarm Information ";
	public static final String ALARM_EVENT_ERR_MSG ="ERR-015 -Error while retrieving   Event Information ";
	public static final String ALARM_ANNOTATION_ERR_MSG = "ERR-016 -Error while retrieving   Annotation Information ";
	/**
	 * Unlike its neighbours, this text carries no ERR code, so a check for the ERR- prefix will
	 * not match it.
	 */
	public static final String ALARM_ERR_NO_DATA = "No alarm reported since discovery";
	public static final String ADMIN_LICENSE_ERR_MSG ="ERR-017 -Error while retrieving  license Information";
	public static final String ADMIN_USER_NOT_AUTHENTICATED = "ERR-018  - User Not  Authenticated";
	public static final String MAP_INFO_ERROR ="ERR-019  - Exception while getting the map information";
	public static final String ESCALATION_FETCH_FAILED ="ERR-020  - Exception while Fetching the exisinting policy list";
	
	/**
	 * OK is a bare word with no SUCCESS code or description.
	 */
	public static final String OK = "OK";
	
	/**
	 * Success codes run from SUCCESS-001 to SUCCESS-020 with SUCCESS-019 unused, and the numbers
	 * do not line up with the ERR codes for the same lookup: the device list is SUCCESS-002 but
	 * ERR-006.
	 */
	public static final String DEIVCE_MODELLED = "SUCCESS-001 - DEVICE_MODELLED_SUCCESSFULLY";
	public static final String DEVICE_LIST_MSG="SUCCESS-002 - Device list retrieved successfully";
	public static final String DEVICE_INFO_MSG="SUCCESS-003 - Device Information retrieved successfully";
	public static final String COMPONENTS_INFO_MSG="SUCCESS-004 - Components Information retrieved successfully";
	public static final String COMPONENT_INFO_MSG="SUCCESS-005 - Component Information retrieved successfully";
	public static final String INSTANCE_INFO_MSG="SUCCESS-006 - Component Instance Information retrieved successfully";
	public static final String REPORT_INFO_MSG="SUCCESS-007 - Report Information retrieved successfully";
	public static final String REPORT_LAYOUT_INFO_MSG="SUCCESS-008 - Report Layout Information retrieved successfully";
	public static final String REPORT_INSTANCE_INFO_MSG="SUCCESS-009 - Report Instance List retrieved successfully";
	public static final String REPORT_AVAILABILITY_INFO_MSG="SUCCESS-010 - Avaiability Information retrieved successfully";
	public static final String REPORT_CAPACITY_INFO_MSG="SUCCESS-011 - Capacity Information retrieved successfully";
	public static final String REPORT_SUMMARY_INFO_MSG="SUCCESS-012 - Summary Information retrieved successfully";
	public static final String ALARM_INFO_MSG = "SUCCESS-013 - Alarm Information retrieved successfully";
	public static final String ALARM_EVENT_INFO_MSG = "SUCCESS-014 - Event Information retrieved successfully";
	public static final String ALARM_ANNOTATION_INFO_MSG = "SUCCESS-015 - Annotation Information retrieved successfully";
	public static final String ALARM_UPDATED = "SUCCESS-016 - ALARM UPDATED";
	public static final String ADMIN_LICENSE_INFO_MSG = "SUCCESS-017 - License Information retrieved successfully";
	public static final String ADMIN_USER_AUTHENTICATED = "SUCCESS-018 - User Authenticated";
	/**
	 * SUCCESS-018 is also used by ADMIN_USER_AUTHENTICATED above, so two success texts share one
	 * code.
	 */
	public static final String MAP_INFO_SUCCESS = "SUCCESS-018 - Map information retrieved successfully";
	public static final String ESCALATION_FETCH_SUCCESS="SUCCESS-020 - Existing escalation policy fetched successfully";

}
