/*
 * Immutable pair of display strings, set once in the constructor; nothing is parsed, so the text
 * shows exactly as given.
 */
package com.weldelin.dodo.Model;

/**
 * A gem pack as GemsAdapter shows it: the gems and the price, as text.
 */
public class GemsModel {
    private final String gems;
    private final String price;

    public GemsModel(String gems, String price) {
        this.gems = gems;
        this.price = price;
    }

    public String getGems() {
        return gems;
    }

    public String getPrice() {
        return price;
    }
}
