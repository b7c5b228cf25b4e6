/*
 * Loads screen metrics once at process start, before any activity is created, on a
 * multidex-enabled application.
 */
package tech.v6x.privofen;

import android.support.multidex.MultiDexApplication;

import tech.privofen.system.ScreenMetrics;

public final class Application extends MultiDexApplication {
   @Override
   public void onCreate() {
      super.onCreate();
      ScreenMetrics.Companion.loadMetrics(this);
   }
}
