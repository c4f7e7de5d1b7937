package com.me.opstor.common.generic.mo;

/**
 * What {@link ManagedObjectService} needs to create a managed object in the
 * topology and its SanManagedObject row.
 */
public interface ManagedObjectInterface {

	public String getName();

	public String getDisplayName();

	public String getType();

	public String getModelId();

	/** @return the name of the parent managed object, or null for a root object */
	public String getParentMOName();

	public boolean isContainer();

	/** @return the status (severity) of the object: 1 critical ... 5 clear */
	public int getSeverity();

	public int getState();
}
