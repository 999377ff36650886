/*
 * For each intent, on the IntentService worker thread, POSTs the feedback to
 * ApiRequest.getBaseUrl() + "feedback". It writes the multipart/form-data body by hand: text parts
 * score, content and email, then one file part per picture path, then the closing delimiter.
 * Failures are only logged, and the response body is never read.
 */
package com.snail.snailvr.network;

import android.app.IntentService;
import android.content.Intent;

import com.snail.snailvr.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 意见反馈上传：评分、内容、联系方式和图片以multipart/form-data提交到服务器
 */
public class PostService extends IntentService {

    private static final String BOUNDARY = "----SnailVrFeedbackBoundary";

    public PostService() {
        super("PostService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> pictures = intent.getStringArrayListExtra("key_multi_pic");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ApiRequest.getBaseUrl() + "feedback").openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // score becomes 0 when the intent carries no key_score.
            writeField(out, "score", String.valueOf(intent.getIntExtra("key_score", 0)));
            writeField(out, "content", intent.getStringExtra("key_feedback_content"));
            writeField(out, "email", intent.getStringExtra("key_feedback_email"));
            if (pictures != null) {
                for (String path : pictures) {
                    writeFile(out, "pic", new File(path));
                }
            }
            // The closing delimiter needs its two trailing dashes; without them the last part has
            // no end.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.close();
            // getResponseCode is the call that waits for the server's answer after the body is
            // sent.
            Logger.logDebug("feedback posted: " + connection.getResponseCode());
        } catch (IOException e) {
            Logger.logError("feedback post failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeField(DataOutputStream out, String name, String value) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
        out.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
        // Written as UTF-8 bytes because writeBytes keeps only the low byte of each char; a null
        // value becomes an empty part.
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private void writeFile(DataOutputStream out, String name, File file) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        // Encoded as UTF-8 for the same reason, so a non-ASCII file name keeps its characters.
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n")
                .getBytes("UTF-8"));
        out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
        // A missing file throws FileNotFoundException, an IOException, which abandons the whole
        // upload after the earlier parts were written.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        out.writeBytes("\r\n");
    }
}
