// Stand-in for Flutter's MessageCodec. Objects pass between the sides as they are, so it encodes
// nothing.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
