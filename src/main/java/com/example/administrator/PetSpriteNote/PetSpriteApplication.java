package com.example.administrator.PetSpriteNote;

import android.app.Application;

import org.litepal.LitePal;

/** Opens the app's LitePal database (assets/litepal.xml) before any screen reads it. */
public class PetSpriteApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
