package com.me.opstor.utils.framework;

import com.me.opstor.common.components.ComponentModel;

import java.util.List;
import java.util.Map;

/**
 * Helpers over the component maps that data collectors fill
 * (keyed by {@code <componentName>_<instance>}).
 */
public interface ComponentHelper {

	/** @return the components of the map grouped by component name */
	public Map<String, List<ComponentModel>> seperateComponentListByName(Map<String, ComponentModel> componentMap);
}
