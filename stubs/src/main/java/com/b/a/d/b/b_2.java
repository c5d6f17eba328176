// Stand-in for the image-loading library's cache mode (obfuscated name com.b.a.d.b.b_2), written from the app's calls.
package com.b.a.d.b;

public enum b_2 {
    /** Keep the decoded image in memory for the next request of the same source. */
    ALL
}
