/*
 * Maps class names met while unparcelling to the rccore Parcelable classes. A name containing one
 * of three markers loads a fixed class through Class.forName; any other name is logged and passed
 * to the default lookup.
 */
package com.sec.android.app.qwertyremocon.rccore;

import com.samsung.roomspeaker.common.debug.WLog;

public class CommonClassLoader extends ClassLoader {

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        Class c = null;
        // Substring match: any name containing the marker resolves to this class.
        if (className.contains("TVINFO")) {
            c = Class.forName("com.sec.android.app.qwertyremocon.rccore.TVINFO");
        } else if (className.contains("ApiStateData")) {
            c = Class.forName("com.sec.android.app.qwertyremocon.rccore.ApiStateData");
        } else if (className.contains("ParcelRemoconCode")) {
            c = Class.forName("com.sec.android.app.qwertyremocon.rccore.ParcelRemoconCode");
        } else {
            WLog.d("classloader", className);
            c = super.findClass(className);
        }
        return c;
    }
}
