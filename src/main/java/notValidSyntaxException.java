/**
 * Checked exception whose message is passed to Exception, so callers must catch or declare it.
 */
class notValidSyntaxException extends Exception {
  public notValidSyntaxException(String message) {
    super(message);
  }
}
