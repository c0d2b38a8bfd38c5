/*
 * Starts the game as the program does, with the home folder in a fresh temporary folder, then
 * stops its loop so that a test drives Manage frame by frame; close disposes the windows.
 */
import java.io.File;
import java.nio.file.Files;

class GameFixture {
  static void start() throws Exception {
    start(Files.createTempDirectory("jkobo").toFile());
  }

  static void start(File home) throws Exception {
    System.setProperty("user.home", home.toString());
    JKobo.main(new String[0]);
    JKobo.running = false;
    JKobo.loop.join();
  }

  static void close() {
    JKobo.close();
  }

  /** Presses and releases the fire key in title mode, which starts a game. */
  static void play() {
    JKobo.Context.play.shot = true;
    frames(1);
    JKobo.Context.play.shot = false;
  }

  /** Fires one pair of beams, the first toward direction di, in one frame. */
  static void fire(int di) {
    JKobo.Context.myship.di = di;
    play();
  }

  /** Runs n frames of the game. */
  static void frames(int n) {
    for (int i = 0; i < n; i++) JKobo.Context.manage.frame();
  }

  /** Lays tiles, x y chip in turn, and stands a cannon or a core where it belongs. */
  static void lay(int... chips) {
    for (int i = 0; i < chips.length; i += 3) {
      JKobo.Context.space.setChipNumber(chips[i], chips[i + 1], chips[i + 2]);
      int kind = chips[i + 2] == Map.CORE ? Enemies.CORE : Integer.bitCount(chips[i + 2]) == 1 ? Enemies.CANNON : 0;
      if (kind != 0) JKobo.Context.enemies.make(kind, chips[i] * 16 + 8, chips[i + 1] * 16 + 8, 0, 0, 0);
    }
    JKobo.Context.radar.prepare();
  }
}
