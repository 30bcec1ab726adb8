package com.cyrolia.lib_model.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File extension to MIME type, for sharing or opening a file with another app.
 */
public class MapTable {

    public static String getMIMEType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) return "*/*";
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
