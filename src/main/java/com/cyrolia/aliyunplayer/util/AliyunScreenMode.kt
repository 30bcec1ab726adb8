package com.cyrolia.aliyunplayer.util

/**
 * Whether a player sits in its place on the page (Small) or covers the window (Full).
 */
enum class AliyunScreenMode {
    Small, Full
}
