package tech.v6x.privofen;

import android.content.Context;
import android.support.e.b;

import tech.privofen.system.ScreenMetrics;

public final class Application extends b {
   @Override
   public void onCreate() {
      super.onCreate();
      // Metrics are set up once per process, before any activity turns dp values into pixels.
      ScreenMetrics.Companion.initialize((Context)this);
   }
}
