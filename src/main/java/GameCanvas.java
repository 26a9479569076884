/*
 * Runs a MIDP game screen. A background thread (run) advances game logic each frame and asks for
 * repaints. paint draws whichever screen the static state selects, and keyPressed/keyReleased send
 * input to that same screen. Inside STATE_GAME, nextState picks the active mode and savedState
 * names the scene drawn beneath overlays such as the minimap, popups and in-game menu. Screen
 * changes that need resources go through startLoading, whose steps run a little at a time from
 * drawLoading during paint. Progress and options persist in two RMS record stores through
 * encodeSave/decodeSave and saveOptions/loadOptions, and much shared game data lives in static
 * fields of StageMap, BattleScreen and SwordData.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {

  // <editor-fold desc="游戏 State">
  BattleScreen world;
  /**
   * Map of the stage being played. Loading kind 0 or a mode 1 decodeSave builds it, and it is set
   * back to null when the stage is left (loading kinds 2 and 3, or confirming the boss appraisal).
   */
  StageMap     stage;
  /**
   * One popup object shared by the in-room portal and save prompts, the main menu's new-game and
   * no-save popups, and the BattleScreen menu. It is created once in the constructor and its
   * images are released and reloaded around each use.
   */
  PopupMenu    cursor;
  /**
   * Enemies of the current room or boss fight. Only entries that are non-null with dead == 0 are
   * updated and drawn. The array is null when the room's column 6 is already set on entry, and
   * after leaving a stage.
   */
  Monster[]    monsters;
  /**
   * Music player. Its release, stop and playTrack calls follow the screen changes below, and
   * currentTrack lets a pause or the options page resume the same music.
   */
  MusicPlayer  sound;
  /**
   * Paints and takes input for STATE_TITLE and draws the exit dialogs of menu pages 4 and 7. run
   * also calls its exitGame every frame.
   */
  LogoScreen   screen;

  //<editor-fold desc="States">
  static int screenWidth;
  static int screenHeight;

  /**
   * Top-level screen that paint, keyPressed and run switch on. It holds one of the STATE_ values
   * below.
   */
  static int state;
  final static int STATE_TITLE    = 0x00;
  final static int STATE_SPLASH   = 0x01;
  final static int STATE_MENU     = 0x02;
  final static int STATE_LOADING  = 0x03;
  final static int STATE_GAME     = 0x04;
  final static int STATE_OPTIONS  = 0x05;
  /**
   * hideNotify stores the interrupted state in pausedFrom before switching to this value, and '*'
   * switches back.
   */
  final static int STATE_PAUSED   = 0x64;
  final static int STATE_DEAD     = 0x06;
  final static int STATE_UNFINISHED    = 0x07;

  /**
   * Active mode while state is STATE_GAME, one of the MODE_ values. paint draws it on top of the
   * savedState scene, and run and keyPressed dispatch on it.
   */
  static int nextState;
  static int lastState = -1;
  /**
   * Mode whose scene paint draws under the active overlay; only MODE_ROOM and MODE_BOSS draw
   * anything. -1 means nothing is underneath. Closing the minimap or the portal prompt restores
   * nextState from it.
   */
  static int savedState = -1;

  // <editor-fold desc="模式">
  final static int MODE_ROOM = 1;
  /**
   * The MODE_ values are stored in nextState and savedState and are separate from the STATE_
   * values in state.
   */
  final static int MODE_ROOM_CHANGE = 2;
  final static int MODE_MINIMAP = 3;
  final static int MODE_POPUP = 4;
  final static int MODE_STORY = 5;
  final static int MODE_MENU = 6;
  final static int MODE_BOSS = 7;
  /**
   * In MODE_STORY: 0 is the story text, 1 the level select.
   */
  static int subState;
  final static int PANEL_LEFT  = 0;
  final static int PANEL_RIGHT = 1;
  /**
   * Kind of in-room popup that handlePopupKey acts on. It is compared with PopupMenu.POPUP_PORTAL
   * and PopupMenu.POPUP_SAVE.
   */
  public static int mode = -1;
  // </editor-fold>
  Font font;
  /**
   * State to return to when '*' is pressed on the pause screen.
   */
  int pausedFrom;
  // <editor-fold desc="帧">
  static boolean sleeping;
  static int sleepMillis;
  /**
   * Frame counter advanced once per run loop and wrapped to 0 after 99999. Drawing code uses frame
   * % 4 or frame % 5 to bob arrows and blink the title key.
   */
  static int frame;
  // </editor-fold>

  //</editor-fold>

  // <editor-fold desc="关卡选择 State">
  Image bgImage;
  Image openImage;
  Image openBarImage;
  Image arrowImage;
  Image skipImage;
  /**
   * Level index 0..9 on the select screen. Loading kind 0 enters stage selectedLevel + 1 and then
   * sets it back to 0.
   */
  int selectedLevel;

  /**
   * Eleven entries indexed by StageMap.highestStage from 0 to 10 in drawStory. Index 10 is the
   * last story and leads to STATE_UNFINISHED.
   */
  String[] storyText = new String[]{
    "\u6545\u4e8b\u53d1\u751f\u5728\u4f20\u8bf4\u4e2d\u6b27\u6d32\u53e4\u5927\u9646\uff0c\u9a91\u58eb\u65cf\uff0c\u7cbe\u7075\u65cf\uff0c\u91ce\u86ee\u4eba\u65cf\u548c\u5deb\u5e08\u65cf\u662f\u8fd9\u4e2a\u5927\u9646\u7684\u4e3b\u4eba\uff0c\u4e00\u80a1\u90aa\u6076\u7684\u52bf\u529b--\u4ea1\u7075\u65cf\u5728\u5deb\u5e08\u65cf\u5185\u90e8\u51fa\u73b0\u88c2\u75d5\u7684\u65f6\u5019\u8d81\u865a\u800c\u5165\uff0c\u610f\u56fe\u4fb5\u5360\u6574\u4e2a\u5927\u9646\u3002\u4ea1\u7075\u65cf\u5728\u5148\u540e\u5360\u9886\u4e86\u5deb\u5e08\uff0c\u7cbe\u7075\uff0c\u91ce\u86ee\u4eba\u7684\u56fd\u5bb6\u540e\u5411\u9a91\u58eb\u65cf\u53d1\u52a8\u4e86\u6218\u4e89\uff0c\u4e3b\u4eba\u516c\u9a91\u58eb\u96f7\u514b\u6b63\u662f\u5728\u8fd9\u4e2a\u5371\u96be\u7684\u65f6\u5019\u52c7\u6562\u7684\u7ad9\u4e86\u51fa\u6765\uff0c\u5411\u4ea1\u7075\u5ba3\u6218\uff0c\u4e3a\u4e86\u81ea\u7531\u6b63\u4e49\u800c\u6218\u3002&",
    "\u96f7\u514b\u5728\u8ff7\u96fe\u91cd\u91cd\u7684\u68ee\u6797\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u88ab\u4ea1\u7075\u5360\u9886\u7684\u2018\u68ee\u6797\u8ff7\u5bab\u2019\u5916\u5c42\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u4e00\u5c42\u2019\uff01&",
    "\u96f7\u514b\u5728\u5230\u5904\u90fd\u662f\u6b8b\u6b21\u9ab7\u9ac5\u7684\u8ff7\u5bab\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u2018\u8ff7\u5bab\u4e00\u5c42\u2019\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u4e8c\u5c42\u2019\uff01&",
    "\u96f7\u514b\u5728\u5230\u5904\u90fd\u662f\u666e\u901a\u9ab7\u9ac5\u7684\u8ff7\u5bab\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u2018\u8ff7\u5bab\u4e8c\u5c42\u2019\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u4e09\u5c42\u2019\uff01&",
    "\u96f7\u514b\u5728\u5230\u5904\u90fd\u662f\u5b8c\u7f8e\u9ab7\u9ac5\u7684\u8ff7\u5bab\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u2018\u8ff7\u5bab\u4e09\u5c42\u2019\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u56db\u5c42\u2019\uff01&",
    "\u96f7\u514b\u5728\u5230\u5904\u90fd\u662f\u9ab7\u9ac5\u7cbe\u82f1\u7684\u8ff7\u5bab\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u2018\u8ff7\u5bab\u56db\u5c42\u2019\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u4e94\u5c42\u2019\uff01&",
    "\u96f7\u514b\u5728\u5230\u5904\u90fd\u662f\u9ed1\u94c1\u9ab7\u9ac5\u7684\u8ff7\u5bab\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u2018\u8ff7\u5bab\u4e94\u5c42\u2019\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u516d\u5c42\u2019\uff01&",
    "\u96f7\u514b\u5728\u5230\u5904\u90fd\u662f\u767d\u94f6\u9ab7\u9ac5\u7684\u8ff7\u5bab\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u2018\u8ff7\u5bab\u516d\u5c42\u2019\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u4e03\u5c42\u2019\uff01&",
    "\u96f7\u514b\u5728\u5230\u5904\u90fd\u662f\u9ec4\u91d1\u9ab7\u9ac5\u7684\u8ff7\u5bab\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u2018\u8ff7\u5bab\u4e03\u5c42\u2019\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u516b\u5c42\u2019\uff01&",
    "\u96f7\u514b\u5728\u5230\u5904\u90fd\u662f\u94bb\u77f3\u9ab7\u9ac5\u7684\u8ff7\u5bab\u91cc\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u4e86\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u3002\u4f46\u5728\u9996\u9886\u731b\u70c8\u7684\u653b\u51fb\u4e0b\uff0c\u96f7\u514b\u6beb\u65e0\u529e\u6cd5\u53ea\u80fd\u88ab\u52a8\u6328\u6253\u3002\u5728\u96f7\u514b\u5feb\u8981\u575a\u6301\u4e0d\u4f4f\u7684\u60c5\u51b5\u4e0b\uff0c\u7ec8\u4e8e\u627e\u5230\u4e86\u9996\u9886\u7684\u7834\u7efd\uff01\u628a\u9996\u9886\u6d88\u706d\u6389\u4e86\u3002\u593a\u56de\u4e86\u2018\u8ff7\u5bab\u516b\u5c42\u2019\uff0c\u4f46\u7b49\u5f85\u4ed6\u7684\u662f\u6ca1\u6709\u89c1\u5230\u8fc7\u7684\u2018\u8ff7\u5bab\u4e5d\u5c42\u2019\uff01&",
    "\u96f7\u514b\u7ec8\u4e8e\u5728\u6700\u540e\u4e00\u51fb\u4e2d\u51fb\u8d25\u4e86\u6700\u540e\u4e00\u4f4d\u6321\u5728\u9762\u524d\u7684\u4ea1\u7075\uff0c\u96f7\u514b\u5386\u5c3d\u5343\u8f9b\u4e07\u82e6\u7ec8\u4e8e\u57283\u5929\u7684\u65f6\u95f4\u5185\u8d76\u5230\u4e86\u6218\u4e89\u524d\u7ebf\uff0c\u89c2\u5bdf\u5e76\u4e86\u89e3\u4e86\u4ea1\u7075\u65cf\u7684\u52a8\u5411\u3002\u518d\u628a\u60c5\u51b5\u62a5\u544a\u7ed9\u56fd\u738b\u965b\u4e0b\u540e\uff0c\u96f7\u514b\u56e0\u529f\u53d7\u5c01\u4e3a\u2018\u7537\u7235\u2019\uff01&"
};
  /**
   * Pixels the story text has risen. drawStory adds 1 per paint and resets it to 0 whenever it
   * leaves the text.
   */
  int scrollOffset;
  // </editor-fold>

  // <editor-fold desc="作弊">
  static boolean cheatUnlockAll = false;
  // </editor-fold>

  // <editor-fold desc="加载状态">
  static Image loadingImage;
  /**
   * Step sequence drawLoading runs: 0 enter a level, 1 start the boss fight, 2 return to level
   * select after death, 3 return to the main menu, 4 continue from the save, 5 start a new game.
   */
  static int loadingKind;
  /**
   * Reset to 0 by startLoading and raised by 5 after every loading paint. Steps are keyed to
   * multiples of 10, so each step runs exactly once, on every second paint.
   */
  static int loadingTick;
  /**
   * Moved between 0 and -240 by updateLevelTransition while the boss fight is in phases 0 and 1.
   */
  static int slideOffset;
  /**
   * Boss fight step: 0 slide out, 1 slide back, 2 fight, 3 appraisal. Loading kind 1 sets it to 0
   * before the fight starts.
   */
  static int phase = 1;
  // </editor-fold>

  // <editor-fold desc="最终评分">
  static int saveCount;
  /**
   * Shown as a number on the appraisal. A value of 500 or more drops the rating to one star.
   * Loading kind 0 resets it and mode 1 saves store it.
   */
  static int damageTaken;
  /**
   * Set once drawBattlePrep has drawn the full appraisal. The confirm key in keyPressed waits for
   * it, because the same draw decides newUnlocked and unlockShown.
   */
  public boolean appraised;
  /**
   * True when the appraisal granted the stage reward. keyPressed applies the reward on confirm.
   */
  public boolean newUnlocked;
  /**
   * True when the appraisal announced the next stage's unlock. On confirm, keyPressed sets column
   * 0 of that stage.
   */
  public boolean unlockShown;
  /**
   * Drawn once with randomInt(100) when phase 3 begins, so every repaint of the appraisal gives
   * the same reward result.
   */
  public int randomRoll;
  Image appraiseImage;
  Image openBar;
  Image numberImage;
  // </editor-fold>

  // <editor-fold desc="主菜单">
  Image  titleBg;
  Image  titleName;
  Image  titleKey;
  /**
   * Selected carousel item on main menu page 0. Fire moves to page menuIndex + 1.
   */
  int    menuIndex;
  /**
   * Main menu page: 0 is the item carousel; 1 new-game popup, 2 continue or no-save popup, 3 help,
   * 4 and 7 exit dialog, 5 options, 6 credits. unloadMenuImages resets it to 0.
   */
  static int    menuState;
  Image  menuBg;
  Image  menuTitle;
  Image  panelImage;
  Image confirmImage;
  Image menuStrBg;
  Image arrowImage2;
  /**
   * Seven item images, Menu_0 to Menu_6. The help, options and credits panels reuse
   * menuImages[menuState - 1] as their header.
   */
  Image[] menuImages;
  // </editor-fold>

  // <editor-fold desc="保存">
  static byte saveMode;
  // </editor-fold>

  // <editor-fold desc="选项">
  Image[] optionImages;
  /**
   * Row under the option arrows: 0 music on/off, 1 volume.
   */
  public int optionSel;
  /**
   * Value 0..2, stored in the option record. Besides the volume option, it sets the run loop delay
   * of 150 - volume * 50 ms outside the title.
   */
  public static byte volume = 1;
  // </editor-fold>

  // <editor-fold desc="帮助文本">
  int    helpIndex;
  /**
   * Page inside the current help topic. drawHelpPanel multiplies it by the scroll step.
   */
  int    helpScroll;
  /**
   * Set by drawHelpPanel and cleared by each handled arrow key, so at most one page move happens
   * per repaint.
   */
  boolean scrolled;
  /**
   * Return value of the last drawMultiLineText call. On the right arrow, true moves to the next
   * topic and false to the next page.
   */
  boolean scrollUp;
  Image optionArrowLeft;
  Image optionArrowRight;
  /**
   * Each row is {body, heading}. The body goes to drawMultiLineText and the heading is drawn
   * centred above it.
   */
  static final String[][] helpTexts = new String[][]{
    {"\u73a9\u5bb6\u9700\u8981\u63a7\u5236\u4e3b\u89d2\u5728\u8ff7\u5bab\u91cc\u6d88\u706d\u602a\u7269\u9996\u9886\uff0c\u9996\u9886\u8eb2\u85cf\u5728\u4e00\u5904\u5f02\u7a7a\u95f4\u7684\u5730\u65b9\u3002\u5f53\u7136\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u9053\u8def\u662f\u9690\u85cf\u8d77\u6765\u7684\uff0c\u73a9\u5bb6\u9700\u8981\u63a7\u5236\u4e3b\u89d2\u6d88\u706d\u8ff7\u5bab\u91cc\u7684\u602a\u7269\u3002\u5f53\u6210\u529f\u7684\u6d88\u706d\u5b8c\u4e00\u4e2a\u623f\u95f4\u91cc\u7684\u6240\u6709\u602a\u7269\u3002\u5982\u679c\u51fa\u73b0\u7279\u6b8a\u4f20\u9001\u70b9\u7684\u60c5\u51b5\uff0c\u90a3\u5c31\u8bf4\u660e\u8fd9\u4e2a\u623f\u95f4\u662f\u53ef\u4ee5\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u3002\u5982\u679c\u6d88\u706d\u5b8c\u5f53\u524d\u623f\u95f4\u91cc\u7684\u6240\u6709\u602a\u7269\u6ca1\u6709\u4efb\u4f55\u53cd\u5e94\u7684\u8bdd\uff0c\u8bf7\u53bb\u63a2\u7d22\u522b\u7684\u623f\u95f4\uff0c\u76f4\u5230\u627e\u5230\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u4f20\u9001\u70b9\uff01&", "[\u6e38\u620f\u73a9\u6cd5]"},
    {"\u79fb\u52a8:|\u65b9\u5411\u952e,2,4,6,8|\u653b\u51fb:|\u786e\u8ba4,5\u952e|\u83dc\u5355:|\u5de6\u8f6f\u952e|\u5c0f\u5730\u56fe:|\u53f3\u8f6f\u952e|\u6280\u80fd:|0\u952e (\u83b7\u5f97\u6280\u80fd\u540e\u53ef\u4ee5\u4f7f\u7528)&", "[\u6e38\u620f\u64cd\u4f5c]"},
    {"\u5c0f\u5730\u56fe\u4e2d\u73a9\u5bb6\u53ef\u4ee5\u770b\u5230\u5f53\u524d\u8ff7\u5bab\u7684\u60c5\u51b5\uff0c\u548c\u79fb\u52a8\u8def\u7ebf\u3002\u5728\u5c0f\u5730\u56fe\u4e2d\u3002\u7ea2\u70b9\u8868\u793a\u7684\u662f\u4eba\u7269\uff0c\u7ea2\u70b9\u6240\u5728\u7684\u4f4d\u7f6e\u662f\u4eba\u7269\u5f53\u524d\u6240\u5728\u7684\u4f4d\u7f6e\uff0c\u84dd\u70b9\u8868\u793a\u7684\u662f\u5b58\u6863\u6c34\u6676\uff0c\u9ec4\u70b9\u8868\u793a\u7684\u662f\u901a\u5f80\u5f02\u7a7a\u95f4\u7684\u4f20\u9001\u70b9\uff0c\u4e0d\u8fc7\u5f00\u59cb\u662f\u770b\u4e0d\u89c1\u7684\uff0c\u53ea\u6709\u6d88\u706d\u6c34\u6676\u6216\u4f20\u9001\u70b9\u6240\u5728\u7684\u623f\u95f4\u91cc\u7684\u602a\u7269\u624d\u53ef\u4ee5\u5728\u5c0f\u5730\u56fe\u4e0a\u770b\u5230\u3002\u6216\u5df2\u7ecf\u901a\u8fc7\u6b64\u8ff7\u5bab\u4e5f\u53ef\u4ee5\u770b\u89c1\u3002&", "[\u5730\u56fe\u4ecb\u7ecd]"},
    {"\u6d88\u706d\u6389\u623f\u95f4\u91cc\u7684\u602a\u7269\uff0c\u6709\u53ef\u80fd\u63a2\u7d22\u5230\u5b58\u6863\u6c34\u6676\uff0c\u4e0d\u8fc7\u526f\u672c\u91cc\u7684\u6bcf\u4e00\u4e2a\u5b58\u6863\u6c34\u6676\u90fd\u53ea\u80fd\u7528\u4e00\u6b21\uff0c\u7528\u8fc7\u4e4b\u540e\u5c31\u4f1a\u7834\u788e\u6389\uff0c\u5b58\u6863\u8fc7\u540e\u4f1a\u81ea\u52a8\u6ee1\u8840\uff0c\u8bf7\u8c28\u614e\u4f7f\u7528\u3002\u8bf7\u6ce8\u610f\uff01\u901a\u8fc7\u8ff7\u5bab\u540e\u4f1a\u81ea\u52a8\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\u3002&", "[\u4fdd\u5b58\u529f\u80fd]"},
    {"\u6728\u8d28\u9a91\u58eb\u5251:|\u65e0\u4efb\u4f55\u80fd\u529b\u7684\u9a91\u58eb\u5251|\u6b8b\u6b21\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u83b7\u5f97\u7ecf\u9a8c\u63d0\u5347|\u666e\u901a\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u653b\u51fb\u63d0\u5347|\u5b8c\u7f8e\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u6700\u5927\u8840\u91cf\u63d0\u5347|\u7cbe\u81f4\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u66b4\u51fb\u7387\u63d0\u5347|\u9ed1\u94c1\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u95ea\u907f\u7387\u63d0\u5347|\u9752\u94dc\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u79fb\u52a8\u901f\u5ea6\u63d0\u5347|\u767d\u94f6\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u6280\u80fd\u51b7\u5374\u65f6\u95f4\u7f29\u77ed|\u9ec4\u91d1\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u5e78\u8fd0\u63d0\u5347|\u5b9d\u77f3\u9a91\u58eb\u5251:|\u4f7f\u7528\u540e\u9a91\u58eb\u5c5e\u6027\u5168\u9762\u63d0\u5347&", "[\u88c5\u5907\u4ecb\u7ecd]"},
  };
  // </editor-fold>

  // <editor-fold desc="演职人员">
  String[] creditsText = new String[]{
    "发行商:"
        ,
    "示例出版"
        ,
    "工作室"
        ,
    ""
        ,
    "简称:"
        ,
    "示例出版"
        ,
    ""
        ,
    "开发商:"
        ,
    "样本开发"
        ,
    "工作室"
        ,
    ""
        ,
    "网址:"
        ,
    "www.sample-game"
        ,
    ".example"
        ,
    ""
        ,
    "客服信箱:"
        ,
    "support@sample-game"
        ,
    ".example"
        ,
    ""
        ,
    "客服电话:"
        ,
    "000-"
        ,
    "00000000-000"
        ,
    ""
        ,
    ""
        ,
    ""
  };
  /**
   * Credits scroll position in pixels, raised 2 per paint by drawScrollText and reset when the
   * credits page closes.
   */
  int scrollTimer;
  // </editor-fold>

  //</editor-fold>

  GameCanvas() {
    // The game draws to the whole display, including the soft-key area.
    this.setFullScreenMode(true);
    screenWidth = 240;
    screenHeight = 320;
    this.cursor = new PopupMenu();
    this.sound = new MusicPlayer();
    // LogoScreen receives this canvas and the MIDlet. Its images load now because STATE_TITLE is
    // the first state painted.
    this.screen = new LogoScreen(this, screenWidth, screenHeight, FinalEmblem_MIDlet.midlet);
    this.screen.loadImages();
    state = STATE_TITLE;
    // Title images serve the splash that follows the title screen. They are released when the
    // splash is confirmed.
    loadTitleImages();
    // Options are read before the thread starts, so the first frame delay already uses the stored
    // volume.
    loadOptions();
    // The game loop starts last, after every field it reads has been set.
    new Thread(this).start();
  }

  protected void paint(Graphics g) {
    // Every paint sets GraphicsUtil.graphics to g. The drawing helpers below all draw through that
    // static reference, so they only work inside paint.
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    GraphicsUtil.graphics = g;
    GraphicsUtil.graphics.setColor(0);
    GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);
    switch (state) {
      case STATE_TITLE: {
        screen.paint(GraphicsUtil.graphics);
        return;
      }
      case STATE_SPLASH: {
        drawSplash();
        return;
      }
      case STATE_MENU: {
        drawMenu();
        return;
      }
      case STATE_LOADING: {
        drawLoading();
        return;
      }
      case STATE_GAME: {
        // Scene under an overlay: the room or boss fight stays visible beneath the minimap, popups
        // and in-game menu. With savedState -1 nothing is drawn here.
        if (this.savedState == MODE_ROOM) {
          drawBattle();
        } else {
          if (this.savedState == MODE_BOSS) {
            drawBattlePrep();
          }
        }
        // The active mode draws next. MODE_ROOM and MODE_BOSS draw their own scene here, so with
        // no overlay the scene is drawn only once.
        switch (nextState) {
          case MODE_ROOM: {
            drawBattle();
            break;
          }
          case MODE_ROOM_CHANGE: {
            // Room change transition: a black frame while updateTransition(false) returns 0,
            // otherwise it is called again with true. run reacts to the same return values to
            // spawn monsters and end the change.
            if (this.stage.updateTransition(false) == 0) {
              GraphicsUtil.setColor(0);
              GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);
            } else {
              this.stage.updateTransition(true);
            }
            break;
          }
          case MODE_MINIMAP: {
            if (nextState == MODE_MINIMAP) {
              this.stage.drawStageGrid();
            }
            break;
          }
          case MODE_POPUP: {
            if (nextState == MODE_POPUP) {
              this.cursor.draw();
            }
            break;
          }
          case MODE_STORY: {
            // subState 0 is the scrolling story text and 1 the level select; both use the level
            // art that loadLevelImages provides.
            if (subState == 0) {
              drawStory();
            } else {
              drawLevelSelect();
            }
            break;
          }
          case MODE_MENU: {
            if (nextState == MODE_MENU) {
              this.world.paintMenu(this.cursor);
            }
            break;
          }
          case MODE_BOSS: {
            drawBattlePrep();
          }
        }
        break;
      }
      case STATE_DEAD: {
        // The death and to-be-continued screens only wait for the fire key in keyPressed, which
        // starts loading kind 2 or 3.
        GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
        GraphicsUtil.setColor(0);
        GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);

        GraphicsUtil.setColor(0xFF0000);
        Font f1 = GraphicsUtil.graphics.getFont();
        GraphicsUtil.graphics.drawString("人物死亡!", (screenWidth - f1.stringWidth("游戏结束")) >> 1, (screenHeight - GraphicsUtil.fontHeight()) >> 1, 0);

        GraphicsUtil.setColor(0xFFFFFF);
        Font f2 = GraphicsUtil.graphics.getFont();
        GraphicsUtil.graphics.drawString("按确认键返回选择界面!", (screenWidth - f2.stringWidth("按确认键返回选择界面!")) >> 1, screenHeight - 40, 0);
        break;
      }
      case STATE_UNFINISHED: {
        GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
        GraphicsUtil.setColor(0);
        GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);

        GraphicsUtil.setColor(0xFF00);
        Font f1 = GraphicsUtil.graphics.getFont();
        GraphicsUtil.graphics.drawString("未完待续!", (screenWidth - f1.stringWidth("未完待续")) >> 1, (screenHeight - GraphicsUtil.fontHeight()) >> 1, 0);

        GraphicsUtil.setColor(0xFFFFFF);
        Font f2 = GraphicsUtil.graphics.getFont();
        GraphicsUtil.graphics.drawString("按确认键返回选择界面!", (screenWidth - f2.stringWidth("按确认键返回选择界面!")) >> 1, screenHeight - 40, 0);
        break;
      }
      case STATE_PAUSED: {
        // Pause screen; keyPressed returns to pausedFrom on '*'.
        GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
        GraphicsUtil.setColor(0);
        GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);
        GraphicsUtil.setColor(0xFFFFFF);
        Font f3 = GraphicsUtil.graphics.getFont();
        GraphicsUtil.graphics.drawString("按'*'键继续!", (screenWidth - f3.stringWidth("按'*'键继续!")) >> 1, (screenHeight - GraphicsUtil.fontHeight()) >> 1, 0);
        return;
      }
    }
  }

  public void showNotify() {
  }

  /**
   * The guard stops a second hide from overwriting pausedFrom with STATE_PAUSED, which would make
   * resume land back on the pause screen.
   */
  public void hideNotify() {
    if (state != STATE_PAUSED) {
      this.pausedFrom = state;
      state = STATE_PAUSED;
      // The player is released while hidden. The '*' key replays currentTrack unless the player
      // was stopped or the game was on the title.
      this.sound.releasePlayer();
    }
  }

  public void keyPressed(int k) {
    // Input is routed the same way as painting: by state, then inside STATE_GAME by nextState, and
    // in the boss fight by phase.
    switch (state) {
      case STATE_TITLE: {

        screen.keyPressed(k);
        break;
      }
      case STATE_SPLASH: {
        // Fire leaves the splash. Title art is freed before the menu art loads, so both sets are
        // never held together.
        if (k == GraphicsUtil.KEY_FIRE) {
          unloadTitleImages();
          loadMenuImages();
          state = STATE_MENU;
          // With a save present the cursor starts on item 1. handleMenuKey maps that to page 2,
          // the continue path.
          if (hasSaveData()) {
            menuIndex = 1;
          }
        }
        break;
      }
      case STATE_MENU: {
        handleMenuKey(k);
        break;
      }
      case STATE_GAME: {
        System.out.println("nextState===========" + nextState);
        switch (nextState) {
          case MODE_ROOM: {
            // Room input goes to BattleScreen with last argument 0; the boss fight passes 1.
            this.world.handleInput(k, this.stage, this.cursor, this.sound, 0);
            break;
          }
          case MODE_MINIMAP: {
            // The right soft key closes the minimap, returns to the scene it covered and frees the
            // minimap images.
            if (k == GraphicsUtil.KEY_SOFT_RIGHT) {
              nextState = savedState;
              savedState = -1;
              this.stage.releaseMinimapImages();
            }
            break;
          }
          case MODE_POPUP: {
            handlePopupKey(k);
            break;
          }
          case MODE_STORY: {
            if (subState == 0) {
              // '#' skips the story to level select, except for story 10, which must play to the
              // end and leads to STATE_UNFINISHED.
              if (k == GraphicsUtil.KEY_POUND) {
                if (StageMap.highestStage != 10) {
                  subState = 1;
                  scrollOffset = 0;
                }
                return;
              }
            } else {
              moveLevelCursor(k);
            }
            break;
          }
          case MODE_MENU: {
            this.world.handleMenuKey(k, this.cursor, this.sound);
            break;
          }
          case MODE_BOSS: {
            // Phase 2 is the fight itself. Phases 0 and 1 ignore keys while the slide runs.
            if (phase == 2) {
              this.world.handleInput(k, this.stage, this.cursor, this.sound, 1);
              return;
            }
            if (phase == 3) {
              // Fire or 5 is accepted only after the appraisal has been drawn once, because that
              // draw decides newUnlocked and unlockShown.
              if ((appraised) && ((k == GraphicsUtil.KEY_FIRE) || (k == GraphicsUtil.KEY_5))) {
                if (newUnlocked) {
                  // Reward by stage: stages 0 to 3 unlock sword currentStage + 1, stage 4 enables
                  // rageMode, and later stages unlock sword currentStage. For example, stage 2
                  // unlocks sword 3. drawLevelSelect and drawBattlePrep name the reward using the
                  // same mapping.
                  if (StageMap.currentStage < 4) {
                    SwordData.swordUnlocked[(StageMap.currentStage + 1)] = 1;
                  } else if (StageMap.currentStage == 4) {
                    BattleScreen.rageMode = true;
                  } else {
                    SwordData.swordUnlocked[StageMap.currentStage] = 1;
                  }
                }
                if (unlockShown) {
                  // Column 0 of a stage's defaultNodeStates row is the unlock flag that
                  // moveLevelCursor checks.
                  StageMap.defaultNodeStates[(StageMap.currentStage + 1)][0] = 1;
                }
                // Leaving the stage: battle effects and the map are released, level art is
                // reloaded, and the story screen shows the text for highestStage, which the
                // appraisal draw raised.
                this.world.releaseEffects();
                if (this.stage != null) {
                  this.stage.releaseImages();
                }
                this.stage = null;
                loadLevelImages();
                state = STATE_GAME;
                nextState = MODE_STORY;
                subState = 0;
                savedState = -1;
                this.sound.playTrack(0);
                // A mode 0 save keeps progress and hero stats but no room position, so continuing
                // from it resumes at the story screen.
                saveGame((byte) 0);
              }
            }
          }
        }


        break;
      }
      case STATE_DEAD: {
        // Fire after death returns to level select through loading kind 2.
        if (k == GraphicsUtil.KEY_FIRE) {
          startLoading(2);
        }
        break;
      }
      case STATE_UNFINISHED: {
        if (k == GraphicsUtil.KEY_FIRE) {
          // Fire on the to-be-continued screen returns to the main menu through loading kind 3.
          startLoading(3);
        }
        break;
      }
      case STATE_PAUSED: {
        // Resume restores the interrupted state and restarts its music.
        if (k == GraphicsUtil.KEY_STAR) {
          state = this.pausedFrom;
          if ((!this.sound.stopped) && (state != STATE_TITLE)) {
            this.sound.playTrack(this.sound.currentTrack);
          }
        }
        break;
      }
    }
  }

  /**
   * Key releases reach BattleScreen.onTick only while a room or the boss fight is active; every
   * other screen ignores them.
   */
  public void keyReleased(int k) {
    switch (state) {
      case STATE_GAME: {
        switch (nextState) {
          case MODE_ROOM: {
            this.world.onTick(k);
            break;
          }
          case MODE_BOSS: {
            this.world.onTick(k);
          }
        }
        break;
      }
    }
  }

  /**
   * Game thread loop. Each pass updates logic for the active mode, requests a repaint, then
   * sleeps. paint, and the loading steps inside it, run on the UI thread and read the same fields
   * this loop writes.
   */
  public void run() {
    int monsterActive;
    while (true) {
      frame += 1;
      // The reset keeps the counter small. Users of frame only take small remainders, so the jump
      // to 0 is at most a one-frame hitch in the animation.
      if (frame > 99999) {
        frame = 0;
      }

      switch (state) {
        case STATE_GAME: {
          switch (nextState) {
            case MODE_ROOM: {

              // Monsters freeze while a BattleScreen effect plays. A null monsters array, for a
              // room whose column 6 was already set, skips this step.
              if ((!BattleScreen.effectPlaying) && (this.monsters != null)) {
                monsterActive = 0;
                for (int i = 0; i < this.monsters.length; i++) {
                  if ((this.monsters[i] != null) && (this.monsters[i].dead == 0)) {
                    this.monsters[i].update(this.world);
                    monsterActive = 1;
                  }
                }
                // Column 6 of the current node becomes 1 on the first tick when no monster has
                // dead == 0. drawBattle uses it to reveal slots 4 and 5, and MODE_ROOM_CHANGE uses
                // it to skip spawning.
                if ((this.stage.nodeStates[StageMap.selectedNode][6] == 0) && (monsterActive == 0)) {
                  this.stage.nodeStates[StageMap.selectedNode][6] = 1;
                  System.out.println("run this Mon over");
                }
              }
              // The hero and world update every frame in a room, even during effects, with last
              // argument 0.
              this.world.update(this.stage, this.cursor, this.monsters, 0);
              break;
            }
            case MODE_ROOM_CHANGE: {
              // When updateTransition(false) returns 0, the hero starts moving into the new room
              // and monsters spawn only if the room's column 6 is still 0. A return of 1 ends the
              // change and hands control to MODE_ROOM with nothing underneath.
              if (this.stage.updateTransition(false) == 0) {
                this.stage.beginPlayerMove(this.world);
                if (this.stage.nodeStates[StageMap.selectedNode][6] == 0) {
                  this.monsters = createMonsters();
                } else {
                  this.monsters = null;
                }
              } else if (this.stage.updateTransition(false) == 1) {
                nextState = MODE_ROOM;
                savedState = -1;
              }
              break;
            }
            case MODE_BOSS: {
              // The boss fight runs its slide, fight and appraisal phases from
              // updateLevelTransition.
              updateLevelTransition();
            }
          }
          break;
        }
      }
      // Called once per loop in every state, before the repaint request.
      this.screen.exitGame();
      repaint();
      try {
        // Frame delay: sleepMillis while sleeping, 100 ms on the title, otherwise 150 - volume *
        // 50, which is 150, 100 or 50 ms for volume 0, 1 or 2.
        if (sleeping) {
          Thread.sleep(sleepMillis);
        } else if (state == STATE_TITLE) {
          Thread.sleep(100);
        } else {
          Thread.sleep(150 - volume * 50);
        }
      } catch (InterruptedException e) {
      }
    }
  }

  // 处理气泡按键
  public void handlePopupKey(int k) {
    // Handles the two in-room prompts. In both, choice index 1 is the accepting answer and any
    // other index declines.
    switch (mode) {
      case PopupMenu.POPUP_PORTAL: {
        // Left, right, 4 and 6 move the popup choice. Other keys only matter if they are fire or
        // 5.
        if ((k == GraphicsUtil.KEY_LEFT) || (k == GraphicsUtil.KEY_RIGHT) || (k == GraphicsUtil.KEY_4) || (k == GraphicsUtil.KEY_6)) {
          this.cursor.handleKey(k);
        }
        if ((k == GraphicsUtil.KEY_FIRE) || (k == GraphicsUtil.KEY_5)) {
          // Accepting the portal frees the popup art, stops the hero and starts the boss fight
          // through loading kind 1.
          if (this.cursor.selectedIndex == 1) {
            this.cursor.releaseImages();
            this.world.resetToIdle();
            startLoading(1);
            return;
          }
          this.cursor.releaseImages();
          // Declining goes back to the scene the popup covered, which savedState recorded.
          nextState = savedState;
          savedState = -1;
          this.world.resetToIdle();
        }
        break;
      }
      case PopupMenu.POPUP_SAVE: {
        if ((k == GraphicsUtil.KEY_LEFT) || (k == GraphicsUtil.KEY_RIGHT) || (k == GraphicsUtil.KEY_4) || (k == GraphicsUtil.KEY_6)) {
          this.cursor.handleKey(k);
        }
        if ((k == GraphicsUtil.KEY_FIRE) || (k == GraphicsUtil.KEY_5)) {
          if (this.cursor.selectedIndex == 1) {
            // Confirming refills health, adds one to saveCount (which lowers the appraisal stars)
            // and writes a mode 1 save. Column 5 is 3 while saving, so the stored record holds 3.
            // The live value then becomes 2, which drawBattle still draws.
            BattleScreen.heroHp = BattleScreen.heroMaxHp + SwordData.hpBonus;
            saveCount += 1;
            this.stage.nodeStates[StageMap.selectedNode][5] = 3;
            saveGame((byte) 1);
            nextState = MODE_ROOM;
            savedState = -1;
            this.world.resetToIdle();
            this.stage.nodeStates[StageMap.selectedNode][5] = 2;
          } else {
            this.cursor.releaseImages();
            nextState = MODE_ROOM;
            savedState = -1;
            this.world.resetToIdle();
          }

        }

        break;
      }
    }
  }

  /**
   * Array size is 2 + (|r| % 3 + 1). When Math.abs gives a non-negative value, that is 3, 4 or 5
   * monsters. Two monsters are fixed at x 150 and 350, y 200; the rest are placed at random. This
   * is called on the game thread during MODE_ROOM_CHANGE, so the 50 ms pauses hold that frame for up to
   * 150 ms.
   */
  public Monster[] createMonsters() {
    Monster[] mons = new Monster[2 + (Math.abs(GraphicsUtil.random.nextInt()) % 3 + 1)];
    // Slots 0 and 1 are always present because the size is at least 3. rollLevel uses the current
    // stage for each monster.
    mons[0] = new Monster(0, 150, 200);
    mons[0].rollLevel(StageMap.currentStage);
    mons[1] = new Monster(0, 350, 200);
    mons[1].rollLevel(StageMap.currentStage);
    for (int i = 2; i < mons.length; i++) {
      // Java's % keeps the sign of nextInt, so x is 240 plus -119..119, giving 121 to 359, and y
      // is 220 plus -19..19, giving 201 to 239.
      mons[i] = new Monster(0, GraphicsUtil.random.nextInt() % 120 + 240, GraphicsUtil.random.nextInt() % 20 + 220);
      mons[i].rollLevel(StageMap.currentStage);
      try {
        Thread.sleep(50L);
      } catch (InterruptedException e) {
      }
    }
    return mons;
  }

  /**
   * Builds the boss fight lineup. Slot 0 is a type 1 monster at (415, 220) facing 2, levelled with
   * applyLevel for the current stage; the other 2 to 4 slots are type 0 monsters placed and
   * levelled as in createMonsters. It runs from drawLoading at loading tick 20, so its 50 ms
   * pauses hold up that paint.
   */
  public static Monster[] createBoss() {
    Monster[] mons = new Monster[2 + (Math.abs(GraphicsUtil.random.nextInt()) % 3 + 1)];
    mons[0] = new Monster(1, 415, 220);
    mons[0].facing = 2;
    mons[0].applyLevel(StageMap.currentStage);
    // Stages 0 to 9 each replace the boss's four B frame tables. Every row holds six shorts, and
    // any other stage number keeps the tables Monster starts with.
    if (StageMap.currentStage == 0) {
      // Each stage supplies one idle row, three walk rows, three attack rows and one dash row.
      // Only the numbers differ between stages.
      mons[0].idleFramesB = new short[][]{
        {0, 0, 66, 45, -36, -39}
      };
      mons[0].walkFramesB = new short[][]{
        {69, 0, 64, 45, -30, -39},
        {0, 0, 66, 45, -33, -39},
        {132, 0, 72, 42, -33, -39}
      };
      mons[0].attackFramesB = new short[][]{
        {0, 0, 66, 45, -33, -39},
        {0, 46, 90, 54, -33, -45},
        {90, 49, 84, 48, -33, -39}
      };
      mons[0].dashFramesB = new short[][]{
        {177, 49, 72, 42, -36, -36}
      };
    } else {
      if (StageMap.currentStage == 1) {
        mons[0].idleFramesB = new short[][]{
          {71, 86, 63, 59, -35, -59}
        };
        mons[0].walkFramesB = new short[][]{
          {60, 0, 69, 60, -32, -57},
          {130, 0, 71, 60, -35, -57},
          {60, 0, 69, 60, -32, -57}
        };
        mons[0].attackFramesB = new short[][]{
          {0, 0, 60, 85, -31, -83},
          {134, 87, 67, 58, -34, -57},
          {71, 86, 63, 59, -35, -59}
        };
        mons[0].dashFramesB = new short[][]{
          {0, 86, 70, 59, -34, -58}
        };
      } else {
        if (StageMap.currentStage == 2) {
          mons[0].idleFramesB = new short[][]{
            {125, 0, 63, 60, -27, -61}
          };
          mons[0].walkFramesB = new short[][]{
            {125, 0, 63, 60, -27, -61},
            {17, 0, 60, 61, -26, -61},
            {77, 0, 48, 60, -29, -61}
          };
          mons[0].attackFramesB = new short[][]{
            {77, 0, 48, 60, -29, -61},
            {0, 63, 49, 77, -25, -76},
            {49, 81, 77, 59, -28, -61}
          };
          mons[0].dashFramesB = new short[][]{
            {126, 79, 62, 61, -27, -59}
          };
        } else {
          if (StageMap.currentStage == 3) {
            mons[0].idleFramesB = new short[][]{
              {53, 0, 49, 53, -20, -53}
            };
            mons[0].walkFramesB = new short[][]{
              {53, 0, 49, 53, -20, -53},
              {0, 0, 51, 55, -14, -53},
              {53, 0, 49, 53, -20, -53}
            };
            mons[0].attackFramesB = new short[][]{
              {53, 0, 49, 53, -20, -53},
              {0, 81, 53, 57, -20, -57},
              {53, 0, 49, 53, -20, -53}
            };
            mons[0].dashFramesB = new short[][]{
              {53, 82, 49, 56, -20, -56}
            };
          } else {
            if (StageMap.currentStage == 4) {
              mons[0].idleFramesB = new short[][]{
                {57, 0, 65, 50, -27, -50}
              };
              mons[0].walkFramesB = new short[][]{
                {57, 0, 65, 50, -27, -50},
                {52, 56, 70, 51, -31, -50},
                {57, 0, 65, 50, -27, -50}
              };
              mons[0].attackFramesB = new short[][]{
                {57, 0, 65, 50, -27, -50},
                {52, 56, 70, 51, -31, -50},
                {0, 0, 57, 56, -20, -54}
              };
              mons[0].dashFramesB = new short[][]{
                {0, 0, 57, 56, -20, -54}
              };
            } else if (StageMap.currentStage == 5) {
              mons[0].idleFramesB = new short[][]{
                {73, 0, 64, 70, -28, -70}
              };
              mons[0].walkFramesB = new short[][]{
                {73, 0, 64, 70, -28, -70},
                {0, 0, 72, 70, -36, -70},
                {144, 84, 64, 70, -28, -70}
              };
              mons[0].attackFramesB = new short[][]{
                {138, 0, 70, 84, -28, -84},
                {65, 90, 77, 64, -28, -64},
                {144, 84, 64, 70, -28, -70}
              };
              mons[0].dashFramesB = new short[][]{
                {144, 84, 64, 70, -28, -70}
              };
            } else if (StageMap.currentStage == 6) {
              mons[0].idleFramesB = new short[][]{
                {0, 0, 49, 65, -21, -65}
              };
              mons[0].walkFramesB = new short[][]{
                {0, 0, 49, 65, -21, -65},
                {50, 0, 52, 63, -22, -65},
                {0, 0, 49, 65, -21, -65}
              };
              mons[0].attackFramesB = new short[][]{
                {103, 0, 47, 91, -16, -91},
                {0, 89, 79, 61, -15, -61},
                {0, 0, 49, 65, -21, -65}
              };
              mons[0].dashFramesB = new short[][]{
                {81, 103, 69, 47, -20, -48}
              };
            } else if (StageMap.currentStage == 7) {
              mons[0].idleFramesB = new short[][]{
                {0, 0, 58, 62, -25, -63}
              };
              mons[0].walkFramesB = new short[][]{
                {0, 0, 58, 62, -25, -63},
                {60, 0, 58, 63, -26, -64},
                {0, 0, 58, 62, -25, -63}
              };
              mons[0].attackFramesB = new short[][]{
                {60, 0, 58, 63, -26, -64},
                {0, 71, 58, 69, -25, -71},
                {0, 0, 58, 62, -25, -63}
              };
              mons[0].dashFramesB = new short[][]{
                {60, 0, 58, 63, -26, -64}
              };
            } else if (StageMap.currentStage == 8) {
              mons[0].idleFramesB = new short[][]{
                {0, 0, 70, 65, -34, -65}
              };
              mons[0].walkFramesB = new short[][]{
                {0, 0, 70, 65, -34, -65},
                {71, 0, 79, 65, -39, -65},
                {0, 0, 70, 65, -34, -65}
              };
              mons[0].attackFramesB = new short[][]{
                {71, 0, 79, 65, -39, -65},
                {0, 0, 70, 65, -34, -65},
                {71, 0, 79, 65, -39, -65}
              };
              mons[0].dashFramesB = new short[][]{
                {0, 0, 70, 65, -34, -65}
              };
            } else if (StageMap.currentStage == 9) {
              mons[0].idleFramesB = new short[][]{
                {54, 0, 57, 66, -28, -66}
              };
              mons[0].walkFramesB = new short[][]{
                {0, 0, 53, 66, -28, -67},
                {54, 0, 57, 66, -28, -66},
                {0, 0, 53, 66, -28, -67}
              };
              mons[0].attackFramesB = new short[][]{
                {111, 0, 72, 64, -35, -66},
                {22, 67, 76, 65, -37, -66},
                {98, 66, 85, 66, -36, -67}
              };
              mons[0].dashFramesB = new short[][]{
                {111, 0, 72, 64, -35, -66}
              };
            }
          }
        }
      }
    }
    // Minions start at index 1 so the boss in slot 0 is never overwritten, and they all face the
    // same way as the boss.
    for (int i = 1; i < mons.length; i++) {
      mons[i] = new Monster(0, GraphicsUtil.random.nextInt() % 120 + 240, GraphicsUtil.random.nextInt() % 20 + 220);
      mons[i].rollLevel(StageMap.currentStage);
      mons[i].facing = 2;
      try {
        Thread.sleep(50L);
      } catch (InterruptedException e) {
      }
    }
    return mons;
  }

  public void loadLevelImages() {
    // Level select and story art. A single try means one missing file skips every image after it,
    // and the failure is ignored.
    try {
      this.bgImage = Image.createImage("/Level/levelbg.png");
      this.openImage = Image.createImage("/Level/open.png");
      this.openBarImage = Image.createImage("/Level/open1.png");
      this.arrowImage = Image.createImage("/UI/LR.png");
      this.skipImage = Image.createImage("/Level/skip.png");
    } catch (IOException e) {
    }
  }

  public void unloadLevelImages() {
    // Drops the references so the images can be collected. Loading kind 0 calls this on entering a
    // level.
    this.bgImage = null;
    this.openImage = null;
    this.openBarImage = null;
    this.arrowImage = null;
    this.skipImage = null;
  }

  // <editor-fold desc="关卡选择绘制">
  public void drawLevelSelect() {
    GraphicsUtil.graphics.setColor(3815992);
    GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);
    // The panel is 195x208 and centred. At 240x320 that gives px = 22 and py = 56.
    int px = (screenWidth - 195) / 2;
    int py = (screenHeight - 208) / 2;
    int th = GraphicsUtil.fontHeight();
    GraphicsUtil.graphics.drawImage(this.bgImage, px, py, 0);
    int tx = px + ((195 - GraphicsUtil.graphics.getFont().stringWidth(StageMap.stageLabels[this.selectedLevel][0])) >> 1);
    int ty = py + ((32 - th) >> 1);

    GraphicsUtil.setColor(3223343);
    GraphicsUtil.drawString(StageMap.stageLabels[this.selectedLevel][0], tx, ty, 0);
    int drawPanel = 1;
    int oh = this.openImage.getHeight();
    int ow = this.openImage.getWidth();
    int ox = px + 4;
    // Read as (60 - oh / 2) >> 1, since - binds tighter than >>. For a 50 px tall image that is 17
    // px below py + 50.
    int oy = py + 50 + (60 - oh / 2 >> 1);
    int crop = 0;
    int f2 = 0;
    int f2text = 0;
    String  tmp = "";
    // Column 0 is the unlock flag: red text (0xFF0000) for locked levels, green (0x00FF00) for
    // unlocked ones.
    if (StageMap.defaultNodeStates[this.selectedLevel][0] == 0) {
      GraphicsUtil.graphics.setColor(16711680);
      tmp = "未开启无法进入";
      crop = 0;
    } else {
      GraphicsUtil.graphics.setColor(65280);
      tmp = "按确认键进入";
      crop = 1;
    }
    GraphicsUtil.drawString(tmp, px + ((195 - GraphicsUtil.graphics.getFont().stringWidth(tmp)) >> 1), py + 153 + ((54 - th) >> 1), 0);

    // openImage holds 25 px strips. The clip shows one strip, and crop moves the image up so
    // unlocked levels show the second strip.
    GraphicsUtil.graphics.setClip(ox, oy, ow, 25);
    GraphicsUtil.drawImage(this.openImage, ox, oy - crop * 25, 0);
    // Column 1 is the best rating, 0 for none or 1 to 3 stars. openBarImage stacks three strips
    // and strip 3 - rating is shown, so 3 stars shows the top strip and 1 star the bottom one.
    if (StageMap.defaultNodeStates[this.selectedLevel][1] != 0) {
      int stars = 3 - StageMap.defaultNodeStates[this.selectedLevel][1];
      int fw2 = this.openBarImage.getWidth();
      int fh2 = this.openBarImage.getHeight() / 3;
      f2 = px + ((85 - fw2) >> 1);
      f2text = py + 130 + ((24 - fh2) >> 1);
      GraphicsUtil.graphics.setClip(f2, f2text, fw2, fh2);
      GraphicsUtil.drawImage(this.openBarImage, f2, f2text - stars * fh2, 0);
    }

    tmp = "";
    // Reward name uses the same stage-to-reward mapping that keyPressed applies after the boss.
    if (this.selectedLevel < 4) {
      GraphicsUtil.setColor(16711932);
      tmp = SwordData.swordNames[(this.selectedLevel + 1)];
    } else if (this.selectedLevel == 4){
      GraphicsUtil.setColor(8525227);
      tmp = "终极技能";
    } else {
      GraphicsUtil.setColor(16711932);
      tmp = SwordData.swordNames[this.selectedLevel];
    }
    int tmpWidth = px + 85;
    int tmpX = tmpWidth + ((90 - GraphicsUtil.graphics.getFont().stringWidth(tmp)) >> 1);
    int tmpY = py + 50 + ((48 - th) >> 1);
    GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
    GraphicsUtil.drawString(tmp, tmpX + 14, tmpY, 0);
    // 14 - selectedLevel + 1 is 15 - level: level 0 shows 15% and level 9 shows 6%.
    tmp = "" + (14 - this.selectedLevel + 1) + "%";
    int probWidth = px + 85;
    int probX = probWidth + ((90 - GraphicsUtil.graphics.getFont().stringWidth(tmp)) >> 1);
    int probY = py + 110 + ((48 - th) >> 1);
    GraphicsUtil.setColor(0);
    GraphicsUtil.drawString(tmp, probX + 14, probY, 0);

    // Right arrow: the image is drawn 10 px left of a 10x13 clip, so its columns 10 to 19 show.
    // frame % 4 shifts it outward by up to 3 px.
    int ax = px + 195 - 8 - 10 + frame % 4;
    int ay = py + 9;
    int arrowWidth = 10;
    int arrowHeight = 13;
    GraphicsUtil.graphics.setClip(ax, ay, arrowWidth, arrowHeight);
    GraphicsUtil.drawImage(this.arrowImage, ax - arrowWidth, ay, 0);

    // Left arrow: image columns 0 to 9, shifted left by frame % 4.
    ax = px + 8 - frame % 4;
    ay = py + 9;
    GraphicsUtil.graphics.setClip(ax, ay, arrowWidth, arrowHeight);
    GraphicsUtil.drawImage(this.arrowImage, ax, ay, 0);
  }

  public void drawStory() {
    GraphicsUtil.setColor(0);
    GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);
    // Once highestStage is past the last entry there is no text to show, so the level select opens
    // straight away.
    if (StageMap.highestStage > 10) {
      subState = 1;
      scrollOffset = 0;
      return;
    }
    int w = 195;
    int h = 200;
    int px = (screenWidth - w) / 2;
    int py = (screenHeight - h) / 2;
    // Text starts at the bottom of the 195x200 box and rises one pixel per paint as scrollOffset
    // grows.
    int ret = GraphicsUtil.drawTextBlock(storyText[StageMap.highestStage], px, py + h - scrollOffset, py, h, w, GraphicsUtil.fontHeight(), 16776960, 0);
    // The skip hint is hidden for story 10, matching the '#' key being refused there.
    if (StageMap.highestStage != 10) {
      GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
      GraphicsUtil.drawImage(this.skipImage, screenWidth - this.skipImage.getWidth() - 5, screenHeight - this.skipImage.getHeight() - 5, 0);
    }
    scrollOffset += 1;
    // The story ends once drawTextBlock returns a value other than -1 that is less than px.
    if ((ret != -1) &&
        (ret < px)) {
      // After the final story, highestStage becomes 11 and is saved in mode 0. Later visits then
      // pass the check above and go straight to level select.
      if (StageMap.highestStage == 10) {
        StageMap.highestStage += 1;
        saveGame((byte) 0);
        state = STATE_UNFINISHED;
        scrollOffset = 0;
      } else {
        subState = 1;
        scrollOffset = 0;
      }
    }
  }

  // 关卡选择按键
  public void moveLevelCursor(int k) {
    // Fire or 5 enters only an unlocked level (column 0 == 1) or any level with cheatUnlockAll.
    // Left and right wrap across the ten levels 0 to 9.
    switch (k) {
      case GraphicsUtil.KEY_FIRE:
      case GraphicsUtil.KEY_5: {
        if (StageMap.defaultNodeStates[this.selectedLevel][0] == 1 || cheatUnlockAll) {
          startLoading(0);
        }
        break;
      }
      case GraphicsUtil.KEY_RIGHT:
      case GraphicsUtil.KEY_6: {
        this.selectedLevel += 1;
        if (this.selectedLevel > 9) {
          this.selectedLevel = 0;
        }
        break;
      }
      case GraphicsUtil.KEY_LEFT:
      case GraphicsUtil.KEY_4: {
        this.selectedLevel -= 1;
        if (this.selectedLevel < 0) {
          this.selectedLevel = 9;
        }
        break;
      }
    }
  }
  // </editor-fold>

  // <editor-fold desc="加载状态">
  public void drawLoading() {
    // Each call draws the spinner, runs the step of loadingKind whose case equals the current
    // loadingTick, and then raises the tick. These steps run inside paint on the UI thread.
    GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
    GraphicsUtil.graphics.setColor(0);
    GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);
    GraphicsUtil.graphics.setColor(0xFFFFFF);
    int ww = 14;
    int hh = 17;
    int xx = (screenWidth - ww) >> 1;
    int yy = (screenHeight >> 1) - hh - 10;
    GraphicsUtil.graphics.setClip(xx, yy, ww, hh);
    // Spinner frames are 14x17 and sit side by side; loadingTick % 4 picks one of four.
    GraphicsUtil.graphics.drawImage(loadingImage, xx - loadingTick % 4 * ww, yy, 0);
    yy += hh - 1;
    ww = 38;
    hh = 16;
    xx = (screenWidth - ww) >> 1;
    // The second clip is drawn one image row-height lower, showing the image from row 16 down
    // beneath the spinner.
    GraphicsUtil.graphics.setClip(xx, yy, 56, hh);
    GraphicsUtil.graphics.drawImage(loadingImage, xx, yy - hh, 0);
    switch (loadingKind) {
      // Kind 0, entering a level: music stops and level art is freed at 10, scores are cleared,
      // the map is built at 40 and entered at 50, the hero is placed at 70, and play starts at 80
      // with track 1.
      case 0: {
        switch (loadingTick) {
          case 10: {
            this.sound.stopPlayback();
            unloadLevelImages();
            damageTaken = 0;
            saveCount = 0;
            break;
          }
          case 20: {
            damageTaken = 0;
            saveCount = 0;
            break;
          }
          case 40: {
            this.stage = new StageMap();
            break;
          }
          case 50: {
            // The stage entered is selectedLevel + 1, and whatever enterStage returns becomes the
            // node table that drawBattle and run index by selectedNode.
            this.stage.nodeStates = this.stage.enterStage(this.selectedLevel + 1);
            break;
          }
          case 70: {
            // Hero start and map offset come from stageConfig columns 2 to 4 and 5 to 6 for the
            // current stage. Each y adds screenHeight - 320, which is 0 at 240x320.
            this.world.setPosition(this.stage.stageConfig[StageMap.currentStage][2], this.stage.stageConfig[StageMap.currentStage][3] + (screenHeight - 320), this.stage.stageConfig[StageMap.currentStage][4]);
            // Full health is heroMaxHp plus the sword damage bonus. The save path in
            // handlePopupKey refills with the same sum.
            BattleScreen.heroHp = BattleScreen.heroMaxHp + SwordData.hpBonus;
            this.world.dodgeTimer = 100;
            this.world.damage = 0;
            this.world.hitTimer = 100;
            this.world.critLabelTimer = 100;
            this.stage.setMapOffset(this.stage.stageConfig[StageMap.currentStage][5], this.stage.stageConfig[StageMap.currentStage][6] + (screenHeight - 320));
            break;
          }
          case 80: {
            // Freeing loadingImage makes startLoading reload it next time.
            this.selectedLevel = 0;
            loadingImage = null;
            state = STATE_GAME;
            nextState = MODE_ROOM;
            this.sound.playTrack(1);
          }
        }
        break;
      }
      // Kind 1, the boss fight: the hero is placed at (63, 220) with map offset 0, the lineup is
      // built at tick 20, and the fight starts at 50 in phase 0 with track 2.
      case 1: {
        switch (loadingTick) {
          case 10: {
            this.sound.stopPlayback();
            this.world.setPosition(63, 220 + (screenHeight - 320), 0);
            this.stage.setMapOffset(0, 0 + (screenHeight - 320));
            break;
          }
          case 20: {
            this.monsters = createBoss();
            break;
          }
          case 50: {
            this.selectedLevel = 0;
            loadingImage = null;
            state = STATE_GAME;
            nextState = MODE_BOSS;
            savedState = -1;
            phase = 0;
            slideOffset = 0;
            this.sound.playTrack(2);
            break;
          }
        }
        break;
      }
      // Kind 2, after death: effects, monsters and the map are released, level art is reloaded,
      // and level select (subState 1) opens with track 0.
      case 2: {
        switch (loadingTick) {
          case 10: {
            this.sound.stopPlayback();
            this.world.releaseEffects();
            this.monsters = null;
            break;
          }
          case 20: {
            if (this.stage != null) {
              this.stage.releaseImages();
            }
            this.stage = null;
            break;
          }
          case 30: {
            loadLevelImages();
            break;
          }
          case 40: {
            this.world.releaseMenuImages();
            this.cursor.releaseImages();
            break;
          }
          case 50: {
            state = STATE_GAME;
            nextState = MODE_STORY;
            subState = 1;
            savedState = -1;
            this.sound.playTrack(0);
          }
        }
        break;
      }
      // Kind 3: the same teardown as kind 2, but it ends on the main menu. Its images are reloaded
      // at 40, before the state switches at 50.
      case 3: {
        switch (loadingTick) {
          case 10: {
            this.sound.stopPlayback();
            this.world.releaseEffects();
            this.monsters = null;
            break;
          }
          case 20: {
            if (this.stage != null) {
              this.stage.releaseImages();
            }
            this.stage = null;
            break;
          }
          case 30: {
            this.world.releaseMenuImages();
            this.cursor.releaseImages();
            break;
          }
          case 40: {
            loadMenuImages();
            break;
          }
          case 50: {
            state = STATE_MENU;
            savedState = -1;
            this.sound.playTrack(0);
          }
        }
        break;
      }
      // Kind 4, continue: menu art is freed, loadGame restores everything, and then a mode 0 save
      // opens the story screen while a mode 1 save drops straight back into the saved room with
      // track 1.
      case 4: {
        switch (loadingTick) {
          case 10: {
            unloadMenuImages();
            break;
          }
          case 20: {
            loadGame();
            break;
          }
          case 30: {
            if (saveMode == 0) {
              loadLevelImages();
              state = STATE_GAME;
              nextState = MODE_STORY;
              subState = 0;
            } else {
              state = STATE_GAME;
              nextState = MODE_ROOM;
              this.sound.playTrack(1);
            }
            break;
          }
        }
        break;
      }
      // Kind 5, new game with no earlier save: menu art is freed, level art and a fresh
      // BattleScreen are created, and the story starts at subState 0.
      case 5: {
        switch (loadingTick) {
          case 10: {
            unloadMenuImages();
            break;
          }
          case 20: {
            loadLevelImages();
            this.world = new BattleScreen();
            break;
          }
          case 30: {
            state = STATE_GAME;
            nextState = MODE_STORY;
            subState = 0;
          }
        }
        break;
      }
    }
    // Raised after the step, so a step keyed to 10 runs on the third paint (ticks 0, 5, 10).
    loadingTick += 5;
  }

  /**
   * Starts a loading sequence from any thread that handles keys. The loading image loads only when
   * null, and kinds 0 and 1 set it to null when they finish so it is reloaded next time.
   */
  public static void startLoading(int kind) {
    loadingKind = kind;
    loadingTick = 0;
    state = STATE_LOADING;
    if (loadingImage == null) {
      try {
        loadingImage = Image.createImage("/Loading/loading.png");
      } catch (IOException e) {
      }
    }
  }
  // </editor-fold>

  // <editor-fold desc="战斗绘制">
  public void drawBattle() {
    // During an effect only BattleScreen paints, on black, and the map, slot sprites and monsters
    // are hidden.
    if (BattleScreen.effectPlaying) {
      GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
      GraphicsUtil.graphics.setColor(0);
      GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.world.paint(GraphicsUtil.graphics);
    } else {
      // Otherwise the map is drawn, then the hero, visible slot sprites and live monsters, sorted
      // by base y so lower items are drawn later and overlap higher ones.
      this.stage.drawMapScene(GraphicsUtil.graphics, true);
      // Seven fixed entries plus at most five monsters fit into 15 rows. Column 0 holds the id and
      // column 1 the sort y.
      int[][] order = new int[15][3];
      int count = 0;
      order[count][0] = 0;
      // Hero sort y is its bottom edge: posY + offsetY + frameHeight.
      order[count][1] = (this.world.posY + this.world.offsetY + this.world.frameHeight);
      count++;
      // Slot sprites 0 to 3 show when columns 0 to 3 of the current node are 1. Their sort y is
      // slotPositions at odd index 1, 3, 5 or 7, plus 28, plus mapY.
      if (this.stage.nodeStates[StageMap.selectedNode][0] == 1) {
        order[count][0] = 1;
        order[count][1] = (this.stage.slotPositions[1] + 28 + StageMap.mapY);
        count++;
      }
      if (this.stage.nodeStates[StageMap.selectedNode][1] == 1) {
        order[count][0] = 2;
        order[count][1] = (this.stage.slotPositions[3] + 28 + StageMap.mapY);
        count++;
      }
      if (this.stage.nodeStates[StageMap.selectedNode][2] == 1) {
        order[count][0] = 3;
        order[count][1] = (this.stage.slotPositions[5] + 28 + StageMap.mapY);
        count++;
      }
      if (this.stage.nodeStates[StageMap.selectedNode][3] == 1) {
        order[count][0] = 4;
        order[count][1] = (this.stage.slotPositions[7] + 28 + StageMap.mapY);
        count++;
      }
      // Slots 4 and 5 also need column 6 to be 1, or currentStage to be below highestStage. Both
      // use slotPositions[9] for sorting.
      if ((this.stage.nodeStates[StageMap.selectedNode][4] == 1) && ((this.stage.nodeStates[StageMap.selectedNode][6] == 1) || (StageMap.currentStage < StageMap.highestStage))) {
        order[count][0] = 5;
        order[count][1] = (this.stage.slotPositions[9] + 28 + StageMap.mapY);
        count++;
      }
      if (((this.stage.nodeStates[StageMap.selectedNode][5] == 1) || (this.stage.nodeStates[StageMap.selectedNode][5] == 2)) && ((this.stage.nodeStates[StageMap.selectedNode][6] == 1) || (StageMap.currentStage < StageMap.highestStage))) {
        order[count][0] = 6;
        order[count][1] = (this.stage.slotPositions[9] + 28 + StageMap.mapY);
        count++;
      }
      if (this.monsters != null) {
        for (int i = 0; i < this.monsters.length; i++) {
          if ((this.monsters[i] != null) && (this.monsters[i].dead == 0)) {
            order[count][0] = (7 + i);
            // Monster sort y is StageMap.mapY + posY + attackOffsetY + chaseRange.
            order[count][1] = (StageMap.mapY + this.monsters[i].posY + this.monsters[i].attackOffsetY + this.monsters[i].chaseRange);
            count++;
          }
        }
      }
      // Selection sort, ascending by y. For example, with the hero at y 200 and a monster at y
      // 180, the monster is drawn first and the hero over it.
      for (int i = 0; i < count; i++) {
        int t = i;
        for (int j = i + 1; j < count; j++) {
          if (order[t][1] > order[j][1]) {
            t = j;
          }
        }
        if (t != i) {
          int tmp = order[i][0];
          int ty = order[i][1];
          order[i][0] = order[t][0];
          order[i][1] = order[t][1];
          order[t][0] = tmp;
          order[t][1] = ty;
        }
      }
      for (int i = 0; i < count; i++) {
        switch (order[i][0]) {
          case 0: {
            this.world.paint(GraphicsUtil.graphics);
            break;
          }
          case 1: {
            this.stage.drawSlotSprites(0, GraphicsUtil.graphics);
            break;
          }
          case 2: {
            this.stage.drawSlotSprites(1, GraphicsUtil.graphics);
            break;
          }
          case 3: {
            this.stage.drawSlotSprites(2, GraphicsUtil.graphics);
            break;
          }
          case 4: {
            this.stage.drawSlotSprites(3, GraphicsUtil.graphics);
            break;
          }
          case 5: {
            this.stage.drawSlotSprites(4, GraphicsUtil.graphics);
            break;
          }
          case 6: {
            this.stage.drawSlotSprites(5, GraphicsUtil.graphics);
            break;
          }
          // Ids 7 to 11 map back to monster indices 0 to 4, which covers the largest array
          // createMonsters builds.
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
            this.monsters[(order[i][0] - 7)].paint(GraphicsUtil.graphics);
        }
      }
    }
    // The HUD goes last, over the scene and over effects, with flag 0 for rooms.
    this.stage.drawHud(this.world, this.monsters, 0);
  }
  // </editor-fold>

  // <editor-fold desc="首领战绘制">
  public void drawBattlePrep() {
    if (BattleScreen.effectPlaying) {
      GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
      GraphicsUtil.graphics.setColor(0);
      GraphicsUtil.graphics.fillRect(0, 0, screenWidth, screenHeight);
      this.world.paint(GraphicsUtil.graphics);
    } else {
      this.stage.drawMapScene(GraphicsUtil.graphics, false);
      int[][] order = new int[15][3];
      int count = 0;
      order[count][0] = 0;
      order[count][1] = (this.world.posY + this.world.offsetY + this.world.frameHeight);
      count++;
      if (this.monsters != null) {
        for (int i = 0; i < this.monsters.length; i++) {
          if ((this.monsters[i] != null) && (this.monsters[i].dead == 0)) {
            // Monster ids start at 1 here because the boss arena has no slot sprites; index = id -
            // 1.
            order[count][0] = (1 + i);
            order[count][1] = (StageMap.mapY + this.monsters[i].posY + this.monsters[i].attackOffsetY + this.monsters[i].chaseRange);
            count++;
          }
        }
      }
      for (int i = 0; i < count; i++) {
        int t = i;
        for (int j = i + 1; j < count; j++) {
          if (order[t][1] > order[j][1]) {
            t = j;
          }
        }
        if (t != i) {
          int tmp = order[i][0];
          int ty = order[i][1];
          order[i][0] = order[t][0];
          order[i][1] = order[t][1];
          order[t][0] = tmp;
          order[t][1] = ty;
        }
      }
      for (int i = 0; i < count; i++) {
        switch (order[i][0]) {
          case 0: {
            this.world.paint(GraphicsUtil.graphics);
            break;
          }
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
            this.monsters[(order[i][0] - 1)].paint(GraphicsUtil.graphics);
        }
      }
    }
    // Boss HUD uses flag 1 and is drawn before the appraisal so the overlay covers it.
    this.stage.drawHud(this.world, this.monsters, 1);
    // Phase 3 appraisal overlay. Each paint also writes the rating and highestStage into StageMap,
    // so both are set before the confirm key saves them.
    if (phase == 3) {
      int x = (screenWidth - this.appraiseImage.getWidth()) / 2;
      int y = (screenHeight - this.appraiseImage.getHeight()) / 2;
      GraphicsUtil.drawImage(this.appraiseImage, x, y, 0);
      int sx = x + 119;
      int sy = y + 68;
      // saveCount and damageTaken are drawn as three digits from 14x14 number cells, 26 px apart.
      GraphicsUtil.drawNumberImage(this.numberImage, sx, sy, 14, 14, 0, 0, saveCount, 3);
      sy += 26;
      GraphicsUtil.drawNumberImage(this.numberImage, sx, sy, 14, 14, 0, 0, damageTaken, 3);
      // Stars: 3 when saveCount and damageTaken are both 0. Otherwise 2 when damageTaken is under
      // 500, else 1. saveCount goes up by one on each confirmed save in handlePopupKey.
      int stars = 0;
      if ((saveCount == 0) && (damageTaken == 0)) {
        stars = 3;
      } else {
        if (damageTaken < 500) {
          stars = 2;
        } else {
          stars = 1;
        }
      }
      // The best rating only rises: replaying a 3-star stage for 1 star keeps 3.
      if (stars > StageMap.defaultNodeStates[StageMap.currentStage][1]) {
        StageMap.defaultNodeStates[StageMap.currentStage][1] = (byte) stars;
      }
      int fw2 = this.openBar.getWidth();
      int fh2 = this.openBar.getHeight() / 3;
      int cropy = 0;
      // openBar is drawn centred (anchor 3) inside a clip one strip tall. Shifting it by +fh2, 0
      // or -fh2 shows its top, middle or bottom strip for 3, 2 or 1 stars, the same strips
      // drawLevelSelect shows for a stored rating.
      cropy = 3 - stars == 0 ? fh2 : 3 - stars == 1 ? 0 : -fh2;
      int fx2 = x + 110;
      int fy2 = y + 124;
      GraphicsUtil.graphics.setClip(fx2 - (fw2 >> 1), fy2 - (fh2 >> 1), fw2, fh2);
      GraphicsUtil.drawImage(this.openBar, fx2, fy2 + cropy, 3);
      // Beating a stage raises highestStage to currentStage + 1, which selects the story text
      // shown after confirm.
      if (StageMap.highestStage < StageMap.currentStage + 1) {
        StageMap.highestStage = (StageMap.currentStage + 1);
      }
      GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);

      int tx = x + ((195 - GraphicsUtil.stringWidth("一二三四五六")) >> 1);
      int ty = y + 140;
      int f2text = 0;
      // If a later stage exists and is still locked, its unlock is announced on the first line,
      // and f2text moves the reward line one font height down.
      if (StageMap.currentStage < StageMap.defaultNodeStates.length - 1) {
        if (StageMap.defaultNodeStates[(StageMap.currentStage + 1)][0] == 0) {
          GraphicsUtil.setColor(16777215);
          GraphicsUtil.drawString("开启" + StageMap.stageLabels[(StageMap.currentStage + 1)][0], tx, ty, 0);
          f2text++;
          unlockShown = true;
        }
      }
      // drawPanel stays true only while the reward is not yet owned, checked with the same mapping
      // keyPressed applies.
      boolean drawPanel = true;
      String tmp = "";
      if (StageMap.currentStage < 4) {
        if (SwordData.swordUnlocked[(StageMap.currentStage + 1)] == 1) {
          drawPanel = false;
        }
      } else {
        if (StageMap.currentStage == 4) {
          if (BattleScreen.rageMode) {
            drawPanel = false;
          }
        } else {
          if (SwordData.swordUnlocked[StageMap.currentStage] == 1) {
            drawPanel = false;
          }
        }
      }
      // The reward needs randomRoll above 100 - (15 - currentStage + luck). At stage 0 with luck
      // 0, the roll must exceed 85. The select screen shows the same 15 - level as its percentage.
      if ((randomRoll > 100 - (14 - StageMap.currentStage + 1 + this.world.luck)) &&
          (drawPanel)) {
        System.out.println("run this ");
        GraphicsUtil.setColor(8525227);
        GraphicsUtil.drawString("获得", tx, ty + f2text * GraphicsUtil.fontHeight(), 0);
        tmp = "";
        if (StageMap.currentStage < 4) {
          GraphicsUtil.setColor(16711932);
          tmp = SwordData.swordNames[(StageMap.currentStage + 1)];
        } else if (StageMap.currentStage == 4) {
          GraphicsUtil.setColor(8525227);
          tmp = "终极技能";
        } else {
          GraphicsUtil.setColor(16711932);
          tmp = SwordData.swordNames[StageMap.currentStage];
        }
        GraphicsUtil.drawString(tmp, tx + GraphicsUtil.stringWidth("获得"), ty + f2text * GraphicsUtil.fontHeight(), 0);
        this.newUnlocked = true;
      }
      // Set after the whole overlay has been drawn, which enables the confirm key.
      this.appraised = true;
    }
  }
  // </editor-fold>

  // <editor-fold desc="更新关卡变换">
  public void updateLevelTransition() {
    // Boss fight step, run once per game frame. Phase 0 lowers slideOffset by 10 until it passes
    // -240 (25 frames, clamped to -240), phase 1 raises it back to 0 over 24 frames, and then
    // phase 2 runs the fight.
    switch (phase) {
      case 0: {
        slideOffset -= 10;
        if (slideOffset < -240) {
          slideOffset = -240;
          phase = 1;
        }
        break;
      }
      case 1: {
        slideOffset += 10;
        if (slideOffset >= 0) {
          slideOffset = 0;
          phase = 2;
        }
        break;
      }
      case 2: {
        if ((!BattleScreen.effectPlaying) && (this.monsters != null)) {
          int monsterActive = 0;
          for (int i = 0; i < this.monsters.length; i++) {
            if ((this.monsters[i] != null) && (this.monsters[i].dead == 0)) {
              this.monsters[i].update(this.world);
              monsterActive = 1;
            }
          }
          // With no monster left alive: the hero stops, phase 3 begins, appraisal art loads, the
          // flags drawBattlePrep fills are cleared, and randomRoll is drawn once.
          if (monsterActive == 0) {
            this.world.resetToIdle();
            phase = 3;
            this.appraised = false;
            loadAppraiseImages();
            this.unlockShown = false;
            this.newUnlocked = false;
            this.randomRoll = GraphicsUtil.randomInt(100);
            // Returns so the world does not update on the frame the fight ends. Phase 3 has no
            // case here, so nothing updates during the appraisal.
            return;
          }
        }
        this.world.update(this.stage, this.cursor, this.monsters, 1);
      }
    }
  }
  // </editor-fold>

  // <editor-fold desc="加载评价图">
  public void loadAppraiseImages() {
    try {
      // Appraisal art. openBar loads the same star strip file as openBarImage.
      this.appraiseImage = Image.createImage("/Level/appraise.png");
      this.openBar = Image.createImage("/Level/open1.png");
      this.numberImage = Image.createImage("/Smenu/snum_0.png");
    } catch (IOException e) {
    }
  }

  public void unloadAppraiseImages() {
    // Releases the appraisal art references.
    this.appraiseImage = null;
    this.openBar = null;
    this.numberImage = null;
  }
  // </editor-fold>

  // <editor-fold desc="菜单">
  public void drawSplash() {
    GraphicsUtil.drawImage(this.titleBg, 0, 0, 0);
    GraphicsUtil.drawImage(this.titleName, screenWidth >> 1, screenHeight / 3, 3);
    // The key prompt is hidden when frame % 5 == 4, so it blinks off one frame in five.
    if (frame % 5 < 4) {
      GraphicsUtil.drawImage(this.titleKey, screenWidth >> 1, screenHeight - 50, 3);
    }
  }

  public void loadTitleImages() {
    try {
      this.titleBg = Image.createImage("/Title/titlebg.png");
      this.titleName = Image.createImage("/Title/title_name.png");
      this.titleKey = Image.createImage("/Title/title_key.png");
    } catch (IOException e) {
    }
  }

  public void unloadTitleImages() {
    this.titleBg = null;
    this.titleName = null;
    this.titleKey = null;
  }

  public void drawMenu() {
    GraphicsUtil.drawImage(this.menuBg, 0, 0, 0);
    // Pages follow menuState. Pages 1 and 2 draw only the popup over the background, and pages 4
    // and 7 share LogoScreen's exit dialog.
    switch (menuState) {
      case 0: {
        GraphicsUtil.drawImage(this.menuTitle, screenWidth >> 1, screenHeight / 3, 3);
        GraphicsUtil.drawImage(this.menuStrBg, screenWidth >> 1, screenHeight - 50, 3);
        if (this.menuIndex == 3) {
          GraphicsUtil.setColor(16711680);
        } else {
          GraphicsUtil.setColor(16777215);
        }
        GraphicsUtil.drawImage(this.menuImages[this.menuIndex], screenWidth >> 1, screenHeight - 50, 3);
        // Arrow cells are 11x13: the left one starts at image x 0 and the right at x 10. Each
        // moves outward by frame % 5 from the sides of the label background.
        GraphicsUtil.drawImageRegion(this.arrowImage2, 0, 0, 11, 13, 0, (screenWidth >> 1) - this.menuStrBg.getWidth() - frame % 5, screenHeight - 50, 3);
        GraphicsUtil.drawImageRegion(this.arrowImage2, 10, 0, 11, 13, 0, (screenWidth >> 1) + this.menuStrBg.getWidth() + frame % 5, screenHeight - 50, 3);
        break;
      }
      case 1:
      case 2: {
        this.cursor.draw();
        break;
      }
      case 3: {
        drawHelpPanel();
        break;
      }
      case 4: {
        this.screen.drawExitDialog(GraphicsUtil.graphics);
        break;
      }
      case 5: {
        drawOptionPanel();
        break;
      }
      case 6: {
        drawCreditsPanel();
        break;
      }
      case 7: {
        this.screen.drawExitDialog(GraphicsUtil.graphics);
      }
    }
  }

  /**
   * Menu input by page. On page 0, fire opens page menuIndex + 1 and prepares it; the other pages
   * handle their own keys and return to page 0 when they close.
   */
  public void handleMenuKey(int k) {
    switch (menuState) {
      case 0: {
        switch (k) {
          case GraphicsUtil.KEY_FIRE:
          case GraphicsUtil.KEY_5: {
            // Items map to pages: index 0 gives page 1, new game, and index 6 gives page 7.
            menuState = (this.menuIndex + 1);
            if (menuState == 1) {
              // New game with no save loads straight in through kind 5. With a save, a popup asks
              // first, because confirming overwrites progress.
              if (!hasSaveData()) {
                startLoading(5);
              } else {
                this.cursor.setMenuType(PopupMenu.POPUP_NEW_GAME);
              }
            }
            // Continue loads the save through kind 4, or shows a notice popup when there is none.
            if (menuState == 2) {
              if (hasSaveData()) {
                startLoading(4);
              } else {
                this.cursor.setMenuType(PopupMenu.POPUP_NO_SAVE);
              }
            }
            if (menuState == 3) {
              loadArrowImages();
              this.helpScroll = 0;
              this.helpIndex = 0;
            }
            // Items 3 and 6 both open the exit dialog; only item 3 first sets its confirm-exit
            // selection.
            if ((menuState == 4) || (menuState == 7)) {
              if (menuState == 4) {
                this.screen.selected = LogoScreen.STATE_CONFIRM_EXIT;
              }
              this.screen.loadExitImages();
            }
            // Music stops while options are open and resumes on leaving if musicOn is set.
            if (menuState == 5) {
              loadOptionImages();
              this.sound.stopPlayback();
            }
            return;
          }
          case GraphicsUtil.KEY_RIGHT:
          case GraphicsUtil.KEY_6: {
            this.menuIndex += 1;
            if (this.menuIndex > this.menuImages.length - 1) {
              this.menuIndex = 0;
            }
            return;
          }
          case GraphicsUtil.KEY_LEFT:
          case GraphicsUtil.KEY_4: {
            this.menuIndex -= 1;
            if (this.menuIndex < 0) {
              this.menuIndex = (this.menuImages.length - 1);
            }
            return;
          }
        }
        break;
      }
      case 1: {
        this.cursor.handleKey(k);
        if ((k == GraphicsUtil.KEY_FIRE) || (k == GraphicsUtil.KEY_5)) {
          // Choice 1 confirms a new game over the existing save: progress is reset and the story
          // starts without a loading screen.
          if (this.cursor.selectedIndex == 1) {
            this.cursor.releaseImages();
            unloadMenuImages();
            loadLevelImages();
            resetProgress();
            state = STATE_GAME;
            nextState = MODE_STORY;
            subState = 0;
          } else {
            menuState = 0;
            this.cursor.releaseImages();
          }
        }
        break;
      }
      case 2: {

        // Fire dismisses the no-save notice and returns to the carousel.
        if ((k == GraphicsUtil.KEY_FIRE) || (k == GraphicsUtil.KEY_5)) {
          menuState = 0;
          this.cursor.releaseImages();
        }
        break;
      }
      case 3: {
        if (k == GraphicsUtil.KEY_SOFT_RIGHT) {
          menuState = 0;
          unloadArrowImages();
        }
        // Help arrows act only after drawHelpPanel has set scrolled, so scrollUp always belongs to
        // the page on screen.
        if (this.scrolled) {
          if ((k == GraphicsUtil.KEY_LEFT) || (k == GraphicsUtil.KEY_4)) {
            if (this.helpScroll == 0) {
              this.helpIndex -= 1;
              if (this.helpIndex < 0) {
                this.helpIndex = (this.helpTexts.length - 1);
              }
              // Going back from page 0 opens the previous topic on its last page: h / 120, minus 1
              // on an exact multiple. A 250 px text gives page 2, and a 240 px text gives page 1.
              int h = GraphicsUtil.measureTextHeight(this.helpTexts[this.helpIndex][0], 160, GraphicsUtil.fontHeight());
              this.helpScroll = (h / 120);
              if (h % 120 == 0) {
                this.helpScroll -= 1;
              }
            } else {
              this.helpScroll -= 1;
            }
            this.scrolled = false;
          }
          // Right moves to the next topic, wrapping to 0, when the last draw returned true;
          // otherwise it moves to the next page.
          if ((k == GraphicsUtil.KEY_RIGHT) || (k == GraphicsUtil.KEY_6)) {
            if (this.scrollUp) {
              this.helpIndex += 1;
              if (this.helpIndex > this.helpTexts.length - 1) {
                this.helpIndex = 0;
              }
              this.helpScroll = 0;
            } else {
              this.helpScroll += 1;
            }
            this.scrolled = false;
          }
        }


        break;
      }
      case 4: {
        this.screen.handleExitKey(k);
        break;
      }
      case 5: {
        // Left toggles music on row 0 and otherwise lowers volume, wrapping from 0 to 2. With four
        // or fewer option images only the volume row exists, so optionSel is forced to 1.
        if ((k == GraphicsUtil.KEY_LEFT) || (k == GraphicsUtil.KEY_4)) {
          if (this.optionImages.length <= 4) {
            this.optionSel = 1;
          }
          if (this.optionSel == 0) {
            this.sound.musicOn = (byte) (1 - this.sound.musicOn);
          } else {
            volume = (byte) (volume - 1);
            if (volume < 0) {
              volume = 2;
            }
          }
        }
        // Right, 5 and fire toggle music or raise volume, wrapping from 2 to 0.
        if ((k == GraphicsUtil.KEY_RIGHT) || (k == GraphicsUtil.KEY_6) || (k == GraphicsUtil.KEY_5) || (k == GraphicsUtil.KEY_FIRE)) {
          if (this.optionImages.length <= 4) {
            this.optionSel = 1;
          }
          if (this.optionSel == 0) {
            this.sound.musicOn = (byte) (1 - this.sound.musicOn);
          } else {
            volume = (byte) (volume + 1);
            if (volume > 2) {
              volume = 0;
            }
          }
        }
        // Up and down switch between the two rows, but only when the music row exists.
        if (((k == GraphicsUtil.KEY_UP) || (k == GraphicsUtil.KEY_2) || (k == GraphicsUtil.KEY_DOWN) || (k == GraphicsUtil.KEY_8)) &&
            (this.optionImages.length > 4)) {
          this.optionSel = (1 - this.optionSel);
        }

        // Leaving options saves both values and restarts the current track if music is on.
        if (k == GraphicsUtil.KEY_SOFT_RIGHT) {
          saveOptions();

          if (this.sound.musicOn != 0) {
            this.sound.playTrack(this.sound.currentTrack);
          }
          menuState = 0;
          this.optionSel = 0;
          unloadOptionImages();
        }

        break;
      }
      case 6: {
        // Leaving the credits resets scrollTimer so they start again from the bottom next time.
        if (k == GraphicsUtil.KEY_SOFT_RIGHT) {
          menuState = 0;
          this.scrollTimer = 0;
        }
        break;
      }
      case 7: {
        this.screen.handleExitKey(k);
      }
    }
  }

  public void loadMenuImages() {
    // Menu art. A single try means one missing file stops the rest, and the failure is ignored.
    try {
      this.menuBg = Image.createImage("/Title/titlebg.png");
      this.menuTitle = Image.createImage("/Title/title_name.png");
      this.menuStrBg = Image.createImage("/Menu/menu_str_bg.png");
      this.arrowImage2 = Image.createImage("/UI/LR.png");
      this.panelImage = Image.createImage("/Smenu/jinfutsu.png");
      this.confirmImage = Image.createImage("/PopMenu/kakuninn.png");
      this.menuImages = new Image[7];
      for (int i = 0; i < this.menuImages.length; i++) {
        this.menuImages[i] = Image.createImage("/Menu/Menu_" + i + ".png");
      }
    } catch (IOException e) {
    }
  }

  public void unloadMenuImages() {
    // Besides freeing images, this resets menuState and menuIndex, so the menu reopens on its
    // carousel at item 0.
    this.menuBg = null;
    this.menuTitle = null;
    this.panelImage = null;
    this.menuStrBg = null;
    this.arrowImage2 = null;
    menuState = 0;
    this.menuIndex = 0;
    this.confirmImage = null;
    if (this.menuImages != null) {
      for (int i = 0; i < this.menuImages.length; i++) {
        this.menuImages[i] = null;
      }
      this.menuImages = null;
    }
  }

  /**
   * Little-endian: the byte at offset is the lowest. Bytes {0x01, 0x02, 0x00, 0x00} read as 0x0201
   * = 513.
   */
  int readInt(byte[] arr, int offset) {
    return (arr[(offset + 3)] & 0xFF) << 24 |
        (arr[(offset + 2)] & 0xFF) << 16 |
        (arr[(offset + 1)] & 0xFF) << 8 |
        arr[offset] & 0xFF;
  }

  /**
   * Little-endian 16-bit read: the byte at start is low and start + 1 is high.
   */
  short readShort(byte[] sourcBys, int start) {
    return (short) ((sourcBys[(start + 1)] & 0xFF) << 8 | sourcBys[start] & 0xFF);
  }

  /**
   * Inverse of readShort: the low byte goes to start and the high byte to start + 1.
   */
  void writeShort(byte[] desBys, int start, short shortVal) {
    desBys[(start + 1)] = (byte) ((shortVal & 0xFF00) >> 8);
    desBys[start] = (byte) (shortVal & 0xFF);
  }

  /**
   * Inverse of readInt: low byte first. The masked shifts can sign-extend, but the byte cast keeps
   * only the low 8 bits.
   */
  void writeInt(byte[] desBys, int start, int intVal) {
    desBys[(start + 3)] = (byte) ((intVal & 0xFF000000) >> 24);
    desBys[(start + 2)] = (byte) ((intVal & 0xFF0000) >> 16);
    desBys[(start + 1)] = (byte) ((intVal & 0xFF00) >> 8);
    desBys[start] = (byte) (intVal & 0xFF);
  }

  /**
   * Big-endian, high byte first: the reverse order of writeInt and readInt.
   */
  void writeIntBE(byte[] desBys, int start, int intVal) {
    desBys[start] = (byte) ((intVal & 0xFF000000) >> 24);
    desBys[(start + 1)] = (byte) ((intVal & 0xFF0000) >> 16);
    desBys[(start + 2)] = (byte) ((intVal & 0xFF00) >> 8);
    desBys[(start + 3)] = (byte) (intVal & 0xFF);
  }
  // </editor-fold>

  // <editor-fold desc="保存选项和游戏存档">
  public static void saveOptions() {
    // Option record holds byte 0 musicOn and byte 1 volume as record 1. create=true makes the
    // store on the first call.
    String recordStore = "KyoGameOption";
    RecordStore record = null;
    try {
      record = RecordStore.openRecordStore(recordStore, true);
      byte[] data = new byte[2];
      data[0] = MusicPlayer.musicOn;
      data[1] = volume;
      // Record 1 is replaced when the store already holds a record, and added otherwise, so it
      // stays a single record.
      if (record.getNumRecords() > 0) {
        record.setRecord(1, data, 0, data.length);
      } else {
        record.addRecord(data, 0, data.length);
      }
      record.closeRecordStore();
    } catch (Exception e) {
    }
  }

  public void loadOptions() {
    String recordStore = "KyoGameOption";
    try {
      ByteArrayInputStream byteArrayInput = null;
      DataInputStream dataInput = null;
      RecordStore record = RecordStore.openRecordStore(recordStore, true);
      // An empty store gets defaults of music on and volume 1, which are written back at once.
      if (record.getNumRecords() > 0) {
        byteArrayInput = new ByteArrayInputStream(record.getRecord(1));
        dataInput = new DataInputStream(byteArrayInput);
        byte[] dataBuf = new byte[2];
        dataInput.read(dataBuf, 0, dataBuf.length);
        this.sound.musicOn = dataBuf[0];
        volume = dataBuf[1];
        dataInput.close();
        byteArrayInput.close();
        record.closeRecordStore();
      } else {
        record.closeRecordStore();
        this.sound.musicOn = 1;
        volume = 1;
        saveOptions();
      }
    } catch (Exception e) {
    }
  }

  public boolean hasSaveData() {
    String recordStore = "KyoGame";
    try {
      // create=false makes a missing store throw, and the catch turns that into false.
      RecordStore record = RecordStore.openRecordStore(recordStore, false);
      if (record.getNumRecords() > 0) {
        record.closeRecordStore();
        return true;
      }
      record.closeRecordStore();
    } catch (Exception e) {
    }
    return false;
  }

  public void saveGame(byte mode) {
    String recordStore = "KyoGame";
    // saveMode is set first because encodeSave reads it to choose the layout, and loading kind 4
    // reads it after loadGame.
    saveMode = mode;
    RecordStore record = null;
    try {
      record = RecordStore.openRecordStore(recordStore, true);
      // The whole 1000-byte buffer is stored, unused tail included, so both layouts must fit
      // inside it.
      byte[] data = new byte[1000];
      data = encodeSave(data);
      if (record.getNumRecords() > 0) {
        record.setRecord(1, data, 0, data.length);
      } else {
        record.addRecord(data, 0, data.length);
      }
      record.closeRecordStore();
    } catch (Exception e) {
    }
  }

  public void loadGame() {
    String recordStore = "KyoGame";
    try {
      ByteArrayInputStream byteArrayInput = null;
      DataInputStream dataInput = null;
      RecordStore record = RecordStore.openRecordStore(recordStore, true);
      if (record.getNumRecords() > 0) {
        byteArrayInput = new ByteArrayInputStream(record.getRecord(1));
        dataInput = new DataInputStream(byteArrayInput);
        // The full record is read into one buffer and handed to decodeSave; an empty store leaves
        // all state untouched.
        byte[] dataBuf = new byte[dataInput.available()];
        dataInput.read(dataBuf, 0, dataInput.available());
        decodeSave(dataBuf);
        dataInput.close();
        byteArrayInput.close();
        record.closeRecordStore();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Writes the save layout: one mode byte, then fields in a fixed order with no lengths or tags.
   * decodeSave must read the same order, and array lengths must match at load time.
   */
  public byte[] encodeSave(byte[] data) {
    int offset = 0;
    data[offset] = saveMode;
    offset++;
    // Mode 0 stores progress and stats only. Its size is 83 + N + S bytes, where N is the total of
    // the defaultNodeStates entries and S is the length of swordUnlocked.
    if (saveMode == 0) {
      writeInt(data, offset, StageMap.highestStage);
      offset += 4;
      writeInt(data, offset, StageMap.currentStage);
      offset += 4;
      for (int i = 0; i < StageMap.defaultNodeStates.length; i++) {
        for (int j = 0; j < StageMap.defaultNodeStates[i].length; j++) {
          data[offset] = StageMap.defaultNodeStates[i][j];
          offset++;
        }
      }
      writeInt(data, offset, this.world.level);
      offset += 4;
      writeInt(data, offset, BattleScreen.heroHp);
      offset += 4;
      writeInt(data, offset, BattleScreen.heroMaxHp);
      offset += 4;
      writeInt(data, offset, BattleScreen.heroGauge);
      offset += 4;
      writeInt(data, offset, BattleScreen.heroGaugeMax);
      offset += 4;
      writeInt(data, offset, this.world.attack);
      offset += 4;
      writeInt(data, offset, this.world.defense);
      offset += 4;
      writeInt(data, offset, this.world.dodge);
      offset += 4;
      writeInt(data, offset, this.world.crit);
      offset += 4;
      writeInt(data, offset, this.world.luck);
      offset += 4;
      if (BattleScreen.rageMode) {
        data[offset] = 1;
      } else {
        data[offset] = 0;
      }
      offset++;
      for (int i = 0; i < SwordData.swordUnlocked.length; i++) {
        data[offset] = SwordData.swordUnlocked[i];
        offset++;
      }
      data[offset] = SwordData.currentSwordType;
      offset++;
      writeInt(data, offset, SwordData.hpBonus);
      offset += 4;
      writeInt(data, offset, SwordData.expBonus);
      offset += 4;
      writeInt(data, offset, SwordData.attackPower);
      offset += 4;
      writeInt(data, offset, SwordData.dodgeBonus);
      offset += 4;
      writeInt(data, offset, SwordData.critBonus);
      offset += 4;
      writeInt(data, offset, SwordData.luckBonus);
      offset += 4;
      writeInt(data, offset, SwordData.speedBonus);
      offset += 4;
      writeInt(data, offset, SwordData.cooldownDivisor);
      offset += 4;
    } else {
      writeInt(data, offset, StageMap.highestStage);
      offset += 4;
      writeInt(data, offset, StageMap.currentStage);
      offset += 4;
      for (int i = 0; i < StageMap.defaultNodeStates.length; i++) {
        for (int j = 0; j < StageMap.defaultNodeStates[i].length; j++) {
          data[offset] = StageMap.defaultNodeStates[i][j];
          offset++;
        }
      }
      writeInt(data, offset, StageMap.selectedNode);
      offset += 4;
      writeInt(data, offset, StageMap.mapX);
      offset += 4;
      writeInt(data, offset, StageMap.mapY);
      offset += 4;
      for (int i = 0; i < this.stage.nodeStates.length; i++) {
        for (int j = 0; j < this.stage.nodeStates[i].length; j++) {
          data[offset] = this.stage.nodeStates[i][j];
          offset++;
        }
      }
      writeInt(data, offset, saveCount);
      offset += 4;
      writeInt(data, offset, damageTaken);
      offset += 4;
      writeInt(data, offset, this.world.level);
      offset += 4;
      writeInt(data, offset, BattleScreen.heroHp);
      offset += 4;
      writeInt(data, offset, BattleScreen.heroMaxHp);
      offset += 4;
      writeInt(data, offset, BattleScreen.heroGauge);
      offset += 4;
      writeInt(data, offset, BattleScreen.heroGaugeMax);
      offset += 4;
      writeInt(data, offset, this.world.attack);
      offset += 4;
      writeInt(data, offset, this.world.defense);
      offset += 4;
      writeInt(data, offset, this.world.dodge);
      offset += 4;
      writeInt(data, offset, this.world.crit);
      offset += 4;
      writeInt(data, offset, this.world.luck);
      offset += 4;
      if (BattleScreen.rageMode) {
        data[offset] = 1;
      } else {
        data[offset] = 0;
      }
      offset++;
      writeInt(data, offset, this.world.posX);
      offset += 4;
      writeInt(data, offset, this.world.posY);
      offset += 4;
      writeInt(data, offset, this.world.mode);
      offset += 4;
      // luck is written a second time here, and decodeSave reads it a second time at the same
      // position. Keep both in step.
      writeInt(data, offset, this.world.luck);
      offset += 4;
      for (int i = 0; i < SwordData.swordUnlocked.length; i++) {
        data[offset] = SwordData.swordUnlocked[i];
        offset++;
      }
      data[offset] = SwordData.currentSwordType;
      offset++;
      writeInt(data, offset, SwordData.hpBonus);
      offset += 4;
      writeInt(data, offset, SwordData.expBonus);
      offset += 4;
      writeInt(data, offset, SwordData.attackPower);
      offset += 4;
      writeInt(data, offset, SwordData.dodgeBonus);
      offset += 4;
      writeInt(data, offset, SwordData.critBonus);
      offset += 4;
      writeInt(data, offset, SwordData.luckBonus);
      offset += 4;
      writeInt(data, offset, SwordData.speedBonus);
      offset += 4;
      writeInt(data, offset, SwordData.cooldownDivisor);
      offset += 4;
    }
    return data;
  }

  public byte[] decodeSave(byte[] data) {
    // Every load replaces world with a fresh BattleScreen before its fields are restored.
    this.world = new BattleScreen();
    int offset = 0;
    saveMode = data[offset];
    offset++;
    if (saveMode == 0) {
      StageMap.highestStage = readInt(data, offset);
      offset += 4;
      StageMap.currentStage = readInt(data, offset);
      offset += 4;
      for (int i = 0; i < StageMap.defaultNodeStates.length; i++) {
        for (int j = 0; j < StageMap.defaultNodeStates[i].length; j++) {
          StageMap.defaultNodeStates[i][j] = data[offset];
          offset++;
        }
      }
      this.world.level = readInt(data, offset);
      offset += 4;
      BattleScreen.heroHp = readInt(data, offset);
      offset += 4;
      BattleScreen.heroMaxHp = readInt(data, offset);
      offset += 4;
      BattleScreen.heroGauge = readInt(data, offset);
      offset += 4;
      BattleScreen.heroGaugeMax = readInt(data, offset);
      offset += 4;
      this.world.attack = readInt(data, offset);
      offset += 4;
      this.world.defense = readInt(data, offset);
      offset += 4;
      this.world.dodge = readInt(data, offset);
      offset += 4;
      this.world.crit = readInt(data, offset);
      offset += 4;
      this.world.luck = readInt(data, offset);
      offset += 4;
      if (data[offset] == 1) {
        BattleScreen.rageMode = true;
      } else {
        BattleScreen.rageMode = false;
      }
      offset++;
      for (int i = 0; i < SwordData.swordUnlocked.length; i++) {
        SwordData.swordUnlocked[i] = data[offset];
        offset++;
      }
      SwordData.currentSwordType = data[offset];
      offset++;
      SwordData.hpBonus = readInt(data, offset);
      offset += 4;
      SwordData.expBonus = readInt(data, offset);
      offset += 4;
      SwordData.attackPower = readInt(data, offset);
      offset += 4;
      SwordData.dodgeBonus = readInt(data, offset);
      offset += 4;
      SwordData.critBonus = readInt(data, offset);
      offset += 4;
      SwordData.luckBonus = readInt(data, offset);
      offset += 4;
      SwordData.speedBonus = readInt(data, offset);
      offset += 4;
      SwordData.cooldownDivisor = readInt(data, offset);
      offset += 4;
    } else {
      // Mode 1 builds the stage and enters it before the node table is read, so nodeStates already
      // has the shape the saved bytes are copied into. The saved values then overwrite it.
      this.stage = new StageMap();
      StageMap.highestStage = readInt(data, offset);
      offset += 4;
      StageMap.currentStage = readInt(data, offset);
      this.stage.nodeStates = this.stage.enterStage(StageMap.currentStage + 1);
      offset += 4;
      for (int i = 0; i < StageMap.defaultNodeStates.length; i++) {
        for (int j = 0; j < StageMap.defaultNodeStates[i].length; j++) {
          StageMap.defaultNodeStates[i][j] = data[offset];
          offset++;
        }
      }
      StageMap.selectedNode = readInt(data, offset);
      offset += 4;
      StageMap.mapX = readInt(data, offset);
      offset += 4;
      StageMap.mapY = readInt(data, offset);
      offset += 4;
      for (int i = 0; i < this.stage.nodeStates.length; i++) {
        for (int j = 0; j < this.stage.nodeStates[i].length; j++) {
          this.stage.nodeStates[i][j] = data[offset];
          offset++;
        }
      }
      saveCount = readInt(data, offset);
      offset += 4;
      damageTaken = readInt(data, offset);
      offset += 4;
      this.world.level = readInt(data, offset);
      offset += 4;
      BattleScreen.heroHp = readInt(data, offset);
      offset += 4;
      BattleScreen.heroMaxHp = readInt(data, offset);
      offset += 4;
      BattleScreen.heroGauge = readInt(data, offset);
      offset += 4;
      BattleScreen.heroGaugeMax = readInt(data, offset);
      offset += 4;
      this.world.attack = readInt(data, offset);
      offset += 4;
      this.world.defense = readInt(data, offset);
      offset += 4;
      this.world.dodge = readInt(data, offset);
      offset += 4;
      this.world.crit = readInt(data, offset);
      offset += 4;
      this.world.luck = readInt(data, offset);
      offset += 4;
      if (data[offset] == 1) {
        BattleScreen.rageMode = true;
      } else {
        BattleScreen.rageMode = false;
      }
      offset++;
      this.world.posX = readInt(data, offset);
      offset += 4;
      this.world.posY = readInt(data, offset);
      offset += 4;
      this.world.mode = readInt(data, offset);
      offset += 4;
      this.world.luck = readInt(data, offset);
      offset += 4;
      for (int i = 0; i < SwordData.swordUnlocked.length; i++) {
        SwordData.swordUnlocked[i] = data[offset];
        offset++;
      }
      SwordData.currentSwordType = data[offset];
      offset++;
      SwordData.hpBonus = readInt(data, offset);
      offset += 4;
      SwordData.expBonus = readInt(data, offset);
      offset += 4;
      SwordData.attackPower = readInt(data, offset);
      offset += 4;
      SwordData.dodgeBonus = readInt(data, offset);
      offset += 4;
      SwordData.critBonus = readInt(data, offset);
      offset += 4;
      SwordData.luckBonus = readInt(data, offset);
      offset += 4;
      SwordData.speedBonus = readInt(data, offset);
      offset += 4;
      SwordData.cooldownDivisor = readInt(data, offset);
      offset += 4;
    }
    return data;
  }
  // </editor-fold>

  // <editor-fold desc="选项面板">
  public void loadOptionImages() {
    // Six option images, each in its own try, so a missing file leaves only its own slot null.
    this.optionImages = new Image[6];
    for (int i = 0; i < this.optionImages.length; i++) {
      try {
        this.optionImages[i] = Image.createImage("/option/" + i + ".png");
      } catch (IOException e) {
      }
    }
  }

  /**
   * Releases the option images when the options page closes.
   */
  public void unloadOptionImages() {
    for (int i = 0; i < this.optionImages.length; i++) {
      this.optionImages[i] = null;
    }
    this.optionImages = null;
  }

  public void drawOptionPanel() {
    int px = (screenWidth - this.panelImage.getWidth()) / 2;
    int py = (screenHeight - this.panelImage.getHeight()) / 2;
    GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
    GraphicsUtil.drawImage(this.panelImage, screenWidth >> 1, screenHeight >> 1, 3);

    int sx = px + (this.panelImage.getWidth() >> 1);
    // The options page header is menuImages[4], the item that opened it.
    GraphicsUtil.drawImage(this.menuImages[(menuState - 1)], sx, py + 13, 3);
    if (this.optionImages.length > 4) {
      sx = px + 26;
      int sx1 = sx;
      int sy = py + 26 + 80 - 20 - this.optionImages[4].getHeight();
      int sy1 = sy;
      GraphicsUtil.drawImage(this.optionImages[4], sx, sy, 0);
      GraphicsUtil.graphics.setClip(sx + 80, sy, 13, 13);
      // Value cells sit behind a 13x13 clip, with the strip moved left by value * 13. musicOn 0 or
      // 1 picks cell 0 or 1, and volume 0 to 2 picks cell 0 to 2.
      GraphicsUtil.drawImage(this.optionImages[5], sx + 80 - this.sound.musicOn * 13, sy, 0);
      GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
      sx = px + 26;
      int sx2 = sx;
      sy = py + 26 + 80 + 20;
      GraphicsUtil.drawImage(this.optionImages[2], sx, sy, 0);
      GraphicsUtil.graphics.setClip(sx + 80, sy, 13, 13);
      GraphicsUtil.drawImage(this.optionImages[3], sx + 80 - volume * 13, sy, 0);
      GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
      int ax = 0;
      int ay = 0;
      // The arrows sit beside the selected row and move outward by frame % 5.
      if (this.optionSel == 0) {
        ax = sx1 + 80 - 4 - this.optionImages[0].getWidth();
        ay = sy1;
      } else {
        ax = sx2 + 80 - 4 - this.optionImages[0].getWidth();
        ay = sy;
      }
      GraphicsUtil.drawImage(this.optionImages[0], ax - frame % 5, ay, 0);
      GraphicsUtil.drawImage(this.optionImages[1], ax + 34 + frame % 5, ay, 0);
    } else {
      sx = px + 26;
      // With four or fewer images only the volume row is drawn, centred in the panel.
      int sy = py + 26 + 80 - (this.optionImages[2].getHeight() >> 1);
      GraphicsUtil.drawImage(this.optionImages[2], sx, sy, 0);
      GraphicsUtil.graphics.setClip(sx + 80, sy, 13, 13);
      GraphicsUtil.drawImage(this.optionImages[3], sx + 80 - volume * 13, sy, 0);
      GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
      int ax = sx + 80 - 4 - this.optionImages[0].getWidth();
      int ay = sy;
      GraphicsUtil.drawImage(this.optionImages[0], ax - frame % 5, ay, 0);
      GraphicsUtil.drawImage(this.optionImages[1], ax + 34 + frame % 5, ay, 0);
    }

    GraphicsUtil.drawSpriteFrame(this.confirmImage, null, px + this.panelImage.getWidth() - 29, py + this.panelImage.getHeight() - 16, 2, 1);
  }
  // </editor-fold>

  // <editor-fold desc="加载/卸载帮助按键">
  public void loadArrowImages() {
    try {
      // Help arrows reuse option images 0 and 1.
      this.optionArrowLeft = Image.createImage("/option/0.png");
      this.optionArrowRight = Image.createImage("/option/1.png");
    } catch (IOException e) {
    }
  }

  public void unloadArrowImages() {
    this.optionArrowLeft = null;
    this.optionArrowRight = null;
  }
  // </editor-fold>

  // <editor-fold desc="Draw 帮助面板">
  public void drawHelpPanel() {
    int px = (screenWidth - this.panelImage.getWidth()) / 2;
    int py = (screenHeight - this.panelImage.getHeight()) / 2;
    GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
    GraphicsUtil.drawImage(this.panelImage, screenWidth >> 1, screenHeight >> 1, 3);
    GraphicsUtil.graphics.setColor(0xFFFFFF);

    int sx = px + (this.panelImage.getWidth() >> 1);
    GraphicsUtil.drawImage(this.menuImages[(menuState - 1)], sx, py + 13, 3);
    // Read as (screenWidth - width) >> 1, since - binds tighter than >>, which centres the
    // heading.
    int hx = screenWidth - GraphicsUtil.stringWidth(this.helpTexts[this.helpIndex][1]) >> 1;
    int hy = py + 30;
    GraphicsUtil.setColor(16769440);
    GraphicsUtil.drawString(this.helpTexts[this.helpIndex][1], hx, hy, 0);
    int px1 = px + 7;
    int py1 = py + 56;
    int clipY = py1;
    // scroll by whole lines that fit into the 120 pixel text window
    int step = 120 / GraphicsUtil.fontHeight() * GraphicsUtil.fontHeight();
    // Pages move up by helpScroll * step. With a 16 px font the step is 7 * 16 = 112 px, so no
    // line is cut in half.
    this.scrollUp = GraphicsUtil.drawMultiLineText(this.helpTexts[this.helpIndex][0], px1, py1 - this.helpScroll * step, clipY, step, 160, GraphicsUtil.fontHeight(), 0xFFFFFF, 0);

    sx = px + 89;
    int sy = py + 197;
    GraphicsUtil.drawImage(this.optionArrowLeft, sx - frame % 5 - 20, sy, 3);
    GraphicsUtil.drawImage(this.optionArrowRight, sx + 20 + frame % 5, sy, 3);
    GraphicsUtil.drawSpriteFrame(this.confirmImage, null, px + this.panelImage.getWidth() - 29, py + this.panelImage.getHeight() - 16, 2, 1);
    // Arms the next left or right key in handleMenuKey.
    this.scrolled = true;
  }

  public void drawCreditsPanel() {
    int px = (screenWidth - this.panelImage.getWidth()) / 2;
    int py = (screenHeight - this.panelImage.getHeight()) / 2;
    GraphicsUtil.graphics.setClip(0, 0, screenWidth, screenHeight);
    GraphicsUtil.drawImage(this.panelImage, screenWidth >> 1, screenHeight >> 1, 3);
    GraphicsUtil.graphics.setColor(0xFFFFFF);
    int sx = px + (this.panelImage.getWidth() >> 1);
    GraphicsUtil.drawImage(this.menuImages[(menuState - 1)], sx, py + 13, 3);
    // The window is 140 px tall and starts 40 px below the panel top, and the text moves 2 px per
    // paint.
    drawScrollText(GraphicsUtil.graphics, py + 40, 140, 2, 16769440);
    GraphicsUtil.drawSpriteFrame(this.confirmImage, null, px + this.panelImage.getWidth() - 29, py + this.panelImage.getHeight() - 16, 2, 1);
  }
  // </editor-fold>

  // <editor-fold desc="Draw 滚动文本">
  void drawScrollText(Graphics g, int offsetY, int bottomHeight, int addSize, int color) {
    // scrollTimer goes back to 0 at 30000.
    if (this.scrollTimer >= 30000) {
      this.scrollTimer = 0;
    }
    this.scrollTimer += addSize;
    g.setClip(0, offsetY, screenWidth, bottomHeight);
    for (int i = 0; i < this.creditsText.length; i++) {
      g.setColor(color);
      // Line i sits at offsetY + bottomHeight + ((lineH * i - scrollTimer) % cycle), where lineH =
      // fontHeight + 5 and cycle = the larger of lineH * count and bottomHeight. With lineH 20 and
      // 25 lines the cycle is 500: each line rises through the window and, when the value reaches
      // -500, its remainder returns to 0 so it starts again at the bottom.
      g.drawString(this.creditsText[i], (screenWidth - g.getFont().stringWidth(this.creditsText[i])) / 2, offsetY + bottomHeight + ((g.getFont().getHeight() + 5) * i - this.scrollTimer) % ((g.getFont().getHeight() + 5) * this.creditsText.length >= bottomHeight ? (g.getFont().getHeight() + 5) * this.creditsText.length : bottomHeight), 0);
    }
    g.setClip(0, 0, screenWidth, screenHeight);
  }
  // </editor-fold>

  // <editor-fold desc="重置游戏数据">
  // 重置游戏数据
  public void resetProgress() {
    // New game: sword 0 is unlocked, and every other sword is locked unless cheatUnlockAll is set.
    SwordData.swordUnlocked[0] = 1;
    for (int i = 1; i < SwordData.swordUnlocked.length; i++) {
      SwordData.swordUnlocked[i] = 0;
      if (cheatUnlockAll) {
        SwordData.swordUnlocked[i] = 1;
      }
    }
    SwordData.currentSwordType = 0;
    // The equipped sword goes back to type 0 at level 1, and world is replaced so hero stats start
    // fresh.
    SwordData.setSwordLevel(SwordData.currentSwordType, 1);
    this.world = new BattleScreen();
    StageMap.highestStage = 0;
    for (int i = 0; i < StageMap.defaultNodeStates.length; i++) {
      for (int j = 0; j < StageMap.defaultNodeStates[i].length; j++) {
        StageMap.defaultNodeStates[i][j] = 0;
      }
    }
    // All stage data is cleared except stage 0's unlock flag, so only the first level can be
    // entered.
    StageMap.defaultNodeStates[0][0] = 1;
  }
  // </editor-fold>
}
