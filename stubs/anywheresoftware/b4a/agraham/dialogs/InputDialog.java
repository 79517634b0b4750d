// Replaces the InputDialog library (agraham) for this app: a modal dialog with one text field.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class InputDialog {
	private String input = "";
	private String hint = "";
	private int hintColor;
	private int inputType = android.text.InputType.TYPE_CLASS_TEXT;

	public void setInput(String input) {
		this.input = input;
	}

	public String getInput() {
		return input;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setHintColor(int color) {
		this.hintColor = color;
	}

	public void setInputType(int type) {
		this.inputType = type;
	}

	/** Shows the dialog until a button is pressed; Input then holds the text. Returns the button (DialogResponse). */
	public int Show(String message, String title, String positive, String negative, String neutral, BA ba, Bitmap icon) {
		// The icon argument is ignored in this stub. The InputDialog library shows it in the
		// dialog.
		EditText et = new EditText(ba.activityBA().activity);
		et.setInputType(inputType);
		et.setText(input);
		et.setHint(hint);
		et.setHintTextColor(hintColor);
		AlertDialog.Builder b = new AlertDialog.Builder(ba.activityBA().activity).setTitle(title).setMessage(message).setView(et);
		int result = Msgbox.showModal(b, positive, neutral, negative);
		input = et.getText().toString();
		return result;
	}
}
