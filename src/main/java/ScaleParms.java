/*
 * The sizes of one scale, from scale_log2 (0 or 1): the map is 64 by 64 tiles, a tile is one
 * sprite, the space is the map in pixels and the radar shows a tile in 1 << scale_log2 pixels.
 */
class ScaleParms {
  static final int MAP_TILES = 64;

  int RadarWidth, RadarHeight;
  int SpaceWidth, SpaceHeight;
  int WindowWidth, WindowHeight;
  int SpriteWidth, SpriteHeight;
  int SpriteWidthShift, SpriteHeightShift;
  int EnemyShift;
  int ShipAxisMove, ShipDiagMove;

  ScaleParms(int scale_log2) {
    RadarWidth = RadarHeight = MAP_TILES << scale_log2;
    SpriteWidth = SpriteHeight = 16 << scale_log2;
    SpriteWidthShift = SpriteHeightShift = 4 + scale_log2;
    SpaceWidth = SpaceHeight = MAP_TILES * SpriteWidth;
    WindowWidth = WindowHeight = 320 << scale_log2;
    EnemyShift = 8;
    ShipAxisMove = 4 << scale_log2;
    ShipDiagMove = 3 << scale_log2;
  }
}
