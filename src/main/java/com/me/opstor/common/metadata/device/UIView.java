package com.me.opstor.common.metadata.device;

/**
 * The {@code <ui>} part of a device model: how the web client lays out the
 * device's inventory. The add-on's server side reads nothing of it.
 */
public class UIView {
}
