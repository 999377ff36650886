/*
 * Finds .mp4 and .flv files on device storage and hands them to the Android media scanner.
 * getStoragePaths reads /proc/mounts to choose storage roots. scanVideos walks those roots
 * depth-first on an IO thread, listing each directory through VideoFileFilter, which consults the
 * lower-cased excludedDirs set built at class load. When the walk ends, each found file goes to
 * MediaScannerConnection. Once the last one reports back, a BusEvent is posted and the observable
 * emits true and completes on the main thread.
 */
package com.snail.snailvr.util;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.snail.snailvr.VRApp;
import com.snail.snailvr.bus.BusEvent;
import com.snail.snailvr.bus.MainThreadBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaScanner {

    /**
     * Absolute, lower-cased paths of system sound folders and app data under external storage;
     * VideoFileFilter does not accept these as directories to descend into.
     */
    public static final HashSet<String> excludedDirs;

    static {
        String[] directories = new String[]{
                "/alarms",
                "/notifications",
                "/ringtones",
                "/media/alarms",
                "/media/notifications",
                "/media/ringtones",
                "/media/audio/alarms",
                "/media/audio/notifications",
                "/media/audio/ringtones",
                "/Android/data"
        };
        excludedDirs = new HashSet<>();
        for (String directory : directories) {
            // Lower case, as the filter compares lower-cased paths.
            excludedDirs.add((Environment.getExternalStorageDirectory().getPath() + directory)
                    .toLowerCase(Locale.ENGLISH));
        }
    }

    /**
     * Emits a single true and then completes, after a BusEvent has been posted; the walk runs on
     * Schedulers.io and the result is observed on the main thread. An exception escaping the walk
     * is only logged, and then neither onNext nor onCompleted is called.
     */
    public static Observable<Boolean> scanVideos() {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // The stack gives depth-first order. visited holds canonical paths, so a folder
                // reached twice, through a link or from two roots, is listed once.
                Stack<File> stack = new Stack<>();
                HashSet<String> visited = new HashSet<>();
                List<File> roots = new ArrayList<>();
                if (roots.size() == 0) {
                    // Roots are the storage paths that exist right now; missing mount points are
                    // dropped.
                    String[] stores = MediaScanner.getStoragePathArray();
                    for (String path : stores) {
                        File temp = new File(path);
                        if (temp.exists()) {
                            roots.add(temp);
                        }
                    }
                }
                stack.addAll(roots);

                final VideoFileFilter youKuFileFilter = new VideoFileFilter();

                File file;
                final ArrayList<File> scrapedFiles = new ArrayList<>();
                try {
                    while (true) {
                        String path;
                        // Pops until it finds a directory worth listing. Breaking out hands that
                        // directory to the listing step below, while an empty stack ends the whole
                        // walk.
                        while (true) {
                            if (stack.isEmpty()) {
                                // When no files are found, nothing is scanned and the BusEvent is
                                // posted at once.
                                if (scrapedFiles.isEmpty()) {
                                    MainThreadBus.getInstance().post(new BusEvent());
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } else {
                                    // Completion is tied to the scan callback whose path equals
                                    // the last collected file's absolute path; callbacks for every
                                    // other file do nothing.
                                    final String lastPath = scrapedFiles.get(scrapedFiles.size() - 1).getAbsolutePath();
                                    for (File scraped : scrapedFiles) {
                                        MediaScannerConnection.scanFile(
                                                VRApp.getAppContext(), new String[]{scraped.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        if (path.equals(lastPath)) {
                                                            MainThreadBus.getInstance().post(new BusEvent());
                                                            subscriber.onNext(true);
                                                            subscriber.onCompleted();
                                                        }
                                                    }
                                                });
                                    }
                                }
                                return;
                            }

                            file = stack.pop();
                            path = file.getAbsolutePath();
                            // Kernel and device trees are skipped without listing.
                            if (!path.startsWith("/proc/") && !path.startsWith("/sys/")
                                    && !path.startsWith("/dev/")) {
                                try {
                                    // The canonical path collapses links before the visited check;
                                    // if resolving it fails, the absolute path is used instead.
                                    path = file.getCanonicalPath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (!visited.contains(path)) {
                                    visited.add(path);
                                    // A folder holding a .nomedia file is not listed, so nothing
                                    // beneath it is scanned.
                                    if (!new File(path + "/.nomedia").exists()) {
                                        break;
                                    }
                                }
                            }
                        }

                        try {
                            // listFiles returns null for an unreadable folder, and any exception
                            // from one folder is dropped, so the walk goes on with the rest of the
                            // stack.
                            File[] listFiles = file.listFiles(youKuFileFilter);
                            if (listFiles != null) {
                                for (File child : listFiles) {
                                    // Matched files are collected. Subfolders are pushed and then
                                    // popped before older entries, which keeps the walk
                                    // depth-first.
                                    if (child.isFile()) {
                                        scrapedFiles.add(child);
                                    } else if (child.isDirectory()) {
                                        stack.push(child);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    Logger.logError("exception=" + e.toString());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static class VideoFileFilter implements FileFilter {


        @Override
        public boolean accept(File file) {
            boolean flg = false;
            // Hidden entries are rejected outright. A directory passes unless its path is
            // excluded; everything else, excluded directories included, must have a name ending in
            // .mp4 or .flv.
            if (!file.isHidden()) {
                String filePath = file.getPath();
                if (file.isDirectory() && !excludedDirs
                        .contains(filePath.toLowerCase(Locale.ENGLISH))) {
                    flg = true;
                } else {
                    String fileName = file.getName().toLowerCase(Locale.ENGLISH)
                            .toString();
                    // The extension runs from the last dot, case-insensitively: "Clip.MP4" gives
                    // ".mp4" and passes, "a.mp4.part" gives ".part" and fails, and a name without
                    // a dot fails.
                    int lastIndex = fileName.lastIndexOf(".");
                    if (lastIndex != -1) {
                        String extension = fileName.substring(lastIndex);
                        Log.d("TAG", extension);
                        if (extension.endsWith(".mp4") || extension.endsWith(".flv")) {
                            flg = true;
                        }
                    }
                }
            }
            return flg;
        }

    }

    public static ArrayList<String> getStoragePaths() {
        ArrayList<String> paths = new ArrayList<>();

        // External storage is always the first entry, whatever /proc/mounts holds.
        paths.add(Environment.getExternalStorageDirectory().getPath());

        List<String> supportedFilesystems = Arrays.asList("vfat", "exfat", "sdcardfs", "fuse", "ntfs",
                "fat32", "ext3", "ext4");

        List<String> unsupportedFilesystems = Arrays.asList("tmpfs");

        String[] mounts = new String[]{
                "/mnt",
                "/Removable"
        };

        String[] deviceList = new String[]{
                "/mnt/secure",
                "/mnt/shell",
                "/mnt/asec",
                "/mnt/obb",
                "/mnt/media_rw/extSdCard",
                "/mnt/media_rw/sdcard",
                "/storage/emulated",
        };

        String[] devices = new String[]{
                "/dev/block/vold",
                "/dev/fuse",
                "/mnt/media_rw/extSdCard",
        };

        BufferedReader bufReader = null;
        // If /proc/mounts cannot be opened or read, the paths gathered so far are returned, at
        // least the external storage path.
        try {
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            StringTokenizer tokens;
            String device;
            String mountPoint;
            String filesystem;
            // Each mounts line starts with device, mount point and filesystem type. A mount is
            // kept when it is new, not tmpfs and not under a deviceList prefix. Its device must
            // also match a devices prefix, with either a supported filesystem or a mount point
            // under /mnt or /Removable. For example "/dev/block/vold/public /storage/extsd vfat"
            // is added, while "/dev/fuse /storage/emulated/0 fuse" is skipped by the
            // /storage/emulated prefix.
            while ((line = bufReader.readLine()) != null) {
                tokens = new StringTokenizer(line, " ");
                device = tokens.nextToken();
                mountPoint = tokens.nextToken();
                filesystem = tokens.nextToken();

                if (paths.contains(mountPoint)) {
                    continue;
                }
                if (unsupportedFilesystems.contains(filesystem)) {
                    continue;
                }
                if (containsPrefix(deviceList, mountPoint)) {
                    continue;
                }
                if (containsPrefix(devices, device)
                        && (
                        supportedFilesystems.contains(filesystem)
                                || containsPrefix(mounts, mountPoint))) {
                    paths.add(mountPoint);
                }
            }
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException ex) {
                }
            }
        }
        return paths;
    }

    public static String[] getStoragePathArray() {
        ArrayList<String> stores = new ArrayList<>();
        stores.addAll(getStoragePaths());
        return stores.toArray(new String[stores.size()]);
    }

    /**
     * A plain startsWith test, so "/mnt/secure" also matches "/mnt/secure2"; an empty prefix array
     * gives false.
     */
    static boolean containsPrefix(String[] prefixes, String string) {
        boolean contains = false;
        for (String prefix : prefixes) {
            if (string.startsWith(prefix)) {
                contains = true;
                break;
            }
        }

        return contains;
    }

}
