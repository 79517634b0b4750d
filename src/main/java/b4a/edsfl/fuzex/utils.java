/*
 * Builds HTML page strings, each beginning with a style block taken from starter._htmlcss. One
 * method wraps ready-made body markup. The other turns a list of space-separated text lines into a
 * table: the first line supplies the headers, and the remaining lines become rows with alternating
 * stripes and cells that are either links or images. Neither method reads or writes instance
 * state.
 */
package b4a.edsfl.fuzex;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class utils {
	private static utils mostCurrent = new utils();
    /**
     * A code module has no instance object, so this call always throws.
     */
    public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.edsfl.fuzex.main _main = null;
public b4a.edsfl.fuzex.control _control = null;
public b4a.edsfl.fuzex.debug _debug = null;
public b4a.edsfl.fuzex.nvparams _nvparams = null;
public b4a.edsfl.fuzex.plotrecords _plotrecords = null;
public b4a.edsfl.fuzex.selectbluetooth _selectbluetooth = null;
public b4a.edsfl.fuzex.selectfuse _selectfuse = null;
public b4a.edsfl.fuzex.starter _starter = null;
public b4a.edsfl.fuzex.selectrecords _selectrecords = null;
public b4a.edsfl.fuzex.httputils2service _httputils2service = null;
// Wraps the given body in an HTML page styled with the shared stylesheet
public static String  _displayhtml(anywheresoftware.b4a.BA _ba,String _body) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _html = null;
_html = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_html.Initialize();
_html.Append("<html><body>").Append(Common.CRLF);
_html.Append("<style type='text/css'>").Append(b4a.edsfl.fuzex.starter._htmlcss).Append("</style>").Append(Common.CRLF);
_html.Append(_body).Append(Common.CRLF);
_html.Append("</body></html>");
return _html.ToString();
}
// Builds an HTML table from space-separated lines; the first line holds the column headers
public static String  _executehtml(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _execresult,boolean _linkall) throws Exception{
String[] _wrds = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _html = null;
int _cols = 0;
int _rows = 0;
int _i = 0;
int _j = 0;
_wrds = new String[(int) (0)];
java.util.Arrays.fill(_wrds,"");
_html = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_html.Initialize();
_html.Append("<html><body>").Append(Common.CRLF);
_html.Append("<style type='text/css'>").Append(b4a.edsfl.fuzex.starter._htmlcss).Append("</style>").Append(Common.CRLF);
_html.Append("<table>").Append(Common.CRLF);
_html.Append("<tr>");
// Splits on single spaces, so two adjacent spaces give an empty header cell.
_wrds = Common.Regex.Split("[ ]",BA.ObjectToString(_execresult.Get((int) (0))));
// _cols is the last index and the loops include it; "Fuse Time_s" gives two words, so cols=1.
_cols = (int) (_wrds.length-1);
{
final int step4 = 1;
final int limit4 = _cols;
_i = (int) (0) ;
for (;_i <= limit4 ;_i = _i + step4 ) {
// Turns underscores into spaces for display, so "Time_s" shows as "Time s".
_wrds[_i] = _wrds[_i].replace("_"," ");
_html.Append("<th>").Append(_wrds[_i]).Append("</th>");
 }
};
_html.Append("</tr>").Append(Common.CRLF);
// Row loop starts at 1 so the header line is skipped; _rows is the last list index.
_rows = (int) (_execresult.getSize()-1);
{
final int step13 = 1;
final int limit13 = _rows;
_i = (int) (1) ;
for (;_i <= limit13 ;_i = _i + step13 ) {
// Rows 1, 3, 5 get class 'odd'.
if (_i%2==0) { 
_html.Append("<tr>");
 }else {
_html.Append("<tr class='odd'>");
 };
_wrds = Common.Regex.Split("[ ]",BA.ObjectToString(_execresult.Get(_i)));
{
final int step20 = 1;
final int limit20 = _cols;
_j = (int) (0) ;
// Each data row is read up to the header's column count, so a row needs at least that many words
// and any extra words are dropped.
for (;_j <= limit20 ;_j = _j + step20 ) {
_html.Append("<td align=center>");
// Cells are links encoding column and row, except image cells
if (_linkall==Common.True && _wrds[_j].indexOf(".png")==-1) { 
_html.Append("<a href='http://").Append(BA.NumberToString(_j)).Append(".");
_html.Append(BA.NumberToString(_i));
_html.Append(".com'>").Append(_wrds[_j]).Append("</a>");
 }else {
// When _linkall is false, every cell is rendered as an image named by the lowercased word.
_html.Append("<img src='"+_wrds[_j].toLowerCase()+"'>");
 };
_html.Append("</td>");
 }
};
_html.Append("</tr>").Append(Common.CRLF);
 }
};
_html.Append("</table></body></html>");
return _html.ToString();
}
/**
 * There are no globals to set, so this returns an empty string.
 */
public static String  _process_globals() throws Exception{
return "";
}
}
