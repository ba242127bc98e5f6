package com.mobile.speedtest.net.model;

/**
 * One row of the navigation drawer: its title, its icon and the fixed id that MainActivity's click
 * handler switches on.
 */
public class NavigationIDrawerItem {
    public final String title;
    public final int icon;
    /**
     * icon is a drawable resource id; 0 leaves the drawer row without one.
     */
    public final int id;

    public NavigationIDrawerItem(String title, int icon, int id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }
}
