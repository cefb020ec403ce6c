/*
 * name and premium are fixed at construction. Only checked changes, following the picker's
 * selection; it starts false until setChecked is called.
 */
package com.weldelin.dodo.Model;

/**
 * A region in the region picker; premium regions cost gems.
 */
public class RegionalModel {
    private final String name;
    private final boolean premium;
    private boolean checked;

    public RegionalModel(String name, boolean premium) {
        this.name = name;
        this.premium = premium;
    }

    public String getName() {
        return name;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
