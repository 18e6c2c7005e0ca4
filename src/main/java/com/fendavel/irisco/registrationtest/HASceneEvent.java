/*
 * Pairs an EVENT value with a name, event type and command string describing a scene trigger.
 */
package com.fendavel.irisco.registrationtest;

public class HASceneEvent {
	public EVENT evet;
	public int eventType;
	private String name;
	public String command;
	public HASceneEvent(){
		
	}
	/**
	 * name starts as the enum's display text, e.g. EVENT.BURGLARY_ALARM gives "Burglary Alarm";
	 * later setName or setEvet calls can make the two differ.
	 */
	public HASceneEvent(EVENT evet){
		this.evet = evet;
		this.name = evet.toString();
		
	}
	public HASceneEvent(HASceneEvent e){
		this.eventType = e.eventType;
		this.name  = e.name;
		this.command = e.command;
		this.evet = e.evet;
	}
	public transient static final String ARM_EVENT="Arm";
	public transient static final String DISARM_EVENT="Disarm";
	public transient static final String BURGLARY_ALARM_EVENT="Burglary Alarm";
	static public enum EVENT{
	ARM(ARM_EVENT),DISARM(DISARM_EVENT),BURGLARY_ALARM(BURGLARY_ALARM_EVENT);
	
	private final String name;
	private EVENT(String s){
	name=s;
	}
	
	/**
	 * Case-sensitive match on the display text, not the constant name; null gives false.
	 */
	public boolean equalsName(String otherName){
	return (otherName == null)?false:name.equals(otherName);
	}

	public String toString(){
	return this.name;
	}
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public EVENT getEvet() {
		return evet;
	}
	public void setEvet(EVENT evet) {
		this.evet = evet;
	}
	
}
