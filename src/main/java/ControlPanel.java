import java.awt.Checkbox;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;

/**
  * Holds the controls of the agenda window; AgendaFrame2 lays them
  * out itself, once, while built is false
  * @see		AgendaFrame2
 */
final class ControlPanel {
	boolean built = false;
	Container panel;
	GridBagLayout layout;
	GridBagConstraints constraints;
	java.awt.List entryList;
	TextArea descriptionArea;
	NoRepeatChoice periodChoice, unitChoice, dayChoice, monthChoice, yearChoice, hourChoice, minuteChoice, daysBeforeChoice;
	TextField repeatField, imageField;
	Checkbox fromAcknowledgeCheckbox, allowPastCheckbox, notifyExpiredCheckbox, smallImageCheckbox;
	ColorButton changeImageButton, noImageButton, createButton, updateButton, doneButton, deleteButton, confirmButton, cancelButton,
		parametersButton, historyButton, findButton, statusButton, validateButton;
	Label versionLabel;

	/**
	  * @param		container receiving the controls
	 */
	ControlPanel(Container panel) {
		this.panel = panel;
	}

	/**
	  * pads a caption with spaces, alternately on each side, until it is
	  * as wide as targetWidth; a caption already as wide is returned as is
	  * @param		caption
	  * @param		caption width in pixels
	  * @param		requested width in pixels
	  * @param		width of a space in pixels
	 */
	static String fitLabel(String label, int labelWidth, int targetWidth, int spaceWidth) {
		// Each pass adds one space and counts spaceWidth more pixels, the first space going on the
		// right. For example, widths 40 to 52 with 4-pixel spaces add three spaces, giving " label
		// ". The result can pass targetWidth by less than one space, and spaceWidth must be
		// positive or the loop never ends.
		for (int width=labelWidth, i=0; width<targetWidth; width+=spaceWidth, i++)
			label = (i%2 == 0) ? label+" " : " "+label;
		return label;
	}
}
