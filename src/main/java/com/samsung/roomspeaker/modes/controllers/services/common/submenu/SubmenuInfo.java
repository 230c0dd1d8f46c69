package com.samsung.roomspeaker.modes.controllers.services.common.submenu;

/**
 * One tab of a service's submenu as the tab bar shows it: the submenu id, its title and whether
 * the tab is shown.
 */
public class SubmenuInfo {

    private final int id;
    private final String title;
    private final boolean visible;

    public SubmenuInfo(int id, String title, boolean visible) {
        this.id = id;
        this.title = title;
        this.visible = visible;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }
}
