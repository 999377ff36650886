/*
 * Runs background work chosen by the int extra "background_task" of each start intent. Value 1
 * starts the transfer server, 2 stops it and clears the client list, 3 gets the download
 * completion handler instance and 4 unregisters it, and any other value gets the download observer
 * instance. The server lives in one field, so repeated starts reuse it. onBind returns null, so
 * the service is only started, never bound, and onDestroy unregisters both helpers and stops the
 * transfer.
 */
package com.snail.snailvr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.snail.snailvr.transfer.TransferServer;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.DownloadCompletionHandler;
import com.snail.snailvr.util.DownloadObserver;

import java.io.IOException;

public class SnailVrService extends Service {

    private TransferServer transferServer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // -1 falls to the default branch, so a null intent still reaches DownloadObserver.
        int task = -1;
        if (intent != null) {
            task = intent.getIntExtra("background_task", -1);
        }
        switch (task) {
            case 1:
                startServer();
                break;
            case 2:
                stopTransfer();
                break;
            case 3:
                DownloadCompletionHandler.getInstance(this);
                break;
            case 4:
                DownloadCompletionHandler.getInstance(this).unregister();
                break;
            default:
                DownloadObserver.getInstance(this);
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void stopTransfer() {
        // The field is null until startServer first runs, so stopping before any start only clears
        // the client list.
        if (transferServer != null) {
            transferServer.stop();
        }
        ClientListSource.clear();
    }

    private void startServer() {
        // Created once and kept, so a later task 1 reuses the same server object.
        if (null == transferServer) {
            transferServer = new TransferServer();
        }
        // An already running server is left alone, so repeated task 1 intents never restart it.
        if (!this.transferServer.isAlive()) {
            try {
                // A failed start is only logged; there is no server to wait for then.
                transferServer.start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                // Polls every 100 ms. An AssertionError is thrown once about 2000 ms have passed, which is
                // the only exit if wasStarted stays false. An interrupt ends the wait silently.
                long start = System.currentTimeMillis();
                Thread.sleep(100);
                // wait up to two seconds for the server to come up
                while (!transferServer.wasStarted()) {
                    Thread.sleep(100);
                    if (System.currentTimeMillis() - start > 2000) {
                        throw new AssertionError("could not start server");
                    }
                }
            } catch (InterruptedException ignored) {

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadObserver.getInstance(this).unregisterObserver();
        DownloadCompletionHandler.getInstance(this).unregister();
        stopTransfer();
    }
}
