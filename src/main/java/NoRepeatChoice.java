import java.awt.Choice;

/**
  * minimal Choice extension ignoring selection of the already selected index
 */
final class NoRepeatChoice extends Choice {
	public NoRepeatChoice() { }
	/**
	  * selects new index only if it is different from current one
	  * @param		requested new selected index
	 */
	public final void select(int index) {
		// Requests for the index already selected are dropped; all others go to Choice.select
		// unchanged.
		if (getSelectedIndex() != index)
			super.select(index);
	}
}
