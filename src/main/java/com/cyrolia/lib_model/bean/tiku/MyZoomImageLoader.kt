package com.cyrolia.lib_model.bean.tiku

import com.previewlibrary.loader.IZoomMediaLoader

/**
 * Image loader handed to the preview library at start-up. The preview in use asks it for nothing.
 */
class MyZoomImageLoader : IZoomMediaLoader
