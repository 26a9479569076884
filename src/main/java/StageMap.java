/*
 * Draws the stage map screen, its status HUD and a screen-wide wipe for moving between map nodes,
 * and answers hit tests against the map's slots. The constructor builds fixed tables and loads the
 * map and HUD images. Per-stage node tables are templates that enterStage copies, while drawing
 * and hit-testing read nodeStates at row selectedNode, so nodeStates must hold such a table first.
 * Scroll offsets, the selected node and the stage index are static and shared with other screens.
 * A room change runs startTransition, then updateTransition each frame until it returns 0, then
 * beginPlayerMove, then updateTransition again until it returns 1.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image fields can be released and reloaded in three groups (map, minimap, HUD), and each drawing
 * method needs its group loaded.
 */
public class StageMap
{
    /**
     * Horizontal map scroll in screen pixels. It is added to every map-relative slot x when
     * drawing and hit-testing, and is set by setMapOffset and beginPlayerMove.
     */
    static int mapX;
    /**
     * Vertical map offset. loadMapImages and beginPlayerMove set it to screenHeight - 320, so it
     * is 0 on a 320-pixel-high screen and negative on shorter ones.
     */
    static int mapY;
    /**
     * Twice the background width, because drawMapScene lays two copies of the background side by
     * side.
     */
    static int mapWidth;
    /**
     * Half of mapWidth. Three of the five slots are placed at this centre minus 21.
     */
    static int mapCenterX;
    /**
     * Set in loadMapImages to the background height minus 35.
     */
    static int groundY;
    /**
     * Drawn before the background at a third of the scroll offset, so it moves more slowly than
     * the map in front of it.
     */
    Image frameImage;
    Image mapBackground;
    /**
     * Sprite sheet whose source regions come from frameRects.
     */
    Image convectionImage;
    /**
     * crystalImage holds 14x25 frames side by side, crystal1Image 20x20 frames stacked down, and
     * crystal2Image 32x32 frames stacked down.
     */
    Image crystalImage;
    Image crystal1Image;
    Image crystal2Image;
    /**
     * Hit box inside a slot: the slot origin plus (14, 32), 11 pixels wide and 6 high, used by
     * both hit-test methods.
     */
    int hitOffsetX;
    int hitOffsetY;
    int hitWidth;
    int hitHeight;
    /**
     * Indexed [animFrame][part] as {srcX, srcY, width, height, dx, dy}. Part 0 is drawn by
     * drawAnimatedNodes and parts 1 and 2 by drawSlotSprites. The two frames differ only in the dy
     * of parts 1 and 2, so those parts bob by 4 pixels.
     */
    int[][][] frameRects;

    /**
     * Five (x, y) pairs indexed as slot * 2 and slot * 2 + 1. Slots 0 to 3 belong to nodeStates
     * columns 0 to 3, and slot 4 (entries 8 and 9) holds the column 4 and 5 objects. Each x is
     * map-relative.
     */
    int[] slotPositions;

    /**
     * animFrame alternates 0 and 1 and crystalFrame cycles 0 to 3, each advanced once per
     * drawAnimatedNodes call. crystalTimer counts the frames of the column 5 burst animation.
     */
    int animFrame;
    int crystalFrame;
    int crystalTimer;
    /**
     * When currentStage is below this value, the column 6 check on slot 4 objects is skipped
     * everywhere it appears.
     */
    static int highestStage;

    /**
     * One row per node of the current stage, with nine columns. Columns 0 to 3 open slots 0 to 3,
     * and the minimap draws column 0 as a right connector and column 1 as a down connector.
     * Columns 4 and 5 mark slot 4 objects and column 6 gates them. Column 7 is appended to the HUD
     * name, and a 1 in column 8 hides the node on the minimap.
     */
    byte[][] nodeStates;
    /**
     * Zero-based stage index, set by enterStage to stage - 1 and used to index stageConfig and
     * stageLabels.
     */
    static int currentStage;
    /**
     * Row of nodeStates for the node the player is on. The minimap reads it as row * columns + col
     * of a grid whose width is stageConfig[currentStage][1].
     */
    static int selectedNode;
    /**
     * Ten rows of two bytes each, only the first starting with 1.
     */
    static byte[][] defaultNodeStates;
    /**
     * Row of stageLabels for the current stage, whose element 0 begins the HUD name.
     */
    String[] stageNames;

    /**
     * One row per stage. Column 0 is the node enterStage selects first, and column 1 is the
     * minimap grid width that beginPlayerMove also uses as the index step between rows.
     */
    int[][] stageConfig;
    /**
     * Three strings per stage. Index 0 is the HUD name, and indices 1 and 2 are the names
     * drawMonsterPanel picks by monster kind.
     */
    static final String[][] stageLabels;
    /**
     * Template node tables for stages 1 to 10. Each row count is a whole multiple of that stage's
     * stageConfig column count (9 = 3x3, 16 = 4x4, 25 = 5x5, 49 = 7x7), which drawStageGrid relies
     * on to fill complete rows.
     */
    final byte[][] stage1Nodes;
    final byte[][] stage2Nodes;
    final byte[][] stage3Nodes;
    final byte[][] stage4Nodes;
    final byte[][] stage5Nodes;
    final byte[][] stage6Nodes;
    final byte[][] stage7Nodes;
    final byte[][] stage8Nodes;
    final byte[][] stage9Nodes;
    final byte[][] stage10Nodes;

    /**
     * transitionType is the caller's choice from 0 to 4. transitionStyle is the derived wipe
     * shape: 0 for bars from the left and right, 1 for bars from the top and bottom, 2 for no
     * drawn bars.
     */
    int transitionType;
    int transitionStyle;
    /**
     * Current wipe geometry. Only wipeWidth (style 0) or wipeHeight (style 1) grows, and wipeX and
     * wipeY stay 0.
     */
    int wipeX;
    int wipeY;
    int wipeWidth;
    int wipeHeight;
    /**
     * Number of coming updateTransition calls that return 0 without drawing or changing the wipe.
     */
    int pauseFrames;
	/**
	 * True from startTransition until the one beginPlayerMove call that acts on it, so repeated
	 * calls reposition only once.
	 */
	boolean setupPending;
	int reservedCounter;

	boolean[][] visitedNodes;
	/**
	 * Pixels added to the wipe per drawn frame: 10 going in, -10 after reverseTransition.
	 */
	int wipeStep;

    /**
     * Minimap images stay null until loadMinimapImages and are required by drawStageGrid.
     */
    Image minimapFrame;
    Image minimapImage;
    Image confirmDialog;

    /**
     * Source rectangles {x, y, w, h} in minimapImage. 0 is the 16x16 node cell, 1 is a 6x4
     * horizontal connector and 2 a 4x6 vertical one. 4 marks the selected node, while 3 and 5 mark
     * column 5 and column 4 objects.
     */
    byte[][] iconRects;

    
    /**
     * HUD images, all loaded by loadHudImages and released by releaseHudImages.
     */
    Image gaugeFill;
    
    Image statusBar;
    
    Image expBar;
    
    Image nameFrame;
    
    Image monsterHpBar;
    
    Image monsterHpFrame;
    
    Image monsterMenuPanel;
    
    /**
     * digitImages holds 12x15 digits in row y=0, 13x16 digits in row y=15, and three text labels
     * below from y=31. smallDigitImages holds 6x7 digits.
     */
    Image digitImages;
    Image smallDigitImages;

	Image effectIcon;
	Image effectTimeIcon;
	Image effectStrIcon;

    /**
     * Loading happens at construction. loadMapImages reads BattleScreen.bdMinY, bdMaxY and
     * GameCanvas.screenHeight, so those must already be set.
     */
    public StageMap() {
        this.hitOffsetX = 14;
        this.hitOffsetY = 32;
        this.hitWidth = 11;
        this.hitHeight = 6;
        this.frameRects = new int[][][] { { { 0, 0, 39, 13, 0, 28 }, { 40, 0, 11, 11, 14, -3 }, { 52, 0, 15, 12, 12, 10 } }, { { 0, 0, 39, 13, 0, 28 }, { 40, 0, 11, 11, 14, -7 }, { 52, 0, 15, 12, 12, 6 } } };
        // Example: stage 1 is {6, 3, ...}, so the player starts at node 6 of a 3-wide grid, which
        // is row 2, column 0.
        this.stageConfig = new int[][] { { 6, 3, 63, 220, 0, 0, 0 }, { 3, 4, 175, 220, 2, -240, 0 }, { 9, 4, 119, 220, 2, -112, 0 }, { 10, 4, 63, 220, 0, 0, 0 }, { 0, 4, 63, 220, 0, 0, 0 }, { 20, 5, 63, 220, 0, 0, 0 }, { 24, 5, 119, 220, 2, -112, 0 }, { 4, 5, 175, 220, 2, -240, 0 }, { 0, 5, 63, 220, 0, 0, 0 }, { 24, 7, 119, 220, 2, -112, 0 } };
        // Rows of nine bytes in the nodeStates column layout. Row i is node i, read as row i /
        // width, column i % width of the grid.
        this.stage1Nodes = new byte[][] { { 0, 1, 0, 0, 0, 0, 0, 8, 0 }, { 1, 0, 0, 0, 1, 0, 0, 6, 0 }, { 0, 1, 1, 0, 0, 0, 0, 5, 0 }, { 0, 1, 0, 1, 0, 0, 0, 7, 0 }, { 1, 1, 0, 0, 0, 1, 0, 3, 0 }, { 0, 0, 1, 1, 0, 0, 0, 4, 0 }, { 1, 0, 0, 1, 0, 0, 1, 0, 0 }, { 1, 0, 1, 1, 0, 0, 0, 1, 0 }, { 0, 0, 1, 0, 0, 0, 0, 2, 0 } };
        this.stage2Nodes = new byte[][] { { 1, 1, 0, 0, 0, 0, 0, 12, 0 }, { 0, 1, 1, 0, 0, 0, 0, 11, 0 }, { 1, 1, 0, 0, 0, 0, 0, 1, 0 }, { 0, 0, 1, 0, 0, 0, 1, 0, 0 }, { 0, 1, 0, 1, 0, 0, 0, 13, 0 }, { 1, 0, 0, 1, 0, 0, 0, 10, 0 }, { 1, 1, 1, 1, 0, 0, 0, 2, 0 }, { 0, 0, 1, 0, 0, 0, 0, 3, 0 }, { 0, 1, 0, 1, 0, 0, 0, 14, 0 }, { 0, 1, 0, 0, 1, 0, 0, 9, 0 }, { 0, 1, 0, 1, 0, 0, 0, 4, 0 }, { 0, 1, 0, 0, 0, 0, 0, 7, 0 }, { 0, 0, 0, 1, 0, 1, 0, 15, 0 }, { 1, 0, 0, 1, 0, 0, 0, 8, 0 }, { 1, 0, 1, 1, 0, 0, 0, 5, 0 }, { 0, 0, 1, 1, 0, 0, 0, 6, 0 } };
        this.stage3Nodes = new byte[][] { { 1, 0, 0, 0, 1, 0, 0, 15, 0 }, { 0, 1, 1, 0, 0, 0, 0, 14, 0 }, { 1, 0, 0, 0, 0, 1, 0, 9, 0 }, { 0, 1, 1, 0, 0, 0, 0, 8, 0 }, { 1, 1, 0, 0, 0, 0, 0, 12, 0 }, { 0, 0, 1, 1, 0, 0, 0, 13, 0 }, { 1, 1, 0, 0, 0, 0, 0, 6, 0 }, { 0, 0, 1, 1, 0, 0, 0, 7, 0 }, { 0, 1, 0, 1, 0, 0, 0, 11, 0 }, { 0, 1, 0, 0, 0, 0, 1, 0, 0 }, { 1, 0, 0, 1, 0, 0, 0, 5, 0 }, { 0, 1, 1, 0, 0, 0, 0, 4, 0 }, { 1, 0, 0, 1, 0, 0, 1, 10, 0 }, { 1, 0, 1, 1, 0, 0, 0, 1, 0 }, { 1, 0, 1, 0, 0, 0, 0, 2, 0 }, { 0, 0, 1, 1, 0, 0, 0, 3, 0 } };
        this.stage4Nodes = new byte[][] { { 1, 1, 0, 0, 0, 0, 0, 10, 0 }, { 1, 0, 1, 0, 0, 0, 0, 11, 0 }, { 1, 0, 1, 0, 0, 0, 0, 12, 0 }, { 0, 1, 1, 0, 0, 0, 0, 13, 0 }, { 1, 0, 0, 1, 0, 0, 0, 9, 0 }, { 0, 1, 1, 0, 0, 1, 0, 8, 0 }, { 1, 0, 0, 0, 1, 0, 0, 15, 0 }, { 0, 0, 1, 1, 0, 0, 0, 14, 0 }, { 1, 1, 0, 0, 0, 0, 0, 6, 0 }, { 0, 0, 1, 1, 0, 0, 0, 7, 0 }, { 1, 0, 0, 0, 0, 0, 1, 0, 0 }, { 0, 1, 1, 0, 0, 0, 0, 1, 0 }, { 1, 0, 0, 1, 0, 0, 0, 5, 0 }, { 1, 0, 1, 0, 0, 0, 0, 4, 0 }, { 1, 0, 1, 0, 0, 0, 0, 3, 0 }, { 0, 0, 1, 1, 0, 0, 0, 2, 0 } };
        this.stage5Nodes = new byte[][] { { 1, 0, 0, 0, 0, 0, 1, 0, 0 }, { 0, 1, 1, 0, 0, 0, 0, 1, 0 }, { 1, 1, 0, 0, 0, 0, 0, 8, 0 }, { 0, 1, 1, 0, 0, 0, 0, 9, 0 }, { 1, 1, 0, 0, 0, 0, 0, 3, 0 }, { 0, 0, 1, 1, 0, 0, 0, 2, 0 }, { 0, 1, 0, 1, 0, 0, 0, 7, 0 }, { 0, 1, 0, 1, 0, 0, 0, 10, 0 }, { 1, 0, 0, 1, 0, 0, 0, 4, 0 }, { 1, 0, 1, 0, 0, 0, 0, 5, 0 }, { 0, 0, 1, 1, 1, 0, 0, 6, 0 }, { 0, 1, 0, 1, 0, 0, 0, 11, 0 }, { 1, 0, 0, 0, 0, 1, 0, 15, 0 }, { 1, 0, 1, 0, 0, 0, 0, 14, 0 }, { 1, 0, 1, 0, 0, 0, 0, 13, 0 }, { 0, 0, 1, 1, 0, 0, 0, 12, 0 } };
        this.stage6Nodes = new byte[][] { { 1, 1, 0, 0, 0, 1, 0, 19, 0 }, { 0, 0, 1, 0, 0, 0, 0, 20, 0 }, { 1, 1, 0, 0, 0, 0, 0, 10, 0 }, { 1, 1, 1, 0, 0, 0, 0, 9, 0 }, { 0, 1, 1, 0, 0, 0, 0, 8, 0 }, { 0, 1, 0, 1, 0, 0, 0, 18, 0 }, { 1, 1, 0, 0, 0, 0, 0, 12, 0 }, { 0, 0, 1, 1, 0, 0, 0, 11, 0 }, { 0, 0, 0, 1, 0, 0, 0, 0, 0 }, { 0, 1, 0, 1, 0, 0, 0, 7, 0 }, { 0, 1, 0, 1, 0, 0, 0, 17, 0 }, { 1, 0, 0, 1, 1, 0, 0, 13, 0 }, { 0, 0, 1, 0, 0, 0, 0, 14, 0 }, { 0, 1, 0, 0, 0, 0, 0, 0, 0 }, { 0, 1, 0, 1, 0, 0, 0, 6, 0 }, { 1, 0, 0, 1, 0, 0, 0, 16, 0 }, { 0, 1, 1, 0, 0, 0, 0, 15, 0 }, { 1, 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 1, 1, 1, 0, 0, 0, 4, 0 }, { 0, 1, 1, 1, 0, 0, 0, 5, 0 }, { 1, 0, 0, 0, 0, 0, 1, 0, 0 }, { 1, 0, 1, 1, 0, 0, 0, 1, 0 }, { 1, 0, 1, 0, 0, 0, 0, 2, 0 }, { 0, 0, 1, 1, 0, 0, 0, 3, 0 }, { 0, 0, 0, 1, 0, 0, 0, 0, 0 } };
        this.stage7Nodes = new byte[][] { { 1, 0, 0, 0, 0, 1, 0, 20, 0 }, { 1, 0, 1, 0, 0, 0, 0, 19, 0 }, { 1, 0, 1, 0, 0, 0, 0, 18, 0 }, { 1, 0, 1, 0, 0, 0, 0, 17, 0 }, { 0, 1, 1, 0, 0, 0, 0, 16, 0 }, { 1, 1, 0, 0, 0, 0, 0, 9, 0 }, { 1, 0, 1, 0, 0, 0, 0, 10, 0 }, { 1, 1, 1, 0, 0, 0, 0, 11, 0 }, { 0, 1, 1, 0, 0, 0, 0, 12, 0 }, { 0, 1, 0, 1, 0, 0, 0, 15, 0 }, { 1, 0, 0, 1, 0, 0, 0, 8, 0 }, { 0, 1, 1, 0, 1, 0, 0, 7, 0 }, { 0, 1, 0, 1, 0, 0, 0, 21, 0 }, { 1, 1, 0, 1, 0, 0, 0, 13, 0 }, { 0, 1, 1, 1, 0, 0, 0, 14, 0 }, { 1, 1, 0, 0, 0, 0, 0, 5, 0 }, { 0, 0, 1, 1, 0, 0, 0, 6, 0 }, { 0, 0, 0, 1, 0, 0, 0, 22, 0 }, { 1, 0, 0, 1, 0, 0, 0, 21, 0 }, { 0, 0, 1, 1, 0, 0, 0, 22, 0 }, { 1, 0, 0, 1, 0, 0, 0, 4, 0 }, { 1, 0, 1, 0, 0, 0, 0, 3, 0 }, { 1, 0, 1, 0, 0, 0, 0, 2, 0 }, { 1, 0, 1, 0, 0, 0, 0, 1, 0 }, { 0, 0, 1, 0, 0, 0, 0, 0, 0 } };
        this.stage8Nodes = new byte[][] { { 1, 1, 0, 0, 0, 1, 0, 8, 0 }, { 1, 0, 1, 0, 0, 0, 0, 7, 0 }, { 0, 1, 1, 0, 0, 0, 0, 6, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 1 }, { 0, 1, 0, 0, 0, 0, 1, 0, 0 }, { 0, 1, 0, 1, 0, 0, 0, 11, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 1 }, { 0, 1, 0, 1, 0, 0, 0, 5, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 1 }, { 0, 1, 0, 1, 0, 0, 0, 1, 0 }, { 1, 1, 0, 1, 0, 0, 0, 10, 0 }, { 1, 0, 1, 0, 0, 0, 0, 9, 0 }, { 1, 1, 1, 1, 0, 0, 0, 4, 0 }, { 1, 0, 1, 0, 0, 0, 0, 3, 0 }, { 0, 0, 1, 1, 0, 0, 0, 2, 0 }, { 0, 1, 0, 1, 0, 0, 0, 12, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 1 }, { 0, 1, 0, 1, 0, 0, 0, 13, 0 }, { 1, 1, 0, 0, 0, 0, 0, 16, 0 }, { 0, 0, 1, 0, 0, 0, 0, 17, 0 }, { 1, 0, 0, 0, 1, 0, 0, 19, 0 }, { 1, 0, 1, 0, 0, 0, 0, 18, 0 }, { 1, 0, 1, 1, 0, 0, 0, 14, 0 }, { 0, 0, 1, 1, 0, 0, 0, 15, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 1 } };
        this.stage9Nodes = new byte[][] { { 1, 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 0, 1, 0, 0, 0, 0, 1, 0 }, { 1, 0, 1, 0, 0, 0, 0, 2, 0 }, { 1, 0, 1, 0, 0, 0, 0, 3, 0 }, { 0, 1, 1, 0, 0, 0, 0, 4, 0 }, { 1, 1, 0, 0, 0, 0, 0, 15, 0 }, { 1, 0, 1, 0, 0, 0, 0, 16, 0 }, { 1, 0, 1, 0, 0, 0, 0, 17, 0 }, { 0, 1, 1, 0, 0, 0, 0, 18, 0 }, { 0, 1, 0, 1, 0, 0, 0, 5, 0 }, { 0, 1, 0, 1, 0, 0, 0, 14, 0 }, { 1, 1, 0, 0, 0, 0, 0, 23, 0 }, { 0, 0, 1, 0, 1, 0, 0, 24, 0 }, { 0, 1, 0, 1, 0, 0, 0, 19, 0 }, { 0, 1, 0, 1, 0, 0, 0, 6, 0 }, { 0, 1, 0, 1, 0, 0, 0, 13, 0 }, { 1, 0, 0, 1, 0, 0, 0, 22, 0 }, { 1, 0, 1, 0, 0, 1, 0, 21, 0 }, { 0, 0, 1, 1, 0, 0, 0, 20, 0 }, { 0, 1, 0, 1, 0, 0, 0, 7, 0 }, { 1, 0, 0, 1, 0, 0, 0, 12, 0 }, { 1, 0, 1, 0, 0, 0, 0, 11, 0 }, { 1, 0, 1, 0, 0, 0, 0, 10, 0 }, { 1, 0, 1, 0, 0, 0, 0, 9, 0 }, { 0, 0, 1, 1, 0, 1, 0, 8, 0 } };
        this.stage10Nodes = new byte[][] { { 1, 1, 0, 0, 0, 1, 0, 18, 0 }, { 1, 1, 1, 0, 0, 0, 0, 17, 0 }, { 1, 1, 1, 0, 0, 0, 0, 16, 0 }, { 1, 1, 1, 0, 0, 0, 0, 15, 0 }, { 1, 1, 1, 0, 0, 0, 0, 14, 0 }, { 1, 1, 1, 0, 0, 0, 0, 13, 0 }, { 0, 1, 1, 0, 0, 0, 0, 12, 0 }, { 1, 1, 0, 1, 0, 0, 0, 19, 0 }, { 1, 1, 1, 1, 0, 0, 0, 32, 0 }, { 1, 1, 1, 1, 0, 0, 0, 33, 0 }, { 1, 1, 1, 1, 0, 0, 0, 34, 0 }, { 1, 1, 1, 1, 0, 0, 0, 35, 0 }, { 1, 1, 1, 1, 0, 0, 0, 36, 0 }, { 0, 1, 1, 1, 0, 0, 0, 11, 0 }, { 1, 1, 0, 1, 0, 0, 0, 20, 0 }, { 1, 1, 1, 1, 0, 0, 0, 31, 0 }, { 1, 1, 1, 1, 0, 0, 0, 46, 0 }, { 1, 1, 1, 1, 0, 0, 0, 45, 0 }, { 1, 1, 1, 1, 0, 0, 0, 44, 0 }, { 1, 1, 1, 1, 0, 0, 0, 37, 0 }, { 0, 1, 1, 1, 0, 0, 0, 10, 0 }, { 1, 1, 0, 1, 0, 0, 0, 21, 0 }, { 1, 1, 1, 1, 0, 0, 0, 30, 0 }, { 1, 1, 1, 1, 0, 0, 0, 47, 0 }, { 1, 1, 1, 1, 0, 0, 1, 0, 0 }, { 1, 1, 1, 1, 0, 0, 0, 43, 0 }, { 1, 1, 1, 1, 0, 0, 0, 38, 0 }, { 0, 1, 1, 1, 0, 0, 0, 9, 0 }, { 1, 1, 0, 1, 0, 0, 0, 22, 0 }, { 1, 1, 1, 1, 1, 0, 0, 29, 0 }, { 1, 1, 1, 1, 0, 0, 0, 48, 0 }, { 1, 1, 1, 1, 0, 0, 0, 1, 0 }, { 1, 1, 1, 1, 0, 0, 0, 42, 0 }, { 1, 1, 1, 1, 0, 0, 0, 39, 0 }, { 0, 1, 1, 1, 0, 0, 0, 8, 0 }, { 1, 1, 0, 1, 0, 0, 0, 23, 0 }, { 1, 1, 1, 1, 0, 0, 0, 28, 0 }, { 1, 1, 1, 1, 0, 0, 0, 27, 0 }, { 1, 1, 1, 1, 0, 0, 0, 2, 0 }, { 1, 1, 1, 1, 0, 0, 0, 41, 0 }, { 1, 1, 1, 1, 0, 1, 0, 40, 0 }, { 0, 1, 1, 1, 0, 0, 0, 7, 0 }, { 1, 0, 0, 1, 0, 0, 0, 24, 0 }, { 1, 0, 1, 1, 0, 0, 0, 25, 0 }, { 1, 0, 1, 1, 0, 0, 0, 26, 0 }, { 1, 0, 1, 1, 0, 0, 0, 3, 0 }, { 1, 0, 1, 1, 0, 0, 0, 4, 0 }, { 1, 0, 1, 1, 0, 0, 0, 5, 0 }, { 0, 0, 1, 1, 0, 0, 0, 6, 0 } };
        // The minimap group is loaded only on demand, while the map and HUD groups are loaded by
        // the two calls below.
        this.minimapFrame = null;
        this.minimapImage = null;
        this.confirmDialog = null;
        this.iconRects = new byte[][] { { 0, 0, 16, 16 }, { 16, 0, 6, 4 }, { 16, 4, 4, 6 }, { 22, 0, 9, 10 }, { 32, 0, 9, 10 }, { 42, 0, 9, 10 } };
        this.gaugeFill = null;
        this.statusBar = null;
        this.expBar = null;
        this.nameFrame = null;
        this.monsterHpBar = null;
        this.monsterHpFrame = null;
        this.monsterMenuPanel = null;
        this.loadMapImages();
        this.loadHudImages();
    }

    /**
     * After this call loadMapImages must run again before drawMapScene, drawAnimatedNodes or
     * drawSlotSprites draw anything.
     */
    public void releaseMapImages() {
        this.mapBackground = null;
        this.frameImage = null;
        this.convectionImage = null;
        this.crystalImage = null;
        this.crystal2Image = null;
        this.crystal1Image = null;
    }

    /**
     * Sets the shared scroll offsets read by every map draw and hit test.
     */
    public void setMapOffset(final int x, final int y) {
        StageMap.mapX = x;
        StageMap.mapY = y;
    }

    /**
     * Loads the six map images and then derives the static geometry and slotPositions from the
     * background size and battle bounds. Any IOException is ignored.
     */
    public void loadMapImages() {
        try {
            this.mapBackground = Image.createImage("/Map/chizushita.png");
            this.frameImage = Image.createImage("/Map/chizuui.png");
            this.convectionImage = Image.createImage("/Map/convection.png");
            this.crystalImage = Image.createImage("/Map/Cristal.png");
            this.crystal1Image = Image.createImage("/Map/Cristal1.png");
            this.crystal2Image = Image.createImage("/Map/Cristal2.png");
        }
        catch (IOException ex) {}
        // Example: a 180-pixel-wide background gives mapWidth 360 and mapCenterX 180.
        StageMap.mapWidth = this.mapBackground.getWidth() * 2;
        StageMap.mapCenterX = StageMap.mapWidth / 2;
        StageMap.groundY = this.mapBackground.getHeight() - 35;
        StageMap.mapY = GameCanvas.screenHeight - 320;
        // Layout of the slots. Slot 0 sits 42 pixels from the right end and slot 2 at the left
        // edge, both at the middle of the bdMinY..bdMaxY band minus 38. Slots 1, 3 and 4 are at
        // the centre minus 21, with y at bdMaxY - 48, bdMinY - 19 and the middle of the band.
        // Example: bdMinY 100 and bdMaxY 260 give a middle y of 100 + 80 - 38 = 142.
        this.slotPositions = new int[10];
        this.slotPositions[0] = StageMap.mapWidth - 42;
        this.slotPositions[1] = BattleScreen.bdMinY + (BattleScreen.bdMaxY - BattleScreen.bdMinY) / 2 - 38;
        this.slotPositions[2] = StageMap.mapCenterX - 21;
        this.slotPositions[3] = BattleScreen.bdMaxY - 48;
        this.slotPositions[4] = 0;
        this.slotPositions[5] = BattleScreen.bdMinY + (BattleScreen.bdMaxY - BattleScreen.bdMinY) / 2 - 38;
        this.slotPositions[6] = StageMap.mapCenterX - 21;
        this.slotPositions[7] = BattleScreen.bdMinY - 19;
        this.slotPositions[8] = StageMap.mapCenterX - 21;
        this.slotPositions[9] = BattleScreen.bdMinY + (BattleScreen.bdMaxY - BattleScreen.bdMinY) / 2 - 38;
    }

    /**
     * Draws the parallax frame layer, then the background over it, then the slot sprites when
     * showIcons is true. Each layer needs a second copy to its right unless the scroll is 0 and
     * the screen is exactly one frame wide.
     */
    public void drawMapScene(final Graphics g, final boolean showIcons) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Example: a combined offset of -90 draws the frame at x = -30 and again one frame width
        // to its right, while the background goes at -90 and -90 + width.
        if (StageMap.mapX + GameCanvas.slideOffset == 0 && GameCanvas.screenWidth == this.frameImage.getWidth()) {
            g.drawImage(this.frameImage, (StageMap.mapX + GameCanvas.slideOffset) / 3, StageMap.mapY, 0);
        }
        else {
            g.drawImage(this.frameImage, (StageMap.mapX + GameCanvas.slideOffset) / 3, StageMap.mapY, 0);
            g.drawImage(this.frameImage, (StageMap.mapX + GameCanvas.slideOffset) / 3 + this.frameImage.getWidth(), StageMap.mapY, 0);
        }
        if (StageMap.mapX + GameCanvas.slideOffset == 0 && GameCanvas.screenWidth == this.frameImage.getWidth()) {
            g.drawImage(this.mapBackground, StageMap.mapX + GameCanvas.slideOffset, StageMap.mapY, 0);
        }
        else {
            g.drawImage(this.mapBackground, StageMap.mapX + GameCanvas.slideOffset, StageMap.mapY, 0);
            g.drawImage(this.mapBackground, StageMap.mapX + GameCanvas.slideOffset + this.mapBackground.getWidth(), StageMap.mapY, 0);
        }
        if (showIcons) {
            this.drawAnimatedNodes(g);
        }
    }

    public void onResume() {
    }

    /**
     * index 5 draws the column 5 crystal and index 4 the column 4 object, both at slot 4. Any
     * other index from 0 to 3 draws frameRects parts 1 and 2 at slot index.
     */
    public void drawSlotSprites(final int index, final Graphics g) {
        if (index == 5) {
            if (this.nodeStates[StageMap.selectedNode][5] == 1) {
                GraphicsUtil.drawImageRegion(this.crystalImage, this.crystalFrame * 14, 0, 14, 25, 0, StageMap.mapX + this.slotPositions[8] + 12, this.slotPositions[9] + StageMap.mapY, 0);
            }
            else if (this.nodeStates[StageMap.selectedNode][5] == 2) {
                ++this.crystalTimer;
                if (this.crystalTimer < 4) {
                    GraphicsUtil.drawImageRegion(this.crystalImage, this.crystalFrame * 14, 0, 14, 25, 0, StageMap.mapX + this.slotPositions[8] + 12, this.slotPositions[9] + StageMap.mapY, 0);
                }
                else {
                    // The crystal's centre is slot x + 12 + 7 and slot y + 12, and the 32x32 frame
                    // is offset by 16 in both axes to centre on it.
                    GraphicsUtil.drawImageRegion(this.crystal2Image, 0, (this.crystalTimer - 4) * 32, 32, 32, 0, StageMap.mapX + this.slotPositions[8] + 12 + 7 - 16, this.slotPositions[9] + StageMap.mapY + 12 - 16, 0);
                }
                if (this.crystalTimer > 8) {
                    this.crystalTimer = 0;
                    this.nodeStates[StageMap.selectedNode][5] = 3;
                }
            }
        }
        else if (index == 4) {
            if (this.nodeStates[StageMap.selectedNode][4] == 1) {
                // Centres a 20-pixel frame on the same x = slot + 19 as the crystal.
                GraphicsUtil.drawImageRegion(this.crystal1Image, 0, this.crystalFrame * 20, 20, 20, 0, StageMap.mapX + this.slotPositions[8] + 12 + 7 - 10, this.slotPositions[9] + StageMap.mapY, 0);
            }
        }
        else {
            for (int j = 1; j < 3; ++j) {
                GraphicsUtil.drawImageRegion(this.convectionImage, this.frameRects[this.animFrame][j][0], this.frameRects[this.animFrame][j][1], this.frameRects[this.animFrame][j][2], this.frameRects[this.animFrame][j][3], 0, StageMap.mapX + this.slotPositions[index * 2] + this.frameRects[this.animFrame][j][4], this.slotPositions[index * 2 + 1] + this.frameRects[this.animFrame][j][5] + StageMap.mapY, 0);
            }
        }
    }

    /**
     * Advances both animation counters once per call, so the speed depends on how often this is
     * called. It then draws frameRects part 0 at every open slot 0 to 3 and at slot 4 when an
     * active object there passes the gate.
     */
    public void drawAnimatedNodes(final Graphics g) {
        ++this.animFrame;
        ++this.crystalFrame;
        if (this.crystalFrame > 3) {
            this.crystalFrame = 0;
        }
        if (this.animFrame > 1) {
            this.animFrame = 0;
        }
        for (int j = 0; j < 4; ++j) {
            if (this.nodeStates[StageMap.selectedNode][j] == 1) {
                GraphicsUtil.drawImageRegion(this.convectionImage, this.frameRects[this.animFrame][0][0], this.frameRects[this.animFrame][0][1], this.frameRects[this.animFrame][0][2], this.frameRects[this.animFrame][0][3], 0, StageMap.mapX + this.slotPositions[j * 2] + this.frameRects[this.animFrame][0][4], this.slotPositions[j * 2 + 1] + this.frameRects[this.animFrame][0][5] + StageMap.mapY, 0);
            }
        }
        // The gate passes when column 6 is 1 or when an earlier stage is shown again. Example:
        // highestStage 3 and currentStage 1 pass even with column 6 at 0.
        if (this.nodeStates[StageMap.selectedNode][4] == 1 && (this.nodeStates[StageMap.selectedNode][6] == 1 || StageMap.currentStage < StageMap.highestStage)) {
            GraphicsUtil.drawImageRegion(this.convectionImage, this.frameRects[this.animFrame][0][0], this.frameRects[this.animFrame][0][1], this.frameRects[this.animFrame][0][2], this.frameRects[this.animFrame][0][3], 0, StageMap.mapX + this.slotPositions[8] + this.frameRects[this.animFrame][0][4], this.slotPositions[9] + this.frameRects[this.animFrame][0][5] + StageMap.mapY, 0);
        }
        if ((this.nodeStates[StageMap.selectedNode][5] == 1 || this.nodeStates[StageMap.selectedNode][5] == 2) && (this.nodeStates[StageMap.selectedNode][6] == 1 || StageMap.currentStage < StageMap.highestStage)) {
            GraphicsUtil.drawImageRegion(this.convectionImage, this.frameRects[this.animFrame][0][0], this.frameRects[this.animFrame][0][1], this.frameRects[this.animFrame][0][2], this.frameRects[this.animFrame][0][3], 0, StageMap.mapX + this.slotPositions[8] + this.frameRects[this.animFrame][0][4], this.slotPositions[9] + this.frameRects[this.animFrame][0][5] + StageMap.mapY, 0);
        }
    }

    /**
     * Returns the first open slot 0 to 3, in index order, whose hit box overlaps the given
     * rectangle, or -1. The lower index wins when several overlap.
     */
    public int hitTestNode(final int x, final int y, final int w, final int h) {
        for (int k = 0; k < 4; ++k) {
            if (this.nodeStates[StageMap.selectedNode][k] == 1 && GraphicsUtil.rectsOverlap(x, y, w, h, this.slotPositions[k * 2] + StageMap.mapX + this.hitOffsetX, this.slotPositions[k * 2 + 1] + StageMap.mapY + this.hitOffsetY, this.hitWidth, this.hitHeight)) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Returns 5 or 4 when the gated object in that column is in state 1 and the rectangle overlaps
     * slot 4's box, or -1 otherwise. Column 5 is checked first, and a crystal that is bursting (2)
     * or done (3) no longer counts.
     */
    public int hitTestCrystal(final int x, final int y, final int w, final int h) {
        if (this.nodeStates[StageMap.selectedNode][5] == 1 && (this.nodeStates[StageMap.selectedNode][6] == 1 || StageMap.currentStage < StageMap.highestStage) && GraphicsUtil.rectsOverlap(x, y, w, h, this.slotPositions[8] + StageMap.mapX + this.hitOffsetX, this.slotPositions[9] + StageMap.mapY + this.hitOffsetY, this.hitWidth, this.hitHeight)) {
            return 5;
        }
        if (this.nodeStates[StageMap.selectedNode][4] == 1 && (this.nodeStates[StageMap.selectedNode][6] == 1 || StageMap.currentStage < StageMap.highestStage) && GraphicsUtil.rectsOverlap(x, y, w, h, this.slotPositions[8] + StageMap.mapX + this.hitOffsetX, this.slotPositions[9] + StageMap.mapY + this.hitOffsetY, this.hitWidth, this.hitHeight)) {
            return 4;
        }
        return -1;
    }

    /**
     * stage is one-based. Values outside 1 to 10 throw ArrayIndexOutOfBoundsException in
     * getStageLabels, after currentStage has been changed.
     */
    public byte[][] enterStage(final int stage) {
        StageMap.currentStage = stage - 1;
        this.stageNames = this.getStageLabels(StageMap.currentStage);
        StageMap.selectedNode = this.stageConfig[StageMap.currentStage][0];
        // Each row is copied separately because copying only the outer array would share rows with
        // the template. drawSlotSprites writes into column 5, which would change the template for
        // later visits.
        byte[][] statesCopy = null;
        switch (stage) {
            case 1: {
                statesCopy = new byte[this.stage1Nodes.length][this.stage1Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage1Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 2: {
                statesCopy = new byte[this.stage2Nodes.length][this.stage2Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage2Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 3: {
                statesCopy = new byte[this.stage3Nodes.length][this.stage3Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage3Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 4: {
                statesCopy = new byte[this.stage4Nodes.length][this.stage4Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage4Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 5: {
                statesCopy = new byte[this.stage5Nodes.length][this.stage5Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage5Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 6: {
                statesCopy = new byte[this.stage6Nodes.length][this.stage6Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage6Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 7: {
                statesCopy = new byte[this.stage7Nodes.length][this.stage7Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage7Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 8: {
                statesCopy = new byte[this.stage8Nodes.length][this.stage8Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage8Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 9: {
                statesCopy = new byte[this.stage9Nodes.length][this.stage9Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage9Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
            case 10: {
                statesCopy = new byte[this.stage10Nodes.length][this.stage10Nodes[0].length];
                for (int i = 0; i < statesCopy.length; ++i) {
                    System.arraycopy(this.stage10Nodes[i], 0, statesCopy[i], 0, statesCopy[i].length);
                }
                break;
            }
        }
        return statesCopy;
    }

    /**
     * Returns the shared row of stageLabels, not a copy.
     */
    public String[] getStageLabels(final int stageIndex) {
        return StageMap.stageLabels[stageIndex];
    }

    /**
     * A type outside 0 to 4 leaves transitionStyle as the previous transition set it. Style 2 has
     * no drawing case in updateTransition.
     */
    public void startTransition(final int type) {
        // The current nextState is saved into savedState before it is overwritten with
        // MODE_ROOM_CHANGE, so these two lines must keep their order.
        GameCanvas.savedState = GameCanvas.nextState;
        GameCanvas.nextState = GameCanvas.MODE_ROOM_CHANGE;
        this.transitionType = type;
        switch (this.transitionType) {
            case 0:
            case 2: {
                this.transitionStyle = 1;
                break;
            }
            case 1:
            case 3: {
                this.transitionStyle = 0;
                break;
            }
            case 4: {
                this.transitionStyle = 2;
                break;
            }
        }
        // The wipe restarts from nothing and grows, with no pause before the first frame.
        this.wipeX = 0;
        this.wipeY = 0;
        this.wipeWidth = 0;
        this.wipeHeight = 0;
        this.wipeStep = 10;
        this.pauseFrames = 0;
        this.setupPending = true;
    }

    /**
     * Plays out the screen-wide wipe.
     * Returns 0 while paused or once the wipe covers the screen,
     * 1 once a reversed wipe has shrunk below zero, -1 otherwise.
     */
    public int updateTransition(final boolean draw) {
        // A pause returns 0 without drawing and without changing the wipe size.
        if (this.pauseFrames > 0) {
            --this.pauseFrames;
            return 0;
        }
        if (draw) {
            GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Style 0 grows black bars inward from the left and right edges, and the size only
            // changes on calls with draw true. Example: a 240-wide screen reaches wipeWidth 120
            // after 12 calls, and then 120 * 2 is not below 240, so the call returns 0.
            switch (this.transitionStyle) {
                case 0: {
                    GraphicsUtil.setColor(0);
                    GraphicsUtil.graphics.fillRect(0, this.wipeY, this.wipeWidth, GameCanvas.screenHeight);
                    GraphicsUtil.graphics.fillRect(GameCanvas.screenWidth - this.wipeWidth, this.wipeY, this.wipeWidth, GameCanvas.screenHeight);
                    this.wipeWidth += this.wipeStep;
                    break;
                }
                // Style 1 is the same wipe with bars growing from the top and bottom edges.
                case 1: {
                    GraphicsUtil.setColor(0);
                    GraphicsUtil.graphics.fillRect(this.wipeX, 0, GameCanvas.screenWidth, this.wipeHeight);
                    GraphicsUtil.graphics.fillRect(this.wipeX, GameCanvas.screenHeight - this.wipeHeight, GameCanvas.screenWidth, this.wipeHeight);
                    this.wipeHeight += this.wipeStep;
                    break;
                }
            }
        }
        // In reverse the bar size shrinks by 10 per call, and the first call that takes it below 0
        // returns 1. The untouched dimension stays 0, which passes both checks.
        return (this.wipeWidth * 2 < GameCanvas.screenWidth && this.wipeHeight * 2 < GameCanvas.screenHeight) ? ((this.wipeWidth >= 0 && this.wipeHeight >= 0) ? -1 : 1) : 0;
    }

    /**
     * Flips the direction of the wipe, so a second call would make it grow again.
     */
    public void reverseTransition() {
        this.wipeStep = -this.wipeStep;
    }

    /**
     * Repositions the player on the map right after a stage transition.
     */
    public void beginPlayerMove(final BattleScreen battle) {
        if (!this.setupPending) {
            return;
        }

        // Each branch picks the neighbouring node, scrolls the map and places the player at the
        // slot on the far side. Types 0 and 2 step one node forward or back. Types 1 and 3 step by
        // the grid width, for example from node 5 to node 9 in a 4-wide stage.
        battle.resetToIdle();
        switch (this.transitionType) {
            case 0:
				selectedNode++;
                // mapX is 0 here, so posX needs no map offset. The player lands right of slot 2 at
                // the left edge, by frameWidth plus the 39-pixel part 0 width.
                StageMap.mapX = 0;
				mapY = GameCanvas.screenHeight - 320;
                battle.posX = this.slotPositions[4] + battle.frameWidth + this.frameRects[0][0][2];
                battle.posY = StageMap.mapY + this.slotPositions[5] + this.frameRects[0][0][5] + this.frameRects[0][0][3];
                break;
            case 1:
				selectedNode += stageConfig[currentStage][1];
                StageMap.mapX = GameCanvas.screenWidth - 360;
                StageMap.mapY = GameCanvas.screenHeight - 320;
                battle.posX = StageMap.mapX + this.slotPositions[6] + this.frameRects[0][0][2] / 2;
                battle.posY = StageMap.mapY + this.slotPositions[7] + 38 + battle.frameHeight;
                break;
            case 2:
				selectedNode--;
                StageMap.mapX = GameCanvas.screenWidth - StageMap.mapWidth;
                StageMap.mapY = GameCanvas.screenHeight - 320;
                // The map is scrolled to its right end, and the player stands one frame width left
                // of slot 0.
                battle.posX = StageMap.mapX + this.slotPositions[0] - battle.frameWidth;
                battle.posY = StageMap.mapY + this.slotPositions[1] + this.frameRects[0][0][5] + this.frameRects[0][0][3];
                break;
            case 3:
				selectedNode -= stageConfig[currentStage][1];
                StageMap.mapX = GameCanvas.screenWidth - 360;
                StageMap.mapY = GameCanvas.screenHeight - 320;
                battle.posX = StageMap.mapX + this.slotPositions[2] + this.frameRects[0][0][2] / 2;
                battle.posY = StageMap.mapY + this.slotPositions[3] + this.frameRects[0][0][5] - 10;
                break;
            case 4:
				// Type 4 selects node 100 and uses type 0's scroll, but its y adds frameHeight
				// instead of part 0's height.
				selectedNode = 100;
                StageMap.mapX = 0;
				mapY = GameCanvas.screenHeight - 320;
				battle.posX = mapX + slotPositions[4] + battle.frameWidth + frameRects[0][0][2];
				battle.posY = mapY + slotPositions[5] + battle.frameHeight + frameRects[0][0][5];
				break;
        }
		// The screen is still covered when the map jumps. Reversing and drawing one frame starts
		// the shrink, and the pause then holds the covered screen for three calls.
		reverseTransition();
		updateTransition(true);
		setupPending = false;
		pauseFrames = 3;
    }

    /**
     * Loads the images drawStageGrid needs. Any IOException is ignored.
     */
    public void loadMinimapImages() {
        try {
            this.minimapFrame = Image.createImage("/MiniMap/chiisaichizubaku.png");
            this.minimapImage = Image.createImage("/MiniMap/chiisaichizu.png");
            this.confirmDialog = Image.createImage("/PopMenu/kakuninn.png");
        }
        catch (IOException ex) {}
    }

    public void releaseMinimapImages() {
        this.minimapFrame = null;
        this.minimapImage = null;
        this.confirmDialog = null;
    }

    /**
     * Draws the minimap on a 176x208 panel centred on the screen, with node cells 19 pixels apart.
     * Cells are drawn in a first pass and connectors and markers in a second, so connectors
     * reaching into a neighbour stay on top. It closes with the confirm graphic in the panel's
     * lower right.
     */
    public void drawStageGrid() {
        GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImage(this.minimapFrame, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
        // Example: a 4-column stage gives gridW = 4 * 16 + 3 * 4 = 76. With 16 nodes gridH is also
        // 76. On a 240x320 screen that gives gridX = 32 + 49 + 1 = 82 and gridY = 56 + 30 + 5 =
        // 91.
        final int gridW = this.stageConfig[StageMap.currentStage][1] * 16 + (this.stageConfig[StageMap.currentStage][1] - 1) * 4;
        final int gridH = this.nodeStates.length / this.stageConfig[StageMap.currentStage][1] * 16 + (this.nodeStates.length / this.stageConfig[StageMap.currentStage][1] - 1) * 4;
        final int gridX = (GameCanvas.screenWidth - 176) / 2 + (174 - gridW) / 2 + 1;
        final int gridY = (GameCanvas.screenHeight - 208) / 2 + (136 - gridH) / 2 + 1 + 4;
        for (int row = 0; row < this.nodeStates.length / this.stageConfig[StageMap.currentStage][1]; ++row) {
            for (int col = 0; col < this.stageConfig[StageMap.currentStage][1]; ++col) {
                final int idx = row * this.stageConfig[StageMap.currentStage][1] + col;
                // Nodes with column 8 set are skipped in both passes.
                if (this.nodeStates[idx][8] != 1) {
                    // Draws one region of the sheet by clipping to the destination rectangle and
                    // drawing the whole image shifted back by the region's source x and y.
                    GraphicsUtil.graphics.setClip(gridX + col * 19, gridY + row * 19, this.iconRects[0][2], this.iconRects[0][3]);
                    GraphicsUtil.drawImage(this.minimapImage, gridX - this.iconRects[0][0] + col * 19, gridY - this.iconRects[0][1] + row * 19, 0);
                }
            }
        }
        for (int row = 0; row < this.nodeStates.length / this.stageConfig[StageMap.currentStage][1]; ++row) {
            for (int col = 0; col < this.stageConfig[StageMap.currentStage][1]; ++col) {
                final int idx = row * this.stageConfig[StageMap.currentStage][1] + col;
                if (this.nodeStates[idx][8] != 1) {
                    if (this.nodeStates[idx][0] == 1) {
                        // The right connector starts one pixel inside the cell's right edge and is
                        // centred vertically: 8 - 2 = 6 pixels down.
                        GraphicsUtil.graphics.setClip(gridX + this.iconRects[0][2] - 1 + col * 19, gridY + this.iconRects[0][3] / 2 - this.iconRects[1][3] / 2 + row * 19, this.iconRects[1][2], this.iconRects[1][3]);
                        GraphicsUtil.drawImage(this.minimapImage, gridX + this.iconRects[0][2] - 1 - this.iconRects[1][0] + col * 19, gridY + this.iconRects[0][3] / 2 - this.iconRects[1][3] / 2 - this.iconRects[1][1] + row * 19, 0);
                    }
                    if (this.nodeStates[idx][1] == 1) {
                        // The down connector starts one pixel inside the bottom edge and is
                        // centred horizontally: 8 - 2 = 6 pixels across.
                        GraphicsUtil.graphics.setClip(gridX + this.iconRects[0][2] / 2 - this.iconRects[2][2] / 2 + col * 19, gridY + this.iconRects[0][3] - 1 + row * 19, this.iconRects[2][2], this.iconRects[2][3]);
                        GraphicsUtil.drawImage(this.minimapImage, gridX + this.iconRects[0][2] / 2 - this.iconRects[2][2] / 2 - this.iconRects[2][0] + col * 19, gridY + this.iconRects[0][3] - 1 - this.iconRects[2][1] + row * 19, 0);
                    }
                    // The selected node shows only its own marker, so object markers appear on
                    // other nodes only.
                    if (StageMap.selectedNode == idx) {
                        GraphicsUtil.graphics.setClip(gridX + col * 19 + this.iconRects[0][2] / 2 - this.iconRects[4][2] / 2, gridY + row * 19 + this.iconRects[0][3] / 2 - this.iconRects[4][3] / 2, this.iconRects[4][2], this.iconRects[4][3]);
                        GraphicsUtil.drawImage(this.minimapImage, gridX + col * 19 + this.iconRects[0][2] / 2 - this.iconRects[4][2] / 2 - this.iconRects[4][0], gridY + row * 19 + this.iconRects[0][3] / 2 - this.iconRects[4][3] / 2 - this.iconRects[4][1], 0);
                    }
                    else {
                        if (this.nodeStates[idx][5] == 1 && (this.nodeStates[idx][6] == 1 || StageMap.currentStage < StageMap.highestStage)) {
                            GraphicsUtil.graphics.setClip(gridX + col * 19 + this.iconRects[0][2] / 2 - this.iconRects[3][2] / 2, gridY + row * 19 + this.iconRects[0][3] / 2 - this.iconRects[3][3] / 2, this.iconRects[3][2], this.iconRects[4][3]);
                            GraphicsUtil.drawImage(this.minimapImage, gridX + col * 19 + this.iconRects[0][2] / 2 - this.iconRects[3][2] / 2 - this.iconRects[3][0], gridY + row * 19 + this.iconRects[0][3] / 2 - this.iconRects[3][3] / 2 - this.iconRects[3][1], 0);
                        }
                        if (this.nodeStates[idx][4] == 1 && (this.nodeStates[idx][6] == 1 || StageMap.currentStage < StageMap.highestStage)) {
                            GraphicsUtil.graphics.setClip(gridX + col * 19 + this.iconRects[0][2] / 2 - this.iconRects[5][2] / 2, gridY + row * 19 + this.iconRects[0][3] / 2 - this.iconRects[5][3] / 2, this.iconRects[5][2], this.iconRects[4][3]);
                            GraphicsUtil.drawImage(this.minimapImage, gridX + col * 19 + this.iconRects[0][2] / 2 - this.iconRects[5][2] / 2 - this.iconRects[5][0], gridY + row * 19 + this.iconRects[0][3] / 2 - this.iconRects[5][3] / 2 - this.iconRects[5][1], 0);
                        }
                    }
                }
            }
        }
        GraphicsUtil.drawSpriteFrame(this.confirmDialog, null, (GameCanvas.screenWidth - 176) / 2 + 176 - 29, (GameCanvas.screenHeight - 208) / 2 + 208 - 16, 2, 1);
    }

    /**
     * Loads the HUD images that drawHud and the number drawers use. Any IOException is ignored.
     */
    public void loadHudImages() {
        try {
            this.expBar = Image.createImage("/UI/keiken.png");
            this.gaugeFill = Image.createImage("/UI/chi.png");
            this.statusBar = Image.createImage("/UI/joutai.png");
            this.nameFrame = Image.createImage("/UI/mado.png");
            this.digitImages = Image.createImage("/UI/num.png");
            this.smallDigitImages = Image.createImage("/UI/num1.png");
            this.monsterHpBar = Image.createImage("/UI/monhp.png");
            this.monsterMenuPanel = Image.createImage("/UI/monmenu.png");
            this.monsterHpFrame = Image.createImage("/UI/monhpbaku.png");
            this.effectIcon = Image.createImage("/UI/effecticon.png");
            this.effectTimeIcon = Image.createImage("/UI/effecticontime.png");
            this.effectStrIcon = Image.createImage("/UI/effecticonstr.png");
        }
        catch (IOException ex) {}
    }

    /**
     * Draws one HUD frame and advances timers held by battle and enemies. Each floating label runs
     * while its timer is below 10 and gains 2 per call, so it shows for five calls (0, 2, 4, 6, 8)
     * and rises 10 pixels per call. Setting a timer to 0 starts its label.
     */
    public void drawHud(final BattleScreen battle, final Monster[] enemies, final int stageType) {
        GraphicsUtil.graphics.setClip(0, GameCanvas.screenHeight - this.statusBar.getHeight(), this.statusBar.getWidth(), this.statusBar.getHeight());
        GraphicsUtil.drawImage(this.statusBar, 0, GameCanvas.screenHeight - this.statusBar.getHeight(), 0);
        // HP width in pixels. Example: hp 50, bar width 100 and a maximum of 200 give 50.
        // heroMaxHp + SwordData.hpBonus must not be 0. The clip cuts the bar image to this width.
        final int hpBar = BattleScreen.heroHp * this.gaugeFill.getWidth() / (BattleScreen.heroMaxHp + SwordData.hpBonus);
        GraphicsUtil.graphics.setClip(2, GameCanvas.screenHeight - this.statusBar.getHeight() + 7, hpBar, this.gaugeFill.getHeight());
        GraphicsUtil.drawImage(this.gaugeFill, 2, GameCanvas.screenHeight - this.statusBar.getHeight() + 7, 0);
        // heroGaugeMax must be nonzero. An overfull gauge is only cut off by the image width.
        final int expBarW = BattleScreen.heroGauge * this.expBar.getWidth() / BattleScreen.heroGaugeMax;
        GraphicsUtil.graphics.setClip(125, GameCanvas.screenHeight - this.statusBar.getHeight() + 7, expBarW, this.expBar.getHeight());
        GraphicsUtil.drawImage(this.expBar, 125, GameCanvas.screenHeight - this.statusBar.getHeight() + 7, 0);
        GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The name is stageNames[0] followed by the node's column 7 number, or the name alone when
        // that number is 0. stageType 1 replaces it with a fixed string.
        String stageLabel = this.stageNames[0] + this.nodeStates[StageMap.selectedNode][7];
        if (this.nodeStates[StageMap.selectedNode][7] == 0) {
            stageLabel = String.valueOf(this.stageNames[0]);
        }
        if (stageType == 1) {
            stageLabel = "\u5f02\u7a7a\u95f4";
        }
        // The name frame is right-aligned so that its right edge falls 16 pixels past the end of
        // the text, which starts at x = 2.
        final int frameX = GraphicsUtil.graphics.getFont().stringWidth(stageLabel) + 16;
        GraphicsUtil.drawImage(this.nameFrame, frameX - this.nameFrame.getWidth(), 2, 0);
        GraphicsUtil.graphics.setColor(16777215);
        GraphicsUtil.drawString(stageLabel, 2, 2 + (this.nameFrame.getHeight() - GraphicsUtil.fontHeight()) / 2, 0);
        if (battle.levelUpTimer < 10) {
            this.drawStatusLabel(battle.posX + battle.offsetX + battle.frameWidth / 2, battle.posY - battle.initialScrollY - battle.levelUpTimer * 5);
            battle.levelUpTimer += 2;
        }
        if (battle.dodgeTimer < 10) {
            this.drawMissLabel(battle.posX + battle.offsetX + battle.frameWidth / 2, battle.posY - battle.initialScrollY - battle.dodgeTimer * 5);
            battle.dodgeTimer += 2;
        }
        if (battle.hitTimer < 10) {
            // While critLabelTimer is below 10 the large digits and the attack label are shown.
            // After that only the compact digits remain for the rest of hitTimer.
            if (battle.critLabelTimer < 10) {
                this.drawNumber(battle.posX + battle.offsetX + battle.frameWidth / 2, battle.posY - battle.initialScrollY - battle.hitTimer * 5, battle.damage);
                this.drawAttackLabel(battle.posX + battle.offsetX + battle.frameWidth / 2, battle.posY - battle.initialScrollY - 30 - battle.critLabelTimer * 5);
                battle.critLabelTimer += 2;
            }
            else {
                this.drawCompactNumber(battle.posX + battle.offsetX + battle.frameWidth / 2, battle.posY - battle.initialScrollY - battle.hitTimer * 5, battle.damage);
            }
            battle.hitTimer += 2;
        }
        // Every element of enemies must be non-null.
        if (enemies != null) {
            boolean isFirstEnemy = true;
            for (int i = 0; i < enemies.length; ++i) {
                if (enemies[i].missTimer < 10) {
                    this.drawMissLabel(enemies[i].posX + StageMap.mapX + enemies[i].attackOffsetX + enemies[i].attackSpan / 2, enemies[i].posY + StageMap.mapY - enemies[i].bodyWidth - enemies[i].missTimer * 5);
                    enemies[i].missTimer += 2;
                }
                if (enemies[i].damageTimer < 10) {
                    if (enemies[i].critLabelTimer < 10) {
                        this.drawNumber(enemies[i].posX + StageMap.mapX + enemies[i].attackOffsetX + enemies[i].attackSpan / 2, enemies[i].posY + StageMap.mapY - enemies[i].bodyWidth - enemies[i].damageTimer * 5, enemies[i].hitDamage);
                        this.drawAttackLabel(enemies[i].posX + StageMap.mapX + enemies[i].attackOffsetX + enemies[i].attackSpan / 2, enemies[i].posY + StageMap.mapY - enemies[i].bodyWidth - 30 - enemies[i].critLabelTimer * 5);
                        enemies[i].critLabelTimer += 2;
                    }
                    else {
                        this.drawCompactNumber(enemies[i].posX + StageMap.mapX + enemies[i].attackOffsetX + enemies[i].attackSpan / 2, enemies[i].posY + StageMap.mapY - enemies[i].bodyWidth - enemies[i].damageTimer * 5, enemies[i].hitDamage);
                    }
                    enemies[i].damageTimer += 2;
                    System.out.println("run this " + i + "hpdown" + enemies[i].hitDamage);
                    System.out.println("x==" + (enemies[i].posX + StageMap.mapX + enemies[i].attackOffsetX + enemies[i].attackSpan / 2));
                }
                // Only the first qualifying enemy in array order gets the info panel. panelTimer
                // grows every frame, so the panel shows for 20 frames after that counter is reset.
                if (enemies[i].dead == 0 && isFirstEnemy && enemies[i].panelTimer < 20) {
                    this.drawMonsterPanel(enemies[i].kind, enemies[i].level, enemies[i].health, enemies[i].maxHealth);
                    isFirstEnemy = false;
                }
                ++enemies[i].panelTimer;
            }
        }
        // bonusValue drops by one per call in rage mode. While it is negative, the strength icon
        // is drawn over the base icon instead of the draining timer.
        if (BattleScreen.rageMode) {
            final int iconX = GameCanvas.screenWidth - this.effectIcon.getWidth() - 2;
            final int iconY = GameCanvas.screenHeight - this.statusBar.getHeight() - this.effectIcon.getHeight() + 2;
            if (BattleScreen.bonusValue < 0) {
                GraphicsUtil.drawImage(this.effectIcon, iconX, iconY, 0);
                GraphicsUtil.drawImage(this.effectStrIcon, iconX, iconY, 0);
            }
            else {
                GraphicsUtil.drawImage(this.effectIcon, iconX, iconY, 0);
                // The timer icon is filled from the bottom. Example: bonusValue 50 with
                // totalDamage / cooldownDivisor = 100 gives 12 of 25 pixels. The quotient must not be 0.
                final int timeH = BattleScreen.bonusValue * 25 / (BattleScreen.totalDamage / SwordData.cooldownDivisor);
                GraphicsUtil.graphics.setClip(iconX, iconY + (25 - timeH), 25, timeH);
                GraphicsUtil.drawImage(this.effectTimeIcon, iconX, iconY, 0);
            }
            --BattleScreen.bonusValue;
            GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    public void releaseHudImages() {
        this.expBar = null;
        this.gaugeFill = null;
        this.statusBar = null;
        this.nameFrame = null;
        this.digitImages = null;
        this.smallDigitImages = null;
        this.monsterHpBar = null;
        this.monsterMenuPanel = null;
        this.monsterHpFrame = null;
        this.effectIcon = null;
        this.effectTimeIcon = null;
        this.effectStrIcon = null;
    }

    /**
     * Draws from row 0 of digitImages, left to right starting at x - 7 with a 13-pixel step, so
     * the number grows rightward from near x rather than centring. Example: 345 puts digits at x -
     * 7, x + 6 and x + 19. It expects a non-negative number and shows at most its last eight
     * digits.
     */
    public void drawCompactNumber(int x, final int y, final int number) {
        final int startRowY = 0;
        int digitCount = 0;
        final int digitWidth = 12;
        final int spacing = 1;
        if (number >= 10000000) {
            ++digitCount;
            final int digit = number / 10000000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 12, 15, 0, x + 13 * (digitCount - 1) - spacing * 7, y, 0);
        }
        if (number >= 1000000) {
            ++digitCount;
            final int digit = number / 1000000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 12, 15, 0, x + 13 * (digitCount - 1) - spacing * 7, y, 0);
        }
        if (number >= 100000) {
            ++digitCount;
            final int digit = number / 100000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 12, 15, 0, x + 13 * (digitCount - 1) - spacing * 7, y, 0);
        }
        if (number >= 10000) {
            ++digitCount;
            final int digit = number / 10000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 12, 15, 0, x + 13 * (digitCount - 1) - spacing * 7, y, 0);
        }
        if (number >= 1000) {
            ++digitCount;
            final int digit = number / 1000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 12, 15, 0, x + 13 * (digitCount - 1) - spacing * 7, y, 0);
        }
        if (number >= 100) {
            ++digitCount;
            final int digit = number / 100 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 12, 15, 0, x + 13 * (digitCount - 1) - spacing * 7, y, 0);
        }
        if (number >= 10) {
            ++digitCount;
            final int digit = number / 10 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 12, 15, 0, x + 13 * (digitCount - 1) - spacing * 7, y, 0);
        }
        ++digitCount;
        final int digit = number % 10;
        GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 12, 15, 0, x + 13 * (digitCount - 1) - spacing * 7, y, 0);
    }

    /**
     * Draws the larger 13x16 digits from row 15 with a 14-pixel step starting at x, because
     * spacing 0 cancels the offset term. Example: 345 draws at x, x + 14 and x + 28. At most eight
     * digits are shown.
     */
    public void drawNumber(int x, final int y, final int number) {
        final int startRowY = 15;
        int digitCount = 0;
        final int digitWidth = 13;
        final int spacing = 0;
        if (number >= 10000000) {
            ++digitCount;
            final int digit = number / 10000000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 13, 16, 0, x + 14 * (digitCount - 1) - spacing * (digitCount + 1), y, 0);
        }
        if (number >= 1000000) {
            ++digitCount;
            final int digit = number / 1000000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 13, 16, 0, x + 14 * (digitCount - 1) - spacing * (digitCount + 1), y, 0);
        }
        if (number >= 100000) {
            ++digitCount;
            final int digit = number / 100000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 13, 16, 0, x + 14 * (digitCount - 1) - spacing * (digitCount + 1), y, 0);
        }
        if (number >= 10000) {
            ++digitCount;
            final int digit = number / 10000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 13, 16, 0, x + 14 * (digitCount - 1) - spacing * (digitCount + 1), y, 0);
        }
        if (number >= 1000) {
            ++digitCount;
            final int digit = number / 1000 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 13, 16, 0, x + 14 * (digitCount - 1) - spacing * (digitCount + 1), y, 0);
        }
        if (number >= 100) {
            ++digitCount;
            final int digit = number / 100 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 13, 16, 0, x + 14 * (digitCount - 1) - spacing * (digitCount + 1), y, 0);
        }
        if (number >= 10) {
            ++digitCount;
            final int digit = number / 10 % 10;
            GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 13, 16, 0, x + 14 * (digitCount - 1) - spacing * (digitCount + 1), y, 0);
        }
        ++digitCount;
        final int digit = number % 10;
        GraphicsUtil.drawImageRegion(this.digitImages, digitWidth * digit, startRowY, 13, 16, 0, x + 14 * (digitCount - 1) - spacing * (digitCount + 1), y, 0);
    }

    /**
     * Draws at most two 6x7 digits. A one-digit number sits at x. Two digits move 3 pixels left,
     * so 42 draws 4 at x - 3 and 2 at x + 3. Anything above 99 shows only its last two digits.
     */
    public void drawTinyNumber(int x, final int y, final int number) {
        final int startRowY = 0;
        int digitCount = 0;
        final int digitWidth = 6;
        int spacing = 0;
        if (number >= 10) {
            ++digitCount;
            spacing = -3;
            final int digit = number / 10 % 10;
            GraphicsUtil.drawImageRegion(this.smallDigitImages, digitWidth * digit, startRowY, 6, 7, 0, x + 6 * (digitCount - 1) + spacing, y, 0);
        }
        ++digitCount;
        final int digit = number % 10;
        GraphicsUtil.drawImageRegion(this.smallDigitImages, digitWidth * digit, startRowY, 6, 7, 0, x + 6 * (digitCount - 1) + spacing, y, 0);
    }

    /**
     * Each label is centred on x by subtracting half its width: 25 for 50, 15 for 31 and 20 for
     * 41.
     */
    public void drawAttackLabel(int x, final int y) {
        x -= 25;
        GraphicsUtil.drawImageRegion(this.digitImages, 0, 31, 50, 25, 0, x, y, 0);
    }

    public void drawMissLabel(int x, final int y) {
        x -= 15;
        GraphicsUtil.drawImageRegion(this.digitImages, 93, 34, 31, 13, 0, x, y, 0);
    }

    public void drawStatusLabel(int x, final int y) {
        x -= 20;
        GraphicsUtil.drawImageRegion(this.digitImages, 51, 33, 41, 15, 0, x, y, 0);
    }

    /**
     * Kind 1 uses monster name 2 and every other kind uses name 1. The panel is placed so the
     * name, drawn 21 pixels into it, ends at the screen's right edge. maxHp must be nonzero.
     */
    public void drawMonsterPanel(final int kind, final int level, final int hp, final int maxHp) {
        int nameIdx = 1;
        if (kind == 0) {
            nameIdx = 1;
        }
        else if (kind == 1) {
            nameIdx = 2;
        }
        final int panelX = GameCanvas.screenWidth - 21 - GraphicsUtil.graphics.getFont().stringWidth(StageMap.stageLabels[StageMap.currentStage][nameIdx]);
        final int panelY = 2;
        GraphicsUtil.drawImage(this.monsterMenuPanel, panelX, panelY, 0);
        GraphicsUtil.graphics.setColor(16777215);
        GraphicsUtil.graphics.drawString(StageMap.stageLabels[StageMap.currentStage][nameIdx], panelX + 21, panelY + (23 - GraphicsUtil.fontHeight()) / 2 + 3, 0);
        this.drawTinyNumber(panelX + 5, panelY + 13, level);
        final int hpX = GameCanvas.screenWidth - this.monsterHpFrame.getWidth() - 2;
        final int hpY = panelY + this.monsterMenuPanel.getHeight() + 2;
        GraphicsUtil.drawImage(this.monsterHpFrame, hpX, hpY, 0);
        // The HP fill empties toward the right edge: the clip keeps the rightmost hpW pixels.
        // Example: a 40-pixel bar with hp 30 of 120 gives hpW 10, clipped from hpX + 32 and 10
        // wide.
        final int hpW = hp * this.monsterHpBar.getWidth() / maxHp;
        GraphicsUtil.graphics.setClip(hpX + 2 + this.monsterHpBar.getWidth() - hpW, hpY + 1, this.monsterHpBar.getWidth() - (this.monsterHpBar.getWidth() - hpW), this.monsterHpBar.getHeight());
        GraphicsUtil.drawImage(this.monsterHpBar, hpX + 2, hpY + 1, 0);
        GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Releases the HUD and map groups. Minimap images stay until releaseMinimapImages.
     */
    public void releaseImages() {
        this.releaseHudImages();
        this.releaseMapImages();
    }

    static {
        // The first node and stage 0 are the starting values before any stage is entered.
        StageMap.selectedNode = 0;
        StageMap.highestStage = 0;
        StageMap.defaultNodeStates = new byte[][] { { 1, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
        stageLabels = new String[][] { { "\u68ee\u6797\u8ff7\u5bab", "\u9ab7\u9ac5\u5c0f\u767d", "\u9ab7\u9ac5\u72fc" }, { "\u8ff7\u5bab\u4e00\u5c42", "\u6b8b\u6b21\u9ab7\u9ac5", "\u5e7d\u51a5\u6218\u72fc" }, { "\u8ff7\u5bab\u4e8c\u5c42", "\u666e\u901a\u9ab7\u9ac5", "\u6697\u9ed1\u86c7\u6218\u58eb" }, { "\u8ff7\u5bab\u4e09\u5c42", "\u5b8c\u7f8e\u9ab7\u9ac5", "\u7206\u708e\u50f5\u5c38" }, { "\u8ff7\u5bab\u56db\u5c42", "\u9ab7\u9ac5\u7cbe\u82f1", "\u5e7d\u7075\u5251\u5ba2" }, { "\u8ff7\u5bab\u4e94\u5c42", "\u9ed1\u94c1\u9ab7\u9ac5", "\u4ea1\u7075\u6cd5\u5e08" }, { "\u8ff7\u5bab\u516d\u5c42", "\u9752\u94dc\u9ab7\u9ac5", "\u51a5\u94dc\u718a\u517d" }, { "\u8ff7\u5bab\u4e03\u5c42", "\u767d\u94f6\u9ab7\u9ac5", "\u767d\u94f6\u65f1\u9b43" }, { "\u8ff7\u5bab\u516b\u5c42", "\u9ec4\u91d1\u9ab7\u9ac5", "\u9ec4\u91d1\u9aa8\u9f99" }, { "\u8ff7\u5bab\u4e5d\u5c42", "\u94bb\u77f3\u9ab7\u9ac5", "\u94bb\u77f3\u9ab7\u9ac5\u738b" } };
    }
}
