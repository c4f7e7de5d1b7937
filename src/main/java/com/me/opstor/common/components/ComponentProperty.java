package com.me.opstor.common.components;

/**
 * A component that only carries properties (no managed object of its own),
 * e.g. the global property map or a table row to be written.
 */
public class ComponentProperty extends ComponentModel {
}
