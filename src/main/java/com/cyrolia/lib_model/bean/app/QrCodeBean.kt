package com.cyrolia.lib_model.bean.app

/**
 * Result of resolving a scanned code. No field is read yet.
 */
class QrCodeBean
