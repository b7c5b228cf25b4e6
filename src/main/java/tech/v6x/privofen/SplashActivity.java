package tech.v6x.privofen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import android.arch.lifecycle.Lifecycle;

import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends AppCompatActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_splash);
   }

   @Override
   protected void onResume() {
      super.onResume();
      Handler handler = new Handler();
      // After 1 s, MainActivity starts with state "launch" only if the check against STARTED
      // passes. That way a splash left during the delay does not navigate. Every resume posts
      // another runnable; once one has navigated, the splash is finishing and the rest do nothing.
      handler.postDelayed(new Runnable() {
         @Override
         public final void run() {
            Lifecycle lifecycle = SplashActivity.this.getLifecycle();
            Intrinsics.checkExpressionValueIsNotNull(lifecycle, "lifecycle");
            if(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED) && !SplashActivity.this.isFinishing()) {
               Intent intent = new Intent(SplashActivity.this, MainActivity.class);
               intent.putExtra("state", "launch");
               SplashActivity.this.startActivity(intent);
               SplashActivity.this.finish();
            }

         }
      }, 1000L);
   }
}
