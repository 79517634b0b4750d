// Replaces B4A's runtime for this app: ViewWrapper, the base of the view wrappers. Positions and sizes are the
// view's absolute layout params, so code that sizes views before Android lays them out reads what it set.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	/** Written by the generated activities; nothing here reads it. */
	public static int lastId;
	protected BA ba;
	protected String eventName;

	public void Initialize(BA ba, String eventName) {
		innerInitialize(ba, eventName.toLowerCase(BA.cul), false);
	}

	/** Creates the view unless keepOldObject, then hooks the events whose subs exist under eventName. */
	public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
		this.ba = ba;
		this.eventName = eventName;
		if (!keepOldObject)
			setObject(createView(ba.activityBA().context));
		if (ba.subExists(eventName + "_click")) {
			getObject().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ba.raiseEvent(v, eventName + "_click");
				}
			});
		}
	}

	protected View createView(Context context) {
		return new View(context);
	}

	private AbsoluteLayout.LayoutParams lp() {
		ViewGroup.LayoutParams p = getObject().getLayoutParams();
		if (p instanceof AbsoluteLayout.LayoutParams)
			return (AbsoluteLayout.LayoutParams) p;
		AbsoluteLayout.LayoutParams n = new AbsoluteLayout.LayoutParams(p == null ? ViewGroup.LayoutParams.WRAP_CONTENT : p.width, p == null ? ViewGroup.LayoutParams.WRAP_CONTENT : p.height, 0, 0);
		getObject().setLayoutParams(n);
		return n;
	}

	private void setLp(AbsoluteLayout.LayoutParams lp) {
		getObject().setLayoutParams(lp);
	}

	public void setLeft(int left) {
		AbsoluteLayout.LayoutParams lp = lp();
		lp.x = left;
		setLp(lp);
	}

	public int getLeft() {
		return lp().x;
	}

	public void setTop(int top) {
		AbsoluteLayout.LayoutParams lp = lp();
		lp.y = top;
		setLp(lp);
	}

	public int getTop() {
		return lp().y;
	}

	public void setWidth(int width) {
		AbsoluteLayout.LayoutParams lp = lp();
		lp.width = width;
		setLp(lp);
	}

	public int getWidth() {
		int w = lp().width;
		return w >= 0 ? w : getObject().getWidth();
	}

	public void setHeight(int height) {
		AbsoluteLayout.LayoutParams lp = lp();
		lp.height = height;
		setLp(lp);
	}

	public int getHeight() {
		int h = lp().height;
		return h >= 0 ? h : getObject().getHeight();
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean getVisible() {
		return getObject().getVisibility() == View.VISIBLE;
	}

	public void setEnabled(boolean enabled) {
		getObject().setEnabled(enabled);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}

	public void setBackground(Drawable drawable) {
		getObject().setBackground(drawable);
	}

	public void setTag(Object tag) {
		getObject().setTag(tag);
	}

	public Object getTag() {
		return getObject().getTag();
	}

	public void BringToFront() {
		getObject().bringToFront();
	}

	public void RemoveView() {
		if (getObject().getParent() instanceof ViewGroup)
			((ViewGroup) getObject().getParent()).removeView(getObject());
	}

	public void Invalidate() {
		getObject().invalidate();
	}

	public boolean RequestFocus() {
		return getObject().requestFocus();
	}
}
