/*
 * All four values are fixed in the constructor and there are no setters, so a changed selection or
 * text needs a new entry. extension is typed Object, so its reader has to check the type before
 * using it.
 */
package com.weldelin.template.entities;

/**
 * One drawer row: its text, whether it is the selected one, its icon (0 or less: none) and an
 * extension (a true Boolean makes the text smaller).
 */
public class DrawerEntity {
    private final String text;
    private final boolean selected;
    private final int iconRes;
    private final Object extension;

    public DrawerEntity(String text, boolean selected, int iconRes, Object extension) {
        this.text = text;
        this.selected = selected;
        this.iconRes = iconRes;
        this.extension = extension;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Object getExtension() {
        return extension;
    }
}
