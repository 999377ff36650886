package com.snail.snailvr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.snail.snailvr.views.MainActivity;
import com.snail.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: does the phone's part under Robolectric. Starts the stand-in for the app's server
 * (folder: -Dserver.dir, default target/server) on the port of the api_base_url setting, mounts the storage
 * (target/sdcard), points the push stand-in at target/pushed.txt, lets Robolectric create VRApp from the manifest,
 * starts the launcher activity, runs the services it starts until its downloads end, and shows what is on screen
 * (its texts, target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // mkdirs leaves an existing folder as it is, so files left there by earlier runs are still
        // served.
        File folder = new File(System.getProperty("server.dir", "target/server"));
        folder.mkdirs();
        // The port is fixed at 8089 rather than 0, so the app's configured base URL reaches this
        // server without being told its address.
        AppServer server = AppServer.start(folder, 8089);
        // the phone's storage, and the file the push library's native stand-in hands its batches on to
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File("target/sdcard").getAbsoluteFile().toPath());
        System.setProperty("dac.push.file", new File("target/pushed.txt").getAbsolutePath());
        try {
            // setup runs create, start, postCreate, resume and visible, so anything MainActivity
            // starts or posts at launch is already recorded when the services are run.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            runServicesUntilDownloadsEnd(activity.getApplication());
            View root = activity.getWindow().getDecorView();
            // Measured and laid out by hand at 1080×1920, the same size as the bitmap, so every
            // view has bounds before the texts are read and the window is drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            System.out.println("On screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // Native graphics mode, set on the class, makes this draw produce real pixels in the
            // bitmap.
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality argument of 100 is ignored for lossless PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen image: " + png.getAbsolutePath());
        } finally {
            // Stopped in finally so that the port is freed even when the launch or the drawing
            // throws.
            server.stop();
        }
    }

    /**
     * Android runs the services the app starts; Robolectric only records them. Runs each one (as the app started it)
     * until no download waits or runs, for at most a minute.
     */
    private static void runServicesUntilDownloadsEnd(Application app) throws Exception {
        // Passes run 100 ms apart, and the loop ends after 60 s without any error, so a download
        // that never ends only stops the waiting; the screen is then captured as it is.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            // Idling first lets work posted to the main looper run, and that work may record
            // further service starts.
            ShadowLooper.idleMainLooper();
            boolean started = false;
            // Drains every recorded start in this pass; started becomes true after any one of
            // them, which forces another pass.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; started = true) {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Each recorded intent is run against a new service instance with flags 0 and
                // start id 1, and its onStartCommand runs synchronously here.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
            Cursor cursor = DownloadManager.getController().query(new DownloadController.DownloadQuery()
                    .setFilterByStatus(DownloadController.STATUS_PENDING | DownloadController.STATUS_RUNNING));
            boolean downloading = cursor.getCount() > 0;
            cursor.close();
            // Both conditions are needed: a service run in this pass may not have queued its
            // download yet, so a pass that started a service is always followed by another pass.
            if (!started && !downloading) {
                return;
            }
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Any TextView subclass, such as a Button, is printed; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Visits children depth-first in child order, so texts print in the order the view
            // tree holds them.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
