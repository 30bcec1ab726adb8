/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package com.cyrolia.library.adapter.base.module

interface DraggableModule {
}
