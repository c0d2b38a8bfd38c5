/*
 * One stage: its bases, the kinds of enemy its cores send out and how often, the ship's start
 * tile and the waves of enemies that come in turn. load reads the table of scenes from a text
 * file; the entry whose ratio is -1 ends it.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class Scene {
  static class Base {
    int x, y, h, v;
  }

  static class Wave {
    int num, speed, kind;
  }

  int ratio;
  int ek1, ek1_interval, ek2, ek2_interval;
  int startx, starty;
  int base_max;
  Base base[];
  int enemy_max;
  Wave enemy[];

  /**
   * Each line that is not blank or a # comment is one scene: "ratio ek1 ek1_interval ek2
   * ek2_interval startx starty / x y h v, ... / num speed kind, ...".
   */
  static Scene[] load(InputStream in) {
    List<Scene> scenes = new ArrayList<>();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        String parts[] = line.split("/", -1);
        int head[] = numbers(parts[0]);
        Scene s = new Scene();
        s.ratio = head[0];
        scenes.add(s);
        if (s.ratio == -1) break;
        s.ek1 = head[1];
        s.ek1_interval = head[2];
        s.ek2 = head[3];
        s.ek2_interval = head[4];
        s.startx = head[5];
        s.starty = head[6];
        String bases[] = parts[1].split(",");
        s.base_max = bases.length;
        s.base = new Base[bases.length];
        for (int i = 0; i < bases.length; i++) {
          int n[] = numbers(bases[i]);
          s.base[i] = new Base();
          s.base[i].x = n[0];
          s.base[i].y = n[1];
          s.base[i].h = n[2];
          s.base[i].v = n[3];
        }
        String waves[] = parts[2].trim().isEmpty() ? new String[0] : parts[2].split(",");
        s.enemy_max = waves.length;
        s.enemy = new Wave[waves.length];
        for (int i = 0; i < waves.length; i++) {
          int n[] = numbers(waves[i]);
          s.enemy[i] = new Wave();
          s.enemy[i].num = n[0];
          s.enemy[i].speed = n[1];
          s.enemy[i].kind = n[2];
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return scenes.toArray(new Scene[0]);
  }

  static int[] numbers(String s) {
    String words[] = s.trim().split("\\s+");
    int n[] = new int[words.length];
    for (int i = 0; i < words.length; i++) n[i] = Integer.parseInt(words[i]);
    return n;
  }
}
