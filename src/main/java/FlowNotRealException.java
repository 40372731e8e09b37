/*
 * A checked exception that carries only a message string.
 */
import java.io.Serializable;

class FlowNotRealException extends Exception implements Serializable {
    FlowNotRealException(String message) {
        super(message);
    }
}
