/* Stand-in for the host's REST API helper (com.adventnet.me.opmanager.server.api.APIUtil): converts JSON
 * (org.json) to plain maps and lists and back, and gives a device object by name (getMO, through the TopoAPI
 * stand-in, which reads the ManagedObject table). */
package com.adventnet.me.opmanager.server.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;

public class APIUtil {
	private static final Logger LOG = Logger.getLogger(APIUtil.class.getName());
	private static final APIUtil INSTANCE = new APIUtil();

	public static APIUtil getInstance() {
		return INSTANCE;
	}

	/** The device object of that name, or null when there is none (or it is not a device object). */
	public OpManagerObject getMO(String name) {
		try {
			ManagedObject mo = TopoAPI.getInstance().getByName(name);
			return mo instanceof OpManagerObject ? (OpManagerObject) mo : null;
		} catch (Exception e) {
			LOG.log(Level.WARNING, "cannot read managed object " + name, e);
			return null;
		}
	}

	/**
	 * The object as a map (a Properties, so callers may take it as either): nested objects as maps, arrays as
	 * lists; a member whose value is JSON null is left out (a Properties holds no null).
	 */
	public Properties JSONObjectToMap(JSONObject object) {
		Properties map = new Properties();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = plain(object.opt(key));
			if (value != null) {
				map.put(key, value);
			}
		}
		return map;
	}

	/** The array as a list: nested objects as maps, arrays as lists, JSON null as null. */
	public List JSONArrayToList(JSONArray array) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(plain(array.opt(i)));
		}
		return list;
	}

	private Object plain(Object value) {
		if (value instanceof JSONObject) {
			return JSONObjectToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return JSONArrayToList((JSONArray) value);
		}
		return JSONObject.NULL.equals(value) ? null : value;
	}

	/** The map (with nested maps and lists) as JSON text. */
	public String mapToJSON(Map map) {
		return new JSONObject(map == null ? new LinkedHashMap<>() : map).toString();
	}
}
