/*
 * Named partition with an id and a list of HASection entries; the constructor creates the list
 * empty, so addSection works at once.
 */
package com.fendavel.irisco.homeautomation.data_unused;

import java.util.ArrayList;

public class HAPartition {
    private int id;
    private String name;

    public HAPartition(int id,String name) {
        this.id = id;
        this.name = name;
        this.sections = new ArrayList<HASection>();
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

    public ArrayList<HASection> getSections() {
        return sections;
    }

    /**
     * Replaces the list reference itself; passing null makes later addSection calls throw.
     */
    public void setSections(ArrayList<HASection> sections) {
        this.sections = sections;
    }
    public void addSection(HASection section) {
        this.sections.add(section);
    }
    public String toString(){
        return name;
    }
    /**
     * Declared last but set in the constructor, so it is never null until setSections changes it.
     */
    private ArrayList<HASection> sections;
}
