/*
 * Checked exception that only passes its message string to Exception.
 */
import java.io.Serializable;

class BadStartingPointException extends Exception implements Serializable {
  
  BadStartingPointException(String message) {
    super(message);
  }
  
}
