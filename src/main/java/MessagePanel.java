import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;

/**
  * Holds the controls of the quit confirmation dialog; ProgressDialog
  * lays them out itself, once, while built is false
  * @see		ProgressDialog
 */
final class MessagePanel {
	boolean built = false;
	Container container;
	GridBagLayout layout;
	GridBagConstraints constraints;
	Label firstLabel, secondLabel;
	ColorButton okButton, cancelButton;

	/**
	  * @param		container receiving the controls
	 */
	MessagePanel(Container container) {
		// Only the container is set here; layout, constraints, labels and buttons start null.
		this.container = container;
	}
}
