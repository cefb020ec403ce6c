/*
 * A callback pair for a dialog's two buttons; an implementer must handle both.
 */
package com.weldelin.dodo.interfaces;

public interface IDialogResponseButton {
    void positiveButton();

    void negativeButton();
}
