/*
 * Mutable state of one endpoint: status text, numeric level, on flag and last update time, each
 * public and also reachable through accessors. The copy constructor copies each field, and
 * HAEndPointElement.setOn writes the on flag and, for binary switches and door locks, the level.
 */
package com.fendavel.irisco.registrationtest;

public class HAEndPointStatus {
	public HAEndPointStatus(){
		
	}
	public HAEndPointStatus(HAEndPointStatus status){
		this.statusText = status.statusText;
		this.level =status.level ;
		this.isOn = status.isOn;
		this.lastUpdateTime= status.lastUpdateTime;		
	}
	public String statusText;
	public double level;
	public boolean isOn;
	public double lastUpdateTime;

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public double getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(double lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
