/*
 * Runs a small HTTP server on port 8192 that serves a browser page from the app's assets and
 * accepts file uploads. Each request first announces and stores the caller's IP. GET paths are
 * resolved under the assets' html folder, with a MIME type chosen by suffix. POST bodies are
 * parsed as multipart forms by UploadParser; the first 'file' part is copied into the download
 * directory under a name from uniqueFileName, and video files are then registered with the
 * download manager.
 */
package com.snail.snailvr.transfer;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.bus.MainThreadBus;
import com.snail.snailvr.bus.StringEvent;
import com.snail.snailvr.model.ConnectPc;
import com.snail.snailvr.network.providers.downloads.DownloadController;
import com.snail.snailvr.network.providers.downloads.DownloadManager;
import com.snail.snailvr.util.ClientListSource;
import com.snail.snailvr.util.Logger;
import com.snail.snailvr.util.ToastUtil;
import com.snail.snailvr.util.VideoFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import fi.iki.elonen.NanoHTTPD;
import rx.Observable;
import rx.functions.Action1;

public class TransferServer extends NanoHTTPD {

    /**
     * One parser is shared by all requests; the per-request state lives in the
     * RequestUploadContext that parseForm builds on each call.
     */
    private UploadParser uploader = new UploadParser(new DiskFileItemFactory());


    public TransferServer() {
        super(8192);
    }
    @Override
    public Response serve(IHTTPSession session) {
        // a fresh answer per request: requests run on several threads at once
        Response emptyResponse = newFixedLengthResponse("");

        // Runs for every request, asset GETs included, so each script or image fetch re-posts and
        // re-saves the client address.
        onRequestReceived(session);
        String mime = "text/html";

        InputStream mbuffer = null;
        Method method = session.getMethod();
        String uri = session.getUri();
        if (method.toString().equalsIgnoreCase("GET")) {
            // The root path maps to the start page and keeps the text/html default, so GET / opens
            // asset html/index.html.
            if(uri.equals("/")){
                uri="/index.html";
            }else{
                try {
                    // Suffixes are checked in this order and anything unmatched falls back to
                    // text/html: /app.js gives text/javascript, while /data.bin gives text/html.
                    if (uri.endsWith(".js")) mime = "text/javascript";
                    else if (uri.endsWith(".css")) mime = "text/css";
                    else if (uri.endsWith(".html")) mime = "text/html";
                    else if (uri.endsWith(".jpeg")) mime = "image/jpeg";
                    else if (uri.endsWith(".png")) mime = "image/png";
                    else if (uri.endsWith(".jpg")) mime = "image/jpeg";
                    else if (uri.endsWith(".svg")) mime = "image/svg+xml";
                    else if (uri.endsWith(".json")) mime = "application/json";
                    else mime = "text/html";
                } catch (Exception e) {
                    Logger.logDebug("Exception=" + e.toString());
                }
            }
            try {
                // The uri keeps its leading slash, so /css/main.css opens asset html/css/main.css;
                // a failed open leaves mbuffer null, which becomes a 404 below.
                mbuffer = VRApp.getAppContext().getAssets().open(("html" + uri));
            } catch (IOException e) {
                Logger.logDebug("IOException=" + e.toString());
            }
        } else if (method.toString().equalsIgnoreCase("POST")) {
            try {
                // per request: uploads run on several threads at once
                Map<String, List<FileItem>> nanoFiles = uploader.parseForm(session);
                // Only the first item under the form field 'file' is stored; other fields and
                // files are ignored, and a form without that field gets the empty response.
                if (nanoFiles.get("file") != null && !nanoFiles.get("file").isEmpty()) {
                    FileItem mfile = nanoFiles.get("file").get(0);
                    InputStream srcFile = mfile.getInputStream();
                    File destDir = DownloadController.getDownloadDir();
                    if (destDir != null) {
                        // keep only the last path segment so the upload cannot leave the download directory
                        String friendly_filename = uniqueFileName(new File(mfile.getName()).getName());
                        Logger.logError("fileName="+friendly_filename);
                        File file = new File(destDir ,friendly_filename);
                        FileOutputStream destOut = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[4096];
                            int bytesRead=0;
                            // Copies in 4096-byte chunks until read returns -1 at end of stream;
                            // the finally block closes both streams even when a write throws.
                            while ((bytesRead = srcFile.read(buf)) > 0) {
                                destOut.write(buf, 0, bytesRead);
                            }
                        } finally {
                            srcFile.close();
                            destOut.close();
                        }
                        // The file stays on disk either way; only files that VideoFileUtils
                        // accepts as video are added to the download list.
                        if (VideoFileUtils.isVideoFile(file.getAbsolutePath())){
                            DownloadManager.addDownload(friendly_filename,file.getAbsolutePath());
                        }
                        else{
                            Logger.logError("please transfer video");
                        }

                    }else{
                        ToastUtil.showToastRes(R.string.download_dir_not_found);
                    }
                }
            } catch (Exception e) {
                Logger.logDebug("Exception=" + e.toString());
                // Any parse, I/O or storage failure during the upload turns the reply into a 500
                // with an empty body.
                emptyResponse.setStatus(Response.Status.INTERNAL_ERROR);
                e.printStackTrace();
            }
        }

        if (mbuffer == null) {
            // A POST is answered with the empty response; a missing asset is not found.
            if (method == Method.GET) emptyResponse.setStatus(Response.Status.NOT_FOUND);
            return emptyResponse;
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, mime, mbuffer, mbuffer.available());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logDebug("IOException=" + e.toString());
        }
        return null;
    }

    private void onRequestReceived(IHTTPSession session) {
        String ipAddr = session.getRemoteIpAddress();
        MainThreadBus.getInstance().post(new StringEvent(ipAddr));
        saveConnectPc(ipAddr);
    }

    /**
     * No scheduler is given, so the subscription runs synchronously and the record is saved on the
     * request thread before serve continues.
     */
    public void saveConnectPc(String pc) {
        Observable.just(pc)
        .subscribe(new Action1<String>() {
                 @Override
                 public void call(final String dId) {
                     new ConnectPc(dId).save();
                 }
             }
        );

    }

    /**
     * Keeps a per-name counter in ClientListSource. The first upload of a name stores 0 and
     * returns the name unchanged; each later one increments the counter and inserts -n before the
     * last dot. For example, movie.mp4 gives movie.mp4, then movie-1.mp4, then movie-2.mp4, and a
     * repeated archive.tar.gz gives archive.tar-1.gz. Names without a dot advance the counter but
     * come back unchanged.
     */
    private String uniqueFileName(String fileName){
        int file_index = ClientListSource.getFileIndex(fileName);
        Logger.logError("file_index="+file_index);
        if (file_index == -1){
            ClientListSource.setFileIndex(fileName,0);
        }else{
            file_index+=1;
            ClientListSource.setFileIndex(fileName,file_index);
            if (fileName.contains(".")){
                int dot = fileName.lastIndexOf('.');
                String name = fileName.substring(0, dot);
                String suffix = fileName.substring(dot + 1);
                fileName = name+"-"+file_index+"."+suffix;
            }

        }
        return fileName;
    }


}
