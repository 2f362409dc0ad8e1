import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Window;
import java.util.Vector;

/**
  * Small note shown under a component once the pointer has rested
  * on it for about a second
  * @see		AgendaFrame
  * @see		AgendaFrame2
 */
final class TimingOverlay extends Window {
	static boolean externalEditor = false;
	static boolean macMode = false;
	/**
	  * notes not yet closed, one per component
	 */
	private static Vector overlays = new Vector();
	private Component target;
	/**
	  * time the pointer was first seen over the target, 0 while it is elsewhere
	 */
	private long since = 0;

	/**
	  * creates a hidden note, replacing an earlier note of the same component
	  * @param		component the note is about
	  * @param		text of the note
	  * @param		window holding the component
	 */
	public TimingOverlay(Component target, String text, Frame owner) {
		super(owner);
		this.target = target;
		// A note never takes the focus from the window the user is working in.
		setFocusableWindowState(false);
		Label label = new Label(text);
		label.setBackground(new Color(255, 255, 225));
		label.setForeground(Color.black);
		add(label);
		pack();
		// The loop works on a copy, so removing the older note of the same component does not
		// upset it; at most one note per component stays listed.
		Object[] notes = overlays.toArray();
		for (int i=0; i<notes.length; i++)
			if (((TimingOverlay)notes[i]).target == target) {
				((TimingOverlay)notes[i]).dispose();
				overlays.removeElement(notes[i]);
			}
		overlays.addElement(this);
	}

	/**
	  * an event on the component, other than a mouse move, hides the note
	  * and restarts its wait
	 */
	public boolean handleEvent(Event e) {
		// Mouse moves are let through so that pointing does not restart the wait. The wait
		// restarts from now rather than 0, so the note returns only after another full second.
		if (e.target == target && e.id != Event.MOUSE_MOVE) {
			hide();
			since = System.currentTimeMillis();
		}
		return false;
	}

	/**
	  * shows the note of an enabled component that has had the pointer over it
	  * for about a second, hides the others
	 */
	static void refresh() {
		PointerInfo pointer = MouseInfo.getPointerInfo();
		if (pointer == null)
			return;
		Point p = pointer.getLocation();
		long now = System.currentTimeMillis();
		Object[] notes = overlays.toArray();
		for (int i=0; i<notes.length; i++) {
			TimingOverlay note = (TimingOverlay)notes[i];
			Component c = note.target;
			boolean over = false;
			Point corner = null;
			// getLocationOnScreen throws for a component not on screen, so corner is read only
			// here, and it is set whenever over is true.
			if (c.isShowing() && c.isEnabled()) {
				corner = c.getLocationOnScreen();
				over = p.x >= corner.x && p.x < corner.x+c.getWidth() && p.y >= corner.y && p.y < corner.y+c.getHeight();
			}
			if (!over) {
				note.since = 0;
				if (note.isShowing())
					note.hide();
			} else if (note.since == 0)
				note.since = now;
			else if (now-note.since >= 1000 && !note.isShowing()) {
				// The note goes just below the component's lower left corner.
				note.setLocation(corner.x, corner.y+c.getHeight());
				note.show();
			}
		}
	}

	/**
	  * hides and disposes of every note
	 */
	static void closeAll() {
		// Take a copy first, since every element is removed after the loop.
		Object[] notes = overlays.toArray();
		for (int i=0; i<notes.length; i++) {
			((TimingOverlay)notes[i]).hide();
			((TimingOverlay)notes[i]).dispose();
		}
		overlays.removeAllElements();
	}
}
