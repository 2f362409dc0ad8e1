import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;

/**
  * Message area and two buttons of a reminder window, with a band
  * left of the message for a small image
  * @see		AgendaFrame
 */
final class FormPanel {
	/**
	  * space around the controls (pixels)
	 */
	int margin = 10;
	TextArea messageField;
	ColorButton okButton, secondButton;
	private Container container;

	/**
	  * @param		container receiving the controls
	 */
	FormPanel(Container container) {
		this.container = container;
	}

	/**
	  * lays out the message area and, under it, the two buttons
	  * @param		captions of the first button
	  * @param		message area width in characters
	  * @param		message, used to count the rows of the message area
	 */
	void build(String[] okLabels, int columns, String text) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		container.setLayout(layout);
		// The area gets three rows beyond the text, plus one row per line and one more per full
		// columns of characters in that line. For example, with 40 columns, "abc\n" followed by 85
		// characters gives 3+1+3 = 7 rows. columns must not be 0.
		int rows = 3;
		int start = 0;
		// Running while start equals the length counts the empty line after a final newline, and
		// counts an empty message as one line.
		for (int end=text.indexOf('\n'); start<=text.length(); end=text.indexOf('\n', start)) {
			if (end == -1)
				end = text.length();
			rows += 1+(end-start)/columns;
			start = end+1;
		}
		messageField = new TextArea("", rows, columns, TextArea.SCROLLBARS_NONE);
		messageField.setEditable(false);
		// without an input method, which would listen to the window and keep its closing and
		// mouse events from handleEvent
		messageField.enableInputMethods(false);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		// The left inset of eight margins is the band kept for the small image.
		constraints.insets = new Insets(margin, 8*margin, margin, margin);
		layout.setConstraints(messageField, constraints);
		container.add(messageField);
		okButton = new ColorButton(LocalizedStrings.selectAsciiText(okLabels));
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(margin, margin, margin, margin);
		layout.setConstraints(okButton, constraints);
		container.add(okButton);
		secondButton = new ColorButton(LocalizedStrings.selectAsciiText(LocalizedStrings.todoLabels));
		constraints.gridx = 1;
		layout.setConstraints(secondButton, constraints);
		container.add(secondButton);
	}
}
