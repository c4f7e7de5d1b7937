package com.me.opstor.common.metadata.device;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * {@code conf/metadata/tabtoload.xml}: the inventory tabs the web client
 * loads. The add-on's server side reads nothing of it beyond loading it.
 */
@XmlRootElement(name = "tabtoload")
public class TabToLoad {
}
