/*
 * Collects inventory and performance data from a storage array over its JSON REST API and loads it
 * into StorageObject and StorageDataCollectionObject containers. getConnection must run first: it
 * sets the URL prefix, a shared HTTP context with a cookie store, and the request headers,
 * including the session key header that every later GET reuses. getStorageObject first reads the
 * system record, which registers the RaidInfoObject, then walks volumes, pools, virtual LUNs,
 * hosts, ports and disks, and each count method writes its count back into that record.
 * getPerformanceMonitors maps polled monitor names to port, disk or virtual LUN statistics,
 * fetches each statistics list once and caches it on the instance.
 */
package com.me.opstor.utils.storageapi;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;
import com.me.opstor.constants.StorageInstanceBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

public class HPEPRIMERAUtil {

	private APIUtil apiUtil = APIUtil.getInstance();
	/**
	 * Set by getArrayDetails and then read by every count method to find the array record in
	 * StorageObject.raidInfoObject, so getArrayDetails has to run before any of them.
	 */
	private StorageObject.RaidInfoObject raidinfoobj;
	private StorageAPIUtil storageApiUtil = StorageAPIUtil.getInstance();
	/**
	 * Caches of the statistics "members" lists, filled by the matching get...StatDetails method
	 * only while empty, so one instance requests each statistics endpoint at most once after a
	 * non-empty answer.
	 */
	private List lunStat = new ArrayList();
	private List portStat = new ArrayList();
	private List diskStat = new ArrayList();
	/**
	 * Holds the device properties, base URL, timeout, headers and HTTP context that all requests
	 * read and that getConnection writes.
	 */
	private StorageInstanceBuilder builder;
	private final SANLogger out = new SANLogger(HPEPRIMERAUtil.class.getName());

	/**
	 * Can't instantiate without params
	 */
	private HPEPRIMERAUtil() {

	}

	/**
	 * A null builder is not stored, so builder stays null and later calls fail inside their own
	 * try blocks; getConnection, for instance, then logs the exception and returns null.
	 */
	public HPEPRIMERAUtil(StorageInstanceBuilder instbuilder) {
		try {
			if (instbuilder != null) {
				this.builder = instbuilder;
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * To Connect to HPE Primera device and to get authenticated token
	 * 
	 * @return
	 */
	public String getConnection() {
		try {
			// Credentials come from the builder's device properties under the keys "username" and
			// "password".
			String username = builder.deviceProps.getProperty("username");
			String password = builder.deviceProps.getProperty("password");

			// This Properties object becomes builder.requestHeader, so the session key that
			// getWASPToken adds later lands in the same headers every following GET sends.
			Properties requestHeader = new Properties();
			requestHeader.setProperty("Content-Type", "application/json");
			requestHeader.setProperty("accept", "application/json");
			builder.requestHeader = requestHeader;

			Map credentialMap = new HashMap();
			credentialMap.put("user", username);
			credentialMap.put("password", password);
			// The credential body is the JSON form of this map: user, password and sessionType 1.
			credentialMap.put("sessionType", 1);

			// The prefix has to be set before the URL below is built; otherwise builder.urlPrefix
			// would still hold whatever it had before.
			setUrlPrefix();
			StringEntity entity = new StringEntity(apiUtil.mapToJSON(credentialMap));
			// A fresh context and cookie store are made on every connect, and the GET methods pass
			// this same context, so any cookies the login sets carry over to later requests.
			builder.localContext = new BasicHttpContext();
			builder.cookieStore = new BasicCookieStore();
			builder.localContext.setAttribute("http.cookie-store", builder.cookieStore);
			// POSTs to builder.url + "/api/v1/" + "credentials", with the trailing true passed
			// through to sendPOST.
			String response = storageApiUtil.sendPOST(builder.url + builder.urlPrefix + "credentials", requestHeader,
					builder.timeout, entity, builder.localContext, true);
			// The result is the session key, or null when the response or its parsing fails.
			return getWASPToken(response);
		} catch (Exception e) {
			out.throwing(e);
		}
		// Reached only after an exception, so a failed connection gives null instead of throwing.
		return null;

	}

	/**
	 * To get WSAPI token and to set header
	 * 
	 * @param response
	 * @return
	 */
	private String getWASPToken(String response) {
		String token = null;
		try {
			// A null response means the login gave nothing back, and the method returns null
			// without touching the headers.
			if (response == null) {
				return token;
			}
			Map dataMap = apiUtil.JSONObjectToMap(new JSONObject(response));
			if (dataMap != null && !dataMap.isEmpty()) {
				// The session key is read from the "key" field of the login reply.
				token = storageApiUtil.getStringFromMap(dataMap, "key");
				if (token != null) {
					// Only a non-null key is added as a header, so a failed parse leaves the
					// headers without any session key.
					builder.requestHeader.setProperty("X-HP3PAR-WSAPI-SessionKey", token);
				}
			}

		} catch (Exception e) {
			out.throwing(e);
		}
		return token;
	}

	/**
	 * Getting Storage object
	 * 
	 * @return
	 */
	public StorageObject getStorageObject() {
		// The returned StorageObject is never null; when the system call fails it comes back with
		// no inventory in it.
		StorageObject obj = new StorageObject();
		// getArrayDetails returns null on a missing response or any exception, and then no other
		// endpoint is queried.
		String arrayDetails = getArrayDetails(obj);
		if (arrayDetails != null) {
			// Volumes, pools, virtual LUNs and hosts each record their count in the array's
			// additionalData, so they depend on the record that getArrayDetails registered.
			getVolumeDetails(obj);

			getStoragePoolDetails(obj);
			getVirtualLunDetails(obj);
			getHostDetails(obj);

			getPortDetails(obj);
			// Hosts are requested a second time here, and the later pass re-adds hosts under the
			// same ids and rewrites NOofHosts.
			getHostDetails(obj);
			// Drives store their count in noOfDrives on the array record instead of in
			// additionalData.
			getDriveDetails(obj);
		}
		return obj;

	}

	/**
	 * To get Array details and add to RaidInfo object
	 * 
	 * @param obj
	 * @return
	 */
	private String getArrayDetails(StorageObject obj) {
		try {
			// GETs the "system" resource using the headers and context that getConnection
			// prepared.
			String arrayDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "system",
					builder.requestHeader, builder.timeout, builder.localContext, true);
			out.fine(arrayDetails);
			// The array object comes from obj and is registered under its id at the end of the
			// method, so later methods can find it through raidinfoobj.id.
			raidinfoobj = obj.getRaidInfoObject();
			if (arrayDetails != null) {
				Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(arrayDetails));
				raidinfoobj.id = storageApiUtil.getStringFromMap(dataContainerMap, "id");
				raidinfoobj.model = storageApiUtil.getStringFromMap(dataContainerMap, "model");
				raidinfoobj.serialNumber = storageApiUtil.getStringFromMap(dataContainerMap, "serialNumber");
				// Manufacturer and vendor are fixed strings here and are not read from the
				// response.
				raidinfoobj.manufacturer = "HPE";
				raidinfoobj.vendor = "HPE";
				raidinfoobj.version = storageApiUtil.getStringFromMap(dataContainerMap, "systemVersion");
				raidinfoobj.name = storageApiUtil.getStringFromMap(dataContainerMap, "name");
				// MiB to bytes
				double freecapacity = Double
						.parseDouble(storageApiUtil.getStringFromMap(dataContainerMap, "freeCapacityMiB"))
						* (1024 * 1024);
				double rawCapacity = Double
						.parseDouble(storageApiUtil.getStringFromMap(dataContainerMap, "totalCapacityMiB"))
						* (1024 * 1024);
				double allocated = Double
						.parseDouble(storageApiUtil.getStringFromMap(dataContainerMap, "allocatedCapacityMiB"))
						* (1024 * 1024);
				raidinfoobj.freeCapacity = freecapacity + "";
				raidinfoobj.rawCapacity = rawCapacity + "";
				// Used capacity is total minus free. For example, total 1000 MiB and free 400 MiB
				// give 600 × 1048576 = 629145600.0 bytes.
				raidinfoobj.usedCapacity = (rawCapacity - freecapacity) + "";
				// Configured capacity is set to the same string as raw capacity.
				raidinfoobj.configuredCapacity = raidinfoobj.rawCapacity;
				// A fresh map is created here, and the count methods later add NOofHosts,
				// NOofvolumes, NOofLuns and NOofPools to it.
				raidinfoobj.additionalData = new HashMap<String, Object>();
				raidinfoobj.additionalData.put("totalNodes",
						storageApiUtil.getStringFromMap(dataContainerMap, "totalNodes"));
				raidinfoobj.additionalData.put("masterNode",
						storageApiUtil.getStringFromMap(dataContainerMap, "masterNode"));
				raidinfoobj.additionalData.put("allocatedCapacity", allocated + "");
				// The onlineNodes and clusterNodes lookups sit in their own try blocks, so if
				// either list is missing only that entry is skipped and the rest of the array data
				// stays.
				try {
					raidinfoobj.additionalData.put("OnlineNode",
							storageApiUtil.getListFromMap(dataContainerMap, "onlineNodes").size());
				} catch (Exception e) {
					out.throwing(e);
				}
				try {
					raidinfoobj.additionalData.put("clusterNodes",
							storageApiUtil.getListFromMap(dataContainerMap, "clusterNodes").size());
				} catch (Exception e) {
					out.throwing(e);
				}
			}
			// Registration also happens when the response was null. The array is then stored under
			// whatever id the fresh object holds, and the method still returns null.
			obj.addRaidInfoObject(raidinfoobj.id, raidinfoobj);
			return arrayDetails;
		} catch (Exception e) {
			out.throwing(e);
		}
		return null;

	}

	/**
	 * to get host details and to add to Storage object
	 * 
	 * @param obj
	 * @return
	 */
	private int getHostDetails(StorageObject obj) {
		// Counts one entry for each host member handled. The count is written to the array record
		// even if the request fails, in which case it is 0.
		int toreturn = 0;
		try {
			String hostDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "hosts", builder.requestHeader,
					builder.timeout, builder.localContext, true);
			out.fine(hostDetails);
			if (hostDetails != null) {
				Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(hostDetails));
				// Every list endpoint wraps its items in a "members" array. A missing array leaves
				// the count at 0.
				List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
				if (tempArray != null) {
					for (int i = 0; i < tempArray.size(); i++) {
						Map map = storageApiUtil.getMapFromList(tempArray, i);
						// A new host object is obtained for each member and stored under its id,
						// so a repeated id replaces the earlier entry.
						StorageObject.HostObject host = obj.getHostDetailsobj();
						host.id = storageApiUtil.getStringFromMap(map, "id");
						host.name = storageApiUtil.getStringFromMap(map, "name");

						host.additionalData = new HashMap();

						// To get Descriptors
						Map descriptors = storageApiUtil.getMapFromMap(map, "descriptors");
						try {
							if (descriptors != null) {
								host.additionalData.put("location",
										storageApiUtil.getStringFromMap(descriptors, "location"));
								host.additionalData.put("IPAddr", storageApiUtil.getStringFromMap(descriptors, "IPAddr"));
								host.additionalData.put("os", storageApiUtil.getStringFromMap(descriptors, "os"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// To get FC PATHS
						List path = storageApiUtil.getListFromMap(map, "FCPaths");
						try {
							if (path != null) {
								// Joins values with commas by putting the separator before every
								// element except the first. For example, paths with wwn A and B
								// give "A,B".
								String prefix = "";
								StringBuilder sb = new StringBuilder();
								for (int x = 0; x < path.size(); x++) {
									Map pathmap = storageApiUtil.getMapFromList(path, x);
									sb.append(prefix);
									sb.append(storageApiUtil.getStringFromMap(pathmap, "wwn"));
									prefix = ",";
								}
								// The key is added only when at least one path produced text, so a
								// host without FC paths has no "FCPaths" entry.
								if (!sb.toString().equals("")) {
									host.additionalData.put("FCPaths", sb.toString());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// TO get iscsi path
						List iscipath = storageApiUtil.getListFromMap(map, "iSCSIPaths");
						try {
							if (iscipath != null) {
								String prefix = "";
								StringBuilder sb = new StringBuilder();
								for (int y = 0; y < iscipath.size(); y++) {
									Map pathmap = storageApiUtil.getMapFromList(iscipath, y);
									sb.append(prefix);
									sb.append(storageApiUtil.getStringFromMap(pathmap, "name"));
									prefix = ",";
								}
								if (!sb.toString().equals("")) {
									host.additionalData.put("ISCSIPaths", sb.toString());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						obj.addHostDetails(host.id, host);

						toreturn++;
					}
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		// Runs outside the try, so it needs raidinfoobj from getArrayDetails and an array record
		// registered under its id, or it throws to the caller.
		obj.raidInfoObject.get(raidinfoobj.id).additionalData.put("NOofHosts", toreturn);
		return toreturn;
	}

	/**
	 * To get volume details from device and add to Storage object
	 * 
	 * @param obj
	 * @return
	 */
	private int getVolumeDetails(StorageObject obj) {
		int toreturn = 0;
		try {
			String volumeDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "volumes",
					builder.requestHeader, builder.timeout, builder.localContext, true);
			out.fine(volumeDetails);
			if (volumeDetails != null) {
				Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(volumeDetails));
				List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
				if (tempArray != null) {
					for (int i = 0; i < tempArray.size(); i++) {
						Map map = storageApiUtil.getMapFromList(tempArray, i);

						// Volumes are stored under their name, not their id, so two members with
						// the same name keep only the later one.
						StorageObject.VolumeObject volumeobj = obj.getVolumeObject();
						volumeobj.id = storageApiUtil.getStringFromMap(map, "id");
						volumeobj.name = storageApiUtil.getStringFromMap(map, "name");
						try {
							// sizeMiB is parsed as a long and multiplied by 1048576, so the math
							// is done in long. For example, 2048 MiB gives "2147483648". A bad
							// value leaves totalCapacity unset but the volume is still added.
							volumeobj.totalCapacity = (Long.parseLong(storageApiUtil.getStringFromMap(map, "sizeMiB"))
									* (1024 * 1024)) + "";
						} catch (Exception e) {
							out.throwing(e);
						}
						try {
							volumeobj.usedCapacity = (Long
									.parseLong(storageApiUtil.getStringFromMap(map, "totalUsedMiB"))
									* (1024 * 1024)) + "";
						} catch (Exception e) {
							out.throwing(e);
						}
						String creationTime = storageApiUtil.getStringFromMap(map, "creationTimeSec");
						try {
							if (creationTime != null) {
								// Seconds are turned into milliseconds. For example, 1000 gives
								// "1000000". It is skipped when the field is absent.
								volumeobj.creationTime = (Long.parseLong(creationTime) * 1000) + "";
							}
						} catch (Exception e) {
							out.throwing(e);
						}

						volumeobj.additionalData = new HashMap();
						volumeobj.additionalData.put("wwn", storageApiUtil.getStringFromMap(map, "wwn"));
						volumeobj.additionalData.put("CPG", storageApiUtil.getStringFromMap(map, "userCPG"));
						volumeobj.additionalData.put("CopyCPG", storageApiUtil.getStringFromMap(map, "snapCPG"));
						volumeobj.additionalData.put("uuid", storageApiUtil.getStringFromMap(map, "uuid"));

						// to get capacity efficiency
						Map capacityEfficeiny = storageApiUtil.getMapFromMap(map, "capacityEfficiency");
						try {
							if (capacityEfficeiny != null) {
								volumeobj.additionalData.put("compaction",
										storageApiUtil.getStringFromMap(capacityEfficeiny, "compaction"));
							}
						} catch (Exception e) {
							out.throwing(e);
						}
						try {
							// collecting additional data
							String hostwrite = storageApiUtil.getStringFromMap(map, "hostWriteMiB");
							String totalReservedMiB = storageApiUtil.getStringFromMap(map, "totalReservedMiB");
							// Reserved and host-write sizes are added only when present, and
							// converted from MiB to bytes like the volume size.
							if (totalReservedMiB != null) {
								volumeobj.additionalData.put("ReservedCapacity",
										Long.parseLong(storageApiUtil.getStringFromMap(map, "totalReservedMiB"))
												* (1024 * 1024) + "");
							}
							if (hostwrite != null) {
								volumeobj.additionalData.put("Hostwrite",
										Long.parseLong(storageApiUtil.getStringFromMap(map, "hostWriteMiB"))
												* (1024 * 1024) + "");

							}
							// Numeric codes for copy type, compression, deduplication and
							// provisioning are translated through lookup tables in
							// HPEPrimeraConstants. A failure here skips the rest of this block but
							// still adds the volume.
							volumeobj.additionalData.put("Type", HPEPrimeraConstants.VOLUME_TYPE
									.get(storageApiUtil.getStringFromMap(map, "copyType")));
							volumeobj.additionalData.put("compressionState",
									HPEPrimeraConstants.VOLUME_COMPRESSION_STATE
											.get(storageApiUtil.getStringFromMap(map, "compressionState")));
							volumeobj.additionalData.put("deduplicationState",
									HPEPrimeraConstants.VOLUME_DEDUPLICATION_STATE
											.get(storageApiUtil.getStringFromMap(map, "deduplicationState")));
							volumeobj.additionalData.put("provisioningType",
									HPEPrimeraConstants.VOLUME_PROVISIONING_TYPE
											.get(storageApiUtil.getStringFromMap(map, "provisioningType")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						obj.addVolumeObject(volumeobj.name, volumeobj);
						toreturn++;
					}
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		// Needs the array record from getArrayDetails, for the same reason as the host count.
		obj.raidInfoObject.get(raidinfoobj.id).additionalData.put("NOofvolumes", toreturn);
		return toreturn;
	}

	/**
	 * IT will get Virtual luns details from device and set to Storage object
	 * 
	 * @param obj
	 * @return
	 */
	private int getVirtualLunDetails(StorageObject obj) {
		int toreturn = 0;
		try {
			String lunDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "vluns", builder.requestHeader,
					builder.timeout, builder.localContext, true);
			out.fine(lunDetails);
			if (lunDetails != null) {
				Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(lunDetails));
				List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
				if (tempArray != null) {
					for (int i = 0; i < tempArray.size(); i++) {
						Map map = storageApiUtil.getMapFromList(tempArray, i);

						StorageObject.LunObject lunobj = obj.getLunObject();
						// Both id and name hold the LUN number, so on their own they do not tell
						// apart the same LUN number exported to different hosts or volumes.
						lunobj.id = storageApiUtil.getStringFromMap(map, "lun");
						lunobj.name = storageApiUtil.getStringFromMap(map, "lun");
						lunobj.serialNumber = storageApiUtil.getStringFromMap(map, "serial");

						lunobj.additionalData = new HashMap();
						lunobj.additionalData.put("volumeName", storageApiUtil.getStringFromMap(map, "volumeName"));
						lunobj.additionalData.put("hostname", storageApiUtil.getStringFromMap(map, "hostname"));
						lunobj.additionalData.put("remoteName", storageApiUtil.getStringFromMap(map, "remoteName"));
						lunobj.additionalData.put("volumeWWN", storageApiUtil.getStringFromMap(map, "volumeWWN"));
						lunobj.additionalData.put("hostDeviceName",
								storageApiUtil.getStringFromMap(map, "hostDeviceName"));
						try {
							// The numeric "type" is translated through VLUN_TYPE. A failed lookup
							// only leaves out VLUNTYPE.
							lunobj.additionalData.put("VLUNTYPE", HPEPrimeraConstants.VLUN_TYPE
									.get(storageApiUtil.getStringFromMap(map, "type")));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The key is lun_hostname:volumeName. For example, LUN 5 on host h1 for
						// volume v1 gives "5_h1:v1", the same form getInstanceName builds for
						// "lun" statistics rows.
						obj.addLunObject(lunobj.name + "_" + lunobj.additionalData.get("hostname") + ":"
								+ lunobj.additionalData.get("volumeName"), lunobj);
						toreturn++;
					}
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		// Writes the LUN count to the array record, so getArrayDetails must have registered it
		// first.
		obj.raidInfoObject.get(raidinfoobj.id).additionalData.put("NOofLuns", toreturn);
		return toreturn;
	}

	/**
	 * It will collect CPG details and will set it to Storage object
	 * 
	 * @param obj
	 * @return
	 */
	private int getStoragePoolDetails(StorageObject obj) {
		int toreturn = 0;
		try {
			// GETs "cpgs", which are the storage pools here. Each pool is keyed by its name.
			String cgpsDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "cpgs", builder.requestHeader,
					builder.timeout, builder.localContext, true);
			out.fine(cgpsDetails);
			if (cgpsDetails != null) {
				Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(cgpsDetails));
				List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
				if (tempArray != null) {
					for (int i = 0; i < tempArray.size(); i++) {
						Map map = storageApiUtil.getMapFromList(tempArray, i);

						StorageObject.StoragePool poolobj = obj.getStoragePoolobj();
						poolobj.id = storageApiUtil.getStringFromMap(map, "id");
						poolobj.name = storageApiUtil.getStringFromMap(map, "name");
						poolobj.additionalData = new HashMap();
						try {
							// All three sizes are parsed before any field is set. If one of them
							// fails, none of total, free or shared is stored for that pool, but
							// the pool is still added.
							long total = Long.parseLong(storageApiUtil.getStringFromMap(map, "totalSpaceMiB"))
									* (1024 * 1024);
							long free = Long.parseLong(storageApiUtil.getStringFromMap(map, "freeSpaceMiB"))
									* (1024 * 1024);
							long shared = Long.parseLong(storageApiUtil.getStringFromMap(map, "sharedSpaceMiB"))
									* (1024 * 1024);
							poolobj.totalCapacity = total + "";
							poolobj.freeCapacity = free + "";
							poolobj.totalCapacity = total + "";
							poolobj.additionalData.put("SharedSpace", shared + "");
						} catch (Exception e) {
							out.throwing(e);
						}
						try {
							// The numeric state is translated through CPG_STATE, inside its own
							// try so a failure does not drop the pool.
							poolobj.additionalData.put("State", HPEPrimeraConstants.CPG_STATE
									.get(storageApiUtil.getStringFromMap(map, "state")));
						} catch (Exception e) {
							out.throwing(e);
						}
						// The private base and snapshot values are copied as given, in MiB,
						// without the byte conversion used for the other pool sizes.
						Map privatecap = storageApiUtil.getMapFromMap(map, "privateSpaceMiB");
						try {
							poolobj.additionalData.put("PrivateBase",
									storageApiUtil.getStringFromMap(privatecap, "base"));
							poolobj.additionalData.put("Privatesnapshot",
									storageApiUtil.getStringFromMap(privatecap, "snapshot"));
						} catch (Exception e) {
							out.throwing(e);
						}
						poolobj.additionalData.put("uuid", storageApiUtil.getStringFromMap(map, "uuid"));
						// The counts of each volume kind in the pool are copied as strings from
						// numFPVVs, numTPVVs and numTDVVs.
						poolobj.additionalData.put("FPVVs", storageApiUtil.getStringFromMap(map, "numFPVVs"));
						poolobj.additionalData.put("TPVVs", storageApiUtil.getStringFromMap(map, "numTPVVs"));
						poolobj.additionalData.put("TDVVs", storageApiUtil.getStringFromMap(map, "numTDVVs"));

						obj.addStoragePool(poolobj.name, poolobj);
						toreturn++;

					}
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
		// Writes the pool count to the array record, so getArrayDetails must have registered it
		// first.
		obj.raidInfoObject.get(raidinfoobj.id).additionalData.put("NOofPools", toreturn);
		return toreturn;
	}

	/**
	 * To get Port details from device and to set into Storage Object
	 * 
	 * @param obj
	 */
	private void getPortDetails(StorageObject obj) {
		try {
			String portdetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "ports", builder.requestHeader,
					builder.timeout, builder.localContext, true);
			out.fine(portdetails);
			if (portdetails != null) {
				Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portdetails));
				List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
				if (tempArray != null) {
					for (int i = 0; i < tempArray.size(); i++) {
						Map map = storageApiUtil.getMapFromList(tempArray, i);
						StorageObject.PortObject portobj = obj.getPortObject();

						// The protocol code decides whether a port is kept. A port whose code
						// gives null from PORT_PROTOCOL is skipped entirely.
						Long type = HPEPrimeraConstants.PORT_PROTOCOL
								.get(storageApiUtil.getStringFromMap(map, "protocol"));
						if (type != null) {
							portobj.name = storageApiUtil.getStringFromMap(map, "name");

							try {
								portobj.speed = storageApiUtil.getStringFromMap(map, "maxRate");
							} catch (Exception e) {
								e.printStackTrace();
							}

							Map portposition = storageApiUtil.getMapFromMap(map, "portPos");
							try {
								if (portposition != null) {
									String node = storageApiUtil.getStringFromMap(portposition, "node");
									String slot = storageApiUtil.getStringFromMap(portposition, "slot");
									String cardPort = storageApiUtil.getStringFromMap(portposition, "cardPort");
									// Id and name become node:slot:cardPort. For example, node 0,
									// slot 2 and cardPort 1 give "0:2:1", the same form
									// getInstanceName builds for "port" statistics rows. Without
									// portPos the name stays the API "name" and the id keeps its
									// default.
									portobj.id = node + ":" + slot + ":" + cardPort;
									portobj.name = portobj.id;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							portobj.status = storageApiUtil.getStringFromMap(map, "status");
							portobj.type = type;
							String wwn = storageApiUtil.getStringFromMap(map, "portWWN");
							// The portWWN is stored first, and a present HWAddr then replaces it,
							// so Ethernet-style ports end up with their hardware address in wwn.
							if (wwn != null) {
								portobj.wwn = wwn;
							}
							String mac = storageApiUtil.getStringFromMap(map, "HWAddr");
							if (mac != null) {
								portobj.wwn = mac;
							}
							portobj.additionalData = new HashMap();
							// Label starts as empty text, so if the block below fails before
							// reading it, moName still takes the labeled form with an empty label
							// in it.
							String label = "";
							try {
								String mode = storageApiUtil.getStringFromMap(map, "mode");
								String linkState = storageApiUtil.getStringFromMap(map, "linkState");
								if (mode != null) {
									// Mode, link state and connection type are translated through
									// the port lookup tables. Mode and link state are added only
									// when present.
									portobj.additionalData.put("mode", HPEPrimeraConstants.PORT_MODE.get(mode));
								}
								if (linkState != null) {
									portobj.additionalData.put("linkState",
											HPEPrimeraConstants.PORT_LINKSTATE.get(linkState));

								}
								portobj.additionalData.put("nodeWWN", storageApiUtil.getStringFromMap(map, "nodeWWN"));
								label = storageApiUtil.getStringFromMap(map, "label");
								portobj.additionalData.put("label", label);
								portobj.additionalData.put("type", HPEPrimeraConstants.PORT_CONNECTIONTYPE
										.get(storageApiUtil.getStringFromMap(map, "type")));
								portobj.additionalData.put("configurableRate",
										storageApiUtil.getStringFromMap(map, "configurableRate"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								List device = storageApiUtil.getListFromMap(map, "device");
								if (device != null) {
									// String.join needs the "device" entries to be strings. Any
									// other failure here is caught and only leaves out the
									// "device" key.
									portobj.additionalData.put("device", String.join(",", device));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// With a label, moName is name_label_type. When label is null, moName
							// is name followed directly by the type.
							if (label != null) {
								portobj.moName = portobj.name + "_" + label + "_" + portobj.type;
							} else {
								portobj.moName = portobj.name + portobj.type;
							}

							// The key is the id with the protocol type appended, so ports with the
							// same position and different protocols get separate entries.
							obj.addPortObject(portobj.id + portobj.type, portobj);
						}
					}

				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}

	}

	/**
	 * to get disk details from device and set into storage object
	 * 
	 * @param obj
	 */
	private void getDriveDetails(StorageObject obj) {
		// Counts the disks added. The count is written to noOfDrives only when the whole loop
		// finishes.
		int toreturn = 0;
		try {
			String driveDetails = storageApiUtil.sendGET(builder.url + builder.urlPrefix + "disks", builder.requestHeader,
					builder.timeout, builder.localContext, true);
			out.fine(driveDetails);
			if (driveDetails != null) {
				Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(driveDetails));
				List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
				if (tempArray != null) {
					for (int i = 0; i < tempArray.size(); i++) {
						Map map = storageApiUtil.getMapFromList(tempArray, i);
						StorageObject.DiskObject disk = obj.getDiskObject();
						disk.id = storageApiUtil.getStringFromMap(map, "id");
						// A disk's name is its id.
						disk.name = disk.id;

						// These parses are not in their own try. A missing or non-numeric size
						// ends the loop for all remaining disks and skips setting noOfDrives.
						long total = Long.parseLong(storageApiUtil.getStringFromMap(map, "totalSizeMiB"))
								* (1024 * 1024);
						long free = Long.parseLong(storageApiUtil.getStringFromMap(map, "freeSizeMiB"))
								* (1024 * 1024);
						disk.rawCapacity = total + "";
						disk.freeCapacity = free + "";
						// Used capacity is total minus free in bytes. For example, 1000 MiB total
						// and 250 MiB free give 786432000.
						disk.usedCapacity = (total - free) + "";
						disk.manufacturer = storageApiUtil.getStringFromMap(map, "manufacturer");
						disk.model = storageApiUtil.getStringFromMap(map, "model");
						disk.serialNumber = storageApiUtil.getStringFromMap(map, "serialNumber");
						disk.additionalData = new HashMap();

						try {
							String location = storageApiUtil.getStringFromMap(map, "position");
							// The position is stored both as disk.location and as the "location"
							// entry, and only when present.
							if (location != null) {
								disk.additionalData.put("location", location);
								disk.location = location;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							disk.healthStatus = HPEPrimeraConstants.DISK_STATE
									.get(storageApiUtil.getStringFromMap(map, "state"));
							// A translated state of "Failed" selects diskOnlineStatus[1]. Every
							// other state, including null, selects diskOnlineStatus[0].
							disk.onlineStatus = "Failed".equals(disk.healthStatus) ? disk.diskOnlineStatus[1] : disk.diskOnlineStatus[0];
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							String mediaType = storageApiUtil.getStringFromMap(map, "mediaType");
							disk.additionalData.put("mediaType", HPEPrimeraConstants.DISK_MEDIATYPE.get(mediaType));
						} catch (Exception e) {
							out.throwing(e);
						}
						try {
							String type = storageApiUtil.getStringFromMap(map, "type");
							// The numeric type code is translated through DISK_TYPE into diskType.
							// A failure only logs and leaves it unset.
							disk.diskType = HPEPrimeraConstants.DISK_TYPE.get(type);
						} catch (Exception e) {
							out.throwing(e);
						}
						try {
							disk.additionalData.put("protocol", HPEPrimeraConstants.DISK_CONNECTIONTYPE
									.get(storageApiUtil.getStringFromMap(map, "protocol")));
						} catch (Exception e) {
							out.throwing(e);
						}

						obj.addDiskObject(disk.id, disk);
						toreturn++;

					}
				}
			}
			// The count is stored as a string on the array record, which must already be
			// registered by getArrayDetails.
			obj.raidInfoObject.get(raidinfoobj.id).noOfDrives = toreturn + "";
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	// lun stats

	/**
	 * to get sample Virtual Lun Stat details
	 */
	private void getLunStatDetails() {
		try {
			// Requests only while the cache is empty. An empty or missing "members" list leaves it
			// empty, so the next LUN monitor asks again.
			if (lunStat.isEmpty()) {
				// Reads the high-resolution at-time sample of virtual LUN statistics.
				String volStat = storageApiUtil.sendGET(
						builder.url + builder.urlPrefix + "systemreporter/attime/vlunstatistics/hires",
						builder.requestHeader, builder.timeout, builder.localContext, true);
				out.fine(volStat);
				if (volStat != null) {
					Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(volStat));
					List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
					if (tempArray != null && tempArray.size() > 0) {
						lunStat = tempArray;
					}
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}

	}

	/**
	 * to get Sample port stats from device
	 */
	private void getPortStatDetails() {
		try {
			// Uses the same request-once caching as the LUN statistics, but for the port
			// statistics endpoint.
			if (portStat.isEmpty()) {
				String portsStat = storageApiUtil.sendGET(
						builder.url + builder.urlPrefix + "systemreporter/attime/portstatistics/hires",
						builder.requestHeader, builder.timeout, builder.localContext, true);
				out.fine(portsStat);
				if (portsStat != null) {
					Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(portsStat));
					List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
					if (tempArray != null && tempArray.size() > 0) {
						portStat = tempArray;
					}
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * to get sample disk stat
	 */
	private void getDiskStatDetails() {
		try {
			// Uses the same request-once caching, for the physical disk statistics endpoint.
			if (diskStat.isEmpty()) {
				String volStat = storageApiUtil.sendGET(
						builder.url + builder.urlPrefix + "systemreporter/attime/physicaldiskstatistics/hires",
						builder.requestHeader, builder.timeout, builder.localContext, true);
				out.fine(volStat);
				if (volStat != null) {
					Map dataContainerMap = apiUtil.JSONObjectToMap(new JSONObject(volStat));
					List tempArray = storageApiUtil.getListFromMap(dataContainerMap, "members");
					if (tempArray != null && tempArray.size() > 0) {
						diskStat = tempArray;
					}
				}
			}
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	// performance monitors

	/**
	 * to work as data collection manager
	 * 
	 * @param pd
	 * @return
	 */
	public List<StorageDataCollectionObject> getPerformanceMonitors(Vector pd) {
		// Goes through the polled entries by their monitor names and adds one result object for
		// each name the switch knows. Names not listed are ignored without adding anything.
		Iterator iter = pd.iterator();
		List<StorageDataCollectionObject> storageDataCollectionObject = new ArrayList();
		while (iter.hasNext()) {
			PolledData key;
			try {
				// A bad element or a failing lookup for one entry is logged, and the loop moves on
				// to the next entry.
				key = (PolledData) iter.next();
				String monitor = key.getName();
				switch (monitor) {
				// Every port monitor first makes sure portStat is loaded, then reads the same
				// cached list. Only the monitor name decides which value is picked.
				case ("READ_PORT_IO"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;
				case ("WRITE_PORT_IO"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;
				case ("TOTAL_PORT_IO"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;
				case ("READ_PORT_KBYTES"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;
				case ("WRITE_PORT_KBYTES"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;
				case ("TOTAL_PORT_KBYTES"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;
				case ("TOTAL_PORT_SERVICETIME"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;
				case ("TOTAL_PORT_IOSIZE"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;
				case ("PORT_queueLength"):
					getPortStatDetails();
					getMonitorDetails(portStat, storageDataCollectionObject, monitor, "port");
					break;

				// The disk monitors work the same way against the cached diskStat list.
				case ("StorageAPI_Disk Reads/sec"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;
				case ("StorageAPI_Disk Writes/sec"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;
				case ("TOTAL_DISK_IO"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;
				case ("READ_DISK_Kbytes"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;
				case ("WRITE_DISK_Kbytes"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;
				case ("TOTAL_DISK_Kbytes"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;
				case ("TOTAL_DISK_ResponseTime"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;
				case ("TOTAL_DISK_IOSIZE"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;
				case ("Disk_QUEUELENGTH"):
					getDiskStatDetails();
					getMonitorDetails(diskStat, storageDataCollectionObject, monitor, "disk");
					break;

				// The LUN monitors work the same way against the cached lunStat list.
				case ("Lun_IOResponseTime"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				case ("Lun_QUEUELENGTH"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				case ("Lun_ReadIO"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				case ("Lun_WriteIO"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				case ("Lun_Reads"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				case ("Lun_Writes"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				case ("TOTAL_LUN_IOSIZE"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				case ("TOTAL_LUN_Kbytes"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				case ("TOTAL_LUN_IO"):
					getLunStatDetails();
					getMonitorDetails(lunStat, storageDataCollectionObject, monitor, "lun");
					break;
				}
			} catch (Exception e) {
				out.throwing(e);
			}
		}
		return storageDataCollectionObject;
	}

	/**
	 * to get instance name and its respective performance values
	 * 
	 * @param dataMap
	 * @param storageDataCollectionObject
	 * @param monitor
	 * @param type
	 */
	private void getMonitorDetails(List dataMap, List<StorageDataCollectionObject> storageDataCollectionObject,
			String monitor, String type) {
		try {
			// One result object is built for the monitor and added at the end, even when no row
			// gives a value.
			StorageDataCollectionObject sdco = new StorageDataCollectionObject(monitor);

			for (int i = 0; i < dataMap.size(); i++) {
				Map finaldata = storageApiUtil.getMapFromList(dataMap, i);

				// The collector group is the key of the first DATACOLLECTOR_TYPE entry whose list
				// holds this monitor name. DATAMONITOR_TYPE is searched the same way for the field
				// within that group. Neither depends on the row.
				String collector = HPEPrimeraConstants.DATACOLLECTOR_TYPE.entrySet().stream()
						.filter(monitortype -> monitortype.getValue().stream().anyMatch(monitor::equals)).map(Map.Entry::getKey)
						.findFirst().orElse(null);

				String monitorType = HPEPrimeraConstants.DATAMONITOR_TYPE.entrySet().stream()
						.filter(monitortype -> monitortype.getValue().stream().anyMatch(monitor::equals)).map(Map.Entry::getKey)
						.findFirst().orElse(null);

				// Each row gets an instance name built in the same form as the inventory keys, so
				// its value can be matched to the object stored earlier.
				String instanceName = getInstanceName(finaldata, type);
				if (collector != null && instanceName != null) {
					switch (collector) {

					// These groups hold nested objects, so the value is read at
					// finaldata[collector][monitorType]. For example, collector "IO" with
					// monitorType "read" would read the IO object's "read" field.
					case "IO":
					case "KBytes":
					case "serviceTimeMS":
					case "IOSizeKB":
						if (monitorType != null) {
							Map map = storageApiUtil.getMapFromMap(finaldata, collector);
							sdco.addMapToList(instanceName, storageApiUtil.getStringFromMap(map, monitorType));
						}
						break;
					// queueLength is a top-level field of the row, so it needs no monitorType.
					case "queueLength":
						String queue = storageApiUtil.getStringFromMap(finaldata, collector);
						sdco.addMapToList(instanceName, queue);
						break;

					}
				}
			}
			storageDataCollectionObject.add(sdco);
		} catch (Exception e) {
			out.throwing(e);
		}
	}

	/**
	 * To get Instancename
	 * 
	 * @param data For getting data
	 * @param type String based on LUN, port and disk
	 * @return
	 */
	private String getInstanceName(Map data, String type) {
		// An unknown type leaves the name empty. A null field is written by string concatenation
		// as the text "null".
		String instanceName = "";
		switch (type) {
		case "port":
			String node = storageApiUtil.getStringFromMap(data, "node");
			String slot = storageApiUtil.getStringFromMap(data, "slot");
			String cardPort = storageApiUtil.getStringFromMap(data, "cardPort");
			// For example, node 0, slot 2 and cardPort 1 give "0:2:1", the same form as a port's
			// inventory id.
			instanceName = node + ":" + slot + ":" + cardPort;
			break;
		case "lun":
			String lun = storageApiUtil.getStringFromMap(data, "lun");
			String hostname = storageApiUtil.getStringFromMap(data, "hostname");
			String volumeName = storageApiUtil.getStringFromMap(data, "volumeName");
			// For example, LUN 5, host h1 and volume v1 give "5_h1:v1", the same form as a virtual
			// LUN's key in addLunObject.
			instanceName = lun + "_" + hostname + ":" + volumeName;
			break;
		case "disk":
			String id = storageApiUtil.getStringFromMap(data, "id");
			node = storageApiUtil.getStringFromMap(data, "node");
			slot = storageApiUtil.getStringFromMap(data, "slot");
			cardPort = storageApiUtil.getStringFromMap(data, "cardPort");
			// For example, id 7, node 1, slot 0 and cardPort 3 give "7_1:0:3".
			instanceName = id + "_" + node + ":" + slot + ":" + cardPort;
			break;
		}
		return instanceName;
	}

	/**
	 * To Add url prefix to connection URl
	 */
	private void setUrlPrefix() {
		// All request URLs are builder.url followed by this prefix and the resource name, such as
		// "system" or "vluns".
		builder.urlPrefix = "/api/v1/";
	}
}
