/*
 * Builds a modal dialog that shows a message above an OK button, both laid out in one GridBag
 * column. A message without line breaks goes into a Label; otherwise the text is scanned for its
 * line count and longest line, and those figures size a read-only TextArea. An image named
 * jaune.jpg in the working directory, when it loads, is tiled across the dialog in paint. Only the
 * OK button closes the dialog, and it records the dialog's position in lastLocation first.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.TextArea;
import java.io.File;

/**
  * Displays a window in which a short message is displayed
  * respecting line breaks, with an OK button to dismiss the dialog
  * @see		AgendaFrame
  * @see		LocalizedStrings
 */

final class TiledMessageDialog extends Dialog {
	private Label label;
	private TextArea textArea;
	private Button okButton;
	private GridBagLayout layout;
	private GridBagConstraints constraints;
	/** position of window on desktop	*/
	static Point lastLocation;
	private Image backgroundImage = null;
	/**
	  * creates a window containing a short message and an OK button,
	  * with dimension optimally adapted to the length of the text
	  * @param		new window x position
	  * @param		new window y position
	  * @param		host frame providing font and colors
	  * @param		message to be displayed 
	  * @param		unused
	 */
	public TiledMessageDialog(int x, int y, Frame hostFrame, String message, boolean background) {
		super(hostFrame, true);
		setFont(hostFrame.getFont());
		setBackground(hostFrame.getBackground());
		setForeground(hostFrame.getForeground());
		move(x, y);
	
		layout = new GridBagLayout();
		constraints = new GridBagConstraints();
		setLayout(layout);
		addNotify();

		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(10, 10, 10, 10);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;

		// Counts line breaks and finds the longest line together with the spaces it holds; for "ab
		// cd\nefg" this gives nLines 1, iCharLongest 5 and iLineIn 1.
		int nLines = 0;
		int iSpaceIn = 0, iLineIn = 0, iCharLongest = 0, iLengthLine = 0;
		for (int i = 0; i < message.length(); i++) {
			if (message.charAt(i) == ' ')
				iSpaceIn++;
			if (message.charAt(i) == '\n') {
				iLengthLine = 0;
				iSpaceIn = 0;
				nLines++;
			} else {
				iLengthLine++;
				if (iLengthLine > iCharLongest) {
					iCharLongest = iLengthLine;
					iLineIn = iSpaceIn;
				}
			}
		}
		if (nLines == 0) {
			label = new Label(message);
			layout.setConstraints(label, constraints);
			add(label);
		} else {
			// Turns the break count into a line count, since the last line has no trailing break.
			nLines++;
			FontMetrics fm = this.getFontMetrics(this.getFont());
			String st1 = new String("abcdefghijklmnopqrstuvwxyz");
			// Average letter width in pixels, computed by integer division, so any fraction is
			// dropped.
			float fLetter = fm.stringWidth(st1)/st1.length();
			float fSpace = fm.stringWidth(" ")/fLetter;
			// Columns count the longest line's non-space characters, plus its spaces scaled by
			// fSpace, plus two extra; with the example above and fSpace 0.4 this is 5-1+2+0 = 6
			// columns over 3 rows.
			textArea = new TextArea(message, nLines+1, iCharLongest-iLineIn+2+(int)(iLineIn*fSpace));
			textArea.setEditable(false);
			layout.setConstraints(textArea, constraints);
			add(textArea);
		}

		okButton = new Button(LocalizedStrings.selectAsciiText(LocalizedStrings.okLabels));
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		layout.setConstraints(okButton, constraints);
		add(okButton);

		Component cp[] = getComponents();
		for (int i=0; i<cp.length; i++) {
			cp[i].setBackground(getBackground());
			cp[i].setForeground(getForeground());
		}
		try {
			// Any load error or exception leaves backgroundImage null, and paint then draws
			// nothing.
			File file = new File(AgendaEvent.workingDir, "jaune.jpg");
			backgroundImage = getToolkit().getImage(file.toString());
			if (backgroundImage != null) {
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(backgroundImage, 0);
				tracker.waitForAll();
				if (tracker.isErrorAny()) {
					System.out.println("erreur lecture " + backgroundImage.toString());
					backgroundImage = null;
				}
			}
		} catch (Exception e) {
			backgroundImage = null;
		}
		pack();
	}
	
	/**
	  * handle events
	 */
	public final boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.WINDOW_DESTROY:
				// Closing the window is consumed and ignored.
				return(true);
							
			case Event.ACTION_EVENT:
				if (evt.target == okButton) {
					lastLocation = new Point(location().x, location().y);
					dispose();
					return true;
				} else
					return false;
		}
		return super.handleEvent(evt);
	}
	public final void paint(Graphics g) {
		if (backgroundImage == null)
			return;
		// The <= bounds add one more tile to cover the edge: a 250-pixel width with a 100-pixel
		// image draws tiles at 0, 100 and 200.
		for (int j=0; j<=size().height/backgroundImage.getHeight(this); j++) {
			for (int i=0; i<=size().width/backgroundImage.getWidth(this); i++)
				g.drawImage(backgroundImage, i*backgroundImage.getWidth(this), j*backgroundImage.getHeight(this), backgroundImage.getWidth(this), backgroundImage.getHeight(this), this);
		}
	}
}
