/*
 * Shows a recorded log as a scope-style plot with four sensor curves and a state trace. The user
 * can place a cursor to read the values at one record, zoom around it, and email the log as an XLS
 * or CSV file with an optional notes file and screenshot. The lifecycle code builds the BA
 * objects, waits until the layout has a size, then raises globals, activity_create and
 * activity_resume in that order. Each resume rebuilds the panels with _initgrid, then calls _plot,
 * which reloads starter._lstrecords from the record file, picks a window of records and calls
 * _plotsegment for each one, carrying the previous point in _oldx and _oldy. Grid geometry,
 * curves, window indices and the cursor index are static fields shared by the drawing, touch and
 * export code.
 */
package b4a.edsfl.fuzex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.WorkbookWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Only one live instance is kept, in mostCurrent; the static subs below reach views through it, so
 * they need an instance that has finished its first layout.
 */
public class plotrecords extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause unless dontPause is set; static event
	 * subs read every view through it, so calling them while it is null fails.
	 */
	public static plotrecords mostCurrent;
	/**
	 * Reset to false by each onCreate; WaitForLayout sets it once the layout has a nonzero width,
	 * which also stops further polling.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of this process has been raised, and passed to that sub
	 * as its FirstTime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate in the process and reused afterwards, so the static state it
	 * drives outlives single activity instances.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    public static boolean dontPause;

	/**
	 * Held weakly so a paused instance is not kept alive only by this reference; onCreate uses it
	 * to finish a leftover instance.
	 */
	public static WeakReference<Activity> previousOne;
    /**
     * Lazily filled with the result of subExists on the first key press, so the lookup runs once
     * per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;


@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// A null processBA means this is the first instance in the process: the BA is built, its
		// subs are loaded and the device scale is set once.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.plotrecords");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
             
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (plotrecords).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout raises the resume event, so events
        // raised earlier are treated as arriving while paused.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		
        // Drops the reference to the old activity BA; the new one is only published in
        // afterFirstLayout.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The layout poller goes to the starter helper; only when that call returns true is the
        // first poll posted here, 5 ms later.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms until the layout has a nonzero width, then pins the layout params
	 * to the measured size and calls afterFirstLayout once; it does nothing if that already
	 * happened or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA and wrapper, then runs process globals, globals, activity_create and
	 * activity_resume in that order; _activity_create and _activity_resume use views and objects
	 * that the globals steps create.
	 */
	private void afterFirstLayout() {
        // Another instance may have become current while the poll waited, and this one then never
        // initialises.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.plotrecords");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering so the views loaded for this layout get fresh ids.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "b4a.edsfl.fuzex.plotrecords", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (plotrecords) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because mostCurrent may have changed while activity_create ran; resume is
		// raised only for the instance that is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (plotrecords) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				// invalidateOptionsMenu is reached by reflection so the menu items added in
				// activity_create appear on API 11 and later.
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
		}
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
       if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so an item marked
				        // addToBar goes into the action bar when it fits.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
							}
			}
			// The event name is lower-cased with BA.cul, so "mnuEmail" raises "mnuemail_click",
			// which matches _mnuemail_click below.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The action bar home button comes through as android.R.id.home and is mapped to the
    // actionbarhomeclick event.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// The item title is passed as the sender and the event name gets a "_click" suffix.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return plotrecords.class;
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {  
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK &&
                android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
		return super.onKeyDown(keyCode, event);
	}
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        /**
         * Raises activity_keypress: a null or true result consumes the key; a false result on Back
         * finishes the activity itself, and any other key returns false.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
    		if (res == null || res == true) {
                return true;
            }
            else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				finish();
                return true;
            }
            return false;
        }
    
    }
		@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Same pattern as onKeyDown but without special handling of Back: null or true from
        // activity_keyup consumes the key.
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
            }
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it instead of the one that started
		// the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause) {
            BA.LogInfo("** Activity (plotrecords) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        }
        else {
            BA.LogInfo("** Activity (plotrecords) Pause event (activity is not paused). **");
            if (mostCurrent != null)
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        }
        // With dontPause set, the pause event is still raised but the BA is not marked paused and
        // mostCurrent keeps this instance.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Remembered only when not finishing, so a recreated instance can finish this one in
        // onCreate.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
	@Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // During first creation activityBA is still null and afterFirstLayout raises the resume
        // event, so posting one here would raise it twice.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     /**
      * Holds the activity weakly; when it runs, resume is raised only if that activity is still
      * current, so a pause between post and run cancels it.
      */
     private static class ResumeMessage implements Runnable {
     	private final WeakReference<Activity> activity;
     	public ResumeMessage(Activity activity) {
     		this.activity = new WeakReference<Activity>(activity);
     	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (plotrecords) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
     }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The result goes to processBA first, then to the hook, which receives only the request
		// and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      for (int i = 0;i < permissions.length;i++) {
        Object[] o;
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; one activity_permissionresult
        // event is raised per permission with its name and a granted flag.
        if (grantResults[i] == 0)
          o = new Object[] {permissions[i], true};
        else
          o = new Object[] {permissions[i], false};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
            
      }
        
    }
	private static void initializeGlobals() {
		// Raising "globals" runs _globals, which creates the per-instance view wrappers before
		// activity_create loads the layout into them.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public static void initializeProcessGlobals() {
        // The main class is looked up by name in the application package and its
        // initializeProcessGlobals is called; any failure becomes a RuntimeException, so creation
        // stops there.
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Plot area in pixels, set by _initgrid: left half of the screen in landscape, top half in
 * portrait.
 */
public static int _screenx0 = 0;
public static int _screenx1 = 0;
public static int _screeny0 = 0;
public static int _screeny1 = 0;
public static int _screenw = 0;
public static int _screenh = 0;
public static int _border = 0;
/**
 * Grid inside the border; width and height are rounded down to whole multiples of the division
 * counts, so every division has the same pixel size.
 */
public static int _gridx0 = 0;
public static int _gridx1 = 0;
public static int _gridy0 = 0;
public static int _gridy1 = 0;
public static int _gridw = 0;
public static int _gridh = 0;
/**
 * Pixels per division and number of divisions, 10 across and 8 down after _initgrid.
 */
public static int _divx = 0;
public static int _divy = 0;
public static int _nbdivx = 0;
public static int _nbdivy = 0;
public static int _screencol = 0;
public static int _gridlinecol = 0;
/**
 * X of the last cursor line on the cursor canvas, kept so the next draw can paint that line
 * transparent first.
 */
public static float _cursorx = 0f;
/**
 * Set in _globals to 1 for CSV and 2 for XLS; _filetype starts at 0, which matches neither.
 */
public static int _file_type_csv = 0;
public static int _file_type_xls = 0;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _pws = null;
/**
 * Previous point of each curve, carried from one _plotsegment call to the next; reset by the first
 * segment of each window.
 */
public static float _oldx = 0f;
public static float[] _oldy = null;
/**
 * Times of the first and last record in milliseconds, as parsed by _displaytimescale.
 */
public static int _starttime = 0;
public static int _stoptime = 0;
/**
 * Set by a tap in the notes list so the re-entered email flow reuses the stored _filetype instead
 * of asking; the end of the email flow sets it back to false.
 */
public static boolean _skipemailsetup = false;
public static boolean _fileformatcsv = false;
public static int _filetype = 0;
public b4a.edsfl.fuzex.main _main = null;
public b4a.edsfl.fuzex.control _control = null;
public b4a.edsfl.fuzex.debug _debug = null;
public b4a.edsfl.fuzex.nvparams _nvparams = null;
public b4a.edsfl.fuzex.selectbluetooth _selectbluetooth = null;
public b4a.edsfl.fuzex.selectfuse _selectfuse = null;
public b4a.edsfl.fuzex.starter _starter = null;
public b4a.edsfl.fuzex.selectrecords _selectrecords = null;
public b4a.edsfl.fuzex.utils _utils = null;
public b4a.edsfl.fuzex.httputils2service _httputils2service = null;
public anywheresoftware.b4a.objects.IME _ime = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlocilloscope = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlscreen = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlgraph = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlcursor = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlcurvetools = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnldispvalues = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvsscreen = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvsgraph = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper _cvscursor = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _rectscreen = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper _rectgrid = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btncursoroff = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnresetzoom = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblvalue0 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblvalue1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblvalue2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblvalue3 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblvalue4 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblvalue5 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblvalue6 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltimescale = null;
public anywheresoftware.b4a.objects.LabelWrapper _label2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblrecordname = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvrecords = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvnotes = null;
public anywheresoftware.b4a.objects.SeekBarWrapper _sbzoom = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
/**
 * Five curves: indices 0 to 3 are Axial, Tilt, Spin and Side, index 4 is State, matching the check
 * box tags and lblvalue1 to lblvalue5.
 */
public static b4a.edsfl.fuzex.plotrecords._curves[] _curve = null;
/**
 * _process_globals leaves this true; cursor panel touches are handled only while it is true.
 */
public static boolean _stopped = false;
public static anywheresoftware.b4a.objects.Timer _plottimer = null;
/**
 * False while activity_resume rebuilds the plot; while false, a check box change updates only the
 * curve flag and its label, without saving the choice or replotting.
 */
public static boolean _plotnow = false;
/**
 * Sized to _totnbrecs by _plot; only entries inside the displayed window are filled, by
 * _plotsegment.
 */
public b4a.edsfl.fuzex.plotrecords._recordtype[] _records = null;
/**
 * -1 means no cursor is shown; otherwise it indexes _records inside the current window.
 */
public static int _indexatcursor = 0;
/**
 * Inclusive bounds of the records drawn.
 */
public static int _startindex = 0;
public static int _stopindex = 0;
/**
 * _totnbrecs is the line count minus one; _dispnbrecs is how many records fit the window at the
 * current zoom.
 */
public static int _totnbrecs = 0;
public static int _dispnbrecs = 0;
public static void _mnuemail_click() throws Exception{
// Each menu click starts a new resumable instance at state 0.
new ResumableSub_mnuEmail_Click(null).resume(processBA, null);
}
public static void _msgbox_result(int _result) throws Exception{
}
public static void _inputlist_result(int _index) throws Exception{
}
/**
 * A state machine: each case is one step, a WaitFor or Sleep sets the next state and breaks out,
 * and the runtime calls resume again with the result; catchState selects the step that handles an
 * exception, and 0 means rethrow.
 */
public static class ResumableSub_mnuEmail_Click extends BA.ResumableSub {
public ResumableSub_mnuEmail_Click(b4a.edsfl.fuzex.plotrecords parent) {
this.parent = parent;
}
b4a.edsfl.fuzex.plotrecords parent;
StringUtils _su = null;
String _email = "";
String _logdatafilename = "";
String _s = "";
InputDialog _id = null;
Phone.Email _ei = null;
int _ret = 0;
int _row = 0;
int _col = 0;
List _hdr = null;
JavaObject _nativeme = null;
CanvasWrapper.BitmapWrapper _bm = null;
int _result = 0;
WorkbookWrapper.WritableWorkbookWrapper _newworkbook = null;
WorkbookWrapper.WritableSheetWrapper _sheet1 = null;
WorkbookWrapper.WritableCellFormatWrapper _cellformat = null;
String[] _colheader = null;
List _lstout = null;
int _i = 0;
String[] _r = null;
WorkbookWrapper.WritableCellWrapper _cell = null;
WorkbookWrapper.WritableCellFormatWrapper _rowsformat = null;
WorkbookWrapper.WritableCellFormatWrapper _valformat = null;
String[] _rec = null;
File.OutputStreamWrapper _out = null;
String _screenshotfilename = "";
boolean _notescopied = false;
boolean _screenshotcopied = false;
List _lstnotes = null;
int _index = 0;
IntentWrapper _in = null;
int step20;
int limit20;
int step37;
int limit37;
int step45;
int limit45;
int step46;
int limit46;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
try {
while (true) {
switch (state) {
// -1 is the finished state. Any break leads to the return below; the sub continues only if a
// WaitFor or Sleep was registered just before, so the bare breaks in the cancel, no-records,
// unknown-type and no-email steps end the export.
case -1:
break;

// Step 0 runs once per call and resets _filetype to 0 before anything else, unless the setup is
// skipped and step 1 reads the stored type.
case 0:
this.state = 1;
_su = new StringUtils();
if (!_skipemailsetup) {
_filetype = 0;
}
_email = "";
_logdatafilename = "";
_s = "";
_id = new InputDialog();
_ei = new Phone.Email();
_ret = 0;
_row = 0;
_col = 0;
_hdr = new List();
_nativeme = new JavaObject();
_bm = new CanvasWrapper.BitmapWrapper();
_nativeme.InitializeContext(processBA);
// grab the current screen before any dialog is shown
_bm = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) _nativeme.RunMethod("takeScreenshot", new Object[]{_nativeme.getObject()}));
continue;

case 1:
// Without the skip flag the user is asked; with it, the stored type jumps straight to XLS or CSV,
// and any other value leaves _ret at 0 and falls to the CSV branch in step 8.
this.state = 8;
if (!_skipemailsetup) {
this.state = 3;
continue;
}
if (_filetype == _file_type_xls) {
this.state = 5;
continue;
}
if (_filetype == _file_type_csv) {
this.state = 7;
}
continue;

case 3:
this.state = 8;
// .XLS is the positive button, Cancel the cancel button and .CSV the negative one, so step 8 maps
// POSITIVE to XLS, CANCEL to stop and anything else to CSV.
Common.Msgbox2Async(BA.ObjectToCharSequence("Select file type"), BA.ObjectToCharSequence("Export Training Record"), ".XLS", "Cancel", ".CSV", (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null), processBA, false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 115;
break;

case 5:
this.state = 8;
_ret = DialogResponse.POSITIVE;
continue;

case 7:
this.state = 8;
_ret = DialogResponse.NEGATIVE;
continue;

case 8:
this.state = 15;
if (_ret == DialogResponse.POSITIVE) {
this.state = 10;
continue;
}
if (_ret == DialogResponse.CANCEL) {
this.state = 12;
continue;
}
this.state = 14;
continue;

case 10:
this.state = 15;
// The workbook is named after the record label, e.g. "run1" gives run1.xls in the app folder, with
// one sheet of the same name.
_logdatafilename = mostCurrent._lblrecordname.getText() + ".xls";
_newworkbook = new WorkbookWrapper.WritableWorkbookWrapper();
_newworkbook.Initialize(mostCurrent._starter._appfolder, _logdatafilename);
_sheet1 = new WorkbookWrapper.WritableSheetWrapper();
_sheet1 = _newworkbook.AddSheet(_logdatafilename, 0);
_filetype = _file_type_xls;
_cellformat = new WorkbookWrapper.WritableCellFormatWrapper();
// Header format: bold 12 pt Arial, centred both ways, medium black border, light grey fill.
_cellformat.Initialize2(WorkbookWrapper.WritableCellFormatWrapper.FONT_ARIAL, 12, true, false, false, WorkbookWrapper.WritableCellFormatWrapper.COLOR_BLACK);
_cellformat.setHorizontalAlignment(WorkbookWrapper.WritableCellFormatWrapper.HALIGN_CENTRE);
_cellformat.SetBorder(WorkbookWrapper.WritableCellFormatWrapper.BORDER_ALL, WorkbookWrapper.WritableCellFormatWrapper.BORDER_STYLE_MEDIUM, WorkbookWrapper.WritableCellFormatWrapper.COLOR_BLACK);
_cellformat.setVertivalAlignment(WorkbookWrapper.WritableCellFormatWrapper.VALIGN_CENTRE);
_cellformat.setBackgroundColor(WorkbookWrapper.WritableCellFormatWrapper.COLOR_GREY_25_PERCENT);
continue;

case 12:
// cancelled
this.state = 15;
break;

case 14:
this.state = 15;
_filetype = _file_type_csv;
_logdatafilename = mostCurrent._lblrecordname.getText() + ".csv";
continue;

case 15:
this.state = 16;
// Logs the record count before the empty check below.
Common.LogImpl("012124217", "lvRecords.Size = " + BA.NumberToString(mostCurrent._starter._lstrecords.getSize()), 0);
continue;

case 16:
this.state = 51;
// With no records, step 50 shows a toast and the flow stops, so no file, screenshot or email is
// made.
if (mostCurrent._starter._lstrecords.getSize() > 0) {
this.state = 18;
continue;
}
this.state = 50;
continue;

case 18:
this.state = 19;
// Eight header titles, one for each record field.
_colheader = new String[]{"Time","State","Last Trigger","Axial","Tilt","Spin","Side","Last Command"};
continue;

case 19:
this.state = 48;
if (_filetype == _file_type_csv) {
this.state = 21;
continue;
}
if (_filetype == _file_type_xls) {
this.state = 27;
continue;
}
this.state = 47;
continue;

case 21:
this.state = 22;
// For CSV the header list and the rows are built separately, because SaveCSV2 takes them as two
// arguments.
_hdr.Initialize2(Common.ArrayToList(_colheader));
_lstout = new List();
_lstout.Initialize();
continue;

case 22:
this.state = 25;
step20 = 1;
// Loop over all records: 116 tests, 24 runs the body, 117 steps; with 3 records the limit is 2, so
// _i takes 0, 1 and 2, and 3 exits to step 25.
limit20 = mostCurrent._starter._lstrecords.getSize() - 1;
_i = 0;
this.state = 116;
continue;

case 24:
this.state = 117;
// Each record line is split at commas into one row of fields.
_r = Regex.Split(",", BA.ObjectToString(mostCurrent._starter._lstrecords.Get(_i)));
_lstout.Add(_r);
continue;

case 25:
this.state = 48;
StringUtils.SaveCSV2(mostCurrent._starter._appfolder, _logdatafilename, BA.ObjectToChar(","), _lstout, _hdr);
continue;

case 27:
this.state = 28;
_cell = new WorkbookWrapper.WritableCellWrapper();
continue;

case 28:
this.state = 37;
step37 = 1;
// One header cell per title in row 0; the limit is 7 for the eight titles.
limit37 = _colheader.length - 1;
_col = 0;
this.state = 118;
continue;

case 30:
this.state = 31;
_cell.InitializeText(_col, 0, _colheader[_col]);
continue;

case 31:
this.state = 36;
// Columns 0, 2 and 6 are set to width 30 and the rest to 20.
if (_col != 0 && _col != 2 && _col != 6) {
this.state = 35;
continue;
}
this.state = 33;
continue;

case 33:
this.state = 36;
_sheet1.SetColumnWidth(_col, 30);
continue;

case 35:
this.state = 36;
_sheet1.SetColumnWidth(_col, 20);
continue;

case 36:
this.state = 119;
_cell.SetCellFormat(_cellformat);
_sheet1.AddCell(_cell.getObject());
continue;

case 37:
this.state = 38;
_rowsformat = new WorkbookWrapper.WritableCellFormatWrapper();
_rowsformat.Initialize();
_rowsformat.setHorizontalAlignment(WorkbookWrapper.WritableCellFormatWrapper.HALIGN_GENERAL);
_valformat = new WorkbookWrapper.WritableCellFormatWrapper();
_valformat.Initialize();
_valformat.setHorizontalAlignment(WorkbookWrapper.WritableCellFormatWrapper.HALIGN_RIGHT);
// Sleep(0) yields once so the toast and progress bar can appear before the long row loop starts.
Common.ToastMessageShow(BA.ObjectToCharSequence("Working..."), true);
mostCurrent._progressbar1.setVisible(true);
Common.Sleep(mostCurrent.activityBA, this, 0);
this.state = 120;
break;

case 38:
this.state = 45;
step46 = 1;
limit46 = mostCurrent._starter._lstrecords.getSize() - 1;
_row = 0;
this.state = 121;
continue;

case 40:
this.state = 41;
_cell = new WorkbookWrapper.WritableCellWrapper();
_rec = new String[0];
Arrays.fill(_rec, "");
// Data rows start at row 1 because row 0 holds the headers.
_rec = Regex.Split(",", BA.ObjectToString(mostCurrent._starter._lstrecords.Get(_row)));
// Field 0, the time "HH:mm:ss", is written as text.
_s = _rec[0];
_cell.InitializeText(0, _row + 1, _s);
_sheet1.AddCell(_cell.getObject());
// Field 1, the state, is written as text.
_s = _rec[1];
_cell.InitializeText(1, _row + 1, _s);
_cell.SetCellFormat(_valformat);
_sheet1.AddCell(_cell.getObject());
continue;

case 41:
// Fields 2 to 6 are copied as text into the same columns.
this.state = 44;
step45 = 1;
limit45 = 6;
_col = 2;
this.state = 123;
continue;

case 43:
this.state = 124;
_s = _rec[_col];
_cell.InitializeText(_col, _row + 1, _s);
_sheet1.AddCell(_cell.getObject());
continue;

case 44:
this.state = 122;
// The loop above exits with _col at 7, so field 7, the last command, lands in column 7. A record
// whose last command is empty has only 7 fields, and its cell stays empty.
if (_rec.length==8) { 
_s = _rec[7];}
else {
_s = "";};
_cell.InitializeText(_col, _row + 1, _s);
_sheet1.AddCell(_cell.getObject());
// Progress is the share of rows done, e.g. row 49 of 200 gives 24; the Sleep(0) after it lets the
// bar redraw on each row.
mostCurrent._progressbar1.setProgress((int) (_row * 100 / (double) mostCurrent._starter._lstrecords.getSize()));
Common.Sleep(mostCurrent.activityBA, this, 0);
this.state = 125;
break;

case 45:
this.state = 48;
// The workbook is written and closed only after all rows are added.
_newworkbook.Write();
_newworkbook.Close();
Common.ToastMessageShow(BA.ObjectToCharSequence("Exporting " + BA.NumberToString(mostCurrent._starter._lstrecords.getSize()) + " records"), false);
continue;

case 47:
this.state = 48;
Common.ToastMessageShow(BA.ObjectToCharSequence("Unknown file type"), false);
mostCurrent._progressbar1.setVisible(false);
break;

case 48:
this.state = 51;
continue;

case 50:
this.state = 51;
Common.ToastMessageShow(BA.ObjectToCharSequence("No records found"), false);
mostCurrent._progressbar1.setVisible(false);
break;

case 51:
this.state = 52;
// Another yield before the screenshot is written; step 126 then names the PNG after the record
// label.
mostCurrent._progressbar1.setVisible(false);
Common.Sleep(mostCurrent.activityBA, this, 0);
this.state = 126;
break;

case 52:
this.state = 57;
this.catchState = 56;
this.state = 54;
continue;

case 54:
this.state = 57;
this.catchState = 56;
_out = File.OpenOutput(mostCurrent._starter._appfolder, _screenshotfilename, false);
// The screenshot taken at the start is written as PNG with quality 100; steps 52 and 54 run inside
// the catch region that leads to step 56.
_bm.WriteToStream(_out.getObject(), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "PNG"));
_out.Close();
continue;

case 56:
this.state = 57;
this.catchState = 0;
Common.ToastMessageShow(BA.ObjectToCharSequence("Could not save screenshot"), false);
// Clearing the name makes the attach check in step 93 skip the screenshot.
_screenshotfilename = "";
continue;

case 57:
this.state = 58;
this.catchState = 0;
_id.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
// The dialog is pre-filled with the last used address; Show blocks and returns the button pressed.
_id.setInput(mostCurrent._starter._exportemail);
_id.setHint("somebody@mail.com");
_id.setHintColor(Colors.ARGB(196, 255, 140, 0));
_ret = DialogResponse.CANCEL;
_ret = _id.Show("Enter email address", mostCurrent._starter._appname, "Yes", "No", "", mostCurrent.activityBA, (Bitmap) Common.Null);
_email = _id.getInput();
continue;

case 58:
this.state = 69;
// Only Yes continues; No goes to step 68, which hides the keyboard and ends the flow.
if (_ret == DialogResponse.POSITIVE) {
this.state = 60;
continue;
}
this.state = 68;
continue;

case 60:
this.state = 61;
continue;

case 61:
this.state = 66;
if (_id.getInput().equals("")) {
this.state = 63;
continue;
}
this.state = 65;
continue;

case 63:
this.state = 66;
Common.ToastMessageShow(BA.ObjectToCharSequence("No email, cancelled"), true);
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
break;

case 65:
this.state = 66;
_email = _id.getInput();
// A non-empty address is stored and saved through the starter's SaveSettings, so the next export
// pre-fills it.
mostCurrent._starter._exportemail = _email;
Common.CallSubNew(processBA, starter.getObject(), "SaveSettings");
continue;

case 66:
this.state = 69;
continue;

case 68:
this.state = 69;
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
break;

case 69:
this.state = 70;
_notescopied = false;
_screenshotcopied = false;
Common.LogImpl("012124341", "Writing to " + mostCurrent._starter._provider._sharedfolder, 0);
// The data file is copied to the provider's shared folder because attachments are passed as URIs
// from that provider.
File.Copy(mostCurrent._starter._appfolder, _logdatafilename, mostCurrent._starter._provider._sharedfolder, _logdatafilename);
continue;

case 70:
this.state = 83;
// The notes question is asked only when no notes file is set yet; a file set earlier is reused
// without asking.
if (mostCurrent._starter._notesfilename.length() == 0) {
this.state = 72;
}
continue;

case 72:
this.state = 73;
Common.Msgbox2Async(BA.ObjectToCharSequence("Do you have notes to attach?"), BA.ObjectToCharSequence("Export Training Record"), "Yes", "", "No", (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null), processBA, false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 127;
break;

case 73:
this.state = 82;
if (_ret == DialogResponse.POSITIVE) {
this.state = 75;
}
continue;

case 75:
this.state = 76;
_lstnotes = new List();
continue;

case 76:
this.state = 81;
// Lists the notes files with the configured extension; with none, a toast is shown and the email
// goes out without notes.
if (!_listfoldercontent(mostCurrent._starter._appfolder, mostCurrent._starter._notesfileext, _lstnotes)) {
this.state = 78;
continue;
}
this.state = 80;
continue;

case 78:
this.state = 81;
Common.ToastMessageShow(BA.ObjectToCharSequence("No " + mostCurrent._starter._notesfileext + " file(s) found"), false);
continue;

case 80:
this.state = 81;
// The picker starts with no item chosen; step 128 stores the chosen file name.
Common.InputListAsync(_lstnotes, BA.ObjectToCharSequence("Choose a file"), -1, processBA, false);
Common.WaitFor("inputlist_result", processBA, this, null);
this.state = 128;
break;

case 81:
this.state = 82;
continue;

case 82:
this.state = 83;
continue;

case 83:
this.state = 92;
// The file is attached only if its name is set and it exists in the app folder; a copy failure
// goes to step 90 and is only logged.
if (mostCurrent._starter._notesfilename.length() > 0 && File.Exists(mostCurrent._starter._appfolder, mostCurrent._starter._notesfilename)) {
this.state = 85;
}
continue;

case 85:
this.state = 86;
continue;

case 86:
this.state = 91;
this.catchState = 90;
this.state = 88;
continue;

case 88:
this.state = 91;
this.catchState = 90;
File.Copy(mostCurrent._starter._appfolder, mostCurrent._starter._notesfilename, mostCurrent._starter._provider._sharedfolder, mostCurrent._starter._notesfilename);
// _notescopied is set only after a successful copy. A failure is logged and the email goes without
// notes.
_notescopied = true;
continue;

case 90:
this.state = 91;
this.catchState = 0;
Common.LogImpl("012124367", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
continue;

case 91:
this.state = 92;
this.catchState = 0;
continue;

case 92:
this.state = 93;
Common.LogImpl("012124370", "Robin was here", 0);
continue;

case 93:
this.state = 102;
// An empty name, after a failed save, or a missing file skips the screenshot.
if (_screenshotfilename.length() > 0 && File.Exists(mostCurrent._starter._appfolder, _screenshotfilename)) {
this.state = 95;
}
continue;

case 95:
this.state = 96;
continue;

case 96:
this.state = 101;
this.catchState = 100;
this.state = 98;
continue;

case 98:
this.state = 101;
this.catchState = 100;
File.Copy(mostCurrent._starter._appfolder, _screenshotfilename, mostCurrent._starter._provider._sharedfolder, _screenshotfilename);
_screenshotcopied = true;
continue;

case 100:
this.state = 101;
this.catchState = 0;
Common.LogImpl("012124377", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
continue;

case 101:
this.state = 102;
this.catchState = 0;
continue;

case 102:
this.state = 114;
this.catchState = 113;
this.state = 104;
continue;

case 104:
this.state = 105;
this.catchState = 113;
// Steps 104 to 111 run in the catch region of step 113, so a failure to build or launch the email
// only logs and toasts.
_ei.To.Add(_email);
_ei.Subject = _logdatafilename;
_ei.Body = _logdatafilename + " is attached.";
_ei.Attachments.Add(mostCurrent._starter._provider._getfileuri(_logdatafilename));
continue;

case 105:
this.state = 108;
if (_notescopied) {
this.state = 107;
}
continue;

case 107:
this.state = 108;
_ei.Attachments.Add(mostCurrent._starter._provider._getfileuri(mostCurrent._starter._notesfilename));
// The subject grows one line per attachment, naming the notes file.
_ei.Subject = _ei.Subject + "\nIncludes notes:" + mostCurrent._starter._notesfilename;
Common.LogImpl("012124388", "NotesFile attached", 0);
continue;

case 108:
this.state = 111;
if (_screenshotcopied) {
this.state = 110;
}
continue;

case 110:
this.state = 111;
_ei.Attachments.Add(mostCurrent._starter._provider._getfileuri(_screenshotfilename));
_ei.Subject = _ei.Subject + "\nIncludes screenshot: " + _screenshotfilename;
Common.LogImpl("012124393", "Screenshot attached", 0);
continue;

case 111:
this.state = 114;
_in = new IntentWrapper();
_in = (IntentWrapper) AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), _ei.GetIntent());
// The read-URI permission flag lets the mail app open the attached provider URIs.
_in.setFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
Common.StartActivity(processBA, _in.getObject());
continue;

case 113:
this.state = 114;
this.catchState = 0;
Common.LogImpl("012124399", "Mail app failed\n" + BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
Common.ToastMessageShow(BA.ObjectToCharSequence("Mail app failed"), true);
continue;

case 114:
this.state = -1;
this.catchState = 0;
// Reset at the normal end, so the next menu click asks for the file type again.
_skipemailsetup = false;
mostCurrent._ime.HideKeyboard(mostCurrent.activityBA);
continue;

case 115:
this.state = 8;
// result[0] is the button pressed in the file type box; step 8 then acts on it.
_result = (Integer) result[0];
_ret = _result;
continue;

case 116:
this.state = 25;
// Loop test for the CSV rows; the step is always 1, so only the first half of the condition can
// hold.
if ((step20 > 0 && _i <= limit20) || (step20 < 0 && _i >= limit20)) this.state = 24;
continue;

case 117:
this.state = 116;
_i = _i + step20;
continue;

case 118:
this.state = 37;
// Header loop test; once _col passes 7, control goes to the data setup in step 37.
if ((step37 > 0 && _col <= limit37) || (step37 < 0 && _col >= limit37)) this.state = 30;
continue;

case 119:
this.state = 118;
_col = _col + step37;
continue;

case 120:
this.state = 38;
continue;

case 121:
this.state = 45;
// Row loop test; after the last record, step 45 writes the workbook.
if ((step46 > 0 && _row <= limit46) || (step46 < 0 && _row >= limit46)) this.state = 40;
continue;

case 122:
this.state = 121;
_row = _row + step46;
continue;

case 123:
this.state = 44;
// Inner loop over fields 2 to 6.
if ((step45 > 0 && _col <= limit45) || (step45 < 0 && _col >= limit45)) this.state = 43;
continue;

case 124:
this.state = 123;
_col = _col + step45;
continue;

case 125:
this.state = 122;
continue;

case 126:
this.state = 52;
_out = new File.OutputStreamWrapper();
_screenshotfilename = "";
_screenshotfilename = mostCurrent._lblrecordname.getText() + ".png";
continue;

case 127:
this.state = 73;
// result[0] is the answer to the notes question, read by step 73.
_result = (Integer) result[0];
_ret = _result;
continue;

case 128:
this.state = 81;
// result[0] is the chosen index into _lstnotes.
_index = (Integer) result[0];
// A picker closed without a choice gives CANCEL, and no notes file is set.
if (_index != DialogResponse.CANCEL) {
mostCurrent._starter._notesfilename = BA.ObjectToString(_lstnotes.Get(_index));
}
continue;

default:
continue;
}
return;
}
} catch (Exception e) {
// An exception outside a catch region is rethrown; inside one, the loop restarts at the handler
// step with the exception stored for LastException.
if (this.catchState == 0) {
throw e;
}
this.state = this.catchState;
processBA.setLastException(e);
}
}
}
}
/**
 * Resets the shared geometry, creates the five curve entries and a new timer; runs once per
 * process, before _globals.
 */
public static String  _process_globals() throws Exception{
_screenx0 = 0;
_screenx1 = 0;
_screeny0 = 0;
_screeny1 = 0;
_screenw = 0;
_screenh = 0;
_border = 0;
_gridx0 = 0;
_gridx1 = 0;
_gridy0 = 0;
_gridy1 = 0;
_gridw = 0;
_gridh = 0;
_divx = 0;
_divy = 0;
_nbdivx = 0;
_nbdivy = 0;
_screencol = 0;
_gridlinecol = 0;
_cursorx = 0f;
_curve = new b4a.edsfl.fuzex.plotrecords._curves[(int) (5)];
{
int d0 = _curve.length;
for (int i0 = 0;i0 < d0;i0++) {
_curve[i0] = new b4a.edsfl.fuzex.plotrecords._curves();
}
}
;
_stopped = false;
_stopped = anywheresoftware.b4a.keywords.Common.True;
_plottimer = new anywheresoftware.b4a.objects.Timer();
_plotnow = false;
return "";
}
/**
 * Loads the "ViewRecords" layout into the wrappers created by _globals; the Debug menu item is
 * added only in debug mode.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("ViewRecords",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(mostCurrent._starter._appname));
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Control"),"mnuControl");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("View Fuzes"),"mnuViewFuses");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Device Settings"),"mnuNVParams");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Email All Data"),"mnuEmail");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Select New Records"),"mnuSelectRecords");
if (mostCurrent._starter._debugmode) { 
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Debug"),"mnuDebug");
 };
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("About"),"mnuAbout");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Exit"),"mnuExit");
// Ticks every 100 ms and raises events with the PlotTimer prefix once enabled.
_plottimer.Initialize(processBA,"PlotTimer",(long) (100));
mostCurrent._lvrecords.setFastScrollEnabled(anywheresoftware.b4a.keywords.Common.True);
_plotnow = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._btncursoroff.setColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._btncursoroff.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back goes to the Control activity. Always returning true stops the default back
// handling from finishing the activity a second time.
if (_keycode==anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) { 
// Finishing here means the default Back handling is not needed.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Control");
mostCurrent._activity.Finish();
 };
return true;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Releases the keep-alive that activity_resume takes, so the two always run in pairs.
mostCurrent._pws.ReleaseKeepAlive();
return "";
}
/**
 * Refills the record list from starter._lstrecords, then rebuilds the panels and plots; _plotnow
 * stays false until this is done.
 */
public static String  _activity_resume() throws Exception{
int _i = 0;
mostCurrent._lvrecords.getSingleLineLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (18)));
mostCurrent._lvrecords.getSingleLineLayout().Label.setTextSize((float) (14));
_plotnow = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._lvrecords.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvrecords.setFastScrollEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvrecords.Clear();
mostCurrent._lblrecordname.setVisible(anywheresoftware.b4a.keywords.Common.True);
// record file name without its extension; with no file selected the name stays empty
mostCurrent._lblrecordname.setText(BA.ObjectToCharSequence(mostCurrent._starter._recordfile.length()<4 ? "" : mostCurrent._starter._recordfile.substring((int) (0),mostCurrent._starter._recordfile.length()-4)));
{
final int step8 = 1;
final int limit8 = (int) (mostCurrent._starter._lstrecords.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit8 ;_i = _i + step8 ) {
mostCurrent._lvrecords.AddSingleLine(BA.ObjectToCharSequence(mostCurrent._starter._lstrecords.Get(_i)));
 }
};
{
final int step11 = 1;
final int limit11 = (int) (3);
_i = (int) (0) ;
// Only curves 0 to 3 are copied here; _initgrid then copies all five flags again.
for (;_i <= limit11 ;_i = _i + step11 ) {
_curve[_i].Draw = mostCurrent._starter._curvedraw[_i];
 }
};
_initgrid();
// Plots only when a record file is selected; a failure is logged and the grid stays empty.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._lblrecordname.getText().equals(""))) { 
try {
_plot();
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
anywheresoftware.b4a.keywords.Common.LogImpl("011927582","Record file not found, aborting",0);
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Select a record file"),anywheresoftware.b4a.keywords.Common.False);
 };
_plotnow = anywheresoftware.b4a.keywords.Common.True;
_indexatcursor = (int) (-1);
// Keeps the device awake with a bright screen while the plot is shown, until activity_pause
// releases it.
mostCurrent._pws.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Erases the cursor, hides the values panel and zoom controls, moves the list back under the name
 * label and marks the cursor as off.
 */
public static String  _btncursoroff_click() throws Exception{
// erase the cursor line
mostCurrent._cvscursor.DrawLine(_cursorx,0f,_cursorx,(float) _gridh,Colors.Transparent,2f);
mostCurrent._pnlcursor.Invalidate();
mostCurrent._pnldispvalues.setVisible(false);
mostCurrent._btncursoroff.setVisible(false);
mostCurrent._lbltimescale.setVisible(false);
mostCurrent._lvrecords.setTop(mostCurrent._lblrecordname.getTop()+mostCurrent._lblrecordname.getHeight());
mostCurrent._lvrecords.setVisible(true);
mostCurrent._sbzoom.setVisible(false);
mostCurrent._btnresetzoom.setVisible(false);
_indexatcursor = (int) (-1);
return "";
}
public static String  _btnresetzoom_click() throws Exception{
// SeekBar fires its change listener when the value changes, so the ValueChanged sub redraws at
// zoom 0.
mostCurrent._sbzoom.setValue(0);
return "";
}
public static String  _cbxdrawcurve_checkedchange(boolean _checked) throws Exception{
// The tag is the curve index 0 to 4 set in _initgrid; the matching value label, lblvalue1 to
// lblvalue5, is cleared.
CompoundButtonWrapper.CheckBoxWrapper _cbx = (CompoundButtonWrapper.CheckBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new CompoundButtonWrapper.CheckBoxWrapper(), (CheckBox) Common.Sender(mostCurrent.activityBA));
_curve[(int) BA.ObjectToNumber(_cbx.getTag())].Draw = _checked;
if (mostCurrent._lblvalue1.IsInitialized()) { 
switch (BA.switchObjectToInt(_cbx.getTag(),0,1,2,3,4)) {
case 0:
mostCurrent._lblvalue1.setText(BA.ObjectToCharSequence(""));
 break;
case 1:
mostCurrent._lblvalue2.setText(BA.ObjectToCharSequence(""));
 break;
case 2:
mostCurrent._lblvalue3.setText(BA.ObjectToCharSequence(""));
 break;
case 3:
mostCurrent._lblvalue4.setText(BA.ObjectToCharSequence(""));
 break;
case 4:
mostCurrent._lblvalue5.setText(BA.ObjectToCharSequence(""));
 break;
}
;
 };
// Only after the first plot is the choice saved in the starter and the graph redrawn from scratch.
if (_plotnow) { 
mostCurrent._starter._curvedraw[(int) BA.ObjectToNumber(_cbx.getTag())] = _checked;
_erasecurves();
_plot();
 };
return "";
}
public static String  _displaytimescale() throws Exception{
// Times get a fixed date prefix so DateParse accepts them, which makes only the time of day count.
String[] _rec = Regex.Split("\\,",BA.ObjectToString(mostCurrent._starter._lstrecords.Get(0)));
_starttime = (int) DateTime.DateParse("01-Jan-17 "+_rec[0]);
// Uses the last line of the list, index _totnbrecs, so _totnbrecs must already be set from the
// same list.
_rec = Regex.Split("\\,",BA.ObjectToString(mostCurrent._starter._lstrecords.Get(_totnbrecs)));
_stoptime = (int) DateTime.DateParse("01-Jan-17 "+_rec[0]);
// Span in seconds divided by the zoom factor 1 + zoom/10: a five minute span gives 300, at zoom 20
// the factor is 3, giving 100 and "10.0 sec/div".
int _scale = (int) ((int) ((_stoptime-_starttime)/1000.0)/(mostCurrent._sbzoom.getValue()/10.0+1.0));
mostCurrent._lbltimescale.setText(BA.ObjectToCharSequence("Time Scale: "+BA.NumberToString(_scale/10.0)+" sec/div"));
return "";
}
public static String  _dispvalues() throws Exception{
// _indexatcursor must point to a record inside the plotted window, or the entry read is empty or
// out of range.
mostCurrent._lblvalue0.setText(BA.ObjectToCharSequence(DateTime.Time(mostCurrent._records[_indexatcursor].Time)));
if (_curve[0].Draw) { 
mostCurrent._lblvalue1.setText(BA.ObjectToCharSequence("Axial: "+BA.NumberToString(mostCurrent._records[_indexatcursor].ADC1)));
 }else {
mostCurrent._lblvalue1.setText(BA.ObjectToCharSequence(""));
 };
if (_curve[1].Draw) { 
mostCurrent._lblvalue2.setText(BA.ObjectToCharSequence("Tilt: "+BA.NumberToString(mostCurrent._records[_indexatcursor].ADC2)));
 }else {
mostCurrent._lblvalue2.setText(BA.ObjectToCharSequence(""));
 };
if (_curve[2].Draw) { 
mostCurrent._lblvalue3.setText(BA.ObjectToCharSequence("Spin: "+BA.NumberToString(mostCurrent._records[_indexatcursor].ADC3)));
 }else {
mostCurrent._lblvalue3.setText(BA.ObjectToCharSequence(""));
 };
if (_curve[3].Draw) { 
mostCurrent._lblvalue4.setText(BA.ObjectToCharSequence("Side: "+BA.NumberToString(mostCurrent._records[_indexatcursor].ADC4)));
 }else {
mostCurrent._lblvalue4.setText(BA.ObjectToCharSequence(""));
 };
if (_curve[4].Draw) { 
mostCurrent._lblvalue5.setText(BA.ObjectToCharSequence(mostCurrent._records[_indexatcursor].State));
 }else {
mostCurrent._lblvalue5.setText(BA.ObjectToCharSequence(""));
 };
mostCurrent._lblvalue6.setText(BA.ObjectToCharSequence(mostCurrent._records[_indexatcursor].LastCmd));
// Moves the list below the values panel.
mostCurrent._lvrecords.setTop(mostCurrent._pnldispvalues.getTop()+mostCurrent._pnldispvalues.getHeight());
return "";
}
public static String  _drawcursor(float _x) throws Exception{
// erase the previous cursor line
mostCurrent._cvscursor.DrawLine(_cursorx,0f,_cursorx,(float) _gridh,Colors.Transparent,2f);
// snap the cursor to the nearest record
_indexatcursor = (int) Common.Round2((float) (_startindex+(double) ((_x-_gridx0)*_dispnbrecs)/_gridw),0);
// E.g. gridx0 12, gridw 500, startindex 100, dispnbrecs 250 and x 262: (262-12)*250/500 = 125, so
// index 225, and the line goes back to x 12 + 125*500/250 = 262.
_cursorx = (float) Common.Round2((float) (_gridx0+(_indexatcursor-_startindex)/((double) _dispnbrecs/_gridw)),0);
mostCurrent._cvscursor.DrawLine(_cursorx,0f,_cursorx,(float) _gridh,Colors.Magenta,2f);
mostCurrent._pnlcursor.Invalidate();
return "";
}
public static String  _drawgrid() throws Exception{
// The canvas is re-initialised, so the grid is redrawn from a blank white rectangle.
mostCurrent._cvsscreen.Initialize(mostCurrent._pnlscreen.getObject());
mostCurrent._cvsscreen.DrawRect(mostCurrent._rectscreen.getObject(),_screencol,true,1f);
mostCurrent._pnlscreen.Invalidate();
// nbdivy + 1 horizontal lines and nbdivx + 1 vertical lines, so both edges of the grid get a line.
for (int _i = 0;_i <= _nbdivy;_i++) {
float _y = _gridy0+_divy*_i;
mostCurrent._cvsscreen.DrawLine(_gridx0,_y,_gridx1,_y,_gridlinecol,Common.DipToCurrent(1));
}
mostCurrent._pnlscreen.Invalidate();
for (int _i = 0;_i <= _nbdivx;_i++) {
float _x = _gridx0+_divx*_i;
mostCurrent._cvsscreen.DrawLine(_x,_gridy0,_x,_gridy1,_gridlinecol,Common.DipToCurrent(1));
}
return "";
}
public static String  _erasecurves() throws Exception{
// Only the curve layer on pnlGraph is filled; the grid lives on pnlScreen underneath and is kept.
mostCurrent._cvsgraph.DrawRect(mostCurrent._rectgrid.getObject(),Colors.Transparent,true,1f);
return "";
}
public static String  _finish() throws Exception{
mostCurrent._activity.Finish();
return "";
}
/**
 * Creates the view wrappers that LoadLayout binds and resets the per-instance state; _records
 * starts as an empty array.
 */
public static String  _globals() throws Exception{
mostCurrent._ime = new anywheresoftware.b4a.objects.IME();
mostCurrent._pnlocilloscope = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlscreen = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlgraph = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlcursor = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlcurvetools = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnldispvalues = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._cvsscreen = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
mostCurrent._cvsgraph = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
mostCurrent._cvscursor = new anywheresoftware.b4a.objects.drawable.CanvasWrapper();
mostCurrent._rectscreen = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
mostCurrent._rectgrid = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.RectWrapper();
mostCurrent._btncursoroff = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnresetzoom = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lblvalue0 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblvalue1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblvalue2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblvalue3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblvalue4 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblvalue5 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblvalue6 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbltimescale = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._label2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblrecordname = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lvrecords = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lvnotes = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._sbzoom = new anywheresoftware.b4a.objects.SeekBarWrapper();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._pws = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_oldx = 0f;
_oldy = new float[(int) (5)];
;
mostCurrent._records = new b4a.edsfl.fuzex.plotrecords._recordtype[(int) (0)];
{
int d0 = mostCurrent._records.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._records[i0] = new b4a.edsfl.fuzex.plotrecords._recordtype();
}
}
;
_starttime = 0;
_stoptime = 0;
_indexatcursor = 0;
_startindex = 0;
_stopindex = 0;
_totnbrecs = 0;
_dispnbrecs = 0;
_skipemailsetup = false;
_fileformatcsv = false;
_filetype = 0;
_file_type_csv = (int) (1);
_file_type_xls = (int) (2);
return "";
}
/**
 * Portrait 1080x1920 at density 3: border 18, screen 1080x960, gridw floor(1044/10)*10 = 1040,
 * gridh floor(924/8)*8 = 920, divx 104, divy 115.
 */
public static String  _initgrid() throws Exception{
_nbdivx = 10;
_nbdivy = 8;
_screenx0 = 0;
_screeny0 = 0;
if (Common.PerXToCurrent(100f,mostCurrent.activityBA) > Common.PerYToCurrent(100f,mostCurrent.activityBA)) { 
// landscape: the scope takes the left half
_screenw = Common.PerXToCurrent(50f,mostCurrent.activityBA);
_screenh = Common.PerYToCurrent(100f,mostCurrent.activityBA);
 }else {
// portrait: the scope takes the top half
_screenw = Common.PerXToCurrent(100f,mostCurrent.activityBA);
_screenh = Common.PerYToCurrent(50f,mostCurrent.activityBA);
 };
_screenx1 = _screenx0+_screenw;
_screeny1 = _screeny0+_screenh;
_border = Common.DipToCurrent(6);
_gridx0 = _screenx0+_border;
_gridw = (int) (Common.Floor((double) (_screenw-_border*2)/_nbdivx)*_nbdivx);
_gridx1 = _gridx0+_gridw;
_gridh = (int) (Common.Floor((double) (_screenh-_border*2)/_nbdivy)*_nbdivy);
_gridy0 = _screeny0+_border;
_gridy1 = _gridy0+_gridh;
_divx = (int) Common.Floor((double) _gridw/_nbdivx);
_divy = (int) Common.Floor((double) _gridh/_nbdivy);
mostCurrent._rectscreen.Initialize(0,0,_screenw,_screenh);
mostCurrent._rectgrid.Initialize(0,0,_gridw,_gridh);
_screencol = Colors.White;
_gridlinecol = Colors.Gray;
mostCurrent._pnlocilloscope.Initialize(mostCurrent.activityBA,"");
// Adds a new oscilloscope panel on each call, so callers that replot without a restart remove the
// old one first, as _sbzoom_valuechanged does.
mostCurrent._activity.AddView(mostCurrent._pnlocilloscope.getObject(),0,0,Common.PerXToCurrent(100f,mostCurrent.activityBA),Common.PerYToCurrent(100f,mostCurrent.activityBA));
mostCurrent._pnlscreen.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlocilloscope.AddView(mostCurrent._pnlscreen.getObject(),_screenx0,_screeny0,_screenw,_screenh);
mostCurrent._cvsscreen.Initialize(mostCurrent._pnlscreen.getObject());
mostCurrent._pnlgraph.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlocilloscope.AddView(mostCurrent._pnlgraph.getObject(),_gridx0,_gridy0,_gridw,_gridh);
mostCurrent._cvsgraph.Initialize(mostCurrent._pnlgraph.getObject());
// Three stacked panels share the grid area: pnlScreen holds the grid, pnlGraph the curves and
// pnlCursor the cursor line; only pnlCursor gets an event name, so it receives touches.
mostCurrent._pnlcursor.Initialize(mostCurrent.activityBA,"pnlCursor");
mostCurrent._pnlocilloscope.AddView(mostCurrent._pnlcursor.getObject(),_gridx0,_gridy0,_gridw,_gridh);
mostCurrent._cvscursor.Initialize(mostCurrent._pnlcursor.getObject());
mostCurrent._pnlcurvetools.Initialize(mostCurrent.activityBA,"");
if (Common.PerXToCurrent(100f,mostCurrent.activityBA) > Common.PerYToCurrent(100f,mostCurrent.activityBA)) { 
mostCurrent._pnlocilloscope.AddView(mostCurrent._pnlcurvetools.getObject(),Common.PerXToCurrent(50f,mostCurrent.activityBA),_screeny0,Common.PerXToCurrent(50f,mostCurrent.activityBA),Common.DipToCurrent(60));
 }else {
mostCurrent._pnlocilloscope.AddView(mostCurrent._pnlcurvetools.getObject(),0,_screeny1,_screenx1,Common.DipToCurrent(60));
 };
ColorDrawable _toolsbackground = new ColorDrawable();
_toolsbackground.Initialize(Colors.LightGray,0);
mostCurrent._pnlcurvetools.setBackground(_toolsbackground.getObject());
_curve[0].Color = Colors.DarkGray;
_curve[1].Color = Colors.Blue;
_curve[2].Color = Colors.Red;
_curve[3].Color = Colors.RGB(150,90,0);
_curve[4].Color = Colors.RGB(64,192,0);
_curve[0].Width = Common.DipToCurrent(2);
_curve[1].Width = Common.DipToCurrent(2);
_curve[2].Width = Common.DipToCurrent(2);
_curve[3].Width = Common.DipToCurrent(2);
_curve[4].Width = Common.DipToCurrent(2);
_curve[0].Draw = mostCurrent._starter._curvedraw[0];
_curve[1].Draw = mostCurrent._starter._curvedraw[1];
_curve[2].Draw = mostCurrent._starter._curvedraw[2];
_curve[3].Draw = mostCurrent._starter._curvedraw[3];
_curve[4].Draw = mostCurrent._starter._curvedraw[4];
// one check box per curve
for (int _i = 0;_i <= 4;_i++) {
CompoundButtonWrapper.CheckBoxWrapper _cbx = new CompoundButtonWrapper.CheckBoxWrapper();
_cbx.Initialize(mostCurrent.activityBA,"cbxDrawCurve");
// Five equal slots across the tools panel, each one 5 dip narrower than a fifth of its width.
mostCurrent._pnlcurvetools.AddView(_cbx.getObject(),(int) (Common.DipToCurrent(5)+_i*((mostCurrent._pnlcurvetools.getWidth()-Common.DipToCurrent(5))/5.0)),5,(int) (mostCurrent._pnlcurvetools.getWidth()/5.0-Common.DipToCurrent(5)),Common.DipToCurrent(50));
_cbx.setTag(_i);
if (_i == 4) { 
_cbx.setText(BA.ObjectToCharSequence("State"));
 }else if (_i == 0) { 
_cbx.setText(BA.ObjectToCharSequence("Axial"));
 }else if (_i == 1) { 
_cbx.setText(BA.ObjectToCharSequence("Tilt"));
 }else if (_i == 2) { 
_cbx.setText(BA.ObjectToCharSequence("Spin"));
 }else if (_i == 3) { 
_cbx.setText(BA.ObjectToCharSequence("Side"));
 };
_cbx.setTypeface(TypefaceWrapper.DEFAULT_BOLD);
// Devices larger than five inches get bigger text, taller boxes and a taller tools panel.
if (Common.GetDeviceLayoutValues(mostCurrent.activityBA).getApproximateScreenSize() > 5.0) { 
_cbx.setTextSize(18f);
_cbx.setText(BA.ObjectToCharSequence(" "+_cbx.getText()));
_cbx.setHeight(Common.DipToCurrent(50));
mostCurrent._pnlcurvetools.setHeight(Common.DipToCurrent(60));
 }else {
_cbx.setTextSize(11f);
_cbx.setHeight(Common.DipToCurrent(40));
mostCurrent._pnlcurvetools.setHeight(Common.DipToCurrent(50));
 };
_cbx.setColor(_curve[_i].Color);
_cbx.setChecked(mostCurrent._starter._curvedraw[_i]);
}
mostCurrent._pnldispvalues.Initialize(mostCurrent.activityBA,"");
if (Common.PerXToCurrent(100f,mostCurrent.activityBA) > Common.PerYToCurrent(100f,mostCurrent.activityBA)) { 
mostCurrent._pnlocilloscope.AddView(mostCurrent._pnldispvalues.getObject(),_screenx1,0,Common.PerXToCurrent(100f,mostCurrent.activityBA)-_screenx1,Common.DipToCurrent(50));
 }else {
mostCurrent._pnlocilloscope.AddView(mostCurrent._pnldispvalues.getObject(),0,_screeny0+_screenh,Common.PerXToCurrent(100f,mostCurrent.activityBA),Common.DipToCurrent(50));
 };
ColorDrawable _valuesbackground = new ColorDrawable();
_valuesbackground.Initialize(Colors.RGB(255,236,153),0);
mostCurrent._pnldispvalues.setBackground(_valuesbackground.getObject());
mostCurrent._pnldispvalues.setVisible(false);
mostCurrent._btncursoroff.setVisible(false);
mostCurrent._lbltimescale.setVisible(false);
mostCurrent._btnresetzoom.setVisible(false);
mostCurrent._sbzoom.setVisible(false);
mostCurrent._lvrecords.setVisible(true);
// the value labels share the panel width in sevenths
float _col = (float) (mostCurrent._pnldispvalues.getWidth()/7.0);
mostCurrent._lblvalue0.Initialize(mostCurrent.activityBA,"");
// The time label takes 1.3 sevenths and the next three take 0.9 each, ending at 4; the last three
// take one seventh each.
mostCurrent._pnldispvalues.AddView(mostCurrent._lblvalue0.getObject(),0,0,(int) (_col*1.3),mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue0.setTextColor(Colors.Black);
mostCurrent._lblvalue0.setGravity(Gravity.CENTER);
mostCurrent._lblvalue1.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView(mostCurrent._lblvalue1.getObject(),(int) (_col*1.3),0,(int) (_col*0.9),mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue1.setTextColor(_curve[0].Color);
mostCurrent._lblvalue1.setGravity(Gravity.CENTER);
mostCurrent._lblvalue2.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView(mostCurrent._lblvalue2.getObject(),(int) (2.2*_col),0,(int) (_col*0.9),mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue2.setTextColor(_curve[1].Color);
mostCurrent._lblvalue2.setGravity(Gravity.CENTER);
mostCurrent._lblvalue3.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView(mostCurrent._lblvalue3.getObject(),(int) (3.1*_col),0,(int) (_col*0.9),mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue3.setTextColor(_curve[2].Color);
mostCurrent._lblvalue3.setGravity(Gravity.CENTER);
mostCurrent._lblvalue4.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView(mostCurrent._lblvalue4.getObject(),(int) (4f*_col),0,(int) _col,mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue4.setTextColor(_curve[3].Color);
mostCurrent._lblvalue4.setGravity(Gravity.CENTER);
mostCurrent._lblvalue5.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView(mostCurrent._lblvalue5.getObject(),(int) (5f*_col),0,(int) _col,mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue5.setTextColor(_curve[4].Color);
mostCurrent._lblvalue5.setGravity(Gravity.CENTER);
mostCurrent._lblvalue6.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnldispvalues.AddView(mostCurrent._lblvalue6.getObject(),(int) (6f*_col),0,(int) _col,mostCurrent._pnldispvalues.getHeight());
mostCurrent._lblvalue6.setTextColor(Colors.Black);
mostCurrent._lblvalue6.setGravity(Gravity.CENTER);
// Both overlay canvases start transparent so only the grid shows until curves are drawn.
_drawgrid();
mostCurrent._cvsgraph.DrawRect(mostCurrent._rectgrid.getObject(),Colors.Transparent,true,1f);
mostCurrent._cvscursor.DrawRect(mostCurrent._rectgrid.getObject(),Colors.Transparent,true,1f);
mostCurrent._pnlcurvetools.setVisible(true);
return "";
}
/**
 * Fills _lst, cleared first, with the sorted file names that end with the extension (a
 * case-sensitive match) and returns true if any matched.
 */
public static boolean  _listfoldercontent(String _folder,String _extension,List _lst) throws Exception{
if (!_lst.IsInitialized()) { 
_lst.Initialize();
 };
_lst.Clear();
List _files = File.ListFiles(_folder);
_files.Sort(true);
int _count = 0;
for (int _i = 0;_i <= _files.getSize()-1;_i++) {
String _name = BA.ObjectToString(_files.Get(_i));
if (_name.endsWith(_extension)) { 
_lst.Add(_name);
_count++;
 };
}
return _count != 0;
}
/**
 * Stores the chosen notes file, restores the plot and restarts the email flow with the skip flag,
 * so the file type stored earlier is reused.
 */
public static String  _lvnotes_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("012189697",BA.ObjectToString(_value),0);
mostCurrent._starter._notesfilename = BA.ObjectToString(_value);
mostCurrent._pnlocilloscope.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvnotes.setVisible(anywheresoftware.b4a.keywords.Common.False);
_skipemailsetup = anywheresoftware.b4a.keywords.Common.True;
_mnuemail_click();
return "";
}
public static String  _lvrecords_itemclick(int _position,Object _value) throws Exception{
// Tapping a record hides the cursor and shows the list again.
_btncursoroff_click();
return "";
}
public static String  _mnuabout_click() throws Exception{
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(" Version "+mostCurrent._starter._version),BA.ObjectToCharSequence(mostCurrent._activity.getTitle()),processBA);
return "";
}
public static String  _mnubluetooth_click() throws Exception{
// Any state other than disconnected triggers a disconnect before switching.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_disconnected)) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,starter.getObject(),"Disconnect");
 };
mostCurrent._starter._appmode = (int) (1);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectBluetooth");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnucontrol_click() throws Exception{
mostCurrent._starter._appmode = (int) (1);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Control");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnudebug_click() throws Exception{
mostCurrent._starter._appmode = (int) (3);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Debug");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuexit_click() throws Exception{
// Disconnects only when connected, then saves settings and closes.
if (mostCurrent._starter._sercom1.STATE==mostCurrent._starter._state_connected) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,starter.getObject(),"Disconnect");
 };
_savesettings();
mostCurrent._activity.Finish();
return "";
}
public static String  _mnunvparams_click() throws Exception{
mostCurrent._starter._appmode = (int) (2);
_savesettings();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"NVParams");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuselectrecords_click() throws Exception{
mostCurrent._starter._appmode = (int) (5);
mostCurrent._starter._selectrecordsmode = (int) (0);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectRecords");
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuviewfuses_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"SelectFuse");
mostCurrent._activity.Finish();
return "";
}
public static String  _newdata(String _data) throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("014090242",_data,0);
return "";
}
/**
 * Rereads the record file into starter._lstrecords and aborts with a toast if that fails; a file
 * of at most one line gives _dispnbrecs 0 and the "No records" toast.
 */
public static String  _plot() throws Exception{
int _i = 0;
try {
mostCurrent._starter._lstrecords = File.ReadList(mostCurrent._starter._appfolder,mostCurrent._starter._recordfile);
 } 
       catch (Exception e6) {
			processBA.setLastException(e6);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Record file not found or unreadable, aborting"),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
_totnbrecs = (int) (mostCurrent._starter._lstrecords.getSize()-1);
// E.g. 501 lines gives _totnbrecs 500; zoom 10 divides by 2, so 250 records are shown.
_dispnbrecs = (int) (_totnbrecs/(double)(1+mostCurrent._sbzoom.getValue()/(double)10));
if (_dispnbrecs>0) { 
if (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)>anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)) { 
mostCurrent._label2.setTop((int) (mostCurrent._pnlcurvetools.getTop()+mostCurrent._pnlcurvetools.getHeight()));
mostCurrent._label2.setLeft((int) (_screenx0+_screenw));
mostCurrent._lblrecordname.setLeft((int) (mostCurrent._label2.getLeft()+mostCurrent._label2.getWidth()));
mostCurrent._lblrecordname.setWidth((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lblrecordname.getLeft()));
mostCurrent._lvrecords.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._lvrecords.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._btncursoroff.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._btncursoroff.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._btnresetzoom.setLeft(mostCurrent._btncursoroff.getLeft());
mostCurrent._sbzoom.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._sbzoom.setWidth((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._sbzoom.getLeft()-mostCurrent._btnresetzoom.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._lbltimescale.setWidth(mostCurrent._sbzoom.getWidth());
mostCurrent._lbltimescale.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
 }else {
mostCurrent._label2.setTop((int) (mostCurrent._pnlcurvetools.getTop()+mostCurrent._pnlcurvetools.getHeight()));
mostCurrent._lvrecords.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btncursoroff.setLeft((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._btncursoroff.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._btnresetzoom.setLeft(mostCurrent._btncursoroff.getLeft());
mostCurrent._sbzoom.setWidth((int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._sbzoom.getLeft()-mostCurrent._btnresetzoom.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5))));
mostCurrent._lbltimescale.setWidth(mostCurrent._sbzoom.getWidth());
 };
mostCurrent._lblrecordname.setTop(mostCurrent._label2.getTop());
mostCurrent._pnldispvalues.setTop((int) (mostCurrent._lblrecordname.getTop()+mostCurrent._lblrecordname.getHeight()));
mostCurrent._btncursoroff.setTop((int) (mostCurrent._pnldispvalues.getTop()+mostCurrent._pnldispvalues.getHeight()));
mostCurrent._lbltimescale.setTop(mostCurrent._btncursoroff.getTop());
mostCurrent._btnresetzoom.setTop((int) (mostCurrent._btncursoroff.getTop()+mostCurrent._btncursoroff.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
mostCurrent._sbzoom.setTop((int) (mostCurrent._btnresetzoom.getTop()+(mostCurrent._btnresetzoom.getHeight()-mostCurrent._sbzoom.getHeight())/(double)2+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))));
// The list and the values panel take the same space below the name label, so only one is shown.
if (mostCurrent._pnldispvalues.getVisible()) { 
mostCurrent._lvrecords.setVisible(anywheresoftware.b4a.keywords.Common.False);
 }else {
mostCurrent._lvrecords.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvrecords.setTop((int) (mostCurrent._lblrecordname.getTop()+mostCurrent._lblrecordname.getHeight()));
 };
mostCurrent._lvrecords.setHeight((int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lvrecords.getTop()));
if (mostCurrent._sbzoom.getValue()==0) { 
_displaytimescale();
 };
// One entry per line except the last, so the window ends at _totnbrecs - 1.
mostCurrent._records = new b4a.edsfl.fuzex.plotrecords._recordtype[_totnbrecs];
{
int d0 = mostCurrent._records.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._records[i0] = new b4a.edsfl.fuzex.plotrecords._recordtype();
}
}
;
if (mostCurrent._sbzoom.getValue()>0) { 
// zoomed: keep the window around the cursor
if (_indexatcursor+_dispnbrecs/(double)2>_totnbrecs-1) { 
_startindex = (int) (_totnbrecs-1-_dispnbrecs);
_stopindex = (int) (_totnbrecs-1);
 }else if(_indexatcursor-_dispnbrecs/(double)2<0) { 
_startindex = (int) (0);
_stopindex = (int) (_dispnbrecs-1);
 }else {
_startindex = (int) (_indexatcursor-_dispnbrecs/(double)2);
_stopindex = (int) (_indexatcursor+_dispnbrecs/(double)2);
 };
 }else {
// Unzoomed, the whole file is shown from 0 to _totnbrecs - 1.
_startindex = (int) (0);
_stopindex = (int) (_totnbrecs-1);
 };
{
final int step52 = 1;
final int limit52 = _stopindex;
_i = _startindex ;
for (;_i <= limit52 ;_i = _i + step52 ) {
_plotsegment(_i);
 }
};
}else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No records in file, aborting..."),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Parses record _i into _records[_i] and draws the segment from the previous point to it for every
 * enabled curve; the first index of the window only sets the start points and clears the graph.
 */
public static String  _plotsegment(int _i) throws Exception{
float _x = 0f;
float[] _y = null;
int _curveamount = 0;
String[] _rec = null;
int _c = 0;
int _plotheight = 0;
_x = 0f;
_y = new float[(int) (5)];
;
_curveamount = 0;
_c = 0;
// Sensors use the top 7/8 of the grid: y = plotheight*(101-v)/101, so with gridh 920 the value 50
// lands at 805*51/101, about 406.5.
_plotheight = (int) (_gridh*7/(double)8);
_rec = Regex.Split("\\,",BA.ObjectToString(mostCurrent._starter._lstrecords.Get(_i)));
// 8 fields carry a fourth sensor value, older records have 7
if (_rec.length==8) { 
_curveamount = (int) (4);}
else {
_curveamount = (int) (3);};
mostCurrent._records[_i].Time = DateTime.DateParse("01-Jan-17 "+_rec[(int) (0)]);
mostCurrent._records[_i].State = _rec[(int) (1)];
mostCurrent._records[_i].FireSource = _rec[(int) (2)];
mostCurrent._records[_i].ADC1 = (int) (0+Double.parseDouble(_rec[(int) (3)]));
mostCurrent._records[_i].ADC2 = (int) (0+Double.parseDouble(_rec[(int) (4)]));
mostCurrent._records[_i].ADC3 = (int) (0+Double.parseDouble(_rec[(int) (5)]));
if (_curveamount==4) { 
mostCurrent._records[_i].ADC4 = (int) (0+Double.parseDouble(_rec[(int) (6)]));
mostCurrent._records[_i].LastCmd = _rec[(int) (7)];
 }else {
mostCurrent._records[_i].LastCmd = _rec[(int) (6)];
 };
if (_i==_startindex) { 
// first point: start on the left edge and clear the graph
_oldx = (float) (0);
_oldy[(int) (0)] = (float) (_plotheight*(101-mostCurrent._records[_startindex].ADC1)/(double)101);
_oldy[(int) (1)] = (float) (_plotheight*(101-mostCurrent._records[_startindex].ADC2)/(double)101);
_oldy[(int) (2)] = (float) (_plotheight*(101-mostCurrent._records[_startindex].ADC3)/(double)101);
if (_curveamount==4) { 
_oldy[(int) (3)] = (float) (_plotheight*(101-mostCurrent._records[_startindex].ADC4)/(double)101);
// State uses the full height: _state 0, 1 and 2 give y 920, about 856.2 and about 792.5 on a 920
// px grid.
_oldy[(int) (4)] = (float) (_gridh*(101-_state(mostCurrent._records[_startindex].State)*7)/(double)101);
 }else {
_oldy[(int) (3)] = (float) (_gridh*(101-_state(mostCurrent._records[_startindex].State)*7)/(double)101);
 };
mostCurrent._cvsgraph.DrawRect(mostCurrent._rectgrid.getObject(),Colors.Transparent,anywheresoftware.b4a.keywords.Common.True,(float) (1));
mostCurrent._pnlgraph.Invalidate();
 }else {
// E.g. gridx0 18, gridw 1040, window 0..499: record 250 lands at 18 + 1040*250/499, about 539.1.
_x = (float) (_gridx0+_gridw*(_i-_startindex)/(double)(_stopindex-_startindex));
_y[(int) (0)] = (float) (_plotheight*(101-mostCurrent._records[_i].ADC1)/(double)101);
_y[(int) (1)] = (float) (_plotheight*(101-mostCurrent._records[_i].ADC2)/(double)101);
_y[(int) (2)] = (float) (_plotheight*(101-mostCurrent._records[_i].ADC3)/(double)101);
if (_curveamount==4) { 
_y[(int) (3)] = (float) (_plotheight*(101-mostCurrent._records[_i].ADC4)/(double)101);
_y[(int) (4)] = (float) (_gridh*(101-_state(mostCurrent._records[_i].State)*7)/(double)101);
 }else {
_y[(int) (3)] = (float) (_gridh*(101-_state(mostCurrent._records[_i].State)*7)/(double)101);
// Records with seven fields put the state trace in slot 3 and draw it in the state colour.
_curve[(int) (3)].Color = _curve[(int) (4)].Color;
 };
{
final int step30 = 1;
final int limit30 = _curveamount;
_c = (int) (0) ;
// The loop draws curveamount + 1 curves, so slot 4 is drawn only for records with eight fields.
for (;_c <= limit30 ;_c = _c + step30 ) {
if (_curve[_c].Draw==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._cvsgraph.DrawLine(_oldx,_oldy[_c],_x,_y[_c],_curve[_c].Color,_curve[_c].Width);
 };
 }
};
_oldx = _x;
_oldy[(int) (0)] = _y[(int) (0)];
_oldy[(int) (1)] = _y[(int) (1)];
_oldy[(int) (2)] = _y[(int) (2)];
_oldy[(int) (3)] = _y[(int) (3)];
_oldy[(int) (4)] = _y[(int) (4)];
 };
return "";
}
public static String  _redraw() throws Exception{
// Rebuilds panels and plot, then redraws the cursor when one was set; divx*10 equals gridw, since
// gridw is a multiple of 10.
_initgrid();
_plot();
if (_indexatcursor > -1) { 
_showcursor((float) (_gridx0+(double) (_divx*10*(_indexatcursor-_startindex))/_dispnbrecs));
 };
return "";
}
public static String  _sbzoom_valuechanged(int _value,boolean _userchanged) throws Exception{
// The old oscilloscope panel is removed before redraw adds a new one through _initgrid.
mostCurrent._pnlocilloscope.RemoveView();
_displaytimescale();
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,plotrecords.getObject(),_redraw());
return "";
}
public static String  _savesettings() throws Exception{
// Settings are saved by the starter's SaveSettings sub.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,starter.getObject(),"SaveSettings");
return "";
}
/**
 * The controls always appear, but the cursor and values are drawn only when x lies within
 * _gridx0.._gridw, where the plot starts after its border.
 */
public static String  _showcursor(float _x) throws Exception{
mostCurrent._btncursoroff.setVisible(true);
mostCurrent._lbltimescale.setVisible(true);
mostCurrent._pnldispvalues.setVisible(true);
mostCurrent._btnresetzoom.setVisible(true);
mostCurrent._sbzoom.setVisible(true);
mostCurrent._lvrecords.setTop(mostCurrent._lblrecordname.getTop()+mostCurrent._lblrecordname.getHeight());
// The x is stored even when it is out of range, so the next erase uses it.
_cursorx = _x;
if (_x >= _gridx0 && _x <= _gridw) { 
mostCurrent._lvrecords.setVisible(false);
_drawcursor(_x);
_dispvalues();
 };
return "";
}
public static boolean  _pnlcursor_touch(int _action,float _x,float _y) throws Exception{
boolean _handled = false;
_handled = false;
// Touches are handled only while _stopped is true; returning true keeps move events coming to this
// panel.
if (_stopped==anywheresoftware.b4a.keywords.Common.True) { 
switch (BA.switchObjectToInt(_action,android.view.MotionEvent.ACTION_DOWN,android.view.MotionEvent.ACTION_MOVE)) {
case 0: {
// A new press first clears any cursor, then places a new one at the touch.
_btncursoroff_click();
_showcursor(_x);
 break; }
case 1: {
// Dragging moves the cursor without clearing it, keeping the controls shown.
mostCurrent._btncursoroff.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lbltimescale.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnresetzoom.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._sbzoom.setVisible(anywheresoftware.b4a.keywords.Common.True);
if (_x>=_gridx0 && _x<=_gridw) { 
mostCurrent._lvrecords.setVisible(anywheresoftware.b4a.keywords.Common.False);
_drawcursor(_x);
_dispvalues();
 };
 break; }
}
;
_handled = anywheresoftware.b4a.keywords.Common.True;
 };
return _handled;
}
public static String  _pnldispvalues_touch() throws Exception{
// A tap on the values panel hides the cursor.
_btncursoroff_click();
return "";
}
public static int  _state(String _s) throws Exception{
int _result = 0;
// "ARMING DELAY" and "ARMED" map to 1, "FIRING" and "FIRING DELAY" to 2; "IDLE", "ERROR" and any
// other string give 0.
switch (BA.switchObjectToInt(_s,"IDLE","ARMING DELAY","ARMED","FIRING","FIRING DELAY","ERROR")) {
case 1:
_result = (int) (1);
 break;
case 2:
_result = (int) (1);
 break;
case 3:
_result = (int) (2);
 break;
case 4:
_result = (int) (2);
 break;
}
;
return _result;
}
public static String  _timeout() throws Exception{
return "";
}
// called by name through JavaObject
public static Bitmap takeScreenshot(Activity activity) {
// Captures the first child of the window's decor view through its drawing cache, switching the
// cache off again after the bitmap is made.
ViewGroup _root = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
_root.setDrawingCacheEnabled(true);
_root.buildDrawingCache();
Bitmap _bitmap = Bitmap.createBitmap(_root.getDrawingCache(true));
_root.setDrawingCacheEnabled(false);
return _bitmap;
}
/**
 * One parsed record: Time holds milliseconds from DateParse with a fixed date; the sensor values
 * are truncated to int from the parsed doubles.
 */
public static class _recordtype{
public boolean IsInitialized;
public long Time;
public String State;
public String FireSource;
public int ADC1;
public int ADC2;
public int ADC3;
public int ADC4;
public String LastCmd;
public void Initialize() {
IsInitialized = true;
Time = 0L;
State = "";
FireSource = "";
ADC1 = 0;
ADC2 = 0;
ADC3 = 0;
ADC4 = 0;
LastCmd = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Drawing settings for one curve: Color and Width are set in _initgrid, and Draw follows the
 * starter's saved flag and the check box.
 */
public static class _curves{
public boolean IsInitialized;
public String Name;
public int Color;
public float Width;
public boolean Draw;
public void Initialize() {
IsInitialized = true;
Name = "";
Color = 0;
Width = 0f;
Draw = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
