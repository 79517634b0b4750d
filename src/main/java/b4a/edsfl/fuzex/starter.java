/*
 * Runs as a background service that holds the app's process-wide state: constants, the chosen
 * device, the record and log lists, the saved settings, and the single communication link to the
 * fuze over Bluetooth serial, WiFi TCP or WiFi UDP. _process_globals sets defaults, then
 * _service_create prepares the timer, copies bundled pictures into the app folder and overlays
 * saved settings. _connect, _sendcmd, _framein and _disconnect share _sercom1 and _rxbuffer. Every
 * link result, '$'-terminated reply, timeout and stream failure is passed as a named call to
 * whichever screen _currentscreen picks from _appmode. _sendcmd does nothing until the link state
 * is connected, and each sent command arms the timer that each received frame disarms.
 */
package b4a.edsfl.fuzex;

import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends android.app.Service {
	static starter mostCurrent;
	public static BA processBA;

	public static Class<?> getObject() {
		return starter.class;
	}

	/**
	 * The starter is created before the first activity lays out. Process globals run first, then
	 * Service_Create, and only then are the waiting activities let through.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
		// The runtime and the process globals are set up only once per process, even if the
		// service is created again.
		if (processBA == null) {
			processBA = new BA(this, null, null, "b4a.edsfl.fuzex", "b4a.edsfl.fuzex.starter");
			try {
				Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			processBA.loadHtSubs(this.getClass());
		}
		BA.LogInfo("** Service (starter) Create **");
		processBA.raiseEvent(null, "service_create");
		// Activities that found the starter not yet ready are let through here, after
		// Service_Create has run.
		ServiceHelper.StarterHelper.runWaitForLayouts();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BA.LogInfo("** Service (starter) Start **");
		processBA.raiseEvent(null, "service_start");
		// Not sticky: the system does not recreate the service after killing it unless it is
		// started again.
		return android.app.Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BA.LogInfo("** Service (starter) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; screens reach this module through its static members.
		return null;
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public static String _appname = "";
public static String _version = "";
public static String _appfolder = "";
public static String _settingsfile = "";
public static String _htmlcss = "";
public static String _fuzetypequerycmd = "";
public static String _fusefileext = "";
public static String _notesfileext = "";
public static long _queryperiod = 0L;
/**
 * Link states 0, 1 and 2 for _sercom1.STATE.
 */
public static int _state_disconnected = 0;
public static int _state_connecting = 0;
public static int _state_connected = 0;
/**
 * Radio modes 0, 1 and 2; _radiomode holds one of them and is saved with the settings.
 */
public static int _bt_mode = 0;
public static int _wifi_tcp_mode = 0;
public static int _wifi_udp_mode = 0;
public static int _wifiport = 0;
public static int _radiomode = 0;
public static b4a.edsfl.fuzex.starter._serialcom _sercom1 = null;
public static b4a.edsfl.fuzex.starter._btdevice _connecteddevice = null;
public static String _targetdevice = "";
public static String _myip = "";
public static anywheresoftware.b4a.phone.Phone _ph = null;
public static anywheresoftware.b4a.objects.Serial _serial1 = null;
public static anywheresoftware.b4a.objects.SocketWrapper _tcpsck1 = null;
public static anywheresoftware.b4a.objects.SocketWrapper.UDPSocket _udpsck1 = null;
public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astreams = null;
public static String _rxbuffer = "";
public static anywheresoftware.b4a.objects.Timer _timeouttimer = null;
public static b4a.edsfl.fuzex.fileprovider _provider = null;
public static adr.stringfunctions.stringfunctions _sf = null;
public static anywheresoftware.b4a.objects.collections.List _lstrecords = null;
public static anywheresoftware.b4a.objects.collections.List _lstlog = null;
public static anywheresoftware.b4a.objects.collections.List _lstnvparams = null;
public static anywheresoftware.b4a.objects.collections.List _lstnvparamshidden = null;
public static anywheresoftware.b4a.objects.collections.List _lstmin = null;
public static anywheresoftware.b4a.objects.collections.List _lstmax = null;
public static anywheresoftware.b4a.objects.collections.List _lstfusesettings = null;
/**
 * One draw flag per curve, five in all, saved as CurveDraw0 to CurveDraw4.
 */
public static boolean[] _curvedraw = null;
public static int _recording = 0;
public static int _appmode = 0;
public static int _controlmode = 0;
public static int _nvpmode = 0;
public static int _fusemode = 0;
public static String _lastcmd = "";
public static String _idquery = "";
public static String _currentfuzename = "";
public static int _currentfuzeindex = 0;
public static String _studentname = "";
public static String _etnotestext = "";
public static String _notesfilename = "";
public static String _exportemail = "";
public static String _savefuzefilename = "";
public static String _nvparamdef = "";
public static String _nvparamval = "";
public static int _currentnvp = 0;
public static int _currenttype = 0;
public static float _currentval = 0f;
public static boolean _debugmode = false;
public static String _debugedittxtcmd = "";
public static String _recordfile = "";
public static String _keepalivestatus = "";
public static boolean _logalltraffic = false;
public static boolean _wifidebug = false;
public static int _tmocount = 0;
public static String _delaysendcmd = "";
public static boolean _cmdmode = false;
public static boolean _debuglogging = false;
public static int _selectrecordsmode = 0;
public b4a.edsfl.fuzex.main _main = null;
public b4a.edsfl.fuzex.control _control = null;
public b4a.edsfl.fuzex.debug _debug = null;
public b4a.edsfl.fuzex.nvparams _nvparams = null;
public b4a.edsfl.fuzex.plotrecords _plotrecords = null;
public b4a.edsfl.fuzex.selectbluetooth _selectbluetooth = null;
public b4a.edsfl.fuzex.selectfuse _selectfuse = null;
public b4a.edsfl.fuzex.selectrecords _selectrecords = null;
public b4a.edsfl.fuzex.utils _utils = null;
public b4a.edsfl.fuzex.httputils2service _httputils2service = null;
/**
 * The link: STATE is one of the _state_ constants and MODE the radio mode it was opened in.
 */
public static class _serialcom{
public boolean IsInitialized;
public int STATE;
public int MODE;
public void Initialize() {
IsInitialized = true;
STATE = 0;
MODE = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * The Bluetooth device chosen in SelectBluetooth.
 */
public static class _btdevice{
public boolean IsInitialized;
public String Name;
public String MAC;
public void Initialize() {
IsInitialized = true;
Name = "";
MAC = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static String  _process_globals() throws Exception{
_appname = "Fuze Control";
_version = "1.0";
// Record files, settings and the copied pictures all live in the app's internal folder.
_appfolder = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
_settingsfile = "settings.txt";
// Style of the fuze table that utils.ExecuteHtml builds: a header row, every other row shaded and
// the pictures at one height.
_htmlcss = "table {width: 100%; border-collapse: collapse; font-family: sans-serif; font-size: 18px;}"+" th {background-color: #336699; color: #FFFFFF; font-weight: bold; padding: 4px;}"+" td {padding: 4px; border-bottom: 1px solid #CCDDEE;}"+" tr.odd {background-color: #DDEEFF;}"+" img {height: 64px;}"+" a {color: #000000; font-weight: bold; text-decoration: none;}";
_fuzetypequerycmd = "1";
_fusefileext = ".fuze";
_notesfileext = ".notes";
_queryperiod = (long) (1000);
_state_disconnected = (int) (0);
_state_connecting = (int) (1);
_state_connected = (int) (2);
_bt_mode = (int) (0);
_wifi_tcp_mode = (int) (1);
_wifi_udp_mode = (int) (2);
// The fuze's WiFi module listens on this port for TCP and UDP.
_wifiport = (int) (5000);
// Bluetooth is the default until saved settings say otherwise.
_radiomode = _bt_mode;
_sercom1 = new b4a.edsfl.fuzex.starter._serialcom();
_sercom1.Initialize();
_sercom1.STATE = _state_disconnected;
_sercom1.MODE = _radiomode;
_connecteddevice = new b4a.edsfl.fuzex.starter._btdevice();
_connecteddevice.Initialize();
_targetdevice = "Device";
_myip = "";
// The phone, serial and socket objects are only constructed here. _connect initializes whichever
// one the radio mode needs.
_ph = new anywheresoftware.b4a.phone.Phone();
_serial1 = new anywheresoftware.b4a.objects.Serial();
_tcpsck1 = new anywheresoftware.b4a.objects.SocketWrapper();
_udpsck1 = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket();
_astreams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_rxbuffer = "";
_timeouttimer = new anywheresoftware.b4a.objects.Timer();
_provider = new b4a.edsfl.fuzex.fileprovider();
_sf = new adr.stringfunctions.stringfunctions();
// Every list is initialized here, so the other modules can add to them without checking.
_lstrecords = new anywheresoftware.b4a.objects.collections.List();
_lstrecords.Initialize();
_lstlog = new anywheresoftware.b4a.objects.collections.List();
_lstlog.Initialize();
_lstnvparams = new anywheresoftware.b4a.objects.collections.List();
_lstnvparams.Initialize();
_lstnvparamshidden = new anywheresoftware.b4a.objects.collections.List();
_lstnvparamshidden.Initialize();
_lstmin = new anywheresoftware.b4a.objects.collections.List();
_lstmin.Initialize();
_lstmax = new anywheresoftware.b4a.objects.collections.List();
_lstmax.Initialize();
_lstfusesettings = new anywheresoftware.b4a.objects.collections.List();
_lstfusesettings.Initialize();
_curvedraw = new boolean[]{anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True};
_recording = (int) (0);
_appmode = (int) (1);
_controlmode = (int) (0);
_nvpmode = (int) (0);
_fusemode = (int) (0);
_lastcmd = "";
_idquery = "";
_currentfuzename = "";
_currentfuzeindex = (int) (0);
_studentname = "Student1";
_etnotestext = "";
_notesfilename = "";
_exportemail = "";
_savefuzefilename = "";
_nvparamdef = "";
_nvparamval = "";
_currentnvp = (int) (999);
_currenttype = (int) (0);
_currentval = (float) (0);
_debugmode = anywheresoftware.b4a.keywords.Common.False;
_debugedittxtcmd = "";
_recordfile = "";
_keepalivestatus = "";
_logalltraffic = anywheresoftware.b4a.keywords.Common.False;
_wifidebug = anywheresoftware.b4a.keywords.Common.False;
_tmocount = (int) (0);
_delaysendcmd = "";
_cmdmode = anywheresoftware.b4a.keywords.Common.False;
_debuglogging = anywheresoftware.b4a.keywords.Common.False;
_selectrecordsmode = (int) (0);
return "";
}
public static String  _service_create() throws Exception{
String _f = "";
// Fires after 2000 ms without a reply and raises TimeoutTimer_Tick. It stays off until _sendcmd
// enables it.
_timeouttimer.Initialize(processBA,"TimeoutTimer",(long) (2000));
_provider._initialize(processBA);
_sf._initialize(processBA);
_myip = anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper.GetMyWifiIP();
// The fuze pictures that SelectFuse's table shows are copied from the assets when missing.
{
final String[] group5 = new String[]{"m417.ext.png","m557.ext.png","v429.ext.png","tc6.ext.png","custom.ext.png"};
final int groupLen5 = group5.length
;int index5 = 0;
;
for (; index5 < groupLen5;index5++){
_f = group5[index5];
// Existing copies are kept, so a picture already in the folder is never overwritten.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_appfolder,_f)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_f,_appfolder,_f);};
 }
};
// Loaded last, so saved values override the defaults from _process_globals.
_loadsettings();
return "";
}
public static String  _service_start() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
/**
 * Reads back what SaveSettings wrote. Missing keys keep the values set in Process_Globals.
 */
public static String  _loadsettings() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
int _i = 0;
// With no settings file, every value keeps its default.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_appfolder,_settingsfile)==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
// Values come back from the file as text, so numbers go through ObjectToNumber and flags are
// compared with "true".
_m = anywheresoftware.b4a.keywords.Common.File.ReadMap(_appfolder,_settingsfile);
_studentname = BA.ObjectToString(_m.GetDefault((Object)("StudentName"),(Object)(_studentname)));
_exportemail = BA.ObjectToString(_m.GetDefault((Object)("ExportEmail"),(Object)(_exportemail)));
_savefuzefilename = BA.ObjectToString(_m.GetDefault((Object)("SaveFuzeFileName"),(Object)(_savefuzefilename)));
_currentfuzename = BA.ObjectToString(_m.GetDefault((Object)("CurrentFuzeName"),(Object)(_currentfuzename)));
_currentfuzeindex = (int)(BA.ObjectToNumber(_m.GetDefault((Object)("CurrentFuzeIndex"),(Object)(_currentfuzeindex))));
{
final int step7 = 1;
final int limit7 = (int) (_curvedraw.length-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
// A boolean saved by _savesettings reads back as "true" or "false". A missing key falls back to
// the current flag, whose text is also "true" or "false", so the flag is unchanged.
_curvedraw[_i] = BA.ObjectToString(_m.GetDefault((Object)("CurveDraw"+BA.NumberToString(_i)),(Object)(_curvedraw[_i]))).equals("true");
 }
};
_radiomode = (int)(BA.ObjectToNumber(_m.GetDefault((Object)("RadioMode"),(Object)(_radiomode))));
_targetdevice = BA.ObjectToString(_m.GetDefault((Object)("TargetDevice"),(Object)(_targetdevice)));
_connecteddevice.Name = BA.ObjectToString(_m.GetDefault((Object)("BTName"),(Object)(_connecteddevice.Name)));
_connecteddevice.MAC = BA.ObjectToString(_m.GetDefault((Object)("BTMAC"),(Object)(_connecteddevice.MAC)));
// Keeps the link's mode in step with the loaded radio mode, since _process_globals set it before
// loading.
_sercom1.MODE = _radiomode;
return "";
}
public static String  _savesettings() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
int _i = 0;
// The whole map is rebuilt and written, replacing the file, so any key not put here is lost from
// it.
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
_m.Put((Object)("StudentName"),(Object)(_studentname));
_m.Put((Object)("ExportEmail"),(Object)(_exportemail));
_m.Put((Object)("SaveFuzeFileName"),(Object)(_savefuzefilename));
_m.Put((Object)("CurrentFuzeName"),(Object)(_currentfuzename));
_m.Put((Object)("CurrentFuzeIndex"),(Object)(_currentfuzeindex));
{
final int step7 = 1;
final int limit7 = (int) (_curvedraw.length-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
_m.Put((Object)("CurveDraw"+BA.NumberToString(_i)),(Object)(_curvedraw[_i]));
 }
};
_m.Put((Object)("RadioMode"),(Object)(_radiomode));
_m.Put((Object)("TargetDevice"),(Object)(_targetdevice));
_m.Put((Object)("BTName"),(Object)(_connecteddevice.Name));
_m.Put((Object)("BTMAC"),(Object)(_connecteddevice.MAC));
anywheresoftware.b4a.keywords.Common.File.WriteMap(_appfolder,_settingsfile,_m);
return "";
}
public static String  _dolog(String _s) throws Exception{
// Each entry is prefixed with the current time in the active time format and a space.
_lstlog.Add((Object)(anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+_s));
return "";
}
public static String  _dolognvparams(String _s) throws Exception{
_lstnvparams.Add((Object)(_s));
return "";
}
public static String  _dolognvparamshidden(String _s) throws Exception{
_lstnvparamshidden.Add((Object)(_s));
return "";
}
/**
 * The screen that _appmode names gets the link's callbacks: 1 Control, 2 NVParams, 3 Debug, 4 and
 * 6 SelectFuse.
 */
public static Object  _currentscreen() throws Exception{
// switchObjectToInt gives the position of _appmode among 2, 3, 4 and 6, or no case at all. For
// example, _appmode 4 gives case 2 and so SelectFuse; 1 or any unlisted value falls through to
// Control.
switch (BA.switchObjectToInt(_appmode,2,3,4,6)) {
case 0: {
if (true) return (Object)(mostCurrent._nvparams.getObject());
 break; }
case 1: {
if (true) return (Object)(mostCurrent._debug.getObject());
 break; }
case 2:
case 3: {
if (true) return (Object)(mostCurrent._selectfuse.getObject());
 break; }
}
;
return (Object)(mostCurrent._control.getObject());
}
/**
 * Opens the link in the radio mode chosen. The screen's Connected or Disconnect is called when the
 * attempt ends.
 */
public static String  _connect() throws Exception{
// Mode and state are set before opening, so a failed attempt still leaves MODE matching the mode
// that was tried.
_sercom1.MODE = _radiomode;
_sercom1.STATE = _state_connecting;
// Drops any partial frame left from an earlier link, so it cannot join the new link's first reply.
_rxbuffer = "";
// A _radiomode outside the three modes matches no case, so nothing is opened and STATE stays
// connecting.
switch (BA.switchObjectToInt(_radiomode,_bt_mode,_wifi_tcp_mode,_wifi_udp_mode)) {
case 0: {
_serial1.Initialize(processBA,"Serial1");
_serial1.Connect(_connecteddevice.MAC);
 break; }
case 1: {
_tcpsck1.Initialize(processBA,"TcpSck1");
// The attempt gives up after 5000 ms. The result arrives in TcpSck1_Connected.
_tcpsck1.Connect(_targetdevice,_wifiport,(int) (5000));
 break; }
case 2: {
// UDP has no connection: the link counts as up once the socket is open, and the first reply
// proves it. The screen hears of it once its Connect click has returned, as in the other modes.
_udpsck1.Initialize(processBA,"UDP",(int) (0),(int) (512));
_sercom1.STATE = _state_connected;
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,_currentscreen(),"Connected");
 break; }
}
;
return "";
}
public static String  _serial1_connected(boolean _success) throws Exception{
if (_success) { 
// The streams are wrapped before _linkopened, so a screen's Connected handler can send at once.
// Their data then arrives in AStreams_NewData.
_astreams.Initialize(processBA,_serial1.getInputStream(),_serial1.getOutputStream(),"AStreams");}
;
_linkopened(_success);
return "";
}
public static String  _tcpsck1_connected(boolean _successful) throws Exception{
if (_successful) { 
_astreams.Initialize(processBA,_tcpsck1.getInputStream(),_tcpsck1.getOutputStream(),"AStreams");}
;
_linkopened(_successful);
return "";
}
public static String  _linkopened(boolean _ok) throws Exception{
// The Bluetooth and TCP results meet here, so both modes report to the screen the same way.
if (_ok) { 
_sercom1.STATE = _state_connected;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,_currentscreen(),"Connected");
 }else {
// A failed attempt is logged with the last exception and then goes through _disconnect, so the
// screen hears Disconnect.
_dolog("Connect failed: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)));
_disconnect();
 };
return "";
}
/**
 * Closes whatever is open, then tells the current screen.
 */
public static String  _disconnect() throws Exception{
// Closes every kind of link whatever the mode, and stops the timer so no stale TimeOut reaches the
// screen.
_timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_astreams.Close();
_tcpsck1.Close();
_serial1.Disconnect();
_udpsck1.Close();
_sercom1.STATE = _state_disconnected;
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,_currentscreen(),"Disconnect");
return "";
}
/**
 * Sends one command line and starts the reply timeout.
 */
public static String  _sendcmd(String _cmd) throws Exception{
byte[] _b = null;
anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _packet = null;
// Commands sent while not connected are silently dropped.
if (_sercom1.STATE!=_state_connected) { 
if (true) return "";};
// Each command ends with CR LF. For example, "1" is sent as three bytes: '1', 13 and 10.
_b = (_cmd+anywheresoftware.b4a.keywords.Common.Chr((int) (13))+anywheresoftware.b4a.keywords.Common.Chr((int) (10))).getBytes("UTF8");
// UDP sends each command as its own packet to the target device's address and port. The other
// modes write through AsyncStreams.
if (_sercom1.MODE==_wifi_udp_mode) { 
_packet = new anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket();
_packet.Initialize(_b,_targetdevice,_wifiport);
_udpsck1.Send(_packet);
 }else {
_astreams.Write(_b);
 };
if (_logalltraffic) { 
_dolog("Tx "+_cmd);};
// Left running until a frame arrives or the timer ticks.
_timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _astreams_newdata(byte[] _buffer) throws Exception{
// Each chunk is decoded on its own and handed to _framein, which joins chunks into whole frames.
_framein(new String(_buffer,"UTF8"));
return "";
}
public static String  _udp_packetarrived(anywheresoftware.b4a.objects.SocketWrapper.UDPSocket.UDPPacket _packet) throws Exception{
_framein(new String(_packet.getData(),"UTF8"));
return "";
}
/**
 * Incoming text is cut into frames that end with '$'. Each frame stops the timeout and goes to the
 * current screen's NewData.
 */
public static String  _framein(String _s) throws Exception{
String _frame = "";
int _i = 0;
// Text without a '$' stays in _rxbuffer until a later chunk ends the frame.
_rxbuffer = _rxbuffer+_s;
_i = _rxbuffer.indexOf("$");
while (_i>-1) {
// The '$' stays part of the frame. For example, "A1$B2$C" yields "A1$" and "B2$" and keeps "C",
// and a following "3$" completes "C3$".
_frame = _rxbuffer.substring((int) (0),(int) (_i+1));
_rxbuffer = _rxbuffer.substring((int) (_i+1));
_timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (_logalltraffic) { 
_dolog("Rx "+_frame);};
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,_currentscreen(),"NewData",(Object)(_frame));
_i = _rxbuffer.indexOf("$");
}
;
return "";
}
public static String  _timeouttimer_tick() throws Exception{
// Turned off first, so one command gives at most one TimeOut.
_timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Counts every timeout since process start; nothing here resets it.
_tmocount = (int) (_tmocount+1);
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,_currentscreen(),"TimeOut");
return "";
}
public static String  _astreams_error() throws Exception{
// Error and termination both end in _streamlost, with the exception text or "Terminated" as the
// reason.
_streamlost(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)));
return "";
}
public static String  _astreams_terminated() throws Exception{
_streamlost("Terminated");
return "";
}
public static String  _streamlost(String _reason) throws Exception{
// The screen gets AStreamError with the reason before the Disconnect raised by _disconnect.
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,_currentscreen(),"AStreamError",(Object)(_reason));
_disconnect();
return "";
}
public static String  _starter_terminate() throws Exception{
// Stops the timer so no TimeOut fires afterwards.
_timeouttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
}
