package com.fendavel.irisco.homeautomation.data_unused;

public class HASection {
    private int id;
    private String name;

    public HASection(int id, String name) {
        this.id = id;
        this.name = name;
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

    public String toString() {
        return name;
    }
}
