/*
 * A Writer that collects all text in one StringBuilder and returns it from toString. close and
 * flush do nothing, so the text can still be read after close.
 */
package app.io;

import java.io.Serializable;
import java.io.Writer;

public final class StringBuilderWriter extends Writer implements Serializable {

  private static final long serialVersionUID = -146927496096066153L;
  private final StringBuilder builder; 

  public StringBuilderWriter() {
    // Starts with room for only 4 characters and grows as text is appended.
    this.builder = new StringBuilder(4);
  }

  @Override
  public final void close() {
  }

  @Override
  public final void flush() {
  }

  @Override
  public final void write(String value) {
    // A null string is ignored here, while append passes null to StringBuilder, which adds the
    // text "null".
    if (value != null) {
      builder.append(value);
    }
  }

  @Override
  public final void write(char[] value, int offset, int length) {
    if (value != null) {
      builder.append(value, offset, length);
    }
  }

  @Override
  public final Writer append(char value) {
    builder.append(value);
    return this;
  }

  @Override
  public final Writer append(CharSequence value) {
    builder.append(value);
    return this;
  }

  @Override
  public final Writer append(CharSequence value, int start, int end) {
    builder.append(value, start, end);
    return this;
  }

  @Override
  public final String toString() {
    return builder.toString();
  }
}
