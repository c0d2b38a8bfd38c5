/*
 * Starts the game: reads the options, builds the play window and the objects that JKobo.Context
 * holds, then runs the game loop, about 30 frames a second, that drives Manage.
 */
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;
import java.util.Random;
import java.util.ResourceBundle;

class JKobo {
  static final int FRAME_MILLIS = 33;

  /** The objects of the running game, as the other classes read them. */
  static class Context {
    static int scale_log2;
    static ScaleParms scale_parms;
    static PlayWin play;
    static Radar radar;
    static Space space;
    static Scene scenes[];
    static Enemies enemies;
    static Random rand_num;
    static MyShip myship;
    static Manage manage;
    static boolean cheat_mode;
    static String app_path;
    static ScoreWin wscore;

    static ResourceBundle getResourceBundle() {
      return ResourceBundle.getBundle("JKoboResources");
    }
  }

  static volatile boolean running;
  static Thread loop;

  public static void main(String args[]) {
    Context.scale_log2 = 0;
    Context.cheat_mode = false;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-scale") && i + 1 < args.length) {
        Context.scale_log2 = Math.min(1, Math.max(0, Integer.parseInt(args[++i])));
      } else if (args[i].equals("-cheat")) {
        Context.cheat_mode = true;
      }
    }
    Context.scale_parms = new ScaleParms(Context.scale_log2);
    Context.app_path = System.getProperty("user.home") + File.separator;
    Context.rand_num = new Random();
    Context.scenes = Scene.load(JKobo.class.getResourceAsStream("/scenes.txt"));

    // Radar and Space draw into images of the play window's canvas, so it comes first.
    Context.play = new PlayWin();
    Context.enemies = new Enemies();
    Context.radar = new Radar();
    Context.space = new Space();
    // The radar's dots and the stars are 1 by 1 ovals, which only pure strokes fill.
    for (Graphics2D g : new Graphics2D[] { (Graphics2D)Context.radar.getRadarGraphics(),
        (Graphics2D)Context.space.getSpaceGraphics() }) {
      g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }
    Context.myship = new MyShip();
    Context.wscore = new ScoreWin(Context.getResourceBundle().getString("ScoreWinTitle.message"));
    // The keys stay on the game window when the score window shows.
    Context.wscore.setFocusableWindowState(false);
    Context.manage = new Manage();

    running = true;
    loop = new Thread(() -> {
      while (running) {
        long next = System.currentTimeMillis() + FRAME_MILLIS;
        Context.manage.frame();
        long rest = next - System.currentTimeMillis();
        if (rest > 0) {
          try {
            Thread.sleep(rest);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    }, "JKobo loop");
    loop.start();
  }

  /** Stops the game loop, then closes space, radar, the score window and the play window. */
  static void close() {
    running = false;
    if (loop != null && loop != Thread.currentThread()) {
      try {
        loop.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    Context.space.close();
    Context.radar.close();
    Context.wscore.close();
    Context.play.dispose();
  }
}
