// Stand-in for the Box SDK's list of items (the SDK isn't served): one page of a folder's items.
package com.box.androidsdk.content.b;

import java.util.ArrayList;
import java.util.List;

public class t extends v {

    private final ArrayList<q> items = new ArrayList<q>();

    public t(List<q> items, long totalCount) {
        this.items.addAll(items);
        properties.put("total_count", totalCount);
    }

    public List<q> getItems() {
        return items;
    }

    public long getTotalCount() {
        return (Long) get("total_count");
    }
}
