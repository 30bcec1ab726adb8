/* Stand-in for BRVAH 2.x (served versions have another API): an item that picks its view type. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
