/*
 * Starts the game as the program does, with the home folder in a fresh temporary folder, then
 * stops its loop so that a test drives Manage frame by frame; close disposes the windows.
 */
import java.nio.file.Files;

class GameFixture {
  static void start() throws Exception {
    System.setProperty("user.home", Files.createTempDirectory("jkobo").toString());
    JKobo.main(new String[0]);
    JKobo.running = false;
    JKobo.loop.join();
  }

  static void close() {
    JKobo.close();
  }

  /** Runs n frames of the game. */
  static void frames(int n) {
    for (int i = 0; i < n; i++) JKobo.Context.manage.frame();
  }
}
