// Stand-in for the crash-reporting SDK's agent (com.testin.agent.TestinAgent): no reports are sent.
package com.testin.agent;

public final class TestinAgent {

    private TestinAgent() {
    }

    /** Tags crash reports with the user's name; nothing is reported here. */
    public static void setUserInfo(String userInfo) {
    }
}
