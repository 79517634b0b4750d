// Replaces B4A's runtime for this app: ButtonWrapper (a Button; a TextView bound under a button field works too).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ButtonWrapper extends TextViewWrapper<TextView> {
	@Override
	protected View createView(Context context) {
		return new Button(context);
	}
}
