/*
 * Shows a splash screen, sets up edge-to-edge layout and runs the subclass's performLoad on a
 * background AsyncTask, then hands the outcome to onLoadFinished on the main thread. Pressing back
 * marks the task cancelled and finishes the activity; the task still completes but reports false.
 * When crash reporting and the feature flags are both off, the result waits until
 * FeatureFlags.check calls back, which first initialises the SDKs if the application is a
 * TEApplication. The finished flag stops onPostExecute from delivering a second result.
 */
package com.ko.android.common;

import app.util.ColorUtils;
import app.util.VersionInfo;
import kotlin.Unit;
import edge.window.EdgeToEdgeManager;
import flags.FeatureFlags;
import kotlin.jvm.functions.Function0;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.android.debug.BuildFlags;
import com.ko.toeic.categoryword.common.TEApplication;

public abstract class SplashActivity extends Activity {
   private LoadTask loadTask = null;
   private Boolean finished = Boolean.FALSE;
   private EdgeToEdgeManager layoutHelper = null;
   public float ratio = 0.5f;



   /**
    * Hook for subclasses; both bar colours default to the same blue resource.
    */
   protected int getTitleBarColor() {
      return ColorUtils.getColor2(this.getApplicationContext(),R.color.blueColor);
   }
   protected int getLayoutId() {
      return R.layout.splash_activity;
   }

   protected int getBottomBarColor() {
      return ColorUtils.getColor2(this.getApplicationContext(),R.color.blueColor);
   }
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      EdgeToEdgeManager.EdgeToEdgeConfig config = new EdgeToEdgeManager.EdgeToEdgeConfig(
          getBottomBarColor(),
          getTitleBarColor(),
              EdgeToEdgeManager.ContentMode.SAFE_CONTENT,
              EdgeToEdgeManager.ImeLayoutMode.RESIZE_SAFE_CONTENT

      );
      layoutHelper = new EdgeToEdgeManager(this, config);
      layoutHelper.enable();
      // The layout must be set before the attach below, since the helper's target is the first
      // child the layout puts under android.R.id.content.
      this.setContentView(this.getLayoutId());
      ViewGroup content = findViewById(android.R.id.content);
      View target = content.getChildAt(0);
      layoutHelper.attach(content,target);

      // The result is posted to the main thread, so onLoadFinished cannot run before onCreate
      // returns.
      loadTask = new LoadTask();
      loadTask.execute();
      // The layout from getLayoutId must contain a TextView with this id, or setText throws.
      TextView version = this.findViewById(R.id.splash_version);
      version.setText(VersionInfo.getVersionName(this));
      version.setShadowLayer(1,1,1,Color.GRAY);
   }

   @Override
   protected void onDestroy() {
      if(layoutHelper!=null)
      {
         layoutHelper.detach();
         layoutHelper = null;
      }
      loadTask = null;
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back is consumed here and never reaches the default handler; other keys go on to it.
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         if(loadTask != null) {
            loadTask.markCancelled();
         }

         this.finish();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   protected abstract boolean performLoad();

   protected abstract void onLoadFinished(boolean success);

   public class LoadTask extends AsyncTask<Void, Void, Boolean> {
      private boolean cancelled;

      public LoadTask() {
         this.cancelled = false;
      }

      @Override
      protected Boolean doInBackground(Void... params) {
         // Runs on the worker thread, so performLoad must not touch views.
         return Boolean.valueOf(SplashActivity.this.performLoad());
      }

      @Override
      protected void onCancelled() {
         super.onCancelled();
      }

      @Override
      protected void onPostExecute(Boolean result) {
         // A back press forces false even when the load succeeded.
         if(this.cancelled) {
            result = Boolean.valueOf(false);
         }

         if(!SplashActivity.this.finished.booleanValue()) {
            // The result waits for the flag check only when crash reporting is off and the flags
            // are not yet enabled; otherwise it is delivered at once.
            if(!BuildFlags.isCrashReportingEnabled()&&!FeatureFlags.Companion.get().isEnabled()) {
               // Copied into a final local so the anonymous callback can read it.
               final Boolean loadResult = result;
               FeatureFlags.Companion.get().check(SplashActivity.this, new Function0<Unit>() {
                  @Override
                  public Unit invoke() {
                     if(SplashActivity.this.getApplication() instanceof TEApplication) {
                        ((TEApplication)SplashActivity.this.getApplication()).initSdks();
                     }

                     SplashActivity.this.onLoadFinished(loadResult.booleanValue());
                     return null;
                  }
               });
            } else {
               SplashActivity.this.onLoadFinished(result.booleanValue());
            }
            // Set as soon as the check is started, not when its callback runs.
            SplashActivity.this.finished = Boolean.valueOf(true);
         }

      }

      public void markCancelled() {
         this.cancelled = true;
      }
   }
}
