/*
 * Holds one scene: id, name, manual flag, trigger and status fields, plus separate lists of
 * events, actions and schedules. Copies come in two depths: the copy constructor builds new lists
 * with per-element copies, while setDataByScene shares the source's lists. getScheduleDescription
 * renders the first schedule's day bitmask and hour:minute as text.
 */
package com.fendavel.irisco.registrationtest;

import com.fendavel.irisco.homeautomation.data_unused.Schedule;

import java.util.ArrayList;

public class HAScene {
	public static int counterId;
	public HAScene() {

	}

	/**
	 * Lists that are null in other stay null here; non-null lists are rebuilt with each element
	 * passed through its own copy constructor, so adding or removing actions, schedules or events
	 * on one scene does not change the other.
	 */
	public HAScene(HAScene other) {
		this.desc = other.desc;
		this.triggers = other.triggers;
		this.lastExecution = other.lastExecution;
		this.name = other.name;
		this.status = other.status;
		this.sceneDescription = other.sceneDescription;
		this.manually = other.manually;
		if (other.actions != null) {
			this.actions = new ArrayList<HASceneAction>();
			for (HASceneAction a : other.actions) {
				this.actions.add(new HASceneAction(a));
			}
		}
		if (other.schedules != null) {
			this.schedules = new ArrayList<HASceneSchedule>();
			for (HASceneSchedule s : other.schedules) {
				this.schedules.add(new HASceneSchedule(s));
			}
		}
		if (other.events != null) {
			this.events = new ArrayList<HASceneEvent>();
			for (HASceneEvent e : other.events) {
				this.events.add(new HASceneEvent(e));
			}
		}
	}
	/**
	 * Reads only schedules.get(0), so schedules must be non-null and non-empty. Day bits run from
	 * 0x1 for Sunday to 0x40 for Saturday and are joined with ", " in that order: day 0x0A (0x2 |
	 * 0x8), hour 7, minute 5 gives the MON text, ", ", the WED text, then " At 07:05". With no day
	 * bits set the result starts with " At ".
	 */
	public String getScheduleDescription(){
		String scheedule="";
		HASceneSchedule ss = schedules.get(0);
		if((ss.day & 0x1) == 0x1){
			scheedule+= ((scheedule.equals(""))?"" :", ") +Schedule.DAY.SUN.toString();
		}
		if((ss.day & 0x2) == 0x2){
			scheedule+= ((scheedule.equals(""))?"" :", ")+Schedule.DAY.MON.toString();
		}
		if((ss.day & 0x4) == 0x4){
			scheedule+= ((scheedule.equals(""))?"" :", ")+Schedule.DAY.TUE.toString();
		}
		if((ss.day & 0x8) == 0x8){
			scheedule+= ((scheedule.equals(""))?"" :", ")+Schedule.DAY.WED.toString();
		}
		if((ss.day & 0x10) == 0x10){
			scheedule+= ((scheedule.equals(""))?"" :", ")+Schedule.DAY.THU.toString();
		}
		if((ss.day & 0x20) == 0x20){
			scheedule+= ((scheedule.equals(""))?"" :", ")+Schedule.DAY.FRI.toString();
		}
		if((ss.day & 0x40) == 0x40){
			scheedule+= ((scheedule.equals(""))?"" :", ")+Schedule.DAY.SAT.toString();
		}
	
		// Hour and minute below 10 get a leading zero, so 9 becomes "09" while 10 stays "10".
		scheedule+=" At "+(ss.hour<10?"0":"")+String.valueOf(ss.hour)+":"+(ss.minute<10?"0":"")+String.valueOf(ss.minute);
		return scheedule;
	}
	public static final int CMD_SCENE_LIST = 1;
	public static final int CMD_SCENE_GET = 2;
	public static final int CMD_SCENE_SAVE = 3;
	public static final int CMD_SCENE_DELETE = 4;
	public static final int CMD_SCENE_EXEC = 6;
	public static final int CMD_SCENE_UPDATE = 7;
	public static final int CMD_SCENE_STARELOG = 8;
	public static final int CMD_SCENE_SUP = 9;
	public int desc;
	public String name;
	public ArrayList<HASceneEvent> events;
	public ArrayList<HASceneAction> actions;
	public ArrayList<HASceneSchedule> schedules;
	public String sceneDescription;
	public boolean manually;
	public int triggers;
	public int lastExecution;
	public String status;

	/**
	 * Leaves all three lists null, so getScheduleDescription throws until setSchedules supplies a
	 * non-empty list.
	 */
	public HAScene(int description, String name, boolean manually) {
		this.desc = description;
		this.name = name;
		this.manually = manually;
	}

	public int getDesc() {
		return desc;
	}

	public void setDesc(int desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<HASceneAction> getActions() {
		return actions;
	}

	public void setActions(ArrayList<HASceneAction> actions) {
		this.actions = actions;
	}

	public ArrayList<HASceneSchedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(ArrayList<HASceneSchedule> schedules) {
		this.schedules = schedules;
	}

	public ArrayList<HASceneEvent> getEvents() {
		return events;
	}

	public void setEvents(ArrayList<HASceneEvent> events) {
		this.events = events;
	}

	public boolean isManually() {
		return manually;
	}

	public void setManually(boolean manually) {
		this.manually = manually;
	}

	/**
	 * Shallow: the three lists are shared with other, unlike the copy constructor, so
	 * later changes to either list show in both scenes.
	 */
	public void setDataByScene(HAScene other) {
		this.desc = other.desc;
		this.triggers = other.triggers;
		this.lastExecution = other.lastExecution;
		this.name = other.name;
		this.status = other.status;
		this.sceneDescription = other.sceneDescription;
		this.manually = other.manually;
		this.actions = other.actions;
		this.schedules = other.schedules;
		this.events = other.events;
	}

}
