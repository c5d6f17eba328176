// Stand-in for the upload SDK's completion handler (obfuscated name com.e.a.b.n), written from the app's calls.
package com.e.a.b;

import org.json.JSONObject;

public interface n {
    /** Called on the main thread with the stored key, the outcome and the reply JSON (null on failure). */
    void a(String key, com.e.a.a.o info, JSONObject response);
}
