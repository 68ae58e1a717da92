/*
 * Runs a minigame drawn on a 128 by 128 Minecraft map. Each render call stores the current canvas
 * and lets the subclass draw through the pixel, shape, text and image helpers. It then adds an
 * optional debug overlay, runs the shaders and copies the frame to spectators. All drawing goes
 * through drawPixel with one shared current palette byte (drawColor), which helpers that switch
 * colour restore afterwards. Game objects made with createInstance are drawn by layer in
 * drawObjects. endGame stops rendering, removes holograms, runs the final command and can push the
 * stats gathered in currentStats to the database.
 */
package xyz.obvodex.miniboardgames.games.map;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapFont;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.GameInfo;
import xyz.obvodex.miniboardgames.games.GameType;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.games.map.shaders.Shader;
import xyz.obvodex.miniboardgames.messages.Titles;
import xyz.obvodex.miniboardgames.utils.CompatiblityUtils;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MapChatColor;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.Vector2;

/** A class that simplifies the method of creating a map game */
public abstract class MapGame extends MapRenderer implements GameInfo, MBGGame{

  /* ---------------- Draw stuff ----------------  */
  private byte drawColor;
  /**
   * Palette byte that clear() paints over every pixel; drawColor, the byte each draw helper
   * writes, is swapped out and restored around helpers that need another colour.
   */
  private byte clearColor;
  /**
   * When true, drawRectangle outlines skip every pixel whose x+y is odd, giving a dashed border;
   * collision boxes are dashed the same way whatever this holds.
   */
  private boolean dotted = false;

  /**
   * canvas, player and view are overwritten at the start of every render call, so the draw helpers
   * act on the canvas of the frame being rendered.
   */
  public MapCanvas canvas;
  public Player player;
  public MapView view;

  /**
   * Render calls counted since the last once-a-second update; updateTps copies the count into
   * lastTps and resets it to zero.
   */
  protected int tps = 0;
  private int lastTps = 0;
  private long lastTpsUpdate = 0;

  /**
   * Milliseconds each object took in the latest drawObjects pass, keyed by class name, '@' and
   * hash code; shownDrawTimes is the snapshot the debug overlay reads, refreshed about once a
   * second.
   */
  private HashMap<String, Long> drawTimes = new HashMap<>();
  private HashMap<String, Long> shownDrawTimes = new HashMap<>();

  /* ---------------- Game stuff ----------------  */
  public float vInput;
  /**
   * vInput is set to 1 or -1 by onPlayerMoveEvent and reset to 0 at the end of every render, so a
   * game sees a move only in the next frame; hInput is not written here.
   */
  public float hInput;

  // Images holder
  public static final HashMap<String, AssetsControl> assets = new HashMap<>();

  /**
   * Set once by endGame; afterwards render returns at once and a second endGame does nothing.
   */
  private boolean ended = false;

  /**
   * Objects added by createInstance; drawObjects draws them by layer and getGameObjectAs indexes
   * this list.
   */
  public List<GameObject> gameObject = new ArrayList<>();
  /**
   * Spectator UUIDs; updateSpectator drops those whose player is no longer online, while
   * getSpectators only skips them.
   */
  public List<UUID> spectators = new ArrayList<>();
  /**
   * Applied in list order to every pixel after the game's own drawing and the debug overlay.
   */
  public List<Shader> shaders = new ArrayList<>();

  /**
   * debug draws the TPS line and per-class draw times over the frame; drawCollisionBox outlines
   * each object's box and makes every rectangle outline dashed.
   */
  public boolean debug = false;
  public boolean drawCollisionBox = false;
  public boolean drawTimeMessages = false;

  /* ---------------- Holograms stuff ----------------  */
  public HashMap<UUID, LinkedHashMap<String, Integer>> currentStats = new HashMap<>();
  /**
   * One hologram per player UUID, created in initialize and deleted by endGame through
   * deleteHolograms.
   */
  public HashMap<UUID, Hologram> holograms = new HashMap<>();

  public MapGame(){
    super();
  }

  /**
   * deltaZ is from minus to, so moving toward smaller Z gives 1: going from z 10.0 to 9.5 gives
   * 0.5, so vInput becomes 1. A move with no Z change leaves vInput as it was.
   */
  public void onPlayerMoveEvent(PlayerMoveEvent e){
    float deltaZ = (float)(e.getFrom().getZ()-e.getTo().getZ());
    if(deltaZ!=0.0f)
      vInput = deltaZ>0?1:-1;
  }

  public void onPlayerInteractEvent(PlayerInteractEvent e) {

  }

  /**
   * Stores the view, starts the tps clock, optionally puts a hologram four blocks above the
   * player, then hands over to onGameStart. The player field must already be set when holograms
   * are enabled, since its location is read here.
   */
  public void initialize(MapView view){
    this.view = view;
    lastTpsUpdate = System.currentTimeMillis();

    if(MBG.getInstance().useHolographicDisplays && ConfigurationManager.getConfigNode("mbg.mapHolograms", Boolean.class)){
      Location location = player.getLocation();
      Hologram hologram = HologramsAPI.createHologram(MBG.getInstance(), new Location(location.getWorld(), location.getX(), location.getY()+4, location.getZ()));
      // The text is the configured mbg.hologram line with {game} replaced by the coloured display
      // name and '&' codes turned into chat colours.
      hologram.appendTextLine(ChatColor.translateAlternateColorCodes('&', Helper.format(ConfigurationManager.getConfigNode("mbg.hologram", String.class),
              "{game}:"+ this.getMinigameNameColor() + this.getStringNode("displayName"))));
      holograms.put(player.getUniqueId(), hologram);
    }

    onGameStart();
  }

  public abstract void onGameStart();

  public void onAssetRegister(){

  }

  /**
   * Called by the server for each map frame. The order draw, debug overlay, shaders, spectator
   * copy means overlays are shaded too and spectators get the finished frame. Errors thrown by
   * draw are printed and the frame still completes.
   */
  @Override
  public void render(MapView view, MapCanvas canvas, Player player) {
    if(ended) return;
    // An entry is created only while no stats exist, so just the first player to render gets one,
    // starting with timesPlayed 1; incrementStat depends on it.
    if(currentStats.size() == 0){
      LinkedHashMap<String, Integer> stats = new LinkedHashMap<>();
      stats.put("timesPlayed", 1);
      currentStats.put(player.getUniqueId(), stats);
    }

    this.player = player;
    this.canvas = canvas;
    this.view = view;

    // tps counts render calls. About once a second the count is stored in lastTps and the
    // per-object draw times are copied into shownDrawTimes for the debug overlay.
    if((System.currentTimeMillis() - lastTpsUpdate) >= 1000){
      updateTps();
    }

    try{
      draw(canvas, player);
    }catch (Exception e){
      e.printStackTrace();
    }

    if(debug){
      byte oldColor = drawColor;
      drawColor = matchColor(Color.GREEN);
      drawText(0, 0, MinecraftFont.Font, "TPS: " + lastTps+", OB: "+gameObject.size(), false);
      final int namesize = MinecraftFont.Font.getHeight();

      int iterate = 1;
      final HashMap<String, Map.Entry<Long, Integer>> saves = new HashMap<>();
      for(Map.Entry<String, Long> time : shownDrawTimes.entrySet()){
        // Text before '@' is the class name; dots become commas so the later split on ',' keeps
        // only the simple name, e.g. a.b.Ball@77 becomes a,b,Ball and is shown as Ball.
        String key = time.getKey().split("@")[0].replace(".", ",");
        if(!saves.containsKey(key)){
          saves.put(key, new Map.Entry<Long, Integer>() {
            @Override
            public Long getKey() {
              return time.getValue();
            }

            @Override
            public Integer getValue() {
              return 1;
            }

            @Override
            public Integer setValue(Integer integer) {
              return 1;
            }
          });
        }else{
          // Another object of the same class raises the count by one and replaces the shown time
          // with this object's, so two Ball objects read like Ballx2 3, where 3 is the last time
          // met in HashMap order.
          final int j = saves.get(key).getValue();
          saves.put(key, new Map.Entry<Long, Integer>() {
            @Override
            public Long getKey() {
              return time.getValue();
            }

            @Override
            public Integer getValue() {
              return j+1;
            }

            @Override
            public Integer setValue(Integer integer) {
              return 0;
            }
          });
        }
      }

      for(Map.Entry<String, Map.Entry<Long, Integer>> name : saves.entrySet()){
        // Each class gets its own line below the TPS line, one font height apart.
        drawText(0, namesize*iterate, MinecraftFont.Font, name.getKey().split(",")[name.getKey().split(",").length-1]+
                "x"+name.getValue().getValue()+" "+name.getValue().getKey(), false);
        iterate++;
      }
      drawColor = oldColor;
    }

    byte oldColor = drawColor;
    for(Shader shader : shaders){
      for(int x = 0; x < getSize(); x++){
        for(int y = 0; y < getSize(); y++){
          try{
            int color = canvas.getPixel(x, y);

            // Every pixel of the finished frame goes through each shader in list order, so later
            // shaders see the output of earlier ones. If a shader throws, the pixel keeps its
            // colour.
            drawColor = matchColor(shader.main(x, y, CustomMapPalette.getColor(color), this));
            drawPixel(x, y);
          }catch(Exception e){}
        }
      }
    }
    drawColor = oldColor;

    updateSpectator();

    tps ++;
    // Movement input counts for one frame only.
    vInput = 0;
  }

  public static int getFontWidth(String s){
    // In that mode every character is counted as 10 pixels, so "abc" is 30 wide.
    if(ConfigurationManager.getConfigNode("mbg.useChineseMapSystem", Boolean.class)) return s.length()*10;
    return MinecraftFont.Font.getWidth(s);
  }

  public void updateSpectator(){
    HashMap<Vector2, Byte> table = new HashMap<>();
    // The frame is copied only when someone is watching. The map of each spectator's held map is
    // overwritten pixel by pixel, and only when its first renderer is a Spectator that has been
    // rendered once (its canvas is known).
    if(spectators.size() != 0)
      for(int x = 0; x<getSize(); x++){
        for(int y = 0; y<getSize(); y++){
          table.put(new Vector2(x, y), canvas.getPixel(x, y));
        }
      }
    for(int i = 0; i<spectators.size(); i++){
      Player player = Bukkit.getPlayer(spectators.get(i));
      if(player != null){
        if(player.getItemInHand() != null && MaterialFallback.FILLED_MAP.compare(player.getItemInHand())){
          // The held map's id is taken from the item's durability value.
          MapView map = Bukkit.getMap(player.getItemInHand().getDurability());
          MapRenderer m = map.getRenderers().get(0);
          if(m instanceof Spectator && ((Spectator)m).canvas != null){
            for(Map.Entry<Vector2, Byte> pixel : table.entrySet()){
                ((Spectator)m).canvas.setPixel(pixel.getKey().getX(), pixel.getKey().getY(), pixel.getValue());
            }
          }
        }
      }else{
        // Removing at i shifts the next spectator into slot i, so i steps back to visit it.
        spectators.remove(i--);
      }
    }
  }

  /**
   * Shifts the whole frame by (screenX, screenY): every pixel is recorded, the canvas cleared to
   * clearColor, and each pixel redrawn at its offset. With screenX 5 the pixel at (0,0) lands on
   * (5,0); pixels pushed past the edge are dropped by drawPixel and the uncovered strip keeps the
   * clear colour.
   */
  public void moveScreen(int screenX, int screenY){
    HashMap<Vector2, Byte> table = new HashMap<>();
    for(int y = 0; y<getSize(); y++){
      for(int x = 0; x<getSize(); x++){
        table.put(new Vector2(x, y), canvas.getPixel(x, y));
      }
    }
    clear();

    byte oldcolor = drawColor;
    for(Map.Entry<Vector2, Byte> pixel : table.entrySet()){
      drawColor = pixel.getValue();
      drawPixel(pixel.getKey().getX()+screenX, pixel.getKey().getY()+screenY);
    }
    drawColor = oldcolor;
  }

  public void drawObjects(){
    // Sorting a copy leaves gameObject's order untouched. Lower layers draw first so higher ones
    // paint over them, and Collections.sort is stable, so equal layers keep list order.
    LinkedList<GameObject> sorted = new LinkedList<>();
    for(int i = 0; i<gameObject.size(); i++){
      sorted.add(gameObject.get(i));
    }
    Collections.sort(sorted, new Comparator<GameObject>() {
      @Override
      public int compare(GameObject gameObject, GameObject t1) {
        return Integer.compare(gameObject.getLayer(), t1.getLayer());
      }
    });
    // Rebuilt every pass, so removed objects vanish from the next snapshot.
    drawTimes.clear();
    for(GameObject g : sorted){
      long start = System.currentTimeMillis();
      g.draw(this);
      long r = System.currentTimeMillis() - start;
      drawTimes.put(g.getClass().getName()+"@"+g.hashCode(), r);
    }
    for(int i = 0; i<gameObject.size(); i++){
      // Boxes are drawn after every object so they sit on top, spanning from the position plus
      // collision offsets to the position plus width and height.
      if(drawCollisionBox) {
        byte oldColor = drawColor;
        setDrawColor(Color.CYAN);
        GameObject g = gameObject.get(i);
        drawRectangle(g.x + g.getCollisionXOffset(), g.y + g.getCollisionYOffset(), g.x + g.getWidth(), g.y + g.getHeight(), false);
        drawColor = oldColor;
      }
    }
  }

  /**
   * Runs about once a second from render: snapshots the draw times for the overlay and turns the
   * render count into lastTps.
   */
  private void updateTps(){
    shownDrawTimes.clear();
    shownDrawTimes.putAll(drawTimes);

    lastTpsUpdate = System.currentTimeMillis();
    lastTps = tps;
    tps = 0;
  }

  public abstract void draw(MapCanvas canvas, Player player);

  /**
   * Position is set before initialize so the object can read it; the same object is added to the
   * drawn list and returned.
   */
  public GameObject createInstance(int x, int y, GameObject obj){
    obj.x = x;
    obj.y = y;
    obj.initialize(this);
    this.gameObject.add(obj);
    return obj;
  }

  public void clear(){
    byte oldColor = drawColor;
    drawColor = clearColor;
    for(int x = 0; x < getSize(); x++){
      for(int y = 0; y < getSize(); y++){
        drawPixel(x, y);
      }
    }
    drawColor = oldColor;
  }

  public void drawPixel(int x, int y){
    // Coordinates outside the range are ignored, so shapes may run off the edge. The pixel is
    // written only when its colour differs.
    if(x > 128 || x < 0 || y > 128 || y < 0) return;
    if(canvas.getPixel(x, y) != drawColor)
      canvas.setPixel(x, y, drawColor);
  }

  /**
   * Covers x from the smaller to the larger value, excluding the larger, and the same for y. An
   * outline keeps the first row and column of the given corners and the ones just before the
   * second: drawRectangle(0,0,4,3,false) marks columns 0 and 3 and rows 0 and 2.
   */
  public void drawRectangle(int x1, int y1, int x2, int y2, boolean fill){
    for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) {
      for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++) {
        if(!fill){
          if(x == x1 || y == y1 || x+1 == x2 || y+1 == y2){
            if(dotted || drawCollisionBox){
              // (x+y) & 1 is 1 for odd sums, which are skipped: (0,0) is drawn, (1,0) is not.
              if(!((x+y & 1) == 0)) continue;
            }
            drawPixel(x, y);
          }
        }else{
          drawPixel(x, y);
        }
      }
    }
  }

  /**
   * The far corner is excluded by drawRectangle, so a width of 4 covers four columns.
   */
  public void drawRect(int x1, int y1, int width, int height, boolean fill){
    drawRectangle(x1, y1, x1+width, y1+height, fill);
  }

  /**
   * Marks pixels whose squared distance from the centre is below r squared; hollow keeps only
   * those at least (r-1) squared away. For r = 3, filled takes squared distances 0 to 8 and hollow
   * takes 4 to 8.
   */
  public void drawCircle(int xc, int yc, int r, boolean hollow){
    for(int x = xc-r; x<=xc+r; x++){
      for(int y = yc-r; y<=yc+r; y++){
        double res = (xc-x)*(xc-x) + (yc-y)*(yc-y);
        if(res < r*r){
          if(hollow){
            if(!(res < (r-1)*(r-1))){
              drawPixel(x, y);
            }
          }else{
            drawPixel(x, y);
          }
        }
      }
    }
  }

  /**
   * Plus shape: the point and its four neighbours.
   */
  public void drawPoint(int x, int y){
    drawPixel(x, y);
    drawPixel(x-1, y);
    drawPixel(x+1, y);
    drawPixel(x, y-1);
    drawPixel(x, y+1);
  }

  public void drawTextCentered(int x, int y, MapFont font, String text, boolean shadow) {
    // Centring counts 8 pixels per character and moves up by half the font height.
    drawText(x-(text.length()*8)/2, y-font.getHeight()/2, font, text, shadow);
  }

  /**
   * Draws with the current drawColor, which inline codes can change and which is restored at the
   * end. A newline returns to the starting x and moves down one font height plus a pixel.
   */
  public void drawText(int x, int y, MapFont font, String text, boolean shadow) {
    byte oldColor = drawColor;
    int originalX = x;
    boolean bold = false;

    text = MapChatColor.replaceColorCode(text);
    // In this mode the text, colour codes stripped, is drawn by AWT into a 128 by 128 image at
    // baseline 11 and copied through drawImage; the MapFont is not used.
    if(ConfigurationManager.getConfigNode("mbg.useChineseMapSystem", Boolean.class)){
      BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = img.createGraphics();
      g2.drawString(ChatColor.stripColor(
              ChatColor.translateAlternateColorCodes('&', text)
              ), 0, 11);
      g2.dispose();
      drawImage(x, y, img);
    }else {
      // Invalid text throws before any pixel is drawn.
      if (!font.isValid(text)) {
        throw new IllegalArgumentException("text contains invalid characters");
      }

      if (font.isValid(text)) {
        for (int i = 0; i < text.length(); ++i) {
          char ch = text.charAt(i);
          if (ch == '\n') {
            x = originalX;
            y += (font.getHeight() + 1);
            continue;
          } else if (ch == '§') {
            // Once a '§' is seen, the next character is read unchecked, so a '§' at the very end
            // of the text throws StringIndexOutOfBoundsException. The i += 1 and the loop's ++i
            // move past the marker and the code letter.
            if (text.charAt(i + 1) == 'l') {
              bold = true;
              i += 1;
            } else if (text.charAt(i + 1) == 'r' || text.charAt(i + 1) == 'm' || text.charAt(i + 1) == 'n'
                    || text.charAt(i + 1) == 'o') {
              if (text.charAt(i + 1) == 'r') {
                bold = false;
              }

              i += 1;
            } else {
              // Color codes are written as §<palette byte>;
              int semi = text.indexOf(';', i);
              if (semi >= 0) {
                try {
                  bold = false;
                  // For "§34;Hi" the byte 34 becomes drawColor, i jumps to the ';' and the loop's
                  // ++i resumes at 'H'. If no ';' follows or the text is not a byte, the '§' is
                  // drawn as an ordinary character when the font has it.
                  drawColor = Byte.parseByte(text.substring(i + 1, semi));
                  i = semi;
                  continue;
                } catch (NumberFormatException ex) {
                }
              }
            }
          }
          MapFont.CharacterSprite sprite = font.getChar(text.charAt(i));
          if (sprite == null) {
            continue;
          }
          for (int r = 0; r < font.getHeight(); ++r) {
            for (int c = 0; c < sprite.getWidth(); ++c) {
              if (sprite.get(r, c)) {
                // Bold or shadow draws each set pixel twice: once in drawColor, then one pixel
                // down and right in a darker colour, after which drawColor is brightened for the
                // next pixel. A palette lookup that fails leaves the colour as it was.
                if (shadow || bold) {
                  drawPixel(x + c, y + r);
                  try {
                    drawColor = CustomMapPalette.matchColor(CustomMapPalette.getColor(drawColor).darker());
                  } catch (Exception ignore) {
                  }
                  drawPixel(x + c + 1, y + r + 1);
                  try {
                    drawColor = CustomMapPalette.matchColor(CustomMapPalette.getColor(drawColor).brighter());
                  } catch (Exception ignore) {
                  }
                } else {
                  drawPixel(x + c, y + r);
                }
              }
            }
          }
          // Each character advances by its width plus one pixel of spacing.
          x += sprite.getWidth() + 1;
        }
      }
    }
    drawColor = oldColor;
  }

  public void drawImage(int x, int y, Image image) {
    drawImage(x, y, renderImage(image), image.getWidth(null), image.getHeight(null));
  }

  public byte[] renderImage(Image image) {
    return CustomMapPalette.imageToBytes(image);
  }

  public void drawImage(int x, int y, byte[] colors, int width, int height) {
    // Color 0 is treated as transparent and left undrawn
    byte oldColor = drawColor;
    for (int xx = 0; xx < width; ++xx) {
      for (int yy = 0; yy < height; ++yy) {
        // colors is read row by row: with width 4, pixel (1,2) is index 2*4+1 = 9.
        drawColor = colors[yy * width + xx];
        if (drawColor != 0) {
          drawPixel(x + xx, y + yy);
        }
      }
    }
    drawColor = oldColor;
  }

  /**
   * Paints the image into an ARGB buffer so any Image type can be read as int pixels, swaps
   * colours listed in dependence, then matches each to a palette byte. A colour must equal a key
   * exactly, alpha included; since c changes inside the loop, a replacement that is itself a key
   * may be swapped again, depending on map order.
   */
  public byte[] imageToBytes(Image image, HashMap<Color, Color> dependence) {
    BufferedImage temp = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = temp.createGraphics();
    g2.drawImage(image, 0, 0, null);
    g2.dispose();
    int[] table = new int[temp.getWidth()*temp.getHeight()];
    temp.getRGB(0, 0, temp.getWidth(), temp.getHeight(), table, 0, temp.getWidth());
    byte[] newcachedImage = new byte[temp.getWidth()*temp.getHeight()];
    for(int i = 0; i < table.length; i++){
      Color c = new Color(table[i], true);
      if(dependence != null)
        for(Map.Entry<Color, Color> e : dependence.entrySet()){
          if(c.equals(e.getKey())){
            c = e.getValue();
          }
        }

      newcachedImage[i] = matchColor(c);
    }

    return newcachedImage;
  }

  /**
   * Side length of the canvas in pixels, used by every full-frame loop.
   */
  public int getSize(){
    return 128;
  }

  public byte matchColor(Color color){
    return CustomMapPalette.matchColor(color);
  }

  public void setDrawColor(byte color){
    drawColor = color;
  }

  public void setDrawColor(Color color){
    setDrawColor(matchColor(color));
  }

  public byte getDrawColor() {
    return drawColor;
  }

  @Override
  public GameType getType(){
    return GameType.MAP;
  }

  // More draw
  public boolean isDotted(){
    return dotted;
  }

  public void setDotted(boolean on){
    dotted = on;
  }

  public byte getClearColor() {
    return clearColor;
  }

  public void setClearColor(byte color){
    clearColor = color;
  }

  public void setClearColor(Color color){
    clearColor = matchColor(color);
  }

  /** Get gamemode specific config nodes */
  public <E> E getConfigNode(String node, Class<E> clazz){
    // Nodes are looked up under this game's program name.
    return ConfigurationManager.getGameNode(getProgramName(), node, clazz);
  }

  @Override
  public String getStringNode(String node, String... vars){
    // Each var is "placeholder:value": "{player}:Steve" replaces every {player} with Steve. The
    // value ends at a second ':' if there is one.
    String str = getConfigNode(node, String.class);
    for(String s : vars){
      String[] v = s.split(":");
      str = str.replace(v[0], v[1]);
    }
    return str;
  }

  public String getStringNodeWithVanillaColors(String node, String... vars){
    String str = getConfigNode(node, String.class);
    for(String s : vars){
      String[] v = s.split(":");
      str = str.replace(v[0], v[1]);
    }
    // Same substitution as getStringNode, then '&' codes become chat colours.
    return ChatColor.translateAlternateColorCodes('&', str);
  }

  @Override
  public String getDisplayName(){
    return this.getMinigameNameColor() + this.getStringNode("displayName");
  }

  /** Register database stats */
  @Override
  public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> hashmap){
    return hashmap;
  }

  /** Register config nodes, good for default config values  */
  @Override
  public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> hashMap){
    return hashMap;
  }

  @Override
  public String getGameInstructions(){
    return "none";
  }

  /**
   * lastTps capped at 20, as a percentage of 20: 15 gives 75.0, 30 gives 100.0.
   */
  public double getTpsPercentage(){
    return ((Math.min(lastTps, 20)))/20.0*100;
  }

  public int getTps(){
    return lastTps;
  }

  public long getLastTPSUpdate() {
    return lastTpsUpdate;
  }

  public void sendTitleAll(String title, String subtitle){
    // The title goes to the player and each online spectator; a non-empty title or subtitle is
    // also sent to all of them as a chat line.
    new Titles(title, subtitle).send(player);
      for(Player player : getSpectators())
        new Titles(title, subtitle).send(player);
      if(!title.isEmpty())
        sendChatMessageAll(title);
      if(!subtitle.isEmpty())
        sendChatMessageAll(subtitle);
  }

  public void sendChatMessageAll(String message){
      // Each line gets the configured mbg.header_special prefix with {subheader} set to the
      // coloured display name.
      player.sendMessage(Helper.format(ConfigurationManager.getConfigNode("mbg.header_special", String.class),
        "{subheader}:"+this.getMinigameNameColor()+this.getStringNode("displayName")) + " " + ChatColor.translateAlternateColorCodes('&', message));
      for(Player p : getSpectators()){
        p.sendMessage(Helper.format(ConfigurationManager.getConfigNode("mbg.header_special", String.class),
          "{subheader}:"+this.getMinigameNameColor()+this.getStringNode("displayName")) + " " + ChatColor.translateAlternateColorCodes('&', message));
      }
  }

  /**
   * Reads column name from the first row for this player in the game's table. Returns -1 when
   * there is no row or the query fails; try-with-resources closes the result set in both cases.
   */
  public int getOnlinePlayerStat(UUID uuid, String name){
    try(ResultSet dbset = MBG.getDataBaseManager().query("SELECT * FROM `"+ this.getDBName() +
                "` WHERE `player` = '" + uuid.toString() + "'")){
        if(dbset.next()){
          return dbset.getInt(name);
        }
    }catch (Exception e) {
      MBG.getInstance().getLogger().warning("Error when " + getName() + " try to get " + uuid + " pushed stat " + name + " (If is default game, report to plugindev)");
      if(e instanceof SQLException){
        MBG.getInstance().getLogger().warning("Error code: " + ((SQLException) e).getErrorCode());
      }
      e.printStackTrace();
    }
    return -1;
  }

  public void playSoundAll(SoundHelper sound, float volume, float pitch){
    // Plays only to the game's player, not to spectators.
    SoundHelper.playSound(player, sound, volume, pitch);
  }

  public void incrementStat(UUID uuid, String name, int amount){
    // Adds amount to the stat or starts it at amount. The uuid needs an entry in currentStats,
    // which render creates for the first player.
    LinkedHashMap<String, Integer> hash = currentStats.get(uuid);
    if(hash.containsKey(name)){
      hash.put(name, hash.get(name)+amount);
    }else{
      hash.put(name, amount);
    }
    currentStats.put(uuid, hash);
  }

  public void pushStatsToDB(){
    for(Map.Entry<UUID, LinkedHashMap<String, Integer>> set : currentStats.entrySet()) {
      // One row per player: the player column holds the UUID text and each stat becomes a column
      // of the same name.
      LinkedHashMap<String, Object> row = new LinkedHashMap<>();
      row.put("player", set.getKey().toString());

      for (Map.Entry<String, Integer> stat : set.getValue().entrySet()) {
        row.put(stat.getKey(), stat.getValue());
      }
      MBG.getDataBaseManager().putValues(getDBName(), row, true);
    }
  }

  public HashMap<String, Integer> getPlayerStats(UUID uuid){
    // Returns the live map, so changes to it are pushed by pushStatsToDB.
    return currentStats.get(uuid);
  }

  public void sendChatBroadcast(String message){
    for(Player player : Bukkit.getOnlinePlayers()){
      player.sendMessage(Helper.format(ConfigurationManager.getConfigNode("mbg.header_special", String.class),
        "{subheader}:"+this.getMinigameNameColor()+this.getStringNode("displayName")) + " " + ChatColor.translateAlternateColorCodes('&', message));
    }
  }

  // This will execute the finalCommand if exists, delete the holograms and push the stats to database
  public void endGame(boolean saveStats, Player... players) {
    // The ended flag makes the rest run once and stops further rendering.
    if(ended) return;
    ended = true;
    // The map is taken from the player's hand only when its id matches this view.
    if(player.getItemInHand() != null && CompatiblityUtils.getMapId(player.getItemInHand()) == view.getId()){
      player.setItemInHand(new ItemStack(Material.AIR));
    }

    // The finalCommand node, with {player} filled in, runs from the console once per non-null
    // player passed.
    if(ConfigurationManager.getGameNode(getProgramName(), "finalCommand", String.class) != null){
      for(Player player : players){
        if(player != null)
          Helper.executeCommandLine(getStringNode("finalCommand", "{player}:"+player.getName()), Bukkit.getConsoleSender());
      }
    }
    this.deleteHolograms();
    // The game leaves the plugin's list whatever saveStats holds; metrics and stats are pushed
    // only when it is true.
    MBG.getInstance().mapGames.remove(this);
    if(saveStats){
      Helper.useGameMetrics(this.getProgramName());
      pushStatsToDB();
    }
  }

  public void deleteHolograms(){
    // Holograms are deleted but their entries stay in the map.
    for(Map.Entry<UUID, Hologram> map : holograms.entrySet()){
      map.getValue().delete();
    }
  }

  public Player[] getSpectators(){
    List<Player> l = new ArrayList<>();
    for(int i = 0; i<spectators.size(); i++){
      // Offline spectators are skipped here and removed from the list only by updateSpectator.
      Player p = Bukkit.getPlayer(spectators.get(i));
      if(p != null)
        l.add(p);
    }
    return l.toArray(new Player[0]);
  }

  public AssetsControl getAssetControl(){
    // Assets are shared by every instance of a game, keyed by the lower-cased game name.
    if(assets.containsKey(this.getName().toLowerCase())){
      return assets.get(this.getName().toLowerCase());
    }else{
      return null;
    }
  }

  public BufferedImage getAsset(int id){
    if(assets.containsKey(this.getName().toLowerCase())){
      return assets.get(this.getName().toLowerCase()).getAssets().get(id);
    }else{
      return null;
    }
  }

  public int addAsset(File file){
    try {
      // Returns -1 if reading the file throws IOException.
      return addAsset(ImageIO.read(file));
    } catch (IOException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Creates the game's AssetsControl on first use. If the list already contains this image its
   * index is returned and nothing is added; otherwise the result of AssetsControl.addAsset is
   * returned.
   */
  public int addAsset(BufferedImage img){
    AssetsControl control = getAssetControl();
    if(control == null){
      assets.put(this.getName().toLowerCase(), new AssetsControl());
    }else if(control.getAssets().contains(img)){
      for(int i = 0; i< control.getAssets().size(); i++)
        if(control.getAssets().get(i).equals(img)) return i;
    }

    AssetsControl control2 = getAssetControl();
    int c = control2.addAsset(this, img);

    assets.put(this.getName().toLowerCase(), control2);

    return c;
  }

  public <T> T getGameObjectAs(int index, Class<T> clazz){
    // The cast is unchecked, so a wrong class surfaces as ClassCastException where the result is
    // used.
    return (T) this.gameObject.get(index);
  }
}
