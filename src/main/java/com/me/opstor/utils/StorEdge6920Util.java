package com.me.opstor.utils;

/**
 * Sun StorEdge 6920 arrays (SMI-S). A 6920 is modelled through the 6120
 * arrays behind it, so its utility is the 6120 one (the SE 6120 CIM classes,
 * OBJECT_PATHS_SE6120, and the update helpers).
 */
public class StorEdge6920Util extends StorEdge6120Util {
}
