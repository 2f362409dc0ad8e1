import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.io.File;

/** Boîte de dialogue de saisie du numéro de licence
*/
final class LicenseDialog extends Dialog
{
	// Indicateur de première exécution de update()
	private boolean pendingFocus = true;
	// Contrôles de la boîte
	private Label nameLabel, codeLabel, infoLabel, noticeLabel;
	private TextField linkField, inputField, idField;
	private ColorButton openLinkButton;
	private ColorButton submitButton;
	// Adresse de la page d'information
	static String priceUrl = new String("http://software-shop.example/logiciels/planner/leprix.html");
	private static String licenseUrl = new String("http://software-shop.example/logiciels/planner/achat_licence.html");
	static String buyLicenseUrl = new String("http://software-shop.example/logiciels/planner/buy_license.html");
	// Gestionnaire de mise en page de la fenêtre, et valeurs de contraintes
	private GridBagLayout layout;
	private GridBagConstraints constraints;
	// Fichier exécutable du navigateur
	private File browserFile = new File("C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE");

// Constructeur de la boîte

public LicenseDialog (int x, int y, Frame frame)
{
	// Modal dialog, so the show() at the end of this constructor blocks until the dialog is
	// disposed.
	super (frame, LocalizedStrings.selectAsciiText(LocalizedStrings.licenseLabels), true);

	// Fonte de la fenêtre
	setFont (frame.getFont());

	// Couleur de fond de la fenêtre
	setBackground (frame.getBackground());

	// Couleur des inscriptions de la fenêtre
	setForeground (frame.getForeground());

	// Emplacement de la fenêtre
	move (100, 100);

	// Initialisations pour le gestionnaire de mise en page de la fenêtre
	layout = new GridBagLayout();
	constraints = new GridBagConstraints();
	setLayout (layout);
	// Creates the native peer before the components are added and measured by pack().
	addNotify();

	// Répartition par défaut pour les contrôles de la fenêtre
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.fill = GridBagConstraints.WEST;
	constraints.anchor = GridBagConstraints.WEST;

	// Marge entre les contrôles
	constraints.insets = new Insets (10, 10, 10, 10);

	// Information introductive
	String str = AgendaEvent.getFirstUserName();
	// An empty trial status gives only a trailing comma, with no empty parentheses.
	if (str.length() > 0)
		str = "(" + str + "),";
	else
		str = ",";
	infoLabel = new Label (LocalizedStrings.selectAsciiText(LocalizedStrings.payOnlineLabels) + " " + AgendaEvent.fileKey+str, Label.LEFT);
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 2;
	layout.setConstraints (infoLabel, constraints);
	add (infoLabel);

	// Information introductive
	noticeLabel = new Label (LocalizedStrings.selectAsciiText(LocalizedStrings.copyAddressLabels), Label.LEFT);
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 2;
	layout.setConstraints (noticeLabel, constraints);
	add (noticeLabel);

	// Modifier l'adresse de la page d'information suivant la langue de l'utilisateur
	switch (LocalizedStrings.languageIndex) {
	case 0 :
		linkField = new TextField (licenseUrl);
		break;
	default :
		linkField = new TextField (buyLicenseUrl);
		break;
	}

	// Adresse de la page d'information
	constraints.gridx += constraints.gridwidth;
	constraints.gridwidth = 2;
	layout.setConstraints (linkField, constraints);
	// Read-only, so the user can select and copy the address but not change it.
	linkField.setEditable (false);
	// No input method on the three fields: one would listen to the dialog, and AWT would then no
	// longer hand its closing to handleEvent.
	linkField.enableInputMethods (false);
	add (linkField);

	// Bouton pour afficher la page d'information
	openLinkButton = new ColorButton (LocalizedStrings.selectAsciiText(LocalizedStrings.clickHereLabels));
	constraints.gridy++;
	constraints.gridwidth = 2;
	layout.setConstraints (openLinkButton, constraints);
	add (openLinkButton);

	// Code du paiement
	codeLabel = new Label (LocalizedStrings.selectAsciiText(LocalizedStrings.paymentInstructionMessages), Label.LEFT);
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 2;
	layout.setConstraints (codeLabel, constraints);
	add (codeLabel);

	// Affichage du code pour identifier le paiement
	idField = new TextField (AgendaEvent.statusMessage);
	constraints.gridx = 2;
	constraints.gridwidth = 1;
	layout.setConstraints (idField, constraints);
	add (idField);
	// Read-only: the payment code is shown for the user to quote, not to edit.
	idField.setEditable (false);
	idField.enableInputMethods (false);

	// Saisie du numéro de licence
	nameLabel = new Label (LocalizedStrings.selectAsciiText(LocalizedStrings.licenseNumberPromptLabels), Label.LEFT);
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 2;
	layout.setConstraints (nameLabel, constraints);
	add (nameLabel);
	inputField = new TextField (10);
	// The input field starts at column 2, just after the two-column prompt.
	constraints.gridx += constraints.gridwidth;
	constraints.gridwidth = 1;
	layout.setConstraints (inputField, constraints);
	inputField.enableInputMethods (false);
	add (inputField);

	// Bouton de validation
	submitButton = new ColorButton (LocalizedStrings.selectAsciiText(LocalizedStrings.confirmLabels));
	constraints.gridx = 2;
	constraints.gridy++;
	constraints.gridwidth = 1;
	layout.setConstraints (submitButton, constraints);
	add (submitButton);
	submitButton.setBackground (frame.getBackground());
	submitButton.setForeground (frame.getForeground());

	// Sizes the dialog to its components before showing it; show() then blocks while the dialog is
	// modal.
	pack();
	show();
}

// Affichage de la boîte

public final void update (Graphics g)
{
	// The input field gets focus only on the first update, once the dialog is on screen. Later
	// repaints leave focus where the user put it.
	paint (g);
	if (pendingFocus) {
		inputField.requestFocus();
		pendingFocus = false;
	}
}

// Traitement des événements

public final boolean handleEvent (Event evt)
{
	boolean result = false;

	switch (evt.id) {
	case Event.WINDOW_DESTROY :
		// Cacher la boîte
		hide();
		// Releases the native resources, which also lets the constructor's blocking show() return.
		dispose();
		result = true;
		break;

	case Event.ACTION_EVENT :
		if (evt.target == openLinkButton) {
			// Préparer la ligne de commande du navigateur
			String url;
			// Must pick the same address as the read-only field built in the constructor.
			switch (LocalizedStrings.languageIndex) {
			case 0 :
				url = licenseUrl;
				break;
			default :
				url = buyLicenseUrl;
				break;
			}
			// Construire le tableau contenant la ligne de commande
			// ce tableau se compose de 2 éléments :
			// 1) l'exécutable du navigateur
			// 2) l'adresse de la page d'information
			String[] cmd = new String[2];
			cmd[0] = browserFile.toString();
			cmd[1] = url;
			// Charger et lancer le navigateur pour afficher la page d'information
			try {
				// Passing an array keeps the address as one argument to the browser. Any launch
				// failure is silently ignored and the dialog stays open.
				Runtime.getRuntime().exec (cmd);
			} catch (Exception e) { }
		}
		if (evt.target == submitButton) {
			// Cacher la boîte
			hide();
			// Récupérer la chaîne saisie par l'utilisateur
			String str = inputField.getText();
			dispose();
			// Convertir la chaîne en entier long
			// et l'enregistrer comme numéro de licence
			try {
				// Non-numeric, empty or out-of-range input throws here and is ignored, so no
				// license is applied and the dialog still closes.
				AgendaEvent.refreshIfDue (new Long (str).longValue());
			} catch (Exception e) { }
			result = true;
		}
		break;

	default :
		// Unhandled events go to the default Dialog handling.
		result = super.handleEvent (evt);
	}
	return result;
}

}
