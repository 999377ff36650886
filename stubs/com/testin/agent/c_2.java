// Stand-in for the Testin crash agent (com.testin.agent, not served): the listener told when a crash is caught.
package com.testin.agent;

public interface c_2 {
    void a();
}
