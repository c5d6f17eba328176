// Stand-in for the Rong Cloud rich-content message body (io.rong.message.RichContentMessage); the app only creates it or tests
// for its type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
}
