/*
 * Lays out one form row in the given window's GridBagLayout: an optional label in column 0, a
 * disabled text field showing the value in column 1, then buttons in the following columns. It
 * edits the caller's constraints object in place and keeps the created components in fields.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;

final class FormRow
{

String directory; // dossier du fichier
String value; // valeur courante
TextField field;

ColorButton firstButton;
ColorButton secondButton;
Label label=null;
Frame owner;

String hint;
boolean showSecond;

/**
 * Advances constraints.gridy, so rows built with the same constraints stack vertically. directory,
 * value and hint must not be null.
 */
public FormRow(Window window,Frame owner,String directory,String value,GridBagLayout layout,GridBagConstraints constraints,String labelMessage[],String message[],String anotherMessage[],String hint,boolean showAnotherButton)
{
	this.directory = new String(directory);
	this.value = new String(value);
	this.owner = owner;
	this.hint=new String(hint);
	// Set true unconditionally, so the second button below is always built.
	showSecond=true;

	constraints.gridx=0;
	constraints.gridy++;
	constraints.gridwidth=1;
	if (labelMessage!=null)
	{
		label=new Label(LocalizedStrings.selectAsciiText(labelMessage));
		layout.setConstraints(label,constraints);
		window.add(label);
	}

	field= new TextField(this.value);
	constraints.gridx=1;
	constraints.gridwidth=1;
	layout.setConstraints(field,constraints);
	window.add(field);
	field.enable(false);

	firstButton= new ColorButton(LocalizedStrings.selectAsciiText(message));
	// Column 1 plus one gives column 2 for the first button and, below, column 3 for the second;
	// without a label, column 0 of this row stays empty.
	constraints.gridx++;
	constraints.gridwidth=1;
	layout.setConstraints(firstButton,constraints);
	window.add(firstButton);
	
	if (showSecond)
	{
		secondButton= new
		ColorButton(LocalizedStrings.selectAsciiText(anotherMessage));
		constraints.gridx++;
		layout.setConstraints(secondButton,constraints);
		window.add(secondButton);
	}

} // FormRow constructeur
} // FormRow
