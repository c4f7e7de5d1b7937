/*
 * Contract for discovering an IBM SVC device. It checks that the device can be reached, then
 * models the cluster and its controllers, nodes, ports, storage pools, MDisks, VDisks and hosts.
 */
package com.me.opstor.utils.ibm.svc;

public interface IBMSVCHelper {
    public boolean pingDevice() throws IBMSVCException.IBMSVCModellerException;

    /**
     * Only this method returns a long. Every other model method takes a long deviceId and reports
     * its outcome as a boolean.
     */
    public long modelCluster() throws IBMSVCException.IBMSVCModellerException;

    public boolean modelController(long deviceId) throws IBMSVCException.IBMSVCModellerException;

    public boolean modelNode(long deviceId) throws IBMSVCException.IBMSVCModellerException;

    public boolean modelPort(long deviceId) throws IBMSVCException.IBMSVCModellerException;

    public boolean modelStoragePool(long deviceId) throws IBMSVCException.IBMSVCModellerException;

    public boolean modelMDisk(long deviceId) throws IBMSVCException.IBMSVCModellerException;

    public boolean modelVDisk(long deviceId) throws IBMSVCException.IBMSVCModellerException;

    public boolean modelHost(long deviceId) throws IBMSVCException.IBMSVCModellerException;
}
