/* Stand-in for BRVAH 2.x (served versions have another API): an item whose sub items the adapter
   can expand into the list. */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
