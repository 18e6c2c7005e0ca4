/*
 * Describes one scene action with public fields: a type from the SCENE_ACTION_* constants, a
 * command, an interface id, an integer value and a uri.
 */
package com.fendavel.irisco.registrationtest;

public class HASceneAction {
	public static  final int SCENE_ACTION_USER = 0x01;
	public static  final int SCENE_ACTION_ZWAVE = 0x02;
	public static  final int SCENE_ACTION_EMAIL = 0x03;
	public static  final int SCENE_ACTION_SMS = 0x04;
	public HASceneAction(){
		
	}
	public HASceneAction(HASceneAction a){
		this.actionType = a.actionType;
		this.command = a.command;
		this.interfaceId = a.interfaceId;
		this.value =  a.value;
		this.uri = a.uri;
		 	
	}
	public int actionType;
	public int command;
	public int interfaceId;
	public int value;
	public String uri;
	public int getActionType() {
		return actionType;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public int getCommand() {
		return command;
	}
	public void setCommand(int command) {
		this.command = command;
	}
	public int getInterfaceId() {
		return interfaceId;
	}
	public void setInterfaceId(int interfaceId) {
		this.interfaceId = interfaceId;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	/**
	 * Overwrites this object in place with each field of hsa, so every holder of this reference
	 * sees the new values; the copy constructor instead builds a separate object.
	 */
	public void setData(HASceneAction hsa) {
		
		this.actionType = hsa.actionType;
		this.command = hsa.command;
		this.interfaceId = hsa.interfaceId;
		this.value =  hsa.value;
		this.uri = hsa.uri;
	}

}
