/*
 * Empty marker type that bounds the view parameter of presenters.
 */
package com.cyrolia.lib_model.base.interfaces

interface IView
