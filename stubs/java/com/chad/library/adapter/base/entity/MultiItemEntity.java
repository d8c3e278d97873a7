// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves in the API the app calls.
// Written from the app's callers: only what they use.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
