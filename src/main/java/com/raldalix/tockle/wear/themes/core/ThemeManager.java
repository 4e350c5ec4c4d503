/*
 * Holds the list of available themes and the one currently selected. The list is built once in the
 * constructor and contains only TockleTheme.
 */
package com.raldalix.tockle.wear.themes.core;

import com.raldalix.tockle.wear.themes.TockleTheme;

import java.util.ArrayList;

public class ThemeManager {

    private ArrayList<Theme> themes;
    /**
     * Stays null until setCurrentTheme is called; nothing here picks a default from the list.
     */
    private Theme currentTheme;

    public ThemeManager() {
        registerThemes();
    }

    /**
     * Returns the internal list itself, so changes made by callers alter the registered themes.
     */
    public ArrayList<Theme> getThemes() {
        return themes;
    }

    public void setCurrentTheme(Theme theme) {
        this.currentTheme = theme;
    }

    public Theme getCurrentTheme() {
        return currentTheme;
    }

    private void registerThemes() {
        themes = new ArrayList<Theme>();
        themes.add(new TockleTheme());
    }
}
