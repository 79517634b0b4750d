// Replaces the JavaObject library (anywheresoftware.b4j.object.JavaObject) for this app: calls a method by name through reflection.
package anywheresoftware.b4j.object;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {
	/** The object becomes the current activity, or the module's context where it has none. */
	public void InitializeContext(BA ba) {
		BA a = ba.activityBA();
		setObject(a.activity != null ? a.activity : ba.context);
	}

	/** Calls the public method (static or instance) of the object's class with that name and number of arguments. */
	public Object RunMethod(String name, Object[] args) throws Exception {
		Object target = getObject();
		int count = args == null ? 0 : args.length;
		// This takes the first public method that matches the name and argument count, while
		// JavaObject also matches argument types.
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == count) {
				try {
					return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, args == null ? new Object[0] : args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new RuntimeException("Method not found: " + name + " (" + count + " arguments) in " + target.getClass().getName());
	}
}
