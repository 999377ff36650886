/*
 * Adds a showData variant that also receives the manual-check flag.
 */
package com.snail.snailvr.view;

import com.snail.snailvr.model.BaseData;

public interface FlaggedView extends BaseView{
    void showDataWithFlag(BaseData data, boolean manual);

}
