// Replaces B4A's Intent object (anywheresoftware.b4a.objects.IntentWrapper) for this app.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
	public void setFlags(int flags) {
		getObject().setFlags(flags);
	}
}
