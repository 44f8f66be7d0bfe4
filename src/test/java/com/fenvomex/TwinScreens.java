package com.fenvomex;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

/** A job run on a screen and on its twin in com.fenvomex.par.activity.users. */
public abstract class TwinScreens {
    protected final Class<? extends Activity> screen;

    protected TwinScreens(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    protected static List<Object[]> twins(Class<? extends Activity> screen) throws ClassNotFoundException {
        Class<?> twin = Class.forName(screen.getName().replace("com.fenvomex.", "com.fenvomex.par."));
        return Arrays.asList(new Object[][]{{screen}, {twin}});
    }

    /** The name of a screen in the same package as this one. */
    protected String sibling(String name) {
        return screen.getPackage().getName() + "." + name;
    }
}
