/*
 * Sets LayoutBuilder's scale rate to 0.3, then passes the whole view map to scaleAll.
 */
package b4a.edsfl.fuzex.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_script { 
public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) { 
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);


}
}
