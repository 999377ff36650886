// Stand-in for the Box SDK's download request (the SDK isn't served): GET files/{id}/content copies the
// local file into the target; a local folder has no thumbnails (404).
package com.box.androidsdk.content.c;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.b.g;
import com.box.androidsdk.content.b.v;
import com.box.androidsdk.content.b.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class d<E extends v, R extends c<E, R>> extends c<E, R> {

    protected final File target;

    public d(Class<E> resultClass, File target, String url, x session) {
        super(resultClass, url, session);
        this.target = target;
        b_3 = c_2.GET;
    }

    @Override
    public E send() throws BoxException {
        if (session == null || session.d() == null) {
            throw new BoxException("not signed in", 401);
        }
        String[] path = path();
        if (path.length != 3 || !path[0].equals("files") || !path[2].equals("content") || !file(path[1]).isFile()) {
            throw new BoxException("not found: " + url, 404);
        }
        File source = file(path[1]);
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            com.box.androidsdk.content.d.d.a(new FileInputStream(source), out);
        } catch (IOException e) {
            throw new BoxException(e.toString(), 500);
        } catch (InterruptedException e) {
            throw new BoxException(e.toString(), 0);
        } finally {
            com.box.androidsdk.content.d.d.a(out);
        }
        return resultClass.cast(new g(target, target.length()));
    }
}
