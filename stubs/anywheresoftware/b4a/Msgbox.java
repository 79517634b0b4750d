// Replaces B4A's runtime for this app: Msgbox, which shows modal dialogs and dismisses the open one when the
// activity pauses.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
	/** Written by the generated activities; nothing here reads it. */
	public static boolean isDismissing;
	private static AlertDialog visible;

	/** Adds the buttons that have a text, shows the dialog and dispatches the main looper's messages
	 * until it is closed; returns the pressed button (DialogResponse), CANCEL when it was dismissed. */
	public static int showModal(AlertDialog.Builder builder, String positive, String cancel, String negative) {
		final int[] result = {0};
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result[0] = which;
			}
		};
		addButtons(builder, positive, cancel, negative, click);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (result[0] == 0)
					result[0] = DialogInterface.BUTTON_NEUTRAL;
			}
		});
		visible = dialog;
		dialog.show();
		try {
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			MessageQueue queue = Looper.myQueue();
			while (result[0] == 0) {
				Message msg = (Message) next.invoke(queue);
				if (msg == null)
					break;
				if (msg.getTarget() != null)
					msg.getTarget().dispatchMessage(msg);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			visible = null;
		}
		if (dialog.isShowing())
			dialog.dismiss();
		return result[0];
	}

	/** Adds the buttons that have a text: positive, cancel (neutral) and negative. */
	public static void addButtons(AlertDialog.Builder builder, String positive, String cancel, String negative,
			DialogInterface.OnClickListener click) {
		if (positive.length() > 0)
			builder.setPositiveButton(positive, click);
		if (cancel.length() > 0)
			builder.setNeutralButton(cancel, click);
		if (negative.length() > 0)
			builder.setNegativeButton(negative, click);
	}

	public static void dismiss(boolean addToWaitingList) {
		if (visible != null && visible.isShowing())
			visible.dismiss();
	}
}
