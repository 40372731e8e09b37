import java.io.Serializable;
import java.util.Stack;

/**
 * Class StackStr: the operator stack of InToPost. It is saved with the galleries.
 */

class StackStr implements Cloneable, Serializable {
  Stack<String> items = new Stack<String>();

  void push(String s) {
    items.push(s);
  }

  String pop() {
    return items.pop();
  }

  boolean isEmpty() {
    return items.isEmpty();
  }

  /**
   * Create an independent copy of "this" stack.
   */
  public Object clone() {
    StackStr s = new StackStr();
    s.items.addAll(items);
    return s;
  }
}
