package unnamed;

public final class Token {
  public String text;

  public Token(String text) {
    this.text = text;
  }
}
