import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;

/**
  * Displays a window with a FormPanel (message text area and
  * two buttons) on top of a tiled, scrollable background image
  * @see		FormPanel
  * @see		TiledMessageDialog
 */

final class AgendaFrame extends Frame {
	/**
	  * pixel data of image before scaling
	 */
	private static int []pixelBuffer=null;
	/**
	  * number of opened AgendaFrame objects
	 */
	private static int nbDisplayed=0;
	/**
	  * window position on opening
	 */
	static Point location=new Point(10, 40);
	/**
	  * relative location of successive windows
	 */
	private static int decalCoord=0;
	/** offscreen buffer for scrolling background	*/
	private Graphics og = null;
	/** offscreen buffer for scrolling background	*/
	private Image oi = null;
	private Image backgroundImage = null;
	/** background image or scrolled image	*/
	private Image scaledImage = null;
	/**
	  * offset of scrolled background image (pixels)
	 */
	int decal = 0;
	private FormPanel comp;
	/**
	  * message attached to frame
	 */	
	AgendaEvent event;
	/**
	  * scaled color data used to build the scrolling background
	 */
	private int []sourcePixels=null;
	/**
	  * scrolled color data for scrolling background
	 */
	private int []destinationPixels=null;
	/**
	  * true if background image should scroll slowly, false if
	  * it should be displayed as is without scaling
	 */
	boolean scrolling=false;
	/**
	  * true while the frame is shown as a reminder; nothing is painted otherwise
	 */
	boolean reminderShown = false;
	/**
	  * true after conversion to pixel array; initially false
	 */
	private boolean buffered=false;
	/**
	  * frame width in pixels
	 */	
	private int width;
	/**
	  * frame height in pixels
	 */	
	private int height;
	/**
	  * scaled image height in pixels
	 */	
	private int scaledHeight;
	/**
	  * scaled image width in pixels
	 */	
	int scaledWidth;	
	/**
	  * true if the frame is at least twice as wide as the background
	  * image, in which case the image is tiled to fill the frame
	 */	
	private boolean tiledImage=false;
	/**
	  * overlay attached to the first button
	 */	
	private TimingOverlay messageOverlay;
	/**
	  * overlay attached to the second button
	 */	
	private TimingOverlay buttonOverlay;
	/**
	  * true once the alert has been given at the event's time; Done clears it
	  * for an event repeating by hours or minutes
	 */	
	boolean alerted=false;
	/**
	  *  previous mouse release time in milliseconds; double-click detected if second click within 300 ms on the same frame
	 */	
	private long previousTime=0;
	/**
	 * Clears the state shared by all frames; decalCoord keeps its value.
	 */
	static public void resetState() {
		pixelBuffer = null;
		nbDisplayed = 0;
		AgendaFrame.location = new Point(10, 40);
	}

	/**
	  * creates a window containing an event description
	  * and two buttons
	  * @param		event content (date, time, title, etc.)
	  * @param		window background
	  * @param		window foreground
	  * @param		background color of the message field
	  * @param		message field foreground for a late event
	  * @param		message field foreground for an event of today
	  * @param		message field foreground for an event of tomorrow
	  * @param		message field foreground for a later event
	  * @param		index used to offset the window position
	  * @param		default text entry requested width in characters
	  * @param		true to load the event background image
	 */
	public AgendaFrame(AgendaEvent m, Color backColor, Color textColor, Color textEntryBackColor, Color lateColor, Color todayColor, Color tomorrowColor, Color laterColor, int row, int defaultWidth, boolean withImage) {
		super(m.text);
		Toolkit mt=getToolkit();
		String fontArray[]=mt.getFontList();
		setFont(new Font(fontArray[OptionsDialog.findArialFontIndex(mt)], Font.PLAIN, OptionsDialog.fontSize));
		// Inverted colors override every color passed in.
		if (AgendaEvent.invertedColors) {
			backColor = Color.black;
			textColor = Color.white;
			textEntryBackColor = Color.black;
			lateColor = Color.white;
			todayColor = Color.white;
			tomorrowColor = Color.white;
			laterColor = Color.white;
		}
		setBackground(backColor);
		setForeground(textColor);
		// Windows cascade by decalCoord per row, capped at 10 rows. decalCoord is the top inset of
		// the last frame built, so the first frame opens at location. For example, inset 30 and
		// row 4 add 120 pixels to x and y.
		move(location.x+decalCoord*Math.min(row, 10), location.y+decalCoord*Math.min(row, 10));
		comp=new FormPanel(this);
		FontMetrics fm=this.getFontMetrics(this.getFont());
		// The requested width is clamped to 30..45 characters; e.g. 60 gives 45.
		int totalWidth=Math.max(30, Math.min(45, defaultWidth));
		String st=new String(m.describe(1));
		comp.build(LocalizedStrings.doneLabels, totalWidth, st);
		Color color = new Color(232, 224, 200);
		comp.okButton.setBackground(color);
		comp.okButton.setForeground(textColor);
		comp.secondButton.setBackground(color);
		comp.secondButton.setForeground(textColor);
		if (AgendaEvent.firstRun) comp.okButton.enable(false);
		comp.messageField.setBackground(textEntryBackColor);
		// Packing lays out the field so its size and location can be read below.
		pack();
		switch (m.statusCode) {
			case 1:
				comp.messageField.setForeground(lateColor);
				break;
			case 2:
				comp.messageField.setForeground(todayColor);
				break;
			case 3:
				comp.messageField.setForeground(tomorrowColor);
				break;
			default:	
				comp.messageField.setForeground(laterColor);
				break;
		}
		comp.messageField.enable(true);
		// Counts open frames; handleEvent decrements the count and stops the program at zero.
		nbDisplayed++;
		event=m;
		try {
			if (withImage && !m.fileName.equals("")) {
				backgroundImage = mt.getImage(new File(m.fileDirectory, m.fileName).toString());
				if (backgroundImage != null) {
					MediaTracker tracker = new MediaTracker(this);
					tracker.addImage(backgroundImage, 0);
					// Blocks until loading ends, so the image's width and height are known below.
					tracker.waitForAll();
					if (tracker.isErrorAny()) {
						System.out.println("erreur lecture " + backgroundImage.toString());
						backgroundImage = null;
					} else {
						ImageInfo infos = new ImageInfo();
						infos.load(new File(m.fileDirectory, m.fileName).toString());
						// Only single-frame images become the window icon.
						if (infos.frameCount() <= 1) setIconImage(backgroundImage);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("event frame " + e);
			scrolling = false;
			destinationPixels = null;
			backgroundImage = null;
		}
		width = event.reminderWidth;
		height = event.reminderHeight;
		// A saved reminder size is restored only when there is an image and both dimensions are
		// nonzero.
		if (backgroundImage != null && width != 0 && height != 0) resize(width, height);
		Dimension d1=size();
		int h1=d1.height;
		tiledImage=false;
		if (backgroundImage != null) {
			if (event.smallImage == false) {
				// A frame at least twice as wide as the image tiles it instead of scaling it.
				tiledImage=size().width>=2*backgroundImage.getWidth(this);
				scaledWidth = d1.width;
				scaledHeight = d1.height;
				// Scaling keeps the aspect ratio; e.g. a 300x150 image in a 400-wide frame is 200
				// high.
				if (!tiledImage) scaledHeight = (backgroundImage.getHeight(this)*scaledWidth)/backgroundImage.getWidth(this);
				// Without a saved size, the frame grows to fit the scaled image plus its top and
				// bottom insets.
				if (scaledHeight > h1) h1 = scaledHeight;
				if (width == 0 && height == 0)
					resize(d1.width, h1+insets().top+insets().bottom);
			} else {
				// A small image fills the space left of the message field, less 5 pixels.
				scaledWidth = comp.messageField.location().x-5;
				scaledHeight = (backgroundImage.getHeight(this)*scaledWidth)/backgroundImage.getWidth(this);
			}
		}
		d1=size();
		width = d1.width;
		height = d1.height;
		// Animated images never scroll. Late events (status 1) scroll unless style is 0, today's
		// events scroll only with style 1, and style 3 makes every event scroll.
		if (m.animatedImage == false && backgroundImage != null) {
			switch (m.statusCode) {
				case 1:
					scrolling = (OptionsDialog.styleIndex != 0);
					break;
				case 2:
					scrolling = (OptionsDialog.styleIndex == 1);
					break;
				default:	
					scrolling = false;
					break;
			}
			if (OptionsDialog.styleIndex == 3) scrolling = true;
		} else
			scrolling = false;
		// convertImageToPixels needs the scaled size set above, and it creates the offscreen
		// buffer that drawCroppedImage draws into.
		if (scrolling) {
			convertImageToPixels();
			drawCroppedImage();
		}
		String espace = new String("");
		// A TextArea is wrapped. A single-line field is centered with (field width - text
		// width)/(2*space width) spaces; e.g. 300, 200 and 5 give 10.
		if (comp.messageField instanceof TextArea)
			st = wrapText(st, comp.messageField.size().width-4*comp.margin, fm);
		else {
			int wSpace = fm.stringWidth(" ");
			for (int i=0; i<(comp.messageField.size().width-fm.stringWidth(st))/(2*wSpace); i++)
				espace = espace + " ";
		}
		comp.messageField.setText(espace+st);
		repaint();

		messageOverlay = new TimingOverlay(comp.okButton, event.getTypeLabel(), this);
		CalendarDate gm=new CalendarDate();
		// A timed event (not at midnight) on today's day and month that is still in the future
		// gets the remind-at-time label on the second button; any other event gets
		// remind-at-start.
		if ((event.date.getHour()!=0 || event.date.getMinute()!=0)
		  &&(event.date.getDay()==gm.getDay()) && (event.date.getMonth()==gm.getMonth())
		  &&(event.date.calendar.getTime().getTime()>gm.calendar.getTime().getTime())) {
			buttonOverlay = new TimingOverlay(comp.secondButton, LocalizedStrings.selectAsciiText(LocalizedStrings.remindAtTimeMessages), this);
			// Later frames cascade by this frame's title-bar height.
			decalCoord = insets().top;
			return;
		}
		buttonOverlay = new TimingOverlay(comp.secondButton, LocalizedStrings.selectAsciiText(LocalizedStrings.remindAtStartMessages), this);
		// Later frames cascade by this frame's title-bar height.
		decalCoord = insets().top;
	}
	/**
	  * limits the number of characters per line according to given text width
	 */	
	private static String wrapText(String st, int widthText, FontMetrics fm) {
		// st must contain a ':' past its first character. The head is the text before the
		// character preceding the last colon, and the tail is the text after that colon.
		int indice;
		for (indice=st.length(); indice>0; indice--)
			if (st.charAt(indice-1) == ':')
				break;
		indice -= 2;
		String st1 = st.substring(0, indice);
		int lineBreakCount = 0;
		for (int i=0; i<st1.length()-1; i++) {
			if (st1.charAt(i) == '\n')
				lineBreakCount++;
		}
		// A head without line breaks is wrapped greedily: once a line reaches widthText, the
		// nearest space to its left becomes a newline. A line with no such space stays long.
		if (lineBreakCount == 0) {
			int indexUnBreak = 0;
			for (int i=0; i<st1.length(); i++) {
				int length = fm.stringWidth(st1.substring(indexUnBreak, i));
				if (length >= widthText) {
					int j = i;
					while (j>0 && st1.charAt(j)!='\n' && st1.charAt(j)!=' ')
						j--;
					if (st1.charAt(j) == ' ') {
						lineBreakCount++;
						st1 = st1.substring(0, j)+'\n'+st1.substring(j+1, st1.length());
						indexUnBreak = j+1;
						i = j;
					}
				}
			}
		}
		indice += 2;
		String espace = "";
		// A single-line head is centered with half the spare width in spaces; e.g. widthText 300,
		// text 200 and space 5 give 10 spaces.
		if (lineBreakCount == 0) {
			int wSpace = fm.stringWidth(" ");
			int nSpace=(widthText-fm.stringWidth(st1))/wSpace;
			for (int i=0; i<nSpace/2; i++)
				espace += " ";
			st1 = espace+st1;
		}
		String st2 = st.substring(indice, st.length());
		espace = "";
		int wSpace = fm.stringWidth(" ");
		// The tail is centered the same way; a tail wider than widthText gets no padding.
		int nSpace = (widthText-fm.stringWidth(st2))/wSpace;
		for (int i=0; i<nSpace/2; i++)
			espace += " ";
		// Head and tail are rejoined with " :" and a blank line.
		st = st1+" :\n\n"+espace+st2;
		return st;
	}
	
	/**
	  * intercepts window and button events, hides the frame
	  * when one of its buttons is clicked
	 */	
	public final boolean handleEvent(Event evt) {
		// Both overlays see every event before it is dispatched.
		if (messageOverlay != null)
			messageOverlay.handleEvent(evt);
		if (buttonOverlay != null)
			buttonOverlay.handleEvent(evt);
		switch (evt.id) {
			case Event.ACTION_EVENT:
				// OK advances the event and saves before the frame is dismissed.
				if (evt.target == comp.okButton) {
					event.advance(true);
					AgendaEvent.saveData();
				}
				if (evt.target != comp.okButton && evt.target != comp.secondButton) return super.handleEvent(evt);
				break;
				
			// Closing the window falls through to the same dismissal as a button press.
			case Event.WINDOW_DESTROY:
				break;
				
			default:
				return super.handleEvent(evt);
		}
		event.discarded=true;
		AgendaEvent.writeAcks();
		Dimension d=size();
		// A user resize is stored in the event and saved, so the next frame opens at that size.
		if (d.width != width || d.height != height) {
			event.reminderWidth = d.width;
			event.reminderHeight = d.height;
			AgendaEvent.dirty = true;
			AgendaEvent.saveData();
		}
		hide();
		messageOverlay.hide();
		buttonOverlay.hide();
		CalendarDate gm=new CalendarDate();
		reminderShown=false;
		// Events with repeatUnit 4 or 5 keep their frame for the next alert, and OK only clears
		// alerted.
		if (event.repeatUnit != 4 && event.repeatUnit != 5) {
			// The frame is released when OK was pressed, the event is not today, or its time has
			// passed. The second button on a today event still ahead only hides the frame, so
			// reminder() can show it again.
			if (evt.target == comp.okButton || (event.date.getYear()!=gm.getYear())||(event.date.getMonth()!=gm.getMonth())
			||(event.date.getDay()!=gm.getDay())||!gm.isBefore(event.date) ) {
				event = null;
				backgroundImage = null;
				// Releasing the last open frame stops the program.
				if (--nbDisplayed == 0)
					Javagenda.requestStop();
				return(true);
			} else
				return(true);
		} else {
			if (evt.target == comp.okButton)
				alerted = false;
			return(true);
			}
	}
	
	/**
	  * handles mouseUp event, detects a double-click and
	  * flags Javagenda for exit
	 */
	public final boolean mouseUp(Event event1, int x, int y) {
		CalendarDate gm=new CalendarDate();
		long currentTimeInMillis=gm.calendar.getTime().getTime();
		// Two releases less than 300 ms apart select this frame's event and request
		// reinitialisation. The time is recorded on every release.
		if (currentTimeInMillis-previousTime<300) { // double-click
			System.out.println("double-click "+(currentTimeInMillis-previousTime));
			if (event != null)
				Javagenda.selectedEventId = event.eventId;
			Javagenda.reinitRequested = true;
		}
		previousTime=currentTimeInMillis;
		return(true);
	}
	
	/**
	  * handles event frame display with "marquee" scrolling
	  * of background image
	 */
	public final void paint(Graphics g) {
		// Nothing is drawn until reminder() marks the frame as shown.
		if (!reminderShown)
			return;
		int topInset = insets().top;
		// A small image is aligned with the message field and centered vertically within it.
		if (event.smallImage) {
			topInset = comp.messageField.location().y;
			if (backgroundImage != null) {
				topInset += Math.max(0, (comp.messageField.size().height-(backgroundImage.getHeight(this)*scaledWidth)/backgroundImage.getWidth(this))/2);
			}
			if (oi != null) {
				topInset += Math.max(0, (comp.messageField.size().height-(oi.getHeight(this)*scaledWidth)/oi.getWidth(this))/2);
			}
		}
		if (backgroundImage != null) {
			Dimension d1=size();
			if (event.smallImage == false)
				scaledWidth = d1.width;
			// The <= bounds add one partial tile so the right and bottom edges are covered; e.g.
			// 450 wide with 200-pixel tiles draws three columns.
			if (tiledImage)
				for (int j=0; j<=size().height/backgroundImage.getHeight(this); j++) {
					for (int i=0; i<=size().width/backgroundImage.getWidth(this); i++)
						g.drawImage(backgroundImage, i*backgroundImage.getWidth(this), j*backgroundImage.getHeight(this), backgroundImage.getWidth(this), backgroundImage.getHeight(this), this);
				}
			else {
				scaledHeight = (backgroundImage.getHeight(this)*scaledWidth)/backgroundImage.getWidth(this);
				g.drawImage(backgroundImage, 0, topInset, scaledWidth, scaledHeight, this);
			}
		}
		if (scaledImage != null) {
			if (buffered) {
				// Scrolling frames draw the offscreen image holding the shifted background.
				g.drawImage(oi, 0, topInset, null);
			}
		}
		// Components are painted last, over the background.
		super.paint(g);
	}
	/**
	  * handles event frame repaint without erasure
	 */
	public final void update(Graphics g) {
		// Skips the default clear before painting, so the background is not erased on each
		// repaint.
		paint(g);
	}
	
	/**
	  * draws the scaled background into the offscreen buffer,
	  * shifted by decal with "wrap around"
	 */
	public final void drawCroppedImage() {
		// Does nothing until convertImageToPixels has created the offscreen buffer.
		if (og == null)
			return;
		if (oi == null)
			return;
		int h1 = scaledHeight;
		// The image is shown shifted right by decal with wrap-around. For example, width 400 and
		// decal 50 draw columns 0-349 at x 50-399 and columns 350-399 at x 0-49.
		CropImageFilter filterLeft = new CropImageFilter(0, 0, scaledWidth-decal, h1);
		Image cropLeft = createImage(new FilteredImageSource(scaledImage.getSource(), filterLeft));
		og.drawImage(cropLeft, decal, 0, scaledWidth-decal, h1, null);
		CropImageFilter filterRight = new CropImageFilter(scaledWidth-decal, 0, decal, h1);
		Image cropRight = createImage(new FilteredImageSource(scaledImage.getSource(), filterRight));
		og.drawImage(cropRight, 0, 0, decal, h1, null);
		repaint();
	}
	
	/**
	  * scales image to size of window and copy its pixels
	  * to an array (for scrolling only)
	 */
	private void convertImageToPixels() {
		try {
			int screenWidth = scaledWidth;
			int screenHeight = scaledHeight;
			int widthIncrease = 0;
			int heightIncrease = 0;
			if (scrolling) {
				widthIncrease = (20*screenWidth)/100;
				// Scrolling enlarges the scaled image by 20% in width and by the same ratio in
				// height. For example, 400x200 gives widthIncrease 80 and heightIncrease 40, so
				// the source is 480x240.
				heightIncrease = ((screenHeight*(screenWidth+widthIncrease))/screenWidth)-screenHeight;
			}
			// One buffer of 16,000,000 ints is shared by all frames and kept after use; the
			// grabbed image's width times height must fit in it.
			if (pixelBuffer == null)
				pixelBuffer = new int[16000000];
			PixelGrabber pg = new PixelGrabber(backgroundImage, 0, 0, backgroundImage.getWidth(this), backgroundImage.getHeight(this), pixelBuffer, 0, backgroundImage.getWidth(this));
			boolean b = pg.grabPixels();
			if (!b) {
				System.out.println("grab error");
				destinationPixels = null;
				return;
			}
			if (tiledImage) { // if we have a small image
				scaledWidth = backgroundImage.getWidth(this);
				scaledHeight = backgroundImage.getHeight(this);
				destinationPixels = new int[size().width*size().height];
				// Each image row is copied into every tile position, with the length clipped to
				// what remains of the frame-sized array, so the last tiles may be partial.
				for (int j=0; j<scaledHeight; j++) { // display it as many times as needed
					for (int k=0; k<=size().height/scaledHeight; k++)
						for (int i=0; i<=size().width/scaledWidth; i++) {
							if ((k*size().width*scaledHeight+j*size().width+i*scaledWidth)<=destinationPixels.length)
								System.arraycopy(pixelBuffer, j*scaledWidth, destinationPixels, k*scaledHeight*size().width+j*size().width+i*scaledWidth, 
								Math.max(0, Math.min(scaledWidth, destinationPixels.length-k*(size().width*scaledHeight)-j*size().width-i*scaledWidth)));
						}
				}
				// The replicated array is already frame-sized, so it is shown without further
				// scaling.
				scaledWidth = size().width; // new image already at proper size
				scaledHeight = size().height;
			} else {
				sourcePixels = new int[(screenWidth+widthIncrease)*(screenHeight+heightIncrease)];
				for (int i=0; i<sourcePixels.length; i++) {
					int i0 = i%(screenWidth+widthIncrease);
					int j0 = i/(screenWidth+widthIncrease);
					// Nearest-neighbour scaling: each target pixel takes the source pixel at the
					// proportional position, rounded down.
					int i0a = (i0*backgroundImage.getWidth(this))/(screenWidth+widthIncrease);
					int j0a = (j0*backgroundImage.getHeight(this))/(screenHeight+heightIncrease);
					sourcePixels[i] = pixelBuffer[j0a*backgroundImage.getWidth(this)+i0a];
				}
				destinationPixels = new int[scaledWidth*scaledHeight];
				for (int i=0; i<scaledWidth*scaledHeight; i++) {
						int i0 = i%screenWidth;
						// Rows come from the vertical middle of the enlarged source, skipping
						// heightIncrease/2 rows at the top; the columns past screenWidth feed only
						// the blend below.
						int j0 = i/screenWidth+heightIncrease/2;
						// Left border columns fade from the extra columns past screenWidth
						// (weight2, 100% at column 0) into their own pixels (weight1), so the
						// right edge flows into the left when scrolled. For example, i0 =
						// widthIncrease/4 mixes 25% own color and 75% wrapped color, and the alpha
						// always comes from pixel1.
						if (i0<widthIncrease) {
							// blend the left border with the extra columns beyond the width
							int weight1 = i0*100/widthIncrease;
							int pixel1 = sourcePixels[j0*(screenWidth+widthIncrease)+i0];
							int weight2 = (widthIncrease-i0)*100/widthIncrease;
							int pixel2 = sourcePixels[j0*(screenWidth+widthIncrease)+screenWidth+i0];
							destinationPixels[i] = pixel1>>24<<24
												  | (weight1*Math.abs(pixel1>>16 & 0xff)+weight2*Math.abs(pixel2>>16 & 0xff))/100 << 16
												  | (weight1*Math.abs(pixel1>>8 & 0xff)+weight2*Math.abs(pixel2>>8 & 0xff))/100 << 8
												  | (weight1*Math.abs(pixel1 & 0xff)+weight2*Math.abs(pixel2 & 0xff))/100;
						}
						else
							destinationPixels[i] = sourcePixels[j0*(screenWidth+widthIncrease)+i0];
				}
			}
			// Once the pixels are in destinationPixels, the source image is dropped; from here
			// paint draws only the offscreen image.
			sourcePixels = null;
			scaledImage = createImage(new MemoryImageSource(scaledWidth, scaledHeight, destinationPixels, 0, scaledWidth));
			oi = createImage(scaledWidth, scaledHeight);
			og = oi.getGraphics();
			buffered = true;
			backgroundImage.flush();
			backgroundImage = null;
		} catch (Exception e) {
			System.out.println("convertToArray " + e);
			destinationPixels = null;
			backgroundImage=null;
			scaledImage=null;
		}
	}
	
	/**
	  * sets event frame "reminder" mode of operation
	 */
	public final void reminder() {
		CalendarDate tm=new CalendarDate();
		reminderShown = true;
		// Within 10 seconds of the event time, the second button reverts to remind-at-start and
		// the text is rebuilt with describe(2).
		if (Math.abs(event.date.calendar.getTime().getTime()/1000-tm.calendar.getTime().getTime()/1000)<10L) {
			if (buttonOverlay != null)
				buttonOverlay.hide();
			buttonOverlay = new TimingOverlay(comp.secondButton, LocalizedStrings.selectAsciiText(LocalizedStrings.remindAtStartMessages), this);
			FontMetrics fm=this.getFontMetrics(this.getFont());
			String espace = new String("");
			String st=new String(event.describe(2));
			if (comp.messageField instanceof TextArea)
				st = wrapText(st, comp.messageField.size().width-4*comp.margin, fm);
			else {
				int wSpace = fm.stringWidth(" ");
				for (int i=0; i<(comp.messageField.size().width-fm.stringWidth(st))/(2*wSpace); i++)
					espace = espace + " ";
			}
			comp.messageField.setText(espace+st);
		}
		show();		
		String line1 = new String(event.text);
		// On systemType 0, once the event time is reached, the first http link in the text is
		// opened, ending at a space, a newline or the end of the text.
		if (Javagenda.systemType == 0) {
			if (tm.calendar.getTime().getTime() >= event.date.calendar.getTime().getTime()) {
				int index=line1.indexOf("http");
				if (index != -1) {
					int index2 = line1.indexOf(" ", index);
					if (index2 == -1) index2 = line1.indexOf("\n", index);
					if (index2 == -1) index2 = line1.length();
					String url = line1.substring(index, index2);
					try{
						Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+url);
					}catch( Exception ex){}
				}
				
				String extensions[] = {".mp3", ".wav", ".doc", ".pdf", ".exe", ".bat", ".cmd", ".txt", ".xls", ".ppt"};
				// For each extension, the path is found by walking back from its first occurrence.
				// A newline ends the path, and at a space the rest is taken only if that file
				// exists, so longer paths containing spaces are tried.
				for (int j=0; j<10; j++) {
					index = line1.indexOf(extensions[j]);
					// An extension at the very start of the text is skipped.
					if (index > 0) {
						int indice1 = index-1;
						for (int i=1; i<index; i++) {
							if (line1.charAt(index-i) == '\n') {
								indice1++;
								break;
							}
							if (line1.charAt(index-i) == ' ') {
								String pathTest = line1.substring(indice1+1, index+extensions[j].length());
								File f1 = new File(pathTest);
								System.out.println(pathTest);
								if (f1.exists()) {
									indice1++;
									break;
								}
							}
							indice1--;
						}
						if (indice1 == -1) indice1 = 0;
						String path = line1.substring(indice1, index+extensions[j].length());
						File f1 = new File(path);
						if (f1.exists()) {
							try{
								Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+path);
							}catch( Exception ex){}
						}
					}
				}
			}
		}
		comp.okButton.requestFocus();
	}
}
