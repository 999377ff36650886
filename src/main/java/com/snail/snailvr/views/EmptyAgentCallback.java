/*
 * Implements com.testin.agent.c_2 with an a() that does nothing.
 */
package com.snail.snailvr.views;

import com.testin.agent.c_2;

public class EmptyAgentCallback implements c_2 {
    @Override
    public void a() {

    }

}
