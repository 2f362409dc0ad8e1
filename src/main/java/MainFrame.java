import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;

/** Fenêtre servant de support à une boîte de message
*/
final class MainFrame extends Frame
{

// Création de la fenêtre et affichage du message

public MainFrame (int x, int y, String arg)
{
	// The frame exists only to own the message box, and takes the application name as its title.
	super (Javagenda.appName);

	// Couleur de fond de la fenêtre

	setBackground (Color.lightGray);

	// Couleur des inscriptions de la fenêtre

	setForeground (Color.black);

	// Emplacement de la fenêtre

	move (100, 100);

	Toolkit kit;
	// The font list is read once, and the same toolkit is passed to the index lookup so it
	// searches that same list.
	String[] fontNames = (kit = getToolkit()).getFontList();

	// Fonte de la fenêtre

	setFont (new Font (fontNames[OptionsDialog.findArialFontIndex(kit)], Font.PLAIN, OptionsDialog.fontSize));

	// The message box is modal, so the constructor waits here until it is closed.
	TiledMessageDialog frame = new TiledMessageDialog (100, 100, this, arg, true);
	frame.show();
	frame.toFront();
}

}
