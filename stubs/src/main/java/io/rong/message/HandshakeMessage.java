// Stand-in for the Rong Cloud handshake message body (io.rong.message.HandshakeMessage); the app only creates it or tests
// for its type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class HandshakeMessage extends MessageContent {
}
