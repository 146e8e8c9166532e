/*
 * Callback with one method, onLoadMore, that asks an implementer to fetch more items.
 */
package com.jalrizo.gloco;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
