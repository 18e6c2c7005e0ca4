/*
 * Plain mutable record of one home-automation device: name, type, partition id, on/off flag and
 * strength. The main constructor takes a fresh id from a static counter shared by every instance,
 * and the copy constructor keeps the source's id.
 */
package com.fendavel.irisco.homeautomation.data_unused;

import com.fendavel.irisco.registrationtest.HAEndPointElement;

public class HADevice implements Cloneable{
    private int id;
    private int partitionId;
    private String name;
    private boolean isOn;
    private HAEndPointElement.DEVICE_TYPE type;
    private int strength;
    /**
     * Shared by all instances. The main constructor reads the current value, then increments it,
     * so ids run 0, 1, 2 in creation order.
     */
    private static int deviceIndexInc = 0;

    public HADevice(String name, HAEndPointElement.DEVICE_TYPE type,int partitionId,String zone,boolean isOn,int strength) {
        this.id = deviceIndexInc++;
        this.name = name;
        this.type = type;
        this.partitionId = partitionId;
        this.isOn = isOn;
        this.strength = strength;
    }

    /**
     * Takes the source's id instead of a new one and leaves the counter alone, so a copy and its
     * original report the same getId.
     */
    public HADevice(HADevice from) {
        this.id = from.id;
        this.name = from.name;
        this.type = from.type;
        this.partitionId = from.partitionId;
        this.isOn = from.isOn;
        this.strength = from.strength;
    }

    /**
     * Joins the type's enum name and the device name with a hyphen. A null type throws
     * NullPointerException here.
     */
    public String toString(){
        return type.name()+"-"+name;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(int partitionId) {
        this.partitionId = partitionId;
    }

    public HAEndPointElement.DEVICE_TYPE getType() {
        return type;
    }

    public void setType(HAEndPointElement.DEVICE_TYPE type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

}
