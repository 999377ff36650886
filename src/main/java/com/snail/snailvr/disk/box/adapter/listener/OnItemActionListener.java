/*
 * BoxBrowseFragment's rows call handleItemClick, and BoxBrowseActivity implements onBoxItemClick
 * to open an o.
 */
package com.snail.snailvr.disk.box.adapter.listener;

import com.box.androidsdk.content.b.q;

/**
 * Receives the taps on the rows of a Box folder.
 */
public interface OnItemActionListener {

    boolean handleItemClick(q item);

    void onBoxItemClick(q item);
}
