/* Stand-in for GPreview's IThumbViewInfo (com.previewlibrary, not served; the package is spelled "enitity"): an image to preview. */
package com.previewlibrary.enitity;

public interface IThumbViewInfo {
    String getUrl();
}
