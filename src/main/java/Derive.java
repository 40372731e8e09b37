import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Symbolic partial derivatives of a user function, for building a system from user fns
 * (DefNonAGFPanel). The function is read as InToPost reads it, and the derivatives are written
 * in the same syntax so InToPost can parse them back: no exponent notation, and a negated or
 * compound operand is put in parentheses.
 */
class Derive {

   private static final String FNS = ";exp;ln;sqrt;sin;cos;tan;asin;acos;atan;sinh;cosh;tanh;";
   // x, y and t, z, w, e, pi, and the letters InToPost allows as parameter names.
   private static final String NAMES = ";x;y;t;z;w;e;pi;a;b;c;d;f;g;h;k;m;n;p;q;r;s;";

   private ArrayList<String> toks;
   private int pos;

   /** A number ('#'), a name ('v'), a function of a, a negation ('~') or a op b. */
   private static class Node {
      char op; double num; String name; Node a, b;
      Node(char op, double num, String name, Node a, Node b) {
         this.op = op; this.num = num; this.name = name; this.a = a; this.b = b; }}

   /**
    * The partial derivatives of expr, one for each ';'-separated name in vars. A zero derivative
    * is "0" and a unit one "1".
    */
   String[] diff(String expr, String vars) throws notValidSyntaxException {
      Node f = parse(expr);
      String[] v = vars.split(";");
      String[] ans = new String[v.length];
      for (int i = 0; i < v.length; i++)
         ans[i] = print(d(f, v[i]), true);
      return ans; }

//********************************************************************** reading

   private Node parse(String s) throws notValidSyntaxException {
      ArrayList<String> in = new ArrayList<String>();
      for (int i = 0; i < s.length(); ) {
         char c = s.charAt(i);
         int j = i + 1;
         if (Character.isDigit(c) || c == '.')
            while (j < s.length() && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) j++;
         else if (Character.isLetter(c))
            while (j < s.length() && Character.isLetter(s.charAt(j))) j++;
         else if ("+-*/^()".indexOf(c) == -1 && c != ' ')
            throw new notValidSyntaxException("'" + c + "' cannot be differentiated");
         if (c != ' ') in.add(s.substring(i, j));
         i = j; }
      // Signs are read as InToPost reads them: after an operator or '(' a '+' is dropped, a '-'
      // before a number (e and pi are numbers there) not raised to a power makes a negative
      // number, and a '-' before anything else becomes "~", the negation of the power after it.
      toks = new ArrayList<String>();
      String prev = "";
      for (int i = 0; i < in.size(); i++) {
         String tok = in.get(i);
         if ((tok.equals("-") || tok.equals("+")) && !prev.equals(")")
               && (prev.length() == 0 || FNS.contains(";" + prev + ";") || "+-*/^(".contains(prev))) {
            if (i + 1 == in.size()) throw new notValidSyntaxException("missing operand");
            String next = in.get(++i);
            if (tok.equals("+")) tok = next;
            else if (isNumber(next) && !(i + 1 < in.size() && in.get(i + 1).equals("^"))) {
               tok = "-" + next;
               prev = ")"; }
            else if (!"+-*/^)".contains(next)) {
               toks.add("~");
               tok = next;
               prev = next; }
            else throw new notValidSyntaxException("missing operand"); }
         else prev = tok;
         toks.add(tok); }
      pos = 0;
      Node n = expr();
      if (pos < toks.size()) throw new notValidSyntaxException("unexpected " + toks.get(pos));
      return n; }

   private static boolean isNumber(String tok) {
      return Character.isDigit(tok.charAt(0)) || tok.charAt(0) == '.' || tok.equals("e") || tok.equals("pi"); }

   private boolean next(String tok) {
      if (pos < toks.size() && toks.get(pos).equals(tok)) {
         pos++;
         return true; }
      return false; }

   private Node expr() throws notValidSyntaxException {
      Node n = term();
      while (true) {
         if (next("+")) n = add(n, term());
         else if (next("-")) n = sub(n, term());
         else return n; }}

   private Node term() throws notValidSyntaxException {
      Node n = power();
      while (true) {
         if (next("*")) n = mul(n, power());
         else if (next("/")) n = div(n, power());
         else return n; }}

   // ^ is right-associative: 2^3^2 is 2^9.
   private Node power() throws notValidSyntaxException {
      Node n = primary();
      return next("^") ? pow(n, power()) : n; }

   private Node primary() throws notValidSyntaxException {
      if (pos == toks.size()) throw new notValidSyntaxException("missing operand");
      String tok = toks.get(pos++);
      Node n;
      if (tok.equals("~")) return neg(power());
      if (tok.equals("(") || FNS.contains(";" + tok + ";")) {
         if (!tok.equals("(") && !next("(")) throw new notValidSyntaxException(tok + " needs (...)");
         n = expr();
         if (!next(")")) throw new notValidSyntaxException("a ) is missing");
         return tok.equals("(") ? n : fn(tok, n); }
      boolean minus = tok.length() > 1 && tok.charAt(0) == '-';
      if (minus) tok = tok.substring(1);
      if (Character.isDigit(tok.charAt(0)) || tok.charAt(0) == '.') {
         try { n = num(Double.parseDouble(tok));
         } catch (NumberFormatException e) {
            throw new notValidSyntaxException(tok + " is not a number"); }}
      else if (NAMES.contains(";" + tok + ";")) n = new Node('v', 0, tok, null, null);
      else throw new notValidSyntaxException(tok + " cannot be differentiated");
      return minus ? neg(n) : n; }

//********************************************************************** differentiating

   private static Node d(Node n, String v) {
      Node da, db;
      switch (n.op) {
         case '#': return num(0);
         case 'v': return num(n.name.equals(v) ? 1 : 0);
         case '~': return neg(d(n.a, v));
         case '+': return add(d(n.a, v), d(n.b, v));
         case '-': return sub(d(n.a, v), d(n.b, v));
         case '*': return add(mul(d(n.a, v), n.b), mul(n.a, d(n.b, v)));
         case '/':
            da = d(n.a, v); db = d(n.b, v);
            if (is(db, 0)) return div(da, n.b);
            return div(sub(mul(da, n.b), mul(n.a, db)), pow(n.b, num(2)));
         case '^':
            da = d(n.a, v); db = d(n.b, v);
            if (is(db, 0)) return mul(mul(n.b, pow(n.a, sub(n.b, num(1)))), da);
            if (is(da, 0)) return mul(mul(fn("ln", n.a), n), db);
            return mul(n, add(mul(db, fn("ln", n.a)), div(mul(n.b, da), n.a)));
         default: break; }
      // a function: the chain rule
      Node u = n.a, du = d(u, v), one = num(1);
      if (is(du, 0)) return du;
      if (n.name.equals("exp")) return mul(du, n);
      if (n.name.equals("ln")) return div(du, u);
      if (n.name.equals("sqrt")) return div(mul(num(0.5), du), n);
      if (n.name.equals("sin")) return mul(du, fn("cos", u));
      if (n.name.equals("cos")) return neg(mul(du, fn("sin", u)));
      if (n.name.equals("tan")) return div(du, pow(fn("cos", u), num(2)));
      if (n.name.equals("asin")) return div(du, fn("sqrt", sub(one, pow(u, num(2)))));
      if (n.name.equals("acos")) return neg(div(du, fn("sqrt", sub(one, pow(u, num(2))))));
      if (n.name.equals("atan")) return div(du, add(one, pow(u, num(2))));
      if (n.name.equals("sinh")) return mul(du, fn("cosh", u));
      if (n.name.equals("cosh")) return mul(du, fn("sinh", u));
      return div(du, pow(fn("cosh", u), num(2)));  // tanh
   }

//********************************************************************** building, with folding

   private static Node num(double v) {
      return new Node('#', v == 0 ? 0 : v, null, null, null); }  // no -0

   private static boolean is(Node n, double v) {
      return n.op == '#' && n.num == v; }

   // true for a number, or a product or quotient whose leftmost factor is one
   private static boolean numLead(Node n) {
      return n.op == '#' || ((n.op == '*' || n.op == '/') && numLead(n.a)); }

   // true for what prints with a leading minus sign
   private static boolean negLead(Node n) {
      return (n.op == '#' && n.num < 0) || n.op == '~' || ((n.op == '*' || n.op == '/') && negLead(n.a)); }

   private static Node neg(Node a) {
      if (a.op == '#') return num(-a.num);
      if (a.op == '~') return a.a;
      if (a.op == '*' && numLead(a.a)) return mul(neg(a.a), a.b);
      if (a.op == '/' && numLead(a.a)) return div(neg(a.a), a.b);
      return new Node('~', 0, null, a, null); }

   private static Node add(Node a, Node b) {
      if (a.op == '#' && b.op == '#') return num(a.num + b.num);
      if (is(a, 0)) return b;
      if (is(b, 0)) return a;
      if (negLead(b)) return sub(a, neg(b));
      return new Node('+', 0, null, a, b); }

   private static Node sub(Node a, Node b) {
      if (a.op == '#' && b.op == '#') return num(a.num - b.num);
      if (is(a, 0)) return neg(b);
      if (is(b, 0)) return a;
      if (negLead(b)) return add(a, neg(b));
      return new Node('-', 0, null, a, b); }

   // A constant factor is moved to the front and folded with the others.
   private static Node mul(Node a, Node b) {
      if (a.op == '#' && b.op == '#') return num(a.num * b.num);
      if (b.op == '#') return mul(b, a);
      if (a.op == '#') {
         if (a.num == 0) return a;
         if (a.num == 1) return b;
         if (a.num == -1) return neg(b);
         if (b.op == '~') return mul(num(-a.num), b.a);
         if (b.op == '*' && b.a.op == '#') return mul(num(a.num * b.a.num), b.b);
         if (b.op == '/' && b.a.op == '#') return div(num(a.num * b.a.num), b.b);
         return new Node('*', 0, null, a, b); }
      if (a.op == '~') return neg(mul(a.a, b));
      if (b.op == '~') return neg(mul(a, b.a));
      if (a.op == '*' && a.a.op == '#') return mul(a.a, mul(a.b, b));
      if (b.op == '*' && b.a.op == '#') return mul(b.a, mul(a, b.b));
      return new Node('*', 0, null, a, b); }

   private static Node div(Node a, Node b) {
      if (a.op == '#' && b.op == '#' && b.num != 0) return num(a.num / b.num);
      if (is(a, 0)) return a;
      if (is(b, 1)) return a;
      if (is(b, -1)) return neg(a);
      if (a.op == '~') return neg(div(a.a, b));
      if (b.op == '~') return neg(div(a, b.a));
      return new Node('/', 0, null, a, b); }

   // Numbers are folded as InToPost evaluates them, where the result is real.
   private static Node pow(Node a, Node b) {
      if (a.op == '#' && b.op == '#') {
         double v = 3 * b.num == 1 ? Math.cbrt(a.num) : Math.pow(a.num, b.num);
         if (!Double.isNaN(v) && !Double.isInfinite(v)) return num(v); }
      if (is(b, 0)) return num(1);
      if (is(b, 1) || is(a, 1)) return a;
      return new Node('^', 0, null, a, b); }

   private static Node fn(String name, Node a) {
      if (name.equals("ln") && a.op == 'v' && a.name.equals("e")) return num(1);
      if (a.op == '#') {
         double x = a.num, v;
         if (name.equals("exp")) v = Math.exp(x);
         else if (name.equals("ln")) v = Math.log(x);
         else if (name.equals("sqrt")) v = Math.sqrt(x);
         else if (name.equals("sin")) v = Math.sin(x);
         else if (name.equals("cos")) v = Math.cos(x);
         else if (name.equals("tan")) v = Math.tan(x);
         else if (name.equals("asin")) v = Math.asin(x);
         else if (name.equals("acos")) v = Math.acos(x);
         else if (name.equals("atan")) v = Math.atan(x);
         else if (name.equals("sinh")) v = Math.sinh(x);
         else if (name.equals("cosh")) v = Math.cosh(x);
         else v = Math.tanh(x);
         if (!Double.isNaN(v) && !Double.isInfinite(v)) return num(v); }
      return new Node('f', 0, name, a, null); }

//********************************************************************** writing

   private static int prec(Node n) {
      switch (n.op) {
         case '+': case '-': case '~': return 1;
         case '*': case '/': return 2;
         case '^': return 3;
         default: return 4; }}

   // n in parentheses when it binds less tightly than min
   private static String operand(Node n, int min, boolean lead) {
      return prec(n) < min ? "(" + print(n, true) + ")" : print(n, lead); }

   /** n as text; lead tells whether the text may start with a minus sign where it stands. */
   private static String print(Node n, boolean lead) {
      String s;
      switch (n.op) {
         case '#':
            s = Math.abs(n.num) < 1e15 && n.num == Math.rint(n.num) ? Long.toString((long) n.num)
                  : BigDecimal.valueOf(n.num).stripTrailingZeros().toPlainString();
            return n.num < 0 && !lead ? "(" + s + ")" : s;
         case 'v': return n.name;
         case 'f': return n.name + "(" + print(n.a, true) + ")";
         case '~':
            // InToPost negates the power after a '-', so -x*y is (-x)*y and -2^x is -(2^x)
            s = operand(n.a, 2, false);
            if (s.matches("([0-9.]+|e|pi)\\^.*")) s = "(" + s + ")";
            return lead ? "-" + s : "(-" + s + ")";
         case '+': case '-': return operand(n.a, 1, lead) + n.op + operand(n.b, 2, false);
         case '*': return operand(n.a, 2, lead) + "*" + operand(n.b, n.b.op == '*' ? 2 : 3, false);
         case '/': return operand(n.a, 2, lead) + "/" + operand(n.b, 3, false);
         default: return operand(n.a, 4, false) + "^" + operand(n.b, 3, false); }}
}
