// Replaces B4A's List (anywheresoftware.b4a.objects.collections.List) for this app: a wrapper of a java.util.List.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import anywheresoftware.b4a.AbsObjectWrapper;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
	public void Initialize() {
		setObject(new ArrayList<Object>());
	}

	/** As in B4A, this list then shares the items of the given list. */
	public void Initialize2(List Array) {
		setObject(Array.getObject());
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	public void Clear() {
		getObject().clear();
	}

	public Object Get(int index) {
		return getObject().get(index);
	}

	public int getSize() {
		return getObject().size();
	}

	/** Numbers are compared by value, anything else by its String value. */
	public void Sort(final boolean ascending) {
		Collections.sort(getObject(), new Comparator<Object>() {
			public int compare(Object a, Object b) {
				int c;
				if (a instanceof Number && b instanceof Number)
					c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
				else
					c = String.valueOf(a).compareTo(String.valueOf(b));
				return ascending ? c : -c;
			}
		});
	}
}
