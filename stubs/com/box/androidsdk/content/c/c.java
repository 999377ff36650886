// Stand-in for the Box SDK's request (the SDK isn't served). send() answers from the session's local folder:
// a folder is a folder, a file a file, an item's id is its path below the root, and the root's id is "0".
package com.box.androidsdk.content.c;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.b.ab;
import com.box.androidsdk.content.b.m;
import com.box.androidsdk.content.b.o;
import com.box.androidsdk.content.b.q;
import com.box.androidsdk.content.b.t;
import com.box.androidsdk.content.b.v;
import com.box.androidsdk.content.b.x;
import com.box.androidsdk.content.f;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c<T extends v, R extends c<T, R>> {

    public enum c_2 { GET, POST }

    protected c_2 b_3;
    protected HashMap<String, String> c_3 = new HashMap<String, String>();
    protected LinkedHashMap<String, Object> d_3 = new LinkedHashMap<String, Object>();

    protected final Class<T> resultClass;
    protected final String url;
    protected final x session;

    public c(Class<T> resultClass, String url, x session) {
        this.resultClass = resultClass;
        this.url = url;
        this.session = session;
    }

    /**
     * The request as a task whose result holds what send() gave or threw.
     */
    public FutureTask<j<T>> e() {
        return new FutureTask<j<T>>(new Callable<j<T>>() {
            @Override
            public j<T> call() {
                try {
                    return new j<T>(send(), null, c.this);
                } catch (BoxException e) {
                    return new j<T>(null, e, c.this);
                }
            }
        });
    }

    /**
     * Unlike the Box SDK, which sends each request over HTTPS to Box's servers, this stub answers
     * only GET users/me, GET folders/<id>, GET folders/<id>/items and POST folders from local
     * files, and throws 404 for any other URL or method.
     */
    public T send() throws BoxException {
        if (session == null || session.d() == null) {
            throw new BoxException("not signed in", HttpURLConnection.HTTP_UNAUTHORIZED);
        }
        String[] path = path();
        Object result = null;
        if (b_3 == c_2.GET && path.length == 2 && path[0].equals("users") && path[1].equals("me")) {
            result = session.d();
        } else if (b_3 == c_2.GET && path.length == 2 && path[0].equals("folders")) {
            result = folder(existingFolder(path[1]));
        } else if (b_3 == c_2.GET && path.length == 3 && path[0].equals("folders") && path[2].equals("items")) {
            result = items(existingFolder(path[1]));
        } else if (b_3 == c_2.POST && path.length == 1 && path[0].equals("folders")) {
            result = createFolder();
        }
        if (result == null) {
            throw new BoxException("not found: " + url, HttpURLConnection.HTTP_NOT_FOUND);
        }
        return resultClass.cast(result);
    }

    /**
     * The segments of the URL's path after the base, ids decoded.
     */
    protected String[] path() throws BoxException {
        if (!url.startsWith(f.BASE_URI + "/")) {
            throw new BoxException("not found: " + url, HttpURLConnection.HTTP_NOT_FOUND);
        }
        String[] parts = url.substring(f.BASE_URI.length() + 1).split("/");
        try {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            throw new BoxException(e.toString(), HttpURLConnection.HTTP_BAD_REQUEST);
        }
        return parts;
    }

    public static String encode(String id) {
        try {
            return URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    protected File file(String id) throws BoxException {
        if (id == null || id.length() == 0 || Arrays.asList(id.split("/")).contains("..")) {
            throw new BoxException("bad id: " + id, HttpURLConnection.HTTP_NOT_FOUND);
        }
        File root = session.getRootFolder();
        return "0".equals(id) ? root : new File(root, id);
    }

    protected String id(File file) {
        String root = session.getRootFolder().getAbsolutePath();
        String path = file.getAbsolutePath();
        return path.equals(root) ? "0" : path.substring(root.length() + 1).replace(File.separatorChar, '/');
    }

    private File existingFolder(String id) throws BoxException {
        File folder = file(id);
        if (!folder.isDirectory()) {
            throw new BoxException("no folder " + id, HttpURLConnection.HTTP_NOT_FOUND);
        }
        return folder;
    }

    private q item(File file) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id(file));
        map.put("name", file.getName());
        map.put("modified_at", com.box.androidsdk.content.d.a_2.a(new java.util.Date(file.lastModified())));
        if (file.isDirectory()) {
            return new o(map);
        }
        return new m(map);
    }

    private o folder(File folder) {
        return (o) item(folder);
    }

    /**
     * The folder's items, folders first and then by name, paged by the "offset" and "limit" query values.
     */
    private t items(File folder) {
        File[] children = folder.listFiles();
        Arrays.sort(children, new Comparator<File>() {
            @Override
            public int compare(File l, File r) {
                if (l.isDirectory() != r.isDirectory()) {
                    return l.isDirectory() ? -1 : 1;
                }
                return l.getName().compareToIgnoreCase(r.getName());
            }
        });
        int offset = c_3.containsKey("offset") ? Integer.parseInt(c_3.get("offset")) : 0;
        // Without a "limit" query value this stub returns every child in one page, whereas the Box
        // API's folder items call defaults to 100 items per page.
        int limit = c_3.containsKey("limit") ? Integer.parseInt(c_3.get("limit")) : children.length;
        List<q> page = new ArrayList<q>();
        for (int i = offset; i < children.length && i < offset + limit; i++) {
            page.add(item(children[i]));
        }
        return new t(page, children.length);
    }

    private o createFolder() throws BoxException {
        Object parent = d_3.get("parent");
        String name = (String) d_3.get("name");
        if (name == null || name.trim().length() == 0 || name.contains("/") || name.equals("..")) {
            throw new BoxException("bad name: " + name, HttpURLConnection.HTTP_BAD_REQUEST);
        }
        File folder = new File(existingFolder(((o) parent).b()), name);
        if (folder.exists()) {
            throw new BoxException("name in use: " + name, HttpURLConnection.HTTP_CONFLICT);
        }
        if (!folder.mkdir()) {
            throw new BoxException("can't create " + name, HttpURLConnection.HTTP_INTERNAL_ERROR);
        }
        return folder(folder);
    }
}
