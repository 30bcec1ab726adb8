/*
 * Declares an empty class with no members, state or behavior.
 */
package com.cyrolia.lib_model.util

class DownController
