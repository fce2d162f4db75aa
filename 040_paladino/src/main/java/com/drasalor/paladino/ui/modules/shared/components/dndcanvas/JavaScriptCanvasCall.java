/*
 * Collects the attributes of one canvas item as strings through the nested Builder and renders
 * them as JavaScript call statements, one method per client function such as addComponent or
 * addSticker. Each argument becomes a single-quoted JavaScript string. Identifiers and free text
 * go through escape, which maps null to an empty string; most other values go through literal,
 * which maps null to the text null. These methods only build the statements. executeJS separately
 * sends a script to the browser of a given UI as a list of byte values, which the client decodes
 * and evaluates.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import com.drasalor.paladino.ui.PaladinoUI;
import com.vaadin.flow.component.UI;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Instances are created only through Builder, since the constructor is private. Their data leaves
 * only as the strings that the getJavaScriptCallFor methods return.
 */
public class JavaScriptCanvasCall {

  /**
   * Fields are set once from the Builder and never changed afterwards. Numbers and flags are kept
   * as text and copied into the script as given, so the caller must supply values the client
   * function can read.
   */
  private String contextId;
  private String id;
  private String type;
  private String title;
  private String name;
  private String className;
  private String positionX;
  private String positionY;
  private String width;
  private String height;
  private String zOrderNumber;
  private String visible;
  private String selectable;
  private String moveable;
  private String resizeable;
  private String dragable;
  private String description;
  private String dokkeyi;
  private String dokkavkeyi;
  private String firstSpreadPage;
  private String lastSpreadPage;
  private String dpgdokkeyi;
  private String dpgkavkeyi;
  private String dpgsnrs;
  private String rasterfieldNumber;
  private String rasterfieldPageIndex;
  private String rasterfieldPageOffset;
  private String komkeyi;
  private String komkavkeyi;
  private String prokeyi;
  private String prokavkeyi;
  private String elementPageNumber;
  private String status;
  private String elementKey;
  private String assignment;
  private String zoomFactor;
  private String nextClientAction;
  private String selectedCmpIds;
  private String lineShaped;
  private String startingPointCorner;

  /**
   * Sends the script to the client of the given UI through PaladinoUI.callJS. The script travels
   * as numbers, so its quotes, brackets and line breaks cannot end the single-quoted argument of
   * unescapeAndEval.
   */
  public static void executeJS(UI ui, String script){

      // String.replace works on literal text, not on a regex, so this removes only the
      // two-character sequences of a backslash followed by an opening or closing bracket; bare
      // brackets stay in the script.
      String jsEcaped = script
                        .replace("\\[","")
                        .replace("\\]","");

      // map the script to its bytes (platform default charset)
      // and pass them as a comma separated list to the client,
      // which decodes and evaluates the script
      List<String> bytesAsStr = new ArrayList<String>(); 
      byte[] bytes = jsEcaped.getBytes();
      // Byte.toString yields signed decimals. For example, "a:b" gives bytes
      // 97,58,98 and the payload '97,58,98'. With UTF-8 as the default charset, "ä" gives -61,-92.
      // An empty script yields an empty payload.
      for (Byte b : bytes){
        bytesAsStr.add(b.toString());
      }

      // The joined payload holds only digits, minus signs and commas, so it can sit inside the
      // single quotes without escaping; turning it back into text is up to the client function.
      PaladinoUI.callJS(ui, "unescapeAndEval('"+String.join(",", bytesAsStr)+"');");

  }

  public static String escape(String txt){
     return txt != null ? StringEscapeUtils.escapeEcmaScript(txt).replace("[", "\\u005B").replace("]", "\\u005D") : "";
  }

  /**
   * Like escape, but null becomes the four letters null, which is still placed inside quotes. The
   * client therefore receives the string 'null' rather than a JavaScript null and must compare
   * against that text.
   */
  private static String literal(String txt){
     return txt != null ? escape(txt) : "null";
  }

  /**
   * Mutable builder: the constructor takes the three values every call needs, each with-method
   * sets one field and returns this for chaining, and build copies the current values into a new
   * JavaScriptCanvasCall. A builder can be reused, and later builds see any changes made since.
   */
  public static class Builder{

    private String contextId;
    private String id;
    private String type;
    private String title;
    private String name;
    private String className;
    private String positionX;
    private String positionY;
    private String width;
    private String height;
    private String zOrderNumber;
    private String visible;
    private String selectable;
    private String moveable;
    private String resizeable;
    /**
     * Only these two fields have defaults, so addCorrectionMark receives false and none when they
     * are never set; any other unset field arrives as 'null' or as an empty string.
     */
    private String lineShaped = "false";
    private String startingPointCorner = "none";
    private String dragable;
    private String description;
    private String dokkeyi;
    private String dokkavkeyi;
    private String firstSpreadPage;
    private String lastSpreadPage;
    private String dpgdokkeyi;
    private String dpgkavkeyi;
    private String dpgsnrs;
    private String rasterfieldNumber;
    private String rasterfieldPageIndex;
    private String rasterfieldPageOffset;
    private String komkeyi;
    private String komkavkeyi;
    private String prokeyi;
    private String prokavkeyi;
    private String elementPageNumber;
    private String status;
    private String elementKey;
    private String assignment;
    private String zoomFactor;
    private String nextClientAction;
    private String selectedCmpIds;

    /**
     * contextId and id are emitted through escape and type through literal, so passing null here
     * yields '' for the first two and 'null' for type.
     */
    public Builder(String contextId, String id, String type){
      this.contextId = contextId;
      this.id        = id;
      this.type      = type;
    }

    public Builder withTitle(String title){
      this.title = title; 
      return this;
    }

    public Builder withName(String name){
      this.name = name; 
      return this;
    }

    public Builder withClassName(String className){
      this.className = className; 
      return this;
    }

    public Builder withPositionX(String positionX){
      this.positionX = positionX; 
      return this;
    }
    public Builder withPositionY(String positionY){
      this.positionY = positionY; 
      return this;
    }

    public Builder withWidth(String width){
      this.width = width; 
      return this;
    }

    public Builder withHeight(String height){
      this.height = height; 
      return this;
    }

    public Builder withZOrderNumber(String zOrderNumber){
      this.zOrderNumber = zOrderNumber; 
      return this;
    }

    public Builder withVisible(String visible){
      this.visible = visible; 
      return this;
    }

    public Builder withSelectable(String selectable){
      this.selectable = selectable; 
      return this;
    }

    public Builder withMoveable(String moveable){
      this.moveable = moveable; 
      return this;
    }

    public Builder withResizeable(String resizeable){
      this.resizeable = resizeable; 
      return this;
    }

    public Builder withLineShaped(String lineShaped){
      this.lineShaped = lineShaped; 
      return this;
    }

    public Builder withStartingPointCorner(String startingPointCorner){
      this.startingPointCorner = startingPointCorner; 
      return this;
    }

    public Builder withDragable(String dragable){
      this.dragable = dragable; 
      return this;
    }

    public Builder withDescription(String description){
      this.description = description; 
      return this;
    }

    public Builder withDokkeyi(String dokkeyi){
      this.dokkeyi = dokkeyi; 
      return this;
    }

    public Builder withDokkavkeyi(String dokkavkeyi){
      this.dokkavkeyi = dokkavkeyi; 
      return this;
    }

    public Builder withFirstSpreadPage(String firstSpreadPage){
      this.firstSpreadPage = firstSpreadPage; 
      return this;
    }

    public Builder withLastSpreadPage(String lastSpreadPage){
      this.lastSpreadPage = lastSpreadPage; 
      return this;
    }

    /**
     * Writes the same field as withDpgdokkeyi, so whichever of the two is called last decides the
     * value.
     */
    public Builder withDpgkokkeyi(String dpgkokkeyi){
      this.dpgdokkeyi = dpgkokkeyi; 
      return this;
    }

    public Builder withDpgKavkeyi(String dpgkavkeyi){
      this.dpgkavkeyi = dpgkavkeyi; 
      return this;
    }

    public Builder withDpgdokkeyi(String dpgdokkeyi){
      this.dpgdokkeyi = dpgdokkeyi; 
      return this;
    }

    public Builder withDpgsnrs(String dpgsnrs){
      this.dpgsnrs = dpgsnrs; 
      return this;
    }

    public Builder withRasterfieldNumber(String rasterfieldNumber){
      this.rasterfieldNumber = rasterfieldNumber; 
      return this;
    }

    public Builder withRasterfieldPageIndex(String rasterfieldPageIndex){
      this.rasterfieldPageIndex = rasterfieldPageIndex; 
      return this;
    }

    public Builder withRasterfieldPageOffset(String rasterfieldPageOffset){
      this.rasterfieldPageOffset = rasterfieldPageOffset; 
      return this;
    }

    public Builder withKomkeyi(String komkeyi){
      this.komkeyi = komkeyi; 
      return this;
    }

    public Builder withKomkavkeyi(String komkavkeyi){
      this.komkavkeyi = komkavkeyi; 
      return this;
    }

    public Builder withProkeyi(String prokeyi){
      this.prokeyi = prokeyi; 
      return this;
    }

    public Builder withProkavkeyi(String prokavkeyi){
      this.prokavkeyi = prokavkeyi; 
      return this;
    }

    public Builder withElementPageNumber(String elementPageNumber){
      this.elementPageNumber = elementPageNumber; 
      return this;
    }

    public Builder withStatus(String status){
      this.status = status; 
      return this;
    }

    public Builder withElementKey(String elementKey){
      this.elementKey = elementKey; 
      return this;
    }

    public Builder withAssignment(String assignment){
      this.assignment = assignment; 
      return this;
    }

    public Builder withZoomFactor(String zoomFactor){
      this.zoomFactor = zoomFactor; 
      return this;
    }

    public Builder withNextClientAction(String nextClientAction){
      this.nextClientAction = nextClientAction; 
      return this;
    }

    public Builder withSelectedCmpIds(String selectedCmpIds){
      this.selectedCmpIds = selectedCmpIds; 
      return this;
    }

    /**
     * Each call yields a new, independent instance, and the builder keeps its state.
     */
    public JavaScriptCanvasCall build(){
      return new JavaScriptCanvasCall(this);
    }
  }

  /**
   * Copies every builder field by reference; Strings are immutable, so later builder changes do
   * not reach this instance.
   */
  private JavaScriptCanvasCall(Builder builder) {
      this.contextId = builder.contextId;
      this.id = builder.id;
      this.type = builder.type;
      this.title = builder.title;
      this.name = builder.name;
      this.className = builder.className;
      this.positionX = builder.positionX;
      this.positionY = builder.positionY;
      this.width = builder.width;
      this.height = builder.height;
      this.zOrderNumber = builder.zOrderNumber;
      this.visible = builder.visible;
      this.selectable = builder.selectable;
      this.moveable = builder.moveable;
      this.resizeable = builder.resizeable;
      this.lineShaped  = builder.lineShaped;
      this.startingPointCorner  = builder.startingPointCorner;
      this.dragable = builder.dragable;
      this.description = builder.description;
      this.dokkeyi = builder.dokkeyi;
      this.dokkavkeyi = builder.dokkavkeyi;
      this.firstSpreadPage = builder.firstSpreadPage;
      this.lastSpreadPage = builder.lastSpreadPage;
      this.dpgkavkeyi = builder.dpgkavkeyi;
      this.dpgdokkeyi = builder.dpgdokkeyi;
      this.dpgsnrs = builder.dpgsnrs;
      this.rasterfieldNumber = builder.rasterfieldNumber;
      this.rasterfieldPageIndex = builder.rasterfieldPageIndex;
      this.rasterfieldPageOffset = builder.rasterfieldPageOffset;
      this.komkeyi = builder.komkeyi;
      this.komkavkeyi = builder.komkavkeyi;
      this.prokeyi = builder.prokeyi;
      this.prokavkeyi = builder.prokavkeyi;
      this.elementPageNumber = builder.elementPageNumber;
      this.status = builder.status;
      this.elementKey = builder.elementKey;
      this.assignment = builder.assignment;
      this.zoomFactor = builder.zoomFactor;
      this.nextClientAction = builder.nextClientAction;
      this.selectedCmpIds = builder.selectedCmpIds;
  }

  /**
   * Only contextId, id and description pass through escape; the other 27 of the 30 arguments use
   * literal.
   */
  public String getJavaScriptCallForGenericComponent(){

    StringBuilder sb = new StringBuilder();
    // Arguments are positional and must match the parameter order of the client addComponent
    // function. The order differs from the field order in places: className follows type, title
    // and name are not sent, and the rasterfield values go offset, index, number.
    sb.append("addComponent('")
      .append(escape(this.contextId)).append("','")
      .append(escape(this.id)).append("','")
      .append(literal(this.type)).append("','")
      .append(literal(this.className)).append("','")
      .append(literal(this.positionX)).append("','")
      .append(literal(this.positionY)).append("','")
      .append(literal(this.width)).append("','")
      .append(literal(this.height)).append("','")
      .append(literal(this.zOrderNumber)).append("','")
      .append(literal(this.visible)).append("','")
      .append(literal(this.selectable)).append("','")
      .append(literal(this.moveable)).append("','")
      .append(literal(this.resizeable)).append("','")
      .append(literal(this.dragable)).append("','")
      .append(escape(this.description)).append("','")
      .append(literal(this.dokkeyi)).append("','")
      .append(literal(this.dokkavkeyi)).append("','")
      .append(literal(this.firstSpreadPage)).append("','")
      .append(literal(this.lastSpreadPage)).append("','")
      .append(literal(this.dpgdokkeyi)).append("','")
      .append(literal(this.dpgkavkeyi)).append("','")
      .append(literal(this.dpgsnrs)).append("','")
      .append(literal(this.rasterfieldPageOffset)).append("','")
      .append(literal(this.rasterfieldPageIndex)).append("','")
      .append(literal(this.rasterfieldNumber)).append("','")
      .append(literal(this.komkeyi)).append("','")
      .append(literal(this.komkavkeyi)).append("','")
      .append(literal(this.prokeyi)).append("','")
      .append(literal(this.prokavkeyi)).append("','")
      .append(literal(this.elementPageNumber)).append("');");

    return sb.toString();
  }

  /**
   * Sends title and description through escape and ends with moveable, resizeable, lineShaped and
   * startingPointCorner. The last two carry the builder defaults when they are unset.
   */
  public String getJavaScriptCallForCorrectionMark(){

    StringBuilder sb = new StringBuilder();
    sb.append("addCorrectionMark('")
      .append(escape(this.contextId)).append("','")
      .append(escape(this.id)).append("','")
      .append(escape(this.title)).append("','")
      .append(literal(this.type)).append("','")
      .append(literal(this.status)).append("','")
      .append(literal(this.elementKey)).append("','")
      .append(escape(this.description)).append("','")
      .append(literal(this.positionX)).append("','")
      .append(literal(this.positionY)).append("','")
      .append(literal(this.width)).append("','")
      .append(literal(this.height)).append("','")
      .append(literal(this.dpgsnrs)).append("','")
      .append(literal(this.moveable)).append("','")
      .append(literal(this.resizeable)).append("','")
      .append(literal(this.lineShaped)).append("','")
      .append(literal(this.startingPointCorner)).append("');");

    return sb.toString();
  }

  /**
   * Same first twelve arguments, in the same order, as addCorrectionMark, but without its four
   * trailing movement and line fields.
   */
  public String getJavaScriptCallForCorrectionMarkDetails(){

    StringBuilder sb = new StringBuilder();
    sb.append("addCorrectionMarkDetails('")
      .append(escape(this.contextId)).append("','")
      .append(escape(this.id)).append("','")
      .append(escape(this.title)).append("','")
      .append(literal(this.type)).append("','")
      .append(literal(this.status)).append("','")
      .append(literal(this.elementKey)).append("','")
      .append(escape(this.description)).append("','")
      .append(literal(this.positionX)).append("','")
      .append(literal(this.positionY)).append("','")
      .append(literal(this.width)).append("','")
      .append(literal(this.height)).append("','")
      .append(literal(this.dpgsnrs)).append("');");

    return sb.toString();
  }

  /**
   * Uses name rather than title as the third argument and ends with visible. The argument list is
   * identical to that of getJavaScriptCallForDocument; only the client function differs.
   */
  public String getJavaScriptCallForSticker(){

    StringBuilder sb = new StringBuilder();
    sb.append("addSticker('")
      .append(escape(this.contextId)).append("','")
      .append(escape(this.id)).append("','")
      .append(escape(this.name)).append("','")
      .append(literal(this.type)).append("','")
      .append(literal(this.status)).append("','")
      .append(literal(this.positionX)).append("','")
      .append(literal(this.positionY)).append("','")
      .append(literal(this.width)).append("','")
      .append(literal(this.height)).append("','")
      .append(literal(this.dpgsnrs)).append("','")
      .append(literal(this.visible)).append("');");

    return sb.toString();
  }

  /**
   * Eleven arguments, the last being visible as passed, so a visible that was never set arrives as
   * 'null', not as false.
   */
  public String getJavaScriptCallForDocument(){

    StringBuilder sb = new StringBuilder();
    sb.append("addDocument('")
      .append(escape(this.contextId)).append("','")
      .append(escape(this.id)).append("','")
      .append(escape(this.name)).append("','")
      .append(literal(this.type)).append("','")
      .append(literal(this.status)).append("','")
      .append(literal(this.positionX)).append("','")
      .append(literal(this.positionY)).append("','")
      .append(literal(this.width)).append("','")
      .append(literal(this.height)).append("','")
      .append(literal(this.dpgsnrs)).append("','")
      .append(literal(this.visible)).append("');");

    return sb.toString();
  }

  /**
   * Ten arguments: the sticker layout without visible.
   */
  public String getJavaScriptCallForElementBoundingBox(){

    StringBuilder sb = new StringBuilder();
    sb.append("addElementBoundingBox('")
      .append(escape(this.contextId)).append("','")
      .append(escape(this.id)).append("','")
      .append(escape(this.name)).append("','")
      .append(literal(this.type)).append("','")
      .append(literal(this.status)).append("','")
      .append(literal(this.positionX)).append("','")
      .append(literal(this.positionY)).append("','")
      .append(literal(this.width)).append("','")
      .append(literal(this.height)).append("','")
      .append(literal(this.dpgsnrs)).append("');");

    return sb.toString();
  }

  /**
   * Differs from getJavaScriptCallForElementBoundingBox only in the function name; the two
   * argument lists are written out separately, so a change to one does not reach the other.
   */
  public String getJavaScriptCallForElementOverlay(){

    StringBuilder sb = new StringBuilder();
    sb.append("addElementOverlay('")
      .append(escape(this.contextId)).append("','")
      .append(escape(this.id)).append("','")
      .append(escape(this.name)).append("','")
      .append(literal(this.type)).append("','")
      .append(literal(this.status)).append("','")
      .append(literal(this.positionX)).append("','")
      .append(literal(this.positionY)).append("','")
      .append(literal(this.width)).append("','")
      .append(literal(this.height)).append("','")
      .append(literal(this.dpgsnrs)).append("');");

    return sb.toString();
  }

  /**
   * For example, contextId c, id s, type zoom and nothing else set gives
   * addDndCanvasState('c','s','zoom','null','null',''). Because selectedCmpIds goes through
   * escape, an unset selection becomes an empty string, while an unset zoomFactor or
   * nextClientAction becomes 'null'.
   */
  public String getJavaScriptCallForDndCanvasState(){

    StringBuilder sb = new StringBuilder();
    sb.append("addDndCanvasState('")
      .append(escape(this.contextId)).append("','")
      .append(escape(this.id)).append("','")
      .append(literal(this.type)).append("','")
      .append(literal(this.zoomFactor)).append("','")
      .append(literal(this.nextClientAction)).append("','")
      .append(escape(this.selectedCmpIds)).append("');");

    return sb.toString();
  }

}
