/*
 * Implemented by screens such as ShopActivity, which reuses one progress dialog.
 */
package com.weldelin.template.interfaces;

/**
 * A screen that shows and hides a loading indicator while the loader adapters fetch a page.
 */
public interface LoadingBehaviour {
    void showLoading();

    void dismissLoading();
}
