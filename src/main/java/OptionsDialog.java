import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Boîte de dialogue de modification des options générales du logiciel
*/
final class OptionsDialog extends Dialog
{
	// Préférences
	static int fontIndex = -1;
	/**
	 * Valid range is 10 to 30. The size list index equals fontSize minus 10, e.g. 14 is index 4.
	 */
	static int fontSize = 14;
	static boolean canEditRules = true;
	/**
	 * Copied from AgendaEvent.invertedColors when the dialog opens and written back on OK.
	 */
	private static boolean invertColors = false;
	/**
	 * Index into the four style entries, 0 to 3. The default 3 selects the last entry.
	 */
	static int styleIndex = 3;
	/**
	 * True selects the standby entry and false the power-off entry.
	 */
	static boolean standbyMode = true;
	// Contrôles de la boîte
	private NoRepeatChoice fontChoice, sizeChoice, styleChoice, modeChoice;
	private ColorButton okButton, cancelButton;
	private ColorButton positionButton, browseButton, exportButton;
	private ColorButton runButton;
	private Checkbox checkbox;
	private FormRow filePicker;
	// Sauvegarde de la dernière image de fond
	private String savedImageName = null, savedImageDirectory = null;
	// Réglage des règles
	private boolean checkedOption = false;
	// Vrai après l'ouverture du fichier de règles
	private boolean rulesEdited = false;
	// Mise en page de la fenêtre
	private GridBagLayout layout;
	private GridBagConstraints constraints;
	private Frame owner;
	private Point dialogLocation;
	// Boîte de dialogue de choix de l'emplacement des données
	private FileDialog fileDialog;
	private String fileDirectory, fileName;
	// Image de fond
	private Image backgroundImage = null;
	// Fichier pour l'exportation des évènements
	private static File exportFile = new File(AgendaEvent.workingDir, "export.txt");

// Constructeur de la boîte

public OptionsDialog (AgendaFrame2 frame)
{
	super (frame, LocalizedStrings.selectAsciiText(LocalizedStrings.generalParametersLabels), true);
	owner = frame;

	// Sauvegarder le nom du dernier fichier pour l'image de fond
	savedImageName = new String(AgendaEvent.backgroundImageName);
	savedImageDirectory = new String(AgendaEvent.backgroundImageDirectory);

	// Initialiser le réglage des règles
	checkedOption = ChatRules.enabled;

	// Fonte de la fenêtre
	setFont (getParent().getFont());

	// Couleur de fond de la fenêtre
	setBackground (getParent().getBackground());

	// Couleur des inscriptions de la fenêtre
	setForeground (getParent().getForeground());

	// Emplacement de la fenêtre
	move (frame.location().x+frame.size().width/4, frame.location().y+frame.size().height/4);

	// Initialiser les préférences d'affichage
	invertColors = AgendaEvent.invertedColors;

	// Initialiser le gestionnaire de mise en page de la fenêtre
	layout = new GridBagLayout();
	constraints = new GridBagConstraints();
	dialogLocation = AgendaFrame.location;
	setLayout (layout);
	addNotify();

	// Charger le fond d'écran
	try {
		// A missing or unreadable image leaves backgroundImage null, and paint() then draws no
		// tiles.
		backgroundImage = getToolkit().getImage (new File(AgendaEvent.workingDir, "jaune.jpg").toString());
		if (backgroundImage != null) {
			// Chargement de l'image
			MediaTracker tracker = new MediaTracker (this);
			tracker.addImage (backgroundImage, 0);
			// Waits for the image to finish loading so its width and height are known before the
			// first paint.
			tracker.waitForAll();
			if (tracker.isErrorAny()) {
				System.out.println ("erreur lecture "+backgroundImage.toString());
				backgroundImage = null;
			}
		}
	} catch (Exception e) {
		backgroundImage = null;
	}

	// Répartition par défaut pour les contrôles de la fenêtre
	constraints.anchor = GridBagConstraints.WEST;
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.fill = GridBagConstraints.NONE;

	// Marge entre les contrôles
	constraints.insets = new Insets (7, 7, 7, 7);

	// Choix de la fonte
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	String fontName[] = getToolkit().getFontList();
	fontChoice = new NoRepeatChoice();
	for (int i = 0; i < fontName.length; i++)
		fontChoice.addItem (fontName[i]);
	// fontIndex is -1 until findArialFontIndex has run.
	fontChoice.select (fontIndex);
	constraints.gridx++;
	constraints.gridwidth = 1;
	layout.setConstraints (fontChoice, constraints);
	add (fontChoice);

	// Tailles de texte
	constraints.gridx++;
	constraints.gridwidth = 1;
	sizeChoice = new NoRepeatChoice();
	for (int i = 10; i < 31; i++)
		sizeChoice.addItem (new Integer(i).toString());
	// Maps the size to its list position, e.g. fontSize 14 gives index 4 ("14").
	sizeChoice.select (fontSize-10);
	constraints.gridx++;
	constraints.gridwidth = 1;
	layout.setConstraints (sizeChoice, constraints);
	add (sizeChoice);

	// Choix du style
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 2;
	styleChoice = new NoRepeatChoice();
	styleChoice.addItem (LocalizedStrings.selectAsciiText(LocalizedStrings.neverLabels));
	styleChoice.addItem (LocalizedStrings.selectAsciiText(LocalizedStrings.eventDayLabels));
	styleChoice.addItem (LocalizedStrings.selectAsciiText(LocalizedStrings.afterEventDayLabels));
	styleChoice.addItem (LocalizedStrings.selectAsciiText(LocalizedStrings.alwaysLabels));
	styleChoice.select (styleIndex);
	constraints.gridx += constraints.gridwidth;
	constraints.gridwidth = 2;
	layout.setConstraints (styleChoice, constraints);
	add (styleChoice);

	// Nom du fichier de fond
	filePicker = new FormRow(this, owner, savedImageDirectory, savedImageName, layout, constraints,
		null /*no title*/, LocalizedStrings.changeImageLabels /*first button*/,
		LocalizedStrings.noImageLabels /*second button*/, "*.jpg;*.gif", true /*editable*/);

	// Image de fond
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 2;
	checkbox = new Checkbox (LocalizedStrings.selectAsciiText(LocalizedStrings.autoImageProposalLabels));
	layout.setConstraints (checkbox, constraints);
	add (checkbox);
	checkbox.setState (checkedOption);

	// Consultation des règles
	runButton = new ColorButton (LocalizedStrings.selectAsciiText(LocalizedStrings.changeImageRulesLabels));
	constraints.gridx += constraints.gridwidth;
	constraints.gridwidth = 2;
	layout.setConstraints (runButton, constraints);
	add (runButton);
	// Enabled only when rule handling is on and the rules can be edited. The checkbox handler
	// keeps this rule.
	runButton.enable (checkedOption && canEditRules);

	// Choix du mode
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 2;
	modeChoice = new NoRepeatChoice();
	modeChoice.addItem (LocalizedStrings.selectAsciiText(LocalizedStrings.standbyLabels));
	modeChoice.addItem (LocalizedStrings.selectAsciiText(LocalizedStrings.powerOffLabels));
	if (standbyMode)
		modeChoice.select (0);
	else
		modeChoice.select (1);
	constraints.gridx += constraints.gridwidth;
	constraints.gridwidth = 2;
	layout.setConstraints (modeChoice, constraints);
	add (modeChoice);
	modeChoice.enable (true);

	// Position de la fenêtre de rappel
	positionButton = new ColorButton (LocalizedStrings.selectAsciiText(LocalizedStrings.changeReminderPositionLabels));
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 2;
	layout.setConstraints (positionButton, constraints);
	add (positionButton);

	// Exporter les événements au format texte
	exportButton = new ColorButton (LocalizedStrings.selectAsciiText(LocalizedStrings.exportEventsLabels));
	// Skips a column so the export button sits to the right of the two-column reminder button.
	constraints.gridx++;
	constraints.gridx++;
	constraints.gridwidth = 2;
	layout.setConstraints (exportButton, constraints);
	add (exportButton);

	// Bouton de fichier pour modifier le nom et l'emplacement de la base de données
	browseButton = new ColorButton (LocalizedStrings.selectAsciiText(LocalizedStrings.changeDataLocationLabels));
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 2;
	layout.setConstraints (browseButton, constraints);
	add (browseButton);
	// Créer la boîte de dialogue de choix de fichier
	fileDialog = new FileDialog ((owner), "", FileDialog.LOAD);
	fileDirectory = AgendaEvent.dataDir;
	fileName = AgendaEvent.agendaFileName;

	// Bouton de validation
	okButton = new ColorButton (LocalizedStrings.selectAsciiText(LocalizedStrings.confirmLabels));
	constraints.gridx = 0;
	constraints.gridy++;
	constraints.gridwidth = 1;
	constraints.anchor = GridBagConstraints.EAST;
	layout.setConstraints (okButton, constraints);
	add (okButton);

	// Bouton d'annulation
	cancelButton = new ColorButton (LocalizedStrings.selectAsciiText(LocalizedStrings.cancelLabels));
	constraints.gridx++;
	constraints.gridx++;
	constraints.gridwidth = 1;
	layout.setConstraints (cancelButton, constraints);
	add (cancelButton);

	// Initialiser les couleurs de fond des contrôles
	Component components[] = getComponents();
	for(int i = 0; i < components.length; i++) {
		components[i].setBackground (getBackground());
		components[i].setForeground (getForeground());
	}
	// Set after the loop so the lists keep their own background instead of the dialog colour.
	fontChoice.setBackground (frame.controlColor);
	sizeChoice.setBackground (frame.controlColor);
	styleChoice.setBackground (frame.controlColor);
	modeChoice.setBackground (frame.controlColor);

	pack();
	// Modal: the constructor blocks here until a close path calls dispose().
	show();
}

// Affichage de la boîte

public final void paint (Graphics fg)
{
	// Dessiner le fond d'écran
	if (backgroundImage != null) {
		// Balayer la zone de dessin en mosaïque
		for (int indi = 0; indi <= size().height/backgroundImage.getHeight(this); indi++)
			for (int indj = 0; indj <= size().width/backgroundImage.getWidth(this); indj++)
				// Dessiner l'image de fond
				fg.drawImage (backgroundImage, indj*backgroundImage.getWidth(this),
					indi*backgroundImage.getHeight(this), backgroundImage.getWidth(this), backgroundImage.getHeight(this), this);
	}
	// Inscriptions
	fg.drawString (LocalizedStrings.selectAsciiText(LocalizedStrings.fontLabels), positionButton.location().x,
		fontChoice.location().y+fontChoice.size().height-2);
	// Column and row labels are drawn in the gap to the left of the lists, using their positions.
	// pack() must run first so the locations are set.
	fg.drawString (LocalizedStrings.selectAsciiText(LocalizedStrings.fontSizeLabels), styleChoice.location().x,
		sizeChoice.location().y+sizeChoice.size().height-2);
	fg.drawString (LocalizedStrings.selectAsciiText(LocalizedStrings.backgroundImageLabels), positionButton.location().x,
		(styleChoice.location().y+checkbox.location().y)/2+styleChoice.size().height-2);
	fg.drawString (LocalizedStrings.selectAsciiText(LocalizedStrings.moveImageLabels), positionButton.location().x,
		styleChoice.location().y+styleChoice.size().height-2);
	fg.drawString (LocalizedStrings.selectAsciiText(LocalizedStrings.shutdownKindLabels), positionButton.location().x,
		modeChoice.location().y+modeChoice.size().height-2);
}

// Sélectionner la police de caractères Arial si possible,
// sinon la première qui est dans la liste des fontes du système.

public static int findArialFontIndex (Toolkit kit)
{
	// The lookup runs only once. A saved or already chosen index is never replaced.
	if (fontIndex == -1) {
		String[] fontName = kit.getFontList();
		for (int i = 0; i < fontName.length; i++) {
			if (fontName[i].toLowerCase().equals("arial")) {
				fontIndex = i;
				break;
			}
		}
		if (fontIndex == -1) {
			// Falls back to the first system font when no font is named Arial, ignoring case.
			fontIndex = 0;
		}
	}
	return fontIndex;
}

// Traitement des événements

public final boolean handleEvent (Event evt)
{
	boolean result = false;

	switch (evt.id) {
	case Event.WINDOW_DESTROY :
	{
		// Vérifier si le nouveau fichier de règles existe bien
	  	boolean success = true;
	  	// Reloads only if the rules file may have been edited. A missing file keeps the dialog
	  	// open so the user can correct it.
	  	if (rulesEdited) {
		  	ChatRules.loadRules();
		  	String missing = ChatRules.findMissingFile();
		  	if (missing.length() > 0) {
			  	success = false;
				TiledMessageDialog boitealerte = new TiledMessageDialog (100, 100, owner, missing+" : "+LocalizedStrings.selectAsciiText(LocalizedStrings.fileMissingMessages), true);
				boitealerte.show();
		  	}
		}
		// Cacher la boîte si le nouveau fichier a été trouvé
		if (success) {
			dispose();
			rulesEdited = false;
		}
		result = true;
		break;
	}

	case Event.ACTION_EVENT :
		// Changer la valeur du réglage des règles
		if (evt.target == checkbox) {
			checkedOption = checkbox.getState();
			runButton.enable (checkedOption && canEditRules);
		}

		// Vérifier le type de police choisi
		if (evt.target == fontChoice || evt.target == sizeChoice) {
			// Vérifier les nouvelles préférences pour les fontes
			String newFontName = fontChoice.getSelectedItem();
			// The list index is converted back to a point size, e.g. index 4 gives 14.
			int newFontSize = 10+sizeChoice.getSelectedIndex();
			Font font = new Font (newFontName, Font.PLAIN, newFontSize);
			// Afficher le contenu avec les nouvelles fontes
			hide();
			setFont (font);
			// Vérifier les nouvelles préférences pour les couleurs
			invertColors = AgendaEvent.invertedColors;
			// Couleur de fond des fenêtres
			if (invertColors) {
				// Fond noir
				setBackground (Color.black);
				// Inscriptions de couleur blanche
				setForeground (Color.white);
			} else {
				// Fond gris
				setBackground (Color.lightGray);
				// Inscriptions de couleur noire
				setForeground (Color.black);
			}
			// Initialiser les couleurs de fond des contrôles
			Component components[] = getComponents();
			for(int i = 0; i < components.length; i++) {
				components[i].setBackground (getBackground());
				components[i].setForeground (getForeground());
			}
			// The size is reset so pack() recomputes it for the new font, letting the dialog
			// shrink as well as grow.
			resize (0, 0);
			validate();
			pack();
			show();
			result = true;
			break;
		}

		// Bouton "Consulter les règles"
		if (evt.target == runButton) {
			try {
				String strCmd = new String(AgendaEvent.editorPath + AgendaEvent.editorName);
				String[] cmd = new String[2];
				cmd[0] = strCmd;
				cmd[1] = ChatRules.rulesFileName;
				Runtime.getRuntime().exec (cmd);
				// Set only when the editor launch succeeded, since a thrown exception skips this
				// line.
				rulesEdited = true;
			} catch (IOException e) { }
			result = true;
			break;
		}
		// Boîtes d'information
		if (evt.target == positionButton) {
			TiledMessageDialog boitealerte = new TiledMessageDialog (dialogLocation.x, dialogLocation.y, owner, LocalizedStrings.selectAsciiText(LocalizedStrings.moveWindowHintMessages), true);
			boitealerte.show();
			// Keeps the position where the user left the hint box. It is applied to the reminder
			// window only on OK.
			dialogLocation = TiledMessageDialog.lastLocation;
			result = true;
			break;
		}

		// Exporter les événements au format ASCII
		if (evt.target == exportButton) {
			// Exporter les données vers le fichier
			exportToFile(exportFile);
			// Afficher le fichier avec l'éditeur
			try {
				String strCmd = new String(AgendaEvent.editorPath + AgendaEvent.editorName);
				String[] cmd = new String[2];
				cmd[0] = strCmd;
				cmd[1] = exportFile.toString();
				Runtime.getRuntime().exec (cmd);
			} catch (IOException e) { }
			result = true;
			break;
		}

		// Sélection du répertoire de la base de données
		if (evt.target == browseButton) {
			// Afficher la boîte de dialogue de fichier
			fileDialog.setDirectory (fileDirectory);
			fileDialog.setFile (fileName);
			fileDialog.show();
			// A null file means the user cancelled, so the previous location is kept.
			if (fileDialog.getFile() != null) {
				// Mémoriser le nouvel emplacement
				fileDirectory = fileDialog.getDirectory();
				fileName = fileDialog.getFile();
			}
			result = true;
			break;
		}

		// Bouton de cancel
		if (evt.target == cancelButton) {
			// Vérifier si le nouveau fichier de règles existe bien
	  		boolean success = true;
	  		if (rulesEdited) {
		  		ChatRules.loadRules();
		  		String missing = ChatRules.findMissingFile();
		  		if (missing.length() > 0) {
			  		success = false;
					TiledMessageDialog boitealerte = new TiledMessageDialog (100, 100, owner, missing+" : "+LocalizedStrings.selectAsciiText(LocalizedStrings.fileMissingMessages), true);
					boitealerte.show();
		  		}
			}
			// Cacher la boîte si le nouveau fichier a été trouvé
			if (success) {
				dispose();
				rulesEdited = false;
			}
			result = true;
			break;
		}

		// Vérifier les valeurs rentrées par l'utilisateur pour les options
		if (evt.target == okButton) {
			// Vérifier si le nouveau fichier de règles existe bien
			boolean success = true;
			if (rulesEdited) {
				ChatRules.loadRules();
				String missing = ChatRules.findMissingFile();
				if (missing.length() > 0) {
					success = false;
					TiledMessageDialog boitealerte = new TiledMessageDialog (100, 100, owner, missing+" : "+LocalizedStrings.selectAsciiText(LocalizedStrings.fileMissingMessages), true);
					boitealerte.show();
				}
			}
			// Cacher la boîte si le nouveau fichier a été trouvé
			if (success) {
				// Fontes
				fontIndex = fontChoice.getSelectedIndex();
				// Parses the visible item, which equals 10 plus the index.
				fontSize = new Integer(sizeChoice.getSelectedItem()).intValue();

				// Couleurs
				AgendaEvent.invertedColors = invertColors;

				// Réglage des règles
				ChatRules.enabled = checkedOption;
				AgendaEvent.localConfigDirty = true;

				// Style choisi
				styleIndex = styleChoice.getSelectedIndex();

				// Mode choisi
				standbyMode = (modeChoice.getSelectedIndex() == 0);

				// Sauvegarder le nom du dernier fichier pour l'image de fond
				AgendaEvent.backgroundImageName = new String(savedImageName);
				AgendaEvent.backgroundImageDirectory = new String(savedImageDirectory);

				// Nom de l'emplacement
				if (!(fileDirectory.equals(AgendaEvent.dataDir) && fileName.equals(AgendaEvent.agendaFileName))) {
					AgendaEvent.dirty = true;
					AgendaEvent.dataDir = new String(fileDirectory);
					AgendaEvent.agendaFileName = new String(fileName);
					try {
						// The license state is captured before closeAgenda() and loadData(), then
						// reapplied afterwards so the reload does not drop it. Reload errors are
						// ignored.
						boolean saved = AgendaEvent.conflictFound;
						AgendaEvent.conflictFound = false;
						AgendaEvent.closeAgenda();
						AgendaEvent.loadData();
						if (saved)
							AgendaEvent.refreshIfDue (AgendaEvent.fileKey);
					} catch (Exception e) { }
				}

				// Position de la fenêtre de rappel
				AgendaFrame.location = dialogLocation;

				// Cacher la boîte
				dispose();
				rulesEdited = false;
			}
			result = true;
			break;
		}

		// --- Début du code de FormRow
		boolean changed = false;
		FormRow self = filePicker;
		switch( evt.id )
		{
			case Event.ACTION_EVENT :
				if( evt.target == self.firstButton )
				{
					String title = LocalizedStrings.selectAsciiText(LocalizedStrings.backgroundImageLabels);
					if( self.label != null )
						title = self.label.getText();
					FileDialog fileChooser = new FileDialog( self.owner, title, FileDialog.LOAD );
					fileChooser.setFile( self.hint );		// filename pattern
					// Starts in the previous directory only when a file name is already set.
					if( self.value.length() != 0 )
						fileChooser.setDirectory( self.directory );
					fileChooser.move( 100, 100 );
					fileChooser.show();
					if( fileChooser.getFile() != null )
					{
						// A cancelled chooser leaves value and title unchanged, but the field is
						// still refreshed and the change is reported.
						self.value = new String( fileChooser.getFile() );
						self.directory = new String( fileChooser.getDirectory() );
					}
					self.field.setText( self.value );
					changed = true;
				}
				else
				{
					// The second button clears the image only when that button is shown.
					if( self.showSecond && evt.target == self.secondButton )
					{
						self.value = new String ("");
						self.directory = new String ("");
						self.field.setText ( self.value );
						changed = true;
					}
				}
				break;
		}

		// --- Fin du code de FormRow

		if (changed) {
			// Copied back so OK stores the picked file and directory. Cancel discards them.
			savedImageName = new String(filePicker.value);
			savedImageDirectory = new String(filePicker.directory);
			result = true;
			break;
		}
		break;

	default :
		result = super.handleEvent (evt);
	}
	return result;
}

private static void exportToFile (File file)
{
	RandomAccessFile destinationFile = null;
	try {
		// Effacer le fichier s'il est déjà existant
		if (file.exists())
			file.delete();
		// Ouvrir le fichier en lecture/écriture
		destinationFile = new RandomAccessFile (file, "rw");
		// Convertir les données
		AgendaEvent appointment;
		String result, prefix;
		for (int i = 0; i < AgendaEvent.eventCount; i++) {
			result = (appointment = AgendaEvent.events[i]).text;
			// Adding 100 and dropping the first digit pads to two digits, e.g. day 5 gives "105"
			// and then "05". The month adds 101 because it is zero-based, e.g. 0 gives "01".
			prefix = String.valueOf (appointment.date.getDay()+100).substring(1) + "/" +
				String.valueOf (appointment.date.getMonth()+101).substring(1) + "/" + (appointment.date.getYear()+1900) + " ";
			// Midnight is treated as having no time. The five spaces match the width of "HHhMM",
			// e.g. "09h30", so the text columns line up.
			if (appointment.date.getHour() != 0 || appointment.date.getMinute() != 0)
				prefix += String.valueOf (appointment.date.getHour()+100).substring(1) + "h" +
								String.valueOf (appointment.date.getMinute()+100).substring(1);
			else
				prefix += "     ";
			prefix += " : ";

			int index;
			// Each embedded newline starts a new output line. Continuation lines are indented by
			// the width of the first prefix.
			while ((index = result.indexOf ('\n')) != -1) {
				destinationFile.writeBytes (prefix+result.substring (0, index));
				int len = prefix.length();
				prefix = "";
				for (int indj = 0; indj < len; indj++)
					prefix += " ";
				// Writes a single byte for the line end: a carriage return only, or a newline
				// only, never both.
				if (AgendaEvent.useCarriageReturn)
					destinationFile.writeByte ('\r');
				else
					destinationFile.writeByte ('\n');
				// A trailing newline leaves an empty remainder, so an empty indented line is still
				// written after it.
				if (index == result.length()-1)
					result = "";
				else
					result = result.substring (index+1, result.length());
			}
			// writeBytes keeps only the low byte of each character, so characters above 255 are
			// altered.
			destinationFile.writeBytes (prefix+result);
			if (AgendaEvent.useCarriageReturn)
				destinationFile.writeByte ('\r');
			else
				destinationFile.writeByte ('\n');
		}
		// Fermer le fichier
		destinationFile.close();
	}
	catch (IOException e)
	{
		// On an I/O error the file is left partial and the editor is still launched.
		System.out.println(e.toString());
		try { if (destinationFile != null) destinationFile.close(); } catch (IOException closeErr) {}
	}
}

}
