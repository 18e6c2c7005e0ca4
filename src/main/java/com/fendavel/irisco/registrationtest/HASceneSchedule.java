package com.fendavel.irisco.registrationtest;

public class HASceneSchedule {
	/**
	 * Bitmask of days: bit 0 is Sunday through bit 6 Saturday.
	 */
	public int day;
	public int hour;
	public int minute;

	public HASceneSchedule() {

	}

	public HASceneSchedule(HASceneSchedule s) {
		this.day = s.day;
		this.hour = s.hour;
		this.minute = s.minute;
	}
}
