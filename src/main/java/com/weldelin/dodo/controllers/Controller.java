/*
 * Base for screen controllers: keeps the application until onDestroy nulls it; subclasses define
 * onStart.
 */
package com.weldelin.dodo.controllers;

import com.weldelin.template.app.GITApplication;

public abstract class Controller{

    protected GITApplication app;

    public Controller(GITApplication app) {
        this.app = app;
    }

    public abstract void onStart();

    public void onDestroy(){
        app = null;
    }

}
