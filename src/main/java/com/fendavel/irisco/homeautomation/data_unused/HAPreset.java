/*
 * Mutable preset grouping a name, active and manual-trigger flags, an optional Schedule, a scene
 * event and a list of HADevice entries. Only the name constructor draws ids from the static
 * counter. Copying is deep for devices in the copy constructor but shallow in setDataByPreset.
 */
package com.fendavel.irisco.homeautomation.data_unused;

import com.fendavel.irisco.registrationtest.HASceneEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class HAPreset {
    private int id;
    private String name;
    private boolean isActive;
    private boolean istrriggerdManualy;
    private Schedule schedule;
    private HASceneEvent.EVENT event;
    private ArrayList<HADevice> devices;
    private static int presetIndexInc = 0;


    /**
     * Leaves id at 0 without touching the counter and creates an empty devices list.
     */
    public HAPreset() {
        isActive = false;
        istrriggerdManualy = false;
        devices = new ArrayList<HADevice>();
    }

    /**
     * Draws a fresh id but leaves devices null. addDevices creates the list on demand, while
     * getDeviceById throws NullPointerException until a list exists.
     */
    public HAPreset(String name) {
        this.id = presetIndexInc ++;
        this.name = name;
        isActive = false;
        istrriggerdManualy = false;
    }

    /**
     * Each device is copied through HADevice's copy constructor, which keeps device ids. The
     * Schedule object is shared with the source, not copied.
     */
    public HAPreset(HAPreset from) {
        this.id = from.id;
        this.name = from.name;
        this.isActive = from.isActive;
        this.istrriggerdManualy = from.istrriggerdManualy;
        this.schedule = from.schedule;
        this.event = from.event;
        this.devices = new ArrayList<>();
        if (from.devices != null){
            for (HADevice device: from.devices){
                devices.add(new HADevice(device));
            }
        }
    }

    /**
     * Keeps this preset's own id and adopts the other preset's devices list object, so later edits
     * to that list show in both presets.
     */
    public void setDataByPreset(HAPreset preset){
        this.name = preset.name;
        this.isActive = preset.isActive;
        this.istrriggerdManualy = preset.istrriggerdManualy;
        this.schedule = preset.schedule;
        this.event = preset.event;
        this.devices = preset.devices;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIstrriggerdManualy() {
        return istrriggerdManualy;
    }

    public void setIstrriggerdManualy(boolean istrriggerdManualy) {
        this.istrriggerdManualy = istrriggerdManualy;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public HASceneEvent.EVENT getEvent() {
        return event;
    }

    public void setEvent(HASceneEvent.EVENT event) {
        this.event = event;
    }

    public ArrayList<HADevice> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<HADevice> devices) {
        this.devices = devices;
    }
    public void addDevices(HADevice device) {
        if (devices == null)
            devices = new ArrayList<>();
        this.devices.add(device);
    }
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Linear scan that returns the first device with a matching id, or null when none matches.
     */
    public HADevice getDeviceById(int deviceId){
        Iterator<HADevice> iterator = devices.iterator();
        while (iterator.hasNext()){
            HADevice device = iterator.next();
            if (device.getId() == deviceId) return device;
        }
        return null;
    }
}
