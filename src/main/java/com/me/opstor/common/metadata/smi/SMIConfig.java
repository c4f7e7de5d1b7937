package com.me.opstor.common.metadata.smi;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The SMI-S configuration of a model ({@code conf/metadata/smi/<modelId>_smi.xml}).
 * The add-on's code reads nothing of it beyond loading it.
 */
@XmlRootElement(name = "smiConfig")
public class SMIConfig {
}
