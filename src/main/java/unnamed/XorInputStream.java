package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class XorInputStream extends InputStream {
  private InputStream source;

  public XorInputStream(InputStream source) {
    this.source = source;
  }

  public final int read() throws IOException {
    int value;
    if ((value = source.read()) != -1)
      return (value ^ 0xffffff) & 0xFF;
    return -1;
  }
}
