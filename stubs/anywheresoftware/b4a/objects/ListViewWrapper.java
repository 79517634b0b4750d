// Replaces B4A's runtime for this app: ListViewWrapper, a ListView of single-line items with the ItemClick event.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
	private final ArrayList<CharSequence> items = new ArrayList<CharSequence>();
	private SingleLineLayout singleLine;
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			TextView template = getSingleLineLayout().Label.getObject();
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize());
			tv.setTextColor(template.getTextColors());
			tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
			tv.setSingleLine(true);
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, singleLine.itemHeight));
			tv.setText(items.get(position));
			return tv;
		}
	};

	/** The look of a single-line item: its label and its height. */
	public static class SingleLineLayout {
		public LabelWrapper Label = new LabelWrapper();
		int itemHeight = Common.DipToCurrent(50);

		public void setItemHeight(int height) {
			itemHeight = height;
		}

		public int getItemHeight() {
			return itemHeight;
		}
	}

	@Override
	protected View createView(Context context) {
		return new ListView(context);
	}

	@Override
	public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
		super.innerInitialize(ba, eventName, keepOldObject);
		getObject().setAdapter(adapter);
		getObject().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ba.raiseEvent(getObject(), eventName + "_itemclick", position, items.get(position));
			}
		});
	}

	public SingleLineLayout getSingleLineLayout() {
		if (singleLine == null) {
			singleLine = new SingleLineLayout();
			singleLine.Label.setObject(new TextView(getObject().getContext()));
		}
		return singleLine;
	}

	public void AddSingleLine(CharSequence text) {
		getSingleLineLayout();
		items.add(text);
		adapter.notifyDataSetChanged();
	}

	public Object GetItem(int index) {
		return items.get(index);
	}

	public int getSize() {
		return items.size();
	}

	public void Clear() {
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public void SetSelection(int position) {
		getObject().setSelection(position);
	}

	public void setFastScrollEnabled(boolean enabled) {
		getObject().setFastScrollEnabled(enabled);
	}
}
