package com.me.opstor.common.metadata.device;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * {@code conf/metadata/pollDataConfig.xml}: the poll data configuration.
 * The add-on's server side reads nothing of it beyond loading it.
 */
@XmlRootElement(name = "pollDataConfiguration")
public class PollDataConfiguration {
}
