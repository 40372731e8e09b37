import java.io.Serializable;

 /** 
 * <code>Flow </code> represents a flow object which specifies a particular 
 * model associated with a selected flow tab. <br>
 */
class Flow implements Serializable {

	/**
	 * Flow is Serializable, so MyModel and ViewState must be serializable as well for a Flow to be
	 * written.
	 */
	String name;
	MyModel model;
	ViewState viewState;

	/**
	 * Flow constructor
	 * @param name String name of the flow tab Flow<br>
	 * @param model MyModel, specifies the current flow model<br>
	 * @param viewState ViewState<br>
	 */
	Flow(String name, MyModel model, ViewState viewState) {
		this.name = name;
		this.model = model;
		this.viewState = viewState;
	}

	/** Rename a flow
	 *  @param newName the new name of this Flow
	 */
	void rename(String newName) {
		name = newName;

	}

	/**
	 * Returns the name, a separator line, then the model comment. Each 'Λ' is spelled out, so "Λ =
	 * 2" becomes "lambda = 2".
	 */
	public String toString() {
		StringBuffer temp =
			new StringBuffer(
				name
					+ "\n"
					+ "---------------------------//"
					+ "\n"
					+ model.comment);
		StringBuffer ans = new StringBuffer();

		for (int i = 0; i < temp.length(); i++) {
			char ch = temp.charAt(i);
			if (ch == '\n' && i - 1 >= 0 && temp.charAt(i - 1) == '\n') {
				ans.append(ch);
			} else if (ch != 'Λ') {
				ans.append(ch);
			} else {
				ans.append("lambda");
			}
		}
		return ans.toString();
	}
}
