/*
 * A callback that takes no arguments and returns nothing.
 */
package com.weldelin.dodo.interfaces;

public interface IAction {
    void action();
}
