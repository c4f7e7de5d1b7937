package com.me.opstor.license;

/**
 * Thrown when adding a device's disks would pass the number of disks the
 * Storage add-on's licence allows (see {@link SANLicenseChecker#canAddMoreDisk()}).
 */
public class SANLicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public SANLicenseException() {
		super("Licensed disk count exceeded");
	}

	public SANLicenseException(String message) {
		super(message);
	}
}
