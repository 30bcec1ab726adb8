/*
 * Step in a home-screen queue: execute must call next to continue.
 */
package com.cyrolia.lztz.help

interface IHomeTask{

    fun isNeedExecute():Boolean

    fun interrupt()

    fun execute(next: ()->Unit)
}
