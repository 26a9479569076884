/*
 * Holds the hero's combat stats and runs the hero's battle state machine, along with the pause
 * menu drawn over the battle. handleInput turns key commands into a state change or a GameCanvas
 * mode switch. update advances one tick: it moves the hero, scrolls StageMap.mapX and mapY when
 * the hero nears the screen center, tests the current attack box against each monster, and chains
 * or ends animations. paint draws the current state's frame parts from the single heroBodyImage
 * sheet. takeDamage and addCharge change HP, the level gauge and stats. The menu images must be
 * loaded by loadMenuImages before paintMenu runs, and handleMenuKey swaps per-page images through
 * loadPageImages and releases them all when the menu closes.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen {
    /**
     * Static, so one HP pair is shared by every instance and read by the menu. reset sets both to
     * 100, takeDamage lowers heroHp, and update ends the game only when heroHp drops below zero at
     * the end of a knockback.
     */
    static int					heroHp, heroMaxHp;
    
    /**
     * Progress toward the next level and the amount needed. reset sets the max to 100; after that
     * advanceLevel recomputes it from the new level.
     */
    static int					heroGauge, heroGaugeMax;
    
    /**
     * Base stats without sword bonuses. attack plus SwordData.attackPower is passed to tryStrike
     * and shown in the menu. defense is subtracted from incoming damage in takeDamage.
     */
    int						attack, defense;
    
    /**
     * dodge is a percent chance once SwordData.dodgeBonus is added. crit and luck, plus their
     * SwordData bonuses, go to each monster's tryStrike.
     */
    int						dodge, crit, luck;
    
    
    /**
     * state is one of the state constants below, and frame indexes that state's frame table. mode
     * is the facing: 0 faces right and 2 faces left and is mirrored in paint. takeDamage can also
     * set 1, which paint draws unmirrored but update's lunge, box mirroring and knockback treat as
     * "not 0".
     */
    int						state, frame, mode;
    
    
    /**
     * Screen position the frame parts, boxes and collision rectangle are placed from. Part offsets
     * have negative y equal to about the part height, so posY sits at the sprite's bottom edge.
     */
    int						posX = 0, posY = 0;

    /**
     * Runs from 1 after reset up to 50, where addCharge stops adding.
     */
    int                                 level = 0;
    /**
     * Follow-up attack queued by pressing fire during attack1 or attack2. The value 0, equal to
     * stateIdle, doubles as "nothing queued".
     */
    int                                nextState = 0;

    /**
     * Walkable area. Vertical limits are shifted by StageMap.mapY in update, so they stay fixed to
     * the map. Horizontal limits are in screen coordinates, and the right one is widened by any
     * screen width beyond 240.
     */
    static int					bdMinX = 0, bdMinY = 160, bdMaxX = 240, bdMaxY = 285;
    
    /**
     * offsetX, offsetY, frameWidth and frameHeight form the hero's collision rectangle relative to
     * posX and posY for crystal and node hit tests. frameHeight also pads the top walking limit.
     */
    int offsetX = -12;
    int offsetY = -14;
    int frameWidth = 25;
    int frameHeight = 15;
    /**
     * Static output slot of findRowIndex, read by paint as the source y of the part being drawn.
     */
    static int spriteRow;
    /**
     * These are final with constant initializers, so they are compile-time constants and can serve
     * as case labels in paint, handleInput and update.
     */
    final int stateIdle = 0;
    final int stateWalk = 1;
    final int stateAttack1 = 2;
    final int stateAttack2 = 3;
    final int stateAttack3 = 4;
    final int stateKnockback = 5;
    final int stateSkill = 6;
    int initialScrollX = 25;
    int initialScrollY = 42;
    /**
     * Base pixels per walk tick and the fixed lunge distance of each attack's first frame.
     * Knockback uses half of it.
     */
    int step = 8;
    /**
     * advanceLevel sets this to 0 on each level-up.
     */
    int levelUpTimer = 100;
    /**
     * Loads the sheet before setting starting stats. If the load fails, heroBodyImage stays null,
     * and findRowIndex, which paint calls, reads its height.
     */
    public BattleScreen() {
        loadHeroImage();
        reset();
    }

    /**
     * The third argument is stored in mode, the facing, not in state. Animation state and frame
     * are left as they are.
     */
    public void setPosition(int x, int y, int state) {
        posX = x;
        posY = y;
        mode = state;
    }

    /**
     * Restores level-1 stats and clears the static rageMode and bonusValue that gate the skill
     * key. State, frame, position and SwordData are not touched. Because bonusValue becomes 0, the
     * skill stays blocked until other code makes it negative.
     */
    public void reset() {
        level = 1;
        heroHp = (heroMaxHp = 100);
        heroGauge = 0;
        heroGaugeMax = 100;
        attack = 10;
        defense = 5;
        dodge = 1;
        crit = 1;
        luck = 1;
        rageMode = false;
        bonusValue = 0;
    }
    /**
     * Adds point to the level gauge, scaled by 1 + SwordData.expBonus: point 20 with flag
     * 1 adds 40. Does nothing from level 50 on. Any amount past the gauge max is discarded on
     * level-up.
     */
    public void addCharge(int point) {
        if (level > 49) {
            return;
        }
        heroGauge += point + point * SwordData.expBonus;
        if (heroGauge >= heroGaugeMax) {
            // advanceLevel runs first so the heal below uses the raised max HP. HP is then set to
            // that max plus SwordData.hpBonus, which can exceed the max.
            advanceLevel();
            heroHp = heroMaxHp + SwordData.hpBonus;
            heroGauge = 0;
        }
    }

    /**
     * Every level adds 2 max HP and 1 each to attack and defense. Every fifth level adds 50, 10
     * and 5 instead. Every tenth level also raises dodge, crit and luck by one.
     */
    public void advanceLevel() {
        // level is raised first, so the five and ten checks below test the new level: going from 4
        // to 5 adds 50 max HP, 10 attack and 5 defense, and going from 9 to 10 also raises dodge,
        // crit and luck.
        level++;

        if (level % 5 == 0) {
            heroMaxHp += 50;
            attack += 10;
            defense += 5;
        } else {
            heroMaxHp += 2;
            attack++;
            defense++;
        }

        if (level % 10 == 0) {
            dodge++;
            crit++;
            luck++;
        }

        // The gauge needed grows with level: reaching level 2 sets 10 * (20 + 4) = 240, and
        // reaching level 10 sets 10 * (100 + 100) = 2000. Level 1 uses reset's 100, not this
        // formula, which would give 110.
        heroGaugeMax = 10 * (level * 10 + level * level);
        // Passes the new level to SwordData for the sword currently in use.
        SwordData.setSwordLevel(SwordData.currentSwordType, level);
        levelUpTimer = 0;
    }

    /**
     * An IOException is swallowed, leaving heroBodyImage unchanged (null on the first load).
     */
    public void loadHeroImage() {
        try {
            heroBodyImage = Image.createImage("/Hero/hero_body.png");
        } catch (IOException e) {
        }
    }

    /**
     * Drops the sheet reference; loadHeroImage must run again before paint can draw the hero.
     */
    public void unloadHeroImage() {
        heroBodyImage = null;
    }

    /**
     * Each state picks a frame table and draws every part of the current frame at posX and posY
     * plus the part's offsets. Only the idle case adds GameCanvas.slideOffset. The local offsetX
     * hides the field of the same name inside this method.
     */
    public void paint(Graphics goff) {
        int offsetX = 0;
        switch (state) {
            case stateIdle:
                // Only the idle case clamps frame, because a state change may leave frame at an
                // index from another table. All idle frames are identical, so resetting to 0 shows
                // the same pose.
                if (frame > hurtFrames.length - 1) {
                    frame = 0;
                }
                int flipOffset = 0;
                if (mode == 2) {
                    int centerOffset = 11;
                    if (centerOffset < 0) {
                        flipOffset = 24 - centerOffset * 2;
                    } else {
                        flipOffset = -(centerOffset * 2 - 24);
                    }
                }
                for (int i = 0; i < hurtFrames[frame].length; ++i) {
                    // findRowIndex must run before the draw. It stores the part's source y in the
                    // static spriteRow, and drawImageRegion receives that value instead of column
                    // 1. A part whose source y lies outside the hero image returns -1 and is
                    // skipped.
                    int clipIdx = findRowIndex(hurtFrames[frame][i][1]);
                    if (clipIdx >= 0) {
                        // mirror the part's x offset when the sprite is flipped
                        int mirroredOffsetX = 0;
                        // Both branches reduce to mirroredOffsetX = -width - 2 * offsetX, so the
                        // part lands at posX - offsetX - width, its reflection about posX.
                        // Example: attack part width 61, offset -39 gives 17, drawing at posX -
                        // 22, so the span posX-39..posX+22 becomes posX-22..posX+39.
                        if (mode == 2) {
                            int centerOffset = hurtFrames[frame][i][2] + hurtFrames[frame][i][4];
                            if (centerOffset < 0) {
                                mirroredOffsetX = hurtFrames[frame][i][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - hurtFrames[frame][i][2]);
                            }
                        }
                        // Each part row is source x, source y, width, height, draw x, draw y. mode
                        // goes in as the sixth argument, the same value that chose mirroring
                        // above. Anchor 0 places the part by its top-left corner.
                        GraphicsUtil.drawImageRegion(heroBodyImage, hurtFrames[frame][i][0], spriteRow, 
                                hurtFrames[frame][i][2], hurtFrames[frame][i][3], mode, 
                                posX + GameCanvas.slideOffset + mirroredOffsetX + hurtFrames[frame][i][4], posY + hurtFrames[frame][i][5], 0);
                    }
                }
                break;
            // Walking cycles the three idleFrames entries, and update wraps frame against
            // idleFrames.length.
            case stateWalk:
                flipOffset = 0;
                if (mode == 2) {
                    int centerOffset = 11;
                    if (centerOffset < 0) {
                        flipOffset = 24 - centerOffset * 2;
                    } else {
                        flipOffset = -(centerOffset * 2 - 24);
                    }
                }
                for (int i = 0; i < idleFrames[frame].length; ++i) {
                    int clipIdx = findRowIndex(idleFrames[frame][i][1]);
                    if (clipIdx >= 0) {
                        int mirroredOffsetX = 0;
                        if (mode == 2) {
                            int centerOffset = idleFrames[frame][i][2] + idleFrames[frame][i][4];
                            if (centerOffset < 0) {
                                mirroredOffsetX = idleFrames[frame][i][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - idleFrames[frame][i][2]);
                            }
                        }
                        GraphicsUtil.drawImageRegion(heroBodyImage, idleFrames[frame][i][0], spriteRow, 
                                idleFrames[frame][i][2], idleFrames[frame][i][3], mode, 
                                posX + mirroredOffsetX + idleFrames[frame][i][4], posY + idleFrames[frame][i][5], 0);
                    }
                }
                break;
            // The first combo step draws attackFrames. The second step below draws guardFrames and
            // the third draws hitFrames, each with three frames matching update's frame limits.
            case stateAttack1:
                flipOffset = 0;
                if (mode == 2) {
                    int centerOffset = 11;
                    if (centerOffset < 0) {
                        flipOffset = 24 - centerOffset * 2;
                    } else {
                        flipOffset = -(centerOffset * 2 - 24);
                    }
                }
                for (int i = 0; i < attackFrames[frame].length; ++i) {
                    int clipIdx = findRowIndex(attackFrames[frame][i][1]);
                    if (clipIdx >= 0) {
                        int mirroredOffsetX = 0;
                        if (mode == 2) {
                            int centerOffset = attackFrames[frame][i][2] + attackFrames[frame][i][4];
                            if (centerOffset < 0) {
                                mirroredOffsetX = attackFrames[frame][i][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - attackFrames[frame][i][2]);
                            }
                        }
                        GraphicsUtil.drawImageRegion(heroBodyImage, attackFrames[frame][i][0], spriteRow, 
                                attackFrames[frame][i][2], attackFrames[frame][i][3], mode, 
                                posX + mirroredOffsetX + attackFrames[frame][i][4], posY + attackFrames[frame][i][5], 0);
                    }
                }
                break;
            case stateAttack2:
                flipOffset = 0;
                if (mode == 2) {
                    int centerOffset = 11;
                    if (centerOffset < 0) {
                        flipOffset = 24 - centerOffset * 2;
                    } else {
                        flipOffset = -(centerOffset * 2 - 24);
                    }
                }
                for (int i = 0; i < guardFrames[frame].length; ++i) {
                    int clipIdx = findRowIndex(guardFrames[frame][i][1]);
                    if (clipIdx >= 0) {
                        int mirroredOffsetX = 0;
                        if (mode == 2) {
                            int centerOffset = guardFrames[frame][i][2] + guardFrames[frame][i][4];
                            if (centerOffset < 0) {
                                mirroredOffsetX = guardFrames[frame][i][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - guardFrames[frame][i][2]);
                            }
                        }
                        GraphicsUtil.drawImageRegion(heroBodyImage, guardFrames[frame][i][0], spriteRow, 
                                guardFrames[frame][i][2], guardFrames[frame][i][3], mode, 
                                posX + mirroredOffsetX + guardFrames[frame][i][4], posY + guardFrames[frame][i][5], 0);
                    }
                }
                break;
            case stateAttack3:
                flipOffset = 0;
                if (mode == 2) {
                    int centerOffset = 11;
                    if (centerOffset < 0) {
                        flipOffset = 24 - centerOffset * 2;
                    } else {
                        flipOffset = -(centerOffset * 2 - 24);
                    }
                }
                for (int i = 0; i < hitFrames[frame].length; ++i) {
                    int clipIdx = findRowIndex(hitFrames[frame][i][1]);
                    if (clipIdx >= 0) {
                        int mirroredOffsetX = 0;
                        if (mode == 2) {
                            int centerOffset = hitFrames[frame][i][2] + hitFrames[frame][i][4];
                            if (centerOffset < 0) {
                                mirroredOffsetX = hitFrames[frame][i][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - hitFrames[frame][i][2]);
                            }
                        }
                        GraphicsUtil.drawImageRegion(heroBodyImage, hitFrames[frame][i][0], spriteRow, 
                                hitFrames[frame][i][2], hitFrames[frame][i][3], mode, 
                                posX + mirroredOffsetX + hitFrames[frame][i][4], posY + hitFrames[frame][i][5], 0);
                    }
                }
                break;
            // Knockback always draws the single pose in deathFrames[0], whatever frame holds.
            case stateKnockback:
                flipOffset = 0;
                if (mode == 2) {
                    int centerOffset = 11;
                    if (centerOffset < 0) {
                        flipOffset = 24 - centerOffset * 2;
                    } else {
                        flipOffset = -(centerOffset * 2 - 24);
                    }
                }
                for (int i = 0; i < deathFrames[0].length; ++i) {
                    int clipIdx = findRowIndex(deathFrames[0][i][1]);
                    if (clipIdx >= 0) {
                        int mirroredOffsetX = 0;
                        if (mode == 2) {
                            int centerOffset = deathFrames[0][i][2] + deathFrames[0][i][4];
                            if (centerOffset < 0) {
                                mirroredOffsetX = deathFrames[0][i][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - deathFrames[0][i][2]);
                            }
                        }
                        GraphicsUtil.drawImageRegion(heroBodyImage, deathFrames[0][i][0], spriteRow, 
                                deathFrames[0][i][2], deathFrames[0][i][3], mode, 
                                posX + mirroredOffsetX + deathFrames[0][i][4], posY + deathFrames[0][i][5], 0);
                    }
                }
                break;
            // The skill runs on effectFrame, not frame. Values 0 and 1 draw the first two attack
            // poses. Values 2, 3, 5 and 7 draw effect images 0 to 3 centered across the top of the
            // screen. Values 4 and 6 draw nothing, so the effect blinks. update ends the skill
            // once effectFrame passes 7.
            case stateSkill:
                flipOffset = 0;
                if (mode == 2) {
                    int centerOffset = 11;
                    if (centerOffset < 0) {
                        flipOffset = 24 - centerOffset * 2;
                    } else {
                        flipOffset = -(centerOffset * 2 - 24);
                    }
                }
                if (effectFrame < 2) {
                    for (int i = 0; i < attackFrames[effectFrame].length; ++i) {
                        int clipIdx = findRowIndex(attackFrames[effectFrame][i][1]);
                        if (clipIdx >= 0) {
                            int mirroredOffsetX = 0;
                            if (mode == 2) {
                                int centerOffset = attackFrames[effectFrame][i][2] + attackFrames[effectFrame][i][4];
                                if (centerOffset < 0) {
                                    mirroredOffsetX = attackFrames[effectFrame][i][2] - centerOffset * 2;
                                } else {
                                    mirroredOffsetX = -(centerOffset * 2 - attackFrames[effectFrame][i][2]);
                                }
                            }
                            GraphicsUtil.drawImageRegion(heroBodyImage, attackFrames[effectFrame][i][0], spriteRow, 
                                    attackFrames[effectFrame][i][2], attackFrames[effectFrame][i][3], mode, 
                                   posX + mirroredOffsetX + attackFrames[effectFrame][i][4], posY + attackFrames[effectFrame][i][5], 0);
                        }
                    }
                } else if (effectFrame < 3) {
                    // effectPlaying turns true when the first effect image is shown and stays true
                    // until releaseEffects clears it.
                    effectPlaying = true;
                    // Horizontal centering: x = screenWidth / 2 - imageWidth / 2; for a 240 screen
                    // and a 200-wide image that is 20.
                    GraphicsUtil.drawImage(effectImages[0], GameCanvas.screenWidth / 2 - effectImages[0].getWidth() / 2, 0, 0);
                } else if (effectFrame < 4) {
                    GraphicsUtil.drawImage(effectImages[1], GameCanvas.screenWidth / 2 - effectImages[1].getWidth() / 2, 0, 0);
                } else if (effectFrame < 5) {
                } else if (effectFrame < 6) {
                    GraphicsUtil.drawImage(effectImages[2], GameCanvas.screenWidth / 2 - effectImages[2].getWidth() / 2, 0, 0);
                } else if (effectFrame < 7) {
                } else if (effectFrame < 8) {
                    GraphicsUtil.drawImage(effectImages[3], GameCanvas.screenWidth / 2 - effectImages[3].getWidth() / 2, 0, 0);
                }
        }
    }

    /**
     * Only idle, attack1 and attack2 read input; walking, attack3, knockback and the skill ignore
     * keys until they end. useItem set to anything but 0 makes fire always start an attack, even
     * when standing on a crystal.
     */
    public void handleInput(int command, StageMap map, PopupMenu popup, MusicPlayer player, int useItem) {
        switch (state) {
            case stateIdle:
                switch (command) {
                    // Each screen switch stores GameCanvas.nextState in savedState so the screen
                    // can later return to it. handleMenuKey restores it when the menu closes with
                    // the right soft key.
                    case GraphicsUtil.KEY_SOFT_RIGHT:
                        map.loadMinimapImages();
                        GameCanvas.savedState = GameCanvas.nextState;
                        GameCanvas.nextState = GameCanvas.MODE_MINIMAP;
                        break;
                    case GraphicsUtil.KEY_SOFT_LEFT:
                        // Menu images must be loaded before the next paintMenu, which reads
                        // frameImage and others at once. Music stops here and is restarted on menu
                        // exit if it is on.
                        loadMenuImages();
                        GameCanvas.savedState = GameCanvas.nextState;
                        GameCanvas.nextState = GameCanvas.MODE_MENU;
                        MusicPlayer.stopPlayback();
                        break;
                    case GraphicsUtil.KEY_LEFT:
                    case GraphicsUtil.KEY_4:
                        // Left sets mode 2 (mirrored) and right sets mode 0. Up and down keep the
                        // current facing. pendingAction tells update which way to step.
                        mode = 2;
                        pendingAction = GraphicsUtil.KEY_LEFT;
                        state = stateWalk;
                        frame = 0;
                        break;
                    case GraphicsUtil.KEY_RIGHT:
                    case GraphicsUtil.KEY_6:
                        mode = 0;
                        pendingAction = GraphicsUtil.KEY_RIGHT;
                        state = stateWalk;
                        frame = 0;
                        break;
                    case GraphicsUtil.KEY_UP:
                    case GraphicsUtil.KEY_2:
                        pendingAction = GraphicsUtil.KEY_UP;
                        state = stateWalk;
                        frame = 0;
                        break;
                    case GraphicsUtil.KEY_DOWN:
                    case GraphicsUtil.KEY_8:
                        pendingAction = GraphicsUtil.KEY_DOWN;
                        state = stateWalk;
                        frame = 0;
                        break;
                    case GraphicsUtil.KEY_FIRE:
                    case GraphicsUtil.KEY_5:
                        // The hero's collision rectangle is tested against crystals. The result 5
                        // opens the save popup and 4 the portal popup. Any other result starts
                        // attack1 with no follow-up queued.
                        int crystal = map.hitTestCrystal(posX + offsetX, posY + offsetY, frameWidth, frameHeight);
                        if (useItem != 0) {
                            crystal = -1;
                        }
                        if (crystal == 5) {
                            popup.setMenuType(PopupMenu.POPUP_SAVE);
                            GameCanvas.savedState = GameCanvas.nextState;
                            GameCanvas.nextState = GameCanvas.MODE_POPUP;
                            break;
                        }
                        if (crystal == 4) {
                            popup.setMenuType(PopupMenu.POPUP_PORTAL);
                            GameCanvas.savedState = GameCanvas.nextState;
                            GameCanvas.nextState = GameCanvas.MODE_POPUP;
                            break;
                        }
                        state = stateAttack1;
                        nextState = 0;
                        frame = 0;
                        break;
                    case GraphicsUtil.KEY_0:
                        // The skill key works only in idle, with rageMode on and bonusValue below
                        // zero. loadEffects switches the state to stateSkill itself.
                        if (rageMode && bonusValue < 0) {
                            loadEffects();
                        }
                        break;
                    case GraphicsUtil.KEY_1:
                        // With the cheat flag set, adding heroGaugeMax fills the gauge from any
                        // non-negative level whenever SwordData.expBonus is not negative, so each
                        // press gains one level.
                        if (GameCanvas.cheatUnlockAll) {
                            addCharge(heroGaugeMax);
                        }
                        break;
                }
                break;
            case stateAttack1:
                switch (command) {
                    // Fire during a combo step only queues the next step. update switches to it
                    // when the current animation finishes, so presses during attack3 are ignored.
                    case GraphicsUtil.KEY_FIRE:
                    case GraphicsUtil.KEY_5:
                        nextState = stateAttack2;
                        break;
                }
                break;
            case stateAttack2:
                switch (command) {
                    case GraphicsUtil.KEY_FIRE:
                    case GraphicsUtil.KEY_5:
                        nextState = stateAttack3;
                        break;
                }
                break;
        }
    }

    /**
     * Key constant of the current walk direction. resetToIdle sets it to 0, which matches none of
     * the four branches in update.
     */
    int pendingAction;

    /**
     * Only walking reacts: it drops back to idle here, so the hero keeps moving only while
     * handleInput keeps setting stateWalk between ticks. The command argument is not read.
     */
    public void onTick(int command) {
        switch (state) {
            case stateWalk:
                resetToIdle();
                break;
        }
    }

    /**
     * Clears the frame and the walk direction so the next state starts its table from frame 0.
     */
    public void resetToIdle() {
        frame = 0;
        state = stateIdle;
        pendingAction = 0;
    }

    /**
     * Incremented once per update call.
     */
    int tickCount;

    // each part: source x, source y, width, height, draw offset x, draw offset y
    final short[][][] idleFrames = new short[][][]{
        {
            {0, 0, 50, 55, -25, -55}
        },
        {
            {50, 0, 53, 55, -30, -55}
        },
        {
            {103, 0, 55, 53, -32, -54}
        }
    };
    /**
     * The idle state's three frames all show the same part, so idle looks still while frame
     * cycles.
     */
    final short[][][] hurtFrames = new short[][][]{
        {
            {0, 0, 50, 55, -25, -55}
        },
        {
            {0, 0, 50, 55, -25, -55}
        },
        {
            {0, 0, 50, 55, -25, -55}
        }
    };
    /**
     * Used by attack1 and by the first two skill frames.
     */
    final short[][][] attackFrames = new short[][][]{
        {
            {158, 0, 61, 53, -39, -54}
        },
        {
            {219, 0, 81, 53, -32, -54}
        },
        {
            {300, 0, 81, 54, -28, -55}
        }
    };

    /**
     * Frames of the second combo step, matched row for row by guardBoxes.
     */
    final short[][][] guardFrames = new short[][][]{
        {
            {0, 75, 51, 58, -30, -59}
        },
        {
            {51, 75, 67, 58, -31, -59}
        },
        {
            {120, 75, 100, 58, -57, -59}
        }
    };
    /**
     * Frames of the third combo step, matched by hitBoxes.
     */
    final short[][][] hitFrames = new short[][][]{
        {
            {219, 78, 85, 55, -59, -56}
        },
        {
            {305, 79, 58, 54, -39, -55}
        },
        {
            {363, 54, 81, 79, -32, -80}
        }
    };
    /**
     * A single frame drawn for knockback.
     */
    final short[][][] deathFrames = new short[][][]{
        {
            {446, 79, 58, 54, -32, -54}
        }
    };
    // per-frame hit boxes; -9999 marks a frame without one
    short[][] attackBoxes = new short[][]{
        {-9999, 0, 0, 0},
        {-29, -18, 74, 18},
        {-29, -18, 74, 18},
        {-9999, 0, 0, 0},};
    /**
     * Hit boxes of the second combo step as x offset, y offset, width and height from posX and
     * posY facing right. Only frames 0 and 1 can hit.
     */
    short[][] guardBoxes = new short[][]{
        {-25, -18, 43, 0},
        {-24, -17, 100, 17},
        {-9999, 0, 0, 0},
    };
    /**
     * Facing right, the box on frames 1 and 2 covers posX+28 to posX+72. Facing left, the mirror
     * term is 44 - 2 * 72 = -100, so it covers posX-72 to posX-28.
     */
    short[][] hitBoxes = new short[][]{
        {-9999, 0, 0, 0},
        {28, -20, 44, 20},
        {28, -20, 44, 20},
        {-9999, 0, 0, 0},
    };
    /**
     * Advances one tick of the current state. inBattle 0 lets walking trigger map-node
     * transitions. monsters may be null, which skips every hit test.
     */
    public void update(StageMap map, PopupMenu popup, Monster[] monsters, int inBattle) {


        tickCount++;
        switch (state) {
            case stateIdle:
                // Idle frames cycle 0, 1, 2, 0, ...
                if (++frame >= hurtFrames.length) {
                    frame = 0;
                }
                break;
            case stateWalk:

                if (pendingAction == GraphicsUtil.KEY_UP) {
                    // Vertical steps add a third of SwordData.speedBonus and horizontal steps add
                    // all of it. With step 8 and speedBonus 6, that is 10 vertically and 14
                    // horizontally.
                    posY -= step + SwordData.speedBonus / 3;
                    // Above the center band with room left to scroll, the hero's step is undone
                    // and the map scrolls down instead. If that overshoots mapY 0, the map is
                    // pinned at 0 and the hero takes the step after all. Example: step 8, no
                    // bonus, mapY -4 gives mapY 4, which is pinned to 0 while posY still moves up
                    // 8.
                    if (posY < GameCanvas.screenHeight / 2 - 5 && StageMap.mapY < 0) {
                        posY += step + SwordData.speedBonus / 3;
                        StageMap.mapY += step + SwordData.speedBonus / 3;
                        if (StageMap.mapY > 0) {
                            StageMap.mapY = 0;
                            posY -= step + SwordData.speedBonus / 3;
                        }
                    }
                    // The top limit follows the map: with mapY -40 the hero cannot go above 160 -
                    // 40 + 15 = 135.
                    if (posY <= bdMinY + StageMap.mapY + frameHeight) {
                        posY = bdMinY + StageMap.mapY + frameHeight;
                    }
                    // Outside battle, touching a map node after the move starts that node's
                    // transition.
                    if (inBattle == 0) {
                        int node = map.hitTestNode(posX + offsetX, posY + offsetY, frameWidth, frameHeight);
                        if (node != -1) {
                            map.startTransition(node);
                        }
                    }
                } else if (pendingAction == GraphicsUtil.KEY_DOWN) {
                    posY += step + SwordData.speedBonus / 3;
                    // The map scrolls up no further than -(320 - screenHeight). For a
                    // 208-pixel-high screen that is -112, and a 320-high screen never scrolls
                    // vertically here.
                    if (posY > GameCanvas.screenHeight / 2 + 5 && StageMap.mapY > -(320 - GameCanvas.screenHeight)) {
                        posY -= step + SwordData.speedBonus / 3;
                        StageMap.mapY -= step + SwordData.speedBonus / 3;
                        if (StageMap.mapY < -(320 - GameCanvas.screenHeight)) {
                            StageMap.mapY = -(320 - GameCanvas.screenHeight);
                            posY += step + SwordData.speedBonus / 3;
                        }
                    }
                    // The bottom limit also follows the map: bdMaxY 285 with mapY -112 gives 173.
                    if (posY >= bdMaxY + StageMap.mapY) {
                        posY = bdMaxY + StageMap.mapY;
                    }
                    if (inBattle == 0) {
                        int node = map.hitTestNode(posX + offsetX, posY + offsetY, frameWidth, frameHeight);
                        if (node != -1) {
                            map.startTransition(node);
                        }
                    }
                } else if (pendingAction == GraphicsUtil.KEY_LEFT) {
                    posX -= step + SwordData.speedBonus;
                    // Horizontal steps mirror the vertical scrolling, using the full speedBonus
                    // and mapX, which never goes above 0.
                    if (posX < GameCanvas.screenWidth / 2 - 5 && StageMap.mapX < 0) {
                        posX += step + SwordData.speedBonus;
                        StageMap.mapX += step + SwordData.speedBonus;
                        if (StageMap.mapX > 0) {
                            StageMap.mapX = 0;
                            posX -= step + SwordData.speedBonus;
                        }
                    }
                    // The left limit is in screen coordinates and ignores mapX, so the hero stays
                    // at least 15 pixels from the edge.
                    if (posX <= bdMinX + 15) {
                        posX = bdMinX + 15;
                    }
                    if (inBattle == 0) {
                        int node = map.hitTestNode(posX + offsetX, posY + offsetY, frameWidth, frameHeight);
                        if (node != -1) {
                            map.startTransition(node);
                        }
                    }
                } else if (pendingAction == GraphicsUtil.KEY_RIGHT) {
                    posX += step + SwordData.speedBonus;
                    // Scrolling right is limited by screenWidth - StageMap.mapWidth. When a step
                    // overshoots that limit, mapX is set to -StageMap.mapCenterX and the hero
                    // takes the step.
                    if (posX > GameCanvas.screenWidth / 2 + 5 && StageMap.mapX > GameCanvas.screenWidth - StageMap.mapWidth) {
                        posX -= step + SwordData.speedBonus;
                        StageMap.mapX -= step + SwordData.speedBonus;
                        if (StageMap.mapX < GameCanvas.screenWidth - StageMap.mapWidth) {
                            StageMap.mapX = -StageMap.mapCenterX;
                            posX += step + SwordData.speedBonus;
                        }
                    }
                    // With a 240 screen the hero stops at x 225, and with a 320 screen at 305.
                    if (posX >= bdMaxX + (GameCanvas.screenWidth - 240) - 15) {
                        posX = bdMaxX + (GameCanvas.screenWidth - 240) - 15;
                    }
                    if (inBattle == 0) {
                        int node = map.hitTestNode(posX + offsetX, posY + offsetY, frameWidth, frameHeight);
                        if (node != -1) {
                            map.startTransition(node);
                        }
                    }
                }
                // Walk frames wrap on idleFrames.length, which is 3.
                if (++frame >= idleFrames.length) {
                    frame = 0;
                }
                break;
            case stateAttack1:
                // Each combo step lunges once, on its first frame, by step without speed bonus in
                // the facing direction. Here the right scroll limit is -StageMap.mapCenterX and
                // the right bound is bdMaxX - 15 with no screen width term.
                if (frame == 0) {
                    if (mode == 0) {
                        posX += step;
                        if (posX > GameCanvas.screenWidth / 2 + 5 && StageMap.mapX > -StageMap.mapCenterX) {
                            posX -= step;
                            StageMap.mapX -= step;
                            if (StageMap.mapX < -StageMap.mapCenterX) {
                                StageMap.mapX = -StageMap.mapCenterX;
                                posX += step;
                            }
                        }
                        if (posX >= bdMaxX - 15) {
                            posX = bdMaxX - 15;
                        }
                    } else {
                        posX -= step;
                        if (posX < GameCanvas.screenWidth / 2 - 5 && StageMap.mapX < 0) {
                            posX += step;
                            StageMap.mapX += step;
                            if (StageMap.mapX > 0) {
                                StageMap.mapX = 0;
                                posX -= step;
                            }
                        }
                        if (posX <= bdMinX + 15) {
                            posX = bdMinX + 15;
                        }
                    }
                }
                // A -9999 box ends the loop for this frame, and monsters with dead set are
                // skipped. Monster boxes get the map offset added so both rectangles are in screen
                // coordinates.
                if (monsters != null) {
                    for (int i = 0; i < monsters.length; ++i) {
                        if (attackBoxes[frame][0] == -9999) {
                            break;
                        }
                        if (monsters[i].dead != 0) {
                            continue;
                        }
                        int mirroredOffsetX = 0;
                        if (mode != 0) {
                            int centerOffset = attackBoxes[frame][2] + attackBoxes[frame][0];
                            if (centerOffset < 0) {
                                mirroredOffsetX = attackBoxes[frame][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - attackBoxes[frame][2]);
                            }
                        }
                        if (GraphicsUtil.rectsOverlap(posX + attackBoxes[frame][0] + mirroredOffsetX, posY + attackBoxes[frame][1], attackBoxes[frame][2], attackBoxes[frame][3], monsters[i].posX + StageMap.mapX + monsters[i].attackOffsetX, monsters[i].posY + StageMap.mapY + monsters[i].attackOffsetY, monsters[i].attackSpan, monsters[i].chaseRange)) {
                            // The second argument is the combo step: 1 here, 2 and 3 in the later
                            // steps, and 4 for the skill. Hit tests run on every frame with a box,
                            // so one monster can be tested on several frames of one swing.
                            monsters[i].tryStrike(mode, 1, attack + SwordData.attackPower, crit + SwordData.critBonus, luck + SwordData.luckBonus);
                        }
                    }
                }
                // When the animation ends, a queued step starts from frame 0, lunging again.
                // Otherwise the hero returns to idle. nextState is cleared so a step is never
                // repeated without a new press.
                if (++frame >= attackFrames.length) {
                    if (nextState != 0) {
                        state = nextState;
                        nextState = 0;
                    } else {
                        state = stateIdle;
                    }
                    frame = 0;
                }
                break;
            case stateAttack2:
                if (frame == 0) {
                    if (mode == 0) {
                        posX += step;
                        if (posX > GameCanvas.screenWidth / 2 + 5 && StageMap.mapX > -StageMap.mapCenterX) {
                            posX -= step;
                            StageMap.mapX -= step;
                            if (StageMap.mapX < -StageMap.mapCenterX) {
                                StageMap.mapX = -StageMap.mapCenterX;
                                posX += step;
                            }
                        }
                        if (posX >= bdMaxX - 15) {
                            posX = bdMaxX - 15;
                        }
                    } else {
                        posX -= step;
                        if (posX < GameCanvas.screenWidth / 2 - 5 && StageMap.mapX < 0) {
                            posX += step;
                            StageMap.mapX += step;
                            if (StageMap.mapX > 0) {
                                StageMap.mapX = 0;
                                posX -= step;
                            }
                        }
                        if (posX <= bdMinX + 15) {
                            posX = bdMinX + 15;
                        }
                    }
                }
                if (monsters != null) {
                    for (int i = 0; i < monsters.length; ++i) {
                        if (guardBoxes[frame][0] == -9999) {
                            break;
                        }
                        if (monsters[i].dead != 0) {
                            continue;
                        }
                        int mirroredOffsetX = 0;
                        if (mode != 0) {
                            int centerOffset = guardBoxes[frame][2] + guardBoxes[frame][0];
                            if (centerOffset < 0) {
                                mirroredOffsetX = guardBoxes[frame][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - guardBoxes[frame][2]);
                            }
                        }
                        if (GraphicsUtil.rectsOverlap(posX + guardBoxes[frame][0] + mirroredOffsetX, posY + guardBoxes[frame][1], guardBoxes[frame][2], guardBoxes[frame][3], monsters[i].posX + StageMap.mapX + monsters[i].attackOffsetX, monsters[i].posY + StageMap.mapY + monsters[i].attackOffsetY, monsters[i].attackSpan, monsters[i].chaseRange)) {
                            monsters[i].tryStrike(mode, 2, attack + SwordData.attackPower, crit + SwordData.critBonus, luck + SwordData.luckBonus);
                        }
                    }
                }
                if (++frame >= guardFrames.length) {
                    if (nextState != 0) {
                        state = nextState;
                        nextState = 0;
                    } else {
                        state = stateIdle;
                    }
                    frame = 0;
                }
                break;
            case stateAttack3:
                if (frame == 0) {
                    if (mode == 0) {
                        posX += step;
                        if (posX > GameCanvas.screenWidth / 2 + 5 && StageMap.mapX > -StageMap.mapCenterX) {
                            posX -= step;
                            StageMap.mapX -= step;
                            if (StageMap.mapX < -StageMap.mapCenterX) {
                                StageMap.mapX = -StageMap.mapCenterX;
                                posX += step;
                            }
                        }
                        if (posX >= bdMaxX - 15) {
                            posX = bdMaxX - 15;
                        }
                    } else {
                        posX -= step;
                        if (posX < GameCanvas.screenWidth / 2 - 5 && StageMap.mapX < 0) {
                            posX += step;
                            StageMap.mapX += step;
                            if (StageMap.mapX > 0) {
                                StageMap.mapX = 0;
                                posX -= step;
                            }
                        }
                        if (posX <= bdMinX + 15) {
                            posX = bdMinX + 15;
                        }
                    }
                }

                if (monsters != null) {
                    for (int i = 0; i < monsters.length; ++i) {

                        if (hitBoxes[frame][0] == -9999) {
                            break;
                        }
                        if (monsters[i].dead != 0) {
                            continue;
                        }

                        int mirroredOffsetX = 0;
                        if (mode != 0) {
                            int centerOffset = hitBoxes[frame][2] + hitBoxes[frame][0];
                            if (centerOffset < 0) {
                                mirroredOffsetX = hitBoxes[frame][2] - centerOffset * 2;
                            } else {
                                mirroredOffsetX = -(centerOffset * 2 - hitBoxes[frame][2]);
                            }
                        }
                        if (GraphicsUtil.rectsOverlap(posX + hitBoxes[frame][0] + mirroredOffsetX, posY + hitBoxes[frame][1], hitBoxes[frame][2], hitBoxes[frame][3], monsters[i].posX + StageMap.mapX + monsters[i].attackOffsetX, monsters[i].posY + StageMap.mapY + monsters[i].attackOffsetY, monsters[i].attackSpan, monsters[i].chaseRange)) {
                            monsters[i].tryStrike(mode, 3, attack + SwordData.attackPower, crit + SwordData.critBonus, luck + SwordData.luckBonus);
                        }
                    }
                }
                // The third step has no follow-up, so the combo always ends here.
                if (++frame >= hitFrames.length) {
                    state = stateIdle;
                    nextState = 0;
                    frame = 0;
                }
                break;
            case stateKnockback:
                // knockback grows with the number of consecutive hits
                int iX = step / 2 + hitCombo * hitCombo;
                // mode was set by takeDamage to 2 - fromLeft: mode 0 pushes the hero left, and any
                // other value pushes right. Both sides use the same scroll-then-clamp rules as the
                // attack lunge. Example with step 8: hitCombo 1 pushes 5 pixels per tick and
                // hitCombo 4 pushes 20.
                if (mode == 0) {
                    posX -= iX;
                    if (posX < GameCanvas.screenWidth / 2 - 5 && StageMap.mapX < 0) {
                        posX += iX;
                        StageMap.mapX += iX;
                        if (StageMap.mapX > 0) {
                            StageMap.mapX = 0;
                            posX -= iX;
                        }
                    }
                    if (posX <= bdMinX + 15) {
                        posX = bdMinX + 15;
                    }
                } else {
                    posX += iX;
                    if (posX > GameCanvas.screenWidth / 2 + 5 && StageMap.mapX > -StageMap.mapCenterX) {
                        posX -= iX;
                        StageMap.mapX -= iX;
                        if (StageMap.mapX < -StageMap.mapCenterX) {
                            StageMap.mapX = -StageMap.mapCenterX;
                            posX += iX;
                        }
                    }
                    if (posX >= bdMaxX - 15) {
                        posX = bdMaxX - 15;
                    }
                }
                // takeDamage sets stunTimer to 2, so the hero is pushed for three ticks: two that
                // count down and one that exits. Death is checked only on the exiting tick, and a
                // heroHp of exactly 0 does not count. The early return skips the combo timer
                // update below.
                if (this.stunTimer > 0) {
                    --this.stunTimer;
                } else {
                    if (heroHp < 0) {
                        GameCanvas.state = GameCanvas.STATE_DEAD;
                        return;
                    }
                    state = stateIdle;
                }
                break;
            case stateSkill:
                // effectFrame is raised before the check, so the skill lasts eight updates and
                // paint sees up to 7. Example: totalDamage 100 with a divisor of 4 leaves
                // bonusValue 25 by integer division.
                ++effectFrame;
                if (effectFrame > 7) {
                    state = stateIdle;
                    // SwordData.cooldownDivisor must be non-zero here.
                    bonusValue = totalDamage / SwordData.cooldownDivisor;
                    releaseEffects();
                    if (monsters != null) {
                        for (int i = 0; i < monsters.length; ++i) {
                            if (monsters[i].dead != 0) {
                                continue;
                            }
                            // Each live monster takes the skill hit with damage level * 10 (70 at
                            // level 7) and fixed crit and luck of 10, without a range test.
                            monsters[i].tryStrike(mode, 4, level * 10, 10, 10);
                        }
                    }
                }
                break;
        }
        // The post-decrement lets takeDamage's 10 count down: the reset happens on the eleventh
        // update after the last hit. Setting comboTimer back to 0 keeps it from running further
        // negative.
        if (this.comboTimer-- <= 0) {
            this.hitCombo = 0;
            this.comboTimer = 0;
        }
    }

    /**
     * The loop body runs once: a source y inside the sheet is stored in spriteRow and 0 is
     * returned. Otherwise spriteRow becomes 0 and -1 tells paint to skip the part. It reads
     * heroBodyImage's height, so the sheet must be loaded.
     */
    int findRowIndex(int idx) {
        for (int i = 0; i < 1; ++i) {
            if (idx < heroBodyImage.getHeight()) {
                spriteRow = idx;
                return i;
            }
            idx -= heroBodyImage.getHeight();
        }
        spriteRow = 0;
        return -1;
    }

    /**
     * Linear search from row idx for the first row whose seventh entry equals col. Each row
     * searched needs at least seven entries. When nothing matches, it prints a debug message and
     * returns null, so callers must check for null.
     */
    short[] findFrame(short[][] id, int idx, int col) {
        for (int i = idx; i < id.length; ++i) {
            if (id[i][6] == col) {
                return id[i];
            }
        }
        GraphicsUtil.printDebug("\u6ca1\u6709\u627e\u5230\u76f8\u5bf9\u5e94\u7684\u90e8\u4ef6");
        return null;
    }
    /**
     * The hero sprite sheet every frame table points into; loadHeroImage and unloadHeroImage
     * manage it.
     */
    Image heroBodyImage;

    /**
     * Ticks left before hitCombo resets, set to 10 on each hit and counted down by update.
     */
    int comboTimer;

    /**
     * Ignored while already in knockback. Otherwise the hit is dodged with a chance of dodge +
     * SwordData.dodgeBonus percent. Damage is addDamage minus defense, doubled when critical is 1,
     * and at least 1. Against defense 5, addDamage 12 deals 7, or 14 when doubled; addDamage 3
     * deals 1.
     */
    public void takeDamage(int fromLeft, int addDamage, int critical) {
        if (state == stateKnockback) {
            return;
        }
        // The roll is taken as 0 to 99, so at dodge 1 with no bonus, 1 hit in 100 is dodged. A
        // dodge leaves HP, state and combo untouched.
        if (Math.abs(GraphicsUtil.random.nextInt()) % 100 < dodge + SwordData.dodgeBonus) {
            dodgeTimer = 0;
            return;
        }
         damage = addDamage - defense;
        if (critical == 1) {
            damage *= 2;
            critLabelTimer = 0;
        }
        if (damage <= 0) {
            damage = 1;
        }
        heroHp -= damage;
        // Damage taken is also added to GameCanvas.damageTaken.
        GameCanvas.damageTaken += damage;
        System.out.println("run heroHp=" + heroHp);
        // Starts knockback, turning away from the hit with mode = 2 - fromLeft. The combo count
        // feeds the knockback distance.
        hitTimer = 0;
        state = stateKnockback;
        stunTimer = 2;
        mode = 2 - fromLeft;
        // Hits 1 to 4 give combo 1 to 4 and, with step 8, pushes of 5, 8, 13 and 20 pixels per
        // tick. A fifth hit within the timer resets the combo to 0, so that push is 4.
        hitCombo++;
        comboTimer = 10;
        if (hitCombo > 4) {
            hitCombo = 0;
            comboTimer = 0;
        }
    }
    /**
     * Static gates for the skill key: it fires only with rageMode true and bonusValue below zero.
     * The skill's end sets bonusValue to totalDamage divided by SwordData.cooldownDivisor.
     */
    public static boolean rageMode;
    public static int bonusValue;
    /**
     * Numerator of the bonusValue computed when the skill ends.
     */
    public static int totalDamage = 100;
    int dodgeTimer = 100;
    int damage = 0;
    int hitCombo;
    int stunTimer;

    /**
     * These timers start at 100 and are reset to 0 by takeDamage on a hit and on a critical hit.
     */
    int hitTimer = 100;
    int critLabelTimer = 100;

    
    /**
     * Images of the pause menu. loadMenuImages and loadPageImages fill them and releaseMenuImages
     * clears them all.
     */
    Image frameImage, arrowImage, menuBackground, pageTitleImage, numberImage0, numberImage1, heroImage, confirmImage;
    Image excaliburBackground, excaliburImage, excaliburSelect, excaliburUse, excaliburUseName, excaliburUnknown, excaliburWindow;
    Image menuImage, menuSelectImage;
    Image[] menuStrings;
    /**
     * menuPage is 0 (stats), 1 (sword grid) or 2 (settings list). excaliburOpen 1 means the grid
     * has the cursor. subMenu on page 2 is 0 for the idle list, 1 for the list with cursor, and 2,
     * 3 and 4 for options, help and popup. subIndex is the list cursor.
     */
    int menuPage = 0;
    int excaliburOpen;
    int selectedIndex;
    int subMenu;
    int subIndex;

    /**
     * Loads the shared frame, arrows and confirm images plus page 0's images, and reopens the menu
     * at page 0 with the grid closed. One try covers every load, so a failure skips the remaining
     * loads and these resets. subMenu and selectedIndex keep their values.
     */
    public void loadMenuImages() {
        try {
            frameImage = Image.createImage("/Smenu/jinfutsu.png");
            arrowImage = Image.createImage("/UI/LR.png");
            heroImage = Image.createImage("/Smenu/shero.png");
            menuBackground = Image.createImage("/Smenu/smenu_0.png");
            pageTitleImage = Image.createImage("/Smenu/smiyojin_0.png");
            numberImage0 = Image.createImage("/Smenu/snum_0.png");
            numberImage1 = Image.createImage("/Smenu/snum_1.png");
            confirmImage = Image.createImage("/PopMenu/kakuninn.png");
            menuPage = 0;            
            excaliburOpen = 0;
        } catch (IOException ex) {
        }
    }

    /**
     * Clears every menu image, including the frame, arrows and confirm image shared by all pages.
     * loadMenuImages must run again before paintMenu.
     */
    public void releaseMenuImages() {
        frameImage = null;
        arrowImage = null;
        heroImage = null;
        menuBackground = null;
        pageTitleImage = null;
        numberImage0 = null;
        numberImage1 = null;
        confirmImage = null;
        excaliburBackground = null;
        excaliburImage = null;
        excaliburSelect = null;
        excaliburUse = null;
        excaliburUseName = null;
        excaliburUnknown = null;
        excaliburWindow = null;
        menuImage = null;
        menuSelectImage = null;
        if (menuStrings != null) {
            for (int i = 0; i < menuStrings.length; i++) {
                menuStrings[i] = null;
            }
        }
        menuStrings = null;
    }
    /**
     * scrollOffset is the page shown within help text helpIndex. listReady is set when help is
     * painted and cleared by a scroll key. listEnd is set from drawMultiLineText's result.
     * optionRow is 0 for music and 1 for volume.
     */
    int scrollOffset, helpIndex;
    boolean listReady, listEnd;
    public int optionRow;
    Image[] optionImages;
    Image optionLeft, optionRight;
    /**
     * Keeps frameImage, arrowImage and confirmImage, which every page uses, and replaces only the
     * images of the page being entered. A failing load stops that page's remaining loads and
     * leaves them null.
     */
    public void loadPageImages(int index) {
        heroImage = null;
        menuBackground = null;
        pageTitleImage = null;
        numberImage0 = null;
        numberImage1 = null;
        excaliburBackground = null;
        excaliburImage = null;
        excaliburSelect = null;
        excaliburUse = null;
        excaliburUseName = null;
        excaliburUnknown = null;
        excaliburWindow = null;
        menuImage = null;
        menuSelectImage = null;
        if (menuStrings != null) {
            for (int i = 0; i < menuStrings.length; i++) {
                menuStrings[i] = null;
            }
            menuStrings = null;
        }
        try {
            switch (index) {
                case 0:
                    heroImage = Image.createImage("/Smenu/shero.png");
                    menuBackground = Image.createImage("/Smenu/smenu_0.png");
                    pageTitleImage = Image.createImage("/Smenu/smiyojin_0.png");
                    numberImage0 = Image.createImage("/Smenu/snum_0.png");
                    numberImage1 = Image.createImage("/Smenu/snum_1.png");
                    break;
                case 1:
                    pageTitleImage = Image.createImage("/Smenu/smiyojin_1.png");
                    excaliburBackground = Image.createImage("/Smenu/Excalibur_bg.png");
                    excaliburImage = Image.createImage("/Smenu/Excalibur.png");
                    excaliburSelect = Image.createImage("/Smenu/Excalibur_select.png");
                    excaliburUse = Image.createImage("/Smenu/Excalibur_use.png");
                    excaliburUseName = Image.createImage("/Smenu/Excalibur_use_name.png");
                    excaliburUnknown = Image.createImage("/Smenu/Excalibur_unkdown.png");
                    excaliburWindow = Image.createImage("/Smenu/Excalibur_windows.png");
                    break;
                case 2:
                    pageTitleImage = Image.createImage("/Smenu/smiyojin_2.png");
                    menuImage = Image.createImage("/Smenu/sMenu.png");
                    menuSelectImage = Image.createImage("/Smenu/sMenu_Select.png");
                    menuStrings = new Image[3];
                    for (int j = 0; j < menuStrings.length; j++) {
                        menuStrings[j] = Image.createImage("/Smenu/sMenu_Str_" + j + ".png");
                    }
                    break;
            }
        } catch (IOException ex) {
        }
    }
    
    public void paintMenu(PopupMenu popup) {
        // Draws, in order: the centered frame, arrows, the page title from pageTitleImage, the page
        // body and the confirm sprite. Page 2's branches return early and each draws the confirm
        // sprite itself.
        int iX = (GameCanvas.screenWidth - frameImage.getWidth()) / 2;
        int iY = (GameCanvas.screenHeight - frameImage.getHeight()) / 2;
        GraphicsUtil.drawImage(frameImage, iX, iY, 0);
        GraphicsUtil.graphics.setColor(0xFFFFFF);
        // the page arrows wobble only while no sub-menu is open
        int pad;
        // The arrows wobble with GameCanvas.frame % 4: at frame 6 the left arrow moves 2 pixels
        // left and the right arrow 2 pixels right.
        if (excaliburOpen == 1 || subMenu == 1 || subMenu == 4) {
            pad = 0;
        } else {
            pad = GameCanvas.frame % 4;
        }
        int iL = iX + 8 - pad;
        int iT = iY + 7;
        // The arrow image is drawn under a 10 by 13 clip. The right arrow is drawn 10 pixels left
        // of its clip, so it shows the image's second 10-pixel block while the left arrow shows
        // the first.
        GraphicsUtil.graphics.setClip(iL, iT, 10, 13);
        GraphicsUtil.drawImage(arrowImage, iL, iT, 0);
        if (excaliburOpen == 1 || subMenu == 1 || subMenu == 4) {
            pad = 0;
        } else {
            pad = GameCanvas.frame % 4;
        }
        // The right arrow is placed from a fixed width of 176, not from frameImage's width.
        int iR = iX + 176 - 8 - 10 + pad;
        int iB = iY + 7;
        GraphicsUtil.graphics.setClip(iR, iB, 10, 13);
        GraphicsUtil.drawImage(arrowImage, iR - 10, iB, 0);
        GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int x = GameCanvas.screenWidth / 2;
        GraphicsUtil.drawImage(pageTitleImage, x, iY + 13, Graphics.HCENTER | Graphics.VCENTER);
        switch (menuPage) {
            case 0:
                GraphicsUtil.drawImage(menuBackground, iX, iY, 0);
                GraphicsUtil.drawImage(heroImage, iX, iY + 26, 0);
                // Page 0 shows level, HP and gauge over gauge max, then attack, crit, dodge and
                // luck with their SwordData bonuses added. Defense is shown without a bonus.
                GraphicsUtil.drawNumberImage(numberImage0, iX + 145, iY + 46, 14, 14, 0, 0, level, 3);
                GraphicsUtil.drawNumberImage(numberImage0, iX + 145, iY + 75, 14, 14, 0, 0, heroHp, 3);
                int offX = iX + 110;
                int offY = iY + 104;
                GraphicsUtil.drawNumberImage(numberImage1, offX, offY, 10, 10, 0, 0, -9999, 3);
                GraphicsUtil.drawNumberImage(numberImage1, offX - 5, offY, 10, 10, 0, 0, heroGauge, 9);
                GraphicsUtil.drawNumberImage(numberImage1, offX + 5, offY, 10, 10, 0, 0, heroGaugeMax, 5);
                GraphicsUtil.drawNumberImage(numberImage0, iX + 72, iY + 130, 14, 14, 0, 0, attack + SwordData.attackPower, 3);
                GraphicsUtil.drawNumberImage(numberImage0, iX + 72, iY + 153, 14, 14, 0, 0, defense, 3);
                GraphicsUtil.drawNumberImage(numberImage0, iX + 150, iY + 153, 14, 14, 0, 0, crit + SwordData.critBonus, 3);
                GraphicsUtil.drawNumberImage(numberImage0, iX + 72, iY + 178, 14, 14, 0, 0, dodge + SwordData.dodgeBonus, 3);
                GraphicsUtil.drawNumberImage(numberImage0, iX + 150, iY + 178, 14, 14, 0, 0, luck + SwordData.luckBonus, 3);
                break;
            case 1:
                // The grid has 5 columns with 10-pixel margins. The gap is (frame width - 5 * cell
                // width - 20) / 4, so a 176 frame with 28-pixel cells gives 4. Cell i sits at
                // column i % 5 and row i / 5, with rows 10 pixels apart.
                int col = 5;
                int slant = (frameImage.getWidth() - col * excaliburBackground.getWidth() - 20) / (col - 1);
                int offsetY = 25;
                int startX = iX + 10;
                int startY = iY + 30 + offsetY;
                for (int i = 0; i < SwordData.swordUnlocked.length; i++) {
                    GraphicsUtil.drawImage(excaliburBackground, startX + i % col * (excaliburBackground.getWidth() + slant), startY + i / col * (excaliburBackground.getHeight() + 10), 0);
                    // While the grid is open, the selected sword's name is centered in the title
                    // band: white for index 0, magenta for others.
                    if (excaliburOpen == 1 && selectedIndex == i) {
                        int nameX = iX + (frameImage.getWidth() - GraphicsUtil.stringWidth(SwordData.swordNames[selectedIndex])) / 2;
                        int nameY = iY + 25 + (28 - GraphicsUtil.fontHeight()) / 2;
                        if (selectedIndex == 0) {
                            GraphicsUtil.setColor(0xFFFFFF);
                        } else {
                            GraphicsUtil.setColor(0xFF00FC);
                        }
                        GraphicsUtil.drawString(SwordData.swordNames[selectedIndex], nameX, nameY, 0);
                        GraphicsUtil.drawImage(excaliburSelect, startX + i % col * (excaliburBackground.getWidth() + slant), startY + i / col * (excaliburBackground.getHeight() + 10), 0);
                    }
                    // Each cell shows one icon, in priority order: the sword in use, then an
                    // unlocked sword, then the unknown icon.
                    if (i == SwordData.currentSwordType) {
                        GraphicsUtil.drawImage(excaliburUse, startX + i % col * (excaliburBackground.getWidth() + slant) + excaliburBackground.getWidth() / 2, startY + i / col * (excaliburBackground.getHeight() + 10) + excaliburBackground.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                        GraphicsUtil.drawImage(excaliburUseName, startX + i % col * (excaliburBackground.getWidth() + slant) + excaliburBackground.getWidth() / 2, startY + i / col * (excaliburBackground.getHeight() + 10) + excaliburBackground.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (SwordData.swordUnlocked[i] == 1) {
                        GraphicsUtil.drawImage(excaliburImage, startX + i % col * (excaliburBackground.getWidth() + slant) + excaliburBackground.getWidth() / 2, startY + i / col * (excaliburBackground.getHeight() + 10) + excaliburBackground.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        GraphicsUtil.drawImage(excaliburUnknown, startX + i % col * (excaliburBackground.getWidth() + slant) + excaliburBackground.getWidth() / 2, startY + i / col * (excaliburBackground.getHeight() + 10) + excaliburBackground.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                // The description window sits 75 pixels below the first grid row. A locked
                // selection shows the last description entry in red instead of its own text.
                startY += 75;
                GraphicsUtil.drawImage(excaliburWindow, startX, startY, 0);
                int w = 136;
                int h = GraphicsUtil.fontHeight();
                int wrapX = iX + 10 + 7;
                int wrapY = iY + 30 + offsetY + 75 + 7;
                if (SwordData.swordUnlocked[selectedIndex] == 1) {
                    GraphicsUtil.drawWrappedText(SwordData.swordDescriptions[selectedIndex], wrapX, wrapY, w, h, 0, 0);
                } else {
                    GraphicsUtil.drawWrappedText(SwordData.swordDescriptions[SwordData.swordDescriptions.length - 1], wrapX, wrapY, w, h, 0xFF0000, 0);
                }
                break;
            case 2:
                // Subscreens 0, 1 and 4 all draw the three-entry list, highlighting only while the
                // cursor is active in 1; in 4 the popup is drawn over it. Options and help draw
                // their own screen. Every branch returns after the confirm sprite.
                switch (subMenu) {
                    case 1:
                    case 0:
                    case 4:
                        int bnY = iY + 50;
                        int bnX = (GameCanvas.screenWidth - menuImage.getWidth()) / 2;
                        for (int i = 0; i < menuStrings.length; i++) {
                            if (subMenu == 1 && subIndex == i) {
                                GraphicsUtil.drawImage(menuSelectImage, bnX, bnY + i * 35, 0);
                            } else {
                                GraphicsUtil.drawImage(menuImage, bnX, bnY + i * 35, 0);
                            }
                            GraphicsUtil.drawImage(menuStrings[i], bnX, bnY + i * 35, 0);
                        }
                        if (subMenu == 4) {
                            popup.draw();
                        }
                        GraphicsUtil.drawSpriteFrame(confirmImage, null, iX + frameImage.getWidth() - 29, iY + frameImage.getHeight() - 16, 2, 1);
                        return;
                    case 2:
                        paintOptions(iX, iY);
                        GraphicsUtil.drawSpriteFrame(confirmImage, null, iX + frameImage.getWidth() - 29, iY + frameImage.getHeight() - 16, 2, 1);
                        return;
                    case 3:
                        paintHelpText(iX, iY);
                        GraphicsUtil.drawSpriteFrame(confirmImage, null, iX + frameImage.getWidth() - 29, iY + frameImage.getHeight() - 16, 2, 1);
                        return;

                }
        }
        GraphicsUtil.drawSpriteFrame(confirmImage, null, iX + frameImage.getWidth() - 29, iY + frameImage.getHeight() - 16, 2, 1);
    }
    
    /**
     * Keys are routed in order. On page 1 an open grid takes every key. On page 2 any subscreen
     * but 0 takes every key. What remains turns pages left or right or closes the menu with the
     * right soft key.
     */
    public void handleMenuKey(int key, PopupMenu popup, MusicPlayer player) {
        if (menuPage == 1) {
            if (excaliburOpen != 0) {
                // Fire on an unlocked sword other than the one in use passes the selected index
                // and the hero's level to SwordData.setSwordLevel.
                if ((key == GraphicsUtil.KEY_FIRE || key == GraphicsUtil.KEY_5) && selectedIndex != SwordData.currentSwordType && SwordData.swordUnlocked[selectedIndex] == 1) {
                    SwordData.setSwordLevel(selectedIndex, level);
                }
                if (key == GraphicsUtil.KEY_SOFT_RIGHT) {
                    excaliburOpen = 0;
                }
                if (key == GraphicsUtil.KEY_UP || key == GraphicsUtil.KEY_2) {
                    // Up and down move by half the sword count with wraparound; with 10 swords,
                    // index 7 goes to 2 either way, switching between the two rows. Left and right
                    // step by one and wrap at the ends.
                    selectedIndex += SwordData.swordUnlocked.length / 2;
                    if (selectedIndex >= SwordData.swordUnlocked.length) {
                        selectedIndex -= SwordData.swordUnlocked.length;
                    }
                }
                if (key == GraphicsUtil.KEY_DOWN || key == GraphicsUtil.KEY_8) {
                    selectedIndex -= SwordData.swordUnlocked.length / 2;
                    if (selectedIndex < 0) {
                        selectedIndex += SwordData.swordUnlocked.length;
                    }
                }
                if (key == GraphicsUtil.KEY_LEFT || key == GraphicsUtil.KEY_4) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = SwordData.swordUnlocked.length - 1;
                    }
                }
                if (key == GraphicsUtil.KEY_RIGHT || key == GraphicsUtil.KEY_6) {
                    selectedIndex++;
                    if (selectedIndex > SwordData.swordUnlocked.length - 1) {
                        selectedIndex = 0;
                    }
                }
                return;
            } else if (key == GraphicsUtil.KEY_FIRE || key == GraphicsUtil.KEY_5) {
                // Fire on the closed grid opens it with the cursor on the first sword.
                excaliburOpen = 1;
                selectedIndex = 0;
                return;
            }
        }
        if (menuPage == 2) {
            if (subMenu == 0) {
                // In subscreen 0 only fire is consumed. Other keys fall through to page switching
                // and closing.
                if (key == GraphicsUtil.KEY_FIRE || key == GraphicsUtil.KEY_5) {
                    subMenu = 1;
                    subIndex = 0;
                    return;
                }
            } else if (subMenu == 1) {
                if (key == GraphicsUtil.KEY_UP || key == GraphicsUtil.KEY_2) {
                    subIndex--;
                    if (subIndex < 0) {
                        subIndex = menuStrings.length - 1;
                    }
                }
                if (key == GraphicsUtil.KEY_DOWN || key == GraphicsUtil.KEY_8) {
                    subIndex++;
                    if (subIndex > menuStrings.length - 1) {
                        subIndex = 0;
                    }
                }
                if (key == GraphicsUtil.KEY_FIRE || key == GraphicsUtil.KEY_5) {
                    // The list entry picks the screen: 0 opens options (loads its images, stops
                    // music), 1 opens help and 2 opens the main-menu popup.
                    subMenu = 2 + subIndex;
                    if (subMenu == 2) {
                        loadOptionImages();
                        MusicPlayer.stopPlayback();
                    }
                    if (subMenu == 3) {
                        loadHelpImages();
                    }
                    if (subMenu == 4) {
                        popup.setMenuType(PopupMenu.POPUP_MAIN_MENU);
                    }
                }
                if (key == GraphicsUtil.KEY_SOFT_RIGHT) {
                    subMenu = 0;
                }
                return;
            } else if (subMenu == 2) {
                if (key == GraphicsUtil.KEY_SOFT_RIGHT) {
                    // Leaving options saves the settings, releases their images, and restarts the
                    // current track if music is on, then returns to the list.
                    GameCanvas.saveOptions();
                    optionRow = 0;
                    releaseOptionImages();
                    if (MusicPlayer.musicOn != 0) {
                        MusicPlayer.playTrack(MusicPlayer.currentTrack);
                    }
                    subMenu = 1;
                }
                if (key == GraphicsUtil.KEY_LEFT || key == GraphicsUtil.KEY_4) {
                    // With four or fewer option images only the volume row exists, so optionRow is
                    // forced to 1.
                    if (optionImages.length <= 4) {
                        optionRow = 1;
                    }
                    if (optionRow == 0) {
                        // Music toggles between 0 and 1. Volume cycles through 0, 1 and 2, so left
                        // from 0 wraps to 2.
                        MusicPlayer.musicOn = (byte) (1 - MusicPlayer.musicOn);
                    } else {
                        GameCanvas.volume--;
                        if (GameCanvas.volume < 0) {
                            GameCanvas.volume = 2;
                        }
                    }
                }
                // Right, 5 and fire all move the value forward; from volume 2 this wraps to 0.
                if (key == GraphicsUtil.KEY_RIGHT || key == GraphicsUtil.KEY_6 || key == GraphicsUtil.KEY_5 || key == GraphicsUtil.KEY_FIRE) {
                    if (optionImages.length <= 4) {
                        optionRow = 1;
                    }
                    if (optionRow == 0) {
                        MusicPlayer.musicOn = (byte) (1 - MusicPlayer.musicOn);
                    } else {
                        GameCanvas.volume++;
                        if (GameCanvas.volume > 2) {
                            GameCanvas.volume = 0;
                        }
                    }
                }
                // With both rows present, up and down switch between them.
                if ((key == GraphicsUtil.KEY_UP || key == GraphicsUtil.KEY_2 || key == GraphicsUtil.KEY_DOWN || key == GraphicsUtil.KEY_8) && optionImages.length > 4) {
                    optionRow = 1 - optionRow;
                }
                return;
            } else if (subMenu == 3) {
                if (key == GraphicsUtil.KEY_SOFT_RIGHT) {
                    subMenu = 1;
                    releaseHelpImages();
                }
                // paintHelpText sets listReady, so at most one scroll step is taken per painted
                // frame.
                if (listReady) {
                    if (key == GraphicsUtil.KEY_LEFT || key == GraphicsUtil.KEY_4) {
                        // Left on the first page moves to the previous entry's last page. The text
                        // height at width 160 is split into 120-pixel pages: height 250 gives last
                        // page 2 and height 240 gives 1, because an exact multiple has no partial
                        // page.
                        if (scrollOffset == 0) {
                            helpIndex--;
                            if (helpIndex < 0) {
                                helpIndex = GameCanvas.helpTexts.length - 1;
                            }
                            int w = GraphicsUtil.measureTextHeight(GameCanvas.helpTexts[helpIndex][0], 160, GraphicsUtil.fontHeight());
                            scrollOffset = w / 120;
                            if (w % 120 == 0) {
                                scrollOffset--;
                            }
                        } else {
                            scrollOffset--;
                        }
                        listReady = false;
                    }
                    if (key == GraphicsUtil.KEY_RIGHT || key == GraphicsUtil.KEY_6) {
                        // listEnd, set by the last help paint, tells whether the text ends on this
                        // page. If so, right moves to the next entry's first page; otherwise it
                        // scrolls one page.
                        if (listEnd) {
                            helpIndex++;
                            if (helpIndex > GameCanvas.helpTexts.length - 1) {
                                helpIndex = 0;
                            }
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                        listReady = false;
                    }
                }
                return;
            } else if (subMenu == 4) {
                // The popup sees the key first. On fire, choice 1 starts loading with argument 3,
                // and any other choice closes the popup and returns to the list.
                popup.handleKey(key);
                if (key == GraphicsUtil.KEY_FIRE || key == GraphicsUtil.KEY_5) {
                    if (popup.selectedIndex == 1) {
                        GameCanvas.startLoading(3);
                    } else {
                        subMenu = 1;
                        popup.releaseImages();
                    }
                }
                return;
            }
        }
        if (key == GraphicsUtil.KEY_4 || key == GraphicsUtil.KEY_LEFT) {
            // Pages wrap 0 to 2 in both directions, and each change reloads the images of the new
            // page.
            menuPage--;
            if (menuPage < 0) {
                menuPage = 2;
            }
            loadPageImages(menuPage);
        }
        if (key == GraphicsUtil.KEY_6 || key == GraphicsUtil.KEY_RIGHT) {
            menuPage++;
            if (menuPage > 2) {
                menuPage = 0;
            }
            loadPageImages(menuPage);
        }
        if (key == GraphicsUtil.KEY_SOFT_RIGHT) {
            // Closing the menu releases all its images and restores the screen saved when the menu
            // opened, marking the saved slot with -1.
            releaseMenuImages();
            GameCanvas.nextState = GameCanvas.savedState;
            GameCanvas.savedState = -1;
            // 400 is the started state of the player
            if (MusicPlayer.musicOn != 0 && (MusicPlayer.player == null || MusicPlayer.player.getState() != 400)) {
                MusicPlayer.playTrack(MusicPlayer.currentTrack);
            }
        }
    }
    /**
     * Loads six option images, each in its own try, so a failed file leaves only that slot null.
     */
    public void loadOptionImages() {
        optionImages = new Image[6];
        for (int i = 0; i < optionImages.length; i++) {
            try {
                optionImages[i] = Image.createImage("/option/" + i + ".png");
            } catch (IOException ex) {
            }
        }
    }

    /**
     * optionImages must not be null here; loadOptionImages must have run first.
     */
    public void releaseOptionImages() {
        for (int i = 0; i < optionImages.length; i++) {
            optionImages[i] = null;
        }
        optionImages = null;
    }

    /**
     * Draws the options screen: title from the first list-entry image, then the music row above
     * the middle and the volume row below it. Each row's value comes from a strip shown through a
     * 13 by 13 clip shifted by 13 pixels per step, so volume 2 shows pixels 26 to 38. Cursor
     * images bob around the selected row.
     */
    public void paintOptions(int iX, int iY) {
        GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImage(frameImage, iX, iY, 0);
        int offX = (GameCanvas.screenWidth - menuStrings[0].getWidth()) / 2;
        int offY = iY + (26 - menuStrings[0].getHeight()) / 2;
        GraphicsUtil.drawImage(menuStrings[0], offX, offY, 0);
        if (optionImages.length > 4) {
            offX = iX + 26;
            offY = iY + 26 + 80 - 20 - optionImages[4].getHeight();
            GraphicsUtil.drawImage(optionImages[4], offX, offY, 0);
            GraphicsUtil.graphics.setClip(offX + 80, offY, 13, 13);
            GraphicsUtil.drawImage(optionImages[5], offX + 80 - MusicPlayer.musicOn * 13, offY, 0);
            GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            int musicRowY = offY;
            offX = iX + 26;
            offY = iY + 26 + 80 + 20;
            GraphicsUtil.drawImage(optionImages[2], offX, offY, 0);
            GraphicsUtil.graphics.setClip(offX + 80, offY, 13, 13);
            GraphicsUtil.drawImage(optionImages[3], offX + 80 - GameCanvas.volume * 13, offY, 0);
            GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            int iX0 = 0, iY0 = 0;
            if (optionRow == 0) {
                iX0 = offX - optionImages[0].getWidth() + 80 - 4;
                iY0 = musicRowY;
            } else {
                iX0 = offX - optionImages[0].getWidth() + 80 - 4;
                iY0 = offY;
            }
            GraphicsUtil.drawImage(optionImages[0], iX0 - GameCanvas.frame % 5, iY0, 0);
            GraphicsUtil.drawImage(optionImages[1], iX0 + 34 + GameCanvas.frame % 5, iY0, 0);
        } else {
            offX = iX + 26;
            offY = iY + 26 + 80 - optionImages[2].getHeight() / 2;
            GraphicsUtil.drawImage(optionImages[2], offX, offY, 0);
            GraphicsUtil.graphics.setClip(offX + 80, offY, 13, 13);
            GraphicsUtil.drawImage(optionImages[3], offX + 80 - GameCanvas.volume * 13, offY, 0);
            GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            int iX0 = offX - optionImages[0].getWidth() + 80 - 4, iY0 = offY;
            GraphicsUtil.drawImage(optionImages[0], iX0 - GameCanvas.frame % 5, iY0, 0);
            GraphicsUtil.drawImage(optionImages[1], iX0 + 34 + GameCanvas.frame % 5, iY0, 0);
        }
    }
    /**
     * Loads the same two cursor files as the first two option images, used as the help screen's
     * page arrows.
     */
    public void loadHelpImages() {
        try {
            optionLeft = Image.createImage("/option/0.png");
            optionRight = Image.createImage("/option/1.png");
        } catch (IOException ex) {
        }
    }

    public void releaseHelpImages() {
        optionLeft = null;
        optionRight = null;
    }

    /**
     * Draws the help screen: the help title image, the entry's heading, one page of wrapped body
     * text, and bobbing arrows.
     */
    public void paintHelpText(int iX, int iY) {
        GraphicsUtil.graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GraphicsUtil.drawImage(frameImage, iX, iY, 0);
        GraphicsUtil.graphics.setColor(0xFFFFFF);
        int offX = (GameCanvas.screenWidth - menuStrings[0].getWidth()) / 2;
        int offY = iY + (26 - menuStrings[0].getHeight()) / 2;
        GraphicsUtil.drawImage(menuStrings[1], offX, offY, 0);
        // Shift binds looser than subtraction, so this is (screenWidth - text width) halved, which
        // centers the heading.
        offX = GameCanvas.screenWidth - GraphicsUtil.stringWidth(GameCanvas.helpTexts[helpIndex][1]) >> 1;
        offY = iY + 30;
        GraphicsUtil.setColor(0xFFE1A0);
        GraphicsUtil.drawString(GameCanvas.helpTexts[helpIndex][1], offX, offY, 0);
        offX = iX + 7;
        offY = iY + 56;
        int iTop = offY;
        // visible text height rounded down to whole lines
        int pageHeight = 120 / GraphicsUtil.fontHeight() * GraphicsUtil.fontHeight();
        // Page n is drawn shifted up by n * pageHeight; with a 13 pixel font, pageHeight is 117.
        listEnd = GraphicsUtil.drawMultiLineText(GameCanvas.helpTexts[helpIndex][0], offX, offY - scrollOffset * pageHeight, iTop, pageHeight, 160, GraphicsUtil.fontHeight(), 0xFFFFFF, 0);
        offX = iX + 89;
        offY = iY + 197;
        GraphicsUtil.drawImage(optionLeft, offX - GameCanvas.frame % 5 - 20, offY, Graphics.HCENTER | Graphics.VCENTER);
        GraphicsUtil.drawImage(optionRight, offX + 20 + GameCanvas.frame % 5, offY, Graphics.HCENTER | Graphics.VCENTER);
        // Set last, so handleMenuKey accepts one scroll key only after a page has been drawn and
        // listEnd updated.
        listReady = true;
    }

    /**
     * Skill animation step, 0 to 8, read by paint and advanced by update while in stateSkill.
     */
    public int effectFrame;
    
    public static boolean effectPlaying;
    Image[] effectImages;

    /**
     * Enters the skill state and loads five effect images. The single try surrounds the loop, so
     * one failure leaves that image and all later ones null.
     */
    public void loadEffects() {
        state = stateSkill;
        effectFrame = 0;
        effectPlaying = false;
        effectImages = new Image[5];
        try {
            for (int i = 0; i < effectImages.length; i++) {
                effectImages[i] = Image.createImage("/effec/effec" + i + ".png");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Works even if no effects were loaded. update calls it when the skill ends, which also resets
     * effectFrame and effectPlaying for the next use.
     */
    public void releaseEffects() {
        if (effectImages != null) {
            for (int i = 0; i < effectImages.length; i++) {
                effectImages[i] = null;
            }
            effectImages = null;
        }
        effectFrame = 0;
        effectPlaying = false;
    }
}
