/*
 * Stand-in for the PickiT library, which no registry here serves: turns a Uri into a readable
 * file path (a file Uri's own path; a content Uri's bytes copied into a file in the app's cache)
 * and reports it, or the reason it failed, through PickiTCallbacks.
 */
package com.hbisoft.pickit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickiT {
    private final Context context;
    private final PickiTCallbacks callbacks;

    public PickiT(Context context, PickiTCallbacks callbacks, Activity activity) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /**
     * Unlike the library, apiLevel is ignored here, and a content Uri is copied on the calling
     * thread, with a single progress update of 100 once the copy ends.
     */
    public void getPath(Uri uri, int apiLevel) {
        try {
            callbacks.PickiTonCompleteListener(resolve(uri), false, false, true, "");
        } catch (IOException e) {
            callbacks.PickiTonCompleteListener(null, false, false, false, e.toString());
        }
    }

    public void getMultiplePaths(ClipData clipData) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                paths.add(resolve(clipData.getItemAt(i).getUri()));
            }
            callbacks.PickiTonMultipleCompleteListener(paths, true, "");
        } catch (IOException e) {
            callbacks.PickiTonMultipleCompleteListener(paths, false, e.toString());
        }
    }

    private String resolve(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No Uri");
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        callbacks.PickiTonUriReturned();
        callbacks.PickiTonStartListener();
        ContentResolver resolver = context.getContentResolver();
        String type = resolver.getType(uri);
        String extension = type == null ? "" : "." + type.substring(type.indexOf('/') + 1);
        File file = new File(context.getCacheDir(), "pickit_" + System.currentTimeMillis() + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        callbacks.PickiTonProgressUpdate(100);
        return file.getAbsolutePath();
    }
}
