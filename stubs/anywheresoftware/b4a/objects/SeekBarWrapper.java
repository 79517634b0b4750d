// Replaces B4A's runtime for this app: SeekBarWrapper and its ValueChanged event.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import anywheresoftware.b4a.BA;

public class SeekBarWrapper extends ViewWrapper<SeekBar> {
	@Override
	protected View createView(Context context) {
		return new SeekBar(context);
	}

	@Override
	public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
		super.innerInitialize(ba, eventName, keepOldObject);
		if (ba.subExists(eventName + "_valuechanged")) {
			getObject().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar sb, int value, boolean userChanged) {
					ba.raiseEvent(sb, eventName + "_valuechanged", value, userChanged);
				}

				public void onStartTrackingTouch(SeekBar sb) {
				}

				public void onStopTrackingTouch(SeekBar sb) {
				}
			});
		}
	}

	public void setValue(int value) {
		getObject().setProgress(value);
	}

	public int getValue() {
		return getObject().getProgress();
	}
}
