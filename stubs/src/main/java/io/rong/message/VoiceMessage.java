// Stand-in for the Rong Cloud voice message body (io.rong.message.VoiceMessage); the app only creates it or tests
// for its type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
