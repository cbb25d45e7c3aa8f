/*
 * Marks the splash screen's minimum delay as finished, setting the flag before proceedIfReady so
 * that call sees it.
 */
package com.prirotix.android;

class SplashDelayTask implements Runnable
{
    final SplashScreen splashScreen;

    SplashDelayTask(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public void run() {
        splashScreen.delayFinished = true;
        splashScreen.proceedIfReady();
    }
}
