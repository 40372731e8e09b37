/*
 * Checks the InToPost parser and evaluator. parse builds each expression on the event thread, and
 * ev evaluates it at fixed values with fixed params and fns. The tests compare numbers for
 * precedence, unary signs, built-ins, params and user functions, then the messages shown for bad
 * syntax and the BadStartingPointException messages thrown during evaluation.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The parsing and evaluation rules of InToPost, built as the define dialog builds each right-hand
 * side: new InToPost(field text, params, fns), then eval(t,x,y,z,w).
 */
class InToPostTest {
  /** The started program's harness closes the option panes a bad expression shows. */
  @BeforeAll
  static void start() throws Exception {
    // Run once for the whole class; the tests then parse without starting again.
    AppHarness.start();
  }

  private static InToPost parse(String in, String params, String fns) throws Exception {
    InToPost[] p = new InToPost[1];
    // Built on the event thread because a bad expression opens an option pane; the array carries
    // the parser out of the lambda.
    AppHarness.edt(() -> p[0] = new InToPost(in, params, fns));
    return p[0];
  }

  /** The value at t=0.5, x=2, y=3, z=5, w=7 with params a=2, b=3 and fns F=a*x, G=x+y. */
  private static double ev(String in) throws Exception {
    InToPost p = parse(in, "a = 2; b=3", "F=a*x; G = x+y;");
    // badExpr is checked first, so a parse error fails here naming the expression rather than as a
    // wrong number.
    assertFalse(p.badExpr, in);
    return p.eval(0.5, 2, 3, 5, 7);
  }

  @Test
  void precedenceAndAssociativity() throws Exception {
    assertEquals(14, ev("2+3*4"));       // * before +
    assertEquals(20, ev("(2+3)*4"));     // parens first
    assertEquals(-5, ev("2-3-4"));       // - is left-associative
    assertEquals(1, ev("8/4/2"));        // / is left-associative
    assertEquals(2, ev("8%3"));
    // 2^(3^2) = 2^9 = 512; grouping to the left would give 8^2 = 64.
    assertEquals(512, ev("2^3^2"));      // ^ is right-associative
    assertEquals(18, ev("2*3^2"));       // ^ before *
    assertEquals(12, ev("x^2*3"));
    assertEquals(64, ev("(x^y)^2"));
    // With x=2, y=3 and a=2: 1-3-(2*2)/2 = -2-2 = -4.
    assertEquals(-4, ev("1-y-x*x/a"));
  }

  @Test
  void unarySigns() throws Exception {
    assertEquals(-4, ev("-x^2"));        // -(x^2), not (-x)^2
    assertEquals(-1, ev("-3+x"));
    assertEquals(-4, ev("x*-2"));
    assertEquals(-4, ev("2*-x"));
    assertEquals(-6, ev("-(x+y)-1"));
    assertEquals(3, ev("x-(-1)"));
    assertEquals(-1, ev("x+-y"));
    // x^-2 = 1/2^2 = 0.25.
    assertEquals(0.25, ev("x^-2"));
    assertEquals(-3, ev("-a-1"));
    assertEquals(-2, ev("min(x,-y)+1"));
    assertEquals(1, ev("+x-1"));         // a leading + is dropped
    assertEquals(5, ev("x*(+y-1)+1"));
    // At t=0.5 and x=2: e^(-0.5) + 1/(-2).
    assertEquals(Math.exp(-0.5) - 0.5, ev("e^-t+1/-x"), 1e-12);  // the sign binds to the operand
    assertEquals(-3, ev("-max(x,y)"));
  }

  @Test
  void variablesFunctionsParamsAndUserFunctions() throws Exception {
    assertEquals(0.5 + 2 + 3 + 5 + 7, ev("t+x+y+z+w"));
    assertEquals(Math.sin(2) + Math.cos(3), ev("sin(x)+cos(y)"), 1e-12);
    assertEquals(Math.sqrt(13), ev("sqrt(x^2+y^2)"), 1e-12);
    assertEquals(Math.log(2) + 2, ev("ln(x)+log(100)"), 1e-12);
    assertEquals(Math.exp(-4), ev("e^(-x^2)"), 1e-12);
    assertEquals(2 * Math.PI, ev("x*pi"), 1e-12);
    // The result is -2, where Math.pow(-8, 1.0/3) would give NaN.
    assertEquals(-2, ev("(-8)^(1/3)"), 1e-12);      // real cube root of a negative
    assertEquals(2 - 3 + 2, ev("min(x,y)-max(x,y)+x"));
    assertEquals(Math.atan(1) + Math.tanh(0), ev("atan(1)+tanh(0)"), 1e-12);
    // abs(-2)=2, step(2)=1, sgn(-3)=-1, ceil(2.5)=3 and floor(2.5)=2, which sum to 7.
    assertEquals(2 + 1 - 1 + 3 + 2, ev("abs(-x)+step(x)+sgn(-y)+ceil(2.5)+floor(2.5)"));
    double r = ev("random(x,y)");
    assertTrue(r >= 2 && r <= 3, "random(x,y) lies between its arguments: " + r);
    assertEquals(2 * 2 + 3, ev("a*x+b"));
    // F = 2*2 = 4 and G = 2+3 = 5, so 4*5 + 4/2 = 22.
    assertEquals(4 * 5 + 2, ev("F*G+F/a"));         // F=a*x, G=x+y, with a replaced inside F
    assertEquals(64, ev("F^y"));
  }

  @Test
  void aCloneKeepsItsNumbers() throws Exception {
    InToPost p = parse("2.5*x", "", "");
    // Compared through toString, so the clone must print the same as the parsed 2.5*x.
    assertEquals(p.toString(), p.clone().toString());
  }

  @Test
  void syntaxErrorsShowTheirMessage() throws Exception {
    String[][] cases = {
      {"a*x", "a 2", "", "An \"=\" sign is missing."},
      {"e*x", "e=2", "", "\"e\"  is not a legal parameter name."},
      {"a*x", "a=2 b=3", "", "A \";\" is missing."},
      {"a*x", "a=2*3", "", "\"2*3\" is not a simple Java number."},
      {"F", "", "f=x", "\"f\"  is not a legal function name."},
      {"F", "", "F=G", "\"G\" cannot be used on the right"},
      {"F+G", "", "F=x", "You need to add function G to the fns list."},
      {"c*x", "a=2", "", "You need to add parameter c to the params list."},
      {"x(t)+1", "", "", "Not an ode, can't have: x(..."},
      {"y(x)", "", "", "Not an ode, can't have: y(..."},
      {"2e", "", "", "Missing arithmetic operator in front of e."},
      {"e2", "", "", "Missing arithmetic operator following e."},
      {"2pi", "", "", "Missing arithmetic operator in front of pi."},
      {"pix", "", "", "Missing arithmetic operator following pi."},
      {"(x+1", "", "", "You have a paren mismatch in expression: (x+1"},
      {"u(x)", "", "", "'u' is an illegal character in expression: u(x)"},
      {"sine(x)", "", "", "'sine' is not a Java function name in expression: sine(x)"},
      {"sin(x,y)", "", "", "Too many commas in expression: sin(x,y)"},
      {"max(x)", "", "", "Too few commas in expression: max(x)"},
      {"(x)(y)", "", "", "Missing operator or operand error in: \n\n(x)(y)"},
      {"x*", "", "", "Missing operator or operand error in: \n\nx*"},
      {"x*-", "", "", "Missing operator or operand error in: \n\nx*-"},
    };
    for (String[] c : cases) {
      // Cleared for each case so a message left by an earlier case cannot satisfy this one;
      // startsWith allows more text after the expected start.
      AppHarness.messages.clear();
      InToPost p = parse(c[0], c[1], c[2]);
      assertTrue(p.badExpr, c[0]);
      assertTrue(AppHarness.messages.stream().anyMatch(m -> m.startsWith(c[3])),
          c[0] + " with params \"" + c[1] + "\" and fns \"" + c[2] + "\" showed " + AppHarness.messages);
    }
  }

  @Test
  void evaluationErrorsThrowTheirMessage() throws Exception {
    String[][] cases = {
      {"1/(x-2)", "Attempted to divide by zero. "},
      {"ln(x-2)", "Arg is <= 0 in ln fn. "},
      {"log(-x)", "Arg is <= 0 in log fn. "},
      {"sqrt(-x)", "Arg is < 0 in sqrt fn. "},
      {"asin(x)", "Arg must be in [-1,1] in asin fn. "},
      {"(-x)^0.25", "-2.000^0.250 is not a real number. "},
    };
    for (String[] c : cases) {
      // Each case parses cleanly and fails only at x=2: 1/0, ln(0), log(-2), sqrt(-2), asin(2) and
      // (-2)^0.25; the message, trailing space included, must match exactly.
      InToPost p = parse(c[0], "", "");
      assertFalse(p.badExpr, c[0]);
      assertEquals(c[1], assertThrows(BadStartingPointException.class, () -> p.eval(0, 2, 0, 0, 0)).getMessage());
    }
  }
}
