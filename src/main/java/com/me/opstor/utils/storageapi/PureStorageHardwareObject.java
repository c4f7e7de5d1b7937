/*
 * Sorts a raw list of hardware maps into typed records. Each entry's name is split on dots: a
 * one-part name starting CH or CT becomes a chassis or controller record. A longer name becomes a
 * sub-component of its first part and goes into per-kind lists; controller sub-components also go
 * into hardwaredata, keyed by controller and then by type label. The constructor sorts once, and
 * the getters read the results.
 */
package com.me.opstor.utils.storageapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PureStorageHardwareObject {

	public List hardwaredetails = new ArrayList();
	public List<HardwareObject> controllerdetails = new ArrayList<HardwareObject>();
	public List<HardwareObject> chassisdetails = new ArrayList<HardwareObject>();
	public List<ControllerComponents> controllercomponents = new ArrayList<ControllerComponents>();
	public List<ChassisComponents> chassiscomponents = new ArrayList<ChassisComponents>();
	public List<ControllerComponents> temperaturecomponentlist = new ArrayList<ControllerComponents>();
	public List<ControllerComponents> ethernetcomponentlist = new ArrayList<ControllerComponents>();
	public List<ControllerComponents> coolingcomponentlist = new ArrayList<ControllerComponents>();
	public List<ControllerComponents> fcComponentlist = new ArrayList<ControllerComponents>();
	public List<ControllerComponents> sasComponentlist = new ArrayList<ControllerComponents>();
	public List<ControllerComponents> infinibandcomponentlist = new ArrayList<ControllerComponents>();
	public List<ChassisComponents> drivelist = new ArrayList<ChassisComponents>();
	public List<ChassisComponents> memorylist = new ArrayList<ChassisComponents>();
	public List<ChassisComponents> powermodulelist = new ArrayList<ChassisComponents>();
	public List<ChassisComponents> chassistemperaturelist = new ArrayList<ChassisComponents>();

	public Map<String, Map<String, List<ControllerComponents>>> hardwaredata = new HashMap<String, Map<String, List<ControllerComponents>>>();

	/**
	 * Outside code can only build an instance through the list constructor, which runs init.
	 */
	private PureStorageHardwareObject() {

	}

	/**
	 * The list must be non-null, because init iterates it, and each element must be a Map of field
	 * names to values.
	 */
	public PureStorageHardwareObject(List list) {
		try {

			this.hardwaredetails = list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();

	}

	private void init() {
		Iterator<Map> hardware = hardwaredetails.iterator();
		while (hardware.hasNext()) {

			Map data = hardware.next();
			HardwareObject obj = new HardwareObject();
			obj.status = data.get("status");
			obj.name = data.get("name");
			obj.identify = data.get("identify");
			obj.model = data.get("model");
			obj.serial = data.get("serial");
			obj.details = data.get("details");
			obj.speed = data.get("speed");
			obj.voltage = data.get("voltage");
			obj.index = data.get("index");
			obj.temperature = data.get("temperature");
			obj.serial = data.get("serial");
			// Entries without a name are dropped, since every placement below depends on it.
			if (obj.name != null) {
				// Example: CT0.ETH1 splits into CT0 and ETH1, while CH0 yields one part.
				String[] componentName = obj.name.toString().split("\\.");
				// Only a name made entirely of dots splits to an empty array; such entries are
				// skipped.
				if (componentName.length == 0)
				 {
					continue;
				}

				else if (componentName.length < 2) {
					// CH-prefixed names become chassis records and CT-prefixed names become
					// controller records; any other prefix is stored nowhere.
					String hardawareName = componentName[0];
					if (hardawareName != null && hardawareName.startsWith("CH")) {
						obj.parentType="Chassis";
						chassisdetails.add(obj);

					} else if (hardawareName != null && hardawareName.startsWith("CT")) {
						obj.parentType="Controller";
						controllerdetails.add(obj);
					}
				} else {

					// Only the first two parts are used, so CT0.ETH1.X is filed like CT0.ETH1.
					String parentcomponentType = componentName[0];

					Map<String, List<ControllerComponents>> listofcomponents = null;
					List tempList = null;
					if (hardwaredata.get(parentcomponentType) != null) {
						listofcomponents = hardwaredata.get(parentcomponentType);
					} else {
						listofcomponents = new HashMap<String, List<ControllerComponents>>();
					}
					String subcomponentType = componentName[1];
					// Example: CT0.FC2 becomes component FC2 of controller CT0, typed Fibre
					// Channel port, and lands in fcComponentlist and under hardwaredata CT0 /
					// Fibre Channel port.
					if (parentcomponentType.startsWith("CT")) {
						ControllerComponents comp = new ControllerComponents();
						comp.obj = obj;
						comp.name = subcomponentType;
						comp.controllername = parentcomponentType;
						comp.parentName = parentcomponentType;
						// The first matching prefix wins; a sub-component that matches none keeps
						// a null type and is filed under the null key.
						if (subcomponentType.startsWith("ETH")) {
							comp.controllercomponentType = "Ethernet port";
							ethernetcomponentlist.add(comp);
						} else if (subcomponentType.startsWith("FAN")) {
							comp.controllercomponentType = "Cooling fan";
							coolingcomponentlist.add(comp);
						} else if (subcomponentType.startsWith("FC")) {
							comp.controllercomponentType = "Fibre Channel port";
							fcComponentlist.add(comp);
						} else if (subcomponentType.startsWith("IB")) {
							comp.controllercomponentType = "InfiniBand port";
							infinibandcomponentlist.add(comp);
						} else if (subcomponentType.startsWith("SAS")) {
							comp.controllercomponentType = "SAS port";
							sasComponentlist.add(comp);
						} else if (subcomponentType.startsWith("TMP")) {
							comp.controllercomponentType = "Temperature sensor";
							temperaturecomponentlist.add(comp);
						}
						tempList = listofcomponents.get(comp.controllercomponentType);
						if (tempList == null) {
							tempList = listofcomponents.get(comp.controllercomponentType);
							if (tempList == null) {
								tempList = new ArrayList();
							}
							tempList.add(comp);

						} else {
							tempList.add(comp);
						}
						listofcomponents.put(comp.controllercomponentType, tempList);
						// Storing the map under the prefix lets the per-controller getters find
						// it; a newly created map would otherwise be lost.
						hardwaredata.put(parentcomponentType, listofcomponents);
						controllercomponents.add(comp);
					} else if (parentcomponentType.startsWith("CH")) {

						// Chassis sub-components go only into flat lists and never into
						// hardwaredata, so the controller getters cannot find them.
						ChassisComponents comp = new ChassisComponents();
						comp.obj = obj;
						comp.chassisname = subcomponentType;
						comp.parentName = parentcomponentType;
						// These are separate ifs, but BAY, NVB, PWR and TMP cannot prefix the same
						// string, so at most one matches.
						if (subcomponentType.startsWith("BAY")) {
							comp.chassiscomponentType = "Storage bay";
							drivelist.add(comp);
						}
						if (subcomponentType.startsWith("NVB")) {
							comp.chassiscomponentType = "Chassis memory";
							memorylist.add(comp);
						}
						if (subcomponentType.startsWith("PWR")) {
							comp.chassiscomponentType = "Chassis Power";
							powermodulelist.add(comp);
						}
						if (subcomponentType.startsWith("TMP")) {
							comp.chassiscomponentType = "Chassis temperature";
							chassistemperaturelist.add(comp);
						}

						chassiscomponents.add(comp);
					}
				}
			}

		}

	}

	public List<ControllerComponents> getTemperaturedetailsForController(String controller) {
		// Precondition: controller must be a prefix, such as CT0, that had a dotted sub-component;
		// otherwise the outer get yields null and the chained get throws NullPointerException.
		// With no sensors of this type, the result is null.
		List<ControllerComponents> list = hardwaredata.get(controller).get("Temperature sensor");
		return list;

	}

	public List<ControllerComponents> getSASportForController(String controller) {
		// Uses the same lookup and null rules as the temperature getter, keyed by SAS port.
		List<ControllerComponents> list = hardwaredata.get(controller).get("SAS port");
		return list;

	}

	public List<ControllerComponents> getInfiniBandportForController(String controller) {
		List<ControllerComponents> list = hardwaredata.get(controller).get("InfiniBand port");
		return list;

	}

	public List<ControllerComponents> getFibreChannelportForController(String controller) {
		List<ControllerComponents> list = hardwaredata.get(controller).get("Fibre Channel port");
		return list;

	}

	public List<ControllerComponents> getCoolingfanForController(String controller) {
		List<ControllerComponents> list = hardwaredata.get(controller).get("Cooling fan");
		return list;

	}

	public List<ControllerComponents> getEthernetportForController(String controller) {
		List<ControllerComponents> list = hardwaredata.get(controller).get("Ethernet port");
		return list;

	}

	/**
	 * Returns the internal list itself, so changes a caller makes show up in this object.
	 */
	public List getController() {

		return controllerdetails;

	}

	public List getchassisdetails() {

		return chassisdetails;

	}

	public class HardwareObject {

		Object status;
		Object slot;
		Object name;
		Object temperature;
		Object index;
		Object identify;
		Object voltage;
		Object model;
		Object speed;
		Object serial;
		Object details;
		Object parentType;
	}

	/**
	 * name holds the part after the dot; controllername and parentName both hold the part before
	 * it.
	 */
	public class ControllerComponents {

		HardwareObject obj;
		String name;
		String controllername;
		String controllercomponentType;
		String parentName;

	}

	/**
	 * chassisname holds the sub-component part, such as BAY3, while the chassis prefix is in
	 * parentName.
	 */
	public class ChassisComponents {

		HardwareObject obj;
		String chassisname;
		String chassiscomponentType;
		String parentName;

	}

}
