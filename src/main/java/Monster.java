/*
 * Runs one enemy on the battle map: its stats, its sprite frame tables, and a per-tick state
 * machine that walks, attacks and reels back when hit. The constructor picks offsets and a sprite
 * by kind, and rollLevel or applyLevel fill in the stats. Each tick the battle screen calls
 * update, which uses state, phase, frame and facing to move the monster and call
 * battle.takeDamage. paint then draws the frame for that same state. Incoming hits go through
 * tryStrike, which switches to stateHurt and arms dashTimer, and update counts that timer down to
 * end the slide and check for death.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Kind 0 and kind 1 share every field; each method branches on kind and, for kind 1, uses the B
 * tables and B rectangles.
 */
public class Monster {
	/**
	 * health is lowered by tryStrike, but dead is only set, and chargeReward only paid through
	 * battle.addCharge, when update's hurt case finds health below 0.
	 */
	int health;
	int maxHealth;
	int chargeReward;
	int extraValue;
	int attack;
	int defense;
	/**
	 * Both are percentages compared with 0..99 rolls: dodgeChance in tryStrike after the
	 * attacker's luck is subtracted, critChance when this monster lands a hit in update.
	 */
	int dodgeChance;
	int critChance;
	int spare;
	int level;
	/**
	 * These are the codes for the state switches in update and paint. update has no stateIdle
	 * case, so an idle monster (as reset leaves it) is drawn but does not act.
	 */
	final int stateIdle = 0;
	final int stateWalk = 1;
	final int stateAttack = 2;
	final int stateHurt = 3;
	int state = stateWalk;
	int kind;
	Image sprite;
	int frame;
	/**
	 * Facing 0 moves toward larger X and 2 toward smaller X; paint passes it to drawImageRegion
	 * and shifts the frame when it is 2.
	 */
	int facing;
	int posX;
	int posY;
	int bodyWidth;
	int attackOffsetX = 0;
	int attackOffsetY = 0;
	int attackSpan = 0;
	int chaseRange = 0;
	int speed = 6;
	int chaseSpeed = 6;
	int dead;
	/**
	 * Spawn position in map coordinates: patrolHome circles it, kind 0 walks back to it, and kind
	 * 0 drops the chase when the player is over 240 px from it.
	 */
	int homeX;
	int homeY;
	/**
	 * Scratch value rewritten by paint on every draw: the X correction for a frame drawn with
	 * facing 2.
	 */
	int knockback;
	int counter;
	int tick;
	/**
	 * Frame rows hold {srcX, srcY, width, height, drawOffsetX, drawOffsetY}. The first four pick
	 * the sprite region, and the last two are added to the monster's screen position when drawing.
	 */
	final short[][] idleFrames = {
		{   0,   0,  66,  45, -36, -39},
	};
	final short[][] walkFrames = {
		{  69,   0,  64,  45, -30, -39},
		{   0,   0,  66,  45, -33, -39},
		{ 132,   0,  72,  42, -33, -39},
	};
	final short[][] attackFrames = {
		{   0,   0,  66,  45, -33, -39},
		{   0,  46,  90,  54, -33, -45},
		{  90,  49,  84,  48, -33, -39},
	};
	/**
	 * Hit rectangles {x, y, width, height} relative to posX/posY, one per attack frame. Row 0
	 * holds -9999, so frame 0 of a swing never deals damage. For facing 2, update moves the box
	 * left by its width.
	 */
	short[][] attackBoxes = {
		{-9999, -1, -1, -1},
		{0,-13,  22,   8},
		{0,-13,  22,   8},
	};
	final short[][] dashFrames = {
		{ 177,  49,  72,  42, -36, -36},
	};
	final short[] dashBox = {
		   0,  0,  24,  11, -12+0, -7,
	};
	short[][] attackBoxesB = {
		{-9999, -1, -1, -1},
		{0,-36,  66,  24},
		{0,-36,  66,  24},
	};
	short[][] idleFramesB;
	short[][] walkFramesB;
	short[][] attackFramesB;
	short[][] dashFramesB;
	final short[] dashBoxB = {
		   25,  0,  42,  14, -23+0, -11,
	};
	/**
	 * Square from -40 to +40 in X and -48 to +32 in Y around the monster. Kind 0 chases while the
	 * player overlaps it (or busy is set) and patrols otherwise.
	 */
	short[] guardBox = {
			-40, -48,  40+40,  40+40,
	};
	/**
	 * Two contact rectangles of four values: the first is used for facing 0, the second (x 13-42 =
	 * -29) for facing 2. A player overlapping the active one starts an attack.
	 */
	short[] bodyBox = {
		   13,-13,  17,   8, 
		   13-42, -13,  17,   8,
	};
	short[] bodyBoxB = {
			   13,-13,  17,   8, 
			   13-42, -13,  17,   8,
	};
	/**
	 * Kind 1 counts hits it lands; the third sends it into walk phase 1 to back off, and the end
	 * of that retreat sets the count back to 0.
	 */
	int hitCount;
	/**
	 * Set when contact starts an attack. While true, the contact test is skipped until the walk
	 * timeout expires or a hurt slide ends.
	 */
	boolean engaged;
	/**
	 * Set to 4 when a swing ends. The check uses post-decrement, so it sees 4,3,2,1,0,-1 and
	 * clears engaged on the sixth walk tick spent in phase 0 or 1; 99999 parks it.
	 */
	int timeout;
	int phaseTicks;
	/**
	 * For kind 0, busy keeps the chase going even with the player outside guardBox. Only the 240
	 * px distance test and tryStrike change it.
	 */
	boolean busy;
	int pendingEvent;
	int lastMark;
	/**
	 * Walk sub-state: 0 approaches or patrols, 1 returns home (kind 0) or backs off (kind 1), and
	 * 2 chains another swing. nextPhase becomes phase when a swing animation ends.
	 */
	public int phase;
	public int nextPhase;
	int swingTick = 100;
	/**
	 * Slide speed in px per tick and slide countdown for stateHurt, both set by tryStrike.
	 */
	int dashSpeed;
	int dashTimer;
	/**
	 * Decremented on each walk tick only. tryStrike ignores hits other than type 4 until it is
	 * negative, so the 4 set by a type 3 hit gives five walk ticks without damage.
	 */
	int cooldown;
	/**
	 * tryStrike sets these display timers to 0 to mark a miss, a crit, a damage number and the
	 * panel; they start at 100.
	 */
	int missTimer = 100;
	int hitDamage;
	int critLabelTimer = 100;
	int damageTimer = 100;
	int panelTimer = 100;

	/**
	 * Kind 0 and kind 1 set reach, body width and sprite; the kind 1 image name includes
	 * StageMap.currentStage. On IOException the sprite stays null. Other kinds keep zero offsets
	 * and no sprite.
	 */
	public Monster(int kind, int posX, int posY) {
		this.kind = kind;
		this.posX = posX;
		this.posY = posY;
		// Stored once, so later moves never change the home point.
		homeX = this.posX;
		homeY = this.posY;
		switch (kind) {
		case 0:
			attackOffsetX = -12;
			attackOffsetY = -13;
			attackSpan = 50;
			chaseRange   = 45;
			bodyWidth = 45;
			try {
				sprite = Image.createImage("/Monster/raim.png");
			} catch (IOException e) {
			}
			break;
		case 1:
			attackOffsetX = -36;
			attackOffsetY = -39;
			attackSpan = 60;
			chaseRange   = 55;
			bodyWidth = 55;
			try {
				sprite = Image.createImage("/Monster/raimBoss"+StageMap.currentStage+".png");
			} catch (IOException e) {
			}
			break;
		}
	}

	public void rollLevel(int index) { //ดูเลเวลมอน
		// Index k gives level 5k+1 plus randomInt(4). With index 2 and a roll of 0: level 11,
		// levelGroup 2, maxHealth 155, chargeReward 110, attack 36, defense 26, dodgeChance and
		// critChance 5 percent.
		level = index + 1;
		level = (((level - 1) * 5) + GraphicsUtil.randomInt(4)) + 1;
		int levelGroup = (level / 5);
		maxHealth = ((level * 5) + (levelGroup * 50));
		health = maxHealth;
		chargeReward = (level * 10);
		attack = 5 + level + (levelGroup * 10);
		defense = 5 + level + (levelGroup * 5);
		dodgeChance = level / 2;
		critChance = level / 2;
	}

	public void applyLevel(int index) { //ใส่เลเวลมอน
		// The level is always a multiple of 5, so levelGroup equals index+1. With index 0: level
		// 5, maxHealth 500, chargeReward 100, attack 20, defense 5, dodgeChance and critChance 2.
		level = index + 1;
		level *= 5;
		int levelGroup = (level / 5);
		maxHealth = (level * 100);
		health = maxHealth;
		chargeReward = (level * 20);
		attack = 5 + level + (levelGroup * 10);
		defense = (levelGroup * 5);
		dodgeChance = level / 2;
		critChance = level / 2;
	}
	
	/**
	 * Chooses the frame table from kind and state and draws that sprite region at posX+mapX plus
	 * the row's offsets, correcting X when facing is 2.
	 */
	public void paint(Graphics g) { //ไว้วาดแอนิเมชันมอน
		int boxWidth = 0;
		switch (kind) {
		case 0:
			GraphicsUtil.setColor(0xff0000);

			// Reset so that facing 0 draws without a shift. For facing 2 both branches below give
			// -width - 2*offsetX. For the idle row (66, -36) that is 6, so the frame is drawn from
			// posX-30 to posX+36, the mirror of posX-36..posX+30.
			knockback = 0;
			switch (state) {
			case stateIdle:
				boxWidth = 0;
				if (facing == 2) {
					if (dashBox[2]+dashBox[4] < 0){
						boxWidth = dashBox[2] - ((dashBox[2]+dashBox[4])*2);
					}
					else {
						boxWidth = -((dashBox[2]+dashBox[4])*2 - dashBox[2]);
					}
				}
				if (facing == 2) {
					if (idleFrames[0][2]+idleFrames[0][4] < 0){
						knockback = idleFrames[0][2] - ((idleFrames[0][2]+idleFrames[0][4])*2);
					}
					else {
						knockback = -((idleFrames[0][2]+idleFrames[0][4])*2 - idleFrames[0][2]);
					}
				}
				GraphicsUtil.drawImageRegion(sprite,
					idleFrames[0][0],
					idleFrames[0][1],
					idleFrames[0][2],
					idleFrames[0][3],
					facing,
					posX+StageMap.mapX+idleFrames[0][4]+knockback,
					posY+StageMap.mapY+idleFrames[0][5],
					0);
				break;
			// Only the walk case adds GameCanvas.slideOffset to the drawn X.
			case stateWalk:
				boxWidth = 0;
				if (facing == 2) {
					if (dashBox[2]+dashBox[4] < 0){
						boxWidth = dashBox[2] - ((dashBox[2]+dashBox[4])*2);
					}
					else {
						boxWidth = -((dashBox[2]+dashBox[4])*2 - dashBox[2]);
					}
				}
				if (facing == 2) {
					if (walkFrames[frame][2]+walkFrames[frame][4] < 0){
						knockback = walkFrames[frame][2] - ((walkFrames[frame][2]+walkFrames[frame][4])*2);
					}
					else {
						knockback = -((walkFrames[frame][2]+walkFrames[frame][4])*2 - walkFrames[frame][2]);
					}
				}
				// Stops the walk draw from reading past the end of the walk table.
				if (frame >= walkFrames.length) {
					frame = 0;
				}
				GraphicsUtil.drawImageRegion(sprite,
					walkFrames[frame][0],
					walkFrames[frame][1],
					walkFrames[frame][2],
					walkFrames[frame][3],
					facing,
					posX+(StageMap.mapX+GameCanvas.slideOffset)+walkFrames[frame][4]+knockback,
					posY+StageMap.mapY+walkFrames[frame][5],
					0);
				break;
			case stateAttack:
				boxWidth = 0;
				if (facing == 2) {
					if (dashBox[2]+dashBox[4] < 0){
						boxWidth = dashBox[2] - ((dashBox[2]+dashBox[4])*2);
					}
					else {
						boxWidth = -((dashBox[2]+dashBox[4])*2 - dashBox[2]);
					}
				}
				if (facing == 2) {
					if (attackFrames[frame][2]+attackFrames[frame][4] < 0){
						knockback = attackFrames[frame][2] - ((attackFrames[frame][2]+attackFrames[frame][4])*2);
					}
					else {
						knockback = -((attackFrames[frame][2]+attackFrames[frame][4])*2 - attackFrames[frame][2]);
					}
				}
				GraphicsUtil.drawImageRegion(sprite,
					attackFrames[frame][0],
					attackFrames[frame][1],
					attackFrames[frame][2],
					attackFrames[frame][3],
					facing,
					posX+StageMap.mapX+attackFrames[frame][4]+knockback,
					posY+StageMap.mapY+attackFrames[frame][5],
					0);
				break;
			case stateHurt:
				boxWidth = 0;
				if (facing == 2) {
					if (dashBox[2]+dashBox[4] < 0){
						boxWidth = dashBox[2] - ((dashBox[2]+dashBox[4])*2);
					}
					else {
						boxWidth = -((dashBox[2]+dashBox[4])*2 - dashBox[2]);
					}
				}
				if (facing == 2) {
					if (dashFrames[0][2]+dashFrames[0][4] < 0){
						knockback = dashFrames[0][2] - ((dashFrames[0][2]+dashFrames[0][4])*2);
					}
					else {
						knockback = -((dashFrames[0][2]+dashFrames[0][4])*2 - dashFrames[0][2]);
					}
				}
				GraphicsUtil.drawImageRegion(sprite,
					dashFrames[0][0],
					dashFrames[0][1],
					dashFrames[0][2],
					dashFrames[0][3],
					facing,
					posX+StageMap.mapX+dashFrames[0][4]+knockback,
					posY+StageMap.mapY+dashFrames[0][5],
					0);
				break;
			}
			break;
		// Same drawing as kind 0, using the B tables.
		case 1:
			GraphicsUtil.setColor(0xff0000);

			knockback = 0;
			switch (state) {
			case stateIdle:
				boxWidth = 0;
				if (facing == 2) {
					if (dashBoxB[2]+dashBoxB[4] < 0){
						boxWidth = dashBoxB[2] - ((dashBoxB[2]+dashBoxB[4])*2);
					}
					else {
						boxWidth = -((dashBoxB[2]+dashBoxB[4])*2 - dashBoxB[2]);
					}
				}
				if (facing == 2) {
					if (idleFramesB[0][2]+idleFramesB[0][4] < 0){
						knockback = idleFramesB[0][2] - ((idleFramesB[0][2]+idleFramesB[0][4])*2);
					}
					else {
						knockback = -((idleFramesB[0][2]+idleFramesB[0][4])*2 - idleFramesB[0][2]);
					}
				}
				GraphicsUtil.drawImageRegion(sprite,
					idleFramesB[0][0],
					idleFramesB[0][1],
					idleFramesB[0][2],
					idleFramesB[0][3],
					facing,
					posX+StageMap.mapX+idleFramesB[0][4]+knockback,
					posY+StageMap.mapY+idleFramesB[0][5],
					0);
				break;
			case stateWalk:
				boxWidth = 0;
				if (facing == 2) {
					if (dashBoxB[2]+dashBoxB[4] < 0){
						boxWidth = dashBoxB[2] - ((dashBoxB[2]+dashBoxB[4])*2);
					}
					else {
						boxWidth = -((dashBoxB[2]+dashBoxB[4])*2 - dashBoxB[2]);
					}
				}
				if (facing == 2) {
					if (walkFramesB[frame][2]+walkFramesB[frame][4] < 0){
						knockback = walkFramesB[frame][2] - ((walkFramesB[frame][2]+walkFramesB[frame][4])*2);
					}
					else {
						knockback = -((walkFramesB[frame][2]+walkFramesB[frame][4])*2 - walkFramesB[frame][2]);
					}
				}
				if (frame >= walkFramesB.length) {
					frame = 0;
				}
				GraphicsUtil.drawImageRegion(sprite,
					walkFramesB[frame][0],
					walkFramesB[frame][1],
					walkFramesB[frame][2],
					walkFramesB[frame][3],
					facing,
					posX+(StageMap.mapX+GameCanvas.slideOffset)+walkFramesB[frame][4]+knockback,
					posY+StageMap.mapY+walkFramesB[frame][5],
					0);
				break;
			case stateAttack:
				boxWidth = 0;
				if (facing == 2) {
					if (dashBoxB[2]+dashBoxB[4] < 0){
						boxWidth = dashBoxB[2] - ((dashBoxB[2]+dashBoxB[4])*2);
					}
					else {
						boxWidth = -((dashBoxB[2]+dashBoxB[4])*2 - dashBoxB[2]);
					}
				}
				if (facing == 2) {
					if (attackFramesB[frame][2]+attackFramesB[frame][4] < 0){
						knockback = attackFramesB[frame][2] - ((attackFramesB[frame][2]+attackFramesB[frame][4])*2);
					}
					else {
						knockback = -((attackFramesB[frame][2]+attackFramesB[frame][4])*2 - attackFramesB[frame][2]);
					}
				}
				GraphicsUtil.drawImageRegion(sprite,
					attackFramesB[frame][0],
					attackFramesB[frame][1],
					attackFramesB[frame][2],
					attackFramesB[frame][3],
					facing,
					posX+StageMap.mapX+attackFramesB[frame][4]+knockback,
					posY+StageMap.mapY+attackFramesB[frame][5],
					0);
				break;
			case stateHurt:
				if (facing == 2) {
					if (dashFramesB[0][2]+dashFramesB[0][4] < 0){
						knockback = dashFramesB[0][2] - ((dashFramesB[0][2]+dashFramesB[0][4])*2);
					}
					else {
						knockback = -((dashFramesB[0][2]+dashFramesB[0][4])*2 - dashFramesB[0][2]);
					}
				}
				GraphicsUtil.drawImageRegion(sprite,
					dashFramesB[0][0],
					dashFramesB[0][1],
					dashFramesB[0][2],
					dashFramesB[0][3],
					facing,
					posX+StageMap.mapX+dashFramesB[0][4]+knockback,
					posY+StageMap.mapY+dashFramesB[0][5],
					0);
				break;
			}
			break;
		}

	}
	
	/**
	 * Empty body; calling it changes nothing.
	 */
	public void tickIdle(int amount) {	}

	/**
	 * Advances this monster by one tick against the player in battle. The outer switch is on kind,
	 * then on state, then, while walking, on phase.
	 */
	public void update(BattleScreen battle) {
		// Tick counter that wraps to 0 once it passes 50000.
		tick++;
		if (tick > 50000){
			tick = 0;
		}
		switch (kind) {
		case 0:
			switch (state) {
			case stateWalk:
				switch (phase) {
				case 0:
					// If the player's X is more than 240 px from the on-screen home, the monster
					// stops being busy and switches to phase 1 to walk home. This break leaves
					// only the phase switch, so cooldown is still decremented.
					if (Math.abs(battle.posX - (StageMap.mapX +homeX)) > 240) {
						busy = false;
						
						phase = 1;
						break;
					}
					// The contact test uses the body rectangle for the current facing. A roll
					// above 5 on 0..99 (94 of 100 values) queues phase 2 after the swing.
					if (engaged == false) { //ขอบเขตมอนเดิน,วิ่ง,โจมตี
						if (facing == 0) {
							if (GraphicsUtil.rectsOverlap(StageMap.mapX +posX+bodyBox[0],StageMap.mapY +posY+bodyBox[1],bodyBox[2],bodyBox[3], battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange)) {
								if (Math.abs(GraphicsUtil.random.nextInt()) % 100 > 5) {
									// With nextPhase 2, the swing ends in phase 2. The next tick
									// starts a second swing with phaseTicks 1, and the tick after
									// that a third with phaseTicks 2, which sets phase and
									// nextPhase to 0: three swings in a row.
									nextPhase = 2;
									phaseTicks = 0;
								} else {
									nextPhase = 0;
								}
								engaged = true;
								busy = true;
								startAttack();
								break;
							}
						} else if (GraphicsUtil.rectsOverlap(StageMap.mapX +posX+bodyBox[4],StageMap.mapY +posY+bodyBox[5],bodyBox[6],bodyBox[7], battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange)) {
							if (Math.abs(GraphicsUtil.random.nextInt()) % 100 > 5) {
								nextPhase = 2;
								phaseTicks = 0;
							} else {
								nextPhase = 0;
							}
							engaged = true;
							busy = true;
							startAttack();
							break;
						}
					}
					// Outside guardBox and not busy, the monster patrols; otherwise it first
					// matches the player's row and only then moves along X.
					if (!GraphicsUtil.rectsOverlap(StageMap.mapX +posX+guardBox[0],StageMap.mapY +posY+guardBox[1],guardBox[2],guardBox[3], battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange) && !busy) {
						patrolHome(homeX, homeY);
					} else {
						if (alignToPlayer(battle) == 1) {
							moveTowardPlayer(battle);
						}
						busy = true;
					}
					frame++;
					if (frame >= walkFrames.length) {
						frame = 0;
					}
					if (timeout-- < 0) {
						timeout = 99999;
						engaged = false;
					}
					break;
				case 1:
					// moveToward sets phase to 0 once home is reached, which resumes normal
					// walking.
					moveToward(homeX, homeY);
					frame++;
					if (frame >= walkFrames.length) {
						frame = 0;
					}
					if (timeout-- < 0) {
						timeout = 99999;
						engaged = false;
					}
					break;
				case 2:
					// Starts another swing at once; phaseTicks limits the chain as traced above.
					startAttack();
					phaseTicks++;
					if (phaseTicks >= 2) {
						phase = 0;
						nextPhase = 0;
					}
					break;
				}
				cooldown--;
				break;
			case stateAttack:
				// The monster lunges speed px per attack frame in its facing direction, clamped to
				// the map.
				if (facing == 0) {
					posX += speed;
					if (posX >= StageMap.mapWidth - attackFrames[frame][3]) {
						posX = StageMap.mapWidth - attackFrames[frame][3];
					}
					// Facing right, no damage is dealt while battle.state equals battle.stateKnockback.
					if (battle.state != battle.stateKnockback) {
						if (attackBoxes[frame][frame] != -9999) {
							if (GraphicsUtil.rectsOverlap(posX+StageMap.mapX+attackBoxes[frame][0],posY+StageMap.mapY+attackBoxes[frame][1],attackBoxes[frame][2],attackBoxes[frame][3],battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange)) {
								int crit = 0;
								if (Math.abs(GraphicsUtil.random.nextInt()) % 100 < critChance) {
									crit = 1;
								}
								battle.takeDamage(facing, attack, crit);
							}
						}
					}
				} else {
					posX -= speed;
					if (posX <= 0-attackFrames[frame][4]) {
						posX = 0-attackFrames[frame][4];
					}
					if (attackBoxes[frame][frame] != -9999) {
						// For facing 2 the box is moved left by its width. Frame 1 covers
						// posX-22..posX instead of posX..posX+22.
						if (GraphicsUtil.rectsOverlap(posX+StageMap.mapX+attackBoxes[frame][0]-attackBoxes[frame][2],posY+StageMap.mapY+attackBoxes[frame][1],attackBoxes[frame][2],attackBoxes[frame][3],battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange)) {
							int crit = 0;
							if (Math.abs(GraphicsUtil.random.nextInt()) % 100 < critChance) {
								crit = 1;
							}
							battle.takeDamage(facing, attack, crit);
						}
					}
				}
				// After the last attack frame the monster walks again with phase taken from
				// nextPhase and timeout set to 4.
				frame++;
				if (frame >= attackFrames.length) {
					frame = 0;
					phase = 0;
					state = stateWalk;

					phase = nextPhase;
					timeout = 4;
					if (phase == 2) {
					}
				}
				break;
			case stateHurt:
				if (facing == 0) { //โจมตี
					// tryStrike makes the monster face its attacker, so moving against facing
					// pushes it away from the hit.
					posX -= dashSpeed;
					if (posX <= 0 - dashFrames[0][4]) {
						posX = 0 - dashFrames[0][4];
					}
				} else {
					posX += dashSpeed;
					if (posX >= StageMap.mapWidth - dashFrames[0][3]) {
						posX = StageMap.mapWidth - dashFrames[0][3];
					}
				}
				// tryStrike sets dashTimer to 2, and --dashTimer reaches -1 on the third tick, so
				// a hit slides the monster dashSpeed px per tick for three ticks. Only health
				// below 0 counts here: at exactly 0 no charge is added and dead stays 0.
				if (--dashTimer < 0) {
					if (health < 0) {
						battle.addCharge(chargeReward);
						dead = 1;
					}
					dashTimer = 99999;
					state = stateWalk;

					phase = 0;
					engaged = false;
				}
				break;
			}
			break;
		case 1:
			switch (state) {
			case stateWalk:
				switch (phase) {
				case 0:
					// Unlike kind 0 there is no home-distance or guardBox test, so kind 1 always
					// aligns with and chases the player.
					if (engaged == false) { //ขอบเขตมอนเดิน,วิ่ง,โจมตี
						if (facing == 0) {
							if (GraphicsUtil.rectsOverlap(StageMap.mapX +posX+bodyBoxB[0],StageMap.mapY +posY+bodyBoxB[1],bodyBoxB[2],bodyBoxB[3], battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange)) {
								if (Math.abs(GraphicsUtil.random.nextInt()) % 100 > 5) {
									nextPhase = 2;
									phaseTicks = 0;
								} else {
									nextPhase = 0;
								}
								engaged = true;
								busy = true;
								startAttack();
								break;
							}
						} else if (GraphicsUtil.rectsOverlap(StageMap.mapX +posX+bodyBoxB[4],StageMap.mapY +posY+bodyBoxB[5],bodyBoxB[6],bodyBoxB[7], battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange)) {
							if (Math.abs(GraphicsUtil.random.nextInt()) % 100 > 5) {
								nextPhase = 2;
								phaseTicks = 0;
							} else {
								nextPhase = 0;
							}
							engaged = true;
							busy = true;
							startAttack();
							break;
						}
					}
						if (alignToPlayerB(battle) == 1) {
							moveTowardPlayerB(battle);
						}
					frame++;
					if (frame >= walkFrames.length) {
						frame = 0;
					}
					if (timeout-- < 0) {
						timeout = 99999;
						engaged = false;
					}
					break;
				case 1:
					// The back-off moves 16 px against facing while keeping facing, so the monster
					// retreats still turned toward the player.
					int retX = 0;
					if (facing == 0) {
						retX = 0 - 16;
					} else {
						retX = 16;
					}
					nudgeX(retX, facing);
					// The test runs after the nudge and before the increment, so swingTick values
					// 0 through 6 give seven nudges, up to 112 px within the map bounds, before
					// phase returns to 0.
					if (swingTick > 5){
						phase = 0;
						hitCount = 0;
					}
					swingTick++;
					frame++;
					if (frame >= walkFrames.length) {
						frame = 0;
					}
					if (timeout-- < 0) {
						timeout = 99999;
						engaged = false;
					}
					break;
				case 2:
					startAttack();
					phaseTicks++;
					if (phaseTicks >= 2) {
						phase = 0;
						nextPhase = 0;
					}
					break;
				}
				cooldown--;
				break;
			case stateAttack:
					if (facing == 0) {
						posX += speed;
						if (posX >= StageMap.mapWidth - attackFramesB[frame][3]) {
							posX = StageMap.mapWidth - attackFramesB[frame][3];
						}
						if (battle.state != battle.stateKnockback) {
							if (attackBoxesB[frame][frame] != -9999) {
								if (GraphicsUtil.rectsOverlap(posX+StageMap.mapX+attackBoxesB[frame][0],posY+StageMap.mapY+attackBoxesB[frame][1],attackBoxesB[frame][2],attackBoxesB[frame][3],battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange)) {
									int crit = 0;
									if (Math.abs(GraphicsUtil.random.nextInt()) % 100 < critChance) {
										crit = 1;
									}
									hitCount++;
									// The third landed hit ends the swing early, switching to walk
									// phase 1 with a fresh retreat count.
									if (hitCount >= 3 && phase != 3) {
										phase = 1;
										state = stateWalk;
										swingTick = 0;
									}
									battle.takeDamage(facing, attack, crit);
								}
							}
						}
					} else {
						posX -= speed;
						if (posX <= 0-attackFramesB[frame][4]) {
							posX = 0-attackFramesB[frame][4];
						}
						if (attackBoxesB[frame][frame] != -9999) {
							if (GraphicsUtil.rectsOverlap(posX+StageMap.mapX+attackBoxesB[frame][0]-attackBoxesB[frame][2],posY+StageMap.mapY+attackBoxesB[frame][1],attackBoxesB[frame][2],attackBoxesB[frame][3],battle.posX+battle.offsetX, battle.posY+battle.offsetY, battle.frameWidth, chaseRange)) {
								int crit = 0;
								if (Math.abs(GraphicsUtil.random.nextInt()) % 100 < critChance) {
									crit = 1;
								}
								battle.takeDamage(facing, attack, crit);
								hitCount++;
								if (hitCount >= 3 && phase != 3) {
									phase = 1;
									state = stateWalk;
									swingTick = 0;
								}
							}
						}
					}
					// This wrap still runs in the same tick. If the third hit lands on the last
					// frame, phase is replaced by nextPhase here.
					frame++;
					if (frame >= attackFramesB.length) {
						frame = 0;
						phase = 0;
						state = stateWalk;

						phase = nextPhase;
						timeout = 4;
						if (phase == 2) {
						}
					}
				break;
			// Same slide and death check as kind 0, with the same dashFrames limits.
			case stateHurt:
				if (facing == 0) { //โจมตี
					posX -= dashSpeed;
					if (posX <= 0 - dashFrames[0][4]) {
						posX = 0 - dashFrames[0][4];
					}
				} else {
					posX += dashSpeed;
					if (posX >= StageMap.mapWidth - dashFrames[0][3]) {
						posX = StageMap.mapWidth - dashFrames[0][3];
					}
				}
				if (--dashTimer < 0) {
					if (health < 0) {
						battle.addCharge(chargeReward);
						dead = 1;
					}
					dashTimer = 99999;
					state = stateWalk;

					phase = 0;
					engaged = false;
				}
				break;
			}
			break;
		}
	}

	/**
	 * Only state, frame and counter change; stats and position stay.
	 */
	public void reset() {
		state = stateIdle;
		frame = 0;
		counter = 0;
	}
	
	/**
	 * Steps posX one speed unit toward the player's near edge and updates facing. The result is
	 * always 0.
	 */
	public int moveTowardPlayer(BattleScreen battle) {
		int target; //Player
		// The target is the player's left edge in battle mode 0 and its right edge otherwise.
		if (battle.mode == 0) {
			target = battle.posX+battle.offsetX;
		} else {
			target = battle.posX+battle.offsetX+battle.frameWidth;
		}

		int attackPos; //monster
		// The monster's reach point is its left reach for facing 0, and attackSpan further right
		// for any other facing.
		if (this.facing == 0) {
			attackPos = StageMap.mapX + posX + attackOffsetX;
		} else {
			attackPos = StageMap.mapX + posX + attackOffsetX + attackSpan;
		}

		if (target - attackPos >= 0) {
			posX += speed;
			facing = 0;
			if (attackPos > target) {
				posX -= (attackPos - target);
			}
			// posX may pass the right limit by 80 px before it is snapped back and turned to
			// facing 2; the left check below works the same way.
			if (posX-80 >= StageMap.mapWidth - walkFrames[frame][3]) {
				posX = StageMap.mapWidth - walkFrames[frame][3];
				facing = 2;
			}
		} else {
			posX -= speed;
			facing = 2;
			if (attackPos < target) {
				posX += (target - attackPos);
			}
			if (posX+80 <= 0-walkFrames[frame][4]) {
				posX = 0-walkFrames[frame][4];
				facing = 0;
			}
		}
		return 0;
	}
	
	/**
	 * Same step as moveTowardPlayer, but clamped to the map with the B walk frame and no 80 px
	 * margin.
	 */
	public int moveTowardPlayerB(BattleScreen battle) {
		int target; //Player
		if (battle.mode == 0) {
			target = battle.posX+battle.offsetX;
		} else {
			target = battle.posX+battle.offsetX+battle.frameWidth;
		}

		int attackPos; //monster
		if (this.facing == 0) {
			attackPos = StageMap.mapX + posX + attackOffsetX;
		} else {
			attackPos = StageMap.mapX + posX + attackOffsetX + attackSpan;
		}

		if (target - attackPos >= 0) {
			posX += speed;
			facing = 0;
			if (attackPos > target) {
				posX -= (attackPos - target);
			}
			if (posX >= StageMap.mapWidth - walkFramesB[frame][3]) {
				posX = StageMap.mapWidth - walkFramesB[frame][3];
				facing = 2;
			}
		} else {
			posX -= speed;
			facing = 2;
			if (attackPos < target) {
				posX += (target - attackPos);
			}
			if (posX <= 0-walkFramesB[frame][4]) {
				posX = 0-walkFramesB[frame][4];
				facing = 0;
			}
		}
		return 0;
	}

	/**
	 * Because it returns 1 only on a call that takes no vertical step, the horizontal chase begins
	 * on the tick after the rows match.
	 */
	public int alignToPlayer(BattleScreen battle) {
		int monsterPos = StageMap.mapY + posY; //มอน

		// Returns 1 only when the monster's screen Y equals battle.posY. Each step is capped so it
		// never passes the player and stays within groundY and bdMinY.
		if (battle.posY - monsterPos > 0) {
			posY += speed;
			if (posY >= StageMap.groundY) {
				posY = StageMap.groundY;
			}
			if (posY + StageMap.mapY > battle.posY) {
				posY -= (posY + StageMap.mapY - battle.posY);
			}
		} else if (battle.posY - monsterPos < 0) {
			posY -= speed;
			// Upper bound: posY stays at or below bdMinY minus the walk frame's Y offset, with 40
			// px of play before the snap.
			if (posY+40 <= BattleScreen.bdMinY-walkFrames[frame][5]) {
				posY = BattleScreen.bdMinY-walkFrames[frame][5];
			}
			if (posY + StageMap.mapY < battle.posY) {
				posY = battle.posY - StageMap.mapY;
			}
		} else {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Same as alignToPlayer, with a different upper bound and an exact snap to the player's row.
	 */
	public int alignToPlayerB(BattleScreen battle) {
		int monsterPos = StageMap.mapY + posY; //มอน

		if (battle.posY - monsterPos > 0) {
			posY += speed;
			if (posY >= StageMap.groundY) {
				posY = StageMap.groundY;
			}
			if (posY + StageMap.mapY > battle.posY) {
				posY = battle.posY - StageMap.mapY;
			}
		} else if (battle.posY - monsterPos < 0) {
			posY -= speed;
			// This bound adds mapY and a further 26 px margin to the kind 0 bound.
			if (posY <= BattleScreen.bdMinY+StageMap.mapY-walkFramesB[frame][5]-26) {
				posY = BattleScreen.bdMinY+StageMap.mapY-walkFramesB[frame][5]-26;
			}
			if (posY + StageMap.mapY < battle.posY) {
				posY = battle.posY - StageMap.mapY;
			}
		} else {
			return 1;
		}
		return 0;
	}

	/**
	 * The frame goes back to 0, so every swing opens on the no-hit row.
	 */
	public void startAttack() { // Attack
		state = stateAttack;
		frame = 0;
	}
	
	/**
	 * Walks a 40 px square around home clockwise on screen: right along the top, down the right
	 * side, left along the bottom, up the left side. Each step is clamped onto a corner, so the
	 * equality tests match. Starting at home, it first runs right to home+20 and then follows the
	 * square.
	 */
	public void patrolHome(int homeX, int homeY) {
		int homeAbsX = homeX + StageMap.mapX;
		int homeAbsY = homeY + StageMap.mapY;
		if ((StageMap.mapX + posX < (homeAbsX+20) && StageMap.mapY +posY != (homeAbsY+20) && StageMap.mapX + posX != (homeAbsX-20)) || (StageMap.mapY +posY == (homeAbsY-20) && StageMap.mapX + posX == (homeAbsX-20))) {
			posX += speed;
			if (StageMap.mapX + posX > (homeAbsX+20)) {
				posX -= StageMap.mapX + posX - (homeAbsX+20);
			}
			facing = 0;
		} else if (StageMap.mapY +posY < (homeAbsY+20) && StageMap.mapX + posX == (homeAbsX+20)) {
			posY += speed;
			if (StageMap.mapY +posY > (homeAbsY+20)) {
				posY -= StageMap.mapY +posY - (homeAbsY+20);
			}
		} else if (StageMap.mapX + posX > (homeAbsX-20) && StageMap.mapY +posY == (homeAbsY+20)) {
			posX -= speed;
			if (StageMap.mapX + posX < (homeAbsX-20)) {
				posX += (homeAbsX-20) - (StageMap.mapX + posX);
			}
			facing = 2;
		} else if (StageMap.mapY +posY > (homeAbsY-20) && StageMap.mapX + posX == (homeAbsX-20)) {
			posY -= speed;
			if (StageMap.mapY +posY < (homeAbsY-20)) {
				posY += (homeAbsY-20) - (StageMap.mapY +posY);
			}
		}
	}

	/**
	 * Moves one axis per call, X before Y, clamping at the target, and sets phase to 0 once both
	 * axes match.
	 */
	public void moveToward(int targetX, int targetY) {
		if (posX - targetX > 0) {
			posX -= speed;
			if (posX < targetX) {
				posX = targetX;
			}
			facing = 2;
		} else if (posX - targetX < 0) {
			posX += speed;
			if (posX > targetX) {
				posX = targetX;
			}
			facing = 0;
		} else if (posY - targetY > 0) {
			posY -= speed;
			if (posY < targetY) {
				posY = targetY;
			}
		} else if (posY - targetY < 0) {
			posY += speed;
			if (posY > targetY) {
				posY = targetY;
			}
			facing = 0;
		} else {
			phase = 0;
		}
	}

	/**
	 * Shifts posX, clamps it to the map with the kind 1 walk frame, then sets facing to fix.
	 */
	public void nudgeX(int offset, int fix) {
		posX += offset;

		if (posX <= 0-walkFramesB[frame][4]) {
			posX = 0-walkFramesB[frame][4];
		}
		if (posX >= StageMap.mapWidth - walkFramesB[frame][3]) {
			posX = StageMap.mapWidth - walkFramesB[frame][3];
		}
		facing = fix;
	}
	
	/**
	 * Types other than 4 are ignored while cooldown is 0 or more or while already sliding, and are
	 * dodged on a roll below dodgeChance - luckValue. Type 4 skips cooldown, dodge and defense.
	 */
	public void tryStrike(int facing, int type, int baseDamage, int critChanceValue, int luckValue) {
		// Reset on every call, even when the hit is ignored.
		panelTimer = 0;
		if (type != 4) {
			if (cooldown < 0 && state != stateHurt) {
				// A hit is dodged when the roll is below dodgeChance minus luck; with dodgeChance
				// 5 and luck 2, rolls 0 to 2 miss. A luck at or above dodgeChance means no dodge.
				if (GraphicsUtil.randomInt(100) < dodgeChance - luckValue) {
					missTimer = 0;
					return;
				}
				if (GraphicsUtil.randomInt(100) < critChanceValue) {
					baseDamage *= 2;
					critLabelTimer = 0;
				}
				hitDamage = 0;
				// Types not listed keep the previous dashSpeed.
				switch (type) {
				case 1:
					dashSpeed = 4;
					break;
				case 2:
					dashSpeed = 5;
					break;
				case 3:
					dashSpeed = 8;
					cooldown = 4;
					baseDamage += 2;
					break;
				}
				// The monster turns to face the attacker, so the slide in update pushes it away.
				this.facing = 2 - facing;
				// With base 30 and type 3 against defense 26: 30+2-26 = 6, or 60+2-26 = 36 on a
				// crit. Damage never drops below 1.
				hitDamage = baseDamage - defense;
				if (hitDamage <= 0) {
					hitDamage = 1;
				}
				health -= hitDamage;
				damageTimer = 0;
				state = stateHurt;

				// Three slide ticks follow in update, as counted there.
				dashTimer = 2;
				busy = true;
			}
		} else {
			// Type 4 always lands: no cooldown or state test, no dodge, and defense is ignored.
			dashSpeed = 4;
			if (GraphicsUtil.randomInt(100) < critChanceValue) {
				baseDamage *= 2;
				critLabelTimer = 0;
			}
			hitDamage = baseDamage;

			health -= hitDamage;
			damageTimer = 0;
			state = stateHurt;
			// Leaves cooldown negative so the next ordinary hit is not blocked.
			cooldown = -1;
			dashTimer = 2;
			busy = true;
		}

	}
	
}
