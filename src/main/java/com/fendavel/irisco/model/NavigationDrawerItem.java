package com.fendavel.irisco.model;

/**
 * One drawer menu row: the screen id it opens, its title and icon, and the string resource of the
 * title so the action bar title can be restored later.
 */
public class NavigationDrawerItem {

    private int id;
    private String title;
    private int icon;
    private int titleStringResourceId;

    public NavigationDrawerItem(int id, String title, int icon, int titleStringResourceId) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.titleStringResourceId = titleStringResourceId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitleStringResourceId() {
        return titleStringResourceId;
    }
}
