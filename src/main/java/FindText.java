import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * <code>FindText</code> highlights all occurrences of a search string in a text area. <br>
 */

public class FindText extends JFrame {
	JTextArea txt;
	JTextField txtToFind;
	JButton findbtn;
	int matchIndex;
	int count;

	FindText(JTextArea comments) {

		txt = comments; // System or gallery comments to search
		// Starting at -1 makes the first search begin at index 0. Each click ends with matchIndex
		// at -1, so the next click rescans from the start.
		matchIndex = -1;
		count = 0;
		txtToFind = new JTextField(30);
		findbtn = new JButton("find all");

		// Make and pass an anonymous class as an argument to the 
		// addActionListener method.
		findbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String text = txt.getText();
				String search = txtToFind.getText();
				int searchLen = search.length();
				count = 0;

				//First match of the search string after the last stored match index. 
				matchIndex = text.indexOf(search, matchIndex + 1);

				Highlighter highlighter = txt.getHighlighter();
				Highlighter.HighlightPainter painter =
					new DefaultHighlighter.DefaultHighlightPainter(
						Color.pink);
				// Remove the pink highlights of the previous search.
				for (Highlighter.Highlight h : highlighter.getHighlights())
					if (h.getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter
						&& Color.pink.equals(((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor()))
						highlighter.removeHighlight(h);

				// An empty search string would match at the same index forever. The length check
				// prevents an endless loop.
				while (searchLen > 0 && matchIndex >= 0
					&& matchIndex <= text.length() - searchLen) {
					try {
						//highlight the matched text.
						highlighter.addHighlight(
							matchIndex,
							matchIndex + searchLen,
							painter);
					} catch (BadLocationException e1) {
					}
					//makes the matchindex the result of the 
					//next index of search found. 
					matchIndex =
						text.indexOf(
							search,
							matchIndex + searchLen);
					//increments the count each time a match is found.
					count++;
				}
				// An empty search leaves the loop unentered.
				matchIndex = -1;
				// The result replaces the search text in the input field.
				txtToFind.setText(
					"found " + count + " instances of: " + search);

			}
		});
		JPanel myPanel = new JPanel();
		myPanel.setLayout(new FlowLayout());
		myPanel.add(txtToFind);
		myPanel.add(findbtn);
		add(myPanel);
		setTitle("Enter the text you want to find.");
		setLocation(200, 300);
		setSize(380, 90);
		setVisible(true);
	}
}
