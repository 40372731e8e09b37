/*
 * Checks a parameter list and a function list for syntax, then rewrites an infix expression by
 * expanding upper case functions, replacing e and pi with their values and parameters with theirs.
 * After validating the tokens and turning unary signs into a "0~" form, it converts the result to
 * postfix in toks with a shunting-yard pass. That pass is driven by gotOper and gotRtParen, which
 * share theStack and the write index j. eval later binds t, x, y, z and w into those tokens and
 * runs them on a numeric stack. Each error goes through syntaxErrorMsg, which shows a dialog and
 * sets badExpr; most errors end the constructor with toks still null, and eval and clone both read
 * toks.
 */
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Implements Cloneable so that clone below can give each copy its own tokens and scratch stack.
 */
class InToPost implements Cloneable, Serializable {  // class InToPost

   /**
    * Operator stack for the infix-to-postfix pass; it holds "(", "~", single-character operators
    * and function names.
    */
   StackStr theStack;
   /**
    * Every character in delimeters comes back from StringTokenizer as its own token; '~' is listed
    * but is rejected if typed, so only the unary-minus rewrite produces it.
    */
   String userInput, input, delimeters = "()+-*/%^,~";
   /**
    * Postfix output: each entry is a number, a variable letter, an operator or a function name.
    */
   Tok[] toks;
   /**
    * j is the next free slot in toks during conversion; the constructor, gotOper and gotRtParen
    * all advance it.
    */
   int j, operandCount;
   /**
    * evalStack and top form the numeric stack that eval uses; top is -1 when the stack is empty.
    */
   double[] evalStack;
   int top;
   /**
    * Set by syntaxErrorMsg, so it stays false only if no check failed.
    */
   boolean badExpr;

//**********************************************************************

   InToPost(String in, String paramStr, String fnStr) {  /* constructor */
      // in is the infix expression, paramStr holds entries like "a=2; b=3" and fnStr holds entries
      // like "F=x*y". The stages run in order: check params, check fns, strip spaces, expand
      // functions, substitute constants and parameters, validate tokens, rewrite signs, convert to
      // postfix, then do a trial evaluation.
      userInput = in;
      String temp0 = "", temp = "", paramsWorking = "", fnsWorking = "";
      int openP = 0, closeP = 0, minMaxCount = 0;
      badExpr = false;
      // Runs at most once, because the break at the end turns it into an if that can still leave
      // early by return. Spaces are dropped and a trailing ';' is added, so "a = 2; b=3" becomes
      // "a=2;b=3;".
      while (paramStr.length() > 0) {   // do some syntax checking first...
         String eq, name, num, semiColon;
         String space = String.valueOf(' '), leg = "abcdfghkmnpqrs";
         for (int i = 0; i < paramStr.length(); i++) {
            char c = paramStr.charAt(i);
            if (!(String.valueOf(c).equals(space))) {
               paramsWorking = paramsWorking + String.valueOf(c);
            }
         }
         String semiColonStr = String.valueOf(';');
         if (!paramsWorking.endsWith(semiColonStr))
            paramsWorking = paramsWorking + String.valueOf(';');
         // With delimiters returned as tokens, each entry must yield four tokens in order: name,
         // "=", value, ";".
         StringTokenizer st = new StringTokenizer(paramsWorking,"=;",true);
         while (st.hasMoreTokens()) {
            name = st.nextToken(); eq = st.nextToken();
            if (!(eq.length() == 1 && "=".indexOf(eq.charAt(0)) != -1)) {
               syntaxErrorMsg("An \"=\" sign is missing.");
               return; }
            if (!(name.length() == 1 && leg.indexOf(name.charAt(0)) != -1)) {
               syntaxErrorMsg("\"" + name + "\" "
                  + " is not a legal parameter name.\n"
                  +"Parameter names are single lower case letters\n"
                  +"other than: e, i, j, l, o, t, u, v, w, x, y, z.");
               return; };
            num = st.nextToken(); semiColon = st.nextToken();
            if (!(semiColon.length() == 1 && ";".indexOf(semiColon.charAt(0)) != -1)) {
               syntaxErrorMsg("A \";\" is missing.");
               return; }
            // Only a plain literal passes Double.valueOf, so "2*3" is rejected while "-1.5" is
            // accepted.
            try { Double.valueOf(num);
            } catch (NumberFormatException e) {
               syntaxErrorMsg("\"" + num + "\" is not a simple Java number. "
                  + "Parameter values\n"
                  + "must consist of a single number, not an expression.");
               return; }}
         break; }
      // Has the same one-pass shape as the parameter check. A function body may contain anything
      // except upper case letters.
      while (fnStr.length() > 0) {  // check the fns for syntax errors
         String eq, name, num, semiColon;
         String space = String.valueOf(' '), leg = 
                  "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
         for (int i = 0; i < fnStr.length(); i++) {
            char c = fnStr.charAt(i);
            if (!(String.valueOf(c).equals(space))) {
               fnsWorking = fnsWorking + String.valueOf(c); }}
         String semiColonStr = String.valueOf(';');
         if (!fnsWorking.endsWith(semiColonStr))
            fnsWorking = fnsWorking + String.valueOf(';');
         StringTokenizer st = new StringTokenizer(fnsWorking,"=;",true);
         while (st.hasMoreTokens()) {
            name = st.nextToken(); eq = st.nextToken();
            if (!(eq.length() == 1 && "=".indexOf(eq.charAt(0)) != -1)) {
               syntaxErrorMsg("An \"=\" sign is missing.");
               return; }
            if (!(name.length() == 1 && leg.indexOf(name.charAt(0)) != -1)) {
               syntaxErrorMsg("\"" + name + "\" "
                  + " is not a legal function name.\n"
                  +"Function names are single upper case letters.");
               return; };
            num = st.nextToken(); semiColon = st.nextToken();
            if (!(semiColon.length() == 1 && ";".indexOf(semiColon.charAt(0)) != -1)) {
               syntaxErrorMsg("A \";\" is missing.");
               return; }
            int i;
            // The expansion below runs once over the expression, so an upper case letter inside a
            // body would be left unexpanded; such a body is refused here.
            for (i = 0; i < num.length(); i++)
               if (leg.indexOf(num.charAt(i)) != -1) {
                  syntaxErrorMsg("\"" + num.charAt(i) + "\" cannot be used on the right\n"
                     + "hand side of a function definition.");
                  return; }}
         break; }
      // Removes spaces so that index lookahead later sees neighbouring characters directly.
      for (int i = 0; i < in.length(); i++) {
         char c = in.charAt(i);
         if (!(String.valueOf(c).equals(" ")))
            temp0 = temp0 + String.valueOf(c); }
      
      // Flags variable letters used like calls, such as "y(". "ax(" and "rt(" are let through
      // because they end max( and sqrt(. These checks set badExpr but do not return, so processing
      // goes on.
      for (int i = 1; i < temp0.length()-1; i++) {
         if ((i ==1 && temp0.charAt(i-1) == 'x' && temp0.charAt(i) == '(')
              || (temp0.charAt(i-1) == 'x' && temp0.charAt(i) == '(' 
                && temp0.charAt(i-2) != 'a'))
               syntaxErrorMsg("Not an ode, can't have: x(...");
         if ((i ==1 && temp0.charAt(0) == 't' && temp0.charAt(1) == '(')
              || (temp0.charAt(i-1) == 't' && temp0.charAt(i) == '(' 
                && temp0.charAt(i-2) != 'r'))
               syntaxErrorMsg("Not an ode, can't have: t(...");
         if (temp0.charAt(i-1) == 'y' && temp0.charAt(i) == '(')
               syntaxErrorMsg("Not an ode, can't have: y(...");
         if (temp0.charAt(i-1) == 'z' && temp0.charAt(i) == '(')
               syntaxErrorMsg("Not an ode, can't have: z(...");
         if (temp0.charAt(i-1) == 'w' && temp0.charAt(i) == '(')
               syntaxErrorMsg("Not an ode, can't have: w(...");
      }
      // The '!' end marker keeps lookahead at i+1, or i+2 for pi, in range; the next loop skips
      // it, so it never reaches temp.
      temp0 = temp0 + String.valueOf('!');
      String temp1 = "";
      // Each upper case letter is replaced by its body in parentheses, and indexOf(c)+2 skips the
      // name and the "=". With fns "F=x*y;", "2*F" becomes "2*(x*y)".
      for (int i = 0; i < temp0.length(); i++) {
         char c = temp0.charAt(i);
         if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) != -1) {
            int j = fnsWorking.indexOf(c);
            if (j == -1) {
               syntaxErrorMsg("You need to add function " + c + " to the fns list.");
               toks = null;
               return; }
            j = j + 2;
            int k = fnsWorking.indexOf(';',j);
            temp1 = temp1 + "(" + fnsWorking.substring(j, k) + ")";
         } else {
            temp1 = temp1 + String.valueOf(c); }}

      temp0 = temp1;
      // the string temp0 no longer contains functions...

      for (int i = 0; i < temp0.length(); i++) {
         String paramVal = "";
         char c = temp0.charAt(i);
         if (c == '!') continue;
         // A lone e becomes Math.E unless it starts exp, e^, or is followed by 'p', 'i' or '('. It
         // must have an operator, paren or comma on both sides.
         if (c == 'e' && temp0.charAt(i+1) != 'x' && 
             temp0.charAt(i+1) != 'p' && temp0.charAt(i+1) != 'i'
                && temp0.charAt(i+1) != '(') {
            if (i > 0 && "+-*/%^(,".indexOf(temp0.charAt(i-1)) == -1) {
               syntaxErrorMsg("Missing arithmetic operator in front of e.");
               toks = null;
               return; }
            if ("+-*/%^),!".indexOf(temp0.charAt(i+1)) == -1) {
               syntaxErrorMsg("Missing arithmetic operator following e.");
               toks = null;
               return; }
            // Math.E is inserted as decimal text, so it tokenizes as a single number.
            temp = temp + Double.toString(Math.E);
         } else if (c == 'p' && temp0.charAt(i+1) == 'i') {
            // pi follows the same neighbour rules as e, but checks i+2 because pi is two
            // characters long.
            if (i > 0 && "+-*/%^(,".indexOf(temp0.charAt(i-1)) == -1) {
               syntaxErrorMsg("Missing arithmetic operator "
                  + "in front of pi.");
               toks = null;
               return; }
            if ("+-*/%^),!".indexOf(temp0.charAt(i+2)) == -1) {
               syntaxErrorMsg("Missing arithmetic operator "
                  + "following pi.");
               toks = null;
               return; }
            // The extra i++ skips the 'i' of pi.
            temp = temp + Double.toString(Math.PI); i++;  // extra i++
         } else if ("txyzw0123456789()+-*/%^,".indexOf(c) == -1
                    && ")+-*/%^,!".indexOf(temp0.charAt(i+1)) != -1) {
            // A character that is not a variable, digit or operator, and is followed by an
            // operator, ")", comma or the end marker, is read as a parameter. With params
            // "a=2;b=3;", 'b' gives j=4, then j+2=6 and k=7, so "(3)" is inserted.
            int j = paramsWorking.indexOf(c);
            if (j == -1) {
               syntaxErrorMsg("You need to add parameter " + c + " to the params list.");
               toks = null;
               return; }
            j = j + 2;
            int k = paramsWorking.indexOf(';',j);
            paramVal = paramsWorking.substring(j, k);
            temp = temp + "(" + paramsWorking.substring(j, k) + ")";
            openP++; closeP++;   // to account for the ( and ) added here
         } else {
         // Any other character is copied as is; only the parens passing through here are counted,
         // and that includes those added by function expansion.
         temp = temp + String.valueOf(c);
         if (c == '(') openP++;
         else if (c == ')') closeP++; }}

      // Only the totals of "(" and ")" are compared here.
      if (openP != closeP) {
         syntaxErrorMsg("You have a paren mismatch in expression: " + in);
         toks = null;
         return; }
      // First validation pass. Single-character tokens must be variables, digits, operators,
      // parens or commas. Longer tokens must parse as numbers or be names that isJavaFn accepts.
      StringTokenizer str = new StringTokenizer(temp, delimeters, true);
      int mmCount = 0, commaCount = 0;
      char ch;
      String tok;
      while (str.hasMoreTokens()) {
         tok = str.nextToken();
         if (tok.length() == 1) {
            ch = tok.charAt(0);
            if (ch == ',') commaCount++;
            if ("txyzw0123456789()+-*/%^,".indexOf(ch) == -1) {
               syntaxErrorMsg("'" + ch + "' is an illegal character "
                   + "in expression: " + in);
               toks = null;
               return; }
         } else {
            try {
               Double.valueOf(tok);
            } catch (NumberFormatException e) {
               if (tok.equals("2.71828xp")) {
                  syntaxErrorMsg("You need to use e^(...) in place of "
                     + "exp(...) in OdeFactory.");
                  toks = null;
                  return; }
               if (tok.equals("st2.71828p")) tok = "step";
               if (!isJavaFn(tok)) {
                  syntaxErrorMsg("'" + tok + "' is not a Java function name "
                     + "in expression: " + in);
                  toks = null;
                  return; }
               // min, max and random each take two arguments, so each needs exactly one comma; the
               // comma total must therefore equal mmCount.
               if (tok.equals("min") || tok.equals("max") || tok.equals("random")) mmCount++;
            }}}
      if (commaCount != mmCount) {
         if (commaCount > mmCount)
            syntaxErrorMsg("Too many commas in expression: " + in);
         else 
            syntaxErrorMsg("Too few commas in expression: " + in); 
         toks = null;
         return; }
      // rewrite unary minus and plus signs
      str = new StringTokenizer(temp, delimeters, true);
      // Second pass, which builds input. A sign is binary after ")", a variable or a number.
      // Anywhere else it is unary, including at the start where prevTok is empty. A unary minus
      // becomes "0~" followed by the next token, and a unary plus is dropped.
      String prevTok = "", nextTok;
      input = "";
      while (str.hasMoreTokens()) {
         tok = str.nextToken();
         if (tok.equals("-") || tok.equals("+")) {
            boolean prevIsNum;
            try {
               Double.valueOf(prevTok);
               prevIsNum = true;
            } catch (NumberFormatException e) {
               prevIsNum = false; }
         if (prevTok.equals(")") || prevTok.equals("t") || prevTok.equals("x")
                || prevTok.equals("y") || prevTok.equals("z") || prevTok.equals("w")
                || prevIsNum) {
            prevTok = tok;
         } else {
            if (!str.hasMoreTokens()) {  // a sign ends the expression
               syntaxErrorMsg("Missing operator or operand error in: \n\n" + userInput);
               toks = null;
               return; }
            // The operand is consumed here so that it is appended in the same step as its "0~".
            nextTok = str.nextToken();
            boolean flag = tok.equals("-");
            if (flag) {
               // "0~": '~' is a minus that binds looser than ^ and tighter than * / %, so -x^2 is
               // 0-(x^2), e^-t is e^(0-t) and 1/-x is 1/(0-x).
               if (isJavaFn(nextTok) || nextTok.equals("(") || nextTok.equals("x")
                    || nextTok.equals("y") || nextTok.equals("z") 
                    || nextTok.equals("w") || nextTok.equals("t")) {
                  tok = "0~" + nextTok;
                  // prevTok becomes the operand, so after "-x" a following sign is binary, while
                  // after "-(" or "-sin" it stays unary.
                  prevTok = nextTok;
               } else {
                  tok = "0~" + nextTok;
                  // Setting prevTok to ")" makes a sign right after "0~3" count as binary.
                  prevTok = ")"; }
            } else prevTok = tok = nextTok; }}   // the "+" case!
         else prevTok = tok;
         // These are counted because each has one comma, and a comma, like a paren, produces no
         // entry in toks.
         if (prevTok.equals("min") || prevTok.equals("max")
             || prevTok.equals("random")) minMaxCount++;
         input = input + tok; }

      // Conversion pass over input. arraySize takes parens and commas out of the token count:
      // "min(x,2)" has 6 tokens, minus one "(", one ")" and one comma, which leaves 3 slots for x
      // 2 min.
      theStack = new StackStr();
      str = new StringTokenizer(input, delimeters, true);
      int arraySize = str.countTokens() - openP - closeP - minMaxCount;
      toks = new Tok[arraySize];
      evalStack = new double[arraySize];
      j = 0;    // global pointer for toks[]
      while (str.hasMoreTokens()) {
         tok = str.nextToken();
         if (tok.length() == 1) {       // if the token has length 1:
            ch = tok.charAt(0);         //    get first char
            // Shunting-yard conversion. Precedence is 1 for + and -, 2 for * / %, 3 for ^, and 4
            // for functions. The unary '~' pops nothing and counts as 3 on the stack.
            switch (ch) {
               case '+': case '-':
                  gotOper(tok, 1);
                  break;
               case '*': case '/': case '%':
                  gotOper(tok, 2);
                  break;
               case '^':
                  gotOper(tok, 3);
                  break;
               case '(': case '~':
                  theStack.push(tok);
                  break;
               case ')':
                  gotRtParen(ch);
                  break;
               case ',':
                  // A comma emits operators back to the nearest "(" and puts that paren back for
                  // the second argument.
                  tok = theStack.pop();
                  while (!tok.equals("(")) {
                     toks[j++] = new Tok(tok);
                     tok = theStack.pop(); }
                  theStack.push(tok);
                  break;
               default:   // some sort of operand...
                  // A single letter here is one of the variables t, x, y, z or w. A single digit
                  // is built directly as a number.
                  if ("0123456789".indexOf(ch) == -1) {
                     toks[j++] = new Tok(tok);
                     break; }
                  toks[j++] = new Tok(ch - '0'); }}
         else {  // length of tok is not 1
            // Longer tokens are either numbers, including the inserted e, pi and parameter values,
            // or function names, which go through gotOper at precedence 4.
            try {
               Double num = Double.valueOf(tok);
               toks[j++] = new Tok(num.doubleValue());
            } catch (NumberFormatException e) {
                 gotOper(tok, 4); }}}

      // The remaining operators, including any pending function name, are emitted in stack order.
      while (!theStack.isEmpty()) {
         tok = theStack.pop();
         toks[j++] = new Tok(tok); }

      // The scratch stack gets one slot per token, which is the most a postfix run can push.
      evalStack = new double[toks.length];

      // check for operator or operand errors...
      if (userInput.length() > 0) {
         try {
            double ans = eval(1.23, 2.34, 3.45, 4.56, 5.67);
            if (ans == -999999) {
               syntaxErrorMsg("Missing operator or operand error in: \n\n" + 
                                   userInput); }
         } catch(Exception e) {}}
   }

   /**
    * Shows a modal error dialog with no parent window and marks the expression bad; it does not
    * stop the caller, which returns on its own where needed.
    */
   void syntaxErrorMsg(String errorMsg) {
      JOptionPane.showMessageDialog(null, errorMsg, null, JOptionPane.ERROR_MESSAGE);
      badExpr = true; }

   /**
    * Prints the user's expression, the preprocessed infix form and the postfix tokens to standard
    * output. It does nothing for an empty expression.
    */
   void debug() {
      if (userInput.length() == 0) return;
      System.out.println("------------------------------------");
      System.out.println("original user (infix) expression was:");
      System.out.println("     " + userInput);
      System.out.println("preprocessed (infix) expression is:");
      System.out.println("     " + input);
      System.out.println("tokenized (postfix) expression is:");
      System.out.print("     ");
      System.out.println("toks.length = " + toks.length);
      for (int i  = 0; i < toks.length; i++) 
         System.out.print(" " + toks[i]);
      System.out.println();
      System.out.println(); }

   /**
    * Names accepted as functions during validation. eval pops two arguments for min, max and
    * random and one for every other name.
    */
   boolean isJavaFn(String name) {
      return (name.equals("abs") || name.equals("cos") 
           || name.equals("ln") || name.equals("sin") || name.equals("sqrt")
           || name.equals("tan") || name.equals("log") || name.equals("min")
           || name.equals("max") || name.equals("cosh") || name.equals("asin")
           || name.equals("acos") || name.equals("atan") || name.equals("sinh") 
           || name.equals("tanh") || name.equals("exp") || name.equals("step") 
           || name.equals("sgn") || name.equals("ceil") || name.equals("floor")
           || name.equals("random") || name.equals("pm") || name.equals("pulse")
           || name.equals("round") || name.equals("if")); }

   /**
    * Pops operators whose precedence is at least that of the new one, then pushes it. ^ stops on
    * an equal ^ or ~, making it right-associative: 2^3^2 gives 2 3 2 ^ ^.
    */
   void gotOper(String opThis, int prec1) {
      while (!theStack.isEmpty()) {
         String opTop = theStack.pop();
         // A "(" stops the popping and is put back, so operators never cross a paren.
         if (opTop.equals("(")) {
            theStack.push(opTop);
            break; }
         else {  // it's an operator
            // Function names fall through to prec2 = 4, so any new operator pops a pending
            // function; sin(x)+1 therefore emits x sin before the +.
            int prec2;
            if (opTop.equals("+") || opTop.equals("-"))
               prec2 = 1;
            else if (opTop.equals("*") || opTop.equals("/") 
               || opTop.equals("%"))
               prec2 = 2;
            else if (opTop.equals("^") || opTop.equals("~"))
               prec2 = 3;
            else prec2 = 4;    // used for unary  !!
            // A lower-precedence operator pops '~': 0~x*2 gives 0 x ~ 2 *, which is (0-x)*2.
            if (prec2 < prec1      // if prec of new is higher...
               || (prec2 == 3 && prec1 == 3) ) {  // right to left
               theStack.push(opTop); // save newly-popped op 
               break; }
            else toks[j++] = new Tok(opTop); } } // end else it's an operator
      theStack.push(opThis); } // end gotOper()

   /**
    * Emits operators back to the matching "(" and discards it. A function name pushed before that
    * paren stays on the stack until the next operator or the final flush emits it, which places it
    * after its argument.
    */
   void gotRtParen(char ch) {
      while (!theStack.isEmpty()) {
         String str = theStack.pop();
         if (str.equals("(") )   // if popped item is ( 
             break;
         else
             toks[j++] = new Tok(str); } }  // end gotRtParen()
   
/*  eval() */
   double eval(double t, double x, double y, double z, double w) throws BadStartingPointException {
      // Binds t, x, y, z and w by writing them into the num of each variable token, then runs the
      // postfix tokens on evalStack. It returns the single value left, or -999999 when the stack
      // does not end with exactly one value. Domain errors throw BadStartingPointException.
      for (int i = 0; i < toks.length; i++) {
         if (toks[i].str.length() == 1) {
            switch (toks[i].str.charAt(0)) {
               case 'x': toks[i].num = x; break;
               case 'y': toks[i].num = y; break;
               case 'z': toks[i].num = z; break;
               case 'w': toks[i].num = w; break;
               case 't': toks[i].num = t; break;
               default: continue; }}}
      double interAns = 0;
      // Up to three attempts are made. An ArrayIndexOutOfBoundsException from popping an empty
      // stack restarts the pass, and on the third such failure -999999 is returned. This loop's j
      // shadows the field j.
      for (int j = 1; j <= 3; j++) {
         top = -1;  interAns = 0;
         try {
            for (int i = 0; i < toks.length; i++) {
               // Tokens whose str is empty, or is a variable letter, push their num.
               if (toks[i].str.length() == 0 || 
                   (toks[i].str.length() == 1 && "txyzw".indexOf(toks[i].str.charAt(0)) != -1)
                   ) {
                  top = top + 1;
                  evalStack[top] = toks[i].num; }
               else if (toks[i].str.length() == 1) {   // op other than exp or fn
                  // The right operand is popped first: for 7 2 -, num1 is 7 and num2 is 2, giving
                  // 5.
                  double num2 = evalStack[top]; top = top - 1;
                  double num1 = evalStack[top]; top = top - 1;
                  switch (toks[i].str.charAt(0)) {
                     case '+': interAns = num1 + num2; break;
                     // '~' is a plain subtraction, since the rewrite already placed a 0 before it.
                     case '-': case '~': interAns = num1 - num2; break;
                     case '*': interAns = num1 * num2; break;
                     case '%': interAns = num1 % num2; break;
                     case '/': if (num2 != 0) 
                                  interAns = num1 / num2;
                               else throw new BadStartingPointException(
                                   "Attempted to divide by zero. ");
                               break;
                     // Cube roots and square roots are checked for
                     // separately so that negative nums can have
                     // their cube roots taken...
                     case '^': if (3*num2 == 1) {
                                  interAns = Math.cbrt(num1);
                                  break; }
                                if (num1 >= 0 && 2*num2 == 1) {
                                   interAns = Math.sqrt(num1);
                                   break; }
                                // A NaN power throws; for example (-2)^0.5 reports "-2.000^0.500
                                // is not a real number."
                                Double d = new Double(Math.pow(num1,num2));
                                if (!d.isNaN())
                                   interAns = Math.pow(num1,num2);
                                else {  // throw an exception
                                   DecimalFormat threeDigits =
                                                new DecimalFormat("0.000");
                                   throw new BadStartingPointException(
                                      threeDigits.format(num1) 
                                    + "^" + threeDigits.format(num2)
                                          + " is not a real number. ");
                                }
                                break;
                     default: interAns = 0; break; }
                  top = top + 1;
                  evalStack[top] = interAns; }
               else {   // it is an exp or fn
                  // Functions pop one argument. min, max and random pop a second one, which is the
                  // argument written first.
                  double num1 = evalStack[top];
                  top = top - 1;
                  String fn = toks[i].str;
                  if (fn.equals("exp")) interAns = Math.exp(num1);
                  else if (fn.equals("abs")) interAns = Math.abs(num1);
                  else if (fn.equals("cos")) interAns = Math.cos(num1);
                  else if (fn.equals("ln")) {
                     if (num1 > 0) interAns = Math.log(num1);
                     else throw new BadStartingPointException(
                         "Arg is <= 0 in ln fn. "); }
                  else if (fn.equals("sin")) interAns = Math.sin(num1);
                  else if (fn.equals("sqrt")) {
                     if (num1 >= 0) interAns = Math.sqrt(num1);
                     else throw new BadStartingPointException(
                        "Arg is < 0 in sqrt fn. "); }
                  else if (fn.equals("tan")) {
                     // Only arguments of exactly ±pi/2 are rejected; other odd multiples are
                     // passed on to Math.tan.
                     if (Math.abs(2*num1/Math.PI) != 1)
                        interAns = Math.tan(num1);
                     else throw new BadStartingPointException(
                         "Arg is multiple of pi/2 in tan fn. "); }
                  else if (fn.equals("log")) {
                     if (num1 > 0) interAns = Math.log10(num1);
                     else throw new BadStartingPointException(
                         "Arg is <= 0 in log fn. "); }
                  else if (fn.equals("asin"))
                     if (num1<=1&&num1>=-1) interAns = Math.asin(num1);
                     else throw new BadStartingPointException(
                            "Arg must be in [-1,1] in asin fn. ");
                  else if (fn.equals("acos"))
                     if (num1<=1&&num1>=-1) interAns = Math.acos(num1);
                     else throw new BadStartingPointException(
                            "Arg must be in [-1,1] in acos fn. ");
                  else if (fn.equals("atan")) interAns = Math.atan(num1);
                  else if (fn.equals("cosh")) interAns = Math.cosh(num1);
                  else if (fn.equals("sinh")) interAns = Math.sinh(num1);
                  else if (fn.equals("tanh")) interAns = Math.tanh(num1);
                  else if (fn.equals("step"))
                     if (num1 < 0) interAns = 0; 
                     else interAns = 1;
                  else if (fn.equals("sgn")) {
                     if (num1 > 0) interAns = 1;
                     else if (num1 < 0) interAns = -1;
                     else interAns = 0;}
                  else if (fn.equals("pm")) {
                     // drops the leading bits of 100*num1 and appends the bits 1101
                     String str = (Long.toString((long)((100)*num1 + 1e-7), 2));
                     // Example: num1=1 gives 100, which is binary "1100100"; this becomes
                     // "0100"+"1101" = "01001101" = 77, so the result is 0.77.
                     str = str.substring(3, str.length()) + "1101";
                     interAns = Long.parseLong(str, 2)/((double) 100); }
                  else if (fn.equals("pulse")) {
                     // eps is 0.01, so the result is 50 inside [-0.01, 0.01] and 0 outside, giving
                     // the pulse an area of 1.
                     double eps = 10e-3;
                     if (num1 < -eps || num1 > eps) interAns = 0;
                     else interAns = 1/(2*eps); }
                  else if (fn.equals("ceil")) interAns = Math.ceil(num1);
                  else if (fn.equals("floor")) interAns = Math.floor(num1);
                  else if (fn.equals("min")) {
                     double num2 = evalStack[top]; top = top - 1;
                     interAns = Math.min(num1, num2); }
                  else if (fn.equals("max")) {
                     double num2 = evalStack[top]; top = top - 1;
                     interAns = Math.max(num1, num2); }
                  else if (fn.equals("random")) {
                     double num2 = evalStack[top]; top = top - 1;
                     // For random(a,b), num2 is a and num1 is b, so the result lies between a and
                     // b.
                     interAns = (num2-num1) * Math.random() + num1; }
                  else if (fn.equals("round")) interAns = Math.round(num1);
                  top = top + 1;
                  evalStack[top] = interAns; }}  // end for i loop
            // The result is the value on top; the check below requires it to be the only value
            // left.
            interAns = evalStack[top]; 
         }  catch(ArrayIndexOutOfBoundsException e) {  // catch clause fixes
            if (j < 3) continue;           // *array out of bounds* errors!!
            else return -999999; }   // end catch
         break; }    // end for j
         // A top of 0 means exactly one value remains; leftover operands give -999999.
         if (top == 0) return interAns;
         else return -999999; } // end eval()

   /**
    * Clones the operator stack and each token so that the copy's eval writes into its own tokens.
    * evalStack is a fresh array of the same length because it only holds scratch values. Scalar
    * fields such as j, top and badExpr are copied by super.clone.
    */
   public Object clone() {    // performs a "deep clone"...
      try {
         InToPost itp = (InToPost)super.clone();
         itp.theStack = (StackStr)theStack.clone();
         itp.userInput = new String(userInput);
         itp.input = new String(input);
         itp.toks = new Tok[toks.length];
         for(int i=0; i<toks.length; i++) 
            itp.toks[i] = (Tok)toks[i].clone(); 
         itp.evalStack = new double[evalStack.length];
         return itp;
      } catch(CloneNotSupportedException e) {
         System.out.println("InToPost clone not supported");
         return null; }} // end clone()
   
   /**
    * Shows the user expression followed by the postfix tokens, or "null" if toks was never built.
    */
   public String toString() {
      String ans = "userInput: " + userInput + "\ntoks:  ";
      if (toks == null) ans += "null";
      else {
         for (int j = 0; j < toks.length; j++) 
            ans = ans + toks[j] + " "; }
      return ans; }


}   // end of class InToPost
