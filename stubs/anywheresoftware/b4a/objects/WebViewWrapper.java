// Replaces B4A's runtime for this app: WebViewWrapper: LoadHtml, and the OverrideUrl event whose answer decides
// whether a tapped link is followed.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class WebViewWrapper extends ViewWrapper<WebView> {
	@Override
	protected View createView(Context context) {
		return new WebView(context);
	}

	@Override
	public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
		super.innerInitialize(ba, eventName, keepOldObject);
		getObject().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return Boolean.TRUE.equals(ba.raiseEvent(view, eventName + "_overrideurl", url));
			}
		});
	}

	public void LoadHtml(String html) {
		getObject().getSettings().setAllowFileAccess(true);
		getObject().loadDataWithBaseURL("file:///", html, "text/html", "UTF-8", null);
	}
}
