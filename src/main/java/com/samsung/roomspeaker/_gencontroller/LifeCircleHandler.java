/*
 * Three lifecycle callbacks, implemented by controllers such as BaseViewController.
 */
package com.samsung.roomspeaker._gencontroller;

public interface LifeCircleHandler {

    void onResume();
    void onPause();
    void onDestroy();

}
