/*
 * Keeps the activity most recently resumed, through lifecycle callbacks registered on create. It
 * forgets that activity when the same activity pauses, so getTopActivity gives null between a
 * pause and the next resume.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * The app that hosts the plugins in the example and the tests: it initialises Fresco and keeps
 * the resumed activity, which FlutterAliOneKeyLoginPlugin reflects on.
 */
public class ExampleApp extends Application implements Application.ActivityLifecycleCallbacks {
    private Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Java buffers: Fresco's native memory needs native libraries that the host here lacks.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // Only activities resumed after this registration are seen; Example.attach resumes its
        // activity later, so that activity is seen.
        registerActivityLifecycleCallbacks(this);
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause of any other activity leaves the current one in place, so the order of one
        // activity's pause and the next one's resume does not matter.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
