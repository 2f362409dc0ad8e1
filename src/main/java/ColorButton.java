/*
 * A Button whose setBackground override passes the colour straight to the standard Button.
 */
import java.awt.Button;
import java.awt.Color;

/**
  * button subclass overriding setBackground
 */
public final class ColorButton extends Button {
	public ColorButton(String label) {
		super(label);
	}
	
	public final void setBackground(Color color) {
		super.setBackground(color);
	}
}
