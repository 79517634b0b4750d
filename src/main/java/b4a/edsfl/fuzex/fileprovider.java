package b4a.edsfl.fuzex;

import anywheresoftware.b4a.BA;

/**
 * Shares files with other apps (the mail app) from a folder "shared" in the internal folder.
 */
public class fileprovider {
private BA ba;
public anywheresoftware.b4a.keywords.Common __c = null;
public String _sharedfolder = "";
public String  _initialize(BA _ba) throws Exception{
ba = _ba;
_sharedfolder = new java.io.File(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"shared").getAbsolutePath();
// The result of mkdirs is not checked. False, as when the folder already exists, is ignored, and
// _getfileuri expects the folder to be there.
new java.io.File(_sharedfolder).mkdirs();
return "";
}
/**
 * The Uri of a file in the shared folder. A target SDK of 23 lets a file Uri go to the mail app.
 */
public Object  _getfileuri(String _filename) throws Exception{
return (Object)(android.net.Uri.fromFile(new java.io.File(_sharedfolder,_filename)));
}
}
