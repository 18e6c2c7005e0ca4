/*
 * Holds an endpoint interface's name, id and description; HAEndPointElement matches on interfaceId
 * and returns interfaceDescription.
 */
package com.fendavel.irisco.registrationtest;

public class HAEndPointInterface {
	public HAEndPointInterface(){
		
	}
	public HAEndPointInterface(HAEndPointInterface i){
		this.name=i.name;
		this.interfaceId = i.interfaceId;
		this.interfaceDescription = i.interfaceDescription;
		
	}
	public String name;
	public int interfaceId;
	public int interfaceDescription;
}
