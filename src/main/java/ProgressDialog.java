/*
 * Shows a modal dialog with two localized message lines over a row of two buttons, colored like
 * its owner frame and tiled with a background image when one loads. The constructor fills the
 * panel's grid, loads the image, then packs; handleEvent reacts to the buttons. The first button
 * hides the owner, disposes the dialog, clears AgendaEvent.dirty and calls Javagenda.requestStop,
 * which sets the flag the main loop there polls; the second button or closing the window only
 * hides the dialog.
 */
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.io.File;

final class ProgressDialog extends Dialog
{

/* attributs de l'evenement */
private MessagePanel panel;
private Frame parentFrame;
private Image backgroundImage=null;

/******************************************************************************
	constructeur
******************************************************************************/
public ProgressDialog(int xback,int yback,Frame parentFrame)
{
	// Modal, so while it is shown input to the owner frame is blocked.
	super(parentFrame,true);	/* mode modal */

	this.parentFrame=parentFrame;
	setFont(parentFrame.getFont());
	setBackground(parentFrame.getBackground());
	setForeground(parentFrame.getForeground());
	move(xback,yback);
	panel=new MessagePanel(this);

	/* construire le panneau une seule fois */
	if (!panel.built && panel.container != null && panel.container instanceof Container)
	{
		// One constraints object serves all four components; setConstraints stores a copy, so
		// changing gridx, gridy and gridwidth afterwards does not affect components already
		// placed.
		panel.layout=new GridBagLayout();
		panel.constraints=new GridBagConstraints();
		panel.container.setLayout(panel.layout);
		panel.container.addNotify();
		panel.constraints.weightx=1.0;
		panel.constraints.weighty=1.0;
		panel.constraints.fill=GridBagConstraints.NONE;
		panel.constraints.insets=new Insets(10,10,10,10);

		panel.firstLabel=new Label(LocalizedStrings.selectAsciiText(LocalizedStrings.changedEventsMessages));
		panel.constraints.gridx=0;
		panel.constraints.gridy=0;
		// Both labels span the two button columns, one row each, above the buttons in row 2.
		panel.constraints.gridwidth=2;
		panel.layout.setConstraints(panel.firstLabel,panel.constraints);
		panel.container.add(panel.firstLabel);

		panel.secondLabel=new Label(LocalizedStrings.selectAsciiText(LocalizedStrings.quitConfirmMessages));
		panel.constraints.gridx=0;
		panel.constraints.gridy=1;
		panel.constraints.gridwidth=2;
		panel.layout.setConstraints(panel.secondLabel,panel.constraints);
		panel.container.add(panel.secondLabel);

		panel.okButton=new ColorButton(LocalizedStrings.selectAsciiText(LocalizedStrings.discardYesLabels));
		panel.constraints.gridx=0;
		panel.constraints.gridy=2;
		panel.constraints.gridwidth=1;
		panel.layout.setConstraints(panel.okButton,panel.constraints);
		panel.container.add(panel.okButton);

		panel.cancelButton=new ColorButton(LocalizedStrings.selectAsciiText(LocalizedStrings.discardNoLabels));
		panel.constraints.gridx=1;
		panel.constraints.gridy=2;
		panel.constraints.gridwidth=1;
		panel.layout.setConstraints(panel.cancelButton,panel.constraints);
		panel.container.add(panel.cancelButton);

		panel.built=true;
	}

	// Colors are set outside the build block, so they follow the owner even when the panel was
	// already built.
	panel.okButton.setBackground(parentFrame.getBackground());
	panel.cancelButton.setBackground(parentFrame.getBackground());
	panel.okButton.setForeground(parentFrame.getForeground());
	panel.cancelButton.setForeground(parentFrame.getForeground());

	/* charger l'image de fond */
	try
	{
		// getImage only starts loading; the MediaTracker wait below blocks until the image has
		// loaded or failed, and any failure or exception leaves backgroundImage null so paint
		// draws nothing.
		backgroundImage = getToolkit().getImage(new File(AgendaEvent.workingDir,"jaune.jpg").toString());
		if (backgroundImage != null)
		{
			MediaTracker mediaTracker= new MediaTracker(this);
			mediaTracker.addImage(backgroundImage,0);
			mediaTracker.waitForAll();
			if (mediaTracker.isErrorAny())
			{
				System.out.println("erreur lecture "+backgroundImage.toString());
				backgroundImage=null;
			}
		}
	}
	catch (Exception e)
	{
		backgroundImage=null;
	}
	
	pack();

} // constructeur

/******************************************************************************
	la fenetre a ete fermee
******************************************************************************/
@Override
public final boolean handleEvent(Event event)
{
	switch (event.id)
	{

	case Event.WINDOW_DESTROY:
		hide();
	return true;

	case Event.ACTION_EVENT:

		if (event.target == panel.okButton)
		{
			parentFrame.hide();
			dispose();
			AgendaEvent.dirty=false;
			Javagenda.requestStop();
		}
		if (event.target == panel.cancelButton)
		{
			hide();
		}
		break;

	default:
		break;
	} // switch
	// Action events on the buttons also fall through to the superclass; only window destroy is
	// consumed by returning true.
	return super.handleEvent(event);
} // handleEvent


/******************************************************************************
	fonction de rafraichissement
******************************************************************************/
@Override
public final void paint(Graphics g)
{
	/* pas d'image de fond chargee */
	if (backgroundImage == null)
		return;

	// Tiles the image from the top-left corner; the <= bound adds one extra partial tile per axis,
	// e.g. a 250-pixel-wide dialog with a 100-pixel image draws at x 0, 100 and 200.
	for (int y=0; y <= size().height / backgroundImage.getHeight(this); y++)
		for (int x=0; x <= size().width / backgroundImage.getWidth(this); x++)
		{
			g.drawImage(backgroundImage,x*backgroundImage.getWidth(this),y*backgroundImage.getHeight(this),backgroundImage.getWidth(this),backgroundImage.getHeight(this),this);
		}
	
} // paint
} // ProgressDialog
