package com.me.opstor.utils.framework;

import com.me.opstor.common.components.ComponentModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComponentHelperImpl implements ComponentHelper {

	@Override
	public Map<String, List<ComponentModel>> seperateComponentListByName(Map<String, ComponentModel> componentMap) {
		Map<String, List<ComponentModel>> componentsByName = new LinkedHashMap<String, List<ComponentModel>>();
		if (componentMap == null) {
			return componentsByName;
		}
		for (Map.Entry<String, ComponentModel> entry : componentMap.entrySet()) {
			ComponentModel component = entry.getValue();
			if (component == null) {
				continue;
			}
			String name = component.getComponentName();
			if (name == null) {
				String key = entry.getKey();
				name = key.indexOf('_') != -1 ? key.substring(0, key.indexOf('_')) : key;
			}
			List<ComponentModel> list = componentsByName.get(name);
			if (list == null) {
				list = new ArrayList<ComponentModel>();
				componentsByName.put(name, list);
			}
			list.add(component);
		}
		return componentsByName;
	}
}
