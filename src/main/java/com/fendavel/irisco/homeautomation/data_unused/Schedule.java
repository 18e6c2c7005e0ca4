/*
 * Weekly schedule: a set of days, an hour, a minute and a period. getScheduleDiscription turns
 * these into a readable summary: the chosen days in a fixed order, then a zero-padded time.
 */
package com.fendavel.irisco.homeautomation.data_unused;

import java.util.HashSet;

public class Schedule{
    private String name;
    /**
     * toString gives the short label passed to each constant rather than the constant name.
     */
    public enum DAY{
        SUN("Sun"),MON("Mon"),TUE("Tue"),WED("Wed"),THU("Thu"),FRI("Fri"),SAT("Sat");
        private final String name;
        private DAY(String s) {
            name = s;
        }
        public String toString(){
            return name;
        }
    }
    public enum TIME_PERIOD{
        WEEKLY("Weekly");
        private final String name;
        private TIME_PERIOD(String s) {
            name = s;
        }
        public String toString(){
            return name;
        }
    }

    public TIME_PERIOD getPeriod() {
        return period;
    }

    public void setPeriod(TIME_PERIOD period) {
        this.period = period;
    }

    public HashSet<DAY> getDaysHashSet() {
        return daysHashSet;
    }

    public void setDaysHashSet(HashSet<DAY> daysHashSet) {
        this.daysHashSet = daysHashSet;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    private HashSet<DAY> daysHashSet;

    private TIME_PERIOD period;
    private int hour;
    private int minute;
    /**
     * Both constructors start with an empty day set, so the contains checks in
     * getScheduleDiscription never meet null unless setDaysHashSet is given null.
     */
    public Schedule(){
        daysHashSet = new HashSet<>();
    }
    public Schedule(String name){
        this.name = name;
        daysHashSet = new HashSet<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Days are checked Monday through Sunday whatever the set's iteration order. The ternary adds
     * ", " only once dis already holds a day.
     */
    public String getScheduleDiscription(){
        String dis = "";
        if (getDaysHashSet().contains(Schedule.DAY.MON)) dis += "" + ( dis.equals("") ? "" : ", ") + Schedule.DAY.MON.toString();
        if (getDaysHashSet().contains(Schedule.DAY.TUE)) dis += "" + (dis.equals("") ? "" : ", ") + Schedule.DAY.TUE.toString();
        if (getDaysHashSet().contains(Schedule.DAY.WED)) dis += "" + (dis.equals("") ? "" : ", ") + Schedule.DAY.WED.toString();
        if (getDaysHashSet().contains(Schedule.DAY.THU)) dis += "" + (dis.equals("") ? "" : ", ") + Schedule.DAY.THU.toString();
        if (getDaysHashSet().contains(Schedule.DAY.FRI)) dis += "" + (dis.equals("") ? "" : ", ") + Schedule.DAY.FRI.toString();
        if (getDaysHashSet().contains(Schedule.DAY.SAT)) dis += "" + (dis.equals("") ? "" : ", ") + Schedule.DAY.SAT.toString();
        if (getDaysHashSet().contains(Schedule.DAY.SUN)) dis += "" + (dis.equals("") ? "" : ", ") + Schedule.DAY.SUN.toString();
        // Hour and minute below 10 get a leading zero. Days {FRI, MON}, hour 7 and minute 5 give
        // "Mon, Fri At 07:05"; with no days the result is " At 07:05".
        dis += " At " + (getHour() < 10 ? "0" : "") + String.valueOf(getHour()) + ":" + (getMinute() < 10 ? "0" : "") + String.valueOf(getMinute());
        return dis;

    }
}
