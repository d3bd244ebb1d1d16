// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (outside code, not on Maven Central):
// an item of a list that shows items of several kinds.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
