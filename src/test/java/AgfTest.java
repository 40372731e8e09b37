/*
 * The tests build an AGF from a real and a complex line in AddLinePanel, then check the model's
 * lines, counts and field, and the colours drawn near each line. Clicks on the drawing open a
 * line's editors: a plain click opens the text editor and a shift-click the slider editor. The
 * tests then change or delete lines there and check the model again. Other cases check that fields
 * which are not numbers are refused with a message naming the value, and that slider editors show
 * values beyond 1000.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

/** Job 3: an AGF built in the Define an AGF dialog and changed with the line editors. */
class AgfTest {
  /**
   * A 7 by 7 square centred, at ± 3, on the pixel of the model point (h,v).
   */
  static Rectangle around(MyView view, double h, double v) {
    int[] p = AppHarness.pixel(view, h, v);
    return new Rectangle(p[0] - 3, p[1] - 3, 7, 7);
  }

  @Test
  void linesAreAddedThenEditedAndDeletedWithTheirEditors() throws Exception {
    MyView view = AppHarness.start();
    MyModel m = view.model;
    AddLinePanel a = view.menuBar.ald.addLinePanel;
    AppHarness.edt(() -> {
      // A real line through (1,0) with slope 1, that is y = x - 1, with λ = 2.
      a.pointXFldL.setText("1");
      a.pointYFldL.setText("0");
      a.slopeFld.setText("1");
      a.lambdaFld.setText("2");
    });
    AppHarness.press(view, a.addLB);
    AppHarness.edt(() -> {
      a.pointXFldI.setText("-2");
      a.pointYFldI.setText("2");
      a.optionsList.setSelectedIndex(2); // spiral out cw, 1+i
    });
    AppHarness.press(view, a.addIB);
    assertTrue(m.agf && m.flowDefined);
    // numL counts the real lines only, while lines also holds each complex line and its conjugate,
    // here 1 + 2 = 3.
    assertEquals(1, m.numL);
    assertEquals(3, m.lines.size()); // the complex line and its conjugate
    assertEquals(2, view.viewState.plotState);
    RealLine L = (RealLine) m.lines.elementAt(0);
    ComplexLine I = (ComplexLine) m.lines.elementAt(1);
    PointD f = m.f(0, -2, 2, 0, 0);
    assertEquals(0, Math.hypot(f.x, f.y), 1e-12); // at rest at the complex line's center
    f = m.f(0, 3, 2, 0, 0);
    // (3,2) lies on y = x - 1, and (a,b) is normal to the line, so a zero dot product means f
    // points along it.
    assertEquals(0, L.a * f.x + L.b * f.y, 1e-9); // tangent to the real line on it
    // A nonzero speed rules out meeting the previous check only because f is zero there.
    assertTrue(Math.hypot(f.x, f.y) > 0.1);
    // drawn: the real line in red, the complex line's center as a green dot
    BufferedImage img = AppHarness.shot(view.drawPanel);
    // The thresholds are small parts of the 49 pixels of around.
    assertTrue(AppHarness.count(img, Color.red, around(view, 3, 2)) > 3);
    assertTrue(AppHarness.count(img, Color.green, around(view, -2, 2)) > 10);

    // a click on the real line opens its editor: slope 1 -> 2
    int[] p = AppHarness.pixel(view, 3, 2);
    // A plain click on (3,2), a point of the line, opens EditRLineDialog.
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    EditRLinePanel re = AppHarness.window(EditRLineDialog.class).editRLinePanel;
    AppHarness.edt(() -> re.slopeFld.setText("2"));
    AppHarness.press(view, re.update);
    // The slope is -a/b; the slope-2 line through (1,0) is y = 2x - 2, which contains (2,2).
    assertEquals(2, -L.a / L.b, 1e-9);
    assertTrue(L.almostContains(2, 2, 1e-9));
    // its slider version (shift-click): +c moves c from 1 to 1.1
    p = AppHarness.pixel(view, 2, 2);
    AppHarness.click(view, view.drawPanel, p[0], p[1], InputEvent.SHIFT_DOWN_MASK);
    EditRLinePanelS rs = AppHarness.window(EditRLineDialogS.class).editRLinePanelS;
    AppHarness.press(view, rs.plusB[0]);
    assertEquals(1.1, L.c, 1e-9);
    // The slope stays 2, so changing c moves the line without turning it.
    assertEquals(2, -L.a / L.b, 1e-9);

    // the complex line's slider editor (shift-click at its center): +d moves d from 2 to 2.1
    p = AppHarness.pixel(view, -2, 2);
    AppHarness.click(view, view.drawPanel, p[0], p[1], InputEvent.SHIFT_DOWN_MASK);
    EditCLinePanelS cs = AppHarness.window(EditCLineDialogS.class).editCLinePanelS;
    AppHarness.press(view, cs.plusB[1]);
    assertEquals(2.1, I.d, 1e-9);
    // Index 2 holds the conjugate, which takes the same d.
    assertEquals(2.1, ((ComplexLine) m.lines.elementAt(2)).d, 1e-9); // and its conjugate
    // and its text editor (a click) deletes it with its conjugate
    p = AppHarness.pixel(view, -2, 2.1);
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    EditCLinePanel ce = AppHarness.window(EditCLineDialog.class).editCLinePanel;
    AppHarness.press(view, ce.delete);
    assertEquals(1, m.lines.size());
    assertEquals(0, m.numI);
    // The real line is left, so the flow stays an AGF.
    assertTrue(m.agf);
    assertFalse(AppHarness.count(AppHarness.shot(view.drawPanel), Color.green, around(view, -2, 2.1)) > 10);
  }

  @Test
  void lineFieldsThatAreNoNumbersAreRefusedWithTheFieldsMessage() throws Exception {
    MyView view = AppHarness.start();
    MyModel m = view.model;
    // These panels are built directly with a new dialog, not reached from the menu.
    AddCLinePanel ac = new AddCLinePanel(new JDialog(), view);
    AppHarness.edt(() -> ac.pointXFld.setText("1x"));
    AppHarness.press(view, ac.addI);
    // The message names the value c, which pointXFld holds, not the label of the field.
    assertEquals("Enter a value for c.", AppHarness.lastMessage());
    AddRLinePanel ar = new AddRLinePanel(view);
    AppHarness.edt(() -> ar.pointYFld.setText("two"));
    AppHarness.press(view, ar.addLB);
    assertEquals("Enter a value for d.", AppHarness.lastMessage());
    // Neither refused panel added a line.
    assertEquals(0, m.lines.size());

    AddLinePanel a = view.menuBar.ald.addLinePanel;
    AppHarness.edt(() -> {
      a.pointXFldI.setText("-2");
      a.pointYFldI.setText("2");
    });
    AppHarness.press(view, a.addIB);
    int[] p = AppHarness.pixel(view, -2, 2);
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    EditCLinePanel ce = AppHarness.window(EditCLineDialog.class).editCLinePanel;
    AppHarness.edt(() -> ce.ReaFld.setText("inf"));
    AppHarness.press(view, ce.update);
    assertEquals("Enter a value for Re(a).", AppHarness.lastMessage());
    ComplexLine I = (ComplexLine) m.lines.elementAt(0);
    // The product is the same as before the refused update.
    assertEquals(1, I.a.x * I.norm, 1e-9); // unchanged
  }

  @Test
  void sliderEditorsOpenOnValuesBeyond1000() throws Exception {
    MyView view = AppHarness.start();
    AddLinePanel a = view.menuBar.ald.addLinePanel;
    AppHarness.edt(() -> {
      a.pointXFldL.setText("1");
      a.pointYFldL.setText("0");
      a.slopeFld.setText("1");
      // λ = 2000, beyond 1000.
      a.lambdaFld.setText("2000");
      a.pointXFldI.setText("-2");
      a.pointYFldI.setText("2");
    });
    AppHarness.press(view, a.addLB);
    AppHarness.press(view, a.addIB);
    // (2,1) lies on y = x - 1.
    int[] p = AppHarness.pixel(view, 2, 1);
    AppHarness.click(view, view.drawPanel, p[0], p[1], InputEvent.SHIFT_DOWN_MASK);
    EditRLinePanelS rs = AppHarness.window(EditRLineDialogS.class).editRLinePanelS;
    assertEquals("\u03bb = 2000.00", rs.valText[3].getText());
    // The label shows the full 2000.00 while the slider stands at 100.
    assertEquals(100, rs.slider[3].getValue());

    // Re(a) = 2000 typed in the text editor, then the slider editor
    p = AppHarness.pixel(view, -2, 2);
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    EditCLinePanel ce = AppHarness.window(EditCLineDialog.class).editCLinePanel;
    AppHarness.edt(() -> ce.ReaFld.setText("2000"));
    AppHarness.press(view, ce.update);
    // Only Re(a) changed, so the centre is still at (-2,2), and the shift-click there opens the
    // slider editor.
    AppHarness.click(view, view.drawPanel, p[0], p[1], InputEvent.SHIFT_DOWN_MASK);
    EditCLinePanelS cs = AppHarness.window(EditCLineDialogS.class).editCLinePanelS;
    assertEquals("Re(a) = 2000.00", cs.valText[2].getText());
    assertEquals(100, cs.slider[2].getValue());
  }
}
