package com.rendanex.example;

import android.app.Application;

import com.rendanex.channels.core.Platform;

/**
 * The game's Application: it hands the application to Platform before any activity starts.
 */
public class ExampleApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Platform receives the application once per process, ahead of GameActivity's
        // platform.onCreate.
        Platform.getInstance().onAppCreate(this);
    }
}
