import java.io.Serializable;

/**
 * A token is either a number, with str empty, or a name, with num 0.
 */
class Tok implements Cloneable, Serializable {
/** Tok is token
 *  Its identification in the ODE expression is
 *   either a number
 *   or variable or function name
 */
  double num;
  String str;
  
  Tok (double num) {
    this.num = num;
    str = "";
  }
  
  Tok (String str) {
    num = 0;
    this.str = str;
  }

  Tok (double num, String str) {
    this.num = num;
    this.str = str;
  }

  // needed because clone doesn't do deep Strings
  public Object clone ( ) {
    try { 
      Tok t = (Tok)super.clone();
      // The clone gets its own String instance for str.
      t.str = new String(str);
      return t;
    } 
    catch (CloneNotSupportedException e) {
      // Tok implements Cloneable, so this branch does not run.
      System.out.println("Tok clone not supported");
      return null;
    }
  } 

  public String toString() {
    String ans = "";
    // An empty str marks a number, in a clone too. For example, Tok(2.5) prints "2.5 ".
    if (str.length() == 0) {
      ans += num;
    }
    else { 
      ans += str;
    }
    ans += " ";
    return ans;
  } 
}
