/* Stand-in for GPreview's IZoomMediaLoader (com.previewlibrary, not served): the app's image loader for the preview.
 * This stand-in's preview is the device's image viewer, which needs no loader, so the interface has no members. */
package com.previewlibrary.loader;

public interface IZoomMediaLoader {
}
